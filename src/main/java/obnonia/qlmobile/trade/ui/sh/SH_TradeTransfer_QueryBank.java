/*
 * Shows a bank balance lookup as a list. SendRequest sends the fields of m_cur_BankInfo and both
 * typed passwords through mMyApp.mTradeNet with this view's handler as receiver, and that handler
 * passes messages with what 200 to proc_MSG_UPDATE_DATA. loadListData reads each record in mdbf
 * into a field map with loadDetailInfo and a display row with getListData, storing both at offsets
 * from mStartPos. initCtrls must run before loadListData, because it creates the mListAdapter that
 * loadListData checks and notifies.
 */
package obnonia.qlmobile.trade.ui.sh;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;

public class SH_TradeTransfer_QueryBank extends SH_TradeTransfer_Base {
	public static final String TAG = "SH_TradeTransfer_QueryBank";

    public SH_TradeTransfer_QueryBank(Context context)
    {
        super(context);         
        _func_id = mMyApp.mSFCG_Flag ? 10032 : 10024;
    }

    public SH_TradeTransfer_QueryBank(Context context, AttributeSet attrs) 
    {
        super(context, attrs);        
        _func_id = mMyApp.mSFCG_Flag ? 10032 : 10024;
    }
    
    protected void initHandle(){
    	// Only code 200 is handled here, and every message then also goes to Handler's own
    	// handleMessage.
    	mHandler = new Handler(){
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 200:
                        proc_MSG_UPDATE_DATA(msg);
                        break;
                }
                super.handleMessage(msg);
            };
        };
    }

    protected void initCtrls() {
    	super.initCtrls();
    	
        mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler, mListView, mListDatas, 30);
    	mListView.setAdapter(mListAdapter);
    	mListView.setDivider(null);
    	mListView.setOnItemClickListener(mListItemClickListener);
    	mListAdapter.showLoading(true);
    	
    	int nHeadNum = heads.length;
        // Header columns split mViewWidth by integer division: 720 over 4 heads gives 180 each,
        // while 730 over 4 gives 182 and leaves 2 pixels unused.
        int h_step = mMyApp.mViewWidth/nHeadNum;
        
        L.d(TAG, "=========screenwidth="+mMyApp.mViewWidth+", width="+h_step);
        
        for (int i = 0; i < nHeadNum; i++ )
        {
            TextView m_TextView = (TextView)findViewById(headIDs[i]);
            m_TextView.setText(heads[i]);
            ViewGroup.LayoutParams lp = m_TextView.getLayoutParams();
            lp.width = h_step;
            m_TextView.setLayoutParams(lp);
        }

        mTitleText.setText("银行资金查询");
        m_btn_Query.setText("刷新");
    }

    protected void initCtrlsListener()
    {
    	super.initCtrlsListener();
    }
    
    public void SendRequest(int flag)
    {
    	L.d(TAG, "SendRequest");
    	
    	// The password fields are read at send time, and m_cur_BankInfo must already hold a
    	// selected bank, since its fields are read here.
    	showProgress();
        mMyApp.mTradeNet.setMainHandler(mHandler);
        mMyApp.mTradeNet.Request_YZZZ_QueryBankMoney(m_cur_BankInfo.yhbm,m_cur_BankInfo.yhzh,m_cur_BankInfo.hbdm, m_edit_bank_password.getText().toString(), m_edit_money_password.getText().toString());

    }
    
    protected void loadListData(){
    	mTotalNum = mMyApp.mItemCount;

    	// Only a zero count with an empty adapter falls through to the empty-list display;
    	// otherwise rows are built from mdbf.
    	if( mTotalNum!=0 || !mListAdapter.isEmpty() ){
	    	int reccnt = mdbf.GetRecNum();
	    	
	    	for(int i=0; i<reccnt; i++){
	    		// Caps rows at mTotalNum counted from mStartPos: with mStartPos 0, mTotalNum 3 and
	    		// 5 records, indices 0 to 2 load and index 3 stops, as 0+3+1 exceeds 3.
	    		if ( mStartPos+i+1 > mTotalNum ){
	    			break;
	    		}
	
	    		Map<Integer,String> map = loadDetailInfo(i);
	    		if ( null == map ){
	    			break;
	    		}
	    		// Existing slots are overwritten and later ones appended, so reloading the same
	    		// page replaces rows rather than duplicating them.
	    		if ( mStartPos+i < mListDetailDatas.size() ){
	    			mListDetailDatas.set(mStartPos+i, map);
	    		}else{
	    			mListDetailDatas.add(map);
	    		}  	
	    		
	    		TradeListItemView.ListData listData = this.getListData(map);
	    		if ( mStartPos+i < mListDatas.size() ){
	    			mListDatas.set( mStartPos+i, listData);
	    		}else{
	    			mListDatas.add(listData);
	    		}
	    	}
	    	mListAdapter.notifyDataSetChanged();
    	}else{
    		mListDetailDatas.clear();
			mListDatas.clear();
    		mListAdapter.showNullList();	//请求数据为空
    		mListAdapter.notifyDataSetChanged();
    	}
    }
    
    protected TradeListItemView.ListData getListData(Map<Integer,String> map) {
		TradeListItemView.ListData listData = new TradeListItemView.ListData();
        int width = mMyApp.mScreenSize.widthPixels / 3;
        for (int j = 0; j < mMyApp.trade_cfg_array_ColItems.size(); j++) {
        	int col_id = mMyApp.trade_cfg_array_ColItems.get(j);
            // Column 1 gets a leading "*" when it equals the account's ZJZH_JYTZ value.
            if(mMyApp.trade_cfg_array_ColItems.get(j) == 1){
            	String str = map.get(col_id);
            	if ( str.equals( mMyApp.m_AccountInfo.ZJZH_JYTZ ) ){
            		str = "*"+str;
            	}
                listData.addListField(str, width, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
            }else{
            	listData.addListField(map.get(col_id), width, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
            }
        }
        return listData;
	}
    
    private Map<Integer,String> loadDetailInfo(int pos) {
    	// A null result ends the caller's loop, so nothing is added when mdbf is missing.
    	if(mdbf == null || pos<0){
    		return null;
    	}
    	mdbf.Goto(pos);
    	Map<Integer,String> map = new HashMap<Integer,String>();
    	for(int i=0;i<names.length;i++){
    		names[i].toString();
    		String value = "";
    		int id_price = ids[i];
    		// Field 6 is read as an int and turned into text, and every other id in ids is read as
    		// a string; the map is keyed by field id.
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
    
}
