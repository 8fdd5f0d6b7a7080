/*
 * Base for the US stock pages. Both the return to the modify list and the opening of a modify page
 * go to HK_TradeUSStocksActivity2 through the application field; everything else comes from
 * HK_TradeBuySell_Base.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Map;

//美股买卖/撤改单页面的基类, 与港股共用HK_TradeBuySell_Base的实现
public class HK_TradeUSStocks_Base extends HK_TradeBuySell_Base
{
	public HK_TradeUSStocks_Base(Context context)
	{
		super(context);
	}

	public HK_TradeUSStocks_Base(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void backToModifyList()
	{
		HK_TradeUSStocksActivity2 a = mMyApp.mHk_TradeUSStocksActivity2;
		// Resetting mViewType_Modify makes the next modify tab click open the list, which is then
		// re-requested.
		a.mViewType_Modify = HK_TradeUSStocksActivity2.VIEW_MODIFY;
		a.ChangeViewAnimation(HK_TradeUSStocksActivity2.VIEW_MODIFY, a.m_view_Modify);
		a.m_Layout_Modify.sendRequest(1);
	}

	@Override
	protected void openModifyPage(boolean buy, Map<Integer, String> detail, Map<Integer, String> ext)
	{
		HK_TradeUSStocksActivity2 a = mMyApp.mHk_TradeUSStocksActivity2;
		// detail and ext are set before initFromModifyOrder, and mViewType_Modify is updated so
		// both this switch and later modify tab clicks show the chosen page.
		HK_TradeUSStocks_SendOrder_Base page = buy ? a.m_Layout_Modify_Buy : a.m_Layout_Modify_Sell;
		page.mListDetailData = detail;
		page.mListExtendData = ext;
		page.initFromModifyOrder();
		a.mViewType_Modify = buy ? HK_TradeUSStocksActivity2.VIEW_MODIFY_BUY : HK_TradeUSStocksActivity2.VIEW_MODIFY_SELL;
		a.ChangeViewAnimation(a.mViewType_Modify, a.mapView.get(a.mViewType_Modify));
	}
}
