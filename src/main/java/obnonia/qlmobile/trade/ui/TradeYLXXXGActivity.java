/*
 * Loads a stored text value from the trade server with request 210 and shows it in edt_old. It
 * sends the text of edt_new with request 211. Both requests go through the shared trade network
 * object after it is pointed at this screen's handler. Both replies come back as message what 200,
 * with arg1 giving the request number and obj holding an MDBF. A 211 reply shows a confirmation
 * dialog and then sends 210 again, so edt_old shows what the server now holds.
 */
package obnonia.qlmobile.trade.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.ui.BaseActivity;
import obnonia.qlmobile.ui.MyHandler;

public class TradeYLXXXGActivity extends BaseActivity {
	public static final String TAG = TradeYLXXXGActivity.class.getSimpleName();		
	private EditText edt_old;
	private EditText edt_new;
	private Button btn_reset;
	private Button btn_modify;
	
	private Button btn_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);		
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trade_login_ylxx);
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("预留信息修改");
		// The order matters: the handler must exist before sendRequest_210 registers it, and the
		// controls must be found before listeners are attached to them.
		initConfig();
		initHandler();
		initCtrls();
		initCtrlListeners();
		sendRequest_210();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
    protected void initHandler() {
    	mHandler = new MyHandler(this) {
    		public void handleMessage(Message msg) {    			        	
    			// Only what 200 gets handled here; any other message goes straight to the base
    			// handler, which also receives every 200 message after this switch.
    			switch ( msg.what ) {
    	        case 200:     //通知
    	        {
    	        	if ( msg.arg1 == 210 ) {
    	        		MDBF mdbf = (MDBF)msg.obj;
    	        		mdbf.GotoFirst();
    	        		doRequest_210(mdbf);
    	        		closeProgress();
    	        	} else if ( msg.arg1 == 211 ) {
    	        		MDBF mdbf = (MDBF)msg.obj;
    	        		mdbf.GotoFirst();
    	        		doRequest_211(mdbf);
    	        		// Querying again after a modify makes edt_old show the value the server
    	        		// holds now.
    	        		sendRequest_210();
    	        		closeProgress();
    	        	}
    	        }
    	        break;
    	        default:
    	        	break;
    			}
    	    	super.handleMessage(msg);
    		}      		
    	};

    }
    
    protected void initConfig() {}
    
    protected void initCtrls() {
    	edt_old = (EditText) findViewById(R.id.simple_text_old);
    	edt_new = (EditText) findViewById(R.id.simple_text_new);
    	btn_reset = (Button) findViewById(R.id.btn_reset);
    	btn_modify = (Button) findViewById(R.id.btn_modify);
    	btn_back = (Button) findViewById(R.id.btn_back);
    }
    
    protected void initCtrlListeners() {
    	btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		btn_reset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				resetCtrls();
			}
		});
		btn_modify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Whatever is typed in edt_new is passed on; validateInput reads the same field
				// again and blocks the request if it is empty.
				sendRequest_211(edt_new.getText().toString());
			}
		});
    }
    
    //--业务
    
    private void sendRequest_210() {
    	showProgress();   
    	// mTradeNet lives on the application object, so its reply handler is pointed back at this
    	// screen before each request.
    	mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_210();
    }
    
    private void sendRequest_211(String ylxx) {
    	if ( validateInput() ) {
    		showProgress();
    		mMyApp.mTradeNet.setMainHandler(mHandler);
    		mMyApp.mTradeNet.Request_211(ylxx);
    	}
    }
    
    private void doRequest_210(MDBF mdbf) {
    	if ( mdbf == null ) {
    		L.e(TAG, "doRequest_210--->mdbf == null");
    	} else {
    		// Field 60 of the first record (the handler calls GotoFirst first) is taken as the
    		// current value; a null result goes to updateData, which logs it and leaves edt_old as
    		// it was.
    		String old_ylxx = mdbf.GetFieldValueString(60);
    		updateData(old_ylxx);
    	}
    }
    
    private void doRequest_211(MDBF mdbf) {
    	if ( mdbf == null ) {
    		L.e(TAG, "doRequest_211--->mdbf == null");
    	} else {
    		// The reply's fields are not read here; any non-null MDBF is treated as success. With
    		// setCancelable(false) only the confirm button closes the dialog, and that button
    		// clears edt_new.
    		String retmsg = "修改预留信息成功！";
	    	AlertDialog mNoticeDlg = new AlertDialog.Builder(mContext)
			.setTitle("提示")
			.setMessage(retmsg)
			.setCancelable(false) 
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {		
				public void onClick(DialogInterface dialog, int which) {
					edt_new.setText("");
				}
			}).create();	
	    	mNoticeDlg.show();
    	}
    }
    
    private boolean validateInput() {
    	boolean result = true;
    	String temp = edt_new.getText().toString();
    	// Only an empty string fails; whitespace passes, for example " " has length 1.
    	if ( temp.length() <= 0 ) {
    		CustomToast.show(mContext, "新预留信息不正确！");
    		edt_new.requestFocusFromTouch();
    		result = false;
    	}
    	return result;
    }
    
    private void updateData(String obj) {
    	if ( obj == null ) {
    		L.e(TAG, "updateData--->obj == null");
    	} else {
    		edt_old.setText(obj);
    	}
    }
    
    private void resetCtrls() {
		// Both fields are cleared and then refilled from the server, so edt_old gets the stored
		// value back and edt_new stays empty.
		edt_new.setText("");
		edt_old.setText("");
		sendRequest_210();
    }
    
}
