/*
 * Shows a ranked table of sector boards, fetched from the server a window at a time and refreshed
 * on a timer. onCreate builds the header styles and header rows: initLeftTitleData, load and
 * initRightTitleData must run in that order, because each uses the previous one's output. onResume
 * empties the body and starts a Schedule that keeps sending Request17 for the rows in view.
 * Replies reach mHandler as message 100 or 101, and createOrUpdateTableContent turns the app's
 * stock list into Stock rows, overwriting existing rows or appending new ones. Header taps change
 * the sort key and direction, the popup changes the board group, and scrolling to the bottom asks
 * for more rows.
 */
package obnonia.qlmobile.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.model.FieldStyle;
import obnonia.qlmobile.model.Stock;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.Schedule;
import obnonia.qlmobile.tools.ViewTools;
import obnonia.qlmobile.view.GraphView;
import obnonia.qlmobile.view.LazyScrollView;
import obnonia.qlmobile.view.PopupMarket;
import obnonia.qlmobile.view.SyncHorizontalScrollView;

public class BoardActivity extends BaseActivity {
    private static final String tag = "BoardActivity";
    /**
     * Arrow suffixes put on the sorted header; resetFieldStyleRight spots a sorted header by its
     * last character being one of these two and strips exactly one character.
     */
    private static final String arraw_desc = "↓";
    private static final String arraw_asc = "↑";
    /**
     * Row count for a fresh request after a sort change or board switch; scroll-triggered requests
     * use twice the number of rows that fit on screen instead.
     */
    private static final int LISTNUM_DEFAULT = 30;
    /**
     * Marker passed to FieldStyle for unused colors, sizes and sort keys; addRow and updateRow
     * compare getColor2() with it to choose between plain text and two-part highlighted text.
     */
    public static final int NULL = -10001;
    /**
     * Width of the detail arrow column, used for its header cell and for each row's image.
     */
    private static final int last_col_width = 50;
    public static final int align = Gravity.CENTER;
    public static final int textSize = 18;
    /**
     * Pixel width of every right-hand cell; the left name cell uses 86 instead.
     */
    public static final int width = 96;
    /**
     * Pixel height of every header and body cell; scroll offsets are divided by it to get row
     * indexes, so it must match the real row height.
     */
    public static final int height = 50;
    public static final int textColor = Color.WHITE;
    /**
     * 板块排序键值:<br/>
     * 涨幅 上涨/下跌 最新 涨跌 总量 金额 市盈 开盘 最高 最低 换手 涨速 振幅 流通市值 总市值 强弱度 昨收
     */
    public static int[] sortType = new int[]{1, 23, 3, 2, 6, 7, 5, 24, 16, 17, 4, 22, 18, 25, 26, 27, 15};
    /**
     * Stock rows now in the table, in the same order as the three body tables; its size tells
     * createOrUpdateTableContent whether a reply index is an update or an append, and onBottom
     * compares it with mTotalNum.
     */
    public static ArrayList<Stock> models;

    /** 标题:右部分的表头<br/> 涨幅, 上涨/下跌, 最新, 涨跌, 总量, 金额, 市盈, 开盘, 最高, 最低, 换手, 涨速, 振幅, 流通市值, 总市值, 强弱度, 昨收 */
    public static String[] titlesRight = //
            new String[]{ //
            "涨幅%", //
                    "上涨/下跌", //
                    "最新", //
                    "涨跌", //
                    "总量", //
                    "金额", //
                    "市盈", //
                    "开盘", //
                    "最高", //
                    "最低", //
                    "换手%", //
                    "涨速%", //
                    "振幅%", //
                    "流通市值", //
                    "总市值", //
                    "强弱度", //
                    "昨收"};//
    /**
     * One left name column plus 17 right columns, so titleStyleRight, ids and the right part of
     * each Stock have 17 entries, matching titlesRight and sortType.
     */
    private static int cols = 18;
    /** 默认按涨幅排序 */
    public static int mSortType = 1;
    /**
     * doRequestWhenChangeSortType flips this on every header-tap request; after the flip, true
     * shows ↓ and sends the key with bit 0x80 cleared, while false shows ↑ and sends it with 0x80
     * set.
     */
    public static boolean bOrderFlag = true; // 是否是降序
    /**
     * Id of the sorted header column (1 to 17, its titleStyleRight index plus one); doSort
     * compares the tapped header's id with it to tell a new column from a repeated tap.
     */
    public static int mTypeIndex = 1;
    /**
     * Static, so its contents outlive this activity instance; the sorted column's arrow and yellow
     * color are stored in these objects, and onResume repaints the header from them when
     * StockSortSettingActivity2.isChanged is set.
     */
    public static FieldStyle[] titleStyleRight;
    private String[] titlesLeft = new String[]{ // left
            "名称"};
    private FieldStyle[] titlesStyleLeft; // left
    /**
     * The title tables hold the header rows; tableContentLeft, tableContentRight and tableArrow
     * are three parallel body tables whose row i all show the same stock; tableArrowTop heads the
     * arrow column.
     */
    private TableLayout tableTitleLeft, tableTitleRight, tableContentLeft,
            tableContentRight, tableArrow, tableArrowTop;
    /**
     * initTable links these two to each other so the right header and right body scroll sideways
     * together.
     */
    private SyncHorizontalScrollView syncScrollViewTop, syncScrollViewBottom;
    private LazyScrollView lazyScrollView;
    private TableLayout.LayoutParams params;
    /**
     * Right header row built by createRightTitleTableLayout; refreshHeadTextStyle reads its
     * children by index, so it must exist before any header refresh.
     */
    private TableRow row;
    private Context context;
    private Button btn_category;
    private TextView tv_title;
    /**
     * The category button opens the board-group popup below itself; the setting button switches
     * the tab to the sort settings view.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_category:
                    // popup is created by initPopupWindow at the end of onCreate, so it is null
                    // only for a click that arrives before that.
                    if (popup != null) {
                        popup.showAsDropDown(v, 0, 0);
                    }
                    break;
                case R.id.btn_setting:
                    mMyApp.mTabHost.changeToStockSortSettingView(31);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Row count for the next Request17; it starts at 30, and the scroll-triggered request sets it
     * to twice the visible row count.
     */
    private int mRequestNum = LISTNUM_DEFAULT;
    /**
     * Index of the first visible row, recomputed from the scroll offset; the timed refresh
     * requests from here, so it re-fetches the part of the list in view.
     */
    private int mStartPos = 0;
    /**
     * Start index of the last request sent; reply rows are written to models from this index on.
     */
    private int mReqStartPos = 0;
    private int mVisiblePos = 0;
    /**
     * Number of whole rows that fit in the scroll view's height.
     */
    private int mShowNum = 0;
    /**
     * Index into boardType of the selected group, also sent as the board id in Request17.
     */
    private int mBoardType = 0;
    private PopupMarket popup;
    /**
     * Filled by load with ids[i] = i + 1, giving each right column its fixed index into a row's
     * fields.
     */
    private int ids[];
    /**
     * Drawables for header rows and body rows; onCreate sets them before initViews builds the
     * header.
     */
    private int bg_row, bg_row_item;
    /** 存放之前放的数据 */
    public static ArrayList<tagLocalStockData> stockDataList_bak = new ArrayList<tagLocalStockData>();
    /**
     * Total row count the app reported (mSortNum) at the last update; onBottom asks for more only
     * while models holds fewer rows.
     */
    private int mTotalNum;
    View.OnClickListener textListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doSort(v);
        }
    };
    /**
     * Tapping a row in the name or data table hands its tagLocalStockData to the app's current
     * stock and switches to the stock info view; the tap is ignored while isShowing() is true.
     */
    View.OnClickListener onRowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isShowing()) {
                tagLocalStockData stock = (tagLocalStockData) v.getTag();
                if (stock != null) {

                    // 当前显示的股票信息
                    tagLocalStockData stock_info = mMyApp.getCurrStockData();
                    // copy(stock) is called on the app's existing current-stock object, which is
                    // kept; the arrow handler instead stores the row's own object in
                    // mCurrStockData_bak.
                    stock_info.copy(stock);
                    changeToStockInfoView();
                }
            }
        }
    };
    /**
     * Tapping the arrow cell stores the row's stock in mCurrStockData_bak and switches to the
     * board sort view; the tap is ignored while isShowing() is true.
     */
    View.OnClickListener onTableArrowRowClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!isShowing()) {
                tagLocalStockData stock = (tagLocalStockData) v.getTag();
                if (stock != null) {
                    mMyApp.mCurrStockData_bak = stock;
                    changeToBoardSortView();
                }
            }
        }
    };
    /**
     * Partner rows currently shown as pressed; kept as fields so that ACTION_CANCEL and onPause
     * can release them.
     */
    private TableRow rowLeft = null;
    private TableRow rowRight = null;
    private TableRow rowArrow = null;
    /**
     * When a finger goes down on a data row, the matching name row and arrow row are found through
     * the shared tag object and shown pressed too; returning false leaves the event to the row's
     * own click handling.
     */
    View.OnTouchListener onRowRightTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
            // 按下
                case MotionEvent.ACTION_DOWN:
                    rowLeft = (TableRow) tableContentLeft.findViewWithTag(v
                            .getTag());
                    if (rowLeft != null) {
                        rowLeft.setPressed(true);
                    }
                    rowArrow = (TableRow) tableArrow.findViewWithTag(v.getTag());
                    if (rowArrow != null) {
                        rowArrow.setPressed(true);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (rowLeft != null) {
                        rowLeft.setPressed(false);
                    }
                    if (rowArrow != null) {
                        rowArrow.setPressed(false);
                    }
                default:
                    break;
            }
            return false;
        }
    };
    /**
     * Mirror of onRowRightTouchListener for the name table: a press highlights the matching data
     * row and arrow row.
     */
    View.OnTouchListener onRowLeftTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
            // 按下
                case MotionEvent.ACTION_DOWN:
                    rowRight = (TableRow) tableContentRight.findViewWithTag(v
                            .getTag());
                    if (rowRight != null) {
                        rowRight.setPressed(true);
                    }
                    rowArrow = (TableRow) tableArrow.findViewWithTag(v.getTag());
                    if (rowArrow != null) {
                        rowArrow.setPressed(true);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (rowRight != null) {
                        rowRight.setPressed(false);
                    }
                    if (rowArrow != null) {
                        rowArrow.setPressed(false);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };
    /**
     * Labels for the board-group popup, indexed by mBoardType; position i is also sent as the
     * board id, and doHandlerMessage shows the selected label as the title.
     */
    private String[] boardType = new String[]{"全部板块", "行业板块", "地域板块", "概念板块"};
    /**
     * Drives the periodic refresh; startTask starts it from onResume and onPause stops it.
     */
    Schedule schedule = new Schedule();
    /**
     * Passed to schedule.start as its second argument.
     */
    private long time = 5000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boardsort);
        context = this;
        L.d(tag, "onCreate>>>>>>>>>>>>>>>>>>>>>>");
        // Receives network replies; onResume and Request17 register it with the app, and each
        // message goes to doHandlerMessage before the base handler.
        mHandler = new MyHandler(this) {
            @Override
            public void handleMessage(Message msg) {

                doHandlerMessage(msg);
                super.handleMessage(msg);
            }
        };

        // Each new instance starts on sort key 1, from row 0, with the default page size; models
        // is replaced, so rows from an earlier instance are dropped.
        mSortType = 1;
        mStartPos = 0;
        mRequestNum = LISTNUM_DEFAULT;

        models = new ArrayList<Stock>();

        // load needs titlesStyleLeft's length, initRightTitleData needs ids, and initViews builds
        // the header from titleStyleRight and mTypeIndex, so the order here is fixed.
        initLeftTitleData(titlesLeft);
        load();
        initRightTitleData(titlesRight, sortType);

        // Set before initViews, because the header rows built there use bg_row.
        bg_row = R.drawable.title_bg;
        bg_row_item = R.drawable.bg_row_item;

        initViews();
        initPopupWindow(boardType);
    }

    @Override
    protected void onResume() {
        super.onResume();

        L.d(tag, "onResume>>>>>>>>>>>>>>>>>>>>>>");
        // The settings screen may have changed the shared header styles, so the header is
        // repainted from titleStyleRight before it is shown.
        if (StockSortSettingActivity2.isChanged) {
            refreshHeadTextStyle();
        }
        initValues();

        // Each resume starts with an empty table; clearTableData sets mStartPos to 0, so the first
        // timed request refills it from the top.
        showProgress();
        clearTableData();

        QLMobile.pageId = 18;
        // Sends search-adapter replies to this activity's handler.
        mMyApp.mSearchAdapter.setHandler(mHandler);
        // The first timer run sends the initial Request17.
        startTask();
    }

    /**
     * One FieldStyle per left title (just the name column): 86 px wide, white, sort key 0; its
     * header cell gets no click listener.
     */
    private void initLeftTitleData(String[] titlesLeft) {
        titlesStyleLeft = new FieldStyle[titlesLeft.length];
        for (int i = 0; i < titlesStyleLeft.length; i++) {
            titlesStyleLeft[i] = new FieldStyle(i, titlesLeft[i], // text
                    textColor, NULL, textSize, NULL, 86, align, NULL, 0);
        }
    }

    /**
     * Right column i gets id ids[i] = i + 1, with text and sort key read at id - 1, so column i
     * shows titlesRight[i]. Example: i = 0 gives id 1, text "涨幅%" and key 1; because that key is
     * 1, mTypeIndex becomes 1 + 0 = 1.
     */
    private void initRightTitleData(String[] titlesRight, int[] sortType) {
        int count = cols - titlesStyleLeft.length;
        titleStyleRight = new FieldStyle[count];
        for (int i = 0; i < titleStyleRight.length; i++) {

            titleStyleRight[i] = new FieldStyle(ids[i], // id
                    titlesRight[ids[i] - titlesStyleLeft.length], // text
                    textColor, NULL, textSize, NULL, width, align, NULL, sortType[ids[i]
                            - titlesStyleLeft.length]);
            if (sortType[ids[i] - titlesStyleLeft.length] == 1) {
                mTypeIndex = titlesStyleLeft.length + i;
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        
        btn_category = (Button) findViewById(R.id.btn_category);
        btn_category.setOnClickListener(listener);
        tv_title = (TextView) findViewById(R.id.tv_title);

        initTable();

    }

    /**
     * Requests the window that starts at the top visible row. Example: scrolled 1500 px in a 600
     * px tall view gives start 1500 / 50 = 30 and 600 / 50 = 12 visible rows, so 24 rows are
     * requested.
     */
    private void Request17() {
        mStartPos = lazyScrollView.getScrollY() / height;
        mShowNum = lazyScrollView.getHeight() / height;
        mRequestNum = 2 * mShowNum;
        Request17(mBoardType, mSortType, mStartPos, mRequestNum);
    }

    @Override
    protected void onPause() {

        // Releases any rows the touch listeners left pressed, and stops the timed refresh while
        // the screen is hidden.
        super.onPause();
        if (rowLeft != null) {
            rowLeft.setPressed(false);
        }
        if (rowRight != null) {
            rowRight.setPressed(false);
        }
        if (rowArrow != null) {
            rowArrow.setPressed(false);
        }
        schedule.stop();
    }

    private void initValues() {

    }

    /**
     * 生成TableLayout表格 left fixed<br/>
     * right ScrollView(x,y)<br/>
     * right menu ScrollView(x)<br/>
     * main ScrollView(y)
     */
    private void initTable() {
        tableTitleLeft = (TableLayout) findViewById(R.id.tableTitleLeft);
        tableTitleRight = (TableLayout) findViewById(R.id.tableTitleRight);
        tableContentLeft = (TableLayout) findViewById(R.id.tableContentLeft);
        tableContentRight = (TableLayout) findViewById(R.id.tableContentRight);
        syncScrollViewTop = (SyncHorizontalScrollView) findViewById(R.id.syncScrollViewTop);
        // 取消横向的fadingEdge
        syncScrollViewTop.setHorizontalFadingEdgeEnabled(false);
        syncScrollViewBottom = (SyncHorizontalScrollView) findViewById(R.id.syncScrollViewBottom);
        syncScrollViewBottom.setHorizontalFadingEdgeEnabled(false);
        // Each horizontal scroller is given the other, so a sideways scroll of the header or the
        // body moves both.
        syncScrollViewTop.setScrollView(syncScrollViewBottom);
        syncScrollViewBottom.setScrollView(syncScrollViewTop);

        tableArrow = (TableLayout) findViewById(R.id.tableArrow);
        tableArrowTop = (TableLayout) findViewById(R.id.tableArrowTop);
        // Shared layout params for every header and body row: full width, with the height wrapping
        // the cells.
        params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        lazyScrollView = (LazyScrollView) findViewById(R.id.lazyScrollView);
        lazyScrollView.getView();
        // 設置滾動監聽器回調
        lazyScrollView.setOnScrollListener(new LazyScrollView.OnScrollListener() {

            // While no progress is showing, scroll events keep mStartPos on the first visible row,
            // so the timed refresh follows what is on screen.
            @Override
            public void onTop() {
                L.d(tag, "------滚动到最上方------");
                if (!isShowing()) {
                    mStartPos = lazyScrollView.getScrollY() / height;
                }
            }

            @Override
            public void onScroll() {
                L.d(tag, "没有到最下方，也不是最上方");
                if (!isShowing()) {
                    mStartPos = lazyScrollView.getScrollY() / height;
                }
            }

            @Override
            public void onBottom() {
                // Reaching the bottom fetches the next window only when idle and when the server's
                // total is larger than the rows held; while the progress shown here is up, the tap
                // and scroll handlers skip their work until doHandlerMessage closes it.
                L.d(tag, "------滚动到最下方------");
                if (!isShowing() && models.size() < mTotalNum) {
                    showProgress();
                    Request17();
                }
            }

        });

        // The header is built after every table has been looked up, since the header builders add
        // rows to them.
        addTableTitle();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /** 板块排序<br/>
     * 使用协议为17号协议 */
    private void Request17(int mBoardID, int sorttype, int startpos, int num) {
        int market = 9;
        // Records where this request starts, so createOrUpdateTableContent puts reply row i at
        // mReqStartPos + i.
        mReqStartPos = startpos;
        // Points the app's reply routing at this handler before the request goes out.
        mMyApp.setMainHandler(mHandler);
        globalNetProcess.Request17(mMyApp.mNetClass, market, mBoardID, sorttype, startpos, num);
    }

    /**
     * Messages 100 and 101 both rebuild the table from the app's stock list, set the title to the
     * selected board group and close the progress; other codes are left to the base handler.
     */
    private void doHandlerMessage(Message msg) {
        switch (msg.what) {
            case 100:
            case 101:
                createOrUpdateTableContent();
                tv_title.setText(boardType[mBoardType]);
                closeProgress();
                break;
        }
    }

    /**
     * Each item of the app's list gets 18 FieldStyles indexed by column id (0 name, 1 rise %, 2
     * up/down/same through 17 previous close), which are then laid into a Stock in header order.
     * Reply row i goes to index mReqStartPos + i: an existing index is updated in place, any other
     * is appended. Example: with 30 rows held, a reply for start 30 with 24 items appends rows 30
     * to 53, and a later timed reply for the same start updates them.
     */
    private void createOrUpdateTableContent() {
        long start = System.currentTimeMillis();
        int count = cols - titlesStyleLeft.length;
        // Server total, compared with models.size() in onBottom.
        mTotalNum = mMyApp.mSortNum;
        ArrayList<tagLocalStockData> stockDataList = mMyApp.getStockDataList();
        // Keeps a static snapshot of the latest reply list.
        stockDataList_bak.clear();
        stockDataList_bak.addAll(stockDataList);
        ArrayList<tagLocalStockData> mystockDataList = mMyApp.getMyStockList();

        Stock stock;
        tagLocalStockData instance;
        // One array is reused for every item, but each slot gets a new FieldStyle before it is
        // read, so Stocks built earlier keep their own objects.
        FieldStyle[] fields = new FieldStyle[cols];
        for (int i = 0; i < stockDataList.size(); i++) {
            instance = stockDataList.get(i);
            stock = new Stock(cols);

            // Code and name are joined by "\n", the separator addRow and updateRow pass when
            // drawing this cell in two colors and sizes (14 and 18).
            fields[0] = new FieldStyle(0, instance.code + "\n" + instance.name, -1119103, textColor, 14,
                    18, 86, Gravity.LEFT | Gravity.CENTER_VERTICAL, NULL, NULL);
            int j;
            // If the same code and market are in the user's own stock list, the name cell is
            // rebuilt with a different second color to mark it.
            for (j = 0; j < mystockDataList.size(); j++) {
                tagLocalStockData instance2 = mystockDataList.get(j);
                if (instance2.code.equals(instance.code) && instance2.market == instance.market) {
                    fields[0] = new FieldStyle(0, instance.code + "\n" + instance.name, -1119103,
                                    -13059073,
                                    14, 18, 86, Gravity.LEFT | Gravity.CENTER_VERTICAL, NULL, NULL);
                    break;
                }
            }

            // 0 涨幅
            String temp = ViewTools.getRate(instance.zdf, false);
            // This color comes from zd and is reused for the rise %, latest and change cells.
            int color = ViewTools.getColor(instance.zd);
            fields[1] = new FieldStyle(1, temp, color, NULL, textSize, NULL, width, align, NULL,
                            NULL);

            // 1 上涨/下跌
            temp = instance.index_up + "/" + instance.index_down + "/" + instance.index_same;
            // Up, down and unchanged counts joined by "/"; addRow splits on "/" and needs exactly
            // three parts to draw this column as a GraphView.
            fields[2] =
                    new FieldStyle(2, temp, -767671, -13395712, 18, 18,
                            width, align, NULL, NULL);
            // 2 最新
            temp = ViewTools
                    .getStringByPrice(instance.now, instance.now, instance.pricedot);
            fields[3] = new FieldStyle(3, temp, color, NULL, textSize, NULL, width, align, NULL,
                            NULL);

            // 3 涨跌
            temp = ViewTools
                    .getStringByPrice(instance.zd, instance.now, instance.pricedot);
            fields[4] = new FieldStyle(4, temp, color, NULL, textSize, NULL, width, align, NULL,
                            NULL);

            // 4 总量
            temp = ViewTools
                    .getStringByVolume(instance.volume, instance.market,
                            instance.unit, 6, false);
            // A formatted value starting with "--" is drawn white, any other in a fixed highlight
            // color; the amount and both market value columns use the same rule.
            if (temp.startsWith("--")) {
                color = textColor;
            } else {
                color = -13059073;
            }
            fields[5] = new FieldStyle(5, temp, color, NULL, textSize, NULL, width, align, NULL,
                            NULL);

            // 5 金额
            temp = ViewTools
                    .getStringByVolume(instance.amount, instance.market, 100, 6, false);
            if (temp.startsWith("--")) {
                color = textColor;
            } else {
                color = -1119103;
            }
            fields[6] = new FieldStyle(6, temp, color, NULL, textSize, NULL, width, align, NULL,
                            NULL);

            // 6 市盈
            temp = ViewTools.getStringByInt(instance.syl, 2, 10000, false);
            color = textColor;
            fields[7] = new FieldStyle(7, temp, color, NULL, textSize, NULL, width, align, NULL,
                            NULL);

            // 7 开盘
            temp = ViewTools
                    .getStringByPrice(instance.open, instance.open, instance.pricedot);
            // Open, high and low are each colored by comparison with yesterday's close.
            color = ViewTools.getColor(instance.open, instance.yesterday);
            fields[8] = new FieldStyle(8, temp, color, NULL, textSize, NULL, width, align, NULL,
                            NULL);

            // 8 最高
            temp = ViewTools
                    .getStringByPrice(instance.high, instance.high, instance.pricedot);
            color = ViewTools.getColor(instance.high, instance.yesterday);
            fields[9] = new FieldStyle(9, temp, color, NULL, textSize, NULL, width, align, NULL,
                            NULL);

            // 9 最低
            temp = ViewTools
                    .getStringByPrice(instance.low, instance.low, instance.pricedot);
            color = ViewTools.getColor(instance.low, instance.yesterday);
            fields[10] = new FieldStyle(10, temp, color, NULL, textSize, NULL, width, align, NULL,
                            NULL);

            // 10 换手
            temp = ViewTools.getHSL(instance.hsl, false);
            color = textColor;
            fields[11] = new FieldStyle(11, temp, color, NULL, textSize, NULL, width, align, NULL,
                            NULL);

            // 11 涨速
            temp = ViewTools.getRate(instance.zf5, instance.now, false);
            color = ViewTools.getColor(instance.zf5);
            fields[12] = new FieldStyle(12, temp, color, NULL, textSize, NULL, width, align, NULL,
                            NULL);

            // 12 振幅 instance.zhenfu
            temp = ViewTools.getZHENFU(instance.zhenfu, false);
            fields[13] = new FieldStyle(13, temp, Color.WHITE, NULL, textSize, NULL, width, align,
                            NULL, NULL);

            // 13 流通市值
            temp = ViewTools
                    .getStringByVolume(instance.ltsz, instance.market, 100, 6, false);
            if (temp.startsWith("--")) {
                color = textColor;
            } else {
                color = -1119103;
            }
            fields[14] = new FieldStyle(14, temp, color, NULL, textSize, NULL, width, align, NULL,
                            NULL);

            // 14 总市值
            temp = ViewTools
                    .getStringByVolume(instance.zsz, instance.market, 100, 6, false);
            if (temp.startsWith("--")) {
                color = textColor;
            } else {
                color = -1119103;
            }
            fields[15] = new FieldStyle(15, temp, color, NULL, textSize, NULL, width, align, NULL,
                            NULL);

            // 15 强弱
            color = ViewTools.getColor(instance.qrd);
            temp = ViewTools.getStringByInt(instance.qrd, 2, 100, true);
            fields[16] = new FieldStyle(16, temp, color, NULL, textSize, NULL, width, align, NULL,
                            NULL);
            
            // 16 昨收
            temp = ViewTools
                    .getStringByPrice(instance.yesterday, instance.yesterday, instance.pricedot);
            fields[17] = new FieldStyle(17, temp, Color.WHITE, NULL, textSize, NULL, width, align, NULL,
                            NULL);

            // The left field goes first, then the right ones in header order:
            // titleStyleRight[j].getId() picks fields[j + 1], so list index k matches table column
            // k.
            stock.list.add(fields[0]);
            for (j = 0; j < count; j++) {
                stock.list.add(fields[titleStyleRight[j].getId()]);
            }

            if (mReqStartPos + i < models.size()) {
                models.set(mReqStartPos + i, stock);
                updateRow(mReqStartPos + i, stock, instance);
            } else {
                models.add(stock);
                addRow(stock, instance);
            }

        }

        long end = System.currentTimeMillis();
        L.i(tag, "spent time:" + (end - start));
    }

    /**
     * Builds the three header tables, then marks the sort column; mTypeIndex - 1 turns the column
     * id back into a titleStyleRight index (mTypeIndex 1 gives titleStyleRight[0]).
     */
    private void addTableTitle() {
        createLeftTitleTableLayout();
        createRightTitleTableLayout();
        createArrowTopTableLayout();

        // refreshHeadText needs the field row, which createRightTitleTableLayout sets just above.
        refreshHeadText(titleStyleRight[mTypeIndex - titlesStyleLeft.length]);
    }

    /**
     * Builds the name column's header, which has no click handling.
     */
    private void createLeftTitleTableLayout() {
        TableRow row;
        TextView col;
        FieldStyle style;
        row = new TableRow(context);
        row.setLayoutParams(params);
        row.setBackgroundResource(bg_row); // TableRow background
        for (int j = 0; j < titlesStyleLeft.length; j++) {

            style = titlesStyleLeft[j];
            col = new TextView(context);

            col.setWidth(style.getCellWidth());
            col.setHeight(height);
            col.setGravity(style.getAlign());
            col.setText(style.getText());
            col.setTextColor(style.getColor1());
            col.setTextSize(style.getSize1());

            row.addView(col);
        }
        tableTitleLeft.addView(row);
    }

    /**
     * Each header cell carries its FieldStyle as its tag; textListener passes the cell to doSort,
     * which reads the column id and sort key from it.
     */
    private void createRightTitleTableLayout() {
        TextView col;
        FieldStyle style;

        row = new TableRow(context);
        row.setLayoutParams(params);
        row.setBackgroundResource(bg_row); // TableRow background
        for (int j = 0; j < titleStyleRight.length; j++) {

            style = titleStyleRight[j];
            col = new TextView(context);

            col.setTag(style);

            col.setWidth(style.getCellWidth());
            col.setHeight(height);
            col.setGravity(style.getAlign());
            col.setText(style.getText());
            col.setTextColor(style.getColor1());
            col.setTextSize(style.getSize1());

            col.setOnClickListener(textListener);
            row.addView(col);
        }
        tableTitleRight.addView(row);
    }

    /**
     * Appends one stock as three rows, one per body table, all tagged with the same
     * tagLocalStockData; the touch listeners find partner rows through that tag, and updateRow
     * later reaches them by index.
     */
    private void addRow(Stock instance, tagLocalStockData stock) {
        TableRow row;
        ImageView arrowImage;
        FieldStyle style;
        GraphView view;
        TextView col;
        int cols;
        String[] datas;
        row = new TableRow(context);
        row.setLayoutParams(params);
        row.setBackgroundResource(bg_row_item);
        row.setTag(stock);

        row.setOnClickListener(onRowClickListener);
        row.setOnTouchListener(onRowLeftTouchListener);

        cols = titlesStyleLeft.length;
        for (int j = 0; j < cols; j++) {
            style = instance.list.get(j);

            col = new TextView(context);

            col.setWidth(style.getCellWidth());
            col.setHeight(height);
            col.setGravity(style.getAlign());
            col.setPadding(10, 0, 0, 0);

            if (style.getColor2() == NULL) {
                col.setText(style.getText());
                col.setTextColor(style.getColor1());
                col.setTextSize(style.getSize1());
            } else {
                col.setText(ViewTools.highlightColorSize("\n", //
                        style.getText(), //
                        style.getColor1(), //
                        style.getColor2(), //
                        style.getSize1(), //
                        style.getSize2()));
            }

            row.addView(col);
        }
        tableContentLeft.addView(row);
        row = new TableRow(context);
        row.setLayoutParams(params);
        row.setBackgroundResource(bg_row_item);
        row.setTag(stock);

        row.setOnClickListener(onRowClickListener);
        row.setOnTouchListener(onRowRightTouchListener);

        cols = titleStyleRight.length + titlesStyleLeft.length;
        for (int j = titlesStyleLeft.length; j < cols; j++) {
            style = instance.list.get(j);
            // Column id 2 holds "up/down/same" and is drawn as a GraphView instead of text;
            // updateRow relies on this through its instanceof GraphView check.
            if (style.getId() == 2) {
                view = null;
                datas = style.getText().split("/");
                if (datas.length == 3) {
                    view = new GraphView(context);
                    view.setUp(datas[0]);
                    view.setDown(datas[1]);
                    view.setSame(datas[2]);
                }
                row.addView(view);
            } else {
                col = new TextView(context);

                col.setWidth(style.getCellWidth());
                col.setHeight(height);
                col.setGravity(style.getAlign());

                if (style.getColor2() == NULL) {
                    col.setText(style.getText());
                    col.setTextColor(style.getColor1());
                    col.setTextSize(style.getSize1());
                } else {
                    col.setText(ViewTools.highlightColorSize("/", //
                            style.getText(), //
                            style.getColor1(), //
                            style.getColor2(), //
                            style.getSize1(), //
                            style.getSize2()));
                }

                row.addView(col);
            }
        }

        tableContentRight.addView(row);

        row = new TableRow(context);
        row.setLayoutParams(params);
        row.setBackgroundResource(bg_row_item);
        row.setTag(stock);

        row.setOnClickListener(onTableArrowRowClickListener);
        // Each row has exactly one arrow image.
        cols = 1;
        for (int j = 0; j < cols; j++) {
            arrowImage = new ImageView(context);

            arrowImage.setMinimumHeight(height);
            arrowImage.setMaxHeight(height);
            arrowImage.setMinimumWidth(last_col_width);
            arrowImage.setMaxWidth(last_col_width);

            arrowImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            arrowImage.setImageResource(R.drawable.cheng);
            row.addView(arrowImage);
        }
        tableArrow.addView(row);
    }

    /**
     * Header of the detail column, labelled "详情".
     */
    private void createArrowTopTableLayout() {
        TableRow row;
        TextView col;
        int cols;
        row = new TableRow(context);
        row.setLayoutParams(params);
        row.setBackgroundResource(bg_row); // TableRow background
        cols = 1;
        for (int j = 0; j < cols; j++) {

            col = new TextView(context);

            col.setWidth(last_col_width);
            col.setHeight(height);
            col.setGravity(align);
            col.setText("详情");
            col.setTextColor(textColor);
            col.setTextSize(textSize);

            row.addView(col);
        }
        tableArrowTop.addView(row);
    }

    /**
     * Rewrites the rows at position in all three tables in place instead of rebuilding them; the
     * caller only passes positions below models.size(). Cells are reached by child index, so the
     * column layout must match the one addRow built.
     */
    private void updateRow(int position, Stock instance, tagLocalStockData stock) {
        TableRow row;
        FieldStyle style;
        GraphView view;
        TextView col;
        View v;
        String[] datas;
        int cols;
        row = (TableRow) tableContentLeft.getChildAt((int) position);
        // Retagging keeps row taps and the touch listeners pointing at the newest data object.
        row.setTag(stock);
        int j;
        for (j = 0; j < titlesStyleLeft.length; j++) {

            col = (TextView) row.getChildAt(j);

            style = instance.list.get(j);

            if (style.getColor2() == NULL) {
                col.setText(style.getText());
                col.setTextColor(style.getColor1());
                col.setTextSize(style.getSize1());
            } else {
                col.setText(ViewTools.highlightColorSize("\n", //
                        style.getText(), //
                        style.getColor1(), //
                        style.getColor2(), //
                        style.getSize1(), //
                        style.getSize2()));
            }

        }

        row = (TableRow) tableContentRight.getChildAt((int) position);
        row.setTag(stock);
        cols = titleStyleRight.length + titlesStyleLeft.length;
        for (j = titlesStyleLeft.length; j < cols; j++) {
            style = instance.list.get(j);
            // The data table's child index is the field index minus the number of left columns.
            v = row.getChildAt(j - titlesStyleLeft.length);
            if (v instanceof GraphView) {
                datas = style.getText().split("/");
                if (datas.length == 3) {
                    view = (GraphView) v;
                    view.setUp(datas[0]);
                    view.setDown(datas[1]);
                    view.setSame(datas[2]);
                    view.updateView();
                }
            } else {
                col = (TextView) v;

                if (style.getColor2() == NULL) {
                    col.setText(style.getText());
                    col.setTextColor(style.getColor1());
                    col.setTextSize(style.getSize1());
                } else {
                    col.setText(ViewTools.highlightColorSize("/", //
                            style.getText(), //
                            style.getColor1(), //
                            style.getColor2(), //
                            style.getSize1(), //
                            style.getSize2()));
                }
            }

        }

        // The arrow row only gets the new tag; its image never changes.
        row = (TableRow) tableArrow.getChildAt((int) position);
        row.setTag(stock);
    }

    private void changeToStockInfoView() {
        mMyApp.mTabHost.changeToStockInfoView(18);
    }

    private void changeToBoardSortView() {
        mMyApp.mTabHost.changeToBoardSortView(19);
    }

    /**
     * A new column resets bOrderFlag to false and becomes mTypeIndex; the flip in
     * doRequestWhenChangeSortType then makes the flag true, so a new column starts with ↓. On a
     * repeated tap the flag is left alone, so the flip alternates the direction.
     */
    private void doSort(View v) {
        FieldStyle style = (FieldStyle) v.getTag();
        int id = style.getId();

        if (mTypeIndex != id) {
            bOrderFlag = false;

            mTypeIndex = id;
        } else if (!bOrderFlag) {
            bOrderFlag = false;
        }

        doRequestWhenChangeSortType(style);
    }

    /**
     * Removes the arrow and yellow from the first header that has one, then adds the current
     * direction's arrow to style and colors it yellow; since only one header is ever given an
     * arrow, stripping the first match clears it.
     */
    private void resetFieldStyleRight(FieldStyle style) {
        FieldStyle instance;
        for (int j = 0; j < titleStyleRight.length; j++) {
            instance = titleStyleRight[j];
            if (instance.getText().endsWith(arraw_desc)
                    || instance.getText().endsWith(arraw_asc)) {
                instance.setText(instance.getText().substring(0, //
                        instance.getText().length() - 1));

                instance.setColor1(textColor);
                break;
            }
        }

        if (bOrderFlag) {
            // 需要降序
            style.setText(style.getText() + arraw_desc);
            style.setColor1(Color.YELLOW);
        } else {
            // 需要升序
            style.setText(style.getText() + arraw_asc);
            style.setColor1(Color.YELLOW);
        }
    }

    /**
     * Copies each right header style's tag, text and color onto the cell with the same index in
     * the field row.
     */
    private void refreshHeadTextStyle() {
        TextView tv;
        for (int i = 0; i < titleStyleRight.length; i++) {
            tv = (TextView) row.getChildAt(i);
            tv.setTag(titleStyleRight[i]);
            tv.setText(titleStyleRight[i].getText());
            tv.setTextColor(titleStyleRight[i].getColor1());
        }
    }

    private void refreshHeadText(FieldStyle style) {
        resetFieldStyleRight(style);
        refreshHeadTextStyle();
    }

    /**
     * Example: with mTypeIndex 1 and bOrderFlag true, tapping "涨幅%" leaves the flag true in
     * doSort; here it flips to false, the key becomes 1 | 0x80 = 129 and the header shows ↑. A
     * second tap flips it back to true, sends 1 & 0x7F = 1 and shows ↓. A header whose sort key is
     * 0 does nothing.
     */
    private void doRequestWhenChangeSortType(FieldStyle style) {

        mSortType = style.getSortType();

        if (mSortType != 0) {

            mStartPos = 0;
            mRequestNum = LISTNUM_DEFAULT;

            showProgress();
            // The new order makes the held rows stale, so the view scrolls back to the top and the
            // request restarts at row 0 with 30 rows.
            lazyScrollView.fullScroll(View.FOCUS_UP);
            if (bOrderFlag) {
                bOrderFlag = false;
                mSortType |= 0x80;
            } else {
                bOrderFlag = true;
                mSortType &= 0x7F;
            }
            Request17(mBoardType, mSortType, mStartPos, mRequestNum);

            refreshHeadText(style);
        }
    }

    /**
     * Empties models and the three body tables together, keeping them in step for index-based
     * updates; mStartPos 0 makes the next timed request start at the top.
     */
    private void clearTableData() {
        lazyScrollView.setBackgroundResource(R.color.bg_listview);
        models.clear();
        mStartPos = 0;

        tableContentLeft.removeAllViews();
        tableContentRight.removeAllViews();
        tableArrow.removeAllViews();
    }

    /**
     * Gives ids[i] = 1 + i; it must run after initLeftTitleData because it uses
     * titlesStyleLeft.length.
     */
    private void load() {
        ids = new int[cols - titlesStyleLeft.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = titlesStyleLeft.length + i;
        }
    }

    /**
     * @Description: 清除配置文件
     * @return void
     */
    private void clear() {
        SharedPreferences share = getSharedPreferences("App",
                Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE);
        share.edit().clear().commit();
    }

    /**
     * Picking the group already selected does nothing; any other group clears the table, resets to
     * sort key 1, row 0 and 30 rows, and sends a request at once rather than waiting for the
     * timer.
     */
    private void initPopupWindow(String[] items) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_market, null, false);
        popup = new PopupMarket(mMyApp, view, items);
        popup.setOnItemClick(new PopupMarket.OnPopupItemClickListener() {

            @Override
            public void onItemClick(int position) {
                if (mBoardType == position) {
                } else {
                    showProgress();
                    clearTableData();
                    mBoardType = position;

                    mSortType = 1;
                    mStartPos = 0;
                    mRequestNum = LISTNUM_DEFAULT;
                    Request17(mBoardType, mSortType, mStartPos, mRequestNum);

                }
            }
        });

    }

    /**
     * Each timer run requests the current board, sort key and window again, so replies overwrite
     * rows from mStartPos on and keep them current; the timer starts on every onResume and stops
     * in onPause.
     */
    private void startTask() {
        schedule.setOnScheduleTaskListener(new Schedule.OnScheduleTaskListener() {

            @Override
            public void run() {
                // 定时发送取数据请求
                Request17(mBoardType, mSortType, mStartPos, mRequestNum);
            }
        });

        schedule.start(0, time);
    }
}
