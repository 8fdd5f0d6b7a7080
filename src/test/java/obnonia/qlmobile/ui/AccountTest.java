package obnonia.qlmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static obnonia.qlmobile.ui.AppHost.findText;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.texts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.stub.StandInServer;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;

/** Quote accounts: log in, register, log out, forced re-login, upgrade prompt, notices, exit, settings, the old login pages. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private StandInServer mServer;
	private QLMobile mApp = (QLMobile) RuntimeEnvironment.getApplication();

	@After
	public void stopServer() {
		AppHost.stop(mServer);
	}

	/** The program's start, then the tab titled title; returns the tab's activity. */
	private Activity startTab(String title) throws Exception {
		if (mServer == null)
			mServer = AppHost.startServer();
		final MainTabHost main = AppHost.startMain();
		findText(main.findViewById(R.id.horizontalScrollView), title).performClick();
		return runUntil(() -> main.activityManager.getCurrentActivity() instanceof MyStockActivity ? main.activityManager.getCurrentActivity() : null);
	}

	private static List<String> dialogTexts(Dialog d) {
		return texts(d.getWindow().getDecorView());
	}

	/** Runs until the latest dialog shows text; returns the dialog. */
	private static Dialog waitForDialog(final String text) throws InterruptedException {
		return runUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && dialogTexts(d).toString().contains(text) ? d : null;
		});
	}

	private static void click(Dialog d, int which) {
		((AlertDialog) d).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills the quote-login popup and taps its login button. */
	private static void login(String user, String pwd) {
		View v = PopupLogin.mPopupLogin.getContentView();
		((EditText) v.findViewById(R.id.edit_user)).setText(user);
		((EditText) v.findViewById(R.id.edit_password)).setText(pwd);
		v.findViewById(R.id.btn_login).performClick();
	}

	private String savedUser() {
		PublicData.UserInfo u = new PublicData.UserInfo();
		mApp.readUserInfo(u);
		return u.user;
	}

	@Test
	public void myStockLoginLogsInAsAQuoteUser() throws Exception {
		final Activity my = startTab("自选");
		my.findViewById(R.id.btn_login).performClick();
		assertTrue(PopupLogin.mPopupLogin.isShowing());
		login("demo", "demo");

		AppHost.waitForText(my.findViewById(R.id.btn_account), "demo 您好！");
		assertEquals(View.GONE, my.findViewById(R.id.btn_login).getVisibility());
		assertEquals("demo", savedUser());
	}

	@Test
	public void loginPopupChecksItsFieldsAndShowsTheServerError() throws Exception {
		final Activity my = startTab("自选");
		my.findViewById(R.id.btn_login).performClick();
		login("", "demo");
		waitForDialog("输入账户不能为空！");
		login("demo", "");
		waitForDialog("输入密码不能为空！");
		login("demo", "wrong");
		waitForDialog("密码错误");
		login("nobody", "x");
		waitForDialog("用户nobody不存在");
		assertEquals(View.VISIBLE, my.findViewById(R.id.btn_login).getVisibility());
		assertEquals("", mApp.mUser);
	}

	@Test
	public void logoutGoesBackToGuest() throws Exception {
		mApp.saveUser("demo", "demo");
		final Activity my = startTab("自选");
		AppHost.waitForText(my.findViewById(R.id.btn_account), "demo 您好！");
		my.findViewById(R.id.btn_account).performClick();
		click(waitForDialog("确定注销当前账户?"), DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, my.findViewById(R.id.btn_login).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.btn_account).getVisibility());
		assertEquals("", savedUser());
		runUntil(() -> mApp.mLoginFlag ? true : null);	// the guest's certify and quote login
		assertEquals("", mApp.mUser);
	}

	private static void getPassword(String phone) {
		View v = PopupRegister.mPopupRegister.getContentView();
		((EditText) v.findViewById(R.id.edit_phone)).setText(phone);
		v.findViewById(R.id.btn_getpsw).performClick();
	}

	@Test
	public void registerByMobileThenLogIn() throws Exception {
		final Activity my = startTab("自选");
		my.findViewById(R.id.btn_register).performClick();
		getPassword("13912345678");
		click(waitForDialog("您的用户名为13912345678，密码为345678"), DialogInterface.BUTTON_POSITIVE);
		my.findViewById(R.id.btn_login).performClick();
		login("13912345678", "345678");
		AppHost.waitForText(my.findViewById(R.id.btn_account), "13912345678 您好！");
	}

	@Test
	public void registerPopupChecksThePhoneNumber() throws Exception {
		final Activity my = startTab("自选");
		my.findViewById(R.id.btn_register).performClick();
		getPassword("");
		waitForDialog("手机号不能为空！");
		getPassword("1391234567");
		waitForDialog("手机号错误！");
		assertTrue(PopupRegister.mPopupRegister.isShowing());
	}
}
