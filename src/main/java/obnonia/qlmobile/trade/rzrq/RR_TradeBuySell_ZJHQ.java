/*
 * Runs a tablet trade form for returning borrowed securities directly as shares, built as a custom
 * view on the shared buy/sell base. After inflation it builds its listener objects, then looks up
 * its child views and attaches those listeners. Typing a six-character code, or pressing Enter to
 * zero-pad a shorter one, sends a stock query. The stock reply fills the name, market, price
 * limits and price, then chains a maximum-quantity query whose reply sets the seek bar range in
 * 100-share lots. Commit validates the input, asks for confirmation and sends the return request;
 * replies come back through mHandler, which each request method registers with the trade network
 * first.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_Base;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_StockBoard;
import obnonia.qlmobile.ui.MsgPrompt;

public class RR_TradeBuySell_ZJHQ extends SH_TradeBuySell_Base{
	
	public final static String TAG="RR_TradeBuySell_ZJHQ";
	/**
	 * Values of mTradeTypeValue, which the spinner listener derives as item position + 1, so the
	 * first item gives 1 and the second gives 2.
	 */
	public final static int TRADE_TYPE_NORMAL  = 1;
	public final static int TRADE_TYPE_SPECIAL = 2;
	/**
	 * Shares per lot: the seek bar counts lots, so a progress of 7 writes "700" into the amount
	 * field.
	 */
	public final static int BUYSELL_AMOUNT_UNIT = 100;
	/**
	 * Code length at which the code watcher sends a stock query and beyond which it trims input.
	 */
	public final static int MAX_STOCK_CODE_LENGTH = 6;

	/**
	 * 1-based index of the selected spinner item; resetCtrls selects position 0 again.
	 */
	public int				mTradeTypeValue  = TRADE_TYPE_NORMAL;
    public TextView        m_txt_account;
    public EditText        m_edit_code;
    public TextView        m_txt_name;
    public ImageButton     m_btn_more_code;
    public TextView        m_txt_trade_1;
    public TextView        m_txt_trade_1_num;
    public TextView        m_txt_trade_2;
    public TextView        m_txt_trade_2_num;
    public TextView        m_txt_usable_num;
    public TextView        m_txt_trade_price;
    public Button          m_button_trade_price_minus;
    public EditText        m_edit_trade_price;
    public Button          m_button_trade_price_plus;
    public TextView        m_txt_trade_amount;
    public Button          m_button_trade_amount_minus;
    public EditText        m_edit_trade_amount;
    public Button          m_button_trade_amount_plus;
    public TextView        m_txt_amount_min;
    public TextView        m_txt_amount_max;
    public SeekBar  		m_seek;
    public Button          m_button_amount_lv1;
    public Button          m_button_amount_lv2;
    public Button          m_button_amount_lv3;
    public Button          m_button_amount_lv4;
    public Spinner         m_spinner_trade_type;
    public Button          m_button_reset;
    public Button          m_button_commit;
    public TextView        m_txt_kyzj_num;
    public TextView        m_txt_fzsl_num;

    public View.OnClickListener					mBtnBackListener;
    public View.OnClickListener					mBtnTestListener;
    public SeekBar.OnSeekBarChangeListener		m_OnSeekBarChangeListener;
    public View.OnClickListener					m_btn_more_code_Listener;
    public View.OnClickListener					m_button_amount_lv_Listener;
    public View.OnClickListener					m_button_commit_Listener;
    public View.OnClickListener					m_button_reset_Listener;
    public View.OnClickListener					m_button_trade_amount_minus_Listener;
    public View.OnClickListener					m_button_trade_amount_plus_Listener;
    public View.OnClickListener					m_button_trade_price_minus_Listener;
    public View.OnClickListener					m_button_trade_price_plus_Listener;
    public TextWatcher							m_edit_code_watcher;
    public TextWatcher							m_edit_trade_amount_watcher;
    public TextWatcher							m_edit_trade_price_watcher;
    public AdapterView.OnItemSelectedListener	m_spinner_trade_type_Listener;

    /**
     * Chooses which shareholder account is shown and sent; starts at 1 and is replaced by field 7
     * of the stock query reply.
     */
    public int				m_MarketType = 1;
    public int				m_MoneyType = 0; // 货币代码。
    /**
     * Read from field 31 of the stock reply and passed on to the maximum-quantity query.
     */
    public int				m_StockType = 0;
    public double			m_price_diff_num = 0.01;
    /**
     * Step used by the amount plus and minus buttons.
     */
    public int				m_amount_change_num = 100;
    
    public Map<Integer, String>	mListDetailData = new HashMap<Integer, String> ();
    public Map<Integer, String>	mListExtendData = new HashMap<Integer, String> ();
    
    /**
     * Ratio button currently drawn as checked, so its background can be switched back when another
     * ratio button is pressed.
     */
    public Button			m_button_amount_lv_last = null;
    public Button			m_btn_Back;
    public Button			m_btn_Test;
    
    /**
     * Limit-up and limit-down prices from fields 29 and 30 of the stock reply; validatePrice skips
     * a bound that is not above 0.
     */
    public Double			m_price_up   = 0.0;
    public Double			m_price_down = 0.0;
    int m_price_dotLen = 0;
	/**
	 * Side quote panel, set through setStockBoard and updated from stock replies.
	 */
	SH_TradeBuySell_StockBoard mStockBoard;
	   
	public RR_TradeBuySell_ZJHQ(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public RR_TradeBuySell_ZJHQ(Context context) 
	{
		super(context);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility){
		super.onWindowVisibilityChanged(visibility);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		L.d(TAG,  "onFinishInflate");
		// Listeners must exist before initCtrls, which hands these fields to the views; reversing
		// the two calls would attach null listeners.
		initCtrlsListener();
		initCtrls();
	}

	protected void initCtrls()
	{
		// Each group of views is looked up only while its fields are still null, so a second call
		// adds no duplicate text watchers or listeners.
		if(m_txt_account == null)
		{
        m_txt_account = (TextView)findViewById(R.id.txt_account);				
        
        {
        	// Shows the account for market 1 until a stock reply supplies the real market.
        	String str = mMyApp.m_AccountInfo.getAccount(1);
		
        	if(str.length()>0)
        		m_txt_account.setText(str);
        }			
		}
		
		if(m_edit_code == null && m_txt_name == null)
		{
	        m_edit_code = (EditText)findViewById(R.id.edit_code);
	        m_edit_code.addTextChangedListener(m_edit_code_watcher);
	        m_edit_code.setOnKeyListener(m_CodeListener);
	        
	        m_txt_name = (TextView)findViewById(R.id.txt_name);		
	        m_btn_more_code = (ImageButton)findViewById(R.id.btn_more_code);		
	        m_btn_more_code.setOnClickListener(m_btn_more_code_Listener);
		}
		
        if(m_txt_trade_1 == null && m_txt_trade_1_num == null
        		&& m_txt_trade_2 == null && m_txt_trade_2_num == null)
        {
			m_txt_trade_1        = (TextView)findViewById(R.id.txt_trade_1);
			m_txt_trade_1_num    = (TextView)findViewById(R.id.txt_trade_1_num);
			m_txt_trade_2        = (TextView)findViewById(R.id.txt_trade_2);
			m_txt_trade_2_num    = (TextView)findViewById(R.id.txt_trade_2_num);
        }
        
        if(m_txt_trade_price == null && m_button_trade_price_minus == null
        		&& m_edit_trade_price == null && m_button_trade_price_plus == null)
        {
			// The price minus and plus buttons are looked up here, but no listener is attached to
			// them in this method.
			m_txt_trade_price        = (TextView)findViewById(R.id.txt_trade_price);
			m_button_trade_price_minus = (Button)findViewById(R.id.button_trade_price_minus);
			m_edit_trade_price             = (EditText)findViewById(R.id.edit_trade_price);
			m_button_trade_price_plus  = (Button)findViewById(R.id.button_trade_price_plus);
        }
        
        if(m_txt_trade_amount == null && m_button_trade_amount_minus == null
        		&& m_edit_trade_amount == null && m_button_trade_amount_plus == null)
        {
			m_txt_trade_amount        = (TextView)findViewById(R.id.txt_trade_amount);
			
			m_button_trade_amount_minus = (Button)findViewById(R.id.button_trade_amount_minus);
	        m_button_trade_amount_minus.setOnClickListener(m_button_trade_amount_minus_Listener);
			
			m_edit_trade_amount             = (EditText)findViewById(R.id.edit_trade_amount);
			m_edit_trade_amount.addTextChangedListener(m_edit_trade_amount_watcher);
			
			m_button_trade_amount_plus  = (Button)findViewById(R.id.button_trade_amount_plus);
	        m_button_trade_amount_plus.setOnClickListener(m_button_trade_amount_plus_Listener);
        }        
        
        if(m_txt_amount_min == null && m_txt_amount_max == null && m_seek == null)
        {
			m_txt_amount_min = (TextView)findViewById(R.id.txt_amount_min);
			m_txt_amount_max = (TextView)findViewById(R.id.txt_amount_max);
			
	        m_seek = (SeekBar)findViewById(R.id.seek);
	        // The range stays 0 until the maximum-quantity reply sets it.
	        m_seek.setMax(0);
	        m_seek.setProgress(0);	        
	        m_seek.setOnSeekBarChangeListener(m_OnSeekBarChangeListener);
			
			m_button_amount_lv1 = (Button)findViewById(R.id.button_amount_lv1);
			m_button_amount_lv2 = (Button)findViewById(R.id.button_amount_lv2);
			m_button_amount_lv3 = (Button)findViewById(R.id.button_amount_lv3);
			m_button_amount_lv4 = (Button)findViewById(R.id.button_amount_lv4);

			m_button_amount_lv1.setOnClickListener(m_button_amount_lv_Listener);
			m_button_amount_lv2.setOnClickListener(m_button_amount_lv_Listener);
			m_button_amount_lv3.setOnClickListener(m_button_amount_lv_Listener);
			m_button_amount_lv4.setOnClickListener(m_button_amount_lv_Listener);
        }
        
        if(m_spinner_trade_type == null)
        {
	        m_spinner_trade_type = (Spinner)findViewById(R.id.spinner_trade_type);
	        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
	                mContext, R.array.rr_trade_dbphz_direct, android.R.layout.simple_spinner_item);
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	    
	        
	        m_spinner_trade_type.setAdapter(adapter);
	        m_spinner_trade_type.setOnItemSelectedListener(m_spinner_trade_type_Listener);
	        // Selecting position 0 sets mTradeTypeValue to 1 through the listener.
	        m_spinner_trade_type.setSelection(0);
        }
        
        if(m_button_commit == null && m_button_reset == null)
        {
        	m_button_commit = (Button)findViewById(R.id.button_commit);
	        m_button_commit.setOnClickListener(m_button_commit_Listener);
	        m_button_reset = (Button)findViewById(R.id.button_reset);
	        m_button_reset.setOnClickListener(m_button_reset_Listener);
        }
        
        if(m_txt_kyzj_num == null && m_txt_fzsl_num == null)
        {
			m_txt_kyzj_num = (TextView)findViewById(R.id.txt_kyzj_num);
			m_txt_fzsl_num = (TextView)findViewById(R.id.txt_fzsl_num);
        }
	}
	
	protected void initCtrlsListener()
	{
	    m_spinner_trade_type_Listener = new AdapterView.OnItemSelectedListener()
	    {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			       // arg2 is the zero-based position, so position 1 yields TRADE_TYPE_SPECIAL.
			       mTradeTypeValue = arg2 + 1;
			       L.d(TAG,"mTradeTypeValue = " + mTradeTypeValue + ", " + arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
	    };
	    
	    m_btn_more_code_Listener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mMyApp.mRR_TradeBuySellActivity==null)
				{
					L.e(TAG, "m_button_more_code_Listener--->mMyApp.mRR_TradeBuySellActivity==null");
					return;	
				}
			
				// Hands over to the host activity's list of securities-loan debts; a code picked
				// there comes back through setCodeFromRQFZ.
				mMyApp.mRR_TradeBuySellActivity.changeToSelectRQFZ(1);
		
			}
	    };
	    
	    m_OnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
	    {
			@Override
			public void onStopTrackingTouch(SeekBar seekbar)
			{// Notification that the user has finished a touch gesture.
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekbar)
			{// Notification that the user has started a touch gesture.
			}
			
			@Override
			public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
			{// Notification that the progress level has changed.			
				// Runs on both user drags and programmatic setProgress calls, so every progress
				// change rewrites the amount field.
				m_edit_trade_amount.setText(String.valueOf(progress*BUYSELL_AMOUNT_UNIT));
			}
	    };
	    
	    m_button_amount_lv_Listener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int ret = 0;
				int num;

					try
					{
						// The maximum label may hold a decimal, so on a parse failure it is read
						// as a double and truncated, e.g. "1500.00" gives 1500.
						num = Integer.parseInt(m_txt_amount_max.getText().toString());
					}
					catch (Exception e)
					{
						num = (int) Double.parseDouble(m_txt_amount_max.getText().toString());
					}
				
				// With no maximum yet, such as before any query or after resetCtrls sets it to
				// "0", the seek bar goes back to zero and no button is checked.
				if(num<=0)
				{
					L.e(TAG, "button_amount_lv_Listener->num<0!");
					m_seek.setProgress(0);
					return;
				}

				// The 1/4, 1/2 and 3/4 shares are rounded up to the next full lot, e.g. max 1500:
				// a quarter is 375 and becomes 400, which sets progress 4. The fourth button takes
				// the max as is, and ret/100 truncates it, so 1550 gives progress 15 and 1500
				// shares.
				if(v == m_button_amount_lv1)
				{
					ret = num/4;
					if(ret%BUYSELL_AMOUNT_UNIT > 0)
						ret = ((ret/BUYSELL_AMOUNT_UNIT) + 1)*BUYSELL_AMOUNT_UNIT;  // 按比例设置时，如果不是整数，加一百。
				}
				else if(v == m_button_amount_lv2)
				{
					ret = num/2;
					if(ret%BUYSELL_AMOUNT_UNIT > 0)
						ret = ((ret/BUYSELL_AMOUNT_UNIT) + 1)*BUYSELL_AMOUNT_UNIT;
				}
				else if(v == m_button_amount_lv3)
				{
					ret = (num*3)/4;
					if(ret%BUYSELL_AMOUNT_UNIT > 0)
						ret = ((ret/BUYSELL_AMOUNT_UNIT) + 1)*BUYSELL_AMOUNT_UNIT;
				}
				else if(v == m_button_amount_lv4)
					ret = num;
				else // default
					ret = 0;
				
				L.d(TAG, "num = " + num + ", ret = " + ret);
				// Unchecks the previously pressed ratio button before marking the pressed one.
				if(m_button_amount_lv_last != null)
				{
					m_button_amount_lv_last.setBackgroundResource(R.drawable.sh_trade_check_n);
				}
				
				v.setBackgroundResource(R.drawable.sh_trade_check_d);
				m_button_amount_lv_last = (Button)v;
				m_seek.setProgress(ret/BUYSELL_AMOUNT_UNIT);
			}
	    };
	    
	    m_button_trade_amount_minus_Listener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// An empty field is left alone; otherwise the value drops by one step and stops at
				// 0, e.g. 50 becomes 0 rather than -50.
				String str = m_edit_trade_amount.getText().toString();
				if(str.length()>0)
				{
					int value;
					
						try
						{
							value = Integer.parseInt(str);
						}
						catch (Exception e)
						{
							value = (int) Double.parseDouble(str);
						}
					
					if(value<0)
						m_edit_trade_amount.setText("0");
					else
					{
						value = value - m_amount_change_num;
						if(value<0) value=0;
						
						m_edit_trade_amount.setText(String.valueOf(value));
					}
				}	
			}
	    };
	    
	    m_button_trade_amount_plus_Listener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int max;
				// Adds one step to a non-empty amount, e.g. 300 becomes 400; an empty field is
				// left unchanged.
				String str = m_edit_trade_amount.getText().toString();
				if(str.length()>0)
				{
					int value;
					

						try
						{
							value = Integer.parseInt(str);
							max   = Integer.parseInt(m_txt_amount_max.getText().toString());
						}
						catch (Exception e)
						{
							value = (int) Double.parseDouble(str);
							max = (int) Double.parseDouble(m_txt_amount_max.getText().toString());
						}
					
					value = value + m_amount_change_num;
					m_edit_trade_amount.setText(String.valueOf(value));
				}
			}
	    };
	    
	    m_button_commit_Listener = new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
		        // The confirmation dialog is only built once the code and amount pass
		        // validateInput.
		        if(validateInput())
		        {
		        	L.d(TAG, "m_button_commit_Listener--->1");
		        	String strMsg = new String();
		        	// The message lists the fund account, the shareholder account for the current
		        	// market, the code with its name and the number of shares to return.
		        	strMsg =  "资金帐号：" + mMyApp.m_AccountInfo.ZJZH + "\n";
		        	strMsg += "股东帐号：" + mMyApp.m_AccountInfo.getAccount(m_MarketType) + "\n";
		        	
		        	strMsg += "证券代码：" + m_edit_code.getText().toString() + 
		        			" (" + m_txt_name.getText().toString() + ")" + "\n";
		        	strMsg += "还券数量：" + m_edit_trade_amount.getText().toString() + " 股" + "\n";

		        	strMsg = strMsg + "\n您确认要委托吗？";
		        	m_dlg_5 = new AlertDialog.Builder(mMyApp.mTabHost)
		        	.setTitle("委托确认")
		        	.setMessage(strMsg)
		        	.setPositiveButton("确定", new DialogInterface.OnClickListener() {

		        	    public void onClick(DialogInterface dialog, int whichButton) {

		        	    	// Only the confirm button sends the request; cancel simply closes the
		        	    	// dialog.
		        	    	sendRequest(0);
		        	    }
		        	})
		        	.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		        	    public void onClick(DialogInterface dialog, int whichButton) {

		        	    }
		        	})
		        	.create();
		        	L.d(TAG, "m_button_commit_Listener--->2");
		        	m_dlg_5.show();
		        	L.d(TAG, "m_button_commit_Listener--->3");
		        }
			}
	    };
	    
	    m_button_reset_Listener = new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				resetCtrls();
			}
	    };
	    
	    // beforeTextChanged records the old length, afterTextChanged trims input past six
	    // characters, and onTextChanged fires the stock query when the code reaches six.
	    m_edit_code_watcher = new TextWatcher()
	    {
	    	private CharSequence temp;
	    	private int selectionStart;
	    	private int selectionEnd;
	    	private int bef_count = 0;
	    	private int chg_count = 0;
	    	
			 @Override
			 public void afterTextChanged(Editable s) {
					selectionStart = m_edit_code.getSelectionStart();
				    selectionEnd = m_edit_code.getSelectionEnd();	
				 	// When the field already held six characters before the edit and now holds
				 	// more, the character just before the cursor is removed and the cursor moves
				 	// back one place, so the code stays at six.
				 	if (temp.length() > MAX_STOCK_CODE_LENGTH && bef_count == MAX_STOCK_CODE_LENGTH) {
				        s.delete(selectionStart-1, selectionEnd);
				        int tempSelection = selectionStart - 1;
				        m_edit_code.setText(s);
				        m_edit_code.setSelection(tempSelection);
				    }
			 }

			 @Override
			 public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			 	bef_count = s.length();
			 	temp = s;
			 }
	  
			 @Override
			 public void onTextChanged(CharSequence s, int start, int before, int count) {
			 	L.d("TAG","[TextWatcher][onTextChanged]1" + 
			    	      	" bef_count = " + bef_count +
			    	      	", before=" + before);
			 	// Only growth from under six to exactly six sends a query: typing the sixth digit
			 	// triggers it, while editing a full code does not.
			 	if (bef_count < MAX_STOCK_CODE_LENGTH)
			 	{
			 		chg_count = s.length();
			 		if(chg_count == MAX_STOCK_CODE_LENGTH)
			 		{
			        	String str = s.toString();
			        	autoRequestStock(str);
			 		}
			 	}
			 }
	    };
	    
	    // Logs each change and nothing more; the amount is checked at commit time by
	    // validateInput.
	    m_edit_trade_amount_watcher = new TextWatcher()
	    {
	    	 
			 @Override
			 public void afterTextChanged(Editable s) {
			 }
			 @Override
			 public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			 }
	  
			 @Override
			 public void onTextChanged(CharSequence s, int start, int before, int count) {
			 	L.d("amount","[TextWatcher][onTextChanged]" + s);
			 }
	    };
	}

	/**
	 * Left empty in this form; the reply handler calls it after each successful reply.
	 */
	public void enableCtrls()
	{
	}

	public void disableCtrls()
	{
	}	
	
	public void enableCtrlsFromOtherPage()
	{
	}	
	
	public void resetCtrls()
	{				
		// Writing these fields goes through their watchers: the empty code cannot reach six
		// characters, so no query is sent.
		m_edit_trade_amount.setText("0");
		m_edit_code.setText("");
		m_txt_name.setText("");
		
		// A max of "0" makes the ratio buttons return the seek bar to zero until the next
		// maximum-quantity reply.
		m_txt_amount_min.setText("0");
		m_txt_amount_max.setText("0");
		
		m_seek.setProgress(0);
		
	    m_txt_kyzj_num.setText("0");
		m_txt_fzsl_num.setText("0");
		
		if(m_spinner_trade_type != null)
			m_spinner_trade_type.setSelection(0);
		
		if(mStockBoard != null)
			mStockBoard.resetCtrls();
	}
	
	/**
	 * Ignores an empty code; otherwise it sets mLoading, shows progress and queries the stock,
	 * whose reply arrives on mHandler under arg1 20.
	 */
	protected void autoRequestStock(String str)
	{
		if(str.length()<=0)
		{
			L.e(TAG, "autoRequestStock");
			return;
		}
		
		L.d(TAG, "autoRequestStock code=" + str);
 
		mLoading = true;
        showProgress();
        mMyApp.mTradeNet.setMainHandler(mHandler);
        mMyApp.mTradeNet.Request_QueryStock(str, 0);
	}

	/**
	 * Collects the shareholder account for the current market, the code and the amount field text,
	 * and sends the direct-return request with an empty second argument.
	 */
	protected void sendRequest(int isCredit)
	{
		String gdzh;
		int market;
		String zqdm;
		String hqsl;

		L.d(TAG, "SendRequest");

        // These values are read when the user confirms the dialog, so they reflect the form at
        // that moment.
        gdzh = mMyApp.m_AccountInfo.getAccount(m_MarketType);
        market = m_MarketType;
        zqdm = m_edit_code.getText().toString();
        hqsl = m_edit_trade_amount.getText().toString();
        
        mLoading = true;
        showProgress();
        mMyApp.mTradeNet.setMainHandler(mHandler);        
        L.e(TAG, "sendRequest-->gdzh = " + gdzh
        		+ ", zqdm = " + zqdm + ", market = " + market + ", hqsl = " + hqsl);
        mMyApp.mTradeNet.Request_RZRQ_ZJHQ(
        		gdzh, "", zqdm, market, hqsl
        		);        
	}
		
	/**
	 * Uses the price field text, which the arg1 20 branch fills just before calling this; an empty
	 * code only logs an error.
	 */
	public void SendQueryMaxNumRequest()
	{
		L.d(TAG, "SendQueryMaxNumRequest");
		String zqdm = m_edit_code.getText().toString();
		String price_now;
		String gdzh;
		int market;
		
		if(zqdm!=null && zqdm.length()>0)
		{
	        market = m_MarketType;
	        
	        mMyApp.mTradeNet.setMainHandler(mHandler);
	        gdzh = mMyApp.m_AccountInfo.getAccount(m_MarketType);
	        price_now = m_edit_trade_price.getText().toString();
			L.d(TAG, "zqdm = " + zqdm + ", gdzh = " + gdzh + ", price = " + price_now);
	        mMyApp.mTradeNet.setMainHandler(mHandler);
	        // The reply is handled under arg1 26, which sets the maximum, seek range, available
	        // funds and debt quantity.
	        mMyApp.mTradeNet.Request_QueryMaxNum(
	        		gdzh, market, zqdm, price_now, 
	        		53, m_MoneyType, m_StockType, -1);
		}	
		else
		{
			L.e(TAG, "SendQueryMaxNumRequest--->zqdm==null!");
		}
	}
	
	public void SendQueryStockFuZhaiRequest()
	{
		L.d(TAG, "SendQuery_StockFuZhaiRequest");
		String zqdm = m_edit_code.getText().toString();
		// Skipped for an empty code; the debt reply is handled under arg1 134 and written to the
		// debt label.
		if(zqdm!=null && zqdm.length()>0)
		{
			String gdzh = mMyApp.m_AccountInfo.getAccount(m_MarketType);
			int market = m_MarketType;
			mMyApp.mTradeNet.setMainHandler(mHandler);
			mMyApp.mTradeNet.Request_RZRQ_Query_StockFuZhai(gdzh, zqdm, market, 179);
		}	
		else
		{
			L.e(TAG, "SendQuery_StockFuZhaiRequest--->zqdm==null!");
		}
	}
	
	public void showBtnBack()
	{
		// The button is looked up and wired only on the first call; later calls do nothing.
		if(m_btn_Back==null)
		{
			m_btn_Back = (Button)findViewById(R.id.button_back);
			m_btn_Back.setOnClickListener(mBtnBackListener);
			m_btn_Back.setVisibility(VISIBLE);
		}
	}
    
    protected boolean validateInput()
    {
    	// Codes shorter than 5 characters are rejected with a toast before the amount is checked.
    	String zqdm = m_edit_code.getText().toString();
    	if(zqdm.length()<5)
    	{
    		L.e(TAG, "SendRequest->zqdm<5");
    		CustomToast.show(mContext, "证券代码不正确！");
            return false;
    	}
        
        String wtsl = m_edit_trade_amount.getText().toString();
        int nWtsl;
        try
        {
        	// A non-integer amount such as "1.5" or "abc" is treated as 0 and rejected, so only a
        	// positive whole number passes.
        	nWtsl = wtsl.length() > 0 ? Integer.parseInt(wtsl) : 0;
        }
        catch (NumberFormatException e)
        {
        	nWtsl = 0;
        }
        if(wtsl.length() <= 0 || nWtsl <= 0)
        {
        	L.e(TAG, "SendRequest->wtsl<=0");
        	CustomToast.show(mContext, "数量不正确！");
        	return false;
        }

        return true;
    }
    
    protected void validatePrice(String price)
    {
        // Empty or "0" prices are not checked; otherwise, e.g. limit-up 10.50 and price 11 shows
        // the limit-up warning.
        if(price != null && price.length()>0 && price.compareToIgnoreCase("0")!=0)
        {
        	double dprice;
			dprice = Double.parseDouble(price);
        	boolean b_toast = false;
			Toast toast = null;
        	if(dprice > m_price_up && m_price_up>0 && dprice>0)
        	{
				CustomToast.show(mContext, "委托价格已超过涨停价");
        	}
        	else if(dprice < m_price_down && m_price_down>0 && dprice>0)
        	{
				CustomToast.show(mContext, "委托价格已低于跌停价");
        	}
        	if(b_toast)
        	{
        		toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
        	}	
        }
    }
    
    protected void validateAmount(String amount)
    {
        // Warns when the entered amount is above the maximum shown, e.g. 2000 against a max of
        // 1500.
        if(amount != null && amount.length()>0)
        {
        	int num = Integer.parseInt(amount);
        	int max = Integer.parseInt(m_txt_amount_max.getText().toString());
        	if(num > max)
        	{
				CustomToast.show(mContext, "下单数量已超过最大值");
        	}
        }
    }
    
    /**
     * what 201 to 204 carry errors, lock, timeout and disconnect to the base handlers; what 200 is
     * success, with arg1 naming the reply type; each message then goes to the base Handler.
     */
    Handler mHandler = new Handler(){
        @Override  
        public void handleMessage(Message msg) {
        	
        	MDBF mdbf;
        	String value;
        	
        	switch(msg.what)
        	{        	
        	case 201: 
        		proc_MSG_RET_ERROR(msg);
                
        		// A wrong order-password error sets the app flag mTradePasswordFirstPopup.
        		if(((String)msg.obj).compareTo("委托密码有误")==0)
        		{
        			L.d(TAG, " PasswordFirstPopup = true");
        			mMyApp.mTradePasswordFirstPopup = true;
        		}
        		break;
			case 202:
				proc_MSG_LOCK(msg);
				
				break;			
			case 203:
        		{
					proc_MSG_TIMEOUT(msg);
        		}
        		break;
			
			case 204:
			{// 网络连接断开, 请重新连接!
				proc_MSG_DISCONNECT(msg);
			}
			break;
        	
			case 200://SUCCESS
        	{
        		switch(msg.arg1)
        		{
                case 20:
                	refreshUI(false);
                	enableCtrls();

                	// Each success branch reads the first record of the reply, using field numbers
                	// fixed for that reply type.
                	mdbf = (MDBF) msg.obj;
                	mdbf.GotoFirst();
                	
                	value = mdbf.GetFieldValueString(9);
                	m_txt_name.setText(value);
                	// The market from the reply also switches the displayed account, which
                	// sendRequest and the queries then use.
                	m_MarketType = mdbf.GetFieldValueINT(7);
                	m_MoneyType  = mdbf.GetFieldValueINT(6);
                	m_StockType  = mdbf.GetFieldValueINT(31);
                	L.d(TAG, "msg.arg1==20--->m_StockType = " + m_StockType);
                	String str = mMyApp.m_AccountInfo.getAccount(m_MarketType);
                	if(str.length()>0)
                		m_txt_account.setText(str);

                	value = mdbf.GetFieldValueString(29);
                	// Limit prices are stored here for validatePrice; field 25 then fills the
                	// price box.
                	m_price_up   = STD.StringToDouble(value);
                	value = mdbf.GetFieldValueString(30);
                	m_price_down   = STD.StringToDouble(value);

                	// 显示Now值.
                	// 填价格框.
                	value = mdbf.GetFieldValueString(25);
                	m_edit_trade_price.setText(value);
                	L.d(TAG,  "TFI_20_NOW = " + value);

                	// The max-quantity query comes after this, because it reads the market, money
                	// type, stock type and price set above.
                	if(mStockBoard!=null)
                		mStockBoard.updateCtrls(mdbf);

                	// 查询最大可买卖股数.
                	SendQueryMaxNumRequest();
                	
                	break;
                	
                case 26:
                	refreshUI(false);
                	enableCtrls();
                						
                	mdbf = (MDBF) msg.obj;
                	mdbf.GotoFirst();
                	
					// The maximum comes from field 23; the seek range is in lots, so 1550 shares
					// gives a range of 15.
					int num = mdbf.GetFieldValueINT(23);

					m_txt_amount_min.setText("0");
					m_txt_amount_max.setText(String.valueOf(num));
					
					m_seek.setMax(num/BUYSELL_AMOUNT_UNIT);
					m_seek.setProgress(0);
					L.d(TAG,  "seek max = " + num + ", internal = " + m_amount_change_num);
					
					// Field 31 goes to the available-funds label and field 26 to the debt-quantity
					// label.
					value = mdbf.GetFieldValueString(31);
					m_txt_kyzj_num.setText(value);
					
					value = mdbf.GetFieldValueString(26);
					m_txt_fzsl_num.setText(value);
                	break;
                	
                case 134:
                	refreshUI(false);
                	enableCtrls();
                						
                	mdbf = (MDBF) msg.obj;
                	mdbf.GotoFirst();
                	
                	// Only the debt label is updated from this reply.
                	value = mdbf.GetFieldValueString(22);	
            		m_txt_fzsl_num.setText(value);
                	break;
                	
                case 132:
                	refreshUI(false);
			
					// 注意：此处必须给出显示信息。
                	mdbf = (MDBF) msg.obj;
                	mdbf.GotoFirst();
                	value = mdbf.GetFieldValueString(10);
                	
                	String strMsg = "委托编号：\n" + value;
                	// The order number comes from field 10; the OK button just closes the dialog.
                	m_dlg_1 = new AlertDialog.Builder(mMyApp.mTabHost)
                	.setTitle("委托成功")
                	.setMessage(strMsg)
                	.setPositiveButton("确定", new DialogInterface.OnClickListener() {                     	    	    
                	    public void onClick(DialogInterface dialog, int whichButton) {                        	      
                	    	
                	    }
                	})
                	.create();
                	m_dlg_1.show();
                	
                    // The form is cleared after the dialog opens, and the stock list is asked to
                    // reload when one is attached.
                    resetCtrls();

                    // 刷新列表。
            		if(m_TradeStockList_base!=null)
            		{
            			m_TradeStockList_base.SendStockRequest(1);
            		}

                	break;
             }
            } 
            break;
        	}
        	
            super.handleMessage(msg);  
        }  
    };

    /**
     * what 100 reads the app's shared stock list: an empty list prompts that the code does not
     * exist, and a list holding only one index returns without updating.
     */
    Handler mHqHandler = new Handler(){
        @Override  
        public void handleMessage(Message msg) {
        	tagLocalStockData stock = null;
            switch(msg.what) {
        	case 100:
        	{
        		if(mMyApp.mTradeStockList.size()<1)
        		{
        			refreshUI(false);
        			enableCtrls();
    	        	MsgPrompt.showMsg(mContext, "提示", "代码不存在！");
    	        	break;
        		}
        		
        		// The loop leaves stock at the last element, so with several matches the last one
        		// fills the name and the board.
        		for(int i=0; i<mMyApp.mTradeStockList.size(); i++)
        		{
        			stock = mMyApp.mTradeStockList.get(i);
        			// 如果只有一个指数代码，则直接返回。
        			if(stock.IsIndex() && mMyApp.mTradeStockList.size()==1)
        				return;
        		}
        		
        		m_txt_name.setText(stock.name_w);
        		m_txt_name.setTextColor(Color.rgb(0, 0x49, 0xa4)); // #0049A4
        		L.d(TAG, "Hq   stockname = " + stock.name_w);
                	   
        		mStockBoard.updateCtrls(stock);
        	}
        	break;
        	case 102:
        		proc_MSG_RET_ERROR(msg);
        		break;
        	}
            
            super.handleMessage(msg);
        }
    };
    
    /**
     * On Enter, a numeric code shorter than six digits is zero-padded, e.g. "600" becomes
     * "000600".
     */
    View.OnKeyListener m_CodeListener =  new View.OnKeyListener(){
	    public boolean onKey(View v, int keyCode, KeyEvent event) {	    
	    	String str;
	    	boolean ret = false;
	    	
	    	if(keyCode==KeyEvent.KEYCODE_ENTER)
	    	{	    		
	    		str = m_edit_code.getText().toString();
	    		
	    		L.d(TAG, "OnKeyListener 1, code = enter, str = " + str);
	    		// Writing the padded code fires the code watcher, and because the length grows
	    		// from under six to six, a stock query follows; true consumes the key, while a
	    		// six-character or empty code returns false.
	    		if(str.length()<MAX_STOCK_CODE_LENGTH && str.length()>0)
	    		{
	    			// 主要是前面少0的问题， 需要补满6位
	    			int val = Integer.parseInt(str);
	    			str = String.valueOf(val);
	    			DecimalFormat df=new DecimalFormat("000000");
	    			str=df.format(val);
	    			m_edit_code.setText(str);
		    		
		    		ret = true;
		    		L.d(TAG, "OnKeyListener 2, code = enter, str = " + str);
	    		}
	    	}
	    
	        return ret;
	    }
    };
    
    // 设置StockBoard的指针给RZRQ.
    public void setStockBoard(SH_TradeBuySell_StockBoard sb)
    {
    	// A null board is only logged; it is still stored and then sized.
    	if(sb==null)
    	{
    		L.e(TAG, "StockBoard==null!");
    	}
    	
    	// Sizing reads mStockBoard, so it runs right after the field is set.
    	mStockBoard = sb;
    	proc_EVENT_ScreenChange();
    }
    
    public void setCodeFromRQFZ(String val)
    {
    	// An empty or null code is ignored; a six-character code written here reaches the code
    	// watcher and sends a stock query.
    	String str = val;
    	
    	if(str!=null && str.length()>0)
    	{
    		L.d(TAG, "setCodeFromRQFZ--->str = " + str);
    		m_edit_code.setText(str);
    	}
    }
    
    protected void proc_EVENT_ScreenChange()
    {
    	// 设置stockboard页面的大小.
    	int infoViewWidth = mMyApp.mScreenSize.widthPixels/3;
    	// The board gets a third of the screen plus 10 px and the control page the rest minus 10,
    	// e.g. width 1280 gives 436 and 844, which add up to 1280.
    	L.d(TAG, "proc_EVENT_ScreenChange: width = " + infoViewWidth);
    	{
    		View infoView = (View)mStockBoard;
        	ViewGroup.LayoutParams params = infoView.getLayoutParams();
        	params.width = infoViewWidth + 10;
        	infoView.setLayoutParams(params);
    	}

    	{
    		int btnRowWidth = mMyApp.mScreenSize.widthPixels - infoViewWidth - 10;
    		View infoView = findViewById(R.id.Page_Ctrl);
        	ViewGroup.LayoutParams params = infoView.getLayoutParams();
        	params.width = btnRowWidth;
        	infoView.setLayoutParams(params);
    	}
    }
}
