/*
 * A buy or sell order form for a trading screen, built as an inflated view whose subclass decides
 * whether it acts as the buy page (mViewType 1) or the sell page (2). onFinishInflate loads the
 * trade config and binds the widgets. A stock code then reaches autoRequestStock, and its reply in
 * mHandler fills the quote fields, switches the app to mHqHandler for a market-data request, and
 * starts a maximum-quantity query. Commit either builds a confirmation dialog straight away or
 * first asks for a fee estimate when show_amount is set. Confirmation leads to sendRequest or
 * sendChangeRequest, and every network call first points mTradeNet at mHandler so that replies
 * come back here.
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

public class HK_TradeUSStocks_SendOrder_Base extends HK_TradeUSStocks_Base {
	public static final String TAG = "HK_TradeBuySellUS_SendOrder_Base";

	/**
	 * A code of exactly this length is what initFromModifyOrder, initFromNewStock and
	 * initFromHangQing need before they fetch stock data automatically.
	 */
	public static final int MAX_STOCK_CODE_LENGTH = 5;

	public static final int BUYSELL_AMOUNT_UNIT = 100;

	/**
	 * Labels for the order types; their positions match the SPINNER_* constants below, so index 1
	 * is the one that drops the price.
	 */
	public static final String[] JYPB = { "限价盘", "竞价盘", "竞价限价盘", "增强限价盘",
			"特殊限价盘" };

	public static final int SPINNER_XJP = 0;
	public static final int SPINNER_JJP = 1;
	public static final int SPINNER_JJXJP = 2;
	public static final int SPINNER_ZQXJP = 3;
	public static final int SPINNER_TBXJP = 4;

	public Button m_btn_search;

	public TextView m_txt_account; // 股东账户
	public EditText m_edit_code; // 证券代码
	public TextView m_txt_name; // 证券名称

	public TextView m_txt_trade_1; // 证券行情
	public TextView m_txt_trade_1_num;
	public TextView m_txt_trade_2;
	public TextView m_txt_trade_2_num;
	public TextView m_txt_price_num;

	public TextView m_txt_quantity_num;
	public TextView m_txt_usable_num;

	public TextView m_txt_trade_price; // 委托价格
	public Button m_button_trade_price_minus;
	public EditText m_edit_trade_price;
	public Button m_button_trade_price_plus;
	public TextView m_txt_price_diff_num;

	public TextView m_txt_trade_amount; // 委托数量
	public Button m_button_trade_amount_minus;
	public EditText m_edit_trade_amount;
	public Button m_button_trade_amount_plus;
	public TextView m_txt_amount_change_num;

	public Button m_button_amount_lv1;
	public Button m_button_amount_lv2;
	public Button m_button_amount_lv3;
	public Button m_button_amount_lv4;
	public Button m_button_amount_lv_last;

	public Spinner m_spinner_trade_type;
	public Button m_button_help;

	public Button m_button_commit;
	public Button m_button_reset;
	public Button m_btn_Back;
	public Button m_btn_Test;

	public CheckBox m_checkbox_ifShowAccount;

	int m_iMarket;
	int m_iMoneyType;

	tag_Trade_General m_tag_Trade_General;

	String mPriceSell1;
	HK_TradeUSStocks_StockBoard mStockBoard;

	public SeekBar m_seek;
	public TextView m_txt_amount_max;
	public TextView m_txt_amount_min;

	/**
	 * The selected order-type index; it starts at SPINNER_ZQXJP and is later replaced by the
	 * spinner position or by the order being modified.
	 */
	public int m_iSel_TradeType = 3;
	/**
	 * 1 marks the buy page and 2 the sell page. onFinishInflate sets it before any widget is
	 * bound, because initCtrls relabels and hides rows according to it.
	 */
	public int mViewType = 1;
	public int mParentViewType = -1;
	public int m_BuySell_FromWhere_flag = -1;
	public boolean mIsSellFromStock = false;
	/**
	 * Set when the form was filled from an existing order. Reset, commit text, price filling and
	 * the reply to the stock query all act differently while it is true.
	 */
	public boolean mIsinitFromModifyOrder = false;
	public boolean mIsBuyFromNewStock = false;
	public boolean mIsBuyFromHangQing = false;
	public String mPriceFromHangQing = new String();
	public int m_MarketType = 33;
	public int m_StockType = 0;

	public Double m_price_up = 0.0;
	public Double m_price_down = 0.0;
	int m_price_dotLen = 0;
	/**
	 * While true, the mHqHandler market-data reply leaves the price fields and the stock board
	 * alone.
	 */
	boolean m_bPriceFromTrade = true;
	String m_strNow = new String();
	String m_str_B1 = new String();
	String m_str_S1 = new String();
	/**
	 * The lot size from the stock query reply. The amount plus and minus buttons step by it, and
	 * the buy-side maximum calculation uses it.
	 */
	public int m_amount_change_num;
	public double m_price_diff_num;

	public OnClickListener mBtnBackListener;
	public OnClickListener mBtnTestListener;

	public OnClickListener m_button_trade_price_minus_Listener;
	public OnClickListener m_button_trade_price_plus_Listener;

	public OnClickListener m_button_trade_amount_minus_Listener;
	public OnClickListener m_button_trade_amount_plus_Listener;

	public OnClickListener m_button_amount_lv_Listener;

	public OnClickListener m_button_help_Listener;

	public OnClickListener m_button_commit_Listener;
	public OnClickListener m_button_reset_Listener;

	public TextWatcher m_edit_code_watcher;
	public TextWatcher m_edit_trade_price_watcher;
	public TextWatcher m_edit_trade_amount_watcher;

	public AdapterView.OnItemSelectedListener m_spinner_trade_type_Listener;

	/**
	 * Set by the fee-query timer once OUTTIME seconds pass, so that a late fee reply no longer
	 * opens the confirmation dialog.
	 */
	private Boolean isOutTime = false;
	private final int OUTTIME = 5;
	/**
	 * True only after the user accepts the fee-display warning. Commit then asks for a fee
	 * estimate instead of confirming at once.
	 */
	private boolean show_amount = false;

	// HK price step table: priceBounds[i] is the upper bound (price * 10000) for step priceUnits[i]
	public final int[] priceBounds = { 0, 2500, 5000, 100000, 200000, 1000000, 2000000,
			5000000, 10000000, 20000000, 50000000, 99950000 };

	public final int[] priceUnits = { 0, 10, 50, 100, 200, 500, 1000, 2000, 5000,
			10000, 20000, 50000 };

	public HK_TradeUSStocks_SendOrder_Base(Context context) {
		super(context);
	}

	public HK_TradeUSStocks_SendOrder_Base(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Warns that showing fees can delay the order. The dialog can't be cancelled, so the user has
	 * to pick one of the two buttons.
	 */
	protected void showChecked() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mMyApp.mTabHost);
		builder.setTitle("显示费用提示");
		builder.setMessage("显示费用有可能导致下单的延迟，是否继续？");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						show_amount = true;
						dialog.dismiss();

					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						show_amount = false;
						// Unchecking the box also runs m_checkbox_ifShowAccount_listener with
						// false, which clears show_amount again.
						m_checkbox_ifShowAccount.setChecked(false);
						dialog.dismiss();

					}
				});

		diag = builder.create();
		diag.setCancelable(false);
		diag.show();

	}

	private AlertDialog diag;

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	protected void onFinishInflate() {
		// initConfig has to run before initCtrls, because initCtrls reads bShowTax_US from the
		// config it loads. initCtrls attaches whatever listener objects the fields hold at that
		// moment, so initCtrlsListener has to have run already for those listeners to be non-null.
		super.onFinishInflate();

		L.d(TAG, "onFinishInflate");

		if (this instanceof HK_TradeUSStocks_BuyOrder) {
			mViewType = 1;
		} else {
			mViewType = 2;
		}
		initConfig();
		initCtrls();

		// The form stays disabled unless it was opened to modify an order or to sell from a
		// holding.
		if (!mIsinitFromModifyOrder && !mIsSellFromStock) {
			disableCtrls();
		}
	}

	/**
	 * Each group of widgets is looked up and wired only while its fields are still null. A field a
	 * subclass has already set is kept, and calling this again does not attach the listeners
	 * twice. On the sell page the text is relabelled and the quantity row is hidden.
	 */
	protected void initCtrls() {
		if (null == m_txt_account) {
			m_txt_account = (TextView) findViewById(R.id.txt_account);
		}
		if (null == m_edit_code && null == m_txt_name) {
			m_edit_code = (EditText) findViewById(R.id.edit_code);
			m_edit_code.addTextChangedListener(m_edit_code_watcher);
			m_edit_code.setOnKeyListener(m_CodeListener);
			m_edit_code.setOnFocusChangeListener(m_FocusChangeListener);
			m_txt_name = (TextView) findViewById(R.id.txt_name);
			m_btn_search = (Button) findViewById(R.id.btn_search);
			m_btn_search.setOnClickListener(mBtnSearchListener);
		}

		if (null == m_txt_trade_1 && null == m_txt_trade_1_num
				&& null == m_txt_trade_2 && null == m_txt_trade_2_num
				&& null == m_txt_price_num) {
			m_txt_trade_1 = (TextView) findViewById(R.id.txt_trade_1);
			m_txt_trade_1_num = (TextView) findViewById(R.id.txt_trade_1_num);
			m_txt_trade_2 = (TextView) findViewById(R.id.txt_trade_2);
			m_txt_trade_2_num = (TextView) findViewById(R.id.txt_trade_2_num);
			m_txt_price_num = (TextView) findViewById(R.id.txt_price_num);
		}

		if (null == m_txt_quantity_num) {
			m_txt_quantity_num = (TextView) findViewById(R.id.txt_quantity_num);
			if (mViewType == 2) {
				TextView tempview = (TextView) findViewById(R.id.txt_quantity);
				tempview.setVisibility(View.GONE);
				m_txt_quantity_num.setVisibility(View.GONE);
			}
		}
		if (null == m_txt_usable_num) {
			m_txt_usable_num = (TextView) findViewById(R.id.txt_usable_num);
			TextView tempview = (TextView) findViewById(R.id.txt_usable);
			if (mViewType == 2) {
				tempview.setText("可卖数量：");
			}
		}
		if (null == m_txt_money_type) {
			m_txt_money_type = (TextView) findViewById(R.id.txt_money_type);
		}
		if (null == m_txt_trade_price && null == m_button_trade_price_minus
				&& null == m_edit_trade_price && null == m_button_trade_price_plus
				&& null == m_txt_price_diff_num) {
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
		if (null == m_txt_trade_amount && null == m_button_trade_amount_minus
				&& null == m_edit_trade_amount && null == m_button_trade_amount_plus
				&& null == m_txt_amount_change_num) {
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
		if (null == m_spinner_trade_type && null == m_button_help) {
			m_spinner_trade_type = (Spinner) findViewById(R.id.spinner_trade_type);

			// An adapter is built here from the trade_style array, but this method never attaches
			// it to the spinner.
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
					mContext, R.array.trade_style, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			m_button_help = (Button) findViewById(R.id.button_help);
		}
		if (null == m_button_commit && null == m_button_reset
				&& null == m_checkbox_ifShowAccount) {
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
			m_checkbox_ifShowAccount = (CheckBox) findViewById(R.id.checkbox_ifShowAccount);
			m_checkbox_ifShowAccount.setOnCheckedChangeListener(m_checkbox_ifShowAccount_listener);
			RelativeLayout layout_showAccount = (RelativeLayout) findViewById(R.id.line_8);
			LinearLayout layout_showAccount_line = (LinearLayout) findViewById(R.id.sperator_8);
			// The row with the fee-display checkbox and its separator line only shows when the
			// trade config turns on tax display for this market.
			if (m_tag_Trade_General.bShowTax_US) {
				Log.e("peizhi", "do visible");
				layout_showAccount.setVisibility(View.VISIBLE);
				layout_showAccount_line.setVisibility(View.VISIBLE);
			} else {
				layout_showAccount.setVisibility(View.GONE);
				layout_showAccount_line.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Checking the box does not turn fees on directly; showChecked asks first and sets show_amount
	 * only when the user confirms.
	 */
	public CompoundButton.OnCheckedChangeListener m_checkbox_ifShowAccount_listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				showChecked();
			} else {
				show_amount = false;
			}

		}
	};

	/**
	 * Builds every listener that initCtrls attaches; the price and amount fields get their text
	 * watchers from here too.
	 */
	protected void initCtrlsListener() {
		m_spinner_trade_type_Listener = new AdapterView.OnItemSelectedListener() {
			// Choosing index 1 (SPINNER_JJP) puts "-" in the price and disables price input and
			// the step buttons. Any other type turns them back on, replaces a leftover "-" with
			// "0", and, outside modify mode, copies the shown latest price once a code of five or
			// more characters is entered.
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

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

					if (m_edit_trade_price.getText().toString().compareToIgnoreCase("-") == 0) {
						m_edit_trade_price.setText("0");
						m_txt_price_diff_num.setText("0");
					}
					String str = m_edit_code.getText().toString();
					if (str != null && str.length() >= 5) {
						if (!mIsinitFromModifyOrder) {
							str = m_txt_price_num.getText().toString();
							if (QLMobile.HK_Price_Game == 1) {
								// 股票价格设置为当前价格"最新价"
								m_edit_trade_price.setText(m_txt_price_num.getText()
										.toString());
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

		// Steps the price down one tick. "1.23" becomes 12300, plus 1 gives 12301;
		// getHKPriceByStep with up = false subtracts 100 and rounds down, giving 12200, shown as
		// "1.220". The +1 keeps a product such as 12299.9999 from truncating to one unit low. If
		// the text doesn't parse, price stays 0.
		m_button_trade_price_minus_Listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = m_edit_trade_price.getText().toString();
				if (str.length() > 0) {
					Double temp;
					int price = 0;

					try {
						temp = Double.parseDouble(str);
						price = (int) (temp * 10000) + 1;
					} catch (NumberFormatException e) {
						L.e("HK_TradeBuySellUS_SendOrder_Base", "857");
					}
					double jw = 0.0;
					jw = getHKPriceByStep(price, false) / 10000.0;
					String.valueOf(jw);
					DecimalFormat df = new DecimalFormat("0.000");
					str = df.format(jw);
					m_edit_trade_price.setText(str);
				}
			}
		};

		// The mirror of the minus button. 12301 plus step 100 gives 12401, which rounds down to
		// 12400 and shows as "1.240".
		m_button_trade_price_plus_Listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = m_edit_trade_price.getText().toString();
				L.d("price", "onClick str = " + str);
				if (str.length() > 0) {
					Double temp;
					int price = 0;

					try {
						temp = Double.parseDouble(str);
						price = (int) ((temp) * 10000.0) + 1;
					} catch (NumberFormatException e) {
						L.e("HK_TradeBuySellUS_SendOrder_Base", "897");
					}

					double jw = 0.0;

					jw = getHKPriceByStep(price, true) / 10000.0;
					String.valueOf(jw);
					DecimalFormat df = new DecimalFormat("0.000");
					str = df.format(jw);
					m_edit_trade_price.setText(str);
				}

			}
		};

		// Only a value that is already negative is reset to "0". Any other value has one lot
		// subtracted as it is, with no lower bound applied.
		m_button_trade_amount_minus_Listener = new OnClickListener() {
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

		m_button_trade_amount_plus_Listener = new OnClickListener() {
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

		m_button_help_Listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_dlg_4 = new AlertDialog.Builder(mMyApp.mTabHost)
						.setTitle("交易盘别")
						.setMessage(
								"限价盘（Limit）:一般限价交易的买卖盘"
										+ "\n增强限价盘（ELO）：可输入对方最佳5个价位的买卖盘，而未能交易的股数将会继续排队。"
										+ "\n特别限价盘（SLO）：可输入对方最佳8个价位的买卖盘，而未能交易的股数将会自动取消。"
										+ "\n竞价盘（AO-Atauction）：不输入价钱，参与开始竞价交易的买卖盘，未成交股数将会自动取消。"
										+ "\n限价竞价盘（AL-Auction）：输入限价价钱，参与开始竞价交易的买卖盘，未能交易的股数将会继续排队。")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

							}
						}).create();
				m_dlg_4.show();
			}
		};

		// With show_amount set, commit sends a fee query dated today in yyyyMMdd and starts an
		// OUTTIME-second timer. The confirmation dialog is then built when the reply arrives in
		// mHandler (arg1 36). Otherwise the same confirmation text is built here straight away.
		m_button_commit_Listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (show_amount) {
					if (!validateInput())
						return;
					mMyApp.mTradeNet.setMainHandler(mHandler);

					String code = m_edit_code.getText().toString();
					String wtjg = m_edit_trade_price.getText().toString();
					int wtsl;
					try {
						wtsl = Integer.valueOf(m_edit_trade_amount.getText()
								.toString());
					} catch (NumberFormatException e) {
						CustomToast.show(mContext, "数量不正确！");
						m_edit_trade_amount.requestFocusFromTouch();
						return;
					}
					int jypb = m_iSel_TradeType;
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyyMMdd");
					String date = sdf.format(new Date());
					((HK_Trade_Request) mMyApp.mTradeNet).Request_QueryTax(1, code,
							wtjg, wtsl, m_MarketType, m_iMoneyType, jypb, date);
					L.i("search", "market:" + m_MarketType + "\n" + "code:" + code
							+ "\n" + "wtjg:" + wtjg + "\n" + "wtsl:" + wtsl);
					// The timer task cancels itself and marks the wait as timed out; mHandler
					// cancels mTimer when the reply comes in first.
					mTimer = new Timer();
					mTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							cancel();
							isOutTime = true;
						}
					}, OUTTIME * 1000);

					return;

				}

				if (!validateInput())
					return;

				// Any earlier confirmation dialog is closed before a new one is built, so only one
				// is open at a time.
				closeDlg(m_dlg_5);

				String tradeMsg = new String();
				tradeMsg = "资金帐号：" + mMyApp.m_AccountInfo.ZJZH + "\n";
				tradeMsg += "证券代码：" + m_edit_code.getText().toString() + "\n";
				tradeMsg += "证券名称：" + m_txt_name.getText().toString() + "\n";

				tradeMsg += "交易市场：" + m_txt_name.getText().toString() + "\n";
				if (mViewType == 2) {
					tradeMsg += "交易类别：" + "卖出" + "\n";
				} else {
					tradeMsg += "交易类别：" + "买入" + "\n";
				}

				if (mViewType == 2) {
					tradeMsg += "卖出价格：" + m_edit_trade_price.getText().toString() + "\n";
					tradeMsg += "卖出数量：" + m_edit_trade_amount.getText().toString() + " 股"
							+ "\n";
				} else {
					tradeMsg += "买入价格：" + m_edit_trade_price.getText().toString() + "\n";
					tradeMsg += "买入数量：" + m_edit_trade_amount.getText().toString() + " 股"
							+ "\n";
				}

				if (mIsinitFromModifyOrder) {
					tradeMsg += "\n您确认要改单吗？";
				} else {
					tradeMsg += "\n您确认要委托吗？";
				}
				String strTitle = new String();
				if (mIsinitFromModifyOrder) {
					strTitle = "改单确认";
				} else {
					strTitle = "委托确认";
				}
				m_dlg_5 = new AlertDialog.Builder(mMyApp.mTabHost)
						.setTitle(strTitle)
						.setMessage(tradeMsg)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

										L.d(TAG, "NeedPasswordConfirm = " +
												mMyApp.mTradeNeedPasswordConfirm
												+ " PasswordFirstPopup = "
												+ mMyApp.mTradePasswordFirstPopup);

										// Accounts with NeedTradePassword 0 send at once. Other
										// accounts are asked for the password when either
										// mTradeNeedPasswordConfirm or mTradePasswordFirstPopup is
										// set, and procConfirmPassword then sends.
										if (mMyApp.m_AccountInfo.NeedTradePassword == 0) {
											sendRequest(0);
										} else {
											if (!mMyApp.mTradeNeedPasswordConfirm
													&& !mMyApp.mTradePasswordFirstPopup) {
												sendRequest(0);
											} else {
												// 需要输入委托密码
												showTradeConfirmDlg();
											}
										}
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).create();
				m_dlg_5.show();

			}
		};

		m_button_reset_Listener =

		new OnClickListener() {
			@Override
			public void onClick(View v) {
				// After a reset the form is disabled again, except when it was filled from an
				// order being modified or from a holding.
				resetCtrls();
				if (!mIsinitFromModifyOrder && !mIsSellFromStock) {
					disableCtrls();
				}
			}
		};

		m_edit_code_watcher = new TextWatcher() {
			private int bef_count = 0;
			private int chg_count = 0;
			private int selectionStart;
			private int selectionEnd;
			private CharSequence temp;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// The watcher removes itself before rewriting the text. Otherwise setText would call
			// it again and it would loop. The cursor is then put back at the end, because setText
			// moves it.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// force the stock code to upper case without re-triggering this watcher
				m_edit_code.removeTextChangedListener(m_edit_code_watcher);
				m_edit_code.setText(s.toString().toUpperCase());
				m_edit_code.setSelection(s.toString().length());
				m_edit_code.addTextChangedListener(m_edit_code_watcher);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		m_edit_trade_price_watcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// The edit is limited to three decimals. When there are more, the fourth decimal digit
			// is deleted, and that change runs this method again. For example "1.23456" becomes
			// "1.2346" and then "1.234". Once the text is valid, the tick size for it is shown,
			// and a maximum-quantity query is scheduled.
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				int posDot = temp.indexOf(".");
				if (posDot > 0) {
					// This local variable hides the field of the same name, so the field is not
					// changed here.
					int m_price_dotLen = temp.length() - posDot - 1;
					if (m_price_dotLen > 3) {
						// at most 3 decimal places
						s.delete(posDot + 4, posDot + 5);
					} else {
						temp = s.toString();
						if (temp.length() > 0) {
							if (temp.compareTo("-") == 0) {
								m_txt_price_diff_num.setText("0");
							} else {
								Double tempdouble;
								try {
									tempdouble = Double.parseDouble(temp);
									// "12.5" becomes 125001, which first falls below bound 200000,
									// so the tick shown is 200 / 10000 = 0.02.
									int price = (int) (tempdouble * 10000) + 1;
									double jw = 0.0;
									jw = getHKPriceUnit(price) / 10000.0;
									temp = String.valueOf(jw);
									m_txt_price_diff_num.setText(temp);
								} catch (Exception e) {
									e.printStackTrace();
									L.e("trade", "connect... " + e.getMessage());
								}

								procAutoQueryMaxNum();
							}
						}
					}
				} else {
					temp = s.toString();
					if (temp.length() > 0) {
						if (temp.compareTo("-") == 0) {
							m_txt_price_diff_num.setText("0");
						} else {
							Double tempdouble;
							try {
								tempdouble = Double.parseDouble(temp);
								int price = (int) (tempdouble * 10000) + 1;
								double jw = 0.0;
								jw = getHKPriceUnit(price) / 10000.0;
								temp = String.valueOf(jw);
								m_txt_price_diff_num.setText(temp);
							} catch (Exception e) {
								e.printStackTrace();
								L.e("trade", "connect... " + e.getMessage());
							}

							procAutoQueryMaxNum();
						}
					}
				}

			}
		};

		m_edit_trade_amount_watcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				L.d("amount", "[TextWatcher][onTextChanged]" + s);
			}

			public void afterTextChanged(Editable s) {
			}
		};
	}

	public void enableCtrls() {
	}

	public void disableCtrls() {
	}

	public void enableCtrlsFromOtherPage() {
	}

	/**
	 * In modify mode only price and amount are cleared, and the code and quote fields of the order
	 * being changed are kept. Otherwise everything is cleared, including the fee checkbox.
	 */
	public void resetCtrls() {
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
			m_checkbox_ifShowAccount.setChecked(false);

		}
	}

	/**
	 * Clears every field the same way resetCtrls does outside modify mode, but does not touch the
	 * fee checkbox.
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
	 * An empty code does nothing. Otherwise it marks loading, shows progress, and sends the stock
	 * query; the reply arrives in mHandler as arg1 20.
	 */
	protected void autoRequestStock(String str) {
		String code = str;
		if (str.length() <= 0) {
			L.e("TAG", "autoRequestStock");
			return;
		}
		L.d("TAG", "autoRequestStock code=" + code);

		mLoading = true;
		showProgress();
		mMyApp.mTradeNet.setMainHandler(mHandler);
		((HK_Trade_Request) mMyApp.mTradeNet).Request_QueryStock(code, 32);
	}

	/**
	 * mmlb is 1 for buy and 2 for sell. The account is the one for the current market type, and
	 * the code is sent in upper case.
	 */
	void sendQueryMaxNumRequest() {
		L.d(TAG, "sendQueryMaxNumRequest");
		String gdzh;
		int market, mmlb, wtsl;
		String zqdm, wtjg;

		gdzh = mMyApp.m_AccountInfo.getAccount(m_MarketType);
		market = m_MarketType;
		zqdm = m_edit_code.getText().toString().toUpperCase();
		wtjg = m_edit_trade_price.getText().toString();
		try {
			wtsl = Integer.parseInt(m_edit_trade_amount.getText().toString());
		} catch (Exception e) {
		}
		mmlb = 1;
		if (mViewType == 2) {
			mmlb = 2;
		}

		mMyApp.mTradeNet.setMainHandler(mHandler);
		L.e("canshu", "gdzh:" + gdzh + " market:" + market + " zqdm:" + zqdm
				+ " wtjg:" + wtjg + " mmlb:" + mmlb);
		mMyApp.mTradeNet.Request_QueryMaxNum(gdzh, market, zqdm, wtjg, mmlb, -1,
				m_StockType, -1);
	}

	/**
	 * Runs only on the buy page. It queries the maximum quantity at the price currently in the
	 * price field.
	 */
	protected void autoRequestMoney(String zqdm) {
		L.d("TAG", "autoRequestMoney");

		if (mViewType == 1) {
			String gdzh = mMyApp.m_AccountInfo.getAccount(m_MarketType);
			String price_now = m_edit_trade_price.getText().toString();
			L.d(TAG, "zqdm = " + zqdm + ", gdzh = " + gdzh + ", price = "
					+ price_now);
			mMyApp.mTradeNet.setMainHandler(mHandler);

			mMyApp.mTradeNet.Request_QueryMaxNum(gdzh, m_MarketType, zqdm,
					price_now, 1, m_iMoneyType, m_StockType, -1);
		}
	}

	/**
	 * Sends the order with no further checks, so validateInput needs to have passed already. The
	 * market order type sends a price of "0". In modify mode it sends a change request instead.
	 */
	protected void sendRequest(int i) {
		if (mIsinitFromModifyOrder) {
			sendChangeRequest();
		} else {
			L.d(TAG, "SendRequest");

			String zqdm = m_edit_code.getText().toString();

			int mmlb = 1;
			if (mViewType == 2) {
				mmlb = 2;
			}

			String wtjg = m_edit_trade_price.getText().toString();
			if (m_iSel_TradeType == SPINNER_JJP) {
				wtjg = "0";
			}
			int wtsl = Integer.parseInt(m_edit_trade_amount.getText().toString());

			mLoading = true;
			showProgress();
			mMyApp.mTradeNet.setMainHandler(mHandler);
			((HK_Trade_Request) mMyApp.mTradeNet).Request_Entrust_US(mmlb, zqdm,
					wtjg, wtsl, m_MarketType);
		}
	}

	protected void sendChangeRequest() {
		L.d(TAG, "sendChangeRequest");

		int mmlb;
		String wtbh = new String();
		String val;
		String key;
		// Looks for the detail entry with key 10. If there is none, wtbh is still the empty string
		// when the request goes out.
		Iterator<Map.Entry<Integer, String>> iter = mListDetailData.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			key = entry.getKey().toString();
			val = entry.getValue().toString();

			if (key.length() <= 0) {
				L.e(TAG, "wtbh is null!");
				Toast.makeText(mContext, "委托编号不正确！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (key.compareTo("10") == 0) {	// 明细按字段号存放, 10 委托编号
				L.d(TAG, "wtbh = " + val);
				wtbh = val;
				break;
			}
		}

		String zqdm = m_edit_code.getText().toString();

		mmlb = 1;
		if (mViewType == 2) {
			mmlb = 2;
		}

		String wtjg = m_edit_trade_price.getText().toString();
		if (m_iSel_TradeType == 1) {
			wtjg = "0";
		}
		int wtsl = Integer.parseInt(m_edit_trade_amount.getText().toString());

		L.d(TAG,
				"price: " + wtjg + " qty: " + m_edit_trade_amount.getText().toString());

		// This local variable hides the field but holds the same value.
		int m_MarketType = this.m_MarketType;

		mLoading = true;
		showProgress();
		L.e("市场代码", this.m_MarketType + "");
		L.e("货币代码", m_iMoneyType + "");

		mMyApp.mTradeNet.setMainHandler(mHandler);
		L.d(TAG, "Chanege---- ZJZH = " + mMyApp.m_AccountInfo.ZJZH);
		mMyApp.mTradeNet.Request_ChangeEntrust_US(wtbh, zqdm, wtjg, wtsl, mmlb,
				m_iSel_TradeType, m_MarketType, m_iMoneyType);

	}

	/**
	 * The back button is set up once, and only when the parent view type is 3 or 11.
	 */
	public void showBtnBack() {
		if (null == m_btn_Back) {
			if (mParentViewType == 3
					|| mParentViewType == 11) {
				m_btn_Back = (Button) findViewById(R.id.button_back);
				m_btn_Back.setOnClickListener(mBtnBackListener);

				m_btn_Back.setVisibility(VISIBLE);
			}
		}
	}

	public void changeBtnCommitText() {
		if (null == m_button_commit) {
			m_button_commit = (Button) findViewById(R.id.button_commit);
		}

		m_button_commit.setText("改  单");
	}

	/**
	 * Saves the typed password in both mTradePassword and the account info before sending, then
	 * returns true.
	 */
	@Override
	protected boolean procConfirmPassword(View view) {
		final EditText edit = (EditText) view.findViewById(R.id.edit_password);
		mMyApp.mTradePassword = edit.getText().toString();
		mMyApp.m_AccountInfo.PassWord = edit.getText().toString();

		sendRequest(0);
		return true;
	}

	/**
	 * Only checks that code, price and amount are present, and that the price is not a lone ".";
	 * it doesn't check that the numbers parse. It focuses the first field that fails.
	 */
	protected boolean validateInput() {
		String zqdm;
		String wtjg;
		String wtsl;

		zqdm = m_edit_code.getText().toString();
		if (null == zqdm || zqdm.length() <= 0) {
			CustomToast.show(mContext, "证券代码不正确！");
			m_edit_code.requestFocusFromTouch();
			return false;
		}
		wtjg = m_edit_trade_price.getText().toString();
		if (null == wtjg || wtjg.length() <= 0 || ".".equals(wtjg)) {
			CustomToast.show(mContext, "证券价格不正确！");
			m_edit_trade_price.requestFocusFromTouch();
			return false;
		}

		wtsl = m_edit_trade_amount.getText().toString();
		if (null == wtsl || wtsl.length() <= 0) {
			L.e(TAG, "SendRequest->wtsl<=0");
			CustomToast.show(mContext, "数量不正确！");
			m_edit_trade_amount.requestFocusFromTouch();
			return false;
		}

		return true;
	}

	/**
	 * Shows a warning but never blocks the order. A limit of 0 or less means no limit, and a price
	 * of "0" is skipped. For example, with m_price_up 10.0 a price of "10.5" gets the above-limit
	 * toast.
	 */
	protected void validatePrice(String report_price) {
		if (report_price != null && report_price.length() > 0
				&& report_price.compareToIgnoreCase("0") != 0) {
			Toast mToast = null;

			double dprice = Double.parseDouble(report_price);
			if (dprice > m_price_up && m_price_up > 0 && dprice > 0) {
				mToast = Toast.makeText(mContext, "委托价格已超过涨停价", Toast.LENGTH_SHORT);
			} else if (dprice < m_price_down && m_price_down > 0 && dprice > 0) {
				mToast = Toast.makeText(mContext, "委托价格已低于跌停价", Toast.LENGTH_SHORT);
			}

			if (mToast != null) {
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
			}
		}
	}

	/**
	 * Compares the amount with the number shown in m_txt_amount_max and only shows a toast; both
	 * must parse as integers.
	 */
	protected void validateAmount(String wtsl) {
		if (wtsl != null && wtsl.length() > 0) {
			Toast mToast = null;

			int iAmount = Integer.parseInt(wtsl);
			int max = Integer.parseInt(m_txt_amount_max.getText().toString());
			if (iAmount > max) {
				mToast = Toast.makeText(mContext, "下单数量已超过最大值", Toast.LENGTH_SHORT);
			}

			if (mToast != null) {
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
			}
		}
	}

	/**
	 * Both the detail and extension maps must be non-empty. The form is cleared first and then
	 * filled from the detail keys: 8 is the code (locked so it can't be edited), 38 the amount, 61
	 * the order type, 39 the price, and 7 the market. Extension key 6 is the currency. When key 61
	 * is missing, SPINNER_ZQXJP is selected, but m_iSel_TradeType is left unchanged.
	 */
	public void initFromModifyOrder() {
		L.d(TAG, "initFromModifyOrder");

		if (mListDetailData == null || mListDetailData.size() <= 0) {
			L.e(TAG, "initFromModifyOrder : mListDetailData==null || mListDetailData.size()<=0");
			return;
		}

		if (mListExtendData == null || mListExtendData.size() <= 0) {
			L.e(TAG, "initFromModifyOrder : mListExtendData==null || mListExtendData()<=0");
			return;
		}

		String str;
		int ind;
		mIsinitFromModifyOrder = true;
		mIsSellFromStock = false;
		mIsBuyFromNewStock = false;
		mIsBuyFromHangQing = false;

		resetAllCtrls();

		changeBtnCommitText();

		str = mListDetailData.get(8);
		m_edit_code.setText(str);
		m_edit_code.setEnabled(false);
		m_edit_code.setFocusable(false);
		m_edit_code.setFocusableInTouchMode(false);
		m_edit_code.clearFocus();
		if (str.length() == MAX_STOCK_CODE_LENGTH) {
			autoRequestStock(str);
		}

		str = mListDetailData.get(38);
		m_edit_trade_amount.setText(str);

		str = mListDetailData.get(61);
		if (str == null || str.length() <= 0) {
			L.e(TAG, "no jypb!");
			ind = SPINNER_ZQXJP;
			m_spinner_trade_type.setSelection(ind);
		} else {
			ind = Integer.parseInt(str);
			L.d(TAG, "jypb = " + str);
			m_iSel_TradeType = ind;
			m_spinner_trade_type.setSelection(ind);
		}

		enableCtrlsFromOtherPage();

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

	/**
	 * Fills a sell order from a holding. The code is queried at once whatever its length. The
	 * amount field takes detail key 24 first and is then overwritten with key 38, which also
	 * becomes the usable quantity.
	 */
	public void initFromKeepStock() {
		L.d(TAG, "initFromKeepStock");

		if (mListDetailData == null || mListDetailData.size() <= 0) {
			L.e(TAG, "initFromKeepStock : mListDetailData==null || mListDetailData.size()<=0");
			return;
		}

		mIsinitFromModifyOrder = false;
		mIsSellFromStock = true;
		mIsBuyFromNewStock = false;
		mIsBuyFromHangQing = false;

		resetAllCtrls();

		String str = mListDetailData.get(8);
		m_edit_code.setText(str);

		autoRequestStock(str);

		str = mListDetailData.get(24);
		m_edit_trade_amount.setText(str);

		enableCtrlsFromOtherPage();
		m_spinner_trade_type.setEnabled(true);
		m_button_help.setEnabled(true);

		str = mListDetailData.get(38);
		m_edit_trade_amount.setText(str);
		m_txt_usable_num.setText(str);
	}

	/**
	 * Starts a buy for a given account and code and zeroes the amount, its range and the seek bar.
	 * Stock data is fetched only for a five-character code.
	 */
	public void initFromNewStock(String gdzh, String zqdm) {
		L.d(TAG, "initFromNewStock");

		mIsinitFromModifyOrder = false;
		mIsSellFromStock = false;
		mIsBuyFromNewStock = true;
		mIsBuyFromHangQing = false;
		mPriceFromHangQing = "";

		m_txt_account.setText(gdzh);
		m_edit_code.setText(zqdm);

		if (zqdm.length() == MAX_STOCK_CODE_LENGTH) {
			autoRequestStock(zqdm);
		}

		m_edit_trade_amount.setText("0");
		m_txt_amount_min.setText("0");
		m_txt_amount_max.setText("0");
		m_seek.setMax(0);
		m_seek.setProgress(0);

		enableCtrlsFromOtherPage();
	}

	/**
	 * Like initFromNewStock, but also keeps a non-empty price in mPriceFromHangQing, which is
	 * cleared to "" first.
	 */
	public void initFromHangQing(String gdzh, String zqdm, String price) {
		L.d(TAG, "initFromHangQing");

		mIsinitFromModifyOrder = false;
		mIsSellFromStock = false;
		mIsBuyFromNewStock = false;
		mIsBuyFromHangQing = true;
		mPriceFromHangQing = "";

		m_txt_account.setText(gdzh);
		m_edit_code.setText(zqdm);

		if (zqdm.length() == MAX_STOCK_CODE_LENGTH) {
			autoRequestStock(zqdm);
		}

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

	/**
	 * A null board is logged but still stored.
	 */
	void setStockBoard(HK_TradeUSStocks_StockBoard view) {
		if (view == null)
			L.e(TAG, "StockBoard==null!");
		mStockBoard = view;
		proc_EVENT_ScreenChange();
	}

	/**
	 * An empty or null price falls back to the last price stored in mPriceSell1 by mHqHandler.
	 */
	void updatePriceFromStockBoard(String str) {
		if (str == null || str.length() <= 0)
			str = mPriceSell1;

		setPrice(str);
	}

	private Timer mTimer_QueryMaxNum;

	/**
	 * Debounces quantity queries: every call cancels the pending timer and schedules a new one for
	 * one second later. The task cancels itself on its first run, so it runs once even though a
	 * period is given. It runs on the Timer's thread, not the UI thread.
	 */
	private int procAutoQueryMaxNum() {
		L.w(TAG, "procAutoQueryMaxNum");

		if (mTimer_QueryMaxNum != null) {
			mTimer_QueryMaxNum.cancel();
		}

		mTimer_QueryMaxNum = new Timer();
		mTimer_QueryMaxNum.schedule(new TimerTask() {
			@Override
			public void run() {
				cancel();
				String str = m_edit_code.getText().toString();

				if (mViewType == 1) {
					autoRequestMoney(str);
				}
			}
		}, 1000, 1000);

		return 0;
	}

	/**
	 * Returns the tick for a price × 10000. Prices of 99950000 and above match no bound and return
	 * 0, and negative prices return priceUnits[0], which is 0.
	 */
	int getHKPriceUnit(int price) {
		for (int i = 0; i < priceBounds.length; i++) {
			if (price < priceBounds[i])
				return priceUnits[i];
		}
		return 0;
	}

	/**
	 * Moving down uses <= so that a price sitting exactly on a bound takes the lower band's step.
	 * When no band matches, jw stays 0 and the price comes back unchanged; the jw > 0 check also
	 * keeps the division from running with 0.
	 */
	int getHKPriceByStep(int price, boolean up) {
		int jw = 0;

		if (up) {
			for (int i = 0; i < priceUnits.length; i++) {
				if (price < priceBounds[i]) {
					jw = priceUnits[i];
					price += jw;
					break;
				}
			}
		} else {
			for (int i = 0; i < priceBounds.length; i++) {
				if (price <= priceBounds[i]) {
					jw = priceUnits[i];
					price -= jw;
					break;
				}
			}
		}

		// round down to a multiple of the step
		if (jw > 0)
			price = (price / jw) * jw;
		return price;
	}

	public void proc_EVENT_ScreenChange() {
		int width = mMyApp.mScreenSize.widthPixels / 3;
		L.d(TAG, "proc_EVENT_ScreenChange: width = " + width);
	}

	/**
	 * Both branches put the same text in the field; when there is a decimal point, the number of
	 * decimals is also saved in m_price_dotLen.
	 */
	protected void setPrice(String str) {
		L.d("dot", "setPrice");
		int len = str.length();
		int posDot = str.indexOf(".");
		L.d("dot", "setPrice:posDot = " + posDot);

		if (posDot > 0) {
			m_price_dotLen = len - posDot - 1;
			L.d("dot", "setPrice:m_price_dotLen = " + m_price_dotLen);

			m_edit_trade_price.setText(str);
		} else {
			m_edit_trade_price.setText(str);
		}
	}

	public void initConfig() {
		m_tag_Trade_General = mMyApp.m_TradeCfgMgr.initGeneral();
	}

	/**
	 * Leaving the code field with text in it queries the stock.
	 */
	View.OnFocusChangeListener m_FocusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			int vid = v.getId();
			if (vid == R.id.edit_code && !hasFocus) {
				String str = m_edit_code.getText().toString();
				L.d("TAG", " ------- str = " + str);
				if (str.length() > 0) {
					autoRequestStock(str);
				}
			}
		}
	};

	/**
	 * Runs only when Enter is released. Setting the same text again sends it through the
	 * upper-case watcher, and returning true consumes the key.
	 */
	View.OnKeyListener m_CodeListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_UP) {
				String str = m_edit_code.getText().toString();
				if (str.length() > 0) {
					m_edit_code.setText(str);
					L.d(TAG, "OnKeyListener 2, code = enter, str = " + str);
					autoRequestStock(str);
					return true;
				}
			}
			return false;
		}

	};

	/**
	 * Opens an ACTION_VIEW intent for a web page with the entered code added to the end; a blank
	 * code is ignored.
	 */
	public OnClickListener mBtnSearchListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String stockNum = m_edit_code.getText().toString();
			if (stockNum == null || "".equals(stockNum.trim())) {
				return;
			} else {
				Uri uri = Uri.parse(SEARCH_MSG_URL + stockNum);
				Intent to_search = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(to_search);
			}

		}
	};
	private static final String SEARCH_MSG_URL = "http://finance.yahoo.com/q?s=";
	public SeekBar.OnSeekBarChangeListener m_OnSeekBarChangeListener;
	public TextView m_txt_money_type;
	/**
	 * Order details from another page, stored by field number; the init methods read them by fixed
	 * keys.
	 */
	public Map<Integer, String> mListDetailData = new HashMap<Integer, String>();

	public Map<Integer, String> mListExtendData = new HashMap<Integer, String>();
	/**
	 * Handles the trade replies. what 200 is success, with arg1 selecting the request kind; 201 to
	 * 204 and 104 go to the shared error, lock, timeout, disconnect and re-login handlers.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				if (msg.arg1 == 26) {
					// maximum quantity result
					refreshUI(false);
					enableCtrls();
					MDBF mdbf = (MDBF) msg.obj;
					mdbf.GotoFirst();
					if (mViewType == 1) {

						// On the buy page, field 31 fills the quantity text, or "0" when it is
						// empty. With a lot size and a price set, mTestFee turns it into a buy
						// limit, and a negative result shows as 0.
						String str = mdbf.GetFieldValueString(31);
						if (str == null || str.length() <= 0) {
							str = "0";
						}
						m_txt_quantity_num.setText(str);
						L.d(TAG, "Buy->Func_QueryMaxNum GML = " + str);

						String strNowPirce = m_edit_trade_price.getText().toString();

						if (str.length() > 0
								&& m_amount_change_num > 0
								&& strNowPirce != null
								&& strNowPirce.length() > 0) {
							int iValidAmount;
							try {
								iValidAmount = (int) mMyApp.mTestFee
										.GetCalcMaxBuyResult(m_MarketType,
												Double.parseDouble(str), m_iMoneyType,
												Double.valueOf(strNowPirce),
												m_amount_change_num);

								m_txt_usable_num.setText(String.valueOf(String
										.valueOf(iValidAmount < 0 ? 0 : iValidAmount)));
							} catch (NumberFormatException e) {
								L.e(TAG, "230");
								m_txt_usable_num.setText("0");
							}

							L.d(TAG,
									"Buy->Func_QueryMaxNum amout = "
											+ m_txt_usable_num.getText().toString());
						}

					} else if (mViewType == 2) {
						int num = mdbf.GetFieldValueINT(23);
						m_txt_usable_num.setText(String.valueOf(num));
						L.d(TAG, "Sell->Func_QueryMaxNum WTSL = " + num);
					}
				} else if (msg.arg1 == 20) {
					// stock information
					refreshUI(false);

					enableCtrls();
					MDBF mdbf = (MDBF) msg.obj;
					// The quote fills name, market, stock type, latest price, best bid and offer
					// (coloured against field 21), currency and lot size. The amount becomes one
					// lot unless the form came from a modified order or a holding.
					String str = mdbf.GetFieldValueString(9);
					m_txt_name.setText(str);

					str = mdbf.GetFieldValueString(7);

					m_MarketType = mdbf.GetFieldValueINT(7);
					Log.e("scdm", String.valueOf(m_MarketType));
					m_StockType = mdbf.GetFieldValueINT(31);

					L.d(TAG, "msg.arg1==20--->m_StockType = " + m_StockType);

					String yest = mdbf.GetFieldValueString(21);
					String temp = mdbf.GetFieldValueString(25);
					m_edit_trade_price.setText(temp);
					m_strNow = temp;
					m_txt_price_num.setText(temp);
					m_txt_price_num.setTextColor(ViewTools.getTradeColor(temp, yest));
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
					Log.e("gs", m_amount_change_num + ":gs");
					if (!mIsinitFromModifyOrder && !mIsSellFromStock) {
						L.d(TAG, "msg->!mIsinitFromModifyOrder && !mIsSellFromStock");
						m_edit_trade_amount.setText(String.valueOf(m_amount_change_num));
					}

					// Buy waits for the debounce in procAutoQueryMaxNum, while sell queries at
					// once.
					if (mViewType == 1) {
						procAutoQueryMaxNum();
					} else {
						sendQueryMaxNumRequest();
					}

					// Points the app at mHqHandler before the market-data request, so the reply
					// arrives in mHqHandler and not here.
					mMyApp.setMainHandler(mHqHandler);

					PublicData.STOCKINFO[] stocklist = new PublicData.STOCKINFO[1];
					stocklist[0] = new PublicData.STOCKINFO();
					stocklist[0].market = 3;
					stocklist[0].code = m_edit_code.getText().toString();

					globalNetProcess.RequestStockData(mMyApp.mNetClass, stocklist, 1);
				} else if (msg.arg1 == 35) {
					// order placed
					refreshUI(false);
					MDBF mdbf = (MDBF) msg.obj;
					String str = "委托编号：" + mdbf.GetFieldValueString(10);
					m_dlg_1 = new AlertDialog.Builder(mMyApp.mTabHost)
							.setTitle("委托成功").setMessage(str)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {

								}
							}).create();
					m_dlg_1.show();
					// A successful new order clears the form, so the next order starts empty.
					resetCtrls();
				} else if (msg.arg1 == 31) {
					// order changed
					refreshUI(false);
					MDBF mdbf = (MDBF) msg.obj;
					mdbf.GotoFirst();

					String str = "委托编号：" + mdbf.GetFieldValueString(10);
					m_dlg_2 = new AlertDialog.Builder(mMyApp.mTabHost)
							.setTitle("改单成功").setMessage(str)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {

								}
							}).create();
					m_dlg_2.show();
				} else if (msg.arg1 == 28) {
					// order cancelled
					refreshUI(false);

					m_dlg_3 = new AlertDialog.Builder(mMyApp.mTabHost)
							.setTitle("撤单成功")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {

								}
							}).create();
					m_dlg_3.show();
				} else if (msg.arg1 == 36) {
					// fee estimate
					MDBF mdbf = (MDBF) msg.obj;

					String cjje = null;
					cjje = mdbf.GetFieldValueString(24);
					L.i("chengjiao", cjje);
					// Shows the confirmation only when the fee reply beat the timer. Each record
					// adds a "name:value" line from fields 25 and 26 below the order summary. A
					// late reply just resets isOutTime for the next commit.
					if (!isOutTime) {
						mTimer.cancel();
						closeDlg(m_dlg_5);

						String tradeMsg = new String();
						tradeMsg = "资金帐号：" + mMyApp.m_AccountInfo.ZJZH + "\n";
						tradeMsg += "证券代码：" + m_edit_code.getText().toString() + "\n";
						tradeMsg += "证券名称：" + m_txt_name.getText().toString() + "\n";

						tradeMsg += "交易市场：" + m_txt_name.getText().toString() + "\n";
						if (mViewType == 2) {
							tradeMsg += "交易类别：" + "卖出" + "\n";
						} else {
							tradeMsg += "交易类别：" + "买入" + "\n";
						}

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
						for (int i = 0; i < mdbf.GetRecNum(); i++) {
							mdbf.Goto(i);
							String name = mdbf.GetFieldValueString(25);
							String value = mdbf.GetFieldValueString(26);
							L.d(TAG, name + ", " + value);
							tradeMsg += name + ":" + value + " " + "\n";
						}

						if (mIsinitFromModifyOrder) {
							tradeMsg += "\n您确认要改单吗？";
						} else {
							tradeMsg += "\n您确认要委托吗？";
						}
						String strTitle = new String();
						if (mIsinitFromModifyOrder) {
							strTitle = "改单确认";
						} else {
							strTitle = "委托确认";
						}
						m_dlg_5 = new AlertDialog.Builder(mMyApp.mTabHost)
								.setTitle(strTitle)
								.setMessage(tradeMsg)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {

												L.d(TAG, "NeedPasswordConfirm = "
														+ mMyApp.mTradeNeedPasswordConfirm
														+ " PasswordFirstPopup = "
														+ mMyApp.mTradePasswordFirstPopup);

												if (mMyApp.m_AccountInfo.NeedTradePassword == 0) {

													sendRequest(0);
												} else {

													if (!mMyApp.mTradeNeedPasswordConfirm
															&& !mMyApp.mTradePasswordFirstPopup) {
														sendRequest(0);
													} else {
														// 需要输入委托密码
														showTradeConfirmDlg();
													}
												}
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
											}
										}).create();
						m_dlg_5.show();
					} else {
						isOutTime = false;
					}
				}
				break;

			case 201:
				proc_MSG_RET_ERROR(msg);
				// An error text equal to the wrong-password message sets mTradePasswordFirstPopup,
				// so the next confirmation asks for the password.
				if (((String) msg.obj).compareTo("委托密码有误") == 0) {
					L.d(TAG, " PasswordFirstPopup = true");
					mMyApp.mTradePasswordFirstPopup = true;
				}
				break;
			case 202:
				proc_MSG_LOCK(msg);

				break;
			case 203:
				proc_MSG_TIMEOUT(msg);

				break;
			case 104:
				mMyApp.procReLogin(mMyApp.mTabHost, msg);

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
	 * Handles the market-data reply started from the arg1 20 branch. An empty stock list just
	 * enables the form again. Otherwise the first stock's name is shown, the quote fields may be
	 * refreshed, and a maximum-quantity query follows. That query uses account and market 9, not
	 * m_MarketType.
	 */
	Handler mHqHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				if (mMyApp.mTradeStockList.size() < 1) {
					refreshUI(false);
					/** 使控件可用 **/
					enableCtrls();
					break;
				}

				tagLocalStockData stock = mMyApp.mTradeStockList.get(0);

				((TextView) m_txt_name).setText(stock.name_w);
				m_txt_name.setTextColor(Color.rgb(0x0, 0x49, 0xa4));

				L.d(TAG, "Hq   stockname = " + stock.name_w);

				if (!m_bPriceFromTrade) {
					String temp = ViewTools.getStringByPrice(stock.now, 0, stock.pricedot);
					m_txt_price_num.setText(temp);
					m_txt_price_num.setTextColor(ViewTools.getTradeColor(stock.now,
							stock.yesterday));
					L.d(TAG, "Hq   stockprice = " + temp);

					temp = ViewTools.getStringByPrice(stock.buyprice10[0], 0,
							stock.pricedot);
					m_txt_trade_1_num.setText(temp);
					m_txt_trade_1_num.setTextColor(ViewTools.getTradeColor(
							stock.buyprice10[0], stock.yesterday));
					L.d(TAG, "Hq   buy1 = " + temp);

					temp = ViewTools.getStringByPrice(stock.sellprice10[0], 0,
							stock.pricedot);
					m_txt_trade_2_num.setText(temp);
					m_txt_trade_2_num.setTextColor(ViewTools.getTradeColor(
							stock.sellprice10[0], stock.yesterday));
					L.d(TAG, "Hq   sell1 = " + temp);

					int ind = m_spinner_trade_type.getSelectedItemPosition();
					if (ind != SPINNER_JJP) {
						if (!mIsinitFromModifyOrder) {
							String str = new String();
							// The sell page starts from the best bid and the buy page from the
							// best offer. A placeholder or zero falls back to the latest price,
							// and then to the previous close. When HK_Price_Game is 1 the shown
							// latest price is used.
							if (mViewType == 2) {
								str = m_txt_trade_1_num.getText().toString();
							} else if (mViewType == 1) {
								str = m_txt_trade_2_num.getText().toString();
							}
							L.d(TAG, "sell1 = " + str);
							if ((str.compareToIgnoreCase("----") == 0)
									|| str.compareToIgnoreCase("0.00") == 0
									|| str.compareToIgnoreCase("0.000") == 0) {
								str = ViewTools.getStringByPrice(stock.now, 0,
										stock.pricedot);
								L.d(TAG, "now = " + str);
								if ((str.compareToIgnoreCase("----") == 0)
										|| str.compareToIgnoreCase("0.00") == 0
										|| str.compareToIgnoreCase("0.000") == 0) {
									str = ViewTools.getStringByPrice(stock.yesterday, 0,
											stock.pricedot);
									L.d(TAG, "yest = " + str);
								}
							}
							if (QLMobile.HK_Price_Game == 1) {
								// 股票价格设置为当前价格"最新价"
								m_edit_trade_price.setText(m_txt_price_num.getText()
										.toString());
							} else {
								m_edit_trade_price.setText(str);
							}

							mPriceSell1 = str;
						}

						temp = m_edit_trade_price.getText().toString();

						if (temp.length() >= 0 && temp.compareTo("-") != 0) {
							Double temp0;
							try {
								temp0 = Double.parseDouble(temp);
								int price = (int) (temp0 * 10000) + 1;
								double jw = 0.0;

								jw = getHKPriceUnit(price) / 10000.0;
								temp = String.valueOf(jw);
							} catch (NumberFormatException e) {
								L.e(TAG, "486");
								temp = "0";
							}

							m_txt_price_diff_num.setText(temp);
							L.d(TAG, "Hq   stockprice_diff = " + temp);
						} else
							m_txt_price_diff_num.setText("0");
					}
					mStockBoard.updateCtrls(stock, m_bPriceFromTrade);
				}

				if (mViewType == 1) {
					String zqdm;
					String gdzh;
					String price_now;

					gdzh = mMyApp.m_AccountInfo.getAccount(9);
					zqdm = stock.code;
					price_now = m_edit_trade_price.getText().toString();
					L.d(TAG, "zqdm = " + zqdm + ", gdzh = " + gdzh + ", price = "
							+ price_now + ", moneytype = " + m_iMoneyType);
					mMyApp.mTradeNet.setMainHandler(mHandler);
					mMyApp.mTradeNet.Request_QueryMaxNum(gdzh, 9,
							zqdm, price_now, 1, m_iMoneyType, m_StockType, -1);
				} else if (mViewType == 2) {
					String zqdm;
					String gdzh;

					String wtjg = "0";

					gdzh = mMyApp.m_AccountInfo.getAccount(9);
					zqdm = stock.code;
					L.d(TAG, "zqdm = " + zqdm + ", gdzh = " + gdzh
							+ ", moneytype = " + m_iMoneyType);
					mMyApp.mTradeNet.setMainHandler(mHandler);
					mMyApp.mTradeNet.Request_QueryMaxNum(gdzh, 9,
							zqdm, wtjg, 2, m_iMoneyType, m_StockType, -1);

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
	 * The fee-query timeout timer; it is created on each fee-query commit and cancelled by
	 * mHandler when the reply arrives in time.
	 */
	private Timer mTimer;

}
