/*
 * Builds one of three third-board trading screens inside this LinearLayout, chosen by the type
 * given to the constructor: order entry (intention, fixed-price or trade confirmation), order
 * cancellation, or a quote list. The constructor inflates the layout, wires the widgets, sets
 * starting values and sends a first list request. Every Request method first makes mHandler the
 * trade network's main handler, so replies reach handleMessage; code 200 replies are then routed
 * by arg1 to doCommand methods that fill the form and the tables. Typing a six-character code
 * chains a security query (20) into a maximum-quantity query (26), whose result sets the seek bar
 * range, and a confirmed order is sent as request 100. Fields such as selectedPosition, BSType,
 * market, total_buy, total_sell and the two row flags carry state between these callbacks.
 */
package obnonia.qlmobile.trade.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import obnonia.qlmobile.ui.MsgPrompt;
import obnonia.qlmobile.view.sanban.BuySell5Panel;
import obnonia.qlmobile.view.sanban.SimpleHVListView;
import obnonia.qlmobile.view.sanban.UpDownView;

/**
 * 三板交易界面
 */
public class Layout_Trade_Sanban extends LinearLayout{
	public static final String TAG = Layout_Trade_Sanban.class.getSimpleName();

	/*委托交易动作：*/	
	//意向申报
	public static final int TYPE_YXSB = 0;
	//定价委托
	public static final int TYPE_DJWT = 1;
	//成交确认
	public static final int TYPE_CJQR = 2;
	//撤单
	public static final int TYPE_CD = 3;
	//行情查询
	public static final int TYPE_HQCX = 4;
	
	/**
	 * Set by the constructor; it picks the inflated layout and the init path, and the click
	 * listener reads it to choose its branch.
	 */
	protected int _type = TYPE_YXSB;
	
	/*意向申报列表：*/
	private SimpleHVListView listview_yxsb;
	
	/*撤单全局变量：*/
	private SimpleHVListView listview_cd;
	
	/*行情查询全局变量：*/
	private SimpleHVListView listview_hqcx;
	private TextView tv_code_hqcx;

	private Button btn_hqcx;
	
	/*全局变量：*/
	protected QLMobile mMyApp;
	/**
	 * Defaults to 1 and is replaced by doCommand20 from the security reply; Request26 sends it as
	 * the currency argument.
	 */
	private int m_MoneyType = 1;//货币类型
	/**
	 * Filled by doCommand20 from the security reply and passed unchanged to the maximum-quantity
	 * query.
	 */
	public int m_StockType = 0;
	/**
	 * Quantities move in lots of this size: seek bar progress p stands for p * 100 shares, so
	 * progress 7 shows 700.
	 */
	private static final int BUYSELL_AMOUNT_UNIT = 100;//买卖单位
	/**
	 * Passed to FieldStyle for the style slots a cell does not use.
	 */
	private int NULL = -1;
	
	/**
	 * Paging offset sent with every list request; it stays 0, so each request asks for the first
	 * requestNum (50) rows.
	 */
	private int srartPos = 0;//开始位置
	private static final int requestNum = 50;//请求条数
	
	/**
	 * align and textSize are handed to every FieldStyle built for the three tables.
	 */
	private static final int align = 17;
	private static final int textSize = 16;
	/**
	 * Column width for table cells; each table-filling method sets it to 110 before building rows.
	 */
	private int width;
	
	/**
	 * 股票代码长度
	 */
	private static final int MAX_STOCK_CODE_LENGTH = 6;
	
	/**
	 * Stays 0 until doCommand20 stores the market from a security reply, and is used to look up
	 * the shareholder account for that market.
	 */
	private int market;
	/**
	 * The current action, one of the TYPE_ values; it starts equal to _type and the btn_0 to btn_4
	 * radio handlers change it. Request, getMMLB, setBuySell and setVisibility all branch on it.
	 */
	private int selectedPosition = 0;
	/**
	 * 0 means sell and 1 means buy, equal to the direction spinner's position rather than to its
	 * item key.
	 */
	private int BSType = 1;//买卖类别
	
	/**
	 * Maximum tradable quantity for each direction. total_buy starts at 999999, so the buy seek
	 * bar has 999999 / 100 = 9999 steps before any query result arrives.
	 */
	private int total_sell = 0;
	private int total_buy = 999999;
	/**
	 * Set when a list row is tapped, so the next doCommand20 keeps the row's price instead of the
	 * quoted one; doCommand20 clears it after one use, and so does a code of any length other than
	 * six.
	 */
	private boolean m_bRowPrice = false;//价格取自列表行
	/**
	 * Set when a tapped row supplies the maximum quantity, so the next doCommand26 keeps that
	 * value instead of the server's; doCommand26 clears it after one use.
	 */
	private boolean m_bRowMax = false;//可委托数量取自列表行
	/**
	 * Last progress computed by a quick-fraction button, in lots.
	 */
	private int progress;
	/*全局变量：*/
	
	/*全局UI变量：*/
	private TextView tv_buysell;
	private TextView simple_text_0;
	private Spinner spinner;
	/**
	 * simple_text_1 holds the security code, simple_text_2 the name from the reply, simple_text_3
	 * the price and simple_text_4 the quantity.
	 */
	private EditText simple_text_1;
	private TextView simple_text_2;
	private UpDownView simple_text_3;
	private UpDownView simple_text_4;
	/**
	 * Agreement number and counterparty seat; the click listener reads them only for trade
	 * confirmation.
	 */
	private EditText simple_text_ydxh;
	private EditText simple_text_dsxw;
	
	private SeekBar seekBar;
	private TextView tv_max;
	private TextView tv_min;
	/**
	 * Quick-fraction buttons check_0 to check_3, which set the quantity to a quarter, half, three
	 * quarters or all of the current maximum.
	 */
	private RadioButton checks[];
	private Button btn_commit;
	private Button btn_reset;
	
	/**
	 * Holds the confirmation-only inputs; setVisibility shows it only for action 2.
	 */
	private View cjqr_layout_ydxh;
	
	private BuySell5Panel buySell5Panel;
	
	private TextView tv_jg;
	private TextView tv_sl;
	
	/**
	 * The pending order confirmation dialog; closed before a new one is built, so only one is open
	 * at a time.
	 */
	private AlertDialog m_dlg_5;
	/*全局UI变量：*/
	
	/*全局公用变量：*/
	protected Dialog mProgress;

	private View[] views;
	private Button btn_cd;
	private Spinner spinner_hqcx;
	
	protected Context mContext;
	protected TradeTabHost_Base mHostActivity;
	protected View mView;
	/*全局公用变量：*/
	
	public Layout_Trade_Sanban(Context context, TradeTabHost_Base hostActivity, int type){
		// Construction already inflates the views and sends the first request, so the application
		// object and its trade network must be ready before this layout is created.
		super(context);
		this.mMyApp = (QLMobile)context.getApplicationContext();
		this.mContext = context;
		this.mHostActivity = hostActivity;
		_type = type;
		initView();
	}
	
	private void initView(){
		L.i(TAG, "initView");
		
		setFocusable(true);
		setFocusableInTouchMode(true);		
		// The guard keeps the view from being inflated a second time if initView runs again.
		if(mView == null){
			if (_type == TYPE_YXSB 
					|| _type == TYPE_DJWT 
					|| _type == TYPE_CJQR){
				mView = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_sanban_0, null);
			}
			else if (_type == TYPE_CD){
				mView = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_sanban_3, null);
			}
			else if(_type == TYPE_HQCX){
				mView = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_sanban_4, null);
			}
			
			addView(mView);
			// Inflating with a null parent gives the root no layout params; addView assigns
			// defaults, which are then widened to fill this layout.
			ViewGroup.LayoutParams params = mView.getLayoutParams();
			params.width = ViewGroup.LayoutParams.FILL_PARENT;
			params.height = ViewGroup.LayoutParams.FILL_PARENT;
			mView.setLayoutParams(params);
		}
		
		// Starting selectedPosition at _type makes the first request, getMMLB and setVisibility
		// match the chosen screen.
		selectedPosition = _type;
		// initViews must find the widgets before initValues touches them. On the cancel and quote
		// screens selectedPosition is 3 or 4, so setBuySell and setVisibility do nothing there and
		// leave alone the order widgets, which stay null.
		initViews();
		initValues();
		
		//Request
		Request();
	}
	
	/**
	 * Sends the list request for the current action after clearing the table it will fill. Order
	 * actions ask for the full intention list (mmlb 0, empty code); cancellation asks for orders
	 * of the account of the current market; the quote screen sends the filter chosen in its
	 * spinner and the typed code.
	 */
	private void Request(){
		L.i("123", "=====Request=====");
		
		int mmlb = 0;
		String code = "";
		String gdzh, wtbh;
		int cxsc;
		switch (selectedPosition) {
		case TYPE_YXSB:
		case TYPE_DJWT:
		case TYPE_CJQR:
			if (listview_yxsb != null){
				listview_yxsb.clearTableData();
			}
			Request103(mmlb, code, srartPos, requestNum);
			break;
		case TYPE_CD:
			if(listview_yxsb != null){
				listview_cd.clearTableData();
			}
			// Nothing on the cancel screen sets market, so this lookup uses its initial value 0.
			gdzh = mMyApp.m_AccountInfo.getAccount(market);
			wtbh = "";
			cxsc = 0;
			Request102(gdzh, wtbh, code, cxsc, srartPos, requestNum);
			break;
		case TYPE_HQCX:
			if(listview_hqcx != null){
				listview_hqcx.clearTableData();
			}
			// The selected item's key is the buy/sell filter, for example QLMobile.BSType_All for
			// the "全部" entry.
			KeyValue item = (KeyValue)spinner_hqcx.getSelectedItem();
			mmlb = item.key;
			code = tv_code_hqcx.getText().toString();
			Request103(mmlb, code, srartPos, requestNum);
			break;
		}
	}
	
	public void initViews(){
		views = new View[3];
		views[0] = mView.findViewById(R.id.tab_0);
		views[1] = mView.findViewById(R.id.tab_3);
		views[2] = mView.findViewById(R.id.tab_4);
		
		if (_type == TYPE_YXSB 
				|| _type ==TYPE_DJWT 
				|| _type ==TYPE_CJQR){
			initViewWT();
		}
		else if (_type == TYPE_CD){
			initViewCD();
		}
		else if (_type == TYPE_HQCX){
			initViewHQCX();
		}
	}
	
	private void initViewWT(){
		simple_text_0 = (TextView)mView.findViewById(R.id.simple_text_0);
		
		tv_buysell = (TextView)mView.findViewById(R.id.tv_buysell);
		spinner = (Spinner)mView.findViewById(R.id.simple_spinner);
		// Item keys 1 and 2 are only labels here; the listener below stores the position, so
		// position 0 (sell) gives BSType 0.
		ArrayList<KeyValue> keyValueList = new ArrayList<KeyValue>();
		keyValueList.add(new KeyValue(1, "卖出"));
		keyValueList.add(new KeyValue(2, "买入"));
		ArrayAdapter<KeyValue> adapter = new ArrayAdapter<KeyValue>(mContext, android.R.layout.simple_spinner_item, keyValueList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Starting on buy also starts BSType at its buy value; the listener fires when the
		// selection is applied and calls setBuySell.
		spinner.setSelection(1);/*初始设置为“买入”*/
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each direction change relabels the quantity caption and calls setBuySell, which
				// swaps the maximum, resets the bar and clears the quick-fraction buttons.
				switch(position){
				case 0:
					BSType = position;/*0:卖出*/
					tv_buysell.setText("可卖数量");
					break;
				case 1:
					BSType = position;/*1:买入*/
					tv_buysell.setText("可买数量");
					break;
				}
				setBuySell();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		simple_text_1 = (EditText)mView.findViewById(R.id.simple_text_1);	
		simple_text_2 = (TextView)mView.findViewById(R.id.simple_text_2);
		simple_text_3 = (UpDownView)mView.findViewById(R.id.simple_text_3);
		simple_text_4 = (UpDownView)mView.findViewById(R.id.simple_text_4);
		
		seekBar = (SeekBar)mView.findViewById(R.id.seekBar);
		seekBar.setProgress(0);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Also runs when code calls setProgress with a new value, so the quick-fraction
				// buttons and setBuySell rewrite the quantity field through this path.
				simple_text_4.setText(String.valueOf(progress * BUYSELL_AMOUNT_UNIT));
			}
		});
		
		tv_max = (TextView)mView.findViewById(R.id.tv_max);
		
		checks = new RadioButton[4];
		checks[0] = (RadioButton)mView.findViewById(R.id.check_0);
		checks[1] = (RadioButton)mView.findViewById(R.id.check_1);
		checks[2] = (RadioButton)mView.findViewById(R.id.check_2);
		checks[3] = (RadioButton)mView.findViewById(R.id.check_3);
		for(int i=0; i<checks.length; i++){
			checks[i].setOnCheckedChangeListener(checkedChangeListener);
		}

		btn_commit = (Button)mView.findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(clickListener);
		
		btn_reset = (Button)mView.findViewById(R.id.btn_reset);
		btn_reset.setOnClickListener(clickListener);
		
		// Exactly six characters starts a security query; any other length clears both row flags,
		// so a later lookup takes price and maximum from the server.
		simple_text_1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() == MAX_STOCK_CODE_LENGTH){
					Request20(s.toString());
				} else {
					m_bRowPrice = false;
					m_bRowMax = false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});	
		
		/*买卖盘panel*/
		buySell5Panel = (BuySell5Panel)mView.findViewById(R.id.buySell5Panel);
		buySell5Panel.setOnBuyClickListener(new BuySell5Panel.OnBuyClickListener(){
			@Override
			public void onBuyClick(View v, String buyprice, String buyvolume) {
				// "----" marks an empty price level, so tapping it leaves the price field
				// unchanged.
				if(buyprice.compareTo("----") != 0){
					simple_text_3.setText(buyprice);
				}
			}
		});
		buySell5Panel.setOnSellClickListener(new BuySell5Panel.OnSellClickListener(){
			@Override
			public void onSellClick(View v, String sellprice, String sellvolume) {
				if(sellprice.compareTo("----") != 0){
					simple_text_3.setText(sellprice);
				}
			}
		});
		
		// Tapping a row copies its code, price, agreement number and seat into the form.
		// m_bRowPrice is set before the code is written because a six-character code fires
		// Request20 through the watcher, and doCommand20 must then keep this row's price.
		listview_yxsb = (SimpleHVListView)mView.findViewById(R.id.HV_ListView_YXSB);
	    listview_yxsb.setOnItemClickListener(new SimpleHVListView.OnItemClickListener()
	    {
	        @Override
	        public void onItemClick(View v) {
	        	SanBan sb = (SanBan)v.getTag();
	        	m_bRowPrice = true;
	        	simple_text_1.setText(sb.ZQDM);
	        	simple_text_3.setText(sb.SBWTJG);
	        	simple_text_ydxh.setText(sb.YDXH);
	        	simple_text_dsxw.setText(sb.SBXW);

	        	// Under intention orders a sell row sets total_buy from its SBWTSL and switches to
	        	// buy, so the counter order's maximum equals the row's quantity; any other row
	        	// sets total_sell from WTSL and switches to sell. The spinner listener then
	        	// applies the new maximum through setBuySell, and m_bRowMax stops doCommand26 from
	        	// replacing it.
	        	int mmlb = sb.MMLB;
	    		switch(selectedPosition){
	    		case TYPE_YXSB://意向申报
	    			if(mmlb == QLMobile.BSType_YXSell){/*意向卖出*/
	    				total_buy = sb.SBWTSL;
	    				m_bRowMax = true;
	    				spinner.setSelection(1);
	    			}
	    			else{/*意向买入*/
	    				total_sell = sb.WTSL;
	    				m_bRowMax = true;
	    				spinner.setSelection(0);
	    			}
	    			break;
	    		// Under fixed-price orders only a sell row supplies a maximum; other rows just
	    		// switch to sell and take their maximum from request 26.
	    		case TYPE_DJWT://定价委托
	    			if(mmlb == QLMobile.BSType_DJSell){/*定价卖出*/
	    				total_buy = sb.SBWTSL;
	    				m_bRowMax = true;
	    				spinner.setSelection(1);
	    			}
	    			else{/*定价买入*/
	    				spinner.setSelection(0);
	    			}
	    			break;
	    		// Trade confirmation keeps the current direction and maximum after a row tap.
	    		case TYPE_CJQR://成交确认
	    			/*都不能处理*/
	    			break;
	    		}

	        }
	    });   
		
		// These are found after the row listener is created; the listener reads them only when a
		// row is tapped, by which time they are set.
		cjqr_layout_ydxh = (View)mView.findViewById(R.id.cjqr_layout_ydxh);
		
		tv_jg = (TextView)mView.findViewById(R.id.tv_jg);
		tv_sl = (TextView)mView.findViewById(R.id.tv_sl);
				
		simple_text_ydxh = (EditText)mView.findViewById(R.id.simple_text_ydxh);
		simple_text_dsxw = (EditText)mView.findViewById(R.id.simple_text_dsxw);
	}
	
	/**
	 * 撤单：
	 */
	private void initViewCD()
	{
		// Wires the cancel button and the order list whose selected row it cancels.
		btn_cd = (Button)mView.findViewById(R.id.btn_cd);
		btn_cd.setOnClickListener(clickListener);
		listview_cd = (SimpleHVListView)mView.findViewById(R.id.HV_ListView_CD);
	}
	
	
	private void initViewHQCX(){
		btn_hqcx = (Button)mView.findViewById(R.id.sanban_btn_hqcx);
		btn_hqcx.setOnClickListener(clickListener);
		listview_hqcx = (SimpleHVListView)mView.findViewById(R.id.HV_ListView_HQCX);
		tv_code_hqcx = (EditText)mView.findViewById(R.id.tv_code_hqcx);
		// Refreshes the list when the code reaches six characters or is emptied, so clearing the
		// field lists all codes again; partial codes send nothing.
		tv_code_hqcx.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() == MAX_STOCK_CODE_LENGTH){
					Request();
					
				}
				else if(s.length() == 0){
					Request();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});	
		
		// The filter's selection listener does nothing, so a new filter takes effect only on the
		// next request, from the query button or a code change.
		spinner_hqcx = (Spinner)mView.findViewById(R.id.spinner_hqcx);
		ArrayList<KeyValue> keyValueList_hqcx = new ArrayList<KeyValue>();
		keyValueList_hqcx.add(new KeyValue(QLMobile.BSType_All, "全部"));
		keyValueList_hqcx.add(new KeyValue(QLMobile.BSType_YXBuy, "意向买"));
		keyValueList_hqcx.add(new KeyValue(QLMobile.BSType_YXSell, "意向卖"));
		keyValueList_hqcx.add(new KeyValue(QLMobile.BSType_DJBuy, "定向买"));
		keyValueList_hqcx.add(new KeyValue(QLMobile.BSType_DJSell, "定向卖 "));
		ArrayAdapter<KeyValue> adapter_hqcx = new ArrayAdapter<KeyValue>(mContext, android.R.layout.simple_spinner_item, keyValueList_hqcx);
		adapter_hqcx.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_hqcx.setAdapter(adapter_hqcx);
		spinner_hqcx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}
		});
	}
	
	private void initValues(){
		setBuySell();
		setVisibility();
	}
	
	/**
	 * Radio ids btn_0 to btn_4 switch the action: for actions 0 to 2 the form is reset first, then
	 * the position, visible fields and list request are updated. check_0 to check_3 set the
	 * quantity to a fraction of the current direction's maximum in whole lots; with total_buy
	 * 999999, check_0 gives 999999 / 100 / 4 = 2499 lots, shown as 249900.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch(buttonView.getId()){
			case R.id.btn_0:
				if(isChecked){
					doReset();
					selectedPosition = 0;
					setVisibility();
					Request();
				}
				break;
			case R.id.btn_1:
				if(isChecked){
					doReset();
					selectedPosition = 1;
					setVisibility();
					Request();
				}
				break;
			case R.id.btn_2:
				if(isChecked){
					doReset();
					selectedPosition = 2;
					setVisibility();
					Request();
				}
				break;
			case R.id.btn_3:
				// Actions 3 and 4 skip doReset, so the order form keeps its contents.
				if(isChecked){
					selectedPosition = 3;
					setVisibility();
					Request();
				}
				break;
			case R.id.btn_4:
				if(isChecked){
					selectedPosition = 4;
					setVisibility();
					Request();
				}
				break;
			case R.id.check_0:
				if(isChecked){
					if(BSType==0){
						progress = total_sell / BUYSELL_AMOUNT_UNIT / 4;/*1/4仓*/
					}
					else if(BSType == 1){
						progress = total_buy / BUYSELL_AMOUNT_UNIT / 4;/*1/4仓*/
					}
					simple_text_4.setText(String.valueOf(progress * BUYSELL_AMOUNT_UNIT));
					// A maximum under one lot gives progress 0: the field shows "0" and the bar is
					// not moved. With total_sell 300, check_0 gives 300 / 100 / 4 = 0.
					if(progress != 0){
						seekBar.setProgress(progress);
					}
				}
				break;
			case R.id.check_1:
				if(isChecked){
					if(BSType==0){
						progress = total_sell / BUYSELL_AMOUNT_UNIT / 2;/*一半仓*/
					}
					else if(BSType == 1){
						progress = total_buy / BUYSELL_AMOUNT_UNIT / 2;/*一半仓*/	
					}
					simple_text_4.setText(String.valueOf(progress * BUYSELL_AMOUNT_UNIT));
					if(progress != 0){
						seekBar.setProgress(progress);
					}
				}
				break;
			case R.id.check_2:
				if(isChecked){//满仓*0.75
					if(isChecked){
						if(BSType==0){
							// Multiplying before dividing keeps the three-quarter share exact
							// before truncation: 999999 * 3 / 100 / 4 = 7499 lots.
							progress = total_sell * 3 / BUYSELL_AMOUNT_UNIT / 4;/*3/4仓*/
						}
						else if(BSType == 1){
							progress = total_buy * 3 / BUYSELL_AMOUNT_UNIT / 4;/*3/4仓*/	
						}
						simple_text_4.setText(String.valueOf(progress * BUYSELL_AMOUNT_UNIT));
						if(progress != 0){
							seekBar.setProgress(progress);
						}
					}
				}
				break;
			case R.id.check_3:
				if(isChecked){
					if(BSType==0){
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
			}
		}
	};
	
	/**
	 * Kept as fields because the confirmation dialog's OK callback reads them later; each commit
	 * sets them again before the dialog is built.
	 */
	String sbyyxh = "";
	String sbdfxwh = "";
	
	/**
	 * Handles the buttons of all three screens, choosing the branch by _type. The order branch
	 * reads the form, validates it and opens a confirmation dialog whose OK button sends the
	 * order.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			String gdzh;
			int jysc;
			String code;
			int wtsl;
			String wtjg;
			int mmlb;
			String wtbh;
			
			if (_type == TYPE_YXSB 
					|| _type ==TYPE_DJWT 
					|| _type ==TYPE_CJQR){
				// The account comes from market, which is 0 until a security reply has arrived.
				gdzh = mMyApp.m_AccountInfo.getAccount(market);
				jysc = market;
				//市场 int
				code = simple_text_1.getText().toString();
				//股票代码
				wtsl = Integer.parseInt(simple_text_4.getText().toString().length() > 0 ? simple_text_4.getText().toString() : "0");
				//委托数量
				wtjg = simple_text_3.getText().toString();
				//委托价格
				mmlb = getMMLB();
				//买卖类别 int
				
				switch (v.getId()) {
					case R.id.btn_reset:
						doReset();
						break;
					case R.id.btn_commit:	
						// Checks run in the order code, price, quantity; the first failure shakes
						// its field, shows a toast and leaves the switch without sending anything.
						if(code.length() == 0)
						{
							Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
							simple_text_1.startAnimation(shake);	
							showToast("请输入股票代码！");
							break;
						}
					
						if(wtjg.length() == 0)
						{
							Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
							simple_text_3.startAnimation(shake);	
							showToast("请输入委托价格！");
							break;
						}
						
						if(wtsl == 0)
						{
							
							Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
							simple_text_4.startAnimation(shake);	
							showToast("请输入委托数量！");
							break;
						}
						
						// Trade confirmation needs both agreement number and seat; a missing one
						// shakes its field and returns without a toast.
						switch(selectedPosition)
						{
						case 0://意向		
							sbyyxh = "";
							sbdfxwh = "";
							break;
						case 1://定价	
							sbyyxh = "";
							sbdfxwh = "";
							break;
						case 2://成交确认
							sbyyxh = simple_text_ydxh.getText().toString();
							sbdfxwh = simple_text_dsxw.getText().toString();
							if(sbyyxh.length() == 0)
							{
								Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
								simple_text_ydxh.startAnimation(shake);
								return;
							}
							
							if(sbdfxwh.length() == 0)
							{
								Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
								simple_text_dsxw.startAnimation(shake);
								return;	
							}
							break;
						}
						
						//股东账号
						L.i("tag", "股东账号=" + gdzh);
						//市场
						L.i("tag", "交易市场=" + jysc);
						//证券代码
						L.i("tag", "code=" + code);
						//委托数量
						L.i("tag", "wtsl=" + wtsl);
						//委托价格
						L.i("tag", "wtjg=" + wtjg);
						//买卖类别
						L.i("tag", "mmlb=" + mmlb);
						//申报意向号
						L.i("tag", "sbyyxh=" + sbyyxh);
						//申报对手席位号
						L.i("tag", "sbdfxwh=" + sbdfxwh);

						// Closes any earlier confirmation before building a new one.
						closeDlg(m_dlg_5);	
						String strMsg = new String();
						
						strMsg = "资金账号：" + mMyApp.m_AccountInfo.ZJZH + "\n";
						strMsg += "股东账号：" + gdzh + "\n";
						strMsg += "证券代码：" + code + " (" + simple_text_2.getText().toString() + ")" + "\n";
						// When mmlb matches none of these kinds, for example 0 after switching to
						// action 3, the message has no type line and no price or quantity lines.
						if(mmlb == QLMobile.BSType_YXSell)
						{
							strMsg += "交易类别：" + "意向卖出" + "\n";
						}
						else if(mmlb == QLMobile.BSType_YXBuy){
							strMsg += "交易类别：" + "意向买入" + "\n";
						}
						else if(mmlb == QLMobile.BSType_DJSell){
							strMsg += "交易类别：" + "定价卖出" + "\n";
						}
						else if(mmlb == QLMobile.BSType_DJBuy){
							strMsg += "交易类别：" + "定价买入" + "\n";
						}
						else if(mmlb == QLMobile.BSType_SellConfirm){
							strMsg += "交易类别：" + "成交确认卖出" + "\n";
						}
						else if(mmlb == QLMobile.BSType_BuyConfirm){
							strMsg += "交易类别：" + "成交确认买入" + "\n";
						}
						
						if(mmlb == QLMobile.BSType_YXSell || mmlb == QLMobile.BSType_DJSell || mmlb == QLMobile.BSType_SellConfirm)
						{
							strMsg += "卖出价格：" + wtjg + "\n";
							strMsg += "卖出数量：" + wtsl + "\n";
						}
						else if(mmlb == QLMobile.BSType_YXBuy || mmlb == QLMobile.BSType_DJBuy || mmlb == QLMobile.BSType_BuyConfirm)
						{
							strMsg += "买入价格：" + wtjg + "\n";
							strMsg += "买入数量：" + wtsl + "\n";
						}	
						
						strMsg += "\n您确认要委托吗？";
						// The dialog is created on the application's tab host; OK sends request
						// 100 with the values captured here, and cancel does nothing.
						m_dlg_5 = new AlertDialog.Builder(mMyApp.mTabHost)
							.setTitle("委托确认")
							.setMessage(strMsg)
							.setPositiveButton("确定", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton) {
									Request100(gdzh, jysc, code, wtsl, wtjg, mmlb, sbyyxh, sbdfxwh);
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton) {

								}
							})
							.create();
						m_dlg_5.show();
						break;
					}
			}else if (_type == TYPE_CD)
			{
					gdzh = mMyApp.m_AccountInfo.getAccount(market);
					jysc = market;
					switch(v.getId())
					{
					case R.id.btn_cd:
						
							// Cancels the row currently selected in the order list using its order
							// number; with no selected object nothing is sent.
							SanBan sb = (SanBan)listview_cd.getObjectAt(listview_cd.getPosition());
							if(sb != null)
							{
								wtbh = sb.WTBH;
								Request101(gdzh, jysc, wtbh);
							}
							break;
					}
			}else if(_type == TYPE_HQCX){
					gdzh = mMyApp.m_AccountInfo.getAccount(market);
					jysc = market;
					switch(v.getId())
					{
					case R.id.sanban_btn_hqcx:
						// Re-runs the quote query with the current filter and code.
						Request();
						break;
					}
			}
		}
	};
	
	/**
	 * 查询证券信息
	 * @param zqdm
	 */
	private void Request20(String zqdm){
		mMyApp.mTradeNet.setMainHandler(mHandler);
		// Always uses the account for market 1; the real market is only known once the reply
		// reaches doCommand20.
		String gdzh = mMyApp.m_AccountInfo.getAccount(1);
		mMyApp.mTradeNet.Request_QueryStock(gdzh, zqdm, 0);
	}
	
	/**
	 * 查询最大委托数量
	 */
	private void Request26(){
		// Needs a non-empty account for the current market and a six-character code; otherwise it
		// logs and returns, so the previous maximum stays in place.
		String gdzh = mMyApp.m_AccountInfo.getAccount(this.market);
		if(gdzh != null && gdzh.length() > 0)
		{
			int iMarket = market;
			int money = m_MoneyType;
			String zqdm = this.simple_text_1.getText().toString();
			if(zqdm == null || zqdm.length() != 6) {
				L.e(TAG, "Request26--->zqdm.length()!=6");
				return;
			}					
			String wtjg = simple_text_3.getText().toString();
			int mmlb = getMMLB();
			L.i(TAG, "Request26--->gdzh = " + gdzh + ", market = " + iMarket + ", zqdm = " + zqdm + ", wtjg = " + wtjg + ", mmlb = " + mmlb + ", money = " + money);
			mMyApp.mTradeNet.setMainHandler(mHandler);
			// Sends the form's price and the mmlb from getMMLB, so the server's maximum depends on
			// the current action and direction.
			mMyApp.mTradeNet.Request_QueryMaxNum(gdzh, iMarket, zqdm, wtjg, mmlb, money, m_StockType, -1);	
		}
		else{
			L.e(TAG, "Request26--->gdzh==null!");
		}
	}
	
	/**
	 * 委托
	 * @param gdzh
	 * @param jysc
	 * @param code
	 * @param wtsl
	 * @param wtjg
	 * @param mmlb
	 * @param sbyyxh
	 * @param sbdfxwh
	 */
	private void Request100(String gdzh, int jysc, String code, int wtsl, String wtjg, int mmlb, String sbyyxh, String sbdfxwh){
		// Re-registering the handler directs the reply to this layout.
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request100(gdzh, jysc, code, wtsl, wtjg, mmlb, sbyyxh, sbdfxwh);
	}
	
	/**
	 * 撤单
	 * @param gdzh
	 * @param jysc
	 * @param wtbh
	 */
	private void Request101(String gdzh, int jysc, String wtbh){
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request101(gdzh, jysc, wtbh);
	}
	
	
	/**
	 * 查询意向可申报意向列表
	 * @param mmlb
	 * @param code
	 * @param start_hqcx
	 * @param requestNum
	 */
	private void Request103(int mmlb, String code, int start_hqcx, int requestNum){
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request103(mmlb, code, start_hqcx, requestNum);
	}
	
	/**
	 * 委托查询
	 * @param gdzh
	 * @param wtbh
	 * @param code
	 * @param cxsc
	 * @param start_cd
	 * @param requestNum
	 */
	private void Request102(String gdzh, String wtbh, String code, int cxsc, int start_cd, int requestNum){
		// Clears the cancel table itself as well, so the refresh after a successful cancel starts
		// from an empty list.
		if (listview_cd != null){
			listview_cd.clearTableData();
		}
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request102(gdzh, wtbh, code, cxsc, start_cd, requestNum);
	}
	
	/**
	 * 获取买卖类别，根据当前交易动作和买卖方向
	 */
	private int getMMLB()
	{
		// Maps the action and direction to a QLMobile buy/sell code, for example action 1 with
		// BSType 0 gives BSType_DJSell; actions 3 and 4 or any other direction give 0.
		int mmlb = 0;
		switch(selectedPosition)
		{
		case Layout_Trade_Sanban.TYPE_YXSB:
			switch(BSType)	{
			case 0:
				mmlb = QLMobile.BSType_YXSell;
				break;
			case 1:
				mmlb = QLMobile.BSType_YXBuy;
				break;
			}
			break;
		case Layout_Trade_Sanban.TYPE_DJWT:
			switch(BSType)	{
			case 0:
				mmlb = QLMobile.BSType_DJSell;
				break;
			case 1:
				mmlb = QLMobile.BSType_DJBuy;
				break;
			}
			break;
		case Layout_Trade_Sanban.TYPE_CJQR:
			switch(BSType)	{
			case 0:/*0：卖出*/
				mmlb = QLMobile.BSType_SellConfirm;
				break;
			case 1:/*1：买入*/
				mmlb = QLMobile.BSType_BuyConfirm;
				break;
			}
			break;
		}
		return mmlb;
	}
	
	private void showToast(String text){
		CustomToast.show(mContext, text);
	}
	
	private void doReset()
	{
		// Emptying the code also clears both row flags through the watcher, and resetting the
		// spinner to buy calls setBuySell if the direction changes.
		simple_text_1.setText("");
		// Spaces rather than an empty string keep the name field non-empty.
		simple_text_2.setText("        ");
		simple_text_3.setText("");
		simple_text_4.setText("");
		simple_text_ydxh.setText("");
		simple_text_dsxw.setText("");
		spinner.setSelection(1);/*初始设置为“买入”*/
		buySell5Panel.doReset();
	}
	
	private void doCommand20(Message msg){
		// Reads the first record of the security reply and fills the name, market, currency, stock
		// type and account, then picks a default price from the reply.
		MDBF mdbfData = (MDBF)msg.obj;
		mdbfData.GotoFirst();
		
		String value = mdbfData.GetFieldValueString(9);
		simple_text_2.setText(value);
		
		/*市场*/
		market = mdbfData.GetFieldValueINT(7);
		
		/*货币类型*/
		int money = mdbfData.GetFieldValueINT(6);
		m_MoneyType = money;
		
		m_StockType = mdbfData.GetFieldValueINT(31);
		L.d(TAG, "msg.arg1==20--->m_StockType = " + m_StockType);
		
		/*股东帐号*/
		value = mMyApp.m_AccountInfo.getAccount(market);
		simple_text_0.setText(value);
		
		// The account value is only a starting value; with BSType 0 or 1 one of the branches below
		// always replaces it.
		String wtjg = value;
		if(BSType==0){
			wtjg = mdbfData.GetFieldValueString(40);/*第一申买价*/
		}
		else if(BSType == 1){
			wtjg = mdbfData.GetFieldValueString(50);/*第一申卖价*/	
		}
		
		/*价格无效时依次取最新价、昨日收盘*/
		if(wtjg.contains("--") || wtjg.compareToIgnoreCase("0.00") == 0 || wtjg.compareToIgnoreCase("0.000") == 0)
		{
			wtjg = mdbfData.GetFieldValueString(25);/*最新价*/
			if(wtjg.contains("--") || wtjg.compareToIgnoreCase("0.00") == 0 || wtjg.compareToIgnoreCase("0.000") == 0)
			{
				wtjg = mdbfData.GetFieldValueString(21);/*昨日收盘*/					
			}
		}
		// A price copied from a tapped row is kept, and the flag is used up whichever way this
		// goes.
		if(!m_bRowPrice)
			simple_text_3.setText(wtjg);
		m_bRowPrice = false;
		
		// The five-level panel is refreshed from the same reply.
		buySell5Panel.updateData(mdbfData);
	}
	
	private void doCommand26(Message msg)
	{
		MDBF mdbfData = (MDBF)msg.obj;
		mdbfData.GotoFirst();
		
		//获取可交易数量
		int count;
		// When a row supplied the maximum, the server value is ignored for this one reply.
		if(m_bRowMax){
		}
		else if(BSType==0){
			count = mdbfData.GetFieldValueINT(23);
			total_sell = count;
		}
		else if(BSType==1){
			count = mdbfData.GetFieldValueINT(23);
			total_buy = count;
		}
		// The flag is cleared whether or not it was set, and setBuySell then applies the stored
		// maximum to the label, quantity field and bar.
		m_bRowMax = false;
		
		setBuySell();
	}
	
	private void doCommand103(Message msg)
	{
		// The progress dialog is closed before the reply is routed to the order table or the quote
		// table.
		closeProgress();
		switch (selectedPosition) {
		case TYPE_YXSB:
		case TYPE_DJWT:
		case TYPE_CJQR:
			L.i("123", "==doCommand103== 11111111111111");
			doCommand103_comm(msg);
			L.i("123", "==doCommand103== 22222222222222");
			break;
		case TYPE_HQCX:
			L.i("123", "==doCommand103_hqcx== 00000000000000");
			doCommand103_hqcx(msg);
			L.i("123", "==doCommand103_hqcx== 33333333333333");
			break;
		}
	}
	
	private void doCommand103_comm(Message msg)
	{
		// Fills the order screen's intention table from the list the application already holds.
		// Sell kinds are blue, buy kinds red; textColor is not reset per row, so a row of any
		// other kind keeps the colour of the row before it, black for the first.
		ArrayList<SanBan> sbList = mMyApp.getSanBanList();
		
		/*根据实际数据调整列表显示效果*/
		width = 110;
		int cols; 
		int count;
		int textColor = Color.BLACK;
		
		cols = listview_yxsb.getTotalCols();
		count = listview_yxsb.getRightCols();
		
		int size = sbList.size();
		if (size > 0){
			// Indexes 0 to 11 are filled, so the table must report at least 12 columns.
			FieldStyle[] p = new FieldStyle[cols];

			for (int i = 0; i < size; i++){
				SanBan sb = sbList.get(i);
				
				if(sb.MMLB == QLMobile.BSType_YXSell 
						|| sb.MMLB == QLMobile.BSType_DJSell 
						|| sb.MMLB == QLMobile.BSType_SellConfirm)
				{	
					textColor = Color.BLUE;
				}
				else if(sb.MMLB == QLMobile.BSType_YXBuy 
						|| sb.MMLB == QLMobile.BSType_DJBuy 
						|| sb.MMLB == QLMobile.BSType_BuyConfirm)
				{
					textColor = Color.RED;
				}
				
				Stock s = new Stock(cols);
				p[0] = new FieldStyle(0, sb.ZQDM + "\n" + sb.ZQMC, textColor, textColor, textSize, textSize, width, align, NULL, NULL);
				
				p[1] = new FieldStyle(1, sb.SBWTJG, textColor, NULL, textSize, NULL, width, align, NULL, NULL);					
				p[2] = new FieldStyle(2, "" + sb.SBWTSL, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
				p[3] = new FieldStyle(3, sb.WTSJ, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
				p[4] = new FieldStyle(4, sb.MMLBMC, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
				
				p[5] = new FieldStyle(5, sb.YDXH, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
				p[6] = new FieldStyle(6, sb.SBXW, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
				p[7] = new FieldStyle(7, sb.LSH, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
				p[8] = new FieldStyle(8, sb.ZHXM, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
				p[9] = new FieldStyle(9, sb.YHJBXX, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
				
				p[10] = new FieldStyle(10, sb.SBZH, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
				p[11] = new FieldStyle(11, sb.BZ, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
				
				// Column 0 (code and name) is always first; the remaining columns follow the order
				// of the shared right-hand title styles, each picked from p by its id.
				s.list.add(p[0]);
				for (int j = 0; j < count; j++){
					s.list.add(p[SimpleHVListView.titleStyleRight[j].getId()]);
				}

				//已有行则更新，否则追加
				int mStartPos = listview_yxsb.getStartPos();
				if (mStartPos + i < listview_yxsb.getTotalRows()){
					listview_yxsb.updateRow(mStartPos + i, s, sb);
				}else{
					listview_yxsb.addRow(s, sb);
				}
			}
		}
	}
	
	/**
	 * 行情查询 接口：
	 * @param msg
	 */
	private void doCommand103_hqcx(Message msg){
		// Same row building as the order table, but into the quote table.
		ArrayList<SanBan> sbList = mMyApp.getSanBanList();

		/*根据实际数据调整列表显示效果*/
		width = 110;
		int cols; 
		int count;
		int textColor = Color.BLACK;
		
		cols = listview_hqcx.getTotalCols();
		count = listview_hqcx.getRightCols();
		
		int size = sbList.size();
		if (size > 0){
			FieldStyle[] p = new FieldStyle[cols];

			for (int i = 0; i < size; i++){
				SanBan sb = sbList.get(i);
				
				if(sb.MMLB == QLMobile.BSType_YXSell 
						|| sb.MMLB == QLMobile.BSType_DJSell 
						|| sb.MMLB == QLMobile.BSType_SellConfirm)
				{	
					textColor = Color.BLUE;
				}
				else if(sb.MMLB == QLMobile.BSType_YXBuy 
						|| sb.MMLB == QLMobile.BSType_DJBuy 
						|| sb.MMLB == QLMobile.BSType_BuyConfirm)
				{
					textColor = Color.RED;
				}
				
				Stock s = new Stock(cols);
				
				p[0] = new FieldStyle(0, sb.ZQDM + "\n" + sb.ZQMC, textColor, textColor, textSize, textSize, width, align, NULL, NULL);
				
				p[1] = new FieldStyle(1, sb.SBWTJG, textColor, NULL, textSize, NULL, width, align, NULL, NULL);	
				p[2] = new FieldStyle(2, "" + sb.SBWTSL, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
				p[3] = new FieldStyle(3, sb.WTSJ, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
				p[4] = new FieldStyle(4, sb.MMLBMC, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
				
				p[5] = new FieldStyle(5, sb.YDXH, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
				p[6] = new FieldStyle(6, sb.SBXW, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
				p[7] = new FieldStyle(7, sb.LSH, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
				p[8] = new FieldStyle(8, sb.ZHXM, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
				p[9] = new FieldStyle(9, sb.YHJBXX, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
				
				p[10] = new FieldStyle(10, sb.SBZH, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
				p[11] = new FieldStyle(11, sb.BZ, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
				
				s.list.add(p[0]);
				for (int j = 0; j < count; j++){
					s.list.add(p[SimpleHVListView.titleStyleRight[j].getId()]);
				}

				//已有行则更新，否则追加
				int mStartPos = listview_hqcx.getStartPos();
				if (mStartPos + i < listview_hqcx.getTotalRows()){
					listview_hqcx.updateRow(mStartPos + i, s, sb);
				}else{
					listview_hqcx.addRow(s, sb);
				}
			}
		}
		
	}
	
	/**
	 * 委托查询结果（撤单列表）：
	 * @param msg
	 */
	private void doCommand102(Message msg){
		long start = System.currentTimeMillis();
		// Fills the cancel table from the order query list the application holds, with every row
		// in black. mSortNum is only logged.
		ArrayList<SanBan> sbList = mMyApp.getSanBanWTCXList();
		L.i("tag", "getSanBanWTCXList.size=" + sbList.size());

		width = 110;
		int cols;
		int count;
		int textColor = Color.BLACK;
		
		cols = listview_cd.getTotalCols();
		count = listview_cd.getRightCols();
		
		int mTotalNum = mMyApp.mSortNum;
		L.i("tag", "mTotalNum=========" + mTotalNum);
		
		int size = sbList.size();
		// Only indexes 0 to 8 are filled here, so the cancel table must report at least 9 columns.
		FieldStyle[] p = new FieldStyle[cols];
		for (int i = 0; i < size; i++){
			SanBan sb = sbList.get(i);
			
			Stock s = new Stock(cols);
			
			p[0] = new FieldStyle(0, sb.ZQDM + "\n" + sb.ZQMC, textColor, textColor, textSize, textSize, width, align, NULL, NULL);
			
			p[1] = new FieldStyle(1, sb.MMLBMC, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
			p[2] = new FieldStyle(2, sb.WTJG, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
			p[3] = new FieldStyle(3, "" + sb.WTSL, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
			p[4] = new FieldStyle(4, sb.WTZTMC, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
			p[5] = new FieldStyle(5, sb.WTSJ, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
			p[6] = new FieldStyle(6, sb.WTBH, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
			p[7] = new FieldStyle(7, sb.GDZH, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
			p[8] = new FieldStyle(8, sb.SCMC, textColor, NULL, textSize, NULL, width, align, NULL, NULL);
			
			s.list.add(p[0]);
			for (int j = 0; j < count; j++){
				s.list.add(p[SimpleHVListView.titleStyleRight[j].getId()]);
			}

			//已有行则更新，否则追加
			int mStartPos = listview_cd.getStartPos();
			if (mStartPos + i < listview_cd.getTotalRows()){
				listview_cd.updateRow(mStartPos + i, s, sb);
			}else{
				listview_cd.addRow(s, sb);
			}
		}
		long end = System.currentTimeMillis();
		L.i("tag", "createOrUpdateTableContent spent time:" + (end - start));
	}
	
	/**
	 * Applies the current direction's maximum to the label, quantity field and bar, and swaps the
	 * background by direction; the bar counts lots, so total_sell 1250 gives a bar maximum of 12
	 * (1200 shares). Afterwards the bar is reset and the quick-fraction buttons cleared.
	 */
	private void setBuySell(){
		/*意向申报，定价委托，成交确认*/
		if (selectedPosition == Layout_Trade_Sanban.TYPE_YXSB 
			|| selectedPosition == Layout_Trade_Sanban.TYPE_DJWT
			|| selectedPosition == Layout_Trade_Sanban.TYPE_CJQR){
			if(BSType ==0){
				tv_max.setText(String.valueOf(total_sell));
				simple_text_4.setMax(total_sell);
				seekBar.setMax(total_sell/BUYSELL_AMOUNT_UNIT);
				mView.setBackgroundResource(R.drawable.bg_ipo_s);
			}
			else if(BSType == 1){
				tv_max.setText(String.valueOf(total_buy));
				simple_text_4.setMax(total_buy);
				seekBar.setMax(total_buy/BUYSELL_AMOUNT_UNIT);
				mView.setBackgroundResource(R.drawable.bg_ipo_b);
			}
			seekBar.setProgress(0);
			clearChecks();
		}
	}
	
	/**
	 * Unchecks at most one button, the first checked one, then empties the quantity. An unchecked
	 * button's listener call does nothing because every case checks isChecked.
	 */
	private void clearChecks(){
		for(int i=0; i<checks.length; i++){
			if(checks[i].isChecked()){
				checks[i].setChecked(false);
				break;
			}
		}
		simple_text_4.setText("");
	}
	
	/**
	 * Actions 0 and 1 hide the confirmation inputs and use declaration labels; action 2 shows them
	 * and uses order labels; other values leave the screen as it is.
	 */
	private void setVisibility(){
		switch(selectedPosition){
		case 0:
		case 1:
			cjqr_layout_ydxh.setVisibility(View.GONE);
			tv_jg.setText("申报价格");
			tv_sl.setText("申报数量");
			btn_commit.setText("申报");
			break;
		case 2:
			cjqr_layout_ydxh.setVisibility(View.VISIBLE);
			tv_jg.setText("委托价格");
			tv_sl.setText("委托数量");
			btn_commit.setText("下单");
			break;
		}
	}
	
	/**
	 * Empty here; the error, timeout, lock and disconnect handlers call it with false, and
	 * subclasses can override it.
	 */
	protected void refreshUI(boolean isReady){
		
	}
	
	/**
	 * 消息处理，包括自己消息和服务器返回消息
	 */
	protected Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 200://更新数据
				proc_MSG_UPDATE_DATA(msg);
				break;
			case 201://返回错误
				proc_MSG_RET_ERROR(msg);
				break;
			case 203://超时
				proc_MSG_TIMEOUT(msg);
				break;
			case 204://断开
				proc_MSG_DISCONNECT(msg);
				break;
			case 202://锁定
				proc_MSG_LOCK(msg);
				break;
			case 213://转到登录界面
				mMyApp.mTabHost.changeToLoginView();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 服务器返回消息处理
	 * @param msg
	 */
	protected void proc_MSG_UPDATE_DATA(Message msg){
		switch(msg.what){
		case 200:
			switch(msg.arg1){
			case 20:/*查询证券信息*/
				doCommand20(msg);
				Request26();
				break;
			case 26:/*查询最大委托数量*/
				doCommand26(msg);
				closeProgress();
				break;
			case 100:/*委托*/
				MDBF mdbf = (MDBF)msg.obj;
				mdbf.GotoFirst();
				String wtbh = mdbf.GetFieldValueString(10);
				
				new AlertDialog.Builder(mContext).setTitle("提示信息")
											 .setMessage("操作成功！ 委托编号: " + wtbh)
											 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int whichButton) {
													doReset();
												}
											 })
											 .create().show();
				break;
			case 101:/*撤单*/
				showToast("已撤单成功！");
				String gdzh = mMyApp.m_AccountInfo.getAccount(market);
				Request102(gdzh, "", "", 0, srartPos, requestNum);
				break;
			case 102:/*委托查询*/
				doCommand102(msg);
				closeProgress();
				break;
			case 103:/*查询意向可申报意向列表*/
				doCommand103(msg);
				break;
			}
			break;
		}
	}
	/**
	 * 服务器返回错误处理
	 * @param msg
	 */
	protected void proc_MSG_RET_ERROR(Message msg){
		L.d(TAG, "proc_MSG_RET_ERROR");
		refreshUI(false);
		// The error text arrives in msg.obj as a String; an empty text shows no prompt.
		String err = (String)msg.obj;
		if(err.length() > 0){
			MsgPrompt.showMsg(mContext, "提示", err);
		}
	}
	/**
	 * 连接超时处理
	 * @param msg
	 */
	protected void proc_MSG_TIMEOUT(Message msg){
		L.d(TAG, "proc_MSG_TIMEOUT");
		refreshUI(false);
		// Only shown while logged in to trading; OK posts message 213 to this handler, which opens
		// the login view.
		if(mMyApp.mTradeLoginFlag){
			new AlertDialog.Builder(mMyApp.mTabHost)
			.setTitle(R.string.trade_timeout_title)
			.setMessage(R.string.trade_timeout_msg)
			.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton){
					if (mHandler != null){
						Message Msg = mHandler.obtainMessage(213, 0, 0, Integer.valueOf(0));
						mHandler.sendMessage(Msg);
					}
				}
			})
			.create().show();
		}
	}
	/**
	 * 账户锁定
	 * @param msg
	 */
	protected void proc_MSG_LOCK(Message msg){
		L.d(TAG, "proc_MSG_LOCK");
		refreshUI(false);
		// Same flow as the timeout: while logged in, OK posts 213 to reach the login view.
		if(mMyApp.mTradeLoginFlag){
			new AlertDialog.Builder(mMyApp.mTabHost)
			.setTitle(R.string.trade_lock_title)
			.setMessage(R.string.trade_lock_msg)
			.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton){
					if (mHandler != null){
						Message Msg = mHandler.obtainMessage(213, 0, 0, Integer.valueOf(0));
						mHandler.sendMessage(Msg);
					}
				}
			})
			.create().show();
		}
	}
	/**
	 * 连接断开
	 * @param msg
	 */
	protected void proc_MSG_DISCONNECT(Message msg){
		L.d(TAG, "proc_MSG_DISCONNECT");
		refreshUI(false);
		// The dialog cannot be cancelled, so the user has to press OK, which posts 213 and leads
		// to the login view.
		if(mMyApp.mTradeLoginFlag){
			new AlertDialog.Builder(mMyApp.mTabHost)
			.setTitle(R.string.trade_disconnect_title)
			.setMessage(R.string.trade_disconnect_msg)
			.setCancelable(false)
			.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton){
					if (mHandler != null){
						Message Msg = mHandler.obtainMessage(213, 0, 0, Integer.valueOf(0));
						mHandler.sendMessage(Msg);
					}
				}
			})
			.create().show();
		}
	}
	
	/**
	 * 显示进度对话框
	 */
	protected void showProgress(){
		// A dialog already showing is closed first, which sets mProgress to null so a new one is
		// created; a dialog that exists but is not showing makes this call do nothing.
		if (mProgress != null && mProgress.isShowing()) {
			closeProgress();
		}
		if (mProgress == null) {
			mProgress = new Dialog(mContext, R.style.Theme_TransparentDialog);
			mProgress.setContentView(R.layout.progress_dialog);
			mProgress.setCancelable(true);
			mProgress.show();
		}
	}
	
	protected void closeProgress(){
		// Cancels and dismisses, then drops the reference so the next showProgress builds a new
		// dialog.
		if (mProgress != null) {
			mProgress.cancel();
			mProgress.dismiss();
			mProgress = null;
		}
	}
	
	protected void closeDlg(Dialog dlg)
	{
		// Accepts null and acts only on a showing dialog; the caller's reference is left as it is.
		if (dlg != null)
		{
			if (dlg.isShowing())
			{
				dlg.cancel();
				dlg.dismiss();
			}
		}
	}
	
}
