/*
 * Shows a five-level order book for one stock, with five sell and five buy price rows, their
 * volumes, and limit-up and limit-down prices. Tapping a row sends that row's price to the linked
 * buy or sell order view. After inflation the rows are bound, one shared click listener is
 * attached, and every cell is reset to the placeholder. Data arrives either as a tagLocalStockData
 * passed to updateCtrls, or as an MDBF reply to a query made through mTradeNet in sendRequest.
 * That reply reaches mHandler and is drawn by the MDBF overload. A tap highlights the row at once,
 * and a one-shot timer posts a message back to mHandler about 200 ms later to restore the row's
 * background.
 */
package obnonia.qlmobile.trade.ui.sh;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.ViewTools;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;
import obnonia.qlmobile.ui.MsgPrompt;

/* 类 SH_StockBoard 用来显示盘口数据 -- 五档报价 */
public class SH_TradeBuySell_StockBoard extends LinearLayout
{
	public static final String	TAG					= "SH_StockBoard";

	/**
	 * Placeholder for empty cells and for zero prices or volumes. The click listener will not
	 * forward a price equal to it, ignoring case.
	 */
	public static final String DEFAULT_VALUE		= "---";

	QLMobile 				mMyApp;
	Context 				mContext;					// View 的 Context，用于弹出提示
	SH_TradeBuySell_SendOrder_Base mBuySellView;	    // 与五档价格联动的买入卖出View

	/**
	 * Timer from the most recent tap. It is null until the first tap, and the click listener uses
	 * that to skip restoring a previous row.
	 */
	Timer					mClickTimer;

	View					m_layout_sell_5;			// 五档价格item的layout
	View					m_layout_sell_4;
	View					m_layout_sell_3;
	View					m_layout_sell_2;
	View					m_layout_sell_1;
	TextView				m_txt_sell_5;				// 五档价格item-- 卖5...卖1
	TextView				m_txt_sell_4;
	TextView				m_txt_sell_3;
	TextView				m_txt_sell_2;
	TextView				m_txt_sell_1;
	TextView				m_txt_sell_num_5;			// 五档价格item-- 卖5手数...卖1手数
	TextView				m_txt_sell_num_4;
	TextView				m_txt_sell_num_3;
	TextView				m_txt_sell_num_2;
	TextView				m_txt_sell_num_1;

	View					m_layout_buy_5;				// 五档价格item的layout -- 买5...买1
	View					m_layout_buy_4;
	View					m_layout_buy_3;
	View					m_layout_buy_2;
	View					m_layout_buy_1;
	TextView				m_txt_buy_5;				// 五档价格item-- 买5...买1
	TextView				m_txt_buy_4;
	TextView				m_txt_buy_3;
	TextView				m_txt_buy_2;
	TextView				m_txt_buy_1;
	TextView				m_txt_buy_num_5;			// 五档价格item-- 买5手数...买1手数
	TextView				m_txt_buy_num_4;
	TextView				m_txt_buy_num_3;
	TextView				m_txt_buy_num_2;
	TextView				m_txt_buy_num_1;

	View					m_layout_stop_up;			// 涨停
	TextView				m_txt_stop_up_num;
	View					m_layout_stop_down;			// 跌停
	TextView				m_txt_stop_down_num;

	/**
	 * Row tapped last. Message 211 repaints whichever row this holds when the message is handled,
	 * so a new tap before the timer fires moves the pending repaint onto the new row.
	 */
	View					m_Current_Click;

	/**
	 * True when the row tapped last rests on gray (204,204,204) after its flash, rather than on
	 * transparent. The click listener sets it per row, and the timer reads it when it fires.
	 */
	boolean					m_has_BKColor	= false;

	/**
	 * One listener instance shared by all twelve row layouts. It tells rows apart by comparing the
	 * clicked View with the stored layout fields.
	 */
	public OnClickListener	mClickListener;

	/**
	 * Code-only constructor. It inflates nothing, so the row fields stay null unless
	 * onFinishInflate runs.
	 */
	public SH_TradeBuySell_StockBoard(Context context)
	{
		super(context);
	}

	public SH_TradeBuySell_StockBoard(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		return;
	}

	@Override
	/**
	 * Finalize inflating a view from XML.  This is called as the last phase
	 * of inflation, after all child views have been added.
	 *
	 * <p>Even if the subclass overrides onFinishInflate, they should always be
	 * sure to call the super method, so that we get called.
	 */
	protected void onFinishInflate()
	{
		L.d(TAG, "onFinishInflate");
		// Order matters here: the listener wiring and the reset both dereference the fields that
		// initCtrls fills, so initCtrls must run first.
		initCtrls();
		initCtrlsListener();
		resetCtrls();
		super.onFinishInflate();
	}

	protected void initCtrls()
	{
		// Every id must exist in the inflated layout. A missing one leaves its field null, and the
		// listener wiring or reset that follows then throws.
		m_layout_sell_5 = findViewById(R.id.layout_sell_5);
		m_layout_sell_4 = findViewById(R.id.layout_sell_4);
		m_layout_sell_3 = findViewById(R.id.layout_sell_3);
		m_layout_sell_2 = findViewById(R.id.layout_sell_2);
		m_layout_sell_1 = findViewById(R.id.layout_sell_1);
		m_txt_sell_5 = (TextView) findViewById(R.id.txt_sell_5);
		m_txt_sell_4 = (TextView) findViewById(R.id.txt_sell_4);
		m_txt_sell_3 = (TextView) findViewById(R.id.txt_sell_3);
		m_txt_sell_2 = (TextView) findViewById(R.id.txt_sell_2);
		m_txt_sell_1 = (TextView) findViewById(R.id.txt_sell_1);
		m_txt_sell_num_5 = (TextView) findViewById(R.id.txt_sell_num_5);
		m_txt_sell_num_4 = (TextView) findViewById(R.id.txt_sell_num_4);
		m_txt_sell_num_3 = (TextView) findViewById(R.id.txt_sell_num_3);
		m_txt_sell_num_2 = (TextView) findViewById(R.id.txt_sell_num_2);
		m_txt_sell_num_1 = (TextView) findViewById(R.id.txt_sell_num_1);

		m_layout_buy_5 = findViewById(R.id.layout_buy_5);
		m_layout_buy_4 = findViewById(R.id.layout_buy_4);
		m_layout_buy_3 = findViewById(R.id.layout_buy_3);
		m_layout_buy_2 = findViewById(R.id.layout_buy_2);
		m_layout_buy_1 = findViewById(R.id.layout_buy_1);
		m_txt_buy_5 = (TextView) findViewById(R.id.txt_buy_5);
		m_txt_buy_4 = (TextView) findViewById(R.id.txt_buy_4);
		m_txt_buy_3 = (TextView) findViewById(R.id.txt_buy_3);
		m_txt_buy_2 = (TextView) findViewById(R.id.txt_buy_2);
		m_txt_buy_1 = (TextView) findViewById(R.id.txt_buy_1);
		m_txt_buy_num_5 = (TextView) findViewById(R.id.txt_buy_num_5);
		m_txt_buy_num_4 = (TextView) findViewById(R.id.txt_buy_num_4);
		m_txt_buy_num_3 = (TextView) findViewById(R.id.txt_buy_num_3);
		m_txt_buy_num_2 = (TextView) findViewById(R.id.txt_buy_num_2);
		m_txt_buy_num_1 = (TextView) findViewById(R.id.txt_buy_num_1);

		m_layout_stop_up = findViewById(R.id.layout_stop_up);
		m_txt_stop_up_num = (TextView) findViewById(R.id.txt_stop_up_num);
		m_layout_stop_down = findViewById(R.id.layout_stop_down);
		m_txt_stop_down_num = (TextView) findViewById(R.id.txt_stop_down_num);
	}

	protected void initCtrlsListener()
	{
		//
		// Set OnClickListener
		//
		mClickListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				//
				// 设置背景色
				//
				if ((mClickTimer != null) && (m_Current_Click != null))
				{
					if (m_has_BKColor)
						m_Current_Click.setBackgroundColor(Color.rgb(204, 204, 204));
					else
						m_Current_Click.setBackgroundColor(Color.TRANSPARENT);
				}
				m_Current_Click = v;
				m_Current_Click.setBackgroundResource(R.color.trade_stockboard_hl);

				// Cleared here and set again only for the rows that rest on gray: sell 5, sell 3,
				// sell 1, buy 4, buy 2 and limit-up. All other rows rest transparent.
				m_has_BKColor = false;

				//
				// 取点击价格
				//
				String wtjg = new String();
				// Fallback used when the view matches no row. Each matched row reads the text
				// currently shown in its cell, which may be the placeholder.
				wtjg = "0.00";
				if (v == m_layout_sell_5)
				{
					m_has_BKColor = true;
					wtjg = m_txt_sell_5.getText().toString();
				}
				else if (v == m_layout_sell_4)
				{
					wtjg = m_txt_sell_4.getText().toString();
				}
				else if (v == m_layout_sell_3)
				{
					m_has_BKColor = true;
					wtjg = m_txt_sell_3.getText().toString();
				}
				else if (v == m_layout_sell_2)
				{
					wtjg = m_txt_sell_2.getText().toString();
				}
				else if (v == m_layout_sell_1)
				{
					m_has_BKColor = true;
					wtjg = m_txt_sell_1.getText().toString();
				}
				else if (v == m_layout_buy_5)
				{
					wtjg = m_txt_buy_5.getText().toString();
				}
				else if (v == m_layout_buy_4)
				{
					m_has_BKColor = true;
					wtjg = m_txt_buy_4.getText().toString();
				}
				else if (v == m_layout_buy_3)
				{
					wtjg = m_txt_buy_3.getText().toString();
				}
				else if (v == m_layout_buy_2)
				{
					m_has_BKColor = true;
					wtjg = m_txt_buy_2.getText().toString();
				}
				else if (v == m_layout_buy_1)
				{
					wtjg = m_txt_buy_1.getText().toString();
				}
				else if (v == m_layout_stop_up)
				{
					m_has_BKColor = true;
					wtjg = m_txt_stop_up_num.getText().toString();
				}
				else if (v == m_layout_stop_down)
				{
					wtjg = m_txt_stop_down_num.getText().toString();
				}

				// 重新置点击闪动定时器
				procClick();

				// procClick has just started a fresh one-shot timer. About 200 ms from now it
				// posts message 211 to restore this row's background.
				L.d(TAG, "view=" + v.toString() + ", price=" + wtjg);

				// 置买入卖出界面的报价
				if(( wtjg != null) && (wtjg.length() > 0) && (wtjg.compareToIgnoreCase("---") != 0))
				{
					// Null, empty and placeholder text are dropped, so tapping an empty level
					// leaves the order view unchanged. Any other text, including the fallback, is
					// forwarded as it is.
					mBuySellView.updatePriceFromStockBoard(wtjg);
				}
			}
		};

		// Each row layout, including both limit rows, is wired to the same listener. A row left
		// out here never reacts, and a row left out of the branch chain above forwards the
		// fallback price.
		m_layout_sell_5.setOnClickListener(mClickListener);
		m_layout_sell_4.setOnClickListener(mClickListener);
		m_layout_sell_3.setOnClickListener(mClickListener);
		m_layout_sell_2.setOnClickListener(mClickListener);
		m_layout_sell_1.setOnClickListener(mClickListener);

		m_layout_buy_5.setOnClickListener(mClickListener);
		m_layout_buy_4.setOnClickListener(mClickListener);
		m_layout_buy_3.setOnClickListener(mClickListener);
		m_layout_buy_2.setOnClickListener(mClickListener);
		m_layout_buy_1.setOnClickListener(mClickListener);

		m_layout_stop_up.setOnClickListener(mClickListener);
		m_layout_stop_down.setOnClickListener(mClickListener);
	}

	/**
	 * Returns the board to its empty state: black text and the placeholder in every price, volume
	 * and limit cell. It runs after inflation and when a query reports an error, and it leaves row
	 * backgrounds as they are.
	 */
	public void resetCtrls()
	{
		//
		// 重置字色
		//
		resetCtrlsColor();
		

		//
		// 设置item文本
		//
		m_txt_sell_5.setText(DEFAULT_VALUE);
		m_txt_sell_4.setText(DEFAULT_VALUE);
		m_txt_sell_3.setText(DEFAULT_VALUE);
		m_txt_sell_2.setText(DEFAULT_VALUE);
		m_txt_sell_1.setText(DEFAULT_VALUE);

		m_txt_sell_num_5.setText(DEFAULT_VALUE);
		m_txt_sell_num_4.setText(DEFAULT_VALUE);
		m_txt_sell_num_3.setText(DEFAULT_VALUE);
		m_txt_sell_num_2.setText(DEFAULT_VALUE);
		m_txt_sell_num_1.setText(DEFAULT_VALUE);

		m_txt_buy_5.setText(DEFAULT_VALUE);
		m_txt_buy_4.setText(DEFAULT_VALUE);
		m_txt_buy_3.setText(DEFAULT_VALUE);
		m_txt_buy_2.setText(DEFAULT_VALUE);
		m_txt_buy_1.setText(DEFAULT_VALUE);

		m_txt_buy_num_5.setText(DEFAULT_VALUE);
		m_txt_buy_num_4.setText(DEFAULT_VALUE);
		m_txt_buy_num_3.setText(DEFAULT_VALUE);
		m_txt_buy_num_2.setText(DEFAULT_VALUE);
		m_txt_buy_num_1.setText(DEFAULT_VALUE);

		m_txt_stop_up_num.setText(DEFAULT_VALUE);
		m_txt_stop_down_num.setText(DEFAULT_VALUE);
		return;
	}

	/**
	 * Resets only the text colors; callers set the text separately.
	 */
	void resetCtrlsColor()
	{
		//
		// 设置item文本字色
		//
		m_txt_sell_5.setTextColor(Color.BLACK);
		m_txt_sell_4.setTextColor(Color.BLACK);
		m_txt_sell_3.setTextColor(Color.BLACK);
		m_txt_sell_2.setTextColor(Color.BLACK);
		m_txt_sell_1.setTextColor(Color.BLACK);

		m_txt_sell_num_5.setTextColor(Color.BLACK);
		m_txt_sell_num_4.setTextColor(Color.BLACK);
		m_txt_sell_num_3.setTextColor(Color.BLACK);
		m_txt_sell_num_2.setTextColor(Color.BLACK);
		m_txt_sell_num_1.setTextColor(Color.BLACK);

		m_txt_buy_5.setTextColor(Color.BLACK);
		m_txt_buy_4.setTextColor(Color.BLACK);
		m_txt_buy_3.setTextColor(Color.BLACK);
		m_txt_buy_2.setTextColor(Color.BLACK);
		m_txt_buy_1.setTextColor(Color.BLACK);

		m_txt_buy_num_5.setTextColor(Color.BLACK);
		m_txt_buy_num_4.setTextColor(Color.BLACK);
		m_txt_buy_num_3.setTextColor(Color.BLACK);
		m_txt_buy_num_2.setTextColor(Color.BLACK);
		m_txt_buy_num_1.setTextColor(Color.BLACK);

		m_txt_stop_up_num.setTextColor(Color.BLACK);
		m_txt_stop_down_num.setTextColor(Color.BLACK);
	}

	/**
	 * Draws a local snapshot. Array index 0 fills the sell 1 and buy 1 rows, and index 4 fills the
	 * level-5 rows. A null stock is logged and ignored, so the previous values stay on screen.
	 */
	public void updateCtrls(tagLocalStockData stock)
	{
		L.d(TAG, "updateCtrls->stock");

		if (stock == null)
		{
			L.e(TAG, "updateCtrls->stock==null!");
			return;
		}

		String strYest; //昨收
		String str;

		// Yesterday's close is formatted with the same pricedot as the prices, so procPriceText
		// can compare the two strings as numbers. A zero close becomes the placeholder, which
		// fails parsing and turns every price cell black.
		strYest = parsePrice2Str(stock.yesterday, stock.pricedot);

		//
		// 设置item文本 -- 报价
		//
		str = parsePrice2Str(stock.sellprice10[4], stock.pricedot);
		procPriceText(m_txt_sell_5, str, strYest);
		str = parsePrice2Str(stock.sellprice10[3], stock.pricedot);
		procPriceText(m_txt_sell_4, str, strYest);
		str = parsePrice2Str(stock.sellprice10[2], stock.pricedot);
		procPriceText(m_txt_sell_3, str, strYest);
		str = parsePrice2Str(stock.sellprice10[1], stock.pricedot);
		procPriceText(m_txt_sell_2, str, strYest);
		str = parsePrice2Str(stock.sellprice10[0], stock.pricedot);
		procPriceText(m_txt_sell_1, str, strYest);

		//
		// 设置item文本 -- 手数
		//
		str = parseVolume2Str(stock.sellvolume10[4], stock.market, stock.unit);
		// Volume cells are always black. A zero volume shows the placeholder rather than 0.
		m_txt_sell_num_5.setText(str);
		m_txt_sell_num_5.setTextColor(Color.BLACK);
		str = parseVolume2Str(stock.sellvolume10[3], stock.market, stock.unit);
		m_txt_sell_num_4.setText(str);
		m_txt_sell_num_4.setTextColor(Color.BLACK);
		str = parseVolume2Str(stock.sellvolume10[2], stock.market, stock.unit);
		m_txt_sell_num_3.setText(str);
		m_txt_sell_num_3.setTextColor(Color.BLACK);
		str = parseVolume2Str(stock.sellvolume10[1], stock.market, stock.unit);
		m_txt_sell_num_2.setText(str);
		m_txt_sell_num_2.setTextColor(Color.BLACK);
		str = parseVolume2Str(stock.sellvolume10[0], stock.market, stock.unit);
		m_txt_sell_num_1.setText(str);
		m_txt_sell_num_1.setTextColor(Color.BLACK);

		//
		// 设置item文本 -- 报价
		//
		str = parsePrice2Str(stock.buyprice10[4], stock.pricedot);
		procPriceText(m_txt_buy_5, str, strYest);
		str = parsePrice2Str(stock.buyprice10[3], stock.pricedot);
		procPriceText(m_txt_buy_4, str, strYest);
		str = parsePrice2Str(stock.buyprice10[2], stock.pricedot);
		procPriceText(m_txt_buy_3, str, strYest);
		str = parsePrice2Str(stock.buyprice10[1], stock.pricedot);
		procPriceText(m_txt_buy_2, str, strYest);
		str = parsePrice2Str(stock.buyprice10[0], stock.pricedot);
		procPriceText(m_txt_buy_1, str, strYest);

		//
		// 设置item文本 -- 手数
		//
		str = parseVolume2Str(stock.buyvolume10[4], stock.market, stock.unit);
		m_txt_buy_num_5.setText(str);
		m_txt_buy_num_5.setTextColor(Color.BLACK);
		str = parseVolume2Str(stock.buyvolume10[3], stock.market, stock.unit);
		m_txt_buy_num_4.setText(str);
		m_txt_buy_num_4.setTextColor(Color.BLACK);
		str = parseVolume2Str(stock.buyvolume10[2], stock.market, stock.unit);
		m_txt_buy_num_3.setText(str);
		m_txt_buy_num_3.setTextColor(Color.BLACK);
		str = parseVolume2Str(stock.buyvolume10[1], stock.market, stock.unit);
		m_txt_buy_num_2.setText(str);
		m_txt_buy_num_2.setTextColor(Color.BLACK);
		str = parseVolume2Str(stock.buyvolume10[0], stock.market, stock.unit);
		m_txt_buy_num_1.setText(str);
		m_txt_buy_num_1.setTextColor(Color.BLACK);

		// 涨停
		str = parsePrice2Str(stock.upprice, stock.pricedot);
		// Limit prices are colored against yesterday's close in the same way as the order levels.
		L.d(TAG, "TFI_20_UPPRICE = " + str);
		procPriceText(m_txt_stop_up_num, str, strYest);
		// 跌停
		str = parsePrice2Str(stock.downprice, stock.pricedot);
		L.d(TAG, "TFI_20_DOWNPRICE = " + str);
		procPriceText(m_txt_stop_down_num, str, strYest);
		return;
	}

	/**
	 * Draws a query reply, reading only its first record. A null reply is logged and ignored.
	 */
	public void updateCtrls(MDBF mdbf)
	{
		if (mdbf == null)
		{
			L.e(TAG, "updateCtrls->mdbf==null!");
			return;
		}

		String strYest; //昨收
		String str;

		mdbf.GotoFirst();

		// Field 21 is used as the reference close for coloring every price cell below.
		strYest = mdbf.GetFieldValueString(21);

		//
		// 设置item文本 -- 报价
		//
		str = mdbf.GetFieldValueString(58);
		// Prices are shown exactly as the reply gives them. Unlike the other overload, there is no
		// placeholder for zero and no numeric check before getTradeColor.
		m_txt_sell_5.setText(str);
		m_txt_sell_5.setTextColor(ViewTools.getTradeColor(str, strYest));
		str = mdbf.GetFieldValueString(56);
		m_txt_sell_4.setText(str);
		m_txt_sell_4.setTextColor(ViewTools.getTradeColor(str, strYest));
		str = mdbf.GetFieldValueString(54);
		m_txt_sell_3.setText(str);
		m_txt_sell_3.setTextColor(ViewTools.getTradeColor(str, strYest));
		str = mdbf.GetFieldValueString(52);
		m_txt_sell_2.setText(str);
		m_txt_sell_2.setTextColor(ViewTools.getTradeColor(str, strYest));
		str = mdbf.GetFieldValueString(50);
		m_txt_sell_1.setText(str);
		m_txt_sell_1.setTextColor(ViewTools.getTradeColor(str, strYest));

		//
		// 设置item文本 -- 手数
		//
		str = mdbf.GetFieldValueString(59);
		// Sell fields pair up by level: the price sits in an even field from 50 to 58 and its
		// volume in the next odd field, so level 5 uses 58 and 59.
		m_txt_sell_num_5.setText(str);
		m_txt_sell_num_5.setTextColor(Color.BLACK);
		str = mdbf.GetFieldValueString(57);
		m_txt_sell_num_4.setText(str);
		m_txt_sell_num_4.setTextColor(Color.BLACK);
		str = mdbf.GetFieldValueString(55);
		m_txt_sell_num_3.setText(str);
		m_txt_sell_num_3.setTextColor(Color.BLACK);
		str = mdbf.GetFieldValueString(53);
		m_txt_sell_num_2.setText(str);
		m_txt_sell_num_2.setTextColor(Color.BLACK);
		str = mdbf.GetFieldValueString(51);
		m_txt_sell_num_1.setText(str);
		m_txt_sell_num_1.setTextColor(Color.BLACK);

		//
		// 设置item文本 -- 报价
		//
		str = mdbf.GetFieldValueString(48);
		// Buy levels use the same pairing one block lower, from 40 and 41 for buy 1 up to 48 and
		// 49 for buy 5.
		m_txt_buy_5.setText(str);
		m_txt_buy_5.setTextColor(ViewTools.getTradeColor(str, strYest));
		str = mdbf.GetFieldValueString(46);
		m_txt_buy_4.setText(str);
		m_txt_buy_4.setTextColor(ViewTools.getTradeColor(str, strYest));
		str = mdbf.GetFieldValueString(44);
		m_txt_buy_3.setText(str);
		m_txt_buy_3.setTextColor(ViewTools.getTradeColor(str, strYest));
		str = mdbf.GetFieldValueString(42);
		m_txt_buy_2.setText(str);
		m_txt_buy_2.setTextColor(ViewTools.getTradeColor(str, strYest));
		str = mdbf.GetFieldValueString(40);
		m_txt_buy_1.setText(str);
		m_txt_buy_1.setTextColor(ViewTools.getTradeColor(str, strYest));

		//
		// 设置item文本 -- 手数
		//
		str = mdbf.GetFieldValueString(49);
		m_txt_buy_num_5.setText(str);
		m_txt_buy_num_5.setTextColor(Color.BLACK);
		str = mdbf.GetFieldValueString(47);
		m_txt_buy_num_4.setText(str);
		m_txt_buy_num_4.setTextColor(Color.BLACK);
		str = mdbf.GetFieldValueString(45);
		m_txt_buy_num_3.setText(str);
		m_txt_buy_num_3.setTextColor(Color.BLACK);
		str = mdbf.GetFieldValueString(43);
		m_txt_buy_num_2.setText(str);
		m_txt_buy_num_2.setTextColor(Color.BLACK);
		str = mdbf.GetFieldValueString(41);
		m_txt_buy_num_1.setText(str);
		m_txt_buy_num_1.setTextColor(Color.BLACK);

		// 涨停
		str = mdbf.GetFieldValueString(29);
		L.d(TAG, "TFI_20_UPPRICE = " + str);
		// Fields 29 and 30 fill the limit-up and limit-down cells.
		m_txt_stop_up_num.setText(str);
		m_txt_stop_up_num.setTextColor(ViewTools.getTradeColor(str, strYest));
		// 跌停
		str = mdbf.GetFieldValueString(30);
		L.d(TAG, "TFI_20_DOWNPRICE = " + str);
		m_txt_stop_down_num.setText(str);
		m_txt_stop_down_num.setTextColor(ViewTools.getTradeColor(str, strYest));
		return;
	}

	/**
	 * Starts a stock query. An empty code or a negative market is logged and nothing is sent. The
	 * trade-net main handler is pointed at mHandler before the request, so the reply is delivered
	 * to this view and replaces any handler set earlier.
	 */
	protected void sendRequest(String code, int market)
	{
		L.d(TAG, "SendRequest");

		if ((code == null) || (code.length() <= 0) || (market < 0))
		{
			L.e(TAG, "SendRequest->code");
			return;
		}
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_QueryStock(code, market);
		return;
	}

	protected void proc_MSG_UPDATE_DATA(Message msg)
	{
		// Only reply type 20 is drawn; other arg1 values pass through unhandled.
		switch (msg.arg1)
		{
			case 20:
				updateCtrls((MDBF) msg.obj);
				break;
		}
		return;
	}

	/**
	 * Bound to the looper of the thread that constructed this view. This lets the timer's
	 * background thread hand repaint work to it through message 211.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 200:
					proc_MSG_UPDATE_DATA(msg);
					break;

				case 201:
				{
					// Error replies carry their text in obj. A non-empty message is shown and the
					// board is cleared; an empty one is ignored.
					String err = (String) msg.obj;
					if (err.length() > 0)
					{
						MsgPrompt.showMsg(mContext, "提示", err);
						resetCtrls();
					}
				}
					break;

				//// 点击闪动
				case 211:
					// Ends the flash. arg1 is 1 when the tapped row rests on gray and 0 when it
					// rests transparent, as captured from m_has_BKColor when the timer fired.
					if (m_Current_Click != null)
					{
						if (msg.arg1 == 1)
							m_Current_Click.setBackgroundColor(Color.rgb(204, 204, 204));
						else
							m_Current_Click.setBackgroundColor(Color.TRANSPARENT);
					}
					break;

				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Links the order view that receives tapped prices, and tints alternate rows by side. The
	 * buy-order type gives COLOR_BK_BUY, the sell-order type gives COLOR_BK_SELL, and anything
	 * else, including null, keeps light gray (240,240,240). A null view is logged but still
	 * stored.
	 */
	public void setBuySellView(SH_TradeBuySell_SendOrder_Base view)
	{
		//
		// 取View
		//
		if (view == null)
		{
			L.e(TAG, "StockBoard==null!");
		}
		mBuySellView = view;

		//
		// 取背景色 -- 默认为浅灰色
		//
		int color = Color.rgb(240, 240, 240);
		if (mBuySellView instanceof SH_TradeBuySell_BuyOrder)
			color = Trade_Define_UI.COLOR_BK_BUY;
		else if (mBuySellView instanceof SH_TradeBuySell_SellOrder)
			color = Trade_Define_UI.COLOR_BK_SELL;

		//
		// 设置背景色
		//
		View line_bk = findViewById(R.id.layout_sell_4);
		// Tints sell 4, sell 2, buy 1, buy 3, buy 5 and limit-down, which are the rows the click
		// listener leaves with m_has_BKColor false. A later tap on one of them restores it to
		// transparent, not to this tint.
		line_bk.setBackgroundColor(color);
		line_bk = findViewById(R.id.layout_sell_2);
		line_bk.setBackgroundColor(color);

		line_bk = findViewById(R.id.layout_buy_1);
		line_bk.setBackgroundColor(color);
		line_bk = findViewById(R.id.layout_buy_3);
		line_bk.setBackgroundColor(color);
		line_bk = findViewById(R.id.layout_buy_5);
		line_bk.setBackgroundColor(color);

		line_bk = findViewById(R.id.layout_stop_down);
		line_bk.setBackgroundColor(color);
		return;
	}

	/**
	 * Starts a fresh timer for each tap. It is scheduled with a 200 ms delay and a 200 ms period,
	 * but the task cancels itself and its timer on the first run, so it fires once. Timers from
	 * quick taps run independently, and each repaints whatever row is current when it fires.
	 * Always returns 0.
	 */
	private int procClick()
	{
		final Timer timer = new Timer();
		mClickTimer = timer;
		mClickTimer.schedule(new TimerTask()
		{
			public void run()
			{
				cancel();
				timer.cancel();
				if (mHandler != null)
				{
					// The flag is read on the timer thread when the task runs, not when the tap
					// happened.
					Message Msg = mHandler.obtainMessage(211, (m_has_BKColor ? 1 : 0), 0, 0);
					mHandler.sendMessage(Msg);
				}

			}
		}, 200, 200);
		return 0;
	}

	/**
	 * Zero means no price and becomes the placeholder. Any other value is formatted by ViewTools
	 * using the given pricedot.
	 */
	private String parsePrice2Str(int price, int dot)
	{
		String str = new String();

		if (price != 0)
		{
			str = ViewTools.getStringByPrice(price, 0, dot);
			L.d(TAG, "price = " + price + ", str = " + str);
		}
		else
		{
			str = DEFAULT_VALUE;
		}
		return str;
	}

	/**
	 * Same rule as prices: a zero volume becomes the placeholder, and any other value is formatted
	 * by ViewTools from the market and unit.
	 */
	private String parseVolume2Str(long volume, int market, int unit)
	{
		String str = new String();

		if (volume != 0)
		{
			str = ViewTools.getStringByVolume(volume, market, unit, 6, false);
		}
		else
		{
			str = DEFAULT_VALUE;
		}
		return str;
	}

	/**
	 * Sets the text, then colors it against yesterday's close only if both strings parse as
	 * numbers. For example, price "---" with close "10.00" fails parsing and stays black, while
	 * "10.50" with "10.00" goes on to getTradeColor.
	 */
	private void procPriceText(TextView txt, String str, String strYest)
	{
		//
		// 设置item文本 -- 报价
		//
		txt.setText(str);

		//
		// 字色需要参考昨收
		//
		// -- 空或非数字
		try
		{
			// The parsed values are discarded; these calls only test that both strings are
			// numeric.
			Double.parseDouble(str);
			Double.parseDouble(strYest);
		}
		catch (NumberFormatException e)
		{
			txt.setTextColor(Color.BLACK);
			return;
		}

		L.d(TAG, "price--- now=" + str + ", yest=" + strYest);
		txt.setTextColor(ViewTools.getTradeColor(str, strYest));
		return;
	}
}
