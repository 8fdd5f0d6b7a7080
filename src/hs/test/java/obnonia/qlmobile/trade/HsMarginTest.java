package obnonia.qlmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.texts;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.stub.StandInServer;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.trade.ui.TradeQueryActivity_Base;
import obnonia.qlmobile.ui.AppHost;
import obnonia.qlmobile.ui.MainTabHost;

/** 融资融券 in the A-share build: tab 6, trade login as 融资融券 (attribute 5), TradeTabHost_RZRQ's [m_融资融券] menu. */
@RunWith(RobolectricTestRunner.class)
public class HsMarginTest {
	private StandInServer mServer;
	private MainTabHost mMain;

	@Before
	public void start() throws Exception {
		TradeLoginTest.realSpinners(true);
		mServer = AppHost.startServer();
		mMain = HsTradeTest.startHs(mServer);
	}

	@After
	public void stopServer() {
		AppHost.stop(mServer);
		TradeLoginTest.realSpinners(false);
	}

	/** The login popup with 帐号属性 融资融券 (attribute 5) chosen; returns the next dialog */
	AlertDialog login(String user, String pwd) throws InterruptedException {
		View popup = HsTradeTest.openLogin(mMain);
		((Spinner) popup.findViewById(R.id.spinner_account_attribute)).setSelection(1);
		runUntil(() -> ((QLMobile) mMain.getApplication()).mCur_AccountAtt.value == 5 ? true : null);	// 选中于下次布局
		return TradeLoginTest.login(popup, user, pwd);
	}

	/** The credit account's login: the info echo, closed; the margin host shows [m_融资融券] */
	void loginCredit() throws InterruptedException {
		AlertDialog echo = login("880005", "555555");
		assertEquals("信息回显", shadowOf(echo).getTitle().toString());
		echo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.waitForText(mMain.contentViewLayout, "信用交易");
		AppHost.waitForText(content(), "万科A");	// 融资买入's side list: 标的证券 (146/112)
	}

	/** The margin host's window */
	View content() {
		return ((QLMobile) mMain.getApplication()).mTradeTabHost_RZRQ.getWindow().getDecorView();
	}

	/** The order screen of the menu item: types the code, waits for the name and the maximum (146/26) */
	View orderScreen(String item, String code, String name) throws InterruptedException {
		HsTradeTest.menu(mMain, item);
		View v = content();
		((EditText) v.findViewById(R.id.edit_code)).setText(code);
		AppHost.waitForText(v, name);
		runUntil(() -> HsTradeTest.text(v, R.id.txt_amount_max).getText().length() > 0 && !"0".equals(HsTradeTest.text(v, R.id.txt_amount_max).getText().toString()) ? true : null);
		return v;
	}

	/** Orders qty on the item's screen and returns the reply (委托编号 or the server's error) */
	String trade(String item, String code, String name, String qty) throws InterruptedException {
		return HsTradeTest.confirm(HsTradeTest.order(orderScreen(item, code, name), qty));
	}

	/** 两融查询's list item (the list comes back by another level-1 item): the query page's texts once it shows expect */
	List<String> query(String item, String expect) throws InterruptedException {
		HsTradeTest.menu(mMain, "信用交易");
		HsTradeTest.menu(mMain, "两融查询");
		HsTradeTest.menu(mMain, item);
		return runUntil(() -> {
			List<String> t = texts(content());
			return t.contains(expect) ? t : null;
		});
	}

	/** 还款还券: its first page, 信用资产 (146/2, 146/10), loads before another item is tapped (its replies would go to that item) */
	void repayMenu() throws InterruptedException {
		HsTradeTest.menu(mMain, "还款还券");
		runUntil(() -> {
			List<String> t = texts(content());
			return t.contains("资金余额:") && !HsTradeTest.row(t, "资金余额:", 2).contains("---") && !t.contains("正在加载……") ? true : null;
		});
	}

	/** 担保品: its first page, 担保品买入 with its list (146/111), loads before another item is tapped */
	void collateralMenu() throws InterruptedException {
		HsTradeTest.menu(mMain, "担保品");
		AppHost.waitForText(content(), "0.70");
	}

	/** Taps the button that opens a selection list (TradeQueryActivity_Base), waits for expect and picks row i */
	List<String> pick(View button, String expect, int i) throws InterruptedException {
		button.performClick();
		Intent it = runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Activity list = Robolectric.buildActivity(TradeQueryActivity_Base.class, it).setup().get();
		List<String> shown = AppHost.waitForText(list.getWindow().getDecorView(), expect);
		((HVListView) list.findViewById(R.id.listview)).performItemClick(null, i, 0);
		assertTrue(list.isFinishing());
		return shown;
	}

	/** Confirms the dialog (委托确认 or 撤单确认) and returns the reply dialog */
	AlertDialog confirmed(AlertDialog ask) throws InterruptedException {
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return TradeLoginTest.nextDialog(ask);
	}

	/** Taps the page's commit button and returns the dialog it opens */
	AlertDialog commit(View v) throws InterruptedException {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		v.findViewById(R.id.button_commit).performClick();
		return TradeLoginTest.nextDialog(before);
	}

	String text(View v, int id) {
		return HsTradeTest.text(v, id).getText().toString();
	}

	@Test
	public void creditLoginOpensTheMarginMenu() throws Exception {
		loginCredit();
		String shown = texts(mMain.contentViewLayout).toString();
		assertTrue(shown, shown.startsWith("[信用交易, 担保品, 还款还券, 两融查询, 市价, 设置, 融资买入, 融券卖出, 买券还券, 卖券还款"));
	}

	@Test
	public void wrongAttributeGetsTheServerError() throws Exception {
		assertEquals("该帐号不是信用帐号", shadowOf(login("880001", "111111")).getMessage().toString());
	}

	/** R10: 信用资产 shows the credit account's funds and holdings */
	@Test
	public void creditAssetsShowFundsAndHoldings() throws Exception {
		loginCredit();
		repayMenu();	// 信用资产
		List<String> shown = runUntil(() -> {
			List<String> t = texts(content());
			return t.contains("招商银行") && t.contains("300000.00") ? t : null;
		});
		assertEquals("[招商银行, 600036, 1000, 1000]", HsTradeTest.row(shown, "招商银行", 4));
		assertEquals("[资金余额:, 300000.00]", HsTradeTest.row(shown, "资金余额:", 2));
	}

	/** R2, R3: 融券卖出 adds a short debt (融券负债); 买券还券 buys the shares back and returns them, which clears it; 负债流水 shows both */
	@Test
	public void shortSellThenBuyToRepayTheStock() throws Exception {
		loginCredit();
		assertEquals("委托编号：10001", trade("融券卖出", "000002", "万科A", "1000"));
		assertEquals("[万科A, 000002, 1, 1000, 0, 1000]", HsTradeTest.row(query("融券负债", "万科A"), "万科A", 6));
		HsTradeTest.menu(mMain, "信用交易");
		View v = orderScreen("买券还券", "000002", "万科A");
		assertEquals("1000", HsTradeTest.text(v, R.id.txt_amount_max).getText().toString());	// 负债的数量
		assertEquals("还券数量超过融券负债", HsTradeTest.confirm(HsTradeTest.order(v, "2000")));
		HsTradeTest.menu(mMain, "买券还券");
		assertEquals("委托编号：10002", trade("买券还券", "000002", "万科A", "1000"));
		assertTrue(query("融券负债", "证券名称").indexOf("万科A") < 0);
		assertEquals("[万科A, 000002, 1, 1000, 1000, 8260.00]", HsTradeTest.row(query("已平仓合约", "万科A"), "万科A", 6));	// 合约金额: 1000 股 x 8.26
		List<String> flow = query("负债流水", "还券");	// 发生数量与发生金额 (数量 x 现价 8.26)
		assertEquals("[万科A, 000002, 融券卖出, 1000, 8260.00]", HsTradeTest.row(flow, "万科A", 5));
		assertEquals("[还券, 1000, 8260.00]", HsTradeTest.row(flow, "还券", 3));
	}

	/** R1: 融资买入 at a limit (2000) and at market price (2016): each fills and adds a financing debt (融资负债) */
	@Test
	public void marginBuyAtALimitAndAtMarketPriceAddsFinancingDebts() throws Exception {
		loginCredit();
		View v = orderScreen("融资买入", "600036", "招商银行");
		assertEquals("13800", HsTradeTest.text(v, R.id.txt_amount_max).getText().toString());	// 融资额度 500000
		assertEquals("委托编号：10001", HsTradeTest.confirm(HsTradeTest.order(v, "1000")));
		HsTradeTest.menu(mMain, "市价");
		assertEquals("委托编号：10002", trade("市价融资买入", "000001", "平安银行", "2000"));
		List<String> shown = query("融资负债", "平安银行");
		assertEquals("[招商银行, 600036, 1, 35630.69, 0.00, 35630.69]", HsTradeTest.row(shown, "招商银行", 6));	// 1000 股 x 现价 + 佣金 (上海 A 股 0.0003)
		assertEquals("[平安银行, 000001, 2, 22606.78, 0.00, 22606.78]", HsTradeTest.row(shown, "平安银行", 6));	// 2000 股 x 11.30 + 佣金 (深圳 A 股 0.0003)
	}

	/** R4 and 资产负债 (R13): 卖券还款 sells shares and repays the financing debt with the money */
	@Test
	public void sellToRepayCashLowersTheFinancingDebt() throws Exception {
		loginCredit();
		assertEquals("委托编号：10001", trade("融资买入", "000001", "平安银行", "2000"));
		HsTradeTest.menu(mMain, "卖券还款");
		View v = orderScreen("卖券还款", "000001", "平安银行");
		assertEquals("5000", HsTradeTest.text(v, R.id.txt_amount_max).getText().toString());
		assertEquals("委托编号：10002", HsTradeTest.confirm(HsTradeTest.order(v, "1000")));
		assertEquals("[平安银行, 000001, 1, 22606.78, 11295.00, 11311.78]", HsTradeTest.row(query("融资负债", "平安银行"), "平安银行", 6));	// 卖得 11300 - 佣金 5 还款
		List<String> shown = query("资产负债", "11311.78");
		assertEquals("[380820.00, 300000.00, 11311.78, 0.00, 11311.78, 3366.58%]", shown.subList(12, 18).toString());	// 300000 + 4000 股 x 11.30 + 1000 股 x 35.62
	}

	/** R8, R9: 担保品买入 (mmlb 186) and 担保品卖出 (187) trade the credit account's own cash and shares */
	@Test
	public void collateralBuyAndSell() throws Exception {
		loginCredit();
		HsTradeTest.menu(mMain, "担保品");
		assertEquals("委托编号：10001", trade("担保品买入", "000002", "万科A", "1000"));
		HsTradeTest.menu(mMain, "担保品卖出");
		View v = orderScreen("担保品卖出", "600036", "招商银行");
		assertEquals("1000", HsTradeTest.text(v, R.id.txt_amount_max).getText().toString());
		assertEquals("委托编号：10002", HsTradeTest.confirm(HsTradeTest.order(v, "1000")));
		repayMenu();
		List<String> shown = runUntil(() -> {
			List<String> t = texts(content());
			return t.contains("万科A") ? t : null;
		});
		assertEquals("[万科A, 000002, 1000, 1000]", HsTradeTest.row(shown, "万科A", 4));
		assertTrue(shown.toString(), !shown.contains("招商银行"));
	}

	/** R7 and 当日委托/成交 (R13): an open 担保品买入 is cancelled from 撤单 (146/7, 146/28) */
	@Test
	public void cancelAMarginOrder() throws Exception {
		loginCredit();
		HsTradeTest.menu(mMain, "担保品");
		View v = orderScreen("担保品买入", "600036", "招商银行");
		((EditText) v.findViewById(R.id.edit_trade_price)).setText("30.00");	// 低于现价: 挂单
		assertEquals("委托编号：10001", HsTradeTest.confirm(HsTradeTest.order(v, "1000")));
		repayMenu();
		HsTradeTest.menu(mMain, "撤单");
		View list = content();
		AppHost.waitForText(list, "10001");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		((HVListView) list.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		AlertDialog ask = TradeLoginTest.nextDialog(before);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog done = TradeLoginTest.nextDialog(ask);
		assertEquals("撤单请求已发送！", shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runUntil(() -> texts(list).contains("10001") ? null : true);
		assertEquals("[招商银行, 600036, 30.00, 1000, 已撤, 10001]", HsTradeTest.row(query("当日委托", "已撤"), "招商银行", 6));
	}

	/** R5: 直接还款 repays the financing contract chosen from 融资明细 (146/124) with cash (146/131); 资产负债 and 负债流水 read it back */
	@Test
	public void directCashRepaymentOfAChosenContract() throws Exception {
		loginCredit();
		assertEquals("委托编号：10001", trade("融资买入", "000001", "平安银行", "2000"));
		repayMenu();
		HsTradeTest.menu(mMain, "直接还款");
		View v = content();
		runUntil(() -> "22606.78".equals(text(v, R.id.txt_fzzje_num)) ? true : null);	// 146/115 总负债
		assertEquals("300000.00", text(v, R.id.txt_kyzj_num));	// 融资买入以借款付
		List<String> shown = pick(v.findViewById(R.id.btn_more_no), "平安银行", 0);
		assertEquals("[平安银行, 000001, 1, 22606.78]", HsTradeTest.row(shown, "平安银行", 4));
		runUntil(() -> "22606.78".equals(text(v, R.id.txt_fzje_num)) ? true : null);	// 合约 1 的负债金额
		assertEquals("1", text(v, R.id.edit_no));
		assertEquals("22606.78", text(v, R.id.edit_trade_price));	// 负债金额 + 利息
		((EditText) v.findViewById(R.id.edit_trade_price)).setText("10000");
		AlertDialog ask = commit(v);
		assertTrue(shadowOf(ask).getMessage().toString().contains("还款方式：按笔还\n流水编号：1\n还款金额：10000"));
		assertEquals("还款成功，还款金额10000.00元", shadowOf(confirmed(ask)).getMessage().toString());
		runUntil(() -> "12606.78".equals(text(v, R.id.txt_fzzje_num)) ? true : null);
		assertEquals("290000.00", text(v, R.id.txt_kyzj_num));
		assertEquals("[平安银行, 000001, 1, 22606.78, 10000.00, 12606.78]", HsTradeTest.row(query("融资负债", "平安银行"), "平安银行", 6));
		shown = query("负债流水", "还款");
		assertEquals("[平安银行, 000001, 融资买入, 22606.78]", HsTradeTest.row(shown, "平安银行", 4));
		assertEquals("[还款, 10000.00]", HsTradeTest.row(shown, "还款", 2));
	}

	/** R5's rules: the screen refuses an empty amount (价格不正确); without a financing debt the server refuses the repayment */
	@Test
	public void directCashRepaymentNeedsAnAmountAndADebt() throws Exception {
		loginCredit();
		repayMenu();
		HsTradeTest.menu(mMain, "直接还款");
		View v = content();
		runUntil(() -> "0.00".equals(text(v, R.id.txt_fzzje_num)) ? true : null);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		v.findViewById(R.id.button_commit).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != before);
		assertEquals("价格不正确！", TradeLoginTest.toastText());
		((EditText) v.findViewById(R.id.edit_trade_price)).setText("1000");
		assertEquals("没有可还的融资负债", shadowOf(confirmed(commit(v))).getMessage().toString());
	}

	/** R6: 直接还券 returns held shares against the short debt (146/26 kind 53, 146/132); more than the debt is refused */
	@Test
	public void directStockReturnLowersTheShortDebt() throws Exception {
		loginCredit();
		HsTradeTest.menu(mMain, "担保品");
		assertEquals("委托编号：10001", trade("担保品买入", "000002", "万科A", "1000"));
		HsTradeTest.menu(mMain, "信用交易");
		assertEquals("委托编号：10002", trade("融券卖出", "000002", "万科A", "1000"));
		repayMenu();
		View v = orderScreen("直接还券", "000002", "万科A");
		assertEquals("1000", text(v, R.id.txt_amount_max));
		assertEquals("1000", text(v, R.id.txt_fzsl_num));	// 股票负债
		assertEquals("还券数量超过融券负债", HsTradeTest.confirm(HsTradeTest.order(v, "2000")));
		((EditText) v.findViewById(R.id.edit_code)).setText("000002");
		runUntil(() -> "万科A".equals(text(v, R.id.txt_name)) ? true : null);	// the quote (146/20): market and name; the list already shows the name
		AlertDialog done = confirmed(HsTradeTest.order(v, "600"));
		assertEquals("委托成功", shadowOf(done).getTitle().toString());
		assertEquals("委托编号：\n10003", shadowOf(done).getMessage().toString());
		assertEquals("[万科A, 000002, 1, 1000, 600, 400]", HsTradeTest.row(query("融券负债", "万科A"), "万科A", 6));
	}

	/** R11, R12: 担保品划转 普通→信用 freezes the normal account's shares (146/138, 146/135); 划转撤单 (146/139, 146/136) frees them */
	@Test
	public void collateralTransferThenCancel() throws Exception {
		loginCredit();
		collateralMenu();
		HsTradeTest.menu(mMain, "担保品划转");
		View v = content();
		assertEquals("[万科A, 000002, 2000, 2000]", HsTradeTest.row(AppHost.waitForText(v, "万科A"), "万科A", 4));	// 普通账户的持股 (146/138)
		((EditText) v.findViewById(R.id.edit_code)).setText("000002");
		runUntil(() -> "万科A".equals(text(v, R.id.txt_name)) ? true : null);	// the quote (146/20): market and name; the list already shows the name
		runUntil(() -> "2000".equals(text(v, R.id.txt_amount_max)) ? true : null);
		AlertDialog done = confirmed(HsTradeTest.order(v, "1000"));
		assertEquals("划转成功", shadowOf(done).getTitle().toString());
		assertEquals("委托编号：\n10001", shadowOf(done).getMessage().toString());
		runUntil(() -> texts(v).contains("1000") ? true : null);	// 冻结的 1000 股不可用
		assertEquals("[万科A, 000002, 2000, 1000]", HsTradeTest.row(texts(v), "万科A", 4));

		HsTradeTest.menu(mMain, "划转撤单");
		View list = content();
		assertEquals("[万科A, 000002, 普通→信用, 1000]", HsTradeTest.row(AppHost.waitForText(list, "10001"), "万科A", 4));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		((HVListView) list.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		AlertDialog ask = TradeLoginTest.nextDialog(before);
		assertEquals("撤单确认", shadowOf(ask).getTitle().toString());
		AlertDialog sent = confirmed(ask);
		assertEquals("撤单请求已发送！", shadowOf(sent).getMessage().toString());
		sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runUntil(() -> texts(list).contains("10001") ? null : true);
		HsTradeTest.menu(mMain, "担保品划转");
		assertEquals("[万科A, 000002, 2000, 2000]", HsTradeTest.row(AppHost.waitForText(content(), "万科A"), "万科A", 4));
	}

	/** R11 信用→普通: the list turns to the credit account's holdings (146/10); more than it holds is refused */
	@Test
	public void collateralTransferToTheNormalAccountNeedsTheShares() throws Exception {
		loginCredit();
		collateralMenu();
		HsTradeTest.menu(mMain, "担保品划转");
		View v = content();
		AppHost.waitForText(v, "万科A");
		((Spinner) v.findViewById(R.id.spinner_trade_type)).setSelection(1);
		assertEquals("[招商银行, 600036, 1000, 1000]", HsTradeTest.row(AppHost.waitForText(v, "招商银行"), "招商银行", 4));	// 信用账户的持股 (146/10)
		((EditText) v.findViewById(R.id.edit_code)).setText("600036");
		runUntil(() -> "招商银行".equals(text(v, R.id.txt_name)) ? true : null);
		runUntil(() -> "1000".equals(text(v, R.id.txt_amount_max)) ? true : null);
		AlertDialog ask = HsTradeTest.order(v, "1500");
		assertTrue(shadowOf(ask).getMessage().toString().contains("划转方向：信用→普通"));
		assertEquals("可划转数量不足", shadowOf(confirmed(ask)).getMessage().toString());
	}

	/** R4 against a contract chosen from 融资明细 (the order screen's list button, TradeQueryActivity_Base): only that contract is repaid */
	@Test
	public void sellToRepayAChosenContract() throws Exception {
		loginCredit();
		assertEquals("委托编号：10001", trade("融资买入", "600036", "招商银行", "1000"));
		HsTradeTest.menu(mMain, "融资买入");
		assertEquals("委托编号：10002", trade("融资买入", "000001", "平安银行", "2000"));
		HsTradeTest.menu(mMain, "卖券还款");
		View v = content();
		pick(v.findViewById(R.id.btn_more_no), "平安银行", 1);
		AppHost.waitForText(v, "平安银行");	// 合约的代码
		runUntil(() -> "22606.78".equals(text(v, R.id.txt_quantity_num)) ? true : null);	// 资金负债
		assertEquals("2", text(v, R.id.edit_no));
		runUntil(() -> "5000".equals(text(v, R.id.txt_amount_max)) ? true : null);
		assertEquals("委托编号：10003", HsTradeTest.confirm(HsTradeTest.order(v, "1000")));
		List<String> shown = query("融资负债", "平安银行");
		assertEquals("[招商银行, 600036, 1, 35630.69, 0.00, 35630.69]", HsTradeTest.row(shown, "招商银行", 6));
		assertEquals("[平安银行, 000001, 2, 22606.78, 11295.00, 11311.78]", HsTradeTest.row(shown, "平安银行", 6));
	}

	/** R13: 融资明细, 当日成交, 标的证券, 担保证券 and 未平仓合约 after a margin buy */
	@Test
	public void marginQueriesReadBackTheContract() throws Exception {
		loginCredit();
		assertEquals("委托编号：10001", trade("融资买入", "000001", "平安银行", "2000"));
		assertEquals("[平安银行, 000001, 1, 22606.78]", HsTradeTest.row(query("融资明细", "平安银行"), "平安银行", 4));
		assertEquals("[平安银行, 000001, 11.30, 2000]", HsTradeTest.row(query("当日成交", "平安银行"), "平安银行", 4));
		assertEquals("[万科A, 000002, 1.00, 1.00]", HsTradeTest.row(query("标的证券", "万科A"), "万科A", 4));
		assertEquals("[招商银行, 600036, 0.70]", HsTradeTest.row(query("担保证券", "招商银行"), "招商银行", 3));
		assertEquals("[平安银行, 000001, 1, 0, 0, 22606.78]", HsTradeTest.row(query("未平仓合约", "平安银行"), "平安银行", 6));
	}
}
