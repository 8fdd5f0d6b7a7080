/*
 * Runs one query type on top of RR_TradeQuery_Base. The constructors set its function and message
 * ids, initCtrls hides the start and end buttons and relabels the query button, and SendRequest
 * asks mTradeNet for a page of records. loadDetailInfo turns the record under the cursor into a
 * map of column id to text. A row-button message stores that map and the column names on the
 * application object and opens TradeDetailActivity.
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

public class RR_TradeQuery_BDZQ extends RR_TradeQuery_Base
{
	public static final String TAG = "RR_TradeQuery_BDZQ";
	
	private Context context;
	
	public RR_TradeQuery_BDZQ(Context paramContext)
	{
		super(paramContext);
		
		this.context  = paramContext;
		_func_id = 10112;
		mMSGID = 112;
	}
	public RR_TradeQuery_BDZQ(Context paramContext, AttributeSet attributeSet)
	{
		super(paramContext, attributeSet);
		
		this.context  = paramContext;
		_func_id = 10112;
		mMSGID = 112;
	}
	
	protected void initCtrls()
	{
		super.initCtrls();
		
		m_btn_Query.setText("刷新");
		m_btn_Start.setVisibility(View.GONE);
		m_btn_End.setVisibility(View.GONE);
	}
	protected void initCtrlsListener()
	{
		super.initCtrlsListener();
	}
	protected void loadListData()
	{
		super.loadListData();
	}
	protected TradeListItemView.ListData getListData(Map<Integer, String> detailData)
	{
		return super.getListData(detailData);
	}
	protected Map<Integer, String> loadDetailInfo(int index)
	{
		// Returns null when there is no record set or the index is negative. Otherwise it moves
		// the cursor to index and reads each column in ids order.
		if(mdbf == null || index < 0) return null;
		mdbf.Goto(index);
		Map<Integer, String> data = new HashMap<Integer, String>();
		
		for(int i=0; i<names.length; i++)
		{
			Object value;
			
    		String name = names[i].toString();
    		String dvalue = new String();
    		// Columns 7 and 23 are read as integers and turned into text with String.valueOf.
    		// Every other column is read as a string, so every map value is a string.
    		if(ids[i] == 7 || ids[i] == 23)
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
		return data;
	}
	protected void proc_MSG_ADAPTER_BUTTON_CLICK(Message msg)
	{
		// msg.arg1 is the row index into mListDetailDatas. The row and the column names go to the
		// detail screen through these application fields rather than through the intent.
		mMyApp.mDetailDatas = mListDetailDatas.get(msg.arg1);
		mMyApp.mDetailTag = names;
		
		stockIntent = new Intent(context, TradeDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Title", "详细");
		stockIntent.putExtras(bundle);
		context.startActivity(stockIntent);
	}
	public void SendRequest(int flag)
	{
		// One-shot skip: a set flag is cleared and this request is dropped, so the following call
		// goes through.
		if(mMyApp.mTradeNotRequestFlag)
		{
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}
		
		L.d(TAG, "SendRequest");
		// A nonzero flag drops the cached rows and restarts the query at position 0. Zero requests
		// the next page from the current mStartPos.
		if(flag != 0)
		{
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}
		
		mLoading = true;
		mListAdapter.showLoading(true);
		
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_RZRQ_Query_BiaoDi("", 0, mStartPos, mRequestNum);
		L.d(TAG, "mStartPos = " + mStartPos + ", mRequestNum = " + mRequestNum);
	}
}
