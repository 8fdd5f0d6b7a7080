/*
 * A list widget that shows one white title line per JCRS_SUB item through its own adapter, which
 * reads the list held in the list field. Callers swap data with setList and then call
 * notifyDataChanged, since setList alone does not refresh rows; getList returns the same
 * reference, not a copy.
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

public class SimpleImageListView extends ListView {
	
	private ArrayList<JCRS_SUB> list;
	private SimpleImageAdapter adapter;

	private Context context;

	public SimpleImageListView(Context context) {
		super(context);
		init();
	}

	public SimpleImageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	private void init() {
		this.context = getContext();
		this.list = new ArrayList<JCRS_SUB>();
		// A cache color hint of 0 is transparent, so the list background shows through while
		// scrolling.
		setCacheColorHint(0);
		setDivider(context.getResources().getDrawable(R.drawable.shiji_xuxian));
		
		setSelector(R.drawable.list_select_bg);
		this.adapter = new SimpleImageAdapter();
		setAdapter(adapter);
	}

	
	public void setList(ArrayList<JCRS_SUB> list){
		
		// Only swaps the reference the adapter reads; rows stay stale until notifyDataChanged.
		this.list = list;
	}
	
	public ArrayList<JCRS_SUB> getList(){
		
		return list;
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
			// Ids are positions, so they shift whenever items are inserted or removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Recycled rows are reused as they are and only their text is rewritten; inflating
			// with a null parent drops the item layout's root layout params.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.shiji_simple_list_item_2, null);
			}
			
			TextView textView = (TextView) convertView.findViewById(R.id.simple_item_1);
			textView.setTextColor(Color.WHITE);
			textView.setText(list.get(position).title);
			
			return convertView;
		}
	}
}
