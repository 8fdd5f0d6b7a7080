/*
 * Builds the holdings screen: a currency tab strip above a fund view and a stock view, both added
 * into the inflated layout. The constructor runs initView, which creates the two child views
 * before the tab strip, so the listener fired during initSubTitle can already reach m_view_Fund.
 * It then requests data through m_view_Stock. Picking a currency tab maps its id to a code passed
 * to the fund view, and proc_EVENT_ScreenChange resizes the tabs after a screen change.
 */
package obnonia.qlmobile.trade.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.tagSubject;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;

public class Layout_Trade_Keep extends LinearLayout {
    public static final String TAG = Layout_Trade_Keep.class.getSimpleName();

    protected QLMobile mMyApp;
    protected Context mContext;
    protected View mView;

    protected TradeTabHost_Base mHostActivity;

    protected Ctrl_Trade_SubTitle m_subTitle;

    private static final String[] sub_titles = {
            "人民币CNY",
            "美元USD",
            "港币HKD"
    };

    /**
     * These ids pair by index with sub_titles. The listener maps them to 1, 2 and 4 for
     * updateMoneyInfo.
     */
    private static final int[] sub_titles_id = {
            1000,//人民币
            1001,//美元
            1002,//港币
    };

    private ArrayList<tagSubject> m_list_subTitle = new ArrayList<tagSubject>();

    Ctrl_Trade_SubTitle.OnButtonChangedListener mOnButtonChangedListener;

    protected Layout_Trade_Keep_Fund m_view_Fund;
    protected Layout_Trade_Keep_Stock m_view_Stock;

    // 定义变量
    int m_MenuID = 0;   //上次选中的子标题ID

    public Layout_Trade_Keep(Context context, TradeTabHost_Base hostActivity) {
        super(context);
        mMyApp = (QLMobile) (context.getApplicationContext());
        mContext = context;
        mHostActivity = hostActivity;
        initView();
    }

    private void initView() {
        L.i(TAG, "initView");

        setFocusable(true);
        setFocusableInTouchMode(true);

        if (mView == null) {
            // The inflated root must be a LinearLayout, because initCtrls casts mView to add the
            // fund and stock views to it.
            mView = LayoutInflater.from(mContext).inflate(R.layout.layout_trade_keep, null);
            addView(mView);
            ViewGroup.LayoutParams lParams = mView.getLayoutParams();
            lParams.width = LayoutParams.MATCH_PARENT;
            lParams.height = LayoutParams.MATCH_PARENT;
            mView.setLayoutParams(lParams);
        }
        initCtrlListeners();
        // initCtrls must run before initSubTitle, whose first selection calls the listener that
        // uses m_view_Fund. It must also run before sendRequest, which uses m_view_Stock.
        initCtrls();
        initSubTitle();
        sendRequest();
    }

    private void initCtrls() {
        if (m_view_Fund == null) {
            m_view_Fund = new Layout_Trade_Keep_Fund(mContext, mHostActivity);
            m_view_Fund.setParentView(Layout_Trade_Keep.this);
            ((LinearLayout) mView).addView(m_view_Fund);
        }

        if (m_view_Stock == null) {
            m_view_Stock = new Layout_Trade_Keep_Stock(mContext, mHostActivity);
            m_view_Stock.setParentView(Layout_Trade_Keep.this);
            ((LinearLayout) mView).addView(m_view_Stock);
        }
    }

    private void initCtrlListeners() {
        mOnButtonChangedListener = new Ctrl_Trade_SubTitle.OnButtonChangedListener() {

            public void onButtonChanged(View v, int iTag, int id, String name) {
                // Picking the same tab again is ignored. m_MenuID starts at 0, which matches no
                // tab id, so the first selection always loads. An id other than the three is still
                // recorded but leaves the fund view unchanged.
                if (m_MenuID != id) {
                    m_MenuID = id;

                    if (id == sub_titles_id[0]) {
                        m_view_Fund.updateMoneyInfo(1);
                    } else if (id == sub_titles_id[1]) {
                        m_view_Fund.updateMoneyInfo(2);
                    } else if (id == sub_titles_id[2]) {
                        m_view_Fund.updateMoneyInfo(4);
                    }
                }
            }
        };
    }

    protected void initSubTitle() {
        if (m_subTitle == null) {
            // sub_title is looked up in this view's tree, so layout_trade_keep must contain a
            // Ctrl_Trade_SubTitle with that id.
            m_subTitle = (Ctrl_Trade_SubTitle) findViewById(R.id.sub_title);
        }

        // Entries are appended on each call, so a second call would duplicate the tabs.
        for (int i = 0; i < sub_titles.length; i++) {
            tagSubject obj = new tagSubject(sub_titles_id[i], sub_titles[i]);
            m_list_subTitle.add(obj);
        }

        // Uses style 2, the full screen width, up to 4 tabs across and the CNY id as the current
        // tab. With 3 tabs, each gets a third of the width.
        m_subTitle.updateView(Ctrl_Trade_SubTitle.STYLE_2, mMyApp.mScreenSize.widthPixels, (int) getResources().getDimension(R.dimen.trade_title_height), 4, sub_titles_id[0], "持仓", m_list_subTitle);
        m_subTitle.setOnButtonChangedListener(mOnButtonChangedListener);
        // The listener is registered before this call, so the forced selection of position 0 fires
        // it with id 1000 and loads CNY with code 1.
        m_subTitle.setSelectedButtonByIndex(0);

        if (mHostActivity.mActivtyStyle == 1) {
            m_subTitle.setVisibility(View.GONE);
        }
    }

    //发送请求
    public void sendRequest() {
        // Nothing is requested without a fund account number. When mTradeNotRequestFlag is set,
        // one request is skipped and the flag is cleared.
        if (mMyApp.m_AccountInfo.ZJZH.length() != 0) {
            if (mMyApp.mTradeNotRequestFlag) {
                mMyApp.mTradeNotRequestFlag = false;
            } else {
                m_view_Stock.SendRequest(1);
            }
        }
    }


    /**
     * Refreshes the app's screen size first, then resizes the existing tabs to the new width. It
     * does nothing if the sub-title was never found.
     */
    public void proc_EVENT_ScreenChange() {
        L.d(TAG, "----- proc_EVENT_ScreenChange -----");
        if (m_subTitle != null) {
            mMyApp.getScreenSize();
            L.d(TAG, "Screen width = " + mMyApp.mScreenSize.widthPixels);
            L.d(TAG, "View width = " + mMyApp.mViewWidth);
            m_subTitle.updateView(mMyApp.mScreenSize.widthPixels, (int) getResources().getDimension(R.dimen.trade_title_height));
        }
    }
}
