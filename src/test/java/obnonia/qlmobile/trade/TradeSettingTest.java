package obnonia.qlmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static obnonia.qlmobile.ui.AppHost.findText;
import static obnonia.qlmobile.ui.AppHost.runUntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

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
import obnonia.qlmobile.trade.ui.TradeSettingPreference;
import obnonia.qlmobile.trade.ui.TradeYLXXXGActivity;
import obnonia.qlmobile.ui.AppHost;
import obnonia.qlmobile.ui.MainTabHost;

/** S2-S4, S6 in the HK build: the trade settings screen (menu 设置, first login), passwords, lock, order password, reserved message. */
@RunWith(RobolectricTestRunner.class)
public class TradeSettingTest {
	private StandInServer mServer;
	private MainTabHost mMain;
	private QLMobile mApp;

	@Before
	public void openTradeTab() throws Exception {
		// Turned on before the main screen is built and off again in stopServer, so the setting
		// does not carry into other test classes.
		TradeLoginTest.realSpinners(true);
		mServer = AppHost.startServer();
		mApp = (QLMobile) RuntimeEnvironment.getApplication();
		// Saved before startMain, so the program's start logs in as this quote user and not as a
		// guest.
		mApp.saveUser("13800138000", "123456");
		mMain = AppHost.startMain();
	}

	@After
	public void stopServer() {
		AppHost.stop(mServer);
		TradeLoginTest.realSpinners(false);
	}

	/** Logs in from tab 6's popup, accepts the risk notice (returned) and waits for the trade menu. */
	private AlertDialog login(String user, String pwd) throws InterruptedException {
		AlertDialog risk = TradeLoginTest.login(TradeLoginTest.openLogin(mMain), user, pwd);
		assertEquals("风险披露说明", shadowOf(risk).getTitle().toString());
		risk.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The trade menu is ready once 沪港通 shows; the tests tap its items next.
		AppHost.waitForText(mMain.contentViewLayout, "沪港通");
		return risk;
	}

	/** Runs until the app starts the activity cls and starts it (Robolectric records the intent; the host creates it). */
	static <T extends Activity> T started(Class<T> cls) throws InterruptedException {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each start is seen
		// once. The later null check after a second login relies on this.
		Intent it = runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(cls.getName(), it.getComponent().getClassName());
		// setup() takes the activity through create, start and resume with the recorded intent, so
		// it sees the app's extras.
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/** The trade menu's 设置 opens the settings screen. */
	private TradeSettingPreference openSettings() throws InterruptedException {
		// 设置 is looked up in the trade tab host's window, not in mMain's.
		View host = mApp.mTradeTabHost_Trade.getWindow().getDecorView();
		runUntil(() -> findText(host, "设置")).performClick();
		return started(TradeSettingPreference.class);
	}

	/** The settings list's preferences (titles and summaries) */
	static String items(PreferenceActivity a) {
		StringBuilder b = new StringBuilder();
		ListAdapter ad = a.getListView().getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			android.preference.Preference p = (android.preference.Preference) ad.getItem(i);
			b.append(p.getTitle()).append(p.getSummary() != null ? "(" + p.getSummary() + ")" : "").append(", ");
		}
		return b.toString();
	}

	/** Taps the preference titled title in the settings list. */
	static void tap(PreferenceActivity a, String title) {
		// String.valueOf turns a missing title into "null" rather than throwing. The item is
		// clicked by position, with the id equal to the position and no view. A title that is not
		// in the list fails the test.
		ListView lv = a.getListView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (title.equals(String.valueOf(((android.preference.Preference) lv.getAdapter().getItem(i)).getTitle()))) {
				lv.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError("no preference " + title);
	}

	/** 修改密码: picks the kind from the list, fills the boxes shown (old, new, confirm), taps 确定 and returns that dialog. */
	static AlertDialog enterPasswords(int kind, String... v) throws InterruptedException {
		AlertDialog d = TradeLoginTest.nextDialog(null);
		assertEquals("修改密码", shadowOf(d).getTitle().toString());
		shadowOf(d).clickOnItem(kind);
		d = TradeLoginTest.nextDialog(d);
		// The dialog's layout holds both field sets, and only the visible set receives the text.
		int[] ids = d.findViewById(R.id.old_password_login).getVisibility() == View.VISIBLE
				? new int[] {R.id.old_password_login, R.id.new_password_login, R.id.confirm_password_login}
				: new int[] {R.id.old_password_trade, R.id.new_password_trade, R.id.confirm_password_trade};
		for (int i = 0; i < 3; i++)
			((EditText) d.findViewById(ids[i])).setText(v[i]);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return d;
	}

	/** 修改密码 and the answer dialog */
	static AlertDialog changePassword(int kind, String... v) throws InterruptedException {
		// The answer is the dialog that follows the one enterPasswords confirmed.
		return TradeLoginTest.nextDialog(enterPasswords(kind, v));
	}

	/** S2: the trade menu's 设置 opens the settings screen with the HK build's items. */
	@Test
	public void menuOpensTheSettingsScreen() throws Exception {
		login("880001", "111111");
		TradeSettingPreference s = openSettings();
		// The order and the trailing ", " come from items(). A summary shows the preference's
		// current value, such as the 5-minute lock time.
		assertEquals("交易设置, 委托时确认密码(下单前再次输入交易密码), 港股交易, 锁定时间(5分钟), 密码, 修改密码(修改登录、交易或资金密码), 预留信息修改, ",
				items(s));
	}

	/** S2: a first login (the stand-in's 880003) opens the settings screen and its change-password prompt. */
	@Test
	public void firstLoginOpensTheSettingsScreenToChangeThePassword() throws Exception {
		AlertDialog risk = login("880003", "333333");
		CheckBox commit = (CheckBox) risk.findViewById(R.id.checkbox);	// 需再输交易密码的账户: 委托二次密码确认
		assertTrue(commit.getVisibility() == View.VISIBLE && commit.isChecked());
		// A first login starts the settings screen by itself, with no tap on 设置.
		started(TradeSettingPreference.class);
		assertEquals("密码修改成功！", shadowOf(changePassword(0, "333333", "345678", "345678")).getMessage().toString());
		mMain.changeToLoginView();
		login("880003", "345678");
		// null because started() already took the first login's start and this login starts
		// nothing.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());	// 不再是首次登录
	}

	/** S3: 修改密码 from the settings screen (146/30); the next login needs the new password. */
	@Test
	public void changeLoginPasswordThenLoginWithTheNewOne() throws Exception {
		login("880001", "111111");
		tap(openSettings(), "修改密码");
		assertEquals("密码修改成功！", shadowOf(changePassword(0, "111111", "654321", "654321")).getMessage().toString());
		mMain.changeToLoginView();
		View popup = TradeLoginTest.openLogin(mMain);
		// The same popup stays open after the refusal, so the second try uses it.
		assertEquals("交易密码错误", shadowOf(TradeLoginTest.login(popup, "880001", "111111")).getMessage().toString());
		assertEquals("风险披露说明", shadowOf(TradeLoginTest.login(popup, "880001", "654321")).getTitle().toString());
	}

	/** S3 rules: a wrong old password gets the stand-in's error; new passwords that differ are refused on the screen. */
	@Test
	public void changePasswordErrors() throws Exception {
		login("880001", "111111");
		TradeSettingPreference s = openSettings();
		tap(s, "修改密码");
		assertEquals("原交易密码错误", shadowOf(changePassword(1, "000000", "222222", "222222")).getMessage().toString());
		tap(s, "修改密码");
		// enterPasswords, not changePassword: the mismatch is shown as a toast and no answer
		// dialog follows.
		enterPasswords(0, "111111", "222222", "333333");
		assertEquals("两次输入的新密码不一致", runUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
	}

	/** S4: the lock time chosen on the settings screen locks the trade (the buy page in use) after that long without a request. */
	@Test
	public void tradeLocksAfterTheChosenTime() throws Exception {
		login("880001", "111111");
		TradeSettingPreference s = openSettings();
		tap(s, "锁定时间");
		shadowOf(TradeLoginTest.nextDialog(null)).clickOnItem(0);	// 1分钟
		// Waits until the app has applied the choice before reading the stored value.
		runUntil(() -> mApp.mTradeLockTimeout == 1 ? true : null);
		// The minutes are stored as a string under trade_setting.
		assertEquals("1", mMain.getSharedPreferences("trade_setting", 0).getString("list_trade_setting_lock_password_timeout", ""));
		// Closing the settings screen leaves the buy page as the page in use.
		s.finish();
		HKTradeTest.fill("00700", "腾讯控股", null, "100");	// 买入页的请求已答
		// Remembered so that only a dialog newer than this one counts as the lock notice.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// 61 seconds of main-looper time is one second past the 1-minute lock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		AlertDialog lock = TradeLoginTest.nextDialog(before);
		assertEquals("交易已锁定，请重新登录", shadowOf(lock).getMessage().toString());
		lock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing() ? true : null);	// 登录框
		assertFalse(mApp.mTradeLoginFlag);
	}

	/** S4: an order asks for the trade password while 委托时确认密码 is on (the stand-in's 880003 needs it); off, it goes straight. */
	@Test
	public void orderAsksForThePasswordWhileTheSettingIsOn() throws Exception {
		login("880003", "333333");
		// Kept so the test can later tap 委托时确认密码 on this same screen.
		TradeSettingPreference s = started(TradeSettingPreference.class);	// 首次登录
		TradeLoginTest.nextDialog(null).cancel();	// 修改密码: 稍后
		HKTradeTest.fill("00700", "腾讯控股", null, "100");
		AlertDialog ask = HKTradeTest.commit();
		assertEquals("输入交易密码", shadowOf(ask).getTitle().toString());
		assertEquals("委托已发送", shadowOf(enterPassword(ask, "333333")).getTitle().toString());

		tap(s, "委托时确认密码");
		// The tap switches the setting off; the test waits until the app's flag follows.
		runUntil(() -> mApp.mTradeNeedPasswordConfirm ? null : true);
		HKTradeTest.fill("00700", "腾讯控股", null, "100");
		assertEquals("委托已发送", shadowOf(HKTradeTest.commit()).getTitle().toString());
	}

	/**
	 * Types pwd into the password prompt, confirms it and returns the dialog that answers.
	 */
	private static AlertDialog enterPassword(AlertDialog ask, String pwd) throws InterruptedException {
		((EditText) ask.findViewById(R.id.edit_password)).setText(pwd);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return TradeLoginTest.nextDialog(ask);
	}

	/** S4 rule: a wrong trade password gets the stand-in's 委托密码有误, and the next order asks again. */
	@Test
	public void wrongOrderPasswordIsRefusedAndAskedAgain() throws Exception {
		login("880003", "333333");
		HKTradeTest.fill("00700", "腾讯控股", null, "100");
		assertEquals("委托密码有误", shadowOf(enterPassword(HKTradeTest.commit(), "000000")).getMessage().toString());
		// The refusal does not switch the check off, so this order asks again.
		AlertDialog ask = HKTradeTest.commit();
		assertEquals("输入交易密码", shadowOf(ask).getTitle().toString());
		assertEquals("委托已发送", shadowOf(enterPassword(ask, "333333")).getTitle().toString());
	}

	/** S6: 设置's 预留信息修改 opens the reserved message (146/210, 211); the stand-in keeps the new text. */
	@Test
	public void reservedMessageIsShownAndChanged() throws Exception {
		login("880001", "111111");
		tap(openSettings(), "预留信息修改");
		Activity a = started(TradeYLXXXGActivity.class);
		EditText old = (EditText) a.findViewById(R.id.simple_text_old);
		// The old message arrives from the server after the page opens, so the test waits for it.
		runUntil(() -> old.getText().toString().equals("芝麻开门") ? true : null);
		((EditText) a.findViewById(R.id.simple_text_new)).setText("新的预留信息");
		a.findViewById(R.id.btn_modify).performClick();
		AlertDialog done = TradeLoginTest.nextDialog(null);
		assertEquals("修改预留信息成功！", shadowOf(done).getMessage().toString());
		// After the change, the old-message field shows the new text.
		runUntil(() -> old.getText().toString().equals("新的预留信息") ? true : null);
		assertEquals("预留信息修改", ((TextView) a.findViewById(R.id.title)).getText().toString());
	}
}
