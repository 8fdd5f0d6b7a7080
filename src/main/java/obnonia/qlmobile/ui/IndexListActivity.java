/*
 * Shows a fixed table of thirteen market indices, each row with quote columns and a mini trend
 * chart, and opens an index's quote page when a row is tapped. onCreate refills the app-level
 * index list, computes the column widths and builds one placeholder row of six FieldStyle cells
 * per index. onResume reapplies the layout and requests quotes. Replies arrive as handler messages
 * 100 or 101, which copy the list's values into the existing cells through loadListData; message
 * 100 with arg1 12 also requests trend data. Row i of models is built from entry i of the index
 * list, and both loadListData and the click listener rely on that order.
 */
package obnonia.qlmobile.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.model.FieldStyle;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.ViewTools;
import obnonia.qlmobile.view.TrendMiniView;

public class IndexListActivity extends BaseActivity {
	private static final String tag = "IndexListActivity";
	/**
	 * Separates the two lines of a two-value cell; highlightColorSize splits the text on it to
	 * style each line separately.
	 */
	private static final String split = "\n";
	private ArrayList<tagLocalStockData> indexDataList;// 存储指数列表
	private IndexListAdapter adapter;
	private ListView listview;
	private ArrayList<List<FieldStyle>> models;
	/**
	 * The tv header array, each models row and each row's view array all use this many entries.
	 */
	private int cols = 6;
	private TextView[] tv;
	private String[] titles;
	private int[] widths;
	private boolean[] shows;
	/**
	 * Marks "no value" in FieldStyle arguments and widths; used as a layout width, -1 equals
	 * LayoutParams.MATCH_PARENT.
	 */
	private static final int NULL = -1;
	private static int textSize = 16;		// 文字大小	
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.indexsort);
    	
        // Messages 100 and 101 both refresh the cells and hide the progress indicator. Only 100
        // with arg1 12 goes on to request trend data for every index, from 0 to the list size.
        // super.handleMessage runs for every message, these two included.
        mHandler = new MyHandler(this) {
        	@Override
            public void handleMessage(Message msg) { 
                switch(msg.what){
                case 100:{  				
					loadListData();					
					closeProgress();
					if(msg.arg1 == 12){
						globalNetProcess.RequestSimpleTrendData(
								mMyApp.mNetClass, indexDataList, 0, indexDataList.size(), 21);
                	}
                }   break;
                case 101: {			
					loadListData();					
					closeProgress();
                }   break;
                }
                super.handleMessage(msg);
            }
        };
        
    	// Works on the app's index list object itself, so the clear and refill in initData replace
    	// whatever it held before.
    	indexDataList = mMyApp.getIndexDataList();
    	
    	// Order matters here. initData must fill the list first, because initViews creates one row
    	// per entry. initMF must set widths before initViews builds cells with them.
    	initData();
        
        initMF();
	    initViews();
    }
    
    private void initData(){
    	// Rebuilt from scratch on each create: five market-1 indices, six market-2 and two
    	// market-3, thirteen in all. The order of the adds is the row order on screen and the
    	// position used by the click listener.
    	indexDataList.clear();
    	// 上证系列指数
		tagLocalStockData data = new tagLocalStockData();
		data.market = 1;
		data.name = "上证指数";
		data.code = "000001";
		indexDataList.add(data);
		
		tagLocalStockData data2 = new tagLocalStockData();
		data2.market = 1;
		data2.name = "A股指数";
		data2.code = "000002";	
		indexDataList.add(data2);
		
		tagLocalStockData data3 = new tagLocalStockData();
		data3.market = 1;
		data3.name = "B股指数";
		data3.code = "000003";	
		indexDataList.add(data3);
		
		tagLocalStockData data4 = new tagLocalStockData();
		data4.market = 1;
		data4.name = "上证50";
		data4.code = "000016";	
		indexDataList.add(data4);
		
		tagLocalStockData data5 = new tagLocalStockData();
		data5.market = 1;
		data5.name = "上证180";
		data5.code = "000010";	
		indexDataList.add(data5);
		
		// 深证系列指数
		tagLocalStockData data6 = new tagLocalStockData();
		data6.market = 2;
		data6.name = "深圳成指";
		data6.code = "399001";
		indexDataList.add(data6);
		
		tagLocalStockData data7 = new tagLocalStockData();
		data7.market = 2;
		data7.name = "成分A指";
		data7.code = "399002";	
		indexDataList.add(data7);
		
		tagLocalStockData data8 = new tagLocalStockData();
		data8.market = 2;
		data8.name = "成分B指";
		data8.code = "399003";	
		indexDataList.add(data8);
		
		tagLocalStockData data12 = new tagLocalStockData();
		data12.market = 2;
		data12.name = "沪深300";
		data12.code = "399300";	
		indexDataList.add(data12);
		
		tagLocalStockData data9 = new tagLocalStockData();
		data9.market = 2;
		data9.name = "中小板指";
		data9.code = "399005";	
		indexDataList.add(data9);
		
		tagLocalStockData data10 = new tagLocalStockData();
		data10.market = 2;
		data10.name = "创业板指";
		data10.code = "399006";	
		indexDataList.add(data10);
		
		// 港股指数
		tagLocalStockData data11 = new tagLocalStockData();
		data11.market = 3;
		data11.name = "恒生指数";
		data11.code = "999999";
		indexDataList.add(data11);
		
		tagLocalStockData data13 = new tagLocalStockData();
		data13.market = 3;
		data13.name = "国企指数";
		data13.code = "999998";
		indexDataList.add(data13);
    }
    
    private void initMF() {
        titles = getResources().getStringArray(R.array.index_titles);
        // Columns 0, 2 and 4 have fixed dp widths, and columns 1 and 3 each take a third of what
        // is left. For example, a 1280 px view at density 1.0 gives (1280 - 90 - 100 - 150) / 3 =
        // 313. Column 5 gets the NULL marker, which is MATCH_PARENT.
        int width1 = ViewTools.dip2px(this, 90);
        int width2 = ViewTools.dip2px(this, 100);
        int width3 = ViewTools.dip2px(this, 150);
        int width5 = ViewTools.dip2px(this, 90);    
        int width4 = (mMyApp.mViewWidth - width1 - width2 - width3) / 3;
        widths  = new int[] {width1, width4, width2, width4, width3, NULL};

        // Every column is visible; setHeaderStyle and getView hide a column only where its flag is
        // false.
        shows = new boolean[] { true, true, true, true, true, true};
    }
    
    /**
     * Recomputes the widths and applies them to the header and, through the setField calls in
     * loadListData, to every row cell.
     */
    private void adjust() {
    	initMF();
    	setHeaderStyle();
    	loadListData();
	}

    @Override  
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // Only an orientation change triggers the rework. The screen size is refreshed first
        // because initMF reads mMyApp.mViewWidth.
        if(mOrientation != newConfig.orientation){
	        mMyApp.getScreenSize();
	        adjust();
        }
    }
    
    private void setHeaderStyle() {
		// R.array.index_titles must have at least six entries, one per header view, or the
		// indexing fails.
		for (int i = 0; i < tv.length; i++) {
			// Header cells get height -1 (MATCH_PARENT), and column 5's width is the NULL marker,
			// which is also MATCH_PARENT.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widths[i], -1);
			tv[i].setLayoutParams(params);
			tv[i].setText(titles[i]);
			tv[i].setTextColor(Color.WHITE);
			tv[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);// 设置表格头字体大小			
			if (shows[i]) {
				tv[i].setVisibility(View.VISIBLE);
			} else {
				tv[i].setVisibility(View.GONE);
			}
		}
	}
    
    @Override
	protected void initViews() {
		super.initViews();
				
		// 标题
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("指    数");

		// 表格头
		tv = new TextView[cols];
		tv[0] = (TextView) findViewById(R.id.simple_item_0);
		tv[1] = (TextView) findViewById(R.id.simple_item_1);
		tv[2] = (TextView) findViewById(R.id.simple_item_2);
		tv[3] = (TextView) findViewById(R.id.simple_item_3);
		tv[4] = (TextView) findViewById(R.id.simple_item_4);
		tv[5] = (TextView) findViewById(R.id.simple_item_5);
		
		// 列表
		listview = (ListView) findViewById(R.id.listview);
		listview.setDividerHeight(0);
		models = new ArrayList<List<FieldStyle>>();
		adapter = new IndexListAdapter(this, models);
		listview.setAdapter(adapter);
		
		// 注册item点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looks up the index by the tapped position, which matches the row because models
				// was built in list order.
				tagLocalStockData stock = mMyApp.getIndexDataList().get(position);
				
				// 切换到相关指数股票的行情界面
				tagLocalStockData curStockData = mMyApp.getCurrStockData();
				// The app's current-stock record is cleared and given only name, code, market and
				// zqlb before switching to the quote view with 21.
				curStockData.clear();
				
				curStockData.name = stock.name;
				curStockData.code = stock.code;
				curStockData.market = stock.market;
				curStockData.zqlb = stock.zqlb;
				
				mMyApp.mTabHost.changeToStockInfoView(21);
			}
		});

		// 构建空的列表
		models.clear();
		// One array is reused for every row, but each slot gets a new FieldStyle and the
		// references are copied into a fresh list, so no two rows share a cell.
		FieldStyle[] fields = new FieldStyle[cols];
		for (int i = 0; i < indexDataList.size(); i++) {
			List<FieldStyle> list = new ArrayList<FieldStyle>();
			tagLocalStockData stock = indexDataList.get(i);
			            
			fields[0] = new FieldStyle(0, stock.code + split + stock.name, 
					-1119103, -13059073, 14, 
					textSize, widths[0], Gravity.CENTER_VERTICAL, Color.WHITE, NULL);
			
			// The "----" placeholders stay until the first quote reply. The cell at index 4 holds
			// an empty tagLocalStockData for the trend chart.
			fields[1] = new FieldStyle(1, "----", Color.WHITE, NULL, 
					textSize, NULL, widths[1], Gravity.CENTER,  NULL, NULL);	
			
			fields[2] = new FieldStyle(2, "----", Color.WHITE, NULL, 
					textSize, NULL, widths[2], Gravity.CENTER,  R.drawable.bg_gray, NULL);	
				
			fields[3] = new FieldStyle(3, "----", Color.WHITE, NULL, 
					textSize, NULL, widths[3], Gravity.CENTER,  NULL, NULL);								
				
			fields[4] = new FieldStyle(new tagLocalStockData(), widths[4], Gravity.CENTER);			
			
			fields[5] = new FieldStyle(5, "----", Color.WHITE, NULL, 
					textSize, NULL, widths[3], Gravity.CENTER,  NULL, NULL);				
			
			list.add(fields[0]);
			list.add(fields[1]);
			list.add(fields[2]);
			list.add(fields[3]);
			list.add(fields[4]);
			list.add(fields[5]);
			models.add(list);
		}		
		adapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // adjust runs before the request so the placeholders are sized for the current screen. It
        // also calls loadListData, which fills the cells from whatever the index list holds at
        // that moment.
        adjust();
        
        QLMobile.pageId = 21;
        mMyApp.mSearchAdapter.setHandler(mHandler);
        
        showProgress();

        RequestIndexDataList();
    }

    private void RequestIndexDataList(){
    	// Registers this page's handler with the app before requesting quotes for every index,
    	// positions 0 to size. Refresh reuses this path without showing the progress indicator.
    	mMyApp.setMainHandler(mHandler);
    	// 请求实时报价
    	globalNetProcess.RequestIndexList(mMyApp.mNetClass, indexDataList,
    			0, indexDataList.size());
    }
    
    /**
     * Returns false without calling super, so this page gives no key Activity's default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
	protected void onPause() {
        super.onPause();
    }
    
    private void loadListData(){  	
		ArrayList<tagLocalStockData> stockDataList = mMyApp.getIndexDataList();
		// Returns early for a null or empty list. Otherwise models must have at least as many rows
		// as the list, since row i is fetched with models.get(i).
		if(stockDataList == null || stockDataList.size() == 0)
			return;

		for (int i = 0; i < stockDataList.size(); i++) {
			tagLocalStockData stock = stockDataList.get(i);

			List<FieldStyle> list = models.get(i);

			// 代码和名称
			list.get(0).setField(stock.code + split + stock.name, -1119103,
					-13059073, textSize, textSize + 2, widths[0],
					Gravity.CENTER_VERTICAL, NULL);

			// 现价
			int color = ViewTools.getColor(stock.zd);
			String temp = ViewTools.getStringByPrice(stock.now, stock.now, stock.pricedot);
			list.get(1).setField(temp, color, NULL, textSize,
					NULL, widths[1],  Gravity.CENTER, NULL);

			// 涨跌和涨幅
			temp = ViewTools.getStringByPrice(stock.zd, stock.now, stock.pricedot) + split + ViewTools.getZDF(stock.zdf,
					stock.now, true, true);
			int background = ViewTools.getBackground(stock.zd);
			list.get(2).setField(temp, NULL, NULL, textSize, textSize,
					widths[2], Gravity.RIGHT | Gravity.CENTER_VERTICAL, background);
			
			// 总手和成交额
			temp = ViewTools.getStringByVolume(stock.volume, stock.market, stock.unit, 6, false) + split
				+ ViewTools.getStringByVolume(stock.amount, stock.market, 100, 6, false);
			list.get(3).setField(temp, -13059073, -1119103, textSize - 1, textSize - 1, 
					widths[3], Gravity.CENTER,  NULL);
			
			// 分时走势图
			list.get(4).setField(stock, widths[4], Gravity.CENTER); 
			
			// 最高最低
			temp = ViewTools.getStringByPrice(stock.high, stock.now, stock.pricedot) + split + ViewTools.getStringByPrice(stock.low, stock.now, stock.pricedot);
			// High and low are each coloured by comparing them with yesterday.
			list.get(5).setField(temp, ViewTools.getColor(stock.high, stock.yesterday), ViewTools.getColor(stock.low, stock.yesterday), textSize - 1, textSize - 1,
					widths[5], Gravity.CENTER, NULL);	
		}				
		adapter.notifyDataSetChanged();
	}
	
    @Override
	public void Refresh(){
		// Re-requests quotes; the reply then updates the cells through message 100 or 101.
		super.Refresh();
		RequestIndexDataList();
	}
	class IndexListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<List<FieldStyle>> models;

		IndexListAdapter(Context context, ArrayList<List<FieldStyle>> models) {
			this.context = context;
			this.models = models;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;

			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The row is inflated with no parent, and recycled rows are reused as they are, so
				// each cell's width, visibility and text are set again below.
				row = inflater.inflate(R.layout.row_simple_list_item_5_for_index, null);
			}
			View[] fields = new View[cols];
			fields[0] = (TextView) row.findViewById(R.id.simple_item_0);
			fields[1] = (TextView) row.findViewById(R.id.simple_item_1);
			fields[2] = (TextView) row.findViewById(R.id.simple_item_2);
			fields[3] = (TextView) row.findViewById(R.id.simple_item_3);
			fields[4] = (TrendMiniView) row.findViewById(R.id.simple_item_4);
			fields[5] = (TextView) row.findViewById(R.id.simple_item_5);
			List<FieldStyle> list = models.get(position);					
			for (int i = 0; i < cols; i++) {
				FieldStyle field = list.get(i);				
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fields[i]
						.getLayoutParams();
				// The width comes from the cell's own FieldStyle rather than the widths array, so
				// it reflects whatever initViews or loadListData last stored.
				params.width = field.getCellWidth();
				params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				fields[i].setLayoutParams(params);
				if (shows[i]) {
					fields[i].setVisibility(View.VISIBLE);
				} else {
					fields[i].setVisibility(View.GONE);
				}
				// There are three cases. The chart view takes the stock record. A cell with no
				// second colour gets plain text, colour, gravity and an optional background.
				// Otherwise the text is split on the newline, and each line gets its own colour
				// and size.
				if (fields[i] instanceof TrendMiniView) {
					((TrendMiniView) fields[i]).setStockData(field.getStock());
				} else if (field.getColor2() == NULL) {
					((TextView) fields[i]).setText(field.getText());
					((TextView) fields[i]).setTextColor(field.getColor1());
					((TextView) fields[i]).setGravity(field.getAlign());
					if (field.getBackground() != NULL)
						((TextView) fields[i])
								.setBackgroundResource(field.getBackground());
				} else {
					((TextView) fields[i]).setText(ViewTools
							.highlightColorSize(split, field.getText(),
									field.getColor1(), field.getColor2(),
									field.getSize1(), field.getSize2()));
				}
			}			
			return row;
		}
	}
}
