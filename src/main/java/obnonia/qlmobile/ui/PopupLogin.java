/*
 * Login popup. create inflates the layout and keeps the instance in the static mPopupLogin, and
 * initData fills the fields from saved user info. The login button checks that both fields are
 * non-empty, then sends two certify requests. Replies come back on mHandler, which the button
 * registers as the app's certify handler. A failure clears the app's stored user and password. A
 * completed login saves them, calls the registered LoginEventListener and resets the trade pages
 * for the market chosen by QLMobile.bHS. A transparent progress dialog is shown while the requests
 * are pending.
 */
package obnonia.qlmobile.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;

/**
 * @tags 登录界面
 * 封装了一些事件的监听接口、事件操作
 */

public class PopupLogin extends PopupWindow {
	public static PopupLogin mPopupLogin = null;
	private QLMobile mMyApp;
	private Context mContext;
	
	private EditText m_edt_User;
	private EditText m_edt_Password;
	private Button m_btn_Login;
	private Dialog 	mProgress;
	private PublicData.UserInfo	mUserInfo;

	
	private LoginEventListener loginListener;
	
	// 自定义创建方法，用于创建对象
	public static PopupLogin create(QLMobile app, Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pop_login, null, false);
		mPopupLogin = new PopupLogin(app, context, view);
		mPopupLogin.setAnimationStyle(R.style.PopupAnimation);
		return mPopupLogin;
	}
	
	// 构造函数，直接将view对象的内容填充到PopupWindow
	public PopupLogin(QLMobile app, Context context, View view) {
		// The window is built at FILL_PARENT size and focusable, then fixed to 380 by 320 pixels
		// below.
		super(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		mMyApp = app;
		mContext = context;
		
		//设置大小
		float popupLoginW = mMyApp.getResources().getDimension(R.dimen.popup_login_w);
		float popupLoginH = mMyApp.getResources().getDimension(R.dimen.popup_login_h);
		setWidth(380);
		setHeight(320);
		
		// 设置背景
		setBackgroundDrawable(mMyApp.getResources().getDrawable(R.drawable.bg_popup_login));
		// mUserInfo is filled by initData and by the login button, and it supplies the values
		// saved when a login completes.
		mUserInfo = new PublicData.UserInfo();
		// 初始化子视图、设置点击事件
		initViews(view);
	}
	
	// 初始化登录界面需要的数据，如客户号和密码等
	public void initData() {
		// Loads the stored user and password into mUserInfo before copying them into the two
		// fields.
		mMyApp.readUserInfo(mUserInfo);
		m_edt_User.setText(mUserInfo.user);
		m_edt_Password.setText(mUserInfo.password);
		m_edt_User.requestFocus();
	}

	// 初始化子视图、设置部分子视图的点击事件
	private void initViews(View view) {
		m_edt_User = (EditText) view.findViewById(R.id.edit_user);
		m_edt_Password = (EditText) view.findViewById(R.id.edit_password);
		
		m_btn_Login = (Button) view.findViewById(R.id.btn_login);
		m_btn_Login.setOnClickListener(mBtnListener);
		
		ImageButton btn_close = (ImageButton) view.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	// 登录按钮点击事件的监听器，在此判断用户输入，并决定是否隐藏登录界面、登录界面的取消并开始加载等操作
	private View.OnClickListener mBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			mUserInfo.user = m_edt_User.getText().toString();
			mUserInfo.password = m_edt_Password.getText().toString();
			// An empty user or password shows a toast and sends nothing.
			if(mUserInfo.user.length() < 1) {
				CustomToast.show(mContext, "输入账户不能为空！");
			} else if(mUserInfo.password.length() < 1) {
				CustomToast.show(mContext, "输入密码不能为空！");
			} else {
				showProgress();
				// The handler is registered before the requests go out, so their replies reach
				// mHandler.
				mMyApp.setCertifyNetHandler(mHandler);
				
				// This runs before mUser is replaced below, so it sends the user value the app
				// held before this click.
				globalNetProcess.Request_Certify_13(mMyApp.mCertifyNet, mMyApp.mLoginData, mMyApp.mUser, mMyApp.mMobilePassport);
				globalNetProcess.Request_Certify_5(mMyApp.mCertifyNet, mMyApp.mLoginData, mUserInfo.user, mUserInfo.password);
				
				// Login and trade-login flags stay false until a reply with what 100 and arg1 7
				// sets mLoginFlag again.
				mMyApp.mLoginFlag = false;
				mMyApp.mUser = mUserInfo.user;
				mMyApp.mPassWord = mUserInfo.password;
				mMyApp.mTradeLoginFlag = false;
				mMyApp.mTradeLoginIsReady = false;
			}
		}
	};
	
	// 操作结果的函数调用类，监听回调的数据并进行UI的改变
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String tipStr;
			switch(msg.what) {
			case -1:
			case 106:	// 不能连接服务器
				// Codes -1 and 106 mean the server could not be reached; the user and password
				// just stored on the app are cleared again.
				mMyApp.mUser = "";
				mMyApp.mPassWord = "";
				closeProgress();
				new AlertDialog.Builder(mContext)
						.setTitle("提示")
						.setMessage("连接失败，请重试！")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create().show();
				break;
			case 100:	// 登录完成
				// Only arg1 7 finishes the login; any other what-100 reply just reaches super.
				if(msg.arg1 == 7) {
					closeProgress();
					dismiss();
					String noticeMsg = (String)msg.obj;
					// An empty notice string shows no dialog.
					if(noticeMsg.length() > 0) {
						new AlertDialog.Builder(mContext)
						.setTitle("通告")
						.setMessage(noticeMsg)
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create().show();
					}
					mMyApp.mLoginFlag = true;
					mMyApp.saveUser(mUserInfo.user, mUserInfo.password);
					// loginListener is called without a null check, so setLoginEventListener must
					// be called before a login can complete.
					loginListener.onLoginEvent();
					// When bHS is false the HK trade screens are reset, and when it is true the SH
					// ones; each screen is skipped if it has not been created.
					if (!QLMobile.bHS) {
						if (null != mMyApp.mHK_TradeBuySellActivity) {
							mMyApp.mHK_TradeBuySellActivity.resetAllPages();
						}
						if (null != mMyApp.mHK_TradeQueryActivity) {
							mMyApp.mHK_TradeQueryActivity.resetAllPages();
						}
					} else {
						if (null != mMyApp.mSH_TradeBuySellActivity) {
							mMyApp.mSH_TradeBuySellActivity.resetAllPages();
						}
						if (null != mMyApp.mSH_TradeBuySellSpecActivity) {
							mMyApp.mSH_TradeBuySellSpecActivity.resetAllPages();
						}
						if (null != mMyApp.mSH_TradeQueryActivity) {
							mMyApp.mSH_TradeQueryActivity.resetAllPages();
						}
						if (null != mMyApp.mSH_TradeTransferActivity) {
							mMyApp.mSH_TradeTransferActivity.resetAllPages();
						}
					}
				}
				break;
			// Code 102 carries a server message in obj; the credentials are cleared, and the
			// message is shown if it is non-empty.
			case 102:
				mMyApp.mUser = "";
				mMyApp.mPassWord = "";
				closeProgress();
				tipStr = (String)msg.obj;
				if(tipStr.length() > 0) {
					MsgPrompt.showMsg(mContext, "提示", tipStr);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 创建progressbar，登录过程中显示等待
	private void showProgress() {
		// Only one progress dialog is held at a time; while the field is set, a further call shows
		// nothing new.
		if(mProgress == null) {
			mProgress = new Dialog(mContext, R.style.Theme_TransparentDialog);
			mProgress.setContentView(new ProgressBar(mContext));
			mProgress.setCancelable(true);
			mProgress.setCanceledOnTouchOutside(true);
			mProgress.show();
		}
	}
	
	private void closeProgress() {
		if(mProgress != null) {
			mProgress.cancel();
			// Setting the field to null lets the next showProgress create a fresh dialog.
			mProgress = null;
		}
	}
	
	// 登录界面事件监听的接口、结果回调
	public interface LoginEventListener {
		void onLoginEvent();
	}
	
	public void setLoginEventListener(LoginEventListener listener) {
		loginListener = listener;
	}

}
