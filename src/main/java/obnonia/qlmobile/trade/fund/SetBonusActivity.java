/*
 * Sets a fund's dividend method. Entering a code in SetBonusLayout sends a code query, and the 59
 * reply stores jjgsdm, zqdm and sffs, shows the company and fund names, and queries accounts if
 * none are loaded. Commit sends the chosen fhfs for the fund account found from jjgsdm, and the 52
 * reply shows field 10 as the contract number. Any 201 message resets the layout.
 */
package obnonia.qlmobile.trade.fund;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;

import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.trade.data.Fund_Trade_Request;
import obnonia.qlmobile.view.fund.SetBonusLayout;

/**
 * 设置分红方式
 *
 */
public class SetBonusActivity extends TradeBaseActivity {

	private SetBonusLayout layout;
	private String jjgsdm;
	/**
	 * Starts empty, so doCommit refuses every code until a 59 reply has set it.
	 */
	private String zqdm="";
	private int sffs;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shiji_setbonus);
        
		mHandler = new MyHandler(this){
			@Override
			public void handleMessage(Message msg) {
				doHandleMessage(msg);
				super.handleMessage(msg);
			}
		};
        
        initViews();
    }
	
	private void doHandleMessage(Message msg){

		L.i("msg.what====" + msg.what);
		L.i("msg.arg1====" + msg.arg1);

		switch (msg.what) {
		case 200:

			switch (msg.arg1) {
			case 52:
				doCommand52(msg);
				break;
			case 59:
				doCommand59(msg);
				break;
			default:
				break;
			}// 200 end

			break;

		// Every 201 message, whatever its arg1, resets the form and clears its focus.
		case 201:
			layout.doReset();
			layout.clearFocus();
			break;
		default:
			break;
		}
	}
	
	public void initViews() {
		
		layout = (SetBonusLayout) this.findViewById(R.id.bonusLayout);
		layout.setOnButtonClickListener(onButtonClickListener);
		layout.setOnNetWorkListener(onNetWorkListener);
	}
	
	private void initValues(){
		
	}
	
	SetBonusLayout.OnNetWorkListener onNetWorkListener = new SetBonusLayout.OnNetWorkListener() {
		
		@Override
		public void onNetWork(String code) {
			Request_QueryPrice(code);
		}
	};
	
	private void Request_QueryPrice(String code){
		
		// Registering the handler here lets the 59 reply reach doHandleMessage.
		mMyApp.setTradeHandler(mHandler);
		Fund_Trade_Request.Request_QueryCode(mMyApp.mTradeNet, mMyApp.m_AccountInfo, "", "", code, 0, 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initValues();
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();
		
		// On pause, focus moves to the null_input view, if the layout has one, so it leaves the
		// input fields.
		View edt = layout.findViewById(R.id.null_input);
		if (edt != null) {
			edt.requestFocus();
			edt.requestFocusFromTouch();
		}
	}
	
	SetBonusLayout.OnButtonClickListener onButtonClickListener = new SetBonusLayout.OnButtonClickListener() {
		
		@Override
		public void onCommitButtonClick() {
			doCommit();
		}
	};

	@Override
	public void doThing() {
				layout.doReset();
	}
	
	private void doCommit(){
		
		// 基金代码不是6位时不予发送
		if (layout.getCode().length() == 6 && layout.getCode().equals(zqdm)) {
			// This local shadows the field; the check above makes the two equal.
			String zqdm = layout.getCode(); 
			L.i("基金代码zqdm=====" + zqdm);
			int fhfs = layout.getFHFS();
			L.i("分红方式zqdm=====" + fhfs);
			
			Request_SetBonus(mMyApp.m_AccountInfo,fhfs);
		}
	}
	
	private void Request_SetBonus(AccountInfo accountInfo,int fhfs){
		// Unlike the query methods, this does not call setTradeHandler itself; jjgsdm, zqdm and
		// sffs all come from the last 59 reply.
		String jjzh = accountInfo.getOFAccount(jjgsdm); // 由基金公司代码得到账号
		L.i("基金账号jjzh=" + jjzh);
		Fund_Trade_Request.Request_SetBonus(mMyApp.mTradeNet, accountInfo, jjzh, jjgsdm, zqdm, fhfs, sffs);
	}
	
	private void Request_QueryAccount() {
		mMyApp.setTradeHandler(mHandler);
		Fund_Trade_Request.Request_QueryAccount(mMyApp.mTradeNet, mMyApp.m_AccountInfo);
	}

	private void doCommand59(Message msg) {
		// 59 代码查询应答
		MDBF mdbf = (MDBF) msg.obj;
		mdbf.GotoFirst();

		jjgsdm = mdbf.GetFieldValueString(30);
		String jjgsmc = mdbf.GetFieldValueString(31);
		zqdm = mdbf.GetFieldValueString(8);
		String zqmc = mdbf.GetFieldValueString(9);
		sffs = mdbf.GetFieldValueINT(28);

		// 给分红设置控件赋值
		layout.setValues(jjgsmc, zqmc);

		// 如果账户数量为0，查询账户
		if (mMyApp.m_AccountInfo.OFAccountInfo.size() == 0) {
			Request_QueryAccount();
		}
		
	}
	
private void doCommand52(Message msg) {
		
		// 显示合同序号
		MDBF mdbf = (MDBF) msg.obj;
		mdbf.GotoFirst();
		String value = mdbf.GetFieldValueString(10);
		L.i("合同序号value=====" + value);

		// The contract number is field 10 of the reply's first record.
		showAlertDialog("分红方式设置", "合同序号" + value);
	}
}
