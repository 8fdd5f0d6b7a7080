/*
 * Shows the account's holdings (stock positions, or fund holdings when the host's activity style
 * is 1) as a horizontally scrollable list in a trade tab. The constructor inflates the layout,
 * picks a function id from the host's style, loads the column config, builds the header and the
 * list, and attaches the listeners. SendRequest asks the trade network for holdings with mHandler
 * as the reply target; on the data message, loadListData copies each record of the returned MDBF
 * into three parallel lists starting at mStartPos. Scrolling to rest asks for further pages of
 * LISTNUM_DEFAULT rows while rows remain, and tapping a row hands its maps to the host and
 * switches its sub-tabs. Error, timeout, lock and disconnect replies stop the loading indicator
 * and show a prompt or a dialog that leads to the login view.
 */
package obnonia.qlmobile.trade.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.configmgr.tag_Trade_Query;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.trade.data.Fund_Trade_Request;
import obnonia.qlmobile.trade.data.SH_Trade_Request;
import obnonia.qlmobile.ui.MsgPrompt;

public class Layout_Trade_Keep_Stock extends LinearLayout {
	public final static String TAG = "Layout_Trade_Keep_Stock";
	
	/**
	 * Column headings, detail field names and field ids from the trade config; loadDetailInfo
	 * walks names and reads ids at the same index, so ids must be at least as long as names.
	 */
	protected CharSequence[] heads;
	protected CharSequence[] names;
	protected int[] ids;
	
	protected HVListView mListView;
	protected TradeListAdapter mListAdapter;
	/**
	 * Kept parallel by index: slot k of mListDatas, mListDetailDatas and mListExtendDatas all
	 * describe the same holding record.
	 */
	protected ArrayList<TradeListItemView.ListData> mListDatas;
	public ArrayList<Map<Integer, String>> mListDetailDatas;
	protected ArrayList<Map<Integer, String>> mListExtendDatas;
	
	protected QLMobile mMyApp;
	protected Context mContext;
	protected TradeTabHost_Base mHostActivity;
	private SH_Trade_Request mTradeNet;
	
	protected View mView;
	/**
	 * Chosen in initView from the host's activity style and used as the key when loading the
	 * column config.
	 */
	protected int _func_id = 0;
	protected Intent stockIntent=null;
	
	//横向list的满屏显示的个数
	protected int mShowNum = 0;
	/**
	 * First visible row from the latest onScroll; it becomes the start offset of the next paged
	 * request.
	 */
	protected int mVisiblePos = 0;
	protected int mCount = 0;
	/**
	 * Total row count taken from mMyApp.mItemCount when data arrives; paging stops once the
	 * adapter holds this many rows.
	 */
	protected int mTotalNum;
	protected int mRequestNum;
	/**
	 * Offset of the page being requested, and the slot where loadListData writes record 0 of the
	 * reply.
	 */
	protected int mStartPos;
	protected static final int LISTNUM_DEFAULT = 50; //网络请求默认条数

	protected AbsListView.OnScrollListener mListScrollListener;
	/**
	 * True from SendRequest until a reply or error arrives; while set, reaching scroll rest sends
	 * no further request.
	 */
	protected boolean mLoading;
	protected AdapterView.OnItemClickListener mListItemClickListener;
	/**
	 * Starts as an empty record set and is replaced by the MDBF carried in the data message.
	 */
	protected MDBF mdbf = new MDBF();
	tag_Trade_Query mQueryData;

	public Layout_Trade_Keep_Stock(Context context, TradeTabHost_Base host)
	{
		super(context);

		mRequestNum = LISTNUM_DEFAULT;
		mStartPos = 0;
		mMyApp = (QLMobile) context.getApplicationContext();
		mContext = context;
		mHostActivity = host;
		// The cast requires the application's trade network object to be an SH_Trade_Request; any
		// other type throws ClassCastException here.
		mTradeNet = (SH_Trade_Request) mMyApp.mTradeNet;
		
		initView();
	}
	
	private void initView(){

		L.i("Layout_Trade_Keep_Stock", "initView" );
		
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		// Inflates only once, so calling initView again does not add a second copy of the layout.
		if(mView == null){

			mView = LayoutInflater.from(mContext).inflate(R.layout.layout_trade_keep_stock, null);
			
			this.addView(mView);
			ViewGroup.LayoutParams params = mView.getLayoutParams();
			params.width = LinearLayout.LayoutParams.FILL_PARENT;
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			mView.setLayoutParams(params);
			
		}
		// Style 2 maps to 2010, style 1 to 1008 and any other style to 100; style 1 also selects
		// the fund branches in loading and requesting.
		if (mHostActivity.mActivtyStyle == 2) {
    		_func_id = 2010;  			
		} else if (mHostActivity.mActivtyStyle == 1) {
			_func_id = 1008;
		} else {
			_func_id=100;
		}
		L.d(TAG, "initView--->function_id = " + _func_id);
		// Order matters: initConfig fills heads before initHeader reads them, and initCtrls sets
		// mListView before initHeader and initCtrlsListener use it.
		initConfig();
		initCtrls();
		initHeader();
		initCtrlsListener();
		
	}	
	@Override
	protected void onFinishInflate() {
		
		super.onFinishInflate();
	}
	
	
	/**
	 * Besides keeping the arrays locally, it writes them onto the application object, overwriting
	 * whatever an earlier config load put there.
	 */
	public void initConfig(){
		mQueryData = mMyApp.m_TradeCfgMgr.initConfig(_func_id);
		heads = mQueryData.tradeHV_cfg_heads;
		names = mQueryData.tradeHV_cfg_names;
		ids = mQueryData.tradeHV_cfg_ids;

		mMyApp.tradeHV_cfg_heads = heads;
		mMyApp.tradeHV_cfg_names = names;
		mMyApp.tradeHV_cfg_ids = ids;

		mMyApp.tradeHV_cfg_table_IdName = mQueryData.tradeHV_cfg_table_IdName;
		mMyApp.tradeHV_cfg_array_ColItems_layout = mQueryData.tradeHV_cfg_array_ColItems_layout;

	}
	
	/**
	 * The first heading goes into the fixed 100-pixel left column (item1); the rest go into the
	 * scrolling head area, sized (heads.length - 1) * 100, so six headings give 500. That area is
	 * handed to the list view so it scrolls sideways with the rows.
	 */
	protected void initHeader(){
		LinearLayout layout_listheader = (LinearLayout)findViewById(R.id.listHeader);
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
		params.width = (heads.length - 1) * 100;
		layout_data.setLayoutParams(params);
		
		LinearLayout.LayoutParams lp;
		TextView textHead;
		
		
		
		if(heads != null) {
			textHead = new TextView( mContext);
			lp = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT, 17);
			textHead.setGravity(Gravity.CENTER);
			// Headings of eight or more characters use the small font; shorter ones use the mid
			// font.
			if(heads[0].length() >= 8){
				textHead.setTextSize((int)getResources().getDimension(R.dimen.font_small));
			}else{
				textHead.setTextSize((int)getResources().getDimension(R.dimen.font_xmid));
			}
			textHead.setText(heads[0]); 
			layout_item.addView(textHead, lp);

			
		}
		else{
			L.e(TAG, "heads==null!");
		}

		
		for (int i = 1; i < heads.length; i++)
		{
			TextView field = new TextView( mContext);
			lp = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT, 17);
			field.setGravity(Gravity.CENTER);
			if(heads[i].length() >= 8){
				field.setTextSize((int)getResources().getDimension(R.dimen.font_small));
			}else{
				field.setTextSize((int)getResources().getDimension(R.dimen.font_xmid));
			}
			field.setText(heads[i]); 
			layout_data.addView(field, lp);
		}
		layout_listheader.addView(layout);
		mListView.mListHead = layout_data;
		// params now holds layout_data's parameters, so the list width equals the scrolling header
		// width.
		mListView.setWidth( params.width);
	}

	protected void initCtrls() {
		if(mListView == null){
			mListView = (HVListView)mView.findViewById(R.id.listview);

			mListDatas = new ArrayList<TradeListItemView.ListData>();
			mListDetailDatas = new ArrayList<Map<Integer, String>>();
			mListExtendDatas = new ArrayList<Map<Integer, String>>();
			// The adapter is given mListDatas and mHandler; every later change to the lists is
			// followed by notifyDataSetChanged.
			mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler, mListView, mListDatas,
					32);
			mListView.setAdapter(mListAdapter);
		}

	}

	protected void initCtrlsListener() {
		mListScrollListener = new AbsListView.OnScrollListener() {
			// Scroll事件中只记录list的显示情况，用于判断是否上推下拉更多数据
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Only records the visible window here; deciding whether to fetch more waits until
				// scrolling stops.
				mShowNum = visibleItemCount;
				mVisiblePos = firstVisibleItem;
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 在Scroll停止时刷新更多列表数据
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (!mLoading) {
						// Example: 50 rows shown, 120 in total, first visible row 30, mStartPos 0:
						// 0 <= 30 shows the loading footer, mStartPos becomes 30 and 50 rows are
						// requested from 30. The request is sent whenever rows remain, even if the
						// footer branch is skipped.
						mCount = mListAdapter.getCount();

						 L.d(TAG, "ScrollChanged mCount = " + mCount +
						 " : mTotalNum = " + mTotalNum);
						//判断是否还有数据没有载入
						if (mCount < mTotalNum) {
							//判断是否到底
							if (mStartPos <= mVisiblePos) {
								//底部载入更多
								mLoading = true;
								mListAdapter.showLoading(true);
							}
							mRequestNum = LISTNUM_DEFAULT;
							mStartPos = mVisiblePos;
							SendRequest(0);
						}
					}
				}
			}
		};

		mListView.setOnScrollListener(mListScrollListener);

		mListItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Positions past the data (such as a loading or empty row) are ignored.
				if(position < mListDatas.size()){
					// A tap that ends a horizontal drag is only logged, so dragging columns does
					// not open the trade page.
					if (mListView.mode == mListView.MODE_HDRAG) {
						L.i(TAG, "onItemClick--->Scrolling");
					} else {
						L.d(TAG, "onItemClick--->index = " + position);

						// Both tab indices must be configured as non-negative; the host receives
						// the row's maps, and mIsSellFromStock is set before each tab switch.
						if(mQueryData.header.change_index_1 >= 0 && mQueryData.header.change_index_2 >= 0) {
							//设置extra data
							mHostActivity.mListExtendData = mListExtendDatas.get(position);
							mHostActivity.mListDetailData = mListDetailDatas.get(position);
							//切换到active页
							mHostActivity.mIsSellFromStock = true;
							mHostActivity.m_subTitle_1.setSelectedButtonByIndex(mQueryData.header.change_index_1);
							mHostActivity.mIsSellFromStock = true;
							mHostActivity.m_subTitle_2.setSelectedButtonByIndex(mQueryData.header.change_index_2);
						} else {
							L.e(TAG, "onItemClick--->change_index<0!");
						}

					}
				}

			}
		};

		mListView.setOnItemClickListener(mListItemClickListener);
	}
	

	
	/**
	 * Record i of the reply is written to slot mStartPos + i, replacing an existing entry or
	 * appending. Example: mStartPos 30, total 60, 50 records: records 0 to 29 fill slots 30 to 59,
	 * and at i = 30 the check 61 > 60 returns.
	 */
	protected void loadListData() {
		mTotalNum = mMyApp.mItemCount;
		L.d(TAG, "mTotalNum = " + mTotalNum);
		// With no rows reported and nothing shown, clears all three lists and lets the adapter
		// show its empty-list state.
		if (mTotalNum == 0 && mListAdapter.isEmpty()) {
			mListDetailDatas.clear();
			mListExtendDatas.clear();
			mListDatas.clear();
			mListAdapter.showNullList();
			mListAdapter.notifyDataSetChanged();
		}
		
		int i = 0;
		L.d(TAG, "loadListData total = " + mTotalNum + " : mStartPos = " + mStartPos + " : RecNum = " + mdbf.GetRecNum());

		for (i = 0; i < mdbf.GetRecNum(); i++) {
			//过滤不相关的数据
			if(mStartPos + i + 1 > mTotalNum){
				return;
			}
			
			int jj;
			// Record i is matched with the account's fund or stock info at the same index i, the
			// position within this reply rather than within the whole list.
			if (mHostActivity.mActivtyStyle == 1) {
				if(i >= mMyApp.m_AccountInfo.OFundInfo.size()){
					L.e(TAG, "loadListData i>=mMyApp.m_AccountInfo.OFundInfo.size()");
					return;
				}
			} else if(i >= mMyApp.m_AccountInfo.stockInfo.size()){
				L.e(TAG, "loadListData i>=mMyApp.m_AccountInfo.stockInfo.size()");
				return;
			}

			Map<Integer, String> data = loadDetailInfo(i);
			if(data == null){
				L.e(TAG, "loadDetailInfo = null");
				return;
			}
			if (mStartPos + i < mListDetailDatas.size()) {

				mListDetailDatas.set(mStartPos + i, data);
			} else {
				mListDetailDatas.add(data);
			}
			
			Map<Integer, String> extend_data = loadExtendInfo(i);
			if(extend_data == null){
				L.e(TAG, "loadExtendInfo = null");
				return;
			}
			
			if (mStartPos + i < mListExtendDatas.size()) {

				mListExtendDatas.set(mStartPos + i, extend_data);
			} else {
				mListExtendDatas.add(extend_data);
			}
			
			TradeListItemView.ListData itemArray;
			if (mHostActivity.mActivtyStyle == 1) {
				jj = i;
				AccountInfo.OFundInfo mFundInfo = mMyApp.m_AccountInfo.OFundInfo.get(jj);
				itemArray = getListData(data, mFundInfo);
			}
			else {
				jj = i; 
				AccountInfo.StockInfo mStockInfo = mMyApp.m_AccountInfo.stockInfo.get(jj);
				itemArray = getListData(data, mStockInfo);
			}
			
			if (mStartPos + i < mListDatas.size()) {
				mListDatas.set(mStartPos + i, itemArray);
			} else {
				mListDatas.add(itemArray);
			}
		}
		mListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Row colour comes from the parsed fdyk value: negative uses the sell colour, positive the buy
	 * colour, zero black. Each configured column id is looked up in the map and added 100 wide; an
	 * id the map lacks adds a null field.
	 */
	protected TradeListItemView.ListData getListData(Map<Integer, String> map, AccountInfo.OFundInfo mi) {	
		
		TradeListItemView.ListData data = new TradeListItemView.ListData();

		float zxj = STD.StringToValue(mi.fdyk);
		
		int color = Color.BLACK;
		if (zxj < 0)
			color = Trade_Define_UI.COLOR_TXT_LISTITEM_SELL;
		else if (zxj > 0)
			color = Trade_Define_UI.COLOR_TXT_LISTITEM_BUY;
		
		int wd = 100;
		for(int i=0; i<mQueryData.tradeHV_cfg_array_ColItems.size(); i++){
			int id = mQueryData.tradeHV_cfg_array_ColItems.get(i).intValue();
			data.addListField(map.get(id), wd, color);
		}

		return data;
	}

	/**
	 * Colours by current price against cost: zxj 10.5 with cbj 11 gives the sell colour, the
	 * reverse the buy colour, equal prices black.
	 */
	protected TradeListItemView.ListData getListData(Map<Integer, String> map, AccountInfo.StockInfo mi) {
		
		TradeListItemView.ListData data = new TradeListItemView.ListData();

        float zxj = STD.StringToValue( mi.zxj);
        float cbj = STD.StringToValue( mi.cbj);

        int color = Color.BLACK;
        if (zxj < cbj)
            color = Trade_Define_UI.COLOR_TXT_LISTITEM_SELL;
        else if (zxj > cbj)
			color = Trade_Define_UI.COLOR_TXT_LISTITEM_BUY;

		int wd = 100;
		for(int i=0; i<mQueryData.tradeHV_cfg_array_ColItems.size(); i++){
			Integer id = mQueryData.tradeHV_cfg_array_ColItems.get(i);
			String data_str = map.get(id);
			data.addListField( data_str, wd, color);
		}

		return data;
	}
	
	/**
	 * Moves the record cursor to row id, then stores each configured field under its id as text; a
	 * NumberFormatException from the string read falls back to the integer read. Returns null only
	 * when mdbf is null or id is negative.
	 */
	private Map<Integer, String> loadDetailInfo(int id) {
		
    	Map<Integer, String>  map = null;
    		
        if(mdbf == null || id < 0)
        	return map;
        
        // 取明细字段
        mdbf.Goto(id);
        map = new HashMap<Integer, String>();
    
        for (int i = 0; i < names.length; i++) {
        	String name = names[i].toString();
        	String value_str = new String();
        	try{
        		value_str = mdbf.GetFieldValueString(ids[i]);
        	}
        	catch(NumberFormatException e){
        		e.printStackTrace();
        		value_str = String.valueOf(mdbf.GetFieldValueINT(ids[i]));
        	}
        	
        	map.put(ids[i], value_str);
        }
        
        return map;
    }


	/**
	 * Paired by index with ext_ids; the loader keys the map by id only, so the names are not
	 * stored.
	 */
	private static final CharSequence[] ext_names = { "股东账号", "市场代码"};

	private static final int[] ext_ids = { 5, 7};



	protected Map<Integer, String> loadExtendInfo(int id) {
		 Map<Integer, String>  map = null;
		 if(mdbf == null || id < 0)
			 return map;
		 
		 // 取其它字段
        mdbf.Goto(id);
		map = new HashMap<Integer, String>();
		for (int i = 0; i < ext_names.length; i++) {
            String name = ext_names[i].toString();
            String value_str = new String();
            // Ids 20 and 60 are read as integers and converted to text; every other id is read as
            // a string.
            if( (ext_ids[i] == 20) || (ext_ids[i] == 60)){
            	value_str = String.valueOf(mdbf.GetFieldValueINT(ext_ids[i]));
            }
            else{
            	value_str = mdbf.GetFieldValueString(ext_ids[i]);
            }
            map.put(ext_ids[i], value_str);
		}
		return map;
    }

    // 发送请求
    public void SendRequest(int i) {
    	// 如果当前在登陆中，返回
    	if (!mMyApp.mTradeLoginFlag)
    		return;
    	
    	//该变量用于判断是否由于注销退回重新登陆，以便屏蔽掉新登陆页面后提示框的弹出
    	if (mMyApp.mTradeNotRequestFlag) {
    		// The flag cancels exactly one request and is then cleared, so the next call goes
    		// through.
    		mMyApp.mTradeNotRequestFlag = false;
    		return;
    	}

    	L.d(TAG, "SendRequest--->i = " + i + ", mHostActivity.mActivtyStyle = " + mHostActivity.mActivtyStyle);
    	
		// A non-zero argument means a full refresh: the row and detail lists are cleared and
		// paging restarts at offset 0. Zero requests the page at the current mStartPos.
		if (i != 0) {
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}
		
		mLoading = true;
		mListAdapter.showLoading(true);
		
		// The handler is set before the request so the reply reaches this view's mHandler.
		mTradeNet.setMainHandler(mHandler);
		if (mHostActivity.mActivtyStyle == 1) {
			// The fund request passes no offset or count, unlike the stock request below.
			Fund_Trade_Request.Request_QueryHold(mTradeNet, mMyApp.m_AccountInfo, "",
					"", "", 0);
		}
		else {
			mTradeNet.Request_QueryHoldStock(mStartPos, mRequestNum);
		}
    }

	// 用行情返回的股票名称替换列表中的代码
	protected void updateStockData() {
		// For each quoted stock, every row whose field 8 equals its code gets the name in field 8
		// and is rebuilt; the row colour uses stockInfo at the quote's index i.
		int data_num = mMyApp.mTradeStockList.size();
        
        for(int i=0; i<data_num; i++){
        	tagLocalStockData stockElement = mMyApp.mTradeStockList.get(i);
        	
        	for (int k=0; k<mListDetailDatas.size(); k++) {
                Map<Integer, String> tmp_map = mListDetailDatas.get(k);
            	String code_tmp = tmp_map.get(8);
            	if(code_tmp.compareTo(stockElement.code) == 0){
            		tmp_map.put(8, stockElement.name);
            		AccountInfo.StockInfo mStockInfo = mMyApp.m_AccountInfo.stockInfo.get(i);
            		TradeListItemView.ListData itemArray = getListData(tmp_map, mStockInfo);

            		mListDatas.set(k, itemArray);
            	}
        	}
        }
		mListAdapter.notifyDataSetChanged();
	}	
	
	// Handler 用于获取底层数据通信
	protected Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message m) {
			// Reply codes: 210 row button, 200 data, 201 error, 203 timeout, 202 lock, 204
			// disconnect; other codes only reach the base handler.
			switch (m.what) {

			case 210:
				proc_MSG_ADAPTER_BUTTON_CLICK(m);
				break;
			case 200:
				proc_MSG_UPDATE_DATA(m);
				break;
			case 201:
				proc_MSG_RET_ERROR(m);
				break;

			case 203:
				proc_MSG_TIMEOUT(m);
				break;

			case 202:
				proc_MSG_LOCK(m);
				break;

			case 204:
				proc_MSG_DISCONNECT(m);
				break;

			}
			super.handleMessage(m);
		}
	};

	// 行情数据返回后重新设置股票名称
    protected  Handler mHqHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 100:

				// Names are refreshed only when at least one quote has arrived.
				if(mMyApp.mTradeStockList.size() >= 1){
					updateStockData();
				}
				break;
			}
		}
	};

	// 列表项按钮点击，打开详细页
    protected void proc_MSG_ADAPTER_BUTTON_CLICK(Message m) {
        
        L.w(TAG, "pos: " + m.arg1);
        // arg1 is the tapped row; its detail map and the field names are put on the application
        // object before the detail activity starts.
        mMyApp.mDetailDatas = mListDetailDatas.get(m.arg1);
        mMyApp.mDetailTag = names;
        
        stockIntent=new Intent(mMyApp.mTabHost, TradeDetailActivity.class);
        Bundle b = new Bundle();
        b.putString("Title", "股票详细");
        stockIntent.putExtras(b);
        mMyApp.mTabHost.startActivity(stockIntent);
    }
    
	// 全部数据刷新完成
    protected void proc_MSG_UPDATE_DATA(Message m) {
    	
    	// Only replies with arg1 10 (styles 0 and 2) or 54 (style 1) are handled; any other reply
    	// leaves the loading state unchanged.
    	if ((m.arg1 == 10 && mHostActivity.mActivtyStyle == 0)||(m.arg1 == 10 && mHostActivity.mActivtyStyle == 2)||
    			(m.arg1 == 54 && mHostActivity.mActivtyStyle == 1)) {
	    	if (mLoading){
	    		mLoading = false;
	    	}
	    	if(mListAdapter != null){
	    		mListAdapter.showLoading(false);
	    	}
	    	mdbf = (MDBF) m.obj;

	    	loadListData();

	    	L.i(TAG, "fund SendRequest");
	    	// After loading, the parent's fund view is asked for a full refresh, so setParentView
	    	// must have been called before the first data reply.
	    	mParent.m_view_Fund.SendRequest(1);

    	}
    }

	/**
	 * Only false clears the loading flag and footer; true leaves both as they are.
	 */
	protected void refreshUI(boolean disconnect){
		if (disconnect ==false){

			if (mLoading){
				mLoading = false;
			}
			if(mListAdapter != null){
				mListAdapter.showLoading(false);
			}
		}
	}

	public void proc_MSG_RET_ERROR(Message msg) {
		L.d(TAG, "proc_MSG_RET_ERROR");

		refreshUI(false);

		// msg.obj must be a String; an empty one clears loading without a prompt.
		String err = (String) msg.obj;
		if (err.length() > 0) {
			MsgPrompt.showMsg(mContext, "提示", err);

		}
	}
	
	//超时
	public void proc_MSG_TIMEOUT(Message msg) {
		L.d(TAG, "proc_MSG_TIMEOUT");
		refreshUI(false);
		// Pressing OK on the timeout dialog switches the tab host to the login view.
		new AlertDialog.Builder(mContext).setTitle(R.string.trade_timeout_title)
				.setMessage(R.string.trade_timeout_msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						mMyApp.mTabHost.changeToLoginView();
					}
				}).create().show();
	}

	// 锁定
	public void proc_MSG_LOCK(Message msg) {
		L.d(TAG, "proc_MSG_LOCK");
		refreshUI(false);
		new AlertDialog.Builder(mContext).setTitle(R.string.trade_lock_title)
				.setMessage(R.string.trade_lock_msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						mMyApp.mTabHost.changeToLoginView();
					}
				}).create().show();
	}

	// 网络断开
	public void proc_MSG_DISCONNECT(Message msg) {
		L.d(TAG, "proc_MSG_DISCONNECT");
		refreshUI(false);
		// Not cancelable, so the dialog can only be closed through OK, which leads to the login
		// view.
		new AlertDialog.Builder(mContext).setTitle(R.string.trade_disconnect_title)
				.setMessage(R.string.trade_disconnect_msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						mMyApp.mTabHost.changeToLoginView();
					}
				}).create().show();
	}



	/**
	 * Clears all three lists so no stale holdings stay on screen, then refreshes the adapter.
	 */
	public void resetCtrls(){
		if(mListDatas != null && mListDatas.size() > 0){
			mListDatas.clear();
		}
		if(mListDetailDatas != null && mListDetailDatas.size() > 0){
			mListDetailDatas.clear();
		}
		if(mListExtendDatas != null && mListExtendDatas.size() > 0){
			mListExtendDatas.clear();
		}
		mListAdapter.notifyDataSetChanged();
	}

	private Layout_Trade_Keep mParent;

	public void setParentView(Layout_Trade_Keep view) {
		mParent = view;
	}

	/**
	 * Only swaps the host reference; the function id and config chosen from the original host in
	 * initView stay as they were.
	 */
	public void setHostActivity(TradeTabHost_Base host){
		mHostActivity = host;
	}
}
