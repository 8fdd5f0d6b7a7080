/*
 * Displays the user's watch list as a table of quotes. Each stock becomes a list of FieldStyle
 * cells in `models`, which the inner adapter shares and renders. Requests go out through
 * globalNetProcess for the rows in a window (`mStartPos`, `mRequestNum`) that the scroll listener
 * moves. Replies arrive at the page's handler, which rewrites the cells through loadListData and
 * can chain a trend-data or radar-content request. initMF must run before initViews and
 * setHeaderStyle, because the header array is sized from `widths` and styled from `titles` and
 * `shows`. Login, register and account buttons swap visibility according to the app's login state.
 */
package obnonia.qlmobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.model.FieldStyle;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.ViewTools;
import obnonia.qlmobile.view.TrendMiniView;

public class MyStockActivity extends BaseActivity {
	private static final String tag= "MyStockActivity";
	private static final String split = "\n";
	/**
	 * Sentinel passed to FieldStyle and compared in getView to mean "no color, size or
	 * background".
	 */
	private static final int NULL = -1;
	private ListView listview;
	private String[] titles;
	private TextView[] tv;
	private MyStockAdapter adapter;
	private ArrayList<List<FieldStyle>> models;
	private int[] widths;
	private boolean[] shows;
	/**
	 * Count of cells the adapter draws per row; each row list holds one more, the radar node,
	 * which is carried only as data.
	 */
	private int cols = 8;
	/**
	 * `mStartPos` and `mRequestNum` define the row window sent with each quote request, 12 rows
	 * from 0 by default; the other three are copied from onScroll.
	 */
	private int mShowNum = 0 , mVisiblePos = 0, mRequestNum = 12, mStartPos = 0, mLastPos = 0;
	private PopupLogin mPopupLogin;
	private PopupRegister mPopupRegister;
	
	private int textSize = 16;
	private static final int MSG_REQUEST_RADAR_CONTENT = 99;
	private AlertDialog mAlertDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystock);
		L.d(tag, "onCreate>>>>>>>>>>>>>>>>>>>>>>");	
		
		// `datas` keeps the node and title from the last radar click, so the later reply with arg1
		// 82 can title its dialog.
		mHandler  = new MyHandler(MyStockActivity.this){
			String[] datas;
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 80:
					PublicData.STOCKINFO data = (PublicData.STOCKINFO) msg.obj;
					// Only a zero result from addToMyStock refreshes the list; these two cases
					// return without passing the message on to the base handler.
					int error = addToMyStock(data);
					if(error == 0)
						doFlush(data);
					return;
				case 81:
					 data = (PublicData.STOCKINFO) msg.obj;
					// Here a result of 1 is what triggers the refresh.
					error = deleltefromMyStock(data);
					if(error == 1)
						doFlush(data);
					return;
				case MSG_REQUEST_RADAR_CONTENT:
					//datas[0]为雷达节点，datas[1]为雷达标题
					datas = ((String) msg.obj).split("\\|");
					// The text comes from getView as "node| title", so the title starts with a
					// space and both parts are trimmed. Node "0" is the placeholder set by
					// initMyStockList, so for example "0| ----" sends no request.
					if(datas[0].trim().equals("0") || datas[1].trim().equals("")) {
						return;
					}					
					
					// The progress shown here stays up until the OK button of the radar dialog
					// closes it.
					showProgress();
					RequestRadarContent(Long.parseLong(datas[0]));
					super.handleMessage(msg);
					break;
				case 100:
				case 101:
					// arg1 tells which request the reply answers; 100 and 101 share the same
					// handling.
					switch (msg.arg1) {
					case 12:					
						loadListData();
						closeProgress();
						// Only a 100 reply chains a trend-data request for the same row window, so
						// a 101 reply does not start another one.
						if(msg.what == 100)
							globalNetProcess.RequestSimpleTrendData(mMyApp.mNetClass,mMyApp.getMyStockList(),mStartPos,mRequestNum,12);
						super.handleMessage(msg);
						return;
					case 13:
						loadListData();	
						closeProgress();
						super.handleMessage(msg);
						return;
					case 82:			
						PublicData.RADARCONTENT radarContent = mMyApp.getRadarContent();
						// The title is the radar title saved from the earlier click, still
						// carrying its leading space.
						new AlertDialog.Builder(MyStockActivity.this)
							.setTitle(datas[1])
							.setMessage(radarContent.content)
							.setIcon(android.R.drawable.ic_menu_more)
							.setCancelable(false)
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									closeProgress();
									dialog.cancel();
									return;
								}
							}).show();						
						super.handleMessage(msg);
						return;
					default:				
						super.handleMessage(msg);	
						return;
					}
				default:
					super.handleMessage(msg);
				}
			}			
		};

		// initMF fills `widths`, `shows` and `titles`; initViews sizes the header array from
		// `widths`; setHeaderStyle needs both, so this order matters.
		initMF();
		initViews();
		setHeaderStyle();
		// The adapter holds this same list object, so later clear and add calls on `models` reach
		// it after notifyDataSetChanged.
		models = new ArrayList<List<FieldStyle>>();
		adapter = new MyStockAdapter(MyStockActivity.this, models);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copies the tapped stock into the app's current-stock record, then switches to
				// the stock-info tab.
				if (position < models.size()) {
					int i = position - mStartPos;

					tagLocalStockData mStockTemp = mMyApp.getMyStock(position) ;
					tagLocalStockData data = mMyApp.getCurrStockData() ;					
					data.copy(mStockTemp);		
					mMyApp.mTabHost.changeToStockInfoView(12);
				}

			}			
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// Index of the last visible row: first 5 with 10 visible gives 14; an empty list
				// gives 0 + 0 - 1 = -1.
				mLastPos = firstVisibleItem + visibleItemCount - 1;
				mShowNum = visibleItemCount;
				mVisiblePos = firstVisibleItem;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops, the request window becomes exactly the visible rows, so
				// first 5 with 10 visible requests 10 rows from 5.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mRequestNum = mShowNum ;
					mStartPos = mVisiblePos;
					RequestMyStock(mVisiblePos,mShowNum);
				}
			}
		});

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// `mOrientation` was stored by initMF; on a change the widths are measured again and the
		// header and cells are restyled with them.
		if(mOrientation != newConfig.orientation){
			mMyApp.getScreenSize();
			initMF();
			setHeaderStyle();
			loadListData();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		L.i(tag,"==============onResume================");
		// Catches an orientation change that happened while the page was not in front.
		if(mOrientation != getResources().getConfiguration().orientation){
			initMF();
			setHeaderStyle();
			loadListData();
		}
		QLMobile.pageId = 12;
		
		//查看是否有自选股变化，是否需要刷新列表本地
		showProgress();
		// initMyStockList also resets `mStartPos` to 0, so after a watch-list change the request
		// below starts from the top.
		if(mMyApp.mSelfChanged){
			initMyStockList();
			mMyApp.mSelfChanged = false;
		}
		RequestMyStock(mStartPos, mRequestNum);
		// Counts as logged in only with a non-empty user name and the login flag set.
		if(mMyApp.mUser.length()>0 && mMyApp.mLoginFlag){
			btnLogin.setVisibility(View.GONE);
			btnRegister.setVisibility(View.GONE);
			btnAccount.setVisibility(View.VISIBLE);
			btnAccount.setText(mMyApp.mUser+ " 您好！");
		}else{
			btnLogin.setVisibility(View.VISIBLE);
			btnRegister.setVisibility(View.VISIBLE);
			btnAccount.setVisibility(View.GONE);
		}		


	}
	
	
	/**
	 * Builds one placeholder row per watched stock, with "----" text, an empty stock for the trend
	 * cell and node "0" for the radar. The `fields` array is reused, but every slot gets a new
	 * object, so rows share no cells.
	 */
	private void initMyStockList(){
		ArrayList<tagLocalStockData> stockList = mMyApp.getMyStockList();
		ArrayList<FieldStyle> list;
		models.clear();
		FieldStyle[] fields = new FieldStyle[cols+1];
		for (int i=0;i<stockList.size();i++) {
			list = new ArrayList<FieldStyle>();
			tagLocalStockData stock = stockList.get(i);
			
				//name+code
				fields[0] = new FieldStyle(0, stock.code+ split +stock.name,-1119103, -13059073,14,textSize, widths[0], Gravity.CENTER_VERTICAL, NULL,NULL);
				//最新价
				fields[1] = new FieldStyle(1, "----",NULL,NULL,textSize,NULL,widths[1], Gravity.CENTER, NULL,NULL);
				//涨跌 涨跌幅
				fields[2] = new FieldStyle(2, "----",NULL,NULL,textSize,NULL,widths[2], Gravity.CENTER, R.drawable.bg_gray,NULL);
				//成交量 成交额
				fields[3] = new FieldStyle(3, "----",NULL,NULL,textSize,NULL,widths[3], Gravity.CENTER, NULL,NULL);
				fields[4] = new FieldStyle(4, "----",NULL,NULL,textSize,NULL,widths[4], Gravity.CENTER, NULL,NULL);
				//卖一 买一
				fields[5] = new FieldStyle(5, "----",NULL,NULL,textSize,NULL,widths[5], Gravity.CENTER, NULL,NULL);
				//走势
				fields[6] = new FieldStyle(new tagLocalStockData(),widths[6], Gravity.CENTER);
				//雷达
				fields[7] = new FieldStyle(7, "----",NULL,NULL,textSize,NULL,widths[7], Gravity.CENTER, NULL,NULL);
				//雷达节点
				fields[8] = new FieldStyle(8, "0",NULL,NULL,textSize,NULL,widths[7], Gravity.CENTER, NULL,NULL);
				list.add(fields[0]);
				list.add(fields[1]);
				list.add(fields[2]);
				list.add(fields[3]);
				list.add(fields[4]);
				list.add(fields[5]);
				list.add(fields[6]);
				list.add(fields[7]);
				list.add(fields[8]);
				models.add(list);
			
		}
		// The request window restarts at row 0 to match the rebuilt list.
		adapter.notifyDataSetChanged();
		mStartPos = 0;
	}

	/**
	 * The parameters shadow the fields of the same names, so this call does not move the stored
	 * window. Both the main handler and the search adapter are pointed at this page so their
	 * replies reach it.
	 */
	private void RequestMyStock(int mStartPos, int mRequestNum){
		mMyApp.setMainHandler(mHandler);
		mMyApp.mSearchAdapter.setHandler(mHandler);
		globalNetProcess.RequestStockList(mMyApp.mNetClass, mMyApp.getMyStockList(), mStartPos, mRequestNum);
	}
	public void Refresh(){
		super.Refresh();
		
		RequestMyStock(mStartPos, mRequestNum);		
		if(mMyApp.mUser.length()>0 && mMyApp.mLoginFlag){
			btnLogin.setVisibility(View.GONE);
			btnRegister.setVisibility(View.GONE);
			
			btnAccount.setVisibility(View.VISIBLE);
			btnAccount.setText(mMyApp.mUser+ " 您好！");
		}else{
			btnLogin.setVisibility(View.VISIBLE);
			btnRegister.setVisibility(View.VISIBLE);
			btnAccount.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Detaching the handler keeps replies that arrive while the page is in the background from
		// updating it.
		mMyApp.setMainHandler(null);
	}
	/**
	 * Builds the placeholders first when the list is empty, then overwrites every row's cells in
	 * place from the app's stock list. Rows are paired by index, so `models` must hold at least as
	 * many rows as that list.
	 */
	private void loadListData() {
		if(models.size()==0)
			initMyStockList();			
		
		ArrayList<tagLocalStockData> stockDataList = mMyApp.getMyStockList();
		int number = stockDataList.size();
		FieldStyle field;
		L.i(tag, "stockDataList.size======"+number);
		if (stockDataList == null || number == 0)
			return;
		int color;int color2;int background;
		String str;
		for (int i = 0; i < number; i++) {
			tagLocalStockData stock = stockDataList.get(i);
			List<FieldStyle> list = models.get(i);

			//1.name+code
			String name = stock.name_w;
			// Falls back to `name` when `name_w` is null or blank.
			if(name==null || name.trim().equals(""))
				name = stock.name;
			color = -1119103;
			color2 = -13059073;
			field = list.get(0);
			field.setField(stock.code+split+name,color,color2, textSize, textSize+2,widths[0], 16, NULL);
			
			//2.最新价
			color =  ViewTools.getColor(stock.zd);
			// Formats the current price with the stock's decimal count, and colors it by the sign
			// of the change.
			str = ViewTools.getStringByPrice(stock.now, stock.now, stock.pricedot);
			field = list.get(1);
			field.setField(str,color,NULL, textSize, NULL,widths[1], 17, NULL);
			
			//3.涨跌 涨跌幅
			str = ViewTools.getStringByPrice(stock.zd, stock.now, stock.pricedot);
			// Two lines: the price change, then the percent change, with the background chosen
			// from the sign of the change.
			str = (str+split+ViewTools.getZDF(stock.zdf, stock.now, true, true) );
			background = ViewTools.getBackground(stock.zd);
			field = list.get(2);
			field.setField(str,NULL,NULL, textSize, textSize,widths[2], 21, background);
			
			//6.成交量 成交额
			String volume, amount;
			color = -13059073;	color2 = -1119103;	
			volume = ViewTools.getStringByVolume(stock.volume,stock.market, stock.unit, 6, false);
			// Volume is scaled by the stock's own unit, while amount always uses 100.
			amount = ViewTools.getStringByVolume(stock.amount,stock.market, 100, 6, false);
			str= volume+ split + amount;
			field = list.get(3);
			field.setField(str,color,color2, textSize, textSize,widths[3], 17, NULL);
			
			//7
			str = ViewTools.getRate(stock.index_wb, false);
			str= str + split + ViewTools.getStringByInt(stock.lb,2, 10000,true);
			field = list.get(4);
			color =  ViewTools.getColor( stock.index_wb);
			field.setField(str,color,-1119103, textSize, textSize,widths[4], 17, NULL);
			
			//5.卖一 买一
			str = ViewTools.getStringByPrice(stock.sellprice10[0], 0, stock.pricedot);
			// Shows only the first level of the sell and buy price arrays, each colored against
			// the previous close.
			str = (str+split+ViewTools.getStringByPrice(stock.buyprice10[0], 0, stock.pricedot) );
			field = list.get(5);
			color =  ViewTools.getColor(stock.sellprice10[0],stock.yesterday);
			color2 = ViewTools.getColor(stock.buyprice10[0],stock.yesterday);
			field.setField(str,color,color2, textSize, textSize,widths[5], 17, NULL);

			//9 走势
			field = list.get(6);
			field.setField(stock, widths[6], 17);
			
			//10 雷达
			field = list.get(7);
			// With a radar title, the cell shows that title and the radar image; otherwise it
			// shows grey placeholder text and the other image. The text is kept because it becomes
			// the dialog title.
			if(stock.radar_title != null && stock.radar_title.length() != 0) {
				field.setField(stock.radar_title, NULL, NULL, textSize, NULL,widths[7], 3, R.drawable.radar);
			} else {
				field.setField("无当日雷达", 0xFF888888, NULL, textSize, NULL,widths[7], 3, R.drawable.radar_h);
			}
			
			//11 雷达节点
			field = list.get(8);
			// The node is stored as text so getView can send it in the click message.
			field.setField(String.valueOf(stock.radar_node), NULL, NULL, textSize, NULL,widths[7], 17, NULL);
		}
		adapter.notifyDataSetChanged();		
	}

	/**
	 * Sets column widths in pixels. Four columns (1, 3, 4, 5) share a fifth of the width left
	 * after the fixed columns. For example, a 1280 px view at density 1 gives (1280-90-100-150)/5
	 * = 188, so widths = {90,188,100,188,188,188,150,-1}. The radar column's -1 equals
	 * LayoutParams.MATCH_PARENT, so it fills what is left. Outside portrait and landscape,
	 * `width_t1` keeps its 90dp default.
	 */
	private void initMF(){
		int width1, width2, width3, width_t1;
		titles = getResources().getStringArray(R.array.mystock_titles);
		mOrientation = getResources().getConfiguration().orientation;
		width1 = ViewTools.dip2px(this, 90);
		width2 = ViewTools.dip2px(this, 100);
		width3 = ViewTools.dip2px(this, 150);
		width_t1 = ViewTools.dip2px(this, 90);
		if(mOrientation ==  Configuration.ORIENTATION_PORTRAIT){//竖屏
			width_t1 = (mMyApp.mViewWidth - width1 - width2 - width3)/5;
			shows = new boolean[]{true,
					true,true,true,true,
					true,true,
					true};
		}else if(mOrientation ==  Configuration.ORIENTATION_LANDSCAPE){//横屏
			width_t1 = (mMyApp.mViewWidth - width1 - width2 - width3)/5;
			shows = new boolean[]{true,
					true,true,true,true,
					true,true,
					true};
		}
		widths = new int[]{
				width1, width_t1, width2, width_t1, width_t1, width_t1,width3,-1};	
	}
		
	protected void initViews() {
			super.initViews();
			btn_setting = (Button) findViewById(R.id.btn_setting);
			btn_setting.setOnClickListener(listener);
			
			listview =  (ListView) findViewById(R.id.listview);
			listview.setDividerHeight(0);
			
			// Sized from `widths`, so initMF must have run first.
			tv = new TextView[widths.length];
			tv[0] = (TextView) findViewById(R.id.simple_item_0);
			tv[1] = (TextView) findViewById(R.id.simple_item_1);
			tv[2] = (TextView) findViewById(R.id.simple_item_2);
			tv[3] = (TextView) findViewById(R.id.simple_item_3);
			tv[4] = (TextView) findViewById(R.id.simple_item_4);
			tv[5] = (TextView) findViewById(R.id.simple_item_5);
			tv[6] = (TextView) findViewById(R.id.simple_item_6);
			tv[7] = (TextView) findViewById(R.id.simple_item_7);
			
			
			btnLogin = (Button) findViewById(R.id.btn_login); 
			btnLogin.setOnClickListener(listener);
			
			btnRegister = (Button) findViewById(R.id.btn_register); 
			btnRegister.setOnClickListener(listener);
			
			
			btnAccount = (Button) findViewById(R.id.btn_account);
			btnAccount.setOnClickListener(listener);
			
	}
	
	private void setHeaderStyle() {
		// `titles` must have at least as many entries as there are header views.
		for (int i = 0; i < tv.length; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					widths[i], LinearLayout.LayoutParams.MATCH_PARENT);
			tv[i].setLayoutParams(params);
			tv[i].setText(titles[i]);
			tv[i].setTextColor(Color.WHITE);
			tv[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv[i].setVisibility(shows[i] == true ? View.VISIBLE:View.GONE);
		}
	}

	private Button btnLogin,btnRegister,btnAccount,btn_setting;
	/**
	 * The settings button switches tabs; the account button asks to confirm logging out before
	 * doing so.
	 */
	View.OnClickListener listener = new View.OnClickListener() {		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_setting:
				mMyApp.mTabHost.changeToMyStockSettingView(30);
				break;
			case  R.id.btn_login:
				popupLogin();
				break;
			case  R.id.btn_register:
				popupRegister();
				break;
			case R.id.btn_account:
				new AlertDialog.Builder(mContext).setTitle("注销账户").setMessage(R.string.prompt_logout)
				.setIcon(android.R.drawable.ic_menu_help).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {					
					public void onClick(DialogInterface dialog, int which) {
						mMyApp.unLogin();
						btnLogin.setVisibility(View.VISIBLE);
						btnRegister.setVisibility(View.VISIBLE);
						btnAccount.setVisibility(View.GONE);
						//注销后重新取得临时帐号
						mMyApp.setCertifyNetHandler(mHandler);	
						globalNetProcess.Request_Certify_5(mMyApp.mCertifyNet, mMyApp.mLoginData, mMyApp.mUser, mMyApp.mPassWord);
						return;
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {					
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				}).show();
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Renders rows straight from the list it shares with the activity, and keeps no copy of it.
	 */
	class MyStockAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<List<FieldStyle>> models;

		MyStockAdapter(Context context, ArrayList<List<FieldStyle>> models) {
			super();
			this.context = context;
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
		 * A recycled row is reused, but its cells are looked up by id on every call. Only the
		 * first `cols` cells are drawn: the trend view gets the stock, and the image gets the
		 * cell's background when one is set. A text cell with no second color gets plain text,
		 * color, alignment and an optional background; otherwise its two lines are styled through
		 * highlightColorSize.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layout.inflate(R.layout.row_simple_list_item_5_for_mystock, null);
			}
			View[] fields = new View[widths.length];
			fields[0] = (TextView)convertView.findViewById(R.id.simple_item_0);
			fields[1] = (TextView)convertView.findViewById(R.id.simple_item_1);
			fields[2] = (TextView)convertView.findViewById(R.id.simple_item_2);
			fields[3] = (TextView)convertView.findViewById(R.id.simple_item_3);
			fields[4] = (TextView)convertView.findViewById(R.id.simple_item_4);
			fields[5] = (TextView)convertView.findViewById(R.id.simple_item_5);
			fields[6] = (TrendMiniView)convertView.findViewById(R.id.simple_item_6);
			fields[7] = (ImageView)convertView.findViewById(R.id.simple_item_7);

			List<FieldStyle> list = models.get(position);
			FieldStyle field;
			for (int i = 0; i < cols; i++) {
				field = list.get(i);

				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fields[i].getLayoutParams();// 当一个视图首次被初始化，需预先设置宽高的大小。
				// Width comes from the cell, which loadListData or initMyStockList filled from
				// `widths`.
				params.width = field.getCellWidth();
				params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				fields[i].setLayoutParams(params);
				if(shows[i] == true) 
					fields[i].setVisibility(View.VISIBLE); 
				else
					fields[i].setVisibility(View.GONE); 
					
				if (fields[i] instanceof TrendMiniView) 
					((TrendMiniView) fields[i]).setStockData(field.getStock());				
				else if(fields[i] instanceof ImageView){
					if(field.getBackground() != NULL)
						((ImageView) fields[i]).setImageResource(field.getBackground());
				}
				else if(field.getColor2() == NULL ){
					((TextView) fields[i]).setText(field.getText());
					((TextView) fields[i]).setTextColor(field.getColor1());
					((TextView) fields[i]).setGravity(field.getAlign());
					if(field.getBackground() != NULL)
						((TextView) fields[i]).setBackgroundResource(field.getBackground());
				} else
					((TextView)fields[i]).setText(ViewTools.highlightColorSize(split, field.getText(),field.getColor1() , field.getColor2(), field.getSize1(), field.getSize2()));
				
			}
			
			//最后两项为雷达节点和雷达标题
			final String node = list.get(list.size()-1).getText();
			final String message = list.get(list.size()-2).getText();
			((ImageView)fields[7]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Builds the "node| title" text that the handler splits on "|" and trims.
					Message msg = mHandler.obtainMessage(MSG_REQUEST_RADAR_CONTENT, node+"|" +" "+message);
					mHandler.sendMessage(msg);
				}
			});
			return convertView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * The reply comes back through the main handler with arg1 82 and opens the radar dialog.
	 */
	private void RequestRadarContent(long node){
		mMyApp.setMainHandler(mHandler);
		globalNetProcess.RequestRadarContent(mMyApp.mNetClass, node);
	}
	public void popupLogin(){
		// The popup and its listeners are created once. Later calls only reset the popup's data
		// and show it again.
		if (mPopupLogin == null){
			mPopupLogin = PopupLogin.create(mMyApp, this);
			mPopupLogin.setOnDismissListener(new PopupWindow.OnDismissListener() {				
				public void onDismiss() {
					// Closing without a user name leaves the page as it is; otherwise the page
					// refreshes.
					if(mMyApp.mUser == null || mMyApp.mUser.equals(""))
						return;
					Refresh();
				}
			});
			mPopupLogin.setLoginEventListener(new PopupLogin.LoginEventListener() {				
				public void onLoginEvent() {
					btnLogin.setVisibility(View.GONE);
					btnRegister.setVisibility(View.GONE);
					btnAccount.setVisibility(View.VISIBLE);
					btnAccount.setText(mMyApp.mUser+ " 您好！");
					Refresh();
				}
			});
		}

		mPopupLogin.initData();
		mPopupLogin.showAtLocation(listview, Gravity.CENTER, 0, 0);
	}
	
	public void popupRegister(){
		// Created once and reused; initData runs before every show.
		if (mPopupRegister == null){
			mPopupRegister = PopupRegister.create(mMyApp, this);
		}
		mPopupRegister.initData();
		mPopupRegister.showAtLocation(listview, Gravity.CENTER, 0, 0);
	}
	
	protected void procReLogin(Message msg) {	
		// Cancels any earlier prompt, so only one re-login dialog is open at a time.
		if(alertDialog != null){
			alertDialog.cancel();
			alertDialog = null;
		}
		alertDialog = new AlertDialog.Builder(mContext)
		.setTitle("提示")
		.setMessage(R.string.prompt_relogin)
		.setCancelable(false)
		.setPositiveButton("重新登录",new DialogInterface.OnClickListener() {					
			public void onClick(DialogInterface dialog, int which) {
				// Clears the login flag before asking the server to log in again with the stored
				// user and password.
				mMyApp.mLoginFlag = false;
				globalNetProcess.Request_Certify_6(mMyApp.mCertifyNet, mMyApp.mLoginData, mMyApp.mUser,mMyApp.mPassWord);
			}
		})
		.setNegativeButton("注销", new DialogInterface.OnClickListener() {					
			public void onClick(DialogInterface dialog, int which) {
				mMyApp.unLogin();
				btnLogin.setVisibility(View.VISIBLE);
				btnRegister.setVisibility(View.VISIBLE);
				btnAccount.setVisibility(View.GONE);
			}
		}).create();
		alertDialog.show();
	}
	
	private void  alertCheckHKStock(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyStockActivity.this);
	}
	
	private void doFlush(PublicData.STOCKINFO data){
		// Rebuilds the placeholder rows first when the watch list changed.
		if(mMyApp.mSelfChanged){	
			initMyStockList();
			mMyApp.mSelfChanged = false;
		}
		showProgress();
		mLastPos = Math.max(mLastPos, 0);	// 列表为空时 onScroll 给的是 -1
		// Requests from the last visible row to the end of the list. With 20 stocks and `mLastPos`
		// 9, that is 11 rows from 9; after clamping, an empty view requests every row.
		RequestMyStock(mLastPos, mMyApp.getMyStockList().size()-mLastPos);
	}
}
