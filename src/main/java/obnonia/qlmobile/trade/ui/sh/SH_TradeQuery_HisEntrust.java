/*
 * Lists history entrust records between two dates, one page at a time, under function id 10027.
 * SendRequest guards against a pending skip flag and empty dates, resets paging on request, and
 * sends a paged query through the shared network object. loadListData then walks the records in
 * mdbf and stores each one at the same absolute index in mListDetailDatas and mListDatas. It does
 * this by calling loadDetailInfo, which builds the id-keyed map and sets mmlb, before getListData,
 * which reads mmlb to color the row.
 */
package obnonia.qlmobile.trade.ui.sh;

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

public class SH_TradeQuery_HisEntrust extends SH_TradeQuery_Base
{
    public static final String TAG = "SH_TradeQuery_HisEntrust";

    /**
     * _func_id is set after super(...) returns, in both constructors alike.
     */
    public SH_TradeQuery_HisEntrust(Context context) {
        super(context);
        _func_id = 10027;//历史委托查询
    }

    public SH_TradeQuery_HisEntrust(Context context, AttributeSet attrs) {
        super(context, attrs);
        _func_id = 10027;//历史委托查询
    }


    @Override
    protected void initCtrls()
    {
        super.initCtrls();

        // mListDatas is shared with the adapter, so edits made in loadListData show once
        // notifyDataSetChanged runs.
        mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler,
                mListView, mListDatas, 30);
        mListView.setAdapter(mListAdapter);
        mListView.setDivider(null);

        mListAdapter.showLoading(false);

        // 根据屏宽设置表头
        int ListItemWidth = mMyApp.mViewWidth / heads.length;
        int i = 0;
        // Header cells are sized to mViewWidth / heads.length with integer division: 720 px over 5
        // heads gives 144 px. headIDs is indexed alongside heads and must not be shorter.
        for (i = 0; i < heads.length; i++) {
            TextView text = (TextView) findViewById(headIDs[i]);
            text.setText(heads[i]);
            ViewGroup.LayoutParams LayoutPara = text.getLayoutParams();
            LayoutPara.width = ListItemWidth;
            text.setLayoutParams(LayoutPara);
        }
    }

    @Override
    protected void initCtrlsListener()
    {
        super.initCtrlsListener();
        // Set after the base listeners, these replace any click listener the base put on the start
        // and end buttons.
        m_btn_Start.setOnClickListener(mBtnStartListener);
        m_btn_End.setOnClickListener(mBtnEndListener);
    }

    @Override
    public void SendRequest(int iClear) {
        // One pending skip: the flag is cleared and this call sends nothing, so the following call
        // proceeds.
        if (mMyApp.mTradeNotRequestFlag) {
            mMyApp.mTradeNotRequestFlag = false;
            return;
        }
        // An empty start or end date stops the request after logging. The lists and mStartPos are
        // not touched.
        if (mDate_Start.length() == 0 || mDate_End.length() == 0) //日期为空, 无法发送请求
        {
            L.e(TAG, "SendRequest: Date is null!");
            return;
        }

        L.d(TAG, "SendRequest");
        // A non-zero iClear clears both lists together so their indexes keep matching, and paging
        // restarts at 0.
        if (iClear != 0)//mStartPos重置0, 针对重新查询
        {
            mListDetailDatas.clear();
            mListDatas.clear();
            mStartPos = 0;
        }
        // The loading state is set before the request is issued.
        mLoading = true;
        mListAdapter.showLoading(true);

        // Handler and request go through mMyApp.mTradeNet. The handler is set again on every call.
        mMyApp.mTradeNet.setMainHandler(mHandler);
        mMyApp.mTradeNet.Request_QueryHistoryEntrust(mStartPos, mRequestNum, mDate_Start, mDate_End);
    }

    @Override
    protected void loadListData() {
        //判断总包数, 为0且列表为空时, 显示无数据
        mTotalNum = mMyApp.mItemCount;
        // "No data" is shown only if the total is 0 and the adapter is still empty. Rows already
        // listed keep the method going.
        if (mTotalNum == 0 && mListAdapter.isEmpty() == true) {
            //无记录
            mListDetailDatas.clear();
            mListDatas.clear();

            mListAdapter.showNullList();
            mListAdapter.notifyDataSetChanged();
            return;
        }

        //包数不为0或者有数据
        int RecNum = mdbf.GetRecNum();

        // Row i is stored at mStartPos + i. For example, with mStartPos 10, mTotalNum 12 and
        // RecNum 5, rows 10 and 11 are stored. At i = 2 the test gives 10 + 2 + 1 = 13 > 12, so
        // the loop returns.
        for (int i = 0; i < RecNum; i++) {
            if (mStartPos + i + 1 > mTotalNum)//i为0开始, TotalNum为1开始计算
            {
                return;
            }
            // 添加数据详细信息
            Map<Integer, String> map = loadDetailInfo(i);
            // loadDetailInfo returns null when mdbf is null, and that stops the loop.
            if (map == null) return;

            // A repeated page overwrites existing slots. A new index is appended, which lines up
            // with mStartPos + i as long as earlier pages were filled in order.
            if (mStartPos + i < mListDetailDatas.size())
                mListDetailDatas.set(mStartPos + i, map);
            else
                mListDetailDatas.add(map);

            // 添加List信息
            TradeListItemView.ListData list_data = getListData(map);
            if (mStartPos + i < mListDatas.size())
                mListDatas.set(mStartPos + i, list_data);
            else
                mListDatas.add(list_data);
        }

        mListAdapter.notifyDataSetChanged();

    }

    /**
     * Formats one row in the order given by trade_cfg_array_ColItems, using a fixed width per
     * cell.
     */
    protected TradeListItemView.ListData getListData(Map<Integer, String> map) {
        TradeListItemView.ListData listdata = new TradeListItemView.ListData();

        int txtcolor = Color.BLACK;
        // Depends on mmlb from the preceding loadDetailInfo call: 1 gives the buy color, 2 the
        // sell color, and any other value black.
        if (mmlb == 1)
            txtcolor = Trade_Define_UI.COLOR_TXT_LISTITEM_BUY;
        else if (mmlb == 2)
            txtcolor = Trade_Define_UI.COLOR_TXT_LISTITEM_SELL;

        // Width per cell is widthPixels / heads.length, so 1440 / 8 gives 180 px. Column 21 takes
        // the mmlb color, column 8 is gray, and every other column is black.
        int ListItemWidth = mMyApp.mScreenSize.widthPixels / heads.length;
        for (int i = 0; i < mMyApp.trade_cfg_array_ColItems.size(); i++) {
            Integer Key = mMyApp.trade_cfg_array_ColItems.get(i);
            if (mMyApp.trade_cfg_array_ColItems.get(i) == 21)    //颜色处理
            {
                listdata.addListField(map.get(Key), ListItemWidth, txtcolor);
            } else if (mMyApp.trade_cfg_array_ColItems.get(i) == 8)
            {
                listdata.addListField(map.get(Key), ListItemWidth, Trade_Define_UI.COLOR_TXT_LISTITEM_GRAY);
            } else {
                listdata.addListField(map.get(Key), ListItemWidth, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
            }
        }

        return listdata;
    }

    /**
     * Positions mdbf on record index and reads each id in ids into a map. Returns null if mdbf is
     * null or index < 0.
     */
    protected Map<Integer, String> loadDetailInfo(int index) {
        if (mdbf == null || index < 0) return null;
        mdbf.Goto(index);

        //保存当前数据记录
        Map<Integer, String> map = new HashMap<Integer, String>();
        for (int i = 0; i < names.length; i++) {
            String name = names[i].toString();
            String val = new String();
            // Ids 22 and 38 are fetched as ints and turned into decimal strings. All other ids are
            // fetched as strings.
            if (ids[i] == 22 || ids[i] == 38) {
                val = String.valueOf(mdbf.GetFieldValueINT(ids[i]));
            } else {
                val = mdbf.GetFieldValueString(ids[i]);
            }

            map.put(ids[i], val);
        }

        // Field 20 is stored in mmlb for the next getListData call and is not put in the map.
        mmlb = mdbf.GetFieldValueINT(20);
        return map;
    }

}
