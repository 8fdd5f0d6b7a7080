/*
 * Tells whether a call comes less than 800 ms after the previous call, with one timestamp shared
 * by the whole process.
 */
package obnonia.qlmobile.tools;

/**
 * 防止按钮连击
 */
public class ButtonClickUtils {

	private static long mLastClickTime;

	/** 距上次调用不足 800ms 时返回 true */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long interval = time - mLastClickTime;
		// Every call updates the timestamp, even one that is rejected, so repeated taps keep each
		// other blocked.
		mLastClickTime = time;
		// The very first call compares against 0 and returns false. A negative interval from a
		// clock set back is not counted as a double click.
		return interval >= 0 && interval < 800;
	}
}
