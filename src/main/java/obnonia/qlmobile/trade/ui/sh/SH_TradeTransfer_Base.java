/*
 * A LinearLayout base for the bank transfer screens: transfers in either direction, the bank
 * balance query, record queries and the SFCG screens. onFinishInflate sets mViewType from the
 * concrete subclass, and that value picks the labels, visible rows and requests used everywhere
 * else. Requests go through mMyApp.mTradeNet with mHandler as the reply target. Replies come back
 * as messages that the proc_ methods turn into dialogs, list reloads or fresh fund queries. Shared
 * state covers the row lists, paging counters, the loading flag and the matched bank record.
 * Detail data and config tables pass through fields of the QLMobile application object.
 */
package obnonia.qlmobile.trade.ui.sh;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.trade.ui.TradeDetailDialog;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.ui.MsgPrompt;

/**
 * Subclasses are told apart only by instanceof checks in onFinishInflate, so each concrete screen
 * class maps to one mViewType value.
 */
public class SH_TradeTransfer_Base extends LinearLayout
{

    public static final String TAG = "SH_TradeTransfer_Base";

    /**
     * Owning activity, set through setParent; the back button, item clicks and error prompts call
     * it directly, so it must be set before any of them fire.
     */
    public SH_TradeTransferActivity mParent;

    /**
     * True while a request is outstanding. SendQueryFundRequest and the scroll listener set it,
     * and refreshUI(false) clears it, so the adapter's loading row is switched on once per
     * request.
     */
    protected boolean mLoading;

    /**
     * Total rows the list can reach; paging asks for more only while the adapter holds fewer. This
     * class never assigns it, and while it stays 0 the paging check never passes.
     */
    protected int mTotalNum;

    /**
     * Screen kind: 2 BanktoStock, 3 StocktoBank, 4 QueryBank, 5 QueryTransfer, 6 SFCG_Transfer, 7
     * SFCG_QueryDetail; onFinishInflate overwrites this default of 2 when a subclass matches.
     */
    public int mViewType = 2;

    protected int mShowNum = 0; // 上次显示的数量

    protected int mVisiblePos = 0; // 上次可见的位置

    /**
     * Adapter row count sampled when scrolling stops.
     */
    protected int mCount = 0;

    protected static final int LISTNUM_DEFAULT = 50; // 默认发送请求的数据行数

    /**
     * Rows to ask for next: starts at 50 and becomes twice the visible row count after a scroll,
     * so 12 visible rows give 24.
     */
    protected int mRequestNum = LISTNUM_DEFAULT; // 实际发送请求的数据行数

    /**
     * First row of the next page request: reset to 0 by a full refresh (type != 0) and set to the
     * first visible row when scrolling stops.
     */
    protected int mStartPos = 0;

    // 网络消息分发
    protected Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Maps each reply code from mTradeNet to its proc_ handler; unknown codes are ignored,
            // and every message still reaches the base Handler afterwards.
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

    protected ListView mListView;

    protected TradeListAdapter mListAdapter;

    protected TradeDetailDialog mDetailDialog;

    /**
     * Row data for the list, kept index-aligned with mListDetailDatas so that a click at position
     * n opens the detail map at n; both are cleared together.
     */
    protected ArrayList<TradeListItemView.ListData> mListDatas;

    protected ArrayList<Map<Integer, String>> mListDetailDatas;

    protected AbsListView.OnScrollListener mListScrollListener;

    protected AdapterView.OnItemClickListener mListItemClickListener;

    protected QLMobile mMyApp;

    protected Context mContext;

    protected TextView mTitleText;

    protected Button m_btn_Back;

    protected Button m_btn_Query;

    protected OnClickListener mBtnBackListener;

    protected OnClickListener mBtnQueryListener;

    protected RelativeLayout m_search_layout;

    /**
     * Progress dialog for the SFCG transfer screen; closeProgress sets it to null so the next
     * showProgress builds a new one.
     */
    protected Dialog mProgress;

    /**
     * Latest reply record set; each data reply replaces it with msg.obj before the reply's fields
     * or loadListData read it.
     */
    protected MDBF mdbf = new MDBF();

    /**
     * Function id passed to mMyApp.initConfig to load this screen's heads, names and ids tables.
     */
    public int _func_id;

    // 界面控件
    public Button m_button_commit;

    public Button m_button_reset;

    public Button m_button_guiji;

    public Spinner m_spinner_bank;

    public Spinner m_spinner_money;

    public EditText m_edit_money;

    public EditText m_edit_bank_password;

    public EditText m_edit_money_password;

    /**
     * Last reported spinner positions; m_spinner_index_money indexes m_ary_money when
     * prepBankinfoForCtrls picks the currency.
     */
    public int m_spinner_index_bank;

    public int m_spinner_index_money;

    public OnClickListener m_button_commit_Listener;

    public OnClickListener m_button_reset_Listener;

    public OnClickListener m_button_guiji_Listener;

    public AdapterView.OnItemSelectedListener m_spinner_money_Listener;

    public AdapterView.OnItemSelectedListener m_spinner_bank_Listener;

    public android.widget.ArrayAdapter<String> m_adapter_bank;

    public android.widget.ArrayAdapter<String> m_adapter_money;

    /**
     * Bank names taken from the keys of mapBankMoney; it backs the bank spinner's adapter.
     */
    public ArrayList<String> m_ary_bank = new ArrayList<String>();

    /**
     * Currency list for the chosen bank, replaced by a copy of the map's list on every bank
     * selection.
     */
    public ArrayList<String> m_ary_money = new ArrayList<String>();

    /**
     * Bank record matching the chosen bank and currency; if no record matches, it keeps the
     * previous match.
     */
    public AccountInfo.BankInfo m_cur_BankInfo;

    // 调入、调出表项资源ID列表
    public int ids[];

    // 调入、调入表项名称列表
    public CharSequence heads[];

    // 查询明细
    public CharSequence names[];

    protected int mMSGID;

    protected int mmlb;

    /**
     * Both constructors keep the context and the application object cast to QLMobile; control
     * lookups wait for onFinishInflate because the inflated children are not attached yet.
     */
    public SH_TradeTransfer_Base(Context context)
    {
        super(context);
        mMyApp = (QLMobile)context.getApplicationContext();
        mContext = context;
    }

    public SH_TradeTransfer_Base(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mMyApp = (QLMobile)context.getApplicationContext();
        mContext = context;
    }

    /**
     * Looks each control group up once, guarded by null checks, so a second call neither looks
     * them up again nor rebinds listeners. setOnClickListener stores whatever listener object the
     * field holds at that moment, so initCtrlsListener must run first.
     */
    protected void initCtrls()
    {
        if (mTitleText == null)
            mTitleText = (TextView)findViewById(R.id.title);

        if (m_btn_Back == null)
        {
            m_btn_Back = (Button)findViewById(R.id.btn_back);
            m_btn_Back.setOnClickListener(mBtnBackListener);
        }

        if (m_btn_Query == null)
        {
            m_btn_Query = (Button)findViewById(R.id.btn_query);
            m_btn_Query.setOnClickListener(mBtnQueryListener);
        }

        // The edit fields are looked up before the commit button because the type 4 branch below
        // already uses m_edit_money.
        if (m_edit_money == null && m_edit_bank_password == null && m_edit_money_password == null)
        {

            m_edit_money = (EditText)findViewById(R.id.edit_money);

            m_edit_bank_password = (EditText)findViewById(R.id.edit_bank_password);

            m_edit_money_password = (EditText)findViewById(R.id.edit_money_password);
        }

        if (m_button_commit == null && m_button_reset == null)
        {
            m_button_commit = (Button)findViewById(R.id.button_commit);
            // Layouts without a commit button skip the labelling, but the reset and guiji buttons
            // are still looked up.
            if (m_button_commit != null)
            {
                m_button_commit.setOnClickListener(m_button_commit_Listener);

                TextView tv = (TextView)findViewById(R.id.txt_3);
                // Type 2 shows 转入金额 on a red button, 3 shows 转出金额 on green, and 6 shows 转出金额 on
                // red. Type 4 turns the button into 查询, locks the amount field and hides its row;
                // other types keep the layout text.
                if (mViewType == 2)
                {
                    m_button_commit.setBackgroundResource(R.drawable.trade_imgbutton_red);
                    m_button_commit.setText("确  定");
                    tv.setText("转入金额");
                }
                else if (mViewType == 3)
                {
                    m_button_commit.setBackgroundResource(R.drawable.trade_imgbutton_green);
                    m_button_commit.setText("确  定");
                    tv.setText("转出金额");
                }
                else if (mViewType == 4)
                {
                    m_button_commit.setBackgroundResource(R.drawable.trade_imgbutton_red);
                    m_button_commit.setText("查  询");
                    tv.setText("资金余额");
                    m_edit_money.setEnabled(false);
                    m_edit_money.setFocusable(false);
                    m_edit_money.setFocusableInTouchMode(false);
                    findViewById(R.id.table_row_money).setVisibility(GONE);
                }
                else if (mViewType == 6)
                {
                    m_button_commit.setBackgroundResource(R.drawable.trade_imgbutton_red);
                    m_button_commit.setText("确  定");
                    tv.setText("转出金额");
                }
            }

            m_button_reset = (Button)findViewById(R.id.button_reset);
            if (m_button_reset != null)
                m_button_reset.setOnClickListener(m_button_reset_Listener);

            m_button_guiji = (Button)findViewById(R.id.button_guiji);
            if (m_button_guiji != null)
                m_button_guiji.setOnClickListener(m_button_guiji_Listener);

        }

        // The row lists are created together with the list view lookup, so later calls keep the
        // same list objects.
        if (mListView == null)
        {
            mListView = (ListView)findViewById(R.id.listview);
            mListDatas = new ArrayList<TradeListItemView.ListData>();
            mListDetailDatas = new ArrayList<Map<Integer, String>>();
            mListView.setOnScrollListener(mListScrollListener);
        }
    }

    /**
     * Shows the ordinary transfer tab for types 2, 3 and 4, and the SFCG tab plus its guiji area
     * for type 6; for 5 and 7 the inflated visibility stays. All three views must exist in the
     * layout for those types.
     */
    protected void initSFCGCtrls()
    {
        View view_yzzz = findViewById(R.id.layout_tab_yzzz);
        View view_sfcg = findViewById(R.id.layout_tab_sfcg);
        View view_sfcg_guiji = findViewById(R.id.layout_guiji);
        if (mViewType == 2 || mViewType == 3 || mViewType == 4)
        {
            view_yzzz.setVisibility(VISIBLE);
            view_sfcg.setVisibility(GONE);
            view_sfcg_guiji.setVisibility(GONE);
        }
        else if (mViewType == 6)
        {
            view_yzzz.setVisibility(GONE);
            view_sfcg.setVisibility(VISIBLE);
            view_sfcg_guiji.setVisibility(VISIBLE);
        }
    }

    /**
     * Builds the click, scroll and item listeners and stores them in fields without attaching any;
     * initCtrls and the spinner setup attach them later.
     */
    protected void initCtrlsListener()
    {
        /* 标题栏按钮 */

        mBtnBackListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Back is delegated to the owning activity, so setParent must have run.
                mParent.backToMain();
            }
        };

        mBtnQueryListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Config is reloaded before each query so the tables match _func_id. Types 5 and 7
                // refresh their record list and the others re-query funds, both as a full refresh
                // (type 1).
                initConfig();
                if (mViewType == 5 || mViewType == 7)
                    SendRequest(1);
                else
                    SendQueryFundRequest(1);
            }
        };

        mListScrollListener = new AbsListView.OnScrollListener()
        {
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                mShowNum = visibleItemCount;
                mVisiblePos = firstVisibleItem;
            }

            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Paging runs only when scrolling stops with fewer rows loaded than mTotalNum.
                // Example: 30 of 80 rows loaded, first visible row 20 and 10 rows on screen give
                // mRequestNum 20 and mStartPos 20, then a type 0 request keeps the existing rows.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    mCount = mListAdapter.getCount();
                    if (mCount < mTotalNum)
                    {
                        // The loading row is shown only if the view has not moved above the
                        // previous start position; the request goes out either way.
                        if (mStartPos <= mVisiblePos)
                        {
                            mLoading = true;
                            mListAdapter.showLoading(true);
                        }
                        mRequestNum = mShowNum * 2;
                        mStartPos = mVisiblePos;
                        if (mViewType == 5 || mViewType == 7)
                            SendRequest(0);
                        else
                            SendQueryFundRequest(0);
                    }
                }
            }
        };

        mListItemClickListener = new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions past the data, such as a loading footer row, are ignored.
                if (position < mListDatas.size())
                {
                    cancelDetailDialog();
                    // The row's detail map and the field names are handed over through the
                    // application object. Any open detail dialog is closed first, then a new one
                    // is built on the parent activity.
                    mMyApp.mDetailDatas = mListDetailDatas.get(position);
                    mMyApp.mDetailTag = names;
                    mDetailDialog = new TradeDetailDialog(mParent.getParent(), mMyApp);
                    mDetailDialog.show();
                }
            }
        };

        m_button_commit_Listener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Nothing is sent unless validateInput passes.
                if (validateInput())
                {
                    // The balance query (4) and the SFCG transfer (6) send at once. Other types
                    // first show a summary of bank, currency and amount, with the direction for 2
                    // and 3, and only 确定 sends; 取消 does nothing.
                    if (mViewType == 4 || mViewType == 6)
                    {
                        SendRequest(1);
                    }
                    else
                    {
                        String strMsg = new String();
                        strMsg = "银行：" + m_spinner_bank.getSelectedItem().toString() + "\n";
                        strMsg += "币种：" + m_spinner_money.getSelectedItem().toString() + "\n";
                        strMsg += "金额：" + m_edit_money.getText().toString() + "\n";
                        if (mViewType == 2)
                        {
                            strMsg += "交易类别：" + "转入" + "\n";
                        }
                        else if (mViewType == 3)
                        {
                            strMsg += "交易类别：" + "转出" + "\n";
                        }
                        strMsg += "\n您确认要转账吗？";

                        new AlertDialog.Builder(mMyApp.mSH_TradeTransferActivity.getParent()).setTitle("转账确认")
                            .setMessage(strMsg)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    SendRequest(1);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                }
                            })
                            .create()
                            .show();
                    }
                }
            }
        };

        m_button_reset_Listener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                resetCtrls();
            }
        };

        m_button_guiji_Listener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // In this class validateInputGuiji returns false, so the confirmation dialog opens
                // only when a subclass overrides it.
                if (validateInputGuiji())
                {
                    new AlertDialog.Builder(mMyApp.mSH_TradeTransferActivity.getParent()).setTitle("资金归集")
                        .setMessage("您确定要把转账台账中的资金全部转到交易台账中去吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                // Confirming sends the guiji request with type 1.
                                SendGuijiRequest(1);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                            }
                        })
                        .create()
                        .show();
                }
            }
        };
    }

    /**
     * Fills the bank spinner from the keys of mapBankMoney, in that map's iteration order, and
     * selects the first entry. m_spinner_bank_Listener must already be built by
     * initSpinnersListener, or null is attached.
     */
    public void initSpinners()
    {
        m_spinner_bank = (Spinner)findViewById(R.id.spinner_bank);
        if (m_spinner_bank != null)
        {
            m_ary_bank.clear();

            // The list is cleared first so repeat calls, such as after an arg1 90 reply on type 6,
            // don't duplicate names; the adapter below wraps this same list.
            Iterator<?> iter = mMyApp.m_AccountInfo.mapBankMoney.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>)iter.next();
                Object key = entry.getKey();
                m_ary_bank.add((String)key);
            }

            m_adapter_bank =
                new android.widget.ArrayAdapter<String>(mMyApp.mSH_TradeTransferActivity.getParent(),
                    android.R.layout.simple_spinner_item, m_ary_bank);
            m_adapter_bank
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            m_spinner_bank.setAdapter(m_adapter_bank);

            m_spinner_bank.setOnItemSelectedListener(m_spinner_bank_Listener);
            m_spinner_bank.setSelection(0);
        }

        // The currency spinner is only looked up here; its adapter and listener are set by the
        // bank listener.
        m_spinner_money = (Spinner)findViewById(R.id.spinner_money);
    }

    public void initSpinnersListener()
    {
        m_spinner_money_Listener = new AdapterView.OnItemSelectedListener()
        {
            // Stores the currency position, then re-matches the bank record, which also
            // reconfigures the password rows.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                m_spinner_index_money = position;
                prepBankinfoForCtrls();
            }

            public void onNothingSelected(AdapterView<?> parent)
            {
                L.d(TAG, "money->onNothingSelected");
            }
        };

        m_spinner_bank_Listener = new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Each bank choice rebuilds the currency spinner. The old list is cleared and
                // replaced by a shallow clone of that bank's list, so later clearing leaves the
                // map's list intact. A new adapter is attached, the currency listener is set, and
                // the selection goes back to 0.
                m_spinner_index_bank = position;

                String bank = m_ary_bank.get(m_spinner_index_bank);

                L.d(TAG, "bank select = " + position + ", name = " + bank);

                m_ary_money.clear();
                // The bank names come from this same map's keys, so get(bank) finds a list for
                // every entry in m_ary_bank.
                m_ary_money = (ArrayList<String>)mMyApp.m_AccountInfo.mapBankMoney.get(bank).clone();

                m_adapter_money =
                    new android.widget.ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item,
                        m_ary_money);
                m_adapter_money
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                m_spinner_money.setAdapter(m_adapter_money);

                m_spinner_money.setOnItemSelectedListener(m_spinner_money_Listener);

                m_spinner_money.setSelection(0);
            }

            public void onNothingSelected(AdapterView<?> parent)
            {
                L.d(TAG, "bank->onNothingSelected");
            }
        };
    }

    /**
     * Clears the amount and both passwords, moves both spinners to their first entries, and
     * re-matches the bank record so the password rows fit that selection.
     */
    public void resetCtrls()
    {
        m_edit_money.setText("");
        m_edit_bank_password.setText("");
        m_edit_money_password.setText("");
        m_spinner_bank.setSelection(0);
        m_spinner_money.setSelection(0);

        prepBankinfoForCtrls();
    }

    /**
     * Looks through the first BankNum entries of bankInfo for one whose hbmc equals the chosen
     * currency and whose yhmc equals the chosen bank, ignoring case, so "Abc" matches "ABC". The
     * first match becomes m_cur_BankInfo and sets up the password rows.
     */
    protected void prepBankinfoForCtrls()
    {
        String bank;
        String money;

        if (m_spinner_bank.getSelectedItem() == null)
        {
            L.e(TAG, "bank is null!");
            return;
        }
        else
        {
            bank = m_spinner_bank.getSelectedItem().toString();
        }

        // An empty currency list means the bank listener has not filled one yet; the method
        // returns without changing anything.
        if (m_ary_money.size() <= 0)
        {
            L.e(TAG, "money is null!");
            return;
        }
        else
        {
            // m_spinner_index_money is the last reported position and is not reset on a bank
            // change, so it has to lie within the new list.
            money = m_ary_money.get(m_spinner_index_money);
        }

        L.d(TAG, "bank = " + bank + ", money = " + money);

        AccountInfo.BankInfo bi;
        for (int i = 0; i < mMyApp.m_AccountInfo.BankNum; i++)
        {
            bi = mMyApp.m_AccountInfo.bankInfo.get(i);

            // Records with an empty hbmc or yhmc are logged and skipped, and the search continues.
            if (bi.hbmc.length() > 0 && bi.yhmc.length() > 0)
            {
                if (bi.hbmc.compareToIgnoreCase(money) == 0 && bi.yhmc.compareToIgnoreCase(bank) == 0)
                {
                    m_cur_BankInfo = bi;
                    prepPasswordCtrls(bi);
                    break;
                }
            }
            else
            {
                L.e(TAG, "bi.hbmc || bi.yhmc is null!");
            }
        }
    }

    /**
     * Clears all three inputs, then shows or hides the bank and broker password rows and labels
     * them from the record's flags: yzq_* for type 2, qzy_* for type 3, cxmm_flag and qsmm_flag
     * for type 4. A flag of 0 hides the row and 1 or 2 picks the label. Other types only clear the
     * inputs, and a null record changes nothing.
     */
    protected void prepPasswordCtrls(AccountInfo.BankInfo bi)
    {
        boolean enabled = true;

        if (bi != null)
        {
            L.d(TAG, "prepPasswordCtrls, cxmm_flag=" + bi.cxmm_flag + ", qsmm_flag=" + bi.qsmm_flag
                + ", yzq_yhmm_flag=" + bi.yzq_yhmm_flag + ", yzq_zjmm_flag=" + bi.yzq_zjmm_flag + ", qzy_yhmm_flag="
                + bi.qzy_yhmm_flag + ", qzy_zjmm_flag=" + bi.qzy_zjmm_flag);

            View view_table_row_money_password = findViewById(R.id.table_row_money_password);
            View view_table_row_bank_password = findViewById(R.id.table_row_bank_password);

            TextView view_txt_4 = (TextView)findViewById(R.id.txt_4);
            TextView view_txt_5 = (TextView)findViewById(R.id.txt_5);

            m_edit_money.setText("");
            m_edit_bank_password.setText("");
            m_edit_money_password.setText("");

            if (mViewType == 2)
            {
                if (bi.yzq_yhmm_flag == 0)
                {
                    view_table_row_bank_password.setVisibility(GONE);
                }
                else
                {
                    view_table_row_bank_password.setVisibility(VISIBLE);

                    if (bi.yzq_yhmm_flag == 1)
                    {
                        // 01.查询密码
                        view_txt_4.setText("银行查询密码");
                    }
                    else if (bi.yzq_yhmm_flag == 2)
                    {
                        // 02.资金密码
                        view_txt_4.setText("银行资金密码");
                    }
                }

                if (bi.yzq_zjmm_flag == 0)
                {
                    view_table_row_money_password.setVisibility(GONE);
                }
                else
                {
                    view_table_row_money_password.setVisibility(VISIBLE);

                    if (bi.yzq_zjmm_flag == 1)
                    {
                        // 01.券商资金密码
                        view_txt_5.setText("券商资金密码");
                    }
                    else if (bi.yzq_zjmm_flag == 2)
                    {
                        // 02.交易密码
                        view_txt_5.setText("券商交易密码");
                    }
                }
            }
            else if (mViewType == 3)
            {
                if (bi.qzy_yhmm_flag == 0)
                {
                    view_table_row_bank_password.setVisibility(GONE);
                }
                else
                {
                    view_table_row_bank_password.setVisibility(VISIBLE);

                    if (bi.qzy_yhmm_flag == 1)
                    {
                        // 01.查询密码
                        view_txt_4.setText("银行查询密码");
                    }
                    else if (bi.qzy_yhmm_flag == 2)
                    {
                        // 02.资金密码
                        view_txt_4.setText("银行资金密码");
                    }
                }

                if (bi.qzy_zjmm_flag == 0)
                {
                    view_table_row_money_password.setVisibility(GONE);
                }
                else
                {
                    view_table_row_money_password.setVisibility(VISIBLE);

                    if (bi.qzy_zjmm_flag == 1)
                    {
                        // 01.券商资金密码
                        view_txt_5.setText("券商资金密码");
                    }
                    else if (bi.qzy_zjmm_flag == 2)
                    {
                        // 02.交易密码
                        view_txt_5.setText("券商交易密码");
                    }
                }
            }
            else if (mViewType == 4)
            {
                // For the balance query a flag of 3 also hides the row and toasts that the bank
                // balance cannot be queried.
                if (bi.cxmm_flag == 0)
                {
                    view_table_row_bank_password.setVisibility(GONE);
                }
                else if (bi.cxmm_flag == 3)
                {
                    view_table_row_bank_password.setVisibility(GONE);

                    Toast toast = Toast.makeText(mContext, "银行资金余额不可查！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else
                {
                    view_table_row_bank_password.setVisibility(VISIBLE);

                    if (bi.cxmm_flag == 1)
                    {
                        // 01.查询密码
                        view_txt_4.setText("银行查询密码");
                    }
                    else if (bi.cxmm_flag == 2)
                    {
                        // 02.资金密码
                        view_txt_4.setText("银行资金密码");
                    }
                }

                if (bi.qsmm_flag == 0)
                {
                    view_table_row_money_password.setVisibility(GONE);
                }
                else if (bi.qsmm_flag == 3)
                {
                    view_table_row_money_password.setVisibility(GONE);

                    Toast toast = Toast.makeText(mContext, "银行资金余额不可查！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else
                {
                    view_table_row_money_password.setVisibility(VISIBLE);

                    if (bi.qsmm_flag == 1)
                    {
                        // 01.券商资金密码
                        view_txt_5.setText("券商资金密码");
                    }
                    else if (bi.qsmm_flag == 2)
                    {
                        // 02.交易密码
                        view_txt_5.setText("券商交易密码");
                    }
                }

                // The query button is disabled when either flag is 3 and re-enabled otherwise. For
                // example, cxmm_flag 1 with qsmm_flag 3 shows the bank password row yet disables
                // 查询.
                if (bi.cxmm_flag == 3 || bi.qsmm_flag == 3)
                {
                    enabled = false;
                }

                m_button_commit.setEnabled(enabled);

            }
        }
    }

    /**
     * Check for the guiji button; returning false keeps its confirmation from opening.
     */
    protected boolean validateInputGuiji()
    {
        return false;
    }

    /**
     * Checks the form in order and stops at the first problem, which is toasted, with the field
     * focused where there is one. The order is bank, currency, amount (skipped for type 4), then
     * each password whose row is visible. Returns true only when every check passes.
     */
    protected boolean validateInput()
    {
        boolean ret = false;
        String str;

        // A missing bank selection is treated as an empty name.
        str = m_spinner_bank.getSelectedItem() == null ? "" : m_spinner_bank.getSelectedItem().toString();
        if (str.length() <= 0)
        {
            L.e(TAG, "m_spinner_bank is null!");

            Toast toast = Toast.makeText(mContext, "请选择银行！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        else if (m_spinner_money.getSelectedItem().toString().length() <= 0)
        {
            L.e(TAG, "m_spinner_money is null!");

            Toast toast = Toast.makeText(mContext, "请选择币种！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        else if (mViewType != 4 && m_edit_money.getText().toString().length() <= 0)
        {
            L.e(TAG, "m_edit_money is null!");

            Toast toast = Toast.makeText(mContext, "请输入价格！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            m_edit_money.requestFocusFromTouch();
        }
        else
        {
            // A password is required only while its row is visible, which prepPasswordCtrls
            // decides from the bank flags.
            View view_table_row_bank_password = findViewById(R.id.table_row_bank_password);
            if (view_table_row_bank_password.getVisibility() == VISIBLE
                && m_edit_bank_password.getText().toString().length() <= 0)
            {
                L.e(TAG, "m_edit_bank_password is null!");

                Toast toast = Toast.makeText(mContext, "请输入密码！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                m_edit_bank_password.requestFocusFromTouch();
            }
            else
            {
                View view_table_row_money_password = findViewById(R.id.table_row_money_password);

                if (view_table_row_money_password.getVisibility() == VISIBLE
                    && m_edit_money_password.getText().toString().length() <= 0)
                {
                    L.e(TAG, "m_edit_money_password is null!");

                    Toast toast = Toast.makeText(mContext, "请输入密码！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    m_edit_money_password.requestFocusFromTouch();
                }
                else
                {
                    ret = true;
                }
            }
        }

        return ret;
    }

    /**
     * Runs once the XML children exist, so all lookups happen here. The order matters: config
     * before anything reads heads or names, listeners before initCtrls binds them, and spinner
     * listeners before initSpinners.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        if (this instanceof SH_TradeTransfer_StocktoBank)
        {
            L.d(TAG, "class---SH_TradeTransfer_StocktoBank");
            mViewType = 3;
        }
        else if (this instanceof SH_TradeTransfer_BanktoStock)
        {
            L.d(TAG, "class---SH_TradeTransfer_BanktoStock");
            mViewType = 2;
        }
        else if (this instanceof SH_TradeTransfer_QueryBank)
        {
            L.d(TAG, "class---SH_TradeTransfer_QueryBank");
            mViewType = 4;
        }
        else if (this instanceof SH_TradeTransfer_QueryTransfer)
        {
            L.d(TAG, "class---SH_TradeTransfer_QueryTransfer");
            mViewType = 5;
        }
        else if (this instanceof SH_TradeTransfer_SFCG_Transfer)
        {
            L.d(TAG, "class---SH_TradeTransfer_SFCG_Transfer");
            mViewType = 6;
        }
        else if (this instanceof SH_TradeTransfer_SFCG_QueryDetail)
        {
            L.d(TAG, "class---SH_TradeTransfer_SFCG_QueryDetail");
            mViewType = 7;
        }

        initConfig();

        initCtrlsListener();
        initCtrls();
        initSFCGCtrls();
        // Only the non-list screens start with a fund query; type 6 also shows the progress
        // dialog, which refreshUI(false) closes when a reply arrives. Types 5 and 7 wait for the
        // query button.
        if (mViewType != 5 && mViewType != 7)
        {
            if (mViewType == 6)
                showProgress();
            SendQueryFundRequest(1);
        }

        initSpinnersListener();
        initSpinners();
    }

    /**
     * Has the application load the tables for _func_id, then keeps references to its heads, names
     * and ids arrays. These are the same array objects mMyApp holds.
     */
    public void initConfig()
    {
        mMyApp.initConfig(_func_id);
        heads = mMyApp.trade_cfg_heads;
        names = mMyApp.trade_cfg_names;
        ids = mMyApp.trade_cfg_ids;
    }
    
    /**
     * Hook called after a list reply is stored in mdbf; empty in this class.
     */
    protected void loadListData()
    {
    }

    
    /**
     * Hook for the screen's main request; callers here pass 1 for a fresh request and 0 for a
     * paging request.
     */
    protected void SendRequest(int type)
    {
    }

    
    /**
     * Hook for the guiji request, called with 1 after confirmation.
     */
    protected void SendGuijiRequest(int type)
    {
    }

    
    /**
     * Sends the fund query and prepares the list for its reply. A set mTradeNotRequestFlag
     * suppresses exactly one call and is then cleared. Type != 0 clears both row lists and
     * restarts paging at 0, while type 0 keeps them. mHandler becomes the reply target, and
     * mSFCG_Flag picks the account query or the plain fund query.
     */
    protected void SendQueryFundRequest(int type)
    {
        if (mMyApp.mTradeNotRequestFlag)
        {
            mMyApp.mTradeNotRequestFlag = false;
            return;
        }

        L.d(TAG, "SendQueryFundRequest");
        
        initConfig();

        if (type != 0)
        {
            mListDetailDatas.clear();
            mListDatas.clear();

            mStartPos = 0;
        }

        // The loading row is switched on only if no request is already marked as loading.
        if (!mLoading)
        {
            mLoading = true;
            mListAdapter.showLoading(true);
        }

        mMyApp.mTradeNet.setMainHandler(mHandler);
        if (mMyApp.mSFCG_Flag)
            mMyApp.mTradeNet.Request_DFCG_QueryBankAccount();
        else
            mMyApp.mTradeNet.Request_QueryMoney(); // 查询资金
    }

    /**
     * Replaces a visible progress dialog with a new cancellable one on the parent activity. A
     * dialog that exists but is hidden is left as is, and nothing new is shown.
     */
    protected void showProgress()
    {
        if (mProgress != null && mProgress.isShowing())
            closeProgress();
        if (mProgress == null)
        {
            mProgress = new Dialog(mMyApp.mSH_TradeTransferActivity.getParent(), R.style.Theme_TransparentDialog);
            mProgress.setContentView(R.layout.progress_dialog);
            mProgress.setCancelable(true);
            mProgress.show();
        }
    }

    /**
     * Cancels and dismisses the dialog, then drops the reference so showProgress can create a new
     * one.
     */
    protected void closeProgress()
    {
        if (mProgress != null)
        {
            mProgress.cancel();
            mProgress.dismiss();
            mProgress = null;
        }
    }

    /**
     * With false, ends the loading state: clears mLoading, closes the progress dialog and hides
     * the adapter's loading row. Either value closes an open detail dialog.
     */
    protected void refreshUI(boolean bRefresh)
    {
        if (!bRefresh)
        {
            if (mLoading)
                mLoading = false;

            closeProgress();
            if (mListAdapter != null)
                mListAdapter.showLoading(false);
        }

        cancelDetailDialog();
    }

    /**
     * Handles a successful reply by msg.arg1, with msg.obj holding an MDBF. The codes fall into
     * three checks (41 or 43; 91; then 92, the list codes or 90) that never share a code, so each
     * reply takes at most one branch. Unknown codes only end loading.
     */
    protected void proc_MSG_UPDATE_DATA(Message msg)
    {
        L.d(TAG, "proc_MSG_UPDATE_DATA");

        refreshUI(false);

        // 41: shows field 35 of the first record as the 流水号; 确定 clears the inputs and re-queries
        // funds with a full refresh.
        if (msg.arg1 == 41)
        {
            mdbf = (MDBF)msg.obj;
            mdbf.GotoFirst();

            String strMsg = new String();
            strMsg = "流水号：" + mdbf.GetFieldValueString(35);

            new AlertDialog.Builder(mMyApp.mSH_TradeTransferActivity.getParent()).setTitle("转账成功")
                .setMessage(strMsg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        m_edit_money.setText("");
                        m_edit_bank_password.setText("");
                        m_edit_money_password.setText("");
                        SendQueryFundRequest(1);
                    }
                })
                .create()
                .show();
        }
        else if (msg.arg1 == 43)
        {
            // 43: clears the inputs, then puts field 40 of the reply into the amount field.
            refreshUI(false);

            m_edit_money.setText("");
            m_edit_bank_password.setText("");
            m_edit_money_password.setText("");

            mdbf = (MDBF)msg.obj;
            String str = mdbf.GetFieldValueString(40);
            m_edit_money.setText(str);

        }

        // 91: shows fields 51 and 52 of the first record as the outgoing and incoming serial
        // numbers and re-queries funds when confirmed.
        if (msg.arg1 == 91)
        {
            mdbf = (MDBF)msg.obj;
            mdbf.GotoFirst();

            String strMsg = new String();
            strMsg = "资金台账间互转成功，转出流水号为：" + mdbf.GetFieldValueString(51);
            strMsg += "  转入流水号为：" + mdbf.GetFieldValueString(52) + "\n";
            strMsg += "可对应到资金流水查询页面查询相关记录！";

            AlertDialog dlg =
                    new AlertDialog.Builder(mMyApp.mSH_TradeTransferActivity.getParent()).setTitle("资金台账间互转")
                        .setMessage(strMsg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                SendQueryFundRequest(1);
                            }
                        })
                        .create();
            dlg.show();
        }
        // 92: shows field 53. When that is empty it builds a message from the account's ZJZH and
        // field 33 as the amount. Confirming re-queries funds.
        if (msg.arg1 == 92)
        {
            mdbf = (MDBF)msg.obj;
            mdbf.GotoFirst();

            String strMsg = new String();
            strMsg = mdbf.GetFieldValueString(53);

            if(strMsg.length() <= 0)
                strMsg = mMyApp.m_AccountInfo.ZJZH + "" + " 人民币 归集成功！\n归集金额：" + mdbf.GetFieldValueString(33);
            AlertDialog dlg =
                new AlertDialog.Builder(mMyApp.mSH_TradeTransferActivity.getParent()).setTitle("资金归集")
                    .setMessage(strMsg)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            SendQueryFundRequest(1);
                        }
                    })
                    .create();
            dlg.show();
        }
        else if (msg.arg1 == 2
            || msg.arg1 == 44
            || msg.arg1 == 93)
        {
            // List replies: the record set is stored, loadListData turns it into rows, and loading
            // is ended again afterwards.
            mdbf = (MDBF)msg.obj;
            loadListData();
            refreshUI(false);
        }
        else if (msg.arg1 == 90)
        {
            // 90 on the SFCG transfer screen also rebuilds both spinners from the current
            // mapBankMoney before loading the rows.
            if (mViewType == 6)
            {
                initSpinnersListener();
                initSpinners();
            }

            mdbf = (MDBF)msg.obj;
            loadListData();
            refreshUI(false);
        }

    }

    /**
     * Ends loading, then acts by arg1: 44 empties the list and shows the adapter's empty state,
     * while 41, 2 and 43 clear both passwords and re-query funds with a full refresh. Non-empty
     * text in msg.obj, which must be a String, is then shown through MsgPrompt.
     */
    protected void proc_MSG_RET_ERROR(Message msg)
    {
        L.e(TAG, "proc_MSG_RET_ERROR msg=" + msg.arg1);

        refreshUI(false);

        if (msg.arg1 == 44)
        {
            mListDetailDatas.clear();
            mListDatas.clear();

            mListAdapter.showNullList();
            mListAdapter.notifyDataSetChanged();
        }
        else if (msg.arg1 == 41
            || msg.arg1 == 2)
        {
            m_edit_bank_password.setText("");
            m_edit_money_password.setText("");

            SendQueryFundRequest(1);
        }
        else if (msg.arg1 == 43)
        {
            m_edit_bank_password.setText("");
            m_edit_money_password.setText("");

            SendQueryFundRequest(1);
        }

        String err = (String)msg.obj;
        if (err.length() > 0)
            MsgPrompt.showMsg(mParent.getParent(), "提示", err);

    }

    /**
     * Acts only while mTradeLoginFlag is set: ends loading and forwards to the transfer activity
     * unless mTabHost.IsInOtherTabNotTrade() returns true or the activity is null.
     */
    protected void proc_MSG_TIMEOUT(Message msg)
    {
        L.d(TAG, "proc_MSG_TIMEOUT");

        if (mMyApp.mTradeLoginFlag)
        {
            refreshUI(false);

            if (!mMyApp.mTabHost.IsInOtherTabNotTrade() && mMyApp.mSH_TradeTransferActivity != null)
                mMyApp.mSH_TradeTransferActivity.proc_MSG_TIMEOUT(msg);
        }
    }

    /**
     * Same gating as the timeout handler, forwarding to the activity's lock handling.
     */
    protected void proc_MSG_LOCK(Message msg)
    {
        L.d(TAG, "proc_MSG_LOCK");
        if (mMyApp.mTradeLoginFlag)
        {
            refreshUI(false);

            if (!mMyApp.mTabHost.IsInOtherTabNotTrade() && mMyApp.mSH_TradeTransferActivity != null)
                mMyApp.mSH_TradeTransferActivity.proc_MSG_LOCK(msg);
        }
    }

    /**
     * Same gating again, forwarding to the activity's disconnect handling.
     */
    protected void proc_MSG_DISCONNECT(Message msg)
    {
        L.d(TAG, "proc_MSG_DISCONNECT");
        if (mMyApp.mTradeLoginFlag)
        {
            refreshUI(false);

            if (!mMyApp.mTabHost.IsInOtherTabNotTrade() && mMyApp.mSH_TradeTransferActivity != null)
                mMyApp.mSH_TradeTransferActivity.proc_MSG_DISCONNECT(msg);
        }
    }

    /**
     * With true, installs a filter that makes typing add nothing and gives deleted text back,
     * since an empty source returns the replaced range. With false, the filter returns null, which
     * accepts edits. Earlier filters are replaced, and a null field is ignored.
     */
    private void lockUnlock(EditText editText, boolean value)
    {
        if (editText != null)
        {
            if (value)
            {
                editText.setFilters(new InputFilter[] {new InputFilter()
                {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                            int dend)
                    {
                        if (source.length() < 1)
                        {
                            return dest.subSequence(dstart, dend);
                        }
                        return "";
                    }

                }});
            }
            else
            {
                editText.setFilters(new InputFilter[] {new InputFilter()
                {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                            int dend)
                    {
                        return null;
                    }

                }});
            }
        }
    }

    public void setParent(SH_TradeTransferActivity parent)
    {
        mParent = parent;
    }

    /**
     * Header text views for up to five columns; proc_EVENT_ScreenChange indexes this with heads,
     * so heads can have at most five entries.
     */
    protected static final int[] headIDs = {R.id.listheader_txt_1, R.id.listheader_txt_2, R.id.listheader_txt_3,
            R.id.listheader_txt_4, R.id.listheader_txt_5};

    /**
     * Splits the screen width evenly over the header columns; 720 pixels over 4 heads gives 180
     * each, and integer division drops any remainder. It also writes each title, so initConfig
     * must have filled heads first.
     */
    public void proc_EVENT_ScreenChange()
    {
        int num = heads.length;
        int width = (mMyApp.mScreenSize.widthPixels / num);
        L.d(TAG, "proc_EVENT_ScreenChange:=========screenwidth=" + mMyApp.mScreenSize.widthPixels 
                + ", width=" + width);

        for (int i = 0; i < num; i++)
        {
            TextView headText = (TextView)findViewById(headIDs[i]);
            headText.setText(heads[i]);

            android.view.ViewGroup.LayoutParams params = headText.getLayoutParams();
            params.width = width;
            headText.setLayoutParams(params);
        }
    }

    /**
     * Closes and forgets the detail dialog only while it is showing; a hidden dialog keeps its
     * reference.
     */
    public void cancelDetailDialog()
    {
        if (mDetailDialog != null && mDetailDialog.isShowing())
        {
            mDetailDialog.cancel();
            mDetailDialog.dismiss();
            mDetailDialog = null;
        }
    }

}
