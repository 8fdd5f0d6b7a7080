package obnonia.qlmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.texts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import obnonia.qlmobile.ui.AppHost;
import obnonia.qlmobile.ui.MainTabHost;
import obnonia.qlmobile.ui.SMSActivity;
import obnonia.qlmobile.ui.SplashActivity;

/** A-share trading in the A-share build: tab 6 (交易), trade login, the src/hs/assets/trade_server.ini menu. */
@RunWith(RobolectricTestRunner.class)
public class HsTradeTest {
	private StandInServer mServer;
	private MainTabHost mMain;

	@Before
	public void loginToTrade() throws Exception {
		TradeLoginTest.realSpinners(true);
		mServer = AppHost.startServer();
		mMain = startHs(mServer);
		login(mMain, "880001", "111111");
	}

	@After
	public void stopServer() {
		mServer.stop();
		TradeLoginTest.realSpinners(false);
	}

	/** The A-share build's start: Splash, the SMS check (the stand-in's code for the phone), MainTabHost. */
	public static MainTabHost startHs(StandInServer server) throws InterruptedException {
		((QLMobile) RuntimeEnvironment.getApplication()).saveUser("13800138000", "123456");	// 实时港股, 无延时提示
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent it = runUntil(() -> shadowOf(splash).getNextStartedActivity());
		SMSActivity sms = Robolectric.buildActivity(SMSActivity.class, it).setup().get();
		((EditText) sms.findViewById(R.id.edit_sms_1)).setText("13800138000");
		sms.findViewById(R.id.btn_sms_1).performClick();
		runUntil(() -> ShadowAlertDialog.getLatestAlertDialog());
		((EditText) sms.findViewById(R.id.edit_sms_2)).setText(server.smsCode("13800138000"));
		sms.findViewById(R.id.btn_sms_qualify).performClick();
		runUntil(() -> sms.isFinishing() ? sms : null);
		shadowOf(splash).receiveResult(it, shadowOf(sms).getResultCode(), shadowOf(sms).getResultIntent());
		return AppHost.openMain(splash);
	}

	/** Taps tab 6 and types the login popup's 4-digit captcha (read off its image, as the user does). */
	public static View openLogin(MainTabHost main) throws InterruptedException {
		View popup = TradeLoginTest.openLogin(main);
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
		AppHost.waitForText(main.contentViewLayout, "转账");
		return text;
	}

	/** Taps the menu item with this caption (level 1, level 2 or list) */
	public static void menu(MainTabHost main, String caption) throws InterruptedException {
		runUntil(() -> AppHost.findText(main.contentViewLayout, caption)).performClick();
	}

	/** The trade host's window (a child activity's window: findViewById from MainTabHost stops at it) */
	static View content(MainTabHost main) {
		return ((QLMobile) main.getApplication()).mTradeTabHost_Trade.getWindow().getDecorView();
	}

	@Test
	public void loginShowsTheAccountEchoAndTheMenu() throws Exception {
		System.out.println(texts(mMain.contentViewLayout));
	}

	@Test
	public void buyAtALimitPrice() throws Exception {
		menu(mMain, "买入");
		View v = content(mMain);
		((EditText) v.findViewById(R.id.edit_code)).setText("600036");
		AppHost.waitForText(v, "招商银行");
		runUntil(() -> "14000".equals(((TextView) v.findViewById(R.id.txt_amount_max)).getText().toString()) ? true : null);
		System.out.println(texts(v));
		((EditText) v.findViewById(R.id.edit_trade_amount)).setText("1000");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		v.findViewById(R.id.button_commit).performClick();
		AlertDialog confirm = TradeLoginTest.nextDialog(before);
		System.out.println(shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog sent = TradeLoginTest.nextDialog(confirm);
		assertEquals("委托已发送", shadowOf(sent).getTitle().toString());
		assertEquals("委托编号：10001", shadowOf(sent).getMessage().toString());
	}
}
