/*
 * Runs the app's main tabbed screen. It builds the bottom tabs from the "main" section of the
 * qlmobile.cfg ini file, starts a text marquee and an index ticker, and installs a Handler on the
 * shared network object that steps through a fixed chain of market dictionary downloads. Tab
 * selection goes through onTabChanged, which can refuse a switch and instead open a trade login,
 * fund login, ranking or settings popup. Login flags, account attributes, rights levels and
 * references to other activities all live on the QLMobile application object, so other screens
 * read and change the same state. Popup windows are created on first use and then reused.
 */
package obnonia.qlmobile.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.net.global_net_class;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.MIniFile;
import obnonia.qlmobile.tools.SPHelper;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.tools.ViewTools;
import obnonia.qlmobile.trade.fund.TradeTabHost_Fund;
import obnonia.qlmobile.trade.rzrq.TradeTabHost_RZRQ;
import obnonia.qlmobile.trade.ui.TradeTabHost_Trade;
import obnonia.qlmobile.trade.ui.Trade_PopupLogin;
import obnonia.qlmobile.trade.ui.sh.SH_TradeQuick_Wnd;
import obnonia.qlmobile.ui.PopupLogin.LoginEventListener;
import obnonia.qlmobile.view.AutoScrollTextView;
import obnonia.qlmobile.view.IndexMarqueeView;
import obnonia.qlmobile.view.IndexMarqueeView.onItemClickListener;
import obnonia.qlmobile.view.SettingDialog;

public class MainTabHost extends ScrollableTabActivity
{
    private final String tag = "MainTabHost";

    private static final String TAG = MainTabHost.class.getSimpleName();
    private QLMobile mMyApp;
    public Context mContext;
    private global_net_class globalnetclass;
    /**
     * Menu id of the most recent tab request; onTabChanged stores it before its checks, so it
     * changes even when the switch is refused.
     */
    private int m_CurMenuId;
    /**
     * Cleared by every changeTo...View page switch and set again when a tab is accepted or the
     * fund page opens; onConfigurationChanged reselects a tab only while this is true.
     */
    private boolean m_isTabView;//判断当前界面是否为tab界面（用于onConfigurationChanged中切换）

    /**
     * Quick trade window, built on the first popupQuickTradeWnd call and reused;
     * IsInOtherTabNotTrade checks whether it is showing.
     */
    public SH_TradeQuick_Wnd mSH_TradeQuickWnd;
    /**
     * Shared trade login popup; popupTradeLogin, both quick-trade variants and the fund variant
     * reuse this one instance.
     */
    private Trade_PopupLogin mTrade_PopupLogin;
    private PopupSortZHPM mPopupSortZHPM;
    private Handler mHandler;

    /**
     * Orientation stored at creation and on every configuration change; popupZHPM passes it to the
     * ranking popup's layout.
     */
    private int mCurrentOrientation;
    private AutoScrollTextView mMarqueeView;
    
    /**
     * Bottom bar height from the bottom_height dimension, used for both initTab and updateTab.
     */
    private int mTabHeight;
    /**
     * These status views belong to the trade login popup's content; popupTradeLogin looks them up
     * once, so they stay null until it first runs, and initStatus checks for that.
     */
    private LinearLayout tradeLoginStatusLayout;
    private TextView mStatusNameTV;
    private TextView mHasHKRightTV;
    /**
     * The HK delay notice dialog; keeping it lets showHKDelay dismiss an earlier copy before
     * building a new one, and lets Refresh's name click close it.
     */
    Dialog dialog;
    private View tradeLoginlayout;
    /**
     * Checkbox state written as "isRemind" when the notice's agree button is pressed; showHKDelay
     * resets it to true each time it builds the dialog.
     */
    private boolean isCheck = false;

    /**
     * Order matters: the application gets a reference to this host and the handler is registered
     * before the index push request, and the window feature is requested before setContentView, as
     * Android requires.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        L.i(TAG, "onCreate");
        
        mMyApp = (QLMobile)this.getApplication();
        mContext = this;
        mMyApp.mTabHost = this;

        globalnetclass = mMyApp.getNetClass();
        globalnetclass.mMainFlag = false;
        // Runs on the main thread; what 100 is the dictionary chain step, 109 refreshes the index
        // ticker, and 202 clears the trade login state.
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);

                switch (msg.what)
                {
                // Each 100 message requests the next market's dictionary based on
                // mMyApp.mDic_Market: 1→2, 2→9, 9→3 or 6, 3→6, 6→7, 7→4, 4→5, 5→10. For example,
                // without HK rights the order after 1 is 2, 9, 6, 7, 4, 5, 10.
                case 100:
                    if (mMyApp.mDic_Market == 1)
                    {
                        L.d(TAG, "MSG_UPDATE_DATA--->updateStockDicData SZ");
                        updateStockDicData(2);
                    }
                    else if (mMyApp.mDic_Market == 2)
                    {
                        L.d(TAG, "MSG_UPDATE_DATA--->updateStockDicData BZ");
                        updateStockDicData(9);
                    }
                    else if (mMyApp.mDic_Market == 9)
                    {
                        // Any positive rights level (1 or 2, labelled delayed and real-time in
                        // initStatus) adds the HK dictionary before IC; 0 skips it.
                        if (mMyApp.m_hkrights > 0)
                        {
                            L.d(TAG, "MSG_UPDATE_DATA--->updateStockDicData HK");
                            updateStockDicData(3);//HK
                        }
                        else
                        {
                            L.d(TAG, "MSG_UPDATE_DATA--->updateStockDicData IC");
                            updateStockDicData(6);//IC
                        }
                    }
                    else if (mMyApp.mDic_Market == 3)//HK
                    {
                        updateStockDicData(6);//IC
                    }
                    else if (mMyApp.mDic_Market == 6)//IC
                    {
                        updateStockDicData(7);
                    }
                    else if (mMyApp.mDic_Market == 7)
                    {
                        updateStockDicData(4);
                    }
                    else if (mMyApp.mDic_Market == 4)
                    {
                        updateStockDicData(5);
                    }
                    else if (mMyApp.mDic_Market == 5)
                    {
                        updateStockDicData(10);
                    }
                    else
                    {
                        // Any value outside the chain, such as 10, ends it: the quote connection
                        // is closed and this activity's reference is dropped.
                        globalnetclass.closeConnect();
                        globalnetclass = null;
                    }
                    break;
                case 109:
                    mMyApp.mIndexMarquee.updateData(mMyApp.mMarqueeIndexList);
                    break;
                case 202://账户锁定
                    L.d("MainTabHost", "proc_MSG_LOCK");
                    // Clearing both flags makes the next trade tab press open the login popup,
                    // because onTabChanged requires both to be true.
                    mMyApp.mTradeLoginFlag = false;
                    mMyApp.mTradeLoginIsReady = false;
                    break;
                }
            }
        };
        globalnetclass.setMainHandler(mHandler);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.customslidingtabhost);
        mMarqueeView = (AutoScrollTextView) findViewById(R.id.marqueeText);
        int color = this.getResources().getColor(R.color.text_marquee);
        // The version suffix is added only here; onConfigurationChanged resets the text without
        // it.
        mMarqueeView.setText(mMyApp.mMarqueeText + "版本号:" + this.getString(R.string.version));
        L.e("MainTabHost", "mMarqueeView = " + mMyApp.mMarqueeText);
        // The scroll width is two thirds of the screen width, e.g. 1080 px gives 2160 / 3 = 720.
        mMarqueeView.init(((mMyApp.mScreenSize.widthPixels * 2) / 3), color);
        mMarqueeView.startScroll();
        
        // Stored on the application object so the 109 handler message can push new index data into
        // the same view.
        mMyApp.mIndexMarquee = (IndexMarqueeView) this.findViewById(R.id.marquee_index);
        mMyApp.mIndexMarquee.initData(mMyApp.mMarqueeIndexList);
        
        mMyApp.mIndexMarquee.setOnItemClickListener(new onItemClickListener()
        {
            @Override
            public void onClick(tagLocalStockData stock)
            {
                tagLocalStockData curStockData = mMyApp.getCurrStockData();
                curStockData.copy(stock);
                // The codes have no regex metacharacters, so matches() is an exact comparison
                // here; for these three known indexes a fixed name replaces the copied one.
                if (stock.market == 1 && stock.code.matches("000001"))//上证指数
                {
                    curStockData.name = "上证指数";
                }
                else if (stock.market == 2 && stock.code.matches("399001"))//深证成指
                {
                    curStockData.name = "深证成指";
                }
                else if (stock.market == 3 && stock.code.matches("999999"))//恒生指数
                {
                    curStockData.name = "恒生指数";
                }
                // Function 0 leaves QLMobile.pageId as it was; if the switch reports false, the
                // page on screen is refreshed in place.
                boolean ret = changeToStockInfoView(0);
                if (!ret)
                {
                    mMyApp.mBaseActivity.Refresh();
                }
            }
        });
        
    	globalNetProcess.RequestIndexPush(mMyApp.mNetClass, mMyApp.mMarqueeIndexList);

        // Each menuN line in section "main" (N from 1 to num) holds fields 1, 2 and 3 as read by
        // STD.GetValue: title, icon file and menu id. Empty lines are skipped, and ids without an
        // activity (5, 9, 11) get a null intent and are handled by onTabChanged.
        MIniFile iniFile = new MIniFile(mContext, "qlmobile.cfg");
        int num = iniFile.ReadInt("main", "num", 0);
        for (int i = 0; i < num; i++)
        {
            String key = "menu" + (i + 1);
            String line = iniFile.ReadString("main", key, "");
            if (line.length() > 0)
            {
                String title = STD.GetValue(line, 1, ',');
                String iconPath = STD.GetValue(line, 2, ',');
                Bitmap icon = ViewTools.getBitmapFromFile(mContext, iconPath);
                int menuId = STD.GetValueInt(line, 3, ',');
                Intent intent = getIntentById(menuId);
                addTab(title, menuId, icon, intent);
                // Menu id 6 is the trade tab; its presence sets the global trade flag.
                if (menuId == 6)
                {
                    QLMobile.hasTrade = true;
                }
            }
        }
        // The homepage period falls back to 900000 when the key is missing.
        mMyApp.period = iniFile.ReadInt("homepage", "period", 900000);
        
        mTabHeight = (int)getResources().getDimension(R.dimen.bottom_height);
        // Tabs span the full screen width while the content area uses mViewWidth; commit is called
        // after both sizes are set.
        super.initTab(mMyApp.mScreenSize.widthPixels, mTabHeight);
        contentViewLayoutParams.width = mMyApp.mViewWidth;
        mCurrentOrientation = getResources().getConfiguration().orientation;
        commit();
        setCurrentTabByMenuId(1);
        
        // Set here directly so it matches the home tab (menu id 1) selected just above.
        m_CurMenuId = 1;

        //获取通知消息
        Bundle bundle = this.getIntent().getExtras();
        // "notice" and "errmsg" each open their own dialog that cannot be cancelled, and the OK
        // handler only closes it, so both can appear one over the other.
        if (bundle != null)
        {
            String textMsg;
            textMsg = bundle.getString("notice");
            if (textMsg != null && textMsg.length() > 0)
            {
                new AlertDialog.Builder(this).setTitle("通告").setMessage(textMsg)
                        .setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                            }
                        }).create().show();
            }
            
            textMsg = bundle.getString("errmsg");
            if (textMsg != null && textMsg.length() > 0)
            {
                new AlertDialog.Builder(this).setTitle("账户登录失败").setMessage(textMsg)
                        .setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                            }
                        }).create().show();
            }
        }

        // 保存当前app的版本号
        SPHelper helper = new SPHelper(mContext, "app_info");
        // The version code is stored as a string under "versioncode" in the app_info preferences.
        int version_code = mMyApp.getAppVersionCode();
        L.i(TAG, "version_code = " + version_code);
        helper.putValue("versioncode", String.valueOf(version_code));
        
        // The lock timeout is stored as a string and parsed with Integer.valueOf, so it defaults
        // to 5 when absent; a non-numeric stored value would throw NumberFormatException.
        mMyApp.mSP = getSharedPreferences("trade_setting", Context.MODE_PRIVATE);
        // 1.密码超时时间：默认5
        mMyApp.mTradeLockTimeout = Integer.valueOf(mMyApp.mSP.getString("list_trade_setting_lock_password_timeout", "5"));
        // 2.委托二次密码确认：默认需要
        mMyApp.mTradeNeedPasswordConfirm = mMyApp.mSP.getBoolean("checkbox_trade_setting_password_commit", true);
        L.d("MainTabHost", "password_commit = " + mMyApp.mTradeNeedPasswordConfirm);
    }
    
    /**
     * Sends the request with the cached dictionary's date, time and stock count for the given
     * market, each read through getStockDicByMarket.
     */
    private void updateStockDicData(int market)
	{
        globalNetProcess.RequestStockDicData(globalnetclass, 0, market,
        		mMyApp.getStockDicByMarket(market).date,
        		mMyApp.getStockDicByMarket(market).time,
        		mMyApp.getStockDicByMarket(market).stockNum,
        		2);
	}

    public void changeToLoginView()
    {
        // Logs out of trade: clears both flags, empties the content area and forgets the last view
        // before showing the login popup for the trade page, then resets every cached trade page.
        mMyApp.mTradeLoginFlag = false;
        mMyApp.mTradeLoginIsReady = false;
        
        this.contentViewLayout.removeAllViews();
        this.m_lastView = null;
        
        QLMobile.whichPage = 0;
        popupTradeLogin(true);
        
        resetAllPages();
    }

    public boolean IsInOtherTabNotTrade()
    {
        // Returns true only when the current tab is neither trade (6) nor fund (7), and either bHS
        // is off, or bHS is on and the quick trade window exists but is hidden. Each true result
        // also sets mTradeBacktoLogin, so the next trade or fund tab press goes to login first;
        // with bHS on and no window yet, the result is false.
        if (m_CurMenuId != 6 && m_CurMenuId != 7)
        {
            if (QLMobile.bHS)
            {
                if(mSH_TradeQuickWnd != null)
                {
                    if(!mSH_TradeQuickWnd.isShowing())
                    {
                        mMyApp.mTradeBacktoLogin = true;
                        return true;
                    }
                }
            }
            else
            {
                mMyApp.mTradeBacktoLogin = true;
                return true;
            }
        }
        return false;
    }
    private Intent getIntentById(int id)
    {
        // Ids 3 and 12 share StockSortActivity2 and are told apart by QLMobile.sortHK, set in
        // onTabChanged; ids 1 and 8 both open the home page; any other id returns null.
        Intent ret = null;
        switch (id)
        {
        case 2:// 我的自选
            ret = new Intent(this, MyStockActivity.class);
            break;
        case 3://沪深个股
            ret = new Intent(this, StockSortActivity2.class);
            break;
        case 4:// 指数
            ret = new Intent(this, IndexListActivity.class);
            break;
        case 10://板块列表
            ret = new Intent(this, BoardActivity.class);
            break;
        case 1:// 首页
            ret = new Intent(this, HomePageActivity.class);
            break;
        case 12:// 港股列表
            ret = new Intent(this, StockSortActivity2.class);
            break;
        case 6:// 交易
            ret = new Intent(this, TradeTabHost_Trade.class);
            break;
        case 7:// 基金交易
            ret = new Intent(this, TradeTabHost_Fund.class);
            break;
        case 8:
            ret = new Intent(this, HomePageActivity.class);
            break;
        }
        return ret;
    }

    /**
     * Returning false refuses the switch and leaves m_LastTabIndex unchanged, except in the
     * margin-account redirect. An accepted switch stores the tab index and marks the screen as a
     * tab view.
     */
    @Override
    public boolean onTabChanged(int checkedId, int menuID)
    {
        super.onTabChanged(checkedId, menuID);
        m_CurMenuId = menuID;
        if (menuID == 5)
        {
            // Tab 5 is refused with a rights message when m_goldeye_rights is 0.
            if (mMyApp.m_goldeye_rights==0)
            {
                String str = getResources().getText(R.string.rights).toString();
                MsgPrompt.showMsg(MainTabHost.this, "提示", str);
                return false;
            }
            
        }
        else if(menuID == 6)
        {
            // For trade the checks run in order: a pending back-to-login request, then a missing
            // login or ready flag, then account attribute 5, which goes to the margin page and
            // records this tab as the last one.
            if(mMyApp.mTradeBacktoLogin)
            {
                mMyApp.mTradeBacktoLogin = false;
                QLMobile.whichPage = 0;
                popupTradeLogin(true);
                return false;
            }
            else if(!mMyApp.mTradeLoginFlag||!mMyApp.mTradeLoginIsReady)
            {
                QLMobile.whichPage = 0;
                popupTradeLogin(true);
                return false;
            }
            else if(mMyApp.mCur_AccountAtt != null && mMyApp.mCur_AccountAtt.value == 5)
            {
                // mMyApp.mTabHost is this activity (set in onCreate); when bHS is off that method
                // does nothing, but the tab is still refused.
                mMyApp.mTabHost.changeToRongZiRongQuan();
                m_LastTabIndex = checkedId;
                return false;
            }
        }
        
        else if(menuID == 7)
        {
            // In the fund tab, account attribute 5 is checked first and uses the fund login
            // variant, which keeps the login flag and the trade connection; the other two cases
            // use popupTradeLogin(false), which closes the connection.
            if (mMyApp.mCur_AccountAtt != null && mMyApp.mCur_AccountAtt.value == 5)
            {
                QLMobile.whichPage = 1;
                popupTradeLoginInFund(false);
                return false;
            }
            else if(mMyApp.mTradeBacktoLogin)
            {
                mMyApp.mTradeBacktoLogin = false;
                QLMobile.whichPage = 1;
                popupTradeLogin(false);
                return false;
            }
            else if(!mMyApp.mTradeLoginFlag||!mMyApp.mTradeLoginIsReady)
            {
                QLMobile.whichPage = 1;
                popupTradeLogin(false);
                return false;
            }
        }
        else if (menuID == 9)//综合排名
        {
            // Menus 9 and 11 only open a popup or dialog and never become the selected tab.
            popupZHPM();
            return false;
        }
        else if (menuID == 11) {
        	showSettingDialog();
        	return false;
        }
        
        if (menuID == 3)//沪深个股
        {
            // Records which list StockSortActivity2 is opening for, because menus 3 and 12 use the
            // same activity.
            QLMobile.sortHK = 3;
        }
        else if (menuID == 12)//港股列表
        {
            QLMobile.sortHK = 12;
        }
        m_LastTabIndex = checkedId;
        m_isTabView = true;
        return true;
    }

    private void showSettingDialog() {
		SettingDialog dialog = new SettingDialog(mContext, R.style.Theme_NoTitleSettingDialog, this, mMyApp);
		dialog.show();
	}

	/**
	 * Back is always consumed: confirming saves the application's data, finishes this activity and
	 * ends the process with System.exit(0), while cancelling only closes the prompt.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            new AlertDialog.Builder(MainTabHost.this).setTitle(R.string.prompt_exit)
                    .setIcon(android.R.drawable.ic_menu_help)
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Click on the confirmations
                        	mMyApp.doSave();
                            MainTabHost.this.finish();
                            System.exit(0);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Click on the cancellation
                            dialog.cancel();
                        }
                    }).show();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Only function codes 21, 17, 12, 33, 18 and 19 update QLMobile.pageId; any other code, such
     * as 0 from the index ticker, passes only through the "Function" extra. The result of
     * startGroupActivity is returned.
     */
    public boolean changeToStockInfoView(int func)
    {
        m_isTabView = false;
        Intent intent = new Intent(this,StockInfo3Activity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Function", func);
        intent.putExtras(bundle);

        if(func == 21)
        {
            QLMobile.pageId = 21;
        }
        else if(func == 17)
        {
            QLMobile.pageId = 17;
        }
        else if(func == 12)
        {
            QLMobile.pageId = 12;
        }
        else if(func == 33)
        {
            QLMobile.pageId = 33;
        }
        else if(func == 18)
        {
            QLMobile.pageId = 18;
        }
        else if(func == 19)
        {
            QLMobile.pageId = 19;
        }
        return startGroupActivity("Stock Info", intent);
    }
    
    /**
     * The screen size is recomputed before updateTab reads widthPixels, so the tabs take the new
     * width. The last tab is reselected only while a tab page is showing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        L.d("MainTabHost", "-------onConfigurationChanged-------");
        
        if (mMyApp.mTradeActivity != null)
        {
            mMyApp.mTradeActivity.onConfigurationChanged(newConfig);
        }
        ViewTools.changeMetrics(MainTabHost.this);
        mCurrentOrientation = getResources().getConfiguration().orientation;
        mMyApp.getScreenSize();
        mMyApp.mBaseActivity.onConfigurationChanged(newConfig);
        
        //重新更新tab
        super.updateTab(mMyApp.mScreenSize.widthPixels, mTabHeight);
        
        contentViewLayoutParams.width = mMyApp.mViewWidth;
        if (m_isTabView)
        {
            if (m_CurMenuId != 6 && m_CurMenuId != 7)
            {
                L.d("MainTabHost", "setCurrentTab = " + m_LastTabIndex);
                setCurrentTab(m_LastTabIndex);
            }
            else
            {
                // On the trade or fund tab with trade ready, the method returns here, so the
                // marquee, login popup and ranking popup below are left as they were.
                if (mMyApp.mTradeLoginIsReady)
                {
                    return;
                }
                L.d("MainTabHost", "setCurrentTab = " + m_LastTabIndex);
                setCurrentTab(m_LastTabIndex);
            }
        }
        
        int color = this.getResources().getColor(R.color.text_marquee);
        mMarqueeView.setText(mMyApp.mMarqueeText);
        L.e("MainTabHost", "mMarqueeView = " + mMyApp.mMarqueeText);
        mMarqueeView.init(((mMyApp.mScreenSize.widthPixels * 2) / 3), color);
        // The login popup is dismissed rather than laid out again for the new orientation.
        if(mTrade_PopupLogin!=null)
        {
            mTrade_PopupLogin.dismiss();
        }
        
        // An open ranking popup is laid out for the new orientation and refreshed with
        // updateData(false); popupZHPM uses true.
        if (mPopupSortZHPM != null && mPopupSortZHPM.isShowing())
        {
            mPopupSortZHPM.setLayoutParams(mCurrentOrientation);
            mPopupSortZHPM.updateData(false);
        }
        
    }
    //我的自选设置界面
    public void changeToMyStockSettingView(int func)
    {
        // These settings pages clear m_isTabView so that a rotation does not reselect a tab over
        // them.
        m_isTabView = false;
        Intent intent = new Intent(this,MyStockSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Function", func);
        intent.putExtras(bundle);
        startGroupActivity("My Stock", intent);
    }
    //排名设置界面
    public void changeToStockSortSettingView(int func)
    {
        m_isTabView = false;
        Intent intent = new Intent(this,StockSortSettingActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Function", func);
        intent.putExtras(bundle);
        startGroupActivity("Stock Sort", intent);
    }
    //主页滚动设置界面
    public void changeToScrollStockSettingView(int func,int scrollSpeed)
    {
        m_isTabView = false;
        Intent intent = new Intent(this,HomePageScrollStockSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Function", func);
        bundle.putInt("scrollSpeed", scrollSpeed);
        intent.putExtras(bundle);
        startGroupActivity("ScrollStockSetting", intent);
    }
    //板块排名设置界面
    public void changeToBoardSortView(int func)
    {
        m_isTabView = false;
        Intent intent = new Intent(this,BoardSort2Activity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Function", func);
        intent.putExtras(bundle);
        startGroupActivity("Board Sort", intent);
    }
    
    public void Back()
    {
        // Reselects the last tab that onTabChanged accepted, or the one the margin redirect
        // recorded.
        setCurrentTab(m_LastTabIndex);
    }
    
    public void UpdateCurrentTab()
    {
        // If the last tab was trade or fund, falls back to index 0. The second argument to
        // setCurrentTab is true only when no view is cached in m_lastView.
        int menuId = getMenuId(m_LastTabIndex);
        if(menuId == 6||menuId == 7)
        {
            m_LastTabIndex = 0;
        }
        if(m_lastView == null)
        {
            setCurrentTab(m_LastTabIndex,true);
        }
        else
        {
            setCurrentTab(m_LastTabIndex,false);
        }
    }
    public void UpdateCurrentTabInFund()
    {
        getMenuId(m_LastTabIndex);
        // When not logged in, this behaves like UpdateCurrentTab; otherwise it reselects the last
        // tab only for account attribute 5 while the current menu is 7, and does nothing in any
        // other case.
        if (!mMyApp.mTradeLoginFlag)
        {
            UpdateCurrentTab();
        }
        else if(mMyApp.mCur_AccountAtt != null)
        {
            if (mMyApp.mCur_AccountAtt.value == 5)
            {
                if(getCurMenuId()==7)
                {
                    setCurrentTab(m_LastTabIndex,true);
                }
            }
        }
    }

    public void RefreshView()
    {
        mMyApp.mBaseActivity.Refresh();
    }
    
    //显示快速交易窗口
    public void popupQuickTradeWnd(int showtype,tagLocalStockData stockData, String price)
    {
        // The window is built once; every call then sets the new show type, stock and price before
        // showing it in the centre of the content area.
        if(mSH_TradeQuickWnd == null)
        {
            LayoutInflater mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mLayoutInflater.inflate(R.layout.sh_quick_trade, null, false);
            mSH_TradeQuickWnd = new SH_TradeQuick_Wnd (mMyApp, view,this, showtype,stockData,price);
        }
        mSH_TradeQuickWnd.setQuickTradeData(showtype, stockData, price);
        mSH_TradeQuickWnd.setAnimationStyle(R.style.PopupAnimation);
     // 显示窗口
        mSH_TradeQuickWnd.showAtLocation(this.contentViewLayout, Gravity.CENTER, 0, 0);
    }
    
    /**
     * Unlike popupTradeLogin_QuickTrade, this keeps the login flag and the open trade connection.
     */
    public void popupTradeLogin_QuickTrade_NotCloseNet(int showtype,tagLocalStockData stockData, String price)
    {
        if(mTrade_PopupLogin == null)
        {
            LayoutInflater mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mLayoutInflater.inflate(R.layout.trade_popup_login, null, false);
            mTrade_PopupLogin = new Trade_PopupLogin (mMyApp, view,this);
        }
        mTrade_PopupLogin.reset();
        mTrade_PopupLogin.setQuickTradeFlag(true);
        mTrade_PopupLogin.setQuickTradeData(showtype, stockData, price);
        mTrade_PopupLogin.setAnimationStyle(R.style.PopupAnimation);
     // 显示窗口
        mTrade_PopupLogin.showAtLocation(this.contentViewLayout, Gravity.CENTER, 0, 0);
    }

    private void initStatus()
    {
        // Labels depend on login and HK rights: a user with rights 1 gets "delayed" plus the
        // notice, rights 2 gets "real-time", any other value gets "no rights" plus the notice, and
        // a guest gets "delayed" plus the notice.
        if(mStatusNameTV!=null&&mHasHKRightTV!=null)
        {
            L.d("TAG"," *** mMyApp.m_hkrights = "+mMyApp.m_hkrights);
            L.d("TAG"," *** mMyApp.m_hkrights = "+mMyApp.m_hkrights);
            if (mMyApp.mUser != null&& !mMyApp.mUser.equals("")) {
            	mStatusNameTV.setText(mMyApp.mUser);
                if (1==mMyApp.m_hkrights) {
                	mHasHKRightTV.setText("延时港股");
                	showHKDelay();
                } else if (2==mMyApp.m_hkrights) {
                	mHasHKRightTV.setText("实时港股");
                } else {
                	mHasHKRightTV.setText("无港股权限");
                	showHKDelay();
                }
            }else {
            	mStatusNameTV.setText("游客");
            	mHasHKRightTV.setText("延时港股");
            	showHKDelay();
            }
            // Tapping the user or guest name opens the account login popup.
            mStatusNameTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupLogin();
				}
			});
        }
    }

    public void showHKDelay() {
    	final SharedPreferences sf = getSharedPreferences("trade_login_dialog", Context.MODE_PRIVATE);
    	// Closes any earlier notice so only one dialog is open at a time.
    	if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
    	// The notice is shown only until "isRemind" is saved as true. Because isCheck starts true,
    	// pressing agree without touching the checkbox saves true and hides the notice from then
    	// on.
    	if (!sf.getBoolean("isRemind", false))	{
			isCheck = true;
			tradeLoginlayout = LayoutInflater.from(MainTabHost.this).inflate(
					R.layout.trade_login_hk_right_dialog, null);
			dialog = new Dialog(MainTabHost.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(tradeLoginlayout);

			dialog.show();

			CheckBox mCheckBox = (CheckBox) tradeLoginlayout.findViewById(R.id.trade_login_dialog_checkbox);
			mCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if (isChecked) {
						isCheck = true;
					} else {
						isCheck = false;
					}
				}
			});
			
			Button btnAgree = (Button) tradeLoginlayout.findViewById(R.id.trade_login_dialog_commit);
			Button btnUnAgree = (Button) tradeLoginlayout.findViewById(R.id.trade_login_dialog_cancle);
			btnAgree.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// commit() writes synchronously before the login popup opens.
					sf.edit().putBoolean("isRemind", isCheck).commit();
					popupLogin();
					dialog.dismiss();
				}
			});
			btnUnAgree.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
    }
    
	PopupLogin mPopupLogin;
	/**
	 * The popup and its two listeners are set up once; initData runs before every show. On
	 * dismiss, a MyStockActivity on screen is refreshed, and a login event updates the status
	 * labels through Refresh.
	 */
	public void popupLogin()
	{
		if (mPopupLogin == null)
		{
			mPopupLogin = PopupLogin.create(mMyApp, this);
			mPopupLogin.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					if (activityManager.getCurrentActivity() instanceof MyStockActivity) {
						L.d("TAG","---*** dismiss()");
						((MyStockActivity) activityManager.getCurrentActivity()).Refresh();
					}
				}
			});
			mPopupLogin.setLoginEventListener(new LoginEventListener() {
				public void onLoginEvent() {
					Refresh();
				}
			});
		}
		L.d("TAG"," *** showAtLocation()");
		mPopupLogin.initData();
		mPopupLogin.showAtLocation(contentViewLayout, Gravity.CENTER, 0, 0);
	}
	
    private void Refresh()
    {
    	// Unlike initStatus, rights other than 1 or 2 show no notice, a guest gets an empty HK
    	// label, and tapping the name also closes the notice dialog.
    	if (mMyApp.mUser != null&& !mMyApp.mUser.equals("")) {
        	mStatusNameTV.setText(mMyApp.mUser);
            if (1==mMyApp.m_hkrights) {
            	mHasHKRightTV.setText("延时港股");
            	showHKDelay();
            } else if (2==mMyApp.m_hkrights) {
            	mHasHKRightTV.setText("实时港股");
            } else {
            	mHasHKRightTV.setText("无港股权限");
            }
        }else {
        	mStatusNameTV.setText("游客");
        	mHasHKRightTV.setText("");
        }
    	mStatusNameTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupLogin();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
    }
    
    public void popupTradeLogin_QuickTrade(int showtype,tagLocalStockData stockData, String price)
    {
        // Clears the login flag and closes the trade connection before showing login in
        // quick-trade mode.
        mMyApp.mTradeLoginFlag = false;
        mMyApp.mTradeNet.closeConnect();
        
        if(mTrade_PopupLogin == null)
        {
            LayoutInflater mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mLayoutInflater.inflate(R.layout.trade_popup_login, null, false);
            mTrade_PopupLogin = new Trade_PopupLogin (mMyApp, view,this);
        }
        mTrade_PopupLogin.reset();
        mTrade_PopupLogin.setQuickTradeFlag(true);
        mTrade_PopupLogin.setQuickTradeData(showtype, stockData, price);
        mTrade_PopupLogin.setAnimationStyle(R.style.PopupAnimation);
     // 显示窗口
        mTrade_PopupLogin.showAtLocation(this.contentViewLayout, Gravity.CENTER, 0, 0);
    }
    //  用于跳转界面,  true代表跳转到交易首页, false代表跳转到基金页面
    public void popupTradeLogin(boolean flag)
    {
        // Closes the trade connection and clears the login flag before showing login. The status
        // row views are looked up once from the popup's content, and the row is filled and shown
        // only when mHKTradeLoginDlg is 1. The flag picks the page opened after login: true for
        // trade, false for fund.
        mMyApp.mTradeLoginFlag = false;
        mMyApp.mTradeNet.closeConnect();
        
        if(mTrade_PopupLogin == null)
        {
            LayoutInflater mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mLayoutInflater.inflate(R.layout.trade_popup_login, null, false);
            mTrade_PopupLogin = new Trade_PopupLogin (mMyApp, view,this);
        }
        if(tradeLoginStatusLayout == null)
        {
            View view = mTrade_PopupLogin.getContentView();
            tradeLoginStatusLayout = (LinearLayout) view.findViewById(R.id.trade_login_status_layout);
            mHasHKRightTV = (TextView) view.findViewById(R.id.trade_login_has_hk_right_tv);
            mStatusNameTV = (TextView) view.findViewById(R.id.trade_login_status_name);
            // Underlines the name label to mark it as tappable.
            mStatusNameTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mStatusNameTV.getPaint().setAntiAlias(true);
        }
        L.d("TAG"," --- mMyApp.mHKTradeLoginDlg = "+mMyApp.mHKTradeLoginDlg);
        if(mMyApp.mHKTradeLoginDlg == 1)
        {
        	initStatus();
            tradeLoginStatusLayout.setVisibility(View.VISIBLE);
        }else{
            tradeLoginStatusLayout.setVisibility(View.GONE);
        }
        mTrade_PopupLogin.reset();
        mTrade_PopupLogin.setChangeFlag(flag);
        mTrade_PopupLogin.setQuickTradeFlag(false);
        mTrade_PopupLogin.setAnimationStyle(R.style.PopupAnimation);
     // 显示窗口
        mTrade_PopupLogin.showAtLocation(this.contentViewLayout, Gravity.CENTER, 0, 0);
    }
    
    //  用于跳转界面,  true代表跳转到交易首页, false代表跳转到基金页面
    public void popupTradeLoginInFund(boolean flag)
    {
        // Shows login without clearing the login flag or closing the trade connection.
        if(mTrade_PopupLogin == null)
        {
            LayoutInflater mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mLayoutInflater.inflate(R.layout.trade_popup_login, null, false);
            mTrade_PopupLogin = new Trade_PopupLogin (mMyApp, view,this);
        }
        mTrade_PopupLogin.reset();
        mTrade_PopupLogin.setChangeFlag(flag);
        mTrade_PopupLogin.setQuickTradeFlag(false);
        mTrade_PopupLogin.setAnimationStyle(R.style.PopupAnimation);
     // 显示窗口
        mTrade_PopupLogin.showAtLocation(this.contentViewLayout, Gravity.CENTER, 0, 0);
    }
    
    public void changeToTrade()
    {
        // The trade page is started only the first time; after that the existing tab is selected
        // and reset. Both flags are then set, so onTabChanged accepts menu 6 from then on.
        mMyApp.mTradeNotRequestFlag = false;
        L.i(TAG, "changeToTrade m_CurMenuId = " +m_CurMenuId);
        if(mMyApp.mTradeTabHost_Trade==null)
        {
            Intent intent = new Intent(this,TradeTabHost_Trade.class);
            startGroupActivity("Trade", intent);
        }
        else
        {
            setCurrentTabByMenuId(6);
            mMyApp.mTradeTabHost_Trade.reset();
        }
        mMyApp.mTradeLoginIsReady = true;
        mMyApp.mTradeLoginFlag = true;
    }
    
    public void popupZHPM()
    {
        // Lays out for the current orientation and loads data with updateData(true) before
        // showing.
        if(mPopupSortZHPM == null)
        {
            LayoutInflater mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mLayoutInflater.inflate(R.layout.zhpm_layout, null, false);
            mPopupSortZHPM = new PopupSortZHPM (mMyApp, view,this);
        }
        mPopupSortZHPM.setLayoutParams(mCurrentOrientation);
        mPopupSortZHPM.updateData(true);
        mPopupSortZHPM.setAnimationStyle(R.style.PopupAnimation);
        mPopupSortZHPM.showAtLocation(this.contentViewLayout, Gravity.CENTER, 0, 0);
    }
    
    public void changeToFunds()
    {
        // Marks the screen as a tab view so a rotation reselects the last tab; if a fund page
        // already exists it is reset after the start.
        m_isTabView = true;
        Intent intent = new Intent(this,TradeTabHost_Fund.class);
        startGroupActivity("FundTrade", intent);
        if(mMyApp.mTradeTabHost_Fund != null)
        {
            mMyApp.mTradeTabHost_Fund.reset();
        }
    }
    

    public void changeToRongZiRongQuan()
    {
        // Does nothing when bHS is off.
        if(QLMobile.bHS)
        {
            L.i("doRZRQ", "true");
            Intent intent = new Intent(this,TradeTabHost_RZRQ.class);
            startGroupActivity("RZRQ", intent);
            if(mMyApp.mTradeTabHost_RZRQ != null)
            {
                mMyApp.mTradeTabHost_RZRQ.reset();
            }
        }
    }
    
    public void resetAllPages()
    {
        // The bHS flag picks which group of trade pages is reset; each page is reset only if its
        // reference on the application object is not null, and each is moved back to its first tab
        // or main view.
        if(QLMobile.bHS)
        {
            if(mMyApp.mTradeTabHost_Trade != null)
            {
                mMyApp.mTradeTabHost_Trade.reset();
            }
            if(mMyApp.mTradeTabHost_Fund != null)
            {
                mMyApp.mTradeTabHost_Fund.reset();
            }
            if(mMyApp.mTradeTabHost_RZRQ != null)
            {
                mMyApp.mTradeTabHost_RZRQ.reset();
            }
            
            if(mMyApp.mTradeActivity!=null)
            {
                mMyApp.mTradeActivity.setCurrentTab(0);
            }
            
            if(mMyApp.mSH_TradeKeepActivity != null)
            {
                mMyApp.mSH_TradeKeepActivity.clickTab(mMyApp.mSH_TradeKeepActivity.m_btn_1);
            }
            if(mMyApp.mSH_TradeBuySellActivity != null)
            {
                mMyApp.mSH_TradeBuySellActivity.clickTab(mMyApp.mSH_TradeBuySellActivity.m_btn_1);
                mMyApp.mSH_TradeBuySellActivity.mViewType = 1;
                mMyApp.mSH_TradeBuySellActivity.resetAllPages();
            }
            if(mMyApp.mSH_TradeQueryActivity != null)
            {
                mMyApp.mSH_TradeQueryActivity.backToMain();
                mMyApp.mSH_TradeQueryActivity.resetAllPages();
            }
            if(mMyApp.mSH_TradeTransferActivity != null)
            {
                mMyApp.mSH_TradeTransferActivity.backToMain();
                mMyApp.mSH_TradeTransferActivity.resetAllPages();
            }
        }
        else
        {
            if(mMyApp.mTradeActivity != null)
            {
                mMyApp.mTradeActivity.setCurrentTab(0);
            }
            if(mMyApp.mHK_TradeKeepActivity != null)
            {
                mMyApp.mHK_TradeKeepActivity.clickTab(mMyApp.mHK_TradeKeepActivity.m_btn_1);
            }
            if(mMyApp.mHK_TradeBuySellActivity != null)
            {
                mMyApp.mHK_TradeBuySellActivity.clickTab(mMyApp.mHK_TradeBuySellActivity.m_btn_1);
                mMyApp.mHK_TradeBuySellActivity.mViewType = 1;
                mMyApp.mHK_TradeBuySellActivity.mViewType_Modify = 3;
                mMyApp.mHK_TradeBuySellActivity.resetAllPages();
            }
            if(mMyApp.mHK_TradeQueryActivity != null)
            {
                mMyApp.mHK_TradeQueryActivity.backToMain();
                mMyApp.mHK_TradeQueryActivity.resetAllPages();
            }
            if (mMyApp.mHK_TradeIPOActivity != null)
            {
                mMyApp.mHK_TradeIPOActivity.doReset();
            }
        }
    }
}
