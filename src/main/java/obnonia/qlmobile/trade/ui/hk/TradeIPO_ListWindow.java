/*
 * Keeps one shared popup that shows the two IPO lists full screen, centred over a parent view. On
 * the first getInstance call the object is built, and later calls reuse it but take the new app,
 * context, handler, parent and code. Each of those calls runs init, which inflates a new layout,
 * wraps it in a new PopupWindow and reloads the lists with the code. show displays that popup, and
 * close or the cancel button dismisses it.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;

public class TradeIPO_ListWindow 
{
    public static final String TAG = TradeIPO_ListWindow.class.getSimpleName();
	/**
	 * Static, so the same object is returned by every getInstance call in the process.
	 */
	static TradeIPO_ListWindow mInst = null;
    TradeIPO_Buy mParentWnd;
	QLMobile mMyApp;
	Context mContext;
	Handler mHandler;
	View mParent;
	View view;
	String mZQDM;
	
	//--------自定义窗口----
	PopupWindow mSearchWindow;
	//--------搜索分组--------
	TradeIPO_Buy_List m_layout_list;

	private TradeIPO_ListWindow(QLMobile app, Context context, Handler handler, View parent, String zqdm) 
	{
		mMyApp = app;
		mContext = context;
		mHandler = handler;
		mParent = parent;
		mZQDM = zqdm;
		
		init();
	}
	
	private void resetValue(QLMobile app, Context context, Handler handler, View parent, String zqdm)
	{
		mMyApp = app;
		mContext = context;
		mHandler = handler;
		mParent = parent;
		mZQDM = zqdm;
	
		init();
	}
		
	/**
	 * Because resetValue reruns init, every call builds a fresh popup and starts a new list load,
	 * even when the object already exists.
	 */
	public static TradeIPO_ListWindow getInstance(QLMobile app, Context context, Handler handler, View parent, String zqdm) 
	{
		if (mInst == null) 
		{
			mInst = new TradeIPO_ListWindow(app, context, handler, parent, zqdm);
		} 
		else 
		{
			mInst.resetValue(app, context, handler, parent, zqdm);
		}
		
		return mInst;
	}
	
	public void show()
	{
		// showAtLocation needs mParent to be attached to a window, and Gravity.CENTER with zero
		// offsets centres the popup.
		mSearchWindow.showAtLocation(mParent, Gravity.CENTER, 0, 0);
	}
	
	public void close()
	{
		if(mSearchWindow!=null)
		{
			mSearchWindow.dismiss();
		}
	}

	public void init()
	{
			LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
			// Inflated with no root, so the popup's own size settings below decide its layout.
			view = mLayoutInflater.inflate(R.layout.trade_ipo_listwindow, null);
			
			// The third argument makes the popup focusable, so it takes key input while shown.
			mSearchWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			mSearchWindow.setBackgroundDrawable(mMyApp.getResources().getDrawable(R.drawable.searchwindow_bg));
			
			Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
			cancelBtn.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View view) 
				{
					Log.d("SearchWnd", "onClick--->cancelBtn1");
					close();
					Log.d("SearchWnd", "onClick--->cancelBtn2");
				}
			});
			

			//--------搜索分组--------
			m_layout_list = (TradeIPO_Buy_List) view.findViewById(R.id.group_list);
			// The list gets its window reference before refreshCtrls starts loading with mZQDM.
			m_layout_list.setWnd(this);
			m_layout_list.refreshCtrls(mZQDM);
	}
	
	public void setParentWnd(TradeIPO_Buy obj)
	{
		mParentWnd = obj;
	}
}
