/*
 * Shows a popup list of the four fixed labels in texts, with one marked as selected, and reports a
 * tap to a FuquanPopListener with the tapped index. The constructor builds the adapter, marks the
 * initial choice and wires the list's click handler. The adapter draws the marked row in white on
 * the item background and the others in grey.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;

public class PopupFuquan extends PopupWindow {

	/**
	 * Only records the index; the list shows it after its next redraw, because
	 * notifyDataSetChanged is not called here.
	 */
	public void setSelectItem(int index) {
		adapter.setSelectedItemPosition(index);
	}

	private ListView listview;
	PopupFuquanAdapter adapter;

	/**
	 * Valid for 0 to 3, the positions in texts; any other value throws.
	 */
	public String getItemText(int i) {
		return texts[i];
	}

	public PopupFuquan(Context context, View contentView, int selectedItem) {
		super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Fixes the width at 80 pixels, overriding the WRAP_CONTENT passed to super.
		this.setWidth(80);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_fq_pop));
		// texts is already set at this point, because field initializers run right after the super
		// call and before the rest of this body.
		adapter = new PopupFuquanAdapter(context, texts);
		adapter.setSelectedItemPosition(selectedItem);
		listview = (ListView) contentView.findViewById(R.id.poplist);
		listview.setSelector(R.drawable.bg_fq_pop_item);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				adapter.setSelectedItemPosition(position);
				adapter.notifyDataSetChanged();
				// The listener is called without a null check, so setFuquanPopListener must be
				// called before any row is tapped.
				fuquanPopListener.onsetFuquanPopListener(PopupFuquan.this, position);
			}
		});
	}

	final String[] texts = { "不除权", "除权", "前复权", "后复权" };

	class PopupFuquanAdapter extends BaseAdapter {
		private Context context;
		private String[] texts;
		private int selectedItemPosition;

		public int getSelectedItemPosition() {
			return selectedItemPosition;
		}

		public void setSelectedItemPosition(int selectedItemPosition) {
			this.selectedItemPosition = selectedItemPosition;
		}

		PopupFuquanAdapter(Context context, String[] texts) {
			this.context = context;
			this.texts = texts;
		}

		public int getCount() {
			return texts.length;
		}

		public Object getItem(int position) {
			return texts[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.pop_fuquan_item, null);
			}
			TextView tv = (TextView) convertView
					.findViewById(R.id.pop_fq_item);
			tv.setText(texts[position]);
			// Both branches set the background and text color because a recycled convertView keeps
			// the style of the row it last showed.
			if (selectedItemPosition == position) {
				tv.setBackgroundResource(R.drawable.bg_fq_pop_item);
				tv.setTextColor(0xffffffff);
			} else {
				tv.setBackgroundDrawable(null);
				tv.setTextColor(0xff888888);
			}
			return convertView;
		}
	}
	
	public interface FuquanPopListener {
		public void onsetFuquanPopListener(PopupFuquan pop,int index);
	}
	
	private FuquanPopListener fuquanPopListener;
	
	public void setFuquanPopListener(FuquanPopListener fqplistener) {
		this.fuquanPopListener = fqplistener;
	}

}
