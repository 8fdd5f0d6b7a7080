package obnonia.qlmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.texts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.stub.StandInServer;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.trade.HsTradeTest;

/**
 * The A-share (沪深) build's start: SplashActivity sends the user through the SMS check (SMSActivity: 144/21 has the
 * stand-in issue a code for the phone, 144/20 checks it), then logs in and opens MainTabHost.
 * README's A-share start command runs startThroughSmsShowsMainTabHost, which prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HsLauncherTest {
	/**
	 * This is the same phone that HsTradeTest.startHs uses.
	 */
	private static final String PHONE = "13800138000";
	private StandInServer mServer;
	private SplashActivity mSplash;
	private Intent mSmsIntent;
	private SMSActivity mSms;

	@After
	public void stopServer() {
		AppHost.stop(mServer);
	}

	/** The start: Splash opens SMSActivity. */
	private void openSms() throws Exception {
		mServer = AppHost.startServer();
		mSplash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		mSmsIntent = runUntil(() -> shadowOf(mSplash).getNextStartedActivity());
		assertEquals(SMSActivity.class.getName(), mSmsIntent.getComponent().getClassName());
		mSms = Robolectric.buildActivity(SMSActivity.class, mSmsIntent).setup().get();
	}

	/** On SMSActivity the user asks for a code for PHONE and the stand-in's "SMS" brings it. */
	private String openSmsAndGetCode() throws Exception {
		openSms();
		((EditText) mSms.findViewById(R.id.edit_sms_1)).setText(PHONE);
		mSms.findViewById(R.id.btn_sms_1).performClick();
		AlertDialog sent = runUntil(() -> ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("短信验证码已发送至" + PHONE, shadowOf(sent).getMessage().toString());
		// smsCode returns null when no code was issued for the phone (see
		// emptyPhoneOrCodeIsRefusedOnTheSmsScreen).
		return mServer.smsCode(PHONE);
	}

	/** The text of CustomToast's dialog, once its timer has closed it (1.5 s), so that no timer outlives the test. */
	private static String toastText() throws InterruptedException {
		final AlertDialog toast = ShadowAlertDialog.getLatestAlertDialog();
		String text = texts(toast.getWindow().getDecorView()).toString();
		runUntil(() -> toast.isShowing() ? null : toast);
		return text;
	}

	private void qualify(String code) {
		((EditText) mSms.findViewById(R.id.edit_sms_2)).setText(code);
		mSms.findViewById(R.id.btn_sms_qualify).performClick();
	}

	@Test
	public void startThroughSmsShowsMainTabHost() throws Exception {
		qualify(openSmsAndGetCode());
		runUntil(() -> mSms.isFinishing() ? mSms : null);
		shadowOf(mSplash).receiveResult(mSmsIntent, shadowOf(mSms).getResultCode(), shadowOf(mSms).getResultIntent());
		final MainTabHost main = AppHost.openMain(mSplash);
		List<String> tabTitles = texts(main.findViewById(R.id.horizontalScrollView));
		List<String> rows = runUntil(() -> {
			List<String> t = texts(main.contentViewLayout);
			// The main screen is read only once the market text has arrived.
			return t.toString().contains("沪深两市窄幅整理") ? t : null;
		});
		System.out.println("A-share build, after the SMS check of " + PHONE);
		System.out.println("MainTabHost tabs: " + tabTitles);
		System.out.println("marquee: " + ((TextView) main.findViewById(R.id.marqueeText)).getText());
		System.out.println("first tab: " + rows);

		assertTrue(QLMobile.bHS);
		assertEquals("[首页, 自选, 指数, 沪深, 港股, 板块, 排名, 交易, 基金, 设置]", tabTitles.toString());
		// Menu id 1 is the first tab, 首页.
		assertEquals(1, main.getCurMenuId());
	}

	@Test
	public void wrongSmsCodeGetsTheServerError() throws Exception {
		String code = openSmsAndGetCode();
		// Dialogs shown before the wrong code are left out of the search below.
		final int shown = ShadowDialog.getShownDialogs().size();
		// This picks a code that surely differs from the one issued.
		qualify(code.equals("000000") ? "111111" : "000000");
		// SMSActivity shows the server's text in a dialog (then BaseActivity in a toast)
		AlertDialog error = runUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size()))
				if (d instanceof AlertDialog)
					return (AlertDialog) d;
			return null;
		});
		assertEquals("短信验证码错误", shadowOf(error).getMessage().toString());
		assertEquals("[短信验证码错误]", toastText());
		assertFalse(mSms.isFinishing());
		// Splash opens nothing after a failed check.
		assertNull(shadowOf(mSplash).getNextStartedActivity());
	}

	@Test
	public void emptyPhoneOrCodeIsRefusedOnTheSmsScreen() throws Exception {
		openSms();
		mSms.findViewById(R.id.btn_sms_1).performClick();
		assertEquals("[手机号码不能为空！]", toastText());
		((EditText) mSms.findViewById(R.id.edit_sms_1)).setText(PHONE);
		mSms.findViewById(R.id.btn_sms_qualify).performClick();
		assertEquals("[通讯密码不能为空！]", toastText());
		// Both refusals happen on the screen, so no code request reaches the server.
		assertNull(mServer.smsCode(PHONE));
	}

	/** T12 before the trade login: 卖一 on a quote page opens the trade login popup; the 交易 tab then opens it with its status header */
	@Test
	public void quickTradeBeforeTheTradeLoginThenTheTradeTab() throws Exception {
		mServer = AppHost.startServer();
		// This test calls startHs without HsTradeTest.stop. The finally block resets the spinner
		// setting even when an assertion fails.
		try {
			MainTabHost main = HsTradeTest.startHs(mServer);
			HsTradeTest.tapSell1(main);
			PopupWindow login = runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
			assertTrue(login.isShowing());
			login.dismiss();
			// Menu id 6 is the 交易 tab. While there is no trade login, selecting it shows the same
			// login popup again.
			main.setCurrentTabByMenuId(6);
			runUntil(() -> login.isShowing() ? true : null);
			assertEquals(View.VISIBLE, login.getContentView().findViewById(R.id.trade_login_status_layout).getVisibility());
		} finally {
			System.setProperty("robolectric.useRealSpinnerSelection", "false");	// HsTradeTest.startHs sets it, as the host does
		}
	}
}
