/*
 * Shows an account's stock holdings as a list. On inflate it loads the column config for function
 * 10006 and builds the adapter. SendRequest asks the trade network for a page of holdings. A reply
 * message with arg1 10 carries an MDBF record set. loadListData copies that set row by row into
 * three lists kept at matching indexes (display rows, detail maps, extended maps), then requests
 * quotes for the codes. Tapping a row passes its maps to a sell layout chosen by market code.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.trade.data.HK_Trade_Request;
import obnonia.qlmobile.trade.ui.TradeDetailActivity;
import obnonia.qlmobile.trade.ui.TradeKeep_Base;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;

public class HK_TradeKeep_Stock extends TradeKeep_Base{

	public static final String TAG = "HK_TradeKeep_Stock";
	
	/**
	 * Field initializers run after the base constructor, so this cast happens there and throws
	 * ClassCastException if mMyApp.mTradeNet is not an HK_Trade_Request.
	 */
	private HK_Trade_Request mTradeNet = (HK_Trade_Request) mMyApp.mTradeNet;
	
	public HK_TradeKeep_Stock(Context context) {
		super(context);
	}
	
	public HK_TradeKeep_Stock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public int _func_id = 10006;
	
	@Override
	protected void onFinishInflate() {
		// initCtrls reads heads.length, so heads, names and ids are filled before the base inflate
		// handling runs.
		initConfig();
		super.onFinishInflate();
		L.d(TAG, "onFinishInflate");
	}

	private CharSequence[] heads;
	private CharSequence[] names;
	private int[] ids;
	
	public void initConfig(){
		mMyApp.initConfig(_func_id);
		heads = mMyApp.trade_cfg_heads;
		names = mMyApp.trade_cfg_names;
		ids = mMyApp.trade_cfg_ids;
	}
	
	/**
	 * Only five header cells exist, and initCtrls indexes this array by column position, so the
	 * config can have at most five heads.
	 */
	protected static final int[] headIDs = {
		R.id.listheader_txt_1,
		R.id.listheader_txt_2,
		R.id.listheader_txt_3,
		R.id.listheader_txt_4,
		R.id.listheader_txt_5,
	};
	
	@Override
	protected void initCtrls() {		
		int len = heads.length;
		// Splits the screen evenly by integer division; for example, 1080 px over 4 heads gives
		// 270 px per header cell.
		int width = mMyApp.mScreenSize.widthPixels / len;
		
		
		for(int i = 0; i < len; i++){
			TextView head = (TextView)findViewById(headIDs[i]);
			head.setText(heads[i]);
			ViewGroup.LayoutParams params = head.getLayoutParams();
			params.width = width;
			head.setLayoutParams(params);
		}
		
		// The list, its three backing lists and the adapter are created once; later calls only
		// re-label and resize the headers.
		if (mListView == null) {
			mListView = (ListView) findViewById(R.id.listview);

			mListDatas = new ArrayList<TradeListItemView.ListData>();
			mListDetailDatas = new ArrayList<Map<Integer, String>>();
			mListExtendDatas = new ArrayList<Map<Integer, String>>();
			mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler,
					mListView, mListDatas, 30);
			mListView.setAdapter(mListAdapter);
			mListView.setDivider(null);
		}
	}
	
	@Override
	protected void initCtrlsListener() {	
		super.initCtrlsListener();
		
		mListItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions past the loaded rows are ignored, since the three lists have entries
				// only for loaded rows.
				if (position < mListDatas.size()) {	
					
					// Key 7 of the extended map holds the market code field read by
					// loadExtendInfo; a non-numeric value makes parseInt throw.
					String marketStr  = mListExtendDatas.get(position).get(7);
					
					int market  = Integer.parseInt(marketStr);
					// Markets 32 to 35 open the US sell layout with view type 14; any other market
					// opens the stock sell layout with type 13. Both set origin flag 11 and
					// sell-from-stock, and hand over this row's maps before initFromKeepStock.
					if (market == 32 || market == 33  || market == 34  || market == 35) {
						mMyApp.mHK_TradeKeepActivity.m_Layout_US_Stock_Sell.m_BuySell_FromWhere_flag = 11; 	
						mMyApp.mHK_TradeKeepActivity.m_Layout_US_Stock_Sell.mIsSellFromStock = true;
						mMyApp.mHK_TradeKeepActivity.m_Layout_US_Stock_Sell.mListExtendData = mListExtendDatas.get(position);
						mMyApp.mHK_TradeKeepActivity.m_Layout_US_Stock_Sell.mListDetailData = mListDetailDatas.get(position);
						mMyApp.mHK_TradeKeepActivity.m_Layout_US_Stock_Sell.initFromKeepStock();
						mMyApp.mHK_TradeKeepActivity.mViewType_Stock = 14;
						mMyApp.mHK_TradeKeepActivity.ChangeViewAnimation(6,mMyApp.mHK_TradeKeepActivity.m_view_US_Stock_Sell);						
					}else {
						mMyApp.mHK_TradeKeepActivity.m_Layout_Stock_Sell.m_BuySell_FromWhere_flag = 11; 	
						mMyApp.mHK_TradeKeepActivity.m_Layout_Stock_Sell.mIsSellFromStock = true;
						mMyApp.mHK_TradeKeepActivity.m_Layout_Stock_Sell.mListExtendData = mListExtendDatas.get(position);
						mMyApp.mHK_TradeKeepActivity.m_Layout_Stock_Sell.mListDetailData = mListDetailDatas.get(position);
						mMyApp.mHK_TradeKeepActivity.m_Layout_Stock_Sell.initFromKeepStock();
						mMyApp.mHK_TradeKeepActivity.mViewType_Stock = 13;
						mMyApp.mHK_TradeKeepActivity.ChangeViewAnimation(6,mMyApp.mHK_TradeKeepActivity.m_view_Stock_Sell);	
					}		
				}
			}
		};
		mListView.setOnItemClickListener(mListItemClickListener);
	}
	
	protected void loadListData(){
		
		mTotalNum = mMyApp.mItemCount;
		// The empty view is shown only when the server count is zero and nothing is loaded yet.
		if(mTotalNum == 0 && mListAdapter.isEmpty()){
			mListDetailDatas.clear();
			mListExtendDatas.clear();
			mListDatas.clear();
			mListAdapter.showNullList();
			mListAdapter.notifyDataSetChanged();
			return;
		}
		
		int width = mMyApp.mScreenSize.widthPixels / 5;
		// i indexes both mdbf and stockInfo within this page, while the list slot is mStartPos +
		// i. For example, mStartPos 30 and i 2 write slot 32, replacing it if present and
		// appending otherwise.
		int recnum = mdbf.GetRecNum();
		PublicData.STOCKINFO[] stocklist = new PublicData.STOCKINFO[recnum];
		for (int i = 0; i < recnum; i++) {
			// Stops once the slot passes the total; with total 32 and start 30, rows 0 and 1 load,
			// and the return at i 2 also skips the notify and quote request below.
			if(mStartPos + i + 1 > mTotalNum){
				return;
			}
			if(i >= mMyApp.m_AccountInfo.stockInfo.size()){
				L.e(TAG, "loadListData i>=mMyApp.m_AccountInfo.stockInfo.size()");
				return;
			}
			Map<Integer,String> map = loadDetailInfo(i);
			
			if(map == null){
				L.e(TAG, "loadDetailInfo = null");
				return;
			}
			
			// Appending assumes the list already holds exactly mStartPos + i entries, so all three
			// lists must grow in step.
			if(mStartPos + i < mListDetailDatas.size()){
				mListDetailDatas.set(mStartPos + i, map);
			}else{
				mListDetailDatas.add(map);
			}
			//Set the Extend data of list
			Map<Integer,String> map_ext = loadExtendInfo(i);
			
			if(map_ext == null){
				L.e(TAG, "loadExtendInfo = null");
				return;
			}
			
			if(mStartPos + i < mListExtendDatas.size()){
				mListExtendDatas.set(mStartPos + i, map_ext);
			}else{
				mListExtendDatas.add(map_ext);
			}
			AccountInfo.StockInfo mi = mMyApp.m_AccountInfo.stockInfo.get(i);
			TradeListItemView.ListData data = getListData(map, mi);
			
			if(mStartPos + i < mListDatas.size()){
				mListDatas.set(mStartPos + i, data);
			}else{
				mListDatas.add(data);
			}
			
			// Each quote request entry uses market 3 and the code stored under field id 8 of the
			// detail map.
			stocklist[i] =  new PublicData.STOCKINFO();
			stocklist[i].market = 3;//Stock Type
			stocklist[i].code = map.get(8);//stock code
		}
		mListAdapter.notifyDataSetChanged();
		
		//Send the request of hq
		mMyApp.setMainHandler(mMyApp.mHK_TradeKeepActivity.getHqHandler());
		globalNetProcess.RequestStockData(mMyApp.mNetClass, stocklist, recnum);		
	}
	
	/**
	 * Labels paired by index with ext_ids; the loader reads them but stores values only by id.
	 */
	private static final CharSequence[] ext_names = {
			"股东账号",
			"市场代码",
	};	
	private static final int[] ext_ids = {
			5,
			7,
	};	
	
	@Override
	protected TradeListItemView.ListData getListData(Map<Integer,String> map, AccountInfo.StockInfo mi){
		TradeListItemView.ListData data = new TradeListItemView.ListData();
		
		// Text stays black when the current price equals the cost price; below cost uses the sell
		// color, above uses the buy color.
		int color = Color.BLACK;
		float zxj = STD.StringToValue(mi.zxj);//current price
		float cbj = STD.StringToValue(mi.cbj);//cost price
		if(zxj < cbj){
			color = Trade_Define_UI.COLOR_TXT_LISTITEM_SELL;
		}else if(zxj > cbj){
			color = Trade_Define_UI.COLOR_TXT_LISTITEM_BUY;
		}
		
		int width = mMyApp.mScreenSize.widthPixels / heads.length;

		// Column order comes from trade_cfg_array_ColItems; each entry is a field id looked up in
		// the detail map, and an id that is absent gives a null field.
		int len = mMyApp.trade_cfg_array_ColItems.size();
		for(int col = 0; col < len; col++){			
			int id = mMyApp.trade_cfg_array_ColItems.get(col);		
			data.addListField(map.get(id), width, color);
		}
		
		return data;
	}
	
	private Map<Integer,String> loadDetailInfo(int position){
		Map<Integer,String> map = null;
		if(mdbf != null && position >= 0){
			// Moves the record cursor to this row; loadExtendInfo repeats the Goto because both
			// loaders read the same row.
			mdbf.Goto(position);
			map = new HashMap<Integer,String>();
			
			for(int i = 0; i < names.length; i++){
				String key = names[i].toString();
				String value = new String();
				// Ids 21 and 22 are read as integers and turned into text; every other field is
				// read as a string.
				if (ids[i] == 21 || ids[i] == 22) {
					value = String.valueOf(mdbf.GetFieldValueINT(ids[i]));
				} else {
					value = mdbf.GetFieldValueString(ids[i]);
				}
				map.put(ids[i], value);
				
			}			
		}		
		return map;
	}
	
	protected Map<Integer,String> loadExtendInfo(int position){
		Map<Integer,String> map = null;
		if(mdbf != null && position >= 0){
			mdbf.Goto(position);
			map = new HashMap<Integer,String>();
			
			for(int i = 0; i < ext_names.length; i++){
				String key = ext_names[i].toString();
				String value = new String();
				// ext_ids holds only 5 and 7, so both extended fields take the string branch.
				if (ext_ids[i] == 20 || ext_ids[i] == 60) {
					value = String.valueOf(mdbf.GetFieldValueINT(ext_ids[i]));
				} else {
					value = mdbf.GetFieldValueString(ext_ids[i]);
				}
				map.put(ext_ids[i], value);
				
			}			
		}		
		return map;
	}
	
	@Override
	public void SendRequest(int way) {
		// Nothing is requested until the trade login flag is set.
		if(!mMyApp.mTradeLoginFlag){
			return;
		}
		
		// The skip flag is one-shot: it suppresses a single request and is cleared here.
		if(mMyApp.mTradeNotRequestFlag){
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}
		L.d(TAG, "SendRequest");
		mLoading = true;
		mListAdapter.showLoading(true);
		
		// A nonzero way reloads from the first row; the extended list is not cleared but is
		// overwritten by index as rows arrive.
		if(way != 0){
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}
		mTradeNet.Request_QueryHoldStock(mStartPos, mRequestNum);
	}
	
	protected void proc_EVENT_ScreenChange(){
		// Resizes every loaded row to a fifth of the new screen width and redraws.
		int width = mMyApp.mScreenSize.widthPixels / 5;
		for(int i = 0; i < mListDatas.size(); i++){
			TradeListItemView.ListData data = mListDatas.get(i);
			data.setFieldWidth(width);
			mListDatas.set(i, data);
		}	
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void proc_MSG_ADAPTER_BUTTON_CLICK(Message msg) {
		L.w(TAG, "pos: "+msg.arg1);
		// msg.arg1 is the row index; the detail map and the field labels reach TradeDetailActivity
		// through fields on mMyApp.
		mMyApp.mDetailDatas =
				mListDetailDatas.get(msg.arg1);
		mMyApp.mDetailTag = names;
		stockIntent = new Intent(mMyApp.mHK_TradeKeepActivity, TradeDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Title", "股票详细");
		stockIntent.putExtras(bundle);
		mMyApp.mHK_TradeKeepActivity.startActivity(stockIntent);
	}

	@Override
	protected void proc_MSG_UPDATE_DATA(Message msg) {
		// Only arg1 10 is handled; the UI is refreshed before the new record set is stored and
		// loaded.
		if(msg.arg1 == 10){
			refreshUI(false);
			mdbf = (MDBF) msg.obj;
			loadListData();
		}
	}
	

}
