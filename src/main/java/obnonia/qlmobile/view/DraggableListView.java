/*
 * Sortable list whose touch handling runs only while a DropListener is set; without one it behaves
 * like a plain ListView. On down it records the row and consumes presses on the delete control. A
 * press on the drag icon starts a drag at once; elsewhere it schedules a long-press drag. While
 * mDragBitmap is non-null a drag is active: a snapshot of the row follows the finger in
 * dispatchDraw. On release it reports drop(from, to) or a delete click.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;

/**
 * 可拖动排序的列表：按住行的拖动图标(iconimg)或长按一行后拖动，松开时回调drop(from, to)；
 * 点击行内的删除控件(delete)回调onDeleteClicked(index)
 */
public class DraggableListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
		void onDeleteClicked(int index);
	}

	private DropListener mDropListener;
	private Bitmap mDragBitmap;
	private Paint mPaint = new Paint();
	/**
	 * Adapter position under the finger at down, or INVALID_POSITION.
	 */
	private int mFromPos = INVALID_POSITION;
	/**
	 * mDragOffset is the distance from the row top to the touch point, so the snapshot stays where
	 * it was grabbed.
	 */
	private int mDownY, mDragY, mDragOffset;
	private boolean mDeleteDown = false;
	private int mTouchSlop;

	private Runnable mLongPress = new Runnable() {
		public void run() {
			startDrag();
		}
	};

	public DraggableListView(Context context) {
		super(context);
		init(context);
	}

	public DraggableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Alpha 180 of 255 makes the dragged snapshot partly see-through.
		mPaint.setAlpha(180);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mDropListener == null)
			return super.dispatchTouchEvent(ev);
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mDragY = y;
			mDeleteDown = false;
			mFromPos = pointToPosition((int) ev.getX(), y);
			if (mFromPos != INVALID_POSITION) {
				// Children are indexed by visible slot. For example, position 12 with first
				// visible 10 is child 2.
				View row = getChildAt(mFromPos - getFirstVisiblePosition());
				if (hit(row, R.id.delete, ev)) {
					mDeleteDown = true;
					// Consuming the down keeps the list from pressing or clicking the row.
					return true;
				}
				if (hit(row, R.id.iconimg, ev)) {
					startDrag();
					return true;
				}
				// The long press is cancelled if the finger moves beyond the touch slop or lifts
				// before the timeout.
				postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragBitmap != null) {
				mDragY = y;
				int h = getHeight();
				// Auto-scrolls one touch slop per move event while the finger is in the top or
				// bottom quarter. For example, with a height of 800, that is above 200 or below
				// 600.
				if (y < h / 4)
					smoothScrollBy(-mTouchSlop, 0);
				else if (y > h * 3 / 4)
					smoothScrollBy(mTouchSlop, 0);
				invalidate();
				return true;
			}
			if (Math.abs(y - mDownY) > mTouchSlop)
				removeCallbacks(mLongPress);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPress);
			boolean up = ev.getAction() == MotionEvent.ACTION_UP;
			if (mDeleteDown) {
				mDeleteDown = false;
				// The delete fires only when released on the same row it was pressed on; otherwise
				// the gesture is swallowed.
				if (up && pointToPosition((int) ev.getX(), y) == mFromPos)
					mDropListener.onDeleteClicked(mFromPos);
				return true;
			}
			if (mDragBitmap != null) {
				// The snapshot is released before the callback. Only UP reports a drop; CANCEL
				// just ends the drag.
				mDragBitmap.recycle();
				mDragBitmap = null;
				invalidate();
				if (up)
					mDropListener.drop(mFromPos, getDropPosition(y));
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Compares raw screen coordinates against the child's on-screen bounds. A missing or hidden
	 * child never counts as hit.
	 */
	private boolean hit(View row, int id, MotionEvent ev) {
		View v = row == null ? null : row.findViewById(id);
		if (v == null || v.getVisibility() != View.VISIBLE)
			return false;
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		float x = ev.getRawX(), y = ev.getRawY();
		return x >= loc[0] && x < loc[0] + v.getWidth() && y >= loc[1] && y < loc[1] + v.getHeight();
	}

	private void startDrag() {
		View row = getChildAt(mFromPos - getFirstVisiblePosition());
		// A row that is off screen or has no size starts no drag, and the touch continues
		// normally.
		if (row == null || row.getWidth() <= 0 || row.getHeight() <= 0)
			return;
		mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(mDragBitmap));
		mDragOffset = mDownY - row.getTop();
		// 取消列表自身对本次触摸的处理(滚动、按下状态)
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		// Sent to super, so it bypasses this class's switch and leaves the drag state alone.
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		invalidate();
	}

	private int getDropPosition(int y) {
		// Probes at the horizontal centre. Outside any row it falls back to the first visible
		// position if above the first child, else the last visible position. The result is
		// clamped, so an empty list gives 0.
		int pos = pointToPosition(getWidth() / 2, y);
		if (pos == INVALID_POSITION) {
			View first = getChildAt(0);
			pos = (first != null && y < first.getTop()) ? getFirstVisiblePosition() : getLastVisiblePosition();
		}
		return Math.max(0, Math.min(pos, getCount() - 1));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children so it sits on top, at the finger y minus the grab offset.
		if (mDragBitmap != null)
			canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragOffset, mPaint);
	}
}
