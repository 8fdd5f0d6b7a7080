/*
 * A form for setting a fund's dividend method, driven by replies that arrive on mHandler. Typing a
 * six-character code sends a code query. Its reply fills the company and fund name fields and
 * stores jjgsdm, zqdm and sffs. Commit then sends a set-bonus request built from that stored state
 * and the spinner value. The result reply shows a dialog whose OK button resets the form. Because
 * the stored state comes from the last reply, a commit only goes out when the code field still
 * matches the fund code that reply returned.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.trade.data.Fund_Trade_Request;

/**
 * 基金设置分红
 */
public class SetBonusLayout extends LinearLayout {

	/**
	 * Fund code entry; every edit that leaves exactly six characters sends a code query.
	 */
	private EditText input_0;
	private Spinner spinner_1;
	private EditText input_2;
	private EditText input_3;

	private Button btn_commit;
	private Button btn_reset;

	/**
	 * Company code and the integer from field 28 of the last code-query reply; both are passed
	 * unchanged into the set-bonus request.
	 */
	private String jjgsdm;
	private int sffs;

	private OnButtonClickListener onButtonClickListener;
	private OnNetWorkListener onNetWorkListener;

	/**
	 * Fund code from the last code-query reply; it starts empty, so a commit before any reply
	 * never matches the field and is ignored by Request_SetBonus.
	 */
	private String zqdm = "";

	protected QLMobile mMyApp;
	protected Handler mHandler;
	protected Context mContext;

	private Context context;

	

	/**
	 * The handler exists before any request can be sent, and the listeners set by initViews are
	 * only read later, when the text watcher or commit button fires.
	 */
	public SetBonusLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMyApp = (QLMobile) context.getApplicationContext();
		mContext = this.context = context;
		initHandler();
		initViews();
		init();
	}

	public SetBonusLayout(Context context) {
		super(context);
		mMyApp = (QLMobile) context.getApplicationContext();
		mContext = context;
		this.context = context;
		initHandler();
		initViews();
		init();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		L.i("---------------onFinishInflate--------------------");
	}

	private void init() {

		// Inflating with this as root attaches the layout to this view, which is why the plain
		// findViewById calls for the buttons below find them.
		View view = LayoutInflater.from(context).inflate(
				R.layout.shiji_setbonus_view, this);
		input_0 = (EditText) view.findViewById(R.id.simple_input_0);
		input_0.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// A complete six-digit fund code triggers the lookup
				if (s.length() == 6) {

					// Also fires for programmatic text such as setCode, so each six-character
					// value sends a fresh query; doReset's empty text sends nothing.
					if (onNetWorkListener != null) {
						onNetWorkListener.onNetWork(s.toString());
					}
				}
			}
		});
		spinner_1 = (Spinner) view.findViewById(R.id.simple_spinner_1);
		input_2 = (EditText) view.findViewById(R.id.simple_input_2);
		input_3 = (EditText) view.findViewById(R.id.simple_input_3);

		// Item order defines the positions that getFHFS turns into request values.
		String[] items = { "现金分红", "全部投资" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_1.setAdapter(adapter);
		spinner_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				L.i("position===" + position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(listener);
		btn_reset = (Button) findViewById(R.id.btn_reset);
		btn_reset.setOnClickListener(listener);

		initValues();
	}

	private void initValues() {

	}

	/**
	 * Shared by both buttons and dispatched by view id.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.btn_commit:
				doCommit();
				break;

			case R.id.btn_reset:
				doReset();
				break;
			}
		}
	};

	/**
	 * Clears code, names and spinner only; jjgsdm, zqdm and sffs from the last reply are kept.
	 */
	public void doReset() {
		input_0.setText("");
		spinner_1.setSelection(0);
		input_2.setText("");
		input_3.setText("");
	}

	private void doCommit() {
		if (onButtonClickListener != null) {
			onButtonClickListener.onCommitButtonClick();
		}
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		onButtonClickListener = listener;
	}

	public interface OnButtonClickListener {
		void onCommitButtonClick();
	}

	public void setOnNetWorkListener(OnNetWorkListener listener) {
		onNetWorkListener = listener;
	}

	public interface OnNetWorkListener {
		void onNetWork(String code);
	}

	public void setCode(String jqdm) {
		input_0.setText(jqdm);
	}

	public String getCode() {
		return input_0.getText().toString();
	}

	/**
	 * Position 1 returns 0 only because a new int array starts zeroed; position -1, nothing
	 * selected, also gives 0.
	 */
	public int getFHFS() {
		
		// Spinner position 0 (cash dividend) maps to 1, position 1 to 0
		int[] items_value=new int[2];
		items_value[0]=1;
		int sel=spinner_1.getSelectedItemPosition();
		if(sel>=0){
			return items_value[sel];
		}
		else{
			return 0;
		}
	}

	public void setValues(String jjgsmc, String jjmc) {
		input_2.setText(jjgsmc);
		input_3.setText(jjmc);
	}

	public void initHandler() {

		// Created without a Looper argument, so it is bound to the thread that constructs this
		// view and messages are handled there.
		mHandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {

				doHandleMessage(msg);
				super.handleMessage(msg);
			}
		};
	}

	private void doHandleMessage(Message msg) {

		L.i("msg.what====" + msg.what);
		L.i("msg.arg1====" + msg.arg1);
		// Dispatches on what, then arg1: what 200 with arg1 59 fills the form from a code-query
		// reply, arg1 52 shows the result dialog, and what 201 clears the form and focus; other
		// values are ignored.
		switch (msg.what) {
		case 200:
			switch (msg.arg1) {
			case 52:
				doCommand52(msg);
				break;
			case 59:
				doCommand59(msg);
				break;
			}
			break;

		case 201:
			doReset();
			clearFocus();
			break;
		}
	}

	public void initViews() {
		
		setOnButtonClickListener(new OnButtonClickListener() {

			@Override
			public void onCommitButtonClick() {
				
				// Codes of any other length are dropped without feedback.
				if (getCode().length() == 6) {

					String zqdm = getCode();
					L.i("基金代码zqdm=====" + zqdm);

					int fhfs = getFHFS();
					L.i("分红方式zqdm=====" + fhfs);

					Request_SetBonus(mMyApp.m_AccountInfo, fhfs);
				}
			}
		});
		
		setOnNetWorkListener(new OnNetWorkListener() {

			@Override
			public void onNetWork(String code) {

				Request_QueryPrice(code);
			}
		});
	}

	private void Request_QueryPrice(String code) {

		// Registering this view's handler first makes the reply arrive in doHandleMessage.
		mMyApp.setTradeHandler(mHandler);
		Fund_Trade_Request.Request_QueryCode(mMyApp.mTradeNet,
				mMyApp.m_AccountInfo, "", "", code, 0, 0);
	}

	private void Request_SetBonus(AccountInfo accountInfo, int fhfs) {
		
		// Sends nothing when the field no longer matches the last reply, e.g. reply stored 000001
		// but the field reads 000002, so company code and sffs are never paired with a different
		// fund.
		if (!getCode().equals(zqdm)) {
			return;
		}
		String jjzh = accountInfo.getOFAccount(jjgsdm);
		L.i("基金账号jjzh=" + jjzh);
		
		// No handler is registered here; the reply goes to whichever handler the app holds,
		// normally the one set by the preceding code query.
		Fund_Trade_Request.Request_SetBonus(mMyApp.mTradeNet, accountInfo,
				jjzh, jjgsdm, zqdm, fhfs, sffs);
	}

	private void Request_QueryAccount() {

		mMyApp.setTradeHandler(mHandler);
		Fund_Trade_Request.Request_QueryAccount(mMyApp.mTradeNet,
				mMyApp.m_AccountInfo);
	}

	private void doCommand59(Message message) {

		// Only the first record is read: fields 30 and 31 give company code and name, 8 and 9 fund
		// code and name, and 28 goes into sffs.
		MDBF df = (MDBF) message.obj;
		df.GotoFirst();
		
		jjgsdm = df.GetFieldValueString(30);
		String jjgsmc = df.GetFieldValueString(31);

		zqdm = df.GetFieldValueString(8);
		String zqmc = df.GetFieldValueString(9);

		sffs = df.GetFieldValueINT(28);

		setValues(jjgsmc, zqmc);

		// With no fund-account entries loaded, the account query is sent through the same handler
		// so getOFAccount has data to look up later.
		if (mMyApp.m_AccountInfo.OFAccountInfo.size() == 0) {

			Request_QueryAccount();
		}
	}

	private void doCommand52(Message message) {
		
		MDBF df = (MDBF) message.obj;
		df.GotoFirst();
		
		// Field 10 of the first record is shown under the contract-number label.
		String value=df.GetFieldValueString(10);
		L.i("合同序号value=====" + value);
		showAlertDialog( "分红方式设置","合同序号"+value);
		
	}

	public void showAlertDialog(String title, String content) {

		// Not cancelable, so only the OK button closes it, and that button also clears the form.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle(title).setMessage(content).setCancelable(false);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				
				doReset();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
}
