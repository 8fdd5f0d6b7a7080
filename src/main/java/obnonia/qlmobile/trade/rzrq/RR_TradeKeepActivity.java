/*
 * Activity for a holdings screen: it stacks a fund summary panel above a stock holdings list
 * inside a ViewFlipper, and prepares a sell-order page that can be flipped in. The Handler
 * receives trade-network messages and routes them by msg.what and msg.arg1. A holdings reply (arg1
 * 10) goes to the stock view and then triggers a fund request, whose reply (arg1 2) goes to the
 * fund view. Three tab buttons pick which money type the fund panel shows, and onResume returns to
 * the stock page and re-requests data unless the app-wide mTradeNotRequestFlag asks to skip once.
 */
package obnonia.qlmobile.trade.rzrq;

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
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_SellOrder;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_SendOrder_Base;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_StockBoard;
import obnonia.qlmobile.trade.ui.sh.SH_TradeKeep_Fund;

public class RR_TradeKeepActivity extends Activity
{
	/**
	 * Holds the fund view and then the stock view. It is the flipper's first page and is stored in
	 * mapView under VIEW_STOCK; onResume reaches it through the application's reference to this
	 * activity.
	 */
	public LinearLayout mLayout;
	public static final String TAG = "RR_TradeKeepActivity";

	QLMobile mMyApp;
	Context mContext;
	LayoutInflater mInflater;

	public Button m_btn_1;
	public Button m_btn_2;
	public Button m_btn_3;

	/**
	 * The highlighted tab, starting at m_btn_1. clickTab and onResume compare it by identity to
	 * choose the money type.
	 */
	private View mLastNavSel;

	public SH_TradeKeep_Fund    m_view_Fund;
	public RR_TradeKeep_Stock m_view_Stock;
	
	protected SH_TradeBuySell_SellOrder m_Layout_Stock_Sell; 
	protected View m_view_Stock_Sell;
	
	public static final int VIEW_STOCK      = 11;

	public static final int VIEW_STOCK_SELL = 13; //普通版卖出
	/**
	 * Page index currently shown in the flipper. ChangeViewAnimation compares it with the target
	 * index to pick the slide direction.
	 */
	public int mViewType_Stock = VIEW_STOCK;
	
	private Animation InLeftAnim;
	private Animation OutLeftAnim;
	private Animation InRightAnim;
	private Animation OutRightAnim;
	private ViewFlipper mFlipper;	
	
    /**
     * Pages keyed by VIEW_STOCK and VIEW_STOCK_SELL, for passing to ChangeViewAnimation.
     */
    public Map<Integer,View> mapView = new HashMap<Integer,View>();
	
	Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 200:
				L.d(TAG, "MSG_UPDATE_DATA--->msg.arg1 = " + msg.arg1);
				// Holdings are answered first; only then is the fund query sent, so the two
				// requests run one after the other rather than together. The handler is set as the
				// trade net's main handler just before the fund request, so the fund reply comes
				// back here as arg1 2.
				if (msg.arg1==10)
				{
					m_view_Stock.proc_MSG_UPDATE_DATA(msg);
		            // 持仓返回后，继续请求资金信息
					L.d(TAG, "fund SendRequest");
					mMyApp.mTradeNet.setMainHandler(mHandler);
					m_view_Fund.SendRequest(1);
				}
				else if (msg.arg1==2)
				{
					L.d(TAG, "fund return");
					m_view_Fund.proc_MSG_UPDATE_DATA(msg);
				}
				break;
			// Errors are split by the same arg1 codes; any other arg1 is ignored.
			case 201:
				if (msg.arg1==10)
					m_view_Stock.proc_MSG_RET_ERROR(msg);
				else if (msg.arg1==2)
					m_view_Fund.proc_MSG_RET_ERROR(msg);
				break;
			// These message types go only to the stock view, whatever arg1 holds.
			case 202:
				m_view_Stock.proc_MSG_LOCK(msg);
				break;
			case 203:
				m_view_Stock.proc_MSG_TIMEOUT(msg);
				break;
			case 204:
				m_view_Stock.proc_MSG_DISCONNECT(msg);
				break;
			case 210:
				m_view_Stock.proc_MSG_ADAPTER_BUTTON_CLICK(msg);
				break;	
			}
			super.handleMessage(msg);
		}
	};

	private View.OnClickListener mBtnTestListener = new android.view.View.OnClickListener()
	{
		public void onClick(View v)
		{
			clickTab(v);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		L.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sh_trade_keep);

		mMyApp = (QLMobile) this.getApplication();
		mContext = this;

		mMyApp.mRR_TradeKeepActivity = this;

		// Views are inflated with the parent activity's context, not this activity's.
		mInflater = LayoutInflater.from(getParent());
		InLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_left);
		OutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_left);
		InRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_right);
		OutRightAnim = AnimationUtils.loadAnimation(this,
				R.anim.anim_out_right);

		int btnWidth = mMyApp.mViewWidth / 3;
		m_btn_1 = (Button) findViewById(R.id.button_1);
		// Initial look: the first tab is highlighted (the "h" drawable, white text) and the others
		// are plain with black text, matching the styles clickTab applies.
		m_btn_1.setOnClickListener(mBtnTestListener);
		m_btn_1.setTextColor(Color.WHITE);
		m_btn_1.setBackgroundResource(R.drawable.sh_trade_bt1h);
		mLastNavSel = m_btn_1;

		m_btn_2 = (Button) findViewById(R.id.button_2);
		m_btn_2.setOnClickListener(mBtnTestListener);
		m_btn_2.setBackgroundResource(R.drawable.sh_trade_bt2);
		m_btn_2.setTextColor(Color.BLACK);

		m_btn_3 = (Button) findViewById(R.id.button_3);
		m_btn_3.setOnClickListener(mBtnTestListener);
		m_btn_3.setBackgroundResource(R.drawable.sh_trade_bt3);
		m_btn_3.setTextColor(Color.BLACK);

		mLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mLayout.setLayoutParams(pm);
		mLayout.setOrientation(LinearLayout.VERTICAL);

		m_view_Fund = (SH_TradeKeep_Fund) mInflater.inflate(
				R.layout.sh_trade_keep_fund, null);
		mLayout.addView(m_view_Fund);

		m_view_Stock = (RR_TradeKeep_Stock) mInflater.inflate(
				R.layout.rr_trade_keep_stock, null);
		mLayout.addView(m_view_Stock);

		mFlipper = (ViewFlipper) this.findViewById(R.id.flipper);
		// Clears any children declared in the layout, so mLayout becomes the flipper's only child,
		// at index 0.
		mFlipper.removeAllViews();
		mFlipper.addView(mLayout);
		mapView.put(VIEW_STOCK, mLayout);

		//卖出订单
		m_view_Stock_Sell = mInflater.inflate(R.layout.sh_trade_buysell_sellorder,
				null);
		m_Layout_Stock_Sell = (SH_TradeBuySell_SellOrder) m_view_Stock_Sell
				.findViewById(R.id.Sell_Order);
		m_Layout_Stock_Sell.mParentViewType = VIEW_STOCK;
		m_Layout_Stock_Sell.showBtnBack();
		mapView.put(VIEW_STOCK_SELL, m_view_Stock_Sell);
		
		// The stock board and the sell order hold references to each other, so each can update the
		// other.
		SH_TradeBuySell_StockBoard m_StockBoard_Sell = (SH_TradeBuySell_StockBoard) m_view_Stock_Sell
				.findViewById(R.id.Stock_Board);
		
		m_Layout_Stock_Sell.setStockBoard(m_StockBoard_Sell);
		m_Layout_Stock_Sell.setTradeBSType(187);
		m_Layout_Stock_Sell.setTradeType(1);
		m_StockBoard_Sell.setBuySellView(m_Layout_Stock_Sell);
	}
	
	
	protected void onDestroy()
	{
		L.d(TAG, "onDestroy");
		super.onDestroy();
	}
	
	protected void onPause()
	{
		L.d(TAG, "onPause");
		super.onPause();
		
		//隐藏键盘
		InputMethodManager in = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
		// Hides the keyboard when leaving, so it does not stay over the sell page's input fields.
		closeSoftInput(in, m_Layout_Stock_Sell);        
	}

	/**
	 * Clears focus from the three input fields, then hides the soft input; the flag 2 is
	 * InputMethodManager.HIDE_NOT_ALWAYS. Does nothing when view is null.
	 */
	private void closeSoftInput(InputMethodManager in, SH_TradeBuySell_SendOrder_Base view){
		if(view != null){
			view.m_edit_code.clearFocus();
			view.m_edit_trade_amount.clearFocus();
			view.m_edit_trade_price.clearFocus();
			in.hideSoftInputFromWindow(view.getApplicationWindowToken(), 2);
		}
	}
	
	@Override
	protected void onResume()
	{
		L.d(TAG, "onResume");
		super.onResume();
		if (m_view_Fund != null)
		{
			// Blanks the fund fields to "---" while a fresh request is pending, unless this resume
			// is told to skip requesting.
			if (mMyApp.mTradeNotRequestFlag == false)
			{
				L.d(TAG,"onResume--->m_view_Fund.resetCtrls();");
				m_view_Fund.resetCtrls();
			}
		}
		// If the sell page was left open, slides back to the combined stock page.
		if (mViewType_Stock != VIEW_STOCK)
		{
			L.w(TAG, "onResume->Back to stock");
			ChangeViewAnimation(VIEW_STOCK, mMyApp.mRR_TradeKeepActivity.mLayout);
		}
		m_view_Stock.initConfig(); 
		
		// Requests holdings only when ZJZH is non-empty. A set skip flag is consumed here instead
		// of sending, so a later fund SendRequest will not see it and will send.
		if (mMyApp.m_AccountInfo.ZJZH.length() != 0)
		{
			if (mMyApp.mTradeNotRequestFlag)
			{
				mMyApp.mTradeNotRequestFlag = false;
			}
			else
			{
				m_view_Stock.SendRequest(1);
			}
		}
		
		// Redraws the fund panel from cached account data for the selected tab: m_btn_1 maps to 1,
		// m_btn_2 to 2 and m_btn_3 to 4.
		if (this.mLastNavSel == this.m_btn_1){
			m_view_Fund.updateMoneyInfo(1);
		}
		else if (this.mLastNavSel == this.m_btn_2){
			m_view_Fund.updateMoneyInfo(2);
		}
		else if (this.mLastNavSel == this.m_btn_3){
			m_view_Fund.updateMoneyInfo(4);
		}
	}

	/**
	 * Swaps tab highlighting and then shows the matching money type. Any view other than m_btn_1
	 * or m_btn_3 is styled as the middle tab. Clicking the current tab un-highlights and
	 * re-highlights it, so nothing visibly changes.
	 */
	public void clickTab(View v)
	{
		if (v==null)
		{
			L.e(TAG, "clickTab -> v==null!");
			return;
		}
		else
		{
			if (mLastNavSel == m_btn_1)
			{
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt1);
			}
			else if (mLastNavSel == m_btn_3)
			{
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt3);
			}
			else
			{
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt2);
				((Button) mLastNavSel).setTextColor(Color.BLACK);
			}

			if (v == m_btn_1)
			{
				v.setBackgroundResource(R.drawable.sh_trade_bt1h);
			}
			else if (v == m_btn_3)
			{
				v.setBackgroundResource(R.drawable.sh_trade_bt3h);
			}
			else
			{
				v.setBackgroundResource(R.drawable.sh_trade_bt2h);
			}
			((Button) v).setTextColor(Color.WHITE);
			mLastNavSel = v;
			
			if (v== m_btn_1){
				m_view_Fund.updateMoneyInfo(1);
			}
			else if (v== m_btn_2){
				m_view_Fund.updateMoneyInfo(2);
			}
			else if (v== m_btn_3){
				m_view_Fund.updateMoneyInfo(4);
			}
		}
	}
	
	/**
	 * Shows a new page by appending it, flipping to it and removing the old first child, so the
	 * flipper always ends with one child. For example, going from 11 to 13 uses the left
	 * animations, and going from 13 back to 11 uses the right ones. Asking for the page already
	 * shown only logs and returns.
	 */
	public void ChangeViewAnimation(int index, View view)
	{
		if (index == mViewType_Stock)
		{
			L.e(TAG, "ChangeViewAnimation--->index == mViewType_Stock, " + mViewType_Stock);
			return;
		}
	    mFlipper.addView(view);
		Animation InAnim = InLeftAnim;
		Animation OutAnim = OutLeftAnim;

		if (index > mViewType_Stock)
		{
			InAnim = InLeftAnim;
			OutAnim = OutLeftAnim;
		}
		else
		{
			InAnim = InRightAnim;
			OutAnim = OutRightAnim;
		}
		mViewType_Stock = index;

		
		mFlipper.setInAnimation(InAnim);
		mFlipper.setOutAnimation(OutAnim);
		mFlipper.showNext();
		
		mFlipper.removeViewAt(0);
		
		L.d(TAG, "ChangeViewAnimation--->mViewType_Stock = " + mViewType_Stock);
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
		// Returns false without calling super, so no key event is handled by this activity.
		return false;
    }
    
    public void onConfigurationChanged(Configuration newConfig)   
    {            
        super.onConfigurationChanged(newConfig);              
        
        // Both panels recompute their sizes from the new screen width.
        m_view_Stock.proc_EVENT_ScreenChange();
        m_view_Fund.proc_EVENT_ScreenChange();
        
    	int ori = getResources().getConfiguration().orientation;     //获取屏幕方向  
        if(ori == Configuration.ORIENTATION_LANDSCAPE )    
        {  
        }  
        else if(ori == Configuration.ORIENTATION_PORTRAIT)   
        {  
        }  
    }  
    
	/**
	 * Returns both panels to their empty state; either may be null if onCreate has not run.
	 */
	public void resetAllPages()
	{
		if (m_view_Fund != null)
		{
			m_view_Fund.resetCtrls();
		}
		if (m_view_Stock != null)
		{
			m_view_Stock.resetCtrls();
		}
	}
}
