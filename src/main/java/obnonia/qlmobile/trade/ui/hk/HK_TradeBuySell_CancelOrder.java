/*
 * Shows the account's open orders in a list that loads in pages of 50, and cancels an order after
 * the user confirms, asking for the trade password first when required. Paged queries go out
 * through the trade connection with mHandler attached. The reply is an MDBF record set that
 * loadListData turns into three parallel lists: detail maps, extended maps and display rows. It
 * then asks for quotes on the listed codes, and mHqHandler fills in missing security names when
 * they arrive. A row click leads through procDisEntrust and, when needed, showTradeConfirmDlg to
 * sendCancelRequest. A successful cancel reloads the list from the start.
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



public class HK_TradeBuySell_CancelOrder extends HK_TradeBuySell_Base
{
	public static final String TAG = "HK_TradeBuySell_CancelOrder";

	/**
	 * Paired by position with ext_ids: each label names the record field read for the same index
	 * in loadExtendInfo, so both arrays must keep the same length and order.
	 */
	private static final CharSequence[] ext_names = {"市场代码","买卖类别","交易盘别","改单标志","交易币种" };
	private static final int[] ext_ids = { 7,20,60,49,6 };
	
	/**
	 * Picks the column configuration in initConfig; onFinishInflate sets it to 3002 for the
	 * modify-order subclass and 3003 otherwise.
	 */
	public int _func_id = 0;
	public int m_BuySell_flag = -1;
	
	Map<Integer, String> mListExtendData;

	
	Map<Integer, String> mListDetailData;
	TradeListItemView.ListData mListData;
	
	public HVListView mListView;
	public ArrayList<TradeListItemView.ListData>	mListDatas;
	public ArrayList<Map<Integer, String>> mListDetailDatas;
	public ArrayList<Map<Integer, String>> mListExtendDatas;
	
	tag_Trade_Query mQueryData;
	protected CharSequence[]	names;
	protected CharSequence[]	heads;
	protected int[]				ids;
	
	protected AdapterView.OnItemClickListener mListItemClickListener;
	protected AbsListView.OnScrollListener mListScrollListener;
	
	protected TradeTabHost_Base mHostActivity;
	
	/**
	 * Buy/sell category most recently parsed by getListData or loadDetailInfo; it is overwritten
	 * for every row processed.
	 */
	protected int mMmlb;
	
	protected boolean mSubmit = false;
	/**
	 * Set only when the user acknowledges a cancel or a cancel fails; the next list reply then
	 * drops the selected row's entries before reloading.
	 */
	boolean mIsUpdateByDisEntrust = false;
	
	protected int  mShowNum = 0;
	protected int  mVisiblePos = 0;
	protected int  mCount = 0;
	/**
	 * Page size for each entrust-list query; the scroll listener sets it back to 50 before every
	 * follow-up request.
	 */
	protected int  mRequestNum = 50; 
	/**
	 * List index where the next page's first record is stored; sendRequest(1) and resetCtrls
	 * return it to 0.
	 */
	protected int  mStartPos = 0;
	protected int  mTotalNum;
	
	protected MDBF  mdbf = new MDBF();
	
	/**
	 * Receives trade-connection replies on the UI thread: 200 data, 201 server error, 202 lock,
	 * 203 timeout, 204 disconnect, and 104 passed to the application's re-login handling.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 200:
				{
					proc_MSG_UPDATE_DATA(msg);
				}
					break;
				case 201:
				{
					proc_MSG_RET_ERROR(msg);
				}
					break;
				case 203:
				{
					proc_MSG_TIMEOUT(msg);
				}
					break;
				case 204:
				{
					proc_MSG_DISCONNECT(msg);
				}
					break;
				case 202:
				{
					proc_MSG_LOCK(msg);
				}
					break;
				case 104:
				{
					mMyApp.procReLogin(mMyApp.mTabHost,msg);
				}
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Receives quote replies requested at the end of loadListData; loadListData installs it as the
	 * application's main handler just before each quote request.
	 */
	Handler mHqHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 100:
				{
					// Does nothing when no quote records came back, so rows keep the names already
					// in their detail maps.
					if( mMyApp.mTradeStockList.size()>=1 )
					{
						updateStockData();
					}
				}
				default:
					break;
			}
		}
	};
	
	/**
	 * Used when the view is created in code, so the function id is set here rather than waiting
	 * for onFinishInflate.
	 */
	public HK_TradeBuySell_CancelOrder(Context context)
	{
		super(context);
		mMyApp = (QLMobile) context.getApplicationContext();
		_func_id = 3003;
	}

	/**
	 * Inflation constructor; _func_id stays 0 until onFinishInflate picks 3002 or 3003 from the
	 * runtime class.
	 */
	public HK_TradeBuySell_CancelOrder(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mMyApp = (QLMobile) context.getApplicationContext();
		mContext = context;
	}

	protected void onFinishInflate()
	{
		L.d(TAG, "onFinishInflate");
		super.onFinishInflate();

        // The subclass test must come first, because a modify-order instance also passes the
        // cancel-order instanceof check.
        if ( this instanceof HK_TradeBuySell_ModifyOrder )
        {
        	_func_id = 3002;
        }
        else if ( this instanceof HK_TradeBuySell_CancelOrder )
        {
        	_func_id = 3003;
        }

		// Order matters: initConfig fills heads, initCtrls creates mListView, and initHeader needs
		// both before it can build the header.
		initConfig();
		initCtrls();

		initHeader();
		initCtrlsListener();
	}
	
	public void initConfig()
	{
		// Column titles, field names and field ids come from the trade config manager for this
		// function id; names and ids are read in parallel by loadDetailInfo.
		mQueryData = mMyApp.m_TradeCfgMgr.initConfig(_func_id);
		heads = mQueryData.tradeHV_cfg_heads;
		names = mQueryData.tradeHV_cfg_names;
		ids   = mQueryData.tradeHV_cfg_ids;
		
		
		// Also stored on the application object, where other code that draws the rows can read the
		// same column setup.
		mMyApp.tradeHV_cfg_heads  = heads;
		mMyApp.tradeHV_cfg_names  = names;
		mMyApp.tradeHV_cfg_ids    = ids;
		mMyApp.tradeHV_cfg_array_ColItems_layout = mQueryData.tradeHV_cfg_array_ColItems_layout;
	}	
	
	
	protected void initHeader()
	{
		LinearLayout layout_listheader = (LinearLayout) findViewById(R.id.listHeader);
		layout_listheader.removeAllViews();

		// The header reuses the row layout: item1 holds the first column at a fixed 100 px, and
		// head holds the remaining columns.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tradehv_list_item,null);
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
		// Width of the remaining columns at 100 px each; for example, six titles give a first
		// column of 100 and a data area of 500.
		params.width = (heads.length - 1) * 100;
		layout_data.setLayoutParams(params);
		if (heads != null)
		{
			TextView field = new TextView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT,17.0f);
			field.setGravity(Gravity.CENTER);
			// Titles of eight or more characters get the small font so they fit the 100 px column.
			if(heads[0].length()>=8)
			{
				field.setTextSize((int) getResources().getDimension(R.dimen.font_small));
			}else
			{
				field.setTextSize((int) getResources().getDimension(R.dimen.font_xmid));
			}
				field.setText(heads[0]);
			layout_item.addView(field, lp);
			for (int i = 1; i < heads.length; ++i)
			{
				field = new TextView(mContext);
				lp = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT,17.0f);
				field.setGravity(Gravity.CENTER);
				if(heads[i].length()>=8)
				{
					field.setTextSize((int) getResources().getDimension(R.dimen.font_small));
				}else
				{
					field.setTextSize((int) getResources().getDimension(R.dimen.font_xmid));
				}
					field.setText(heads[i]);
				layout_data.addView(field, lp);
			}
		}else
		{
			L.e("HK_TradeBuySell_CancelOrder","heads==null!");
		}
		layout_listheader.addView(layout);
		// The list view receives the header's data area and its width, so the header columns can
		// line up with the row columns.
		mListView.mListHead = layout_data;
		mListView.setWidth(params.width);
	}

	protected void initCtrls()
	{
		// Guard so a second call does not replace the adapter or drop the lists it is bound to.
		if (mListView == null)
		{
			mListView = (HVListView) findViewById(R.id.listview);
			mListDatas = new ArrayList<TradeListItemView.ListData>();
			mListDetailDatas = new ArrayList<Map<Integer, String>>();
			mListExtendDatas = new ArrayList<Map<Integer, String>>();
			// The adapter shares mListDatas by reference, so every set, add or clear on that list
			// shows after notifyDataSetChanged.
			mListAdapter = new TradeListAdapter(mMyApp, mContext,mHandler,mListView, mListDatas, 32);
			mListView.setAdapter(mListAdapter);
			mListAdapter.showLoading(false);
		}
	}

	protected void initCtrlsListener()
	{
		mListScrollListener = new AbsListView.OnScrollListener()
		{

			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
			{	
				// Keeps the visible window so the idle handler below knows where the user stopped.
				mShowNum = visibleItemCount;
				mVisiblePos = firstVisibleItem;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if (mListView.mode == HVListView.MODE_HDRAG)
				{
					L.i(TAG, "onItemClick--->Scrolling");
				} else
				{
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					{
						// Requests a page only when none is in flight and fewer rows are loaded
						// than the server reported in mTotalNum.
						if (mLoading == false)
						{
							mCount = mListAdapter.getCount();
							if (mCount < mTotalNum)
							{
								// The loading footer is shown only when the new start is at or
								// after the previous one, that is, when scrolling forward.
								if (mStartPos <= mVisiblePos)
								{
									mLoading = true;
									mListAdapter.showLoading(true);
								}
								mRequestNum = 50;
								// The next page starts at the first visible row. For example, with
								// row 40 on top, 50 records are requested from 40 and stored at
								// indexes 40 to 89, replacing rows already there.
								mStartPos = mVisiblePos;
								// The argument 0 keeps the loaded rows; only sendRequest with a
								// non-zero argument clears them.
								sendRequest(0);
							}
						}
					}
				}

			}
		};

		mListView.setOnScrollListener(mListScrollListener);
		
		mListItemClickListener = new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
			{
				if (mListView.mode == HVListView.MODE_HDRAG)
				{
					L.i(TAG, "onItemClick--->Scrolling");
				} else if (arg2 < mListDatas.size())
				{
				// The three lists are kept index-aligned by loadListData, so one position selects
				// the display row and both of its data maps.
				mListData = mListDatas.get(arg2);
				
				mListDetailData = mListDetailDatas.get(arg2);
				mListExtendData = mListExtendDatas.get(arg2);
				
				if( mListDetailData!=null && mListExtendData!=null )
				{
					procDisEntrust();
				}else
				{
					L.e(TAG,"mListDetailData==null || mListExtendData==null");
				}
				}
			}
		};
		mListView.setOnItemClickListener(mListItemClickListener);
	}
	
	protected void loadListData()
	{
		// mTotalNum is the server's total row count, kept by the application from the last query
		// reply; a zero total with an empty adapter shows the empty-list view.
		mTotalNum = mMyApp.mItemCount;
		if (mTotalNum == 0 && mListAdapter.isEmpty())
		{
			mListDetailDatas.clear();
			mListExtendDatas.clear();
			mListDatas.clear();			
			mListAdapter.showNullList();
			mListAdapter.notifyDataSetChanged();	
			return ;
		}
		L.d(TAG,"loadListData total = "+mTotalNum+", RecNum = "+mdbf.GetRecNum()+", mStartPos = "+mStartPos);
				
		ArrayList<PublicData.STOCKINFO> stocklist = new ArrayList<PublicData.STOCKINFO>();
		Map<Integer, String> map = null;
		Map<Integer, String> ext_map = null;
		
		int num = mdbf.GetRecNum();
		int iPos = 0;
		// iPos counts stored rows and i counts records: a record with filtered-out market code
		// decrements iPos and the later increment restores it, so the next accepted record takes
		// the same slot.
		for (int i = 0; i < mdbf.GetRecNum(); i++)
		{				
			// Stops as soon as the list would pass the server total. For example, with mStartPos
			// 20 and total 60, records 0 to 39 fill indexes 20 to 59, and record 40 returns here
			// before the quote request.
			if (mStartPos+i+1 > mTotalNum)
			{
				return;
			}
			
			ext_map = loadExtendInfo(i);
			// A null extend map means loadExtendInfo filtered the record out by market code, so
			// none of the three lists receives an entry for it.
			if(ext_map==null)
			{
				L.e(TAG,"loadExtendInfo = null");
				iPos--;
			}else
			{
				map = loadDetailInfo(i);
				if(map==null)
				{
					L.e(TAG,"loadDetailInfo = null");
					return;
				}
				// Each list either replaces the entry at the slot, when reloading rows already
				// shown, or appends when the slot is past the end.
				if (mStartPos+iPos < mListDetailDatas.size())
				{
					mListDetailDatas.set(mStartPos+iPos, map);
				}else
				{
					mListDetailDatas.add(map);
				}
				if (mStartPos+iPos < mListExtendDatas.size())
				{
					mListExtendDatas.set(mStartPos+iPos, ext_map);
				}else
				{
					mListExtendDatas.add(ext_map);
				}
				TradeListItemView.ListData data = getListData(map);
				if (mStartPos+iPos < mListDatas.size())
				{
					mListDatas.set(mStartPos+iPos, data);
				}else
				{
					mListDatas.add(data);
				}		

				// Every listed code is queued for a quote with market value 3, and the reply
				// arrives on mHqHandler.
				PublicData.STOCKINFO stockinfo = new PublicData.STOCKINFO();
				stockinfo.market = 3;
				stockinfo.code   = map.get(8);
				stocklist.add(stockinfo);
			}
			iPos = iPos + 1;
		}
		mListAdapter.notifyDataSetChanged();
		
		L.i("港股交易  撤单数量" + stocklist.size());
		PublicData.STOCKINFO[] stocklist_temp = new PublicData.STOCKINFO[stocklist.size()];
		PublicData.STOCKINFO[] stocklist_final = stocklist.toArray(stocklist_temp);
		// num is the record count in the reply, so an empty reply never starts a quote request
		// even if the list already holds rows.
		if( stocklist_final!=null && stocklist_final.length>0 && num>0 )
		{
			mMyApp.setMainHandler(mHqHandler);
			globalNetProcess.RequestStockData(mMyApp.mNetClass,stocklist_final,stocklist_final.length);
		}
	}
	
	protected TradeListItemView.ListData getListData(Map<Integer, String> map)
	{
		TradeListItemView.ListData data = new TradeListItemView.ListData();
		
		// Key 20 holds the buy/sell category; a missing or non-numeric value becomes 0 and falls
		// to the default colour.
		String str_mmlb = map.get(20);
		int color;
		try
		{
			mMmlb = Integer.parseInt(str_mmlb);
		} catch (Exception e)
		{
		    e.printStackTrace();
			mMmlb = 0;
		}
		color = getColorByMMLB(mMmlb);

		int width = 100;
		// Columns follow the configured key order, each 100 px wide and all in the row's buy/sell
		// colour.
		for (int i = 0; i < mQueryData.tradeHV_cfg_array_ColItems.size(); ++i)
		{
		int key = mQueryData.tradeHV_cfg_array_ColItems.get(i);
			data.addListField(map.get(key), width, color);
		}
		
		return data;
	}
	
	/**
	 * Matches each quote by security code, key 8, against every loaded row, so duplicate codes in
	 * the list all get updated.
	 */
	protected void updateStockData()
	{
		int num = mMyApp.mTradeStockList.size();
		tagLocalStockData stock;
		Map<Integer, String> map;
		String code;
		for( int i=0; i<num; i++ )
		{
			stock = mMyApp.mTradeStockList.get(i);
			for( int k=0; k<mListDetailDatas.size(); k++ )
			{
				map = mListDetailDatas.get(k);
				code = map.get(8);
				
				if( code.compareTo(stock.code)==0 )
				{
					loadDetailInfo(k);
					String strStockName = map.get(9);
					// Only a blank name is replaced by the quote's name, and the map is changed in
					// place, so the detail list sees the new value without a set call.
					if( strStockName==null || strStockName.length()<=0 )
						map.put(9, stock.name);
					mListDatas.set(k, getListData(map));
						
				}
			}
		}
		mListAdapter.notifyDataSetChanged();
	}
	
	protected  Map<Integer, String>  loadDetailInfo(int id)
	{
		if(mdbf==null || id<0)
			return null;
		int mmlb = 0;
		mdbf.Goto(id);
		
		Map<Integer, String> map = new HashMap<Integer, String>();
		int i1=0;
		// Walks names and ids together, so ids must hold at least as many entries as names; only
		// ids decide the map keys.
		for( i1=0; i1<names.length; i1++)
		{
			String key   = names[i1].toString();
			String value = new String();
			
			 // Fields 22 and 38 are read as integers and stored as their decimal text; every other
			 // field is read as a string.
			 if (ids[i1] == 22 || ids[i1] == 38) {
			 value = String.valueOf(mdbf.GetFieldValueINT(ids[i1]));
			 }else {
			 value = mdbf.GetFieldValueString(ids[i1]);
			 }

			
			map.put(ids[i1], value);
		}
		
		try
		{
			// Reads the buy/sell category straight from the record into mMmlb, with 0 if it fails
			// to parse.
			mmlb = mdbf.GetFieldValueINT(20);

			mMmlb = mmlb;
		}catch (NumberFormatException e)
		{
			e.printStackTrace();
			mMmlb = 0;
		}
		    
		return map;
	}
	
	protected  Map<Integer, String> loadExtendInfo(int id)
	{
		if(mdbf==null || id<0)
			return null;
		
		mdbf.Goto(id);
	
		Map<Integer, String> map = new HashMap<Integer, String>();

		for( int j=0; j<ext_names.length; j++)
		{
			String key   = ext_names[j].toString();
			String value = new String();
			// Only the market-code field, id 7, can reject the record; the check runs first
			// because id 7 is first in ext_ids.
			if(ext_ids[j]==7)
			{	
				// records of these market codes are not listed
				int scdm = mdbf.GetFieldValueINT(ext_ids[j]);
				if( scdm==32 || scdm==33 || scdm==34 || scdm==35 || scdm==12 )
				{
					return null;
				}
			}
			 // Buy/sell category, trading board and the modify flag are read as integers and kept
			 // as text; the others are read as strings.
			 if (ext_ids[j] == 20 || ext_ids[j] == 60 || ext_ids[j] == 49) {
			 value = String.valueOf(mdbf.GetFieldValueINT(ext_ids[j]));
			 }
			 else {
			 value = mdbf.GetFieldValueString(ext_ids[j]);
			 }
			
			
			map.put(ext_ids[j], value);
		}
		    
		return map;
	}
	
	public void updateAllData()
	{
		
	}

	/**
	 * Builds the confirmation text from the selected row's detail map: order number, status, code,
	 * name, price and quantity under keys 10, 41, 8, 9, 39 and 38.
	 */
	protected void procDisEntrust()
	{
		closeDlg(m_dlg_1);
		
		String strMsg = new String();
		
		strMsg = "资金账号：  "+mMyApp.m_AccountInfo.ZJZH+"\n";
		strMsg += "委托编号：  "+mListDetailData.get(10).toString()+"\n";
		strMsg += "委托状态：  "+mListDetailData.get(41).toString()+"\n";
		strMsg += "证券代码：  "+mListDetailData.get(8).toString()+"\n";
		strMsg += "证券名称：  "+mListDetailData.get(9).toString()+"\n";
		
		// Category 1 labels price and quantity as buy, 2 as sell, and any other value keeps the
		// generic order label.
		int mmlb = Integer.valueOf(mListExtendData.get(20).toString());

		String temp = "委托";
		if( mmlb==1 )
		{
			temp = "买入";
		}else
		if( mmlb==2 )
		{
			temp = "卖出";
		}
		
		strMsg += temp+"价格：  "+mListDetailData.get(39).toString()+"\n";
		strMsg += temp+"数量：  "+mListDetailData.get(38).toString()+" 股"+"\n";
		
		strMsg += "\n您确认要撤单吗？";

		m_dlg_1 = new AlertDialog.Builder(mMyApp.mTabHost).setTitle("撤单确认").setMessage(strMsg)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The trade password is asked for only when the account needs one and either
				// confirmation is always required or the first-time prompt is still pending;
				// otherwise the cancel goes out at once.
				if(0==mMyApp.m_AccountInfo.NeedTradePassword)
				{
					sendCancelRequest();
				}
				else
				{
					if(mMyApp.mTradeNeedPasswordConfirm||
							mMyApp.mTradePasswordFirstPopup)
					{
						showTradeConfirmDlg();
					}else
					{
						sendCancelRequest();
					}
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		})
		.create();
		m_dlg_1.show();
	}
	
	/**
	 * Returns 1 for a buy or 2 for a sell from the row's category under key 20, and -1 for any
	 * other value, a non-numeric value or a negative index.
	 */
	protected int getSendOrderTypeOfCurrentItem(int index)
	{
		int nResult = -1;
		
		if( index>=0 )
		{
			Map<Integer, String> map = mListExtendDatas.get(index);
			String val = "";
			
		    Iterator<Map.Entry<Integer, String>> iter = map.entrySet().iterator();
			
		    while (iter.hasNext())
		    {
		    	Map.Entry entry = (Map.Entry) iter.next();
		    	int nKey = (Integer) entry.getKey();
		    	
		    	val = entry.getValue().toString();
		    	// The loop stops at key 20 whether or not its value parses, so other entries are
		    	// never read after it.
		    	if (nKey == 20)
		    	{
		    		int mmlb = 0;
		    		try
		    		{
		    			mmlb = Integer.valueOf(val);
			    		if( mmlb==1 )
			    		{
			    			nResult = 1;
			    		}else
			    		if( mmlb==2 )
			    		{
			    			nResult = 2;
			    		}
			    		break;
		    		}catch (NumberFormatException e) 
		    		{
		    			L.e(TAG,"mmlb is not number! value = \""+val+"\"");
						nResult = -1;
						break;
					}
		    		
		    	}
		    }
		}
		
		return nResult;
	}
	
	public void sendRequest(int i)
	{
		// A set flag skips exactly one request and is cleared here, so the next call goes through.
		if(mMyApp.mTradeNotRequestFlag){
			mMyApp.mTradeNotRequestFlag=false;
			return;
		}
		L.d(TAG, "SendRequest");
		// A non-zero argument starts over: all three lists are cleared and the next page is stored
		// from index 0.
		if (i != 0)
		{
			mListDetailDatas.clear();
			mListExtendDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}
		
		mLoading = true;
		mListAdapter.showLoading(true);
		
		mMyApp.mTradeNet.setMainHandler(mHandler);
		// The reply comes back to mHandler as message 200 with arg1 7 and is handled in
		// proc_MSG_UPDATE_DATA.
		mMyApp.mTradeNet.Request_QueryEntrustList(mStartPos,mRequestNum);
	}
	
	/**
	 * Asks for the trade password before a cancel, showing a prompt built from the application's
	 * trade user.
	 */
	protected void showTradeConfirmDlg()
	{
		closeDlg(m_dlg_2);
		
		final View textEntryView = LayoutInflater.from(mMyApp.mTabHost)
				.inflate(R.layout.trade_confirm_dlg, null);
		
		String strPrompt = new String();
		strPrompt = "您的 "+mMyApp.mTradeUser+" 账号设置了检验密码，请输入（您可以在“风险揭示”菜单中重置该选项！）：";
		TextView tvPrompt = (TextView) textEntryView.findViewById(R.id.txt_prompt);
		tvPrompt.setText(strPrompt);
		
		m_dlg_2 = new AlertDialog.Builder(mMyApp.mTabHost)
				.setTitle("输入交易密码")
				.setView(textEntryView)
			    .setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// The OK button only marks the submit; the dismiss listener does the
							// work, because the dialog closes on either button.
							mSubmit = true;
						}
					})
			    .setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					}).create();

		
		m_dlg_2.setOnDismissListener(new DialogInterface.OnDismissListener(){
		public void onDismiss(DialogInterface dialog){
			if(mSubmit)
			{
				mSubmit=false;
				// On success the first-time prompt flag is cleared, so later cancels ask again
				// only when confirmation is always required.
				if(procConfirmPassword(textEntryView)==false)
				{
					((Dialog)dialog).show();
				}else
				{
					L.d(TAG,"showTradeConfirmDlg-> PasswordFirstPopup = false");
					mMyApp.mTradePasswordFirstPopup = false;
				}
			}
		}});
		
		m_dlg_2.show();
	}
	
	/**
	 * Stores the typed password both as the application trade password and on the account, then
	 * sends the cancel; it returns true in every case.
	 */
	protected boolean procConfirmPassword(View view)
	{
		EditText edit = (EditText)view.findViewById(R.id.edit_password);
		mMyApp.mTradePassword = edit.getText().toString();
		mMyApp.m_AccountInfo.PassWord = edit.getText().toString();
		sendCancelRequest();
		return true;
	}
	
	/**
	 * Sends the cancel for the row chosen in the list click, using mListDetailData and
	 * mListExtendData as they were set there.
	 */
	protected void sendCancelRequest()
	{
		L.d(TAG, "sendCancelRequest");

		 String zqdm = mListDetailData.get(8).toString();
		
		 // The entrust date goes out as an empty string.
		 String wtrq = new String();
	
		 String wtbh  = "";
		 wtbh = mListDetailData.get(10).toString();
		
		 int mmlb=0;
		 
		 mmlb = Integer.valueOf(mListExtendData.get(20).toString());
		 
		 String wtjg = mListDetailData.get(39).toString();
		
		 int scdm=0;
		 // Market code and buy/sell category come from the extended map and the quantity from the
		 // detail map; if the quantity or board fails to parse, the value stays 0.
		 scdm = Integer.valueOf(mListExtendData.get(7).toString());
		 
		 int wtsl=0;
		 int jypb = 0;
		 try
		 {
			 wtsl = Integer.parseInt(mListDetailData.get(38).toString());
			 jypb = Integer.parseInt(mListExtendData.get(60).toString());
		 } catch (NumberFormatException e)
		 {
		   e.printStackTrace();
		   L.e(TAG, "Line 311");
		 }
		 
		 showProgress();
		 // The shareholder account is taken from the account info with getAccount(9); the reply
		 // returns to mHandler with arg1 28.
		 String gdzh = mMyApp.m_AccountInfo.getAccount(9);
		 mMyApp.mTradeNet.setMainHandler(mHandler);
		 L.d(TAG, "Cancel---- ZJZH = " + mMyApp.m_AccountInfo.ZJZH);
		 mMyApp.mTradeNet.Request_DisEntrust(gdzh, wtbh, wtrq, zqdm,
		 scdm, mmlb, wtsl, wtjg,
		
		 jypb);
	}
	
	protected void proc_MSG_UPDATE_DATA(Message msg)
	{
		// arg1 7 is an entrust-list reply, and arg1 28 confirms that a cancel was sent.
		if (msg.arg1 == 7)
		{
			if (mLoading)
			{
				mLoading = false;
				mListAdapter.showLoading(false);
			}
			
			// After a cancel, the selected row's entries are removed by identity before the
			// reloaded page is written.
			if( mIsUpdateByDisEntrust )
			{
				mIsUpdateByDisEntrust = false;
				mListDetailDatas.remove(mListDetailData);
				mListExtendDatas.remove(mListExtendData);
				mListDatas.remove(mListData);
			}

			// The reply's record set replaces mdbf, so every later loadDetailInfo or
			// loadExtendInfo reads from it.
			mdbf = (MDBF) msg.obj;
			loadListData();
			mListAdapter.notifyDataSetChanged();
		}else if(msg.arg1 == 28 )
		{
			// The list reloads only after the user acknowledges the dialog, through
			// sendRequest(1), with the skip-request flag cleared first so the request is not
			// dropped.
			L.d(TAG,"proc_MSG_UPDATE_DATA  Func_DisEntrust");
			closeProgress();
			m_dlg_3=new AlertDialog.Builder(mMyApp.mTabHost).setMessage("撤单请求已发送！").setPositiveButton("确定",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,int whichButton)
						{
							mIsUpdateByDisEntrust = true;
							mMyApp.mTradeNotRequestFlag = false;
							sendRequest(1);
						}
					}).create();
			m_dlg_3.show();
		}
	}
	
	protected void proc_MSG_RET_ERROR(Message msg) {
		// Whether a list query was pending is read before the base class handles the error, and
		// decides what follows.
		boolean queryFailed = mLoading;
		super.proc_MSG_RET_ERROR(msg);
		mListDetailDatas.clear();
		mListExtendDatas.clear();
		mListDatas.clear();
		mListAdapter.showNullList();
		mListAdapter.notifyDataSetChanged();
		if (queryFailed)
		{
			return;
		}
		// A failed cancel, rather than a failed query, reloads the whole list from the start.
		mIsUpdateByDisEntrust = true;
		mMyApp.mTradeNotRequestFlag = false;
		sendRequest(1);
	}
	
	/**
	 * Empties the three lists and resets the page start without sending a new query.
	 */
	public void resetCtrls()
	{
		mStartPos = 0;

		if (mListDatas != null && mListDatas.size() > 0)
			mListDatas.clear();
		if (mListDetailDatas != null && mListDetailDatas.size() > 0)
			mListDetailDatas.clear();
		if (mListExtendDatas != null && mListExtendDatas.size() > 0)
			mListExtendDatas.clear();
		
		mListAdapter.notifyDataSetChanged();
	}
	
	public void setHostActivity(TradeTabHost_Base activity)
	{
		mHostActivity = activity;
	}
	
	/**
	 * Category 1, 5, 48 or 50 gets the buy colour, and 2, 6, 49 or 51 the sell colour.
	 */
	public int getColorByMMLB(int mmlb)
	{
		// -16777216 is the ARGB integer for opaque black, used for any other category.
		int color = -16777216;
		
		if( mmlb==1 || 
			mmlb==5 ||
			mmlb==48 || 
			mmlb==50 )
		{
			color = Trade_Define_UI.COLOR_TXT_LISTITEM_BUY;
		}else
		if( mmlb==2 || 
			mmlb==6 ||
			mmlb==49 || 
			mmlb==51 )
		{
			color = Trade_Define_UI.COLOR_TXT_LISTITEM_SELL;
		}

		return color;
	}
}
