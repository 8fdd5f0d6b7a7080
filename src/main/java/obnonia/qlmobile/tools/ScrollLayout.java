/*
 * A horizontal pager that lays its children side by side, each measured to the parent's size. Page
 * index mCurScreen times the width gives the scroll position. onInterceptTouchEvent claims a
 * gesture once it moves sideways past the slop. onTouchEvent then follows the finger, and on
 * release snapToScreen picks a page from the fling speed or the nearest page. The Scroller
 * animates to that page through computeScroll. onChangeListener fires only when the page actually
 * changes.
 */
package obnonia.qlmobile.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右滑动分页的容器，每个子视图占满一屏
 */
public class ScrollLayout extends ViewGroup {

	/** 当前页改变时回调，参数为新页序号 */
	public interface onScrollChangedListener {
		/**
		 * Gets the new zero-based page index after a snap.
		 */
		void onChangeEvent(int viewid);
	}

	public onScrollChangedListener onChangeListener;

	/**
	 * Fling speed in pixels per second that flips the page regardless of position.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * True while this view owns the gesture. It is returned from onInterceptTouchEvent.
	 */
	private boolean mDragging;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the parent's own specs, so each page is the size of the container.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mScroller.forceFinished(true);
		// Keeps the current page aligned after a resize, such as a rotation. A running animation
		// is stopped so it cannot finish at the old width.
		scrollTo(mCurScreen * w, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int w = child.getMeasuredWidth();
				// Pages run left to right at their measured widths. GONE children take no space.
				child.layout(left, 0, left + w, child.getMeasuredHeight());
				left += w;
			}
		}
	}

	/** 直接跳到第 index 页(无动画) */
	public void setToScreen(int index) {
		mScroller.forceFinished(true);
		// The index is clamped to the existing pages. The listener is not called on this path.
		mCurScreen = Math.max(0, Math.min(index, getChildCount() - 1));
		scrollTo(mCurScreen * getWidth(), 0);
	}

	private void snapToScreen(int index) {
		index = Math.max(0, Math.min(index, getChildCount() - 1));
		int delta = index * getWidth() - getScrollX();
		// The duration is 2 ms per pixel, so a full 480 px page takes 960 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
		if (index != mCurScreen) {
			mCurScreen = index;
			if (onChangeListener != null) {
				onChangeListener.onChangeEvent(index);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Called on each frame while the Scroller runs. It moves the view and asks for another
		// frame until the animation is finished.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			// A touch during a running animation is taken at once, so the user can catch the page
			// mid-scroll.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mLastMotionX);
			// Claims the gesture only when the move is horizontal beyond the slop. mLastMotionX is
			// reset so the page does not jump by the slop distance.
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mLastMotionY)) {
				mDragging = true;
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left gives a positive delta, which scrolls toward later pages.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			int maxX = (getChildCount() - 1) * getWidth();
			// Held between the first page and the last page.
			scrollTo(Math.max(0, Math.min(getScrollX() + deltaX, maxX)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			// A positive velocity means the finger moved right, so the page goes back one.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				// Snaps to the nearest page. With width 480 and scrollX 700, (700+240)/480 gives
				// page 1.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			// Released at the end of each gesture. The next event obtains a new tracker.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		return true;
	}
}
