/*
 * Shows a fund account query as a list whose column headers share the view width equally, with the
 * date search bar hidden. SendRequest registers this view's handler with the app and sends the
 * account query over the app's trade connection. When the reply arrives, the base class's
 * proc_MSG_UPDATE_DATA stores the returned MDBF and calls loadListData. loadListData turns each
 * record into a detail map (field id to text) and a display row built from the configured column
 * ids, and writes both at index mStartPos + pos.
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

/**
 * 基金账户查询
 */
public class Fund_Query_Account extends Fund_Query_Base {

	public static final String TAG = "Fund_Query_Account";

	public Fund_Query_Account(Context context) {
		super(context);
		// Set after super returns. onFinishInflate, which hands _func_id to initConfig, runs only
		// when inflation finishes, so the id is already in place by then.
		_func_id = 10067;
	}

	public Fund_Query_Account(Context context, AttributeSet attrs) {
		super(context, attrs);
		_func_id = 10067;
	}

	@Override
	protected void initCtrls() {
		super.initCtrls();

		mListAdapter = new TradeListAdapter(mMyApp, mParent, null, mListView, mListDatas, 30);
		mListView.setAdapter(mListAdapter);
		mListView.setDivider(null);
		mListAdapter.showLoading(true);

		int headNums = heads.length;
		// Integer division drops the remainder, e.g. a width of 722 over 5 heads gives 144 per
		// column. heads must have no more entries than headIDs.
		int col_width = mMyApp.mViewWidth / headNums;
		for (int i = 0; i < headNums; i++) {
			TextView tv = (TextView) findViewById(headIDs[i]);
			tv.setText(heads[i]);
			ViewGroup.LayoutParams lp = tv.getLayoutParams();
			lp.width = col_width;
			tv.setLayoutParams(lp);
		}
		m_search_layout.setVisibility(View.GONE);
	}

	@Override
	protected void initCtrlsListener() {
		super.initCtrlsListener();

	}

	@Override
	public void SendRequest(int dir) {
		// The flag suppresses exactly one request and is cleared at the same time, so the
		// following call goes through.
		if(mMyApp.mTradeNotRequestFlag)
		{
			mMyApp.mTradeNotRequestFlag = false;	
			return;
		}
		
		L.d(TAG, "SendRequest");
		// A nonzero dir (the query button passes 1) starts the list over. dir 0 comes from scroll
		// paging and keeps the existing rows and the mStartPos the scroll listener just set.
		if (dir != 0)
		{
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}
		mLoading = true;
		mListAdapter.showLoading(true);
		// The handler must be registered before sending, so the reply is routed back to this view.
		mMyApp.setTradeHandler(mHandler);
		Fund_Trade_Request.Request_QueryAccount(mMyApp.mTradeNet, mMyApp.m_AccountInfo);
	}

	@Override
	protected void loadListData() {
		mTotalNum = mMyApp.mItemCount;
		L.e(TAG, "mTotalNum = "+mTotalNum);
		// The empty-list state is shown only when the server reports zero items and nothing is
		// already displayed.
		if (mTotalNum == 0 && mListAdapter.isEmpty())
		{
			mListDetailDatas.clear();
			mListDatas.clear();
			mListAdapter.showNullList();
			mListAdapter.notifyDataSetChanged();
			return;
		}

		L.e(TAG, "loadListData total = "+mTotalNum+" : mStartPos = "+mStartPos+" : RecNum = "+mdbf.GetRecNum());
		int rec_num = mdbf.GetRecNum();
		for (int pos = 0; pos < rec_num; pos++) {
			// Stops at the reported total, e.g. mStartPos 50, total 55, 10 records: pos 0 to 4 are
			// stored, and pos 5 gives 56 > 55 and breaks.
			if (mStartPos + pos + 1 > mTotalNum)
				break;

			Map<Integer, String> tempDetailData = loadDetailInfo(pos);
			// Null means there is no MDBF or a negative position; the loop then exits without
			// notifying the adapter.
			if (tempDetailData == null)
				return;

			// Overwrites a row that already exists at that index (a re-fetch); otherwise appends.
			if (mStartPos + pos < mListDetailDatas.size())
				mListDetailDatas.set(mStartPos + pos, tempDetailData);
			else
				mListDetailDatas.add(tempDetailData);

			TradeListItemView.ListData tempListData = getListData(tempDetailData);
			if (mStartPos + pos < mListDatas.size())
				mListDatas.set(mStartPos + pos, tempListData);
			else
				mListDatas.add(tempListData);
		}

		mListAdapter.notifyDataSetChanged();
	}

	protected TradeListItemView.ListData getListData(Map<Integer, String> detailData) {
		TradeListItemView.ListData tempListData = new TradeListItemView.ListData();
		int col_width = mMyApp.mViewWidth / heads.length;
		for(int i = 0; i < mMyApp.trade_cfg_array_ColItems.size(); i++ )
		{
			Integer tempid = mMyApp.trade_cfg_array_ColItems.get(i);
			// Column id 8 is drawn in gray and every other column in black; each field gets the
			// same equal width as the headers.
			if (mMyApp.trade_cfg_array_ColItems.get(i) == 8)
				tempListData.addListField(detailData.get(tempid), col_width, Trade_Define_UI.COLOR_TXT_LISTITEM_GRAY);
			else
				tempListData.addListField(detailData.get(tempid), col_width, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
		}
		return tempListData;
	}

	protected Map<Integer, String> loadDetailInfo(int pos) {
		if (mdbf == null)
			return null;
		if (pos < 0)
			return null;

		mdbf.Goto(pos);
		Map<Integer, String> detailData = new HashMap<Integer, String>();
		for (int i = 0; i < names.length; i++) {
			String tempString = names[i].toString();
			String tempText = new String();
			// Field id 6 is read as an integer and converted to text; all other fields are read as
			// strings. Entries are keyed by field id, not by name.
			if (ids[i] == 6)
				tempText = String.valueOf(mdbf.GetFieldValueINT(ids[i]));
			else
				tempText = mdbf.GetFieldValueString(ids[i]);
			detailData.put(ids[i], tempText);
		}

		return detailData;
	}

}
