/*
 * Trade settings screen that changes passwords, switches the password confirmation for orders,
 * sets the lock timeout and returns to login. Each setting is saved to the trade_setting
 * preferences and copied into a QLMobile field that other code reads; the network thread reads
 * mTradeLockTimeout on every pass. ChangePswDlg picks a password type from the trade
 * configuration, shows the input groups for it, sends the change through mTradeNet, and handles
 * the reply in its own Handler, which it installs as the network's main handler.
 */
package obnonia.qlmobile.trade.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.configmgr.tag_Trade_Setting;
import obnonia.qlmobile.configmgr.tag_Trade_Setting_HK;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.trade.data.Trade_PasswordData;
import obnonia.qlmobile.ui.MsgPrompt;

//交易设置(交易标签页): 修改密码, 委托时确认密码, 锁定时间, 重新登录
public class TradeSettingActivity extends Activity
{
	public static final String TAG = "TradeSettingActivity";

	static final String PREF_NAME = "trade_setting";
	static final String KEY_LOCK = "list_trade_setting_lock_password_timeout";
	static final String KEY_COMMIT = "checkbox_trade_setting_password_commit";

	private QLMobile mMyApp;
	private SharedPreferences mSP;
	private Activity mOwner;
	private Button m_btn_confirmpwd;
	private Button m_btn_locktime;
	private String[][] mLock;
	private ChangePswDlg mChangePsw;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_setting);

		mMyApp = (QLMobile) getApplication();
		mSP = getSharedPreferences(PREF_NAME, 0);
		// When the activity is hosted inside a parent, dialogs are built on the parent.
		mOwner = getParent() != null ? getParent() : this;
		// mLock[0] holds display names and mLock[1] the minute values as strings, matched by
		// index.
		mLock = getLockList(mMyApp, getResources());
		mChangePsw = new ChangePswDlg(mMyApp, mOwner);

		findViewById(R.id.button_setting_changepwd).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mChangePsw.show();
			}
		});

		m_btn_confirmpwd = (Button) findViewById(R.id.button_setting_confirmpwd);
		m_btn_confirmpwd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles and saves the setting; updateCtrls then reloads it from preferences, so
				// the button text matches what was stored.
				mMyApp.mTradeNeedPasswordConfirm = !mMyApp.mTradeNeedPasswordConfirm;
				mSP.edit().putBoolean(KEY_COMMIT, mMyApp.mTradeNeedPasswordConfirm).commit();
				updateCtrls();
			}
		});

		m_btn_locktime = (Button) findViewById(R.id.button_setting_locktime);
		m_btn_locktime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(mOwner)
				.setTitle("锁定时间")
				.setSingleChoiceItems(mLock[0], getLockIndex(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mSP.edit().putString(KEY_LOCK, mLock[1][which]).commit();
						// Applied to the app at once, so a running network thread uses the new
						// minute count on its next pass.
						mMyApp.mTradeLockTimeout = Integer.valueOf(mLock[1][which]);
						updateCtrls();
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", null)
				.show();
			}
		});

		findViewById(R.id.button_setting_relogin).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(mOwner)
				.setTitle("提示")
				.setMessage("确定要退出交易并重新登录吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Goes straight to the login view without sending anything to the server.
						mMyApp.mTabHost.changeToLoginView();
					}
				})
				.setNegativeButton("取消", null)
				.show();
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		updateCtrls();
	}

	private int getLockIndex()
	{
		// Uses "5" when nothing is saved. Returns -1 when the saved value is not an option, so the
		// chooser opens with nothing checked.
		String val = mSP.getString(KEY_LOCK, "5");
		for (int i = 0; i < mLock[1].length; i++)
			if (mLock[1][i].equals(val))
				return i;
		return -1;
	}

	private void updateCtrls()
	{
		// Reloads the flag from preferences, default true, on every call, overwriting the app
		// field.
		mMyApp.mTradeNeedPasswordConfirm = mSP.getBoolean(KEY_COMMIT, true);
		m_btn_confirmpwd.setText(mMyApp.mTradeNeedPasswordConfirm ? "已开启" : "已关闭");
		//不需要交易密码的账号不显示委托确认密码设置
		findViewById(R.id.layout_setting_confirmpwd).setVisibility(
				mMyApp.m_AccountInfo.NeedTradePassword == 0 ? View.GONE : View.VISIBLE);
		int i = getLockIndex();
		// A saved value outside the options shows as the raw number; for example, "7" shows "7分钟".
		m_btn_locktime.setText(i >= 0 ? mLock[0][i] : mSP.getString(KEY_LOCK, "5") + "分钟");
	}

	//锁定时间选项 {名称, 值(分钟)}: 取交易配置, 没有配置时用资源中的数组
	static String[][] getLockList(QLMobile app, Resources res)
	{
		ArrayList<String> names, vals;
		// bHS selects which of the two setting layouts the configuration manager supplies.
		if (QLMobile.bHS)
		{
			tag_Trade_Setting.tag_Trade_Setting_Lock lock = app.m_TradeCfgMgr.initSetting().lock;
			names = lock.ary_name;
			vals = lock.ary_val;
		}
		else
		{
			tag_Trade_Setting_HK.tag_Trade_Setting_Lock lock = app.m_TradeCfgMgr.initSetting_HK().lock;
			names = lock.ary_name;
			vals = lock.ary_val;
		}
		// The resource arrays are used only when the configured name list is empty.
		if (names.isEmpty())
			return new String[][] {res.getStringArray(R.array.trade_setting_lock_password_timeout),
					res.getStringArray(R.array.trade_setting_lock_password_timeout_values)};
		return new String[][] {names.toArray(new String[0]), vals.toArray(new String[0])};
	}

	//修改密码对话框(TradeSettingPreference也使用)
	static class ChangePswDlg
	{
		/**
		 * Each group has six ids in this order: old caption, old input, new caption, new input,
		 * confirm caption, confirm input. getTexts reads the inputs, and setCaption pairs position
		 * i with i + 1.
		 */
		private static final int[] LOGIN_IDS = {R.id.old_password_text, R.id.old_password_login,
				R.id.new_password_text, R.id.new_password_login, R.id.confirm_password_text, R.id.confirm_password_login};
		private static final int[] TRADE_IDS = {R.id.old_password_trade_text, R.id.old_password_trade,
				R.id.new_password_trade_text, R.id.new_password_trade, R.id.confirm_password_trade_text, R.id.confirm_password_trade};

		private QLMobile mMyApp;
		private Activity mOwner;
		private Dialog mProgress;
		private String mNewLoginPwd;

		/**
		 * Installed as the network's main handler on each send, so it then receives every trade
		 * message. The progress dialog closes for any message.
		 */
		private Handler mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				closeProgress();
				switch (msg.what)
				{
				case 200:
					// Only a success for function 25 or 30 counts; other 200 replies are ignored.
					if (msg.arg1 == 25 || msg.arg1 == 30)
					{
						//登录密码已改, 后续请求使用新密码
						if (mNewLoginPwd != null)
						{
							// Both stored passwords are replaced, so requests built later with
							// newAccountMDBF carry the new value.
							mMyApp.m_AccountInfo.PassWord = mNewLoginPwd;
							mMyApp.m_AccountInfo.DLPassWord = mNewLoginPwd;
						}
						mMyApp.m_AccountInfo.FirstLogin = 0;
						MsgPrompt.showMsg(mOwner, "提示", "密码修改成功！");
					}
					break;
				case 201:
					String err = (String) msg.obj;
					// An empty error text shows no message.
					if (err.length() > 0)
						MsgPrompt.showMsg(mOwner, "提示", err);
					break;
				case 202:
					showLoginAlert(R.string.trade_lock_title, R.string.trade_lock_msg);
					break;
				case 203:
					showLoginAlert(R.string.trade_timeout_title, R.string.trade_timeout_msg);
					break;
				case 204:
					showLoginAlert(R.string.trade_disconnect_title, R.string.trade_disconnect_msg);
					break;
				}
				super.handleMessage(msg);
			}
		};

		ChangePswDlg(QLMobile app, Activity owner)
		{
			mMyApp = app;
			mOwner = owner;
		}

		//先选择密码类别, 再输入密码
		void show()
		{
			String[] names;
			if (QLMobile.bHS)
				names = mMyApp.m_TradeCfgMgr.initSetting().ary_type_name.toArray(new String[0]);
			else
			{
				ArrayList<Trade_PasswordData> list = mMyApp.m_TradeCfgMgr.initSetting_HK().pwd.mTradePswDataList;
				names = new String[list.size()];
				for (int i = 0; i < names.length; i++)
					names[i] = list.get(i).name;
			}
			// With zero or one password type the chooser is skipped; zero uses index 0 and a
			// default title.
			if (names.length <= 1)
			{
				showInput(0, names.length > 0 ? names[0] : "修改密码");
				return;
			}
			final String[] items = names;
			new AlertDialog.Builder(mOwner)
			.setTitle("修改密码")
			.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					showInput(which, items[which]);
				}
			})
			.show();
		}

		private void showInput(int index, String title)
		{
			final View v = LayoutInflater.from(mOwner).inflate(R.layout.trade_setting_changepassword, null);
			final int type, mmms, mmlb;
			final boolean login, trade;
			if (QLMobile.bHS)
			{
				//沪深: 一次改一种密码(1交易密码 2资金密码), 使用第一组输入框
				tag_Trade_Setting s = mMyApp.m_TradeCfgMgr.initSetting();
				// An index beyond the configured values falls back to type 1; type 2 selects the
				// fund-password captions.
				type = index < s.ary_type_value.size() ? Integer.parseInt(s.ary_type_value.get(index)) : 1;
				tag_Trade_Setting.tag_Trade_Setting_Pwd pwd = type == 2 ? s.pwd_fund : s.pwd_trade;
				setCaption(v, 0, pwd.caption_1, pwd.hint_1);
				setCaption(v, 2, pwd.caption_2, pwd.hint_2);
				setCaption(v, 4, pwd.caption_3, pwd.hint_3);
				// The HS request takes only the type, so these stay zero.
				mmms = mmlb = 0;
				login = true;
				trade = false;
			}
			else
			{
				//港股: mmms=2 同时修改登录和交易密码; mmms=1 时 mmlb 0登录密码 1交易密码
				ArrayList<Trade_PasswordData> list = mMyApp.m_TradeCfgMgr.initSetting_HK().pwd.mTradePswDataList;
				Trade_PasswordData d = index < list.size() ? list.get(index) : null;
				type = 0;
				// With no matching entry, mmms 1 and mmlb 0 change only the login password; mmms 2
				// shows and sends both groups.
				mmms = d != null ? d.mmms : 1;
				mmlb = d != null ? d.mmlb : 0;
				login = mmms == 2 || mmlb == 0;
				trade = mmms == 2 || mmlb == 1;
			}
			showGroup(v, LOGIN_IDS, login);
			showGroup(v, TRADE_IDS, trade);

			new AlertDialog.Builder(mOwner)
			.setTitle(title)
			.setView(v)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String[] lg = getTexts(v, LOGIN_IDS);
					String[] tr = getTexts(v, TRADE_IDS);
					// Only the visible groups are checked; on a failure a toast is shown and
					// nothing is sent.
					if ((login && !checkInput(lg)) || (trade && !checkInput(tr)))
						return;
					// Keeps the new password only when the login password is being changed (HS
					// type 1, or the login group in HK); the handler applies it on success.
					mNewLoginPwd = (QLMobile.bHS ? type == 1 : login) ? lg[1] : null;
					showProgress();
					// The handler is set before the request, so the reply comes back to this
					// dialog.
					mMyApp.mTradeNet.setMainHandler(mHandler);
					if (QLMobile.bHS)
						mMyApp.mTradeNet.Request_ChangePsw(lg[0], lg[1], type);
					else
						mMyApp.mTradeNet.Request_ChangePsw(mmms, mmlb, lg[0], lg[1], tr[0], tr[1]);
				}
			})
			.setNegativeButton("取消", null)
			.show();
		}

		private static void setCaption(View v, int i, String caption, String hint)
		{
			// An empty caption or hint keeps the text from the layout.
			if (caption.length() > 0)
				((TextView) v.findViewById(LOGIN_IDS[i])).setText(caption);
			if (hint.length() > 0)
				((EditText) v.findViewById(LOGIN_IDS[i + 1])).setHint(hint);
		}

		private static void showGroup(View v, int[] ids, boolean show)
		{
			for (int id : ids)
				v.findViewById(id).setVisibility(show ? View.VISIBLE : View.GONE);
		}

		//{原密码, 新密码, 确认密码}
		private static String[] getTexts(View v, int[] ids)
		{
			// The inputs are at positions 1, 3 and 5 of the id array.
			return new String[] {((EditText) v.findViewById(ids[1])).getText().toString(),
					((EditText) v.findViewById(ids[3])).getText().toString(),
					((EditText) v.findViewById(ids[5])).getText().toString()};
		}

		private boolean checkInput(String[] pwd)
		{
			String err = null;
			// Checks old, then new, then the match, and reports only the first failure.
			if (pwd[0].length() == 0)
				err = "请输入原密码";
			else if (pwd[1].length() == 0)
				err = "请输入新密码";
			else if (!pwd[1].equals(pwd[2]))
				err = "两次输入的新密码不一致";
			if (err != null)
				Toast.makeText(mOwner, err, Toast.LENGTH_SHORT).show();
			return err == null;
		}

		private void showProgress()
		{
			closeProgress();
			mProgress = new Dialog(mOwner, R.style.Theme_TransparentDialog);
			mProgress.setContentView(R.layout.progress_dialog);
			mProgress.setCancelable(true);
			mProgress.show();
		}

		private void closeProgress()
		{
			if (mProgress != null)
			{
				mProgress.cancel();
				mProgress.dismiss();
				mProgress = null;
			}
		}

		//锁定/超时/断开: 提示后转到登录界面
		private void showLoginAlert(int title, int message)
		{
			// The alert cannot be cancelled, so the user must confirm it. Confirming opens the
			// login view, and also finishes the owner when it is a TradeSettingPreference.
			new AlertDialog.Builder(mOwner)
			.setTitle(title)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mMyApp.mTabHost.changeToLoginView();
					if (mOwner instanceof TradeSettingPreference)
						mOwner.finish();
				}
			})
			.show();
		}
	}
}
