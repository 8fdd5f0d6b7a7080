/*
 * Shared base activity that adjusts display metrics on creation and caches the application object,
 * the context and the resources. It builds a single search popup, stored on the application object
 * and reused across activities. It also provides progress-dialog helpers, the search button
 * wiring, and proc* methods that turn handler messages into toasts, prompts or modal dialogs.
 * onResume points the popup and the application at whichever activity resumed last.
 */
package obnonia.qlmobile.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.ViewTools;
import obnonia.qlmobile.view.PopupSearch;

public class BaseActivity extends Activity {

    public QLMobile     mMyApp;
	public MyHandler   	mHandler;
	protected ImageButton btnSearch;

	private Dialog      dialog;
	protected AlertDialog alertDialog;
	private AlertDialog commentDialog;
	private Timer mTimer;
	/**
	 * Delay and period of the comment timer, in milliseconds: 30 * 1000 is 30 seconds.
	 */
	private static final long SHOW_TIME = 30*1000;

	public Resources resources;
	public int mOrientation;
	public Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 调整DisplayMetrics
        ViewTools.changeMetrics(this);
		mMyApp = (QLMobile) getApplication();
		mContext = this;
        resources = getResources();
        // Runs after mMyApp is assigned, because initSearchPopupWindow reads mMyApp.popupSearch.
        this.initSearchPopupWindow();
	}

	protected void initViews() {
		// Layouts without btn_search simply get no search handler.
		btnSearch = (ImageButton) findViewById(R.id.btn_search);
		if (null != btnSearch) {
			btnSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup list is rebuilt on every click from the preference stock list.
					// Entries missing from the stock dictionary are skipped, so the list can be
					// shorter than the preferences.
					List<PublicData.DIC_STOCKINFO> mObjects = new ArrayList<PublicData.DIC_STOCKINFO>();
					int initSize = mMyApp.getPreferenceStockList().size();
					for (int i = 0; i < initSize; i++) {
						PublicData.DIC_STOCKINFO obinfo = new PublicData.DIC_STOCKINFO();
						tagLocalStockData localSD = (tagLocalStockData) mMyApp.getPreferenceStockList().get(i);
						obinfo.market = localSD.market;
						obinfo.zqlb = localSD.zqlb;
						PublicData.DIC_STOCKINFO din = mMyApp.getStockInDic(
								localSD.market, localSD.code);
						if (din != null) {
							obinfo.name = din.name;
							obinfo.code = localSD.code.getBytes();
							mObjects.add(obinfo);
						}
					}
					mMyApp.mSearchAdapter.setObjects(mObjects);
					mMyApp.popupSearch.showAsDropDown(v, 0, 0);
					
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
        if (mMyApp.popupSearch != null)
        	mMyApp.popupSearch.setParent(this);    //每次切换activity时，都得修改此值，不然PopupWindow的parent是第一次创建PopupWindow时的parent。
        mMyApp.mBaseActivity = this;
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
	    super.onConfigurationChanged(configuration);
	    // Metrics and the cached screen size are recomputed, because both change with orientation.
	    ViewTools.changeMetrics(this);
	    mMyApp.getScreenSize();
	}
	
	protected void showProgress() {
		// Any earlier progress dialog is closed first, so only one is tracked in dialog. The user
		// can dismiss it with back or with a touch outside it.
		closeProgress();
		dialog = new Dialog(mContext, R.style.Theme_TransparentDialog);
		dialog.setContentView(new ProgressBar(mContext));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	protected void showProgress(Context context) {
		closeProgress();
		dialog = new Dialog(context, R.style.Theme_TransparentDialog);
		dialog.setContentView(new ProgressBar(mContext));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	protected void closeProgress() {
		// Does nothing when no dialog is open. Clearing the field makes isShowing report false
		// afterwards.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}

	public boolean isShowing() {
		if (dialog != null) {
			return dialog.isShowing();
		}else {
			return false;
		}
	}

	public void onSearchItemClick(View view, int position) {
		mMyApp.popupSearch.dismiss();
		TextView code_text = (TextView) view.findViewById(R.id.item_code);
		TextView name_text = (TextView) view.findViewById(R.id.item_name);
		// The name view's tag holds bytes whose first two give market and zqlb, and the code
		// view's tag holds the code string. The shared current-stock record is cleared and
		// refilled before the view change.
		byte[] data = (byte[]) name_text.getTag();
		tagLocalStockData mCurrStockData = mMyApp.getCurrStockData();
		mCurrStockData.clear();
		mCurrStockData.code = (String) code_text.getTag();
		mCurrStockData.name = name_text.getText().toString();
		mCurrStockData.market = data[0];
		mCurrStockData.zqlb = data[1];
		mMyApp.mTabHost.changeToStockInfoView(17);
	}

	protected void procError(Message msg) {
		closeProgress();
		String str = (String) msg.obj;
		// A message with arg1 above 0 appears as a toast. Otherwise it appears in a prompt dialog,
		// except on page 12 when the text contains "不存在". An empty message shows nothing.
		if (msg.arg1 > 0 && str.length() > 0) {
			CustomToast.show(mContext, str);
		}else if (str.length() > 0 && (!(QLMobile.pageId == 12 && str.indexOf("不存在") != -1))) {
			MsgPrompt.showMsg(mContext, "提示", str);
		}
	}

	protected void procRT_Comment(Message msg) {
		if (commentDialog != null) {
            commentDialog.cancel();
            commentDialog = null;
        }
		MDBF db = (MDBF) msg.obj;
		// Only the first record is read, and fields 23 and 24 are just logged; no dialog is opened
		// here.
		db.GotoFirst();

		String title = db.GetFieldValueString(23);
		String content = db.GetFieldValueString(24);
		L.i("tag", "title=======" + title);
		L.i("tag", "comment=======" + content);
	}

	private void startTimer() {
		// Any pending timer is cancelled before a new one is made. The task cancels itself on its
		// first run, 30 seconds later, and then cancels commentDialog from the timer's thread.
		if(mTimer!=null) mTimer.cancel();

		mTimer = new Timer();

		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				cancel();
				commentDialog.cancel();
				commentDialog=null;
			}
		}, SHOW_TIME, SHOW_TIME);
	}
	
	protected void procReLogin(Message msg) {

		if (alertDialog != null) {
			alertDialog.cancel();
			alertDialog = null;
		}
		// isSchedule stays false while this non-cancelable dialog is up. Either button sets it
		// back to true before sending its certify request.
		mMyApp.isSchedule = false;
		alertDialog = new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage(R.string.prompt_relogin)
				.setCancelable(false)
				.setPositiveButton("重新登录",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								mMyApp.isSchedule = true;
								mMyApp.mLoginFlag = false; // 不保存
								globalNetProcess.Request_Certify_6(
										mMyApp.mCertifyNet,
										mMyApp.mLoginData,
										mMyApp.mUser,
										mMyApp.mPassWord);
							}
						})
				.setNegativeButton("注销",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mMyApp.isSchedule = true;
								// 退出时,用listener等待和消耗返回的数据
							     mMyApp.setCertifyNetHandler(mHandler);
								globalNetProcess.Request_Certify_13(
										mMyApp.mCertifyNet,
										mMyApp.mLoginData,
										mMyApp.mUser,
										mMyApp.mMobilePassport);
								// unLogin runs right after the logout request is sent.
								mMyApp.unLogin();
							}
						}).create();
		alertDialog.show();
	}

	protected void procTimeout(Message msg) {
		// Replaces any open alert with a timeout notice whose only button just dismisses it.
		closeProgress();
		if (alertDialog != null) {
			alertDialog.cancel();
			alertDialog = null;
		}
		alertDialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.trade_timeout_title)
				.setMessage(R.string.trade_timeout_msg)
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();
		alertDialog.show();

	}

    public void initSearchPopupWindow() {
        // The popup lives on the application object, so it is inflated once and later activities
        // reuse it. It is built with the mHandler of the activity that created it.
        if (mMyApp.popupSearch==null){
	        LayoutInflater l = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View view = l.inflate(R.layout.search_popup, null, false);
	        mMyApp.popupSearch = new PopupSearch(mMyApp, view, mHandler);
        }
    }

    
	/**
	 * 将股票添加到自选股
	 */
	public int addToMyStock(PublicData.STOCKINFO info) {
		int resultCode = mMyApp.AddtoMyStock(info);
		// The result code is shown as a toast of kind 1 and returned to the caller; deletion below
		// uses kind 3.
		mMyApp.showToast(resultCode, 1);
		return resultCode;
	}

	/**
	 * 将股票从自选股中删除
	 */
	public int deleltefromMyStock(PublicData.STOCKINFO info) {
		int resultCode = mMyApp.DeleteFromStock(info);
		mMyApp.showToast(resultCode, 3);
		return resultCode;
	}
	
	/**
	 * Does nothing in this class.
	 */
	public void Refresh() {
		
	}
	
	protected void updateIndexPush() {
		// Skipped when no index marquee exists.
		if (mMyApp.mIndexMarquee != null)
			mMyApp.mIndexMarquee.updateData(mMyApp.mMarqueeIndexList);
	}
	

}
