/*
 * Shows a paged list of working orders and lets the user cancel one after confirming it.
 * onFinishInflate loads the column config for _func_id, builds the header and list, and wires the
 * scroll and click listeners. sendRequest asks mTradeNet for a page of entrusts, and mHandler
 * routes the reply to proc_MSG_UPDATE_DATA, which stores the MDBF; loadListData then copies each
 * record into three parallel lists (display rows, detail maps, extended maps) kept at matching
 * indexes. A click selects one index from all three lists, procDisEntrust asks for confirmation,
 * and sendCancelRequest sends the cancel. When that reply arrives and its dialog is confirmed, the
 * list is queried again from position 0, while shared flags in mMyApp decide whether a request is
 * skipped or a password is asked for.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.trade.ui.TradeTabHost_Base;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;

public class HK_TradeUSStocks_CancelOrder extends HK_TradeUSStocks_Base {

	public static final String TAG = "HK_TradeUSStocks_CancelOrder";
	
	// 扩展字段
	private static final CharSequence[] ext_names = {"市场代码", "买卖类别", "交易盘别", "改单标志", "交易币种"};
	/**
	 * Field ids stored per record by loadExtendInfo, paired by index with ext_names;
	 * procDisEntrust and sendCancelRequest read 20 (buy/sell type) and sendCancelRequest also
	 * reads 7 (market code) from the stored map.
	 */
	private static final int[] ext_ids = {7, 20, 60, 49, 6};

	/**
	 * Selects the query config in initConfig; the one-argument constructor sets 3010, and
	 * onFinishInflate sets it again from the runtime class.
	 */
	public int _func_id = 0;

	protected CharSequence[] heads;
	// 各列项目所对应的ID的数组
	protected int[] ids;
	
	// 各列项目所对应的名称的数组
	protected CharSequence[] names;	
	
	protected boolean mSubmit = false;
	
	/**
	 * Set when the cancel-sent dialog is confirmed or after an error outside a list query;
	 * proc_MSG_UPDATE_DATA clears it once it has removed the row.
	 */
	boolean mIsUpdateByDisEntrust = false;	// 为true时，刷新列表前先移除当前选中的记录

	/**
	 * Only written here and in getSendOrderTypeOfCurrentItem, where it is reset to -1.
	 */
	public int m_BuySell_flag = -1;
	protected TradeTabHost_Base mHostActivity;

	protected AdapterView.OnItemClickListener mListItemClickListener;
	
	// 成员数据
	TradeListItemView.ListData mListData;
	Map<Integer, String> mListDetailData;
	Map<Integer, String> mListExtendData;
	/**
	 * Scratch value, overwritten by every getListData and loadDetailInfo call.
	 */
	protected int mMmlb;

	protected AbsListView.OnScrollListener mListScrollListener;

	/**
	 * Paging state: onScroll keeps mShowNum and mVisiblePos current, mStartPos is the list index
	 * where the next reply's records are written, and mRequestNum is the page size.
	 */
	protected int mShowNum = 0;
	protected int mVisiblePos = 0;
	protected int mCount = 0;
	/**
	 * Copied from mMyApp.mItemCount at the start of each loadListData.
	 */
	protected int mTotalNum;	// 与mMyApp.mItemCount相同
	protected int mRequestNum = 50;
	protected int mStartPos = 0;
	protected MDBF mdbf = new MDBF();
	
	public HVListView mListView;
	
	tag_Trade_Query mQueryData;

    public ArrayList<TradeListItemView.ListData> mListDatas;
    public ArrayList<Map<Integer, String>> mListDetailDatas;
    public ArrayList<Map<Integer, String>> mListExtendDatas;
    
    /**
     * Replies from mTradeNet arrive here because sendRequest and sendCancelRequest register this
     * handler before each request; 104 hands re-login to the application.
     */
    Handler mHandler = new Handler(){
        
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
            case 200:
                proc_MSG_UPDATE_DATA(msg);
                break;
            case 203:
                proc_MSG_TIMEOUT(msg);
                break;
            case 204:
            	proc_MSG_DISCONNECT(msg);
            	break;
            case 202:
            	proc_MSG_LOCK(msg);
            	break;
            case 201:
            	proc_MSG_RET_ERROR(msg);
            	break;
            case 104:
            	mMyApp.procReLogin(mMyApp.mTabHost, msg);
            	break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    // 股票信息返回后更新列表中的股票名称
    Handler mHqHandler = new Handler(){
        
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
            case 100:
                if(mMyApp.mTradeStockList.size() >= 1)
                {
                    updateStockData();
                }
                break;
            default:
                break;
            }
        }
    };

    public HK_TradeUSStocks_CancelOrder(Context context)
    {
        super(context);
        
        // The application object is the shared store for the trade config, network client, account
        // info and trade flags used throughout.
        mMyApp = (QLMobile)context.getApplicationContext();
        
        _func_id = 3010;
    }

    public HK_TradeUSStocks_CancelOrder(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        mMyApp = (QLMobile)context.getApplicationContext();
        mContext = context;
    }

	@Override
	protected void onFinishInflate() {
		L.d(TAG, "onFinishInflate");
		
	    super.onFinishInflate();
	    
        // Tested first, since every instance here also passes the second test and would otherwise
        // always get 3010.
        if(this instanceof HK_TradeUSStocks_ModifyOrder)
        {
            _func_id = 3009;
        }
        else if(this instanceof HK_TradeUSStocks_CancelOrder)
        {
            _func_id = 3010;
        }

	    // 1. 从config中加载查询的内容
	    initConfig();
	    
	    // Must run before initHeader, which writes into mListView, and before initCtrlsListener,
	    // which attaches to it; initConfig must run before both because heads and ids come from
	    // it.
	    initCtrls();
	    
	    // 2. 初始化HVListView窗口中表头的文本，也就是第一行的标题内容
	    initHeader();
	    
        initCtrlsListener();

	}
	
	// 从配置中加载查询的内容
	public void initConfig() {
		
		// The returned config supplies the header texts, field names, field ids and column item
		// order used by every load below.
		mQueryData = mMyApp.m_TradeCfgMgr.initConfig(_func_id);
		
		heads 	= mQueryData.tradeHV_cfg_heads;
		names 	= mQueryData.tradeHV_cfg_names;
		ids 	= mQueryData.tradeHV_cfg_ids;
		// 将config中的内容同时保存到全局的application中
		mMyApp.tradeHV_cfg_heads = heads;
		// Copies are placed on the application so code that reads mMyApp sees the same column set
		// as this view.
		mMyApp.tradeHV_cfg_names = names;
		mMyApp.tradeHV_cfg_ids = ids;
		mMyApp.tradeHV_cfg_array_ColItems_layout = mQueryData.tradeHV_cfg_array_ColItems_layout;
	}	
	
	protected void initHeader()
	{
		LinearLayout layout_listheader = (LinearLayout)findViewById(R.id.listHeader);
		layout_listheader.removeAllViews();
		
		// The header reuses the tradehv_list_item layout: item1 holds the first column and head
		// holds all remaining columns.
		LinearLayout layout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.tradehv_list_item, null);
		
		LinearLayout layout_item = (LinearLayout)layout.findViewById(R.id.item1);
		LinearLayout layout_data = (LinearLayout)layout.findViewById(R.id.head);
		
		layout.setVerticalGravity(Gravity.CENTER);
		layout_item.setVerticalGravity(Gravity.CENTER);
		layout_data.setVerticalGravity(Gravity.CENTER);
		
		ViewGroup.LayoutParams params = layout_item.getLayoutParams();
		// Every column is 100 wide, so the data area is 100 times the number of remaining columns;
		// with 6 heads, item1 is 100 and head is 500.
		params.width = 100;
		layout_item.removeAllViews();
		layout_item.setLayoutParams(params);
		layout_item.setPadding(0, 0, 0, 0);
		
		params = layout_data.getLayoutParams();
		params.width = 100 * (heads.length - 1);
		layout_data.setLayoutParams(params);
		
		if(heads != null)
		{
			TextView field1 = new TextView(mContext);
			// Gravity 17 equals Gravity.CENTER; headings of 8 or more characters use the small
			// font so they fit the fixed width.
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT, 17);
			field1.setGravity(17);
			if(heads[0].length() >= 8)
				field1.setTextSize((int)getResources().getDimension(R.dimen.font_small));
			else
				field1.setTextSize((int)getResources().getDimension(R.dimen.font_xmid));
			field1.setText(heads[0]);
			layout_item.addView(field1, lp1);
			
			for(int i = 1; i < heads.length; i++)
			{
				TextView field = new TextView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT, 17);
				field.setGravity(17);
				if(heads[i].length() >= 8)
					field.setTextSize((int)getResources().getDimension(R.dimen.font_small));
				else
					field.setTextSize((int)getResources().getDimension(R.dimen.font_xmid));
				field.setText(heads[i]);
				
				layout_data.addView(field, lp);
			}
		}
		else
		{
			L.e(TAG, "heads==null!");
		}
		layout_listheader.addView(layout);
		
		// The list view gets the scrolling header area and the width of that area, 500 in the
		// 6-column example.
		mListView.mListHead = layout_data;
        mListView.setWidth(params.width);
        
	}
	
    protected void initCtrls()
    {
        // The guard makes the lists and adapter get created once; the adapter keeps the mListDatas
        // reference, so later code must clear or mutate that list rather than replace it.
        if(mListView == null)
        {
            mListView = (HVListView)findViewById(R.id.listview);
            
            mListDatas = new ArrayList<TradeListItemView.ListData>();
            mListDetailDatas = new ArrayList<Map<Integer, String>>();
            mListExtendDatas = new ArrayList<Map<Integer, String>>();
            
            // 将mListDatas和mListAdapter（TradeListAdapter）动态地关联起来
            mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler, mListView, mListDatas, 32);
            
            mListView.setAdapter(mListAdapter);
            
            mListAdapter.showLoading(false);
        }
    }
	
    protected void initCtrlsListener()
    {
        mListScrollListener = new AbsListView.OnScrollListener()
        {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                mShowNum = visibleItemCount;
                mVisiblePos = firstVisibleItem;
            }
    
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Scroll events during a horizontal drag are ignored so a sideways swipe does not
                // trigger paging.
                if(mListView.mode == HVListView.MODE_HDRAG)
                {
                    L.i(TAG, "onItemClick--->Scrolling");
                    
                    return;
                }
                
                // Pages in more rows when scrolling stops, no load is pending and fewer rows are
                // held than the total. For example, total 120, count 50, first visible 40 and
                // mStartPos 0 show the loading row, set mStartPos to 40 and request 50 records
                // from 40; the request is sent even when the loading row is not shown.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !mLoading)
                {
                    mCount = mListAdapter.getCount();
                    if (mCount < mTotalNum)
                    {
                        if (mStartPos <= mVisiblePos)
                        {
                            mLoading = true;
                            mListAdapter.showLoading(true);
                        }
    
                        mRequestNum = 50;
                        mStartPos = mVisiblePos;
                        sendRequest(0);
                    }
                }
            }
        };
        mListView.setOnScrollListener(mListScrollListener);
        
        mListItemClickListener = new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // Clicks made while dragging sideways do not select a row.
                if(mListView.mode == HVListView.MODE_HDRAG)
                {
                    L.i(TAG, "onItemClick--->Scrolling");
                    
                    return;
                }
                
                // Positions at or beyond the held rows (such as a loading row) are ignored.
                if (arg2 < mListDatas.size())
                {
                    mListData = mListDatas.get(arg2);
                    mListDetailData = mListDetailDatas.get(arg2);
                    mListExtendData = mListExtendDatas.get(arg2);
                    
                    if(mListDetailData != null && mListExtendData != null)
                    {
                        procDisEntrust();
                    }
                    else
                    {
                        L.e(TAG, "mListDetailData==null || mListExtendData==null");
                    }
                }
            }
        };
        mListView.setOnItemClickListener(mListItemClickListener);
    }
    
	protected void loadListData()
	{
		mTotalNum = mMyApp.mItemCount;
		
    	// 1. 将以前保存的数据清除掉
		if(mTotalNum == 0 && mListAdapter.isEmpty())    // 查询结果为空，而此时又没有已经保存的数据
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
    	int num = mdbf.GetRecNum();
    	TradeListItemView.ListData data;
    	
    	int iPos = 0;
    	for(int i = 0; i < num; i++)
    	{
    	    // Stops once the absolute index passes the total: with mStartPos 100 and total 120,
    	    // the loop ends at i = 20; this return skips the notify, which proc_MSG_UPDATE_DATA
    	    // performs afterwards anyway.
    	    if(mStartPos + i + 1 > mTotalNum) return;    // 超出总数即停止
    		// 1.1 加载当前记录的扩展信息
    		ext_map = loadExtendInfo(i);	
    		// A record rejected by loadExtendInfo is skipped without advancing iPos, so the next
    		// record takes its slot; a failed detail load ends the whole pass.
    		if(ext_map == null)  // 跳过该记录
    		{
    			L.e(TAG, "loadExtendInfo = null");
    			continue;
    		}
    		
    		// 1.2 加载当前记录的每一个详细信息
    		map = loadDetailInfo(i);
    		if(map == null)
    		{
    			L.e(TAG, "loadDetailInfo = null");
    			return;
    		}
    		
    		// Each list is overwritten at mStartPos + iPos when that slot exists and appended to
    		// otherwise, so the three lists stay index-aligned with the display rows.
    		if(mStartPos + iPos < mListDetailDatas.size()) mListDetailDatas.set(mStartPos + iPos, map);
    		else mListDetailDatas.add(map);
    		
    		if(mStartPos + iPos < mListExtendDatas.size()) mListExtendDatas.set(mStartPos + iPos, ext_map);
    		else mListExtendDatas.add(ext_map);
    		
    		// 1.4 加载当前查询的记录对象数据，并保存起来
    		data = getListData(map);
    		
    		if(mStartPos + iPos < mListDatas.size()) mListDatas.set(mStartPos + iPos, data);
    		else mListDatas.add(data);
    		
    		iPos++;
    	}
    	
    	mListAdapter.notifyDataSetChanged();
    }
	
	// 获取Trade列表中的每一行数据，并把它们保存在ListData对象中，以便在自定义的ListAdapter中使用
	protected TradeListItemView.ListData getListData(final Map<Integer, String> map)
	{
		TradeListItemView.ListData data = new TradeListItemView.ListData();
		
		// Field 20 holds the buy/sell type as text; a parse failure falls back to 0, which
		// getColorByMMLB turns into black.
		String str_mmlb = map.get(20);
		try 
		{
			mMmlb = Integer.parseInt(str_mmlb);
		} catch (Exception e) 
		{
			e.printStackTrace();
			mMmlb = 0;	// 防止出错
		}
		int color = getColorByMMLB(mMmlb);
		
		// 每列的宽度
		int col = 100;
		// Cells follow the configured column item order, each 100 wide and coloured by buy/sell
		// type.
		for(int col_count = 0; col_count < this.mQueryData.tradeHV_cfg_array_ColItems.size(); col_count++)
		{
			Integer colItem = this.mQueryData.tradeHV_cfg_array_ColItems.get(col_count);
			data.addListField(map.get(colItem), col, color);
		}
		
		return data;
	}
	
	// 更新股票的名称	
	protected void updateStockData()
	{
		// For every stock in mTradeStockList, each held row whose field 8 code matches gets that
		// stock's name written into field 9, and its display row is rebuilt from the updated map.
		int num = mMyApp.mTradeStockList.size();
		for(int i = 0; i < num; i++)
		{
			tagLocalStockData stock = mMyApp.mTradeStockList.get(i);
			for(int k = 0; k < mListDetailDatas.size(); k++)
			{
				Map<Integer, String> map = mListDetailDatas.get(k);
						
				String code = map.get(8);
				if(code.compareTo(stock.code) == 0)
				{
					loadDetailInfo(k);	// 加载对应k记录的详细信息
					map.put(9, stock.name);
					mListDatas.set(k, getListData(map));
				}
			}
		}
		
		mListAdapter.notifyDataSetChanged();
	}
	
	protected Map<Integer, String> loadDetailInfo(int id)
	{
		// Moves the MDBF cursor to record id and reads one value per configured id, so the map is
		// keyed by field id; ids 22 and 38 (quantity) are read as integers and converted to text.
		if(mdbf == null || id < 0)
			return null;
	
		mdbf.Goto(id);
		String strColItem = new String();	// 列数据项的字符串
		Map<Integer, String> map = new HashMap<Integer, String>();
		
	    for(int i1 = 0; i1 < names.length; i1++)
	    {
	        strColItem = names[i1].toString();  // 取得用于表格的显示的列名称
	        
	        strColItem= new String();
	        
	        // ID为22、38的字段按整数读取
	        if(ids[i1] == 22 || ids[i1] == 38)
	        {
	            strColItem = String.valueOf(mdbf.GetFieldValueINT(ids[i1]));
	        }
	        else
	        {
	        	strColItem= mdbf.GetFieldValueString(ids[i1]);
	        }

			// 保存已经获取的字段和数据	            
	        map.put(ids[i1], strColItem);
	    }
	    
	    // 取买卖类别
		try 
		{
			// Field 20 is read again as an integer and stored as its decimal text, so getListData
			// can always parse it back.
			mMmlb = mdbf.GetFieldValueINT(20);	// 买卖类别
		} catch (NumberFormatException e) 
		{
			e.printStackTrace();
			mMmlb = 0;	// 防止出错
		}
	    map.put(20, String.valueOf(mMmlb));
    
		return map;
	}
	
	protected Map<Integer, String> loadExtendInfo(int id)
	{
		// Returns null for a missing MDBF or a negative index, which loadListData treats as a
		// record to skip.
		if(mdbf == null || id < 0)
			return null;
		
		mdbf.Goto(id);
		
		Map<Integer, String> map = new HashMap<Integer, String>();

    	String strColItem = new String();
	    for(int i = 0; i < ext_names.length; i++)
	    {
	    	strColItem = ext_names[i].toString();  // 取得用于表格的显示的列名称
	    	
	    	strColItem = new String();

	        // A market code of 9 rejects the whole record, so it never appears in the list.
	        if(ext_ids[i] == 7 
	        		&& mdbf.GetFieldValueINT(ext_ids[i]) == 9)
	        {	
	            // 市场代码为9的记录返回空，并不显示
	        	return null;
	        }
	        else if (ext_ids[i] == 20 
	        		|| ext_ids[i] == 60 
	        		|| ext_ids[i] == 49)
	        {	// 按整数读取
	            // Ids 20, 60 and 49 are stored as integer text; the remaining ids are stored as
	            // the raw string.
	            strColItem = String.valueOf(mdbf.GetFieldValueINT(ext_ids[i]));
	        }
	        else
	        {
	            strColItem= mdbf.GetFieldValueString(ext_ids[i]);
	        }

			// 保存已经获取的字段和数据	            
	        map.put(ext_ids[i], strColItem);
	    }
	    
	    return map;		
	}
	
	public void updateAllData()
	{
		
	}
	
	protected void procDisEntrust()
	{	// 添加撤单的确认提醒对话框
		// Any earlier confirmation dialog is closed first so only one is open.
		closeDlg(m_dlg_1);
		
		String msg_first = new String();
		
		msg_first = "资金账号：  " + mMyApp.m_AccountInfo.ZJZH + "\n" 
				+ "委托编号：  " + mListDetailData.get(10).toString() + "\n"
				+ "委托状态：  " + mListDetailData.get(41).toString() + "\n"
				+ "证券代码：  " + mListDetailData.get(8).toString() + "\n" 
				+ "证券名称：  " + mListDetailData.get(9).toString() + "\n";

		String temp = "委托";
		// Buy/sell type 1 labels price and quantity as buying, 2 as selling, any other value keeps
		// the generic order label; a non-numeric value throws from Integer.valueOf.
		int mmlb = Integer.valueOf(mListExtendData.get(20).toString());
		if(mmlb == 1)	// 1: 买入
		{
			temp = "买入";
		}
		else if(mmlb == 2)  // 2：卖出
		{
			temp = "卖出";
		}
		
		msg_first = msg_first + temp + "价格：" + "  " + mListDetailData.get(39).toString() + "\n";

		msg_first = msg_first + temp + "数量：  " + mListDetailData.get(38).toString() + " 股" + "\n";
	
		msg_first = msg_first + "\n您确认要撤单吗？";
		
		m_dlg_1 = new AlertDialog.Builder(mMyApp.mTabHost).setTitle("撤单确认")
		.setMessage(msg_first)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{	// 此处根据账户状态进行了部分判断
				// No password needed sends at once; otherwise the password dialog appears only
				// when confirmation is required or has not yet been given once, else the cancel is
				// sent directly.
				if(mMyApp.m_AccountInfo.NeedTradePassword == 0)
				{
					sendCancelRequest();
				}
				else
				{
					if(mMyApp.mTradeNeedPasswordConfirm || mMyApp.mTradePasswordFirstPopup)
					{
						showTradeConfirmDlg();
					}
					else
					{
						sendCancelRequest();
					}
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
			}
		}).create();
		
		m_dlg_1.show();	
	}

	/**
	 * Scans the extended map of row index for key "20" and returns 1 or 2 for those buy/sell
	 * values; any other value, a non-numeric value, a negative index or a missing key gives -1.
	 */
	protected int getSendOrderTypeOfCurrentItem(int index)
	{
		int mmlb = -1;
		if(index >= 0)
		{
			String key;
			String val;
			Map<Integer, String> map = mListExtendDatas.get(index);
			Iterator iter = map.entrySet().iterator();
			
	        while (iter.hasNext()) 
	        {
	            Map.Entry entry = (Map.Entry) iter.next();
	            key = entry.getKey().toString();
	            val = entry.getValue().toString();
	            
	            if(key.length()<=0)
	            {
	                L.e(TAG, "mmlb is null!");
	        		m_BuySell_flag = -1;
	        		return mmlb;
	            }
				
	            if(key.compareTo("20") == 0)	// 扩展数据按字段号存放, 20 买卖类别
				{
	            	int buySell;
		            try
		            {
		                buySell = Integer.valueOf(val);
		            }
		            catch(NumberFormatException ne)
		            {
			            L.e(TAG, "mmlb is not number! value = \"" + val + "\"");
		                return mmlb;
		            }

		            if(buySell == 1)
		            {
						// 买入
		                return 1;
		            }
		            else if(buySell == 2)
		            {
		                //卖出
		                return 2;
		            }
				}
	  		
			}// end of while    		
		}
		
		return mmlb;
	}
	
	public void sendRequest(final int SEND_TYPE)	
	{	// 重新发送查询
		// The flag suppresses exactly one request and is cleared as it is consumed.
		if (mMyApp.mTradeNotRequestFlag)	// 表示目前是最新数据，不需要发送请求
		{
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}
		L.d(TAG, "SendRequest");
		// A nonzero type restarts from position 0 with empty lists; type 0 is paging and keeps
		// rows already held.
		if(SEND_TYPE != 0)
		{
			mListDetailDatas.clear();
			mListExtendDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}
        
        mLoading = true;
        mListAdapter.showLoading(true);

        // 设置接收返回数据的Handler
        mMyApp.mTradeNet.setMainHandler(mHandler);
        mMyApp.mTradeNet.Request_QueryEntrustList(mStartPos, mRequestNum);
	}    	

	@Override
	protected void showTradeConfirmDlg() 
	{
	        closeDlg(m_dlg_2);
	        
	        LayoutInflater factory = LayoutInflater.from(mMyApp.mTabHost);
	        final View textEntryView = factory.inflate(R.layout.trade_confirm_dlg, null);
	        
	      //设置文本
	        String strPrompt = new String();
	        strPrompt = "您的 " + mMyApp.mTradeUser + " 帐号设置了检验密码，请输入（您可以在“风险揭示”菜单中重置该选项！）：";
	        
	        TextView tvPrompt = (TextView)textEntryView.findViewById(R.id.txt_prompt);
	        tvPrompt.setText(strPrompt);
	        
	      
	        // The positive button only sets mSubmit; the check runs in the dismiss listener, which
	        // fires after the button has closed the dialog.
	        m_dlg_2 = new AlertDialog.Builder(mMyApp.mTabHost).setTitle("输入交易密码")
	            .setView(textEntryView)
	            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                    mSubmit = true;
	                    
	                }
	            })
	            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                }
	            })
	            .create();
	        
	        // 为对话框设置监听程序
	        m_dlg_2.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(mSubmit)
					{
						mSubmit = false;
						// 当密码检验正确时，返回真，否则返回假
						if(procConfirmPassword(textEntryView) == false)
						{
							((Dialog)dialog).show();
						}
						else
						{	// 正确的话，即认为已经检验过密码了！
					        L.d(TAG, "showTradeConfirmDlg-> PasswordFirstPopup = false");
							mMyApp.mTradePasswordFirstPopup = false;
						}
					}
				}	
	        });
	        
	        m_dlg_2.show();
	}
	
	@Override
	protected boolean procConfirmPassword(View textEntryView) 
	{
    	// The entered text is stored as both the trade password and the account password before
    	// the cancel is sent; this always returns true.
    	EditText edit = (EditText)textEntryView.findViewById(R.id.edit_password);
        mMyApp.mTradePassword = edit.getText().toString();
        mMyApp.m_AccountInfo.PassWord = edit.getText().toString();
        sendCancelRequest();
        
        return true;
	}
	
	protected void sendCancelRequest()
	{
        L.d(TAG, "sendCancelRequest");
        
        // Builds the cancel from the selected row: code from field 8, order number 10, price 39
        // and quantity 38 in the detail map, buy/sell type 20 and market code 7 in the extended
        // map; the order date is sent as an empty string.
        String zqdm = mListDetailData.get(8).toString();
    	String wtrq = new String();
    	String wtbh = mListDetailData.get(10).toString();
    	int mmlb = Integer.valueOf(mListExtendData.get(20).toString());
    	String wtjg = mListDetailData.get(39).toString();
    	
    	int scdm = Integer.valueOf(mListExtendData.get(7).toString());
    	int wtsl = 0;
    	// A quantity that fails to parse leaves wtsl at 0 and the request is still sent.
    	try 
    	{
			wtsl = Integer.parseInt(mListDetailData.get(38).toString());
           	Integer.parseInt(mListExtendData.get(60).toString());
		} catch (NumberFormatException e) 
		{
			e.printStackTrace();
            L.e(TAG, "Line 311");
		}
    	showProgress();

  		String gdzh = mMyApp.m_AccountInfo.getAccount(9);
        
  		// 设置接收返回数据的Handler
  		mMyApp.mTradeNet.setMainHandler(mHandler);
        mMyApp.mTradeNet.Request_DisEntrust(gdzh, wtbh, wtrq, zqdm, scdm, mmlb, wtsl, wtjg, 0);
	}

    protected void proc_MSG_UPDATE_DATA(Message msg)
    {
        // arg1 7 carries a list query result as an MDBF in msg.obj.
        if (msg.arg1 == 7)
        {
        	if(mLoading)
        	{
	            mLoading = false;
	            mListAdapter.showLoading(false);
        	}
        	
        	if(mIsUpdateByDisEntrust)
        	{
        		mIsUpdateByDisEntrust = false;
        		
        		// The selected row's objects are removed from all three lists before the new
        		// records are written, keeping the lists aligned.
        		mListDetailDatas.remove(mListDetailData);
        		mListExtendDatas.remove(mListExtendData);
        		mListDatas.remove(mListData);
        	}
            	
        	mdbf = (MDBF)msg.obj;
        	this.loadListData();
        	
            mListAdapter.notifyDataSetChanged();
            
        }
        else if (msg.arg1 == 28)
        {    
        	L.d(TAG, "proc_MSG_UPDATE_DATA  Func_DisEntrust");
        	
        	closeProgress();
        	
	        m_dlg_3 = new AlertDialog.Builder(mMyApp.mTabHost).setMessage("撤单请求已发送！")
	        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					mIsUpdateByDisEntrust = true;
					mMyApp.mTradeNotRequestFlag = false;
					sendRequest(1);	// 只从第一条开始进行查询
				}
			}).create();
	        
	        m_dlg_3.show();

        }
	}
	
    @Override
    protected void proc_MSG_RET_ERROR(Message msg)
    {
        // Captured before the base handler runs: an error during a list query just empties the
        // list, while any other error, such as from a cancel, queries the list again from position
        // 0.
        boolean queryFailed = mLoading;	// 列表查询中返回的错误
        super.proc_MSG_RET_ERROR(msg);
        
		mListDetailDatas.clear();
		mListExtendDatas.clear();
		mListDatas.clear();
		mListAdapter.showNullList();
		
		mListAdapter.notifyDataSetChanged();
		
		mLoading = false;
		if(!queryFailed)
		{
	    	mIsUpdateByDisEntrust = true;
	    	mMyApp.mTradeNotRequestFlag = false;
	    	sendRequest(1);
		}
    }
    
	public void resetCtrls()
	{
		// Empties the rows and restarts paging at position 0 without sending a request.
		mStartPos = 0;
		
		if(mListDatas != null && mListDatas.size() > 0)
		{
			mListDatas.clear();
		}
		
		if(mListDetailDatas != null && mListDetailDatas.size() > 0)
		{
			mListDetailDatas.clear();
		}
		if(mListExtendDatas != null && mListExtendDatas.size() > 0)
		{
			mListExtendDatas.clear();
		}
		
		mListAdapter.notifyDataSetChanged();
	}

	public void setHostActivity(TradeTabHost_Base host)
	{
		mHostActivity = host;
	}
	
	/**
	 * Types 1, 5, 48 and 50 use the buy colour, 2, 6, 49 and 51 the sell colour, and every other
	 * value stays black.
	 */
	public int getColorByMMLB(int mmlb)
	{
		int color = Color.BLACK;
		if(mmlb == 1 
				|| mmlb == 5 
				|| mmlb == 48 
				|| mmlb == 50 )
        {
            // 根据买卖类别改变字符串的颜色
            color = Trade_Define_UI.COLOR_TXT_LISTITEM_BUY;
        }
        else if(mmlb == 2 
        		|| mmlb == 6 
        		|| mmlb == 49 
        		|| mmlb == 51 )
        {
            // 根据买卖类别改变字符串的颜色
            color = Trade_Define_UI.COLOR_TXT_LISTITEM_SELL;
        }
        
        return color;
	}
}
