/*
 * Shows a fund company query as a list with no search conditions. initCtrls builds the adapter and
 * equal-width headers, and SendRequest sends the query with function id 10068 and empty filter
 * strings. loadListData copies records from mdbf into mListDetailDatas and mListDatas, starting at
 * offset mStartPos. Each record passes through loadDetailInfo, which builds an id-to-string map,
 * and then through getListData, which turns that map into one row of colored fields. The two lists
 * stay index-aligned, so row i on screen matches detail map i.
 */
package obnonia.qlmobile.view.fund;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.Fund_Trade_Request;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;

//基金公司查询界面
public class Fund_Query_Company extends Fund_Query_Base{

	public static final String TAG = "Fund_Query_Account";
	
	public Fund_Query_Company(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both constructors set _func_id only after super returns, so the base constructor sees
		// the field's earlier value.
		_func_id = 10068;
	}

	public Fund_Query_Company(Context context) {
		super(context);
		_func_id = 10068;
	}

	@Override
	protected void initCtrls() {
		super.initCtrls();
		
		mListAdapter = new TradeListAdapter(mMyApp, mParent, null, mListView, mListDatas, 30);
		mListView.setAdapter(mListAdapter);
		mListView.setDivider(null);
		mListAdapter.showLoading(true);
		
		int nHeadCount = heads.length;
		int nwidth;
		TextView headView;
		ViewGroup.LayoutParams params;

		// Integer division: an mViewWidth of 720 with 4 heads gives 180 px per header, and any
		// remainder is left unused.
		nwidth = mMyApp.mViewWidth / nHeadCount;

		for (int i = 0; i < nHeadCount; i++) {
			headView = (TextView) findViewById(headIDs[i]);
			headView.setText(heads[i]);
			
			params = headView.getLayoutParams();
			params.width = nwidth;
			headView.setLayoutParams(params);
		}
		
		//隐藏查询条件布局
		m_search_layout.setVisibility(View.GONE);
	}

	@Override
	protected void initCtrlsListener() {
		super.initCtrlsListener();
	}
	
	@Override
	public void SendRequest(int nStartPos) {
		// A one-shot skip: the flag is reset to false and this call sends nothing, so the next
		// call goes through.
		if (mMyApp.mTradeNotRequestFlag) {
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}

		L.d(TAG, "SendRequest");
		// 参数非0时，清空数据
		if (nStartPos != 0) {
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}
		mLoading = true;
		mListAdapter.showLoading(true);
		// The handler is registered before the request is sent.
		mMyApp.setTradeHandler(mHandler);
		Fund_Trade_Request.Request_QueryCompany(mMyApp.mTradeNet, mMyApp.m_AccountInfo, "", "");
	}
	
	@Override
	protected void loadListData() {
		mTotalNum = mMyApp.mItemCount;
		L.e(TAG, "mTotalNum = " + mTotalNum);
		// 更新数据
		if (mTotalNum == 0 && mListAdapter.isEmpty()) {
			mListDetailDatas.clear();
			mListDatas.clear();
			mListAdapter.showNullList();
			mListAdapter.notifyDataSetChanged();
			return;
		}
		L.e(TAG, "loadListData total = " + mTotalNum + " : mStartPos = "+ mStartPos +" : RecNum = "+mdbf.GetRecNum());
		int index = 0;
		int res = mdbf.GetRecNum();
		while(index < res) {
			// Caps writes at the total count. With mStartPos 20, mTotalNum 25 and 10 records,
			// indexes 0 to 4 fill positions 20 to 24, and index 5 stops because 26 > 25.
			if(mStartPos + index + 1 > mTotalNum) {
				break;
			}
			//更新详细数据
			Map<Integer, String> detail_data = loadDetailInfo(index);
			if (detail_data == null) {
				return;
			}
			// An existing slot is overwritten; otherwise the row is appended.
			if(mStartPos + index < mListDetailDatas.size()) {
				mListDetailDatas.set(mStartPos + index, detail_data);
			} else{
				mListDetailDatas.add(detail_data);
			}
			
			//更新列表数据
			TradeListItemView.ListData data = getListData(detail_data);
			if(mStartPos + index < mListDatas.size()) {
				mListDatas.set(mStartPos + index, data);
			} else{
				mListDatas.add(data);
			}
			index++;
		}
		mListAdapter.notifyDataSetChanged();
	}
	
	protected TradeListItemView.ListData getListData(Map<Integer, String> wt_data) {
		TradeListItemView.ListData wt_list_item_data = new TradeListItemView.ListData();
		int width = mMyApp.mViewWidth / heads.length;
		Map<Integer, String> dataItem = wt_data;
		Integer key;
		// Adds one field per configured column id, in config order, with the value looked up by
		// that id. An id that loadDetailInfo did not load gives a null field text. Column id 8 is
		// drawn gray and all others black. The width divides by heads.length, matching the header
		// widths.
		for (int i = 0; i < mMyApp.trade_cfg_array_ColItems.size(); i++){
			key = mMyApp.trade_cfg_array_ColItems.get(i);
			if(mMyApp.trade_cfg_array_ColItems.get(i) == 8) {
				wt_list_item_data.addListField(dataItem.get(key), width, Trade_Define_UI.COLOR_TXT_LISTITEM_GRAY);
			} else {
				wt_list_item_data.addListField(dataItem.get(key), width, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
			}
		}
		return wt_list_item_data;
	}
	
	protected Map<Integer, String> loadDetailInfo(int index) {
		// Returns null when mdbf is missing or index is negative; loadListData then returns
		// without notifying the adapter.
		if(mdbf == null || index < 0) {
			return null;
		}
		
		// Moves mdbf's cursor so the field reads below come from this record.
		mdbf.Goto(index);
		Map<Integer, String> detail = new HashMap<Integer, String>();
		// Keys are ids[i]; names is read but not stored. Id 6 is read as an int and kept as its
		// decimal string, and every other id is read as a string. A duplicate id overwrites the
		// earlier value.
		for (int i=0; i<names.length; i++){
			String name = names[i].toString();
			String value = new String();
			if(ids[i] == 6) {
				value = String.valueOf(mdbf.GetFieldValueINT(ids[i]));
			} else {
				value = mdbf.GetFieldValueString(ids[i]);
			}
			detail.put(ids[i], value);
		}
		return detail;
	}

}
