/*
 * Drives app start-up. After a delay read from the bundled config, it may run an SMS qualification
 * step, then logs in over the certify connection, downloads stock dictionaries and opens
 * MainTabHost. Each network reply arrives as a Message on mHandler, and its what/arg1 codes choose
 * the next step, so the flow is a chain of request, then handler case, then the next request. SMS
 * credentials persist in the "sms" preferences, and m_bIsSMSQualified records whether they passed.
 * Dictionary downloads share one net_class connection, and doStockDic steps through markets until
 * the chain ends and closes it.
 */
package obnonia.qlmobile.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.net.global_net_class;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.MIniFile;
import obnonia.qlmobile.tools.SPHelper;
import obnonia.qlmobile.tools.STD;

public class SplashActivity extends BaseActivity{
	public static final String TAG						= SplashActivity.class.getSimpleName();
	/**
	 * Connection used only for dictionary downloads; updateStockDicData creates it on first use
	 * and the final branch of doStockDic closes it and sets it back to null.
	 */
	private global_net_class net_class;             //行情通讯类
	private PublicData.UserInfo mUserInfo = null;
	private String mNoticeMsg;
	/**
	 * Milliseconds, because it is passed to sendMessageDelayed; 0 hides the splash image and posts
	 * STOPSPLASH at once.
	 */
	private int mTime;//splash显示时间
	private View mProgress;
	private TextView mProgressText;
	private String m_strPhone;
	private String m_strPwd;
	/**
	 * Set true by a successful SMS reply (what 100, arg1 20) or by result 2 from SMSActivity, and
	 * checked by STOPSPLASH so verification is not repeated.
	 */
	private boolean m_bIsSMSQualified				= false;

	private static final int STOPSPLASH 			= 10;
	private static final int showDialogByThread 	= -10001;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.splash);
		mMyApp = (QLMobile)getApplication();
		mContext = this;
		mUserInfo = new PublicData.UserInfo();
		mHandler = new MyHandler(this) {
			
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				// Connection failures: the app credentials are cleared, and any earlier dialog is
				// cancelled so only one non-cancelable dialog remains, offering retry (doLogin) or
				// process exit.
				case -100:
				case -1:
				case 106:
					mMyApp.mUser = "";
			        mMyApp.mPassWord = "";
					mProgress.setVisibility(View.GONE);
					if(alertDialog!=null){
						alertDialog.cancel();
						alertDialog = null;
					}
					alertDialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage("网络连接异常，请检查网络是否开启，或退出重试！")
						.setCancelable(false)
						.setPositiveButton("重试", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								mProgress.setVisibility(View.VISIBLE);
								doLogin();
							}
						})
						.setNegativeButton("退出", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								finish();
								System.exit(0);
							}
						})
						.create();
					
					// If show throws, the stack trace is only printed and the progress bar stays
					// hidden.
					try{
					alertDialog.show();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					// Cases that return skip super.handleMessage; only cases that break fall
					// through to it.
					return;
				// When the app demands SMS qualification (mSMSQualify nonzero) and it has not
				// passed yet, saved phone and password are re-sent; if either is missing or empty,
				// SMSActivity is opened instead.
				case STOPSPLASH:
					if (mMyApp.mSMSQualify != 0 && !m_bIsSMSQualified) {
						getSMSValue();
						if (m_strPhone != null && m_strPhone.length() > 0 && m_strPwd != null && m_strPwd.length() > 0) {
							sendRequest_Qualify(m_strPhone, m_strPwd);
						} else {
							changeToTradeSMS();
						}
					} else {
						doLogin();
					}
					break;
				// Success replies are told apart by arg1: 5 is a dictionary reply, 20 is SMS
				// passed, 61 carries marquee text in field 20 of the first record, and 0 or 7 is
				// login success.
				case 100:
					if (msg.arg1 == 5) {
						doStockDic();
						break;
					}
					if (msg.arg1 == 20) {
						m_bIsSMSQualified = true;
						//验证成功，则设置为已经验证
						saveSMSValue();
						// mLoginFlag stays false until procLoginMsg runs, so a login is started
						// only if none has finished.
						if (mMyApp.mLoginFlag == false) {
							doLogin();
						}
						return;
					}
					if (msg.arg1 == 61) {
						MDBF infodata = (MDBF) msg.obj;
						infodata.GotoFirst();
						mMyApp.mMarqueeText = infodata.GetFieldValueString(20);
						L.d(TAG, "msg.arg1 == 61--->str = " + mMyApp.mMarqueeText);
						return;
					}
					if (msg.arg1 == 0 || msg.arg1 == 7) {
						mNoticeMsg=(String)msg.obj;
						L.d(TAG, "----------------------mHandler = " + mHandler + "-------------------");
						
						// Login success starts the dictionary chain at market 1 before the update
						// check and the move to MainTabHost.
						updateStockDicData(1);
						
						procLoginMsg();
					}
					break;
				// Error replies: arg1 20 means SMS rejected and reopens SMSActivity; any other
				// arg1 detaches mHandler from mNetClass and shows the server text with re-login or
				// guest login choices.
				case 102:
					if (msg.arg1 == 20) {
						//SMS短信验证失败
						m_bIsSMSQualified = false;
						String strErr = (String)msg.obj;
						L.e(TAG, "MSG_RET_ERROR");
						changeToTradeSMS();
						return;
					}
					mMyApp.mNetClass.setMainHandler(null);
					mProgress.setVisibility(View.GONE);
					AlertDialog temp=new AlertDialog.Builder(mContext).setTitle("提示").setMessage((String)msg.obj)
						.setCancelable(true)
						.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								mProgress.setVisibility(View.VISIBLE);
								doLogin();
							}
						})
						.setNegativeButton("游客登录", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								mMyApp.setCertifyNetHandler(mHandler);
								// Guest path: Request_Certify_13 is sent with the current user and
								// passport before the user is blanked, then Request_Certify_5 is
								// sent with an empty user and password.
								globalNetProcess.Request_Certify_13(mMyApp.mCertifyNet, mMyApp.mLoginData, mMyApp.mUser, mMyApp.mMobilePassport);
								mMyApp.mUser = "";
								mMyApp.mUser = "";
				      	        mMyApp.mPassWord = "";
				      	      	mProgress.setVisibility(View.VISIBLE);
				      	        globalNetProcess.Request_Certify_5(mMyApp.mCertifyNet, mMyApp.mLoginData, mMyApp.mUser, mMyApp.mPassWord);
							}
						})
						.create();
					temp.show();
					return;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};		
		
		// The splash time comes from the "time" key of the "splash" section of
		// assets/qlmobile.cfg, with 0 as the default.
		MIniFile f = new MIniFile();
		String file = f.getFromAssets(mContext, "qlmobile.cfg");
		f.setData(file);
		mTime = f.ReadInt("splash", "time", 0);
		if(mTime == 0){
			findViewById(R.id.splash).setVisibility(View.GONE);
		}

		mProgress = (View) findViewById(R.id.progress_bar);
		mProgressText = (TextView) findViewById(R.id.progress_text);
		
		// This delayed STOPSPLASH starts the whole chain, so mHandler must be built before it is
		// posted.
		Message msg = new Message();
		msg.what = STOPSPLASH;
		mHandler.sendMessageDelayed(msg, mTime);
    }
    
    private AlertDialog mUpdateDlg;
    /**
     * Loads the saved user into mUserInfo, routes certify replies to mHandler and sends
     * Request_Certify_6; the credentials are copied onto the app so the failure cases can clear
     * them. The result comes back as what 100 (arg1 0 or 7) or 102.
     */
    private void doLogin(){
		mMyApp.readUserInfo(mUserInfo);
		L.i("qlmobile","read user："+mUserInfo.user);

			mMyApp.setCertifyNetHandler(mHandler);
	      	globalNetProcess.Request_Certify_6(mMyApp.mCertifyNet, mMyApp.mLoginData, mUserInfo.user, mUserInfo.password);
	      	mMyApp.mUser = mUserInfo.user;
	      	mMyApp.mPassWord = mUserInfo.password;
    }
    
    /**
     * Opens MainTabHost rather than a dialog, adding the notice extra only when non-empty; it
     * relies on mNoticeMsg having been set by the login-success case.
     */
    private void showNoticeDlg(){
    	L.d(TAG, "showNoticeDlg--->start MainTabHost");
    	Intent intent=new Intent(mContext,MainTabHost.class);
    	if(mNoticeMsg.length()>0){
    		Bundle tempBundle=new Bundle();
        	tempBundle.putString("notice", mNoticeMsg);
        	intent.putExtras(tempBundle);
    	}
        startActivity(intent);
        finish();
    }
    @Override
    protected void onDestroy() {
		super.onDestroy();
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation, then saves app state before ending the process; returning
		// true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
			new AlertDialog.Builder(this)
					.setTitle(R.string.prompt_exit)
					.setIcon(android.R.drawable.ic_menu_help)
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									mMyApp.doSave();
									finish();
									System.exit(0);
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
			        }).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
	/**
	 * Clears mLoginFlag so a later qualification triggers doLogin, then opens SMSActivity with
	 * request code 1.
	 */
	public void changeToTradeSMS(){
		L.i(TAG, "changeToTradeSMS");
    	mMyApp.mLoginFlag=false;
    	Intent intent = new Intent(SplashActivity.this,SMSActivity.class);
    	startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is examined: -1 (the value of Activity.RESULT_OK) ends the process, and
		// 2 marks SMS as qualified and logs in if no login has finished.
		switch (resultCode) {
		case -1:
			finish();
			System.exit(0);
			break;
		case 2:
			m_bIsSMSQualified = true;//获得系统授权，则设置为已经验证
			if(mMyApp.mLoginFlag == false)
				doLogin();
			break;
		}

	}//end onActivityResult
	
	
	/*
	 * 发送短信验证请求
	 * */
	public void sendRequest_Qualify(String strPhone,String strPwd){
		// Null or empty input sends nothing; the values are kept so saveSMSValue can persist them
		// after a what 100, arg1 20 reply.
		if(strPhone != null && strPhone.length()>0 && strPwd != null && strPwd.length()>0){
			m_strPhone = strPhone;
			m_strPwd = strPwd;
			mMyApp.setMainHandler(mHandler);
			globalNetProcess.Request_SMS_Qualify(mMyApp.mNetClass, mMyApp.mLoginData, strPhone, strPwd);
		}
	}
	
	/*
	 * 保存短信验证相关数据
	 */
	protected void saveSMSValue(){

		// Writes to the "sms" preferences under the same keys that getSMSValue reads back.
		SPHelper sphelper = new SPHelper(mContext,"sms");
		
		sphelper.putValue("sms_phone",m_strPhone);
		sphelper.putValue("sms_password", m_strPwd);
		L.d(TAG, "saveSMSValue--->m_strPhone = " + m_strPhone);
	}
	
	/*
	 * 读取短信验证的相关数据
	 */
	protected void getSMSValue(){
		SPHelper sphelper = new SPHelper(mContext,"sms");
		m_strPhone = sphelper.getValue("sms_phone");
		m_strPwd = sphelper.getValue("sms_password");
		L.d(TAG, "getSMSValue--->m_strPhone = " + m_strPhone);
	}

	/**
	 * Handles SMS failure like the 102/20 case of mHandler, but also shows the server text when it
	 * is non-empty.
	 */
	protected void proc_MSG_RET_ERROR(Message msg){
		L.d(TAG, "proc_MSG_RET_ERROR--->msg = " + msg.arg1 + ", " + (String)msg.obj);
		if(msg.arg1 == 20){
			//SMS短信验证失败
			m_bIsSMSQualified = false;
			String strErr = (String)msg.obj;
			if(strErr.length()>0)
				MsgPrompt.showMsg(this, "提示", strErr);
			else
				L.e(TAG, "err.length()==" + strErr.length());
			changeToTradeSMS();
		}
	}
	
	/**
	 * Compares the stored versioncode (taken as 1 when missing or empty) with the running app's
	 * version; for example, saved 3 and current 4 clears the "accounts" value in "recent_account".
	 */
	private void checkTradeAccount(){
		SPHelper appInfo=new SPHelper(this,"app_info");
		if(appInfo!=null){
			String temp = appInfo.getValue("versioncode");
			if(temp==null || temp.length()<=0)
				temp = "1";
			int version_code_saved = Integer.valueOf(temp);
			int version_code = mMyApp.getAppVersionCode();
			L.i(TAG, "version_code_saved = " + version_code_saved + ", version_code = " + version_code);
			if(version_code>version_code_saved){
				//升级版本
				SPHelper SAcc=new SPHelper(this,"recent_account");
				if(SAcc!=null)
					SAcc.putValue("accounts","");
			}
		}
	}

	/**
	 * A non-empty update URL shows the update dialog, which is built once and then reused.
	 * Confirming opens the URL in a viewer and exits; cancelling continues to MainTabHost.
	 * mLoginFlag is set to true in either case, right after the dialog is shown.
	 */
	private void procLoginMsg(){										
		if (mMyApp.mUpdateURL.length() > 0) {		
			if (mUpdateDlg == null) {
				mUpdateDlg = new AlertDialog.Builder(mContext)
				.setTitle("版本更新提示")				
				.setMessage(mMyApp.mUpdateMSG)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(mMyApp.mUpdateURL);
							intent.setData(content_url);
							startActivity(intent);
						
						System.exit(0);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {
						mProgress.setVisibility(View.GONE);
						showNoticeDlg();
					}
				})
				.create();
			}
			mUpdateDlg.show();
		}
		else{
			mProgress.setVisibility(View.GONE);
			showNoticeDlg();
		}
		mMyApp.mLoginFlag = true;
	}

	/**
	 * Follows a fixed market order, 1→2→9→3→6→7→4→5→10, keyed on mMyApp.mDic_Market; for example,
	 * 9 requests market 3. Any other value ends the chain by closing net_class.
	 */
	private void doStockDic(){
		if(mMyApp.mDic_Market == 1){
			L.d(TAG, "MSG_UPDATE_DATA--->updateStockDicData SZ");
			updateStockDicData(2);
		}else if(mMyApp.mDic_Market == 2){
			L.d(TAG, "MSG_UPDATE_DATA--->updateStockDicData BZ");
			updateStockDicData(9);
		}else if(mMyApp.mDic_Market == 9){
			L.d(TAG, "MSG_UPDATE_DATA--->updateStockDicData HK");
			updateStockDicData(3);
		}else if(mMyApp.mDic_Market == 3){
			updateStockDicData(6);
		}else if(mMyApp.mDic_Market == 6){
			updateStockDicData(7);
		}else if(mMyApp.mDic_Market == 7){
			updateStockDicData(4);
		}else if(mMyApp.mDic_Market == 4){
			updateStockDicData(5);
		}else if(mMyApp.mDic_Market == 5){
			updateStockDicData(10);
		}else{
			
			net_class.closeConnect();
			net_class = null;
		}
	}
	
	 /**
	  * On first use, builds the connection from the HQ address list, storing STD.GetValue(entry,
	  * 1, '|') for each non-null entry and leaving null entries as null. The handler is reset on
	  * every call. The request passes the cached dictionary's date, time and stock count for that
	  * market.
	  */
	 private void updateStockDicData(int market){
		 if (net_class == null){
			net_class = new global_net_class(mMyApp);

			String hqAddrs[] = new String[mMyApp.mHQAddress.length];
			for (int i=0;i<hqAddrs.length;i++){
				if (mMyApp.mHQAddress[i] != null)
					hqAddrs[i] = STD.GetValue(mMyApp.mHQAddress[i], 1, '|');
			}
			net_class.setAddr(hqAddrs, mMyApp.mAddrNum);
		}
 	
		net_class.setMainHandler(mHandler);
  	
		globalNetProcess.RequestStockDicData(net_class, 0, market, mMyApp.getStockDicByMarket(market).date , mMyApp.getStockDicByMarket(market).time, mMyApp.getStockDicByMarket(market).stockNum, 2);
	 }	
}
