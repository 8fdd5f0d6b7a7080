/*
 * Runs a two-page fund account opening form: an intro page with continue and back buttons, and a
 * registration page whose fields are filled from the shared account info on mMyApp. On create it
 * sends trade replies to its own handler, sends two queries, and builds both pages. Replies come
 * as messages with what 200 and a command in arg1. Command 60 loads companies, 58 filters out
 * those matching an existing account's TACode, and 61 confirms the opening. Submitting checks a
 * few fields, then sends an open request built from the form.
 */
package obnonia.qlmobile.trade.fund;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Iterator;

import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.model.Company;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.trade.data.Fund_Trade_Request;

public class OpenAccountActivity extends TradeBaseActivity  {

	public static final String TAG = OpenAccountActivity.class.getSimpleName();
	
	private Button btn_commit, btn_reset;
	private Button btn_register;
	
	private EditText et_zjzh, et_name, et_certNO, et_mobile, et_phone, et_fax, et_zip, et_address, et_email;
	private EditText et_jjzh;
	private EditText et_workPhone, et_homePhone;
	
	private Spinner sp_Type;
	private Spinner sp_certType;
	private Spinner sp_jjgs;
	private Spinner sp_openFlag;
	private Spinner sp_sex;
	private ArrayAdapter<String> adapter_certType;
	private ArrayAdapter<Company> adapter_sp_jjgs;
	
	private LinearLayout container;
	private View content_0, content_1;
	/**
	 * Layout for the intro page when initValues adds it. onCreate sets the top margin after
	 * initViews, before onResume first uses it.
	 */
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	
	/**
	 * 是否机构
	 */
	private int mSp_Type = 0;	// 个人
 
	/**
	 * 个人证件类型
	 */
	private final String[] per_certTypes = {"身份证","护照","营业执照","军官证","其他",
		"解放军文职干部证","警官证","解放军士兵证","户口簿","港澳回乡通行证","台湾通行证及其他有效旅行证",
		"外国护照","武警文职干部证","武警士兵证","全国组织机构代码","海外客户编号","其他有效证件"};
	
	/**
	 * Parallel to per_certTypes: the code sent is the entry at the selected index. For example,
	 * index 10 gives "A". Both arrays must keep the same length (17) and order.
	 */
	private final String[] per_certIds = {"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F","G"};
	
	/**
	 * 机构证件类型
	 */
	private final String[] org_certTypes = {"营业执照","全国组织机构代码"};
	/**
	 * Parallel to org_certTypes: position 0 sends "2" and position 1 sends "D".
	 */
	private final String[] org_certIds = {"2","D"};

	/**
	 * One handler for all three buttons, dispatched by view id. Ids not listed are ignored.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_register:
				doRegister();
				break;
			
			case R.id.btn_commit:
				L.i("btn_commit clicked");
				doCommit();
				break;
				
			case R.id.btn_reset:
				doReset();
				break;
			}
		}
	};

	/**
	 * Stays empty until a 61 reply stores the returned fund account. Request_QueryCompany also
	 * sends it.
	 */
	private String jjzh = "";
	private View view_jjzh;
	/**
	 * Every company loaded by command 60, before any filtering.
	 */
	private ArrayList<Company> companyList_default = new ArrayList<Company>();
	/**
	 * Backing list of adapter_sp_jjgs, rebuilt in place by command 58. Replacing the object would
	 * detach it from the adapter.
	 */
	private ArrayList<Company> companyList = new ArrayList<Company>();
	/**
	 * Code of the company picked in sp_jjgs. Request_OpenAccount refuses to send while it is null
	 * or empty.
	 */
	private String jjgsdm;
	/**
	 * 证件类型标志
	 */
	private String mCertType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		L.i("-----------onCreate------------------");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shiji_openaccount);
		
		// Publishes this instance on the shared app object.
		mMyApp.mFundOpenAccountActivity = this;
		
		// Runs this screen's own dispatch first, then the base handler's processing.
		mHandler = new MyHandler(OpenAccountActivity.this) {
			public void handleMessage(Message msg) {
				doHandleMessage(msg);
				super.handleMessage(msg);
			};
		};
		// Both queries go out before the views exist. Their replies notify adapter_sp_jjgs, which
		// initViews creates.
		Request_QueryCompany();
		Request_QueryAccount();
		
		initViews();
		params.topMargin = 6;
		
	}
	
	private void doHandleMessage(Message msg){
		
		// Only what 200 is handled. Other what values, and arg1 commands other than 60, 58 and 61,
		// fall through and do nothing.
		switch (msg.what) {
		case 200: {
			switch (msg.arg1) {	
			case 60:
				doCommand60(msg);
				break;
			case 58:
				doCommand58(msg);
				break;
				
			case 61:
				doCommand61(msg);
				break;
			}
			break;
		}
		}
		
		return;
	}

	
public void initViews() {
		
		container = (LinearLayout) findViewById(R.id.container);
		
		/** Content-0 */
		content_0 = LayoutInflater.from(mContext).inflate(R.layout.shiji_openaccount_text, null);
		// Both pages are inflated once and kept. The container swaps between them, so typed values
		// survive page changes.
		content_1 = LayoutInflater.from(mContext).inflate(R.layout.shiji_openaccount_register, null);
	
		btn_commit = (Button) content_0.findViewById(R.id.btn_commit);
		btn_reset = (Button) content_0.findViewById(R.id.btn_reset);
		btn_register = (Button) content_1.findViewById(R.id.btn_register);
		
		btn_commit.setOnClickListener(listener);
		btn_reset.setOnClickListener(listener);
		
		btn_register.setOnClickListener(listener);
		
		/**
		 * 资金账号
		 */
		et_zjzh = (EditText) content_1.findViewById(R.id.simple_text_0);
		// Fund account number and name come straight from the logged-in account info.
		et_zjzh.setText(mMyApp.m_AccountInfo.ZJZH);

		et_name = (EditText) content_1.findViewById(R.id.simple_text_1);
		et_name.setText(mMyApp.m_AccountInfo.NAME);
		
		/**
		 * 个人还是机构
		 */
		String[] items = new String[] { "个人", "机构" };
		sp_Type = (Spinner) content_1.findViewById(R.id.spinner_0);
		ArrayAdapter<String> adapter_0 = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, items);
		adapter_0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_Type.setAdapter(adapter_0);
		sp_Type.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored before the adapter swap, so the cert listener picks from the matching id
				// array.
				mSp_Type = position;
				if(position == 0){
					/**
					 * 个人
					 */
					adapter_certType = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, per_certTypes);
					adapter_certType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sp_certType.setAdapter(adapter_certType);
				}else{
					/**
					 * 机构
					 */
					adapter_certType = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, org_certTypes);
					adapter_certType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sp_certType.setAdapter(adapter_certType);
				}
				// The new list may be shorter (2 entries against 17), so the old position could
				// fall outside it. Selection resets to the first entry.
				sp_certType.setSelection(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		// Selects organisation and hides the chooser, so the certificate list becomes
		// org_certTypes and the user cannot switch back.
		sp_Type.setSelection(1);
		sp_Type.setVisibility(View.GONE);
		
		/**
		 * 证件类型
		 */
		sp_certType = (Spinner) content_1.findViewById(R.id.spinner_1);
		// Starts with the personal list. The sp_Type callback replaces it.
		adapter_certType = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, per_certTypes);
		adapter_certType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_certType.setAdapter(adapter_certType);
		sp_certType.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps position through the array for the current type. For example, type 1 at
				// position 1 gives "D", and type 0 at position 10 gives "A".
				mCertType = mSp_Type == 0 ? per_certIds[position] : org_certIds[position];
				// Each certificate type change refills the number from the current fund account.
				// It is left alone when there is none.
				if(mMyApp.m_AccountInfo.cur_OFAccountInfo != null){
					et_certNO.setText(mMyApp.m_AccountInfo.cur_OFAccountInfo.certCode);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		sp_certType.setSelection(0);
		et_certNO = (EditText) content_1.findViewById(R.id.simple_text_3);
		
		
		/**
		 * 基金公司
		 */
		sp_jjgs = (Spinner) content_1.findViewById(R.id.simple_text_4);
		// The adapter reads companyList directly, so changes show only after notifyDataSetChanged.
		adapter_sp_jjgs = new ArrayAdapter<Company>(mContext, android.R.layout.simple_spinner_item, companyList);
		adapter_sp_jjgs.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_jjgs.setAdapter(adapter_sp_jjgs);
		sp_jjgs.setPrompt("请选择基金公司：");
		sp_jjgs.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes companyList, so it must be the list the adapter was built on.
				jjgsdm = companyList.get(position).jjgsdm;
				
				L.i("jjgsdm=" + jjgsdm);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		/**
		 * 基金账号
		 */
		et_jjzh = (EditText) content_1.findViewById(R.id.simple_text_6);
		view_jjzh = content_1.findViewById(R.id.layout_text_6);
		
		String[] items1 = new String[] { "首次开设基金账号", "使用已有基金账号(需输入原账号)" };
		sp_openFlag = (Spinner) content_1.findViewById(R.id.spinner_flag);
		ArrayAdapter<String> adapter_flag = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, items1);
		adapter_flag.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_openFlag.setAdapter(adapter_flag);
		sp_openFlag.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Position 0 means a new fund account, so the row for an existing account number
				// is hidden. Position 1 shows it and focuses the field.
				if(position == 0) {
					if(view_jjzh != null){
						view_jjzh.setVisibility(View.GONE);
						et_jjzh.clearFocus();
					} 
				} else {
					if(view_jjzh != null){
						view_jjzh.setVisibility(View.VISIBLE);
						et_jjzh.requestFocus();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		sp_openFlag.setSelection(0);
		
		// Runs before sp_sex is assigned, so its sex step is skipped here and only applies on
		// later calls such as from onResume.
		refreshCtrls();
		
		/**
		 * 性别
		 */
		String[] items2 = new String[]{"男","女"};
		sp_sex = (Spinner) content_1.findViewById(R.id.simple_text_15);
		ArrayAdapter<String> adapter_2 = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, items2);
		adapter_2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The selected position, 0 or 1, is sent as the sex value on submission.
		sp_sex.setAdapter(adapter_2);
		
		
	}
	
	/**
	 * Re-finds the form fields and copies values from cur_OFAccountInfo, which must be non-null
	 * here. Work phone, home phone and fax are only bound, not filled.
	 */
	public void refreshCtrls() {
		/**
		 * 基金账号
		 */
		et_jjzh = (EditText) content_1.findViewById(R.id.simple_text_6);
		et_jjzh.setText(mMyApp.m_AccountInfo.cur_OFAccountInfo.OFAccount);
		
		et_certNO = (EditText) content_1.findViewById(R.id.simple_text_3);
		et_certNO.setText(mMyApp.m_AccountInfo.cur_OFAccountInfo.certCode);

		et_address = (EditText) content_1.findViewById(R.id.simple_text_7);
		et_address.setText(mMyApp.m_AccountInfo.cur_OFAccountInfo.address);

		et_email = (EditText) content_1.findViewById(R.id.simple_text_8);
		et_email.setText(mMyApp.m_AccountInfo.cur_OFAccountInfo.email);

		et_zip = (EditText) content_1.findViewById(R.id.simple_text_9);
		et_zip.setText(mMyApp.m_AccountInfo.cur_OFAccountInfo.postCode);

		et_phone = (EditText) content_1.findViewById(R.id.simple_text_10);
		et_phone.setText(mMyApp.m_AccountInfo.cur_OFAccountInfo.phone);
		
		et_mobile = (EditText) content_1.findViewById(R.id.simple_text_11);
		et_mobile.setText(mMyApp.m_AccountInfo.cur_OFAccountInfo.headphone);
		
		et_workPhone = (EditText)content_1.findViewById(R.id.simple_text_12);
		
		et_homePhone = (EditText) content_1.findViewById(R.id.simple_text_13);
		
		et_fax = (EditText)content_1.findViewById(R.id.simple_text_14);
		
		if(sp_sex!=null){
			// Only 0 and 1 match the two spinner entries. Any other value leaves the current
			// selection.
			if(mMyApp.m_AccountInfo.cur_OFAccountInfo.sex==0||mMyApp.m_AccountInfo.cur_OFAccountInfo.sex==1){
				sp_sex.setSelection(mMyApp.m_AccountInfo.cur_OFAccountInfo.sex);
			}
		}
	}
	
	/**
	 * Replaces whatever page is showing with the intro page.
	 */
	public void initValues() {
		container.removeAllViews();
		container.addView(content_0, params);
	}

	@Override
	protected void onResume() {
		super.onResume();

		L.i("OpenAccountActivity", "onResume");
		
		// Each resume returns to the intro page and reloads the form values from the account info.
		initValues();
		
		refreshCtrls();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Shows the registration page in place of the intro page and refreshes its fields.
	 */
	private void doCommit() {
		container.removeAllViews();
		container.addView(content_1);
		
		refreshCtrls();
	}
	
	/**
	 * Leaves the form by switching the trade screen to its first tab.
	 */
	private void doReset() {
		mMyApp.mFundTradeActivity.setCurrentTab(0);
	}
	

	
	private void doRegister() {
		
		Request_OpenAccount();
	}
	
	/**
	 * Takes field 20 of the first record as the new fund account. The dialog is built on the
	 * parent activity, and confirming it re-sends the account query.
	 */
	private void doCommand61(final Message msg){
		MDBF mdbf = (MDBF) msg.obj;
		mdbf.GotoFirst();

		jjzh = mdbf.GetFieldValueString(20);
		L.i("基金账号jjzh====="+jjzh);
		
		Dialog dlg = new AlertDialog.Builder(getParent())
		.setTitle("基金开户")
		.setMessage("开户成功！")
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
				
						Request_QueryAccount();
					}
				}).create();

		dlg.show();
	}
	
	private void doCommand60(final Message msg) {

		MDBF mdbf = (MDBF) msg.obj;
		int num = mdbf.GetRecNum();
		L.i("OF", "doCommand60.num=======" + num);

		// Appends fields 30 (code) and 31 (name) of each record without clearing first. The
		// spinner shows none of them until command 58 copies them into companyList.
		for (int i = 0; i < num; i++) {
			mdbf.Goto(i);
			Company mCompany = new Company();
			mCompany.jjgsdm = mdbf.GetFieldValueString(30);			//基金公司代码
			mCompany.jjgsmc = mdbf.GetFieldValueString(31);			//基金公司名称
			companyList_default.add(mCompany);
		}
		adapter_sp_jjgs.notifyDataSetChanged();
		
	}

	
	private void doCommand58(final Message msg) {

		MDBF mdbf = (MDBF) msg.obj;
		int num = mdbf.GetRecNum();
		L.i("OF", "doCommand58.num=======" + num);
		
		// Keeps each loaded company whose code differs, ignoring case, from every TACode in
		// OFAccountInfo. For example, an account with TACode "ab" drops company "AB".
		companyList.clear();
		Iterator<Company> it = companyList_default.iterator();
		while(it.hasNext()){
			Company com = it.next();
			boolean bAdd = true;
			for(AccountInfo.OFAccountInfo of : mMyApp.m_AccountInfo.OFAccountInfo){
				if(of.TACode.compareToIgnoreCase(com.jjgsdm) == 0){
					bAdd = false;
					break;
				}
			}
			if(bAdd){
				companyList.add(com);
			}
		}
		adapter_sp_jjgs.notifyDataSetChanged();
	
	}



	private void Request_OpenAccount() {
		
		// Checks run in order: address, zip, company. The first failure shows a toast and returns
		// without sending.
		if (et_address.getText().length() == 0) {
			CustomToast.show(mContext, "请输入详细地址！");
			return;
		}
		if (et_zip.getText().length() == 0) {
			CustomToast.show(mContext, "请输入邮政编码！");
			return;
		}
		
		if(jjgsdm == null || jjgsdm.length() == 0){
			CustomToast.show(mContext, "请选择基金公司！");
			return;
		}
		
		// Sends the reply to this screen's handler before the request goes out.
		mMyApp.setTradeHandler(mHandler);
		
		// An empty fund account marks a first opening, chosen by sp_openFlag position 0.
		Fund_Trade_Request.Request_OpenAccount(
						mMyApp.mTradeNet, mMyApp.m_AccountInfo, 
						sp_openFlag.getSelectedItemPosition()==0 ? "" : et_jjzh.getText().toString(),			//基金账号(首次开户为空)
						jjgsdm, 
						et_name.getText().toString(),			//客户名称
						mCertType,
						et_certNO.getText().toString(),			//证件号码
						String.valueOf(sp_sex.getSelectedItemPosition()),
						et_address.getText().toString(),		//通讯地址
						et_zip.getText().toString(),			//邮编
						et_email.getText().toString(),			//Email
						et_phone.getText().toString(),			//电话
						et_workPhone.getText().toString(),			//工作电话
						et_homePhone.getText().toString(),		//家庭电话
						et_mobile.getText().toString(),			//移动电话
						et_fax.getText().toString());			//fax
	}
	
	/**
	 * Sends jjzh, which is empty unless a 61 reply has set it.
	 */
	public void Request_QueryCompany() {
		
		mMyApp.setTradeHandler(mHandler);
		
		Fund_Trade_Request.Request_QueryCompany(
					mMyApp.mTradeNet, mMyApp.m_AccountInfo,
					jjzh,			//基金账号
					"");
	}
	
	/**
	 * Routes the reply here so command 58 can filter the company list.
	 */
	private void Request_QueryAccount() {
		//查询基金账号信息
		mMyApp.setTradeHandler(mHandler);
		Fund_Trade_Request.Request_QueryAccount(mMyApp.mTradeNet,
				mMyApp.m_AccountInfo);
	
	}

}
