/*
 * Builds a two-part quotation table: a fixed left part with the code column, and a right part that
 * scrolls sideways, each made of a title TableLayout and a content TableLayout from the inflated
 * layout. The constructor's init() builds the title FieldStyles, reading the right-hand column
 * order from the "App" preferences. onFinishInflate then inflates the layout and draws both title
 * rows. Callers fill rows with addRow/updateRow, using one tag per stock so that the left and
 * right halves of a row can find each other. Sorting state lives in static fields, and callers
 * read the paging and sort parameters through the getters to build their next request.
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

import obnonia.qlmobile.model.FieldStyle;
import obnonia.qlmobile.model.Stock;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.ViewTools;

/**
 * 双向带表头竖直滚动条表格.
 */
public class SimpleHVListView_SGJL extends LinearLayout {
	/**
	 * Sentinel for unset FieldStyle values; a cell whose second colour equals it is drawn as plain
	 * single-style text.
	 */
	public static final int NULL = -10001;
	
	private static final String split = "/";	// 具有双排数据的分隔符
	private static final String arraw_asc = "↑";
	private static final String arraw_desc = "↓";

	private static final String tag = "SimpleHVListView_SGJL";

	/**
	 * Cell width used for every title FieldStyle built here; height is passed to setHeight and
	 * also sets the row size that getShowNum divides by.
	 */
	public static final int width = 100;
	private static final int height = 40;
	private static final int textSize = 16;
	private static final int align = Gravity.CENTER;
	
	/**
	 * Keeps the left and right halves of one row highlighted as a pair, matching them through the
	 * tag they share. Only a change of row resets the previous pair to the off background, but
	 * every click still reaches onItemClickListener, including a repeat click.
	 */
	private View.OnClickListener onRowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// findViewWithTag returns the first row carrying the tag, so tags passed to addRow
			// need to be unique for the correct pair to light up.
			rowLeft = (TableRow) tableContentLeft.findViewWithTag(v.getTag());
			rowRight = (TableRow) tableContentRight.findViewWithTag(v.getTag());
			if (oldRowLeft != rowLeft) {
				if(oldRowLeft != null) {
					oldRowLeft.setBackgroundResource(bg_row_item_off);
					oldRowRight.setBackgroundResource(bg_row_item_off);
				}
				
				rowLeft.setBackgroundResource(bg_row_item_on);
				rowRight.setBackgroundResource(bg_row_item_on);
				oldRowLeft = rowLeft;
				oldRowRight = rowRight;
			}
			
			if(onItemClickListener != null) {
				// 执行回调
				onItemClickListener.onItemClick(v);
			}
		}
	};
	
	private TableRow rowLeft = null;
	private TableRow rowRight = null;
	private TableRow oldRowLeft = null;
	private TableRow oldRowRight = null;
	
	/**
	 * Mirrors the pressed state onto the matching left row while a right row is touched. It writes
	 * rowLeft, the same field the click listener and clearTableData use.
	 */
	View.OnTouchListener onRowRightTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				rowLeft = (TableRow) tableContentLeft.findViewWithTag(v.getTag());
				if (rowLeft != null) rowLeft.setPressed(true);
				break;
			case MotionEvent.ACTION_UP:
				if (rowLeft != null) rowLeft.setPressed(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				if (rowLeft != null) rowLeft.setPressed(false);
				break;
			}
			// Returning false leaves the event unconsumed, so the row's click handling still runs
			// after this listener.
			return false;
		}
	};
	
	View.OnTouchListener onRowLeftTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				rowRight = (TableRow) tableContentRight.findViewWithTag(v.getTag());
				if (rowRight != null) rowRight.setPressed(true);
				break;
			case MotionEvent.ACTION_UP:
				if (rowRight != null) rowRight.setPressed(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				if (rowRight != null) rowRight.setPressed(false);
				break;
			}
			return false;
		}
	};

	private TableLayout.LayoutParams params;
	View.OnClickListener textListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doSort(v);
		}
	};
	/**
	 * Paging parameters read by callers through getRequestNum/getStartPos; a sort change or
	 * clearTableData resets them to 0 and 30.
	 */
	private final static int LISTNUM_DEFAULT = 30; //默认请求行情数量
	private int mRequestNum = LISTNUM_DEFAULT;
	private int mStartPos = 0;
	
	private LazyScrollView lazyScrollView;
	private TableLayout tableContentLeft;
	private TableLayout tableContentRight;
	private SyncHorizontalScrollView syncScrollViewTop;
	private SyncHorizontalScrollView syncScrollViewBottom;
	private TableLayout tableTitleLeft;
	private TableLayout tableTitleRight;
	private Context context;
	private OnItemClickListener onItemClickListener;
	private OnTitleClickListener onTitleClickListener;
	private OnListScrollListener onListScrollListener;
	/**
	 * These static fields are shared by every instance, so a second table created in the same
	 * process overwrites the first one's column count, sort column and direction.
	 */
	private static int cols = 9;
	private static int mSortType = 1;
	
	private static boolean bOrderFlag = true;		// 升降序
	private static int mTypeIndex = 1;			// 排序的属性
	private TableRow row;
	private int bg_row_title;
	private int bg_row_item_on;
	private int bg_row_item_off;
	private static int textColor = Color.BLACK;
	
	public SimpleHVListView_SGJL(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public SimpleHVListView_SGJL(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View view = LayoutInflater.from(context).inflate(R.layout.simple_hv_listview_sgjl, this);
		initTable(view);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Order matters: initLeftTitleData must run before load(), because ids() reads
	 * titlesStyleLeft.length, and load() must run before initRightTitleData, which indexes by ids.
	 * Field initializers such as titlesLeft have already run when the constructor calls this.
	 */
	private void init() {
		textColor = context.getResources().getColor(R.color.orange);
		// With 1 left and 8 right titles, cols is 9.
		cols = titlesLeft.length + titlesRight.length;
		
		bg_row_title = R.drawable.bg_row_item_off;
        bg_row_item_on = R.drawable.bg_row_item_on;
        bg_row_item_off = R.drawable.bg_row_item_off;
		
		// 默认左表的数据
		initLeftTitleData(titlesLeft);

		// 根据APP偏好中记录的显示列，生成最终显示的列数据。
		load();
		initRightTitleData(titlesRight, sortType);
	}
	
	private void initLeftTitleData(String[] titlesLeft) {
		titlesStyleLeft = new FieldStyle[titlesLeft.length];
		for (int i = 0; i < titlesStyleLeft.length; i++) {
			titlesStyleLeft[i] = new FieldStyle(i, titlesLeft[i], textColor, NULL, textSize, NULL, width, align, NULL, 0);
		}
	}
	
	/**
	 * Column i of the right header shows the title with id ids[i], and its sort type is taken from
	 * the same offset. Example: ids[0]=1 gives titlesRight[0] "申购日期" with sortType[0]=1. Only the
	 * first eight sortType entries can be reached, because ids are clamped to 1..8.
	 */
	private void initRightTitleData(String[] titlesRight, int[] sortType) {
		titleStyleRight = new FieldStyle[titlesRight.length];
		// 模板列 数据
		for (int i = 0; i < titleStyleRight.length; i++) {
			titleStyleRight[i] = new FieldStyle(ids[i], titlesRight[ids[i] - titlesStyleLeft.length], textColor, NULL, textSize, NULL, width, align, NULL, sortType[ids[i] - titlesStyleLeft.length]);
			// The column whose sort type is 1 becomes the initial sort column. With the default
			// order this is position 0, so mTypeIndex = 1.
			if (sortType[ids[i] - titlesStyleLeft.length] == 1)	mTypeIndex = titlesStyleLeft.length + i;	// 默认排序字段在排序中的下标
		}
	}
	
	private void initTable(View view) {
		/*
		 * 获取标题和内容的两个TableLayout
		 */
		tableTitleLeft = (TableLayout) view.findViewById(R.id.tableTitleLeft);
		tableTitleRight = (TableLayout) view.findViewById(R.id.tableTitleRight);
		tableContentLeft = (TableLayout) view.findViewById(R.id.tableContentLeft);
		tableContentRight = (TableLayout) view.findViewById(R.id.tableContentRight);

		/*
		 * 设置HorizontalScrollView滚到到监听事件，使他们能够联动
		 */
		syncScrollViewTop = (SyncHorizontalScrollView) view.findViewById(R.id.syncScrollViewTop);
		syncScrollViewTop.setHorizontalFadingEdgeEnabled(false);
		syncScrollViewBottom = (SyncHorizontalScrollView) view.findViewById(R.id.syncScrollViewBottom);
		syncScrollViewBottom.setHorizontalFadingEdgeEnabled(false);
		// Each horizontal scroller is given the other one, so the title row and the content rows
		// scroll sideways together.
		syncScrollViewBottom.setScrollView(syncScrollViewTop);
		syncScrollViewTop.setScrollView(syncScrollViewBottom);
		lazyScrollView = (LazyScrollView) view.findViewById(R.id.lazyScrollView);

		/*
		 * 设置参数
		 */
		params = new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		// 添加表头
		addTableTitle();
	}
	
	private void addTableTitle() {
		// 左边表格的头
		createLeftTitleTableLayout();
		// 右边表格的头
		createRightTitleTableLayout();
		// Must come after createRightTitleTableLayout, since refreshHeadText reads the right title
		// row stored in row. mTypeIndex - left count must be a valid right-column position.
		refreshHeadText(titleStyleRight[mTypeIndex - titlesStyleLeft.length]);
	}

	private void createLeftTitleTableLayout() {
		TableRow row = new TableRow(context);
		row.setLayoutParams(params);
		row.setBackgroundResource(bg_row_title);
		// 设置左边表头信息
		for (int j = 0; j < titlesStyleLeft.length; j++) {
			// 获取HeaderStyle的样式
			FieldStyle style = titlesStyleLeft[j];
			TextView col = new TextView(context);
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

	private void createRightTitleTableLayout() {
		row = new TableRow(context);
		row.setLayoutParams(params);
		row.setBackgroundResource(bg_row_title);
		// 设置右边头信息
		for (int j = 0; j < titleStyleRight.length; j++) {
			FieldStyle style = titleStyleRight[j];	// 获取HeaderStyle的样式
			TextView col = new TextView(context);
			// The FieldStyle is stored as the tag because doSort reads the clicked column's id and
			// sort type back from the view's tag.
			col.setTag(style);
			col.setWidth(style.getCellWidth());
			col.setHeight(height);
			col.setGravity(style.getAlign());
			col.setText(style.getText());
			col.setTextColor(style.getColor1());
			col.setTextSize(style.getSize1());
			row.addView(col);
		}
		tableTitleRight.addView(row);
	}
	
	/**
	 * 添加一行。
	 * @param stock Stock对象。
	 * @param tag Stock标识。
	 */
	public void addRow(Stock stock, Object tag) {
		/*
		 * 添加左边对应的内容
		 */
		TableRow row_1 = new TableRow(context);
		// The same LayoutParams instance is set on every row of both tables.
		row_1.setLayoutParams(params);
		row_1.setGravity(Gravity.CENTER_VERTICAL);
		row_1.setBackgroundResource(bg_row_item_off);
		// Both halves get the same tag, which is how the click and touch listeners pair them.
		row_1.setTag(tag);
		row_1.setOnClickListener(onRowClickListener);
		
		for (int j = 0; j < titlesStyleLeft.length; j++) {
			// stock.list is indexed by absolute display position: entry 0 fills the left column
			// and entries 1..8 fill the right columns in header order. The list must therefore
			// hold at least 9 entries, already arranged in the displayed column order.
			FieldStyle style = stock.list.get(j);
			TextView col = new TextView(context);
			col.setWidth(style.getCellWidth());
			col.setHeight(height);
			col.setGravity(style.getAlign());
			col.setPadding(10, 0, 0, 0);
			// A cell with a second colour is drawn as two styled parts. The left side passes "\n"
			// as the separator; the right side passes split.
			if (style.getColor2() == NULL) {
				col.setText(style.getText());
				col.setTextColor(style.getColor1());
				col.setTextSize(style.getSize1());
			} else {
				col.setText(ViewTools.highlightColorSize("\n", style.getText(), style.getColor1(), style.getColor2(), style.getSize1(), style.getSize2()));
			}
			row_1.addView(col);
		}
		tableContentLeft.addView(row_1);

		/*
		 * 填充右边表格内容
		 */
		TableRow row_2 = new TableRow(context);
		row_2.setLayoutParams(params);
		row_2.setGravity(Gravity.CENTER_VERTICAL);
		row_2.setBackgroundResource(bg_row_item_off);
		row_2.setTag(tag);
		row_2.setOnClickListener(onRowClickListener);
		
		int cols = titleStyleRight.length + titlesStyleLeft.length;
		// j runs over absolute positions 1..8 in stock.list, while the cells are appended from
		// index 0 of row_2.
		for (int j = titlesStyleLeft.length; j < cols; j++) {
			FieldStyle style = stock.list.get(j);	// 获取HeaderStyle的样式
			TextView col = new TextView(context);
			col.setWidth(style.getCellWidth());
			col.setHeight(height);
			col.setGravity(style.getAlign());
			
			if (style.getColor2() == NULL) {
				col.setText(style.getText());
				col.setTextColor(style.getColor1());
				col.setTextSize(style.getSize1());
			} else {
				col.setText(ViewTools.highlightColorSize(split, style.getText(), style.getColor1(), style.getColor2(), style.getSize1(), style.getSize2()));
			}
			row_2.addView(col);
		}
		tableContentRight.addView(row_2);
	}
	
	/**
	 * 更新一行。
	 * @param position 行号。
	 * @param stock Stock对象。
	 * @param tag Stock标识。
	 */
	public void updateRow(int position, Stock stock, Object tag) {
		/*
		 * 更新左边对应的内容
		 */
		TableRow row_1 = (TableRow) tableContentLeft.getChildAt(position);
		// position must name an existing row in both content tables. Only the text, colour and
		// size are rewritten; width and gravity stay as addRow set them.
		row_1.setTag(tag);
		
		for (int j = 0; j < titlesStyleLeft.length; j++) {
			TextView col = (TextView) row_1.getChildAt(j);
			FieldStyle style = stock.list.get(j);	// 获取HeaderStyle的样式
			if (style.getColor2() == NULL) {
				col.setText(style.getText());
				col.setTextColor(style.getColor1());
				col.setTextSize(style.getSize1());
			} else {
				col.setText(ViewTools.highlightColorSize("\n", style.getText(), style.getColor1(), style.getColor2(), style.getSize1(), style.getSize2()));
			}
		}

		/*
		 * 更新右边表格内容
		 */
		TableRow row_2 = (TableRow) tableContentRight.getChildAt(position);
		row_2.setTag(tag);
		
		int cols = titleStyleRight.length + titlesStyleLeft.length;
		for (int j = titlesStyleLeft.length; j < cols; j++) {
			// Subtracting the left column count maps absolute position j back to the cell index
			// inside the right row.
			TextView col = (TextView) row_2.getChildAt(j - titlesStyleLeft.length);
			FieldStyle style = stock.list.get(j);	// 获取HeaderStyle的样式
			if (style.getColor2() == NULL) {
				col.setText(style.getText());
				col.setTextColor(style.getColor1());
				col.setTextSize(style.getSize1());
			} else {
				col.setText(ViewTools.highlightColorSize(split, style.getText(), style.getColor1(), style.getColor2(), style.getSize1(), style.getSize2()));
			}
		}
	}
	
	private void doSort(View v) {
		FieldStyle style = (FieldStyle) v.getTag();	// 获取被点击的标题
		
		int id = style.getId();
		// Choosing a new column sets bOrderFlag to false, so the toggle below flips it to true and
		// clears the high bit. The first click on a new column therefore always gives the same
		// direction.
		if (mTypeIndex != id) {
			bOrderFlag = false;
			mTypeIndex = id;
		} else if (bOrderFlag == false) {
			bOrderFlag = false;
		}
		doRequestWhenChangeSortType(style);
	}
	
	/**
	 * Strips the arrow and resets the colour to white on the first title that ends in an arrow;
	 * the break leaves any later arrowed title untouched. It then appends ↓ when bOrderFlag is
	 * true and ↑ otherwise, colouring the chosen title yellow.
	 */
	private void resetFieldStyleRight(FieldStyle style) {
		FieldStyle instance;
		for (int j = 0; j < titleStyleRight.length; j++) {
			instance = titleStyleRight[j];
			if (instance.getText().endsWith(arraw_desc) || instance.getText().endsWith(arraw_asc)) {		// 去除箭头标识
				instance.setText(instance.getText().substring(0, instance.getText().length() - 1));
				instance.setColor1(Color.WHITE);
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
	 * 按右表头的FieldStyle刷新标题文字和颜色。
	 */
	public void refreshHeadTextStyle() {
		// Rewrites the text, colour and tag of each right title cell from titleStyleRight, so
		// changes made to those FieldStyles become visible.
		int length = titleStyleRight.length;
		for (int i=0; i<length; i++) {
			TextView tv = (TextView) row.getChildAt(i);

			tv.setTag(titleStyleRight[i]);
			tv.setText(titleStyleRight[i].getText());
			tv.setTextColor(titleStyleRight[i].getColor1());
		}
	}
	
	/**
	 * 刷新右表头。
	 */
	private void refreshHeadText(FieldStyle style) {
		// The style argument is not used; the whole right header is redrawn.
		refreshHeadTextStyle();
	}
	
	private void doRequestWhenChangeSortType(FieldStyle style) {
		// 获取转换后的排序字段
		mSortType = style.getSortType();
		// A sort type of 0 means the column cannot be sorted, so the click changes nothing
		// further.
		if (mSortType != 0) {
			
			// 列表重新排序
			mStartPos = 0;
			mRequestNum = LISTNUM_DEFAULT;
			lazyScrollView.fullScroll(ScrollView.FOCUS_UP);
			
			// mSortType is rebuilt from the column's base value on every click, so the bit never
			// builds up. Example with base 3: a first click on a new column gives 3 & 0x7F = 3 and
			// sets the flag to true; clicking again gives 3 | 0x80 = 131 and sets it back to
			// false.
			if (bOrderFlag) {
				bOrderFlag = false;
				
				mSortType = mSortType | 0x80;
			} else {
				bOrderFlag = true;
				
				mSortType = mSortType & 0x7F;
			}
			
			if (onTitleClickListener != null) onTitleClickListener.onTitleClick();
			refreshHeadText(style);
		}
	}
	
	/**
	 * Public and static, so the right header styles are shared by all instances and are visible to
	 * other classes.
	 */
	public static FieldStyle[] titleStyleRight;
	private FieldStyle[] titlesStyleLeft;
	private String[] titlesLeft = {"证券代码"};
	private static String[] titlesRight = {"申购日期", "委托状态", "申购数量", "申请金额", "融资总数", "融资比例", "配发数量", "申请编号"};
	private int[] ids;
	/**
	 * Request sort codes; entry k belongs to the right column whose id is k + 1.
	 */
	private static int[] sortType = new int[] {1, 3, 2, 6, 7, 4, 18, 22, 19, 28, 29, 31, 20, 33, 34, 5, 21};

	/**
	 * Handle the item click event.
	 */
	public interface OnItemClickListener {
		public void onItemClick(View v);
	}
	
	/**
	 * Handle the title click event.
	 */
	public interface OnTitleClickListener {
		public void onTitleClick();
	}

	/**
	 * Handle the list scroll event.
	 */
	public interface OnListScrollListener {
		public void onScroll();
		public void onTop();
		public void onBottom();
	}
	
	/**
	 * 设置SimpleHVListView的单击事件监听器
	 * @param onItemClickListener the OnItemClickListener instance.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	/**
	 * 设置SimpleHVListView的标题单击事件监听器
	 * @param onTitleClickListener the OnTitleClickListener instance.
	 */
	public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
		this.onTitleClickListener = onTitleClickListener;
	}
	
	/**
	 * 设置SimpleHVListView的列表滚动事件监听器
	 * @param onListScrollListener the OnListScrollListener instance.
	 */
	public void setOnListScrollListener(OnListScrollListener onListScrollListener) {
		this.onListScrollListener = onListScrollListener;
	}
	
	private int[] ids() {
		SharedPreferences sp = context.getSharedPreferences("App", Context.MODE_PRIVATE);
		// If the stored "COLS" value differs from the current right column count (8), all "App"
		// preferences are cleared and the default order is used. A missing value defaults to 8,
		// which matches.
		int _cols = sp.getInt("COLS", cols - titlesStyleLeft.length);
		int[] _ids;
		if (_cols != cols - titlesStyleLeft.length) {
			L.i(tag, "列数不一致，删除重新生成所有列。");
			clear();
			_ids = new int[cols - titlesStyleLeft.length];
		} else {
			_ids = new int[_cols];
		}
		
		for (int i = 0; i < _ids.length; i++) {
			int def = i + titlesStyleLeft.length;
			int id = sp.getInt("ID_" + i, def);
			// A stored id outside 1..8 falls back to the default id i + 1. Example: "ID_2" = 12
			// becomes 3.
			if (id < titlesStyleLeft.length || id >= titlesStyleLeft.length + titlesRight.length) {
				id = def;
			}
			_ids[i] = id;
		}
		
		return _ids;
	}
	
	
	private void load() {
		// 根据APP偏好配置，生成最终显示的列数据。
		ids = ids();
	}

	private void clear() {
		SharedPreferences sp = context.getSharedPreferences("App", Context.MODE_PRIVATE);
		// Clears every key in the "App" preferences file, not only the column keys; commit()
		// writes synchronously.
		sp.edit().clear().commit();
	}

	/**
	 * 获取列数
	 * 
	 * @return 列数。
	 */
	public int getTotalCols() {
		return cols;
	}
	
	/**
	 * Get right list cols.
	 * @return The right list cols.
	 */
	public int getRightCols() {
		// Equals the length of ids, since ids() sizes its array to cols minus the left count.
		return titlesRight.length;
	}
	
	/**
	 * @return 开始位pos的参数。
	 */
	public int getStartPos() {
		return mStartPos;
	}
	
	/**
	 * @return 排序方式的参数。
	 */
	public int getSortType() {
		return mSortType;
	}
	
	/**
	 * @return 请求条数的参数。
	 */
	public int getRequestNum() {
		return mRequestNum;
	}
	
	/**
	 * @return 可见屏幕的项目数。
	 */
	public int getShowNum() {
		// Rounds up so that a partly visible row counts. Example: a 410-pixel scroller gives
		// ceil(410 / 40) = 11.
		return (int) Math.ceil(1.0f * lazyScrollView.getHeight() / height);
	}
	
	/**
	 * 清理数据，滚动到开始
	 */
	public void clearTableData() {
		// Resets paging the same way a sort change does, so the next request starts again from the
		// top.
		mStartPos = 0;
		mRequestNum = LISTNUM_DEFAULT;
		lazyScrollView.setBackgroundResource(R.color.bg_listview);
		lazyScrollView.fullScroll(ScrollView.FOCUS_UP);
		tableContentLeft.removeAllViews();
		tableContentRight.removeAllViews();
		// Releases any pressed state the touch listeners left on the shared rowLeft/rowRight
		// references.
		if (rowLeft != null) rowLeft.setPressed(false);
		if (rowRight != null) rowRight.setPressed(false);
	}
}
