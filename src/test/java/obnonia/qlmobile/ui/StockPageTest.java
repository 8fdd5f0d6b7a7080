package obnonia.qlmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static obnonia.qlmobile.ui.AppHost.findText;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.texts;
import static obnonia.qlmobile.ui.AppHost.waitForText;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.tagLocalKLineData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.stub.StandInServer;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.view.IButton;
import obnonia.qlmobile.view.KLineView;
import obnonia.qlmobile.view.PopupSwitchBtn;
import obnonia.qlmobile.view.TrendView;

/** A stock's page (StockInfo3Activity), opened from the start through the search popup: trend, K-line, F10, radar, panels. */
@RunWith(RobolectricTestRunner.class)
public class StockPageTest {
	private StandInServer mServer;
	private MainTabHost mMain;
	private QLMobile mApp;

	@Before
	public void start() throws Exception {
		mServer = AppHost.startServer();
		// No page is started yet; search starts the lists on first use.
		mApp = (QLMobile) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		AppHost.stop(mServer);
	}

	/** Q15: the home page's search button, the keys typed, the first result row tapped; returns the quote page. */
	private StockInfo3Activity search(String keys, String name) throws Exception {
		// Only the first search starts the app. Later ones use the search button of the page that
		// is current then, usually the quote page.
		if (mMain == null)
			mMain = QuoteListsTest.startLists();	// the start, with the dictionary loaded
		View page = mMain.activityManager.getCurrentActivity().getWindow().getDecorView();
		page.findViewById(R.id.btn_search).performClick();
		View popup = mApp.popupSearch.getContentView();
		View digits = popup.findViewById(R.id.tablelayout_number), letters = popup.findViewById(R.id.tablelayout_char);
		for (char c : keys.toCharArray()) {
			// Typing a letter switches the keypad when the key is not on the current one. A single
			// toggle is assumed to reach the other keypad.
			if (findText(Character.isDigit(c) ? digits : letters, "" + c) == null)	// ABC/123 switches the keypad
				popup.findViewById(R.id.btn_toggle).performClick();
			findText(Character.isDigit(c) ? digits : letters, "" + c).performClick();
		}
		waitForText(popup, name);	// the row of the stock (a reply to a shorter key may still list others)
		ListView list = (ListView) popup.findViewById(R.id.listview);
		View row = findText(list, name);
		// Climbs to the list's direct child, which getPositionForView needs.
		while (row.getParent() != list)
			row = (View) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		// On a search from a quote page the current page already is a StockInfo3Activity, so this
		// returns at once. Callers then wait for the new stock's text.
		return runUntil(() -> mMain.activityManager.getCurrentActivity() instanceof StockInfo3Activity
			? (StockInfo3Activity) mMain.activityManager.getCurrentActivity() : null);
	}

	private static View root(StockInfo3Activity a) {
		return a.getWindow().getDecorView();
	}

	@Test
	public void searchByCodeOrPinyinOpensTheQuote() throws Exception {
		StockInfo3Activity page = search("600036", "招商银行");
		List<String> t = waitForText(root(page), "35.62");
		assertEquals("[招商银行, 600036, 35.62, 0.42, 1.19%]", t.subList(t.indexOf("招商银行"), t.indexOf("招商银行") + 5).toString());
		assertTrue(t.contains("五档") && !t.contains("十档"));	// a guest without Level-2 rights: the five-level book
		assertEquals("[35.77, 2760]", t.subList(t.indexOf("五档") + 2, t.indexOf("五档") + 4).toString());	// 卖五: 5 x 内盘的千分之二 (手)
		// the page's own search button, by the name's pinyin initials (unicode_py.ini: 比 b, 亚 y, 迪 d)
		page = search("BYD", "比亚迪");
		waitForText(root(page), "262.30");
	}

	/** Q9: today's trend (241 minutes of SH) with its info pop and indicator switch; 2日, 3日 add history days of 241 points each. */
	@Test
	public void trendShowsTodayAndTheHistoryDays() throws Exception {
		StockInfo3Activity page = search("600036", "招商银行");
		final tagLocalStockData stock = mApp.getCurrStockData();
		// Prices are kept times 10000: 356200 is 35.62, the last minute's price.
		runUntil(() -> stock.getTrendNum() == 241 ? stock : null);
		assertEquals(356200, stock.getTrendData(240).now);
		// a tap at the chart's right end shows the last minute (PopTrendInfo); the indicator button switches VOL to 量比
		TrendView trend = views(root(page), TrendView.class, new ArrayList<TrendView>()).get(0);
		// Private fields are read by reflection. x lies one pixel inside the right end, at the
		// last minute, and y lies 5 pixels under the chart's top.
		Object line = ReflectionHelpers.getField(trend, "mTlineView");
		int y = ReflectionHelpers.getField(line, "mTlineTopY"), x = (int) ReflectionHelpers.getField(line, "mLineRight") - 1;
		trend.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y + 5, 0));
		List<String> info = waitForText(trend, "时间:");
		assertTrue(info.get(info.indexOf("时间:") + 1).endsWith("15:00"));
		assertEquals("35.62", info.get(info.indexOf("最新:") + 1));
		assertEquals("624.0万", info.get(info.indexOf("金额:") + 1));	// 1746 手 x 35.62: the minute's share of 成交额 14.98亿, in 元 as the quote's
		List<IButton> buttons = views(trend, IButton.class, new ArrayList<IButton>());
		// The last IButton under the trend is the indicator switch.
		buttons.get(buttons.size() - 1).performClick();
		View techs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("[VOL, AMT, 量比]", waitForText(techs, "量比").toString());
		GridView grid = (GridView) techs.findViewById(R.id.gridview_dialog);
		// Grid position 2 is 量比, the third of VOL, AMT and 量比.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals(PopupSwitchBtn.TLINE_LB, (int) ReflectionHelpers.getField(trend, "mTechType"));
		findText(root(page), "2日").performClick();
		// hisTrendData[0] is the day 2日 adds and [1] the one 3日 adds.
		runUntil(() -> stock.hisTrendData[0].getTrendNum() == 241 ? stock : null);
		findText(root(page), "3日").performClick();
		runUntil(() -> stock.hisTrendData[1].getTrendNum() == 241 ? stock : null);
		// the day before is asked again (after the new day): for a second its points never pass one day's 241
		final int[] most = {0};
		final long end = System.currentTimeMillis() + 1000;
		runUntil(() -> {
			most[0] = Math.max(most[0], stock.hisTrendData[0].getTrendNum());
			return System.currentTimeMillis() > end ? true : null;
		});
		assertEquals(241, most[0]);
		assertEquals(241, stock.hisTrendData[0].getTrendNum());
		// The history days run backwards: [1] is older than [0], and [0] is older than today.
		assertTrue(stock.hisTrendData[1].date < stock.hisTrendData[0].date && stock.hisTrendData[0].date < stock.hqdate);
		// 352000 is 35.20, the 昨收 in the times-10000 scale.
		assertEquals(352000, stock.hisTrendData[0].getTrendData(240).now);	// the day before closed at 昨收
	}

	/** The views of the given class under v, in layout order. */
	private static <T extends View> List<T> views(View v, Class<T> c, List<T> out) {
		// Pre-order, depth first: a parent comes before its children.
		if (c.isInstance(v))
			out.add(c.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				views(((ViewGroup) v).getChildAt(i), c, out);
		return out;
	}

	/** 招商银行's page, switched to its K线 (120 day bars). */
	private StockInfo3Activity openKline() throws Exception {
		StockInfo3Activity page = search("600036", "招商银行");
		findText(root(page), "Ｋ线").performClick();
		bars(page, 120);
		return page;
	}

	/** Runs until the K-line view has taken n bars (on the reply's message), and returns them as the view has them. */
	private static List<tagLocalKLineData> bars(StockInfo3Activity page, int n) throws InterruptedException {
		// The view's line object is looked up once. mKData is read on every try, because the list
		// it points to may be replaced.
		Object line = ReflectionHelpers.getField(views(root(page), KLineView.class, new ArrayList<KLineView>()).get(0), "mKLine");
		return runUntil(() -> {
			List<tagLocalKLineData> k = ReflectionHelpers.getField(line, "mKData");
			return k.size() == n ? k : null;
		});
	}

	/** Q10: the K线 segment shows 120 day bars ending with today; 5分钟 gives today's 48 five-minute bars; 复权 offers the modes. */
	@Test
	public void klineShowsPeriodsAndExRightsModes() throws Exception {
		StockInfo3Activity page = openKline();
		final QLMobile app = mApp;
		tagLocalStockData stock = app.getCurrStockData();
		// Index 119 is the last of 120 bars, today's.
		assertEquals(356200, app.getKLineData(119).close);
		assertEquals(stock.hqdate, app.getKLineData(119).date);
		// Index 118 is the day before, closing at 35.20.
		assertEquals(352000, app.getKLineData(118).close);	// 昨收
		findText(root(page), "5分钟").performClick();
		List<tagLocalKLineData> five = bars(page, 48);
		// 48 bars are 240 minutes in steps of 5; the last is time 150000, 15:00:00.
		assertEquals(150000, five.get(47).time);
		assertEquals(356200, five.get(47).close);
		KLineView kline = views(root(page), KLineView.class, new ArrayList<KLineView>()).get(0);
		// the indicator button (after the 复权 and average-setting buttons, once laid out) -> MACD
		List<IButton> buttons = views(kline, IButton.class, new ArrayList<IButton>());
		// The indicator button is the last IButton.
		buttons.get(buttons.size() - 1).performClick();
		View techs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		waitForText(techs, "MACD");
		GridView grid = (GridView) techs.findViewById(R.id.gridview_dialog);
		grid.performItemClick(grid.getChildAt(1), 1, 1);	// VOL, MACD, KDJ, …
		assertEquals(PopupSwitchBtn.KLINE_MACD, kline.getTechType());
		// pan and zoom: a tap on the chart shows the bar's info with the ← → ＋ － buttons; ← steps to the bar before
		Object line = ReflectionHelpers.getField(kline, "mKLine");
		// x lies 3 pixels inside the right edge, on the last bar. DOWN then UP makes a tap.
		int y = ReflectionHelpers.getField(line, "mKlineTopY"), x = ((View) line).getWidth() - 3;
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			kline.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y + 5, 0));
		waitForText(kline, "→");
		findText(kline, "←").performClick();
		List<String> info = texts(kline);
		assertTrue(info.get(info.indexOf("月线") + 1).endsWith(" 14:55"));	// 12-11 14:55, the bar before 15:00
		// The app now holds the 5-minute bars, and 46 is the bar before 15:00. close / 10000.0
		// gives the shown price, for example 356200 gives 35.62.
		assertEquals(String.format("%.2f", app.getKLineData(46).close / 10000.0), info.get(info.indexOf("月线") + 5));
		assertEquals("[8734, 3122万]", info.subList(info.indexOf("月线") + 6, info.indexOf("月线") + 8).toString());	// 5 minutes' 手 and 金额 (about 8734 x 100 x 35.65)
		int width = ReflectionHelpers.getField(line, "m_iItemWidth");
		findText(kline, "＋").performClick();
		// ＋ widens each bar by 2 pixels.
		assertEquals(width + 2, (int) ReflectionHelpers.getField(line, "m_iItemWidth"));
		// 日线 again, then 复权 -> 前复权: bars before the 10-per-10 dividend 20 days back drop by 1.738
		findText(root(page), "日线").performClick();
		bars(page, 120);
		// One weight record: the single dividend.
		assertEquals(1, stock.weightData.size());
		// IButton 0 is 复权.
		views(kline, IButton.class, new ArrayList<IButton>()).get(0).performClick();
		View modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("[不除权, 除权, 前复权, 后复权]", waitForText(modes, "后复权").toString());
		ListView list = (ListView) modes.findViewById(R.id.poplist);
		list.performItemClick(list.getChildAt(2), 2, 2);
		List<tagLocalKLineData> shown = ReflectionHelpers.getField(line, "mKData");
		// 17380 is 1.738 in the times-10000 scale. The ex-date is bar 99 (119 − 20), so only bar
		// 98 and earlier are lowered.
		assertEquals(app.getKLineData(98).close - 17380, shown.get(98).close);	// the day before the ex-date
		assertEquals(app.getKLineData(99).close, shown.get(99).close);
	}

	/** S9: the K-line's average-line setting button opens KlineDialogSetting with the six periods; + and 确定 set the first to 6. */
	@Test
	public void klineSettingDialogChangesTheAverageLine() throws Exception {
		StockInfo3Activity page = openKline();
		KLineView kline = views(root(page), KLineView.class, new ArrayList<KLineView>()).get(0);
		// IButton 1 is the average-line setting.
		views(kline, IButton.class, new ArrayList<IButton>()).get(1).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		View v = dialog.getWindow().getDecorView();
		List<String> t = texts(v);
		assertEquals("[平均线1, -, 5, +, 平均线2, -, 10, +]", t.subList(t.indexOf("平均线1"), t.indexOf("平均线1") + 8).toString());
		// userKLINE is static and is changed in place. A clone is saved and copied back in
		// finally, so later tests in the same process see the defaults.
		int[] saved = QLMobile.userKLINE.clone();
		try {
			// The first "+" is 平均线1's, taking it from 5 to 6.
			findText(v, "+").performClick();
			findText(v, "确定").performClick();
			assertEquals(6, QLMobile.userKLINE[0]);
			assertTrue(!dialog.isShowing());
		} finally {
			System.arraycopy(saved, 0, QLMobile.userKLINE, 0, saved.length);
		}
	}

	/** The F10 / radar area of the page: its list of titles and the text beside it. */
	private static View newsArea(StockInfo3Activity page) {
		return root(page).findViewById(R.id.news_layout);
	}

	private static void tapRow(View area, int position) {
		// The position is passed as both position and id.
		ListView list = (ListView) area.findViewById(R.id.listview);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** Q11: Ｆ10 lists the stock's titles and shows the first; tapping a title shows its text, pulling up its next page. */
	@Test
	public void f10ShowsTitlesAndPages() throws Exception {
		StockInfo3Activity page = search("600036", "招商银行");
		findText(root(page), "Ｆ10").performClick();
		List<String> t = waitForText(newsArea(page), "招商银行股份有限公司");
		assertTrue(t.containsAll(Arrays.asList("公司概况", "财务摘要")));
		tapRow(newsArea(page), 1);
		waitForText(newsArea(page), "每股收益5.60元");
		// a text longer than one page (3900 bytes): pulling up at its end loads the next page
		tapRow(newsArea(page), 2);
		waitForText(newsArea(page), "一、行业地位");
		assertTrue(!texts(newsArea(page)).toString().contains("信息披露真实、准确、完整"));	// the end of the text
		ScrollView text = (ScrollView) newsArea(page).findViewById(R.id.sv_text);
		// Far past the end; ScrollView clamps the scroll to its bottom.
		text.scrollTo(0, 1 << 20);	// at the end
		// A pull up from 300 to 240 only shows the hint with the page count. The release after
		// pulling further loads page 2.
		for (int[] move : new int[][] {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 280}, {MotionEvent.ACTION_MOVE, 240}}) 
			text.dispatchTouchEvent(MotionEvent.obtain(0, 0, move[0], 10, move[1], 0));
		assertTrue(texts(newsArea(page)).contains("上拉加载更多内容 【第1页/共2页】"));
		for (int[] move : new int[][] {{MotionEvent.ACTION_MOVE, 230}, {MotionEvent.ACTION_UP, 230}}) 
			text.dispatchTouchEvent(MotionEvent.obtain(0, 0, move[0], 10, move[1], 0));
		waitForText(newsArea(page), "信息披露真实、准确、完整");
		// another stock from the page's search: the server's error frame for a stock without F10 leaves an empty list
		search("600000", "浦发银行");
		final View area = newsArea(page);
		t = runUntil(() -> texts(area).contains("暂无资讯信息") ? texts(area) : null);
		assertTrue(!t.contains("公司概况"));
		// Empty, not null: the error frame clears the earlier stock's titles.
		assertEquals(0, mApp.getF10TitleList().size());
	}

	/** Q12: 雷达 lists the stock's radar items, newest first, with the first one's content; tapping another reads its content (145/82). */
	@Test
	public void radarListsItemsAndReadsOne() throws Exception {
		StockInfo3Activity page = search("600036", "招商银行");
		findText(root(page), "雷达").performClick();
		List<String> t = waitForText(newsArea(page), "招商银行尾盘出现连续大单卖出。");
		// Newest first: the 大单卖出 item comes before 快速拉升.
		assertTrue(t.indexOf("大单卖出") < t.indexOf("快速拉升"));
		tapRow(newsArea(page), 1);
		waitForText(newsArea(page), "招商银行5分钟内涨幅超过1%。");
	}

	/** Q13: a Level-2 user (l2sh, hk=2) gets 十档, the deals with tick-by-tick (145/25), finance; an HK stock the broker queue (145/8);
	 * an index the index panel; a future 五档 and the futures panel. */
	@Test
	public void pricePanelsFollowTheMarketAndRights() throws Exception {
		// Saved before the first search starts the app, so the login uses this Level-2 user.
		mApp.saveUser("13800138000", "123456");
		StockInfo3Activity page = search("600036", "招商银行");
		View panels = root(page).findViewById(R.id.price_layout);
		List<String> t = waitForText(panels, "35.92");	// 卖十: 现价 + 10 档 × 0.03, down to 买十 35.35; 卖十 10 x 内盘的千分之二
		assertEquals("[35.92, 5520]", t.subList(t.indexOf("35.92"), t.indexOf("35.92") + 2).toString());
		// The last two texts are 买十's price and its volume.
		assertEquals("35.35", t.get(t.size() - 2));
		findText(panels, "明细").performClick();
		// 15:00:00 has to appear after the 逐笔成交 header and not in some other part of the panel.
		t = runUntil(() -> {
			List<String> x = texts(panels);
			return x.contains("逐笔成交") && x.subList(x.indexOf("逐笔成交"), x.size()).contains("15:00:00") ? x : null;
		});
		assertEquals("[15:00:00, 35.62, 1746↓]", t.subList(t.size() - 3, t.size()).toString());	// the last tick: a sell (the price fell to the close)
		findText(panels, "财务").performClick();
		t = texts(panels);
		// 委比 from the five levels, 量比 against the history days; 内盘 + 外盘 (手) make the volume 421000
		assertEquals("[-31.27%, 0.75]", t.subList(t.indexOf("14.98亿") + 3, t.indexOf("14.98亿") + 5).toString());
		assertEquals("[276008, 144992]", t.subList(t.indexOf("21050") + 2, t.indexOf("21050") + 4).toString());
		assertEquals(421000, Long.parseLong(t.get(t.indexOf("21050") + 2)) + Long.parseLong(t.get(t.indexOf("21050") + 3)));
		assertTrue(t.containsAll(Arrays.asList("252.2亿", "206.3亿", "5.60", "38.00", "3380亿")));
		// an HK stock: the brokers at each price step; tapping one names it
		search("00700", "腾讯控股");
		View queue = root(page).findViewById(R.id.queueView_hk);
		t = waitForText(queue, "1001");
		assertEquals("[4004, 1001, -1S, 3003]", t.subList(0, 4).toString());
		findText(queue, "1001").performClick();
		List<String> broker = runUntil(() -> {
			List<String> p = texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
			return p.contains("招银国际证券有限公司") ? p : null;
		});
		assertEquals("[(1001)招银国际, 招银国际证券有限公司]", broker.toString());
		// an index: the index panel with its market's rising / unchanged / falling stocks, as market.txt has them
		int[] counts = new int[3];
		// A relative path, so the test must run from the project root.
		for (String row : Files.readAllLines(Paths.get("stubs/data/market.txt"))) {
			String[] f = row.split("\\s+");	// stock 市场 代码 名称 类别 小数位 每手 昨收 今开 最高 最低 现价 …
			if (f[0].equals("stock") && f[1].equals("1") && !f[4].equals("1"))
				counts[1 - Integer.signum(Double.compare(Double.parseDouble(f[11]), Double.parseDouble(f[7])))]++;
		}
		search("000001", "上证指数");
		t = waitForText(root(page).findViewById(R.id.index_layout), "3258.91");
		// The panel's last three texts are those counts.
		assertEquals(Arrays.toString(counts), t.subList(t.size() - 3, t.size()).toString());
		// An index page hides the price panel.
		assertTrue(!root(page).findViewById(R.id.price_layout).isShown());
		// a 中金所 future: 五档 and the futures panel (持仓, 结算)
		search("IF2612", "沪深300期货");
		waitForText(panels, "3862.8");
		findText(panels, "期货").performClick();
		t = texts(panels);
		assertEquals("[152300, 3861.6, 149800, 3848.2]", t.subList(t.indexOf("152300"), t.indexOf("152300") + 4).toString());	// 持仓, 结算, 昨持, 昨结
		assertEquals("3860.4", t.get(t.indexOf("3846.0") + 1));	// 均价
	}

	/** Q14: opened from a row of the 沪深 ranking (涨幅 ↓), 下一个 and 上一个 walk that list, wrapping round at its ends. */
	@Test
	public void previousAndNextStockWalkTheList() throws Exception {
		mMain = QuoteListsTest.startLists();
		QuoteListsTest.openTab(mMain, "沪深");
		waitForText(mMain.contentViewLayout, "600036\n招商银行");
		// The row is tapped only once no dialog is showing.
		runUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing() ? true : null);
		((View) findText(mMain.contentViewLayout, "600036\n招商银行").getParent()).performClick();	// the row
		StockInfo3Activity page = runUntil(() -> mMain.activityManager.getCurrentActivity() instanceof StockInfo3Activity
			? (StockInfo3Activity) mMain.activityManager.getCurrentActivity() : null);
		View name = root(page).findViewById(R.id.name_panel);
		waitForText(name, "35.62");
		// The walk follows the 涨幅↓ list. Next from 招商银行 is 海康威视. Going up from 招商银行 reaches 宁德时代,
		// the first row, and one more step wraps round to the last row, 万科A.
		String[][] walk = {{"下一个", "海康威视", "30.45"}, {"上一个", "招商银行", "35.62"}, {"上一个", "宁德时代", "194.60"}, {"上一个", "万科A", "8.26"}};
		for (String[] step : walk) {
			Thread.sleep(800);	// the buttons ignore a second tap within 800 ms
			findText(name, step[0]).performClick();
			List<String> t = waitForText(name, step[2]);
			// The name panel's first text is the stock's name.
			assertEquals(step[1], t.get(0));
		}
	}

	/** M5: a stock added from its quote page (+) is listed in 自选; the row's radar icon reads its latest radar item (145/82). */
	@Test
	public void myStockRowReadsItsRadarItem() throws Exception {
		StockInfo3Activity page = search("600036", "招商银行");
		// + on the quote page adds the stock to 自选.
		root(page).findViewById(R.id.btn_add).performClick();
		QuoteListsTest.openTab(mMain, "自选");
		waitForText(mMain.contentViewLayout, "0.42\n1.19%");	// the row has its quote and radar node (145/12)
		View row = findText(mMain.contentViewLayout, "600036\n招商银行");
		while (!(row.getParent() instanceof ListView))
			row = (View) row.getParent();
		// Every image in the row that has a click listener is tapped; the radar icon is among
		// them.
		for (ImageView icon : views(row, ImageView.class, new ArrayList<ImageView>()))
			if (icon.hasOnClickListeners())
				icon.performClick();
		// Only an AlertDialog that is showing counts, so an older dialog is not taken for this
		// one.
		AlertDialog dialog = runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
			&& ShadowDialog.getLatestDialog().isShowing() ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
		assertEquals("招商银行尾盘出现连续大单卖出。", shadowOf(dialog).getMessage().toString());
		// The title keeps a leading space.
		assertEquals(" 大单卖出", shadowOf(dialog).getTitle().toString());
	}
}
