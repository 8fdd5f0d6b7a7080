/*
 * Builds a cash-deposit entry form inside a LinearLayout: it inflates a layout, fills currency and
 * deposit-method spinners from a trade configuration object, and rebuilds the bank-account spinner
 * each time the currency changes. Construction runs its setup steps in a fixed order, resets the
 * controls and sends an account query (request 80) at once. Replies arrive on a Handler that is
 * registered with mMyApp.mTradeNet before each request, and it routes them by message code to the
 * proc_MSG_* methods. Commit validates the input, shows a confirmation dialog, and only on confirm
 * sends request 81 using the selections cached in the m_cur_* fields.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.configmgr.tag_Trade_KXCT;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.trade.ui.TradeTabHost_Base;
import obnonia.qlmobile.ui.MsgPrompt;

public class Layout_KXCT_CK extends LinearLayout
{
	public static final String TAG = Layout_KXCT_CK.class.getSimpleName();
	protected QLMobile mMyApp;				// 全局信息
	protected View mView;					// 模板View
	protected Context mContext;				// 上下文
	protected TradeTabHost_Base mHostActivity;
	protected Handler mHandler;
	protected Dialog mProgress;				// 等待网络请求标志

	/**
	 * Loaded by initConfig; it must be set before initCtrls, whose spinner loops read its lists.
	 * Its m_map_MoneyAccount is looked up by currency id to get that currency's bank accounts.
	 */
	protected tag_Trade_KXCT m_tag_Trade_KXCT;
	public EditText m_edit_money;
	public EditText m_edit_accountname;
	public Button m_button_commit;
	public Button m_button_reset;
	public Spinner m_spinner_money;
	public Spinner m_spinner_account;
	public Spinner m_spinner_type;
	public ArrayList<String> m_ary_account = new ArrayList<String>();
	public ArrayList<String> m_ary_money = new ArrayList<String>();
	public ArrayList<String> m_ary_type = new ArrayList<String>();
	public ArrayAdapter<String> m_adapter_account;
	public ArrayAdapter<String> m_adapter_money;
	public ArrayAdapter<String> m_adapter_type;
	/**
	 * Each index is updated by the matching OnItemSelectedListener.
	 */
	public int m_spinner_index_money;
	public int m_spinner_index_account;
	public int m_spinner_index_type;
	/**
	 * The money-type and bank-account objects are updated field by field by the listeners, but the
	 * deposit-type listener replaces m_cur_KXCT_DepositType with the configuration's own list
	 * element; sendRequest reads all three.
	 */
	protected tag_Trade_KXCT.tag_Trade_KXCT_MoneyType m_cur_KXCT_MoneyType = new tag_Trade_KXCT.tag_Trade_KXCT_MoneyType();
	protected tag_Trade_KXCT.tag_Trade_KXCT_BankAccount m_cur_KXCT_BankAccount = new tag_Trade_KXCT.tag_Trade_KXCT_BankAccount();
	protected tag_Trade_KXCT.tag_Trade_KXCT_DepositType m_cur_KXCT_DepositType = new tag_Trade_KXCT.tag_Trade_KXCT_DepositType();
	
	/**
	 * Holds the chosen date; the month follows Calendar and is zero-based, so it is written as
	 * month+1 whenever it is formatted.
	 */
	protected String mDate_End;
	protected int mYear_End;
	protected int mMonth_End;
	protected int mDay_End;
	protected View.OnClickListener mBtnEndListener;
	protected Button m_btn_End;
	

	
	/**
	 * The application object must be a QLMobile, or the cast throws ClassCastException.
	 */
	public Layout_KXCT_CK(Context context, TradeTabHost_Base hostActivity)
	{
		super(context);
		mMyApp = (QLMobile)context.getApplicationContext();
		mContext = context;
		mHostActivity = hostActivity;

		// Builds the whole form, so the view is ready to use, and a query is already pending, when
		// the constructor returns.
		initView();
	}
	
	private void initView()
	{
		L.i(TAG, "initView");
		
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		
		if (mView == null)
		{
			// Inflated with no parent, so it has no layout params until addView gives it the
			// parent's defaults; only then can getLayoutParams be changed to fill the parent.
			mView = LayoutInflater.from(mContext).inflate(R.layout.layout_trade_kxct_ck, null);
			this.addView(mView);
			ViewGroup.LayoutParams params = mView.getLayoutParams();
			params.width = LayoutParams.FILL_PARENT;
			params.height = LayoutParams.FILL_PARENT;
			mView.setLayoutParams(params);
		}
		
		// The order matters: the configuration must exist before initCtrls fills the spinners, the
		// listener fields must be built before initCtrls attaches them, and the handler must exist
		// before any request registers it.
		initConfig();
		initHandler();
		initDateCtrls();
		initCtrlListeners();
		initCtrls();
		
		// Called before resetCtrls, which chooses its branch from mapBankMoney_KXCT.
		mMyApp.m_AccountInfo.ClearBankInfo_KXCT();
		resetCtrls();
		sendQueryAccountRequest();
	}
	
	
	private void initHandler()
	{
		// The no-argument Handler binds to the Looper of the thread that builds this view, so the
		// proc_MSG_* methods run on that thread and may touch the views.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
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
					case 204:
						proc_MSG_DISCONNECT(msg);
						break;
					case 203:
						proc_MSG_TIMEOUT(msg);
						break;
					// Code 213 is posted by the OK buttons of the timeout, lock and disconnect
					// dialogs below.
					case 213:	// 切换到登陆界面
						mMyApp.mTabHost.changeToLoginView();
						break;
					default:
						break;	
				}
				
				super.handleMessage(msg);
			}
		};
	}
	
	private void initCtrls()
	{
		// Each lookup runs only while its field is still null, so calling this method again does
		// not rebind views or add listeners twice.
		if (m_edit_money == null)
		{
			m_edit_money = (EditText) findViewById(R.id.edit_money);
		}
		if (m_edit_accountname == null)
		{
			m_edit_accountname = (EditText) findViewById(R.id.edit_account);
		}
		
		if (m_button_commit == null)
		{
			m_button_commit = (Button) findViewById(R.id.button_commit);
			m_button_commit.setOnClickListener(m_button_commit_Listener);
		}
		if (m_button_reset == null)
		{
			m_button_reset = (Button) findViewById(R.id.button_reset);
			m_button_reset.setOnClickListener(m_button_reset_Listener);
		}
		
		if (m_btn_End == null)
		{
			m_btn_End = (Button) findViewById(R.id.button_date);
			
			// 初始化日期选择控件
			mBtnEndListener = new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Opened on mMyApp.mTabHost and seeded with the stored date, so the picker
					// starts at the last chosen day.
					DatePickerDialog dateDlg = new DatePickerDialog(mMyApp.mTabHost, EndDateSetListener, mYear_End, mMonth_End, mDay_End);
					
					dateDlg.show();
				}
			};
			
			// When mTradeQSDM is 110 the date button gets no listener, so it only shows the date.
			if (mMyApp.mTradeQSDM != 110)
				m_btn_End.setOnClickListener(mBtnEndListener);
		}
		
		if (m_spinner_money == null)
		{
			m_spinner_money = (Spinner) findViewById(R.id.spinner_money);
			
			m_ary_money.clear();
			tag_Trade_KXCT.tag_Trade_KXCT_MoneyType obj;
			
			for (int i=0; i<m_tag_Trade_KXCT.m_ary_tag_Trade_KXCT_MoneyType.size(); i++)
			{
				obj = m_tag_Trade_KXCT.m_ary_tag_Trade_KXCT_MoneyType.get(i);
				m_ary_money.add(obj.name);
			}
			m_adapter_money = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, m_ary_money); 
			m_adapter_money.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
			m_spinner_money.setAdapter(m_adapter_money);
			m_spinner_money.setOnItemSelectedListener(m_spinner_money_Listener); 
			// The account spinner is filled by the money listener when this selection is reported,
			// not here.
			m_spinner_money.setSelection(0);
		}
		if (m_spinner_account == null)
		{
			m_spinner_account = (Spinner) findViewById(R.id.spinner_account);
		}
		if (m_spinner_type == null)
		{
			m_spinner_type = (Spinner) findViewById(R.id.spinner_crfs);
			
			m_ary_type.clear();
			tag_Trade_KXCT.tag_Trade_KXCT_DepositType obj;
			
			for (int i=0; i<m_tag_Trade_KXCT.m_ary_tag_Trade_KXCT_DepositType.size(); i++)
			{
				obj = m_tag_Trade_KXCT.m_ary_tag_Trade_KXCT_DepositType.get(i);
				m_ary_type.add(obj.name);
			}
			m_adapter_type = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, m_ary_type); 
			m_adapter_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
			m_spinner_type.setAdapter(m_adapter_type);
			m_spinner_type.setOnItemSelectedListener(m_spinner_type_Listener); 
			m_spinner_type.setSelection(0);
			
			// 指定某些商家无银行名称
			if (mMyApp.mTradeQSDM == 110)
			{
				((TextView)findViewById(R.id.txt_5)).setText("银行账户");
				((TableRow)findViewById(R.id.table_row_account)).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Sets the date to today; resetCtrls calls this as well, so a reset also restores today's
	 * date.
	 */
	private void initDateCtrls()
	{
		// 获取当前时间
		Calendar calendar = Calendar.getInstance();
		mYear_End = calendar.get(Calendar.YEAR);
		mMonth_End = calendar.get(Calendar.MONTH);
		mDay_End = calendar.get(Calendar.DAY_OF_MONTH);
		
		// Example: on 5 March Calendar.MONTH is 2, so the text is the year, then "/",
		// STD.getNumString(3), "/" and STD.getNumString(5).
		mDate_End = mYear_End + "/" + STD.getNumString(mMonth_End+1) + "/" + STD.getNumString(mDay_End);
		
		Button btn = (Button) findViewById(R.id.button_date);
		btn.setText(mDate_End);
	}
	
	/**
	 * Creates the listener objects held in the fields declared after this method; initCtrls only
	 * attaches them, so this method must run first.
	 */
	private void initCtrlListeners()
	{
		m_button_commit_Listener = new View.OnClickListener() 
		{ 
			@Override
			public void onClick(View v)
			{
				if (validateInput())
				{
					String strMsg = new String();
					
					// The summary is built from the texts on screen; the request itself is built
					// by sendRequest from the cached m_cur_* values, mDate_End and the amount
					// text.
					strMsg = "存款币种：" + m_spinner_money.getSelectedItem().toString() + "\n";
					strMsg += "存入金额：" + m_edit_money.getText().toString() + "\n";
					strMsg += "存款日期：" + m_btn_End.getText().toString() + "\n";
					if (mMyApp.mTradeQSDM != 110)
						strMsg += "银行名称：" + m_spinner_account.getSelectedItem().toString() + "\n";
					strMsg += "银行账户：" + m_edit_accountname.getText().toString() + "\n";
					strMsg += "存入方式：" + m_spinner_type.getSelectedItem().toString() + "\n";
					strMsg += "\n您确认要存款吗？";
					
					new AlertDialog.Builder(mContext)
								    .setTitle("存款确认")
								    .setMessage(strMsg)
								    .setPositiveButton("确定", new DialogInterface.OnClickListener(){
									     public void onClick(DialogInterface dialog, int whichButton){
									    	 // Only the positive button sends the request; the
									    	 // negative button just closes the dialog.
									    	 sendRequest();
									    }  
								    })
								    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
									     public void onClick(DialogInterface dialog, int whichButton) {
								        }
								    }).create().show();
				}
			} 
		}; 
		m_button_reset_Listener = new View.OnClickListener() 
		{ 
			@Override
			public void onClick(View v)
			{
				resetCtrls();
			}
		};
		m_spinner_type_Listener = new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				m_spinner_index_type = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				L.d(TAG, "type->onNothingSelected");
			}
		};
		
		m_spinner_money_Listener = new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				ArrayList<tag_Trade_KXCT.tag_Trade_KXCT_BankAccount> temp_ary;
				tag_Trade_KXCT.tag_Trade_KXCT_BankAccount obj;
				
				m_spinner_index_money = position;
				
				// Copies the id and name of the entry at the selected position; if position is
				// past the end of the configuration list, the previous values stay.
				for (int i=0; i<m_tag_Trade_KXCT.m_ary_tag_Trade_KXCT_MoneyType.size(); i++)
				{
					if (i == position)
					{
						m_cur_KXCT_MoneyType.id = m_tag_Trade_KXCT.m_ary_tag_Trade_KXCT_MoneyType.get(i).id;
						m_cur_KXCT_MoneyType.name = m_tag_Trade_KXCT.m_ary_tag_Trade_KXCT_MoneyType.get(i).name;
						break;
					}
				}
				
				L.d(TAG, "money select = " + position + ", id = " + m_cur_KXCT_MoneyType.id);
				
				// When no accounts exist for this currency id, the account list is emptied and no
				// new adapter is made.
				temp_ary = m_tag_Trade_KXCT.m_map_MoneyAccount.get(m_cur_KXCT_MoneyType.id);
				m_ary_account.clear();
				
				if (temp_ary != null)
				{
					for (int i=0; i<temp_ary.size(); i++)
					{
						obj = temp_ary.get(i);
						m_ary_account.add(obj.account_name);
					}
					m_adapter_account = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, m_ary_account); 
					m_adapter_account.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
					m_spinner_account.setAdapter(m_adapter_account);
					m_spinner_account.setOnItemSelectedListener(m_spinner_account_Listener); 
					// Selecting the first account makes the account listener fill
					// m_edit_accountname and m_cur_KXCT_BankAccount.
					m_spinner_account.setSelection(0);
				}
			}
		
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				L.d(TAG, "money->onNothingSelected");
			}
		};
		m_spinner_account_Listener = new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				ArrayList<tag_Trade_KXCT.tag_Trade_KXCT_BankAccount> temp_ary;
				tag_Trade_KXCT.tag_Trade_KXCT_BankAccount info;
				m_spinner_index_account = position;
				// The list is fetched again by the current currency id, so position indexes the
				// same list the money listener used to build the spinner.
				temp_ary = m_tag_Trade_KXCT.m_map_MoneyAccount.get(m_cur_KXCT_MoneyType.id);
				
				if (temp_ary == null)
				{
					m_cur_KXCT_BankAccount.reset();
					m_edit_accountname.setText("");
				}
				else
				{
					info = temp_ary.get(position);
					m_cur_KXCT_BankAccount.id = m_cur_KXCT_MoneyType.id;
					m_cur_KXCT_BankAccount.bank_code = info.bank_code;
					// bank_name is filled from account_name; sendRequest sends the cached
					// account_name and bank_code, not the text in m_edit_accountname.
					m_cur_KXCT_BankAccount.bank_name = info.account_name;
					m_cur_KXCT_BankAccount.account_name = info.account_name;
					m_edit_accountname.setText(info.account_name);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				L.d(TAG, "account->onNothingSelected");
			}
		};
		// This is the deposit-type listener that initCtrls attaches; besides the index it keeps
		// the chosen deposit type that sendRequest reads.
		m_spinner_type_Listener = new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				m_spinner_index_type = position;
				m_cur_KXCT_DepositType = m_tag_Trade_KXCT.m_ary_tag_Trade_KXCT_DepositType.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				L.d(TAG, "type->onNothingSelected");
			}
		};
	}
	
	public AdapterView.OnItemSelectedListener m_spinner_money_Listener;
	public AdapterView.OnItemSelectedListener m_spinner_account_Listener;
	public AdapterView.OnItemSelectedListener m_spinner_type_Listener;
	
	public View.OnClickListener m_button_commit_Listener;
	public View.OnClickListener m_button_reset_Listener;
	
	/**
	 * Keeps the chosen date, rebuilds mDate_End in slash form for the request, and has
	 * updateDisplay show the same date in the year/month/day-character form on the button.
	 */
	public DatePickerDialog.OnDateSetListener EndDateSetListener = new DatePickerDialog.OnDateSetListener()	
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{
			mYear_End = year;
			mMonth_End = monthOfYear;
			mDay_End = dayOfMonth;
			mDate_End = mYear_End + "/" + STD.getNumString(mMonth_End+1) + "/" + STD.getNumString(mDay_End);
			
			updateDisplay(R.id.button_date, mYear_End, mMonth_End, mDay_End);
		}
	};
	
	/**
	 * For button_date the text is first cleared so the date replaces it; for any other ID the date
	 * is appended to the existing text. Example: year Y, month 0, day 9 gives Y + "年" +
	 * STD.getNumString(1) + "月" + STD.getNumString(9) + "日".
	 */
	public void updateDisplay(int ctrlID, int year, int month, int day)
	{
		// 更新Button标题
		Button btn = (Button) findViewById(ctrlID);
		
		if (btn != null)
		{
			if (ctrlID == R.id.button_date)
				btn.setText("");
			
			btn.setText(new StringBuilder().append(btn.getText()).append(year).append("年").append(STD.getNumString(month + 1)).append("月").append(STD.getNumString(day)).append("日"));
		}
	}
	
	/**
	 * 读取配置
	 */
	private void initConfig()
	{		
		// Supplies the currency list, the deposit-type list and the currency-to-accounts map used
		// by every spinner in this form.
		m_tag_Trade_KXCT = mMyApp.m_TradeCfgMgr.initKXCT_HK();
	}

	/**
	 * 发送请求
	 */
	public void sendRequest()
	{
		// The handler is registered before the request so the reply reaches this view's proc_MSG_*
		// methods.
		showProgress();
		mMyApp.mTradeNet.setMainHandler(mHandler);
		
		L.d(TAG, "sendRequest--->" + m_cur_KXCT_DepositType.id + ", " + m_cur_KXCT_MoneyType.id + ", " + m_edit_money.getText().toString() + ", " + m_cur_KXCT_BankAccount.bank_code + ", " + m_cur_KXCT_BankAccount.account_name + ", " + mDate_End);
		
		// Arguments in order: deposit-type id as text, currency id, amount text exactly as typed,
		// bank code, account name, mDate_End in slash form, then an empty string.
		mMyApp.mTradeNet.Request_KXCT_81(0, 
										  m_cur_KXCT_DepositType.id + "",
										  m_cur_KXCT_MoneyType.id, 
										  m_edit_money.getText().toString(), 
										  m_cur_KXCT_BankAccount.bank_code, 
										  m_cur_KXCT_BankAccount.account_name, 
										  mDate_End, 
										  "");
	}
	
	/**
	 * 发送账户查询请求
	 */
	public void sendQueryAccountRequest()
	{
		showProgress();
		mMyApp.mTradeNet.setMainHandler(mHandler);
		
		// The reply comes back with arg1 equal to 80 and makes proc_MSG_UPDATE_DATA refill the
		// currency list.
		mMyApp.mTradeNet.Request_KXCT_80(0, "");
	}
	
	public void resetCtrls()
	{
		m_edit_money.setText("");
		m_edit_accountname.setText("");
		// With no stored bank data, both the currency and account lists are emptied and their
		// spinners are told; otherwise the first currency is selected, which refills the accounts
		// through the money listener. At construction, the currency list filled by initCtrls can
		// be emptied here and is refilled when the request-80 reply arrives.
		if (mMyApp.m_AccountInfo.mapBankMoney_KXCT.size() <= 0)
		{
			if (m_spinner_money.getCount() > 0)
			{
				m_ary_money.clear();
				if (m_adapter_money != null)
					m_adapter_money.notifyDataSetChanged();
			}
			if (m_spinner_account.getCount() > 0)
			{
				m_ary_account.clear();
				if (m_adapter_account != null)
					m_adapter_account.notifyDataSetChanged();
			}
		}
		else
		{
			// 选中第一个币种
			if (m_spinner_money.getCount() > 0)
				m_spinner_money.setSelection(0);
		}
		// 选中第一个存款方式
		m_spinner_type.setSelection(0);
		
		initDateCtrls();
		
	}
	
	/**
	 * 显示网络请求ProgressDialog
	 */
	protected void showProgress()
	{
		// A dialog that is showing is closed first, which sets mProgress to null, so a new one is
		// then built and shown; it can be cancelled with the back key.
		if (mProgress != null)
		{
			if (mProgress.isShowing())
				closeProgress();
		}
		if (mProgress == null)
		{
			mProgress = new Dialog(mContext, R.style.Theme_TransparentDialog);
			mProgress.setContentView(R.layout.progress_dialog);
			mProgress.setCancelable(true);
			mProgress.show();
		}
	}
	
	/**
	 * 取消ProgressDialog显示并消失ProgressDialog
	 */
	protected void closeProgress()
	{
		if (mProgress != null)
		{
			// mProgress is set to null afterwards so the next showProgress builds a new dialog.
			mProgress.cancel();
			mProgress.dismiss();
			mProgress = null;
		}
	}
	
	/**
	 * 取消等待数据显示
	 */
	protected void refreshUI(boolean isReady)
	{
		// Only false closes the progress dialog; every caller in this class passes false.
		if (!isReady)
		{
			closeProgress();
		}
	}
	
	/**
	 * 数据就绪
	 * @param msg
	 */
	protected void proc_MSG_UPDATE_DATA(Message msg)
	{
		L.d(TAG, "proc_MSG_UPDATE_DATA");
		
		String strMsg;
		// arg1 carries the request number, 80 or 81; replies with any other number are only
		// logged.
		if (msg.arg1 == 81)
		{
			refreshUI(false);
			
			MDBF mdbf = (MDBF) msg.obj;
			
			// The cursor is moved to the first record before field 35 is read, and that value is
			// shown as the request's serial number.
			mdbf.GotoFirst();
			strMsg = new String(); 
			strMsg = "您的请求已送出，流水号：" + mdbf.GetFieldValueString(35);
			
			new AlertDialog.Builder(mContext)
		    .setTitle("提示")
		    .setMessage(strMsg)
		    .setPositiveButton("确定", new DialogInterface.OnClickListener(){
			     public void onClick(DialogInterface dialog, int whichButton){
			    	 // Only the amount is cleared after success; the currency, account, method and
			    	 // date stay as they are for another deposit.
			    	 m_edit_money.setText("");
			    }  
		    })
		    .create().show();
		}
		else if (msg.arg1 == 80)
		{
			refreshUI(false);
			
			// Refills m_ary_money in place; the currency adapter wraps that same list, so the
			// notify call updates the spinner.
			updateMoneyDatas();
			m_adapter_money.notifyDataSetChanged();

		}
	}
	
	/**
	 * 错误信息
	 * @param msg
	 */
	protected void proc_MSG_RET_ERROR(Message msg)
	{
		L.e(TAG, "proc_MSG_RET_ERROR msg=" + msg.arg1);
		
		// 取消等待UI
		refreshUI(false);
		
		// msg.obj must be a String; an empty message shows no prompt, but the progress dialog is
		// still closed.
		String err = (String) msg.obj;
		if (err.length() > 0)
			MsgPrompt.showMsg(mContext, "提示", err);
	}
	
	/**
	 * 通讯超时
	 * @param msg
	 */
	protected void proc_MSG_TIMEOUT(Message msg)
	{
		L.d(TAG, "proc_MSG_TIMEOUT");
		
		// 取消等待UI
		refreshUI(false);
		
		// After the progress dialog is closed, the prompt is shown only while mTradeLoginFlag is
		// set; the lock and disconnect handlers follow the same rule.
		if (!mMyApp.mTradeLoginFlag)
			return;

		new AlertDialog.Builder(mMyApp.mTabHost)
	    .setTitle(R.string.trade_timeout_title)
	    .setMessage(R.string.trade_timeout_msg)
	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
        	if (mHandler != null)
			{	
				// 返回登陆界面
				Message Msg = mHandler.obtainMessage(213, 0, 0, 0);
				mHandler.sendMessage(Msg);
			}
        }
    	})
	    .create().show();
	}
	
	/**
	 * 被挤号
	 * @param msg
	 */
	protected void proc_MSG_LOCK(Message msg)
	{
		L.d(TAG, "proc_MSG_LOCK");
		
		// 取消等待UI
		refreshUI(false);
		
		if (!mMyApp.mTradeLoginFlag)
			return;

		new AlertDialog.Builder(mMyApp.mTabHost)
	    .setTitle(R.string.trade_lock_title)
	    .setMessage(R.string.trade_lock_msg)
	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
        	if (mHandler != null)
			{
				// 返回登陆界面
				Message Msg = mHandler.obtainMessage(213, 0, 0, 0);
				mHandler.sendMessage(Msg);
			}
        }
    	})
	    .create().show();
	}
	
	/**
	 * 连接断开
	 * @param msg
	 */
	protected void proc_MSG_DISCONNECT(Message msg)
	{
		L.d(TAG, "proc_MSG_DISCONNECT");
		
		// 取消等待UI
		refreshUI(false);
		
		if (!mMyApp.mTradeLoginFlag)
			return;

		new AlertDialog.Builder(mMyApp.mTabHost)
	    .setTitle(R.string.trade_disconnect_title)
	    .setMessage(R.string.trade_disconnect_msg)
	    .setCancelable(false)
	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
        	if (mHandler != null)
			{
				// 返回登陆界面
				Message Msg = mHandler.obtainMessage(213, 0, 0, 0);
				mHandler.sendMessage(Msg);
			}
        }
    	})
	    .create().show();
	}
	
	/**
	 * Checks run in order and stop at the first failure, which shows a centred toast and returns
	 * false. The account is checked before the currency. The amount fails only when it is empty,
	 * exactly "0" or exactly "."; inputs such as "0.0" or "00" pass.
	 */
	protected boolean validateInput()
	{
		boolean valid = false;
		Toast toast;
		
		if (m_spinner_account.getSelectedItem() == null || m_spinner_account.getSelectedItem().toString().length() <= 0)
		{
			L.e(TAG, "m_spinner_bank is null!");
			toast = Toast.makeText(mContext, "请选择银行账号！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else if (m_spinner_money.getSelectedItem() == null || m_spinner_money.getSelectedItem().toString().length() <= 0)
		{
			L.e(TAG, "m_spinner_money is null!");
			toast = Toast.makeText(mContext, "请选择币种！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else if(m_edit_money.getText().toString().length() <= 0)
		{
			L.e(TAG, "m_edit_money is null!");
			toast = Toast.makeText(mContext, "请输入金额！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			
			m_edit_money.requestFocusFromTouch();
		}
		else if (m_edit_money.getText().toString().equals("0"))
		{
			L.e(TAG, "m_edit_money is 0!");
			toast = Toast.makeText(mContext, "金额不能为0！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			
			m_edit_money.requestFocusFromTouch();
		}
		else if (m_edit_money.getText().toString().equals("."))
		{
			L.e(TAG, "m_edit_money is not currect!");
			toast = Toast.makeText(mContext, "请输入正确的金额！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			
			m_edit_money.requestFocusFromTouch();
		}
		else
		{
			valid = true;
		}
		
		return valid;
	}
	
	private void updateMoneyDatas()
	{
		// Rebuilds the currency names from the configuration in the same order as its list, so
		// spinner positions still match the indexes the money listener reads.
		m_ary_money.clear();
		m_ary_money.clear();
		tag_Trade_KXCT.tag_Trade_KXCT_MoneyType obj;
		
		for (int j=0; j<m_tag_Trade_KXCT.m_ary_tag_Trade_KXCT_MoneyType.size(); j++)
		{
			obj = m_tag_Trade_KXCT.m_ary_tag_Trade_KXCT_MoneyType.get(j);
			m_ary_money.add(obj.name);
		}
	}
}
