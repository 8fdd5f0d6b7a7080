/*
 * Base view for trade query screens: it wires up a list, date-range buttons and a query button,
 * and turns network replies into list updates. onFinishInflate runs initConfig, initCtrls and
 * initCtrlsListener in that order, because the listeners need the buttons and list view that
 * initCtrls finds. Replies arrive on mHandler, which routes each message code to a proc_ method.
 * Subclasses fill in SendRequest and loadListData. The scroll listener loads more pages: when the
 * list stops at its bottom with fewer rows than mMyApp.mItemCount, it moves mStartPos forward and
 * calls SendRequest(0). mLoading, mStartPos and the two data lists are shared between the
 * listener, the handler and the subclass.
 */
package obnonia.qlmobile.trade.ui.sh;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.trade.ui.TradeDetailDialog;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.ui.MsgPrompt;

public class SH_TradeQuery_Base extends LinearLayout{
	public static final String TAG = "TradeQuery_Base";
	
	/**
	 * Set by onScroll and used by the idle handler to compute the next page start.
	 */
	protected int mShowNum =  0;
	protected int mVisiblePos = 0;
	
	public int _func_id = 0;
	
	protected int mCount = 0;
	
	/**
	 * Assigned in several places: onScroll sets it to the adapter's item count, while the idle
	 * handler and subclasses set it to mMyApp.mItemCount.
	 */
	protected int mTotalNum;
	
	protected int mRequestNum = LISTNUM_DEFAULT;
	
	protected int mStartPos = 0;
	
	// whether is list  bottom completed check
	protected boolean bIsListBottom = false;
	
	protected int mViewType;
	
	/**
	 * Five header cells; subclasses index this array in parallel with heads.
	 */
	protected static final int[] headIDs = {
		R.id.listheader_txt_1,
		R.id.listheader_txt_2,
		R.id.listheader_txt_3,
		R.id.listheader_txt_4,
		R.id.listheader_txt_5
	};
	protected boolean mLoading;
	/**
	 * Replaced by the MDBF carried in an update message before loadListData runs.
	 */
	protected MDBF mdbf = new MDBF();
	
	protected Intent  stockIntent = null;
	
	protected int mMSGID;
	
	protected TradeDetailDialog mDetailDialog;
	
	protected QLMobile mMyApp;
	protected Context  mContext;
	
	public SH_TradeQueryActivity mParent;
	
	protected TextView mTitleText;
	
	public CharSequence[]  heads;
	public CharSequence[]  names;
	public int[]  ids;

	/**
	 * Written by subclasses while reading a record and read when that record's row is coloured.
	 */
	protected int mmlb;
	


	protected Dialog  mProgress;
	
	protected RelativeLayout m_search_layout;
	protected Button m_btn_Query;
	protected Button m_btn_Start;
	protected Button m_btn_End;
	protected Button m_btn_Back;
	
	protected ListView mListView;
	protected TradeListAdapter mListAdapter;
	protected ArrayList<TradeListItemView.ListData>  mListDatas;
	protected ArrayList<Map<Integer, String>> mListDetailDatas;
		
	protected String mDate_Start;
	protected String mDate_End;
	protected int mYear_Start;
	protected int mMonth_Start;
	protected int mDay_Start;
	protected String mDefaultBtnStartText;
	protected String mDefaultBtnEndText;

	protected int mYear_End;
	protected int mMonth_End;
	protected int mDay_End;
	
	static protected final int START_DATE_DIALOG_ID =1;
	static protected final int END_DATE_DIALOG_ID =2;
	
	static protected final int LISTNUM_DEFAULT = 50;
	
	//button click
	protected OnClickListener mBtnBackListener;

	protected OnClickListener mBtnQueryListener;

	protected OnClickListener mBtnStartListener;

	protected OnClickListener mBtnEndListener;
	
	//listview
	protected AbsListView.OnScrollListener mListScrollListener;
	protected AdapterView.OnItemClickListener mListItemClickListener;
	
	public SH_TradeQuery_Base(Context context) {
		super(context);
		mMyApp = (QLMobile)context.getApplicationContext();
		mContext = context;
	}
	
	public SH_TradeQuery_Base(Context context,AttributeSet attrs) 
	{
		super(context, attrs);
		mMyApp = (QLMobile)context.getApplicationContext();
		mContext = context;
	}

	protected void initCtrls() {
		m_search_layout = (RelativeLayout) findViewById(R.id.search_btn_layout);
		// Each lookup runs only while the field is still null, so a second call keeps the existing
		// views.
		if (m_btn_Query == null) {
			m_btn_Query = (Button) findViewById(R.id.btn_query);
		}
		if (m_btn_Start == null) {
			m_btn_Start = (Button) findViewById(R.id.btn_date_start);
		}
		if (m_btn_End == null) {
			m_btn_End = (Button) findViewById(R.id.btn_date_end);
		}
    	if (mListView == null) {
			mListView = (ListView)findViewById(R.id.listview);
			mListView.setDivider(null);
	  		
	  		// The data lists are created only together with the first list-view lookup, so calling
	  		// initCtrls again does not drop loaded rows.
	  		mListDatas = new ArrayList<TradeListItemView.ListData>();
	  		mListDetailDatas = new ArrayList<Map<Integer, String>>();
    	}  		
		
		//init startdate,and enddate
		getCurrDate();//get current date
		//create startdate button,showstring
		Button btn_startTxt = (Button) findViewById(R.id.btn_date_start);
		// The button's label without a date is saved first; updateDisplay and resetCtrls rebuild
		// the text from it so dates never pile up.
		mDefaultBtnStartText = btn_startTxt.getText().toString();
		// Calendar months are zero-based, hence the + 1 in the displayed month.
		btn_startTxt.setText(btn_startTxt.getText() + String.valueOf(mYear_Start) 
				+ "年" + STD.getNumString(mMonth_Start + 1) 
				+ "月" + STD.getNumString(mDay_Start) + "日");
		
		//create enddate button,showstring
		Button btn_endTxt = (Button) findViewById(R.id.btn_date_end);
		mDefaultBtnEndText = btn_endTxt.getText().toString();
		btn_endTxt.setText(btn_endTxt.getText() + String.valueOf(mYear_End) 
				+ "年" + STD.getNumString(mMonth_End + 1) 
				+ "月" + STD.getNumString(mDay_End) + "日");
	}

	protected void initCtrlsListener() {
		//back button
		mBtnBackListener = new View.OnClickListener() 
		{ 
			public void onClick(View v) 
			{ 
				mParent.backToMain();
			} 
		};

		
		//query button
		mBtnQueryListener = new View.OnClickListener() 
		{ 
			public void onClick(View v) 
			{ 
				initConfig();
				// Cleared so the SendRequest(1) below is not skipped; mode 1 also clears the list
				// and restarts from position 0.
				mMyApp.mTradeNotRequestFlag = false;
				
				SendRequest(1);
			} 
		};
		m_btn_Query.setOnClickListener(mBtnQueryListener);

		//date select button - start
		mBtnStartListener = new View.OnClickListener() 
		{ 
			public void onClick(View v) 
			{ 
				DatePickerDialog dateDialog = new DatePickerDialog(mParent.getParent(), StartDateSetListener, mYear_Start, mMonth_Start, mDay_Start);
				dateDialog.show();
			} 
		};

		//date select button - end
		mBtnEndListener = new View.OnClickListener() 
		{ 
			public void onClick(View v) 
			{ 
				DatePickerDialog dateDialog = new DatePickerDialog(mParent.getParent(), EndDateSetListener, mYear_End, mMonth_End, mDay_End);
				dateDialog.show();
			} 
		};
		
		//listview
		mListScrollListener = new AbsListView.OnScrollListener()
		{
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount)
			{
				mShowNum = visibleItemCount;
				mVisiblePos = firstVisibleItem;
				mTotalNum = totalItemCount;
				// True when the last item is in view, e.g. first 40 + visible 10 == total 50.
				bIsListBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int nState)
			{
				// Acts only when the scroll has come to rest at the bottom and no request is
				// already running.
				if (bIsListBottom && nState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !mLoading)
				{
					mCount = mListAdapter.getCount();
					mTotalNum = mMyApp.mItemCount;
					if (mCount < mTotalNum)
					{
						// The loading indicator is turned on only when the current start lies at
						// or before the first visible row.
						if (mStartPos <= mVisiblePos)
						{
							//show loading
							mLoading = true;
							mListAdapter.showLoading(true);
						}
						
						// The next page starts just after the visible rows, e.g. 40 + 10 = 50.
						mStartPos = mVisiblePos + mShowNum;
						
						SendRequest(0);
					}
				}
			}
		};
		mListView.setOnScrollListener(mListScrollListener);
		
		//click listview, show detail dialog
		mListItemClickListener = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Clicks on positions at or past the end of the loaded data are ignored.
				if (position >= mListDatas.size())
					return;
				
				cancelDetailDialog();
				
				// The chosen record and the column names are passed through the application object
				// for TradeDetailDialog to read.
				mMyApp.mDetailDatas = mListDetailDatas.get(position);
				mMyApp.mDetailTag = names;
				
				//show dialog
				mDetailDialog = new TradeDetailDialog(mParent.getParent(), mMyApp);
				mDetailDialog.show();
			}
		};
		mListView.setOnItemClickListener(mListItemClickListener);
		
	}

	protected Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Codes 200–204 and 210 go to their handlers; any other code reaches only the
			// superclass.
			switch (msg.what)
			{
			case 200:
				proc_MSG_UPDATE_DATA(msg);
				break;
			case 201:
				proc_MSG_RET_ERROR(msg);
				break;
			case 202:
				proc_MSG_LOCK(msg);
				break;
			case 203:
				proc_MSG_TIMEOUT(msg);
				break;
			case 204:
				proc_MSG_DISCONNECT(msg);
				break;
			case 210: 
				proc_MSG_ADAPTER_BUTTON_CLICK(msg);
				break;
			}

			super.handleMessage(msg);
		}
	};
	
	public DatePickerDialog.OnDateSetListener StartDateSetListener =
			new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				mYear_Start = year;
        		mMonth_Start = monthOfYear;
        		mDay_Start = dayOfMonth;
        		// Stored as year/month/day with the month shifted to 1-based.
        		mDate_Start = mYear_Start + "/" + STD.getNumString(mMonth_Start + 1)
        				+ "/"
        				+ STD.getNumString(mDay_Start);
				
				updateDisplay(R.id.btn_date_start, mYear_Start, mMonth_Start, mDay_Start);
			}
		};
	
	public DatePickerDialog.OnDateSetListener EndDateSetListener =
			new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				mYear_End = year;
        		mMonth_End = monthOfYear;
        		mDay_End = dayOfMonth;
        		mDate_End = mYear_End + "/" + STD.getNumString(mMonth_End + 1)
        				+ "/"
        				+ STD.getNumString(mDay_End);
        		
				updateDisplay(R.id.btn_date_end, mYear_End, mMonth_End, mDay_End);
			}
		};
	
	//update date display 
	public void updateDisplay(int nCtrlID, int year, int monthOfYear,
			int dayOfMonth){
		Button btn_date = (Button) findViewById(nCtrlID);
		if (btn_date != null)
		{
			// Resets to the saved label first so the new date replaces the old one instead of
			// being appended.
			if (nCtrlID == R.id.btn_date_start){
				btn_date.setText(mDefaultBtnStartText);
			}else if (nCtrlID == R.id.btn_date_end){
				btn_date.setText(mDefaultBtnEndText);
			}
			
			btn_date.setText(
					btn_date.getText() + String.valueOf(year) 
					+ "年" + STD.getNumString(monthOfYear + 1) 
					+ "月" + STD.getNumString(dayOfMonth) + "日"
					);
		}
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// initConfig must come first, because initCtrls in subclasses reads heads.
		initConfig();
		// 1.init list ctrls
		initCtrls();

		// 2.init button listener
		initCtrlsListener();

	}
	
	public void initConfig(){
		// Loads the column layout for _func_id into the app, then keeps references to its heads,
		// names and ids arrays.
		mMyApp.initConfig(_func_id);
		
		heads = mMyApp.trade_cfg_heads;
		names = mMyApp.trade_cfg_names;
		ids = mMyApp.trade_cfg_ids;		
	}
	
	//get current date
	protected void getCurrDate(){
		Calendar cal = Calendar.getInstance();
        // The end date is yesterday; Calendar.add rolls back across month and year boundaries.
        cal.add(Calendar.DAY_OF_MONTH, -1);//today minus one day
        mYear_End = cal.get(Calendar.YEAR);//get year of that day
        mMonth_End = cal.get(Calendar.MONTH);//get month of that day
        mDay_End = cal.get(Calendar.DAY_OF_MONTH);//today's day minus one
        
        Calendar calStart = Calendar.getInstance();
        // The start date is one month before today, also rolled across years when needed.
        calStart.add(Calendar.MONTH, -1);
        mYear_Start = calStart.get(Calendar.YEAR);
        mMonth_Start = calStart.get(Calendar.MONTH);
        mDay_Start = calStart.get(Calendar.DAY_OF_MONTH);
        
        mDate_Start = mYear_Start + "/" + STD.getNumString(mMonth_Start + 1)
				+ "/"
				+ STD.getNumString(mDay_Start);
        mDate_End = mYear_End + "/" + STD.getNumString(mMonth_End + 1)
				+ "/"
				+ STD.getNumString(mDay_End);
        
        L.d(TAG, "mDate_Start=" + mDate_Start + ", mDate_End=" + mDate_End);
	}
	
	//reset select date
	public void resetCtrls(){
        getCurrDate();//get current date
		//reset startdate button
		Button btn_startTxt = (Button) findViewById(R.id.btn_date_start);
		// Rebuilt from the saved labels, so repeated resets give the same text.
		btn_startTxt.setText(mDefaultBtnStartText + String.valueOf(mYear_Start) 
				+ "年" + STD.getNumString(mMonth_Start + 1) 
				+ "月" + STD.getNumString(mDay_Start) + "日");
		
		 //reset enddate button
		Button btn_endTxt = (Button) findViewById(R.id.btn_date_end);
		btn_endTxt.setText(mDefaultBtnEndText + String.valueOf(mYear_End) 
				+ "年" + STD.getNumString(mMonth_End + 1) 
				+ "月" + STD.getNumString(mDay_End) + "日");	
	}
	
	protected void loadListData(){
	}
	
	protected void SendRequest(int mode)//base
	{
		
	}
	
	protected void showProgressDialog()
	{
		// Creates at most one progress dialog; closeProgress sets the field back to null so a
		// later call can show a new one.
		if(mProgress==null)
		{
			mProgress = new Dialog(mParent.getParent(), R.style.Theme_TransparentDialog);
			mProgress.setContentView(R.layout.progress_dialog);
			mProgress.setCancelable(true);
			
			mProgress.show();
		}
	}
	
	protected void closeProgress()
	{
		if(mProgress != null)
		{
			mProgress.cancel();
			mProgress = null;
		}
	}
	
	protected void refreshUI(boolean isReady)
	{
		// With false, clears the loading state, the progress dialog and the list's loading row;
		// any call also closes an open detail dialog.
		if(!isReady)
		{
			if (mLoading){
				mLoading = false;
			}
			
			closeProgress();
			
			if (mListAdapter != null)
				mListAdapter.showLoading(false);
		}
		
		cancelDetailDialog();
	}
	
	protected void proc_MSG_ADAPTER_BUTTON_CLICK(Message msg){
		
	}
	
	protected void proc_MSG_UPDATE_DATA(Message msg)
	{
		L.d(TAG, "proc_MSG_UPDATE_DATA");
		// data updated
		refreshUI(false);

		// Only these arg1 values carry an MDBF result to load; for any other value the UI is
		// refreshed and the list stays as it was.
		switch(msg.arg1)
		{
		case 3:
		case 5:
		case 4:
		case 9:
		case 14:
		case 15:
		case 8:
		case 6:
		case 16:{
			mdbf = (MDBF)msg.obj;
			loadListData();
		}
		break;
		
		default:
			break;
		}
	}
	
	protected void proc_MSG_RET_ERROR(Message msg)
	{
		L.d(TAG, "proc_MSG_RET_ERROR");
		// request error
		refreshUI(false);
		
		// An error drops every loaded row and switches the list to its empty view.
		mListDetailDatas.clear();
		mListDatas.clear();
		
		mListAdapter.showNullList();
		mListAdapter.notifyDataSetChanged();
			
		// msg.obj must be a String; an empty message clears the list without showing a prompt.
		String strError = (String) msg.obj;
		if (strError.length() > 0)
			MsgPrompt.showMsg(mParent.getParent(), "提示", strError);
	}
	
	protected void proc_MSG_TIMEOUT(Message msg)
	{
		L.d(TAG, "proc_MSG_TIMEOUT");
		// Ignored unless the trade login flag is set; the dialog appears only when
		// IsInOtherTabNotTrade returns false.
		if (mMyApp.mTradeLoginFlag)
		{
			refreshUI(false);
			
			if (!mMyApp.mTabHost.IsInOtherTabNotTrade())
				mMyApp.mSH_TradeQueryActivity.showTimeoutDlg();
		}
	}
	
	protected void proc_MSG_LOCK(Message msg)
	{
		L.d(TAG, "proc_MSG_LOCK");
		if (mMyApp.mTradeLoginFlag)
		{
			refreshUI(false);
			
			if (!mMyApp.mTabHost.IsInOtherTabNotTrade())
				mMyApp.mSH_TradeQueryActivity.showLockDlg();
		}
	}
	
	protected void proc_MSG_DISCONNECT(Message msg)
	{
		L.d(TAG, "proc_MSG_DISCONNECT");
		if (mMyApp.mTradeLoginFlag)
		{
			refreshUI(false);
			
			if (!mMyApp.mTabHost.IsInOtherTabNotTrade())
				mMyApp.mSH_TradeQueryActivity.showDisconnectDlg();
		}
	}
	
	//cancel detail dialog
	public void cancelDetailDialog(){
		// Does nothing unless a detail dialog is currently showing; the field is then reset to
		// null so the next click creates a new dialog.
		if(mDetailDialog != null && mDetailDialog.isShowing())
		{
			mDetailDialog.cancel();
			mDetailDialog.dismiss();
			mDetailDialog = null;
		}
	}

}
