/*
 * Page controller for the bank-to-broker transfer screen. initCtrls sizes the list headers and
 * sets the title. SendRequest sends a transfer built from the selected bank entry, the entered
 * amount and both passwords. loadListData copies the records of the returned result set, mdbf,
 * into the list models, and getListData shapes each record into a row.
 */
package obnonia.qlmobile.trade.ui.sh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;

public class SH_TradeTransfer_BanktoStock
    extends SH_TradeTransfer_Base
{
    public final static String TAG = "SH_TradeTransfer_BanktoStock";
    public SH_TradeTransfer_BanktoStock(Context context)
    {
        super(context);
        // 10032 when mSFCG_Flag is set, otherwise 10024. Both constructors set it, so a page
        // inflated from XML through the two-argument constructor gets it too.
        _func_id = mMyApp.mSFCG_Flag ? 10032 : 10024;
    }

    public SH_TradeTransfer_BanktoStock(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        _func_id = mMyApp.mSFCG_Flag ? 10032 : 10024;
    }

    @Override
    protected void initCtrls()
    {
        super.initCtrls();
     
        mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler, mListView, mListDatas, 30);

        mListView.setAdapter(mListAdapter);
        mListView.setDivider(null);
        //设置点击事件
        mListView.setOnItemClickListener(mListItemClickListener);

        mListAdapter.showLoading(true);
        // Every header column gets an equal share of mViewWidth; for example, 900 across 3 heads
        // gives 300 each, and integer division drops any remainder. headIDs must be at least as
        // long as heads.
        int num = heads.length;
        int width = mMyApp.mViewWidth/num;
	    L.d(TAG, "=========screenwidth=" + mMyApp.mViewWidth  +", width=" + width);    
        for (int i = 0; i < num; i++) {  
            TextView headText = (TextView)this.findViewById(headIDs[i]);
            headText.setText(heads[i]);
	        ViewGroup.LayoutParams params = headText.getLayoutParams(); 
            params.width=width;
            headText.setLayoutParams(params);  
        }
        mTitleText.setText("银行->券商");
        m_btn_Query.setText("刷新");
    }

    @Override
    protected void initCtrlsListener()
    {

        super.initCtrlsListener();
    }

    @Override
    public void SendRequest(int type)
    {
        L.d(TAG, "SendRequest");
        showProgress();

        mMyApp.mTradeNet.setMainHandler(mHandler);
        // m_cur_BankInfo must be non-null here; the amount and both passwords are sent exactly as
        // typed.
        mMyApp.mTradeNet.Request_YZZZ_Transfer(m_cur_BankInfo.yhbm,
                                               m_cur_BankInfo.yhzh,
                                               m_cur_BankInfo.hbdm,
                                               m_edit_money.getText().toString(),
                                               1,
                                               m_edit_money_password.getText().toString(),
                                               m_edit_bank_password.getText().toString());

    }

    @Override
    protected void loadListData()
    {
        // If mTotalNum is zero and the adapter is empty, the lists are cleared and the empty view
        // is shown. Otherwise record i goes to index mStartPos + i, replacing an existing row or
        // appending. With mStartPos 20, mTotalNum 25 and 10 records, i 0..4 fill 20..24, and at i
        // 5 (26 > 25) it returns.
        mTotalNum = mMyApp.mItemCount;

        if (mTotalNum == 0 && mListAdapter.isEmpty()) {
            mListDetailDatas.clear();
            mListDatas.clear();
            mListAdapter.showNullList();
            mListAdapter.notifyDataSetChanged();
            return;
        }

        int num = mdbf.GetRecNum();

        for (int i = 0; i < num; i++) {
            if (mStartPos + i + 1 > mTotalNum)
                return;

            Map<Integer, String> map = loadDetailInfo(i);
            if (map == null) {
                return;
            }
            if ((mStartPos + i) < mListDetailDatas.size()) {
                mListDetailDatas.set(mStartPos + i, map);
            } else {
                mListDetailDatas.add(map);
            }
            TradeListItemView.ListData data = getListData(map);
            if ((mStartPos + i) < mListDatas.size()) {
                mListDatas.set(mStartPos + i, data);
            } else {
                mListDatas.add(data);
            }
        }

        mListAdapter.notifyDataSetChanged();

    }

    /**
     * Builds one field per configured column, each a third of the screen width. A column keyed 1
     * gets a "*" prefix when it equals ZJZH_JYTZ.
     */
    protected TradeListItemView.ListData getListData(Map<Integer, String> map)
    {
        TradeListItemView.ListData data = new TradeListItemView.ListData();
        int widht = mMyApp.mScreenSize.widthPixels/3;
        for (int i = 0; i < mMyApp.trade_cfg_array_ColItems.size(); i++) {
            Integer key = mMyApp.trade_cfg_array_ColItems.get(i);

            if (mMyApp.trade_cfg_array_ColItems.get(i) == 1) {  //1为资金帐号, 特殊处理
                String zjzh = map.get(key);
                if (zjzh.equals(mMyApp.m_AccountInfo.ZJZH_JYTZ)) {
                    zjzh = "*" + zjzh;
                } 
                data.addListField(zjzh, widht, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
            } else {
                data.addListField(map.get(key), widht, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
            }
        }

        return data;
    }

    /**
     * Returns null when mdbf is null or pos is negative, which makes loadListData stop. Otherwise
     * it moves mdbf to pos and reads each id, reading id 6 as an int and every other id as a
     * string.
     */
    private Map<Integer, String> loadDetailInfo(int pos)
    {
        Map<Integer, String> map = null;
        String tmpName = new String();
        String tmpValue = new String();

        if (mdbf == null || pos < 0)
            return null;

        mdbf.Goto(pos);
        map = new HashMap<Integer, String>();
        for (int i = 0; i < names.length; i++) {
            tmpName = names[i].toString();
            tmpValue = new String();

            if (ids[i] == 6) {
                tmpValue = String.valueOf(mdbf.GetFieldValueINT(ids[i]));
            } else {
                tmpValue = mdbf.GetFieldValueString(ids[i]);
            }

            if (ids[i] == 1) {  //1为资金帐号, 特殊处理
                if (tmpValue.equals(mMyApp.m_AccountInfo.ZJZH_JYTZ)) {
                    tmpValue =  "*" + mdbf.GetFieldValueString(ids[i]);
                } 
            }  

            map.put(ids[i], tmpValue);
        }
        return map;
    }

}
