/*
 * Shows a focusable popup with a buy tab and a sell tab, whose ViewFlipper holds one order form at
 * a time. The constructor only wires up the tab buttons, the animations and the flipper.
 * setQuickTradeData then stores the stock, price and mode, highlights the matching tab and
 * rebuilds the flipper with that mode's form, so it must run before any form appears. Tapping a
 * tab calls clickTab, which restyles both tabs, hides the soft keyboard, inflates the form on
 * first use and hands it the stored stock and price. ChangeViewAnimation then slides the new form
 * in, with mViewType recording which form is showing.
 */
package obnonia.qlmobile.trade.ui.sh;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.ui.MainTabHost;

public class SH_TradeQuick_Wnd extends PopupWindow 
{
	private static final String TAG = "SH_TradeQuick_Wnd";
	private MainTabHost mParent;
	private QLMobile mMyApp;
	
	/**
	 * Holds VIEW_QUICK_BUY or VIEW_QUICK_SELL for the form now in the flipper; ChangeViewAnimation
	 * compares against it to skip a switch to the same form and to pick the slide direction.
	 */
	private int mViewType;
	
	tagLocalStockData mStockData;
	String mPrice;
	
	private ViewFlipper mFlipper;
	
	LayoutInflater       mInflater  =  null;
	
	private Animation InLeftAnim, OutLeftAnim, InRightAnim, OutRightAnim;
	
	/**
	 * The order matters: buy (41) is below sell (42), and ChangeViewAnimation uses that comparison
	 * to choose left or right animations.
	 */
	public static final int VIEW_QUICK_BUY = 41;
	public static final int VIEW_QUICK_SELL = 42;
	
	public Button m_btn_1, m_btn_2;
	
	//买卖下单
	public SH_TradeQuick_BuyOrder m_Layout_Buy;
	public SH_TradeQuick_SellOrder m_Layout_Sell;
	
	public View m_view_Buy;
	public View m_view_Sell;
	
	/**
	 * The tab button currently highlighted, kept so clickTab can restore its plain style; it
	 * starts as m_btn_1.
	 */
	private View mLastNavSel;
	
	public SH_TradeQuick_Wnd(QLMobile myApp, View v, MainTabHost parent, int view_type, tagLocalStockData stockdata,
		String price) 
	{
		super(v, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		
		mViewType = SH_TradeQuick_Wnd.VIEW_QUICK_BUY;
		
		mMyApp = myApp;
		mParent = parent;
		
		mViewType = view_type;
		mStockData = stockdata;
		mPrice = price;
		
		// The full-screen size passed to the superclass is replaced here by fixed dimensions from
		// resources.
		int w = (int)myApp.getResources().getDimension(R.dimen.popup_login_w);
		int h = (int)myApp.getResources().getDimension(R.dimen.popup_login_h);
		this.setWidth(w);
		this.setHeight(h);
		
		this.initViews(v); 

	}
	
	public void setQuickTradeData(int view_type, tagLocalStockData stockdata, String price)
	{
		mViewType = view_type;
		mStockData = stockdata;
		mPrice = price;
		
		// mViewType already equals this tab's mode, so the ChangeViewAnimation call inside
		// clickTab does nothing; clickTab only restyles the tab and prepares the form, and
		// initViewFlipper below places it.
		if (mViewType == VIEW_QUICK_BUY)
		{
			clickTab(m_btn_1);
		}
		else if (mViewType == VIEW_QUICK_SELL)
		{
			clickTab(m_btn_2);
		}
		
		this.initViewFlipper();
	}
	
	private void initViews(View v) {
		
		mInflater = LayoutInflater.from(mParent);
		
		InLeftAnim = AnimationUtils.loadAnimation(mParent, R.anim.anim_in_left);
		OutLeftAnim = AnimationUtils.loadAnimation(mParent, R.anim.anim_out_left);
		InRightAnim = AnimationUtils.loadAnimation(mParent, R.anim.anim_in_right);
		OutRightAnim = AnimationUtils.loadAnimation(mParent, R.anim.anim_out_right);
		
		m_btn_1 = (Button)v.findViewById(R.id.button_1);
		m_btn_1.setOnClickListener(listener);
		m_btn_1.setTextColor(Color.WHITE);
		m_btn_1.setBackgroundResource(R.drawable.sh_trade_bt1h);
		
		mLastNavSel = m_btn_1;
		
		m_btn_2 = (Button)v.findViewById(R.id.button_2);
		m_btn_2.setOnClickListener(listener);
		m_btn_2.setTextColor(Color.BLACK);
		
		mFlipper = (ViewFlipper) v.findViewById(R.id.flipper);
		
		
		
	}
	
	private void initViewFlipper()
	{
		// Clearing first keeps exactly one child in the flipper, the form for mViewType; a mode
		// other than buy or sell leaves it empty.
		mFlipper.removeAllViews();
		
		if (mViewType == VIEW_QUICK_BUY) {
			// Each form is inflated once and reused on later calls; only its function code, stock
			// and price are refreshed.
			if (m_view_Buy == null)
			{
				m_view_Buy = mInflater.inflate(R.layout.sh_trade_quick_buyorder, null);
				m_Layout_Buy = (SH_TradeQuick_BuyOrder)m_view_Buy.findViewById(R.id.Buy_Order);
				m_Layout_Buy.setTradeQuickWnd(this);
			}
			
			m_Layout_Buy.setFunctionID(101);
			
			m_Layout_Buy.initFromQuickTrade(mStockData, mPrice);
			
			mFlipper.addView(m_view_Buy);
	    }
		else if (mViewType == VIEW_QUICK_SELL) {
			if (m_view_Sell == null)
			{
				m_view_Sell = mInflater.inflate(R.layout.sh_trade_quick_sellorder, null);
				m_Layout_Sell = (SH_TradeQuick_SellOrder)m_view_Sell.findViewById(R.id.Sell_Order);
				m_Layout_Sell.setTradeQuickWnd(this);
			}
			
			m_Layout_Sell.setFunctionID(102);
			
			m_Layout_Sell.initFromQuickTrade(mStockData, mPrice);
			
			mFlipper.addView(m_view_Sell);
		}
	}
	
	// 选择Tab
	public void clickTab(View v) {
		if(v == null)
		{
			L.d(TAG, "clickTab -> v==null!");
			return;
		}
		
		//设置上一个tab的样式
		if(mLastNavSel != null)
		{
			// The two tabs use different plain backgrounds, so the previous tab is matched by
			// identity to restore the right one.
			if (mLastNavSel == m_btn_1)
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt1);
			else if (mLastNavSel == m_btn_2)
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt3);
			
			((Button)mLastNavSel).setTextColor(Color.BLACK); 
			
			if (mLastNavSel == m_btn_1 || mLastNavSel == m_btn_2)
			{
				// Leaving a tab hides any soft keyboard that an order form's input fields may have
				// opened.
				InputMethodManager   in = (InputMethodManager)mParent.getSystemService(mParent.INPUT_METHOD_SERVICE);   
		        in.hideSoftInputFromWindow(mLastNavSel.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
			}
		}
		
		//设置当前tab的样式
		if (v == m_btn_1)
			v.setBackgroundResource(R.drawable.sh_trade_bt1h);
		else if (v == m_btn_2)
			v.setBackgroundResource(R.drawable.sh_trade_bt3h);

		((Button)v).setTextColor(Color.WHITE);
		mLastNavSel = v;
		
		if (v == m_btn_1) {						
			if (m_view_Buy == null)
			{
				m_view_Buy = mInflater.inflate(R.layout.sh_trade_quick_buyorder, null);
				// If inflation yields nothing, the tab stays highlighted but the form shown is
				// left unchanged.
				if(m_view_Buy == null)
					return;
				m_Layout_Buy = (SH_TradeQuick_BuyOrder)m_view_Buy.findViewById(R.id.Buy_Order);
				m_Layout_Buy.setTradeQuickWnd(this);
			}
			
			m_Layout_Buy.initFromQuickTrade(mStockData, mPrice);				
			ChangeViewAnimation(VIEW_QUICK_BUY, m_view_Buy);
		}
		else if (v == m_btn_2) {
			if (m_view_Sell == null)
			{
				m_view_Sell = mInflater.inflate(R.layout.sh_trade_quick_sellorder, null);
				if(m_view_Sell == null)
					return;
				m_Layout_Sell = (SH_TradeQuick_SellOrder)m_view_Sell.findViewById(R.id.Sell_Order);
				m_Layout_Sell.setTradeQuickWnd(this);
			}
			m_Layout_Sell.initFromQuickTrade(mStockData, mPrice);
			ChangeViewAnimation(VIEW_QUICK_SELL, m_view_Sell);
		}
	}

	public void ChangeViewAnimation(int view_type, View view) {
		// Only a change of mode animates. For example, with buy showing (41) and sell clicked
		// (42), the sell view becomes the second child, 42 > 41 picks the left animations,
		// showNext slides it in, and removeViewAt(0) drops the buy view so one child remains.
		if (view_type != mViewType) {
			Animation InAnim;
			Animation OutAnim; 
			mFlipper.addView(view);
			if (view_type > mViewType) {
				InAnim = InLeftAnim;
				OutAnim = OutLeftAnim;
			} else {
				InAnim = InRightAnim;
				OutAnim = OutRightAnim;
			}
			mViewType = view_type;
			
			mFlipper.setInAnimation(InAnim);
			mFlipper.setOutAnimation(OutAnim);
			mFlipper.showNext();
			mFlipper.removeViewAt(0);
		}
	}
	
	/**
	 * Both tab buttons share this listener, and clickTab tells them apart by comparing the view
	 * with each button.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			clickTab(v);
		}
	};
	
}
