/*
 * Displays a two-part scrollable grid: a fixed left block of key columns beside a horizontally
 * scrolling right block, each with its own header row, and also tracks row selection, sort state
 * and paging values for whoever loads the data. Construction reads the title arrays, builds left
 * header styles, then load() restores the saved right-column order from SharedPreferences into
 * ids, and only then are the right header styles built from ids. Inflation finds the four
 * TableLayouts, links the top and bottom horizontal scrollers, hooks the vertical scroll callbacks
 * that update mStartPos, and adds both header rows. Callers then add rows with addRow and clear
 * them with clearTableData. Several fields are static, so every instance shares the titles, right
 * header styles, column count and sort state.
 */
package obnonia.qlmobile.view.sanban;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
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
import obnonia.qlmobile.view.LazyScrollView;
import obnonia.qlmobile.view.SyncHorizontalScrollView;

public class SimpleHVListView extends LinearLayout {
	private static final String tag = "SimpleHVListView";
	private Context context;
	private TableLayout tableTitleRight;
	private TableLayout tableContentRight;
	private TableLayout tableTitleLeft;
	private TableLayout tableContentLeft;
	private TableLayout.LayoutParams params;
	/**
	 * Static, so one value is shared by every instance; init() overwrites it from the orange color
	 * resource each time a view is built.
	 */
	private static final int align = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
	private static final int textSize = 16;
	private int bg_row_item_on;
	private int bg_row_item_off;
	private int bg_row_title;
	private static int textColor = Color.BLACK;
	public static final int NULL = -1;
	public static final int width = 110;
	/**
	 * Fixed pixel height of every header and data cell; the scroll callbacks and getShowNum divide
	 * by it to convert pixels to row counts.
	 */
	private static final int height = 50;
	private SyncHorizontalScrollView syncScrollViewTop;
	private SyncHorizontalScrollView syncScrollViewBottom;
	private LazyScrollView lazyScrollView;
	private TableRow row;
	/**
	 * Static total of left plus right titles, recomputed by init(), so the last constructed
	 * instance decides what getTotalCols returns for all.
	 */
	private static int cols = 6+6;
	/**
	 * Absolute column index (left column count plus right offset) for each right header position,
	 * filled by load() before initRightTitleData reads it.
	 */
	private int[] ids;

    private int mLeftTitleResID;
    private int mRightTitleResID;

	/**
	 * Marker appended to a header title when descending order is shown.
	 */
	private static final String arraw_desc = "↓";
	private static final String arraw_asc = "↑";
	private static final String split = "/";

	private FieldStyle[] titlesStyleLeft;
	/**
	 * Public and static, so a newer instance replaces the header styles seen by any older one.
	 */
	public static FieldStyle[] titleStyleRight;

    /**
     * Sort code handed to the data loader; bit 0x80 is set or cleared by
     * doRequestWhenChangeSortType to carry the order direction.
     */
    private static int mSortType = 1;
	private static boolean bOrderFlag = true;	// 降序/升序顺序，默认降序
	/**
	 * Absolute index of the currently sorted column; set during initRightTitleData and compared
	 * against a header's id in doSort.
	 */
	private static int mTypeIndex = 1;			// 当前排序列
	
	//数据请求开始位置
	private int mStartPos = 0;
	//数据请求条数，默认每次请求30条
	private static final int LISTNUM_DEFAULT = 30;
	/**
	 * Paging window kept for the data loader: mStartPos is the first visible row, and both are
	 * reset to 0 and 30 when sorting changes or the table is cleared.
	 */
	private int mRequestNum = LISTNUM_DEFAULT;
	
	//各右侧列对应的排序类型
	private static int[] sortType = {
		1, 3, 2, 6, 7, 4, 18, 22, 19, 28, 29, 31, 20, 33, 34, 5, 21
	};
	
	/**
	 * Static default right titles; the XML constructor replaces them from a string-array resource,
	 * which affects every instance created afterwards.
	 */
	private static String[] titlesRight = {"\u59d4\u6258\u4ef7\u683c", "\u59d4\u6258\u6570\u91cf", "\u7533\u62a5\u65f6\u95f4", "\u7c7b\u522b", "\u7ea6\u5b9a\u53f7", "\u5e2d\u4f4d\u4ee3\u7801", "\u6d41\u6c34\u53f7", "\u7528\u6237\u540d\u79f0", "\u8054\u7cfb\u65b9\u5f0f", "\u7528\u6237\u4ee3\u7801", "\u5907\u6ce8"};

	private String[] titlesLeft = {"证券代码"};
	
	View.OnClickListener textListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			doSort(v);
		}
	};
	
	/**
	 * Value given to the next added row as its view id, so ids run 0,1,2,... in insertion order
	 * until clearTableData resets it.
	 */
	private int count = 0;		//行号计数器，每次清除后从0开始
	//当前选中行号，-1表示未选中
	private int position = -1;		
	private OnItemClickListener onItemClickListener;

	private OnTitleClickListener onTitleClickListener;
	
	private OnListScrollListener onListScrollListener;
	
	/**
	 * Shared by the left and right halves of every row; both halves carry the same tag, so the
	 * tapped view's tag locates its twin in each table.
	 */
	View.OnClickListener onRowClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// findViewWithTag matches by equals, so if two rows share an equal tag object the
			// first one in the table is the one highlighted.
			rowLeft = (TableRow) tableContentLeft.findViewWithTag(v.getTag());
			rowRight = (TableRow) tableContentRight.findViewWithTag(v.getTag());
			
			//将之前选中的行恢复非选中状态，将现在选中的行变成选中状态
			if (oldRowLeft != rowLeft) {
				if (oldRowLeft != null) {
					oldRowLeft.setBackgroundResource(bg_row_item_off);
					oldRowRight.setBackgroundResource(bg_row_item_off);
				}
				rowLeft.setBackgroundResource(bg_row_item_on);
				rowRight.setBackgroundResource(bg_row_item_on);
				oldRowLeft = rowLeft;
				oldRowRight = rowRight;
				position = rowLeft.getId();		//更改当前选中行号
			}
			if (onItemClickListener != null) {
				onItemClickListener.onItemClick(v);
			}
		}
	};
	
	private TableRow rowLeft = null;
	private TableRow rowRight = null;
	private TableRow oldRowLeft = null;
	private TableRow oldRowRight = null;
	
	View.OnTouchListener onRowRightTouchListener = new OnTouchListener() {
		
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				rowLeft = (TableRow) tableContentLeft.findViewWithTag(v.getTag());
				if (rowLeft != null)
					rowLeft.setPressed(true);
				break;

			case MotionEvent.ACTION_UP:
				if (rowLeft != null)
					rowLeft.setPressed(false);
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
	
	View.OnTouchListener onRowLeftTouchListener = new OnTouchListener() {
		
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				rowRight = (TableRow) tableContentRight.findViewWithTag(v.getTag());
				if (rowRight != null)
					rowRight.setPressed(true);
				break;

			case MotionEvent.ACTION_UP:
				if (rowRight != null)
					rowRight.setPressed(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				if (rowRight != null)
					rowRight.setPressed(false);
				break;

			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Used when created in code: it inflates the layout and builds the tables right away, since
	 * onFinishInflate only runs for views inflated from XML.
	 */
	public SimpleHVListView(Context context) {
		super(context);
		this.context = context;
		init();
		View view = LayoutInflater.from(context).inflate(
				R.layout.simple_hv_listview, this);
		initTable(view);
	}

	/**
	 * XML path: attribute 0 and 1 of the styleable give the left and right title array resources;
	 * tables are built later in onFinishInflate.
	 */
	public SimpleHVListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.simplehvlistview);
        mLeftTitleResID = typedArray.getResourceId(0, 0);
        mRightTitleResID = typedArray.getResourceId(1, 0);
        titlesLeft = getResources().getStringArray(mLeftTitleResID);
        titlesRight = getResources().getStringArray(mRightTitleResID);

		typedArray.recycle();

		init();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View view = LayoutInflater.from(context).inflate(
				R.layout.simple_hv_listview, this);
		initTable(view);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Order matters: titlesStyleLeft must exist before load() uses its length, and ids must be
	 * filled by load() before initRightTitleData indexes with it.
	 */
	private void init() {
		textColor = context.getResources().getColor(R.color.orange);
		cols = titlesLeft.length + titlesRight.length;
		bg_row_title = R.drawable.bg_row_item_off;
		bg_row_item_on = R.drawable.bg_row_item_on;
		bg_row_item_off = R.drawable.bg_row_item_off;
		
		initLeftTitleData(titlesLeft);
		load();
		initRightTitleData(titlesRight, sortType);
	}
	
	private void initLeftTitleData(String[] titlesLeft) {
		titlesStyleLeft = new FieldStyle[titlesLeft.length];

		// Left header cells use their array position as id and sort type 0.
		for (int i = 0; i < titlesStyleLeft.length; i++) {
			titlesStyleLeft[i] = new FieldStyle(i, titlesLeft[i], textColor,
					NULL, textSize, NULL, width, align, NULL, 0);
		}
	}
	
	/**
	 * @param titlesRight 
	 * 			标题名
	 * @param sortType
	 * 			对应标题的排序方式
	 */
	private void initRightTitleData(String[] titlesRight, int[] sortType) {
		// Each header position i shows the title at ids[i] minus the left count; e.g. with 1 left
		// column and ids[i]=3 it uses titlesRight[2] and sortType[2], and keeps id 3 for doSort.
		titleStyleRight = new FieldStyle[titlesRight.length];

		for (int i = 0; i < titleStyleRight.length; i++) {
			titleStyleRight[i] = new FieldStyle(ids[i],
					titlesRight[ids[i] - titlesStyleLeft.length], textColor, NULL,
					textSize, NULL, width, align, NULL, sortType[ids[i]
							- titlesStyleLeft.length]);
			// The header whose sort type is 1 becomes the default sorted column, recorded as left
			// count plus its position.
			if (sortType[ids[i] - titlesStyleLeft.length] == 1) {
                mTypeIndex = titlesStyleLeft.length + i;
			}
		}
	}

	private void initTable(View view) {
		tableTitleLeft = (TableLayout) view.findViewById(R.id.tableTitleLeft);
		tableTitleRight = (TableLayout) view.findViewById(R.id.tableTitleRight);
		tableContentLeft = (TableLayout) view
				.findViewById(R.id.tableContentLeft);
		tableContentRight = (TableLayout) view
				.findViewById(R.id.tableContentRight);

		syncScrollViewTop = (SyncHorizontalScrollView) view
				.findViewById(R.id.syncScrollViewTop);
		syncScrollViewTop.setHorizontalFadingEdgeEnabled(false);
		syncScrollViewBottom = (SyncHorizontalScrollView) view
				.findViewById(R.id.syncScrollViewBottom);
		syncScrollViewBottom.setHorizontalFadingEdgeEnabled(false);
		
		// The header scroller and the content scroller are registered with each other so
		// horizontal scrolling stays in step between title and data rows.
		syncScrollViewBottom.setScrollView(syncScrollViewTop);
		syncScrollViewTop.setScrollView(syncScrollViewBottom);

		params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);

		lazyScrollView = (LazyScrollView) view.findViewById(R.id.lazyScrollView);
		lazyScrollView.getView();
		lazyScrollView.setOnScrollListener(new LazyScrollView.OnScrollListener() {
			@Override
			public void onTop() {
				L.d(tag, "------滚动到最上方------");
				
				// Converts the scroll offset to a row index, e.g. scrollY 275 / 50 gives start
				// position 5; the same step runs for top, middle and bottom events.
				mStartPos = lazyScrollView.getScrollY() / height;
				if(onListScrollListener != null){
					onListScrollListener.onTop();
				}
			}
			
			@Override
			public void onScroll() {
				L.d(tag, "没有到最下方，也不是最上方");
				
				mStartPos = lazyScrollView.getScrollY() / height;
				if(onListScrollListener != null){
					onListScrollListener.onScroll();
				}
			}
			
			@Override
			public void onBottom() {
				L.d(tag, "------滚动到最下方------");
				
				mStartPos = lazyScrollView.getScrollY() / height;
				if(onListScrollListener != null){
					onListScrollListener.onBottom();
				}
			}
		});
		
		addTableTitle();
	}

	/**
	 * Needs initRightTitleData to have run, and mTypeIndex minus the left count must fall inside
	 * titleStyleRight.
	 */
	private void addTableTitle() {
		createLeftTitleTableLayout();
		createRightTitleTableLayout();
		
		//设置默认排序
		refreshHeadText(titleStyleRight[mTypeIndex - titlesStyleLeft.length]);
	}

	private void createLeftTitleTableLayout() {
		TableRow row = new TableRow(context);
		row.setLayoutParams(params);
		row.setBackgroundResource(bg_row_title);
		FieldStyle s;
        TextView col;
		for (int j = 0; j < titlesStyleLeft.length; j++) {
			s = titlesStyleLeft[j];
			col = new TextView(context);
			col.setWidth(s.getCellWidth());
			col.setHeight(height);
			col.setGravity(s.getAlign());
			col.setText(s.getText());
			col.setTextColor(s.getColor1());
			col.setTextSize(s.getSize1());

			row.addView(col);
		}
		tableTitleLeft.addView(row);
	}

	private void createRightTitleTableLayout() {
		// Kept in the row field because refreshHeadTextStyle later rewrites these header cells by
		// position.
		row = new TableRow(context);
		row.setLayoutParams(params);
		row.setBackgroundResource(bg_row_title);
        FieldStyle s;
        TextView col;
		for (int j = 0; j < titleStyleRight.length; j++) {
			s = titleStyleRight[j];
			col = new TextView(context);
			// The header's FieldStyle is stored as the view tag so doSort can read its id and sort
			// type from the tapped view.
			col.setTag(s);
			col.setWidth(s.getCellWidth());
			col.setHeight(height);
			col.setGravity(s.getAlign());
			col.setText(s.getText());
			col.setTextColor(s.getColor1());
			col.setTextSize(s.getSize1());

			row.addView(col);
		}

		tableTitleRight.addView(row);
	}
	
	/**
	 * 添加行
	 * @param stock
	 * @param obj
	 */
	public void addRow(Stock stock, Object obj) {
		// Builds two TableRows per record, left then right, each with the same tag and click
		// listener so they act as one row.
		TableRow row = new TableRow(context);
		row.setLayoutParams(params);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBackgroundResource(bg_row_item_off);
		row.setTag(obj);
		// The row id doubles as the selection position that onRowClickListener copies into
		// position.
		row.setId(count++);		// 设置行号Id
		row.setOnClickListener(onRowClickListener);
		
		FieldStyle s ;
		for (int j = 0; j < titlesStyleLeft.length; j++) {
			s = stock.list.get(j);
			TextView col = new TextView(context);
			col.setWidth(s.getCellWidth());
			col.setHeight(height);
			col.setGravity(s.getAlign());
			col.setPadding(10, 0, 0, 0);

			// A negative second color means single-style text; otherwise the text is split on a
			// newline and styled with two colors and sizes.
			if (s.getColor2() < 0) {
				col.setText(s.getText());
				col.setTextColor(s.getColor1());
				col.setTextSize(s.getSize1());
			} else
				col.setText(ViewTools.highlightColorSize("\n", s.getText(),
						s.getColor1(), s.getColor2(), s.getSize1(), s.getSize2()));

			row.addView(col);
		}
		tableContentLeft.addView(row);

		row = new TableRow(context);
		row.setLayoutParams(params);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBackgroundResource(bg_row_item_off);
		row.setTag(obj);
		row.setOnClickListener(onRowClickListener);

		// stock.list must hold left fields first, then right fields in header order; the loop
		// stops at the first null, leaving later right cells absent.
		int cols = titleStyleRight.length + titlesStyleLeft.length;
		for (int j = titlesStyleLeft.length; j < cols; j++) {
			s = stock.list.get(j);
			if (s == null) {
				break;
			}
			TextView col = new TextView(context);
			col.setWidth(s.getCellWidth());
			col.setHeight(height);
			col.setGravity(s.getAlign());

			// Right cells use the slash as the separator for two-style text, unlike the newline
			// used on the left.
			if (s.getColor2() == NULL) {
				col.setText(s.getText());
				col.setTextColor(s.getColor1());
				col.setTextSize(s.getSize1());
			} else
				col.setText(ViewTools.highlightColorSize(split, s.getText(),
						s.getColor1(), s.getColor2(), s.getSize1(),
						s.getSize2()));

			row.addView(col);
		}

		tableContentRight.addView(row);
	}
	
	/**
	 * 更新行数据
	 * @param position
	 * @param stock
	 * @param obj
	 */
	public void updateRow(int position, Stock stock, Object obj) {
		// position is a child index and must refer to an existing row in both tables; right cells
		// are addressed by field index minus the left count.
		TableRow row = (TableRow) tableContentLeft.getChildAt(position);
		row.setTag(obj);
		for (int j = 0; j < titlesStyleLeft.length; j++) {
			TextView col = (TextView) row.getChildAt(j);
			FieldStyle s = stock.list.get(j);
			if (s == null) {
				break;
			}
			if (s.getColor2() < 0) {
				col.setText(s.getText());
				col.setTextColor(s.getColor1());
				col.setTextSize(s.getSize1());
			} else
				col.setText(ViewTools.highlightColorSize("\n", s.getText(),
						s.getColor1(), s.getColor2(), s.getSize1(), s.getSize2()));
		}
		
		row = (TableRow) tableContentRight.getChildAt(position);
		row.setTag(obj);
		int cols = titleStyleRight.length + titlesStyleLeft.length;
		for (int j = titlesStyleLeft.length; j < cols; j++) {
			TextView col = (TextView) row.getChildAt(j - titlesStyleLeft.length);
			FieldStyle s = stock.list.get(j);
			if (s == null) {
				break;
			}

			if (s.getColor2() == NULL) {
				col.setText(s.getText());
				col.setTextColor(s.getColor1());
				col.setTextSize(s.getSize1());
			} else
				col.setText(ViewTools.highlightColorSize(split, s.getText(),
						s.getColor1(), s.getColor2(), s.getSize1(), s.getSize2()));
		}
		
	}

	
	public int getPosition() {
		return position;
	}
	
	public Object getObjectAt(int position) {
		// Returns null for any index outside 0 to row count minus 1, otherwise the tag stored on
		// the right row.
		return position < 0 || position > getTotalRows() - 1 ? null : tableContentRight.getChildAt(position).getTag();
	}
	
	/**
	 * 选中某行
	 * @param position
	 */
	public void setSelection(int position) {
		// Out-of-range positions are ignored; the previously highlighted row is not reset here
		// before the new one is highlighted.
		if (position < 0 || position > tableContentLeft.getChildCount() - 1)
			return;
		this.position = position;
		rowLeft = (TableRow) tableContentLeft.getChildAt(position);
		rowRight = (TableRow) tableContentRight.getChildAt(position);
		
		rowLeft.setBackgroundResource(bg_row_item_on);
		rowRight.setBackgroundResource(bg_row_item_on);
		oldRowLeft = rowLeft;
		oldRowRight = rowRight;
	}

	/**
	 * @param v
	 */
	private void doSort(View v) {
		// tag.getId() is the absolute column index from ids, compared with mTypeIndex to detect a
		// change of column.
		FieldStyle tag = (FieldStyle) v.getTag();
		int id = tag.getId();

		if (mTypeIndex != id) {			// 不在同一列，则重置排序标志
			bOrderFlag = false;
			mTypeIndex = id;
		} else {
			if (!bOrderFlag) {
				bOrderFlag = false;
			}
		}

		// Sorting state and the refresh request are handled in doRequestWhenChangeSortType.
		doRequestWhenChangeSortType(tag);
	}

	//重新设置列头
	private void resetFieldStyleRight(FieldStyle fieldStyle) {
		// 取消所有列名的箭头标识
		FieldStyle style;
        String text;
		for (int j = 0; j < titleStyleRight.length; j++) {
			style = titleStyleRight[j];
			if (style.getText().endsWith(arraw_desc)
					|| style.getText().endsWith(arraw_asc)) 
			{
				text = style.getText().substring(0,
						style.getText().length() - 1);
				style.setText(text);
				style.setColor1(Color.WHITE);		// 将颜色重置为白色

				break;
			}
		}
		
		// 给新的列名添加上箭头标识
		if (bOrderFlag) {
			fieldStyle.setText(fieldStyle.getText() + arraw_desc);
			fieldStyle.setColor1(Color.YELLOW);
		} else {
			fieldStyle.setText(fieldStyle.getText() + arraw_asc);
			fieldStyle.setColor1(Color.YELLOW);
		}
	}
	
	//回复颜色
	public void refreshHeadTextStyle() {
        TextView tv;
		for (int i = 0; i < titleStyleRight.length; i++) {
			tv = (TextView) row.getChildAt(i);
			tv.setTag(titleStyleRight[i]);
			tv.setText(titleStyleRight[i].getText());
			tv.setTextColor(titleStyleRight[i].getColor1());
		}
	}
	
	private void refreshHeadText(FieldStyle fieldStyle) {
		refreshHeadTextStyle();
	}

	private void doRequestWhenChangeSortType(FieldStyle s) {
        // A sort type of 0 means the column is not sortable, so no state changes and no listener
        // is called.
        mSortType = s.getSortType();
		if (mSortType != 0) {
			mStartPos = 0;
			mRequestNum = LISTNUM_DEFAULT;
			lazyScrollView.fullScroll(ScrollView.FOCUS_UP);
			
			// The flag flips on every sortable tap; e.g. for sort type 3, a first tap on a new
			// column yields 3 and a second tap on it yields 0x83 (131).
			if (bOrderFlag) {
				bOrderFlag = false;
                mSortType |= 0x80;
            } else {
				bOrderFlag = true;
                //设置升降序标志
                mSortType &= 0x7f;
            }
            if(onTitleClickListener != null)
            	onTitleClickListener.onTitleClick();
			refreshHeadText(s);
		}
	}

	/**
	 * 加载保存的信息
	 */
	private void load() {
		// Restores the saved right-column order; if the saved count differs from the current right
		// title count, all saved preferences are wiped and defaults are used.
		SharedPreferences data = context.getSharedPreferences("App",
				Context.MODE_PRIVATE);

		int _cols = data.getInt("COLS", cols - titlesStyleLeft.length);
		if (_cols != cols - titlesStyleLeft.length) {
			L.i(tag, "列数不一致，删除重新生成所有列。");
			clear();
			ids = new int[cols - titlesStyleLeft.length];
		} else
			ids = new int[_cols];

		// Each saved id must map to an index valid for both titlesRight and sortType, else it
		// falls back to the default; e.g. with 1 left column and 11 titles, a saved 20 becomes 1 +
		// i.
		for (int i = 0; i < ids.length; i++) {
			int id = data.getInt("ID_" + i, titlesStyleLeft.length + i);
			int index = id - titlesStyleLeft.length;
			if (index < 0 || index >= titlesRight.length || index >= sortType.length) {
				id = titlesStyleLeft.length + i;
			}
			ids[i] = id;
		}
	}

	/**
	 * 清除保存的信息
	 */
	private void clear() {
		// Clears every key in the "App" preferences file, not only the column keys, and commit
		// writes synchronously.
		context.getSharedPreferences("App",
				Context.MODE_PRIVATE)
				.edit().clear().commit();
	}
	
	//---------------set listener--------------
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}
	
	public interface OnItemClickListener {
		public void onItemClick(View v);
	}

	public void setOnTitleClickListener(OnTitleClickListener listener) {
		this.onTitleClickListener = listener;
	}
	
	public interface OnTitleClickListener {
		public void onTitleClick();
	}
	
	public void setOnListScrollListener(OnListScrollListener onListScrollListener) {
		this.onListScrollListener = onListScrollListener;
	}
	
	public interface OnListScrollListener {
		public void onTop();
		public void onScroll();
		public void onBottom();
	}
	//-----------------------------------------

	/**
	 * 获取总的列数
	 * @return
	 * 			列数
	 */
	public int getTotalCols() {
		return cols;
	}
	
	/**
	 * 获取右界面标题总列数
	 * @return
	 */
	public int getRightCols() {
		// Counts the right title array, which need not equal the saved column count held in ids.
		return titlesRight.length;
	}

	/**
	 * 获取显示条目开始位置
	 * @return
	 * 			开始位置
	 */
	public int getStartPos() {
		return mStartPos;
	}

	/**
	 * 获取排序类型
	 * @return
	 * 			排序类型
	 */
	public int getSortType() {
		return mSortType;
	}

	/**
	 * 获取请求条数
	 * @return
	 * 			请求条数
	 */
	public int getRequestNum() {
		return mRequestNum;
	}

	/**
	 * 获取显示条数
	 * @return
	 * 			显示条数
	 */
	public int getShowNum() {
		// Rows that fit in the vertical scroller, rounded up; e.g. a height of 420 gives 8.4,
		// reported as 9.
		return (int) Math.ceil(1.0f * lazyScrollView.getHeight() / height);
	}
	
	/**
	 * 获取所有行
	 * @return
	 * 			行数
	 */
	public int getTotalRows() {
		// The left and right tables always get rows in pairs, so either child count gives the row
		// total.
		return tableContentLeft.getChildCount();
	}

	/**
	 * 清除表数据
	 */
	public void clearTableData() {
		// Resets the row-id counter, selection and paging, then scrolls to the top before removing
		// all data rows; the header rows are kept.
		count = 0;
		position = -1;
		
		mStartPos = 0;
		mRequestNum = LISTNUM_DEFAULT;
		lazyScrollView.fullScroll(ScrollView.FOCUS_UP);
		
		tableContentLeft.removeAllViews();
		tableContentRight.removeAllViews();
	}
}
