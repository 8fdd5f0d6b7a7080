/*
 * List screen that queries records between mDate_Start and mDate_End with Request_QueryMList,
 * using its own adapter and column layout. initCtrls installs a TradeListAdapter and gives each
 * header cell an equal width. SendRequest sends nothing until both dates are set. loadListData
 * copies each mdbf record into mListDetailDatas and mListDatas at position mStartPos+i and stops
 * at the total in mMyApp.mItemCount. getListData colours one column from the mmlb value that
 * loadDetailInfo read from the same record.
 */
package obnonia.qlmobile.trade.rzrq;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;

public class RR_TradeQuery_TransFund extends RR_TradeQuery_Base {

	public static final String TAG = "SH_TradeQuery_TransFund";
	
	
	public RR_TradeQuery_TransFund(Context context) {
		super(context);

		_func_id 	= 10014;
		mMSGID 		= 124;
	}
	
	public RR_TradeQuery_TransFund(Context context, AttributeSet attrs) {
		super(context, attrs);

		_func_id 	= 10014;
		mMSGID 		= 124;
	}
	
	
	
	@Override
	protected void initCtrls() {
		
		super.initCtrls();
		

		// 实现ListAdapter
		mListAdapter = new TradeListAdapter( mMyApp, mContext, mHandler, mListView, mListDatas, 30);
		mListView.setAdapter(mListAdapter);
		mListView.setDivider(null);
		mListAdapter.showLoading(false);

		// 标题
		int length = heads.length;
		// Equal share per header, e.g. a width of 720 with 4 heads gives 180 each, with any
		// remainder dropped by integer division; heads must not be empty or the division throws.
		int width = mMyApp.mViewWidth / length;
		for(int i=0; i<length; i++){
			TextView tv = (TextView) findViewById(headIDs[i]);
			tv.setText(heads[i]);
			
			ViewGroup.LayoutParams lp = tv.getLayoutParams();
			lp.width = width;
			tv.setLayoutParams(lp);
		}
	}
	

	@Override
	protected void initCtrlsListener() {
		super.initCtrlsListener();
		
		// Unlike the refresh-only screens, the date buttons stay visible and are wired to
		// listeners here.
		m_btn_Start.setOnClickListener(mBtnStartListener);
		m_btn_End.setOnClickListener(mBtnEndListener);
	}

	
	@Override
	public void SendRequest(int reset){

		if(mMyApp.mTradeNotRequestFlag){
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}
		
		// The skip flag is checked first, so it is cleared even when the dates are missing; an
		// empty start or end date logs and returns.
		if(mDate_Start.length()==0 || 
				mDate_End.length()==0 ){
			L.e(TAG, "SendRequest: Date is null!");
			return;
		}
		
		L.d(TAG, "SendRequest");

		if( reset!=0 ){
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}

		mLoading = true;
		mListAdapter.showLoading(true);

		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_QueryMList( mStartPos, mRequestNum, mDate_Start, mDate_End);
	}


	@Override
	protected void loadListData() {
		// mMyApp.mItemCount is taken as the total record count and bounds the loop below.
		mTotalNum = mMyApp.mItemCount; 

		// 列表为空时显示空列表
		if(mTotalNum==0&&mListAdapter.isEmpty()){
			mListDetailDatas.clear();
			mListDatas.clear();
			mListAdapter.showNullList();
			mListAdapter.notifyDataSetChanged();
			return;
		}
		
		int num = mdbf.GetRecNum();
		
		// Row position is mStartPos+i. With mStartPos 20, a total of 25 and 10 records, i 0 to 4
		// are stored and i 5 (position 26) returns. A null map also ends the loop.
		for(int i=0; i<num; i++){
			if(mStartPos+i+1>mTotalNum){
				return;
			}
			
			Map<Integer, String> mapDatas = loadDetailInfo(i);
			if(mapDatas==null){
				return;
			}
			
			// A position that is already loaded is overwritten, otherwise the row is appended; an
			// append lands at mStartPos+i only while the list holds exactly that many entries.
			if(mStartPos+i<mListDetailDatas.size()){
				mListDetailDatas.set(mStartPos+i, mapDatas);
			}else{
				mListDetailDatas.add(mapDatas);
			}

			// 处理ListItem显示数据
			TradeListItemView.ListData listData = getListData(mapDatas);
			if(mStartPos+i<mListDatas.size()){
				mListDatas.set(mStartPos+i, listData);
			}else{
				mListDatas.add(listData);
			}
		}

		mListAdapter.notifyDataSetChanged();
	}
	

	@Override
	protected TradeListItemView.ListData getListData(Map<Integer, String> data){
		TradeListItemView.ListData listData = new TradeListItemView.ListData();

		// 按买卖类别着色，其他为黑色
		int color = Color.BLACK;
		// mmlb comes from the record that loadDetailInfo just read: 1 picks the buy colour, 2 the
		// sell colour, and anything else black.
		if(mmlb==1){
			color = Trade_Define_UI.COLOR_TXT_LISTITEM_BUY;
		}else if(mmlb==2){
			color = Trade_Define_UI.COLOR_TXT_LISTITEM_SELL;
		}
		
		// Row cells use the screen pixel width, while the headers use mViewWidth.
		int width = mMyApp.mScreenSize.widthPixels / heads.length;

		int size = mMyApp.trade_cfg_array_ColItems.size();
		// Columns follow the order of trade_cfg_array_ColItems, and each entry is a key into data,
		// so an absent key gives null text. Only column 21 takes the mmlb colour and column 8 is
		// grey.
		for(int j=0; j<size; j++){
			int i = mMyApp.trade_cfg_array_ColItems.get(j);
			if(mMyApp.trade_cfg_array_ColItems.get(j)==21){
				listData.addListField(data.get(i) , width , color);
			}else if(mMyApp.trade_cfg_array_ColItems.get(j)==8){
				listData.addListField(data.get(i) , width , Trade_Define_UI.COLOR_TXT_LISTITEM_GRAY);
			}else{
				listData.addListField(data.get(i) , width , Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
			}
		}

		return listData;
	}
	

	@Override
	protected Map<Integer, String> loadDetailInfo(int i) {
		// Null for a null mdbf or a negative index; id 28 is read as int and every other id as a
		// string.
		if(mdbf!=null && i>=0){
			mdbf.Goto(i);
			Map<Integer, String> mapDatas = new HashMap<Integer, String>();
			for(int j=0; j<names.length; j++){
				names[j].toString();
				String val = new String();

				// 数据格式问题
				if(ids[j]==28){
					val = String.valueOf( mdbf.GetFieldValueINT(ids[j]) );
				}else{
					val = mdbf.GetFieldValueString(ids[j]);
				}
				mapDatas.put(ids[j], val);
			}
			
			// Read from the same record after the map is built; getListData uses it for this row's
			// colour.
			mmlb = mdbf.GetFieldValueINT(26); 
			
			return mapDatas;
		}else{
			return null;
		}
	}
}
