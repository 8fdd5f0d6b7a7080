/*
 * Builds the trading page for a numeric function id and wires each order view to its stock board
 * and stock list, then passes codes chosen in a separate query screen back to the page that uses
 * them. getContentView_RZRQ inflates one layout per id, sets a trade BS type and a trade type on
 * the order view, and links the board and the order view to each other. For most ids the layout
 * root is registered as the stock list in both directions. Three fields keep pages that
 * procCodeFromSelectList later hands a code to; the changeTo* methods start
 * TradeQueryActivity_Base with a function id and a type. onResume and onConfigurationChanged act
 * only when m_function_id is 2010, and then only on the held Layout_Trade_Keep.
 */
package obnonia.qlmobile.trade.rzrq;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.Layout_Trade_Keep;
import obnonia.qlmobile.trade.ui.TradeQueryActivity_Base;
import obnonia.qlmobile.trade.ui.TradeTabHost_Base;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_BuyOrder;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_CancelOrder;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_SellOrder;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_StockBoard;
import obnonia.qlmobile.trade.ui.sh.SH_TradeStockList_base;

/**
 * Stores itself in mMyApp.mTradeTabHost_RZRQ when created, and builds pages on demand through
 * getContentView_RZRQ.
 */
public class TradeTabHost_RZRQ extends TradeTabHost_Base
{
	/**
	 * Simple class name, passed as the first argument to each L call in this class.
	 */
	public static final String TAG = TradeTabHost_RZRQ.class.getSimpleName();
	
	/**
	 * Assigned only by case 2005 of getContentView_RZRQ and read by procCodeFromSelectList for
	 * type 1; it is null until a 2005 page has been built.
	 */
	RR_TradeBuySell_ZJHQ m_Layout_ZJHQ;		//资金划券页
    /**
     * Assigned only by case 2004. Case 2023 inflates the same page into a local variable, so type
     * 3 codes reach only a 2004 page.
     */
    RR_TradeBuySell_ZJHK m_Layout_ZJHK;		//资金划款页
    /**
     * Assigned only by case 2003 and used by procCodeFromSelectList for type 2. Case 2022 builds a
     * similar page into the local _Layout_MQHK, which this field never points to.
     */
    SH_TradeBuySell_SellOrder m_Layout_MQHK;//担保品买券还款页
    
    /**
     * Replaced by a new instance each time case 2010 runs; onResume and onConfigurationChanged use
     * whichever instance was created last.
     */
    Layout_Trade_Keep m_Layout_Trade_Keep;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		
		// Set after super.onCreate, so the stored reference points to an activity whose base setup
		// has already run.
		mMyApp.mTradeTabHost_RZRQ = this;
    }
    
    @Override
    protected void onResume()
    {
		super.onResume();
		L.d(TAG, "onResume");
		// Only the 2010 page asks for new data on each resume. The null check covers a resume that
		// comes before getContentView_RZRQ has built that page.
		switch(m_function_id)
		{
		case 2010:
			if(m_Layout_Trade_Keep != null)
				m_Layout_Trade_Keep.sendRequest();
			break;
		default:
			break;
		}
	}
    
    /**
     * Returns a new view on each call, inflated with a null parent, so the caller must attach it;
     * any id not listed gives null. Cases that assign a field replace the page the field held
     * before.
     */
    protected View getContentView_RZRQ(int function_id)
    {
    	View layout;
		switch(function_id)
		{
		case 2000:
        {//融资买入
        	// The root of the inflated layout is cast to SH_TradeStockList_base below, so the root
        	// of every layout used this way must be that type; otherwise the cast throws
        	// ClassCastException.
        	layout = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_buysell_buyorder, null);
        		        	
        	SH_TradeBuySell_StockBoard m_StockBoard_RZMR = (SH_TradeBuySell_StockBoard)layout.findViewById(R.id.Stock_Board);
        	SH_TradeBuySell_BuyOrder m_Layout_RZMR = (SH_TradeBuySell_BuyOrder)layout.findViewById(R.id.Buy_Order);
        	
        	// The pair (trade BS type, trade type) selects the order kind: this case uses (48, 1),
        	// and case 2016 reuses 48 with trade type 2.
        	m_Layout_RZMR.setTradeBSType(48);
        	m_Layout_RZMR.setTradeType(1);
        	// The board and the order view are linked both ways: setStockBoard on the order view,
        	// and setBuySellView on the board below.
        	m_Layout_RZMR.setStockBoard(m_StockBoard_RZMR);
        	m_StockBoard_RZMR.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);
        	
        	m_StockBoard_RZMR.setBuySellView(m_Layout_RZMR);
        	
        	((SH_TradeStockList_base)layout).setmStockInfo_base(m_Layout_RZMR);
			((SH_TradeStockList_base)layout).showStockList(2000);
			// The same function id is passed to showStockList, and the order view is then given
			// the list, so list and order view reference each other.
			m_Layout_RZMR.setStockList((SH_TradeStockList_base)layout);

        }			
			break;
		case 2001:
		{//融券卖出        	
        	// Same wiring as 2000 but with the sell layout, BS type 49 and the sell background
        	// colour.
        	layout = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_buysell_sellorder, null);

        	SH_TradeBuySell_StockBoard m_StockBoard_RQMC = (SH_TradeBuySell_StockBoard)layout.findViewById(R.id.Stock_Board);
        	SH_TradeBuySell_SellOrder m_Layout_RQMC = (SH_TradeBuySell_SellOrder)layout.findViewById(R.id.Sell_Order);
        	
        	m_Layout_RQMC.setTradeBSType(49);
        	m_Layout_RQMC.setTradeType(1);
        	m_Layout_RQMC.setStockBoard(m_StockBoard_RQMC);
        	m_StockBoard_RQMC.setBackgroundColor(Trade_Define_UI.COLOR_BK_SELL);
        	m_StockBoard_RQMC.setBuySellView(m_Layout_RQMC); 
        	
        	((SH_TradeStockList_base)layout).setmStockInfo_base(m_Layout_RQMC);
			((SH_TradeStockList_base)layout).showStockList(2001);
			m_Layout_RQMC.setStockList((SH_TradeStockList_base)layout);
        }			        	
			break;
		case 2002:
        {//买券还券
        	// Identical to case 2000 except for BS type 50.
        	layout = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_buysell_buyorder, null);
        	
        	SH_TradeBuySell_StockBoard m_StockBoard_MQHQ = (SH_TradeBuySell_StockBoard)layout.findViewById(R.id.Stock_Board);
        	SH_TradeBuySell_BuyOrder m_Layout_MQHQ = (SH_TradeBuySell_BuyOrder)layout.findViewById(R.id.Buy_Order);
        	 
        	m_Layout_MQHQ.setTradeBSType(50);
        	m_Layout_MQHQ.setTradeType(1);
        	m_Layout_MQHQ.setStockBoard(m_StockBoard_MQHQ);
        	m_StockBoard_MQHQ.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);
        	
        	m_StockBoard_MQHQ.setBuySellView(m_Layout_MQHQ);
        	
        	((SH_TradeStockList_base)layout).setmStockInfo_base(m_Layout_MQHQ);
        	((SH_TradeStockList_base)layout).showStockList(2002);
        	m_Layout_MQHQ.setStockList((SH_TradeStockList_base)layout);
        }            	    			
			break;
		case 2003:
        {//担保品买券还款
        	layout = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_buysell_sellorder, null);
        	
        	SH_TradeBuySell_StockBoard m_StockBoard_MQHK = (SH_TradeBuySell_StockBoard)layout.findViewById(R.id.Stock_Board);
			// Unlike the other order cases, the view is kept in a field so procCodeFromSelectList
			// can push a type 2 code into it.
			m_Layout_MQHK = (SH_TradeBuySell_SellOrder)layout.findViewById(R.id.Sell_Order);		        	
			
			m_Layout_MQHK.setTradeBSType(51);
			m_Layout_MQHK.setTradeType(1);
			m_Layout_MQHK.setStockBoard(m_StockBoard_MQHK);
			m_StockBoard_MQHK.setBackgroundColor(Trade_Define_UI.COLOR_BK_SELL);
			
			m_StockBoard_MQHK.setBuySellView(m_Layout_MQHK);
			
			((SH_TradeStockList_base)layout).setmStockInfo_base(m_Layout_MQHK);
			((SH_TradeStockList_base)layout).showStockList(2003);
			m_Layout_MQHK.setStockList((SH_TradeStockList_base)layout);
        }
			break;
		case 2005:
		{//资金划券
        	// The 2005 page has its own layout whose Page_Ctrl view is an RR_TradeBuySell_ZJHQ; no
        	// trade types are set on it here.
        	layout = LayoutInflater.from(mContext).inflate(R.layout.rr_trade_buysell_zjhq_page, null);;
        	
        	SH_TradeBuySell_StockBoard m_StockBoard_ZJHQ = (SH_TradeBuySell_StockBoard)layout.findViewById(R.id.Stock_Board);
        	m_Layout_ZJHQ = (RR_TradeBuySell_ZJHQ)layout.findViewById(R.id.Page_Ctrl);
			
			m_Layout_ZJHQ.setStockBoard(m_StockBoard_ZJHQ);
        	m_StockBoard_ZJHQ.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);
        	
        	((SH_TradeStockList_base)layout).setmStockInfo_base(m_Layout_ZJHQ);
			((SH_TradeStockList_base)layout).showStockList(2005);
			m_Layout_ZJHQ.setStockList((SH_TradeStockList_base)layout);
        }			        	
			break;
		case 2004:
		{//资金划款
			// Only the page is stored; no board or stock list is wired for this id.
			layout = LayoutInflater.from(mContext).inflate(R.layout.rr_trade_buysell_zjhk_page, null);
			
        	m_Layout_ZJHK = (RR_TradeBuySell_ZJHK)layout.findViewById(R.id.Page_Ctrl);
        	
        }					
			break;
		case 2006:
		{//撤单委托
			
			// Clears mMyApp.mTradeNotRequestFlag, then runs resetCtrls, initConfig and sendRequest
			// in that order, the same sequence case 2020 uses.
			layout = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_buysell_cancelorder, null);
        	SH_TradeBuySell_CancelOrder m_Layout_WTCD = (SH_TradeBuySell_CancelOrder)layout.findViewById(R.id.Cancel_Order);
        	
        	mMyApp.mTradeNotRequestFlag = false;
        	m_Layout_WTCD.resetCtrls();
        	m_Layout_WTCD.initConfig();
        	m_Layout_WTCD.sendRequest();
        }						
			break;
		case 2010:
			// This page is built in code rather than inflated, and gets this host as its second
			// argument.
			m_Layout_Trade_Keep = new Layout_Trade_Keep(mContext, this);				
			layout = m_Layout_Trade_Keep;
			break;
			
		// 2007 and 2012 share one page. For example, 2012 gives BS type 186 and registers the
		// stock list, while 2007 gives BS type 1 and leaves the list unregistered.
		case 2007:
		case 2012:
		{//担保品买入
			layout = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_buysell_buyorder, null);
			
        	SH_TradeBuySell_StockBoard m_StockBoard_DBPMR = (SH_TradeBuySell_StockBoard)layout.findViewById(R.id.Stock_Board);
        	SH_TradeBuySell_BuyOrder m_Layout_DBPMR = (SH_TradeBuySell_BuyOrder)layout.findViewById(R.id.Buy_Order);
        	
        	m_Layout_DBPMR.setTradeBSType(function_id == 2012?186:1);
        	m_Layout_DBPMR.setTradeType(1);
        	m_Layout_DBPMR.setStockBoard(m_StockBoard_DBPMR);
        	m_StockBoard_DBPMR.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);
        	
        	m_StockBoard_DBPMR.setBuySellView(m_Layout_DBPMR);
        	
        	if (function_id == 2012)
        	{
	        	((SH_TradeStockList_base)layout).setmStockInfo_base(m_Layout_DBPMR);
				((SH_TradeStockList_base)layout).showStockList(2012);
				m_Layout_DBPMR.setStockList((SH_TradeStockList_base)layout);
        	}
        	
	        	
		}			
			break;
		case 2008:
		case 2013:
		{//担保品卖出
			layout = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_buysell_sellorder, null);
        	
        	SH_TradeBuySell_StockBoard m_StockBoard_DBPMC = (SH_TradeBuySell_StockBoard)layout.findViewById(R.id.Stock_Board);
        	SH_TradeBuySell_SellOrder m_Layout_DBPMC = (SH_TradeBuySell_SellOrder)layout.findViewById(R.id.Sell_Order);
        	
        	// Example: 2013 gives BS type 187 and 2008 gives 2; in both cases the trade type is 1.
        	m_Layout_DBPMC.setTradeBSType(function_id == 2013?187:2);
        	m_Layout_DBPMC.setTradeType(1);
        	m_Layout_DBPMC.setStockBoard(m_StockBoard_DBPMC);
        	m_StockBoard_DBPMC.setBackgroundColor(Trade_Define_UI.COLOR_BK_SELL);
        	m_StockBoard_DBPMC.setBuySellView(m_Layout_DBPMC); 
        	
        	// When mIsSellFromStock is set, the sell view gets both lists and the flag before
        	// initFromKeepStock runs. The flag is then cleared, so the next 2008 or 2013 page is
        	// not prefilled unless the flag is set again.
        	if(mIsSellFromStock) 
			{
				m_Layout_DBPMC.mIsSellFromStock = true;
				m_Layout_DBPMC.mListExtendData = mListExtendData;
				m_Layout_DBPMC.mListDetailData = mListDetailData;
				
				// 按持仓卖出
				m_Layout_DBPMC.initFromKeepStock();
				
				// reset param.
				mIsSellFromStock = false;
			}
        	
        	// As with 2012, only the 2013 variant registers the layout as stock list.
        	if (function_id == 2013)
        	{
	        	((SH_TradeStockList_base)layout).setmStockInfo_base(m_Layout_DBPMC);
				((SH_TradeStockList_base)layout).showStockList(2013);
				m_Layout_DBPMC.setStockList((SH_TradeStockList_base)layout);
        	}
		}			
			break;
		case 2014:
        {
        	// Cases 2014 and 2015 use BS types 186 and 187, like 2012 and 2013, but with trade
        	// type 2.
        	layout = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_buysell_buyorder, null);
        	
        	SH_TradeBuySell_StockBoard m_StockBoard_GageBuy = (SH_TradeBuySell_StockBoard)layout.findViewById(R.id.Stock_Board);
        	SH_TradeBuySell_BuyOrder m_Layout_GageBuy = (SH_TradeBuySell_BuyOrder)layout.findViewById(R.id.Buy_Order);
        	 
        	m_Layout_GageBuy.setTradeBSType(186);
        	m_Layout_GageBuy.setTradeType(2);
        	m_Layout_GageBuy.setStockBoard(m_StockBoard_GageBuy);
        	m_StockBoard_GageBuy.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);
        	
        	m_StockBoard_GageBuy.setBuySellView(m_Layout_GageBuy);
        	
        	((SH_TradeStockList_base)layout).setmStockInfo_base(m_Layout_GageBuy);
        	((SH_TradeStockList_base)layout).showStockList(2014);
        	m_Layout_GageBuy.setStockList((SH_TradeStockList_base)layout);
        }            	    			
			break;
		case 2015:
        {
        	layout = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_buysell_sellorder, null);
        	
        	SH_TradeBuySell_StockBoard m_StockBoard_GageSell = (SH_TradeBuySell_StockBoard)layout.findViewById(R.id.Stock_Board);
        	SH_TradeBuySell_SellOrder m_Layout_GageSell = (SH_TradeBuySell_SellOrder)layout.findViewById(R.id.Sell_Order);
			
			m_Layout_GageSell.setTradeBSType(187);
			m_Layout_GageSell.setTradeType(2);
			m_Layout_GageSell.setStockBoard(m_StockBoard_GageSell);
			m_StockBoard_GageSell.setBackgroundColor(Trade_Define_UI.COLOR_BK_SELL);
			
			m_StockBoard_GageSell.setBuySellView(m_Layout_GageSell);
			
			((SH_TradeStockList_base)layout).setmStockInfo_base(m_Layout_GageSell);
			((SH_TradeStockList_base)layout).showStockList(2015);
			m_Layout_GageSell.setStockList((SH_TradeStockList_base)layout);
        }
			break;
		case 2016:
			{
	        	layout = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_buysell_buyorder, null);
	        		        	
	        	SH_TradeBuySell_StockBoard m_StockBoard_MarginBuy = (SH_TradeBuySell_StockBoard)layout.findViewById(R.id.Stock_Board);
	        	SH_TradeBuySell_BuyOrder m_Layout_MarginBuy = (SH_TradeBuySell_BuyOrder)layout.findViewById(R.id.Buy_Order);
	        	
	        	// Cases 2016, 2017, 2021, 2018 and 2024 repeat the BS types of 2000, 2002, 2001
	        	// and 2003 (48, 50, 49, 51) with trade type 2 instead of 1.
	        	m_Layout_MarginBuy.setTradeBSType(48);
	        	m_Layout_MarginBuy.setTradeType(2);
	        	m_Layout_MarginBuy.setStockBoard(m_StockBoard_MarginBuy);
	        	m_StockBoard_MarginBuy.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);
	        	
	        	m_StockBoard_MarginBuy.setBuySellView(m_Layout_MarginBuy);
	        	
	        	((SH_TradeStockList_base)layout).setmStockInfo_base(m_Layout_MarginBuy);
				((SH_TradeStockList_base)layout).showStockList(2016);
				m_Layout_MarginBuy.setStockList((SH_TradeStockList_base)layout);
			}
			break;
		case 2017:
			{
	        	layout = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_buysell_buyorder, null);
	        		        	
	        	SH_TradeBuySell_StockBoard m_StockBoard_BackMarginBuy = (SH_TradeBuySell_StockBoard)layout.findViewById(R.id.Stock_Board);
	        	SH_TradeBuySell_BuyOrder m_Layout_BackMarginBuy = (SH_TradeBuySell_BuyOrder)layout.findViewById(R.id.Buy_Order);
	        	
	        	m_Layout_BackMarginBuy.setTradeBSType(50);
	        	m_Layout_BackMarginBuy.setTradeType(2);
	        	m_Layout_BackMarginBuy.setStockBoard(m_StockBoard_BackMarginBuy);
	        	m_StockBoard_BackMarginBuy.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);
	        	
	        	m_StockBoard_BackMarginBuy.setBuySellView(m_Layout_BackMarginBuy);
	        	
	        	((SH_TradeStockList_base)layout).setmStockInfo_base(m_Layout_BackMarginBuy);
				((SH_TradeStockList_base)layout).showStockList(2017);
				m_Layout_BackMarginBuy.setStockList((SH_TradeStockList_base)layout);
			}
			break;
		case 2021:
			{
	        	layout = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_buysell_sellorder, null);
	        	
	        	SH_TradeBuySell_StockBoard m_StockBoard_MarginSell = (SH_TradeBuySell_StockBoard)layout.findViewById(R.id.Stock_Board);
	        	SH_TradeBuySell_SellOrder m_Layout_MarginSell = (SH_TradeBuySell_SellOrder)layout.findViewById(R.id.Sell_Order);
	        	
	        	m_Layout_MarginSell.setTradeBSType(49);
	        	m_Layout_MarginSell.setTradeType(2);
	        	m_Layout_MarginSell.setStockBoard(m_StockBoard_MarginSell);
	        	m_StockBoard_MarginSell.setBackgroundColor(Trade_Define_UI.COLOR_BK_SELL);
	        	m_StockBoard_MarginSell.setBuySellView(m_Layout_MarginSell); 
	        	
	        	((SH_TradeStockList_base)layout).setmStockInfo_base(m_Layout_MarginSell);
				((SH_TradeStockList_base)layout).showStockList(2021);
				m_Layout_MarginSell.setStockList((SH_TradeStockList_base)layout);
			}
			break;
			
		case 2018:	
			{
				layout = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_buysell_sellorder, null);
	        	
	        	SH_TradeBuySell_StockBoard m_StockBoard_BackMarginSell = (SH_TradeBuySell_StockBoard)layout.findViewById(R.id.Stock_Board);
	        	SH_TradeBuySell_SellOrder m_Layout_BackMarginSell = (SH_TradeBuySell_SellOrder)layout.findViewById(R.id.Sell_Order);
	        	
	        	m_Layout_BackMarginSell.setTradeBSType(51);
	        	m_Layout_BackMarginSell.setTradeType(2);
	        	m_Layout_BackMarginSell.setStockBoard(m_StockBoard_BackMarginSell);
	        	// Of the trade type 2 sell cases, only 2018 passes its function id to the sell
	        	// view; 2024 is otherwise the same.
	        	m_Layout_BackMarginSell.setFunctionID(function_id);
	        	m_StockBoard_BackMarginSell.setBackgroundColor(Trade_Define_UI.COLOR_BK_SELL);
	        	
	        	m_StockBoard_BackMarginSell.setBuySellView(m_Layout_BackMarginSell);
	        	
	        	((SH_TradeStockList_base)layout).setmStockInfo_base(m_Layout_BackMarginSell);
				((SH_TradeStockList_base)layout).showStockList(2018);
				m_Layout_BackMarginSell.setStockList((SH_TradeStockList_base)layout);
			}
			break;
		case 2019:
			{
				// The 2019 page uses its own layout and list call. The listener is registered
				// before showDBPHZStockList, which gets the current mTradeTypeValue, so the list
				// starts with that value and later changes reach it through the listener.
				layout = LayoutInflater.from(mContext).inflate(R.layout.rr_trade_buysell_dbphz_page, null);
				
	        	SH_TradeBuySell_StockBoard m_StockBoard_DBPHZ = (SH_TradeBuySell_StockBoard)layout.findViewById(R.id.Stock_Board);
	        	RR_TradeBuySell_DBPHZ m_Layout_DBPHZ = (RR_TradeBuySell_DBPHZ)layout.findViewById(R.id.Page_Ctrl);
				
				m_Layout_DBPHZ.setStockBoard(m_StockBoard_DBPHZ);
	        	m_StockBoard_DBPHZ.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);
	        	
	        	((SH_TradeStockList_base)layout).setmStockInfo_base(m_Layout_DBPHZ);
	        	m_Layout_DBPHZ.setOnTypeValueChangedListener((SH_TradeStockList_base)layout);
	        	
	        	((SH_TradeStockList_base)layout).showDBPHZStockList(2019, m_Layout_DBPHZ.mTradeTypeValue);	        	
				m_Layout_DBPHZ.setStockList((SH_TradeStockList_base)layout);
			}			
			break;		
		case 2020:
			{
				layout = LayoutInflater.from(mContext).inflate(R.layout.rr_trade_buysell_cancelorder_dbpcd, null);
				
				// Same reset, config and request sequence as case 2006, but on its own cancel view
				// type and layout.
				RR_TradeBuySell_CancelOrder_DBPHZ m_Layout_DBPHZCD = (RR_TradeBuySell_CancelOrder_DBPHZ)layout.findViewById(R.id.Cancel_Order);
	        	
	        	mMyApp.mTradeNotRequestFlag = false;
	        	m_Layout_DBPHZCD.resetCtrls();
	        	m_Layout_DBPHZCD.initConfig();
	        	m_Layout_DBPHZCD.sendRequest();
			}			
			break;
		
		case 2022:
        {
			layout = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_buysell_sellorder, null);
        	
        	SH_TradeBuySell_StockBoard m_StockBoard_MQHK = (SH_TradeBuySell_StockBoard)layout.findViewById(R.id.Stock_Board);
        	// Same BS and trade types as 2003 (51, 1), but the view is kept only in this local, it
        	// gets the function id, and setBuySellView runs last, after the stock list is wired.
        	SH_TradeBuySell_SellOrder _Layout_MQHK = (SH_TradeBuySell_SellOrder)layout.findViewById(R.id.Sell_Order);	        
			
			_Layout_MQHK.setTradeBSType(51);
			_Layout_MQHK.setTradeType(1);
			_Layout_MQHK.setStockBoard(m_StockBoard_MQHK);
			_Layout_MQHK.setFunctionID(function_id);
			m_StockBoard_MQHK.setBackgroundColor(Trade_Define_UI.COLOR_BK_SELL);
			
			((SH_TradeStockList_base)layout).setmStockInfo_base(_Layout_MQHK);
			((SH_TradeStockList_base)layout).showStockList(2022);
			_Layout_MQHK.setStockList((SH_TradeStockList_base)layout);
			
			m_StockBoard_MQHK.setBuySellView(_Layout_MQHK);
		}
			break;
			
		case 2023:
			{
				// Inflates the same page as 2004 but passes the function id, and does not store
				// the view in m_Layout_ZJHK.
				layout = LayoutInflater.from(mContext).inflate(R.layout.rr_trade_buysell_zjhk_page, null);
	        	
	        	RR_TradeBuySell_ZJHK _Layout_ZJHK = (RR_TradeBuySell_ZJHK)layout.findViewById(R.id.Page_Ctrl);
				
				_Layout_ZJHK.setFunctionID(function_id);
			}			
			break;
			
		case 2024:	
			{
				layout = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_buysell_sellorder, null);
	        	
	        	SH_TradeBuySell_StockBoard m_StockBoard_BackMarginSell = (SH_TradeBuySell_StockBoard)layout.findViewById(R.id.Stock_Board);
	        	SH_TradeBuySell_SellOrder m_Layout_BackMarginSell = (SH_TradeBuySell_SellOrder)layout.findViewById(R.id.Sell_Order);
	        	
	        	m_Layout_BackMarginSell.setTradeBSType(51);
	        	m_Layout_BackMarginSell.setTradeType(2);
	        	m_Layout_BackMarginSell.setStockBoard(m_StockBoard_BackMarginSell);
	        	m_StockBoard_BackMarginSell.setBackgroundColor(Trade_Define_UI.COLOR_BK_SELL);
	        	
	        	m_StockBoard_BackMarginSell.setBuySellView(m_Layout_BackMarginSell);
	        	
	        	((SH_TradeStockList_base)layout).setmStockInfo_base(m_Layout_BackMarginSell);
				((SH_TradeStockList_base)layout).showStockList(2024);
				m_Layout_BackMarginSell.setStockList((SH_TradeStockList_base)layout);
			}
			break;
		default:
			// Unknown ids fall through to a null result, which the caller has to handle.
			layout = null;
			break;
		}
		
		return layout;
	}
	
	/**
	 * Equivalent to changeToQuery(type, 12102): starts TradeQueryActivity_Base with "function_id"
	 * and "Type" in the extras.
	 */
	public void changeToSelectRQFZ(int type) 
	{
		Bundle bundle = new Bundle();
		
		Intent stockIntent = new Intent(this,TradeQueryActivity_Base.class);
		
		bundle.putInt("function_id", 12102);
		bundle.putInt("Type", type);
		stockIntent.putExtras(bundle);
		
		startActivity(stockIntent);
	}
	
	/**
	 * Equivalent to changeToQuery(type, 12103).
	 */
	public void changeToSelectRZMX(int type) 
	{
		Bundle bundle = new Bundle();
		
		Intent stockIntent = new Intent(this,TradeQueryActivity_Base.class);
		
		bundle.putInt("function_id", 12103);
		bundle.putInt("Type", type);
		stockIntent.putExtras(bundle);
		
		startActivity(stockIntent);
	}
	
	/**
	 * Puts both ints into one Bundle under the keys "function_id" and "Type" and starts the query
	 * activity with it.
	 */
	public void changeToQuery(int type,int function_id) 
	{
		Bundle bundle = new Bundle();
		
		Intent stockIntent = new Intent(this,TradeQueryActivity_Base.class);
		
		bundle.putInt("function_id", function_id);
		bundle.putInt("Type", type);
		stockIntent.putExtras(bundle);
		
		startActivity(stockIntent);
	}
	
	/**处理从选择列表返回的股票代码**/
	public void procCodeFromSelectList(int type,String code)
	{
		// A null or empty code only reaches the else branch. A type other than 1, 2 or 3, or a
		// target page not built yet, is ignored without any message.
		if((code != null) && (code.length() > 0))
		{
			// Type 1 goes to m_Layout_ZJHQ.setCodeFromRQFZ, type 2 to
			// m_Layout_MQHK.setCodeFromRZMX, and type 3 to m_Layout_ZJHK.setCodeFromRZMX.
			switch(type)
			{
			case 1:
				if(m_Layout_ZJHQ != null)
				{
					m_Layout_ZJHQ.setCodeFromRQFZ(code);
				}	
				break;
			case 2:
				if(m_Layout_MQHK != null)
				{
					m_Layout_MQHK.setCodeFromRZMX(code);
				}	
				break;
			case 3:
				if(m_Layout_ZJHK != null)
				{
					m_Layout_ZJHK.setCodeFromRZMX(code);
				}			
				break;
			}
		}
		else
		{
			L.e(TAG, "procCodeFromSelectList--->code");
		}
	}	

	
	/**屏幕方向变换**/
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);	
		L.i(TAG, "---onConfigurationChanged---");
		
		// Only the 2010 page is told about the configuration change; for other ids only
		// super.onConfigurationChanged runs.
		switch(m_function_id)
		{
		case 2010:	
			if(m_Layout_Trade_Keep != null)
			{
				m_Layout_Trade_Keep.proc_EVENT_ScreenChange();
			}
			break;
		default:
			break;
		}
	}
	
}
