/*
 * Fund trading tab host that registers itself on the application object when created and builds
 * the content view for each fund menu item. getContentView_Fund maps a function id to a new
 * layout. It keeps the holdings layout for id 1008 so that onResume can send that layout's request
 * again whenever 1008 is the current function.
 */
package obnonia.qlmobile.trade.fund;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.Layout_Trade_Keep;
import obnonia.qlmobile.trade.ui.TradeTabHost_Base;
import obnonia.qlmobile.view.fund.ExchangeLayout;
import obnonia.qlmobile.view.fund.Fund_CancelOrder;
import obnonia.qlmobile.view.fund.OrderPlaceLayout;
import obnonia.qlmobile.view.fund.SetBonusLayout;

public class TradeTabHost_Fund extends TradeTabHost_Base {
    
    public static final String TAG = TradeTabHost_Fund.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMyApp.mTradeTabHost_Fund=TradeTabHost_Fund.this;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        L.d(TAG, "onResume");
        // Only function 1008 refreshes on resume, and only once getContentView_Fund has built its
        // layout.
        switch (m_function_id) {
        case 1008:
            if (m_Layout_Trade_Keep != null)
                m_Layout_Trade_Keep.sendRequest();
            break;
        }
    }
    
    Layout_Trade_Keep m_Layout_Trade_Keep;
    /**
     * 根据点击的菜单加载相应页面
     * 
     * @param function_id
     *            菜单序号
     */
    protected View getContentView_Fund(int function_id) {
        ViewGroup view = null;
        // Each call builds a new view; an id outside 1000 to 1008 leaves view null, and null is
        // returned.
        switch (function_id) {
        case 1000:// 买入下单
            view = new OrderPlaceLayout(mContext, 0);
            break;

        case 1001:// 卖出下单
            view = new OrderPlaceLayout(mContext, 1);
            // When the sell was started from a stock row, element 8 of mListDetailData is the code
            // used to prefill the form, and clearing the flag makes later sell views open empty.
            if (mIsSellFromStock) {
                String code = mListDetailData.get(8);
                ((OrderPlaceLayout) view).initFromKeep(code);
                mIsSellFromStock = false;
            }
            break;
        case 1002:
            view = new OrderPlaceLayout(mContext, 2);
            break;
        case 1003:// 撤单
        {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // The layout is inflated without a parent, and the cancel view is looked up inside it
            // by id.
            Fund_CancelOrder m_layout_Cancel = (Fund_CancelOrder) inflater.inflate(R.layout.fund_cancelorder, null)
                    .findViewById(R.id.Cancel_Order);
            m_layout_Cancel.resetCtrls();
            m_layout_Cancel.initConfig();
            // Reset on the application object just before the cancel view sends its first request.
            mMyApp.mTradeNotRequestFlag = false;
            m_layout_Cancel.sendRequest();
            view = m_layout_Cancel;
        }
            break;
        case 1004:// 设置分红
            view = new SetBonusLayout(mContext);
            break;
        case 1005:
            view = new ExchangeLayout(mContext);
            break;
        case 1006:// 开户专区
            view = new Layout_Fund_KH(mContext);
            break;
        case 1007:
            view = new Layout_Fund_FXCP(mContext);
            break;
        case 1008:
            // Kept in a field so onResume can have it send its request again.
            m_Layout_Trade_Keep = new Layout_Trade_Keep(mContext,this);
            view = m_Layout_Trade_Keep;
            break;
        }
        return view;
    }
    
}
