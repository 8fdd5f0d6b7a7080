/*
 * Shows stock holdings as a paged list whose columns come from app configuration selected by
 * function id 10006. SendRequest issues a hold-stock query through the shared trade network; the
 * reply arrives in proc_MSG_UPDATE_DATA, which keeps the MDBF result and fills three parallel
 * lists (display rows, detail maps, extend maps) indexed by mStartPos + i. After each load it
 * hands the network handler back to the keep activity and starts the fund view's request. Tapping
 * a row loads that row's maps into the sell layout and switches to it; the adapter button opens a
 * detail activity.
 */
package obnonia.qlmobile.trade.rzrq;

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
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.trade.data.SH_Trade_Request;
import obnonia.qlmobile.trade.ui.TradeDetailActivity;
import obnonia.qlmobile.trade.ui.TradeKeep_Base;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;

public class RR_TradeKeep_Stock extends TradeKeep_Base
{
	public static final String TAG = "RR_TradeKeep_Stock";
	
	/**
	 * Passed to mMyApp.initConfig, which selects the configuration that initConfig then copies
	 * heads, names and ids from.
	 */
	public int _func_id = 10006;
	
	private SH_Trade_Request	mTradeNet;		// 交易网络（请求和响应）类


	// 列表头信息
	protected final static int headIDs[] ={
		R.id.listheader_txt_1,
		R.id.listheader_txt_2,
		R.id.listheader_txt_3,
		R.id.listheader_txt_4,
		R.id.listheader_txt_5};
	/**
	 * Header texts; its length sets column width and must not exceed the five entries of headIDs
	 * in initCtrls.
	 */
	private CharSequence heads[];		// 头名称
	/**
	 * Used in step with ids in loadDetailInfo, so both arrays must have the same length.
	 */
	private CharSequence names[];		// 列表数据字段名称
	private int ids[];					// 列表数据字段id
	
	// 扩展信息
	private final static CharSequence ext_names[] ={
		"股东账号",
		"市场代码"
		};
	/**
	 * Paired by index with ext_names; neither 5 nor 7 is 20 or 60, so loadExtendInfo reads both as
	 * strings.
	 */
	private final static int ext_ids[] ={		// 扩展信息字段ID
		5,
		7};


	public RR_TradeKeep_Stock(Context context)
	{
		super(context);
		// The cast fails with ClassCastException unless the app's network object is an
		// SH_Trade_Request.
		mTradeNet = (SH_Trade_Request)mMyApp.mTradeNet;		// 交易网络（请求和响应）类
	}

	public RR_TradeKeep_Stock(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mTradeNet = (SH_Trade_Request)mMyApp.mTradeNet;		// 交易网络（请求和响应）类
	}

	@Override
	protected void onFinishInflate()
	{
		// Fills heads, names and ids; initCtrls, getListData and loadDetailInfo dereference them.
		initConfig();
		super.onFinishInflate();
		L.d(TAG, "onFinishInflate");
	}

	public void initConfig()
	{
		mMyApp.initConfig(_func_id);
		
		heads = mMyApp.trade_cfg_heads;
		names = mMyApp.trade_cfg_names;		// 列表数据字段名称
		ids = mMyApp.trade_cfg_ids;			// 列表数据字段id
	}
	
	@Override
	protected void initCtrls()
	{
		int num = heads.length;
		// Splits the width less 30 px among the headers, e.g. 1080 px and 5 heads gives (1080 -
		// 30) / 5 = 210 px each.
		int w = (mMyApp.mScreenSize.widthPixels - 30) / num;
		ViewGroup.LayoutParams p;
		TextView txt;
		for (int i = 0; i < num; i++) {
			txt = (TextView) findViewById(headIDs[i]);
			txt.setText(heads[i]);
			p = txt.getLayoutParams();
			p.width = w;
			txt.setLayoutParams(p);
		}
		// Builds the lists and adapter only once, so a repeated initCtrls keeps existing rows.
		if (mListView == null) {
			mListView = (ListView) findViewById(R.id.listview);
			mListDatas = new ArrayList<TradeListItemView.ListData>();
			mListDetailDatas = new ArrayList<Map<Integer, String>>();
			mListExtendDatas = new ArrayList<Map<Integer, String>>();
			mListAdapter = new TradeListAdapter(mMyApp, mContext,
					mHandler, mListView, mListDatas, 30);
			mListView.setAdapter(mListAdapter);
			mListView.setDivider(null);
		}
	}

	@Override
	protected void initCtrlsListener()
	{
		super.initCtrlsListener();
		mListItemClickListener = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3)
			{
				// Positions at or past the data size are ignored, so only loaded rows open the
				// sell view.
				if (position < mListDatas.size() )
				{
					L.d(TAG, "--->Sell");
					
					mMyApp.mRR_TradeKeepActivity.m_Layout_Stock_Sell.m_BuySell_FromWhere_flag = 11;
					mMyApp.mRR_TradeKeepActivity.m_Layout_Stock_Sell.mIsSellFromStock = true;
					mMyApp.mRR_TradeKeepActivity.m_Layout_Stock_Sell.mListExtendData = (Map) mListExtendDatas.get(position);
					mMyApp.mRR_TradeKeepActivity.m_Layout_Stock_Sell.mListDetailData = mListDetailDatas.get(position);
					mMyApp.mRR_TradeKeepActivity.m_Layout_Stock_Sell.initFromKeepStock();
					mMyApp.mRR_TradeKeepActivity.ChangeViewAnimation(
							13, mMyApp.mRR_TradeKeepActivity.m_view_Stock_Sell);
				}
			}
		};
		mListView.setOnItemClickListener(mListItemClickListener);
	}
	
	// 刷新列表数据
	protected void loadListData()
	{
		mTotalNum = mMyApp.mItemCount;
		L.d(TAG, "mTotalNum = " + mTotalNum);
		// Lists are cleared only when the reported total is zero and the adapter holds nothing.
		if (mTotalNum == 0 && mListAdapter.isEmpty() )
		{
			mListDetailDatas.clear();
			mListExtendDatas.clear();
			mListDatas.clear();
		}
		L.d(TAG, "loadListData total = " + mTotalNum + " : mStartPos = " + mStartPos + " : RecNum = " + mdbf.GetRecNum() );
		TradeListItemView.ListData data;
		
		int num = mdbf.GetRecNum();
		Map<Integer, String> map, ext_map;
		AccountInfo.StockInfo mi;
				
		for (int i = 0; i < num; i++) {
			// Stops when the row number passes the total, e.g. mStartPos 20, total 25, i 5 gives
			// 26 > 25; this and the other early returns skip notifyDataSetChanged below.
			if ( (mStartPos + i + 1) > mTotalNum)
				return;
			// stockInfo is indexed by the page-relative i, while the three lists use mStartPos +
			// i.
			if (i >= mMyApp.m_AccountInfo.stockInfo.size()) {
				L.e(TAG, "loadListData i>=mMyApp.m_AccountInfo.stockInfo.size()");
				return;
			}
			// 加载详细信息
			map = loadDetailInfo(i);
			if (map == null) {
				L.e(TAG, "loadDetailInfo = null");
				return;
			}
			// Replaces an existing slot or appends; appending lands at mStartPos + i only when the
			// list size equals that index.
			if (mStartPos + i < mListDetailDatas.size() )
				mListDetailDatas.set(mStartPos + i, map);
			else 
				mListDetailDatas.add(map);
			
			// 加载扩展信息
			ext_map = loadExtendInfo(i);
			if (ext_map == null) {
				L.e(TAG, "loadExtendInfo = null");
				return;
			}
			if (mStartPos + i < mListExtendDatas.size() )
				mListExtendDatas.set(mStartPos + i, ext_map);
			else 
				mListExtendDatas.add(ext_map);
				
			mi = mMyApp.m_AccountInfo.stockInfo.get(i);
			data = getListData(map, mi);
			if (mStartPos + i < mListDatas.size() )
				mListDatas.set(mStartPos + i, data);
			else 
				mListDatas.add(data);
		}
		mListAdapter.notifyDataSetChanged();
	}
	
	// 获取列表项
	@Override
	protected TradeListItemView.ListData getListData(Map<Integer, String> dataInfo, AccountInfo.StockInfo si)
	{
		TradeListItemView.ListData data = new TradeListItemView.ListData();
		
		// 文本颜色
		float currentPrice = STD.StringToValue(si.zxj);
		float costPrice = STD.StringToValue(si.cbj);
		int fontColor = Color.BLACK;
		if (currentPrice < costPrice)
			fontColor = Trade_Define_UI.COLOR_TXT_LISTITEM_SELL;
		else if (currentPrice > costPrice)
			fontColor = Trade_Define_UI.COLOR_TXT_LISTITEM_BUY;
		
		// Uses the full width with no 30 px margin, e.g. 1080 / 5 = 216 px per field.
		int w = mMyApp.mScreenSize.widthPixels / heads.length;
		int key;
		// Column order comes from trade_cfg_array_ColItems; a key absent from dataInfo adds a null
		// field.
		for(int i = 0; i < mMyApp.trade_cfg_array_ColItems.size(); i++) {
			key = mMyApp.trade_cfg_array_ColItems.get(i);		// 列的顺序
			data.addListField(dataInfo.get(key), w, fontColor);
		}
		return data;
	}
	
	// 刷新列表详细信息
	private Map<Integer, String> loadDetailInfo(int num)
	{
		if (mdbf == null || num < 0) {
			return null;
		}
		// Moves the record cursor to row num; loadExtendInfo repositions to the same row before
		// reading.
		mdbf.Goto(num);
		Map<Integer, String> map;
		map = new HashMap<Integer, String>();
		String key, str_data;
		for (int j = 0; j < names.length; j++) {
			key = names[j].toString();
			str_data = new String();
			// Fields 21 and 22 are read as integers, falling back to the string value on
			// NumberFormatException.
			if (ids[j] == 21 || ids[j] == 22) {	// 按整数取值，失败时取字符串
				try {
					str_data = String.valueOf(mdbf.GetFieldValueINT(ids[j]));
				} catch (NumberFormatException e) {
					e.printStackTrace();
					str_data = mdbf.GetFieldValueString(ids[j]);
				}
			} else {
				str_data = mdbf.GetFieldValueString(ids[j]);
			}
			// Entries are keyed by field id, which getListData and the detail view look up.
			map.put(ids[j], str_data);
		}
		return map;
	}

	// 刷新列表扩展信息
	protected Map<Integer, String> loadExtendInfo(int num)
	{
		if (mdbf == null || num < 0) {
			return null;
		}
		mdbf.Goto(num);
		Map<Integer, String> map;
		map = new HashMap<Integer, String>();
		String key, str_data;
		for (int j = 0; j < ext_names.length; j++) {
			key = ext_names[j].toString();
			str_data = new String();
			if (ext_ids[j] == 20 || ext_ids[j] == 60) {		// 按整数取值
				str_data = String.valueOf(mdbf.GetFieldValueINT(ext_ids[j]));
			} else {
				str_data = mdbf.GetFieldValueString(ext_ids[j]);
			}
			map.put(ext_ids[j], str_data);
		}
		return map;
	}

	@Override
	public void SendRequest(int startpos)
	{
		if (!mMyApp.mTradeLoginFlag)
			return;
		// One-shot skip flag: it suppresses a single request and is cleared.
		if (mMyApp.mTradeNotRequestFlag) {
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}
		L.d(TAG, "SendRequest--->i = " + startpos);
		mLoading = true;
		mListAdapter.showLoading(true);
		// A nonzero startpos restarts from the first page; mListExtendDatas is not cleared here,
		// and loadListData overwrites its slots by index.
		if (startpos != 0) {
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}
		// Routes the reply to this view's handler so proc_MSG_UPDATE_DATA receives it.
		mTradeNet.setMainHandler(mHandler);
		mTradeNet.Request_QueryHoldStock(mStartPos, mRequestNum);
	}

	// 屏幕大小或分辨率改变
	protected void proc_EVENT_ScreenChange()
	{
		int w = mMyApp.mScreenSize.widthPixels / 5;
		TradeListItemView.ListData data;
		// Re-setting each row to itself and notifying makes the adapter redraw all rows for the
		// new screen size.
		for (int i = 0; i < mListDatas.size(); i++) {
			data = mListDatas.get(i);
			mListDatas.set(i, data);
		}
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void proc_MSG_ADAPTER_BUTTON_CLICK(Message msg)
	{
		L.w(TAG, "pos: " + msg.arg1);
		// msg.arg1 is the row index into the detail list; names supplies the labels shown with it.
		mMyApp.mDetailDatas = mListDetailDatas.get(msg.arg1);
		mMyApp.mDetailTag = names;
		stockIntent = new Intent(mMyApp.mRR_TradeKeepActivity, TradeDetailActivity.class);
		Bundle bunlde = new Bundle();
		bunlde.putString("Title", "股票详细");
		stockIntent.putExtras(bunlde);
		mMyApp.mRR_TradeKeepActivity.startActivity(stockIntent);
	}

	@Override
	protected void proc_MSG_UPDATE_DATA(Message msg)
	{
		// Only arg1 10 is handled here; other update messages are ignored.
		if (msg.arg1 == 10) {
			if (mLoading) {
				mLoading = false;
			}
			if (mListAdapter != null)
				mListAdapter.showLoading(false);
			mdbf = (MDBF) msg.obj;
			loadListData();		// 刷新列表数据
			L.i(TAG, "fund SendRequest");
			// Gives the network handler back to the activity, then chains the fund view's request
			// so it follows each holdings load.
			mTradeNet.setMainHandler(mMyApp.mRR_TradeKeepActivity.mHandler);
			mMyApp.mRR_TradeKeepActivity.m_view_Fund.SendRequest(1);
		}
	}
}
