/*
 * Drives the A-share build's trade settings against a local test server. Each test logs in, opens
 * 设置 from the menu and waits for the settings activity. It then works the password change, the
 * info-echo option or the customer-info activity. Dialogs are found by noting the latest dialog
 * before an action and waiting for a newer one. Real spinners are switched on before the server
 * starts and switched off again after it stops.
 */
package obnonia.qlmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static obnonia.qlmobile.trade.TradeSettingTest.changePassword;
import static obnonia.qlmobile.trade.TradeSettingTest.started;
import static obnonia.qlmobile.trade.TradeSettingTest.tap;
import static obnonia.qlmobile.ui.AppHost.runUntil;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowDialog;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.stub.StandInServer;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.trade.ui.TradePersonalInfoActivity;
import obnonia.qlmobile.trade.ui.TradeSettingPreference;
import obnonia.qlmobile.ui.AppHost;
import obnonia.qlmobile.ui.MainTabHost;

/** S2-S5 in the A-share build: the settings screen (menu 设置, first login), 146/25, the info-echo setting, customer info. */
@RunWith(RobolectricTestRunner.class)
public class HsTradeSettingTest {
	private StandInServer mServer;
	private MainTabHost mMain;
	private QLMobile mApp;

	@Before
	public void start() throws Exception {
		// The switch is turned back off in stopServer, so it does not outlast this class's tests.
		TradeLoginTest.realSpinners(true);
		mServer = AppHost.startServer();
		mApp = (QLMobile) RuntimeEnvironment.getApplication();
		mMain = HsTradeTest.startHs(mServer);
	}

	@After
	public void stopServer() {
		AppHost.stop(mServer);
		TradeLoginTest.realSpinners(false);
	}

	/**
	 * Only works after a login, because 设置 is an item of the logged-in trade menu.
	 */
	private TradeSettingPreference openSettings() throws InterruptedException {
		HsTradeTest.menu(mMain, "设置");
		return started(TradeSettingPreference.class);
	}

	/** S2: the menu's 设置 opens the settings screen with the A-share build's items. */
	@Test
	public void hsMenuOpensTheSettingsScreen() throws Exception {
		HsTradeTest.login(mMain, "880001", "111111");
		assertEquals("交易设置, 委托时确认密码(下单前再次输入交易密码), 沪深交易, 锁定时间(5分钟), 登录时不显示信息回显, "
				+ "密码, 修改密码(修改登录、交易或资金密码), 预留信息修改, 客户资料修改, ", TradeSettingTest.items(openSettings()));
	}

	/** S2: a first login shows the login reply's message, then the settings screen asks for a new password. */
	@Test
	public void hsFirstLoginOpensTheSettingsScreen() throws Exception {
		// This account's login is answered with the first-login prompt.
		HsTradeTest.login(mMain, "880003", "333333");
		// All shown dialogs are searched, not just the latest, because the prompt opens before the
		// info echo. The echo may therefore be the newest dialog.
		AlertDialog first = runUntil(() -> (AlertDialog) ShadowDialog.getShownDialogs().stream()	// 信息回显之前弹出的提示
				.filter(d -> d instanceof AlertDialog && d.isShowing()
						&& "您是首次登录，请修改密码".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				.findFirst().orElse(null));
		// Confirming the prompt starts the settings screen and then the dialog that asks which
		// password to change.
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		started(TradeSettingPreference.class);
		AlertDialog kinds = TradeLoginTest.nextDialog(first);
		assertEquals("修改密码", shadowOf(kinds).getTitle().toString());
		// Item 1 is the fund password, which matches kind 1 in the password-change test.
		assertEquals("修改资金密码", kinds.getListView().getAdapter().getItem(1).toString());
	}

	/** S3: 修改交易密码 (146/25); the next login needs the new one. A wrong old fund password gets the stand-in's error. */
	@Test
	public void hsChangeTradePasswordThenLoginWithTheNewOne() throws Exception {
		HsTradeTest.login(mMain, "880001", "111111");
		TradeSettingPreference s = openSettings();
		tap(s, "修改密码");
		// Kind 1 (fund password) with a wrong old password is refused. Kind 0 below changes the
		// trade password from 111111 to 654321.
		assertEquals("原资金密码错误", shadowOf(changePassword(1, "000000", "222222", "222222")).getMessage().toString());
		tap(s, "修改密码");
		assertEquals("密码修改成功！", shadowOf(changePassword(0, "111111", "654321", "654321")).getMessage().toString());
		// Goes back to the login view, so the login popup can open again for the same account.
		mMain.changeToLoginView();
		AlertDialog err = TradeLoginTest.login(HsTradeTest.openLogin(mMain), "880001", "111111");
		// The old password is now refused, which shows the server kept the change.
		assertEquals("交易密码错误", shadowOf(err).getMessage().toString());
		err.dismiss();
		HsTradeTest.login(mMain, "880001", "654321");
	}

	/** S4: 登录时不显示信息回显 set on the settings screen: the next login goes to the menu without the echo. */
	@Test
	public void hsHideEchoSkipsTheEchoAtTheNextLogin() throws Exception {
		HsTradeTest.login(mMain, "880001", "111111");
		tap(openSettings(), "登录时不显示信息回显");
		// The tap's write to the "trade_setting" preferences may land later, so the test waits for
		// it before logging in. The next login reads this flag.
		runUntil(() -> mMain.getSharedPreferences("trade_setting", 0).getBoolean("checkbox_trade_setting_xxhx_hide", false) ? true : null);
		mMain.changeToLoginView();
		// The dialog recorded here is compared afterwards: no new, showing dialog means no echo
		// was shown.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		View popup = HsTradeTest.openLogin(mMain);
		((EditText) popup.findViewById(R.id.edit_user)).setText("880001");
		((EditText) popup.findViewById(R.id.et_pwd)).setText("111111");
		popup.findViewById(R.id.btn_trade_login).performClick();
		// 转账 appears only in the logged-in menu, so the login has finished.
		AppHost.waitForText(mMain.contentViewLayout, "转账");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == before || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** S5: 设置's 客户资料修改 opens the customer information (146/200, 201); the stand-in keeps the change. */
	@Test
	public void hsCustomerInfoIsShownAndChanged() throws Exception {
		HsTradeTest.login(mMain, "880001", "111111");
		TradeSettingTest.tap(openSettings(), "客户资料修改");
		Activity a = started(TradePersonalInfoActivity.class);
		EditText address = (EditText) a.findViewById(R.id.simple_text_address);
		// The address arrives from the server's customer-info reply, so the test waits for it
		// before reading the other fields.
		runUntil(() -> address.getText().toString().equals("上海市浦东新区世纪大道100号") ? true : null);
		assertEquals("13800138001", ((TextView) a.findViewById(R.id.simple_text_mobilephone)).getText().toString());
		assertEquals("客户资料修改", ((TextView) a.findViewById(R.id.title)).getText().toString());

		((EditText) a.findViewById(R.id.simple_text_name)).setText("李四");	// 须与资料相符
		a.findViewById(R.id.btn_modify).performClick();
		assertEquals("客户姓名不正确！", TradeLoginTest.toastText());

		((EditText) a.findViewById(R.id.simple_text_name)).setText("张三");
		((EditText) a.findViewById(R.id.simple_text_identify)).setText("110101198001010011");
		address.setText("上海市黄浦区中山东一路1号");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(R.id.btn_modify).performClick();
		assertEquals("请求已发送", shadowOf(TradeLoginTest.nextDialog(before)).getMessage().toString());
		// Clearing the field and querying again shows that the reloaded address comes from the
		// server, not from the field's old text.
		address.setText("");
		a.findViewById(R.id.btn_query).performClick();
		runUntil(() -> address.getText().toString().equals("上海市黄浦区中山东一路1号") ? true : null);
	}
}
