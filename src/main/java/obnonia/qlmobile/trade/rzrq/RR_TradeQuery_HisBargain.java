/*
 * Displays a paged table of records from mTradeNet's history-bargain query for the range
 * mDate_Start to mDate_End, under a header row of equal-width cells. It shows a query button, and
 * both date buttons are wired to the base class's date listeners. SendRequest refuses to run while
 * either date is empty, then asks for mRequestNum records from mStartPos. loadListData walks the
 * records in mdbf, calling loadDetailInfo, which leaves field 20 in mmlb, and then getListData,
 * which colors column 21 from it.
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

/**
 * 融资融券查询->历史成交
 * */
public class RR_TradeQuery_HisBargain extends RR_TradeQuery_Base {
	public static final String TAG = "SH_TradeQuery_HisBargain";
	
	public RR_TradeQuery_HisBargain(Context context, AttributeSet attrs) {
		super(context, attrs);
		_func_id = 10011;
	}
	public RR_TradeQuery_HisBargain(Context context) {
		super(context);
		_func_id = 10011;
	}
	
	/**
	 * 初始化控制
	 */
	@Override
	protected void initCtrls() {
		super.initCtrls();
		mListAdapter = new TradeListAdapter(mMyApp,mContext, mHandler, mListView, mListDatas, 30);  //在子类中设置
		mListView.setAdapter(mListAdapter);
		mListView.setDivider(null);
		// The loading indicator starts hidden, and SendRequest shows it.
		mListAdapter.showLoading(false);
		
		//设置表头
		int num = heads.length;
		// E.g. 720 px over 4 heads gives 180 px per header; heads must be non-empty.
		int width = mMyApp.mViewWidth / num;
		
		for(int i=0; i<num; i++)
		{
			TextView head = (TextView) findViewById(headIDs[i]);
			head.setText(heads[i]);
			
			ViewGroup.LayoutParams lp = head.getLayoutParams();
			lp.width = width;
			head.setLayoutParams(lp);
		}
		
		m_btn_Query.setVisibility(View.VISIBLE); //显示查询按钮
		m_btn_Query.setText("查询");
	}
	
	/*
	 * 初始化控件事件 
	 */
	@Override
	protected void initCtrlsListener()
	{
		super.initCtrlsListener();
		m_btn_Start.setOnClickListener(mBtnStartListener);
		m_btn_End.setOnClickListener(mBtnEndListener);
	}
		 
	/**
	 * 发送请求
	 */
	@Override
	public void SendRequest(int nFlag)
	{
		// One-shot suppression: a set flag is cleared and this call sends nothing.
		if(mMyApp.mTradeNotRequestFlag)
		{
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}
		
		// Both dates must be non-empty; otherwise an error is logged and mStartPos, mLoading and
		// the lists stay as they were.
		if(mDate_Start.length()==0 || mDate_End.length()==0)
		{
			L.e(TAG, "SendRequest: Date is null!");
			return;
		}
		
		L.d(TAG, "SendRequest");
		if(nFlag!=0){
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos=0;
		}
		mLoading = true;
		mListAdapter.showLoading(true);
		// mHandler is registered with mTradeNet before the request goes out.
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_QueryHistoryBargain(mStartPos, mRequestNum, mDate_Start, mDate_End);
	}
	
	/**
	 * 更新界面
	 * */
	@Override
	protected void loadListData()
	{
		mTotalNum = mMyApp.mItemCount;
		
		// The empty view is shown only when the reported total is 0 and the adapter holds no rows.
		if(mTotalNum==0 && mListAdapter.isEmpty())
		{
			mListDetailDatas.clear();
			mListDatas.clear();
			mListAdapter.showNullList();
			mListAdapter.notifyDataSetChanged();
			return;
		}
		
		for(int i=0; i<(int)mdbf.GetRecNum(); i++)
		{
			// E.g. with mTotalNum 42 and mStartPos 40, records 0 and 1 are kept, and record 2
			// gives 43 > 42 and returns before notifyDataSetChanged.
			if(mStartPos+i+1 > mTotalNum) //超过记录总数
				return;
			
			Map<Integer, String> detailData = loadDetailInfo(i);
			if(detailData == null)
				return;
			
			// Overwrites a row already at this absolute index; otherwise it appends, which matches
			// the index only when the size equals mStartPos+i.
			if(mStartPos+i < mListDetailDatas.size())
				mListDetailDatas.set(mStartPos+i, detailData);
			else
				mListDetailDatas.add(detailData);
			
			TradeListItemView.ListData listData = getListData(detailData);
			
			if(mStartPos+i < mListDatas.size())
				mListDatas.set(mStartPos+i, listData);
			else
				mListDatas.add(listData);
		}
		
		mListAdapter.notifyDataSetChanged();
	}
	
	/*
	 * 采集列表数据项要显示的字段
	 */
	@Override
	protected TradeListItemView.ListData getListData(Map<Integer, String> detailData)
	{
		TradeListItemView.ListData listData = new TradeListItemView.ListData();
		
		// Flags other than 1 or 2 keep black, and mmlb is the flag of the record just loaded.
		int color = Color.BLACK;
		
		//按照买卖标志选择颜色
		if(mmlb == 1)
			color = Trade_Define_UI.COLOR_TXT_LISTITEM_BUY;
		else if(mmlb == 2)
			color = Trade_Define_UI.COLOR_TXT_LISTITEM_SELL;
		
		int width = mMyApp.mScreenSize.widthPixels/heads.length;
		for(int i=0; i<mMyApp.trade_cfg_array_ColItems.size(); i++)
		{
			int ColNum = mMyApp.trade_cfg_array_ColItems.get(i);
			// Only column 21 follows the buy/sell color and column 8 is gray; the rest are black.
			if(mMyApp.trade_cfg_array_ColItems.get(i)==21)
				listData.addListField(detailData.get(ColNum), width, color);
			else if(mMyApp.trade_cfg_array_ColItems.get(i)==8)
				listData.addListField(detailData.get(ColNum), width, Trade_Define_UI.COLOR_TXT_LISTITEM_GRAY);
			else
				listData.addListField(detailData.get(ColNum), width, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
		}
		
		return listData;
	}
	
	/*
	 * 采集单条详细数据项，详细数据项由子类决定
	 * 每一条信息存储在一个Map对象里
	 */
	@Override
	protected Map<Integer, String> loadDetailInfo(int i)
	{
		Map<Integer, String> detailInfo = null;
		
		if(mdbf!=null && i>=0){
			
			mdbf.Goto(i);  //跳转到第i条记录
			
			detailInfo = new HashMap<Integer, String>();
			for(int j=0; j<names.length; j++)
			{
				String name = names[j].toString();
				String value = new String();
				
				int id = ids[j];
				
				// Ids 22 and 38 are read as integers and stored as decimal text.
				if(id==22 || id==38)
					value = String.valueOf(mdbf.GetFieldValueINT(id));
				else
					value = mdbf.GetFieldValueString(id);
				
				detailInfo.put(id, value);
			}
			
			//买卖标志
			mmlb = mdbf.GetFieldValueINT(20);
		}
		
		return detailInfo;
	}
}
