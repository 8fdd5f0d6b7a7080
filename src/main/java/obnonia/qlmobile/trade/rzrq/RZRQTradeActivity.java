/*
 * Shows the margin-trading screens as a row of tabs and is the activity that hosts them. On
 * creation it registers itself on the shared application object. It then reads the tab list from
 * the "rzrq" section of the application's ini file and maps each numeric menu id to the activity
 * shown in that tab. Tab changes may reset the buy/sell screens or open the settings screen
 * outside the tab host. The back key asks for confirmation, then closes the trade connection and
 * ends the whole process.
 */
package obnonia.qlmobile.trade.rzrq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.tools.ViewTools;
import obnonia.qlmobile.trade.ui.TradeSettingActivity;
import obnonia.qlmobile.trade.ui.TradeSettingPreference;
import obnonia.qlmobile.trade.ui.sh.SH_TradeTransferActivity;
import obnonia.qlmobile.ui.ScrollableTabActivity;

public class RZRQTradeActivity extends ScrollableTabActivity
{
    
    Context mContext;
    private static final String TAG = "RZRQTradeActivity";
    private int m_LastTabIndex = 0;
    private int mSetting_Style = 0;
    QLMobile mMyApp;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        L.d(TAG, "onCreate");
        
        mMyApp = (QLMobile)getApplication();
        mContext = this;
        // Published on the application object so other screens can reach this activity.
        mMyApp.mRZRQTradeActivity = this;
        
        // Must come before changeToTabView, because window features have to be requested before
        // setContentView is called.
        requestWindowFeature(FEATURE_NO_TITLE);
        
        changeToTabView();
        setCurrentTab(0);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        L.d(TAG, "onDestroy");
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        L.d(TAG, "onResume -> isLogin = " + mMyApp.mTradeLoginFlag);
    }
    
    private void changeToTabView()
    {
        setContentView(R.layout.tradetabhost);
        
        // The menu count comes from "num"; entries are then read as "menu1" to "menuN". A missing
        // or empty entry is skipped rather than ending the loop.
        int count = mMyApp.t_iniFile.ReadInt("rzrq", "num", 0);
        for (int i = 0; i < count; i++)
        {
            String key = "menu" + (i + 1);
            String line = mMyApp.t_iniFile.ReadString("rzrq", key, "");
            if (line.length() > 0)
            {
                // Each entry is a comma-separated line; the tab label is field 1 and the numeric
                // menu id is field 3, as STD splits them.
                String name = STD.GetValue(line, 1, ',');
                int id = STD.GetValueInt(line, 3, ',');
                
                Intent intent = getIntentById(id);
                // Ids that getIntentById does not know give null, so their tabs are left out
                // instead of failing.
                if (intent != null)
                {
                    addTab(name, id, 0, intent);
                }
            }
                
        }
        // The "setting_ui" style decides how tab 54 opens: 1 launches TradeSettingPreference from
        // onTabChanged, any other value keeps the tab in place.
        mSetting_Style = mMyApp.t_iniFile.ReadInt("main", "setting_ui", 0);
        int tab_height = (int)getResources().getDimension(R.dimen.title_height);
        super.initTab(mMyApp.mViewWidth, tab_height);
        // Pushes the content area down by the tab strip's height so the tabs do not cover it.
        contentViewLayoutParams.topMargin = tab_height;
        setTabStyle(1);
        setTabBKImage(R.drawable.sh_trade_tab_hl, R.drawable.sh_trade_tab_bg);
        setTabBKImage_Left(R.drawable.sh_trade_tab_left_hl, R.drawable.sh_trade_tab_left);
        setTabBKImage_Right(R.drawable.sh_trade_tab_right_hl, R.drawable.sh_trade_tab_right);
        // commit applies the tabs and the styling set above; tabs added after this point are not
        // part of the call.
        commit();
    }
    
    /**
     * Maps a menu id from the ini file to the activity it shows. 51 is buy/sell, 52 positions, 53
     * queries, 54 settings, 55 transfer and 56 the special buy/sell screen. Any other id gives
     * null.
     */
    private Intent getIntentById(int id)
    {
        Intent intent = null;
        switch (id)
        {
            case 51:
                intent = new Intent(this, RR_TradeBuySellActivity.class);
                break;
            case 52:
                intent = new Intent(this, RR_TradeKeepActivity.class);
                break;
            case 53:
                intent = new Intent(this, RR_TradeQueryActivity2.class);
                break;
            // For settings style values other than 0 or 1, no intent is made, so the settings tab
            // is dropped.
            case 54:
                if (mSetting_Style == 0)
                    intent = new Intent(this, TradeSettingActivity.class);
                else if (mSetting_Style == 1)
                {
                    intent = new Intent(this, TradeSettingPreference.class);
                }
                break;
            case 55:
                intent = new Intent(this, SH_TradeTransferActivity.class);
                break;
            case 56:
                intent = new Intent(this, RR_TradeBuySellSpecActivity.class);
                break;
        }
        return intent;
    }
    
    @Override
    public boolean onTabChanged(int index, int id)
    {
        super.onTabChanged(index, id);
        // This is cleared before any branch, so even a switch that is rejected below still resets
        // it.
        mMyApp.mTradeNotRequestFlag = false;
        
        if (id == 54)
        {
            // In preference style the settings tab is never shown in place. The activity is
            // launched on top, the selection goes back to the last recorded tab, and false rejects
            // the change.
            if (mSetting_Style == 1)
            {
                Intent it = new Intent(this, TradeSettingPreference.class);
                startActivity(it);
                setCurrentTab(m_LastTabIndex);
                return false;
            }
            else
            {
                m_LastTabIndex = index;
            }
        }
        else if (id == 51)
        {
            // Returning to a buy/sell tab calls backToMain on that screen, if it has registered
            // itself on the application object. These tabs do not update m_LastTabIndex.
            if (mMyApp.mRR_TradeBuySellActivity != null)
            {
                mMyApp.mRR_TradeBuySellActivity.backToMain();
            }
        }
        else if (id == 56)
        {
            if (mMyApp.mRR_TradeBuySellSpecActivity != null)
            {
                mMyApp.mRR_TradeBuySellSpecActivity.backToMain();
            }
        }
        else
        {
            m_LastTabIndex = index;
        }
        return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The dialog is not cancelable, so the user must pick a button. Cancel only dismisses
            // it.
            new AlertDialog.Builder(this).setTitle(R.string.prompt_exit).setIcon(
               android.R.drawable.ic_menu_help).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // 退出交易系统后，断开交易服务器
                    if (mMyApp.mTradeNet != null)
                    {
                        mMyApp.mTradeNet.closeConnect();
                    }
                    // The trade connection is closed first, then finish, then System.exit(0),
                    // which ends the whole process rather than only this activity.
                    finish();
                    System.exit(0);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            }).show();
            // Returning true consumes the back key, so the activity stays open until the user
            // confirms.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        
        ViewTools.changeMetrics(this);
        
        L.d(TAG, "----- onConfigurationChanged -----" + m_LastTabIndex);
        
        // Screen metrics are refreshed first so the widths read below reflect the new orientation.
        mMyApp.getScreenSize();
        int tab_height = (int)getResources().getDimension(R.dimen.title_height);
        L.d(TAG, "Screen width = " + mMyApp.mScreenSize.widthPixels);
        L.d(TAG, "View width = " + mMyApp.mViewWidth);
        // The tab strip is resized to the full screen width, while the content area below uses the
        // application's view width.
        super.updateTab(mMyApp.mScreenSize.widthPixels, tab_height);
        
        contentViewLayoutParams.width = mMyApp.mViewWidth;
        
        // Only the buy/sell screen is told about the change; the other tab activities are not
        // forwarded the configuration.
        if (mMyApp.mRR_TradeBuySellActivity != null)
        {
            mMyApp.mRR_TradeBuySellActivity.onOwnConfigurationChanged(newConfig);
        }
    }
    
}
