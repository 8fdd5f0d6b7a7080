/*
 * Hosts a six-field form that looks up a fund code, shows its details and the available amount,
 * and submits an exchange request. Typing six characters into input_0 sends a code query. Replies
 * reach mHandler and are dispatched by msg.arg1: one reply fills the form and leads to an account
 * or holdings query, and another fills the available amount. A commit checks the form against the
 * code from the last reply, asks for confirmation, and only then sends the exchange request. The
 * plus, minus and all actions edit the amount in input_2.
 */
package obnonia.qlmobile.view.fund;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.trade.data.Fund_Trade_Request;

public class ExchangeLayout extends LinearLayout 
{
	private EditText input_0;
	private EditText input_1;
	private EditText input_2;
	private EditText input_3;
	private EditText input_4;
	private EditText input_5;
	private ImageView iv_minus;
	private ImageView iv_plus;
	private Context context;
	/**
	 * jjgsdm, zqdm, zqmc and zrjz are filled by doCommand59. A commit must match zqdm, and the
	 * exchange and holdings requests send both jjgsdm and zqdm.
	 */
	private String jjgsdm;
	private String zqdm;
	private String zqmc;
	private String zrjz;
	private Button btn_commit;
	private Button btn_reset;
	private OnButtonClickListener onButtonClickListener;
	private OnNetWorkListener onNetWorkListener;
	/**
	 * Shared click handler for the form's buttons and images, dispatched by view id.
	 */
	View.OnClickListener listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_commit :
				doCommit();
				break;
			case R.id.btn_reset :
				doReset();
				break;
			case R.id.iv_minus :
				doMinus();
				break;
			case R.id.iv_plus :
				doPlus();
				break;
			case R.id.btn_all :
				doAll();
				break;
			default :
				break;
			}
		}
	};
	private int number = 0;
    protected QLMobile mMyApp;
    protected Context mContext;
    protected Handler mHandler;
	
	public ExchangeLayout(Context context)
	{
		super(context);
		mMyApp = (QLMobile) context.getApplicationContext();
		mContext = context;
		this.context = context;
		// The handler is built first so it exists before any request hands it on. The listeners
		// are set before init inflates the views that trigger them.
		initHandler();
		initViews();
		init();
	}
	
	public ExchangeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mMyApp = (QLMobile) context.getApplicationContext();
		mContext = this.context = context;
		initHandler();
		initViews();
		init();
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		L.i("---------------onFinishInflate--------------------");
	}
	
	private void init()
	{
		// Inflating with this layout as root attaches the views beneath it, which is why the plain
		// findViewById calls below find the buttons.
		View view = LayoutInflater.from(context).inflate(R.layout.shiji_exchange_view, this);	
		input_0 = (EditText) view.findViewById(R.id.simple_input_0);
		input_1 = (EditText) view.findViewById(R.id.simple_input_1);
		input_2 = (EditText) view.findViewById(R.id.simple_input_2);
		input_3 = (EditText) view.findViewById(R.id.simple_input_3);
		input_4 = (EditText) view.findViewById(R.id.simple_input_4);
		input_5 = (EditText) view.findViewById(R.id.simple_input_5);
		
		input_0.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}
			@Override
			public void afterTextChanged(Editable s)
			{
				// A query fires whenever the text reaches exactly six characters, including when
				// it is edited back to six.
				if(s.length() == 6 && onNetWorkListener != null)
				{
					onNetWorkListener.onNetWork(s.toString());
				}
			}
		});
		
		iv_minus = (ImageView) view.findViewById(R.id.iv_minus);
		iv_minus.setOnClickListener(listener);
		iv_plus = (ImageView) view.findViewById(R.id.iv_plus);
		iv_plus.setOnClickListener(listener);
		
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(listener);
		btn_reset = (Button) findViewById(R.id.btn_reset);
		btn_reset.setOnClickListener(listener);
		initValues();
	}
	
	private void initValues()
	{
	}
	
	private void doPlus()
	{
		// Empty text counts as 0, so plus on an empty field gives 1000. Text that parseInt cannot
		// read throws NumberFormatException.
		String temp = input_2.getText().toString();
		if(temp.length() == 0)
			number = 0;
		else 
		{
			number = Integer.parseInt(temp);
		}
		number = number + 1000;
		input_2.setText(String.valueOf(number));
		
	}
	
	private void doMinus()
	{
		String temp = input_2.getText().toString();
		if(temp.length() == 0)
			number = 0;
		else
		{
			number = Integer.parseInt(temp);
		}
		number = number - 1000;
		// Minus floors at 0, so 500 becomes 0 rather than -500.
		if(number < 0)
			number = 0;
		input_2.setText(String.valueOf(number));
	}
	
	private void doAll()
	{
		// Copies the available amount from input_5 into input_2 only when one is shown.
		if(input_5.getText().length() > 0)
		{
			input_2.setText(input_5.getText());
		}
	}
	
	public void doReset()
	{
		// Clears every field, including the displayed details, but jjgsdm and zqdm keep their
		// values.
		input_0.setText("");
		input_1.setText("");
		input_2.setText("");
		input_3.setText("");
		input_4.setText("");
		input_5.setText("");
	}
	
	public interface OnNetWorkListener
	{
		void onNetWork(String code);
	}
	public interface OnButtonClickListener
	{
		void onCommitButtonClick(ExchangeLayout exchange, Button btn_commit);
	}
	
	private void doCommit()
	{
		if(onButtonClickListener != null)
		{
			onButtonClickListener.onCommitButtonClick(this, btn_commit);
		}
	}
	
	public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener)
	{
		this.onButtonClickListener = onButtonClickListener;
	}
	
	public void setOnNetWorkListener(OnNetWorkListener onNetWorkListener)
	{
		this.onNetWorkListener = onNetWorkListener;
	}
	

	public String getCode()
	{
		return input_0.getText().toString();
	}
	
	public String getZHDM()
	{
		return input_1.getText().toString();
	}
	
	public String getZHFE()
	{
		return input_2.getText().toString();
	}
	
	public void setValues(String zqmc, String zrjz)
	{
		input_3.setText(zqmc);
		input_4.setText(zrjz);
	}
	
	public void setKYFE(String kyfe)
	{
		input_5.setText(kyfe);
	}
	
	private void initHandler()
	{
		// The no-argument Handler binds to the looper of the thread that builds the view, so
		// replies are handled on that thread.
		mHandler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				doHandleMessage(msg);
				super.handleMessage(msg);
			}
			
		};
	}
	/**
	 * Handler实现函数
	 * 
	 * @param msg消息
	 *            *
	 */
	private void doHandleMessage(Message msg)
	{
		L.i("msg.what====" + msg.what);
		L.i("msg.arg1====" + msg.arg1);
		// Only what 200 carries replies, told apart by arg1. What 201 clears the form and its
		// focus, and other values are ignored.
		switch (msg.what)
		{
		case 200:
			switch (msg.arg1)
			{
			case 53:
				doCommand53(msg);
				break;
			case 54:
				doCommand54(msg);
				break;
			case 58:
				doCommand58(msg);
				break;
			case 59:
				doCommand59(msg);
				break;
			}
			break;
			case 201:
				doReset();
				this.clearFocus();
				break;
		}
	}
	
	public void initViews()
	{
		// Default listeners send a commit to validation and confirmation, and a six-character code
		// to Request_QueryPrice. Callers can replace either through the setters.
		setOnButtonClickListener(new OnButtonClickListener()
		{
			
			@Override
			public void onCommitButtonClick(ExchangeLayout exchange, Button btn_commit1)
			{
				showAlertDialog(exchange, btn_commit1);
			}
		});
		setOnNetWorkListener(new OnNetWorkListener()
		{
			
			@Override
			public void onNetWork(String code)
			{
				Request_QueryPrice(code);
			}
		});
	}
	//查询资金账号
	private void Request_QueryAccount()
	{
	    // Each request first passes mHandler to the application through setTradeHandler, then
	    // sends through mTradeNet.
	    mMyApp.setTradeHandler(mHandler);
		Fund_Trade_Request.Request_QueryAccount(mMyApp.mTradeNet, mMyApp.m_AccountInfo);
	}
	//查询基金代码
	private void Request_QueryPrice(String code)
	{
	    mMyApp.setTradeHandler(mHandler);
		Fund_Trade_Request.Request_QueryCode(mMyApp.mTradeNet, mMyApp.m_AccountInfo, "", "", code, 0, 0);
	}
	// 基金互转
	private void Request_ExChange(final AccountInfo accountInfo,final String zhdm,final String zhfe)
	{
	    mMyApp.setTradeHandler(mHandler);
		// The fund account is looked up by jjgsdm, so a doCommand59 reply must come before an
		// exchange or holdings request.
		String jjzh = accountInfo.getOFAccount(jjgsdm);
		L.i("基金账号jjzh="+jjzh);
        Fund_Trade_Request.Request_ExChange(mMyApp.mTradeNet, accountInfo, jjzh, jjgsdm, zqdm, zhdm, zhfe);
	}
	private void Request_QueryHold(AccountInfo accountInfo)
	{
	    mMyApp.setTradeHandler(mHandler);
		String jjzh = accountInfo.getOFAccount(jjgsdm);
		L.i("基金账号jjzh=================" + jjzh);
        Fund_Trade_Request.Request_QueryHold(mMyApp.mTradeNet, accountInfo, jjzh, jjgsdm, zqdm, 0);
	}
	private void doCommand59(Message msg)
	{
		// Reads fields 30, 8, 9 and 41 of the first record and shows two of them in input_3 and
		// input_4. It then asks for accounts when OFAccountInfo is empty and for holdings
		// otherwise.
		MDBF mdbf = (MDBF) msg.obj;
		mdbf.GotoFirst();
		jjgsdm = mdbf.GetFieldValueString(30);
		zqdm = mdbf.GetFieldValueString(8);
		zqmc = mdbf.GetFieldValueString(9);
		zrjz = mdbf.GetFieldValueString(41);
		setValues(zqmc, zrjz);
        if (mMyApp.m_AccountInfo.OFAccountInfo.size() == 0)
        	Request_QueryAccount();
        else 
        {
			L.i("OFAccountInfo.size==="+mMyApp.m_AccountInfo.OFAccountInfo.size());
        	Request_QueryHold(mMyApp.m_AccountInfo);
		}
	}
	
	private void doCommand53(Message msg)
	{
		MDBF mdbf = (MDBF) msg.obj;
		mdbf.GotoFirst();
		String value = mdbf.GetFieldValueString(10);//合同序号
		L.i("合同序号value====="+value);
	}
	private void doCommand58(Message msg)
	{
		// Only triggers a holdings query with the current account info. The reply itself is not
		// read.
		Request_QueryHold(mMyApp.m_AccountInfo);
	}
	private void doCommand54(Message msg)
	{
		// Shows the available amount stored for zqdm in the account info.
		setKYFE(mMyApp.m_AccountInfo.getOFundKYFE(zqdm));
	}
	//按钮弹窗
	public void showAlertDialog(String title, String content)
	{
	  AlertDialog mNoticeDlg = new AlertDialog.Builder(mContext)
      .setTitle(title)
      .setMessage(content)
      .setCancelable(false)
      .setPositiveButton("确定",new DialogInterface.OnClickListener()
      {
          public void onClick(DialogInterface dialog, int which)
          {
        	  dialog.dismiss();
              // Confirm sends only if input_0 still holds six characters. The local zqdm is only
              // logged; Request_ExChange sends the zqdm field from the last reply.
              if(getCode().length() == 6)
              {
            	  String zqdm = getCode();
            	  L.i("基金代码zqdm====="+zqdm);
            	  String zhdm = getZHDM();
            	  L.i("转还代码zhdm====="+zhdm);
            	  String zhfe = getZHFE();
            	  L.i("转换zqdm====="+zhfe);
            	  Request_ExChange(mMyApp.m_AccountInfo, zhdm, zhfe);
              }
          }
      })
      .setNegativeButton("取消",
              new DialogInterface.OnClickListener()
              {
                  public void onClick(DialogInterface dialog,
                          int which)
                  {
                	  dialog.dismiss();
                  }
              }).create();
	  mNoticeDlg.show();
	}
	private void showAlertDialog(ExchangeLayout exchange, Button btn)
	{
		// A commit needs a six-character input_0 equal to zqdm from the last reply, a
		// six-character input_1 and a non-empty input_2.
		if(exchange.getCode().length() == 6 && exchange.getCode().equals(zqdm)
				&& exchange.getZHDM().length() == 6  
				&& !exchange.getZHFE().equals("") )
		{
			// The dialog title ends with the commit button's own text.
			String title = "开放式基金" + btn.getText();
			StringBuffer content = new StringBuffer();
			content.append("转换代码：").append(zqdm).append("\n");
			content.append("目标代码：").append(exchange.getZHDM()).append("\n");
			content.append("转换份额：").append(exchange.getZHFE()).append("\n");
			content.append("\n");
			content.append("您确认转换吗？");
			showAlertDialog(title, content.toString());
		}
		else
		{
			// Any failed check shows a notice whose OK button also clears the whole form.
			AlertDialog dialog = new AlertDialog.Builder(mContext)
			.setTitle("提示")
			.setMessage("基金代码或转换份额不正确！")
			.setCancelable(false)
			.setPositiveButton("确定",new DialogInterface.OnClickListener()
			{
			    public void onClick(DialogInterface dialog, int which)
			    {
			    	dialog.dismiss();
			    	doReset();
			    }
			}).create();
			dialog.show();
		}
	}
}
