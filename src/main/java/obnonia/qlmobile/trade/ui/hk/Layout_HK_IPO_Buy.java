/*
 * Runs an IPO subscription screen with two tabs: tab 0 lists IPOs from a date-range query next to
 * an order form, and tab 1 lists subscription records that can be cancelled or modified. Every
 * user action goes through one of the RequestNNN methods, which installs mHandler on the shared
 * trade request object, shows the progress dialog and sends the query. Replies come back to
 * mHandler, which dispatches on msg.what and, for data replies, on msg.arg1; the handlers then
 * copy the lists cached on the application object into this view. Picking an IPO starts a chain of
 * replies, 161 then 163 then 164, with a funds query in between, that fills the form and both
 * small tables. The form values live in tvs and the spinner, and the fields action, index and
 * curIPOSGJL carry state from one step of that chain to the next.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.model.FieldStyle;
import obnonia.qlmobile.model.IPO;
import obnonia.qlmobile.model.IPOGMFA;
import obnonia.qlmobile.model.IPORZLL;
import obnonia.qlmobile.model.IPOSGJL;
import obnonia.qlmobile.model.IPOSGLB;
import obnonia.qlmobile.model.Stock;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.trade.data.HK_Trade_Request;
import obnonia.qlmobile.ui.MsgPrompt;
import obnonia.qlmobile.view.DatePickerDialog;
import obnonia.qlmobile.view.IPOAlertDialog;
import obnonia.qlmobile.view.IPODialog;
import obnonia.qlmobile.view.SimpleHVListView;
import obnonia.qlmobile.view.SimpleHVListView_SGJL;

/**
 * A LinearLayout that inflates the whole IPO screen into itself and drives it. The form fields,
 * the two tab panes, the two tables and the two small plan lists are all looked up by id inside
 * initView, so every other method needs initView to have run first.
 */
public class Layout_HK_IPO_Buy extends LinearLayout {

	public static final String TAG = Layout_HK_IPO_Buy.class.getSimpleName();

	protected QLMobile mMyApp;
	protected Context mContext;

	private HK_Trade_Request mTradeNet;

	protected View mView;

	private Button[] m_btns;

	private View mLastNavSel;

	private View tab_0, tab_1;

	/**
	 * The eleven form fields, by position: 0 takes ZQDM, 1 ZQMC, 2 RZZS, 3 RZBL, 4 XJSQFY or
	 * RZSQFY, 5 FXJ, 6 SGSL, 7 SGJE, 8 ipokyzj or jsye, 9 ZDSGSL and 10 AVAILSTEP.
	 */
	private EditText[] tvs = new EditText[11];

	private SimpleHVListView listview;

	/**
	 * Formats the date labels, whose text is read back and sent to Request160, so the same pattern
	 * governs both what is shown and what is queried.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy/MM/dd");
	/**
	 * Both calendars start at the current time, so the first query in onResume covers a single day
	 * until the date picker changes them.
	 */
	private Calendar calendar_start = Calendar.getInstance();
	private Calendar calendar_end = Calendar.getInstance();

	private int width;
	private static final int align = Gravity.CENTER;
	private static final int textSize = 16;
	private int number;

	private SimpleHVListView_SGJL listview_sgjl;

	private Spinner spinner;

	private Button apply, reset;

	private ListView listview_up;

	private ListView listview_down;

	private UpSimpleAdapter adapter_up;

	private DownSimpleAdapter adapter_down;

	private Button btn_cd, btn_gd;

	private Button btn_date;

	/**
	 * action records which follow-up a later reply should perform. ACTION_CD makes the 162 error
	 * dialog reload the records, and ACTION_GD makes updateIPODetail copy the selected record into
	 * the form. Each one is set back to ACTION_NONE once it has been used.
	 */
	private final int ACTION_NONE = -1;
	private final int ACTION_CD = 1;
	private final int ACTION_GD = 2;
	private int action = ACTION_NONE;

	private ArrayList<Stock> models, models_sgjl;

	/**
	 * One dialog is shared by all requests. showProgress only opens a new one when none is
	 * showing, so chained requests keep the same dialog until a closing reply arrives.
	 */
	ProgressDialog mProgress;

	/**
	 * The spinner's entries. The spinner position indexes this list, and its key, 1 or 2, is sent
	 * as SGLB.
	 */
	private ArrayList<IPOSGLB> IPOSGLBList;

	/**
	 * The last spinner position, kept by onItemSelected and used by doGD, doApply, doSG and
	 * validateInput to look up SGLB and its label.
	 */
	private int index;

	private TextView tv_startdate, tv_enddate;

	/**
	 * Holds 0 or 1 for the visible tab, or -1, matching the VIEW_ constants. Once it is -1,
	 * clickTab ignores every later tap.
	 */
	private int mViewIndex = 0;
	private int mOldViewIndex = 0;

	/**
	 * The record tapped in the records table, taken from the row's tag. It stays null until a row
	 * is tapped, which is why btn_cd and btn_gd check it first.
	 */
	private IPOSGJL curIPOSGJL;

	private View layout_need_move;

	public static final int VIEW_IPO_SG = 0;
	public static final int VIEW_IPO_SGJL = 1;
	public static final int VIEW_IPO_ERROR = -1;

	/**
	 * 代码构造
	 */
	public Layout_HK_IPO_Buy(Context context) {
		// initView must run first because clickTab and onResume both use views it looks up.
		// onResume then sends the first date-range query.
		super(context);

		mMyApp = (QLMobile) context.getApplicationContext();
		mContext = context;
		initView();
		clickTab(m_btns[0]);
		onResume();
	}

	/**
	 * 布局构造
	 */
	public Layout_HK_IPO_Buy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Layout_HK_IPO_Buy(Context context, String zqdm) {
		super(context);

		mMyApp = (QLMobile) context.getApplicationContext();
		mContext = context;
		initView();
		clickTab(m_btns[0]);
		onResume();
		// Opens straight onto one security. Its progress dialog reuses the one onResume has just
		// opened, because showProgress skips creation while a dialog is showing.
		Request161(zqdm);
	}

	/** common functions **/
	private void initView() {
		// Removes any earlier children before inflating, so the method can run again from
		// proc_EVENT_ScreenChange and rebuild every view reference from scratch.
		L.i(TAG, "initView");

		setFocusable(true);
		setFocusableInTouchMode(true);

		removeAllViews();

		// 获取界面定义
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mView = inflater.inflate(R.layout.hk_trade_ipo, null);
		addView(mView);
		ViewGroup.LayoutParams params = mView.getLayoutParams();
		params.width = LayoutParams.FILL_PARENT;
		params.height = LayoutParams.FILL_PARENT;
		mView.setLayoutParams(params);

		initConfig();

		// 初始化操作
		mTradeNet = (HK_Trade_Request) mMyApp.mTradeNet;

		initViews();

		initCtrls();

		initCtrlsListener();
	}

	protected void initConfig() {
	}

	protected void initCtrls() {
	}

	protected void initCtrlsListener() {
	}

	/**
	 * Handles only msg.what 200 and picks the reply by msg.arg1. Reply 160 fills the IPO table and
	 * 162 fills the records table; both close the dialog. Reply 161 fills the form and moves on to
	 * funds and 163, 163 loads the purchase plans and moves on to 164, and 164 loads the rate
	 * table and closes the dialog.
	 */
	protected void proc_MSG_UPDATE_DATA(Message msg) {
		switch (msg.what) {
		case 200:
			switch (msg.arg1) {
			case 160:
				closeProgress();
				createOrUpdateTableContent();
				break;
			case 161:
				updateIPODetail(mMyApp.getCurIPO());
				RequestMoney();
				Request163(mMyApp.getCurIPO().ZQDM);
				break;
			case 162:
				closeProgress();
				createOrUpdateSGJLTableContent();
				break;
			case 163:
				updateIPOGMFA(mMyApp.getCurIPO());
				Request164(mMyApp.getCurIPO().ZQDM);
				break;
			case 164:
				closeProgress();
				updateIPORZLL(mMyApp.getCurIPO());
				break;
			// The funds reply looks up the account balance by the current IPO's BZ and then
			// requests the 163 plans again.
			case 2:
				AccountInfo.MoneyInfo mi = mMyApp.m_AccountInfo
						.getMoneyInfo(mMyApp.getCurIPO().BZ);
				// When there is no entry for BZ, it falls back to getMoneyInfo(4).
				if (mi == null) {
					mi = mMyApp.m_AccountInfo
							.getMoneyInfo(4);
				}
				if (mi != null) {
					// ipokyzj is shown when it is non-empty; otherwise jsye is shown.
					if (mi.ipokyzj != null && mi.ipokyzj.length() > 0) {
						tvs[8].setText(mi.ipokyzj);
					} else {
						tvs[8].setText(mi.jsye);
					}
				}
				Request163(mMyApp.getCurIPO().ZQDM);
				break;
			default:
				break;
			}
			break;
		}
	}

	/**
	 * Only the not-ready case does anything: it closes the progress dialog, which every error and
	 * session handler below relies on.
	 */
	protected void refreshUI(boolean isReady) {
		if (!isReady) {
			closeProgress();
		}
	}

	/**
	 * msg.obj must be a String, because both branches cast it.
	 */
	public void proc_MSG_RET_ERROR(Message msg) {
		L.d(TAG, "proc_MSG_RET_ERROR");
		refreshUI(false);
		// Errors on reply 162 get a modal dialog. Any other error with an empty text is dropped
		// silently.
		if (msg.arg1 == 162) {
			String message = (String) msg.obj;
			L.i("tag", "message=" + message);
			Dialog d = new AlertDialog.Builder(mMyApp.mTabHost)
					.setTitle("信息")
					.setMessage(message)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// After a cancel (ACTION_CD), confirming this dialog reloads
									// the records with an empty code and clears the action.
									if (action == ACTION_CD) {
										Request162("");
										action = ACTION_NONE;
									}
								}
							}).create();
			d.show();
		} else {
			String err = (String) msg.obj;
			if (err.length() > 0) {
				L.d("TAG", " --- err = " + err);
				MsgPrompt.showMsg(mContext, "提示", err);
			}
		}
	}

	public void proc_MSG_TIMEOUT(Message msg) {
		L.d(TAG, "proc_MSG_TIMEOUT");
		refreshUI(false);
		// The timeout, lock and disconnect handlers all close the dialog first and, once OK is
		// pressed, send the user to the login view.
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.trade_timeout_title)
				.setMessage(R.string.trade_timeout_msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mMyApp.mTabHost.changeToLoginView();
					}
				}).create().show();
	}

	public void proc_MSG_LOCK(Message msg) {
		L.d(TAG, "proc_MSG_LOCK");
		refreshUI(false);
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.trade_lock_title)
				.setMessage(R.string.trade_lock_msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mMyApp.mTabHost.changeToLoginView();
					}
				}).create().show();
	}

	public void proc_MSG_DISCONNECT(Message msg) {
		L.d(TAG, "proc_MSG_DISCONNECT");
		refreshUI(false);
		// Only the disconnect dialog is non-cancelable, so the user cannot leave it without going
		// back to login.
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.trade_disconnect_title)
				.setMessage(R.string.trade_disconnect_msg)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mMyApp.mTabHost.changeToLoginView();
					}
				}).create().show();
	}

	/** private functions **/
	private void initViews() {
		// tabs
		m_btns = new Button[2];
		m_btns[0] = (Button) findViewById(R.id.button_0);
		m_btns[1] = (Button) findViewById(R.id.button_1);
		int width = mMyApp.mViewWidth / m_btns.length;
		ViewGroup.LayoutParams params = m_btns[0].getLayoutParams();
		params.width = width;
		m_btns[0].setLayoutParams(params);
		m_btns[0].setOnClickListener(clickListener);
		m_btns[0].setTextColor(0xffffffff);
		m_btns[0].setBackgroundResource(R.drawable.sh_trade_bt1h);
		params = m_btns[1].getLayoutParams();
		params.width = width;
		m_btns[1].setLayoutParams(params);
		m_btns[1].setOnClickListener(clickListener);
		m_btns[1].setTextColor(0xff000000);
		// Button 0 is marked as selected here, so the constructor's clickTab(m_btns[0]) returns at
		// once and leaves this styling as it is.
		mLastNavSel = m_btns[0];
		tab_0 = findViewById(R.id.tab_0);
		tab_1 = findViewById(R.id.tab_1);

		// adapter
		adapter_up = new UpSimpleAdapter(mContext);
		listview_up = (ListView) findViewById(R.id.listview_up);
		listview_up.setAdapter(adapter_up);
		listview_up.setOnItemClickListener(up_OnItemClickListener);
		// The selector is transparent; UpSimpleAdapter draws the highlight for the chosen row
		// itself.
		listview_up.setSelector(new ColorDrawable(0));

		adapter_down = new DownSimpleAdapter(mContext);
		listview_down = (ListView) findViewById(R.id.listview_down);
		listview_down.setAdapter(adapter_down);
		listview_down.setOnItemClickListener(down_OnItemClickListener);

		// models
		models = new ArrayList<Stock>();
		listview = (SimpleHVListView) findViewById(R.id.HV_ListView);
		listview.setOnItemClickListener(onItemClickListener);

		models_sgjl = new ArrayList<Stock>();
		listview_sgjl = (SimpleHVListView_SGJL) findViewById(R.id.HV_ListView_SGJL);
		listview_sgjl.setOnItemClickListener(onItemClickListener_SGJL);

		tvs[0] = (EditText) findViewById(R.id.simple_text_0);
		tvs[1] = (EditText) findViewById(R.id.simple_text_1);
		tvs[2] = (EditText) findViewById(R.id.simple_text_2);
		tvs[3] = (EditText) findViewById(R.id.simple_text_3);
		tvs[4] = (EditText) findViewById(R.id.simple_text_4);
		tvs[5] = (EditText) findViewById(R.id.simple_text_5);
		tvs[6] = (EditText) findViewById(R.id.simple_text_6);
		tvs[7] = (EditText) findViewById(R.id.simple_text_7);
		tvs[8] = (EditText) findViewById(R.id.simple_text_8);
		tvs[9] = (EditText) findViewById(R.id.simple_text_9);
		tvs[10] = (EditText) findViewById(R.id.simple_text_10);

		// Quantity cannot be typed. It is set only from code, by a plan row click, the
		// modify-order load or the screen-change restore, and its watcher then derives the amount.
		tvs[6].setEnabled(false);

		spinner = (Spinner) findViewById(R.id.simple_spinner);

		IPOSGLBList = new ArrayList<IPOSGLB>();
		IPOSGLBList.add(new IPOSGLB(1, "现金申购"));
		// When mTradeQSDM is 110 the list holds only the first entry, so the spinner never offers
		// position 1.
		if (mMyApp.mTradeQSDM != 110) {
			IPOSGLBList.add(new IPOSGLB(2, "融资申购"));
		}
		ArrayAdapter<IPOSGLB> adapter = new ArrayAdapter<IPOSGLB>(mContext,
				android.R.layout.simple_spinner_item, IPOSGLBList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 clears and disables RZZS and RZBL and shows XJSQFY. Position 1
				// enables them, fills in YXRZBL and RZSQFY, and sets RZZS = RZBL × SGJE / 100; for
				// example, 50 and 5050.40 give 2525.2, shown as "2525.200".
				index = position;
				if (position == 0) {
					tvs[2].setText("");
					tvs[2].setEnabled(false);
					tvs[3].setEnabled(false);
					tvs[3].setText("");
					tvs[4].setText(mMyApp.getCurIPO().XJSQFY);
				} else if (position == 1) {
					tvs[2].setEnabled(true);
					tvs[3].setEnabled(true);
					tvs[3].setText(mMyApp.getCurIPO().YXRZBL);
					tvs[4].setText(mMyApp.getCurIPO().RZSQFY);
					String rzbl = tvs[3].getText().toString();
					String sgje = tvs[7].getText().toString();
					if (rzbl.length() == 0 || sgje.length() == 0)
						return;
					float iRZBL = Float.parseFloat(rzbl);
					float iSGJE = Float.parseFloat(sgje);
					float iRZZS = (iRZBL * iSGJE) / 100;
					tvs[2].setText(formatString(String.valueOf(iRZZS)));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Derives the amount from the quantity using the first plan row: SGJE = quantity × GMJE /
		// GMSL. For example, GMSL "500", GMJE "2525.20" and quantity 1000 give 5050.40. While the
		// financing entry is selected it then recomputes RZZS from RZBL.
		tvs[6].addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String temp = s.toString();
				if (temp.length() == 0) {
					number = 0;
				} else {
					number = Integer.parseInt(temp);
				}

				String GMSL = "0";
				String GMJE = "0";
				
				// With no plan rows, GMSL stays "0" and the zero check below skips every
				// calculation.
				if (IPOGMFAList.size() > 0) {
					IPOGMFA instance = IPOGMFAList.get(0);
					GMSL = instance.GMSL;
					GMJE = instance.GMJE;
				}
				
				int iGMSL = Integer.parseInt(GMSL);
				double dGMJE = Double.parseDouble(GMJE);
				if (iGMSL != 0) {
					double result = (number * dGMJE) / iGMSL;
					tvs[7].setText(convertNumberToString(result, pattern));

					if (spinner.getSelectedItemPosition() != 0) {
						String rzbl = tvs[3].getText().toString();
						String sgje = tvs[7].getText().toString();
						if (rzbl.length() == 0 || sgje.length() == 0)
							return;
						float iRZBL = Float.parseFloat(rzbl);
						float iSGJE = Float.parseFloat(sgje);
						float iRZZS = (iRZBL * iSGJE) / 100;
						tvs[2].setText(formatString(String.valueOf(iRZZS)));
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// These watchers are field initializers, which run before the constructor body calls
		// initViews, so they already exist here.
		tvs[2].addTextChangedListener(textWatcher2);
		tvs[3].addTextChangedListener(textWatcher3);

		apply = (Button) findViewById(R.id.apply);
		apply.setOnClickListener(buttonClickListener);

		reset = (Button) findViewById(R.id.reset);
		reset.setOnClickListener(buttonClickListener);

		btn_cd = (Button) findViewById(R.id.btn_cd);
		btn_cd.setOnClickListener(buttonClickListener);

		btn_gd = (Button) findViewById(R.id.btn_gd);
		btn_gd.setOnClickListener(buttonClickListener);

		btn_date = (Button) findViewById(R.id.btn_date);
		btn_date.setOnClickListener(buttonClickListener);

		tv_startdate = (TextView) findViewById(R.id.tv_startdate);
		tv_enddate = (TextView) findViewById(R.id.tv_enddate);

		// animation
		layout_need_move = findViewById(R.id.layout_need_move);

		// 券商110特殊处理：隐藏融资相关输入
		if (mMyApp.mTradeQSDM == 110) {
			LinearLayout layoutRZZS = (LinearLayout) findViewById(R.id.layout_ipo_rzzs);
			layoutRZZS.setVisibility(View.GONE);

			LinearLayout layoutRZBL = (LinearLayout) findViewById(R.id.layout_ipo_rzbl);
			layoutRZBL.setVisibility(View.GONE);
		}
	}

	/**
	 * Turns an edited RZZS into RZBL = RZZS × 100 / SGJE; for example, 2525.2 × 100 / 5050.40
	 * gives "50.000". Both watchers are detached first, because writing tvs[3] would otherwise
	 * fire textWatcher3, which writes tvs[2] and back again. Every exit path reattaches both.
	 */
	private TextWatcher textWatcher2 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (spinner.getSelectedItemPosition() == 0)
				return;

			tvs[2].removeTextChangedListener(textWatcher2);
			tvs[3].removeTextChangedListener(textWatcher3);

			String rzzs = s.toString();
			String sgje = tvs[7].getText().toString();
			if (s.length() == 0 || sgje.length() == 0) {
				tvs[2].addTextChangedListener(textWatcher2);
				tvs[3].addTextChangedListener(textWatcher3);
				return;
			}
			float iRZZS;
			float iSGJE;
			try {
				iRZZS = Float.parseFloat(rzzs);
				iSGJE = Float.parseFloat(sgje);
			} catch (NumberFormatException e) {
				tvs[2].addTextChangedListener(textWatcher2);
				tvs[3].addTextChangedListener(textWatcher3);
				return;
			}
			// A zero amount would divide by zero, so the field is left unchanged.
			if (iSGJE == 0) {
				tvs[2].addTextChangedListener(textWatcher2);
				tvs[3].addTextChangedListener(textWatcher3);
				return;
			}

			float iRZBL = (iRZZS * 100) / iSGJE;
			tvs[3].setText(formatString(String.valueOf(iRZBL)));

			tvs[2].addTextChangedListener(textWatcher2);
			tvs[3].addTextChangedListener(textWatcher3);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * The reverse of textWatcher2: RZZS = RZBL × SGJE / 100, with the same detach and reattach
	 * rule to stop the two fields from triggering each other.
	 */
	private TextWatcher textWatcher3 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (spinner.getSelectedItemPosition() == 0)
				return;
			tvs[2].removeTextChangedListener(textWatcher2);
			tvs[3].removeTextChangedListener(textWatcher3);
			String rzbl = s.toString();
			String sgje = tvs[7].getText().toString();
			if (rzbl.length() == 0 || sgje.length() == 0) {
				tvs[2].addTextChangedListener(textWatcher2);
				tvs[3].addTextChangedListener(textWatcher3);
				return;
			}
			float iRZBL;
			float iSGJE;
			try {
				iRZBL = Float.parseFloat(rzbl);
				iSGJE = Float.parseFloat(sgje);
			} catch (NumberFormatException e) {
				tvs[2].addTextChangedListener(textWatcher2);
				tvs[3].addTextChangedListener(textWatcher3);
				return;
			}
			float iRZZS = (iRZBL * iSGJE) / 100;
			tvs[2].setText(formatString(String.valueOf(iRZZS)));

			tvs[2].addTextChangedListener(textWatcher2);
			tvs[3].addTextChangedListener(textWatcher3);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.apply:
				// The apply button's label is the mode flag. doGD and the two row-click listeners
				// set it, and it decides between modify and new subscription.
				if (apply.getText().equals("改单")) {
					doGD(curIPOSGJL);
				} else {
					if (validateInput()) {
						// When QLMobile.showIPOAlertDialog is 1, an extra notice dialog must be
						// accepted before the usual confirm dialog in doApply.
						if (QLMobile.showIPOAlertDialog == 1) {
							IPOAlertDialog dialog = new IPOAlertDialog(
									mMyApp.mTabHost, R.style.Theme_NoTitleAlertDialog);
							dialog.setOnApplyButtonClickLisener(new IPOAlertDialog.OnApplyButtonClickLisener() {
								@Override
								public void onApply() {
									doApply();
								}
							});
							dialog.show();
						} else {
							doApply();
						}
					}
				}
				break;
			case R.id.reset:
				doReset();
				break;
			case R.id.btn_date:
				DatePickerDialog d = new DatePickerDialog(mMyApp.mTabHost,
						calendar_start.get(Calendar.YEAR),
						calendar_start.get(Calendar.MONTH),
						calendar_start.get(Calendar.DAY_OF_MONTH),
						calendar_end.get(Calendar.YEAR),
						calendar_end.get(Calendar.MONTH),
						calendar_end.get(Calendar.DAY_OF_MONTH));
				d.setOnDateSetListener(onDateSetListener);
				d.show();
				break;
			case R.id.btn_cd:
				// Cancel and modify both need a non-empty record list and a tapped record with a
				// code.
				if (mMyApp.getIPOSGJLList().size() == 0) {
					showToast("无记录！");
					return;
				}
				if (curIPOSGJL == null || curIPOSGJL.ZQDM.length() == 0) {
					showToast("请选择需要修改的记录！");
					return;
				}
				doCD(curIPOSGJL);
				break;
			case R.id.btn_gd:
				if (mMyApp.getIPOSGJLList().size() == 0) {
					showToast("无记录！");
					return;
				}
				if (curIPOSGJL == null || curIPOSGJL.ZQDM.length() == 0) {
					showToast("请选择需要修改的记录！");
					return;
				}
				if (curIPOSGJL.CGBZ == 0) {// 撤改标志为0时不可撤改
					showToast("不可撤改！");
					return;
				}
				// Starting a modify switches to tab 0, relabels the apply button and reloads the
				// security. The 161 reply then sees ACTION_GD and copies the record into the form.
				action = ACTION_GD;
				m_btns[0].performClick();
				apply.setText("改单");
				Request161(curIPOSGJL.ZQDM);
				break;
			}

		}
	};

	private void showToast(String message) {
		Toast t = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/**
	 * Shows a confirm dialog built from the record's own fields. MMLB 1 shows the first spinner
	 * label and any other value the second. On confirm, Request167 is sent with the record's
	 * values, not the form's.
	 */
	private void doCD(IPOSGJL curIPOSGJL) {
		if (curIPOSGJL.CGBZ == 0) {// 撤改标志为0时不可撤改
			showToast("不可撤改！");
			return;
		}
		String[] values = new String[6];
		values[0] = "IPO撤单";
		values[1] = curIPOSGJL.ZQDM;
		values[2] = curIPOSGJL.ZQMC;
		values[3] = curIPOSGJL.SGSL;
		values[4] = curIPOSGJL.MMLB == 1 ? IPOSGLBList.get(0).value
				: IPOSGLBList.get(1).value;
		values[5] = "您确认撤单吗？";

		IPODialog dialog = new IPODialog(mMyApp.mTabHost,
				R.style.Theme_NoTitleSettingDialog, values);
		dialog.show();
		dialog.setOnApplyButtonClickLisener(new IPODialog.OnApplyButtonClickLisener() {
			@Override
			public void onApply() {
				action = ACTION_CD;
				Request167(curIPOSGJL.WTBH, curIPOSGJL.ZQDM, curIPOSGJL.MMLB,
						curIPOSGJL.SQFY, curIPOSGJL.SGSL, curIPOSGJL.SGJE,
						curIPOSGJL.RZZS, curIPOSGJL.RZBL);
			}
		});

	}

	/**
	 * Checks the form much like validateInput, but here only an empty code is rejected. The values
	 * are read again when the dialog is confirmed, and WTBH and ZQDM always come from the record.
	 */
	private void doGD(IPOSGJL curIPOSGJL) {
		if (curIPOSGJL == null) {
			L.i("tag", "Sorry,we made a big bug here.");
			return;
		} else {
			if (tvs[0].getText().toString().length() == 0) {
				showToast("请先选择需要申购的证券。");
				return;
			}

			int SGLB = IPOSGLBList.get(index).key;
			String RZZS = tvs[2].getText().toString();
			if (RZZS.length() == 0 && SGLB == 2) {
				showToast("请输入融资总数。");
				return;
			}

			String RZBL = tvs[3].getText().toString();
			if (RZBL.length() == 0 && SGLB == 2) {
				showToast("请输入融资比例。");
				return;
			}

			String SGSL = tvs[6].getText().toString();
			if (SGSL.length() == 0) {
				showToast("请输入需要申购数量。");
				return;
			}

			String[] values = new String[6];
			values[0] = "IPO改单";
			values[1] = curIPOSGJL.ZQDM;
			values[2] = tvs[1].getText().toString();
			values[3] = tvs[6].getText().toString();
			values[4] = IPOSGLBList.get(index).value;
			values[5] = "您确认改单吗？";

			IPODialog dialog = new IPODialog(mMyApp.mTabHost,
					R.style.Theme_NoTitleSettingDialog, values);
			dialog.show();
			dialog.setOnApplyButtonClickLisener(new IPODialog.OnApplyButtonClickLisener() {
				@Override
				public void onApply() {
					int SGLB = IPOSGLBList.get(index).key;
					String RZZS = tvs[2].getText().toString();
					String RZBL = tvs[3].getText().toString();
					String SGSL = tvs[6].getText().toString();
					String SGJE = tvs[7].getText().toString();
					String SGFY = tvs[4].getText().toString();
					Request166(curIPOSGJL.WTBH, curIPOSGJL.ZQDM, SGLB, SGFY,
							SGSL, SGJE, RZZS, RZBL);

				}
			});
		}
	}

	/**
	 * Clears every form field and both plan lists, so the quantity watcher falls back to GMSL "0".
	 * It also resets the application's current IPO and drops the remembered table selection.
	 */
	public void doReset() {
		spinner.setSelection(0);
		tvs[0].setText("");
		tvs[1].setText("");
		tvs[2].setText("");
		tvs[3].setText("");
		tvs[4].setText("");
		tvs[5].setText("");
		tvs[6].setText("");
		tvs[7].setText("");
		tvs[8].setText("");
		tvs[9].setText("");
		tvs[10].setText("");

		
		IPOGMFAList.clear();
		listview_up.setVisibility(View.GONE);
		adapter_up.notifyDataSetChanged();
		listview_up.setVisibility(View.VISIBLE);

		IPORZLLList.clear();
		listview_down.setVisibility(View.GONE);
		adapter_down.notifyDataSetChanged();
		listview_down.setVisibility(View.VISIBLE);

		mMyApp.getCurIPO().reset();

		mLastSel_listview = -1;
		listview.setSelection(-1);
	}

	/**
	 * Shows the confirm dialog with code, name, quantity and subscription type. Only its confirm
	 * button reaches doSG.
	 */
	private void doApply() {
		String[] values = new String[6];
		values[0] = "IPO申购";
		values[1] = tvs[0].getText().toString();
		values[2] = tvs[1].getText().toString();
		values[3] = tvs[6].getText().toString();
		values[4] = IPOSGLBList.get(index).value;
		values[5] = "您确认申购吗？";

		IPODialog dialog = new IPODialog(mMyApp.mTabHost,
				R.style.Theme_NoTitleSettingDialog, values);
		dialog.show();
		dialog.setOnApplyButtonClickLisener(new IPODialog.OnApplyButtonClickLisener() {
			@Override
			public void onApply() {
				doSG();
			}
		});
	}

	/**
	 * Sends the form fields exactly as typed; only the type is turned into its key through index.
	 */
	private void doSG() {
		String ZQDM = tvs[0].getText().toString();
		int SGLB = IPOSGLBList.get(index).key;
		String RZZS = tvs[2].getText().toString();
		String RZBL = tvs[3].getText().toString();
		String SGSL = tvs[6].getText().toString();
		String SGJE = tvs[7].getText().toString();
		String SGFY = tvs[4].getText().toString();
		Request165(ZQDM, SGLB, RZZS, RZBL, SGSL, SGJE, SGFY);
	}

	/**
	 * Returns null when the pattern is invalid. With pattern "############.00", 5050.4 gives
	 * "5050.40", using two decimals and no grouping.
	 */
	public static String convertNumberToString(Number value, String pattern) {
		String s = null;
		try {
			DecimalFormat decimalFormat = new DecimalFormat(pattern);
			s = decimalFormat.format(value);
		} catch (Exception e) {
			e.printStackTrace();
			s = null;
		}
		return s;
	}

	/**
	 * Returns null for null or empty input, "0.000" when the text does not parse, and otherwise
	 * three decimals; for example, "49.5" gives "49.500".
	 */
	public String formatString(String str) {
		String s = null;
		if (str != null && str.length() > 0) {
			float res = 0;
			try {
				res = Float.parseFloat(str);
			} catch (Exception e) {
				e.printStackTrace();
				return "0.000";
			}
			DecimalFormat decimalFormat = new DecimalFormat("0.000");
			s = decimalFormat.format(res);
		}
		return s;
	}

	/**
	 * Stores both picked dates and formats them into the labels. The label text is then read back
	 * and used as the Request160 range.
	 */
	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(int start_year, int start_monthOfYear,
				int start_dayOfMonth, int end_year, int end_monthOfYear,
				int end_dayOfMonth) {
			calendar_start.set(Calendar.YEAR, start_year);
			calendar_start.set(Calendar.MONTH, start_monthOfYear);
			calendar_start.set(Calendar.DAY_OF_MONTH, start_dayOfMonth);

			calendar_end.set(Calendar.YEAR, end_year);
			calendar_end.set(Calendar.MONTH, end_monthOfYear);
			calendar_end.set(Calendar.DAY_OF_MONTH, end_dayOfMonth);

			tv_startdate.setText(simpleDateFormat.format(calendar_start
					.getTime()));
			tv_enddate.setText(simpleDateFormat.format(calendar_end.getTime()));

			String startDate = tv_startdate.getText().toString();
			String endDate = tv_enddate.getText().toString();
			Request160(startDate, endDate);
		}
	};

	/**
	 * Requeries the IPO list for the current range and always shows the progress dialog.
	 */
	protected void onResume() {
		tv_enddate.setText(simpleDateFormat.format(calendar_end.getTime()));
		tv_startdate.setText(simpleDateFormat.format(calendar_start.getTime()));

		String startDate = tv_startdate.getText().toString();
		String endDate = tv_enddate.getText().toString();
		Request160(startDate, endDate);
	}

	/**
	 * Ignores a tap on the tab that is already selected, and every tap once mViewIndex is -1. The
	 * previous button gets back its normal background: button 0 takes bt1, button 1 bt3 and any
	 * other bt2. The tapped button takes the matching highlighted drawable.
	 */
	private void clickTab(View v) {
		if (v == mLastNavSel || mViewIndex == -1) {
			return;
		}
		if (mLastNavSel == m_btns[0]) {
			mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt1);
		} else if (mLastNavSel == m_btns[1]) {
			mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt3);
		} else {
			mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt2);
		}
		((Button) mLastNavSel).setTextColor(0xff000000);
		if (v == m_btns[0]) {
			v.setBackgroundResource(R.drawable.sh_trade_bt1h);

			mViewIndex = 0;

			tab_0.setVisibility(View.VISIBLE);
			tab_1.setVisibility(View.GONE);
		} else if (v == m_btns[1]) {
			v.setBackgroundResource(R.drawable.sh_trade_bt3h);

			mViewIndex = 1;

			tab_0.setVisibility(View.GONE);
			tab_1.setVisibility(View.VISIBLE);

			// The records tab only queries when a current IPO code is set, and it passes that code
			// as the filter.
			if (mMyApp.getCurIPO().ZQDM.length() > 0) {
				Request162(mMyApp.getCurIPO().ZQDM);
			}
		} else {
			v.setBackgroundResource(R.drawable.sh_trade_bt2h);

			mViewIndex = -1;

			tab_0.setVisibility(View.GONE);
			tab_1.setVisibility(View.GONE);
		}
		((Button) v).setTextColor(0xffffffff);
		mLastNavSel = v;
		changeViewAnimation(mViewIndex);
	}

	private void changeViewAnimation(int index) {
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			clickTab(v);

		}
	};

	/**
	 * Tapping an IPO leaves modify mode, clears the plan highlight and both plan lists, then asks
	 * for that IPO's detail. The lists are cleared so a plan from the previous security cannot
	 * feed the amount calculation.
	 */
	private SimpleHVListView.OnItemClickListener onItemClickListener = new SimpleHVListView.OnItemClickListener() {

		@Override
		public void onItemClick(View v, int pos) {
			IPO instance = (IPO) v.getTag();
			if (instance == null) {
				L.i("tag", "IPO is null.");
			} else {
				L.i("tag", "instance====" + instance.ZQDM);
				// 如果是改单状态，此时点击listview即为申购
				if (apply.getText().equals("改单")) {
					apply.setText("申购");
				}
				up_listview_position = -1;

				IPOGMFAList.clear();
				listview_up.setVisibility(View.GONE);
				adapter_up.notifyDataSetChanged();
				listview_up.setVisibility(View.VISIBLE);

				IPORZLLList.clear();
				listview_down.setVisibility(View.GONE);
				adapter_down.notifyDataSetChanged();
				listview_down.setVisibility(View.VISIBLE);

				Request161(instance.ZQDM);
				listview.setSelection(pos);
				mLastSel_listview = pos;
			}
		}

	};

	/**
	 * Only remembers the tapped record; btn_cd and btn_gd act on it later.
	 */
	private SimpleHVListView_SGJL.OnItemClickListener onItemClickListener_SGJL = new SimpleHVListView_SGJL.OnItemClickListener() {

		@Override
		public void onItemClick(View v) {

			curIPOSGJL = (IPOSGJL) v.getTag();
		}
	};

	/** Net Request **/
	private void Request160(String startDate, String endDate) {
		showProgress();
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mTradeNet.Request_Query160(startDate, endDate);
	}

	private void Request161(String ZQDM) {
		showProgress();
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mTradeNet.Request_Query161(ZQDM);
	}

	private void Request163(String ZQDM) {
		showProgress();
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mTradeNet.Request_Query163(ZQDM);
	}

	private void Request164(String ZQDM) {
		showProgress();
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mTradeNet.Request_Query164(ZQDM);
	}

	private void Request162(String ZQDM) {
		showProgress();
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mTradeNet.Request_Query162(ZQDM);
	}

	private void Request165(String ZQDM, int SGLB, String RZZS, String RZBL,
			String SGSL, String SGJE, String SGFY) {
		showProgress();
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mTradeNet.Request_Query165(ZQDM, SGLB, RZZS, RZBL, SGSL, SGJE, SGFY);
	}

	private void Request166(String WTBH, String ZQDM, int SGLB, String SGFY,
			String SGSL, String SGJE, String RZZS, String RZBL) {
		showProgress();
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mTradeNet.Request_Query166(WTBH, ZQDM, SGLB, SGFY, SGSL, SGJE, RZZS,
				RZBL);
	}

	private void Request167(String WTBH, String ZQDM, int SGLB, String SGFY,
			String SGSL, String SGJE, String RZZS, String RZBL) {
		showProgress();
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mTradeNet.Request_Query167(WTBH, ZQDM, SGLB, SGFY, SGSL, SGJE, RZZS,
				RZBL);
	}

	/**
	 * No progress dialog is opened here, since this only runs inside the 161 chain, whose dialog
	 * is still open.
	 */
	private void RequestMoney() {
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_QueryMoney();
	}

	/**
	 * Rebuilds the IPO table from a snapshot of the application's list. Each row holds column 0
	 * and then the right-hand columns, in the order of the ids in titleStyleRight.
	 */
	private void createOrUpdateTableContent() {
		long start = System.currentTimeMillis();
		models.clear();
		listview.clearTableData();
		width = 100;
		int textColor = 0xff000000;
		int cols = listview.getTotalCols();

		int count = listview.getRightCols();

		// The clone is a shallow copy, so the loop walks a snapshot of the list even if the
		// application replaces its contents meanwhile.
		ArrayList<IPO> IPOList = (ArrayList<IPO>) mMyApp.getIPOList().clone();
		int size = IPOList.size();
		FieldStyle[] fields = new FieldStyle[cols];
		for (int i = 0; i < size; i++) {
			IPO ipo = IPOList.get(i);

			Stock stock = new Stock(cols);
			// Slots 0 to 9 are written, so getTotalCols must be at least 10 and each
			// titleStyleRight id must fall between 0 and 9. Each row gets new FieldStyle objects,
			// so reusing the array does not make rows share cells.
			fields[0] = new FieldStyle(0, ipo.ZQDM, textColor, NULL, textSize, NULL, width, align,
					NULL, NULL);
			fields[1] = new FieldStyle(1, ipo.ZQMC, textColor, NULL, textSize, NULL, width, align,
					NULL, NULL);
			fields[2] = new FieldStyle(2, ipo.FXJ, textColor, NULL, textSize, NULL, width, align,
					NULL, NULL);
			fields[3] = new FieldStyle(3, ipo.RZSQFY, textColor, NULL, textSize, NULL, width,
					align, NULL, NULL);
			fields[4] = new FieldStyle(4, ipo.YSRZLL, textColor, NULL, textSize, NULL, width, align,
					NULL, NULL);
			fields[5] = new FieldStyle(5, ipo.XJSQFY, textColor, NULL, textSize, NULL, width, align,
					NULL, NULL);
			fields[6] = new FieldStyle(6, ipo.SGKSRQ, textColor, NULL, textSize, NULL, width, align,
					NULL, NULL);
			fields[7] = new FieldStyle(7, ipo.SSRQ, textColor, NULL, textSize, NULL, width, align,
					NULL, NULL);
			fields[8] = new FieldStyle(8, ipo.SGJSRQ, textColor, NULL, textSize, NULL, width, align,
					NULL, NULL);
			fields[9] = new FieldStyle(9, ipo.RZJZRQ, textColor, NULL, textSize, NULL, width, align,
					NULL, NULL);

			stock.list.add(fields[0]);
			for (int j = 0; j < count; j++) {
				stock.list.add(fields[SimpleHVListView.titleStyleRight[j].getId()]);
			}

			// Replaces the row at getStartPos()+i when the model list already reaches that far,
			// and appends otherwise.
			int mStartPos = listview.getStartPos();
			if (mStartPos + i < models.size()) {
				models.set(mStartPos + i, stock);
				listview.updateRow((mStartPos + i), stock, ipo);

			} else {
				models.add(stock);
				listview.addRow(stock, ipo);
			}
		}
		long end = System.currentTimeMillis();
		L.i(TAG, "createOrUpdateTableContent spent time:" + (end - start));
	}

	/**
	 * The same rebuild for the records table, filling slots 0 to 8, so getTotalCols there must be
	 * at least 9.
	 */
	private void createOrUpdateSGJLTableContent() {
		long start = System.currentTimeMillis();
		models_sgjl.clear();
		listview_sgjl.clearTableData();
		width = 100;
		int textColor = 0xff000000;
		int cols = listview_sgjl.getTotalCols();

		int count = listview_sgjl.getRightCols();

		ArrayList<IPOSGJL> list = (ArrayList<IPOSGJL>) mMyApp.getIPOSGJLList()
				.clone();
		int size = list.size();
		FieldStyle[] fields = new FieldStyle[cols];
		for (int i = 0; i < size; i++) {
			IPOSGJL instance = list.get(i);

			Stock stock = new Stock(cols);
			fields[0] = new FieldStyle(0, instance.ZQDM, textColor, NULL, textSize, NULL, width,
					align, NULL, NULL);// 证券代码
			fields[1] = new FieldStyle(1, instance.SGRQ, textColor, NULL, textSize, NULL, width,
					align, NULL, NULL);// 申购日期
			fields[2] = new FieldStyle(2, instance.STATUS_NAME, textColor, NULL, textSize, NULL,
					width, align, NULL, NULL);// 委托状态
			fields[3] = new FieldStyle(3, instance.SGSL, textColor, NULL, textSize, NULL, width,
					align, NULL, NULL);// 申购数量
			fields[4] = new FieldStyle(4, instance.SGJE, textColor, NULL, textSize, NULL, width,
					align, NULL, NULL);// 申购金额
			fields[5] = new FieldStyle(5, instance.RZZS, textColor, NULL, textSize, NULL, width,
					align, NULL, NULL);// 融资总数
			fields[6] = new FieldStyle(6, instance.RZBL, textColor, NULL, textSize, NULL, width,
					align, NULL, NULL);// 融资比例
			fields[7] = new FieldStyle(7, instance.CJSL, textColor, NULL, textSize, NULL, width,
					align, NULL, NULL);// 成交数量
			fields[8] = new FieldStyle(8, instance.WTBH, textColor, NULL, textSize, NULL, width,
					align, NULL, NULL);// 委托编号

			stock.list.add(fields[0]);
			for (int j = 0; j < count; j++) {
				stock.list.add(fields[SimpleHVListView_SGJL.titleStyleRight[j].getId()]);
			}

			int mStartPos = listview_sgjl.getStartPos();
			if (mStartPos + i < models_sgjl.size()) {
				models_sgjl.set(mStartPos + i, stock);
				listview_sgjl.updateRow((mStartPos + i), stock, instance);

			} else {
				models_sgjl.add(stock);
				listview_sgjl.addRow(stock, instance);
			}
		}
		long end = System.currentTimeMillis();
		L.i(TAG, "createOrUpdateTableContent spent time:" + (end - start));
	}

	/**
	 * Fills the form from the IPO and clears RZZS, quantity and amount. The spinner position
	 * decides whether RZBL and the fee come from the cash or the financing values. tvs[8] is left
	 * for the funds reply.
	 */
	private void updateIPODetail(IPO ipo) {
		if (ipo != null) {
			tvs[0].setText(ipo.ZQDM);
			tvs[1].setText(ipo.ZQMC);
			tvs[2].setText("");
			if (spinner.getSelectedItemPosition() == 0) {
				tvs[3].setText("");
				tvs[4].setText(ipo.XJSQFY);
			} else {
				tvs[3].setText(ipo.YXRZBL);
				tvs[4].setText(ipo.RZSQFY);
			}
			tvs[5].setText(ipo.FXJ);
			tvs[6].setText("");
			tvs[7].setText("");
			// tvs[8] = 可用资金
			tvs[9].setText(ipo.ZDSGSL);
			tvs[10].setText(ipo.AVAILSTEP);

			// In modify mode the record overwrites the form. MMLB 1 selects spinner position 0 and
			// MMLB 2 position 1.
			if (action == ACTION_GD) {
				spinner.setSelection(curIPOSGJL.MMLB - 1);
				tvs[2].setText(curIPOSGJL.RZZS);
				tvs[3].setText(curIPOSGJL.RZBL);
				// Setting the quantity fires its watcher, which recomputes the amount. The next
				// line then overwrites it with the record's SGJE, so the stored amount is the one
				// kept.
				tvs[6].setText(curIPOSGJL.SGSL);
				tvs[7].setText(curIPOSGJL.SGJE);
				action = ACTION_NONE;
			}
		}
	}

	/**
	 * Replaced by a fresh copy on each 163 reply. UpSimpleAdapter and the quantity watcher read
	 * this field directly, so they see the new list without any rebinding.
	 */
	private ArrayList<IPOGMFA> IPOGMFAList = new ArrayList<IPOGMFA>();

	private void updateIPOGMFA(IPO ipo) {
		IPOGMFAList = (ArrayList<IPOGMFA>) mMyApp.getIPOGMFAList().clone();
		listview_up.setVisibility(View.GONE);
		adapter_up.notifyDataSetChanged();
		listview_up.setVisibility(View.VISIBLE);
	}

	private ArrayList<IPORZLL> IPORZLLList = new ArrayList<IPORZLL>();

	private void updateIPORZLL(IPO ipo) {
		IPORZLLList = (ArrayList<IPORZLL>) mMyApp.getIPORZLLList().clone();
		listview_down.setVisibility(View.GONE);
		adapter_down.notifyDataSetChanged();
		listview_down.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows each purchase plan as GMSL and GMJE. The row at up_listview_position gets the blue
	 * highlight and every other row is white.
	 */
	class UpSimpleAdapter extends BaseAdapter {

		private Context context;

		UpSimpleAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return IPOGMFAList.size();
		}

		public Object getItem(int position) {
			return IPOGMFAList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.row_simple_list_item_2_for_ipo, null);
			}
			View view = null;
			TextView tv_0 = (TextView) convertView
					.findViewById(R.id.simple_item_0);
			TextView tv_1 = (TextView) convertView
					.findViewById(R.id.simple_item_1);
			view = convertView.findViewById(R.id.simple_item);

			if (up_listview_position == position) {
				view.setBackgroundColor(0xff38bbff);
			} else {
				view.setBackgroundColor(0xffffffff);
			}

			IPOGMFA instance = IPOGMFAList.get(position);
			tv_0.setText(instance.GMSL);
			tv_1.setText(instance.GMJE);
			return convertView;
		}
	}

	/**
	 * The highlighted plan row, or -1 for none. Clicking an IPO row resets it to -1.
	 */
	private int up_listview_position = -1;

	/**
	 * Choosing a plan copies its GMSL and GMJE into quantity and amount, recomputes RZZS when
	 * financing is selected, then redraws the list to move the highlight.
	 */
	AdapterView.OnItemClickListener up_OnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			IPOGMFA instance = IPOGMFAList.get(position);
			if (instance != null) {
				tvs[6].setText(instance.GMSL);
				tvs[7].setText(instance.GMJE);
				
				if (spinner.getSelectedItemPosition() != 0) {
					String rzbl = tvs[3].getText().toString();
					String sgje = tvs[7].getText().toString();
					if (rzbl.length() == 0 || sgje.length() == 0)
						return;
					float iRZBL = Float.parseFloat(rzbl);
					float iSGJE = Float.parseFloat(sgje);
					float iRZZS = (iRZBL * iSGJE) / 100;

					tvs[2].setText(formatString(String.valueOf(iRZZS)));
				}
				
				up_listview_position = position;
				listview_up.setVisibility(View.GONE);
				adapter_up.notifyDataSetInvalidated();
				listview_up.setVisibility(View.VISIBLE);
			}
		}

	};

	/**
	 * Shows each financing rate row as RZZE and RZLL. isEnabled returns false for every row.
	 */
	class DownSimpleAdapter extends BaseAdapter {

		private Context context;

		DownSimpleAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return IPORZLLList.size();
		}

		public Object getItem(int position) {
			return IPORZLLList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.row_simple_list_item_2_for_ipo, null);
			}

			TextView tv_0 = (TextView) convertView
					.findViewById(R.id.simple_item_0);
			TextView tv_1 = (TextView) convertView
					.findViewById(R.id.simple_item_1);

			IPORZLL instance = IPORZLLList.get(position);
			tv_0.setText(instance.RZZE);
			tv_1.setText(instance.RZLL);
			return convertView;
		}
	}

	AdapterView.OnItemClickListener down_OnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			IPORZLL instance = IPORZLLList.get(position);
			L.d("TAG", " --- position = " + position + "   instance = "
					+ instance);
		}
	};

	/** KeyListener **/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/** onConfigurationChanged **/
	public void onOwnConfigurationChanged(Configuration newConfig) {
	}

	/**
	 * Saves the table row, spinner position and the four editable values, rebuilds the views, and
	 * refills them from the cached lists without a network request. The order matters:
	 * updateIPODetail clears tvs 2, 3, 6 and 7, so resetValues must run after it.
	 */
	public void proc_EVENT_ScreenChange() {
		L.i(TAG, "proc_EVENT_ScreenChange");

		int rowIndex = listview.getPosition();
		int position = spinner.getSelectedItemPosition();
		String tv2 = tvs[2].getText().toString();
		String tv3 = tvs[3].getText().toString();
		String tv6 = tvs[6].getText().toString();
		String tv7 = tvs[7].getText().toString();

		initView();

		initValues();

		resetValues(rowIndex, position, tv2, tv3, tv6, tv7);
	}

	private void initValues() {
		createOrUpdateTableContent();
		updateIPODetail(mMyApp.getCurIPO());
	}

	/**
	 * tvs[6] is restored before tvs[7], so the saved amount overwrites the one the quantity
	 * watcher derives. The funds field is filled again with the same BZ lookup and fallback as the
	 * funds reply.
	 */
	private void resetValues(int rowIndex, int position, String tv2,
			String tv3, String tv6, String tv7) {
		L.e(TAG, "resetValues--->rowIndex = " + rowIndex);
		listview.setSelection(rowIndex);
		spinner.setSelection(position);
		tvs[2].setText(tv2);
		tvs[3].setText(tv3);
		tvs[6].setText(tv6);
		tvs[7].setText(tv7);
		AccountInfo.MoneyInfo mi = mMyApp.m_AccountInfo
				.getMoneyInfo(mMyApp.getCurIPO().BZ);
		if (mi == null) {
			mi = mMyApp.m_AccountInfo.getMoneyInfo(4);
		}
		if (mi != null) {
			if (mi.ipokyzj != null && mi.ipokyzj.length() > 0) {
				tvs[8].setText(mi.ipokyzj);
			} else {
				tvs[8].setText(mi.jsye);
			}
		}
		tv_enddate.setText(simpleDateFormat.format(calendar_end.getTime()));
		tv_startdate.setText(simpleDateFormat.format(calendar_start.getTime()));
	}

	/**
	 * Codes 200 to 204 go to their handlers; any other code only reaches the base Handler.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				proc_MSG_UPDATE_DATA(msg);
				break;

			case 201:
				proc_MSG_RET_ERROR(msg);
				break;

			case 203:
				proc_MSG_TIMEOUT(msg);
				break;

			case 202:
				proc_MSG_LOCK(msg);
				break;

			case 204:
				proc_MSG_DISCONNECT(msg);
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Notified by AsynMove while the panel animation runs. It stays null until
	 * setOnPanelStatusChangedListener is called.
	 */
	private OnPanelStatusChangedListener onPanelStatusChangedListener;

	public static interface OnPanelStatusChangedListener {

		public void onPanelOpened();

		public void onPanelClosed();
	}

	public void setOnPanelStatusChangedListener(
			OnPanelStatusChangedListener onPanelStatusChangedListener) {
		this.onPanelStatusChangedListener = onPanelStatusChangedListener;
	}

	// 校验输入内容
	protected boolean validateInput() {
		if (tvs[0].getText().toString().length() < 5) {
			showToast("请先选择需要申购的证券。");
			return false;
		}

		int SGLB = IPOSGLBList.get(index).key;
		String RZZS = tvs[2].getText().toString();
		if (RZZS.length() == 0 && SGLB == 2) {
			showToast("请输入融资总数。");
			return false;
		}

		String RZBL = tvs[3].getText().toString();
		if (RZBL.length() == 0 && SGLB == 2) {
			showToast("请输入融资比例。");
			return false;
		}

		String SGSL = tvs[6].getText().toString();
		if (SGSL.length() == 0) {
			showToast("请输入需要申购数量。");
			return false;
		}
		return true;
	}

	/**
	 * The dialog is indeterminate and cancelable, and it is shown on mTabHost rather than on this
	 * view's context.
	 */
	protected void showProgress() {
		if (mProgress == null || !mProgress.isShowing()) {
			mProgress = ProgressDialog.show(mMyApp.mTabHost, "", "请稍侯……",
					true, true);
		}
	}

	/**
	 * Clearing the reference lets the next showProgress open a new dialog.
	 */
	protected void closeProgress() {
		if (mProgress != null) {
			mProgress.cancel();
			mProgress.dismiss();
			mProgress = null;
		}
	}

	private final static int SPEED = 50;
	private int mLastSel_listview = -1;
	/**
	 * The value passed in every FieldStyle slot that the table rows do not set.
	 */
	private int NULL = -10001;

	/**
	 * The bound for layout_need_move's top margin in AsynMove, from -350 to 350.
	 */
	private int MAX_WIDTH = 350;

	/**
	 * Formats the derived amount with two decimals and no grouping.
	 */
	private String pattern = "############.00";

	/**
	 * Moves layout_need_move by params[0] pixels per step. The number of steps is the ceiling of
	 * 350 / |step|: 50 gives 7 steps, and -40 gives 9 because 350 % 40 is 30. Each step sleeps
	 * |step| milliseconds. A step of 0 throws ArithmeticException on the modulo.
	 */
	class AsynMove extends AsyncTask<Integer, Integer, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			int times;
			if (MAX_WIDTH % Math.abs(params[0]) == 0) {
				times = MAX_WIDTH / Math.abs(params[0]);
			} else {
				times = MAX_WIDTH / Math.abs(params[0]) + 1;
			}
			for (int i = 0; i < times; i++) {
				publishProgress(params);
				try {
					Thread.sleep(Math.abs(params[0]));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... params) {
			// Adds the step to the top margin and clamps it; for example, 320 + 50 gives 350, and
			// -330 - 40 gives -350.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_need_move
					.getLayoutParams();
			if (params[0] < 0) {
				lp.topMargin = Math.max(lp.topMargin + params[0], -MAX_WIDTH);
			} else {
				lp.topMargin = Math.min(lp.topMargin + params[0], MAX_WIDTH);
			}

			if (lp.leftMargin == 0 && onPanelStatusChangedListener != null) {
				onPanelStatusChangedListener.onPanelOpened();
			} else if (lp.leftMargin == -MAX_WIDTH
					&& onPanelStatusChangedListener != null) {
				onPanelStatusChangedListener.onPanelClosed();
			}

			layout_need_move.setLayoutParams(lp);
		}
	}
}
