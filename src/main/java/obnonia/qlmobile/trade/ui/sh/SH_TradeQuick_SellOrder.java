/*
 * Quick sell order view built on the send-order base. It sets its listeners when inflation
 * completes, before the base's onFinishInflate runs.
 */
package obnonia.qlmobile.trade.ui.sh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import obnonia.qlmobile.tools.L;

public class SH_TradeQuick_SellOrder extends SH_TradeBuySell_SendOrder_Base
{
    public static final String TAG = "SH_Quick_Sell";

    protected void onFinishInflate()
    {
        L.d(TAG, "onFinishInflate");
        // Listeners are set up before super.onFinishInflate() is called.
        initCtrlsListener();
        super.onFinishInflate();
    }

    public SH_TradeQuick_SellOrder(Context context)
    {
        super(context);
    }

    public SH_TradeQuick_SellOrder(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    protected void initCtrlsListener()
    {
        // Runs the base listener setup first, so the back listener assigned below replaces
        // whatever the base put in mBtnBackListener.
        super.initCtrlsListener();

        // 返回
        mBtnBackListener = new View.OnClickListener()
        {
            public void onClick(View arg0)
            {

            }
        };
    }

    public void updateAllData()
    {
    }
}
