/*
 * Base screen for fund queries, driven by onFinishInflate. initConfig loads the headers, names and
 * field ids configured for _func_id. initCtrls finds the views, creates the row lists and labels
 * the date buttons with a default range. initCtrlsListener wires the query button, scroll paging
 * and item clicks. The query button calls SendRequest(1), and an idle scroll at the bottom calls
 * SendRequest(0). Replies reach proc_MSG_UPDATE_DATA, which ends the loading state and calls
 * loadListData. SendRequest and loadListData do nothing here, so subclasses supply the request and
 * the row building. mListDatas and mListDetailDatas run in parallel, one display row and one
 * detail map per index.
 */
package obnonia.qlmobile.view.fund;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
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
import obnonia.qlmobile.trade.fund.MyHandler;
import obnonia.qlmobile.trade.ui.TradeDetailDialog;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;

/**
 * 基金交易查询界面父类
 */

public class Fund_Query_Base extends LinearLayout {

	public static final String TAG = "Fund_Query_Base";
	
	public QLMobile mMyApp;
	public Context mParent;
	public MyHandler mHandler;

	protected TextView mTitleText;
	
	/**
	 * Five fixed header views. Subclasses label as many of them as the configured heads they have.
	 */
	protected static final int[] headIDs = { R.id.listheader_txt_1, R.id.listheader_txt_2, R.id.listheader_txt_3,
			R.id.listheader_txt_4, R.id.listheader_txt_5 };

	protected ListView mListView;

	protected static final int START_DATE_DIALOG_ID = 1;
	protected static final int END_DATE_DIALOG_ID = 2;
	protected String mDefaultBtnStartText;
	protected String mDefaultBtnEndText;
	protected String mDate_Start;
	protected String mDate_End;
	protected int mYear_Start;
	protected int mMonth_Start;
	protected int mDay_Start;
	protected int mYear_End;
	protected int mMonth_End;
	protected int mDay_End;
	protected Button m_btn_Back;
	protected Button m_btn_Query;
	protected Button m_btn_Start;
	protected Button m_btn_End;

	protected RelativeLayout m_search_layout;
	protected Dialog mProgress;

	protected OnClickListener mBtnBackListener;
	protected OnClickListener mBtnQueryListener;
	protected OnClickListener mBtnStartListener;
	protected OnClickListener mBtnEndListener;

	protected int mMSGID;
	protected boolean bIsListBottom = false;
	protected int mShowNum = 0;
	protected int mVisiblePos = 0;
	/**
	 * Written both by onScroll (the adapter's item count) and from mMyApp.mItemCount before paging
	 * or loading, so its meaning depends on which ran last.
	 */
	protected int mTotalNum;
	protected int mCount = 0;
	protected int mRequestNum = LISTNUM_DEFAULT;
	protected int mStartPos = 0;
	/**
	 * True from the moment a request is sent until refreshUI(false); while true, scrolling does
	 * not page.
	 */
	protected boolean mLoading;
	protected static final int LISTNUM_DEFAULT = 50;

	protected TradeListAdapter mListAdapter;
	protected ArrayList<TradeListItemView.ListData> mListDatas;
	protected ArrayList<Map<Integer, String>> mListDetailDatas;
	protected TradeDetailDialog mDetailDialog;
	/**
	 * Starts as an empty MDBF and is replaced by each reply's object in proc_MSG_UPDATE_DATA.
	 */
	protected MDBF mdbf = new MDBF();

	protected AbsListView.OnScrollListener mListScrollListener;
	protected AdapterView.OnItemClickListener mListItemClickListener;
	public int _func_id;
	public CharSequence[] names;
	public CharSequence[] heads;
	public int[] ids;

	public Fund_Query_Base(Context context) {
		super(context);

		mMyApp = (QLMobile) context.getApplicationContext();
		mParent = context;
	}

	public Fund_Query_Base(Context context, AttributeSet attrs) {
		super(context, attrs);

		mMyApp = (QLMobile) context.getApplicationContext();
		mParent = context;
	}

	protected void initCtrls() {
		m_search_layout = (RelativeLayout) findViewById(R.id.search_btn_layout);

		// Each lookup runs only if the field is still null, so a subclass that sets a control
		// first keeps its own.
		if (m_btn_Query == null)
			m_btn_Query = (Button) findViewById(R.id.btn_query);

		if (m_btn_Start == null)
			m_btn_Start = (Button) findViewById(R.id.btn_date_start);

		if (m_btn_End == null)
			m_btn_End = (Button) findViewById(R.id.btn_date_end);

		// The row lists are created only when the list view is first found, so calling this again
		// keeps the loaded data.
		if (mListView == null)
		{
			mListView = (ListView) findViewById(R.id.listview);
			mListView.setDivider(null);

			mListDatas = new ArrayList<TradeListItemView.ListData>();
			mListDetailDatas = new ArrayList<Map<Integer, String>>();
		}

		// Must run before the button labels below, which read the computed start and end dates.
		getCurrDate();

		Button start = (Button) findViewById(R.id.btn_date_start);
		// Saves the label text before a date is appended, so updateDisplay and resetCtrls can
		// rebuild it instead of stacking dates. month + 1 converts Calendar's 0-based month.
		mDefaultBtnStartText = start.getText().toString();
		start.setText(start.getText() + "" + mYear_Start + "年" + STD.getNumString(mMonth_Start + 1) + "月"
				+ STD.getNumString(mDay_Start) + "日");

		Button end = (Button) findViewById(R.id.btn_date_end);
		mDefaultBtnEndText = end.getText().toString();
		end.setText(end.getText() + "" + mYear_End + "年" + STD.getNumString(mMonth_End + 1) + "月"
				+ STD.getNumString(mDay_End) + "日");

	}

	protected void initCtrlsListener() {
		// Back Btn
		mBtnBackListener = new View.OnClickListener() {
			public void onClick(View v) {

			}
		};

		// Query Btn
		mBtnQueryListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Reloads the configuration so the columns follow the current settings. The flag
				// is cleared so SendRequest cannot skip this explicit query.
				initConfig();
				mMyApp.mTradeNotRequestFlag = false;
				SendRequest(1);
			}
		};
		m_btn_Query.setOnClickListener(mBtnQueryListener);

		// Start Btn
		mBtnStartListener = new View.OnClickListener() {
			public void onClick(View v) {
				DatePickerDialog startDateDialog = new DatePickerDialog(mParent, StartDateSetListener, mYear_Start,
						mMonth_Start, mDay_Start);
				startDateDialog.show();
			}
		};

		// End Btn
		mBtnEndListener = new View.OnClickListener() {
			public void onClick(View v) {
				DatePickerDialog endDateDialog = new DatePickerDialog(mParent, EndDateSetListener, mYear_End,
						mMonth_End, mDay_End);
				endDateDialog.show();
			}
		};

		mListScrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 当前frame显示的Item总数
				mShowNum = visibleItemCount;
				// 当前frame上显示的第一个Item index
				mVisiblePos = firstVisibleItem;
				// Item的总数
				mTotalNum = totalItemCount;
				// For example, with first item 40, 10 visible and 50 in total, 40 + 10 == 50, so
				// the list counts as at the bottom.
				bIsListBottom = ((firstVisibleItem + visibleItemCount) == totalItemCount);
				System.out.println("SH_TRADEQUERY_BASE   " + totalItemCount + "  " + (firstVisibleItem + visibleItemCount)
						+ "  " + bIsListBottom);
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				switch (arg1) {
				case SCROLL_STATE_IDLE:
					// Pages only when scrolling has stopped at the bottom and no request is in
					// flight.
					if (bIsListBottom && arg1 == 0 && !mLoading) {
						mCount = mListAdapter.getCount();
						mTotalNum = mMyApp.mItemCount;
						// Fetches more only while fewer rows are shown than the server's item
						// count.
						if (mCount < mTotalNum) {
							if (mStartPos <= mVisiblePos) {
								mLoading = true;
								mListAdapter.showLoading(true);
							}
							// The next batch starts just past the last visible row, e.g. 40 + 10 =
							// 50. loadListData writes new records from that index on.
							mStartPos = mVisiblePos + mShowNum;
							SendRequest(0);
						}
					}
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					break;
				case SCROLL_STATE_FLING:
					break;
				}
			}
		};
		mListView.setOnScrollListener(mListScrollListener);

		mListItemClickListener  = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Guards against clicks before any data has loaded, and against positions beyond
				// the loaded rows.
				if (mListDetailDatas.size() < 1)
					return;

				if(arg2 < mListDatas.size())
				{
					// The detail map and field names are handed over through app fields, which the
					// dialog is given via mMyApp.
					mMyApp.mDetailDatas = mListDetailDatas.get(arg2);
					mMyApp.mDetailTag = names;
					mDetailDialog = new TradeDetailDialog(mParent, mMyApp);
					mDetailDialog.show();
				}
			}
		};
		mListView.setOnItemClickListener(mListItemClickListener);
	}

	public void updateDisplay(int id, int year, int month, int day) {

		Button btn = (Button) findViewById(id);
		if (btn != null) {
			// Resets the button to its saved label first, so the new date replaces the old one
			// instead of being appended to it.
			if (id == R.id.btn_date_start)
				btn.setText(mDefaultBtnStartText);
			else
				if (id == R.id.btn_date_end)
					btn.setText(mDefaultBtnEndText);

			btn.setText(btn.getText() + "" + year + "年" + STD.getNumString(month + 1) + "月" + STD.getNumString(day)
					+ "日");
		}

	}

	// the callback received when the user “sets” the date in the dialog
	public DatePickerDialog.OnDateSetListener StartDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear_Start = year;
			mMonth_Start = monthOfYear;
			mDay_Start = dayOfMonth;
			// Keeps a year/month/day string alongside the parts; month + 1 because the picker's
			// month is 0-based.
			mDate_Start = mYear_Start + "/" + STD.getNumString(mMonth_Start + 1) + "/"
					+ STD.getNumString(mDay_Start);

			updateDisplay(R.id.btn_date_start, mYear_Start, mMonth_Start, mDay_Start);
		}
	};

	public DatePickerDialog.OnDateSetListener EndDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear_End = year;
			mMonth_End = monthOfYear;
			mDay_End = dayOfMonth;
			// Same as the start listener, but for the end of the range.
			mDate_End = mYear_End + "/" + STD.getNumString(mMonth_End + 1) + "/" + STD.getNumString(mDay_End);
			updateDisplay(R.id.btn_date_end, mYear_End, mMonth_End, mDay_End);
		}
	};

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Order matters. Configuration comes first so heads exist when subclass initCtrls sizes
		// the columns, and controls come before listeners because listeners are attached to them.
		initConfig();
		initCtrls();
		initCtrlsListener();
	}

	public void initConfig() {
		mMyApp.initConfig(_func_id);
		heads = mMyApp.trade_cfg_heads;
		names = mMyApp.trade_cfg_names;
		ids = mMyApp.trade_cfg_ids;
	}

	public void setHandler(MyHandler handler) {
		mHandler = handler;
		// The adapter may not exist yet, so it gets the handler only when present; SendRequest
		// also registers mHandler with the app.
		if (mListAdapter != null)
			mListAdapter.setHandler(handler);
	}

	/**
	 * The default range runs from one month before today to yesterday, e.g. today the 15th of
	 * March gives start 15 February and end 14 March. Calendar.add clamps the day, so 31 March
	 * gives a start of the last day of February.
	 */
	protected void getCurrDate() {
		Calendar now = Calendar.getInstance();
		Calendar start = (Calendar) now.clone();
		start.add(Calendar.MONTH, -1);
		now.add(Calendar.DAY_OF_MONTH, -1);
		mYear_End = now.get(Calendar.YEAR);
		mMonth_End = now.get(Calendar.MONTH);
		mDay_End = now.get(Calendar.DAY_OF_MONTH);
		mYear_Start = start.get(Calendar.YEAR);
		mMonth_Start = start.get(Calendar.MONTH);

		mDay_Start = start.get(Calendar.DAY_OF_MONTH);
		mDate_Start = mYear_Start + "/" + STD.getNumString(mMonth_Start + 1) + "/"
				+ STD.getNumString(mDay_Start);
		mDate_End = mYear_End + "/" + STD.getNumString(mMonth_End + 1) + "/" + STD.getNumString(mDay_End);
	}

	/**
	 * Restores the default range, rebuilding labels from the saved button texts so no old date
	 * remains.
	 */
	public void resetCtrls() {
		getCurrDate();
		Button start = (Button) findViewById(R.id.btn_date_start);
		start.setText(mDefaultBtnStartText + "" + mYear_Start + "年" + STD.getNumString(mMonth_Start + 1) + "月"
				+ STD.getNumString(mDay_Start) + "日");
		Button end = (Button) findViewById(R.id.btn_date_end);
		end.setText(mDefaultBtnEndText + "" + mYear_End + "年" + STD.getNumString(mMonth_End + 1) + "月"
				+ STD.getNumString(mDay_End) + "日");
	}

	public void SendRequest(int dir) {

	}

	protected void loadListData() {

	}

	protected void showProgressDialog() {
		// Opens a dialog only when none is showing, so repeated calls don't stack dialogs. It can
		// be cancelled with back.
		if (mProgress == null) {
			mProgress = new Dialog(mParent, R.style.Theme_TransparentDialog);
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
	 * With init true nothing changes. Otherwise it ends the loading state, closes any progress
	 * dialog and hides the adapter's loading indicator.
	 */
	protected void refreshUI(boolean init) {
		if (!init) {
			if (mLoading) {
				mLoading = false;
			}
			closeProgress();
			if (mListAdapter != null)
				mListAdapter.showLoading(false);
		}
	}

	public void proc_MSG_ADAPTER_BUTTON_CLICK(Message msg) {
	}

	/**
	 * Loading ends before the rows are built. msg.obj must be an MDBF, and it replaces the
	 * previous one that loadListData reads.
	 */
	public void proc_MSG_UPDATE_DATA(Message msg) {
		L.d(TAG, "proc_MSG_UPDATE_DATA");
		refreshUI(false);
		mdbf = (MDBF) msg.obj;
		loadListData();
	}

	public void cancelDetailDialog()
	{
		// Cancels the open detail dialog if any and drops the reference, so a second call does
		// nothing.
		if (mDetailDialog != null)
		{
			mDetailDialog.cancel();
			mDetailDialog = null;
		}
	}
}
