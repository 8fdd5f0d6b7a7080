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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;

/** H1-H5 (港股), H6-H9 and H21 (美股), H10-H13 (沪港通): the trade menu's order pages against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HKTradeTest extends TradeMenuTest {

	private String text(int id) {
		return ((TextView) content().findViewById(id)).getText().toString();
	}

	private void type(int id, String s) throws InterruptedException {
		runUntil(() -> (EditText) content().findViewById(id)).setText(s);
	}

	/** Enters a code, waits for the stand-in's quote and the maximum, then the quantity (and a price unless null). */
	private void fill(String code, String name, String price, String qty) throws InterruptedException {
		QLMobile app = (QLMobile) RuntimeEnvironment.getApplication();
		app.mTradeStockList.clear();
		type(R.id.edit_code, code);
		waitForText(content(), name);
		// the quote server's answer (145/36) sets the price again; then the page asks for the maximum
		runUntil(() -> app.mTradeStockList.size() > 0 && !text(R.id.txt_usable_num).equals("0") ? true : null);
		idle(10);
		if (price != null)
			type(R.id.edit_trade_price, price);
		type(R.id.edit_trade_amount, qty);
	}

	private static void idle(int rounds) throws InterruptedException {
		int[] n = {0};
		runUntil(() -> ++n[0] >= rounds ? true : null);
	}

	/** Taps 买入/卖出, confirms the order dialog and returns the stand-in's answer dialog. */
	private AlertDialog commit() throws InterruptedException {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		content().findViewById(R.id.button_commit).performClick();
		AlertDialog confirm = TradeLoginTest.nextDialog(before);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return TradeLoginTest.nextDialog(confirm);
	}

	/** The holdings page (资产, 107) once it shows code; returns its texts. */
	private String holdings(String code) throws InterruptedException {
		TradeLoginTest.menu("资产");
		return waitForText(content(), code).toString();
	}

	/** H1: an HK buy at the ask (above 现价) fills; the holding grows by the quantity. */
	@Test
	public void hkBuyFillsAndTheHoldingGrows() throws Exception {
		fill("00700", "腾讯控股", null, "100");
		AlertDialog done = commit();
		assertEquals("委托已发送", shadowOf(done).getTitle().toString());
		assertTrue(shadowOf(done).getMessage().toString().startsWith("委托编号：1000"));
		String shown = holdings("00700");
		assertTrue(shown, shown.contains("腾讯控股, 00700, 400, 400"));
	}

	/** Taps the list row that shows text (HVListView of holdings and order lists). */
	private void tapRow(String text) throws InterruptedException {
		ListView lv = runUntil(() -> (ListView) content().findViewById(R.id.listview));
		View row;
		try { row = runUntil(() -> findText(lv, text)); } catch (AssertionError e) { System.out.println("ROWS " + texts(content())); throw e; }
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
		TradeLoginTest.menu("卖出");
		fill("00700", "腾讯控股", "325.000", "100");
		assertEquals("300", text(R.id.txt_usable_num));	// 可卖数量
		assertEquals("委托已发送", shadowOf(commit()).getTitle().toString());
		String shown = holdings("00700");
		assertTrue(shown, shown.contains("腾讯控股, 00700, 200, 200"));
	}

	/** H5: the holdings list; tapping the HK row opens 卖出 with its code and sellable quantity. */
	@Test
	public void hkHoldingTapOpensTheSellPage() throws Exception {
		String shown = holdings("00700");
		assertTrue(shown, shown.contains("腾讯控股, 00700, 300, 300, 310.500, 325.400, 97620.00, 4470.00"));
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
		TradeLoginTest.menu("改单");
		tapRow("300.000");
		runUntil(() -> findText(content(), "改  单"));
		assertEquals("00700", text(R.id.edit_code));
		assertEquals("100", text(R.id.edit_trade_amount));
		waitForText(content(), "腾讯控股");
		type(R.id.edit_trade_price, "326.000");
		AlertDialog done = commit();
		assertEquals("改单成功", shadowOf(done).getTitle().toString());
		String shown = holdings("00700");
		assertTrue(shown, shown.contains("腾讯控股, 00700, 400, 400"));
	}

	/** H4: an open buy is listed under 撤单; cancelling it empties the list and frees the cash. */
	@Test
	public void hkCancelAnOpenOrder() throws Exception {
		openBuy("300.000");
		TradeLoginTest.menu("撤单");
		tapRow("300.000");
		AlertDialog ask = TradeLoginTest.nextDialog(null);
		assertEquals("撤单确认", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog sent = TradeLoginTest.nextDialog(ask);
		assertEquals("撤单请求已发送！", shadowOf(sent).getMessage().toString());
		sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForText(content(), "没有记录");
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

		type(R.id.edit_trade_price, "0");
		content().findViewById(R.id.button_commit).performClick();
		assertEquals("价格不正确！", ShadowToast.getTextOfLatestToast());
		type(R.id.edit_code, "007");
		content().findViewById(R.id.button_commit).performClick();
		assertEquals("证券代码不正确！", ShadowToast.getTextOfLatestToast());
	}
}
