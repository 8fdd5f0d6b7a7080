package obnonia.qlmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static obnonia.qlmobile.ui.AppHost.findText;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.texts;
import static obnonia.qlmobile.ui.AppHost.waitForText;

import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.stub.StandInServer;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;

/** The quote lists from MainTabHost: home news and ticker, index marquee, indices, rankings, boards, 综合排名. */
@RunWith(RobolectricTestRunner.class)
public class QuoteListsTest {
	private StandInServer mServer;
	private MainTabHost mMain;

	@Before
	public void start() throws Exception {
		mServer = AppHost.startServer();
		mMain = startLists();
	}

	/**
	 * The start, then waits until the home page has its news and MainTabHost has loaded the last market's
	 * dictionary: until then the dictionary requests share the quote connection's page id and a list's reply is dropped.
	 */
	static MainTabHost startLists() throws InterruptedException {
		MainTabHost main = AppHost.startMain();
		waitForText(main.contentViewLayout, "沪深两市窄幅整理");
		QLMobile app = (QLMobile) main.getApplication();
		runUntil(() -> app.mDic_Market == 10 ? true : null);
		return main;
	}

	@After
	public void stopServer() {
		mServer.stop();
	}

	/** Taps the bottom tab with this title, as the user does. */
	static void openTab(MainTabHost main, String title) {
		findText(main.findViewById(R.id.horizontalScrollView), title).performClick();
	}

	private List<String> content(String text) throws InterruptedException {
		try { return waitForText(mMain.contentViewLayout, text); } catch (AssertionError e) { System.out.println("DEBUG " + texts(mMain.contentViewLayout)); throw e; }
	}

	@Test
	public void homeNewsOpensACategoryAndAnArticle() throws Exception {
		findText(mMain.contentViewLayout, " 要闻").performClick();
		content("早盘两市小幅高开，银行板块走强，创业板指表现活跃。");
		ListView titles = (ListView) mMain.activityManager.getCurrentActivity().findViewById(R.id.listview);
		runUntil(() -> titles.getCount() == 2 ? true : null);
		titles.performItemClick(titles.getChildAt(1), 1, 1);
		content("新能源板块领涨，地产板块走弱。");
	}

	@Test
	public void indexMarqueeShowsOneSignPerNumber() throws Exception {
		List<String> t = runUntil(() -> {
			List<String> v = texts(mMain.findViewById(R.id.marquee_index));
			return v.contains("3258.91") ? v : null;
		});
		assertEquals("[上证指数, 3258.91, +13.31, +0.41%]", t.subList(0, 4).toString());
	}

	@Test
	public void indexListShowsTheIndicesQuotes() throws Exception {
		openTab(mMain, "指数");
		List<String> t = content("2690.05");	// 上证50
		assertTrue(t.toString(), t.contains("3258.91"));
		assertTrue(t.toString(), t.contains("13.31\n0.41%"));
		assertEquals("--", t.get(t.indexOf("000003\nB股指数") + 1));	// 替身没有的指数留着 "--"
	}
}
