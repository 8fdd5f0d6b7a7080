/*
 * Builds and runs one bank-transfer screen, and the screen it shows depends on the function id
 * passed to the constructor. Ids 300 to 302 and 304 give transfer or balance-query forms, and ids
 * 303 and 305 give query lists. The constructor inflates the layout, loads the column config,
 * wires the buttons and spinners, and sends the first request to the app's trade network object,
 * with this view's Handler registered as the receiver. Replies come back through that Handler to
 * the proc_MSG_* methods. Those methods fill the spinners or the list from the returned MDBF
 * record set, or show a result dialog and then ask for fresh fund data. Fields shared across all
 * of this hold the paging position, the bank record that matches the current spinner choices, and
 * the MDBF from the latest reply.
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
import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.configmgr.tag_Trade_Query;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.ui.MsgPrompt;

/**
 * A LinearLayout that holds one inflated form or list and does all of its own request and reply
 * handling, so each instance serves exactly one function id for its whole life.
 */
public class Layout_Trade_Transfer extends LinearLayout {

	public final static String TAG = Layout_Trade_Transfer.class.getSimpleName();
	
	/**
	 * Initial value of mRequestNum, before the scroll listener replaces it with twice the number
	 * of visible rows.
	 */
	protected static final int LISTNUM_DEFAULT = 50;

	protected View mView = null;
	protected Context mContext = null;
	protected QLMobile mMyApp = null;
	protected TradeTabHost_Base mHostActivity = null;
	protected int mMSGID;
	protected int _func_id=0;
	protected Dialog mProgress;

	protected TextView mTitleText;

	protected Button m_btn_Back;
	protected Button m_btn_Query;
	protected RelativeLayout m_search_layout;
   
	/**
	 * View-type codes that initView sets from the function id; most later branches switch on
	 * mViewType rather than on _func_id.
	 */
	public final static int VIEW_MAIN= 1;
	public final static int VIEW_BANK_STOCK= 2;	
	public final static int VIEW_STOCK_BANK= 3;	
	public final static int VIEW_QUERY_BANK= 4;	
	public final static int VIEW_QUERY_TRANSFER= 5;
	public final static int VIEW_SFCG_TRANSFER = 6;	
	public final static int VIEW_SFCG_QUERY_DETAIL = 7;
	public int mViewType=VIEW_QUERY_TRANSFER;
	
	/**
	 * Paging state for the list. mShowNum and mVisiblePos come from the last onScroll call, mCount
	 * is the adapter's row count when scrolling stops, mTotalNum is the server-reported total, and
	 * mStartPos is the list index where the next reply's first record is written.
	 */
	protected int mShowNum = 0;
	protected int mVisiblePos = 0;
	protected int mCount = 0;
	protected int mTotalNum;
	protected int mRequestNum = LISTNUM_DEFAULT;
	protected int mStartPos = 0;
	protected boolean mLoading;
	/**
	 * Record set from the most recent data reply; loadDetailInfo moves its cursor with Goto, so it
	 * is read one row at a time.
	 */
	protected MDBF mdbf = new MDBF();
	/**
	 * Column titles, field names and field ids loaded by initConfig for this function id; names
	 * and ids are read index by index together in loadDetailInfo.
	 */
	public CharSequence[] heads;
	public CharSequence[] names;
	public int[] ids;

	/**
	 * Bank record found by prepBankinfoForCtrls for the selected bank and currency; the transfer
	 * and balance requests read its bank code, bank account and currency code.
	 */
	public AccountInfo.BankInfo m_cur_BankInfo;
	
	public ArrayList<String> m_ary_bank = new ArrayList<String>();
	public ArrayAdapter<String> m_adapter_bank;
	public Spinner m_spinner_bank;
	/**
	 * Each index field records the position last reported by its spinner's onItemSelected, and the
	 * code indexes the matching m_ary_* list with it.
	 */
	public int m_spinner_index_bank;
	public AdapterView.OnItemSelectedListener m_spinner_bank_Listener;
	
	public ArrayList<String> m_ary_money = new ArrayList<String>();
	public ArrayAdapter<String> m_adapter_money;
	public Spinner m_spinner_money;
	public int m_spinner_index_money;
	public AdapterView.OnItemSelectedListener m_spinner_money_Listener;

	public ArrayList<String> m_ary_out = new ArrayList<String>();
	public ArrayAdapter<String> m_adapter_out;
	public Spinner m_spinner_out;
	public int m_spinner_index_out;
	public AdapterView.OnItemSelectedListener m_spinner_out_Listener;
	
	public ArrayList<String> m_ary_in = new ArrayList<String>();
	public ArrayAdapter<String> m_adapter_in;
	public Spinner m_spinner_in;
	public int m_spinner_index_in;
	public AdapterView.OnItemSelectedListener m_spinner_in_Listener;

	public ArrayList<String> m_ary_sfcg_money = new ArrayList<String>();
	public ArrayAdapter<String> m_adapter_sfcg_money;
	public Spinner m_spinner_sfcg_money;
	public int m_spinner_index_sfcg_money;
	public AdapterView.OnItemSelectedListener m_spinner_sfcg_money_Listener;
	
	public EditText m_edit_money;
	public EditText m_edit_bank_password;
	public EditText m_edit_money_password;
	public EditText m_edit_sfcg_money;
	public EditText m_edit_sfcg_money_password;
	public Button m_button_commit;
	public Button m_button_guiji;
	public Button m_button_reset;

	/**** listview *****/
	protected ArrayList<TradeListItemView.ListData> mListDatas;
	protected ArrayList<Map<Integer, String>> mListDetailDatas;
	protected HVListView mListView;
	protected TradeListAdapter mListAdapter;
	tag_Trade_Query mQueryData;
	
	protected int mmlb;

	/**
	 * Building the view also sends its first network request, because initView ends by calling
	 * SendQueryFundRequest or SendRequest.
	 */
	public Layout_Trade_Transfer(Context context, TradeTabHost_Base hostActivity,
			int func_id) {
		super(context);
		mMyApp = (QLMobile)context.getApplicationContext();
		
		mContext = context;
		mHostActivity = hostActivity;
		_func_id = func_id;
		
		initView();
		
	}
	
	/**
	 * Fixed set-up order: inflate the layout for the function id, load the config, attach the
	 * title, create the listeners, look up the controls, build the list header, send the first
	 * request, then fill the spinners.
	 */
	private void initView() {
		L.i(TAG, "initView");
		setFocusable(true);
		setFocusableInTouchMode(true);
        if (mView == null) {
        	// Ids 300, 301, 302 and 304 share one form layout, while 303 and 305 get their own
        	// list layouts; mViewType records which form behaviour applies.
        	if (_func_id == 300) {
        		mViewType=VIEW_BANK_STOCK;
        		mView = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_transfer_base, null);
        	} else if (_func_id == 301) {
        		mViewType=VIEW_STOCK_BANK;
        		mView = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_transfer_base, null);
        	} else if (_func_id == 302) {
        		mViewType=VIEW_QUERY_BANK;
        		mView = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_transfer_base, null);
        	} else if (_func_id == 304) {
        		mViewType=VIEW_SFCG_TRANSFER;
        		mView = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_transfer_base, null);
        	} else if (_func_id == 303) {
        		mViewType=VIEW_QUERY_TRANSFER;
        		mView = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_transfer_querytransfer, null);
        	} else if (_func_id == 305) {
        		mViewType=VIEW_SFCG_QUERY_DETAIL;
        		mView = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_sfcg_querydetail, null);
        	}
			addView(mView);
			
 			// addView gives the child layout params, which are then widened to fill this container
 			// in both directions.
 			ViewGroup.LayoutParams params =mView.getLayoutParams();
 			params.width=ViewGroup.LayoutParams.MATCH_PARENT;
 			params.height=ViewGroup.LayoutParams.MATCH_PARENT;
 			mView.setLayoutParams(params);
		}

        // initConfig must run first, because mQueryData, heads, names and ids are all read by the
        // following lines and by initHeader.
        initConfig();
        if (_func_id == 304) initSFCGCtrls();
       	// The configured child function id is stored as the message id, and the configured title
       	// is written into the layout's title view.
       	mMSGID=mQueryData.header.func_childid;
    	TextView Title =(TextView) this.findViewById(R.id.title);
    	Title.setText(mQueryData.header.c_title);
        
		// The listener objects must exist before initCtrls attaches them, and initCtrls must set
		// mListView before initHeader writes the header width into it.
		initCtrlsListener();
		initCtrls();
		initHeader();
		
		// Form screens start by loading fund data; the two list screens start with their own query
		// through SendRequest.
		if (_func_id == 300) {
			SendQueryFundRequest(1);
		} else if (_func_id == 301) {
			SendQueryFundRequest(1);
		} else if (_func_id == 302) {
			SendQueryFundRequest(1);
		} else if (_func_id == 304) {
			SendQueryFundRequest(1);
		} else if (_func_id == 303) {
			SendRequest(1);
		} else if (_func_id == 305) {
			SendRequest(1);
		}

		// initSpinnersListener runs before initSpinners so that the bank and out spinners get
		// non-null listeners when their adapters are set.
		initSpinnersListener();
		initSpinners();
	}
	
	/**
	 * Rebuilds the two-part list header. The first title goes into a fixed 100-pixel column, and
	 * the other titles go into the data area whose width is also given to the list for horizontal
	 * scrolling.
	 */
	protected void initHeader() {
		LinearLayout layout_listheader = (LinearLayout) findViewById(R.id.listHeader);
		layout_listheader.removeAllViews();

		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tradehv_list_item, null);
		LinearLayout layout_item = (LinearLayout) layout.findViewById(R.id.item1);
		LinearLayout layout_data = (LinearLayout) layout.findViewById(R.id.head);
		
		layout.setVerticalGravity(Gravity.CENTER);
		layout_item.setVerticalGravity(Gravity.CENTER);
		layout_data.setVerticalGravity(Gravity.CENTER);
		
		ViewGroup.LayoutParams params = layout_item.getLayoutParams();
		params.width = 100;
		layout_item.removeAllViews();
		layout_item.setLayoutParams(params);
		layout_item.setPadding(0, 0, 0, 0);
		params = layout_data.getLayoutParams();
		// Each later column is 100 pixels wide, so five titles give a data area of (5-1)*100 = 400
		// pixels; with no titles the inflated width is kept.
		if (heads != null) params.width = (heads.length-1)*100;
		layout_data.setLayoutParams(params);
		
		if (heads != null)
		{
			final TextView field = new TextView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100,LayoutParams.WRAP_CONTENT,17);
			field.setGravity(Gravity.CENTER);			
			// A title of 8 or more characters gets the small font, and a shorter one gets the
			// medium font.
			if (heads[0].length() >= 8)
				field.setTextSize((int) getResources().getDimension(R.dimen.font_small));
			else
				field.setTextSize((int) getResources().getDimension(R.dimen.font_xmid));
			field.setText(heads[0]);
			layout_item.addView(field, lp);		
			
			for (int i = 1; i < heads.length; i++) {
				final TextView field1 = new TextView(mContext);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(100,LayoutParams.WRAP_CONTENT,17);
				field1.setGravity(Gravity.CENTER);
				if (heads[i].length() >= 8)
					field1.setTextSize((int) getResources().getDimension(R.dimen.font_small));
				else
					field1.setTextSize((int) getResources().getDimension(R.dimen.font_xmid));
				field1.setText(heads[i]);
				layout_data.addView(field1, lp1);
			}
		}
		else L.e(TAG, "heads==null!");
		layout_listheader.addView(layout);
		
		// The list keeps a reference to the header's data area and takes its width, so that header
		// and rows can stay aligned as they scroll.
		mListView.mListHead = layout_data;
		mListView.setWidth(params.width);
	}
	
	/**
	 * Looks up the controls once; each group is fetched only while its fields are still null, so
	 * later calls keep the existing views and listeners.
	 */
	protected void initCtrls()
    {    	
		LinearLayout title= (LinearLayout)findViewById(R.id.query_title);
		if (title != null) title.setVisibility(View.GONE);
		
    	if (mTitleText == null)
    	{
	    	mTitleText = (TextView)this.findViewById(R.id.title);
    	}        

    	if (m_btn_Back == null)
    	{
    		m_btn_Back = (Button)this.findViewById(R.id.btn_back);
    		m_btn_Back.setOnClickListener(mBtnBackListener);
    	}
    	
    	if (m_btn_Query == null)
    	{
    		m_btn_Query = (Button)this.findViewById(R.id.btn_query);
    		m_btn_Query.setOnClickListener(mBtnQueryListener);
    	}
    	
    	// The amount and password fields are looked up together, so one non-null field stops all
    	// three lookups.
    	if(m_edit_money==null && m_edit_bank_password==null && m_edit_money_password==null)
		{
    		m_edit_money= (EditText) findViewById(R.id.edit_money);
    		m_edit_bank_password= (EditText) findViewById(R.id.edit_bank_password);
    		m_edit_money_password= (EditText) findViewById(R.id.edit_money_password);
		}
    	
    	if(m_button_commit==null && m_button_reset==null)
		{
    		m_button_commit= (Button)findViewById(R.id.button_commit);
    		if (m_button_commit != null)
    		{
    			m_button_commit.setOnClickListener(m_button_commit_Listener);
    			
            	TextView tv= (TextView) findViewById(R.id.txt_3);
            	// The commit button's colour, its text and the label beside the amount field
            	// depend on the view type; txt_3 must exist whenever the commit button does.
            	if(mViewType==VIEW_BANK_STOCK)
            	{
    				m_button_commit.setBackgroundResource(R.drawable.trade_imgbutton_red);
            		m_button_commit.setText("确  定");
            		tv.setText("转入金额");
            	}
            	else if(mViewType==VIEW_STOCK_BANK)
            	{
    				m_button_commit.setBackgroundResource(R.drawable.trade_imgbutton_green);
            		m_button_commit.setText("确  定");
            		tv.setText("转出金额");
            	}
            	else if(mViewType==VIEW_QUERY_BANK)
            	{
    				m_button_commit.setBackgroundResource(R.drawable.trade_imgbutton_red);
            		m_button_commit.setText("查  询");
            		tv.setText("资金余额");
            		
            		// In balance-query mode the amount field cannot be edited, and its row is
            		// hidden; a balance reply (arg1 43) later writes the value into this field.
            		m_edit_money.setEnabled(false);
            		m_edit_money.setFocusable(false);
            		m_edit_money.setFocusableInTouchMode(false);

            		View view_table_row_money= findViewById(R.id.table_row_money);
            		view_table_row_money.setVisibility(View.GONE);            		
            	}
            	else if(mViewType==VIEW_SFCG_TRANSFER)
            	{
    				m_button_commit.setBackgroundResource(R.drawable.trade_imgbutton_red);
            		m_button_commit.setText("确  定");
            		tv.setText("转出金额");
            	}
    		}

    		m_button_reset= (Button)findViewById(R.id.button_reset);
    		if (m_button_reset != null)
    		{
    			m_button_reset.setOnClickListener(m_button_reset_Listener);
    		}
    		
    		m_button_guiji=(Button) findViewById(R.id.button_guiji);
    		if (m_button_guiji != null)
    		{
    			m_button_guiji.setOnClickListener(m_button_guiji_Listener);
    		}
		}
    	
		// Creates the list adapter over the shared mListDatas list, so loadListData can change
		// that list and just notify the adapter; the loading row is shown until the first reply.
		if (mListView == null)
		{
			mListView = (HVListView)this.findViewById(R.id.listview);
	    	
		    mListDatas = new ArrayList<TradeListItemView.ListData>();
		    mListDetailDatas = new ArrayList<Map<Integer,String>>();
		    
	    	// The adapter gets this view's Handler, which routes adapter messages to
	    	// proc_MSG_ADAPTER_BUTTON_CLICK.
	    	mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler, mListView, mListDatas, 32);
	    	mListView.setAdapter(mListAdapter);
	    	mListAdapter.showLoading(true);
	    	mListView.setOnScrollListener(mListScrollListener);
		}
		
    	if(m_edit_sfcg_money==null && m_edit_sfcg_money_password==null)
		{
    		m_edit_sfcg_money= (EditText) findViewById(R.id.edit_sfcg_money);

    		m_edit_sfcg_money_password= (EditText) findViewById(R.id.edit_sfcg_money_password);
		}
    }
	
	/**
	 * Switches between the two form panels and the collect-funds panel by view type; initView
	 * calls it only for id 304, so there the second panel and the collect panel are shown.
	 */
	protected void initSFCGCtrls() {
		View view_yzzz= findViewById(R.id.layout_tab_yzzz);
		View view_sfcg= findViewById(R.id.layout_tab_sfcg);
		View view_sfcg_guiji= findViewById(R.id.layout_guiji);

		if(mViewType==VIEW_BANK_STOCK|| mViewType==VIEW_STOCK_BANK||mViewType==VIEW_QUERY_BANK)
    	{
			view_yzzz.setVisibility(View.VISIBLE);
			view_sfcg.setVisibility(View.GONE);
			view_sfcg_guiji.setVisibility(View.GONE);
    	}
		else if(mViewType==VIEW_SFCG_TRANSFER)
		{
			view_yzzz.setVisibility(View.GONE);
			view_sfcg.setVisibility(View.VISIBLE);
			view_sfcg_guiji.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Creates every listener object that initCtrls and the list attach later, so it must run
	 * before initCtrls.
	 */
	protected void initCtrlsListener()
	{
		mBtnQueryListener= new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
		    	// The query button reloads the config and then starts a fresh load (loadtype 1),
		    	// using list queries for the two list views and fund queries for the others.
		    	initConfig();
		    	if(mViewType==VIEW_QUERY_TRANSFER || mViewType==VIEW_SFCG_QUERY_DETAIL)
		    		SendRequest(1);
				else
					SendQueryFundRequest(1);
			}
		};
		
		// Loads more rows when scrolling stops: onScroll keeps the latest visible range, and
		// onScrollStateChanged asks for more only while fewer rows are held than the server total.
		mListScrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mShowNum = visibleItemCount;
				mVisiblePos = firstVisibleItem;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			    {
			    	mCount = mListAdapter.getCount();
			    	if (mCount < mTotalNum)
			    	{
			    		// The loading row is shown only when the first visible row is at or past
			    		// the last start position, which means the user has not scrolled back
			    		// above it.
			    		if (mStartPos <= mVisiblePos)
			    		{
			    			mLoading = true;
			    			mListAdapter.showLoading(true);
			    		}

			    		// The request size is twice the visible row count, for example 8 visible
			    		// rows give 16, and the next reply is written starting at the first
			    		// visible row; loadtype 0 keeps the rows already loaded.
			    		mRequestNum = mShowNum * 2;
			    		mStartPos = mVisiblePos;
				    	
			    		if(mViewType==VIEW_QUERY_TRANSFER || mViewType==VIEW_SFCG_QUERY_DETAIL)
			    			SendRequest(0);
			    		else SendQueryFundRequest(0);
			    	}
			    }
			}
		};
		
		// Taps are ignored while the list is being dragged sideways; otherwise this listener does
		// nothing more.
		mListItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (mListView.mode == HVListView.MODE_HDRAG)
				{
					L.i(TAG, "onItemClick--->Scrolling");
					return;
				}
			}
			
		};
		
		// Validates the form first. Balance queries and account-to-account transfers are sent at
		// once, while bank transfers first show a summary of bank, currency, amount and direction
		// and are sent only after the user confirms.
		m_button_commit_Listener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(validateInput())
				{
					// These two modes skip the confirm dialog because SendRequest sends them
					// directly.
					if(mViewType==VIEW_QUERY_BANK || mViewType==VIEW_SFCG_TRANSFER)
					{
						SendRequest(1);
						return;
					}
					
			       	// The summary reads the selected spinner items, which validateInput has just
			       	// checked are present.
			       	String strMsg = new String();
	            	strMsg = "银行："+m_spinner_bank.getSelectedItem().toString()+"\n";
	            	strMsg += "币种："+m_spinner_money.getSelectedItem().toString()+"\n";
	            	strMsg += "金额："+m_edit_money.getText().toString()+"\n";
	            	if(mViewType==VIEW_BANK_STOCK)
	            	{
	            		strMsg += "交易类别："+"转入"+"\n";
	            	}
	            	else if(mViewType==VIEW_STOCK_BANK)
	            	{
	            		strMsg += "交易类别："+"转出"+"\n";
	            	}
					strMsg += "\n您确认要转账吗？";
					
					new AlertDialog.Builder(mContext)
					.setTitle("转账确认")
					.setMessage(strMsg)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() 
					{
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
		};
		
		// Reset clears the inputs and restores the first spinner choices through resetCtrls.
		m_button_reset_Listener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				resetCtrls();
			}
		};
		
		// Collecting funds needs at least one account of type 0 (checked by validateInputGuiji)
		// and then the user's confirmation before SendGuijiRequest runs.
		m_button_guiji_Listener=new View.OnClickListener() { 

			@Override
			public void onClick(View v) {
				
				if (validateInputGuiji())
					new AlertDialog.Builder(mContext)
						.setTitle("资金归集")
						.setMessage("您确定要把转账台账中的资金全部转到交易台账中去吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() 
						{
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
		};
	}
	
	/**
	 * Fills the bank spinner from the keys of the app's bank-to-currency map and the out spinner
	 * from the multi-bank accounts; the currency, in and out-currency spinners are only looked up
	 * here and get their items from the selection listeners.
	 */
	public void initSpinners()
	{
		m_spinner_bank= (Spinner) findViewById(R.id.spinner_bank);
		if (m_spinner_bank != null)
		{		
			m_ary_bank.clear();
		    // Bank order follows the map's iteration order; setSelection(0) then lets the bank
		    // listener build the currency list for the first bank.
		    for (Map.Entry<String, ArrayList<String>> entry : mMyApp.m_AccountInfo.mapBankMoney.entrySet()) 
		    {
		    	Object key = entry.getKey();
		    	m_ary_bank.add((String)key);
		    }	
	        m_adapter_bank = new ArrayAdapter<String>(mContext,
					android.R.layout.simple_spinner_item, m_ary_bank);
	        m_adapter_bank.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        m_spinner_bank.setAdapter(m_adapter_bank);
	        m_spinner_bank.setOnItemSelectedListener(m_spinner_bank_Listener);
	        m_spinner_bank.setSelection(0);
		}
		
		m_spinner_money= (Spinner) findViewById(R.id.spinner_money);
		
		m_spinner_out= (Spinner) findViewById(R.id.spinner_sfcg_out);
		if (m_spinner_out != null)
		{		
			m_ary_out.clear();
		    String out_item="";
		    // Out items take the form prefix, account and bank name in parentheses, and the
		    // account equal to ZJZH_JYTZ gets a '*' before it; getZJZHFromSpinner relies on this
		    // format.
		    for (AccountInfo.MultiBankInfo obj : mMyApp.m_AccountInfo.multibankInfo) 
		    {
		    	if(obj.zjzh.equals(mMyApp.m_AccountInfo.ZJZH_JYTZ))
		    		out_item="出:*"+obj.zjzh+"("+obj.yhmc+")";
		    	else
		    		out_item="出:"+obj.zjzh+"("+obj.yhmc+")";
		    	m_ary_out.add(out_item);
		    }	
	        m_adapter_out = new ArrayAdapter<String>(mContext,
					android.R.layout.simple_spinner_item, m_ary_out);
	        m_adapter_out.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        m_spinner_out.setAdapter(m_adapter_out);
	        m_spinner_out.setOnItemSelectedListener(m_spinner_out_Listener);
	        // Selection is set only when there is at least one item, since the out listener
	        // indexes m_ary_out with the selected position.
	        if(m_spinner_out.getCount()>0) m_spinner_out.setSelection(0);
		}
		
		m_spinner_in= (Spinner) findViewById(R.id.spinner_sfcg_in);
		
		m_spinner_sfcg_money= (Spinner) findViewById(R.id.spinner_sfcg_money);
	}
	
	/**
	 * Creates the selection listeners, and the chain they form is bank, then currency, then
	 * bank-record lookup, and separately out account, then in accounts and out currencies.
	 */
	public void initSpinnersListener()
	{
		// A currency choice stores its index and looks up the matching bank record, which also
		// sets up the password rows.
		m_spinner_money_Listener= new  AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				m_spinner_index_money = arg2;
				prepBankinfoForCtrls();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				L.d(TAG, "money->onNothingSelected");
			}           
		};

		// A bank choice replaces the currency list with a copy of that bank's list from the map,
		// installs a new adapter, and selects the first currency, which leads to
		// prepBankinfoForCtrls through the currency listener.
		m_spinner_bank_Listener= new  AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				m_spinner_index_bank = arg2;				
				String bank =m_ary_bank.get(m_spinner_index_bank); 
				L.d(TAG, "bank select = "+arg2+", name = "+bank);
				
				m_ary_money.clear();;
				// clone() gives a shallow copy of the list, so later clearing m_ary_money leaves
				// the map's own list untouched; the bank must be a key in the map.
				m_ary_money= (ArrayList<String>) mMyApp.m_AccountInfo.mapBankMoney.get(bank).clone();
		        m_adapter_money = new ArrayAdapter<String>(mContext,
						android.R.layout.simple_spinner_item, m_ary_money);
		        m_adapter_money.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        m_spinner_money.setAdapter(m_adapter_money);
		        m_spinner_money.setOnItemSelectedListener(m_spinner_money_Listener);
		        m_spinner_money.setSelection(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				L.d(TAG, "bank->onNothingSelected");
			}           
		};
		
		m_spinner_sfcg_money_Listener= new  AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				m_spinner_index_sfcg_money = arg2;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				L.d(TAG, "money->onNothingSelected");
			}           
		};

		m_spinner_in_Listener= new  AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				m_spinner_index_in = arg2;				
				String in = getZJZHFromSpinner(m_ary_in.get(m_spinner_index_in)); 
				L.d(TAG, "in select = "+arg2+", name = "+in);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				L.d(TAG, "in->onNothingSelected");
			}           
		};
		
		// An out-account choice rebuilds the in list with every account entry except the chosen
		// one and the currency list with the currencies of the chosen account, then selects the
		// first of each when it exists.
		m_spinner_out_Listener= new  AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				m_spinner_index_out = arg2;
				String out = getZJZHFromSpinner(m_ary_out.get(m_spinner_index_out)); 
				L.d(TAG, "out select = "+arg2+", name = "+out);
				
				m_ary_in.clear();
				m_ary_sfcg_money.clear();
				String out_item="";
			    // Example: entries A/CNY, A/USD and B/CNY with A chosen give currencies [CNY, USD]
			    // and in list [B]; an account appears once per entry, and accounts are compared
			    // without regard to case.
			    for (AccountInfo.MultiBankInfo obj : mMyApp.m_AccountInfo.multibankInfo) 
			    {
			    	if(out.compareToIgnoreCase(obj.zjzh)==0)
			    		m_ary_sfcg_money.add(obj.hbmc);
			    	else
			    	{
			    		if(obj.zjzh.equals(mMyApp.m_AccountInfo.ZJZH_JYTZ))
			    			out_item="入:*"+obj.zjzh+"("+obj.yhmc+")";
			    		else
			    			out_item="入:"+obj.zjzh+"("+obj.yhmc+")";
			    		m_ary_in.add(out_item);			    		
			    	}
			    }	
		        m_adapter_in = new ArrayAdapter<String>(mContext,
						android.R.layout.simple_spinner_item, m_ary_in);
		        m_adapter_in.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        m_spinner_in.setAdapter(m_adapter_in);
		        m_spinner_in.setOnItemSelectedListener(m_spinner_in_Listener);
		        if(m_spinner_in.getCount()>0) m_spinner_in.setSelection(0);
			    
			    m_adapter_sfcg_money = new ArrayAdapter<String>(mContext,
						android.R.layout.simple_spinner_item, m_ary_sfcg_money);
			    m_adapter_sfcg_money.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        m_spinner_sfcg_money.setAdapter(m_adapter_sfcg_money);
		        m_spinner_sfcg_money.setOnItemSelectedListener(m_spinner_sfcg_money_Listener);
		        if(m_spinner_sfcg_money.getCount()>0) m_spinner_sfcg_money.setSelection(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				L.d(TAG, "out->onNothingSelected");
			}           
		};
	}
	
	//从下拉项文本中取出资金账号
	protected String getZJZHFromSpinner(String str)
	{
		L.d(TAG, "getZJZHFromSpinner--->str = "+str);
		String ret=new String();
		int start,end;
		// Takes the account between the first ':' and the first '(' and skips one leading '*'; for
		// example "X:*A01(Bank)" gives "A01". The text must contain a '(' after the ':' or
		// substring throws, and the items built by the spinners meet this.
		start=str.indexOf(":");
		start++;
		if(str.charAt(start)=='*') start++;
		end=str.indexOf("(");
		ret=str.substring(start, end);
		L.d(TAG, "getZJZHFromSpinner--->ret = "+ret);
		
		return ret;
	}
	
	/**
	 * Clears the form inputs, reselects the first bank and currency, sets the password rows again,
	 * and resets the three account-transfer spinners when they have items.
	 */
	public void resetCtrls()
	{		
		m_edit_money.setText("");
		m_edit_bank_password.setText("");
		m_edit_money_password.setText("");
		
		// These spinners are used without null checks, so reset needs a layout where the bank,
		// currency, out and in spinners all exist.
		m_spinner_bank.setSelection(0);
		m_spinner_money.setSelection(0);
		
		prepBankinfoForCtrls();
		
	    m_edit_sfcg_money.setText("");
	    m_edit_sfcg_money_password.setText("");
	    
	    if(m_spinner_out.getCount()>0) m_spinner_out.setSelection(0);
	    if(m_spinner_in.getCount()>0) m_spinner_in.setSelection(0);
	    if(m_spinner_sfcg_money.getCount()>0) m_spinner_sfcg_money.setSelection(0);
	}
	
	/**
	 * Finds the bank record whose currency and bank name match the current choices, comparing
	 * without regard to case. The first match becomes m_cur_BankInfo and sets up the password
	 * rows; with no match the earlier m_cur_BankInfo stays.
	 */
	protected void prepBankinfoForCtrls()
	{	
		if(m_spinner_bank.getSelectedItem()==null) L.e(TAG, "bank is null!");
		else
		{
			String bank =m_spinner_bank.getSelectedItem().toString();
			if(m_ary_money.size()<=0) L.e(TAG, "money is null!");
			else
			{
				// m_spinner_index_money comes from the currency listener and must be a valid index
				// into the current m_ary_money.
				String money =m_ary_money.get(m_spinner_index_money);
				
				L.d(TAG, "bank = "+bank+", money = "+money);

				// Only the first BankNum entries of bankInfo are checked, and records with an
				// empty currency or bank name are logged and skipped.
				for(int i=0;i<mMyApp.m_AccountInfo.BankNum;i++) 
				{
					AccountInfo.BankInfo bi = mMyApp.m_AccountInfo.bankInfo.get(i);
					
					if((bi.hbmc.length()>0)&&(bi.yhmc.length()>0))
					{
						if(bi.hbmc.compareToIgnoreCase(money)==0&&bi.yhmc.compareToIgnoreCase(bank)==0)
						{
							m_cur_BankInfo=bi;
							prepPasswordCtrls(bi);
							return;
						}
					}
					else
					{
						L.e(TAG, "bi.hbmc || bi.yhmc is null!");
					}
				}
			}
		}
	}
	
	/**
	 * Clears the amount and passwords, then shows or hides the bank-password and broker-password
	 * rows and sets their labels from the record's flags for the current direction. Flag 0 hides a
	 * row, and 1 or 2 picks one of two labels; other view types only get the clearing.
	 */
	protected void prepPasswordCtrls(AccountInfo.BankInfo bi)
	{
		if (bi != null)
		{
			
        	L.d(TAG, "prepPasswordCtrls, cxmm_flag="+bi.cxmm_flag+", qsmm_flag="+bi.qsmm_flag
        			+", yzq_yhmm_flag="+bi.yzq_yhmm_flag+", yzq_zjmm_flag="+bi.yzq_zjmm_flag
        			+", qzy_yhmm_flag="+bi.qzy_yhmm_flag+", qzy_zjmm_flag="+bi.qzy_zjmm_flag);

        	View view_table_row_money_password= findViewById(R.id.table_row_money_password);
    		View view_table_row_bank_password= findViewById(R.id.table_row_bank_password);
    		
    		TextView view_txt_4= (TextView) findViewById(R.id.txt_4);
    		TextView view_txt_5= (TextView) findViewById(R.id.txt_5);
    		
    		m_edit_money.setText("");
    		m_edit_bank_password.setText("");
    		m_edit_money_password.setText("");
    		// Transfers into the broker account read the yzq_* flags, and the other direction
    		// reads the qzy_* flags.
    		if(mViewType==VIEW_BANK_STOCK)
    		{
    			if(bi.yzq_yhmm_flag==0)
    			{
    				view_table_row_bank_password.setVisibility(View.GONE);
    			}
    			else
    			{
    				view_table_row_bank_password.setVisibility(View.VISIBLE);
    				if(bi.yzq_yhmm_flag==1)
    					view_txt_4.setText("银行查询密码");
    				else if(bi.yzq_yhmm_flag==2)
    					view_txt_4.setText("银行资金密码");
    			}
    			
    			if(bi.yzq_zjmm_flag==0)
    			{
    				view_table_row_money_password.setVisibility(View.GONE);
    			}
    			else
    			{
    				view_table_row_money_password.setVisibility(View.VISIBLE);
    				if(bi.yzq_zjmm_flag==1)
    					view_txt_5.setText("券商资金密码");
    				else if(bi.yzq_zjmm_flag==2)
    					view_txt_5.setText("券商交易密码");
    			}
    		}
    		else if(mViewType==VIEW_STOCK_BANK)
    		{
    			if(bi.qzy_yhmm_flag==0)
    			{
    				view_table_row_bank_password.setVisibility(View.GONE);
    			}
    			else
    			{
    				view_table_row_bank_password.setVisibility(View.VISIBLE);
    				if(bi.qzy_yhmm_flag==1)
    					view_txt_4.setText("银行查询密码");
    				else if(bi.qzy_yhmm_flag==2)
    					view_txt_4.setText("银行资金密码");
    			}
    			
    			if(bi.qzy_zjmm_flag==0)
    			{
    				view_table_row_money_password.setVisibility(View.GONE);
    			}
    			else
    			{
    				view_table_row_money_password.setVisibility(View.VISIBLE);
    				if(bi.qzy_zjmm_flag==1)
    					view_txt_5.setText("券商资金密码");
    				else if(bi.qzy_zjmm_flag==2)
    					view_txt_5.setText("券商交易密码");
    			}
    		}
    		else if(mViewType==VIEW_QUERY_BANK)
    		{
    			// For balance queries, flag 3 hides the row and shows a toast; validateInput skips
    			// hidden rows, so it needs no password for them.
    			if(bi.cxmm_flag==0)
    			{
    				view_table_row_bank_password.setVisibility(View.GONE);
    			}
    			else if(bi.cxmm_flag==3)
    			{
    				view_table_row_bank_password.setVisibility(View.GONE);
    				CustomToast.show(mContext, "银行资金余额不可查！");
    			}
    			else
    			{
    				view_table_row_bank_password.setVisibility(View.VISIBLE);
    				if(bi.cxmm_flag==1)
    					view_txt_4.setText("银行查询密码");
    				else if(bi.cxmm_flag==2)
    					view_txt_4.setText("银行资金密码");
    			}
    			
    			if(bi.qsmm_flag==0)
    			{
    				view_table_row_money_password.setVisibility(View.GONE);
    			}
    			else if(bi.qsmm_flag==3)
    			{
    				view_table_row_money_password.setVisibility(View.GONE);
    				CustomToast.show(mContext, "银行资金余额不可查！");
    			}
    			else
    			{
    				view_table_row_money_password.setVisibility(View.VISIBLE);
    				if(bi.qsmm_flag==1)
    					view_txt_5.setText("券商资金密码");
    				else if(bi.qsmm_flag==2)
    					view_txt_5.setText("券商交易密码");
    			}
    			
    			// The query button is disabled when either query flag is 3 and enabled otherwise,
    			// so changing the bank can turn it back on.
    			m_button_commit.setEnabled(!(bi.cxmm_flag==3 || bi.qsmm_flag==3));
    		}
    		
		}
	}
	
	/**
	 * Returns true as soon as any multi-bank account has type 0; otherwise it shows an explaining
	 * dialog and returns false.
	 */
	protected boolean validateInputGuiji()
	{
		boolean ret=false;
		
		for (AccountInfo.MultiBankInfo obj : mMyApp.m_AccountInfo.multibankInfo)
		{
			if(obj.zhlx==0)
			{
				ret=true;
				return ret;
			}
		}
		
		new AlertDialog.Builder(mContext)
			.setTitle("资金归集")
			.setMessage("没有转账台账，无法进行归集操作！")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() 
			{	
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			})
			.create().show();
		
		return ret;
	}
	
	/**
	 * Checks the inputs in screen order and stops at the first gap, showing a toast and focusing
	 * that field. The account-transfer mode needs out account, in account, currency, amount and
	 * password, and the other modes need bank and currency, an amount except for balance queries,
	 * and each password whose row is visible.
	 */
	protected boolean validateInput()
	{
		boolean ret=false;
		
		if(mViewType == VIEW_SFCG_TRANSFER)
		{			
			Object obj = m_spinner_out.getSelectedItem();
			if(obj == null || obj.toString().length()<=0)
			{
				L.e(TAG, "m_spinner_out is null!");
				CustomToast.show(mContext, "请选择转出账号！");
				return ret;
			}
			
			obj = m_spinner_in.getSelectedItem();
			if(obj == null || obj.toString().length()<=0)
			{
				L.e(TAG, "m_spinner_in is null!");
				CustomToast.show(mContext, "请选择转入账号！");
				return ret;
			}
			
			obj = m_spinner_sfcg_money.getSelectedItem();
			if(obj == null || obj.toString().length()<=0)
			{
				L.e(TAG, "m_spinner_sfcg_money is null!");
				CustomToast.show(mContext, "请选择转出币种！");
				return ret;
			}

			String str;
			str=m_edit_sfcg_money.getText().toString();		
			if(str.length()<=0)
			{
				L.e(TAG, "m_edit_money_password is null!");
				CustomToast.show(mContext, "请输入转出金额！");
				m_edit_sfcg_money.requestFocusFromTouch();
				return ret;
			}
			
			str=m_edit_sfcg_money_password.getText().toString();		
			if(str.length()<=0)
			{
				L.e(TAG, "m_edit_sfcg_money_password is null!");
				CustomToast.show(mContext, "请输入转出账号资金密码！");
				m_edit_sfcg_money_password.requestFocusFromTouch();
				return ret;
			}
		}
		else
		{
			Object obj = m_spinner_bank.getSelectedItem();
			if(obj == null || obj.toString().length()<=0)
			{
				L.e(TAG, "m_spinner_bank is null!");
				CustomToast.show(mContext, "请选择银行！");
				return ret;
			}
			
			obj = m_spinner_money.getSelectedItem();
			if(obj == null || obj.toString().length()<=0)
			{
				L.e(TAG, "m_spinner_money is null!");
				CustomToast.show(mContext, "请选择币种！");
				return ret;
			}

			String str;
			
			if(mViewType!=VIEW_QUERY_BANK)
			{
				str=m_edit_money.getText().toString();		
				if(str.length()<=0)
				{
					L.e(TAG, "m_edit_money is null!");
					CustomToast.show(mContext, "请输入金额！");
					m_edit_money.requestFocusFromTouch();
					return ret;
				}
			}

			// Password checks follow row visibility, which prepPasswordCtrls set from the bank
			// record's flags, so validation matches what the user can see.
			View view_table_row_bank_password= findViewById(R.id.table_row_bank_password);
    		if(view_table_row_bank_password.getVisibility()==View.VISIBLE)
    		{
    			str=m_edit_bank_password.getText().toString();		
				if(str.length()<=0)
				{
					L.e(TAG, "m_edit_bank_password is null!");
					CustomToast.show(mContext, "请输入密码！");
					m_edit_bank_password.requestFocusFromTouch();
					return ret;
				}
    		}
    		
    		View view_table_row_money_password= findViewById(R.id.table_row_money_password);
    		if(view_table_row_money_password.getVisibility()==View.VISIBLE)
    		{
    			str=m_edit_money_password.getText().toString();		
				if(str.length()<=0)
				{
					L.e(TAG, "m_edit_money_password is null!");
					CustomToast.show(mContext, "请输入密码！");
					m_edit_money_password.requestFocusFromTouch();
					return ret;
				}
    		}
		}
		ret=true;
		return ret;
	}

	protected OnClickListener mBtnQueryListener;
	protected OnClickListener mBtnBackListener;
	protected AbsListView.OnScrollListener mListScrollListener;
	protected AdapterView.OnItemClickListener mListItemClickListener;
	public OnClickListener m_button_commit_Listener;
	public OnClickListener m_button_guiji_Listener; 
	public OnClickListener m_button_reset_Listener; 
		
	/**
	 * Routes network and adapter messages by their what code. Codes 200 to 204 and 210 go to the
	 * proc_MSG_* handlers, and 213 switches the tab host to the login view; the timeout, lock and
	 * disconnect dialogs post 213 when confirmed.
	 */
	protected Handler mHandler = new Handler() {
		@Override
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
			case 210:
				proc_MSG_ADAPTER_BUTTON_CLICK(msg);
				break;
			case 213:
				mMyApp.mTabHost.changeToLoginView();
				break;
			default:
				break;
			}
			// After routing, the message is passed to the base Handler as well.
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Sends the operation for this function id. 300 and 301 send a transfer with direction 1 or 0,
	 * 302 sends a balance query, 304 sends an account-to-account transfer, and 303 and 305 send
	 * list queries. Each call first makes this Handler receive the reply, and the bank calls read
	 * m_cur_BankInfo, which must already be set.
	 */
	protected void SendRequest(int loadtype) {
		
		L.d(TAG, "SendRequest");

    	if(_func_id==300)
    	{
    		showProgress();
    		
    		mMyApp.mTradeNet.setMainHandler(mHandler);
	        // The amount, broker password and bank password are sent as typed; empty password
	        // fields are sent as empty strings when their rows are hidden.
	        mMyApp.mTradeNet.Request_YZZZ_Transfer(
	        		m_cur_BankInfo.yhbm, m_cur_BankInfo.yhzh, m_cur_BankInfo.hbdm, 
	        		m_edit_money.getText().toString(), 1, 
	        		m_edit_money_password.getText().toString(), 
	        		m_edit_bank_password.getText().toString());
    	}
    	else if(_func_id==301)
    	{
    		showProgress();
    		
    		mMyApp.mTradeNet.setMainHandler(mHandler);
	        mMyApp.mTradeNet.Request_YZZZ_Transfer(
	        		m_cur_BankInfo.yhbm, m_cur_BankInfo.yhzh, m_cur_BankInfo.hbdm, 
	        		m_edit_money.getText().toString(), 0, 
	        		m_edit_money_password.getText().toString(), 
	        		m_edit_bank_password.getText().toString());
    	}
    	else if(_func_id==302)
    	{
    		showProgress();
    		
    		mMyApp.mTradeNet.setMainHandler(mHandler);
	        mMyApp.mTradeNet.Request_YZZZ_QueryBankMoney(
	        		m_cur_BankInfo.yhbm, m_cur_BankInfo.yhzh, m_cur_BankInfo.hbdm, 
	        		m_edit_bank_password.getText().toString(), 
	        		m_edit_money_password.getText().toString());
    	}
		else if(_func_id==304)
		{
			// The progress dialog opens before validation, and the request is built only when
			// validation passes.
			showProgress();

			if(validateInput())
			{
				AccountInfo.MultiBankInfo obj1=null;
				String in = getZJZHFromSpinner(m_ary_in.get(m_spinner_index_in));
				String out = getZJZHFromSpinner(m_ary_out.get(m_spinner_index_out));
				// Finds the entry that matches the out account and the selected currency, and
				// takes its account type and currency code; there must be a match, because obj1 is
				// read without a null check.
				for (AccountInfo.MultiBankInfo obj : mMyApp.m_AccountInfo.multibankInfo)
				{
			    	if(out.compareToIgnoreCase(obj.zjzh)==0 && m_ary_sfcg_money.get(m_spinner_index_sfcg_money).equals(obj.hbmc))
			    	{
			    		obj1=obj;
						break;
			    	}
				}
				
				mMyApp.mTradeNet.setMainHandler(mHandler);
				mMyApp.mTradeNet.Request_DFCG_Transfer(obj1.zhlx,
						m_edit_sfcg_money_password.getText().toString(), out, in, 
						m_edit_sfcg_money.getText().toString(), obj1.hbdm, 1);
			}
		}
		else if(_func_id==303)
		{
			// A set mTradeNotRequestFlag skips this one request and is cleared, so only the next
			// call is suppressed.
			if(mMyApp.mTradeNotRequestFlag)
			{
				mMyApp.mTradeNotRequestFlag = false;
				return;
			}
			
			//非下拉更新请求时
			if(loadtype!=0)
			{
				// loadtype 1 starts over from an empty list at position 0, and loadtype 0 (scroll
				// paging) keeps the rows and the start position the scroll listener set.
				mListDetailDatas.clear();
				mListDatas.clear();
				mStartPos = 0;
			}
			
			mLoading = true;
			mListAdapter.showLoading(true);
			
			mMyApp.mTradeNet.setMainHandler(mHandler);
			mMyApp.mTradeNet.Request_YZZZ_QueryTransfer(null);
		}
		else if(_func_id==305)
		{
			if(mMyApp.mTradeNotRequestFlag)
			{
				mMyApp.mTradeNotRequestFlag = false;
				return;
			}
			
			//非下拉更新请求时
			if(loadtype!=0)
			{
				mListDetailDatas.clear();
				mListDatas.clear();
				mStartPos = 0;
			}
			
			mLoading = true;
			mListAdapter.showLoading(true);
			
			mMyApp.mTradeNet.setMainHandler(mHandler);
			mMyApp.mTradeNet.Request_DFCG_QueryTodayDetail();
		}
	}
	
	/**
	 * Collects funds using the first multi-bank account of type 1 and the account-transfer
	 * password field; with no such account it closes the progress dialog and sends nothing.
	 */
	protected void SendGuijiRequest(int loadtype)
	{
		showProgress();
		
		AccountInfo.MultiBankInfo obj1=null;

		for (AccountInfo.MultiBankInfo obj : mMyApp.m_AccountInfo.multibankInfo)
		{
	    	if(obj.zhlx==1)
	    	{
	    		obj1=obj;
	    		break;
	    	}
		}
		if (obj1 == null) { closeProgress(); return; }
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_DFCG_TransferAll(obj1.zjzh, obj1.zhlx,
				m_edit_sfcg_money_password.getText().toString(), obj1.hbdm, 1);
	}
	
	/**
	 * Reloads the config and requests fund data for the form screens. The one-shot
	 * mTradeNotRequestFlag can suppress the call, and loadtype works as in SendRequest.
	 */
	protected void SendQueryFundRequest(int loadtype)
	{
		if(mMyApp.mTradeNotRequestFlag)
		{
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}

		L.d(TAG, "SendQueryFundRequest");
    	
    	initConfig();
    	
		//非下拉更新请求时
		if(loadtype!=0)
		{
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}
		
		// The loading row is shown only if no load is already marked as running.
		if (!mLoading) {
			mLoading = true;
			mListAdapter.showLoading(true);
		}

		mMyApp.mTradeNet.setMainHandler(mHandler);
    	// Child function id 90 in the config selects the account-transfer bank-account query, and
    	// any other value selects the general money query.
    	if(mQueryData.header.func_childid==90)
    		mMyApp.mTradeNet.Request_DFCG_QueryBankAccount();
    	else mMyApp.mTradeNet.Request_QueryMoney();
	}

	/**
	 * A dialog that is already showing is closed and replaced by a new cancelable transparent
	 * progress dialog; the new one is created only while mProgress is null.
	 */
	protected void showProgress() {
		if ((mProgress != null) && mProgress.isShowing()) {
			closeProgress();
		}
		if (mProgress == null) {
			mProgress = new Dialog(mContext, R.style.Theme_TransparentDialog);
			mProgress.setContentView(R.layout.progress_dialog);
			mProgress.setCancelable(true);
			mProgress.show();
		}
	}

	/**
	 * Drops the reference after dismissing, so showProgress will build a new dialog next time.
	 */
	protected void closeProgress() {
		if (mProgress != null) {
			mProgress.cancel();
			mProgress.dismiss();
			mProgress = null;
		}
	}
	
	/**
	 * Only false has an effect, ending the loading state, closing the progress dialog and hiding
	 * the adapter's loading row; true does nothing.
	 */
	protected void refreshUI(boolean bShowLoading) {
		if (!bShowLoading) {
			if (mLoading) {
				mLoading = false;
			}
			closeProgress();
			if (mListAdapter!=null) {
				mListAdapter.showLoading(false);
			}
		}
	}
	
	protected void proc_MSG_ADAPTER_BUTTON_CLICK(final Message msg) {
	}

	/**
	 * Handles a successful reply by result code in msg.arg1, with msg.obj taken as an MDBF.
	 * Transfer and collect replies show a dialog whose confirm button reloads fund data, a balance
	 * reply fills the amount field, and list replies go through loadListData.
	 */
	protected void proc_MSG_UPDATE_DATA(final Message msg) {
		
		L.d(TAG, "proc_MSG_UPDATE_DATA");
		
        refreshUI(false);
        
        // Code 41 shows field 35 of the first record in a success dialog; confirming clears the
        // amount and passwords and reloads fund data.
        if (msg.arg1==41)
        {
        	mdbf = (MDBF) msg.obj;
        	mdbf.GotoFirst();

           	String strMsg = new String();
           	strMsg = "流水号："+mdbf.GetFieldValueString(35);
           	
    		new AlertDialog.Builder(mContext)
    		.setTitle("转账成功")
    		.setMessage(strMsg)
    		.setPositiveButton("确定", new DialogInterface.OnClickListener() 
    		{
    			public void onClick(DialogInterface dialog, int whichButton) {
    				// 清除金额和密码
    				m_edit_money.setText("");
    				
    				m_edit_bank_password.setText("");
    				m_edit_money_password.setText("");
    				
    				SendQueryFundRequest(1);
    			}
    		})
    		.create().show();
        }
        
        else if(msg.arg1==43)
        {
			refreshUI(false);
			
        	m_edit_money.setText("");
			m_edit_bank_password.setText("");
			m_edit_money_password.setText("");
        	
        	mdbf = (MDBF) msg.obj;
        
        	String str = mdbf.GetFieldValueString(40);
        	m_edit_money.setText(str);
        }
        
        // This chain is separate from the 41/43 chain above, so codes 41 and 43 also reach it but
        // match no branch.
        if (msg.arg1==91)			/* 资金台账间互转返回 */
        {
        	mdbf = (MDBF) msg.obj;
        	mdbf.GotoFirst();

           	String strMsg = new String();
           	strMsg = "资金台账间互转成功，转出流水号为："+mdbf.GetFieldValueString(51);
           	strMsg += "  转入流水号为："+mdbf.GetFieldValueString(52)+"\n";
           	strMsg += "可对应到资金流水查询页面查询相关记录！";
           	
    		new AlertDialog.Builder(mContext)
    		.setTitle("资金台账间互转")
    		.setMessage(strMsg)
    		.setPositiveButton("确定", new DialogInterface.OnClickListener() 
    		{
    			public void onClick(DialogInterface dialog, int whichButton) {

					SendQueryFundRequest(1);
    			}
    		})
    		.create().show();
        }
        else if (msg.arg1==92)			/* 资金归集返回 */
        {
        	mdbf = (MDBF) msg.obj;
        	mdbf.GotoFirst();

           	String strMsg = new String();
           	
           	// Field 53 is used as the message when it is non-empty; otherwise the text is built
           	// from the fund account and field 33.
           	strMsg=mdbf.GetFieldValueString(53);
           	if(strMsg.length()<=0) strMsg=mMyApp.m_AccountInfo.ZJZH+" 人民币 归集成功！\n归集金额："+mdbf.GetFieldValueString(33);
           	
    		new AlertDialog.Builder(mContext)
    		.setTitle("资金归集")
    		.setMessage(strMsg)
    		.setPositiveButton("确定", new DialogInterface.OnClickListener() 
    		{
    			public void onClick(DialogInterface dialog, int whichButton) {

					SendQueryFundRequest(1);
    			}
    		})
    		.create().show();
        }
		else if(msg.arg1==40)
		{
			// Code 40 only rebuilds the spinners from the current account data and loads no list.
			initSpinnersListener();
			initSpinners();
		}
        else if (msg.arg1==90)
        {
			// If the bank spinner is still empty, a bank-account query is sent first, then the
			// spinners and list are rebuilt from this reply.
			if(m_spinner_bank.getCount()<=0)
			{
				L.e(TAG, "send Request_YZZZ_QueryBankAccount!!!!!!!!");
				mMyApp.mTradeNet.Request_YZZZ_QueryBankAccount(null);
			}
			
			initSpinnersListener();
			initSpinners();
			
			refreshUI(false);
			
			mdbf = (MDBF) msg.obj;
			loadListData();
        }
		else if (msg.arg1==2)
		{
			if(m_spinner_bank.getCount()<=0)
			{
				L.e(TAG, "send Request_All_QueryBankAccount!!!!!!!!");
				mMyApp.mTradeNet.Request_YZZZ_QueryBankAccount(null);
			}

			refreshUI(false);

			mdbf = (MDBF) msg.obj;
			loadListData();
		}
        else if (msg.arg1==44
        		|| msg.arg1==93) 
		{
			refreshUI(false);
			
			mdbf = (MDBF) msg.obj;
			loadListData();
		}
	}
	
	/**
	 * Ends the loading state, then clears data by result code: the list for 44, the passwords for
	 * 2, and the passwords plus a fund reload for 41 and 43. msg.obj must be a non-null String,
	 * and a non-empty one is shown in a prompt.
	 */
	protected void proc_MSG_RET_ERROR(final Message msg) {
		
		L.e(TAG, "proc_MSG_RET_ERROR msg="+msg.arg1);

        refreshUI(false);
        
        if (msg.arg1==44)
        {
        	mListDetailDatas.clear();
			mListDatas.clear();
        }
        else if(msg.arg1==2)
        {
        	m_edit_bank_password.setText("");
    		m_edit_money_password.setText("");
        }
        else if (msg.arg1==41)
        {
        	m_edit_bank_password.setText("");
        	m_edit_money_password.setText("");
        	SendQueryFundRequest(1);
        }
        else if (msg.arg1==43)
        {
        	m_edit_bank_password.setText("");
    		m_edit_money_password.setText("");
        	SendQueryFundRequest(1);
        }

        String err = (String)msg.obj;
		if(err.length() > 0)
			MsgPrompt.showMsg(mContext, "提示", err);
	}
	
	/**
	 * Shows the timeout dialog only while logged in to trading; its confirm button posts code 213
	 * to this Handler, which opens the login view.
	 */
	protected void proc_MSG_TIMEOUT(Message msg) {

		L.d(TAG, "proc_MSG_TIMEOUT");
        refreshUI(false);
		
		if(mMyApp.mTradeLoginFlag)
    	{
			// The dialog uses the app's tab host as its context, not this view's context.
			new AlertDialog.Builder(mMyApp.mTabHost)
			.setTitle(R.string.trade_timeout_title)
			.setMessage(R.string.trade_timeout_msg)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if(mHandler != null)
					{
						Message Msg = mHandler.obtainMessage(213, 0, 0, 0);
						mHandler.sendMessage(Msg);
					}
					
				}
			})
			.create().show();
    	}
	}
	
	/**
	 * Same flow as timeout, with the lock title and message.
	 */
	protected void proc_MSG_LOCK(Message msg) {

		L.d(TAG, "proc_MSG_LOCK");
        refreshUI(false);
		
		if(mMyApp.mTradeLoginFlag)
    	{
			new AlertDialog.Builder(mMyApp.mTabHost)
			.setTitle(R.string.trade_lock_title)
			.setMessage(R.string.trade_lock_msg)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if(mHandler != null)
					{
						Message Msg = mHandler.obtainMessage(213, 0, 0, 0);
						mHandler.sendMessage(Msg);
					}
					
				}
			})
			.create().show();
    	}
		
	}
	
/**
 * Same flow as timeout, but the dialog cannot be cancelled, so confirming and going to login is
 * the only way out.
 */
protected void proc_MSG_DISCONNECT(Message msg) {
	L.d(TAG, "proc_MSG_DISCONNECT");
        refreshUI(false);
	
	if(mMyApp.mTradeLoginFlag)
	{
		new AlertDialog.Builder(mMyApp.mTabHost)
			.setTitle(R.string.trade_disconnect_title)
			.setMessage(R.string.trade_disconnect_msg)
			.setCancelable(false)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if(mHandler != null)
					{
						Message Msg = mHandler.obtainMessage(213, 0, 0, 0);
						mHandler.sendMessage(Msg);
					}
				}
			})
			.create().show();
	}
}
	/**
	 * Sets one input filter on the field. With flag true, typing returns "" and a deletion returns
	 * the replaced text, so the content cannot change; with flag false, returning null accepts
	 * every edit as-is.
	 */
	private void lockUnlock(EditText editText, boolean flag) {
		if (editText != null) {
			if (flag)
				editText.setFilters(new InputFilter[] { new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) {

						if (source.length() < 1)
							return dest.subSequence(dstart, dend);
						return "";
					}
				} });
			else
				editText.setFilters(new InputFilter[] { new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) {

						return null;
					}
				} });
		}
	}
	
	/**
	 * Copies the records of mdbf into the list data from mStartPos onward, replacing existing rows
	 * or appending new ones, and stops at the server total in mItemCount.
	 */
	protected void loadListData() { 
		mTotalNum = mMyApp.mItemCount;
		
		L.d(TAG, "mTotalNum = "+mTotalNum);
		
		// A total of 0 empties the backing lists only when the adapter has no rows.
		if(mTotalNum == 0) {
	    	if(mListAdapter.isEmpty()) {
	    		mListDetailDatas.clear();
	    		mListDatas.clear();
	    	}
		}
		
		L.d(TAG, "loadListData total = "+mTotalNum + " : mStartPos = "+ mStartPos + " : RecNum = "+mdbf.GetRecNum());
		
		int num = mdbf.GetRecNum();
		for (int i=0;i<num;i++) {
			// Example: mStartPos 20, total 60 and 50 records write rows 20 to 59 and stop at i =
			// 40, because 20+40+1 > 60.
			if (mStartPos + i + 1 > mTotalNum) break;
			Map<Integer,String> map = loadDetailInfo(i);
			// A null map ends the load before notifyDataSetChanged; loadDetailInfo returns null
			// only when mdbf is null.
			if (map == null) return;
			if ((mStartPos + i) < mListDetailDatas.size()) mListDetailDatas.set(mStartPos + i, map);
			else mListDetailDatas.add(map);
			TradeListItemView.ListData data =  getListData(map);
			if ((mStartPos + i) < mListDatas.size()) mListDatas.set(mStartPos + i, data);
			else mListDatas.add(data);
		}	
		
		mListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Turns one detail map into a list row, taking values in the configured column order at the
	 * same 100-pixel width as the header columns.
	 */
	protected TradeListItemView.ListData getListData(Map<Integer, String> map) {
		TradeListItemView.ListData data = new TradeListItemView.ListData();
		int itemWidth = 100;
		for (int i = 0; i < mQueryData.tradeHV_cfg_array_ColItems.size(); i++) {
			Integer key = mQueryData.tradeHV_cfg_array_ColItems.get(i);
			// Column key 1 gets a '*' before its value when it equals the ZJZH_JYTZ account, the
			// same marker the spinners use.
			if (mQueryData.tradeHV_cfg_array_ColItems.get(i) == 1)
			{
				String value = map.get(key);			
				if (value.equals(mMyApp.m_AccountInfo.ZJZH_JYTZ)) value = "*" + value;			
				data.addListField(value, itemWidth, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
			}
			else data.addListField(map.get(key), itemWidth, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
		}
		
		return data;
	}
	
	/**
	 * Moves the record cursor to row pos and reads each configured field by its id into a map
	 * keyed by id; ids must have at least as many entries as names.
	 */
	protected Map<Integer, String> loadDetailInfo(int pos) {
		if (mdbf == null || pos < 0) return null;
		mdbf.Goto(pos);
		Map<Integer, String> map = new HashMap<Integer, String>();
		for (int i = 0; i < names.length; i++){
			String key = names[i].toString();
			String value = new String();
			// Field id 6 is read as an int and turned into text, and every other id is read as a
			// string.
			if (ids[i] == 6)
			{			
				value = String.valueOf(mdbf.GetFieldValueINT(ids[i]));
			}	
			else
				value = mdbf.GetFieldValueString(ids[i]);
			
			if (ids[i] == 1)
			{
				if (value.equals(mMyApp.m_AccountInfo.ZJZH_JYTZ)) value = "*" + mdbf.GetFieldValueString(ids[i]);
			}
			map.put(ids[i], value);
				
		}	
		return map;

	}
	
	/**
	 * Loads the column and header config for this function id and stores its heads, names and ids
	 * in this view.
	 */
	protected void initConfig() {
        mQueryData=mMyApp.m_TradeCfgMgr.initConfig(_func_id);
        heads = mQueryData.tradeHV_cfg_heads;
        names = mQueryData.tradeHV_cfg_names;
        ids = mQueryData.tradeHV_cfg_ids;
        // The same config is also copied into app-wide fields, replacing whatever another screen
        // placed there.
        mMyApp.tradeHV_cfg_heads=heads;
        mMyApp.tradeHV_cfg_names=names;
        mMyApp.tradeHV_cfg_ids=ids;
        mMyApp.tradeHV_cfg_table_IdName=mQueryData.tradeHV_cfg_table_IdName;
        mMyApp.tradeHV_cfg_array_ColItems_layout=mQueryData.tradeHV_cfg_array_ColItems_layout;
	}
}
