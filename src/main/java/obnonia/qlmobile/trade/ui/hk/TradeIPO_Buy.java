/*
 * Shows the IPO subscription form and sends its requests to the trade server through
 * mMyApp.mTradeNet. Every reply comes back to mHandler and is routed by msg.what, then by
 * msg.arg1. A form is opened by initFromAppliableList for a new subscription or by
 * initFromAppliedList to amend an existing entry. Both request the security detail first; that
 * reply fills the form and chains a money query, whose reply fills m_txt_zjye and builds mListWnd.
 * Text watchers on m_txt_sgsl, m_txt_rzzs and m_txt_rzbl keep the amount, financed amount and
 * ratio consistent, unhooking themselves while they write. Commit validates, may show a risk
 * notice, then a confirm dialog whose OK sends a new subscription or a change of entrust.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.trade.ui.TradeScrollView_Base;
import obnonia.qlmobile.ui.MsgPrompt;

/**
 * 【新股申购】视图
 */
public class TradeIPO_Buy extends TradeScrollView_Base 
{
	public static final String TAG = TradeIPO_Buy.class.getSimpleName();
	
	/**
	 * Spinner positions follow the order of R.array.trade_ipo_buy_style; the requests map
	 * SPINNER_XJSG to type 1 and any other position to 2, and initFromAppliedList maps back with
	 * sglb-1.
	 */
	public static final int SPINNER_XJSG = 0;
	public static final int SPINNER_RZSG = 1;
	
	public Button m_button_commit;
	public View.OnClickListener m_button_commit_Listener; 
	public Button m_button_reset;
	public View.OnClickListener m_button_reset_Listener; 
	public Spinner m_spinner_trade_type;
	public AdapterView.OnItemSelectedListener m_spinner_trade_type_Listener; 
	public EditText m_txt_code;
	public EditText m_txt_name;
	public EditText m_txt_jybz;
	public EditText m_txt_rzzs;
	public EditText m_txt_rzbl;
	public EditText m_txt_sgfy;
	public EditText m_txt_sgje;
	public EditText m_txt_sgsl;
	public EditText m_txt_sgjg;
	public EditText m_txt_zjye;
	public EditText m_txt_zdks;
	public EditText m_txt_yxbs;
	public Button m_button_more_name;
	public View.OnClickListener m_button_more_name_Listener;
	public ImageButton m_button_more_sgsl;
	public View.OnClickListener m_button_more_sgsl_Listener;
	public TextWatcher m_txt_sgsl_watcher;
	public TextWatcher m_txt_rzzs_watcher;
	public TextWatcher m_txt_rzbl_watcher;
    
    public int m_iSel_TradeType = 0;		// 当前申购类别(新股申购/融资申购)
    protected boolean mLoading = false;		// 网络请求送出且还未取得MSG_RET_OK信息
	/**
	 * Entrust number of the entry being amended; set only by initFromAppliedList and sent as the
	 * first argument of Request_IPO_ChangeEntrust.
	 */
	public String mWTH;
	/**
	 * Created only by the money-query reply; until then setValue_SGSL does nothing and the
	 * m_button_more_sgsl button opens nothing.
	 */
	private TradeIPO_ListWindow mListWnd;
	/**
	 * Read from field 6 of the detail reply and used by the later money-query reply to pick the
	 * matching AccountInfo.MoneyInfo, so it must be set before sendRequestMoney runs.
	 */
	public int mHBDM;
	/**
	 * Refers to this view once initCtrls has run, so the anonymous listeners can hand the view to
	 * mListWnd.
	 */
	private TradeIPO_Buy mWndParent;
	private TradeIPO_Buy_Gallery mHost;
	/**
	 * True while amending an applied entry: commit skips the risk notice and sends a change of
	 * entrust. Neither the spinner listener nor the detail reply overwrites the code, m_txt_rzzs
	 * or m_txt_rzbl values the caller supplied.
	 */
	public boolean bInitFromAppliedList = false;
	/**
	 * Fees and ratio cached from the detail reply, so the spinner listener can swap them into
	 * m_txt_sgfy and m_txt_rzbl on a type change without asking the server again.
	 */
	public String mXJSGFY;		
	public String mRZSGFY;		
	public String mRZBL;		
	
	
	public void initConfig()
	{
				
	}
	
	
	public TradeIPO_Buy(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);		
	}
	
	public TradeIPO_Buy(Context context)
	{
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);		
	}
	
	protected void onFinishInflate() 
	{
		super.onFinishInflate();
		Log.i(TAG, "onFinishInflate");
		
		// Listeners must exist before initCtrls runs, because initCtrls attaches whatever listener
		// objects the fields hold at that moment; a null one would leave the control without a
		// handler.
		initCtrlsListener();
		initCtrls();

	}


	/**
	 * Looks up each control only while its field is still null, so a repeat call neither rebinds
	 * views nor attaches a second copy of a text watcher.
	 */
	public void initCtrls() 
	{
		mWndParent = this;
		
		if ( m_txt_code == null && m_txt_name == null )
		{
		    m_txt_code = (EditText) this.findViewById(R.id.txt_code);
		    m_txt_name = (EditText) this.findViewById(R.id.txt_name);
		}
		
	    if ( m_button_more_name == null && m_button_more_sgsl == null )
	    {
		    m_button_more_name = (Button) this.findViewById(R.id.btn_more_name);
		    m_button_more_name.setOnClickListener(m_button_more_name_Listener);
			
		    m_button_more_sgsl = (ImageButton) this.findViewById(R.id.btn_more_sgsl);
		    m_button_more_sgsl.setOnClickListener(m_button_more_sgsl_Listener);
	    }
		
	    if ( m_txt_jybz == null )
	    	m_txt_jybz = (EditText) this.findViewById(R.id.txt_jybz);
	    
	    if ( m_txt_rzzs == null )
	    {
			m_txt_rzzs = (EditText) this.findViewById(R.id.txt_rzzs);
			m_txt_rzzs.addTextChangedListener(m_txt_rzzs_watcher);
	    }

	    if ( m_txt_rzbl == null )
	    {
			m_txt_rzbl = (EditText) this.findViewById(R.id.txt_rzbl);
			m_txt_rzbl.addTextChangedListener(m_txt_rzbl_watcher);
	    }

	    if ( m_txt_sgfy == null )
	    	m_txt_sgfy = (EditText) this.findViewById(R.id.txt_sgfy);
	    
	    if ( m_txt_sgjg == null )
	    	m_txt_sgjg = (EditText) this.findViewById(R.id.txt_sgjg);

	    if ( m_txt_sgsl == null )
	    {
		    m_txt_sgsl = (EditText) this.findViewById(R.id.txt_sgsl);
		    m_txt_sgsl.addTextChangedListener(m_txt_sgsl_watcher);
	    }
    	    
	    if ( m_txt_sgje == null )
	    	m_txt_sgje = (EditText) this.findViewById(R.id.txt_sgje);

	    if ( m_txt_zjye == null )
	    	m_txt_zjye = (EditText) this.findViewById(R.id.txt_zjye);

	    if ( m_txt_zdks == null )
	    	m_txt_zdks = (EditText) this.findViewById(R.id.txt_zdks);

	    if ( m_txt_yxbs == null )
	    	m_txt_yxbs = (EditText) this.findViewById(R.id.txt_yxbs);

	    if ( m_spinner_trade_type == null )
	    {
		    m_spinner_trade_type = (Spinner) this.findViewById(R.id.spn_style);
              
			// 建立数据源  
	    	ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource( mContext, R.array.trade_ipo_buy_style, android.R.layout.simple_spinner_item );
	    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);//设置下拉列表的风格  
	    	  
	    	//将adapter 添加到spinner中  
	    	m_spinner_trade_type.setAdapter(adapter);
	    	  
	    	//添加事件Spinner事件监听    
	    	m_spinner_trade_type.setOnItemSelectedListener(m_spinner_trade_type_Listener); 
           
	    	//设置默认值 
	    	m_spinner_trade_type.setSelection(0);
	    }
	    
	    if ( m_button_commit == null && m_button_reset == null )
	    {
			m_button_commit = (Button) this.findViewById(R.id.btn_commit);
			m_button_commit.setOnClickListener(m_button_commit_Listener);
			m_button_commit.setBackgroundResource(R.drawable.trade_imgbutton_red);			
			
			m_button_reset = (Button) this.findViewById(R.id.btn_reset);
			m_button_reset.setOnClickListener(m_button_reset_Listener);
	    }
	}
	

	public void initCtrlsListener() 
	{
		// Shows the text of m_txt_name in a short toast; an empty name shows nothing.
		m_button_more_name_Listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				String msg = m_txt_name.getText().toString();
		    	if ( msg != null && msg.length() > 0 )
		    		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		};
		
		// Opens the list window only when a code has been entered and mListWnd already exists,
		// pointing it back at this view first.
		m_button_more_sgsl_Listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				String zqdm = m_txt_code.getText().toString();
				if ( zqdm != null && zqdm.length() > 0 )
				{
					if ( mListWnd != null )
					{
						mListWnd.setParentWnd(mWndParent);
						mListWnd.show();						
					}
				}	
			}
		};
		
		m_spinner_trade_type_Listener = new Spinner.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				Log.w(TAG, "m_iSel_TradeType = " + position);

				// The type is stored before any field changes, so the setText calls below reach
				// the watchers with the new type in place. setValue_RZZS and setValue_RZBL return
				// at once outside SPINNER_RZSG, so clearing both fields for SPINNER_XJSG computes
				// nothing.
				m_iSel_TradeType = position;
				if ( m_iSel_TradeType == SPINNER_RZSG )	// 若是"融资申购"类别
				{
					// When amending, m_txt_rzbl keeps the ratio supplied by initFromAppliedList
					// instead of the cached mRZBL.
					if ( !bInitFromAppliedList )
						m_txt_rzbl.setText(mRZBL);
					m_txt_sgfy.setText(mRZSGFY);					
				}
				else if ( m_iSel_TradeType == SPINNER_XJSG )
				{
					m_txt_rzzs.setText("");
					m_txt_rzbl.setText("");
					m_txt_sgfy.setText(mXJSGFY);
				}
				
				enableRZCtrls(m_iSel_TradeType == SPINNER_RZSG ? true : false);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		};
		
		m_button_commit_Listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
            	if ( validateInput() )
            	{
        			// A nonzero mMyApp.mTradeIPORiskDlg puts a risk notice before confirmation,
        			// for new subscriptions only. Its OK button leads to the same
        			// showIPOConfirmDlg as the direct path, while amendments always go straight to
        			// confirmation.
        			if ( mMyApp.mTradeIPORiskDlg != 0 && !bInitFromAppliedList )
        			{
        				m_dlg_6 = new AlertDialog.Builder(mMyApp.mTabHost).
    								setTitle( "IPO风险揭示" ).          
    								setMessage(R.string.ipo_risk).
    								setPositiveButton("确定", new DialogInterface.OnClickListener(){
    									public void onClick(DialogInterface dialog, int whichButton)
    									{
    					            		showIPOConfirmDlg();
    									} }).
    								create();          
        				m_dlg_6.show();          
        			}
        			else
        			{
        				showIPOConfirmDlg();
        			}            		            		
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
		
		// Every change to the quantity recomputes m_txt_sgje through setValue_SGSL, and under
		// SPINNER_RZSG also m_txt_rzzs.
		m_txt_sgsl_watcher = new TextWatcher() 
		{
			private boolean isChanged = false;
			public void afterTextChanged(Editable arg0) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{	
				if (isChanged) 
				{
				}
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				Log.d("TAG", "[sgsl][onTextChanged]---> " + s.toString());
				String str = s.toString();
				isChanged = true;
				setValue_SGSL(str);
				isChanged = false;
			}
		};
		
		// Every change to m_txt_rzzs recomputes m_txt_rzbl through setValue_RZZS.
		m_txt_rzzs_watcher = new TextWatcher() 
		{
			private boolean isChanged = false;
			// Limits the text to three decimal places by deleting the character four places after
			// the dot: "12.3456" becomes "12.345". The deletion edits s and so runs the watchers
			// again. A dot at position 0 is not checked.
			public void afterTextChanged(Editable s) 
			{
				String temp = s.toString();
				int posDot = temp.indexOf(".");
				if (posDot > 0) 
				{
					if (temp.length() - posDot - 1 > 3) 
						s.delete(posDot + 3 + 1, posDot + 3 + 2);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
				if (isChanged) 
				{
				}
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				Log.d("TAG", "[rzzs][onTextChanged]---> " + s.toString());
				String str = s.toString();
				isChanged = true;
				setValue_RZZS(str);
				isChanged = false;
			}
		};
		
		// Every change to m_txt_rzbl recomputes m_txt_rzzs through setValue_RZBL.
		m_txt_rzbl_watcher = new TextWatcher() 
		{
			private boolean isChanged = false;
			// Applies the same three-decimal limit as the m_txt_rzzs watcher.
			public void afterTextChanged(Editable s) 
			{
				String temp = s.toString();
				int posDot = temp.indexOf(".");
				if (posDot > 0) 
				{
					if (temp.length() - posDot - 1 > 3) 
						s.delete(posDot + 3 + 1, posDot + 3 + 2);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{	

			}
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				Log.d("TAG", "[rzbl][onTextChanged]---> " + s.toString());
				String str = s.toString();
				isChanged = true;
				setValue_RZBL(str);
				isChanged = false;
			}
		};

	}


	/**
	 * Switches both financing fields together and also removes their focusability, so a disabled
	 * field cannot take input. The null check lets it run before initCtrls has bound them.
	 */
	protected void enableRZCtrls(boolean status)
	{
		if ( m_txt_rzzs != null && m_txt_rzbl != null )
		{
			m_txt_rzzs.setEnabled(status);
			m_txt_rzzs.setFocusable(status);
			m_txt_rzzs.setFocusableInTouchMode(status);
			m_txt_rzbl.setEnabled(status);
			m_txt_rzbl.setFocusable(status);
			m_txt_rzbl.setFocusableInTouchMode(status);
			
		}
	}
	
	/**
	 * Each setText here fires the attached watchers, so setValue_SGSL also runs on the emptied
	 * quantity. The spinner returns to position 0, and the financing fields are disabled last.
	 */
	protected void resetCtrls()
	{
		m_txt_code.setText("");
		m_txt_name.setText("");
		m_txt_jybz.setText("");
		m_txt_rzzs.setText("");
		m_txt_rzbl.setText("");
		m_txt_sgfy.setText("");
		m_txt_sgjg.setText("");
		m_txt_sgje.setText("");
		m_txt_sgsl.setText("");
		m_txt_zjye.setText("");
		m_txt_zdks.setText("");
		m_txt_yxbs.setText("");
		
		m_spinner_trade_type.setSelection(0);
		
		enableRZCtrls(false);
	}
	
	/**
	 * Accepts only a code of at least five characters and a quantity that parses as a positive
	 * long. "0" and "-5" fail the > 0 test, while "1a" or a value beyond the long range throws
	 * NumberFormatException and fails the same way. Each failure shows a toast and moves focus to
	 * the offending field.
	 */
	protected boolean validateInput()
	{
		boolean valid = false;
		
    	String zqdm = m_txt_code.getText().toString();
    	if ( zqdm.length() < 5 )
    	{
    		Log.e(TAG, "SendRequest->zqdm<5");
    		Toast.makeText(mContext, "证券代码不正确！", Toast.LENGTH_SHORT).show();
    		m_txt_code.requestFocusFromTouch();
    		return false;
    	}
    	
    	String val = m_txt_sgsl.getText().toString();
    	
    	try {
             if (val.length() > 0 && Long.valueOf(val) > 0) 
             {
                 valid = true;
             } else 
             {
            	 Log.e(TAG, "validateInput->val<=0");
                 Toast.makeText(mContext, "数量不正确！", Toast.LENGTH_SHORT).show();
                 m_txt_sgsl.requestFocusFromTouch();
                 return false;
             }
         } 
    	catch (NumberFormatException e) 
         {
    		 Log.e(TAG, "validateInput->NumberFormatException");
    		 e.printStackTrace();
    		 Toast.makeText(mContext, "数量不正确！", Toast.LENGTH_SHORT).show();
    		 m_txt_sgsl.requestFocusFromTouch();
    		 return false;
         }  

		return valid;
	}	
	
	/**
	 * Sets mLoading and shows progress before sending, so a reply or error can clear both.
	 * setMainHandler comes first so the reply is delivered to this view's mHandler. The type goes
	 * as 1 for SPINNER_XJSG and 2 otherwise; the other values are sent as raw field text.
	 */
	public void sendRequest()
	{
		Log.d(TAG, "SendRequest");	
		
		mLoading = true;
		
		showProgress();
		mMyApp.mTradeNet.setMainHandler( mHandler );
		mMyApp.mTradeNet.Request_IPO_Buy_NewStock( 
				m_txt_code.getText().toString(), 
				m_iSel_TradeType == SPINNER_XJSG ? 1:2, 
				m_txt_rzzs.getText().toString(), 
				m_txt_rzbl.getText().toString(), 
				m_txt_sgsl.getText().toString(), 
				m_txt_sgje.getText().toString(), 
				m_txt_sgfy.getText().toString() );
	}

	/**
	 * Works like sendRequest, but amends the entrust stored in mWTH.
	 */
	public void sendRequestChangeEntrust()
	{
		Log.d(TAG, "SendRequest");	
		
		mLoading = true;
		
		showProgress();
		mMyApp.mTradeNet.setMainHandler( mHandler );
		mMyApp.mTradeNet.Request_IPO_ChangeEntrust( 
				mWTH,
				m_txt_code.getText().toString(), 
				m_iSel_TradeType == SPINNER_XJSG ? 1:2, 
				m_txt_rzzs.getText().toString(), 
				m_txt_rzbl.getText().toString(), 
				m_txt_sgsl.getText().toString(), 
				m_txt_sgje.getText().toString(), 
				m_txt_sgfy.getText().toString() );
	}
	

	/**
	 * Its reply arrives as arg1 161, which proc_MSG_UPDATE_DATA handles while leaving mLoading and
	 * the progress indicator on for the money query it chains.
	 */
	public void sendRequestDetail( String zqdm )
	{
		Log.d(TAG, "sendRequestDetail--->zqdm = " + zqdm);	
		
		mLoading = true;
		
		showProgress();
		mMyApp.mTradeNet.setMainHandler( mHandler );
		mMyApp.mTradeNet.Request_IPO_Query_DetailInfo( zqdm );
	}
	
	/**
	 * Sets neither mLoading nor the progress indicator itself. When chained from the detail reply
	 * it relies on those still being on, and its reply (arg1 2) closes the progress.
	 */
	public void sendRequestMoney()
	{
		Log.d(TAG, "sendRequestMoney");	
		
		mMyApp.mTradeNet.setMainHandler( this.mHandler );
		mMyApp.mTradeNet.Request_QueryMoney();
	}
	
	/**
	 * Prepares a new subscription: clears the amend flag, relabels the button, empties the form,
	 * then requests the detail of zqdm. A null or empty code leaves the view untouched.
	 */
	public void initFromAppliableList( String zqdm )
	{
		if ( zqdm == null || zqdm.length() <= 0 )
			return;
		
		Log.d(TAG, "initFromAppliableList");	
		
		bInitFromAppliedList = false;
		
	    m_button_commit.setText( "申  购" );
	    
	    resetCtrls();
	    
		// 发送请求以获取证券详细资料
		sendRequestDetail( zqdm );
	}

	/**
	 * Prepares an amendment. The flag is set before setSelection, so the spinner listener keeps
	 * the supplied m_txt_rzbl; sglb 1 selects position 0 and sglb 2 selects position 1. The writes
	 * below fire the watchers one after another, so any value derived from m_txt_sgje uses
	 * whatever that field holds at each write; sqje is written last.
	 */
	public void initFromAppliedList( String wth, String zqdm, int sglb, String rzzs, String rzbl, String sqsl, String sqje )
	{
		if ( zqdm == null || zqdm.length() <= 0 )
			return;
		
		Log.d(TAG, "initFromAppliableList");	
		
		bInitFromAppliedList = true;

	    m_button_commit.setText( "改  单" );
	    
		// 发送请求以获取证券详细资料
		sendRequestDetail( zqdm );
		m_spinner_trade_type.setSelection(sglb-1);
		
	    mWTH = wth;
	    
	    Log.d(TAG, "initFromAppliedList--->1 rzbl = " + rzbl + ", ui = " + 
	    		m_txt_rzbl.getText().toString() );
	    m_txt_code.setText( zqdm );		
	    m_txt_rzzs.setText( rzzs );		
	    Log.d(TAG, "initFromAppliedList--->2 rzbl = " + rzbl + ", ui = " + 
	    		m_txt_rzbl.getText().toString() );
	    m_txt_rzbl.setText( rzbl );		
	    Log.d(TAG, "initFromAppliedList--->3 rzbl = " + rzbl + ", ui = " + 
	    		m_txt_rzbl.getText().toString() );
	    m_txt_sgsl.setText( sqsl );		
	    m_txt_sgje.setText( sqje );	
	    Log.d(TAG, "initFromAppliedList--->4 rzbl = " + rzbl + ", ui = " + 
	    		m_txt_rzbl.getText().toString() );
	}
	
	/**
	 * Routes connection events by msg.what; data replies are split further by msg.arg1 inside
	 * proc_MSG_UPDATE_DATA.
	 */
	Handler mHandler = new Handler() 
	{
		public void handleMessage(Message msg)
		{
	        switch ( msg.what )
			{
	        case 200:
	        {
        		proc_MSG_UPDATE_DATA( msg );	    				// 处理服务器返回的数据
	        }
	        break;
	        case 201:					// 服务器返回错误信息
	        {
	        	proc_MSG_RET_ERROR( msg );	        
	        }
	        break;
			case 202:							// 账号在别处登录
			{
				proc_MSG_LOCK( msg );
			}
			break;
			case 203:						// 交易超时
			{
				proc_MSG_TIMEOUT( msg );
			}
			break;
			case 204:						// 连接断开
			{
				proc_MSG_DISCONNECT( msg );
			}
			break;
			}
		
			super.handleMessage(msg);
		}
	};
	

	protected void proc_MSG_UPDATE_DATA(Message msg)
	{

		Log.d(TAG, "proc_MSG_UPDATE_DATA");
		
		// The detail reply (161) keeps mLoading set because the money query it chains belongs to
		// the same load; every other data reply ends the load.
		if ( mLoading && msg.arg1 != 161 )
			mLoading = false;

		// The reply logged as Func_IPO_Buy_NewStock closes progress, shows a success dialog and
		// then clears the form.
		if ( msg.arg1 == 165 )
		{
			Log.d(TAG, "proc_MSG_UPDATE_DATA--->Func_IPO_Buy_NewStock");
			closeProgress();

			MDBF mdbf = (MDBF) msg.obj;
			mdbf.GotoFirst();

		// With mTradeQSDM equal to 109 the dialog shows only a title. Otherwise it also shows
		// field 10 of the first record and is built on the parent of mTradeIPOActivity.
		if ( mMyApp.mTradeQSDM == 109 )
		{
			m_dlg_1 = new AlertDialog.Builder(mMyApp.mTabHost). 
					setTitle( "申购成功" ). 
					setPositiveButton("确定", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton) {
						}
			}). 
			create(); 
			m_dlg_1.show();		
		}
		else
		{
			String str = "合同序号：\n";
			str	+= mdbf.GetFieldValueString( 10 );	// LogicSEQNO
			m_dlg_1 = new AlertDialog.Builder(mMyApp.mTradeIPOActivity.getParent()). 
					setTitle( "申购成功" ). 
					setMessage(str).
					setPositiveButton("确定", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton) {
						}
			}). 
			create(); 
			m_dlg_1.show();
		}						
			
			resetCtrls();
		}
		else if ( msg.arg1 == 161 )
		{
			Log.d(TAG, "proc_MSG_UPDATE_DATA--->Func_IPO_Query_DetailInfo");

			MDBF mdbf = (MDBF) msg.obj;
			mdbf.GotoFirst();
		
			Log.d(TAG, "proc_MSG_UPDATE_DATA--->Func_IPO_Query_DetailInfo--->1 ui = " + 
					m_txt_rzbl.getText().toString() );

			String temp = new String();
			// The code, m_txt_rzzs and m_txt_rzbl are filled from the record only for a new
			// subscription. m_txt_rzbl shows the cached mRZBL only while SPINNER_RZSG is selected.
			if ( !bInitFromAppliedList )
			{
				temp = mdbf.GetFieldValueString(8); 			// 证券代码
				m_txt_code.setText( temp );
				
				temp = mdbf.GetFieldValueString(41);
				m_txt_rzzs.setText( temp );
				
				mRZBL = mdbf.GetFieldValueString(30);
				m_txt_rzbl.setText( m_iSel_TradeType == SPINNER_RZSG ? mRZBL : "" );
			}
			
			temp = mdbf.GetFieldValueString(9); 			// 证券名称
			m_txt_name.setText( temp );
			
			temp = mdbf.GetFieldValueString(15); 			// 交易币种
			m_txt_jybz.setText( temp );
			
			temp = mdbf.GetFieldValueString(39);
			m_txt_zdks.setText( temp );
			
			temp = mdbf.GetFieldValueString(53);
			m_txt_yxbs.setText( temp );
			
			temp = mdbf.GetFieldValueString(23);
			m_txt_sgjg.setText( temp );
		
			// Both fees are cached so a later type change can swap them in; the field shows the
			// fee for the current type.
			mRZSGFY = mdbf.GetFieldValueString(24); 			// 融资 申购费用
			mXJSGFY = mdbf.GetFieldValueString(26); 			// 现金 申购费用
			m_txt_sgfy.setText( m_iSel_TradeType == SPINNER_RZSG ? mRZSGFY : mXJSGFY );
			
			Log.d(TAG, "proc_MSG_UPDATE_DATA--->Func_IPO_Query_DetailInfo--->2 ui = " + 
					m_txt_rzbl.getText().toString() );
			
			mHBDM = mdbf.GetFieldValueINT(6); 			// 货币代码
			
			// Chains the money query, whose reply depends on the mHBDM just read.
			sendRequestMoney();
			
		}
		else if ( msg.arg1 == 2 )
		{
			Log.d(TAG, "proc_MSG_UPDATE_DATA--->Func_QueryMoney");
			closeProgress();
			MDBF mdbf = (MDBF) msg.obj;
			mdbf.GotoFirst();
			
			// Prefers ipokyzj and falls back to jsye when ipokyzj is null or empty. If there is no
			// MoneyInfo for mHBDM, m_txt_zjye keeps its old text.
			AccountInfo.MoneyInfo mi = mMyApp.m_AccountInfo.getMoneyInfo(mHBDM);
			if( mi != null )
			{
				if ( mi.ipokyzj != null && mi.ipokyzj.length() > 0 )
				{
					L.d("TAG", " --- 1111 = "+ mi.ipokyzj);
					m_txt_zjye.setText( mi.ipokyzj );
				}
				else
				{

					L.d("TAG", " --- 2222" + mi.jsye );
					m_txt_zjye.setText( mi.jsye );
				}
			}
			
	    	// Builds the list window for the code now in the form, which enables the quantity
	    	// button and the amount calculation in setValue_SGSL.
	    	mListWnd = TradeIPO_ListWindow.getInstance( mMyApp, mContext, null, mWndParent, m_txt_code.getText().toString() );
		}
	}
	
	/**
	 * Expects the error text as a String in msg.obj; an empty text is only logged, not shown.
	 */
	protected void proc_MSG_RET_ERROR(Message msg)
	{

		Log.d(TAG, "proc_MSG_RET_ERROR--->msg = " + msg.arg1 + ", " + (String) msg.obj );
		if ( mLoading )
		{
			mLoading = false;
			this.closeProgress();
		}
		String err = (String) msg.obj;
		if ( err.length() > 0 )
			MsgPrompt.showMsg(mContext, "提示", err);
		else
			Log.e(TAG, "err.length()==" + err.length());
	}
	
	/**
	 * Ends any load and closes every dialog. If the user is on a non-trade tab it stops there;
	 * otherwise it shows a dialog whose OK button returns to the login view.
	 */
	protected void proc_MSG_TIMEOUT(Message msg)
	{
		Log.d(TAG, "proc_MSG_TIMEOUT");
		if ( mLoading )
		{
			mLoading = false;
			this.closeProgress();
		}
		closeAllDlg(); 

		if ( mMyApp.mTabHost.IsInOtherTabNotTrade() )
			return;
		
		new AlertDialog.Builder(mMyApp.mTradeIPOActivity.getParent()).  
		setTitle(R.string.trade_timeout_title).
		setMessage(R.string.trade_timeout_msg).
		setPositiveButton("确定", new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog, int whichButton)
			{
				mMyApp.mTabHost.changeToLoginView();
			} 
		}).create().show();
	}

	/**
	 * Same handling as proc_MSG_TIMEOUT, with the lock title and message.
	 */
	protected void proc_MSG_LOCK(Message msg)
	{
		Log.d(TAG, "proc_MSG_LOCK");
		if ( mLoading )
		{
			mLoading = false;
			this.closeProgress();
		}
		closeAllDlg(); 

		if ( mMyApp.mTabHost.IsInOtherTabNotTrade() )
			return;
		
		new AlertDialog.Builder(mMyApp.mTradeIPOActivity.getParent()).
		setTitle(R.string.trade_lock_title).
		setMessage(R.string.trade_lock_msg).
		setPositiveButton("确定", new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog, int whichButton)
			{
				mMyApp.mTabHost.changeToLoginView();
			} 
		}).create().show();
	}

	/**
	 * Like proc_MSG_TIMEOUT, except setCancelable(false) stops the back key from dismissing the
	 * dialog, so OK and the login view are the only way out.
	 */
	protected void proc_MSG_DISCONNECT(Message msg)
	{
		Log.d(TAG, "proc_MSG_DISCONNECT");
		if ( mLoading )
		{
			mLoading = false;
			this.closeProgress();
		}
		closeAllDlg(); 

		if ( mMyApp.mTabHost.IsInOtherTabNotTrade() )
			return;
		
		new AlertDialog.Builder(mMyApp.mTradeIPOActivity.getParent()).  
		setTitle(R.string.trade_disconnect_title).
		setMessage(R.string.trade_disconnect_msg).
		setCancelable(false).
		setPositiveButton("确定", new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog, int whichButton)
			{
				mMyApp.mTabHost.changeToLoginView();
			} 
		}).create().show();
	}
	
	public void setHost(TradeIPO_Buy_Gallery host) 
	{
		mHost = host;
	}

	/**
	 * Recomputes m_txt_sgje and, under SPINNER_RZSG, m_txt_rzzs from the quantity; it acts only
	 * once mListWnd and its list layout exist. The watchers are removed first and restored on
	 * every return path, since writing m_txt_sgsl or m_txt_rzzs would otherwise re-enter
	 * setValue_SGSL or setValue_RZZS.
	 */
	public void setValue_SGSL( String val )
	{
		if ( mListWnd != null && mListWnd.m_layout_list != null )
		{
			m_txt_sgsl.removeTextChangedListener(m_txt_sgsl_watcher);
			
			if ( m_iSel_TradeType == SPINNER_RZSG )
			{
				m_txt_rzzs.removeTextChangedListener(m_txt_rzzs_watcher);
			}
			
			float rate =	mListWnd.m_layout_list.m_layout_List_1.mSGRate;
		
			Log.d(TAG, "setValue_SGSL--->sl = " + val + ", rate = " + rate );
			
			m_txt_sgsl.setText(val);
			
			// With a zero rate only the quantity is written back; m_txt_sgje and m_txt_rzzs keep
			// their old text.
			if ( rate == 0 )
			{
				Log.e(TAG, "setValue_SGSL--->rate==0");

				m_txt_sgsl.addTextChangedListener(m_txt_sgsl_watcher);
				if ( m_iSel_TradeType == SPINNER_RZSG )
					m_txt_rzzs.addTextChangedListener(m_txt_rzzs_watcher);
				return;
			}
	
			int sgsl = 0;
			float sgje=0;
			try
			{
				sgsl = Integer.parseInt( val );
				sgje = sgsl * rate;
				// The amount text comes from a BigDecimal built from the rate's decimal string,
				// while the float sgje feeds the financed amount below. For example, rate 2.5 and
				// quantity 400 give "1000.0".
				m_txt_sgje.setText(new BigDecimal(Float.toString(rate)).multiply(BigDecimal.valueOf(sgsl)).toPlainString());
			}
			catch (Exception e)
			{
				// A quantity that does not parse as an int, including the empty string, sets the
				// amount to "0".
				e.printStackTrace();
				Log.e(TAG, "setValue_SGSL" );
				m_txt_sgje.setText("0");

				m_txt_sgsl.addTextChangedListener(m_txt_sgsl_watcher);
				if ( m_iSel_TradeType == SPINNER_RZSG )
					m_txt_rzzs.addTextChangedListener(m_txt_rzzs_watcher);

				return;
			}			
				
			if ( m_iSel_TradeType == SPINNER_RZSG )
			{
				String str_rzbl = m_txt_rzbl.getText().toString();
				if ( str_rzbl.length() <= 0 )
				{
					m_txt_sgsl.addTextChangedListener(m_txt_sgsl_watcher);
					m_txt_rzzs.addTextChangedListener(m_txt_rzzs_watcher);
					return;
				}
				
				Log.d(TAG, "setValue_SGSL--->rzbl = " + str_rzbl );
				
				float rzbl = 0;
				float rzzs = 0;
				
				try
				{
					rzbl = Float.parseFloat( str_rzbl );
					// The ratio is a percentage: m_txt_rzbl "90" and sgje 1000 give 90 / 100 *
					// 1000 = 900, written as "900.000".
					rzzs = rzbl / 100 * sgje;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Log.e(TAG, "setValue_SGSL 2" );
					
					m_txt_sgsl.addTextChangedListener(m_txt_sgsl_watcher);
					m_txt_rzzs.addTextChangedListener(m_txt_rzzs_watcher);

					return;
				}	
				

				String temp = FormatString( String.valueOf(rzzs)); 
				m_txt_rzzs.setText( temp );
			}
			
			m_txt_sgsl.addTextChangedListener(m_txt_sgsl_watcher);
			
			if ( m_iSel_TradeType == SPINNER_RZSG )
				m_txt_rzzs.addTextChangedListener(m_txt_rzzs_watcher);
		}
	}

	/**
	 * Recomputes the financed amount from the new ratio and the current m_txt_sgje text, only
	 * under SPINNER_RZSG and only when both texts are non-empty. For example, "50" against "1000"
	 * gives 0.5 * 1000 = 500, shown as "500.000". Both financing watchers are off during the
	 * write, so the result does not loop back into setValue_RZZS.
	 */
	public void setValue_RZBL( String val )
	{
		if ( m_iSel_TradeType != SPINNER_RZSG )
			return;
		
		String str_rzbl = val;
		if ( str_rzbl.length() <= 0 )
			return;

		String str_sgje = m_txt_sgje.getText().toString();
		if ( str_sgje.length() <= 0 )
			return;
		
		m_txt_rzbl.removeTextChangedListener(m_txt_rzbl_watcher);
		m_txt_rzzs.removeTextChangedListener(m_txt_rzzs_watcher);
		
		Log.d(TAG, "setValue_RZBL--->rzbl = " + str_rzbl + ", sgje = " + str_sgje );
		
		float rzbl = 0;
		float rzzs = 0;
		float sgje = 0;
		
		try
		{
			rzbl = Float.parseFloat( str_rzbl );
			rzbl /= 100;
			sgje = Float.parseFloat( str_sgje );
			rzzs = rzbl * sgje;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "setValue_RZBL" );
			
			m_txt_rzbl.addTextChangedListener(m_txt_rzbl_watcher);
			m_txt_rzzs.addTextChangedListener(m_txt_rzzs_watcher);

			return;
		}	
		
		String temp = FormatString( String.valueOf(rzzs)); 
		m_txt_rzzs.setText( temp );

		m_txt_rzbl.addTextChangedListener(m_txt_rzbl_watcher);
		m_txt_rzzs.addTextChangedListener(m_txt_rzzs_watcher);
	}

	/**
	 * Inverse of setValue_RZBL: derives the percentage from the financed amount. For example,
	 * "300" against "1000" gives 300 / 1000 * 100 = 30, shown as "30.000".
	 */
	public void setValue_RZZS( String val )
	{
		if ( m_iSel_TradeType != SPINNER_RZSG )
			return;
		
		String str_rzzs = val;
		if ( str_rzzs.length() <= 0 )
			return;

		String str_sgje = m_txt_sgje.getText().toString();
		if ( str_sgje.length() <= 0 )
			return;
		
		m_txt_rzbl.removeTextChangedListener(m_txt_rzbl_watcher);
		m_txt_rzzs.removeTextChangedListener(m_txt_rzzs_watcher);
		
		Log.d(TAG, "setValue_RZZS--->rzzs = " + str_rzzs + ", sgje = " + str_sgje );
		
		float rzzs = 0;
		float rzbl = 0;
		float sgje = 0;
		
		try
		{
			rzzs = Float.parseFloat( str_rzzs );
			sgje = Float.parseFloat( str_sgje );
			rzbl = rzzs / sgje * 100;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "setValue_RZZS" );
			
			m_txt_rzbl.addTextChangedListener(m_txt_rzbl_watcher);
			m_txt_rzzs.addTextChangedListener(m_txt_rzzs_watcher);

			return;
		}	
		
		String temp = FormatString( String.valueOf(rzbl)); 
		m_txt_rzbl.setText( temp );

		m_txt_rzbl.addTextChangedListener(m_txt_rzbl_watcher);
		m_txt_rzzs.addTextChangedListener(m_txt_rzzs_watcher);
	}

	/**
	 * Number of decimal places FormatString writes.
	 */
	public static final int PRICE_DOT = 3;
	/**
	 * Builds the pattern "0.000" from PRICE_DOT and formats the parsed float with DecimalFormat.
	 * Its default rounding is half-even and its decimal separator follows the default locale, so
	 * "12.3456" gives "12.346" and "0.5" gives "0.500". Null or empty input returns null, and
	 * unparseable input returns "0.000".
	 */
	public String FormatString(String str) 
	{

		Log.d(TAG, "FormatString--->str = " + str );

		NumberFormat formatter;
		StringBuffer formatstr = new StringBuffer();
		if (str != null && str.length() > 0) 
		{
			formatstr.append("0.");
			for (int i = 0; i < PRICE_DOT; i++)
				formatstr.append("0");
			float res;
			try
			{
				res = Float.parseFloat(str);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.e(TAG, "FormatString" );
				return "0.000";
			}
			formatter = new DecimalFormat(formatstr.toString());
			String fstr = formatter.format(res);
			return fstr;
		} 
		else
			return null;
	}	
	
    /**
     * Summarises code, name, quantity and type; the type label comes from the same array the
     * spinner uses, indexed by m_iSel_TradeType. The title and the OK action both follow
     * bInitFromAppliedList: OK sends a change of entrust when amending and a new subscription
     * otherwise, while Cancel does nothing.
     */
    protected void showIPOConfirmDlg()
    {
    	String str = new String();
    	String strMsg = "证券代码：" + m_txt_code.getText().toString() + "\n";
    	strMsg += "证券名称：" + m_txt_name.getText().toString() + "\n";
    	strMsg += "申购数量：" + m_txt_sgsl.getText().toString() + "\n";
        String[] items = getResources().getStringArray(R.array.trade_ipo_buy_style);   
        strMsg += "申购类别：" + items[ m_iSel_TradeType ] + "\n";
    	
        str = new String();
        String strTitle;
        if ( bInitFromAppliedList )
        	strTitle = "改单确认";
        else
        	strTitle = "申购确认";
        
        m_dlg_5 = new AlertDialog.Builder(mMyApp.mTradeIPOActivity.getParent()). 
    						setTitle( strTitle ).
    						setMessage( strMsg ).
    						setPositiveButton("确定", new DialogInterface.OnClickListener(){
    						public void onClick(DialogInterface dialog, int whichButton) {
    							if ( bInitFromAppliedList )
    								sendRequestChangeEntrust();
    							else
    								sendRequest();
    						} }).
    						setNegativeButton("取消", new DialogInterface.OnClickListener(){
    						public void onClick(DialogInterface dialog, int whichButton) {
    						} }).
    						create(); 
    	m_dlg_5.show();		
    }

}
