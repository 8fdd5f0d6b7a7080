/*
 * Runs a paged trade query chosen by the function_id extra. It builds a two-part header (one fixed
 * column and horizontally scrolling columns), can let the user pick a start and end date, and
 * sends a request picked by the configuration's child id. Replies arrive on mHandler, and a data
 * reply whose arg1 matches mMSGID replaces mdbf. Its records become per-row field maps in
 * mListDetailDatas and display rows in mListDatas at the same indexes. After each load the rows'
 * codes are sent for quotes, and mHqHandler fills in missing names. Scrolling to rest asks for the
 * next page while fewer rows are loaded than the reported total, and error, lock, timeout and
 * disconnect replies end the loading state.
 */
package obnonia.qlmobile.trade.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.configmgr.tag_Trade_Query;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.trade.data.Fund_Trade_Request;
import obnonia.qlmobile.trade.ui.sh.SH_TradeQueryActivity;
import obnonia.qlmobile.ui.MsgPrompt;

public class TradeQueryActivity_Base extends Activity {
	public static final String TAG = "TradeQueryActivity_Base";
	/**
	 * Values for mType, read from the Type extra; the selection kinds make a row tap send a field
	 * value to the margin trading tab host and close the screen, while TYPE_NORMAL leaves taps
	 * without effect.
	 */
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_ZJHQ_SELECT_RQFZ = 1;
	public static final int TYPE_MQHK_SELECT_RZMX = 2;
	public static final int TYPE_ZJHK_SELECT_RZMX = 3;
	/**
	 * Ids handed to showDialog and resolved in onCreateDialog and onPrepareDialog.
	 */
	protected static final int START_DATE_DIALOG_ID = 1;
	protected static final int END_DATE_DIALOG_ID = 2;
	/**
	 * Page size for each paged request; mRequestNum starts at this value and is reset to it before
	 * every page request.
	 */
	protected static final int LISTNUM_DEFAULT = 50;

	protected View.OnClickListener mBtnBackListener;
	protected View.OnClickListener mBtnEndListener;
	protected View.OnClickListener mBtnQueryListener;
	protected View.OnClickListener mBtnStartListener;
	protected Context mContext;
	protected String mDate_End;
	protected String mDate_Start;
	protected int mDay_End;
	protected int mDay_Start;
	protected String mDefaultBtnEndText;
	protected String mDefaultBtnStartText;
	protected TradeListAdapter mListAdapter;
	/**
	 * Display rows and per-row field maps are kept at matching indexes; the map at a row's index
	 * feeds row taps and the detail screen.
	 */
	protected ArrayList<TradeListItemView.ListData> mListDatas;
	protected ArrayList<Map<Integer, String>> mListDetailDatas;
	protected AdapterView.OnItemClickListener mListItemClickListener;
	protected AbsListView.OnScrollListener mListScrollListener;
	protected HVListView mListView;
	/**
	 * Set when a request is sent and cleared by refreshUI(false) on a reply; while set, scrolling
	 * to rest does not ask for another page.
	 */
	protected boolean mLoading;
	/**
	 * Child function id of the active query; data replies carrying another arg1 are dropped.
	 */
	protected int mMSGID;
	protected int mMonth_End;
	protected int mMonth_Start;
	protected QLMobile mMyApp;
	/**
	 * Total row count for the query, copied from mMyApp.mItemCount on each load; paging stops once
	 * the adapter holds this many rows.
	 */
	protected int mTotalNum;
	protected int mViewType;
	protected int mYear_End;
	protected int mYear_Start;
	protected Button m_btn_Back;
	protected Button m_btn_End;
	protected Button m_btn_Query;
	protected Button m_btn_Start;
	/**
	 * Field 20 of the record last read by loadDetailInfo, parsed as an integer; getListData
	 * colours rows by it, so it must be set before a row is built.
	 */
	protected int mmlb;

	/**
	 * Configuration for function_id: header titles, query type, function ids, date field ids and
	 * the column tables.
	 */
	tag_Trade_Query mQueryData;

	// 用于区分是哪个功能进入,用于区分列表界面的显示
	// 0:默认,普通功能首页刷新
	// 1:选择融券负债
	// 2,3:选择融资买入
	protected int mType = 0;
	// 如果要双击显示自定义列表明细的界面，需要传入Type和fuction_id
	protected int _func_id = 0;

	protected Intent stockIntent = null;

	/**
	 * Visible item count and first visible position from the last onScroll, used to work out where
	 * the next page starts.
	 */
	protected int mShowNum = 0;
	protected int mVisiblePos = 0;
	protected int mCount = 0;
	/**
	 * Absolute list index where the next reply's records are written, and how many records are
	 * asked for.
	 */
	protected int mRequestNum = LISTNUM_DEFAULT;
	protected int mStartPos = 0;
	protected boolean bIsListBottom = false;

	// 原始数据
	protected MDBF mdbf = new MDBF();

	public SH_TradeQueryActivity mParent;

	/**
	 * Dispatches trade network replies: 200 data, 201 server error, 202 lock, 203 timeout, 204
	 * disconnect, 210 a row button from the adapter, and 213 return to login, which the dialogs
	 * below post.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Data for a different query carries another arg1 and is ignored, so it cannot
			// overwrite the current list.
			case 200:
				if (msg.arg1 == mMSGID)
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
				// 双击Item
				proc_MSG_ADAPTER_BUTTON_CLICK(msg);
				break;
			// Switches the host to its login view and then closes this screen.
			case 213:
				// 返回登录界面
				mMyApp.mTabHost.changeToLoginView();
				finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Stores the picked start date as fields (month zero based) and as the year/month/day string
	 * sent with requests, then relabels the start button. It sends no query; the query button does
	 * that.
	 */
	public DatePickerDialog.OnDateSetListener StartDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear_Start = year;
			mMonth_Start = monthOfYear;
			mDay_Start = dayOfMonth;

			mDate_Start = mYear_Start + "/"
					+ STD.getNumString(mMonth_Start + 1) + "/"
					+ STD.getNumString(mDay_Start);
			updateDisplay(R.id.btn_date_start, mYear_Start, mMonth_Start,
					mDay_Start);
		}
	};

	/**
	 * Same as the start listener, applied to the end date and end button.
	 */
	public DatePickerDialog.OnDateSetListener EndDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear_End = year;
			mMonth_End = monthOfYear;
			mDay_End = dayOfMonth;

			mDate_End = mYear_End + "/" + STD.getNumString(mMonth_End + 1) + "/"
					+ STD.getNumString(mDay_End);
			updateDisplay(R.id.btn_date_end, mYear_End, mMonth_End, mDay_End);
		}
	};

	/**
	 * Receives quote replies after loadListData asks for stock data; message 100 triggers a name
	 * fill when the trade stock list is not empty.
	 */
	protected Handler mHqHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// 行情数据返回,更新股票名称
				if (mMyApp.mTradeStockList.size() >= 1) {
					updateStockData();
				}
				break;
			}
		}
	};

	/**
	 * Order matters: initConfig must run before mMSGID and the title are read, initCtrls before
	 * initHeader and initCtrlsListener because both use the buttons and list view, and the date
	 * fields must be set before SendRequest, which drops date queries with an empty date.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sh_trade_query_hvlist_base);
		mMyApp = (QLMobile) getApplication();
		mContext = this;
		Bundle bundle = this.getIntent().getExtras();
		// function_id selects the configuration; Type defaults to 0, a normal query.
		_func_id = bundle.getInt("function_id");

		initConfig();
		mType = bundle.getInt("Type", 0);
		mMSGID = mQueryData.header.func_childid;
		L.d(TAG, "onCreate--->function_id = " + _func_id + ", mMSGID = "
				+ mMSGID);

		// Title
		TextView Title = (TextView) findViewById(R.id.title);
		Title.setText(mQueryData.header.c_title);
		// 初始化Ctrls
		initCtrls();
		// 初始化Heeder
		initHeader();
		// 初始化Ctrls Listener
		initCtrlsListener();
		// 初始化日期
		// 只有querytype为1的查询需要选择日期
		if (mQueryData.header.querytype == 1)
			initDateCtrls();
		else {
			// 不需要初始化!!
			m_btn_Start.setVisibility(View.GONE);
			m_btn_End.setVisibility(View.GONE);
		}
		// Send2Server...
		mMyApp.mTradeNotRequestFlag = false;
		mStartPos = 0;
		// The skip flag was cleared just above, so this first fresh request is always sent.
		SendRequest(1);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds a date picker seeded with the stored start or end date; any other id returns null.
	 */
	protected Dialog onCreateDialog(int paramInt) {
		Object localObject = null;
		switch (paramInt) {
		case START_DATE_DIALOG_ID:
			localObject = new DatePickerDialog(this, this.StartDateSetListener,
					mYear_Start, mMonth_Start, mDay_Start);
			break;
		case END_DATE_DIALOG_ID:
			localObject = new DatePickerDialog(this, this.EndDateSetListener,
					mYear_End, mMonth_End, mDay_End);
			break;
		}

		return (Dialog) localObject;
	}

	/**
	 * The activity reuses a dialog once created, so this resets the picker to the stored date each
	 * time it is shown.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case START_DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear_Start, mMonth_Start,
					mDay_Start);
			break;
		case END_DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear_End, mMonth_End,
					mDay_End);
			break;
		}
	}

	/**
	 * Resets the button to its original label before appending, so each pick replaces the earlier
	 * date instead of stacking. Month index 0 is shown as month 1, with month and day passed
	 * through STD.getNumString.
	 */
	public void updateDisplay(int ctrlID, int year, int month, int day) {
		Button btn = (Button) findViewById(ctrlID);
		if (btn != null) {
			if (ctrlID == R.id.btn_date_start)
				btn.setText(mDefaultBtnStartText);
			else if (ctrlID == R.id.btn_date_end)
				btn.setText(mDefaultBtnEndText);
			btn.setText(new StringBuilder()
					// Month is 0 based so add 1
					.append(btn.getText()).append(year).append("年")
					.append(STD.getNumString(month + 1)).append("月")
					.append(STD.getNumString(day)).append("日"));
		}
	}

	protected CharSequence[] heads;
	protected CharSequence[] names;
	protected int[] ids;

	/**
	 * Loads the configuration for _func_id and copies its column heads, names, ids, table name and
	 * column layout into application fields, so other screens read the same column set.
	 */
	public void initConfig() {
		mQueryData = mMyApp.m_TradeCfgMgr.initConfig(_func_id);
		heads = mQueryData.tradeHV_cfg_heads;
		names = mQueryData.tradeHV_cfg_names;
		ids = mQueryData.tradeHV_cfg_ids;
		mMyApp.tradeHV_cfg_heads = heads;
		mMyApp.tradeHV_cfg_names = names;
		mMyApp.tradeHV_cfg_ids = ids;

		mMyApp.tradeHV_cfg_table_IdName = mQueryData.tradeHV_cfg_table_IdName;
		mMyApp.tradeHV_cfg_array_ColItems_layout = mQueryData.tradeHV_cfg_array_ColItems_layout;
	}

	/**
	 * Rebuilds the header: heads[0] goes in a fixed column 100 wide and each later head in a
	 * scrolling area 100 wide per column, so 5 heads make a 400-wide scrolling part. Heads of 8 or
	 * more characters use the smaller font. The scrolling layout becomes the list view's header
	 * and its width the list's width.
	 */
	protected void initHeader() {
		final LinearLayout layout_listheader = (LinearLayout) findViewById(R.id.listheader);
		layout_listheader.removeAllViews();

		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.tradehv_list_item, null);
		final LinearLayout layout_item = (LinearLayout) layout
				.findViewById(R.id.item1);
		final LinearLayout layout_data = (LinearLayout) layout
				.findViewById(R.id.head);
		layout.setVerticalGravity(Gravity.CENTER);
		layout_item.setVerticalGravity(Gravity.CENTER);
		layout_data.setVerticalGravity(Gravity.CENTER);

		ViewGroup.LayoutParams params = layout_item
				.getLayoutParams();
		params.width = 100;
		layout_item.removeAllViews();
		layout_item.setLayoutParams(params);
		layout_item.setPadding(0, 0, 0, 0);

		params = layout_data.getLayoutParams();
		// With heads null the scrolling width stays as the layout gave it.
		if (heads != null) params.width = 100 * (heads.length - 1);
		layout_data.setLayoutParams(params);

		if (heads != null) {
			// 固定列
			TextView field = new TextView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100,
					-2, 17.0f);
			field.setGravity(Gravity.CENTER);
			// Field1!
			if (heads[0].length() >= 8) {
				field.setTextSize((int) getResources().getDimension(
						R.dimen.font_small));
			} else {
				field.setTextSize((int) getResources().getDimension(
						R.dimen.font_xmid));
			}
			field.setText(heads[0]);
			layout_item.addView(field, lp);
			// 可移动列
			for (int i = 1; i < heads.length; i++) {
				TextView field1 = new TextView(mContext);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
						100, -2, 17.0f);
				field1.setGravity(Gravity.CENTER);
				// Field1!
				if (heads[i].length() >= 8) {
					field1.setTextSize((int) getResources().getDimension(
							R.dimen.font_small));
				} else {
					field1.setTextSize((int) getResources().getDimension(
							R.dimen.font_xmid));
				}
				field1.setText(heads[i]);
				layout_data.addView(field1, lp1);
			}
		} else {
			L.e(TAG, "heads==null!");
		}
		layout_listheader.addView(layout);
		mListView.mListHead = layout_data;
		mListView.setWidth(params.width);
	}

	/**
	 * Sets the end to today and the start to one month back plus one day, so an end on the 15th
	 * gives a start on the 16th of the previous month; Calendar handles month and year roll-over.
	 * Each button's layout label is kept as its default text before the date is appended.
	 */
	void initDateCtrls() {
		Calendar c = Calendar.getInstance();
		mYear_End = c.get(Calendar.YEAR);
		mMonth_End = c.get(Calendar.MONTH);
		mDay_End = c.get(Calendar.DAY_OF_MONTH);

		// 起始日期为一个月前的次日
		c.add(Calendar.MONTH, -1);
		c.add(Calendar.DATE, 1);
		mYear_Start = c.get(Calendar.YEAR);
		mMonth_Start = c.get(Calendar.MONTH);
		mDay_Start = c.get(Calendar.DAY_OF_MONTH);

		mDate_Start = mYear_Start + "/" + STD.getNumString(mMonth_Start + 1)
				+ "/" + STD.getNumString(mDay_Start);
		mDate_End = mYear_End + "/" + STD.getNumString(mMonth_End + 1) + "/"
				+ STD.getNumString(mDay_End);

		Button btn = (Button) findViewById(R.id.btn_date_start);
		mDefaultBtnStartText = btn.getText().toString();
		btn.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(btn.getText()).append(mYear_Start).append("年")
				.append(STD.getNumString(mMonth_Start + 1)).append("月")
				.append(STD.getNumString(mDay_Start)).append("日"));
		Button btn1 = (Button) findViewById(R.id.btn_date_end);
		mDefaultBtnEndText = btn1.getText().toString();
		btn1.setText(new StringBuilder()
				// Month is 0 based, just add 1
				.append(btn1.getText()).append(mYear_End).append("年")
				.append(STD.getNumString(mMonth_End + 1)).append("月")
				.append(STD.getNumString(mDay_End)).append("日"));
	}

	/**
	 * Each lookup runs only while its field is still null, so a control set earlier is kept. The
	 * two data lists and the adapter are created together with the list view, and SendRequest and
	 * loadListData rely on them.
	 */
	protected void initCtrls() {
		if (m_btn_Back == null) {
			m_btn_Back = ((Button) findViewById(R.id.btn_back));
		}

		if (m_btn_Query == null) {
			m_btn_Query = ((Button) findViewById(R.id.btn_query));
		}

		if (m_btn_Start == null) {
			m_btn_Start = ((Button) findViewById(R.id.btn_date_start));
		}

		if (m_btn_End == null) {
			m_btn_End = ((Button) findViewById(R.id.btn_date_end));
		}

		if (mListView == null) {
			mListView = (HVListView) findViewById(R.id.listview);
			// Initial ListView!
			mListDatas = new ArrayList<TradeListItemView.ListData>();
			mListDetailDatas = new ArrayList<Map<Integer, String>>();
			mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler,
					mListView, mListDatas, 32);
			mListView.setAdapter(mListAdapter);
			mListAdapter.showLoading(false);
		}
	}

	/**
	 * Needs initCtrls to have run and mQueryData loaded. Date buttons get click listeners only for
	 * query type 1.
	 */
	protected void initCtrlsListener() {
		mBtnBackListener = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		m_btn_Back.setOnClickListener(mBtnBackListener);

		// A fresh query: re-reads the configuration and sends with 1, which clears the list and
		// restarts at position 0.
		mBtnQueryListener = new View.OnClickListener() {
			public void onClick(View v) {
				mMyApp.mTradeNotRequestFlag = false;
				mStartPos = 0;
				initConfig();
				SendRequest(1);
			}
		};
		m_btn_Query.setOnClickListener(mBtnQueryListener);

		mBtnStartListener = new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(START_DATE_DIALOG_ID);
			}
		};
		if (mQueryData.header.querytype == 1)
			m_btn_Start.setOnClickListener(mBtnStartListener);

		mBtnEndListener = new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(END_DATE_DIALOG_ID);
			}
		};
		if (mQueryData.header.querytype == 1)
			m_btn_End.setOnClickListener(mBtnEndListener);

		mListScrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mShowNum = visibleItemCount;
				mVisiblePos = firstVisibleItem;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 在滑动停止时判断是否需要请求后续数据
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
						&& !mLoading) {
					// Pages only when idle and not loading. With 50 of 120 rows loaded and rows 40
					// to 49 shown, the next start is 40+10=50 and 50 more are asked for;
					// SendRequest(0) keeps the loaded rows.
					mCount = mListAdapter.getCount();
					// Query需要分包需要通知服务器
					if (mCount < mTotalNum) {
						// 服务器请求包！
						if (mStartPos <= mVisiblePos) {
							mLoading = true;
							mListAdapter.showLoading(true);
						}
						mRequestNum = LISTNUM_DEFAULT;
						mStartPos = mVisiblePos + mShowNum;
						// Send2Server...
						SendRequest(0);
					}
				}
			}
		};
		mListView.setOnScrollListener(mListScrollListener);

		mListItemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps past the loaded rows, such as the loading row, are ignored.
				if (position < mListDatas.size()) {
					// 正在拖动标题栏
					if (mListView.mode == HVListView.MODE_HDRAG) {
						L.i(TAG, "onItemClick--->Scrolling");
					} else if (mType == TYPE_NORMAL) {
						L.d(TAG, "onItemClick--->normal");
						// 普通的刷新界面！
					} else if (mType == TYPE_ZJHQ_SELECT_RQFZ) {
						// 选择融券负债
						String val = mListDetailDatas.get(position).get(8);
						L.d(TAG, "onItemClick--->val = " + val);
						mMyApp.mTradeTabHost_RZRQ.procCodeFromSelectList(
								mType, val);
						finish();
					} else if (mType == TYPE_MQHK_SELECT_RZMX
							|| mType == TYPE_ZJHK_SELECT_RZMX) {
						// 选择融资买入
						String val = mListDetailDatas.get(position).get(10);
						L.d(TAG, "onItemClick--->val = " + val);
						mMyApp.mTradeTabHost_RZRQ.procCodeFromSelectList(
								mType, val);
						finish();
					}
				}
			}
		};
		mListView.setOnItemClickListener(mListItemClickListener);
	}

	/**
	 * Turns mdbf's records into rows at absolute indexes mStartPos+i, replacing a row already
	 * there and appending otherwise, so a re-sent page overwrites instead of duplicating. Loading
	 * stops once an index would pass mTotalNum or a record cannot be read. A total of zero empties
	 * both lists and shows the empty state.
	 */
	protected void loadListData() {
		mTotalNum = mMyApp.mItemCount;
		if (mTotalNum != 0) {
			// For mTradeStockList!
			int num = mdbf.GetRecNum();
			L.i(TAG, "loadListData num = " + num + ", mTotalNum = "
					+ mTotalNum + ", mStartPos = " + mStartPos);
			PublicData.STOCKINFO[] stocklist = new PublicData.STOCKINFO[num];

			// resolve mdbf!
			for (int i = 0; i < mdbf.GetRecNum(); i++) {
				// E.g. total 120 and start 100: records 0 to 19 load, and record 20 would be row
				// 121, so the method returns here.
				if (mStartPos + i + 1 > mTotalNum)
					return;
				Map<Integer, String> map = loadDetailInfo(i);
				if (map != null) {
					if (mStartPos + i < mListDetailDatas.size())
						mListDetailDatas.set(mStartPos + i, map);
					else
						mListDetailDatas.add(map);

					TradeListItemView.ListData data = getListData(map);
					if (mStartPos + i < mListDatas.size())
						mListDatas.set(mStartPos + i, data);
					else
						mListDatas.add(data);

					String zqdm = map.get(8);
					stocklist[i] = new PublicData.STOCKINFO();
					stocklist[i].code = zqdm;
					// Six-character codes starting with 6 get market 1, all others 3, for the
					// quote request below.
					if (zqdm.startsWith("6") && zqdm.length() == 6) {
						stocklist[i].market = 1;
					} else {
						stocklist[i].market = 3;
					}
				} else {
					L.e(TAG, "loadDetailInfo = null");
					return;
				}
			}
			mListAdapter.notifyDataSetChanged(); // Important!
			// 获取需要显示的名字内容
			mMyApp.setMainHandler(mHqHandler);
			var networkProcess = mMyApp.mNetClass;
			globalNetProcess.RequestStockData(networkProcess, stocklist, num);
		} else {
			// 清空列表
			mListDetailDatas.clear();
			mListDatas.clear();
			mListAdapter.showNullList();
			mListAdapter.notifyDataSetChanged(); // Important!
		}
	}

	/**
	 * Reads record id of mdbf into a map keyed by field id, one entry per configured column; a
	 * column whose string read throws NumberFormatException is read as an integer instead. Fields
	 * 20 and 7 are then added whether configured or not. Returns null for a negative id.
	 */
	protected Map<Integer, String> loadDetailInfo(int id) {
		if (mdbf != null && id >= 0) {
			mdbf.Goto(id);
			String logmsg = new String();
			Map<Integer, String> map = new HashMap<Integer, String>();
			for (int j = 0; j < names.length; j++) {
				names[j].toString();
				String val = new String();

				try {
					val = mdbf.GetFieldValueString(ids[j]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					val = String.valueOf(mdbf
							.GetFieldValueINT(ids[j]));
				}
				map.put(ids[j], val);
				logmsg += val + ",";
			} // 14000系列，108，12900的委托类别和委托代码做特殊处理
			// For these function ids, fields 20 and 34 are kept as strings and mmlb keeps its
			// earlier value; for all others field 20 is parsed into mmlb, or 0 when it does not
			// parse.
			if ((_func_id >= 14000 && _func_id <= 14999) || _func_id == 108
					|| _func_id == 12900) {
				map.put(20, mdbf
						.GetFieldValueString(20));
				map.put(34, mdbf
						.GetFieldValueString(34));
			} else {
				try {
					mmlb = mdbf
							.GetFieldValueINT(20);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					mmlb = 0;
				}
				map.put(20, String.valueOf(mmlb));
			}
			// 字段7:市场代码
			int market;
			// A market field that does not parse is stored as 0.
			try {
				market = mdbf
						.GetFieldValueINT(7);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				market = 0;
			}
			map.put(7, String.valueOf(market));
			L.d(TAG, logmsg + ",");
			L.d(TAG, "mmlb = " + mmlb);
			return map;
		}
		return null;
	}

	/**
	 * A nonzero i starts a fresh query: both lists are cleared and the start reset to 0; zero asks
	 * for the next page and keeps the rows. When mTradeNotRequestFlag is set, the call only clears
	 * it and sends nothing. Date queries with an empty start or end date are dropped before
	 * loading is shown.
	 */
	protected void SendRequest(int i) {
		if (mMyApp.mTradeNotRequestFlag) {
			mMyApp.mTradeNotRequestFlag = false;
		} else {
			// mTradeNotRequestFlag == false
			if (mQueryData.header.querytype == 1
					&& (mDate_Start.length() == 0 || mDate_End.length() == 0)) {
				L.e(TAG, "SendRequest: Date is null!");
				return;
			}
			L.d(TAG, "SendRequest");
			if (i != 0) {
				// 清空列表
				mListDetailDatas.clear();
				mListDatas.clear();
				mStartPos = 0;
			}
			mLoading = true;
			mListAdapter.showLoading(true);
			// requestServer
			mMyApp.mTradeNet.setMainHandler(mHandler);
			// Chosen by child id: 16, 55, 56, 57, 115 and 137 send no start or count and so are
			// not paged; any other id uses the generic query, with dates only for query type 1.
			switch (mQueryData.header.func_childid) {
			case 9:
				mMyApp.mTradeNet.Request_QueryMList(mStartPos, mRequestNum,
						mDate_Start, mDate_End);
				break;
			case 14:
				mMyApp.mTradeNet.Request14(mStartPos, mRequestNum, mDate_Start,
						mDate_End, "", (byte) 0);
				break;
			case 15:
				mMyApp.mTradeNet.Request15(mStartPos, mRequestNum, mDate_Start,
						mDate_End, "", (byte) 0);
				break;
			case 16:
				// 交割单查询
				mMyApp.mTradeNet.Request_QueryJiaoGe(mDate_Start, mDate_End, 1,
						0);
				break;
			case 55:
				Fund_Trade_Request.Request_QueryEntrust(mMyApp.mTradeNet,
						mMyApp.m_AccountInfo,
						mMyApp.m_AccountInfo.cur_OFAccountInfo.OFAccount, "",
						"", "");
				break;

			case 56:
				Fund_Trade_Request.Request_QueryHisEntrust(mMyApp.mTradeNet,
						mMyApp.m_AccountInfo,
						mMyApp.m_AccountInfo.cur_OFAccountInfo.OFAccount, "",
						"", "", mDate_Start, mDate_End);
				break;
			case 57:
				Fund_Trade_Request.Request_QueryBargain(mMyApp.mTradeNet,
						mMyApp.m_AccountInfo,
						mMyApp.m_AccountInfo.cur_OFAccountInfo.OFAccount, "",
						"", mDate_Start, mDate_End);

				break;
			// ------------------------------------------------------------------------
			// 融资融券——担保资产--查询
			case 111:
				mMyApp.mTradeNet.Request_RZRQ_Query_DanBao("", 0, mStartPos,
						mRequestNum);
				break;
			// 融资融券——标的证券--查询
			case 112:
				mMyApp.mTradeNet.Request_RZRQ_Query_BiaoDi("", 0, mStartPos,
						mRequestNum);
				break;
			case 137:
				mMyApp.mTradeNet.Request_RZRQ_Query_ZCFuZhai_137(0);
				break;
			// 融资融券——融券负债--查询
			case 114:
				mMyApp.mTradeNet.Request_RZRQ_Query_RQFuZhai("", 0, 0,
						mStartPos, mRequestNum);
				break;
			// 融资融券——融资负债--查询
			case 113:
				mMyApp.mTradeNet.Request_RZRQ_Query_RZFuZhai("", 0, 0,
						mStartPos, mRequestNum);
				break;
			// 融资融券——资产负债--查询
			case 115:
				mMyApp.mTradeNet.Request_RZRQ_Query_ZCFuZhai(0);
				break;
			// 融资融券——未平仓合约--查询
			case 117:
				mMyApp.mTradeNet.Request_RZRQ_Query_WPCContract(0, mStartPos,
						mRequestNum);
				break;
			// 融资融券——已平仓合约--查询
			case 118:
				mMyApp.mTradeNet.Request_RZRQ_Query_YPCContract(0, mStartPos,
						mRequestNum);
				break;
			// 融资融券——融资信用--查询
			case 120:
				mMyApp.mTradeNet.Request_RZRQ_Query_RZXinYong("", "", 0, 0,
						mStartPos, mRequestNum);
				break;
			// 融资融券——融券信用--查询
			case 121:
				mMyApp.mTradeNet.Request_RZRQ_Query_RQXinYong("", "", 0, 0,
						mStartPos, mRequestNum);
				break;
			// 融资融券——融资明细合约--查询
			case 124:
				mMyApp.mTradeNet.Request_RZRQ_Query_RZDetail("", "", 0, 0,
						mStartPos, mRequestNum);
				break;
			// 融资融券——融券明细合约--查询
			case 125:
				mMyApp.mTradeNet.Request_RZRQ_Query_RQDetail("", "", 0, 0,
						mStartPos, mRequestNum);
				break;
			default: {
				if (mQueryData.header.querytype == 1)
					mMyApp.mTradeNet.Request_Query(
							mQueryData.header.func_mainid,
							mQueryData.header.func_childid, mStartPos,
							mRequestNum, mDate_Start, mDate_End,
							mQueryData.header.id_date_start,
							mQueryData.header.id_date_end);
				else {
					// 不需要日期的查询
					mMyApp.mTradeNet.Request_Query(
							mQueryData.header.func_mainid,
							mQueryData.header.func_childid, mStartPos,
							mRequestNum, "", "",
							mQueryData.header.id_date_start,
							mQueryData.header.id_date_end);
				}
			}
				break;
			} // End of switch
		}
	}

	/**
	 * Builds one display row with a field 100 wide per configured column, in column order, each
	 * value taken from map and coloured by mmlb; a column missing from map gives a null value.
	 */
	protected TradeListItemView.ListData getListData(Map<Integer, String> map) {
		TradeListItemView.ListData data = new TradeListItemView.ListData();
		int color = getColorByMMLB(mmlb);
		int width = 100;

		for (int i = 0; i < mQueryData.tradeHV_cfg_array_ColItems.size(); i++) {
			Integer key = Integer
					.valueOf(mQueryData.tradeHV_cfg_array_ColItems.get(i)
							.intValue());
			data.addListField(map.get(key), width, color);
		}
		return data;
	}

	/**
	 * For each quote entry, every row whose field 8 equals its code gets the quote's name as field
	 * 9 if that field is empty or missing, and its display row is rebuilt. Work grows with quotes
	 * times rows.
	 */
	protected void updateStockData() {
		int num = mMyApp.mTradeStockList.size();
		for (int i = 0; i < num; i++) {
			tagLocalStockData stock = mMyApp.mTradeStockList.get(i);
			for (int k = 0; k < mListDetailDatas.size(); k++) {
				Map<Integer, String> map = mListDetailDatas.get(k);
				String code = map.get(8);
				if (code.compareTo(stock.code) == 0) {
					String strStockName = map.get(9);
					if (strStockName == null || strStockName.length() <= 0)
						map.put(9, stock.name);
					mListDatas.set(k, getListData(map));
				}
			}
		}
		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * Only false has an effect: it ends the loading state and hides the loading row; each server
	 * reply handler calls it.
	 */
	protected void refreshUI(boolean isReady) {
		if (!isReady) {
			if (mLoading)
				mLoading = false;
			if (mListAdapter != null)
				mListAdapter.showLoading(false);
		}
	}

	/**
	 * msg.arg1 is the row index; the row's field map and the column names are handed over through
	 * the application object before the detail screen starts.
	 */
	protected void proc_MSG_ADAPTER_BUTTON_CLICK(Message msg) {
		mMyApp.mDetailDatas = mListDetailDatas.get(msg.arg1);
		mMyApp.mDetailTag = names;
		stockIntent = new Intent(TradeQueryActivity_Base.this,
				TradeDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Title", mQueryData.header.d_title);
		stockIntent.putExtras(bundle);
		startActivity(stockIntent);
	}

	/**
	 * msg.obj holds the reply records; loading is cleared before they replace mdbf and are loaded.
	 */
	protected void proc_MSG_UPDATE_DATA(Message msg) {
		refreshUI(false);
		mdbf = (MDBF) msg.obj;
		loadListData();
	}

	/**
	 * msg.obj is the error text; an empty text only ends loading.
	 */
	protected void proc_MSG_RET_ERROR(Message msg) {
		// 服务器返回错误信息
		L.d(TAG, "proc_MSG_RET_ERROR");
		refreshUI(false);
		String err = (String) msg.obj;
		if (err.length() > 0) {
			MsgPrompt.showMsg(mContext, "提示", err);
		}
	}

	/**
	 * No dialog while finishing or when logged out of trading; otherwise the OK button posts
	 * message 213, which goes to login.
	 */
	protected void proc_MSG_TIMEOUT(Message msg) {
		L.d(TAG, "proc_MSG_TIMEOUT");
		refreshUI(false);
		if (isFinishing() || !mMyApp.mTradeLoginFlag)
			return;
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.trade_timeout_title)
				.setMessage(R.string.trade_timeout_msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (mHandler != null) {
							Message Msg = mHandler.obtainMessage(
									213, 0, 0,
									Integer.valueOf(0));
							mHandler.sendMessage(Msg);
						}
					}
				}).create().show();
	}

	/**
	 * Same flow as the timeout handler, with the lock strings.
	 */
	protected void proc_MSG_LOCK(Message msg) {
		L.d(TAG, "proc_MSG_LOCK");
		refreshUI(false);
		if (isFinishing() || !mMyApp.mTradeLoginFlag)
			return;
		new AlertDialog.Builder(mContext).setTitle(R.string.trade_lock_title)
				.setMessage(R.string.trade_lock_msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (mHandler != null) {
							Message Msg = mHandler.obtainMessage(
									213, 0, 0,
									Integer.valueOf(0));
							mHandler.sendMessage(Msg);
						}
					}
				}).create().show();
	}

	/**
	 * Same flow as the timeout handler, but the dialog cannot be cancelled, so it can only be left
	 * through login.
	 */
	protected void proc_MSG_DISCONNECT(Message msg) {
		L.d(TAG, "proc_MSG_DISCONNECT");
		refreshUI(false);
		if (isFinishing() || !mMyApp.mTradeLoginFlag)
			return;
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.trade_disconnect_title)
				.setMessage(R.string.trade_disconnect_msg)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (mHandler != null) {
							Message Msg = mHandler.obtainMessage(
									213, 0, 0,
									Integer.valueOf(0));
							mHandler.sendMessage(Msg);
						}
					}
				}).create().show();
	}

	/**
	 * Maps a buy/sell type to a text colour: 1, 5, 48 and 50 give the buy colour, 2, 6, 49 and 51
	 * the sell colour, and any other value black.
	 */
	public int getColorByMMLB(int mmlb) {
		int color = Color.BLACK;
		if (mmlb == 1 || mmlb == 5 || mmlb == 48 || mmlb == 50) {
			color = Trade_Define_UI.COLOR_TXT_LISTITEM_BUY;
		} else if (mmlb == 2 || mmlb == 6 || mmlb == 49 || mmlb == 51) {
			color = Trade_Define_UI.COLOR_TXT_LISTITEM_SELL;
		}
		return color;
	}
}
