/*
 * Hosts the trade holdings screen inside a parent activity. Two tab buttons switch a ViewFlipper
 * between a stock-holdings view and a fund view, and two sell-order views are kept ready in a
 * type-to-view map. A tab click goes through clickTab, which locks switching for a second, then
 * through ChangeViewAnimation, which slides the new view in, drops the old one and asks the shown
 * list for fresh data. Network replies arrive on mHandler, which routes them by message code and
 * arg1 to the stock or fund view, while mHqHandler refreshes quote data in the holdings. onCreate
 * registers the activity in the shared application object, so other classes reach its handlers and
 * fields through it.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;

/*
 * 我的交易，包括：我的证券，资金股份
 */
public class HK_TradeKeepActivity extends Activity {
	public static final String TAG = "HK_TradeKeepActivity";
	/**
	 * View type codes; ChangeViewAnimation compares them as numbers, so their order decides which
	 * way a switch slides.
	 */
	public static final int VIEW_STOCK = 11;
	public static final int VIEW_FUND = 12;
	public static final int VIEW_STOCK_SELL = 13;
	public static final int VIEW_US_STOCK_SELL = 14; // 美股卖出
	public Button m_btn_1;
	QLMobile mMyApp;
	Context mContext;
	public Button m_btn_2;
	public Button m_btn_3;
	LayoutInflater mInflater;
	public LinearLayout mLayout;
	/**
	 * Maps a type code to its view and is read when the stock tab reopens its last sub-view;
	 * onCreate puts only VIEW_STOCK, VIEW_STOCK_SELL and VIEW_US_STOCK_SELL here.
	 */
	public Map<Integer, View> mapView = new HashMap<Integer, View>();
	/**
	 * mViewType is the type now in the flipper; mViewType_Stock records which stock-tab view
	 * (holdings or a sell form) the first tab returns to.
	 */
	public int mViewType = VIEW_STOCK;
	public int mViewType_Stock = VIEW_STOCK;
	public HK_TradeKeep_Stock m_view_Stock; // 股票
	public HK_TradeKeep_Fund m_view_Fund; // 资金股份
	
	protected View m_view_Stock_Sell; // 卖出
	protected HK_TradeBuySell_SellOrder m_Layout_Stock_Sell;
	protected View m_view_US_Stock_Sell; // 美股卖出
	protected HK_TradeUSStocks_SellOrder m_Layout_US_Stock_Sell;

	private ViewFlipper mFlipper;
	private Animation InLeftAnim;
	private Animation OutLeftAnim;
	private Animation InRightAnim;
	private Animation OutRightAnim;
	private Timer mClickTimer;
	
	/**
	 * Button currently highlighted; a click on it is ignored.
	 */
	private View mLastNavSel;
	/**
	 * Cleared by each accepted tab switch and set again by a timer task one second later.
	 */
	private boolean mbCanClickTab = true;
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// For 200 and 201, arg1 10 goes to the holdings view and arg1 2 to the fund view, and
			// any other arg1 is dropped; 202 to 204 and 210 always go to the holdings view.
			switch (msg.what) {
			case 104: // 重新登录
				mMyApp.procReLogin(mMyApp.mHK_TradeKeepActivity.getParent(), msg);
				break;
			case 200: // 数据更新
				if(msg.arg1 == 10)
				{
					m_view_Stock.proc_MSG_UPDATE_DATA(msg);
				}else if (msg.arg1 == 2) {
					m_view_Fund.proc_MSG_UPDATE_DATA(msg);
				}
				break;
			case 201: // 返回错误
				if(msg.arg1 == 10)
				{
					m_view_Stock.proc_MSG_RET_ERROR(msg);
				}else if (msg.arg1 == 2) {
					m_view_Fund.proc_MSG_RET_ERROR(msg);
				}
				break;				
			case 202:
				m_view_Stock.proc_MSG_LOCK(msg);
				break;
			case 203:
				m_view_Stock.proc_MSG_TIMEOUT(msg);
				break;
			case 204:
				m_view_Stock.proc_MSG_DISCONNECT(msg);
				break;
			case 210: // 列表按钮点击
				m_view_Stock.proc_MSG_ADAPTER_BUTTON_CLICK(msg);
				break;
			}
			super.handleMessage(msg);
		}
	};

	Handler mHqHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//更新持仓板块的股票数据
			case 100: {
				// Refreshes only when the shared trade stock list has at least one entry.
				if (mMyApp.mTradeStockList.size() >= 1) {
					m_view_Stock.updateStockData();
				}
				break;
			}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hk_trade_keep);
		
		mMyApp = (QLMobile)getApplication();
		mContext = this;
		mMyApp.mHK_TradeKeepActivity = this;
		
		// Views are inflated with the parent activity's context because this activity runs
		// embedded in a parent; getParent is also what relogin and the fund detail dialog use.
		mInflater = LayoutInflater.from(this.getParent());
		
		
		InLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_left);
        OutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_left);

        InRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_right);
        OutRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_right);
		
		// Each of the two tabs takes half of mViewWidth, for example 800 gives 400 per button.
		int nBtnWidth = mMyApp.mViewWidth/2;
		m_btn_1 = (Button)findViewById(R.id.button_1);
		m_btn_1.setOnClickListener(mBtnTestListener);
		m_btn_1.setTextColor(Color.WHITE);
		// Tab one starts highlighted and is the first mLastNavSel, which matches mViewType
		// starting at VIEW_STOCK.
		m_btn_1.setBackgroundResource(R.drawable.sh_trade_bt1h);
		ViewGroup.LayoutParams itemParam_btn_1 = m_btn_1.getLayoutParams();
		itemParam_btn_1.width = nBtnWidth;
		 m_btn_1.setLayoutParams(itemParam_btn_1);
		mLastNavSel = m_btn_1;
		
		m_btn_2 = (Button)findViewById(R.id.button_2);
		m_btn_2.setOnClickListener(mBtnTestListener);
		m_btn_2.setTextColor(Color.BLACK);
		ViewGroup.LayoutParams itemParam_btn_3 = m_btn_2.getLayoutParams();
		itemParam_btn_3.width = nBtnWidth;
		 m_btn_2.setLayoutParams(itemParam_btn_3);
		
		mFlipper = (ViewFlipper)findViewById(R.id.flipper);
		m_view_Stock = (HK_TradeKeep_Stock)mInflater.inflate(R.layout.hk_trade_keep_stock, null);
		// The holdings view starts as the flipper's only child; the sell views stay out of it
		// until ChangeViewAnimation adds them.
		mFlipper.addView(m_view_Stock);
		mapView.put(VIEW_STOCK, m_view_Stock);
		
		m_view_Stock_Sell = mInflater.inflate(R.layout.hk_trade_buysell_sellorder, null);
		m_Layout_Stock_Sell = (HK_TradeBuySell_SellOrder) m_view_Stock_Sell.findViewById(R.id.Sell_Order);
		m_Layout_Stock_Sell.mParentViewType = VIEW_STOCK;
		m_Layout_Stock_Sell.showBtnBack();
		mapView.put(VIEW_STOCK_SELL, m_view_Stock_Sell);	
		
		// The sell form and its stock board are linked to each other in both directions.
		HK_TradeBuySell_StockBoard m_StockBoard_Sell = (HK_TradeBuySell_StockBoard) m_view_Stock_Sell.findViewById(R.id.Stock_Board);
		m_Layout_Stock_Sell.setStockBoard(m_StockBoard_Sell);
		m_StockBoard_Sell.setBuySellView(m_Layout_Stock_Sell);
		
		m_view_US_Stock_Sell = mInflater.inflate(R.layout.hk_trade_usstocks_sellorder, null);
		m_Layout_US_Stock_Sell = (HK_TradeUSStocks_SellOrder)m_view_US_Stock_Sell.findViewById(R.id.Sell_Order);
		m_Layout_US_Stock_Sell.mParentViewType = VIEW_STOCK;
		m_Layout_US_Stock_Sell.showBtnBack();
		m_Layout_US_Stock_Sell.m_BuySell_FromWhere_flag = VIEW_STOCK;
		mapView.put(VIEW_US_STOCK_SELL, m_view_US_Stock_Sell);
		
	}

	protected void onDestroy() {
		super.onDestroy();
	}
		protected void onPause() {
			super.onPause();
			// Clears focus from the sell form's code, amount and price fields while the activity
			// pauses.
			if(m_Layout_Stock_Sell != null){
				m_Layout_Stock_Sell.m_edit_code.clearFocus();
				m_Layout_Stock_Sell.m_edit_trade_amount.clearFocus();
				m_Layout_Stock_Sell.m_edit_trade_price.clearFocus();
			}
		}
	
	protected void onResume() {
		L.d("HK_TradeKeepActivity", "onResume");
		m_view_Stock.initConfig();
		if (mViewType == VIEW_STOCK) {
			// Requests only when m_AccountInfo.ZJZH is non-empty; a raised mTradeNotRequestFlag is
			// consumed here and that resume sends no request.
			if(mMyApp.m_AccountInfo.ZJZH.length() != 0){
				if(mMyApp.mTradeNotRequestFlag){
					mMyApp.mTradeNotRequestFlag = false;
				}else{
					m_view_Stock.initConfig();
					mMyApp.mTradeNet.setMainHandler(mHandler);
					m_view_Stock.SendRequest(1);
				}
			}		
		}
		else if(mViewType == VIEW_FUND){
			if(mMyApp.m_AccountInfo.ZJZH.length() != 0){
				if(mMyApp.mTradeNotRequestFlag){
					mMyApp.mTradeNotRequestFlag = false;
				}else{
					m_view_Fund.initConfig();
					mMyApp.mTradeNet.setMainHandler(mHandler);
					m_view_Fund.SendRequest(1);
				}
			}
		}
		else {
			// Any other type means a sell form was left showing, so the stock tab is reset to
			// holdings and slid back into view before requesting.
			L.w("HK_TradeKeepActivity", "onResume->Back to stock");
			mMyApp.mHK_TradeKeepActivity.mViewType_Stock = VIEW_STOCK;
			mMyApp.mHK_TradeKeepActivity.ChangeViewAnimation(VIEW_STOCK, mMyApp.mHK_TradeKeepActivity.m_view_Stock);
			mMyApp.mTradeNet.setMainHandler(mHandler);
			mMyApp.mHK_TradeKeepActivity.m_view_Stock.SendRequest(1);	
		}
		super.onResume();
	}

	private View.OnClickListener mBtnTestListener = new View.OnClickListener(){
		public void onClick(View v) {
			clickTab(v);
		}			
	};
	
	public void clickTab(View v) {
		if (v == null) {
			L.e("HK_TradeKeepActivity", "clickTab -> v==null!");
			return;
		}
		if (v == mLastNavSel) {
			return;
		}
		
		// procClick runs before the flag check, so a click rejected during the one-second lock
		// still schedules another task that lifts the lock.
		procClick();
		if (!mbCanClickTab) {
			return;
		}
		mbCanClickTab = false;
		
		// Restores the unselected background of the previous tab; the final else covers any view
		// other than the two tab buttons.
		if(mLastNavSel != null){
    		if(mLastNavSel == m_btn_1){
        		mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt1);
        	}else if(mLastNavSel == m_btn_2){
        		mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt3);
        	}else{
        		mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt2);
    		}
    		((Button)mLastNavSel).setTextColor(Color.BLACK);
    	}
		
		if (v == m_btn_1) {
			v.setBackgroundResource(R.drawable.sh_trade_bt1h);
		} else if(v == m_btn_2){
			v.setBackgroundResource(R.drawable.sh_trade_bt3h);
		} else {
			v.setBackgroundResource(R.drawable.sh_trade_bt2h);
		}
		((Button)v).setTextColor(Color.WHITE);
		mLastNavSel = v;
		
		// Tab one reopens the view recorded in mViewType_Stock, so a sell form left open comes
		// back instead of the holdings list.
		if (v == m_btn_1) {
			//此处会出现null
			if (m_view_Stock == null) {
				m_view_Stock = (HK_TradeKeep_Stock)mInflater.inflate(R.layout.hk_trade_keep_stock, null);
				if (m_view_Stock == null) {
					return;
				}
			}
			// Cleared so that the SendRequest reached through ChangeViewAnimation is not skipped.
			mMyApp.mTradeNotRequestFlag = false;
			ChangeViewAnimation(mViewType_Stock, mapView.get(mViewType_Stock)); // viewType应该是当前状态
		} else if(v == m_btn_2){
			if (m_view_Fund == null) {
				m_view_Fund = (HK_TradeKeep_Fund)mInflater.inflate(R.layout.hk_trade_keep_fund, null);
				if (m_view_Fund == null) {
					return;
				}
			}
			mMyApp.mTradeNotRequestFlag = false;
			ChangeViewAnimation(VIEW_FUND, m_view_Fund);
		} 
    		
	}
	
	private int procClick() 
    {
		//一秒后才允许再次切换标签
		int nGap = 1000;			
		if (mClickTimer == null) {
			mClickTimer = new Timer();
		}
    	// The task cancels itself on its first run, so despite the one-second period it fires
    	// once, one second after scheduling, on the timer's thread.
    	TimerTask depthTimeTask = 
    		new TimerTask() {     
    			  public void run() {    	
    			      this.cancel();
    			      mbCanClickTab = true;
    			  }      
        };      
        mClickTimer.schedule(depthTimeTask, nGap, nGap);
			
		return 0;
    }

	public void ChangeViewAnimation(int nViewType, View child)
	{

		// Nothing happens when the type is already shown or the child is already in the flipper;
		// in the second case mViewType is left unchanged.
		if (nViewType == mViewType) {
			return;
		}
		
		boolean atOnce = false;
		int count = mFlipper.getChildCount();
		L.d("HK_TradeKeepActivity", "ChangeViewAnimation  count = "+count);
		for (int i = 0; i < count; i++) {
			View v = mFlipper.getChildAt(i);
			if(v == child){
				atOnce = true;
				L.d("HK_TradeKeepActivity", "ChangeViewAnimation  v == view");
				return;
			} 
		}
		if (!atOnce) 
			mFlipper.addView(child);
		
		Animation inAnim = InLeftAnim;
        Animation outAnim = OutLeftAnim;
        // A higher type code uses the left animations and a lower one the right: holdings (11) to
        // fund (12) uses InLeft and OutLeft, and fund back to holdings uses InRight and OutRight.
        if (nViewType > mViewType) {
            inAnim = InLeftAnim;
            outAnim = OutLeftAnim;
        }else {
            inAnim = InRightAnim;
            outAnim = OutRightAnim;
        }

        mViewType = nViewType;
		mFlipper.setInAnimation(inAnim);
		mFlipper.setOutAnimation(outAnim);
		// After addView the old view sits at index 0 and the new one at 1; showNext brings up the
		// new one, and removing index 0 leaves exactly one child again.
		mFlipper.showNext();
		mFlipper.removeViewAt(0);
		
		L.d("HK_TradeKeepActivity", "mViewType_Stock = "+mViewType_Stock);
		
		// Whichever list view is now current reloads its config and requests data with replies
		// going to mHandler; the holdings request also needs mViewType_Stock to still be
		// VIEW_STOCK.
		if (m_view_Fund != null && m_view_Fund == mFlipper.getCurrentView()) {
			L.d("HK_TradeKeepActivity", "Fund SendRequest()");
			mMyApp.mTradeNet.setMainHandler(mHandler);
			m_view_Fund.initConfig();
			m_view_Fund.SendRequest(1);
		} else if (mViewType_Stock == VIEW_STOCK && m_view_Stock == mFlipper.getCurrentView()) {
			L.d("HK_TradeKeepActivity", "Stock SendRequest()");
			mMyApp.mTradeNet.setMainHandler(mHandler);
			m_view_Stock.initConfig();
			m_view_Stock.SendRequest(1);
		}
		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
		// Returns false without calling the base class, so this activity does no key handling of
		// its own.
		return false;
    }

	
	
	public void onOwnConfigurationChanged(Configuration newConfig)
	{
		// Forwards a screen change to each view created so far.
		if (m_view_Stock != null) {
			m_view_Stock.proc_EVENT_ScreenChange();
		}
		if (m_view_Fund != null) {
			m_view_Fund.proc_EVENT_ScreenChange();
		}
		if (m_Layout_Stock_Sell != null) {
			m_Layout_Stock_Sell.proc_EVENT_ScreenChange();
		}
		
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {  
		}
	}
	
	/**
	 * Exposes the handlers to code that posts messages to this screen.
	 */
	public Handler getHandler() {

		return mHandler;
	}

	public Handler getHqHandler() {
		
		return mHqHandler;
	}

}
