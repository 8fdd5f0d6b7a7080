/*
 * Base view for A-share and margin trade pages. It has the same spinner, six dialog slots, and
 * error, timeout, lock and disconnect handling as the Hong Kong base, but every dialog is hosted
 * directly on mMyApp.mTabHost. It also holds the selected stock, a price, and a stock list set
 * through setStockList. initStock is an empty hook that does nothing here.
 */
package obnonia.qlmobile.trade.ui.sh;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.ui.MsgPrompt;

//A股及融资融券买卖页面的基类
public class SH_TradeBuySell_Base extends LinearLayout
{
	public static final String TAG = "SH_TradeBuySell_Base";

	protected QLMobile mMyApp;
	protected Context mContext;

	protected boolean mLoading = false;
	protected int mViewType = 0;	//1买入 2卖出 41快速买入 42快速卖出

	protected TradeListAdapter mListAdapter;
	/**
	 * This is null until setStockList is called.
	 */
	protected SH_TradeStockList_base m_TradeStockList_base;

	protected tagLocalStockData mStockData;
	protected String mPrice;

	protected Dialog mProgress;
	protected Dialog m_dlg_1, m_dlg_2, m_dlg_3, m_dlg_4, m_dlg_5, m_dlg_6;

	public SH_TradeBuySell_Base(Context context)
	{
		super(context);
		mMyApp = (QLMobile) context.getApplicationContext();
		mContext = context;
	}

	public SH_TradeBuySell_Base(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mMyApp = (QLMobile) context.getApplicationContext();
		mContext = context;
	}

	//点击持仓列表中的股票时调用
	public void initStock(String gdzh, String zqdm)
	{
	}

	public void setStockList(SH_TradeStockList_base v)
	{
		m_TradeStockList_base = v;
	}

	protected void showProgress()
	{
		// Any earlier spinner is closed first, so mProgress never loses track of one that is still
		// showing.
		closeProgress();
		// The owner is always the tab host; there is no parent lookup as in the Hong Kong base.
		mProgress = new Dialog(mMyApp.mTabHost, R.style.Theme_TransparentDialog);
		mProgress.setContentView(R.layout.progress_dialog);
		mProgress.setCancelable(true);
		mProgress.show();
	}

	protected void closeProgress()
	{
		if (mProgress != null)
		{
			mProgress.cancel();
			mProgress.dismiss();
			mProgress = null;
		}
	}

	protected void refreshUI(boolean isReady)
	{
		// Only the not-ready case resets the loading flag, the spinner and the list's loading row.
		if (!isReady)
		{
			mLoading = false;
			closeProgress();
			if (mListAdapter != null)
				mListAdapter.showLoading(false);
		}
	}

	protected void closeDlg(Dialog dlg)
	{
		// Slots that are null or already closed are skipped.
		if (dlg != null && dlg.isShowing())
		{
			dlg.cancel();
			dlg.dismiss();
		}
	}

	protected void closeAllDlg()
	{
		closeDlg(m_dlg_1);
		closeDlg(m_dlg_2);
		closeDlg(m_dlg_3);
		closeDlg(m_dlg_4);
		closeDlg(m_dlg_5);
		closeDlg(m_dlg_6);
	}

	protected void proc_MSG_RET_ERROR(Message msg)
	{
		L.e(TAG, "proc_MSG_RET_ERROR msg=" + msg.arg1);
		refreshUI(false);
		// A null or empty error text gives the UI reset and no prompt.
		String err = (String) msg.obj;
		if (err != null && err.length() > 0)
			MsgPrompt.showMsg(mMyApp.mTabHost, "提示", err);
	}

	protected void proc_MSG_TIMEOUT(Message msg)
	{
		L.d(TAG, "proc_MSG_TIMEOUT");
		showTradeAlert(R.string.trade_timeout_title, R.string.trade_timeout_msg, true);
	}

	protected void proc_MSG_LOCK(Message msg)
	{
		L.d(TAG, "proc_MSG_LOCK");
		showTradeAlert(R.string.trade_lock_title, R.string.trade_lock_msg, true);
	}

	protected void proc_MSG_DISCONNECT(Message msg)
	{
		L.d(TAG, "proc_MSG_DISCONNECT");
		showTradeAlert(R.string.trade_disconnect_title, R.string.trade_disconnect_msg, false);
	}

	//超时/锁定/断开: 关闭进度条和对话框, 提示后转到登录界面
	private void showTradeAlert(int title, int message, boolean cancelable)
	{
		// When not logged in, nothing is done; on a non-trade tab the dialogs are closed but no
		// alert is shown.
		if (!mMyApp.mTradeLoginFlag)
			return;
		refreshUI(false);
		closeAllDlg();
		if (mMyApp.mTabHost.IsInOtherTabNotTrade())
			return;
		// OK switches to the login view; the disconnect alert cannot be cancelled, so OK is the
		// only way out.
		new AlertDialog.Builder(mMyApp.mTabHost)
			.setTitle(title)
			.setMessage(message)
			.setCancelable(cancelable)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mMyApp.mTabHost.changeToLoginView();
				}
			})
			.create().show();
	}
}
