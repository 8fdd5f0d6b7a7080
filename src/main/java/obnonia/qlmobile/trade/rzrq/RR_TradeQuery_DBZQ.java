/*
 * Runs the query for function 10111 on the shared paged-query base: the date buttons are hidden
 * and the query button becomes a refresh. SendRequest issues Request_RZRQ_Query_DanBao pages from
 * mStartPos. loadDetailInfo turns each reply record into a map keyed by field id. Tapping a row's
 * button opens TradeDetailActivity with that row's map.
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
 * 担保证券查询
 *
 */
public class RR_TradeQuery_DBZQ extends RR_TradeQuery_Base
{
	public static final String TAG = "RR_TradeQuery_DBZQ";

	private Context context;
	
	public RR_TradeQuery_DBZQ(Context context)
	{
		super(context);
		this.context = context;
		// Selects the column configuration that initConfig loads for this query.
		_func_id = 10111;
	    mMSGID = 111;	//服务器返回的数据结构
	}
	
	public RR_TradeQuery_DBZQ(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		_func_id = 10111;
	    mMSGID = 111;	//服务器返回的数据结构
	}
	
	@Override
	protected void initCtrls()	
	{
		super.initCtrls();
		m_btn_Query.setText("刷新");
		m_btn_Start.setVisibility(View.GONE);
		m_btn_End.setVisibility(View.GONE);
	}
	/*****************************************init*************************************************/
	@Override
	protected void initCtrlsListener()	
	{
		super.initCtrlsListener();
	}

	@Override
	public void SendRequest(int iRequestType)
	{
		{
			// A set flag swallows exactly one request and clears itself, so the following call
			// sends.
			if (mMyApp.mTradeNotRequestFlag == true)
			{
				mMyApp.mTradeNotRequestFlag = false;
			}
			else
			{
				L.d(TAG, "SendRequest");
				// A nonzero type is a fresh query: rows are cleared and paging restarts at 0. Type
				// 0 is a scroll page that keeps existing rows.
				if (iRequestType != 0)
				{
					mListDetailDatas.clear();
					mListDatas.clear();
					mStartPos = 0;
				}
				mLoading = true;
				mListAdapter.showLoading(true);
				// The handler is registered before the request so the reply is routed to this
				// instance.
				mMyApp.mTradeNet.setMainHandler(mHandler);
				mMyApp.mTradeNet.Request_RZRQ_Query_DanBao("", 0, mStartPos, mRequestNum);//股东账号和类别传空，账户传0
				L.d(TAG, "mStartPos = "+mStartPos+", mRequestNum = "+mRequestNum);
			}
		}
	}
	/**
	 * 接收到请求的数据后执行动作
	 */
	@Override
	protected void loadListData()
	{
		super.loadListData();
	}
	
	@Override
	protected TradeListItemView.ListData getListData(Map<Integer, String> detailData)
	{
		TradeListItemView.ListData ld = super.getListData(detailData);
		return ld;
	}
	
	@Override
	protected Map<Integer, String> loadDetailInfo(int i)
	{
		// Returning null ends the base merge loop at this record.
		if (mdbf == null || i < 0)
		{
			return null;
		}
		mdbf.Goto(i);
		Map<Integer, String> detailData = new HashMap<Integer, String>();
		for (int j = 0; j < names.length; ++j)
		{
			String name = names[j].toString();
			String value = new String();
			// Fields 7 and 23 are read as integers and stored as text; all other fields are read
			// as strings.
			if (ids[j] == 7 || ids[j] == 23)
				value = String.valueOf(mdbf.GetFieldValueINT(ids[j]));
			else
			value = mdbf.GetFieldValueString(ids[j]);
			detailData.put(ids[j], value);
		}
		return detailData;
	}
	
	//列表项按钮点击，打开详情
	@Override
	protected void proc_MSG_ADAPTER_BUTTON_CLICK(Message msg)
	{
		//详情
		mMyApp.mDetailDatas = mListDetailDatas.get(msg.arg1);
		// msg.arg1 is the tapped row index. The row's map and the labels are passed through
		// application fields, which TradeDetailActivity shows under the title "详细".
		mMyApp.mDetailTag = names;
	    stockIntent = new Intent(context, TradeDetailActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("Title","详细");
		stockIntent.putExtras(bundle);
		context.startActivity(stockIntent);
	}
}
