package obnonia.qlmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.texts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.stub.StandInServer;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.trade.ui.TradeDTKLActivity1;
import obnonia.qlmobile.trade.ui.TradeDTKLActivity2;
import obnonia.qlmobile.ui.AppHost;
import obnonia.qlmobile.ui.MainTabHost;

/** T1-T4: the trade login popup of tab 6 (交易) against the stand-in's trade accounts. */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {
	private StandInServer mServer;
	private MainTabHost mMain;
	private View mPopup;

	@Before
	public void openTradeTab() throws Exception {
		realSpinners(true);
		mServer = AppHost.startServer();
		((QLMobile) RuntimeEnvironment.getApplication()).saveUser("13800138000", "123456");	// 实时港股, 无延时提示
		mMain = AppHost.startMain();
		mPopup = openLogin(mMain);
	}

	@After
	public void stopServer() {
		((QLMobile) RuntimeEnvironment.getApplication()).mTradeNet.closeConnect();
		AppHost.stop(mServer);
		// The property is process-wide, so it is reset after every test.
		realSpinners(false);
	}

	/** The host: Robolectric's spinners call onItemSelected inside setSelection, a device does it on the next layout */
	static void realSpinners(boolean on) {
		// Every caller sets it before startMain, so the program's spinners are created with it.
		System.setProperty("robolectric.useRealSpinnerSelection", String.valueOf(on));
	}

	/** Taps tab 6 and returns the trade login popup's view. */
	static View openLogin(MainTabHost main) throws InterruptedException {
		main.setCurrentTabByMenuId(6);
		// The popup opens after the tap returns, so runUntil polls until one exists.
		PopupWindow p = runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertTrue(p.isShowing());
		return p.getContentView();
	}

	/** Fills account and password, taps 登录 and returns the next dialog that is not the progress. */
	static AlertDialog login(View popup, String user, String pwd) throws InterruptedException {
		// Taken before the tap, so a dialog left from an earlier attempt is not mistaken for the
		// answer.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) popup.findViewById(R.id.edit_user)).setText(user);
		((EditText) popup.findViewById(R.id.et_pwd)).setText(pwd);
		popup.findViewById(R.id.btn_trade_login).performClick();
		return nextDialog(before);
	}

	/**
	 * Waits for a showing dialog other than before, skipping null and progress dialogs. Only
	 * identity is compared: the answer must be a different dialog object.
	 */
	static AlertDialog nextDialog(AlertDialog before) throws InterruptedException {
		return runUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != before && d != null && !(d instanceof android.app.ProgressDialog) && d.isShowing() ? d : null;
		});
	}

	/** The text of the app's CustomToast (a dialog holding layout toast) */
	static String toastText() {
		// Reads the latest dialog, so call it right after the toast shows and before any other
		// dialog opens.
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message)).getText().toString();
	}

	/** T1 from the start: login, accept the risk notice, the trade host shows the trade_server.ini menu. */
	static void loginToTrade(MainTabHost main, View popup) throws InterruptedException {
		AlertDialog risk = login(popup, "880001", "111111");
		// The message is the failure text, so a server error is reported instead of only a wrong
		// title.
		assertEquals(String.valueOf(shadowOf(risk).getMessage()), "风险披露说明", shadowOf(risk).getTitle().toString());
		risk.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The menu caption appears only once the trade host has replaced the content.
		AppHost.waitForText(main.contentViewLayout, "沪港通");
	}

	/** The tests of the trade menu's pages: starts the stand-in and the program, logs in to trade as 880001. */
	static StandInServer startTrade() throws Exception {
		realSpinners(true);
		StandInServer server = AppHost.startServer();
		((QLMobile) RuntimeEnvironment.getApplication()).saveUser("13800138000", "123456");
		// If startMain or the login fails, the server is stopped and spinners reset before the
		// error is rethrown.
		try {
			MainTabHost main = AppHost.startMain();
			loginToTrade(main, openLogin(main));
		} catch (Throwable e) {
			stopTrade(server);
			throw e;
		}
		return server;
	}

	/** Closes the trade connection before the stand-in stops; its late answers go to no page of the next test */
	static void stopTrade(StandInServer server) {
		realSpinners(false);
		((QLMobile) RuntimeEnvironment.getApplication()).mTradeNet.setMainHandler(null);
		AppHost.stop(server);
	}

	/** The trade host's window (findViewById does not descend into a child activity's decor view) */
	static View tradeContent() {
		// mTradeTabHost_Trade is set only after a trade login; before that this throws
		// NullPointerException.
		return ((QLMobile) RuntimeEnvironment.getApplication()).mTradeTabHost_Trade.getWindow().getDecorView();
	}

	/** Taps the views of the trade host with these captions in turn (menu level 1, then level 2). */
	static void menu(String... captions) throws InterruptedException {
		// Each caption is awaited before it is tapped, because a level-2 caption appears only
		// after the level-1 tap.
		for (String c : captions)
			runUntil(() -> AppHost.findText(tradeContent(), c)).performClick();
	}

	@Test
	public void loginShowsTheRiskNoticeThenTheTradeMenu() throws Exception {
		loginToTrade(mMain, mPopup);
		String shown = texts(mMain.contentViewLayout).toString();
		// startsWith with no closing bracket fixes the first twelve captions and lets later ones
		// vary.
		assertTrue(shown, shown.startsWith("[港股, 美股, 沪港通, 资产, 新股, 资金, 查询, 设置, 买入, 卖出, 改单, 撤单"));
		// The account is remembered in preferences "App" under et_user.
		assertEquals("880001", mMain.getSharedPreferences("App", 0).getString("et_user", ""));	// 记住账号
	}

	@Test
	public void wrongPasswordOrAccountGetsTheServerErrorAndEmptyFieldsAToast() throws Exception {
		assertEquals("交易密码错误", shadowOf(login(mPopup, "880001", "000000")).getMessage().toString());
		assertEquals("帐号990001不存在", shadowOf(login(mPopup, "990001", "111111")).getMessage().toString());
		((EditText) mPopup.findViewById(R.id.edit_user)).setText("");
		mPopup.findViewById(R.id.btn_trade_login).performClick();
		assertEquals("输入账户不能为空！", toastText());
		AlertDialog toast = ShadowAlertDialog.getLatestAlertDialog();
		// Waits for it to close so the test ends with no dialog showing.
		runUntil(() -> toast.isShowing() ? null : true);	// CustomToast closes itself after 1.5 s
	}

	@Test
	public void holderAccountTypeLogsInToTheSameAccount() throws Exception {
		((Spinner) mPopup.findViewById(R.id.spinner_account_type)).setSelection(1);	// 股东帐号
		QLMobile app = (QLMobile) RuntimeEnvironment.getApplication();
		// Spinner index 1 gives account type value 2. Login must wait until the selection callback
		// has run.
		runUntil(() -> app.mCur_AccountType.value == 2 ? true : null);
		AlertDialog risk = login(mPopup, "H000000001", "111111");
		assertEquals("风险披露说明", shadowOf(risk).getTitle().toString());
	}

	/** T2: a token too far ahead is refused; synchronising with two consecutive codes makes it valid. */
	@Test
	public void dynamicTokenSyncThenLoginWithTheToken() throws Exception {
		((Spinner) mPopup.findViewById(R.id.spinner_safetype)).setSelection(1);	// 动态口令
		// The token row shows only after the selection callback has run.
		runUntil(() -> mPopup.findViewById(R.id.tr_layout_kltb).getVisibility() == View.VISIBLE ? true : null);
		((EditText) mPopup.findViewById(R.id.edit_safevalue)).setText("774082");
		assertEquals("动态口令错误", shadowOf(login(mPopup, "880001", "111111")).getMessage().toString());

		mPopup.findViewById(R.id.btn_safevalue).performClick();
		// Started activities are only recorded, so each step is built from the captured intent.
		Intent it = shadowOf(mMain).getNextStartedActivity();
		assertEquals(TradeDTKLActivity1.class.getName(), it.getComponent().getClassName());
		Activity step1 = Robolectric.buildActivity(TradeDTKLActivity1.class, it).setup().get();
		step1.findViewById(R.id.button_commit).performClick();
		it = shadowOf(step1).getNextStartedActivity();
		Activity step2 = Robolectric.buildActivity(TradeDTKLActivity2.class, it).setup().get();
		// Step 2 is handed the account from the login popup.
		assertEquals("880001", ((EditText) step2.findViewById(R.id.edit_user)).getText().toString());
		((EditText) step2.findViewById(R.id.edit_password1)).setText("907731");
		((EditText) step2.findViewById(R.id.edit_password2)).setText("265419");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		step2.findViewById(R.id.button_commit).performClick();
		assertEquals("请求已发送", shadowOf(nextDialog(before)).getMessage().toString());

		((EditText) mPopup.findViewById(R.id.edit_safevalue)).setText("774082");
		assertEquals("风险披露说明", shadowOf(login(mPopup, "880001", "111111")).getTitle().toString());
	}

	/** T3: the one-time SMS token the stand-in issues logs in once. */
	@Test
	public void smsOneTimeTokenLogsIn() throws Exception {
		((Spinner) mPopup.findViewById(R.id.spinner_safetype)).setSelection(2);	// 一次性口令获取
		runUntil(() -> mPopup.findViewById(R.id.tr_layout_kltb).getVisibility() == View.VISIBLE ? true : null);
		((EditText) mPopup.findViewById(R.id.edit_user)).setText("880001");
		((EditText) mPopup.findViewById(R.id.et_pwd)).setText("111111");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		mPopup.findViewById(R.id.btn_safevalue).performClick();
		AlertDialog ask = nextDialog(before);
		assertEquals("短信验证", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String sent = shadowOf(nextDialog(ask)).getMessage().toString();
		assertTrue(sent, sent.startsWith("一次性口令已发送到您预留的手机"));
		// Keeps the digits between the last ": " and ")". For example, "…: 123456)" gives
		// "123456".
		String code = sent.replaceAll(".*: (\\d+)\\)", "$1");

		((EditText) mPopup.findViewById(R.id.edit_safevalue)).setText(code);
		assertEquals("风险披露说明", shadowOf(login(mPopup, "880001", "111111")).getTitle().toString());
	}

	/** T4: 预约开户 shows the [login] prompt and opens the browser at the [login] address. */
	@Test
	public void openAccountLinkOpensTheBrowser() throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		mPopup.findViewById(R.id.btn_trade_openaccount).performClick();
		AlertDialog d = nextDialog(before);
		// The expected prefix includes the \r\n that ends the first line.
		assertTrue(shadowOf(d).getMessage().toString().startsWith("预约开户须本人携带身份证件办理。\r\n"));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The browser is started after the tap returns, so the intent is polled.
		Intent it = runUntil(() -> shadowOf(mMain).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("http://127.0.0.1:18800/khyy", it.getData().toString());
	}
}
