/*
 * Screen for converting one fund holding into another. When the layout reports a code, a code
 * query is sent. Replies reach mHandler as what 200, with arg1 choosing the handler. Reply 59
 * stores jjgsdm, zqdm, zqmc and zrjz, shows them, then queries accounts or holdings. Reply 58
 * queries holdings, and reply 54 pushes the available amount into the layout. The commit button
 * checks the input against the stored zqdm and asks for confirmation before the exchange request
 * is sent. jjgsdm and zqdm are set only by reply 59, so exchange and holding requests depend on it
 * having arrived.
 */
package obnonia.qlmobile.trade.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.trade.data.Fund_Trade_Request;
import obnonia.qlmobile.view.fund.ExchangeLayout;

public class ExchangeActivity extends TradeBaseActivity {

	private ExchangeLayout layout;

	private String jjgsdm;
	
	private String zqdm;
	
	private String zqmc;
	
	private String zrjz;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.i("-----------onCreate------------------");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shiji_exchange);
		// Handler passes each message to doHandleMessage first, then to the base handler.
		mHandler = new MyHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				ExchangeActivity.this.doHandleMessage(msg);
				super.handleMessage(msg);
			}
		};

		 initViews();
	}
	ExchangeLayout.OnButtonClickListener  onButtonClickListener = new ExchangeLayout.OnButtonClickListener() {

		@Override
		public void onCommitButtonClick(ExchangeLayout layout, Button btn) {
			showAlertDialog(layout, btn);
		}
		 
	};
	
	ExchangeLayout.OnNetWorkListener onNetWorkListener = new ExchangeLayout.OnNetWorkListener() {
		
		@Override
		public void onNetWork(String code) {
			Request_QueryPrice(code);
			
		}
	};
	/**
	 * arg1 values other than 53, 54, 58 and 59 are ignored. what 201 clears the layout's input and
	 * drops its focus.
	 */
	private void doHandleMessage(Message msg) {
		L.i("msg.what====" + msg.what);
		L.i("msg.arg1====" + msg.arg1);
		switch (msg.what) {
		case 200:
			switch (msg.arg1) {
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
			layout.doReset();
			layout.clearFocus();
			break;

		}
	}

	public void initViews() {
		 layout = (ExchangeLayout) 
				findViewById(R.id.exchangeLayout);
		 layout.setOnButtonClickListener(onButtonClickListener);
		 layout.setOnNetWorkListener(onNetWorkListener);
		
	}

	private void initValues() {
	}

	protected void onResume() {
		super.onResume();
		L.i("-----------onResume------------------");
		initValues();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	   protected void onPause() {
		   super.onPause();
		   // Moves focus to the null_input view, if the layout has one, so the entry fields do not
		   // keep focus while paused.
		   View edt = layout.findViewById(R.id.null_input);
		   if (edt != null) {
			   edt.requestFocus();
			   edt.requestFocusFromTouch();
		   }
	   		
	}

	private void Request_QueryAccount() {
		// Each request first installs mHandler as the app's trade handler, so the reply is
		// delivered to this activity.
		mMyApp.setTradeHandler(mHandler);
		Fund_Trade_Request.Request_QueryAccount(mMyApp.mTradeNet,
				mMyApp.m_AccountInfo);
	}

	private void Request_QueryPrice(String  code) {
		mMyApp.setTradeHandler(mHandler);
		Fund_Trade_Request.Request_QueryCode(mMyApp.mTradeNet,
				mMyApp.m_AccountInfo, "", "", code, 0, 0);
	}

	private void Request_ExChange(AccountInfo accountInfo, String zhdm,
			String zhfe) {
		mMyApp.setTradeHandler(mHandler);
		// The fund account is looked up by jjgsdm, which stays null until a 59 reply has been
		// handled.
		String jjzh = accountInfo.getOFAccount(jjgsdm);
		L.i("基金账号jjzh=" + jjzh);
		Fund_Trade_Request.Request_ExChange(mMyApp.mTradeNet, accountInfo,
				jjzh, jjgsdm, zqdm, zhdm, zhfe);
	}

	private void Request_QueryHold(AccountInfo accountInfo) {
		mMyApp.setTradeHandler(mHandler);
		String jjzh = accountInfo.getOFAccount(jjgsdm);
		L.i("基金账号jjzh=================" + jjzh);
		Fund_Trade_Request.Request_QueryHold(mMyApp.mTradeNet, accountInfo,
				jjzh, jjgsdm, zqdm, 0);
	}
	private void doCommit() {

		// The request uses the field zqdm from the last 59 reply, not the local copy logged below;
		// showAlertDialog has already required the two to be equal.
		if (layout.getCode().length() == 6) {

			String zqdm = layout.getCode();
			L.i("基金代码zqdm=====" + zqdm);
			String zhdm = layout.getZHDM();
			L.i("转还代码zhdm=====" + zhdm);
			String zhfe = layout.getZHFE();
			L.i("转换zqdm=====" + zhfe);
			Request_ExChange(mMyApp.m_AccountInfo, zhdm, zhfe);
		}
	}

	private void doCommand59(Message msg) {

		MDBF mdbf = (MDBF) msg.obj;

		// All four values are read from the first record of the reply.
		mdbf.GotoFirst();
		jjgsdm = mdbf.GetFieldValueString(30);
		zqdm = mdbf.GetFieldValueString(8);
		zqmc = mdbf.GetFieldValueString(9);
		
		zrjz = mdbf.GetFieldValueString(41);
		
		layout.setValues(zqmc, zrjz);

		// If no fund accounts are loaded yet, the accounts are queried; otherwise the holdings are
		// queried straight away.
		if (mMyApp.m_AccountInfo.OFAccountInfo.size() == 0) {
			Request_QueryAccount();
		} else {
			L.i("OFAccountInfo.size===" + mMyApp.m_AccountInfo.OFAccountInfo.size());
			Request_QueryHold(mMyApp.m_AccountInfo);
		}
	}

	private void doCommand53(Message msg) {
		// Only logs field 10 of the first record and leaves the screen unchanged.
		MDBF mdbf = (MDBF) msg.obj;
		mdbf.GotoFirst();
		String value = mdbf.GetFieldValueString(10);
		L.i("合同序号value=====" + value);	
	}

	private void doCommand58(Message msg) {
		Request_QueryHold(mMyApp.m_AccountInfo);
	}

	private void doCommand54(Message msg) {
		// The available amount is looked up for the zqdm stored by the last 59 reply.
		layout.setKYFE(mMyApp.m_AccountInfo.getOFundKYFE(zqdm));
	}
	
	public void showAlertDialog(String title,String content){
		
		// Not cancelable, so the user must press a button; only 确定 calls doCommit.
		AlertDialog mNoticeDlg = new AlertDialog.Builder(mContext)
		.setTitle(title)
		.setMessage(content)
		.setCancelable(false)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				doCommit();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		}).create();
		mNoticeDlg.show();
	}

	private void showAlertDialog(ExchangeLayout layout, Button btn) {

		// Requires a six-character code equal to the stored zqdm, a six-character target code and
		// a non-empty amount. Example: "000001" typed before any 59 reply compares against a null
		// zqdm, equals returns false, and the error prompt is shown.
		if ((layout.getCode().length() == 6) && layout.getCode().equals(zqdm) && layout.getZHDM().length() == 6
				&& !layout.getZHFE().equals("")) {

			String title = "开放式基金" + btn.getText();
			StringBuffer content = new StringBuffer();
			content.append("转换代码：").append(zqdm).append("\n");
			content.append("目标代码：").append(layout.getZHDM()).append("\n");
			content.append("转换份额：").append(layout.getZHFE()).append("\n");
			content.append("\n");
			content.append("您确认转换吗？");
			showAlertDialog(title, content.toString());
		} else {
			// Calls the base class version rather than this class's two-String overload, so
			// pressing 确定 here does not commit.
			super.showAlertDialog("提示", "基金代码或转换份额不正确！");
		}

	}
}
