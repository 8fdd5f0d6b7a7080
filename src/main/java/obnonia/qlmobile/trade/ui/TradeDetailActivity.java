/*
 * Full-screen list of detail rows, each a label field and a value field, built from the detail
 * data held by the application object. If a tag array is present, rows follow its order and values
 * are looked up through matching config ids; otherwise every entry of the detail map becomes a
 * row. Leaving by the back button or through destruction sets the application's
 * mTradeNotRequestFlag to true.
 */
package obnonia.qlmobile.trade.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.TradeListItemView.ListData;

//交易详情界面
public class TradeDetailActivity extends Activity {
	public static final String TAG = "TradeDetailActivity";
	QLMobile mMyApp;
	Context mContext;

	private Button m_btn_Back;

	public ListView mListView;
	public TradeListAdapter mListAdapter;
	public ArrayList<ListData> mListDatas;
	public OnItemClickListener mListItemClickListener;
	
	/**
	 * Sets the shared flag before finishing; onDestroy sets it again, so it ends up true however
	 * the screen closes.
	 */
	private OnClickListener mBtnBackListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mMyApp.mTradeNotRequestFlag = true;
			L.d(TAG, "mBtnBackListener  NotRequestFlag = "+mMyApp.mTradeNotRequestFlag);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.trade_detail);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_setting);
		TextView Title = (TextView) findViewById(R.id.title);
		// The starting intent must carry extras with a Title string, or getExtras() returns null
		// and this line throws.
		String titleName = getIntent().getExtras().getString("Title");
		Title.setText(titleName);

		mMyApp = (QLMobile) getApplication();
		mContext = this;

		m_btn_Back = (Button) findViewById(R.id.button_back);
		m_btn_Back.setOnClickListener(mBtnBackListener);

		mListView = (ListView) findViewById(R.id.listview);
		mListView.setDivider(null);
		mListDatas = new ArrayList<ListData>();
		// mMyApp is assigned above; it must be set first because loadListData reads all its data
		// from it.
		loadListData();
		mListAdapter = new TradeListAdapter(mMyApp, mContext, null, mListView, mListDatas, 20);
		mListView.setAdapter(mListAdapter);
		mListAdapter.showLoading(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMyApp.mTradeNotRequestFlag = true;
		L.d(TAG, "onDestroy  NotRequestFlag = "+mMyApp.mTradeNotRequestFlag);
	}

	/**
	 * Rebuilds mListDatas from scratch; it is called before the adapter is created, so the adapter
	 * starts with the finished rows.
	 */
	protected void loadListData() {
		mListDatas.clear();

		// A non-empty tag array selects ordered, labelled rows; an empty one falls back to dumping
		// the whole map.
		if (mMyApp.mDetailTag.length > 0) {
			for (int i = 0; i < mMyApp.mDetailTag.length; i++) {
				tagDetailItem item = new tagDetailItem();
				item.name = mMyApp.mDetailTag[i].toString();
				// Tag i pairs with trade_cfg_ids[i], so that array needs at least as many entries
				// as mDetailTag. An id missing from the map gives a null value.
				item.value = mMyApp.mDetailDatas.get(mMyApp.trade_cfg_ids[i]);

				ListData data = new ListData();
				// Each row has two fields of width 105: the label in the header colour and the
				// value in the item colour.
				data.addListField(item.name, 105, Trade_Define_UI.COLOR_TXT_LISTHEADER_ORANGE);
				data.addListField(item.value, 105, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
				mListDatas.add(data);
			}
		} else {
			// In this branch the label is the map's Integer key as text, and rows follow the map's
			// own iteration order.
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
	 * Temporary name and value pair used only while building a row in the tagged branch.
	 */
	public class tagDetailItem {
		public String name = new String();
		public String value = new String();
	}

}
