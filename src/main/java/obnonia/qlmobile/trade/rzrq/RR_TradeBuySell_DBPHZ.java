/*
 * An Android form view for moving shares of one stock in a margin account, in a direction picked
 * from a spinner. It works as a chain of requests. Typing or padding a six-character code starts a
 * code query. Its reply fills the name, market, currency and limit prices, then asks for holdings,
 * and that reply sets the maximum amount and the seek-bar range. Commit checks the input, asks for
 * confirmation and sends the transfer. Its reply shows the order number and resets the form. Every
 * reply arrives through mHandler, which the network layer targets after each setMainHandler call;
 * m_MarketType, m_MoneyType, mTradeTypeValue and the maximum-amount text carry state between
 * steps.
 */
package obnonia.qlmobile.trade.rzrq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_Base;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_StockBoard;
import obnonia.qlmobile.ui.MsgPrompt;

/**
 * Relies on members it inherits from SH_TradeBuySell_Base, such as mMyApp, mContext, mLoading,
 * showProgress, refreshUI, the m_dlg_ dialogs and the proc_MSG_ error handlers.
 */
public class RR_TradeBuySell_DBPHZ extends SH_TradeBuySell_Base {

    public static final String TAG = "RR_TradeBuySell_DBPHZ";
    /**
     * Direction values are the spinner position plus one. The normal value leads to the
     * credit-holding query; any other value leads to the ordinary holding query.
     */
    public static final int TRADE_TYPE_NORMAL = 1;
    public static final int TRADE_TYPE_SPECIAL = 2;

    public static final int MAX_STOCK_CODE_LENGTH = 6;//规定最大股票代码长度
    /**
     * The seek bar counts in these units, so a progress of 3 means 300 shares.
     */
    public static final int BUYSELL_AMOUNT_UNIT = 100;//要求输入数量为100的倍数

    /**
     * Also sent as the last argument of the transfer request. The confirmation dialog subtracts
     * one from it to index the direction label array.
     */
    public int mTradeTypeValue = TRADE_TYPE_NORMAL;//划转方向：下拉框选中项+1
    /**
     * Replaced by field 7 of the stock-code reply. It picks the shareholder account for the dialog
     * and the request, and it is sent as the market argument of the queries.
     */
    public int m_MarketType = 1;
    /**
     * Replaced by field 6 of the stock-code reply and passed as the currency argument of the
     * credit-holding query.
     */
    public int m_MoneyType = 0;

    public double m_price_diff_num = 0.01;//修改委托价格step
    /**
     * Step added or taken away by the amount plus and minus buttons.
     */
    public int m_amount_change_num = 100;//修改委托数量step

    public Map<Integer, String> mListDetailData = new HashMap<Integer, String>();
    public Map<Integer, String> mListExtendData = new HashMap<Integer, String>();

    /**
     * The limit prices are parsed from fields 29 and 30 of the stock-code reply. validatePrice
     * only checks a limit that is above zero, so 0.0 means no limit is known.
     */
    public Double m_price_up = 0.0;
    public Double m_price_down = 0.0;
    int m_price_dotLen = 0;//价格小数点后数字个数

    /**
     * Its width is set to about a third of the screen in proc_EVENT_ScreenChange, and it is
     * refreshed from the stock-code reply.
     */
    SH_TradeBuySell_StockBoard mStockBoard;//右侧显示每笔成交容器

    public TextView m_txt_account;//股东账号
    public EditText m_edit_code;//股票代码
    public TextView m_txt_name;//股票名称

    public TextView m_txt_trade_1;//卖一
    public TextView m_txt_trade_1_num;
    public TextView m_txt_trade_2;//卖二
    public TextView m_txt_trade_2_num;

    public TextView m_txt_trade_price;//委托价格
    public Button m_button_trade_price_minus;
    public Button m_button_trade_price_plus;
    public EditText m_edit_trade_price;

    public TextView m_txt_trade_amount;//委托数量
    public Button m_button_trade_amount_minus;
    public Button m_button_trade_amount_plus;
    public EditText m_edit_trade_amount;

    public TextView m_txt_amount_min;
    public TextView m_txt_amount_max;
    public SeekBar m_seek;
    public Button m_button_amount_lv1;
    public Button m_button_amount_lv2;
    public Button m_button_amount_lv3;
    public Button m_button_amount_lv4;
    /**
     * Remembers the quick-amount button pressed last, so its highlight can be cleared when another
     * one is pressed.
     */
    public Button m_button_amount_lv_last;

    public TextView m_txt_usable_num;//可用数量

    public Spinner m_spinner_trade_type;//划转方向

    public Button m_button_commit;//委托确认
    public Button m_button_reset;//委托重置

    public Button m_btn_Back;
    public Button m_btn_Test;

    public View.OnClickListener mBtnBackListener;
    public View.OnClickListener mBtnTestListener;
    public SeekBar.OnSeekBarChangeListener m_OnSeekBarChangeListener;
    public View.OnClickListener m_button_amount_lv_Listener;
    public View.OnClickListener m_button_commit_Listener;
    public View.OnClickListener m_button_reset_Listener;
    public View.OnClickListener m_button_trade_amount_minus_Listener;
    public View.OnClickListener m_button_trade_amount_plus_Listener;
    public View.OnClickListener m_button_trade_price_minus_Listener;
    public View.OnClickListener m_button_trade_price_plus_Listener;
    public TextWatcher m_edit_code_watcher;
    public TextWatcher m_edit_trade_amount_watcher;
    public TextWatcher m_edit_trade_price_watcher;
    public AdapterView.OnItemSelectedListener m_spinner_trade_type_Listener;

    /**
     * Callback told the new direction value, which is the spinner position plus one, each time the
     * spinner selection changes.
     */
    public static interface OnTypeValueChangedListener
    {
        public void OnTypeValueChanged(int iTypeValue);
    }

    /**
     * Called without a null check in onItemSelected, so it has to be set through
     * setOnTypeValueChangedListener before any spinner selection event fires.
     */
    private OnTypeValueChangedListener onTypeValueChangedListener;

    private Timer mTimer_QueryMaxNum;

    public RR_TradeBuySell_DBPHZ(Context context) {
        super(context);
    }

    public RR_TradeBuySell_DBPHZ(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility)
    {// 这个方法在界面显示或隐藏时会被调用
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onFinishInflate() {// 初始化所有控件
        super.onFinishInflate();
        L.d(TAG, "onFinishInflate");

        initCtrlsListener();
        initCtrls();
    }

    protected void initCtrls() {
        // Each group is bound only while its fields are null, so a second call neither looks up
        // views again nor adds the same watcher twice.
        if (m_txt_account == null)//股东账号
        {
            m_txt_account = (TextView) findViewById(R.id.txt_account);

            //显示默认股东账号
            String str = mMyApp.m_AccountInfo.getAccount(1);
            // An empty account string leaves the view's text as it came from the layout.
            if (str.length() > 0) {
                m_txt_account.setText(str);
            }
        }
        if (m_edit_code == null && m_txt_name == null)//代码+名称
        {
            m_edit_code = (EditText) findViewById(R.id.edit_code);
            m_edit_code.addTextChangedListener(m_edit_code_watcher);
            // The key listener pads short codes on Enter; the watcher added above then sees six
            // characters and starts the query.
            m_edit_code.setOnKeyListener(m_CodeListener);

            m_txt_name = (TextView) findViewById(R.id.txt_name);
        }
        if (m_txt_trade_1 == null && m_txt_trade_1_num == null && m_txt_trade_2 == null && m_txt_trade_2_num == null)//卖一
        {
            m_txt_trade_1 = (TextView) findViewById(R.id.txt_trade_1);
            m_txt_trade_1_num = (TextView) findViewById(R.id.txt_trade_1_num);

            m_txt_trade_2 = (TextView) findViewById(R.id.txt_trade_2);
            m_txt_trade_2_num = (TextView) findViewById(R.id.txt_trade_2_num);
        }
        if (m_txt_trade_price == null && m_button_trade_price_minus == null && m_edit_trade_price == null && m_button_trade_price_plus == null)//委托价格
        {
            m_txt_trade_price = (TextView) findViewById(R.id.txt_trade_price);

            m_button_trade_price_minus = (Button) findViewById(R.id.button_trade_price_minus);
            m_edit_trade_price = (EditText) findViewById(R.id.edit_trade_price);
            m_button_trade_price_plus = (Button) findViewById(R.id.button_trade_price_plus);
        }
        if (m_txt_trade_amount == null && m_button_trade_amount_minus == null && m_edit_trade_amount == null && m_button_trade_amount_plus == null)//委托数量
        {
            m_txt_trade_amount = (TextView) findViewById(R.id.txt_trade_amount);

            m_button_trade_amount_minus = (Button) findViewById(R.id.button_trade_amount_minus);
            m_button_trade_amount_minus.setOnClickListener(m_button_trade_amount_minus_Listener);
            m_edit_trade_amount = (EditText) findViewById(R.id.edit_trade_amount);
            m_edit_trade_amount.addTextChangedListener(m_edit_trade_amount_watcher);
            m_button_trade_amount_plus = (Button) findViewById(R.id.button_trade_amount_plus);
            m_button_trade_amount_plus.setOnClickListener(m_button_trade_amount_plus_Listener);
        }
        if (m_txt_amount_min == null && m_txt_amount_max == null && m_seek == null)//滚动条
        {
            m_txt_amount_min = (TextView) findViewById(R.id.txt_amount_min);
            m_txt_amount_max = (TextView) findViewById(R.id.txt_amount_max);
            m_seek = (SeekBar) findViewById(R.id.seek);

            // The range stays at zero until a holdings reply sets the real maximum.
            m_seek.setMax(0);
            m_seek.setProgress(0);
            m_seek.setOnSeekBarChangeListener(m_OnSeekBarChangeListener);

            m_button_amount_lv1 = (Button) findViewById(R.id.button_amount_lv1);
            m_button_amount_lv2 = (Button) findViewById(R.id.button_amount_lv2);
            m_button_amount_lv3 = (Button) findViewById(R.id.button_amount_lv3);
            m_button_amount_lv4 = (Button) findViewById(R.id.button_amount_lv4);
            m_button_amount_lv1.setOnClickListener(m_button_amount_lv_Listener);
            m_button_amount_lv2.setOnClickListener(m_button_amount_lv_Listener);
            m_button_amount_lv3.setOnClickListener(m_button_amount_lv_Listener);
            m_button_amount_lv4.setOnClickListener(m_button_amount_lv_Listener);
        }
        if (m_spinner_trade_type == null)//委托方向
        {
            m_spinner_trade_type = (Spinner) findViewById(R.id.spinner_trade_type);

            // The order of the entries in this array fixes the direction values, since each value
            // is the position plus one.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, R.array.rr_trade_dbphz_direct, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            m_spinner_trade_type.setAdapter(adapter);
            m_spinner_trade_type.setOnItemSelectedListener(m_spinner_trade_type_Listener);
            // If this selection fires the listener while the code field is still empty, both
            // holding queries log an error and send nothing.
            m_spinner_trade_type.setSelection(0);
        }
        if (m_button_commit == null && m_button_reset == null)//委托确认
        {
            m_button_commit = (Button) findViewById(R.id.button_commit);
            m_button_commit.setOnClickListener(m_button_commit_Listener);

            m_button_reset = (Button) findViewById(R.id.button_reset);
            m_button_reset.setOnClickListener(m_button_reset_Listener);
        }
    }

    protected void initCtrlsListener() {
        m_spinner_trade_type_Listener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 gives 1, the normal type, which sends the credit-holding query;
                // position 1 gives 2, which sends the ordinary holding query. Either query goes
                // out only if a code has been entered.
                mTradeTypeValue = position + 1;
                L.d(TAG, "mTradeTypeValue = " + mTradeTypeValue + ", " + position);
                if (mTradeTypeValue == TRADE_TYPE_NORMAL) {
                    SendXinyongHoldStockRequest();
                } else {
                    SendHoldStockRequest();
                }
                onTypeValueChangedListener.OnTypeValueChanged(mTradeTypeValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        m_OnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires when progress is set in code, so the quick buttons and holdings
                // replies update the amount field through here. A progress of 4 writes "400".
                m_edit_trade_amount.setText(String.valueOf(progress * BUYSELL_AMOUNT_UNIT));
            }
        };
        m_button_amount_lv_Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num;
                try {
                    // The maximum text may hold a decimal such as "1500.00"; parseInt then throws
                    // and the double parse gives 1500.
                    num = Integer.parseInt(m_txt_amount_max.getText().toString());
                } catch (Exception e) {
                    num = (int) Double.parseDouble(m_txt_amount_max.getText()
                            .toString());
                }

                // A maximum of zero, which is the state before any holdings reply, only resets the
                // seek bar and leaves the highlight as it is.
                if (num <= 0) {
                    L.e(TAG, "button_amount_lv_Listener->num<0!");
                    m_seek.setProgress(0);
                } else {
                    int ret = 0;
                    if (v == m_button_amount_lv1) {
                        // The quarter, half and three-quarter shares are rounded up to the next
                        // 100. With a maximum of 1500, a quarter is 375, which becomes 400, and
                        // three quarters is 1125, which becomes 1200.
                        ret = num / 4;
                        if (ret % 100 > 0) {
                            ret = (ret / 100 + 1) * 100;
                        }
                    } else if (v == m_button_amount_lv2) {
                        ret = num / 2;
                        if (ret % 100 > 0) {
                            ret = (ret / 100 + 1) * 100;
                        }
                    } else if (v == m_button_amount_lv3) {
                        ret = num * 3 / 4;
                        if (ret % 100 > 0) {
                            ret = (ret / 100 + 1) * 100;
                        }
                    } else if (v == m_button_amount_lv4) {
                        // The full button uses the maximum unrounded. The division by 100 below
                        // then floors it, so 1550 gives a progress of 15, which is 1500 shares.
                        ret = num;
                    }
                    L.d(TAG, "num = " + num + ", ret = " + ret);
                    // Clears the previous highlight before marking the pressed button, so only one
                    // quick button looks selected.
                    if (m_button_amount_lv_last != null) {
                        m_button_amount_lv_last.setBackgroundResource(R.drawable.sh_trade_check_n);
                    }
                    v.setBackgroundResource(R.drawable.sh_trade_check_d);
                    m_button_amount_lv_last = (Button) v;
                    // The amount field is filled by the seek listener, not written here.
                    m_seek.setProgress(ret / 100);
                }
            }
        };

        m_button_trade_amount_minus_Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = m_edit_trade_amount.getText().toString();

                // An empty amount field is left as it is.
                if (str.length() > 0) {
                    int value;
                    try {
                        value = Integer.parseInt(str);
                    } catch (Exception e) {
                        value = (int) Double.parseDouble(str);
                    }

                    if (value < 0) {
                        m_edit_trade_amount.setText("0");
                    } else {
                        // Never goes below zero. With a step of 100, an amount of 50 becomes 0 and
                        // 250 becomes 150.
                        value = value - m_amount_change_num;
                        if (value < 0)
                            value = 0;
                        m_edit_trade_amount.setText(String.valueOf(value));
                    }
                }
            }
        };

        m_button_trade_amount_plus_Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = m_edit_trade_amount.getText().toString();

                if (str.length() > 0) {
                    int value;
                    int maxValue;
                    try {
                        value = Integer.parseInt(str);
                        maxValue = Integer.parseInt(m_txt_amount_max.getText().toString());
                    } catch (Exception e) {
                        value = (int) Double.parseDouble(str);
                        maxValue = (int) Double.parseDouble(m_txt_amount_max.getText().toString());
                    }
                    // Adds the step without comparing against the maximum, so 200 becomes 300
                    // whatever the maximum shows.
                    value = value + m_amount_change_num;
                    m_edit_trade_amount.setText(String.valueOf(value));
                }
            }
        };

        m_button_commit_Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the code length and a positive whole amount are checked before the dialog
                // is shown; nothing is sent until the user confirms.
                if (validateInput()) {
                    String strMsg = new String();

                    //1、资金账号
                    strMsg += "资金帐号：" + mMyApp.m_AccountInfo.ZJZH + "\n";
                    //2、股东账号(显示对应市场的第一个A股账号)
                    strMsg += "股东帐号：" + mMyApp.m_AccountInfo.getAccount(m_MarketType) + "\n";
                    //3、证券代码(证券名称)
                    strMsg += "证券代码：" + m_edit_code.getText().toString() + " (" + m_txt_name.getText().toString() + ")" + "\n";

                    String[] items = getResources().getStringArray(R.array.rr_trade_dbphz_direct);
                    // Subtracting one reverses the position-plus-one mapping, so type 1 shows the
                    // first array entry.
                    strMsg += "划转方向：" + items[mTradeTypeValue - 1] + "\n";
                    strMsg += "过户数量：" + m_edit_trade_amount.getText().toString() + " 股" + "\n";

                    strMsg += "\n" + "您确认要委托吗？";

                    // The dialog uses the app's tab host as its context. Confirming sends the
                    // transfer through sendRequest(0), and cancelling just closes the dialog.
                    m_dlg_5 = new AlertDialog.Builder(mMyApp.mTabHost)
                            .setTitle("委托确认")
                            .setMessage(strMsg)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    sendRequest(0);

                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                            .create();
                    m_dlg_5.show();
                }
            }
        };

        m_button_reset_Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCtrls();
            }
        };

        // Keeps the code field to six characters and starts the stock query when the sixth
        // character is typed. bef_count holds the length before each edit.
        m_edit_code_watcher = new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;
            private CharSequence temp;
            private int bef_count = 0;
            private int chg_count = 0;

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = m_edit_code.getSelectionStart();
                selectionEnd = m_edit_code.getSelectionEnd();

                // temp is the sequence given to beforeTextChanged, and its length is read here
                // after the edit. A seventh character typed into a full six-character field is
                // removed by deleting the character just before the cursor, for example range 6 to
                // 7 when typing at the end.
                if (temp.length() > MAX_STOCK_CODE_LENGTH && bef_count == MAX_STOCK_CODE_LENGTH) {//限制代码在6位内
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart - 1;
                    // Setting the trimmed text runs the watcher again with six characters, which
                    // neither trims nor re-queries, and then the cursor goes back to where the
                    // extra character was.
                    m_edit_code.setText(s);
                    m_edit_code.setSelection(tempSelection);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

                bef_count = s.length();
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                L.d("TAG", "[TextWatcher][onTextChanged]1 bef_count = " +
                        bef_count + ", before=" + before);

                // A query starts only when the length goes from under six to exactly six. For
                // example, "60000" plus one digit queries, and deleting one digit and typing it
                // again queries again.
                if (bef_count < MAX_STOCK_CODE_LENGTH) {//视为用户输入
                    chg_count = s.length();
                    if (chg_count == MAX_STOCK_CODE_LENGTH) {//触发自动请求
                        String str = s.toString();
                        autoRequestStock(str);
                    }
                }
            }
        };

        //委托数量
        m_edit_trade_amount_watcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                // Only logs; limits on the amount are enforced in validateInput and by the seek
                // range.
                L.d("amount", "[TextWatcher][onTextChanged]" + s);
            }
        };

    }

    /**
     * Left empty here; every query branch of mHandler calls it after the reply is shown.
     */
    public void enableCtrls() {
    }

    public void disableCtrls() {
    }

    public void enableCtrlsFromOtherPage() {
    }

    /**
     * The code is cleared before the spinner is reset. If the selection changes, the listener then
     * finds an empty code and its holding query sends nothing.
     */
    public void resetCtrls() {
        m_edit_trade_amount.setText("0");

        m_edit_code.setText("");
        m_txt_name.setText("");

        m_txt_amount_min.setText("0");
        m_txt_amount_max.setText("0");
        m_seek.setProgress(0);

        if (m_spinner_trade_type != null) {
            m_spinner_trade_type.setSelection(0);
        }

        if (mStockBoard != null) {
            mStockBoard.resetCtrls();
        }
    }

    //	自动查询委托代码
    protected void autoRequestStock(String str) {
        // An empty code is only logged, and no progress is shown.
        if (str.length() <= 0) {
            L.e("TAG", "autoRequestStock");
        } else {
            L.d("TAG", "autoRequestStock code=" + str);

            // Marks loading and shows progress. The reply is delivered to mHandler, where the
            // branch for arg1 20 calls refreshUI(false).
            mLoading = true;
            showProgress();

            mMyApp.mTradeNet.setMainHandler(mHandler);
            mMyApp.mTradeNet.Request_QueryStock(str, 0);
        }
    }

    /**
     * Builds the transfer from the account for the current market, the code and the amount text as
     * entered. The unused fields go as empty strings, and the direction value is the last
     * argument. mHandler handles the reply under arg1 135.
     */
    protected void sendRequest(int iID) {
        L.d("RR_TradeBuySell_DBPHZ", "SendRequest");
        String gdzh = mMyApp.m_AccountInfo.getAccount(m_MarketType);
        int market = m_MarketType;
        String zqdm = m_edit_code.getText().toString();
        String ghsl = m_edit_trade_amount.getText().toString();

        mLoading = true;
        showProgress();
        mMyApp.mTradeNet.setMainHandler(mHandler);
        //gdzh, zqdm, market, yhzh, yhmm, bz, wtjg, zjfs, wtfs, ghsl, iCMD,mTradeTypeValue
        mMyApp.mTradeNet.Request_RZRQ_DBPHZ(gdzh, zqdm, market, "", "", "", "", "", "", ghsl, 0,mTradeTypeValue);
    }

    //查询持股
    public void SendHoldStockRequest() {
        L.d(TAG, "SendHoldStockRequest");

        String zqdm = m_edit_code.getText().toString();

        // An empty code sends nothing, which happens when the spinner changes before any code is
        // entered.
        if (zqdm != null && zqdm.length() > 0) {
            int market = m_MarketType;
            mMyApp.mTradeNet.setMainHandler(mHandler);
            mMyApp.mTradeNet.Request_QueryHoldStock(zqdm, market);
        } else {
            L.e(TAG, "SendHoldStockRequest--->zqdm==null!");
        }
    }

    // 信用持股情况查询
    public void SendXinyongHoldStockRequest() {
        L.d(TAG, "SendXinyongHoldStockRequest");

        String zqdm = m_edit_code.getText().toString();

        // Uses the market and currency taken from the last stock-code reply, so their defaults are
        // sent if no code reply has come yet.
        if (zqdm != null && zqdm.length() > 0) {
            int market = m_MarketType;
            int bz = m_MoneyType;

            mMyApp.mTradeNet.setMainHandler(mHandler);
            mMyApp.mTradeNet.Request_RZRQ_Query_XinYongHold_138(zqdm, market, bz, 0, 10);
        } else {
            L.e(TAG, "SendXinyongHoldStockRequest--->zqdm==null!");
        }
    }

    /**
     * Only the first call looks up, wires and shows the button; later calls do nothing.
     */
    public void showBtnBack() {
        if (m_btn_Back == null) {
            m_btn_Back = (Button) findViewById(R.id.button_back);
            m_btn_Back.setOnClickListener(mBtnBackListener);
            m_btn_Back.setVisibility(View.VISIBLE);
        }
    }

    //数据合法性验证
    protected boolean validateInput() {
        String zqdm = m_edit_code.getText().toString();
        // Codes shorter than five characters are rejected, while the automatic query needs exactly
        // six.
        if (zqdm.length() < 5) {
            L.e("RR_TradeBuySell_DBPHZ", "SendRequest->zqdm<5");
            CustomToast.show(mContext, "证券代码不正确！");
            return false;
        }

        String wtsl = m_edit_trade_amount.getText().toString();
        int iAmount = 0;
        // A non-integer amount such as "100.5" counts as 0 and is rejected together with empty and
        // zero amounts.
        try {
            iAmount = Integer.parseInt(wtsl);
        } catch (NumberFormatException e) {
            iAmount = 0;
        }
        if (wtsl.length() <= 0 || iAmount <= 0) {
            L.e("RR_TradeBuySell_DBPHZ", "SendRequest->wtsl<=0");
            CustomToast.show(mContext, "数量不正确！");
            return false;
        }

        return true;
    }

    //委托价格合法性检查
    protected void validatePrice(String str) {
        // Empty input and "0" both count as no input, so no warning is shown.
        if (str == null || str.length() <= 0) {//无用户输入
            return;
        } else if (str.compareToIgnoreCase("0") == 0) {//无用户输入
            return;
        }

        boolean show = false;
        Toast toast = null;

        // A price above a known upper limit gets one toast, and a price below a known lower limit
        // gets the other. With an upper limit of 10.50, a price of 11 warns, but no limit is
        // checked while it is 0.
        double dprice = Double.parseDouble(str);
        if (dprice > m_price_up && m_price_up > 0 && dprice > 0) { // 委托价格不能超过涨停价

            CustomToast.show(mContext, "委托价格已超过涨停价");
        } else if (dprice < m_price_down && m_price_down > 0 && dprice > 0) { // 委托价格不能低于跌停价

            CustomToast.show(mContext, "委托价格已低于跌停价");
        }

        if (show == true) {
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    //委托数量合法性检查
    protected void validateAmount(String str) {
        if (str == null || str.length() <= 0) {//无用户输入
            return;
        }

        // Both texts must be whole numbers. An amount over the maximum only shows a toast and is
        // not changed.
        int amount = Integer.parseInt(str);
        int max = Integer.parseInt(m_txt_amount_max.getText().toString());
        if (amount > max) {
            CustomToast.show(mContext, "下单数量已超过最大值");
        }
    }

    /**
     * 右侧显示每笔成交容器
     */
    public void setStockBoard(SH_TradeBuySell_StockBoard view) {
        // A null view is logged but still stored and laid out.
        if (view == null) {
            L.e(TAG, "StockBoard==null!");
        }
        mStockBoard = view;
        proc_EVENT_ScreenChange();
    }

    /**
     * 手机横竖屏翻转
     */
    protected void proc_EVENT_ScreenChange() {
        //右侧
        int new_width = (mMyApp.mScreenSize.widthPixels / 3);

        L.d(TAG, new StringBuilder("proc_EVENT_ScreenChange: ").
                append("width = ").append(new_width).toString());

        ViewGroup.LayoutParams lp = mStockBoard.getLayoutParams();
        lp.width = new_width + 10;
        mStockBoard.setLayoutParams(lp);

        int w = mMyApp.mScreenSize.widthPixels;
        new_width = w - lp.width;

        View v = findViewById(R.id.Page_Ctrl);
        lp = v.getLayoutParams();
        lp.width = new_width;
        v.setLayoutParams(lp);
    }

    public void setOnTypeValueChangedListener(OnTypeValueChangedListener l) {
        onTypeValueChangedListener = l;
    }

    /**
     * Network replies: what 200 is a success, with arg1 naming the request type; 201 is an error
     * message in obj; 202 to 204 go to the inherited lock, timeout and disconnect handlers.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                {
                    if (msg.arg1 == 10) {//查询持股情况
                        refreshUI(false);
                        enableCtrls();

                        //获取数据总条数
                        MDBF pack = (MDBF) msg.obj;
                        // Scans every record for the one whose field 8 equals the code now in the
                        // field, and uses its integer field 22 as the maximum. For 1550 the seek
                        // max is 15.
                        int max = pack.GetRecNum();

                        String code = m_edit_code.getText().toString();
                        for (int i = 0; i < max; i++) {
                            pack.Goto(i);
                            String str = pack.GetFieldValueString(8);
                            if (str.equals(code)) {
                                int num = pack.GetFieldValueINT(22);

                                m_txt_amount_min.setText("0");
                                m_txt_amount_max.setText(String.valueOf(num));
                                m_seek.setMax(num / BUYSELL_AMOUNT_UNIT);
                                m_seek.setProgress(0);
                                L.d(TAG, "seek max = " + num + ", internal = " + m_amount_change_num);

                                // Returns at the first match, so any later records for the same
                                // code are ignored.
                                return;
                            }
                        }

                        // No matching record means nothing can be moved, so the range goes back to
                        // zero.
                        m_txt_amount_min.setText("0");
                        m_txt_amount_max.setText("0");
                        m_seek.setMax(0);
                        m_seek.setProgress(0);
                    } else if (msg.arg1 == 138) {//信用持股查询
                        refreshUI(false);
                        enableCtrls();

                        MDBF pack = (MDBF) msg.obj;
                        //显示查询结果
                        int max = pack.GetRecNum();
                        String code = m_edit_code.getText().toString();
                        for (int i = 0; i < max; i++) {
                            pack.Goto(i);
                            String str = pack.GetFieldValueString(8);
                            if (str.equals(code)) {
                                // Field 22 is read as text and shown as given; it is converted to
                                // a number only for the seek range. For example, "1550.00" fails
                                // parseInt, parses as 1550, and gives a max of 15.
                                str = pack.GetFieldValueString(22);
                                //修改它显示内容
                                m_txt_amount_min.setText("0");
                                m_txt_amount_max.setText(str != null && str.length() > 0 ? str : "0");

                                int num = 0;
                                try {
                                    num = Integer.parseInt(str);
                                } catch (Exception e) {
                                    num = (str != null && str.length() > 0) ? (int) Double.parseDouble(str) : 0;
                                }
                                m_seek.setMax(num / BUYSELL_AMOUNT_UNIT); //拖动下单数量1/100为单位
                                m_seek.setProgress(0);
                                L.d(TAG, "seek max = " + num + ", internal = " + m_amount_change_num);

                                return;
                            }
                        }
                        //有记录找不到
                        m_txt_amount_min.setText("0");
                        m_txt_amount_max.setText("0");
                        m_seek.setMax(0);
                        m_seek.setProgress(0);
                    } else if (msg.arg1 == 26) {

                        refreshUI(false);
                        enableCtrls();

                        MDBF pack = (MDBF) msg.obj;
                        pack.GotoFirst();

                        // This branch does not search; it takes field 23 of the first record as
                        // the maximum.
                        int num = pack.GetFieldValueINT(23);

                        m_txt_amount_min.setText("0");
                        m_txt_amount_max.setText(String.valueOf(num));
                        m_seek.setMax(num / BUYSELL_AMOUNT_UNIT);
                        m_seek.setProgress(0);
                        L.d(TAG, "seek max = " + num + ", internal = " + m_amount_change_num);
                    } else if (msg.arg1 == 20) { // 证券代码查询
                        refreshUI(false);
                        enableCtrls();
                        MDBF pack = (MDBF) msg.obj;
                        pack.GotoFirst();

                        String stockname = pack.GetFieldValueString(9);
                        m_txt_name.setText(stockname);

                        // Market and currency are kept for the holdings query below and for the
                        // transfer request.
                        m_MarketType = pack.GetFieldValueINT(7);
                        m_MoneyType = pack.GetFieldValueINT(6);

                        //默认显示对应市场的第一个A股账号
                        String acc = mMyApp.m_AccountInfo.getAccount(m_MarketType);
                        if (acc.length() > 0) {
                            m_txt_account.setText(acc);
                        }

                        // 涨停价格
                        stockname = pack.GetFieldValueString(29);
                        // The limit prices feed validatePrice; an unparsable field leaves whatever
                        // StringToDouble returns.
                        m_price_up = STD.StringToDouble(stockname);

                        // 跌停价格
                        stockname = pack.GetFieldValueString(30);
                        m_price_down = STD.StringToDouble(stockname);

                        if (mStockBoard != null) {
                            mStockBoard.updateCtrls(pack);
                        }
                        // Chains straight into the holdings query that matches the current
                        // direction, so a code lookup always ends with the maximum amount being
                        // refreshed.
                        if(mTradeTypeValue==TRADE_TYPE_NORMAL)
                            //查询信用持股情况
                            SendXinyongHoldStockRequest();
                        else
                            SendHoldStockRequest();
                    }
                    // 135划转
                    if (msg.arg1 == 135) {
                        refreshUI(false);
                        MDBF pack = (MDBF) msg.obj;
                        pack.GotoFirst();

                        // Field 10 of the first record is shown as the order number. The form is
                        // then cleared, and the stock list, if one is attached, is asked to
                        // reload.
                        String OrderId = pack.GetFieldValueString(10);
                        String strText = "委托编号：\n" + OrderId;
                        m_dlg_1 = new AlertDialog
                                .Builder(mMyApp.mTabHost)
                                .setTitle("划转成功")
                                .setMessage(strText)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                }).create();
                        m_dlg_1.show();

                        //清空数据
                        resetCtrls();

                        if (m_TradeStockList_base != null) {
                            m_TradeStockList_base.SendStockRequest(1);
                        }
                    }
                }
				break;

                case 201:
                    proc_MSG_RET_ERROR(msg);

                    // obj is cast to String. Only this exact error text sets the app flag
                    // mTradePasswordFirstPopup.
                    if (((String) msg.obj).compareTo("委托密码有误") == 0) {
                        L.d(TAG, " PasswordFirstPopup = true");
                        mMyApp.mTradePasswordFirstPopup = true;
                    }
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
            // Passes every message on to Handler's own handling after the switch.
            super.handleMessage(msg);
        }
    };

    //行情协议返回
    Handler mHqHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (mMyApp.mTradeStockList.size() < 1) {
                        refreshUI(false);
                        enableCtrls();

                        MsgPrompt.showMsg(mContext, "提示", "代码不存在！");
                    } else {
                        tagLocalStockData data = null;
                        for (int i = 0; i < mMyApp.mTradeStockList.size(); i++) {
                            data = mMyApp.mTradeStockList.get(i);

                            // Returns without updating only when the list holds a single entry and
                            // that entry is an index. With several entries, the last one is used
                            // whatever its type.
                            if (data.IsIndex() == true && mMyApp.mTradeStockList.size() == 1) {
                                return;
                            }
                        }

                        m_txt_name.setText(data.name_w);
                        m_txt_name.setTextColor(Color.rgb(0, 73, 164));
                        L.d(TAG, "Hq   stockname = " + data.name_w);

                        mStockBoard.updateCtrls(data);
                    }
                    break;

                case 102:
                    proc_MSG_RET_ERROR(msg);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * On Enter, a code of one to five digits is padded with leading zeros, so "1" becomes
     * "000001". The event is consumed only in that case.
     */
    View.OnKeyListener m_CodeListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean ret = false;

            if (keyCode == KeyEvent.KEYCODE_ENTER) {// 如果是回车键
                String str = m_edit_code.getText().toString();
                L.d(TAG, "OnKeyListener 1, code = enter, str = " + str);

                // Codes of six or more characters and empty fields pass through unchanged, and the
                // event is not consumed. parseInt expects digits only.
                if (str.length() < 6 && str.length() > 0) {
                    int val = Integer.parseInt(str);
                    String.valueOf(val);
                    DecimalFormat decimalFormat = new DecimalFormat("000000");
                    str = decimalFormat.format(val);

                    // Setting six characters lets the code watcher see the length go from under
                    // six to six, and that starts the stock query.
                    m_edit_code.setText(str);

                    L.d(TAG, "OnKeyListener 2, code = enter, str = " + str);

                    ret = true;
                }
            }

            return ret;
        }

    };

    /**
     * Used when another page passes in an account and code. It fills them in, zeroes the amount
     * and its range, and queries the code.
     */
    @Override
    public void initStock(String gdzh, String zqdm) {
        m_txt_account.setText(gdzh);
        // If the new code has six characters and the old one had fewer, the code watcher starts a
        // query here too, before the explicit call at the end.
        m_edit_code.setText(zqdm);
        m_edit_code.clearFocus();
        zqdm.length();

        m_edit_trade_amount.setText("0");
        m_txt_amount_min.setText("0");
        m_txt_amount_max.setText("0");
        m_seek.setMax(0);
        m_seek.setProgress(0);

        enableCtrlsFromOtherPage();

        autoRequestStock(zqdm);
    }
}
