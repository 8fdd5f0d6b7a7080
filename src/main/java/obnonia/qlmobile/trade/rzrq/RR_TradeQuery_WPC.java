/*
 * List screen built from a Context, with or without an AttributeSet, that pages through records
 * from Request_RZRQ_Query_WPCContract. Both constructors set the same function and message ids and
 * keep the Context. SendRequest fetches a page into the inherited list state. loadDetailInfo
 * converts each mdbf record into a map keyed by field id. The adapter button handler shares the
 * chosen row on mMyApp and opens TradeDetailActivity.
 */
package obnonia.qlmobile.trade.rzrq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.TradeDetailActivity;
import obnonia.qlmobile.trade.ui.TradeListItemView;

public class RR_TradeQuery_WPC extends RR_TradeQuery_Base {

	public static final String TAG = "RR_TradeQuery_WPC";
	/**
	 * Used to build and start the detail Intent.
	 */
	private Context context;
	
	public RR_TradeQuery_WPC(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
        
		_func_id 	= 10117;
        mMSGID 		= 117;
	}

	public RR_TradeQuery_WPC(Context context) {
		super(context);
		this.context = context;
        
		_func_id 	= 10117;
        mMSGID 		= 117;
	}

	
	@Override
	protected void initCtrls() {
		super.initCtrls();
		// Refresh-only: no date range, so the start and end buttons are hidden.
		m_btn_Query.setText("刷新");
        m_btn_Start.setVisibility(View.GONE);
        m_btn_End.setVisibility(View.GONE);
	}
	

	@Override
	protected void initCtrlsListener() {
		super.initCtrlsListener();

		mListItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if(arg2<mListDatas.size()){
				}
			}
		};
		
		mListView.setOnItemClickListener(mListItemClickListener);
	}
	

	@Override
	public void SendRequest(int reset){
		
		// One-shot skip: when the flag is set, the call clears it and sends nothing, so the next
		// call goes through.
		if(mMyApp.mTradeNotRequestFlag){
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}
		
		L.d(TAG, "SendRequest");
		
		// A nonzero reset empties both lists and returns to position 0; reset 0 appends the next
		// page from mStartPos.
		if( reset!=0 ){
			// 首页
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}
		mLoading = true;
		mListAdapter.showLoading(true);
		// The handler is set before sending so the reply reaches this view's mHandler.
		mMyApp.mTradeNet.setMainHandler(mHandler);

		
		// The first argument is fixed at 0; paging comes from mStartPos and mRequestNum.
		mMyApp.mTradeNet.Request_RZRQ_Query_WPCContract(0, mStartPos, mRequestNum);

		L.d(TAG, "mStartPos = " + mStartPos + ", mRequestNum = " + mRequestNum);
	}


	@Override
	protected void loadListData() {
		super.loadListData();
	}
	
	@Override
	protected TradeListItemView.ListData getListData(Map<Integer, String> data){
		return super.getListData(data);
	}
	

	@Override
	protected Map<Integer, String> loadDetailInfo(int i) {
		// Null for a null mdbf or a negative index. Otherwise the cursor moves to record i; id 7
		// is read as int and turned into decimal text, and every other ids[j] is read as a string.
		if(mdbf!=null && i>=0){
			mdbf.Goto(i);
			Map<Integer, String> mapDatas = new HashMap<Integer, String>();
			for(int j=0; j<names.length; j++){
				names[j].toString();
				String val = new String();
				
				// 数据格式问题
				if(ids[j]==7){
					val = String.valueOf( mdbf.GetFieldValueINT(ids[j]) );
				}else{
					val = mdbf.GetFieldValueString(ids[j]);
				}
				
				mapDatas.put(ids[j], val);
			}
			return mapDatas;
		}else{
			return null;
		}
	}
	
	@Override
	protected void proc_MSG_ADAPTER_BUTTON_CLICK(Message msg) {
		// msg.arg1 is the row index; the row map and the names array are put on mMyApp before the
		// Intent is started through the kept Context.
		mMyApp.mDetailDatas = mListDetailDatas.get(msg.arg1);

		// 初始化详细数据tag
		mMyApp.mDetailTag = names;
		
		stockIntent = new Intent(context, TradeDetailActivity.class);
		Bundle bl = new Bundle();
		bl.putString("Title", "详细");
		stockIntent.putExtras(bl);
		
		context.startActivity(stockIntent);
	}
	
}
