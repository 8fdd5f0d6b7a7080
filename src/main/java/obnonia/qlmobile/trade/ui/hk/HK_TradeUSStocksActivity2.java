/*
 * Hosts a four-tab order screen for buy, sell, modify and cancel, and switches one ViewFlipper
 * between pages inflated from layouts. onCreate builds the buy page and shows it in the flipper.
 * It also prebuilds a second buy form and sell form for use from the modify page, keying the pages
 * in mapView by the VIEW_ constants. Tab clicks go through clickTab, which restyles the buttons
 * and builds the sell, modify and cancel pages on first use. For modify and cancel it also resets
 * and re-requests their lists before ChangeViewAnimation slides the page in, with mViewType
 * tracking the page shown.
 */
package obnonia.qlmobile.trade.ui.hk;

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
import java.util.Timer;
import java.util.TimerTask;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;

public class HK_TradeUSStocksActivity2 extends Activity {

	public static final String TAG = "HK_TradeBuySellActivity";	
	
	/**
	 * View type values key mapView and are compared numerically in ChangeViewAnimation, so their
	 * order sets the slide direction.
	 */
	public static final int VIEW_BUY = 1;
	public static final int VIEW_SELL = 2;
	public static final int VIEW_MODIFY = 3;
	public static final int VIEW_CANCEL = 4;
	public static final int VIEW_MODIFY_BUY = 5;
	public static final int VIEW_MODIFY_SELL = 6;
	public static final int VIEW_CANCEL_BUY = 7;
	public static final int VIEW_CANCEL_SELL = 8;
	
	public static final int OPERATE_BUY = 1;
	public static final int OPERATE_SELL = 2;
	
	QLMobile mMyApp;
	Context mContext;
	LayoutInflater	mInflater;
	private Animation OutLeftAnim,InRightAnim,OutRightAnim,InLeftAnim;

	public Button  m_btn_1,m_btn_2,m_btn_3,m_btn_4;

	private View	  mLastNavSel;
	public View	  m_view_Buy, m_view_Sell,m_view_Modify,m_view_Cancel;
	public View	  m_view_Modify_Buy, m_view_Modify_Sell;
	public HK_TradeUSStocks_BuyOrder 	m_Layout_Buy = null;
	public HK_TradeUSStocks_SellOrder	m_Layout_Sell = null;
	public HK_TradeUSStocks_ModifyOrder	m_Layout_Modify = null;
	public HK_TradeUSStocks_BuyOrder m_Layout_Modify_Buy = null;
	public HK_TradeUSStocks_SellOrder m_Layout_Modify_Sell = null;
	public HK_TradeUSStocks_CancelOrder	m_Layout_Cancel = null;	

	/**
	 * Maps each view type to its page view; the sell, modify and cancel entries appear only after
	 * their tab is first opened.
	 */
	public Map<Integer, View> mapView = new HashMap<Integer, View>();
	/**
	 * Type of the page currently in the flipper; onCreate sets it to VIEW_BUY to match the buy
	 * page added there.
	 */
	public int mViewType = 0;
	/**
	 * clickTab looks this type up in mapView for the modify tab, so it must name a page already
	 * stored there.
	 */
	public int mViewType_Modify = VIEW_MODIFY;
	private Timer		mClickTimer;
	/**
	 * False while further modify/cancel tab clicks are being held off; the procClick timer thread
	 * sets it back to true.
	 */
	private boolean		mbCanClickTab = true;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewType = 1;
       
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.hk_trade_buysell);

		mMyApp = (QLMobile)getApplication();
		mContext = this;
		mMyApp.mHk_TradeUSStocksActivity2= this;
		// Inflates with the parent activity's context, so this activity expects to run embedded in
		// another one.
		mInflater = LayoutInflater.from(getParent());
		
		InLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_left);
		OutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_left);
		InRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_right);
		OutRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_right);
		
		// The four tab buttons share the view width equally.
		int itemWidth = mMyApp.mViewWidth / 4;
	
		m_btn_1 = (Button)findViewById(R.id.button_1);
		m_btn_1.setOnClickListener(mBtnTestListener);
		m_btn_1.setTextColor(Color.WHITE);
		// Tab 1 starts highlighted to match the buy page shown at start.
		m_btn_1.setBackgroundResource(R.drawable.sh_trade_bt1h);
		ViewGroup.LayoutParams params = m_btn_1.getLayoutParams();
		params.width = itemWidth;
		m_btn_1.setLayoutParams(params);
		mLastNavSel = m_btn_1;
		
		m_btn_2 = (Button)findViewById(R.id.button_2);
		m_btn_2.setOnClickListener(mBtnTestListener);
		m_btn_2.setTextColor(Color.BLACK);
		params = m_btn_2.getLayoutParams();
		params.width = itemWidth;
		m_btn_2.setLayoutParams(params);
	
		m_btn_3 = (Button)findViewById(R.id.button_3);
		m_btn_3.setOnClickListener(mBtnTestListener);
		m_btn_3.setTextColor(Color.BLACK);
		params = m_btn_3.getLayoutParams();
		params.width = itemWidth;
		m_btn_3.setLayoutParams(params);
		
		m_btn_4 = (Button)findViewById(R.id.button_4);
		m_btn_4.setOnClickListener(mBtnTestListener);
		m_btn_4.setTextColor(Color.BLACK);
		params = m_btn_4.getLayoutParams();
		params.width = itemWidth;
		m_btn_4.setLayoutParams(params);
		
		mFlipper = (ViewFlipper)findViewById(R.id.flipper);

		m_view_Buy = mInflater.inflate(R.layout.hk_trade_usstocks_buyorder, null);
		m_Layout_Buy = (HK_TradeUSStocks_BuyOrder) m_view_Buy.findViewById(R.id.Buy_Order);
		// The buy page is the flipper's only child at start, and ChangeViewAnimation adds one page
		// and removes one on every switch.
		mFlipper.addView(m_view_Buy);
		mapView.put(VIEW_BUY, m_view_Buy);
		
		m_view_Modify_Buy = mInflater.inflate(R.layout.hk_trade_usstocks_buyorder, null);
		m_Layout_Modify_Buy = (HK_TradeUSStocks_BuyOrder) m_view_Modify_Buy.findViewById(R.id.Buy_Order);
		// These forms report VIEW_MODIFY as their parent and show a back button; they are stored
		// in mapView but not added to the flipper here.
		m_Layout_Modify_Buy.mParentViewType = VIEW_MODIFY;
		m_Layout_Modify_Buy.showBtnBack();
		mapView.put(VIEW_MODIFY_BUY, m_view_Modify_Buy);
		
		m_view_Modify_Sell = mInflater.inflate(R.layout.hk_trade_usstocks_sellorder, null);
		m_Layout_Modify_Sell = (HK_TradeUSStocks_SellOrder) m_view_Modify_Sell.findViewById(R.id.Sell_Order);
		m_Layout_Modify_Sell.mParentViewType = VIEW_MODIFY;
		m_Layout_Modify_Sell.showBtnBack();
		mapView.put(VIEW_MODIFY_SELL, m_view_Modify_Sell);
		
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	
    }

    @Override	
    protected void onPause()	 
    { 
    	L.d("TradeBuySellActivity", "onPause");
    	super.onPause(); 
    	// Clears focus and hides the soft keyboard for each buy or sell form that has been built.
    	InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	if(m_Layout_Buy != null)
    	{
	    	m_Layout_Buy.m_edit_code.clearFocus();
	    	m_Layout_Buy.m_edit_trade_amount.clearFocus();
	    	m_Layout_Buy.m_edit_trade_price.clearFocus();
	
			in.hideSoftInputFromWindow(m_Layout_Buy.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    	}
		if(m_Layout_Sell != null)
    	{
	    	m_Layout_Sell.m_edit_code.clearFocus();
	    	m_Layout_Sell.m_edit_trade_amount.clearFocus();
	    	m_Layout_Sell.m_edit_trade_price.clearFocus();
	
			in.hideSoftInputFromWindow(m_Layout_Sell.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    	}
    }	
    
	@Override
	protected void onResume() 
	{  
		super.onResume();

		// Once the cancel tab has been opened, its list is reloaded from the first record on every
		// resume.
		if(m_Layout_Cancel != null){
        	m_Layout_Cancel.initConfig();
        	m_Layout_Cancel.sendRequest(1);
		}
	}

	public void clickTab(View v)
	{
		if(v==null)
		{
			L.e(TAG, "clickTab -> v==null!");
			return ;
		}
		
		// Clicking the tab already selected does nothing.
		if(v == mLastNavSel)
		{
			return;
		}
	
		// Ignore repeated clicks on the modify/cancel tabs until the timer re-enables them
		if( v == m_btn_3 || v == m_btn_4)
		{
			// Each click on these tabs schedules a one-second re-enable, even a click that is then
			// ignored; the first click passes and clears the flag.
			procClick();
			if(!mbCanClickTab)
			{
				return;
			}
			mbCanClickTab = false;
		}
	
		if(mLastNavSel != null)
		{
			// Restores the unselected background: the first and last tabs have their own, and the
			// middle tabs share one.
			if(mLastNavSel == m_btn_1)
			{
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt1);
			}
			else if(mLastNavSel == m_btn_4)
			{
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt3);
			}
			else
			{
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt2);
			}
			((Button)mLastNavSel).setTextColor(Color.BLACK);
			
			// Leaving the buy or sell tab hides any soft keyboard opened by those forms.
			if(mLastNavSel == m_btn_1 || mLastNavSel == m_btn_2)
			{
				InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(mLastNavSel.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
			
		if(v == m_btn_1)
		{
			v.setBackgroundResource(R.drawable.sh_trade_bt1h);
		}
		else if(v == m_btn_4)
		{
			v.setBackgroundResource(R.drawable.sh_trade_bt3h);
		}
		else
		{
			v.setBackgroundResource(R.drawable.sh_trade_bt2h);
		}
	
		((Button)v).setTextColor(Color.WHITE);
		mLastNavSel = v;
		
		if (v == m_btn_1)
		{
			// m_view_Buy is set in onCreate, so this inflation runs only if it was cleared later.
			if(m_view_Buy == null)
			{
				m_view_Buy = mInflater.inflate(R.layout.hk_trade_usstocks_buyorder, null);
		
				if(m_view_Buy == null)
				{
					return ;
				}
			
				m_Layout_Buy = (HK_TradeUSStocks_BuyOrder) m_view_Buy.findViewById(R.id.Buy_Order);
			}
			
			ChangeViewAnimation(VIEW_BUY, m_view_Buy);
		}
		else if (v == m_btn_2)
		{
			if(m_view_Sell == null)
			{
				m_view_Sell = mInflater.inflate(R.layout.hk_trade_usstocks_sellorder, null);
				
				if(m_view_Sell == null)
				{
					return ;
				}
			
			
				m_Layout_Sell = (HK_TradeUSStocks_SellOrder) m_view_Sell.findViewById(R.id.Sell_Order);
				mapView.put(VIEW_SELL, m_view_Sell);
			}
			ChangeViewAnimation(VIEW_SELL, m_view_Sell);
		}
		else if (v == m_btn_3)
		{
			if(m_view_Modify == null)
			{
				m_view_Modify = mInflater.inflate(R.layout.hk_trade_usstocks_modifyorder, null);
				
				if(m_view_Modify == null)
				{
					return ;
				}
			
				m_Layout_Modify = (HK_TradeUSStocks_ModifyOrder) m_view_Modify.findViewById(R.id.Modify_Order);
				mapView.put(VIEW_MODIFY, m_view_Modify);
			}
			
		  	// Modify and cancel pages are reset and reloaded from the first record on every visit,
		  	// not only when first built.
		  	m_Layout_Modify.initConfig();
			m_Layout_Modify.mListDatas.clear();
			m_Layout_Modify.mListDetailDatas.clear();
			m_Layout_Modify.mListExtendDatas.clear();
        	// Clears the shared flag before requesting; the query page's SendRequest skips one
        	// request while that flag is set.
        	mMyApp.mTradeNotRequestFlag = false;
            m_Layout_Modify.sendRequest(1);
            
            // Shows the page that mViewType_Modify names, which can be one of the prebuilt modify
            // forms rather than the modify list.
            ChangeViewAnimation(mViewType_Modify, mapView.get(mViewType_Modify));
		}
		else if (v == m_btn_4)
		{
			if(m_view_Cancel == null)
			{
				m_view_Cancel = mInflater.inflate(R.layout.hk_trade_usstocks_cancelorder, null);
				
				if(m_view_Cancel == null)
				{
					return ;
				}
			
				m_Layout_Cancel = (HK_TradeUSStocks_CancelOrder) m_view_Cancel.findViewById(R.id.Cancel_Order);
				mapView.put(VIEW_CANCEL, m_view_Cancel);
			}
			    	
		  	m_Layout_Cancel.initConfig();
			m_Layout_Cancel.mListDatas.clear();
			m_Layout_Cancel.mListDetailDatas.clear();
			m_Layout_Cancel.mListExtendDatas.clear();
        	mMyApp.mTradeNotRequestFlag = false;
            m_Layout_Cancel.sendRequest(1);
			
			ChangeViewAnimation(VIEW_CANCEL, m_view_Cancel);
		}
		
	}


	private View.OnClickListener mBtnTestListener = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			clickTab(v);

		}
	};
	
	
	private ViewFlipper mFlipper;    
	

	
	/**
	 * Clears focus and resets only the main buy and sell forms; the modify forms and the list
	 * pages are left unchanged.
	 */
	public void resetAllPages()
	{
		if(m_Layout_Buy != null)
		{
			m_Layout_Buy.m_edit_code.clearFocus();
			m_Layout_Buy.m_edit_trade_amount.clearFocus();
			m_Layout_Buy.m_edit_trade_price.clearFocus();

			m_Layout_Buy.resetCtrls();
		}
		if(m_Layout_Sell != null){
			m_Layout_Sell.m_edit_code.clearFocus();
			m_Layout_Sell.m_edit_trade_amount.clearFocus();
			m_Layout_Sell.m_edit_trade_price.clearFocus();
			
			m_Layout_Sell.resetCtrls();
		}
		
	}
	
	// Switches the flipper to the given view, sliding left for a higher view type and right for a lower one
	public void ChangeViewAnimation(int nviewtype, View nView)
	{

		
		
		// A request for the page already shown is ignored, which also avoids adding a view that is
		// still a child of the flipper.
		if(nviewtype != mViewType)
		{
	
			mFlipper.addView(nView);
		
    	    Animation inAnim;
    	    Animation outAnim;
    	    
    	    // E.g. going from VIEW_BUY (1) to VIEW_CANCEL (4) uses the left-side animations, and
    	    // going back from 4 to 1 uses the right-side ones.
    	    if(nviewtype > mViewType)
    	    {
    	    	inAnim = InLeftAnim;
    	    	outAnim = OutLeftAnim;
    	    }
    	    else
    	    {
    	    	inAnim = InRightAnim;
    	    	outAnim = OutRightAnim;
    	    }

	    	mViewType = nviewtype;
    	    mFlipper.setInAnimation(inAnim);
    	    mFlipper.setOutAnimation(outAnim);

    	    // showNext moves to the page just added, then the outgoing page at index 0 is removed
    	    // so it can be added again on a later switch.
    	    mFlipper.showNext();
	    	mFlipper.removeViewAt(0);
			
		}
	}	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		       // Returns false without calling super, so the Activity's own key handling is
		       // skipped and every key is reported as unhandled.
		       return false;  
	}
	
	/**
	 * Passes a screen orientation change on to the order pages.
	 * @param newConfig
	 */
	public void onOwnConfigurationChanged(Configuration newConfig){

		if(m_Layout_Buy!=null){
			m_Layout_Buy.proc_EVENT_ScreenChange();
		}
		if(m_Layout_Sell != null){
			m_Layout_Sell.proc_EVENT_ScreenChange();
		}
		if(m_Layout_Modify_Buy != null){
			m_Layout_Modify_Buy.proc_EVENT_ScreenChange();
		}
		if(m_Layout_Modify_Sell != null){
			m_Layout_Modify_Sell.proc_EVENT_ScreenChange();
		}
		if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
		{
			int orientation = getResources().getConfiguration().orientation;
		}
	}

	// Re-enables tab clicks after one second
	private int procClick()
	{
		// One Timer thread is created on first use and reused. Each task cancels itself on its
		// first run, so it fires once, 1000 ms after being scheduled, and sets mbCanClickTab back
		// to true from that thread.
		if(mClickTimer == null)
		{
			mClickTimer = new Timer();
		}
		mClickTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				cancel();
				mbCanClickTab = true;
			}
		}, 1000, 1000);

		return 0;
	}
		
}
