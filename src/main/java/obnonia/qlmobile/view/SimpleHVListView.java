/*
 * Shows a two-part quote table: a block of fixed left columns and a block of titled right columns,
 * whose header and body horizontal scroll views are linked so they scroll together. The
 * constructor builds the header FieldStyles, restoring the right column order from the "App"
 * SharedPreferences. onFinishInflate then inflates the layout, finds the tables and adds one
 * header row to each side. Callers fill rows with addRow or updateRow, and each Stock supplies one
 * FieldStyle per overall column, left columns first. A left row and its right partner share one
 * tag object, which is how clicks and touches find the matching half. Sort state, column count,
 * text colour and the right header styles are static, so every instance shares them; a header
 * click routed through textListener toggles the direction in mSortType, resets paging and notifies
 * OnTitleClickListener.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import obnonia.qlmobile.model.FieldStyle;
import obnonia.qlmobile.model.Stock;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.ViewTools;

public class SimpleHVListView extends LinearLayout {

	private static final String tag = "SimpleHVListView";
	
	/**
	 * Paging request parameters that callers read through getRequestNum and getStartPos;
	 * clearTableData and a sort change put them back to 30 and 0.
	 */
	private static final int LISTNUM_DEFAULT = 30;
	private int mRequestNum = LISTNUM_DEFAULT;
	private int mStartPos = 0;
	
	/**
	 * Sentinel for FieldStyle colour and size slots that are not used; addRow and updateRow
	 * compare getColor2() with it to choose plain text over the two-part styled text.
	 */
	public static final int NULL = -10001;

	/**
	 * Cell width given to every header FieldStyle built here.
	 */
	public static final int width = 100;
	/**
	 * Height passed to setHeight for each cell, and the row height that getShowNum divides by.
	 */
	private static final int height = 40;
	private static final int textSize = 16;
	private static final int align = Gravity.CENTER;
	
	/**
	 * Separator handed to ViewTools.highlightColorSize for two-part right cells; left cells use a
	 * line break instead. The arrows are appended to the sorted header's text by
	 * resetFieldStyleRight, ↓ when bOrderFlag is true.
	 */
	private static final String split = "/";
	private static final String arraw_desc = "↓";
	private static final String arraw_asc = "↑";
			
	/**
	 * Total column count, recomputed in init as left titles plus right titles (1 + 9 = 10);
	 * static, so it is shared by all instances.
	 */
	private static int cols = 10;
	
	/**
	 * Last chosen sort type; bit 7 (value 128) is set for one direction and cleared for the other,
	 * see doRequestWhenChangeSortType.
	 */
	private static int mSortType = 1;
	/**
	 * Decides which direction the next click on the current column applies; doSort sets it false
	 * when a different column is chosen.
	 */
	private static boolean bOrderFlag = true;
	
	/**
	 * doSort compares this with a header FieldStyle's id; init sets it to the left count plus the
	 * index of the right column whose sort type is 1.
	 */
	private static int mTypeIndex = 1; //保存点击的项
	
	/**
	 * Overwritten in init with R.color.orange before any title style is built.
	 */
	private static int textColor = 0xff000000;
	/**
	 * Sort type per right title, indexed by title id minus the left count. Because load keeps ids
	 * inside the right-title range, only the first nine entries are read. Example: id 3 with one
	 * left title maps to types[2] = 2.
	 */
	private static int[] sortType = { 1, 3, 2, 6, 7, 4, 18, 22, 19, 28, 29, 31,  
		                              20, 33, 34, 5, 21};
		
	/**
	 * Right header texts indexed by title id minus the left count; the order they are shown in
	 * comes from ids, not from this array.
	 */
	private static String[] titlesRight = { "证券名称", "招股价", "融资申请费用", "融资利率", 
		"现金申请费用", "申请日期", "上市日期", "截止日期", "融资截止日期"  };
	
	/**
	 * Right header styles in display order. The array is static, so building another instance
	 * replaces the array this view's header reads from; refreshHeadTextStyle copies it into the
	 * header TextViews.
	 */
	public static FieldStyle[] titleStyleRight;
	
	private FieldStyle[] titlesStyleLeft;
	
	private Context context;
	
	/**
	 * init runs here, before inflation, so the header styles exist by the time onFinishInflate
	 * builds the header rows.
	 */
	public SimpleHVListView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public SimpleHVListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		/////////////////////
		// inflate布局  
		//////////////////////////////
		LayoutInflater mInflater = LayoutInflater.from(context);
		// The layout is inflated with this view as root, so its children attach directly and
		// initTable can find them by id.
		View view = mInflater.inflate(R.layout.simple_hv_listview, this);
		
		/////////////////////////////
		// 设置listview表格参数
		///////////////////////////////////
		initTable(view);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	//===================================================================================
	//===============================获取列表位置=========================================
	//===================================================================================
    private int position = -1;
    /**
     * Callbacks registered by the setters; the click and sort paths skip them when they are null.
     */
    private OnItemClickListener onItemClickListener;
    private OnTitleClickListener onTitleClickListener;
    private OnListScrollListener onListScrollListener;
    /**
     * Background resources; the header row reuses the unselected item drawable.
     */
    private int bg_row_title, bg_row_item_on, bg_row_item_off;
    
	/**
	 * Order matters here. cols must be set before load, which compares the stored count with cols
	 * minus the left count. initLeftTitleData must also come before load and initRightTitleData,
	 * since both read titlesStyleLeft.length.
	 */
	private void init() {
		
		textColor = context.getResources().getColor(R.color.orange);
		
		cols = titlesLeft.length + titlesRight.length;
		
		bg_row_title = R.drawable.bg_row_item_off;
		bg_row_item_on = R.drawable.bg_row_item_on;
		bg_row_item_off = R.drawable.bg_row_item_off;
		
		/////////////////////////////////////
		// INIT LEFT AND RIGHT TITLE DATA
		//////////////////////////////////////////////////
		initLeftTitleData(titlesLeft);
		load();
		initRightTitleData(titlesRight, sortType);
	}
	
	/**
	 * Builds one header style per left title, using its array index as the id and sort type 0,
	 * which doRequestWhenChangeSortType treats as not sortable.
	 */
	private void initLeftTitleData(String[] lefts) {
		
		titlesStyleLeft = new FieldStyle[lefts.length];
		
		for (int i = 0; i < titlesStyleLeft.length; i++) {
			
			titlesStyleLeft[i] = new FieldStyle(
					i,            //ID
					lefts[i],  //TEXT
					textColor,     //COLOR1
					NULL, //COLOR2
					textSize,     //SIZE1
					NULL, //SIZE2
					width,       //WIDTH
					align,       //ALIGN
					NULL, 
					0
			);
		}
	}
	
	/**
	 * Builds the right header styles in the order held in ids: position i shows title ids[i],
	 * whose text and sort type are looked up at ids[i] minus the left count. Example with one left
	 * title and ids[0] = 4: the text is titlesRight[3], the sort type is types[3] = 6, and the
	 * style's id stays 4.
	 */
	private void initRightTitleData(String[] rights, int[] types) {
		
		titleStyleRight = new FieldStyle[rights.length];
		
		for (int i = 0; i < titleStyleRight.length; i++) {
			
			titleStyleRight[i] = new FieldStyle(
					ids[i],
					rights[ids[i] - titlesStyleLeft.length],  
					textColor,     //COLOR1
					NULL, //COLOR2
					textSize,     //SIZE1
					NULL, //SIZE2
					width,       //WIDTH
					align,       //ALIGN
					NULL, 
					types[ids[i] - titlesStyleLeft.length]
			);
			
			// mTypeIndex stores the display position plus the left count, so with the default
			// order the sort-type-1 column gives 1 + 0 = 1.
			if(types[ids[i] - titlesStyleLeft.length] == 1) {  //默认排序
				mTypeIndex = titlesStyleLeft.length + i;
			}
		}
	}
	
	
	private TableLayout tableTitleLeft, tableTitleRight;
	private TableLayout tableContentLeft, tableContentRight;
	
	private SyncHorizontalScrollView syncScrollViewTop, syncScrollViewBottom;
	
	private LazyScrollView lazyScrollView;
	
	/**
	 * Layout params shared by every header and body row.
	 */
	private TableLayout.LayoutParams params;
		
	/**
	 * Looks up the four tables and the scroll views. lazyScrollView is scrolled to the top by
	 * clearTableData and by a sort change, and its height drives getShowNum.
	 */
	private void initTable(View view) {
		tableTitleLeft = (TableLayout) view.findViewById(R.id.tableTitleLeft);
		tableTitleRight = (TableLayout) view.findViewById(R.id.tableTitleRight);
		
		tableContentLeft = (TableLayout) view.findViewById(R.id.tableContentLeft);
		tableContentRight = (TableLayout) view.findViewById(R.id.tableContentRight);
		
		syncScrollViewTop = (SyncHorizontalScrollView) view.findViewById(R.id.syncScrollViewTop);
		syncScrollViewTop.setHorizontalFadingEdgeEnabled(false); // 去掉渐变
		syncScrollViewBottom = (SyncHorizontalScrollView) view.findViewById(R.id.syncScrollViewBottom);
		syncScrollViewBottom.setHorizontalFadingEdgeEnabled(false);
		
		// Each horizontal scroll view is given the other, so scrolling is linked in both
		// directions.
		syncScrollViewBottom.setScrollView(syncScrollViewTop);
		syncScrollViewTop.setScrollView(syncScrollViewBottom);
		
		lazyScrollView = (LazyScrollView) view.findViewById(R.id.lazyScrollView);
		
		params = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		//////////////////////////
		// ADD TITLE 
		////////////////////////////////
		addTableTitle();
	}
	
	private void addTableTitle() {
		createLeftTitleTableLayout();
		createRightTitleTableLayout();
		
		// refreshHeadText ignores its argument and redraws the whole header, so this index only
		// has to be in range: mTypeIndex minus the left count.
		refreshHeadText(titleStyleRight[mTypeIndex - titlesStyleLeft.length]);
	}
	
	/**
	 * Left header cells carry no tag; only the right header cells are tagged with the FieldStyle
	 * that doSort reads back.
	 */
	private void createLeftTitleTableLayout() {
		TableRow row = new TableRow(context);
		
		row.setLayoutParams(params);
		row.setBackgroundResource(bg_row_title);  //set background
		
		FieldStyle instance;
		
		for(int j = 0; j < titlesStyleLeft.length; j++) {
			instance = titlesStyleLeft[j];
			
			TextView col = new TextView(context);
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
	
	private TableRow row;
	
	private void createRightTitleTableLayout() {
		
		FieldStyle instance;
		
		// The right header row is kept in the field row, which refreshHeadTextStyle later reads by
		// child index, so this must run before any header refresh.
		row = new TableRow(context);
		row.setLayoutParams(params);
		row.setBackgroundResource(bg_row_title);  //set background
		
		for(int j = 0; j < titleStyleRight.length; j++) {
			instance = titleStyleRight[j];
			TextView col = new TextView(context);
			
			col.setTag(instance);
			col.setWidth(instance.getCellWidth());
			col.setHeight(height);
			col.setGravity(instance.getAlign());
			col.setText(instance.getText());
			col.setTextColor(instance.getColor1());
			col.setTextSize(instance.getSize1());
			       
			row.addView(col);
		}
		      
		tableTitleRight.addView(row);
	}

	//===================================================================================
	// 添加及更新行数据
	//===================================================================================
	public void addRow(Stock instance, Object obj) {
		
		///////////////////////////////
		// 左侧表格行
		//////////////////////////////////////////
		TableRow row = new TableRow(context);
		// instance.list must hold one FieldStyle per overall column in display order, left columns
		// first. obj must be a distinct non-null tag for each row, because clicks find the
		// matching half with findViewWithTag. The local row hides the header-row field of the same
		// name.
		row.setLayoutParams(params);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBackgroundResource(bg_row_item_off);
		row.setTag(obj);
		// Only the left row gets an id: its insertion order since the last clearTableData, so the
		// third row added gets id 2. The click handler reports this id as the position.
		row.setId(count++);
		row.setOnClickListener(onRowClickListener);
		
		FieldStyle style;
		int j;
		
		for(j = 0; j < titlesStyleLeft.length; j++) {
			style = instance.list.get(j);
			
			TextView col = new TextView(context);
			col.setWidth(style.getCellWidth());
			col.setHeight(height);
			col.setGravity(style.getAlign());
			col.setPadding(10, 0, 0, 0);
			
			// A NULL second colour marks a single-colour cell; otherwise both colours and both
			// sizes go to highlightColorSize.
			if(style.getColor2() == NULL) {
				col.setText(style.getText());
				col.setTextColor(style.getColor1());
				col.setTextSize(style.getSize1());
			} else {  //双色显示，以换行分隔
				col.setText(ViewTools.highlightColorSize("\n", style.getText(), style.getColor1(), style.getColor2(),
						style.getSize1(), style.getSize2()));
			}
			
			row.addView(col);
		}
		
		tableContentLeft.addView(row);
		
		///////////////////////////////
		// 右侧表格行
		//////////////////////////////////////////
		row = new TableRow(context);
		row.setLayoutParams(params);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBackgroundResource(bg_row_item_off);
		row.setTag(obj);
		row.setOnClickListener(onRowClickListener);
		
		// Local total equal to the static cols set in init. Right cells read instance.list from
		// the left count onward, in display order, with no remapping through ids.
		int cols = titleStyleRight.length + titlesStyleLeft.length;
		
		for(j = titlesStyleLeft.length; j < cols; j++) {
			style = instance.list.get(j);
			
			TextView col = new TextView(context);
			col.setWidth(style.getCellWidth());
			col.setHeight(height);
			col.setGravity(style.getAlign());
			
			if(style.getColor2() == NULL) {
				col.setText(style.getText());
				col.setTextColor(style.getColor1());
				col.setTextSize(style.getSize1());
			} else {  //双色显示，以"/"分隔
				col.setText(ViewTools.highlightColorSize(split, style.getText(), style.getColor1(), style.getColor2(),
						style.getSize1(), style.getSize2()));
			}
			
			row.addView(col);
		}
		
		tableContentRight.addView(row);
	}
	
	/**
	 * Rewrites text, colour and size in place; width, gravity, row id and listeners stay as addRow
	 * set them. position must index an existing row in both tables.
	 */
	public void updateRow(int position, Stock instance, Object obj) {
		
		TableRow row = (TableRow) tableContentLeft.getChildAt(position);
		row.setTag(obj);
		
		FieldStyle style;
		TextView col;
		int j;
		
		for(j = 0; j < titlesStyleLeft.length; j++) {
			col = (TextView) row.getChildAt(j);
			style = instance.list.get(j);
			
			if(style.getColor2() == NULL) {
				col.setText(style.getText());
				col.setTextColor(style.getColor1());
				col.setTextSize(style.getSize1());
			} else {
				col.setText(ViewTools.highlightColorSize("\n", style.getText(), style.getColor1(), style.getColor2(),
						style.getSize1(), style.getSize2()));
			}
		}
		
		row = (TableRow) tableContentRight.getChildAt(position);
		row.setTag(obj);
		
		int cols = titleStyleRight.length + titlesStyleLeft.length;
		
		for(j = titlesStyleLeft.length; j < cols; j++) {
			// The right table's children start at zero, hence the child index j minus the left
			// count.
			col = (TextView) row.getChildAt(j - titlesStyleLeft.length);
			style = instance.list.get(j);
			
			if(style.getColor2() == NULL) {
				col.setText(style.getText());
				col.setTextColor(style.getColor1());
				col.setTextSize(style.getSize1());
			} else {
				col.setText(ViewTools.highlightColorSize(split, style.getText(), style.getColor1(), style.getColor2(),
						style.getSize1(), style.getSize2()));
			}
		}
	}
    
	//===================================================================================
	// 左右表格 item 的点击事件处理
	//===================================================================================
	int count = 0;
	
	/**
	 * Both halves are found by the clicked row's tag, so a click on either side selects the pair.
	 * If the pair differs from the last one, the highlight moves and the pair is recorded. The
	 * callback fires on every click, including repeated ones, with the left row's id.
	 */
	View.OnClickListener onRowClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		
			///////////////////////////////
			// 点击条目触发
			//////////////////////////////////////////
			rowLeft = (TableRow) tableContentLeft.findViewWithTag(v.getTag());
			rowRight = (TableRow) tableContentRight.findViewWithTag(v.getTag());
			
			////////////////////
			// 设置条目为选中状态
			///////////////////////
			if(oldRowLeft != rowLeft) {
				
				// oldRowRight is always assigned together with oldRowLeft, so checking one of them
				// covers both.
				if(oldRowLeft != null) {   //将上条记录恢复
					oldRowLeft.setBackgroundResource(bg_row_item_off);
					oldRowRight.setBackgroundResource(bg_row_item_off);
				}
				
				rowLeft.setBackgroundResource(bg_row_item_on);
				rowRight.setBackgroundResource(bg_row_item_on);
				
				oldRowLeft = rowLeft;
				oldRowRight = rowRight;
				
				// position is set even when no listener is registered, so getPosition reflects the
				// selection.
				position = rowLeft.getId();
			}
			
			/////////////////
			// 回调列表Item
			/////////////////////////////////////
			if(onItemClickListener != null) {
				position = rowLeft.getId();
				onItemClickListener.onItemClick(v, position);
			}	
		}	
	};
	
	///////////////////////////////////
	// 处理焦点状态同步
	/////////////////////////////////////
	private TableRow rowLeft = null;
	/**
	 * Last pair looked up by a click, a touch or setSelection; each touch listener overwrites only
	 * the opposite half.
	 */
	private TableRow rowRight = null;

	/**
	 * Currently highlighted pair, switched back to the off background when a different pair is
	 * clicked.
	 */
	private TableRow oldRowLeft = null;
	private TableRow oldRowRight = null;
	
	/**
	 * Mirrors the pressed state onto the left half while a right row is touched. Returning false
	 * leaves the event to the row's normal handling, so clicks still fire.
	 */
	View.OnTouchListener onRowRightTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				rowLeft = (TableRow) tableContentLeft.findViewWithTag(v.getTag());
				if(rowLeft != null) {
					rowLeft.setPressed(true);
				}
				break;
	
			case MotionEvent.ACTION_MOVE:
				break;
				
			case MotionEvent.ACTION_UP:
				if(rowLeft != null) {
					rowLeft.setPressed(false);
				}
				break;
				
			case MotionEvent.ACTION_CANCEL:
				if(rowLeft != null) {
					rowLeft.setPressed(false);
				}
				break;
				
			default:
				break;
			}
			
			return false;
		}
	};

	
	/**
	 * The same mirroring in the other direction: the right half is pressed while a left row is
	 * touched.
	 */
	View.OnTouchListener onRowLeftTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				rowRight = (TableRow) tableContentRight.findViewWithTag(v.getTag());
				if(rowRight != null) {
					rowRight.setPressed(true);
				}
				break;
	
			case MotionEvent.ACTION_MOVE:
				break;
				
			case MotionEvent.ACTION_UP:
				if(rowRight != null) {
					rowRight.setPressed(false);
				}
				break;
				
			case MotionEvent.ACTION_CANCEL:
				if(rowRight != null) {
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
	 * -1 until a row is selected, and again after clearTableData.
	 */
	public int getPosition() {
		return position;
	}
	
	/**
	 * 选中
	 * @param pos
	 */
	public void setSelection(int pos) {
		
		// A negative pos only removes the highlight from the last pair and leaves position as it
		// was; with no pair yet it does nothing. A pos past the last row is ignored.
		if(pos < 0 && (rowLeft == null || rowRight == null)) {
			return;
		}
			
		if(pos < 0) {
			rowLeft.setBackgroundResource(bg_row_item_off);
			rowRight.setBackgroundResource(bg_row_item_off);
		} else if(pos <= tableContentLeft.getChildCount() - 1) {
			
			// No item callback is made from here.
			this.position = pos;
			
			rowLeft = (TableRow) tableContentLeft.getChildAt(pos);
			rowRight = (TableRow) tableContentRight.getChildAt(pos);
			
			rowLeft.setBackgroundResource(bg_row_item_on);
			rowRight.setBackgroundResource(bg_row_item_on);
			
			oldRowLeft = rowLeft;
			oldRowRight = rowRight;
		}
	}
	
	//===================================================================================
	//===============================列表点击事件=========================================
	//===================================================================================
	public static interface OnItemClickListener {
		/**
		 * pos is the clicked left row's id, its insertion order since the last clearTableData.
		 */
		void onItemClick(View v, int pos);
	}
	
	//==================================================================================
	// 点击刷新回调
	//===================================================================================
	public static interface OnTitleClickListener {
		/**
		 * Called after mSortType and paging have been reset, before the header text is refreshed.
		 */
		void onTitleClick();
	}

	//==================================================================================
	// 移动到列表顶部或底部回调
	//===================================================================================
	public static interface OnListScrollListener {
		void onScroll();
		void onTop();
		void onBottom();
	}

	//===================================================================================
	// 数据显示及列表点击处理
	//===================================================================================
	
    /**
     * 行点击事件
     * @param onItemClickListener
     */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * 列表标题点击事件(排序)
	 * @param onTitleClickListener
	 */
	public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
		this.onTitleClickListener = onTitleClickListener;
	}
	
	/**
	 * 列表顶部或底部滚动回调
	 * @param onListScrollListener
	 */
	public void setOnListScrollListener(OnListScrollListener onListScrollListener) {
		this.onListScrollListener = onListScrollListener;
	}
	
	/**
	 * 获取列数
	 * @return
	 */
	public int getTotalCols() {
		// Static total set by init.
		return cols;
	}
	
	/**
	 * 获取右表头字段个数
	 * @return
	 */
	public int getRightCols() {
		return titlesRight.length;
	}

	/**
	 * 获取排序类型
	 * @return
	 */
	public int getSortType() {
		// Includes the direction bit, for example 131 for sort type 3 with bit 7 set.
		return mSortType;
	}
	
	/**
	 * 获取请求行数
	 * @return
	 */
	public int getRequestNum() {
		return mRequestNum;
	}
	
	/**
	 * 获取列表起始行
	 * @return
	 */
	public int getStartPos() {
		return mStartPos;
	}
	
	/**
	 * 获取列表显示行
	 * @return
	 */
	public int getShowNum() {
		// Rounds up so a partly visible row counts: a 610 px tall scroll view gives ceil(15.25) =
		// 16. It returns 0 before the view is laid out.
		return (int) Math.ceil(1.0f * lazyScrollView.getHeight() / height);
	}
	
	//===================================================================================
	// 清空数据
	//===================================================================================

	/**
	 * 清空表格数据并复位请求参数
	 */
	public void clearTableData() {
		// Row ids restart at 0 so that reported positions match the new rows.
		count = 0;
		position = -1;
		mStartPos = 0;
		mRequestNum = LISTNUM_DEFAULT;
		
		lazyScrollView.setBackgroundResource(R.color.bg_listview);
		lazyScrollView.fullScroll(View.FOCUS_UP);

		tableContentLeft.removeAllViews();
		tableContentRight.removeAllViews();
		
		if(rowLeft != null) {
			rowLeft.setPressed(false);
		}
		
		if(rowRight != null) {
			rowRight.setPressed(false);
		}
	}
		
	//===================================================================================
	//===============================点击字段排序=========================================
	//===================================================================================
	
	///////////////////////
	// 字段点击事件
	////////////////////////////////
	View.OnClickListener textListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			doSort(v);
		}
	};
	
	private void doSort(View v) {
		
		// Choosing a new column clears bOrderFlag, so its first request takes the flag-false
		// branch and is sent with bit 7 cleared; the else-if leaves the flag as it was. Example:
		// clicking a new column of sort type 3 sends 3, the next click sends 131, then 3 again.
		FieldStyle instance = (FieldStyle) v.getTag();
		int id = instance.getId();
		
		if(mTypeIndex != id) {
			bOrderFlag = false;
			mTypeIndex = id;
		} else if(!bOrderFlag) {
			bOrderFlag = false;
		}
		
		doRequestWhenChangeSortType(instance);
	}

	/**
	 * Strips the arrow from the first right header that ends in one and sets it white, then
	 * appends an arrow to instance in yellow: ↓ when bOrderFlag is true, ↑ otherwise. Only the
	 * shared styles change; refreshHeadTextStyle must follow for the header to show it.
	 */
	private void resetFieldStyleRight(FieldStyle instance) {
		FieldStyle style;
		for(int j = 0; j < titleStyleRight.length; j++) {
			style = titleStyleRight[j];
			if(style.getText().endsWith(arraw_desc) || style.getText().endsWith(arraw_asc)) {
				style.setText(style.getText().substring(0, style.getText().length() - 1));
				style.setColor1(0xffffffff);
				break;
			}
		}
		
		if(bOrderFlag) {
			instance.setText(instance.getText() + arraw_desc);
			instance.setColor1(0xffffff00);
		} else {
			instance.setText(instance.getText() + arraw_asc);
			instance.setColor1(0xffffff00);
		}
	}

	/**
	 * 从titleStyleRight读取字体颜色和值设置右侧列表（不改变titleStyleRight）
	 */
	public void refreshHeadTextStyle() {
		// row must be the right header row from createRightTitleTableLayout, whose children line
		// up with titleStyleRight by index. Each cell is also re-tagged with its current style.
		TextView tv;
		for(int i = 0; i < titleStyleRight.length; i++) {
			tv = (TextView) row.getChildAt(i);
			tv.setTag(titleStyleRight[i]);
			tv.setText(titleStyleRight[i].getText());
			tv.setTextColor(titleStyleRight[i].getColor1());
		}
	}
	
	private void refreshHeadText(FieldStyle instance) {
		// The argument is unused; the whole header is redrawn from titleStyleRight.
		refreshHeadTextStyle();
	}
	
    /**
     * 处理字段排序
     * @param instance
     */
	private void doRequestWhenChangeSortType(FieldStyle instance) {
		
		// mSortType takes the value even when it is 0, but for 0 the paging reset, direction
		// toggle, callback and header refresh are all skipped.
		int temp = instance.getSortType();
		mSortType = temp;
		
		if(temp != 0) { //不是0排序
			
			mStartPos = 0;
			mRequestNum = LISTNUM_DEFAULT;
			
			lazyScrollView.fullScroll(LazyScrollView.FOCUS_UP);

			if(bOrderFlag) {
				bOrderFlag = false;
				// Bit 7 carries the direction, e.g. 22 | 128 = 150. &127 clears it, along with any
				// higher bit, which the listed sort types (34 at most) never use.
				mSortType |= (1 << 7);
			} else {
				bOrderFlag = true;
				mSortType &= 127;
			}
	
			if(onTitleClickListener != null) {
				onTitleClickListener.onTitleClick();
			}
			
			refreshHeadText(instance);
		}
	}
	
	//===================================================================================
	//==================================左侧表头==========================================
	//===================================================================================

	private String[] titlesLeft = { "证券代码" };
	/**
	 * ids[i] is the title id shown at right position i; load keeps it within [left count, left
	 * count + right count).
	 */
	private int[] ids;
	
    /**
     * 读布局
     */
	private void load() {
		
		// Reads the saved column order: "COLS" holds the saved count and "ID_i" the title id at
		// position i. A count that differs from the current right-title count clears the file and
		// falls back to the default order. Any id outside the right-title range falls back to its
		// position, so a stored ID_2 = 15 with one left title becomes 1 + 2 = 3.
		SharedPreferences data = context.getSharedPreferences("App", Context.MODE_PRIVATE);
		
		int _cols = data.getInt("COLS", cols - titlesStyleLeft.length);
		if(_cols != cols - titlesStyleLeft.length) {
			L.i(tag, "列数不一致，删除重新生成所有列。");
			clear();
			ids = new int[cols - titlesStyleLeft.length];
		} else {
			ids = new int[_cols];
		}
		
		for(int i = 0; i < ids.length; i++) {
			int id = data.getInt("ID_" + i, titlesStyleLeft.length + i);
			if(id < titlesStyleLeft.length || id >= titlesStyleLeft.length + titlesRight.length) {
				id = titlesStyleLeft.length + i;
			}
			ids[i] = id;
		}
	}
	
	/**
	 * 清除布局
	 */
	private void clear() {
		SharedPreferences data =  context.getSharedPreferences("App", 
				Context.MODE_PRIVATE);
		// e.clear removes every key in "App", not only the layout keys, and commit writes
		// synchronously.
		SharedPreferences.Editor e = data.edit();
		e.clear();
		e.commit();
	}
}
