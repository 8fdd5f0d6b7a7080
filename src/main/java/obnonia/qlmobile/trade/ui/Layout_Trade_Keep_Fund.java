/*
 * A LinearLayout panel that shows a trading account's fund summary as up to eight caption/value
 * pairs. The constructor inflates the layout, picks a fund configuration from the host's activity
 * style and binds one caption and one value view per configured item. SendRequest points the
 * shared trade request object at mHandler and asks for the money query, and replies come back
 * through mHandler's dispatch on msg.what. A data reply stores the record set, and updateMoneyInfo
 * fills the values from the row whose currency field matches the chosen type. Error, lock, timeout
 * and disconnect replies open dialogs instead.
 */
package obnonia.qlmobile.trade.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.configmgr.tag_Trade_Fund;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.trade.data.SH_Trade_Request;
import obnonia.qlmobile.ui.MsgPrompt;

public class Layout_Trade_Keep_Fund extends LinearLayout
{
    public static final String TAG = "Layout_Trade_Keep_Fund";
    protected View mView;
    private Context mContext; // 上下文对象
    private QLMobile mMyApp; // 程序主实例
    protected TradeTabHost_Base mHostActivity; // 交易的主控程序
    private SH_Trade_Request mTradeNet;
    private tag_Trade_Fund mFundData;
    private Layout_Trade_Keep mParent;

    private TextView m_txt_trade_zzc;
    private TextView m_txt_trade_kqje;
    private TextView m_txt_trade_gpsz;
    private TextView m_txt_trade_kyje;
    private TextView m_txt_trade_zjye;
    private TextView m_txt_trade_djye;
    /**
     * Currency code that updateMoneyInfo matches against field 6 of each record; it starts at 1
     * and keeps the last value passed in, so each later data reply redraws for the same currency.
     */
    private int mMtype = 1;

    /**
     * Last record set delivered by a data reply; it stays null until the first reply, and until
     * then updateMoneyInfo shows placeholders.
     */
    private MDBF mMDBF = null;

    // IDs
    private final int[] m_ids_caption = { R.id.caption_trade_1,
            R.id.caption_trade_2, R.id.caption_trade_3, R.id.caption_trade_4,
            R.id.caption_trade_5, R.id.caption_trade_6, R.id.caption_trade_7,
            R.id.caption_trade_8 };
    private final int[] m_ids_txt = new int[] { R.id.txt_trade_1,
            R.id.txt_trade_2, R.id.txt_trade_3, R.id.txt_trade_4,
            R.id.txt_trade_5, R.id.txt_trade_6, R.id.txt_trade_7,
            R.id.txt_trade_8 };
    /**
     * Filled by initCtrls in configuration order, so index j here matches mFundData.array_item
     * index j in updateMoneyInfo.
     */
    private ArrayList<TextView> m_ary_caption = new ArrayList<TextView>();
    private ArrayList<TextView> m_ary_txt = new ArrayList<TextView>();

    public Layout_Trade_Keep_Fund(Context context, TradeTabHost_Base host)
    {
        super(context);
        this.mMyApp = (QLMobile) context.getApplicationContext();
        this.mContext = context;
        this.mHostActivity = host;
        this.mTradeNet = (SH_Trade_Request) mMyApp.mTradeNet;

        initView();
    }

    private void initView()
    {
        L.i(TAG, "initView");

        setFocusable(true);
        setFocusableInTouchMode(true);

        // The null check keeps a second call from inflating and adding another copy of the layout.
        if (mView == null)
        {
            mView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_trade_keep_fund, null);
            addView(mView);

            // addView has already given mView layout params, so this returns a non-null object
            // that can be widened to MATCH_PARENT.
            ViewGroup.LayoutParams params = mView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mView.setLayoutParams(params);
        }

        // initConfig must run first, because initCtrls reads mFundData to know how many items to
        // bind.
        initConfig();
        initCtrls();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        L.d(TAG, "onFinishInflate");
    }

    protected void initConfig()
    {
        // the config id depends on the host's activity style
        int id = 106;
        if (mHostActivity.mActivtyStyle == 2)
        {
            id = 2011;
        }
        else if (mHostActivity.mActivtyStyle == 1)
        {
            id = 1009;
        }

        mFundData = mMyApp.m_TradeCfgMgr.initFundHold(id);

    }

    protected void initCtrls()
    {
        // Items are laid out two per row, so the item count decides how many of the four rows and
        // three separators are visible. An odd count hides the unused slot right after the last
        // item.
        int size = mFundData.array_item.size();
        for (int i = 0; i < size; ++i)
        {
            TextView txt = (TextView) mView.findViewById(m_ids_txt[i]);
            m_ary_txt.add(txt);
        }
        for (int i = 0; i < size; ++i)
        {
            TextView txt = (TextView) mView.findViewById(m_ids_caption[i]);
            txt.setText(mFundData.array_item.get(i).name + ":");
            m_ary_caption.add(txt);
        }

        LinearLayout sep_1 = (LinearLayout) mView.findViewById(R.id.sep_1);
        LinearLayout sep_2 = (LinearLayout) mView.findViewById(R.id.sep_2);
        LinearLayout sep_3 = (LinearLayout) mView.findViewById(R.id.sep_3);

        LinearLayout layout_1 = (LinearLayout) mView
                .findViewById(R.id.fund_layout_1);
        LinearLayout layout_2 = (LinearLayout) mView
                .findViewById(R.id.fund_layout_2);
        LinearLayout layout_3 = (LinearLayout) mView
                .findViewById(R.id.fund_layout_3);
        LinearLayout layout_4 = (LinearLayout) mView
                .findViewById(R.id.fund_layout_4);

        // A count of zero matches none of these branches, so every row keeps the visibility it has
        // in the inflated layout.
        if (size > 0 && size <= 2)
        {

            layout_1.setVisibility(View.VISIBLE);
            layout_2.setVisibility(View.GONE);
            layout_3.setVisibility(View.GONE);
            layout_4.setVisibility(View.GONE);

            sep_1.setVisibility(View.GONE);
            sep_2.setVisibility(View.GONE);
            sep_3.setVisibility(View.GONE);
            if (size == 1)
            {
                // Index size is one past the last item; with one item, caption_trade_2 and
                // txt_trade_2 are hidden.
                TextView texView = (TextView) mView
                        .findViewById(m_ids_caption[size]);
                texView.setVisibility(View.GONE);
                texView = (TextView) mView.findViewById(m_ids_txt[size]);
                texView.setVisibility(View.GONE);
            }
        }
        else if (size >= 3 && size <= 4)
        {

            layout_1.setVisibility(View.VISIBLE);
            layout_2.setVisibility(View.VISIBLE);
            layout_3.setVisibility(View.GONE);
            layout_4.setVisibility(View.GONE);

            sep_1.setVisibility(View.VISIBLE);
            sep_2.setVisibility(View.GONE);
            sep_3.setVisibility(View.GONE);
            if (size == 3)
            {
                TextView texView = (TextView) mView
                        .findViewById(m_ids_caption[size]);
                texView.setVisibility(View.GONE);
                texView = (TextView) mView.findViewById(m_ids_txt[size]);
                texView.setVisibility(View.GONE);
            }
        }
        else if (size >= 5 && size <= 6)
        {

            layout_1.setVisibility(View.VISIBLE);
            layout_2.setVisibility(View.VISIBLE);
            layout_3.setVisibility(View.VISIBLE);
            layout_4.setVisibility(View.GONE);

            sep_1.setVisibility(View.VISIBLE);
            sep_2.setVisibility(View.VISIBLE);
            sep_3.setVisibility(View.GONE);
            if (size == 5)
            {
                TextView texView = (TextView) mView
                        .findViewById(m_ids_caption[size]);
                texView.setVisibility(View.GONE);
                texView = (TextView) mView.findViewById(m_ids_txt[size]);
                texView.setVisibility(View.GONE);
            }
        }
        else if (size >= 7 && size <= 8)
        {
            layout_1.setVisibility(View.VISIBLE);
            layout_2.setVisibility(View.VISIBLE);
            layout_3.setVisibility(View.VISIBLE);
            layout_4.setVisibility(View.VISIBLE);

            sep_1.setVisibility(View.VISIBLE);
            sep_2.setVisibility(View.VISIBLE);
            sep_3.setVisibility(View.VISIBLE);
            if (size == 7)
            {
                TextView texView = (TextView) mView
                        .findViewById(m_ids_caption[size]);
                texView.setVisibility(View.GONE);
                texView = (TextView) mView.findViewById(m_ids_txt[size]);
                texView.setVisibility(View.GONE);
            }

        }
        // Value views at even indices are given half the screen width less 90 pixels; on a
        // 1080-pixel-wide screen that is 540 - 90 = 450. Odd-index views keep their layout width.
        int width = mMyApp.mScreenSize.widthPixels / 2;
        for (int i = 0; i < m_ary_txt.size(); i++)
        {
            if (i % 2 != 1)
            {
                ViewGroup.LayoutParams param = m_ary_txt.get(i)
                        .getLayoutParams();
                param.width = width - 90;
                m_ary_txt.get(i).setLayoutParams(param);
            }
        }

    }

    public void SendRequest(int i)
    {
        // Nothing is sent until the trade login flag is set.
        if (mMyApp.mTradeLoginFlag == true)
        {
            if (mMyApp.mTradeNotRequestFlag == true)
            {
                // The skip flag suppresses exactly one request: it is cleared here, and the next
                // call goes through.
                mMyApp.mTradeNotRequestFlag = false;
                return;
            }

            // 发送资金持仓查询信息
            mTradeNet.setMainHandler(mHandler);
            mTradeNet.Request_QueryMoney();
        }
    }

    public void proc_EVENT_ScreenChange()
    {

        // Repeats the width rule from initCtrls so the value columns follow the new screen width.
        int width = mMyApp.mScreenSize.widthPixels / 2;
        for (int i = 0; i < m_ary_txt.size(); i++)
        {
            if (i % 2 != 1)
            {
                ViewGroup.LayoutParams param = m_ary_txt.get(i)
                        .getLayoutParams();
                param.width = width - 90;
                m_ary_txt.get(i).setLayoutParams(param);
            }
        }
    }

    // 响应提示
    public void proc_MSG_UPDATE_DATA(Message msg)
    {
        switch (msg.arg1)
        {
            // 响应资金查询
            case 2:
                // Only reply type 2 is handled; other arg1 values are ignored. The stored record
                // is redrawn with the currency last chosen.
                mMDBF = (MDBF) msg.obj;
                updateMoneyInfo(mMtype);
                break;
        }
    }

    // 交易错误
    public void proc_MSG_RET_ERROR(Message msg)
    {
        // msg.obj is expected to be a non-null String; an empty message shows no prompt.
        String err = (String) msg.obj;
        if (err.length() > 0)
        {
            MsgPrompt.showMsg(mContext, "提示", err);
        }
    }

    /* 提示处理区 */
    // 超时
    public void proc_MSG_TIMEOUT(Message msg)
    {
        L.d(TAG, "proc_MSG_TIMEOUT");
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.trade_timeout_title)
                .setMessage(R.string.trade_timeout_msg)
                .setPositiveButton("确定",

                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Confirming the timeout sends the user back to the login view.
                        mMyApp.mTabHost.changeToLoginView();
                    }
                }).create().show();
    }

    // 锁死
    public void proc_MSG_LOCK(Message msg)
    {
        L.d(TAG, "proc_MSG_LOCK");
        new AlertDialog.Builder(mContext).setTitle(R.string.trade_lock_title)
                .setMessage(R.string.trade_lock_msg)
                .setPositiveButton("确定",

                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        mMyApp.mTabHost.changeToLoginView();
                    }
                }).create().show();
    }

    // 断开连接
    public void proc_MSG_DISCONNECT(Message msg)
    {
        L.d(TAG, "proc_MSG_DISCONNECT");
        // Unlike the timeout and lock dialogs, this one cannot be cancelled, so the user has to
        // press the button that returns to login.
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.trade_disconnect_title)
                .setMessage(R.string.trade_disconnect_msg)
                .setCancelable(false)
                .setPositiveButton("确定",

                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        mMyApp.mTabHost.changeToLoginView();
                    }
                }).create().show();
    }

    public void updateMoneyInfo(int mtype)
    {
        mMtype = mtype;
        // The number of rows scanned comes from the account's moneyInfo list, not from the record
        // set itself.
        int num = mMyApp.m_AccountInfo.moneyInfo.size();

        boolean isExist = false;
        for (int i = 0; i < num; ++i)
        {
            if (mMDBF == null)
                break;
            // Moves the record cursor to row i, so the field reads below take their values from
            // that row.
            mMDBF.Goto(i);

            // field 6 holds the currency code
            int hbdm = mMDBF.GetFieldValueINT(6);
            // The first row whose currency matches wins. For example, with mtype 1 and rows
            // holding currencies 2 and 1, the second row's values are shown.
            if (mtype == hbdm)
            {
                isExist = true;
                for (int j = 0; j < m_ary_txt.size(); j++)
                {
                    // Each configured item's id is used as the field index to read its value from
                    // the matched row.
                    setTextValue(m_ary_txt.get(j),
                            mMDBF.GetFieldValueString(mFundData.array_item
                                    .get(j).id));
                }
                break;
            }

        }
        // A null record set or no matching currency leaves every value as the placeholder.
        if (!isExist)
        {
            for (int i = 0; i < m_ary_txt.size(); i++)
            {
                setTextValue(m_ary_txt.get(i), "---");
            }
        }

    }

    private void setTextValue(TextView view, String text)
    {
        // Every value, placeholders included, passes through STD.ValueString with argument 2
        // before display.
        view.setText(STD.ValueString(text, 2));
    }

    public void resetCtrls()
    {
        L.d(TAG, "resetCtrls");

        // Only clears the display; mMDBF is kept, so a later updateMoneyInfo call can show the
        // stored data again.
        for (int i = 0; i < m_ary_txt.size(); i++)
        {
            setTextValue(m_ary_txt.get(i), "---");
        }
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that builds this view, and
     * all the proc_ handlers run on that thread.
     */
    protected Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {

            // Codes 200 to 204 select data, error, lock, timeout and disconnect handling; any
            // other code is only passed to the base handler.
            switch (msg.what)
            {
                case 200:
                    proc_MSG_UPDATE_DATA(msg);
                    break;
                case 201:
                    proc_MSG_RET_ERROR(msg);
                    break;

                case 202:
                    proc_MSG_LOCK(msg);
                    break;
                case 203:
                    proc_MSG_TIMEOUT(msg);
                    break;
                case 204:
                    proc_MSG_DISCONNECT(msg);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    public void setParentView(Layout_Trade_Keep view)
    {
        mParent = view;
    }

    /**
     * Replacing the host later does not reload the configuration, because initConfig read the
     * style only once, during construction.
     */
    public void setHostActivity(TradeTabHost_Base host)
    {
        this.mHostActivity = host;
    }

}
