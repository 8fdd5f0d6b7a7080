package obnonia.qlmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.texts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.stub.StandInServer;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.ui.AppHost;
import obnonia.qlmobile.ui.MainTabHost;

/** Fund trading in the A-share build: tab 7 (基金), the trade login for funds, the [m_基金] menu. */
@RunWith(RobolectricTestRunner.class)
public class HsFundTest {
	private StandInServer mServer;
	private MainTabHost mMain;

	@Before
	public void loginToFunds() throws Exception {
		mServer = AppHost.startServer();
		// Every test here starts from the fund login done in login().
		mMain = login(mServer);
	}

	/** The A-share start, tab 7 and the trade login for funds (the info echo closed); the fund host shows its menu */
	static MainTabHost login(StandInServer server) throws InterruptedException {
		// realSpinners is switched back off in stopServer, so each test's login is matched by that
		// reset.
		TradeLoginTest.realSpinners(true);
		MainTabHost main = HsTradeTest.startHs(server);
		// Menu id 7 is the 基金 tab, which opens the fund trade login popup.
		main.setCurrentTabByMenuId(7);
		// The login popup is taken as the latest PopupWindow. The loop waits until one has been
		// shown.
		PopupWindow p = runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		View popup = p.getContentView();
		((EditText) popup.findViewById(R.id.et_authCode)).setText((String) ReflectionHelpers.getField(p, "mCode"));
		AlertDialog echo = TradeLoginTest.login(popup, "880001", "111111");
		// The negative button closes the info echo that follows the login.
		echo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// 基金持仓 in the main content shows that the fund host's menu is up.
		AppHost.waitForText(main.contentViewLayout, "基金持仓");
		return main;
	}

	@After
	public void stopServer() {
		AppHost.stop(mServer);
		// The spinner switch is reset after the server stops, so the next test starts with the
		// default.
		TradeLoginTest.realSpinners(false);
	}

	/** The fund host's window */
	private View content() {
		return ((QLMobile) mMain.getApplication()).mTradeTabHost_Fund.getWindow().getDecorView();
	}

	private void menu(String caption) throws InterruptedException {
		HsTradeTest.menu(mMain, caption);
	}

	/** The order screen (申购/赎回/认购): types the code and waits for its name and the available cash or shares */
	private View orderScreen(String item, String code, String name) throws InterruptedException {
		menu(item);
		View v = content();
		((EditText) v.findViewById(R.id.simple_input_0)).setText(code);
		// The test waits for the name and a non-empty simple_input_3 (cash or shares), so the
		// order is not sent before both replies.
		runUntil(() -> name.equals(HsTradeTest.text(v, R.id.simple_input_1).getText().toString())
				&& HsTradeTest.text(v, R.id.simple_input_3).getText().length() > 0 ? true : null);
		return v;
	}

	/** Types the amount, taps the button, confirms; returns the reply dialog's message */
	private String order(View v, String amount) throws InterruptedException {
		((EditText) v.findViewById(R.id.simple_input_4)).setText(amount);
		// The latest dialog is taken before the click, so nextDialog returns the confirmation and
		// not an older dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		v.findViewById(R.id.btn_commit).performClick();
		AlertDialog confirm = TradeLoginTest.nextDialog(before);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The second dialog is the server's reply to the confirmed order.
		return shadowOf(TradeLoginTest.nextDialog(confirm)).getMessage().toString();
	}

	/** F1: 申购 000001: name, 昨日净值 and 可用资金 from the stand-in; the order gets an entrust number */
	@Test
	public void subscribe() throws Exception {
		View v = orderScreen("申购", "000001", "华夏成长");
		assertEquals("1.2500", HsTradeTest.text(v, R.id.simple_input_2).getText().toString());
		assertEquals("500000.00", HsTradeTest.text(v, R.id.simple_input_3).getText().toString());
		assertTrue(order(v, "10000").startsWith("委托编号："));
	}

	/** The fund holdings (基金持仓): the rows (146/54) and the funds lines (146/2) */
	private List<String> holdings(String expect) throws InterruptedException {
		menu("基金持仓");
		return runUntil(() -> {
			List<String> t = texts(content());
			// The test also waits until the funds line no longer shows ---. That means the 146/2
			// reply has arrived after the 146/54 rows.
			return t.contains(expect) && !HsTradeTest.row(t, "资金余额:", 2).contains("---") ? t : null;
		});
	}

	/** F9: holdings from the confirmed trades (8000 bought at 1.0000, 2000 redeemed), funds from cash */
	@Test
	public void holdingsShowFundsAndCash() throws Exception {
		List<String> t = holdings("华夏成长");
		// 6000.00 is the 8000 bought less the 2000 redeemed. 7500.00 is 6000 × 1.2500. 1500.00 is
		// 7500 − 6000 × 1.0000.
		assertEquals("[华夏成长, 000001, 6000.00, 6000.00, 1.2500, 7500.00, 1500.00, 现金分红]", HsTradeTest.row(t, "华夏成长", 8));
		assertEquals("[资金余额:, 500000.00]", HsTradeTest.row(t, "资金余额:", 2));
	}

	/** F2: tapping a holding opens 赎回 with its code and redeemable shares; the redemption freezes them */
	@Test
	public void redeemFromHoldings() throws Exception {
		holdings("华夏成长");
		((HVListView) content().findViewById(R.id.listview)).performItemClick(null, 0, 0);
		View v = content();
		// The test waits on the redeemable shares, which fill in once the screen has switched to
		// 赎回.
		runUntil(() -> "6000.00".equals(HsTradeTest.text(v, R.id.simple_input_3).getText().toString()) ? true : null);
		assertEquals("000001", HsTradeTest.text(v, R.id.simple_input_0).getText().toString());
		assertEquals("华夏成长", HsTradeTest.text(v, R.id.simple_input_1).getText().toString());
		assertTrue(order(v, "2500").startsWith("委托编号："));
		// The redeemable column drops to 3500.00 (6000 − 2500), while the first share column stays
		// at 6000.00.
		assertEquals("[华夏成长, 000001, 6000.00, 3500.00]", HsTradeTest.row(holdings("3500.00"), "华夏成长", 4));
	}

	/** F3: 认购 of a fund in its offer period; the amount is frozen */
	@Test
	public void offerSubscription() throws Exception {
		View v = orderScreen("认购", "000999", "华夏新发");
		assertTrue(order(v, "20000").startsWith("委托编号："));
		// The 20000 of the 认购 shows as 冻结资金.
		assertEquals("[冻结资金:, 20000.00]", HsTradeTest.row(holdings("华夏成长"), "冻结资金:", 2));
	}

	/** The order screen's own check (code and amount) and the server's: fund period, cash, shares, fund account */
	@Test
	public void orderRules() throws Exception {
		View v = orderScreen("申购", "000999", "华夏新发");
		// No amount is typed yet, so the screen's own check refuses the order before anything is
		// sent.
		v.findViewById(R.id.btn_commit).performClick();
		assertEquals("基金代码或金额不正确！", TradeLoginTest.toastText());
		// With an amount typed, the order reaches the server, which refuses 申购 during the offer
		// period.
		assertEquals("基金000999在认购期, 请认购", order(v, "1000"));
		v = orderScreen("申购", "000011", "华夏大盘");
		// 600000 exceeds the 500000.00 of available cash.
		assertEquals("可用资金不足", order(v, "600000"));
		v = orderScreen("申购", "110022", "易方达消费");
		assertEquals("未开立易方达基金的基金账户", order(v, "1000"));
		v = orderScreen("认购", "000001", "华夏成长");
		assertEquals("基金000001不在认购期", order(v, "1000"));
		v = orderScreen("赎回", "000001", "华夏成长");
		// 7000 exceeds the 6000.00 redeemable shares.
		assertEquals("可用份额不足", order(v, "7000"));
	}

	/** The list of a menu item (基金查询's item or 撤单) once it shows the text expect */
	private List<String> list(String item, String expect) throws InterruptedException {
		if (!item.equals("撤单")) {	// the list of 基金查询 shows again when the item is selected anew
			menu("基金交易");
			menu("基金查询");
		}
		menu(item);
		return runUntil(() -> texts(content()).contains(expect) ? texts(content()) : null);
	}

	/** F4: 撤单 lists the open subscription; cancelling it releases the frozen cash */
	@Test
	public void cancelAnOpenOrder() throws Exception {
		// The text after 委托编号： is the entrust number that the 撤单 list is waited on.
		String no = order(orderScreen("申购", "000011", "华夏大盘"), "3000").substring("委托编号：".length());
		List<String> t = list("撤单", no);
		assertEquals("[华夏大盘, 000011, 申购, 3000.00]", HsTradeTest.row(t, "华夏大盘", 4));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		((HVListView) content().findViewById(R.id.listview)).performItemClick(null, 0, 0);
		AlertDialog ask = TradeLoginTest.nextDialog(before);
		assertEquals("撤单确认", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog done = TradeLoginTest.nextDialog(ask);
		assertEquals("撤单请求已发送！", shadowOf(done).getMessage().toString());
		// After the cancel, the 3000 frozen by the subscription is released and 冻结资金 shows 0.00.
		assertEquals("[冻结资金:, 0.00]", HsTradeTest.row(holdings("华夏成长"), "冻结资金:", 2));
	}

	/** F10: the fund queries read back today's subscription, the confirmed trades, the funds, companies, accounts */
	@Test
	public void queries() throws Exception {
		String no = order(orderScreen("申购", "000011", "华夏大盘"), "3000").substring("委托编号：".length());
		assertEquals("[华夏大盘, 000011, 申购, 3000.00, 已报, " + no + "]", HsTradeTest.row(list("当日委托", no), "华夏大盘", 6));
		// The history holds the 8000 申购 and the 2000 赎回. The test waits on 赎回 so both rows are
		// present.
		List<String> t = list("历史成交", "赎回");
		assertEquals("[华夏成长, 000001, 申购, 8000.00]", HsTradeTest.row(t, "华夏成长", 4));
		// Only the presence of the redemption's 2000.00 is checked, not its place in the list.
		assertTrue(t.toString(), t.contains("2000.00"));
		assertEquals("[华夏新发, 000999, 1.0000, 华夏基金, 认购期]", HsTradeTest.row(list("基金代码", "华夏新发"), "华夏新发", 5));
		assertTrue(list("基金公司", "易方达基金").contains("华夏基金"));
		assertEquals("[华夏基金, 98, 张三]", HsTradeTest.row(list("基金账户", "张三"), "华夏基金", 3));
	}

	/** F8: 风险测评 loads problem.html; the page's script calls openaccount.doApply (played here, as Robolectric runs
	 *  no JavaScript); 确定 sends 146/64, and 风险级别 reads the result back. Before it, the query gets the server's error. */
	@Test
	public void riskQuestionnaire() throws Exception {
		menu("基金查询");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		menu("风险级别");
		// Before any questionnaire, 风险级别 gets the server's error as a dialog.
		assertEquals("您尚未做风险测评", shadowOf(TradeLoginTest.nextDialog(before)).getMessage().toString());
		menu("基金业务");
		menu("风险测评");
		android.webkit.WebView web = (android.webkit.WebView) content().findViewById(R.id.webview);
		assertEquals("file:///android_asset/problem.html", shadowOf(web).getLastLoadedUrl());
		Object bridge = shadowOf(web).getJavascriptInterface("openaccount");
		// The bridge is held only as an Object, so doApply is reached by reflection. setAccessible
		// also covers a method of a class that is not public.
		java.lang.reflect.Method apply = bridge.getClass().getMethod("doApply", String.class, String.class);
		apply.setAccessible(true);
		before = ShadowAlertDialog.getLatestAlertDialog();
		// The arguments are passed as the page's script would pass them: the level and type joined
		// by a comma, then the score.
		apply.invoke(bridge, "2,稳健型", "60");
		AlertDialog result = TradeLoginTest.nextDialog(before);
		assertEquals("类型：稳健型\n得分：60\n", shadowOf(result).getMessage().toString());
		result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The toast is read only after the result dialog has been replaced by a newer one.
		assertEquals("测评结果已保存: 稳健型", runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != result ? TradeLoginTest.toastText() : null));
		assertEquals("[稳健型, 60]", HsTradeTest.row(list("风险级别", "稳健型"), "稳健型", 2));
	}

	private String shown(View v, int id) {
		return HsTradeTest.text(v, id).getText().toString();
	}

	/** A 基金业务 screen with the fund code typed, once it shows the fund's name */
	private View business(String item, String code, String name) throws InterruptedException {
		menu("基金业务");
		menu(item);
		View v = content();
		((EditText) v.findViewById(R.id.simple_input_0)).setText(code);
		// On these screens the fund name is in simple_input_3, not in simple_input_1 as on the
		// order screens.
		runUntil(() -> name.equals(shown(v, R.id.simple_input_3)) ? true : null);
		return v;
	}

	/** F5: 分红设置 to 全部投资; the holdings show 红利再投资. A fund not held is refused by the server. */
	@Test
	public void setDividendMethod() throws Exception {
		View v = business("分红设置", "000001", "华夏成长");
		assertEquals("华夏基金", shown(v, R.id.simple_input_2));
		// The test waits until the fund account info has loaded before the method is chosen and
		// committed.
		runUntil(() -> ((QLMobile) mMain.getApplication()).m_AccountInfo.OFAccountInfo.isEmpty() ? null : true);
		((android.widget.Spinner) v.findViewById(R.id.simple_spinner_1)).setSelection(1);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		v.findViewById(R.id.btn_commit).performClick();
		AlertDialog done = TradeLoginTest.nextDialog(before);
		assertEquals("分红方式设置", shadowOf(done).getTitle().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Index 7 of the eight holding fields is the dividend method.
		assertEquals("红利再投资", HsTradeTest.row(holdings("红利再投资"), "华夏成长", 8).split(", ")[7].replace("]", ""));
		View w = business("分红设置", "000011", "华夏大盘");
		w.findViewById(R.id.btn_commit).performClick();
		runUntil(() -> shown(w, R.id.simple_input_0).isEmpty() ? true : null);	// the server's error (未持有) resets the screen
	}

	/** F6: 基金转换 of 1000 shares into a fund of the same company: the redeemable shares drop, 当日委托 shows it */
	@Test
	public void convertFund() throws Exception {
		View v = business("基金转换", "000001", "华夏成长");
		// simple_input_5 holds the redeemable shares, the 6000.00 from the holdings.
		runUntil(() -> "6000.00".equals(shown(v, R.id.simple_input_5)) ? true : null);
		((EditText) v.findViewById(R.id.simple_input_1)).setText("000011");
		((EditText) v.findViewById(R.id.simple_input_2)).setText("1000");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		v.findViewById(R.id.btn_commit).performClick();
		TradeLoginTest.nextDialog(before).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(list("当日委托", "转换至000011").contains("1000.00"));	// the screen itself shows nothing on the reply
		// The redeemable shares drop to 5000.00, which is 6000 less the 1000 converted.
		assertEquals("[华夏成长, 000001, 6000.00, 5000.00]", HsTradeTest.row(holdings("5000.00"), "华夏成长", 4));
	}

	/** F7: 基金开户 lists the companies without an account (146/60 less 146/58); the form's own checks, then the
	 *  server opens the account, which 基金账户 then lists */
	@Test
	public void openFundAccount() throws Exception {
		menu("基金业务");
		menu("基金开户");
		// Committing on the first page opens the form whose spinner lists the companies.
		content().findViewById(R.id.btn_commit).performClick();
		View v = content();
		android.widget.Spinner cos = (android.widget.Spinner) v.findViewById(R.id.simple_text_4);
		// Count 1 means the only company in 146/60 that has no account in 146/58.
		runUntil(() -> cos.getCount() == 1 ? true : null);
		assertEquals("易方达基金", cos.getItemAtPosition(0).toString());
		v.findViewById(R.id.btn_register).performClick();
		// The form is still empty, so the address check is the first one to refuse.
		assertEquals("请输入详细地址！", TradeLoginTest.toastText());
		((EditText) v.findViewById(R.id.simple_text_7)).setText("深圳市福田区1号");
		((EditText) v.findViewById(R.id.simple_text_9)).setText("518000");
		((EditText) v.findViewById(R.id.simple_text_3)).setText("440301199001011234");
		// Selection 0 picks the only company.
		cos.setSelection(0);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		v.findViewById(R.id.btn_register).performClick();
		AlertDialog done = TradeLoginTest.nextDialog(before);
		assertEquals("开户成功！", shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(list("基金账户", "易方达基金").contains("华夏基金"));
	}

	/** F11: 理财合同 lists the contract (148/45); tapping it names the items to read, then the contract screen shows
	 *  them in turn with the text (148/44); after the last, 148/40 signs it and the list shows 已签署 */
	@Test
	public void signWealthProductContract() throws Exception {
		menu("理财合同");
		List<String> shown = runUntil(() -> texts(content()).contains("未签署") ? texts(content()) : null);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("稳健理财1号", "HT20260001")) && !shown.toString().contains("|"));	// 须读条目 is for the notice
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		((HVListView) content().findViewById(R.id.listview)).performItemClick(null, 0, 0);
		AlertDialog notice = TradeLoginTest.nextDialog(before);
		// The notice numbers the items to read, one per line, separated by \r\n\t.
		assertTrue(shadowOf(notice).getMessage().toString().contains("1. 风险揭示书\r\n\t2. 产品合同"));
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ViewGroup c = (ViewGroup) content().findViewById(R.id.finance_content);	// holds the contract screen (TradeFinanceContract)
		// The contract screen is added as a child of finance_content, so the test waits for that
		// child to appear.
		View v = runUntil(() -> c.getChildCount() > 0 ? c.getChildAt(0) : null);
		assertEquals("风险揭示书(1/2)", shown(v, R.id.title));
		// The test waits for the 148/44 text before going on to the next item.
		runUntil(() -> shown(v, R.id.txt_msg).startsWith("本产品为非保本") ? true : null);
		v.findViewById(R.id.button_commit).performClick();
		assertEquals("产品合同(2/2)", shown(v, R.id.title));
		before = ShadowAlertDialog.getLatestAlertDialog();
		// This second commit is on the last item, so it sends 148/40.
		v.findViewById(R.id.button_commit).performClick();
		assertEquals("合同HT20260001签署成功", shadowOf(TradeLoginTest.nextDialog(before)).getMessage().toString());
		// Selecting another menu first makes 理财合同 load its list again.
		menu("基金查询");
		menu("理财合同");
		runUntil(() -> texts(content()).contains("已签署") ? true : null);
	}
}
