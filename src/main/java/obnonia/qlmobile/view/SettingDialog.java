/*
 * Shows a cancelable settings dialog that compares the installed version from the app's login data
 * with the newest known version, and enables an update button only when they differ. Pressing that
 * button opens the app's update URL through the supplied context. Cancelling the dialog, including
 * by touching outside it, asks the parent tab host to refresh its current tab. Both constructors
 * set the context, parent and app object before calling init, because the listeners read those
 * fields.
 */
package obnonia.qlmobile.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.ui.MainTabHost;

public class SettingDialog extends Dialog
{
	private Context context;
	OnCancelListener onCancelListener;
	View.OnClickListener onClickListener;
	private QLMobile mMyApp;
	private MainTabHost mParent;
	
	public SettingDialog(Context context, MainTabHost parent,QLMobile a_MyApp) {
		super(context);
		this.context = context;
		mParent = parent;
		mMyApp = a_MyApp;
		init();
	}
	
	public SettingDialog(Context context, int theme, MainTabHost parent, QLMobile a_MyApp) {
		super(context, theme);
		this.context = context;
		mParent = parent;
		mMyApp = a_MyApp;
		init();
	}
	
	private void init() {
		
	    onClickListener = new View.OnClickListener() {
			public void onClick(View v) {
			       // An empty update URL makes the click do nothing.
			       if (mMyApp.mUpdateURL.length() > 0)
		            {
		            	Uri uri = Uri.parse(mMyApp.mUpdateURL);
		                Intent intent = new Intent("android.intent.action.VIEW", uri);
		                context.startActivity(intent);
		            }
				}
		};
		
	    onCancelListener = new OnCancelListener()
	    {
	        @Override
			public void onCancel(DialogInterface dialog) {
	        	mParent.UpdateCurrentTab();
	        }
	    };        

	    this.setOnCancelListener(onCancelListener);
		
		this.setCanceledOnTouchOutside(true); 
		this.setCancelable(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_dialog);
		initViews();
	}
	
	private void initViews() {
		

		TextView version = (TextView)findViewById(R.id.version);
		version.setText(mMyApp.mLoginData.version);       
		TextView newest_version = (TextView)findViewById(R.id.newest_version);
		Button update = (Button)findViewById(R.id.update);
		
		// The placeholder is written back into the shared app object, so later dialogs see it too.
		if (mMyApp.mNewestVersion.length() == 0)  mMyApp.mNewestVersion = "未知";
		
		// Only exact string equality counts as up to date. For example, installed 1.2 against 1.3,
		// or against the placeholder, enables the button.
		if (mMyApp.mLoginData.version.equals(mMyApp.mNewestVersion))
		{
			update.setEnabled(false);
			update.setClickable(false);
			update.setBackgroundResource(R.drawable.bg_setting_gay);
			newest_version.setText("当前是最新版本，无需升级。");
		}else
		{
			newest_version.setText(mMyApp.mNewestVersion);
			update.setClickable(true);
			update.setEnabled(true);
			update.setBackgroundResource(R.drawable.bg_setting_blue);
			update.setOnClickListener(onClickListener);			
		}
		
	}
	
	private void initValues() {
	
	}
	
	   /**
	    * Falls back to the placeholder when the package manager cannot find this context's package
	    * name.
	    */
	   private String getCurVersion()
	    {
	        String pName = context.getPackageName();
	        String versionName ;
	        try
	        {
	            PackageInfo pInfo = context.getPackageManager().getPackageInfo(pName, 0);
	            versionName = pInfo.versionName;

	        }catch(PackageManager.NameNotFoundException e)
	        {
	            e.printStackTrace();
	            versionName = "未知" ;
	        }

	        return versionName;
	    }	
	
}
