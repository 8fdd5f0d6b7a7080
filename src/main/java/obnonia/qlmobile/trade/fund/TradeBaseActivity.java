/*
 * Base activity for the fund trade screens: onCreate stores the application object, the parent
 * activity as context, and the resources, and subclasses use these through shared helpers. One
 * progress dialog is created lazily and released by closeProgress. The proc* methods turn handler
 * messages for errors, re-login, timeout, lock and disconnect into alert dialogs, and several of
 * these send the tab host back to the login view when confirmed.
 */
package obnonia.qlmobile.trade.fund;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.ViewTools;
import obnonia.qlmobile.ui.MsgPrompt;

public class TradeBaseActivity extends Activity{
    
    /**
     * Set to the parent activity in onCreate, not to this activity; every dialog and the metric
     * update on a configuration change use it.
     */
    public Context mContext;
    public QLMobile mMyApp;
    public MyHandler mHandler;
    public Resources resources;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewTools.changeMetrics(this);
        mMyApp = (QLMobile) getApplication();
        mContext = getParent();
        resources = getResources();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports every key as not handled and never calls the superclass, so Activity's default
        // key handling does not run here.
        return false;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes metrics for the parent context, then has the application object refresh its
        // screen size after the change.
        ViewTools.changeMetrics(mContext);
        mMyApp.getScreenSize();
    }
    
    /** 进度条 */
    private Dialog dialog;
    
    /**
     * Creates and shows a dialog only when none is held, so repeated calls show nothing new; back
     * or an outside touch can cancel it.
     */
    public void showProgress() {
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.Theme_TransparentDialog);
            ProgressBar bar = new ProgressBar(mContext);
            dialog.setContentView(bar);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }
    
    public void closeProgress() {
        if (dialog != null) {
            dialog.cancel();
            // Clearing the field lets the next showProgress build a fresh dialog.
            dialog = null;
        }
    }
    
    public boolean isShowing() {
        // False when no dialog is held.
        return dialog != null ? dialog.isShowing() : false;
    }
    
    /**
     * 功能请求失败处理
     * 
     */
    public void procError(Message msg) {
        // 服务器端返回错误
        String err = (String) msg.obj;
        // The message object must be a String; an empty one shows no prompt.
        if (err.length() > 0) {
            MsgPrompt.showMsg(mContext, "提示", err);
        }
    }
    
    /**
     * 需要再次登录处理
     * 
     */
    public void procReLogin(Message msg) {
        String tMsg = (String) msg.obj;
        // The dialog is not cancelable, so the OK button is the only way out, and its handler adds
        // nothing beyond the dialog's own close.
        new AlertDialog.Builder(mContext).setTitle("提示").setMessage(tMsg).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }
    
    /**
     * 超时未操作处理
     * 
     */
    public void procTimeout(Message msg) {
        // Nothing is shown while IsInOtherTabNotTrade reports true; otherwise confirming sends the
        // tab host to the login view.
        if (!mMyApp.mTabHost.IsInOtherTabNotTrade()) {
            new AlertDialog.Builder(mContext).setTitle(R.string.trade_timeout_title)
                    .setMessage(R.string.trade_timeout_msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            mMyApp.mTabHost.changeToLoginView();
                        }
                    }).create().show();
        }
    }
    
    /**
     * 客户已锁定处理
     * 
     */
    public void proc_MSG_LOCK(Message msg) {
        // Same gate and login redirect as procTimeout, with the lock title and message.
        if (!mMyApp.mTabHost.IsInOtherTabNotTrade()) {
            new AlertDialog.Builder(mContext).setTitle(R.string.trade_lock_title).setMessage(R.string.trade_lock_msg)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            mMyApp.mTabHost.changeToLoginView();
                        }
                    }).create().show();
        }
    }
    
    /**
     * 交易与服务器连接断开处理
     * 
     */
    public void proc_MSG_DISCONNECT(Message msg) {
        if (!mMyApp.mTabHost.IsInOtherTabNotTrade()) {
            // The disconnect dialog appears only when the menu id is 6; on any other tab only
            // mTradeBacktoLogin is set on the application object.
            if (mMyApp.mTabHost.getCurrentTabByMenuId() != 6) {
                mMyApp.mTradeBacktoLogin = true;
            } else {
                AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(R.string.trade_disconnect_title)
                        .setMessage(R.string.trade_disconnect_msg).setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                mMyApp.mTabHost.changeToLoginView();
                            }
                        }).create();
                dialog.show();
            }
        }
    }
    
    /**
     * Runs after the OK button of showAlertDialog dismisses it; the body is empty here, so a
     * subclass overrides it to act on confirmation.
     */
    public void doThing() {
        
    }
    
    public void showAlertDialog(String title, String content) {
        AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(title).setMessage(content).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        doThing();
                    }
                }).create();
        dialog.show();
    }
    
}
