/*
 * Shows a two-part stock quote table: a fixed left column with the name and a horizontally
 * scrolling block of 17 data columns, each with its own header row and content table. Column order
 * is read from the "App" shared preferences in load() and turned into header styles before
 * inflation; onFinishInflate then builds the headers and wires the scroll views. Callers add or
 * update rows with Stock data, read getStartPos, getRequestNum and getSortType to shape requests,
 * and are told of scroll edges, row clicks and header sort changes through three listener
 * interfaces. Left and right rows for one item share the same tag, which links their pressed
 * state.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.model.FieldStyle;
import obnonia.qlmobile.model.Stock;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.ViewTools;

public class HVListView extends LinearLayout {

	private static final String tag = "HVListView";

	// 表格宽度，如100，150 等
	public static final int width = 102;
	// 表格高度
	private static final int height = 50;
	// 文本大小
	private static final int textSize = 18;
	// 字体颜色
	private static final int textColor = Color.WHITE; // 0xffffffff
	// 未定义
	public static final int NULL = -10001;
	// 文本居中对齐
	private static final int align = Gravity.CENTER; // 17
	// 列数目
	private static int cols = 18;

	/**
	 * Arrow suffixes added to the sorted header's text; resetFieldStyleRight strips one trailing
	 * character when it finds either of them.
	 */
	private static final String arraw_asc = "↑", arraw_desc = "↓", split = "/";

	/**
	 * Sort code handed to listeners through getSortType; bit 0x80 is set or cleared in
	 * doRequestWhenChangeSortType to carry the direction.
	 */
	private int mSortType = 1;
	/**
	 * Direction flag, toggled on each sortable header click; true at start, so the first selected
	 * header shows the down arrow.
	 */
	private boolean bOrderFlag = true;
	/**
	 * Set from a display position in initRightTitleData and compared with a clicked header's
	 * FieldStyle id in doSort.
	 */
	private int mTypeIndex = 1;
	/**
	 * Parallel to titlesRight: entry k is the sort code for titlesRight[k]; a header whose code is
	 * 0 is ignored by doRequestWhenChangeSortType.
	 */
	private static int[] sortType = { 1, 3, 2, 6, 7, 4, 18, 22, 19, 28, 29,
			31, 20, 33, 34, 5, 21 };
	/**
	 * Ordered by display position, not by titlesRight order; entry i describes the column whose id
	 * is ids[i].
	 */
	public static FieldStyle titleStyleRight[];
	private static String[] titlesRight = { "涨幅%", "最新", "涨跌", "总量", "金额",
			"换手%", "振幅%", "涨速%", "量比", "均价", "买入价", "买出价", "委比%", "内盘", "外盘",
			"市盈", "市净" };

	private FieldStyle titlesStyleLeft[];
	private String[] titlesLeft = { "名称" };

	private TableLayout tableTitleLeft, tableTitleRight;
	private TableLayout tableContentLeft, tableContentRight;

	private SyncHorizontalScrollView syncScrollViewTop, syncScrollViewBottom;
	private LazyScrollView lazyScrollView;
	private TableLayout.LayoutParams params;

	// 请求数据的数量
	private int mRequestNum = 30;
	// 请求数据的起始位置
	private int mStartPos = 0;
	private Context context;
	// 索引title标题
	private int ids[];
	/**
	 * Drawable resource ids for header rows and content rows.
	 */
	private int bg_row_title, bg_row_item;

	private static final int LISTNUM_DEFAULT = 30;

	public HVListView(Context c) {
		super(c);
		this.context = c;
		init();
	}

	public HVListView(Context c, AttributeSet attrs) {
		super(c, attrs);
		this.context = c;
		init();
	}

	// layout初始化结束后执行，在此初始化控件
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		L.i(tag, "onFinishInflate");
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.hv_listview, this);

		initTable(view);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		L.i("tag", "---------------onSizeChanged--------------------");
	}

	/**
	 * Order matters: load and initRightTitleData both read titlesStyleLeft.length, and
	 * initRightTitleData reads the ids array that load fills.
	 */
	private void init() {
		cols = titlesLeft.length + titlesRight.length;
		bg_row_title = R.drawable.title_bg;
		bg_row_item = R.drawable.bg_row_item;

		initLeftTitleData(titlesLeft);
		load();// 初始化右侧数组
		initRightTitleData(titlesRight, sortType);

	}

	/*
	 * 左侧titleText构建
	 */
	private void initLeftTitleData(String[] titlesLeft) {
		titlesStyleLeft = new FieldStyle[titlesLeft.length];
		for (int i = 0; i < titlesStyleLeft.length; i++) {
			titlesStyleLeft[i] = new FieldStyle(i, titlesLeft[i],
					textColor, NULL, textSize, NULL,
					width, align, NULL, 0);
		}
	}

	/*
	 * 右侧titleText构建
	 */
	private void initRightTitleData(String[] titlesRight, int[] sortType) {
		titleStyleRight = new FieldStyle[titlesRight.length];
		for (int i = 0; i < titleStyleRight.length; i++) {
			// ids[i] is a column id in [left count, cols), so subtracting the left count indexes
			// titlesRight and sortType; e.g. ids[0]=1 with one left column gives "涨幅%" and sort
			// code 1.
			titleStyleRight[i] = new FieldStyle(ids[i], titlesRight[ids[i]
					- titlesStyleLeft.length], textColor, NULL, textSize, NULL,
					width, align, NULL, sortType[ids[i] - titlesStyleLeft.length]);

			if (sortType[ids[i] - titlesStyleLeft.length] == 1) {
				// The column whose sort code is 1 becomes the initially selected one; with default
				// ids that is position 0, so mTypeIndex = 1.
				mTypeIndex = titlesStyleLeft.length + i;
			}
		}
	}

	// 初始化上下2个表格
	private void initTable(View view) {

		// 左上
		tableTitleLeft = (TableLayout) view.findViewById(R.id.tableTitleLeft);
		// 右上
		tableTitleRight = (TableLayout) view.findViewById(R.id.tableTitleRight);

		// 左下
		tableContentLeft = (TableLayout) view
				.findViewById(R.id.tableContentLeft);
		// 右下
		tableContentRight = (TableLayout) view
				.findViewById(R.id.tableContentRight);

		syncScrollViewTop = (SyncHorizontalScrollView) view
				.findViewById(R.id.syncScrollViewTop);
		// 关闭两边渐变的阴影边框
		syncScrollViewTop.setHorizontalFadingEdgeEnabled(false);
		syncScrollViewBottom = (SyncHorizontalScrollView) view
				.findViewById(R.id.syncScrollViewBottom);
		syncScrollViewBottom.setHorizontalFadingEdgeEnabled(false);

		// 设置2个HorizontalScrollView的关联
		syncScrollViewBottom.setScrollView(syncScrollViewTop);
		// Each view holds the other, so scrolling either header or content horizontally keeps both
		// aligned.
		syncScrollViewTop.setScrollView(syncScrollViewBottom);

		// 表格宽高设置
		params = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);

		// 底下的内部使用ScrollView 嵌套,当到底部或者顶部的时候通知监听者
		lazyScrollView = (LazyScrollView) view
				.findViewById(R.id.lazyScrollView);
		lazyScrollView.getView();
		lazyScrollView.setOnScrollListener(new LazyScrollView.OnScrollListener() {

			@Override
			public void onTop() {

				L.d(tag, "------滚动到最上方------");
				int scrollY = lazyScrollView.getScrollY();
				// Integer division by the fixed row height, e.g. scrollY 260 / 50 = row 5.
				mStartPos = scrollY / height;// 像素转换成对应的位置
				if (onListScrollListener != null)
					onListScrollListener.onTop();
			}

			@Override
			public void onScroll() {
				L.d(tag, "没有到最下方，也不是最上方");
				int scrollY = lazyScrollView.getScrollY();
				mStartPos = scrollY / height;// 像素转换成对应的位置
				if (onListScrollListener != null)
					onListScrollListener.onScroll();
			}

			@Override
			public void onBottom() {
				L.d(tag, "------滚动到最下方------");
				int scrollY = lazyScrollView.getScrollY();
				mStartPos = scrollY / height;
				if (onListScrollListener != null)
					onListScrollListener.onBottom();
			}
		});

		addTableTitle();

	}

	private void addTableTitle() {

		// 左上控件构建
		createLeftTitleTableLayout();

		// 右上控件构建
		createRightTitleTableLayout();
		// Converts the selected display position back into a titleStyleRight index and marks that
		// header with the arrow and yellow color.
		refreshHeadText(titleStyleRight[mTypeIndex - titlesStyleLeft.length]);
	}

	private void createLeftTitleTableLayout() {

		TableRow row = new TableRow(context);
		row.setLayoutParams(params);
		row.setBackgroundResource(bg_row_title);
		for (int j = 0; j < titlesStyleLeft.length; j++) {
			FieldStyle instance = titlesStyleLeft[j];
			TextView tv = new TextView(context);
			tv.setWidth(instance.getCellWidth());
			tv.setHeight(height);
			tv.setGravity(instance.getAlign());
			tv.setText(instance.getText());
			tv.setTextColor(instance.getColor1());
			tv.setTextSize(instance.getSize1());
			row.addView(tv);
		}

		tableTitleLeft.addView(row);
	}

	/**
	 * Kept so refreshHeadTextStyle can restyle the header cells later; set only in
	 * createRightTitleTableLayout, which must run first.
	 */
	private TableRow row;

	private void createRightTitleTableLayout() {
		row = new TableRow(context);
		row.setLayoutParams(params);
		row.setBackgroundResource(bg_row_title);

		for (int j = 0; j < titleStyleRight.length; j++) {
			FieldStyle instance = titleStyleRight[j];
			TextView tv = new TextView(context);
			// The clicked cell's tag is its FieldStyle, which doSort reads to learn the column's
			// id and sort code.
			tv.setTag(instance);

			// 设置列标题TextStyle
			tv.setWidth(instance.getCellWidth());
			tv.setHeight(height);
			tv.setGravity(instance.getAlign());
			tv.setText(instance.getText());
			tv.setTextColor(instance.getColor1());
			tv.setTextSize(instance.getSize1());

			// 注册列头监听
			tv.setOnClickListener(textListener);
			row.addView(tv);
		}

		tableTitleRight.addView(row);
	}

	/**
	 * Appends one row to each content table, so the left and right rows at the same index always
	 * describe the same item; instance.list must hold the left cells first, then every right cell.
	 */
	public void addRow(Stock instance, tagLocalStockData data) {

		// 增加左侧内容
		TableRow row = new TableRow(context);
		row.setLayoutParams(params);
		row.setBackgroundResource(bg_row_item);
		// Both rows get the same data object as tag; the touch listeners use it to find the
		// partner row with findViewWithTag.
		row.setTag(data);

		// 点击
		row.setOnClickListener(onRowClickListener);
		row.setOnTouchListener(onRowLeftTouchListener);

		for (int j = 0; j < titlesStyleLeft.length; j++) {
			FieldStyle style = instance.list.get(j);

			TextView tv = new TextView(context);
			tv.setWidth(style.getCellWidth());
			tv.setHeight(height);
			tv.setGravity(style.getAlign());
			tv.setPadding(10, 0, 0, 0);
			// Color2 equal to NULL means a single color and size; otherwise
			// ViewTools.highlightColorSize builds styled text from both colors and sizes, using
			// "\n" here and "/" on the right side.
			if (style.getColor2() == NULL) {
				tv.setText(style.getText());
				tv.setTextColor(style.getColor1());
				tv.setTextSize(style.getSize1());
			} else {
				tv.setText(ViewTools.highlightColorSize("\n", style.getText(),
						style.getColor1(), style.getColor2(), style.getSize1(),
						style.getSize2()));
			}
			row.addView(tv);
		}

		tableContentLeft.addView(row);

		// 右侧内容
		row = new TableRow(context);
		row.setLayoutParams(params);
		row.setBackgroundResource(bg_row_item);
		row.setTag(data);

		// 点击
		row.setOnClickListener(onRowClickListener);
		row.setOnTouchListener(onRowRightTouchListener);

		int tatolCols = titleStyleRight.length + titlesStyleLeft.length;
		// j runs over the list indices of the right cells, from the left count up to the total
		// column count.
		for (int j = titlesStyleLeft.length; j < tatolCols; j++) {
			FieldStyle style = instance.list.get(j);

			TextView tv = new TextView(context);
			tv.setWidth(style.getCellWidth());
			tv.setHeight(height);
			tv.setGravity(style.getAlign());

			if (style.getColor2() == NULL) {
				tv.setText(style.getText());
				tv.setTextColor(style.getColor1());
				tv.setTextSize(style.getSize1());
			} else {
				tv.setText(ViewTools.highlightColorSize(split, style.getText(),
						style.getColor1(), style.getColor2(), style.getSize1(),
						style.getSize2()));
			}
			row.addView(tv);
		}

		tableContentRight.addView(row);

	}

	// 更新指定位置行的内容
	public void updateRow(int position, Stock instance, tagLocalStockData data) {

		// 左侧内容
		TableRow row = (TableRow) tableContentLeft.getChildAt(position);
		// position must be an existing row index in both content tables, as addRow created them in
		// pairs; only text and style change, the views are reused.
		row.setTag(data);

		for (int j = 0; j < titlesStyleLeft.length; j++) {
			TextView tv = (TextView) row.getChildAt(j);
			FieldStyle style = instance.list.get(j);

			if (style.getColor2() == NULL) {
				tv.setText(style.getText());
				tv.setTextColor(style.getColor1());
				tv.setTextSize(style.getSize1());
			} else {
				tv.setText(ViewTools.highlightColorSize("\n", style.getText(),
						style.getColor1(), style.getColor2(), style.getSize1(),
						style.getSize2()));
			}
		}

		// 右侧内容
		row = (TableRow) tableContentRight.getChildAt(position);
		row.setTag(data);

		int tatolCols = titleStyleRight.length + titlesStyleLeft.length;
		for (int j = titlesStyleLeft.length; j < tatolCols; j++) {
			// Child index is the list index minus the left count, since the right row holds only
			// right cells.
			TextView tv = (TextView) row.getChildAt(j - titlesStyleLeft.length);
			FieldStyle style = instance.list.get(j);

			if (style.getColor2() == NULL) {
				tv.setText(style.getText());
				tv.setTextColor(style.getColor1());
				tv.setTextSize(style.getSize1());
			} else {
				tv.setText(ViewTools.highlightColorSize(split, style.getText(),
						style.getColor1(), style.getColor2(), style.getSize1(),
						style.getSize2()));
			}
		}
	}

	// 设置列标题点击
	OnClickListener textListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			doSort(v);
		}
	};

	private void doSort(View v) {

		// The tag was set in createRightTitleTableLayout, so every header cell carries its
		// FieldStyle.
		FieldStyle style = (FieldStyle) v.getTag();
		int id = style.getId();

		// 判断是否点击了不同的列
		if (mTypeIndex != id) {
			bOrderFlag = false;
			mTypeIndex = id;
		}
		// 判断是否点击了相同的升序排列
		else if (!bOrderFlag)
			bOrderFlag = false;

		doRequestWhenChangeSortType(style);
	}


	/**
	 * Strips the arrow from the first header that has one and resets its color, then adds the
	 * arrow for the current direction to the given style; only one header is expected to carry an
	 * arrow.
	 */
	private void resetFieldStyleRight(FieldStyle style) {
		for (int j = 0; j < titleStyleRight.length; j++) {
			FieldStyle instance = titleStyleRight[j];
			if (instance.getText().endsWith(arraw_desc)
					|| instance.getText().endsWith(arraw_asc)) {
				instance.setText(instance.getText().substring(0,
						instance.getText().length() - 1)); // 去掉把之前的箭头，然后添加新的箭头
				instance.setColor1(textColor);
				break;
			}
		}
		if (bOrderFlag) {
			style.setText(style.getText() + arraw_desc);
			style.setColor1(Color.YELLOW);
		} else {
			style.setText(style.getText() + arraw_asc);
			style.setColor1(Color.YELLOW);
		}

	}

	/**
	 * Copies text and color from titleStyleRight into the cells of the stored header row, index
	 * for index.
	 */
	public void refreshHeadTextStyle() {
		for (int i = 0; i < titleStyleRight.length; i++) {
			TextView tv = (TextView) row.getChildAt(i);
			tv.setTag(titleStyleRight[i]);
			tv.setText(titleStyleRight[i].getText());
			tv.setTextColor(titleStyleRight[i].getColor1());
		}
	}

	private void refreshHeadText(FieldStyle style) {
		// 改变FieldStyle Color
		resetFieldStyleRight(style);
		// 刷新列头字体样式
		refreshHeadTextStyle();
	}

	// 排序方式改变时重置列表位置并通知重新请求
	private void doRequestWhenChangeSortType(FieldStyle style) {
		// Example: code 3 with the flag true becomes 3 | 0x80 = 131 and the flag turns false, so
		// the header shows the up arrow; the next click clears the bit back to 3 and shows the
		// down arrow.
		mSortType = style.getSortType();
		if (mSortType != 0) {
			// A new sort order invalidates the current window, so paging restarts at row 0 with
			// the default count and the list scrolls to the top before listeners are told.
			mStartPos = 0;
			mRequestNum = LISTNUM_DEFAULT;
			lazyScrollView.fullScroll(ScrollView.FOCUS_UP);// 元素回到顶部

			// 最高位标记排序方向
			if (bOrderFlag) {
				bOrderFlag = false;
				mSortType |= 0x80;
			} else {
				bOrderFlag = true;
				mSortType &= 0x7f;
			}

			if (onTitleClickListener != null)
				onTitleClickListener.onTitleClick();

			// Runs after the flag toggle, so the arrow reflects the new direction.
			refreshHeadText(style);
		}
	}

	// 监听行点击
	OnClickListener onRowClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 点击事件
			if (onItemClickListener != null)
				onItemClickListener.onItemClick(v);
		}
	};

	/**
	 * Rows last pressed via their partner; kept so the release events and clearTableData can
	 * unpress them.
	 */
	private TableRow rowLeft = null;
	private TableRow rowRight = null;
	// 左右两侧行的按下状态同步

	OnTouchListener onRowRightTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// findViewWithTag compares tags, so this finds the left row built for the same
				// data object.
				rowLeft = (TableRow) tableContentLeft.findViewWithTag(v
						.getTag());
				if (rowLeft != null)
					rowLeft.setPressed(true);
				break;
			case MotionEvent.ACTION_UP:
				if (rowLeft != null) {
					rowLeft.setPressed(false);
				}

				break;
			case MotionEvent.ACTION_CANCEL:
				if (rowLeft != null) {
					rowLeft.setPressed(false);
				}
				break;
			}
			// Returning false lets the row's click listener still receive the gesture.
			return false;// 返回false，不拦截后续的点击事件
		}
	};

	OnTouchListener onRowLeftTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				rowRight = (TableRow) tableContentRight.findViewWithTag(v
						.getTag());
				if (rowRight != null)
					rowRight.setPressed(true);
				break;
			case MotionEvent.ACTION_UP:
				if (rowRight != null) {
					rowRight.setPressed(false);
				}

				break;
			case MotionEvent.ACTION_CANCEL:
				if (rowRight != null) {
					rowRight.setPressed(false);
				}
				break;
			}
			return false;// 返回false，不拦截后续的点击事件
		}
	};

	public interface OnItemClickListener {
		void onItemClick(View v);
	}

	public interface OnTitleClickListener {
		void onTitleClick();
	}

	public interface OnListScrollListener {
		void onTop();

		void onScroll();

		void onBottom();
	}

	private OnItemClickListener onItemClickListener;

	private OnTitleClickListener onTitleClickListener;

	private OnListScrollListener onListScrollListener;

	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.onItemClickListener = mOnItemClickListener;
	}

	public void setOnTitleClickListener(
			OnTitleClickListener mOnTitleClickListener) {
		this.onTitleClickListener = mOnTitleClickListener;
	}

	public void setOnListScrollListener(OnListScrollListener mOnListScrollListener) {
		this.onListScrollListener = mOnListScrollListener;
	}

	public int getTotalCols() {
		return cols;
	}

	public int getRightCols() {
		return titlesRight.length;
	}

	// 获取当前listview开始位置：根据lazyscrollview
	public int getStartPos() {
		return mStartPos;
	}

	// 根据排序参数请求新顺序的list
	public int getSortType() {
		return mSortType;
	}

	public int getRequestNum() {
		return mRequestNum;
	}

	public int getShowNum() {
		// Rows that fit in the visible height, rounded up, e.g. 620 px / 50 = 12.4 gives 13.
		return (int) Math.ceil(lazyScrollView.getHeight() * 1.0f / height);
	}

	/**
	 * 清除内容区域全部数据，列标题保留
	 */
	public void clearTableData() {
		// Resets paging so the next request starts from the first row with the default count.
		mStartPos = 0;
		mRequestNum = LISTNUM_DEFAULT;

		lazyScrollView.setBackgroundResource(R.color.bg_listview);
		lazyScrollView.fullScroll(ScrollView.FOCUS_UP);// 元素回到顶部

		tableContentLeft.removeAllViews(); // 清空左侧内容
		tableContentRight.removeAllViews(); // 清空右侧内容

		// Removed rows might still be marked pressed, so their pressed state is cleared here.
		if (rowLeft != null) {
			rowLeft.setPressed(false);
		}
		if (rowRight != null) {
			rowRight.setPressed(false);
		}
	}

	private void load() {

		// Reads the saved column layout: "COLS" holds the right column count and "ID_i" the column
		// id at position i.
		SharedPreferences data = context.getSharedPreferences("App",
				Context.MODE_PRIVATE);
		// 先读取列数据
		int _cols = data.getInt("COLS", cols - titlesStyleLeft.length);
		// A saved count that differs from the current one wipes every key in the "App" preferences
		// and falls back to the default order.
		if (_cols != cols - titlesStyleLeft.length) {
			L.i(tag, "列数不一致，删除重新生成所有列。");
			clear();
			ids = new int[cols - titlesStyleLeft.length]; // 重新初始化数组
		} else {
			ids = new int[_cols];
		}

		for (int i = 0; i < ids.length; i++) {
			// Missing keys default to natural order, e.g. position 3 gets id 4 with one left
			// column.
			int id = data.getInt("ID_" + i, titlesStyleLeft.length + i);
			// Ids outside [left count, cols) would index past titlesRight and sortType, so they
			// revert to the natural id for that position.
			if (id < titlesStyleLeft.length || id >= cols) {
				id = titlesStyleLeft.length + i;
			}
			ids[i] = id;
		}

	}

	private void clear() {
		SharedPreferences data = context.getSharedPreferences("App",
				Context.MODE_PRIVATE);
		data.edit().clear().commit();
	}
}
