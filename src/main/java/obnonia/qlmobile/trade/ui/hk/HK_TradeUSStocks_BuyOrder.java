/*
 * US buy page. It creates its listeners before the base finishes inflating, sends the back button
 * to goBack with mParentViewType, and stretches to the full parent width whenever its window turns
 * visible.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

//美股买入 (委托146/35, 改单146/31, 均由HK_TradeUSStocks_SendOrder_Base发送)
public class HK_TradeUSStocks_BuyOrder extends HK_TradeUSStocks_SendOrder_Base
{
	public HK_TradeUSStocks_BuyOrder(Context context)
	{
		super(context);
	}

	public HK_TradeUSStocks_BuyOrder(Context context, AttributeSet attrs)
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
		// The width is applied on becoming visible rather than at inflate time, when the view may
		// not yet have layout params from a parent.
		if (visibility == View.VISIBLE)
			fillParentWidth();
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
