/*
 * Shows a full-screen ranking popup with nine short lists of stocks for one chosen market,
 * refreshed from the network every five seconds while it is open. Each index 0 to 8 ties together
 * one ListView, its adapter, its row list in mListDatas, one slot of the app's shared mZHPMData
 * array and one fieldId entry. updateData fills the lists with placeholder rows, sends the first
 * request and starts the timer. sendRequest registers mHandler so that each reply arrives as
 * message 100 and updateListData rebuilds the matching list. Choosing a market changes the request
 * parameters, and tapping a row opens that stock; dismissing the popup stops the timer.
 */
package obnonia.qlmobile.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.ViewTools;
import obnonia.qlmobile.view.MarketDialog;

/**
 * A full-screen, focusable popup that is also its own dismiss listener, so any way of closing it
 * cancels the refresh timer.
 */
public class PopupSortZHPM extends PopupWindow implements PopupWindow.OnDismissListener {
    /** Custom list adapter */
    class ZHPMListAdapter extends BaseAdapter {
        private int selectedItemPosition;
        private ArrayList<ListItem> datas;
        private Context context;

        public int getSelectedItemPosition() {
            return selectedItemPosition;
        }

        public void setSelectedItemPosition(int selectedItemPosition) {
            this.selectedItemPosition = selectedItemPosition;
        }
        /**
         * Keeps a reference to the caller's list rather than copying it, so later changes to that
         * mListDatas entry show up after notifyDataSetChanged.
         */
        ZHPMListAdapter(Context context, ArrayList<ListItem> datas) {
            this.context = context;
            this.datas = datas;

        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when the ListView supplies one and inflates the row
            // layout only for new views.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.row_simple_list_item_for_zhpm, null);
            }
            ListItem item = datas.get(position);
            TextView tv = (TextView) convertView.findViewById(R.id.zhpm_item_0);
            tv.setText(item.text0);
            tv.setTextColor(item.color0);
            tv = (TextView) convertView.findViewById(R.id.zhpm_item_1);
            tv.setText(item.text1);
            tv.setTextColor(item.color1);
            tv = (TextView) convertView.findViewById(R.id.zhpm_item_2);
            tv.setText(item.text2);
            tv.setTextColor(item.color2);

            return convertView;
        }
    }

    /**
     * One display row: stock name, price and ranked field value, each with its own text colour.
     */
    private class ListItem {
        private String text0;
        private String text1;
        private String text2;

        private int color0;
        private int color1;
        private int color2;

        /**
         * Placeholder row with "----" texts in white, shown until data arrives.
         */
        public ListItem() {
            text0 = "----";
            text1 = "----";
            text2 = "----";
            color0 = Color.WHITE;
            color1 = Color.WHITE;
            color2 = Color.WHITE;
        }

        public ListItem(String text0, int color0, String text1, int color1, String text2,
                int color2) {
            this.text0 = text0;
            this.text1 = text1;
            this.text2 = text2;

            this.color0 = color0;
            this.color1 = color1;
            this.color2 = color2;
        }

        /**
         * Overwrites a row in place so existing list entries can be reused between refreshes.
         */
        public void setItem(String text0, int color0, String text1, int color1, String text2,
                int color2) {
            this.text0 = text0;
            this.text1 = text1;
            this.text2 = text2;

            this.color0 = color0;
            this.color1 = color1;
            this.color2 = color2;
        }
    }
    // 综合排名列表项点击监听器接口
    public interface OnZHPMItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Market names in the order used everywhere else: the index picked in MarketDialog is passed
     * to setTitle and matches the cases 0 to 38 of OnChangeMarketRequest, so the array and that
     * switch must be changed together.
     */
    private static final String markets[] = new String[] { "沪深A股", "上证A股", "上证B股", "上证基金",
            "上证债券", "深证A股", "深证B股", "深证基金", "深证债券","中小板", "创业板", "B转H股", 
            "风险警示", "退市整理", "股份转让", "香港主板", "香港创业", "香港涡轮", "香港牛熊", "香港国企", 
            "香港红筹", "中金期指", "国债期货", "上海商指", "上海期货", "大连商指", "大连商品", "郑州商指", 
            "郑州商品", "伦敦金属", "芝加哥谷", "纽约商品", "纽约商业", "伦敦石油", "纽约期货", "贵金属","环球指数", "基本汇率", "交叉汇率" };
    /**
     * Entry i is written into mZHPMData[i].type and is what reply messages are matched against to
     * find the list. getItemText and getItemColor mask each entry with 0x7F, so a negative entry
     * shares the formatting of a positive one, for example -127 & 0x7F = 1.
     */
    private static final byte[] fieldId = { 1, 22, 20, -127, -106, -108, 18, 19, 7 };
    private MainTabHost mParent;
    private ArrayList<ArrayList<ListItem>> mListDatas;
    private ZHPMListAdapter[] mListAdapter;
    private ListView[] mListview;
    /**
     * Market and stock-type codes for RequestZHPM, set together in OnChangeMarketRequest; 100 and
     * 2 are the defaults used for market index 0.
     */
    private int mSortMarket;
    private int mStockType;
    private int mMarketIndex;
    private TextView mTitleTV;

    private LinearLayout mZhpmLayout;
    private int mMargin;

    /**
     * Rows requested and shown per list, 6 or 5 depending on setLayoutParams; it only takes effect
     * at the next updateData or request.
     */
    private int mListNum = 6;
    private static final int LIST_NUM_PORT = 6;
    private static final int LIST_NUM_LAND = 5;
    private static final long REFRESH_TIME = 5000L;
    private Timer mRefreshTimer;

    private QLMobile mMyApp;
    /**
     * Market index that decides the request form: keys 19 and 20 go through the board request,
     * every other key through RequestZHPM.
     */
    private int currentKey = 0;

    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that built the popup.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // arg2 is narrowed to a byte so it can be compared with the signed fieldId
                    // entries, for example an int 129 becomes -127.
                    byte sort_type = (byte) msg.arg2;
                    updateListData(sort_type);
                    break;
                case 104:
                    mMyApp.procReLogin(mParent, msg);
                    break;
            }
            super.handleMessage(msg);

        }
    };

    /**
     * The lists stay empty after construction; updateData must be called to fill placeholders and
     * start requesting.
     */
    public PopupSortZHPM(QLMobile app, View contentView, MainTabHost parent) {
        super(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        mMyApp = app;
        mParent = parent;
        setOnDismissListener(this);
        mZhpmLayout = (LinearLayout) contentView.findViewById(R.id.zhpm_layout);
        mMarketIndex = 0;
        initViews(contentView);
    }

    private void initViews(View contentView) {
        mSortMarket = 100;
        mStockType = 2;
        mListDatas = new ArrayList<ArrayList<ListItem>>();
        for (int i = 0; i < 9; i++) {
            // Tags each shared data slot with its field so the network layer and updateListData
            // can tell the nine result sets apart.
            mMyApp.mZHPMData[i].type = fieldId[i];
            ArrayList<ListItem> listdata = new ArrayList<ListItem>();
            mListDatas.add(listdata);
        }
        mListview = new ListView[9];
        mListAdapter = new ZHPMListAdapter[9];
        int[] id = { R.id.zhpm_list1, R.id.zhpm_list2, R.id.zhpm_list3, R.id.zhpm_list4,
                R.id.zhpm_list5, R.id.zhpm_list6, R.id.zhpm_list7, R.id.zhpm_list8,
                R.id.zhpm_list9 };
        for (int i = 0; i < 9; i++) {
            mListAdapter[i] = new ZHPMListAdapter(mParent, mListDatas.get(i));
            mListview[i] = (ListView) contentView.findViewById(id[i]);
            mListview[i].setAdapter(mListAdapter[i]);
            final int index = i;
            mListview[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // Placeholder rows have no backing stock, so a tap beyond the current result
                    // list is ignored.
                    if (position < mMyApp.mZHPMData[index].stockList.size()) {
                        tagLocalStockData stock = mMyApp.mZHPMData[index].stockList.get(position);
                            
                        tagLocalStockData curStockData = mMyApp.getCurrStockData();
                        // Copies the tapped stock into the app's current-stock object instead of
                        // replacing that object, so holders of it see the new stock.
                        curStockData.copy(stock);
                        dismiss();	// 先关闭: onDismiss 回到原来的 Tab, 之后再打开行情
                        boolean ret = mMyApp.mTabHost.changeToStockInfoView(104);
                        // When the tab host does not switch views, the parent is refreshed so it
                        // redraws after the popup closes.
                        if (!ret) {
                            mParent.RefreshView();
                        }
                    }
                }

            });
            mListAdapter[i].notifyDataSetChanged();
        }
        mTitleTV = (TextView) contentView.findViewById(R.id.zhpm_title);
        setTitle(mMarketIndex);

        Button btn_market = (Button) contentView.findViewById(R.id.btn_zhpm_market);
        btn_market.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showMarket();
            }
        });
        ImageButton btn_close = (ImageButton) contentView.findViewById(R.id.btn_zhpm_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
                mParent.RefreshView();
            }
        });
    }

    /**
     * An orientation value of 2 selects 5 rows and the landscape margin; any other value selects 6
     * rows and the portrait margin. The margin is applied to both sides of the list container at
     * once.
     */
    public void setLayoutParams(int Orientation) {
        if (Orientation == 2) {
            mListNum = LIST_NUM_LAND;
            mMargin = (int) mParent.getResources().getDimension(R.dimen.zhpm_margin_land);
        } else {
            mListNum = LIST_NUM_PORT;
            mMargin = (int) mParent.getResources().getDimension(R.dimen.zhpm_margin_port);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mZhpmLayout.getLayoutParams();
        params.setMargins(mMargin, 0, mMargin, 0);
        mZhpmLayout.setLayoutParams(params);

    }

    /**
     * marketIndex must be within 0 to 38 or the array lookup throws.
     */
    public void setTitle(int marketIndex) {
        if (mTitleTV != null) {
            mTitleTV.setText("综合排名 - " + markets[marketIndex]);
        }
    }

    /**
     * Runs for every dismissal, whether from the close button, a row tap or the system, so the
     * timer never outlives the popup.
     */
    @Override
    public void onDismiss() {
        if (mRefreshTimer != null) {
            mRefreshTimer.cancel();
            mRefreshTimer = null;
        }
        mParent.UpdateCurrentTab();
    }

    /**
     * With flag true the popup goes back to market index 0 and its default request codes before
     * reloading. In both cases every list is rebuilt with exactly mListNum placeholder rows, so a
     * changed orientation row count takes effect here.
     */
    public void updateData(boolean flag) {
        if (flag) {
            mSortMarket = 100;
            mStockType = 2;
            mMarketIndex = 0;
            currentKey = 0;
            setTitle(mMarketIndex);
        }
        for (int i = 0; i < 9; i++) {
            ArrayList<ListItem> listdata = mListDatas.get(i);
            listdata.clear();
            for (int j = 0; j < mListNum; j++) {
                ListItem item = new ListItem();
                listdata.add(item);
            }
            mListAdapter[i].notifyDataSetChanged();
        }

        sendRequest();
        startRefreshTimer();
    }

    public void sendRequest() {
        // Registered on every call so that replies to this request are delivered to this popup's
        // handler.
        mMyApp.setMainHandler(mHandler);
        if (currentKey == 19 || currentKey == 20) {
            globalNetProcess.RequestZHPM_24(mMyApp.mNetClass, getBoardID(currentKey), 0, 0, mListNum, mMyApp.mZHPMData);
        } else {
            globalNetProcess.RequestZHPM(mMyApp.mNetClass, mSortMarket, mStockType, mListNum, mMyApp.mZHPMData);
        }
    }
    /**
     * Only keys 19 and 20 have a board ID; any other key yields an empty string, which sendRequest
     * never asks for.
     */
    private String getBoardID(int id){
        String ret = new String();
        switch(id){
            case 19:
                ret = "505001";
                break;
            case 20:
                ret = "505003";
                break;
        }
        return ret;
    }
    /**
     * Cancelling the previous timer first keeps at most one refresh running. The first timed
     * request fires after 5000 ms because updateData has already sent one; each request then runs
     * on the Timer's own thread.
     */
    public void startRefreshTimer() {
        if (mRefreshTimer != null) {
            mRefreshTimer.cancel();
        }
        mRefreshTimer = new Timer();
        mRefreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendRequest();
            }
        }, REFRESH_TIME, REFRESH_TIME);
    }

    /**
     * Finds the list whose fieldId equals the reply's type; a type that matches no entry changes
     * nothing.
     */
    private void updateListData(byte type) {
        int index = -1;
        for (int i = 0; i < 9; i++) {
            if (type == fieldId[i]) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            ArrayList<ListItem> listData = mListDatas.get(index);
            int num = mMyApp.mZHPMData[index].stockList.size();
            // With fewer results than rows the list is cleared and rebuilt from the results;
            // otherwise existing rows are overwritten and extra results appended. For example, 6
            // placeholders and 4 results leave 4 rows, while 6 placeholders and 6 results reuse
            // all 6.
            if (num < listData.size()) {
                mListDatas.get(index).clear();
            }
            for (int j = 0; j < num; j++) {
                tagLocalStockData stock = mMyApp.mZHPMData[index].stockList.get(j);
                int color0 = 0xFFEEEC81;
                // The name gets the second colour only when both code and market match an entry in
                // the user's own stock list; otherwise it keeps the default.
                for (int n = 0; n < mMyApp.getMyStockNum(); n++) {
                    tagLocalStockData instance = mMyApp.getMyStock(n);
                    if (instance.code.equals(stock.code) && instance.market == stock.market) {
                        color0 = 0xFF38BBFF; // 自选
                        break;
                    }
                }
                String text1 = ViewTools.getStringByPrice(stock.now, stock.now, stock.pricedot);
                int color1 = ViewTools.getColor(stock.zd);
                String text2 = getItemText(fieldId[index], stock);
                int color2 = getItemColor(fieldId[index], stock);
                if (j < listData.size()) {
                    ListItem item = listData.get(j);
                    item.setItem(stock.name, color0, text1, color1, text2, color2);
                    listData.set(j, item);
                } else {
                    ListItem item = new ListItem(stock.name, color0, text1, color1, text2, color2);
                    listData.add(item);
                }
            }
            mListAdapter[index].notifyDataSetChanged();
        }
    }

    /**
     * Blanks the rows but keeps their count, so the lists do not change height while the new
     * market's data loads.
     */
    private void resetListData() {
        if (mListAdapter != null) {
            for (int i = 0; i < mListDatas.size(); i++) {
                for (int j = 0; j < mListDatas.get(i).size(); j++) {
                    ListItem item = mListDatas.get(i).get(j);
                    item.setItem("----", Color.WHITE, "----", Color.WHITE, "----", Color.WHITE);
                }
                mListAdapter[i].notifyDataSetChanged();
            }
        }
    }

    private void showMarket() {
        MarketDialog dialog = new MarketDialog(mParent, R.style.Theme_NoTitleDialog, markets,
                mMarketIndex);
        dialog.setOnListItemClickListener(new MarketDialog.OnListItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Picking the market already shown does nothing, so no reset or request is sent.
                if (mMarketIndex != position) {
                    mMarketIndex = position;
                    OnChangeMarketRequest(position);
                }
            }
        });
        dialog.show();
    }

    /**
     * mMarketIndex has already been set by the caller, so the title shows the new market before
     * the old data is blanked. The refresh timer is not restarted; its next run uses the new codes
     * and key.
     */
    private void OnChangeMarketRequest(int index) {
        setTitle(mMarketIndex);
        resetListData();
        currentKey = index;
        switch (index) {
            case 0: // 沪深A股
                mSortMarket = 100;
                mStockType = 2;
                break;
            case 1: // 上证A股
                mSortMarket = 1;
                mStockType = 2;
                break;
            case 2: // 上证B股
                mSortMarket = 1;
                mStockType = 3;
                break;
            case 3: // 上证基金
                mSortMarket = 1;
                mStockType = 5;
                break;
            case 4: // 上证债券
                mSortMarket = 1;
                mStockType = 6;
                break;
            case 5: // 深证A股
                mSortMarket = 2;
                mStockType = 2;
                break;
            case 6: // 深证B股
                mSortMarket = 2;
                mStockType = 3;
                break;
            case 7: // 深证基金
                mSortMarket = 2;
                mStockType = 5;
                break;
            case 8: // 深证债券
                mSortMarket = 2;
                mStockType = 6;
                break;
            case 9: // 中小板
                mSortMarket = 2;
                mStockType = 4;
                break;
            case 10: // 创业板
                mSortMarket = 2;
                mStockType = 8;
                break;
            case 11: // B转H股
                mSortMarket = 2;
                mStockType = 7;
                break;
            case 12: // 风险警示
                mSortMarket = 1;
                mStockType = 18;
                break;
            case 13: // 退市整理
                mSortMarket = 100;
                mStockType = 19;
                break;
            case 14: // 股份转让
                mSortMarket = 2;
                mStockType = 9;
                break;
            case 15: // 香港主板
                mSortMarket = 3;
                mStockType = 10;
                break;
            case 16: // 香港创业
                mSortMarket = 3;
                mStockType = 11;
                break;
            case 17: // 香港涡轮
                mSortMarket = 3;
                mStockType = 12;
                break;
            case 18: // 香港牛熊
                mSortMarket = 3;
                mStockType = 14;
                break;
            // Cases 19 and 20 share the same codes; they are told apart only by currentKey, which
            // sends them through RequestZHPM_24 with their own board IDs.
            case 19: // 香港国企
                mSortMarket = 3;
                mStockType = 0;
                break;
            case 20: // 香港红筹
                mSortMarket = 3;
                mStockType = 0;
                break;
            case 21: // 中金期指
                mSortMarket = 4;
                mStockType = 40;
                break;
            case 22: // 国债期货
                mSortMarket = 4;
                mStockType = 41;
                break;
            case 23: // 上海商指
                mSortMarket = 7;
                mStockType = 51;
                break;
            case 24: // 上海期货
                mSortMarket = 7;
                mStockType = 52;
                break;
            case 25: // 大连商指
                mSortMarket = 7;
                mStockType = 53;
                break;
            case 26: // 大连商品
                mSortMarket = 7;
                mStockType = 54;
                break;
            case 27: // 郑州商指
                mSortMarket = 7;
                mStockType = 55;
                break;
            case 28: // 郑州商品
                mSortMarket = 7;
                mStockType = 56;
                break;
            case 29: // 伦敦金属
                mSortMarket = 6;
                mStockType = 71;
                break;
            case 30: // 芝加哥谷
                mSortMarket = 6;
                mStockType = 72;
                break;
            case 31: // 纽约商品
                mSortMarket = 6;
                mStockType = 73;
                break;
            case 32: // 纽约商业
                mSortMarket = 6;
                mStockType = 74;
                break;
            case 33: // 伦敦石油
                mSortMarket = 6;
                mStockType = 75;
                break;
            case 34: // 纽约期货
                mSortMarket = 6;
                mStockType = 76;
                break;
            case 35: // 贵金属
                mSortMarket = 6;
                mStockType = 77;
                break;
            case 36: // 环球指数
                mSortMarket = 10;
                mStockType = 1;
                break;
            case 37: // 基本汇率
                mSortMarket = 5;
                mStockType = 91;
                break;
            case 38: // 交叉汇率
                mSortMarket = 5;
                mStockType = 92;
                break;
        }

        sendRequest();
    }

    /**
     * Formats the ranked field by its masked type; any type without a case, and any unset value,
     * shows "----".
     */
    private String getItemText(int sort_type, tagLocalStockData data) {
        int type = sort_type & 0x7F;
        String text = "----";
        switch (type) {
            case 1: // 涨跌幅
                text = ViewTools.getRate(data.zdf, data.now, false, true);
                break;
            case 7: // 成交额
                text = ViewTools.getStringByVolume(data.amount, data.market, 100, 6, false);
                break;
            case 18: // 振幅
                text = ViewTools.getRate(data.zhenfu, data.now, false);
                break;
            case 19: // 量比
                text = ViewTools.getStringByInt(data.lb, 2, 10000, false);
                break;
            case 20:
                text = ViewTools.getRate(data.index_wb, data.now, false, true);
                break;
            case 22: // 涨速
                text = ViewTools.getRate(data.zf5, data.now, false, true);
                break;
        }
        return text;
    }

    /**
     * Rise and speed types take the colour of their own value's sign, types 7 and 19 use the
     * yellow resource, and any other type stays white.
     */
    private int getItemColor(int sort_type, tagLocalStockData data) {
        int color = Color.WHITE;
        int type = sort_type & 0x7F;
        switch (type) {
            case 1: // 涨跌幅
                color = ViewTools.getColor(data.zdf);
                break;
            case 20:
                color = ViewTools.getColor(data.index_wb);
                break;
            case 22: // 涨速
                color = ViewTools.getColor(data.zf5);
                break;
            case 7: // 成交额
            case 19: // 量比
                color = (int) mMyApp.getResources().getColor(R.color.yellow);
                break;
        }
        return color;
    }

}
