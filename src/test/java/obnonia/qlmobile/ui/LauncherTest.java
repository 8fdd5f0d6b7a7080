/*
 * Launches the app under Robolectric and checks what the user sees first. The first test starts a
 * StandInServer and the main screen through AppHost. It then polls until the first tab's news and
 * the index marquee have arrived, and checks the tab bar, the selected menu and the first index
 * name. The other two tests build SplashActivity alone and read the latest dialog's message: once
 * with no server running, once with a saved password that the server refuses.
 */
package obnonia.qlmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.texts;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.stub.StandInServer;

/**
 * The program's start: the launcher SplashActivity logs in to the stand-in server and opens MainTabHost.
 * README's start command runs startShowsMainTabHost, which prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	/**
	 * JUnit makes a new instance for each test, so this stays null in the test that starts no
	 * server, and stopServer then passes null to AppHost.stop.
	 */
	private StandInServer mServer;

	@After
	public void stopServer() {
		AppHost.stop(mServer);
	}

	@Test
	public void startShowsMainTabHost() throws Exception {
		// The server is started before the main screen, because the main screen needs it to log
		// in.
		mServer = AppHost.startServer();
		final MainTabHost main = AppHost.startMain();
		final ScrollableTabActivity tabs = main;
		View tabBar = main.findViewById(obnonia.qlmobile.tablet.zhaoyin.hk.R.id.horizontalScrollView);
		List<String> tabTitles = texts(tabBar);
		// the first tab's rows: the news the stand-in serves
		List<String> rows = runUntil(() -> {
			List<String> t = texts(tabs.contentViewLayout);
			// Returning null means the headline is not there yet, so the poll goes on; once it
			// appears, the list itself is the result.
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
		// The dialog appears later; casting a still-null latest dialog gives null, which keeps the
		// poll going.
		AlertDialog dialog = runUntil(() -> (AlertDialog) ShadowDialog.getLatestDialog());
		assertEquals("网络连接异常，请检查网络是否开启，或退出重试！", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void savedUserWithAWrongPasswordGetsTheServerError() throws Exception {
		mServer = AppHost.startServer();
		((QLMobile) RuntimeEnvironment.getApplication()).saveUser("demo", "wrong");
		Robolectric.buildActivity(SplashActivity.class).setup();
		AlertDialog dialog = runUntil(() -> (AlertDialog) ShadowDialog.getLatestDialog());
		assertEquals("密码错误", shadowOf(dialog).getMessage().toString());
	}
}
