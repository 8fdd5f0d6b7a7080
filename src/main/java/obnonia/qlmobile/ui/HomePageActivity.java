/*
 * Drives a home screen that shows news categories as swipeable pages of paired headlines, a
 * flipping ticker of chosen stocks and a detail pane with a headline list and article text. Every
 * network request first registers this activity's handler with the shared app object, so replies
 * arrive as messages and are dispatched on msg.arg1. The news flow is chained: the type list (85)
 * fills the category arrays and asks for news of all types (91), which groups, pairs and renders
 * it. Tapping an item opens the detail pane, loading titles (86) and then the article (87). The
 * check mProduct == 256 with mTradeQSDM == 93 picks one of two layouts throughout, including which
 * buttons, ticker and page dots exist.
 */
package obnonia.qlmobile.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.model.News;
import obnonia.qlmobile.model.TwoNews;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.ViewTools;
import obnonia.qlmobile.view.PageGallery;
import obnonia.qlmobile.view.PopupMarket;

/**
 * Implements OnTouchListener so each news gallery can report which half of the screen a touch
 * started in; the gallery click handler then reads that side.
 */
public class HomePageActivity extends BaseActivity implements View.OnTouchListener {
	private static final String tag = "HomePageActivity";
	private LinearLayout container;
	private String[] markets;
	/**
	 * One list per news type, in the same order as newsTypeList, markets and tags, so a single
	 * index addresses all four.
	 */
	private ArrayList<News>[] models;
	/**
	 * Parallel to models: each entry holds the same news regrouped two per page for the gallery
	 * rows.
	 */
	private ArrayList<TwoNews>[] models_twonews;
	private ArrayList<News> models_title;
	private HomePageDetailAdapter adapter_title;
	private ListView listview_title;
	private int curPosition;
	private ScrollView homepage;
	private LinearLayout detail;
	private Context context;
	private Button btn_back_to_homepage, btn_setting, btn_marquee_setting, btn_WHSD, btn_LXCJ;
	private News news;
	private TextView tv_0, tv_1, tv_2, tv_simple_0, tv_title;
	private static final int TYPE_LXCJ = 1;
    private static final int TYPE_WHSD = 9301;
	/**
	 * The multi-news request is called as (ids, count, num) against parameters (ids, num, length),
	 * so count is sent as the num argument and this value as length.
	 */
	private static final int num = 80;
	private static final  int count = 10;
	/**
	 * News type ids by category index; replies for all types are sorted into models by matching
	 * against these.
	 */
	private int[] tags;
	private ArrayList<PublicData.NEWSTYPEINFO> newsTypeList;
	/**
	 * Flip interval in milliseconds; load() replaces it with the stored "scrollSpeed" preference
	 * (default 4000), and it is passed to the marquee settings screen.
	 */
	public static int scrollSpeed = 5 * 1000;
	private PopupMarket popupMarket;
	private ViewFlipper flipper;
	private int halfScreenWidth;
	/**
	 * Accumulates ";id" for each news type, for example ";3;7"; callers strip the leading
	 * separator with substring(1) before sending.
	 */
	private StringBuffer ids = new StringBuffer();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage);
		context = this;

		// Replies from the network layer reach this handler because each Request method calls
		// setMainHandler(mHandler) before sending.
		mHandler = new MyHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Codes 100 and 101 are handled the same way; the reply kind is carried in arg1.
				case 100:
				case 101:
					switch (msg.arg1) {
					// scroll stock list
					case 12:
						// In the 256/93 layout no ticker is built, so a stock list reply is
						// ignored there.
						if(mMyApp.mProduct == 256 && mMyApp.mTradeQSDM == 93){
							
						}else{
							createFlipperView();
						}
						break;
					// news type list
					case 85:
						
						newsTypeList = mMyApp.getNewsTypeList();
						// Arrays are reallocated to the current type count, which discards any
						// news held for the previous type list.
						models = new ArrayList[newsTypeList.size()];
						models_twonews = new ArrayList[newsTypeList.size()];
						for (int i = 0; i < newsTypeList.size(); i++) {
							models[i] = new ArrayList<News>();
							models_twonews[i] = new ArrayList<TwoNews>();
						}
						markets = new String[newsTypeList.size()];
						tags = new int[newsTypeList.size()];
						for (int i = 0; i < newsTypeList.size(); i++) {
							// The leading space is kept in the label shown on each category
							// header, in the popup list and in the detail title.
							markets[i] = " " + newsTypeList.get(i).name;
							
							ids.append(";"+newsTypeList.get(i).id);
							tags[i] = newsTypeList.get(i).id;
						}
						// With zero types the arrays are still allocated, just empty; the progress
						// indicator is closed and no news request follows.
						if (newsTypeList.size() == 0) {
							closeProgress();
							 CustomToast.show(mContext, "没有资讯列表."+msg);
								return;
						}
						// Requests news for all types at once; for ids ";3;7" the string sent is
						// "3;7".
						RequestNewsMulList(ids.toString().substring(1), count, num);
						// The popup built here is what btn_setting shows; before this reply
						// popupMarket is null and that button does nothing.
						initPopupWindow(markets);
						break;
					// news of all types
					case 91:
						long start = System.currentTimeMillis();
						// Lists are cleared rather than reallocated, so repeated refreshes reuse
						// the arrays built on the type-list reply.
						for (int i = 0; i < newsTypeList.size(); i++) {
							models[i].clear();
							models_twonews[i].clear();
						}
						ArrayList<PublicData.NEWSMULINFO> newsMulData = mMyApp.getNewsMulList();
						for (int i = 0; i < newsMulData.size(); i++) {
							{
								// Each item goes to every type whose id equals its own, so
								// models[j] ends up with only that type's news, in reply order.
								for (int j = 0; j < newsTypeList.size(); j++) {
									if (newsMulData.get(i).id == tags[j]) {
										models[j].add(new News(ViewTools.formatDate(String.valueOf(newsMulData.get(i).date)) + " "+ ViewTools.formatTime(String.valueOf(newsMulData.get(i).time)),
												newsMulData.get(i).title, newsMulData.get(i).content, newsMulData.get(i).addition, newsMulData.get(i).id));

									}
								}
							}
						}
						try{
						for (int i = 0; i < models.length; i++) {
							ArrayList<News> datas = models[i];
							// pad to an even count so news can be shown in pairs
							int size = datas.size();
							// Example: 5 items get a blank sixth with id -1 and empty title,
							// making three pages; the blank title lets the gallery click skip that
							// slot.
							if(size%2 != 0){
								News news = new News();
								news.setField_0("");
								news.setField_1("");
								news.setField_2("");
								news.setField_3("");
								news.setField_4(-1);
								datas.add(news);
							}
							// Items j and j+1 become one page, so page p shows news 2p and 2p+1;
							// the gallery click depends on this mapping.
							for (int j = 0; j < datas.size(); j += 2) {
								News news = datas.get(j);
								String title_0 = news.getField_1();
								String content_0 = news.getField_2();
								String date_0 = news.getField_0();
								News news1 = datas.get(j+1);
								String title_1 = news1.getField_1();
								String content_1 = news1.getField_2();
								String date_1 = news1.getField_0();
								TwoNews twonews = new TwoNews(title_0, content_0, date_0, title_1, content_1, date_1);
								models_twonews[i].add(twonews);
							}
						}
						}catch(IndexOutOfBoundsException e){
							closeProgress();
						    CustomToast.show(mContext, "Sorry,we made a big bug.");
							return;
						}
						// All category rows are rebuilt from scratch, one per type index, so the
						// order on screen follows newsTypeList.
						container.removeAllViews();
						for (int i = 0; i < models_twonews.length; i++) {
							doAppendNews(models_twonews[i], i);
						}
						L.i(tag, "time create UI===========================" + (System.currentTimeMillis() - start));
						closeProgress();
						// This time stamp gates later refreshes in doSendForUpdateAllNews; it
						// stays 0 until the first full load finishes.
						mMyApp.time = System.currentTimeMillis();
						break;
					// news titles
					case 86:
						// Titles are built with the id of the item currently opened (news), so a
						// tap in the title list requests content under the same type id.
						ArrayList<PublicData.NEWTITLE> newsTitle = mMyApp.getNewsTitleList();
						models_title.clear();
						for (int i = 0; i < newsTitle.size(); i++) {
							PublicData.NEWTITLE tmp = newsTitle.get(i);
							News object = new News(ViewTools.formatDate(String.valueOf(tmp.date)) + " "
									+ ViewTools.formatTime(String.valueOf(tmp.time)), tmp.title,
									"", tmp.addition,news.getField_4());
							models_title.add(object);
						}
						// Highlights and scrolls to the item tapped on the home page, whose index
						// in the title list is assumed to equal curPosition.
						adapter_title.setSelectedItem(curPosition);
						listview_title.setSelection(curPosition);
						adapter_title.setModels(models_title);
						adapter_title.notifyDataSetChanged();
						// The article for the opened item is requested only after its title list
						// has arrived, keeping titles and content in that order.
						RequestNewsContent(news.getField_4(), news.getField_3());
						break;
					// news content
					case 87:
						PublicData.NEWSCONTENT newsContent = mMyApp.getNewsContent();
						tv_0.setText(ViewTools.formatDate(String.valueOf(newsContent.date)) + " "
								+ ViewTools.formatTime(String.valueOf(newsContent.time)));
						tv_1.setText(news.getField_1());
						// The leading line break puts the trimmed body on its own line below the
						// title.
						tv_2.setText("\r\n" + newsContent.content.trim());
						closeProgress();
						break;
					default:
						break;
					}
					break;
				}
				super.handleMessage(msg);
			}
		};

		// Views must exist before the type-list request, because the 256/93 path of
		// RequestNewsTypeList clears container.
		initViews();
		showProgress();
		// The initial category source depends on the layout; in 256/93 mode the two header buttons
		// switch it later.
		if(mMyApp.mProduct == 256 && mMyApp.mTradeQSDM == 93){
			RequestNewsTypeList(TYPE_WHSD);
		}else{
			RequestNewsTypeList(TYPE_LXCJ);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.i(tag, "onResume>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		Display display = getWindowManager().getDefaultDisplay();
		// Half the display width, for example 1280 >> 1 = 640, is the boundary onTouch uses to
		// tell left from right taps.
		halfScreenWidth = display.getWidth() >> 1;
		// Returning to this screen always shows the home list and hides the detail pane and back
		// button.
		if (!homepage.isShown()) {
			homepage.setVisibility(View.VISIBLE);
			btn_back_to_homepage.setVisibility(View.GONE);
		}
		if (detail.isShown()) {
			detail.setVisibility(View.GONE);
		}
		QLMobile.pageId = 33;

		// Points the shared search adapter at this activity's handler while it is in front.
		mMyApp.mSearchAdapter.setHandler(mHandler);
		
		if(mMyApp.mProduct == 256 && mMyApp.mTradeQSDM == 93){
			
		}else{
			// Rebuilds the ticker for the current width and asks for fresh prices each time the
			// screen resumes.
			adjust();
		}
		doSendForUpdateAllNews(System.currentTimeMillis());
	}
	
	/**
	 * Refreshes only after a first full load (time != 0), once more than period has passed and
	 * when type ids are known; for example time 1000, period 60000, now 70000 triggers a request.
	 */
	private void doSendForUpdateAllNews(long curTime){
		if((mMyApp.time == 0)  || ((curTime - mMyApp.time) <= mMyApp.period) || ids.length() == 0){
			//nothing to do here.
		}else{
			RequestNewsMulList(ids.toString().substring(1), count, num);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Flipping is started only when there is more than one page, so stopping is guarded the
		// same way.
		if (flipper != null && flipper.getChildCount() > 1) {
			flipper.stopFlipping();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void initViews() {
		super.initViews();
		
		// The 256/93 layout uses the two category buttons and a title; the other layout has the
		// settings and marquee buttons plus the stock flipper.
		if(mMyApp.mProduct == 256 && mMyApp.mTradeQSDM == 93){
			btn_WHSD = (Button)findViewById(R.id.btn_WHSD);
			btn_WHSD.setOnClickListener(listener);
			btn_LXCJ = (Button)findViewById(R.id.btn_LXCJ);
			btn_LXCJ.setOnClickListener(listener);
			tv_title = (TextView)findViewById(R.id.tv_title);
		}else{
			// The stored scroll speed is loaded before the flipper is built, so the first flip
			// interval uses it.
			load();
			btn_setting = (Button) findViewById(R.id.btn_setting);
			btn_setting.setOnClickListener(listener);
			btn_marquee_setting = (Button) findViewById(R.id.btn_marquee_setting);
			btn_marquee_setting.setOnClickListener(listener);
			flipper = (ViewFlipper) findViewById(R.id.flipper);
		}

		container = (LinearLayout) findViewById(R.id.container);

		homepage = (ScrollView) findViewById(R.id.homepage_view);
		detail = (LinearLayout) findViewById(R.id.detail);

		btn_back_to_homepage = (Button) findViewById(R.id.btn_back_to_homepage);
		btn_back_to_homepage.setOnClickListener(listener);

		tv_0 = (TextView) findViewById(R.id.tv_0);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);

		tv_simple_0 = (TextView) findViewById(R.id.tv_simple_0);

		// The adapter holds this same list instance, so the title reply can clear and refill it in
		// place.
		models_title = new ArrayList<News>();
		listview_title = (ListView) findViewById(R.id.listview);
		adapter_title = new HomePageDetailAdapter(this, models_title);
		listview_title.setAdapter(adapter_title);
		listview_title.setScrollContainer(false);
		listview_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				adapter_title.setSelectedItem(position);
				adapter_title.notifyDataSetChanged();

				showProgress();

				// The tapped item becomes the current news, so the content reply shows its title
				// in tv_1.
				news = (News) adapter_title.getItem(position);
				RequestNewsContent(models_title.get(position).getField_4(), models_title.get(position).getField_3());
			}

		});

	}

	/**
	 * In 256/93 mode this runs on category switches too, so ids and the rendered rows are reset
	 * first to avoid mixing old and new types.
	 */
	private void RequestNewsTypeList(int type) {
		if(mMyApp.mProduct == 256 && mMyApp.mTradeQSDM == 93){
	    showProgress();
	    ids.setLength(0);
	    container.removeAllViews();
		}
		// The shared list is emptied before sending so the reply fills it fresh.
		mMyApp.getNewsTypeList().clear();
		mMyApp.setMainHandler(mHandler);
		globalNetProcess.RequestNewsTypeList(mMyApp.mNetClass, type,"");
	}

	/**************************************************************************************************/

	private void RequestScrollStock() {
		mMyApp.setMainHandler(mHandler);
		// Requests quotes for all scroll stocks, from index 0 for the full list size.
		globalNetProcess.RequestStockList_3(mMyApp.mNetClass, mMyApp.getScrollStockList(), 0, mMyApp.getScrollStockList().size());
	}

	/**************************************************************************************************/
	private void RequestNewsMulList(String ids, int num, int length) {
		mMyApp.setMainHandler(mHandler);
		// Cleared before sending so the 91 reply only sees news from this request.
		mMyApp.getNewsMulList().clear();
		globalNetProcess.RequestNewsMulList(mMyApp.mNetClass,ids, num, length);
	}

	/**************************************************************************************************/

	private void changeToDetailPage(int index, int position) {
		// Skips opening the detail pane when the category or item index is out of range, for
		// example a category with no news opened at position 0.
		if(index >= models.length || position >= models[index].size()){
			return;
		}
		// The category buttons are hidden while the detail pane is shown; the back button restores
		// them.
		if(mMyApp.mProduct == 256 && mMyApp.mTradeQSDM == 93){
			btn_WHSD.setVisibility(View.GONE);
			btn_LXCJ.setVisibility(View.GONE);			
		}
		homepage.setVisibility(View.GONE);
		detail.setVisibility(View.VISIBLE);
		btn_back_to_homepage.setVisibility(View.VISIBLE);

		showProgress();

		curPosition = position;
		news = models[index].get(position);
		// Asks for the first 30 titles (start 0, count 30) of the opened item's type id.
		RequestNewsTitle(news.getField_4(), 0, 30);

		tv_simple_0.setText(markets[index]);
	}

	/**************************************************************************************************/

	private void RequestNewsTitle(int id, int start, int num) {
		mMyApp.setMainHandler(mHandler);
		mMyApp.getNewsTitleList().clear();
		globalNetProcess.RequestNewsTitle(mMyApp.mNetClass, id, start, num, "", 1);
	}

	/**************************************************************************************************/

	private void RequestNewsContent(int id, String addition) {
		mMyApp.setMainHandler(mHandler);
		globalNetProcess.RequestNewsContent(mMyApp.mNetClass, id, addition);
	}

	/**************************************************************************************************/
	private int itemsPerPage = 3;
	private String gap = "   ";

	/**
	 * Column width in pixels; it is 0 until calculateP runs, and adjust always calls that before
	 * building.
	 */
	private int text_width = 0;

	/**
	 * Builds the flipper pages on the first call, or only updates the price texts when pages
	 * already exist.
	 */
	private void createFlipperView() {
		final ArrayList<tagLocalStockData> stockDataList = mMyApp.getScrollStockList();
		if (flipper.getChildCount() == 0) {
			int size = stockDataList.size();
			// Pages are rounded up: 7 stocks at 3 per page give 3 pages.
			int pages = (size % itemsPerPage == 0 ? (size / itemsPerPage) : (size / itemsPerPage + 1));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(text_width, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams params_VERTICAL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params_VERTICAL.gravity = Gravity.LEFT;
			for (int i = 0; i < pages; i++) {
				LinearLayout view = new LinearLayout(context);
				view.setOrientation(LinearLayout.HORIZONTAL);
				// Only the last page may be partial: with 7 stocks and 3 per page it holds 7 % 3 =
				// 1 stock.
				int v = (size % itemsPerPage != 0 && i == pages - 1) ? size % itemsPerPage : itemsPerPage;
				for (int j = 0; j < v; j++) {
					final tagLocalStockData stock = stockDataList.get(i * itemsPerPage + j);
					// LinearLayout
					LinearLayout layout_VERTICAL = new LinearLayout(context);
					layout_VERTICAL.setOrientation(LinearLayout.VERTICAL);
					layout_VERTICAL.setLayoutParams(params);
					TextView tv_0 = new TextView(this);
					tv_0.setText(stock.name);
					tv_0.setGravity(Gravity.CENTER);
					tv_0.setTextColor(Color.WHITE);
					layout_VERTICAL.addView(tv_0, params_VERTICAL);

					layout_VERTICAL.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tagLocalStockData curStockData = mMyApp.getCurrStockData();
							// The shared current-stock object is overwritten with this stock
							// before the stock info view opens.
							curStockData.copy(stock);
							mMyApp.mTabHost.changeToStockInfoView(33);
						}
					});

					int color = ViewTools.getColor(stock.zd);
					TextView tv_1 = new TextView(this);
					tv_1.setText((ViewTools.getStringByPrice(stock.now, stock.now, stock.pricedot)) + gap + ViewTools.getZDF(stock.zdf, stock.now, true, true));
					tv_1.setGravity(Gravity.CENTER);
					tv_1.setTextColor(color);
					tv_1.setSingleLine(true);
					// The tag "zx" plus the stock's overall index lets the update branch find this
					// price text later without rebuilding.
					tv_1.setTag("zx" + (i * itemsPerPage + j));
					layout_VERTICAL.addView(tv_1, params_VERTICAL);

					view.addView(layout_VERTICAL, params);

				}
				flipper.addView(view);
			}
			// A single page is not animated; flipping starts only with two or more pages.
			if (!flipper.isFlipping() && flipper.getChildCount() > 1) {
				flipper.setInAnimation(context, R.anim.push_up_in);
				flipper.setOutAnimation(context, R.anim.push_up_out);
				flipper.setFlipInterval(scrollSpeed);
				flipper.startFlipping();
			}

		} else {
			// Finds each price text by its "zx" tag and refreshes the text and colour in place.
			for (int i = 0; i < stockDataList.size(); i++) {
				tagLocalStockData stock = stockDataList.get(i);
				TextView zx = (TextView) flipper.findViewWithTag("zx" + i);
				zx.setText((ViewTools.getStringByPrice(stock.now, stock.now, stock.pricedot)) + gap + ViewTools.getZDF(stock.zd, stock.yesterday, stock.now, true, true));
				int color = ViewTools.getColor(stockDataList.get(i).zd);
				zx.setTextColor(color);
			}
		}

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Layout-dependent work runs only when the orientation really changed from the stored one.
		if (mOrientation != newConfig.orientation) {
			Display display = getWindowManager().getDefaultDisplay();
			halfScreenWidth = display.getWidth() >> 1;
			if(mMyApp.mProduct == 256 && mMyApp.mTradeQSDM == 93){
				//nothing to do here.
			}else{
			adjust();
			}
			mMyApp.getScreenSize();
			if(container.getChildCount()  > 0){
				container.removeAllViews();
			}
			// The null check covers a rotation before the type list has arrived.
			for (int i = 0; models_twonews != null && i < models_twonews.length; i++) {
				doAppendNews(models_twonews[i], i);
			}
		}
	}

	/**
	 * Clears old ticker pages, recomputes the per-page count for the current width, rebuilds the
	 * pages and requests new prices.
	 */
	private void adjust() {
		if (flipper.getChildCount() != 0) {
			flipper.stopFlipping();
			flipper.removeAllViews();
		}
		calculateP();
		createFlipperView();
		RequestScrollStock();
	}

	private void calculateP() {
		Display display = getWindowManager().getDefaultDisplay();
		halfScreenWidth = display.getWidth() >> 1;
		// Before the marquee button is measured its width reads 0, so 66 is used in its place.
		int w = btn_marquee_setting.getMeasuredWidth() == 0 ? 66 : btn_marquee_setting.getMeasuredWidth();
		// Width left for the ticker: the display width minus the button and a further 20 pixels.
		int scroll_width = display.getWidth() - w - 20;
		Paint paint = new Paint();
		String text = "12345.89" + gap + "-12345.89%";
		// Measures a sample widest price and change text with default paint to size one ticker
		// column.
		text_width = (int) paint.measureText(text);
		// Integer division: for example 714 pixels of room and a column of 200 gives 3 stocks per
		// page.
		itemsPerPage = scroll_width / text_width;
	}

	private void load() {
		SharedPreferences share = getSharedPreferences("App", Context.MODE_PRIVATE);
		// Default 4000 ms applies when no speed has been stored.
		scrollSpeed = share.getInt("scrollSpeed", 4000);
	}

	@SuppressWarnings("unused")
	private void clear() {
		getSharedPreferences("App", 3).edit().clear().commit();
	}

	/**
	 * Feeds the detail pane's title list and highlights the row at selectedItem.
	 */
	class HomePageDetailAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<News> models;
		private int selectedItem;

		public int getSelectedItem() {
			return selectedItem;
		}

		public void setSelectedItem(int selectedItem) {
			this.selectedItem = selectedItem;
		}

		public ArrayList<News> getModels() {
			return models;
		}

		public void setModels(ArrayList<News> models) {
			this.models = models;
		}

		HomePageDetailAdapter(Context context, ArrayList<News> models) {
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
			if (convertView == null) {
				// Rows are inflated once and then reused through convertView.
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_simple_list_item_2_for_news, null);
			}

			TextView[] tv = new TextView[3];
			tv[0] = (TextView) convertView.findViewById(R.id.simple_item_0);
			tv[1] = (TextView) convertView.findViewById(R.id.simple_item_1);

			tv[0].setText(models.get(position).getField_0());
			tv[1].setText(models.get(position).getField_1());
			// The row text carries the item's addition value as its tag.
			tv[1].setTag(models.get(position).getField_3());
			// The background is set in both branches so a reused row never keeps a stale
			// highlight.
			if (position == selectedItem) {
				convertView.setBackgroundResource(R.drawable.bg_newslist_h);
			} else {
				convertView.setBackgroundResource(R.drawable.selector_news_list);
			}
			return convertView;
		}

	}

	/**
	 * Builds the category popup from the same labels as the home rows; picking entry n opens the
	 * detail pane at that category's first item.
	 */
	private void initPopupWindow(String[] markets) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popup_market, null, false);
		popupMarket = new PopupMarket(mMyApp, view, markets);
		popupMarket.setOnItemClick(new PopupMarket.OnPopupItemClickListener() {

			@Override
			public void onItemClick(int position) {
				changeToDetailPage(position, 0);
			}
		});
	}

	/**
	 * Adds one category row to container: a clickable header, a gallery of two-news pages and page
	 * dots.
	 */
	private void doAppendNews(ArrayList<TwoNews> models_twonews, final int index) {
		View view = LayoutInflater.from(context).inflate(R.layout.row_news_page, null);
		// TextView
		TextView newType = (TextView) view.findViewById(R.id.item_newsType);
		newType.setText(markets[index]);
		newType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeToDetailPage(index, 0);
			}
		});
		// Gallery
		PageGallery gallery;
		ImageView[] simple_item_pages;
		gallery = (PageGallery) view.findViewById(R.id.gallery);
		// In 256/93 mode one dot is created per page, with the first one on.
		if(mMyApp.mProduct == 256 && mMyApp.mTradeQSDM == 93){
			LinearLayout dotContainer = (LinearLayout)view.findViewById(R.id.dotContainer);
			dotContainer.removeAllViews();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			simple_item_pages = new ImageView[models_twonews.size()];
			for (int i = 0; i < simple_item_pages.length; i++) {
				simple_item_pages[i] = new ImageView(context); 
				simple_item_pages[i].setLayoutParams(params);
				simple_item_pages[i].setPadding(5, 0, 0, 0);
				simple_item_pages[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
				simple_item_pages[i].setImageResource( i == 0 ? R.drawable.on : R.drawable.off);		
				dotContainer.addView(simple_item_pages[i]);
			}
			//初始化引导图标
			GalleryAdapter galleryAdapter = new GalleryAdapter(this, models_twonews);
			gallery.setAdapter(galleryAdapter);
			gallery.setSpacing(10);
			gallery.setOnTouchListener(this);
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					for (int j = 0; j < simple_item_pages.length; j++) {
						simple_item_pages[j].setImageResource(j == position ? R.drawable.on : R.drawable.off);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}else{
		// The other layout uses five fixed dots from the row layout, so a highlight is only
		// visible for the first five pages.
		simple_item_pages = new ImageView[5];
		simple_item_pages[0] = (ImageView) view.findViewById(R.id.simple_item_page_0);
		simple_item_pages[1] = (ImageView) view.findViewById(R.id.simple_item_page_1);
		simple_item_pages[2] = (ImageView) view.findViewById(R.id.simple_item_page_2);
		simple_item_pages[3] = (ImageView) view.findViewById(R.id.simple_item_page_3);
		simple_item_pages[4] = (ImageView) view.findViewById(R.id.simple_item_page_4);
		GalleryAdapter galleryAdapter = new GalleryAdapter(this, models_twonews);
		gallery.setAdapter(galleryAdapter);
		gallery.setSpacing(10);
		gallery.setOnTouchListener(this);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				for (int j = 0; j < simple_item_pages.length; j++) {
					simple_item_pages[j].setImageResource(j == position ? R.drawable.on : R.drawable.off);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		}
		// With no pages there is nothing to tap, so no click handler is attached.
		if (models_twonews.size() > 0) {
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// isLeftClick comes from the ACTION_DOWN seen in onTouch; the left half opens
					// item 2p and the right half item 2p + 1.
					if (isLeftClick) {
						changeToDetailPage(index, position * 2);
					} else {
						// The padding item has an empty title, so tapping the right half of the
						// last page does nothing when the count was odd.
						if(!models[index].get(position * 2 + 1).getField_1().equals("")){
							changeToDetailPage(index, position * 2 + 1);
						}
					}
				}
			});
		}
		container.addView(view);
	}

	/**
	 * Feeds each category gallery with the paired-news pages built from models_twonews.
	 */
	class GalleryAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<TwoNews> models;

		public ArrayList<TwoNews> getModels() {
			return models;
		}

		public void setModels(ArrayList<TwoNews> models) {
			this.models = models;
		}

		GalleryAdapter(Context context, ArrayList<TwoNews> models) {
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
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.row_twonews_page, null);
			}
			View part_0 = convertView.findViewById(R.id.part_0);
			View part_1 = convertView.findViewById(R.id.part_1);
			// Each half of a page gets half the app's view width, for example 1200 >> 1 = 600
			// pixels.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mMyApp.mViewWidth >> 1, LinearLayout.LayoutParams.WRAP_CONTENT);
			part_0.setLayoutParams(params);
			part_1.setLayoutParams(params);
				TextView[] tv = new TextView[6];
				tv[0] = (TextView) convertView.findViewById(R.id.simple_item_100);
				tv[1] = (TextView) convertView.findViewById(R.id.simple_item_111);
				tv[2] = (TextView) convertView.findViewById(R.id.simple_item_112);
				tv[3] = (TextView) convertView.findViewById(R.id.simple_item_113);
				tv[4] = (TextView) convertView.findViewById(R.id.simple_item_114);
				tv[5] = (TextView) convertView.findViewById(R.id.simple_item_115);
				TwoNews twonews = (TwoNews) getItem(position);
				tv[0].setText(twonews.getField_0());
				tv[1].setText(twonews.getField_1());
				tv[2].setText(twonews.getField_2());
				tv[3].setText(twonews.getField_3());
				tv[4].setText(twonews.getField_4()); 
				tv[5].setText(twonews.getField_5());
			return convertView;
		}

	}

	/**
	 * Side of the last touch start, read by the gallery item click handler.
	 */
	private boolean isLeftClick = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the down event sets the side; the gallery's click comes afterwards in the same
			// gesture.
			isLeftClick = event.getX() < halfScreenWidth;
			break;
		}
		// Returns false so the gallery still receives the touch and can scroll and report clicks.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		default:
			break;
		}
		// Key events are never consumed here.
		return false;
	}
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back_to_homepage:
	             // Leaving the detail pane restores the home list and, in 256/93 mode, the
	             // category buttons.
	             if(mMyApp.mProduct == 256 && mMyApp.mTradeQSDM == 93){
	            	 btn_WHSD.setVisibility(View.VISIBLE);
	            	 btn_LXCJ.setVisibility(View.VISIBLE);
	             }
	             homepage.setVisibility(View.VISIBLE);
	             detail.setVisibility(View.GONE);
	             btn_back_to_homepage.setVisibility(View.GONE);
				 break;
			case R.id.btn_setting:
				 if (popupMarket != null) {
				 popupMarket.showAsDropDown(v, 0, 0);
				 }
				 break;
			case R.id.btn_marquee_setting:
				// Passes the current flip interval to the marquee settings screen.
				mMyApp.mTabHost.changeToScrollStockSettingView(32, scrollSpeed);
				break;
			case R.id.btn_WHSD:
				tv_title.setText("万和视点");
				// Switching category source reloads the type list and, through it, all news.
				RequestNewsTypeList(TYPE_WHSD);
				break;
			case R.id.btn_LXCJ:
				tv_title.setText("龙讯财经");
				RequestNewsTypeList(TYPE_LXCJ);
				break;
			default:
				break;

			}
		}
	};

	@Override
	public void Refresh() {
		super.Refresh();
		// A refresh only asks for new ticker prices; the reply updates the existing pages in
		// place.
		RequestScrollStock();
	}
}
