/*
 * Shows a paged list of past entrust records between a start and an end date, fetched through
 * Request_QueryHistoryEntrust. SendRequest resets or keeps the lists and issues the query.
 * loadListData then copies each record of mdbf into mListDetailDatas and mListDatas at offset
 * mStartPos. For each record, loadDetailInfo builds a field-id map and sets mmlb, and getListData
 * reads mmlb to colour the row, so the two must run in that order.
 */
package obnonia.qlmobile.trade.rzrq;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;

public class RR_TradeQuery_HisEntrust extends RR_TradeQuery_Base
{
    public static final String TAG = "SH_TradeQuery_HisEntrust";

    public RR_TradeQuery_HisEntrust(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        _func_id = 10027;
    }

    public RR_TradeQuery_HisEntrust(Context context)
    {
        super(context);
        _func_id = 10027;
    }

    protected void initCtrls()
    {
        super.initCtrls();

        mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler, mListView, mListDatas, 30);

        mListView.setAdapter(mListAdapter);
        mListView.setDivider(null);
        mListAdapter.showLoading(false);

        // init headers text stuff
        int nCol = heads.length;
        // Headers split the view width equally, and integer division drops the remainder: for
        // example 720 / 4 = 180 per column.
        int widthCol = mMyApp.mViewWidth/nCol;
        for (int i=0; i<nCol; i++)
        {
            TextView txtView = (TextView) findViewById(headIDs[i]);
            txtView.setText(heads[i]);

            ViewGroup.LayoutParams layoutParams = txtView.getLayoutParams();
            layoutParams.width = widthCol;
            txtView.setLayoutParams(layoutParams);
        }
    }

    protected void initCtrlsListener()
    {
        super.initCtrlsListener();

        m_btn_Start.setOnClickListener(mBtnStartListener);
        m_btn_End.setOnClickListener(mBtnEndListener);
    }

    public void SendRequest(int flag)
    {
        // A pending skip flag consumes exactly this one call and is cleared, so the next call goes
        // through.
        if (mMyApp.mTradeNotRequestFlag)
        {
            mMyApp.mTradeNotRequestFlag = false;
            return;
        }

        // Both dates must be non-empty. Otherwise nothing is sent and the loading row is not
        // shown.
        if (mDate_Start.length() == 0 || mDate_End.length() == 0)
        {
            L.e(TAG, "SendRequest: Date is null!");
            return;
        }

        L.d(TAG, "SendRequest");

        // A nonzero flag empties both lists and restarts at record 0. Zero keeps the loaded rows
        // and asks for the page at the current mStartPos.
        if (flag != 0)
        {
            mListDetailDatas.clear();
            mListDatas.clear();
            mStartPos = 0;
        }

        mLoading = true;
        mListAdapter.showLoading(true);
        mMyApp.mTradeNet.setMainHandler(mHandler);
        mMyApp.mTradeNet.Request_QueryHistoryEntrust(mStartPos, mRequestNum, mDate_Start, mDate_End);
    }

    protected void loadListData()
    {
        // The total count reported for the query bounds the rows. When it is zero and the adapter
        // holds nothing, the lists are cleared and the empty-list state is shown instead.
        mTotalNum = mMyApp.mItemCount;
        if (mTotalNum == 0 && mListAdapter.isEmpty())
        {
            mListDetailDatas.clear();
            mListDatas.clear();
            mListAdapter.showNullList();
            mListAdapter.notifyDataSetChanged();
            return;
        }

        Map<Integer, String> detailInfoMap;
        TradeListItemView.ListData listData;
        int recNum = mdbf.GetRecNum();

        for (int i=0; i<recNum; i++)
        {
            // The loop stops at the reported total even if the buffer holds more records. For
            // example, mStartPos 20, total 25 and recNum 10 keep i = 0 to 4 and stop at i = 5,
            // since 26 > 25.
            if (mStartPos + i + 1 > mTotalNum)
            {
                return;
            }

            // A null map stops the loop at the first record that cannot be read.
            detailInfoMap = loadDetailInfo(i);
            if (detailInfoMap == null)
            {
                return;
            }

            // A row already present at this position is replaced and a new one is appended, so
            // reloading a page overwrites it rather than duplicating it.
            if (mStartPos + i < mListDetailDatas.size())
            {
                mListDetailDatas.set(mStartPos + i, detailInfoMap);
            }
            else
            {
                mListDetailDatas.add(detailInfoMap);
            }

            // Relies on mmlb having just been set by loadDetailInfo(i) for this same record.
            listData = getListData(detailInfoMap);

            if (mStartPos + i < mListDatas.size())
            {
                mListDatas.set(mStartPos + i, listData);
            }
            else
            {
                mListDatas.add(listData);
            }
        }

        mListAdapter.notifyDataSetChanged();
    }

    protected TradeListItemView.ListData getListData(Map<Integer, String> map)
    {
        TradeListItemView.ListData listData = new TradeListItemView.ListData();

        // Column 21 takes the buy colour when mmlb is 1, the sell colour when it is 2, and black
        // otherwise. Column 8 is grey and every other column is black.
        int mClrTitle = Color.BLACK;
        if (mmlb == 1){
            mClrTitle = Trade_Define_UI.COLOR_TXT_LISTITEM_BUY;
        } else if (mmlb == 2){
            mClrTitle = Trade_Define_UI.COLOR_TXT_LISTITEM_SELL;
        }

        int fieldWidth = mMyApp.mScreenSize.widthPixels/heads.length;
        Integer key;
        for (int i=0; i<mMyApp.trade_cfg_array_ColItems.size(); i++)
        {
            key = mMyApp.trade_cfg_array_ColItems.get(i);
            if(mMyApp.trade_cfg_array_ColItems.get(i) == 21){
                listData.addListField(map.get(key), fieldWidth, mClrTitle);
            }else if (mMyApp.trade_cfg_array_ColItems.get(i) == 8){
                listData.addListField(map.get(key), fieldWidth,Trade_Define_UI.COLOR_TXT_LISTITEM_GRAY);
            }else{
                listData.addListField(map.get(key), fieldWidth,Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
            }

        }

        return listData;
    }

    /**
     * Returns null when there is no buffer or the index is negative. Otherwise it moves mdbf to
     * that record before reading it.
     */
    protected Map<Integer, String> loadDetailInfo(int index)
    {
        if(mdbf == null || index < 0)
        {
            return null;
        }

        mdbf.Goto(index);
        Map<Integer, String> detailInfoMap = new HashMap<Integer, String>();

        for(int i = 0; i < names.length; i++){
            names[i].toString();
            String v = new String();
            // Ids 22 and 38 are read as integers and stored as text, for example 500 becomes
            // "500". All other ids are read as strings.
            if(ids[i] == 22 || ids[i] == 38){
                v = String.valueOf(mdbf.GetFieldValueINT(ids[i]));
            }else{
                v = mdbf.GetFieldValueString(ids[i]);
            }

            detailInfoMap.put(ids[i], v);
        }
        // Field 20 of the current record goes into mmlb, which picks the colour of column 21.
        mmlb = mdbf.GetFieldValueINT(20);
        return detailInfoMap;
    }
}
