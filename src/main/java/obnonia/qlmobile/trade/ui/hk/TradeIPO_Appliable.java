/*
 * Shows a date-ranged list of appliable IPO records inside the trade screen and hands a tapped row
 * to the buy tab. After inflation it loads column config, builds the header and list, defaults the
 * range to the last month and wires the buttons. The query button calls sendRequest, which sends
 * the date range through the app's trade network object with mHandler as its reply target.
 * mHandler routes replies to the proc_MSG_ methods. A data reply swaps in a new MDBF result set
 * that loadListData turns into three parallel lists (row cells, detail map, extend map) sharing
 * one index.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.ui.MsgPrompt;

public class TradeIPO_Appliable extends HK_TradeBuySell_Base  {

	public static final String TAG = "TradeIPO_Appliable";

	protected static final int START_DATE_DIALOG_ID = 1;
	protected static final int END_DATE_DIALOG_ID = 2;
	/**
	 * Rows asked for per request; scrolling resets mRequestNum back to this.
	 */
	private static final int LISTNUM_DEFAULT = 50; //默认请求50个
	/**
	 * Passed to mMyApp.initConfig_Trade to pick which column set is loaded; set in both
	 * constructors.
	 */
	public int _func_id;
	
    /**
     * Column captions, field names and field ids taken from the app config in initConfig; names
     * and ids are read in step by index in loadDetailInfo.
     */
    private CharSequence[] heads;
    private CharSequence[] names;
    private int[] ids;
    /**
     * Both extend arrays are empty, so loadExtendInfo yields an empty map for every row.
     */
    private static final CharSequence[] ext_names = new CharSequence[] {};
    private static final int ext_ids[] = new int[] {};

	
	protected Intent stockIntent;
	protected Button m_btn_Query; //查询按钮
	protected Button m_btn_Start; //开始日期按钮
	protected Button m_btn_End; //结束日期按钮
	public HVListView mListView; //显示列表
	/**
	 * Count of rows visible at the last scroll callback.
	 */
	protected int mShowNum; //已显示的数量
	/**
	 * First visible row index at the last scroll callback; becomes mStartPos when more rows are
	 * requested.
	 */
	protected int mVisiblePos;
	protected int mCount;
	public ArrayList<TradeListItemView.ListData> mListDatas;
	TradeListItemView.ListData mListData;
	/**
	 * Detail and extend maps, held at the same index as the matching row in mListDatas.
	 */
	protected ArrayList<Map<String, String>> mListDetailDatas;
	Map<String, String> mListDetailData;
	protected ArrayList<Map<String, String>> mListExtendDatas;
	Map<String, String> mListExtendData;
	protected TradeListAdapter mListAdapter;
	protected int mRequestNum; //表格请求的数量
	protected int mStartPos;
	/**
	 * Total row count reported by the app after a reply; scrolling asks for more only while the
	 * adapter holds fewer rows.
	 */
	protected int mTotalNum; //总数量
	protected int mMmlb;
	/**
	 * True while a request is outstanding; stops idle scrolling from sending another request.
	 */
	protected boolean mLoading;
	/**
	 * Result set of the latest reply; replaced with msg.obj on each data update.
	 */
	protected MDBF mdbf;
	/**
	 * -1 until a row is tapped.
	 */
	protected int mSelItemIndex;
	protected View mSelItem;
	
	protected View.OnClickListener mBtnStartListener;
	protected View.OnClickListener mBtnEndListener;
	protected View.OnClickListener mBtnQueryListener;
	protected View.OnClickListener mDetailListener;
	protected AbsListView.OnScrollListener mListScrollListener;
	protected AdapterView.OnItemClickListener mListItemClickListener;
	
	protected int mYear_Start;
	protected int mMonth_Start;
	protected int mDay_Start;
	protected int mYear_End;
	protected int mMonth_End;
	protected int mDay_End;
	protected String mDate_Start;
	protected String mDate_End;
	protected String mDefaultBtnStartText;
	protected String mDefaultBtnEndText;
	
	/**
	 * Both constructors set the same defaults, so paging starts at 0 with 50 rows and no
	 * selection.
	 */
	public TradeIPO_Appliable(Context context)
	{
		super(context);
		_func_id = 10030;
		mShowNum = 0;
		mVisiblePos = 0;
		mCount = 0;
		mRequestNum = LISTNUM_DEFAULT;
		mStartPos = 0;
		mdbf = new MDBF();
		stockIntent = null;
		mSelItemIndex = -1;
		// Points mThis at the app's IPO activity object, which later dialogs and tab switches also
		// use.
		mThis = mMyApp.mTradeIPOActivity;
	}

	public TradeIPO_Appliable(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		_func_id = 10030;
		mShowNum = 0;
		mVisiblePos = 0;
		mCount = 0;
		mRequestNum = LISTNUM_DEFAULT;
		mStartPos = 0;
		mdbf = new MDBF();
		stockIntent = null;
		mSelItemIndex = -1;
		mThis = mMyApp.mTradeIPOActivity;
	}
	
	/**
	 * The order is needed: initHeader reads heads from initConfig and mListView from initCtrls,
	 * and initCtrlsListener attaches to the buttons and list that initCtrls finds.
	 */
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
	    Log.d("TradeBuySell_ChangeOrder_Base", "onFinishInflate");
		initConfig();
		

		initCtrls();
		
		initHeader();
		
		initCtrlsListener();
	}
	
	public void initConfig()
	{
		// Loads the column config for _func_id into the app, then keeps references to its caption,
		// name and id arrays; the query button calls this again before each fresh query.
		mMyApp.initConfig_Trade(_func_id);
		heads = mMyApp.tradeHV_cfg_heads;
        names = mMyApp.tradeHV_cfg_names;
        ids = mMyApp.tradeHV_cfg_ids;
	}
	
	/**
	 * Splits the captions so heads[0] sits in a fixed 100-wide column and the rest go into a row
	 * 100 wide per caption. With 6 captions that row is 500 wide.
	 */
	protected void initHeader()
	{
		LinearLayout layout_listheader = (LinearLayout) this.findViewById(R.id.listheader);
		layout_listheader.removeAllViews();//删除所有子view
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tradehv_list_item, null);
		LinearLayout layout_item = (LinearLayout) layout.findViewById(R.id.item1);
		LinearLayout layout_data = (LinearLayout) layout.findViewById(R.id.head);
		layout.setVerticalGravity(Gravity.CENTER);
		layout_item.setVerticalGravity(Gravity.CENTER);
		layout_data.setVerticalGravity(Gravity.CENTER);
		
		int col_width = 100;
		
		ViewGroup.LayoutParams params = layout_item.getLayoutParams();
		params.width = col_width;
		layout_item.removeAllViews();
		layout_item.setLayoutParams(params);
		layout_item.setPadding(0, 0, 0, 0);
	
		params = layout_data.getLayoutParams();
		// At this point params refers to the data row, so the width later given to mListView is
		// this data-row width.
		params.width = (heads.length - 1) * col_width;
		layout_data.setLayoutParams(params);

		if (heads != null)
		{
			TextView field = new TextView(mContext); // header field
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(col_width, LinearLayout.LayoutParams.WRAP_CONTENT, 17);
			field.setGravity(Gravity.CENTER);
			field.setTextSize((int) getResources().getDimension(R.dimen.font_xmid));
			field.setText(heads[0]);
			layout_item.addView(field, lp);
			
			for (int i = 1; i < heads.length; i++)
			{
				TextView field1 = new TextView(mContext); // header field
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(col_width, LinearLayout.LayoutParams.WRAP_CONTENT, 17);
				field1.setGravity(Gravity.CENTER);
				field1.setTextSize((int) getResources().getDimension(R.dimen.font_xmid));
				field1.setText(heads[i]);
				layout_data.addView(field1, lp1);
			}
		}
		else
		{
			Log.e(TAG, "heads==null!");
		}
		
		layout_listheader.addView(layout);
		
		// Lets the horizontally scrolling list use this header row as its scrolling header.
		mListView.mListHead = layout_data;
		mListView.setWidth(params.width);
	}

	protected void initCtrls()
	{
		if (m_btn_Query == null) m_btn_Query = (Button)findViewById(R.id.btn_query);
		if (m_btn_Start == null) m_btn_Start = (Button)findViewById(R.id.btn_date_start);
		if (m_btn_End == null) m_btn_End = (Button)findViewById(R.id.btn_date_end);
		// The list, its three backing lists and the adapter are made only once, so running this
		// again keeps loaded rows.
		if (mListView == null)
		{
			mListView = (HVListView)findViewById(R.id.listview);
			mListDatas = new ArrayList<TradeListItemView.ListData>();
			mListDetailDatas = new ArrayList<Map<String,String>>();
			mListExtendDatas = new ArrayList<Map<String,String>>();
			mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler, mListView, mListDatas, 32);
			mListView.setAdapter(mListAdapter);
			mListAdapter.showLoading(false);
		}
		
		Calendar calendar = Calendar.getInstance();
		mYear_End = calendar.get(Calendar.YEAR);
		mMonth_End = calendar.get(Calendar.MONTH);
		mDay_End = calendar.get(Calendar.DAY_OF_MONTH);
		
		// 默认查询最近一个月
		calendar.add(Calendar.MONTH, -1);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		mYear_Start = calendar.get(Calendar.YEAR);
		mMonth_Start = calendar.get(Calendar.MONTH);
		mDay_Start = calendar.get(Calendar.DAY_OF_MONTH);
		
		// Calendar months start at 0, hence the +1 here and in every date string below.
		mDate_Start = mYear_Start + "/" + STD.getNumString(mMonth_Start + 1) + "/" +  STD.getNumString(mDay_Start); 
		mDate_End = mYear_End + "/" + STD.getNumString(mMonth_End + 1) + "/" + STD.getNumString(mDay_End);
		
		Button btn = (Button) findViewById(R.id.btn_date_start);
		// Keeps the button's layout label so updateDisplay can rebuild the text rather than append
		// a second date.
		mDefaultBtnStartText = btn.getText().toString();
		btn.setText(btn.getText() + "" +  mYear_Start + "年" + STD.getNumString(mMonth_Start + 1) + "月" + STD.getNumString(mDay_Start) + "日");
		Button btn1 = (Button) findViewById(R.id.btn_date_end);
		mDefaultBtnEndText = btn1.getText().toString();
		btn1.setText(btn1.getText() + "" +  mYear_End + "年" + STD.getNumString(mMonth_End + 1) + "月" + STD.getNumString(mDay_End) + "日");
	}
	
	protected void initCtrlsListener()
	{
		mBtnStartListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Opens the picker on the activity's parent, starting from the current start date.
				new DatePickerDialog(mMyApp.mTradeIPOActivity.getParent() , StartDateSetListener, mYear_Start, mMonth_Start, mDay_Start).show();
			}
		};
		m_btn_Start.setOnClickListener(mBtnStartListener);
		
		mBtnEndListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				new DatePickerDialog(mMyApp.mTradeIPOActivity.getParent(), EndDateSetListener, mYear_End, mMonth_End, mDay_End).show();
			}
		};
		m_btn_End.setOnClickListener(mBtnEndListener);
		
		mBtnQueryListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Clears the skip flag before the request, so sendRequest always goes ahead for a
				// button press and starts a fresh query.
				mMyApp.mTradeNotRequestFlag = false;
				initConfig();
				sendRequest(1);
			}
		};
		m_btn_Query.setOnClickListener(mBtnQueryListener);
		
		mListScrollListener = new AbsListView.OnScrollListener()
		{
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Only records the position; requests are sent when scrolling stops.
				mShowNum = visibleItemCount;
				mVisiblePos = firstVisibleItem;
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging happens only when scrolling settles and no request is in flight.
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && !mLoading)
				{
					mCount = mListAdapter.getCount();
					//没有发完，继续发送查询数据
					if (mCount < mTotalNum)
					{
						// Shows the loading row only when the view has not scrolled back above the
						// last start position; sendRequest then sets the loading state again
						// anyway.
						if (mStartPos <= mVisiblePos)
						{
							mLoading = true;
							mListAdapter.showLoading(true);
						}
						mRequestNum = LISTNUM_DEFAULT;
						mStartPos = mVisiblePos;
						// Type 0 keeps the loaded rows; the call still sends only the date range.
						sendRequest(0);
					}
				}			
			}
		};
		
		mListItemClickListener = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The guard keeps a tap on the trailing loading row from indexing past the data.
				if (arg2 < mListDatas.size()) //必须限制一下，否则在有loading的时候会出问题
				{
					Log.d(TAG, "onItemClick--->pos = " + arg2);
					mSelItem = arg1;
					mSelItemIndex = arg2;
					mListData = mListDatas.get(arg2);
					mListDetailData = mListDetailDatas.get(arg2);
					mListExtendData = mListExtendDatas.get(arg2);
					// Switches to buying only when both maps exist for the row.
					if (mListDetailData != null && mListExtendData != null)
					{
						changeToBuy();
					}
					else
					{
						Log.e(TAG, "mListDetailData==null || mListExtendData==null");
					}
				}
			}
		};
		mListView.setOnItemClickListener(mListItemClickListener);
	}
	
	/**
	 * Appends every record of mdbf to the three lists in step and then refreshes the adapter.
	 * Callers clear the lists first through resetCtrls; a total of zero also clears them here.
	 */
	protected void loadListData() {
		mTotalNum = mMyApp.mItemCount; 
		if (mTotalNum == 0)
		{
			mListDetailDatas.clear();
			mListExtendDatas.clear();
			mListDatas.clear();
		}
		Log.d(TAG, "loadListData total = "+ mTotalNum + " : RecNum = " + mdbf.GetRecNum());	
		
		mdbf.GetRecNum();
		for (int i1 = 0; i1 < mdbf.GetRecNum(); i1++) {
			Map<String, String> map = loadDetailInfo(i1);
			if (map == null)
			{
				Log.e(TAG, "loadDetailInfo = null");
				// Both loaders return null only when mdbf is null or the index is negative, so
				// when the detail map is present the extend map is too.
				return;
			}
			mListDetailDatas.add(map);
			Map<String, String> ext_map = loadExtendInfo(i1);
			if (ext_map == null) 
			{
				Log.e(TAG, "loadExtendInfo = null");
				return;
			}
			else
			{
				mListExtendDatas.add(ext_map);
				TradeListItemView.ListData data = getListData(map);
				mListDatas.add(data);
			}
		}
		mListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds one display row: for each configured column id it looks up the field name, then that
	 * field's value in map, at width 90 in black.
	 */
	protected TradeListItemView.ListData getListData(Map<String, String> map)
	{
		TradeListItemView.ListData listData = new TradeListItemView.ListData();

		int color = Color.BLACK;
		int width = 90;

		// 分别对应每一个表格字段
		for (int i = 0; i < mMyApp.tradeHV_cfg_array_ColItems.size(); i++) {
			String key = mMyApp.tradeHV_cfg_table_IdName.get(mMyApp.tradeHV_cfg_array_ColItems.get(i));
			listData.addListField(map.get(key), width, color);
		}
		return listData;
	}
	
	/**
	 * Moves mdbf to record id and maps each names entry to the string value of the field at the
	 * same position in ids.
	 */
	protected Map<String, String> loadDetailInfo(int id) {
		Map<String, String> map;
		String t;
		if (mdbf == null || id < 0) {
			return null;
		}
		mdbf.Goto(id);
		map = new HashMap<String, String>();
		for (int i1 = 0; i1 < names.length; i1++) {
			String name = names[i1].toString();
			t = new String();
			t = mdbf.GetFieldValueString(ids[i1]);
			map.put(name, t);
		}
		// Also keeps an integer field of the current record in mMmlb, so after a load it holds the
		// last record's value.
		mMmlb = mdbf.GetFieldValueINT(20);
		return map;
	}
	
	protected Map<String, String> loadExtendInfo(int id) {
		Map<String, String> map;
		String t;
		if (mdbf == null || id < 0) {
			return null;
		}
		mdbf.Goto(id);
		map = new HashMap<String, String>();
		for (int i1 = 0; i1 < ext_names.length; i1++) {
			String name = ext_names[i1].toString();
			t = new String();
			// Fields 40 and 60 are read as integers and turned into text; all others are read as
			// strings.
			if(ext_ids[i1] == 60 || ext_ids[i1] == 40){
			t = String.valueOf(mdbf.GetFieldValueINT(ext_ids[i1]));}
			else{
			t = mdbf.GetFieldValueString(ext_ids[i1]);	
			}
			map.put(name, t);
		}
		return map;
	}
	
	/**
	 * Nonzero requesttype starts over: clears all rows and resets mStartPos before sending.
	 */
	public void sendRequest(int requesttype) {
		
		// A set mTradeNotRequestFlag skips exactly one request and is cleared here.
		if (mMyApp.mTradeNotRequestFlag)
		{
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}
		
		// Empty date strings stop the request before any loading state is shown.
		if (mDate_Start.length() == 0 || mDate_End.length() == 0)
		{
			Log.e(TAG, "SendRequest: Date is null!");
			return;
		}

		Log.d(TAG, "SendRequest");
		
		if (requesttype != 0)
		{
			//清除已有的数据
			mListDetailDatas.clear();
			mListExtendDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}
		
		mLoading = true;
		mListAdapter.showLoading(true);
		
		// Sets mHandler as the network object's reply target first, so the reply to this query
		// comes to this view.
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_IPO_Query_Appliable(mDate_Start, mDate_End);
	}
	
	
	
	/**
	 * Routes reply codes to the handlers below; other codes are ignored before calling the base
	 * handler.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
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
				
				default:
					break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Stores the picked start date, rebuilds mDate_Start in the year/month/day form used by
	 * requests and refreshes the button label.
	 */
	public DatePickerDialog.OnDateSetListener StartDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear_Start = year;
			mMonth_Start = monthOfYear;
			mDay_Start = dayOfMonth;
			mDate_Start = mYear_Start + "/" + STD.getNumString(mMonth_Start + 1) + "/" + STD.getNumString(mDay_Start);
			updateDisplay(R.id.btn_date_start, mYear_Start, mMonth_Start, mDay_Start);
		}
	};
	
	/**
	 * Same steps as the start listener, for the end date.
	 */
	public DatePickerDialog.OnDateSetListener EndDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear_End = year;
			mMonth_End = monthOfYear;
			mDay_End = dayOfMonth;
			mDate_End = mYear_End + "/" + STD.getNumString(mMonth_End + 1) + "/" + STD.getNumString(mDay_End);
			updateDisplay(R.id.btn_date_end, mYear_End, mMonth_End, mDay_End);
		}
	};
	
	/**
	 * Every data reply ends the loading state, but only a reply whose arg1 is 160 replaces the
	 * result set and reloads rows.
	 */
	protected void proc_MSG_UPDATE_DATA(Message msg)
	{
		if (mLoading)
		{
			mLoading = false;
		}
		if (mListAdapter != null)
		{
			mListAdapter.showLoading(false);
		}
		
		if (msg.arg1 == 160)
		{
			Log.d(TAG, "proc_MSG_UPDATE_DATA--->Func_IPO_Query_Appliable");
			
			//清除当前数据
			resetCtrls();

			mdbf = (MDBF)msg.obj;
			
			//查询结果更新
			loadListData();
		}
		
	}
	
	@Override
	protected void proc_MSG_RET_ERROR(Message msg)
	{
		if (mLoading)
		{
			mLoading = false;
			mListAdapter.showLoading(false);
		}
		closeProgress();
		closeAllDlg();
		
		// The error text is shown only when the user is not on another non-trade tab, and only if
		// non-empty; msg.obj must be a String here.
		if (!mMyApp.mTabHost.IsInOtherTabNotTrade()) {
			String err = (String)msg.obj;
			if (err.length() > 0)
				MsgPrompt.showMsg(mContext, "提示", err);
		}
	}
	
	@Override
	protected void proc_MSG_TIMEOUT(Message msg)
	{
		if (mLoading)
		{
			mLoading = false;
			mListAdapter.showLoading(false);
		}
		closeProgress();
		closeAllDlg();
		
		if (!mMyApp.mTabHost.IsInOtherTabNotTrade()) {
			// After confirming, the timeout dialog sends the user to the login view.
			AlertDialog dlg = new AlertDialog.Builder(mMyApp.mTradeIPOActivity.getParent())
			.setTitle(R.string.trade_timeout_title)
			.setMessage(R.string.trade_timeout_msg)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mMyApp.mTabHost.changeToLoginView();
				}
			}).create();
			dlg.show();
		}
	}
	
	@Override
	protected void proc_MSG_LOCK(Message msg)
	{
		Log.d(TAG, "proc_MSG_LOCK");
		
		if (mLoading)
		{
			mLoading = false;
			mListAdapter.showLoading(false);
		}
		closeProgress();
		closeAllDlg();
		
		if (!mMyApp.mTabHost.IsInOtherTabNotTrade()) {
			// Same flow as timeout: end loading, close dialogs, then offer the login view.
			AlertDialog dlg = new AlertDialog.Builder(mMyApp.mTradeIPOActivity.getParent())
			.setTitle(R.string.trade_lock_title)
			.setMessage(R.string.trade_lock_msg)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mMyApp.mTabHost.changeToLoginView();
				}
			}).create();
			dlg.show();
		}
	}
	
	@Override
	protected void proc_MSG_DISCONNECT(Message msg)
	{
		Log.d(TAG, "proc_MSG_DISCONNECT");
		
		if (mLoading)
		{
			mLoading = false;
			mListAdapter.showLoading(false);
		}
		closeProgress();
		closeAllDlg();
		
		if (!mMyApp.mTabHost.IsInOtherTabNotTrade()) {
			// Not cancelable, so the user must confirm and go to the login view.
			AlertDialog dlg = new AlertDialog.Builder(mMyApp.mTradeIPOActivity.getParent())
			.setTitle(R.string.trade_disconnect_title)
			.setMessage(R.string.trade_disconnect_msg)
			.setCancelable(false)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mMyApp.mTabHost.changeToLoginView();
				}
			}).create();
			dlg.show();
		}
	}
	
	/**
	 * Empties all three lists together so their indexes stay aligned, and resets paging to the
	 * first row.
	 */
	public void resetCtrls()
	{
		mStartPos = 0;
		if (mListDatas != null && mListDatas.size() > 0)
		{
			mListDatas.clear();
		}
		if (mListDetailDatas != null && mListDetailDatas.size() > 0)
		{
			mListDetailDatas.clear();
		}
		if (mListExtendDatas != null && mListExtendDatas.size() > 0)
		{
			mListExtendDatas.clear();
		}
		mListAdapter.notifyDataSetChanged();
	}
	
	public void changeToBuy()
	{
		if (mListDetailData != null)
		{
			// Reads the detail field named by config id 8 and hands that code to the buy layout
			// after switching to the second tab.
			String zqdm = mListDetailData.get(mMyApp.tradeHV_cfg_table_IdName.get(8)).toString();
			
			mMyApp.mTradeIPOActivity.clickTab(mMyApp.mTradeIPOActivity.m_btn_2);
			mMyApp.mTradeIPOActivity.mViewType = 2;
			mMyApp.mTradeIPOActivity.m_Layout_Buy.initFromAppliableList(zqdm);
		}
	}
	
	/**
	 * Resets the button to its saved label, then adds the date, so the label never holds two
	 * dates. The month here is not passed through STD.getNumString.
	 */
	public void updateDisplay(int _ID, int year, int month, int day){
		Button btn = (Button) findViewById(_ID);
		if (btn != null)
		{
			if (_ID == R.id.btn_date_start) {
				btn.setText(mDefaultBtnStartText);
			} else if (_ID == R.id.btn_date_end) {
				btn.setText(mDefaultBtnEndText);
			}
			btn.setText(btn.getText() + "" + year + "年" + (month + 1) + "月" + day + "日");
		}
	}

}
