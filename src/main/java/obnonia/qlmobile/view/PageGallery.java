/*
 * A Gallery that moves exactly one item per fling: each fling becomes a single left or right key
 * press instead of the inherited fling scroll.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 每次滑动只翻一页的Gallery
 */
public class PageGallery extends Gallery {

	public PageGallery(Context context) {
		super(context);
	}

	public PageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A finger moving right (e2 past e1) pages back with DPAD_LEFT; a null e1 falls through to
		// DPAD_RIGHT.
		boolean toLeft = e1 != null && e2.getX() > e1.getX();
		onKeyDown(toLeft ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
