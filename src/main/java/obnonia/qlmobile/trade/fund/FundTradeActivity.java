/*
 * Tab host for fund trading, which builds its tabs from the "fund" section of trade.cfg. Each
 * menuN entry is a comma-separated string. Field 1 gives the tab text and field 3 an item id, and
 * getIntentById maps that id to the activity the tab shows. The activity registers itself on the
 * application object. It resizes its tabs when the configuration changes, and the back key asks
 * before closing the trade connection and ending the process.
 */
package obnonia.qlmobile.trade.fund;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.MIniFile;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.tools.ViewTools;
import obnonia.qlmobile.ui.ScrollableTabActivity;

public class FundTradeActivity extends ScrollableTabActivity {
	private static final String TAG = "FundTradeActivity";
	QLMobile mMyApp;
	Context mContext;
	private int m_LastTabIndex = 0; 
	
	/************************************************* overrid system called method ***************************************************/
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.d(TAG, "onCreate");
		
		mMyApp = (QLMobile) getApplication();
		mContext = this;
		// Registers this activity on the application object so other code can reach it.
		mMyApp.mFundTradeActivity = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		changeToTabView();
		// Selects the first tab after changeToTabView has added the tabs.
		setCurrentTab(0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		L.d(TAG, "onResume -> isLogin = " + mMyApp.mTradeLoginFlag);		
	}
	
	public View getOpenAccountView() {
    	Intent intent = new Intent(this, OpenAccountActivity.class);// 第一个参数是当前上下文
    	// Starts OpenAccountActivity inside this tab host's activity manager and returns its decor
    	// view, so the caller can embed the screen as a view.
    	View view = activityManager.startActivity("基金开户", intent).getDecorView();
    	return view;
    }
	
	private void changeToTabView(){
		setContentView(R.layout.tradetabhost);
		
		MIniFile iniFile = new MIniFile(mContext, "trade.cfg");
		// For example, num = 2 reads menu1 and menu2. An empty entry is skipped, and so is an
		// entry whose id gives no intent.
		int num = iniFile.ReadInt("fund", "num", 0);

		for(int i=0; i<num; i++){
			String key = "menu"+(i+1);
			String str = iniFile.ReadString("fund", key, "");
			if(str.length() > 0){
				String text = STD.GetValue(str, 1, ',');
				int lstItemId = STD.GetValueInt(str, 3, ',');
				Intent intent = getIntentById(lstItemId);
				if(intent != null)
					addTab(text, lstItemId, 0, intent);
			}
		}

		int titleHeight = (int) getResources().getDimension(R.dimen.title_height);
		// Sizes the tabs after they are added, with the title height as the top margin of the
		// content. commit runs last, after the style and images are set.
		super.initTab(mMyApp.mViewWidth, titleHeight);
		contentViewLayoutParams.topMargin = titleHeight;
		
		setTabStyle(1);
		setTabBKImage(R.drawable.sh_trade_tab_hl, R.drawable.sh_trade_tab_bg);
		setTabBKImage_Left(R.drawable.sh_trade_tab_left_hl, R.drawable.sh_trade_tab_left);
		setTabBKImage_Right(R.drawable.sh_trade_tab_right_hl, R.drawable.sh_trade_tab_right);
		
		commit(); 
	}
	
	private Intent getIntentById(int itemId){
		Intent rtn = null;
		// Ids 41 to 46 each open one fund activity; any other id gives null, and that tab is not
		// added.
		switch(itemId){
		case 41:
			rtn = new Intent(this, OrderPlaceActivity.class);
			break;
		case 42:
			rtn = new Intent(this, FundKeepActivity.class);
			break;
		case 43:
			rtn = new Intent(this, FundQueryActivity.class);
			break;
		case 44:
			rtn = new Intent(this, SetBonusActivity.class);
			break;
		case 45:
			rtn = new Intent(this, ExchangeActivity.class);
			break;
		case 46:
			rtn = new Intent(this, OpenAccount2Activity.class);
			break;
		}
		return rtn;
	}

	@Override
	public boolean onTabChanged(int lastTabIndex, int curTabIndex) {
		super.onTabChanged(lastTabIndex, curTabIndex);
		
		// Clears the application's mTradeNotRequestFlag on every tab switch and records the tab
		// that was left.
		mMyApp.mTradeNotRequestFlag = false;
		m_LastTabIndex = lastTabIndex;
		
		return true; 
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);

		// Metrics and screen size are refreshed first, so the widths read below reflect the new
		// orientation.
		ViewTools.changeMetrics(this);
		mMyApp.getScreenSize();
		
		int titleHeight = (int) getResources().getDimension(R.dimen.title_height);
		super.updateTab(mMyApp.mScreenSize.widthPixels, titleHeight);
		contentViewLayoutParams.width = mMyApp.mViewWidth;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn = true;
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// The back key is always consumed. The dialog can't be cancelled, so the user must
			// choose a button. Confirming closes the trade connection if one exists, finishes the
			// activity and ends the process with System.exit(0). Cancelling does nothing.
			new AlertDialog.Builder(this)
			.setTitle(R.string.prompt_exit)
			.setIcon(android.R.drawable.ic_menu_help) 
			.setCancelable(false)
			.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mMyApp.mTradeNet != null) { mMyApp.mTradeNet.closeConnect(); } //这里关闭交易连接
					finish();System.exit(0);
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
		}else{
			rtn = super.onKeyDown(keyCode, event);
		}
		
		return rtn; 
	}
}
