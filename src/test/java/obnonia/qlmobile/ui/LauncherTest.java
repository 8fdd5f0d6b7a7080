package obnonia.qlmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.android.sdksandbox.flags.CustomFeatureFlags;
import com.android.sdksandbox.flags.Flags;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.stub.StandInServer;

/**
 * The program's start: the launcher SplashActivity logs in to the stand-in server and opens MainTabHost.
 * README's start command runs startShowsMainTabHost, which prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	private StandInServer mServer;

	@After
	public void stopServer() {
		if (mServer != null)
			mServer.stop();
	}

	/** Runs the main looper, with the app's network threads, until cond gives a value. */
	static <T> T runUntil(Supplier<T> cond) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			T v = cond.get();
			if (v != null)
				return v;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}

	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		texts(v, out);
		return out;
	}

	@Test
	public void startShowsMainTabHost() throws Exception {
		mServer = StandInServer.start(StandInServer.PORT, new File("stubs/data"));
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent intent = runUntil(() -> shadowOf(splash).getNextStartedActivity());
		assertEquals(MainTabHost.class.getName(), intent.getComponent().getClassName());

		// the host: Robolectric can't answer the SDK-sandbox check of a child activity's launch (LocalActivityManager)
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", new CustomFeatureFlags((name, flag) -> false));
		final MainTabHost main = Robolectric.buildActivity(MainTabHost.class, intent).setup().get();
		final ScrollableTabActivity tabs = main;
		View tabBar = main.findViewById(obnonia.qlmobile.tablet.zhaoyin.hk.R.id.horizontalScrollView);
		List<String> tabTitles = texts(tabBar);
		// the first tab's rows: the news the stand-in serves
		List<String> rows = runUntil(() -> {
			List<String> t = texts(tabs.contentViewLayout);
			return t.toString().contains("沪深两市窄幅整理") ? t : null;
		});
		// the index marquee: 上证指数 as the stand-in's market.txt has it
		List<String> indices = runUntil(() -> {
			List<String> t = texts(main.findViewById(obnonia.qlmobile.tablet.zhaoyin.hk.R.id.marquee_index));
			return t.contains("3258.91") ? t : null;
		});
		String marquee = ((TextView) main.findViewById(obnonia.qlmobile.tablet.zhaoyin.hk.R.id.marqueeText)).getText().toString();
		System.out.println("MainTabHost tabs: " + tabTitles);
		System.out.println("marquee: " + marquee);
		System.out.println("index marquee: " + indices);
		System.out.println("first tab: " + rows);

		assertEquals("[首页, 自选, 指数, 沪深, 港股, 板块, 排名, 交易, 设置]", tabTitles.toString());
		assertEquals(1, tabs.getCurMenuId());
		assertEquals("上证指数", indices.get(0));
	}

	@Test
	public void withNoServerSplashShowsTheNetworkErrorDialog() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		AlertDialog dialog = runUntil(() -> (AlertDialog) ShadowDialog.getLatestDialog());
		assertEquals("网络连接异常，请检查网络是否开启，或退出重试！", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void savedUserWithAWrongPasswordGetsTheServerError() throws Exception {
		mServer = StandInServer.start(StandInServer.PORT, new File("stubs/data"));
		((QLMobile) RuntimeEnvironment.getApplication()).saveUser("demo", "wrong");
		Robolectric.buildActivity(SplashActivity.class).setup();
		AlertDialog dialog = runUntil(() -> (AlertDialog) ShadowDialog.getLatestDialog());
		assertEquals("密码错误", shadowOf(dialog).getMessage().toString());
	}
}
