/*
 * Shows a two-part sortable stock ranking table: a fixed left column with code and name, and a
 * horizontally scrolling block of data columns whose header row scrolls in step. A market key
 * chosen in the LeftPanel selects a column set (getInitSort), the saved column order (load) and a
 * market/type pair. A sort-list or board request is then sent with a start row and row count.
 * Replies arrive as handler messages 100 or 101 and are written into the shared models list and
 * the table rows at the requested offset. Scrolling, header clicks and a repeating Schedule task
 * all re-send the request for the current window, and market 3, market 16 and key 44 are gated by
 * the rights checks.
 */
package obnonia.qlmobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import obnonia.qlmobile.view.LazyScrollView;
import obnonia.qlmobile.view.LeftPanel;
import obnonia.qlmobile.view.SyncHorizontalScrollView;

public class StockSortActivity2 extends BaseActivity {
	private Context context;
	private static final String tag = "StockSortActivity2";

	private TableLayout tableTitleLeft, tableTitleRight, tableContentLeft,
			tableContentRight;
	private TableLayout.LayoutParams params;
	private SyncHorizontalScrollView syncScrollViewTop, syncScrollViewBottom;
	private TableRow row;
	/**
	 * Header styles for the fixed left columns. Its length is the offset between a column id and
	 * that column's index in titlesRight and sortType.
	 */
	private FieldStyle[] titlesStyleLeft;
	/**
	 * Header styles for the right columns in display order. Entry i has id ids[i], so
	 * titleStyleRight[k].getId() tells which data column is shown at position k. It is public and
	 * static, so other classes share it.
	 */
	public static FieldStyle[] titleStyleRight;

	private LazyScrollView lazyScrollView;
	/**
	 * Holds one Stock per table row, index-aligned with the children of tableContentLeft and
	 * tableContentRight. It is cleared together with both tables so that updateRow can find a row
	 * by its model index.
	 */
	public static ArrayList<Stock> models;
	private Button btn_setting;
	/**
	 * Maps a column id to the data id read through tagLocalStockData.getCurData. It has cols
	 * entries, while titlesRight and sortType have one fewer because they start at id 1.
	 */
	public static int[] data_ids;
	/**
	 * Total column count including the left column. getInitSort resets it per column set (12, 13,
	 * 14, 18 or 21), so every array sized from it must be rebuilt after a market change.
	 */
	private static int cols = 18;
	/**
	 * Right-block column ids in display order, loaded from preferences. By default ids[i] is i +
	 * 1.
	 */
	private int[] ids;
	/**
	 * True until the first onResume has applied initValues, so later resumes keep the market
	 * chosen in the panel.
	 */
	private boolean if_init = true;
	private LeftPanel leftPanel;
	private ImageButton handle;
	private LinearLayout layout;
	private static final String arraw_asc = "↑";
	private static final String arraw_desc = "↓";
	/**
	 * Panel key last chosen. Keys 38 and 39 switch requests to Request24, and key 44 is gated by
	 * checkUSStockRights.
	 */
	private int currentKey = 0;
	/**
	 * height is both the row height passed to setHeight and the divisor that turns a scroll offset
	 * into a row index; align 17 is Gravity.CENTER.
	 */
	public static final int height = 50, width = 102, align = 17,
			textColor = -1, NULL = -10001;
	public static int[] sortType;
	private String[] titlesLeft = { "名称" };
	public static String[] titlesRight;

	/**
	 * Sort code of the active column. doRequestWhenChangeSortType sets or clears bit 0x80 to
	 * choose the direction, and 0 means no sort is requested.
	 */
	public static int mSortType = 1;
	public static boolean bOrderFlag = true;// true:降序，false:升序
	/**
	 * Column carrying the sort arrow. With one left column, addTableTitle reads
	 * titleStyleRight[mTypeIndex - 1], so the value must stay between 1 and cols - 1.
	 */
	public static int mTypeIndex = 1;
	private static final int LISTNUM_DEFAULT = 20;
	public static int textSize = 18;

	private TextView tv_title;
	private AlertDialog mAlertDialog;

	private int bg_row, bg_row_item;
	/**
	 * Total rows reported with the last reply (mMyApp.mSortNum). onBottom loads more rows only
	 * while models holds fewer than this.
	 */
	private int mTotalNum;
	private int mRequestNum = LISTNUM_DEFAULT;
	private int mStartPos = 0;
	/**
	 * Model index at which the next reply's first item is placed; it is set just before each
	 * request.
	 */
	private int mReqStartPos = 0;
	private int mShowNum = 0;
	/**
	 * mSortMarket and mStockType are the market/type pair passed to RequestSortList;
	 * doRequestChangeMarket sets them from the panel key.
	 */
	private int mSortMarket = 100;
	private int mStockType = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.stocksort2);
		context = this;

		L.d(tag, "onCreate>>>>>>>>>>>>>>>>>>>>>>");
		mHandler = new MyHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				doHandlerMessage(msg);
				super.handleMessage(msg);
			}
		};
		// Resets the request state so a newly created activity starts at the top of the default
		// list.
		mSortMarket = 100;
		mStockType = 2;
		mSortType = 1;
		mStartPos = 0;
		mRequestNum = LISTNUM_DEFAULT;

		models = new ArrayList<Stock>();
		// The order matters. initLeftTitleData fixes the left column count, getInitSort(0) sets
		// cols and the column arrays, and load sizes ids from cols. Only after that can
		// initRightTitleData index titlesRight and sortType through ids.
		initLeftTitleData(titlesLeft);
		getInitSort(0);
		load();
		initRightTitleData(titlesRight, sortType);
		bg_row = R.drawable.title_bg;
		bg_row_item = R.drawable.bg_row_item;

		// Builds the header using the mTypeIndex chosen by initRightTitleData, so it has to run
		// last.
		initViews();
	}

	/**
	 * Builds one header style per fixed left column; the single title yields one cell of width
	 * 102.
	 */
	private void initLeftTitleData(String[] titles) {
		titlesStyleLeft = new FieldStyle[titles.length];
		for (int i = 0; i < titlesStyleLeft.length; i++) {
			titlesStyleLeft[i] = new FieldStyle(i, titles[i], -1, NULL,
					textSize, NULL, 102, align, NULL, 0);
		}
	}

	/**
	 * Builds the right header styles in display order. Position i takes column id ids[i], whose
	 * title and sort code sit at index ids[i] - 1. When that sort code equals mSortType,
	 * mTypeIndex becomes 1 + i, and later matches overwrite earlier ones. Example with default ids
	 * and mSortType 1: position 0 has id 1, title index 0 and sort code 1, so mTypeIndex is 1.
	 */
	private void initRightTitleData(String[] titles, int[] sortTs) {
		int colsRight = cols - titlesStyleLeft.length;
		titleStyleRight = new FieldStyle[colsRight];
		for (int i = 0; i < titleStyleRight.length; i++) {
			titleStyleRight[i] = new FieldStyle(ids[i], titles[ids[i]
					- titlesStyleLeft.length], -1, NULL, textSize, NULL, 102,
					align, NULL, sortTs[ids[i] - titlesStyleLeft.length]);
			if (sortTs[ids[i] - titlesStyleLeft.length] == mSortType) {
				mTypeIndex = titlesStyleLeft.length + i;
			}
		}
	}

	/**
	 * Works like initRightTitleData but leaves mTypeIndex alone. The fresh styles carry no arrow
	 * suffix, so redrawing the header from them removes the sort marker.
	 */
	private void initRightTitleDataNotInit(String[] titles, int[] sortTs) {
		int colsRight = cols - titlesStyleLeft.length;
		titleStyleRight = new FieldStyle[colsRight];
		for (int i = 0; i < titleStyleRight.length; i++) {
			titleStyleRight[i] = new FieldStyle(ids[i], titles[ids[i]
					- titlesStyleLeft.length], -1, NULL, textSize, NULL, 102,
					align, NULL, sortTs[ids[i] - titlesStyleLeft.length]);
		}
	}

	@Override
	protected void initViews() {
		super.initViews();

		btn_setting = (Button) findViewById(R.id.btn_setting);
		btn_setting.setOnClickListener(listener);
		tv_title = (TextView) findViewById(R.id.tv_title);
		initExpandableListView();
		initTable();
	}

	/**
	 * Requests the rows visible at the current scroll position plus as many again. Example:
	 * scrollY 1000 and a view height of 600 give start row 20, 12 visible rows and a request for
	 * 24. The rights checks here only close the progress indicator. The request is still sent, and
	 * createOrUpdateTableContent returns early on the reply.
	 */
	private void RequestStockSort() {
		mStartPos = lazyScrollView.getScrollY() / height;
		mShowNum = lazyScrollView.getHeight() / height;
		mRequestNum = 2 * mShowNum;
		if (mSortMarket == 3) {
			if (!checkHKStockRights() && isShowing())
				closeProgress();
		}
		if ((mSortMarket == 16) || (currentKey == 44)) {
			if (!checkUSStockRights() && isShowing()) {
				closeProgress();
			}
		}
		// Keys 38 and 39 use the board request with the id from getBoardID; every other key uses
		// the sort-list request.
		if ((currentKey == 38) || (currentKey == 39)) {
			Request24(getBoardID(currentKey), mSortType, mStartPos, mRequestNum);
		} else {
			RequestStockSort(mSortMarket, mStockType, mSortType, mStartPos,
					mRequestNum);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.d(tag, "onResume>>>>>>>>>>>>>>>>>>>>>>");
		// Redraws the existing header row from the shared titleStyleRight when
		// StockSortSettingActivity2.isChanged is set.
		if (StockSortSettingActivity2.isChanged)
			refreshHeadTextStyle();
		if (if_init) {
			initValues();
			if_init = false;
		}
		// Each resume starts from an empty table, and the requests issued by startTask refill it.
		showProgress();
		clearTableData();
		QLMobile.pageId = 17;
		mMyApp.mSearchAdapter.setHandler(mHandler);
		startTask();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releases any pressed highlight left by the touch listeners, and stops the periodic
		// refresh while the page is hidden.
		if (rowLeft != null)
			rowLeft.setPressed(false);
		if (rowRight != null)
			rowRight.setPressed(false);
		schedule.stop();
	}

	/**
	 * Applies the starting market from QLMobile.sortHK. Value 3 selects panel item (0, 0) with
	 * market 100 and type 2, and value 12 selects item (1, 1) with market 3 and type 10. Any other
	 * value keeps the current settings. Neither currentKey nor the column set changes here.
	 */
	private void initValues() {
		if (QLMobile.sortHK == 3) {
			int groupPosition = 0;
			int childPosition = 0;
			leftPanel.initValues(groupPosition, childPosition);
			mSortMarket = 100;
			mStockType = 2;
			mSortType = 1;
			mStartPos = 0;
			mRequestNum = LISTNUM_DEFAULT;
		} else if (QLMobile.sortHK == 12) {
			int groupPosition = 1;
			int childPosition = 1;
			leftPanel.initValues(groupPosition, childPosition);
			mSortMarket = 3;
			mStockType = 10;
			mSortType = 1;
			mStartPos = 0;
			mRequestNum = LISTNUM_DEFAULT;
		}
	}

	/**
	 * Creates the slide-out LeftPanel bound to the handle button and inserts it as the first child
	 * of layout. A child click shows its label as the page title and reloads the table for that
	 * child's key. Opening or closing the panel only swaps the handle image.
	 */
	private void initExpandableListView() {
		handle = (ImageButton) findViewById(R.id.handle);
		handle.setOnClickListener(listener);
		handle.bringToFront();
		handle.requestFocus();
		layout = (LinearLayout) findViewById(R.id.layout);

		leftPanel = new LeftPanel(this, 120, -1);
		leftPanel.setBindView(handle);
		leftPanel
				.setOnListItemClickListener(new LeftPanel.OnListItemClickListener() {
					@Override
					public void onChildClick(LeftPanel.Bean bean,
							int groupPosition, int childPosition) {
						tv_title.setText(bean.value);
						doRequestChangeMarket(bean.key);
					}

					@Override
					public void onGroupClick(LeftPanel.Bean bean,
							int groupPosition) {
					}

				});
		leftPanel
				.setOnPanelStatusChangedListener(new LeftPanel.OnPanelStatusChangedListener() {
					@Override
					public void onPanelOpened(LeftPanel panel) {
						handle.setImageResource(R.drawable.bg_left_off);
					}

					@Override
					public void onPanelClosed(LeftPanel panel) {
						handle.setImageResource(R.drawable.bg_right_on);
					}
				});
		layout.addView(leftPanel, 0);
	}

	private void initTable() {
		tableTitleLeft = (TableLayout) findViewById(R.id.tableTitleLeft);
		tableTitleRight = (TableLayout) findViewById(R.id.tableTitleRight);
		tableContentLeft = (TableLayout) findViewById(R.id.tableContentLeft);
		tableContentRight = (TableLayout) findViewById(R.id.tableContentRight);

		syncScrollViewTop = (SyncHorizontalScrollView) findViewById(R.id.syncScrollViewTop);
		syncScrollViewTop.setHorizontalFadingEdgeEnabled(false);

		syncScrollViewBottom = (SyncHorizontalScrollView) findViewById(R.id.syncScrollViewBottom);
		syncScrollViewBottom.setHorizontalFadingEdgeEnabled(false);

		syncScrollViewTop.setScrollView(syncScrollViewBottom);// 设置两个水平控件的联动
		syncScrollViewBottom.setScrollView(syncScrollViewTop);

		// Each row fills the table width and wraps its height.
		params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);

		lazyScrollView = (LazyScrollView) this
				.findViewById(R.id.lazyScrollView);
		lazyScrollView.getView();
		// Every scroll callback does nothing while isShowing() is true, so no new request is sent
		// while the progress indicator is up.
		lazyScrollView.setOnScrollListener(new LazyScrollView.OnScrollListener() {
			@Override
			public void onTop() {
				L.d(tag, "------滚动到最上方------");
				if (!isShowing()) {
					RequestStockSort();
				}
			}

			@Override
			public void onScroll() {
				L.d(tag, "没有到最下方，也不是最上方");
				if (!isShowing()) {
					RequestStockSort();
				}
			}

			@Override
			public void onBottom() {
				L.d(tag, "------滚动到最下方------");
				if (!isShowing()) {
					// At the bottom, more rows are fetched only while models holds fewer rows than
					// the total the server reported.
					if (models.size() < mTotalNum) {
						showProgress();
						RequestStockSort();
					}
				}
			}
		});

		addTableTitle();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	};

	/**
	 * Records the start row used to place the reply, and registers mHandler as the main handler
	 * before sending so the reply reaches doHandlerMessage.
	 */
	private void RequestStockSort(int sortm, int stockt, int sortt, int start,
			int num) {
		mReqStartPos = start;
		mMyApp.setMainHandler(mHandler);
		globalNetProcess.RequestSortList(mMyApp.mNetClass, sortm, stockt, sortt,
				start, num);
	}

	/**
	 * Messages 100 and 101 are handled alike: rows are rewritten from the application's stock data
	 * list and the progress indicator is closed. Any other code is ignored.
	 */
	private void doHandlerMessage(Message msg) {
		switch (msg.what) {
		case 100:
		case 101:
			createOrUpdateTableContent();
			closeProgress();
			break;
		default:

			break;
		}
	}

	/**
	 * Board variant of the request. It also records the start row and the handler, and passes an
	 * empty string as its last argument.
	 */
	private void Request24(String BoardID, int sorttype, int startpos, int num) {
		mReqStartPos = startpos;
		mMyApp.setMainHandler(mHandler);
		globalNetProcess.Request24(mMyApp.mNetClass, BoardID, sorttype,
				startpos, num, "");
	}

	/**
	 * Turns the application's latest reply list into table rows. Each item becomes a Stock whose
	 * first field is the code, a newline and the name (name_w, or name when name_w is blank),
	 * followed by the data fields in header display order. Items whose code and market match an
	 * entry in the user's stock list get a different second color on that first field. Rows are
	 * written from mReqStartPos on: existing models are replaced in place and the rest are
	 * appended.
	 */
	private void createOrUpdateTableContent() {
		if ((mSortMarket == 3) && (!checkHKStockRights())) {
			return;
		}
		if (((mSortMarket == 16) || (currentKey == 44))
				&& (!checkUSStockRights())) {
			return;
		}
		long start = System.currentTimeMillis();
		int colsRight = cols - titlesStyleLeft.length;
		mTotalNum = mMyApp.mSortNum;// 总数
		ArrayList<tagLocalStockData> localList = mMyApp.getStockDataList();// 返回的数据
		ArrayList<tagLocalStockData> mystockDataList = mMyApp.getMyStockList();
		// Indexed by column id, not by display position. The array is reused for every item but
		// filled with new FieldStyle objects, so earlier rows keep their own fields.
		FieldStyle[] fields = new FieldStyle[cols];
		for (int i = 0; i < localList.size(); i++) {
			tagLocalStockData instance = localList.get(i);
			Stock stock = new Stock(cols);// 代表一行数据
			String name = instance.name_w;
			if (name == null || name.trim().equals("")) {
				name = instance.name;
			}
			fields[0] = new FieldStyle(0, (instance.code + "\n" + name),
					-1119103, -1, 14, textSize, 102, 19,
					NULL, NULL);
			for (int x = 0; x < mystockDataList.size(); x++) {// 自选股如果加入就条件显示
				tagLocalStockData ins = mystockDataList.get(x);
				if (ins.code.equals(instance.code)
						&& ins.market == instance.market) {
					name = instance.name_w;
					if (name == null || name.trim().equals("")) {
						name = instance.name;
					}
					fields[0] = new FieldStyle(0, (instance.code + "\n" + name),
							-1119103, -13059073, 14,
							textSize, 102, 19, NULL, NULL);
					break;
				}
			}
			// Column id j reads data id data_ids[j]; id 0 is the code/name cell built above.
			for (int j = 1, len = cols; j < len; j++) {
				String text = instance.getCurData(data_ids[j]).data;
				int color = instance.getCurData(data_ids[j]).color;
				fields[j] = new FieldStyle(j, text, color, NULL, textSize,
						NULL, width, align, NULL, NULL);
			}
			// Index 0 of stock.list is the left cell, and index k + 1 is the column shown at right
			// position k.
			stock.list.add(fields[0]);// 代码
			for (int k = 0; k < colsRight; k++) {
				stock.list.add(fields[titleStyleRight[k].getId()]);
			}
			// Example: with 40 models, mReqStartPos 20 and 24 items, items 0 to 19 replace rows 20
			// to 39 and items 20 to 23 are appended as rows 40 to 43. If mReqStartPos lies past
			// the end, items are appended at the end rather than at that index.
			if (mReqStartPos + i < models.size()) {
				models.set(mReqStartPos + i, stock);
				updateRow(mReqStartPos + i, stock, instance);
			} else {
				models.add(stock);
				addRow(stock, instance);
			}
		}
		long end = System.currentTimeMillis();
		L.i(tag, ("spent time:" + (end - start)));
	}

	/**
	 * Rebuilds both header rows and puts the arrow on the current sort column.
	 */
	private void addTableTitle() {
		createLeftTitleTableLayout();
		createRightTitleTableLayout();
		refreshHeadText(titleStyleRight[mTypeIndex - titlesStyleLeft.length]);
	}

	private void createLeftTitleTableLayout() {
		TableRow row = new TableRow(context);
		row.setLayoutParams(params);
		row.setBackgroundResource(bg_row);

		for (int j = 0; j < titlesStyleLeft.length; j++) {
			FieldStyle instance = titlesStyleLeft[j];
			TextView col;
			col = new TextView(context);
			col.setWidth(instance.getCellWidth());
			col.setHeight(height);
			col.setGravity(instance.getAlign());
			col.setText(instance.getText());
			col.setTextColor(instance.getColor1());
			col.setTextSize(instance.getSize1());
			row.addView(col);
		}
		tableTitleLeft.addView(row);
	}

	/**
	 * The header row is kept in the field row, which refreshHeadTextStyle later updates in place.
	 * Each cell is tagged with its FieldStyle so that a click knows its column.
	 */
	private void createRightTitleTableLayout() {
		row = new TableRow(context);
		row.setLayoutParams(params);
		row.setBackgroundResource(bg_row);

		for (int j = 0; j < titleStyleRight.length; j++) {
			FieldStyle instance = titleStyleRight[j];
			TextView col;
			col = new TextView(context);
			col.setTag(instance);
			col.setWidth(instance.getCellWidth());
			col.setHeight(height);
			col.setGravity(instance.getAlign());
			col.setText(instance.getText());
			col.setTextColor(instance.getColor1());
			col.setTextSize(instance.getSize1());
			col.setOnClickListener(textListener);
			row.addView(col);
		}

		tableTitleRight.addView(row);
	}

	View.OnClickListener textListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {// TextView
			FieldStyle instance = (FieldStyle) v.getTag();
			L.i(tag, instance.getText() + " clicked.");
			doSort(v);
		}
	};

	/**
	 * Ignores clicks while the progress indicator shows. Otherwise it copies the row's
	 * tagLocalStockData into the application's current stock, records it with AddtoPreferenceStock
	 * and switches the tab to the stock info view.
	 */
	View.OnClickListener onRowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isShowing())
				return;
			tagLocalStockData ins = (tagLocalStockData) v.getTag();
			if (ins != null) {
				tagLocalStockData mt = mMyApp.getCurrStockData();
				mt.copy(ins);
				mMyApp.AddtoPreferenceStock(ins);
				mMyApp.mTabHost.changeToStockInfoView(17);
			}
		}
	};

	/**
	 * Builds the matching left and right TableRow for one model. Both rows carry the same
	 * tagLocalStockData tag, which the touch listeners use to find the partner row and the click
	 * listener uses to open the stock.
	 */
	private void addRow(Stock stock, tagLocalStockData instance) {
		TableRow row = new TableRow(context);
		row.setLayoutParams(params);
		row.setBackgroundResource(bg_row_item);
		row.setTag(instance);
		row.setOnClickListener(onRowClickListener);
		row.setOnTouchListener(onRowLeftTouchListener);
		for (int k = 0; k < titlesStyleLeft.length; k++) {
			FieldStyle instance0 = stock.list.get(k);
			TextView col = new TextView(context);
			col.setWidth(instance0.getCellWidth());
			int tmp_width=instance0.getCellWidth();
			
			col.setHeight(height);
			col.setGravity(instance0.getAlign());
			col.setPadding(10, 0, 0, 0);
			col.setText(ViewTools.highlightColorSize("\n", instance0.getText(),
					instance0.getColor1(), instance0.getColor2(),
					instance0.getSize1(), instance0.getSize2()));
			// 文字超出列宽时加宽左侧两个表格
			TextPaint mTextPaint = col.getPaint();
			float ft = mTextPaint.measureText(col.getText().toString());
			// Example: text measuring 130 in a cell of width 102 widens the cell to 130 and both
			// left tables to 160.
			if (ft > tmp_width) {
				tmp_width = (int) ft;
				col.setWidth(tmp_width);
				tableTitleLeft.setLayoutParams(new LinearLayout.LayoutParams(
						(int) (ft + 30), -2));
				tableContentLeft.setLayoutParams(new LinearLayout.LayoutParams(
						(int) (ft + 30), -2));
			}

			row.addView(col);
		}
		tableContentLeft.addView(row);

		row = new TableRow(context);
		row.setLayoutParams(params);
		row.setBackgroundResource(bg_row_item);
		row.setTag(instance);
		row.setOnClickListener(onRowClickListener);
		row.setOnTouchListener(onRowRightTouchListener);

		// Right cells come from stock.list positions 1 to cols - 1, in header order.
		for (int k = titlesStyleLeft.length; k < cols; k++) {
			FieldStyle instance0 = stock.list.get(k);
			TextView col = new TextView(context);
			col.setWidth(instance0.getCellWidth());
			col.setHeight(height);
			col.setGravity(instance0.getAlign());
			col.setText(instance0.getText());
			col.setTextColor(instance0.getColor1());
			col.setTextSize(instance0.getSize1());
			row.addView(col);
		}

		tableContentRight.addView(row);
	}

	/**
	 * Rewrites the texts and colors of an existing row pair in place, which relies on a table's
	 * child index equalling the model index. If there is no left row at that index, nothing
	 * changes. Cell widths are not recalculated here.
	 */
	private void updateRow(int index, Stock stock, tagLocalStockData instance) {
		TableRow row = (TableRow) tableContentLeft.getChildAt(index);
		if (row == null) {
			return;
		}
		row.setTag(instance);
		for (int k = 0; k < titlesStyleLeft.length; k++) {
			TextView col = (TextView) row.getChildAt(k);
			FieldStyle instance0 = stock.list.get(k);
			col.setText(ViewTools.highlightColorSize("\n", instance0.getText(),
					instance0.getColor1(), instance0.getColor2(),
					instance0.getSize1(), instance0.getSize2()));
		}

		row = (TableRow) tableContentRight.getChildAt(index);
		row.setTag(instance);
		for (int k = titlesStyleLeft.length; k < cols; k++) {
			TextView col = (TextView) row.getChildAt(k - titlesStyleLeft.length);
			FieldStyle instance0 = stock.list.get(k);
			col.setText(instance0.getText());
			col.setTextColor(instance0.getColor1());
			col.setTextSize(instance0.getSize1());
		}
	}

	/**
	 * Choosing a different column sets bOrderFlag false before doRequestWhenChangeSortType flips
	 * it. A new column therefore always starts with bOrderFlag true and bit 0x80 cleared, and
	 * clicking the same column again alternates.
	 */
	private void doSort(View v) {
		FieldStyle instance = (FieldStyle) v.getTag();
		int index = instance.getId();
		if (mTypeIndex != index) {
			bOrderFlag = false;
			mTypeIndex = index;
		} else {
			if (!bOrderFlag)
				bOrderFlag = false;
		}
		doRequestWhenChangeSortType(instance);
	}

	/**
	 * Strips the arrow from the first header that ends with one and restores white on it. It then
	 * appends an arrow to field: down when bOrderFlag is true, up when false, both in yellow. It
	 * runs after the flag flip, so the arrow matches the direction just requested.
	 */
	private void resetFieldStyleRight(FieldStyle field) {
		for (int i = 0; i < titleStyleRight.length; i++) {
			FieldStyle f = titleStyleRight[i];
			int len = f.getText().length();
			if (f.getText().endsWith(arraw_desc)
					|| f.getText().endsWith(arraw_asc)) {
				f.setText(f.getText().substring(0, len - 1));
				f.setColor1(0xffffffff);
				break;
			}
		}
		if (bOrderFlag) {
			field.setText(field.getText() + arraw_desc);
			field.setColor1(0xffffff00);
		} else {
			field.setText(field.getText() + arraw_asc);
			field.setColor1(0xffffff00);
		}
	}

	/**
	 * Copies the text, color and tag of each titleStyleRight entry into the cells of the header
	 * row kept in row. titleStyleRight must not have more entries than that row has cells.
	 */
	private void refreshHeadTextStyle() {
		for (int i = 0, count = titleStyleRight.length; i < count; i++) {
			TextView col = (TextView) row.getChildAt(i);
			col.setTag(titleStyleRight[i]);
			col.setText(titleStyleRight[i].getText());
			col.setTextColor(titleStyleRight[i].getColor1());
		}
	}

	private void refreshHeadText(FieldStyle instance) {
		resetFieldStyleRight(instance);
		refreshHeadTextStyle();
	}

	/**
	 * Starts a new sort on field's column from the top. A sort code of 0 returns before anything
	 * is requested or redrawn. The flag is flipped and bit 0x80 is set or cleared on the fresh
	 * code. With code 3, the first click sends 3, the next sends 0x83 (131), and the one after
	 * sends 3 again.
	 */
	private void doRequestWhenChangeSortType(FieldStyle field) {
		mSortType = field.getSortType();
		if (mSortType == 0)
			return;
		mStartPos = 0;
		mRequestNum = LISTNUM_DEFAULT;
		showProgress();
		lazyScrollView.fullScroll(View.FOCUS_UP);// 把ScrollView滚动到顶部
		if (bOrderFlag) {
			bOrderFlag = false;// 升序
			mSortType |= 0x80;
		} else {
			bOrderFlag = true;// 降序
			mSortType &= 0x7f;
		}
		// In this branch a request is sent only when the rights check for the market passes. The
		// header arrow below is updated either way.
		if ((mSortMarket == 16) || (mSortMarket == 3)) {
			if (mSortMarket == 3) {
				if (checkHKStockRights()) {
					if ((currentKey == 38) || (currentKey == 39)) {
						Request24(getBoardID(currentKey), mSortType, mStartPos,
								mRequestNum);
					} else {
						RequestStockSort(mSortMarket, mStockType, mSortType,
								mStartPos, mRequestNum);
					}
				}
			}
			if ((mSortMarket == 16) || (currentKey == 44)) {
				if (checkUSStockRights()) {
					if ((currentKey == 38) || (currentKey == 39)) {
						Request24(getBoardID(currentKey), mSortType, mStartPos,
								mRequestNum);
					} else {
						RequestStockSort(mSortMarket, mStockType, mSortType,
								mStartPos, mRequestNum);
					}
				}
			}
		} else {
			if ((currentKey == 38) || (currentKey == 39)) {
				Request24(getBoardID(currentKey), mSortType, mStartPos,
						mRequestNum);
			} else {
				RequestStockSort(mSortMarket, mStockType, mSortType, mStartPos,
						mRequestNum);
			}
		}
		refreshHeadText(field);
	}

	/**
	 * Empties models and both content tables together so row indices stay aligned; the header rows
	 * are left in place.
	 */
	private void clearTableData() {
		lazyScrollView.setBackgroundResource(R.color.bg_listview);
		models.clear();
		mStartPos = 0;
		tableContentLeft.removeAllViews();
		tableContentRight.removeAllViews();
	}

	/**
	 * Reloads the page for panel key index. The column set, the saved column order and the header
	 * are rebuilt first, and the carried-over sort code (or 1 when it was 0) picks the arrowed
	 * column. The key then fixes mSortMarket and mStockType. A key outside 0 to 44 leaves both
	 * unchanged.
	 */
	private void doRequestChangeMarket(int index) {
		mStartPos = 0;
		mRequestNum = LISTNUM_DEFAULT;
		showProgress();
		clearTableData();

		getInitSort(index);
		load();
		clearTableTitle();

		if (mSortType == 0)
			mSortType = 1;
		// The arrow defaults to the first right column; initRightTitleData overrides this when
		// some column has the current sort code.
		mTypeIndex = titlesStyleLeft.length;
		initRightTitleData(titlesRight, sortType);
		addTableTitle();
		currentKey = index;
		// Keys 38 and 39 both map to market 3 with type 0, but their requests go through Request24
		// with separate board ids.
		switch (index) {
		case 0:
			mSortMarket = 100;
			mStockType = 2;
			break;
		case 1:
			mSortMarket = 1;
			mStockType = 2;
			break;
		case 2:
			mSortMarket = 1;
			mStockType = 3;
			break;
		case 3:
			mSortMarket = 1;
			mStockType = 5;
			break;
		case 4:
			mSortMarket = 1;
			mStockType = 6;
			break;
		case 5:
			mSortMarket = 2;
			mStockType = 2;
			break;
		case 6:
			mSortMarket = 2;
			mStockType = 3;
			break;
		case 7:
			mSortMarket = 2;
			mStockType = 5;
			break;
		case 8:
			mSortMarket = 2;
			mStockType = 6;
			break;
		case 9:
			mSortMarket = 2;
			mStockType = 4;
			break;
		case 10:
			mSortMarket = 2;
			mStockType = 8;
			break;
		case 11:
			mSortMarket = 2;
			mStockType = 9;
			break;
		case 12:
			mSortMarket = 3;
			mStockType = 1;
			break;
		case 13:
			mSortMarket = 3;
			mStockType = 10;
			break;
		case 14:
			mSortMarket = 3;
			mStockType = 11;
			break;
		case 15:
			mSortMarket = 3;
			mStockType = 127;
			break;
		case 16:
			mSortMarket = 4;
			mStockType = 40;
			break;
		case 17:
			mSortMarket = 7;
			mStockType = 51;
			break;
		case 18:
			mSortMarket = 7;
			mStockType = 52;
			break;
		case 19:
			mSortMarket = 7;
			mStockType = 53;
			break;
		case 20:
			mSortMarket = 7;
			mStockType = 54;
			break;
		case 21:
			mSortMarket = 7;
			mStockType = 55;
			break;
		case 22:
			mSortMarket = 7;
			mStockType = 56;
			break;
		case 23:
			mSortMarket = 6;
			mStockType = 71;
			break;
		case 24:
			mSortMarket = 6;
			mStockType = 72;
			break;
		case 25:
			mSortMarket = 6;
			mStockType = 73;
			break;
		case 26:
			mSortMarket = 6;
			mStockType = 74;
			break;
		case 27:
			mSortMarket = 6;
			mStockType = 75;
			break;
		case 28:
			mSortMarket = 6;
			mStockType = 76;
			break;
		case 29:
			mSortMarket = 6;
			mStockType = 77;
			break;
		case 30:
			mSortMarket = 10;
			mStockType = 1;
			break;
		case 31:
			mSortMarket = 5;
			mStockType = 91;
			break;
		case 32:
			mSortMarket = 5;
			mStockType = 92;
			break;
		case 33:
			mSortMarket = 2;
			mStockType = 7;
			break;
		case 34:
			mSortMarket = 1;
			mStockType = 18;
			break;
		case 35:
			mSortMarket = 100;
			mStockType = 19;
			break;
		case 36:
			mSortMarket = 3;
			mStockType = 12;
			break;
		case 37:
			mSortMarket = 3;
			mStockType = 14;
			break;
		case 38:
			mSortMarket = 3;
			mStockType = 0;
			break;
		case 39:
			mSortMarket = 3;
			mStockType = 0;
			break;
		case 40:
			mSortMarket = 4;
			mStockType = 41;
			break;
		case 41:
			mSortMarket = 16;
			mStockType = 100;
			break;
		case 42:
			mSortMarket = 16;
			mStockType = 101;
			break;
		case 43:
			mSortMarket = 16;
			mStockType = 102;
			break;
		case 44:
			mSortMarket =10;
			mStockType = 1;
			break;
		default:
			break;
		}
		// Markets 4, 5, 6, 7 and 10 are requested unsorted. The sort code becomes 0, and the
		// header styles are rebuilt without the arrow and redrawn onto the existing header row.
		if (mSortMarket == 5 
				|| mSortMarket == 4
				|| mSortMarket == 6
				|| mSortMarket == 7
				|| mSortMarket==10) {
			mSortType = 0;
			initRightTitleDataNotInit(titlesRight, sortType);
			refreshHeadTextStyle();
		}
		// The rights dialog appears when either check fails, but the request below is skipped only
		// when checkUSStockRights fails.
		if (!checkHKStockRights()) {
			alertNoHKStockRights();
		}
		if (!checkUSStockRights()) {
			alertNoHKStockRights();
		} else {
			if ((index == 38) || (index == 39)) {
				Request24(getBoardID(index),
						mSortType, mStartPos, mRequestNum);
				Log.e("doSort", "pm :  boardID:" + getBoardID(index)
						+ " sorttype:" + mSortType + " startpos:" + mStartPos
						+ " num:" + mRequestNum);
			} else {
				RequestStockSort(mSortMarket, mStockType, mSortType, mStartPos,
						mRequestNum);
			}
		}
	}

	/**
	 * Returns a fixed board id for keys 38 and 39, and an empty string for any other key.
	 */
	private String getBoardID(int index) {
		String BoardID = new String();
		switch (index) {
		case 38:
			BoardID = ("505001");
			break;
		case 39:
			BoardID = ("505003");
			break;
		default:
			break;
		}
		return BoardID;
	}

	/**
	 * Reads the saved right-column order from the App preferences. A stored COLS that differs from
	 * the current right-column count wipes the whole preferences file, and the ids fall back to 1,
	 * 2, 3 and so on. Example: a stored 20 with a current set of 17 right columns gives 17 default
	 * ids. When COLS is absent, its default equals the current count, so any saved ID_ entries are
	 * used.
	 */
	private void load() {
		SharedPreferences data = context.getSharedPreferences("App",
				Context.MODE_PRIVATE);
		int _cols = data.getInt("COLS", cols - titlesStyleLeft.length);
		if (_cols != (cols - titlesStyleLeft.length)) {
			L.i(tag, "列数不一致，删除重新生成所有列。");
			clear();
			ids = new int[cols - titlesStyleLeft.length];
		} else
			ids = new int[_cols];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = data.getInt("ID_" + i, (titlesStyleLeft.length + i));
		}
	}

	/**
	 * Removes every entry in the App preferences file, not only the column keys; commit writes the
	 * change synchronously.
	 */
	private void clear() {
		SharedPreferences data = getSharedPreferences("App",
				Context.MODE_PRIVATE);
		data.edit().clear().commit();
	}

	/**
	 * Drives the repeating refresh. startTask starts it in onResume and onPause stops it.
	 */
	Schedule schedule = new Schedule();
	private long time = 5000;

	/**
	 * Each tick repeats the last window request with the current market, type, sort code, start
	 * and count. A tick is skipped when the relevant rights check fails. The listener is replaced
	 * on every resume.
	 */
	private void startTask() {
		schedule.setOnScheduleTaskListener(new Schedule.OnScheduleTaskListener() {
			@Override
			public void run() {
				if ((mSortMarket == 3)
						&& (!checkHKStockRights())) {
					return;
				}
				if (((mSortMarket == 16) || (currentKey == 44) )
						&& (!checkUSStockRights())) {
					return;
				}
				if ((currentKey == 38) || (currentKey == 39)) {
					Request24(getBoardID(currentKey), mSortType, mStartPos,
							mRequestNum);
				} else {
					RequestStockSort(mSortMarket, mStockType, mSortType,
							mStartPos, mRequestNum);
				}
			}
		});
		schedule.start(0, time);
	}

	/**
	 * Chooses one of five column sets by panel key. Keys 0 to 15, 33 to 39 and 41 to 43 give 18
	 * columns; 16 to 22 and 40 give 21; 23 to 29 give 14; 30 and 44 give 12; 31 and 32 give 13. In
	 * each set, titlesRight and sortType have cols - 1 entries and data_ids has cols, all
	 * addressed by column id, with titles and sort codes at id - 1. A key that matches no range
	 * keeps the previous set.
	 */
	private void getInitSort(int index) {
		if (((index >= 0)&&(index < 16))||(index > 32)&&(index<40)||(index > 40)&&(index<44)) {
			sortType = new int[] { 1, 3, 2, 6, 7, 4, 18, 22, 19, 28, 29, 31,
					20, 33, 34, 5, 21 };
			titlesRight = new String[] { "涨幅%", "最新", "涨跌", "总量", "金额", "换手%",
					"振幅%", "涨速%", "量比", "均价", "买入价", "买出价", "委比%", "内盘", "外盘",
					"市盈", "市净" };
			data_ids = new int[] { 10, 23, 5, 17, 6, 7, 15, 24, 26, 14, 18, 72,
					73, 40, 62, 75, 16, 25 };
			cols = 18;
		} else if ((index >= 16) && (index < 23) || index == 40) {
			sortType = new int[] { 1, 3, 2, 24, 16, 17, 29, 31, 6, 45, 40, 22,
					38, 18, 7, 39, 40, 41, 42, 43 };
			titlesRight = new String[] { "涨幅%", "最新", "涨跌", "开盘", "最高", "最低",
					"买入价", "买出价", "总量", "现量", "昨结", "涨速%", "持仓", "振幅%", "成交金额",
					"仓差", "结算", "昨持", "开仓", "平仓" };
			data_ids = new int[] { 10, 23, 5, 17, 2, 3, 4, 72, 73, 6, 8, 163,
					26, 501, 24, 7, 502, 503, 504, 505, 506 };
			cols = 21;
		} else if (index >= 23 && index <= 29) {
			sortType = new int[] { 1, 3, 2, 15, 18, 16, 17, 29, 31, 6, 45, 22,
					18 };
			titlesRight = new String[] { "涨幅%", "最新", "涨跌", "昨收", "开盘", "最高",
					"最低", "买入价", "买出价", "总量", "现量", "涨速%", "振幅%" };
			data_ids = new int[] { 10, 23, 5, 17, 1, 2, 3, 4, 72, 73, 6, 8, 26,
					24 };
			cols = 14;
		} else if (index == 30 || index == 44) {
			sortType = new int[] { 1, 3, 2, 45, 15, 24, 16, 17, 22, 18, 44 };
			titlesRight = new String[] { "涨幅%", "最新", "涨跌", "总量", "昨收", "开盘",
					"最高", "最低", "涨速%", "振幅%", "时间" };
			data_ids = new int[] { 10, 23, 5, 17, 6, 1, 2, 3, 4, 26, 24, 402 };
			cols = 12;
		} else if (index > 30 && index < 33) {
			sortType = new int[] { 1, 3, 2, 15, 24, 16, 17, 29, 31, 22, 18, 44 };
			titlesRight = new String[] { "涨幅%", "最新", "涨跌", "昨收", "开盘", "最高",
					"最低", "买入价", "卖出价", "涨速%", "振幅%", "时间", };
			data_ids = new int[] { 10, 23, 5, 17, 1, 2, 3, 4, 72, 73, 26, 24,
					402 };
			cols = 13;
		}
	}

	private void clearTableTitle() {
		tableTitleLeft.removeAllViews();
		tableTitleRight.removeAllViews();
	}

	/**
	 * Handles only the settings button, which switches the tab to the sort settings view.
	 */
	Button.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_setting:
				mMyApp.mTabHost.changeToStockSortSettingView(31);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Mirrors a press on a left row onto the right row with the same tag so the whole line looks
	 * pressed. Returning false leaves the event to the row's click listener. The mirrored press is
	 * released on ACTION_CANCEL or in onPause.
	 */
	View.OnTouchListener onRowLeftTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				rowRight = (TableRow) tableContentRight.findViewWithTag(v
						.getTag());
				if (rowRight != null) {
					rowRight.setPressed(true);
				}
				break;
			case MotionEvent.ACTION_UP:

				break;
			case MotionEvent.ACTION_CANCEL:
				if (rowRight != null) {
					rowRight.setPressed(false);
				}
				break;

			default:
				break;
			}
			return false;
		}
	};
	/**
	 * Right row last pressed through onRowLeftTouchListener, kept so that onPause can release it.
	 */
	private TableRow rowRight = null;

	/**
	 * Mirrors a press on a right row onto its left partner in the same way.
	 */
	View.OnTouchListener onRowRightTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				rowLeft = (TableRow) tableContentLeft.findViewWithTag(v
						.getTag());
				if (rowLeft != null)
					rowLeft.setPressed(true);

				break;
			case MotionEvent.ACTION_UP:

				break;
			case MotionEvent.ACTION_CANCEL:
				if (rowLeft != null)
					rowLeft.setPressed(false);
				break;

			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Left row last pressed through onRowRightTouchListener, kept so that onPause can release it.
	 */
	private TableRow rowLeft = null;

	/**
	 * Dismisses a dialog that is still showing before building a new one, so only one is on
	 * screen. The second setPositiveButton call replaces the first, so the button both dismisses
	 * the dialog and closes the progress indicator.
	 */
	private void alertNoHKStockRights() {
		if ((mAlertDialog != null) && (mAlertDialog.isShowing())) {
			mAlertDialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage(R.string.rights);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				closeProgress();
			}
		});
		mAlertDialog = builder.create();
		mAlertDialog.show();
	}

	/**
	 * Returns false only when the market is 3 and mMyApp.m_hkrights is 0; every other market
	 * passes.
	 */
	private boolean checkHKStockRights() {
		return mMyApp.m_hkrights != 0 || mSortMarket != 3;
	}

	/**
	 * Returns false only when mMyApp.m_usrights is 0 and either the market is 16 or the panel key
	 * is 44.
	 */
	private boolean checkUSStockRights() {
		return (mMyApp.m_usrights != 0 || (mSortMarket != 16)) 
				&& (mMyApp.m_usrights != 0 || (currentKey != 44));
	}
}
