/*
 * Hosts three IPO pages (an appliable list, a buy form and an applied list) behind three tab
 * buttons, with a ViewFlipper that holds only the current page. onCreate registers the activity on
 * the application object, inflates the appliable page with the parent activity's inflater and
 * requests its data. clickTab highlights the tapped button, creates the matching page the first
 * time or resets it later, fetches data for the two list pages and passes the page to
 * ChangeViewAnimation. That method adds the page, slides in a direction set by the VIEW_ ordering,
 * and removes the old page. onResume refetches the appliable list unless the application-wide
 * mTradeNotRequestFlag is set, and clears the flag if it was. The back key asks whether to quit,
 * and quitting closes the trade connection.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ViewFlipper;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;

public class TradeIPOActivity extends Activity {
	public static final String TAG = "TradeIPOActivity";

	QLMobile mMyApp;
	Context mContext;
	LayoutInflater mInflater;

	/**
	 * The left pair is used when moving to a higher-numbered page and the right pair when moving
	 * to a lower-numbered one.
	 */
	private Animation InLeftAnim, OutLeftAnim;//动画对象  
	 private Animation InRightAnim, OutRightAnim;//动画对象  
	 
	public Button m_btn_1, m_btn_2, m_btn_3;
	public View m_view_Appliable, m_view_Applied, m_view_Buy;
	public TradeIPO_Appliable m_Layout_Appliable;
	public TradeIPO_Applied m_Layout_Applied;
	public TradeIPO_Buy m_Layout_Buy;

    private ViewFlipper mFlipper;  

	/**
	 * These values give the pages their order; ChangeViewAnimation compares them, so going from 1
	 * to 3 slides with the left animations.
	 */
	public final static int VIEW_APPLIABLE = 1;
	public final static int VIEW_BUY = 2;
	public final static int VIEW_APPLIED = 3;
	public int mViewType = VIEW_APPLIABLE;
	/**
	 * Holds the button that is currently highlighted; only buttons 2 and 3 are set to the normal
	 * look here, so button 1 starts as the selected tab.
	 */
	private View mLastNavSel;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trade_ipo);
        
        mMyApp = (QLMobile)getApplication();
        mContext = TradeIPOActivity.this;
        mMyApp.mTradeIPOActivity = this;
        // Pages are inflated with the parent activity's context because this activity runs inside
        // a parent activity.
        mInflater = LayoutInflater.from(getParent());
        
        InLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_left);
        OutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_left);
        InRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_right);
        OutRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_right);
        m_btn_1 = (Button)findViewById(R.id.button_1);
        m_btn_1.setOnClickListener(mBtnTestListener);
        mLastNavSel = m_btn_1;
        m_btn_2 = (Button)findViewById(R.id.button_2);
        m_btn_2.setOnClickListener(mBtnTestListener);
        m_btn_2.setBackgroundResource(R.drawable.trade_menu_n);
        m_btn_2.setTextColor(Trade_Define_UI.COLOR_TXT_NORMAL);
        
        m_btn_3 = (Button)findViewById(R.id.button_3);
        m_btn_3.setOnClickListener(mBtnTestListener);
        m_btn_3.setBackgroundResource(R.drawable.trade_menu_n);
        m_btn_3.setTextColor(Trade_Define_UI.COLOR_TXT_NORMAL);    	
		
	   mFlipper = (ViewFlipper)findViewById(R.id.flipper);  
		
	   // The first page is added directly, because mViewType already equals VIEW_APPLIABLE and
	   // ChangeViewAnimation would skip it.
	   m_Layout_Appliable = (TradeIPO_Appliable)mInflater.inflate(R.layout.trade_ipo_appliable, null);
	   mFlipper.addView(m_Layout_Appliable);

	   m_Layout_Appliable.resetCtrls();	    
	   m_Layout_Appliable.initConfig();
	    m_Layout_Appliable.sendRequest(1);
    }
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        
        InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The buy page exists only after its tab has been opened; its three inputs lose focus and
        // the soft keyboard is hidden when the activity pauses.
        if(m_Layout_Buy != null){
            m_Layout_Buy.m_txt_sgsl.clearFocus();
            m_Layout_Buy.m_txt_rzzs.clearFocus();
            m_Layout_Buy.m_txt_rzbl.clearFocus();
            imm.hideSoftInputFromWindow(m_Layout_Buy.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
        Log.d(TAG, "onResume");

    	// Only the appliable page refreshes on resume; while the flag is true, one refetch is
    	// skipped and the flag is reset.
    	if(mViewType == VIEW_APPLIABLE) {
		    m_Layout_Appliable.resetCtrls();
		    m_Layout_Appliable.initConfig();
		    if(mMyApp.mTradeNotRequestFlag){
		    	mMyApp.mTradeNotRequestFlag = false;
		    }else
		    	m_Layout_Appliable.sendRequest(1);
    	}
    }
    
	public void clickTab(View v){
		if(v == null){
			Log.e(TAG, "clickTab -> v==null!");
			return;
		}
		
		// Clears the previous tab's highlight, then highlights the tapped one and remembers it.
		if(mLastNavSel != null){
			mLastNavSel.setBackgroundResource(R.drawable.trade_menu_n);
			((Button)mLastNavSel).setTextColor(Trade_Define_UI.COLOR_TXT_NORMAL);
		}
		v.setBackgroundResource(R.drawable.trade_menu_hl);
		((Button)v).setTextColor(Trade_Define_UI.COLOR_TXT_HIGHLIGHT);
		mLastNavSel = v;
		
		// A newly inflated page skips resetCtrls; clearing the flag makes the next onResume
		// refetch.
		if(v == m_btn_1){
			if(m_Layout_Appliable == null){
				m_Layout_Appliable = (TradeIPO_Appliable)mInflater.inflate(R.layout.trade_ipo_appliable, null);
				if(m_Layout_Appliable == null)
					return;
			}else	
				m_Layout_Appliable.resetCtrls();
			mMyApp.mTradeNotRequestFlag = false;
			m_Layout_Appliable.initConfig();
			m_Layout_Appliable.sendRequest(1);			
			ChangeViewAnimation(VIEW_APPLIABLE,m_Layout_Appliable);

		}else if(v == m_btn_2){
			// The buy page is neither reset nor requested, so a page that already exists keeps its
			// entered values between visits.
			if(m_Layout_Buy == null){
				m_Layout_Buy = (TradeIPO_Buy)mInflater.inflate(R.layout.trade_ipo_buy, null);
				if(m_Layout_Buy == null)
					return;
			}			
			ChangeViewAnimation(VIEW_BUY,m_Layout_Buy);
		}else if(v == m_btn_3){
			if(m_Layout_Applied == null){
				m_Layout_Applied = (TradeIPO_Applied)mInflater.inflate(R.layout.trade_ipo_applied, null);
				if(m_Layout_Applied == null)
					return;
			}else
				m_Layout_Applied.resetCtrls();
			mMyApp.mTradeNotRequestFlag = false;
			m_Layout_Applied.initConfig();
			m_Layout_Applied.sendRequest(1);
			ChangeViewAnimation(VIEW_APPLIED,m_Layout_Applied);

		}
	}

	
	public void ChangeViewAnimation(int view, View layView)
	{
		Animation InAnim, OutAnim;
		
		// Tapping the current tab changes nothing here, although clickTab has already re-requested
		// its data.
		if (view != mViewType)
		{
			// The new page is added after the current one, showNext moves to it, and
			// removeViewAt(0) drops the old page, so one child remains.
			mFlipper.addView(layView);
			InAnim = InLeftAnim;
			OutAnim = OutLeftAnim;
			// For example, going from VIEW_BUY (2) to VIEW_APPLIABLE (1) fails this test and uses
			// the right animations.
			if (view > mViewType)  //切换到后面的页面
			{
				InAnim = InLeftAnim;
				OutAnim = OutLeftAnim;
			}
			else //切换到前面的页面
			{
				InAnim = InRightAnim;
				OutAnim = OutRightAnim;
			}
			
			mViewType = view;
			mFlipper.setInAnimation(InAnim);
			mFlipper.setOutAnimation(OutAnim);
			mFlipper.showNext();
			
			mFlipper.removeViewAt(0);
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
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		//按返回键提示退出程序
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The dialog is built on the parent activity, which owns the window this activity is
			// embedded in.
			new AlertDialog.Builder(this.getParent())
			.setTitle(R.string.prompt_exit)
			.setIcon(android.R.drawable.ic_menu_help)
			.setCancelable(false)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(mMyApp.mTradeNet != null)
						mMyApp.mTradeNet.closeConnect();
					
					TradeIPOActivity.this.finish();
					// After the connection is closed and the activity finished, the whole process
					// is ended.
					System.exit(0);
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
			
			// Returning true keeps the back key from reaching the default handling while the
			// dialog is shown.
			return true;
		}else
			return super.onKeyDown(keyCode, event);
	}	
}
