/*
 * Runs the second step of password synchronisation as a window sized to 70% of the screen. The
 * user picks an account attribute and type, confirms the prefilled account and enters two codes.
 * Commit drops any open trade connection and starts a new socket thread. A type-200 message with
 * arg1 0 then triggers request 205, which combines those inputs with the stored login password; a
 * 205 reply shows a confirmation dialog. Errors, lock, timeout and disconnect messages close the
 * progress indicator and show a dialog; all but the error message lead back to the login view.
 */
package obnonia.qlmobile.trade.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.configmgr.tag_Trade_Login;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.TradeAccount;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.TradeLoginDataMgr;
import obnonia.qlmobile.trade.data.Trade_AccountAttData;
import obnonia.qlmobile.trade.data.Trade_AccountTypeData;
import obnonia.qlmobile.trade.data.tagTrade_LoginData;
import obnonia.qlmobile.ui.BaseActivity;
import obnonia.qlmobile.ui.MsgPrompt;
import obnonia.qlmobile.ui.MyHandler;

public class TradeDTKLActivity2 extends BaseActivity {
	public static final String		TAG							= TradeDTKLActivity2.class.getSimpleName();

	/**
	 * Login display settings loaded in initConfig; its bVisible_Att and bVisible_Type flags decide
	 * whether the attribute and type rows are shown.
	 */
	private tag_Trade_Login			_tag_Trade_Login;
	private Button					m_button_commit;
	private OnClickListener			m_button_commit_Listener;
	private Button					m_button_reset;
	private OnClickListener			m_button_reset_Listener;
	/**
	 * Holds the current confirmation dialog so that a repeated 205 reply dismisses the old one
	 * before showing a new one, instead of stacking them.
	 */
	Dialog							m_dlg;
	private ArrayList<TradeAccount>	m_ary_trade_account			= new ArrayList<TradeAccount>();
	private EditText				m_edt_User;
	private EditText				m_edt_kl1;
	private EditText				m_edt_kl2;
	/**
	 * Supplies the att value of request 205. It is set in initCtrls when the attribute list has at
	 * most one entry, otherwise only by spinner_1's selection callback.
	 */
	private Trade_AccountAttData	mCur_AccountAtt;
	/**
	 * Supplies the type and market values of request 205. It is filled the same way as
	 * mCur_AccountAtt, from the type list or spinner_2.
	 */
	private Trade_AccountTypeData	mCur_AccountType;
	private Spinner					spinner_1;
	private Spinner					spinner_2;
	private int						iSelected					= -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trade_kltb2);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.ViewGroup.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// Both sides are scaled by 0.7 and truncated to int, so a display 800 high and 1280 wide
		// gives a 560 by 896 window.
		p.height = (int) (d.getHeight() * 0.7); // 高度设置为屏幕的0.7
		p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
		getWindow().setAttributes((android.view.WindowManager.LayoutParams) p);

		mMyApp = (QLMobile) getApplication();
		mContext = this;
		((TextView) findViewById(R.id.title)).setText("口令同步第二步");
		// initCtrlsListener must run before initCtrls, because initCtrls attaches
		// m_button_commit_Listener and m_button_reset_Listener and would attach null if they were
		// not built yet.
		initConfig();
		initHandler();
		initCtrlsListener();
		initCtrls();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置处理类
		mMyApp.setMainHandler(mHandler);
	}

	@SuppressLint("HandlerLeak")
	protected void initHandler() {
		// Dispatches on msg.what: 200 carries connection or request progress in arg1, and 201 to
		// 204 go to the error, lock, timeout and disconnect handlers. Unknown codes fall through
		// to the base handler only.
		mHandler = new MyHandler(this) {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
					case 200: {
						// arg1 0 is the signal to send request 205, using the stored login
						// password and the current contents of the three edit fields.
						if (msg.arg1 == 0) {
							try {
								// Waits one second on the handler's thread before sending; an
								// interrupt is ignored and the request is sent anyway.
								Thread.sleep(1000);
							} catch (InterruptedException e) {

							}
							// The password is not entered on this screen; it comes from the global
							// login data.
							tagTrade_LoginData obj = TradeLoginDataMgr.getGlobalLoginData(mMyApp);
							sendRequest_205(mCur_AccountType.value, mCur_AccountAtt.value, mCur_AccountType.market,
									m_edt_User.getText().toString(), obj.password, m_edt_kl1.getText().toString(), m_edt_kl2
											.getText().toString());
						}
						// A 205 reply ends the progress shown by sendRequest_205 and always
						// reports success with a dialog; the returned MDBF is only rewound to its
						// first record, not read.
						if (msg.arg1 == 205) {
							closeProgress();

							MDBF mdbf = (MDBF) (msg.obj);
							mdbf.GotoFirst();

							if (m_dlg != null && m_dlg.isShowing()) {
								m_dlg.dismiss();
								m_dlg = null;
							}

							String str = "请求已发送";
							m_dlg = new AlertDialog.Builder(mContext).setMessage(str)
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
										}
									}).create();
							m_dlg.show();
						}
					}
						break;
					// 当返回错误信息时更换界面的显示信息
					case 201: {
						proc_MSG_RET_ERROR(msg);
					}
						break;
					case 202: {
						proc_MSG_LOCK(msg);
					}
						break;
					case 203: {
						proc_MSG_TIMEOUT(msg);
					}
						break;
					case 204: {
						proc_MSG_DISCONNECT(msg);
					}
						break;

				}
				// Runs for every message, handled or not, so the base handler still sees all of
				// them.
				super.handleMessage(msg);
			}
		};
	}

	protected void initConfig() {
		_tag_Trade_Login = mMyApp.m_TradeCfgMgr.initLogin();
	}

	protected void initCtrls() {
		((Button) findViewById(R.id.add_btn)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.search_btn)).setVisibility(View.INVISIBLE);
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Buttons are looked up and wired only while both are still null, so a second call to
		// initCtrls does not re-attach listeners.
		if (m_button_commit == null && m_button_reset == null) {
			m_button_commit = (Button) findViewById(R.id.button_commit);
			if (m_button_commit != null) {
				m_button_commit.setOnClickListener(m_button_commit_Listener);
			}
			m_button_reset = (Button) findViewById(R.id.button_reset);
			if (m_button_reset != null) {
				m_button_reset.setOnClickListener(m_button_reset_Listener);
			}
		}

		// Prefills the account field with the name from the global login data; the password from
		// the same source is used later when sending.
		tagTrade_LoginData data = TradeLoginDataMgr.getGlobalLoginData(mMyApp);
		m_edt_User = (EditText) findViewById(R.id.edit_user);
		m_edt_User.setText(data.name);

		m_edt_kl1 = (EditText) findViewById(R.id.edit_password1);

		m_edt_kl2 = (EditText) findViewById(R.id.edit_password2);

		View layout_1 = findViewById(R.id.layout_1);
		// With zero or one attribute there is nothing to choose: the only entry is used, or a
		// default is built from a comma-separated string.
		if (mMyApp.mTradeAccountAttDataList.size() <= 1) {
			if (mMyApp.mTradeAccountAttDataList.size() == 1) {
				mCur_AccountAtt = mMyApp.mTradeAccountAttDataList.get(0);
			} else {
				// This default is used only when the list is empty. spinner_1 then has no items
				// and its selection callback never fires, so the default stays in place.
				mCur_AccountAtt = new Trade_AccountAttData("普通账号,0");
			}
		}

		View layout_2 = findViewById(R.id.layout_2);
		if (mMyApp.mTradeAccountTypeDataList.size() <= 1) {
			if (mMyApp.mTradeAccountTypeDataList.size() == 1) {
				mCur_AccountType = mMyApp.mTradeAccountTypeDataList.get(0);
			} else {
				mCur_AccountType = new Trade_AccountTypeData("资金账号,1,0");
			}
		}

		// Visibility depends only on the config flags, not on list size, so a row can be shown
		// with an empty spinner or hidden while holding several entries.
		layout_1.setVisibility(_tag_Trade_Login.bVisible_Att ? View.VISIBLE : View.GONE);
		layout_2.setVisibility(_tag_Trade_Login.bVisible_Type ? View.VISIBLE : View.GONE);

		ArrayList<String> _array_att = new ArrayList<String>();
		for (Trade_AccountAttData obj : mMyApp.mTradeAccountAttDataList) {
			_array_att.add(obj.name);
		}
		// Spinner position equals list index because the adapter is filled from
		// mTradeAccountAttDataList in order; the callback below relies on that to pick by
		// position.
		if (spinner_1 == null) {
			spinner_1 = (Spinner) findViewById(R.id.spinner_1);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, _array_att);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_1.setAdapter(adapter);
			spinner_1.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					L.w(TAG, "spinner_1 = " + arg2);

					// When the list has more than one entry, this is the only place
					// mCur_AccountAtt gets a value.
					mCur_AccountAtt = mMyApp.mTradeAccountAttDataList.get(arg2);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});
		}

		ArrayList<String> _array_type = new ArrayList<String>();
		for (Trade_AccountTypeData obj : mMyApp.mTradeAccountTypeDataList) {
			_array_type.add(obj.name);
		}
		if (spinner_2 == null) {
			spinner_2 = (Spinner) findViewById(R.id.spinner_2);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, _array_type);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_2.setAdapter(adapter);
			spinner_2.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					L.w(TAG, "spinner_2 = " + arg2);

					// Same position-to-index mapping as spinner_1, here over
					// mTradeAccountTypeDataList.
					mCur_AccountType = mMyApp.mTradeAccountTypeDataList.get(arg2);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});
		}

	}

	/**
	 * 初始化按钮的监听事件：按下提交按钮时，关闭已有连接并重新发起连接；按下重置按钮时，关闭界面
	 * 
	 * @return void
	 * */
	protected void initCtrlsListener() {
		m_button_commit_Listener = new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Any live connection is closed first, so each commit starts from a fresh socket
				// thread.
				if (mMyApp.mTradeNet.IsConnected()) {
					L.e(TAG, "mBtnLoginListener--->mMyApp.mTradeNet.IsConnected()");
					mMyApp.mTradeNet.closeConnect();
				}
				// The progress indicator stays up until a handler message or sendRequest_205
				// closes it.
				showProgress();
				mMyApp.mTradeVersion = getResources().getText(R.string.trade_version).toString();
				mMyApp.mTradeNet.setMainHandler(mHandler);
				// The handler must be set before the thread starts, so the type-200 message with
				// arg1 0 that sends request 205 reaches this screen.
				mMyApp.mTradeNet.initSocketThread();

			}
		};

		m_button_reset_Listener = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				TradeDTKLActivity2.this.finish();
			}
		};

	}

	/**
	 * 通信错误数据处理
	 * 
	 * @param msg
	 * @return void
	 * */
	protected void proc_MSG_RET_ERROR(Message msg) {
		// msg.obj is cast to String, so an error message must carry a String; an empty string only
		// logs and shows nothing.
		L.d(TAG, "proc_MSG_RET_ERROR--->msg = " + msg.arg1 + ", " + (String) (msg.obj));

		closeProgress();
		String err = (String) (msg.obj);

		if (err.length() > 0) {
			MsgPrompt.showMsg(mContext, "提示", err);
		} else {
			L.e(TAG, "err.length()==" + err.length());
		}
	}

	/**
	 * 通信超时处理
	 * 
	 * @param msg
	 * @return void
	 * */
	protected void proc_MSG_TIMEOUT(Message msg) {
		L.d(TAG, "proc_MSG_TIMEOUT");

		// The dialog's OK button closes this screen and switches the tab host to the login view.
		closeProgress();
		// 弹出对话框提示服务器连接超时，回到登录界面。
		new AlertDialog.Builder(mContext).setTitle(R.string.trade_timeout_title)
				.setMessage(R.string.trade_timeout_msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						TradeDTKLActivity2.this.finish();
						// 跳转到登录界面
						mMyApp.mTabHost.changeToLoginView();
					}
				}).create().show();

	}

	/**
	 * 网络断开
	 * 
	 * @param msg
	 * @return void
	 * */
	protected void proc_MSG_DISCONNECT(Message msg) {
		L.d(TAG, "proc_MSG_DISCONNECT");

		closeProgress();
		// 弹出对话框提示连接断开，回到登录界面。
		new AlertDialog.Builder(mContext).setTitle(R.string.trade_disconnect_title)
				.setMessage(R.string.trade_disconnect_msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						TradeDTKLActivity2.this.finish();
						// 跳转到登录界面
						mMyApp.mTabHost.changeToLoginView();
					}
				}).create().show();
	}

	/**
	 * 锁定处理
	 * 
	 * @param msg
	 * @return void
	 * */
	protected void proc_MSG_LOCK(Message msg) {
		L.d(TAG, "proc_MSG_LOCK");

		closeProgress();
		// Unlike the other dialogs this one is built on mMyApp.mTabHost rather than this activity,
		// so it is attached to the tab host window.
		new AlertDialog.Builder(mMyApp.mTabHost).setTitle(R.string.trade_lock_title)
				.setMessage(R.string.trade_lock_msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						TradeDTKLActivity2.this.finish();
						// 跳转到登录界面
						mMyApp.mTabHost.changeToLoginView();
					}
				}).create().show();
	}

	/**
	 * 发送口令同步请求(205)
	 * 
	 * @param type
	 *            资金帐户类型
	 * @param att
	 *            登陆方式
	 * @param market
	 *            市场
	 * @param account
	 *            资金帐号
	 * @param password
	 *            交易密码
	 * @param kl1
	 *            口令1
	 * @param kl2
	 *            口令2
	 * @return void
	 * */
	private void sendRequest_205(final int type, final int att, final int market, String account, String password,
			String kl1, String kl2) {
		// Closes the progress opened by the commit button first. If validation fails, only a toast
		// remains and nothing is sent.
		closeProgress();
		// Fields are checked in order (account, code 1, code 2), and only the first empty one is
		// reported.
		if (account.length() < 1) {
			CustomToast.show(mContext, "资金账号不能为空！");
		} else if (kl1.length() < 1) {
			CustomToast.show(mContext, "口令1不能为空！");
		} else if (kl2.length() < 1) {
			CustomToast.show(mContext, "口令2不能为空！");
		} else {
			// Reopened here and closed by the 205 reply or by one of the error, lock, timeout or
			// disconnect handlers.
			showProgress();
			L.d(TAG, "sendRequest_205--->type = " + type + ", att = " + att + ", market = " + market
					+ ", account = " + account);
			// Re-set before each request so the reply reaches this screen even if another screen
			// took over the network handler.
			mMyApp.mTradeNet.setMainHandler(mHandler);
			mMyApp.mTradeNet.Request_205(type, att, market, account, password, kl1, kl2);
		}
	}
}
