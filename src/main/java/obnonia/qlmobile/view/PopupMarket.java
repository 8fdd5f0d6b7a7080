/*
 * Shows a focusable popup holding a grid of text choices. Tapping a cell stores its index in
 * mSelected, redraws the grid, closes the popup and then passes the index to the listener given to
 * setOnItemClick. The adapter reads mSelected to color each cell, so the highlight is still there
 * when the popup opens again.
 */
package obnonia.qlmobile.view;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;

/**
 * 市场(分类)选择弹出框
 */
public class PopupMarket extends PopupWindow {

	private String[] mItems;
	/**
	 * Starts at 0, so the first item is highlighted before any tap.
	 */
	private int mSelected = 0;
	private BaseAdapter mAdapter;
	private OnPopupItemClickListener mListener;

	public interface OnPopupItemClickListener {
		void onItemClick(int position);
	}

	public PopupMarket(QLMobile app, View contentView, String[] items) {
		super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Overrides the WRAP_CONTENT width given to super with a fixed 200 pixels.
		setWidth(200);
		setBackgroundDrawable(new ColorDrawable(0xee222222));
		mItems = items;
		// contentView must contain a GridView with id gridview; otherwise this is null and
		// setAdapter below throws.
		GridView gridview = (GridView) contentView.findViewById(R.id.gridview);
		mAdapter = new BaseAdapter() {
			public int getCount() {
				return mItems.length;
			}

			public Object getItem(int position) {
				return mItems[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell keeps the gravity, padding and size it got when created, so only
				// its text and colors are reset here.
				TextView tv = (TextView) convertView;
				if (tv == null) {
					tv = new TextView(parent.getContext());
					tv.setGravity(Gravity.CENTER);
					tv.setPadding(0, 16, 0, 16);
					tv.setTextSize(18);
				}
				tv.setText(mItems[position]);
				tv.setTextColor(position == mSelected ? 0xffffffff : 0xff999999);
				tv.setBackgroundColor(position == mSelected ? 0xff3a5fa0 : 0);
				return tv;
			}
		};
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selection is stored and redrawn before the callback, so the listener already
				// sees the new highlight.
				mSelected = position;
				mAdapter.notifyDataSetChanged();
				dismiss();
				if (mListener != null)
					mListener.onItemClick(position);
			}
		});
	}

	public void setOnItemClick(OnPopupItemClickListener l) {
		mListener = l;
	}
}
