/*
 * Runs a trading screen with five radio-button tabs: tabs 0–2 share one order-entry form above a
 * list of declarations, tab 3 lists orders that can be cancelled, and tab 4 searches declarations
 * by type and code. Typing a six-character code sends a stock query (20). Its reply fills the
 * name, market, price and five-level panel, then chains a max-quantity query (26) whose reply sets
 * total_sell or total_buy and so the seek-bar range. Committing shows a confirmation dialog that
 * sends request 100; cancelling sends 101 and then reloads through 102; the list queries 102 and
 * 103 fill the tables. Each request first makes mHandler the main handler of the shared trade
 * network object, and doHandleMessage routes replies by arg1. selectedPosition, BSType, the totals
 * and the m_bRowPrice/m_bRowMax flags are shared by all these paths; a list-row click uses the
 * flags so its values win over the next replies.
 */
package obnonia.qlmobile.trade.ui.sh;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.model.FieldStyle;
import obnonia.qlmobile.model.KeyValue;
import obnonia.qlmobile.model.SanBan;
import obnonia.qlmobile.model.Stock;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.fund.MyHandler;
import obnonia.qlmobile.trade.fund.TradeBaseActivity;
import obnonia.qlmobile.view.sanban.BuySell5Panel;
import obnonia.qlmobile.view.sanban.SimpleHVListView;
import obnonia.qlmobile.view.sanban.UpDownView;

public class SH_TradeSanBanActivity extends TradeBaseActivity
{
	public static final String TAG = SH_TradeSanBanActivity.class.getSimpleName();
	
	/**
	 * Three panels: index 0 is the entry form (tab_0) that tabs 0–2 share, index 1 the
	 * cancellation panel, index 2 the search panel; setVisibility keeps one visible.
	 */
	private View[] views;
	/**
	 * Replaced by field 6 of the stock-query reply and sent with the max-quantity query.
	 */
	private int m_MoneyType = 1;
	/**
	 * Set from field 31 of the stock-query reply and passed to the max-quantity query.
	 */
	public int m_StockType = 0;

	/**
	 * Tab buttons; the listener stores each button's index into selectedPosition.
	 */
	private RadioButton[] btns;
	private TextView simple_text_0;
	private TextView tv_buysell;
	private Spinner spinner;
	private EditText simple_text_1;
	private TextView simple_text_2;
	private UpDownView simple_text_3;
	private UpDownView simple_text_4;
	private SeekBar seekBar;

	private TextView tv_max;
	private TextView tv_min;
	/**
	 * Quick-quantity radios for one quarter, one half, three quarters and all of the current
	 * maximum.
	 */
	private RadioButton[] checks;

	private Button btn_commit;
	private Button btn_reset;
	private Button btn_cd;
	private Button btn_hqcx;
	
	private BuySell5Panel buySell5Panel;
	
	private SimpleHVListView listview_yxsb;
	//委托撤销
	private SimpleHVListView listview_cd;
	//委托查询
	private SimpleHVListView listview_hqcx;
	private Spinner spinner_hqcx;
	private TextView tv_code_hqcx;
	
	/**
	 * Set from field 7 of the stock-query reply; it picks the account through getAccount and is
	 * sent as the market. It stays 0 until a stock reply arrives.
	 */
	private int market;//市场
	/**
	 * Last lot count chosen by a quick-quantity radio; the seek-bar callback has its own parameter
	 * of the same name.
	 */
	private int progress;

	/**
	 * Page size for both list queries (102 and 103).
	 */
	private static final int requestNum = 50;//请求个数
	/**
	 * Not reassigned anywhere here, so every list query starts at position 0.
	 */
	private int srartPos = 0;//起始序号
	/**
	 * Current tab, 0 to 4; getMMLB, Request, setVisibility and doCommand103 all branch on it.
	 */
	private int selectedPosition = 0;
	
	/**
	 * Shares per lot; the seek bar counts lots and the quantity field shows shares.
	 */
	private static final int BUYSELL_AMOUNT_UNIT = 100;
	/**
	 * Equals the side spinner's position. The spinner items carry keys 1 and 2, but only the
	 * position is stored here.
	 */
	private int BSType = 1;//0:sell;1:buy
	private int total_sell = 0;//可卖总数量
	/**
	 * The large start value gives the buy side a usable range before any max-quantity reply
	 * arrives.
	 */
	private int total_buy = 999999;//可买总数量
	/**
	 * When true, the next stock-query reply leaves the price field alone; it is cleared after that
	 * reply.
	 */
	private boolean m_bRowPrice = false;//价格取自列表行
	/**
	 * When true, the next max-quantity reply does not overwrite the total that a row click set; it
	 * is cleared after that reply.
	 */
	private boolean m_bRowMax = false;//可委托数量取自列表行

	private CheckedChangeListener checkedChangeListener = new CheckedChangeListener();
	/**
	 * One listener serves both the tab buttons and the quick-quantity radios. It acts only on the
	 * check, never on the uncheck, so clearChecks unchecking a radio does nothing here.
	 */
	private class CheckedChangeListener implements RadioButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Tabs 0–2 clear the shared entry form before switching. Tabs 3 and 4 leave it filled
			// because it is hidden there.
			switch (buttonView.getId()) {
			case R.id.btn_0:
				if (isChecked) {
					doReset();
					selectedPosition = 0;
					setVisibility();
					Request();
				}
				break;
			case R.id.btn_1:
				if (isChecked) {
					doReset();
					selectedPosition = 1;
					setVisibility();
					Request();
				}
				break;
			case R.id.btn_2:
				if (isChecked) {
					doReset();
					selectedPosition = 2;
					setVisibility();
					Request();
				}
				break;
			case R.id.btn_3:
				if (isChecked) {
					selectedPosition = 3;
					setVisibility();
					Request();
				}
				break;
			case R.id.btn_4:
				if (isChecked) {
					selectedPosition = 4;
					setVisibility();
					Request();
				}
				break;
			case R.id.check_0:
				if (isChecked) {
					if(BSType == 0){
						// Integer division rounds down to whole lots: with total_sell 1050, 1050 /
						// 400 = 2 lots, shown as 200 shares.
						progress = total_sell / (BUYSELL_AMOUNT_UNIT*4);
					}
					else if(BSType == 1){
						progress = total_buy / (BUYSELL_AMOUNT_UNIT*4);
					}
					simple_text_4.setText(String.valueOf(progress * BUYSELL_AMOUNT_UNIT));
					// A zero result leaves the seek bar where it is, while the quantity field
					// still shows "0". setProgress also fires onProgressChanged, which writes the
					// same share count again.
					if(progress != 0){
						seekBar.setProgress(progress);
					}
				}
				break;
			case R.id.check_1:
				if (isChecked) {
					if(BSType == 0){
						progress = total_sell / (BUYSELL_AMOUNT_UNIT*2);
					}
					else if(BSType == 1){
						progress = total_buy / (BUYSELL_AMOUNT_UNIT*2);
					}
					simple_text_4.setText(String.valueOf(progress * BUYSELL_AMOUNT_UNIT));
					if(progress != 0){
						seekBar.setProgress(progress);
					}
				}
				break;
			case R.id.check_2:
				if (isChecked) {
					if (isChecked) {
						if(BSType == 0){
							// Multiplies before dividing so three quarters keeps precision: 1050 *
							// 3 / 400 = 7 lots, 700 shares.
							progress = total_sell * 3 / (BUYSELL_AMOUNT_UNIT*4);
						}
						else if(BSType == 1){
							progress = total_buy * 3 / (BUYSELL_AMOUNT_UNIT*4);
						}
						simple_text_4.setText(String.valueOf(progress * BUYSELL_AMOUNT_UNIT));
						if(progress != 0){
							seekBar.setProgress(progress);
						}
					}
				}
				break;
			case R.id.check_3:
				if (isChecked) {
					if(BSType == 0){
						// All of the maximum, rounded down to lots: 1050 / 100 = 10 lots, 1000
						// shares.
						progress = total_sell / BUYSELL_AMOUNT_UNIT;
					}
					else if(BSType == 1){
						progress = total_buy / BUYSELL_AMOUNT_UNIT;
					}
					simple_text_4.setText(String.valueOf(progress * BUYSELL_AMOUNT_UNIT));
					if(progress != 0){
						seekBar.setProgress(progress);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Both fields are filled on commit: from the two tab-2 inputs on tab 2, empty on tabs 0 and 1.
	 * The confirm button reads them when it is pressed.
	 */
	String sbyyxh = "";
	String sbdfxwh = "";
	private View cjqr_layout_ydxh;
	private TextView tv_jg;//价格
	private TextView tv_sl;//数量		
	private EditText simple_text_ydxh;//约定序号
	private EditText simple_text_dsxw;//对手席位 

	/**
	 * Reads every form value before checking which button was pressed, so the commit, cancel and
	 * query branches all see the same snapshot.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String gdzh = mMyApp.m_AccountInfo.getAccount(market);
			int jysc = market;
			String code = simple_text_1.getText().toString();
			// An empty quantity becomes "0", which the commit check below rejects.
			int wtsl = Integer.parseInt(simple_text_4.getText().toString().length() > 0 ? simple_text_4.getText().toString() : "0");
			String wtjg = simple_text_3.getText().toString();
			int mmlb = getMMLB();
			
			switch (v.getId()) {
			case R.id.btn_commit:
				// Checks code, then price, then quantity. The first empty one is shaken with a
				// toast and nothing is sent.
				if(code.length() == 0)
				{
					Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
					simple_text_1.startAnimation(shake);
					showToast("请输入股票代码！");
				}
				else if(wtjg.length() == 0)
				{
					Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
					simple_text_3.startAnimation(shake);
					showToast("请输入委托价格！");
				}
				else if( wtsl == 0)
				{
					Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
					simple_text_4.startAnimation(shake);
					showToast("请输入委托数量！");	
				}
				else {
	
					switch (selectedPosition) {
					case 0:
					case 1:
						sbyyxh = "";
						sbdfxwh = "";
						break;
					// On tab 2 both the sequence number and the counterparty seat are required. A
					// missing one is shaken and the method returns without a toast.
					case 2:
						sbyyxh = simple_text_ydxh.getText().toString();
						sbdfxwh = simple_text_dsxw.getText().toString();	
						if(sbyyxh.length() == 0)
						{
							Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
							simple_text_ydxh.startAnimation(shake);
							return;
						}
						if( sbdfxwh.length() == 0)
						{
							Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
							simple_text_dsxw.startAnimation(shake);
							return;
						}
						break;
					}
					
					L.i("tag", "股东账号=" + gdzh);
					L.i("tag", "交易市场=" + jysc);
					L.i("tag", "code=" + code);
					L.i("tag", "wtsl=" + wtsl);
					L.i("tag", "wtjg=" + wtjg);
					L.i("tag", "mmlb=" + mmlb);
					L.i("tag", "sbyyxh=" + sbyyxh);
					L.i("tag", "sbdfxwh=" + sbdfxwh);
					// Closes any confirmation still showing before a new one replaces m_dlg_5.
					closeDlg(m_dlg_5);
					String strMsg = new String();
					strMsg += "资金账号：" + mMyApp.m_AccountInfo.ZJZH + "\n";
					strMsg += "股东账号：" + gdzh + "\n";
					strMsg += "证券代码：" + code + " ("+ simple_text_2.getText().toString() + ")\n";
					
					// The type line comes from the mmlb value; a value outside these six adds no
					// line.
					if (mmlb == QLMobile.BSType_YXSell)
						strMsg += "交易类别：" + "意向卖出" + "\n";
					else if (mmlb == QLMobile.BSType_YXBuy)
						strMsg += "交易类别：" + "意向买入" + "\n";
					else if (mmlb == QLMobile.BSType_DJSell)
						strMsg += "交易类别：" + "定价卖出" + "\n";
					else if (mmlb == QLMobile.BSType_DJBuy)
						strMsg += "交易类别：" + "定价买入" + "\n";
					else if (mmlb == QLMobile.BSType_SellConfirm)
						strMsg += "交易类别：" + "成交确认卖出" + "\n";
					else if (mmlb == QLMobile.BSType_BuyConfirm)
						strMsg += "交易类别：" + "成交确认买入" + "\n";
					if (mmlb == QLMobile.BSType_YXSell || mmlb == QLMobile.BSType_DJSell || mmlb == QLMobile.BSType_SellConfirm) {
						strMsg += "卖出价格：" + wtjg + "\n";
						strMsg += "卖出数量：" + wtsl + "\n";
					} else if (mmlb == QLMobile.BSType_YXBuy || mmlb == QLMobile.BSType_DJBuy || mmlb == QLMobile.BSType_BuyConfirm) {
						strMsg += "买入价格：" + wtjg + "\n";
						strMsg += "买入数量：" + wtsl + "\n";
					}
					strMsg += "\n您确认要委托吗？";
	
					// 委托确认
					m_dlg_5 = new AlertDialog.Builder(mMyApp.mTabHost)
							.setTitle("委托确认").setMessage(strMsg).setPositiveButton(
							"确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// 用户点击"确定"按钮后提交委托
									Request100(gdzh, jysc, code, wtsl, wtjg,
											mmlb, sbyyxh, sbdfxwh);
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();// 创建委托确认对话框
					m_dlg_5.show();
				}
				break;
			case R.id.btn_reset:
				doReset();
				break;
			case R.id.btn_cd:
				// Cancels the order in the row selected in the cancel list, by its WTBH; with no
				// row object nothing is sent.
				SanBan instance = (SanBan) listview_cd.getObjectAt(listview_cd.getPosition());
				if(instance != null)
				{
					String wtbh = instance.WTBH;
					Request101(gdzh, jysc, wtbh);
				}
				break;
			case R.id.sanban_btn_hqcx:	
				Request();	
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Inflates the layout with the parent activity as the context.
		View view = LayoutInflater.from(getParent()).inflate(R.layout.sh_trade_sanban, null);
		setContentView(view);
		// Handles replies here first, then passes the message to the base handler.
		mHandler = new MyHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				doHandleMessage(msg);
				super.handleMessage(msg);
			}
		};

		initViews();
 
	}

	@Override
	protected void onResume() {
		super.onResume();

		initValues();
		
		Request();
	}

	/**
	 * Tabs 0–2 ask 103 for every type (mmlb 0) with no code. Tab 4 sends the chosen type key and
	 * the typed code. Tab 3 asks 102 for the account of the current market.
	 */
	private void Request() {
		L.i("123", "=====Request=====");
		showProgress();
		
		int mmlb = 0;
		String code = "";
		switch (selectedPosition) {
		case 0:
		case 1:
		case 2:
			if(listview_yxsb != null){
				listview_yxsb.clearTableData();
			}
			Request103(mmlb, code, srartPos, requestNum);
			break;
		case 3:
			if(listview_yxsb != null){
				listview_cd.clearTableData();
			}
			String gdzh = mMyApp.m_AccountInfo.getAccount(market);
			String wtbh = "";//先置空
			int cxsc = 0;//市场代码，默认为0
			Request102(gdzh, wtbh, code, cxsc, srartPos, requestNum);
			break;
		case 4:
			if(listview_hqcx != null){
				listview_hqcx.clearTableData();
			}
			KeyValue instance = (KeyValue)spinner_hqcx.getSelectedItem();
			mmlb = instance.key;
			code = tv_code_hqcx.getText().toString();
			Request103(mmlb, code, srartPos, requestNum);
			break;
		}
	}

	@Override
	protected void onPause() {
		// Clears the entry form, so the screen comes back blank.
		super.onPause();

		doReset();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	public void initViews() {
		views = new View[3];
		views[0] = findViewById(R.id.tab_0);
		views[1] = findViewById(R.id.tab_3);
		views[2] = findViewById(R.id.tab_4);

		btns = new RadioButton[5];
		btns[0] = (RadioButton) findViewById(R.id.btn_0);
		btns[1] = (RadioButton) findViewById(R.id.btn_1);
		btns[2] = (RadioButton) findViewById(R.id.btn_2);
		btns[3] = (RadioButton) findViewById(R.id.btn_3);
		btns[4] = (RadioButton) findViewById(R.id.btn_4);
		for (int i = 0; i < btns.length; i++) {
			btns[i].setOnCheckedChangeListener(checkedChangeListener);
		}

		simple_text_0 = (TextView) findViewById(R.id.simple_text_0);
		tv_buysell = (TextView) findViewById(R.id.tv_buysell);
		spinner = (Spinner) findViewById(R.id.simple_spinner);
		ArrayList<KeyValue> keyValueList = new ArrayList<KeyValue>();
		keyValueList.add(new KeyValue(1, "卖出"));		
		keyValueList.add(new KeyValue(2, "买入"));		
		ArrayAdapter<KeyValue> adapter = new ArrayAdapter<KeyValue>(this, android.R.layout.simple_spinner_item, keyValueList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Buy is the default side; doReset selects it again.
		spinner.setSelection(1);
		spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the side and then calls setBuySell, which swaps the maximum and clears
				// any chosen quantity.
				switch(position){
					case 0:
						BSType = position;
						tv_buysell.setText("可卖数量");
						break;
					case 1:
						BSType = position;
						tv_buysell.setText("可买数量");
						break;
					default:
						break;
				}
				setBuySell();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		simple_text_1 = (EditText) findViewById(R.id.simple_text_1);
		simple_text_2 = (TextView) findViewById(R.id.simple_text_2);
		simple_text_3 = (UpDownView) findViewById(R.id.simple_text_3);
		simple_text_4 = (UpDownView) findViewById(R.id.simple_text_4);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setProgress(0);
		// Each seek-bar step is one lot: progress 3 shows 300.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				simple_text_4.setText(String.valueOf(progress * BUYSELL_AMOUNT_UNIT));
			}
		});		
		tv_max = (TextView) findViewById(R.id.tv_max);
		checks = new RadioButton[4];
		checks[0] = (RadioButton) findViewById(R.id.check_0);
		checks[1] = (RadioButton) findViewById(R.id.check_1);
		checks[2] = (RadioButton) findViewById(R.id.check_2);
		checks[3] = (RadioButton) findViewById(R.id.check_3);
		for (int i = 0; i < checks.length; i++) {
			checks[i].setOnCheckedChangeListener(checkedChangeListener);
		}

		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(clickListener);
		btn_reset = (Button) findViewById(R.id.btn_reset);
		btn_reset.setOnClickListener(clickListener);
		btn_cd = (Button) findViewById(R.id.btn_cd);
		btn_cd.setOnClickListener(clickListener);
		btn_hqcx = (Button) findViewById(R.id.sanban_btn_hqcx);
		btn_hqcx.setOnClickListener(clickListener);

		simple_text_1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only a full six-character code sends a stock query. Any other length clears both
				// row flags, so an unfinished edit cannot keep a row's override.
				if (s.length() == MAX_STOCK_CODE_LENGTH) {
					Request20(s.toString());
				} else {
					m_bRowPrice = false;
					m_bRowMax = false;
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
		
		buySell5Panel = (BuySell5Panel)findViewById(R.id.buySell5Panel);
		buySell5Panel.setOnBuyClickListener(new BuySell5Panel.OnBuyClickListener() {
			@Override
			public void onBuyClick(View view, String price, String volume) {
				// Panel clicks only copy the price, and skip the "----" placeholder. Buy and sell
				// clicks act the same.
				if(price.compareTo("----") != 0)
					simple_text_3.setText(price);
			}
		});
		buySell5Panel.setOnSellClickListener(new BuySell5Panel.OnSellClickListener() {
			@Override
			public void onSellClick(View view, String price, String volume) {
				if(price.compareTo("----") != 0)
					simple_text_3.setText(price);
			}
		});		
		listview_yxsb = (SimpleHVListView) findViewById(R.id.HV_ListView_YXSB);	
		listview_yxsb.setOnItemClickListener(new SimpleHVListView.OnItemClickListener() {			
			@Override
			public void onItemClick(View view) {
				// The price flag is set before the code is written, because a six-character code
				// starts the stock query whose reply would otherwise replace the row's price.
				SanBan instance = (SanBan)view.getTag();				
				m_bRowPrice = true;
				simple_text_1.setText(instance.ZQDM);
				simple_text_3.setText(instance.SBWTJG);

				simple_text_ydxh.setText(instance.YDXH);
				simple_text_dsxw.setText(instance.SBXW);	
				
				int mmlb = instance.MMLB;
				// On tab 0 a sell-intent row switches to buy with its SBWTSL as the maximum; any
				// other row switches to sell with its WTSL. On tab 1 only a fixed-price sell row
				// sets the maximum; the sell case takes the maximum from query 26. The spinner
				// change then applies the total through setBuySell.
				switch (selectedPosition) {
				case 0://意向申报
					if(mmlb == QLMobile.BSType_YXSell){
						total_buy = instance.SBWTSL;
						m_bRowMax = true;
						spinner.setSelection(1);
					}
					else{
						total_sell = instance.WTSL;
						m_bRowMax = true;
						spinner.setSelection(0);
					}
					break;
				case 1://定价申报
					if(mmlb == QLMobile.BSType_DJSell){
						total_buy = instance.SBWTSL;
						m_bRowMax = true;
						spinner.setSelection(1);
					}
					else {
						spinner.setSelection(0);
					}
					break;
				}								
			}
		});	
		cjqr_layout_ydxh = (View) findViewById(R.id.cjqr_layout_ydxh);	
		tv_jg = (TextView) findViewById(R.id.tv_jg);
		tv_sl = (TextView) findViewById(R.id.tv_sl);
		simple_text_ydxh = (EditText) findViewById(R.id.simple_text_ydxh);
		simple_text_dsxw = (EditText) findViewById(R.id.simple_text_dsxw);
		listview_cd = (SimpleHVListView) findViewById(R.id.HV_ListView_CD);
		listview_hqcx = (SimpleHVListView) findViewById(R.id.HV_ListView_HQCX);
		tv_code_hqcx = (EditText)findViewById(R.id.tv_code_hqcx);		
		tv_code_hqcx.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Searches again when the code is complete or cleared; partial codes send nothing.
				if (s.length() == MAX_STOCK_CODE_LENGTH) {
					Request();
				}
				else if(s.length() == 0 ){
					Request();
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
		spinner_hqcx = (Spinner)findViewById(R.id.spinner_hqcx);	
		ArrayList<KeyValue> keyValueList_hqcx = new ArrayList<KeyValue>();
		// Each key is a type constant that tab 4 sends as mmlb; the first key is the one for all
		// types.
		keyValueList_hqcx.add(new KeyValue(QLMobile.BSType_All, "全部"));		
		keyValueList_hqcx.add(new KeyValue(QLMobile.BSType_YXBuy, "意向买"));		
		keyValueList_hqcx.add(new KeyValue(QLMobile.BSType_YXSell, "意向卖"));		
		keyValueList_hqcx.add(new KeyValue(QLMobile.BSType_DJBuy, "定向买"));		
		keyValueList_hqcx.add(new KeyValue(QLMobile.BSType_DJSell, "定向卖 "));	
		ArrayAdapter<KeyValue> adapter_hqcx = new ArrayAdapter<KeyValue>(this, android.R.layout.simple_spinner_item, keyValueList_hqcx);
		adapter_hqcx.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_hqcx.setAdapter(adapter_hqcx);
		// Picking a type does not search by itself; the query button or a code change does.
		spinner_hqcx.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	private void initValues() {
		setBuySell();
		setVisibility();
	}

	private void showToast(String text) {
		CustomToast.show(mContext, text);
	}

	/**
	 * Clearing the code also fires its watcher with length 0, which clears both row flags.
	 */
	private void doReset() {
		simple_text_1.setText("");
		simple_text_2.setText("        ");// 8个空格
		simple_text_3.setText("");
		simple_text_4.setText("");
		simple_text_ydxh.setText("");
		simple_text_dsxw.setText("");
		spinner.setSelection(1);
		
		buySell5Panel.doReset();
	}

	/**
	 * Stock query for the code; the reply arrives as arg1 20.
	 */
	private void Request20(String code) {
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_QueryStock(code, 0);
	}

	/**
	 * Uses the price and type currently in the form, and the market, currency and stock type that
	 * the last stock reply set.
	 */
	private void Request26() {
		String gdzh = mMyApp.m_AccountInfo.getAccount(market);
		int iMarket = market;
		int money = m_MoneyType;
		String zqdm = simple_text_1.getText().toString();
		String wtjg = simple_text_3.getText().toString();
		int mmlb = getMMLB();
		L.i(TAG, "Request26--->gdzh = " + gdzh + ", market = " + iMarket
				+ ", zqdm = " + zqdm + ", wtjg = " + wtjg + ", mmlb = " + mmlb
				+ ", money = " + money);
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_QueryMaxNum(gdzh, iMarket, zqdm, wtjg, mmlb,
				money, m_StockType,-1);
	}	

	private void Request100(String gdzh, int jysc, String code, int wtsl,
			String wtjg, int mmlb, String sbyyxh, String sbdfxwh) {
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request100(gdzh, jysc, code, wtsl, wtjg, mmlb, sbyyxh, sbdfxwh);
	}	
	
	private void Request101(String gdzh, int jysc, String wtbh) {
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request101(gdzh, jysc, wtbh);
	}	
		
	private void Request103(int mmlb, String code, int srartPos, int requestNum) {
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request103(mmlb, code, srartPos, requestNum);
	}	
		
	/**
	 * Clears the cancel table before asking, so a reload after a cancel starts from an empty
	 * table.
	 */
	private void Request102(String gdzh, String wtbh, String code, int cxsc, int srartPos, int requestNum) {	
		if(listview_cd != null){
			listview_cd.clearTableData();
		}
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request102(gdzh, wtbh, code, cxsc, srartPos, requestNum);
	}	
		
	/**
	 * Maps tab and side to a type: tab 0 gives the intent types, tab 1 the fixed-price types, tab
	 * 2 the confirmation types. Sell is BSType 0 and buy is 1. Tabs 3 and 4 give 0.
	 */
	private int getMMLB() {
		int mmlb = 0;
		switch (selectedPosition) {
		case 0:
			switch(BSType){
			case 0://sell
				mmlb = QLMobile.BSType_YXSell;
				break;
			case 1://buy
				mmlb = QLMobile.BSType_YXBuy;
				break;
			}
			break;
		case 1:
			switch(BSType){
			case 0://sell
				mmlb = QLMobile.BSType_DJSell;
				break;
			case 1://buy
				mmlb = QLMobile.BSType_DJBuy;
				break;
			}
			break;
		case 2:
			switch(BSType){
			case 0://sell
				mmlb = QLMobile.BSType_SellConfirm;
				break;
			case 1://buy
				mmlb = QLMobile.BSType_BuyConfirm;
				break;
			}
			break;
		}
		return mmlb;
	}

	/**
	 * Only what 200 is handled, and arg1 carries the request number. A stock reply always chains
	 * the max-quantity query, so the maximum follows each new code.
	 */
	private void doHandleMessage(Message msg) {
		switch (msg.what) {
		case 200:
			switch (msg.arg1) {
			case 20:
				doCommand20(msg);
				Request26();//股票信息返回后查询最大可委托数量
				break;
			case 26:
				doCommand26(msg);
				break;
			case 100:
				// Shows field 10 of the first record as the order number. OK clears the form.
				MDBF mdbf = (MDBF)msg.obj;
				mdbf.GotoFirst();			
				String wtbh = mdbf.GetFieldValueString(10);				
				
				new AlertDialog.Builder(mContext)
				.setTitle("提示信息").setMessage("操作成功！ 委托编号: "+ wtbh).setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						doReset();
					}
				}).create().show();	
				break;
			case 101:
				showToast("已撤单成功！");
				// After a cancel, reloads the cancel list with empty filters.
				String gdzh = mMyApp.m_AccountInfo.getAccount(market);
				Request102(gdzh, "", "", 0, srartPos, requestNum);//撤单成功后，刷新委托撤销界面
				break;
			case 102:
				doCommand102(msg);
				break;
			case 103:		
				doCommand103(msg);
				break;
			}
			
			break;
		}
	}

	/**
	 * Reads from the first record: field 9 is the name, 7 the market, 6 the currency, 31 the stock
	 * type. The account field then follows the new market.
	 */
	private void doCommand20(Message msg) {
		MDBF mdbf = (MDBF)msg.obj;
		mdbf.GotoFirst();
	    String str = mdbf.GetFieldValueString(9);
	    simple_text_2.setText(str);
	    market = mdbf.GetFieldValueINT(7);
	    m_MoneyType = mdbf.GetFieldValueINT(6);
	    m_StockType = mdbf.GetFieldValueINT(31);
	    L.d(TAG, "msg.arg1==20--->m_StockType = " + m_StockType);
	    str = mMyApp.m_AccountInfo.getAccount(market);
		simple_text_0.setText(str);
		// The price comes from field 40 for sell and 50 for buy. If that value contains "--" or is
		// 0.00 or 0.000, field 25 is used, and then field 21. Example: sell with field 40 "0.00"
		// and field 25 "--" gives field 21.
		if(BSType == 0){
			str = mdbf.GetFieldValueString(40);
		}
		else if(BSType == 1){
			str = mdbf.GetFieldValueString(50);
		}
		if(str.contains("--") || str.compareToIgnoreCase("0.00") == 0 || str.compareToIgnoreCase("0.000") == 0){
			str = mdbf.GetFieldValueString(25);
			if(str.contains("--") || str.compareToIgnoreCase("0.00") == 0 || str.compareToIgnoreCase("0.000") == 0){
				str = mdbf.GetFieldValueString(21);
			}
		}
	    // A row click's price is kept once, and the flag is then consumed.
	    if(!m_bRowPrice)
	    	simple_text_3.setText(str);
	    m_bRowPrice = false;
		
	    buySell5Panel.updateData(mdbf); 
	}
	
	/**
	 * Field 23 of the first record becomes the maximum for the current side, unless a row click
	 * already set it. setBuySell then applies the new range.
	 */
	private void doCommand26(Message msg) {
		MDBF mdbf = (MDBF)msg.obj;
		mdbf.GotoFirst();
		if(m_bRowMax){
		}
		else if(BSType == 0){
			total_sell = mdbf.GetFieldValueINT(23);
		}
		else if(BSType == 1){
			total_buy = mdbf.GetFieldValueINT(23);
		}
		m_bRowMax = false;

		setBuySell();
	}
	
	/**
	 * Draws the shared-list reply into the declaration table. Rows are blue for sell types and red
	 * for buy types. Every row reuses one fields array, which holds 12 entries and so needs the
	 * table to report at least 12 columns.
	 */
	private void doCommand103_comm(Message msg) {
		ArrayList<SanBan> list = mMyApp.getSanBanList();

		width = 110;
		int textColor = Color.BLACK;
		
    	int cols = listview_yxsb.getTotalCols();
    	int count = listview_yxsb.getRightCols();
    	
		int size= list.size();
		if(size > 0){
			FieldStyle[] fields = new FieldStyle[cols];
			
			for (int i = 0; i < size; i++) {
				SanBan instance = list.get(i);
				
				if(instance.MMLB == QLMobile.BSType_YXSell || instance.MMLB == QLMobile.BSType_DJSell || instance.MMLB == QLMobile.BSType_SellConfirm){
					textColor = Color.BLUE;
				}
				else if(instance.MMLB == QLMobile.BSType_YXBuy || instance.MMLB == QLMobile.BSType_DJBuy || instance.MMLB == QLMobile.BSType_BuyConfirm){
					textColor = Color.RED;
				}

		    	Stock stock = new Stock(cols);
		    	fields[0] = new FieldStyle(0, instance.ZQDM+"\n"+instance.ZQMC, textColor, textColor, textSize,textSize, width, align, NULL, NULL);//证券代码/名称
		    	fields[1] = new FieldStyle(1, instance.SBWTJG, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//委托价格
		    	fields[2] = new FieldStyle(2, ""+instance.SBWTSL, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//委托数量
		    	fields[3] = new FieldStyle(3, instance.WTSJ, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//委托时间
		    	fields[4] = new FieldStyle(4, instance.MMLBMC, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//买卖类别
		    	fields[5] = new FieldStyle(5, instance.YDXH, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//约定序号
		    	fields[6] = new FieldStyle(6, instance.SBXW, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//对手席位
		    	fields[7] = new FieldStyle(7, instance.LSH, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//流水号
		    	fields[8] = new FieldStyle(8, instance.ZHXM, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//姓名
		    	fields[9] = new FieldStyle(9, instance.YHJBXX, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//联系信息
		    	fields[10] = new FieldStyle(10, instance.SBZH, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//申报账户
		    	fields[11] = new FieldStyle(11, instance.BZ, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//备注
		    	
				// Column 0 is fixed. The right-hand columns follow the ids in
				// SimpleHVListView.titleStyleRight: ids [2,1] give the row [field 0, field 2,
				// field 1].
				stock.list.add(fields[0]);
				for(int j = 0; j < count; j++){
					stock.list.add(fields[SimpleHVListView.titleStyleRight[j].getId()]);
				}
				
				// Rewrites row startPos + i when it exists and appends otherwise, so a shorter
				// reply leaves any rows past it in place.
				int mStartPos = listview_yxsb.getStartPos();
				if(mStartPos + i < listview_yxsb.getTotalRows())
				listview_yxsb.updateRow( mStartPos + i, stock, instance);
				else
				listview_yxsb.addRow(stock, instance);
			}
		}
	}

	/**
	 * Same row building as doCommand103_comm, but for the search table on tab 4.
	 */
	private void doCommand103_hqcx(Message msg) {
		ArrayList<SanBan> list = mMyApp.getSanBanList();

		width = 110;
		int textColor = Color.BLACK;
		
    	int cols = listview_hqcx.getTotalCols();
    	int count = listview_hqcx.getRightCols();
    	
		int size= list.size();
		if(size > 0){
			FieldStyle[] fields = new FieldStyle[cols];
			
			for (int i = 0; i < size; i++) {
				SanBan instance = list.get(i);
				
				if(instance.MMLB == QLMobile.BSType_YXSell || instance.MMLB == QLMobile.BSType_DJSell || instance.MMLB == QLMobile.BSType_SellConfirm){
					textColor = Color.BLUE;
				}
				else if(instance.MMLB == QLMobile.BSType_YXBuy || instance.MMLB == QLMobile.BSType_DJBuy || instance.MMLB == QLMobile.BSType_BuyConfirm){
					textColor = Color.RED;
				}

		    	Stock stock = new Stock(cols);
		    	fields[0] = new FieldStyle(0, instance.ZQDM+"\n"+instance.ZQMC, textColor, textColor, textSize,textSize, width, align, NULL, NULL);//证券代码/名称
		    	fields[1] = new FieldStyle(1, instance.SBWTJG, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//委托价格
		    	fields[2] = new FieldStyle(2, ""+instance.SBWTSL, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//委托数量
		    	fields[3] = new FieldStyle(3, instance.WTSJ, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//委托时间
		    	fields[4] = new FieldStyle(4, instance.MMLBMC, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//买卖类别
		    	fields[5] = new FieldStyle(5, instance.YDXH, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//约定序号
		    	fields[6] = new FieldStyle(6, instance.SBXW, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//对手席位
		    	fields[7] = new FieldStyle(7, instance.LSH, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//流水号
		    	fields[8] = new FieldStyle(8, instance.ZHXM, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//姓名
		    	fields[9] = new FieldStyle(9, instance.YHJBXX, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//联系信息
		    	fields[10] = new FieldStyle(10, instance.SBZH, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//申报账户
		    	fields[11] = new FieldStyle(11, instance.BZ, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//备注
		    	
				stock.list.add(fields[0]);
				for(int j = 0; j < count; j++){
					stock.list.add(fields[SimpleHVListView.titleStyleRight[j].getId()]);
				}

				int mStartPos = listview_hqcx.getStartPos();
				if(mStartPos + i < listview_hqcx.getTotalRows())
				listview_hqcx.updateRow( mStartPos + i, stock, instance);
				else
				listview_hqcx.addRow(stock, instance);
			}
		}
	}
	
	/**
	 * Closes the progress shown by Request and routes the 103 reply by tab; a 103 reply that
	 * arrives on tab 3 is not drawn.
	 */
	private void doCommand103(Message msg) {
		closeProgress();

		switch (selectedPosition) {
		case 0:
		case 1:
		case 2:		
			L.i("123", "==doCommand103== 11111111111111");
			doCommand103_comm(msg);
			L.i("123", "==doCommand103== 22222222222222");
			break;
		case 4:
			L.i("123", "==doCommand103_hqcx== 00000000000000");
			doCommand103_hqcx(msg);
			L.i("123", "==doCommand103_hqcx== 33333333333333");
			break;
		}
	}	
	
	/**
	 * Fills the cancel table with nine columns, all in black. mSortNum is only logged, and the
	 * time spent is logged at the end.
	 */
	private void doCommand102(Message msg) {

		long start = System.currentTimeMillis();

		ArrayList<SanBan> list = mMyApp.getSanBanWTCXList();
		L.i("tag", "getSanBanWTCXList.size=" + list.size());

		width = 110;

		int textColor = Color.BLACK;
		int cols = listview_cd.getTotalCols();
		int count = listview_cd.getRightCols();

		int mTotalNum = mMyApp.mSortNum;
		L.i("tag", "mTotalNum=====" + "====" + mTotalNum);
		int size = list.size();
		// The array must hold the 9 indexes set below, so the cancel table needs at least 9
		// columns.
		FieldStyle[] fields = new FieldStyle[cols];
		for (int i = 0; i < size; i++) {
			SanBan instance = list.get(i);

			Stock stock = new Stock(cols);
			
			fields[0] = new FieldStyle(0, instance.ZQDM+"\n"+instance.ZQMC, textColor, textColor, textSize, textSize, width, align, NULL, NULL);//证券代码/名称
			fields[1] = new FieldStyle(1, instance.MMLBMC, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//买卖类别
			fields[2] = new FieldStyle(2, instance.WTJG, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//委托价格
			fields[3] = new FieldStyle(3, ""+instance.WTSL, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//委托数量
			fields[4] = new FieldStyle(4, instance.WTZTMC, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//委托状态
			fields[5] = new FieldStyle(5, instance.WTSJ, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//委托时间
			fields[6] = new FieldStyle(6, instance.WTBH, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//委托编号
			fields[7] = new FieldStyle(7,  instance.GDZH, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//股东账户
			fields[8] = new FieldStyle(8, instance.SCMC, textColor, NULL, textSize, NULL, width, align, NULL, NULL);//市场名称

			stock.list.add(fields[0]);
			for(int j = 0; j < count; j++){
				stock.list.add(fields[SimpleHVListView.titleStyleRight[j].getId()]);
			}
			
			int mStartPos = listview_cd.getStartPos();
			if(mStartPos + i < listview_cd.getTotalRows())
				listview_cd.updateRow(mStartPos + i, stock, instance);
			else
				listview_cd.addRow(stock, instance);
		}

		long end = System.currentTimeMillis();
		L.i("tag", "createOrUpdateTableContent spent time:" + (end - start));
	}

	
	/**
	 * The quantity field's maximum is in shares and the seek bar's is in lots: total_buy 999999
	 * gives 9999 steps. The form background marks the side.
	 */
	private void setBuySell() {
		if(BSType == 0){//sell
			tv_max.setText(String.valueOf(total_sell));
			simple_text_4.setMax(total_sell);
			seekBar.setMax(total_sell / 100);
			views[0].setBackgroundResource(R.drawable.bg_ipo_s);
		}
		else if(BSType == 1){//buy
			tv_max.setText(String.valueOf(total_buy));
			simple_text_4.setMax(total_buy);
			seekBar.setMax(total_buy / 100);	
			views[0].setBackgroundResource(R.drawable.bg_ipo_b);
		}
		seekBar.setProgress(0);
		clearChecks();
	}
	/**
	 * Stops after the first checked radio; the listener skips unchecks, so nothing else runs. The
	 * quantity is then cleared.
	 */
	private void clearChecks() {
		for (int i = 0; i < checks.length; i++) {
			if (checks[i].isChecked()) {
				checks[i].setChecked(false);
				break;
			}
		}
		simple_text_4.setText("");
	}

	/**
	 * The panels are only toggled when the target is hidden. Tabs 0 and 1 hide the tab-2 inputs
	 * and use declaration labels; tab 2 shows the inputs and order labels.
	 */
	private void setVisibility() {
		switch (selectedPosition) {
		case 0:
		case 1:
			if (!views[0].isShown()) {
				views[0].setVisibility(View.VISIBLE);
				views[1].setVisibility(View.GONE);
				views[2].setVisibility(View.GONE);
			}
			
			cjqr_layout_ydxh.setVisibility(View.GONE);
			tv_jg.setText("申报价格");
			tv_sl.setText("申报数量");
			btn_commit.setText("申报");

			break;
		case 2:
			if (!views[0].isShown()) {
				views[0].setVisibility(View.VISIBLE);
				views[1].setVisibility(View.GONE);
				views[2].setVisibility(View.GONE);
			}
			
			cjqr_layout_ydxh.setVisibility(View.VISIBLE);
			tv_jg.setText("委托价格");
			tv_sl.setText("委托数量");
			btn_commit.setText("下单");
			break;
		case 3:
			if (!views[1].isShown()) {
				views[0].setVisibility(View.GONE);
				views[1].setVisibility(View.VISIBLE);
				views[2].setVisibility(View.GONE);
			}
			break;
		case 4:			
			if (!views[2].isShown()) {
				views[0].setVisibility(View.GONE);
				views[1].setVisibility(View.GONE);
				views[2].setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * Only a dialog that is showing is closed; null or hidden dialogs are skipped.
	 */
	protected void closeDlg(Dialog dlg) {
		if (dlg != null && dlg.isShowing()) {
			dlg.cancel();
			dlg.dismiss();
		}
	}

	/**
	 * The commit confirmation, kept so the next commit can close it first.
	 */
	private Dialog m_dlg_5;
	
	/**
	 * Code length that starts the stock query on the entry form and the search on tab 4.
	 */
	private static final int MAX_STOCK_CODE_LENGTH = 6;

	private static final int align = Gravity.CENTER;
	private static final int textSize = 16;
	/**
	 * Passed to FieldStyle for the second colour and size slots that a cell does not use.
	 */
	private int NULL = -1;
	/**
	 * Each table builder sets this to 110 before making cells.
	 */
	private int width;
	
}
