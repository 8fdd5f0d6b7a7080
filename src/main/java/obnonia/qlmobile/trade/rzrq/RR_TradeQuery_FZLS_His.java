/*
 * Shows a paged list of records fetched with Request_RZRQ_Query_HisFuZhai over the range
 * mDate_Start to mDate_End. The query button is relabeled, and both date buttons are shown and
 * wired to the base class's date listeners. List building and row layout are left to the base
 * class; this class supplies the request and a per-record map from each field id in ids to its
 * text. Clicking a row stores that row's detail map and names in shared app fields and opens
 * TradeDetailActivity.
 */
package obnonia.qlmobile.trade.rzrq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.TradeDetailActivity;
import obnonia.qlmobile.trade.ui.TradeListItemView;

/**
 * 融资融券查询->负债流水（历史）
 * */
public class RR_TradeQuery_FZLS_His extends RR_TradeQuery_Base {
	public static final String TAG = "RR_TradeQuery_FZLS_His";
	
	/**
	 * Kept so the click handler can build the intent and start the detail activity.
	 */
	private Context context;
	
	public RR_TradeQuery_FZLS_His(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		_func_id = 10128;
		mMSGID = 128;
	}
	public RR_TradeQuery_FZLS_His(Context context) {
		super(context);
		this.context = context;
		_func_id = 10128;
		mMSGID = 128;
	}
	
	/**
	 * 初始化控制
	 */
	@Override
	protected void initCtrls() {
		super.initCtrls();
		m_btn_Query.setText("刷新");
		m_btn_Query.setVisibility(View.VISIBLE); //显示查询按钮
		m_btn_Start.setVisibility(View.VISIBLE); //显示开始日期
		m_btn_End.setVisibility(View.VISIBLE);	//显示结束日期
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
		// When the shared suppress flag is set, this call clears it and sends nothing.
		if(mMyApp.mTradeNotRequestFlag)
		{
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}
		L.d(TAG, "SendRequest");
		// A nonzero flag restarts paging at record 0 and clears the rows already shown.
		if(nFlag != 0){
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos=0;
		}
		mLoading = true;
		mListAdapter.showLoading(true);
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_RZRQ_Query_HisFuZhai(mStartPos, mRequestNum, mDate_Start, mDate_End);
		L.d(TAG, "mStartPos = " + mStartPos + ", mRequestNum = " + mRequestNum + ", mDate_Start = " + mDate_Start + ", mDate_End = " + mDate_End);
	}
	
	/**
	 * 更新界面
	 * */
	@Override
	protected void loadListData()
	{
		super.loadListData();
	}
	
	/*
	 * 采集列表数据项要显示的字段
	 */
	@Override
	protected TradeListItemView.ListData getListData(Map<Integer, String> detailData)
	{
		return super.getListData(detailData);
	}
	
	/*
	 * 采集单条详细数据项，详细数据项由子类决定
	 * 每一条委托信息存储在一个Map对象里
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
				names[j].toString();
				String value = new String();
				
				int id = ids[j];
				
				// Ids 7 and 22 are read as integers and stored as decimal text; unlike the entrust
				// query, no buy/sell flag is read here.
				if(id == 7 || id == 22)
					value = String.valueOf(mdbf.GetFieldValueINT(id));
				else
					value = mdbf.GetFieldValueString(id);
				
				detailInfo.put(id, value);
			}
		}
		
		return detailInfo;
	}
	
	/**
	 * 项点击消息处理函数
	 */
	@Override
	protected void proc_MSG_ADAPTER_BUTTON_CLICK(Message msg) {
		// msg.arg1 is the row index into mListDetailDatas and must be in range. The map and names
		// are passed through mMyApp, and only the title travels in the intent extras.
		mMyApp.mDetailDatas = mListDetailDatas.get(msg.arg1);
		mMyApp.mDetailTag = names;
		stockIntent = new Intent(context, TradeDetailActivity.class);
		
		Bundle bundle = new Bundle();
		//设置Activity的标签
		bundle.putString("Title", "详细");
		stockIntent.putExtras(bundle);
		context.startActivity(stockIntent);
	}
}
