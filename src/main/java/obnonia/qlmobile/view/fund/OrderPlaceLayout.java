/*
 * Builds a fund order-entry form whose labels, commit-button text and optional sixth row depend on
 * the mode passed to the constructor. Typing a six-character code starts a quote request on the
 * app's trade network. Replies come back through mHandler: the quote reply fills the name and
 * value fields, asks for fund accounts when none are loaded, and requests money. A later reply
 * sets the available amount, which caps the plus button. Commit checks the amount and code, asks
 * for confirmation, then sends an entrust request with a per-mode integer, and the entrust reply
 * shows the returned number in a dialog.
 */
package obnonia.qlmobile.view.fund;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.trade.data.Fund_Trade_Request;
import obnonia.qlmobile.ui.MsgPrompt;

/**
 * Only the (Context, int) constructor creates the handler, listeners and inflated views; the
 * (Context, AttributeSet) constructor sets just mMyApp and mContext.
 */
public class OrderPlaceLayout extends LinearLayout {

	public static final String TAG = OrderPlaceLayout.class.getSimpleName();

	/**
	 * Cast from the application context; it supplies the shared trade network, account data and
	 * tab host used by every request and error handler here.
	 */
	protected QLMobile mMyApp;
	protected Context mContext;
	/**
	 * Holds a row that is shown only in REDEEM mode; getSHBZ returns its selected index.
	 */
	private Spinner spinner_5;
	/**
	 * Six labels filled from simple_text; in the five-label modes the sixth label keeps its layout
	 * text.
	 */
	private TextView[] simple_textview;
	/**
	 * input_0 holds the code, input_1 the name, input_2 the value from the quote, input_3 the
	 * available amount and input_4 the order amount or share count.
	 */
	private EditText input_0;
	private EditText input_1;
	private EditText input_2;
	private EditText input_3;
	private EditText input_4;
	private ImageView iv_minus;
	private ImageView iv_plus;
	private Button btn_all;
	private Button btn_commit;
	private Button btn_reset;
	private OnButtonClickListener onButtonClickListener;
	private OnNetWorkListener onNetWorkListener;

	/**
	 * Mode values compared against selectedPosition in initValues, initViews and doCommand2; any
	 * other value leaves labels, listeners and available amount unset.
	 */
	public static final int REQUISITION = 0;
	public static final int REDEEM = 1;
	public static final int OFFER_TO_BUY = 2;

	private String[] simple_text;
	/**
	 * Last value parsed from input_4, overwritten on every getNumber call.
	 */
	private double number;
	/**
	 * Upper bound for doPlus, set only by setKYZJ; it stays 0.0 until then, so plus clamps any
	 * result to 0.
	 */
	private double MAX;
	/**
	 * Last available-money string fetched in the two purchase modes.
	 */
	private String kyzj;
	private int selectedPosition = 0;

	/**
	 * One listener is shared by all five buttons and dispatches on the clicked view's id.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_minus:
				doMinus();
				break;
			case R.id.iv_plus:
				doPlus();
				break;
			case R.id.btn_all:
				doAll();
				break;
			case R.id.btn_commit:
				doCommit();
				break;
			case R.id.btn_reset:
				doReset();
				break;
			}
		}
	};

	private void init() {
		// Passing this as the root attaches the inflated children to this layout, so later
		// findViewById calls on this also find them.
		final View view = LayoutInflater.from(getContext()).inflate(R.layout.shiji_orderplace_view_0, this);
		simple_textview = new TextView[6];
		simple_textview[0] = (TextView) view.findViewById(R.id.simple_text_0);
		simple_textview[1] = (TextView) view.findViewById(R.id.simple_text_1);
		simple_textview[2] = (TextView) view.findViewById(R.id.simple_text_2);
		simple_textview[3] = (TextView) view.findViewById(R.id.simple_text_3);
		simple_textview[4] = (TextView) view.findViewById(R.id.simple_text_4);
		simple_textview[5] = (TextView) view.findViewById(R.id.simple_text_5);

		input_0 = (EditText) view.findViewById(R.id.simple_input_0);
		input_1 = (EditText) view.findViewById(R.id.simple_input_1);
		input_2 = (EditText) view.findViewById(R.id.simple_input_2);
		input_3 = (EditText) view.findViewById(R.id.simple_input_3);
		input_4 = (EditText) view.findViewById(R.id.simple_input_4);

		// The watcher runs after every edit, so it can trigger a quote request while the user
		// types.
		input_0.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// a complete 6-digit fund code triggers the quote query
				if (s.length() == 6) {
					if (onNetWorkListener != null) {
						onNetWorkListener.onNetWork(s.toString());
					}
				}
			}
		});

		spinner_5 = (Spinner) view.findViewById(R.id.simple_input_5);
		// The item order fixes the values that getSHBZ reports: 0 for the first item and 1 for the
		// second.
		String[] items = {"非连续","连续"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_5.setAdapter(adapter);
		spinner_5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				L.i("position===" + position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		iv_minus = (ImageView) view.findViewById(R.id.iv_minus);
		iv_minus.setOnClickListener(listener);
		iv_plus = (ImageView) view.findViewById(R.id.iv_plus);
		iv_plus.setOnClickListener(listener);
		btn_all = (Button) view.findViewById(R.id.btn_all);
		btn_all.setOnClickListener(listener);
		btn_commit = (Button) view.findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(listener);
		btn_reset = (Button) view.findViewById(R.id.btn_reset);
		btn_reset.setOnClickListener(listener);

		// Runs last because it writes to btn_commit and simple_textview, which must already be
		// looked up.
		initValues();
	}

	public void setOnNetWorkListener(OnNetWorkListener onNetWorkListener) {
		this.onNetWorkListener = onNetWorkListener;
	}

	/**
	 * Adds 1000 and clamps the result to MAX. For example, "2500" with MAX 3000 gives 3500, which
	 * becomes 3000 and is shown as "3000".
	 */
	private void doPlus() {
		number = getNumber() + 1000;
		if (number > MAX) {
			number = MAX;
		}
		input_4.setText(convertNumberToString(number, pattern));
	}

	/**
	 * Subtracts 1000 and floors the result at 0. For example, "500" gives -500, which becomes 0
	 * and is shown as "0".
	 */
	private void doMinus() {
		number = getNumber() - 1000;
		if (number < 0) {
			number = 0;
		}
		input_4.setText(convertNumberToString(number, pattern));
	}

	/**
	 * The pattern has no grouping and at most two optional decimals. For example, 1234.567 formats
	 * as "1234.57" and 3000.0 as "3000".
	 */
	private String pattern = "############.##";

	/**
	 * US symbols keep the decimal separator a dot whatever the device locale. An exception from a
	 * bad pattern or value is caught, and null is returned.
	 */
	public static String convertNumberToString(Number value, String pattern) {
		String s = null;
		DecimalFormat decimalFormat = null;
		try {
			decimalFormat = new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.US));
			s = decimalFormat.format(value);
		} catch (Exception e) {
			L.i("pattern==" + pattern);
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * initHandler runs first so mHandler exists before any request can register it. init then
	 * inflates the views and applies the mode from selectedPosition.
	 */
	public OrderPlaceLayout(Context context, int selectedPosition) {
		super(context);
		mMyApp = (QLMobile) context.getApplicationContext();
		mContext = context;
		this.selectedPosition = selectedPosition;

		initHandler();
		initViews();
		init();
	}

	/**
	 * No views are inflated here, so inputs, spinner, buttons and handler stay null.
	 */
	public OrderPlaceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		L.i("---------------OrderPlaceLayout2--------------------");
		mMyApp = (QLMobile) context.getApplicationContext();
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		L.i("---------------onFinishInflate--------------------");
	}

	/**
	 * REDEEM sets six labels and shows row simple_5. The other two modes set five labels and hide
	 * it. An unknown position leaves simple_text null, so no label is changed.
	 */
	private void initValues() {
		switch (selectedPosition) {
		case REQUISITION:
			simple_text = new String[] { "基金代码", "基金名称", "昨日净值", "可用资金", "申购金额" };
			findViewById(R.id.simple_5).setVisibility(View.GONE);
			btn_commit.setText("申购");
			break;
		case REDEEM:
			simple_text = new String[] { "基金代码", "基金名称", "昨日净值", "可赎份额", "赎回份额", "巨额赎回标识" };
			findViewById(R.id.simple_5).setVisibility(View.VISIBLE);
			btn_commit.setText("赎回");
			break;
		case OFFER_TO_BUY:
			simple_text = new String[] { "基金代码", "基金名称", "昨日净值", "可用资金", "认购金额" };
			findViewById(R.id.simple_5).setVisibility(View.GONE);
			btn_commit.setText("认购");
			break;
		default:
			break;
		}
		if (simple_text != null) {
			for (int i = 0; i < simple_text.length; i++) {
				simple_textview[i].setText(simple_text[i]);
			}
		}
	}

	/**
	 * Setting the text runs input_0's watcher, so a six-character code immediately starts a quote
	 * query.
	 */
	public void setCode(String jqdm) {
		input_0.setText(jqdm);
	}

	public String getCode() {
		return input_0.getText().toString();
	}

	public String getWTSL() {
		return input_4.getText().toString();
	}

	public int getSHBZ() {
		return spinner_5.getSelectedItemPosition();
	}

	/**
	 * Fills the name and value fields that doCommand59 reads from the quote reply.
	 */
	public void setValues(String jzmc, String zrjz) {
		input_1.setText(jzmc);
		input_2.setText(zrjz);
	}

	/**
	 * The text is shown before parsing. Double.parseDouble throws on empty or non-numeric text,
	 * which leaves MAX at its old value and passes the exception to the caller.
	 */
	public void setKYZJ(String kyzj) {
		input_3.setText(kyzj);
		MAX = Double.parseDouble(kyzj);
	}

	/**
	 * Returns the same input_4 text as getWTSL.
	 */
	public String getPrice() {
		return input_4.getText().toString();
	}

	/**
	 * Clearing input_0 runs its watcher with length 0, so no query is sent. MAX and the quoted
	 * fields such as zqdm keep their values.
	 */
	public void doReset() {
		input_0.setText("");
		input_1.setText("");
		input_2.setText("");
		input_3.setText("");
		input_4.setText("");
		spinner_5.setSelection(0);
	}

	/**
	 * Passes btn_commit so the listener can read its mode-specific text for the dialog title.
	 */
	private void doCommit() {
		if (onButtonClickListener != null) {
			onButtonClickListener.onCommitButtonClick(OrderPlaceLayout.this, (Button) btn_commit);
		}
	}

	/**
	 * Copies the available amount text exactly as shown, with no clamping or formatting.
	 */
	private void doAll() {
		if (input_3.getText().length() > 0) {
			input_4.setText(input_3.getText());
		}
	}

	public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}

	public interface OnButtonClickListener {
		public void onCommitButtonClick(OrderPlaceLayout orderPlaceLayout, Button button);
	}

	public interface OnNetWorkListener {
		public void onNetWork(String string);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Empty or unparsable text yields 0. For example, "12a" returns 0, and the result is also
	 * stored in the number field.
	 */
	public double getNumber() {
		String temp = input_4.getText().toString();
		if (temp.length() == 0) {
			number = 0;
		} else {
			try{
				number = Double.parseDouble(temp);
			}catch(NumberFormatException e){
				number = 0;
			}
		}
		return number;
	}

	/**
	 * Filled by doCommand59 from the quote reply. zqdm is checked against the code input before
	 * commit, and zrjz is sent as the entrust price.
	 */
	private String zqdm;
	private String zqmc;
	private String zrjz;
	private String jjgsdm;
	private int sffs;

	protected Handler mHandler;

	private void initHandler() {

		// The no-argument Handler binds to the looper of the thread that runs the constructor, so
		// replies are processed on that thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// trade network message codes: update data, error, lock, timeout, disconnect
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
				}

				// Unmatched what codes skip the switch and only reach the base handler.
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Reads fields from the first record by index into the quote members and shows the name and
	 * value. Fund accounts are requested only while the account list is empty, and a money query
	 * is sent after every quote reply.
	 */
	private void doCommand59(Message msg) {
		MDBF mdbf = (MDBF) msg.obj;
		// 查询行情
		mdbf.GotoFirst();
		jjgsdm = mdbf.GetFieldValueString(30);
		zqdm = mdbf.GetFieldValueString(8);
		zqmc = mdbf.GetFieldValueString(9);
		zrjz = mdbf.GetFieldValueString(41);
		sffs = mdbf.GetFieldValueINT(28);
		setValues(zqmc, zrjz);
		if (mMyApp.m_AccountInfo.OFAccountInfo.size() == 0) {
			// 查询基金账号
			Request_QueryAccount();
		}
		mMyApp.mTradeNet.Request_QueryMoney();
	}

	/**
	 * REDEEM takes the available shares held for the last quoted zqdm. The purchase modes take
	 * getAvailableMoney(1). Either result goes through setKYZJ, which also sets MAX.
	 */
	private void doCommand2() {
		if (selectedPosition == REDEEM) {
			String kyfe = mMyApp.m_AccountInfo.getOFundKYFE(zqdm);
			setKYZJ(kyfe);
		} else if (selectedPosition == REQUISITION || selectedPosition == OFFER_TO_BUY) {
			kyzj = mMyApp.m_AccountInfo.getAvailableMoney(1);
			setKYZJ(kyzj);
		}

	}

	/**
	 * Field 10 of the first record is shown as the order number; the dialog button only closes it.
	 */
	private void doCommand50(Message msg) {
		MDBF mdbf = (MDBF) msg.obj;
		// 委托
		mdbf.GotoFirst();
		String value = mdbf.GetFieldValueString(10);
		L.i("合同序号value=====" + value);
		String str = "委托编号：" + mdbf.GetFieldValueString(10);
		final AlertDialog mNoticeDlg = new AlertDialog.Builder(mContext).setTitle("委托已发送").setMessage(str)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		mNoticeDlg.show();
	}

	/**
	 * Each mode installs the same quote listener and differs only in the integer 10, 11 or 12
	 * later sent as mmlb.
	 */
	public void initViews() {
		if (selectedPosition == REQUISITION) {
			// 基金申购
			setOnNetWorkListener(new OnNetWorkListener() {

				@Override
				public void onNetWork(String string) {
					Request_QueryPrice(string);
				}
			});
			setOnButtonClickListener(new OnButtonClickListener() {

				@Override
				public void onCommitButtonClick(OrderPlaceLayout orderPlaceLayout, Button button) {
					showAlertDialog(orderPlaceLayout, button, 10);
				}
			});
		} else if (selectedPosition == REDEEM) {
			// 基金赎回
			setOnNetWorkListener(new OnNetWorkListener() {

				@Override
				public void onNetWork(String string) {
					Request_QueryPrice(string);
				}
			});
			setOnButtonClickListener(new OnButtonClickListener() {

				@Override
				public void onCommitButtonClick(OrderPlaceLayout orderPlaceLayout, Button button) {
					showAlertDialog(orderPlaceLayout, button, 11);
				}
			});
		} else if (selectedPosition == OFFER_TO_BUY) {
			// 基金认购
			setOnNetWorkListener(new OnNetWorkListener() {

				@Override
				public void onNetWork(String string) {
					Request_QueryPrice(string);
				}
			});
			setOnButtonClickListener(new OnButtonClickListener() {

				@Override
				public void onCommitButtonClick(OrderPlaceLayout orderPlaceLayout, Button button) {
					showAlertDialog(orderPlaceLayout, button, 12);
				}
			});
		}
	}

	private void Request_QueryPrice(String string) {
		// Registers mHandler with the app before each request so the reply is routed to this
		// layout's handler.
		mMyApp.setTradeHandler(mHandler);
		// 查询行情
		Fund_Trade_Request.Request_QueryCode(mMyApp.mTradeNet, mMyApp.m_AccountInfo, "", "", string, 0, 0);
	}

	/**
	 * The price sent is zrjz from the last quote, not user input. The amount is the raw input_4
	 * text.
	 */
	private void doCommit(OrderPlaceLayout orderPlaceLayout, int mmlb) {
		String zqdm = orderPlaceLayout.getCode();
		String wtsl = orderPlaceLayout.getWTSL();
		String wtjg = zrjz;
		int shbz = orderPlaceLayout.getSHBZ();// 连续/非连续
		L.i("基金代码zqdm=====" + zqdm);
		L.i("买卖类别mmlb=====" + mmlb);
		L.i("委托数量wtsl=====" + wtsl);
		L.i("委托价格wtjg=====" + wtjg);
		L.i("赎回标志shbz=====" + shbz);
		L.i("基金公司代码jjgsdm=====" + jjgsdm);
		L.i("收费方式sffs=====" + sffs);
		// 委托
		Request_Entrust(mMyApp.m_AccountInfo, zqdm, mmlb, wtsl, wtjg, jjgsdm, sffs, shbz);
	}

	// 开放式基金委托
	private void Request_Entrust(AccountInfo m_AccountInfo, String zqdm, int mmlb, String wtsl, String wtjg, String jjgsdm, int sffs,
			int shbz) {
		// The fund account is looked up by jjgsdm from the last quote, so it depends on the
		// account query having loaded accounts.
		mMyApp.setTradeHandler(mHandler);
		// 查询基金账号
		String jjzh = m_AccountInfo.getOFAccount(jjgsdm);
		L.i("基金账号jjzh=" + jjzh);
		Fund_Trade_Request.Request_Entrust(mMyApp.mTradeNet, m_AccountInfo, jjzh, zqdm, mmlb, wtsl, wtjg, jjgsdm, sffs, shbz);
	}

	private void Request_QueryAccount() {
		// The reply arrives as a handler message; this method shows no reply handling of its own.
		mMyApp.setTradeHandler(mHandler);
		// 查询基金账号
		Fund_Trade_Request.Request_QueryAccount(mMyApp.mTradeNet, mMyApp.m_AccountInfo);
	}

	/**
	 * The dialog cannot be cancelled by back or outside taps. Only the confirm button sends the
	 * order, and the cancel button just dismisses.
	 */
	private void showAlertDialog(final OrderPlaceLayout orderPlaceLayout, final int mmlb, String string, String string2) {
		AlertDialog mNoticeDlg = new AlertDialog.Builder(mContext).setTitle(string).setMessage(string2).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doCommit(orderPlaceLayout, mmlb);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		mNoticeDlg.show();
	}

	/**
	 * Blocks commit unless the amount is above 0 and the code input matches the last quoted zqdm.
	 * For example, if code A was quoted and the user then types code B before its reply arrives, a
	 * toast is shown and nothing is sent.
	 */
	private void showAlertDialog(OrderPlaceLayout orderPlaceLayout, Button button, int mmlb) {
		double number = orderPlaceLayout.getNumber();
		if (number <= 0 || (orderPlaceLayout.getCode().length() != 6) || !orderPlaceLayout.getCode().equals(zqdm)) {
			CustomToast.show(mContext, "基金代码或金额不正确！");
			return;
		}

		String title = "开放式基金" + button.getText();
		StringBuffer content = new StringBuffer();
		content.append("委托类别：").append(button.getText()).append("\n");
		content.append("基金代码：").append(zqdm).append("\n");
		content.append("基金名称：").append(zqmc).append("\n");
		content.append("申购金额：").append(orderPlaceLayout.getPrice()).append("\n");
		content.append("\n");
		content.append("您确认委托吗？");
		showAlertDialog(orderPlaceLayout, mmlb, title, content.toString());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * A six-character code starts a quote query through setCode. Focus is then cleared from the
	 * form.
	 */
	public void initFromKeep(String code) {
		L.i("==============initFromKeep============" + ", code = " + code);
		setCode(code);
		clearFocus();
	}

	/**
	 * Empty hook that each error handler calls with false; subclasses may override it.
	 */
	protected void refreshUI(boolean empty) {
	}

	/**
	 * msg.obj is cast to a String message. An empty message shows no prompt.
	 */
	public void proc_MSG_RET_ERROR(Message msg) {
		L.d(TAG, "proc_MSG_RET_ERROR");
		refreshUI(false);
		String err = (String) msg.obj;
		if (err.length() > 0)
			MsgPrompt.showMsg(mContext, "提示", err);
	}

	/**
	 * The confirm button switches the tab host to the login view.
	 */
	public void proc_MSG_TIMEOUT(Message msg) {
		L.d(TAG, "proc_MSG_TIMEOUT");
		refreshUI(false);
		AlertDialog mNoticeDlg = new AlertDialog.Builder(mContext).setTitle(R.string.trade_timeout_title)
				.setMessage(R.string.trade_timeout_msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mMyApp.mTabHost.changeToLoginView();
					}
				}).create();
		mNoticeDlg.show();
	}

	/**
	 * The confirm button switches the tab host to the login view.
	 */
	public void proc_MSG_LOCK(Message msg) {
		L.d(TAG, "proc_MSG_LOCK");
		refreshUI(false);
		AlertDialog mNoticeDlg = new AlertDialog.Builder(mContext).setTitle(R.string.trade_lock_title)
				.setMessage(R.string.trade_lock_msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mMyApp.mTabHost.changeToLoginView();
					}
				}).create();
		mNoticeDlg.show();
	}

	/**
	 * This dialog is not cancellable, so the user can only confirm, which switches to the login
	 * view.
	 */
	public void proc_MSG_DISCONNECT(Message msg) {
		L.d(TAG, "proc_MSG_DISCONNECT");
		refreshUI(false);
		new AlertDialog.Builder(mContext).setTitle(R.string.trade_disconnect_title).setMessage(R.string.trade_disconnect_msg)
				.setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mMyApp.mTabHost.changeToLoginView();
					}
				}).create().show();
	}

	/**
	 * arg1 selects the reply kind: 59 and 50 carry an MDBF in msg.obj, 2 carries none, and other
	 * values are ignored.
	 */
	protected void proc_MSG_UPDATE_DATA(Message msg) {
		switch (msg.arg1) {
		case 59:
			doCommand59(msg);
			break;
		case 2:
			doCommand2();
			break;
		case 50:
			doCommand50(msg);
			break;
		default:
			break;
		}

	}
}
