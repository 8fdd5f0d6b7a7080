/*
 * Lets the user edit a saved list of stocks. onResume takes the list from the app object and shows
 * it in a DraggableListView through DraggableArrayAdapter. Drags and delete taps reach the app
 * through onDrop. Stocks chosen in the search popup arrive either through onSearchItemClick or as
 * messages 80 and 81 on mHandler, which onResume hands to the search adapter. Each change is made
 * on the app's data first, and then doFlush redraws the list. The back button saves the list
 * before leaving the tab.
 */
package obnonia.qlmobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.view.DraggableListView;

public class MyStockSettingActivity extends BaseActivity {
	private DraggableListView mListView = null;
	private static final String tag = "MyStockSettingActivity";
	private ArrayList<tagLocalStockData> stockList;
	private DraggableArrayAdapter adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉Activity
													   // 顶部标题栏
		setContentView(R.layout.mystocksetting);

		mHandler = new MyHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Message 80 carries a STOCKINFO to add; the list is redrawn and the search text
				// cleared only when addToMyStock returns 0.
				case 80:
					PublicData.STOCKINFO stockInfo1 = (PublicData.STOCKINFO) msg.obj;
					int result = addToMyStock(stockInfo1);
					if(result==0){
						doFlush();//add ok then refresh the list!
						mMyApp.popupSearch.clearText();//clear the text and lose focus
					}
					break;
				// Message 81 removes a stock; here success is a result of 1, not 0 as for adding.
				case 81:
					PublicData.STOCKINFO stockInfo2 = (PublicData.STOCKINFO) msg.obj;
					int result2 = deleltefromMyStock(stockInfo2);
					if(result2==1){ //del ok then refresh the list!
						doFlush();
						mMyApp.popupSearch.clearText();//clear the text and lose focus
					}
					break;
				default:
					super.handleMessage(msg);
					break;
				}
			}
		};

		// initViews must run here, before onResume, because onResume calls setAdapter on the
		// mListView that initViews looks up.
		initViews();

	}

	View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_back:
				doCompleted();
				break;
	
			}
		}
	};

	// 初始化视图
	protected void initViews() {
		super.initViews();

		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener);

		mListView = (DraggableListView) findViewById(R.id.draggable_list);

	}
	
	//用ListView管理StockList数据
	
	
	protected void onResume() {
		super.onResume();
		
		L.i(tag, "==============onResume==================");

		//adapter初始化
		stockList = mMyApp.getMyStockList();
		// The adapter keeps the list reference returned by getMyStockList; doFlush only notifies
		// the adapter, so each redraw shows whatever that same list object holds at that moment.
		adapter = new DraggableArrayAdapter(this, stockList);
		mListView.setAdapter(adapter);

		mListView.setDropListener(onDrop);		
		// Makes this screen the receiver of search results: the main handler is cleared, and the
		// search adapter is given mHandler for messages 80 and 81.
		QLMobile.pageId = 30;
		mMyApp.setMainHandler(null);
		mMyApp.mSearchAdapter.setHandler(mHandler);
	}
	
	protected void onPause() {
		super.onPause();	
	}
	
	
	/**************拖动列表控件****************/
	
	class DraggableArrayAdapter extends BaseAdapter {
		
		private Context context;
		private ArrayList<tagLocalStockData> models;

		DraggableArrayAdapter(Context context,
				ArrayList<tagLocalStockData> models) {
			this.context = context;
			this.models = models;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list supplies one and inflates a new one otherwise;
			// both text fields are set again below, so a reused row shows none of its old data.
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.row_simple_list_item_4, parent,
						false);
			}

			tagLocalStockData stock = models.get(position);
			TextView code = (TextView) row.findViewById(R.id.code);
			code.setText(stock.code);
			TextView name = (TextView) row.findViewById(R.id.name);
			
			// Shows name_w unless it is null or only whitespace, then falls back to name; for
			// example, a name_w of "  " shows name.
			String nametext = stock.name_w;
			if (nametext == null || nametext.trim().equals("")) {
				nametext =  stock.name;
			}
			name.setText(nametext);

			return (row);
		}

		@Override
		public int getCount() {
			return (models.size());
		}

		@Override
		public Object getItem(int position) {
			return (models.get(position));
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so it changes when a row is dragged to a new place.
			return (position);
		}

	}
		
	private DraggableListView.DropListener onDrop = new DraggableListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			doDrop(from,to);
		}
		public void onDeleteClicked(int index) {
			doDelete(index);
		}

	};

	/**
	 * Moves the entry in the app's list from index from to index to, then redraws.
	 */
	private void doDrop(int from, int to) { 
		mMyApp.MoveMyStock(from, to);
		doFlush();
	}
	private void doDelete(final int index){
		
		// The stock is read before the dialog opens only to build the prompt; the final index is
		// captured and removed only if the user confirms.
		tagLocalStockData stockData = mMyApp.getMyStock(index);
		String prompt = "删除 " + stockData.code+" "+stockData.name+" ?";
			
		new AlertDialog.Builder(this)
		.setTitle("确认")
		.setMessage(prompt)
		.setCancelable(true)
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						mMyApp.RemoveFromMyStock(index);
						doFlush();
					}
				})
		.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.cancel();
					}
				}).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports every key as unhandled without calling super, so the Activity's default key
		// handling, including back, is skipped; leaving through btn_back is what saves the list.
		return false;
	}
	

	@Override
	public void onSearchItemClick(View view, int position) {
	    TextView codeText = (TextView)view.findViewById(R.id.item_code);
	    TextView nameText = (TextView)view.findViewById(R.id.item_name);
	    // The name view's tag is a byte array whose first two bytes become market and zqlb.
	    byte[] type = (byte[])nameText.getTag();
	    
	    PublicData.STOCKINFO stockInfo = new PublicData.STOCKINFO();
	    stockInfo.code = (String)codeText.getTag();
	    stockInfo.name = (String)nameText.getText().toString();
	    stockInfo.market = type[0];
	    stockInfo.zqlb = type[1];
		
		int result = mMyApp.AddtoMyStock(stockInfo);
		if(result==0){
			doFlush();
		}
		// The toast is shown for every result, success or not.
		mMyApp.showToast(result, 1);
		mMyApp.popupSearch.clearText();
	}

	
	private void doFlush(){
		
		adapter.notifyDataSetChanged();
		// Scrolls to the last row; with 5 stocks this selects position 4.
		mListView.setSelection(adapter.getCount()-1);
	}
	
	private void doCompleted() {
		// Saves before going back, so reorders and deletions made on this screen are kept.
		mMyApp.SaveMyStockData();
		mMyApp.mTabHost.Back();
	}

}
