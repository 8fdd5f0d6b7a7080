/*
 * Shows a two-step fund account opening screen inside a LinearLayout. The screen starts on an
 * intro page. Its commit button swaps in a registration form and asks the trade server for the
 * list of fund companies. Replies come back through mHandler. Reply 60 fills the full company list
 * and then asks for the user's existing fund accounts. Reply 58 then narrows the spinner to
 * companies where the user has no account yet. The register button checks the form and sends the
 * open-account request, and reply 61 confirms success and queries the accounts again.
 */
package obnonia.qlmobile.trade.fund;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.configmgr.tag_Fund_KH;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.model.Company;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.trade.data.Fund_Trade_Request;
import obnonia.qlmobile.ui.MsgPrompt;

public class Layout_Fund_KH extends LinearLayout {
	public static final String TAG = Layout_Fund_KH.class.getSimpleName();
	
	protected QLMobile mMyApp;
	protected Context mContext;
	
	/**
	 * Configuration from the trade config manager that supplies every spinner's items: customer
	 * types, certificate types, account flags and sexes.
	 */
	tag_Fund_KH _tag_Fund_KH;
	
	private LinearLayout container;
	
	private ArrayAdapter<String> adapter_certType;
	private ArrayAdapter<Company> adapter_sp_jjgs;
	
	private View content_0;
	private View content_1;
	
	private Button btn_commit;
	private Button btn_reset;
	
	private Button btn_register;
	
	private Spinner sp_openFlag,sp_Type,sp_certType,sp_jjgs,sp_sex;
	private EditText et_name,et_zjzh,et_jjzh,et_certNO;
	private EditText et_address,et_zip,et_email,et_phone,et_workPhone,et_homePhone,et_mobile,et_fax;
	
	/**
	 * Name arrays and id arrays are filled in the same order by initConfig, so a certificate
	 * spinner position indexes straight into the matching id array.
	 */
	private String[] org_certTypes,per_certTypes;
	private String[] org_certIds,per_certIds;
	
	/**
	 * Id of the certificate type currently selected, taken from the personal or organisation id
	 * array to match the customer type; passed to the open-account request.
	 */
	private String mCertType;
	
	/**
	 * Code of the fund company selected in the company spinner; stays null until a selection
	 * fires, which Request_OpenAccount rejects.
	 */
	private String jjgsdm;
	
	protected View mView;
	/**
	 * Shared params used when adding the intro page to the container; the local of the same name
	 * in initView is a separate object.
	 */
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	
	/**
	 * Routes trade replies by message code: 200 for data and 201 to 204 for error, lock, timeout
	 * and disconnect.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				proc_MSG_UPDATE_DATA(msg);
				break;
			case 201:
				proc_MSG_RET_ERROR(msg);
				break;
			case 202:
				proc_MSG_LOCK(msg);
				break;
			case 203:
				proc_MSG_TIMEOUT(msg);
				break;
			case 204:
				proc_MSG_DISCONNECT(msg);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_register:
				doRegister();
				break;
			case R.id.btn_commit:
			    L.i("btn_commit clicked");
			    // Switches to the form first, then queries fund companies so the company spinner
			    // is filled while the user types.
			    doCommit();
			    Request_QueryCompany();
				break;
			case R.id.btn_reset:
				doReset();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Only passes the attributes to LinearLayout; the application, context and views are not set
	 * up on this path.
	 */
	public Layout_Fund_KH(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The context's application object must be QLMobile, or the cast throws.
	 */
	public Layout_Fund_KH(Context context){
		super(context);
		mMyApp = (QLMobile) context.getApplicationContext();
		mContext = context;
		initView();
	}
	
	private void initView() {
		L.i(TAG,"initView");
		this.setFocusable(true); // 使该视图可获得焦点
		this.setFocusableInTouchMode(true);

		if (mView == null) {
			// Inflated with no parent, so addView supplies default layout params, which the
			// following lines then widen and adjust.
			mView = LayoutInflater.from(mContext).inflate(R.layout.shiji_openaccount, null);
			addView(mView);
			//使mView在LinearLayout中横向填满
			ViewGroup.LayoutParams params = mView.getLayoutParams();
			params.width = LayoutParams.FILL_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;
			mView.setLayoutParams(params);
		}
		
		// The order matters: the certificate arrays must exist before initViews builds adapters
		// from them, and initViews must have created the container and pages before initValues
		// uses them.
		initConfig();
		initViews();
		initValues();
		params.topMargin = 0;

		initCtrls();
		initCtrlsListener();
	}
	
	protected void initConfig() {
		// Copies each certificate type into parallel name and id arrays, personal types first and
		// then organisation types. For example, config entry i of ary_certtype becomes
		// per_certTypes[i] and per_certIds[i].
		_tag_Fund_KH = mMyApp.m_TradeCfgMgr.initFund_KH();
		
		int size = _tag_Fund_KH.ary_certtype.size();
		per_certTypes = new String[size];
		per_certIds = new String[size];
		for (int i = 0; i < size; ++i) {
			tag_Fund_KH.tag_Fund_CertType obj = (tag_Fund_KH.tag_Fund_CertType)_tag_Fund_KH.ary_certtype
					.get(i);
			per_certTypes[i] = obj.name;
			per_certIds[i] = obj.id;
		}
		
		size = _tag_Fund_KH.ary_certtype_org.size();
		org_certTypes = new String[size];
		org_certIds = new String[size];
		for (int i = 0; i < size; ++i) {
			tag_Fund_KH.tag_Fund_CertType obj = (tag_Fund_KH.tag_Fund_CertType)_tag_Fund_KH.ary_certtype_org
					.get(i);
			org_certTypes[i] = obj.name;
			org_certIds[i] = obj.id;
		}
		
	}
	
	protected void initCtrls() {
	}
	
	protected void initCtrlsListener() {
	}

	/**
	 * Checks msg.what again and dispatches on arg1, the reply's command number; other arg1 values
	 * are ignored.
	 */
	protected void proc_MSG_UPDATE_DATA(Message msg) {
		switch (msg.what) {
		case 200: {
			switch (msg.arg1) {
			case 58:
				doCommand58(msg);
				break;
			case 60:
				doCommand60(msg);
				// Fetching accounts only after companies arrive keeps the order that doCommand58
				// needs, since it filters the company list built here.
				Request_QueryAccount();
				break;
			case 61:
				doCommand61(msg);
				break;
			}
		}
			break;
		default:
			break;
		}
	}

	protected void refreshUI(boolean includeOperateCashCount) {
	}
	
	/**
	 * msg.obj must be a String; an empty message shows no dialog.
	 */
	public void proc_MSG_RET_ERROR(Message msg) {
    	L.d(TAG,"proc_MSG_RET_ERROR");
    	refreshUI(false);
    	String err = (String) msg.obj;
    	if (err.length() > 0)
    		MsgPrompt.showMsg(mContext, "提示", err);
    }

    /**
     * Confirming the dialog leaves trading for the login view.
     */
    public void proc_MSG_TIMEOUT(Message msg) {
    	L.d(TAG,"proc_MSG_TIMEOUT");
    	refreshUI(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder
        	.setTitle(R.string.trade_timeout_title)
        	.setMessage(R.string.trade_timeout_msg)
        	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int whichButton) {
        			mMyApp.mTabHost.changeToLoginView();
        		}
        	})
        	.create()
        	.show();
    }
    
    public void proc_MSG_LOCK(Message msg) {
    	L.d(TAG,"proc_MSG_LOCK");
    	refreshUI(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder
        	.setTitle(R.string.trade_lock_title)
        	.setMessage(R.string.trade_lock_msg)
        	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int whichButton) {
        			mMyApp.mTabHost.changeToLoginView();
        		}
        	})
        	.create()
        	.show();
    }
    
    /**
     * Not cancelable, so the user can only leave through the button that opens the login view.
     */
    public void proc_MSG_DISCONNECT(Message msg) {
    	L.d(TAG,"proc_MSG_DISCONNECT");
    	refreshUI(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder
        	.setTitle(R.string.trade_disconnect_title)
        	.setMessage(R.string.trade_disconnect_msg)
        	.setCancelable(false)
        	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int whichButton) {
        			mMyApp.mTabHost.changeToLoginView();
        		}
        	})
        	.create()
        	.show();
    }
	
	/**
	 * Builds both pages but does not attach them. It wires the buttons and hides reset. On the
	 * form it pre-fills the account and name, then builds each spinner from config data.
	 */
	public void initViews(){
		container = (LinearLayout)findViewById(R.id.container);
		content_0 = LayoutInflater.from(mContext).inflate(R.layout.shiji_openaccount_text, null);
		content_1 = LayoutInflater.from(mContext).inflate(R.layout.shiji_openaccount_register, null);
		btn_commit = (Button)content_0.findViewById(R.id.btn_commit);
		btn_reset = (Button)content_0.findViewById(R.id.btn_reset);
		
		btn_commit.setOnClickListener(listener);
		btn_reset.setOnClickListener(listener);
		btn_reset.setVisibility(View.GONE);
		
		if(content_1 != null){
			btn_register = (Button)content_1.findViewById(R.id.btn_register);
			btn_register.setOnClickListener(listener);
			
			//客户账号
			et_zjzh = (EditText)content_1.findViewById(R.id.simple_text_0);
			et_zjzh.setText(mMyApp.m_AccountInfo.ZJZH);
			
			//客户名称
			et_name = (EditText)content_1.findViewById(R.id.simple_text_1);
			et_name.setText(mMyApp.m_AccountInfo.NAME);
			
			//客户类型
			sp_Type = (Spinner)content_1.findViewById(R.id.spinner_0);
			ArrayAdapter<tag_Fund_KH.tag_Fund_PerOrgType> adapter = new ArrayAdapter<tag_Fund_KH.tag_Fund_PerOrgType>(mContext,android.R.layout.simple_spinner_item,_tag_Fund_KH.ary_perorg_type);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_Type.setAdapter(adapter);
			sp_Type.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> v, View arg1, int index, long arg3) {
					tag_Fund_KH.tag_Fund_PerOrgType obj = (tag_Fund_KH.tag_Fund_PerOrgType)_tag_Fund_KH.ary_perorg_type.get(index);
					L.d(TAG,"onItemSelected--->position = " + index);
					
					// Type id 0 selects the personal certificate list and any other id selects the
					// organisation list. The certificate selection then resets to the first entry.
					if(obj.id == 0){
						adapter_certType = new ArrayAdapter<String>(mContext,android.R.layout.simple_spinner_item,per_certTypes);
						adapter_certType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						sp_certType.setAdapter(adapter_certType);
					}else{
						adapter_certType = new ArrayAdapter<String>(mContext,android.R.layout.simple_spinner_item,org_certTypes);
						adapter_certType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						sp_certType.setAdapter(adapter_certType);
					}
					sp_certType.setSelection(0);
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> v) {
				}
			});
			
			//默认选中
			sp_Type.setSelection(0);
			
			//证件类型
			sp_certType = (Spinner)content_1.findViewById(R.id.spinner_1);
			adapter_certType = new ArrayAdapter<String>(mContext,android.R.layout.simple_spinner_item,per_certTypes);
			adapter_certType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_certType.setAdapter(adapter_certType);
			sp_certType.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> v, View arg1, int index, long arg3) {
					// 机构客户的证件类型取机构证件代码
					Object type = sp_Type.getSelectedItem();
					boolean isOrg = type != null && ((tag_Fund_KH.tag_Fund_PerOrgType)type).id != 0;
					// For example, an organisation type with index 2 gives org_certIds[2], while a
					// personal type gives per_certIds[2].
					mCertType = isOrg ? org_certIds[index] : per_certIds[index];
					if(mMyApp.m_AccountInfo.cur_OFAccountInfo != null){
						et_certNO.setText(mMyApp.m_AccountInfo.cur_OFAccountInfo.certCode);
					}
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> v) {
				}
			});
			
			//默认选中
			sp_certType.setSelection(0);
			
			//证件号码
			et_certNO = (EditText)content_1.findViewById(R.id.simple_text_3);
			
			//基金公司
			sp_jjgs = (Spinner)content_1.findViewById(R.id.simple_text_4);
			// The adapter wraps companyList itself, so changing that list and calling
			// notifyDataSetChanged updates the spinner.
			adapter_sp_jjgs = new ArrayAdapter<Company>(mContext,android.R.layout.simple_spinner_item,companyList);
			adapter_sp_jjgs.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_jjgs.setAdapter(adapter_sp_jjgs);
			sp_jjgs.setPrompt("请选择基金公司：");
			sp_jjgs.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> v, View arg1, int index, long arg3) {
					// The index is valid for companyList because the spinner's adapter is backed
					// by that same list.
					jjgsdm = companyList.get(index).jjgsdm;
					L.i("jjgsdm="+jjgsdm);
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> v) {
				}
			});
			
			//基金账号
			et_jjzh = (EditText)content_1.findViewById(R.id.simple_text_6);
			
			//基金账号状态
			sp_openFlag = (Spinner)content_1.findViewById(R.id.spinner_flag);
			ArrayAdapter<tag_Fund_KH.tag_Fund_Flag> adapter_flag = new ArrayAdapter<tag_Fund_KH.tag_Fund_Flag>(mContext,android.R.layout.simple_spinner_item,_tag_Fund_KH.ary_flag);
			adapter_flag.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_openFlag.setAdapter(adapter_flag);
			sp_openFlag.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
				public void onItemSelected(AdapterView<?> v, View arg1, int index, long arg3) {
					tag_Fund_KH.tag_Fund_Flag obj = (tag_Fund_KH.tag_Fund_Flag)_tag_Fund_KH.ary_flag.get(index);
					
					// Flag id "1" disables and unfocuses the fund account field. Any other flag
					// enables it and moves focus to it.
					if(obj.id.equals("1")){
						et_jjzh.setEnabled(false);
						et_jjzh.clearFocus();
					}else{
						et_jjzh.setEnabled(true);
						et_jjzh.requestFocus();
					}
					
				}
				
				public void onNothingSelected(AdapterView<?> v) {
				}
			});
			//end基金账号状态选择控件
			
			//初始化一些值
			refreshCtrls();
			
			//性别
			sp_sex = (Spinner)content_1.findViewById(R.id.simple_text_15);
			ArrayAdapter<tag_Fund_KH.tag_Fund_Sex> adapter_2 = new ArrayAdapter<tag_Fund_KH.tag_Fund_Sex>(mContext,android.R.layout.simple_spinner_item,_tag_Fund_KH.ary_sex);
			adapter_2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_sex.setAdapter(adapter_2);
			//end性别选择控件
			
		}
	}

	/**
	 * Re-finds the form fields and fills them from cur_OFAccountInfo. When initViews calls this,
	 * sp_sex has not been assigned yet, so the sex step is skipped on that call. A sex value other
	 * than 0 or 1 leaves the spinner as it is.
	 */
	public void refreshCtrls(){
		if(content_1 != null){
			et_jjzh = (EditText)content_1.findViewById(R.id.simple_text_6);
			
			et_certNO = (EditText)content_1.findViewById(R.id.simple_text_3);
			et_certNO.setText(mMyApp.m_AccountInfo.cur_OFAccountInfo.certCode);
			
			et_address = (EditText)content_1.findViewById(R.id.simple_text_7);
			et_address.setText(mMyApp.m_AccountInfo.cur_OFAccountInfo.address);
			
			et_email = (EditText)content_1.findViewById(R.id.simple_text_8);
			et_email.setText(mMyApp.m_AccountInfo.cur_OFAccountInfo.email);
			
			et_zip = (EditText)content_1.findViewById(R.id.simple_text_9);
			et_zip.setText(mMyApp.m_AccountInfo.cur_OFAccountInfo.postCode);
			
			et_phone = (EditText)content_1.findViewById(R.id.simple_text_10);
			et_phone.setText(mMyApp.m_AccountInfo.cur_OFAccountInfo.phone);
			
			et_mobile = (EditText)content_1.findViewById(R.id.simple_text_11);
			et_mobile.setText(mMyApp.m_AccountInfo.cur_OFAccountInfo.headphone);
			
			et_workPhone = (EditText)content_1.findViewById(R.id.simple_text_12);
			
			et_homePhone = (EditText)content_1.findViewById(R.id.simple_text_13);
			
			et_fax = (EditText)content_1.findViewById(R.id.simple_text_14);
			
			
			//设置性别
			if(sp_sex != null && (mMyApp.m_AccountInfo.cur_OFAccountInfo.sex == 0 || mMyApp.m_AccountInfo.cur_OFAccountInfo.sex == 1)){
				sp_sex.setSelection(mMyApp.m_AccountInfo.cur_OFAccountInfo.sex);
			}
			
		}
	}

	/**
	 * Shows only the intro page; doCommit later replaces it with the form.
	 */
	public void initValues() {
		container.removeAllViews();
		container.addView(content_0,params);	
	}
	
	private void doCommit(){
		container.removeAllViews();
		container.addView(content_1);
	}
	
	private void doReset(){
		
	}
	
	private void doRegister(){
		Request_OpenAccount();
	}
	
    /**
     * Fund account number from the last open-account reply; starts empty and is sent with the
     * company query.
     */
    private String jjzh = "";
	//查询结果
	private void doCommand61(Message msg){//开户完成应答
		// The reply's first record carries the new fund account number in field 20.
		MDBF mdbf = (MDBF)msg.obj;
		mdbf.GotoFirst();
		
		jjzh = mdbf.GetFieldValueString(20);
		L.i("基金账号jjzh====="+jjzh);
		
		Dialog dlg = new AlertDialog.Builder(mMyApp.mTabHost)
				    .setTitle("基金开户")
					.setMessage("开户成功！")
					.setPositiveButton("确定", new
						DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int
									whichButton) {
								// Re-queries accounts after confirmation, so reply 58 removes the
								// just-opened company from the spinner.
								Request_QueryAccount();
							}
					})
					.create();
		dlg.show();
	}

	/**
	 * Rebuilds the full company list from field 30 (code) and field 31 (name) of each record.
	 */
	private void doCommand60(Message msg) {//返回基金公司信息
		MDBF mdbf = (MDBF) msg.obj;
		int num = mdbf.GetRecNum();
		L.i("OF","doCommand60.num=======" + num);
		// Clearing first prevents duplicates when the query is repeated.
		companyList_default.clear();
							
		for ( int i = 0; i < num; i++ ) {
			mdbf.Goto(i);
			Company instance = new Company();
			instance.jjgsdm = mdbf.GetFieldValueString(30);
			instance.jjgsmc = mdbf.GetFieldValueString(31);
			companyList_default.add(instance);
		}							
		adapter_sp_jjgs.notifyDataSetChanged();
	}
	
	/**
	 * The reply's record count is only logged. The filter reads the application's own account
	 * list, so that list must already hold the accounts.
	 */
	private void doCommand58(Message msg) {//返回基金账号信息
		MDBF mdbf = (MDBF) msg.obj;
		int num = mdbf.GetRecNum();
		L.i("OF","doCommand58.num=======" + num);
		companyList.clear();
				
		for ( Company ins : companyList_default) {
			boolean bAdd = true;
			for ( AccountInfo.OFAccountInfo ofa : mMyApp.m_AccountInfo.OFAccountInfo) {
				// Matching ignores case. For example, with defaults A, B and C and an existing
				// account whose TACode is "b", the spinner shows A and C.
				if (ofa.TACode.compareToIgnoreCase(ins.jjgsdm) == 0) {
					bAdd = false;
					break;
				}
			}
			if (bAdd)
			{
				companyList.add(ins);
			}
						
		}
		adapter_sp_jjgs.notifyDataSetChanged();
	}
	
	//基金开户
	private void Request_OpenAccount(){	
		// Checks address, then postcode, then company, and stops at the first one that fails with
		// a toast.
		if(et_address.getText().length() == 0){
			CustomToast.show(mContext, "请输入详细地址！");
			return;
		}
		if(et_zip.getText().length() == 0){
			CustomToast.show(mContext, "请输入邮政编码！");
			return;
		}
		if(jjgsdm == null || jjgsdm.length() == 0){
			CustomToast.show(mContext, "请选择基金公司！");
			return;
		}
		
		// Registers this view's handler so the reply reaches doCommand61.
		mMyApp.setTradeHandler(mHandler);
		
		   
			Fund_Trade_Request.Request_OpenAccount(
				mMyApp.mTradeNet
				,mMyApp.m_AccountInfo
				,et_jjzh.getText().toString()
				,jjgsdm
				,et_name.getText().toString()
				,mCertType
				,et_certNO.getText().toString()
				,((tag_Fund_KH.tag_Fund_Sex)sp_sex.getSelectedItem()).id
				,et_address.getText().toString()
				,et_zip.getText().toString()
				,et_email.getText().toString()
				,et_phone.getText().toString()
				,et_workPhone.getText().toString()
				,et_homePhone.getText().toString()
				,et_mobile.getText().toString()
				,et_fax.getText().toString()
				);
	}
	
	
	/**
	 * Every company from reply 60, kept unfiltered so reply 58 can rebuild companyList from it
	 * each time.
	 */
	private ArrayList<Company> companyList_default = new ArrayList<Company>();
    private ArrayList<Company> companyList = new ArrayList<Company>();

	public void Request_QueryCompany() {
		mMyApp.setTradeHandler(mHandler);
		Fund_Trade_Request.Request_QueryCompany(
				mMyApp.mTradeNet,
				mMyApp.m_AccountInfo,
				jjzh, 
				"");
	}
	
    private void Request_QueryAccount() {
		mMyApp.setTradeHandler(mHandler);
		Fund_Trade_Request.Request_QueryAccount(
				mMyApp.mTradeNet,
				mMyApp.m_AccountInfo);
	}
}
