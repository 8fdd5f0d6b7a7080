package obnonia.qlmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static obnonia.qlmobile.ui.AppHost.waitForText;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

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
import obnonia.qlmobile.trade.ui.hk.TradeIPOActivity;
import obnonia.qlmobile.ui.AppHost;
import obnonia.qlmobile.ui.MainTabHost;

/** The HK build's trade screens that nothing in the app starts: the host starts each after the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyTradeHostTest.ChildActivityShadow.class)
public class LegacyTradeTest {
	private StandInServer mServer;
	private MainTabHost mMain;

	@Before
	public void start() throws Exception {
		TradeLoginTest.realSpinners(true);
		mServer = AppHost.startServer();
		((QLMobile) RuntimeEnvironment.getApplication()).saveUser("13800138000", "123456");
		mMain = AppHost.startMain();
	}

	@After
	public void stop() {
		TradeLoginTest.stopTrade(mServer);
	}

	/** TradeLoginActivity connects, logs in on the connection's answer; accepting the risk notice opens the trade menu. */
	@Test
	public void tradeLoginActivityLogsIn() throws Exception {
		TradeLoginActivity a = Robolectric.buildActivity(TradeLoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.edit_user)).setText("880001");
		((EditText) a.findViewById(R.id.edit_password)).setText("111111");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(R.id.button_login).performClick();
		AlertDialog risk = TradeLoginTest.nextDialog(before);
		assertEquals("风险披露说明", shadowOf(risk).getTitle().toString());
		risk.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForText(mMain.contentViewLayout, "沪港通");
	}

	/** Logs in to trade as 880001 from tab 6, then the host starts the activity inside MainTabHost (it is a child: getParent()). */
	private void startChild(Class<?> c) throws InterruptedException {
		TradeLoginTest.loginToTrade(mMain, TradeLoginTest.openLogin(mMain));
		mMain.startGroupActivity(c.getSimpleName(), new Intent(mMain, c));
	}

	/** TradeIPOActivity: its first page lists the shares open for subscription (146/160). */
	@Test
	public void ipoActivityListsTheAppliableShares() throws Exception {
		startChild(TradeIPOActivity.class);
		String shown = waitForText(mMain.contentViewLayout, "蓝海科技").toString();
		assertTrue(shown, shown.contains("蓝海科技, 02888, 12.500"));
	}
}
