/*
 * Lets a trade customer view and change personal details. On create it loads settings, installs a
 * handler, binds the form and sends a query; the reply fills the contact fields and is kept in
 * m_tagTrade_200. The modify button sends the form back, but only when the typed name and ID
 * number match the values from the last query. Both requests answer through mHandler, which closes
 * the progress shown when each request was sent.
 */
package obnonia.qlmobile.trade.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import obnonia.qlmobile.configmgr.tag_Trade_Setting;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.TradeDataClass;
import obnonia.qlmobile.ui.BaseActivity;
import obnonia.qlmobile.ui.MyHandler;

// 个人资料信息修改
public class TradePersonalInfoActivity extends BaseActivity {

	public static final String TAG = TradePersonalInfoActivity.class.getSimpleName();
	private tag_Trade_Setting m_tag_Trade_Setting;
	/**
	 * Values from the latest query reply; validateInput checks against its name and identify, and
	 * the modify request resends its zy and notice.
	 */
	private TradeDataClass.tagTrade_200 m_tagTrade_200 = new TradeDataClass.tagTrade_200();

	private EditText edt_name;
	private EditText edt_identify;
	private EditText edt_address;
	private EditText edt_phone;
	private EditText edt_mobile;
	private EditText edt_zip;
	private EditText edt_email;
	private Button btn_query;
	private Button btn_modify;
	private Button btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trade_modify_personalinfo);
		// 设置标题
		TextView tv = (TextView) findViewById(R.id.title);
		String temp = "客户资料修改";
		tv.setText(temp);

		initConfig();
		initHandler();
		initCtrls();
		initCtrlListeners();
		// The first query needs the handler and controls set up by the calls above.
		sendRequest_200(1);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	protected void initHandler() {
		// Replies arrive with what 200, and arg1 tells the query reply (200) from the modify reply
		// (201). Each moves the result to its first record before reading it.
		mHandler = new MyHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				// Process incoming messages here
				switch (msg.what) {
				case 200: {
					if (msg.arg1 == 200) {
						MDBF mdbf = (MDBF) msg.obj;
						mdbf.GotoFirst();
						TradePersonalInfoActivity.this.doRequest_200(mdbf);
						TradePersonalInfoActivity.this.closeProgress();
					} else if (msg.arg1 == 201) {
						MDBF mdbf = (MDBF) msg.obj;
						mdbf.GotoFirst();
						TradePersonalInfoActivity.this.doRequest_201(mdbf);
						TradePersonalInfoActivity.this.closeProgress();
					}
				}
					break;
				default:
					break;
				}
				// Every message is also passed on to MyHandler's own handling after the switch.
				super.handleMessage(msg);
			}
		};

	}

	protected void initConfig() {
		m_tag_Trade_Setting = mMyApp.m_TradeCfgMgr.initSetting();
	}

	protected void initCtrls() {
		edt_name = (EditText) findViewById(R.id.simple_text_name);
		edt_identify = (EditText) findViewById(R.id.simple_text_identify);
		edt_phone = (EditText) findViewById(R.id.simple_text_phone);
		edt_mobile = (EditText) findViewById(R.id.simple_text_mobilephone);
		edt_zip = (EditText) findViewById(R.id.simple_text_zip);
		edt_address = (EditText) findViewById(R.id.simple_text_address);
		edt_email = (EditText) findViewById(R.id.simple_text_email);

		// Hints are set only when initSetting returned settings; otherwise no hint is set here.
		if (m_tag_Trade_Setting != null) {
			edt_name.setHint(m_tag_Trade_Setting.modifyInfo.hint_name);
			edt_identify.setHint(m_tag_Trade_Setting.modifyInfo.hint_identify);
		}

		btn_query = (Button) findViewById(R.id.btn_query);
		btn_modify = (Button) findViewById(R.id.btn_modify);
		btn_back = (Button) findViewById(R.id.btn_back);
	}

	protected void initCtrlListeners() {
		// 退回事件
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_query.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendRequest_200(1);
			}
		});

		btn_modify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// zy and notice come from the last query reply, not from the form, and last_dlzt
				// is sent empty.
				sendRequest_201(edt_name.getText().toString(), edt_identify.getText().toString(), edt_address.getText()
						.toString(), edt_zip.getText().toString(), edt_email.getText().toString(), edt_phone.getText()
						.toString(), edt_mobile.getText().toString(), m_tagTrade_200.zy, "", m_tagTrade_200.notice);
			}
		});
	}

	/**
	 * Registers mHandler on the shared trade network object before each request so the reply comes
	 * back to this screen.
	 */
	private void sendRequest_200(int flag_qwxx) {
		showProgress();
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_Trade_Query_200(flag_qwxx);
	}

	private void sendRequest_201(String name, String identifyNo, String address, String zip, String email,
			String phone, String mobilephone, String zy, String last_dlzt, String notice) {

		// When validation fails, no progress is shown and nothing is sent; the toast from
		// validateInput tells the user why.
		if (validateInput(name, identifyNo)) {
			showProgress();
			mMyApp.mTradeNet.setMainHandler(mHandler);
			mMyApp.mTradeNet.Request_Trade_201(name, identifyNo, address, zip, email, phone, mobilephone, zy,
					last_dlzt, notice);
		}
	}

	private void doRequest_200(MDBF mdbf) {
		if (mdbf == null) {
			L.e(TAG, "doRequest_200--->mdbf == null");
			return;
		}
		// Cleared first so values from an earlier reply do not carry over.
		m_tagTrade_200.reset();
		m_tagTrade_200.name = mdbf.GetFieldValueString(21); // 客户姓名
		m_tagTrade_200.identify = mdbf.GetFieldValueString(23); // 证件号码
		m_tagTrade_200.phone = mdbf.GetFieldValueString(27); // 联系电话
		m_tagTrade_200.mobilephone = mdbf.GetFieldValueString(28); // 客户电话
		m_tagTrade_200.email = mdbf.GetFieldValueString(26); // 客户电子邮件 E-mail
		m_tagTrade_200.zip = mdbf.GetFieldValueString(25); // 联系邮编
		m_tagTrade_200.address = mdbf.GetFieldValueString(24); // 联系地址 客户通讯地址
		// Kept so a later modify request can send them back.
		m_tagTrade_200.zy = mdbf.GetFieldValueString(44);
		m_tagTrade_200.notice = mdbf.GetFieldValueString(45);
		updateData(m_tagTrade_200);
	}

	private void doRequest_201(MDBF mdbf) {
		if (mdbf == null) {
			L.e(TAG, "doRequest_201--->mdbf == null");
			return;
		}
		// The reply's content is not read; the dialog confirms sending, and OK clears name and ID
		// so they must be typed again for another change.
		AlertDialog mNoticeDlg = new AlertDialog.Builder(mContext).setTitle("提示").setMessage("请求已发送").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						edt_name.setText("");
						edt_identify.setText("");
					}
				}).create();

		mNoticeDlg.show();
	}

	/**
	 * Checks the form fields directly, name first. Each passes only if it is non-empty and equal
	 * to the stored reply, e.g. an empty box or one differing by a single character fails, shows a
	 * toast and moves focus to that box.
	 */
	private boolean validateInput(String name, String identifyNo) {
		String temp = edt_name.getText().toString();
		if (temp.length() <= 0 || (m_tagTrade_200 != null && !temp.equals(m_tagTrade_200.name))) {
			CustomToast.show(mContext, "客户姓名不正确！");
			edt_name.requestFocusFromTouch();
			return false;
		}

		temp = edt_identify.getText().toString();
		if (temp.length() <= 0 || (m_tagTrade_200 != null && !temp.equals(m_tagTrade_200.identify))) {
			CustomToast.show(mContext, "证件号码不正确！");
			edt_identify.requestFocusFromTouch();
			return false;
		}
		return true;
	}

	private void updateData(TradeDataClass.tagTrade_200 obj) {
		if (obj == null) {
			L.e(TAG, "updateData--->obj == null");
			return;
		}

		// Name and ID are blanked rather than filled, so the user must type them, and
		// validateInput then compares them with the stored reply.
		edt_name.setText("");
		edt_identify.setText("");
		edt_phone.setText(obj.phone);
		edt_mobile.setText(obj.mobilephone);
		edt_zip.setText(obj.zip);
		edt_email.setText(obj.email);
		edt_address.setText(obj.address);
	}
}
