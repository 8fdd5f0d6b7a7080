/*
 * Order-entry form for buying or selling stocks over the trade connection, with a five-level quote
 * board beside it. When a sixth code character is typed, a chain of requests starts: a money
 * query, then a stock query, then a maximum-quantity query and a quote-connection lookup. The
 * stock query's reply fills the name, price, lot size and board. Before each request the code
 * points the trade or the quote connection at mHandler or mHqHandler, and those handlers write the
 * shared fields and widgets as replies arrive. Commit shows a confirm dialog at once, or first
 * asks for fees under a five-second timeout; confirming sends a new or a changed order. The
 * initFrom methods preset the form from other pages, and enableCtrls, disableCtrls and
 * enableCtrlsFromOtherPage have empty bodies here.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.configmgr.tag_Trade_General;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.ViewTools;
import obnonia.qlmobile.trade.data.HK_Trade_Request;
import obnonia.qlmobile.ui.MsgPrompt;

public class HK_TradeHGTStocks_SendOrder_Base extends HK_TradeHGTStocks_Base {
	public static final String TAG = "HK_TradeBuySellHGT_SendOrder_Base";
	public static final String DEFAULT_VALUE = "---";
	/**
	 * Spinner positions for the order types; each value is the index of the matching label in
	 * JYPB, so SPINNER_JJP (1) is the type sent without a price.
	 */
	public static final int SPINNER_XJP = 0;
	public static final int SPINNER_JJP = 1;
	public static final int SPINNER_JJXJP = 2;
	public static final int SPINNER_ZQXJP = 3;
	public static final int SPINNER_TBXJP = 4;
	public static final String[] JYPB = { "限价盘", "竞价盘", "竞价限价盘", "增强限价盘",
			"特殊限价盘" };
	public static final int BUYSELL_AMOUNT_UNIT = 100;
	public static final int MAX_STOCK_CODE_LENGTH = 6;
	/**
	 * Selected order type as a spinner index; starts at SPINNER_ZQXJP (3), which is also what
	 * initFromModifyOrder selects when the order has no type field.
	 */
	public int m_iSel_TradeType = SPINNER_ZQXJP;
	/**
	 * 1 for the buy form, 2 for the sell form; onFinishInflate sets it from the concrete class and
	 * every buy/sell branch below tests it.
	 */
	public int mViewType = 1;
	public int mParentViewType = -1;
	public int m_BuySell_FromWhere_flag = -1;
	/**
	 * Entry flags set by the initFrom methods. While mIsinitFromModifyOrder or mIsSellFromStock is
	 * set, a stock reply keeps the entered amount, and inflate and reset skip disableCtrls.
	 */
	public boolean mIsSellFromStock = false;
	public boolean mIsinitFromModifyOrder = false;
	public boolean mIsBuyFromNewStock = false;
	public boolean mIsBuyFromHangQing = false;
	/**
	 * Price handed in by initFromHangQing; initFromNewStock and initFromHangQing empty it first.
	 */
	public String mPriceFromHangQing = new String();
	/**
	 * Market code sent with quantity, fee and change requests; starts at 12 and is replaced from
	 * field 7 of a trade stock reply or of the order being modified.
	 */
	public int m_MarketType = 12;
	public int m_StockType = 0;
	int m_iMarket;
	/**
	 * Base address of a web quote search; the search button appends the entered code to it.
	 */
	private static final String SEARCH_MSG_URL = "http://finance.yahoo.com/q?s=";
	public LinearLayout layoutStockBoard;
	public EditText m_edit_code;
	public TextWatcher m_edit_code_watcher;
	public Button m_btn_search;
	public TextView m_txt_name;
	public Spinner m_spinner_trade_type;
	public AdapterView.OnItemSelectedListener m_spinner_trade_type_Listener;
	public Button m_button_help;
	public View.OnClickListener m_button_help_Listener;
	public TextView m_txt_account;
	public CheckBox m_checkbox_ifShowAccount;
	public static final String MONEY_TYPE_STR = "人民币";
	public TextView m_txt_money_type;
	public TextView m_txt_usable_num;
	public TextView m_txt_quantity_num;
	public TextView m_txt_trade_price;
	public Button m_button_trade_price_minus;
	public View.OnClickListener m_button_trade_price_minus_Listener;
	public EditText m_edit_trade_price;
	public TextWatcher m_edit_trade_price_watcher;
	public Button m_button_trade_price_plus;
	public View.OnClickListener m_button_trade_price_plus_Listener;
	public TextView m_txt_price_diff_num;
	public TextView m_txt_trade_amount;
	public Button m_button_trade_amount_minus;
	public View.OnClickListener m_button_trade_amount_minus_Listener;
	public EditText m_edit_trade_amount;
	public TextWatcher m_edit_trade_amount_watcher;
	public Button m_button_trade_amount_plus;
	public View.OnClickListener m_button_trade_amount_plus_Listener;
	public TextView m_txt_amount_change_num;
	public TextView m_txt_amount_min;
	public TextView m_txt_amount_max;
	public SeekBar m_seek;
	public SeekBar.OnSeekBarChangeListener m_OnSeekBarChangeListener;
	public Button m_button_amount_lv1;
	public Button m_button_amount_lv2;
	public Button m_button_amount_lv3;
	public Button m_button_amount_lv4;
	public Button m_button_amount_lv_last;
	public View.OnClickListener m_button_amount_lv_Listener;
	public Button m_button_commit;
	public View.OnClickListener m_button_commit_Listener;
	public Button m_button_reset;
	public View.OnClickListener m_button_reset_Listener;
	public Button m_btn_Back;
	public View.OnClickListener mBtnBackListener;
	/**
	 * Lot size, used as the step of the amount buttons and as the starting amount; taken from
	 * field 35 of a trade stock reply or from the quote record's unit.
	 */
	public int m_amount_change_num;
	public double m_price_diff_num;
	public TextView m_txt_trade_1;
	public TextView m_txt_trade_1_num;
	public TextView m_txt_trade_2;
	public TextView m_txt_trade_2_num;
	public TextView m_txt_price_num;
	/**
	 * The fee prompt built by showChecked.
	 */
	private AlertDialog diag;
	/**
	 * Fields of the order being modified or of a held stock, keyed by field number;
	 * initFromModifyOrder, initFromKeepStock and sendChangeRequest read it.
	 */
	public Map<Integer, String> mListDetailData = new HashMap<Integer, String>();
	/**
	 * Extra fields of the order being modified; only field 6 is read.
	 */
	public Map<Integer, String> mListExtendData = new HashMap<Integer, String>();
	/**
	 * Limits checked by validatePrice; a limit of 0.0 turns its check off.
	 */
	public Double m_price_up = 0.0;
	public Double m_price_down = 0.0;
	/**
	 * Number of decimals in the last price given to setPrice that contained a dot.
	 */
	int m_price_dotLen = 0;
	/**
	 * Last price, best bid and best ask strings from the latest trade stock reply.
	 */
	String m_strNow = new String();
	String m_str_B1 = new String();
	String m_str_S1 = new String();
	/**
	 * Code saved by the code watcher when it reaches six characters, so the stock query can follow
	 * once the money query answers.
	 */
	private String mCode;
	/**
	 * Timeout timer for the fee query started by the commit button.
	 */
	private Timer mTimer;
	/**
	 * Debounce timer for the maximum-quantity query; each call to procAutoQueryMaxNum replaces it.
	 */
	private Timer mTimer_QueryMaxNum;
	/**
	 * Set by the fee timer when OUTTIME passes first; the fee reply handler then drops that reply
	 * and clears the flag, and it is cleared nowhere else.
	 */
	private Boolean isOutTime = false;
	/**
	 * Fee query timeout in seconds; the timer multiplies it by 1000.
	 */
	private final int OUTTIME = 5;

	/**
	 * True once the fee prompt is confirmed; commit then asks for fees before showing the confirm
	 * dialog.
	 */
	private boolean show_amount = false;
	public Button m_btn_Test;
	public View.OnClickListener mBtnTestListener;
	public Context context;

	/**
	 * Keeps the context passed in; both constructors store it the same way.
	 */
	public HK_TradeHGTStocks_SendOrder_Base(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public HK_TradeHGTStocks_SendOrder_Base(Context context) {
		super(context);
		this.context = context;
	}


	/**
	 * Asks whether to show fees before each order. The dialog is not cancelable, so one button
	 * must be pressed: OK sets show_amount, Cancel clears it and unchecks the box, which runs the
	 * checkbox listener again with false.
	 */
	protected void showChecked() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mMyApp.mTabHost);
		builder.setTitle("显示费用提示");
		builder.setMessage("显示费用有可能导致下单的延迟，是否继续？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						show_amount = true;
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						show_amount = false;
						m_checkbox_ifShowAccount.setChecked(false);
						dialog.dismiss();
					}
				});
		diag = builder.create();
		diag.setCancelable(false);
		diag.show();

	}

	/**
	 * Checking the box does not set show_amount; it only opens the prompt, and show_amount turns
	 * true only when the prompt is confirmed. Unchecking clears it at once.
	 */
	public CompoundButton.OnCheckedChangeListener m_checkbox_ifShowAccount_listener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				showChecked();
			} else {
				show_amount = false;
			}
		}
	};

	/**
	 * Opens a view intent for the entered code on the web quote search page; an empty or all-space
	 * code does nothing.
	 */
	public View.OnClickListener mBtnSearchListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String stockNum = m_edit_code.getText().toString();

			if (stockNum == null || "".equals(stockNum.trim())) {
				return;
			}
			Uri uri = Uri.parse(SEARCH_MSG_URL + stockNum);
			Intent to_search = new Intent("android.intent.action.VIEW", uri);
			mContext.startActivity(to_search);
		}
	};

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		L.d(TAG, "onFinishInflate");
		// The buy subclass gives 1, anything else 2. This has to come before initCtrls, which
		// relabels fields and hides the quantity row for the sell form.
		if (this instanceof HK_TradeHGTStocks_BuyOrder)
			mViewType = 1;
		else
			mViewType = 2;
		// initConfig runs first because initCtrls reads bShowTax_HGT from the loaded settings to
		// show or hide the fee row.
		initConfig();
		initCtrls();
		// Pages opened to modify an order or to sell a held stock keep their controls usable; any
		// other page runs disableCtrls.
		if (!mIsinitFromModifyOrder && !mIsSellFromStock)
			disableCtrls();
	}

	/**
	 * Trade settings loaded by initConfig; only bShowTax_HGT is read here.
	 */
	tag_Trade_General m_tag_Trade_General;

	public void initConfig() {
		m_tag_Trade_General = mMyApp.m_TradeCfgMgr.initGeneral();
	}

	/**
	 * Binds widgets in groups, each only while its fields are still null, so a second call neither
	 * looks the views up again nor adds a second text watcher. Listener fields are read at binding
	 * time, so they must already hold the objects built by initCtrlsListener. The quote board is
	 * looked up, bound and reset on every call.
	 */
	protected void initCtrls() {
		if (m_txt_account == null) {
			m_txt_account = (TextView) findViewById(R.id.txt_account);
		}
		if (m_edit_code == null && m_txt_name == null) {
			m_edit_code = (EditText) findViewById(R.id.edit_code);
			m_edit_code.addTextChangedListener(m_edit_code_watcher);
			m_edit_code.setOnKeyListener(m_CodeListener);
			m_edit_code.setOnFocusChangeListener(m_FocusChangeListener);
			m_txt_name = (TextView) findViewById(R.id.txt_name);
			m_btn_search = (Button) findViewById(R.id.btn_search);
			m_btn_search.setOnClickListener(mBtnSearchListener);
		}
		if (m_txt_trade_1 == null && m_txt_trade_1_num == null
				&& m_txt_trade_2 == null && m_txt_trade_2_num == null
				&& m_txt_price_num == null) {
			m_txt_trade_1 = (TextView) findViewById(R.id.txt_trade_1);
			m_txt_trade_1_num = (TextView) findViewById(R.id.txt_trade_1_num);
			m_txt_trade_2 = (TextView) findViewById(R.id.txt_trade_2);
			m_txt_trade_2_num = (TextView) findViewById(R.id.txt_trade_2_num);
			m_txt_price_num = (TextView) findViewById(R.id.txt_price_num);
		}
		// The sell form hides the quantity row and its label.
		if (m_txt_quantity_num == null) {
			m_txt_quantity_num = (TextView) findViewById(R.id.txt_quantity_num);
			if (mViewType == 2) {
				TextView tempview = (TextView) findViewById(R.id.txt_quantity);
				tempview.setVisibility(View.GONE);
				m_txt_quantity_num.setVisibility(View.GONE);
			}
		}
		// The sell form relabels the usable amount as the sellable amount.
		if (m_txt_usable_num == null) {
			m_txt_usable_num = (TextView) findViewById(R.id.txt_usable_num);
			TextView tempview = (TextView) findViewById(R.id.txt_usable);
			if (mViewType == 2) {
				tempview.setText("可卖数量：");
			}
		}
		if (m_txt_money_type == null) {
			m_txt_money_type = (TextView) findViewById(R.id.txt_money_type);
		}
		if (m_txt_trade_price == null && m_button_trade_price_minus == null
				&& m_edit_trade_price == null
				&& m_button_trade_price_plus == null
				&& m_txt_price_diff_num == null) {
			m_txt_trade_price = (TextView) findViewById(R.id.txt_trade_price);
			if (mViewType == 2) {
				m_txt_trade_price.setText("卖出价格：");
			}
			m_button_trade_price_minus = (Button) findViewById(R.id.button_trade_price_minus);
			m_button_trade_price_minus
					.setOnClickListener(m_button_trade_price_minus_Listener);
			m_edit_trade_price = (EditText) findViewById(R.id.edit_trade_price);
			m_edit_trade_price.addTextChangedListener(m_edit_trade_price_watcher);
			m_button_trade_price_plus = (Button) findViewById(R.id.button_trade_price_plus);
			m_button_trade_price_plus
					.setOnClickListener(m_button_trade_price_plus_Listener);
			m_txt_price_diff_num = (TextView) findViewById(R.id.txt_price_diff_num);
		}
		if (m_txt_trade_amount == null && m_button_trade_amount_minus == null
				&& m_edit_trade_amount == null
				&& m_button_trade_amount_plus == null
				&& m_txt_amount_change_num == null) {
			m_txt_trade_amount = (TextView) findViewById(R.id.txt_trade_amount);
			if (mViewType == 2) {
				m_txt_trade_amount.setText("卖出数量：");
			}
			m_button_trade_amount_minus = (Button) findViewById(R.id.button_trade_amount_minus);
			m_button_trade_amount_minus
					.setOnClickListener(m_button_trade_amount_minus_Listener);
			m_edit_trade_amount = (EditText) findViewById(R.id.edit_trade_amount);
			m_edit_trade_amount.addTextChangedListener(m_edit_trade_amount_watcher);
			m_button_trade_amount_plus = (Button) findViewById(R.id.button_trade_amount_plus);
			m_button_trade_amount_plus
					.setOnClickListener(m_button_trade_amount_plus_Listener);
			m_txt_amount_change_num = (TextView) findViewById(R.id.txt_amount_change_num);
		}
		// The spinner adapter is built from the trade_style array with the platform's stock
		// spinner layouts.
		if (m_spinner_trade_type == null && m_button_help == null) {
			m_spinner_trade_type = (Spinner) findViewById(R.id.spinner_trade_type);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter
					.createFromResource(mContext, R.array.trade_style,
							android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			m_button_help = (Button) findViewById(R.id.button_help);
		}
		if (m_button_commit == null && m_button_reset == null
				&& m_checkbox_ifShowAccount == null) {
			m_button_commit = (Button) findViewById(R.id.button_commit);
			m_button_commit.setOnClickListener(m_button_commit_Listener);
			if (mViewType == 1) {
				m_button_commit
						.setBackgroundResource(R.drawable.trade_imgbutton_red);
				m_button_commit.setText("买  入");
			} else if (mViewType == 2) {
				m_button_commit
						.setBackgroundResource(R.drawable.trade_imgbutton_green);
				m_button_commit.setText("卖  出");
			}
			m_button_reset = (Button) findViewById(R.id.button_reset);
			m_button_reset.setOnClickListener(m_button_reset_Listener);
			m_checkbox_ifShowAccount = (CheckBox) findViewById(R.id.checkbox_ifShowAccount);
			m_checkbox_ifShowAccount
					.setOnCheckedChangeListener(m_checkbox_ifShowAccount_listener);
			// The fee checkbox row and its separator show only when bShowTax_HGT is set in the
			// trade settings.
			RelativeLayout layout_showAccount = (RelativeLayout) findViewById(R.id.line_8);
			LinearLayout layout_showAccount_line = (LinearLayout) findViewById(R.id.sperator_8);
			if(m_tag_Trade_General.bShowTax_HGT) {
				Log.e("peizhi","do visible");
				layout_showAccount.setVisibility(View.VISIBLE);
				layout_showAccount_line.setVisibility(View.VISIBLE);
			}
			else{layout_showAccount.setVisibility(View.GONE);
				layout_showAccount_line.setVisibility(View.GONE);
			}
		}
		// initStockBoard binds the board cells, and the two resets then show the placeholder in
		// black in each of them.
		layoutStockBoard = (LinearLayout) findViewById(R.id.Stock_Board);
		L.d("TAG" , " ------ layoutStockBoard = " + layoutStockBoard);
		initStockBoard();
		resetStockBoard();
		resetStockColor();
	}

	/**
	 * Builds every listener and watcher object and stores it in its field; initCtrls attaches the
	 * ones it finds here, so this must run before initCtrls.
	 */
	protected void initCtrlsListener() {
		// Auction orders (SPINNER_JJP) take no price: the price and usable fields show '-' and the
		// price box and its buttons are locked. Any other type unlocks them, turns a '-' price
		// into 0, and, for a code of five or more characters outside modify mode, copies the last
		// price label into the price box.
		m_spinner_trade_type_Listener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				L.w(TAG, "m_iSel_TradeType = " + arg2);
				m_iSel_TradeType = arg2;
				if (m_iSel_TradeType == SPINNER_JJP) {
					m_txt_usable_num.setText("-");
					m_edit_trade_price.setText("-");
					m_edit_trade_price.setEnabled(false);
					m_edit_trade_price.setFocusable(false);
					m_edit_trade_price.setFocusableInTouchMode(false);
					m_edit_trade_price.clearFocus();
					m_button_trade_price_minus.setEnabled(false);
					m_button_trade_price_plus.setEnabled(false);
				} else {
					m_edit_trade_price.setEnabled(true);
					m_edit_trade_price.setFocusable(true);
					m_edit_trade_price.setFocusableInTouchMode(true);
					m_button_trade_price_minus.setEnabled(true);
					m_button_trade_price_plus.setEnabled(true);
					// Leaving auction mode: the '-' placeholder is replaced so the price parses as
					// a number again.
					if (m_edit_trade_price.getText().toString().compareToIgnoreCase("-") == 0) {
						m_edit_trade_price.setText("0");
						m_txt_price_diff_num.setText("0");
					}
					
					// Modify mode keeps the order's own price instead of the market price.
					String str = m_edit_code.getText().toString();
					if (str != null && str.length() >= 5
							&& mIsinitFromModifyOrder == false) {
						str = m_txt_price_num.getText().toString();
						if (QLMobile.HK_Price_Game == 1) {
							m_edit_trade_price.setText(m_txt_price_num.getText().toString());
						} else {
							m_edit_trade_price.setText(str);						
						}
					}
				}
			}
	
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
	
			}
		};
	
		// Moves the price one tick down. The text is scaled to 1/10000 units, truncated by the int
		// cast, and one unit is added, so an exact 0.250 becomes 2501. If parsing fails, price
		// stays 0, getHKPriceByStep returns 0 for a downward step from 0, and the box shows 0.000.
		// An empty box is left alone.
		m_button_trade_price_minus_Listener = new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				String str = m_edit_trade_price.getText().toString();
				if (str.length() > 0) {
					int price = 0;
					{
						try {
							price = (int)(Double.parseDouble(str) * 10000.0) + 1;
						}
						catch(NumberFormatException e) {
							L.e(TAG, "857");
						}
					}
					
					// Example: 0.250 scales to 2501, its band's tick is 50, 2501 - 50 = 2451,
					// truncated to a multiple of 50 gives 2450, shown as 0.245. From 0.240 it goes
					// 2401, tick 10, 2391, 2390, shown as 0.239.
					double jw = getHKPriceByStep(price, false)/10000.0; 	
						str = String.valueOf(jw);			
					// The price is always written back with exactly three decimals.
					str = new DecimalFormat("0.000").format(jw);
					
					m_edit_trade_price.setText(str);
	
				}
			}
		};
	
		// Moves the price one tick up the same way. Example: 0.250 scales to 2501, which is not
		// under 2500, so the tick is 50; 2551 truncates to 2550, shown as 0.255. On a parse
		// failure price 0 steps to 10, shown as 0.001.
		m_button_trade_price_plus_Listener = new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				String str = m_edit_trade_price.getText().toString();
				L.d("price", "onClick str = " + str);
				if (str.length() > 0) {					
					int price = 0;
					{
						try {
							price = (int)(Double.parseDouble(str) * 10000.0) + 1;
						}
						catch(NumberFormatException e) {
							L.e(TAG, "897");
						}
					}		
					double jw = getHKPriceByStep(price, true)/10000.0; 	
						str = String.valueOf(jw);			
					str = new DecimalFormat("0.000").format(jw);
					
					m_edit_trade_price.setText(str);
	
				}
			}
		};
	
		// Subtracts one lot from a non-empty amount. The result may go below zero (0 minus a lot
		// of 100 gives -100), and the next press then resets it to 0.
		m_button_trade_amount_minus_Listener = new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				String str = m_edit_trade_amount.getText().toString();
				if (str.length() > 0) {
					int value = Integer.parseInt(str);
					if (value < 0) {
						m_edit_trade_amount.setText("0");
					} else {
						value -= m_amount_change_num;
						m_edit_trade_amount.setText(String.valueOf(value));
					}
	
				}
			}
		};
	
		// Adds one lot to a non-empty amount.
		m_button_trade_amount_plus_Listener = new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				String str = m_edit_trade_amount.getText().toString();
				if (str.length() > 0) {
					int value = Integer.parseInt(str);
					value += m_amount_change_num;
					m_edit_trade_amount.setText(String.valueOf(value));
				}
			}
		};
	
		// Shows a fixed text that explains the order types.
		m_button_help_Listener = new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				m_dlg_4 = new AlertDialog.Builder(mMyApp.mTabHost)
						.setTitle("交易盘别")
						.setMessage(
								"限价盘（Limit）:一般限价交易的买卖盘\n增强限价盘（ELO）：可输入对方最佳5个价位的买卖盘，而未能交易的股数将会继续排队。\n特别限价盘（SLO）：可输入对方最佳8个价位的买卖盘，而未能交易的股数将会自动取消。\n竞价盘（AO-Atauction）：不输入价钱，参与开始竞价交易的买卖盘，未成交股数将会自动取消。\n限价竞价盘（AL-Auction）：输入限价价钱，参与开始竞价交易的买卖盘，未能交易的股数将会继续排队。")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).create();
				m_dlg_4.show();
			}
		};
	
		// With fees turned on, it validates, sends the fee query and starts the OUTTIME timer, and
		// mHandler builds the confirm dialog only if the fee reply (arg1 36) arrives before the
		// timer fires. With fees off, it validates and shows the confirm dialog at once.
		m_button_commit_Listener = new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				if(show_amount) {
					// query the fees first; the confirm dialog follows when the answer arrives in time
					if (!validateInput())
						return;
					mMyApp.mTradeNet.setMainHandler(mHandler);
					String code = m_edit_code.getText().toString();
					String wtjg = m_edit_trade_price.getText().toString();
					int wtsl = Integer.valueOf(m_edit_trade_amount.getText().toString());
					int jypb = m_iSel_TradeType;
					// The date goes with the fee query as yyyyMMdd in the device's default time
					// zone.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					String date = sdf.format(new Date());
					((HK_Trade_Request) mMyApp.mTradeNet).Request_QueryTax(1, code, wtjg,
							wtsl, m_MarketType, m_iMoneyType, jypb, date);
					L.i("search", "market:"+m_MarketType+"\n"+"code:"+code+"\n"+"wtjg:"+wtjg+"\n"+"wtsl:"+wtsl);
					// The timer task runs once, cancels itself and marks the query as timed out;
					// it neither closes anything nor tells the user.
					mTimer = new Timer();
					mTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							cancel();
							isOutTime = true;
						}
					}, 1000 * OUTTIME);

				} else
					if (validateInput()) {						
						// Any earlier confirm dialog is closed before a new one is built.
						closeDlg(m_dlg_5);
	
						// The summary lists account, code, name, side, price and amount; the
						// closing question and the title switch to the modify wording in modify
						// mode.
						String tradeMsg = new String();
						tradeMsg += "资金帐号：" + mMyApp.m_AccountInfo.ZJZH + "\n";
						tradeMsg += "证券代码：" + m_edit_code.getText().toString()
								+ "\n";
						tradeMsg += "证券名称：" + m_txt_name.getText().toString()
								+ "\n";
						tradeMsg += "交易市场：" + m_txt_name.getText().toString()
								+ "\n";
						if (mViewType == 2)
							tradeMsg += "交易类别：" + "卖出" + "\n";
						else
							tradeMsg += "交易类别：" + "买入" + "\n";
						if (mViewType == 2) {
							tradeMsg += "卖出价格："
									+ m_edit_trade_price.getText().toString() + "\n";
							tradeMsg += "卖出数量："
									+ m_edit_trade_amount.getText().toString() + " 股"
									+ "\n";
						} else {
							tradeMsg += "买入价格："
									+ m_edit_trade_price.getText().toString() + "\n";
							tradeMsg += "买入数量："
									+ m_edit_trade_amount.getText().toString() + " 股"
									+ "\n";
						}
	
						if (mIsinitFromModifyOrder)
							tradeMsg += "\n您确认要改单吗？";
						else
							tradeMsg += "\n您确认要委托吗？";
	
						new String();
						String strTitle;
						if (mIsinitFromModifyOrder)
							strTitle = "改单确认";
						else
							strTitle = "委托确认";
	
						m_dlg_5 = new AlertDialog.Builder(mMyApp.mTabHost)
								.setTitle(strTitle)
								.setMessage(tradeMsg)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												L.d(
														TAG,
														"NeedPasswordConfirm = "
																+ mMyApp.mTradeNeedPasswordConfirm
																+ " PasswordFirstPopup = "
																+ mMyApp.mTradePasswordFirstPopup);
												// Confirming sends at once when the account needs no
												// trade password, or when neither the confirm
												// setting nor the popup flag is set; otherwise the
												// password dialog appears, and procConfirmPassword
												// sends after it.
												if (mMyApp.m_AccountInfo.NeedTradePassword == 0) {
													sendRequest(0);
												}
												else if (false == mMyApp.mTradeNeedPasswordConfirm
														&& false == mMyApp.mTradePasswordFirstPopup) {
													sendRequest(0);
												} else {
													showTradeConfirmDlg();
												}
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
	
											}
										}).create();
						m_dlg_5.show();
					}
			}
		};
	
		// Clears the form, then locks it again unless the page was opened to modify an order or to
		// sell a held stock.
		m_button_reset_Listener = new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				resetCtrls();
				if (!mIsinitFromModifyOrder && !mIsSellFromStock)
					disableCtrls();
			}
		};
	
		// Keeps the code field to six characters and starts the lookup chain when a sixth
		// character arrives.
		m_edit_code_watcher = new TextWatcher() {
			private int bef_count = 0;
			private int chg_count = 0;
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
	
	
			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = m_edit_code.getSelectionStart();
				selectionEnd = m_edit_code.getSelectionEnd();
				// When the text held exactly six characters before the edit and now holds more,
				// the character just before the cursor is removed and the cursor moves back one.
				// Setting the text again runs this watcher once more with six before and six
				// after, which changes nothing.
				if (temp.length() > 6 && bef_count == 6) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart - 1;
					m_edit_code.setText(s);
					m_edit_code.setSelection(tempSelection);
				}
	
			}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				bef_count = s.length();
				temp = s;
			}
	
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				L.d("TAG", "[TextWatcher][onTextChanged]1 bef_count = "
						+ bef_count + ", before=" + before);
				// Only a change that starts below six characters and ends at exactly six sends the
				// query; pasting seven characters into an empty field does not. A six-character
				// code set from code, as the initFrom methods do after a reset, passes through
				// here too.
				if (bef_count < 6) {
					chg_count = s.length();
					if (chg_count == 6) {
						// a full code was typed: query the money first, the stock follows
						mCode = s.toString();
						mMyApp.mTradeNet.setMainHandler(mHandler);
						// The reply comes back to mHandler as arg1 2, which then sends the stock
						// query for mCode.
						mMyApp.mTradeNet.Request_QueryMoney();
					}
				}
	
			}
		};
	
	
		// Keeps at most three decimals and, for a numeric price, shows the tick size and restarts
		// the debounced quantity query.
		m_edit_trade_price_watcher = new TextWatcher() {
	
			@Override
			public void afterTextChanged(Editable s) {
	
					String temp = s.toString();
					int posDot = temp.indexOf(".");
					// Example: '1.2345' has four digits after the dot, so the character at index 5
					// is deleted, leaving '1.234'. The deletion runs this watcher again, so a
					// longer tail is cut one character per pass. A text that starts with the dot
					// (posDot 0) is not trimmed.
					if (posDot > 0 && temp.length() - posDot -1 > 3)
					{
						s.delete(posDot+4, posDot+5);
					}
					else{
					temp = s.toString();
					
					if (temp.length() > 0) {						
						if (temp.compareTo("-") == 0) {
							m_txt_price_diff_num.setText("0");
						} else {
							try {
								// The tick is shown in price units: 0.25 scales to 2501, the band
								// below 5000 gives 50, shown as 0.005.
								int price = (int)(Double.parseDouble(temp) * 10000.0) + 1;
								double jw = getHKPriceUnit(price)/10000.0;
								temp = String.valueOf(jw);
								m_txt_price_diff_num.setText(temp);
							}
							catch(Exception e) {
								// A text that does not parse leaves the tick label as it was, and
								// the quantity query is still scheduled below.
								e.printStackTrace();
								L.e("trade", "connect... " + e.getMessage());
							}
						
							procAutoQueryMaxNum();
							L.d("TAG", " ------ ");
						}
					}
					}
			}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
	
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		};
	
		// Only logs each change; the amount is read from the box when it is needed.
		m_edit_trade_amount_watcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
	
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				L.d("amount", "[TextWatcher][onTextChanged]" + s);
			}
		};
	}

	/**
	 * These three have empty bodies here; enableCtrls runs after stock and quantity replies,
	 * disableCtrls after inflate and reset, and enableCtrlsFromOtherPage at the end of each
	 * initFrom method.
	 */
	public void enableCtrls() {
	};

	public void disableCtrls() {
	};

	public void enableCtrlsFromOtherPage() {
	};

	/**
	 * Zeros price and amount. In modify mode everything else stays as it is; otherwise the code,
	 * name, counts and money type are cleared, and the fee box is unchecked, which also clears
	 * show_amount.
	 */
	public void resetCtrls() {
		m_edit_trade_price.setText("0");
		m_edit_trade_amount.setText("0");

		if (!mIsinitFromModifyOrder) {
			m_txt_price_diff_num.setText("0");
			m_txt_amount_change_num.setText("0");
			m_edit_code.setText("");
			m_txt_name.setText("");
			m_txt_usable_num.setText("0");
			m_txt_quantity_num.setText("0");
			m_txt_money_type.setText("");
			m_checkbox_ifShowAccount.setChecked(false);
		}
	}

	/**
	 * Clears the whole form, including the best bid, best ask and last price labels, which go back
	 * to black; the fee checkbox and the order type are left as they are.
	 */
	public void resetAllCtrls() {
		m_edit_trade_price.setText("0");
		m_edit_trade_amount.setText("0");
		m_txt_price_diff_num.setText("0");
		m_txt_amount_change_num.setText("0");
		m_edit_code.setText("");
		m_txt_name.setText("");
		m_txt_trade_1_num.setText("0");
		m_txt_trade_1_num.setTextColor(Color.BLACK);
		m_txt_trade_2_num.setText("0");
		m_txt_trade_2_num.setTextColor(Color.BLACK);
		m_txt_price_num.setText("0");
		m_txt_price_num.setTextColor(Color.BLACK);
		m_txt_usable_num.setText("0");
		m_txt_quantity_num.setText("0");
		m_txt_money_type.setText("");
	}

	/**
	 * Sends a trade stock query for the code and shows progress; the reply lands in mHandler as
	 * 200 with arg1 20, or as 201 with arg1 20. An empty code only logs.
	 */
	protected void autoRequestStock(String str) {
		if (str.length() <= 0)
			L.e("TAG", "autoRequestStock");
		else {
			L.d("TAG", "autoRequestStock code=" + str);
			mLoading = true;
			showProgress();
			mMyApp.mTradeNet.setMainHandler(mHandler);
			((HK_Trade_Request) mMyApp.mTradeNet).Request_QueryStock(str, 0);
		}
	}

	/**
	 * Handles trade connection replies. msg.what 200 carries data whose kind msg.arg1 names, 201
	 * goes to proc_MSG_RET_ERROR unless it is the stock lookup, and 202, 203, 204 and 104 each go
	 * to their own base routine.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			L.d(TAG, " ----- msg.what = " + msg.what + "  msg.arg1="
					+ msg.arg1);

			switch (msg.what) {
			case 201: {
				if (msg.arg1 == 20) {
					// not found by the trade server: ask the quote server
					mMyApp.setMainHandler(mHqHandler);
					// Both entries use the code in the field, under markets 1 and 2, and the count
					// 2 passed below matches the array length.
					PublicData.STOCKINFO[] stocklist = new PublicData.STOCKINFO[2];
					stocklist[0] = new PublicData.STOCKINFO();
					stocklist[0].market = 1;
					stocklist[0].code = m_edit_code.getText().toString();
					stocklist[1] = new PublicData.STOCKINFO();
					stocklist[1].market = 2;
					stocklist[1].code = m_edit_code.getText().toString();
					globalNetProcess.RequestStockData(mMyApp.mNetClass, stocklist, 2);
					break;
				}
				proc_MSG_RET_ERROR(msg);
				String err = (String)msg.obj;
				// When the error text is the wrong-password message, the popup flag is set, so the
				// next confirmation asks for the password instead of sending at once.
				if (err.compareTo("委托密码有误") == 0) {
					L.d(TAG, " PasswordFirstPopup = true");
					mMyApp.mTradePasswordFirstPopup = true;
				}
				break;
			}
			case 203:
				proc_MSG_TIMEOUT(msg);
				break;
			case 202:
				proc_MSG_LOCK(msg);
				break;
			case 204:
				proc_MSG_DISCONNECT(msg);
				break;
			case 200:		
				// arg1 2 answers the money query and chains on to the stock query for the code the
				// code watcher saved.
				if (msg.arg1 == 2) {
					L.i("先资金查询,在查询可买卖数量");
					autoRequestStock(mCode);
				} else if (msg.arg1 == 26) {
					// arg1 26 answers the quantity query. The buy form shows field 31, or 0 when
					// it is empty, in the quantity row and field 23 in the usable row; the sell
					// form shows only field 23 in the usable row.
					refreshUI(false);
					enableCtrls();
					MDBF mdbf = (MDBF) msg.obj;
					mdbf.GotoFirst();
					L.i("沪股通可买数量--->" + mdbf.toString());
					if (mViewType == 1) {
						String str = mdbf.GetFieldValueString(31);
						if (str == null || str.length() <= 0)
							str = "0";
						m_txt_quantity_num.setText(str);
						L.d(TAG, "Buy->Func_QueryMaxNum GML = " + str);
						int wtsl = mdbf.GetFieldValueINT(23);
						try {
							m_txt_usable_num.setText(wtsl == 0 ? "0" : String.valueOf(wtsl));
						} catch (Exception e) {
							m_txt_usable_num.setText("0");
						}
					} else if (mViewType == 2) {
						int num = mdbf.GetFieldValueINT(23);
						m_txt_usable_num.setText(String.valueOf(num));
						L.d(TAG, "Sell->Func_QueryMaxNum WTSL = " + num);
					}
				} else if (msg.arg1 == 20) {
					// arg1 20 answers the trade stock query. It fills name (field 9), market (7),
					// stock type (31), price (25), best bid (40) and ask (50) coloured against
					// field 21, money type (6, label 15) and lot size (35), then redraws the
					// board.
					refreshUI(false);
					enableCtrls();
					MDBF mdbf = (MDBF) msg.obj;
					L.i("TAG", "股票行情--->high=" + mdbf.GetFieldValueString(23)
							+ ",low=" + mdbf.GetFieldValueString(24));
					String str = mdbf.GetFieldValueString(9);
					m_txt_name.setText(str);
					mdbf.GetFieldValueString(7);
					m_MarketType = mdbf.GetFieldValueINT(7);
					L.e("TAG", String.valueOf(m_MarketType));
					m_StockType = mdbf.GetFieldValueINT(31);
					L.d(TAG, "msg.arg1==20--->m_StockType = " + m_StockType);
					String yest = mdbf.GetFieldValueString(21);
					String temp = mdbf.GetFieldValueString(25);
					m_strNow = temp;
					m_edit_trade_price.setText(temp);
					L.d(TAG, "Hq   stockprice = " + temp);
					temp = mdbf.GetFieldValueString(40);
					m_str_B1 = temp;
					m_txt_trade_1_num.setText(temp);
					m_txt_trade_1_num.setTextColor(ViewTools.getTradeColor(temp, yest));
					L.d(TAG, "Hq   buy1 = " + temp);
					temp = mdbf.GetFieldValueString(50);
					m_str_S1 = temp;
					m_txt_trade_2_num.setText(temp);
					m_txt_trade_2_num.setTextColor(ViewTools.getTradeColor(temp, yest));
					L.d(TAG, "Hq   sell1 = " + temp);
					m_iMoneyType = mdbf.GetFieldValueINT(6);
					str = mdbf.GetFieldValueString(15);
					m_txt_money_type.setText(str);
					m_amount_change_num = mdbf.GetFieldValueINT(35);
					m_txt_amount_change_num.setText(String.valueOf(m_amount_change_num));

					updateStockBoard(mdbf, m_bPriceFromTrade);
					L.e("TAG",
							m_amount_change_num
							+ ":gs");

					// A page opened from a held stock or from an order to modify keeps its amount;
					// otherwise the amount starts at one lot.
					if (!mIsinitFromModifyOrder && !mIsSellFromStock) {
						L.d(TAG, "msg->!mIsinitFromModifyOrder && !mIsSellFromStock");
						m_edit_trade_amount.setText(String
								.valueOf(m_amount_change_num));
					}
					// The buy form waits for the debounced quantity query, while the sell form
					// asks at once; both run after the market and stock type above are set, since
					// the query sends them.
					if (mViewType == 1) {
						L.i("沪股通买入--->开始查询最大可买数量");
						procAutoQueryMaxNum();
					}
					else {
						sendQueryMaxNumRequest();
					}
					
					// Then asks the quote connection for the same code under market 3; that reply
					// goes to mHqHandler.
					mMyApp.setMainHandler(mHqHandler);
					PublicData.STOCKINFO[] stocklist = new PublicData.STOCKINFO[1];
					stocklist[0] = new PublicData.STOCKINFO();
					stocklist[0].market = 3;
					stocklist[0].code = m_edit_code.getText().toString();
					globalNetProcess.RequestStockData(mMyApp.mNetClass,
							stocklist, 1);
			
				} else if (msg.arg1 == 171) {
					// arg1 171: the order went through; the dialog shows the order number from
					// field 10, and the form is cleared.
					refreshUI(false);
					MDBF mdbf = (MDBF) msg.obj;
					String str = "委托编号：" + mdbf.GetFieldValueString(10);
	
					m_dlg_1 = new AlertDialog.Builder(mMyApp.mTabHost)
							.setTitle("委托成功")
							.setMessage(str)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									}).create();
					m_dlg_1.show();
	
					resetCtrls();
	
				} else if (msg.arg1 == 31) {
					// arg1 31: the change went through; the order number is shown but the form is
					// left as it is.
					refreshUI(false);
					
					MDBF mdbf = (MDBF) msg.obj;
					mdbf.GotoFirst();
					String str = "委托编号：" + mdbf.GetFieldValueString(10);
					
					m_dlg_2 = new AlertDialog.Builder(mMyApp.mTabHost)
							.setTitle("改单成功")
							.setMessage(str)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									}).create();
					m_dlg_2.show();
	
				} else if (msg.arg1 == 28) {
					// arg1 28 shows the cancel-success notice.
					refreshUI(false);
					m_dlg_3 = new AlertDialog.Builder(mMyApp.mTabHost)
							.setTitle("撤单成功")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									}).create();
					m_dlg_3.show();

				} else if (msg.arg1 == 36) {
					// arg1 36 answers the fee query. In time, it stops the timer and builds the
					// confirm dialog with the order summary followed by one 'name:value' line per
					// record from fields 25 and 26. Late, it only clears isOutTime, so the user
					// has to press commit again.
					MDBF mdbf = (MDBF) msg.obj;
					String cjje = mdbf.GetFieldValueString(24);
					L.i("chengjiao", cjje);
					if (!isOutTime) {
						mTimer.cancel();
						closeDlg(m_dlg_5);
						String tradeMsg = "";
						tradeMsg = new String();
						tradeMsg += "资金帐号：" + mMyApp.m_AccountInfo.ZJZH + "\n";
						tradeMsg += "证券代码：" + m_edit_code.getText().toString()
								+ "\n";
						tradeMsg += "证券名称：" + m_txt_name.getText().toString()
								+ "\n";
					
						if (mViewType == 2)
							tradeMsg += "交易类别：" + "卖出" + "\n";
						else
							tradeMsg += "交易类别：" + "买入" + "\n";

						if (mViewType == 2) {
							tradeMsg += "卖出价格："
									+ m_edit_trade_price.getText().toString() + "\n";
							tradeMsg += "卖出数量："
									+ m_edit_trade_amount.getText().toString() + " 股"
									+ "\n";
						} else {
							tradeMsg += "买入价格："
									+ m_edit_trade_price.getText().toString() + "\n";
							tradeMsg += "买入数量："
									+ m_edit_trade_amount.getText().toString() + " 股"
									+ "\n";
						}
						tradeMsg += "\n";

						String sMinus = null;
						String sValue = null;
						// Each record is visited with Goto; a reply with no records adds no fee
						// lines.
						for (int k = 0; k < mdbf.GetRecNum(); k++) {
							mdbf.Goto(k);
							sMinus = mdbf.GetFieldValueString(25);
							sValue = mdbf.GetFieldValueString(26);
							L.d(TAG, sMinus + ", " + sValue);


							tradeMsg += sMinus + ":" + sValue + " " + "\n";
						}

						if (mIsinitFromModifyOrder)
							tradeMsg += "\n您确认要改单吗？";
						else
							tradeMsg += "\n您确认要委托吗？";

						new String();
						String strTitle;
						if (mIsinitFromModifyOrder)
							strTitle = "改单确认";
						else
							strTitle = "委托确认";

						m_dlg_5 = new AlertDialog.Builder(mMyApp.mTabHost)
								.setTitle(strTitle)
								.setMessage(tradeMsg)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												L.d(
														TAG,
														"NeedPasswordConfirm = "
																+ mMyApp.mTradeNeedPasswordConfirm
																+ " PasswordFirstPopup = "
																+ mMyApp.mTradePasswordFirstPopup);
												if (mMyApp.m_AccountInfo.NeedTradePassword == 0) {
													sendRequest(0);
												}
												else if (false == mMyApp.mTradeNeedPasswordConfirm
														&& false == mMyApp.mTradePasswordFirstPopup) {
													sendRequest(0);
												} else {
													showTradeConfirmDlg();
												}
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

											}
										}).create();
						m_dlg_5.show();
					}
					else {
						isOutTime = false;
					}
				}
				break;
			// Hands the message to the app's relogin routine with the tab host.
			case 104:
				mMyApp.procReLogin(mMyApp.mTabHost, msg);

				break;
	
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Handles quote connection replies for the stock lookups: 100 brings results in
	 * mMyApp.mTradeStockList, 102 goes to proc_MSG_RET_ERROR.
	 */
	Handler mHqHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// An empty list means the code was not found: progress closes, controls are
				// enabled and a prompt says the code does not exist.
				if (mMyApp.mTradeStockList.size() < 1) {
					if (mLoading == true) {
						mLoading = false;
						closeProgress();
					}
					refreshUI(false);
					enableCtrls();

					MsgPrompt.showMsg(mContext, "提示", "代码不存在！");
					break;
				}
				tagLocalStockData stock = null;
				// A single result that is an index ends here with only the progress closed.
				// Otherwise the loop leaves stock at the last entry, and that entry fills the
				// form.
				for (int i = 0; i < mMyApp.mTradeStockList.size(); i++) {
					stock = mMyApp.mTradeStockList.get(i);
					if (stock.IsIndex() == true
							&& mMyApp.mTradeStockList.size() == 1) {
						mLoading = false;
						closeProgress();
						return;
					}
				}

				closeProgress();
				m_txt_name.setText(stock.name_w);
				m_txt_name.setTextColor(Color.rgb(0x00, 0x49, 0xa4));
				L.d(TAG, "Hq   stockname = " + stock.name_w);
				// The price is formatted with the stock's own decimal count and written to both
				// the last price label and the price box.
				String temp = ViewTools.getStringByPrice(stock.now, 0,
						stock.pricedot);
				m_txt_price_num.setText(temp);
				m_edit_trade_price.setText(temp);
				L.d(TAG, "Hq   stockprice = " + temp);

				m_txt_money_type.setText(MONEY_TYPE_STR);
				// The quote record's unit becomes the lot size, replacing any value taken from a
				// trade reply.
				m_amount_change_num = stock.unit;
				m_txt_amount_change_num.setText(String.valueOf(m_amount_change_num));
				if (!mIsinitFromModifyOrder && !mIsSellFromStock) {
					L.d(TAG, "msg->!mIsinitFromModifyOrder && !mIsSellFromStock");
					m_edit_trade_amount.setText(String
							.valueOf(m_amount_change_num));
				}
				updateStockBoard(stock, m_bPriceFromTrade);

				// The sell form asks for its maximum quantity here, using the account from
				// getAccount(9) or the fund account when that is empty, with side 2 and the price
				// now in the box.
				if (mViewType == 2) {
					String gdzh = mMyApp.m_AccountInfo.getAccount(9);
					if (gdzh == null || "".equals(gdzh))
						gdzh = mMyApp.m_AccountInfo.ZJZH;
					L.d(TAG, "zqdm = " + stock.code + ", gdzh = " + gdzh
							+ ", moneytype = " + m_iMoneyType);
					mMyApp.mTradeNet.setMainHandler(mHandler);
					mMyApp.mTradeNet.Request_QueryMaxNum(gdzh, m_MarketType, stock.code,
							m_edit_trade_price.getText().toString(), 2,
							m_iMoneyType, m_StockType, 2,m_amount_change_num);
				}

				break;
			case 102:
				proc_MSG_RET_ERROR(msg);
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Money type sent with quantity, fee and order requests; starts at 1 and is replaced from
	 * field 6 of a trade stock reply or of a modified order's extra data.
	 */
	int m_iMoneyType = 1;
	/**
	 * Asks for the maximum quantity using the account for the current market, the upper-cased
	 * code, the price box and the side (1 buy, 2 sell), with -1 in the two flag slots.
	 */
	void sendQueryMaxNumRequest() {
		L.d(TAG, "sendQueryMaxNumRequest");
		String gdzh;
		int market;
		String zqdm;
		String wtjg;
		int wtsl = 0;
		int mmlb = 1;

		gdzh = mMyApp.m_AccountInfo.getAccount(m_MarketType);
		market = m_MarketType;
		zqdm = m_edit_code.getText().toString().toUpperCase();
		wtjg = m_edit_trade_price.getText().toString();
		try {
			wtsl = Integer.parseInt(m_edit_trade_amount.getText().toString());
		} catch (Exception ex) {

		}

		if (mViewType == 2) {
			mmlb = 2;
		} else {
			mmlb = 1;
		}

		mMyApp.mTradeNet.setMainHandler(mHandler);
		L.e("canshu", "gdzh:"+gdzh+" market:"+market+" zqdm:"+zqdm+" wtjg:"+wtjg+ " mmlb:"+mmlb);
		mMyApp.mTradeNet.Request_QueryMaxNum(gdzh, market, zqdm, wtjg, mmlb,
				-1, m_StockType, -1,m_amount_change_num);
	}

	/**
	 * Buy form only: asks for the maximum buy quantity at the value in the price box, using the
	 * market's account or the fund account when that is empty. The debounce timer in
	 * procAutoQueryMaxNum calls it.
	 */
	protected void autoRequestMoney(String zqdm) {
		L.d("TAG", "autoRequestMoney");
		if (mViewType == 1) {
			String gdzh = mMyApp.m_AccountInfo.getAccount(m_MarketType);

			if (gdzh == null || "".equals(gdzh)) {
				gdzh = mMyApp.m_AccountInfo.ZJZH;
			}
			String price_now = m_edit_trade_price.getText().toString();
			L.d(TAG, "查询沪股通买入可买数量--->zqdm = " + zqdm + ", gdzh = "
							+ gdzh + ", price = " + price_now+",Markettype="+m_MarketType);
			mMyApp.mTradeNet.setMainHandler(mHandler);
			
			mMyApp.mTradeNet.Request_QueryMaxNum(gdzh, m_MarketType, zqdm,
					price_now, 1, m_iMoneyType, m_StockType, -1, m_amount_change_num);
		}
	}
	/**
	 * Sends the order. Modify mode goes to sendChangeRequest; otherwise side is 1 for buy and 2
	 * for sell, market is fixed at 12, and progress is shown before the request goes out.
	 */
	protected void sendRequest(int action) {

		if (mIsinitFromModifyOrder) {
			sendChangeRequest();
		} else {
			L.d(TAG, "SendRequest");
			
			String zqdm = m_edit_code.getText().toString();
			int mmlb = 1;
			if (mViewType == 2)
				mmlb = 2;
			String wtjg = m_edit_trade_price.getText().toString();
			// Auction orders have '-' in the price box, so '0' is sent instead.
			if (m_iSel_TradeType == SPINNER_JJP)
				wtjg = "0";
			int wtsl = Integer.parseInt(m_edit_trade_amount.getText()
					.toString());

			int market = 12;
			int hbdm = m_iMoneyType;
			int zqlb = m_StockType;
			int kmmsl;
			// The usable label holds '-' after the auction type is chosen, so that case and an
			// empty label send 0.
			String str = m_txt_usable_num.getText().toString();
			if (str != null && str.length() > 0 && !"-".equals(str))
				kmmsl = Integer.parseInt(str);
			else
				kmmsl = 0;


			mLoading = true;
			showProgress();
			mMyApp.mTradeNet.setMainHandler(mHandler);
			
			((HK_Trade_Request) mMyApp.mTradeNet).Request_Entrust_HGT(mmlb, zqdm,
					wtjg, wtsl, market, hbdm, zqlb, kmmsl);
		}
	}

	/**
	 * Sends a change for the order in mListDetailData. The order number is the value under field
	 * 10, and it stays empty when that field is missing. Side, price rule and amount follow
	 * sendRequest, and the order type, market and money type are sent as stored.
	 */
	protected void sendChangeRequest() {

		L.d(TAG, "sendChangeRequest");
		String zqdm = m_edit_code.getText().toString();
		String wtbh = new String();
		// Keys are Integer field numbers compared through toString, so the string "10" matches
		// field 10.
		Iterator<?> iter = mListDetailData.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = entry.getKey().toString();
			String val = entry.getValue().toString();
			if (key.length() <= 0) {
				L.e(TAG, "wtbh is null!");
				Toast.makeText(mContext, "委托编号不正确！", Toast.LENGTH_SHORT).show();
				return;
			} else if (key.compareTo("10") == 0) {	// 明细按字段号存放, 10 委托编号
				L.d(TAG, "wtbh = " + val);
				wtbh = val;
				break;
			}
		}
		int mmlb = 1;
		if (mViewType == 2)
			mmlb = 2;
		String wtjg = m_edit_trade_price.getText().toString();
		if (m_iSel_TradeType == SPINNER_JJP)
			wtjg = "0";
		int wtsl = Integer.parseInt(m_edit_trade_amount.getText().toString());

		L.d(TAG, "price: " + wtjg + " qty: "
				+ m_edit_trade_amount.getText().toString());
		int m_MarketType = this.m_MarketType;
		mLoading = true;
		showProgress();
		L.e("市场代码", m_MarketType + "");
		L.e("货币代码", m_iMoneyType + "");
		mMyApp.mTradeNet.setMainHandler(mHandler);
		L.d(TAG, "Chanege---- ZJZH = " + mMyApp.m_AccountInfo.ZJZH);
		mMyApp.mTradeNet.Request_ChangeEntrust_US(wtbh, zqdm,
				wtjg, wtsl, mmlb, m_iSel_TradeType,
				this.m_MarketType, m_iMoneyType);
	}

	/**
	 * Binds and shows the back button once, and only when the parent view type is 3 or 11.
	 */
	public void showBtnBack() {
		if (m_btn_Back == null) {
			if (mParentViewType == 3
					|| mParentViewType == 11) {
				m_btn_Back = (Button) findViewById(R.id.button_back);
				m_btn_Back.setOnClickListener(mBtnBackListener);
				m_btn_Back.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Switches the commit label to the modify wording, binding the button first if initCtrls has
	 * not.
	 */
	public void changeBtnCommitText() {
		if (m_button_commit == null)
			m_button_commit = (Button) findViewById(R.id.button_commit);
		m_button_commit.setText("改  单");
	}

	/**
	 * Checks in order that code, price and amount are filled in and that the price is not just a
	 * dot; the first failure shows a toast, moves focus to that field and returns false.
	 */
	protected boolean validateInput() {
		boolean bRet = false;
		String str = m_edit_code.getText().toString();
		
		if (str == null || str.length() <= 0) {
					
			CustomToast.show(mContext,
					"证券代码不正确！");
		
			m_edit_code.requestFocusFromTouch();
			return bRet;
		}
		str = m_edit_trade_price.getText().toString();
		if (str == null || str.length() <= 0 || ".".equals(str)) {
			CustomToast.show(mContext,
					"证券价格不正确！");
			
			m_edit_trade_price.requestFocusFromTouch();
			return bRet;
		}
		str = m_edit_trade_amount.getText().toString();
		if (str == null || str.length() <= 0) {
			L.e(TAG, "SendRequest->wtsl<=0");
			CustomToast.show(mContext,
   					"数量不正确！");
			
			m_edit_trade_amount.requestFocusFromTouch();
			return bRet;
		}
		return true;
	}

	/**
	 * Warns with a centred toast when a non-zero price is above m_price_up or below m_price_down;
	 * each limit counts only when above 0. Example: with m_price_up 10.0 a price of 10.5 warns,
	 * while with 0.0 nothing does.
	 */
	protected void validatePrice(String str) {
		if (str != null && str.length() > 0
				&& str.compareToIgnoreCase("0") != 0) {

			Toast toast = null;
			double dprice = Double.parseDouble(str);
			if (dprice > m_price_up && m_price_up > 0.0 && dprice > 0.0)
				toast = Toast.makeText(mContext, "委托价格已超过涨停价",
						Toast.LENGTH_SHORT);
			else if (dprice < m_price_down && m_price_down > 0.0
					&& dprice > 0.0)
				toast = Toast.makeText(mContext, "委托价格已低于跌停价",
						Toast.LENGTH_SHORT);

			if (toast != null) {
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	/**
	 * Warns with a centred toast when the amount exceeds the number shown in m_txt_amount_max.
	 */
	protected void validateAmount(String str) {
		if (str != null && str.length() > 0) {
			Toast toast = null;

			int iStr = Integer.parseInt(str);
			int max = Integer.parseInt(m_txt_amount_max.getText().toString());
			if (iStr > max)
				toast = Toast.makeText(mContext, "下单数量已超过最大值",
						Toast.LENGTH_SHORT);

			if (toast != null) {
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	/**
	 * Presets the form from an existing order, but only when both data maps are non-empty;
	 * otherwise it only logs. Field 8 gives the code, which is locked and looked up when it has
	 * six characters; field 38 the amount; field 61 the order type as a spinner index; field 39
	 * the price unless the type is auction; field 7 the market.
	 */
	public void initFromModifyOrder() {

		L.d(TAG, "initFromModifyOrder");
		if (mListDetailData == null || mListDetailData.size() <= 0)
			L.e(TAG,
					"initFromModifyOrder : mListDetailData==null || mListDetailData.size()<=0");
		else if (mListExtendData == null || mListExtendData.size() <= 0)
			L.e(TAG,
					"initFromModifyOrder : mListExtendData==null || mListExtendData()<=0");
		else {
			mIsinitFromModifyOrder = true;
			mIsSellFromStock = false;
			mIsBuyFromNewStock = false;
			mIsBuyFromHangQing = false;
			resetAllCtrls();
			changeBtnCommitText();
			String str = mListDetailData.get(8);
			m_edit_code.setText(str);
			m_edit_code.setEnabled(false);
			m_edit_code.setFocusable(false);
			m_edit_code.setFocusableInTouchMode(false);
			m_edit_code.clearFocus();
			if (str.length() == 6)
				autoRequestStock(str);

			str = mListDetailData.get(38);
			m_edit_trade_amount.setText(str);

			int ind = SPINNER_ZQXJP;
			str = mListDetailData.get(61); 
			if (str != null && str.length() > 0) {
				ind = Integer.parseInt(str);
				L.d(TAG, "jypb = " + str);
				m_iSel_TradeType = ind;
				m_spinner_trade_type.setSelection(ind);
			} else {
				L.e(TAG, "no jypb!");
				m_spinner_trade_type.setSelection(SPINNER_ZQXJP);
			}
			enableCtrlsFromOtherPage();

			// An auction order shows '-' and locks the price, as the spinner listener's auction
			// branch does.
			if (ind == SPINNER_JJP) {
				m_edit_trade_price.setText("-");
				m_edit_trade_price.setEnabled(false);
				m_edit_trade_price.clearFocus();
				m_edit_trade_price.setFocusable(false);
				m_edit_trade_price.setFocusableInTouchMode(false);
				m_button_trade_price_minus.setEnabled(false);
				m_button_trade_price_plus.setEnabled(false);
			} else {
				str = mListDetailData.get(39);
				m_edit_trade_price.setText(str);

				m_edit_trade_price.setEnabled(true);
				m_edit_trade_price.setFocusable(true);
				m_edit_trade_price.setFocusableInTouchMode(true);
				m_button_trade_price_minus.setEnabled(true);
				m_button_trade_price_plus.setEnabled(true);

			}


			m_MarketType = Integer.parseInt(mListDetailData.get(7));
			m_iMoneyType = Integer.parseInt(mListExtendData.get(6));	// 扩展数据的交易币种是字段 6

		}
	}

	/**
	 * Presets a sell from a held stock: the code from field 8 is always looked up whatever its
	 * length, the amount comes from field 21, and the order type spinner and help button are
	 * enabled. Only mListDetailData has to be non-empty.
	 */
	public void initFromKeepStock() {
		L.d(TAG, "initFromKeepStock");
		if (mListDetailData == null || mListDetailData.size() <= 0)
			L.e(TAG,
					"initFromKeepStock : mListDetailData==null || mListDetailData.size()<=0");
		else {

			mIsinitFromModifyOrder = false;
			mIsSellFromStock = true;
			mIsBuyFromNewStock = false;
			mIsBuyFromHangQing = false;
			resetAllCtrls();
			String str = mListDetailData.get(8);
			m_edit_code.setText(str);
			autoRequestStock(str);
			str = mListDetailData.get(21);
			m_edit_trade_amount.setText(str);
			enableCtrlsFromOtherPage();
			m_spinner_trade_type.setEnabled(true);
			m_button_help.setEnabled(true);
		}
	}

	/**
	 * Presets a buy for the given account and code, looking the code up when it has six
	 * characters, and zeros the amount, its range labels and the seek bar.
	 */
	public void initFromNewStock(String zhanghu, String zqdm) {
		L.d(TAG, "initFromNewStock");
		mIsinitFromModifyOrder = false;
		mIsSellFromStock = false;
		mIsBuyFromNewStock = true;
		mIsBuyFromHangQing = false;
		mPriceFromHangQing = "";

		m_txt_account.setText(zhanghu);
		m_edit_code.setText(zqdm);
		if (zqdm.length() == 6)
			autoRequestStock(zqdm);
		m_edit_trade_amount.setText("0");
		m_txt_amount_min.setText("0");
		m_txt_amount_max.setText("0");
		m_seek.setMax(0);
		m_seek.setProgress(0);
		enableCtrlsFromOtherPage();

	}

	/**
	 * Works like initFromNewStock, but also keeps a non-empty price in mPriceFromHangQing.
	 */
	public void initFromHangQing(String zhanghu, String zqdm, String price) {
		L.d(TAG, "initFromHangQing");
		mIsinitFromModifyOrder = false;
		mIsSellFromStock = false;
		mIsBuyFromNewStock = false;
		mIsBuyFromHangQing = true;
		mPriceFromHangQing = "";
		m_txt_account.setText(zhanghu);
		m_edit_code.setText(zqdm);
		if (zqdm.length() == 6)
			autoRequestStock(zqdm);
		if (price != null && price.length() > 0) {
			mPriceFromHangQing = price;
		}

		m_edit_trade_amount.setText("0");
		m_txt_amount_min.setText("0");
		m_txt_amount_max.setText("0");
		m_seek.setMax(0);
		m_seek.setProgress(0);
		enableCtrlsFromOtherPage();

	}

	HK_TradeHGTStocks_StockBoard mStockBoard;

	/**
	 * Stores the board view, only logging when it is null, and runs the screen-size handler.
	 */
	void setStockBoard(HK_TradeHGTStocks_StockBoard view) {
		if (view == null)
			L.e(TAG, "StockBoard==null!");
		mStockBoard = view;
		proc_EVENT_ScreenChange();
	}

	/**
	 * Fallback price for updatePriceFromStockBoard when it gets no text.
	 */
	String mPriceSell1;

	/**
	 * A null or empty price falls back to mPriceSell1.
	 */
	void updatePriceFromStockBoard(String str) {
		setPrice(str == null || str.length() <= 0 ? mPriceSell1 : str);
	}

	/**
	 * Debounces the quantity query: each call cancels the pending timer and starts a new one whose
	 * task runs once, one second later, and cancels itself, so a burst of price edits sends one
	 * query a second after the last. Only the buy form with a non-empty code sends anything.
	 * Always returns 0.
	 */
	private int procAutoQueryMaxNum() {
		L.w(TAG, "procAutoQueryMaxNum");
		if (mTimer_QueryMaxNum != null)
			mTimer_QueryMaxNum.cancel();
		mTimer_QueryMaxNum = new Timer();
		mTimer_QueryMaxNum.schedule(new TimerTask() {
			@Override
			public void run() {
				cancel();
				String code = m_edit_code.getText().toString();
				if (code != null && code.length() > 0)
					if (mViewType == 1)
						autoRequestMoney(code);
			}
		}, 1000, 1000);

		return 0;
	}

	/**
	 * Binds the five sell rows, five buy rows, both limit rows and the rights label inside
	 * layoutStockBoard; row 1 holds the best level.
	 */
	public void initStockBoard() {
		m_layout_sell_5 = (View) layoutStockBoard
				.findViewById(R.id.layout_sell_5);
		m_layout_sell_4 = (View) layoutStockBoard
				.findViewById(R.id.layout_sell_4);
		m_layout_sell_3 = (View) layoutStockBoard
				.findViewById(R.id.layout_sell_3);
		m_layout_sell_2 = (View) layoutStockBoard
				.findViewById(R.id.layout_sell_2);
		m_layout_sell_1 = (View) layoutStockBoard
				.findViewById(R.id.layout_sell_1);
		m_txt_sell_5 = (TextView) layoutStockBoard
				.findViewById(R.id.txt_sell_5);
		m_txt_sell_4 = (TextView) layoutStockBoard
				.findViewById(R.id.txt_sell_4);
		m_txt_sell_3 = (TextView) layoutStockBoard
				.findViewById(R.id.txt_sell_3);
		m_txt_sell_2 = (TextView) layoutStockBoard
				.findViewById(R.id.txt_sell_2);
		m_txt_sell_1 = (TextView) layoutStockBoard
				.findViewById(R.id.txt_sell_1);
		m_txt_sell_num_5 = (TextView) layoutStockBoard
				.findViewById(R.id.txt_sell_num_5);
		m_txt_sell_num_4 = (TextView) layoutStockBoard
				.findViewById(R.id.txt_sell_num_4);
		m_txt_sell_num_3 = (TextView) layoutStockBoard
				.findViewById(R.id.txt_sell_num_3);
		m_txt_sell_num_2 = (TextView) layoutStockBoard
				.findViewById(R.id.txt_sell_num_2);
		m_txt_sell_num_1 = (TextView) layoutStockBoard
				.findViewById(R.id.txt_sell_num_1);
		m_layout_buy_5 = (View) layoutStockBoard.findViewById(R.id.layout_buy_5);
		m_layout_buy_4 = (View) layoutStockBoard.findViewById(R.id.layout_buy_4);
		m_layout_buy_3 = (View) layoutStockBoard.findViewById(R.id.layout_buy_3);
		m_layout_buy_2 = (View) layoutStockBoard.findViewById(R.id.layout_buy_2);
		m_layout_buy_1 = (View) layoutStockBoard.findViewById(R.id.layout_buy_1);
		m_txt_buy_5 = (TextView) layoutStockBoard.findViewById(R.id.txt_buy_5);
		m_txt_buy_4 = (TextView) layoutStockBoard.findViewById(R.id.txt_buy_4);
		m_txt_buy_3 = (TextView) layoutStockBoard.findViewById(R.id.txt_buy_3);
		m_txt_buy_2 = (TextView) layoutStockBoard.findViewById(R.id.txt_buy_2);
		m_txt_buy_1 = (TextView) layoutStockBoard.findViewById(R.id.txt_buy_1);
		m_txt_buy_num_5 = (TextView) layoutStockBoard
				.findViewById(R.id.txt_buy_num_5);
		m_txt_buy_num_4 = (TextView) layoutStockBoard
				.findViewById(R.id.txt_buy_num_4);
		m_txt_buy_num_3 = (TextView) layoutStockBoard
				.findViewById(R.id.txt_buy_num_3);
		m_txt_buy_num_2 = (TextView) layoutStockBoard
				.findViewById(R.id.txt_buy_num_2);
		m_txt_buy_num_1 = (TextView) layoutStockBoard
				.findViewById(R.id.txt_buy_num_1);
		m_layout_stop_up = (View) layoutStockBoard
				.findViewById(R.id.layout_stop_up);
		m_txt_stop_up_num = (TextView) layoutStockBoard
				.findViewById(R.id.txt_stop_up_num);
		m_layout_stop_down = (View) layoutStockBoard
				.findViewById(R.id.layout_stop_down);
		m_txt_stop_down_num = (TextView) layoutStockBoard
				.findViewById(R.id.txt_stop_down_num);
		m_txt_right = (TextView) layoutStockBoard.findViewById(R.id.txt_hkright);
	}

	View m_layout_sell_1;
	View m_layout_sell_2;
	View m_layout_sell_3;
	View m_layout_sell_4;
	View m_layout_sell_5;
	TextView m_txt_sell_1;
	TextView m_txt_sell_2;
	TextView m_txt_sell_3;
	TextView m_txt_sell_4;
	TextView m_txt_sell_5;
	TextView m_txt_sell_num_1;
	TextView m_txt_sell_num_2;
	TextView m_txt_sell_num_3;
	TextView m_txt_sell_num_4;
	TextView m_txt_sell_num_5;
	View m_layout_buy_1;
	View m_layout_buy_2;
	View m_layout_buy_3;
	View m_layout_buy_4;
	View m_layout_buy_5;
	TextView m_txt_buy_1;
	TextView m_txt_buy_2;
	TextView m_txt_buy_3;
	TextView m_txt_buy_4;
	TextView m_txt_buy_5;
	TextView m_txt_buy_num_1;
	TextView m_txt_buy_num_2;
	TextView m_txt_buy_num_3;
	TextView m_txt_buy_num_4;
	TextView m_txt_buy_num_5;
	View m_layout_stop_up;
	TextView m_txt_stop_up_num;
	View m_layout_stop_down;
	TextView m_txt_stop_down_num;
	TextView m_txt_right;

	/**
	 * Shows the placeholder in every price and volume cell, in black, and hides the rights label.
	 */
	void resetStockBoard() {
		resetStockColor();
		final String strNone = DEFAULT_VALUE;
		m_txt_sell_5.setText(strNone);
		m_txt_sell_4.setText(strNone);
		m_txt_sell_3.setText(strNone);
		m_txt_sell_2.setText(strNone);
		m_txt_sell_1.setText(strNone);
		m_txt_sell_num_5.setText(strNone);
		m_txt_sell_num_4.setText(strNone);
		m_txt_sell_num_3.setText(strNone);
		m_txt_sell_num_2.setText(strNone);
		m_txt_sell_num_1.setText(strNone);
		m_txt_buy_5.setText(strNone);
		m_txt_buy_4.setText(strNone);
		m_txt_buy_3.setText(strNone);
		m_txt_buy_2.setText(strNone);
		m_txt_buy_1.setText(strNone);
		m_txt_buy_num_5.setText(strNone);
		m_txt_buy_num_4.setText(strNone);
		m_txt_buy_num_3.setText(strNone);
		m_txt_buy_num_2.setText(strNone);
		m_txt_buy_num_1.setText(strNone);
		m_txt_stop_up_num.setText(strNone);
		m_txt_stop_down_num.setText(strNone);
		m_txt_right.setVisibility(View.INVISIBLE);
	}

	void resetStockColor() {
		final int colorBlack = Color.BLACK;
		m_txt_sell_5.setTextColor(colorBlack);
		m_txt_sell_4.setTextColor(colorBlack);
		m_txt_sell_3.setTextColor(colorBlack);
		m_txt_sell_2.setTextColor(colorBlack);
		m_txt_sell_1.setTextColor(colorBlack);
		m_txt_sell_num_5.setTextColor(colorBlack);
		m_txt_sell_num_4.setTextColor(colorBlack);
		m_txt_sell_num_3.setTextColor(colorBlack);
		m_txt_sell_num_2.setTextColor(colorBlack);
		m_txt_sell_num_1.setTextColor(colorBlack);
		m_txt_buy_5.setTextColor(colorBlack);
		m_txt_buy_4.setTextColor(colorBlack);
		m_txt_buy_3.setTextColor(colorBlack);
		m_txt_buy_2.setTextColor(colorBlack);
		m_txt_buy_1.setTextColor(colorBlack);
		m_txt_buy_num_5.setTextColor(colorBlack);
		m_txt_buy_num_4.setTextColor(colorBlack);
		m_txt_buy_num_3.setTextColor(colorBlack);
		m_txt_buy_num_2.setTextColor(colorBlack);
		m_txt_buy_num_1.setTextColor(colorBlack);
		m_txt_stop_up_num.setTextColor(colorBlack);
		m_txt_stop_down_num.setTextColor(colorBlack);
	}

	/**
	 * Fills the board from a quote record: array index 0 goes to row 1 and index 4 to row 5.
	 * Prices use the record's decimal count and are coloured against yesterday's close, while
	 * volumes stay black. A zero price or volume shows the placeholder, and high and low fill the
	 * limit rows.
	 */
	public void updateStockBoard(tagLocalStockData stock, boolean bPriceFromTrade) {
		L.d(TAG, "tagLocalStockData--->updateCtrls->stock");
		if (stock == null) {
			L.e(TAG, "updateCtrls->stock==null!");
			return;
		}
		L.d("TAG", " ----- stock.sellprice10.size = "
				+ stock.sellprice10.length);

		L.d("TAG", " updateStockBoard---> high=" + stock.high
				+ ",low=" + stock.low);

		String strYest = parsePrice2Str(stock.yesterday, stock.pricedot);
		String temp = parsePrice2Str(stock.sellprice10[4], stock.pricedot);
		procPriceText(m_txt_sell_5, temp, strYest);
		temp = parsePrice2Str(stock.sellprice10[3], stock.pricedot);
		procPriceText(m_txt_sell_4, temp, strYest);
		temp = parsePrice2Str(stock.sellprice10[2], stock.pricedot);
		procPriceText(m_txt_sell_3, temp, strYest);
		temp = parsePrice2Str(stock.sellprice10[1], stock.pricedot);
		procPriceText(m_txt_sell_2, temp, strYest);
		temp = parsePrice2Str(stock.sellprice10[0], stock.pricedot);
		procPriceText(m_txt_sell_1, temp, strYest);

		temp = parseVolume2Str(stock.sellvolume10[4], stock.market, stock.unit);
		m_txt_sell_num_5.setText(temp);
		m_txt_sell_num_5.setTextColor(Color.BLACK);
		temp = parseVolume2Str(stock.sellvolume10[3], stock.market, stock.unit);
		m_txt_sell_num_4.setText(temp);
		m_txt_sell_num_4.setTextColor(Color.BLACK);
		temp = parseVolume2Str(stock.sellvolume10[2], stock.market, stock.unit);
		m_txt_sell_num_3.setText(temp);
		m_txt_sell_num_3.setTextColor(Color.BLACK);
		temp = parseVolume2Str(stock.sellvolume10[1], stock.market, stock.unit);
		m_txt_sell_num_2.setText(temp);
		m_txt_sell_num_2.setTextColor(Color.BLACK);
		temp = parseVolume2Str(stock.sellvolume10[0], stock.market, stock.unit);
		m_txt_sell_num_1.setText(temp);
		m_txt_sell_num_1.setTextColor(Color.BLACK);

		temp = parsePrice2Str(stock.buyprice10[4], stock.pricedot);
		procPriceText(m_txt_buy_5, temp, strYest);
		temp = parsePrice2Str(stock.buyprice10[3], stock.pricedot);
		procPriceText(m_txt_buy_4, temp, strYest);
		temp = parsePrice2Str(stock.buyprice10[2], stock.pricedot);
		procPriceText(m_txt_buy_3, temp, strYest);
		temp = parsePrice2Str(stock.buyprice10[1], stock.pricedot);
		procPriceText(m_txt_buy_2, temp, strYest);
		temp = parsePrice2Str(stock.buyprice10[0], stock.pricedot);
		procPriceText(m_txt_buy_1, temp, strYest);

		temp = parseVolume2Str(stock.buyvolume10[4], stock.market, stock.unit);
		m_txt_buy_num_5.setText(temp);
		m_txt_buy_num_5.setTextColor(Color.BLACK);
		temp = parseVolume2Str(stock.buyvolume10[3], stock.market, stock.unit);
		m_txt_buy_num_4.setText(temp);
		m_txt_buy_num_4.setTextColor(Color.BLACK);
		temp = parseVolume2Str(stock.buyvolume10[2], stock.market, stock.unit);
		m_txt_buy_num_3.setText(temp);
		m_txt_buy_num_3.setTextColor(Color.BLACK);
		temp = parseVolume2Str(stock.buyvolume10[1], stock.market, stock.unit);
		m_txt_buy_num_2.setText(temp);
		m_txt_buy_num_2.setTextColor(Color.BLACK);
		temp = parseVolume2Str(stock.buyvolume10[0], stock.market, stock.unit);
		m_txt_buy_num_1.setText(temp);
		m_txt_buy_num_1.setTextColor(Color.BLACK);

		temp = parsePrice2Str(stock.high, stock.pricedot);
		L.d(TAG, "TFI_20_HIGHT = " + temp);
		procPriceText(m_txt_stop_up_num, temp, strYest);

		temp = parsePrice2Str(stock.low, stock.pricedot);
		L.d(TAG, "TFI_20_LOW = " + temp);
		procPriceText(m_txt_stop_down_num, temp, strYest);

		// The rights label shows only for quote prices (bPriceFromTrade false) when the app's
		// m_hkrights is 1.
		if (!bPriceFromTrade && mMyApp.m_hkrights == 1) {
			m_txt_right.setVisibility(View.VISIBLE);
		}
		else {
			m_txt_right.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fills the board from a trade reply's first record. Sell prices come from fields 50, 52, 54,
	 * 56 and 58 for rows 1 to 5, each with its volume in the next field; buy prices and volumes
	 * come from 40 to 49 the same way. The limits come from 29 and 30, and prices are coloured
	 * against field 21.
	 */
	public void updateStockBoard(MDBF mdbf, boolean bPriceFromTrade) {
		L.d(TAG, "MDBF--->updateCtrls->mdbf");
		if (mdbf == null) {
			L.e(TAG, "updateCtrls->mdbf==null!");
			return;
		}
		mdbf.GotoFirst();

		String temp = "";;
		String strYest = mdbf.GetFieldValueString(21);
		temp = mdbf.GetFieldValueString(58);
		m_txt_sell_5.setText(temp);
		m_txt_sell_5.setTextColor(ViewTools.getTradeColor(temp, strYest));
		temp = mdbf.GetFieldValueString(56);
		m_txt_sell_4.setText(temp);
		m_txt_sell_4.setTextColor(ViewTools.getTradeColor(temp, strYest));
		temp = mdbf.GetFieldValueString(54);
		m_txt_sell_3.setText(temp);
		m_txt_sell_3.setTextColor(ViewTools.getTradeColor(temp, strYest));
		temp = mdbf.GetFieldValueString(52);
		m_txt_sell_2.setText(temp);
		m_txt_sell_2.setTextColor(ViewTools.getTradeColor(temp, strYest));
		temp = mdbf.GetFieldValueString(50);
		m_txt_sell_1.setText(temp);
		m_txt_sell_1.setTextColor(ViewTools.getTradeColor(temp, strYest));
		temp = mdbf.GetFieldValueString(59);
		m_txt_sell_num_5.setText(temp);
		m_txt_sell_num_5.setTextColor(Color.BLACK);
		temp = mdbf.GetFieldValueString(57);
		m_txt_sell_num_4.setText(temp);
		m_txt_sell_num_4.setTextColor(Color.BLACK);
		temp = mdbf.GetFieldValueString(55);
		m_txt_sell_num_3.setText(temp);
		m_txt_sell_num_3.setTextColor(Color.BLACK);
		temp = mdbf.GetFieldValueString(53);
		m_txt_sell_num_2.setText(temp);
		m_txt_sell_num_2.setTextColor(Color.BLACK);
		temp = mdbf.GetFieldValueString(51);
		m_txt_sell_num_1.setText(temp);
		m_txt_sell_num_1.setTextColor(Color.BLACK);
		temp = mdbf.GetFieldValueString(48);
		m_txt_buy_5.setText(temp);
		m_txt_buy_5.setTextColor(ViewTools.getTradeColor(temp, strYest));
		temp = mdbf.GetFieldValueString(46);
		m_txt_buy_4.setText(temp);
		m_txt_buy_4.setTextColor(ViewTools.getTradeColor(temp, strYest));
		temp = mdbf.GetFieldValueString(44);
		m_txt_buy_3.setText(temp);
		m_txt_buy_3.setTextColor(ViewTools.getTradeColor(temp, strYest));
		temp = mdbf.GetFieldValueString(42);
		m_txt_buy_2.setText(temp);
		m_txt_buy_2.setTextColor(ViewTools.getTradeColor(temp, strYest));
		temp = mdbf.GetFieldValueString(40);
		m_txt_buy_1.setText(temp);

		m_txt_buy_1.setTextColor(ViewTools.getTradeColor(temp, strYest));
		temp = mdbf.GetFieldValueString(49);
		m_txt_buy_num_5.setText(temp);
		m_txt_buy_num_5.setTextColor(Color.BLACK);
		temp = mdbf.GetFieldValueString(47);
		m_txt_buy_num_4.setText(temp);
		m_txt_buy_num_4.setTextColor(Color.BLACK);
		temp = mdbf.GetFieldValueString(45);
		m_txt_buy_num_3.setText(temp);
		m_txt_buy_num_3.setTextColor(Color.BLACK);
		temp = mdbf.GetFieldValueString(43);
		m_txt_buy_num_2.setText(temp);
		m_txt_buy_num_2.setTextColor(Color.BLACK);
		temp = mdbf.GetFieldValueString(41);
		m_txt_buy_num_1.setText(temp);
		m_txt_buy_num_1.setTextColor(Color.BLACK);
		temp = mdbf.GetFieldValueString(29);
		L.d(TAG, "TFI_20_UPPRICE = " + temp);
		m_txt_stop_up_num.setText(temp);
		m_txt_stop_up_num.setTextColor(ViewTools.getTradeColor(temp, strYest));
		temp = mdbf.GetFieldValueString(30);
		L.d(TAG, "TFI_20_DOWNPRICE = " + temp);
		m_txt_stop_down_num.setText(temp);
		m_txt_stop_down_num.setTextColor(ViewTools.getTradeColor(temp, strYest));

		// This overload can only hide the rights label, never show it.
		if (bPriceFromTrade)
			m_txt_right.setVisibility(View.INVISIBLE);
	}

	/**
	 * A price of 0 becomes the placeholder '---'; any other integer price is formatted with
	 * dotLength decimals.
	 */
	private String parsePrice2Str(int price, int dotLength) {
		String temp = new String();
		if (price != 0) {
			temp = ViewTools.getStringByPrice(price, 0,
					dotLength);
			L.d(TAG, "price = " + price + ", str = " + temp);
		} else {
			temp = DEFAULT_VALUE;
		}
		return temp;
	}

	/**
	 * A volume of 0 becomes the placeholder; any other volume is formatted by ViewTools with the
	 * market and lot size.
	 */
	private String parseVolume2Str(long volume,int market, int unit) {
		String temp = new String();
		if (volume != 0) {
			temp = ViewTools.getStringByVolume(volume,market,
					unit, 6,false);
		} else {
			temp = DEFAULT_VALUE;
		}
		return temp;
	}

	// sets the text; colours it against yesterday's close only when both are numbers
	private void procPriceText(TextView txt, String str, String strYest) {
		txt.setText(str);
		// The placeholder '---' does not parse, so a cell showing it stays black.
		try {
			Double.parseDouble(str);
			Double.parseDouble(strYest);
		} catch (NumberFormatException e) {
			txt.setTextColor(Color.BLACK);
			return;
		}
		L.d(TAG, "price--- now=" + str + ", yest=" + strYest);
		txt.setTextColor(ViewTools.getTradeColor(str, strYest));
	}

	/**
	 * Leaving the code field with any text in it starts a stock query, whatever the length.
	 */
	View.OnFocusChangeListener m_FocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v.getId() == R.id.edit_code) {
				if (!hasFocus) {
					String str = m_edit_code.getText().toString();
					L.d("TAG", " ------- str = " + str);
					if (str.length() > 0) {
						autoRequestStock(str);
					}
				}
			}
			
		}
	};

	/**
	 * Enter on key release with a non-empty code starts a stock query and consumes the event;
	 * other keys return false and are handled as usual. Writing the same text back runs the code
	 * watcher without a new query, since the length does not change.
	 */
	View.OnKeyListener m_CodeListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_UP) {
				String str = m_edit_code.getText().toString();
				if (str.length() > 0) {
					m_edit_code.setText(str);
					L.d(TAG, "OnKeyListener 2, code = enter, str = "
							+ str);
					autoRequestStock(str);
					return true;
				}
			}
			return false;
		}
	};

	/**
	 * Reads the password from the confirm view, stores it on the app and on the account info,
	 * sends the order and always returns true.
	 */
	@Override
	protected boolean procConfirmPassword(View viewConfirmPassword) {
		EditText editPassword = (EditText) viewConfirmPassword
				.findViewById(R.id.edit_password);
			mMyApp.mTradePassword = editPassword.getText().toString();
			mMyApp.m_AccountInfo.PassWord = editPassword.getText().toString();
			sendRequest(0);

			return true;
	}

	/**
	 * Writes the price to the price box and, when a dot follows the first character, records the
	 * decimal count: '12.345' gives 3. A price without such a dot leaves m_price_dotLen unchanged.
	 */
	protected void setPrice(String price) {
		L.d("dot", "setPrice");
		int len = price.length();
		int posDot = price.indexOf(".");
		L.d("dot", "setPrice:posDot = " + posDot);
		if (posDot > 0) {
			m_price_dotLen = len - posDot - 1;
			L.d("dot", "setPrice:m_price_dotLen = " + m_price_dotLen);
			m_edit_trade_price.setText(price);
		} else
			m_edit_trade_price.setText(price);
	}

	/**
	 * Returns the tick of the first band whose bound is above the price, in 1/10000 units: 2501
	 * gives 50, 0 gives 10 because the first bound is 0, and 99950000 or more gives 0.
	 */
	int getHKPriceUnit(int price){
		int result = 0;
		for(int i = 0; i < j.length; i++){
			if(price < j[i]){
				result = w[i];
				return result;
			}
		}
		return result;
	}

	/**
	 * Moves a price one tick and truncates it to a multiple of that tick. Going up, the band is
	 * the first whose bound is above the price; going down, the first whose bound is at least the
	 * price, so 2500 steps up by 50 but down by 10. Integer division truncates toward zero, so 1
	 * going down gives -9 and then 0. With no band found the price comes back unchanged.
	 */
	int getHKPriceByStep(int price, boolean up){
		int jw = 0;
		if(up){
			for(int i = 0; i < w.length; i++){
				if(price < j[i]){
					jw = w[i];
					price += jw;
					break;
				}
			}
			
		}else{
			for(int i = 0; i < j.length; i++){
				if(price <= j[i]){
					jw = w[i];
					price -= jw;
					break;
				}
			}		
		}
		if(jw > 0){
			price = price/jw;
			price = price * jw;
		}
		return price;
	}

	// price band upper bounds (j) and their tick sizes (w), both in 1/10000 units
	public final int[] j = { 0, 2500, 5000, 100000, 200000, 1000000,
			2000000, 5000000, 10000000, 20000000, 50000000, 99950000 };
	/**
	 * w[i] is the tick for prices below j[i] that are not below j[i-1]: w[2] = 50 covers 2500 to
	 * 4999, that is 0.25 to 0.4999.
	 */
	public final int[] w = { 0, 10, 50, 100, 200, 500, 1000,
			2000, 5000, 10000, 20000, 50000 };

	/**
	 * Computes a third of the screen width and only logs it.
	 */
	public void proc_EVENT_ScreenChange() {
		int width = mMyApp.mScreenSize.widthPixels / 3;
		L.d(TAG, "proc_EVENT_ScreenChange: width = " + width);
	}

	/**
	 * Tells updateStockBoard whether the board prices came from the trade side, which decides
	 * whether the rights label is hidden; starts true and is not changed in this class.
	 */
	boolean m_bPriceFromTrade = true;

}
