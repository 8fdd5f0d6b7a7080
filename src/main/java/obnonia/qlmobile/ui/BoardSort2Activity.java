/*
 * Shows one sector board: a summary header for the board plus a sortable, pageable table of its
 * member stocks, with buttons to step to the previous or next board. On resume it sends Request10
 * for the board, and that reply fills the header and triggers Request13 for the mini trend chart.
 * Table rows come from Request24 replies. The Request24 is sent by a 5-second Schedule, by scroll
 * and title clicks, and by board switching. Every request first registers this activity's handler
 * as the app's main handler, and replies are read from shared mMyApp state rather than from the
 * Message. Tapping a row or the add button copies the tagged stock into the app's current stock
 * and opens the stock info page.
 */
package obnonia.qlmobile.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import obnonia.qlmobile.view.HVListView;
import obnonia.qlmobile.view.LargeGraphView;
import obnonia.qlmobile.view.TrendMiniView;

public class BoardSort2Activity extends BaseActivity{
	private static final String tag = "BoardSort2Activity";
	private Context context;
	
	private TextView tv_title;
	private Button btn_back;
	private ImageButton btn_add;
	private HVListView listview;
	/**
	 * Static, so every instance of this activity shares one list; onCreate replaces it. Index k
	 * mirrors row k of the list view, and its size is compared with mTotalNum to decide whether
	 * paging can continue.
	 */
	private static ArrayList<Stock> models;
	private ArrayList<tagLocalStockData> stockDataList;
	
	/**
	 * Copied from mMyApp.mSortNum on each Request24 reply; onBottom stops asking for more rows
	 * once models.size() reaches it.
	 */
	private int mTotalNum;	
	/**
	 * Cell width, text size and alignment applied to every table cell built in
	 * createOrUpdateTableContent.
	 */
	private final static int width = 102;
	private final static int textSize = 18;
	private final static int align = Gravity.CENTER;
	
	HVListView.OnItemClickListener onItemClickListener = new HVListView.OnItemClickListener() {		
		@Override
		public void onItemClick(View v) {
			doChangeToStockInfoView(v);
		}
	};
	
	HVListView.OnTitleClickListener onTitleClickListener = new HVListView.OnTitleClickListener(){
		@Override
		public void onTitleClick() {
			// The progress indicator makes the scroll listeners skip their requests until the 24
			// reply closes it.
			showProgress();			
			tagLocalStockData curStockData = mMyApp.mCurrStockData_bak;
			// Re-reads the board code from mCurrStockData_bak, so a title click always re-sorts
			// the board last chosen by resume or board switching.
			mBoardID = curStockData.code;//整个板块的代码
			Request24(mBoardID, listview.getSortType(), listview.getStartPos(), listview.getRequestNum());
		}    	
    };
    
    HVListView.OnListScrollListener onListScrollListener = new HVListView.OnListScrollListener() {
		
		@Override
		public void onTop() {
			// onTop and onScroll send nothing while the progress indicator is up, so a scroll does
			// not stack requests on top of a pending one.
			if (!isShowing())
			Request24();
		}
		
		@Override
		public void onScroll() {
			if (!isShowing()) Request24();
		}
		
		@Override
		public void onBottom() {
			// Pages only while rows are missing: with 40 rows loaded and mTotalNum 120 it requests
			// more, but at 120 of 120 it does nothing and no spinner is shown.
			if (!isShowing() && models.size() < mTotalNum) {
				showProgress();
				Request24();
			}
		}
	};
	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch( v.getId()){
				case R.id.btn_back:
					mMyApp.mTabHost.Back();
					break;
				case R.id.btn_add:
					doChangeToStockInfoView(v);
					break;
					
				case R.id.btn_up:
					doPreBoard();
					break;
				case R.id.btn_down:
					doNextBoard();
					break;
			}
		}
	};
    
	private String mBoardID="";	
	private static final int LISTNUM_DEFAULT = 20;
	/**
	 * Sentinel passed to FieldStyle for style arguments a cell does not set; initTable assigns the
	 * same value again.
	 */
	private int NULL = -10001;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boardstocksort2);	
		context = this;
		
		mHandler = new MyHandler(this){
			@Override
			public void handleMessage(Message msg) {
				// Runs this activity's message handling before the base handler's own processing.
				doHandlerMessage(msg);
				super.handleMessage(msg);
			}
		};
		models = new ArrayList<Stock>();
		
		initViews();
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		L.d(tag, "onResume>>>>>>>>>>>>>>>>>>>>>>");
		// Header text styles are rebuilt only when the sort settings screen has flagged a change.
		if (StockSortSettingActivity2.isChanged) {
			listview.refreshHeadTextStyle();
		}
		QLMobile.pageId = 19;
		mMyApp.mSearchAdapter.setHandler(mHandler);
		// Order matters: initValues needs mCurrStockData_bak to locate the board's position, and
		// startTask fires Request24 at once (delay 0), so mBoardID must be set before it.
		mBoardID = mMyApp.mCurrStockData_bak.code;
		showProgress();
		initValues();
		Request10(mMyApp.mCurrStockData_bak.code);		
		startTask();
	}


	private void clearTable() {
		// The null check guards the static list; listview.clearTableData empties the view side so
		// models and rows stay index-aligned.
		if (models != null) models.clear();
		listview.clearTableData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		initTable();
		initBoard();
	}
	
	private void initTable() {
		listview = (HVListView) findViewById(R.id.HV_ListView);
		NULL = -10001;
		listview.setOnTitleClickListener(onTitleClickListener);
		listview.setOnListScrollListener(onListScrollListener);
		listview.setOnItemClickListener(onItemClickListener);
		clearTable();
	}
	
	private void Request24() {
		// Asks for twice the visible row count from the current start position; with 10 rows on
		// screen it requests 20.
		int mRequestNum = listview.getShowNum() * 2;
		Request24(mBoardID, listview.getSortType(), listview.getStartPos(), mRequestNum);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the table and stopping the timer here means nothing refreshes while hidden;
		// onResume reloads everything.
		clearTable();
		schedule.stop();
		tv_title.setText("");
	}
	
	private void initValues() {
		initBoardValues();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mOrientation = newConfig.orientation;
		// The detail panel (volume, amount, turnover) is shown only in landscape; other
		// orientations leave it as it was.
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			layout_detail.setVisibility(View.GONE);
		} else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			layout_detail.setVisibility(View.VISIBLE);
		}
	}
	
	private void Request24(String mBoardID, int sorttype, int startpos, int num) {
		mMyApp.setMainHandler(mHandler);
		globalNetProcess.Request24(mMyApp.mNetClass, mBoardID, sorttype, startpos, num, "");
	}
	
	private void Request10(String code) {
		// Board quotes are always requested with market 9, whatever market the board's own record
		// holds.
		int market = 9;
		mMyApp.setMainHandler(mHandler);
		globalNetProcess.Request10(mMyApp.mNetClass, market, code);
	}
	
	private void Request13(byte market, String code) {
		mMyApp.setMainHandler(mHandler);
		globalNetProcess.Request13(mMyApp.mNetClass, market, code);
	}
	
	private void doHandlerMessage(Message msg){
		// What 100 and 101 are handled identically; arg1 names the request. Reply 10 chains to
		// Request13 using the board record, so the trend chart always follows the header.
		switch( msg.what ){
		case 100:
		case 101:
			switch(msg.arg1){
			case 24: //排行榜更新板块中所以个股信息
				createOrUpdateTableContent();
				closeProgress();
				break;
				
			case 10: //更新当前顶部板块信息				
				createOrUpdateBoardTableContent();
				tv_title.setText(mMyApp.mCurrStockData_bak.name);
				Request13(mMyApp.mCurrStockData_bak.market, mMyApp.mCurrStockData_bak.code);				
				break;
				
			case 13://更新当天任一时间点的分时图
				trendMiniView.setStockData(mMyApp.getCurrStockData());
				break;
			}
			break;
		}
	}
	Schedule schedule = new Schedule();
	/**
	 * Refresh period in milliseconds for the Schedule started in startTask.
	 */
	private long time = 5*1000;
	
	private void createOrUpdateTableContent() {
		long start = System.currentTimeMillis();
		int cols = listview.getTotalCols();
		int count = listview.getRightCols();
		// The reply data lives in mMyApp: the page of stocks, the caller's own stock list and the
		// total count.
		mTotalNum = mMyApp.mSortNum;
		
		ArrayList<tagLocalStockData> stockDataList = mMyApp.getStockDataList();
		ArrayList<tagLocalStockData> mystockDataList = mMyApp.getMyStockList();	
		// One array is reused across rows; every slot gets a fresh FieldStyle per stock before the
		// row copies the references, so rows share no cell objects.
		FieldStyle[] fields = new FieldStyle[cols];
		tagLocalStockData stock;
		for (int i = 0, length = stockDataList.size(); i < length; ++i) {
			stock = stockDataList.get(i);
			Stock row = new Stock(cols);
			fields[0] = new FieldStyle(0, stock.code + "\n" + stock.name, -1119103,
										   Color.WHITE, 14, textSize, width, 19, NULL , NULL);
			
			// Stocks also in the user's own list, matched on both code and market, get a different
			// text colour in the first column.
			for (int j = 0, len = mystockDataList.size(); j < len; ++j) {
				tagLocalStockData instance = mystockDataList.get(j);
				if (instance.code.equals(stock.code) && instance.market == stock.market){
					fields[0] = new FieldStyle(0, stock.code + "\n" + stock.name, -1119103,
							   				   -13059073, 14, textSize, width, 19, NULL , NULL);
					break;
				}
			}
			String temp = ViewTools.getRate(stock.zdf, false);
			int color = ViewTools.getColor(stock.zd);
			fields[1] = new FieldStyle(1, temp, color, NULL, textSize, NULL, width, align, NULL , NULL);
			
			temp = ViewTools.getStringByPrice(stock.now, stock.now, stock.pricedot);			
			fields[2] = new FieldStyle(2, temp, color, NULL, textSize, NULL, width, align, NULL , NULL);
			
			temp = ViewTools.getStringByPrice(stock.zd, stock.now, stock.pricedot);			
			fields[3] = new FieldStyle(3, temp, color, NULL, textSize, NULL, width, align, NULL , NULL);
			
			temp = ViewTools.getStringByVolume(stock.volume, stock.market, stock.unit, 6,false);
			// A value starting with "--" is a placeholder and is drawn in white instead of the
			// data colour.
			color = temp.startsWith("--") ? Color.WHITE : -13059073;
			fields[4] = new FieldStyle(4, temp, color, NULL, textSize, NULL, width, align, NULL , NULL);
			
			temp = ViewTools.getStringByVolume(stock.amount, stock.market, 100,6,false);
			color = temp.startsWith("--") ? Color.WHITE : -1119103;
			fields[5] = new FieldStyle(5, temp, color, NULL, textSize, NULL, width, align, NULL , NULL);
			
			temp = ViewTools.getHSL(stock.hsl, false);
			fields[6] = new FieldStyle(6, temp, Color.WHITE, NULL, textSize, NULL, width, align, NULL , NULL);
			
			temp = ViewTools.getZHENFU(stock.zhenfu, false);
			fields[7] = new FieldStyle(7, temp, Color.WHITE, NULL, textSize, NULL, width, align, NULL , NULL);
			
			temp = ViewTools.getRate(stock.zf5, stock.now, false);
			color = ViewTools.getColor(stock.zf5);
			fields[8] = new FieldStyle(8, temp, color, NULL, textSize, NULL, width, align, NULL , NULL);
		
			temp = ViewTools.getStringByInt(stock.lb,2, 10000, true);
			fields[9] = new FieldStyle(9, temp, -1119103, NULL, textSize, NULL, width, align, NULL , NULL);
			
			temp = ViewTools.getStringByPrice(stock.average, stock.now, stock.pricedot);
			color = ViewTools.getColor(stock.average, stock.yesterday);
			fields[10] = new FieldStyle(10, temp, color, NULL, textSize, NULL, width, align, NULL , NULL);
			
			temp = ViewTools.getStringByPrice(stock.buyprice10[0], 0, stock.pricedot);
			color = ViewTools.getColor(stock.buyprice10[0], stock.yesterday);
			fields[11] = new FieldStyle(11, temp, color, NULL, textSize, NULL, width, align, NULL , NULL);
			
			temp = ViewTools.getStringByPrice(stock.sellprice10[0], 0, stock.pricedot);
			color = ViewTools.getColor(stock.sellprice10[0], stock.yesterday);
			fields[12] = new FieldStyle(12, temp, color, NULL, textSize, NULL, width, align, NULL , NULL);
						
			temp = ViewTools.getRate(stock.index_wb, false);
			color = ViewTools.getColor(stock.index_wb);
			fields[13] = new FieldStyle(13, temp, color, NULL, textSize, NULL, width, align, NULL , NULL);
			
			color = resources.getColor(R.color.price_down);
			// Column 14 is volume minus out, drawn in the price_down colour; column 15 is out,
			// drawn in the price_up colour.
			temp = ViewTools.getStringByVolume(stock.volume - stock.out, stock.market, stock.unit, 6,true);
			fields[14] = new FieldStyle(14, temp, color, NULL, textSize, NULL, width, align, NULL , NULL);
			
			color = resources.getColor(R.color.price_up);
			temp = ViewTools.getStringByVolume(stock.out, stock.market, stock.unit, 6,true);
			fields[15] = new FieldStyle(15, temp, color, NULL, textSize, NULL, width, align, NULL , NULL);
			
			temp = ViewTools.getStringByInt(stock.syl, 2, 10000, false);
			fields[16] = new FieldStyle(16, temp, Color.WHITE, NULL, textSize, NULL, width, align, NULL , NULL);
			
			temp = ViewTools.getStringByInt(stock.sjl, 2, 10000, false);
			color = temp.startsWith("--") ? Color.WHITE : -1119103;
			fields[17] = new FieldStyle(17, temp, color, NULL, textSize, NULL, width, align, NULL , NULL);
		
			// The code/name cell always comes first. The other cells follow the order of
			// HVListView.titleStyleRight, taking count of them, so if titleStyleRight[0] has id 5
			// the amount cell is second.
			row.list.add(fields[0]);
			for (int j = 0; j < count; ++j){
				row.list.add(fields[HVListView.titleStyleRight[j].getId()]);
			}
			int mStartPos = listview.getStartPos();
			// Rows land at startPos + i. With startPos 20 and 40 models, i = 5 replaces row 25 in
			// place, while i = 20 gives index 40, which is not below the size, so the row is
			// appended.
			if (mStartPos + i < models.size()) {
				models.set(mStartPos + i, row);
				listview.updateRow(mStartPos + i, row, stock);
			} else {
				models.add(row);
				listview.addRow(row, stock);
			}
		}
		long end = System.currentTimeMillis();
		L.i(tag, "createOrUpdateTableContent spent time:" + (end-start));
	}
	
	private void startTask(){
		schedule.setOnScheduleTaskListener(new Schedule.OnScheduleTaskListener() {			
			@Override
			public void run() {
				// Each tick re-requests the window the list currently shows, so visible rows
				// refresh in place through updateRow.
				Request24(mBoardID, listview.getSortType(), listview.getStartPos(), listview.getRequestNum());
			}
		});
		schedule.start(0L, time);
	}
	
	private LinearLayout 		layout_detail;	
	private TextView    		tv_simple_0;
	private TextView    		tv_simple_1;
	private TextView    		tv_simple_2;
	private TextView    		tv_simple_3;
	private TextView            tv_simple_4;
	private TextView			tv_simple_5;
	private TextView			tv_simple_6;		
	private TrendMiniView      	trendMiniView;
	private ImageButton 		btn_up,btn_down;
	private LinearLayout 		layout_up_down;
	
	private LargeGraphView		gv;	
	
	private void initBoard() {
		btn_add = (ImageButton)findViewById(R.id.btn_add);
		btn_add.setOnClickListener(listener);
		
		tv_simple_0 = (TextView)    findViewById(R.id.tv_simple_0);
		tv_simple_1 = (TextView)    findViewById(R.id.tv_simple_1);
		tv_simple_2 = (TextView)    findViewById(R.id.tv_simple_2);
		tv_simple_3 = (TextView)    findViewById(R.id.tv_simple_3);
		
		layout_up_down = (LinearLayout)findViewById(R.id.layout_up_down);
		gv 		 = (LargeGraphView) findViewById(R.id.graph_view);
		trendMiniView  = (TrendMiniView)findViewById(R.id.trendMiniView);		
	
		layout_detail  = (LinearLayout)findViewById(R.id.layout_detail);
		tv_simple_4 = (TextView)    findViewById(R.id.tv_simple_4);
		tv_simple_5 = (TextView)    findViewById(R.id.tv_simple_5);
		tv_simple_6 = (TextView)    findViewById(R.id.tv_simple_6);
		
		btn_up   = (ImageButton)findViewById(R.id.btn_up);
		btn_up.setOnClickListener(listener);
		
		btn_down = (ImageButton)findViewById(R.id.btn_down);
		btn_down.setOnClickListener(listener);
	}
	
	/**
	 * Index of the current board in stockDataList; it stays -1 when the code is not found.
	 */
	private int position = -1; 

	private void initBoardValues(){
		// The board list is shared with BoardActivity, so stepping up and down walks that screen's
		// board order.
		stockDataList = BoardActivity.stockDataList_bak;		
		for( int i=0;i<stockDataList.size();i++){
			if ( mMyApp.mCurrStockData_bak.code.equals(stockDataList.get(i).code) ){
				position = i;
				break;
			}
		}
		
		mOrientation = this.getResources().getConfiguration().orientation;
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			layout_detail.setVisibility(View.GONE);
		} else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			layout_detail.setVisibility(View.VISIBLE);
		}
	}
	
	private void doPreBoard(){
		showProgress();
		clearTable();
		// Wraps from the first board to the last: with 5 boards, position 0 becomes 4, and -1 also
		// wraps to 4.
		position--;
		if( position < 0){
			position = stockDataList.size() -1;
		}
		// With an empty board list nothing is requested.
		if( stockDataList.size()>0 ){
			tagLocalStockData curStockData = stockDataList.get(position);
			mMyApp.mCurrStockData_bak = curStockData;
			Request10(curStockData.code);
			
			mBoardID = curStockData.code;
			int mStartPos = 0;
			int mRequestNum = LISTNUM_DEFAULT;
			// A new board restarts paging at row 0 with 20 rows, whatever the list's current
			// window was.
			Request24(mBoardID, listview.getSortType(), mStartPos, mRequestNum);
		}
	}
	
	private void doNextBoard(){
		showProgress();
		clearTable();
		position++;
		// Wraps from the last board to the first, and an unfound position of -1 becomes 0.
		if( position > (stockDataList.size()-1) ){
			position = 0;
		}
		if( stockDataList.size()>0 ){
			tagLocalStockData curStockData = stockDataList.get(position);
			mMyApp.mCurrStockData_bak = curStockData;
			Request10(curStockData.code);
			
			mBoardID = curStockData.code;
			int mStartPos = 0;
			int mRequestNum = LISTNUM_DEFAULT;
			Request24(mBoardID, listview.getSortType(), mStartPos, mRequestNum);
		}
	}
	
	private void createOrUpdateBoardTableContent(){
		// Reads mMyApp.getCurrStockData(), which the Request10 reply fills, not the
		// mCurrStockData_bak list entry.
		tagLocalStockData curStockData = mMyApp.getCurrStockData();
		long start = System.currentTimeMillis();
		updateBoard(curStockData);
		long end = System.currentTimeMillis();
		L.i(tag, "createOrUpdateBoardTableContent spent time:" + (end-start));
	}
	
	private void updateBoard(tagLocalStockData stock){
		// Tagging the add button with the board record lets doChangeToStockInfoView open the board
		// itself.
		btn_add.setTag(stock);
		
		String temp = "";
		tv_simple_0.setTextColor(-1119103);
		tv_simple_0.setText(stock.code);
		
		tv_simple_1.setTextColor(-13059073);
		tv_simple_1.setText(stock.name);
		
		int color = Color.WHITE;
		temp = ViewTools.getStringByPrice(stock.now, stock.now, stock.pricedot);
		tv_simple_2.setTextColor(color);
		tv_simple_2.setText(temp);
		
		temp = ViewTools.getStringByPrice(stock.zd, stock.now, stock.pricedot,true) + "    " + ViewTools.getRate(stock.zdf, stock.now, true, true);
		tv_simple_3.setTextColor(color);
		tv_simple_3.setText(temp);
		
		// Header background follows the sign of zd: positive gets the red up image, negative the
		// green down image, zero the grey one.
		if( stock.zd > 0 ){
			layout_up_down.setBackgroundResource(R.drawable.bg_red_up_2);
		}else if( stock.zd < 0 ){
			layout_up_down.setBackgroundResource(R.drawable.bg_green_down_2);
		}else{
			layout_up_down.setBackgroundResource(R.drawable.bg_gray_2);
		}
		
	
		// The graph gets the board's up, down and unchanged counts as strings and must be redrawn
		// through updateView.
		gv.setUp(String.valueOf(stock.index_up));
		gv.setDown(String.valueOf(stock.index_down));
		gv.setSame(String.valueOf(stock.index_same));
		gv.updateView();
		
		color = Color.WHITE;
		temp = ViewTools.getStringByVolume(stock.volume, stock.market, 100,6, false);
		tv_simple_4.setTextColor(color);
		tv_simple_4.setText(temp);
		
		color = Color.WHITE;
		temp = ViewTools.getStringByVolume(stock.amount, stock.market, 100,6, false);
		tv_simple_5.setTextColor(color);
		tv_simple_5.setText(temp);
		
		color = Color.WHITE;
		temp = ViewTools.getHSL(stock.hsl, false);
		tv_simple_6.setTextColor(color);
		tv_simple_6.setText(temp);
	}
	

	/*****************
	 *  其它工具函数 *
	 *****************/	
	private void doChangeToStockInfoView(View v) {
		// Clicks are ignored while progress is showing or when the view carries no stock tag. The
		// tagged data is copied into the existing current-stock object, so other holders of that
		// object see the change.
		if (!isShowing()) {
			tagLocalStockData stock = (tagLocalStockData)v.getTag();			
			if (stock != null) {
				tagLocalStockData curStockData = mMyApp.getCurrStockData();
				curStockData.copy(stock);
				changeToStockInfoView();
			}
		}
	}

	private void changeToStockInfoView() {
		// 19 is the same page id that onResume stores in QLMobile.pageId.
		mMyApp.mTabHost.changeToStockInfoView(19);
	}	
}
