/*
 * Lets the user enter a phone number and either register it or ask for a password by sending a
 * network request through globalNetProcess. Each button checks the number, makes mHandler the
 * application's main handler, shows a progress dialog and sends its request. The reply comes back
 * to mHandler as a Message. Code 100 ends the screen with RESULT_OK, and code 102 shows the error
 * text. mHandler is built in onCreate, so the buttons depend on onCreate having run before they
 * are tapped.
 */
package obnonia.qlmobile.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;

public class RetrievePasswordActivity  extends Activity {
	Context mContext;
	QLMobile mMyApp;
	Handler mHandler;
	private ProgressDialog mProgress;
	
	private TextView mTitle;
	private EditText m_edt_PhoneNum;
	private Button m_btn_Regist;
	private Button m_btn_GetPW;
	
	private String      m_strPhoneNum;
	
    private View.OnClickListener mBtnRegistListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {	
        	m_strPhoneNum=m_edt_PhoneNum.getText().toString();
        	if(checkPhone(m_strPhoneNum))
        	{
        		// The handler is registered before the request goes out, so the reply reaches this
        		// screen's handler.
        		mMyApp.setMainHandler(mHandler);
				String version =getResources().getText(R.string.version)+"";
                showProgress(); 
            	globalNetProcess.Request_Register(mMyApp.mNetClass,version, m_strPhoneNum);
        	}
        }
    };
    
    private View.OnClickListener mBtnGetPWListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
        	m_strPhoneNum=m_edt_PhoneNum.getText().toString();
        	if(checkPhone(m_strPhoneNum))
        	{
        		mMyApp.setMainHandler(mHandler);
        		String version =getResources().getText(R.string.version)+"";
                showProgress(); 
            	globalNetProcess.Request_GetPsw(mMyApp.mNetClass,version,m_strPhoneNum);
        	}
        	
        }
    };
    
	
	/**
	 * The buttons are wired before mHandler is assigned. This is harmless because a listener only
	 * reads mHandler when it is clicked.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.password);
        mMyApp = (QLMobile)this.getApplication(); 
        mContext=this;
        mProgress=null;
        
        m_edt_PhoneNum=(EditText)findViewById(R.id.edit_phonenum);
        m_btn_Regist=(Button)findViewById(R.id.button_regist);
        m_btn_Regist.setOnClickListener(mBtnRegistListener);
        m_btn_GetPW=(Button)findViewById(R.id.button_getpassword);
        m_btn_GetPW.setOnClickListener(mBtnGetPWListener);
        
        mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 100:
						closeProgress();
						// The returned intent always carries the phone number that was checked. It
						// gets a "msg" extra only when the server text is non-empty and the user
						// has acknowledged it.
						final Intent intent=new Intent();
						intent.putExtra("phone", m_strPhoneNum);

						final String textMsg = (String)msg.obj;
						
						// msg.obj is cast to a String and read for its length. With empty text the
						// screen closes at once, with no dialog.
						if(textMsg.length()>0){
							new AlertDialog.Builder(mContext)
							.setTitle("通告")
							.setMessage(textMsg)
							.setCancelable(false)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											// The dialog cannot be cancelled, so the screen closes
											// only through this button.
											intent.putExtra("msg", textMsg);
											setResult(RESULT_OK, intent);
											finish();
										}
									}).show();
						}else{
							setResult(RESULT_OK, intent);
							finish();
						}
						break;
					case 102:
						closeProgress();
						// Error replies close the progress dialog but leave the screen open, so
						// the user can correct the number and retry.
						String err = (String) msg.obj;
						if (err.length() > 0)
							MsgPrompt.showMsg(mContext, "提示", err);
						
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
        };
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	/**
	 * Only the length is checked, not the characters. An empty string gives the first toast, 10
	 * characters give the second toast, and any 11 characters pass.
	 */
	private boolean checkPhone(String phone){
		boolean result=false;
		if(phone.length() < 1){
			CustomToast.show(mContext, "手机号不能为空！");
		}else if(phone.length() != 11){
			CustomToast.show(mContext, "手机号错误！");
		}else
			result=true;
		
		return result;
	}
	
    private void showProgress() {
    	// The dialog is indeterminate and cancelable. If the user dismisses it, the request is
    	// still in flight and its reply is still handled.
    	mProgress = ProgressDialog.show(this, "", "获取数据中，请稍侯……", true, true);	
    }
    private void closeProgress() {
    	// The null check makes this a no-op when no dialog is showing. Clearing the field keeps a
    	// second reply from cancelling the same dialog twice.
    	if (mProgress != null) {
    		mProgress.cancel();
    		mProgress = null;
    	}
    }
}
