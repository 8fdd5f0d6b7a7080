/*
 * On finger-up, polls the scroll position every 50 ms until two readings match, then reports
 * bottom, top or middle to the listener. mView is read in that check, so getView must have been
 * called after the child was added.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动停止后通知监听者：到底部onBottom()，到顶部onTop()，其它onScroll()
 */
public class LazyScrollView extends ScrollView {

	public interface OnScrollListener {
		void onBottom();
		void onTop();
		void onScroll();
	}

	private View mView;
	private OnScrollListener mListener;
	private int mLastY = -1;

	// 手指抬起后惯性滚动可能仍在继续，等滚动位置稳定后再判断
	private Runnable mCheck = new Runnable() {
		public void run() {
			int y = getScrollY();
			// mLastY starts at -1, so the first run always reschedules. For example, a fling
			// reading 120, 300, 380, 380 reports at 380.
			if (y != mLastY) {
				mLastY = y;
				postDelayed(this, 50);
				return;
			}
			mLastY = -1;
			if (mListener == null)
				return;
			// Bottom is tested first, so content no taller than the view reports onBottom even at
			// y = 0.
			if (mView.getMeasuredHeight() <= y + getHeight())
				mListener.onBottom();
			else if (y == 0)
				mListener.onTop();
			else
				mListener.onScroll();
		}
	};

	public LazyScrollView(Context context) {
		super(context);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void getView() {
		mView = getChildAt(0);
	}

	public void setOnScrollListener(OnScrollListener l) {
		mListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Dropping any pending check keeps a single polling loop running.
			removeCallbacks(mCheck);
			mLastY = -1;
			postDelayed(mCheck, 50);
		}
		return super.onTouchEvent(ev);
	}
}
