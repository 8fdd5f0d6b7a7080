/*
 * Same bar as GraphView, with a default size of 240 × 80 and 24 px text. These are set after
 * GraphView's constructor applies its own 16 px size.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 大号上涨/平盘/下跌家数比例条(板块详情头部)
 */
public class LargeGraphView extends GraphView {

	public LargeGraphView(Context context) {
		super(context);
		init();
	}

	public LargeGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mDefWidth = 240;
		mDefHeight = 80;
		mPaint.setTextSize(24);
	}
}
