/*
 * Query page for the list requested through Request_QueryBargain, with function id 10009.
 * SendRequest asks for mRequestNum records from mStartPos. When the reply arrives, loadListData
 * reads each record from mdbf into a field-id map with loadDetailInfo and builds a coloured row
 * with getListData. It stores both at the record's absolute position and then requests quotes for
 * the listed stock codes.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;

public class HK_TradeQuery_Bargain extends HK_TradeQuery_Base {
	public final static String TAG = "HK_TradeQuery_Bargain";
	
	public HK_TradeQuery_Bargain(Context context) {
		super(context);
		// Set in both constructors, since inflation from XML uses the two-argument form.
		_func_id = 10009;
	}
	public HK_TradeQuery_Bargain(Context context, AttributeSet attrs) {
		super(context, attrs);
		_func_id = 10009;
	}
	@Override
	protected void initCtrls() {
		super.initCtrls();
		mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler,
				mListView, mListDatas, 30);
		mListView.setAdapter(mListAdapter);
		mListView.setDivider(null);
		mListAdapter.showLoading(true);

		// Header cells share the width evenly; for example a view width of 720 and 6 heads gives
		// 120 each. heads and headIDs must have equal length.
		int num = heads.length;
		int width = mMyApp.mViewWidth / num;
		for (int i = 0; i < num; i++) {
			TextView text = (TextView) findViewById(headIDs[i]);
			text.setText(heads[i]);
			ViewGroup.LayoutParams vparam = text.getLayoutParams();
			vparam.width = width;
			text.setLayoutParams(vparam);
		}
		
		//查询栏隐藏
		m_search_layout.setVisibility(View.GONE);
	}

	@Override
	protected void initCtrlsListener() {
		super.initCtrlsListener();
	}

	@Override
	public void SendRequest(int what){
		// One-shot skip: when the application flag is set, this call only clears it and sends
		// nothing.
		if (mMyApp.mTradeNotRequestFlag)
		{
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}

		L.d("HK_TradeQuery_Bargain", "SendRequest");

		// A nonzero argument restarts paging from 0 with empty lists; 0 keeps the loaded rows and
		// continues from mStartPos.
		if(what != 0)
		{
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}
		mLoading = true;
		mListAdapter.showLoading(true);
		
		// Handler is registered before the request so the reply is delivered to this page.
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_QueryBargain(mStartPos, mRequestNum);
		
		L.d("HK_TradeQuery_Bargain", "mStartPos = " + mStartPos + ", " + "mRequestNum = " + mRequestNum);
	}

	@Override
	protected void loadListData() {
		mTotalNum = mMyApp.mItemCount;
		// Shows the empty state only when the server count is 0 and nothing is loaded yet.
		if (mTotalNum == 0 && mListAdapter.isEmpty()) {
			mListDetailDatas.clear();
			mListDatas.clear();
			mListAdapter.showNullList();
			mListAdapter.notifyDataSetChanged();
			return;
		}

		// Example: mStartPos 20, mTotalNum 25 and 10 records gives rows 20 to 24; at i = 5, 26 >
		// 25, so it returns after notifying and sends no quote request.
		int num = mdbf.GetRecNum();
		PublicData.STOCKINFO[] stocklist = new PublicData.STOCKINFO[num];
		for (int i = 0; i < num; ++i) {
			/** 如果当前加载项超过总条数 */
			if ((mStartPos + i + 1) > mTotalNum) {
				mListAdapter.notifyDataSetChanged();
				return;
			}

			/** 加载具体信息到detailData Map中 */
			Map<Integer, String> detailData = loadDetailInfo(i);

			if (detailData == null)
				return;

			// Rows are written at absolute index mStartPos + i, replacing on reload and appending
			// otherwise, so pages must arrive in order.
			if ((mStartPos + i) < mListDetailDatas.size())
				mListDetailDatas.set((mStartPos + i), detailData);
			else
				mListDetailDatas.add(detailData);

			/** 加载相应信息到ListData中 */
			TradeListItemView.ListData data = getListData(detailData);

			if ((mStartPos + i) < mListDatas.size())
				mListDatas.set((mStartPos + i), data);
			else
				mListDatas.add(data);

			stocklist[i] = new PublicData.STOCKINFO();
			stocklist[i].market = 3;
			// Quote request entries take market 3 and the code in field 8.
			stocklist[i].code = detailData.get(8);
		}
		mListAdapter.notifyDataSetChanged();

		// Quote replies go to mHqHandler, so it must be set before the request.
		mMyApp.setMainHandler(mHqHandler);
		globalNetProcess.RequestStockData(mMyApp.mNetClass, stocklist, num);
	}

	@Override
	protected TradeListItemView.ListData getListData(Map<Integer, String> detailData) {
		TradeListItemView.ListData data = new TradeListItemView.ListData();

		/** 设置里面的字体颜色 */
		int color = Color.BLACK;
		// mmlb comes from field 20 of the record read last: 1 picks the buy colour, 2 the sell
		// colour, anything else black. Only column 21 uses it.
		if (mmlb == 1) {
			color = Trade_Define_UI.COLOR_TXT_LISTITEM_BUY;
		} else if (mmlb == 2) {
			color = Trade_Define_UI.COLOR_TXT_LISTITEM_SELL;
		}

		/** 设置宽度 */
		int num = heads.length;
		int width = mMyApp.mScreenSize.widthPixels / num;
		// Columns follow the configured id order; the cell width uses the screen pixel width, not
		// mViewWidth as in initCtrls.
		for (int i = 0; i < mMyApp.trade_cfg_array_ColItems.size(); i++) {
			Integer itemIID = mMyApp.trade_cfg_array_ColItems.get(i);
			if (mMyApp.trade_cfg_array_ColItems.get(i) == 21) {
				data.addListField(detailData.get(itemIID), width, color);
			}
			
			/** 股票代码列改为灰色 */
			else if (mMyApp.trade_cfg_array_ColItems.get(i) == 8) {
				data.addListField(detailData.get(itemIID), width, Trade_Define_UI.COLOR_TXT_LISTITEM_GRAY);
			} 
			else {
				data.addListField(detailData.get(itemIID), width, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
			}
		}

		return data;
	}

	@Override
	protected Map<Integer, String> loadDetailInfo(int pos) {
		// Returns null without a record set or for a negative position, which makes loadListData
		// stop.
		if ((mdbf == null) || (pos < 0))
			return null;

		mdbf.Goto(pos);

		Map<Integer, String> info = new HashMap<Integer, String>();

		for (int i = 0; i < names.length; ++i) {
			String key = ""+names[i];
			key.toString();

			String value = new String();
			/** 该字段按整数读取 */
			if (ids[i] == 22) {
				value = String.valueOf(mdbf.GetFieldValueINT(ids[i]));
			} 
			else {
				value = mdbf.GetFieldValueString(ids[i]);
			}
			info.put(ids[i], value);
		}

		// Read after the fields and kept in mmlb for the following getListData call, so each
		// record must be loaded before its row is built.
		mmlb = mdbf.GetFieldValueINT(20);

		return info;
	}
}
