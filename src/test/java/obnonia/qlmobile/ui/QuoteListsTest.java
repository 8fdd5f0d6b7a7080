package obnonia.qlmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static obnonia.qlmobile.ui.AppHost.findText;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.texts;
import static obnonia.qlmobile.ui.AppHost.waitForText;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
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
		AppHost.stop(mServer);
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

	/** Runs until the texts of the current page's view id begin with first, and returns them. */
	private List<String> viewStartingWith(int id, String first) throws InterruptedException {
		return runUntil(() -> {
			List<String> t = texts(mMain.activityManager.getCurrentActivity().findViewById(id));
			return t.size() > 0 && t.get(0).equals(first) ? t : null;
		});
	}

	@Test
	public void rankingSortsByTheTappedColumn() throws Exception {
		openTab(mMain, "沪深");
		List<String> names = viewStartingWith(R.id.tableContentLeft, "300750\n宁德时代");	// 涨幅%↓
		assertEquals("000002\n万科A", names.get(names.size() - 1));
		assertEquals(10, names.size());		// 沪深A股: 主板, 中小板与创业板
		findText(mMain.contentViewLayout, "最新").performClick();
		viewStartingWith(R.id.tableContentLeft, "600519\n贵州茅台");
		findText(mMain.contentViewLayout, "最新↓").performClick();
		viewStartingWith(R.id.tableContentLeft, "601398\n工商银行");
		assertTrue(texts(mMain.contentViewLayout).contains("最新↑"));
	}

	/** Taps the row of the list (ListView, ExpandableListView) that shows text. */
	static void tapListRow(View root, String text) {
		View row = findText(root, text);
		while (!(row.getParent() instanceof AbsListView))
			row = (View) row.getParent();
		AbsListView list = (AbsListView) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** Taps a market in the LeftPanel: child of group (positions as LeftPanel lists them). */
	static void tapMarket(View v, int group, int child) {
		if (v instanceof ExpandableListView) {
			ExpandableListView l = (ExpandableListView) v;
			l.performItemClick(null, l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		} else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				tapMarket(((ViewGroup) v).getChildAt(i), group, child);
	}

	@Test
	public void hkRankingAndTheLeftPanelsMarkets() throws Exception {
		openTab(mMain, "港股");
		List<String> names = viewStartingWith(R.id.tableContentLeft, "01810\n小米集团");
		assertEquals("[01810\n小米集团, 00700\n腾讯控股, 00005\n汇丰控股, 00939\n建设银行]", names.toString());
		tapMarket(mMain.contentViewLayout, 0, 4);		// 沪深市场 / 创业板
		names = viewStartingWith(R.id.tableContentLeft, "300750\n宁德时代");
		assertEquals(1, names.size());
		tapMarket(mMain.contentViewLayout, 1, 0);		// 港股行情 / 香港指数
		names = viewStartingWith(R.id.tableContentLeft, "999998\n国企指数");
		assertEquals("[999998\n国企指数, 999999\n恒生指数]", names.toString());
	}

	@Test
	public void boardListByCategory() throws Exception {
		openTab(mMain, "板块");
		List<String> names = viewStartingWith(R.id.tableContentLeft, "880701\n新能源");
		assertEquals("[880701\n新能源, 880502\n浙江, 880301\n银行, 880302\n白酒, 880501\n广东, 880303\n保险]", names.toString());
		assertTrue(texts(mMain.contentViewLayout).contains("1/3/0"));	// 广东: 上涨/下跌/平盘
		findText(mMain.contentViewLayout, "分类").performClick();
		View popup = shadowOf(mMain.getApplication()).getLatestPopupWindow().getContentView();
		runUntil(() -> findText(popup, "行业板块"));
		tapListRow(popup, "行业板块");
		names = viewStartingWith(R.id.tableContentLeft, "880301\n银行");
		assertEquals("[880301\n银行, 880302\n白酒, 880303\n保险]", names.toString());
	}

	@Test
	public void boardStocksWithPreviousAndNextBoard() throws Exception {
		openTab(mMain, "板块");
		viewStartingWith(R.id.tableContentLeft, "880701\n新能源");
		View arrows = mMain.activityManager.getCurrentActivity().findViewById(R.id.tableArrow);
		((ViewGroup) arrows).getChildAt(2).performClick();		// 银行
		List<String> names = viewStartingWith(R.id.tableContentLeft, "600036\n招商银行");
		System.out.println("DEBUG " + texts(mMain.contentViewLayout));
	}
}
