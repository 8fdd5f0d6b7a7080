/*
 * Builds the screen for withdrawing funds from the trading account to a linked bank account, and
 * runs the request and reply cycle behind it. Construction inflates the layout, wires the
 * listeners and sends a bank account query; that reply refills the currency spinner from
 * mapBankMoney_KXCT and starts a fund query. Picking a currency rebuilds the account spinner from
 * that currency's BankInfo list and queries funds again, and picking an account copies its details
 * into m_cur_KXCT_BankAccount. Commit validates input, asks for confirmation and sends the
 * withdrawal. Replies, errors, timeouts, locks and disconnects arrive as messages on mHandler, and
 * their handlers close the progress dialog that each send method opens.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.configmgr.tag_Trade_KXCT.tag_Trade_KXCT_BankAccount;
import obnonia.qlmobile.configmgr.tag_Trade_KXCT.tag_Trade_KXCT_MoneyType;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.trade.data.AccountInfo.BankInfo;
import obnonia.qlmobile.trade.data.AccountInfo.MoneyInfo;
import obnonia.qlmobile.trade.ui.TradeTabHost_Base;
import obnonia.qlmobile.ui.MsgPrompt;

public class Layout_KXCT_QK extends LinearLayout {
	public static final String TAG = Layout_KXCT_QK.class.getSimpleName();

	protected View mView;
	protected QLMobile mMyApp;
	protected Context mContext;
	protected Handler mHandler;
	protected Dialog mProgress;
	protected TradeTabHost_Base mHostActivity;

	/**
	 * Backing lists for the two spinner adapters; they are cleared and refilled in place, so an
	 * adapter built over them shows the new contents after notifyDataSetChanged.
	 */
	public ArrayList<String> m_ary_account = new ArrayList<String>();
	public ArrayList<String> m_ary_money = new ArrayList<String>();
	/**
	 * Currency picked in the currency spinner; its id is the mapBankMoney_KXCT key used to find
	 * the account list, the fund info and the currency of the withdrawal.
	 */
	protected tag_Trade_KXCT_MoneyType m_cur_KXCT_MoneyType = new tag_Trade_KXCT_MoneyType();
	/**
	 * Account picked in the account spinner; sendRequest sends its bank_code and account_name, and
	 * reset() is called when the picked currency has no account list.
	 */
	protected tag_Trade_KXCT_BankAccount m_cur_KXCT_BankAccount = new tag_Trade_KXCT_BankAccount();

	public int m_spinner_index_money;
	public int m_spinner_index_account;
	public ArrayAdapter<String> m_adapter_money;
	public ArrayAdapter<String> m_adapter_account;
	public EditText m_edit_money;
	public EditText m_edit_hkjy;
	public EditText m_edit_ktje;
	public EditText m_edit_accountname;
	public Spinner m_spinner_money;
	public Spinner m_spinner_account;
	public Button m_button_commit;
	public Button m_button_reset;
	public View.OnClickListener m_button_commit_Listener;
	public View.OnClickListener m_button_reset_Listener;
	public OnItemSelectedListener m_spinner_money_Listener;
	public OnItemSelectedListener m_spinner_account_Listener;

	protected Button m_btn_End;

	protected View.OnClickListener mBtnEndListener;
	protected String mDate_End;

	protected int mYear_End;
	protected int mMonth_End;
	protected int mDay_End;

	/**
	 * Stores the date picked in the dialog, builds mDate_End from it, then has updateDisplay
	 * append it to the text of button btn_date_end.
	 */
	public DatePickerDialog.OnDateSetListener EndDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear_End = year;
			mMonth_End = monthOfYear;
			mDay_End = dayOfMonth;

			mDate_End = mYear_End + "/" + STD.getNumString(mMonth_End) + "/" + STD.getNumString(mDay_End);

			updateDisplay(R.id.btn_date_end, mYear_End, mMonth_End, mDay_End);
		}
	};

	/**
	 * The cast requires the application context to be a QLMobile.
	 */
	public Layout_KXCT_QK(final Context context, final TradeTabHost_Base hostActivity) {
		super(context);

		mMyApp = (QLMobile)context.getApplicationContext();
		mContext = context;
		mHostActivity = hostActivity;

		initView();
	}

	private void initView() {
		L.i(TAG, "initView");
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		// Inflates only once, and addView must come before initCtrls because findViewById searches
		// this layout's children.
		if (mView == null) {
			mView = LayoutInflater.from(mContext).inflate(R.layout.layout_trade_kxct_qk, null);
			addView(mView);

			// After addView the inflated root has layout params, which are widened here to fill
			// this layout in both directions.
			ViewGroup.LayoutParams params = mView.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			mView.setLayoutParams(params);
		}

		initConfig();
		initHandler();
		// Listeners must be created before initCtrls, which hands these listener fields to the
		// buttons and the currency spinner; in the other order they would receive null.
		initCtrlListeners();
		initCtrls();

		// Runs before the first reset and before the bank account query, so the spinner contents
		// come from the reply to that query.
		mMyApp.m_AccountInfo.ClearBankInfo_KXCT();// 初始化
		resetCtrls(); // 界面切入，清空界面数据
		sendQueryAccountRequest();
	}

	private void initHandler() {
		// Dispatches on msg.what: 200 data reply, 201 error, 202 lock, 203 timeout, 204
		// disconnect; 213 is posted by the lock, timeout and disconnect dialogs and switches the
		// tab host to the login view.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 200:
					proc_MSG_UPDATE_DATA(msg);
					break;
				case 202:
					proc_MSG_LOCK(msg);
					break;
				case 204:
					proc_MSG_DISCONNECT(msg);
					break;
				case 203:
					proc_MSG_TIMEOUT(msg);
					break;
				case 201:
					proc_MSG_RET_ERROR(msg);
					break;
				case 213:
					mMyApp.mTabHost.changeToLoginView();
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			}
		};
	}

	private void initCtrls() {
		if (m_edit_money == null) {
			m_edit_money = (EditText)findViewById(R.id.edit_money);
		}
		if (m_edit_hkjy == null) {
			m_edit_hkjy = (EditText)findViewById(R.id.edit_hkjy);
		}
		if (m_edit_ktje == null) {
			m_edit_ktje = (EditText)findViewById(R.id.edit_ktje);
		}
		if (m_edit_accountname == null) {
			m_edit_accountname = (EditText)findViewById(R.id.edit_account);
		}
		if (m_button_commit == null) {
			m_button_commit = (Button)findViewById(R.id.button_commit);
			m_button_commit.setOnClickListener(m_button_commit_Listener);
		}
		if (m_button_reset == null) {
			m_button_reset = (Button)findViewById(R.id.button_reset);
			m_button_reset.setOnClickListener(m_button_reset_Listener);
		}
		// Built once: one currency name per map entry, read from the first BankInfo of that
		// entry's list, so each list in the map needs at least one element or get(0) throws.
		if (m_spinner_money == null) {
			m_spinner_money = (Spinner)findViewById(R.id.spinner_money);
			m_ary_money.clear();
			Iterator iterator = mMyApp.m_AccountInfo.mapBankMoney_KXCT.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, ArrayList<BankInfo>> entry = (Map.Entry<Integer, ArrayList<BankInfo>>)iterator
						.next();
				ArrayList<BankInfo> ary_bi = entry.getValue();
				m_ary_money.add(ary_bi.get(0).hbmc);
			}
			m_adapter_money = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, m_ary_money);
			m_adapter_money.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			m_spinner_money.setAdapter(m_adapter_money);
			m_spinner_money.setOnItemSelectedListener(m_spinner_money_Listener);
			m_spinner_money.setSelection(0);
		}
		if (m_spinner_account == null) {
			m_spinner_account = (Spinner)findViewById(R.id.spinner_account);
		}
		// When mTradeQSDM is 110, row table_row_account is hidden and label txt_5 reads 银行账户 (bank
		// account); the currency listener then lists account numbers (yhzh) instead of bank names,
		// and the confirmation text leaves out the bank name line.
		if (mMyApp.mTradeQSDM == 110) {
			((TableRow)findViewById(R.id.table_row_account)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.txt_5)).setText("银行账户");
		}
	}

	private void initDateCtrls() {
		final Calendar calendar = Calendar.getInstance();
		mYear_End = calendar.get(Calendar.YEAR);
		mMonth_End = calendar.get(Calendar.MONTH);
		mDay_End = calendar.get(Calendar.DAY_OF_MONTH);

		mDate_End = mYear_End + "/" + STD.getNumString(mMonth_End) + "/" + STD.getNumString(mDay_End);

		Button btn = (Button)findViewById(R.id.button_date);
		btn.setText(mDate_End);
	}

	private void initCtrlListeners() {
		// Only shows a confirmation; the withdrawal is sent from the dialog's positive button, and
		// the negative button does nothing.
		m_button_commit_Listener = new View.OnClickListener() {
			public void onClick(View v) {
				if (!validateInput()) {
					return;
				}

				String strMsg = new String();
				strMsg += "提款币种：" + m_spinner_money.getSelectedItem().toString() + "\n";
				strMsg += "提取金额：" + m_edit_money.getText().toString() + "\n";
				if (mMyApp.mTradeQSDM != 110) {
					strMsg += "银行名称：" + m_spinner_account.getSelectedItem().toString() + "\n";
				}
				strMsg += "银行账户：" + m_edit_accountname.getText().toString() + "\n";
				strMsg += "\n您确认要提款吗？";
				new AlertDialog.Builder(mContext).setTitle("提款确认").setMessage(strMsg)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								sendRequest();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).create().show();
			}
		};

		m_button_reset_Listener = new View.OnClickListener() {
			public void onClick(View v) {
				resetCtrls();
			}
		};

		m_spinner_money_Listener = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Finds the map key by walking entrySet to the selected position, which matches
				// because m_ary_money was filled by the same walk. Example: keys iterating as 1, 3
				// with position 1 pick key 3 and that list's first hbmc. If position is past the
				// end, the previous currency stays selected.
				m_spinner_index_money = position;
				int index = 0;
				Iterator iterator = mMyApp.m_AccountInfo.mapBankMoney_KXCT.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<Integer, ArrayList<BankInfo>> entry = (Map.Entry<Integer, ArrayList<BankInfo>>)iterator
							.next();
					if (index == position) {
						m_cur_KXCT_MoneyType.id = entry.getKey();
						m_cur_KXCT_MoneyType.name = entry.getValue().get(0).hbmc;
						break;
					}
					index++;
				}
				L.d(TAG, "money select = " + position + ", id = " + m_cur_KXCT_MoneyType.id);

				// When no list exists for the id, the account list is cleared but no new adapter
				// is set and no fund query is sent.
				ArrayList<BankInfo> temp_ary = mMyApp.m_AccountInfo.mapBankMoney_KXCT
						.get(m_cur_KXCT_MoneyType.id);
				m_ary_account.clear();
				if (temp_ary != null) {
					if (mMyApp.mTradeQSDM == 110) {
						for (BankInfo obj : temp_ary) {
							m_ary_account.add(obj.yhzh);
						}
					} else {
						for (BankInfo obj : temp_ary) {
							m_ary_account.add(obj.yhmc);
						}
					}
					m_adapter_account = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item,
							m_ary_account);
					m_adapter_account.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					m_spinner_account.setAdapter(m_adapter_account);
					m_spinner_account.setOnItemSelectedListener(m_spinner_account_Listener);
					// Selecting the first account lets the account listener fill
					// m_cur_KXCT_BankAccount, and the fund query that follows refreshes the
					// balances for the new currency.
					m_spinner_account.setSelection(0);

					sendFundRequest();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				L.d(TAG, "money->onNothingSelected");
			}
		};

		m_spinner_account_Listener = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				m_spinner_index_account = position;

				ArrayList<BankInfo> temp_ary = mMyApp.m_AccountInfo.mapBankMoney_KXCT
						.get(m_cur_KXCT_MoneyType.id);
				if (temp_ary == null) {
					m_cur_KXCT_BankAccount.reset();
					m_edit_accountname.setText("");
				} else {
					// position indexes the same list m_ary_account was built from, in the same
					// order, so it maps straight back to its BankInfo.
					BankInfo info = temp_ary.get(position);
					m_cur_KXCT_BankAccount.id = m_cur_KXCT_MoneyType.id;
					m_cur_KXCT_BankAccount.bank_code = info.yhbm;
					m_cur_KXCT_BankAccount.bank_name = info.yhmc;
					m_cur_KXCT_BankAccount.account_name = info.yhzh;
					m_edit_accountname.setText(info.yhzh);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				L.d(TAG, "account->onNothingSelected");
			}
		};
	}

	/**
	 * Appends to the button's current text; the month is zero-based from the picker, so 0 is shown
	 * as 1, and an id not found in this layout is ignored.
	 */
	public void updateDisplay(int ctrlID, int year, int month, int day) {
		Button btn = (Button)findViewById(ctrlID);
		if (btn != null) {
			btn.setText(new StringBuilder().append(btn.getText()).append(year).append("年").append(STD.getNumString(month + 1)).append("月")
					.append(STD.getNumString(day)).append("日"));
		}
	}

	private void initConfig() {

	}

	/*
	 * 发送提款请求
	 */
	public void sendRequest() {
		showProgress();

		mMyApp.mTradeNet.setMainHandler(mHandler);

		// Today's date is sent in the form yyyy/MM/dd, with a four-digit year and two-digit month
		// and day, in the default time zone.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		String date = sdf.format(new Date());
		L.d(TAG, "sendRequest--->" + m_cur_KXCT_MoneyType.id + ", " + m_edit_money.getText().toString() + ", "
				+ m_cur_KXCT_BankAccount.bank_code + ", " + m_cur_KXCT_BankAccount.account_name + "," + date);

		// Sends the currency id, the amount exactly as typed, the bank code and the account; on
		// the commit path validateInput has already passed.
		mMyApp.mTradeNet.Request_KXCT_81(1, "0",
				m_cur_KXCT_MoneyType.id, m_edit_money.getText().toString(), m_cur_KXCT_BankAccount.bank_code,
				m_cur_KXCT_BankAccount.account_name, date, "");
	}

	/*
	 * 发送申请资金查询请求
	 */
	public void sendFundRequest() {
		showProgress();

		mMyApp.mTradeNet.setMainHandler(mHandler);
		// Its reply is handled by the arg1 == 2 branch of proc_MSG_UPDATE_DATA.
		mMyApp.mTradeNet.Request_QueryMoney();
	}

	/*
	 * 发送申请银行账户查询请求
	 */
	public void sendQueryAccountRequest() {
		showProgress();

		mMyApp.mTradeNet.setMainHandler(mHandler);
		// Its reply is handled by the arg1 == 80 branch of proc_MSG_UPDATE_DATA, which then starts
		// a fund query.
		mMyApp.mTradeNet.Request_KXCT_80(1, "");
	}

	/**
	 * Empties the four text fields; with no currencies in the map both spinner lists are emptied
	 * too, otherwise the first currency is selected again.
	 */
	public void resetCtrls() {
		m_edit_money.setText("");
		m_edit_hkjy.setText("");
		m_edit_ktje.setText("");
		m_edit_accountname.setText("");
		// Lists are cleared only when the spinner shows items, and the null checks cover the
		// account adapter, which exists only after a currency has been picked with an account
		// list.
		if (mMyApp.m_AccountInfo.mapBankMoney_KXCT.size() <= 0) {
			if (m_spinner_money.getCount() > 0) {
				m_ary_money.clear();
				if (m_adapter_money != null)
					m_adapter_money.notifyDataSetChanged();
			}

			if (m_spinner_account.getCount() > 0) {
				m_ary_account.clear();
				if (m_adapter_account != null)
					m_adapter_account.notifyDataSetChanged();
			}
		} else {
			if (m_spinner_money.getCount() > 0) {
				m_spinner_money.setSelection(0);
			}
		}
	}

	protected void showProgress() {
		// A dialog that is showing is closed first, so one progress dialog is on screen at a time.
		if (mProgress != null && mProgress.isShowing()) {
			closeProgress();
		}

		// A new dialog is built only when the field is null; it is cancelable, so the user can
		// dismiss it.
		if (mProgress == null) {
			mProgress = new Dialog(mContext, R.style.Theme_TransparentDialog);
			mProgress.setContentView(R.layout.progress_dialog);
			mProgress.setCancelable(true);
			mProgress.show();
		}
	}

	/**
	 * Cancels and dismisses, then nulls the field so the next showProgress builds a fresh dialog.
	 */
	protected void closeProgress() {
		if (mProgress != null) {
			mProgress.cancel();
			mProgress.dismiss();
			mProgress = null;
		}
	}

	/**
	 * Only false closes the progress dialog; true leaves it as it is.
	 */
	protected void refreshUI(boolean isReady) {
		if (!isReady)
			closeProgress();

	}

	protected void proc_MSG_UPDATE_DATA(Message msg) {
		L.d(TAG, "proc_MSG_UPDATE_DATA");
		// Withdrawal reply: moves to the first record and shows field 35 as the 流水号 (serial
		// number); OK clears the amount, and the fund query refreshes the balances after the
		// withdrawal.
		if (msg.arg1 == 81) {
			refreshUI(false);

			MDBF mdbf = (MDBF)msg.obj;
			mdbf.GotoFirst();

			String strMsg = new String();
			strMsg += "您的请求已送出，流水号：" + mdbf.GetFieldValueString(35);
			new AlertDialog.Builder(mContext).setTitle("提示").setMessage(strMsg)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							m_edit_money.setText("");
						}
					}).create().show();

			sendFundRequest();

		} else if (msg.arg1 == 80) {
			// 银行账户查询
			refreshUI(false);
			// Refills the list the currency adapter holds, so notifying is enough to show the new
			// currencies.
			updateMoneyDatas();
			m_adapter_money.notifyDataSetChanged();

			sendFundRequest();
		} else if (msg.arg1 == 2) {
			// 资金查询
			refreshUI(false);

			// Balance for the selected currency: jsye goes into both fields, and both are blanked
			// when no info exists for that id.
			MoneyInfo mi = mMyApp.m_AccountInfo.getMoneyInfo(m_cur_KXCT_MoneyType.id);
			if (mi != null) {
				m_edit_hkjy.setText(mi.jsye);
				m_edit_ktje.setText(mi.jsye);
			} else {
				m_edit_hkjy.setText("");
				m_edit_ktje.setText("");
			}
		}
	}

	protected void proc_MSG_RET_ERROR(Message msg) {
		L.e(TAG, "proc_MSG_RET_ERROR msg=" + msg.arg1);
		refreshUI(false);

		// msg.obj is taken as a String, and an empty message shows nothing.
		String err = (String)msg.obj;
		if (err.length() > 0)
			MsgPrompt.showMsg(mContext, "提示", err);
	}

	protected void proc_MSG_TIMEOUT(Message msg) {
		L.d(TAG, "proc_MSG_TIMEOUT");
		refreshUI(false);

		// The progress dialog is closed first, and no dialog is shown when the trade login flag is
		// off.
		if (!mMyApp.mTradeLoginFlag)
			return;

		// Shown on the tab host; OK posts 213 back to this handler, which switches to the login
		// view.
		new AlertDialog.Builder(mMyApp.mTabHost).setTitle(R.string.trade_timeout_title)
				.setMessage(R.string.trade_timeout_msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (null != mHandler) {
							Message Msg = mHandler.obtainMessage(213, 0, 0, 0);
							mHandler.sendMessage(Msg);
						}
					}
				}).create().show();
	}

	protected void proc_MSG_LOCK(Message msg) {
		L.d(TAG, "proc_MSG_LOCK");
		refreshUI(false);

		if (!mMyApp.mTradeLoginFlag)
			return;

		new AlertDialog.Builder(mMyApp.mTabHost).setTitle(R.string.trade_lock_title)
				.setMessage(R.string.trade_lock_msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (null != mHandler) {
							Message Msg = mHandler.obtainMessage(213, 0, 0, 0);
							mHandler.sendMessage(Msg);
						}
					}
				}).create().show();
	}

	protected void proc_MSG_DISCONNECT(Message msg) {
		L.d(TAG, "proc_MSG_DISCONNECT");
		refreshUI(false);

		if (!mMyApp.mTradeLoginFlag)
			return;

		// Not cancelable, so the user has to press OK, which leads to the login view.
		new AlertDialog.Builder(mMyApp.mTabHost).setTitle(R.string.trade_disconnect_title)
				.setMessage(R.string.trade_disconnect_msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (null != mHandler) {
							Message Msg = mHandler.obtainMessage(213, 0, 0, 0);
							mHandler.sendMessage(Msg);
						}
					}
				}).create().show();
	}

	/**
	 * Checks, in this order, the account, the currency and the amount; the first failure shows a
	 * centered toast and returns false.
	 */
	protected boolean validateInput() {
		boolean bRet = false;
		Object obj = null;
		obj = m_spinner_account.getSelectedItem();
		if (obj == null || obj.toString().length() <= 0) {
			L.e(TAG, "m_spinner_bank is null!");
			Toast toast = Toast.makeText(mContext, "请选择银行账号！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		}

		obj = m_spinner_money.getSelectedItem();
		if (obj == null || obj.toString().length() <= 0) {
			L.e(TAG, "m_spinner_money is null!");
			Toast toast = Toast.makeText(mContext, "请选择币种！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		}

		String moneyText = m_edit_money.getText().toString();
		// Exact string comparisons, so "0.0" or "00" pass and reach the confirmation dialog.
		if (moneyText.length() <= 0) {
			L.e(TAG, "m_edit_money is null!");
			Toast toast = Toast.makeText(mContext, "请输入金额！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			// Focus moves back to the amount field so the user can correct it.
			m_edit_money.requestFocusFromTouch();
			return false;
		} else if (moneyText.equals("0")) {
			L.e(TAG, "m_edit_money is 0!");
			Toast toast = Toast.makeText(mContext, "金额不能为0！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			m_edit_money.requestFocusFromTouch();
			return false;
		} else if (moneyText.equals(".")) {
			L.e(TAG, "m_edit_money is not currect!");
			Toast toast = Toast.makeText(mContext, "请输入正确的金额！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			m_edit_money.requestFocusFromTouch();
			return false;
		}

		return true;
	}

	/**
	 * Same walk as in initCtrls, so positions match the map's iteration order; the caller notifies
	 * the adapter.
	 */
	private void updateMoneyDatas() {
		m_ary_money.clear();
		Iterator iterator = mMyApp.m_AccountInfo.mapBankMoney_KXCT.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, ArrayList<BankInfo>> entry = (Map.Entry<Integer, ArrayList<BankInfo>>)iterator.next();
			ArrayList<BankInfo> ary_bi = entry.getValue();
			m_ary_money.add(ary_bi.get(0).hbmc);
		}
	}
}
