/*
 * Shows trade query results as a paged list, with a start and end date picked through date
 * dialogs. Inflation runs initConfig, initCtrls and initCtrlsListener in that order, so the config
 * arrays, the views and the default dates exist before any listener uses them. Subclasses do the
 * real work in the hooks SendRequest, loadListData, loadDetailInfo and getListData. Replies reach
 * the proc_ methods through mHandler, and each one clears the loading state. Paging and detail
 * views share state with the application object through mItemCount, mDetailDatas, mDetailTag and
 * mTradeStockList.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.trade.ui.TradeDetailDialog;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.ui.MsgPrompt;

public class HK_TradeQuery_Base extends LinearLayout {
	public static final String TAG="TradeQuery_Base";
	protected Context mContext;
	protected TextView mTitleText;
	protected Dialog mProgress;
	protected int mViewType;
	protected QLMobile mMyApp;
	protected RelativeLayout m_search_layout;
	protected Button m_btn_Back,m_btn_Query;
	protected Button m_btn_Start,m_btn_End;
	
	protected int mMSGID;
	
	public HK_TradeQueryActivity mParent;
	
	protected ListView mListView;
	protected TradeListAdapter mListAdapter;
	protected ArrayList<TradeListItemView.ListData> mListDatas;
	protected ArrayList<Map<Integer, String>> mListDetailDatas;
	/**
	 * Paging state: mShowNum, mVisiblePos and mTotalNum come from the last onScroll, and mStartPos
	 * is the index of the first row of the page requested most recently.
	 */
	protected int mShowNum=0;
	protected int mVisiblePos=0;
	protected int mCount=0;
	protected int mTotalNum;
	/**
	 * Page size for requests, 50 unless a subclass changes it.
	 */
	protected int mRequestNum=LISTNUM_DEFAULT;
	protected int mStartPos=0;
	protected static final int LISTNUM_DEFAULT=50;
	protected boolean bIsListBottom=false;
	protected AbsListView.OnScrollListener mListScrollListener;
	protected boolean mLoading;
	
	public CharSequence[] heads;
	public CharSequence[] names;
	
	protected static final int[] headIDs={
		R.id.listheader_txt_1,
		R.id.listheader_txt_2,
		R.id.listheader_txt_3,
		R.id.listheader_txt_4,
		R.id.listheader_txt_5
	};
	public int[] ids;
	public int _func_id;

	protected AdapterView.OnItemClickListener mListItemClickListener;
	protected MDBF mdbf=new MDBF();
	protected TradeDetailDialog mDetailDialog;

	protected int mYear_Start  ;
	protected int mMonth_Start ;
	protected int mDay_Start   ;
	protected String mDate_Start;
	protected String mDefaultBtnStartText;
	protected int mYear_End  ;
	protected int mMonth_End ;
	protected int mDay_End   ;
	protected String mDate_End;
	protected String mDefaultBtnEndText;
	
	protected static final int START_DATE_DIALOG_ID = 1;
    protected static final int END_DATE_DIALOG_ID = 2;
	
	protected int mmlb;
	
	public HK_TradeQuery_Base(Context context) {
		super(context);
		mMyApp=(QLMobile) context.getApplicationContext();
		mContext=context;
	}

	public HK_TradeQuery_Base(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMyApp=(QLMobile) context.getApplicationContext();
		mContext=context;
	}
	
	/**
	 * Maps reply codes to the overridable proc_ hooks, and code 104 hands re-login to the
	 * application using the query activity's parent. Any other code is only passed on to the base
	 * handler.
	 */
	protected Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 200: // data update
				proc_MSG_UPDATE_DATA(msg);
				break;
			case 201: // error returned
				proc_MSG_RET_ERROR(msg);
				break;
			case 202: // lock
				proc_MSG_LOCK(msg);
				break;
			case 203: // timeout
				proc_MSG_TIMEOUT(msg);		
				break;
			case 204: // disconnect
				proc_MSG_DISCONNECT(msg);
				break;
			case 210: // adapter button click
				proc_MSG_ADAPTER_BUTTON_CLICK(msg);
				break;
			case 104: // re-login request
				mMyApp.procReLogin(mMyApp.mHK_TradeQueryActivity.getParent(),msg);
				break;
			}
			super.handleMessage(msg);
		}	
	};
	
	/**
	 * Code 100 refreshes stock names in the list, and only when the application's stock list holds
	 * at least one entry.
	 */
	Handler mHqHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 100: // trade stock list received
				if(mMyApp.mTradeStockList.size()>=1){
					updateStockData();	
				}
				break;
				
			}
		}
	};

    /**
     * Each button is looked up only while its field is null, so a subclass that assigned it
     * earlier keeps its own. The list and its two backing arrays are created once and reused on
     * later calls.
     */
    protected void initCtrls(){
		m_search_layout=(RelativeLayout) findViewById(R.id.search_btn_layout);
		if(m_btn_Query==null)
			m_btn_Query=(Button) findViewById(R.id.btn_query);
		if(m_btn_Start==null)
			m_btn_Start=(Button)findViewById(R.id.btn_date_start);
		if(m_btn_End==null)
			m_btn_End=(Button)findViewById(R.id.btn_date_end);
		
		if(mListView==null){
			mListView=(ListView) findViewById(R.id.listview);
			mListView.setDivider(null);
			mListDatas=new ArrayList<TradeListItemView.ListData>();
			mListDetailDatas=new ArrayList<Map<Integer, String>>();
		}
		
		// Must run before the button texts are built below, because they append the default dates.
		getCurrDate();
		
		Button btn=(Button)findViewById(R.id.btn_date_start);
		// Saves the layout's label before the date is appended, so that updateDisplay and
		// resetCtrls can rebuild the text without dates piling up. The month is stored zero-based,
		// hence the +1.
		mDefaultBtnStartText=btn.getText().toString();
		btn.setText(""+btn.getText() + mYear_Start +"年"+STD.getNumString(mMonth_Start+1)+"月"+STD.getNumString(mDay_Start)+"日");
		
		btn=(Button)findViewById(R.id.btn_date_end);
		mDefaultBtnEndText=btn.getText().toString();
		btn.setText(""+btn.getText() + mYear_End +"年"+STD.getNumString(mMonth_End+1)+"月"+STD.getNumString(mDay_End)+"日");
	}
	
	/**
	 * Needs initCtrls to have run first, since m_btn_Query and mListView are used directly. The
	 * back, start and end listeners are only stored in fields here.
	 */
	protected void initCtrlsListener(){
		mBtnBackListener=new OnClickListener() {
			public void onClick(View v) {
				mParent.backToMain();
			}
		};
		
		mBtnQueryListener=new OnClickListener() {
			public void onClick(View v) {
				// Reloads the config so the arrays match the current _func_id before a fresh
				// query.
				initConfig();
				mMyApp.mTradeNotRequestFlag=false;
				// 1: fresh load
				SendRequest(1);
				}			
		};
		m_btn_Query.setOnClickListener(mBtnQueryListener);
		
		mBtnStartListener=new OnClickListener() {
			public void onClick(View v) {
				// Built on mParent's parent, so mParent must be set before the button is pressed.
				// The dialog opens on the stored start date.
				DatePickerDialog dateDialog = new DatePickerDialog(mParent.getParent(),
						StartDateSetListener, mYear_Start, mMonth_Start, mDay_Start);
				dateDialog.show();
			}
		};
		
		mBtnEndListener=new OnClickListener() {	
			public void onClick(View v) {
				DatePickerDialog dateDialog = new DatePickerDialog(mParent.getParent(),
						EndDateSetListener, mYear_End, mMonth_End, mDay_End);
				dateDialog.show();
			}
		};
		
		mListScrollListener=new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// More data is fetched only when the last row is visible, scrolling has stopped
				// and no load is in progress. mTotalNum is then replaced by the application's
				// mItemCount instead of the adapter count set in onScroll.
				if (bIsListBottom
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if(!mLoading){
						mCount = mListAdapter.getCount();
						mTotalNum=mMyApp.mItemCount;
						if (mCount < mTotalNum) {
							if (mStartPos <= mVisiblePos) {
								mLoading = true;
								mListAdapter.showLoading(true);
							}
							// Example: the adapter holds 50 rows, mItemCount is 120, the first
							// visible row is 40 and 10 rows are visible. mStartPos starts at 0,
							// which is not past 40, so loading is shown. mStartPos becomes 50 and
							// SendRequest(0) asks for the next page.
							mStartPos = mVisiblePos + mShowNum;
							// 0: load more
							SendRequest(0);
						}
					}
				}
			}			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mShowNum=visibleItemCount;
				mVisiblePos=firstVisibleItem;
				mTotalNum=totalItemCount;
				// The list counts as being at the bottom when the first visible row plus the
				// visible row count reaches the total row count.
				bIsListBottom = firstVisibleItem + visibleItemCount==totalItemCount;
			}
		};
		
		mListView.setOnScrollListener(mListScrollListener);	
		
		mListItemClickListener=new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows past mListDatas, such as an appended loading row, open nothing. The detail
				// data is handed over through application fields before the dialog is built, and
				// any open dialog is closed first.
				if(position<mListDatas.size()){
					cancelDetailDialog();
					mMyApp.mDetailDatas=mListDetailDatas.get(position);
					mMyApp.mDetailTag=names;
					mDetailDialog=new TradeDetailDialog(mParent.getParent(),mMyApp);
					mDetailDialog.show();
				}
			}
		};
		mListView.setOnItemClickListener(mListItemClickListener);
	}
	
	protected OnClickListener mBtnBackListener,mBtnQueryListener,mBtnStartListener,mBtnEndListener;
	
	
	public DatePickerDialog.OnDateSetListener StartDateSetListener =
    		new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, 
                int year, int monthOfYear, int dayOfMonth) {
                    mYear_Start = year;
                    mMonth_Start = monthOfYear;
                    mDay_Start = dayOfMonth;
                    // Builds the date as year/month/day with a one-based month. The button is then
                    // relabelled.
                    mDate_Start=mYear_Start+"/"+STD.getNumString(mMonth_Start+1)+"/"+STD.getNumString(mDay_Start);
                    updateDisplay(R.id.btn_date_start, mYear_Start, mMonth_Start, mDay_Start);
                }
            };
    
    public DatePickerDialog.OnDateSetListener EndDateSetListener =
			new DatePickerDialog.OnDateSetListener() {
	            public void onDateSet(DatePicker view, 
	            int year, int monthOfYear, int dayOfMonth) {
	            	mYear_End = year;
	            	mMonth_End = monthOfYear;
	            	mDay_End = dayOfMonth;
	            	mDate_End=mYear_End+"/"+STD.getNumString(mMonth_End+1)+"/"+STD.getNumString(mDay_End);
	            	updateDisplay(R.id.btn_date_end, mYear_End, mMonth_End, mDay_End);
	            }
	        };
	        
     /**
      * The saved label is restored before the date is appended, so picking a date again replaces
      * the old one. For any other id, the date is appended to the button's current text.
      */
     public void updateDisplay(int ctrlID, int year, int month, int day) {
    	 Button btn=(Button)findViewById(ctrlID);
    	 if(btn!=null){
    		 if(ctrlID==R.id.btn_date_start){
    			 btn.setText(mDefaultBtnStartText);
    		 }else if(ctrlID==R.id.btn_date_end){
    			 btn.setText(mDefaultBtnEndText);
    		 }
    		 btn.setText(""+btn.getText() + year  +"年"+STD.getNumString(month+1)+"月"+STD.getNumString(day)+"日");
    	 }
     }
     
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initConfig();
		initCtrls();
		initCtrlsListener();
	}
	
	/**
	 * Uses whatever _func_id holds at call time to fill heads, names and ids from the
	 * application's config.
	 */
	public void initConfig(){
		mMyApp.initConfig(_func_id);
		heads=mMyApp.trade_cfg_heads;
		names=mMyApp.trade_cfg_names;
		ids=mMyApp.trade_cfg_ids;
	}
	
	/**
	 * The end date is yesterday and the start date is one month before today. Calendar.add rolls
	 * over months and years, so on the first of a month the end date becomes the last day of the
	 * previous month.
	 */
	protected void getCurrDate(){
		Calendar calendar = Calendar.getInstance();  
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		mYear_End=calendar.get(Calendar.YEAR);
		mMonth_End=calendar.get(Calendar.MONTH);
		mDay_End=calendar.get(Calendar.DAY_OF_MONTH);
			
		calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, -1);
		mYear_Start=calendar.get(Calendar.YEAR);
		mMonth_Start=calendar.get(Calendar.MONTH);
		mDay_Start=calendar.get(Calendar.DAY_OF_MONTH);

		mDate_Start=mYear_Start+"/"+STD.getNumString(mMonth_Start+1)+"/"+STD.getNumString(mDay_Start);
		mDate_End=mYear_End+"/"+STD.getNumString(mMonth_End+1)+"/"+STD.getNumString(mDay_End);
		
		L.d(TAG, "mDate_Start=" + mDate_Start + ", mDate_End=" + mDate_End);
		
	}
	
	/**
	 * Relies on the labels saved by initCtrls, so it must only be called after inflation.
	 */
	public void resetCtrls(){
		getCurrDate();
		Button btn=(Button)findViewById(R.id.btn_date_start);
		btn.setText(mDefaultBtnStartText + mYear_Start +"年"+STD.getNumString(mMonth_Start+1)+"月"+STD.getNumString(mDay_Start)+"日");
		
		btn=(Button)findViewById(R.id.btn_date_end);
		btn.setText(mDefaultBtnEndText + mYear_End +"年"+STD.getNumString(mMonth_End+1)+"月"+STD.getNumString(mDay_End)+"日");
	}
	

	/**
	 * Hook that turns mdbf into list rows.
	 */
	protected void loadListData(){
		
	}
	
	protected Map<Integer, String> loadDetailInfo(int id){
		return null;
	}
	
	/**
	 * Hook for sending the query: type 1 starts a fresh load and type 0 loads the page at
	 * mStartPos.
	 */
	protected void SendRequest(int type){
		
	}	
	
	/**
	 * Creates and shows the dialog only when none exists, so repeated calls do not stack dialogs.
	 * closeProgress nulls the field, so the next call creates a new dialog.
	 */
	protected void showProgressDialog(){
		if(mProgress==null){
			mProgress=new Dialog(mParent.getParent(),R.style.Theme_TransparentDialog);
			mProgress.setContentView(R.layout.progress_dialog);
			mProgress.setCancelable(true);
			mProgress.show();	
		}
	}	
	
	protected void closeProgress(){
		if(mProgress!=null){
			mProgress.cancel();
			mProgress=null;
		}
	}
	
	/**
	 * When loading has finished, this clears the flag, the progress dialog and the adapter's
	 * loading row. The detail dialog is closed in both cases.
	 */
	protected void refreshUI(boolean isLoading){
		if(!isLoading){
			if(mLoading){
				mLoading=false;
			}				
			closeProgress();
			if(mListAdapter!=null){
				mListAdapter.showLoading(false);
			}			
		}
		cancelDetailDialog();
	}
	
	protected TradeListItemView.ListData getListData(Map<Integer, String> temp){return  null;}
	
	/**
	 * For each stock the application holds, scans the detail rows from mStartPos onward. Rows
	 * whose key 8 equals the stock code get the name put under key 9 and their list row rebuilt.
	 * loadDetailInfo receives the index relative to the current page.
	 */
	protected void updateStockData(){ 
		int num=mMyApp.mTradeStockList.size();
		int num1;
		tagLocalStockData t;
		Map<Integer, String> temp;
		for(int i=0;i<num;i++){
			t=mMyApp.mTradeStockList.get(i);
					num1=mListDetailDatas.size();
					for(int k=mStartPos;k<num1;k++){
						temp=mListDetailDatas.get(k);
						String code=temp.get(8);
						if(code.compareTo(t.code)==0){
							loadDetailInfo(k-mStartPos);
							temp.put(9, t.name);
							mListDatas.set(k, getListData(temp));	
						}
					}
		}
		mListAdapter.notifyDataSetChanged();
	}
	
	protected void proc_MSG_ADAPTER_BUTTON_CLICK(Message msg){}
	
	protected void proc_MSG_UPDATE_DATA(Message msg){	
		L.d(TAG, "proc_MSG_UPDATE_DATA");
		
		refreshUI(false);
	
		// The reply object is stored before loadListData so the subclass reads the new data.
		mdbf = (MDBF) msg.obj;
		loadListData();
	}

	protected void proc_MSG_RET_ERROR(Message msg){
		L.d(TAG, "proc_MSG_RET_ERROR");
		refreshUI(false);
		
		// Clears both lists so that rows and details stay index-aligned. The prompt is shown only
		// when the error text is not empty.
		mListDetailDatas.clear();
		mListDatas.clear();
		mListAdapter.showNullList();
		mListAdapter.notifyDataSetChanged();
		String err = (String) msg.obj;
		if(err.length()>0)
			MsgPrompt.showMsg(mParent.getParent(), "提示", err);
	}
	
	protected void proc_MSG_TIMEOUT(Message msg){
		L.d(TAG, "proc_MSG_TIMEOUT");
		// Acts only while the trade login flag is set. The dialog is shown only when the tab host
		// is not on another non-trade tab.
		if(mMyApp.mTradeLoginFlag ){
			refreshUI(false);
			if (!mMyApp.mTabHost.IsInOtherTabNotTrade())
				mMyApp.mHK_TradeQueryActivity.showTimeoutDlg();
		}
	}
	
	protected void proc_MSG_LOCK(Message msg){
		L.d(TAG, "proc_MSG_LOCK");
		if(mMyApp.mTradeLoginFlag){
			refreshUI(false);
			if (!mMyApp.mTabHost.IsInOtherTabNotTrade())
				mMyApp.mHK_TradeQueryActivity.showLockDlg();
		}
	}	
	
	protected void proc_MSG_DISCONNECT(Message msg){
		L.d(TAG, "proc_MSG_DISCONNECT");
		if(mMyApp.mTradeLoginFlag){
			refreshUI(false);
			if (!mMyApp.mTabHost.IsInOtherTabNotTrade())
				mMyApp.mHK_TradeQueryActivity.showDisconnectDlg();
		}
	}
	
	/**
	 * Does something only for a dialog that is showing. It is cancelled and dismissed, and the
	 * field is nulled so the next item click builds a new dialog.
	 */
	public void cancelDetailDialog(){
		if(mDetailDialog != null && mDetailDialog.isShowing()){
			mDetailDialog.cancel();
			mDetailDialog.dismiss();
			mDetailDialog = null;
		}
	}
}
