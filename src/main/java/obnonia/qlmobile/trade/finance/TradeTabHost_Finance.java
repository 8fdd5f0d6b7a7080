/*
 * Tab host that registers itself on the app object as mTradeTabHost_Finance when created.
 * getContentView_Fund builds a Layout_Fund_FXCP only for function_id 1007 and returns null for any
 * other id. getContentView_Finance always returns null.
 */
package obnonia.qlmobile.trade.finance;

import android.os.Bundle;
import android.view.View;

import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.fund.Layout_Fund_FXCP;
import obnonia.qlmobile.trade.ui.TradeTabHost_Base;

public class TradeTabHost_Finance extends TradeTabHost_Base {

	public static final String TAG = TradeTabHost_Finance.class
			.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMyApp.mTradeTabHost_Finance = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.d(TAG, "onResume");
	}

	protected View getContentView_Fund(int function_id) {
		Layout_Fund_FXCP fxcp = null;
		switch (function_id) {
		case 1007://理财产品
		
			fxcp = new Layout_Fund_FXCP(mContext);
			break;
		}
		return fxcp;
	}

	View getContentView_Finance(int function_id) {
		return null;
	}

}
