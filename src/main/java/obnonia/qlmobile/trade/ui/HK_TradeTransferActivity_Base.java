/*
 * Base Activity for the Hong Kong transfer screens: it reads a function id from the launching
 * Intent, loads that id's column and request configuration, and picks a view type from it.
 * Depending on that type it wires buttons, a paged list and bank/currency spinners, then sends
 * requests through mMyApp.mTradeNet with mHandler set as the receiver. Replies come back as
 * Messages on mHandler and are dispatched by msg.what to the proc_ methods, which either fill the
 * list from the returned MDBF or show result dialogs. mdbf, the two list arrays and the paging
 * fields are shared state across these steps. initConfig must run before mQueryData is read, and
 * each listener-building method must run before the method that attaches its listeners.
 */
package obnonia.qlmobile.trade.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.trade.ui.sh.SH_TradeTransferActivity;
import obnonia.qlmobile.ui.MsgPrompt;

/**
 * 港股转账界面基类，用于继承。
 */
public class HK_TradeTransferActivity_Base extends Activity{
	
	/**
	 * Log tag passed to every L call in this class.
	 */
	public static final String TAG = "TradeTransferActivity_Base";
	
	protected Context mContext;
	protected QLMobile mMyApp;
	public SH_TradeTransferActivity mParent;
	
	protected int mMSGID;
	/**
	 * Read from the "function_id" extra; it selects mViewType, and SendRequest only sends a
	 * transfer when it equals 307.
	 */
	protected int _func_id = 0;
	/**
	 * Starts at VIEW_STOCK_BANK and stays there when the function id matches none of the three
	 * known ids.
	 */
	public int mViewType = 1; 
	
	//==================== 交易类型 ====================
	public final static int VIEW_STOCK_BANK		= 1;	//银证转账
	public final static int VIEW_HK_ZZYWSM		= 2;	//港股转账业务说明
	public final static int VIEW_HK_ZZCX		= 3;	//港股转账查询
	
	//----公共----
	protected int mShowNum = 0;			//当前窗口显示条目数
	protected int mVisiblePos = 0;		//当前窗口第1个可见条目id
	protected int mCount = 0;			//已加载条目数
	protected int mTotalNum;			//总条目数
	protected int mRequestNum = 50;		//往后申请请求入队条目个数
	/**
	 * List index where loadListData writes the next batch; a full refresh resets it to 0 and the
	 * scroll listener moves it forward.
	 */
	protected int mStartPos = 0;		//起始条目id
	/**
	 * Guards showLoading so the loading animation is started once per request; refreshUI clears it
	 * when a reply arrives.
	 */
	protected boolean mLoading;
	/**
	 * Replaced by the MDBF carried in msg.obj on each reply, so loadListData and loadDetailInfo
	 * always read the latest result set.
	 */
	protected MDBF mdbf = new MDBF();	

	//----查询----
	protected TextView mTitleText;
	public CharSequence[] heads;		//用于显示
	public CharSequence[] names;		//用于与接口的数据名称库关联[词典]
	/**
	 * heads, names and ids come from one configuration; loadDetailInfo indexes ids[i] for every i
	 * below names.length, so ids must be at least as long as names.
	 */
	public int[] ids;					//用于数据填充[顺序]
	protected Button m_btn_Back;
	protected Button m_btn_Query;
	
	protected int mmlb;

	/**
	 * Non-null only while a progress dialog exists; closeProgress sets it back to null.
	 */
	protected Dialog mProgress;

	/**
	 * 列表布局控件
	 */
	protected HVListView mListView;
	protected TradeListAdapter mListAdapter;
	
	protected ArrayList<TradeListItemView.ListData> mListDatas; 		//用于显示的数据
	/**
	 * Kept in step with mListDatas: loadListData writes the same index in both lists.
	 */
	protected ArrayList<Map<String, String>> mListDetailDatas;	//用于记录详情
	
	//temp tag
	tag_Trade_Query mQueryData;
	
	private TextView mTVKZCJE;
	private TextView mTVYHZH;
	
	public ArrayAdapter<String> m_adapter_bank;
	public ArrayAdapter<String> m_adapter_money;
	public ArrayAdapter<String> m_adapter_out;
	public ArrayAdapter<String> m_adapter_in;
	public ArrayAdapter<String> m_adapter_sfcg_money;
	
	//当前，银行，币种，账号
	public AccountInfo.BankInfo m_cur_BankInfo;
	//当前是第几项
	public int m_spinner_index_bank;
	/**
	 * Set by the currency listener and used by prepBankinfoForCtrls to index m_ary_money.
	 */
	public int m_spinner_index_money;
	public int m_spinner_index_out;
	public int m_spinner_index_in;
	public int m_spinner_index_sfcg_money;
	
	/**
	 * Built in initSpinnersListener; they must exist before initSpinners and the bank listener
	 * attach them, or null listeners would be attached.
	 */
	public AdapterView.OnItemSelectedListener m_spinner_bank_Listener;
	public AdapterView.OnItemSelectedListener m_spinner_money_Listener;
	public AdapterView.OnItemSelectedListener m_spinner_out_Listener;
	public AdapterView.OnItemSelectedListener m_spinner_in_Listener;
	public AdapterView.OnItemSelectedListener m_spinner_sfcg_money_Listener;
	
	public Button m_button_guiji;
	public Button m_button_commit;
	public Button m_button_reset;
	public Spinner m_spinner_bank;
	public Spinner m_spinner_money;
	public EditText m_edit_money;
	/**
	 * Filled from the keys of mapBankMoney, in that map's iteration order.
	 */
	public ArrayList<String> m_ary_bank = new ArrayList<String>();
	public ArrayList<String> m_ary_money = new ArrayList<String>();
	public ArrayList<String> m_ary_out = new ArrayList<String>();
	public ArrayList<String> m_ary_in = new ArrayList<String>();
	public ArrayList<String> m_ary_sfcg_money = new ArrayList<String>();
	
	protected RelativeLayout m_search_layout;//查询
	
	
	//==================== 主接收器 ====================
	protected Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//数据回调
			case 200:
				proc_MSG_UPDATE_DATA(msg);
				break; 
			//回报出错
			case 201:
				proc_MSG_RET_ERROR(msg);
				break;
			//连接超时
			case 203:
				proc_MSG_TIMEOUT(msg);
				break;
			//连接中断
			case 204:
				proc_MSG_DISCONNECT(msg);
				break;
			//锁定
			case 202:
				proc_MSG_LOCK(msg);
				break;
			//适配器按钮响应
			case 210:
				proc_MSG_ADAPTER_BUTTON_CLICK(msg);
				break;
			//切换到登录视图
			case 213:
				// Code 213 is posted by the timeout, lock and disconnect dialogs; it switches the
				// tab host to login and closes this screen.
				mMyApp.mTabHost.changeToLoginView();
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		mMyApp = (QLMobile) getApplication();
		mContext = this;
		
		// The launching Intent must carry extras; a missing "function_id" reads as 0, which
		// matches no id and leaves mViewType at its default.
		Bundle data = this.getIntent().getExtras();
		_func_id = data.getInt("function_id");
		L.d(TAG, "onCreate--->function_id = " + _func_id);
		L.d("TAG", "onCreate--->function_id = " + _func_id);
		// Must run before mQueryData is read for mMSGID just below.
		initConfig();
		if(_func_id == 307)
			mViewType = VIEW_STOCK_BANK;
		else if(_func_id == 308)
			mViewType = VIEW_HK_ZZYWSM;
		else if(_func_id == 13209)
			mViewType = VIEW_HK_ZZCX;
		
		mMSGID = mQueryData.header.func_childid;
		
		// Function 308 shows only a description, so it skips list, spinners and requests and only
		// hooks the back button.
		if (_func_id != 308)
		{
			// Listeners are created first because initCtrls assigns them to the buttons; swapping
			// the two calls would attach nulls.
			initCtrlsListener();
			initCtrls();
			if (_func_id != 308)
			{
				initHeader();
			}
			//触发查询请求
			if(_func_id == 307)
				SendQueryFundRequest(1);
			else if(_func_id == 13209)
				SendRequest(1);
			
			// 初始化spinner的监听器
			initSpinnersListener();
			// 初始化spinners
			initSpinners();
		}else
		{
			if (m_btn_Back != null)
			{
				m_btn_Back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) 
					{	
						finish();
					}
				});
			}
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 初始化表头控件
	 */
	protected void initHeader() {
	
		//-----准备表头数据-------
		LayoutInflater mInflater = LayoutInflater.from(mContext);		
		LinearLayout layout = (LinearLayout)mInflater.inflate(R.layout.tradehv_list_item, null);
		LinearLayout layout_item = (LinearLayout)layout.findViewById(R.id.item1);
		LinearLayout layout_data = (LinearLayout)layout.findViewById(R.id.head);

		layout.setVerticalGravity(Gravity.CENTER);
		layout_item.setVerticalGravity(Gravity.CENTER);
		layout_data.setVerticalGravity(Gravity.CENTER);

		ViewGroup.LayoutParams params = layout_item.getLayoutParams();
		// 100 px matches the cell width getListData gives each row field, so header and rows line
		// up.
		params.width = 100;	
		layout_item.removeAllViews();
		layout_item.setLayoutParams(params); 
		layout_item.setPadding(0, 0, 0, 0);
	
		
		params = layout_data.getLayoutParams();
		if(heads != null) params.width = (heads.length - 1) * 100;		
		layout_data.setLayoutParams(params);

		//给表头赋值
		if(heads != null)
		{		
			TextView field = new TextView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100,
					ViewGroup.LayoutParams.WRAP_CONTENT, 17.0f);	
			field.setGravity(Gravity.CENTER);
			if(heads[0].length() >= 8)
				field.setTextSize((int)getResources().getDimension(R.dimen.font_small));
			else
				field.setTextSize((int)getResources().getDimension(R.dimen.font_xmid));

			field.setText(heads[0]);
			layout_item.addView(field, lp);

			for (int i = 1; i < heads.length; i++) {
				TextView field1 = new TextView(mContext);

				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(100,
						ViewGroup.LayoutParams.WRAP_CONTENT, 17.0f);
				field1.setGravity(Gravity.CENTER);
				if (heads[i].length() >= 8)
				{	
					field1.setTextSize((int) getResources().getDimension(R.dimen.font_small));
				}else
				{
					field1.setTextSize((int) getResources().getDimension(R.dimen.font_xmid));
				}

				field1.setText(heads[i]);
				layout_data.addView(field1, lp1);
			}
		}else{
			L.e(TAG, "heads==null!");
		}
		// The HVListView receives the header container and the data-area width computed above.
		mListView.mListHead = layout_data;
		mListView.setWidth(params.width);
	}
	
	/** 初始化控件 */
	protected void initCtrls( ) {
		// 绑定响应操作到事件上
		if (m_btn_Back != null)
		{
			m_btn_Back.setOnClickListener(mBtnBackListener);
		}
		if(m_btn_Query != null)
		{
			m_btn_Query.setOnClickListener(mBtnQueryListener);
		}
		if(m_button_commit != null || m_button_reset != null)
		{
			
			if(m_button_commit != null)
			{
				//----查询----
				m_button_commit.setOnClickListener(m_button_commit_Listener);
				if(mViewType == VIEW_STOCK_BANK ){
					m_button_commit.setBackgroundResource(R.drawable.trade_imgbutton_green);
					m_button_commit.setText("确  定");
				}
			}
			if (m_button_reset != null)
				m_button_reset.setOnClickListener(m_button_reset_Listener);
		
		}
		

		//----ListView初始化----
		if(mListView != null){
    		// The adapter keeps these list references, so later code clears and edits them in
    		// place instead of replacing them.
    		mListDatas = new ArrayList<TradeListItemView.ListData>();  
    		mListDetailDatas = new ArrayList<Map<String, String>>(); 
    		// The adapter gets mHandler so it can post messages; code 210 from it opens the detail
    		// screen.
    		mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler,
    							mListView, mListDatas, 32);
			mListView.setAdapter(mListAdapter);
			mListAdapter.showLoading(true);
			mListView.setOnScrollListener(mListScrollListener);
    	}
	}
	
	protected void initSFCGCtrls( ) {
		
	}
	
	
	//================================ 按钮监听响应  ================================
	/**
	 * 按钮监听响应函数
	 */
	protected View.OnClickListener mBtnBackListener;
	protected View.OnClickListener mBtnQueryListener;
	protected AbsListView.OnScrollListener mListScrollListener;
	protected AdapterView.OnItemClickListener mListItemClickListener;
	public View.OnClickListener m_button_commit_Listener;
	public View.OnClickListener m_button_reset_Listener;
	protected void initCtrlsListener() {
		mBtnBackListener = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		// Reloads the configuration, then the fund list restarts from the top for every view
		// except VIEW_HK_ZZCX, which goes through SendRequest.
		mBtnQueryListener = new View.OnClickListener() {
			public void onClick(View v) {
				//重置请求类型
				initConfig();
				//触发查询请求
				if(mViewType != VIEW_HK_ZZCX)
					SendQueryFundRequest(1);
				else
					SendRequest(1);
			}
		};
		//滚动条滚动监听
		mListScrollListener = new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mShowNum = visibleItemCount;
				mVisiblePos = firstVisibleItem;
			}
			// When scrolling stops and fewer rows are loaded than the total, the next page is
			// requested. For example, if the first visible row is 20 and 10 rows are visible,
			// mStartPos becomes 30, and the reply is written from index 30. The loading row is
			// shown only when the old mStartPos was at or before the first visible row.
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mCount = mListAdapter.getCount();
					if(mCount < mTotalNum){
						if(mStartPos <= mVisiblePos){
							mLoading = true;
							mListAdapter.showLoading(true);
						}
						mRequestNum = 50;
						mStartPos = mVisiblePos + mShowNum;
						if(mViewType != VIEW_HK_ZZCX)
							SendQueryFundRequest(0);
						else
							SendRequest(0);
						
					}
				}
			}
		};
		//项目点击
		mListItemClickListener = new AdapterView.OnItemClickListener() {		
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id){
				if(mListView.mode == HVListView.MODE_HDRAG){
					L.i(TAG, "onItemClick--->Scrolling");
				}
			}
		};
		
		//提交按钮
		m_button_commit_Listener = new View.OnClickListener() {

			// Validates input, then shows a confirmation listing bank, currency, amount and a
			// fixed outgoing type; only the positive button calls SendRequest(1), and the negative
			// button just closes the dialog.
			public void onClick(View v) {

				if( HK_TradeTransferActivity_Base.this.validateInput()==true )
				{
					new String();
					String strMsg = "";
					strMsg = "银行：" + m_spinner_bank.getSelectedItem().toString()+"\n";
					strMsg += "币种：" + m_spinner_money.getSelectedItem().toString()+"\n";
					strMsg += "金额：" + m_edit_money.getText().toString()+"\n";
					strMsg += "交易类别：" + "转出"+"\n";
					strMsg += "\n您确认要转账吗？";
					new AlertDialog.Builder(mContext)
							.setTitle("转账确认")
							.setMessage(strMsg)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											SendRequest(1);
											
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {

										}
									}).create().show();
				}
			}
		};
		//重置按钮
				m_button_reset_Listener = new View.OnClickListener() {

					public void onClick(View v) {
						resetCtrls() ;
					}
		};
		
		
	}
	
	//初始化spinner
	public void initSpinners(){
		
			//下拉
		if (m_spinner_bank != null)
		{
			m_ary_bank.clear();
		    
	    	Iterator <HashMap.Entry<String, ArrayList<String>>> it = mMyApp.m_AccountInfo.mapBankMoney.entrySet().iterator();
	    	while(it.hasNext())
	    	{
	    		HashMap.Entry<String, ArrayList<String>> entry = it.next();
	    		Object key = entry.getKey();
	    		m_ary_bank.add((String)key);
	    	}
		    
	    	m_adapter_bank     = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, m_ary_bank);
	    	
	    	m_adapter_bank.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
	    	m_spinner_bank.setAdapter(m_adapter_bank);
	    	//下拉监听
	    	m_spinner_bank.setOnItemSelectedListener(m_spinner_bank_Listener);
	    	//设置         
	    	m_spinner_bank.setSelection(0);
		}
    	
	}
	
	//初始化spinner的监听器
	public void initSpinnersListener(){
		//选定币种
		m_spinner_money_Listener = new AdapterView.OnItemSelectedListener()
		{
				public void onItemSelected(AdapterView<?> parent,
						View view, int position, long id)
				{
					m_spinner_index_money = position;
					prepBankinfoForCtrls();
				}
				public void onNothingSelected(AdapterView<?> parent)
				{
					L.d(TAG, "money->onNothingSelected");
				}
		};
		
		//选定银行
		m_spinner_bank_Listener = new AdapterView.OnItemSelectedListener()
		{
				public void onItemSelected(AdapterView<?> parent,
						View view, int position, long id)
				{
					//记录第几个银行
					m_spinner_index_bank = position;
					//银行名称
					String bank=m_ary_bank.get(m_spinner_index_bank);
					//添加日志
					L.d(TAG, "bank select = "+position+", name = "+ bank);
					m_ary_money.clear();
					// The currency list is a clone of the map's list, so later clears of
					// m_ary_money leave the account map untouched; the bank name comes from that
					// map's own keys, so the lookup finds an entry.
					m_ary_money= (ArrayList<String>) mMyApp.m_AccountInfo.mapBankMoney.get(bank).clone();
		
					//盛放币种
					m_adapter_money     = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, m_ary_money);

					m_adapter_money.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
					//设置币种
					m_spinner_money.setAdapter(m_adapter_money);
				    //下拉监听
					m_spinner_money.setOnItemSelectedListener(m_spinner_money_Listener);
				    //设置         
					m_spinner_money.setSelection(0);
				}
				public void onNothingSelected(AdapterView<?> parent)
				{
					L.d(TAG, "bank->onNothingSelected");
				}
		};
		
		m_spinner_sfcg_money_Listener = new AdapterView.OnItemSelectedListener()
		{
				public void onItemSelected(AdapterView<?> parent,
						View view, int position, long id)
				{
					m_spinner_index_sfcg_money = position;
					
				}
				public void onNothingSelected(AdapterView<?> parent)
				{
					L.d(TAG, "money->onNothingSelected");
				}
		};
		m_spinner_in_Listener = new AdapterView.OnItemSelectedListener()
		{
				public void onItemSelected(AdapterView<?> parent,
						View view, int position, long id)
				{
					m_spinner_index_in = position;
					// Strips the "入:" prefix and the optional "*" marker to log the bare account
					// number.
					String in =getZJZHFromSpinner(m_ary_in.get(m_spinner_index_in));
					//添加日志
					L.d(TAG, "in select = "+position+", name = "+ in);
				}
				public void onNothingSelected(AdapterView<?> parent)
				{
					L.d(TAG, "in->onNothingSelected");
				}
		};
		// Splits multibankInfo by the chosen outgoing account: entries with the same account
		// number (ignoring case) add their currency to m_ary_sfcg_money, and every other entry
		// becomes a "入:" target, marked with "*" when it equals ZJZH_JYTZ.
		m_spinner_out_Listener = new AdapterView.OnItemSelectedListener()
		{
				public void onItemSelected(AdapterView<?> parent,
						View view, int position, long id)
				{
					m_spinner_index_out = position;
					String out =getZJZHFromSpinner(m_ary_out.get(m_spinner_index_out));
					//添加日志
					L.d(TAG, "out select = "+position+", name = "+ out);
					m_ary_in.clear();
					m_ary_sfcg_money.clear();
					
					new String();
					String txt_item;
					//路由查询
					for(AccountInfo.MultiBankInfo obj : mMyApp.m_AccountInfo.multibankInfo)
					{
						
						if( out.compareToIgnoreCase(obj.zjzh) == 0 )
						{
							m_ary_sfcg_money.add(obj.hbmc);
						}
						else
						{
							if(obj.zjzh.equals(mMyApp.m_AccountInfo.ZJZH_JYTZ))
								txt_item = "入:*" + obj.zjzh + "(" + obj.yhmc + ")";
							else
								txt_item = "入:" + obj.zjzh + "(" + obj.yhmc + ")";
							m_ary_in.add( txt_item );
						}

					}	

					
					//适配资金账号到in
					m_adapter_in     = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, m_ary_in);
					m_adapter_in.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					
					//适配资金账号到sfcg_money
					m_adapter_sfcg_money     = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, m_ary_sfcg_money);
					m_adapter_sfcg_money.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				}
				public void onNothingSelected(AdapterView<?> parent)
				{
					L.d(TAG, "out->onNothingSelected");
				}
		};
	}
	
	/**
	 * Returns the text between ':' (after skipping an optional '*') and '('. For example,
	 * "入:*12345(X)" returns "12345". Without ':', reading starts at index 0. A string without '('
	 * makes substring throw.
	 */
	protected String getZJZHFromSpinner(String str)
	{
		int i;
		String ret;
		L.d(TAG, "getZJZHFromSpinner--->str = " + str);
		
		i = str.indexOf(":")+1;
		if( str.charAt(i) == '*')
		{
			i++;
		}
		int j = str.indexOf("(");
		ret = str.substring(i, j );
		
		L.d(TAG, "getZJZHFromSpinner--->ret = " + ret);
		return ret;
	}
	
	/**
	 * Clears the amount, selects the first bank and currency, then resolves the bank info again
	 * for that pair.
	 */
	public void resetCtrls() {
		m_edit_money.setText("");
		m_spinner_bank.setSelection(0);
		m_spinner_money.setSelection(0);
		prepBankinfoForCtrls();
		
	}
	
	//准备以银行，币种，账号等信息
	protected void prepBankinfoForCtrls()
	{
		String bank;
		String money;
		AccountInfo.BankInfo bi;
		
		if( m_spinner_bank.getSelectedItem() == null )
		{
			L.e(TAG, "bank is null!");
			return;
		}
		//银行名称
		bank = m_spinner_bank.getSelectedItem().toString();
		if(m_ary_money.size() <= 0)
		{
			L.e(TAG, "money is null!");
			return;
		}
		//币种
		money = m_ary_money.get(m_spinner_index_money);
		L.d(TAG, "bank = "+ bank +", money = "+money);
        //下拉比较
		for( int i=0; i<mMyApp.m_AccountInfo.BankNum; i++ )
		{
			bi = mMyApp.m_AccountInfo.bankInfo.get(i);
			if( bi.hbmc.length() <= 0 || bi.yhmc.length() <= 0 )
			{
				L.e(TAG, "bi.hbmc || bi.yhmc is null!");
				continue;
			}
			//比较币种
			if( bi.hbmc.compareToIgnoreCase(money) == 0 )
			{
				//比较银行
				if( bi.yhmc.compareToIgnoreCase(bank) == 0 )
				{
					//帐号记住当前银行信息---按钮点击时传输需要（转账时需要）
					m_cur_BankInfo = bi;
					//银行帐号显示--根据上边记住信息
					if(mTVYHZH != null)
						mTVYHZH.setText(m_cur_BankInfo.yhzh);
					sendRequestQueryKZCZJ();
					prepPasswordCtrls( bi );
					break;
				}
			}
		}

	}
	//根据银行信息设置
	protected void prepPasswordCtrls( AccountInfo.BankInfo bi )
	{
		if(bi != null)
		{
			L.d(TAG, "prepPasswordCtrls, cxmm_flag="+bi.cxmm_flag+", qsmm_flag="+bi.qsmm_flag
				+", yzq_yhmm_flag="+bi.yzq_yhmm_flag
				+", yzq_zjmm_flag="+bi.yzq_zjmm_flag
				+", qzy_yhmm_flag="+bi.qzy_yhmm_flag
				+", qzy_zjmm_flag="+bi.qzy_zjmm_flag);
			
			//清空金额
			m_edit_money.setText("");
			
		}
	}
	//归集前验证
	protected boolean validateInputGuiji()
	{
		for(AccountInfo.MultiBankInfo obj : mMyApp.m_AccountInfo.multibankInfo)
		{	
			if(obj.zhlx == 0)
				return true;
		}
		new AlertDialog.Builder(mContext)
		.setTitle("资金归集")
		.setMessage("没有转账台账，无法进行归集操作！")
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton){
				dialog.dismiss();
			}
		}).create().show();
		
		return false;
	}
	//转账输入验证
	protected boolean validateInput()
	{
		boolean ret = false;
		if(m_spinner_bank.getSelectedItem() == null || m_spinner_bank.getSelectedItem().toString().length()<=0 )
		{
			L.e(TAG, "m_spinner_bank is null!");
			CustomToast.show(mContext, "请选择银行！");
			return ret;
		}
		if(m_spinner_money.getSelectedItem() == null || m_spinner_money.getSelectedItem().toString().length()<=0 )
		{
			L.e(TAG, "m_spinner_money is null!");
			CustomToast.show(mContext, "请选择币种！");
			return ret;
		}

		//金额
		String money = m_edit_money.getText().toString();

		if (money != null) {
			if ("".equals(money)) {
				// 输入为空
				CustomToast.show(mContext, "请输入转出金额！");
			} else if (".".equals(money)) {
				// 输入不正确
				CustomToast.show(mContext, "请填写正确数值！");
			} else {
				return true;
			}
		}else{
			CustomToast.show(mContext, "请输入转出金额！");
		}
		return false;
	}

	/** 从数据库取数据到list */
	protected void loadListData() {
		mTotalNum = mMyApp.mItemCount;
		// debug
		L.d(TAG, "mTotalNum = " + mTotalNum);
			
		// An empty result with an empty adapter clears both lists so no old rows remain.
		if (mTotalNum == 0 && mListAdapter.isEmpty()) {
				mListDetailDatas.clear();
				mListDatas.clear();
		}
		L.d(TAG, "loadListData total = " + mTotalNum
						+ " : mStartPos = " + mStartPos + " : RecNum = "
						+ mdbf.GetRecNum());

		
		int num = mdbf.GetRecNum();
		for (int i = 0; i < num ; i++) {
			if((mStartPos + i + 1) > mTotalNum){
				break;
			}

			Map<String, String> map = loadDetailInfo(i);
			if(map == null)
				break;

			if(mStartPos + i < mListDetailDatas.size())
				mListDetailDatas.set(mStartPos + i, map);
			else
				mListDetailDatas.add(map);
			
			TradeListItemView.ListData data = getListData(map);
			
			if((mStartPos + i) < mListDatas.size())
				mListDatas.set(mStartPos + i, data);
			else
				mListDatas.add(data);
		}
			
		mListAdapter.notifyDataSetChanged();
	}

	/** 从数据库恢复list数据*/
	protected TradeListItemView.ListData getListData(Map<String, String> map) {
		TradeListItemView.ListData data = new TradeListItemView.ListData();
		
		int width = 100;
		for (int i = 0; i < mQueryData.tradeHV_cfg_array_ColItems.size(); i++) {
			String key = mQueryData.tradeHV_cfg_table_IdName.get(mQueryData.tradeHV_cfg_array_ColItems.get(i));
			if(mQueryData.tradeHV_cfg_array_ColItems.get(i) == 1){
				String value = map.get(key);
				if(value.equals(mMyApp.m_AccountInfo.ZJZH_JYTZ))
					value = "*" + value;  
				data.addListField(value, width,
						Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
			}else
				data.addListField(map.get(key), width, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
		}
	
		return data;
	}

	/** 解析每条分析记录 */
	protected Map<String, String> loadDetailInfo(int id) {
		if (mdbf == null || id < 0)
			return null;
		mdbf.Goto(id);

		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < names.length; i++) {
			String name = names[i].toString();
			String value = new String();
			if (ids[i] == 6)
				value = String.valueOf(mdbf.GetFieldValueINT(ids[i]));
			else
				value = mdbf.GetFieldValueString(ids[i]);

			if(ids[i] == 1 && value.equals(mMyApp.m_AccountInfo.ZJZH_JYTZ))
			{
				value = "*" + mdbf.GetFieldValueString(ids[i]);  
			}
			map.put(name, value);
		}
		return map;
	}
	
	
	/***********************************************************************************
	 * 初始化函数
	 **********************************************************************************/
	protected void initConfig() {
		// 获取配置结构
		mQueryData = mMyApp.m_TradeCfgMgr.initConfig(_func_id);
		// 表头
		heads = mQueryData.tradeHV_cfg_heads;
		// 为查询结果
		names = mQueryData.tradeHV_cfg_names;
		// ids
		ids = mQueryData.tradeHV_cfg_ids;
		mMyApp.tradeHV_cfg_heads = heads;
		mMyApp.tradeHV_cfg_names = names;
		mMyApp.tradeHV_cfg_ids = ids;
		mMyApp.tradeHV_cfg_table_IdName = mQueryData.tradeHV_cfg_table_IdName;
		mMyApp.tradeHV_cfg_array_ColItems_layout = 
			mQueryData.tradeHV_cfg_array_ColItems_layout;
	}
	
	
	/**
	 * Sends a transfer only for function 307, using the bank code, account and currency of
	 * m_cur_BankInfo and the raw amount text; prepBankinfoForCtrls must have set m_cur_BankInfo
	 * first.
	 */
	protected void SendRequest(int reset)
	{
		L.d(TAG, "SendRequest");
		if(_func_id == 307)
		{
			//show progress
			showProgress();
			//set handler
			mMyApp.mTradeNet.setMainHandler(mHandler);
			//转账
			mMyApp.mTradeNet.Request_YZZZ_Transfer(m_cur_BankInfo.yhbm, 
					m_cur_BankInfo.yhzh, m_cur_BankInfo.hbdm, 
					m_edit_money.getText().toString(), 0, null, null);
		}
		return ;
	}
	/**
	 * Only points the network layer's replies at this Activity's handler.
	 */
	private void sendRequestQueryKZCZJ()
	{
		//设置Handler
		mMyApp.mTradeNet.setMainHandler(mHandler);
	}
	/**
	 * If the app-wide skip flag is set, it is cleared and this one request is skipped. A non-zero
	 * reset clears both lists and restarts at index 0, while reset 0 keeps the mStartPos chosen by
	 * the scroll listener. In both cases the reply is routed to mHandler.
	 */
	protected void SendQueryFundRequest(int reset)
	{
		//标志置位时跳过本次请求
		if(mMyApp.mTradeNotRequestFlag)
		{
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}
		
		L.d(TAG, "SendQueryFundRequest");
		initConfig();
		
		if(reset != 0)
		{
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}
		if(!mLoading)
		{
			mLoading = true;
			//启动动画
			mListAdapter.showLoading(true);
		}
		//set handler
		mMyApp.mTradeNet.setMainHandler(mHandler);
		//request
		mMyApp.mTradeNet.Request_QueryMoney();
		return ;
	}
	
	/**********************************************************************************************************/
	/**
	 * 查询进度条函数
	 */
	protected void showProgress() {
		if(mProgress != null && mProgress.isShowing()){
			closeProgress();
		}
		if (mProgress == null) {
			mProgress = new Dialog(mContext, R.style.Theme_TransparentDialog);
			mProgress.setContentView(R.layout.progress_dialog);
			mProgress.setCancelable(true);
			mProgress.show();
		}

	}

	/** 关闭进度条 */
	protected void closeProgress() {
		if (mProgress != null) {
			mProgress.cancel();
			mProgress.dismiss();
			mProgress = null;
		}
	}

	/** 刷新ui状态 */
	protected void refreshUI(boolean isReady) {
		if (!isReady) {
			if (mLoading)
				mLoading = false;

			closeProgress();
			if(mListAdapter != null)
				mListAdapter.showLoading(false);
		}
	}

	/** 适配器button click */
	protected void proc_MSG_ADAPTER_BUTTON_CLICK(Message msg) {
		//上传字段名称库
		mMyApp.mDetailTag = names;

		Intent stockIntent = new Intent(HK_TradeTransferActivity_Base.this,
				TradeDetailActivity.class);
		//上传标题内容
		Bundle bundle = new Bundle();  
    	bundle.putString("Title", mQueryData.header.d_title);
    	stockIntent.putExtras(bundle);  
    	startActivity(stockIntent);
		
	}
	
	/** 解析请求数据到界面 */
	protected void proc_MSG_UPDATE_DATA(Message msg) {
		//debug
		L.d(TAG, "proc_MSG_UPDATE_DATA");
		//refresh UI
		refreshUI(false);
		if(msg.arg1 == 41 )
		{
			// mdbf is replaced before it is read, so the dialog shows this reply's field 35.
			mdbf =(MDBF) msg.obj;
			mdbf.GotoFirst();
			new String();
			String strMsg = "您的请求已送出，流水号："+mdbf.GetFieldValueString(35);
			new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage(strMsg)
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton){
						m_edit_money.setText("");
						//刷新
						SendQueryFundRequest(1);
					}
				}).create().show();
			}
		else if( msg.arg1 == 43 )
		{
			//refresh UI
			refreshUI(false);
			//清空字符串
			m_edit_money.setText("");
			//接收信息
			mdbf = (MDBF) msg.obj;
			String str = mdbf.GetFieldValueString(40);
			//设置到界面
			m_edit_money.setText(str);
		}
		
		//==================== 资金台账间互转 ====================
		if( msg.arg1 == 91 )
		{
			mdbf =(MDBF) msg.obj;
			mdbf.GotoFirst();
			new String();
			String strMsg = "资金台账间互转成功，转出流水号为："+mdbf.GetFieldValueString(51);
			strMsg += "  转入流水号为："+mdbf.GetFieldValueString(52)+"\n";
			strMsg += "可对应到资金流水查询页面查询相关记录！";
			new AlertDialog.Builder(mContext)
					.setTitle("资金台账间互转")
					.setMessage(strMsg)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
									//刷新
									SendQueryFundRequest(1);
								}
							})
					.create().show();
		}
	
		//==================== 资金归集 ====================
		if( msg.arg1 == 92 )
		{
			mdbf =(MDBF) msg.obj;
			mdbf.GotoFirst();
			new String();
			String strMsg = mdbf.GetFieldValueString(53);
			// When field 53 is empty, the message is built from the account number and field 33
			// instead.
			if( strMsg.length() <= 0 )
			{
				strMsg = mMyApp.m_AccountInfo.ZJZH + " 人民币 归集成功！\n";
				strMsg += "归集金额："+mdbf.GetFieldValueString(33);
			}
			new AlertDialog.Builder(mContext)
					.setTitle("资金归集")
					.setMessage(strMsg)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
									//刷新
									SendQueryFundRequest(1);
								}
							})
					.create().show();

			
		}
		
		else if(msg.arg1 == 2
				|| msg.arg1 == 44
				|| msg.arg1 == 90
				|| msg.arg1 == 93)
		{
			//refresh UI
			refreshUI(false);
			// Must be assigned before loadListData, which reads mdbf.
			mdbf = (MDBF) msg.obj;
			//刷新列表
			loadListData();				
		}
		if( msg.arg1 == 45 )
		{
			mdbf =(MDBF) msg.obj;
			mdbf.GotoFirst();
			
		}
		
		
	}


	/** 错误返回 */
	protected void proc_MSG_RET_ERROR(Message msg) {
		//debug
		L.e(TAG, "proc_MSG_RET_ERROR msg="+msg.arg1);
		//refresh UI
		refreshUI(false);
		
		if(msg.arg1 == 44)
		{
			mListDetailDatas.clear();
			mListDatas.clear();
		}
		else if(msg.arg1 == 41
				|| msg.arg1 == 2 )
		{
		}
		//获得错误信息
		String err = (String)msg.obj;
		if(err.length() > 0)
			MsgPrompt.showMsg(mContext, "提示", err);//alert
	
	}
	
	/** 连接超时 */
	protected void proc_MSG_TIMEOUT(Message msg) {
		// debug
		L.d(TAG, "proc_MSG_TIMEOUT");
		// 恢复ui状态
		refreshUI(false);
		// 防止activity退出后仍然弹出对话框
		if (this.isFinishing() == false && mMyApp.mTradeLoginFlag == true) {
			// 弹出警告对话框
			new AlertDialog.Builder(mContext)
					.setTitle(R.string.trade_timeout_title)
					.setMessage(R.string.trade_timeout_msg)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (mHandler != null) {
										Message Msg = mHandler.obtainMessage(
												213, 0, 0,
												Integer.valueOf(0));
										mHandler.sendMessage(Msg);
									}
								}
							}).create().show();
		}
	}
	/** 锁定 */
	protected void proc_MSG_LOCK(Message msg) {
		// debug
		L.d(TAG, "proc_MSG_LOCK");
		// 恢复ui状态
		refreshUI(false);
		// 防止activity退出后仍然弹出对话框
		if (this.isFinishing() == false && mMyApp.mTradeLoginFlag == true) {
			// 弹出警告对话框
			new AlertDialog.Builder(mContext)
					.setTitle(R.string.trade_lock_title)
					.setMessage(R.string.trade_lock_msg)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (mHandler != null) {
										Message Msg = mHandler.obtainMessage(
												213, 0, 0,
												Integer.valueOf(0));
										mHandler.sendMessage(Msg);
									}
								}
							}).create().show();
		}

	}
	
	/** 服务器断开连接 */
	protected void proc_MSG_DISCONNECT(Message msg) {
		// debug
		L.d(TAG, "proc_MSG_DISCONNECT");
		// 恢复ui状态
		refreshUI(false);
		// 防止activity退出后仍然弹出对话框
		if (this.isFinishing() == false && mMyApp.mTradeLoginFlag == true) {
			// 弹出警告对话框
			new AlertDialog.Builder(mContext)
					.setTitle(R.string.trade_disconnect_title)
					.setMessage(R.string.trade_disconnect_msg)
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (mHandler != null) {
										Message Msg = mHandler.obtainMessage(
												213, 0, 0,
												Integer.valueOf(0));
										mHandler.sendMessage(Msg);
									}
								}
							}).create().show();
		}
	}
	

	//锁定或解锁输入框
	private void lockUnlock(EditText editText, boolean value)
	{
		if( editText == null )
		{
			return;
		}
		if( value==true )
		{
			editText.setFilters( new InputFilter[]{ new InputFilter() 
			{ 
				@Override 
				public CharSequence filter(CharSequence source, int start, int end, 
						Spanned dest, int dstart, int dend) 
				{ 
					return (source.length() < 1) ?dest.subSequence(dstart, dend) : ""; 
				}
			}});
		}
		else
		{
			editText.setFilters( new InputFilter[]{ new InputFilter()
			{ 
				@Override 
				public CharSequence filter(CharSequence source, int start, int end, 
							Spanned dest, int dstart, int dend) 
				{ 
					return null; 
				}
			}});
		}
		
	}

}
