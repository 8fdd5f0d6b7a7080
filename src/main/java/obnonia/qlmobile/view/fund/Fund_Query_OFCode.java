/*
 * Lists fund codes, optionally filtered by a fund company chosen in a spinner. initCtrls puts the
 * spinner and a query button above the inherited list. Request_QueryCompany asks for companies; a
 * reply with arg1 60 refills the spinner, with an empty-code "全部" entry first, selects that entry
 * and sends a fresh code query. Every other reply goes to the parent's handler, and each query
 * sends the selected company's code with the paging position.
 */
package obnonia.qlmobile.view.fund;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;

import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.model.Company;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.Fund_Trade_Request;

/**
 * 基金查询：先取基金公司列表(60)，再按所选公司查询基金代码(59)
 */
public class Fund_Query_OFCode extends Fund_Query_Company {

	public static final String TAG = "Fund_Query_OFCode";

	private Spinner mCompanySpinner;
	private ArrayList<Company> mCompanys = new ArrayList<Company>();
	private ArrayAdapter<Company> mCompanyAdapter;

	public Fund_Query_OFCode(Context context) {
		super(context);
		_func_id = 10066;
	}

	public Fund_Query_OFCode(Context context, AttributeSet attrs) {
		super(context, attrs);
		_func_id = 10066;
	}

	@Override
	protected void initCtrls() {
		super.initCtrls();
		// 基金公司选择 + 查询按钮
		LinearLayout bar = new LinearLayout(getContext());
		// The empty-code entry comes first, so the default filter is an empty company code.
		addCompany("", "全部");
		mCompanySpinner = new Spinner(getContext());
		mCompanyAdapter = new ArrayAdapter<Company>(getContext(), android.R.layout.simple_spinner_item, mCompanys);
		mCompanyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCompanySpinner.setAdapter(mCompanyAdapter);
		mCompanySpinner.setPrompt("请选择基金公司：");
		bar.addView(mCompanySpinner, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button query = new Button(getContext());
		query.setText("查询");
		query.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SendRequest(1);
			}
		});
		bar.addView(query);
		// Index 0 puts the bar above the views added by super.initCtrls.
		addView(bar, 0);
	}

	private void addCompany(String code, String name) {
		Company c = new Company();
		c.jjgsdm = code;
		c.jjgsmc = name;
		mCompanys.add(c);
	}

	public void Request_QueryCompany() {
		mLoading = true;
		mListAdapter.showLoading(true);
		// Registers this view's handler so the reply is delivered to proc_MSG_UPDATE_DATA here.
		mMyApp.setTradeHandler(mHandler);
		Fund_Trade_Request.Request_QueryCompany(mMyApp.mTradeNet, mMyApp.m_AccountInfo, "", "");
	}

	@Override
	public void SendRequest(int dir) {
		if (mMyApp.mTradeNotRequestFlag) {
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}
		L.d(TAG, "SendRequest");
		if (dir != 0) {
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}
		mLoading = true;
		mListAdapter.showLoading(true);
		mMyApp.setTradeHandler(mHandler);
		// Null when the spinner has no items, in which case an empty company code is sent.
		Company c = (Company) mCompanySpinner.getSelectedItem();
		Fund_Trade_Request.Request_QueryCode(mMyApp.mTradeNet, mMyApp.m_AccountInfo, "",
				c == null ? "" : c.jjgsdm, "", mStartPos, mRequestNum);
	}

	@Override
	public void proc_MSG_UPDATE_DATA(Message msg) {
		// arg1 carries the function number of the reply; only 60 is handled here.
		if (msg.arg1 != 60) {
			super.proc_MSG_UPDATE_DATA(msg);
			return;
		}
		// 基金公司列表
		MDBF data = (MDBF) msg.obj;
		// Clearing and re-adding the "全部" entry keeps it at position 0 on every refresh, so
		// companies are never listed twice.
		mCompanys.clear();
		addCompany("", "全部");
		for (int i = 0; i < data.GetRecNum(); i++) {
			data.Goto(i);
			// Fields 30 and 31 of each record fill the entry's code and name.
			addCompany(data.GetFieldValueString(30), data.GetFieldValueString(31));
		}
		mCompanyAdapter.notifyDataSetChanged();
		// Resets the filter to the first entry before SendRequest(1) reloads codes from position
		// 0.
		mCompanySpinner.setSelection(0);
		SendRequest(1);
	}
}
