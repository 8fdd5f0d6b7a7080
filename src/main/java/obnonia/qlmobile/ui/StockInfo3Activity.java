/*
 * Shows one security's detail screen: a time-sharing or K-line chart, F10 text, radar news lists,
 * a bottom quote area and switchable right-hand panels. UI events such as segment tabs, list
 * clicks, panel callbacks and previous/next buttons call request helpers. Each helper registers
 * mHandler with the app and then sends a request through globalNetProcess. Replies come back as
 * messages to mHandler, which routes on what and arg1 and redraws views from data the app object
 * holds. The current security is the app's shared tagLocalStockData, whose fields are cleared and
 * overwritten in place on every stock change, and initLevelValues must follow each change so the
 * bottom and right panels match howToShow.
 */
package obnonia.qlmobile.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.data.tagLocalDealData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.data.tagLocalZhubiDetailData;
import obnonia.qlmobile.model.News;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.ButtonClickUtils;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.ViewTools;
import obnonia.qlmobile.view.ElasticScrollView;
import obnonia.qlmobile.view.IndexPanel;
import obnonia.qlmobile.view.KLineView;
import obnonia.qlmobile.view.MyToast;
import obnonia.qlmobile.view.RadarDetailAdapter;
import obnonia.qlmobile.view.SegmentControl;
import obnonia.qlmobile.view.StockNamePanel;
import obnonia.qlmobile.view.TrendView;
import obnonia.qlmobile.view.ViewEventListener;
import obnonia.qlmobile.view.level2.DetailPanel2;
import obnonia.qlmobile.view.level2.FinancePanel;
import obnonia.qlmobile.view.level2.PageViews;
import obnonia.qlmobile.view.level2.PricePanel2;
import obnonia.qlmobile.view.level2.PricePanelLevel1;
import obnonia.qlmobile.view.level2.QiHuoPanel;
import obnonia.qlmobile.view.level2.QueueView;
import obnonia.qlmobile.view.level2.QueueView_hk;

/**
 * Views are built in onCreate before mHandler exists, so nothing in initViews or reInitViews sends
 * a network request; the first requests go out from onResume, by which time the handler is
 * installed.
 */
public class StockInfo3Activity extends BaseActivity
{
	private static final String tag = "StockInfo3Activity";
	
	/**
	 * The four view types double as the segment button IDs passed to newButton, and they are added
	 * in this order, so the segment index equals the type minus one (see VIEW_RADAR - 1 below).
	 */
	private static final int VIEW_TLINE = 1;
	private static final int VIEW_KLINE = 2;
	private static final int VIEW_F10 = 3;
	private static final int VIEW_RADAR = 4;
	
	/**
	 * Stays 0 until onCreate sets VIEW_TLINE, and it is written by onChangeView before any
	 * request, because reply handling (what 101, arg1 10) and updateRequestData read it.
	 */
	private int mViewType = 0;
	
	/**
	 * The app's current-stock object itself, not a copy made here, so field writes in doUpdateView
	 * and the handler are visible to the rest of the app.
	 */
	private tagLocalStockData mStockData;
	/**
	 * Re-fetched from the app in updateRight on each quote refresh; clearData empties it on stock
	 * change.
	 */
	private ArrayList<tagLocalDealData> mDealData;
	/**
	 * Null until the first updateRight call; clearDetailPanelData checks for null before use.
	 */
	private tagLocalZhubiDetailData mZBJYData;
		
	private SegmentControl mSegControl;
	private LinearLayout mLineLayout;
	private TrendView mTrendView;
	private KLineView mKlineView;
	private StockNamePanel mStockPanel;
	private IndexPanel mIndexPanel;
	private View mIndexLayout;
	private View mPriceLayout;
	/**
	 * Remembers the last value given to visibilityPanel(int) so a stock change can reapply it, for
	 * example keeping the panels hidden while F10 or radar is shown in portrait.
	 */
	private int mVisibiliity;
	
	/**
	 * Chooses the alternate last argument (101 or 102 instead of 13 or 15) in the trend, history
	 * and K-line requests; nothing in this class sets it to true.
	 */
	private boolean mZhuliFlag = false;
	/**
	 * Taken from view events 1 to 7 and reset to 1 on every stock switch and on resume.
	 */
	private int mKlineCycle = 1; 
	
	private PricePanelLevel1 pricePanelLevel1;
	private PricePanel2 pricePanelLevel2;
	private DetailPanel2 detailPanel2;
	private FinancePanel financePanel;
	private QiHuoPanel qiHuoPanel;
	/**
	 * views and radios are parallel arrays of length num; whichScreen indexes both, so an entry's
	 * position must match its radio.
	 */
	private View[] views;
	private RadioButton[] radios;
	/**
	 * Passed as the count argument of the simple radar list request used under the charts.
	 */
	private static int count = 100;
	
	private PageViews pageviews_1, pageviews_2;
	private RadarDetailAdapter adapter, adapter_F10;
	private View view_radar, view_radar_F10;
	private ListView mRadarList;
	private LinearLayout mNewsLayout;
	/**
	 * models feeds the small bottom radar pages, models_2 the full radar list and models_2_F10 the
	 * F10 title list; each list is bound to its own adapter or page view.
	 */
	private ArrayList<News> models = new ArrayList<News>(), models_2, models_2_F10;
	private News news, news_F10;
	private PublicData.RADARCONTENT radarContent;
	private PublicData.F10CONTENT radarContent_F10;
	/**
	 * Row of models_2 whose content is shown; doRadarDetailContent resets it to 0 when the new
	 * list is shorter.
	 */
	private int selectedItem = 0;
	/**
	 * Slot 0 holds the date and time, slot 1 the title and slot 2 the body of the chosen radar
	 * item; the F10 array uses the same slots but hides 0 and 1.
	 */
	private TextView[] textView = new TextView[3];
	private int selectedItem_F10 = 0;
	LinearLayout.LayoutParams params_F10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private TextView[] textView_F10 = new TextView[3];
	
	/**
	 * F10 paging state: the start pos is the offset of the next chunk to fetch, last start pos is
	 * the offset already requested (-1 when none), and isGetF10Content is armed by a long enough
	 * pull-up and consumed on finger release.
	 */
	private int m_iF10ContentStartPos = 0;
	private int m_iF10LastStartPos = -1;
	private boolean isGetF10Content = false;
	/**
	 * Position of the current stock in stockDataList for previous/next stepping; onResume sets it
	 * to 0 when the stock is not found.
	 */
	private int index = -1;
	
	private View bottom_panel_level1;
	private View bottom_panel_level2;

	private QueueView queueView;
	private QueueView_hk queueView_hk;
	private RadioButton[] bottom_root_btns;
	private View bottom_root;
	/**
	 * Cached howToShow result; updateRightView compares against it to notice when the level
	 * display must change and re-runs initLevelValues.
	 */
	private boolean rights = false;
	/**
	 * 0 shows the order queue, 1 shows the radar pages in the level-2 bottom panel.
	 */
	private int selectedPosition = 0;
	
	// 处理K线周期、历史分时、自选股增删和前后切换个股事件
	private ViewEventListener onViewEventListener = new ViewEventListener() {
		// Ids 1 to 7 pick a K-line cycle and re-request; 102 to 105 load history trend with
		// dateflag 101 - eventId, so 102 gives -1 and 105 gives -4; 110 and 111 add or delete the
		// stock in my stocks; 112 and 113 step through the list.
		@Override
		public void onViewEvent(View v, int eventId) {
			switch(eventId){
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				mKlineCycle = eventId;
				requestKline();
				break;
			case 102:
			case 103:
			case 104:
			case 105:
				requestHistTrendData(101 - eventId);
				break;
			case 110:
				// AddtoMyStock returns 0 on success, -1 when the stock is already present and -2
				// when the list is full; only success flips the panel's button state.
				int ret = mMyApp.AddtoMyStock(mStockData);
				if(ret == 0){
					MyToast.showMsg(mContext, "已添加到自选股！");
					mStockPanel.updateAddDel(true);
				}else if(ret == -1){
					MyToast.showMsg(mContext, "自选股已存在！");
				}else if(ret == -2){
					MyToast.showMsg(mContext, "自选股超过最大限制！");
				}
				break;
			case 111:
				deleteStock();
				break;
			case 112:
				// The double-click guard drops rapid repeats, and the trend indicator is reset
				// before switching so the new stock starts with the default.
				if(!ButtonClickUtils.isFastDoubleClick()){
					mTrendView.resetTechType();
					doPrevStock();
				}
				break;
			case 113:
				if(!ButtonClickUtils.isFastDoubleClick()){
					mTrendView.resetTechType();
					doNextStock();
				}
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stockinfo3);
		long start = System.currentTimeMillis();
		
		initViews();
		// Must be set before reInitViews, which selects the segment matching mViewType.
		mViewType = VIEW_TLINE;
		reInitViews();
		
		L.i(tag, "time create stockInfo UI:" + (System.currentTimeMillis() - start) );
		
		// Every request helper passes this handler to the app as main handler, and onResume also
		// gives it to the search adapter, so quote, chart, radar, F10 and search replies all
		// arrive here.
		mHandler = new MyHandler(this){
			public void handleMessage(Message msg){
				switch(msg.what){
					case 80:// 添加自选股
						mMyApp.popupSearch.dismiss();
						// msg.obj carries the picked search result; the stock is saved first, then
						// clearData wipes the old quote, and only then are identity fields copied
						// so no stale prices show under the new code.
						PublicData.STOCKINFO data = (PublicData.STOCKINFO) msg.obj;
						addToMyStock(data);				
						clearData();						
						mStockData.code = data.code;
						mStockData.name = data.name;
						mStockData.market = data.market;
						mStockData.zqlb = data.zqlb;				
						mStockPanel.updateAddDel(true);
						visibilityPanel(mVisibiliity);
						updateRightView();				
						
						// The cycle is reset before updateRequestData because requestKline reads
						// it.
						mKlineCycle = 1;
						updateRequestData();
						initLevelValues();
						// Returns without calling super.handleMessage, unlike the reply branches.
						return;
					case 81:// 删除自选股
						mMyApp.popupSearch.dismiss();
						PublicData.STOCKINFO data1 = (PublicData.STOCKINFO) msg.obj;
						deleltefromMyStock(data1);
						clearData();						
						mStockData.code = data1.code;
						mStockData.name = data1.name;
						mStockData.market = data1.market;
						mStockData.zqlb = data1.zqlb;
						mStockPanel.updateAddDel(false);
						visibilityPanel(mVisibiliity);
						updateRightView();						
					
						mKlineCycle = 1;
						updateRequestData();
						initLevelValues();
						return;
					case 100:
						// Every what 100 reply closes the progress dialog first; arg1 then names
						// which reply arrived.
						closeProgress();
						switch(msg.arg1){
						case 10:
						case 14: //通讯器10/14分时返回
							updateRightView();							
							break;
						case 13:
						case 18:
							mTrendView.updateView();
							break;
						case 25:
							// Trade detail data for the detail panel, built from the list the app
							// last stored in mZBJYData.
							detailPanel2.updateZBYJ(mStockData, mZBJYData.Datas);
							break;
						case 31:
							// Unlike the what 101 path, a fresh K-line reply also resets the index
							// and re-applies cycle and flag before drawing.
							mKlineView.updateIndex(true);
							mKlineView.setCycle(mKlineCycle);
							mKlineView.setZhuliFlag(mZhuliFlag);
							mKlineView.updateView();
							break;
						case 81:
							// which was set by the latest RequestRaderList call: 1 fills the small
							// bottom pages, 2 fills the full list and then requests the selected
							// item's content.
							switch(which){
								case 1:
									doRadarSimpleContent();
									break;
								case 2:
									doRadarDetailContent();
									break;
							}
	 						break;
						case 82:
							// With no radar rows it returns early, skipping super.handleMessage
							// and leaving the view as it was.
							if(models_2.size() > 0){
								radarContent = mMyApp.getRadarContent();
								news = models_2.get(selectedItem);		
								
								textView[1].setText(news.getField_1());
								textView[0].setText(ViewTools.formatDate(String.valueOf(radarContent.date)) 
										+ " " + ViewTools.formatTime(String.valueOf(radarContent.time)));
								// The leading line break puts a blank line between the header text
								// and the body.
								textView[2].setText("\r\n" + radarContent.content);
								
								adapter.setModels(models_2);
								adapter.setSelectedItem(selectedItem);
								adapter.notifyDataSetChanged();
								closeProgress();
							}else{
								return;
							}
							break;
						case 92:
							// Builds the title list and requests the first chunk of the selected
							// title; that reply arrives as arg1 93.
							doF10Content();
							
							adapter_F10.setSelectedItem(selectedItem_F10);
							adapter_F10.notifyDataSetChanged();
							break;
						case 93:
							// Hides the loading footer that the pull-up gesture showed.
							progress_F10More.setVisibility(View.GONE);
							if(models_2_F10.size() > 0){
								radarContent_F10 = mMyApp.getF10Content();
								radarContent_F10.updatePage();
								news_F10 = models_2_F10.get(selectedItem_F10);
								
								textView_F10[1].setText(news_F10.getField_1());
								// A following chunk is appended to the text already shown; a first
								// chunk replaces it and scrolls back to the top.
								if(m_bF10ContentNeedRequestMore){
									textView_F10[2].append(radarContent_F10.content);
								}else{
									textView_F10[2].setText(radarContent_F10.content);
									sc_F10.scrollTo(0, 0);
								}
								adapter_F10.setModels(models_2_F10);
								adapter_F10.setSelectedItem(selectedItem_F10);
								adapter_F10.notifyDataSetChanged();
							
								// Works out the next offset. With total_len 10000 and chunks of
								// 4000, replies at start 0 and 4000 set the next start to 4000 and
								// then 8000; the reply at 8000 with own_len 2000 reaches 10000, so
								// paging turns off and both offsets reset.
								if((radarContent_F10.start + radarContent_F10.own_len) <radarContent_F10.total_len){
									m_bF10ContentNeedRequestMore = true;
									m_iF10ContentStartPos = radarContent_F10.start + radarContent_F10.own_len;
								}else{
									m_bF10ContentNeedRequestMore = false;
									m_iF10ContentStartPos = 0;
									m_iF10LastStartPos = -1;
								}
								closeProgress();
							}
						default:
							break;
						}
						break;
					case 101:
						// arg1 10 refreshes the quote panels and, only in the time-sharing view,
						// the trend; arg1 31 just redraws the K-line without resetting its index
						// or cycle.
						switch(msg.arg1){
						case 10:
							updateRightView();
							if(mViewType == VIEW_TLINE){
								mTrendView.updateView();
							}
							break;
						case 31:
							mKlineView.updateView();
							break;
						}
						break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	@Override
	protected void initViews() 
	{
		// Runs in onCreate and again after setContentView on rotation, so every view is looked up
		// afresh and the radar and F10 lists are new empty lists bound to new adapters.
		super.initViews();
		
		// Holds the app's objects by reference; clearData and updateRight act on these same
		// instances.
		mStockData = mMyApp.getCurrStockData();
		mDealData = mMyApp.getDealData();
		
		models_2_F10 = new ArrayList<News>();
		models_2 = new ArrayList<News>();
		
		initLevelViews();
		
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Page 19 returns straight to the board sort view; every other origin uses the tab
				// host's Back.
				if(QLMobile.pageId == 19){
					mMyApp.mTabHost.changeToBoardSortView(19);
				}else{
					mMyApp.mTabHost.Back();
				}
			}
		});
		
		mSegControl = (SegmentControl) findViewById(R.id.segcontrol);
		mSegControl.setStyle(3);
		mSegControl.setOnSegmentChangedListener(new SegmentControl.OnSegmentChangedListener()
		{
			@Override
			public void onSegmentChanged(int index)
			{
				// Selecting the segment that is already shown does nothing, so no request is
				// repeated.
				if(mViewType != index){
					onChangeView(index);
				}
			}
		});
		
		mLineLayout = (LinearLayout) findViewById(R.id.line_layout);
		mLineLayout.requestFocus();
		
		mStockPanel = (StockNamePanel) findViewById(R.id.name_panel);
		mStockPanel.setViewEventListener(onViewEventListener);
		
		// Both charts are built in code and swapped into mLineLayout by switchTrendKline, and they
		// share the same event listener as the name panel.
		mTrendView = new TrendView(this);
		mTrendView.setViewEventListener(onViewEventListener);

		mKlineView = new KLineView(this);
		mKlineView.setViewEventListener(onViewEventListener);
		mKlineView.updateCycleBtn(mKlineCycle);
		
		mPriceLayout = findViewById(R.id.price_layout);
		
		mIndexPanel = (IndexPanel) findViewById(R.id.index_panel);
		mIndexLayout = findViewById(R.id.index_layout);
		mVisibiliity = View.VISIBLE;
				
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflated without a parent; createRadarView attaches it to mNewsLayout when the radar tab
		// opens.
		view_radar = inflater.inflate(R.layout.stockinfo_radar, null);
		mRadarList = (ListView) view_radar.findViewById(R.id.listview);
		adapter = new RadarDetailAdapter(mContext, models_2, 1, mRadarList);
		mRadarList.setAdapter(adapter);
		mRadarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks past the end of the model list and clicks on the row already shown are
				// ignored; field 3 holds the item's node as a decimal string, parsed back to long
				// for the content request.
				if(position < models_2.size()){
					if(selectedItem != position){						
						selectedItem = position;
						
						showProgress();
						RequestRadarContent(Long.parseLong(models_2.get(position).getField_3()));
					}					
				}
			}
		});
		textView[0] = (TextView) view_radar.findViewById(R.id.tv_00);
		textView[1] = (TextView) view_radar.findViewById(R.id.tv_01);
		textView[2] = (TextView) view_radar.findViewById(R.id.tv_02);
		
		mNewsLayout = (LinearLayout) findViewById(R.id.news_layout);
		mNewsLayout.setVisibility(View.GONE);
		
		// A second, independent copy of the same layout serves F10, so radar and F10 keep separate
		// widgets.
		view_radar_F10 = inflater.inflate(R.layout.stockinfo_radar, null);
		progress_F10More = view_radar_F10.findViewById(R.id.progress_more);
		text_F10PromptMore = (TextView) view_radar_F10.findViewById(R.id.prompt_more);
		text_F10Finish = (TextView) view_radar_F10.findViewById(R.id.content_finish);
		ListView listview_F10 = (ListView) view_radar_F10.findViewById(R.id.listview);
		textView_F10[0] = (TextView) view_radar_F10.findViewById(R.id.tv_00);
		// F10 shows only its body text, so the date and title views are hidden.
		textView_F10[0].setVisibility(View.GONE);
		textView_F10[1] = (TextView) view_radar_F10.findViewById(R.id.tv_01);
		textView_F10[1].setVisibility(View.GONE);
		textView_F10[2] = (TextView) view_radar_F10.findViewById(R.id.tv_02);
		Typeface tf2 = Typeface.createFromAsset(getAssets(),"fonts/FSEX300.ttf");
		textView_F10[2].setTypeface(tf2);
		textView_F10[2].setTextSize((int)getResources().getDimension(R.dimen.font_small));
		adapter_F10 = new RadarDetailAdapter(mContext, models_2_F10, 0, listview_F10);
		listview_F10.setAdapter(adapter_F10);
		listview_F10.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position < models_2_F10.size()){
					if(selectedItem_F10 != position){						
						// Choosing another title restarts paging at offset 0 and clears the
						// last-requested marker so a pull-up can fetch again.
						m_bF10ContentNeedRequestMore = false;
						m_iF10ContentStartPos = 0;
						m_iF10LastStartPos = -1;
						selectedItem_F10 = position;
						showProgress();
						RequestF10Content(mStockData.market, mStockData.code, models_2_F10.get(position).getField_3(), 0, 0);
					}					
				}
			}
		});
		
		sc_F10 = (ElasticScrollView) view_radar_F10.findViewById(R.id.sv_text);
		sc_F10.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While dragging: with no more content, a pull-up shows the finished label; with
				// more, it shows a page prompt, and a pull beyond 50 at an offset not yet
				// requested swaps the prompt for the spinner and arms the fetch.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if(!m_bF10ContentNeedRequestMore){
						if(sc_F10.getDeltaY() > 0 && progress_F10More.getVisibility() != View.VISIBLE){
							text_F10Finish.setVisibility(View.VISIBLE);
						}
					}else{
						if(sc_F10.getDeltaY() > 0 && progress_F10More.getVisibility() != View.VISIBLE){
							// radarContent_F10 is set by the first F10 content reply, which is
							// also what turns more-paging on, so it is filled whenever this branch
							// runs.
							text_F10PromptMore.setText("上拉加载更多内容 【第" + radarContent_F10.page_no + "页/共" + radarContent_F10.page_num + "页】");
							text_F10PromptMore.setVisibility(View.VISIBLE);
						}
						if(sc_F10.getDeltaY() > 50 && m_iF10LastStartPos != m_iF10ContentStartPos){
							text_F10PromptMore.setVisibility(View.GONE);
							progress_F10More.setVisibility(View.VISIBLE);
							isGetF10Content = true;
						}
					}							
				}else if (event.getAction() == MotionEvent.ACTION_UP) {					
					text_F10PromptMore.setVisibility(View.GONE);
					text_F10Finish.setVisibility(View.GONE);
					if(isGetF10Content){
						isGetF10Content = false;
						RequestF10Content(mStockData.market, mStockData.code, models_2_F10.get(selectedItem_F10).getField_3(), m_iF10ContentStartPos, 0);
						m_iF10LastStartPos = m_iF10ContentStartPos;
					}					
				}
				// Returning false lets the scroll view still handle the touch itself.
				return false;
			}
		});
	}
	
	public void reInitViews()
	{	
		// Stored so onResume and onConfigurationChanged can tell whether the layout was built for
		// the current orientation.
		mOrientation = getResources().getConfiguration().orientation;
		
		Paint paint = new Paint();
		final float fontSize = getResources().getDimension(R.dimen.font_small);		
		paint.setTextSize(fontSize);
		// The right column is as wide as a sample high/low line at the small font; the left gets
		// the rest, e.g. view width 800, right 300 and margin 20 leave 480.
		int rightWidth = (int) paint.measureText(" 最高 12345.67 最低 12345.67 ");
		
		View infoView = findViewById(R.id.info_right);
		ViewGroup.LayoutParams params = infoView.getLayoutParams();
		params.width = rightWidth;
		infoView.setLayoutParams(params);
		
		int leftWidth = mMyApp.mViewWidth - rightWidth - mMyApp.mMarginWidth;
		infoView = findViewById(R.id.info_left);
		params = infoView.getLayoutParams();
		params.width = leftWidth;
		infoView.setLayoutParams(params);

		// Buttons are rebuilt for the orientation: a horizontal strip sized to the left column in
		// portrait, and a vertical strip with line-broken labels in landscape.
		mSegControl.clearButton();
		final int segHeight = (int) getResources().getDimension(R.dimen.segment_h);
		if(mOrientation == Configuration.ORIENTATION_PORTRAIT){
			mSegControl.setMyOrientation(0);
			mSegControl.setWidth(leftWidth, segHeight, 4);
			mSegControl.newButton("分时", R.drawable.seg_left, R.drawable.seg_left_h, R.drawable.seg_left_h, VIEW_TLINE);
			mSegControl.newButton("Ｋ线", R.drawable.seg_mid, R.drawable.seg_mid_h, R.drawable.seg_mid_h, VIEW_KLINE);
			mSegControl.newButton("Ｆ10", R.drawable.seg_mid, R.drawable.seg_mid_h, R.drawable.seg_mid_h, VIEW_F10);
			mSegControl.newButton("雷达", R.drawable.seg_right, R.drawable.seg_right_h, R.drawable.seg_right_h, VIEW_RADAR);
		}else if(mOrientation == Configuration.ORIENTATION_LANDSCAPE){
			mSegControl.setMyOrientation(1);
			mSegControl.setHeight(segHeight, -2, 4);
			mSegControl.newButton("分\n时", R.drawable.seg_top, R.drawable.seg_top_h, R.drawable.seg_top_h, VIEW_TLINE);
			mSegControl.newButton("Ｋ\n线", R.drawable.seg_mid_v, R.drawable.seg_mid_v_h, R.drawable.seg_mid_v_h, VIEW_KLINE);
			mSegControl.newButton("Ｆ\n10", R.drawable.seg_mid_v, R.drawable.seg_mid_v_h, R.drawable.seg_mid_v_h, VIEW_F10);
			mSegControl.newButton("雷\n达", R.drawable.seg_bottom, R.drawable.seg_bottom_h, R.drawable.seg_bottom_h, VIEW_RADAR);
		}
		mSegControl.setSelectedID(mViewType);
		
		// Sets the add/delete button from whether the current stock is already in my stocks.
		boolean flag = mMyApp.IsStockExist(mStockData.code, mStockData.market);
		mStockPanel.updateAddDel(flag);		
		visibilityPanel(mVisibiliity);
		updateRightView();
		
		reInitLevelViews();
	}
	
	private void switchTrendKline(View view)
	{
		// Only one chart lives in mLineLayout at a time, filling it.
		mLineLayout.removeAllViews();
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		mLineLayout.addView(view, pm);
	}

	private View progress_F10More;
	private TextView text_F10PromptMore, text_F10Finish;
	private ElasticScrollView sc_F10;
	private boolean m_bF10ContentNeedRequestMore = false;
	private void createF10View(){
		L.d(tag, "createF10View");
		// The request goes out before the view is attached; RequestF10List clears the old text and
		// titles, and the reply (arg1 92) fills the list.
		showProgress();
		RequestF10List(mStockData.market, mStockData.code);
		
		mNewsLayout.removeAllViews();
		mNewsLayout.setBackgroundResource(R.drawable.bg_kline);
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pm.setMargins(5, 10, 0, 10);
		mNewsLayout.addView(view_radar_F10, pm);
	}
	
	private void createRadarView(){
		showProgress();
		// Asks for the full radar list, with which 2, 50 rows and flag true, so the old detail
		// text and rows are cleared before the reply.
		RequestRaderList(2, mStockData.market, mStockData.code, 50, 1, true);
		
		mNewsLayout.removeAllViews();
		mNewsLayout.setBackgroundResource(R.drawable.bg_kline);
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pm.setMargins(5, 10, 0, 10);
		mNewsLayout.addView(view_radar, pm);
	}
	
	private void onChangeView(int index)
	{
		// In portrait, the chart tabs show the price panels and the bottom area and the text tabs
		// hide them; in landscape those panels are left as they are.
		mViewType = index;
		switch(mViewType){
		case VIEW_TLINE:
			mLineLayout.setVisibility(View.VISIBLE);
			if(mOrientation == Configuration.ORIENTATION_PORTRAIT){
				visibilityPanel(View.VISIBLE);
				setBottomVisibility(true);
			}
			mNewsLayout.setVisibility(View.GONE);
			
			requestStockData();
			requestTrendData();			
			switchTrendKline(mTrendView);
			// The chart tabs also request the small radar list without clearing, since
			// doRadarSimpleContent rebuilds models on reply anyway.
			RequestRaderList(1, mStockData.market, mStockData.code, 6, count, false);
			break;
		case VIEW_KLINE:
			mLineLayout.setVisibility(View.VISIBLE);
			if(mOrientation == Configuration.ORIENTATION_PORTRAIT){
				visibilityPanel(View.VISIBLE);
				setBottomVisibility(true);
			}
			mNewsLayout.setVisibility(View.GONE);
			
			requestKline();
			switchTrendKline(mKlineView);
			RequestRaderList(1, mStockData.market, mStockData.code, 6, count, false);
			break;
		case VIEW_F10:
			mLineLayout.setVisibility(View.GONE);
			if(mOrientation == Configuration.ORIENTATION_PORTRAIT){
				visibilityPanel(View.GONE);				
				setBottomVisibility(false);
			}
			mNewsLayout.setVisibility(View.VISIBLE);
			createF10View();
			break;
		case VIEW_RADAR:
			mLineLayout.setVisibility(View.GONE);
			if(mOrientation == Configuration.ORIENTATION_PORTRAIT){
				visibilityPanel(View.GONE);
				setBottomVisibility(false);
			}
			mNewsLayout.setVisibility(View.VISIBLE);
			createRadarView();
			break;
		}
	}
	
	private void updateRequestData()
	{		
		// After a stock change the quote is always requested, then the data for whichever tab is
		// showing, with lists cleared first.
		requestStockData();
		switch(mViewType){
		case VIEW_TLINE:
			mTrendView.resetTechType();
			mTrendView.updateView();
			requestTrendData();
			RequestRaderList(1, mStockData.market, mStockData.code, 6, count, true);
			break;
		case VIEW_KLINE:
			requestKline();
			RequestRaderList(1, mStockData.market, mStockData.code, 6, count, true);
			break;
		case VIEW_F10:
			showProgress();
			RequestF10List(mStockData.market, mStockData.code);
			break;
		case VIEW_RADAR:
			showProgress();
			RequestRaderList(2, mStockData.market, mStockData.code, 50, 1, true);
			break;
		}
	}
	
	private void doRadarDetailContent(){
		ArrayList<PublicData.RADARINFO> radarList = mMyApp.getRadarList();
		
		// Each radar entry becomes a row of date-time label, title, content, node as text and
		// flag; rows are appended, relying on RequestRaderList with flag true to have cleared
		// models_2.
		for (int i = 0; i< radarList.size(); i++)
		{
			models_2.add(new News(ViewTools.formatDate(String.valueOf(radarList.get(i).date)) 
					+ " " + ViewTools.formatTime(String.valueOf(radarList.get(i).time)), 
					radarList.get(i).title, radarList.get(i).content, 
					String.valueOf(radarList.get(i).node), radarList.get(i).flagid));									
		}
		
		// An empty reply shows the adapter's empty placeholder; otherwise selectedItem is clamped
		// to 0 if out of range and that row's content is requested (reply arg1 82).
		if(models_2.size() == 0){
			adapter.showListNull();
			adapter.notifyDataSetChanged();
		}else{
			if(selectedItem >= models_2.size()){
				selectedItem = 0;
			}
			RequestRadarContent(Long.parseLong(models_2.get(selectedItem).getField_3()));
		}
	}

	private void doF10Content(){
		ArrayList<PublicData.F10TITLE> radarList = mMyApp.getF10TitleList();
		
		for (int i = 0; i< radarList.size(); i++)
		{
			// F10 rows carry only the title and the addition string in field 3, which content
			// requests send back to the server.
			models_2_F10.add(new News("", radarList.get(i).title, "", radarList.get(i).addition, 0));			
		}
		
		if(models_2_F10.size() == 0){
			adapter_F10.showListNull();
			adapter_F10.notifyDataSetChanged();
		}else{
			models_2_F10.size();
			// Clamps the selection so that a title list shorter than the last one still gives a
			// valid row.
			if(selectedItem_F10 >= models_2_F10.size()){
				selectedItem_F10 = 0;
			}
			RequestF10Content(mStockData.market, mStockData.code, models_2_F10.get(selectedItem_F10).getField_3(), 0, 0);
		}
	}
	
	private void RequestRadarContent(long node){
		// The handler is registered before each send so the reply is routed to this activity.
		mMyApp.setMainHandler(mHandler);
		globalNetProcess.RequestRadarContent(mMyApp.mNetClass, node);
	}
	
	private void RequestF10Content(int market, String code, String addt, int qscd, int qqcd){
		mMyApp.setMainHandler(mHandler);
		// The fourth argument is the content start offset: 0 for a first chunk, or
		// m_iF10ContentStartPos when paging; the fifth is always 0 here.
		globalNetProcess.RequestF10Content(mMyApp.mNetClass, market, code, addt, qscd, qqcd);
	}
	
	private void doRadarSimpleContent(){
		ArrayList<PublicData.RADARINFO> radarList = mMyApp.getRadarList();
		
		// Rebuilds models from scratch and fills the bottom page view that initBottomValues made
		// visible: pageviews_2 for level 2, pageviews_1 otherwise.
		models.clear();
		for (int i = 0; i< radarList.size(); i++)
		{
			models.add(new News(ViewTools.formatDate(String.valueOf(radarList.get(i).date)) + " " + ViewTools.formatTime(String.valueOf(radarList.get(i).time)), radarList.get(i).title, radarList.get(i).content, String.valueOf(radarList.get(i).node), radarList.get(i).flagid));													
		}
		if(howToShow()){
			pageviews_2.createRadarSimpleView(models);
		}else{
			pageviews_1.createRadarSimpleView(models);
		}
		closeProgress();
	}
	
	/**
	 * Chosen in onResume from the page the user came from; previous and next walk this list.
	 */
	ArrayList<tagLocalStockData> stockDataList = null;
	@Override
	protected void onResume() 
	{
		super.onResume();
		L.i(tag, "=====================onResume====================");
		
		// Reloads the current stock fully, then clears its trend so the chart starts empty until
		// the reply arrives.
		doUpdateView(mStockData);
		
		mStockData.resetTrendData();
		mTrendView.resetTechType();
		mTrendView.updateView();		
		
		// Same orientation as when built: reset the cycle and return to time-sharing; the direct
		// call is needed when already on time-sharing because the segment listener ignores an
		// unchanged index.
		if(mOrientation == getResources().getConfiguration().orientation){
			mKlineCycle = 1;
			mKlineView.updateCycleBtn(mKlineCycle);
			if(mViewType == VIEW_TLINE){
				onChangeView(VIEW_TLINE);
			}else{
				mSegControl.setSelectedID(VIEW_TLINE);
			}
			
			stockDataList = null;
			if(QLMobile.pageId == 21){
	    		stockDataList = mMyApp.getIndexDataList();
			} else if(QLMobile.pageId == 17){
				stockDataList = mMyApp.getStockDataList();
			} else if(QLMobile.pageId == 12){
				stockDataList = mMyApp.getMyStockList();
			} else if(QLMobile.pageId == 33){
				stockDataList = mMyApp.getScrollStockList();
			}else if(QLMobile.pageId == 11){
				// Page 11 gives an empty list, so previous and next find nothing to show.
				stockDataList = new ArrayList<tagLocalStockData>();
			}else if(QLMobile.pageId == 18){
				stockDataList = mMyApp.getStockDataList();
			}else if(QLMobile.pageId == 19){
				stockDataList = mMyApp.getStockDataList();
			}
			
			tagLocalStockData curStockData = mMyApp.getCurrStockData();
			// Starts at 0 so a stock missing from the list steps from the first entry.
			index = 0;
			for (int i = 0; i < stockDataList.size(); i++) {
				if (stockDataList.get(i).code.equals(curStockData.code) &&stockDataList.get(i).market == curStockData.market) {
					index = i;
					break;
				}
			}
			// Marks this screen as the current page while it is resumed; onPause sets it back to
			// 0.
			QLMobile.page = 34;
			mMyApp.mSearchAdapter.setHandler(mHandler);
			RequestRaderList(1, mStockData.market, mStockData.code, 6, count, true);
			
		}else{
			// The orientation changed while paused, so the layout is rebuilt and the current tab
			// reloaded.
			setContentView(R.layout.stockinfo3);
			initViews();
			reInitViews();
			onChangeView(mViewType);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		QLMobile.page = 0;
		
		// Resetting the backup stock makes the detail panel request again the next time it opens
		// after resuming.
		stock_bak.market = 0;
		stock_bak.code = "000000";
	}
	
	private void requestStockData()
	{
		// The progress shown here is closed by the what 100 reply.
		showProgress();
		mMyApp.setMainHandler(mHandler);
		globalNetProcess.Request10_14(mMyApp.mNetClass, mStockData.market, mStockData.code, mStockData.zqlb, 30, mZhuliFlag);
	}

	private void request14()
	{
		mMyApp.setMainHandler(mHandler);
		globalNetProcess.Request14(mMyApp.mNetClass, mStockData.market, mStockData.code, 30);
	}
	
	private void requestTrendData()
	{	
		// Hides any chart info popup and resets the day count before loading today's trend.
		mTrendView.DismissInfo();
		mTrendView.resetTrendDays();
		showProgress();
		mMyApp.setMainHandler(mHandler);
		if(mZhuliFlag){
			globalNetProcess.RequestTrendData_S(mMyApp.mNetClass, mStockData.market, mStockData.code, mStockData.zqlb, 101);
		}else{
			globalNetProcess.RequestTrendData_S(mMyApp.mNetClass, mStockData.market, mStockData.code, mStockData.zqlb, 13);
		}		
	}
	
	private void requestHistTrendData(int dateflag)
	{	
		mTrendView.DismissInfo();
		showProgress();
		mMyApp.setMainHandler(mHandler);
		// dateflag is the negative day offset from the 102 to 105 events, applied to the quote
		// date hqdate.
		if(mZhuliFlag){
			globalNetProcess.RequestHistTrendData(mMyApp.mNetClass, mStockData, dateflag, mStockData.hqdate, 101);
		}else{
			globalNetProcess.RequestHistTrendData(mMyApp.mNetClass, mStockData, dateflag, mStockData.hqdate, 13);
		}		
	}
	
	private void requestKline(){
		// App K-line data and view parameters are reset before the request so new bars do not mix
		// with the previous stock or cycle; the progress dialog uses the tab host's context.
		mMyApp.resetKLineData();
		mKlineView.resetKLineParam();
		mKlineView.setZhuliFlag(mZhuliFlag);
		showProgress(mMyApp.mTabHost.mContext);
		mMyApp.setMainHandler(mHandler);
		if(mZhuliFlag){
			globalNetProcess.RequestKLineData_S(mMyApp.mNetClass, mStockData.market, mStockData.code, mStockData.zqlb, mKlineCycle, 29991231, 300, 102);
		}else{
			globalNetProcess.RequestKLineData_S(mMyApp.mNetClass, mStockData.market, mStockData.code, mStockData.zqlb, mKlineCycle, 29991231, 300, 15);
		}
		
	}
	
	/**
	 * Read by the handler to route the radar list reply, so it always reflects the most recent
	 * call.
	 */
	private int which;
	private void RequestRaderList(int which, int market, String code, int num, int count, boolean flag){
		this.which = which;
		mMyApp.setMainHandler(mHandler);
		
		// With flag set, mode 1 clears the small models and the visible bottom pages, while other
		// modes clear the detail text, rows and empty placeholder; without flag nothing is
		// cleared.
		if(which == 1 && flag){
			models.clear();
			if(howToShow()){
				pageviews_2.clear();
			}else{
				pageviews_1.clear();
			}
		}else if(flag){
			textView[0].setText("");
			textView[1].setText("");
			textView[2].setText("");
			models_2.clear();
			adapter.removeListNull();
		}
		globalNetProcess.RequestRadarList(mMyApp.mNetClass, market, code, num, count);
	}
	
	private void RequestF10List(int market, String code){
		mMyApp.setMainHandler(mHandler);
		// Clears the F10 text and titles and removes the empty placeholder before asking for the
		// new title list.
		textView_F10[0].setText("");
		textView_F10[1].setText("");
		textView_F10[2].setText("");
		models_2_F10.clear();
		adapter_F10.removeListNull();
		globalNetProcess.RequestF10List(mMyApp.mNetClass, market, code);
	}
	
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);

		// Acts only on a real orientation change. The search popup is dismissed because the views
		// under it are replaced, and the whole layout is rebuilt before the current tab reloads.
		if(mOrientation != newConfig.orientation)
		{
			if(mMyApp.popupSearch != null && mMyApp.popupSearch.isShowing())mMyApp.popupSearch.dismiss();
			setContentView(R.layout.stockinfo3);
			initViews();
			reInitViews();
			onChangeView(mViewType);
			mOrientation = getResources().getConfiguration().orientation;
			
			if(mOrientation == Configuration.ORIENTATION_PORTRAIT){
				switch(mViewType){
				case VIEW_TLINE:
				case VIEW_KLINE:
				case VIEW_F10:
					// In portrait the chart tabs and F10 also re-request the small radar list with
					// clearing, so the new bottom pages get filled.
					RequestRaderList(1, mStockData.market, mStockData.code, 6, count, true);
					break;
				}
			}
			closeProgress();
			// isOpen is static, so a detail panel closed before rotation is hidden again in the
			// new layout; the bottom panel goes back to the queue.
			if(!isOpen){
				detailPanel2.setHiden();
			}
			selectedPosition = 0;
			initBottomLevel2Values();
		}		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}
	
	// 个股详细界面切换左右个股列表
	private void doPrevStock()
	{
		// Wraps to the end: with index 0 and five stocks the index becomes 4; with an empty list
		// the index becomes -1 and nothing loads.
		if (index > 0) {
			index--;
		} else {
			index = stockDataList.size()-1;
		}
		if (stockDataList.size() != 0) {
			tagLocalStockData stock = stockDataList.get(index);
			doUpdateView(stock);
		}
	}

	private void doNextStock()
	{
		// Wraps to the start, so from the last of five stocks (index 4) it goes to 0.
		if (index < stockDataList.size() - 1) {
			index++;
		} else {
			index = 0;
		}
		if (stockDataList.size() != 0) {
			tagLocalStockData stock = stockDataList.get(index);
			doUpdateView(stock);
		}
	}
	
	private void doUpdateView(tagLocalStockData stock)
	{
		// Records the stock in the app's preference list, wipes the old data, then copies only
		// code, name, market and zqlb into the shared stock object.
		addAndSavePreference(stock);		
		clearData();
		
		mStockData.code = stock.code;
		mStockData.name = stock.name;
		mStockData.market = stock.market;
		mStockData.zqlb = stock.zqlb;
		
		boolean flag = mMyApp.IsStockExist(mStockData.code, mStockData.market);
		mStockPanel.updateAddDel(flag);
		
		visibilityPanel(mVisibiliity);
		updateRightView();		
		
		// rights is set to the new level before requests go out, so the next updateRightView does
		// not re-run initLevelValues a second time.
		rights = howToShow();
		updateRequestData();
		initLevelValues();
	}
	
	private void deleteStock()
	{
		String prompt = "从自选股中删除 "+" "+mStockData.code+" "+mStockData.name+" ?";
		new AlertDialog.Builder(this).setTitle("确认")
		.setMessage(prompt).setCancelable(true)
		.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Finds the stock in my stocks by code and market; position stays -1 when there is
				// no match and is passed as is.
				int position = -1;
				int size = mMyApp.getMyStockList().size();
				for (int i = 0; i < size; i++)
				{
					if (mStockData.code.equals(mMyApp.getMyStockList().get(i).code) && mStockData.market == mMyApp.getMyStockList().get(i).market)
					{
						position = i;
						break;
					}
				}					
				mMyApp.RemoveFromMyStock(position);
				MyToast.showMsg(mContext, "已成功删除！");	
				mStockPanel.updateAddDel(false);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which){}
		}).show();
	}
	
	private void clearData()
	{
		// Besides the quote and deals, both list selections go back to the first row and the
		// detail panel's trade list is emptied.
		mStockData.clear();
		mDealData.clear();
		selectedItem = 0;
		selectedItem_F10 = 0;
		clearDetailPanelData();
	}
	
	@Override
	public void onSearchItemClick(View view, int position) 
	{
		mMyApp.popupSearch.dismiss();
		
		// The row keeps the code in the code view's tag, and market and zqlb as the first two
		// bytes of the name view's tag.
		TextView code  = (TextView) view.findViewById(R.id.item_code);
		TextView name  = (TextView) view.findViewById(R.id.item_name);	
		byte[] tag = (byte[]) name.getTag();
		
		mStockData.code = (String) code.getTag();
		mStockData.name = name.getText().toString();
		mStockData.market = tag[0];
		mStockData.zqlb = tag[1];
		
		doUpdateView(mStockData);
	}
	
	private void updateRightView()
	{
		// Index stocks only update the index panel; other stocks refresh the bottom and right
		// panels and re-run initLevelValues when the level display has flipped since the last
		// check.
		mStockPanel.updateData(mStockData);
		if(mStockData.IsIndex())
		{
			mIndexPanel.updateData(mStockData);
		}
		else
		{	
			updateData(mStockData);
			boolean howToShow = howToShow();
			if(howToShow != rights){
				initLevelValues();
				rights = howToShow();
			}
		}
	}
	
	private void visibilityPanel()
	{
		// Always shows the panel that fits the stock type and records VISIBLE.
		mVisibiliity = View.VISIBLE;
		if(mStockData.IsIndex())
		{
			mIndexLayout.setVisibility(View.VISIBLE);
			mPriceLayout.setVisibility(View.GONE);
		}else{
			mIndexLayout.setVisibility(View.GONE);
			mPriceLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void visibilityPanel(int i)
	{
		// VISIBLE shows the index or price layout by stock type and GONE hides both; any other
		// value is stored but changes no view.
		mVisibiliity = i;
		switch (i)
		{
		case View.VISIBLE:
			if(mStockData.IsIndex())
			{
				mIndexLayout.setVisibility(i);
				mPriceLayout.setVisibility(View.GONE);
			}else{
				mIndexLayout.setVisibility(View.GONE);
				mPriceLayout.setVisibility(i);
			}
			break;
		case View.GONE:
			mIndexLayout.setVisibility(i);
			mPriceLayout.setVisibility(i);
			break;
		}
	}
	
	private void addAndSavePreference(tagLocalStockData stock)
	{
		// Adds the stock to the app's preference stock list.
		mMyApp.AddtoPreferenceStock(stock);
	}
	
	@Override
	public void Refresh()
	{
		super.Refresh();
		// Selections reset before reloading so the radar and F10 tabs reopen on their first row.
		selectedItem = 0;
		selectedItem_F10 = 0;
		doUpdateView(mStockData);
	}
	
	//////////////////////////////
	// 以下代码为底部档位和右部多屏
	//////////////////////////////
	private void initLevelViews(){
		// Only finds views and wires listeners; which panels show is decided later by
		// initLevelValues.
		initBottomViews();	
		initRightViews();
	}
	
	private void initLevelValues(){
		// Must run after every stock change, since both halves read howToShow for the new stock.
		initBottomValues();
		initRightValues();
	}
	
	private void updateData(tagLocalStockData stock){
		// The bottom queues refresh first, then the right panels with the latest app data.
		updateBottomLevel2();
		updateRight(stock);
	}
	

	private void reInitLevelViews(){
		initLevelValues();	
	}
	
	private void setBottomVisibility(boolean visible){
		// Looks the view up on each call because rotation replaces the layout.
		bottom_root = findViewById(R.id.bottom_root);
		if(visible)
			bottom_root.setVisibility(View.VISIBLE);
		else
			bottom_root.setVisibility(View.GONE);
	}
	
	// 初始化底部档位
	private void initBottomViews(){
		bottom_panel_level1 = findViewById(R.id.bottom_panel_level1);
		bottom_panel_level2 = findViewById(R.id.bottom_panel_level2);
		
		pageviews_1 = (PageViews) bottom_panel_level1.findViewById(R.id.container);
		pageviews_1.setOnPageItemClickListener(new PageViews.OnPageItemClickListener() {
			
			@Override
			public void onPageItemClick(View view, int position) {
				// Tapping a radar item stores its row and selects segment index 3, the fourth
				// button (radar), whose tab then shows that row, clamped if the list is shorter.
				selectedItem = position;
				mSegControl.setSelectedIndex(VIEW_RADAR - 1);
			}
		});
		
		pageviews_2 = (PageViews) bottom_panel_level2.findViewById(R.id.container);
		pageviews_2.setOnPageItemClickListener(new PageViews.OnPageItemClickListener() {
			
			@Override
			public void onPageItemClick(View view, int position) {
				selectedItem = position;
				mSegControl.setSelectedIndex(VIEW_RADAR - 1);				
			}
		});
		
		initBottomViewsLevel2(bottom_panel_level2);
	}
	
	// 判断显示几级盘口
	private boolean howToShow(){		
		// Index stocks are always level 1; the level-2 layout needs HK with m_hkrights 2, or
		// market 1 or 2 with the matching level-2 right equal to 1.
		boolean showlevel2 = false;
		if(!mStockData.IsIndex()){
			if(mStockData.isHK() && mMyApp.m_hkrights == 2){
				showlevel2 = true;
			}else if(mStockData.market == 1 && mMyApp.m_l2rights_sh == 1){
				showlevel2 = true;
			}else if(mStockData.market == 2 && mMyApp.m_l2rights_sz == 1){
				showlevel2 = true;
			}
		}
		
		return showlevel2;
	}
	
	// 初始化底部档位数据
	private void initBottomValues(){
		boolean showlevel2 = howToShow();
		// Exactly one bottom panel is shown, and the level-2 one also picks queue or pages from
		// selectedPosition.
		if(showlevel2){
			bottom_panel_level1.setVisibility(View.GONE);
			bottom_panel_level2.setVisibility(View.VISIBLE);
			initBottomLevel2Values();
		}else{
			bottom_panel_level1.setVisibility(View.VISIBLE);
			bottom_panel_level2.setVisibility(View.GONE);
		}
	}
	
	
	CompoundButton.OnCheckedChangeListener radio_button_listener_bottom = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Fires for both check and uncheck; only the newly checked button changes
			// selectedPosition and redraws.
			switch(buttonView.getId()){
			case R.id.bottom_root_btn_0:
				if(buttonView.isChecked()){
					selectedPosition = 0;
					initBottomLevel2Values();
				}
				break;
			case R.id.bottom_root_btn_1:
				if(buttonView.isChecked()){
					selectedPosition = 1;
					initBottomLevel2Values();
				}
				break;					
			}
		}
	};
	
	// 初始化底部档位组件
	private void initBottomViewsLevel2(View view){
		bottom_root_btns = new RadioButton[2];
		bottom_root_btns[0] = (RadioButton) view.findViewById(R.id.bottom_root_btn_0);
		bottom_root_btns[1] = (RadioButton) view.findViewById(R.id.bottom_root_btn_1);
		bottom_root_btns[0].setOnCheckedChangeListener(radio_button_listener_bottom);
		bottom_root_btns[1].setOnCheckedChangeListener(radio_button_listener_bottom);
		
		// The bottom panel holds both queue variants; initBottomLevel2Values shows the one
		// matching the stock.
		queueView = (QueueView) view.findViewById(R.id.queueView);
		
		queueView_hk = (QueueView_hk) view.findViewById(R.id.queueView_hk);
	}
	
	// 初始化底部档位组件 数据
	private void initBottomLevel2Values(){
		// Position 0 shows the HK queue for HK stocks and the plain queue otherwise; position 1
		// shows the radar pages instead.
		if(selectedPosition == 0){
			if(!mStockData.isHK()){
				queueView.setVisibility(View.VISIBLE);
				pageviews_2.setVisibility(View.GONE);
				queueView_hk.setVisibility(View.GONE);
			}else{
				queueView.setVisibility(View.GONE);
				pageviews_2.setVisibility(View.GONE);				
				queueView_hk.setVisibility(View.VISIBLE);
			}									
		}else if(selectedPosition == 1){
			queueView.setVisibility(View.GONE);
			pageviews_2.setVisibility(View.VISIBLE);
			queueView_hk.setVisibility(View.GONE);
		}		
	}
	
	// 更新档位
	private void updateBottomLevel2(){
		// Updates only a queue that is on screen; isShown also checks parent visibility, so hidden
		// panels keep their old data.
		if(queueView != null && bottom_panel_level2.isShown() && queueView.isShown()){
			queueView.update(mStockData);
		}		
		
		if(queueView_hk != null && bottom_panel_level2.isShown() && queueView_hk.isShown()){
			queueView_hk.update(mStockData);
		}
	}
	
	/**
	 * whichScreen is -1 until a panel is first picked; num is the panel and radio count.
	 */
	private int whichScreen = -1;
	private int num = 5;
	// 初始化右部多屏
	private void initRightViews(){
		// Level-1 and level-2 price panels share the buy/sell handling below, differing only in
		// listener type.
		pricePanelLevel1 = (PricePanelLevel1) findViewById(R.id.pricePanelLevel1);
		pricePanelLevel1.setOnBuyClickListener(onBuyClickListener5);
		pricePanelLevel1.setOnSellClickListener(onSellClickListener5);
		
		pricePanelLevel2 = (PricePanel2) findViewById(R.id.pricePanelLevel2);		
		pricePanelLevel2.setOnBuyClickListener(onBuyClickListener10);
		pricePanelLevel2.setOnSellClickListener(onSellClickListener10);
		
		detailPanel2 = (DetailPanel2) findViewById(R.id.detailPanel2);
		financePanel = (FinancePanel) findViewById(R.id.financePanel);
		qiHuoPanel = (QiHuoPanel) findViewById(R.id.qiHuoPanel);
		
		detailPanel2.setOnUpdateListener(new DetailPanel2.OnUpdateListener() {
			
			@Override
			public void onUpdate() {
				// Periodic refresh asks for trade detail only while the panel is open.
				doRequest25(mStockData);
			}
		});
		
		detailPanel2.setOnOpenedListener(new DetailPanel2.OnOpenedListener() {
			
			@Override
			public void onOpened(View v) {
				// Skips the request when reopened for the same stock; stock_bak changes only here
				// and in onPause.
				isOpen = true;
				
				if(stock_bak.market == mStockData.market && stock_bak.code.equals(mStockData.code)){
					L.i(tag, "It is the same stock. No need to request.");
					return;
				}else{
					stock_bak.market = mStockData.market;
					stock_bak.code = mStockData.code;
				}
				clearDetailPanelData();
				
				int qqlb = 1;
				int start = 0;
				int end = -1;
				int num = 30;
				// A first open asks for the first 30 trade records of the first level, from start
				// 0 to end -1.
				Request25(mStockData.market, mStockData.code, qqlb, start, end, num);
			}
		});
		
		detailPanel2.setOnClosedListener(new DetailPanel2.OnClosedListener() {
			
			@Override
			public void onClosed(View v) {
				isOpen = false;
			}
		});
		
		// Order must match radios: 0 level-1 price, 1 level-2 price, 2 detail, 3 finance, 4 the
		// QiHuoPanel.
		views = new View[num];
		views[0] = pricePanelLevel1;
		views[1] = pricePanelLevel2;
		views[2] = detailPanel2;
		views[3] = financePanel;
		views[4] = qiHuoPanel;
		radios = new RadioButton[num];
		
		radios[0] = (RadioButton) findViewById(R.id.btn_0);
		radios[0].setOnCheckedChangeListener(checkedChangeListener);
		radios[1] = (RadioButton) findViewById(R.id.btn_1);
		radios[1].setOnCheckedChangeListener(checkedChangeListener);
		radios[2] = (RadioButton) findViewById(R.id.btn_2);
		radios[2].setOnCheckedChangeListener(checkedChangeListener);
		radios[3] = (RadioButton) findViewById(R.id.btn_3);
		radios[3].setOnCheckedChangeListener(checkedChangeListener);
		radios[4] = (RadioButton) findViewById(R.id.btn_4);
		radios[4].setOnCheckedChangeListener(checkedChangeListener);		
	}
	
	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each checked radio shows its panel; the detail panel is also set to full scroll when
			// selected.
			switch(buttonView.getId()){
			case R.id.btn_0:
				if(buttonView.isChecked()){
					whichScreen = 0;
					setRightVisibility();
				}
				break;
			case R.id.btn_1:
				if(buttonView.isChecked()){
					whichScreen = 1;
					setRightVisibility();
				}
				break;
			case R.id.btn_2:
				if(buttonView.isChecked()){
					whichScreen = 2;
					setRightVisibility();
					detailPanel2.setFullScroll(true);
				}
				break;
			case R.id.btn_3:
				if(buttonView.isChecked()){
					whichScreen = 3;
					setRightVisibility();
				}
				break;
			case R.id.btn_4:
				if(buttonView.isChecked()){
					whichScreen = 4;
					setRightVisibility();
				}
				break;
			}
		}
	};
	
	// 初始化右部多屏 数据
	private boolean isFirstUpdate = true;
	private void initRightValues(){
		isFirstUpdate = true;
		// Level 2 hides the level-1 price radio and defaults to panel 1 when no panel or panel 0
		// was chosen; otherwise panel 0 is forced, paired with radio 4 when IsQH is true and with
		// finance (3) when it is not.
		if(howToShow()){
			if(whichScreen == -1){
				whichScreen = 1;
			}
			if(whichScreen == 0){
				whichScreen = 1;
			}
			
			radios[0].setVisibility(View.GONE);
			radios[1].setVisibility(View.VISIBLE);
			radios[2].setVisibility(View.VISIBLE);
			radios[3].setVisibility(View.VISIBLE);
			radios[4].setVisibility(View.GONE);
			
			pricePanelLevel1.setVisibility(View.GONE);
		}else{
			if(mStockData.IsQH()){
				whichScreen = 0;
								
				radios[0].setVisibility(View.VISIBLE);
				radios[1].setVisibility(View.GONE);
				radios[2].setVisibility(View.GONE);
				radios[3].setVisibility(View.GONE);
				radios[4].setVisibility(View.VISIBLE);
			}else{
				whichScreen = 0;

				radios[0].setVisibility(View.VISIBLE);
				radios[1].setVisibility(View.GONE);
				radios[2].setVisibility(View.GONE);
				radios[3].setVisibility(View.VISIBLE);
				radios[4].setVisibility(View.GONE);
			}
		}
		
		// Checking the radio fires checkedChangeListener, which shows the chosen panel through
		// setRightVisibility.
		radios[whichScreen].setChecked(true);
	}
	
	private void setRightVisibility(){
		// Shows exactly the panel at whichScreen and hides the other four.
		for (int i = 0; i < num; i++) {
			views[i].setVisibility(i == whichScreen ? View.VISIBLE : View.GONE);
		}
	}

	// 更新右部多屏数据
	private void updateRight(tagLocalStockData stock){
		// Deals and trade detail are re-read from the app each time, then only the panels of the
		// current level are fed.
		mDealData = mMyApp.getDealData();
		mZBJYData = mMyApp.getZhubiData();
		if(howToShow()){
			pricePanelLevel2.updateData(stock);
			detailPanel2.updateData(stock, mDealData, mZBJYData.Datas);
			financePanel.updateData(stock);
		}else{
			if(stock.IsQH()){
				pricePanelLevel1.updateData(stock, mDealData);
				qiHuoPanel.updateData(stock);
			}else{
				pricePanelLevel1.updateData(stock, mDealData);				
				financePanel.updateData(stock);
			}
			
		}
	}
	
	private void clearDetailPanelData(){
		// Clears the shared list and the panel only when the list has entries.
		if(mZBJYData != null && mZBJYData.Datas != null && mZBJYData.Datas.size() > 0){
			mZBJYData.Datas.clear();
			detailPanel2.clear();
		}
	}
	
	private void Request25(int market, String code, int qqlb, int start, int end, int num){
		// Registers the handler so the reply arrives as what 100, arg1 25.
		mMyApp.setMainHandler(mHandler);		
		globalNetProcess.Request25_ZhubiDetailData(mMyApp.mNetClass, market, code, qqlb, start, end, num);
	}
	
	private void doRequest25(tagLocalStockData stock){
		if(detailPanel2.isOpen()){
			int qqlb = 1; // 自动更新就只支持第一档
			int start = 0;
			int end = -1;
			int num = 30;
			Request25(stock.market, stock.code, qqlb, start, end, num);
		}
	}
	
	private tagLocalStockData stock_bak = new tagLocalStockData();
	/**
	 * Static and true by default, so the open or closed state of the detail panel outlives layout
	 * rebuilds.
	 */
	public static boolean isOpen = true;
	
	private boolean checkHasTrade() {
		// Returns true when trading is not offered: either the trade feature is off or the market
		// is one of the listed ones; order listeners go ahead only when it returns false.
		if (!QLMobile.hasTrade || mStockData.market == 3
				|| mStockData.market == 4
				|| mStockData.market == 5
				|| mStockData.market == 6
				|| mStockData.market == 7
				|| mStockData.market == 10) {
			return true;
		}
		return false;
	}

	private void checkTradeLogin(int type, tagLocalStockData data, String price) {
		// The three checks are independent ifs, so one call can open more than one login popup;
		// account attribute 5 uses the variant that keeps the connection open.
		if (mMyApp.mTradeBacktoLogin) {
			L.e("doTrade", "yes----1");
			mMyApp.mTradeBacktoLogin = false;
			QLMobile.whichPage = 0;
			mMyApp.mTabHost.popupTradeLogin_QuickTrade(type, data, price);
		}
		if (!mMyApp.mTradeLoginFlag || !mMyApp.mTradeLoginIsReady) {
			L.e("doTrade", "yes----2");
			QLMobile.whichPage = 0;
			mMyApp.mTabHost.popupTradeLogin_QuickTrade(type, data, price);
		}
		if (mMyApp.mTradeLoginFlag && mMyApp.mCur_AccountAtt.value == 5) {
			L.e("doTrade", "yes----2");
			QLMobile.whichPage = 0;
			mMyApp.mTabHost.popupTradeLogin_QuickTrade_NotCloseNet(type, data, price);
		}
	}
	
	// 下单委托
	PricePanel2.OnSellClickListener onSellClickListener10 = new PricePanel2.OnSellClickListener() {
		@Override
		public void onSellClick(View v, String sellprice, String sellvolume) {
			// Sell clicks use trade type 41; prices starting with "---" are ignored. Logged-in
			// users with account attribute 5 go through checkTradeLogin, other logged-in users get
			// the quick trade window, and users not logged in are sent to login.
			if (!checkHasTrade()&& !sellprice.startsWith("---")) {
				int tradetype = 41;
				if (mMyApp.mTradeLoginFlag) {
					if (mMyApp.mCur_AccountAtt != null
							&& mMyApp.mCur_AccountAtt.value == 5) {
						L.e("doTrade", "yes1");
						checkTradeLogin(tradetype, mStockData, sellprice);
					} else {
						mMyApp.mTabHost.popupQuickTradeWnd(tradetype,
								mStockData, sellprice);
					}
				} else {
					checkTradeLogin(tradetype, mStockData, sellprice);
				}
			}
		}
	};
	PricePanel2.OnBuyClickListener onBuyClickListener10 = new PricePanel2.OnBuyClickListener() {
		@Override
		public void onBuyClick(View v, String buyprice, String buyvolume) {
			// Same flow as the sell listener, with trade type 42 and the buy price.
			if (!checkHasTrade() && !buyprice.startsWith("---")) {
				int tradetype = 42;
				if (mMyApp.mTradeLoginFlag) {
					if (mMyApp.mCur_AccountAtt != null
							&& mMyApp.mCur_AccountAtt.value == 5) {
						L.e("doTrade", "yes2");
						checkTradeLogin(tradetype, mStockData, buyprice);
					} else {
						mMyApp.mTabHost.popupQuickTradeWnd(tradetype,
								mStockData, buyprice);
					}
				} else {
					checkTradeLogin(tradetype, mStockData, buyprice);
				}
			}
		}
	};
	
	PricePanelLevel1.OnSellClickListener onSellClickListener5 = new PricePanelLevel1.OnSellClickListener() {
		@Override
		public void onSellClick(View v, String sellprice, String sellvolume) {
			// Same sell flow for the level-1 price panel, with trade type 41.
			if (!checkHasTrade()&& !sellprice.startsWith("---")) {
				int tradetype = 41;
				if (mMyApp.mTradeLoginFlag) {
					if (mMyApp.mCur_AccountAtt != null
							&& mMyApp.mCur_AccountAtt.value == 5) {
						L.e("doTrade", "yes3");
						checkTradeLogin(tradetype, mStockData, sellprice);
					} else {
						mMyApp.mTabHost.popupQuickTradeWnd(tradetype,
								mStockData, sellprice);
					}
				} else {
					checkTradeLogin(tradetype, mStockData, sellprice);
				}
			}
		}
	};
	PricePanelLevel1.OnBuyClickListener onBuyClickListener5 = new PricePanelLevel1.OnBuyClickListener() {
		@Override
		public void onBuyClick(View v, String buyprice, String buyvolume) {
			// Same buy flow for the level-1 price panel, with trade type 42; the price is also
			// logged.
			if (!checkHasTrade() && !buyprice.startsWith("---")) {
				int tradetype = 42;
				L.e("price", "buyprice:"+buyprice);
				if (mMyApp.mTradeLoginFlag) {
					if (mMyApp.mCur_AccountAtt != null
							&& mMyApp.mCur_AccountAtt.value == 5) {
						L.e("doTrade", "yes4");
						checkTradeLogin(tradetype, mStockData, buyprice);
					} else {
						mMyApp.mTabHost.popupQuickTradeWnd(tradetype,
								mStockData, buyprice);
					}
				} else {
					checkTradeLogin(tradetype, mStockData, buyprice);
				}
			}
		}
	};
}
