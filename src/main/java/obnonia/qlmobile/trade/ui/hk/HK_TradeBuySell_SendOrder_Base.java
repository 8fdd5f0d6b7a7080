/*
 * Runs the order-entry panel for buying or selling a security. It collects a five-character code,
 * a price, an amount and a trade type, queries funds, stock, quote, maximum-quantity and fee data,
 * and submits new or changed orders. When a code reaches five characters, a chain of requests
 * starts: a funds query, then a stock query, a quote request and a maximum-quantity query. Before
 * each request the shared network objects are pointed at mHandler for trade replies or mHqHandler
 * for quote replies. Committing runs validateInput, then either a fee query with a five-second
 * fallback timer or the confirmation dialog directly; confirming sends the entrust or change
 * request, possibly after a password dialog. The init* entry points set the mode flags before
 * filling fields, because the code watcher, reset and reply handlers branch on them, and mViewType
 * (1 buy, 2 sell) picks labels and which best price prefills the order price.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import obnonia.qlmobile.data.tagTaxData;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.ViewTools;

public class HK_TradeBuySell_SendOrder_Base extends HK_TradeBuySell_Base {
	public static final String TAG = "HK_TradeBuySell_SendOrder_Base";
	/**
	 * Length at which a code counts as complete: reaching it starts the queries, shorter codes are
	 * zero-padded on Enter, and validateInput rejects anything shorter.
	 */
	public final static int MAX_STOCK_CODE_LENGTH = 5;

	/**
	 * These are positions in the trade type spinner, not type ids; the id of the chosen entry
	 * comes from ary_hktradetype, and the code that disables the price field tests that id against
	 * 1.
	 */
	final static public int SPINNER_XJP = 0;// 限价盘
	final static public int SPINNER_JJP = 1;// 竞价盘
	final static public int SPINNER_JJXJP = 2;// 竞价限价盘
	final static public int SPINNER_ZQXJP = 3;// 增强限价盘
	final static public int SPINNER_TBXJP = 4;// 特别限价盘
	final static public int BUYSELL_AMOUNT_UNIT = 100;
	/**
	 * These four flags are static, so every instance of this panel and its subclasses shares them;
	 * the stock query reply sets them according to whether it carried the name and the current,
	 * first buy and first sell prices.
	 */
	public static boolean m_bNameFromTrade = false;
	public static boolean m_bNowPriceFromTrade = false;
	public static boolean m_bB1PriceFromTrade = false;
	public static boolean m_bS1PriceFromTrade = false;
	public double m_price_diff_num;
	/**
	 * Step used by the amount plus and minus buttons; it is set from field 35 of the stock query
	 * reply and then overwritten by the quote entry's unit.
	 */
	public int m_amount_change_num;
	/**
	 * Holds the id of the selected trade type, not its spinner position; id 1 makes sendRequest
	 * and sendChangeRequest send the price as "0".
	 */
	public int m_iSel_TradeType = 3;
	public TextView m_txt_account;
	public EditText m_edit_code;
	public TextView m_txt_name;
	public TextView m_txt_trade_1;
	public TextView m_txt_trade_1_num;
	public TextView m_txt_trade_2;
	public TextView m_txt_trade_2_num;
	public TextView m_txt_price_num;
	public TextView m_txt_quantity_num;
	public TextView m_txt_usable_num;
	public TextView m_txt_money_type;
	public TextView m_txt_trade_price;
	public Button m_button_trade_price_minus;
	public EditText m_edit_trade_price;
	public Button m_button_trade_price_plus;
	public TextView m_txt_price_diff_num;
	public TextView m_txt_trade_amount;
	public Button m_button_trade_amount_minus;
	public EditText m_edit_trade_amount;
	public Button m_button_trade_amount_plus;
	public TextView m_txt_amount_change_num;
	public TextView m_txt_cjje_num;
	public Spinner m_spinner_trade_type;
	public Button m_button_help;
	public Button m_button_commit;
	public Button m_button_reset;
	public Button m_btn_Back;
	public Button m_btn_Test;
	public Button m_button_amount_lv1;
	public Button m_button_amount_lv2;
	public Button m_button_amount_lv3;
	public Button m_button_amount_lv4;
	public Button m_button_amount_lv_last;
	public View.OnClickListener m_button_amount_lv_Listener;
	/**
	 * 1 for the buy view and 2 for the sell view, fixed by onFinishInflate; labels, requested
	 * quantities and the prefilled price side all branch on it.
	 */
	public int mViewType = 1;
	/**
	 * showBtnBack compares this with 3, 4 and 11 to decide whether the back button appears.
	 */
	public int mParentViewType = -1;
	public int m_BuySell_FromWhere_flag = -1;
	/**
	 * Mode flags: each init* method sets exactly one of them and clears the others. They decide
	 * whether typing a code starts the funds query, whether controls are disabled on setup and
	 * reset, and whether resetCtrls keeps the code and quote labels.
	 */
	public boolean mIsSellFromStock = false;
	public boolean mIsinitFromModifyOrder = false;
	public boolean mIsBuyFromNewStock = false;
	public boolean mIsBuyFromHangQing = false;
	public String mPriceFromHangQing = new String();
	/**
	 * Both maps are keyed by numeric field ids of the order or holding row that opened the panel;
	 * the methods below read detail keys 8, 10, 22, 38 and 39 and extended keys 7 and 60.
	 */
	public Map<Integer, String> mListDetailData = new HashMap<Integer, String>(); // 委托明细数据
	public Map<Integer, String> mListExtendData = new HashMap<Integer, String>(); // 委托扩展数据
	/**
	 * Only validatePrice reads these limits, and a value of 0 turns its check off, so no warning
	 * appears until they are set above 0.
	 */
	public Double m_price_up = 0.0; // 涨停价
	public Double m_price_down = 0.0; // 跌停价
	/**
	 * Number of digits after the dot in the last price passed to setPrice.
	 */
	int m_price_dotLen = 0; // 小数位数

	public int m_MarketType = 0; // 市场类型
	public int m_StockType = 0;
	/**
	 * Set when message 1145 is handled, so the fallback fee timer does not post that message a
	 * second time.
	 */
	public boolean mIsTaxReturned = false; // 是否返回税费信息
	/**
	 * Guards popupEntrustInfoDlg so the fee reply and the fallback timer cannot open two dialogs;
	 * the dialog's confirm, cancel and cancel-listener paths clear it.
	 */
	public boolean mIsEntrustInfoPopuped = false; // 是否弹出委托确认对话框
	/**
	 * Filled from the fee query reply, cleared before each refill, and listed line by line in the
	 * confirmation dialog.
	 */
	protected ArrayList<tagTaxData> mListTaxDatas = new ArrayList<tagTaxData>(); // 保存收费
	public SeekBar m_seek;

	/**
	 * These two labels and m_seek are not looked up in initCtrls; initFromNewStock,
	 * initFromHangQing and validateAmount dereference them, so they must be assigned before those
	 * calls.
	 */
	public TextView m_txt_amount_min; // 记录下单量下限
	public TextView m_txt_amount_max; // 记录下单量上限

	tag_Trade_General m_tag_Trade_General;

	/**
	 * Each timer is cancelled before it is replaced, so at most one pending query of each kind
	 * exists at a time.
	 */
	private Timer mTimer_QueryMaxNum;
	protected Timer mTimer_QueryTax;
	/**
	 * Set when the stock query reply carries any of the current, buy or sell prices; while it is
	 * true, the quote reply leaves the price labels and the prefilled price alone.
	 */
	boolean m_bPriceFromTrade = false;
	String m_strNow = new String();
	String m_str_B1 = new String();
	String m_str_S1 = new String();
	/**
	 * Code captured when the fifth character is typed, so the funds reply can request stock data
	 * for that code even if the field changes meanwhile.
	 */
	private String mCode = "";

	public View.OnClickListener mBtnBackListener;
	public View.OnClickListener mBtnTestListener;
	HK_TradeBuySell_StockBoard mStockBoard;
	/**
	 * Holds the price chosen by the last prefill, after falling back from the best opposite price
	 * to the current price and then to the previous-close field.
	 */
	String mPriceSell1; // 当价格元素为空时就采用它

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	public HK_TradeBuySell_SendOrder_Base(Context context) {
		super(context);
	}

	public HK_TradeBuySell_SendOrder_Base(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		L.d(TAG, "onFinishInflate");

		// Any class other than HK_TradeBuySell_BuyOrder is treated as the sell view.
		if (this instanceof HK_TradeBuySell_BuyOrder) {
			mViewType = 1;
		} else {
			mViewType = 2;
		}

		// initConfig must run first because initCtrls reads m_tag_Trade_General for the trade type
		// list and the visibility of the amount line.
		this.initConfig();// 获取配置信息
		this.initCtrls();

		// Outside the modify-order and sell-from-holdings modes the controls start disabled, and
		// enableCtrls runs once a stock or quote reply arrives.
		if (!mIsinitFromModifyOrder&&!mIsSellFromStock) {
			disableCtrls();
		}

	}

	/*
	 * 获取配置信息
	 */
	public void initConfig() {
		m_tag_Trade_General = mMyApp.m_TradeCfgMgr.initGeneral();
	}
	/**
	 * Each group of views is looked up only while its fields are still null, so views assigned
	 * earlier are kept. The listener fields are read at this moment, so initCtrlsListener has to
	 * have filled them beforehand for the views to get working listeners.
	 */
	protected void initCtrls() {
		// 显示资金账号
		if (m_txt_account == null) {
			m_txt_account = (TextView) findViewById(R.id.txt_account);
		}
		// 初始化证券代码和名称
		if (m_edit_code == null && m_txt_name == null) {
			m_edit_code = (EditText) findViewById(R.id.edit_code);
			m_edit_code.addTextChangedListener(m_edit_code_watcher);
			m_edit_code.setOnKeyListener(m_CodeListener);
			m_txt_name = (TextView) findViewById(R.id.txt_name);
		}
		if (m_txt_trade_1 == null && m_txt_trade_1_num == null
				&& m_txt_trade_2 == null && m_txt_trade_2_num == null
				&& m_txt_price_num == null) {
			// 买/卖盘价格
			m_txt_trade_1 = (TextView) findViewById(R.id.txt_trade_1);
			m_txt_trade_1_num = (TextView) findViewById(R.id.txt_trade_1_num);
			m_txt_trade_2 = (TextView) findViewById(R.id.txt_trade_2);
			m_txt_trade_2_num = (TextView) findViewById(R.id.txt_trade_2_num);
			// 现价
			m_txt_price_num = (TextView) findViewById(R.id.txt_price_num);
		}
		if (m_txt_quantity_num == null) {
			// 显示持仓量
			m_txt_quantity_num = (TextView) findViewById(R.id.txt_quantity_num);
			// The sell view hides the holding quantity, and only the buy branch of the
			// max-quantity reply writes to it.
			if (mViewType == 2) {
				// 卖的界面不显示“持仓量：”
				TextView tempview = (TextView) findViewById(R.id.txt_quantity);
				tempview.setVisibility(View.GONE);
				// 同时不显示持仓量
				m_txt_quantity_num.setVisibility(View.GONE);
			}
		}
		if (m_txt_usable_num == null) {
			// 可买/可卖量
			m_txt_usable_num = (TextView) findViewById(R.id.txt_usable_num);
			TextView tempview = (TextView) findViewById(R.id.txt_usable);
			if (mViewType == 2) {
				tempview.setText("可卖数量：");
			}
		}
		if (m_txt_money_type == null) {
			// 显示币种
			m_txt_money_type = (TextView) findViewById(R.id.txt_money_type);
		}

		if (m_txt_trade_price == null && m_button_trade_price_minus == null
				&& m_edit_trade_price == null
				&& m_button_trade_price_plus == null
				&& m_txt_price_diff_num == null) {
			// 委托价格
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
			// 委托数量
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
		if (m_txt_cjje_num == null) {
			// 成交金额
			m_txt_cjje_num = (TextView) findViewById(R.id.txt_cjje_num);
			View view_cjje = findViewById(R.id.line_cjje);
			// The same bShowTip_Amount flag also turns showCJJE on or off, so the line and its
			// value appear together.
			view_cjje.setVisibility(m_tag_Trade_General.bShowTip_Amount ? View.VISIBLE
					: View.GONE);
		}

		if (m_spinner_trade_type == null && m_button_help == null) {
			// 交易盘别
			m_spinner_trade_type = (Spinner) findViewById(R.id.spinner_trade_type);
			// The spinner shows the configured ary_hktradetype entries, so a spinner position maps
			// to an entry whose id is what the rest of the code compares.
			ArrayAdapter<tag_Trade_General.tag_HK_Trade_Type> adapter = new ArrayAdapter<tag_Trade_General.tag_HK_Trade_Type>(
					mContext, android.R.layout.simple_spinner_item,
					m_tag_Trade_General.ary_hktradetype);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			m_spinner_trade_type.setAdapter(adapter);
			m_spinner_trade_type.setOnItemSelectedListener(m_spinner_trade_type_Listener);
			m_spinner_trade_type.setSelection(SPINNER_XJP);
			m_button_help = (Button) findViewById(R.id.button_help);
			m_button_help.setOnClickListener(m_button_help_Listener);
		}

		if (m_button_commit == null && m_button_reset == null) {
			m_button_commit = (Button) findViewById(R.id.button_commit);
			m_button_commit.setOnClickListener(m_button_commit_Listener);

			if (mViewType == 1) {
				m_button_commit.setBackgroundResource(R.drawable.trade_imgbutton_red);
				m_button_commit.setText("买  入");
			} else if (mViewType == 2) {
				m_button_commit.setBackgroundResource(R.drawable.trade_imgbutton_green);
				m_button_commit.setText("卖  出");
			}

			m_button_reset = (Button) findViewById(R.id.button_reset);
			m_button_reset.setOnClickListener(m_button_reset_Listener);
		}
	}
	/**
	 * Currency code taken from field 6 of the stock query reply; sendRequestQueryMaxNum swaps in 4
	 * while it is still 0, and the value is passed to the fee and entrust requests.
	 */
	int m_iMoneyType;
	/**
	 * Builds every listener object into the fields declared after the key listeners; nothing is
	 * attached here, because initCtrls does the attaching.
	 */
	protected void initCtrlsListener() {

		m_spinner_trade_type_Listener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is a spinner position; the stored value is the id of the entry at that
				// position.
				m_iSel_TradeType = m_tag_Trade_General.ary_hktradetype.get(arg2).id;
				L.d(TAG,"m_spinner_trade_type_Listener--->index = " + arg2 + ", m_iSel_TradeType = "
						+ m_iSel_TradeType);
				// Type id 1 takes no price: the field shows "-" and is locked together with its
				// step buttons, and the usable amount becomes "-", which showAvailNumTip then
				// parses as 0.
				if (m_iSel_TradeType == 1) {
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
					// Leaving type 1 replaces the "-" placeholder with 0, so the price watcher and
					// the step buttons work on a number again.
					if (m_edit_trade_price.getText().toString().startsWith("-")) {
						m_edit_trade_price.setText("0");
						m_txt_price_diff_num.setText("0");
					}

					String str = m_edit_code.getText().toString();
					// With a complete code and outside modify mode, the price is reset to the
					// shown current price; both branches copy the same label text.
					if (str != null && str.length() >= MAX_STOCK_CODE_LENGTH) {
						if (!mIsinitFromModifyOrder) {
							str = m_txt_price_num.getText().toString();
							if (QLMobile.HK_Price_Game == 1) {
								m_edit_trade_price.setText(m_txt_price_num
										.getText().toString());
							} else {
								m_edit_trade_price.setText(str);
							}
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		};

		m_button_trade_price_minus_Listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 价格不小于0
				String str = m_edit_trade_price.getText().toString();
				if (str.length() > 0) {
					int price = 0;
					try {
						// The price is scaled to units of 1/10000 plus one, so a product such as
						// 12299.9999 does not truncate below the intended value. Example: "1.23"
						// gives 12301, getHKPriceByStep steps down by 100 to 12201, aligns it to
						// 12200, and the field shows "1.220". Text that fails to parse leaves 0,
						// which stays 0.
						price = (int) (Double.parseDouble(str) * 10000) + 1;
					} catch (NumberFormatException e) {
						L.e(TAG,"857");
					}

					double jw = getHKPriceByStep(price, false) / 10000.0;
					// Negative input such as "-0.5" falls in the zero-step band and comes back
					// unchanged as -4999, so it is clamped to 0 here.
					if (jw < 0) {
						jw = 0.0;
					}
					String stralter = String.valueOf(jw);
					DecimalFormat df = new DecimalFormat("0.000");
					stralter = df.format(jw);

					m_edit_trade_price.setText(stralter);
				}
			}
		};

		m_button_trade_price_plus_Listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = m_edit_trade_price.getText().toString();
				L.d("price", "onClick str = " + str);
				if (str.length() > 0) {
					int price = 0;
					try {
						// Example: "1.23" gives 12301; the first threshold above it is 100000 with
						// step 100, so the result is 12401 aligned to 12400, and the field shows
						// "1.240". At or above 99950000 no band matches: "9995" becomes 99950001,
						// unchanged, and formatting drops the extra unit.
						price = (int) (Double.parseDouble(str) * 10000) + 1;
					} catch (NumberFormatException e) {
						L.e(TAG,"897");
					}
					double jw = getHKPriceByStep(price, true) / 10000.0;

					String stralter = String.valueOf(jw);
					DecimalFormat df = new DecimalFormat("0.000");
					stralter = df.format(jw);

					m_edit_trade_price.setText(stralter);
				}
			}
		};

		m_button_trade_amount_minus_Listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = m_edit_trade_amount.getText().toString();
				// An empty field counts as 0. The value goes down by m_amount_change_num but never
				// below 0: 300 with a step of 100 becomes 200, while 50 becomes 0.
				if (str == null || "".equals(str)) {
					str = "0";
				}
				if (str.length() > 0) {
					long value = Long.parseLong(str);
					if (value < 0) {
						m_edit_trade_amount.setText("0");
					} else {
						value -= m_amount_change_num;
						if (value < 0) {
							value = 0;
						}
						m_edit_trade_amount.setText(String.valueOf(value));
					}
				}
			}
		};

		m_button_trade_amount_plus_Listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = m_edit_trade_amount.getText().toString();
				if (str == null || "".equals(str)) {
					str = "0";
				}
				if (str.length() > 0) {
					long value = Long.parseLong(str);
					// There is no upper bound here; the amount watcher runs showAvailNumTip, which
					// warns when the new amount exceeds the usable amount.
					value += m_amount_change_num;
					m_edit_trade_amount.setText(String.valueOf(value));
				}
			}
		};

		m_button_help_Listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Like every dialog built here, this one uses mMyApp.mTabHost as its context.
				m_dlg_4 = new AlertDialog.Builder(mMyApp.mTabHost)
						.setTitle("交易盘别")
						.setMessage(m_tag_Trade_General.str_hktradetypetip)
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
		m_button_commit_Listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When bShowTax_HK is on, fees are queried first, and the confirmation dialog then
				// opens through message 1145, posted by the fee reply or by the five-second
				// fallback timer.
				if (!validateInput()) {
					return;
				}

				if (m_tag_Trade_General.bShowTax_HK) {
					sendTaxRequest();
				} else {
					popupEntrustInfoDlg();
				}
			}
		};
		m_button_reset_Listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				resetCtrls();
				
				// After clearing, the controls go back to disabled unless the panel is in
				// modify-order or sell-from-holdings mode, the same rule onFinishInflate applies.
				if (!mIsinitFromModifyOrder&&!mIsSellFromStock) {
					disableCtrls();
				}

			}
		};
		m_edit_code_watcher = new TextWatcher() {

			// temp keeps the text seen before the change and bef_count its length, so the later
			// callbacks can tell whether the field was already full.
			private CharSequence temp;
			private int bef_count = 0;
			private int chg_count = 0;
			private int selectionStart;
			private int selectionEnd;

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
				// Reacts only to the step from fewer than five characters to exactly five, such as
				// typing the fifth digit; edits that keep the length at five do not query again.
				if (bef_count < MAX_STOCK_CODE_LENGTH) {
					chg_count = s.length();
					if (chg_count == MAX_STOCK_CODE_LENGTH) {
						// 接收到5个字符后，不是从改单、行情、新股、持仓页面过来的，先查询资金
						if (!mIsinitFromModifyOrder && !mIsBuyFromHangQing
								&& !mIsBuyFromNewStock&&!mIsSellFromStock) {
							mCode = s.toString();
							// The trade network object sends replies to whichever handler was set
							// last, so it is pointed at mHandler before every request.
							mMyApp.mTradeNet.setMainHandler(mHandler);
							mMyApp.mTradeNet.Request_QueryMoney();
						}
					} 
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = m_edit_code.getSelectionStart();
				selectionEnd = m_edit_code.getSelectionEnd();
				// When temp reports more than five characters and the field held exactly five, the
				// character before the cursor (the one just typed) is removed and the cursor is
				// put back. The nested watcher calls caused by delete and setText see five
				// characters and change nothing.
				if (temp.length() > MAX_STOCK_CODE_LENGTH) {
					if (bef_count == MAX_STOCK_CODE_LENGTH) {
						s.delete(selectionStart - 1, selectionEnd);
						int tempSelection = selectionStart - 1;
						m_edit_code.setText(s);
						m_edit_code.setSelection(tempSelection);// 恢复光标位置
					}
				}
			}
		};
		m_edit_trade_price_watcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				L.d("price", "[TextWatcher][onTextChanged]" + s);
				// Each price change recomputes the amount label, because that label is price times
				// amount.
				showCJJE();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				int posDot = temp.indexOf(".");
				// 最多保留3位小数
				if (posDot > 0 && temp.length() - posDot - 1 > 3) {
					s.delete(posDot + 3 + 1, posDot + 3 + 2);
				} else {
					temp = s.toString();
					if (temp.length() > 0) {
						if (temp.compareTo("-") == 0) {
							m_txt_price_diff_num.setText("0");
						} else {
							try {
								int price = (int) (Double
										.parseDouble(temp) * 10000) + 1;
								// The tick label follows the typed price: "1.23" becomes 12301,
								// which lies in the band below 100000 with step 100, so the label
								// shows 0.01.
								double jw = getHKPriceUnit(price) / 10000.0;
								temp = String.valueOf(jw);
								m_txt_price_diff_num.setText(temp);

							} catch (Exception e) {
								e.printStackTrace();
								L.e("trade", "connect... "
										+ e.getMessage());
							}

							// Each price edit restarts a one-second timer, so the buy view
							// requeries the buyable amount only once typing pauses; this runs even
							// when the price failed to parse.
							procAutoQueryMaxNum();

						}
					}
				}
			}
		};
		m_edit_trade_amount_watcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				L.d("amount", "[TextWatcher][onTextChanged]" + s);

				// Each amount change is checked against the usable amount, which can open a
				// warning dialog; the code that zeroes or fills the amount without user input
				// detaches this watcher first to avoid that dialog.
				showAvailNumTip();

				showCJJE();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
	}

	/**
	 * 代码不足5位时在前面补0
	 * @return 是否补全了代码
	 */
	private boolean doAutoFillCode() {
		// Integer.parseInt needs digits and drops leading zeros before the value is reformatted:
		// "123" becomes 123 and then "00123". The setText makes the length jump to five, so the
		// code watcher starts the funds query just as if the code had been typed.
		boolean bNeedReq = false;
		String str = m_edit_code.getText().toString();
		L.d(TAG,"OnKeyListener 1, code = enter, str = " + str);
		// 位数小于5位后，补0
		if (str.length() < MAX_STOCK_CODE_LENGTH && str.length() > 0) {
			int val = Integer.parseInt(str);
			str = String.valueOf(val);
			DecimalFormat df = new DecimalFormat("00000");
			str = df.format(val);
			m_edit_code.setText(str);
			L.d(TAG,"OnKeyListener 2, code = enter, str = " + str);
			bNeedReq = true;
		}
		return bNeedReq;
	}

	View.OnKeyListener m_CodeListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean consumed = false;
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				// Enter is consumed only when padding happened, so Enter on an empty or full code
				// passes on.
				consumed = doAutoFillCode();
			}
			return consumed;
		}
	};
	View.OnFocusChangeListener m_CodeFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				doAutoFillCode();
			}
		}
	};
	public AdapterView.OnItemSelectedListener m_spinner_trade_type_Listener;
	public View.OnClickListener m_button_trade_price_minus_Listener;
	public View.OnClickListener m_button_trade_price_plus_Listener;
	public View.OnClickListener m_button_trade_amount_minus_Listener;
	public View.OnClickListener m_button_trade_amount_plus_Listener;
	public View.OnClickListener m_button_help_Listener;
	public View.OnClickListener m_button_commit_Listener;
	public View.OnClickListener m_button_reset_Listener;
	public TextWatcher m_edit_code_watcher;
	public TextWatcher m_edit_trade_price_watcher;
	public TextWatcher m_edit_trade_amount_watcher;
	public SeekBar.OnSeekBarChangeListener m_OnSeekBarChangeListener;

	/**
	 * Receives trade-server replies. msg.what picks the branch, and under 200 and 201 arg1 tells
	 * which request the reply answers; 1145 is posted from inside this class to open the
	 * confirmation dialog.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 202: {
				proc_MSG_LOCK(msg);
				break;
			}
			case 200: {
				if (msg.arg1 == 2) {
					// 现资金查询,在查询可买卖数量
					L.i("现资金查询,在查询可买卖数量");
					// autoRequestStock uses mCode, captured by the code watcher, rather than the
					// current field text.
					autoRequestStock(mCode);

				} else if (msg.arg1 == 36) {
					// Rebuilds mListTaxDatas from fields 25 and 26 of each record, skipping
					// records with an empty name, then posts 1145 so the dialog opens by the same
					// path as the fallback timer.
					MDBF mdbf = (MDBF) msg.obj;
					mdbf.GotoFirst();
					mListTaxDatas.clear();
					for (int i = 0; i < mdbf.GetRecNum(); i++) {
						mdbf.Goto(i);
						String name = mdbf
								.GetFieldValueString(25);
						String value = mdbf
								.GetFieldValueString(26);
						L.d(TAG, name + ", " + value);
						if (name != null && name.length() > 0) {
							tagTaxData data = new tagTaxData(name, value);
							mListTaxDatas.add(data);
						}
					}
					Message msg_show = new Message();
					msg_show.what = 1145;
					mHandler.sendMessage(msg_show);
				} else if (msg.arg1 == 26) {
					// 停止刷新动画
					refreshUI(false);
					enableCtrls();
					MDBF mdbf = (MDBF) msg.obj;
					mdbf.GotoFirst();
					// The buy view shows the holding quantity from field 31 (empty becomes "0")
					// and the usable amount from field 23; the sell view shows only field 23 as
					// the usable amount.
					if (mViewType == 1) {
						String str = mdbf
								.GetFieldValueString(31);
						if (str == null || str.length() <= 0) {
							str = "0";
						}
						m_txt_quantity_num.setText(str);
						L.d(TAG,"Buy->Func_QueryMaxNum GML = " + str);

						int wtsl = mdbf.GetFieldValueINT(23);
						try {
							m_txt_usable_num
									.setText(wtsl == 0 ? "0"
											: String.valueOf(wtsl));
						} catch (Exception e) {
							m_txt_usable_num.setText("0");
						}

					} else if (mViewType == 2) {
						// 可卖数量
						int ksl = mdbf.GetFieldValueINT(23);
						m_txt_usable_num.setText(String.valueOf(ksl));
						L.d(TAG,"Sell->Func_QueryMaxNum WTSL = " + ksl);
					}

				} else if (msg.arg1 == 20) {
					// 停止刷新动画
					refreshUI(false);
					enableCtrls();
					MDBF mdbf = (MDBF) msg.obj;
					mdbf.GotoFirst();

					// 证券名称
					String str = mdbf
							.GetFieldValueString(9);
					// An empty name leaves m_bNameFromTrade false, so the quote reply fills the
					// name instead.
					if (str.length() > 0) {
						m_bNameFromTrade = true;
						m_txt_name.setText(str);
					} else {
						m_bNameFromTrade = false;
					}

					// 市场类型
					m_MarketType = mdbf.GetFieldValueINT(7);
					m_StockType = mdbf.GetFieldValueINT(31);
					L.d(TAG,"msg.arg1==20--->m_StockType = "
							+ m_StockType);
					String str_pre_close = mdbf
							.GetFieldValueString(21);
					// 成交价
					String temp = mdbf
							.GetFieldValueString(25);
					m_strNow = "";
					m_strNow = temp;
					// Each non-empty price sets m_bPriceFromTrade, which stops the quote reply
					// from overwriting the labels; empty prices show "----" and clear their own
					// flag.
					if (m_strNow.length() > 0) {
						m_bPriceFromTrade = true;
						m_bNowPriceFromTrade = true;
					} else {
						m_bNowPriceFromTrade = false;
						temp = "----";
					}
					m_txt_price_num.setText(temp);
					m_txt_price_num
							.setTextColor(ViewTools.getTradeColor(temp, str_pre_close));
					L.d(TAG,"Trade   stockprice = " + temp);
					// 买1
					temp = mdbf.GetFieldValueString(40);
					m_str_B1 = "";
					m_str_B1 = temp;
					if (m_str_B1.length() > 0) {
						m_bPriceFromTrade = true;
						m_bB1PriceFromTrade = true;
					} else {
						m_bB1PriceFromTrade = false;
						temp = "----";
					}
					m_txt_trade_1_num.setText(temp);
					m_txt_trade_1_num
							.setTextColor(ViewTools.getTradeColor(temp, str_pre_close));
					L.d(TAG,"Trade   buy1 = " + temp);
					// 卖1
					temp = mdbf.GetFieldValueString(50);
					m_str_S1 = "";
					m_str_S1 = temp;
					if (m_str_S1.length() > 0) {
						m_bPriceFromTrade = true;
						m_bS1PriceFromTrade = true;
					} else {
						m_bS1PriceFromTrade = false;
						temp = "----";
					}
					m_txt_trade_2_num.setText(temp);
					m_txt_trade_2_num
							.setTextColor(ViewTools.getTradeColor(temp, str_pre_close));
					L.d(TAG,"Trade   sell1 = " + temp);

					// The price is prefilled only outside type id 1 and modify mode. The sell view
					// starts from field 40 and the buy view from field 50, and a "--" or
					// "0.000"-prefixed value falls back to field 25, then to field 21. Example: in
					// the buy view, field 50 "0.000" with field 25 "1.23" gives 1.23. With
					// HK_Price_Game 1 the field shows m_strNow, but mPriceSell1 still keeps the
					// fallback result.
					if (m_bPriceFromTrade) {
						int ind = m_tag_Trade_General.ary_hktradetype
								.get(m_spinner_trade_type.getSelectedItemPosition()).id;
						if (ind != 1) {
							if (!mIsinitFromModifyOrder) {
								if (mViewType == 2) {
									str = mdbf
											.GetFieldValueString(40);
								} else if (mViewType == 1) {
									str = mdbf
											.GetFieldValueString(50);
								}
								L.d(TAG,"sell1 = " + str);
								if (str.compareToIgnoreCase("--") == 0
										|| str.startsWith("0.000")) {
									str = mdbf
											.GetFieldValueString(25);
									L.d(TAG,"now = "
											+ mdbf.GetFieldValueString(25));
									if (str.compareToIgnoreCase("--") == 0
											|| str.startsWith("0.000")) {
										str = mdbf
												.GetFieldValueString(21);
										L.d(TAG,"yest = "
												+ mdbf.GetFieldValueString(21));
									}
								}
								if (QLMobile.HK_Price_Game == 1) {
									m_edit_trade_price
											.setText(m_strNow);
								} else {
									m_edit_trade_price.setText(str);
								}
								mPriceSell1 = str;
							}
							// 更新价位
							String
							price_now = m_edit_trade_price.getText()
									.toString();
							// The tick label is computed from the price now in the field, using
							// the same scaling as the watcher, and shows "0" when the price does
							// not parse.
							if (price_now.length() >= 0
									&& price_now.compareTo("-") != 0) {
								try {
									int price = (int) (Double
											.parseDouble(price_now) * 10000) + 1;
									double jw = getHKPriceUnit(price) / 10000.0;
									price_now = String.valueOf(jw);
								} catch (NumberFormatException e) {
									L.e(TAG,"486");
									price_now = "0";
								}
								m_txt_price_diff_num
										.setText(price_now);
								L.d(TAG,"Hq   stockprice_diff = " + price_now);
							} else {
								m_txt_price_diff_num.setText("0");
							}
						}
					}

					if (mMyApp.m_hkrights == 2) {// 此行情权限下不采用交易返回的价格
						// Clearing the flags here keeps trade data off the stock board, and the
						// quote reply that follows overwrites the price labels and the prefilled
						// price.
						m_bPriceFromTrade = false;
						m_bNowPriceFromTrade = false;
						m_bB1PriceFromTrade = false;
						m_bS1PriceFromTrade = false;
					}

					if (m_bPriceFromTrade) {
						mStockBoard.updateCtrls(mdbf, m_bPriceFromTrade);
					}
					L.d(TAG,"m_hkrights = " + mMyApp.m_hkrights
							+ ", m_bPriceFromTrade = " + m_bPriceFromTrade
							+ ", m_strNow=" + m_strNow + ", m_str_B1=" + m_str_B1
							+ ", m_str_S1=" + m_str_S1);

					// Field 6 gives the currency code used by later requests, and field 15 gives
					// the text shown for it.
					m_iMoneyType = mdbf
							.GetFieldValueINT(6);
					str = mdbf
							.GetFieldValueString(15);
					m_txt_money_type.setText(str);

					// amount change
					m_amount_change_num = mdbf.GetFieldValueINT(
							35);
					m_txt_amount_change_num
							.setText(String.valueOf(m_amount_change_num));

					// Outside the modify and holdings modes the amount is zeroed with its watcher
					// detached, so no usable-amount warning appears while data is loading.
					if (!mIsinitFromModifyOrder && !mIsSellFromStock) {
						L.d(TAG,"msg->!mIsinitFromModifyOrder && !mIsSellFromStock");
						// 委托数量清零
						m_edit_trade_amount
								.removeTextChangedListener(m_edit_trade_amount_watcher);
						m_edit_trade_amount.setText("0");
						m_edit_trade_amount
								.addTextChangedListener(m_edit_trade_amount_watcher);
					}

					// 恢复行情handler,开行情刷新
					mMyApp.setMainHandler(mHqHandler);
					// The quote reply comes back to mHqHandler as message 100, which goes on to
					// the max-quantity query.
					PublicData.STOCKINFO[] stocklist = { new PublicData.STOCKINFO() };
					stocklist[0].market = 3; // 3-港股
					stocklist[0].code = m_edit_code.getText().toString();
					globalNetProcess.RequestStockData(mMyApp.mNetClass,
							stocklist, 1);

				} else if (msg.arg1 == 32) {
					// 停止刷新动画
					refreshUI(false);
					MDBF mdbf = (MDBF) msg.obj;
					mdbf.GotoFirst();
					// Shows the order number from field 10 and then clears the form through
					// resetCtrls; the change-order branch below shows the same field but keeps the
					// entered values.
					String str = "委托编号：" + mdbf.GetFieldValueString(10);
					m_dlg_1 = new AlertDialog.Builder(mMyApp.mTabHost)
							.setTitle("委托已发送")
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
					// 停止刷新动画
					refreshUI(false);
					// 显示委托号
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
					// 停止刷新动画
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
				}
				break;
			}
			case 201: {
				if (msg.arg1 == 20) {
					// 查询证券失败时仍然请求行情
					mMyApp.setMainHandler(mHqHandler);
					PublicData.STOCKINFO[] stocklist = { new PublicData.STOCKINFO() };
					stocklist[0].market = 3; // 3-港股
					stocklist[0].code = m_edit_code.getText().toString();
					globalNetProcess.RequestStockData(mMyApp.mNetClass,
							stocklist, 1);
					break;
				}
				// For other failures the base-class routine handles the error first. msg.obj is
				// read as a String, and when it equals the fixed password-error text,
				// mTradePasswordFirstPopup makes the next confirmation open the password dialog.
				proc_MSG_RET_ERROR(msg);
				String err = (String) msg.obj;
				if (err.compareTo("委托密码有误") == 0) {
					L.d(TAG, " PasswordFirstPopup = true");
					mMyApp.mTradePasswordFirstPopup = true;
				}
				break;
			}
			case 203: {
				proc_MSG_TIMEOUT(msg);
				break;
			}
			case 204: {
				proc_MSG_DISCONNECT(msg);
				break;
			}
			case 1145: {
				// Reached from the fee reply or from the fallback timer; marking the fees as
				// returned stops the timer from posting again, and popupEntrustInfoDlg's own flag
				// blocks a second dialog.
				mIsTaxReturned = true;
				popupEntrustInfoDlg();
				break;
			}
			// 重新登录
			case 104: {
				mMyApp.procReLogin(mMyApp.mTabHost, msg);
				break;
			}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Handles quote replies while mMyApp points at it. It fills whatever the stock query did not
	 * supply and then starts the max-quantity query, which switches the trade replies back to
	 * mHandler.
	 */
	Handler mHqHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100: {// 股票行情回报
				// With no quote entries it still stops the loading state, enables the controls and
				// queries the max quantity for the typed code.
				if (mMyApp.mTradeStockList.size() < 1) {
					// 停止刷新动画
					refreshUI(false);
					enableCtrls();
					sendRequestQueryMaxNum(m_edit_code.getText().toString());
				} else {
					tagLocalStockData tempData = null;
					// The loop leaves tempData at the last entry of the list; it returns early
					// only when the list holds a single index entry, which ends loading without
					// any further query.
					for (int i = 0; i < mMyApp.mTradeStockList.size(); i++) {
						tempData = mMyApp.mTradeStockList.get(i);
						if (tempData.IsIndex())
						{
							if (mMyApp.mTradeStockList.size() == 1) { // 只有一只指数时不处理
								refreshUI(false);
								return;
							} else {
								continue;
							}
						}

					}
					if (!m_bNameFromTrade) {// 证券名称
						m_txt_name.setText(tempData.name_w);
						// 设置成蓝色#0049A4
						m_txt_name.setTextColor(Color.rgb(0, 73, 164));
						L.d(TAG,"Hq   stockname = " + tempData.name_w);
					}

					// 设置成交价
					if (!m_bPriceFromTrade) {
						String str = ViewTools.getStringByPrice(tempData.now,0,
								tempData.pricedot);
						if (str.length() <= 0) {
							str = "----";
						}
						m_txt_price_num.setText(str);
						m_txt_price_num
								.setTextColor(ViewTools
										.getTradeColor(
												tempData.now,
												tempData.yesterday));
						L.d(TAG,"Hq   stockprice = " + str);
						// 买1
						str = ViewTools.getStringByPrice(tempData.buyprice10[0],
								0, tempData.pricedot);
						if (str.length() <= 0) {
							str = "----";
						}
						m_txt_trade_1_num.setText(str);
						m_txt_trade_1_num.setTextColor(ViewTools
								.getTradeColor(tempData.buyprice10[0],
										tempData.yesterday));
						L.d(TAG,"Hq   buy1 = " + str);
						// 卖1
						str = ViewTools.getStringByPrice(tempData.sellprice10[0],
								0, tempData.pricedot);
						if (str.length() <= 0) {
							str = "----";
						}
						m_txt_trade_2_num.setText(str);
						m_txt_trade_2_num.setTextColor(ViewTools
								.getTradeColor(tempData.sellprice10[0],
										tempData.yesterday));
						L.d(TAG,"Hq   sell1 = " + str);

						int ind = m_tag_Trade_General.ary_hktradetype
								.get(m_spinner_trade_type.getSelectedItemPosition()).id;
						// Same fallback as in the trade reply, but it reads the labels just
						// written: the sell view takes the buy-1 label, the buy view the sell-1
						// label, and weak values fall back to the current price and then to the
						// previous-day price.
						if (ind != 1) { // 非竞价盘
							if (!mIsinitFromModifyOrder) {
								str = new String();
								if (mViewType == 2) {
									str = m_txt_trade_1_num.getText()
											.toString();// 买1
								} else if (mViewType == 1) {
									str = m_txt_trade_2_num.getText()
											.toString();// 卖1
								}
								L.d(TAG,"sell1 = " + str);

								if (str.compareToIgnoreCase("--") == 0
										|| str.startsWith("0.000")) {
									str = ViewTools.getStringByPrice(tempData.now,0,
											tempData.pricedot);
									L.d(TAG,"now = " + str);
									if (str.compareToIgnoreCase("--") == 0
											|| str.startsWith("0.000")) {
										str = ViewTools.getStringByPrice(
												tempData.yesterday,0,
												tempData.pricedot);
										L.d(TAG,"yest = " + str);
									}
								}

								if(QLMobile.HK_Price_Game==1){ 
									m_edit_trade_price.setText(m_txt_price_num.getText().toString());
				                }else{
				                	m_edit_trade_price.setText(str);
				                }
								mPriceSell1 = str;
							}
							// 更新价位
							String
							price_now = m_edit_trade_price.getText()
									.toString();
							if (price_now.length() >= 0
									&& price_now.compareTo("-") != 0) {
								try {
									int price = (int) (Double
											.parseDouble(price_now) * 10000) + 1;
									double jw = getHKPriceUnit(price) / 10000.0;
									price_now = String.valueOf(jw);
								} catch (NumberFormatException e) {
									L.e(TAG,"486");
									price_now = "0";
								}
								m_txt_price_diff_num
										.setText(price_now);
								L.d(TAG,"Hq   stockprice_diff = " + price_now);
							} else {
								m_txt_price_diff_num.setText("0");
							}
						}
						mStockBoard.updateCtrls(tempData, m_bPriceFromTrade);
					}

					// The quote unit replaces the step taken from the stock query.
					m_amount_change_num = tempData.unit;
					m_txt_amount_change_num
							.setText(String.valueOf(m_amount_change_num));

					// Uses the code from the quote entry, not the field text.
					sendRequestQueryMaxNum(tempData.code);
				}
				break;
			}
			case 102: {
				proc_MSG_RET_ERROR(msg);
				break;
			}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Empty in this class; the reply handlers call enableCtrls once data arrives, and setup and
	 * reset call disableCtrls outside the modify and holdings modes.
	 */
	public void enableCtrls() {
	}

	public void disableCtrls() {
	}

	public void enableCtrlsFromOtherPage() {
	}

	public void resetCtrls() {
		// The price and amount are cleared in every mode; in modify-order mode the code, quote
		// labels, trade type and board are kept, so the same order can be edited again. Setting
		// the price to "0" also restarts the max-quantity timer through the price watcher.
		m_edit_trade_price.setText("0");
		m_edit_trade_amount.setText("0");
		
		
		if (!mIsinitFromModifyOrder) {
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
				m_txt_cjje_num.setText("0");
				m_spinner_trade_type.setSelection(SPINNER_XJP);
				mStockBoard.resetCtrls();
		}
	
	}

	public void resetAllCtrls() {
		// Unlike resetCtrls it ignores the mode and does not touch m_txt_cjje_num; the init*
		// methods call it after setting their mode flags.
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
			m_spinner_trade_type.setSelection(SPINNER_XJP);
			mStockBoard.resetCtrls();
	}

	/*
	 * 查询证券信息：证券名称，价格，币种等
	 */
	protected void autoRequestStock(String str) {
		// An empty code returns before any state changes. The five flags recording trade-supplied
		// values are cleared, so the coming reply decides them afresh, and the reply handlers call
		// refreshUI(false) to stop the loading animation.
		if (str.length() <= 0) {
			L.e("TAG", "autoRequestStock");
			return;
		}
		L.d("TAG", "autoRequestStock code=" + str);

		mLoading = true;
		showProgress();
		m_bPriceFromTrade = false;
		m_bNameFromTrade = false;
		
		m_bNowPriceFromTrade = false;
		m_bB1PriceFromTrade = false;
		m_bS1PriceFromTrade = false;
		
			mMyApp.mTradeNet.setMainHandler(mHandler);
			mMyApp.mTradeNet.Request_QueryStock(str,
					9);

	}

	/*
	 * 查询最大可买/可卖数量
	 */
	private void sendRequestQueryMaxNum(String code) {
		// A money type of 0, as before any stock reply, is replaced by 4, and the field keeps that
		// value for later requests. The buy view sends the current price text with direction 1 and
		// the sell view sends price "0" with direction 2; both also send the selected type id and
		// the amount step.
		if (m_iMoneyType == 0) {
			m_iMoneyType = 4;
		}
		if (mViewType == 1) {
			String gdzh = mMyApp.m_AccountInfo.getAccount(9);
			String price_now = m_edit_trade_price.getText().toString();
			L.d(TAG, "zqdm = " + code + ", gdzh = " + gdzh + ", price = "
					+ price_now + ", moneytype = " + m_iMoneyType);
			mMyApp.mTradeNet.setMainHandler(mHandler);
			mMyApp.mTradeNet.Request_QueryMaxNum(gdzh, 9, code, price_now, 1,
					m_iMoneyType, m_StockType,
					m_tag_Trade_General.ary_hktradetype.get(m_spinner_trade_type.getSelectedItemPosition()).id,
					m_amount_change_num);
		} else if (mViewType == 2) {
			String gdzh = mMyApp.m_AccountInfo.getAccount(9);
			L.d(TAG, "zqdm = " + code + ", gdzh = " + gdzh + ", moneytype = "
					+ m_iMoneyType);
			mMyApp.mTradeNet.setMainHandler(mHandler);
			mMyApp.mTradeNet.Request_QueryMaxNum(gdzh, 9, code, "0", 2,
					m_iMoneyType, m_StockType,
					m_tag_Trade_General.ary_hktradetype.get(m_spinner_trade_type.getSelectedItemPosition()).id,
					m_amount_change_num);
		}
	}

	void sendQueryMaxNumRequest() {
		L.d(TAG,"sendQueryMaxNumRequest");
		// Unlike sendRequestQueryMaxNum, this takes the account and market from m_MarketType and
		// sends -1 for both the money type and the trade type.
		String gdzh = mMyApp.m_AccountInfo.getAccount(m_MarketType);
		int market = m_MarketType;
		String zqdm = m_edit_code.getText().toString();
		String wtjg = m_edit_trade_price.getText().toString();
		Integer.parseInt(m_edit_trade_amount.getText().toString());
		int mmlb = 1;
		if (mViewType == 2) {
			mmlb = 2;
		}
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_QueryMaxNum(gdzh, market, zqdm, wtjg,
				mmlb, -1, m_StockType, -1, m_amount_change_num);

	}

	/*
	 * 买入时查询最大可买数量
	 */
	protected void autoRequestMoney(String zqdm) {
		L.d("TAG", "autoRequestMoney");
		// Only the buy view queries here; the debounced price timer calls this, so the buyable
		// amount follows the typed price.
		if (mViewType == 1) {
			String gdzh = mMyApp.m_AccountInfo.getAccount(m_MarketType);
			String price_now = m_edit_trade_price.getText().toString();
			 L.d(TAG, "zqdm = " + zqdm + ", gdzh = " + gdzh + ", price = "
			 + price_now);
			mMyApp.mTradeNet.setMainHandler(mHandler);
			mMyApp.mTradeNet.Request_QueryMaxNum(gdzh, m_MarketType, zqdm,
					price_now, 1, m_iMoneyType, m_StockType,
					m_tag_Trade_General.ary_hktradetype.get(m_spinner_trade_type.getSelectedItemPosition()).id, m_amount_change_num);
		}
	}

	protected void sendRequest(int type) {
		// Modify mode is routed to sendChangeRequest. A new order sends price "0" for type id 1
		// and passes the usable amount label, which counts as 0 when it does not parse, as with
		// "-".
		if (mIsinitFromModifyOrder) {
			// 改单
			sendChangeRequest();
		} else {
			L.d(TAG,"SendRequest");
			String zqdm = m_edit_code.getText().toString();
			int mmlb = 1;
			if (mViewType == 2) {
				mmlb = 2;
			}
			String wtjg = m_edit_trade_price.getText().toString();
			if (m_iSel_TradeType == 1) {
				wtjg = "0";
			}
			int wtsl = Integer.parseInt(m_edit_trade_amount.getText()
					.toString());
			int market = m_MarketType;
			int jypb = m_iSel_TradeType;
			int unit = m_amount_change_num;
			int hbdm = m_iMoneyType;
			int kmsl = 0;
			try {
				kmsl = Integer.parseInt(m_txt_usable_num.getText().toString());
			} catch (NumberFormatException e) {
				L.e(TAG,"kmsl = " + m_txt_usable_num.getText().toString());
			}

			mLoading = true;
			showProgress();
			mMyApp.mTradeNet.setMainHandler(mHandler);
			mMyApp.mTradeNet.Request_Entrust_HK(mmlb, zqdm,
					wtjg, wtsl, market, jypb, unit, hbdm, kmsl);

		}
	}

	private int procAutoQueryTax() {
		L.i(TAG,"procAutoQueryTax");
		// Starts a five-second fallback: if no fee reply has set mIsTaxReturned by then, the timer
		// posts 1145 itself, so the dialog opens without fees. The task cancels itself on its
		// first run, so it fires only once, and posting through mHandler moves the work off the
		// timer thread.
		mIsTaxReturned = false;
		if (mTimer_QueryTax != null) {
			mTimer_QueryTax.cancel();
		}

		mTimer_QueryTax = new Timer();
		mTimer_QueryTax.schedule(new TimerTask() {
			@Override
			public void run() {
				cancel();
				if (!mIsTaxReturned) {
					Message msg_show = new Message();
					msg_show.what = 1145;
					mHandler.sendMessage(msg_show);
				}

			}

		}, 5000L, 5000L);
		return 0;
	}

	protected void sendTaxRequest() {
		// The fallback timer is started before the code check, so even an empty code leads to the
		// dialog after five seconds. The date sent is today's date in yyyyMMdd form.
		procAutoQueryTax();

			String zqdm = m_edit_code.getText().toString();
			if (zqdm == null || zqdm.length() <= 0) {
				L.e(TAG,"zqdm==null");
				return;
			}

			int mmlb = 1;
			if (mViewType == 2) {
				mmlb = 2;
			}
			String wtjg = m_edit_trade_price.getText().toString();
			int wtsl = Integer.parseInt(m_edit_trade_amount.getText()
					.toString());
			int market = m_MarketType;
			int jypb = m_iSel_TradeType;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String date = sdf.format(new Date());
			mLoading = true;
			showProgress();
			mMyApp.mTradeNet.setMainHandler(mHandler);
			mMyApp.mTradeNet.Request_QueryTax(mmlb, zqdm, wtjg,
					wtsl, market, m_iMoneyType, jypb, date);

	}

	protected void sendChangeRequest() {
		L.d(TAG,"sendChangeRequest");
		// 改单
		String zqdm = m_edit_code.getText().toString();
		String wtbh = new String();

		// Scans mListDetailData for key 10 to get wtbh. A key of 0 or less met before it aborts
		// with a toast, and HashMap iteration order decides which keys come first. If key 10 is
		// absent, wtbh stays empty.
		Iterator<Map.Entry<Integer, String>> iter = mListDetailData.entrySet()
				.iterator();
		int key;
		String val;
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			key = (Integer) entry.getKey();
			val = (String) entry.getValue().toString();
			if (key > 0) {
				if (key == 10) {
					L.d(TAG,"wtbh = " + val);
					wtbh = val;
					break;
				}
			} else {
				L.e(TAG,"wtbh is null!" );
				Toast.makeText(mContext, "委托编号不正确！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}
		int mmlb = 1;
		if (mViewType == 2) {
			mmlb = 2;
		}
		String wtjg = m_edit_trade_price.getText().toString();
		if (m_iSel_TradeType == 1) {
			wtjg = "0";
		}
		int wtsl = Integer.parseInt(m_edit_trade_amount.getText()
				.toString());
		L.d(TAG,"price: " + wtjg + " qty: "
				+ m_edit_trade_amount.getText().toString());
		// mListExtendData must hold key 7 here, because its value is converted to an int.
		int scdm = Integer.valueOf(mListExtendData.get(7).toString());

		mLoading = true;
		showProgress();
		mMyApp.mTradeNet.setMainHandler(mHandler);
		L.d(TAG,"Chanege---- ZJZH = " + mMyApp.m_AccountInfo.ZJZH);
		mMyApp.mTradeNet.Request_ChangeEntrust(wtbh, zqdm,
				wtjg, wtsl, mmlb, scdm);
	}

	public void showBtnBack() {
		// The button is looked up, wired and shown only on the first call made while
		// mParentViewType is 3, 4 or 11, so mBtnBackListener must already be set at that point.
		if (mParentViewType == 3
			|| mParentViewType == 4
			|| mParentViewType == 11){
		
			if(m_btn_Back == null){
				m_btn_Back = (Button) findViewById(R.id.button_back);
				m_btn_Back.setOnClickListener(mBtnBackListener);
				m_btn_Back.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void changeBtnCommitText(){
		// Looks the button up itself, so this works even before initCtrls has run.
		if (m_button_commit == null) {
			m_button_commit = (Button) findViewById(R.id.button_commit);
		}
		
		m_button_commit.setText("改  单");
	}
	
	@Override
	protected boolean procConfirmPassword(View v) {
		EditText edit_password = (EditText) v
				.findViewById(R.id.edit_password);

		// Called from the password dialog; the entered text is stored in both mTradePassword and
		// m_AccountInfo.PassWord before the order is sent.
		mMyApp.mTradePassword = edit_password.getText().toString();
		mMyApp.m_AccountInfo.PassWord = edit_password.getText()
				.toString();

		sendRequest(0);
		return true;
	}

	protected boolean validateInput() {
		// Checks the code, then the price, then the amount, and stops at the first failure with a
		// centered toast and focus on the bad field.
		String zqdm = m_edit_code.getText().toString();
		if (zqdm.length() < MAX_STOCK_CODE_LENGTH) {
			L.e(TAG,"SendRequest->zqdm<5");
			Toast toast = Toast.makeText(mContext, "证券代码不正确！",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			m_edit_code.requestFocusFromTouch();
			return false;
		}
		String wtjg = m_edit_trade_price.getText().toString();
		// The price is checked only when the selected type id is not 1 and must parse to more than
		// 0: "abc" leaves 0 and fails, while "0.5" passes.
		if (m_tag_Trade_General.ary_hktradetype.get(m_spinner_trade_type.getSelectedItemPosition()).id != 1) {
			float fWtjg = 0;
			try {
				fWtjg = Float.valueOf(wtjg);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} finally {
				if (!(wtjg.length() > 0 && !(fWtjg <= 0))) {
					L.e(TAG,"SendRequest->wtjg<=0");
					Toast toast = Toast.makeText(mContext, "价格不正确！",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					m_edit_trade_price.requestFocusFromTouch();
					return false;
				}
			}
		}

		
		// The amount must parse as a long above 0, so "", "0" and "1.5" all fail, the last because
		// Long.valueOf rejects decimals.
		String wtsl = m_edit_trade_amount.getText().toString();
		long iWtsl = 0;
		try{
			iWtsl = Long.valueOf(wtsl);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			if (!(wtsl.length() > 0 && iWtsl > 0)) {
				L.e(TAG,"SendRequest->wtsl<=0");
				Toast toast = Toast.makeText(mContext, "数量不正确！",
								Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				m_edit_trade_amount.requestFocusFromTouch();
				return false;
				}
		}

		return true;
	}

	protected void validatePrice(String str) {
		// Only warns and never blocks: empty or "0" text is skipped before parsing, and a limit of
		// 0 turns its own check off.
		if (str == null || str.length() <= 0
				|| str.compareToIgnoreCase("0") == 0) {
			return;
		}
		Toast toast = null;
		double price = Double.parseDouble(str);
		if (price > m_price_up && m_price_up > 0 && price > 0) {
			toast = Toast.makeText(mContext, "委托价格已超过涨停价",
					Toast.LENGTH_SHORT);
		} else if (price < m_price_down && m_price_down > 0 && price > 0) {
			toast = Toast.makeText(mContext, "委托价格已低于跌停价",
					Toast.LENGTH_SHORT);
		}

		if (toast != null) {
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	protected void validateAmount(String str) {
		if (str == null || str.length() <= 0) {
			return;
		}
		Toast toast = null;
		// Both texts must be integers for Integer.parseInt. Example: an amount of 5000 against a
		// max label of 4000 shows the warning.
		int amount = Integer.parseInt(str);
		int max = Integer.parseInt(m_txt_amount_max.getText().toString());
		if (amount > max) {
			toast = Toast
					.makeText(mContext, "下单数量已超过最大值", Toast.LENGTH_SHORT);
		}

		if (toast != null) {
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	public void initFromModifyOrder() {
				L.d(TAG,"initFromModifyOrder");
				// Both maps must be non-empty; otherwise nothing changes.
				if (mListDetailData == null || mListDetailData.size() <= 0) {
					L.e(TAG,"initFromModifyOrder : mListDetailData==null || mListDetailData.size()<=0");
					return;
				}
		
				if (mListExtendData == null || mListExtendData.size() <= 0) {
					L.e(TAG,"initFromModifyOrder : mListExtendData==null || mListExtendData()<=0");
					return;
				}
				
				// The flags are set before any setText, so the code watcher does not start the
				// funds query for the filled code.
				mIsinitFromModifyOrder = true;
				mIsSellFromStock = false;
				mIsBuyFromNewStock = false;
				mIsBuyFromHangQing = false;
				
				resetAllCtrls();
				changeBtnCommitText();
		
		
				// 证券代码
				String str = mListDetailData.get(8);
				// The code comes from key 8 and is locked; the stock query runs only for a
				// five-character code.
				m_edit_code.setText(str);
				m_edit_code.setEnabled(false);
				m_edit_code.setFocusable(false);
				m_edit_code.setFocusableInTouchMode(false);
				m_edit_code.clearFocus();
				if (str.length() == 5) {
					autoRequestStock(str);
				
				}
				
				// 委托数量
				str = mListDetailData.get(38);
				m_edit_trade_amount.setText(str);
		
				int ind = 0;
				// 交易盘别
				str = mListExtendData.get(60);
				if (str != null && str.length() > 0) {
					ind = Integer.parseInt(str);
					L.d(TAG,"jypb = " + str);
					for (int i = 0; i < m_tag_Trade_General.ary_hktradetype.size(); i++) {
						if (str.compareTo(m_tag_Trade_General.ary_hktradetype.get(i).id+"") == 0) {
							ind = i;
							break;
						}
					}
					m_spinner_trade_type.setSelection(ind);
				} else {
					L.e(TAG,"no jypb!");
					ind = SPINNER_XJP;
					m_spinner_trade_type.setSelection(ind);
				}
				// 交易盘别不能修改
				m_spinner_trade_type.setEnabled(false);
				m_button_help.setEnabled(false);
				enableCtrlsFromOtherPage();
		
				// ind is a spinner position here, compared with SPINNER_JJP; at that position the
				// price is locked as "-", as the spinner listener does for type id 1, and
				// otherwise it comes from key 39.
				if (ind == SPINNER_JJP) {
					m_edit_trade_price.setText("-");
					m_edit_trade_price.setEnabled(false);
					m_edit_trade_price.clearFocus();
					m_edit_trade_price.setFocusable(false);
					m_edit_trade_price.setFocusableInTouchMode(false);
					
					m_button_trade_price_minus.setEnabled(false);
					m_button_trade_price_plus.setEnabled(false);
				} else {
					// 委托价格
					str = mListDetailData.get(39);
					m_edit_trade_price.setText(str);
					m_edit_trade_price.setEnabled(true);
					m_edit_trade_price.setFocusable(true);
					m_edit_trade_price.setFocusableInTouchMode(true);
					
					m_button_trade_price_minus.setEnabled(true);
					m_button_trade_price_plus.setEnabled(true);
				}
		
	}

	public void initFromKeepStock() {
		L.d(TAG,"initFromKeepStock");
		if (mListDetailData == null || mListDetailData.size() <= 0) {
			L.e(TAG,"initFromKeepStock : mListDetailData==null || mListDetailData.size()<=0");
			return;
		}

		mIsinitFromModifyOrder = false;
		// Sell-from-holdings mode: the flags are set before the code is filled, and the trade type
		// stays editable.
		mIsSellFromStock = true;
		mIsBuyFromNewStock = false;
		mIsBuyFromHangQing = false;
		
		resetAllCtrls();
		// 证券代码
		String str = mListDetailData.get(8);
		m_edit_code.setText(str);
		if (str.length() == 5) {
			autoRequestStock(str);
		}

		// 股份数量
		str = mListDetailData.get(22);
		// The amount is filled with the held quantity from key 22 with its watcher detached, so no
		// usable-amount warning appears before the max-quantity reply arrives.
		m_edit_trade_amount
				.removeTextChangedListener(m_edit_trade_amount_watcher);
		m_edit_trade_amount.setText(str);
		m_edit_trade_amount
				.addTextChangedListener(m_edit_trade_amount_watcher);

		enableCtrlsFromOtherPage();
		m_spinner_trade_type.setEnabled(true);
		m_button_help.setEnabled(true);

	}

	public void initFromNewStock(String gdzh, String zqdm) {
		L.d(TAG,"initFromNewStock");

		mIsinitFromModifyOrder = false;
		mIsSellFromStock = false;
		mIsBuyFromNewStock = true;
		mIsBuyFromHangQing = false;
		mPriceFromHangQing = "";
		
		// 证券代码
		m_txt_account.setText(gdzh);
		m_edit_code.setText(zqdm);
		if (zqdm.length() == 5) {
			autoRequestStock(zqdm);
		}
		
		m_edit_trade_amount.setText("0");
		
		m_txt_amount_min.setText("0");
		m_txt_amount_max.setText("0");
		m_seek.setMax(0);
		m_seek.setProgress(0);

		enableCtrlsFromOtherPage();
	}

	public void initFromHangQing(String gdzh, String zqdm, String price) {
		L.d(TAG,"initFromHangQing");

		mIsinitFromModifyOrder = false;
		mIsSellFromStock = false;
		mIsBuyFromNewStock = false;
		mIsBuyFromHangQing = true;
		mPriceFromHangQing = "";
		
		// 证券代码
		m_txt_account.setText(gdzh);
		m_edit_code.setText(zqdm);
		if (zqdm.length() == 5) {
			autoRequestStock(zqdm);
		}
		
		// Same as initFromNewStock, except that a non-empty price is kept in mPriceFromHangQing.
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

	
	public void setStockBoard(HK_TradeBuySell_StockBoard view) {
		if (view == null) {
			L.e(TAG,"StockBoard==null!");
		}

		// The board is stored even when null, and proc_EVENT_ScreenChange sizes it right away, so
		// a board with layout params is expected.
		mStockBoard = view;
		proc_EVENT_ScreenChange();
	}
	
	void updatePriceFromStockBoard(String str) {
		if (str == null || str.length() <= 0) {
			// An empty selection falls back to mPriceSell1, the price chosen by the last prefill.
			str = mPriceSell1;
		}
		setPrice(str);
	}
	
	 private int procAutoQueryMaxNum(){
		 L.w(TAG,"procAutoQueryMaxNum");
		 // Each call cancels the pending timer, and the new task cancels itself on its first run,
		 // so the buyable amount is queried once, one second after the last price edit, and only
		 // for a full code in the buy view.
		 if(mTimer_QueryMaxNum!=null){
			mTimer_QueryMaxNum.cancel();
		}

		mTimer_QueryMaxNum = new Timer();
		mTimer_QueryMaxNum.schedule(new TimerTask(){            
	    	@Override
	      	public void run() {                
	    		cancel();
	    		
		    	// 重新查询可买
	    		String str = m_edit_code.getText().toString();
				if (str.length() == MAX_STOCK_CODE_LENGTH) {
					if (mViewType == 1) {
						autoRequestMoney(str);
					}
				}
	    	}
		}, 1000, 1000);
		return 0;
	 }

	int getHKPriceUnit(int price) {
		// Returns the tick for a price scaled by 10000, taken from the first threshold strictly
		// above it. Example: 1.23 gives 12301, which is first below 100000, so the tick is 100
		// (0.01); 0.30 gives 3001, so the tick is 50 (0.005). Negative values and values at or
		// above 99950000 get 0.
		int step_value = 0;
		for (int i = 0; i < priceThresholds.length; i++) {
			if (price < priceThresholds[i]) {
				step_value = priceSteps[i];
				break;
			}
		}
		return step_value;
	}

	 int getHKPriceByStep(int price, boolean bPlus) {
			// Moves a scaled price one tick and aligns it down to a multiple of that tick. Up uses
			// the first threshold strictly above the price, down the first threshold at or above
			// it. Example: down from 5.00, 50001 gives 49901 and then 49900 (4.99); up from 0.50,
			// 5001 gives 5101 and then 5100 (0.51); down from 0.25, 2501 with step 50 gives 2450
			// (0.245).
			int step_value = 0;
			if(bPlus)
			{
				for (int i = 0; i < priceSteps.length; i++) {
					if (price < priceThresholds[i]) {
						step_value = priceSteps[i];
						price += step_value;
						break;
					}
				}
			}
			else
			{
				for (int i = 0; i < priceThresholds.length; i++) {
					if (price <= priceThresholds[i]) {
						step_value = priceSteps[i];
						price -= step_value;
						break;
					}
				}
			}
			
			// 对齐到价位
			if (step_value > 0) {
				price = price / step_value * step_value;
			}
			return price;
		}
		// 价格区间上限（价格 x10000）
		public final int priceThresholds[] = {0, 2500, 5000, 100000, 200000, 1000000, 
				2000000, 5000000, 10000000, 20000000, 50000000, 99950000};
		
		// 对应区间的价位（价格 x10000）
		public final int priceSteps[] = {0, 10, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000};

	public void proc_EVENT_ScreenChange() {

		// 右边窗口占屏幕宽度的1/3再加10
		int width = mMyApp.mScreenSize.widthPixels / 3;

		L.d(TAG,"proc_EVENT_ScreenChange: width = " + width);

		View infoView = mStockBoard;
		ViewGroup.LayoutParams params = infoView.getLayoutParams();
		params.width = width+10;
		infoView.setLayoutParams(params);

		width = mMyApp.mScreenSize.widthPixels - width-10;
		// The order panel is found by an id chosen per view type, so mViewType must already be 1
		// or 2.
		if (mViewType == 1) {
			infoView = findViewById(R.id.Buy_Order);
		} else if (mViewType == 2) {
			infoView = findViewById(R.id.Sell_Order);
		}
		params = infoView.getLayoutParams();
		params.width = width;
		infoView.setLayoutParams(params);

	}
	
	protected void setPrice(String str) {
		L.d("dot", "setPrice");
		// Records the number of decimals: "12.345" has its dot at 2 and length 6, so 3 digits.
		// Both branches set the text, which then runs the price watcher (trim to three decimals,
		// tick label, max-quantity timer).
		int len = str.length();
		int posDot = str.indexOf(".");
		L.d("dot", "setPrice:posDot = " + posDot);
		if (posDot > 0) {
			m_price_dotLen = len - posDot - 1;
			L.d("dot", "setPrice:m_price_dotLen = " + m_price_dotLen);
			m_edit_trade_price.setText(str);
		}
		else{
			m_edit_trade_price.setText(str);
		}
	}

	private void showAvailNumTip() {
		if (!m_tag_Trade_General.bShowTip_AvailNum) {
			L.d(TAG,"showAvailNumTip--->return 1");
		} else {
			// 可用数量
			long availNum = 0;
			// Texts that do not parse count as 0, so with a usable amount of "-" any positive
			// amount raises the dialog. Example: usable 2000 and amount 3000 warn, while 2000 does
			// not.
			try {
				availNum = Long.parseLong(m_txt_usable_num.getText()
						.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 委托数量
			long input = 0;
			try {
				input = Long
						.parseLong(m_edit_trade_amount.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (input <= availNum) {
				L.d(TAG,"showAvailNumTip--->return 3");
			} else {
				// 委托数量超过可用数量时提示，[继续]，[返回]
				String msg = new String();
				msg += "您的委托订单可能存在如下问题\n";
				msg += "委托数量：" + input + "\n";
				if (mViewType == 1) {
					msg += "可买数量：" + availNum + "\n";
					msg += "您的委托数量可能大于您的可买数量\n是否继续委托？";
				} else if (mViewType == 2) {
					msg += "可卖数量：" + availNum + "\n";
					msg += "您的委托数量可能大于您的可卖数量\n是否继续委托？";
				}

				// The dialog cannot be dismissed with back; its negative button sets the amount to
				// 0, which runs this check again with 0.
				new AlertDialog.Builder(mMyApp.mTabHost)
						.setTitle("提示")
						.setMessage(msg)
						.setCancelable(false)
						.setPositiveButton("继续",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								})
						.setNegativeButton("返回",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										m_edit_trade_amount.setText("0");
									}
								}).show();
			}
		}
	}
	
	private void showCJJE() {
		if (!m_tag_Trade_General.bShowTip_Amount) {
			L.d(TAG,"showCJJE--->return 1");
		} else {
			// 委托价格
			double price = 0;
			try {
				price = Double
						.parseDouble(m_edit_trade_price.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 委托数量
			double amount = 0;
			try {
				amount = Double.parseDouble(m_edit_trade_amount.getText()
						.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			String str = "";
			// Fields that do not parse count as 0, and products below 1 show "0". Example: 1.23
			// times 2000 gives 2460, shown as "2460.000" by the "#.000" pattern.
			double value = price * amount;
			if (value < 1) {
				str = "0";
			} else {
				DecimalFormat df = new DecimalFormat("#.000");
				str = df.format(value);
			}
			m_txt_cjje_num.setText(str);
		}

	}

	private void popupEntrustInfoDlg() {
		// Opens at most one confirmation per commit; the flag is cleared by confirm, cancel and
		// the cancel listener, so the next commit can open it again.
		if (!mIsEntrustInfoPopuped) {
			mIsEntrustInfoPopuped = true;
		} else {
			L.e(TAG,"popupEntrustInfoDlg--->EntrustInfo Popuped");
			return;
		}

		// Any earlier confirmation dialog is closed before m_dlg_5 is replaced.
		closeDlg(m_dlg_5);

		
		// 委托信息
		String strMsg = new String();
		strMsg += "资金帐号：" + mMyApp.m_AccountInfo.ZJZH + "\n";
		strMsg += "证券代码：" + m_edit_code.getText().toString() + "\n";
		strMsg += "证券名称：" + m_txt_name.getText().toString() + "\n";
		if (mViewType == 2) {
			strMsg += "交易类别：" + "卖出" + "\n";
		} else {
			strMsg += "交易类别：" + "买入" + "\n";
		}
		String str_jypb = "";
		for (int i = 0; i < m_tag_Trade_General.ary_hktradetype.size(); i++) {
			// The type is matched by id; if m_iSel_TradeType matches no entry, the type line is
			// left out.
			if (m_iSel_TradeType == m_tag_Trade_General.ary_hktradetype.get(i).id) {
				str_jypb = m_tag_Trade_General.ary_hktradetype.get(i).name;
				strMsg += "交易盘别：" + str_jypb + "\n";
				break;
			}
		}
		if (mViewType == 2) {
			strMsg += "卖出价格：" + m_edit_trade_price.getText().toString()
					+ "\n";
			strMsg += "卖出数量："
					+ m_edit_trade_amount.getText().toString() + " 股" + "\n";
		} else {
			strMsg += "买入价格：" + m_edit_trade_price.getText().toString()
					+ "\n";
			strMsg += "买入数量："
					+ m_edit_trade_amount.getText().toString() + " 股" + "\n";
		}
		// The plain amount line appears only when fees are off; fee lines appear only when
		// bShowTax_HK is on and the type id is not 1, with a note added when at least one fee
		// exists.
		if (m_tag_Trade_General.bShowTip_Amount && !m_tag_Trade_General.bShowTax_HK) {
			// 显示乘积结果
			strMsg += "成交金额(不含费用)：" + m_txt_cjje_num.getText().toString() + "\n";
		}
		// 税费明细
		if (m_tag_Trade_General.bShowTax_HK) {
			int ind = m_tag_Trade_General.ary_hktradetype
					.get(m_spinner_trade_type.getSelectedItemPosition()).id;
			if (ind != 1) {
				for (tagTaxData obj : mListTaxDatas) {
					 strMsg += obj.name + ": ";
					strMsg += obj.value + "\n";
				}
				if (mListTaxDatas.size() > 0) {
					strMsg += "(费用仅供参考)\n";
				}
			}

		}
		// 弹出委托确认对话框
		if (mIsinitFromModifyOrder) {
			strMsg += "\n您确认要改单吗？";
		} else {
			strMsg += "\n您确认要委托吗？";
		}
		new String();
		String strTitle;
		if (mIsinitFromModifyOrder) {
			strTitle = "改单确认";
		} else {
			strTitle = "委托确认";
		}
		m_dlg_5 = new AlertDialog.Builder(mMyApp.mTabHost)
				.setTitle(strTitle)
				.setMessage(strMsg)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								L.d(TAG,"NeedPasswordConfirm = "
										+ mMyApp.mTradeNeedPasswordConfirm
										+ " PasswordFirstPopup = "
										+ mMyApp.mTradePasswordFirstPopup);

			// An account with NeedTradePassword 0 sends at once; otherwise the order goes directly
			// only when neither the confirm setting nor the first-popup flag is set. In the
			// remaining case the password dialog opens with mThis set to the tab host, and
			// procConfirmPassword sends the order.
			if (mMyApp.m_AccountInfo.NeedTradePassword == 0) {
				sendRequest(0);
			} else if (mMyApp.mTradeNeedPasswordConfirm == false
					&& mMyApp.mTradePasswordFirstPopup == false) {
				sendRequest(0);
				
				} else {
					mThis = mMyApp.mTabHost;
					showTradeConfirmDlg();
				}

								mIsEntrustInfoPopuped = false;

							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								mIsEntrustInfoPopuped = false;
								// Cancelling also closes the progress indicator that the fee query
								// opened.
								closeProgress();
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								mIsEntrustInfoPopuped = false;
								closeProgress();
							}
						}).create();
		m_dlg_5.show();
	}

	
}
