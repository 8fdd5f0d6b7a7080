/*
 * Shows the same detail rows as the full-screen detail activity, inside a titled dialog with a
 * single OK button that dismisses it. Rows come from the application's detail tag array and config
 * ids when the tag array is non-empty, and otherwise from every entry of the detail map.
 */
package obnonia.qlmobile.trade.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.trade.ui.TradeListItemView.ListData;

public class TradeDetailDialog extends Dialog {
	private QLMobile mMyApp;
	private Context mContext;

	private Button m_btn_OK;

	private ListView mListView;
	private TradeListAdapter mListAdapter;
	private ArrayList<ListData> mListDatas;

	/**
	 * The application object is stored here because onCreate and loadListData read all their data
	 * from it.
	 */
	public TradeDetailDialog(Context context, QLMobile app) {
		super(context);
		this.mMyApp = app;
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_detail_dialog);
		setTitle("详细信息");

		mListView = (ListView) findViewById(R.id.listview);
		mListView.setDivider(null);
		mListDatas = new ArrayList<ListData>();
		// Rows are built before the adapter is created, so the list starts complete;
		// showLoading(false) turns off the loading state.
		loadListData();
		mListAdapter = new TradeListAdapter(mMyApp, mContext, null, mListView, mListDatas, 20);
		mListView.setAdapter(mListAdapter);
		mListAdapter.showLoading(false);

		m_btn_OK = (Button) findViewById(R.id.button_ok);
		m_btn_OK.setOnClickListener(onBtnClickListener);
	}

	/**
	 * Created with the dialog object, so it already exists when onCreate attaches it to the OK
	 * button.
	 */
	private View.OnClickListener onBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The view check lets this listener tell the OK button apart from any other view it
			// might be attached to.
			if (v == m_btn_OK) {
				dismiss();
			}
		}
	};

	protected void loadListData() {
		mListDatas.clear();

		// With tags, tag i is paired with trade_cfg_ids[i], so that array must be at least as
		// long. An id absent from the map yields a null value.
		if (mMyApp.mDetailTag.length > 0) {
			for (int i = 0; i < mMyApp.mDetailTag.length; i++) {
				tagDetailItem item = new tagDetailItem();
				item.name = mMyApp.mDetailTag[i].toString();
				item.value = mMyApp.mDetailDatas.get(mMyApp.trade_cfg_ids[i]);

				ListData data = new ListData();
				data.addListField(item.name, 105, Trade_Define_UI.COLOR_TXT_LISTHEADER_ORANGE);
				data.addListField(item.value, 105, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
				mListDatas.add(data);
			}
		} else {
			// Without tags, each map entry becomes a row labelled by its Integer key, in the map's
			// iteration order.
			Iterator<Entry<Integer, String>> iter = mMyApp.mDetailDatas.entrySet().iterator();
			while (iter.hasNext()) {
				Entry<Integer, String> entry = iter.next();
				Object key = entry.getKey();
				Object val = entry.getValue();

				ListData data = new ListData();
				data.addListField(key.toString(), 105, Trade_Define_UI.COLOR_TXT_LISTHEADER_ORANGE);
				data.addListField(val.toString(), 105, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
				mListDatas.add(data);
			}
		}
	}

	/**
	 * Name and value pair used only while building a row in the tagged branch.
	 */
	public class tagDetailItem {
		public String name = new String();
		public String value = new String();
	}

}
