/*
 * A ListView whose header part and matching row part scroll sideways together while rows still
 * scroll vertically. trackMode locks each gesture to horizontal or vertical once it passes the
 * touch slop. A horizontal lock makes onInterceptTouchEvent take the events away from the rows,
 * and then onTouchEvent moves the shared offset mOffsetX. syncColumns applies that offset to
 * mListHead and to each visible row's view with the same id. It runs on every draw, so recycled
 * rows pick up the current offset. setWidth must be given the full column width, or the drag is
 * limited to 0.
 */
package obnonia.qlmobile.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 可横向拖动的列表：横向拖动时表头 mListHead 与每行中同 id 的数据区一起横向滚动
 */
public class HVListView extends ListView {

	public static final int MODE_NONE = 0;
	public static final int MODE_HDRAG = 1;	// 横向拖动
	public static final int MODE_VDRAG = 2;	// 纵向滚动

	/** 当前触摸模式 */
	public int mode = MODE_NONE;
	/** 表头中可横向滚动的部分 */
	public LinearLayout mListHead;

	private int mWidth;			// 可滚动部分总宽度
	private int mOffsetX;		// 当前横向偏移
	/**
	 * The offset at ACTION_DOWN; each move is measured from this value and mStartX.
	 */
	private int mStartOffsetX;
	private float mStartX;
	private float mStartY;
	private int mTouchSlop;

	public HVListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 设置可滚动部分总宽度(各列宽之和) */
	public void setWidth(int width) {
		mWidth = width;
	}

	/** 回到最左 */
	public void resetToDefaultPos() {
		mode = MODE_NONE;
		mOffsetX = 0;
		syncColumns();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		trackMode(ev);
		// Once horizontal, the list takes the gesture, so row children stop getting touch events.
		return mode == MODE_HDRAG || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// The DOWN has already been recorded by onInterceptTouchEvent, so recording it again is
		// skipped here.
		if (action != MotionEvent.ACTION_DOWN) {
			trackMode(ev);
		}
		if (mode != MODE_HDRAG) {
			return super.onTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_MOVE) {
			// The largest offset is the total column width minus the visible width right of the
			// header. With mWidth 800, view width 600 and header left 200, the limit is 400.
			int max = mListHead == null ? 0 : Math.max(0, mWidth - (getWidth() - mListHead.getLeft()));
			// Dragging the finger left makes the offset grow. The offset is held between 0 and
			// max.
			mOffsetX = Math.max(0, Math.min(mStartOffsetX + (int) (mStartX - ev.getX()), max));
			syncColumns();
		}
		return true;
	}

	/** 根据位移判断横向/纵向，进入横向时取消列表的按下/点击 */
	private void trackMode(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mode = MODE_NONE;
			mStartX = ev.getX();
			mStartY = ev.getY();
			mStartOffsetX = mOffsetX;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_NONE) {
				float dx = Math.abs(ev.getX() - mStartX);
				float dy = Math.abs(ev.getY() - mStartY);
				if (dx > mTouchSlop && dx > dy) {
					mode = MODE_HDRAG;
					// A copied CANCEL event is sent to the ListView so its press and pending click
					// from the DOWN are dropped once the drag goes sideways.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				} else if (dy > mTouchSlop) {
					mode = MODE_VDRAG;
				}
			}
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Synced before every draw so rows that are newly bound or recycled do not show a stale
		// offset.
		syncColumns();
		super.dispatchDraw(canvas);
	}

	/** 表头及所有可见行的数据区滚动到当前偏移 */
	private void syncColumns() {
		if (mListHead == null) {
			return;
		}
		mListHead.scrollTo(mOffsetX, 0);
		for (int i = 0; i < getChildCount(); i++) {
			// Each row must contain a view with the same id as mListHead to scroll with the
			// header.
			View v = getChildAt(i).findViewById(mListHead.getId());
			if (v != null) {
				v.scrollTo(mOffsetX, 0);
			}
		}
	}
}
