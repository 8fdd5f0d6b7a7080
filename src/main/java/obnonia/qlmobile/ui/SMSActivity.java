/*
 * Drives a two-step SMS check. The user first requests a dynamic password for a phone number, then
 * submits the number with that password. Replies arrive on the inherited mHandler with a result
 * code in msg.what and a sub-type in arg1. A successful check (100/20) stores the phone and
 * password in the "sms" preferences section, copies the phone to the application object, and
 * finishes with result code 2. A resend reply (100/21) shows the text from the returned record.
 * Error (102) and timeout (106) replies close the progress dialog and show a prompt.
 */
package obnonia.qlmobile.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.SPHelper;

public class SMSActivity extends BaseActivity {
	public static final String TAG = SMSActivity.class.getSimpleName();
	
	public static final String SP_SECTION = "sms";
	public static final String SP_KEY_PHONE = "sms_phone";
	public static final String SP_KEY_PWD = "sms_password";
	
	private Button m_btn_GetPwd;
	private Button m_btn_Qualify;
	
	private EditText m_edt_Phone;
	private EditText m_edt_Pwd;
	
	private String m_strPhone;
	private String m_strPwd;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trade_sms);
        mMyApp = (QLMobile)this.getApplication();   
        mContext = this;
        
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("短信验证");
        
        // The order matters because initCtrls attaches mBtnGetPwdListener and mBtnQualifyListener.
        // If initCtrlsListener ran after it, both buttons would receive null listeners.
        initHandler();     
        initCtrlsListener();
        initCtrls();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();  	
    }
    
    @Override
    protected void onPause(){
        super.onPause();
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        // The handler is re-registered on every resume. That way, after another screen has taken
        // the main handler, replies are routed back here.
        mMyApp.setMainHandler(mHandler);    	
    }  
	
    protected void initHandler(){
		mHandler = new MyHandler(this){	
	    	@Override
	    	public void handleMessage(Message msg) {
	    		switch (msg.what) {
	    		case 100:
	    			closeProgress();
	    			
	    			// m_strPhone and m_strPwd were set by sendRequest_Qualify, so the pair saved
	    			// here is the one that was submitted. Later edits to the fields are not saved.
	    			if (msg.arg1 == 20) { //短信验证
	    				saveSMSValue();
	    				mMyApp.mSMSPhone = m_strPhone;

						Intent intent = new Intent();
	
						// Result code 2 lets the caller tell a passed check apart from the
						// RESULT_OK sent when the user leaves through the back key.
						setResult(2, intent);
						finish();
	    			}
	    			else if (msg.arg1 == 21) //短信方式重新获取动态密码
	    			{
		                MDBF dbf = (MDBF) msg.obj;  
		                // The text is taken from field 38 of the first record in the returned
		                // MDBF. The cursor is moved to that record first.
		                dbf.GotoFirst();
		                String textMsg = dbf.GetFieldValueString(38);  	
		                
		    			AlertDialog mNoticeDlg = new AlertDialog.Builder(mContext)
		    					.setTitle("提示")
		    					.setMessage(textMsg)
		    					.setCancelable(false)
		    					.setPositiveButton("确定",
		    						new DialogInterface.OnClickListener() {
		    							public void onClick(DialogInterface dialog, int whichButton) {}
		    							} 
		    					).create();
		    			mNoticeDlg.show();	
	    			}
	    			break;
	    		case 102:
	    			proc_MSG_RET_ERROR(msg);
	    			break;
	    			
	    		case 106:
	    			proc_MSG_TIMEOUT(msg);
	    			break;
	    			
					default:
						break;
	    		}
	    		
	    		// The base handler runs after every case, including the ones handled above.
	    		super.handleMessage(msg);
	    	}
		};		
    }
    
    protected void initCtrls(){
    	ImageButton btn = (ImageButton)findViewById(R.id.add_btn);
		btn.setVisibility(View.INVISIBLE);
		btn = (ImageButton)findViewById(R.id.search_btn);
		btn.setVisibility(View.INVISIBLE);
    	
    	Button btnBack = (Button)findViewById(R.id.btn_back);
		// The back button is hidden, yet it keeps a finish listener in case the layout or code
		// makes it visible again.
		btnBack.setVisibility(View.INVISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener(){
		    public void onClick(View v) {
		    	finish();
		    }
		});
    	
		m_edt_Phone = (EditText)findViewById(R.id.edit_sms_1);
		m_edt_Pwd = (EditText)findViewById(R.id.edit_sms_2);
		
		m_btn_GetPwd = (Button)findViewById(R.id.btn_sms_1);
		m_btn_GetPwd.setOnClickListener(mBtnGetPwdListener);
		
		m_btn_Qualify = (Button)findViewById(R.id.btn_sms_qualify);
		m_btn_Qualify.setOnClickListener(mBtnQualifyListener);

    }
    
    protected void initCtrlsListener(){
    	mBtnGetPwdListener = new View.OnClickListener(){
            public void onClick(View v){
            	// Requesting the password needs only a non-empty phone number. No length check is
            	// applied on this screen.
            	if(m_edt_Phone.getText().toString().length() < 1){
           		 	CustomToast.show(mContext, "手机号码不能为空！");
            	}
            	else{
            		sendRequest_Register(m_edt_Phone.getText().toString());
            	}
            }
    	};
    	
    	mBtnQualifyListener = new View.OnClickListener(){
            public void onClick(View v){
            	if(m_edt_Phone.getText().toString().length() < 1){
           		 	CustomToast.show(mContext, "手机号码不能为空！");
            	}
            	else if(m_edt_Pwd.getText().toString().length() < 1){
            		CustomToast.show(mContext, "通讯密码不能为空！");
            	}
            	else{
            		sendRequest_Qualify(m_edt_Phone.getText().toString(), m_edt_Pwd.getText().toString());
            	}
            }
    	};
    }
    
    private View.OnClickListener mBtnGetPwdListener;
    private View.OnClickListener mBtnQualifyListener;
    
    /**
     * Unlike sendRequest_Qualify, this method does not record the phone, so a 100/20 reply saves
     * whatever the last qualify call stored.
     */
    public void sendRequest_Register(String phone){
		 showProgress();
		 mMyApp.setMainHandler(mHandler);	
		 // Both requests also pass the application's mLoginData, so they act for the current login
		 // session.
		 globalNetProcess.Request_SMS_Register(mMyApp.mNetClass, mMyApp.mLoginData, phone);
	}
    
    public void sendRequest_Qualify(String phone, String password){
		 showProgress();
		 
		 m_strPhone = phone;
		 m_strPwd = password;
		 
		 mMyApp.setMainHandler(mHandler);	
		 globalNetProcess.Request_SMS_Qualify(mMyApp.mNetClass, mMyApp.mLoginData, phone, password);
	}
    
    /**
     * The phone and password are written under SP_KEY_PHONE and SP_KEY_PWD, and getSMSValue reads
     * them back from the same section. Only the phone is logged.
     */
    protected void saveSMSValue(){
    	SPHelper spHelper = new SPHelper(mContext, SP_SECTION);
    	spHelper.putValue(SP_KEY_PHONE, m_strPhone);
    	spHelper.putValue(SP_KEY_PWD, m_strPwd);
    	
    	L.d(TAG, "saveSMSValue--->m_strPhone = " + m_strPhone);
    }
    
    protected void getSMSValue(){
    	SPHelper spHelper = new SPHelper(mContext, SP_SECTION);
    	
    	m_strPhone = spHelper.getValue(SP_KEY_PHONE);
    	m_strPwd = spHelper.getValue(SP_KEY_PWD);
    	
    	L.d(TAG, "getSMSValue--->m_strPhone = " + m_strPhone);
    }
	protected void proc_MSG_RET_ERROR(Message msg){
		// msg.obj is expected to be a String here. An empty string is only logged, and no dialog
		// is shown.
		L.d(TAG, "proc_MSG_RET_ERROR--->msg = " + msg.arg1 + ", " + (String)msg.obj);
		closeProgress();
		String err = (String) msg.obj;		
		if (err.length() > 0){
			MsgPrompt.showMsg(mContext, "提示", err);
		}
		else{
			L.e(TAG, "err.length()==" + err.length());
		}
	}
	
	/**
	 * The timeout dialog can be cancelled and its button does nothing, so the screen stays open
	 * for a retry.
	 */
	protected void proc_MSG_TIMEOUT(Message msg){
		L.d(TAG, "proc_MSG_TIMEOUT");
		closeProgress();
		
		new AlertDialog.Builder(mContext)
		.setTitle(R.string.trade_timeout_title)
		.setMessage(R.string.trade_timeout_msg)
		.setPositiveButton(
				"确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
					}
				}).create().show();		
	}
	
	/**
	 * Unlike the timeout prompt, this dialog cannot be cancelled, so the user must press its
	 * button to close it.
	 */
	protected void proc_MSG_DISCONNECT(Message msg){
		L.d(TAG, "proc_MSG_DISCONNECT");
		closeProgress();
		
		new AlertDialog.Builder(mContext)
		.setTitle(R.string.trade_disconnect_title)
		.setMessage(R.string.trade_disconnect_msg)
		.setCancelable(false)
		.setPositiveButton(
				"确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
					}
				}).create().show();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed: returning true stops the default finish. The screen closes
        // with RESULT_OK only if the user confirms the exit dialog. Other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(mContext)
			.setTitle(R.string.prompt_exit)
			.setIcon(android.R.drawable.ic_menu_help)
			.setCancelable(false)
			.setPositiveButton(
					"确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
							finish();
						}
					}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
						}
					}).show();
			return true;
        }        	
		return super.onKeyDown(keyCode, event);
    }
}
