package obnonia.qlmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.waitForText;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.stub.StandInServer;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.trade.ui.TradeLoginActivity;
import obnonia.qlmobile.trade.ui.hk.HK_TradeHGTStocksActivity2;
import obnonia.qlmobile.trade.ui.hk.HK_TradeUSStocksActivity2;
import obnonia.qlmobile.trade.ui.hk.TradeIPOActivity;
import obnonia.qlmobile.ui.AppHost;
import obnonia.qlmobile.ui.MainTabHost;

/** The HK build's trade screens that nothing in the app starts: the host starts each after the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LegacyTradeHostTest.ChildActivityShadow.class, LegacyTradeHostTest.GroupShadow.class})
public class LegacyTradeTest {
	private StandInServer mServer;
	private MainTabHost mMain;

	@Before
	public void start() throws Exception {
		// Switched on before the program starts, so spinner callbacks run at layout as on a
		// device. stopTrade switches it off again.
		TradeLoginTest.realSpinners(true);
		mServer = AppHost.startServer();
		((QLMobile) RuntimeEnvironment.getApplication()).saveUser("13800138000", "123456");
		mMain = AppHost.startMain();
	}

	@After
	public void stop() {
		// Detaches the trade connection's handler before the server stops, so late answers do not
		// reach the next test.
		TradeLoginTest.stopTrade(mServer);
	}

	/** TradeLoginActivity connects, logs in on the connection's answer; accepting the risk notice opens the trade menu. */
	@Test
	public void tradeLoginActivityLogsIn() throws Exception {
		// Started on its own, with no parent, unlike the children started by startChild.
		TradeLoginActivity a = Robolectric.buildActivity(TradeLoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.edit_user)).setText("880001");
		((EditText) a.findViewById(R.id.edit_password)).setText("111111");
		// Remembered so nextDialog waits for a dialog newer than any already shown.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(R.id.button_login).performClick();
		AlertDialog risk = TradeLoginTest.nextDialog(before);
		assertEquals("风险披露说明", shadowOf(risk).getTitle().toString());
		risk.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// tradeContent() dereferences this field, so it must be set before the menu text is
		// awaited.
		runUntil(() -> ((QLMobile) mMain.getApplication()).mTradeTabHost_Trade);	// MainTabHost.changeToTrade
		waitForText(TradeLoginTest.tradeContent(), "沪港通");
	}

	/** Logs in to trade as 880001 from tab 6, then the host starts the activity inside MainTabHost (it is a child: getParent()); returns its window. */
	private View startChild(Class<?> c) throws InterruptedException {
		TradeLoginTest.loginToTrade(mMain, TradeLoginTest.openLogin(mMain));
		// The simple name is both the id it is started under and the key it is looked up by, so
		// the two must match.
		mMain.startGroupActivity(c.getSimpleName(), new Intent(mMain, c));
		return mMain.activityManager.getActivity(c.getSimpleName()).getWindow().getDecorView();
	}

	/** On the order page under root: the code (US: sent with ENTER), the stand-in's quote, price and quantity, 委托确认; returns the answer. */
	private static AlertDialog buy(View root, String code, String name, boolean enter, String price, String qty) throws InterruptedException {
		// The page may build its fields after it starts, so the code field is awaited rather than
		// read at once.
		EditText edit = runUntil(() -> (EditText) root.findViewById(R.id.edit_code));
		edit.setText(code);
		if (enter)
			edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		waitForText(root, name);
		TextView bid = (TextView) root.findViewById(R.id.txt_trade_1_num);
		// Accepts digits and dots with at least one nonzero digit. "12.50" passes; "", "0" and
		// "0.000" keep waiting.
		runUntil(() -> bid.getText().toString().matches("[0-9.]*[1-9][0-9.]*") ? true : null);	// 146/20; the maximum follows a second later
		// Each pause lets the page finish reacting to the last step before the next field is set.
		HKTradeTest.idle(1500);
		((EditText) root.findViewById(R.id.edit_trade_price)).setText(price);
		HKTradeTest.idle(1500);
		((EditText) root.findViewById(R.id.edit_trade_amount)).setText(qty);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		root.findViewById(R.id.button_commit).performClick();
		AlertDialog confirm = TradeLoginTest.nextDialog(before);
		// This button sends the order. The dialog after the confirmation is the server's answer.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return TradeLoginTest.nextDialog(confirm);
	}

	/** TradeIPOActivity: 可认购新股 lists 146/160; a row opens 认购 with its detail (161) and the cash (2); the application
	 *  (165), after the risk notice and the confirmation, shows in 认购记录 (162). */
	@Test
	public void ipoActivityAppliesForAListedShare() throws Exception {
		View root = startChild(TradeIPOActivity.class);
		String shown = waitForText(root, "蓝海科技").toString();
		// shown is the failure message, so a mismatch prints what the list held.
		assertTrue(shown, shown.contains("蓝海科技, 02888, 12.500"));
		((ListView) root.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		EditText cash = runUntil(() -> (EditText) root.findViewById(R.id.txt_zjye));
		// The cash arrives in a later answer, so the detail is checked only once the field is
		// non-empty.
		runUntil(() -> cash.getText().length() > 0 ? true : null);
		assertEquals("蓝海科技", ((EditText) root.findViewById(R.id.txt_name)).getText().toString());
		((EditText) root.findViewById(R.id.txt_sgsl)).setText("200");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		root.findViewById(R.id.btn_commit).performClick();
		AlertDialog risk = TradeLoginTest.nextDialog(before);
		assertEquals("IPO风险揭示", shadowOf(risk).getTitle().toString());
		risk.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog confirm = TradeLoginTest.nextDialog(risk);
		assertEquals("申购确认", shadowOf(confirm).getTitle().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the stand-in tells the result as a message (the way Layout_HK_IPO_Buy shows it), which this page shows under 提示
		String answer = shadowOf(TradeLoginTest.nextDialog(confirm)).getMessage().toString();
		// The order number varies, so any digits are accepted. The amount must match exactly.
		assertTrue(answer, answer.matches("认购已受理，委托编号：\\d+，扣款2525.19"));
		// Switches to the record list, where the new application must show as 认购中.
		root.findViewById(R.id.button_3).performClick();
		waitForText(root, "认购中");
	}

	/** HK_TradeUSStocksActivity2: its 买入 page places a US buy (146/35) that fills at 现价. */
	@Test
	public void usStocksActivityBuyFills() throws Exception {
		View root = startChild(HK_TradeUSStocksActivity2.class);
		assertEquals("委托成功", shadowOf(buy(root, "AAPL", "苹果", true, "191.45", "10")).getTitle().toString());
	}

	/** HK_TradeHGTStocksActivity2: its 买入 page places a 沪港通 buy (146/171) that fills at 现价. */
	@Test
	public void hgtStocksActivityBuyFills() throws Exception {
		View root = startChild(HK_TradeHGTStocksActivity2.class);
		assertEquals("委托成功", shadowOf(buy(root, "600519", "贵州茅台", false, "1690.20", "100")).getTitle().toString());
	}
}
