/*
 * Lets the user manage the list of stocks that scroll on the home page and choose how fast they
 * scroll. Stocks are added from the search popup, either through handler message 80 or through a
 * search item click. They are reordered by dragging and removed after a confirmation dialog. Each
 * change goes through mMyApp, after which the adapter redraws. The speed is shown on an inverted
 * SeekBar and is saved, together with the stock list, only when the back button runs doCompleted.
 */
package obnonia.qlmobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.view.DraggableListView;

public class HomePageScrollStockSettingActivity extends BaseActivity {
	private static final String tag = "HomePageScrollStockSettingActivity";
    private DraggableListView mListView;
    private ArrayList<tagLocalStockData> stockList;
    private SeekBar seekbar;
    /**
     * Holds a SeekBar position, not a speed; the stored speed is MAX + MIN minus this value.
     */
    private int scrollSpeed;
    
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mystocksetting2);
        
        // Message 80 carries a STOCKINFO. A toast is shown for any return code, but only a zero
        // return from AddtoScrollStock refreshes the list and clears the search box.
        mHandler = new MyHandler(this) {
        	@Override
            public void handleMessage(Message msg) {
                switch(msg.what){
                case 80:{
                	// 接收添加股票请求
                	PublicData.STOCKINFO data = (PublicData.STOCKINFO)msg.obj;
                	int ret = mMyApp.AddtoScrollStock(data);
                	mMyApp.showToast(ret, 2);
                	if(ret == 0){
                		doFlush(data);
                		mMyApp.popupSearch.clearText();	// 添加成功，清除搜索框的内容
                	}
                }	break;
                default:super.handleMessage(msg);break;
                }
            }
        };
        
        initViews();
    }
	
	@Override
	protected void initViews() {
		super.initViews();
		// 返回按钮
		Button btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener);

		// 滚动速度seekbar
		seekbar = (SeekBar)findViewById(R.id.seekbar);
		
		// 可拖拽删除的自选股列表
		mListView = (DraggableListView)findViewById(R.id.draggable_list);
	}

	@Override
    protected void onResume() {
        super.onResume();    
        
        QLMobile.pageId = 32;
        // The app's main handler is cleared, and search-popup events are handed this page's
        // handler, which is the one that handles message 80.
        mMyApp.setMainHandler(null);
        mMyApp.mSearchAdapter.setHandler(mHandler);
        
        // 初始化自选股列表
        stockList = mMyApp.getScrollStockList();
    	// The adapter is rebuilt on every resume around the list object returned by
    	// getScrollStockList, and later notifyDataSetChanged calls redraw whatever that object
    	// holds.
    	adapter = new DraggableArrayAdapter(this, stockList);
    	mListView.setAdapter(adapter);
    	mListView.setDropListener(onDrop);
    	
    	// 恢复上一次设定的滚动速度
    	scrollSpeed = MAX + MIN - HomePageActivity.scrollSpeed;
        seekbar.setMax(MAX);
    	seekbar.setProgress(scrollSpeed);
    }	
	
    /**
     * Returns false without calling super, so no key, Back included, gets Activity's default
     * handling here; the page is left through btn_back.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Commits synchronously to the private "App" preferences under the key "scrollSpeed", which
     * doCompleted writes before leaving.
     */
    private void save(int scrollSpeed){
    	// 保存到配置文件
		SharedPreferences pref = getSharedPreferences("App", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("scrollSpeed", scrollSpeed);
		editor.commit();
    }
    
    /**
     * These are the bounds of the inverted mapping: progress 0..MAX maps to speeds 8600 down to
     * 600.
     */
    private final int MAX = 8000;
    private final int MIN = 600;
    View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_back:
				doCompleted();
				break;
			default:break;
			}
		}
	};
    
    private DraggableArrayAdapter adapter = null;
	
	class DraggableArrayAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<tagLocalStockData> models;

		DraggableArrayAdapter(Context context, ArrayList<tagLocalStockData> models) {
			this.context = context;
			this.models = models;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;

			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.row_simple_list_item_4, parent, false);
			}
			
			tagLocalStockData stock = models.get(position);
			
			TextView code = (TextView) row.findViewById(R.id.code);
			code.setText(stock.code);
			
			TextView name = (TextView) row.findViewById(R.id.name);
			name.setText(stock.name);

			return row;
		}

		@Override
		public int getCount() {
			return models.size();
		}

		@Override
		public Object getItem(int position) {
			return models.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	private DraggableListView.DropListener onDrop=new DraggableListView.DropListener() {
		
		@Override
		public void drop(int from, int to) {
			doDrop(from, to);
		}

		@Override
		public void onDeleteClicked(int index) {
			delete(index);
		}
	};
	
    /** 
     * 删除确认
     */
    private void delete(final int index){
    	// The row is read from the app's list only to build the message. The same index is
    	// captured for doDelete, which runs only on the positive button.
    	tagLocalStockData stock = mMyApp.getScrollStockList().get(index);
    	String info = "删除 " + stock.code + " " + stock.name + " ?";

    	new AlertDialog.Builder(this)
		.setTitle("确认")
		.setMessage(info)
		.setCancelable(true)
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) {
						doDelete(index);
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
    
    /** 
     * 拖拽
     */
    private void doDrop(int from, int to){
    	// The app performs the move in its model, and the adapter only redraws.
    	mMyApp.MoveScrollStock(from, to);
    	
    	adapter.notifyDataSetChanged();
    }
    
    /**
     * 点选Item项
     */
	@Override
    public void onSearchItemClick(View view, int position) {
    	TextView tv_code = (TextView) view.findViewById(R.id.item_code);
		TextView tv_name = (TextView) view.findViewById(R.id.item_name);
		
		// The name view's tag is a byte array with the market at element 0 and zqlb at element 1.
		// The code comes from the code view's tag, not from its text.
		byte[] temp = (byte[])tv_name.getTag();

    	PublicData.STOCKINFO data = new PublicData.STOCKINFO();
    	data.code = (String)tv_code.getTag();
    	data.name = tv_name.getText().toString();
    	data.market = temp[0];
    	data.zqlb = temp[1];
    	// Uses the same add path as message 80, but here the search text is cleared whatever
    	// AddtoScrollStock returns.
    	int ret = mMyApp.AddtoScrollStock(data);
    	if(ret == 0){
    		doFlush(data);
    	}
    	mMyApp.showToast(ret, 2);
    	mMyApp.popupSearch.clearText();
    } 
    
    /** 
     * 执行删除并刷新列表
     */
    private void doDelete(int index){
    	mMyApp.RemoveFromScrollStock(index);
    	adapter.notifyDataSetChanged();
    }
    
    /** 
     * 添加成功后的刷新操作
     */
    private void doFlush(PublicData.STOCKINFO data){
    	// The data argument is not read; the adapter just redraws the list it holds.
    	adapter.notifyDataSetChanged();
    }
    
    /** 
     * 设置完成
     */
    private void doCompleted(){
    	// Inverts the mapping from onResume, so progress 7600 gives 8600 - 7600 = 1000. The
    	// preference, the stock file and HomePageActivity's static speed are all written before
    	// returning to the previous tab.
    	int speed = MAX + MIN - seekbar.getProgress();
		// 保存到配置文件
		save(speed);
		
		// 保存到文件
		mMyApp.SaveScrollStockData("stock_scroll.dat");
			
    	HomePageActivity.scrollSpeed = speed;
    	
    	mMyApp.mTabHost.Back();
    }
}
