/*
 * Marquee that paints its own text once init has captured the text, width and colour; before init
 * it draws as a normal TextView. Each onDraw draws the text at x = viewWidth - step. While
 * scrolling, it advances step and invalidates itself, so frames keep coming until stopScroll.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 顶部走马灯文字：文字从右向左循环滚动
 */
public class AutoScrollTextView extends TextView {

	private Paint mPaint;
	private String mText = "";
	private float mTextWidth;
	private int mViewWidth;
	private float mStep;		// 已滚动的距离
	private boolean mIsScrolling = false;

	public AutoScrollTextView(Context context) {
		super(context);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(int viewWidth, int textColor) {
		mPaint = getPaint();
		mPaint.setColor(textColor);
		mText = getText().toString();
		mTextWidth = mPaint.measureText(mText);
		mViewWidth = viewWidth;
		// The scroll position is kept across calls to init unless it is already past the wrap
		// point for the new sizes.
		if (mStep > mViewWidth + mTextWidth)
			mStep = 0;
		invalidate();
	}

	public void startScroll() {
		mIsScrolling = true;
		invalidate();
	}

	public void stopScroll() {
		mIsScrolling = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mPaint == null) {
			super.onDraw(canvas);
			return;
		}
		// Centres the baseline vertically; ascent is negative, so subtracting it moves the
		// baseline down.
		float y = (getHeight() - mPaint.descent() - mPaint.ascent()) / 2;
		canvas.drawText(mText, mViewWidth - mStep, y, mPaint);
		if (!mIsScrolling)
			return;
		// Scrolls 1.5 px per frame.
		mStep += 1.5f;
		// The wrap happens once the text has fully left the view: step above viewWidth + textWidth
		// means x is below -textWidth. For example, with viewWidth 300 and textWidth 200, that is
		// after step passes 500, about 334 frames.
		if (mStep > mViewWidth + mTextWidth)
			mStep = 0;
		invalidate();
	}
}
