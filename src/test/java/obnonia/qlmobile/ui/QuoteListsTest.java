/*
 * Robolectric UI tests for the quote lists reached from MainTabHost: news, tickers, index and
 * ranking tables, boards, the comprehensive ranking and the column settings. Before each test,
 * AppHost starts a local StandInServer, and startLists waits until the home page and the market
 * dictionaries are loaded; after each test, the server is stopped. Steps that depend on server
 * replies poll through runUntil and waitForText rather than asserting at once. The static helpers
 * take the MainTabHost as an argument, so they hold no state of their own.
 */
package obnonia.qlmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static obnonia.qlmobile.ui.AppHost.findText;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.texts;
import static obnonia.qlmobile.ui.AppHost.waitForText;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
		// runUntil keeps polling while the lambda gives null, so every condition here is written
		// as "? true : null".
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

	/**
	 * When the wait fails, this prints every text on the page before rethrowing, so the failure
	 * shows what was on screen instead.
	 */
	private List<String> content(String text) throws InterruptedException {
		try { return waitForText(mMain.contentViewLayout, text); } catch (AssertionError e) { System.out.println("DEBUG " + texts(mMain.contentViewLayout)); throw e; }
	}

	/** Closes this run (AppHost.stop) and starts the application afresh, as a new process: returns a new stand-in. */
	static StandInServer restart(MainTabHost main, StandInServer server) throws IOException {
		// The old server is stopped before onCreate runs again. The caller must store the returned
		// server, as the last test does in mServer.
		AppHost.stop(server);
		QLMobile app = (QLMobile) main.getApplication();
		app.mLoginFlag = false;
		app.onCreate();
		return AppHost.startServer();
	}

	@Test
	public void homeNewsOpensACategoryAndAnArticle() throws Exception {
		findText(mMain.contentViewLayout, " 要闻").performClick();
		content("早盘两市小幅高开，银行板块走强，创业板指表现活跃。");
		ListView titles = (ListView) mMain.activityManager.getCurrentActivity().findViewById(R.id.listview);
		// The category has two titles; tapping position 1 opens the second article.
		runUntil(() -> titles.getCount() == 2 ? true : null);
		titles.performItemClick(titles.getChildAt(1), 1, 1);
		content("新能源板块领涨，地产板块走弱。");
		findText(mMain.contentViewLayout, "设置").performClick();		// 分类菜单
		View popup = shadowOf(mMain.getApplication()).getLatestPopupWindow().getContentView();
		// The label in the popup carries a leading space, so the search text must include it to
		// match.
		tapListRow(runUntil(() -> findText(popup, " 公司")).getRootView(), " 公司");
		content("招商银行发布年度业绩快报");
		findText(mMain.contentViewLayout, "返回").performClick();
		// After 返回, the article's text must be gone from the content view.
		assertFalse(texts(mMain.contentViewLayout).toString().contains("招商银行发布年度业绩快报"));
	}

	@Test
	public void indexMarqueeShowsOneSignPerNumber() throws Exception {
		List<String> t = runUntil(() -> {
			List<String> v = texts(mMain.findViewById(R.id.marquee_index));
			return v.contains("3258.91") ? v : null;
		});
		// Each number carries a single sign: +13.31 and +0.41%, not a doubled sign.
		assertEquals("[上证指数, 3258.91, +13.31, +0.41%]", t.subList(0, 4).toString());
		assertEquals("本机替身服务器，行情与交易均为模拟数据。版本号:1.0", texts(mMain.findViewById(R.id.marqueeText)).get(0));	// 公告文字
		((View) findText(mMain.findViewById(R.id.marquee_index), "上证指数").getParent()).performClick();
		quoteOpens(mMain, "28543");		// 个股页的成交量 (万手)
	}

	@Test
	public void indexListShowsTheIndicesQuotes() throws Exception {
		openTab(mMain, "指数");
		List<String> t = content("2690.05");	// 上证50
		assertTrue(t.toString(), t.contains("3258.91"));
		// The change and the percentage share one cell, split by a newline.
		assertTrue(t.toString(), t.contains("13.31\n0.41%"));
		assertEquals("--", t.get(t.indexOf("000003\nB股指数") + 1));	// 替身没有的指数留着 "--"
		QLMobile app = (QLMobile) mMain.getApplication();
		runUntil(() -> app.getIndexDataList().get(0).getTrendNum() == 241 ? true : null);	// 小分时 (145/13 页 21)
		ListView list = (ListView) mMain.activityManager.getCurrentActivity().findViewById(R.id.listview);
		list.performItemClick(list.getChildAt(3), 3, 3);		// 上证50
		quoteOpens(mMain, "2690.05");
	}

	/** Runs until the texts of the current page's view id begin with first, and returns them. */
	private List<String> viewStartingWith(int id, String first) throws InterruptedException {
		return runUntil(() -> {
			List<String> t = texts(mMain.activityManager.getCurrentActivity().findViewById(id));
			// Waiting on the first row confirms the table has redrawn in the new order, not merely
			// that it shows rows.
			return t.size() > 0 && t.get(0).equals(first) ? t : null;
		});
	}

	/** Taps row i of the current page's table (TableLayout) id. */
	private void tapRow(int id, int i) {
		((ViewGroup) mMain.activityManager.getCurrentActivity().findViewById(id)).getChildAt(i).performClick();
	}

	@Test
	public void rankingSortsByTheTappedColumn() throws Exception {
		openTab(mMain, "沪深");
		List<String> names = viewStartingWith(R.id.tableContentLeft, "300750\n宁德时代");	// 涨幅%↓
		assertEquals("000002\n万科A", names.get(names.size() - 1));
		assertEquals(12, names.size());		// 沪深A股: 主板, 中小板 (比亚迪; 大族激光, 可转债的正股) 与创业板
		// A first tap on 最新 sorts descending, which puts 600519 at the top. Tapping 最新↓ flips the
		// order to ascending, which puts 601398 first and changes the title to 最新↑.
		findText(mMain.contentViewLayout, "最新").performClick();
		viewStartingWith(R.id.tableContentLeft, "600519\n贵州茅台");
		findText(mMain.contentViewLayout, "最新↓").performClick();
		List<String> t = viewStartingWith(R.id.tableContentLeft, "601398\n工商银行");
		assertTrue(texts(mMain.contentViewLayout).contains("最新↑"));
		tapRow(R.id.tableContentLeft, 1);
		// Row 1's cell reads like "600519\n贵州茅台", so substring(0, 6) is the stock code that the
		// opened quote must show.
		quoteOpens(mMain, t.get(1).substring(0, 6));
	}

	/** Taps the row of the list (ListView, ExpandableListView) that shows text. */
	static void tapListRow(View root, String text) {
		View row = findText(root, text);
		// The loop climbs from the label up to the list's direct child, because performItemClick
		// and getPositionForView both need that row view.
		while (!(row.getParent() instanceof AbsListView))
			row = (View) row.getParent();
		AbsListView list = (AbsListView) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** Taps a market in the LeftPanel: child of group (positions as LeftPanel lists them). */
	static void tapMarket(View v, int group, int child) {
		// The method walks the whole view tree and clicks in each ExpandableListView it finds. The
		// packed (group, child) pair is converted to the flat position that performItemClick
		// expects.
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
		// The 创业板 market lists only 宁德时代.
		assertEquals(1, names.size());
		tapMarket(mMain.contentViewLayout, 1, 0);		// 港股行情 / 香港指数
		names = viewStartingWith(R.id.tableContentLeft, "999998\n国企指数");
		assertEquals("[999998\n国企指数, 999999\n恒生指数]", names.toString());
		tapMarket(mMain.contentViewLayout, 2, 1);		// 美股行情 / 纳斯达克
		names = viewStartingWith(R.id.tableContentLeft, "AAPL\n苹果");
		assertEquals("[AAPL\n苹果, MSFT\n微软]", names.toString());
		findText(mMain.contentViewLayout, "市净").performClick();	// a column that 环球指数 has not
		tapMarket(mMain.contentViewLayout, 5, 0);		// 全球市场 / 环球指数: 不排序
		names = viewStartingWith(R.id.tableContentLeft, "DJI\n道琼斯");
		assertEquals("[DJI\n道琼斯, IXIC\n纳斯达克]", names.toString());
		tapMarket(mMain.contentViewLayout, 0, 12);		// 沪深市场 / 风险警示: 个股的列, 不是环球指数的
		assertTrue(findText(mMain.contentViewLayout, "换手%") != null);
	}

	@Test
	public void boardListSortedAndByCategory() throws Exception {
		openTab(mMain, "板块");
		// The default order is by 涨幅% descending: 新能源, 浙江, 银行, 白酒, 广东, 保险.
		List<String> names = viewStartingWith(R.id.tableContentLeft, "880701\n新能源");
		assertEquals("[880701\n新能源, 880502\n浙江, 880301\n银行, 880302\n白酒, 880501\n广东, 880303\n保险]", names.toString());
		findText(mMain.contentViewLayout, "总量").performClick();
		viewStartingWith(R.id.tableContentLeft, "880301\n银行");		// 成员成交量之和最大
		findText(mMain.contentViewLayout, "总量↓").performClick();
		viewStartingWith(R.id.tableContentLeft, "880302\n白酒");
		findText(mMain.contentViewLayout, "分类").performClick();
		View popup = shadowOf(mMain.getApplication()).getLatestPopupWindow().getContentView();
		runUntil(() -> findText(popup, "行业板块"));
		// The category popup is a list, so the row is tapped through tapListRow rather than
		// clicked directly.
		tapListRow(popup, "行业板块");
		names = viewStartingWith(R.id.tableContentLeft, "880301\n银行");
		assertEquals("[880301\n银行, 880302\n白酒, 880303\n保险]", names.toString());
		tapRow(R.id.tableContentLeft, 2);
		quoteOpens(mMain, "880303");		// 保险板块的行情
	}

	@Test
	public void boardStocksWithPreviousAndNextBoard() throws Exception {
		openTab(mMain, "板块");
		viewStartingWith(R.id.tableContentLeft, "880701\n新能源");
		// Row 2 of the arrow column belongs to the third board in the default order, 银行.
		tapRow(R.id.tableArrow, 2);		// 银行的箭头
		List<String> names = viewStartingWith(R.id.tableContentLeft, "600036\n招商银行");
		// 只比前几行: 前一页的迟到回答 (17/24 的请求号对不上时也通知页面) 会先画出旧列表, 多出的行不删
		assertEquals("[600036\n招商银行, 000001\n平安银行, 600000\n浦发银行, 601398\n工商银行]", names.subList(0, 4).toString());
		assertTrue(content("880301").contains("银行"));		// 板块自己的代码与名称
		// the board's own quote (145/10 naming no field: all of them): 1000 x the members' mean of 现价 / 昨收
		List<String> t = content("1008.60");
		// The four texts that follow the board's code are its code, its name, 1008.60, and the
		// change plus percentage in one cell.
		assertEquals("[880301, 银行, 1008.60, +8.60    +0.86%]", t.subList(t.indexOf("880301"), t.indexOf("880301") + 4).toString());
		// 招商银行's row: 委比, 内盘, 外盘 (手) after 卖出价 35.65; 内盘 + 外盘 = 总量 421000
		t = content("144992");
		// The three texts after 35.65 are 委比, 内盘 and 外盘; 276008 + 144992 = 421000.
		assertEquals("[-31.27, 276008, 144992]", t.subList(t.indexOf("35.65") + 1, t.indexOf("35.65") + 4).toString());
		mMain.activityManager.getCurrentActivity().findViewById(R.id.btn_down).performClick();
		// btn_down moves one board forward in the list order, from 银行 to 白酒.
		names = viewStartingWith(R.id.tableContentLeft, "000858\n五粮液");	// 下一个: 白酒
		assertEquals("[000858\n五粮液, 600519\n贵州茅台]", names.subList(0, 2).toString());
		mMain.activityManager.getCurrentActivity().findViewById(R.id.btn_up).performClick();
		// Two presses of btn_up from 白酒 go back through 银行 to 浙江.
		mMain.activityManager.getCurrentActivity().findViewById(R.id.btn_up).performClick();
		viewStartingWith(R.id.tableContentLeft, "002415\n海康威视");		// 上上个: 浙江
		tapRow(R.id.tableContentLeft, 0);
		quoteOpens(mMain, "30.45");
	}

	@Test
	public void comprehensiveRankingWithItsMarketChooser() throws Exception {
		openTab(mMain, "排名");
		View popup = shadowOf(mMain.getApplication()).getLatestPopupWindow().getContentView();
		// zhpm_list1 starts with the top 涨幅 stock, and zhpm_list4 starts with 万科A at -2.82%.
		List<String> up = waitForText(popup.findViewById(R.id.zhpm_list1), "宁德时代");
		assertEquals("[宁德时代, 194.60, 3.51%]", up.subList(0, 3).toString());
		List<String> down = waitForText(popup.findViewById(R.id.zhpm_list4), "万科A");
		assertEquals("[万科A, 8.26, -2.82%]", down.subList(0, 3).toString());
		popup.findViewById(R.id.btn_zhpm_market).performClick();
		ListView markets = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.adapterview);
		markets.performItemClick(null, 15, 15);		// 香港主板
		// The popup title changes to name the chosen market.
		runUntil(() -> findText(popup, "综合排名 - 香港主板"));
		up = waitForText(popup.findViewById(R.id.zhpm_list1), "小米集团");
		assertEquals("[小米集团, 17.220, 2.01%, 腾讯控股, 325.400, 1.62%]", up.subList(0, 6).toString());
		ListView first = (ListView) popup.findViewById(R.id.zhpm_list1);
		// Row 1 of the Hong Kong list is 腾讯控股, so its quote page shows 325.400.
		first.performItemClick(first.getChildAt(1), 1, 1);
		quoteOpens(mMain, "325.400");
		popup.findViewById(R.id.btn_zhpm_market).performClick();
		markets = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.adapterview);
		long start = System.currentTimeMillis();
		markets.performItemClick(null, 19, 19);		// 香港国企: 九个排名 (板块 505001) 一次发出, 界面不等
		// The item click must return within two seconds, so the nine ranking requests cannot be
		// waited on in the UI thread.
		assertTrue(System.currentTimeMillis() - start < 2000);
		// The title is checked at once, without runUntil, so it has to be set while the click
		// runs.
		assertTrue(findText(popup, "综合排名 - 香港国企") != null);
	}

	/** Runs until the group page started last is a quote page (StockInfo3Activity) showing text; returns its texts. */
	static List<String> quoteOpens(MainTabHost main, String text) throws InterruptedException {
		// The page must first be a StockInfo3Activity; only then is the text searched in its whole
		// window.
		runUntil(() -> main.activityManager.getCurrentActivity() instanceof StockInfo3Activity ? true : null);
		return waitForText(main.activityManager.getCurrentActivity().getWindow().getDecorView(), text);
	}

	/** The current page's search button, the digit keys typed; returns the popup once it lists name. */
	static View search(MainTabHost main, String keys, String name) throws InterruptedException {
		main.activityManager.getCurrentActivity().findViewById(R.id.btn_search).performClick();
		View popup = ((QLMobile) main.getApplication()).popupSearch.getContentView();
		for (char c : keys.toCharArray())	// 数字键 btn_0 … btn_9
			popup.findViewById(main.getResources().getIdentifier("btn_" + c, "id", main.getPackageName())).performClick();
		waitForText(popup, name);
		return popup;
	}

	@Test
	public void tickerSettingsAddOrderAndSpeedThenTheTickerOpensAQuote() throws Exception {
		findText(mMain.contentViewLayout, "滚动股票设置").performClick();
		runUntil(() -> mMain.activityManager.getCurrentActivity() instanceof HomePageScrollStockSettingActivity ? true : null);
		for (String[] k : new String[][] {{"600036", "招商银行"}, {"00700", "腾讯控股"}}) {
			ListView found = (ListView) search(mMain, k[0], k[1]).findViewById(R.id.listview);
			// The first search hit is the stock just typed; a toast confirms it was added.
			found.performItemClick(found.getChildAt(0), 0, 0);
			assertEquals("已添加到滚动股", ShadowToast.getTextOfLatestToast());
		}
		ListView list = (ListView) mMain.activityManager.getCurrentActivity().findViewById(R.id.draggable_list);
		// The list must have two rows, each reading 拖动, code, name, 删除.
		assertEquals("[拖动, 600036, 招商银行, 删除, 拖动, 00700, 腾讯控股, 删除]", runUntil(() -> list.getChildCount() == 2 ? texts(list) : null).toString());
		// The drag handle of row 1 is dropped on row 0, so 00700 moves to the top, and index 1 of
		// the texts then reads 00700.
		MyStockTest.drag(list, list.getChildAt(1).findViewById(R.id.iconimg), list.getChildAt(0));
		runUntil(() -> texts(list).get(1).equals("00700") ? true : null);
		((SeekBar) mMain.activityManager.getCurrentActivity().findViewById(R.id.seekbar)).setProgress(6600);
		findText(mMain.contentViewLayout, "完成").performClick();

		content("325.400   1.62%");		// 首页滚动: 腾讯控股在前
		assertEquals(2000, mMain.getSharedPreferences("App", 0).getInt("scrollSpeed", 0));
		// The click goes to the parent of the name label, which is the ticker item.
		View tencent = (View) findText(mMain.contentViewLayout, "腾讯控股").getParent();
		tencent.performClick();
		quoteOpens(mMain, "325.400");
	}

	/** The column titles without the sort arrow (its direction is kept in StockSortActivity2's statics) */
	private static String unarrowed(List<String> titles) {
		// Removing ↑ and ↓ lets the titles be compared whatever sort direction is left over from
		// earlier tests.
		return titles.toString().replaceAll("[↑↓]", "");
	}

	@Test
	public void columnSettingsMoveAColumnAndRestoreTheDefault() throws Exception {
		openTab(mMain, "沪深");
		viewStartingWith(R.id.tableContentLeft, "300750\n宁德时代");
		findText(mMain.contentViewLayout, "设置").performClick();
		ListView cols = runUntil(() -> (ListView) mMain.activityManager.getCurrentActivity().findViewById(R.id.listview));
		runUntil(() -> cols.getChildCount() > 2 ? true : null);
		// Each settings row holds a drag label and a column title; 涨幅% is the first column.
		assertEquals("[拖动, 涨幅%, 拖动, 最新, 拖动, 涨跌]", unarrowed(texts(cols).subList(0, 6)));
		MyStockTest.drag(cols, cols.getChildAt(1).findViewById(R.id.iconimg), cols.getChildAt(0));	// 最新 放到最前
		runUntil(() -> texts(cols).get(1).equals("最新") ? true : null);
		findText(mMain.contentViewLayout, "完成").performClick();
		List<String> head = viewStartingWith(R.id.tableTitleRight, "最新");
		assertEquals("[最新, 涨幅%, 涨跌]", unarrowed(head.subList(0, 3)));
		viewStartingWith(R.id.tableContentRight, "194.60");		// 各行的列也换了次序

		findText(mMain.contentViewLayout, "设置").performClick();
		// The test first waits for 恢复默认 to appear, then finds it again from that view's root and
		// taps it.
		findText(runUntil(() -> findText(mMain.contentViewLayout, "恢复默认")).getRootView(), "恢复默认").performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// The confirm message ends with a newline.
		assertEquals("还原默认设置吗？\n", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the restore, the first column is 涨幅% again, sorted descending.
		head = viewStartingWith(R.id.tableTitleRight, "涨幅%↓");		// 默认: 按涨幅降序
		assertEquals("[涨幅%↓, 最新, 涨跌]", head.subList(0, 3).toString());
	}

	@Test
	public void aUserWithoutHkRightsIsToldSoAndGetsNoHkList() throws Exception {
		((QLMobile) mMain.getApplication()).saveUser("13900139000", "654321");	// 该用户登录: 存下用户, 应用重新启动
		mServer = restart(mMain, mServer);
		mMain = startLists();
		openTab(mMain, "沪深");
		viewStartingWith(R.id.tableContentLeft, "300750\n宁德时代");
		tapMarket(mMain.contentViewLayout, 1, 1);		// 港股行情 / 香港主板
		AlertDialog rights = runUntil(() -> (AlertDialog) ShadowDialog.getLatestDialog());
		assertEquals("您没有该功能的权限", shadowOf(rights).getMessage().toString());
		// After the rights message, the left table has no rows, so no Hong Kong rows arrived.
		assertEquals(0, ((ViewGroup) mMain.activityManager.getCurrentActivity().findViewById(R.id.tableContentLeft)).getChildCount());
	}
}
