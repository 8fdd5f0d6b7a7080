/*
 * A LinearLayout that shows a five-level order book for one stock: sell and buy prices with their
 * volumes, plus limit-up and limit-down prices and a notice text. After inflation, onFinishInflate
 * binds the child views, attaches one shared click listener to every row, and blanks every field
 * to the placeholder. Quotes arrive through one of two updateCtrls overloads: a stock struct
 * holding integer prices scaled by pricedot, or an MDBF record read by field index. Prices are
 * colored against yesterday's close. Tapping a row highlights it and pushes its price into the
 * order view given by setBuySellView, and a one-shot Timer posts message 211 to mHandler so the
 * row's background is restored after 200 ms.
 */
package obnonia.qlmobile.trade.ui.hk;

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

/**
 * Both constructors keep the application object (for the trade network and the m_hkrights flag)
 * and the context used for error prompts. Child views are only bound later, in onFinishInflate, so
 * no view field can be used before inflation finishes.
 */
public class HK_TradeUSStocks_StockBoard  extends LinearLayout{
	public static final String TAG="HK_StockBoard";
	/**
	 * Shown for every empty level, meaning a zero price or volume. The click listener also
	 * compares against it, so a tap on an empty row never changes the order price.
	 */
	public static final String DEFAULT_VALUE = "---";
	

	public HK_TradeUSStocks_StockBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMyApp = (QLMobile)context.getApplicationContext();
		mContext = context;
	}

	public HK_TradeUSStocks_StockBoard(Context context) {
		super(context);
		mMyApp = (QLMobile)context.getApplicationContext();
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		L.d(TAG, "onFinishInflate");
		
		// Order matters. initCtrls must fill the view fields before the listener is attached to
		// them and before resetCtrls writes placeholders into them.
		initCtrls();
		initCtrlsListener();
		resetCtrls();
		
		super.onFinishInflate();
	}
	
	protected void initCtrls() {
		m_layout_sell_5 = (View)findViewById(R.id.layout_sell_5);
		m_layout_sell_4 = (View)findViewById(R.id.layout_sell_4);
		m_layout_sell_3 = (View)findViewById(R.id.layout_sell_3);
		m_layout_sell_2 = (View)findViewById(R.id.layout_sell_2);
		m_layout_sell_1 = (View)findViewById(R.id.layout_sell_1);
		
		m_txt_sell_5 = (TextView)findViewById(R.id.txt_sell_5);
		m_txt_sell_4 = (TextView)findViewById(R.id.txt_sell_4);
		m_txt_sell_3 = (TextView)findViewById(R.id.txt_sell_3);
		m_txt_sell_2 = (TextView)findViewById(R.id.txt_sell_2);
		m_txt_sell_1 = (TextView)findViewById(R.id.txt_sell_1);
		
		m_txt_sell_num_5 = (TextView)findViewById(R.id.txt_sell_num_5);
		m_txt_sell_num_4 = (TextView)findViewById(R.id.txt_sell_num_4);
		m_txt_sell_num_3 = (TextView)findViewById(R.id.txt_sell_num_3);
		m_txt_sell_num_2 = (TextView)findViewById(R.id.txt_sell_num_2);
		m_txt_sell_num_1 = (TextView)findViewById(R.id.txt_sell_num_1);
		
		m_layout_buy_5 = (View)findViewById(R.id.layout_buy_5);
		m_layout_buy_4 = (View)findViewById(R.id.layout_buy_4);
		m_layout_buy_3 = (View)findViewById(R.id.layout_buy_3);
		m_layout_buy_2 = (View)findViewById(R.id.layout_buy_2);
		m_layout_buy_1 = (View)findViewById(R.id.layout_buy_1);
		
		m_txt_buy_5 = (TextView)findViewById(R.id.txt_buy_5);
		m_txt_buy_4 = (TextView)findViewById(R.id.txt_buy_4);
		m_txt_buy_3 = (TextView)findViewById(R.id.txt_buy_3);
		m_txt_buy_2 = (TextView)findViewById(R.id.txt_buy_2);
		m_txt_buy_1 = (TextView)findViewById(R.id.txt_buy_1);
		
		m_txt_buy_num_5 = (TextView)findViewById(R.id.txt_buy_num_5);
		m_txt_buy_num_4 = (TextView)findViewById(R.id.txt_buy_num_4);
		m_txt_buy_num_3 = (TextView)findViewById(R.id.txt_buy_num_3);
		m_txt_buy_num_2 = (TextView)findViewById(R.id.txt_buy_num_2);
		m_txt_buy_num_1 = (TextView)findViewById(R.id.txt_buy_num_1);
		
		m_layout_stop_up = (View)findViewById(R.id.layout_stop_up);
		m_txt_stop_up_num = (TextView)findViewById(R.id.txt_stop_up_num);
		
		m_layout_stop_down = (View)findViewById(R.id.layout_stop_down);
		m_txt_stop_down_num = (TextView)findViewById(R.id.txt_stop_down_num);
		m_txt_right = (TextView)findViewById(R.id.txt_hkright);
	}
	
	protected void initCtrlsListener() {
		mClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fallback price if the tapped view matches none of the twelve rows. It is still
				// passed on unless it is empty or the placeholder.
				String wtjg = "0.00";
				
				// mClickTimer is non-null from the first tap onward, so every later tap first
				// restores the previously tapped row. This covers a second tap that arrives before
				// the 200 ms timer has done it. Flagged rows go back to light grey
				// rgb(204,204,204); the others go back to no color.
				if (mClickTimer != null && m_Current_Click != null) {
					if (m_has_BKColor)
						m_Current_Click.setBackgroundColor(Color.rgb(204, 204, 204));
					else
						m_Current_Click.setBackgroundColor(0);
				}
				
				m_Current_Click = v;
				m_Current_Click.setBackgroundResource(R.color.trade_stockboard_hl);
				// The flag records which background the row had before it was highlighted. It is
				// true only for sell 5, sell 3, sell 1, buy 4, buy 2 and limit-up. It must be set
				// before procClick, because the timer reads it when it fires.
				m_has_BKColor = false;
				
				if (v == m_layout_sell_5) {
					m_has_BKColor = true;
					wtjg = m_txt_sell_5.getText().toString();
				} else if (v == m_layout_sell_4) {
					wtjg = m_txt_sell_4.getText().toString();
				} else if (v == m_layout_sell_3) {
					m_has_BKColor = true;
					wtjg = m_txt_sell_3.getText().toString();
				} else if (v == m_layout_sell_2) {
					wtjg = m_txt_sell_2.getText().toString();
				} else if (v == m_layout_sell_1) {
					m_has_BKColor = true;
					wtjg = m_txt_sell_1.getText().toString();
				} else if (v == m_layout_buy_5) {
					wtjg = m_txt_buy_5.getText().toString();
				} else if (v == m_layout_buy_4) {
					m_has_BKColor = true;
					wtjg = m_txt_buy_4.getText().toString();
				} else if (v == m_layout_buy_3) {
					wtjg = m_txt_buy_3.getText().toString();
				} else if (v == m_layout_buy_2) {
					m_has_BKColor = true;
					wtjg = m_txt_buy_2.getText().toString();
				} else if (v == m_layout_buy_1) {
					wtjg = m_txt_buy_1.getText().toString();
				} else if (v == m_layout_stop_up) {
					m_has_BKColor = true;
					wtjg = m_txt_stop_up_num.getText().toString();
				} else if (v == m_layout_stop_down) {
					wtjg = m_txt_stop_down_num.getText().toString();
				}
				
				// Schedules the background restore. This runs whatever the row holds, so even a
				// tap on an empty row flashes the highlight.
				procClick();
				L.d(TAG, "view=" + v.toString() + ", price=" + wtjg);
				// The price is forwarded only if it is non-empty and not "---" (compared ignoring
				// case). mBuySellView is dereferenced here, so setBuySellView must have been
				// called before the first tap.
				if (wtjg != null && wtjg.length() > 0 && 0 != wtjg.compareToIgnoreCase(DEFAULT_VALUE)) {
					mBuySellView.updatePriceFromStockBoard(wtjg);
				}
			}
			
		};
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
	
	void resetCtrls() {
		// Restores colors first, then writes the placeholder into all 22 price and volume texts
		// and hides the notice text. The board ends up exactly as it looked right after inflation.
		resetCtrlsColor();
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
		m_txt_right.setVisibility(View.INVISIBLE);
	}
	
	void resetCtrlsColor() {
		// Undoes the rise/fall coloring from procPriceText and getTradeColor. Volume texts are
		// included even though updates always set them to black.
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
	 * Array index 0 is the best level and goes to row 1; index 4 goes to row 5. Prices are
	 * formatted with parsePrice2Str and colored by procPriceText against the formatted previous
	 * close. Volumes are formatted with parseVolume2Str and always drawn black. For example, a
	 * sellprice10[2] of 0 becomes "---", fails to parse as a number, and so sell row 3 is shown
	 * black.
	 */
	public void updateCtrls(tagLocalStockData stock, boolean bPriceFromTrade) {
		L.d(TAG, "updateCtrls->stock");
		
		// A null stock only logs an error, so the board keeps whatever it showed before.
		if (stock == null) {
			L.e(TAG, "updateCtrls->stock==null!");
			return;
		}
		
		String strYest;
		String str;
		strYest = parsePrice2Str(stock.yesterday, stock.pricedot);
		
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
		
		str = parseVolume2Str(stock.sellvolume10[4], stock.market, stock.unit);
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
		
		str = parsePrice2Str(stock.upprice, stock.pricedot);
		L.d(TAG, "TFI_20_UPPRICE = " + str);
		procPriceText(m_txt_stop_up_num, str, strYest);
		
		str = parsePrice2Str(stock.downprice, stock.pricedot);
		L.d(TAG, "TFI_20_DOWNPRICE = " + str);
		procPriceText(m_txt_stop_down_num, str, strYest);
		// The notice text is shown only when the quote did not come from the trade channel and the
		// app's m_hkrights equals 1. In every other case it is hidden.
		if (!bPriceFromTrade && mMyApp.m_hkrights == 1)
			m_txt_right.setVisibility(View.VISIBLE);
		else
			m_txt_right.setVisibility(View.INVISIBLE);
		
	}
	
	/**
	 * Reads the first record of the result set. Field 21 is the price every other price is colored
	 * against. Sell levels 1 to 5 are the pairs at fields 50/51 through 58/59, and buy levels are
	 * the pairs at fields 40/41 through 48/49: the even field is the price and the odd field is
	 * the volume. Fields 29 and 30 fill the limit-up and limit-down rows. Unlike the struct
	 * overload, the strings are shown exactly as stored, with no placeholder and no numeric check
	 * before getTradeColor.
	 */
	public void updateCtrls(MDBF mdbf, boolean bPriceFromTrade) {
		L.d(TAG, "updateCtrls->mdbf");
		
		if (mdbf == null) {
			L.e(TAG, "updateCtrls->mdbf==null!");
			return;
		}
		
		// Moves the cursor to the first record so each GetFieldValueString call reads that record.
		mdbf.GotoFirst();
		
		String strYest;
		String str;
		strYest = mdbf.GetFieldValueString(21);
		
		str = mdbf.GetFieldValueString(58);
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
		
		str = mdbf.GetFieldValueString(59);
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
		
		str = mdbf.GetFieldValueString(48);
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
		
		str = mdbf.GetFieldValueString(29);
		L.d(TAG, "TFI_20_UPPRICE = " + str);
		m_txt_stop_up_num.setText(str);
		m_txt_stop_up_num.setTextColor(ViewTools.getTradeColor(str, strYest));
		
		str = mdbf.GetFieldValueString(30);
		L.d(TAG, "TFI_20_DOWNPRICE = " + str);
		m_txt_stop_down_num.setText(str);
		m_txt_stop_down_num.setTextColor(ViewTools.getTradeColor(str, strYest));
		
		// This overload can only hide the notice text. When the price is not from trade, the text
		// keeps its current visibility.
		if (bPriceFromTrade)
			m_txt_right.setVisibility(View.INVISIBLE);
	}
	
	public void updateHKDelayText(boolean bPriceFromTrade) {
		// Sets the notice text directly from the flag, without the m_hkrights check that the
		// struct overload of updateCtrls applies.
		m_txt_right.setVisibility(bPriceFromTrade ? View.INVISIBLE : View.VISIBLE);
	}
	
	protected void sendRequest(String code, int market) {
		L.d(TAG, "SendRequest");
		
		// Rejects a null or empty code and a negative market. Zero is accepted as a market.
		if (code == null || code.length() <= 0 || market < 0) {
			L.e(TAG, "SendRequest->code");
			return;
		}
		
		// The board's handler must be registered with the trade network before the request is
		// sent, so the reply messages (200 and 201) reach this board.
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_QueryStock(code, market);
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the view. Messages
	 * posted from the network or from the Timer thread are therefore handled on that thread, where
	 * the views can be touched.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what) {
			case 200:
				proc_MSG_UPDATE_DATA(msg);
				break;
				
			case 201:
				{
					// Message 201 carries an error string in obj. A non-empty string is shown in a
					// prompt with the title "提示" and clears the board back to placeholders. An
					// empty string is ignored.
					final String err = (String)msg.obj;
					if (err.length() > 0) {
						MsgPrompt.showMsg(mContext, "提示", err);
						resetCtrls();
					}
				}
				break;
				
			// Message 211 comes from procClick. arg1 is 1 for rows that return to light grey and 0
			// for rows that return to no background. It does nothing if no row has been tapped
			// yet.
			case 211:
				if (m_Current_Click != null) {
					if (msg.arg1 == 1)
						m_Current_Click.setBackgroundColor(Color.rgb(204, 204, 204));
					else
						m_Current_Click.setBackgroundColor(0);
				}
				break;
				
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	protected void proc_MSG_UPDATE_DATA(Message msg) {
		int nRet = msg.arg1;
	}
	
	/**
	 * A null view is only logged and is still stored, so later taps would fail at the price
	 * hand-off. The background color depends on the subclass: the buy color for a buy order, the
	 * sell color for a sell order, otherwise rgb(240,240,240).
	 */
	void setBuySellView(HK_TradeUSStocks_SendOrder_Base view) {
		if (view == null)
			L.e(TAG, "StockBoard==null!");
		
		mBuySellView = view;
		
		int color = Color.rgb(240, 240, 240);
		if (mBuySellView instanceof HK_TradeUSStocks_BuyOrder) 
			color = Trade_Define_UI.COLOR_BK_BUY;
		else if (mBuySellView instanceof HK_TradeUSStocks_SellOrder) 
			color = Trade_Define_UI.COLOR_BK_SELL;
		
		// Paints only the six rows whose click flag stays false (sell 4, sell 2, buy 1, buy 3, buy
		// 5 and limit-down). The other six rows keep their layout background.
		View line_bk = (View)findViewById(R.id.layout_sell_4);
		line_bk.setBackgroundColor(color);
		
		line_bk = (View)findViewById(R.id.layout_sell_2);
		line_bk.setBackgroundColor(color);
		
		line_bk = (View)findViewById(R.id.layout_buy_1);
		line_bk.setBackgroundColor(color);
		
		line_bk = (View)findViewById(R.id.layout_buy_3);
		line_bk.setBackgroundColor(color);
		
		line_bk = (View)findViewById(R.id.layout_buy_5);
		line_bk.setBackgroundColor(color);
		
		line_bk = (View)findViewById(R.id.layout_stop_down);
		line_bk.setBackgroundColor(color);
	}
	
	/**
	 * The last row tapped. Its background is restored on the next tap or by message 211.
	 */
	View m_Current_Click;
	/**
	 * Replaced on every tap. Apart from scheduling, it is only tested for non-null, which marks
	 * that at least one tap has happened.
	 */
	Timer mClickTimer;
	boolean m_has_BKColor = false;
	// 200ms 后通知 handler 恢复被点击行的背景色
	private int procClick() {
		// A new Timer is created for each tap. It is scheduled with a 200 ms delay and a 200 ms
		// period, but run cancels both the task and its timer on the first run, so it fires
		// exactly once.
		final Timer timer = new Timer();
		mClickTimer = timer;
		mClickTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						cancel();
						timer.cancel();
						
						// run executes on the Timer's own thread. It only posts a message, and the
						// handler's thread restores the background. m_has_BKColor is read when the
						// timer fires, not when the row is tapped.
						if (mHandler != null) {
							Message Msg = mHandler.obtainMessage(
									211,
									m_has_BKColor ? 1 : 0,
									0, Integer.valueOf(0));
							mHandler.sendMessage(Msg);
						}
					}
				}, 200, 200);
		return 0;
	}
	
	private String parsePrice2Str(int price, int dot) {
		String str = new String();
		// Zero is the "no price" marker and becomes "---". Any other value is formatted by
		// ViewTools using dot as the number of decimals from the stock's pricedot.
		if (price != 0) {
			str = ViewTools.getStringByPrice(price, 0, dot);
			L.d(TAG, "price = " + price + ", str = " + str);
		} else 
			str = DEFAULT_VALUE;
		return str;
	}
	
	private String parseVolume2Str(long volume, int market, int unit) {
		String str = new String();
		// A volume of zero becomes "---". Any other volume is formatted by ViewTools according to
		// the market and lot unit.
		if (volume != 0)
			str = ViewTools.getStringByVolume(volume, market, unit, 6, false);
		else
			str = DEFAULT_VALUE;
		return str;
	}
	
	private void procPriceText(TextView txt, String str, String strYest) {
		// The text is always set. The color is computed only when both the price and the reference
		// price parse as doubles. If either is "---" or otherwise non-numeric, the text stays
		// black and getTradeColor is never called.
		txt.setText(str);
		
		try {
			double price = Double.parseDouble(str);
			price = Double.parseDouble(strYest);
		} catch (NumberFormatException e) {
			txt.setTextColor(Color.BLACK);
			return;
		}
		
		L.d(TAG, "price--- now=" + str + ", yest=" + strYest);
		txt.setTextColor(ViewTools.getTradeColor(str, strYest));
	}
	
	/**
	 * A single listener instance is shared by all twelve rows. onClick tells the rows apart by
	 * comparing the tapped view against the layout fields.
	 */
	public OnClickListener mClickListener;
	
	// 卖出
	View m_layout_sell_5;
	View m_layout_sell_4;
	View m_layout_sell_3;
	View m_layout_sell_2;
	View m_layout_sell_1;
	TextView m_txt_sell_5;
	TextView m_txt_sell_4;
	TextView m_txt_sell_3;
	TextView m_txt_sell_2;
	TextView m_txt_sell_1;
	TextView m_txt_sell_num_5;
	TextView m_txt_sell_num_4;
	TextView m_txt_sell_num_3;
	TextView m_txt_sell_num_2;
	TextView m_txt_sell_num_1;
	// 买入
	View m_layout_buy_5;
	View m_layout_buy_4;
	View m_layout_buy_3;
	View m_layout_buy_2;
	View m_layout_buy_1;
	TextView m_txt_buy_5;
	TextView m_txt_buy_4;
	TextView m_txt_buy_3;
	TextView m_txt_buy_2;
	TextView m_txt_buy_1;
	TextView m_txt_buy_num_5;
	TextView m_txt_buy_num_4;
	TextView m_txt_buy_num_3;
	TextView m_txt_buy_num_2;
	TextView m_txt_buy_num_1;
	// 涨停、跌停价
	View m_layout_stop_up;
	TextView m_txt_stop_up_num;
	View m_layout_stop_down;
	TextView m_txt_stop_down_num;
	/**
	 * The notice text whose visibility is set by both updateCtrls overloads, updateHKDelayText and
	 * resetCtrls.
	 */
	TextView m_txt_right;
	
	/**
	 * The order entry view that receives tapped prices through updatePriceFromStockBoard. It is
	 * set by setBuySellView.
	 */
	HK_TradeUSStocks_SendOrder_Base mBuySellView;
	
	QLMobile mMyApp;
	Context mContext;

}
