/*
 * Shows a paged list of records between two dates, sent to the trade net as function 10026.
 * initCtrls builds the adapter over mListDatas and sizes the column heads, and must run before
 * SendRequest. SendRequest sends Request15 for mRequestNum records from mStartPos. loadListData
 * then walks the page in mdbf: each record becomes a field-id map in mListDetailDatas and a
 * display row in mListDatas, both at the same index.
 */
package obnonia.qlmobile.trade.ui.sh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;

/**
 * 上海版本 : 按日期区间查询
 * 
 */

public class SH_TradeQuery_CXZQ extends SH_TradeQuery_Base
{
	public final static String TAG = "SH_TradeQuery_HisBargain";
	
	public SH_TradeQuery_CXZQ(Context context)
	{
		super(context);
		
		_func_id = 10026;
	}
	
	public SH_TradeQuery_CXZQ(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		_func_id = 10026;
	}
	
	@Override
	protected void initCtrls() 
	{
		super.initCtrls();

    	// listview 适配器
    	mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler, mListView, mListDatas, 30);
    	mListView.setAdapter(mListAdapter);
    	mListView.setDivider(null);
    	
    	mListAdapter.showLoading(false);	//首次不显示loading
    	
    	//col head
    	int col_Num = heads.length;
    	// Each head gets mViewWidth divided by the head count, truncated. headIDs pairs with heads
    	// by index.
    	int width = mMyApp.mViewWidth / col_Num;
    	TextView text;
    	for (int i = 0; i<col_Num; i++)
    	{
    		text = (TextView) findViewById(headIDs[i]);
    		text.setText(heads[i]);
    		ViewGroup.LayoutParams lp = text.getLayoutParams();
            lp.width = width;
            text.setLayoutParams(lp);
    	}
	}
	
	/**
	 *	控件响应事件处理
	 */
	@Override
	protected void initCtrlsListener()
	{
		super.initCtrlsListener();		

		m_btn_Start.setOnClickListener(mBtnStartListener);
		m_btn_End.setOnClickListener(mBtnEndListener);
	}
	
	@Override
	public void SendRequest(int reset/*是否清空*/)
	{
		// The flag cancels a single request. It is reset here, so only this call is skipped.
		if (mMyApp.mTradeNotRequestFlag)
		{
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}
		
		if ( (mDate_Start.length() == 0) || (mDate_End.length() == 0) )
		{
			L.e(TAG, "SendRequest: Date is null!");
			return;
		}
		
		L.d(TAG, "SendRequest");
		
		// Reset clears both buffers and rewinds to record 0. Without reset, the new page is
		// written over or after the rows already held.
		if (reset != 0)
		{
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}
		
		mLoading = true;
		mListAdapter.showLoading(true);
		// The trade net is shared through mMyApp, so its handler is pointed at this view before
		// every request.
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request15(mStartPos, mRequestNum, mDate_Start, mDate_End, "", (byte)0);
	}
	
	
	@Override
    protected void loadListData()
    {
    	// 列表
		mTotalNum = mMyApp.mItemCount;
		
		// With no records reported and an empty list, the rows are cleared and the null-list
		// notice is shown instead.
		if (mTotalNum == 0 && mListAdapter.isEmpty())
		{
			mListDetailDatas.clear();
			mListDatas.clear();
			mListAdapter.showNullList();
			mListAdapter.notifyDataSetChanged();
			return;
		}
		
		int itemCount = mdbf.GetRecNum();
		for (int i=0; i<itemCount; i++)
		{
			// 超出总记录数则停止
			if ((mStartPos + i + 1) > mTotalNum)
				return;
			
			// 解析head
			Map<Integer, String> head = loadDetailInfo(i);
			// This return, like the bound check above, skips notifyDataSetChanged for the rows
			// already stored in this pass.
			if (head == null)
				return;
			
			// 存储重要的数据
			if (mStartPos + i < mListDetailDatas.size())
				mListDetailDatas.set(mStartPos + i , head);
			else 
				mListDetailDatas.add(head);

			// 解析表头列表数据
			TradeListItemView.ListData field = getListData(head);
			if (mStartPos + i < mListDatas.size())
				mListDatas.set(mStartPos + i, field);
			else 
				mListDatas.add(field);
		}
		
		//List刷新
		mListAdapter.notifyDataSetChanged();
    }

	protected TradeListItemView.ListData getListData(Map<Integer, String> map)
	{
		TradeListItemView.ListData data = new TradeListItemView.ListData();
		// list logo color
		int buysellColor = 0xFF000000; 
		// Rows take their width from the screen width, while the heads use mViewWidth. Every field
		// in a row gets the same width.
		int widthPer = mMyApp.mScreenSize.widthPixels / heads.length;
			
		//table列表数据
		Integer nId = 0;
		// Columns follow the configured id order. An id that is absent from the map gives a null
		// field text.
		for (int i=0; i<mMyApp.trade_cfg_array_ColItems.size(); i++)
		{
			nId = mMyApp.trade_cfg_array_ColItems.get(i);
			if (mMyApp.trade_cfg_array_ColItems.get(i) == 21)
			{
				data.addListField(map.get(nId), widthPer, buysellColor);
			}
			else if (mMyApp.trade_cfg_array_ColItems.get(i) == 8)	// 该列显示为灰色
			{
				data.addListField(map.get(nId), widthPer, Trade_Define_UI.COLOR_TXT_LISTITEM_GRAY);
			}
			else// 其它信息正常显示
			{
				data.addListField(map.get(nId), widthPer, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
			}
		}
		
		return data;
	}
	
	protected Map<Integer, String> loadDetailInfo(int index)
	{
		if ((mdbf == null) || (index < 0))
			return null;
		
		// Moves mdbf's cursor to the record, so the reads below return that record's fields.
		mdbf.Goto(index);
		
		Map<Integer, String> map = new HashMap<Integer, String>();
		// 与服务器表头保持一致
		for (int i=0; i<names.length; i++)
		{
			names[i].toString();	// 结果未使用
			String value = new String();

			if ((ids[i] == 22) || (ids[i] == 38))
				value = String.valueOf(mdbf.GetFieldValueINT(ids[i]));
			else
				value = mdbf.GetFieldValueString(ids[i]);

			// ids is indexed up to names.length, so it needs at least that many entries. A
			// repeated id keeps its last value.
			map.put(ids[i], value);
		}
		
		//获取买卖类别标识
		mmlb = mdbf.GetFieldValueINT(20);
		
		return map;
	}
}
