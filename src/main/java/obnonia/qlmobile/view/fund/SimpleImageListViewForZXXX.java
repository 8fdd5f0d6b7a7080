/*
 * A list widget that shows each ZXXX item as a white title with its date beside it, the date
 * formatted by ViewTools.formatDate. The internal adapter reads the list field on every call, so
 * after setList a caller must call notifyDataChanged for the rows to change. No getter exists, so
 * the list is only set from outside, never read back.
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

import obnonia.qlmobile.model.ZXXX;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.ViewTools;

public class SimpleImageListViewForZXXX extends ListView {
	
	private ArrayList<ZXXX> list;
	private SimpleImageAdapter adapter;

	private Context context;

	public SimpleImageListViewForZXXX(Context context) {
		super(context);
		init();
	}

	public SimpleImageListViewForZXXX(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	private void init() {
		this.context = getContext();
		this.list = new ArrayList<ZXXX>();
		// Transparent cache color hint keeps the background visible during scrolling.
		setCacheColorHint(0);
		setDivider(context.getResources().getDrawable(R.drawable.shiji_xuxian));
		this.adapter = new SimpleImageAdapter();
		setAdapter(adapter);
		
		// Set after the adapter here; the selector does not depend on adapter order.
		setSelector(R.drawable.shiji_bg_selector);
	}

	
	public void setList(ArrayList<ZXXX> list){
		
		// Rows keep showing the old data until notifyDataChanged is called.
		this.list = list;
	}
	
	public void notifyDataChanged(){
		
		adapter.notifyDataSetChanged();
	}

	class SimpleImageAdapter extends BaseAdapter{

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
			// Row ids equal positions and are not stable across list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Reused rows keep their inflated views; both text fields and colors are reset each
			// call, so no stale text survives recycling.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.shiji_simple_list_item_2_for_layout40, null);
			}
			
			ZXXX zxxx = list.get(position);
			
			TextView textView0 = (TextView) convertView.findViewById(R.id.simple_item_0);
			TextView textView1 = (TextView) convertView.findViewById(R.id.simple_item_1);
			textView0.setTextColor(Color.WHITE);
			textView1.setTextColor(Color.WHITE);
			textView0.setText(zxxx.title);
			textView1.setText(ViewTools.formatDate(zxxx.date));
			
			return convertView;
		}
	}
}
