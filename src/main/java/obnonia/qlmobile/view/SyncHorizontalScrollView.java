/*
 * A horizontal scroll view that copies each of its scroll positions onto one other view, keeping
 * for example a table header aligned with its body.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动时带动另一个视图同步滚动(表头与表体)
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private View mView;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollView(View view) {
		mView = view;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Both offsets are copied, so the other view's vertical position is also set to t.
		if (mView != null)
			mView.scrollTo(l, t);
	}
}
