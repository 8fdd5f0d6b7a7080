/*
 * Base for the Shanghai–Hong Kong pages. It keeps all of HK_TradeBuySell_Base and only points the
 * return to the modify list at HK_TradeHGTStocksActivity2, held on the application object.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.content.Context;
import android.util.AttributeSet;

//沪港通买卖/撤改单页面的基类, 与港股共用HK_TradeBuySell_Base的实现
public class HK_TradeHGTStocks_Base extends HK_TradeBuySell_Base
{
	public HK_TradeHGTStocks_Base(Context context)
	{
		super(context);
	}

	public HK_TradeHGTStocks_Base(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void backToModifyList()
	{
		HK_TradeHGTStocksActivity2 a = mMyApp.mHk_TradeHGTStocksActivity2;
		// Resetting mViewType_Modify makes the next modify tab click open the list.
		a.mViewType_Modify = HK_TradeHGTStocksActivity2.VIEW_MODIFY;
		a.ChangeViewAnimation(HK_TradeHGTStocksActivity2.VIEW_MODIFY, a.m_view_Modify);
		a.m_Layout_Modify.sendRequest(1);
	}
}
