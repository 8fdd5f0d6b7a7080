/*
 * Hong Kong buy page. It creates its listeners before the base finishes inflating, sends the back
 * button to goBack with mParentViewType, and re-runs proc_EVENT_ScreenChange whenever its window
 * turns visible.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

//港股买入 (委托146/32, 改单146/31, 均由HK_TradeBuySell_SendOrder_Base发送)
public class HK_TradeBuySell_BuyOrder extends HK_TradeBuySell_SendOrder_Base
{
	public HK_TradeBuySell_BuyOrder(Context context)
	{
		super(context);
	}

	public HK_TradeBuySell_BuyOrder(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		initCtrlsListener();	//initCtrls()要用到这些监听器
		super.onFinishInflate();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		super.onWindowVisibilityChanged(visibility);
		// The check skips the refresh until mStockBoard has been set.
		if (visibility == View.VISIBLE && mStockBoard != null)
			proc_EVENT_ScreenChange();
	}

	@Override
	protected void initCtrlsListener()
	{
		super.initCtrlsListener();
		mBtnBackListener = new View.OnClickListener() {
			public void onClick(View v) {
				goBack(mParentViewType);
			}
		};
	}

	public void updateAllData()
	{
	}
}
