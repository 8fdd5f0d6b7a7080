/*
 * Builds one row of a trade list as a LinearLayout whose content depends on the type code passed
 * to the constructor. The constructor inflates a layout for that type, gathers the row's text
 * cells into colTexts in display order, and adds the layout as its child. setData then fills those
 * cells position by position from a ListData. Column counts and widths come from configuration on
 * the QLMobile object and from the screen width. For types the constructor does not handle, no
 * layout is inflated and the row stays empty.
 */
package obnonia.qlmobile.trade.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;

public class TradeListItemView extends LinearLayout {

	public static final String TAG = "TradeListItemView";

	// 定义list的样式
	public final static int LIST_CHANGEORDER = 1;
	public final static int LIST_KEEP = 2;
	public final static int LIST_KEEP_STOCK = 3;
	public final static int LIST_KEEP_FUND = 4;
	public final static int LIST_QUERY = 5;
	public final static int LIST_QUERY_BARGAIN = 6;
	public final static int LIST_QUERY_ENTRUST = 7;
	public final static int LIST_QUERY_MERGE_BARGAIN = 8;
	public final static int LIST_QUERY_HISTORY_BARGAIN = 9;
	public final static int LIST_QUERY_TRANSFERFUND = 10;
	public final static int LIST_QUERY_TRANSFERSTOCK = 11;

	/**
	 * LIST_DETAIL, LIST_DEFAULT, the two HV types and LIST_IPO_SIMPLY_2 are the only types the
	 * constructor builds a layout for; the SH_ types matter only to updateColumnWidth and
	 * setItemLayout(int).
	 */
	public final static int LIST_DETAIL = 20;
	public final static int LIST_DEFAULT = 30;
	public final static int LIST_FUND_DEFAULT = 31;
	public final static int LIST_DEFAULT_HV = 32;
	public final static int LIST_SELECTABLE_HV = 33;

	public final static int LIST_IPO_SIMPLY_2 = 18;

	public final static int SH_LIST_KEEP = 12;
	public final static int SH_LIST_QUERY = 13;
	public final static int SH_LIST_QUERY_HISTORY = 14;
	public final static int SH_LIST_CANCELORDER = 15;
	public final static int SH_LIST_TRANSFER = 16;
	public final static int SH_LIST_TRANSFER_FUND = 17;

	/**
	 * Fixed pixel width of each data column in the HV layout; the data area is sized to this times
	 * the number of heads.
	 */
	public final static int WIDTH_LIST_ITEM = 100;

	/**
	 * Type code given to the constructor, read again by the width methods to choose column counts.
	 */
	private int mType;
	private View mView;
	private Button mDetail;
	/**
	 * Text cells in the order setData fills them; stays null when the constructor builds no
	 * layout.
	 */
	private ArrayList<TextView> colTexts;

	/**
	 * Ordered cell values for one row; field i goes to cell i of colTexts in setData.
	 */
	public final static class ListData {
		private ArrayList<ItemField> items = new ArrayList<ItemField>();
		public int mColorAttr;

		/**
		 * Returns null for an index past the end, which setData treats as leaving that cell
		 * unchanged.
		 */
		public ItemField getField(int index) {
			if (index >= items.size())
				return null;
			return items.get(index);
		}

		/**
		 * Appends a field and returns the new count, which is the field's index plus one, so the
		 * first call returns 1.
		 */
		public int addListField(String name, int width, int color) {
			ItemField temp_item = new ItemField();
			temp_item.setField(name, width, color);
			items.add(temp_item);
			return items.size();
		}

		/**
		 * Gives every field the same width, replacing the widths passed to addListField.
		 */
		public void setFieldWidth(int width) {
			for (int i = 0; i < items.size(); i++) {
				ItemField temp_item = items.get(i);
				temp_item.setFieldWidth(width);
				items.set(i, temp_item);
			}
		}

		/**
		 * Text, pixel width and color for one cell, applied by setData through setText, setWidth
		 * and setTextColor.
		 */
		public class ItemField {
			public String name;
			public int width;
			public int color;

			public void setField(String name, int width, int color) {
				this.name = name;
				this.width = width;
				this.color = color;
			}

			public void setFieldWidth(int width) {
				this.width = width;
			}
		}

	}

	QLMobile mMyApp;
	Context mContext;

	/**
	 * Chooses the layout by setType; the HV and IPO branches add their view and return early, so
	 * only the detail and default branches reach the detail-button lookup below.
	 */
	public TradeListItemView(QLMobile app, Context context, int setType) {
		super(context);

		mMyApp = app;
		mContext = context;

		mType = setType;
		if (mType == LIST_DETAIL) {
			prepItem_Detail();
		} else if (mType == LIST_DEFAULT) {
			prepItem_Default();
		} else if (mType == LIST_DEFAULT_HV || mType == LIST_SELECTABLE_HV) {
			prepItem_Default_HV();
			return;
		} else if (mType == LIST_IPO_SIMPLY_2) {
			// LIST_IPO_SIMPLY_2
			L.i(TAG, "listType==LIST_IPO_SIMPLY_2");
			// The IPO layout has two cells, item_1 and item_2, filled in that order.
			mView = LayoutInflater.from(context).inflate(R.layout.trade_ipo_simply_2_list_item, null);
			colTexts = new ArrayList<TextView>();
			TextView field = (TextView) mView.findViewById(R.id.item_1);
			colTexts.add(field);
			field = (TextView) mView.findViewById(R.id.item_2);
			colTexts.add(field);

			addView(mView);
			return;
		}

		// mView is still null for any type not handled above, so no child is added and mDetail
		// stays null.
		if (null != mView) {
			mDetail = (Button) mView.findViewById(R.id.detail);
			addView(mView);
		}

	}

	/**
	 * Cells come in two parts: leading fixed columns chosen by the first configured column group,
	 * then one generated column per configured head.
	 */
	public void prepItem_Default_HV() {

		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tradehv_list_item, null);

		LinearLayout layout_item = (LinearLayout) layout.findViewById(R.id.item1);
		LinearLayout layout_data = (LinearLayout) layout.findViewById(R.id.head);
		layout.setVerticalGravity(Gravity.CENTER);
		layout_item.setVerticalGravity(Gravity.CENTER);
		layout_data.setVerticalGravity(Gravity.CENTER);

		colTexts = new ArrayList<TextView>();
		// When the first group has more than one entry, code and name show as two cells and the
		// combined cell is hidden; otherwise only the combined cell is used. Either way these come
		// first in colTexts.
		if (mMyApp.tradeHV_cfg_array_ColItems_layout.get(0).size() > 1) {
			TextView tview = null;
			tview = (TextView) layout.findViewById(R.id.simple_list_item_code);
			tview.setGravity(Gravity.CENTER);
			colTexts.add(tview);
			tview.setVisibility(View.VISIBLE);

			tview = (TextView) layout.findViewById(R.id.simple_list_item_name);
			tview.setGravity(Gravity.CENTER);
			colTexts.add(tview);
			tview.setVisibility(View.VISIBLE);

			tview = (TextView) layout.findViewById(R.id.simple_list_item_only_one);
			tview.setVisibility(View.GONE);
		} else {
			TextView tview = null;
			tview = (TextView) layout.findViewById(R.id.simple_list_item_code);
			tview.setVisibility(View.GONE);

			tview = (TextView) layout.findViewById(R.id.simple_list_item_name);
			tview.setVisibility(View.GONE);

			tview = (TextView) layout.findViewById(R.id.simple_list_item_only_one);
			tview.setGravity(Gravity.CENTER);
			colTexts.add(tview);
			tview.setVisibility(View.VISIBLE);
		}

		// The data area is sized to hold every head at the fixed width, e.g. 6 heads give 6 * 100
		// = 600 pixels; with no heads configured it keeps its layout width.
		ViewGroup.LayoutParams params = layout_data.getLayoutParams();
		if (mMyApp.tradeHV_cfg_heads != null) {
			params.width = mMyApp.tradeHV_cfg_heads.length * WIDTH_LIST_ITEM;
			L.d(TAG, "mMyApp.tradeHV_cfg_heads.length = " + mMyApp.tradeHV_cfg_heads.length + ", w = " + params.width);
		}

		layout_data.setLayoutParams(params);

		// Each generated cell is appended after the fixed ones, so with two fixed cells head i
		// maps to ListData field i + 2.
		if (mMyApp.tradeHV_cfg_heads != null) {
			for (int i = 0; i < mMyApp.tradeHV_cfg_heads.length; i++) {
				TextView field = new TextView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WIDTH_LIST_ITEM, LayoutParams.WRAP_CONTENT,
						17.0f);
				field.setGravity(Gravity.CENTER);
				field.setTextSize((int) getResources().getDimension(R.dimen.font_xmid));
				layout_data.addView(field, lp);
				colTexts.add(field);
			}
		} else {
			L.e(TAG, "mMyApp.tradeHV_cfg_heads==null!");
		}

		mView = layout;
		addView(layout);

	}

	/**
	 * The detail layout uses its first two cells.
	 */
	public void prepItem_Detail() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.trade_list_item_detail, null);
		setItems(2);
	}

	/**
	 * mView must be inflated before setItemLayout and setItems, since both look up children in it.
	 */
	public void prepItem_Default() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_list_item, null);
		setItemLayout();
		setItems();
	}

	/**
	 * Splits the screen width evenly over one layout per configured column group, e.g. 1080 pixels
	 * and 4 groups give 270 each. At most five groups fit, one per layout id.
	 */
	public void setItemLayout() {
		final int const_listlayoutIDs[] = { R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4, R.id.layout_5 };
		ArrayList<Integer> listlayoutIDs = new ArrayList<Integer>();
		int temp_count = mMyApp.trade_cfg_array_ColItems_layout.size();
		for (int j = 0; j < temp_count; j++) {
			listlayoutIDs.add(Integer.valueOf(const_listlayoutIDs[j]));
		}
		int num = listlayoutIDs.size();

		for (int i = 0; i < num; i++) {
			LinearLayout mlLayout = (LinearLayout) mView.findViewById(((Integer) listlayoutIDs.get(i)).intValue());
			ViewGroup.LayoutParams params1 = mlLayout.getLayoutParams();
			// With no detail column the detail area is hidden as well; the column width is the
			// same in both branches.
			if (mMyApp.trade_cfg_noDetail) {
				// 不显示明细时隐藏明细区域
				params1.width = mMyApp.mScreenSize.widthPixels / num;

				LinearLayout temp_detail = (LinearLayout) mView.findViewById(R.id.layout_detail);
				if (temp_detail != null) {
					temp_detail.setVisibility(View.GONE);
				}
			} else {
				params1.width = mMyApp.mScreenSize.widthPixels / num;
			}
			mlLayout.setLayoutParams(params1);
		}
	}

	/**
	 * Group j owns the two cells const_itemIDs[j*2] and [j*2+1]. A group of one uses only the
	 * first and hides the second; a group of two uses both; any other size hides both and adds
	 * neither. For sizes [2, 1, 2] the cells are item_1, item_2, item_3, item_5, item_6, with
	 * item_4 hidden. Up to five groups fit the ten ids.
	 */
	protected void setItems() {
		final int[] const_itemIDs = { R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5, R.id.item_6,
				R.id.item_7, R.id.item_8, R.id.item_9, R.id.item_10 };

		ArrayList<Integer> itemIDs = new ArrayList<Integer>();
		for (int j = 0; j < mMyApp.trade_cfg_array_ColItems_layout.size(); j++) {
			ArrayList<Integer> temp_array = mMyApp.trade_cfg_array_ColItems_layout.get(j);
			if (temp_array.size() == 1) {
				itemIDs.add(Integer.valueOf(const_itemIDs[j * 2]));
				TextView temp_View = (TextView) mView.findViewById(const_itemIDs[j * 2 + 1]);
				if (temp_View != null) {
					temp_View.setVisibility(View.GONE);
				}
			} else if (temp_array.size() == 2) {
				itemIDs.add(Integer.valueOf(const_itemIDs[j * 2]));
				itemIDs.add(Integer.valueOf(const_itemIDs[j * 2 + 1]));
			} else {
				L.e(TAG, "Error! setItems " + j + " " + temp_array.size());
				TextView temp_View = (TextView) mView.findViewById(const_itemIDs[j * 2]);
				if (temp_View != null)
					temp_View.setVisibility(View.GONE);

				temp_View = (TextView) mView.findViewById(const_itemIDs[j * 2 + 1]);
				if (temp_View != null)
					temp_View.setVisibility(View.GONE);
			}
		}

		// Only cells found in the layout are kept, so a missing id shifts every later cell one
		// place down in setData.
		colTexts = new ArrayList<TextView>();
		int num = itemIDs.size();
		for (int i = 0; i < num; i++) {
			TextView field = (TextView) mView.findViewById(((Integer) itemIDs.get(i)).intValue());
			if (field != null)
				colTexts.add(field);
		}
	}

	/**
	 * Takes an explicit column count instead of the configuration; every type except
	 * SH_LIST_TRANSFER_FUND leaves 30 pixels spare, e.g. 1080 pixels over 3 columns gives (1080 -
	 * 30) / 3 = 350.
	 */
	protected void setItemLayout(int col_count) {
		final int listlayoutIDs[] = { R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4, R.id.layout_5 };
		int num = col_count;
		for (int i = 0; i < num; i++) {
			LinearLayout mlLayout = (LinearLayout) mView.findViewById(listlayoutIDs[i]);
			ViewGroup.LayoutParams params1 = mlLayout.getLayoutParams();

			if (mType == SH_LIST_TRANSFER_FUND) {
				params1.width = mMyApp.mScreenSize.widthPixels / num;
			} else {
				params1.width = (mMyApp.mScreenSize.widthPixels - 30) / num;
			}
			mlLayout.setLayoutParams(params1);
		}
	}

	/**
	 * Takes the first item_count cells, so item_count must not exceed ten.
	 */
	protected void setItems(int item_count) {

		final int itemIDs[] = { R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5, R.id.item_6,
				R.id.item_7, R.id.item_8, R.id.item_9, R.id.item_10 };

		colTexts = new ArrayList<TextView>();
		for (int i = 0; i < item_count; i++) {

			TextView field = (TextView) mView.findViewById(itemIDs[i]);
			if (field != null)
				colTexts.add(field);
		}
	}

	public View getItemView() {
		return mView;
	}

	/**
	 * Null for the HV and IPO types, whose constructor branches return before the lookup.
	 */
	public View getItemDetail() {
		return mDetail;
	}

	/**
	 * A null listener is ignored; otherwise clicks go to the whole layout_detail area rather than
	 * the mDetail button.
	 */
	public void setBtnDetailListener(View.OnClickListener lis) {
		if (lis != null) {
			View temp_view = mView.findViewById(R.id.layout_detail);
			temp_view.setOnClickListener(lis);
		}
	}

	/**
	 * Cells beyond the data's field count keep their old text, and fields beyond colTexts are
	 * ignored. The width goes to setWidth, which takes pixels.
	 */
	public void setData(ListData data) {
		for (int i = 0; i < colTexts.size(); i++) {
			TextView field = (TextView) colTexts.get(i);
			ListData.ItemField item = data.getField(i);
			if (field != null && item != null) {
				field.setText(item.name);
				field.setTextColor(item.color);
				field.setWidth(item.width);
			}
		}
	}

	/**
	 * Only SH_ types are resized: five equal columns for the list types and three for
	 * SH_LIST_TRANSFER_FUND; any other type is left unchanged.
	 */
	public void updateColumnWidth() {
		int[] listlayoutIDs = null;
		int num = 0;
		if (mType == SH_LIST_KEEP || mType == SH_LIST_CANCELORDER || mType == SH_LIST_QUERY
				|| mType == SH_LIST_QUERY_HISTORY || mType == SH_LIST_TRANSFER) {

			listlayoutIDs = new int[] { R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4, R.id.layout_5 };
			num = listlayoutIDs.length;

			proc_ColumnWidth(listlayoutIDs, num);
		} else if (mType == SH_LIST_TRANSFER_FUND) {
			listlayoutIDs = new int[] { R.id.layout_1, R.id.layout_2, R.id.layout_3 };
			num = listlayoutIDs.length;

			proc_ColumnWidth(listlayoutIDs, num);
		}

	}

	/**
	 * Gives each found layout widthPixels / num, e.g. 1080 over 5 gives 216; ids missing from this
	 * row's layout are skipped.
	 */
	private void proc_ColumnWidth(final int[] listlayoutIDs, final int num) {
		for (int i = 0; i < num; i++) {
			LinearLayout mlLayout = (LinearLayout) mView.findViewById(listlayoutIDs[i]);
			if (mlLayout != null) {
				ViewGroup.LayoutParams params1 = mlLayout.getLayoutParams();

				params1.width = mMyApp.mScreenSize.widthPixels / num;
				mlLayout.setLayoutParams(params1);
			}
		}
	}
}
