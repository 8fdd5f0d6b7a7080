/*
 * Queries fund holdings, reusing the list, header and paging of Fund_Query_Company. Only the
 * request sent, the detail shown for a row and a relayout after rotation are changed here.
 */
package obnonia.qlmobile.view.fund;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.Fund_Trade_Request;
import obnonia.qlmobile.trade.ui.TradeDetailDialog;

/**
 * 基金持仓查询(列表与表头同基金公司查询，按配置10061显示)
 */
public class Fund_Query_Keep extends Fund_Query_Company {

	public static final String TAG = "Fund_Query_Keep";

	public Fund_Query_Keep(Context context) {
		super(context);
		_func_id = 10061;
	}

	public Fund_Query_Keep(Context context, AttributeSet attrs) {
		super(context, attrs);
		_func_id = 10061;
	}

	@Override
	public void SendRequest(int dir) {
		// A pending skip flag is consumed: this one call sends nothing and clears the flag.
		if (mMyApp.mTradeNotRequestFlag) {
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}
		L.d(TAG, "SendRequest");
		// A nonzero dir restarts from an empty list at position 0; dir 0 keeps the rows already
		// loaded.
		if (dir != 0) {
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}
		mLoading = true;
		mListAdapter.showLoading(true);
		// 交易Handler由FundKeepActivity设置(本视图不持有mHandler)
		Fund_Trade_Request.Request_QueryHold(mMyApp.mTradeNet, mMyApp.m_AccountInfo, "", "", "", 0);
	}

	@Override
	public void proc_MSG_ADAPTER_BUTTON_CLICK(Message msg) {
		// msg.arg1 is the row index into mListDetailDatas, whose record and the header names feed
		// the detail dialog.
		mMyApp.mDetailDatas = mListDetailDatas.get(msg.arg1);
		mMyApp.mDetailTag = names;
		mDetailDialog = new TradeDetailDialog(mParent, mMyApp);
		mDetailDialog.show();
	}

	/**
	 * 屏幕旋转后按新宽度重排表头和各行
	 */
	public void proc_EVENT_ScreenChange() {
		// Integer division gives every column the same width; for example, 1000 pixels over 6
		// heads gives 166 each, with 4 pixels left over.
		int width = mMyApp.mViewWidth / heads.length;
		for (int i = 0; i < heads.length; i++) {
			TextView tv = (TextView) findViewById(headIDs[i]);
			ViewGroup.LayoutParams lp = tv.getLayoutParams();
			lp.width = width;
			tv.setLayoutParams(lp);
		}
		// Rows are rebuilt from their detail records so their cells use the new widths.
		for (int i = 0; i < mListDetailDatas.size(); i++)
			mListDatas.set(i, getListData(mListDetailDatas.get(i)));
		mListAdapter.notifyDataSetChanged();
	}
}
