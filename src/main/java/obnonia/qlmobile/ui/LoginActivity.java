/*
 * Login screen that restores a remembered account and password from an encrypted file, sends a
 * certification request, and after a successful reply loads stock dictionaries before moving to
 * the main tabs. onCreate reads profile.txt and fills the fields. The login button copies the
 * credentials to the application object and sends the request. The handler built in onCreate
 * reacts to the reply, may offer an update, then starts ReadFileThread, whose finishing message
 * triggers showNoticeDlg. showNoticeDlg opens the main screen and, when remembering is on,
 * rewrites profile.txt with a header made from the sizes Encrypt returns, which onCreate reads
 * back next time.
 */
package obnonia.qlmobile.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

import obnonia.qlmobile.data.CDataEncrypt;
import obnonia.qlmobile.net.MyByteBuffer;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.FileService;
import obnonia.qlmobile.tools.L;

public class LoginActivity extends BaseActivity {
	private static final String tag = "LoginActivity";
	/**
	 * Static, so it is shared by all instances; onCreate resets it to true, so remembering starts
	 * switched on each time the screen is created.
	 */
	private static boolean m_bIsChecked = true;
	private EditText m_edt_User;
	private EditText m_edt_Password;
	private Button m_btn_Remind;
	private Button m_btn_Login;
	private Button m_btn_Customer;

	private AlertDialog mNoticeDlg;
	private AlertDialog mUpdateDlg;

	private String m_strUser;
	private String m_strPassword;

	/**
	 * Encrypted byte counts of the stored user and password; Encrypt sets them, and they are the
	 * first two ints of profile.txt.
	 */
	private int    iLen_User;
	private int  iLen_PW;

	/**
	 * Character counts of the plain user and password, stored in the file so the decrypted buffer
	 * can be cut back to the text.
	 */
	private int iStrLen_User;
	private int  iStrLen_PW;

	private static final String FILE_NAME = "profile.txt";
	private static final String TEXT_ENCODING = "UTF-8";
	private static final int BUF_SIZE_MIN = 40;
	private static final int BUF_SIZE_MAX = 200;
	private static final int TYPE_USER = 1;
	private static final int TYPE_PASSWORD = 2;

	private String FILE_PATH;
	private ProgressDialog mProgress = null;
	private String mNoticeMsg;
	/**
	 * Message code ReadFileThread posts when the dictionaries are loaded; being negative keeps it
	 * apart from the network result codes handled in the same switch.
	 */
	private static final int showDialogByThread = -10001;

	private static final int MENU_EXIT = Menu.FIRST;
	private static final int MENU_ABOUT = Menu.FIRST + 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);

		mProgress = null;
		m_strUser = new String();
		m_strPassword = new String();
		FILE_PATH = "/data/data/" + mContext.getPackageName() + "/";
		L.d("123", "mFilePath: " + FILE_PATH);
		byte[] data_read = null;

		try {
			File file = new File(FILE_PATH, FILE_NAME);
			// createNewFile makes an empty file on first run, so opening the stream does not fail,
			// and a length of 0 simply skips restoring.
			file.createNewFile();
			FileInputStream in = new FileInputStream(file);
			int length = (int) file.length();
			if (length > 0) {
				data_read = new byte[length];
				in.read(data_read, 0, length);
				// File layout: four ints at offsets 0, 4, 8 and 12 (encrypted user size, encrypted
				// password size, user char count, password char count), then the encrypted user
				// from offset 16 and the encrypted password right after it. For example, with an
				// encrypted user size of 16, the password bytes start at 16 + 16 = 32.
				iLen_User = MyByteBuffer.getInt(data_read, 0);
				iLen_PW = MyByteBuffer.getInt(data_read, 4);
				iStrLen_User = MyByteBuffer.getInt(data_read, 8);
				iStrLen_PW = MyByteBuffer.getInt(data_read, 12);
				byte[] user = new byte[iLen_User];
				MyByteBuffer.getBytes(data_read, 16, user, 0, iLen_User);
				// Decrypt returns a full 40-byte buffer, so the decoded string is longer than the
				// account; the substring keeps only the stored character count.
				m_strUser = EncodingUtils.getString(Decrypt(user),
						TEXT_ENCODING);
				m_strUser = m_strUser.substring(0, iStrLen_User);
				byte[] pw = new byte[iLen_PW];
				MyByteBuffer.getBytes(data_read, iLen_User + 16, pw, 0,
						iLen_PW);
				m_strPassword = EncodingUtils.getString(Decrypt(pw),
						TEXT_ENCODING);
				m_strPassword = m_strPassword.substring(0, iStrLen_PW);
			}
			in.close();
		} catch (IOException e) {
			L.e("EEEEError", e.toString());
		}

		m_edt_User = (EditText) findViewById(R.id.edit_user);
		m_edt_User.setText(m_strUser);
		m_edt_Password = (EditText) findViewById(R.id.edit_password);
		m_edt_Password.setText(m_strPassword);

		m_btn_Remind = (Button) findViewById(R.id.button_remind);
		m_bIsChecked = true;
		m_btn_Remind.setBackgroundResource(R.drawable.checkbox_check);
		View rem_User = findViewById(R.id.rem_user);
		rem_User.setOnClickListener(mBtnRemindListener);
		m_btn_Login = (Button) findViewById(R.id.button_login);
		m_btn_Login.setOnClickListener(mBtnLoginListener);

		m_btn_Customer = (Button) findViewById(R.id.button_customer);
		m_btn_Customer.setOnClickListener(mBtnCustomerListener);


		mHandler = new MyHandler(this)
		{
			@Override
			public void handleMessage(Message msg) {
				// Code 100 carries the certification result in arg1; 0 and 7 continue the login,
				// and any other value is left to MyHandler. Codes -1, 102 and 104 only close the
				// progress dialog here, then reach MyHandler through the final super call for the
				// toast, error or re-login dialog.
				switch (msg.what) {

					case 100:{
						L.d(tag,"msg.arg1======"+msg.arg1);
						switch (msg.arg1)
						{
							case 7:	// 144/5 后的 144/7 行情登录
							case 0:
							{
								mNoticeMsg = (String) msg.obj;
								// A non-empty update URL means a newer version is offered, and the
								// dialog is built once and reused. Confirming opens the URL and
								// ends the process; cancelling loads the dictionaries as if no
								// update were offered.
								if (mMyApp.mUpdateURL.length() > 0) {
									if (mUpdateDlg == null) {
										mUpdateDlg = new AlertDialog.Builder(mContext)
												.setTitle("版本更新提示")
												.setMessage(mMyApp.mUpdateMSG)
												.setCancelable(false)
												.setPositiveButton("确定",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which)
															{
																Intent intent = new Intent();
																intent.setAction("android.intent.action.VIEW");
																Uri content_uri_browsers = Uri.parse(mMyApp.mUpdateURL);
																intent.setData(content_uri_browsers); // url为你要链接的地址
																// Targets the stock browser first; if that activity
																// is missing, the component is cleared so the system
																// resolves any app able to view the URL.
																intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
																try {
																	startActivity(intent);
																} catch (ActivityNotFoundException e) {
																	intent.setComponent(null);
																	startActivity(intent);
																}
																System.exit(0);
															}
														})
												.setNegativeButton("取消",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int whichButton)
															{
																ReadFileThread readThread = new ReadFileThread(mContext);
																readThread.start();
															}
														}).create();
									}
									mUpdateDlg.show();
								}else {
									ReadFileThread readThread = new ReadFileThread(mContext);
									readThread.start();
								}
								// The progress dialog stays open on this path; it closes only when
								// ReadFileThread posts showDialogByThread.
								mMyApp.mLoginFlag = true;
								// The return right after this keeps the super.handleMessage call
								// at the end of the method from running a second time for the same
								// message.
								super.handleMessage(msg);
							}
							return;
							default:
								super.handleMessage(msg);
								return;
						}
					}
					case -1:
					case 102:
					case 104: {
						closeProgress();
					}
					break;
					case LoginActivity.showDialogByThread: {
						closeProgress();
						showNoticeDlg();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	// 加密
	private byte[] Encrypt(byte[] strIn, int iType) {
		// Copies the input into a 40-byte buffer and encrypts strIn.length bytes in place with the
		// default key. The caller passes at most BUF_SIZE_MIN bytes, since longer input would not
		// fit the copy. The size CDataEncrypt returns, not the buffer length, is stored per type
		// and decides how many bytes go to the file.
		byte[] data = new byte[BUF_SIZE_MIN];
		System.arraycopy(strIn, 0, data, 0, strIn.length);
		int size = CDataEncrypt.Encrypt(data, 0, strIn.length, data, 0,
				BUF_SIZE_MIN, CDataEncrypt.HQ_DEFAULT_KEY);

		if (iType == TYPE_USER) {
			iLen_User = size;

		} else {
			iLen_PW = size;
		}
		return data;
	}

	// 解密
	private byte[] Decrypt(byte[] strIn) {
		// Decrypts the whole 40-byte buffer regardless of how many bytes were read, so the result
		// carries bytes past the text, which onCreate trims using the stored character counts.
		byte[] data = new byte[BUF_SIZE_MIN];
		System.arraycopy(strIn, 0, data, 0, strIn.length);
		CDataEncrypt.Decrypt(data, 0, data.length, data, 0, data.length,
				CDataEncrypt.HQ_DEFAULT_KEY);
		return data;
	}

	@Override
	protected void showProgress() {
		// Cancelable, so back closes the dialog without stopping the request.
		mProgress = ProgressDialog.show(LoginActivity.this, "",
				"登录中，请稍侯……", true, true);
	}

	@Override
	protected void closeProgress() {
		// Clears the field after cancelling, so a later call, for example from the next handler
		// message, does nothing.
		if (mProgress != null) {
			mProgress.cancel();
			mProgress = null;
		}
	}

	// 接收返回客户的电话号码
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Fills the user field with the returned phone number and clears the password so the one
		// for that account can be typed.
		if (resultCode == RESULT_OK) {
			String phone = data.getStringExtra("phone");
			if (phone.length() > 0) {
				m_edt_User.setText(phone);
				m_edt_Password.setText("");
				m_edt_Password.requestFocus();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		// Consumes the back key by returning true, so the activity is not finished directly.
		// Leaving goes only through the confirm dialog, which saves app data, finishes and ends
		// the process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(LoginActivity.this).setTitle(R.string.prompt_exit)
					.setIcon(android.R.drawable.ic_menu_help).setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mMyApp.doSave();
							LoginActivity.this.finish();
							System.exit(0); // 正常退出App
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 菜单
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilt on every menu opening; clearing first keeps the two items from being added again
		// each time.
		menu.clear();
		menu.add(0, MENU_ABOUT, 0, "关于");
		menu.add(0, MENU_EXIT, 0, "退出");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
			case MENU_EXIT: {
				new AlertDialog.Builder(LoginActivity.this).setTitle(R.string.prompt_exit)
						.setIcon(android.R.drawable.ic_menu_help).setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mMyApp.doSave();
								LoginActivity.this.finish();
								System.exit(0); // 正常退出App
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
			}
			break;
			case MENU_ABOUT: {
				Intent intent = new Intent(LoginActivity.this, AboutActivity.class);
				startActivity(intent);
			}
			break;
			default:
				returnValue = false;
				break;
		}
		return returnValue;
	}

	private void showNoticeDlg() {
		// 若有通告弹出通告对话框
		String textMsg = mNoticeMsg;
		// An empty notice skips the dialog and opens the main tabs at once. Otherwise the update
		// dialog is dismissed and the notice must be confirmed before moving on. The notice dialog
		// is built once; if it already exists, it is dismissed before being shown again.
		if (textMsg.length() > 0) {
			if (mUpdateDlg != null) {
				mUpdateDlg.dismiss();
			}
			if (mNoticeDlg == null) {
				mNoticeDlg = new AlertDialog.Builder(mContext)
						.setTitle("通告").setMessage(textMsg).setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {
										Intent intent = new Intent(LoginActivity.this, MainTabHost.class);
										startActivity(intent);
										finish();
									}
								}).create();
			} else {
				mNoticeDlg.dismiss();
			}
			mNoticeDlg.show();
		}else
		{
			Intent intent = new Intent(LoginActivity.this, MainTabHost.class);
			startActivity(intent);
			finish();
		}

		// Saving runs after the screen switch has been started, on both paths. The counts come
		// from the application object, which the smart customer path leaves empty, so that path
		// never writes the file.
		iStrLen_User = mMyApp.mUser.length();
		iStrLen_PW = mMyApp.mPassWord.length();
		// Both plain values must fit the 40-byte encryption buffer; with the remember box
		// unchecked, the old file is left as it is.
		if (m_bIsChecked && iStrLen_User > 0 && iStrLen_PW > 0
				&& m_strUser.getBytes().length <= BUF_SIZE_MIN
				&& m_strPassword.getBytes().length <= BUF_SIZE_MIN) { // 加密保存
			try {
				File file = new File(FILE_PATH, FILE_NAME);
				file.createNewFile();
				byte[] data = new byte[BUF_SIZE_MAX];
				FileOutputStream out = new FileOutputStream(file);
				// Each size int is written only after the Encrypt call that sets it, since Encrypt
				// updates iLen_User and iLen_PW. The password goes at offset 16 + iLen_User, and
				// the whole 200-byte buffer is written, trailing zeros included.
				MyByteBuffer.putInt(data, 8, iStrLen_User);
				MyByteBuffer.putInt(data, 12, iStrLen_PW);
				byte[] user_encrypt = Encrypt(m_strUser.getBytes(), TYPE_USER);
				MyByteBuffer.putBytes(data, 16, user_encrypt, 0, iLen_User);
				MyByteBuffer.putInt(data, 0, iLen_User);
				byte[] pw_encrypt = Encrypt(m_strPassword.getBytes(),
						TYPE_PASSWORD);
				MyByteBuffer.putBytes(data, 16 + iLen_User, pw_encrypt, 0,
						iLen_PW);
				MyByteBuffer.putInt(data, 4, iLen_PW);
				out.write(data);
				out.close();
			} catch (IOException e) {
				L.e("EEEEError", e.toString());
			}
		}

	}

	@Override
	protected void procReLogin(Message msg) {
		// Closes any update or notice dialog before showing the server's message, so only that
		// prompt remains.
		if (mUpdateDlg != null) {
			mUpdateDlg.dismiss();
		}
		if (mNoticeDlg != null) {
			mNoticeDlg.dismiss();
		}
		String tMsg=(String)msg.obj;
		new AlertDialog.Builder(mContext).setTitle("提示")
				.setMessage(tMsg).setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
							}
						}).show();
	}

	/**
	 * Returns true in every case, so both request listeners always send.
	 */
	private boolean CheckNetwork() {

		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The application object keeps the screen size, so it is recomputed after a configuration
		// change such as rotation.
		mMyApp.getScreenSize();

	}

	// 记住账户
	private View.OnClickListener mBtnRemindListener = new Button.OnClickListener() {
		// The listener sits on the rem_user view, so a tap anywhere on it toggles the flag and
		// swaps the checkbox image.
		public void onClick(View v) {
			if (LoginActivity.m_bIsChecked) {
				m_btn_Remind.setBackgroundResource(R.drawable.checkbox_normal);
			} else {
				m_btn_Remind.setBackgroundResource(R.drawable.checkbox_check);
			}
			LoginActivity.m_bIsChecked = !LoginActivity.m_bIsChecked;
		}
	};

	// 登录交易账户
	private View.OnClickListener mBtnLoginListener = new View.OnClickListener() {

		// Empty fields stop here with a toast. Otherwise this activity's handler is registered as
		// the main handler so the reply reaches it, and the credentials go to the application
		// object, where showNoticeDlg reads their lengths when deciding whether to save.
		public void onClick(View v) {
			m_strUser = m_edt_User.getText().toString();
			m_strPassword = m_edt_Password.getText().toString();
			if (m_strUser.length() < 1) {
				CustomToast.show(mContext,"输入账户不能为空！");
			} else if (m_strPassword.length() < 1) {
				CustomToast.show(mContext,"输入密码不能为空！");
			} else {
				if (CheckNetwork()) {
					mMyApp.setMainHandler(mHandler);
					showProgress();
					globalNetProcess.Request_Certify_5(mMyApp.mNetClass,mMyApp.mLoginData,m_strUser,m_strPassword);
					mMyApp.mUser = m_strUser;
					mMyApp.mPassWord = m_strPassword;

				}
			}

		}
	};
	// 智能客服
	private View.OnClickListener mBtnCustomerListener = new View.OnClickListener() {

		// Sends the same certification request with an empty account and password; the emptied
		// application fields make showNoticeDlg skip saving.
		public void onClick(View v) {
			if (CheckNetwork()) {
				mMyApp.setMainHandler(mHandler);
				showProgress();
				globalNetProcess.Request_Certify_5(mMyApp.mNetClass,mMyApp.mLoginData,"","");
				mMyApp.mUser = "";
				mMyApp.mPassWord ="";
			}

		}
	};

	// 读取各市场股票字典的线程
	private class ReadFileThread extends Thread {
		FileService service;

		public ReadFileThread(Context context) {

			service = new FileService(context);
		}

		/**
		 * Loads the dictionaries for markets 1, 2 and 9, and for market 3 only when m_hkrights is
		 * positive. It then posts showDialogByThread, so the notice and screen switch run on the
		 * handler's thread rather than this one.
		 */
		public void run() {
			byte market;
			market = 1;
			service.getStockDic(market, mMyApp.getStockDicByMarket(market));

			market = 2;
			service.getStockDic(market, mMyApp.getStockDicByMarket(market));

			market = 9;
			service.getStockDic(market, mMyApp.getStockDicByMarket(market));

			if (mMyApp.m_hkrights > 0) {
				market = 3;
				service.getStockDic(market, mMyApp.getStockDicByMarket(market));
			}

			Message msg = new Message();
			msg.what = showDialogByThread;
			mHandler.sendMessage(msg);
		}
	};

}
