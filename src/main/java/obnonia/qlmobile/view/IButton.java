/*
 * Custom-drawn button view. It stretches the default drawable over its bounds and shows the
 * pressed drawable instead while pressed. Centred white lines of text are drawn on top. The
 * measured size comes from the text and the default drawable's intrinsic size.
 * drawableStateChanged triggers a repaint whenever the pressed state flips.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 自绘按钮：平时画默认图，按下时画按下图，可在中间写文字(多行用\n分隔)
 */
public class IButton extends View {

	public static final int PICTURE = 1;

	private Drawable mDefault, mPressed;
	private String[] mLines = new String[0];
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IButton(Context context, int id, int type) {
		super(context);
		setId(id);
		mPaint.setColor(0xffffffff);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setDefaultDrawable(int resId) {
		// requestLayout is needed because the default drawable's intrinsic size feeds onMeasure;
		// the pressed drawable only repaints.
		mDefault = getResources().getDrawable(resId);
		requestLayout();
		invalidate();
	}

	public void setPressedDrawable(int resId) {
		mPressed = getResources().getDrawable(resId);
		invalidate();
	}

	public void setTextSize(float px) {
		mPaint.setTextSize(px);
		requestLayout();
		invalidate();
	}

	public void parseText(String text) {
		mLines = text.split("\n");
		requestLayout();
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float tw = 0;
		for (String s : mLines)
			tw = Math.max(tw, mPaint.measureText(s));
		int lineH = (int) Math.ceil(mPaint.descent() - mPaint.ascent());
		// When there is text, one line height is added to the width as padding. For example, a
		// widest line of 80 with a line height of 20 gives 100 × 40 for two lines, and a 120 × 60
		// default drawable raises that to 120 × 60.
		int w = (int) tw + (mLines.length > 0 ? lineH : 0);
		int h = lineH * mLines.length;
		if (mDefault != null) {
			w = Math.max(w, mDefault.getIntrinsicWidth());
			h = Math.max(h, mDefault.getIntrinsicHeight());
		}
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Falls back to the default drawable when no pressed one is set.
		Drawable d = isPressed() && mPressed != null ? mPressed : mDefault;
		if (d != null) {
			d.setBounds(0, 0, getWidth(), getHeight());
			d.draw(canvas);
		}
		float lineH = mPaint.descent() - mPaint.ascent();
		// Centres the whole block, then subtracts the negative ascent to get the first baseline.
		float y = (getHeight() - lineH * mLines.length) / 2 - mPaint.ascent();
		for (String s : mLines) {
			canvas.drawText(s, getWidth() / 2f, y, mPaint);
			y += lineH;
		}
	}
}
