package obnonia.qlmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static obnonia.qlmobile.ui.AppHost.findText;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.texts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.Permission;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.net.global_net_class;
import obnonia.qlmobile.stub.StandInServer;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;

/** Quote accounts: log in, register, log out, forced re-login, upgrade prompt, notices, exit, settings, the old login pages. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private StandInServer mServer;
	private Socket mOther;	// another device
	private SplashActivity mSplash;
	private QLMobile mApp = (QLMobile) RuntimeEnvironment.getApplication();

	@After
	public void stopServer() throws IOException {
		if (mOther != null)
			mOther.close();
		AppHost.stop(mServer);
	}

	/** The program's start (until the home page's news requests are done: each points the app's handler at the home page), then the tab 自选; returns MyStockActivity. */
	private Activity openMyStocks() throws Exception {
		if (mServer == null)
			mServer = AppHost.startServer();
		final MainTabHost main = QuoteListsTest.startLists();
		findText(main.findViewById(R.id.horizontalScrollView), "自选").performClick();
		// The tab switch lands through the looper, so this polls until the tab host's current
		// child activity is MyStockActivity and returns it.
		return runUntil(() -> main.activityManager.getCurrentActivity() instanceof MyStockActivity ? main.activityManager.getCurrentActivity() : null);
	}

	private static List<String> dialogTexts(Dialog d) {
		// Texts of the dialog's whole window, so the title, message and buttons all count.
		return texts(d.getWindow().getDecorView());
	}

	/** Runs until a showing dialog shows text; returns the latest such dialog. */
	private static Dialog waitForDialog(final String text) throws InterruptedException {
		return waitForDialog(null, text);
	}

	/** The same, among the dialogs of the activity owner (any when null). */
	private static Dialog waitForDialog(final Activity owner, final String text) throws InterruptedException {
		// Dialogs are scanned from the newest shown one back, so the latest match wins; one that
		// is hidden again no longer matches.
		return runUntil(() -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= 0; i--) {
				Dialog d = shown.get(i);
				Context c = d.getContext();
				// Unwraps ContextWrappers until the owner is reached or the context is no longer a
				// wrapper; with a null owner the loop does nothing.
				while (owner != null && c != owner && c instanceof ContextWrapper)
					c = ((ContextWrapper) c).getBaseContext();
				// The match is on the list's joined string, so text may be part of one view's
				// text, as "1.1" matches a longer version line.
				if (d.isShowing() && (owner == null || c == owner) && dialogTexts(d).toString().contains(text))
					return d;
			}
			// Null makes runUntil poll again; after its 600 rounds it fails with "timed out".
			return null;
		});
	}

	private static void click(Dialog d, int which) {
		((AlertDialog) d).getButton(which).performClick();
		// Idling runs what the button's handler posted, such as a following request or dismissal,
		// before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills the quote-login popup and taps its login button. */
	private static void login(String user, String pwd) {
		// Uses the static popup, so the popup must have been opened first; repeated calls refill
		// the same popup.
		View v = PopupLogin.mPopupLogin.getContentView();
		((EditText) v.findViewById(R.id.edit_user)).setText(user);
		((EditText) v.findViewById(R.id.edit_password)).setText(pwd);
		v.findViewById(R.id.btn_login).performClick();
	}

	private String savedUser() {
		// readUserInfo fills u from what the app saved, which is how tests see the stored user
		// rather than only the live mUser.
		PublicData.UserInfo u = new PublicData.UserInfo();
		mApp.readUserInfo(u);
		return u.user;
	}

	@Test
	public void myStockLoginLogsInAsAQuoteUser() throws Exception {
		final Activity my = openMyStocks();
		my.findViewById(R.id.btn_login).performClick();
		assertTrue(PopupLogin.mPopupLogin.isShowing());
		login("demo", "demo");
		AppHost.waitForText(my.findViewById(R.id.btn_account), "demo 您好！");
		assertEquals(View.GONE, my.findViewById(R.id.btn_login).getVisibility());
		assertEquals("demo", savedUser());
	}

	@Test
	public void loginPopupChecksItsFieldsAndShowsTheServerError() throws Exception {
		final Activity my = openMyStocks();
		my.findViewById(R.id.btn_login).performClick();
		// Each failed try leaves the popup open, so the next login call refills it without tapping
		// 登录 again.
		login("", "demo");
		waitForDialog("输入账户不能为空！");
		login("demo", "");
		waitForDialog("输入密码不能为空！");
		login("demo", "wrong");
		waitForDialog("密码错误");
		login("nobody", "x");
		waitForDialog("用户nobody不存在");
		assertEquals(View.VISIBLE, my.findViewById(R.id.btn_login).getVisibility());
		// After every failure the app keeps the guest's empty user.
		assertEquals("", mApp.mUser);
	}

	@Test
	public void logoutGoesBackToGuest() throws Exception {
		mApp.saveUser("demo", "demo");
		final Activity my = openMyStocks();
		AppHost.waitForText(my.findViewById(R.id.btn_account), "demo 您好！");
		my.findViewById(R.id.btn_account).performClick();
		click(waitForDialog("确定注销当前账户?"), DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, my.findViewById(R.id.btn_login).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.btn_account).getVisibility());
		assertEquals("", savedUser());
		// After 注销 the app logs in again as a guest; mLoginFlag turning true marks that login
		// done.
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
		final Activity my = openMyStocks();
		my.findViewById(R.id.btn_register).performClick();
		getPassword("13912345678");
		// The positive button closes the result dialog, which the test needs before it opens the
		// login popup.
		click(waitForDialog("您的用户名为13912345678，密码为345678"), DialogInterface.BUTTON_POSITIVE);
		my.findViewById(R.id.btn_login).performClick();
		login("13912345678", "345678");
		AppHost.waitForText(my.findViewById(R.id.btn_account), "13912345678 您好！");
	}

	@Test
	public void registerPopupChecksThePhoneNumber() throws Exception {
		final Activity my = openMyStocks();
		my.findViewById(R.id.btn_register).performClick();
		getPassword("");
		waitForDialog("手机号不能为空！");
		getPassword("1391234567");
		waitForDialog("手机号错误！");
		assertTrue(PopupRegister.mPopupRegister.isShowing());
	}

	/** The same quote user logs in from another device (the app's own 144/6 and 144/7 requests on a plain socket): the stand-in kicks the app (144/12). */
	private void loginElsewhere(String user, String pwd) throws Exception {
		runUntil(() -> mApp.mDic_Market == 10 && mApp.mNetClass.IsConnected() ? true : null);	// the dictionary done, the quote connection up
		final Socket sock = new Socket("127.0.0.1", StandInServer.PORT);
		mOther = sock;
		// addSendData is overridden so the request bytes the globalNetProcess builders produce are
		// written straight to sock on this thread; returning size reports them all as sent, and a
		// write failure fails the test.
		global_net_class net = new global_net_class(mApp) {
			public int addSendData(byte[] data, int offset, int size) {
				try {
					sock.getOutputStream().write(data, offset, size);
				} catch (IOException e) {
					throw new AssertionError(e);
				}
				return size;
			}
		};
		PublicData.LoginData device = new PublicData.LoginData();
		device.version = mApp.mLoginData.version;
		device.deviceid = "another-device";
		// 144/6 is sent before 144/7, as in the app's own login; the replies on sock are never
		// read.
		globalNetProcess.Request_Certify_6(net, device, user, pwd);
		globalNetProcess.Request_Certify_7(net, device, user, pwd, mApp.mMobilePassport, "phone=", 0, "0");
	}

	@Test
	public void kickedSessionLogsInAgain() throws Exception {
		mApp.saveUser("demo", "demo");
		final Activity my = openMyStocks();
		loginElsewhere("demo", "demo");
		// Only a dialog owned by the MyStockActivity counts, checked through the owner walk in
		// waitForDialog.
		Dialog d = waitForDialog(my, "连接已断开, 是否重新登录?");
		assertFalse(mApp.mNetClass.IsConnected());
		click(d, DialogInterface.BUTTON_POSITIVE);	// 重新登录 (144/6, 144/7)
		// Both the login flag and a live quote connection are needed, since the reconnect and the
		// relogin finish separately.
		runUntil(() -> mApp.mLoginFlag && mApp.mNetClass.IsConnected() ? true : null);
		assertEquals("demo", mApp.mUser);
	}

	@Test
	public void kickedSessionCanLogOut() throws Exception {
		mApp.saveUser("demo", "demo");
		final Activity my = openMyStocks();
		loginElsewhere("demo", "demo");
		click(waitForDialog(my, "连接已断开, 是否重新登录?"), DialogInterface.BUTTON_NEGATIVE);	// 注销
		assertEquals(View.VISIBLE, my.findViewById(R.id.btn_login).getVisibility());
		assertEquals("", mApp.mUser);
		assertEquals("", savedUser());
	}

	/** Starts the stand-in on a copy of stubs/data whose accounts.txt and market.txt end with the given rows. */
	private void startServer(String accounts, String market) throws IOException {
		// Only accounts.txt and market.txt are copied into the fresh directory; an empty row
		// string leaves its file unchanged.
		Path dir = Files.createTempDirectory("stand-in");
		for (String f : new String[] {"accounts.txt", "market.txt"})
			Files.copy(Paths.get("stubs/data", f), dir.resolve(f));
		Files.write(dir.resolve("accounts.txt"), accounts.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		Files.write(dir.resolve("market.txt"), market.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		mServer = StandInServer.start(StandInServer.PORT, dir.toFile());
	}

	/** Runs r, in which the app leaves by System.exit; returns the status it asked for (-1: it didn't). */
	private static int exitStatus(Runnable r) {
		// A one-element array so the anonymous SecurityManager can record the status the lambda
		// caller later returns.
		final int[] status = {-1};
		System.setSecurityManager(new SecurityManager() {
			// Every other permission check is allowed, so only exits are stopped.
			public void checkPermission(Permission p) {
			}

			public void checkExit(int s) {
				// Records the status and throws, which stops System.exit and unwinds r back to
				// here.
				status[0] = s;
				throw new SecurityException("System.exit(" + s + ")");
			}
		});
		try {
			r.run();
		} catch (RuntimeException e) {
			// An exception with no exit recorded is a real failure and is rethrown; after an exit
			// it is the expected unwind.
			if (status[0] < 0)
				throw e;
		} finally {
			// Always removed, so later tests and JUnit itself can exit normally.
			System.setSecurityManager(null);
		}
		return status[0];
	}

	private static void pressBack(Activity a) {
		// Only ACTION_DOWN is sent, which is enough for these screens to show the exit prompt.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backKeyOnTheMainScreenSavesAndLeaves() throws Exception {
		mServer = AppHost.startServer();
		final MainTabHost main = AppHost.startMain();
		final File saved = new File(mApp.getFilesDir(), "stock_my.dat");
		// Deleted first, so its presence afterwards shows the exit path saved the stock list.
		saved.delete();
		pressBack(main);
		Dialog d = waitForDialog("确定退出程序?");
		click(d, DialogInterface.BUTTON_NEGATIVE);	// 取消 stays
		assertFalse(main.isFinishing());
		pressBack(main);
		final Dialog exit = waitForDialog("确定退出程序?");
		// Status 0 is the app's exit code for a normal leave.
		assertEquals(0, exitStatus(() -> click(exit, DialogInterface.BUTTON_POSITIVE)));
		assertTrue(main.isFinishing());
		assertTrue(saved.exists());	// QLMobile.doSave
	}

	@Test
	public void backKeyOnSplashLeaves() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		pressBack(splash);
		final Dialog exit = waitForDialog("确定退出程序?");
		assertEquals(0, exitStatus(() -> click(exit, DialogInterface.BUTTON_POSITIVE)));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void settingsDialogShowsTheVersion() throws Exception {
		mServer = AppHost.startServer();
		final MainTabHost main = AppHost.startMain();
		findText(main.findViewById(R.id.horizontalScrollView), "设置").performClick();
		// The default data names no newer version, so the update button stays disabled.
		Dialog d = waitForDialog("当前是最新版本，无需升级。");
		assertEquals("1.0", ((TextView) d.findViewById(R.id.version)).getText().toString());
		assertFalse(d.findViewById(R.id.update).isEnabled());
	}

	/**
	 * A row appended to accounts.txt naming a newer version, its download and the prompt's
	 * message; the trailing newline ends the row.
	 */
	private static final String NEWER = "version 1.1 http://127.0.0.1:18800/qlmobile-1.1.apk 1.1版新增港股行情，请升级。\n";

	/** Splash with the stand-in naming a newer version: the upgrade prompt. */
	private Dialog upgradePrompt() throws Exception {
		startServer(NEWER, "");
		mSplash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return waitForDialog("1.1版新增港股行情，请升级。");
	}

	@Test
	public void upgradePromptCanBePostponedAndSettingsOfferTheUpdate() throws Exception {
		// 取消 skips the download and lets Splash go on to MainTabHost.
		click(upgradePrompt(), DialogInterface.BUTTON_NEGATIVE);	// 取消: on to the main screen
		MainTabHost main = AppHost.openMain(mSplash);
		findText(main.findViewById(R.id.horizontalScrollView), "设置").performClick();
		// The settings dialog now shows the newer version among its texts while the installed one
		// stays 1.0.
		Dialog d = waitForDialog("1.1");
		assertEquals("1.0", ((TextView) d.findViewById(R.id.version)).getText().toString());
		d.findViewById(R.id.update).performClick();
		// The update button only starts a VIEW intent for the download; nothing is installed here.
		Intent browse = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://127.0.0.1:18800/qlmobile-1.1.apk", browse.getDataString());
	}

	@Test
	public void upgradePromptOpensTheUpdateAndLeaves() throws Exception {
		final Dialog d = upgradePrompt();
		assertEquals(0, exitStatus(() -> click(d, DialogInterface.BUTTON_POSITIVE)));	// 确定
		Intent browse = shadowOf(mSplash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://127.0.0.1:18800/qlmobile-1.1.apk", browse.getDataString());
	}

	@Test
	public void mainScreenShowsTheLoginNotice() throws Exception {
		// The notice row goes to market.txt while accounts keep the default data.
		startServer("", "text notice 今晚22:00至24:00系统维护，暂停服务。\n");
		Activity my = openMyStocks();
		Dialog d = waitForDialog("今晚22:00至24:00系统维护，暂停服务。");
		assertTrue(dialogTexts(d).contains("通告"));
		click(d, DialogInterface.BUTTON_POSITIVE);
		// A quote login shows the notice again, not only the start.
		my.findViewById(R.id.btn_login).performClick();	// the quote login shows it again
		login("demo", "demo");
		assertTrue(dialogTexts(waitForDialog("今晚22:00至24:00系统维护，暂停服务。")).contains("通告"));
	}

	@Test
	public void tradeLoginShowsTheHKQuoteRightsAndSwitchesTheQuoteUser() throws Exception {
		mServer = AppHost.startServer();
		MainTabHost main = AppHost.startMain();
		// The property is on only while the trade tab opens its login popup and is reset even if
		// the tap throws.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");	// the host, as in TradeLoginTest
		try {
			findText(main.findViewById(R.id.horizontalScrollView), "交易").performClick();
		} finally {
			System.setProperty("robolectric.useRealSpinnerSelection", "false");
		}
		// The status header of the trade login popup, read before and after the quote login.
		View header = runUntil(() -> shadowOf(mApp).getLatestPopupWindow()).getContentView().findViewById(R.id.trade_login_status_layout);
		assertEquals("[游客, 延时港股]", texts(header).toString());
		Dialog notice = waitForDialog("不再提醒");
		notice.findViewById(R.id.trade_login_dialog_commit).performClick();	// 登录: the quote-login popup
		assertFalse(notice.isShowing());
		assertTrue(PopupLogin.mPopupLogin.isShowing());
		login("demo", "demo");
		// Waits for the header to switch from delayed to real-time HK quotes once demo's rights
		// arrive.
		AppHost.waitForText(header, "实时港股");
		assertEquals("[demo, 实时港股]", texts(header).toString());
		assertTrue(mApp.getSharedPreferences("trade_login_dialog", 0).getBoolean("isRemind", false));
	}

	/** The old full-screen login page, started by the host. */
	private LoginActivity openLoginPage(String user, String pwd) throws IOException {
		if (mServer == null)
			mServer = AppHost.startServer();
		LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) page.findViewById(R.id.edit_user)).setText(user);
		((EditText) page.findViewById(R.id.edit_password)).setText(pwd);
		return page;
	}

	private static String waitForStart(final Activity a) throws InterruptedException {
		// Polls until the page starts an activity and gives that activity's class name.
		return runUntil(() -> shadowOf(a).getNextStartedActivity()).getComponent().getClassName();
	}

	@Test
	public void oldLoginPageLogsInAndOpensTheMainScreen() throws Exception {
		LoginActivity page = openLoginPage("demo", "demo");
		page.findViewById(R.id.button_login).performClick();
		assertEquals(MainTabHost.class.getName(), waitForStart(page));
		assertTrue(page.isFinishing());
		assertEquals("demo", mApp.mUser);
		assertTrue(mApp.mLoginFlag);
	}

	@Test
	public void oldLoginPageChecksItsFieldsAndShowsTheServerError() throws Exception {
		LoginActivity page = openLoginPage("", "demo");
		page.findViewById(R.id.button_login).performClick();
		waitForDialog("输入账户不能为空！");
		((EditText) page.findViewById(R.id.edit_user)).setText("demo");
		((EditText) page.findViewById(R.id.edit_password)).setText("");
		page.findViewById(R.id.button_login).performClick();
		waitForDialog("输入密码不能为空！");
		((EditText) page.findViewById(R.id.edit_password)).setText("wrong");
		page.findViewById(R.id.button_login).performClick();
		waitForDialog("密码错误");
		assertFalse(page.isFinishing());
	}

	@Test
	public void oldLoginPageGuestButtonAndAboutMenu() throws Exception {
		LoginActivity page = openLoginPage("", "");
		// A RoboMenu filled by onPrepareOptionsMenu; the item is found by its title, the last
		// match winning.
		RoboMenu menu = new RoboMenu(page);
		page.onPrepareOptionsMenu(menu);
		MenuItem about = null;
		for (int i = 0; i < menu.size(); i++)
			if ("关于".equals(menu.getItem(i).getTitle().toString()))
				about = menu.getItem(i);
		page.onOptionsItemSelected(about);
		Intent intent = shadowOf(page).getNextStartedActivity();
		// Robolectric only records the intent, so the test builds AboutActivity from it.
		Activity aboutPage = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertEquals("版本号: 1.0", ((TextView) aboutPage.findViewById(R.id.txt_version)).getText().toString());
		// The guest button opens the main screen without a quote user.
		page.findViewById(R.id.button_customer).performClick();	// 智能客服: guest
		assertEquals(MainTabHost.class.getName(), waitForStart(page));
		assertEquals("", mApp.mUser);
	}

	private RetrievePasswordActivity openPasswordPage(String phone) throws IOException {
		mServer = AppHost.startServer();
		RetrievePasswordActivity page = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
		((EditText) page.findViewById(R.id.edit_phonenum)).setText(phone);
		return page;
	}

	@Test
	public void oldPasswordPageRegistersAndReturnsThePhone() throws Exception {
		RetrievePasswordActivity page = openPasswordPage("13711112222");
		page.findViewById(R.id.button_regist).performClick();
		// As in registerByMobileThenLogIn, the expected password is the phone's last six digits:
		// 13711112222 gives 112222.
		click(waitForDialog("注册成功，您的用户名为13711112222，密码为112222"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(page.isFinishing());
		// Confirming finishes the page with RESULT_OK and the phone as the "phone" extra.
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("13711112222", shadowOf(page).getResultIntent().getStringExtra("phone"));
	}

	@Test
	public void oldPasswordPageChecksThePhoneAndShowsTheServerError() throws Exception {
		RetrievePasswordActivity page = openPasswordPage("");
		page.findViewById(R.id.button_getpassword).performClick();
		waitForDialog("手机号不能为空！");
		((EditText) page.findViewById(R.id.edit_phonenum)).setText("13800138000");
		page.findViewById(R.id.button_regist).performClick();
		waitForDialog("手机号13800138000已注册");
		page.findViewById(R.id.button_getpassword).performClick();	// 144/2: the registered user's password
		waitForDialog("您的用户名为13800138000，密码为123456");
	}
}
