/*
 * Shows a list of strings in a dialog and marks the selected row with a filled image. Tapping a
 * row records it as selected, redraws the list, closes the dialog and then reports the tapped view
 * and position to an optional listener.
 */
package obnonia.qlmobile.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;

public class MarketDialog extends Dialog {

	private Context context;
	private String texts[];
	private int selectedPosition = 0;
	private SelectedDialogAdapter adapter;
	private ListView adapterview;
	private OnListItemClickListener onListItemClickListener;

	/**
	 * which is the index of the row that is marked when the dialog opens; a touch outside the
	 * dialog cancels it.
	 */
	public MarketDialog(Context context, int theme, String[] values, int which) {

		super(context, theme);
		this.context = context;
		this.setCanceledOnTouchOutside(true);
		texts = values;
		selectedPosition = which;
	}

	public MarketDialog(Context context, String[] values, int which) {

		super(context);
		this.context = context;
		this.setCanceledOnTouchOutside(true);
		texts = values;
		selectedPosition = which;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.market_dialog);
		this.adapterview = (ListView) this.findViewById(R.id.adapterview);
		adapter = new SelectedDialogAdapter();
		this.adapterview.setAdapter(adapter);

		// The dialog is dismissed before the listener runs, so the listener sees it already
		// closed; with no listener set, the tap only changes the selection.
		adapterview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				selectedPosition = position;
				adapter.notifyDataSetChanged();
				MarketDialog.this.dismiss();
				if (onListItemClickListener != null) {
					onListItemClickListener.onItemClick(view, position);
				}
			}
		});

	}

	public void setOnListItemClickListener(OnListItemClickListener l) {
		onListItemClickListener = l;
	}

	public static interface OnListItemClickListener {
		public void onItemClick(View view, int position);
	}

	class SelectedDialogAdapter extends BaseAdapter {

		public int getCount() {
			return MarketDialog.this.texts.length;
		}

		public Object getItem(int position) {

			return MarketDialog.this.texts[position];
		}

		public long getItemId(int position) {

			return position;
		}

		/**
		 * Reuses convertView when the list supplies one, and inflates the row layout only when it
		 * is null.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) MarketDialog.this.context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.row_simple_list_item_2_for_dialog, null);
			}

			TextView tv = (TextView) convertView
					.findViewById(R.id.simple_item_0);
			tv.setText(texts[position]);
			ImageView iv = (ImageView) convertView
					.findViewById(R.id.simple_item_1);
			// Only the row whose position equals selectedPosition gets cir_h, and every other row
			// gets cir.
			iv
					.setBackgroundResource(selectedPosition == position ? R.drawable.cir_h
							: R.drawable.cir);

			return convertView;
		}

	}

}
