/*
 * Adapts a list of News items to ListView rows in one of two layouts, chosen once by the type
 * passed at construction. LIST_F10 shows only the second text, centred, with a star icon and a
 * fixed row height. LIST_RADAR shows both texts and hides the star. The row whose position equals
 * selectedItem gets a highlight background. The constructor also attaches a "no information"
 * footer to the given list, which removeListNull takes away again.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import obnonia.qlmobile.model.News;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;

public class RadarDetailAdapter extends BaseAdapter {	
	public static final int LIST_F10 = 0;
	public static final int LIST_RADAR = 1;
	private int viewtype = LIST_F10;
	private ArrayList<News> models;
	private Context context;
	/**
	 * Starts at 0, so the first row is highlighted until another position is set.
	 */
	private int selectedItem;
	private android.widget.ListView listView;
	private View listNullText;

	public RadarDetailAdapter(Context socContext,
	                          ArrayList<News> o,
	                          int type,
	                          android.widget.ListView lv) {
		context = socContext;
		models = o;
		viewtype = type;
		listView = lv;
		
		showListNull();
	}
	
	public int getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}

	public ArrayList<News>getModels() {
		return models;
	}

	public void setModels(ArrayList<News> models) {
		this.models = models;
	}

	public int getCount() {
		return models.size();
	}

	public Object getItem(int position) {
		return models.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled, so each branch sets visibility explicitly; a type other than the two
	 * constants leaves whatever state a recycled row last had.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_simple_list_item_2_for_news, null);
		}

		ImageView iv = (ImageView) convertView.findViewById(R.id.item_star);
		TextView[] tv = {(TextView)convertView.findViewById(R.id.simple_item_0), (TextView)convertView.findViewById(R.id.simple_item_1)};
		tv[1].setText(models.get(position).getField_1());
		
		if(viewtype == LIST_F10) {
			tv[0].setVisibility(View.GONE);
			tv[1].setTextSize(18);
			tv[1].setGravity(Gravity.CENTER);
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, 
				      LayoutParams.WRAP_CONTENT);
			// The dimension resource is returned in pixels and truncated to int for the row
			// height.
			params.height = (int)convertView.getResources().getDimension(R.dimen.f10_listitem_h);
			convertView.setLayoutParams(params);
			iv.setVisibility(View.VISIBLE);
		}
		
		if(viewtype == LIST_RADAR) {
			tv[0].setVisibility(View.VISIBLE);
			tv[0].setText(models.get(position).getField_0());
			iv.setVisibility(View.GONE);
		}
		
		// The second text carries field 3 of the item as its tag, so code holding the view can
		// read that value back.
		tv[1].setTag(models.get(position).getField_3());
		if(position == selectedItem) {
			convertView.setBackgroundResource(R.drawable.bg_newslist_h);
		}
		else {
			convertView.setBackgroundResource(R.drawable.selector_news_list);
		}
		return convertView;
	}
	
	/**
	 * The constructor calls this, so the footer is attached to the list as soon as the adapter is
	 * built.
	 */
	public void showListNull() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listNullText = inflater.inflate(R.layout.row_simple_list_item_null, null);
		listNullText.setBackgroundResource(R.drawable.selector_news_list);
		TextView textNull = (TextView)listNullText.findViewById(R.id.list_text_null);
		textNull.setText("暂无资讯信息");
		
		listView.addFooterView(listNullText);
	}
	
	/**
	 * Clearing the field makes repeated calls do nothing.
	 */
	public void removeListNull() {
		if(listNullText != null) {
			listView.removeFooterView(listNullText);
			listNullText = null;
		}
	}
}
