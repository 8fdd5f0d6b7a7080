/*
 * A base LinearLayout for a paged trade-record query screen, with start and end date buttons, a
 * column header, a list of rows and a detail dialog. Once inflated, it loads its column config
 * from the application for _func_id, binds its views and installs listeners. The query button and
 * scrolling to the list bottom call SendRequest, which is empty here and does nothing unless
 * overridden. Replies reach mHandler by message code: code 200 hands over an MDBF that
 * loadListData turns, through loadDetailInfo and getListData, into two parallel lists written from
 * mStartPos.
 */
package obnonia.qlmobile.trade.rzrq;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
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
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.trade.ui.TradeDetailDialog;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.ui.MsgPrompt;

public class RR_TradeQuery_Base extends LinearLayout {
	protected QLMobile mMyApp;
	protected Context mContext;
	protected Intent stockIntent = null;

	public final static String TAG = "TradeQuery_Base";
	protected final static int START_DATE_DIALOG_ID = 1;
	protected final static int END_DATE_DIALOG_ID = 2;
	/**
	 * Months are kept 0-based as Calendar returns them; every text built from them adds 1 before
	 * formatting.
	 */
	protected int mYear_End, mMonth_End, mDay_End;
	protected int mYear_Start, mMonth_Start, mDay_Start;
	/**
	 * Year/month/day joined with slashes, with month and day passed through STD.getNumString and
	 * the month shifted by 1.
	 */
	protected String mDate_Start, mDate_End;
	protected String mDefaultBtnStartText, mDefaultBtnEndText;

	/**
	 * Read by initConfig on each call, so it must hold the right function id before inflation
	 * finishes and before any query.
	 */
	public int _func_id;
	protected int mViewType;

	protected int mMSGID;
	protected int mmlb;

	/**
	 * Total record count from mMyApp.mItemCount; onScroll briefly overwrites it with the adapter's
	 * row count.
	 */
	protected int mTotalNum;
	protected int mShowNum = 0;
	protected int mVisiblePos = 0;
	protected int mCount = 0;
	protected static final int LISTNUM_DEFAULT = 50;
	/**
	 * Default request size; it is not read anywhere in this class.
	 */
	protected int mRequestNum = LISTNUM_DEFAULT;
	/**
	 * List index where loadListData writes the first record of the next reply.
	 */
	protected int mStartPos = 0;
	protected boolean bIsListBottom = false;

	protected Button m_btn_Start;
	protected Button m_btn_End;
	protected Button m_btn_Query;
	protected Button m_btn_Back;
	protected RelativeLayout m_search_layout;
	protected ListView mListView;
	protected TextView mTitleText;
	protected MDBF mdbf = new MDBF();
	protected TradeListAdapter mListAdapter;
	/**
	 * Parallel to mListDetailDatas: index i in both lists is the same record, as a display row
	 * here and as a field-id-to-value map there.
	 */
	protected ArrayList<TradeListItemView.ListData> mListDatas;
	protected ArrayList<Map<Integer, String>> mListDetailDatas;

	public RR_TradeQueryActivity2 mParent;

	protected Dialog mProgress;
	/**
	 * Blocks a second page request from the scroll listener while one is pending; refreshUI(false)
	 * clears it.
	 */
	protected boolean mLoading;

	protected TradeDetailDialog mDetailDialog;

	/**
	 * Holds exactly five header views, so heads must have at most five entries or the header loop
	 * runs past this array.
	 */
	protected static final int[] headIDs = { R.id.listheader_txt_1,
			R.id.listheader_txt_2, R.id.listheader_txt_3, R.id.listheader_txt_4,
			R.id.listheader_txt_5 };

	public CharSequence[] heads;
	public CharSequence[] names;
	public int[] ids;

	public RR_TradeQuery_Base(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMyApp = (QLMobile) context.getApplicationContext();
		mContext = context;
	}

	public RR_TradeQuery_Base(Context context) {
		super(context);
		mMyApp = (QLMobile) context.getApplicationContext();
		mContext = context;
	}

	protected void initCtrls() {
		// Each null check keeps a view a subclass may already have bound; the record lists are
		// created only together with the list view, so they survive later calls.
		m_search_layout = (RelativeLayout) findViewById(R.id.search_btn_layout);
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
			mListView = (ListView) findViewById(R.id.listview);
			mListView.setDivider(null);
			mListDatas = new ArrayList<TradeListItemView.ListData>();
			mListDetailDatas = new ArrayList<Map<Integer, String>>();
		}

		// The adapter gets mHandler, so its button clicks come back here as message 210.
		mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler,
				mListView, mListDatas, 30);
		mListView.setAdapter(mListAdapter);
		mListView.setDivider(null);
		mListAdapter.showLoading(false);

		// Splits mViewWidth evenly, for example 1080 over 4 heads gives 270 per column; an empty
		// heads array makes this an integer division by zero.
		int num = heads.length;
		int width = mMyApp.mViewWidth / num;
		TextView headText;
		for (int i = 0; i < num; ++i) {
			headText = (TextView) findViewById(headIDs[i]);
			headText.setText(heads[i]);
			ViewGroup.LayoutParams params = headText.getLayoutParams();
			params.width = width;
			headText.setLayoutParams(params);
		}

		// The button's inflated text is saved as a prefix, so later updates can rebuild the label
		// instead of appending a second date.
		getCurrDate();
		Button btn = (Button) findViewById(R.id.btn_date_start);
		mDefaultBtnStartText = btn.getText().toString();
		btn.setText(new StringBuilder()
				.append(btn.getText())
				.append(mYear_Start)
				.append("年")
				.append(STD.getNumString(mMonth_Start + 1))
				// Month
				// is
				// 0
				// based,
				// just
				// add
				// 1
				.append("月").append(STD.getNumString(mDay_Start)).append("日"));

		Button btn1 = (Button) findViewById(R.id.btn_date_end);
		mDefaultBtnEndText = btn1.getText().toString();
		btn1.setText(new StringBuilder()
				.append(btn1.getText())
				.append(mYear_End)
				.append("年")
				.append(STD.getNumString(mMonth_End + 1))
				// Month
				// is
				// 0
				// based,
				// just
				// add
				// 1
				.append("月").append(STD.getNumString(mDay_End)).append("日"));
	}

	protected void initCtrlsListener() {
		mBtnBackListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				mParent.backToMain();
			}
		};

		mBtnQueryListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloads the column config before each query, so changes to _func_id take effect.
				initConfig();
				mMyApp.mTradeNotRequestFlag = false;
				// Type 1 is sent here and 0 from paging; only an overriding SendRequest gives them
				// meaning.
				SendRequest(1);
			}
		};
		m_btn_Query.setOnClickListener(mBtnQueryListener);

		mBtnStartListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is attached to mParent's parent activity, so mParent must be set
				// before the button is used.
				DatePickerDialog dateDialog = new DatePickerDialog(mParent
						.getParent(), StartDateSetListener, mYear_Start,
						mMonth_Start, mDay_Start);
				dateDialog.show();
			}
		};

		mBtnEndListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerDialog dateDialog = new DatePickerDialog(mParent
						.getParent(), EndDateSetListener, mYear_End,
						mMonth_End, mDay_End);
				dateDialog.show();
			}
		};

		mListScrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mShowNum = visibleItemCount;
				mVisiblePos = firstVisibleItem;
				mTotalNum = totalItemCount;
				// The list is at the bottom when the last visible row is the last row.
				int lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem == totalItemCount) {
					bIsListBottom = true;
				} else {
					bIsListBottom = false;
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (bIsListBottom) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						if (!mLoading) {
							// Paging runs only at the bottom, once scrolling stops, with no
							// request pending and fewer rows than the server total.
							mCount = mListAdapter.getCount();
							mTotalNum = mMyApp.mItemCount;
							if (mCount < mTotalNum) {
								// Trace: 50 rows shown out of 120, first visible 42 and 8 visible,
								// so mStartPos becomes 50 and the next reply fills indexes 50
								// onward. The loading flag is set only when mStartPos is not past
								// the visible position, but the request is sent either way.
								if (mStartPos <= mVisiblePos) {
									mLoading = true;
									mListAdapter.showLoading(true);
								}
								mStartPos = mVisiblePos + mShowNum;
								SendRequest(0);
							}
						}
					}
				}
			}
		};
		mListView.setOnScrollListener(mListScrollListener);

		mListItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clicks at positions with no loaded record are ignored.
				if (position < mListDatas.size()) {
					cancelDetailDialog();
					// The record and its field names go to the dialog through the application
					// object it is given.
					mMyApp.mDetailDatas = mListDetailDatas.get(position);
					mMyApp.mDetailTag = names;
					mDetailDialog = new TradeDetailDialog(mParent.getParent(),
							mMyApp);
					mDetailDialog.show();
				}
				L.i("doClick", "true");
			}
		};
		mListView.setOnItemClickListener(mListItemClickListener);
	}

	public void updateDisplay(int ctrlID, int year, int month, int day) {
		// Month is 0 based, so you have to add 1
		Button btn = (Button) findViewById(ctrlID);
		if (btn != null) {
			// The label goes back to its saved prefix first; otherwise getText would still hold
			// the old date and the new one would be appended after it.
			if (ctrlID == R.id.btn_date_start) {
				btn.setText(mDefaultBtnStartText);
			} else if (ctrlID == R.id.btn_date_end) {
				btn.setText(mDefaultBtnEndText);
			}
			btn.setText(new StringBuilder()
					.append(btn.getText())
					.append(year)
					.append("年")
					.append(STD.getNumString(month + 1))
					// Month
					// is
					// 0
					// based,
					// just
					// add
					// 1
					.append("月").append(STD.getNumString(day)).append("日"));
		}
	}

	public DatePickerDialog.OnDateSetListener StartDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picker's monthOfYear is already 0-based, which matches how the fields are
			// stored.
			mYear_Start = year;
			mMonth_Start = monthOfYear;
			mDay_Start = dayOfMonth;
			mDate_Start = mYear_Start
					+ "/"
					+ STD.getNumString(mMonth_Start + 1)
					+ "/"
					+ STD.getNumString(mDay_Start);
			updateDisplay(R.id.btn_date_start, mYear_Start, mMonth_Start,
					mDay_Start);
		}
	};

	public DatePickerDialog.OnDateSetListener EndDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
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

	protected AbsListView.OnScrollListener mListScrollListener;
	protected AdapterView.OnItemClickListener mListItemClickListener;
	protected View.OnClickListener mBtnBackListener;
	protected View.OnClickListener mBtnQueryListener;
	protected View.OnClickListener mBtnStartListener;
	protected View.OnClickListener mBtnEndListener;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Order matters: initCtrls needs heads from initConfig, and initCtrlsListener needs the
		// list view and query button that initCtrls binds.
		initConfig();
		initCtrls();
		initCtrlsListener();
	}

	public void initConfig() {
		// The application fills its trade_cfg arrays for this function id, and the three fields
		// then point at them.
		mMyApp.initConfig(_func_id);
		heads = mMyApp.trade_cfg_heads;
		names = mMyApp.trade_cfg_names;
		ids = mMyApp.trade_cfg_ids;
	}

	protected void getCurrDate() {
		Calendar calendar = Calendar.getInstance();
		// The end date is yesterday. The start date is today minus one month, and Calendar moves
		// the day back to the end of a shorter month, for example from the 31st to the 30th.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		mYear_End = calendar.get(Calendar.YEAR);
		mMonth_End = calendar.get(Calendar.MONTH);
		mDay_End = calendar.get(Calendar.DAY_OF_MONTH);

		calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, -1);
		mYear_Start = calendar.get(Calendar.YEAR);
		mMonth_Start = calendar.get(Calendar.MONTH);
		mDay_Start = calendar.get(Calendar.DAY_OF_MONTH);

		mDate_Start = mYear_Start + "/" + STD.getNumString(mMonth_Start + 1)
				+ "/" + STD.getNumString(mDay_Start);
		mDate_End = mYear_End + "/" + STD.getNumString(mMonth_End + 1) + "/"
				+ STD.getNumString(mDay_End);
		L.d(TAG, "mDate_Start=" + mDate_Start + ", mDate_End="
				+ mDate_End);
	}

	/**
	 * Uses the saved default prefixes, so initCtrls must have run first to store them.
	 */
	public void resetCtrls() {
		getCurrDate();
		Button btn = (Button) findViewById(R.id.btn_date_start);
		btn.setText(new StringBuilder()
				.append(mDefaultBtnStartText)
				.append(mYear_Start)
				.append("年")
				.append(STD.getNumString(mMonth_Start + 1))
				// Month
				// is
				// 0
				// based,
				// just
				// add
				// 1
				.append("月").append(STD.getNumString(mDay_Start)).append("日"));

		Button btn1 = (Button) findViewById(R.id.btn_date_end);
		btn1.setText(new StringBuilder()
				.append(mDefaultBtnEndText)
				.append(mYear_End)
				.append("年")
				.append(STD.getNumString(mMonth_End + 1))
				// Month
				// is
				// 0
				// based,
				// just
				// add
				// 1
				.append("月").append(STD.getNumString(mDay_End)).append("日"));
	}

	protected void loadListData() {
		mTotalNum = mMyApp.mItemCount;
		// A total of zero means an empty result, so both lists are emptied before the adapter
		// refreshes.
		if (mTotalNum == 0) {
			mListDetailDatas.clear();
			mListDatas.clear();
		}
		int num = mdbf.GetRecNum();
		L.i(TAG, "loadListData num = " + num + ", mTotalNum = "
				+ mTotalNum + ", mStartPos = " + mStartPos);
		PublicData.STOCKINFO stocks[] = new PublicData.STOCKINFO[num];

		for (int i = 0; i < mdbf.GetRecNum(); i++) {
			// Stops when the write index reaches the server total; with mStartPos 50, a total of
			// 120 and 80 records in the reply, it stops after i = 69, which is index 119.
			if (mStartPos + i + 1 > mTotalNum)
				break;

			// In this class loadDetailInfo returns null, so the loop breaks at the first record.
			Map<Integer, String> detail = loadDetailInfo(i);
			if (detail == null) {
				L.e(TAG, "loadDetailInfo = null");
				break;
			}

			// An index that already exists is overwritten, so a new query starting at 0 replaces
			// old rows; indexes past the end are appended.
			if (mStartPos + i < mListDetailDatas.size()) {
				mListDetailDatas.set(mStartPos + i, detail);
			} else {
				mListDetailDatas.add(detail);
			}

			TradeListItemView.ListData listData = getListData(detail);
			if (mStartPos + i < mListDatas.size()) {
				mListDatas.set(mStartPos + i, listData);
			} else {
				mListDatas.add(listData);
			}
		}

		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * Maps record i of mdbf to a field-id-to-value map; the base version returns null, which stops
	 * loadListData.
	 */
	protected Map<Integer, String> loadDetailInfo(int id) {
		return null;
	}

	public void SendRequest(int type) {

	}

	/**
	 * At most one progress dialog exists at a time; a second call while one is showing does
	 * nothing.
	 */
	protected void showProgressDialog() {
		if (mProgress == null) {
			mProgress = new Dialog(mParent.getParent(),
					R.style.Theme_TransparentDialog);
			mProgress.setContentView(R.layout.progress_dialog);
			mProgress.setCancelable(true);
			mProgress.show();
		}
	}

	protected void closeProgress() {
		if (mProgress != null) {
			mProgress.cancel();
			mProgress = null;
		}
	}

	/**
	 * Only false resets loading state, the progress dialog and the adapter's loading row; any call
	 * closes an open detail dialog.
	 */
	protected void refreshUI(boolean bDataReady) {
		if (!bDataReady) {
			if (mLoading) {
				mLoading = false;
			}
			closeProgress();
			if(mListAdapter != null)
				mListAdapter.showLoading(false);
		}
		cancelDetailDialog();
	}

	/**
	 * The Handler binds to the looper of the thread that builds this view, so handlers run on that
	 * thread.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 200: update data, 201: error, 202: lock, 203: timeout,
			// 204: disconnect, 210: adapter button click
			switch (msg.what) {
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
			// Codes not listed fall through to the Handler's default handling only.
			super.handleMessage(msg);
		}
	};

	protected void proc_MSG_ADAPTER_BUTTON_CLICK(Message msg) {

	}

	protected void proc_MSG_UPDATE_DATA(Message msg) {
		L.d(TAG, "proc_MSG_UPDATE_DATA");
		refreshUI(false);
		// msg.obj must be an MDBF; it replaces the previous reply before the rows are loaded.
		mdbf = ((MDBF) msg.obj);
		loadListData();
	}

	protected void proc_MSG_RET_ERROR(Message msg) {
		L.d(TAG, "proc_MSG_RET_ERROR");
		refreshUI(false);
		mListDetailDatas.clear();
		mListDatas.clear();
		mListAdapter.showNullList();
		mListAdapter.notifyDataSetChanged();
		// msg.obj must be a non-null String; an empty string clears the list without showing a
		// prompt.
		String strText = (String) msg.obj;
		if (strText.length() > 0)
			MsgPrompt
					.showMsg(mParent.getParent(), "提示",
							(String) msg.obj);
	}

	protected void proc_MSG_TIMEOUT(Message msg) {
		L.d(TAG, "proc_MSG_TIMEOUT");
		// Timeout, lock and disconnect replies act only while logged in to trading, and their
		// dialogs appear only when the current tab is not a non-trade tab.
		if (mMyApp.mTradeLoginFlag) {
			refreshUI(false);
			if (!mMyApp.mTabHost.IsInOtherTabNotTrade())
				mMyApp.mRR_TradeQueryActivity2.showTimeoutDlg();
		}
	}

	protected void proc_MSG_LOCK(Message msg) {
		L.d(TAG, "proc_MSG_LOCK");
		if (mMyApp.mTradeLoginFlag) {
			refreshUI(false);

			if (!mMyApp.mTabHost.IsInOtherTabNotTrade())
				mMyApp.mRR_TradeQueryActivity2.showLockDlg();
		}
	}

	protected void proc_MSG_DISCONNECT(Message msg) {
		L.d(TAG, "proc_MSG_DISCONNECT");
		if (mMyApp.mTradeLoginFlag) {
			refreshUI(false);

			if (!mMyApp.mTabHost.IsInOtherTabNotTrade())
				mMyApp.mRR_TradeQueryActivity2.showDisconnectDlg();
		}
	}

	public void cancelDetailDialog() {
		// Only a dialog that is showing is cancelled, dismissed and dropped; a hidden one stays
		// referenced.
		if (mDetailDialog != null && mDetailDialog.isShowing()) {
			mDetailDialog.cancel();
			mDetailDialog.dismiss();
			mDetailDialog = null;
		}
	}

	protected void initHeader() {
		// This method will be override by subclass
	}

	protected TradeListItemView.ListData getListData(Map<Integer, String> detail) {
		TradeListItemView.ListData listData = new TradeListItemView.ListData();

		int color = Color.BLACK; // default color
		L.i(
				TAG,
				"getListData--->mMyApp.trade_cfg_array_ColItems.size() = "
						+ mMyApp.trade_cfg_array_ColItems.size());
		// Column width here comes from the screen width in pixels, while the header uses
		// mViewWidth, so the two match only when those values are equal.
		int width = mMyApp.mScreenSize.widthPixels / heads.length;

		// Fields follow the order of the configured column ids; an id missing from detail adds a
		// null value.
		for (int i = 0; i < mMyApp.trade_cfg_array_ColItems.size(); ++i) {
			int id = mMyApp.trade_cfg_array_ColItems.get(i);
			L.d(
					TAG,
					"getListData--->mMyApp.trade_cfg_array_ColItems.get(i) = "
							+ mMyApp.trade_cfg_array_ColItems.get(i));
			listData.addListField(detail.get(id), width, color);
		}

		return listData;
	}

}
