/*
 * Shows the account's fund balances as a list inside the holdings screen, with headers, row fields
 * and detail labels taken from the app configuration loaded for _func_id. SendRequest starts a
 * money query, and the reply reaches the hosting activity's handler, which calls
 * proc_MSG_UPDATE_DATA. loadListData then turns each result record into a detail map through
 * loadDetailInfo and a display row through getListData. Tapping a row hands its detail map and
 * labels to the app object and opens a detail dialog. initConfig must run before initCtrls or
 * loadDetailInfo, since both read the arrays it fills.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.content.Context;
import android.graphics.Color;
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
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.trade.data.HK_Trade_Request;
import obnonia.qlmobile.trade.ui.TradeDetailDialog;
import obnonia.qlmobile.trade.ui.TradeKeep_Base;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;

/*
 * 我的交易-->资金股份
 */
public class HK_TradeKeep_Fund extends TradeKeep_Base {
	public static final String TAG = "HK_TradeKeep_Stock";
	private CharSequence[] names;
	private CharSequence[] heads;
	private int[] ids;
	/**
	 * Passed to mMyApp.initConfig to pick which column set fills heads, names and ids.
	 */
	public int _func_id = 10007;
	// 对应title所放置的TextView控件的id
	protected static final int[] headIDs = { R.id.listheader_txt_1,
			R.id.listheader_txt_2, R.id.listheader_txt_3, R.id.listheader_txt_4,
			R.id.listheader_txt_5 };
	private HK_Trade_Request mTradeNet;

	protected TradeDetailDialog mDetailDialog;

	public HK_TradeKeep_Fund(Context context) {
		super(context);
		mTradeNet = (HK_Trade_Request) mMyApp.mTradeNet;
	}

	public HK_TradeKeep_Fund(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTradeNet = (HK_Trade_Request) mMyApp.mTradeNet;
	}

	@Override
	protected void onFinishInflate() {
		// Runs before the base class's inflate handling so the configured arrays exist when the
		// controls are built.
		initConfig();
		super.onFinishInflate();
		L.d(TAG, "onFinishInflate");

	}


	public void initConfig() {
		mMyApp.initConfig(_func_id);
		heads = mMyApp.trade_cfg_heads;
		names = mMyApp.trade_cfg_names;
		ids = mMyApp.trade_cfg_ids;

	}

	@Override
	protected void initCtrls() {
		
		int nColNum = heads.length;
		// Each header gets an equal share of the screen width, for example 1000 px over 4 heads
		// gives 250 px; zero heads would divide by zero.
		int nColWidth = (mMyApp.mScreenSize.widthPixels/nColNum);
		for (int col = 0; col < nColNum; col++) {
			TextView textView = (TextView) findViewById(headIDs[col]);
			textView.setText(heads[col]);
			ViewGroup.LayoutParams itemParam = (ViewGroup.LayoutParams) textView
					.getLayoutParams();
			itemParam.width = nColWidth;
			textView.setLayoutParams(itemParam);
		}
		// The list, its data lists and the adapter are built only once; later calls just reset the
		// headers.
		if (mListView == null) {
			mListView = (ListView) findViewById(R.id.listview);
			mListDatas = new ArrayList<TradeListItemView.ListData>();
			mListDetailDatas = new ArrayList<Map<Integer, String>>();
			mListExtendDatas = new ArrayList<>();
			mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler, mListView,
					mListDatas, 30);
			mListView.setAdapter(mListAdapter);
			mListView.setDivider(null); // 去掉ListView的分割线
		}
	}

	@Override
	protected void initCtrlsListener() {
		super.initCtrlsListener();

		mListItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mListDatas and mListDetailDatas are filled in step, so a position valid in one
				// also indexes the other.
				if (position < mListDatas.size()) {
					mMyApp.mDetailDatas = mListDetailDatas.get(position);
					mMyApp.mDetailTag = names;
					mDetailDialog = new TradeDetailDialog(
							mMyApp.mHK_TradeKeepActivity.getParent(), mMyApp);
					mDetailDialog.show();
				}

			}
		};
		mListView.setOnItemClickListener(mListItemClickListener);
	}

	/*
	 * 将getFieldValue获取的值以id标识再次存入map中/不适合部分信息?
	 */
	protected void loadListData() {
		mTotalNum = mMyApp.mItemCount;

		L.d(TAG, "mTotalNum = " + mTotalNum);
		// With no items and an empty adapter, the lists are cleared and the empty-list placeholder
		// is shown.
		if (mTotalNum == 0 && mListAdapter.isEmpty()) {
			mListDetailDatas.clear();
			mListExtendDatas.clear();
			mListDatas.clear();
			mListAdapter.showNullList();
			mListAdapter.notifyDataSetChanged();
			return;
		}
		L.d(TAG, "loadListData total = " + mTotalNum + " : mStartPos = "
				+ mStartPos + " : RecNum = " + mdbf.GetRecNum());

		int nColWidth = (mMyApp.mScreenSize.widthPixels / 5);
		for (int i = 0; i < mdbf.GetRecNum(); i++) {
			// Stops at the reported total: with mTotalNum 3, mStartPos 0 and five records, i = 3
			// gives 4 > 3 and the loop ends.
			if (mStartPos + i + 1 > mTotalNum) {
				return;
			}
			if (i >= mMyApp.m_AccountInfo.moneyInfo.size()) {
				L.e(TAG, "loadListData i>=mMyApp.m_AccountInfo.stockInfo.size()");
				return; // 细节定义:如果收到的信息大于已请求的信息,则不显示
			}
			Map<Integer, String> data = loadDetailInfo(i);
			if (data == null) {
				L.e(TAG, "loadDetailInfo = null");
				return; // 一条数据id取不到就直接退出
			}
			// Rows at existing positions are overwritten and new positions appended, so the detail
			// and display lists keep matching indexes.
			if (mStartPos + i < mListDetailDatas.size()) {// 会有此种情况？？??
				mListDetailDatas.set(mStartPos + i, data); // 对于要求排序的，这里简单操作会导致，详情数据和显示数据不符合，排序的话应该先将列表数据清空
			} else {
				mListDetailDatas.add(data);
			}
			AccountInfo.MoneyInfo moneyInfo = mMyApp.m_AccountInfo.moneyInfo
					.get(i);
			// 注意可显示数据的顺序，此列表就是初始可显示的几组数据
			TradeListItemView.ListData lData = getListData(data, moneyInfo);
			if (mStartPos + i < mListDatas.size()) {// 会有此种情况？？??
				mListDatas.set(mStartPos + i, lData);
			} else {
				mListDatas.add(lData);
			}
		}
		mListAdapter.notifyDataSetChanged();
	
	}

	/*
	 * 注意顺序 ！！！
	 */
	protected TradeListItemView.ListData getListData(Map<Integer, String> data, AccountInfo.MoneyInfo moneyInfo) {
		TradeListItemView.ListData listData = new TradeListItemView.ListData();
		int nColNum = heads.length;
		int nColWidth = (mMyApp.mScreenSize.widthPixels / nColNum);
		// Fields follow the order in trade_cfg_array_ColItems; each entry is a field id looked up
		// in the detail map, which returns null for an id that loadDetailInfo did not read.
		for(int i=0; i<mMyApp.trade_cfg_array_ColItems.size(); i++){
			int nIndex = mMyApp.trade_cfg_array_ColItems.get(i);
			listData.addListField(data.get(nIndex), nColWidth, Color.BLACK);
		}
		return listData;
	}
	
	private Map<Integer, String> loadDetailInfo(int position) {
		if (mdbf == null ||position < 0) {
			return null;
		}
		// Moves the record cursor, then stores each configured field as a string keyed by its id;
		// names and ids share the index, so ids needs at least as many entries as names.
		mdbf.Goto(position);
		Map<Integer, String> data = new HashMap<Integer, String>();
		for (int i = 0; i < names.length; i++) {
			String key = names[i].toString();
			String str = new String();
			str = mdbf.GetFieldValueString(ids[i]);
			data.put(ids[i], str);
		}
		return data;
	}

	@Override
	public void SendRequest(int nPos) {
		if (!mMyApp.mTradeLoginFlag) {
			return;
		} else if(mMyApp.mTradeNotRequestFlag){
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}
		
		// A non-zero nPos reloads from the first row, while 0 keeps the rows already loaded.
		if (nPos != 0) {
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}

		mLoading = true;
		mListAdapter.showLoading(true);
		// The activity's mHandler routes replies with code 200 and arg1 2 back to
		// proc_MSG_UPDATE_DATA.
		mTradeNet.Request_QueryMoney();
	}

	public void proc_EVENT_ScreenChange() {
		
		// Each row is resized to a fifth of the current screen width.
		int nColWidth = (mMyApp.mScreenSize.widthPixels / 5);
		for (int i = 0; i < mListDatas.size(); i++) {
			TradeListItemView.ListData lData = mListDatas.get(i);
			lData.setFieldWidth(nColWidth);
			mListDatas.set(i, lData);
		}
		mListAdapter.notifyDataSetChanged();
	}

	public void proc_MSG_UPDATE_DATA(Message msg) {

		if (msg.arg1 == 2) {
			refreshUI(false);
			// The result set is kept in mdbf, which loadDetailInfo reads record by record.
			mdbf = (MDBF) msg.obj;

			loadListData();
		}
	}

	public void cancelDetailDialog() {
		if (mDetailDialog != null) {
			mDetailDialog.cancel();
			// Set to null after cancelling, so a second call does nothing.
			mDetailDialog = null;
		}
	}
}
