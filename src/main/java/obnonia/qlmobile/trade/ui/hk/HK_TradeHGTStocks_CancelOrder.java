/*
 * Shows the order list for a trading account and lets the user cancel one order at a time from it.
 * The column config chosen by _func_id drives the header and each row's cells. Query replies come
 * into mHandler as an MDBF result set, which loadListData turns into three parallel lists (detail
 * maps, extended maps, display rows) at the same indexes. A second request fills in stock names
 * through mHqHandler. Tapping a row leads to a confirm dialog, an optional password dialog, then
 * sendCancelRequest; the cancel reply shows a notice, and its button reloads the list from
 * position 0.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.configmgr.tag_Trade_Query;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.trade.ui.TradeTabHost_Base;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;

public class HK_TradeHGTStocks_CancelOrder extends HK_TradeHGTStocks_Base
{
	public static final String TAG = "HK_TradeHGTStocks_CancelOrder";

	/**
	 * Stays 0 until onFinishInflate picks the config id, so initConfig must not run before that.
	 */
	public int _func_id = 0;
	protected boolean mSubmit = false; // flag of confirm dialog is submit or cancel
	boolean mIsUpdateByDisEntrust = false; // if update data by Cancel-Order-Request
	
	public int m_BuySell_flag = -1; // 委托买卖方向
	
	public HVListView mListView;
	public ArrayList<TradeListItemView.ListData> mListDatas;
	public ArrayList<Map<Integer, String>> mListDetailDatas;
    public ArrayList<Map<Integer, String>> mListExtendDatas;
	
	/**
	 * Scratch value: getListData and loadDetailInfo both overwrite it, so it only holds the
	 * buy/sell type of the row parsed last.
	 */
	protected int mMmlb;
	/**
	 * Total row count reported by the app for the current query; scroll paging stops once the
	 * adapter holds this many rows.
	 */
	protected int mTotalNum;
	protected int mShowNum = 0;
	protected int mVisiblePos = 0;
	protected int mCount = 0;
	/**
	 * Page size for each entrust-list query; the scroll listener sets it back to 50 before each
	 * paging request.
	 */
	protected int mRequestNum = 50;
	/**
	 * List index where the rows of the next reply are written; loadListData puts record i at
	 * mStartPos plus its kept-record count.
	 */
	protected int mStartPos = 0;
	/**
	 * Swapped for the result set carried by each query reply, so row reads always use the latest
	 * reply.
	 */
	protected MDBF mdbf = new MDBF();	
	
	
	/**
	 * Entries of the row the user tapped, kept from the click until the cancel request is built
	 * and the list reloads.
	 */
	Map<Integer,String> mListDetailData;
	Map<Integer,String> mListExtendData;
	TradeListItemView.ListData mListData;
	protected CharSequence[] names;
	protected CharSequence[] heads;
	protected int[] ids;
	tag_Trade_Query mQueryData;
	
	protected TradeTabHost_Base mHostActivity;
	
	protected AbsListView.OnScrollListener mListScrollListener;
	protected AdapterView.OnItemClickListener mListItemClickListener;
	
	public HK_TradeHGTStocks_CancelOrder(Context context)
	{
		super(context);
		
		mMyApp = (QLMobile)context.getApplicationContext();		
		_func_id = 3010;
	}

	public HK_TradeHGTStocks_CancelOrder(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		mMyApp = (QLMobile)context.getApplicationContext();
		mContext = context;
	}


	@Override
	protected void onFinishInflate()
	{
		L.d(TAG, "onFinishInflate");

		// The steps below run in this order because initHeader needs heads from initConfig and
		// mListView from initCtrls, and the listeners attach to that same list view.
		super.onFinishInflate();

		// A ModifyOrder subclass gets id 3017; any other instance reaches the second branch and
		// gets 3018, replacing the 3010 set by the one-argument constructor.
		if (this instanceof HK_TradeHGTStocks_ModifyOrder)
		{
			_func_id = 3017;
		}
		else if (this instanceof HK_TradeHGTStocks_CancelOrder)
		{
			_func_id = 3018;
		}
		
		initConfig();
		initCtrls();
		initHeader();
		initCtrlsListener();
	}
	
	public void initConfig()
	{
		// Loads the column headings, field names and field ids for this function id, and also
		// stores them on the application object.
		mQueryData = mMyApp.m_TradeCfgMgr.initConfig(_func_id);
		
		heads = mQueryData.tradeHV_cfg_heads;
		
		names = mQueryData.tradeHV_cfg_names;
		ids = mQueryData.tradeHV_cfg_ids;
		
		mMyApp.tradeHV_cfg_heads = heads;
		mMyApp.tradeHV_cfg_names = names;
		mMyApp.tradeHV_cfg_ids = ids;
		mMyApp.tradeHV_cfg_array_ColItems_layout = mQueryData.tradeHV_cfg_array_ColItems_layout;
	}

	protected void initHeader()
	{
		// 初始化表头与listview和固定列的宽度
		LinearLayout layout_listheader = (LinearLayout)findViewById(R.id.listHeader);
		
		// Cleared first so that calling this again replaces the header instead of adding a second
		// one.
		layout_listheader.removeAllViews();
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.tradehv_list_item, null);
		
		LinearLayout layout_item = (LinearLayout)layout.findViewById(R.id.item1);
		LinearLayout layout_data = (LinearLayout)layout.findViewById(R.id.head);
	
		layout.setVerticalGravity(Gravity.CENTER);
		
		layout_item.setVerticalGravity(Gravity.CENTER);
		layout_data.setVerticalGravity(Gravity.CENTER);
		
		ViewGroup.LayoutParams params = layout_item.getLayoutParams();
		params.width = 100;
		
		layout_item.removeAllViews();
		layout_item.setLayoutParams(params);
		layout_item.setPadding(0, 0, 0, 0);
		
		params = layout_data.getLayoutParams();
		// The first heading sits in a fixed 100-wide column and the rest share the scrolling area;
		// with 6 headings that area is 5 × 100 = 500 wide.
		params.width = (heads.length-1) * 100;
		layout_data.setLayoutParams(params);
		
		if(heads != null)
		{
			TextView field1 = new TextView(mContext);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			field1.setGravity(Gravity.CENTER);
			// Headings of 8 or more characters get the small font so they fit the 100-wide cell.
			if (heads[0].length() >= 8)
			{
				field1.setTextSize((int) getResources().getDimension(R.dimen.font_small));
			}
			else
			{			
				field1.setTextSize((int) getResources().getDimension(R.dimen.font_xmid));
			}
			field1.setText(heads[0]);
			layout_item.addView(field1, lp1);
			
			for (int i = 1; i < heads.length; i++)
			{
				TextView field = new TextView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

				field.setGravity(Gravity.CENTER);
				if (heads[i].length() >= 8)
				{
					field.setTextSize((int) getResources().getDimension(R.dimen.font_small));
				}
				else
				{
					field.setTextSize((int) getResources().getDimension(R.dimen.font_xmid));
				}
				field.setText(heads[i]);
				layout_data.addView(field, lp);
			}
		}
		else
		{
			L.e(TAG, "heads==null!");
		}
		
		layout_listheader.addView(layout);
		
		// The list view gets the scrolling header area and its width, so header and rows use the
		// same horizontal extent.
		mListView.mListHead = layout_data;
		mListView.setWidth(params.width);
	}
	
	protected void initCtrls()
	{
		// The null check keeps the list view, the three data lists and the adapter from being
		// rebuilt on a repeat call.
		if (mListView == null)
		{
			mListView = (HVListView)findViewById(R.id.listview);
			mListDatas = new ArrayList<TradeListItemView.ListData>();
			mListDetailDatas = new ArrayList<Map<Integer, String>>();
            mListExtendDatas = new ArrayList<Map<Integer, String>>();			
			
			mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler, 
				mListView, mListDatas, 32);		
			mListView.setAdapter(mListAdapter);
			mListAdapter.showLoading(false);
		}
	}
	
	protected void initCtrlsListener()
	{	
		mListScrollListener = new AbsListView.OnScrollListener()
		{
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				mShowNum = visibleItemCount;
				mVisiblePos = firstVisibleItem;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Scroll events during a horizontal drag are ignored so a sideways pan does not
				// start paging.
				if (mListView.mode == HVListView.MODE_HDRAG)
				{
					L.i(TAG, "onItemClick--->Scrolling");
				}
				else
				{

					// Paging starts only when scrolling has come to rest and no request is in
					// flight.
					if (scrollState == 0 && !mLoading)
					{
						mCount = mListAdapter.getCount();
						if (mCount < mTotalNum)
						{

							// The loading row is shown only when the first visible row is at or
							// after the last page start.
							if (mStartPos <= mVisiblePos)
							{
								mLoading = true;
								mListAdapter.showLoading(mLoading);
							}

							mRequestNum = 50;
							mStartPos = mVisiblePos;

							// Flag 0 keeps the rows already loaded; only the page from the first
							// visible position is fetched again.
							sendRequest(0);
						}
					}
				}
			}
		};
		mListView.setOnScrollListener(mListScrollListener);
		
		// Define Click item Listener
		
		mListItemClickListener = new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (mListView.mode == HVListView.MODE_HDRAG)
				{
					L.i(TAG, "onItemClick--->Scrolling");
				}
				else
				{
					// The tap is ignored when its position is past the loaded rows.
					if (position < mListDatas.size())
					{
						mListData = mListDatas.get(position);
						mListDetailData = mListDetailDatas.get(position);
						mListExtendData = mListExtendDatas.get(position);
						
						// A row with no detail or extended map cannot fill the confirm dialog or
						// the cancel request, so it is only logged.
						if ((mListDetailData == null) || (mListExtendData == null))
						{
							L.e(TAG, "mListDetailData==null || mListExtendData==null");
						}
						else
						{
							procDisEntrust();							
						}
					}
				}
			}
		};
		
		mListView.setOnItemClickListener(mListItemClickListener);		
		
	}
	
	protected void loadListData()
	{
		mTotalNum = mMyApp.mItemCount;
		// The list is emptied only when the count is zero and the adapter also has nothing to
		// show.
		if (mTotalNum == 0 && mListAdapter.isEmpty())
		{
			mListDetailDatas.clear();
            mListExtendDatas.clear();
			mListDatas.clear();
			mListAdapter.showNullList();
			mListAdapter.notifyDataSetChanged();
			return;
		}
		L.d(TAG, "loadListData total = " + mTotalNum + " : RecNum = " + mdbf.GetRecNum());

		Map<Integer, String> map;
		Map<Integer, String> ext_map;
		// Record count is taken before the loop so the stock request at the end can be skipped
		// when the reply had no records.
		int num = mdbf.GetRecNum();
		int iPos = 0;
		ArrayList<PublicData.STOCKINFO> stocklist = new ArrayList<PublicData.STOCKINFO>();

		// iPos counts only kept records, so a skipped one leaves no gap: with mStartPos 50, kept
		// records land at 50, 51 and so on.
		for (int i = 0; i < mdbf.GetRecNum(); i++)
		{
			// Stops at the reported total: with mStartPos 50 and mTotalNum 60, records 0 to 9 are
			// read and the method returns at i = 10.
			if (mStartPos+i+1 > mTotalNum)
				return;
			// Extend
			ext_map = loadExtendInfo(i);
			// loadExtendInfo gives null when the record's field 7 holds 9.
			if (ext_map == null)
			{
				// a skipped record takes no list position
				L.e(TAG, "loadExtendInfo = null");
				continue;
			}
			// Detail
			map = loadDetailInfo(i);
			if (map == null)
			{
				L.e(TAG, "loadDetailInfo = null");
				return;
			}
			// replace
			if (mStartPos+iPos < mListDetailDatas.size())
				mListDetailDatas.set(mStartPos+iPos, map);
			else
				mListDetailDatas.add(map);

			// Each of the three lists replaces its entry at the same index when a reply covers
			// rows already loaded and appends past the end, so they stay index-aligned.
			if (mStartPos+iPos < mListExtendDatas.size())
				mListExtendDatas.set(mStartPos+iPos, ext_map);
			else
				mListExtendDatas.add(ext_map);

			TradeListItemView.ListData listData = getListData(map);
			if (mStartPos+iPos < mListDatas.size())
			{
				mListDatas.set(mStartPos+iPos, listData);
			}
			else
			{
				mListDatas.add(listData);
			}

			// Each kept row adds its code (field 8) with market value 1 to the batch sent for
			// stock data.
			PublicData.STOCKINFO info = new PublicData.STOCKINFO();
			info.market = 1;
			info.code = map.get(8);
			stocklist.add(info);
			
			iPos++;
			
		}		

		mListAdapter.notifyDataSetChanged();
		
		L.i("沪股交易"+"  撤单数量"+stocklist.size());

		PublicData.STOCKINFO[] stocklist_temp = new PublicData.STOCKINFO[stocklist.size()];
		PublicData.STOCKINFO[] stocklist_final = stocklist.toArray(stocklist_temp);

		if (stocklist_final != null && stocklist_final.length > 0 && num > 0)
		{			
			// The stock data reply goes to mHqHandler, which fills in names on rows already shown.
			mMyApp.setMainHandler(mHqHandler);
			globalNetProcess.RequestStockData(mMyApp.mNetClass, stocklist_final, stocklist_final.length);
		}
	}
	
	protected TradeListItemView.ListData getListData(Map<Integer, String> map)
	{ 
		TradeListItemView.ListData listData = new TradeListItemView.ListData();
		
		String str_mmlb = map.get(20);
    	try
    	{
    		// A missing or non-numeric field 20 leaves mMmlb at 0, which gets the default text
    		// color.
    		mMmlb = Integer.parseInt(str_mmlb);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		mMmlb = 0;
    	}
		int color = getColorByMMLB(mMmlb);
		int width = 100;
		
		// Cells follow the configured column order, each 100 wide, all in the color for the row's
		// buy/sell type.
		for (int i = 0; i < mQueryData.tradeHV_cfg_array_ColItems.size(); i++)
		{
			Integer iii = mQueryData.tradeHV_cfg_array_ColItems.get(i);
			listData.addListField(map.get(iii), width, color);
		}
		
		return listData;
	}
	
	protected void updateStockData()
	{
		String code = null;
		Map<Integer, String> map = null;
		int num = mMyApp.mTradeStockList.size();
		tagLocalStockData stock;
		for (int i = 0; i < num; i++)
		{
			stock = mMyApp.mTradeStockList.get(i);
			for (int k = 0; k < mListDetailDatas.size(); k++)
			{
				map = mListDetailDatas.get(k);
				code = map.get(8);
				// Every loaded row whose code (field 8) matches a returned stock gets that stock's
				// name as field 9, and its display row is rebuilt.
				if (code.compareTo(stock.code) == 0)
				{
					loadDetailInfo(k);
					
					map.put(9, stock.name);
					mListDatas.set(k, getListData(map));
				}
			}
		}
		mListAdapter.notifyDataSetChanged();
	}
	
	protected Map<Integer, String> loadDetailInfo(int id)
	{
		if (mdbf == null || id < 0)
			return null;
		String value;
		// Moves the result set to record id; the field reads below all come from that record.
		mdbf.Goto(id);
		Map<Integer, String> map = new HashMap<Integer, String>();
		
		for (int i = 0; i < names.length; i++)
		{
			String head = names[i].toString();
			value  = new String();
			
			int fid = ids[i];
			// Fields 22 and 38 are read as integers and stored as decimal text; every other
			// configured field is read as a string.
			if (fid != 22 && fid != 38)
			{
				value = mdbf.GetFieldValueString(ids[i]);
			}
			else
			{
				value = String.valueOf(mdbf.GetFieldValueINT(ids[i]));
			}
			
			map.put(ids[i], value);		
		}
				
		try
    	{
    		// Field 20 is always added, even when the column config does not list it, because row
    		// color and the cancel flow read it.
    		mMmlb = mdbf.GetFieldValueINT(20);
    	}
    	catch(NumberFormatException e)
    	{
    		e.printStackTrace();
    		mMmlb = 0;
    	}
    	map.put(20, String.valueOf(mMmlb));
		
		return map;
	}
	
	protected Map<Integer, String> loadExtendInfo(int id)
	{		
		if(mdbf == null || id<0)
			return null;
		String value;
		mdbf.Goto(id);
		
		Map<Integer, String> map = new HashMap<Integer, String>();
		for(int i=0; i < ext_names.length; i++)
		{
			String head = ext_names[i].toString();
			value  = new String();
			
			// A record whose field 7 is 9 is dropped as a whole, so loadListData never lists it.
			if (ext_ids[i] == 7 && mdbf.GetFieldValueINT(ext_ids[i]) == 9) 
			{
				return null;
			}
			
			// Fields 20, 60 and 49 are read as integers and stored as text; fields 7 and 6 as
			// strings.
			if (ext_ids[i] != 20 && ext_ids[i] != 60 && ext_ids[i] != 49)
			{
				value = mdbf.GetFieldValueString(ext_ids[i]);
			}
			else
			{
				value = String.valueOf(mdbf.GetFieldValueINT(ext_ids[i]));
			}
			
			map.put(ext_ids[i], value);		
		}				
		return map;
	}
	
	
	public void updateAllData()
	{
		
	}

	protected void procDisEntrust()
	{
		// Closes any confirm dialog still open before building the new one.
		closeDlg(m_dlg_1);
		
		String strMsg = new String();
		strMsg = "资金账号：  " + mMyApp.m_AccountInfo.ZJZH + "\n"
			 + "委托编号：  " + mListDetailData.get(10).toString() + "\n"
			 + "委托状态：  " + mListDetailData.get(41).toString() + "\n"
			 + "证券代码：  " + mListDetailData.get(8).toString() + "\n"
			 + "证券名称：  " + mListDetailData.get(9).toString() + "\n";
		
		int mmlb = Integer.valueOf(mListExtendData.get(20).toString());
		
		String temp = "委托";
		// The verb in the price and quantity labels follows field 20: 1 gives "买入", 2 gives "卖出",
		// any other value "委托".
		if ( mmlb == 1 ) 
		{
			temp = "买入";
		}
		else if ( mmlb == 2 )
		{
			temp = "卖出";
		}
		
		strMsg += temp + "价格：  " + mListDetailData.get(39).toString() + "\n";
		strMsg += temp + "数量：  " + mListDetailData.get(38).toString() + " 股"+ "\n";
		
		strMsg += "\n您确认要撤单吗？";
		
		m_dlg_1 = new AlertDialog.Builder(mMyApp.mTabHost).setTitle("撤单确认")
				.setMessage(strMsg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// Without a trade password the cancel is sent at once; with one, the
						// password dialog appears only when the app asks for confirmation or for
						// the first prompt.
						if (mMyApp.m_AccountInfo.NeedTradePassword == 0)
						{
							sendCancelRequest();
						} 
						else 
						{
							if (mMyApp.mTradeNeedPasswordConfirm 
								|| mMyApp.mTradePasswordFirstPopup)
							{
								showTradeConfirmDlg();
							}
							else
							{
								sendCancelRequest();
							}
						}						
					} 
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{

					} 
				})
				
				.create();
		m_dlg_1.show();
	}
	
	// 返回该项的买卖方向：1 买入，2 卖出，否则 -1
	protected int getSendOrderTypeOfCurrentItem(int index)
	{
		if (index < 0)
			return -1;

		// Extended maps are keyed by field number, so the loop looks for key "20" and reads the
		// buy/sell type from it.
		Map<Integer, String> rows = mListExtendDatas.get(index);
		String key;
		String val;
		for (Iterator<Map.Entry<Integer, String>> iter = rows.entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry)iter.next();
			key = entry.getKey().toString();
			val = entry.getValue().toString();

			if (key.length() <= 0)
			{
				L.e(TAG, "mmlb is null!");
				m_BuySell_flag = -1;
				break;
			}
						
			if (key.compareTo("20")==0)	// 扩展数据按字段号存放, 20 买卖类别
			{
				try
				{
					int mmlb = Integer.valueOf(val);
					// Only types 1 and 2 are returned; any other number falls through to -1.
					if (mmlb == 1)
					{
						return 1;
					}
					else if (mmlb == 2)
					{
						return 2;
					}
				}
				catch (NumberFormatException e)
				{
					L.e(TAG, "mmlb is not number! value = \"" + val + "\"");
					return -1;
				}

			}
		}
		return -1;
	}	
	
	
	public void sendRequest(int flag)
	{
		if (mMyApp.mTradeNotRequestFlag)
	    {
	      // The flag skips exactly one request and is then cleared, so the next call sends
	      // normally.
	      mMyApp.mTradeNotRequestFlag = false;
	    }
	    else
	    {
	      L.d(TAG, "SendRequest");
	      // Any non-zero flag starts over: all three lists are emptied and paging restarts at
	      // position 0.
	      if (flag != 0)
	      {
	        mListDetailDatas.clear();
	        mListExtendDatas.clear();
	        mListDatas.clear();
	        mStartPos = 0;
	      }
		  mLoading = true;
		  mListAdapter.showLoading(true);
	      mMyApp.mTradeNet.setMainHandler(mHandler);
	      // The reply comes to mHandler as message 200, where proc_MSG_UPDATE_DATA loads it.
	      mMyApp.mTradeNet.Request_QueryEntrustList(mStartPos, mRequestNum);
	    }
	  }	
	
	@Override
	protected void showTradeConfirmDlg()
	{		
		closeDlg(m_dlg_2);
		
		LayoutInflater factory = LayoutInflater.from(mMyApp.mTabHost);
		final View textEntryView = factory.inflate(R.layout.trade_confirm_dlg, null);	
		
		String strPrompt = new String();
		strPrompt = "您的 " + mMyApp.mTradeUser + " 帐号设置了检验密码，请输入（您可以在“风险揭示”菜单中重置该选项！）：";
		TextView tvPrompt = (TextView)textEntryView.findViewById(R.id.txt_prompt);
		tvPrompt.setText(strPrompt);
		
		m_dlg_2 = new AlertDialog.Builder(mMyApp.mTabHost).setTitle("输入交易密码")
				.setView(textEntryView).setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// Only marks the choice; the password is handled in the dismiss listener,
						// which runs after the dialog closes.
						mSubmit = true;
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{

					}
				})
				.create();
		m_dlg_2.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface dialog)
			{
				// Cancel and back-press leave mSubmit false, so dismissing that way sends nothing.
				if ( mSubmit )
				{
					mSubmit = false;
					// A false result would show the dialog again for another try; the override
					// below always returns true.
					if( !procConfirmPassword(textEntryView) )
					{
						((Dialog)dialog).show();
					}
					else
					{
						L.d(TAG, "showTradeConfirmDlg-> PasswordFirstPopup = false");
						// Later cancels with a password then skip this dialog unless the app asks
						// for confirmation.
						mMyApp.mTradePasswordFirstPopup = false;
					}
				}
			}
		});
		
		m_dlg_2.show();	
	}
	
	@Override
	protected boolean procConfirmPassword(View view)
	{
		EditText edit = (EditText)view.findViewById(R.id.edit_password);
		// The entered text is stored both as the trade password and on the account info before the
		// cancel is sent.
		mMyApp.mTradePassword = edit.getText().toString();
		mMyApp.m_AccountInfo.PassWord = edit.getText().toString();

		sendCancelRequest();
		
		return true;
	}	
	
	protected void sendCancelRequest()
	{
		L.d(TAG, "sendCancelRequest");
		
		String zqdm = mListDetailData.get(8).toString();
		String wtrq = new String();
		String wtbh = mListDetailData.get(10).toString();
		int mmlb = Integer.valueOf(mListExtendData.get(20).toString());
		String wtjg = mListDetailData.get(39).toString();
		// Field 7 from the extended map is passed as scdm; Integer.valueOf throws here if it is
		// not numeric.
		int scdm = Integer.valueOf(mListExtendData.get(7).toString());
		
		int wtsl = 0;
		int entrust_type = 0;
		try
		{
			// If either value is not a number, the ones not yet parsed stay 0 and the request is
			// still sent.
			wtsl = Integer.parseInt(mListDetailData.get(38).toString());
			entrust_type = Integer.parseInt(mListExtendData.get(60).toString());
		}
		catch(NumberFormatException e)
    	{
    		e.printStackTrace();
    		L.e(TAG, "Line 311");
    	}
		
		showProgress();
		
		String gdzh = mMyApp.m_AccountInfo.getAccount(9);
		mMyApp.mTradeNet.setMainHandler(mHandler);
		// Passes an empty wtrq and the account from getAccount(9); the reply comes back to
		// mHandler with arg1 28.
		mMyApp.mTradeNet.Request_DisEntrust(gdzh, wtbh, wtrq, zqdm, scdm, mmlb, wtsl, wtjg, 0);		
		
	}	
	
	// process handle
	
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// DETAIL DATA UPDATE
				case 200:
				{
					proc_MSG_UPDATE_DATA(msg);					
				}
					break;
	
				// RETURN ERROR
				case 201:
				{
					proc_MSG_RET_ERROR(msg);
				}
					break;
	
				// LOCK
				case 202:
				{
					proc_MSG_LOCK(msg);
				}
					break;
	
				// TIMEOUT
				case 203:
				{
					proc_MSG_TIMEOUT(msg);
				}
					break;
	
				// DisConnect
				case 204:
				{
					proc_MSG_DISCONNECT(msg);
				}
					break;
					
				// RELogin
				case 104:
				{
					mMyApp.procReLogin(mMyApp.mTabHost, msg);
				}
				break;
			}
			// The base Handler is called after each case, including codes with no case here.
			super.handleMessage(msg);
		}
	};		
	
	Handler mHqHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 100:
				{
					// Names are updated only when the stock list holds at least one entry.
					if (mMyApp.mTradeStockList.size() >= 1)
						updateStockData();
				}
				break;	
			}
		}
	};
	
	protected void proc_MSG_UPDATE_DATA(Message msg)
	{
		// Reply to an entrust-list query: stops the loading row and loads the carried result set.
		if (msg.arg1 == 7)
		{
			if (mLoading)
			{
				mLoading = false;
				mListAdapter.showLoading(mLoading);
			}

			// After a cancel, the tapped row's entries are removed before the fresh result set is
			// loaded.
			if (mIsUpdateByDisEntrust)
			{
				mIsUpdateByDisEntrust = false;
				mListDetailDatas.remove(mListDetailData);
        mListExtendDatas.remove(mListExtendData);
				mListDatas.remove(mListData);
			}

			mdbf = (MDBF)msg.obj;
			loadListData();
			mListAdapter.notifyDataSetChanged();
		}
		else if (msg.arg1 == 28)
		{
			// Reply to a cancel request: the notice's button starts the reload that clears the
			// cancelled row.
			L.d(TAG, "proc_MSG_UPDATE_DATA  Func_DisEntrust");
			
			closeProgress();				
			
			m_dlg_3 = new AlertDialog.Builder(mMyApp.mTabHost).setMessage("撤单请求已发送！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							mIsUpdateByDisEntrust = true;
							// Cleared so that sendRequest(1) below is not skipped.
							mMyApp.mTradeNotRequestFlag = false;
							
							// 刷新列表
							sendRequest(1);
						}
					})
					.create();
			m_dlg_3.show();
		}
	}
	
	@Override
	protected void proc_MSG_RET_ERROR(Message msg)
	{
		// Read before the base handler runs, so it reflects whether a list query was in flight
		// when the error came.
		boolean queryFailed = mLoading;
		super.proc_MSG_RET_ERROR(msg);
		
		mListDetailDatas.clear();
      mListExtendDatas.clear();
		mListDatas.clear();
		mListAdapter.showNullList();
		mListAdapter.notifyDataSetChanged();			
		
		// An error while loading ends the query; any other error reloads the list from the start.
		if (queryFailed)
		{
			mLoading = false;
			mListAdapter.showLoading(mLoading);
			return;
		}
		mIsUpdateByDisEntrust = true;
		mMyApp.mTradeNotRequestFlag = false;
		sendRequest(1);
	}
	
	
	public void resetCtrls()
	{	
		// reset
		mStartPos = 0;
	  	// Puts paging back at the start and empties the lists without sending a query.
	  	if (mListDatas != null && mListDatas.size() > 0)
	  	{
	  		mListDatas.clear();
	  	}
	  	if (mListDetailDatas != null && mListDetailDatas.size() > 0)
	  	{
	  		mListDetailDatas.clear();
      	}
        if (mListExtendDatas != null && mListExtendDatas.size() > 0)
        {
          mListExtendDatas.clear();
        }
	  	mListAdapter.notifyDataSetChanged();
	}
	

	
	public void setHostActivity(TradeTabHost_Base hostActivity)
	{
		mHostActivity = hostActivity;
	}
	
	/**
	 * Extended field ids, in the same order as ext_names; loadExtendInfo reads each from the
	 * current record.
	 */
	private static final int[] ext_ids = {7, 20, 60, 49, 6};
	private static final CharSequence[] ext_names = {"市场代码", "买卖类别","交易盘别","改单标志","交易币种"};
	
	public int getColorByMMLB(int mmlb)
	{
		// Default text color, the ARGB int for opaque black (0xFF000000).
		int color = -16777216;
		// Types 1, 5, 48 and 50 get the buy color and 2, 6, 49 and 51 the sell color; 49, for
		// example, gives the sell color.
		if (mmlb == 1 || mmlb == 5 || mmlb == 48 || mmlb == 50)
		{
			color = Trade_Define_UI.COLOR_TXT_LISTITEM_BUY;
		}
		else if (mmlb == 2 || mmlb == 6 || mmlb == 49 || mmlb == 51)
		{
			color = Trade_Define_UI.COLOR_TXT_LISTITEM_SELL;
		}
		return color;
	}
}
