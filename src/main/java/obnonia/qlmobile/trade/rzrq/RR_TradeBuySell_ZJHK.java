/*
 * Drives a repayment order form. onFinishInflate builds the listeners, looks up and wires the
 * controls, then sends a query whose reply fills the totals views. The user either loads a detail
 * record, by pressing Enter in the number edit or through setCodeFromRZMX, so that two of its
 * amounts are summed into the amount edit, or types an amount directly. Commit validates the
 * amount, shows a confirmation dialog and, on confirm, sendRequest submits the order through
 * mMyApp.mTradeNet. Before each network call this view points the network layer at mHandler, which
 * dispatches replies by msg.what and msg.arg1 and writes the results back into the views. State
 * shared between these paths includes m_MarketType, m_price_dotLen and m_function_id, which choose
 * the account, the price step and which reply field is displayed.
 */
package obnonia.qlmobile.trade.rzrq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.trade.data.tagTradeRZRQ_RZDetailData;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_Base;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_StockBoard;
import obnonia.qlmobile.ui.MsgPrompt;

/**
 * Extends the shared buy/sell base, which supplies mMyApp, mContext, mLoading, the dialog fields,
 * showProgress, refreshUI and the proc_MSG_* handlers used below.
 */
public class RR_TradeBuySell_ZJHK extends SH_TradeBuySell_Base {
	public static final String TAG = "RR_TradeBuySell_ZJHK";
	
	/**
	 * The code watcher sends a stock lookup when the text reaches exactly this length, and trims
	 * any input beyond it.
	 */
	public static final int MAX_STOCK_CODE_LENGTH		= 6;
	/**
	 * Seek bar progress counts in units of this size, so progress 7 writes "700" into the amount
	 * edit.
	 */
	public static final int BUYSELL_AMOUNT_UNIT		= 100;
	
	/**
	 * The spinner listener stores position + 1, so position 0 gives TRADE_TYPE_NORMAL and position
	 * 1 gives TRADE_TYPE_SPECIAL.
	 */
	public static final int TRADE_TYPE_NORMAL 			= 1;
	public static final int TRADE_TYPE_SPECIAL 			= 2;
	
	public TextView 			m_txt_account;
	public EditText 			m_edit_code;
	public TextView 			m_txt_name;
	
	public TextView 			m_txt_trade_1;
	public TextView 			m_txt_trade_1_num;
	public TextView 			m_txt_trade_2;
	public TextView 			m_txt_trade_2_num;

	public TextView 			m_txt_trade_price;
	public Button 				m_button_trade_price_minus;
	public EditText 			m_edit_trade_price;
	public Button 				m_button_trade_price_plus;
	
	public TextView 			m_txt_trade_amount;
	public Button 				m_button_trade_amount_minus;
	public EditText 			m_edit_trade_amount;
	public Button 				m_button_trade_amount_plus;
	
	public Spinner 				m_spinner_trade_type;
	public Button 				m_button_commit;
	public Button 				m_button_reset;
	
	public TextView 			m_txt_amount_min;
	public TextView 			m_txt_amount_max;
	public SeekBar 				m_seek;
	
	public Button 				m_button_amount_lv1;
	public Button 				m_button_amount_lv2;
	public Button 				m_button_amount_lv3;
	public Button 				m_button_amount_lv4;
	
	public Button 						m_btn_Back;
	public Button 						m_btn_Test;
	public View.OnClickListener 		mBtnBackListener;
	public View.OnClickListener 		mBtnTestListener;
	
	/**
	 * Written only by the spinner listener. resetCtrls selects position 0, which sets it back to 1
	 * once the listener fires.
	 */
	public int 				mTradeTypeValue = TRADE_TYPE_NORMAL;
	
	SH_TradeBuySell_StockBoard 	mStockBoard;
	
	/**
	 * The last preset amount button pressed, kept so its highlight can be cleared when another
	 * preset is chosen.
	 */
	public Button 				m_button_amount_lv_last;
	
	/**
	 * Passed to getAccount to pick the shareholder account. It starts at 1 and is overwritten from
	 * field 7 of the arg1 20 reply, together with the money and stock types.
	 */
	public int 					m_MarketType = 1;
	public int 					m_MoneyType = 0;
	public int 					m_StockType = 0;
	
	public ImageButton 			m_btn_more_no;
	public TextView 			m_txt_fzje_num;
	public TextView 			m_txt_fzlx_num;
	public TextView 			m_txt_fzzje_num;
	public TextView 			m_txt_fzzlx_num;
	public TextView 			m_txt_kyzj_num;
	public TextView 			m_txt_usable_num;
	public EditText 			m_edit_no;
	
	public SeekBar.OnSeekBarChangeListener 		m_OnSeekBarChangeListener;
	public OnClickListener 						m_button_amount_lv_Listener;
	public AdapterView.OnItemSelectedListener 	m_spinner_trade_type_Listener;
	
	public OnClickListener 						m_button_trade_amount_minus_Listener;
	public OnClickListener 						m_button_trade_amount_plus_Listener;
	public OnClickListener 						m_button_trade_price_minus_Listener;
	public OnClickListener 						m_button_trade_price_plus_Listener;
	
	public OnClickListener 						m_button_commit_Listener;
	public OnClickListener 						m_button_reset_Listener;
	public OnClickListener 						m_button_more_no_Listener;
	
	public TextWatcher 							m_edit_code_watcher;
	
	public TextWatcher 							m_edit_trade_price_watcher;
	public TextWatcher 							m_edit_trade_amount_watcher;
	
	public double 								m_price_diff_num = 0.01;
	/**
	 * Step used by the amount minus and plus buttons. It starts at one lot.
	 */
	public int 									m_amount_change_num = BUYSELL_AMOUNT_UNIT;
	
	public Map<Integer, String> mListDetailData 	= new HashMap<Integer, String>();
	public Map<Integer, String> mListExtendData 	= new HashMap<Integer, String>();
	
	public tagTradeRZRQ_RZDetailData					m_cur_RZDetailData;
	
	/**
	 * Price limits parsed from fields 29 and 30 of the arg1 20 reply. A value of 0 turns off that
	 * side of the check in validatePrice.
	 */
	public Double 				m_price_up = 0.0;
	public Double 				m_price_down = 0.0;
	/**
	 * Count of decimals in the last string passed to setPrice. It sets the price step of the +/-
	 * buttons to 10^-dotLen and the truncation limit in the price watcher.
	 */
	int 						m_price_dotLen = 0;
	
	/**
	 * Set by setFunctionID. The value 2023 hides three layout rows and makes the arg1 115 reply
	 * fill m_txt_fzzlx_num from field 33 instead of field 41.
	 */
	int 						m_function_id = 0;
	
	public RR_TradeBuySell_ZJHK(Context context) {
		super(context);
	}
	public RR_TradeBuySell_ZJHK(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	@Override
	protected void onWindowVisibilityChanged (int visibility) {
		super.onWindowVisibilityChanged (visibility);
	}

	/**
	 * The listeners must be built before initCtrls runs, because initCtrls passes these listener
	 * fields to setOnClickListener and the other setters; in the reverse order it would attach
	 * nulls.
	 */
	protected void onFinishInflate (){
		super.onFinishInflate();
		L.d(TAG,"onFinishInflate");
		initCtrlsListener();
		initCtrls();
		SendQueryZCFuZhaiRequest();
	}
	
	/**
	 * Each group of views is looked up and wired only while its fields are still null, so a
	 * repeated call adds no second watcher or listener.
	 */
	protected void initCtrls() {
		if (m_txt_account == null) {
			m_txt_account = (TextView) findViewById(R.id.txt_account);

			// Shows account 1 until a stock reply supplies the real market type.
			String str = mMyApp.m_AccountInfo.getAccount(1);
			if (str.length() > 0) {
				m_txt_account.setText(str);
			}
		}
		
		if (m_edit_code == null && m_txt_name == null) {
			m_edit_code = (EditText) findViewById(R.id.edit_code);
			m_edit_code.addTextChangedListener(m_edit_code_watcher);
			m_edit_code.setOnKeyListener(m_CodeListener);

			m_txt_name = (TextView) findViewById(R.id.txt_name);
		}
		
		if (m_txt_trade_1 == null && m_txt_trade_1_num == null && m_txt_trade_2 == null && m_txt_trade_2_num == null) {
			m_txt_trade_1 = (TextView) findViewById(R.id.txt_trade_1);
			m_txt_trade_1_num = (TextView) findViewById(R.id.txt_trade_1_num);
			m_txt_trade_2 = (TextView) findViewById(R.id.txt_trade_2);
			m_txt_trade_2_num = (TextView) findViewById(R.id.txt_trade_2_num);
		}
		
		if (m_txt_trade_price == null && m_button_trade_price_minus == null && m_edit_trade_price == null && m_button_trade_price_plus == null) {
			m_txt_trade_price = (TextView) findViewById(R.id.txt_trade_price);
			m_button_trade_price_minus = (Button) findViewById(R.id.button_trade_price_minus);
			m_button_trade_price_minus.setOnClickListener(m_button_trade_price_minus_Listener);
			m_edit_trade_price = (EditText) findViewById(R.id.edit_trade_price);
			m_button_trade_price_plus = (Button) findViewById(R.id.button_trade_price_plus);
			m_button_trade_price_plus.setOnClickListener(m_button_trade_price_plus_Listener);
		}
		
		if (m_txt_trade_amount == null && m_button_trade_amount_minus == null && m_edit_trade_amount == null && m_button_trade_amount_plus == null) {
			m_txt_trade_amount = (TextView) findViewById(R.id.txt_trade_amount);
			m_button_trade_amount_minus = (Button) findViewById(R.id.button_trade_amount_minus);
			m_button_trade_amount_minus.setOnClickListener(m_button_trade_amount_minus_Listener);
			m_edit_trade_amount = (EditText) findViewById(R.id.edit_trade_amount);
			// Attached only if a watcher has been assigned to this field.
			if (m_edit_trade_amount_watcher != null) m_edit_trade_amount.addTextChangedListener(m_edit_trade_amount_watcher);
			m_button_trade_amount_plus = (Button) findViewById(R.id.button_trade_amount_plus);
			m_button_trade_amount_plus.setOnClickListener(m_button_trade_amount_plus_Listener);
		}
		
		if (m_txt_amount_min == null && m_txt_amount_max == null && m_seek == null) {
			m_txt_amount_min = (TextView) findViewById(R.id.txt_amount_min);
			m_txt_amount_max = (TextView) findViewById(R.id.txt_amount_max);
			m_seek = (SeekBar) findViewById(R.id.seek);
			// The bar starts with a max of 0, so progress, and with it the amount written from
			// progress, stays 0 until the range is set.
			m_seek.setMax(0);
			m_seek.setProgress(0);
			m_seek.setOnSeekBarChangeListener(m_OnSeekBarChangeListener);

			m_button_amount_lv1 = (Button) findViewById(R.id.button_amount_lv1);
			m_button_amount_lv2 = (Button) findViewById(R.id.button_amount_lv2);
			m_button_amount_lv3 = (Button) findViewById(R.id.button_amount_lv3);
			m_button_amount_lv4 = (Button) findViewById(R.id.button_amount_lv4);
			m_button_amount_lv1.setOnClickListener(m_button_amount_lv_Listener);
			m_button_amount_lv2.setOnClickListener(m_button_amount_lv_Listener);
			m_button_amount_lv3.setOnClickListener(m_button_amount_lv_Listener);
			m_button_amount_lv4.setOnClickListener(m_button_amount_lv_Listener);
		}
		
		if (m_spinner_trade_type == null) {
			m_spinner_trade_type = (Spinner) findViewById(R.id.spinner_trade_type);
			// Spinner items come from a string array resource. setSelection(0) leads the listener
			// to set mTradeTypeValue to 1.
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, R.array.rr_trade_dbphz_direct, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			m_spinner_trade_type.setAdapter(adapter);
			m_spinner_trade_type.setOnItemSelectedListener(m_spinner_trade_type_Listener);
			m_spinner_trade_type.setSelection(0);
		}
		
		if (m_button_commit == null && m_button_reset == null) {
			m_button_commit = (Button) findViewById(R.id.button_commit);
			m_button_commit.setOnClickListener(m_button_commit_Listener);
			m_button_reset = (Button) findViewById(R.id.button_reset);
			m_button_reset.setOnClickListener(m_button_reset_Listener);
		}
		
		if (m_txt_fzzje_num == null && m_txt_fzzlx_num == null && m_txt_kyzj_num == null) {
			m_txt_fzzje_num = (TextView) findViewById(R.id.txt_fzzje_num);
			m_txt_fzzlx_num = (TextView) findViewById(R.id.txt_fzzlx_num);
			m_txt_kyzj_num = (TextView) findViewById(R.id.txt_kyzj_num);
		}
		
		if (m_edit_no == null && m_btn_more_no == null) {
			m_edit_no = (EditText) findViewById(R.id.edit_no);
			// Shares m_CodeListener with the code edit. That listener always reads m_edit_no,
			// whichever edit received the Enter key.
			m_edit_no.setOnKeyListener(m_CodeListener);
			m_btn_more_no = (ImageButton) findViewById(R.id.btn_more_no);
			m_btn_more_no.setOnClickListener(m_button_more_no_Listener);
		}
		
		if (m_txt_fzje_num == null && m_txt_fzlx_num == null) {
			m_txt_fzje_num = (TextView) findViewById(R.id.txt_fzje_num);
			m_txt_fzlx_num = (TextView) findViewById(R.id.txt_fzlx_num);
		}
	}
	
	protected void initCtrlsListener() {
		
		m_spinner_trade_type_Listener = new Spinner.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mTradeTypeValue = (position + 1);
				
				L.d(TAG, "mTradeTypeValue = " + mTradeTypeValue + ", " + position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		};
		
		m_OnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Converts progress into shares, for example progress 3 becomes "300".
				m_edit_trade_amount.setText(String.valueOf(progress * BUYSELL_AMOUNT_UNIT));
			}
		};
		
		// Reads the maximum from m_txt_amount_max and falls back to a double parse, so "1250.0"
		// gives 1250. The presets take 1/4, 1/2, 3/4 and the whole maximum, and the first three
		// round up to a multiple of 100. With a max of 1250, lv1 gives 312, which rounds to 400,
		// and lv3 gives 937, which rounds to 1000. The chosen value becomes seek progress, which
		// writes the amount back.
		m_button_amount_lv_Listener = new View.OnClickListener() {
			@Override
				public void onClick(View v) {
				int num = 0;
				int ret = 0;

				try {
					num = Integer.parseInt(m_txt_amount_max.getText().toString());
				} catch (Exception e) {
					num = (int) Double.parseDouble(m_txt_amount_max.getText().toString());
				}

				// With a zero or negative maximum the bar is reset and the highlight is left
				// unchanged.
				if (num <= 0) {
					L.e(TAG, "button_amount_lv_Listener->num<0!");

					m_seek.setProgress(0);
					return;
				}

				if (v == m_button_amount_lv1) {
					ret = (num / 4);
					if (ret % BUYSELL_AMOUNT_UNIT > 0) {
						ret = ((ret / BUYSELL_AMOUNT_UNIT) + 1) * BUYSELL_AMOUNT_UNIT;
					}
				} else if (v == m_button_amount_lv2) {
					ret = (num / 2);
					if (ret % BUYSELL_AMOUNT_UNIT > 0) {
						ret = ((ret / BUYSELL_AMOUNT_UNIT) + 1) * BUYSELL_AMOUNT_UNIT;
					}
				} else if (v == m_button_amount_lv3) {
					ret = ((num * 3) / 4);
					if (ret % BUYSELL_AMOUNT_UNIT > 0) {
						ret = ((ret / BUYSELL_AMOUNT_UNIT) + 1) * BUYSELL_AMOUNT_UNIT;
					}
				} else if (v == m_button_amount_lv4) {
					// The full maximum is not rounded. Integer division into progress drops the
					// remainder, so 1250 becomes progress 12 and an amount of 1200.
					ret = num;
				}
				
				L.d(TAG, "num = " + num + ", ret = " + ret);

				if (m_button_amount_lv_last != null) {
					m_button_amount_lv_last.setBackgroundResource(R.drawable.sh_trade_check_n);
				}

				v.setBackgroundResource(R.drawable.sh_trade_check_d);
				m_button_amount_lv_last = (Button) v;

				m_seek.setProgress(ret / BUYSELL_AMOUNT_UNIT);
			}
		};
		
		// Does nothing on empty text. A negative value is replaced by "0"; otherwise the step is
		// subtracted and the result clamped at 0, so 50 becomes 0 and 300 becomes 200.
		m_button_trade_amount_minus_Listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = m_edit_trade_amount.getText().toString();
				
				if (str.length() > 0) {
					int value = 0;

					try {
						value = Integer.parseInt(str);
					} catch (Exception e) {
						value = (int) Double.parseDouble(str);
					}
					
					if (value < 0) {
						m_edit_trade_amount.setText("0");
					}else {
						value -= m_amount_change_num;

						if (value < 0) {
							value = 0;
						}

						m_edit_trade_amount.setText(String.valueOf(value));
					}
				}
			}
		};
		
		// Does nothing on empty text. Otherwise it adds m_amount_change_num, so 300 becomes 400; a
		// decimal string such as "300.0" is read through the double fallback.
		m_button_trade_amount_plus_Listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = m_edit_trade_amount.getText().toString();
				if (str.length() > 0) {
					int value = 0;
					int max = 0;
					try {
						value = Integer.parseInt(str);
						max = Integer.parseInt(m_txt_amount_max.getText().toString());
					} catch (Exception e) {
						value = (int) Double.parseDouble(str);
						max = (int) Double.parseDouble(m_txt_amount_max.getText().toString());
					}

					value += m_amount_change_num;

					m_edit_trade_amount.setText(String.valueOf(value));
				}
			}
		};
		
		// Scales the price by 100000, subtracts 10^(5 - dotLen), truncates with an int cast and
		// scales back. With dotLen 2, 10.05 becomes 1005000 - 1000 = 1004000, which gives 10.04.
		// Non-numeric text throws NumberFormatException, which is not caught here.
		m_button_trade_price_minus_Listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = m_edit_trade_price.getText().toString();

				if (str.length() > 0) {
					double price = Double.parseDouble(str);
					double price_new = 0.0;
					
					price_new = ((int)( (price*100000)-(Math.pow(10.0 ,(5-m_price_dotLen)))))/((100000.0));
					
					String temp = new String();
					// A format pattern is chosen only for 2, 3 or 4 decimals; otherwise temp stays
					// empty.
					if(m_price_dotLen == 2){
						temp = "0.00";
					}else if(m_price_dotLen == 3){
						temp = "0.000";
					}else if(m_price_dotLen == 4){
						temp = "0.0000";
					}
					
					if (price_new < 0) {
						price_new = 0;
					}
					str = String.valueOf(price_new);
					
						DecimalFormat df=new DecimalFormat(temp);
						str = df.format(price_new);
					// setPrice recomputes m_price_dotLen from the formatted string, so the step
					// keeps matching the displayed precision.
					setPrice(str);
				}
			}
		};
		
		// The same scaled arithmetic as the minus button, adding one step with no lower or upper
		// clamp. With dotLen 3, 2.345 becomes 2.346.
		m_button_trade_price_plus_Listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = m_edit_trade_price.getText().toString();
				L.d("price","onClick str = " + str);
				if (str.length() > 0) {
					double price = Double.parseDouble(str);

					double price_new = 0;
					price_new = ((int)( (price*100000)+(Math.pow(10,(5-m_price_dotLen)))))/(100000.0);
					String temp = new String();
					if(m_price_dotLen == 2){
						temp = "0.00";
					}else if(m_price_dotLen == 3){
						temp = "0.000";
					}else if(m_price_dotLen == 4){
						temp = "0.0000";
					}
					str = String.valueOf(price_new);
					DecimalFormat df=new DecimalFormat(temp);
					str = df.format(price_new);
					setPrice(str);
				}
			}
		};

		// Returns early if the amount fails validateInput. The confirmation text lists the fund
		// account and the shareholder account for m_MarketType. A non-empty record number selects
		// the per-record wording and shows that number; otherwise the per-amount wording is used.
		// The amount shown is read from the price edit.
		m_button_commit_Listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!validateInput())
					return;
				new String();
				String strMsg;
				strMsg = "资金帐号：" + mMyApp.m_AccountInfo.ZJZH + "\n";
				strMsg += "股东帐号：" + mMyApp.m_AccountInfo.getAccount(m_MarketType) + "\n";

				String wtbh = m_edit_no.getText().toString();
				if (wtbh.length() > 0) {
					strMsg += "还款方式：按笔还" + "\n";
					strMsg += "流水编号：" + wtbh + "\n";
				} else {
					strMsg += "还款方式：按金额还" + "\n";
				}
				strMsg += "还款金额：" + (m_edit_trade_price.getText().toString()) + "\n";

				strMsg += "\n您确认要委托吗？";

				m_dlg_5 = new AlertDialog.Builder(mMyApp.mTabHost)
						.setTitle("委托确认")
						.setMessage(strMsg)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Only the positive button submits. Cancel just closes the dialog.
								sendRequest(0);
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).create();
				m_dlg_5.show();
			}

		};

		m_button_reset_Listener = new View.OnClickListener() {
			public void onClick(View v) {
				resetCtrls();
			}
		};

		// Asks whichever host is present to switch to the record selection view with argument 3,
		// trying the activity first and then the tab host. If neither is present, nothing happens.
		m_button_more_no_Listener = new View.OnClickListener() {
			public void onClick(View v) {
				if (mMyApp.mRR_TradeBuySellActivity != null) {
					L.d(TAG, "m_button_more_no_Listener--->mMyApp.mRR_TradeBuySellActivity");
					mMyApp.mRR_TradeBuySellActivity.changeToSelectRZMX(3);
				} else if (mMyApp.mTradeTabHost_RZRQ != null) {
					L.d(TAG, "m_button_more_no_Listener--->mMyApp.mTradeTabHost_RZRQ");
					mMyApp.mTradeTabHost_RZRQ.changeToSelectRZMX(3);
				}				
			}
		};

		// Records the length before each edit. A lookup fires only when the length goes from below
		// six to exactly six, so typing the sixth digit triggers it once and later edits at six do
		// not.
		m_edit_code_watcher = new TextWatcher() {
			private CharSequence temp;
			private int bef_count = 0;
			private int chg_count = 0;
			private int selectionStart;
			private int selectionEnd;

			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
				bef_count = text.length();
				temp = text;
			}

			public void onTextChanged(CharSequence text, int start, int before, int count) {
				 L.d("TAG","[TextWatcher][onTextChanged]1"+" bef_count = "+bef_count+", before="+before);
				if(bef_count < MAX_STOCK_CODE_LENGTH){
					chg_count = text.length();
					if(chg_count == MAX_STOCK_CODE_LENGTH){
						String str = text.toString();
						autoRequestStock(str);
					}

				}			
			}

			public void afterTextChanged(Editable text) {
				selectionStart = m_edit_code.getSelectionStart();
				selectionEnd = m_edit_code.getSelectionEnd();


				// When the field already held six characters and temp reports more than six, the
				// character before the cursor is deleted and the cursor moves back one, which
				// undoes a seventh digit.
				if (temp.length() > MAX_STOCK_CODE_LENGTH&&bef_count == MAX_STOCK_CODE_LENGTH) {
					text.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart - 1;
					m_edit_code.setText(text);
					m_edit_code.setSelection(tempSelection);
				} 

			}
		};
		
		// Keeps at most m_price_dotLen digits after the dot. Each afterTextChanged call deletes
		// the first excess digit, and that delete fires the watcher again until the text fits:
		// with dotLen 2, "10.123" has posDot 2 and 3 decimals, so index 5 is removed, giving
		// "10.12". A leading dot (posDot 0) is not checked.
		m_edit_trade_price_watcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence text, int start, int before, int count) {
			}

			public void afterTextChanged(Editable text) {
				String str = text.toString();
				int posDot = str.indexOf(".");
				if(posDot > 0){
					L.d("dot","afterTextChanged:posDot="+posDot+", m_price_dotLen = "+m_price_dotLen);
					if(str.length() - posDot - 1 > m_price_dotLen){
						L.d("dot","afterTextChanged:delete");
						text.delete(posDot + m_price_dotLen + 1, posDot + m_price_dotLen + 2);
						return;
					}
				}
				
			  L.d("price","[TextWatcher][afterTextChanged]"+text);

			}
		};

	}

	/**
	 * Empty hook. The reply handler still calls it after each successful query.
	 */
	public void enableCtrls() {
	}

	public void disableCtrls() {
	}

	public void enableCtrlsFromOtherPage() {
	}

	/**
	 * Called by the reset button and after a successful order reply. It clears the amount to "0",
	 * the record number and every detail and total view, re-sends the totals query, and resets the
	 * amount range, the seek bar, the spinner and the stock board.
	 */
	public void resetCtrls() {
		
		m_edit_trade_price.setText("0");
		m_edit_no.setText("");
		
		m_txt_fzje_num.setText("");
		m_txt_fzlx_num.setText("");
		
		m_txt_kyzj_num.setText("");
		m_txt_fzzje_num.setText("");
		m_txt_fzzlx_num.setText("");
		
		SendQueryZCFuZhaiRequest();
		
		m_txt_amount_min.setText("0");
		m_txt_amount_max.setText("0");
		m_seek.setProgress(0);
		
		if (m_spinner_trade_type != null) {
			m_spinner_trade_type.setSelection(0);
		}

		if (mStockBoard != null) {
			mStockBoard.resetCtrls();
		}
	}
	
	/**
	 * Ignores an empty code. Otherwise it marks the view as loading, shows progress and requests
	 * stock information, with replies routed to mHandler.
	 */
	protected void autoRequestStock(String str){
		if(str.length() <= 0 ){
			L.e("TAG", "autoRequestStock");
			
			return;
		}
		
		L.d("TAG", "autoRequestStock code="+str);
		
		
		mLoading = true;
		showProgress();
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_QueryStock(str, 0);
	}
		
	
	/**
	 * The repayment mode is 1 when a record number is entered and 0 otherwise, matching the
	 * wording of the confirmation dialog. The amount comes from the price edit, and the date and
	 * currency arguments are fixed at "" and 0.
	 */
	protected void sendRequest(int type) {
		L.d(TAG, "SendRequest");
		String gdzh = mMyApp.m_AccountInfo.getAccount(m_MarketType);

		String wtbh = m_edit_no.getText().toString();
		String hksl = m_edit_trade_price.getText().toString();
		
		int hkfs = 0;	
		if (wtbh.length() > 0) {
			hkfs = 1;
		}else {
			hkfs = 0;
		}
		
		String fzrq = "";
		int bz = 0;
		
		mLoading = true;
		showProgress();
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_RZRQ_ZJHK(gdzh,wtbh, fzrq, bz, hkfs, hksl);
	}
		
	/**
	 * Needs a non-empty code. It sends the shareholder account, market, code and current price,
	 * the constant 179, and the money and stock types from the last stock reply. The arg1 20
	 * branch calls it right after writing the price, so price_now is the price from that reply.
	 */
	public void SendQueryMaxNumRequest() {
		L.d(TAG, "SendQueryMaxNumRequest");
		String zqdm = m_edit_code.getText().toString();
		if (zqdm == null || zqdm.length() <= 0) {
			L.e(TAG, "SendQueryMaxNumRequest--->zqdm==null!");

			return;
		}

		int market = m_MarketType;
		mMyApp.mTradeNet.setMainHandler(mHandler);

		String gdzh = mMyApp.m_AccountInfo.getAccount(m_MarketType);
		String price_now = m_edit_trade_price.getText().toString();

		L.d(TAG, "zqdm = " + zqdm + ", gdzh = " + gdzh + ", price = " + price_now);

		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_QueryMaxNum(gdzh, market, zqdm, price_now, 179, m_MoneyType, m_StockType, -1);

	}
	
	/**
	 * Requests the totals. The arg1 115 branch of mHandler writes its fields into the total,
	 * second-total and available views.
	 */
	public void SendQueryZCFuZhaiRequest() {
		L.d(TAG, "SendQueryZCFuZhaiRequest");
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_RZRQ_Query_ZCFuZhai(0);				

	}
	
	/**
	 * Requests detail records with empty filters and a count argument of 500. The arg1 124 branch
	 * scans the returned records for the entered number.
	 */
	public void SendRZMXRequest() {
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_RZRQ_Query_RZDetail("","", 0,0,0,500);

	}
	
	/**
	 * msg.what 200 is a successful reply whose kind is chosen by arg1. 201 is an error, and 202,
	 * 203 and 204 are passed to the base lock, timeout and disconnect handlers.
	 * super.handleMessage runs after every case.
	 */
	Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
			switch (msg.what) {
				case 200: {
						// Goes through the records and stops at the first whose field 10 equals
						// m_edit_no. Fields 26 and 28 are shown, parsed and added into the amount
						// edit. If a field fails to parse, the value set earlier, initially 0, is
						// used. If no record matches, the views are left as they were.
						if (msg.arg1 == 124) {
							String zqdm = "";
							String wtbh = "";
							refreshUI(false);
							enableCtrls();

							MDBF mbdf = (MDBF) msg.obj;
							int nRecCount = mbdf.GetRecNum();
							double d_count = 0;
							double d_je = 0;
							double d_lx = 0;
							
							for (int i = 0; i < nRecCount; i++) {
								mbdf.Goto(i);

								zqdm = mbdf.GetFieldValueString(10);
								wtbh = m_edit_no.getText().toString();
								if (zqdm.equals(wtbh)) {
									String str_je = mbdf.GetFieldValueString(26);
									m_txt_fzje_num.setText(str_je);
									try{
										d_je = Double.parseDouble(str_je);
									}catch(NumberFormatException e){
										e.printStackTrace();
									}
							
									String str_lx = mbdf.GetFieldValueString(28);
									m_txt_fzlx_num.setText(str_lx);
									try{
										d_lx = Double.parseDouble(str_lx);
									}catch(NumberFormatException e){
										e.printStackTrace();
									}
									
									d_count = d_je + d_lx;
									L.d(TAG, "Func_RZRQ_Query_RZDetail--->d_count = " + d_count + ", d_je = " + d_je + ", d_lx = " + d_lx);
									// Adding with BigDecimal keeps the displayed sum exact: 0.1
									// and 0.2 give "0.3", while the double sum d_count is
									// 0.30000000000000004.
									String str_count = BigDecimal.valueOf(d_je).add(BigDecimal.valueOf(d_lx)).toPlainString();
									L.d(TAG, "Func_RZRQ_Query_RZDetail--->m_edit_trade_amount = " + m_edit_trade_amount + ", str_count = " + str_count);
		
									m_edit_trade_price.setText(str_count);
									
									break;
								}
							}
						} else if (msg.arg1 == 115) {
							refreshUI(false);
							enableCtrls();
							
							MDBF mbdf = (MDBF) msg.obj;
							mbdf.GotoFirst();
							
							String str = mbdf.GetFieldValueString(23);
							m_txt_fzzje_num.setText(str);
							
							// m_function_id chooses the source of the second total: field 33 for
							// 2023, field 41 for any other value.
							if(m_function_id != 2023) {
								str = mbdf.GetFieldValueString(41);
							}else {
								str = mbdf.GetFieldValueString(33);
							}
							m_txt_fzzlx_num.setText(str);
							
							str = mbdf.GetFieldValueString(25);
							m_txt_kyzj_num.setText(str);
						} else if (msg.arg1 == 20) {
							refreshUI(false);
							enableCtrls();
							
							MDBF mbdf = (MDBF) msg.obj;
							mbdf.GotoFirst();
							
							String str_name = mbdf.GetFieldValueString(9);
							m_txt_name.setText(str_name);
	
							// These three values are later used by getAccount and by
							// SendQueryMaxNumRequest.
							m_MarketType = mbdf.GetFieldValueINT(7);
							m_MoneyType  = mbdf.GetFieldValueINT(6);
							m_StockType  = mbdf.GetFieldValueINT(31);
							
							L.d(TAG, "msg.arg1==20--->m_StockType = "+m_StockType);
	
							String str = mMyApp.m_AccountInfo.getAccount(m_MarketType);
							if (str.length() > 0) {
								m_txt_account.setText(str);
							}
	
							str = mbdf.GetFieldValueString(29);
							m_price_up = STD.StringToDouble(str);
							str = mbdf.GetFieldValueString(30);
							m_price_down = STD.StringToDouble(str);
	
							str = mbdf.GetFieldValueString(25);
							// Written with setText, not setPrice, so m_price_dotLen keeps its
							// previous value and the +/- step is not updated from this price.
							m_edit_trade_price.setText(str);
							
							L.d(TAG, "TFI_20_NOW = "+str);
	
							if (mStockBoard != null) {
								mStockBoard.updateCtrls(mbdf);
							}
	
							SendQueryMaxNumRequest();
						} else if ((msg.arg1 == 131) ) {
							refreshUI(false);

							MDBF mbdf = (MDBF) msg.obj;
							mbdf.GotoFirst();
							// Shows the message from field 19 in a success dialog, then resetCtrls
							// clears the form and re-queries the totals.
							String message = mbdf.GetFieldValueString(19);

							m_dlg_1 = new AlertDialog.Builder(mMyApp.mTabHost)
							.setTitle("委托成功")
							.setMessage(message)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).create();

							m_dlg_1.show();
							
							resetCtrls();
						}
					break;
				}
				case 201: {
					proc_MSG_RET_ERROR(msg);

					String str = (String) msg.obj;
					// If the error text equals the wrong-password message, it sets the app-wide
					// flag mTradePasswordFirstPopup.
					if(str.compareTo("委托密码有误") == 0){
						L.d(TAG," PasswordFirstPopup = true");
						mMyApp.mTradePasswordFirstPopup = true;
					}
					break;
				}
				case 204:
					proc_MSG_DISCONNECT(msg);
					break;
				case 203:
					proc_MSG_TIMEOUT(msg);
					break;
				case 202:
					proc_MSG_LOCK(msg);
					break;
				default:
					break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * msg.what 100 reads mMyApp.mTradeStockList. An empty list shows a "does not exist" prompt.
	 * After the loop, stock is the last entry, and its name and colour are applied and passed to
	 * the stock board.
	 */
	Handler mHqHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100: {
						tagLocalStockData stock = null;
						
						if(mMyApp.mTradeStockList.size() < 1){
							refreshUI(false);
							enableCtrls();
							
							MsgPrompt.showMsg(mContext, "提示", "代码不存在！");
							break;
						}
						
						for (int nIndex = 0; nIndex < mMyApp.mTradeStockList.size(); nIndex++) {
							stock = mMyApp.mTradeStockList.get(nIndex);
							
							if (stock.IsIndex()) {
								// If the list holds a single index entry, the handler returns here
								// and skips both the UI update and super.handleMessage.
								if (mMyApp.mTradeStockList.size() == 1) {
									return;
								}
							}
						}
	
						m_txt_name.setText(stock.name_w);
						m_txt_name.setTextColor(Color.rgb(0, 73, 164));

						L.d(TAG, "Hq   stockname = " + stock.name_w);
	
	
						if (mStockBoard != null) {
							mStockBoard.updateCtrls(stock);
						}
					break;
				}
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
	 * Enter with a non-empty record number sends the detail request and consumes the key. Any
	 * other key, or an empty number, returns false so default handling continues.
	 */
	OnKeyListener m_CodeListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				String str = m_edit_no.getText().toString();

				if (str.length() > 0) {
					L.d(TAG, "OnKeyListener, code = enter, str = " + str);
					
					SendRZMXRequest();
					
					return true;
				}
			}

			return false;
		}
	};

	/**
	 * Only the first call looks up and wires the button. A visibility of 0 is View.VISIBLE.
	 */
	public void showBtnBack() {
		if (m_btn_Back == null) {
			m_btn_Back = (Button) findViewById(R.id.button_back);
			m_btn_Back.setOnClickListener(mBtnBackListener);
			m_btn_Back.setVisibility(0);
		}
	}

	/**
	 * The amount in the price edit must be non-empty and above 0; otherwise a toast is shown and
	 * false is returned. Text such as "." makes Float.valueOf throw NumberFormatException, which
	 * is not caught here.
	 */
	protected boolean validateInput() {
		boolean ret = true;
		m_edit_code.getText().toString();
		String wtjg = m_edit_trade_price.getText().toString();

		if (wtjg.length() <= 0 || ((Float.valueOf(wtjg)).floatValue() <= 0.0)) {
			L.e(TAG, "SendRequest->wtjg<=0");
			CustomToast.show(mContext, "价格不正确！");

			ret = false;
		}

		return ret;
	}

	/**
	 * Skips empty and "0" strings. It only shows a toast when a positive price is above m_price_up
	 * or below m_price_down and does not block anything. Each limit applies only when it is above
	 * 0.
	 */
	protected void validatePrice(String str) {
		if(str == null || str.length() <= 0 || str.compareToIgnoreCase("0") == 0){
			return;
		}
		double price = Double.parseDouble(str);
		if(price > m_price_up && m_price_up > 0 && price > 0){
			CustomToast.show(mContext, "委托价格已超过涨停价");
		}else if(price < m_price_down && m_price_down > 0 && price > 0){
			CustomToast.show(mContext, "委托价格已低于跌停价");
		}
		
	}

	/**
	 * Shows a toast when the amount is above the displayed maximum. Integer.parseInt throws on
	 * decimal text such as "100.0".
	 */
	protected void validateAmount(String str) {
		if (str == null || str.length() <= 0) {
			return;
		}
		Toast tst = null;
		int amount = Integer.parseInt(str);
		int max = Integer.parseInt(m_txt_amount_max.getText().toString());
		
		if(amount > max){		
			tst = Toast.makeText(mContext, "下单数量已超过最大值", Toast.LENGTH_SHORT);
			CustomToast.show(mContext, "下单数量已超过最大值");
		}
	}


		
	/**
	 * A null board is logged but still stored. Every use of mStockBoard checks for null.
	 */
	public void setStockBoard(SH_TradeBuySell_StockBoard v) {
		if (v == null) {
			L.e(TAG, "StockBoard==null!");
		}

		mStockBoard = v;
	}

	/**
	 * Derives m_price_dotLen from the string before showing it: "10.050" has length 6 and the dot
	 * at 2, so 3 decimals. Without a dot the value is 0, which makes the +/- step 10^5 / 100000 =
	 * 1.
	 */
	protected void setPrice(String str){
		L.d("dot","setPrice");
		int len = str.length();
		int posDot = str.indexOf(".");
		L.d("dot","setPrice:posDot = "+posDot);
		if(posDot > 0){
			m_price_dotLen = len - posDot - 1;
			L.d("dot","1setPrice:m_price_dotLen = "+m_price_dotLen);
		m_edit_trade_price.setText(str);
			
		}else{
			m_price_dotLen = 0;
			L.d("dot","2setPrice:m_price_dotLen = "+m_price_dotLen);
			m_edit_trade_price.setText(str);
		}
		
	}
	
	/**
	 * Ignores null or empty input. Otherwise it fills the record number and requests the details,
	 * as pressing Enter would.
	 */
	public void setCodeFromRZMX(String val){
		String str = val;
		if (str == null || str.length() <= 0) {
			return;
		}
		
		L.d(TAG, "setCodeFromRZMX--->str = " + str);
		m_edit_no.setText(str);
		SendRZMXRequest();

	}
	
	/**
	 * Has to run after inflation because it looks up the rows with findViewById. The value 2023
	 * hides the three rows; any other value shows them.
	 */
	public void setFunctionID(int nFunctionID) {
		m_function_id = nFunctionID;
		
		View v33 = (View) findViewById(R.id.line_33);
		View v34 = (View) findViewById(R.id.line_34);
		View v35 = (View) findViewById(R.id.line_35);
		if(m_function_id != 2023) {
			v33.setVisibility(View.VISIBLE);
			v34.setVisibility(View.VISIBLE);
			v35.setVisibility(View.VISIBLE);
		}else {
			v33.setVisibility(View.GONE);
			v34.setVisibility(View.GONE);
			v35.setVisibility(View.GONE);
		}
	}
}
