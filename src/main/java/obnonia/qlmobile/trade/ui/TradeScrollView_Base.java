/*
 * Base ScrollView for scrolling trade forms. It keeps the app object and the context, creates and
 * closes a shared progress dialog, and closes up to six dialogs held in fields for subclasses.
 */
package obnonia.qlmobile.trade.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;

//可滚动的交易表单视图基类(新股申购等)
public class TradeScrollView_Base extends ScrollView
{
	protected QLMobile mMyApp;
	protected Context mContext;

	protected Dialog mProgress;
	protected Dialog m_dlg_1, m_dlg_2, m_dlg_3, m_dlg_4, m_dlg_5, m_dlg_6;

	public TradeScrollView_Base(Context context)
	{
		super(context);
		// The application context is cast to QLMobile, so the view can only be built inside that
		// application.
		mMyApp = (QLMobile) context.getApplicationContext();
		mContext = context;
	}

	public TradeScrollView_Base(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mMyApp = (QLMobile) context.getApplicationContext();
		mContext = context;
	}

	protected void showProgress()
	{
		closeProgress();
		// The dialog is built on the parent of mMyApp.mTradeIPOActivity, which is dereferenced
		// here.
		mProgress = new Dialog(mMyApp.mTradeIPOActivity.getParent(), R.style.Theme_TransparentDialog);
		mProgress.setContentView(R.layout.progress_dialog);
		mProgress.setCancelable(true);
		mProgress.show();
	}

	protected void closeProgress()
	{
		if (mProgress != null)
		{
			// Clears the field after closing, so repeated calls do nothing.
			mProgress.cancel();
			mProgress.dismiss();
			mProgress = null;
		}
	}

	protected void closeDlg(Dialog dlg)
	{
		// Null slots and dialogs that are not showing are skipped.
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
}
