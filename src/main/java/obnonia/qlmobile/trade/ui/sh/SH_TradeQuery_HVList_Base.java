/*
 * Base Android screen for trade queries that shows records in a list scrolling both ways, filtered
 * by a start and end date picked in dialogs. onCreate reads the title and query type from the
 * intent extras and sets the date range. Subclasses then call initCtrls before initCtrlsListener
 * and initHeader, because both use the buttons and list view it looks up, and initConfig must fill
 * heads before initHeader. Data flows from an overridden SendRequest to mHandler, then through
 * proc_MSG_UPDATE_DATA into loadListData. That step calls the overridable loadDetailInfo and
 * getListData for each record and refreshes the adapter. Scrolling to rest asks for further pages
 * until the adapter holds mTotalNum rows.
 */
package obnonia.qlmobile.trade.ui.sh;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.ui.MsgPrompt;

public class SH_TradeQuery_HVList_Base extends Activity {
	public static final String TAG = "SH_TradeQuery_HVList_Base";

	/**
	 * List style codes; LIST_DEFAULT_HV is the one initCtrls hands to the adapter.
	 */
	public static final int LIST_DEFAULT = 30;
	public static final int LIST_FUND_DEFAULT = 31; // 基金
	public static final int LIST_DEFAULT_HV = 32;
	public static final int LIST_SELECTABLE_HV = 33;
	
	public static final int TYPE_NORMAL = 0; // 正常
	public static final int TYPE_ZJHQ_SELECT_RQFZ = 1;
	public static final int TYPE_MQHK_SELECT_RZMX = 2; // 融资明细
	public static final int TYPE_ZJHK_SELECT_RZMX = 3; // 融资明细
	/**
	 * Set from the intent extra "Type" in onCreate, falling back to TYPE_NORMAL when the extra is
	 * absent.
	 */
	protected int mType = TYPE_NORMAL;
	
	/**
	 * Ids given to showDialog; onCreateDialog and onPrepareDialog switch on them to pick which
	 * date fields a picker reads and writes.
	 */
	static final protected int START_DATE_DIALOG_ID = 1;
	static final protected int END_DATE_DIALOG_ID   = 2;
	
	protected QLMobile mMyApp;
	protected Context mContext;
	
	protected int _func_id = 0;
	protected int mViewType;
	protected int mMSGID;

	public SH_TradeQueryActivity mParent;
	
	protected Button m_btn_Back;
	protected Button m_btn_Query;
	protected Button m_btn_Start;
	protected Button m_btn_End;
	
	/**
	 * Months in the int fields below are zero-based as Calendar and DatePicker give them, so every
	 * formatted string adds 1.
	 */
	protected String mDate_Start;  //   2010/01/02
    protected String mDate_End;
	protected int    mYear_Start, mMonth_Start, mDay_Start, mYear_End, mMonth_End, mDay_End;
	/**
	 * Button captions as laid out, captured before any date is appended so updateDisplay can
	 * rebuild the caption instead of stacking dates.
	 */
	protected String mDefaultBtnStartText, mDefaultBtnEndText;
		
	protected HVListView     mListView;
	protected TradeListAdapter  mListAdapter;
	protected ArrayList<TradeListItemView.ListData> mListDatas;
	protected ArrayList<Map<Integer,String>>  mListDetailDatas;

	protected Intent stockIntent = null;
	protected int mShowNum = 0; 
	protected int mVisiblePos = 0;
	protected int mCount = 0;
	protected boolean mLoading;
	/**
	 * Page size asked of the server; mStartPos is the list index where the next reply's records
	 * are written.
	 */
	protected int mRequestNum = LISTNUM_DEFAULT;
	protected int mStartPos = 0;
	protected static final int LISTNUM_DEFAULT = 50;
	/**
	 * Total record count reported by the app, read in loadListData; scrolling stops asking for
	 * more once the adapter holds this many rows.
	 */
	protected int mTotalNum;
	protected boolean bIsListBottom = false;
	
	protected CharSequence[] heads;
	protected CharSequence[] names;
	protected int[] ids;
	protected int mmlb;
	
	/**
	 * Current reply data; replaced wholesale by the MDBF carried in each accepted data message.
	 */
	protected MDBF    mdbf = new MDBF();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sh_trade_query_hvlist_base);
		
		TextView Title = (TextView)findViewById(R.id.title);
		Bundle bundle = getIntent().getExtras();
		String titleName=bundle.getString("Title");
		Title.setText(titleName);
		mType = bundle.getInt("Type", TYPE_NORMAL);
		
		mMyApp = (QLMobile)this.getApplication();	
		mContext = this;
		
		// End date is today and start date is one month back plus one day. Example: today
		// 2010/03/15 gives 2010/02/15 after the month step, then 2010/02/16 as the start.
		Calendar calendar = Calendar.getInstance();
		mYear_End     = calendar.get(Calendar.YEAR);
		mMonth_End = calendar.get(Calendar.MONTH);
		mDay_End		  = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.add(Calendar.MONTH, -1);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		mYear_Start  = calendar.get(Calendar.YEAR);
		mMonth_Start = calendar.get(Calendar.MONTH);
		mDay_Start = calendar.get(Calendar.DAY_OF_MONTH);
		mDate_Start = mYear_Start + "/" + STD.getNumString(mMonth_Start + 1) + "/" + STD.getNumString(mDay_Start);
		mDate_End   = mYear_End + "/" + STD.getNumString(mMonth_End + 1) + "/" + STD.getNumString(mDay_End);
		
		// The date is appended to the layout caption, which is stored first so later picks can
		// restore it.
		Button btn = (Button)findViewById(R.id.btn_date_start);
		mDefaultBtnStartText = btn.getText().toString();
		btn.setText(btn.getText() + "" + mYear_Start + "年" + STD.getNumString(mMonth_Start + 1) + "月" + STD.getNumString(mDay_Start) + "日");//初始化按钮控件时钟
		                
		btn = (Button)findViewById(R.id.btn_date_end);
		mDefaultBtnEndText = btn.getText().toString();
		btn.setText(btn.getText() +""+ mYear_End + "年" + STD.getNumString(mMonth_End + 1) + "月" + STD.getNumString(mDay_End) + "日");
	}
	
	
	@Override
	protected void onDestroy() {	
		
		super.onDestroy();
	}
	
	// ########################### 时间选择控件 Start ########################### 
	public DatePickerDialog.OnDateSetListener StartDateSetListener = 
		                              new DatePickerDialog.OnDateSetListener() {
                                         public void onDateSet(DatePicker view, int year, 
                                                               int monthOfYear, int dayOfMonth) {
                                         	// The picked date overwrites the start fields that
                                         	// onPrepareDialog uses when the dialog reopens, and
                                         	// the button caption is rebuilt.
                                         	mYear_Start  = year;
                                             mMonth_Start = monthOfYear;
                                             mDay_Start   = dayOfMonth;
                                             mDate_Start = mYear_Start + "/" + STD.getNumString(mMonth_Start + 1) + "/" + STD.getNumString(mDay_Start);
                                             updateDisplay(R.id.btn_date_start, mYear_Start, mMonth_Start, mDay_Start);
                                         }
                                     };
                                     
    public DatePickerDialog.OnDateSetListener EndDateSetListener = 
                                     new DatePickerDialog.OnDateSetListener() {
                                         public void onDateSet(DatePicker view, int year, 
                                                               int monthOfYear, int dayOfMonth) {
                                         	mYear_End     = year;
                                             mMonth_End = monthOfYear;
                                             mDay_End		  = dayOfMonth;
                                             mDate_End = mYear_End + "/" + STD.getNumString(mMonth_End + 1) + "/" + STD.getNumString(mDay_End);
                                             updateDisplay(R.id.btn_date_end, mYear_End, mMonth_End, mDay_End);
                                         }
                                     };
                                     
	/**
	 * Called once per id while the dialog is managed; the picker starts at the current date
	 * fields, and onPrepareDialog keeps it in step on later showings.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {	
        
        switch (id) {
        case START_DATE_DIALOG_ID:
            return new DatePickerDialog(this,
                        StartDateSetListener,
                        mYear_Start, mMonth_Start, mDay_Start);
        case END_DATE_DIALOG_ID:
            return new DatePickerDialog(this,
                        EndDateSetListener,
                        mYear_End, mMonth_End, mDay_End);
        }
		
	    return null;
	}
	
	/**
	 * Runs before every showing of a cached dialog, so a picker reopened after its date changed
	 * shows the current value, not the one it was created with.
	 */
	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case START_DATE_DIALOG_ID:
            ((DatePickerDialog) dialog).updateDate(mYear_Start, mMonth_Start, mDay_Start);
            break;
        case END_DATE_DIALOG_ID:
            ((DatePickerDialog) dialog).updateDate(mYear_End, mMonth_End, mDay_End);
            break;
        }
    }

	/**
	 * The caption is first reset to the saved default and then the date is appended; without the
	 * reset each pick would add another date to the text. Ids other than the two date buttons keep
	 * their current text plus the date.
	 */
	public void updateDisplay(int ctrlID, int year, int month, int day){
		Button btn = (Button)findViewById(ctrlID);

		if( btn != null){
			if(ctrlID == R.id.btn_date_start){
				btn.setText(mDefaultBtnStartText);
			}else if(ctrlID == R.id.btn_date_end){
				btn.setText(mDefaultBtnEndText);
			}
			btn.setText(btn.getText() + "" + year + "年" + STD.getNumString(month + 1) + "月" + STD.getNumString(day) + "日");
		}	     
	}
	
	/**
	 * Loads the column configuration for _func_id into the application object, then takes its
	 * header, name and id arrays.
	 */
	public void initConfig() {
		mMyApp.initConfig_Trade(_func_id);
		heads = mMyApp.tradeHV_cfg_heads;
		names = mMyApp.tradeHV_cfg_names;
		ids = mMyApp.tradeHV_cfg_ids;
	}
	
	// ########################### 时间选择控件 End ############################
	
	protected void initHeader()
	{
		// Old header views are removed first, so calling this again after a new query does not
		// duplicate the header.
		LinearLayout layout_listheader = (LinearLayout)findViewById(R.id.listheader);
		layout_listheader.removeAllViews();
		
		// The header is built from the same item layout as the rows: item1 holds the fixed first
		// column and head holds the columns that scroll sideways.
		LinearLayout layout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.tradehv_list_item, null);
		LinearLayout layout_item = (LinearLayout)layout.findViewById(R.id.item1);
		LinearLayout layout_data = (LinearLayout)layout.findViewById(R.id.head);
		
		
		layout.setVerticalGravity(Gravity.CENTER);
		layout_item.setVerticalGravity(Gravity.CENTER);
		layout_data.setVerticalGravity(Gravity.CENTER);
		
		ViewGroup.LayoutParams params = null;
		params = layout_item.getLayoutParams();
		
		// Each column is 100 pixels wide, so the fixed part gets one column's width.
		params.width = 100;
		
		layout_item.removeAllViews();
		layout_item.setLayoutParams(params);
		layout_item.setPadding(0, 0, 0, 0);
		
		params = layout_data.getLayoutParams();
		// The scrolling part is sized for the remaining columns; with five heads it becomes 400
		// pixels.
		params.width = (heads.length-1) * 100;
		layout_data.setLayoutParams(params);
		
		if(heads != null) {
			
			TextView field = new TextView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT, 17);
			field.setGravity(Gravity.CENTER_HORIZONTAL |Gravity.CENTER_VERTICAL);
			// Labels of eight or more characters use the small font so they fit the 100 pixel
			// column; shorter ones use the larger font.
			if (heads[0].length()>=8){
				  field.setTextSize((int)getResources().getDimension(R.dimen.font_small));
			}else{
				  field.setTextSize((int)getResources().getDimension(R.dimen.font_xmid));
			}								
			field.setText(heads[0]);//取得头信息
			layout_item.addView(field, lp);
			
			// Heads from index 1 onward go into the scrolling area, one view per column.
			for (int i=1; i<heads.length; i++)
			{
				TextView field1 = new TextView(mContext);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT, 17);
				field1.setGravity(Gravity.CENTER_HORIZONTAL |Gravity.CENTER_VERTICAL);
				if (heads[i].length()>=8){
					field1.setTextSize((int)getResources().getDimension(R.dimen.font_small));
				}else{
					field1.setTextSize((int)getResources().getDimension(R.dimen.font_xmid));
				}
				
				field1.setText(heads[i]);//取得头信息
				
				layout_data.addView(field1, lp1);
			}
		} else {
			L.e(TAG, "heads==null!");
		}
		layout_listheader.addView(layout);

		// params now belongs to the scrolling part, so the list view gets that area's width along
		// with its header view to scroll in step with the rows.
		mListView.mListHead = layout_data;
		mListView.setWidth(params.width);
				
	}
	
	/**
	 * Each lookup runs only while its field is still null, so repeated calls reuse the views
	 * already found.
	 */
	protected void initCtrls() {		
		if (m_btn_Back == null)
			m_btn_Back  = (Button)findViewById(R.id.btn_back);
		if (m_btn_Query == null)
			m_btn_Query = (Button)findViewById(R.id.btn_query);
		if (m_btn_Start == null)
			m_btn_Start = (Button)findViewById(R.id.btn_date_start);
		if (m_btn_End == null)
			m_btn_End   = (Button)findViewById(R.id.btn_date_end);	
		
		// The list view, data lists and adapter are created together only once. The adapter holds
		// the same mListDatas, so later changes to that list appear after notifyDataSetChanged.
		if( mListView == null ){
			mListView = (HVListView)findViewById(R.id.listview);
			mListDatas = new ArrayList();
			mListDetailDatas = new ArrayList();
			mListAdapter = new TradeListAdapter(mMyApp, mContext,  mHandler, mListView, mListDatas, LIST_DEFAULT_HV);
			mListView.setAdapter(mListAdapter);
			
			mListAdapter.showLoading(false);
		}
	}
	
	// ########################### 事件响应 Start ###########################
	protected View.OnClickListener mBtnBackListener;
	protected View.OnClickListener mBtnQueryListener;
	protected View.OnClickListener mBtnStartListener;
	protected View.OnClickListener mBtnEndListener;
	protected AbsListView.OnScrollListener mListScrollListener;
	
	protected AdapterView.OnItemClickListener mListItemClickListener;
	
	protected void initCtrlsListener() {
		mBtnBackListener = new View.OnClickListener() {
		    public void onClick(View v) {
		        finish();	     
		    }
		};
		m_btn_Back.setOnClickListener(mBtnBackListener);

		// A new query clears the app's no-request flag, restarts writing at index 0 and reloads
		// the column configuration before requesting with argument 1.
		mBtnQueryListener = new View.OnClickListener() {
		    public void onClick(View v) {
	    		mMyApp.mTradeNotRequestFlag = false;	
	    		mStartPos = 0;
	    		initConfig();
	    		
	    		
		        //发送请求，重置
		        SendRequest(1);
		    }
		};
		m_btn_Query.setOnClickListener(mBtnQueryListener);

		// 时间选择按钮
		mBtnStartListener = new View.OnClickListener() {
		    public void onClick(View v) {	
		    	showDialog(START_DATE_DIALOG_ID);
		    }
		};
		
		mBtnEndListener = new View.OnClickListener() {
		    public void onClick(View v) {	
		    	showDialog(END_DATE_DIALOG_ID);
		    }
		};
		
		// onScroll only records the number of visible rows and the first visible index; the fetch
		// decision waits until scrolling stops.
		mListScrollListener = new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mShowNum = visibleItemCount;
		        //第一个可见行的位置，从0开始
		        mVisiblePos = firstVisibleItem;
		        
			}
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// More data is asked for only when the list is at rest, no load is pending, and
				// the adapter holds fewer rows than mTotalNum. mLoading is cleared again by
				// refreshUI(false) when a reply or error arrives.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !mLoading) {			
					    mCount = mListAdapter.getCount();
				        if(mCount < mTotalNum){
					         // The loading indicator and mLoading flag are set only when the first
					         // visible row is at or beyond the last start index. The request below
					         // is sent in either case, starting at the first visible row.
					         if(mStartPos <= mVisiblePos ){
							     mLoading = true;
							     mListAdapter.showLoading(true);
							 }
						
						     mRequestNum = LISTNUM_DEFAULT;
						     mStartPos = mVisiblePos; //第一个可见行的位置
						     
						     SendRequest(0);

				         }
				}	
			}

		};
		mListView.setOnScrollListener(mListScrollListener);
	}
	
	// ########################### 事件响应 End ###########################
	
	/**
	 * 加载列表数据
	 */
	protected void loadListData() {
		// A zero total clears both lists, so an empty reply leaves an empty list instead of stale
		// rows.
		mTotalNum = mMyApp.mItemCount;
		if( mTotalNum == 0 ){
			mListDetailDatas.clear();
			mListDatas.clear();
		}
		
		int num = mdbf.GetRecNum();
		L.i(TAG, "loadListData num = " + num + ", mTotalNum = " + mTotalNum + 
				", mStartPos = " + mStartPos);
		
		PublicData.STOCKINFO[] infos = new PublicData.STOCKINFO[num];
		// Record i of the reply is stored at index mStartPos + i, overwriting an existing row or
		// appending. The loop stops once that index would pass the total; with mStartPos 40 and
		// mTotalNum 45, records 0 to 4 are stored and i = 5 breaks.
		for (int i=0; i<mdbf.GetRecNum(); i++) {

			if( mStartPos + i + 1 > mTotalNum )
				break;
			
			Map<Integer,String> detailInfo = loadDetailInfo(i);
			
			// The base loadDetailInfo returns null, so without an override the loop ends at the
			// first record and nothing is added.
			if( detailInfo == null ){
				L.e(TAG, "loadDetailInfo = null");
				break;
			}
			if( mStartPos + i < mListDetailDatas.size() ){
				mListDetailDatas.set(mStartPos + i, detailInfo);
			}else{
				mListDetailDatas.add(detailInfo);
			}
			
			TradeListItemView.ListData lData = getListData(detailInfo);
			
			if( mStartPos + i < mListDatas.size() ){
				mListDatas.set(mStartPos + i, lData);
			}else{
				mListDatas.add(lData);
			}
			
		}
		mListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 加载详细信息
	 */
	protected Map<Integer,String> loadDetailInfo(int i){
		return null;
	}
	
    
    /**
     * Overridden by subclasses to send the query; the Query button passes 1 and scrolling passes
     * 0.
     */
    protected void SendRequest(int lStart) {    	
    	
	}
    
	/**
	 * 配置ListData
	 */
	protected TradeListItemView.ListData getListData(Map<Integer,String> detailInfo) {
	    
		TradeListItemView.ListData lData = new TradeListItemView.ListData();
		int color = Color.BLACK;
		int width = 100;
		
		// One field per configured column key, in configuration order; every field is 100 wide and
		// black, and a key missing from detailInfo gives a null value.
		for( int i=0; i<mMyApp.tradeHV_cfg_array_ColItems.size(); i++ ){
			Integer key = mMyApp.tradeHV_cfg_array_ColItems.get(i);
			L.d(TAG, "getListData--->mMyApp.tradeHV_cfg_array_ColItems.get(i) = " + mMyApp.tradeHV_cfg_array_ColItems.get(i));
			lData.addListField(detailInfo.get( key ), width, color);
		}
		return lData;
	}
	
	/**
	 * For each stock in the app's trade stock list, rows whose key 8 equals that stock's code get
	 * key 9 set to the stock's name, and their display rows are rebuilt.
	 */
	protected void updateStockData(){
		int num = mMyApp.mTradeStockList.size();
		for(int i=0; i<num; i++){
			tagLocalStockData stockData = mMyApp.mTradeStockList.get(i);
		    
			for(int k=0; k<mListDetailDatas.size(); k++){
				Map<Integer,String> detailInfo = mListDetailDatas.get(k);
				String curCode = detailInfo.get(8);
				if(curCode.compareTo(stockData.code) == 0){
					detailInfo.put(9, stockData.name);
					
				    mListDatas.set(k, getListData(detailInfo));
				}
			}
		}
		mListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Only a false argument has an effect: it clears the pending-load flag and hides the adapter's
	 * loading row. A true argument does nothing.
	 */
	protected void refreshUI(boolean bshow) {
    	if ( !bshow ) {
    		if (mLoading) {
    			mLoading = false;
    		}
    		if (mListAdapter != null)
               mListAdapter.showLoading(false);
    	}
    }
	
	
	
	// ########################### Message ###############################
	protected void proc_MSG_ADAPTER_BUTTON_CLICK(Message msg){
		
	}
    
    /**
     * Clearing the loading state first lets the next scroll request another page. The reply's MDBF
     * then replaces the current one before the list is rebuilt from it.
     */
    protected void proc_MSG_UPDATE_DATA(Message msg ) {	
    	// 刷新界面
    	refreshUI(false);
    	mdbf = (MDBF)msg.obj;
    	
    	loadListData();
	}
    
    protected void proc_MSG_RET_ERROR(Message msg){
    	L.d(TAG, "proc_MSG_RET_ERROR");
		refreshUI(false);
							
		String text = (String) msg.obj;
		// An empty error text closes the loading state without showing a prompt.
		if (text.length()>0)
		{				
			MsgPrompt.showMsg(this==null? mMyApp.mHK_TradeQueryActivity.getParent(): this, "提示", text);

		}
    }
    
    /**
     * The screen closes first. If still logged in, the timeout dialog goes to a host picked by
     * account attribute: value 5 uses the second RR query screen, or the RR buy/sell screen when
     * that is null; any other value uses the SH query screen.
     */
    protected void proc_MSG_TIMEOUT(Message msg) {
		L.d(TAG, "proc_MSG_TIMEOUT");
		refreshUI(false);
		finish();
		if(mMyApp.mTradeLoginFlag){
			if(mMyApp.mCur_AccountAtt.value == 5){
				if(mMyApp.mRR_TradeQueryActivity2 != null){
					mMyApp.mRR_TradeQueryActivity2.showTimeoutDlg();
				}else{
					mMyApp.mRR_TradeBuySellActivity.showTimeoutDlg();
				}
			}else{
				mMyApp.mSH_TradeQueryActivity.showTimeoutDlg();
			}
		}
	}
    
    /**
     * Same routing as the timeout case, but each host shows its lock dialog.
     */
    protected void proc_MSG_LOCK(Message msg) {
		L.d(TAG, "proc_MSG_LOCK");
		refreshUI(false);
		finish();
		if(mMyApp.mTradeLoginFlag){
			if(mMyApp.mCur_AccountAtt.value == 5){
				if(mMyApp.mRR_TradeQueryActivity2 != null){
					mMyApp.mRR_TradeQueryActivity2.showLockDlg();
				}else{
					mMyApp.mRR_TradeBuySellActivity.showLockDlg();
				}
			}else{
				mMyApp.mSH_TradeQueryActivity.showLockDlg();
			}
		}
	}
    
    /**
     * Same routing as the timeout case, but each host shows its disconnect dialog.
     */
    protected void proc_MSG_DISCONNECT(Message msg) {
		L.d(TAG, "proc_MSG_DISCONNECT");
		refreshUI(false);
		finish();
		if(mMyApp.mTradeLoginFlag){
			if(mMyApp.mCur_AccountAtt.value == 5){
				if(mMyApp.mRR_TradeQueryActivity2 != null){
					mMyApp.mRR_TradeQueryActivity2.showDisconnectDlg();
				}else{
					mMyApp.mRR_TradeBuySellActivity.showDisconnectDlg();
				}
			}else{
				mMyApp.mSH_TradeQueryActivity.showDisconnectDlg();
			}
		}
	}
	
    /**
     * Dispatches worker messages on the UI thread by code. Data messages (200) are used only when
     * arg1 equals mMSGID, so replies tagged for another request id are dropped. Unknown codes fall
     * through to the base handler.
     */
    protected Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	switch (msg.what) {
	            case 200: // 数据到达
	            	if (msg.arg1 == mMSGID)
	            		proc_MSG_UPDATE_DATA(msg);
	            	break;
	            case 210: // 列表按钮点击
	            	proc_MSG_ADAPTER_BUTTON_CLICK(msg);
	            	break;
	            case 201: // 返回错误
	            	proc_MSG_RET_ERROR(msg);
	            	break;
	            case 203: // 超时
					proc_MSG_TIMEOUT(msg);
					break;
				case 202: // 锁定
					proc_MSG_LOCK(msg);
					break;
				case 204: // 断开连接
					proc_MSG_DISCONNECT(msg);
					break;

	    	}
	    	super.handleMessage(msg);
	    };
	};
}
