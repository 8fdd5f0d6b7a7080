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
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.stub.StandInServer;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.ui.AppHost;
import obnonia.qlmobile.ui.MainTabHost;

/** H14-H20 (存取款, 银行转账, 查询) and I1-I3 (港股新股认购) of the trade menu against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HKMoneyTest {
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
		((QLMobile) RuntimeEnvironment.getApplication()).mTradeNet.closeConnect();
		mServer.stop();
		TradeLoginTest.realSpinners(false);
	}

	/** The trade host's window */
	private View content() {
		return ((QLMobile) RuntimeEnvironment.getApplication()).mTradeTabHost_Trade.getWindow().getDecorView();
	}

	/** Taps the menu buttons (or other views) with these captions, in turn. */
	private void tap(String... captions) throws InterruptedException {
		for (String c : captions)
			runUntil(() -> findText(content(), c)).performClick();
	}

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
	private String rows(String text) throws InterruptedException {
		ListView lv = runUntil(() -> (ListView) content().findViewById(R.id.listview));
		return waitForText(lv, text).toString();
	}

	/** 存入 (H14) amount in the default currency (港币) to the first account; returns the answer. */
	private String deposit(String amount) throws InterruptedException {
		tap("资金", "存入");
		runUntil(() -> ((Spinner) content().findViewById(R.id.spinner_account)).getCount() > 0 ? true : null);
		edit(R.id.edit_money).setText(amount);
		return message(commit(R.id.button_commit, "存款确认"));
	}

	/** 提取 (H15) page with currency index (0 人民币, 1 港币), once it shows the withdrawable amount */
	private void withdrawPage(int currency, String withdrawable) throws InterruptedException {
		tap("资金", "提取");
		Spinner money = runUntil(() -> {
			Spinner s = (Spinner) content().findViewById(R.id.spinner_money);
			return s.getCount() > 1 ? s : null;
		});
		money.setSelection(currency);
		try { waitText(R.id.edit_ktje, withdrawable); } catch (AssertionError e) { System.out.println("DBG " + money.getSelectedItemPosition() + " " + texts(content())); throw e; }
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
}
