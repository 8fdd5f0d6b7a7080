package obnonia.qlmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.android.sdksandbox.flags.CustomFeatureFlags;
import com.android.sdksandbox.flags.Flags;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.net.global_net_class;
import obnonia.qlmobile.stub.StandInServer;

/** What the job tests share: the stand-in server, the program's start to MainTabHost, and reading the screen. */
public class AppHost {
	/** Starts the stand-in server on the port that assets/qlmobile.cfg names, with stubs/data. */
	public static StandInServer startServer() throws IOException {
		// The data path is relative to the working directory, so the tests must run from the
		// project root.
		return StandInServer.start(StandInServer.PORT, new File("stubs/data"));
	}

	/**
	 * Ends a test: closes the main screen's pages (their timed refreshes stop), detaches and closes the app's quote,
	 * certify, info and trade connections as the app itself does, and waits for their threads to end, so that nothing
	 * of this test reaches the next one; then stops the stand-in (if any).
	 */
	public static void stop(StandInServer server) {
		QLMobile app = (QLMobile) RuntimeEnvironment.getApplication();
		if (app.mTabHost != null)
			app.mTabHost.activityManager.removeAllActivities();
		// NetSendThread is an inner class; its this$0 field holds the connection it belongs to,
		// which also finds connections the app's fields do not hold.
		List<global_net_class> nets = new ArrayList<global_net_class>(Arrays.asList(app.mNetClass, app.mCertifyNet, app.mInfoClass));
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof global_net_class.NetSendThread)	// also the connections of a screen's own (Splash's dictionary)
				nets.add(ReflectionHelpers.getField(t, "this$0"));
		for (global_net_class net : nets)
			if (net != null) {
				// The handler is detached first, so closing posts nothing to a page of the ended
				// test.
				net.setMainHandler(null);
				net.closeConnect();
			}
		if (app.mTradeNet != null)
			app.mTradeNet.closeConnect();
		if (server != null)
			server.stop();
		// One 3-second deadline is shared by all joins. Math.max keeps each wait at least 1 ms,
		// since join(0) would wait forever.
		long end = System.currentTimeMillis() + 3000;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith("obnonia.qlmobile.net.") || t.getClass().getName().startsWith("obnonia.qlmobile.trade.data.")
					|| t.getClass().getName().startsWith("obnonia.qlmobile.stub."))	// the stand-in's accept thread frees the port as it ends
				try {
					t.join(Math.max(1, end - System.currentTimeMillis()));
				} catch (InterruptedException e) {
				}
	}

	/** The program's start: SplashActivity logs in to the running stand-in and hands on to MainTabHost. */
	public static MainTabHost startMain() throws InterruptedException {
		return openMain(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	/** Runs until splash (logging in) starts MainTabHost, and opens it. */
	public static MainTabHost openMain(final SplashActivity splash) throws InterruptedException {
		Intent intent = runUntil(() -> shadowOf(splash).getNextStartedActivity());
		assertEquals(MainTabHost.class.getName(), intent.getComponent().getClassName());
		// the host: Robolectric can't answer the SDK-sandbox check of a child activity's launch (LocalActivityManager)
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", new CustomFeatureFlags((name, flag) -> false));
		return Robolectric.buildActivity(MainTabHost.class, intent).setup().get();
	}

	/** Runs the main looper, with the app's network threads, until cond gives a value. */
	public static <T> T runUntil(Supplier<T> cond) throws InterruptedException {
		// 600 rounds give 30 s of main-looper time and at least 15 s of real sleep before "timed
		// out". The sleep lets the network threads deliver their answers.
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			T v = cond.get();
			// Only null means "not yet", so a condition returns null, not false, while waiting;
			// hence the "? true : null" forms.
			if (v != null)
				return v;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/** Runs until the visible texts under v contain text, and returns them. */
	public static List<String> waitForText(final View v, final String text) throws InterruptedException {
		return runUntil(() -> {
			List<String> t = texts(v);
			return t.toString().contains(text) ? t : null;
		});
	}

	public static void texts(View v, List<String> out) {
		// A view that is not visible hides its whole subtree; empty texts are skipped.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}

	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		texts(v, out);
		return out;
	}

	/** The first visible view under v whose text is text, or null. */
	public static TextView findText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = findText(((ViewGroup) v).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}
}
