/*
 * Lists query records in fixed-width columns. initCtrls builds the adapter and sizes the header
 * TextViews, and SendRequest asks mTradeNet for a page starting at mStartPos. loadListData copies
 * each received record into mListDetailDatas and mListDatas at its absolute position.
 * loadDetailInfo reads one record and also sets mmlb, which getListData then uses to colour that
 * row, so the two must run in that order for each row.
 */
package obnonia.qlmobile.trade.rzrq;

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

public class RR_TradeQuery_Bargain extends RR_TradeQuery_Base {

	public static final String TAG = "SH_TradeQuery_Bargain";
	
	public RR_TradeQuery_Bargain(Context paramContext) {
		super(paramContext);
		
		_func_id = 10009;
	}
	public RR_TradeQuery_Bargain(Context paramContext, AttributeSet attributeSet)
	{
		super(paramContext, attributeSet);
		_func_id = 10009;
	}
	
	protected void initCtrls()
	{
		super.initCtrls();
		
		mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler, mListView, mListDatas, 30);
		mListView.setAdapter(mListAdapter);
		mListView.setDivider(null);
		mListAdapter.showLoading(true);
		
		//固定长度
		int num = heads.length;
		// Each header gets an equal share of mViewWidth, with the remainder dropped: 801 pixels
		// over 4 heads gives 200 each. Row cells in getListData divide mScreenSize.widthPixels
		// instead.
		int lw = mMyApp.mViewWidth/num;
		for(int i=0; i<num; i++)
		{
			TextView textView = (TextView)this.findViewById(headIDs[i]);
	        textView.setText(heads[i]);
			ViewGroup.LayoutParams lp = textView.getLayoutParams();
			lp.width = lw;
			textView.setLayoutParams(lp);
		}
		
		m_search_layout.setVisibility(View.GONE);
	}
	protected void initCtrlsListener()
	{
		super.initCtrlsListener();
	}
	/**
	 * Follows the same one-shot skip as the other query classes. A nonzero mode clears the cached
	 * rows and restarts at position 0, and zero continues from mStartPos.
	 */
	public void SendRequest(int mode)
	{
		if(mMyApp.mTradeNotRequestFlag)
		{
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}
		
		L.d(TAG, "SendRequest");
		if(mode != 0)
		{
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}
		
		mLoading = true;
		mListAdapter.showLoading(true);
		
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_QueryBargain(mStartPos, mRequestNum);
		L.d(TAG, "mStartPos = " + mStartPos + ", mRequestNum = " + mRequestNum);
	}
	protected void loadListData()
	{	
		mTotalNum = mMyApp.mItemCount;
		
		// When the reported total is zero and nothing is shown yet, the cached rows are cleared
		// and the adapter shows its empty-list state.
		if(mTotalNum == 0 && mListAdapter.isEmpty()) 
		{
			mListDetailDatas.clear();
			mListDatas.clear();
			
			mListAdapter.showNullList();
			mListAdapter.notifyDataSetChanged();
			return;
		}
		
		int recNum = mdbf.GetRecNum();
		for(int i=0; i<recNum; i++)
		{
			// Stops at the reported total. Example: with mStartPos 20, mTotalNum 25 and 10
			// received records, rows 20 to 24 are loaded. At i = 5, 20 + 5 + 1 = 26 exceeds 25,
			// and the method returns.
			if(mStartPos+i+1 > mTotalNum) return;
			
			// loadDetailInfo runs before getListData because it sets mmlb, which decides this
			// row's colour.
			Map<Integer, String> rowData = loadDetailInfo(i);
			if(rowData == null) return;
			
			// Rows are kept by absolute position, so a repeated page overwrites its slots instead
			// of appending duplicates.
			if(mStartPos+i < mListDetailDatas.size())
				mListDetailDatas.set(mStartPos+i, rowData);
			else 
				mListDetailDatas.add(rowData);
			
			TradeListItemView.ListData rowListData = getListData(rowData);
			if(mStartPos+i < mListDatas.size())
				mListDatas.set(mStartPos+i, rowListData);
			else 
				mListDatas.add(rowListData);
		}
		mListAdapter.notifyDataSetChanged();
	}
	protected TradeListItemView.ListData getListData(Map<Integer, String> detailData)
	{
		TradeListItemView.ListData listData = new TradeListItemView.ListData();
		int txt_color = Color.BLACK;
		// An mmlb of 1 or 2 selects the buy or sell list colour, and any other value keeps black.
		// This colour applies only to column 21.
		if(mmlb == 1) txt_color = Trade_Define_UI.COLOR_TXT_LISTITEM_BUY;
		else if(mmlb == 2) txt_color = Trade_Define_UI.COLOR_TXT_LISTITEM_SELL;
		
		//固定长度
		int num = heads.length;
		int lw = mMyApp.mScreenSize.widthPixels/num;
		// Cells follow the column order configured in trade_cfg_array_ColItems, not the order of
		// heads. Column 8 is gray and the remaining columns are black, and an id absent from
		// detailData is passed on as null.
		for(int i=0; i<mMyApp.trade_cfg_array_ColItems.size(); i++)
		{
			int id = (int) mMyApp.trade_cfg_array_ColItems.get(i);
			if(mMyApp.trade_cfg_array_ColItems.get(i) == 21)
			{
				listData.addListField(detailData.get(id), lw, txt_color);
			}
			else
			if(mMyApp.trade_cfg_array_ColItems.get(i) == 8)
			{
				listData.addListField(detailData.get(id), lw, Trade_Define_UI.COLOR_TXT_LISTITEM_GRAY);
			}
			else
			{
				listData.addListField(detailData.get(id), lw, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
			}
		}
		return listData;
	}
	protected Map<Integer, String> loadDetailInfo(int index)
	{
		if(mdbf == null || index < 0) return null;
		mdbf.Goto(index);
		Map<Integer, String> data = new HashMap<Integer, String>();
		
		for(int i=0; i<names.length; i++)
		{
			Object value;
			String name = names[i].toString();
			
			String dvalue = new String();
    		// Column 22 is read as an integer and converted to text. Every other column is read as
    		// a string.
    		if(ids[i] == 22)
    		{
    			value = mdbf.GetFieldValueINT(ids[i]);
    			dvalue = String.valueOf(value);
    		}
    		else
    		{
    			value = mdbf.GetFieldValueString(ids[i]);
    			dvalue = (String)value;
    		}
    		data.put(ids[i], dvalue);				
		}
		
		// This is read after the loop, while the cursor is still on index. The record's field 20
		// becomes mmlb for the next getListData call.
		mmlb = (int) mdbf.GetFieldValueINT(20);
		return data;
	}
	
}
