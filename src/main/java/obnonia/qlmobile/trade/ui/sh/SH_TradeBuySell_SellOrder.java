/*
 * Sell-order screen built on the shared send-order base: it sets its own back-button listener and,
 * each time its window becomes visible, splits the screen width between the order panel and the
 * stock board.
 */
package obnonia.qlmobile.trade.ui.sh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;

public class SH_TradeBuySell_SellOrder extends SH_TradeBuySell_SendOrder_Base
{
	public static final String TAG = "SH_Sell";

	public SH_TradeBuySell_SellOrder(Context context)
	{
		super(context);
	}
	
	public SH_TradeBuySell_SellOrder(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		L.d(TAG, "onFinishInflate");
		
		// Runs before the base class finishes inflating, so mBtnBackListener is assigned by then.
		initCtrlsListener();
		
		super.onFinishInflate();
	}
	
	@Override
    protected void onWindowVisibilityChanged(int visibility)
	{
		super.onWindowVisibilityChanged(visibility);
		
		L.d(TAG, "onWindowVisibilityChanged->visibility = " + visibility);
		
		if (visibility == View.VISIBLE)
		{
			// Screen width minus 18 px is split in thirds: the order panel takes two and the stock
			// board one; e.g. 1280 px gives 420, so 840 and 420.
			int width = (mMyApp.mScreenSize.widthPixels - 16 - 2) / 3;
			
			L.d(TAG, "onWindowVisibilityChanged->width = " + width);
			
			View view = findViewById(R.id.Sell_Order);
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
    protected void initCtrlsListener() {
    	super.initCtrlsListener();
    	
    	mBtnBackListener = new View.OnClickListener()
    	{
			@Override
			public void onClick(View v)
			{
				// Acts only when the sell came from the holdings view; account attribute 5 returns
				// to the RR keep activity, any other value to the SH one, and both re-query stocks
				// from position 0.
				if (mIsSellFromStock)
				{
					L.d(TAG, "Back--->Keep Stock");
					if(mMyApp.mCur_AccountAtt.value == 5)
					{
						mMyApp.mRR_TradeKeepActivity.ChangeViewAnimation(11, mMyApp.mRR_TradeKeepActivity.mLayout);
						mMyApp.mRR_TradeKeepActivity.m_view_Stock.SendRequest(0);
					}
					else
					{
						mMyApp.mSH_TradeKeepActivity.ChangeViewAnimation(11, mMyApp.mSH_TradeKeepActivity.mLayout);
						mMyApp.mSH_TradeKeepActivity.m_view_Stock.SendRequest(0);
					}
				}
			}
    	};
    }
	   
    public void updateAllData(){}
}
