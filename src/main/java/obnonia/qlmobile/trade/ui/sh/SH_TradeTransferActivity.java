/*
 * Hosts the fund-transfer area as a menu of six buttons, and a ViewFlipper swaps in one page at a
 * time: bank to broker, broker to bank, fund query, transfer history, and the two SFCG pages.
 * onCreate registers the activity on the application object, sets mHandler as the trade network's
 * main handler, requests the bank account list, and then builds the menu. Each button inflates its
 * page once, flips to it, stores the page's SH_TradeTransfer_Base in mTradeTransfer, and runs that
 * page's setup and first request. onResume and onPause act on whichever page was opened last.
 * Network replies arrive on mHandler, which sends them to proc_ methods that show errors or show
 * dialogs leading back to login.
 */
package obnonia.qlmobile.trade.ui.sh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ViewFlipper;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.ui.MsgPrompt;

public class SH_TradeTransferActivity
    extends Activity
{
    public final static String TAG = "SH_TradeTransferActivity";
    /**
     * The VIEW_ values are page ids and also an order: ChangeViewAnimation compares them to choose
     * the slide direction, so renumbering them changes which way pages slide.
     */
    public final static int VIEW_MAIN = 1;   // 主页面
    public final static int VIEW_BANK_STOCK = 2;// 银行转证券
    public final static int VIEW_STOCK_BANK = 3;// 证券转银行
    public final static int VIEW_QUERY_BANK = 4;// 资金查询
    public final static int VIEW_QUERY_TRANSFER = 5;// 转账流水查询
    public final static int VIEW_SFCG_TRANSFER = 6;// SFCG转账
    public final static int VIEW_SFCG_QUERY_DETAIL = 7;// SFCG转账明细查询

    /**
     * Id of the page now in the flipper. It starts at VIEW_MAIN because onCreate adds the menu as
     * the first child.
     */
    public int mViewType = VIEW_MAIN;

    Context              mContext;
    QLMobile           mMyApp;
    /**
     * Lets the anonymous click listener pass the activity to setParent, since inside the listener
     * `this` is the listener itself.
     */
    SH_TradeTransferActivity mSelf;

    /**
     * Returns the same handler that SendRequest registers with the trade network.
     */
    public Handler getHandler()
    {
        return mHandler;
    }

    private Animation   InLeftAnim, OutLeftAnim;
    private Animation   InRightAnim, OutRightAnim;
    /**
     * Holds one page at a time. ChangeViewAnimation briefly holds two while it swaps the old page
     * for the new one.
     */
    private ViewFlipper mFlipper;
    private View        mView_Main;
    /**
     * Each page view below is inflated the first time its button is pressed and reused afterwards,
     * so it stays null until then; resetAllPages and onOwnConfigurationChanged rely on that null.
     */
    private View        mView_BanktoStock;
    private View        mView_StocktoBank;
    private View        mView_QueryBank;
    private View        mView_QueryTransfer;
    private View        mView_SFCG_Transfer;
    private View        mView_SFCG_QueryDetail;

    private Button      m_btn_1, m_btn_2, m_btn_3, m_btn_4, m_btn_5, m_btn_6;

    /**
     * Controller of the page opened most recently. backToMain does not clear it, so onPause and
     * onResume still act on it while the menu is showing.
     */
    private SH_TradeTransfer_Base mTradeTransfer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sh_trade_query);
        mMyApp = (QLMobile) this.getApplication();
        mContext = this;
        mMyApp.mSH_TradeTransferActivity = this;
        mSelf = this;
        // The request goes out before any view exists. mHandler was created on the main thread, so
        // replies are handled from its message queue only after onCreate returns.
        SendRequest();

        InLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_left);
        OutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_left);
        InRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_right);
        OutRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_right);

        mFlipper = (ViewFlipper) findViewById(R.id.flipper);
        // Inflated without a root so it can be added to the flipper as a child.
        mView_Main = LayoutInflater.from(this).inflate(R.layout.sh_trade_transfer_list, null);
        mFlipper.addView(mView_Main);

        // All six buttons share mBtnListener, which tells them apart by object identity.
        m_btn_1 = (Button) mView_Main.findViewById(R.id.button_1);
        m_btn_1.setOnClickListener(mBtnListener);

        m_btn_2 = (Button) mView_Main.findViewById(R.id.button_2);
        m_btn_2.setOnClickListener(mBtnListener);

        m_btn_3 = (Button) mView_Main.findViewById(R.id.button_3);
        m_btn_3.setOnClickListener(mBtnListener);

        m_btn_4 = (Button) mView_Main.findViewById(R.id.button_4);
        m_btn_4.setOnClickListener(mBtnListener);
        
        m_btn_5 = (Button) mView_Main.findViewById(R.id.button_5);
        m_btn_5.setOnClickListener(mBtnListener);
        
        m_btn_6 = (Button) mView_Main.findViewById(R.id.button_6);
        m_btn_6.setOnClickListener(mBtnListener);
        
        // Must come after m_btn_4 is assigned, because it sets that button's background.
        initSFCGCtrls();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Takes focus off the current page's amount and password fields and hides the soft
        // keyboard using that page's window token. This is skipped when no page has been opened
        // yet.
        InputMethodManager in = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mTradeTransfer != null) {
            if (mTradeTransfer.m_edit_money != null) {
                mTradeTransfer.m_edit_money.clearFocus();
            }
            if (mTradeTransfer.m_edit_bank_password != null) {
                mTradeTransfer.m_edit_bank_password.clearFocus();
            }
            if (mTradeTransfer.m_edit_money_password != null) {
                mTradeTransfer.m_edit_money_password.clearFocus();
            }

            in.hideSoftInputFromWindow(mTradeTransfer.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reruns the current page's first request on every resume. A
        // SH_TradeTransfer_QueryTransfer page reruns SendRequest(1), and any other page reruns
        // SendQueryFundRequest(1). The first resume after onCreate does nothing because no page is
        // open yet.
        if (mTradeTransfer != null) {
            mTradeTransfer.initConfig();
            if (mTradeTransfer  instanceof  SH_TradeTransfer_QueryTransfer) {
                mTradeTransfer.SendRequest(1);
            } else {
                mTradeTransfer.SendQueryFundRequest(1);
            }
        }
    }

    /**
     * Each page is inflated with getParent() as its context, the same parent activity the dialogs
     * use. The four transfer and fund pages run flip, bind, setParent, initConfig, resetCtrls,
     * SendQueryFundRequest(1), spinner listener, then spinners. The two query pages skip reset and
     * spinners and call SendRequest(1) instead.
     */
    private View.OnClickListener mBtnListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v == m_btn_1) {
                if (mView_BanktoStock == null) {
                    mView_BanktoStock = LayoutInflater.from(getParent()).inflate(R.layout.sh_trade_transfer_banktostock, null);
                }
                ChangeViewAnimation(VIEW_BANK_STOCK, mView_BanktoStock);
                mTradeTransfer = getTradeTransferBase(mView_BanktoStock);
                mTradeTransfer.setParent(mSelf);
                mTradeTransfer.initConfig();
                // The page view is reused between visits, so the page is reset on every visit
                // before its fund query is sent.
                mTradeTransfer.resetCtrls();
                mTradeTransfer.SendQueryFundRequest(1);
                mTradeTransfer.initSpinnersListener();
                mTradeTransfer.initSpinners();
            } else if (v == m_btn_2) {
                if (mView_StocktoBank == null) {
                    mView_StocktoBank = LayoutInflater.from(getParent()).inflate(R.layout.sh_trade_transfer_stocktobank, null);
                }
                ChangeViewAnimation(VIEW_STOCK_BANK, mView_StocktoBank);
                mTradeTransfer = getTradeTransferBase(mView_StocktoBank);
                mTradeTransfer.setParent(mSelf);
                mTradeTransfer.initConfig();
                mTradeTransfer.resetCtrls();
                mTradeTransfer.SendQueryFundRequest(1);
                mTradeTransfer.initSpinnersListener();
                mTradeTransfer.initSpinners();
            } else if (v == m_btn_3) {
                if (mView_QueryBank == null) {
                    mView_QueryBank = LayoutInflater.from(getParent()).inflate(R.layout.sh_trade_transfer_querybank, null);
                }
                ChangeViewAnimation(VIEW_QUERY_BANK, mView_QueryBank);
                mTradeTransfer = getTradeTransferBase(mView_QueryBank);
                mTradeTransfer.setParent(mSelf);
                mTradeTransfer.initConfig();
                mTradeTransfer.resetCtrls();
                mTradeTransfer.SendQueryFundRequest(1);
                mTradeTransfer.initSpinnersListener();
                mTradeTransfer.initSpinners();
            } else if (v == m_btn_4) {
                if (mView_QueryTransfer == null) {
                    mView_QueryTransfer = LayoutInflater.from(getParent()).inflate(R.layout.sh_trade_transfer_querytransfer, null);
                }
                ChangeViewAnimation(VIEW_QUERY_TRANSFER, mView_QueryTransfer);
                mTradeTransfer = getTradeTransferBase(mView_QueryTransfer);
                mTradeTransfer.setParent(mSelf);
                mTradeTransfer.initConfig();
                mTradeTransfer.SendRequest(1);
            } else if (v == m_btn_5)  {
                if (mView_SFCG_Transfer == null) {
                    mView_SFCG_Transfer = LayoutInflater.from(getParent()).inflate(R.layout.sh_trade_sfcg_transfer, null);
                }
                ChangeViewAnimation(VIEW_SFCG_TRANSFER, mView_SFCG_Transfer);
                mTradeTransfer = getTradeTransferBase(mView_SFCG_Transfer);
                mTradeTransfer.setParent(mSelf);
                mTradeTransfer.initConfig();
                mTradeTransfer.resetCtrls();
                mTradeTransfer.SendQueryFundRequest(1);
                mTradeTransfer.initSpinnersListener();
                mTradeTransfer.initSpinners();
            } else if (v == m_btn_6) {
                if (mView_SFCG_QueryDetail == null) {
                    mView_SFCG_QueryDetail = LayoutInflater.from(getParent()).inflate(R.layout.sh_trade_sfcg_querydetail, null);
                }
                ChangeViewAnimation(VIEW_SFCG_QUERY_DETAIL, mView_SFCG_QueryDetail);
                mTradeTransfer = getTradeTransferBase(mView_SFCG_QueryDetail);
                mTradeTransfer.setParent(mSelf);
                mTradeTransfer.initConfig();
                mTradeTransfer.SendRequest(1);
            } 
        }
    };

    /**
     * Picks m_btn_4's background: the middle-menu image when mSFCG_Flag is set, and the
     * bottom-menu image otherwise.
     */
    private  void initSFCGCtrls() {
        L.d(TAG, "initSFCGCtrls--->mSFCG_Flag = " + mMyApp.mSFCG_Flag);
        if (mMyApp.mSFCG_Flag) {
            m_btn_4.setBackgroundResource(R.drawable.trade_iphone_menu_mid_imgbutton);
        } else {
            m_btn_4.setBackgroundResource(R.drawable.trade_iphone_menu_down_imgbutton);
        }
    }
    
    /**
     * Finds the controller under the fixed id trade_transfer_base and sets its mParent on each
     * call. It returns null for a page that has never been inflated. The cast requires every page
     * layout to have that id on an SH_TradeTransfer_Base.
     */
    private SH_TradeTransfer_Base getTradeTransferBase(View view)
    {
        SH_TradeTransfer_Base ret;
        if (view == null)
            ret = null;
        else {
            ret = (SH_TradeTransfer_Base) view.findViewById(R.id.trade_transfer_base);
            ret.mParent = this;
        }
        return ret;
    }

    /**
     * Does nothing when index equals the current page. Otherwise it appends the view, flips to it
     * and removes child 0, the old page. That removal lets the same view be added again on a later
     * visit, since a view can have only one parent. A higher id uses the left animations and a
     * lower id the right ones; for example, going from VIEW_BANK_STOCK (2) to VIEW_MAIN (1) uses
     * InRightAnim and OutRightAnim.
     */
    private void ChangeViewAnimation(int index, View view)
    {
        if (index != mViewType) {
            mFlipper.addView(view);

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
            mFlipper.removeViewAt(0);
        }
    }

    /**
     * Flips back to the menu and hides the keyboard using the last page's window token;
     * mTradeTransfer keeps pointing at that page.
     */
    public void backToMain()
    {
        ChangeViewAnimation(VIEW_MAIN, mView_Main);
        if (mTradeTransfer != null) {
            InputMethodManager in = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(mTradeTransfer.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Resets the two transfer pages, the fund query page and the SFCG transfer page if each has
     * been inflated. The two query pages are not touched.
     */
    public void resetAllPages()
    {
        SH_TradeTransfer_Base View_Query = getTradeTransferBase(mView_BanktoStock);
        if (View_Query != null) {
            View_Query.resetCtrls();
        }
        View_Query = getTradeTransferBase(mView_StocktoBank);
        if (View_Query != null) {
            View_Query.resetCtrls();
        }
        View_Query = getTradeTransferBase(mView_QueryBank);
        if (View_Query != null) {
            View_Query.resetCtrls();
        }
        View_Query = getTradeTransferBase(mView_SFCG_Transfer);
        if (View_Query != null) {
            View_Query.resetCtrls();
        }
    }

    /**
     * Reports every key as unhandled and does not call super, so this activity's own default key
     * handling, such as Back finishing it, never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    /**
     * Points the shared trade network's replies at this activity's handler, then asks for the bank
     * account list. Pages call setMainHandler on the same object with their own handler, so
     * whoever registered last receives replies.
     */
    public void SendRequest()
    {
        L.d(TAG, "SendRequest");
        mMyApp.mTradeNet.setMainHandler(mHandler);
        mMyApp.mTradeNet.Request_YZZZ_QueryBankAccount(null);
    }

    /***********************************************************************
     * 自定义的处理流程
     ***********************************************************************/
    private final static int MSG_UPDATE_DATA   = 200;
    /**
     * The what codes mHandler dispatches; any other code reaches only super.handleMessage.
     */
    private final static int MSG_RET_ERROR     = 201;
    private final static int MSG_LOCK          = 202;
    private final static int MSG_TIMEOUT       = 203;
    private final static int MSG_DISCONNECT    = 204;

    protected void refreshUI(boolean isShowPrompt)
    {

    }

    protected void proc_MSG_UPDATE_DATA(Message msg)
    {
        L.d(TAG, "proc_MSG_UPDATE_DATA");
        refreshUI(false);
    }

    /**
     * msg.obj must be a String. An empty string shows nothing; otherwise the text is shown on the
     * parent of the activity registered on the application object.
     */
    public void proc_MSG_RET_ERROR(Message msg)
    {
        L.e(TAG, "proc_MSG_RET_ERROR");
        refreshUI(false);
        String err = (String) msg.obj;
        if (err.length() > 0) {
            MsgPrompt.showMsg( mMyApp.mSH_TradeTransferActivity.getParent(), "提示", err);
        }

    }

    /**
     * The dialog's only button switches the tab host to the login view. This dialog can be
     * cancelled, so dismissing it leaves the user on this screen.
     */
    public void proc_MSG_TIMEOUT(Message msg)
    {
        AlertDialog Aldlg = new AlertDialog.Builder(mMyApp.mSH_TradeTransferActivity.getParent()).setTitle(R.string.trade_timeout_title).setMessage(R.string.trade_timeout_msg)
            .setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    mMyApp.mTabHost.changeToLoginView();
                }
            }).create();

        Aldlg.show();
    }

    public void proc_MSG_LOCK(Message msg)
    {
        AlertDialog Aldlg = new AlertDialog.Builder(mMyApp.mSH_TradeTransferActivity.getParent()).setTitle(R.string.trade_lock_title).setMessage(R.string.trade_lock_msg)
            .setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    mMyApp.mTabHost.changeToLoginView();
                }
            }).create();

        Aldlg.show();
    }

    /**
     * Unlike the timeout and lock dialogs, this one cannot be cancelled, so the button to the
     * login view is the only way out.
     */
    public void proc_MSG_DISCONNECT(Message msg)
    {
        AlertDialog Aldlg = new AlertDialog.Builder(mMyApp.mSH_TradeTransferActivity.getParent()).setTitle(R.string.trade_disconnect_title).setMessage(R.string.trade_disconnect_msg)
            .setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    mMyApp.mTabHost.changeToLoginView();
                }
            }).create();

        Aldlg.show();
    }

    /**
     * Each recognised code goes to its proc_ method, and super.handleMessage runs after every
     * message.
     */
    protected Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                case MSG_UPDATE_DATA:
                    proc_MSG_UPDATE_DATA(msg);
                    break;
                case MSG_RET_ERROR:
                    proc_MSG_RET_ERROR(msg);
                    break;
                case MSG_LOCK:
                    proc_MSG_LOCK(msg);
                    break;
                case MSG_TIMEOUT:
                    proc_MSG_TIMEOUT(msg);
                    break;
                case MSG_DISCONNECT:
                    proc_MSG_DISCONNECT(msg);
                   break;
            }
            super.handleMessage(msg);
        }
    };

    public void onOwnConfigurationChanged(Configuration newConfig)
    {
        if (mView_BanktoStock != null) {
            getTradeTransferBase(mView_BanktoStock).proc_EVENT_ScreenChange();
        }
        if (mView_StocktoBank != null) {
            getTradeTransferBase(mView_StocktoBank).proc_EVENT_ScreenChange();
        }
        if (mView_QueryBank != null) {
            getTradeTransferBase(mView_QueryBank).proc_EVENT_ScreenChange();
        }
        if (mView_SFCG_Transfer != null) {
            getTradeTransferBase(mView_SFCG_Transfer).proc_EVENT_ScreenChange();
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            }
        }
    }
}
