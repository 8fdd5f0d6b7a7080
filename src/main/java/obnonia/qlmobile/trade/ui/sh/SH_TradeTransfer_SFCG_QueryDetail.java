/*
 * Lists records fetched through mMyApp.mTradeNet.Request_DFCG_QueryTodayDetail. SendRequest sends
 * the request with this view's handler as receiver. proc_MSG_UPDATE_DATA accepts only reply code
 * 93, keeps the message's MDBF in mdbf and calls loadListData. loadListData reads each record into
 * a field map with loadDetailInfo and a display row with getListData, and appends both. A nonzero
 * flag to SendRequest empties the lists first, while zero lets new rows follow old ones.
 */
package obnonia.qlmobile.trade.ui.sh;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;

public class SH_TradeTransfer_SFCG_QueryDetail extends SH_TradeTransfer_Base {
	public static final String TAG = "SH_TradeTransfer_SFCG_QueryDetail";
	
	
    public SH_TradeTransfer_SFCG_QueryDetail(Context context)
    {
        super(context);         
        _func_id = 10031;
        
    }

    public SH_TradeTransfer_SFCG_QueryDetail(Context context, AttributeSet attrs) 
    {
        super(context, attrs);        
        _func_id = 10031;

    }

    protected void initCtrls() {
    	super.initCtrls();
        
    	mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler, mListView, mListDatas, 30);
    	mListView.setOnItemClickListener(mListItemClickListener);
    	mListView.setAdapter(mListAdapter);
    	mListView.setDivider(null);
    	mListAdapter.showLoading(true);
    	
    	int nHeadNum = heads.length;
    	// Each header gets an equal integer share of mViewWidth: 5 heads over 720 pixels gives 144
    	// each.
    	int w_step = mMyApp.mViewWidth/nHeadNum;
    	for (int i = 0 ; i < nHeadNum; i++)
        {
            TextView m_TextView = (TextView)findViewById(headIDs[i]);
            m_TextView.setText(heads[i]);
            ViewGroup.LayoutParams lp = m_TextView.getLayoutParams();
            lp.width = w_step;
            m_TextView.setLayoutParams(lp);
        }
    	
    	mTitleText.setText("划拨流水");
    	m_btn_Query.setText("刷新");
    }

    protected void initCtrlsListener()
    {
    	super.initCtrlsListener();
    }
    
    public void SendRequest(int flag)
    {
    	// A set mTradeNotRequestFlag swallows one call and is reset, so the following call goes
    	// out.
    	if ( mMyApp.mTradeNotRequestFlag ){
    		mMyApp.mTradeNotRequestFlag = false;
    		return;
    	}
    	L.d(TAG, "SendRequest");
    	// Without this reset, loadListData's appends would add a fresh reply after the rows
    	// already shown.
    	if(flag != 0){
    		mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
    	}
    	
    	mLoading = true;
    	mListAdapter.showLoading(true);
    	mMyApp.mTradeNet.setMainHandler(mHandler);
    	mMyApp.mTradeNet.Request_DFCG_QueryTodayDetail();
    }
    
    protected void loadListData(){
    	mTotalNum = mMyApp.mItemCount;
    	
    	// A zero count with an empty adapter clears both lists and shows the empty-list state.
    	if( mTotalNum!=0 || !mListAdapter.isEmpty() ){
			int reccnt = mdbf.GetRecNum();
			
			for(int i=0; i<reccnt; i++){
				// With mStartPos 10 and mTotalNum 12, only records 0 and 1 load; at i 2, 10+2+1
				// exceeds 12.
				if ( mStartPos+i+1 > mTotalNum ){
					break;
				}
				
	    		Map<Integer,String> map = loadDetailInfo(i);
	    		if ( null == map ){
	    			break;
	    		}
	    		mListDetailDatas.add(map);
	    		
	    		TradeListItemView.ListData listData = this.getListData(map);
	    		mListDatas.add(listData);
	    	}
			mListAdapter.notifyDataSetChanged();
    	}else{
    		mListDetailDatas.clear();
			mListDatas.clear();
			mListAdapter.showNullList();	//请求数据为空
    		mListAdapter.notifyDataSetChanged();
    	}
    	
    }
    
    protected TradeListItemView.ListData getListData(Map<Integer,String> map){
        TradeListItemView.ListData listData = new TradeListItemView.ListData();
        // Each column is a fifth of the screen width. Column 1 is starred when it equals ZJZH_JYTZ
        // and drawn in the list text colour, and the rest are plain black.
        int width = mMyApp.mScreenSize.widthPixels / 5;
        int color = Color.BLACK;

        for (int j = 0; j < mMyApp.trade_cfg_array_ColItems.size(); j++) {
        	int col_id = mMyApp.trade_cfg_array_ColItems.get(j);
            if(mMyApp.trade_cfg_array_ColItems.get(j) == 1){
            	String str = map.get(col_id);
            	if ( str.equals( mMyApp.m_AccountInfo.ZJZH_JYTZ ) ){
            		str = "*"+str;
            	}
                listData.addListField(str, width, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
            }else{
            	listData.addListField(map.get(col_id), width, color);
            }
        }
        return listData;
    }

    private Map<Integer,String> loadDetailInfo(int pos) {
    	Map<Integer,String> map;
    	// Returning null here ends loadListData's loop with whatever rows were added so far.
    	if(mdbf == null || pos<0){
    		return null;
    	}
    	mdbf.Goto(pos);
    	map = new HashMap<Integer,String>();
    	for(int i=0;i<names.length;i++){
    		names[i].toString();
    		String value = "";
    		int id_price = ids[i];
    		// Only field 6 is read as an int; all other ids are read as strings and stored under
    		// their id.
    		if (id_price == 6) {
    			value = String.valueOf(mdbf.GetFieldValueINT(id_price));
    		} else {
    			value = mdbf.GetFieldValueString(id_price);
    		}
    		if ( id_price == 1 && value.equals(mMyApp.m_AccountInfo.ZJZH_JYTZ) ){
		    	value = "*"+mdbf.GetFieldValueString(id_price);
		    }
    		map.put(id_price, value);
    	}
    	return map;
    }

    protected void proc_MSG_UPDATE_DATA(Message msg) {
        L.d(TAG, "proc_MSG_UPDATE_DATA--->msgid = " + msg.arg1);
        // mdbf is replaced before loadListData runs so that the loop reads this reply's records.
        if (msg.arg1 == 93) {
			refreshUI(false);
			mdbf = (MDBF) msg.obj;
			loadListData();
		}
    }
}
