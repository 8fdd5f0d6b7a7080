/*
 * Builds an IPO subscription panel with two tabs: tab 0 is an entry form with a purchase-plan list
 * and a rate list, and tab 1 is a table of earlier subscription records with cancel and modify
 * buttons. Every server call goes through mTradeNet after mHandler is installed as its main
 * handler. Replies come back as Message objects, and proc_MSG_UPDATE_DATA picks the branch by
 * arg1. Picking an IPO row starts a chain: 161, then the money query (arg1 2), then 163, then 164.
 * Each reply fills one part of the form. The app's current IPO, the cloned lists, the selected
 * record curIPOSGJL and the action flag are shared state between the click handlers and the reply
 * handlers.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.model.FieldStyle;
import obnonia.qlmobile.model.IPO;
import obnonia.qlmobile.model.IPOGMFA;
import obnonia.qlmobile.model.IPORZLL;
import obnonia.qlmobile.model.IPOSGJL;
import obnonia.qlmobile.model.IPOSGLB;
import obnonia.qlmobile.model.Stock;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.trade.data.HK_Trade_Request;
import obnonia.qlmobile.ui.MsgPrompt;
import obnonia.qlmobile.view.DatePickerDialog;
import obnonia.qlmobile.view.IPOAlertDialog;
import obnonia.qlmobile.view.IPODialog;
import obnonia.qlmobile.view.SimpleHVListView;
import obnonia.qlmobile.view.SimpleHVListView_SGJL;

/**
 * A Handler built with no arguments is bound to the looper of the thread that constructs this
 * view, so all replies, and the field changes they make, run on that thread.
 */
public class Layout_HK_IPO_Cancel extends LinearLayout {
    public static final String TAG = Layout_HK_IPO_Cancel.class.getSimpleName();

    /**
     * textSize and align are applied to every cell FieldStyle in both tables.
     */
    private static final int textSize = 16;
    private static final int align = Gravity.CENTER;

    private static final int SPEED = 50;
    /**
     * AsynMove uses this as the margin clamp and as the total distance it travels.
     */
    private int MAX_WIDTH = 350;
    public static final int VIEW_IPO_ERROR = -1;
    public static final int VIEW_IPO_SG = 0;
    public static final int VIEW_IPO_SGJL = 1;
    
    // 当前选中的标签页
    private int curSelection = 1;

    protected View mView;


    protected Context mContext;


    /**
     * These row models mirror the rows of listview and listview_sgjl. Each table rebuild clears
     * them first.
     */
    private ArrayList<Stock> models, models_sgjl;
    /**
     * Each table rebuild resets this to 100, and every cell gets this width.
     */
    private int width;

    private OnPanelStatusChangedListener onPanelStatusChangedListener;
    protected QLMobile mMyApp;

    /**
     * updateIPOGMFA replaces this with a clone of the app's list. The quantity watcher takes its
     * ratio from the first entry. adapter_up reads the field itself, so reassigning it and then
     * notifying refreshes the list.
     */
    private ArrayList<IPOGMFA> IPOGMFAList = new ArrayList<IPOGMFA>();
    /**
     * updateIPORZLL replaces this with a clone. adapter_down reads it directly.
     */
    private ArrayList<IPORZLL> IPORZLLList = new ArrayList<IPORZLL>();

    private Button btn_date;
    /**
     * Two tab buttons. Index 0 shows tab_0 and index 1 shows tab_1.
     */
    private Button m_btns[];
    /**
     * The tab button that is highlighted now. clickTab ignores a click on this same button.
     */
    private View mLastNavSel;

    // 操作内容区域
    private View tab_0, tab_1;

    // 中间表格
    private SimpleHVListView listview;
    private SimpleHVListView_SGJL listview_sgjl;

    // 放置申购额度
    private ListView listview_up;
    // 放置融资利率
    private ListView listview_down;

    private UpSimpleAdapter adapter_up;
    private DownSimpleAdapter adapter_down;

    // 申购类别
    private Spinner spinner;
    /**
     * The spinner position, used to index IPOSGLBList. Position 0 gives key 1 and position 1 gives
     * key 2.
     */
    private int index;
    private ArrayList<IPOSGLB> IPOSGLBList;
    

    // 控件索引
    private EditText[] tvs = new EditText[11];
    /*
     * 编辑控件
     * 0 申购代码 1 申购名称 2 融资总数 3 融资比例
     * 4 申购费用 5 发行价   6 申购数量 7 申购金额
     * 8 资金余额 9 最低申购 10 申购乘数
     */
    
    private Button apply, reset, btn_cd, btn_gd;

    /** Current action by user **/
    private int action = -1;
    /**
     * action is set to ACTION_CD just before request 167 is sent. A 162 error dialog then reloads
     * the records. ACTION_GD makes the next updateIPODetail copy the selected record into the form
     * once, and then the flag returns to ACTION_NONE.
     */
    private final int ACTION_NONE = -1;
    private final int ACTION_CD = 1;
    private final int ACTION_GD = 2;

    private TextView tv_startdate, tv_enddate;
    /**
     * Start and end dates for request 160 are sent as text produced by this pattern, and both date
     * views show it.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Both calendars start at the current time, so the first 160 query covers a single day until
     * the user picks a range.
     */
    private Calendar calendar_start = Calendar.getInstance(), calendar_end = Calendar.getInstance();
   
    /**
     * A value of -1 makes clickTab ignore all clicks. Otherwise it holds the index of the visible
     * tab.
     */
    private int mViewIndex = 0, mOldViewIndex = 0;
    /**
     * Set by tapping a row in the records table. It stays null until the first tap. btn_cd, btn_gd
     * and doGD all act on it.
     */
    private IPOSGJL curIPOSGJL;

    /**
     * The context's application object is cast to QLMobile. initView then inflates the layout and
     * sends the first queries.
     */
    public Layout_HK_IPO_Cancel(Context context) {
        super(context);
        mMyApp = (QLMobile) context.getApplicationContext();
        mContext = context;
        initView();
    }

    public Layout_HK_IPO_Cancel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Can run more than once. showMsgCD and proc_EVENT_ScreenChange call it to rebuild the panel
     * from scratch. The order matters: views and m_btns must exist, and mTradeNet must be set,
     * before clickTab, because choosing tab 1 sends request 162 at once.
     */
    private void initView() {
        L.i(TAG, "initView");

        setFocusable(true);
        setFocusableInTouchMode(true);

        // Clears the children first, so a second call replaces the old tree instead of stacking a
        // second copy under it.
        removeAllViews();

        mView = LayoutInflater.from(mContext).inflate(R.layout.hk_trade_ipo, null);
        addView(mView);

        // The layout was inflated without a parent, so addView gives it default LinearLayout
        // params. They are widened here so the content fills the panel.
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        params.width = LayoutParams.FILL_PARENT;
        params.height = LayoutParams.FILL_PARENT;
        mView.setLayoutParams(params);

        initConfig();
        // Assigned before clickTab and onResume, which both send requests through this field.
        mTradeNet = (HK_Trade_Request) mMyApp.mTradeNet;
        initViews();
        initCtrls();
        initCtrlsListener();
        // On the first run mLastNavSel is button 0 (set in initViews), so choosing button 1 goes
        // through the full switch and requests 162. If curSelection is 0, the button equals
        // mLastNavSel and clickTab returns without changing tab visibility.
        clickTab(m_btns[curSelection]);
        // Sends query 160 for the IPO list. It runs right after 162 may have been sent, and the
        // two share one progress dialog.
        onResume();
    }

    /**
     * Subclass hook. It runs before mTradeNet is assigned and before any child view is looked up.
     */
    protected void initConfig() {

    }

    /**
     * The same object as mMyApp.mTradeNet, cast once. Requests go through this field, while
     * setMainHandler is called on the app's reference.
     */
    private HK_Trade_Request mTradeNet;
    /**
     * Subclass hook. It runs after initViews, so the child views can be used here.
     */
    protected void initCtrls() {

    }

    protected void initCtrlsListener() {

    }

    /**
     * One dialog shared by every request. showProgress reuses it while it is visible, and
     * closeProgress sets it back to null.
     */
    ProgressDialog mProgress;

    /**
     * Handles successful replies, where msg.what is 200. Replies 160 and 162 redraw their tables
     * and close the progress dialog. Replies 161, 2 and 163 each fill part of the form and send
     * the next query in the chain. Only 164 closes the dialog at the end of that chain.
     */
    protected void proc_MSG_UPDATE_DATA(Message msg) {
        switch (msg.what) {
            case 200:
                switch (msg.arg1) {
                    case 160:// IPO列表
                        closeProgress();
                        createOrUpdateTableContent();
                        break;
                        
                    // The progress dialog stays open here because the money query and then 163 and
                    // 164 follow.
                    case 161:// IPO详情
                        updateIPODetail(mMyApp.getCurIPO());
                        RequestMoney();
                        break;
                    
                    case 162:// 申购记录
                        closeProgress();
                        createOrUpdateSGJLTableContent();
                        break;
                        
                    case 163:// 购买方案
                        updateIPOGMFA(mMyApp.getCurIPO());
                        Request164(mMyApp.getCurIPO().ZQDM);
                        break;
                        
                    case 164:// 融资利率
                        closeProgress();
                        updateIPORZLL(mMyApp.getCurIPO());
                        break;
                        
                    // The balance is looked up by the current IPO's BZ. If there is no entry, the
                    // lookup uses 4 instead. tvs[8] keeps its old text when both lookups give
                    // null.
                    case 2:// 资金查询
                        L.e("search", "已查询资金金额:" + mMyApp.getCurIPO().BZ);
                        AccountInfo.MoneyInfo mi = mMyApp.m_AccountInfo.getMoneyInfo(mMyApp.getCurIPO().BZ);
                        if (mi == null) {
                            mi = mMyApp.m_AccountInfo.getMoneyInfo(4);
                        }
                        if (mi != null) {
                            tvs[8].setText(mi.zjye);
                        }
                        // Sent whether or not a balance was found, so the chain always reaches 163
                        // and 164.
                        Request163(mMyApp.getCurIPO().ZQDM);
                        break;
                }

                break;
        }
    }

    /**
     * Only the false case does anything. Every error, lock, timeout and disconnect path passes
     * false to close the progress dialog.
     */
    protected void refreshUI(boolean isReady) {
        if (!isReady) {
            closeProgress();
        }
    }

    /**
     * Returning false leaves every key event unhandled here, so it goes on to the rest of the view
     * system.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * msg.obj is cast to String in every branch. A 162 error shows a modal info dialog. A 167
     * error rebuilds the panel once the user confirms. Any other error with a non-empty text goes
     * to MsgPrompt, and an empty text shows nothing.
     */
    public void proc_MSG_RET_ERROR(Message msg) {
        L.d(TAG, "proc_MSG_RET_ERROR");

        refreshUI(false);
        if (msg.arg1 == 162) {
            String message = (String) msg.obj;
            L.i("tag", "message=" + message);
            Dialog d = new AlertDialog.Builder(mMyApp.mTabHost)//
                    .setTitle("信息")//
                    .setMessage(message)//
                    .setIcon(android.R.drawable.ic_dialog_info)//
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // ACTION_CD is set only after the user confirms a cancel in doCD. So
                            // when the record list fails after a cancel, the list is asked for
                            // again once, and the flag is cleared so the next error does not
                            // repeat this.
                            if (action == ACTION_CD) {
                                Request162("");
                                action = ACTION_NONE;
                            }
                        }
                    })//
                    .create();
            d.show();
        } else if(msg.arg1 == 167) {
            String err = (String) msg.obj;
            if (err.length() > 0) {
                showMsgCD(mContext, "提示", err);
            }
        } else {
            String err = (String) msg.obj;
			if (err.length() > 0)
				MsgPrompt.showMsg(mContext, "提示", err);
        } 
    }

	/**
	 * The dialog cannot be cancelled, so its only way out is the button. That button runs
	 * initView, which rebuilds every view and sends the 160 query again, plus 162 if the records
	 * tab was last selected.
	 */
	public void showMsgCD(Context context, String title, String msg) {
		new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(msg)
			.setCancelable(false)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					initView();
				}
			})//
			.show();
	}

    /**
     * The dialog keeps the default cancelable setting, so the back key closes it without leaving
     * the panel. Only the button goes to the login view.
     */
    public void proc_MSG_TIMEOUT(Message msg) {
        L.d(TAG, "proc_MSG_TIMEOUT");

        refreshUI(false);
        new AlertDialog.Builder(mContext)//
                .setTitle(R.string.trade_timeout_title)//
                .setMessage(R.string.trade_timeout_msg)//
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        mMyApp.mTabHost.changeToLoginView();
                    }
                })//
                .create().show();
    }

    /**
     * Same shape as the timeout dialog: the button sends the user to the login view.
     */
    public void proc_MSG_LOCK(Message msg) {
        L.d(TAG, "proc_MSG_LOCK");

        refreshUI(false);
        new AlertDialog.Builder(mContext)//
                .setTitle(R.string.trade_lock_title)//
                .setMessage(R.string.trade_lock_msg)//
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        mMyApp.mTabHost.changeToLoginView();
                    }
                })//
                .create().show();
    }

    /**
     * Not cancelable, so the user can leave it only by pressing the button, which goes to the
     * login view.
     */
    public void proc_MSG_DISCONNECT(Message msg) {
        L.d(TAG, "proc_MSG_DISCONNECT");

        refreshUI(false);
        new AlertDialog.Builder(mContext)//
                .setTitle(R.string.trade_disconnect_title)//
                .setMessage(R.string.trade_disconnect_msg)//
                .setCancelable(false)//
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        mMyApp.mTabHost.changeToLoginView();
                    }
                })//
                .create().show();
    }

    /**
     * Every Request method installs this handler just before it sends. Codes 200 to 204 go to
     * their proc_ methods, and other codes are ignored.
     */
    protected Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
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

    /**
     * Looks up the tabs, the plan and rate lists, the two tables, the eleven edit fields, the
     * category spinner and the buttons. It also wires their listeners. The watchers attached here
     * depend on one another, as the comments on them explain.
     */
    private void initViews() {
        m_btns = new Button[2];
        m_btns[0] = (Button) findViewById(R.id.button_0);
        m_btns[1] = (Button) findViewById(R.id.button_1);
        // Integer division splits the app width evenly. For example, 801 pixels gives 400 per
        // button.
        int width = mMyApp.mViewWidth / m_btns.length;

        ViewGroup.LayoutParams params = m_btns[0].getLayoutParams();
        params.width = width;
        m_btns[0].setLayoutParams(params);
        m_btns[0].setOnClickListener(clickListener);
        m_btns[0].setTextColor(Color.WHITE);
        m_btns[0].setBackgroundResource(R.drawable.sh_trade_bt1h);

        params = m_btns[1].getLayoutParams();
        params.width = width;
        m_btns[1].setLayoutParams(params);
        m_btns[1].setOnClickListener(clickListener);
        m_btns[1].setTextColor(Color.BLACK);

        // Button 0 starts out styled as selected. The clickTab call in initView then moves the
        // highlight from this button to the chosen tab.
        mLastNavSel = m_btns[0];

        tab_0 = findViewById(R.id.tab_0);
        tab_1 = findViewById(R.id.tab_1);

        //up ipogmfa
        adapter_up = new UpSimpleAdapter(mContext);
        listview_up = (ListView) findViewById(R.id.listview_up);
        listview_up.setAdapter(adapter_up);
        listview_up.setOnItemClickListener(up_OnItemClickListener);
        // With a transparent selector, the only mark on the chosen row is the background colour
        // that UpSimpleAdapter sets.
        listview_up.setSelector(new ColorDrawable(Color.TRANSPARENT));

        //down iporzll
        adapter_down = new DownSimpleAdapter(mContext);
        listview_down = (ListView) findViewById(R.id.listview_down);
        listview_down.setAdapter(adapter_down);
        listview_down.setOnItemClickListener(down_OnItemClickListener);
        
        //table
        models = new ArrayList<Stock>();
        listview = (SimpleHVListView) findViewById(R.id.HV_ListView);
        listview.setOnItemClickListener(onItemClickListener);
        
        //sgjl_table
        models_sgjl = new ArrayList<Stock>();
        listview_sgjl = (SimpleHVListView_SGJL) findViewById(R.id.HV_ListView_SGJL);
        listview_sgjl.setOnItemClickListener(onItemClickListener_SGJL);
        
        //edits
        tvs[0] = (EditText) findViewById(R.id.simple_text_0);
        tvs[1] = (EditText) findViewById(R.id.simple_text_1);
        tvs[2] = (EditText) findViewById(R.id.simple_text_2);
        tvs[3] = (EditText) findViewById(R.id.simple_text_3);
        tvs[4] = (EditText) findViewById(R.id.simple_text_4);
        tvs[5] = (EditText) findViewById(R.id.simple_text_5);
        tvs[6] = (EditText) findViewById(R.id.simple_text_6);
        tvs[7] = (EditText) findViewById(R.id.simple_text_7);
        tvs[8] = (EditText) findViewById(R.id.simple_text_8);
        tvs[9] = (EditText) findViewById(R.id.simple_text_9);
        tvs[10] = (EditText) findViewById(R.id.simple_text_10);
        
        //spinner
        spinner = (Spinner) findViewById(R.id.simple_spinner);
        // Key 1 is at position 0 and key 2 is at position 1. updateIPODetail sets the spinner to
        // MMLB - 1, which depends on this order.
        IPOSGLBList = new ArrayList<IPOSGLB>();
        IPOSGLBList.add(new IPOSGLB(1, "现金申购"));
        IPOSGLBList.add(new IPOSGLB(2, "融资申购"));
        
        ArrayAdapter<IPOSGLB> adapter = new ArrayAdapter<IPOSGLB>(mContext, android.R.layout.simple_spinner_item, IPOSGLBList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Position 0 clears and disables tvs[2] and tvs[3] and shows XJSQFY as the fee. Position 1
        // enables both fields, fills an empty tvs[3] with YXRZBL, shows RZSQFY, and sets tvs[2] to
        // tvs[3] × tvs[7] / 100. mMyApp.getCurIPO() is dereferenced on both paths.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                index = position;
                if (position == 0) {
                    tvs[2].setText("");
                    tvs[2].setEnabled(false);
                    tvs[3].setEnabled(false);
                    tvs[3].setText("");
                    tvs[4].setText(mMyApp.getCurIPO().XJSQFY);
                } else if (position == 1) {
                    tvs[2].setEnabled(true);
                    tvs[3].setEnabled(true);
                    String rzbl = tvs[3].getText().toString();
                    if (rzbl.length() == 0) {
                        tvs[3].setText(mMyApp.getCurIPO().YXRZBL);
                    }
                    tvs[4].setText(mMyApp.getCurIPO().RZSQFY);
                    rzbl = tvs[3].getText().toString();
                    String sgje = tvs[7].getText().toString();
                    if (rzbl.length() != 0 && sgje.length() != 0) {
                        float iRZBL = Float.parseFloat(rzbl);
                        float iSGJE = Float.parseFloat(sgje);
                        // For example, a ratio of 50 and an amount of 10000 give 5000.0, which
                        // formatString shows as "5000.000".
                        float iRZZS = (iRZBL * iSGJE) / 100f;
                        tvs[2].setText(formatString(String.valueOf(iRZZS)));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
        });
        
        //申购数量编辑控件监听器模拟激活事件
        tvs[6].addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                if (temp.length() == 0) {
                    number = 0;
                } else {
                    number = Integer.parseInt(temp);
                }
                String GMSL = "0";
                String GMJE = "0";
                if (IPOGMFAList.size() > 0) {
                    IPOGMFA instance = IPOGMFAList.get(0);
                    GMSL = instance.GMSL;
                    GMJE = instance.GMJE;
                }
                int iGMSL = Integer.parseInt(GMSL);
                double dGMJE = Double.parseDouble(GMJE);
                if (iGMSL != 0) {
                    // For example, a plan of 1000 units for 5050.50 and a quantity of 2000 give
                    // 10101.0, shown as "10101.00". The pattern has no required integer digit, so
                    // 0.5 would be shown as ".50".
                    double result = (number * dGMJE) / iGMSL;
                    tvs[7].setText(convertNumberToString(result, pattern));
                    
                    if (spinner.getSelectedItemPosition() != 0) {
                        String rzbl = tvs[3].getText().toString();
                        String sgje = tvs[7].getText().toString();
                        if (rzbl.length() != 0 && sgje.length() != 0) {
                            float iRZBL = Float.parseFloat(rzbl);
                            float iSGJE = Float.parseFloat(sgje);
                            float iRZZS = (iRZBL * iSGJE) / 100f;
                            // textWatcher2 is attached to tvs[2] at this point, so this setText
                            // runs it. It then rewrites tvs[3] from the new total and amount, with
                            // three decimals.
                            tvs[2].setText(formatString(String.valueOf(iRZZS)));
                        }
                    } 
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        
      //融资总数
        tvs[2].addTextChangedListener(textWatcher2);
      //融资比例
        tvs[3].addTextChangedListener(textWatcher3);

        //buttons
        apply = (Button) findViewById(R.id.apply);
        // All five buttons share buttonClickListener, which acts on the id of the clicked view.
        apply.setOnClickListener(buttonClickListener);
        reset = (Button) findViewById(R.id.reset);
        reset.setOnClickListener(buttonClickListener);
        btn_cd = (Button) findViewById(R.id.btn_cd);
        btn_cd.setOnClickListener(buttonClickListener);
        btn_gd = (Button) findViewById(R.id.btn_gd);
        btn_gd.setOnClickListener(buttonClickListener);
        btn_date = (Button) findViewById(R.id.btn_date);
        btn_date.setOnClickListener(buttonClickListener);
        tv_startdate = (TextView) findViewById(R.id.tv_startdate);
        tv_enddate = (TextView) findViewById(R.id.tv_enddate);
        
        // The view whose top margin AsynMove changes.
        layout_need_move = findViewById(R.id.layout_need_move);
    }

    /**
     * A long toast shown in the centre of the screen, used for every check that fails before a
     * request is sent.
     */
    private void showToast(String message) {
        Toast t = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }
    
    /**
     * The apply button has two modes, chosen by its label. With the "改单" label it modifies
     * curIPOSGJL. Otherwise it checks the form and places a new subscription. In that case an
     * IPOAlertDialog comes first when the static showIPOAlertDialog flag equals 1.
     */
    private OnClickListener buttonClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.apply:
                // btn_gd sets this label. Tapping any row in the IPO table sets it back to "申购".
                if (apply.getText().equals("改单")) {
                    doGD(curIPOSGJL);
                } else {
                    if (validateInput()) {
                        if (QLMobile.showIPOAlertDialog == 1) {
                            IPOAlertDialog dialog = new IPOAlertDialog(mMyApp.mTabHost, R.style.Theme_NoTitleAlertDialog);
                            dialog.setOnApplyButtonClickLisener(new IPOAlertDialog.OnApplyButtonClickLisener() {

                                @Override
                                public void onApply() {
                                    doApply();
                                }
                            });
                            dialog.show();
                        } else {
                            doApply();
                        }
                    }
                }
                break;
                
            case R.id.reset:
                doReset();
                break;
                
            // The picker starts from both calendars. Its month arguments use Calendar's zero-based
            // months.
            case R.id.btn_date:
                DatePickerDialog d = new DatePickerDialog(mMyApp.mTabHost, 
                        calendar_start.get(Calendar.YEAR), calendar_start.get(Calendar.MONTH), calendar_start.get(Calendar.DAY_OF_MONTH), 
                        calendar_end.get(Calendar.YEAR), calendar_end.get(Calendar.MONTH), calendar_end.get(Calendar.DAY_OF_MONTH));
                d.setOnDateSetListener(onDateSetListener);
                d.show();
                break;
                
            // Needs at least one loaded record and a selected record whose ZQDM is not empty. doCD
            // then checks CGBZ itself.
            case R.id.btn_cd:
                if (mMyApp.getIPOSGJLList().size() == 0) {
                    showToast("无记录！");
                    return;
                }
                if (curIPOSGJL != null && curIPOSGJL.ZQDM.length() != 0) {
                    doCD(curIPOSGJL);
                } else {
                    showToast("请选择需要修改的记录！");
                }
                break;
                
            case R.id.btn_gd:
                if (mMyApp.getIPOSGJLList().size() == 0) {
                    showToast("无记录！");
                    return;
                }
                if (curIPOSGJL != null && curIPOSGJL.ZQDM.length() != 0) {
                    // action is set before request 161 is sent, so the 161 reply finds ACTION_GD
                    // and copies the record's amounts into the form. performClick goes through
                    // clickTab, which shows tab 0.
                    if (curIPOSGJL.CGBZ != 0) {
                        action = ACTION_GD;
                        m_btns[0].performClick();
                        apply.setText("改单");
                        Request161(curIPOSGJL.ZQDM);
                    } else {
                        showToast("不可撤改！");
                    }
                } else {
                    showToast("请选择需要修改的记录！");
                }
                break;
            }
        }
    };
    
    /**
     * Copies both ranges into the calendars, shows them in the date views, and then sends query
     * 160 with the exact text that is shown.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(int start_year, int start_monthOfYear, int start_dayOfMonth, int end_year, int end_monthOfYear, int end_dayOfMonth) {
            calendar_start.set(Calendar.YEAR, start_year);
            calendar_start.set(Calendar.MONTH, start_monthOfYear);
            calendar_start.set(Calendar.DAY_OF_MONTH, start_dayOfMonth);
            
            calendar_end.set(Calendar.YEAR, end_year);
            calendar_end.set(Calendar.MONTH, end_monthOfYear);
            calendar_end.set(Calendar.DAY_OF_MONTH, end_dayOfMonth);
            
            tv_startdate.setText(simpleDateFormat.format(calendar_start.getTime()));
            tv_enddate.setText(simpleDateFormat.format(calendar_end.getTime()));

            String startDate = tv_startdate.getText().toString();
            String endDate = tv_enddate.getText().toString();
            Request160(startDate, endDate);
        }
    };
    
    /**
     * Refuses when CGBZ is 0. The confirm dialog receives, in order: title, code, name, quantity,
     * category text and prompt. An MMLB of 1 shows the first category's text, and any other value
     * shows the second. The 167 request then sends the record's own stored values, not the form's
     * values.
     */
    private void doCD(final IPOSGJL curIPOSGJL) {
    	if (curIPOSGJL.CGBZ == 0) {
            showToast("不可撤改！");
            return;
        }
        String[] values = {"IPO撤单",//
                curIPOSGJL.ZQDM, //
                curIPOSGJL.ZQMC, //
                curIPOSGJL.SGSL,//
                curIPOSGJL.MMLB == 1 ? IPOSGLBList.get(0).value : IPOSGLBList.get(1).value,//
                "您确认撤单吗？"//
        };
        IPODialog dialog = new IPODialog(mMyApp.mTabHost, R.style.Theme_NoTitleSettingDialog, values);
        dialog.show();
        dialog.setOnApplyButtonClickLisener(new IPODialog.OnApplyButtonClickLisener() {
            
            @Override
            public void onApply() {
                action = ACTION_CD;
                Request167(curIPOSGJL.WTBH, curIPOSGJL.ZQDM, curIPOSGJL.MMLB, //
                        curIPOSGJL.SQFY, curIPOSGJL.SGSL, curIPOSGJL.SGJE, //
                        curIPOSGJL.RZZS, curIPOSGJL.RZBL);
            }
        });
    }
    
    /**
     * Checks the form much as validateInput does, except that tvs[0] only has to be non-empty. The
     * confirm dialog shows the record's code with the form's name and quantity. Request 166 takes
     * the fee before the quantity, unlike 165.
     */
    private void doGD(final IPOSGJL curIPOSGJL) {
        if (curIPOSGJL == null) {
            L.i("tag", "Sorry,we made a big bug here.");
            return;
        }
        if (tvs[0].getText().toString().length() == 0) {
            showToast("请先选择需要申购的证券。");
            return;
        }
        // Key 2 requires both tvs[2] and tvs[3]. Key 1 skips those two checks.
        int SGLB = IPOSGLBList.get(index).key;
        String RZZS = tvs[2].getText().toString();
        if (RZZS.length() == 0 && SGLB == 2) {
            showToast("请输入融资总数。");
            return;
        }
        
        String RZBL = tvs[3].getText().toString();
        if (RZBL.length() == 0 && SGLB == 2) {
            showToast("请输入融资比例。");
            return;
        }

        String SGSL = tvs[6].getText().toString();
        if (SGSL.length() == 0) {
            showToast("请输入需要申购数量。");
            return;
        }
        
        String[] values = {"IPO改单",//
                curIPOSGJL.ZQDM, //
                tvs[1].getText().toString(),//
                tvs[6].getText().toString(),//
                IPOSGLBList.get(index).value,//
                "您确认改单吗？"//
        };
        IPODialog dialog = new IPODialog(mMyApp.mTabHost, R.style.Theme_NoTitleSettingDialog, values);
        dialog.show();
        dialog.setOnApplyButtonClickLisener(new IPODialog.OnApplyButtonClickLisener() {
            
            @Override
            public void onApply() {
                // The form is read again at confirm time, so the request carries the values shown
                // when the user pressed apply in the dialog.
                int SGLB = IPOSGLBList.get(index).key;
                String RZZS = tvs[2].getText().toString();
                String RZBL = tvs[3].getText().toString();
                String SGSL = tvs[6].getText().toString();
                String SGJE = tvs[7].getText().toString();
                
                String SGFY = tvs[4].getText().toString();
                
                Request166(curIPOSGJL.WTBH, curIPOSGJL.ZQDM, SGLB, SGFY, SGSL, SGJE, RZZS, RZBL);
            }
        });
    }
    
    /**
     * Clears all eleven fields, empties the plan and rate lists, resets the app's current IPO and
     * drops the row-selection marker. After the IPO reset, tapping the same IPO row again no
     * longer counts as the same stock.
     */
    public void doReset(){
        spinner.setSelection(0);
        tvs[0].setText("");
        tvs[1].setText("");
        tvs[2].setText("");
        tvs[3].setText("");
        tvs[4].setText("");
        tvs[5].setText("");
        tvs[6].setText("");
        tvs[7].setText("");
        tvs[8].setText("");
        tvs[9].setText("");
        tvs[10].setText("");
        
        IPOGMFAList.clear();
        // Hiding the list, notifying, then showing it again is how this class refreshes a list.
        // The same steps appear wherever the plan or rate list changes.
        listview_up.setVisibility(View.GONE);
        adapter_up.notifyDataSetChanged();
        listview_up.setVisibility(View.VISIBLE);
        
        IPORZLLList.clear();
        listview_down.setVisibility(View.GONE);
        adapter_down.notifyDataSetChanged();
        listview_down.setVisibility(View.VISIBLE);
        
        mMyApp.getCurIPO().reset();
        mLastSel_listview = -1;
        listview.setSelection(-1);
    }

    /**
     * The confirm dialog gets title, code, name, quantity, category text and prompt. Only its
     * apply callback goes on to doSG.
     */
    private void doApply() {
        String[] values = {"IPO申购", //
                tvs[0].getText().toString(),//
                tvs[1].getText().toString(),//
                tvs[6].getText().toString(),//
                IPOSGLBList.get(index).value,//
                "您确认申购吗？"//
        };
        IPODialog dialog = new IPODialog(mMyApp.mTabHost, R.style.Theme_NoTitleSettingDialog, values);
        dialog.show();
        dialog.setOnApplyButtonClickLisener(new IPODialog.OnApplyButtonClickLisener() {
            
            @Override
            public void onApply() {
                doSG();
            }
        });
    }
    
    /**
     * Reads the form and calls Request165 in the order code, category key, total, ratio, quantity,
     * amount, fee.
     */
    private void doSG() {
        //ZQDM,证券代码 SGLB,申购类别1现金申购,2融资申购 RZZS,融资总数 RZBL,融资比例 SGSL,申购数量 SGJE,申购金额 SGFY,申购费用
        String ZQDM = tvs[0].getText().toString();
        int SGLB = IPOSGLBList.get(index).key;
        String RZZS = tvs[2].getText().toString();
        String RZBL = tvs[3].getText().toString();
        String SGSL = tvs[6].getText().toString();
        String SGJE = tvs[7].getText().toString();

        String SGFY = tvs[4].getText().toString();
        
        Request165(ZQDM, SGLB, RZZS, RZBL, SGSL, SGJE, SGFY);
    }
    
    /**
     * Returns null when DecimalFormat throws, for example on an invalid pattern or a value it
     * cannot format. The stack trace is printed. With the class pattern, 1234.5 gives "1234.50".
     */
    public static String convertNumberToString(Number value, String pattern) {
        DecimalFormat decimalFormat = null;
        try {
            decimalFormat = new DecimalFormat(pattern);
            return decimalFormat.format(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Gives three fixed decimals. Null or empty text returns null, and text that is not a number
     * returns "0.000". The value is parsed as a float, so it keeps only about seven significant
     * digits. For example, "2400.0" gives "2400.000".
     */
    public String formatString(String str) {
        if (str != null && str.length() > 0) {
            float res;
            try {
                res = Float.parseFloat(str);
            } catch (Exception e) {
                e.printStackTrace();
                return "0.000";
            }
            DecimalFormat format = new DecimalFormat("0.000");
            return format.format(res);
        }
        return null;
    }
    
    /**
     * A plain method, called at the end of initView. It shows the two calendar dates and asks for
     * the IPO list for that range.
     */
    protected void onResume() {
      //结束时间
        tv_enddate.setText(simpleDateFormat.format(calendar_end.getTime()));
        //开始时间
        tv_startdate.setText(simpleDateFormat.format(calendar_start.getTime()));
        String startDate = tv_startdate.getText().toString();
        String endDate = tv_enddate.getText().toString();
        Request160(startDate, endDate);
    }

    private OnClickListener clickListener = new OnClickListener() {
        public void onClick(View v) {
            clickTab(v);
        }
    };

    /**
     * Does nothing when the clicked button is already active or when mViewIndex is -1. It sets the
     * previous button back to its normal background, highlights the new one, and shows the
     * matching tab. Each time tab 1 is chosen, the record list is fetched again.
     */
    private void clickTab(View v) {
        if (v == mLastNavSel || mViewIndex == -1) {
            return;
        }
        if (mLastNavSel == m_btns[0]) {
            mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt1);
        } else if (mLastNavSel == m_btns[1]) {
            mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt3);
        } else {
            mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt2);
        }
        ((Button) mLastNavSel).setTextColor(Color.BLACK);
        if (v == m_btns[0]) {
            v.setBackgroundResource(R.drawable.sh_trade_bt1h);
            mViewIndex = 0;
            tab_0.setVisibility(View.VISIBLE);
            tab_1.setVisibility(View.GONE);
            curSelection = 0;
        } else if (v == m_btns[1]) {
            v.setBackgroundResource(R.drawable.sh_trade_bt3h);
            mViewIndex = 1;
            tab_0.setVisibility(View.GONE);
            tab_1.setVisibility(View.VISIBLE);
            Request162("");
            curSelection = 1;
        } else {
            v.setBackgroundResource(R.drawable.sh_trade_bt2h);
            mViewIndex = -1;
            tab_0.setVisibility(View.GONE);
            tab_1.setVisibility(View.GONE);
        }
        ((Button) v).setTextColor(Color.WHITE);
        mLastNavSel = v;
        changeViewAnimation(mViewIndex);
    }

    private void changeViewAnimation(int index) {
    }

    /**
     * Saves the table row, spinner position and four edited fields before initView replaces every
     * view. It then fills the new views from cached app data and puts the saved values back.
     * Saving must come first, because the old EditTexts are thrown away.
     */
    public void proc_EVENT_ScreenChange() {
        L.i(TAG, "proc_EVENT_ScreenChange");
        int rowIndex = listview.getPosition();
        //保存下修改的控件值
        int position = spinner.getSelectedItemPosition();
        String tv2 = tvs[2].getText().toString();
        String tv3 = tvs[3].getText().toString();
        String tv6 = tvs[6].getText().toString();
        String tv7 = tvs[7].getText().toString();
        initView();
        //初始化内容
        initValues();
        //重新恢复修改的编辑控件值
        resetValues(rowIndex, position, tv2, tv3, tv6, tv7);
    }
    
    /**
     * Rebuilds the IPO table and the form from data the app already holds, without sending a
     * request.
     */
    private void initValues() {
        createOrUpdateTableContent();
        updateIPODetail(mMyApp.getCurIPO());
    }
    
    /**
     * The spinner is set first, so the watchers see the restored category. Setting tvs[6] runs the
     * quantity watcher again. tvs[7] is written last, so the saved amount is what stays.
     */
    private void resetValues(int rowIndex, int position, String tv2, String tv3, String tv6, String tv7) {
        L.e(TAG, "resetValues--->rowIndex = " + rowIndex);
        listview.setSelection(rowIndex);
        
        spinner.setSelection(position);
        tvs[2].setText(tv2);
        tvs[3].setText(tv3);
        tvs[6].setText(tv6);
        tvs[7].setText(tv7);

        // Uses the same balance lookup, with the same fallback to 4, as the money reply in
        // proc_MSG_UPDATE_DATA.
        AccountInfo.MoneyInfo mi = mMyApp.m_AccountInfo.getMoneyInfo(mMyApp.getCurIPO().BZ);
        if (mi == null) {
            mi = mMyApp.m_AccountInfo.getMoneyInfo(4);
        }
        if (mi != null) {
            tvs[8].setText(mi.zjye);
        }
        
      //结束时间
        tv_enddate.setText(simpleDateFormat.format(calendar_end.getTime()));
        //开始时间
        tv_startdate.setText(simpleDateFormat.format(calendar_start.getTime()));
    }
    
    // =============Request============Request============Request============Request======
    private void Request160(String startDate, String endDate) {
        // Each Request method shows the shared progress dialog, points replies at mHandler and
        // then sends. proc_MSG_UPDATE_DATA handles the reply by its arg1.
        showProgress();
        mMyApp.mTradeNet.setMainHandler(mHandler);
        mTradeNet.Request_Query160(startDate, endDate);
    }

    private void Request161(String ZQDM) {
        showProgress();
        mMyApp.mTradeNet.setMainHandler(mHandler);
        mTradeNet.Request_Query161(ZQDM);
    }

    private void Request163(String ZQDM) {
        showProgress();
        mMyApp.mTradeNet.setMainHandler(mHandler);
        mTradeNet.Request_Query163(ZQDM);
    }

    private void Request164(String ZQDM) {
        showProgress();
        mMyApp.mTradeNet.setMainHandler(mHandler);
        mTradeNet.Request_Query164(ZQDM);
    }

    /**
     * Every shown caller passes an empty string.
     */
    private void Request162(String ZQDM) {
        showProgress();
        mMyApp.mTradeNet.setMainHandler(mHandler);
        mTradeNet.Request_Query162(ZQDM);
    }

    private void Request165(String ZQDM, // 证券代码 
                            int SGLB, // 申购类别1现金申购,2融资申购 
                            String RZZS, // 融资总数 
                            String RZBL, // 融资比例 
                            String SGSL, // 申购数量
                            String SGJE, // 申购金额 
                            String SGFY) { // 申购费用
        showProgress();
        mMyApp.mTradeNet.setMainHandler(mHandler);
        mTradeNet.Request_Query165(ZQDM, SGLB, RZZS, RZBL, SGSL, SGJE, SGFY);
    }
    
    private void Request166(String WTBH, // 委托编号 
                            String ZQDM, // 证券代码 
                            int SGLB,// 申购类别 
                            String SGFY, // 申购费用 
                            String SGSL, // 申购数量
                            String SGJE, // 申购金额 
                            String RZZS, // 融资总数
                            String RZBL) { // 融资比例
        showProgress();
        mMyApp.mTradeNet.setMainHandler(mHandler);
        mTradeNet.Request_Query166(WTBH, ZQDM, SGLB, SGFY, SGSL, SGJE, RZZS, RZBL);
    }
    
    private void Request167(String WTBH, // 委托编号
                            String ZQDM, // 证券代码 
                            int SGLB, // 申购类别 
                            String SGFY, // 申购费用 
                            String SGSL, // 申购数量
                            String SGJE, // 申购金额 
                            String RZZS, // 融资总数
                            String RZBL) { // 融资比例
        showProgress();
        mMyApp.mTradeNet.setMainHandler(mHandler);
        mTradeNet.Request_Query167(WTBH, ZQDM, SGLB, SGFY, SGSL, SGJE, RZZS, RZBL);
    }
    
    /**
     * Shows no progress dialog of its own. The one opened for request 161 stays up through the
     * money, 163 and 164 replies, and only the 164 reply closes it.
     */
    private void RequestMoney() {
        mMyApp.mTradeNet.setMainHandler(mHandler);
        mMyApp.mTradeNet.Request_QueryMoney();
    }

    /**
     * Works on a shallow clone of the app's IPO list. For each IPO it builds a Stock: column 0,
     * then the right-hand columns in the order of SimpleHVListView.titleStyleRight, looked up by
     * each title's id. models has just been cleared and grows by one per row, so with a start
     * position of zero or more each row is appended.
     */
    private void createOrUpdateTableContent() {
        long start = System.currentTimeMillis();
        models.clear();
        listview.clearTableData();
        width = 100;
        int NULL = -10001;
        int textColor = Color.BLACK;
        
        int cols = listview.getTotalCols();
        int count = listview.getRightCols();
        ArrayList<IPO> IPOList = (ArrayList<IPO>) mMyApp.getIPOList().clone();
        int size = IPOList.size();
        FieldStyle fields[] = new FieldStyle[cols];
        for (int i = 0; i < size; i++) {
            IPO ipo = IPOList.get(i);
            Stock stock = new Stock(cols);
            fields[0] = new FieldStyle(0, ipo.ZQDM, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
            fields[1] = new FieldStyle(1, ipo.ZQMC, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
            fields[2] = new FieldStyle(2, ipo.FXJ, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
            fields[3] = new FieldStyle(3, ipo.RZSQFY, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
            fields[4] = new FieldStyle(4, ipo.YSRZLL, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
            fields[5] = new FieldStyle(5, ipo.XJSQFY, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
            fields[6] = new FieldStyle(6, ipo.SGKSRQ, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
            fields[7] = new FieldStyle(7, ipo.SSRQ, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
            fields[8] = new FieldStyle(8, ipo.SGJSRQ, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
            fields[9] = new FieldStyle(9, ipo.RZJZRQ, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
            stock.list.add(fields[0]);
            for (int j = 0; j < count; j++) {
                // Only slots 0 to 9 are filled, so every right-hand title id must fall in 1 to 9
                // to get a filled cell.
                stock.list.add(fields[SimpleHVListView.titleStyleRight[j].getId()]);
            }
            int mStartPos = listview.getStartPos();
            if (mStartPos + i < models.size()) {
                models.set(mStartPos + i, stock);
                listview.updateRow(mStartPos + i, stock, ipo);
            } else {
                models.add(stock);
                listview.addRow(stock, ipo);
            }
        }
        long end = System.currentTimeMillis();
        L.i(TAG, "createOrUpdateTableContent spent time:" + (end - start));
    }
    
    /**
     * Same steps as createOrUpdateTableContent, for the records table, using a shallow clone of
     * the app's record list. Slots 0 to 8 are filled, so the titleStyleRight ids of
     * SimpleHVListView_SGJL must fall in 1 to 8.
     */
    private void createOrUpdateSGJLTableContent() {
        long start = System.currentTimeMillis();
        models_sgjl.clear();
        listview_sgjl.clearTableData();
        width = 100;
        int NULL = -10001;
        int textColor = Color.BLACK;
        
        int cols = listview_sgjl.getTotalCols();
        int count = listview_sgjl.getRightCols();
        ArrayList<IPOSGJL> list = (ArrayList<IPOSGJL>) mMyApp.getIPOSGJLList().clone();
        int size = list.size();
        FieldStyle fields[] = new FieldStyle[cols];
        for (int i = 0; i < size; i++) {
            IPOSGJL instance = list.get(i);
            Stock stock = new Stock(cols);
            fields[0] = new FieldStyle(0, instance.ZQDM, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
            fields[1] = new FieldStyle(1, instance.SGRQ, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
            fields[2] = new FieldStyle(2, instance.STATUS_NAME, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
            fields[3] = new FieldStyle(3, instance.SGSL, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
            fields[4] = new FieldStyle(4, instance.SGJE, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
            fields[5] = new FieldStyle(5, instance.RZZS, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
            fields[6] = new FieldStyle(6, instance.RZBL, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
            fields[7] = new FieldStyle(7, instance.CJSL, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
            fields[8] = new FieldStyle(8, instance.WTBH, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
            stock.list.add(fields[0]);
            for (int j = 0; j < count; j++) {
                stock.list.add(fields[SimpleHVListView_SGJL.titleStyleRight[j].getId()]);
            }
            int mStartPos = listview_sgjl.getStartPos();
            if (mStartPos + i < models_sgjl.size()) {
                models_sgjl.set(mStartPos + i, stock);
                listview_sgjl.updateRow(mStartPos + i, stock, instance);
            } else {
                models_sgjl.add(stock);
                listview_sgjl.addRow(stock, instance);
            }
        }
        long end = System.currentTimeMillis();
        L.i(TAG, "createOrUpdateTableContent spent time:" + (end - start));
    }
    
    
    /**
     * A null ipo changes nothing. The total, quantity and amount are cleared. Ratio and fee follow
     * the spinner position, and tvs[8] is left for the money reply to fill. In modify mode the
     * record's own category and amounts are then copied over the top, once.
     */
    private void updateIPODetail(IPO ipo){
        if (ipo != null) {
            tvs[0].setText(ipo.ZQDM);//
            tvs[1].setText(ipo.ZQMC);//
            tvs[2].setText("");
            if (spinner.getSelectedItemPosition() == 0) {
                tvs[3].setText("");
                tvs[4].setText(ipo.XJSQFY);
            } else {
                tvs[3].setText(ipo.YXRZBL);//
                tvs[4].setText(ipo.RZSQFY);//
            }
            //5 发行价
            tvs[5].setText(ipo.FXJ);//
            tvs[6].setText("");// 申购数量
            tvs[7].setText("");

            tvs[9].setText(ipo.ZDSGSL);//
            tvs[10].setText(ipo.AVAILSTEP);//
            
            if (action == ACTION_GD) {
                spinner.setSelection(curIPOSGJL.MMLB - 1);//curIPOSGJL.MMLB:1,2 index:0,1
                tvs[2].setText(curIPOSGJL.RZZS);
                tvs[3].setText(curIPOSGJL.RZBL);
                // tvs[6] is set before tvs[7], so the quantity watcher's result is replaced by the
                // record's stored amount.
                tvs[6].setText(curIPOSGJL.SGSL);
                tvs[7].setText(curIPOSGJL.SGJE);
                action = ACTION_NONE;
            }
        }
    }
    
    /**
     * Swaps in a shallow copy of the app's plan list and redraws listview_up from it.
     */
    private void updateIPOGMFA(IPO ipo) {
        IPOGMFAList = (ArrayList<IPOGMFA>) mMyApp.getIPOGMFAList().clone();
        listview_up.setVisibility(View.GONE);
        adapter_up.notifyDataSetChanged();
        listview_up.setVisibility(View.VISIBLE);
    }
    
    /**
     * Swaps in a shallow copy of the app's rate list and redraws listview_down from it.
     */
    private void updateIPORZLL(IPO ipo) {
        IPORZLLList = (ArrayList<IPORZLL>) mMyApp.getIPORZLLList().clone();
        listview_down.setVisibility(View.GONE);
        adapter_down.notifyDataSetChanged();
        listview_down.setVisibility(View.VISIBLE);
    }
    
    /**
     * The last quantity parsed by the tvs[6] watcher. It is 0 when the field is empty.
     */
    private int number;
    /**
     * Two fixed decimals with optional integer digits, used for the amount computed in tvs[7].
     */
    private String pattern = "############.00";
    /*
     * 上半部分额度说明listview
     */
    class UpSimpleAdapter extends BaseAdapter {

        private Context context;
        
        UpSimpleAdapter(Context context) {
            this.context = context;
        }

        /**
         * Counts the outer IPOGMFAList on each call, so assigning a new list to that field and
         * notifying is enough to refresh.
         */
        @Override
        public int getCount() {
            return IPOGMFAList.size();
        }

        @Override
        public Object getItem(int position) {
            return IPOGMFAList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(//
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_simple_list_item_2_for_ipo, null);
            }

            TextView tv_0 = (TextView) convertView.findViewById(R.id.simple_item_0);
            TextView tv_1 = (TextView) convertView.findViewById(R.id.simple_item_1);
            View view = convertView.findViewById(R.id.simple_item);
            // Recycled rows get their background set on every bind, so a reused row cannot keep
            // the highlight. Only the row at up_listview_position gets the blue colour.
            if (up_listview_position == position) {
                view.setBackgroundColor(0xFF38BBFF);
            } else {
                view.setBackgroundColor(Color.WHITE);
            }
            IPOGMFA instance = IPOGMFAList.get(position);
            tv_0.setText(instance.GMSL);
            tv_1.setText(instance.GMJE);
            return convertView;
        }

    }

    /*
     * 下半部分融资利率listview
     */
    class DownSimpleAdapter extends BaseAdapter {

        private Context context;

        DownSimpleAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return IPORZLLList.size();
        }

        @Override
        public Object getItem(int position) {
            return IPORZLLList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Every row reports itself disabled, so ListView treats the rate rows as not clickable and
         * gives them no selection state.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(//
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_simple_list_item_2_for_ipo, null);
            }

            TextView tv_0 = (TextView) convertView.findViewById(R.id.simple_item_0);
            TextView tv_1 = (TextView) convertView.findViewById(R.id.simple_item_1);
            IPORZLL instance = IPORZLLList.get(position);
            tv_0.setText(instance.RZZE);
            tv_1.setText(instance.RZLL);
            return convertView;
        }

    }
    /**
     * The index of the highlighted plan row, or -1 for none. Tapping a plan sets it, and tapping a
     * different IPO row resets it.
     */
    private int up_listview_position = -1;
    /**
     * Copies the plan's quantity and amount into tvs[6] and tvs[7]. Setting tvs[6] runs the
     * quantity watcher first, and then the plan's own amount replaces its result. When category 2
     * is selected and the ratio or amount is empty, the early return also skips the highlight
     * update below.
     */
    private AdapterView.OnItemClickListener up_OnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            IPOGMFA instance = IPOGMFAList.get(position);
            if (instance != null) {
                tvs[6].setText(instance.GMSL);//申购数量
                tvs[7].setText(instance.GMJE);//申购金额

                if (spinner.getSelectedItemPosition() != 0) {
                    String rzbl = tvs[3].getText().toString();
                    String sgje = tvs[7].getText().toString();
                    if (rzbl.length() == 0 || sgje.length() == 0) {
                        return;
                    }
                    
                    float iRZBL = Float.parseFloat(rzbl);
                    float iSGJE = Float.parseFloat(sgje);
                    
                    float iRZZS = (iRZBL * iSGJE) / 100f;
                    tvs[2].setText(formatString(String.valueOf(iRZZS)));
                }
                up_listview_position = position;
                listview_up.setVisibility(View.GONE);
                // notifyDataSetInvalidated makes the list rebind its rows, so the new
                // up_listview_position colour is shown.
                adapter_up.notifyDataSetInvalidated();
                listview_up.setVisibility(View.VISIBLE);
            }
        }
    };
    

    private AdapterView.OnItemClickListener down_OnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
           
            IPORZLL instance = IPORZLLList.get(position);
        }
    };

    /**
     * Called by AsynMove while it moves layout_need_move. The listener is set through
     * setOnPanelStatusChangedListener and may be null.
     */
    public interface OnPanelStatusChangedListener {

        void onPanelOpened();

        void onPanelClosed();
    }

    public void setOnPanelStatusChangedListener(OnPanelStatusChangedListener onPanelStatusChangedListener) {
        this.onPanelStatusChangedListener = onPanelStatusChangedListener;
    }
    
    private int mLastSel_listview = -1;
    /**
     * The row's tag carries its IPO. The apply button leaves modify mode even if the same IPO is
     * tapped again. For a different IPO, the old plan, rate list and highlight are cleared before
     * request 161 starts the detail chain, so stale plans never stay next to the new IPO.
     */
    private SimpleHVListView.OnItemClickListener onItemClickListener = new SimpleHVListView.OnItemClickListener() {
        public void onItemClick(View v, int pos) {
            IPO instance = (IPO) v.getTag();
            if (instance == null) {
                L.i("tag", "IPO is null.");
            } else {
                L.i("tag", "instance====" + instance.ZQDM);

                if (apply.getText().equals("改单")) {
                    apply.setText("申购");
                }
                if (mMyApp.getCurIPO().ZQDM.equals(instance.ZQDM)) {
                    L.i("tag", "The same stock.");
                    return;
                }
                up_listview_position = -1;
                IPOGMFAList.clear();
                listview_up.setVisibility(View.GONE);
                adapter_up.notifyDataSetChanged();
                listview_up.setVisibility(View.VISIBLE);
                IPORZLLList.clear();
                listview_down.setVisibility(View.GONE);
                adapter_down.notifyDataSetChanged();
                listview_down.setVisibility(View.VISIBLE);
                //update edit
                Request161(instance.ZQDM);
                listview.setSelection(pos);
                mLastSel_listview = pos;
            }
        }
    };
    
    /**
     * Only remembers the record tagged on the tapped row. btn_cd and btn_gd read it later.
     */
    private SimpleHVListView_SGJL.OnItemClickListener onItemClickListener_SGJL = new SimpleHVListView_SGJL.OnItemClickListener() {
        public void onItemClick(View v) {
            curIPOSGJL = (IPOSGJL) v.getTag();    
        }
    };

    
    /**
     * With category 2 selected, sets the ratio in tvs[3] to 100 × total / amount. For example, a
     * total of 5000 with an amount of 10000 gives "50.000". Both watchers are removed while it
     * writes, so textWatcher3 cannot write tvs[2] back and start a loop. Every path puts both
     * watchers back on. An amount of zero leaves tvs[3] unchanged.
     */
    private TextWatcher textWatcher2 = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (spinner.getSelectedItemPosition() == 0) {

            } else {
                tvs[2].removeTextChangedListener(textWatcher2);
                tvs[3].removeTextChangedListener(textWatcher3);
                String rzzs = s.toString();
                String sgje = tvs[7].getText().toString();
                if (s.length() == 0 || sgje.length() == 0) {
                    tvs[2].addTextChangedListener(textWatcher2);
                    tvs[3].addTextChangedListener(textWatcher3);
                    return;
                }
                
                float iRZZS = Float.parseFloat(rzzs);
                float iSGJE = Float.parseFloat(sgje);
                
                if (iSGJE != 0) {
                    float iRZBL = (100f * iRZZS) / iSGJE;
                    tvs[3].setText(formatString(String.valueOf(iRZBL)));
                }
                tvs[2].addTextChangedListener(textWatcher2);
                tvs[3].addTextChangedListener(textWatcher3);
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    
    /**
     * The reverse of textWatcher2: the total in tvs[2] becomes ratio × amount / 100. For example,
     * 30 and 8000 give "2400.000". Both watchers are removed while it writes and put back on every
     * path.
     */
    private TextWatcher textWatcher3 = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (spinner.getSelectedItemPosition() == 0) {

            } else {
                tvs[2].removeTextChangedListener(textWatcher2);
                tvs[3].removeTextChangedListener(textWatcher3);
                String rzbl = s.toString();
                String sgje = tvs[7].getText().toString();
                if (rzbl.length() == 0 || sgje.length() == 0) {
                    tvs[2].addTextChangedListener(textWatcher2);
                    tvs[3].addTextChangedListener(textWatcher3);
                    return ;
                }
                
                float iRZBL = Float.parseFloat(rzbl);
                float iSGJE = Float.parseFloat(sgje);
                
                float iRZZS = (iRZBL * iSGJE) / 100f;
                tvs[2].setText(formatString(String.valueOf(iRZZS)));
                tvs[2].addTextChangedListener(textWatcher2);
                tvs[3].addTextChangedListener(textWatcher3);
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private View layout_need_move;

    /**
     * The step size is params[0], and its sign gives the direction. The task runs ceil(MAX_WIDTH /
     * |step|) steps: 350 with a step of 50 gives 7, and a step of 40 gives 9. It sleeps |step|
     * milliseconds between steps. A step of 0 divides by zero, so callers must pass a non-zero
     * value.
     */
    class AsynMove extends AsyncTask<Integer, Integer, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            int times;
            if (MAX_WIDTH % Math.abs(params[0]) == 0) {
                times = MAX_WIDTH / Math.abs(params[0]);
            } else {
                times = MAX_WIDTH / Math.abs(params[0]) + 1;
            }

            for (int i = 0; i < times; i++) {
                publishProgress(params);
                try {
                    Thread.sleep(Math.abs(params[0]));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... params) {
            // Runs on the UI thread. The margin is clamped to ±MAX_WIDTH, so a top margin of -320
            // moved by -50 stops at -350.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_need_move.getLayoutParams();
            if (params[0] < 0) {
                lp.topMargin = Math.max(lp.topMargin + params[0], -MAX_WIDTH);
            } else {
                lp.topMargin = Math.min(lp.topMargin + params[0], MAX_WIDTH);
            }

            if (lp.leftMargin == 0 && onPanelStatusChangedListener != null) {
                onPanelStatusChangedListener.onPanelOpened();
            } else if (lp.leftMargin == -MAX_WIDTH && onPanelStatusChangedListener != null) {
                onPanelStatusChangedListener.onPanelClosed();
            }
            layout_need_move.setLayoutParams(lp);
        }

    }
    
    /**
     * Shows the first failure as a toast and returns false. The code field needs at least 5
     * characters, and key 2 also needs a total and a ratio. The quantity must be non-empty in
     * every case.
     */
    protected boolean validateInput() {
        if (tvs[0].getText().toString().length() < 5) {
            showToast("请先选择需要申购的证券。");
            return false;
        }
        int SGLB = IPOSGLBList.get(index).key;
        String RZZS = tvs[2].getText().toString();
        if (RZZS.length() == 0 && SGLB == 2) {
            showToast("请输入融资总数。");
            return false;
        }
        
        String RZBL = tvs[3].getText().toString();
        if (RZBL.length() == 0 && SGLB == 2) {
            showToast("请输入融资比例。");
            return false;
        }

        String SGSL = tvs[6].getText().toString();
        if (SGSL.length() == 0) {
            showToast("请输入需要申购数量。");
            return false;
        }

        return true;
    }
    
    /**
     * The dialog is indeterminate and cancelable, so the back key can close it before the reply
     * arrives. If one is already showing, it is reused.
     */
    protected void showProgress() {
        if (mProgress == null || !mProgress.isShowing()) {
            mProgress = ProgressDialog.show(mMyApp.mTabHost, "", "请稍侯……", true, true);
        }
    }

    /**
     * Setting mProgress to null makes the next showProgress create a new dialog instead of reusing
     * the closed one.
     */
    protected void closeProgress() {
        if (mProgress != null) {
            mProgress.cancel();
            mProgress.dismiss();
            mProgress = null;
        }
    }

}
