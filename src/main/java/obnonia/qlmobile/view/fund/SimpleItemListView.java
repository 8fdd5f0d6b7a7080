/*
 * A list widget that shows each JCRS_SUB item as a white title plus a date formatted by
 * ViewTools.formatDate, using the same two-text row layout as the ZXXX list. Data flows in through
 * setList, which only replaces the reference the internal adapter reads, and appears on screen
 * after notifyDataChanged. Both constructors log and then run init, which builds an empty list,
 * styles dividers and selector, and attaches the adapter.
 */
package obnonia.qlmobile.view.fund;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import obnonia.qlmobile.model.JCRS_SUB;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.ViewTools;

public class SimpleItemListView extends ListView {
	
	private ArrayList<JCRS_SUB> list;
	private SimpleAdapter adapter;

	private Context context;

	public SimpleItemListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		L.i("---------------SimpleItemListView2--------------------");
		init();
	}

	public SimpleItemListView(Context context) {
		super(context);
		
		L.i("---------------SimpleItemListView1--------------------");
		init();
	}

	private void init() {
		this.context = getContext();
		this.list = new ArrayList<JCRS_SUB>();
		// A transparent cache color hint lets the background show through while scrolling.
		setCacheColorHint(0);
		setDivider(context.getResources().getDrawable(R.drawable.shiji_xuxian));
		setSelector(R.drawable.shiji_bg_selector);
		this.adapter = new SimpleAdapter();
		setAdapter(adapter);
	}

	
	public void setList(ArrayList<JCRS_SUB> list){
		
		// Rows keep the old data until notifyDataChanged is called.
		this.list = list;
	}
	
	public void notifyDataChanged(){
		
		adapter.notifyDataSetChanged();
	}

	class SimpleAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so an id changes whenever items shift.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Only new rows are inflated, with a null parent; recycled rows get both texts and
			// colors rewritten, so nothing stale from the previous item remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.shiji_simple_list_item_2_for_layout40, null);
			}
			
			JCRS_SUB t = list.get(position);
			
			TextView textView0 = (TextView) convertView.findViewById(R.id.simple_item_0);
			TextView textView1 = (TextView) convertView.findViewById(R.id.simple_item_1);
			textView0.setTextColor(Color.WHITE);
			textView1.setTextColor(Color.WHITE);
			textView0.setText(t.title);
			// The date field of JCRS_SUB is shown only here; the image list variant shows the
			// title alone.
			textView1.setText(ViewTools.formatDate(t.date));
			
			return convertView;
		}
	}
}
