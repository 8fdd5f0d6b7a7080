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
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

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
		mServer.stop();
		TradeLoginTest.realSpinners(false);
	}

	/** The trade host's window (findViewById does not descend into a child activity's decor view) */
	private View content() {
		return ((QLMobile) RuntimeEnvironment.getApplication()).mTradeTabHost_Trade.getWindow().getDecorView();
	}

	/** Taps the menu buttons with these captions (level 1, then level 2). */
	private void menu(String... captions) throws InterruptedException {
		for (String c : captions)
			runUntil(() -> findText(content(), c)).performClick();
	}

	private String text(int id) {
		return ((TextView) content().findViewById(id)).getText().toString();
	}

	private void type(int id, String s) throws InterruptedException {
		runUntil(() -> (EditText) content().findViewById(id)).setText(s);
	}

	/** Enters a code, waits for the stand-in's quote and the maximum, then the quantity (and a price unless null). */
	private void fill(String code, String name, String price, String qty) throws InterruptedException {
		type(R.id.edit_code, code);
		waitForText(content(), name);
		runUntil(() -> text(R.id.txt_usable_num).equals("0") ? null : true);
		if (price != null)
			type(R.id.edit_trade_price, price);
		type(R.id.edit_trade_amount, qty);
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
		menu("资产");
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
}
