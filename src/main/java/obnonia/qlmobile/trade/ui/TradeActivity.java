/*
 * Trade tab host screen. On creation it registers itself in the application object and builds its
 * tabs from the "main" section of trade.cfg, mapping each configured menu id to a child activity.
 * Tab changes record the last selected tab. When setting_ui is 1, the settings ids 24 and 34 open
 * TradeSettingPreference instead, and the previous tab is restored. Resuming without a trade login
 * sends the shared tab host to the login view. Rotation rescales the tabs and forwards the change
 * to the HK or SH child screens the application has registered. Back asks for confirmation, then
 * closes the trade connection and ends the process.
 */
package obnonia.qlmobile.trade.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.MIniFile;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.tools.ViewTools;
import obnonia.qlmobile.trade.ui.hk.HK_TradeBuySellActivity;
import obnonia.qlmobile.trade.ui.hk.HK_TradeIPOActivity;
import obnonia.qlmobile.trade.ui.hk.HK_TradeKeepActivity;
import obnonia.qlmobile.trade.ui.hk.HK_TradeQueryActivity;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySellActivity;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySellSpecActivity;
import obnonia.qlmobile.trade.ui.sh.SH_TradeKeepActivity;
import obnonia.qlmobile.trade.ui.sh.SH_TradeQueryActivity;
import obnonia.qlmobile.trade.ui.sh.SH_TradeSanBanActivity;
import obnonia.qlmobile.trade.ui.sh.SH_TradeTransferActivity;
import obnonia.qlmobile.ui.ScrollableTabActivity;

public class TradeActivity extends ScrollableTabActivity{
	private static final String TAG = "TradeActivity";

    QLMobile mMyApp;
    Context mContext;
    /**
     * 0 makes the settings tab use TradeSettingActivity and 1 makes it use TradeSettingPreference;
     * any other value gives the settings ids no intent, so that tab is not added.
     */
    private int mSetting_Style = 0; //默认为0 (TradeSettingActivity)

    @Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    L.d(TAG, "onCreate");
        
	    mMyApp = (QLMobile)getApplication();
	    mContext = this;
	    //注意为自己的Activity留一个全局对象.一般放在属于Group之上的子Activity
	    //不然版面切换时,无法回调当前子Activity
	    mMyApp.mTradeActivity = this;
        
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    changeToTabView();
	    setCurrentTab(0);
		
    }
    
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    L.d(TAG, "onDestroy");
	    
	}
	
	@Override
    public void onResume() {
    	super.onResume();

    	L.d(TAG, "onResume -> isLogin = "+mMyApp.mTradeLoginFlag);
		// Checked on every resume, so returning to trading after logging out always lands on the
		// login view.
		if(mMyApp.mTradeLoginFlag == false){
			mMyApp.mTabHost.changeToLoginView();
		}
    }
	
	private void changeToTabView() {
		setContentView(R.layout.tradetabhost);
		MIniFile iniFile = new MIniFile(mContext, "trade.cfg");
		
		//根据Ini文件来初始化tab
		int num = iniFile.ReadInt("main", "num", 0);
		for (int i=0; i<num; i++) {
			String key = "menu"+(i+1);
			String line = iniFile.ReadString("main", key, "");
			// Within each comma-separated line, field 1 is the tab name and field 3 is the menu
			// id. Empty lines and ids that getIntentById does not know are skipped.
			if (line.length() > 0) {
				String name = STD.GetValue(line, 1, ',');
				int imenu = STD.GetValueInt(line, 3, ',');
				Intent itt = getIntentById(imenu);
				if (itt != null) {
					addTab(name, imenu, 0, itt);
				}
			}
		}
		// This is read after the tab loop, so the getIntentById calls above see the value the
		// field held before this line. It is first created as 0.
		mSetting_Style = iniFile.ReadInt("main", "setting_ui", 0); //默认为0 (TradeSettingActivity)
		
		int height = (int) getResources().getDimension(R.dimen.title_height);
        // The content area's top margin equals the title height, so the tab bar sits above the
        // child views.
        super.initTab(mMyApp.mViewWidth, height);                   
        /*设置tab主容器的位置，距离顶部的距离(高度)*/
        contentViewLayoutParams.topMargin = height;
        /* 设置Tab的样式：图片/背景色*/
	    setTabStyle(1);
        //部分Tab图片资源类型为Drawable，所以需要加载成Drawable
        setTabBKImage(R.drawable.sh_trade_tab_hl, R.drawable.sh_trade_tab_bg);
        setTabBKImage_Left(R.drawable.sh_trade_tab_left_hl, R.drawable.sh_trade_tab_left);
        setTabBKImage_Right(R.drawable.sh_trade_tab_right_hl, R.drawable.sh_trade_tab_right);

		// Tab images and style are set before commit so they apply when the tabs are laid out.
		commit();
    }
    
    /**
     * Returns null for any id not listed here. Ids 2x open the HK screens and 3x open the SH
     * screens; 24 and 34 both open settings.
     */
    private Intent getIntentById(int imenu) {
    	Intent itt = null;

    		switch(imenu) {
	    	case 21:
	    		itt = new Intent(this, HK_TradeBuySellActivity.class);
	    		break;
	    	case 22:
	    		itt = new Intent(this, HK_TradeKeepActivity.class);
	    		break;
	    	case 23: 
	    		itt = new Intent(this, HK_TradeQueryActivity.class);
	    		break;
	    	case 25: 
	    		itt = new Intent(this, HK_TradeIPOActivity.class);
	    		break;
	    	case 24: 
	    	case 34: 
	    		if (mSetting_Style == 0)
	    			itt = new Intent(this, TradeSettingActivity.class);
	    		else if (mSetting_Style == 1)
	    			itt = new Intent(this, TradeSettingPreference.class);
	    		break;
	    	case 31:
	    		itt = new Intent(this, SH_TradeBuySellActivity.class);
	    		break;
	    	case 32:
	    		itt = new Intent(this, SH_TradeKeepActivity.class);
	    		break;
	    	case 33: 
	    		itt = new Intent(this, SH_TradeQueryActivity.class);
	    		break;
	    	case 35: 
	    		itt = new Intent(this, SH_TradeTransferActivity.class);
	    		break;
	    	case 36: 
	    		itt = new Intent(this, SH_TradeSanBanActivity.class);
	    		break;
	    	case 37: 
	    		itt = new Intent(this, SH_TradeBuySellSpecActivity.class);
	    		break;
	    	}
    	
    	return itt;
    }
    
    
    @Override 
    public boolean onTabChanged(int checkedId, int menuId) { 
        super.onTabChanged(checkedId, menuId);
        
        // Cleared on every tab switch, whatever the tab.
        mMyApp.mTradeNotRequestFlag = false;
        
        if (menuId == 34 || menuId == 24) { //设置
        	// With style 1, settings opens as a separate activity. The previous tab is reselected
        	// and false is returned, unlike the true returned for every other tab. m_LastTabIndex
        	// is left unchanged, so Back and later reverts still point to the previous tab.
        	if (mSetting_Style == 1) {
    			Intent itt = new Intent(this, TradeSettingPreference.class);
    			startActivity(itt);
    			//恢复原来的选择
    			setCurrentTab(m_LastTabIndex);
    			return false;
        	}
        	else //本地资源
        		m_LastTabIndex = checkedId;
        }
        else //本地资源
        	m_LastTabIndex = checkedId;
        
        return true;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
   
    	//重新生成分辨率信息
	    ViewTools.changeMetrics(this); 
	    
    	L.d(TAG, "----- onConfigurationChanged -----"+m_LastTabIndex);

    	mMyApp.getScreenSize();
    	
    	int height = (int) getResources().getDimension(R.dimen.title_height);
    	L.d(TAG, "Screen width = "+mMyApp.mScreenSize.widthPixels);
    	L.d(TAG, "View width = "+mMyApp.mViewWidth);
    	
    	// The tab bar spans the full screen width, while the content area takes mViewWidth, which
    	// may differ.
    	super.updateTab(mMyApp.mScreenSize.widthPixels, height);                   
        contentViewLayoutParams.width = mMyApp.mViewWidth;
        
        // Only the children of the active market are notified: three HK screens or three SH
        // screens. Each is skipped if the application has no reference to it.
        if (!QLMobile.bHS) {
        	if (mMyApp.mHK_TradeBuySellActivity != null)
        		mMyApp.mHK_TradeBuySellActivity.onOwnConfigurationChanged(newConfig);
        	if (mMyApp.mHK_TradeKeepActivity != null)
        		mMyApp.mHK_TradeKeepActivity.onOwnConfigurationChanged(newConfig);
        	if (mMyApp.mHK_TradeIPOActivity != null)
        		mMyApp.mHK_TradeIPOActivity.onOwnConfigurationChanged(newConfig);
        }
        else {
        	if (mMyApp.mSH_TradeBuySellActivity != null)
        		mMyApp.mSH_TradeBuySellActivity.onOwnConfigurationChanged(newConfig);
        	if (mMyApp.mSH_TradeKeepActivity != null)
        		mMyApp.mSH_TradeKeepActivity.onOwnConfigurationChanged(newConfig);
        	if (mMyApp.mSH_TradeTransferActivity != null)
        		mMyApp.mSH_TradeTransferActivity.onOwnConfigurationChanged(newConfig);
        }
    }
    
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bret = true;
		
		// Back is always consumed and returns true, whichever button is chosen. The dialog cannot
		// be cancelled, so one of its buttons must be pressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//prompt
			new AlertDialog.Builder(this)
				.setTitle(R.string.prompt_exit)
				.setIcon(android.R.drawable.ic_menu_help)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The connection is closed before exiting, because System.exit ends the
						// whole process and not just this activity.
						if (mMyApp.mTradeNet != null) 
							mMyApp.mTradeNet.closeConnect();
						finish();
						System.exit(0); //退出整个系统
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
				.show();	
		}
		else
			bret = super.onKeyDown(keyCode, event);
		
		return bret;
	}
    
	/**
	 * Reselects the last tab recorded by onTabChanged, or the tab last restored from it.
	 */
	public void Back() {
		setCurrentTab(m_LastTabIndex);
	}
}
