/*
 * Builds one Android trading screen for moving money between bank and securities accounts and for
 * querying funds, with `_func_id` choosing which layout is inflated and which requests are sent.
 * The constructor inflates the layout. For every id except 308 it then loads the column
 * configuration, builds listeners, binds controls, draws the list header, fires an initial request
 * and fills the bank spinners. Network replies reach `mHandler`, which dispatches on `msg.what` to
 * the `proc_` methods. `proc_MSG_UPDATE_DATA` then branches on `msg.arg1` to show result dialogs,
 * rebuild spinners, or copy rows from the `MDBF` result into `mListDetailDatas` and `mListDatas`
 * starting at `mStartPos`. `heads`, `names` and `ids` must be set by `initConfig` before
 * `initHeader` or `loadDetailInfo` read them.
 */
package obnonia.qlmobile.trade.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.configmgr.tag_Trade_Query;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.MIniFile;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.ui.MsgPrompt;

/**
 * Screen view that owns its controls, list paging state and reply handler; the host tab activity
 * and the application object are kept for shared account data and the trade network connection.
 */
public class HK_Layout_Trade_Transfer  extends LinearLayout {

	/**
	 * Initial page size for list requests, also the starting value of `mRequestNum`.
	 */
	protected static final int LISTNUM_DEFAULT = 50;
	public static final String TAG = HK_Layout_Trade_Transfer.class.getSimpleName();
			
	/**
	 * Function id given by the caller; `initView`, `SendRequest` and the request choice in
	 * `initView` branch on 307, 308 and 13209 and on several query ids.
	 */
	protected int _func_id = 0;
	/**
	 * View type codes; the shown code only ever assigns `VIEW_MAIN`, `VIEW_BANK_STOCK` and
	 * `VIEW_STOCK_BANK` to `mViewType`.
	 */
	public  static final int VIEW_MAIN = 1;
	public  static final int VIEW_BANK_STOCK = 2;
	public  static final int VIEW_STOCK_BANK = 3;	
	public  static final int VIEW_QUERY_BANK = 4;
	public  static final int VIEW_QUERY_TRANSFER = 5;
	public  static final int VIEW_SFCG_TRANSFER = 6;
	public  static final int VIEW_SFCG_QUERY_DETAIL = 7;
	/**
	 * Decides whether the query button and the commit button take the transfer path or the query
	 * path.
	 */
	public int mViewType = VIEW_STOCK_BANK;
	
	/**
	 * Paging state: the scroll listener writes the visible count and first visible row,
	 * `loadListData` reads `mStartPos` as the row offset for incoming records, and `mTotalNum`
	 * comes from the application's item count.
	 */
	protected int mShowNum = 0;
	protected int mVisiblePos = 0;
	protected int mCount = 0;
	protected int mRequestNum = LISTNUM_DEFAULT;
	protected int mStartPos = 0;
	protected int mTotalNum;
	/**
	 * True while a request is pending; cleared only by `refreshUI(false)`.
	 */
	protected boolean mLoading;
	
	protected Button m_btn_Back;
	protected Button m_btn_Query;
	public Button m_button_commit;
	public Button m_button_reset;
	public Button m_button_guiji;
	public View.OnClickListener m_button_commit_Listener;
	public View.OnClickListener m_button_reset_Listener;
	public View.OnClickListener m_button_guiji_Listener;
	public EditText m_edit_money;
	public EditText m_edit_sfcg_money_password;
	private TextView mTVYHZH;
	public Spinner m_spinner_bank;
	public Spinner m_spinner_money;

	public ArrayAdapter<String> m_adapter_bank;
	public ArrayAdapter<String> m_adapter_money;
	public ArrayAdapter<String> m_adapter_out;
	public ArrayAdapter<String> m_adapter_in;
	public ArrayAdapter<String> m_adapter_sfcg_money;
	protected HVListView mListView;
	protected TextView mTitleText;
	protected RelativeLayout m_search_layout;
	protected TradeTabHost_Base mHostActivity;
	protected Context mContext;
	protected QLMobile mMyApp;
	protected TradeListAdapter mListAdapter;
	protected ArrayList<TradeListItemView.ListData> mListDatas;
	protected ArrayList<Map<Integer, String>> mListDetailDatas;
	protected OnClickListener mBtnQueryListener;
	protected OnClickListener mBtnBackListener;
	protected AbsListView.OnScrollListener mListScrollListener;
	protected AdapterView.OnItemClickListener mListItemClickListener;	
	private TextView mTVKZCJE;
	
	
	//////////////////////////////////////////////////////////////////
	public AccountInfo.BankInfo m_cur_BankInfo;

	/**
	 * Selected positions, written by the spinner listeners; `prepBankinfoForCtrls` indexes
	 * `m_ary_money` with `m_spinner_index_money`.
	 */
	public int m_spinner_index_bank;
	public int m_spinner_index_money;
	public int m_spinner_index_out;
	public int m_spinner_index_in;
	public int m_spinner_index_sfcg_money;

	/**
	 * Backing lists for the spinner adapters; they are rebuilt in place or replaced by the
	 * listeners whenever a parent selection changes.
	 */
	public ArrayList<String> m_ary_bank = new ArrayList<String>();
	public ArrayList<String> m_ary_money = new ArrayList<String>();
	public ArrayList<String> m_ary_out = new ArrayList<String>();
	public ArrayList<String> m_ary_in = new ArrayList<String>();
	public ArrayList<String> m_ary_sfcg_money = new ArrayList<String>();
	
	//////////////////////////////////////////////////////////////////
	protected Dialog mProgress;
	/**
	 * Child function id taken from the loaded configuration header.
	 */
	protected int mMSGID;
	
	/**
	 * Column configuration copied from `mQueryData` by `initConfig`: `heads` are the header
	 * captions, `ids` the record field ids read per column, `names` parallel to `ids`.
	 */
	public CharSequence[] heads;
	public int[] ids;
	public CharSequence[] names;

	tag_Trade_Query mQueryData;
	protected int mmlb;
	/**
	 * Current result set; each data message replaces it with the `MDBF` carried in `msg.obj`
	 * before it is read.
	 */
	protected MDBF mdbf = new MDBF();
	
	/**
	 * Stores the application object, context, host and function id, then builds the whole view at
	 * once.
	 */
	public HK_Layout_Trade_Transfer(Context context, TradeTabHost_Base hostActivity, int func_id){
		super(context);
		mMyApp = (QLMobile)context.getApplicationContext();
		mContext = context;
		mHostActivity = hostActivity;
		_func_id = func_id;
		initView();
	}
	
	protected View mView;
	/**
	 * The inflated layout is added once, guarded by the null check; the layout resource depends on
	 * `_func_id`.
	 */
	private void initView(){
		L.i(TAG,"initView");
		setFocusable(true);
		setFocusableInTouchMode(true);
		if(mView == null){
			if ( _func_id == 307 ){
				mViewType = VIEW_MAIN;
				mView = LayoutInflater.from(mContext).inflate(R.layout.hk_trade_transfer_base, null);
			}else if ( _func_id == 308 ){
				mViewType = VIEW_BANK_STOCK;
				mView = LayoutInflater.from(mContext).inflate(R.layout.hk_trade_transfer_zzywsm, null);
				
				MIniFile mIniFile = new MIniFile();
				String content = mIniFile.getFromAssets(mContext, "zzywsm.txt");
				TextView tvZzywsm = (TextView)mView.findViewById(R.id.tv_zzywsm);
				// A missing asset text falls back to an empty string so `setText` gets a non-null
				// value.
				if ( content == null ) content = "";
				tvZzywsm.setText(content);
			}else if ( _func_id == 13209 ){
				mViewType = VIEW_STOCK_BANK;
				mView = LayoutInflater.from(mContext).inflate(R.layout.hk_trade_transfer_querytransfer, null);
			}
			addView(mView);
			// After `addView` the child has layout params from this `LinearLayout`, so they can be
			// widened to fill the parent.
			ViewGroup.LayoutParams params = mView.getLayoutParams();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.MATCH_PARENT;
			mView.setLayoutParams(params);
		}
		// Order matters: `initConfig` must fill `mQueryData` before its header is read. Listeners
		// must exist before `initCtrls` attaches them, and `mListView` must be bound before
		// `initHeader` uses it.
		if ( _func_id != 308 ){
			initConfig();
			
			mMSGID = mQueryData.header.func_childid;
			TextView Title = (TextView)findViewById(R.id.title_hk);
			Title.setText(mQueryData.header.c_title);
			initCtrlsListener();
			initCtrls();
			initHeader();
			// Query ids 300, 301, 302, 304 and 307 take the fund-query path; 13209 and 305 go
			// through `SendRequest`, which only acts for 307 and 13209.
			if ( _func_id == 300 )	{
				SendQueryFundRequest(1);
			} else if ( _func_id == 301 )	{
				SendQueryFundRequest(1);
			} else if ( _func_id == 302 )	{
				SendQueryFundRequest(1);
			} else if ( _func_id == 304 ){				
				SendQueryFundRequest(1);
			} else if ( _func_id == 13209 )	{
				SendRequest(1);
			} else if ( _func_id == 305 )	{
				SendRequest(1);
			} else if ( _func_id == 307 ){
				SendQueryFundRequest(1);
			}
			
			// On this first pass `m_spinner_bank_Listener` is still null when `initSpinners`
			// attaches it. The data branches of `proc_MSG_UPDATE_DATA` call `initSpinnersListener`
			// first, so the bank listener is attached there.
			initSpinners();
			initSpinnersListener();
		}
	}
    //列表头部
	protected void initHeader(){
		LinearLayout layout_listheader  = (LinearLayout)findViewById(R.id.listHeader_hk);
		layout_listheader.removeAllViews();
		LinearLayout layout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.tradehv_list_item, null);
		LinearLayout layout_item  = (LinearLayout)layout.findViewById(R.id.item1);
		LinearLayout layout_data  = (LinearLayout)layout.findViewById(R.id.head);
		layout.setVerticalGravity(Gravity.CENTER);
		layout_item.setVerticalGravity(Gravity.CENTER);
		layout_data.setVerticalGravity(Gravity.CENTER);
		ViewGroup.LayoutParams params = layout_item.getLayoutParams();
		params.width = 100;
		layout_item.removeAllViews();
		layout_item.setLayoutParams(params);
		layout_item.setPadding(0, 0, 0, 0);
		params = layout_data.getLayoutParams();
		if ( heads != null ) params.width = (heads.length -1) * 100; 
		layout_data.setLayoutParams(params);
		if ( heads != null ) {
			TextView field = new TextView(mContext);
			// `LayoutParams` here is `LinearLayout.LayoutParams` (width, height, weight), since
			// this class extends `LinearLayout`.
			LayoutParams lp = new LayoutParams(100, LayoutParams.WRAP_CONTENT, 17);
			field.setGravity(Gravity.CENTER);
			if (heads[0].length() >= 8){
				field.setTextSize((int)getResources().getDimension(R.dimen.font_small));
			}
			else
			{
				field.setTextSize((int)getResources().getDimension(R.dimen.font_xmid));
			}
			
			field.setText(heads[0]);
			layout_item.addView(field,lp);
			for(int i=1; i<heads.length; ++i)
			{
				TextView dataField = new TextView(mContext);
				LayoutParams dataLp = new LayoutParams(100, LayoutParams.WRAP_CONTENT, 17);
				dataField.setGravity(Gravity.CENTER);
				// A null caption still adds an empty cell, so data columns stay aligned with their
				// headings.
				if(heads[i]!=null)
				{
					if (heads[i].length() >= 8 ){
						dataField.setTextSize((int)getResources().getDimension(R.dimen.font_small));
					}
					else
					{
						dataField.setTextSize((int)getResources().getDimension(R.dimen.font_xmid));
					}
					dataField.setText(heads[i]);
				}
				layout_data.addView(dataField,dataLp);
			}
			
		} else {
			L.e(TAG,"heads==null!");
		}
		layout_listheader.addView(layout);
		// The list gets the header's data column and its width so horizontal dragging can move
		// header and rows together.
		mListView.mListHead = layout_data;
		mListView.setWidth(params.width);
	}

	//所有控件在这里关联(控件的初始化)
	protected void initCtrls(){
		LinearLayout title = (LinearLayout)findViewById(R.id.query_title_hk);
		if ( title != null) title.setVisibility(View.GONE);
		if ( mTitleText == null ) mTitleText = (TextView)findViewById(R.id.title_hk);
		if ( m_btn_Back == null ){
			m_btn_Back = (Button)findViewById(R.id.btn_back_hk);	
			m_btn_Back.setOnClickListener(mBtnBackListener);
		}
		if ( m_btn_Query == null ){
			m_btn_Query = (Button)findViewById(R.id.btn_query_hk);
			m_btn_Query.setOnClickListener(mBtnQueryListener);
		}
		if ( m_edit_money == null ) m_edit_money = (EditText)findViewById(R.id.edit_money_hk); 
		// Commit, reset and collect buttons are bound only while both commit and reset are still
		// null; a layout lacking these ids leaves them null.
		if ( (m_button_commit == null) && (m_button_reset == null) ){
			m_button_commit = (Button)findViewById(R.id.button_commit_hk);
			if ( m_button_commit != null ) {
				m_button_commit.setOnClickListener(m_button_commit_Listener);
				// In the main transfer view the commit button is restyled green and relabelled.
				if ( mViewType == VIEW_MAIN ){
					m_button_commit.setBackgroundResource(R.drawable.trade_imgbutton_green);
					m_button_commit.setText("确  定");
				}
			}
			m_button_reset = (Button)findViewById(R.id.button_reset_hk);
			if ( m_button_reset != null ){
				m_button_reset.setOnClickListener(m_button_reset_Listener);
			}
			m_button_guiji = (Button)findViewById(R.id.button_guiji_hk);
			if ( m_button_guiji != null ){
				m_button_guiji.setOnClickListener(m_button_guiji_Listener);
			}
		}
		if(mListView==null){
			mListView = (HVListView)findViewById(R.id.listview_hk);
			mListDatas = new ArrayList<TradeListItemView.ListData>();
			mListDetailDatas = new ArrayList<Map<Integer, String>>();
			// The adapter shares `mListDatas`, so rows changed by `loadListData` appear after
			// `notifyDataSetChanged`.
			mListAdapter = new TradeListAdapter(mMyApp,mContext,mHandler,mListView,mListDatas,32);
			mListView.setAdapter(mListAdapter);
			// The loading row stays visible until `refreshUI(false)` hides it.
			mListAdapter.showLoading(true);
			mListView.setOnScrollListener(mListScrollListener);
		}
		if ( mTVYHZH == null ) mTVYHZH = (TextView) findViewById(R.id.textview_yhzh_hk);
		if ( mTVKZCJE == null )  mTVKZCJE = (TextView) findViewById(R.id.textview_kzcje);
	}
	
	protected void initSFCGCtrls(){
		findViewById(R.id.layout_tab_yzzz_hk);
		findViewById(R.id.layout_tab_sfcg_hk);
		findViewById(R.id.layout_guiji_hk);
	}	
	/**
	 * Creates all listener objects and stores them in fields; `initCtrls` reads those fields, so
	 * this must run first.
	 */
	protected void initCtrlsListener(){
		//查询按钮
		mBtnQueryListener = new OnClickListener(){
			public void onClick(View arg0) {
				// The configuration is reloaded before each manual query; the view type then
				// chooses between the fund query and the transfer-list request.
				initConfig();
				if ( mViewType != VIEW_STOCK_BANK )
					SendQueryFundRequest(1);
				else
					SendRequest(1);
			}			
		};
		//（浏览）滚屏
		mListScrollListener = new AbsListView.OnScrollListener() {

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				mShowNum = visibleItemCount;
				mVisiblePos = firstVisibleItem;
			}

			// When scrolling stops with fewer rows loaded than the total, it asks for more. For
			// example, with 10 visible rows starting at row 20, `mRequestNum` becomes 20 and
			// `mStartPos` becomes 20. The loading row is only shown when the new start is not
			// behind the old one.
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {							
					mCount = mListAdapter.getCount();
					if (mCount < mTotalNum && mViewType != VIEW_MAIN) {
						if (mStartPos <= mVisiblePos) {
							mLoading = true;
							mListAdapter.showLoading(true);
						}
						mRequestNum = mShowNum * 2;
						mStartPos = mVisiblePos;
						SendRequest(0);
					}
				}			
			}
			
		  };
		 //点击条目（浏览）
		 mListItemClickListener = new AdapterView.OnItemClickListener()
		 {	
				// Clicks are ignored while the list is being dragged horizontally.
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) 
				{
					if (mListView.mode == HVListView.MODE_HDRAG){
						L.i(TAG,"onItemClick--->Scrolling");
						return;						
					}
				}
		 };
		m_button_commit_Listener = new View.OnClickListener(){

			// After validation, the stock-to-bank view sends at once. Other views first show a
			// confirmation with bank, currency and amount, plus a direction line in the main view.
			// Only the positive button sends `SendRequest(1)`.
			public void onClick(View v) {
				{
					if(validateInput()){
						if ( mViewType == VIEW_STOCK_BANK ){
							SendRequest(1);
						}else{
							String strMsg = "银行：" + m_spinner_bank.getSelectedItem().toString() + "\n";
							strMsg += "币种：" + m_spinner_money.getSelectedItem().toString() + "\n";
							strMsg += "金额：" + m_edit_money.getText().toString() + "\n";
							if ( mViewType == VIEW_MAIN ){
								strMsg += "交易类别：" + "转出" + "\n";
							}
							strMsg += "\n您确认要转账吗？";

							new AlertDialog.Builder(mContext)
							.setTitle("转账确认")
							.setMessage(strMsg)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									SendRequest(1);
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
							.create().show();
						}
					}
				}

			}
		};
				
		
		m_button_reset_Listener = new View.OnClickListener(){
			public void onClick(View v) {
				resetCtrls();
			}
		};		
		// Collecting funds needs at least one account with `zhlx` 0 (checked by
		// `validateInputGuiji`) and a confirmed dialog before `SendGuijiRequest` runs.
		m_button_guiji_Listener = new View.OnClickListener(){
			public void onClick(View v) {
				if ( validateInputGuiji() ){
					new AlertDialog.Builder(mContext)
					.setTitle("资金归集")
					.setMessage("您确定要把转账台账中的资金全部转到交易台账中去吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							SendGuijiRequest(1);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					})
					.create().show();
				}
			}
		};		
	}


	
	/**
	 * Spinner listeners, built in `initSpinnersListener` and attached in `initSpinners` or by the
	 * bank listener.
	 */
	public AdapterView.OnItemSelectedListener m_spinner_bank_Listener;
	public AdapterView.OnItemSelectedListener m_spinner_money_Listener;
	public AdapterView.OnItemSelectedListener m_spinner_out_Listener;
	public AdapterView.OnItemSelectedListener m_spinner_in_Listener;
	public AdapterView.OnItemSelectedListener m_spinner_sfcg_money_Listener;
	
	/**
	 * Fills the bank spinner with the keys of the account's bank-to-currencies map, in that map's
	 * iteration order. The currency spinner is only looked up here; its adapter is set when a bank
	 * is selected.
	 */
	public void initSpinners() {
	
			m_spinner_bank = (Spinner)findViewById(R.id.spinner_bank_hk);
			if(m_spinner_bank!=null)
			{
				m_ary_bank.clear();
				final Iterator<Map.Entry<String, ArrayList<String>>> it = mMyApp.m_AccountInfo.mapBankMoney.entrySet().iterator(); 
				while(it.hasNext()) {
					final Map.Entry<String, ArrayList<String>> entry = it.next();
					final Object key = entry.getKey();
					m_ary_bank.add((String)key);
			    } 
				m_adapter_bank = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, m_ary_bank);
				m_adapter_bank.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				m_spinner_bank.setAdapter(m_adapter_bank); 
				m_spinner_bank.setOnItemSelectedListener(m_spinner_bank_Listener);
				// Selecting position 0 lets the spinner report the first bank, which in turn
				// builds the currency list.
				m_spinner_bank.setSelection(0);
			}
		
			m_spinner_money	= (Spinner)findViewById(R.id.spinner_money_hk);
			
		
	}
	public void initSpinnersListener() {
		// Records the currency position, then looks up the matching bank entry for the current
		// bank and currency.
		m_spinner_money_Listener = new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					                   int arg2, long arg3) {
				m_spinner_index_money = arg2;
				prepBankinfoForCtrls();
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				L.d(TAG,"money->onNothingSelected");
			}
		};
		// Replaces the currency list with a copy of the selected bank's list, so later edits to
		// `m_ary_money` do not change the shared map. It then attaches a new adapter and listener
		// and selects the first currency.
		m_spinner_bank_Listener = new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				m_spinner_index_bank = arg2;
				String bank = m_ary_bank.get(m_spinner_index_bank);
				L.d(TAG,"bank select = " + arg2 + ", name = " + bank);
				m_ary_money.clear();
				m_ary_money = (ArrayList<String>)mMyApp.m_AccountInfo.mapBankMoney.get(bank).clone();
				m_adapter_money = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, m_ary_money);
				m_adapter_money.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				m_spinner_money.setAdapter(m_adapter_money); 
				m_spinner_money.setOnItemSelectedListener(m_spinner_money_Listener);
				m_spinner_money.setSelection(0);
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				L.d(TAG,"bank->onNothingSelected");
			}
		};
		
		m_spinner_sfcg_money_Listener = new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					                   int arg2, long arg3) {
				m_spinner_index_sfcg_money = arg2;
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				L.d(TAG,"money->onNothingSelected");
			}
		};
		
		// Only records the position and extracts the account number for logging.
		m_spinner_in_Listener = new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					                   int arg2, long arg3) {
				m_spinner_index_in = arg2;
				String in = getZJZHFromSpinner(m_ary_in.get(m_spinner_index_in));
				L.d(TAG,"in select = " + arg2 + ", name = " + in);
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				L.d(TAG,"in->onNothingSelected");
			}
		};
		// Rebuilds the target account list for the selected source account. Entries whose `zjzh`
		// equals the source (case ignored) add their currency name to `m_ary_sfcg_money`; every
		// other entry becomes an "入:" item, starred when it is the trading account.
		m_spinner_out_Listener = new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					                   int arg2, long arg3) {
				m_spinner_index_out = arg2;
				String out = getZJZHFromSpinner(m_ary_out.get(m_spinner_index_out));
				L.d(TAG,"out select = " + arg2 + ", name = " + out);
				m_ary_in.clear();
				m_ary_sfcg_money.clear();
				String txt_item = new String();
				for ( AccountInfo.MultiBankInfo obj : mMyApp.m_AccountInfo.multibankInfo ) {
					if ( out.compareToIgnoreCase(obj.zjzh) == 0){
						m_ary_sfcg_money.add(obj.hbmc);
						continue;
					}
					if (obj.zjzh.equals(mMyApp.m_AccountInfo.ZJZH_JYTZ)) {
						txt_item = "入:*" + obj.zjzh + "(" + obj.yhmc + ")";
					} else {
						txt_item = "入:" + obj.zjzh + "(" + obj.yhmc + ")";
					}
					m_ary_in.add(txt_item);
				}
				m_adapter_in = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, m_ary_in);
				m_adapter_in.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				m_adapter_sfcg_money = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, m_ary_sfcg_money);
				m_adapter_sfcg_money.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			}
			
			public void onNothingSelected(AdapterView<?> arg0) {
				L.d(TAG,"out->onNothingSelected");
			}
			
		};	
	}
	
	/**
	 * Returns the text between the first ':' (skipping one '*' right after it) and the first '('.
	 * For example, "入:*12345(X)" gives "12345". A string without '(' after that point makes
	 * `substring` throw.
	 */
	protected String getZJZHFromSpinner(String str){
		L.d(TAG,"getZJZHFromSpinner--->str = " + str);
		String ret = new String();
		int i = str.indexOf(":") + 1; 
		if ( str.charAt(i) == '*' )
			i++;
		int j = str.indexOf("(");
		ret = str.substring(i, j);
		L.d(TAG,"getZJZHFromSpinner--->ret = " + ret);
		return ret;
	}	
	
	/**
	 * reset controls.
	 */
	public void resetCtrls() {
		m_edit_money.setText("");
		m_spinner_bank.setSelection(0);
		m_spinner_money.setSelection(0);
		prepBankinfoForCtrls();
		if ( m_edit_sfcg_money_password != null ) m_edit_sfcg_money_password.setText("");
	}
	
	/**
	 * Scans the first `BankNum` bank entries, skipping those with an empty currency or bank name.
	 * The first entry whose currency and bank names equal the selected ones (case ignored) becomes
	 * `m_cur_BankInfo`. Its account is shown, its available amount is requested and the amount
	 * field is cleared.
	 */
	protected void prepBankinfoForCtrls(){
		if ( m_spinner_bank.getSelectedItem() == null ){
			L.e(TAG,"bank is null!");
			return;
		}
		String bank = m_spinner_bank.getSelectedItem().toString();
		
		if ( m_ary_money.size() <= 0 ) {
			L.e(TAG,"money is null!");
			return;
		}
		// Uses the stored currency index rather than the spinner's own selection, so it relies on
		// the currency listener having run.
		String money = m_ary_money.get(m_spinner_index_money); 

		L.d(TAG,"bank = " + bank + ", money = " + money);
		for(int i = 0; i < mMyApp.m_AccountInfo.BankNum; i++){
			AccountInfo.BankInfo bi = mMyApp.m_AccountInfo.bankInfo.get(i);
			if ( bi.hbmc.length() <= 0 || bi.yhmc.length() <= 0){
				L.e(TAG,"bi.hbmc || bi.yhmc is null!");
				continue;
			}
			if (	( bi.hbmc.compareToIgnoreCase(money) == 0) &&
					( bi.yhmc.compareToIgnoreCase(bank) == 0)	){
				m_cur_BankInfo = bi;
				mTVYHZH.setText(m_cur_BankInfo.yhzh);
				sendRequestQueryKZCZJ();
				prepPasswordCtrls(bi);
				return;
			}
		}

	}
	/**
	 * Send request for query transferable money.
	 */
	private void sendRequestQueryKZCZJ() {
		// The reply handler is set before the request so the answer is delivered to this view's
		// `mHandler`.
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_YZZZ_QueryKZCZJ(m_cur_BankInfo.hbdm);
	}		
	
	/**
	 * Logs the entry's password flags and clears the amount field; nothing happens for a null
	 * entry.
	 */
	protected void prepPasswordCtrls(AccountInfo.BankInfo bi){
		if ( bi != null ) {
			L.d(TAG,	"prepPasswordCtrls, cxmm_flag=" + bi.cxmm_flag + ", qsmm_flag=" + bi.qsmm_flag + 
									", yzq_yhmm_flag=" + bi.yzq_yhmm_flag + ", yzq_zjmm_flag=" + bi.yzq_zjmm_flag +
									", qzy_yhmm_flag=" + bi.qzy_yhmm_flag + ", qzy_zjmm_flag=" + bi.qzy_zjmm_flag);			
			m_edit_money.setText("");
		}
	}
	
	/**
	 * Returns true as soon as any account has `zhlx` 0; otherwise it shows an alert and returns
	 * false.
	 */
	protected boolean validateInputGuiji(){
		for ( AccountInfo.MultiBankInfo obj : mMyApp.m_AccountInfo.multibankInfo ) {
			if ( obj.zhlx == 0 ){
				return true;
			}
		}
		new AlertDialog.Builder(mContext)
		.setTitle("资金归集")
		.setMessage("没有转账台账，无法进行归集操作！")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		})
		.create().show();
		
		return false;
	}	
	/**
	 * Fails with a toast when the bank or currency selection is missing or empty. The amount is
	 * then rejected only when it is exactly "", "0" or "."; any other text passes this check.
	 */
	protected boolean validateInput(){
		boolean ret = false;

		Object obj = m_spinner_bank.getSelectedItem();
		if ( (obj == null) || (obj.toString().length() <= 0) ) {
			L.e(TAG,"m_spinner_bank is null!");
			CustomToast.show(mContext, "请选择银行！");
			return ret;
		}
		obj = m_spinner_money.getSelectedItem();
		if ( (obj == null) || (obj.toString().length() <= 0) ) {
			L.e(TAG,"m_spinner_money is null!");
			CustomToast.show(mContext, "请选择币种！");
			return ret;
		}
		
		String money = m_edit_money.getText().toString();
		
		if (money != null) {
			if ("".equals(money)) {
				CustomToast.show(mContext, "请输入转出金额！");
			} else if ("0".equals(money)) {
				CustomToast.show(mContext, "请输入有效的转出金额！");
			} else if (".".equals(money)) {
				CustomToast.show(mContext, "请填写正确数值！");
			} else {
				ret = true;
			}

		} else {
			CustomToast.show(mContext, "请输入转出金额！");
		}
		
		return ret;
	}
	
	/**
	 * Copies records from `mdbf` into the row lists at offset `mStartPos`, replacing existing rows
	 * or appending, and stops once the row number passes `mTotalNum`. For example, with total 30,
	 * start 20 and 15 records, rows 20–29 are filled and the loop stops at i=10.
	 */
	protected void loadListData() 
	{
		mTotalNum = mMyApp.mItemCount;
		L.d(TAG,"mTotalNum = "+mTotalNum);
		// With no total and no rows shown, both lists are cleared so stale rows do not remain.
		if(mTotalNum == 0 && mListAdapter.isEmpty()) 
		{
			mListDetailDatas.clear();
			mListDatas.clear();
		}
		L.d(TAG,"loadListData" + " total = " + mTotalNum + " : mStartPos = " + mStartPos + " : RecNum = " + mdbf.GetRecNum());
		int num = mdbf.GetRecNum();		
		
		for(int i = 0; i < num; ++i)
		{
			if( (mStartPos + i + 1) > mTotalNum)
				break;
			Map<Integer, String> map = loadDetailInfo(i);
			// `loadDetailInfo` returns null only when `mdbf` is null or the id is negative; the
			// adapter is then not notified.
			if (map == null){
				return;
			}
			if (mStartPos + i < mListDetailDatas.size()){
				mListDetailDatas.set(mStartPos + i, map);
			}else{
				mListDetailDatas.add(map);
			}
			TradeListItemView.ListData data = getListData(map);
			if (mStartPos + i < mListDatas.size()){
				mListDatas.set(mStartPos + i, data);
			}else{
				mListDatas.add(data);
			}
		}
		mListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Get list data.
	 */
	protected TradeListItemView.ListData getListData(Map<Integer, String> map) {
		TradeListItemView.ListData data = new TradeListItemView.ListData();
		int width = 100;
		for ( int i = 0; i < mQueryData.tradeHV_cfg_array_ColItems.size(); i++ ){
			Integer key = mQueryData.tradeHV_cfg_array_ColItems.get(i);
			if ( mQueryData.tradeHV_cfg_array_ColItems.get(i) == 1) {
				String value = map.get(key);
				if ( value.equals(mMyApp.m_AccountInfo.ZJZH_JYTZ)) {
					value = "*" + value;
				}	
				data.addListField(value, width, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK );
			}else{
				data.addListField(map.get(key), width, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK );
			}
		}
		return data;
	}	
	
	/**
	 * Load detail.
	 * @param id : data id.
	 */
	protected Map<Integer, String> loadDetailInfo(int id) 
	{
		Map<Integer, String> map = null;
		if(mdbf!=null && id >= 0)
		{
			mdbf.Goto(id);
			map = new HashMap<Integer, String>();
			for ( int i = 0; i < names.length; i++ ){
				if(names[i]!=null){
					names[i].toString();
				}
				String value = new String();
				if ( ids[i] == 6 ){
					value = String.valueOf(mdbf.GetFieldValueINT(ids[i]));
				}else{
					value = mdbf.GetFieldValueString(ids[i]);
				}
				if ( ids[i] == 1 ){
					if ( value.equals(mMyApp.m_AccountInfo.ZJZH_JYTZ)) {
						value = "*" + mdbf.GetFieldValueString(ids[i]);
					}
				}
				map.put(ids[i], value);
			}
		}
		return map;
	}	
	
	/**
	 * Loads the configuration for `_func_id`, keeps its column arrays in this view and copies them
	 * onto the shared application object.
	 */
	protected void initConfig(){
		mQueryData = mMyApp.m_TradeCfgMgr.initConfig(_func_id);
		
		heads 	 = mQueryData.tradeHV_cfg_heads;
		names 	 = mQueryData.tradeHV_cfg_names;
		ids 	 = mQueryData.tradeHV_cfg_ids;
		
		mMyApp.tradeHV_cfg_heads 	= mQueryData.tradeHV_cfg_heads;
		mMyApp.tradeHV_cfg_names 	= mQueryData.tradeHV_cfg_names;
		mMyApp.tradeHV_cfg_ids 	  	= mQueryData.tradeHV_cfg_ids;
		mMyApp.tradeHV_cfg_table_IdName 	= mQueryData.tradeHV_cfg_table_IdName;
		mMyApp.tradeHV_cfg_array_ColItems_layout 	= mQueryData.tradeHV_cfg_array_ColItems_layout;
	}
	
	/**
	 * Send transfer or query request.
	 */
	protected void SendRequest(int reset){
		L.d(TAG,"SendRequest");
		if ( _func_id == 307 ){
			showProgress();
			mMyApp.mTradeNet.setMainHandler(mHandler);
			mMyApp.mTradeNet.Request_YZZZ_Transfer( m_cur_BankInfo.yhbm, m_cur_BankInfo.yhzh, m_cur_BankInfo.hbdm, m_edit_money.getText().toString(), 0, null, null );
		}else if ( _func_id == 13209 ){
			// A set skip flag suppresses exactly one request and is consumed here.
			if (mMyApp.mTradeNotRequestFlag == true) {
				mMyApp.mTradeNotRequestFlag = false;
				return;
			}
			if ( reset != 0 ){
				mListDetailDatas.clear();
				mListDatas.clear();
				mStartPos = 0;
			}
			mLoading = true;
			mListAdapter.showLoading(true);
			mMyApp.mTradeNet.setMainHandler(mHandler);
			mMyApp.mTradeNet.Request_YZZZ_QueryTransfer( null );
		}
	}

	/**
	 * Picks the first account with `zhlx` 1 as the source. Without one, the progress dialog is
	 * closed again and nothing is sent. The password is empty when the layout has no password
	 * field.
	 */
	protected void SendGuijiRequest(int flag){
		showProgress();
		AccountInfo.MultiBankInfo item = null;
		for ( AccountInfo.MultiBankInfo obj : mMyApp.m_AccountInfo.multibankInfo ) {
			if ( obj.zhlx == 1 ) {
				item = obj;
				break;
			}
		}
		if ( item == null ) {
			closeProgress();
			return;
		}
		mMyApp.mTradeNet.setMainHandler(mHandler);
		String pwd = ( m_edit_sfcg_money_password != null ) ? m_edit_sfcg_money_password.getText().toString() : "";
		mMyApp.mTradeNet.Request_DFCG_TransferAll(item.zjzh, item.zhlx, pwd, item.hbdm, 1);
	}
	
	/**
	 * Consumes the same one-shot skip flag as `SendRequest`. It then reloads the configuration,
	 * optionally clears rows, and sends the bank-account query when the child id is 90 and the
	 * money query otherwise.
	 */
	protected void SendQueryFundRequest(int reset){
		if (mMyApp.mTradeNotRequestFlag == true) {
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}
		L.d(TAG,"SendQueryFundRequest");
		initConfig();			
		if ( reset!=0 ){
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}
		if(!mLoading){
			mLoading = true;
			mListAdapter.showLoading(true);			
		}
		mMyApp.mTradeNet.setMainHandler(mHandler);
		if(mQueryData.header.func_childid == 90) 
			mMyApp.mTradeNet.Request_DFCG_QueryBankAccount();			
		else			
			mMyApp.mTradeNet.Request_QueryMoney();
	}
	
	/**
	 * A dialog that is showing is closed first, which clears `mProgress`, so a new dialog is then
	 * built and shown; a dialog that exists but is hidden is left alone.
	 */
	protected void showProgress(){
		if(mProgress!=null && mProgress.isShowing())
		{
			closeProgress();
		}
		if(mProgress==null)
		{
			mProgress=new Dialog(mContext,R.style.Theme_TransparentDialog);
			mProgress.setContentView(R.layout.progress_dialog);
			mProgress.setCancelable(true);
			mProgress.show();
		}
	}
	
	/**
	 * Clears the field so the next `showProgress` builds a fresh dialog.
	 */
	protected void closeProgress(){
		if(mProgress!=null){
			mProgress.cancel();
			mProgress.dismiss();
			mProgress=null;
		}
	}
	
	/**
	 * Only `false` has an effect: it clears the loading flag, closes the progress dialog and hides
	 * the list's loading row.
	 */
	protected void refreshUI(boolean isReady) {
		if (!isReady) {
			if ( mLoading ) {
				mLoading = false;
			}
			closeProgress();
			if(mListAdapter != null) {
				mListAdapter.showLoading(false);
			}
		}
	}
	
	/**
	 * Empty hook for header-cell clicks (handler code 210); subclasses may override it.
	 */
	protected void proc_MSG_ADAPTER_BUTTON_CLICK(Message msg){
	}

	/**
	 * `msg.arg1` names the reply kind, and branches that read data take the `MDBF` from `msg.obj`.
	 * Several branches are separate `if` chains, so codes 91, 92 and 45 are still checked after
	 * the first chain.
	 */
	protected void proc_MSG_UPDATE_DATA(Message msg) {
		L.d(TAG,"proc_MSG_UPDATE_DATA");		
		refreshUI(false);

		// Shows field 35 as the serial number; confirming clears the amount and reloads funds.
		if ( msg.arg1 == 41 ){
			mdbf =(MDBF)msg.obj;
			mdbf.GotoFirst();
			String strMsg = new String();
			strMsg = "流水号：" + mdbf.GetFieldValueString(35);
			new AlertDialog.Builder(mContext)
					.setTitle("转账成功")
					.setMessage(strMsg)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									m_edit_money.setText("");
									SendQueryFundRequest(1);
								}
							}).create().show();
		}else if ( msg.arg1 == 43 ){
			refreshUI(false);
			m_edit_money.setText("");
			mdbf =(MDBF)msg.obj;
			String text = mdbf.GetFieldValueString(40);
			m_edit_money.setText(text);
		}
		// Shows the outgoing and incoming serial numbers from fields 51 and 52; confirming reloads
		// funds.
		if ( msg.arg1 == 91 ){
			mdbf = (MDBF)msg.obj;
			mdbf.GotoFirst();
			String strMsg = new String();
			String txt_err = new String();
			txt_err = mdbf.GetFieldValueString(51);
			strMsg = "资金台账间互转成功，转出流水号为：" + txt_err;
			txt_err = mdbf.GetFieldValueString(52);
			strMsg +=  "  转入流水号为：" + txt_err + "\n"; 
			strMsg += "可对应到资金流水查询页面查询相关记录！";
			
			new AlertDialog.Builder(mContext)
			.setTitle("资金台账间互转")
			.setMessage(strMsg)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					SendQueryFundRequest(1);
				}
			})
			.create().show();
		}
		// A non-empty field 53 is shown as the message; otherwise the message names the account
		// and the amount from field 33.
		if ( msg.arg1 == 92 ){
			mdbf = (MDBF)msg.obj;
			mdbf.GotoFirst();
			String strMsg = new String();
			String txt_err = new String();
			txt_err = mdbf.GetFieldValueString(53);
			if ( txt_err.length() > 0 )
				strMsg = txt_err;
			else
				strMsg = mMyApp.m_AccountInfo.ZJZH + " 人民币 归集成功！\n归集金额：" + mdbf.GetFieldValueString(33);
			
			new AlertDialog.Builder(mContext)
			.setTitle("资金归集")
			.setMessage(strMsg)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					SendQueryFundRequest(1);
				}
			})
			.create().show();
		}else if( msg.arg1 == 40 )
		{
			initSpinnersListener();
			initSpinners();
		}
		else if ( msg.arg1 == 90 ){
			if (  m_spinner_bank.getCount() <= 0 ) {
				L.e(TAG,"send Request_YZZZ_QueryBankAccount!!!!!!!!");
				mMyApp.mTradeNet.Request_YZZZ_QueryBankAccount(null);
			}
			initSpinnersListener();
			initSpinners();
			refreshUI(false);
			
			mdbf = (MDBF)msg.obj;	
			loadListData();
		}else if ( msg.arg1 == 2 ){
			if (  m_spinner_bank.getCount() <= 0 ) {
				L.e(TAG,"send Request_All_QueryBankAccount!!!!!!!!");
				mMyApp.mTradeNet.Request_YZZZ_QueryBankAccount(null);
			}
			refreshUI(false);
			initSpinnersListener();
			initSpinners();
			
			mdbf = (MDBF)msg.obj;
			
			loadListData();
			
		}else if ( msg.arg1 == 44 || msg.arg1 == 93)
		{
			refreshUI(false);
			mdbf = (MDBF)msg.obj;
			
			loadListData();
		}
		
		// Field 73 of the reply is written into `mTVKZCJE`.
		if ( msg.arg1 == 45 ) {
			mdbf = (MDBF)msg.obj;
			mdbf.GotoFirst();
			String kzcje = mdbf.GetFieldValueString(73);
			mTVKZCJE.setText(kzcje);
		}
		
	}

	
	/**
	 * Stops loading, then clears rows for code 44 or reloads funds for 41 and 43. `msg.obj` is
	 * expected to be the error text, shown only when non-empty.
	 */
	protected void proc_MSG_RET_ERROR(Message msg){
		L.e(TAG,"proc_MSG_RET_ERROR msg="+msg.arg1);
		
		refreshUI(false);	
		if( msg.arg1 == 44 )//查询转帐提示错误后清空列表
		{
			mListDetailDatas.clear();
			mListDatas.clear();
		} else if ( msg.arg1 == 41 )
			SendQueryFundRequest(1);
		else if  ( msg.arg1 == 43 )
			SendQueryFundRequest(1);
		
		String err = (String)msg.obj;
		if ( err.length()>0 ){
			MsgPrompt.showMsg(mContext, "提示", err);			
		}		
	}	
	
	/**
	 * The dialog appears only while trading is logged in. Its button posts code 213 to `mHandler`,
	 * which switches the tab host to the login view.
	 */
	protected void proc_MSG_TIMEOUT(Message msg){
		L.d(TAG,"proc_MSG_TIMEOUT");		
		refreshUI(false);	
		if ( mMyApp.mTradeLoginFlag ){	
			new AlertDialog.Builder(mMyApp.mTabHost)
			.setTitle(R.string.trade_timeout_title)
			.setMessage(R.string.trade_timeout_msg)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
					if ( mHandler != null){
						Message Msg = mHandler.obtainMessage(213, 0, 0, 0);
				    	mHandler.sendMessage(Msg);
					}			    	
			    }
			})
			.create()
			.show();
			
		}
	}

	/**
	 * Same flow as the timeout case, with the lock title and message.
	 */
	protected void proc_MSG_LOCK(Message msg){
		L.d(TAG,"proc_MSG_LOCK");
		refreshUI(false);	
		if ( mMyApp.mTradeLoginFlag ){	
			new AlertDialog.Builder(mMyApp.mTabHost)
			.setTitle(R.string.trade_lock_title)
			.setMessage(R.string.trade_lock_msg)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
					if ( mHandler != null){
						Message Msg = mHandler.obtainMessage(213, 0, 0, 0);
				    	mHandler.sendMessage(Msg);
				    }
			    }
			})
			.create()
			.show();
			
		}		
	}
	
	/**
	 * Same flow as the timeout case, but not cancelable, so only its button dismisses it.
	 */
	protected void proc_MSG_DISCONNECT(Message msg){
		L.d(TAG,"proc_MSG_DISCONNECT");
		refreshUI(false);
		if ( mMyApp.mTradeLoginFlag ){
			new AlertDialog.Builder(mMyApp.mTabHost)
			.setTitle(R.string.trade_disconnect_title)
			.setMessage(R.string.trade_disconnect_msg)
			.setCancelable(false)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
					if ( mHandler != null){
						Message Msg = mHandler.obtainMessage(213, 0, 0, 0);
				    	mHandler.sendMessage(Msg);
				    }
			    }
			})
			.create()
			.show();
		}		
	}
	
	/**
	 * Built when the view is constructed, so it runs on that thread's looper. Each request first
	 * registers it with the trade network, then replies are dispatched here by `msg.what`.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 200://收到数据
					proc_MSG_UPDATE_DATA(msg);
					break;
				case 201://返回错误出来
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
				case 210://表格头单击
					proc_MSG_ADAPTER_BUTTON_CLICK(msg);
					break;
				case 213:
					mMyApp.mTabHost.changeToLoginView();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};	
	
	/**
	 * With `value` true the filter undoes every edit: insertions become "" and deletions return
	 * the replaced text, so the field cannot be changed by typing. With false, returning null
	 * accepts every edit unchanged.
	 */
	private void lockUnlock(EditText editText, boolean value){
		if ( editText != null ){
			if ( value ) {
				editText.setFilters(new InputFilter[]{ new InputFilter()
				{
					@Override
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) {
						if (source.length() < 1)
							return dest.subSequence(dstart, dend);
						return "";
					}
				}});
			}else{
				editText.setFilters(new InputFilter[]{ new InputFilter()
				{
					@Override
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) { 
						return null;
					}
				}});
			}
		}
	}
}
