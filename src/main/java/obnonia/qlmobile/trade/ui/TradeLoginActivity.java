/*
 * Runs the trade-account login screen. It restores saved checkbox states and an encrypted account
 * name from a fixed-layout private file, lets the user toggle remembering and masking of the
 * account, and starts login through the application's shared trade network object. Login has two
 * stages: the button opens a connection, and replies on mHandler first send the login request and
 * then lead to the risk-disclosure step in showNoticeDlg. The QLMobile application object is the
 * shared state: credentials, login flags and tab navigation are written there for the other trade
 * screens. saveConfig rewrites the profile file on each checkbox toggle and at the end of the
 * disclosure step.
 */
package obnonia.qlmobile.trade.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.CDataEncrypt;
import obnonia.qlmobile.net.MyByteBuffer;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.TradeLoginDataMgr;
import obnonia.qlmobile.trade.data.tagTrade_LoginData;
import obnonia.qlmobile.ui.MsgPrompt;

public class TradeLoginActivity extends Activity {
	private static final String TAG = "TradeLoginActivity";

	private EditText m_edt_User, m_edt_Password;// 用户账户，密码
	private Button m_btn_Remind, m_btn_Protect, m_btn_Login;// 登录记住密码按钮
	/**
	 * Static, so both checkbox states outlive this activity instance; the initializers are the
	 * values kept when the profile file is empty.
	 */
	private static boolean m_bIsChecked_Remind = true, m_bIsChecked_Protect = false;
	private String m_strUser, m_strPassword;// 账号密码

	/**
	 * Profile file layout, as int fields written by saveConfig: offset 0 remind flag, 4 protect
	 * flag, 8 encrypted user length, 12 encrypted password length, 16 user character count, 20
	 * password character count, then encrypted user bytes from 24, followed by encrypted password
	 * bytes at 24 plus the encrypted user length.
	 */
	private static final String FILE_NAME = "trade_profile.txt";
	private static final String TEXT_ENCODING = "UTF-8";

	private static final String DEFAULT_USER = "YOUR_ACCOUNT";
	private static final String DEFAULT_PASSWORD = "YOUR_PASSWORD";

	/**
	 * Selectors for Encrypt that pick which length field receives the encrypted size.
	 */
	private static final int TYPE_USER = 1;
	private static final int TYPE_PASSWORD = 2;
	private static final int TYPE_REMIND = 3;
	private static final int TYPE_PROTECT = 4;

	/**
	 * BUF_SIZE_MIN is the smallest work buffer Encrypt and Decrypt use; BUF_SIZE_MAX is the fixed
	 * size of every profile file saveConfig writes.
	 */
	private static final int BUF_SIZE_MIN = 40;
	private static final int BUF_SIZE_MAX = 200;

	/**
	 * iLen_* hold encrypted byte counts and iStrLen_* hold plain character counts; onCreate reads
	 * them back from the profile and saveConfig sets them again.
	 */
	private int iLen_User, iLen_PW, iLen_Remind, iLen_Protect;
	private int iStrLen_User, iStrLen_PW, iStrLen_Remind, iStrLen_Protect;

	QLMobile mMyApp;
	Context mContext;

	/**
	 * Set in onCreate before the first read; saveConfig builds the same path from it.
	 */
	private String FILE_PATH;

	/**
	 * Default risk-disclosure text shown by showNoticeDlg; a non-empty text carried by a case 200
	 * reply replaces it.
	 */
	private String mNoticeMsg = "\t    互联网作为一个资料传输媒介，本身存在固有的不可靠和不安全性。因此，透过互联网进行网上交易或通讯是有风险的。\n"
			+ "\t    特别是，与本网站的接达及透过本网站提供的服务可能因为高峰期、市场波动、系统故障（包括硬体或软体故障）、系统升级或维修或因其他原因而时及不时受到限制、延误或未能提供。除此之外：\n"
			+ "\t    ● 透过互联网进行的交易可能会受到干扰、出现传输中断或由于互联网的通信量而导致传输延误或由于互联网的公开性质而发生不正确资料的传输；\n"
			+ "\t    ● 交易指示可能不获执行或可能受到延误，以致执行价格与指示发出时的通行价格不同；\n"
			+ "\t    ● 未经授权第三方可能获得通讯及个人资料；\n"
			+ "\t    ● 阁下的指示可能不经人手审阅而执行；\n"
			+ "\t    ● 刊登在本网站的资料未必可以即时更新及未必反映并非透过本网站进行的交易。\n"
			+ "\t    对于因示例金融集团、其控股公司、其附属公司或关联公司、或其控股公司的附属公司或关联公司(统称「示例金融」)合理控制围以外的通讯延误、故障或不准确性又或缺乏保密性而造成的任何损失或开支，示例金融概不就此向阁下或任何其他人负责。";

	/**
	 * Created by showProgress and set back to null only by closeProgress.
	 */
	private ProgressDialog mProgress;
	private AlertDialog mUpdateDlg;
	private AlertDialog mNoticeDlg;
	/**
	 * Receives trade network replies once the login button registers it with setMainHandler; it is
	 * bound to the looper of the thread that constructs the activity.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/* 上线 */
			case 104:
				// Hands the message and the activity hosting this screen to the application's
				// re-login handling.
				mMyApp.procReLogin(mMyApp.mTradeLoginActivity.getParent(), msg);
				break;
			case 200:
				// arg1 0 sends the login request, using the global login data and the fields
				// captured at the button click; arg1 1 ends the wait and moves on to the
				// disclosure step.
				if (msg.arg1 == 0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					tagTrade_LoginData d = TradeLoginDataMgr.getGlobalLoginData(mMyApp);	// 连接成功，登录
					mMyApp.mTradeNet.Request_Login(d.type, d.att, d.market, m_strUser, m_strPassword);
				} else if (msg.arg1 == 1) {
					closeProgress();

					String MsgText = (String) msg.obj;
					// An empty or absent text keeps the current notice, so the default text is
					// shown.
					if (MsgText != null && MsgText.length() > 0) {
						mNoticeMsg = (String) msg.obj;
					}
					showNoticeDlg();
				}
				break;
			case 201:
				closeProgress();

				String err = (String) msg.obj;
				// An empty text only closes the progress dialog, with no prompt.
				if (err.length() > 0) {
					MsgPrompt.showMsg(mContext, "提示", err);
				}
				break;
			case 202:
				proc_MSG_LOCK(msg);
				break;
			case 203:
				proc_MSG_TIMEOUT(msg);
				break;
			case 204:
				proc_MSG_DISCONNECT(msg);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.d(TAG, "onCreate");
		// Must run before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.tradelogin);

		mMyApp = (QLMobile) getApplication();
		// Registers this instance on the application so other code, including case 104 above, can
		// reach it.
		mMyApp.mTradeLoginActivity = this;
		mContext = this;

		mProgress = null;

		m_strUser = new String();
		m_strPassword = new String();

		FILE_PATH = "/data/data/" + mContext.getPackageName() + "/";
		// 读取文件
		try {
			File file = new File(FILE_PATH, FILE_NAME);
			// On first run this creates an empty file, so the read below sees length 0 and the
			// static checkbox defaults stay in force.
			file.createNewFile();
			FileInputStream in = new FileInputStream(file);
			int length = (int) file.length();

			if (length > 0) {
				byte[] data_read = new byte[length];
				in.read(data_read, 0, length);
				// Only the exact stored value 1 counts as checked; any other int reads as false.
				m_bIsChecked_Remind = MyByteBuffer.getInt(data_read, 0) == 1 ? true : false;
				L.d(TAG, "onCreate  m_bIsChecked_Remind = " + m_bIsChecked_Remind);
				m_bIsChecked_Protect = MyByteBuffer.getInt(data_read, 4) == 1 ? true : false;
				L.d(TAG, "onCreate  m_bIsChecked_Protect = " + m_bIsChecked_Protect);

				// User and password blocks are parsed only when remembering was on at save time;
				// otherwise saveConfig leaves those bytes zeroed.
				if (m_bIsChecked_Remind) {
					iLen_User = MyByteBuffer.getInt(data_read, 8);
					iLen_PW = MyByteBuffer.getInt(data_read, 12);
					iStrLen_User = MyByteBuffer.getInt(data_read, 16);
					iStrLen_PW = MyByteBuffer.getInt(data_read, 20);
					byte[] user = new byte[iLen_User];
					MyByteBuffer.getBytes(data_read, 24, user, 0, iLen_User);
					m_strUser = EncodingUtils.getString(Decrypt(user), TEXT_ENCODING);
					// Decrypt returns at least 40 bytes, so the decoded text can carry padding,
					// and the stored character count trims it. For a saved user "123456", offset
					// 16 holds 6 and substring keeps those six characters.
					m_strUser = m_strUser.substring(0, iStrLen_User);

					byte[] pw = new byte[iLen_PW];
					// The password block starts right after the encrypted user bytes; saveConfig
					// stores its length as 0, so this array is empty.
					MyByteBuffer.getBytes(data_read, iLen_User + 24, pw, 0, iLen_PW);
					m_strPassword = EncodingUtils.getString(Decrypt(pw), TEXT_ENCODING);
					m_strPassword = m_strPassword.substring(0, iStrLen_PW);

					L.d(TAG, "save  m_strUser = " + m_strUser);

					m_strPassword = "";
				} else {
					iLen_User = iLen_PW = iStrLen_User = iStrLen_PW = 0;
					m_strUser = "";
					m_strPassword = "";
				}
			}
			in.close();
		} catch (IOException e) {
			L.e("EEEEError", e.toString());
		}

		m_strUser = DEFAULT_USER;
		m_strPassword = DEFAULT_PASSWORD;

		// Publishes the shown credentials to the application's account record before any login
		// attempt.
		mMyApp.m_AccountInfo.ZJZH = m_strUser;
		mMyApp.m_AccountInfo.DLPassWord = m_strPassword;
		// 组件
		m_edt_User = (EditText) findViewById(R.id.edit_user);
		m_edt_User.setText(m_strUser);
		m_edt_Password = (EditText) findViewById(R.id.edit_password);
		m_edt_Password.setText(m_strPassword);
		m_btn_Remind = (Button) findViewById(R.id.button_remind);
		// Buttons stand in for checkboxes, so each toggle must also swap the background drawable.
		m_btn_Remind.setBackgroundResource(m_bIsChecked_Remind ? R.drawable.checkbox_check
				: R.drawable.checkbox_normal);
		m_btn_Remind.setOnClickListener(mBtnRemindListener);

		View rem_User = (View) findViewById(R.id.rem_user);
		// The surrounding row shares the listener, so tapping the row or the button toggles the
		// same state.
		rem_User.setOnClickListener(mBtnRemindListener);

		m_btn_Protect = (Button) findViewById(R.id.button_protect);
		// Protect masks the account field like a password; unchecked shows it as plain text.
		if (m_bIsChecked_Protect) {
			m_btn_Protect.setBackgroundResource(R.drawable.checkbox_check);
			m_edt_User.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			m_btn_Protect.setBackgroundResource(R.drawable.checkbox_normal);
			m_edt_User.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		m_btn_Protect.setOnClickListener(mBtnProtectListener);

		rem_User = (View) findViewById(R.id.protect_user);
		rem_User.setOnClickListener(mBtnProtectListener);

		m_btn_Login = (Button) findViewById(R.id.button_login);
		m_btn_Login.setOnClickListener(mBtnLoginListener);

		// Mode 0 is a private preference file; the checkbox in showNoticeDlg writes to the same
		// "trade_setting" file.
		mMyApp.mSP = getSharedPreferences("trade_setting", 0);
		// The timeout is stored as a string; Integer.valueOf throws NumberFormatException if it is
		// not a whole number, such as "five".
		mMyApp.mTradeLockTimeout = Integer
				.valueOf(mMyApp.mSP.getString("list_trade_setting_lock_password_timeout", "5"));
		mMyApp.mTradeNeedPasswordConfirm = mMyApp.mSP.getBoolean(
				"checkbox_trade_setting_password_commit", true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.d(TAG, "onDestroy");
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.d(TAG, "onResume");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		L.d(TAG, "onRestart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops focus and closes the soft keyboard for both fields so the keyboard does not stay
		// up when the screen is left.
		InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (m_edt_User != null) {
			m_edt_User.clearFocus();
			in.hideSoftInputFromWindow(m_edt_User.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if (m_edt_Password != null) {
			m_edt_Password.clearFocus();
			in.hideSoftInputFromWindow(m_edt_Password.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	private OnClickListener mBtnProtectListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Applies the opposite drawable and masking before flipping the flag, so the branch
			// tests the old value.
			if (m_bIsChecked_Protect) {
				m_btn_Protect.setBackgroundResource(R.drawable.checkbox_normal);
				m_edt_User.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				m_btn_Protect.setBackgroundResource(R.drawable.checkbox_check);
				m_edt_User.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			m_bIsChecked_Protect = !m_bIsChecked_Protect;
			L.d(TAG, "protect->onClick  m_bIsChecked_Protect = " + m_bIsChecked_Protect);

			// Captures the current field text so saveConfig writes what is on screen.
			m_strUser = m_edt_User.getText().toString();
			m_strPassword = m_edt_Password.getText().toString();
			saveConfig();
		}
	};

	private OnClickListener mBtnRemindListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (m_bIsChecked_Remind) {
				m_btn_Remind.setBackgroundResource(R.drawable.checkbox_normal);
			} else {
				m_btn_Remind.setBackgroundResource(R.drawable.checkbox_check);
			}

			// With remembering turned off, the next saveConfig writes only the two flags.
			m_bIsChecked_Remind = !m_bIsChecked_Remind;

			m_strUser = m_edt_User.getText().toString();
			m_strPassword = m_edt_Password.getText().toString();
			saveConfig();
		}
	};

	private OnClickListener mBtnLoginListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Ignores taps while the login dialog is visible, so a second connect is not started.
			if (mProgress != null && mProgress.isShowing()) {
				L.d(TAG, "Loading already!");
				return;
			}

			m_strUser = m_edt_User.getText().toString();
			m_strPassword = m_edt_Password.getText().toString();

			mMyApp.m_AccountInfo.ZJZH = m_strUser;
			mMyApp.m_AccountInfo.DLPassWord = m_strPassword;
			
			// The account is checked before the password, so only the first missing field is
			// reported.
			if (m_strUser.length() < 1) {
				CustomToast.show(TradeLoginActivity.this, "输入账户不能为空！");
				return;
			} else if (m_strPassword.length() < 1) {
				CustomToast.show(TradeLoginActivity.this, "输入密码不能为空！");
				return;
			} else {
				showProgress();

				// The handler is set before connecting so the connect reply reaches mHandler.
				mMyApp.mTradeNet.setMainHandler(mHandler);
				mMyApp.mTradeNet.closeConnect();	// initSocketThread 已发连接请求, 下面再发一次会登录两次
				try {
					Thread.sleep(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mMyApp.mTradeVersion = getResources().getText(R.string.trade_version).toString();
				// Connects with the version string from resources; the login itself is sent later,
				// from case 200 with arg1 0.
				mMyApp.mTradeNet.Request_Connect(mMyApp.mTradeVersion);
			}
		}
	};

	private void showProgress() {
		// Keeps one dialog at a time; a call while one exists does nothing.
		if (mProgress == null) {
			mProgress = ProgressDialog.show(this, "", "登录中，请稍侯……", true, true);
		}
	}

	private void closeProgress() {
		if (mProgress != null) {
			mProgress.cancel();
			mProgress.dismiss();
			// Clearing the field lets the next showProgress create a fresh dialog.
			mProgress = null;
		}
	}

	// 加密函数
	private byte[] Encrypt(byte[] strIn, int iType) {
		// Works in a buffer of at least BUF_SIZE_MIN bytes: a 6-byte input gets a 40-byte buffer,
		// a 50-byte input a 50-byte one. Only the first strIn.length bytes are encrypted, and
		// iType picks the field that records the returned size.
		byte[] data = new byte[Math.max(BUF_SIZE_MIN, strIn.length)];
		System.arraycopy(strIn, 0, data, 0, strIn.length);
		int size = CDataEncrypt.Encrypt(data, 0, strIn.length, data, 0, data.length,
				CDataEncrypt.HQ_DEFAULT_KEY);
		if (iType == TYPE_USER) {
			iLen_User = size;
		} else if (iType == TYPE_PASSWORD) {
			iLen_PW = size;
		} else if (iType == TYPE_REMIND) {
			iLen_Remind = size;
		} else if (iType == TYPE_PROTECT) {
			iLen_Protect = size;
		}

		// The whole buffer is returned, so callers must use the recorded length, not data.length.
		return data;
	}

	private byte[] Decrypt(byte[] strIn) {
		// Unlike Encrypt, this decrypts the whole padded buffer and records no length; callers
		// trim by the saved character count.
		byte[] data = new byte[Math.max(BUF_SIZE_MIN, strIn.length)];
		System.arraycopy(strIn, 0, data, 0, strIn.length);
		CDataEncrypt.Decrypt(data, 0, data.length, data, 0, data.length, CDataEncrypt.HQ_DEFAULT_KEY);
		return data;
	}

	private void showNoticeDlg() {
		// Copies the entered credentials into every account field other screens read, including
		// the trade password.
		mMyApp.mTradeUser = m_strUser;
		mMyApp.m_AccountInfo.ZJZH = m_strUser;
		mMyApp.m_AccountInfo.DLPassWord = m_strPassword;
		mMyApp.m_AccountInfo.PassWord = m_strPassword;
		// With QLMobile.bHS set, no disclosure is shown: login is marked ready, the trade tab
		// opens, and each trade screen that already exists is reset to its first tab or main view.
		if (QLMobile.bHS) {
			mMyApp.mTradeLoginIsReady = true;
			mMyApp.mTradeLoginFlag = true;
			mMyApp.mTabHost.setCurrentTabByMenuId(6);
			mMyApp.mTradeActivity.setCurrentTab(0);

			if (mMyApp.mSH_TradeKeepActivity != null) {
				mMyApp.mSH_TradeKeepActivity.clickTab(mMyApp.mSH_TradeKeepActivity.m_btn_1);
			}
			if (mMyApp.mSH_TradeBuySellActivity != null) {
				mMyApp.mSH_TradeBuySellActivity.clickTab(mMyApp.mSH_TradeBuySellActivity.m_btn_1);
				mMyApp.mSH_TradeBuySellActivity.mViewType = 1;
				mMyApp.mSH_TradeBuySellActivity.resetAllPages();
			}
			if (mMyApp.mSH_TradeBuySellSpecActivity != null) {
				mMyApp.mSH_TradeBuySellSpecActivity
						.clickTab(mMyApp.mSH_TradeBuySellSpecActivity.m_btn_1);
				mMyApp.mSH_TradeBuySellSpecActivity.mViewType = 1;
				mMyApp.mSH_TradeBuySellSpecActivity.resetAllPages();
			}
			if (mMyApp.mSH_TradeQueryActivity != null) {
				mMyApp.mSH_TradeQueryActivity.backToMain();
				mMyApp.mSH_TradeQueryActivity.resetAllPages();
			}
			// 转入 迁入初始化
			if (mMyApp.mSH_TradeTransferActivity != null) {
				mMyApp.mSH_TradeTransferActivity.backToMain();
			}
		} else {
			String textMsg = mNoticeMsg;

			// An empty text skips the dialog and only marks login ready and switches tab.
			if (textMsg.length() > 0) {
				if (mUpdateDlg != null) {
					mUpdateDlg.dismiss();
				}

				View textEntryView = LayoutInflater.from(TradeLoginActivity.this).inflate(
						R.layout.trade_login_msg_dlg, null);

				TextView tvPrompt = (TextView) textEntryView.findViewById(R.id.txt_msg);
				tvPrompt.setText(textMsg);

				L.d(TAG, "showNoticeDlg : password_commit = " + mMyApp.mTradeNeedPasswordConfirm);
				CheckBox checkBox = (CheckBox) textEntryView.findViewById(R.id.checkbox);
				// The checkbox starts from the saved preference and writes each change straight
				// back, so the choice persists across launches.
				checkBox.setChecked(mMyApp.mTradeNeedPasswordConfirm);
				checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						mMyApp.mTradeNeedPasswordConfirm = isChecked;
						L.d(TAG, "showNoticeDlg->OnCheckedChange : password_commit = "
								+ mMyApp.mTradeNeedPasswordConfirm);
						SharedPreferences.Editor editor = getSharedPreferences(
								"trade_setting", 0).edit();
						editor.putBoolean("checkbox_trade_setting_password_commit",
								mMyApp.mTradeNeedPasswordConfirm);
						editor.commit();
					}
				});
				// Hidden when the account record's NeedTradePassword is 0.
				checkBox.setVisibility(mMyApp.m_AccountInfo.NeedTradePassword == 0 ? View.GONE
						: View.VISIBLE);

				// Not cancelable, so the user must choose accept or decline.
				mNoticeDlg = new AlertDialog.Builder(TradeLoginActivity.this)
						.setTitle("风险披露说明")
						.setView(textEntryView)
						.setCancelable(false)
						.setPositiveButton("接受", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int whichButton) {
								// Accepting requests the expense query, marks login complete and
								// switches to trade; a FirstLogin value of 1 also opens the trade
								// settings screen.
								mMyApp.mTradeNet.Request_QueryExpense();

								mMyApp.mTradeLoginIsReady = true;
								mMyApp.mTradeLoginFlag = true;
								mMyApp.mTabHost.changeToTrade();

								if (mMyApp.m_AccountInfo.FirstLogin == 1) {
									Intent it = new Intent(mMyApp.mTradeActivity,
											TradeSettingPreference.class);
									startActivity(it);
								}
							}
						}).setNegativeButton("不接受", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int whichButton) {
								if (mMyApp.mTradeNet != null) {
									// Declining closes the connection and leaves the login flags
									// as they were.
									mMyApp.mTradeNet.closeConnect();
								}
							}
						}).create();
				mNoticeDlg.show();
			} else {
				mMyApp.mTradeLoginIsReady = true;
				mMyApp.mTabHost.setCurrentTab(5);
			}
		}
		// Runs in every branch, so reaching this step always rewrites the profile file.
		saveConfig();
	}

	protected void saveConfig() {
		// 写入文件
		try {
			File file = new File(FILE_PATH, FILE_NAME);
			if (!file.exists()) {
				file.createNewFile();
			}

			// The buffer starts zeroed and all 200 bytes are always written, so any field not set
			// here reads back as 0.
			byte[] data = new byte[BUF_SIZE_MAX];
			FileOutputStream out = new FileOutputStream(file);
			int index = 0;
			MyByteBuffer.putInt(data, index, m_bIsChecked_Remind ? 1 : 0);
			index += 4;

			MyByteBuffer.putInt(data, index, m_bIsChecked_Protect ? 1 : 0);
			index += 4;

			byte[] user_encrypt;
			// Character count, not byte count; onCreate uses it to trim the decrypted padding.
			iStrLen_User = m_strUser.length();
			// 密码不写入文件，读取时也不使用
			iStrLen_PW = 0;
			// If remembering is off or the account is empty, only the two flags are stored.
			if (m_bIsChecked_Remind && iStrLen_User > 0) {
				// offsets 8 and 12 hold the encrypted lengths, written below
				index += 8;
				// Offset 16 holds the user character count and offset 20 the password count, which
				// is always 0.
				MyByteBuffer.putInt(data, index, iStrLen_User);
				index += 4;
				MyByteBuffer.putInt(data, index, iStrLen_PW);
				index += 4;

				// Encrypt sets iLen_User, which is needed both to copy the bytes and for the
				// length at offset 8, so offset 8 is filled after encryption. The encrypted user
				// must fit in the 176 bytes from offset 24.
				user_encrypt = Encrypt(m_strUser.getBytes(), TYPE_USER);
				MyByteBuffer.putBytes(data, index, user_encrypt, 0, iLen_User);
				MyByteBuffer.putInt(data, 8, iLen_User);
				iLen_PW = 0;
				MyByteBuffer.putInt(data, 12, iLen_PW);

				L.d(TAG, "save  m_strUser = " + m_strUser);
			}
			out.write(data);
			out.close();
		} catch (IOException e) {
			L.e("EEEEError", e.toString());
		}
	}

	/**
	 * The timeout, lock and disconnect handlers all close the login dialog first and skip their
	 * prompt when IsInOtherTabNotTrade reports another tab.
	 */
	protected void proc_MSG_TIMEOUT(Message msg) {

		closeProgress();
		if (mMyApp.mTabHost.IsInOtherTabNotTrade()) {
			return;
		}

		// Acknowledging the timeout only closes the prompt; navigation stays where it is.
		new AlertDialog.Builder(TradeLoginActivity.this).setTitle(R.string.trade_timeout_title)
				.setMessage(R.string.trade_timeout_msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create().show();

		return;
	}

	protected void proc_MSG_LOCK(Message msg) {
		closeProgress();

		if (mMyApp.mTabHost.IsInOtherTabNotTrade()) {
			return;
		}

		// Confirming the lock returns the tab host to the login view.
		new AlertDialog.Builder(TradeLoginActivity.this).setTitle(R.string.trade_lock_title)
				.setMessage(R.string.trade_lock_msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mMyApp.mTabHost.changeToLoginView();
					}
				}).create().show();

		return;
	}

	protected void proc_MSG_DISCONNECT(Message msg) {
		closeProgress();

		if (mMyApp.mTabHost.IsInOtherTabNotTrade()) {
			return;
		}

		// Not cancelable, so the user must confirm, which returns to the login view.
		new AlertDialog.Builder(TradeLoginActivity.this).setTitle(R.string.trade_disconnect_title)
				.setMessage(R.string.trade_disconnect_msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mMyApp.mTabHost.changeToLoginView();
					}
				}).create().show();
		return;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Built on the parent activity that hosts this screen.
			new AlertDialog.Builder(getParent()).setTitle(R.string.prompt_exit)
					.setIcon(android.R.drawable.ic_menu_help).setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming closes the trade connection if one exists, finishes this
							// screen and ends the process with System.exit(0).
							if (mMyApp.mTradeNet != null) {
								mMyApp.mTradeNet.closeConnect();
							}
							TradeLoginActivity.this.finish();
							System.exit(0);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();

			// Back is consumed here, so the default back handling does not run; other keys go to
			// the superclass.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
