/*
 * Buy-order form built on the shared send-order base. Its listeners are wired when the layout
 * finishes inflating, and the back-button listener is replaced with one that does nothing. Each
 * time its window becomes visible, it splits the screen width between the order panel (two thirds)
 * and the stock board (one third).
 */
package obnonia.qlmobile.trade.ui.sh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;

public class SH_TradeBuySell_BuyOrder extends SH_TradeBuySell_SendOrder_Base
{
	public static final String TAG = "SH_Buy";

	public SH_TradeBuySell_BuyOrder(Context context)
	{
		super(context);
	}

	public SH_TradeBuySell_BuyOrder(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		L.d(TAG, "onFinishInflate");

		initCtrlsListener();

		super.onFinishInflate();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		super.onWindowVisibilityChanged(visibility);

		if (visibility == View.VISIBLE)
		{
			// Integer division drops any remainder. For example, a width of 1080 gives (1080 - 18)
			// / 3 = 354, so the order panel gets 708 and the board gets 354.
			int width = (mMyApp.mScreenSize.widthPixels - 16 - 2) / 3;

			View view = findViewById(R.id.Buy_Order);
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.width = width*2;
			view.setLayoutParams(params);

			view = mStockBoard;
			params = view.getLayoutParams();
			params.width = width;
			view.setLayoutParams(params);
		}
	}

	@Override
	protected void initCtrlsListener()
	{
		super.initCtrlsListener();

		//买入页面没有返回的来源页面
		mBtnBackListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		};
	}

	/**
	 * Nothing is refreshed on this page.
	 */
	public void updateAllData(){}
}
