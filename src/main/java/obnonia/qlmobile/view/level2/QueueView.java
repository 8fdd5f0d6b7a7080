/*
 * Shows the first buy and sell levels side by side, each with a summary row above a grid of the
 * order sizes queued at that price. The constructor's init builds the outer containers and column
 * widths. Inflation from XML then triggers onFinishInflate, which fills right with the buy half, a
 * 1px divider and the sell half, and adds it to the view. update refills both summary rows from a
 * tagLocalStockData snapshot and rebinds each grid to a new DataAdapter over vol_buy or vol_sell.
 * update relies on views built during inflation, so a QueueView made only in code has nothing for
 * it to fill.
 */
package obnonia.qlmobile.view.level2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.ViewTools;

public class QueueView extends LinearLayout {
	private GridView gridview_right;
	private GridView gridview_left;
	private Context context;
	private LinearLayout top;
	private final static String tag = "Level2View";
	private final int verticalSpacing = 3;// 排队栏垂直间隔距离
	/**
	 * Starts empty so both grids show no cells until update supplies real queues; update then
	 * points it at the latest side's array.
	 */
	private short[] vols = {};
	/**
	 * Pixel widths of the five summary columns, read by index in initTopLeftView and
	 * initTopRightView, so tv_lenth must not exceed its length; the last column takes the
	 * remaining space.
	 */
	private int width[];
	/**
	 * Shared by left_part and right_part: full size with weight 1, so the two halves split the
	 * horizontal space equally.
	 */
	private LinearLayout.LayoutParams params;
	private final int tv_lenth = 5;
	/**
	 * This bordered row is the container initLevel2View adds to this view.
	 */
	private LinearLayout right;// level 2部分
	private LinearLayout left_part;
	private LinearLayout right_part;
	/**
	 * Summary labels for the buy side, indexes 0 to 4 laid out with the matching width entries.
	 */
	private TextView[] tvs_buy;
	private TextView[] tvs_sell;
	private DataAdapter adapter_left;
	private DataAdapter adapter_right;
	private int color;
	private Resources res;

	public QueueView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public QueueView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		init();
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		L.i(tag, "onFinishInflate");
		initViews();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		L.i("tag", "---------------onSizeChanged--------------------");
	}

	private void init() {
		res = getResources();
		color = res.getColor(R.color.seperator_h);
		setOrientation(LinearLayout.HORIZONTAL);
		// -1 is MATCH_PARENT in both dimensions.
		params = new LinearLayout.LayoutParams(-1, -1);
		params.weight = 1;
		right = new LinearLayout(context);
		right.setOrientation(LinearLayout.HORIZONTAL);
		right.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		right.setBackgroundResource(R.drawable.bg_level2_border);
		left_part = new LinearLayout(context);
		left_part.setOrientation(LinearLayout.VERTICAL);
		left_part.setLayoutParams(params);
		right_part = new LinearLayout(context);
		right_part.setOrientation(LinearLayout.VERTICAL);
		right_part.setLayoutParams(params);
		width = new int[5];
		width[0] = 50;
		width[1] = 70;
		width[2] = 80;
		width[3] = 80;
		width[4] = LinearLayout.LayoutParams.FILL_PARENT;
	}

	private void initViews() {

		initLevel2View();

	}

	//初始化level2行情数据部分
	private void initLevel2View() {
		initDataView();
		addView(right);
	}

	//初始化数据
	private void initDataView() {
		initLeftPartView();
		right.addView(left_part);
		View view = new View(context);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(1, -1);
		view.setLayoutParams(p);
		view.setBackgroundColor(color);
		right.addView(view);
		initRightPartView();
		right.addView(right_part);

	}

	//初始化左侧买一二三部分
	private void initLeftPartView() {
		initTopLeftView(tv_lenth);
		View view = new View(context);
		LinearLayout.LayoutParams p = new LayoutParams(-1, 1);
		view.setLayoutParams(p);
		view.setBackgroundColor(color);
		gridview_left = new GridView(context);
		// Six cells per row, so a queue of 14 sizes fills two full rows and two cells of a third.
		gridview_left.setNumColumns(6);

		gridview_left.setPadding(10, 0, 0, 0);

		gridview_left.setVerticalSpacing(verticalSpacing);

		adapter_left = new DataAdapter(context, vols, true);

		gridview_left.setAdapter(adapter_left);

		// Adding top now matters, because initRightPartView later points this same field at the
		// sell row.
		left_part.addView(top);
		left_part.addView(view);
		left_part.addView(gridview_left);

	}

	//初始化右侧卖一二三部分
	private void initRightPartView() {
		initTopRightView(tv_lenth);
		View view = new View(context);
		LinearLayout.LayoutParams p = new LayoutParams(-1, 1);
		view.setLayoutParams(p);
		view.setBackgroundColor(color);
		gridview_right = new GridView(context);
		gridview_right.setNumColumns(6);

		gridview_right.setPadding(10, 0, 0, 0);

		gridview_right.setVerticalSpacing(verticalSpacing);

		adapter_right = new DataAdapter(context, vols, false);

		gridview_right.setAdapter(adapter_right);
		// top now refers to the sell row built by initTopRightView, not the buy row already held
		// by left_part.
		right_part.addView(top);
		right_part.addView(view);
		right_part.addView(gridview_right);

	}

	private void initTopLeftView(int tv_lenth) {
		tvs_buy = new TextView[tv_lenth];
		top = new LinearLayout(context);
		top.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < tv_lenth; i++) {
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					width[i], LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView tv = new TextView(context);
			tvs_buy[i] = tv;
			tv.setLayoutParams(p);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setGravity(Gravity.LEFT);
			tv.setPadding(10, 0, 0, 0);
			top.addView(tv);
		}
	}

	private void initTopRightView(int tv_lenth) {
		tvs_sell = new TextView[tv_lenth];
		top = new LinearLayout(context);
		top.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < tv_lenth; i++) {
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					width[i], LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView tv = new TextView(context);
			tvs_sell[i] = tv;
			tv.setLayoutParams(p);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setGravity(Gravity.LEFT);
			tv.setPadding(10, 0, 0, 0);
			top.addView(tv);

		}
	}

	public void update(tagLocalStockData data) {
		//---------------------买---------------------
		tvs_buy[0].setTextColor(Color.WHITE);
		tvs_buy[0].setText("买一");

		tvs_buy[1].setTextColor(ViewTools.getColor(data.price_buy,
				data.yesterday));
		tvs_buy[1].setText(ViewTools.getStringByPrice(data.price_buy, 0,
				data.pricedot));

		tvs_buy[2].setTextColor(Color.YELLOW);
		tvs_buy[2].setText(ViewTools.getStringByVolume(data.totalvol_buy,
				data.market, 1, 6, true)
				+ "手");

		tvs_buy[3].setTextColor(res.getColor(R.color.blue));
		tvs_buy[3].setText(data.volrecord_buy + "笔");

		tvs_buy[4].setTextColor(Color.WHITE);
		// Average lots per order by integer division: 1000 lots over 3 orders shows 333. Zero
		// orders shows 0 instead of dividing by zero.
		int buy_avg = data.volrecord_buy == 0 ? 0 : (data.totalvol_buy / data.volrecord_buy);
		tvs_buy[4].setText(buy_avg + "手/笔");

		vols = data.vol_buy;
		// A fresh adapter is built on each update rather than changing the old one's array, so the
		// grid rebuilds every cell from the new snapshot.
		adapter_left = new DataAdapter(context, vols, true);
		gridview_left.setAdapter(adapter_left);
		gridview_right.invalidate();

		//----------------------卖-------------------	
		tvs_sell[0].setTextColor(Color.WHITE);
		tvs_sell[0].setText("卖一");

		tvs_sell[1].setTextColor(ViewTools.getColor(data.price_sell,
				data.yesterday));
		tvs_sell[1].setText(ViewTools.getStringByPrice(data.price_sell, 0,
				data.pricedot));

		tvs_sell[2].setTextColor(Color.YELLOW);
		tvs_sell[2].setText(ViewTools.getStringByVolume(data.totalvol_sell,
				data.market, 1, 6, true)
				+ "手");

		tvs_sell[3].setTextColor(res.getColor(R.color.blue));
		tvs_sell[3].setText(data.volrecord_sell + "笔");

		tvs_sell[4].setTextColor(Color.WHITE);
		// Same guard as the buy side: 0 orders gives 0, and otherwise the quotient is truncated.
		int sell_avg = data.volrecord_sell == 0 ? 0 : (data.totalvol_sell / data.volrecord_sell);
		tvs_sell[4].setText(sell_avg + "手/笔");

		vols = data.vol_sell;
		adapter_right = new DataAdapter(context, vols, false);
		gridview_right.setAdapter(adapter_right);
		gridview_right.invalidate();
	}

	/**
	 * Feeds one side's queued order sizes to a GridView, one read-only cell per array entry. It
	 * reads colours through the enclosing view's res.
	 */
	class DataAdapter extends BaseAdapter {
		private Context context;
		private short[] array;
		private boolean flag = true;

		public void setVols(short array[]) {
			this.array = array;
		}

		/**
		 * @param context
		 * @param array
		 * @param flag
		 *            true--buy(1,2,3) or false--sell(1,2,3)
		 */
		DataAdapter(Context context, short array[], boolean flag) {
			this.context = context;
			this.flag = flag;
			this.array = array;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		public int getCount() {
			// An empty array yields no cells; a null array would throw here.
			return array.length;
		}

		public Object getItem(int position) {
			return array[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the recycled TextView when the grid passes one, and sets text, colour, size and
		 * gravity every time so nothing carries over from an earlier position. Buy cells use
		 * price_up and sell cells use price_down.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			if (convertView == null) {
				tv = new TextView(context);
			} else {
				tv = (TextView) convertView;
			}
			tv.setText(String.valueOf(array[position]));
			tv.setTextColor(flag ? res.getColor(R.color.price_up) : res
					.getColor(R.color.price_down));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setGravity(Gravity.CENTER);
			return tv;
		}
	}

}
