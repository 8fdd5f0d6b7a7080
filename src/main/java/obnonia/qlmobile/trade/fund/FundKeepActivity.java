/*
 * Fund holdings screen. It stacks an SH_TradeKeep_Fund above a Fund_Query_Keep inside one vertical
 * LinearLayout, which is the only child of a ViewFlipper. On resume both views are reset and
 * m_view_Stock is asked for data. Fund accounts are also queried if none are loaded yet. Replies
 * reach mHandler: arg1 54 updates m_view_Stock and then chains a request from m_view_Fund, arg1 2
 * updates m_view_Fund, and what 210 forwards a button click to m_view_Stock. ChangeViewAnimation
 * swaps the flipper's single child with a directional slide.
 */
package obnonia.qlmobile.trade.fund;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.Fund_Trade_Request;
import obnonia.qlmobile.trade.ui.sh.SH_TradeKeep_Fund;
import obnonia.qlmobile.view.fund.Fund_Query_Keep;

public class FundKeepActivity extends TradeBaseActivity {

    /**
     * Created in onCreate from the parent activity's context, so the views are inflated with the
     * host activity's context.
     */
    LayoutInflater mInflater;
    /**
     * 开放式基金指定查询持仓布局
     * */
    public Fund_Query_Keep m_view_Stock = null;
    /**
     * 开放式基金持仓布局
     * */
    public SH_TradeKeep_Fund m_view_Fund = null;
    // self viewGroup
    public LinearLayout mLayout = null;
    private ViewFlipper mFlipper;

    // 界面切换特效
    private Animation InLeftAnim;
    private Animation InRightAnim;
    private Animation OutLeftAnim;
    private Animation OutRightAnim;

    // View列表
    public Map<Integer, View> mapView = new HashMap<Integer, View>();

    public static final String TAG = "FundKeepActivity";
    public static final int VIEW_STOCK = 11;
    public static final int VIEW_STOCK_SELL = 13;

    /**
     * The index of the view currently shown, starting at VIEW_STOCK (11). ChangeViewAnimation
     * compares against it to skip repeats and to pick the slide direction.
     */
    private int mViewType = VIEW_STOCK;

    public int mViewType_Stock = VIEW_STOCK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        L.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示标题栏
        this.setContentView(R.layout.fund_trade_keep);

        mMyApp.mFundKeepActivity = this;

        mHandler = new MyHandler(this) {
            public void handleMessage(Message msg) {
                L.d(TAG, "----- FundKeepActivity ----- handleMessage======" + msg.what);
                switch (msg.what) {
                    case 200:
                        // After the stock list is updated, the handler is installed again before
                        // the fund list is requested, so the arg1 2 reply comes back here.
                        if (msg.arg1 == 54) {
                            m_view_Stock.proc_MSG_UPDATE_DATA(msg);

                            mMyApp.setTradeHandler(FundKeepActivity.this.mHandler);
                            m_view_Fund.SendRequest(1);
                        } else if (msg.arg1 == 2) {
                            m_view_Fund.proc_MSG_UPDATE_DATA(msg);
                        }
                        break;
                    case 210:
                        m_view_Stock.proc_MSG_ADAPTER_BUTTON_CLICK(msg);
                        break;
                }
                // The base handler runs after this class's own dispatch.
                super.handleMessage(msg);
            }
        };

        mInflater = LayoutInflater.from(getParent());

        InLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_left);
        OutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_left);
        InRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_right);
        OutRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_right);

        mLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        mLayout.setLayoutParams(pm);
        mLayout.setOrientation(LinearLayout.VERTICAL);

        // Fund view is added first, so it sits above the stock view in the vertical layout.
        m_view_Fund = (SH_TradeKeep_Fund) mInflater.inflate(R.layout.sh_trade_keep_fund, null);
        mLayout.addView(m_view_Fund);

        m_view_Stock = (Fund_Query_Keep) mInflater.inflate(R.layout.fund_query_keep, null);
        mLayout.addView(m_view_Stock);

        // Flipper add
        mFlipper = (ViewFlipper) this.findViewById(R.id.flipper);
        // Clears the flipper so mLayout is its only child, at index 0, which ChangeViewAnimation
        // relies on.
        mFlipper.removeAllViews();
        mFlipper.addView(mLayout);

        mapView.put(VIEW_STOCK, mLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        L.d(TAG, "onResume");

        // Controls are reset before any request, so stale rows are cleared before fresh data
        // arrives.
        if (m_view_Fund != null) {
            m_view_Fund.resetCtrls();
        }
        m_view_Stock.initConfig();
        if (mMyApp.m_AccountInfo.ZJZH.length() != 0) {
            // The flag suppresses exactly one request and is cleared here, so the next resume
            // requests again.
            if (mMyApp.mTradeNotRequestFlag) {
                mMyApp.mTradeNotRequestFlag = false;
            } else {
                mMyApp.setTradeHandler(mHandler);
                m_view_Stock.SendRequest(1);
            }
        }

        // 基金账户
        if (mMyApp.m_AccountInfo.OFAccountInfo.size() == 0) {
            // Both ZJZH and PassWord must be non-empty; otherwise only an error is logged. This
            // call does not install a handler itself.
            if (mMyApp.m_AccountInfo.ZJZH.length() != 0 && mMyApp.m_AccountInfo.PassWord.length() != 0) {
                Fund_Trade_Request.Request_QueryAccount(mMyApp.mTradeNet, mMyApp.m_AccountInfo);
            } else {
                L.e(TAG, "mMyApp.m_AccountInfo.ZJZH.length()==0");
            }
        }

        // The base onResume is called last, after the resets and requests.
        super.onResume();
    }

    /**
     * Does nothing when index equals mViewType or when the view is already a flipper child.
     * Otherwise it adds the view, slides, and removes the old child. Example: with mViewType 11
     * and index 13, the left animations are used and mViewType becomes 13. A later call with 11
     * uses the right animations.
     */
    public void ChangeViewAnimation(int index, View view) {
        if (index != mViewType) {
            int count = mFlipper.getChildCount();
            L.d(TAG, "ChangeViewAnimation  count = " + count);
            for (int i = 0; i < count; i++) {
                View v = mFlipper.getChildAt(i);
                if (v == view) {
                    L.d(TAG, "ChangeViewAnimation  v == view");
                    return;
                }
            }
            mFlipper.addView(view);

            // These initial values are always replaced by one of the two branches below.
            Animation InAnim = InLeftAnim;
            Animation OutAnim = OutLeftAnim;

            if (index > mViewType) {
                InAnim = InLeftAnim;
                OutAnim = OutLeftAnim;
            } else {
                InAnim = InRightAnim;
                OutAnim = OutRightAnim;
            }
            mViewType = index;
            mFlipper.setInAnimation(InAnim);
            mFlipper.setOutAnimation(OutAnim);

            mFlipper.showNext();
            // Removing index 0 after showNext drops the old view, so the flipper is left with one
            // child again.
            mFlipper.removeViewAt(0);

            L.d(TAG, "mViewType_Stock = " + mViewType_Stock);
            // A request is sent only when the new current view is m_view_Fund itself, or
            // m_view_Stock while mViewType_Stock is VIEW_STOCK. Only the fund branch installs the
            // handler first.
            if (m_view_Fund != null && m_view_Fund == mFlipper.getCurrentView()) {
                L.d(TAG, "Fund SendRequest()");
                mMyApp.setTradeHandler(mHandler);
                m_view_Fund.SendRequest(1);
            } else if (mViewType_Stock == VIEW_STOCK && m_view_Stock == mFlipper.getCurrentView()) {
                L.d(TAG, "Stock SendRequest()");
                m_view_Stock.SendRequest(1);
            }

        }
    }

    /**
     * 功能:按键事件不作处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so the activity's default key
        // handling, Back included, is skipped.
        return false;
    }

    /**
     * 功能:屏幕方向切换时, 通知各视图调整
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both child views are told to re-lay themselves out for the new orientation.
        m_view_Stock.proc_EVENT_ScreenChange();
        m_view_Fund.proc_EVENT_ScreenChange();

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            int i = 0;
            i = 1;
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int i = 0;
            i = 2;
        }
    }

    public void resetAllPages() {
        // 重置各视图
        if (m_view_Fund != null) m_view_Fund.resetCtrls();

        if (m_view_Stock != null) m_view_Stock.resetCtrls();
    }
}
