/*
 * Builds the view for each trade function of a tabbed trading screen and passes lifecycle events
 * on to whichever view is active. getContentView_Trade overrides a hook of TradeTabHost_Base and
 * maps an integer function id to a view. Depending on the id, it inflates or constructs a buy,
 * sell, cancel, modify, query, holdings, subscription or IPO screen, links each order panel to its
 * quote board, and keeps many of the results in fields. Flags and data lists inherited from the
 * base let one screen pass pre-filled data to the next, and each flag is cleared once it has been
 * used. onResume and onConfigurationChanged then use the inherited m_function_id to reach the
 * stored view and tell it to refresh or re-lay itself out.
 */
package obnonia.qlmobile.trade.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.hk.HK_TradeBuySell_BuyOrder;
import obnonia.qlmobile.trade.ui.hk.HK_TradeBuySell_CancelOrder;
import obnonia.qlmobile.trade.ui.hk.HK_TradeBuySell_ModifyOrder;
import obnonia.qlmobile.trade.ui.hk.HK_TradeBuySell_SellOrder;
import obnonia.qlmobile.trade.ui.hk.HK_TradeBuySell_StockBoard;
import obnonia.qlmobile.trade.ui.hk.HK_TradeHGTStocks_BuyOrder;
import obnonia.qlmobile.trade.ui.hk.HK_TradeHGTStocks_CancelOrder;
import obnonia.qlmobile.trade.ui.hk.HK_TradeHGTStocks_ModifyOrder;
import obnonia.qlmobile.trade.ui.hk.HK_TradeHGTStocks_SellOrder;
import obnonia.qlmobile.trade.ui.hk.HK_TradeUSStocks_BuyOrder;
import obnonia.qlmobile.trade.ui.hk.HK_TradeUSStocks_CancelOrder;
import obnonia.qlmobile.trade.ui.hk.HK_TradeUSStocks_ModifyOrder;
import obnonia.qlmobile.trade.ui.hk.HK_TradeUSStocks_SellOrder;
import obnonia.qlmobile.trade.ui.hk.Layout_HK_IPO_Buy;
import obnonia.qlmobile.trade.ui.hk.Layout_HK_IPO_Cancel;
import obnonia.qlmobile.trade.ui.hk.Layout_HK_IPO_Modify;
import obnonia.qlmobile.trade.ui.hk.Layout_KXCT_CK;
import obnonia.qlmobile.trade.ui.hk.Layout_KXCT_QK;
import obnonia.qlmobile.trade.ui.hk.Layout_KXCT_Query_History;
import obnonia.qlmobile.trade.ui.hk.Layout_KXCT_Query_Today;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_BuyOrder;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_CancelOrder;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_SellOrder;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_StockBoard;

/**
 * Each layout field below is null until the switch case that sets it has run. A later build for
 * the same function id replaces the old reference, so the callbacks at the end of the class always
 * reach the most recently built view.
 */
public class TradeTabHost_Trade extends TradeTabHost_Base {
    /**
     * Log tag for the L.d and L.i calls in onResume and onConfigurationChanged. It comes from the
     * class's simple name, so it follows a rename.
     */
    public static final String TAG = TradeTabHost_Trade.class.getSimpleName();
    /**
     * Cases 101 and 104 both assign this field, so it points at whichever of those two buy panels
     * was built last. onConfigurationChanged reads it for id 101.
     */
    SH_TradeBuySell_BuyOrder m_Layout_Buy;
    HK_TradeHGTStocks_BuyOrder m_Layout_Buy_HGT;
    HK_TradeBuySell_BuyOrder m_Layout_Buy_HK;
    /**
     * Case 109 assigns this field, and cases 110 and 111 assign the two sell fields that share
     * this naming pattern. Each of these panels gets its own field so that m_Layout_Buy and
     * m_Layout_Sell are not overwritten. onConfigurationChanged has no case for ids 109 to 111.
     */
    SH_TradeBuySell_BuyOrder m_Layout_Buy_QZ;
    SH_TradeBuySell_BuyOrder m_Layout_Buy_SJ;
    HK_TradeUSStocks_BuyOrder m_Layout_Buy_US;
    Layout_HK_IPO_Buy m_Layout_HK_IPO_Buy;
    Layout_HK_IPO_Cancel m_Layout_HK_IPO_Cancel;
    Layout_HK_IPO_Modify m_Layout_HK_IPO_Modify;
    Layout_KXCT_CK m_Layout_KXCT_CK;
    Layout_KXCT_QK m_Layout_KXCT_QK;
    /**
     * Cases 102 and 105 both assign this field, so it holds the sell panel built last.
     * onConfigurationChanged reads it for id 102.
     */
    SH_TradeBuySell_SellOrder m_Layout_Sell;
    HK_TradeHGTStocks_SellOrder m_Layout_Sell_HGT;
    HK_TradeBuySell_SellOrder m_Layout_Sell_HK;
    SH_TradeBuySell_SellOrder m_Layout_Sell_HS;
    SH_TradeBuySell_SellOrder m_Layout_Sell_SJ;
    HK_TradeUSStocks_SellOrder m_Layout_Sell_US;
    SH_TradeBuySell_SellOrder m_Layout_Sell_ZG;
    /**
     * Read by onResume, which re-sends its request, and by onConfigurationChanged, both only when
     * the current id is 100.
     */
    Layout_Trade_Keep m_Layout_Trade_Keep;
    Layout_Trade_Keep_Stock_HK m_Layout_Trade_Keep_Stock_HK;

    /**
     * Returns the view for one function id, or null for id 13103 and any id without a case, so the
     * caller must handle null. Inflated layouts use a null parent, so LayoutInflater does not
     * apply the root's layout_ attributes until the caller attaches the view. Most cases also
     * store the panel in a field, pass data handed over through the inherited flags, or fire an
     * initial request.
     */
    @Override
    View getContentView_Trade(int function_id) {
        // The only value returned. It stays null for id 13103 and for the default case.
        View m_view = null;
        switch (function_id) {
            /**上海交易*****************************************************************************************************/
            //买入
            case 101:
                m_view = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_buysell_buyorder, null);
                // The layout holds a quote board and an order panel under fixed ids. If the XML
                // puts other view types under those ids, these casts throw ClassCastException.
                SH_TradeBuySell_StockBoard m_StockBoard_Buy = (SH_TradeBuySell_StockBoard) m_view.findViewById(R.id.Stock_Board);
                m_Layout_Buy = (SH_TradeBuySell_BuyOrder) m_view.findViewById(R.id.Buy_Order);
                // Trade type 1 is set here. Cases 104 and 105 use 2 on the same layouts, and that
                // is the main setup difference between the two pairs.
                m_Layout_Buy.setTradeType(1);//设置交易类型:沪交易、深交易
                m_Layout_Buy.setStockBoard(m_StockBoard_Buy);//设置关联五档行情视图
                // The link runs in both directions: the panel is given the board, and the board is
                // given the panel to call back. Both setters are needed.
                m_StockBoard_Buy.setBuySellView(m_Layout_Buy);//设置五档行情回调视图
                m_StockBoard_Buy.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);
                m_Layout_Buy.setFunctionID(function_id);
                break;
            //卖出
            case 102:
                m_view = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_buysell_sellorder, null);
                SH_TradeBuySell_StockBoard m_StockBoard_Sell = (SH_TradeBuySell_StockBoard) m_view.findViewById(R.id.Stock_Board);
                m_Layout_Sell = (SH_TradeBuySell_SellOrder) m_view.findViewById(R.id.Sell_Order);
                m_Layout_Sell.setTradeType(1);//设置交易类型:沪交易、深交易
                m_Layout_Sell.setStockBoard(m_StockBoard_Sell);//设置关联五档行情视图
                m_StockBoard_Sell.setBackgroundColor(Trade_Define_UI.COLOR_BK_SELL);
                m_StockBoard_Sell.setBuySellView(m_Layout_Sell);//设置五档行情回调视图
                // One-shot handover from a holdings screen. The host's two lists are given to the
                // panel as the same list objects, not copies. initFromKeepStock runs only after
                // the flag and both lists are in place. The host flag is then cleared, so the next
                // time this function is built without a new handover, the data is not applied
                // again.
                if (mIsSellFromStock) {
                    m_Layout_Sell.mIsSellFromStock = true;
                    m_Layout_Sell.mListExtendData = mListExtendData;
                    m_Layout_Sell.mListDetailData = mListDetailData;
                    m_Layout_Sell.initFromKeepStock();
                    mIsSellFromStock = false;
                }
                m_Layout_Sell.setFunctionID(function_id);
                break;
            //撤单
            case 103:
                // Unlike cases 3002 and 3003, this returns the view found by R.id.Cancel_Order
                // rather than the inflated root. The panel is reset and configured before its
                // request is sent.
                SH_TradeBuySell_CancelOrder m_Layout_Cancel = (SH_TradeBuySell_CancelOrder) LayoutInflater.from(mContext).inflate(R.layout.sh_trade_buysell_cancelorder, null).findViewById(R.id.Cancel_Order);
                m_Layout_Cancel.resetCtrls();
                m_Layout_Cancel.initConfig();
                // This shared app flag is cleared before sendRequest here and in every modify and
                // cancel case below (3002, 3003, 3009, 3010, 3017, 3018).
                mMyApp.mTradeNotRequestFlag = false;
                m_Layout_Cancel.sendRequest();
                m_view = m_Layout_Cancel;
                break;
            //上交易报价买入
            case 104:
                m_view = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_buysell_buyorder, null);
                // m_StockBoard_Buy is the local declared in case 101. A switch body is one scope,
                // so later cases reuse the name but must assign it before reading it, as here.
                m_StockBoard_Buy = (SH_TradeBuySell_StockBoard) m_view.findViewById(R.id.Stock_Board);
                m_Layout_Buy = (SH_TradeBuySell_BuyOrder) m_view.findViewById(R.id.Buy_Order);
                m_Layout_Buy.setTradeType(2);//设置交易类型:沪交易、深交易
                m_Layout_Buy.setStockBoard(m_StockBoard_Buy);//设置关联五档行情视图
                m_StockBoard_Buy.setBuySellView(m_Layout_Buy);//设置五档行情回调视图
                m_StockBoard_Buy.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);
                // This also overwrites m_Layout_Buy, then copies it into m_Layout_Buy_SJ, which
                // onConfigurationChanged uses for id 104. Unlike case 101, no function id is set
                // on the panel.
                m_Layout_Buy_SJ = m_Layout_Buy;
                break;
            //上交易报价卖出
            case 105:
                m_view = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_buysell_sellorder, null);
                m_StockBoard_Sell = (SH_TradeBuySell_StockBoard) m_view.findViewById(R.id.Stock_Board);
                m_Layout_Sell = (SH_TradeBuySell_SellOrder) m_view.findViewById(R.id.Sell_Order);
                m_Layout_Sell.setTradeType(2);//设置交易类型:沪交易、深交易
                m_Layout_Sell.setStockBoard(m_StockBoard_Sell);//设置关联五档行情视图
                m_StockBoard_Sell.setBackgroundColor(Trade_Define_UI.COLOR_BK_SELL);
                m_StockBoard_Sell.setBuySellView(m_Layout_Sell);//设置五档行情回调视图
                // As in case 104, m_Layout_Sell is overwritten too. The copy in m_Layout_Sell_SJ
                // serves id 105, and this case has no holdings handover.
                m_Layout_Sell_SJ = m_Layout_Sell;
                break;
            //买入
            case 109:
                m_view = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_buysell_buyorder, null);
                m_StockBoard_Buy = (SH_TradeBuySell_StockBoard) m_view.findViewById(R.id.Stock_Board);
                m_Layout_Buy_QZ = (SH_TradeBuySell_BuyOrder) m_view.findViewById(R.id.Buy_Order);
                // Cases 109, 110 and 111 each set their own sub trade type (39, 64 and 9) before
                // the trade type, and each calls setFunctionID. Apart from those values, they
                // repeat the buy or sell setup of case 101 or 102.
                m_Layout_Buy_QZ.setTradeBSType(39);//设置子交易类型
                m_Layout_Buy_QZ.setTradeType(1);//设置交易类型:沪交易、深交易
                m_Layout_Buy_QZ.setStockBoard(m_StockBoard_Buy);//设置关联五档行情视图
                m_Layout_Buy_QZ.setFunctionID(function_id);
                m_StockBoard_Buy.setBuySellView(m_Layout_Buy_QZ);//设置五档行情回调视图
                m_StockBoard_Buy.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);
                break;
            //卖出
            case 110:
                m_view = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_buysell_sellorder, null);
                m_StockBoard_Sell = (SH_TradeBuySell_StockBoard) m_view.findViewById(R.id.Stock_Board);
                m_Layout_Sell_HS = (SH_TradeBuySell_SellOrder) m_view.findViewById(R.id.Sell_Order);
                m_Layout_Sell_HS.setTradeBSType(64);//设置子交易类型
                m_Layout_Sell_HS.setTradeType(1);//设置交易类型：沪交易、深交易
                m_Layout_Sell_HS.setStockBoard(m_StockBoard_Sell);//设置关联五档行情视图
                m_Layout_Sell_HS.setFunctionID(function_id);
                m_StockBoard_Sell.setBackgroundColor(Trade_Define_UI.COLOR_BK_SELL);
                m_StockBoard_Sell.setBuySellView(m_Layout_Sell_HS);//设置五档行情回调视图
                break;
            //卖出
            case 111:
                m_view = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_buysell_sellorder, null);
                m_StockBoard_Sell = (SH_TradeBuySell_StockBoard) m_view.findViewById(R.id.Stock_Board);
                m_Layout_Sell_ZG = (SH_TradeBuySell_SellOrder) m_view.findViewById(R.id.Sell_Order);
                m_Layout_Sell_ZG.setTradeBSType(9);//设置子交易类型
                m_Layout_Sell_ZG.setTradeType(1);//设置交易类型：沪交易、深交易
                m_Layout_Sell_ZG.setStockBoard(m_StockBoard_Sell);//设置关联五档行情视图
                m_Layout_Sell_ZG.setFunctionID(function_id);
                m_StockBoard_Sell.setBackgroundColor(Trade_Define_UI.COLOR_BK_SELL);
                m_StockBoard_Sell.setBuySellView(m_Layout_Sell_ZG);//设置五档行情回调视图
                break;
            case 108:
                // Built in code rather than inflated. It receives this host and the function id,
                // so one query class can serve whatever id reaches it.
                Layout_Trade_Query _Layout_Trade_Query = new Layout_Trade_Query(mContext, this, function_id);
                m_view = _Layout_Trade_Query;
                break;
            /**板块申赎*****************/
            case 403://转债申购
            // Case 403 has no statements and falls through, so ids 403 and 10901 both build mode
            // 3. The other ids map to their own mode: 400 gives 0, 401 gives 1, 402 gives 2, and
            // 404 gives 4.
            case 10901:
                m_view = new Layout_Trade_Sanban(mContext, this, 3);
                break;
            case 400:
                m_view = new Layout_Trade_Sanban(mContext, this, 0);
                break;
            case 401:
                m_view = new Layout_Trade_Sanban(mContext, this, 1);
                break;
            case 402:
                m_view = new Layout_Trade_Sanban(mContext, this, 2);
                break;
            case 404:
                m_view = new Layout_Trade_Sanban(mContext, this, 4);
                break;
            case 100://持仓
                // Kept so onResume can re-request its data each time the activity resumes with id
                // 100.
                m_Layout_Trade_Keep = new Layout_Trade_Keep(mContext, this);
                m_view = m_Layout_Trade_Keep;
                break;
            case 3000://港股买入
                // Unlike the Shanghai panels, this one gets no trade type or function id. Its
                // handover comes from a modify-order flow instead of holdings.
                m_view = LayoutInflater.from(mContext).inflate(R.layout.hk_trade_buysell_buyorder, null);
                HK_TradeBuySell_StockBoard m_StockBoard_Buy1000 = (HK_TradeBuySell_StockBoard) m_view.findViewById(R.id.Stock_Board);
                HK_TradeBuySell_BuyOrder m_Layout_Buy1000 = (HK_TradeBuySell_BuyOrder) m_view.findViewById(R.id.Buy_Order);
                m_Layout_Buy1000.setStockBoard(m_StockBoard_Buy1000);//设置关联五档行情视图
                m_Layout_Buy_HK = m_Layout_Buy1000;
                m_StockBoard_Buy1000.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);
                m_StockBoard_Buy1000.setBuySellView(m_Layout_Buy1000);//设置五档行情回调视图
                // Same one-shot pattern as the holdings handover: the lists are handed over,
                // initFromModifyOrder runs, and the flag is cleared.
                if (mIsinitFromModifyOrder) {
                    m_Layout_Buy1000.mIsinitFromModifyOrder = true;
                    m_Layout_Buy1000.mListExtendData = mListExtendData;
                    m_Layout_Buy1000.mListDetailData = mListDetailData;

                    m_Layout_Buy1000.initFromModifyOrder();
                    mIsinitFromModifyOrder = false;
                }
                break;
            case 3001://港股卖出
                m_view = LayoutInflater.from(mContext).inflate(R.layout.hk_trade_buysell_sellorder, null);
                HK_TradeBuySell_StockBoard m_StockBoard_Sell1000 = (HK_TradeBuySell_StockBoard) m_view.findViewById(R.id.Stock_Board);
                HK_TradeBuySell_SellOrder m_Layout_Sell1000 = (HK_TradeBuySell_SellOrder) m_view.findViewById(R.id.Sell_Order);
                m_Layout_Sell1000.setStockBoard(m_StockBoard_Sell1000);//设置关联五档行情视图
                m_Layout_Sell_HK = m_Layout_Sell1000;
                m_StockBoard_Sell1000.setBackgroundColor(Trade_Define_UI.COLOR_BK_SELL);
                m_StockBoard_Sell1000.setBuySellView(m_Layout_Sell1000);//设置五档行情回调视图
                // The two handover flags are checked one after the other. If both are set,
                // initFromKeepStock runs first and then initFromModifyOrder, both using the same
                // two lists, and both flags end up cleared.
                if (mIsSellFromStock) {
                    m_Layout_Sell1000.mIsSellFromStock = true;
                    m_Layout_Sell1000.mListExtendData = mListExtendData;
                    m_Layout_Sell1000.mListDetailData = mListDetailData;

                    m_Layout_Sell1000.initFromKeepStock();
                    mIsSellFromStock = false;
                }//修改订单卖出股票时
                if (mIsinitFromModifyOrder) {
                    m_Layout_Sell1000.mIsinitFromModifyOrder = true;
                    m_Layout_Sell1000.mListExtendData = mListExtendData;
                    m_Layout_Sell1000.mListDetailData = mListDetailData;
                    m_Layout_Sell1000.initFromModifyOrder();
                    mIsinitFromModifyOrder = false;
                }
                break;
            case 3002://修改订单
                m_view = LayoutInflater.from(mContext).inflate(R.layout.hk_trade_buysell_modifyorder, null);
                // Modify and cancel panels get this host through setHostActivity and are not
                // stored in fields, so onConfigurationChanged cannot reach them.
                HK_TradeBuySell_ModifyOrder m_Layout_Modify = (HK_TradeBuySell_ModifyOrder) m_view.findViewById(R.id.Modify_Order);
                m_Layout_Modify.setHostActivity(this);
                m_Layout_Modify.resetCtrls();
                mMyApp.mTradeNotRequestFlag = false;
                m_Layout_Modify.initConfig();
                // This panel class takes an argument to sendRequest, while the cancel panel in
                // case 103 takes none. The value 1 is passed the same way in all six HK, US and
                // HGT modify and cancel cases.
                m_Layout_Modify.sendRequest(1);
                break;
            case 3003://取消订单
                m_view = LayoutInflater.from(mContext).inflate(R.layout.hk_trade_buysell_cancelorder, null);
                HK_TradeBuySell_CancelOrder m_Layout_Cancel1000 = (HK_TradeBuySell_CancelOrder) m_view.findViewById(R.id.Cancel_Order);
                m_Layout_Cancel1000.setHostActivity(this);
                m_Layout_Cancel1000.resetCtrls();
                mMyApp.mTradeNotRequestFlag = false;
                m_Layout_Cancel1000.initConfig();
                m_Layout_Cancel1000.sendRequest(1);
                break;
            case 107://港股钱资产
                // Kept so onResume can call its SendRequest(1) each time the activity resumes with
                // id 107.
                m_Layout_Trade_Keep_Stock_HK = new Layout_Trade_Keep_Stock_HK(mContext, this);
                m_view = m_Layout_Trade_Keep_Stock_HK;
                break;
            case 3004: //IPO买入
                m_Layout_HK_IPO_Buy = null;
                // When the inherited flag is set, the constructor also receives the inherited
                // m_zqdm, and the flag is then cleared. Otherwise the single-argument constructor
                // is used. Either way, the field ends up holding the new view.
                if (mIsinitFromIPOAppliable) {
                    m_Layout_HK_IPO_Buy = new Layout_HK_IPO_Buy(mContext, m_zqdm);
                    mIsinitFromIPOAppliable = false;
                } else {
                    m_Layout_HK_IPO_Buy = new Layout_HK_IPO_Buy(mContext);
                }
                m_view = m_Layout_HK_IPO_Buy;
                break;
            case 3006://IPO取消认购
                m_Layout_HK_IPO_Cancel = new Layout_HK_IPO_Cancel(mContext);
                m_view = m_Layout_HK_IPO_Cancel;
                break;
            case 3005://IPO修改认购
                m_Layout_HK_IPO_Modify = new Layout_HK_IPO_Modify(mContext);
                m_view = m_Layout_HK_IPO_Modify;
                break;

            case 3007:       //港股 美股买入
                // The US layouts are wired with no quote board; only the order panel is looked up
                // by id. Cases 3007 to 3010 follow the same steps as the HK cases 3000 to 3003.
                m_view = LayoutInflater.from(mContext).inflate(R.layout.hk_trade_usstocks_buyorder, null);
                HK_TradeUSStocks_BuyOrder m_Layout_US_Buy1000 = (HK_TradeUSStocks_BuyOrder) m_view.findViewById(R.id.Buy_Order);
                m_Layout_Buy_US = m_Layout_US_Buy1000;
                if (mIsinitFromModifyOrder) {
                    m_Layout_US_Buy1000.mIsinitFromModifyOrder = true;
                    m_Layout_US_Buy1000.mListExtendData = mListExtendData;
                    m_Layout_US_Buy1000.mListDetailData = mListDetailData;

                    m_Layout_US_Buy1000.initFromModifyOrder();
                    mIsinitFromModifyOrder = false;
                }
                break;
            case 3008:      //港股 美股卖出
                m_view = LayoutInflater.from(mContext).inflate(R.layout.hk_trade_usstocks_sellorder, null);
                HK_TradeUSStocks_SellOrder m_Layout_US_Sell1000 = (HK_TradeUSStocks_SellOrder) m_view.findViewById(R.id.Sell_Order);
                m_Layout_Sell_US = m_Layout_US_Sell1000;
                // Same two independent one-shot handovers as case 3001, with the same order when
                // both flags are set.
                if (mIsSellFromStock) {
                    m_Layout_US_Sell1000.mIsSellFromStock = true;
                    m_Layout_US_Sell1000.mListExtendData = mListExtendData;
                    m_Layout_US_Sell1000.mListDetailData = mListDetailData;

                    m_Layout_US_Sell1000.initFromKeepStock();
                    mIsSellFromStock = false;
                }//修改订单卖出股票时
                if (mIsinitFromModifyOrder) {
                    m_Layout_US_Sell1000.mIsinitFromModifyOrder = true;
                    m_Layout_US_Sell1000.mListExtendData = mListExtendData;
                    m_Layout_US_Sell1000.mListDetailData = mListDetailData;

                    m_Layout_US_Sell1000.initFromModifyOrder();
                    mIsinitFromModifyOrder = false;
                }
                break;
            case 3009:    //港股 美股修改订单
                m_view = LayoutInflater.from(mContext).inflate(R.layout.hk_trade_usstocks_modifyorder, null);
                HK_TradeUSStocks_ModifyOrder m_Layout_US_Modify = (HK_TradeUSStocks_ModifyOrder) m_view.findViewById(R.id.Modify_Order);
                m_Layout_US_Modify.setHostActivity(this);
                m_Layout_US_Modify.resetCtrls();
                mMyApp.mTradeNotRequestFlag = false;
                m_Layout_US_Modify.initConfig();
                m_Layout_US_Modify.sendRequest(1);
                break;
            case 3010:    //港股 美股取消订单
                m_view = LayoutInflater.from(mContext).inflate(R.layout.hk_trade_usstocks_cancelorder, null);
                HK_TradeUSStocks_CancelOrder m_Layout_US_Cancel = (HK_TradeUSStocks_CancelOrder) m_view.findViewById(R.id.Cancel_Order);
                m_Layout_US_Cancel.setHostActivity(this);
                m_Layout_US_Cancel.resetCtrls();
                mMyApp.mTradeNotRequestFlag = false;
                m_Layout_US_Cancel.initConfig();
                m_Layout_US_Cancel.sendRequest(1);
                break;
            case 3011:
                // Cases 3011 and 3012 build their views in code with this host and store them in
                // fields. No lifecycle callback here dispatches to them.
                m_Layout_KXCT_CK = new Layout_KXCT_CK(mContext, this);
                m_view = m_Layout_KXCT_CK;
                break;
            case 3012:
                m_Layout_KXCT_QK = new Layout_KXCT_QK(mContext, this);
                m_view = m_Layout_KXCT_QK;
                break;
            //当日查询
            case 3013:
                // The two query screens for ids 3013 and 3014 receive this host and the function
                // id, like the query screen in case 108.
                Layout_KXCT_Query_Today layout_KXCT_Query_Today = new Layout_KXCT_Query_Today(mContext, this, function_id);
                m_view = layout_KXCT_Query_Today;
                break;
            //历史查询
            case 3014:
                Layout_KXCT_Query_History layout_KXCT_Query_History = new Layout_KXCT_Query_History(mContext, this, function_id);
                m_view = layout_KXCT_Query_History;
                break;
            case 3015:       //港股 沪港通买入
                // Cases 3015 to 3018 repeat the US pattern of 3007 to 3010 with the HGT layouts.
                // The buy panel has no quote board, the sell panel takes both handovers, and the
                // modify and cancel panels clear the app flag and request data at once.
                m_view = LayoutInflater.from(mContext).inflate(R.layout.hk_trade_hgtstocks_buyorder, null);
                HK_TradeHGTStocks_BuyOrder m_Layout_HGT_Buy1000 = (HK_TradeHGTStocks_BuyOrder) m_view.findViewById(R.id.Buy_Order);
                m_Layout_Buy_HGT = m_Layout_HGT_Buy1000;
                if (mIsinitFromModifyOrder) {
                    m_Layout_HGT_Buy1000.mIsinitFromModifyOrder = true;
                    m_Layout_HGT_Buy1000.mListExtendData = mListExtendData;
                    m_Layout_HGT_Buy1000.mListDetailData = mListDetailData;

                    m_Layout_HGT_Buy1000.initFromModifyOrder();
                    mIsinitFromModifyOrder = false;
                }
                break;
            case 3016:      //港股 沪港通卖出
                m_view = LayoutInflater.from(mContext).inflate(R.layout.hk_trade_hgtstocks_sellorder, null);
                HK_TradeHGTStocks_SellOrder m_Layout_HGT_Sell1000 = (HK_TradeHGTStocks_SellOrder) m_view.findViewById(R.id.Sell_Order);
                m_Layout_Sell_HGT = m_Layout_HGT_Sell1000;
                if (mIsSellFromStock) {
                    m_Layout_HGT_Sell1000.mIsSellFromStock = true;
                    m_Layout_HGT_Sell1000.mListExtendData = mListExtendData;
                    m_Layout_HGT_Sell1000.mListDetailData = mListDetailData;

                    m_Layout_HGT_Sell1000.initFromKeepStock();
                    mIsSellFromStock = false;
                }//修改订单卖出股票时
                if (mIsinitFromModifyOrder) {
                    m_Layout_HGT_Sell1000.mIsinitFromModifyOrder = true;
                    m_Layout_HGT_Sell1000.mListExtendData = mListExtendData;
                    m_Layout_HGT_Sell1000.mListDetailData = mListDetailData;
                    m_Layout_HGT_Sell1000.initFromModifyOrder();
                    mIsinitFromModifyOrder = false;
                }
                break;
            case 3017:    //港股 沪港通修改订单
                m_view = LayoutInflater.from(mContext).inflate(R.layout.hk_trade_hgtstocks_modifyorder, null);
                HK_TradeHGTStocks_ModifyOrder m_Layout_HGT_Modify = (HK_TradeHGTStocks_ModifyOrder) m_view.findViewById(R.id.Modify_Order);
                m_Layout_HGT_Modify.setHostActivity(this);
                m_Layout_HGT_Modify.resetCtrls();
                mMyApp.mTradeNotRequestFlag = false;
                m_Layout_HGT_Modify.initConfig();
                m_Layout_HGT_Modify.sendRequest(1);
                break;
            case 3018:    //港股 沪港通取消订单
                m_view = LayoutInflater.from(mContext).inflate(R.layout.hk_trade_hgtstocks_cancelorder, null);
                HK_TradeHGTStocks_CancelOrder m_Layout_HGT_Cancel = (HK_TradeHGTStocks_CancelOrder) m_view.findViewById(R.id.Cancel_Order);
                m_Layout_HGT_Cancel.setHostActivity(this);
                m_Layout_HGT_Cancel.resetCtrls();
                mMyApp.mTradeNotRequestFlag = false;
                m_Layout_HGT_Cancel.initConfig();
                m_Layout_HGT_Cancel.sendRequest(1);
                break;

            case 13103:
                // Id 13103 is handled explicitly but gives the same null result as the default
                // branch.
                m_view = null;
                break;
            default:
                m_view = null;
                break;
        }

        return m_view;
    }

    /**
     * Stores this instance in the shared app object's mTradeTabHost_Trade, so any code holding
     * that object can reach the activity. Creating a later instance overwrites the reference.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMyApp.mTradeTabHost_Trade = this;
    }

    /**
     * Only ids 100 and 107 refresh their data on resume. The null checks cover a resume that
     * happens before getContentView_Trade has built the view for the current id. Every other id
     * does nothing here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        L.d(TAG, "onResume");
        switch (m_function_id) {
            case 100:
                if (m_Layout_Trade_Keep != null) {
                    m_Layout_Trade_Keep.sendRequest();
                }
                break;
            case 107:
                if (m_Layout_Trade_Keep_Stock_HK != null) {
                    m_Layout_Trade_Keep_Stock_HK.SendRequest(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Android calls this only for the configuration changes the activity declares it handles; for
     * other changes the activity is recreated instead. The call to super comes first, then the
     * active view is told the screen changed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.i(TAG, "---onConfigurationChanged---");
        // Dispatch uses the current m_function_id. Ids with no case here receive no screen-change
        // call; for example 103, 107, 108, 109 to 111, 400 to 404, 10901, 3002, 3003 and 3009 to
        // 3014, 3017 and 3018.
        switch (m_function_id) {
            case 100:
                if (m_Layout_Trade_Keep != null) {
                    m_Layout_Trade_Keep.proc_EVENT_ScreenChange();
                }
                break;
            case 101: //买入
                // Because case 104 also writes m_Layout_Buy, this reaches whichever of the 101 or
                // 104 panels was built last. If 104 was built after 101, the 101 dispatch lands on
                // the 104 panel.
                if (m_Layout_Buy != null) {
                    m_Layout_Buy.proc_EVENT_ScreenChange();
                }
                break;
            case 102: //卖出
                if (m_Layout_Sell != null) {
                    m_Layout_Sell.proc_EVENT_ScreenChange();
                }
                break;
            case 104: // 买入
                if (m_Layout_Buy_SJ != null) {
                    m_Layout_Buy_SJ.proc_EVENT_ScreenChange();
                }
                break;
            case 105://卖出
                if (m_Layout_Sell_SJ != null) {
                    m_Layout_Sell_SJ.proc_EVENT_ScreenChange();
                }
                break;
            case 3000://港股买入
                if (m_Layout_Buy_HK != null) {
                    m_Layout_Buy_HK.proc_EVENT_ScreenChange();
                }
                break;
            case 3001://港股卖出
                if (m_Layout_Sell_HK != null) {
                    m_Layout_Sell_HK.proc_EVENT_ScreenChange();
                }
                break;
            case 3004: //IPO认购
                // The IPO buy, modify and cancel views are reached through the fields set in cases
                // 3004 to 3006. Each is null-checked because the view may not have been built yet.
                if (m_Layout_HK_IPO_Buy != null) {
                    m_Layout_HK_IPO_Buy.proc_EVENT_ScreenChange();
                }
                break;
            case 3005://IPO修改认购
                if (m_Layout_HK_IPO_Modify != null) {
                    m_Layout_HK_IPO_Modify.proc_EVENT_ScreenChange();
                }
                break;
            case 3006://IPO取消认购
                if (m_Layout_HK_IPO_Cancel != null) {
                    m_Layout_HK_IPO_Cancel.proc_EVENT_ScreenChange();
                }
                break;
            case 3008:
                // Cases 3007, 3008, 3015 and 3016 reach the US and HGT panels stored when those
                // ids were built. Their modify and cancel screens have no fields, so there is
                // nothing to dispatch to for them.
                if (m_Layout_Sell_US != null) {
                    m_Layout_Sell_US.proc_EVENT_ScreenChange();
                }
                break;
            case 3007:
                if (m_Layout_Buy_US != null) {
                    m_Layout_Buy_US.proc_EVENT_ScreenChange();
                }
                break;
            case 3016:
                if (m_Layout_Sell_HGT != null) {
                    m_Layout_Sell_HGT.proc_EVENT_ScreenChange();
                }
                break;
            case 3015:
                if (m_Layout_Buy_HGT != null) {
                    m_Layout_Buy_HGT.proc_EVENT_ScreenChange();
                }
                break;
            default:
                break;
        }
    }
}
