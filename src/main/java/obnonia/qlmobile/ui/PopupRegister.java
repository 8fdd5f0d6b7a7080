/*
 * Popup that asks for a phone number and requests a password for it. The button checks the number,
 * registers mHandler as the app's main handler, shows a progress dialog and sends Request_GetPsw
 * with the login data version. Replies on mHandler close the progress dialog and then show a
 * connection error, the server's text or a default success message. create keeps the latest
 * instance in the static mPopupRegister.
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
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;

public class PopupRegister extends PopupWindow {
	public static PopupRegister mPopupRegister = null;
	private QLMobile mMyApp;
	private Context mContext;
	
	private EditText m_edt_PhoneNum;
	private String m_strPhoneNum;
	private Button m_btn_Register;
	private Dialog mProgress;
	
	// 自定义创建方法，用于创建对象
	public static PopupRegister create(QLMobile app, Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pop_register, null, false);
		mPopupRegister = new PopupRegister(app, context, view);
		mPopupRegister.setAnimationStyle(R.style.PopupAnimation);
		return mPopupRegister;
	}
	
	// 构造函数，直接将view对象的内容填充到PopupWindow
	public PopupRegister(QLMobile app, Context context, View view) {
		super(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		mMyApp = app;
		mContext = context;
		
		//设置大小
		float popupLoginW = mMyApp.getResources().getDimension(R.dimen.popup_login_w);
		float popupLoginH = mMyApp.getResources().getDimension(R.dimen.popup_login_h);
		// Replaces the FILL_PARENT size given to super with a fixed 380 by 350.
		setWidth(380);
		setHeight(350);
		
		// 设置背景
		setBackgroundDrawable(mMyApp.getResources().getDrawable(R.drawable.bg_popup_login));
		// 初始化子视图、设置点击事件
		initViews(view);
	}
	
	// 初始化注册界面的数据，清空手机号
	public void initData() {
		// Clears both the field and the cached number, so a reopened popup starts empty.
		m_edt_PhoneNum.setText("");
		m_strPhoneNum = "";
	}
	
	// 初始化子视图、设置部分子视图的点击事件
	private void initViews(View view) {
		m_edt_PhoneNum = (EditText) view.findViewById(R.id.edit_phone);
		
		m_btn_Register = (Button) view.findViewById(R.id.btn_getpsw);
		m_btn_Register.setOnClickListener(mBtnListener);
		
		ImageButton btn_close = (ImageButton) view.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	// 获取密码按钮点击事件的监听器，校验手机号后发送请求
	private View.OnClickListener mBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			m_strPhoneNum = m_edt_PhoneNum.getText().toString();
			if(checkPhone(m_strPhoneNum)) {
				// Set before the request is sent, so that the reply is delivered to mHandler.
				mMyApp.setMainHandler(mHandler);
				showProgress();
				globalNetProcess.Request_GetPsw(mMyApp.mNetClass, mMyApp.mLoginData.version, m_strPhoneNum);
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
			case 100:	// 注册完成
				// Any what-100 reply closes the progress dialog and the popup; only arg1 2 shows a
				// message.
				closeProgress();
				dismiss();
				if(msg.arg1 == 2) {	// 144/2 取密码
					tipStr = msg.obj.toString();
					// An empty server text is replaced by the default success message.
					if(tipStr.length() == 0) {
						tipStr = "注册成功！";
					}
					new AlertDialog.Builder(mContext)
					.setTitle("提示")
					.setMessage(tipStr)
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
				}
				break;
			case 102:
				closeProgress();
				// Code 102 carries the server's text in obj; an empty string shows nothing.
				tipStr = (String)msg.obj;
				if(tipStr.length() > 0) {
					MsgPrompt.showMsg(mContext, "提示", tipStr);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	// 判断注册输入的手机号码是否合法
	private boolean checkPhone(String phone) {
		boolean result = false;
		// Checks length only: "" fails with the empty-number toast, 10 or 12 characters fail as a
		// wrong number, and exactly 11 characters pass.
		if(phone.length() < 1) {
			CustomToast.show(mContext, "手机号不能为空！");
		} else if(phone.length() != 11) {
			CustomToast.show(mContext, "手机号错误！");
		} else {
			result = true;
		}
		return result;
	}

	// 创建progressbar，请求处理中显示等待
	private void showProgress() {
		// A dialog is created only when none is held, so repeated clicks show a single spinner.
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
			// Reset to null so the next request builds a new dialog.
			mProgress = null;
		}
	}

}
