/*
 * Shows a sliding side panel holding a two-level menu of market categories in an
 * ExpandableListView, and reports child selections to a listener. The constructor sizes the panel
 * and hides it by giving it a left margin equal to minus its width. getData fills the parallel
 * groups and children tables according to the app's mTradeQSDM value, and initValues expands every
 * group and shows the panel. A bound view toggles the panel through AsynMove, which steps the left
 * margin toward 0 or minus the width and tells the status listener when either end is reached. The
 * adapter reads groups, children, isOpen and the selected positions on every call, so children[i]
 * must belong to groups[i] and isOpen must be as long as groups.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;

public class LeftPanel extends LinearLayout {

	/**
	 * Pixels moved per animation tick; the same number is also the sleep in milliseconds between
	 * ticks.
	 */
	private static final int SPEED = 20;

	/**
	 * Panel width in pixels, taken from the constructor; the left margin ranges from -MAX_WIDTH
	 * (hidden) to 0 (shown).
	 */
	private int MAX_WIDTH = 0;

	private Resources res;
	private Context mContext;
	/**
	 * The panel's own layout params; its leftMargin is the panel's open or closed state.
	 */
	LinearLayout.LayoutParams lp;
	private QLMobile mMyApp;
	/**
	 * Both start at 0 until initValues or a click changes them, so child (0,0) is highlighted by
	 * default.
	 */
	private int selectedGroupPosition, selectedChildPosition;
	private ExpandableAdapter adapter;
	/**
	 * groups and children are parallel: children[i] holds the entries listed under groups[i].
	 * isOpen holds one expanded flag per group and drives the group arrow icon.
	 */
	private Bean[] groups;
	private Bean[][] children;
	private boolean[] isOpen;

	private ExpandableListView listview;

	private OnPanelStatusChangedListener onPanelStatusChangedListener;
	private OnListItemClickListener onListItemClickListener;

	/**
	 * mMyApp must be set before getData, and getData must run before initViews, because the
	 * adapter built there reads the tables. For example, a width of 300 gives leftMargin -300,
	 * which places the panel entirely left of its parent's edge.
	 */
	public LeftPanel(Context context, int width, int height) {
		super(context);

		mContext = context;
		mMyApp =(QLMobile) mContext.getApplicationContext();
		getData();
		lp = new LinearLayout.LayoutParams(width, height);
		lp.leftMargin = -lp.width;
		MAX_WIDTH = lp.width;
		setLayoutParams(lp);

		res = mContext.getResources();

		setBackgroundResource(R.color.bg_listview);

		initViews();
	}
	
	/**
	 * Picks the tables from mTradeQSDM. The value 50 gives five groups, and its first child list
	 * has no 股份转让 entry. The value 110 inserts a sixth group at position 2 with key 5 and its own
	 * child list. Any other value gives the five groups of the 50 case plus 股份转让. Group keys are
	 * not positions: in the 110 case the keys run 0,1,5,2,3,4.
	 */
	private void getData(){
		
		if(mMyApp.mTradeQSDM==50){//50区数据
			groups = new Bean[] {
					new Bean(0, "沪深市场"), 
					new Bean(1, "港股行情"),
					new Bean(2, "国内期货"), 
					new Bean(3, "国外期货"),
					new Bean(4, "全球市场")
					};

			children = new Bean[][] {
					new Bean[] { 
							new Bean(0, "沪深A股"),
							new Bean(1, "上证A股"), 
							new Bean(5, "深证A股"),
							new Bean(9, "中小板"),
							new Bean(10, "创业板"), 
							new Bean(2, "上证B股"),
							new Bean(6, "深证B股"), 
							new Bean(3, "上证基金"),
							new Bean(7, "深证基金"),
							new Bean(4, "上证债券"), 
							new Bean(8, "深证债券"), 
							new Bean(33,"B转H股"), 
							new Bean(34,"风险警示"),
							new Bean(35,"退市整理") 
							},
					new Bean[] {
							new Bean(12, "香港指数"),
							new Bean(13, "香港主板"), 
							new Bean(14, "香港创业"),
							new Bean(36, "香港涡轮"), 
							new Bean(37, "香港牛熊"),
							new Bean(38, "香港国企"), 
							new Bean(39, "香港红筹")
							},
					new Bean[] { 
							new Bean(16, "中金期指"),
							new Bean(40, "国债期货"), 
							new Bean(17, "上海商指"),
							new Bean(18, "上海期货"), 
							new Bean(19, "大连商指"),
							new Bean(20, "大连商品"), 
							new Bean(21, "郑州商指"),
							new Bean(22, "郑州商品")
							} ,
					new Bean[] {
							new Bean(23, "伦敦金属"), 
							new Bean(24, "芝加哥谷"),
							new Bean(25, "纽约商品"),
							new Bean(26, "纽约商业"), 
							new Bean(27, "伦敦石油"),
							new Bean(28, "纽约期货"), 
							new Bean(29, "贵金属")
							},
					new Bean[] {
							new Bean(30, "环球指数"),
							new Bean(31, "基本汇率"),
							new Bean(32, "交叉汇率")
							} };	
		}else if(mMyApp.mTradeQSDM==110){	//110区数据
			// The children array below follows the same order, so the 美股 entries sit at index 2 to
			// match this group.
			groups = new Bean[] { 
					new Bean(0, "沪深市场"),
					new Bean(1, "港股行情"), 
					new Bean(5, "美股行情"), 
					new Bean(2, "国内期货"),
					new Bean(3, "国外期货"), 
					new Bean(4, "全球市场") 
					};

			children = new Bean[][] {
					new Bean[] { 
							new Bean(0, "沪深A股"),
							new Bean(1, "上证A股"), 
							new Bean(5, "深证A股"),
							new Bean(9, "中小板"),
							new Bean(10, "创业板"), 
							new Bean(2, "上证B股"),
							new Bean(6, "深证B股"), 
							new Bean(3, "上证基金"),
							new Bean(7, "深证基金"),
							new Bean(4, "上证债券"), 
							new Bean(8, "深证债券"), 
							new Bean(33,"B转H股"), 
							new Bean(34, "风险警示"),
							new Bean(35, "退市整理"),
							new Bean(11, "股份转让") 
							}, 
					new Bean[] {
							new Bean(12, "香港指数"),
							new Bean(13, "香港主板"),
							new Bean(14, "香港创业"),
							new Bean(36, "香港涡轮"), 
							new Bean(37, "香港牛熊"),
							new Bean(38, "香港国企"),
							new Bean(39, "香港红筹") 
							}, 
					new Bean[] { 
							new Bean(41, "纽交所"),
							new Bean(42, "纳斯达克"), 
							new Bean(43, "美交所"), 
							new Bean(44, "美股指数")
							}, 
					new Bean[] {
							new Bean(16, "中金期指"), 
							new Bean(40, "国债期货"),
							new Bean(17, "上海商指"), 
							new Bean(18, "上海期货"),
							new Bean(19, "大连商指"), 
							new Bean(20, "大连商品"),
							new Bean(21, "郑州商指"), 
							new Bean(22, "郑州商品")
							} ,
					new Bean[] { 
							new Bean(23, "伦敦金属"),
							new Bean(24, "芝加哥谷"), 
							new Bean(25, "纽约商品"),
							new Bean(26, "纽约商业"), 
							new Bean(27, "伦敦石油"),
							new Bean(28, "纽约期货"), 
							new Bean(29, "贵金属") 
							},
					new Bean[] {
							new Bean(30, "环球指数"),
							new Bean(31, "基本汇率"), 
							new Bean(32, "交叉汇率")
							} };	
		}
		else{//其他数据
			groups = new Bean[] { 
					new Bean(0, "沪深市场"),
					new Bean(1, "港股行情"), 
					new Bean(2, "国内期货"),
					new Bean(3, "国外期货"), 
					new Bean(4, "全球市场") 
				};

			children = new Bean[][] {
					new Bean[] { 
							new Bean(0, "沪深A股"),
							new Bean(1, "上证A股"), 
							new Bean(5, "深证A股"),
							new Bean(9, "中小板"),
							new Bean(10, "创业板"), 
							new Bean(2, "上证B股"),
							new Bean(6, "深证B股"), 
							new Bean(3, "上证基金"),
							new Bean(7, "深证基金"),
							new Bean(4, "上证债券"), 
							new Bean(8, "深证债券"), 
							new Bean(33,"B转H股"), 
							new Bean(34, "风险警示"),
							new Bean(35, "退市整理"),
							new Bean(11, "股份转让") 
							},
					new Bean[] {
							new Bean(12, "香港指数"),
							new Bean(13, "香港主板"),
							new Bean(14, "香港创业"),
							new Bean(36, "香港涡轮"), 
							new Bean(37, "香港牛熊"),
							new Bean(38, "香港国企"),
							new Bean(39, "香港红筹") 
						}, 
					new Bean[] {
							new Bean(16, "中金期指"), 
							new Bean(40, "国债期货"),
							new Bean(17, "上海商指"), 
							new Bean(18, "上海期货"),
							new Bean(19, "大连商指"), 
							new Bean(20, "大连商品"),
							new Bean(21, "郑州商指"), 
							new Bean(22, "郑州商品")
						} ,
					new Bean[] { 
							new Bean(23, "伦敦金属"),
							new Bean(24, "芝加哥谷"), 
							new Bean(25, "纽约商品"),
							new Bean(26, "纽约商业"), 
							new Bean(27, "伦敦石油"),
							new Bean(28, "纽约期货"), 
							new Bean(29, "贵金属") 
						},
					new Bean[] {
							new Bean(30, "环球指数"),
							new Bean(31, "基本汇率"), 
							new Bean(32, "交叉汇率")
							} };
			
		}
		// Sized after groups are chosen; every entry starts false, so each arrow points right
		// until its group expands.
		isOpen = new boolean[groups.length];
	}

	/**
	 * Builds the same tables without the Hong Kong group, leaving four groups; the 50 branch omits
	 * 股份转让, and any other value includes it. isOpen is rebuilt so its length matches the new group
	 * count.
	 */
	private void getDataNoHKStock(){
		groups = new Bean[] { new Bean(0, "沪深市场"), new Bean(2, "国内期货"),
				new Bean(3, "国外期货"), new Bean(4, "全球市场") };
		if(mMyApp.mTradeQSDM==50){
			
			children = new Bean[][] {
					new Bean[] { 
							new Bean(0, "沪深A股"),
							new Bean(1, "上证A股"), 
							new Bean(5, "深证A股"),
							new Bean(9, "中小板"),
							new Bean(10, "创业板"), 
							new Bean(2, "上证B股"),
							new Bean(6, "深证B股"), 
							new Bean(3, "上证基金"),
							new Bean(7, "深证基金"),
							new Bean(4, "上证债券"), 
							new Bean(8, "深证债券"), 
							new Bean(33, "B转H股"),
							new Bean(34, "风险警示"),
							new Bean(35, "退市整理") 
							},
					new Bean[] { 
							new Bean(16, "中金期指"),
							new Bean(40, "国债期货"), 
							new Bean(17, "上海商指"),
							new Bean(18, "上海期货"), 
							new Bean(19, "大连商指"),
							new Bean(20, "大连商品"), 
							new Bean(21, "郑州商指"),
							new Bean(22, "郑州商品") 
							},
					new Bean[] { 
							new Bean(23, "伦敦金属"),
							new Bean(24, "芝加哥谷"), 
							new Bean(25, "纽约商品"),
							new Bean(26, "纽约商业"), 
							new Bean(27, "伦敦石油"),
							new Bean(28, "纽约期货"), 
							new Bean(29, "贵金属") 
							},
					new Bean[] {
							new Bean(30, "环球指数"),
							new Bean(31, "基本汇率"), 
							new Bean(32, "交叉汇率") 
							}};
		}else{
			children = new Bean[][] { 
					new Bean[] {
							new Bean(0, "沪深A股"),
							new Bean(1, "上证A股"), 
							new Bean(5, "深证A股"),
							new Bean(9, "中小板"), 
							new Bean(10, "创业板"),
							new Bean(2, "上证B股"), 
							new Bean(6, "深证B股"),
							new Bean(3, "上证基金"), 
							new Bean(7, "深证基金"),
							new Bean(4, "上证债券"), 
							new Bean(8, "深证债券"), 
							new Bean(33, "B转H股"),
							new Bean(34, "风险警示"), 
							new Bean(35, "退市整理"),
							new Bean(11, "股份转让") 
							},
					new Bean[] { 
							new Bean(16, "中金期指"),
							new Bean(40, "国债期货"),
							new Bean(17, "上海商指"),
							new Bean(18, "上海期货"),
							new Bean(19, "大连商指"),
							new Bean(20, "大连商品"),
							new Bean(21, "郑州商指"),
							new Bean(22, "郑州商品") 
							},
					new Bean[] { 
							new Bean(23, "伦敦金属"),
							new Bean(24, "芝加哥谷"),
							new Bean(25, "纽约商品"),
							new Bean(26, "纽约商业"),
							new Bean(27, "伦敦石油"),
							new Bean(28, "纽约期货"),
							new Bean(29, "贵金属") },
					new Bean[] { 
							new Bean(30, "环球指数"),
							new Bean(31, "基本汇率"),
							new Bean(32, "交叉汇率")
							} };
		}
		
		isOpen = new boolean[groups.length];
	}
	/**
	 * The chained constructor has already built the tables and views. getData then assigns fresh
	 * arrays, and the adapter sees them because it reads the fields on every call. setBindView
	 * wires the open and close toggle.
	 */
	public LeftPanel(Context context, int width, int height, View bindView) {
		this(context, width, height);
		mMyApp = (QLMobile) mContext.getApplicationContext();
		getData();
		setBindView(bindView);
	}

	private void initViews() {
		
		// A 5-pixel margin on every side of the list inside the panel.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		p.leftMargin = 5;
		p.rightMargin = 5;
		p.bottomMargin = 5;
		p.topMargin = 5;		
		listview = new ExpandableListView(mContext);
		listview.setLayoutParams(p);
		listview.setDividerHeight(0);
		// A transparent cache hint keeps the list background from being painted over with a solid
		// colour while scrolling.
		listview.setCacheColorHint(0x00000000);
		listview.setBackgroundColor(0xff1b2222);
		listview.setSelector(R.drawable.list_select_color);
		// The default indicator is removed because getGroupView draws its own arrow from isOpen.
		listview.setGroupIndicator(null);
		listview.setHorizontalScrollBarEnabled(false);
		// These listeners keep the selection and isOpen in step with what the user does.
		listview.setOnChildClickListener(onChildClickListener);
		listview.setOnGroupCollapseListener(onGroupCollapseListener);
		listview.setOnGroupExpandListener(onGroupExpandListener);
		listview.setGroupIndicator(null);
		adapter = new ExpandableAdapter();
		listview.setAdapter(adapter);

		addView(listview);
	}

	/**
	 * Expanding each group fires onGroupExpand, which sets isOpen to true. The margin jumps
	 * straight to 0 with no animation and no status callback, then the chosen selection is
	 * redrawn.
	 */
	public void initValues(int groupPosition, int childPosition) {
		for (int i = 0; i < groups.length; i++) {
			listview.expandGroup(i);
		}
		lp.leftMargin = 0;
		setLayoutParams(lp);
		selectedGroupPosition = groupPosition;
		selectedChildPosition = childPosition;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns true and consumes the click only when it changes the selection. For example, with
	 * (0,1) selected, a click on (0,1) returns false and notifies no one. A click on (1,0) stores
	 * the new position, redraws the highlight and passes children[1][0] to the listener.
	 */
	ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			boolean result = true;
			if (selectedGroupPosition != groupPosition
					|| selectedChildPosition != childPosition) {
				selectedGroupPosition = groupPosition;
				selectedChildPosition = childPosition;
				adapter.notifyDataSetChanged();
				Bean bean = children[groupPosition][childPosition];
				if (onListItemClickListener != null) {
					onListItemClickListener
							.onChildClick(bean, groupPosition, childPosition);
				}
			} else {
				result = false;
			}
			return result;
		}
	};
	/**
	 * Keeps isOpen in sync so getGroupView can choose the arrow icon.
	 */
	ExpandableListView.OnGroupCollapseListener onGroupCollapseListener = new ExpandableListView.OnGroupCollapseListener() {
		@Override
		public void onGroupCollapse(int groupPosition) {
			isOpen[groupPosition] = false;
		}
	};
	ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			isOpen[groupPosition] = true;
		}
	};

	/**
	 * Serves rows straight from the panel's fields, so any change to them shows up after
	 * notifyDataSetChanged.
	 */
	class ExpandableAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return children[groupPosition][childPosition];
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// The id is the child's position within its group.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			TextView textView;
			// A new TextView is built only when no recycled view is passed in. Each row gets a
			// fixed height of 50 pixels, single-line text and an ellipsis at the end.
			if (convertView == null) {
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, 50);
				textView = new TextView(mContext);
				textView.setLayoutParams(lp);
				textView.setGravity(Gravity.CENTER);
				textView.setSingleLine();
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setPadding(20, 0, 0, 0);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
				convertView = textView;
			} else {
				textView = (TextView) convertView;
			}

			Drawable leftDrawable;
			// The selected child gets the highlighted background, yellow text and the highlighted
			// star; every other child gets the plain style.
			if (selectedGroupPosition == groupPosition
					&& selectedChildPosition == childPosition) {
				textView.setBackgroundResource(R.drawable.bg_tv_expand_h);
				textView.setTextColor(0xffffff00);
				leftDrawable = res.getDrawable(R.drawable.star_h);
			} else {
				textView.setBackgroundResource(R.drawable.bg_tv_expand);
				textView.setTextColor(0xffffffff);
				leftDrawable = res.getDrawable(R.drawable.star);
			}
			// setCompoundDrawables draws using the drawable's bounds, so the bounds must be set to
			// the drawable's own size or the icon would not appear.
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
					leftDrawable.getMinimumHeight());
			textView.setCompoundDrawables(leftDrawable, null, null, null);
			// The label shown is the Bean's value; its key is never displayed.
			textView.setText(((Bean) getChild(groupPosition, childPosition)).value);
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return children[groupPosition].length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return groups.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			TextView textView;
			// Group rows use the same recycling, with a larger text size, a fixed colour and a
			// fixed background.
			if (convertView == null) {
				textView = new TextView(mContext);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, 50);
				textView.setLayoutParams(lp);
				textView.setGravity(Gravity.CENTER);
				textView.setSingleLine();
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setPadding(10, 0, 0, 0);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
				textView.setTextColor(0xffc6b39c);
				textView.setBackgroundResource(R.drawable.bg_tv);
				convertView = textView;
			} else {
				textView = (TextView) convertView;
			}

			Drawable leftDrawable;
			// The arrow comes from isOpen, which the expand and collapse listeners keep up to
			// date.
			if (isOpen[groupPosition]) {
				leftDrawable = res.getDrawable(R.drawable.arrow_down_on);
			} else {
				leftDrawable = res.getDrawable(R.drawable.arrow_right_off);
			}
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
					leftDrawable.getMinimumHeight());
			textView.setCompoundDrawables(leftDrawable, null, null, null);
			textView.setText(((Bean) getGroup(groupPosition)).value);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Pairs a numeric key with the label shown in a row; listeners receive the whole Bean.
	 */
	public class Bean {

		public int key;
		public String value;

		public Bean(int key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	public void setOnListItemClickListener(
			OnListItemClickListener onListItemClickListener) {
		this.onListItemClickListener = onListItemClickListener;
	}

	/**
	 * Contract for callers that want to hear about list selections.
	 */
	public static interface OnListItemClickListener {

		void onGroupClick(Bean bean, int groupPosition);

		void onChildClick(Bean bean, int groupPosition, int childPosition);
	}

	/**
	 * A negative margin (hidden or partly hidden) starts an opening run with +SPEED; a margin of
	 * zero or more starts a closing run with -SPEED.
	 */
	public void setBindView(View bindView) {
		bindView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
				if (lp.leftMargin < 0) {
					new AsynMove().execute(SPEED);
				} else if (lp.leftMargin >= 0) {
					new AsynMove().execute(-SPEED);
				}
			}
		});
	}

	public void setOnPanelStatusChangedListener(
			OnPanelStatusChangedListener onPanelStatusChangedListener) {
		this.onPanelStatusChangedListener = onPanelStatusChangedListener;
	}

	public static interface OnPanelStatusChangedListener {

		void onPanelClosed(LeftPanel panel);

		void onPanelOpened(LeftPanel panel);
	}

	/**
	 * Animates the panel by sending the step value to the UI thread a fixed number of times.
	 */
	class AsynMove extends AsyncTask<Integer, Integer, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			int times;
			// The tick count is MAX_WIDTH divided by the step, rounded up. For example, 300/20
			// gives 15 ticks, or about 300 ms. A width of 310 leaves a remainder of 10, so it
			// gives 16 ticks, and the clamp stops the last tick at the end.
			if (MAX_WIDTH % Math.abs(params[0]) == 0) {
				times = MAX_WIDTH / Math.abs(params[0]);
			} else {
				times = MAX_WIDTH / Math.abs(params[0]) + 1;
			}
			for (int i = 0; i < times; i++) {
				// Each tick publishes the same step value and then sleeps |step| milliseconds on
				// the background thread.
				publishProgress(params);
				try {
					Thread.sleep(Math.abs(params[0]));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... params) {
			// Runs on the UI thread. The margin moves by the step and is clamped to the range
			// -MAX_WIDTH to 0, so an odd last tick or a run that starts part-way cannot overshoot.
			// For example, closing from -290 with -20 gives max(-310, -300) = -300.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
			if (params[0] < 0) {
				lp.leftMargin = Math.max(lp.leftMargin + params[0], -MAX_WIDTH);
			} else {
				lp.leftMargin = Math.min(lp.leftMargin + params[0], 0);
			}

			// The status listener is called on every tick in which the margin sits at either end,
			// not just when the end is first reached.
			if (lp.leftMargin == 0 && onPanelStatusChangedListener != null) {
				onPanelStatusChangedListener.onPanelOpened(LeftPanel.this);
			} else if (lp.leftMargin == -MAX_WIDTH
					&& onPanelStatusChangedListener != null) {
				onPanelStatusChangedListener.onPanelClosed(LeftPanel.this);
			}
			// Setting the params again makes the parent lay out the panel at the new margin.
			setLayoutParams(lp);
		}
	}
}
