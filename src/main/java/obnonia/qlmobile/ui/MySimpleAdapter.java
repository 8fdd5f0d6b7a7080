/*
 * List adapter for stock search results that adds a per-row add/remove button on top of
 * SimpleAdapter's field binding. Each row's state comes from the tagSearchStockData at the same
 * position: status 0 hides the button, 1 shows a minus and 2 a plus. A tap reports the position
 * and status to the search handler with code 110, and sends the row's STOCKINFO to the main
 * handler as code 81 to remove it or 80 to add it.
 */
package obnonia.qlmobile.ui;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.data.tagSearchStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;

public class MySimpleAdapter extends SimpleAdapter {
	public static final String TAG = "MySimpleAdapter";
	private View.OnClickListener mOperatorListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ItemTag item = (ItemTag)v.getTag();
			L.d(TAG, "btn_operator--->onClick, pos = " + item.pos + ", status = " + item.data.status);
			mSearchHandler.obtainMessage(110, item.pos, item.data.status).sendToTarget();
		}
	};
	MyHandler mHandler;
	MyHandler mSearchHandler;
	List<tagSearchStockData> mDataInfos;
	List<Map<String, String>> mDatas;

	public MySimpleAdapter(Context context, MyHandler handler,MyHandler searchhandler,
			List<? extends Map<String, ?>> data, List<tagSearchStockData> infos, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.mHandler = handler;
		this.mSearchHandler = searchhandler;
		this.mDatas = (List<Map<String, String>>)data;
		mDataInfos = infos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Position copied into a final local so the click listener created below refers to this
		// row.
		final int mPosition = position;
		View view = super.getView(position, convertView, parent);
		// The add icon from the row layout is hidden in every row.
		ImageView temp = (ImageView) view.findViewById(R.id.item_add);
		if(temp != null)
			temp.setVisibility(View.GONE);
		final ImageButton btn = (ImageButton) view.findViewById(R.id.btn_operator);
		if(btn == null)
		{
			L.e(TAG, "getView--->btn==null");
		}
		else
		{
			// Positions index mDataInfos directly, so it needs at least as many entries as the map
			// list the adapter shows.
			tagSearchStockData mCurDataInfo = mDataInfos.get(mPosition);
			if(null != mCurDataInfo)
			{
				if(mCurDataInfo.status == 0)//no status
				{
					btn.setVisibility(View.INVISIBLE);
				}else if (mCurDataInfo.status == 1)
				{
					btn.setVisibility(View.VISIBLE);
					btn.setImageResource(R.drawable.sh_trade_minus);
				}else if (mCurDataInfo.status == 2)
				{
					btn.setVisibility(View.VISIBLE);
					btn.setImageResource(R.drawable.sh_trade_plus);
				}
			}

			TextView codeText = (TextView)view.findViewById(R.id.item_code);
			TextView nameText = (TextView)view.findViewById(R.id.item_name);
			// The code view is tagged with the stock code and the name view with a two-byte array
			// of market and zqlb, so both can be read back from the row views alone.
			codeText.setTag(	mDataInfos.get(mPosition).info.code);
			byte tag[] = {mDataInfos.get(mPosition).info.market,mDataInfos.get(mPosition).info.zqlb};
			nameText.setTag(tag);
			// A new listener and tag are set on every call because convertView is reused across
			// positions; without them, a recycled button would report the row it last showed.
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PublicData.STOCKINFO data = new PublicData.STOCKINFO();
					data = mDataInfos.get(mPosition).info;
					ItemTag item = (ItemTag)v.getTag();
					L.d(TAG, "btn_operator--->onClick, pos = " + item.pos + ", status = " + item.data.status);
					mSearchHandler.obtainMessage(
							110,
							item.pos, item.data.status).sendToTarget();

					// 删除或者添加数据
					if(item.data.status == 1)//del
					{
						Message mMsg = mHandler.obtainMessage(
								81,
								data);

						mHandler.sendMessage(mMsg);
					}
					else if(item.data.status == 2)//add
					{
						Message mMsg = mHandler.obtainMessage(
								80,
								data);

						mHandler.sendMessage(mMsg);
					}

				}
			});

			btn.setTag(new ItemTag(mPosition,mCurDataInfo));

			// Row 0 gets its own background, and the other rows use the selector.
			if (position == 0){
				view.setBackgroundResource(R.drawable.bg_search_list_h);
			} else {
				view.setBackgroundResource(R.drawable.selector_search_list);
			}
		}
		return view;
	}

	public MyHandler getHandler() {
		return mHandler;
	}

	public void setHandler(MyHandler handler) {
		this.mHandler = handler;
	}

	/**
	 * Stored as the button's tag: the row position and its search data, read back when the button
	 * is tapped.
	 */
	public class ItemTag {
		public int pos;
		public tagSearchStockData data;

		public ItemTag(int _pos, tagSearchStockData _data) {
			pos = _pos;
			data = _data;
		}
	}
}
