package obnonia.qlmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static obnonia.qlmobile.ui.AppHost.findText;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.texts;
import static obnonia.qlmobile.ui.AppHost.waitForText;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.stub.StandInServer;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.ui.AppHost;
import obnonia.qlmobile.ui.MainTabHost;

/** H1-H5 (港股), H6-H9 and H21 (美股), H10-H13 (沪港通): the trade menu's order pages against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HKTradeTest {
	private StandInServer mServer;
	private MainTabHost mMain;

	@Before
	public void login() throws Exception {
		TradeLoginTest.realSpinners(true);
		mServer = AppHost.startServer();
		((QLMobile) RuntimeEnvironment.getApplication()).saveUser("13800138000", "123456");
		mMain = AppHost.startMain();
		TradeLoginTest.loginToTrade(mMain, TradeLoginTest.openLogin(mMain));
	}

	@After
	public void stopServer() {
		AppHost.stop(mServer);
		TradeLoginTest.realSpinners(false);
	}

	/** The order page's window, if another host's (LegacyTradeHostTest) */
	static View sContent;

	/** The trade host's window (findViewById does not descend into a child activity's decor view) */
	static View content() {
		return sContent != null ? sContent : ((QLMobile) RuntimeEnvironment.getApplication()).mTradeTabHost_Trade.getWindow().getDecorView();
	}

	/** Taps the menu buttons with these captions (level 1, then level 2). */
	private void menu(String... captions) throws InterruptedException {
		for (String c : captions)
			runUntil(() -> findText(content(), c)).performClick();
	}

	static String text(int id) {
		return ((TextView) content().findViewById(id)).getText().toString();
	}

	/** Types a price; the page asks for the maximum a second later (a timer), so wait for that to pass */
	static void price(String p) throws InterruptedException {
		type(R.id.edit_trade_price, p);
		idle(1500);
	}

	static void type(int id, String s) throws InterruptedException {
		runUntil(() -> (EditText) content().findViewById(id)).setText(s);
	}

	/** Enters a code, waits for the stand-in's quote and the maximum, then the quantity (and a price unless null). */
	static void fill(String code, String name, String price, String qty) throws InterruptedException {
		QLMobile app = (QLMobile) RuntimeEnvironment.getApplication();
		app.mTradeStockList.clear();
		type(R.id.edit_code, code);
		waitForText(content(), name);
		// the quote server's answer (145/36) sets the price again; then the page asks for the maximum
		runUntil(() -> app.mTradeStockList.size() > 0 && !text(R.id.txt_usable_num).equals("0") ? true : null);
		idle(1500);
		if (price != null)
			price(price);
		type(R.id.edit_trade_amount, qty);
	}

	/** Runs the looper for ms of real time (the pages' timers are java.util.Timer, on the real clock). */
	static void idle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		runUntil(() -> System.currentTimeMillis() >= end ? true : null);
	}

	/** Taps 买入/卖出, confirms the order dialog and returns the stand-in's answer dialog. */
	static AlertDialog commit() throws InterruptedException {
		return TradeLoginTest.nextDialog(confirm());
	}

	/** Taps 买入/卖出/改单 and confirms the order dialog; returns that dialog. */
	static AlertDialog confirm() throws InterruptedException {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		content().findViewById(R.id.button_commit).performClick();
		AlertDialog confirm = TradeLoginTest.nextDialog(before);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return confirm;
	}

	/** Opens the holdings page (资产, 107) and waits until it shows row, e.g. "名称, 代码, 持仓, 可卖". */
	private String holdings(String row) throws InterruptedException {
		menu("资产");
		ListView lv = runUntil(() -> (ListView) content().findViewById(R.id.listview));
		int[] n = {0};
		return runUntil(() -> {	// the rows below the list's height show once it scrolls to the end
			if (++n[0] == 40)
				lv.setSelection(lv.getCount() - 1);
			return texts(content()).toString().contains(row) ? "" : null;
		});
	}

	/** H1: an HK buy at the ask (above 现价) fills; the holding grows by the quantity. */
	@Test
	public void hkBuyFillsAndTheHoldingGrows() throws Exception {
		fill("00700", "腾讯控股", null, "100");
		AlertDialog done = commit();
		assertEquals("委托已发送", shadowOf(done).getTitle().toString());
		assertTrue(shadowOf(done).getMessage().toString().startsWith("委托编号：1000"));
		holdings("腾讯控股, 00700, 400, 400");
	}

	/** Taps the list row that shows text (HVListView of holdings and order lists). */
	static void tapRow(String text) throws InterruptedException {
		ListView lv = runUntil(() -> (ListView) content().findViewById(R.id.listview));
		View row = runUntil(() -> findText(lv, text));
		int pos = lv.getPositionForView(row);
		lv.performItemClick(lv.getChildAt(pos - lv.getFirstVisiblePosition()), pos, pos);
	}

	/** Places an HK buy of 00700 that stays open (below 现价 325.400). */
	private void openBuy(String price) throws InterruptedException {
		fill("00700", "腾讯控股", price, "100");
		assertEquals("委托已发送", shadowOf(commit()).getTitle().toString());
	}

	/** H2: an HK sell at the bid fills; the holding shrinks. */
	@Test
	public void hkSellFillsAndTheHoldingShrinks() throws Exception {
		menu("卖出");
		fill("00700", "腾讯控股", "325.000", "100");
		assertEquals("300", text(R.id.txt_usable_num));	// 可卖数量
		assertEquals("委托已发送", shadowOf(commit()).getTitle().toString());
		holdings("腾讯控股, 00700, 200, 200");
	}

	/** H5: the holdings list; tapping the HK row opens 卖出 with its code and sellable quantity. */
	@Test
	public void hkHoldingTapOpensTheSellPage() throws Exception {
		holdings("腾讯控股, 00700, 300, 300, 310.500, 325.400, 97620.00, 4470.00");
		tapRow("00700");
		runUntil(() -> findText(content(), "卖出价格："));
		assertEquals("00700", text(R.id.edit_code));
		assertEquals("300", text(R.id.edit_trade_amount));
		waitForText(content(), "腾讯控股");
	}

	/** H3: an open buy is listed under 改单; tapping it opens 买入 in modify mode; a price above 现价 fills it. */
	@Test
	public void hkModifyAnOpenOrderFillsIt() throws Exception {
		openBuy("300.000");
		menu("改单");
		tapRow("300.000");
		runUntil(() -> findText(content(), "改  单"));
		assertEquals("00700", text(R.id.edit_code));
		assertEquals("100", text(R.id.edit_trade_amount));
		waitForText(content(), "腾讯控股");
		price("326.000");
		AlertDialog done = commit();
		assertEquals("改单成功", shadowOf(done).getTitle().toString());
		holdings("腾讯控股, 00700, 400, 400");
	}

	/** H1: a 竞价盘 order (no price; 可买数量 shows "-") is sent */
	@Test
	public void hkAuctionOrderIsSent() throws Exception {
		fill("00700", "腾讯控股", null, "100");
		((Spinner) content().findViewById(R.id.spinner_trade_type)).setSelection(2);	// 1,竞价盘 (HKTRADETYPE)
		runUntil(() -> text(R.id.txt_usable_num).equals("-") ? true : null);
		AlertDialog done = commit();
		assertEquals("委托已发送", shadowOf(done).getTitle().toString());
	}

	/** H4: an open buy is listed under 撤单; cancelling it empties the list and frees the cash. */
	@Test
	public void hkCancelAnOpenOrder() throws Exception {
		openBuy("300.000");
		menu("撤单");
		cancelRow("300.000");
	}

	/** The stand-in's rules: cash, lot size; the page's own checks: code and price. */
	@Test
	public void hkOrderErrors() throws Exception {
		fill("00700", "腾讯控股", "325.400", "1000000");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		content().findViewById(R.id.button_commit).performClick();
		AlertDialog confirm = TradeLoginTest.nextDialog(before);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("可用资金不足", shadowOf(TradeLoginTest.nextDialog(confirm)).getMessage().toString());

		type(R.id.edit_trade_amount, "150");
		content().findViewById(R.id.button_commit).performClick();
		confirm = TradeLoginTest.nextDialog(ShadowAlertDialog.getLatestAlertDialog());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("委托数量须为每手股数(100)的整数倍", shadowOf(TradeLoginTest.nextDialog(confirm)).getMessage().toString());

		price("0");
		content().findViewById(R.id.button_commit).performClick();
		assertEquals("价格不正确！", ShadowToast.getTextOfLatestToast());
		type(R.id.edit_code, "007");
		content().findViewById(R.id.button_commit).performClick();
		assertEquals("证券代码不正确！", ShadowToast.getTextOfLatestToast());
	}

	/** US and HGT pages: a code, then ENTER (US) or the full length (HGT); waits for the name and the maximum. */
	private void fillCode(String code, String name, boolean enter) throws InterruptedException {
		type(R.id.edit_code, code);
		if (enter) {
			EditText e = (EditText) content().findViewById(R.id.edit_code);
			e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		}
		waitForText(content(), name);
		settle();
	}

	/** Waits for the stand-in's quote (146/20 sets 买一) and the maximum the page then asks for a second later. */
	private void settle() throws InterruptedException {
		runUntil(() -> text(R.id.txt_trade_1_num).matches("[0-9.]+") && !text(R.id.txt_trade_1_num).equals("0") ? true : null);
		idle(1500);
	}

	/** Places an order on the current US/HGT page: price, quantity, 委托确认, answer dialog. */
	private AlertDialog order(String price, String qty) throws InterruptedException {
		price(price);
		type(R.id.edit_trade_amount, qty);
		AlertDialog done = commit();
		idle(1500);	// the page, reset after the order, asks for the maximum once more
		return done;
	}

	/** H6: a US buy at 现价 fills; H21: the look-up button opens Yahoo Finance with the code. */
	@Test
	public void usBuyFillsAndTheLookUpOpensTheBrowser() throws Exception {
		menu("美股", "买入");
		fillCode("AAPL", "苹果", true);
		assertEquals("美元", text(R.id.txt_money_type));
		AlertDialog done = order("191.45", "10");
		assertEquals("委托成功", shadowOf(done).getTitle().toString());
		holdings("苹果, AAPL, 60, 60");

		menu("美股", "买入");
		type(R.id.edit_code, "AAPL");
		content().findViewById(R.id.btn_search).performClick();
		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("http://finance.yahoo.com/q?s=AAPL", it.getData().toString());
	}

	/** H7: a US sell at 现价 fills; the holding shrinks. */
	@Test
	public void usSellFills() throws Exception {
		menu("美股", "卖出");
		fillCode("AAPL", "苹果", true);
		assertEquals("50", text(R.id.txt_usable_num));
		assertEquals("委托成功", shadowOf(order("191.45", "20")).getTitle().toString());
		holdings("苹果, AAPL, 30, 30");
	}

	/** H8 and H9: an open US buy is modified to a price that fills; another is cancelled. */
	@Test
	public void usModifyAndCancelOpenOrders() throws Exception {
		openOrder("美股", "AAPL", "苹果", true, "180.00", "10");
		modifyOpen("180.00", "AAPL", "192.00", true, "苹果, AAPL, 60, 60");
		openOrder("美股", "AAPL", "苹果", true, "170.00", "5");
		menu("撤单");
		cancelRow("170.00");
	}

	/** Places a buy on the market's 买入 page (US: the code is sent with ENTER) and checks 委托成功. */
	private void openOrder(String market, String code, String name, boolean us, String price, String qty) throws InterruptedException {
		menu(market, "买入");
		fillCode(code, name, us);
		assertEquals("委托成功", shadowOf(order(price, qty)).getTitle().toString());
	}

	/** 改单: taps the open order at open, gives it a price that fills, and waits for the holding row. */
	private void modifyOpen(String open, String code, String price, boolean us, String row) throws InterruptedException {
		menu("改单");
		tapRow(open);
		runUntil(() -> findText(content(), "改  单"));
		assertEquals(code, text(R.id.edit_code));
		if (us) {	// the US page asks no quote for a 4-letter code and shows no dialog for 146/31
			price(price);
			confirm();
			idle(1500);
		} else {
			settle();	// the page asks for the stock again
			price(price);
			assertEquals("改单成功", shadowOf(commit()).getTitle().toString());
		}
		holdings(row);
	}

	/** Cancels the open order whose row shows text and waits for the emptied list. */
	private void cancelRow(String text) throws InterruptedException {
		tapRow(text);
		AlertDialog ask = TradeLoginTest.nextDialog(null);
		assertEquals("撤单确认", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog sent = runUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != ask && "撤单请求已发送！".equals(String.valueOf(shadowOf(d).getMessage())) ? d : null;
		});
		sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForText(content(), "没有记录");
	}

	/** H10 and H11: 沪港通 buy of a Shanghai stock in CNY fills; the sell page offers the holding. */
	@Test
	public void hgtBuyThenSell() throws Exception {
		menu("沪港通", "买入");
		fillCode("600519", "贵州茅台", false);
		assertEquals("人民币", text(R.id.txt_money_type));
		assertEquals("委托成功", shadowOf(order("1690.20", "100")).getTitle().toString());
		holdings("贵州茅台, 600519, 200, 200");

		menu("沪港通", "卖出");
		fillCode("600519", "贵州茅台", false);
		assertEquals("200", text(R.id.txt_usable_num));
		assertEquals("委托成功", shadowOf(order("1690.20", "100")).getTitle().toString());
		holdings("贵州茅台, 600519, 100, 100");
	}

	/** H12 and H13: an open 沪港通 buy is modified to a price that fills; another is cancelled. */
	@Test
	public void hgtModifyAndCancelOpenOrders() throws Exception {
		openOrder("沪港通", "600519", "贵州茅台", false, "1600.00", "100");
		modifyOpen("1600.00", "600519", "1700.00", false, "贵州茅台, 600519, 200, 200");
		openOrder("沪港通", "600519", "贵州茅台", false, "1500.00", "100");
		menu("撤单");
		cancelRow("1500.00");
	}
}
