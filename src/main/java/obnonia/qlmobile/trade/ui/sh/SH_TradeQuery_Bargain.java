/*
 * Shows a paged list of query results for function id 10009 inside the base query view.
 * SendRequest asks mMyApp.mTradeNet for mRequestNum records from mStartPos, with mHandler as the
 * reply target. The base handler then stores the returned MDBF in mdbf and calls loadListData.
 * loadListData turns each record into a detail map (loadDetailInfo) and a coloured display row
 * (getListData), and writes both at the same absolute index into mListDetailDatas and mListDatas.
 * loadDetailInfo sets mmlb and getListData reads it, so the two must run in that order for each
 * record.
 */
package obnonia.qlmobile.trade.ui.sh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;

public class SH_TradeQuery_Bargain extends SH_TradeQuery_Base{
	public static final String TAG = "SH_TradeQuery_Bargain";

	public SH_TradeQuery_Bargain(Context context) {
		super(context);
		// Set after super() returns; onFinishInflate later passes it to initConfig.
		this._func_id = 10009;
	}
	
	public SH_TradeQuery_Bargain(Context context,AttributeSet attrs) 
	{
		super(context, attrs);
		this._func_id = 10009;
	}
	@Override
	protected void initCtrls() {
		super.initCtrls();
		mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler, mListView,  mListDatas, 30);
		mListView.setAdapter(mListAdapter);
		mListView.setDivider(null);
		mListAdapter.showLoading(true);//set first show loading

		int iHeadCount = heads.length;
		// Header cells share the view width equally, e.g. 480 / 5 = 96 pixels each. heads must
		// have no more entries than headIDs (five).
		int iWidth = mMyApp.mViewWidth / iHeadCount;
		for (int i = 0; i < iHeadCount; i++)
		{
			TextView mysel = (TextView)findViewById(headIDs[i]);
			mysel.setText(heads[i]);
			ViewGroup.LayoutParams layoutparam = mysel.getLayoutParams();
			layoutparam.width = iWidth;
			mysel.setLayoutParams(layoutparam);
		}
    	
    	m_search_layout.setVisibility(View.GONE);
	}
	@Override
	protected void initCtrlsListener() {
		super.initCtrlsListener();
	}
	@Override
	public void SendRequest(int nRequestMode)
	{
		// The flag suppresses exactly one request and clears itself, so the next call goes
		// through.
		if (mMyApp.mTradeNotRequestFlag){
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}
		
		
		L.d(TAG, "SendRequest");
		
		// Mode 0 is a scroll-driven page and keeps existing rows, continuing from the mStartPos
		// the scroll listener set. Any other mode starts over from position 0.
		if (nRequestMode != 0){
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}
		
		mLoading = true;
		mListAdapter.showLoading(true);
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_QueryBargain(mStartPos, mRequestNum);
		L.d(TAG, "mStartPos = " + mStartPos +", mRequestNum = " + mRequestNum);
	}
	
	@Override
	protected void loadListData() {
		//check database is valid
		mTotalNum = mMyApp.mItemCount;
		// The empty-list view is shown only when the server reports zero items and nothing is
		// loaded yet.
		if (mTotalNum == 0 && mListAdapter.isEmpty()) {
			mListDetailDatas.clear();
			mListDatas.clear();
			mListAdapter.showNullList();
			mListAdapter.notifyDataSetChanged();
			
			return;
		}
		
		int nRecNum = mdbf.GetRecNum();
		for (int i=0; i < nRecNum; i++) {
			// Stops at the reported total. With mStartPos 50 and total 53, i = 3 gives 54 > 53 and
			// ends the loop.
			if (mStartPos + i + 1 > mTotalNum)//is database valid
				return;

			Map<Integer, String> record = loadDetailInfo(i);
			
			if (record == null)
				return;

			// Overwrites a row already loaded at that absolute position, otherwise appends.
			// Appending assumes the list size equals mStartPos + i.
			if (mStartPos + i < mListDetailDatas.size())
				mListDetailDatas.set(mStartPos + i, record);
			else
				mListDetailDatas.add(record);

			TradeListItemView.ListData data = getListData(record);

			if (mStartPos + i < mListDatas.size())
				mListDatas.set(mStartPos + i, data);
			else
				mListDatas.add(data);
		}
		
		mListAdapter.notifyDataSetChanged();
	}
	
	//get listview show data
	protected TradeListItemView.ListData getListData(Map<Integer, String> record) {
		TradeListItemView.ListData data  = new TradeListItemView.ListData();

		int textCol = Color.BLACK;

		//color according to buy/sell
		if (mmlb ==  1)
			textCol = Trade_Define_UI.COLOR_TXT_LISTITEM_BUY;
		else if (mmlb ==  2)
			textCol = Trade_Define_UI.COLOR_TXT_LISTITEM_SELL;

		int headsNum = heads.length;
		// Row columns use the screen width, while the header cells use mMyApp.mViewWidth.
		int colWidth = mMyApp.mScreenSize.widthPixels / headsNum;

		for (int i = 0; i < mMyApp.trade_cfg_array_ColItems.size(); i++)
		{
			Integer id = mMyApp.trade_cfg_array_ColItems.get(i);
			// Only column id 21 takes the mmlb-based colour; id 8 is grey and every other column
			// is black.
			if (mMyApp.trade_cfg_array_ColItems.get(i) == 21) {//change color on 21 col (buy/sell)
				data.addListField(record.get(id), colWidth, textCol);
			} else if (mMyApp.trade_cfg_array_ColItems.get(i) == 8) {
				data.addListField(record.get(id), colWidth, Trade_Define_UI.COLOR_TXT_LISTITEM_GRAY);
			} else {
				data.addListField(record.get(id), colWidth, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
			}
		}
		
		return data;
	}
	protected Map<Integer, String>  loadDetailInfo(int index) {
		if (mdbf == null || index < 0)
			return null;
		
		//start at index
		mdbf.Goto(index);
		
		Map<Integer, String> record = new HashMap<Integer, String>();
		
		int i = 0, id = -1;
		String str_name = null;
		
		for (i = 0; i < names.length; i++)
		{
			//foreach column wanted
			str_name = names[i].toString();
			String str_value = new String();
			id = ids[i];
			//get field value
			if (id == 22){
				str_value = String.valueOf(mdbf.GetFieldValueINT(id));
			}else{
				str_value = mdbf.GetFieldValueString(id);
			}
			record.put(id, str_value);
		}
		
		// Read after the columns and kept in a field, so it colours the row built next by
		// getListData.
		mmlb =  mdbf.GetFieldValueINT(20);

		return record;
	}


}
