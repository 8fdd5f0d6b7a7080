/*
 * Shows one "信息回显" dialog at a time with the account, customer name and last-login date, time, IP
 * and MAC. A checkbox in the dialog saves a "hide" flag in the "trade_setting" preferences, which
 * suppresses later dialogs unless forceToShow is passed.
 */
package obnonia.qlmobile.trade.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;

public class TradeXXHXDialog 
{
	public final static String TAG = TradeXXHXDialog.class.getSimpleName();
	
	/**
	 * Only one instance exists. Arguments to getInstance after the first call are ignored, but
	 * show() replaces the context each time.
	 */
	private static TradeXXHXDialog instance = null;
	
	private QLMobile mMyApp = null;
	private Context mContext = null;
	
	private AlertDialog mDlg = null;
	
	/**
	 * 获得类的唯一实例
	 * 
	 * @param context
	 *            应用上下文
	 * @param myApp
	 *            唯一入口对象
	 * @return 返回该对象
	 */
	public static synchronized TradeXXHXDialog getInstance(QLMobile myApp, Context context) 
	{
		if (instance == null) {
			instance = new TradeXXHXDialog(myApp, context);
		}
		return instance;
	}
	
	/**
	 * 构造函数
	 */
	private TradeXXHXDialog(QLMobile myApp, Context context) 
	{
		mMyApp = myApp;
		mContext = context;
	}
	
	public void show(
			Context context,
			String zjzh, 
			String name, 
			String lastloginDate, 
			String lastloginTime,
			String lastloginIP,
			String lastloginMAC,
			boolean forceToShow)
	{
		// The caller's context is used for preferences, inflation and the dialog's window.
		mContext = context;
		
		// The flag is re-read from preferences on every call, so changes saved elsewhere are
		// honoured.
		mMyApp.mSP = mContext.getSharedPreferences("trade_setting", Context.MODE_PRIVATE);
		mMyApp.mTradeLoginXXHXMsgHide = mMyApp.mSP.getBoolean("checkbox_trade_setting_xxhx_hide", false);
		// forceToShow overrides the saved hide flag. Before building a new dialog, any copy still
		// showing is cancelled so only one is open.
		if (forceToShow || !mMyApp.mTradeLoginXXHXMsgHide)
		{
			////////////////////////////////////////////////////////
			if (mDlg != null && mDlg.isShowing())
				mDlg.cancel();
			
			LayoutInflater factory = LayoutInflater.from(mContext);
			final View textEntryView = factory.inflate(R.layout.trade_login_msg_return, null);
			
			String textMsg = String.format("资金账号：%s\n客户姓名：%s\n上次登录日期：%s\n上次登录时间：%s\n上次登录IP：%s\n上次登录MAC：%s\n",
							zjzh, 
							name, 
							lastloginDate, 
							lastloginTime,
							lastloginIP,
							lastloginMAC);
			
			TextView tvPrompt;
			tvPrompt = (TextView)textEntryView.findViewById(R.id.txt_msg);
			
			tvPrompt.setText(textMsg);

			L.d(TAG, "show : mTradeLoginXXHXMsgHide = " + mMyApp.mTradeLoginXXHXMsgHide);
			CheckBox checkBox = (CheckBox)textEntryView.findViewById(R.id.checkbox);
			
			checkBox.setChecked(mMyApp.mTradeLoginXXHXMsgHide);
			
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
				{
					// The flag is updated in memory and written with commit(), which saves
					// synchronously each time the box changes.
					mMyApp.mTradeLoginXXHXMsgHide = isChecked;
					
					SharedPreferences.Editor edit = mContext.getSharedPreferences("trade_setting", Context.MODE_PRIVATE).edit();
					edit.putBoolean("checkbox_trade_setting_xxhx_hide", mMyApp.mTradeLoginXXHXMsgHide);
					edit.commit();
				}
			});
			
			// The dialog cannot be cancelled with back. Only the close button, whose empty handler
			// just lets the dialog dismiss, closes it.
			mDlg = new AlertDialog.Builder(mContext)
			.setTitle("信息回显")
			.setView(textEntryView)
			.setCancelable(false)
			.setNegativeButton("关闭",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							
						}
					}).create();
			
			mDlg.show();
		}
	}
	
}
