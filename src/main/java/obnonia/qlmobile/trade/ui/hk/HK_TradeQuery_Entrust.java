/*
 * Shows a paged list of entrust query results for the Hong Kong trade screen, built on the shared
 * query base class. SendRequest resets paging when flags is nonzero and sends a query for
 * mRequestNum rows from mStartPos, with mHandler set to get the reply. loadListData reads each
 * returned record through loadDetailInfo into a field map, turns it into a row with getListData,
 * and stores both at index mStartPos plus the record index. It then requests stock data for the
 * codes read. The lists mListDetailDatas and mListDatas must stay aligned by index.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;

public class HK_TradeQuery_Entrust extends HK_TradeQuery_Base {

    public static final String TAG = "HK_TradeQuery_Entrust";

    public HK_TradeQuery_Entrust(Context context)
    {
        super(context);
        // Both constructors assign the same function id, so the view behaves the same whether it
        // is created in code or inflated from layout XML.
        _func_id = 10010;
    }
    public HK_TradeQuery_Entrust(Context context, AttributeSet attrs) {
        super(context, attrs);
        _func_id = 10010;
    }

    @Override
    protected void initCtrls()
    {
        super.initCtrls();
        mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler, mListView, mListDatas, 30);
        mListView.setAdapter(mListAdapter);
        mListView.setDivider(null);
        mListAdapter.showLoading(true);

        int num = heads.length;
        // Integer division splits the view width evenly among the header columns; with 1083 pixels
        // and 4 heads each gets 270 and the 3 spare pixels are dropped.
        final int iHeadWidth = mMyApp.mViewWidth / num;
        for (int i = 0; i < num; i++)
        {
            TextView txt = (TextView)findViewById(headIDs[i]);
            txt.setText(heads[i]);
            ViewGroup.LayoutParams p = txt.getLayoutParams();
            p.width = iHeadWidth;
            txt.setLayoutParams(p);
        }
        //港股不需要搜索栏
        m_search_layout.setVisibility(GONE);
    }

    @Override
    protected void initCtrlsListener()
    {
        super.initCtrlsListener();
    }

    @Override
    public void SendRequest(int flags)
    {
        // The skip flag consumes one request: it is cleared and nothing is sent, so the next call
        // goes through.
        if(mMyApp.mTradeNotRequestFlag)
        {
            mMyApp.mTradeNotRequestFlag = false;
            return;
        }

        L.d(TAG, "SendRequest");

        // A nonzero flags value starts a fresh query, so both lists and the page start are reset;
        // zero keeps existing rows.
        if(flags != 0)
        {
            mListDetailDatas.clear();
            mListDatas.clear();
            mStartPos = 0;
        }

        mLoading = true;
        mListAdapter.showLoading(true);

        // The handler is set before the request so the reply is routed to this view.
        mMyApp.mTradeNet.setMainHandler(mHandler);
        mMyApp.mTradeNet.Request_QueryEntrust(mStartPos, mRequestNum);
    }

    @Override
    protected void loadListData() {
        mTotalNum = mMyApp.mItemCount;
        // The empty-list state is shown only when the total is zero and the adapter holds nothing.
        if(mTotalNum == 0 && mListAdapter.isEmpty())
        {
            mListDetailDatas.clear();
            mListDatas.clear();
            mListAdapter.showNullList();
            mListAdapter.notifyDataSetChanged();
            return;
        }
        int num = mdbf.GetRecNum();
        PublicData.STOCKINFO[] stockData = new PublicData.STOCKINFO[num];

        for(int i = 0; i < num; i++)
        {
            // Stops once the absolute row index passes the total; with mStartPos 20, mTotalNum 25
            // and 10 records it stops at i = 5, notifying the adapter but skipping the stock-data
            // request.
            if(mStartPos + i + 1 > mTotalNum)
            {
                mListAdapter.notifyDataSetChanged();
                return;
            }

            Map<Integer, String> detailMap = loadDetailInfo(i);

            if(detailMap == null) {
                return;
            }
            // A row already at this absolute index is replaced, otherwise one is appended, so a
            // re-read page overwrites rather than duplicates.
            if(mStartPos + i < mListDetailDatas.size())
            {
                mListDetailDatas.set(mStartPos+i, detailMap);
            }
            else
            {
                mListDetailDatas.add(detailMap);
            }

            TradeListItemView.ListData listData = getListData(detailMap);
            if(mStartPos + i < mListDatas.size())
            {
                mListDatas.set(mStartPos+i, listData);
            }
            else
            {
                mListDatas.add(listData);
            }
            stockData[i] = new PublicData.STOCKINFO();
            String code = detailMap.get(8);
            stockData[i].code = code;
            // Six-character codes starting with 6 get market 1, all others market 3; "600000"
            // gives 1, "00700" gives 3.
            if(code.startsWith("6") && code.length() == 6)
            {
                stockData[i].market = 1;
            }
            else
            {
                stockData[i].market = 3;
            }
        }
        mListAdapter.notifyDataSetChanged();
        // mHqHandler is installed before the stock-data request so that reply goes to it instead
        // of mHandler.
        mMyApp.setMainHandler(mHqHandler);
        globalNetProcess.RequestStockData(mMyApp.mNetClass, stockData, num);
    }

    @Override
    protected TradeListItemView.ListData getListData(Map<Integer, String> map) {
        TradeListItemView.ListData listData = new TradeListItemView.ListData();
        int color = Color.BLACK;
        // mmlb holds field 20 of the last record read by loadDetailInfo; 1 and 2 pick the buy and
        // sell colors for column 21, anything else black.
        if (mmlb == 1)
            color = Trade_Define_UI.COLOR_TXT_LISTITEM_BUY;
        else if (mmlb == 2)
            color = Trade_Define_UI.COLOR_TXT_LISTITEM_SELL;

        // This width comes from the screen width, not the mViewWidth used for the headers.
        final int iHeadWidth = mMyApp.mScreenSize.widthPixels / heads.length;

        for(int i = 0; i<mMyApp.trade_cfg_array_ColItems.size(); ++i)
        {
            Integer id = mMyApp.trade_cfg_array_ColItems.get(i);
            if(mMyApp.trade_cfg_array_ColItems.get(i) == 21)
                listData.addListField(map.get(id), iHeadWidth, color);
            else if(mMyApp.trade_cfg_array_ColItems.get(i) == 8)
                listData.addListField(map.get(id), iHeadWidth, Trade_Define_UI.COLOR_TXT_LISTITEM_GRAY);
            else
                listData.addListField(map.get(id), iHeadWidth, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
        }

        return listData;
    }

    @Override
    protected Map<Integer, String> loadDetailInfo(int PosIndex) {
        if(mdbf == null || PosIndex < 0)
            return null;
        // Moves the record cursor to PosIndex; every field read below comes from that record.
        mdbf.Goto(PosIndex);

        Map<Integer, String> map = new HashMap<Integer, String>();

        for(int i = 0; i< names.length; i++)
        {
            names[i].toString();
            String bf = new String();
            // Fields 22 and 38 are read as integers and turned into text, the rest as strings;
            // each value is stored under its field id.
            if(ids[i] == 22 || ids[i] == 38)
                bf = String.valueOf(mdbf.GetFieldValueINT(ids[i]));
            else
                bf = mdbf.GetFieldValueString(ids[i]);

            map.put(ids[i], bf);
        }

        mmlb = mdbf.GetFieldValueINT(20);

        return map;
    }
}
