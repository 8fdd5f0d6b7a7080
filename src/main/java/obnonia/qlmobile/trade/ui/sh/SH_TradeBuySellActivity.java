/*
 * Hosts a three-tab trading screen: a buy order form, a sell order form and an order-cancel list,
 * swapped inside one ViewFlipper by the tab buttons. Each form is paired with its stock board.
 * onCreate builds the buy page at once; the sell and cancel pages are inflated on their first tab
 * click and then kept in fields for reuse. Every tab click goes through clickTab, which moves the
 * highlight and hides the keyboard when leaving an entry tab. It then calls ChangeViewAnimation,
 * which leaves one page in the flipper and picks the slide direction by comparing the target id
 * with mViewType, the id of the page now shown.
 */
package obnonia.qlmobile.trade.ui.sh;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ViewFlipper;

import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;

public class SH_TradeBuySellActivity extends Activity 
{
	public static final String TAG = "TradeBuySellActivity";
	
	Context mContext;

	QLMobile		mMyApp;
	LayoutInflater	mInflater;	
	
	public  Button 	m_btn_1;
	public  Button 	m_btn_2;
	public  Button 	m_btn_3;

	private ViewFlipper mFlipper;
	
	/**
	 * Pages keyed by their VIEW_ ids: buy is put here in onCreate, and sell and cancel are put
	 * when clickTab first creates them.
	 */
	public Map<Integer, View>  mapView = new HashMap<Integer, View>();
	private Animation InLeftAnim;
	private Animation OutLeftAnim;
	private Animation InRightAnim;
	private Animation OutRightAnim;
	
	/**
	 * These ids also order the pages for ChangeViewAnimation, so sell (2) sits between buy (1) and
	 * cancel (4) when choosing the slide direction.
	 */
	public static final int VIEW_BUY    = 1;	
	public static final int VIEW_SELL   = 2;
	public static final int VIEW_CANCEL = 4;       

	public static final int VIEW_MODIFY		= 3;
	public static final int VIEW_CANCEL_BUY    = 7;
	public static final int VIEW_CANCEL_SELL 	= 8;
	public static final int VIEW_MODIFY_BUY    = 5;
	public static final int VIEW_MODIFY_SELL 	= 6;		
	
	/**
	 * Holds 0 until onCreate sets it, and is compared with the target id before every switch.
	 */
	public int	   mViewType = 0;		
	
	/**
	 * The tab button drawn highlighted now, so the next click knows which normal background to
	 * restore.
	 */
	private View   mLastNavSel;	
    
    public View   m_view_Buy;    
    public View   m_view_Sell;
    public View   m_view_Cancel;
    public SH_TradeBuySell_BuyOrder	m_Layout_Buy;
    public SH_TradeBuySell_SellOrder	m_Layout_Sell;
    public SH_TradeBuySell_CancelOrder	m_Layout_Cancel;
    public SH_TradeBuySell_StockBoard   m_StockBoard_Buy;
    public SH_TradeBuySell_StockBoard   m_StockBoard_Sell;    

    @Override
	protected void onCreate(Bundle savedInstanceState) 
    {		
		super.onCreate(savedInstanceState);
		
		// Set before any click, so tapping the buy tab first finds it already shown and
		// ChangeViewAnimation returns at once.
		mViewType = VIEW_BUY;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sh_trade_buysell);

		mMyApp  = (QLMobile)getApplication();
		mContext= this;
		mMyApp.mSH_TradeBuySellActivity = this;

		// Initiate group layout container
		mInflater = LayoutInflater.from(getParent()); 

		InLeftAnim   = AnimationUtils.loadAnimation(this, R.anim.anim_in_left);
		OutLeftAnim  = AnimationUtils.loadAnimation(this, R.anim.anim_out_left);
		InRightAnim  = AnimationUtils.loadAnimation(this, R.anim.anim_in_right);
		OutRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_right);
		
		// Each tab gets a third of the app's view width by integer division, so 1000 px gives 333
		// per button.
		int  w = mMyApp.mViewWidth/3;
		m_btn_1 = (Button)findViewById(R.id.button_1);
		m_btn_1.setOnClickListener(mBtnTestListener);
		m_btn_1.setTextColor(Color.WHITE);
		m_btn_1.setBackgroundResource(R.drawable.sh_trade_bt1h);
		ViewGroup.LayoutParams lp_BtnCode = m_btn_1.getLayoutParams();
		lp_BtnCode.width = 	w;
		m_btn_1.setLayoutParams(lp_BtnCode);
		
		// The buy tab starts highlighted to match the page added to the flipper below.
		mLastNavSel   = m_btn_1;
		
		m_btn_2 = (Button)findViewById(R.id.button_2);
		m_btn_2.setOnClickListener(mBtnTestListener);
		m_btn_2.setTextColor(Color.BLACK);
		lp_BtnCode = m_btn_2.getLayoutParams();
		lp_BtnCode.width = 	w;
		m_btn_2.setLayoutParams(lp_BtnCode);		
		

		m_btn_3 = (Button)findViewById(R.id.button_3);
		m_btn_3.setOnClickListener(mBtnTestListener);
		m_btn_3.setTextColor(Color.BLACK);
		lp_BtnCode = m_btn_3.getLayoutParams();
		lp_BtnCode.width = 	w;
		m_btn_3.setLayoutParams(lp_BtnCode);		

		mFlipper = (ViewFlipper)findViewById(R.id.flipper); 
		
		// The buy page is built eagerly, unlike sell and cancel, so the flipper has its one child
		// before any click.
		m_view_Buy    = mInflater.inflate(R.layout.sh_trade_buysell_buyorder, null);
		
		mFlipper.addView(m_view_Buy);	
		m_StockBoard_Buy= (SH_TradeBuySell_StockBoard)m_view_Buy.findViewById(R.id.Stock_Board);
		m_Layout_Buy = (SH_TradeBuySell_BuyOrder)m_view_Buy.findViewById(R.id.Buy_Order);
		m_Layout_Buy.setTradeType(1);
		// The order form and its stock board are wired to each other in both directions.
		m_Layout_Buy.setStockBoard(m_StockBoard_Buy);
		m_StockBoard_Buy.setBuySellView(m_Layout_Buy);
		m_StockBoard_Buy.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);

        mapView.put(VIEW_BUY, m_view_Buy);
	}
	
    @Override
    protected void onDestroy() 
    {    	
    	super.onDestroy();
    }
    
    @Override
    protected void onPause() {
		L.d(TAG, "onPause");
		
    	super.onPause();
		
		// Each order form built so far loses focus in its three fields and has the soft keyboard
		// hidden. HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
		InputMethodManager in = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);	
		
		if( m_Layout_Buy != null ){
			m_Layout_Buy.m_edit_code.clearFocus();
			m_Layout_Buy.m_edit_trade_amount.clearFocus();
			m_Layout_Buy.m_edit_trade_price.clearFocus();
			in.hideSoftInputFromWindow(m_Layout_Buy.getApplicationWindowToken(),
				                       InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		if( m_Layout_Sell != null ){
			m_Layout_Sell.m_edit_code.clearFocus();
			m_Layout_Sell.m_edit_trade_amount.clearFocus();
			m_Layout_Sell.m_edit_trade_price.clearFocus();
			in.hideSoftInputFromWindow(m_Layout_Sell.getApplicationWindowToken(),
	                                   InputMethodManager.HIDE_NOT_ALWAYS);	
		}
	}
    
    @Override
	protected void onResume() {
    	super.onResume();

		// Runs only once the cancel tab has been opened; after that, every return to the front
		// reloads its settings and resends its request.
		if( m_Layout_Cancel != null ){
			m_Layout_Cancel.initConfig();
			m_Layout_Cancel.sendRequest();
		}
	}

	private View.OnClickListener mBtnTestListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) 
		{
			clickTab(v);			
		}		
    };

    
    /**
     * Switches to the page of button v. Clicking the tab already shown redraws its highlight, and
     * for cancel it refetches the list, but the flipper is left alone because ChangeViewAnimation
     * sees the same id.
     */
    public void clickTab(View v)
    {
		if( v == null ){
			L.e(TAG, "clickTab -> v==null!");
			return;			
		}
		
		if( mLastNavSel != null )
		{
			// The previous tab's normal drawable depends on its position: first, last or middle.
			if     ( mLastNavSel == m_btn_1 )
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt1);
			else if( mLastNavSel == m_btn_3 )
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt3);
			else
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt2);				
			
			((Button)mLastNavSel).setTextColor(Color.BLACK);	
			
			// Only the buy and sell tabs hold text fields, so only leaving them hides the
			// keyboard.
			if( mLastNavSel == m_btn_1 || mLastNavSel == m_btn_2 )
			{
				InputMethodManager in = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE);							
				in.hideSoftInputFromWindow(mLastNavSel.getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		
		if( v == m_btn_1 )
		{
			v.setBackgroundResource(R.drawable.sh_trade_bt1h);
		}
		else 
		if( v == m_btn_3 )
		{
			v.setBackgroundResource(R.drawable.sh_trade_bt3h); 
		}
		else
			v.setBackgroundResource(R.drawable.sh_trade_bt2h); 

		((Button)v).setTextColor(Color.WHITE);
		mLastNavSel = v;
		
		if( v == m_btn_1 )
		{
			if (m_view_Buy == null)  //只在第一次时初始化
			{
				m_view_Buy    = mInflater.inflate(R.layout.sh_trade_buysell_buyorder, null);  
			    // Returns before the casts below; by this point the highlight has already moved to
			    // this tab.
			    if( m_view_Buy  == null )
			    	return;

			    m_StockBoard_Buy= (SH_TradeBuySell_StockBoard)m_view_Buy.findViewById(R.id.Stock_Board);
				m_Layout_Buy = (SH_TradeBuySell_BuyOrder)m_view_Buy.findViewById(R.id.Buy_Order);
				m_Layout_Buy.setTradeType(1);
				m_Layout_Buy.setStockBoard(m_StockBoard_Buy);
				m_StockBoard_Buy.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);			
				m_StockBoard_Buy.setBuySellView(m_Layout_Buy);
			}
	
		    ChangeViewAnimation(VIEW_BUY, m_view_Buy);		   
		}
		else 
		if( v == m_btn_2 )
		{	
			if (m_view_Sell == null) //只在第一次时初始化
			{
				m_view_Sell = mInflater.inflate(R.layout.sh_trade_buysell_sellorder, null);
				if( m_view_Sell == null )
				    return;
				
				m_StockBoard_Sell= (SH_TradeBuySell_StockBoard)m_view_Sell.findViewById(R.id.Stock_Board);					
				m_Layout_Sell = (SH_TradeBuySell_SellOrder)m_view_Sell.findViewById(R.id.Sell_Order);
				m_Layout_Sell.setTradeType(1);
				m_Layout_Sell.setStockBoard(m_StockBoard_Sell);
				mapView.put(VIEW_SELL, m_view_Sell);	
				m_StockBoard_Sell.setBackgroundColor(Trade_Define_UI.COLOR_BK_SELL);	
				m_StockBoard_Sell.setBuySellView(m_Layout_Sell);
			}
			
			ChangeViewAnimation(VIEW_SELL, m_view_Sell);
		}
		else 
		if( v == m_btn_3 )
		{	
			if (m_view_Cancel == null) //只在第一次时初始化
			{
				m_view_Cancel = mInflater.inflate(R.layout.sh_trade_buysell_cancelorder, null);				
				if( m_view_Cancel == null )
				    return;
				 
				m_Layout_Cancel = (SH_TradeBuySell_CancelOrder)m_view_Cancel.findViewById(R.id.Cancel_Order);
				mapView.put(VIEW_CANCEL, m_view_Cancel);								
			} 
			// Runs on every visit, not just the first. Settings are reloaded and the three data
			// lists are emptied before the request is sent. The app-wide mTradeNotRequestFlag is
			// also cleared.
			m_Layout_Cancel.initConfig();
			m_Layout_Cancel.mListDatas.clear();
			m_Layout_Cancel.mListDetailDatas.clear();
			m_Layout_Cancel.mListExtendDatas.clear();
			mMyApp.mTradeNotRequestFlag = false;
			m_Layout_Cancel.sendRequest();
			ChangeViewAnimation(VIEW_CANCEL, m_view_Cancel);
		}
	}
	
    /**
     * Clears focus and calls resetCtrls on each order form built so far; the cancel page is not
     * touched.
     */
    public void resetAllPages()
    {
		if( m_Layout_Buy != null )
		{	
			m_Layout_Buy.m_edit_code.clearFocus();
			m_Layout_Buy.m_edit_trade_amount.clearFocus();
			m_Layout_Buy.m_edit_trade_price.clearFocus();
			
			m_Layout_Buy.resetCtrls();
		}
		
		if( m_Layout_Sell != null )
		{
			m_Layout_Sell.m_edit_code.clearFocus();
			m_Layout_Sell.m_edit_trade_amount.clearFocus();
			m_Layout_Sell.m_edit_trade_price.clearFocus();
			m_Layout_Sell.resetCtrls();
		}
    }
    
	public void ChangeViewAnimation(int posnew, View view)
	{
		// A same-id request returns here, so a page is never added to the flipper twice.
		if( posnew == mViewType )
			return;
		
		// The flipper holds only the current page, at index 0, so the new one lands at index 1 and
		// showNext moves to it.
		mFlipper.addView(view);
		
		Animation InAnim  = InLeftAnim;;
		Animation OutAnim = OutLeftAnim;
			
		// Worked case: buy (1) to cancel (4) uses the left animations, and cancel (4) back to sell
		// (2) uses the right ones.
		if( posnew > mViewType )
		{
			InAnim  = InLeftAnim;
			OutAnim = OutLeftAnim;
		}
		else
		{
			InAnim  = InRightAnim;
			OutAnim = OutRightAnim;
		}
			

		
		mViewType = posnew;
		
		mFlipper.setInAnimation(InAnim);
		mFlipper.setOutAnimation(OutAnim);
		mFlipper.showNext();
		
		// Dropping the old page keeps the flipper at one child; the page object stays in its
		// m_view_ field and is re-added on a later visit.
		mFlipper.removeViewAt(0);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Reports every key as unhandled and skips Activity's own handling, so this screen takes
		// no action on any key itself.
		return false;
	}
	
	public void onOwnConfigurationChanged(Configuration newConfig) 
	{
		if( m_Layout_Buy != null )
			m_Layout_Buy.proc_EVENT_ScreenChange();	
		
		if( m_Layout_Sell != null )
			m_Layout_Sell.proc_EVENT_ScreenChange();			

		int o = getResources().getConfiguration().orientation;  
		if( o != Configuration.ORIENTATION_LANDSCAPE )
		{  

		}  
	}

}
