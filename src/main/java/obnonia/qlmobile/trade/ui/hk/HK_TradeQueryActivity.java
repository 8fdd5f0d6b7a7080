/*
 * Shows a main list of six buttons and, one at a time, six query pages inside a ViewFlipper.
 * Choosing a main-list button or a tab highlights the matching tab and swaps that page into the
 * flipper. It then binds the page's HK_TradeQuery_Base as mTradeQuery and sends a fresh request.
 * Shared state is mViewType (the page shown), mLastNavSel (the highlighted tab) and mbCanClickTab
 * (tab throttle), which a one-shot timer sets back to true. The activity registers itself on the
 * application object, and its three error dialogs return to login through the application's tab
 * host.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import java.util.Timer;
import java.util.TimerTask;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;

public class HK_TradeQueryActivity extends Activity {	
	public static final String TAG = "HK_TradeQueryActivity";
	
	/**
	 * Page identifiers passed to clickListenerProcess and stored in mViewType; the main list is 1
	 * and the six query pages are 2 to 7.
	 */
	public static final int VIEW_QUERY_MAIN = 1;
	public static final int VIEW_QUERY_ENTRUST = 2;
	public static final int VIEW_QUERY_BARGAIN = 3;
	public static final int VIEW_QUERY_HISBARGAIN = 4;
	public static final int VIEW_QUERY_MERBARGAIN = 5;
	public static final int VIEW_QUERY_TRANSSTOCK = 6;
	public static final int VIEW_QUERY_TRANSFUND = 7;

	Context mContext;
	QLMobile mMyApp;

	/**
	 * Index of the page currently in the flipper; ChangeViewAnimation compares against it to skip
	 * switching to the page already shown.
	 */
	public int mViewType = VIEW_QUERY_MAIN;

	private ViewFlipper mFlipper;
	private View mQueryMain;
	
	private View mView_Entrust;
	private View mView_Bargain;
	private View mView_HisBargain;
	private View mView_MerBargain;
	private View mView_TransStock;
	private View mView_TransFund;
	
	private Animation InLeftAnim;
	private Animation InRightAnim;
	private Animation OutLeftAnim;
	private Animation OutRightAnim;
	
	private View m_btn_layout;
	private Button m_btn_DRCJ;
	private Button m_btn_DRWT;
	private Button m_btn_LSCJ;
	private Button m_btn_CJHB;
	private Button m_btn_GPWL;
	private Button m_btn_ZJMX;
	private Button m_btn_1;
	private Button m_btn_2;
	private Button m_btn_3;
	private Button m_btn_4;
	private Button m_btn_5;
	private Button m_btn_6;
	/**
	 * Tab button currently drawn as selected, or null before any page is opened; backToMain
	 * restores its look but leaves this reference set.
	 */
	private View mLastNavSel;
	
	/**
	 * Query control of the page opened last; onResume re-inits it and sends a request through it.
	 */
	private HK_TradeQuery_Base mTradeQuery;
	
	/**
	 * Cleared when a tab switch starts and set back by the timer task from procClick, so tab
	 * clicks within about a second of a switch are ignored.
	 */
	private boolean mbCanClickTab=true;
	private Timer mClickTimer;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.i("---------查询 onCreate()-------------");

		// Window features must be requested before setContentView, so this call has to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.hk_trade_query);

		// MyApp实例
		mMyApp = (QLMobile) this.getApplication();

		mContext = this;
		
		// 设置当前交易查询主界面
		mMyApp.mHK_TradeQueryActivity = this;
		
		InLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_left);
		OutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_left);
		InRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_right);
		OutRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_right);
		
		mFlipper = (ViewFlipper) findViewById(R.id.flipper);
		
		// Inflated without a root and added as the flipper's only child; ChangeViewAnimation
		// relies on the flipper holding exactly one child.
		mQueryMain = LayoutInflater.from(this).inflate(R.layout.hk_trade_query_list, null);
		mFlipper.addView(mQueryMain);
		
		m_btn_1 = (Button)mQueryMain.findViewById(R.id.button_1);
		m_btn_1.setOnClickListener(mBtnListener);
		
		m_btn_2 = (Button)mQueryMain.findViewById(R.id.button_2);
		m_btn_2.setOnClickListener(mBtnListener);

		m_btn_3 = (Button)mQueryMain.findViewById(R.id.button_3);
		m_btn_3.setOnClickListener(mBtnListener);

		m_btn_4 = (Button)mQueryMain.findViewById(R.id.button_4);
		m_btn_4.setOnClickListener(mBtnListener);

		m_btn_5 = (Button)mQueryMain.findViewById(R.id.button_5);
		m_btn_5.setOnClickListener(mBtnListener);

		m_btn_6 = (Button)mQueryMain.findViewById(R.id.button_6);
		m_btn_6.setOnClickListener(mBtnListener);
		
		// Each page is inflated once and reused on every switch; each must contain a view with id
		// trade_query_base, which getTradeQueryBase casts.
		mView_Entrust = LayoutInflater.from(this).inflate(R.layout.hk_trade_query_entrust, null);
		mView_Bargain = LayoutInflater.from(this).inflate(R.layout.hk_trade_query_bargain, null);
		mView_HisBargain = LayoutInflater.from(this).inflate(R.layout.hk_trade_query_hisbargain, null);
		mView_MerBargain = LayoutInflater.from(this).inflate(R.layout.hk_trade_query_merbargain, null);
		mView_TransStock = LayoutInflater.from(this).inflate(R.layout.hk_trade_query_transstock, null);
		mView_TransFund = LayoutInflater.from(this).inflate(R.layout.hk_trade_query_transfund, null);
		
		// Tab bar shared by all query pages; clickListenerProcess shows it and backToMain hides
		// it.
		m_btn_layout = findViewById(R.id.trade_button_layout);
		m_btn_DRCJ = (Button)findViewById(R.id.button_DRCJ);
		m_btn_DRCJ.setOnClickListener(mBtnListener);
		// Every tab starts in the unselected black text; the selected one turns white.
		m_btn_DRCJ.setTextColor(Color.BLACK);
 
		m_btn_DRWT = (Button)findViewById(R.id.button_DRWT);
		m_btn_DRWT.setOnClickListener(mBtnListener);
		m_btn_DRWT.setTextColor(Color.BLACK);
		
		m_btn_LSCJ = (Button)findViewById(R.id.button_LSCJ);
		m_btn_LSCJ.setOnClickListener(mBtnListener);
		m_btn_LSCJ.setTextColor(Color.BLACK);
		
		m_btn_CJHB = (Button)findViewById(R.id.button_CJHB);
		m_btn_CJHB.setOnClickListener(mBtnListener);
		m_btn_CJHB.setTextColor(Color.BLACK);

		m_btn_GPWL = (Button)findViewById(R.id.button_GPWL);
		m_btn_GPWL.setOnClickListener(mBtnListener);
		m_btn_GPWL.setTextColor(Color.BLACK);

		m_btn_ZJMX = (Button)findViewById(R.id.button_ZJMX);
		m_btn_ZJMX.setOnClickListener(mBtnListener);
		m_btn_ZJMX.setTextColor(Color.BLACK);
    }
    
    @Override
	protected void onDestroy() {
	    super.onDestroy();
	}

	@Override
    protected void onResume()
    {
    	super.onResume();
    	// Nothing is re-sent while no page has been opened yet, because the main list has no query
    	// control.
    	if(mTradeQuery != null)
		{
    		mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		}
    }
    
    /** 按钮响应函数 */
	private View.OnClickListener mBtnListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// Main-list buttons bypass clickTab, so the one-second throttle does not apply; the
			// matching tab is highlighted by hand, and any earlier highlight was already restored
			// by backToMain. Mapping: button_1 opens 3, button_2 opens 2, then buttons 3 to 6 open
			// 4 to 7.
			if (v == m_btn_1)
			{
				// The first tab uses the bt1 drawables, the last uses bt3 and the middle ones bt2,
				// the same choice clickTab makes.
				m_btn_DRCJ.setTextColor(Color.WHITE);
				m_btn_DRCJ.setBackgroundResource(R.drawable.sh_trade_bt1h);
				
		    	mLastNavSel = m_btn_DRCJ;
				clickListenerProcess(3);
			}
			else if (v == m_btn_2)
			{
				m_btn_DRWT.setTextColor(Color.WHITE);
				m_btn_DRWT.setBackgroundResource(R.drawable.sh_trade_bt2h);

				mLastNavSel = m_btn_DRWT;
				clickListenerProcess(2);
			}
			else if (v == m_btn_3)
			{
				m_btn_LSCJ.setTextColor(Color.WHITE);
				m_btn_LSCJ.setBackgroundResource(R.drawable.sh_trade_bt2h);

				mLastNavSel = m_btn_LSCJ;
				clickListenerProcess(4);
			}
			else if (v == m_btn_4)
			{
				m_btn_CJHB.setTextColor(Color.WHITE);
				m_btn_CJHB.setBackgroundResource(R.drawable.sh_trade_bt2h);

				mLastNavSel = m_btn_CJHB;
				clickListenerProcess(5);
			}
			else if (v == m_btn_5)
			{
				m_btn_GPWL.setTextColor(Color.WHITE);
				m_btn_GPWL.setBackgroundResource(R.drawable.sh_trade_bt2h);

				mLastNavSel = m_btn_GPWL;
				clickListenerProcess(6);
			}
			else if (v == m_btn_6)
			{
				m_btn_ZJMX.setTextColor(Color.WHITE);
				m_btn_ZJMX.setBackgroundResource(R.drawable.sh_trade_bt3h);

				mLastNavSel = m_btn_ZJMX;
				clickListenerProcess(7);
			}
			else
			{
				// Any other view reaching this listener is treated as one of the six tab buttons.
				clickTab(v);
			}
		}
	};
	
	/**
	 * Ignores null and the tab already selected. Otherwise it schedules the re-enable timer even
	 * when the click is then dropped by the throttle. If allowed, it restores the old tab,
	 * highlights the new one and opens its page.
	 */
	private void clickTab(View v)
	{
		if(v == null)
		{
			L.e(TAG, "clickTab -> v==null!");
			return;
		}
		if(v == mLastNavSel)
			return;
		
		procClick();
		
		if(!mbCanClickTab)
			return;
		// Cleared before the work starts, so a second tab tap during the switch returns early.
		mbCanClickTab=false;
		
    	// Old tab goes back to its unselected drawable, chosen by position: first, last or middle.
    	if(mLastNavSel != null)
    	{
    		if(mLastNavSel == m_btn_DRCJ)
    			mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt1);
    		else if(mLastNavSel == m_btn_ZJMX)
    			mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt3);
    		else
    			mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt2);
    		
    		((Button)mLastNavSel).setTextColor(Color.BLACK);
    	}
    	
    	if(v == m_btn_DRCJ)
    		v.setBackgroundResource(R.drawable.sh_trade_bt1h);
    	else if(v == m_btn_ZJMX)
    		v.setBackgroundResource(R.drawable.sh_trade_bt3h);
    	else
    		v.setBackgroundResource(R.drawable.sh_trade_bt2h);
    	
    	((Button)v).setTextColor(Color.WHITE);
        	
    	// Recorded before opening the page so a repeat tap on this tab is ignored by the check
    	// above.
    	mLastNavSel = v;

		// Same tab-to-page mapping as the main-list buttons: DRCJ 3, DRWT 2, LSCJ 4, CJHB 5, GPWL
		// 6, ZJMX 7.
		if(v == m_btn_DRCJ)
		{
			clickListenerProcess(3);
		}
		else if(v == m_btn_DRWT)
		{
			clickListenerProcess(2);
		}
		else if(v == m_btn_LSCJ)
		{
			clickListenerProcess(4);
		}
		else if(v == m_btn_CJHB)
		{
			clickListenerProcess(5);
		}
		else if(v == m_btn_GPWL)
		{
			clickListenerProcess(6);
		}
		else if(v == m_btn_ZJMX)
		{
			clickListenerProcess(7);
		}

	}
    
    /**
     * For values 2 to 7 it switches the flipper to that page, takes its query control, then calls
     * initConfig before SendRequest(1), which clears the list and restarts from position 0. Any
     * other value, such as 1, only makes the tab bar visible.
     */
    public void clickListenerProcess(int param)
    {
    	if(VIEW_QUERY_BARGAIN == param)
    	{
    		ChangeViewAnimation(VIEW_QUERY_BARGAIN, mView_Bargain);
    		// Replaced on every switch so onResume always resends for the visible page.
    		mTradeQuery = getTradeQueryBase(mView_Bargain);
    		mTradeQuery.initConfig();
    		mTradeQuery.SendRequest(1);
    	}
    	else if(VIEW_QUERY_ENTRUST == param)
    	{
    		ChangeViewAnimation(VIEW_QUERY_ENTRUST, mView_Entrust);
    		mTradeQuery = getTradeQueryBase(mView_Entrust);
    		mTradeQuery.initConfig();
    		mTradeQuery.SendRequest(1);
    	}
    	else if(VIEW_QUERY_HISBARGAIN == param)
    	{
    		ChangeViewAnimation(VIEW_QUERY_HISBARGAIN, mView_HisBargain);
    		mTradeQuery = getTradeQueryBase(mView_HisBargain);
    		mTradeQuery.initConfig();
    		mTradeQuery.SendRequest(1);
    	}
    	else if(VIEW_QUERY_MERBARGAIN == param)
    	{
    		ChangeViewAnimation(VIEW_QUERY_MERBARGAIN, mView_MerBargain);
    		mTradeQuery = getTradeQueryBase(mView_MerBargain);
    		mTradeQuery.initConfig();
    		mTradeQuery.SendRequest(1);
    	}
    	else if(VIEW_QUERY_TRANSSTOCK == param)
    	{
    		ChangeViewAnimation(VIEW_QUERY_TRANSSTOCK, mView_TransStock);
    		mTradeQuery = getTradeQueryBase(mView_TransStock);
    		mTradeQuery.initConfig();
    		mTradeQuery.SendRequest(1);
    	}
    	else if(VIEW_QUERY_TRANSFUND == param)
    	{
    		ChangeViewAnimation(VIEW_QUERY_TRANSFUND, mView_TransFund);
    		mTradeQuery = getTradeQueryBase(mView_TransFund);
    		mTradeQuery.initConfig();
    		mTradeQuery.SendRequest(1);
    	}
    	
		if(m_btn_layout.getVisibility() != View.VISIBLE)
			m_btn_layout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Returns null for a null view; otherwise finds the child with id trade_query_base and, as a
     * side effect, sets that control's mParent to this activity.
     */
    private HK_TradeQuery_Base getTradeQueryBase(View view)
    {
    	HK_TradeQuery_Base ret = null;
    	if(view == null)
    		return ret;
    	ret = (HK_TradeQuery_Base)view.findViewById(R.id.trade_query_base);
    	ret.mParent = this;
    	return ret;
    }
    
    /**
     * Example going from main (1) to 3: addView gives [main, bargain], showNext displays bargain,
     * removeViewAt(0) leaves [bargain]. The removed page is detached, which lets a later switch
     * add it again without a parent conflict.
     */
    private void ChangeViewAnimation(int index, View view) 
	{
		if (index == mViewType)
			return;

		mFlipper.addView(view);
		
		Animation inAnim = InLeftAnim;
		Animation outAnim = OutLeftAnim;
		if (index > mViewType)
		{
			inAnim = InLeftAnim;
			outAnim = OutLeftAnim;
		}
		else
		{
			inAnim = InRightAnim;
			outAnim = OutRightAnim;
		}
		// Updated before the flip so a repeated call with the same index returns at the check
		// above.
		mViewType = index;

		mFlipper.showNext();

		mFlipper.removeViewAt(0);
	}
    
	/**
	 * Returns to the main list, hides the tab bar and draws the last tab unselected, leaving
	 * mLastNavSel pointing at it.
	 */
	public void backToMain()
	{
		ChangeViewAnimation(VIEW_QUERY_MAIN, mQueryMain);
		m_btn_layout.setVisibility(View.GONE);

		if(mLastNavSel != null)
    	{
    		if(mLastNavSel == m_btn_DRCJ)
    			mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt1);
    		else if(mLastNavSel == m_btn_ZJMX)
    			mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt3);
    		else
    			mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt2);
    		
    		((Button)mLastNavSel).setTextColor(Color.BLACK);
    	}
	}
	
	/**
	 * Calls resetCtrls on the query control of all six pages, whether or not a page is currently
	 * in the flipper.
	 */
	public void resetAllPages()
	{
		HK_TradeQuery_Base View_Query = getTradeQueryBase(mView_Bargain);
		if(View_Query != null)
			View_Query.resetCtrls();
		
		View_Query = getTradeQueryBase(mView_Entrust);
		if(View_Query != null)
			View_Query.resetCtrls();
		
		View_Query = getTradeQueryBase(mView_HisBargain);
		if(View_Query != null)
			View_Query.resetCtrls();
		
		View_Query = getTradeQueryBase(mView_MerBargain);
		if(View_Query != null)
			View_Query.resetCtrls();
		
		View_Query = getTradeQueryBase(mView_TransStock);
		if(View_Query != null)
			View_Query.resetCtrls();
		
		View_Query = getTradeQueryBase(mView_TransFund);
		if(View_Query != null)
			View_Query.resetCtrls();
	}
	
	/**
	 * Skips the default Activity key handling and reports every key as unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return false;
	}
	
    //交易超时对话框
	public void showTimeoutDlg()
	{	
		// Built on the parent of the registered activity; confirming switches the tab host to the
		// login view.
		new AlertDialog.Builder(mMyApp.mHK_TradeQueryActivity.getParent())
		.setTitle(R.string.trade_timeout_title)
		.setMessage(R.string.trade_timeout_msg)
		.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{	
			public void onClick(DialogInterface dialog, int whichButton)
			{
				mMyApp.mTabHost.changeToLoginView();			        
			}
		}).create().show();                                                                              
		
	}
	
    //交易网关锁定对话框
	public void showLockDlg()
	{	
		new AlertDialog.Builder(mMyApp.mHK_TradeQueryActivity.getParent()).setTitle(R.string.trade_lock_title).setMessage(R.string.trade_lock_msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {	
			public void onClick(DialogInterface dialog, int whichButton){	
				mMyApp.mTabHost.changeToLoginView();				  
			}
		}).create().show();                                                                              
		
	}
	
    //交易连接断开对话框
	public void showDisconnectDlg()
	{	
		// Not cancellable, unlike the timeout and lock dialogs, so only the button closes it and
		// it always leads to login.
		new AlertDialog.Builder(mMyApp.mHK_TradeQueryActivity.getParent()).setTitle(R.string.trade_disconnect_title).setMessage(R.string.trade_disconnect_msg)
		.setCancelable(false)		
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {	
			public void onClick(DialogInterface dialog, int whichButton){
				mMyApp.mTabHost.changeToLoginView();				
			}
		}).create().show();                                                                              
		
	}
	
	//一秒后重新允许点击标签，屏蔽快速点击
	private  int  procClick()
	{	
	    // The Timer is created on first use and reused. Each call schedules a task with a 1000 ms
	    // delay and period, but the task cancels itself on its first run, so it fires once. It
	    // sets the flag from the timer thread. The return value is always 0.
	    long   period   =   1000;
	   if(mClickTimer == null)
	   mClickTimer = new Timer();
	   mClickTimer.schedule(new TimerTask()
	          {			
	            public   void   run()
	            {	
	            	this.cancel();
	                mbCanClickTab = true;
	            }	
	   },   period,   period);
	
	    return   0;
	}
}
