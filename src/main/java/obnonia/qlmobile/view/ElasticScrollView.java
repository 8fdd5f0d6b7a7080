/*
 * Tracks finger movement in onTouchEvent. Once the content is scrolled to its end and the finger
 * keeps moving up, the pull distance builds up in mDeltaY and the child is shifted up by half of
 * it, with these moves consumed. On release the distance resets and the child animates back over
 * 200 ms.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 弹性ScrollView：滚到底部后继续上拉，内容随手指上移，getDeltaY()为上拉距离，松手后回弹
 */
public class ElasticScrollView extends ScrollView {

	private float mLastY = -1;
	private int mDeltaY = 0;

	public ElasticScrollView(Context context) {
		super(context);
	}

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getDeltaY() {
		return mDeltaY;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View inner = getChildAt(0);
		if (inner != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float y = ev.getY();
				// -1 means no down was seen for this gesture, so the first move gives dy 0.
				if (mLastY < 0)
					mLastY = y;
				// dy is positive when the finger moves up.
				int dy = (int) (mLastY - y);
				mLastY = y;
				// Once started, the pull continues while mDeltaY > 0, even if the finger moves
				// down, until it reaches 0 and normal scrolling resumes.
				if (mDeltaY > 0 || (dy > 0 && inner.getMeasuredHeight() <= getScrollY() + getHeight())) {
					mDeltaY = Math.max(0, mDeltaY + dy);
					// For example, a 100 px pull moves the content 50 px.
					inner.setTranslationY(-mDeltaY / 2f);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				if (mDeltaY > 0) {
					mDeltaY = 0;
					inner.animate().translationY(0).setDuration(200);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
