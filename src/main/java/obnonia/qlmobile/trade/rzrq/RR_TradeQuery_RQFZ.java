/*
 * Shows a paged list with no date range, fetched through Request_RZRQ_Query_RQFuZhai and refreshed
 * from a single button. Rows are built by the inherited loadListData and getListData. This class
 * supplies the request, the per-record field map read from mdbf, and the tap handler.
 * mListDetailDatas links the parts: loading fills it, and a tap reads one entry by row index to
 * show it in TradeDetailActivity.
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

public class RR_TradeQuery_RQFZ extends RR_TradeQuery_Base
{
    public static final String TAG = "RR_TradeQuery_RQFZ";
    private Context context;

    public RR_TradeQuery_RQFZ(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The function id and message id are set together, and both constructors use the same
        // pair, so either inflation path selects this query.
        _func_id = 10114;
        mMSGID = 114;
    }

    public RR_TradeQuery_RQFZ(Context context) {
        super(context);
        this.context = context;
        _func_id = 10114;
        mMSGID = 114;
    }

    protected void initCtrls() {
        super.initCtrls();
        // The query button is relabelled as a refresh, and the start and end buttons are hidden
        // because this request takes no dates.
        m_btn_Query.setText("刷新");
        m_btn_Start.setVisibility(View.GONE);
        m_btn_End.setVisibility(View.GONE);
    }

    @Override
    protected void initCtrlsListener() {
        super.initCtrlsListener();
    }

    public void SendRequest(int flag)
    {
        // A pending skip flag consumes this single call and is reset for the next one.
        if (mMyApp.mTradeNotRequestFlag)
        {
            mMyApp.mTradeNotRequestFlag = false;
            return;
        }

        L.d(TAG, "SendRequest");

        // A nonzero flag clears both lists and restarts at row 0. Zero continues from mStartPos.
        if (flag != 0)
        {
            mListDetailDatas.clear();
            mListDatas.clear();
            mStartPos = 0;
        }

        mLoading = true;
        mListAdapter.showLoading(true);
        mMyApp.mTradeNet.setMainHandler(mHandler);
        // The filter arguments are fixed as empty strings and zeros. Only the start position and
        // page size change between calls.
        mMyApp.mTradeNet.Request_RZRQ_Query_RQFuZhai("",0,0, mStartPos,mRequestNum);
        L.d(TAG, "mStartPos = " + mStartPos + ", mRequestNum = " + mRequestNum);
    }

    @Override
    protected void loadListData() {
        super.loadListData();
    }

    @Override
    protected TradeListItemView.ListData getListData(Map<Integer, String> map) {
        return super.getListData(map);
    }

    @Override
    protected Map<Integer, String> loadDetailInfo(int index) {
        if(mdbf == null || index < 0)
        {
            return null;
        }

        mdbf.Goto(index);
        Map<Integer, String> detailInfoMap = new HashMap<Integer, String>();

        for(int i = 0; i < names.length; i++){
            names[i].toString();
            String v = new String();
            // Ids 6 and 7 are read as integers and converted to text, and every other id is read
            // as a string. The method returns null when there is no buffer or the index is
            // negative.
            if(ids[i] == 7 || ids[i] == 6){
                v = String.valueOf(mdbf.GetFieldValueINT(ids[i]));
            }else{
                v = mdbf.GetFieldValueString(ids[i]);
            }

            detailInfoMap.put(ids[i], v);
        }

        return detailInfoMap;
    }

    protected void proc_MSG_ADAPTER_BUTTON_CLICK(Message msg)
    {
        // msg.arg1 indexes the tapped row in mListDetailDatas. The row map and the names array go
        // through app-wide fields, and only the title travels in the Intent's Bundle.
        mMyApp.mDetailDatas = mListDetailDatas.get(msg.arg1);
        mMyApp.mDetailTag  =  names;
        stockIntent = new Intent(context, TradeDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Title", "详细");
        stockIntent.putExtras(bundle);
        context.startActivity(stockIntent);
    }
}
