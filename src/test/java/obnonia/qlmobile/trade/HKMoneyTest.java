package obnonia.qlmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static obnonia.qlmobile.ui.AppHost.findText;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.texts;
import static obnonia.qlmobile.ui.AppHost.waitForText;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;

/** H14-H20 (存取款, 银行转账, 查询) and I1-I3 (港股新股认购) of the trade menu against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HKMoneyTest extends TradeMenuTest {

	private EditText edit(int id) throws InterruptedException {
		return runUntil(() -> (EditText) content().findViewById(id));
	}

	private String waitText(int id, String text) throws InterruptedException {
		return runUntil(() -> ((TextView) content().findViewById(id)).getText().toString().equals(text) ? text : null);
	}

	/** Taps view id, confirms the dialog it opens with its title and returns the next dialog (the answer). */
	private AlertDialog commit(int id, String confirmTitle) throws InterruptedException {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		content().findViewById(id).performClick();
		AlertDialog confirm = TradeLoginTest.nextDialog(before);
		assertEquals(confirmTitle, shadowOf(confirm).getTitle().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return TradeLoginTest.nextDialog(confirm);
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/** The list rows of a query page (HVListView), once they show text */
	private String rows(int list, String text) throws InterruptedException {
		ListView lv = runUntil(() -> (ListView) content().findViewById(list));
		return waitForText(lv, text).toString();
	}

	/** Taps the row of the query list that shows text */
	private void tapRow(String text) throws InterruptedException {
		ListView lv = (ListView) content().findViewById(R.id.listview);
		int pos = lv.getPositionForView(runUntil(() -> findText(lv, text)));
		lv.performItemClick(lv.getChildAt(pos - lv.getFirstVisiblePosition()), pos, pos);
	}

	/** 存入 (H14) amount in the default currency (港币) to the first account; returns the answer. */
	private String deposit(String amount) throws InterruptedException {
		TradeLoginTest.menu("资金", "存入");
		runUntil(() -> ((Spinner) content().findViewById(R.id.spinner_account)).getCount() > 0 ? true : null);
		edit(R.id.edit_money).setText(amount);
		return message(commit(R.id.button_commit, "存款确认"));
	}

	/** 提取 (H15) page with currency index (0 人民币, 1 港币), once it shows the withdrawable amount */
	private void withdrawPage(int currency, String withdrawable) throws InterruptedException {
		TradeLoginTest.menu("资金", "提取");
		Spinner money = runUntil(() -> {
			Spinner s = (Spinner) content().findViewById(R.id.spinner_money);
			return s.getCount() > 1 ? s : null;
		});
		money.setSelection(currency);
		waitText(R.id.edit_ktje, withdrawable);
	}

	@Test
	public void depositCreditsTheCash() throws Exception {
		String answer = deposit("10000");
		assertTrue(answer, answer.startsWith("您的请求已送出，流水号：6000"));
		withdrawPage(1, "210000.00");
	}

	@Test
	public void withdrawDebitsTheCashAndChecksTheAmount() throws Exception {
		withdrawPage(1, "200000.00");
		edit(R.id.edit_money).setText("");
		content().findViewById(R.id.button_commit).performClick();
		assertEquals("请输入金额！", ShadowToast.getTextOfLatestToast());

		edit(R.id.edit_money).setText("250000");
		assertEquals("可提取资金不足，可提取200000.00", message(commit(R.id.button_commit, "提款确认")));

		edit(R.id.edit_money).setText("5000");
		assertTrue(message(commit(R.id.button_commit, "提款确认")).startsWith("您的请求已送出，流水号："));
		waitText(R.id.edit_ktje, "195000.00");
	}

	/** H16: today's records list the deposit and the withdrawal; cancelling the withdrawal restores it; history lists both */
	@Test
	public void depositRecordsTodayCancelAndHistory() throws Exception {
		deposit("10000");
		withdrawPage(1, "210000.00");
		edit(R.id.edit_money).setText("3000");
		commit(R.id.button_commit, "提款确认");
		TradeLoginTest.menu("当日存取");
		assertTrue(rows(R.id.listview, "提取").contains("存入, 港币, 10000.00, 已受理"));

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		tapRow("提取");
		AlertDialog confirm = TradeLoginTest.nextDialog(before);
		assertEquals("撤单确认", shadowOf(confirm).getTitle().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("您的请求已送出", message(TradeLoginTest.nextDialog(confirm)));
		rows(R.id.listview, "提取, 港币, 3000.00, 已撤销");

		TradeLoginTest.menu("历史存取");
		String shown = rows(R.id.listview, "已撤销");
		assertTrue(shown, shown.contains("存入, 港币, 10000.00, 已受理"));
		withdrawPage(1, "210000.00");
	}

	/** 银行转账 (307) out of the first bank's currency; returns the answer dialog. */
	private AlertDialog transferOut(String amount) throws InterruptedException {
		TradeLoginTest.menu("资金", "银行转账");
		waitText(R.id.textview_kzcje, "500000.00");	// 工商银行, 人民币
		edit(R.id.edit_money_hk).setText(amount);
		return commit(R.id.button_commit_hk, "转账确认");
	}

	/** H17: a transfer to the bank debits the cash the funds list shows; the screen checks the amount, the stand-in the balance */
	@Test
	public void bankTransferOutDebitsTheCash() throws Exception {
		AlertDialog done = transferOut("1000");
		assertEquals("转账成功", shadowOf(done).getTitle().toString());
		assertTrue(message(done).startsWith("流水号：6000"));
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		rows(R.id.listview_hk, "人民币, 499000.00");
		waitText(R.id.textview_kzcje, "499000.00");

		edit(R.id.edit_money_hk).setText("");
		content().findViewById(R.id.button_commit_hk).performClick();
		assertEquals("请输入转出金额！", TradeLoginTest.toastText());
		edit(R.id.edit_money_hk).setText("600000");
		assertEquals("可转出资金不足，可转出499000.00", message(commit(R.id.button_commit_hk, "转账确认")));
	}

	/** H18: the transfer instructions come from assets/zzywsm.txt */
	@Test
	public void transferInstructionsShowTheAsset() throws Exception {
		TradeLoginTest.menu("资金", "转账说明");
		assertTrue(((TextView) runUntil(() -> content().findViewById(R.id.tv_zzywsm))).getText().toString().startsWith("转账业务说明"));
	}

	/** H19: the transfer records list the transfer */
	@Test
	public void transferRecordsListTheTransfer() throws Exception {
		transferOut("2500");
		TradeLoginTest.menu("转账记录");
		String shown = rows(R.id.listview_hk, "转出");
		assertTrue(shown, shown.contains("转出, 人民币, 2500.00, 工商银行, 6222020000000001"));
	}

	/** H20: an HK buy that fills shows in each query: orders, trades, history, merged, stock and fund flows */
	@Test
	public void queriesShowAFilledBuy() throws Exception {
		QLMobile app = (QLMobile) RuntimeEnvironment.getApplication();
		app.mTradeStockList.clear();
		TradeLoginTest.menu("港股", "买入");
		edit(R.id.edit_code).setText("00700");
		waitForText(content(), "腾讯控股");
		// the quote server's answer (145/36) sets the price again; then the page asks for the maximum
		runUntil(() -> app.mTradeStockList.size() > 0 && ((TextView) content().findViewById(R.id.txt_usable_num)).getText().toString().matches("[1-9]\\d*") ? true : null);
		edit(R.id.edit_trade_amount).setText("100");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		content().findViewById(R.id.button_commit).performClick();
		TradeLoginTest.nextDialog(before).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		TradeLoginTest.menu("查询", "当日委托");
		String shown = rows(R.id.listview, "已成");
		assertTrue(shown, shown.contains("腾讯控股, 00700, 买入"));
		String[][] pages = {{"当日成交", "买入, 325.400, 100, 32540.00"}, {"历史成交", "买入, 325.400, 100, 32540.00"},
				{"合并成交", "买入, 325.400, 100, 32540.00"}, {"股份流水", "100, 证券买入"}, {"资金流水", "港币, -32665.28, 买入 00700"}};
		for (String[] p : pages) {
			TradeLoginTest.menu(p[0]);
			rows(R.id.listview, p[1]);
		}
	}

	private static Dialog nextDialog(Dialog before) throws InterruptedException {
		return runUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != before && d != null && d.isShowing() && !(d instanceof ProgressDialog) ? d : null;
		});
	}

	/** Taps the table row (SimpleHVListView) that shows text */
	private void tapCell(String text) throws InterruptedException {
		((View) runUntil(() -> findText(content(), text)).getParent()).performClick();
	}

	/** 新股 → 认购 (3004, unless shown): picks 02888 and its scheme (0 = 1 lot) once the rates show, taps 申购; returns the risk prompt. */
	private Dialog ipoApply(int scheme) throws InterruptedException {
		if (content().findViewById(R.id.listview_up) == null)
			TradeLoginTest.menu("新股", "认购");
		tapCell("02888");
		ListView up = runUntil(() -> {
			ListView l = (ListView) content().findViewById(R.id.listview_up);
			return l.getCount() > scheme && ((ListView) content().findViewById(R.id.listview_down)).getCount() == 2 ? l : null;
		});
		up.performItemClick(null, scheme, scheme);
		Dialog before = ShadowDialog.getLatestDialog();
		content().findViewById(R.id.apply).performClick();
		return nextDialog(before);
	}

	/** Accepts the risk prompt and the IPODialog confirmation with its title; returns the stand-in's answer */
	private String accept(Dialog risk, String title) throws InterruptedException {
		findText(risk.getWindow().getDecorView(), "申购").performClick();
		return confirm(risk, title);
	}

	private String confirm(Dialog before, String title) throws InterruptedException {
		Dialog confirm = nextDialog(before);
		assertEquals(title, ((TextView) confirm.findViewById(R.id.simple_text_0)).getText().toString());
		confirm.findViewById(R.id.apply).performClick();
		return message((AlertDialog) nextDialog(confirm));
	}

	/** I1: list, detail with schemes and rates, the risk prompt, the application; the records show it */
	@Test
	public void ipoApplicationShowsInTheRecords() throws Exception {
		Dialog risk = ipoApply(1);
		waitForText(content(), "1000000, 3.50, 10000000, 3.00");
		assertTrue(findText(risk.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.ipo_risk)) != null);
		String shown = texts(content()).toString();
		assertTrue(shown, shown.contains("蓝海科技, 12.500, 100.00, 3.50, 0.00"));	// 列表
		assertTrue(shown, shown.contains("200, 2525.19, 400, 5050.38"));					// 申购方案
		assertTrue(shown, shown.contains("1000000, 3.50, 10000000, 3.00"));				// 融资利率
		assertEquals("400", edit(R.id.simple_text_6).getText().toString());
		String answer = accept(risk, "IPO申购");
		assertTrue(answer, answer.matches("认购已受理，委托编号：\\d+，扣款5050.38"));
		TradeLoginTest.menu("申购记录");
		shown = waitForText(content(), "认购中").toString();
		assertTrue(shown, shown.contains("认购中, 400, 5050.38"));
	}

	/** I1 rules: nothing picked, the risk prompt declined, more than the cash, a second application */
	@Test
	public void ipoApplicationRules() throws Exception {
		TradeLoginTest.menu("新股", "认购");
		runUntil(() -> findText(content(), "06998"));
		content().findViewById(R.id.btn_date).performClick();	// 只在 02888 认购期内的一天: 06998 的行不留
		Dialog dates = ShadowDialog.getLatestDialog();
		ViewGroup pickers = (ViewGroup) ((ViewGroup) dates.findViewById(android.R.id.content)).getChildAt(0);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 2);
		for (int i : new int[] {1, 3})
			((DatePicker) pickers.getChildAt(i)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		findText(pickers, "确定").performClick();
		runUntil(() -> findText(content(), "06998") == null ? true : null);
		runUntil(() -> findText(content(), "02888"));
		content().findViewById(R.id.apply).performClick();
		assertEquals("请先选择需要申购的证券。", ShadowToast.getTextOfLatestToast());

		Dialog risk = ipoApply(8);	// 100 手
		findText(risk.getWindow().getDecorView(), "取消").performClick();
		assertTrue(ShadowDialog.getLatestDialog() == risk && !risk.isShowing());
		assertEquals("可用资金不足，须252519.25，可用200000.00", accept(ipoApply(8), "IPO申购"));
		accept(ipoApply(0), "IPO申购");
		assertEquals("已认购02888，如需更改请改单", accept(ipoApply(0), "IPO申购"));
	}

	/** I2: 改单 of an application from its record: the new quantity shows in the records */
	@Test
	public void ipoModifyChangesTheQuantity() throws Exception {
		accept(ipoApply(1), "IPO申购");
		TradeLoginTest.menu("新股", "改单");
		tapCell("认购中");
		content().findViewById(R.id.btn_gd).performClick();
		waitText(R.id.simple_text_6, "400");
		runUntil(() -> ((ListView) content().findViewById(R.id.listview_up)).getCount() > 0 ? true : null);
		edit(R.id.simple_text_6).setText("1000");
		Dialog before = ShadowDialog.getLatestDialog();
		content().findViewById(R.id.apply).performClick();
		String answer = confirm(before, "IPO改单");
		assertTrue(answer, answer.matches("改单已受理，委托编号：\\d+，扣款12625.96"));
		TradeLoginTest.menu("申购记录");
		waitForText(content(), "认购中, 1000, 12625.96");
	}

	/** I3: 撤单 of an application: the stand-in refunds it and the records show it cancelled */
	@Test
	public void ipoCancelRefundsTheApplication() throws Exception {
		accept(ipoApply(1), "IPO申购");
		TradeLoginTest.menu("新股", "撤单");
		tapCell("认购中");
		edit(R.id.simple_text_6).setText("400");
		QLMobile app = (QLMobile) RuntimeEnvironment.getApplication();
		app.mTradeTabHost_Trade.onConfigurationChanged(app.getResources().getConfiguration());	// 旋转: 页面重建, 改过的值留下
		assertEquals("400", edit(R.id.simple_text_6).getText().toString());
		Dialog before = ShadowDialog.getLatestDialog();
		content().findViewById(R.id.btn_cd).performClick();
		Dialog confirm = nextDialog(before);
		assertEquals("IPO撤单", ((TextView) confirm.findViewById(R.id.simple_text_0)).getText().toString());
		confirm.findViewById(R.id.apply).performClick();
		AlertDialog done = (AlertDialog) nextDialog(confirm);
		assertEquals("撤单成功，退回5050.38", message(done));
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForText(content(), "已撤销");
	}
}
