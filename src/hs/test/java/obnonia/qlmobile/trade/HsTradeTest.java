package obnonia.qlmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.texts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.stub.StandInServer;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.trade.ui.TradeTSActivity;
import obnonia.qlmobile.trade.ui.sh.SH_TradeQuick_Wnd;
import obnonia.qlmobile.ui.StockInfo3Activity;
import obnonia.qlmobile.ui.AppHost;
import obnonia.qlmobile.ui.MainTabHost;
import obnonia.qlmobile.ui.SMSActivity;
import obnonia.qlmobile.ui.SplashActivity;
import obnonia.qlmobile.view.sanban.SimpleHVListView;
import obnonia.qlmobile.view.sanban.UpDownView;

/** A-share trading in the A-share build: tab 6 (交易), trade login, the src/hs/assets/trade_server.ini menu. */
@RunWith(RobolectricTestRunner.class)
public class HsTradeTest {
	private StandInServer mServer;
	private MainTabHost mMain;
	private String mEcho;

	/**
	 * Each test gets a freshly started server and logs in as 880001, so order numbers restart and
	 * every test's first order is 10001.
	 */
	@Before
	public void loginToTrade() throws Exception {
		mServer = AppHost.startServer();
		mMain = startHs(mServer);
		mEcho = login(mMain, "880001", "111111");
	}

	@After
	public void stopServer() {
		stop(mServer);
	}

	/** Ends an A-share trade test: the app's connections, the stand-in, the spinners' host setting */
	static void stop(StandInServer server) {
		AppHost.stop(server);
		// This undoes the realSpinners(true) in startHs. Tests that start through startHs without
		// calling stop have to reset the spinner setting themselves.
		TradeLoginTest.realSpinners(false);
	}

	/** The A-share build's start: Splash, the SMS check (the stand-in's code for the phone), MainTabHost. */
	public static MainTabHost startHs(StandInServer server) throws InterruptedException {
		// This runs first, before any activity is built. stop() sets it back.
		TradeLoginTest.realSpinners(true);
		((QLMobile) RuntimeEnvironment.getApplication()).saveUser("13800138000", "123456");	// 实时港股, 无延时提示
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Splash starts SMSActivity on its own schedule, so the test polls for the intent. It then
		// builds SMSActivity from that intent.
		Intent it = runUntil(() -> shadowOf(splash).getNextStartedActivity());
		SMSActivity sms = Robolectric.buildActivity(SMSActivity.class, it).setup().get();
		((EditText) sms.findViewById(R.id.edit_sms_1)).setText("13800138000");
		sms.findViewById(R.id.btn_sms_1).performClick();
		((EditText) sms.findViewById(R.id.edit_sms_2)).setText(runUntil(() -> server.smsCode("13800138000")));
		sms.findViewById(R.id.btn_sms_qualify).performClick();
		runUntil(() -> sms.isFinishing() ? sms : null);
		// SMSActivity was built on its own, so its result is handed to Splash by hand.
		shadowOf(splash).receiveResult(it, shadowOf(sms).getResultCode(), shadowOf(sms).getResultIntent());
		return AppHost.openMain(splash);
	}

	/** Taps tab 6 and types the login popup's 4-digit captcha (read off its image, as the user does). */
	public static View openLogin(MainTabHost main) throws InterruptedException {
		View popup = TradeLoginTest.openLogin(main);
		// This takes the latest popup window as the login popup. Nothing may open another popup
		// between these two lines.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.findViewById(R.id.et_authCode)).setText((String) ReflectionHelpers.getField(p, "mCode"));
		return popup;
	}

	/** T1: tab 6, the login popup, then the info-echo dialog (信息回显), closed; the trade host shows [m_股票]. */
	public static String login(MainTabHost main, String user, String pwd) throws InterruptedException {
		AlertDialog echo = TradeLoginTest.login(openLogin(main), user, pwd);
		assertEquals("信息回显", shadowOf(echo).getTitle().toString());
		String text = ((TextView) echo.findViewById(R.id.txt_msg)).getText().toString();
		echo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// 转账 appears only in the trade host's menu, so seeing it means the login has finished.
		AppHost.waitForText(main.contentViewLayout, "转账");
		return text;
	}

	/** Taps the menu item with this caption (level 1, level 2 or list) */
	public static void menu(MainTabHost main, String caption) throws InterruptedException {
		runUntil(() -> AppHost.findText(main.contentViewLayout, caption)).performClick();
	}

	/** The trade host's window (a child activity's window: findViewById from MainTabHost stops at it) */
	static View content(MainTabHost main) {
		// The fields of the order screens live in this window, not under main.contentViewLayout.
		return ((QLMobile) main.getApplication()).mTradeTabHost_Trade.getWindow().getDecorView();
	}

	static TextView text(View v, int id) {
		return (TextView) v.findViewById(id);
	}

	/** The order screen of the menu item: types the code, waits for 146/20 (name, price) and 146/26 (maximum). */
	static View orderScreen(MainTabHost main, String item, String code, String name) throws InterruptedException {
		menu(main, item);
		View v = content(main);
		((EditText) v.findViewById(R.id.edit_code)).setText(code);
		AppHost.waitForText(v, name);
		// The maximum stays empty or "0" until the reply arrives. Once this returns,
		// txt_amount_max holds the server's figure.
		runUntil(() -> text(v, R.id.txt_amount_max).getText().length() > 0 && !"0".equals(text(v, R.id.txt_amount_max).getText().toString()) ? true : null);
		return v;
	}

	/** Types the quantity, taps the order button and returns the confirmation (委托确认) */
	static AlertDialog order(View v, String qty) throws InterruptedException {
		((EditText) v.findViewById(R.id.edit_trade_amount)).setText(qty);
		// nextDialog(before) waits for a dialog newer than this one. Without it, a dialog left
		// over from an earlier step would be taken as the confirmation.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		v.findViewById(R.id.button_commit).performClick();
		return TradeLoginTest.nextDialog(before);
	}

	/** Confirms and returns the reply dialog's message (委托已发送 with the entrust number, or the server's error) */
	static String confirm(AlertDialog confirm) throws InterruptedException {
		assertEquals("委托确认", shadowOf(confirm).getTitle().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog reply = TradeLoginTest.nextDialog(confirm);
		return shadowOf(reply).getMessage().toString();
	}

	/** The holdings screen (资金股份): the funds lines and the holdings rows (scrolled to the row expect) */
	static List<String> holdings(MainTabHost main, String expect) throws InterruptedException {
		menu(main, "资金股份");
		HVListView list = (HVListView) content(main).findViewById(R.id.listview);
		return runUntil(() -> {
			List<String> t = texts(content(main));
			if (!t.contains(expect))
				list.setSelection(list.getCount() - 1);
			// A funds line of "---" means the funds reply has not arrived yet.
			return t.contains(expect) && !row(t, "资金余额:", 2).contains("---") ? t : null;
		});
	}

	/** n texts from the one that is first */
	static String row(List<String> texts, String first, int n) {
		// first must be present with n - 1 texts after it. If it is missing, indexOf gives -1 and
		// subList throws IndexOutOfBoundsException.
		int i = texts.indexOf(first);
		return texts.subList(i, i + n).toString();
	}

	@Test
	public void loginShowsTheAccountEchoAndTheMenu() throws Exception {
		String shown = texts(mMain.contentViewLayout).toString();
		assertTrue(shown, shown.startsWith("[买卖, 市价, 查询, 转账, 其他, 设置, 买入, 卖出, 撤单, 资金股份"));
		assertTrue(mEcho, mEcho.startsWith("资金账号：880001\n客户姓名：张三\n"));
	}

	@Test
	public void buyAtALimitPriceFillsAndMovesCashAndPosition() throws Exception {
		View v = orderScreen(mMain, "买入", "600036", "招商银行");
		assertEquals("35.63", text(v, R.id.edit_trade_price).getText().toString());	// 卖一
		assertEquals("A000000001", text(v, R.id.txt_account).getText().toString());
		// 500000 / 35.63 = 14033.0, which rounds down to a multiple of 100, giving 14000.
		assertEquals("14000", text(v, R.id.txt_amount_max).getText().toString());	// 500000 元可买
		assertEquals("委托编号：10001", confirm(order(v, "1000")));
		List<String> shown = holdings(mMain, "招商银行");
		// The row shows 3000 because 2000 were held before this buy (compare the 2000 to sell in
		// holdingTapOpensTheSellPage).
		assertEquals("[招商银行, 600036, 3000, 3000]", row(shown, "招商银行", 4));
		// 1000 x 35.62 = 35620, and 35620 x 0.0003 = 10.686, which becomes 10.69. So 500000 -
		// 35620 - 10.69 = 464369.31.
		assertEquals("[资金余额:, 464369.31]", row(shown, "资金余额:", 2));	// 500000 - 1000 x 现价 35.62 - 费用 (上海 A 股的佣金 0.0003)
	}

	/** T13: tapping a holding opens 卖出 ([f_100] 跳转) with its code and its sellable quantity */
	@Test
	public void holdingTapOpensTheSellPage() throws Exception {
		holdings(mMain, "招商银行");
		HVListView list = (HVListView) content(mMain).findViewById(R.id.listview);
		// Row 0 is taken to be 招商银行's holding.
		list.performItemClick(null, 0, 0);
		View v = content(mMain);
		runUntil(() -> v.findViewById(R.id.Sell_Order) != null ? true : null);
		AppHost.waitForText(v, "招商银行");
		assertEquals("600036", text(v, R.id.edit_code).getText().toString());
		runUntil(() -> "2000".equals(text(v, R.id.txt_amount_max).getText().toString()) ? true : null);
		assertEquals("委托编号：10001", confirm(order(v, "2000")));
	}

	@Test
	public void sellAtALimitPrice() throws Exception {
		View v = orderScreen(mMain, "卖出", "000001", "平安银行");
		assertEquals("11.30", text(v, R.id.edit_trade_price).getText().toString());	// 买一
		assertEquals("5000", text(v, R.id.txt_amount_max).getText().toString());
		assertEquals("委托编号：10001", confirm(order(v, "2000")));
		// The 5000 held less the 2000 sold leaves 3000.
		assertEquals("[平安银行, 000001, 3000, 3000]", row(holdings(mMain, "平安银行"), "平安银行", 4));
	}

	@Test
	public void marketPriceBuyAndSell() throws Exception {
		// The 市价 level-1 item has to be selected before its 市价买入 and 市价卖出 items can be found.
		menu(mMain, "市价");
		View v = orderScreen(mMain, "市价买入", "000002", "万科A");
		AlertDialog c = order(v, "1000");
		assertTrue(shadowOf(c).getMessage().toString().contains("市价类别：对方最优价格"));
		assertEquals("委托编号：10001", confirm(c));
		v = orderScreen(mMain, "市价卖出", "600036", "招商银行");
		c = order(v, "2000");
		assertTrue(shadowOf(c).getMessage().toString().contains("市价类别：最优五档即时成交剩余撤销"));
		assertEquals("委托编号：10002", confirm(c));
		// 资金股份 sits under 买卖, so the 市价 menu has to be left first.
		menu(mMain, "买卖");
		List<String> rows = holdings(mMain, "万科A");
		assertEquals("[万科A, 000002, 1000, 1000]", row(rows, "万科A", 4));
		// Selling all 2000 held removes the 招商银行 row.
		assertFalse(rows.contains("招商银行"));
	}

	/** An open buy (10001: 1000 招商银行 at 30.00, below the price: cash frozen), then 撤单's list showing it */
	private HVListView openOrderInCancelList() throws InterruptedException {
		View v = orderScreen(mMain, "买入", "600036", "招商银行");
		((EditText) v.findViewById(R.id.edit_trade_price)).setText("30.00");
		assertEquals("委托编号：10001", confirm(order(v, "1000")));
		menu(mMain, "撤单");
		AppHost.waitForText(content(mMain), "10001");
		return (HVListView) content(mMain).findViewById(R.id.listview);
	}

	@Test
	public void cancelAnOpenOrder() throws Exception {
		HVListView lv = openOrderInCancelList();
		View list = content(mMain);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		lv.performItemClick(null, 0, 0);
		AlertDialog ask = TradeLoginTest.nextDialog(before);
		assertEquals("撤单确认", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog done = TradeLoginTest.nextDialog(ask);
		assertEquals("撤单请求已发送！", shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until row 10001 has gone from the list.
		runUntil(() -> texts(list).contains("10001") ? null : true);
		// The 30 x 1000 = 30000 frozen for the order is released, so the balance is 500000.00
		// again.
		assertTrue(holdings(mMain, "500000.00").contains("500000.00"));	// 解冻
	}

	/** Back to the 其他 list: an item replaces the list, and tapping the selected level-1 item again does nothing */
	static void other(MainTabHost main) throws InterruptedException {
		menu(main, "买卖");
		menu(main, "其他");
	}

	/**
	 * T9-T11: 其他 (list) → 权证行权 (mmlb 39), 可转债回售 (64), 可转债转股 (9), each an order of its kind; the exercise and the
	 * conversion give the underlying shares (market.txt's underlying rows), more than is held is refused
	 */
	@Test
	public void warrantExerciseAndConvertiblePutBackAndConversion() throws Exception {
		menu(mMain, "其他");
		String[][] jobs = {	// 菜单项, 代码, 名称, 最大数量 (持有的), 数量, 交易类别
			{"权证行权", "031007", "深发SFC2", "2000", "1000", "行权"},
			{"可转债回售", "128035", "大族转债", "100", "30", "回售"},
			{"可转债转股", "128035", "大族转债", "70", "70", "转股"}};
		for (int i = 0; i < jobs.length; i++) {
			// The first item is tapped on the 其他 list opened above. The later ones need other()
			// because each item replaces that list.
			if (i > 0)
				other(mMain);
			View v = orderScreen(mMain, jobs[i][0], jobs[i][1], jobs[i][2]);
			assertEquals(jobs[i][3], text(v, R.id.txt_amount_max).getText().toString());
			if (i == 0) {
				assertEquals("行权代码：", text(v, R.id.txt_code).getText().toString());
				// A refused order takes no order number, so the next order is still 10001.
				assertEquals("行权数量超过可用数量2000", confirm(order(v, "3000")));
			}
			AlertDialog c = order(v, jobs[i][4]);
			assertTrue(shadowOf(c).getMessage().toString().contains("交易类别：" + jobs[i][5]));
			// This concatenation gives the right number only while jobs has at most 9 rows.
			assertEquals("委托编号：1000" + (i + 1), confirm(c));
		}
		menu(mMain, "买卖");
		// The existing comment applies: 5000 + 1000 units x 1 share = 6000.
		assertEquals("[平安银行, 000001, 6000, 6000]", row(holdings(mMain, "平安银行"), "平安银行", 4));	// 5000 + 1000 份 x 1 股
		List<String> shown = holdings(mMain, "大族激光");
		assertEquals("[深发SFC2, 031007, 1000, 1000]", row(shown, "深发SFC2", 4));
		// 70 x 100 / 24.50 = 285.71, which truncates to 285.
		assertEquals("[大族激光, 002008, 285, 285]", row(shown, "大族激光", 4));	// 70 张 x 面值 100 / 转股价 24.50, 取整
		// 500000 - 1000 股 x 行权价 10.50 + 回售 30 x 108.90 - 费用 5 + 转股余额 70 x 100 - 285 x 24.50
		assertEquals("[资金余额:, 492779.50]", row(shown, "资金余额:", 2));
	}

	/** 首页's search opens 招商银行's quote page; taps 卖一 (35.65) of its ten-level panel */
	public static StockInfo3Activity tapSell1(MainTabHost main) throws InterruptedException {
		main.setCurrentTabByMenuId(1);
		main.activityManager.getCurrentActivity().getWindow().getDecorView().findViewById(R.id.btn_search).performClick();
		View popup = ((QLMobile) main.getApplication()).popupSearch.getContentView();
		View digits = popup.findViewById(R.id.tablelayout_number);
		for (char c : "600036".toCharArray())
			AppHost.findText(digits, "" + c).performClick();
		AppHost.waitForText(popup, "招商银行");
		ListView list = (ListView) popup.findViewById(R.id.listview);
		list.performItemClick(list.getChildAt(0), 0, 0);
		StockInfo3Activity page = runUntil(() -> main.activityManager.getCurrentActivity() instanceof StockInfo3Activity
			? (StockInfo3Activity) main.activityManager.getCurrentActivity() : null);
		// The price text appears only after the quote reply, so it is polled for.
		View sell1 = runUntil(() -> AppHost.findText(page.getWindow().getDecorView(), "35.65"));	// 十档: 卖一
		((View) sell1.getParent()).performClick();
		return page;
	}

	/** T12: 首页's search opens 招商银行's quote page; tapping 卖一 of its ten-level panel opens the quick-buy window (闪电买入) at that price,
	 *  买一 the quick sell (闪电卖出) */
	@Test
	public void quickBuyFromTheQuotePage() throws Exception {
		StockInfo3Activity page = tapSell1(mMain);
		PopupWindow quick = runUntil(() -> {
			PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// The latest popup may still be an earlier one, so the test waits for the quick window
			// to be showing.
			return w instanceof SH_TradeQuick_Wnd && w.isShowing() ? w : null;
		});
		View v = quick.getContentView();
		AppHost.waitForText(v, "招商银行");
		assertEquals("600036", text(v, R.id.edit_code).getText().toString());
		assertEquals("35.65", text(v, R.id.edit_trade_price).getText().toString());
		runUntil(() -> "14000".equals(text(v, R.id.txt_amount_max).getText().toString()) ? true : null);	// 146/26
		AlertDialog c = order(v, "100");
		assertEquals("委托编号：10001", confirm(c));
		// A sent order closes the quick window.
		assertFalse(quick.isShowing());
		// 买一 opens it on 闪电卖出: the confirmation and the order are a sell
		((View) AppHost.findText(page.getWindow().getDecorView(), "35.59").getParent()).performClick();
		// The same popup reopens, so v still refers to its content. The wait is for the price to
		// change to 买一.
		runUntil(() -> quick.isShowing() && "35.59".equals(text(v, R.id.edit_trade_price).getText().toString()) ? true : null);
		c = order(v, "100");
		assertTrue(shadowOf(c).getMessage().toString().contains("交易类别：卖出"));
		assertEquals("委托编号：10002", confirm(c));
	}

	/** T26: buying a risk-warning stock (146/19) leads to 开通权限 (TradeTSActivity): the risk text, 146/21, 146/22; then the order goes */
	@Test
	public void riskWarningStockNeedsTheAgreementFirst() throws Exception {
		View v = orderScreen(mMain, "买入", "200057", "*ST大化B");
		AlertDialog c = order(v, "1000");
		// For this stock, confirming brings up the agreement question instead of the reply.
		c.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog ask = TradeLoginTest.nextDialog(c);
		assertEquals("买卖风险警示证券须先签署风险揭示书，是否现在开通？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent it = runUntil(() -> shadowOf(mMain).getNextStartedActivity());
		assertEquals(6, it.getIntExtra("xysy", 0));
		TradeTSActivity ts = Robolectric.buildActivity(TradeTSActivity.class, it).setup().get();
		View page = ts.getWindow().getDecorView();
		AppHost.waitForText(page, "A000000001");
		((Spinner) page.findViewById(R.id.spinner_2)).setSelection(1);	// 深市股东账号
		AppHost.waitForText(page, "0000000001");
		assertEquals("未开通", text(page, R.id.text_3).getText().toString());
		assertTrue(text(page, R.id.txt_msg).getText().toString().startsWith("深圳证券交易所风险警示股票交易风险揭示书"));
		// 确定 stays disabled until the agreement checkbox is ticked.
		assertFalse(page.findViewById(R.id.button_commit).isEnabled());
		((CheckBox) page.findViewById(R.id.checkbox)).setChecked(true);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		page.findViewById(R.id.button_commit).performClick();
		AlertDialog sure = TradeLoginTest.nextDialog(before);
		assertEquals("您确认要开通风险警示交易协议吗?", shadowOf(sure).getMessage().toString());
		sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog done = TradeLoginTest.nextDialog(sure);
		assertEquals("0000000001已开通风险警示交易权限", shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();	// 146/21 again: the list starts at 沪市
		runUntil(() -> ((Spinner) page.findViewById(R.id.spinner_2)).getCount() == 2 ? true : null);
		((Spinner) page.findViewById(R.id.spinner_2)).setSelection(1);
		AppHost.waitForText(page, "已开通");
		// The first order was never sent, so this order still gets 10001.
		ts.finish();
		v = orderScreen(mMain, "买入", "200057", "*ST大化B");
		assertEquals("委托编号：10001", confirm(order(v, "1000")));
	}

	/** The order screen's own checks (price, quantity) and the stand-in's (cash): nothing is sent until they pass */
	@Test
	public void orderNeedsPriceQuantityAndCash() throws Exception {
		View v = orderScreen(mMain, "买入", "600036", "招商银行");
		((EditText) v.findViewById(R.id.edit_trade_price)).setText("");
		v.findViewById(R.id.button_commit).performClick();
		assertEquals("价格不正确！", TradeLoginTest.toastText());
		// The toast has to close before the next click. Otherwise toastText could read the old
		// toast.
		closeToast();
		((EditText) v.findViewById(R.id.edit_trade_price)).setText("35.63");
		v.findViewById(R.id.button_commit).performClick();
		assertEquals("数量不正确！", TradeLoginTest.toastText());
		closeToast();
		// 20000 is more than the 14000 that can be bought. The refusal takes no order number, so
		// the next order is 10001.
		assertEquals("可用资金不足", confirm(order(v, "20000")));	// 可买 14000
		assertEquals("委托编号：10001", confirm(order(v, "100")));
	}

	private static void closeToast() throws InterruptedException {
		AlertDialog toast = ShadowAlertDialog.getLatestAlertDialog();
		runUntil(() -> toast.isShowing() ? null : true);	// CustomToast closes itself after 1.5 s
	}

	/** Cancelling an order that is no longer open (cancelled already, list not yet refreshed) gets the server's refusal */
	@Test
	public void cancellingAnOrderThatIsNoLongerOpenIsRefused() throws Exception {
		HVListView lv = openOrderInCancelList();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// The list is not refreshed between the two taps, so the second tap cancels the same order
		// again.
		for (String reply : new String[] {"撤单请求已发送！", "委托10001已成交或已撤销"}) {
			lv.performItemClick(null, 0, 0);
			AlertDialog ask = TradeLoginTest.nextDialog(before);
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// before moves forward each round, so each nextDialog waits for a dialog newer than
			// the last reply.
			before = TradeLoginTest.nextDialog(ask);
			assertEquals(reply, shadowOf(before).getMessage().toString());
		}
	}

	/** 其他 → 成交确认: the 三板 declarations (146/103); tapping 王五's 定价卖出 fills its code, 约定号 and 席位, then the quote and maximum (146/20, 26) */
	private View sanbanConfirmation() throws InterruptedException {
		menu(mMain, "其他");
		menu(mMain, "成交确认");
		View v = content(mMain);
		SimpleHVListView list = (SimpleHVListView) v.findViewById(R.id.HV_ListView_YXSB);
		// The rows are tapped only once all three declarations have arrived.
		runUntil(() -> list.getTotalRows() == 3 ? true : null);
		((ViewGroup) list.findViewById(R.id.tableContentLeft)).getChildAt(0).performClick();
		assertEquals("100001", text(v, R.id.simple_text_ydxh).getText().toString());
		assertEquals("700001", text(v, R.id.simple_text_dsxw).getText().toString());
		AppHost.waitForText(v, "星河电子");
		// 500000 / 5.30 = 94339.6, which rounds down to a multiple of 100, giving 94300.
		runUntil(() -> "94300".equals(text(v, R.id.tv_max).getText().toString()) ? true : null);	// 146/26 at the declaration's 5.30
		assertEquals("5.30", ((UpDownView) v.findViewById(R.id.simple_text_3)).getText());	// not 卖一 5.26 (146/20)
		return v;
	}

	/** Types price and quantity, taps the order button and confirms (交易类别 kind): the reply dialog's message */
	private static String sanbanOrder(View v, String kind, String price, String qty) throws InterruptedException {
		((UpDownView) v.findViewById(R.id.simple_text_3)).setText(price);
		((UpDownView) v.findViewById(R.id.simple_text_4)).setText(qty);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		v.findViewById(R.id.btn_commit).performClick();
		AlertDialog c = TradeLoginTest.nextDialog(before);
		assertTrue(shadowOf(c).getMessage().toString().contains("交易类别：" + kind));
		c.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return shadowOf(TradeLoginTest.nextDialog(c)).getMessage().toString();
	}

	/** T25: the confirmation at the declaration's price (146/100) buys from it: the holding, and the declaration's rest in 三板行情 */
	@Test
	public void sanbanTradeConfirmationBuysAFixedPriceDeclaration() throws Exception {
		assertEquals("操作成功！ 委托编号: 10001", sanbanOrder(sanbanConfirmation(), "成交确认买入", "5.30", "1000"));
		other(mMain);
		menu(mMain, "三板行情");
		AppHost.waitForText(content(mMain), "19000");	// 20000 - 1000
		menu(mMain, "买卖");
		assertEquals("[星河电子, 430188, 1000, 1000]", row(holdings(mMain, "星河电子"), "星河电子", 4));
	}

	/** 三板: the screen wants a code; the stand-in wants the declaration's price and at most its quantity */
	@Test
	public void sanbanConfirmationNeedsACodeAndTheDeclarationsTerms() throws Exception {
		View v = sanbanConfirmation();
		assertEquals("成交确认价格须与定价申报价格5.30一致", sanbanOrder(v, "成交确认买入", "5.26", "1000"));
		assertEquals("成交确认数量超过定价申报的剩余数量20000", sanbanOrder(v, "成交确认买入", "5.30", "30000"));
		// Reset clears the code, so the commit is refused on the screen and no order is sent.
		v.findViewById(R.id.btn_reset).performClick();
		v.findViewById(R.id.btn_commit).performClick();
		assertEquals("请输入股票代码！", TradeLoginTest.toastText());
		closeToast();
	}

	/** T25: a 定价买入 below the declarations (146/100) is listed in 三板行情 (146/103) and cancelled from 申报撤单 (146/102, 101) */
	@Test
	public void sanbanFixedPriceBidIsListedAndCancelled() throws Exception {
		menu(mMain, "其他");
		menu(mMain, "定价委托");
		View v = content(mMain);
		((EditText) v.findViewById(R.id.simple_text_1)).setText("430188");
		runUntil(() -> "95000".equals(text(v, R.id.tv_max).getText().toString()) ? true : null);
		assertEquals("操作成功！ 委托编号: 10001", sanbanOrder(v, "定价买入", "5.00", "1000"));
		other(mMain);
		menu(mMain, "三板行情");
		AppHost.waitForText(content(mMain), "10001");
		other(mMain);
		menu(mMain, "申报撤单");
		View w = content(mMain);
		// The bid shows 已报 before it is cancelled and 已撤 after.
		AppHost.waitForText(w, "已报");
		((ViewGroup) w.findViewById(R.id.HV_ListView_CD).findViewById(R.id.tableContentLeft)).getChildAt(0).performClick();
		w.findViewById(R.id.btn_cd).performClick();
		AppHost.waitForText(w, "已撤");
		assertEquals("已撤单成功！", TradeLoginTest.toastText());
		closeToast();
	}
}
