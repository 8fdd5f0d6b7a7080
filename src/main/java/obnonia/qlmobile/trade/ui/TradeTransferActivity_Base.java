/*
 * Runs a funds-transfer screen whose mode comes from the function_id extra: funds in, funds out,
 * bank balance query, transfer between fund accounts, and two scrolling record lists. onCreate
 * loads the column configuration for that function, picks a layout, wires buttons, list and
 * spinners, then sends the first request through mMyApp.mTradeNet, with mHandler as the target for
 * the reply. Replies come back as Messages whose what code selects a proc_ method, and list
 * replies are merged into mListDatas and mListDetailDatas starting at mStartPos. Spinner choices
 * cascade: the bank fills the currency list, and bank plus currency pick the BankInfo that decides
 * which password rows show. The out account fills the in-account and currency lists.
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

public class TradeTransferActivity_Base extends Activity
{
	public static final String TAG = "TradeTransferActivity_Base";

	protected QLMobile mMyApp;
	protected Context mContext;
	protected int _func_id = 0;
	/**
	 * Screen modes stored in mViewType. onCreate sets one from function ids 300 to 305, and most
	 * branches in this class test it rather than _func_id.
	 */
	public static final int VIEW_MAIN = 1;
	public static final int VIEW_BANK_STOCK = 2;
	public static final int VIEW_STOCK_BANK = 3;
	public static final int VIEW_QUERY_BANK = 4;
	public static final int VIEW_QUERY_TRANSFER = 5;
	public static final int VIEW_SFCG_TRANSFER = 6;
	public static final int VIEW_SFCG_QUERY_DETAIL = 7;
	/**
	 * Default page size for list requests, used to seed mRequestNum.
	 */
	protected static final int LISTNUM_DEFAULT = 50;	
	/**
	 * Stays VIEW_QUERY_TRANSFER when function_id matches none of the ids onCreate handles.
	 */
	public int mViewType = VIEW_QUERY_TRANSFER;

	
	public SH_TradeTransferActivity mParent;

	protected TextView mTitleText;
	protected Dialog mProgress;

	protected HVListView mListView;
	protected TradeListAdapter mListAdapter;
	/**
	 * Row views and per-row field maps are kept index-aligned: loadListData writes both at the
	 * same position, and proc_MSG_ADAPTER_BUTTON_CLICK uses a row index to read mListDetailDatas.
	 */
	protected ArrayList<TradeListItemView.ListData> mListDatas;
	protected ArrayList<Map<Integer, String>> mListDetailDatas;
	/**
	 * Paging state: mShowNum and mVisiblePos come from the scroll listener, mTotalNum from
	 * mMyApp.mItemCount, and mStartPos is the list index where the next reply's records are
	 * written.
	 */
	protected int mShowNum = 0;
	protected int mVisiblePos = 0;
	protected int mTotalNum;
	protected int mCount = 0;
	protected int mRequestNum= LISTNUM_DEFAULT;
	protected int mStartPos = 0;
	protected boolean mLoading;
	/**
	 * Set from the config header's func_childid in onCreate.
	 */
	protected int mMSGID;
	protected int mmlb;
	/**
	 * Holds the most recent reply record set; proc_MSG_UPDATE_DATA replaces it with msg.obj before
	 * reading fields.
	 */
	protected MDBF mdbf = new MDBF();

	// Query
	protected Button m_btn_Back;
	protected Button m_btn_Query;
	protected RelativeLayout m_search_layout;
	// Trans
	public  Spinner m_spinner_bank;
    public  Spinner m_spinner_money;
    public  EditText m_edit_money;
    public  EditText m_edit_bank_password;
    public  EditText m_edit_money_password;
    public  Button m_button_commit;
    public  Button m_button_reset;
    public  Button m_button_guiji;
    public  View.OnClickListener m_button_commit_Listener;
    public  View.OnClickListener m_button_reset_Listener;
    public  View.OnClickListener m_button_guiji_Listener;
    // 三方存管
    public  Spinner m_spinner_in;
    public  Spinner m_spinner_out;
    public  Spinner m_spinner_sfcg_money;
    public  EditText m_edit_sfcg_money;
    public  EditText m_edit_sfcg_money_password;
    
	/**
	 * Configuration for the current _func_id, reloaded by initConfig; it supplies titles, column
	 * lists and func_childid.
	 */
	tag_Trade_Query mQueryData;

	public CharSequence[] heads; // 列表各列的标题
	public CharSequence[] names; // 请求字段对应的名称字符串数组
	/**
	 * ids[i] is the record field read for names[i], and it also becomes the key in each detail
	 * map.
	 */
	public int[] ids; // 请求字段组 结构大小为names.length

	/**
	 * Backing lists for the spinner adapters; the listeners index them by the stored spinner
	 * positions, so each list must match what its spinner shows.
	 */
	public ArrayList<String> m_ary_bank= new ArrayList<String>();
	public ArrayList<String> m_ary_money= new ArrayList<String>();
	public ArrayList<String> m_ary_in= new ArrayList<String>();
	public ArrayList<String> m_ary_out= new ArrayList<String>();
	public ArrayList<String> m_ary_sfcg_money= new ArrayList<String>();
	public ArrayAdapter<String> m_adapter_bank;
	public ArrayAdapter<String> m_adapter_money;
	public ArrayAdapter<String> m_adapter_in;
	public ArrayAdapter<String> m_adapter_out;
	public ArrayAdapter<String> m_adapter_sfcg_money;
	public int m_spinner_index_bank; //记录选中Item的位置的变量
	public int m_spinner_index_money; //记录选中Item的位置的变量
	public int m_spinner_index_in; //记录选中Item的位置的变量
	public int m_spinner_index_out; //记录选中Item的位置的变量
	public int m_spinner_index_sfcg_money; //记录选中Item的位置的变量
	public AdapterView.OnItemSelectedListener m_spinner_bank_Listener;
	public AdapterView.OnItemSelectedListener m_spinner_money_Listener;
	public AdapterView.OnItemSelectedListener m_spinner_in_Listener;
	public AdapterView.OnItemSelectedListener m_spinner_out_Listener;
	public AdapterView.OnItemSelectedListener m_spinner_sfcg_money_Listener;
	/**
	 * Bank entry matched to the current bank and currency by prepBankinfoForCtrls; SendRequest
	 * reads its bank code, account and currency code for functions 300 to 302.
	 */
	public AccountInfo.BankInfo m_cur_BankInfo;
		

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mMyApp = (QLMobile) this.getApplication();
		mContext = this;

		_func_id = getIntent().getExtras().getInt("function_id");
		L.d(TAG, "onCreate--->function_id = " + _func_id);
		
		initConfig();
		
		// Ids 300, 301, 302 and 304 share one layout, and only 304 also switches the sections on
		// it. If no id matches, no content view is set and no request is sent below.
		if(_func_id == 300) //资金入
		{
			mViewType = VIEW_BANK_STOCK;
			setContentView(R.layout.sh_trade_transfer_base);
		}
		else if(_func_id == 301) //资金出
		{
			mViewType = VIEW_STOCK_BANK;
			setContentView(R.layout.sh_trade_transfer_base);
		}
		else if(_func_id == 302) //查询余额
		{
			mViewType = VIEW_QUERY_BANK;
			setContentView(R.layout.sh_trade_transfer_base);
		}
		else if(_func_id == 304) //三方存管转账
		{
			mViewType = VIEW_SFCG_TRANSFER;
			setContentView(R.layout.sh_trade_transfer_base);
			initSFCGCtrls();
		}
		else if(_func_id == 303) //银证转账流水
		{
			mViewType = VIEW_QUERY_TRANSFER;
			setContentView(R.layout.sh_trade_transfer_querytransfer);
		}		
		else if(_func_id == 305) //三方存管流水
		{
			mViewType = VIEW_SFCG_QUERY_DETAIL;
			setContentView(R.layout.sh_trade_sfcg_querydetail);
		}

		// Uses mQueryData, so it depends on initConfig having run above.
		mMSGID = mQueryData.header.func_childid;
	
		// 顶部标题
		TextView Title = (TextView)findViewById(R.id.title);
		String t1 = mQueryData.header.c_title;
		Title.setText(t1);		
		
		initCtrlsListener();
		initCtrls();
		initHeader();

		// Fund screens first load the account or balance list through SendQueryFundRequest. The
		// two record screens use SendRequest, and both pass 1 so the list is cleared first.
		if(_func_id == 300) //资金入
		{
			SendQueryFundRequest(1);
		}
		else if(_func_id == 301) //资金出
		{
			SendQueryFundRequest(1);
		}
		else if(_func_id == 302) //查询余额
		{
			SendQueryFundRequest(1);
		}
		else if(_func_id == 304)
		{
			SendQueryFundRequest(1);
		}
		else if(_func_id == 303) //银证转账流水
		{
			SendRequest(1);
		}		
		else if(_func_id == 305) //三方存管流水
		{
			SendRequest(1);
		}
		
		// Spinners are filled after the first request goes out; the listener set up here runs the
		// initial selection cascade that fills the dependent spinners.
		initSpinnersListener();
		initSpinners();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	protected void initHeader()
	{
		LinearLayout layout_listheader = (LinearLayout) findViewById(R.id.listHeader);
		// Cleared first so the header is not duplicated when this runs again.
		layout_listheader.removeAllViews();

		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.tradehv_list_item, null);
		LinearLayout layout_item = (LinearLayout) layout
				.findViewById(R.id.item1);
		LinearLayout layout_data = (LinearLayout) layout
				.findViewById(R.id.head);

		layout.setVerticalGravity(Gravity.CENTER);
		layout_item.setVerticalGravity(Gravity.CENTER);
		layout_data.setVerticalGravity(Gravity.CENTER);

		ViewGroup.LayoutParams params = layout_item.getLayoutParams();
		params.width = 100;
		layout_item.removeAllViews();
		layout_item.setLayoutParams(params);
		layout_item.setPadding(0, 0, 0, 0);

		params = layout_data.getLayoutParams();
		// When heads is null the strip keeps the width from the inflated layout, and that width is
		// still passed to mListView below.
		if (heads != null) params.width = (heads.length - 1) * 100;
		layout_data.setLayoutParams(params);

		if (heads != null)
		{
			TextView field = new TextView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100,
					LinearLayout.LayoutParams.WRAP_CONTENT, 17);
			field.setGravity(Gravity.CENTER);

			if(heads[0].length()>=8)
				field.setTextSize((int) getResources().getDimension(
						R.dimen.font_small));
			else
				field.setTextSize((int) getResources().getDimension(
					R.dimen.font_xmid));
			
			field.setText(heads[0]);
			layout_item.addView(field, lp);

			for (int i = 1; i < heads.length; i++)
			{
				field = new TextView(mContext);
				lp = new LinearLayout.LayoutParams(100,
						LinearLayout.LayoutParams.WRAP_CONTENT, 17);
				field.setGravity(Gravity.CENTER);
				if(heads[i].length()>=8)
					field.setTextSize((int) getResources().getDimension(
							R.dimen.font_small));
				else
					field.setTextSize((int) getResources().getDimension(
						R.dimen.font_xmid));
				field.setText(heads[i]);
				layout_data.addView(field, lp);
			}
		} else
			L.e(TAG, "heads==null!");

		layout_listheader.addView(layout);

		// The list view keeps a reference to this strip; setWidth gets the combined width of the
		// non-first columns.
		mListView.mListHead = layout_data;
		mListView.setWidth(params.width);
	}


	protected View.OnClickListener mBtnBackListener;
	protected View.OnClickListener mBtnQueryListener;

	protected void initCtrls()
	{
		if (mTitleText == null)
		{
			mTitleText = (TextView) findViewById(R.id.title);
		}
		
		if (m_btn_Back == null)
		{
			m_btn_Back = (Button)findViewById(R.id.btn_back);
			// Listeners must already be built by initCtrlsListener; a null field here leaves the
			// button without a handler.
			m_btn_Back.setOnClickListener(mBtnBackListener);
		}
		if (m_btn_Query == null)
		{
			m_btn_Query = (Button)findViewById(R.id.btn_query);
			m_btn_Query.setOnClickListener(mBtnQueryListener);		
		}
		// The three fields are looked up together, so they are found only if all three are still
		// null.
		if (m_edit_money == null && 
			m_edit_bank_password == null && 
			m_edit_money_password == null)
		{
			m_edit_money = (EditText)findViewById(R.id.edit_money);
			m_edit_bank_password = (EditText)findViewById(R.id.edit_bank_password);
			m_edit_money_password = (EditText)findViewById(R.id.edit_money_password);
		}
		if (m_button_commit == null && m_button_reset == null)
		{
			m_button_commit = (Button)findViewById(R.id.button_commit);
			if (m_button_commit != null)
			{
				m_button_commit.setOnClickListener(m_button_commit_Listener);
				
				// txt_3 labels the amount row. Its text and the commit button style depend on the
				// mode; balance query also makes the amount field read-only and hides its row.
				TextView tv = (TextView)findViewById(R.id.txt_3);
				if (mViewType == VIEW_BANK_STOCK)
				{
					m_button_commit.setBackgroundResource(R.drawable.trade_imgbutton_red);
					m_button_commit.setText("确  定");
					tv.setText("转入金额");
				}
				else if (mViewType == VIEW_STOCK_BANK)
				{
					m_button_commit.setBackgroundResource(R.drawable.trade_imgbutton_green);
					m_button_commit.setText("确  定");
					tv.setText("转出金额");					
				}
				else if (mViewType == VIEW_QUERY_BANK)
				{
					m_button_commit.setBackgroundResource(R.drawable.trade_imgbutton_red);
					m_button_commit.setText("查  询");
					tv.setText("资金余额");
					m_edit_money.setEnabled(false);
					m_edit_money.setFocusable(false);
					m_edit_money.setFocusableInTouchMode(false);					
					findViewById(R.id.table_row_money).setVisibility(View.GONE);					
				}
				else if (mViewType == VIEW_SFCG_TRANSFER)
				{
					m_button_commit.setBackgroundResource(R.drawable.trade_imgbutton_red);
					m_button_commit.setText("确  定");
					tv.setText("转出金额");										
				}
			}
			m_button_reset = (Button)findViewById(R.id.button_reset);
			if (m_button_reset != null)
			{
				m_button_reset.setOnClickListener(m_button_reset_Listener);
			}
			m_button_guiji = (Button)findViewById(R.id.button_guiji);
			if (m_button_guiji != null)
			{
				m_button_guiji.setOnClickListener(m_button_guiji_Listener);				
			}			
		}
		
		// The list and its two backing arrays are created once. The adapter gets mHandler and the
		// shared mListDatas, so later changes to that list appear after notifyDataSetChanged.
		if (mListView == null)
		{
			mListView = (HVListView) findViewById(R.id.listview);
			mListDatas = new ArrayList<TradeListItemView.ListData>();
			mListDetailDatas = new ArrayList<Map<Integer, String>>();
			mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler,
					mListView, mListDatas, 32);
	
			mListView.setAdapter(mListAdapter);
			// The loading footer shows until refreshUI(false) hides it after the first reply.
			mListAdapter.showLoading(true);
			mListView.setOnScrollListener(mListScrollListener);
		}
		
		if (m_edit_sfcg_money == null && m_edit_sfcg_money_password == null)
		{
			m_edit_sfcg_money = (EditText)findViewById(R.id.edit_sfcg_money);
			m_edit_sfcg_money_password = (EditText)findViewById(R.id.edit_sfcg_money_password);
		}		
		
	}

	
	protected void initSFCGCtrls()
	{
		View view_yzzz = findViewById(R.id.layout_tab_yzzz);		
		View view_sfcg = findViewById(R.id.layout_tab_sfcg);
		View view_sfcg_guiji = findViewById(R.id.layout_guiji);
		
		if(mViewType == VIEW_BANK_STOCK ||
		   mViewType == VIEW_STOCK_BANK ||
		   mViewType == VIEW_QUERY_BANK)
		{
			view_yzzz.setVisibility(View.VISIBLE);
			view_sfcg.setVisibility(View.GONE);
			view_sfcg_guiji.setVisibility(View.GONE);
		}
		else if(mViewType == VIEW_SFCG_TRANSFER)
		{
			view_yzzz.setVisibility(View.GONE);
			view_sfcg.setVisibility(View.VISIBLE);
			view_sfcg_guiji.setVisibility(View.VISIBLE);
		}
	}	
	
	protected void initCtrlsListener()
	{
		mBtnBackListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		}; 
		
		mBtnQueryListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Reloads the configuration before querying again. Record modes go through
				// SendRequest; every other mode reloads the fund list.
				initConfig();
				if(mViewType == VIEW_QUERY_TRANSFER ||
						mViewType == VIEW_SFCG_QUERY_DETAIL)
				{
					SendRequest(1);
				}
				else
				{
					SendQueryFundRequest(1);
				}
			}
		};
		

		// Loads more rows when scrolling stops while fewer rows than mTotalNum are loaded. For
		// example, with 50 of 120 loaded, 8 rows visible and the first at index 40, it asks for 16
		// rows and sets mStartPos to 40, so the reply overwrites from there.
		mListScrollListener = new AbsListView.OnScrollListener()
		{
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				mShowNum = visibleItemCount;
				mVisiblePos = firstVisibleItem;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if (scrollState == SCROLL_STATE_IDLE)
				{
					mCount = mListAdapter.getCount();

					// 还有未加载的记录时继续请求
					if (mCount < mTotalNum)
					{
						// The loading footer is turned on only when the view has not moved back
						// above the last start position.
						if (mStartPos <= mVisiblePos)
						{
							mLoading = true;
							mListAdapter.showLoading(true);
						}
						mRequestNum = mShowNum * 2;
						mStartPos = mVisiblePos;

						if(mViewType == VIEW_QUERY_TRANSFER ||
						   mViewType == VIEW_SFCG_QUERY_DETAIL)
						{
							// iTime 0 keeps the loaded rows, so loadListData overwrites or appends
							// from the new mStartPos.
							SendRequest(0);
						}
						else
						{
							SendQueryFundRequest(0);
						}
					}
				}
			}
		};

		mListItemClickListener = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Only logs when a tap arrives during horizontal drag mode; no other action is
				// taken on row clicks.
				if (mListView.mode == HVListView.MODE_HDRAG)
					L.i(TAG, "onItemClick--->Scrolling");
			}
		};
		

		m_button_commit_Listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (validateInput())
				{
					if(mViewType == VIEW_QUERY_BANK ||
					   mViewType == VIEW_SFCG_TRANSFER)
					{
						SendRequest(1);
					}		
					else
					{
						String strMsg = new String();
						strMsg = "银行：" + m_spinner_bank.getSelectedItem().toString() + "\n";
						strMsg += "币种：" + m_spinner_money.getSelectedItem().toString() + "\n";
						strMsg += "金额：" + m_edit_money.getText().toString() + "\n";
						if (mViewType == VIEW_BANK_STOCK)
							strMsg +="交易类别：" + "转入" + "\n";
						else if (mViewType == VIEW_STOCK_BANK)
							strMsg +="交易类别：" + "转出" + "\n";
						strMsg += "\n您确认要转账吗？";
						
						new AlertDialog.Builder(mContext)
						.setTitle("转账确认")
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
						.create().show();
					}
				}				
			}
		};
		
		m_button_reset_Listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				resetCtrls();
			}
		};	

		m_button_guiji_Listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (validateInputGuiji() == true)
				{
					new AlertDialog.Builder(mContext)
					.setTitle("资金归集")
					.setMessage("您确定要把转账台账中的资金全部转到交易台账中去吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							SendGuijiRequest(1);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
						}
					})
					.create().show();
				}				
			}
		};		
	}

	public void initSpinners()
	{
		m_spinner_bank = (Spinner) findViewById(R.id.spinner_bank);
		if(m_spinner_bank != null)
		{
			m_ary_bank.clear();
			Iterator<?> it = mMyApp.m_AccountInfo.mapBankMoney.entrySet().iterator();
			while (it.hasNext())
			{
				@SuppressWarnings("unchecked") Map.Entry<String, ArrayList<String>> entry = (Map.Entry<String, ArrayList<String>>) it.next();
				Object key = entry.getKey();
				m_ary_bank.add((String) key);
			}
	
			m_adapter_bank = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, m_ary_bank);
			m_adapter_bank.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			m_spinner_bank.setAdapter(m_adapter_bank);
			m_spinner_bank.setOnItemSelectedListener(m_spinner_bank_Listener);
			// Selecting an item triggers m_spinner_bank_Listener, which builds the currency list
			// for that bank.
			m_spinner_bank.setSelection(0);
		}
		
		// Filled by the bank listener, not here.
		m_spinner_money = (Spinner) findViewById(R.id.spinner_money);
		
		m_spinner_out = (Spinner) findViewById(R.id.spinner_sfcg_out);
		if(m_spinner_out != null)
		{
			m_ary_out.clear();
			
			String txt_item = new String();
			for (AccountInfo.MultiBankInfo obj:mMyApp.m_AccountInfo.multibankInfo)
			{
				if(obj.zjzh.equals(mMyApp.m_AccountInfo.ZJZH_JYTZ)) //交易台帐
					txt_item = "出:*" + obj.zjzh + "(" + obj.yhmc + ")";
				else
					txt_item = "出:" + obj.zjzh + "(" + obj.yhmc + ")";
				m_ary_out.add(txt_item);
			}
	
			m_adapter_out = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, m_ary_out);
			m_adapter_out.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			m_spinner_out.setAdapter(m_adapter_out);
			m_spinner_out.setOnItemSelectedListener(m_spinner_out_Listener);
			// Selection is set only when there are items, since an empty multibankInfo gives an
			// empty list.
			if(m_spinner_out.getCount() > 0)
				m_spinner_out.setSelection(0);
		}
		
		m_spinner_in = (Spinner) findViewById(R.id.spinner_sfcg_in);
		
		m_spinner_sfcg_money = (Spinner) findViewById(R.id.spinner_sfcg_money);
		
	}	

	public void initSpinnersListener()
	{
		m_spinner_money_Listener = new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id)
			{
				m_spinner_index_money = position;
				// A new currency can change the matched BankInfo and the visible password rows.
				prepBankinfoForCtrls();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				L.d(TAG, "money->onNothingSelected");
			}
		};
		
		m_spinner_bank_Listener = new AdapterView.OnItemSelectedListener()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id)
			{
				m_spinner_index_bank = position;
				// Index into m_ary_bank, which holds the same strings as the spinner's adapter.
				String bank = m_ary_bank.get(m_spinner_index_bank);
				L.d(TAG, "bank select = "+position+", name = "+bank);
				
				m_ary_money.clear();

				// Copies the bank's currency list from mapBankMoney, so later clear() calls on
				// m_ary_money leave the shared map untouched. A new adapter is built because the
				// list object has changed.
				m_ary_money = (ArrayList<String>) mMyApp.m_AccountInfo.mapBankMoney.get(bank).clone();
				m_adapter_money = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, m_ary_money);
				m_adapter_money.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				m_spinner_money.setAdapter(m_adapter_money);
				m_spinner_money.setOnItemSelectedListener(m_spinner_money_Listener);
				m_spinner_money.setSelection(0);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				L.d(TAG, "bank->onNothingSelected");
			}
		};
		
		m_spinner_sfcg_money_Listener = new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id)
			{
				m_spinner_index_sfcg_money = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				L.d(TAG, "money->onNothingSelected");
			}
		};
		
		m_spinner_in_Listener = new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id)
			{
				m_spinner_index_in = position;
				// The account id is taken out of the displayed text only for logging.
				String in = m_ary_in.get(m_spinner_index_in);
				in = getZJZHFromSpinner(in);
				L.d(TAG, "in select = "+position+", name = "+in);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				L.d(TAG, "in->onNothingSelected");
			}
		};
		
		m_spinner_out_Listener = new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id)
			{
				m_spinner_index_out = position;
				String out = m_ary_out.get(m_spinner_index_out);
				out = getZJZHFromSpinner(out);
				L.d(TAG, "out select = "+position+", name = "+out);

				m_ary_in.clear();
				m_ary_sfcg_money.clear();
				String txt_item = new String(); 
				for (AccountInfo.MultiBankInfo obj:mMyApp.m_AccountInfo.multibankInfo)
				{
					if(out.compareToIgnoreCase(obj.zjzh)==0) //出金账号 (币种)
					{
						m_ary_sfcg_money.add(obj.hbmc);
					}
					else
					{
						if(obj.zjzh.equals(mMyApp.m_AccountInfo.ZJZH_JYTZ)) //交易台帐
							txt_item = "入:*" + obj.zjzh + "(" + obj.yhmc + ")";
						else
							txt_item = "入:" + obj.zjzh + "(" + obj.yhmc + ")";
						m_ary_in.add(txt_item);
					}
				}
				// New adapters replace the old ones because the lists were rebuilt in place.
				m_adapter_in = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, m_ary_in);
				m_adapter_in.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				m_spinner_in.setAdapter(m_adapter_in);
				m_spinner_in.setOnItemSelectedListener(m_spinner_in_Listener);
				if(m_spinner_in.getCount() > 0)
					m_spinner_in.setSelection(0);
				
				m_adapter_sfcg_money = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, m_ary_sfcg_money);
				m_adapter_sfcg_money.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				m_spinner_sfcg_money.setAdapter(m_adapter_sfcg_money);
				m_spinner_sfcg_money.setOnItemSelectedListener(m_spinner_sfcg_money_Listener);
				if(m_spinner_sfcg_money.getCount() > 0)				
					m_spinner_sfcg_money.setSelection(0);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				L.d(TAG, "out->onNothingSelected");
			}
		};
	}

	
	protected String getZJZHFromSpinner(String str)
	{		
		L.d(TAG, "getZJZHFromSpinner--->str = "+str);

		int start = str.indexOf(":")+1;
		if(str.charAt(start) == '*')
			start++;
		//从“:”后到“(”得到资金账号
		int end = str.indexOf("(");
	
		String ret = str.substring(start,end);
		L.d(TAG, "getZJZHFromSpinner--->ret = "+ret);

		return ret;
	}
	
	public void resetCtrls()
	{
		m_edit_money.setText("");
		m_edit_bank_password.setText("");
		m_edit_money_password.setText("");
		m_spinner_bank.setSelection(0);
		m_spinner_money.setSelection(0);
		prepBankinfoForCtrls();//可以显示或隐藏出金密码和资金密码
		
		m_edit_sfcg_money.setText("");
		m_edit_sfcg_money_password.setText("");
		if(m_spinner_out.getCount() > 0)
			m_spinner_out.setSelection(0);
		if(m_spinner_in.getCount() > 0)
			m_spinner_in.setSelection(0);
		if(m_spinner_sfcg_money.getCount() > 0)				
			m_spinner_sfcg_money.setSelection(0);		
	}

	protected void prepBankinfoForCtrls()
	{
		if (m_spinner_bank.getSelectedItem() == null)
		{
			L.e(TAG, "bank is null!");
			return;
		}

		String bank = m_spinner_bank.getSelectedItem().toString();
		// Returns while the currency list is empty, since m_spinner_index_money would have nothing
		// to index.
		if (m_ary_money.size() <= 0)
		{
			L.e(TAG, "money is null!");
			return;
		}		
		String money = m_ary_money.get(m_spinner_index_money);

		L.d(TAG, "bank = "+bank+", money = "+money);

		AccountInfo.BankInfo bi;
		for (int i = 0; i < mMyApp.m_AccountInfo.BankNum; i++)
		{
			bi = mMyApp.m_AccountInfo.bankInfo.get(i);
			if(bi.hbmc.length()<=0 || bi.yhmc.length()<=0)
			{
				L.e(TAG, "bi.hbmc || bi.yhmc is null!");
				continue;
			}
			if (bi.hbmc.compareToIgnoreCase(money) == 0
					&& bi.yhmc.compareToIgnoreCase(bank) == 0)
			{
				m_cur_BankInfo = bi;
				prepPasswordCtrls(bi);
				break;
			}
		}
	}

	protected void prepPasswordCtrls(AccountInfo.BankInfo bi)
	{
		if (bi == null)
		{
			return;
		}
		
		L.d(TAG, "prepPasswordCtrls, cxmm_flag="+bi.cxmm_flag+", qsmm_flag="+bi.qsmm_flag+
				", yzq_yhmm_flag=" + bi.yzq_yhmm_flag + ", yzq_zjmm_flag=" + bi.yzq_zjmm_flag + 
				", qzy_yhmm_flag=" + bi.qzy_yhmm_flag + ", qzy_zjmm_flag=" + bi.qzy_zjmm_flag);
		
		View view_table_row_money_password = findViewById(R.id.table_row_money_password);
		View view_table_row_bank_password = findViewById(R.id.table_row_bank_password);		
		TextView view_txt_4 = (TextView)findViewById(R.id.txt_4);
		TextView view_txt_5 = (TextView)findViewById(R.id.txt_5);
		
		m_edit_money.setText("");
		m_edit_bank_password.setText("");
		m_edit_money_password.setText("");
	
		if (mViewType == VIEW_BANK_STOCK)
		{
			if(bi.yzq_yhmm_flag == 0)
			{
				view_table_row_bank_password.setVisibility(View.GONE);					
			}
			else
			{
				view_table_row_bank_password.setVisibility(View.VISIBLE);
				if(bi.yzq_yhmm_flag == 1)
				{
					view_txt_4.setText("银行查询密码");					
				}
				else if(bi.yzq_yhmm_flag == 2)
				{
					view_txt_4.setText("银行资金密码");										
				}
			}
			if(bi.yzq_zjmm_flag == 0)
			{
				view_table_row_money_password.setVisibility(View.GONE);					
			}
			else
			{
				view_table_row_money_password.setVisibility(View.VISIBLE);				
				if(bi.yzq_zjmm_flag == 1)
				{
					view_txt_5.setText("券商资金密码");					
				}
				else if(bi.yzq_zjmm_flag == 2)
				{
					view_txt_5.setText("券商交易密码");										
				}
			}
		}
		else if (mViewType == VIEW_STOCK_BANK)
		{
			if(bi.qzy_yhmm_flag == 0)
			{
				view_table_row_bank_password.setVisibility(View.GONE);					
			}
			else
			{
				view_table_row_bank_password.setVisibility(View.VISIBLE);				
				if(bi.qzy_yhmm_flag == 1)
				{
					view_txt_4.setText("银行查询密码");					
				}
				else if(bi.qzy_yhmm_flag == 2)
				{
					view_txt_4.setText("银行资金密码");										
				}
			}
			if(bi.qzy_zjmm_flag == 0)
			{
				view_table_row_money_password.setVisibility(View.GONE);					
			}
			else
			{
				view_table_row_money_password.setVisibility(View.VISIBLE);										
				if(bi.qzy_zjmm_flag == 1)
				{
					view_txt_5.setText("券商资金密码");					
				}
				else if(bi.qzy_zjmm_flag == 2)
				{
					view_txt_5.setText("券商交易密码");										
				}				
			}
		}
		else if (mViewType == VIEW_QUERY_BANK)
		{
			if(bi.cxmm_flag == 0)
			{
				view_table_row_bank_password.setVisibility(View.GONE);					
			}				
			else if(bi.cxmm_flag == 3)
			{
				view_table_row_bank_password.setVisibility(View.GONE);					
				CustomToast.show(mContext, "银行资金余额不可查！");		
			}
			else
			{
				view_table_row_bank_password.setVisibility(View.VISIBLE);
				if(bi.cxmm_flag == 1)
				{
					view_txt_4.setText("银行查询密码");					
				}
				else if(bi.cxmm_flag == 2)
				{
					view_txt_4.setText("银行资金密码");										
				}				
			}
			if(bi.qsmm_flag == 0)
			{
				view_table_row_money_password.setVisibility(View.GONE);					
			}
			else if(bi.qsmm_flag == 3)
			{
				view_table_row_money_password.setVisibility(View.GONE);					
				CustomToast.show(mContext, "银行资金余额不可查！");		
			}
			else
			{
				view_table_row_money_password.setVisibility(View.VISIBLE);				
				if(bi.qsmm_flag == 1)
				{
					view_txt_5.setText("券商资金密码");					
				}
				else if(bi.qsmm_flag == 2)
				{
					view_txt_5.setText("券商交易密码");										
				}					
			}
			// Commit stays disabled if either balance-query flag is 3, and is enabled again when a
			// later bank has neither.
			m_button_commit.setEnabled(bi.cxmm_flag == 3 || bi.qsmm_flag == 3 ? false : true);
		}
	}
	
	protected boolean validateInputGuiji()
	{
		boolean isFound = false; //是否找到转账台账
		for (AccountInfo.MultiBankInfo obj:mMyApp.m_AccountInfo.multibankInfo)
		{
			if(obj.zhlx == 0) //转账台账
			{
				isFound = true;
				break;
			}
		}

		if(isFound == false) //未找到转账台账
		{
			new AlertDialog.Builder(mContext).setTitle("资金归集").setMessage("没有转账台账，无法进行归集操作！")
			.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dialog.dismiss();
				}
			})
			.create().show();
			return false;
		}
		
		return true;
	}
	
	protected boolean validateInput()
	{
		if(mViewType == VIEW_SFCG_TRANSFER)
		{
			Object tmp = m_spinner_out.getSelectedItem();
			if(tmp == null || tmp.toString().length() <= 0)
			{
				L.e(TAG, "m_spinner_out is null!");
				CustomToast.show(mContext, "请选择转出账号！");
				return false;
			}			

			tmp = m_spinner_in.getSelectedItem();
			if(tmp == null || tmp.toString().length() <= 0)
			{
				L.e(TAG, "m_spinner_in is null!");
				CustomToast.show(mContext, "请选择转入账号！");
				return false;
			}
			
			tmp = m_spinner_sfcg_money.getSelectedItem();
			if(tmp == null || tmp.toString().length() <= 0)
			{
				L.e(TAG, "m_spinner_sfcg_money is null!");
				CustomToast.show(mContext, "请选择转出币种！");
				return false;
			}
			
			String text = m_edit_sfcg_money.getText().toString();
			if (text.length() <= 0)
			{
				L.e(TAG, "m_edit_money_password is null!");
				CustomToast.show(mContext, "请输入转出金额！");
				m_edit_sfcg_money.requestFocusFromTouch();
				return false;
			}
			
			text = m_edit_sfcg_money_password.getText().toString();
			if (text.length() <= 0)
			{
				L.e(TAG, "m_edit_sfcg_money_password is null!");
				CustomToast.show(mContext, "请输入转出账号资金密码！");
				m_edit_sfcg_money_password.requestFocusFromTouch();
				return false;
			}
		}
		else
		{
			Object tmp = m_spinner_bank.getSelectedItem();
			if(tmp == null || tmp.toString().length() <= 0)
			{
				L.e(TAG, "m_spinner_bank is null!");
				CustomToast.show(mContext, "请选择银行！");
				return false;
			}
			
			tmp = m_spinner_money.getSelectedItem();
			if(tmp == null || tmp.toString().length() <= 0)
			{
				L.e(TAG, "m_spinner_money is null!");
				CustomToast.show(mContext, "请选择币种！");
				return false;
			}
			
			// Balance query has no amount to enter.
			if (mViewType != VIEW_QUERY_BANK)
			{
				String text = m_edit_money.getText().toString();
				if (text.length() <= 0)
				{
					L.e(TAG, "m_edit_money is null!");
					CustomToast.show(mContext, "请输入金额！");
					m_edit_money.requestFocusFromTouch();
					return false;
				}
			}
			
			View view_table_row_bank_password = findViewById(R.id.table_row_bank_password);
			if (view_table_row_bank_password.getVisibility() == View.VISIBLE)
			{		
				String text = m_edit_bank_password.getText().toString();
				if (text.length() <= 0)
				{
					L.e(TAG, "m_edit_bank_password is null!");
					CustomToast.show(mContext, "请输入密码！");
					m_edit_bank_password.requestFocusFromTouch();
					return false;
				}
			}
			
			View view_table_row_money_password = findViewById(R.id.table_row_money_password);
			if (view_table_row_money_password.getVisibility() == View.VISIBLE)
			{		
				String text = m_edit_money_password.getText().toString();
				if (text.length() <= 0)
				{
					L.e(TAG, "m_edit_money_password is null!");
					CustomToast.show(mContext, "请输入密码！");
					m_edit_money_password.requestFocusFromTouch();
					return false;
				}
			}
		}
	
		return true;
	}	
	
	protected void loadListData()
	{
		mTotalNum = mMyApp.mItemCount;
		L.d(TAG, "mTotalNum = " + mTotalNum);

		// 没有记录时清空列表数据
		if (mTotalNum == 0 && mListAdapter.isEmpty())
		{
			mListDetailDatas.clear();
			mListDatas.clear();
		}

		Map<Integer, String> map;
		TradeListItemView.ListData data;
		
		L.d(TAG, "loadListData total = " + mTotalNum +
				" : mStartPos = " +  mStartPos +
				" : RecNum = " + mdbf.GetRecNum());
		int num = mdbf.GetRecNum();
		for (int i = 0; i < num; i++)
		{
			if (mStartPos + i + 1 > mTotalNum)
				break;
			map = loadDetailInfo(i);
			// A null map ends the load early, and the adapter is then not notified.
			if (map == null)
				return;
			if (mStartPos + i < mListDetailDatas.size())
				mListDetailDatas.set(mStartPos + i, map);
			else
				mListDetailDatas.add(map);

			data = getListData(map);
			if (mStartPos + i < mListDatas.size())
				mListDatas.set(mStartPos + i, data);
			else
				mListDatas.add(data);
		}
		mListAdapter.notifyDataSetChanged();
	}

	protected TradeListItemView.ListData getListData(Map<Integer, String> map)
	{
		TradeListItemView.ListData data = new TradeListItemView.ListData();
		int _int = Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK;

		int width = 100;
		Integer key;
		// 每个字段的数据
		for (int i = 0; i < mQueryData.tradeHV_cfg_array_ColItems.size(); i++)
		{
			key = mQueryData.tradeHV_cfg_array_ColItems.get(i);

			// 资金账号列，交易台帐加“*”
			if (mQueryData.tradeHV_cfg_array_ColItems.get(i).intValue() == 1)
			{
				String str = map.get(key);
				
				if(str.equals(mMyApp.m_AccountInfo.ZJZH_JYTZ)) //交易台帐
					str = "*" + str;					
				
				data
						.addListField(
								str,
								width,
								_int);
			}
			else{


				data.addListField(map.get(key), width,
						Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
			}
		}

		return data;
	}
	protected Map<Integer, String> loadDetailInfo(int id)
	{
		Map<Integer, String> map = null;
		String str_content;

		if (mdbf == null || id < 0)
			return null;

		// The cursor must be on the record before the per-field reads below.
		mdbf.Goto(id);
		map = new HashMap<Integer, String>();
		for (int i = 0; i < names.length; i++)
		{
			str_content = names[i].toString();
			String value = new String();
			if (ids[i] == 6)
				value = String.valueOf(mdbf.GetFieldValueINT(ids[i]));
			else
				value = mdbf.GetFieldValueString(ids[i]);

			if(ids[i] == 1 && value.equals(mMyApp.m_AccountInfo.ZJZH_JYTZ)) //交易台帐
				value = "*" + mdbf.GetFieldValueString(ids[i]);
			
			map.put(ids[i], value);
		}

		return map;
	}

	
	/*
	 * 取该功能号的配置信息： 标题，字段等
	 */
	protected void initConfig()
	{
		mQueryData = mMyApp.m_TradeCfgMgr.initConfig(_func_id);

		this.heads = mQueryData.tradeHV_cfg_heads;
		this.names = mQueryData.tradeHV_cfg_names;
		this.ids = mQueryData.tradeHV_cfg_ids;

		mMyApp.tradeHV_cfg_heads = heads;
		mMyApp.tradeHV_cfg_names = names;
		mMyApp.tradeHV_cfg_ids = ids;
		mMyApp.tradeHV_cfg_table_IdName = mQueryData.tradeHV_cfg_table_IdName;
		mMyApp.tradeHV_cfg_array_ColItems_layout = mQueryData.tradeHV_cfg_array_ColItems_layout;
	}

	
	protected void SendRequest(int iTime)
	{
		L.d(TAG, "SendRequest");
		String str = null;

		if (_func_id == 300)
		{
			// These modes show the blocking progress dialog; the list modes use the adapter's
			// loading footer.
			showProgress();

			mMyApp.mTradeNet.setMainHandler(mHandler);
			mMyApp.mTradeNet.Request_YZZZ_Transfer(m_cur_BankInfo.yhbm, m_cur_BankInfo.yhzh, m_cur_BankInfo.hbdm, m_edit_money.getText().toString(), 1, m_edit_money_password.getText().toString(), m_edit_bank_password.getText().toString());
		}
		else if (_func_id == 301)
		{
			showProgress();

			mMyApp.mTradeNet.setMainHandler(mHandler);
			mMyApp.mTradeNet.Request_YZZZ_Transfer(m_cur_BankInfo.yhbm, m_cur_BankInfo.yhzh, m_cur_BankInfo.hbdm, m_edit_money.getText().toString(), 0, m_edit_money_password.getText().toString(), m_edit_bank_password.getText().toString());
		}
		else if (_func_id == 302)
		{
			showProgress();

			mMyApp.mTradeNet.setMainHandler(mHandler);
			mMyApp.mTradeNet.Request_YZZZ_QueryBankMoney(m_cur_BankInfo.yhbm, m_cur_BankInfo.yhzh, m_cur_BankInfo.hbdm, m_edit_bank_password.getText().toString(), m_edit_money_password.getText().toString());
		}
		else if (_func_id == 304)
		{
			showProgress();

			if (validateInput() == false)
				return;
			
			// The source entry is the multibankInfo item whose account matches the out spinner and
			// whose currency name matches the chosen fund currency. Its zhlx and hbdm go into the
			// request.
			AccountInfo.MultiBankInfo item = null;
			String in = m_ary_in.get(m_spinner_index_in);
			in = getZJZHFromSpinner(in);

			String out = m_ary_out.get(m_spinner_index_out);
			out = getZJZHFromSpinner(out);
			for (AccountInfo.MultiBankInfo obj:mMyApp.m_AccountInfo.multibankInfo)
			{
				if(out.compareToIgnoreCase(obj.zjzh)==0 && m_ary_sfcg_money.get(m_spinner_index_sfcg_money).equals(obj.hbmc)) //出金账号 (币种)
				{
					item = obj;
					break;
				}
			}

			mMyApp.mTradeNet.setMainHandler(mHandler);
			mMyApp.mTradeNet.Request_DFCG_Transfer(item.zhlx, m_edit_sfcg_money_password.getText().toString(), out, in,
					m_edit_sfcg_money.getText().toString(), item.hbdm, 1);
		}
		else if (_func_id == 303)
		{
			// A set mTradeNotRequestFlag skips exactly one request and is cleared here.
			if(mMyApp.mTradeNotRequestFlag == true)
			{
				mMyApp.mTradeNotRequestFlag = false;
			}
			else
			{
	   	        if(iTime != 0)
    	        {
    		        mListDetailDatas.clear();
    		        mListDatas.clear();
                    mStartPos = 0;
    	        }
           	    
           	    mLoading = true; 
        	    mListAdapter.showLoading(true);
        	        
         		mMyApp.mTradeNet.setMainHandler(mHandler);
		        mMyApp.mTradeNet.Request_YZZZ_QueryTransfer(str);		
			}
		}		
		else if (_func_id == 305)
		{
			if(mMyApp.mTradeNotRequestFlag == true)
			{
				mMyApp.mTradeNotRequestFlag = false;
			}
			else
			{
				if(iTime != 0)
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
	}	

	protected void SendGuijiRequest(int iTime)
	{
		showProgress();
			
		AccountInfo.MultiBankInfo item = null;
		for (AccountInfo.MultiBankInfo obj:mMyApp.m_AccountInfo.multibankInfo)
		{
			if(obj.zhlx == 1) //交易台帐
			{
				item = obj;
				break;
			}
		}
		if (item == null) { closeProgress(); return; }
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_DFCG_TransferAll(item.zjzh, item.zhlx, m_edit_sfcg_money_password.getText().toString(), item.hbdm, 1);
	}
	
	protected void SendQueryFundRequest(int iTime)
	{
		if(mMyApp.mTradeNotRequestFlag == true)
		{
			mMyApp.mTradeNotRequestFlag = false;
		}
		else
		{
			L.d(TAG, "SendQueryFundRequest");

			initConfig();
	
        	if(iTime != 0)
        	{
		        mListDetailDatas.clear();
		        mListDatas.clear();
                mStartPos = 0;
        	}
	        
            // The footer is turned on only if a load is not already marked as running.
            if(!mLoading)
            {
            	mLoading = true; 
            	mListAdapter.showLoading(true);
            }
            
       	    mMyApp.mTradeNet.setMainHandler(mHandler);
        
       	    if (mQueryData.header.func_childid == 90)
            	mMyApp.mTradeNet.Request_DFCG_QueryBankAccount();
            else
            	mMyApp.mTradeNet.Request_QueryMoney();
		}
	}

	protected void showProgress()
	{
		if (mProgress != null && mProgress.isShowing())
			closeProgress();

		if (mProgress == null)
		{
			mProgress = new Dialog(mContext, R.style.Theme_TransparentDialog);
			mProgress.setContentView(R.layout.progress_dialog);
			mProgress.setCancelable(true);
			mProgress.show();
		}
	}

	protected void closeProgress()
	{
		if (mProgress != null)
		{
			mProgress.cancel();
			mProgress.dismiss();
			mProgress = null;
		}
	}

	protected void refreshUI(boolean isReady)
	{
		if (!isReady)
		{
			if (mLoading)
				mLoading = false;

			closeProgress();

			if (mListAdapter != null)
				mListAdapter.showLoading(false);
		}
	}
	

	protected void proc_MSG_ADAPTER_BUTTON_CLICK(Message msg)
	{
		// 把点击中属性设置给公共变量
		mMyApp.mDetailDatas = mListDetailDatas.get(msg.arg1);
		
		// 取得列表细表明细的各个字段的名称set给公共变量
		mMyApp.mDetailTag = names;
		
		Intent stockIntent = new Intent(this, TradeDetailActivity.class);
		
		// 　显示明细对应的标题
		Bundle bundle = new Bundle();
		bundle.putString("Title", mQueryData.header.d_title);
		stockIntent.putExtras(bundle);

		startActivity(stockIntent);	
		
	}	
	
	protected void proc_MSG_UPDATE_DATA(Message msg)
	{
		L.d(TAG, "proc_MSG_UPDATE_DATA");

		refreshUI(false);
		if(msg.arg1 == 43) //查询银行余额
		{
			refreshUI(false);
			m_edit_money.setText("");
			m_edit_bank_password.setText("");
			m_edit_money_password.setText("");
			
			// Balance query: inputs are cleared before the returned balance is written into the
			// amount field.
			mdbf = (MDBF) msg.obj;
			String str = mdbf.GetFieldValueString(40); //查询余额
			m_edit_money.setText(str);
		}
		else if(msg.arg1 == 41) //银证转账
		{
			mdbf = (MDBF) msg.obj;				
			mdbf.GotoFirst();//银证转账流水号
			String strMsg = new String();
			strMsg = "流水号：" + mdbf.GetFieldValueString(35);
			new AlertDialog.Builder(mContext)
			.setTitle("转账成功")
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
			.create().show();
		}		
		else if(msg.arg1 == 91) //三方存管
		{
			mdbf = (MDBF) msg.obj;				
			mdbf.GotoFirst();//三方存管转账流水
			String strMsg = new String();
			strMsg = "资金台账间互转成功，转出流水号为："+ mdbf.GetFieldValueString(51);
			strMsg += "  转入流水号为：" + mdbf.GetFieldValueString(52)+"\n";
			strMsg += "可对应到资金流水查询页面查询相关记录！";
			
			new AlertDialog.Builder(mContext)
			.setTitle("资金台账间互转")
			.setMessage(strMsg)
			.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					SendQueryFundRequest(1);
				}
			})
			.create().show();
		}
		
		// A separate if, not part of the chain above, so the else-if for list codes that follows
		// is tested against every arg1.
		if(msg.arg1 == 92) //资金归集
		{
			mdbf = (MDBF) msg.obj;				
			mdbf.GotoFirst();//资金归集
			String strMsg = new String();
			strMsg = mdbf.GetFieldValueString(53);
			// An empty field 53 leads to a message built locally from ZJZH and field 33.
			if(strMsg.length() <= 0)
			{
				strMsg = mMyApp.m_AccountInfo.ZJZH +" "+ "人民币" +" 归集成功！\n归集金额：" + mdbf.GetFieldValueString(33);
			}
			new AlertDialog.Builder(mContext)
			.setTitle("资金归集")
			.setMessage(strMsg)
			.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					SendQueryFundRequest(1);
				}
			})
			.create().show();
		}
		else if (msg.arg1 == 2 || msg.arg1 == 44 ||
			msg.arg1 == 90 || msg.arg1 == 93) // 列表数据
		{
			refreshUI(false);
			mdbf = (MDBF) msg.obj;			

			loadListData();
		}		
		
	}

	protected void proc_MSG_RET_ERROR(Message msg)
	{
		L.e(TAG, "proc_MSG_RET_ERROR msg=" + msg.arg1);
		
		refreshUI(false);
		if(msg.arg1 == 44) //清空列表
		{
			mListDetailDatas.clear();
			mListDatas.clear();
		}		
		else if(msg.arg1 == 43) //查询银行余额
		{
			m_edit_bank_password.setText("");
			m_edit_money_password.setText("");
			SendQueryFundRequest(1);			
		}
		else if(msg.arg1 == 41 || msg.arg1 == 2)
		{
			m_edit_bank_password.setText("");
			m_edit_money_password.setText("");
			if(msg.arg1 == 41) SendQueryFundRequest(1);
		}
		
		String err = (String) msg.obj;
		if (err.length() > 0)
			MsgPrompt.showMsg(mContext, "提示", err);
	}
	
	protected void proc_MSG_TIMEOUT(Message msg)
	{
		L.d(TAG, "proc_MSG_TIMEOUT");
		refreshUI(false);

		if (isFinishing())
			return;

		if (mMyApp.mTradeLoginFlag == false)
			return;

		new AlertDialog.Builder(mContext)
				.setTitle(R.string.trade_timeout_title)
				.setMessage(R.string.trade_timeout_msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface dialog, int whichButton)
					{
						if (mHandler != null)
						{
							// 返回登录界面
							Message Msg = mHandler.obtainMessage(
									213, 0, 0,
									Integer.valueOf(0));
							mHandler.sendMessage(Msg);
						}
					}
				}).create().show();
	}

	protected void proc_MSG_LOCK(Message msg)
	{
		L.d(TAG, "proc_MSG_LOCK");
		refreshUI(false);

		if (isFinishing())
			return;

		if (mMyApp.mTradeLoginFlag == false)
			return;

		new AlertDialog.Builder(mContext)
				.setTitle(R.string.trade_lock_title)
				.setMessage(R.string.trade_lock_msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface dialog, int whichButton)
					{
						if (mHandler != null)
						{
							// 返回登录界面
							Message Msg = mHandler.obtainMessage(
									213, 0, 0,
									Integer.valueOf(0));
							mHandler.sendMessage(Msg);
						}
					}
				}).create().show();
	}

	protected void proc_MSG_DISCONNECT(Message msg)
	{
		L.d(TAG, "proc_MSG_DISCONNECT");
		refreshUI(false);

		if (isFinishing())
			return;
		
		if (mMyApp.mTradeLoginFlag == false)
			return;

		// Unlike the timeout and lock dialogs, this one cannot be dismissed without pressing OK.
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.trade_disconnect_title)
				.setMessage(R.string.trade_disconnect_msg)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface dialog, int whichButton)
					{
						if (mHandler != null)
						{
							// 返回登录界面
							Message Msg = mHandler.obtainMessage(
									213, 0, 0,
									Integer.valueOf(0));
							mHandler.sendMessage(Msg);
						}
					}
				}).create().show();
	}

	protected Handler mHandler = new Handler()
	{		
			@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 200:
				proc_MSG_UPDATE_DATA(msg);
				break;
				
			case 201:
				proc_MSG_RET_ERROR(msg);
				break;

			case 204:
				proc_MSG_DISCONNECT(msg);
				break;
					
			case 203:
				proc_MSG_TIMEOUT(msg);
				break;

			case 202:
				proc_MSG_LOCK(msg);
				break;
					
			case 210:
				proc_MSG_ADAPTER_BUTTON_CLICK(msg);
				break;
  			
			case 213:
				mMyApp.mTabHost.changeToLoginView();
				finish();
				break;
  			
  			default:
					break;
			}
			super.handleMessage(msg); 
		}
	};
	
    protected AbsListView.OnScrollListener mListScrollListener;
    protected AdapterView.OnItemClickListener mListItemClickListener;
    
    private void lockUnlock(EditText editText, boolean value) {
        // true installs a filter that rejects every edit: deletions return the removed text and
        // insertions return "". false installs one that returns null, which accepts every change.
        // A null EditText is ignored.
        if (editText != null) {
        	if (value)
        		editText.setFilters(new InputFilter[] {new InputFilter() {
        		@Override
        		public CharSequence filter(CharSequence source, int start,
        				int end, Spanned dest, int dstart, int dend) {
        				return source.length() < 1 ? dest.subSequence(dstart, dend) : "";
        		}   		
        	}});
        	else
        		editText.setFilters(new InputFilter[] {new InputFilter() {
        			@Override
        			public CharSequence filter(CharSequence source, int start,
        					int end, Spanned dest, int dstart, int dend) {
        					return null;
        			}   		
        		}});        	
        }
    }
    
	
}
