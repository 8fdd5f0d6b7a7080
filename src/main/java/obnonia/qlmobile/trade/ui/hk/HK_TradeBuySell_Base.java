/*
 * Base view for trade pages. It owns a progress spinner and six dialog slots, handles the shared
 * error, timeout, lock and disconnect messages, and prompts for the trade password. It also moves
 * between the modify list and the modify buy or sell pages of HK_TradeBuySellActivity, reached
 * through the application object. Subclasses override backToModifyList and openModifyPage to
 * target other activities, and procConfirmPassword to check the input. Every dialog is hosted by
 * getDlgOwner, so pages inside child activities attach to the top activity.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeTabHost_Base;
import obnonia.qlmobile.ui.MsgPrompt;

//港股买卖/撤改单/新股认购页面的基类, 美股和沪港通的基类也由此派生
public class HK_TradeBuySell_Base extends LinearLayout
{
	public static final String TAG = "HK_TradeBuySell_Base";

	protected QLMobile mMyApp;
	protected Context mContext;
	protected Activity mThis;	//对话框的宿主, 为空时用mMyApp.mTabHost

	protected boolean mLoading = false;
	protected TradeListAdapter mListAdapter;

	protected Dialog mProgress;
	protected Dialog m_dlg_1, m_dlg_2, m_dlg_3, m_dlg_4, m_dlg_5, m_dlg_6;
	/**
	 * The OK button sets this flag and the dismiss listener reads it, because every way of closing
	 * the dialog ends in onDismiss; the flag marks that the close came from OK rather than cancel
	 * or back.
	 */
	private boolean mPasswordOK = false;

	public HK_TradeBuySell_Base(Context context)
	{
		super(context);
		mMyApp = (QLMobile) context.getApplicationContext();
		mContext = context;
	}

	public HK_TradeBuySell_Base(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mMyApp = (QLMobile) context.getApplicationContext();
		mContext = context;
	}

	//子Activity中的页面用其父Activity弹出对话框
	protected Activity getDlgOwner()
	{
		// Without mThis the tab host is used, and the lookup goes up one parent level only.
		Activity a = mThis != null ? mThis : mMyApp.mTabHost;
		return a.getParent() != null ? a.getParent() : a;
	}

	protected void showProgress()
	{
		// Any earlier spinner is closed first, so mProgress tracks at most one and none is left
		// showing without a reference.
		closeProgress();
		mProgress = new Dialog(getDlgOwner(), R.style.Theme_TransparentDialog);
		mProgress.setContentView(R.layout.progress_dialog);
		mProgress.setCancelable(true);
		mProgress.show();
	}

	protected void closeProgress()
	{
		if (mProgress != null)
		{
			// cancel runs first so any cancel listener fires, then dismiss closes the dialog.
			mProgress.cancel();
			mProgress.dismiss();
			mProgress = null;
		}
	}

	protected void refreshUI(boolean isReady)
	{
		// Only the not-ready case is handled here: it clears mLoading, the spinner and the list's
		// loading row.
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
		// Slots that are null or already closed are skipped; the field keeps its reference either
		// way.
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

	//输入交易密码, 确定后调用procConfirmPassword(), 返回false时重新弹出
	protected void showTradeConfirmDlg()
	{
		// Any earlier prompt in slot 2 is closed before the slot is replaced, so repeated calls do
		// not stack dialogs.
		closeDlg(m_dlg_2);
		final View textEntryView = LayoutInflater.from(getDlgOwner()).inflate(R.layout.trade_confirm_dlg, null);
		TextView tvPrompt = (TextView) textEntryView.findViewById(R.id.txt_prompt);
		tvPrompt.setText("您的 " + mMyApp.mTradeUser + " 账号设置了检验密码，请输入（您可以在“风险揭示”菜单中重置该选项！）：");

		m_dlg_2 = new AlertDialog.Builder(getDlgOwner())
			.setTitle("输入交易密码")
			.setView(textEntryView)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mPasswordOK = true;
				}
			})
			.setNegativeButton("取消", null)
			.create();
		// If the check fails, the same dialog is shown again with the text still typed;
		// mTradePasswordFirstPopup is cleared only on success.
		m_dlg_2.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (!mPasswordOK)
					return;
				// The flag is reset before the check, so closing the re-shown dialog with cancel
				// is not taken as OK.
				mPasswordOK = false;
				if (procConfirmPassword(textEntryView))
					mMyApp.mTradePasswordFirstPopup = false;
				else
					((Dialog) dialog).show();
			}
		});
		m_dlg_2.show();
	}

	protected boolean procConfirmPassword(View dlgView)
	{
		// This base accepts any text, even empty, stores it in both password fields and always
		// reports success.
		String pwd = ((EditText) dlgView.findViewById(R.id.edit_password)).getText().toString();
		mMyApp.mTradePassword = pwd;
		mMyApp.m_AccountInfo.PassWord = pwd;
		return true;
	}

	protected void proc_MSG_RET_ERROR(Message msg)
	{
		L.e(TAG, "proc_MSG_RET_ERROR msg=" + msg.arg1);
		refreshUI(false);
		// msg.obj is expected to be a String; a null or empty text gives the UI reset and no
		// prompt.
		String err = (String) msg.obj;
		if (err != null && err.length() > 0)
			MsgPrompt.showMsg(getDlgOwner(), "提示", err);
	}

	protected void proc_MSG_TIMEOUT(Message msg)
	{
		showTradeAlert(R.string.trade_timeout_title, R.string.trade_timeout_msg, true);
	}

	protected void proc_MSG_LOCK(Message msg)
	{
		showTradeAlert(R.string.trade_lock_title, R.string.trade_lock_msg, true);
	}

	protected void proc_MSG_DISCONNECT(Message msg)
	{
		showTradeAlert(R.string.trade_disconnect_title, R.string.trade_disconnect_msg, false);
	}

	//超时/锁定/断开: 关闭进度条和对话框, 提示后转到登录界面
	private void showTradeAlert(int title, int message, boolean cancelable)
	{
		// When not logged in, nothing is done, not even closing the spinner.
		if (!mMyApp.mTradeLoginFlag)
			return;
		refreshUI(false);
		closeAllDlg();
		// On a non-trade tab the spinner and dialogs are still closed, but no alert is shown.
		if (mMyApp.mTabHost.IsInOtherTabNotTrade())
			return;
		// OK goes to the login view; for a disconnect the alert cannot be cancelled, so OK is the
		// only way out.
		new AlertDialog.Builder(getDlgOwner())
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

	//买卖页面宽度占满
	protected void fillParentWidth()
	{
		// The view must already have layout params from its parent, or lp is null here.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = ViewGroup.LayoutParams.FILL_PARENT;
		setLayoutParams(lp);
	}

	//买卖页面的返回按钮: 3-回到改单列表, 11-回到持仓列表
	protected void goBack(int parentViewType)
	{
		// Any value other than the two handled here does nothing.
		if (parentViewType == HK_TradeKeepActivity.VIEW_STOCK)
		{
			HK_TradeKeepActivity a = mMyApp.mHK_TradeKeepActivity;
			a.mViewType_Stock = HK_TradeKeepActivity.VIEW_STOCK;
			a.ChangeViewAnimation(HK_TradeKeepActivity.VIEW_STOCK, a.m_view_Stock);
			a.m_view_Stock.SendRequest(0);
		}
		else if (parentViewType == HK_TradeBuySellActivity.VIEW_MODIFY)
		{
			mMyApp.mTradeNotRequestFlag = false;
			backToModifyList();
		}
	}

	//回到本市场Activity的改单列表并刷新
	protected void backToModifyList()
	{
		// mViewType_Modify is set back to the list, so the activity's remembered modify sub-page
		// is the list again; then the list is re-requested.
		HK_TradeBuySellActivity a = mMyApp.mHK_TradeBuySellActivity;
		a.mViewType_Modify = HK_TradeBuySellActivity.VIEW_MODIFY;
		a.ChangeViewAnimation(HK_TradeBuySellActivity.VIEW_MODIFY, a.m_view_Modify);
		a.m_Layout_Modify.sendRequest(1);
	}

	//Activity界面中从改单列表切换到修改层的买入/卖出页面
	protected void openModifyPage(boolean buy, Map<Integer, String> detail, Map<Integer, String> ext)
	{
		HK_TradeBuySellActivity a = mMyApp.mHK_TradeBuySellActivity;
		// detail and ext are placed on the page before initFromModifyOrder is called, and
		// mViewType_Modify records which page the modify tab should return to.
		HK_TradeBuySell_SendOrder_Base page = buy ? a.m_Layout_Modify_Buy : a.m_Layout_Modify_Sell;
		page.mListDetailData = detail;
		page.mListExtendData = ext;
		page.initFromModifyOrder();
		a.mViewType_Modify = buy ? HK_TradeBuySellActivity.VIEW_MODIFY_BUY : HK_TradeBuySellActivity.VIEW_MODIFY_SELL;
		a.ChangeViewAnimation(a.mViewType_Modify, a.mapView.get(a.mViewType_Modify));
	}

	//改单标志(49)为1的委托不允许改单
	protected boolean checkModifyFlag(Map<Integer, String> ext)
	{
		// Only the text "1" in field 49 blocks a modify; a missing entry (null) or any other value
		// returns true.
		if (!"1".equals(ext.get(49)))
			return true;
		MsgPrompt.showMsg(getDlgOwner(), "提示", "该委托记录不允许改单！");
		return false;
	}

	//交易主框架中切换到改单的买入/卖出页面(index1/index2为两级菜单的序号)
	protected void jumpToModify(TradeTabHost_Base host, Map<Integer, String> detail, Map<Integer, String> ext, int index1, int index2)
	{
		// If either menu index is negative, the host is left untouched.
		if (index1 < 0 || index2 < 0)
		{
			L.e(TAG, "jumpToModify--->change_index<0!");
			return;
		}
		// The flag and data are placed on the host before the two menu selections change.
		host.mIsinitFromModifyOrder = true;
		host.mListDetailData = detail;
		host.mListExtendData = ext;
		host.m_subTitle_1.setSelectedButtonByIndex(index1);
		host.m_subTitle_2.setSelectedButtonByIndex(index2);
	}
}
