/*
 * Sell-order page for the HK trading screens. It builds its listeners during inflation and
 * stretches the sell panel to full width each time the page becomes visible. Its back action
 * returns to whichever screen opened the order and asks that screen to send a new request.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;

public class HK_TradeHGTStocks_SellOrder extends
		HK_TradeHGTStocks_SendOrder_Base {

	public static final String TAG = "HK_Sell";
	private HK_TradeHGTStocks_SellOrder baseOrder;
	
	public HK_TradeHGTStocks_SellOrder(Context context) {
		super(context);
	}

	public HK_TradeHGTStocks_SellOrder(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onFinishInflate() {
		L.d(TAG, "onFinishInflate");
		L.d("TAG", " ----------- aaaaaaa ");
		// Listeners are built before the parent finishes its own inflation work.
		initCtrlsListener();
		super.onFinishInflate();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		L.d(TAG, "onWindowVisibilityChanged->visibility = " + visibility);
		if (visibility == View.VISIBLE) {
			// The width is one third of the screen less 18 pixels, e.g. (1080 - 18) / 3 = 354, but
			// it is only logged; the panel is set to fill its parent.
			int width = (mMyApp.mScreenSize.widthPixels - 16 - 2) / 3;
			L.d(TAG, "onWindowVisibilityChanged->width = " + width);
			View layout = findViewById(R.id.Sell_Order);
			ViewGroup.LayoutParams layoutPara = layout.getLayoutParams();
			layoutPara.width = ViewGroup.LayoutParams.FILL_PARENT;
			layout.setLayoutParams(layoutPara);
		}
	}
	
	@Override
	protected void initCtrlsListener() {
		super.initCtrlsListener();

		mBtnBackListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Value 11 shows the holdings stock view again and re-queries it with request 0.
				// Value 3 shows the modify list, clears mTradeNotRequestFlag and sends request 1.
				// Any other value does nothing.
				if (m_BuySell_FromWhere_flag == 11) {
					L.d(TAG, "--->Keep Stock");
					mMyApp.mHK_TradeKeepActivity.mViewType_Stock = 11;
					mMyApp.mHK_TradeKeepActivity.ChangeViewAnimation(
							11,
							mMyApp.mHK_TradeKeepActivity.m_view_Stock);

					mMyApp.mHK_TradeKeepActivity.m_view_Stock.SendRequest(0);
					
				} else if (m_BuySell_FromWhere_flag == 3) {
					L.d(TAG,"--->Modify");
					mMyApp.mHk_TradeHGTStocksActivity2.mViewType_Modify = 3;
					mMyApp.mHk_TradeHGTStocksActivity2.ChangeViewAnimation(
							3,
							mMyApp.mHk_TradeHGTStocksActivity2.m_view_Modify);
					mMyApp.mTradeNotRequestFlag = false;
					mMyApp.mHk_TradeHGTStocksActivity2.m_Layout_Modify
							.sendRequest(1);
				}

			}
		};
	}
	
	
	public void updateAllData() {
		
	}
}
