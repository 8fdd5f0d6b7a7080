/*
 * Runs the broker-to-bank transfer screen. It sizes the list headers, sends a transfer request
 * built from the selected bank account and the typed amount and passwords, and fills a paged list
 * from the records in mdbf. loadListData turns each record into a map keyed by field id through
 * loadDetailInfo, and then into a display row through getListData. Both results are stored at the
 * same absolute index, mStartPos plus the record offset, so the detail list and the row list stay
 * aligned.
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

public class SH_TradeTransfer_StocktoBank extends SH_TradeTransfer_Base {
    public static final String TAG = "SH_TradeTransfer_QueryBank";
    public SH_TradeTransfer_StocktoBank(Context context) {
        super(context);
        // The function id depends on mSFCG_Flag and is fixed at construction, and both
        // constructors choose it the same way.
        _func_id = mMyApp.mSFCG_Flag ? 10032 : 10024;
    }
    public SH_TradeTransfer_StocktoBank(Context context, AttributeSet attrs) {
        super(context, attrs);
        _func_id = mMyApp.mSFCG_Flag ? 10032 : 10024;
    }
    @Override
    protected void initCtrls() {
        super.initCtrls();

        mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler, mListView, mListDatas, 30);
        mListView.setAdapter(mListAdapter);
        mListView.setDivider(null);
        mListView.setOnItemClickListener(mListItemClickListener);
        mListAdapter.showLoading(true);

        int headNum = heads.length;
        // Each header gets an equal share of the view width, and integer division drops the
        // remainder; for example 725 pixels over 4 headers gives 181 each.
        int headWidth = mMyApp.mViewWidth / headNum;
        for (int i = 0; i < headNum; i++) {
            TextView head = (TextView) this.findViewById(headIDs[i]);
            head.setText(heads[i]);
            ViewGroup.LayoutParams lp = head.getLayoutParams();
            lp.width = headWidth;
            head.setLayoutParams(lp);
        }

        this.mTitleText.setText("券商->银行");
        this.m_btn_Query.setText("刷新");
    }

    @Override
    protected void initCtrlsListener() {
        super.initCtrlsListener();
    }

    @Override
    public void SendRequest(int type){
        L.d(TAG, "SendRequest");
        showProgress();
        mMyApp.mTradeNet.setMainHandler(mHandler);
        // The amount and both passwords are passed as typed, with no check here, and the fifth
        // argument is always 0.
        mMyApp.mTradeNet.Request_YZZZ_Transfer(m_cur_BankInfo.yhbm, m_cur_BankInfo.yhzh, m_cur_BankInfo.hbdm, m_edit_money.getText().toString(),0,m_edit_money_password.getText().toString(),m_edit_bank_password.getText().toString());
    }

    @Override
    protected void loadListData() {
        mTotalNum = mMyApp.mItemCount;
        // The empty state is shown only when the adapter has no rows yet. Otherwise a total of 0
        // makes the loop below return on its first pass for any non-negative mStartPos.
        if (mTotalNum == 0 && (mListAdapter.isEmpty())) {
            mListDetailDatas.clear();
            mListDatas.clear();
            mListAdapter.showNullList();
            mListAdapter.notifyDataSetChanged();
            return;
        }

        int dbfItemNum = mdbf.GetRecNum();
        for (int i = 0; i < dbfItemNum; i++) {
            // Stops once the absolute position passes the reported total. For example, with
            // mStartPos 20 and a total of 25, records 0 to 4 are stored, and at i = 5 the check 26
            // > 25 returns.
            if (mStartPos + i + 1 > mTotalNum) {
                return;
            }
            Map<Integer, String> map = loadDetailInfo(i);
            if (null == map)
                return;
            // Positions that are already loaded are overwritten in place. A new position is
            // appended at the end, so it lands at mStartPos + i only when the list already holds
            // exactly that many entries.
            if (mStartPos + i < mListDetailDatas.size()) {
                mListDetailDatas.set(mStartPos + i, map);
            } else {
                mListDetailDatas.add(map);
            }
            TradeListItemView.ListData item = getListData(map);

            if (mStartPos + i < mListDatas.size()) {
                mListDatas.set(mStartPos + i, item);
            } else {
                mListDatas.add(item);
            }
        }
        mListAdapter.notifyDataSetChanged();
    }

    protected TradeListItemView.ListData getListData(Map<Integer, String> map){
        TradeListItemView.ListData item = new TradeListItemView.ListData();
        // Every field gets a third of the screen width, whatever the number of configured columns.
        int colWidth = mMyApp.mScreenSize.widthPixels/3;
        for (int j = 0; j < mMyApp.trade_cfg_array_ColItems.size(); j++) {
            Integer key = mMyApp.trade_cfg_array_ColItems.get(j);

            if(mMyApp.trade_cfg_array_ColItems.get(j)==1){
                String ZJZH = map.get(key);
                if(ZJZH.equals(mMyApp.m_AccountInfo.ZJZH_JYTZ))
                {
                    ZJZH = "*"+ZJZH;
                }
                item.addListField(ZJZH, colWidth, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
            }else {
                item.addListField(map.get(key), colWidth, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
            }
        }
        return item;
    }

    private Map<Integer, String> loadDetailInfo(int pos) {
        // A missing record set or a negative position gives null, which makes loadListData stop.
        if (mdbf != null && pos >= 0) {
            mdbf.Goto(pos);
        } else {
            return null;
        }
        Map<Integer, String> mapItemData = new HashMap<Integer, String>();
        for (int i = 0; i < names.length; i++) {
            String itemName = names[i].toString();
            String itemValue = new String();
            // Field 22 is read as an integer and turned into text; every other field is read as a
            // string.
            if(ids[i]==22){
                itemValue = String.valueOf(mdbf.GetFieldValueINT(ids[i]));
            }
            else {
                itemValue = mdbf.GetFieldValueString(ids[i]);
            }

            // Field 1 is stored with a leading "*" when it matches the account's ZJZH_JYTZ.
            if(ids[i]==1)
            {
                if(itemValue.equals(mMyApp.m_AccountInfo.ZJZH_JYTZ))
                {
                    itemValue = "*" +  mdbf.GetFieldValueString(ids[i]);

                }
            }


            mapItemData.put(ids[i], itemValue);
        }
        return mapItemData;
    }
}
