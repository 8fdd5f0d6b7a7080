/*
 * Draws three counts as coloured text above a bar split into up, flat and down segments in
 * proportion. The setters only store strings; nothing repaints until updateView. The bar parses
 * the strings in onDraw, while the text shows them unchanged.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 板块上涨/平盘/下跌家数比例条
 */
public class GraphView extends View {

	private static final int COLOR_UP = 0xfff44949;
	private static final int COLOR_DOWN = 0xff339900;
	private static final int COLOR_SAME = 0xff888888;

	/**
	 * Preferred size passed to resolveSize. It is protected so LargeGraphView can enlarge it.
	 */
	protected int mDefWidth = 96, mDefHeight = 50;
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mUp = "0", mDown = "0", mSame = "0";

	public GraphView(Context context) {
		super(context);
		mPaint.setTextSize(16);
	}

	public GraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(16);
	}

	public void setUp(String n) {
		mUp = n;
	}

	public void setDown(String n) {
		mDown = n;
	}

	public void setSame(String n) {
		mSame = n;
	}

	public void updateView() {
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(mDefWidth, widthMeasureSpec), resolveSize(mDefHeight, heightMeasureSpec));
	}

	private static int toInt(String s) {
		try {
			// Negative values clamp to 0, and unparseable or null input gives 0.
			return Math.max(0, Integer.parseInt(s.trim()));
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// The padding is 1/16 of the width on each side.
		int pad = w / 16;
		float textY = h / 2 - mPaint.descent();
		// The bar runs from just below the middle to 1/8 above the bottom. With integer division,
		// h = 50 gives 25 + 3 = 28 to 50 - 6 = 44.
		float barTop = h / 2 + h / 16, barBottom = h - h / 8;
		int up = toInt(mUp), down = toInt(mDown), same = toInt(mSame);
		int total = up + down + same;

		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setColor(COLOR_UP);
		canvas.drawText(mUp, pad, textY, mPaint);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(COLOR_SAME);
		canvas.drawText(mSame, w / 2, textY, mPaint);
		mPaint.setTextAlign(Paint.Align.RIGHT);
		mPaint.setColor(COLOR_DOWN);
		canvas.drawText(mDown, w - pad, textY, mPaint);

		float len = w - pad * 2, x = pad;
		// With no counts, one grey bar fills the full length.
		if (total == 0) {
			mPaint.setColor(COLOR_SAME);
			canvas.drawRect(x, barTop, x + len, barBottom, mPaint);
			return;
		}
		int[] nums = { up, same, down };
		int[] colors = { COLOR_UP, COLOR_SAME, COLOR_DOWN };
		for (int i = 0; i < 3; i++) {
			// For example, w = 96 gives pad 6 and len 84; up 30, same 10, down 20 (total 60) gives
			// segments of 42, 14 and 28.
			float seg = len * nums[i] / total;
			mPaint.setColor(colors[i]);
			canvas.drawRect(x, barTop, x + seg, barBottom, mPaint);
			x += seg;
		}
	}
}
