/*
 * Drives a trade-query screen that starts on a grid of nine buttons and, when one is tapped,
 * slides to the matching query page and shows a nav bar of nine tab buttons for moving between
 * pages. Taps from the grid and from the nav bar both go through clickListenerProcess, which swaps
 * the page in the ViewFlipper, binds mTradeQuery to that page's SH_TradeQuery_Base and sends its
 * first request. mViewType records which page is shown, and mLastNavSel records which nav button
 * is highlighted. The activity registers itself on the QLMobile application object, and the dialog
 * methods are built on its parent activity.
 */
package obnonia.qlmobile.trade.ui.sh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;

public class SH_TradeQueryActivity extends Activity {
	/**
	 * Page ids run from 1 (main grid) to 10 and share one counter with mViewType;
	 * ChangeViewAnimation compares them numerically to choose the slide direction, so their order
	 * matters.
	 */
	public static final int VIEW_QUERY_MAIN = 1; 
    public static final int VIEW_QUERY_ENTRUST = VIEW_QUERY_MAIN+1;
    public static final int VIEW_QUERY_BARGAIN = VIEW_QUERY_MAIN+2;
    public static final int VIEW_QUERY_HISENTRUST = VIEW_QUERY_MAIN+3;
    public static final int VIEW_QUERY_HISBARGAIN = VIEW_QUERY_MAIN+4;
    public static final int VIEW_QUERY_FUND = VIEW_QUERY_MAIN+5;    
    public static final int VIEW_QUERY_TRANSFUND = VIEW_QUERY_MAIN+6;   
    public static final int VIEW_QUERY_JIAOGE = VIEW_QUERY_MAIN+7; 
    public static final int VIEW_QUERY_PEIHAO = VIEW_QUERY_MAIN+8;   
    public static final int VIEW_QUERY_ZHONGQIAN = VIEW_QUERY_MAIN+9;   
    
    Context mContext;
    QLMobile mMyApp;
    public int mViewType = VIEW_QUERY_MAIN;   // 当前显示的界面
    /**
     * Holds exactly one child between page changes: the page currently shown.
     */
    private ViewFlipper mFlipper;
	private Animation InLeftAnim, OutLeftAnim, InRightAnim, OutRightAnim;
    
	private View mQueryMain;
	private Button m_btn_1, m_btn_2, m_btn_3, m_btn_4, m_btn_5, m_btn_6, m_btn_7, m_btn_8, m_btn_9;
    private View mView_Bargain, mView_Entrust, mView_HisBargain, mView_HisEntrust, mView_Fund, mView_TransFund,
    	 mView_JiaoGe, mView_CXPH, mView_CXZQ; 
  
    private SH_TradeQuery_Base mTradeQuery;
    
    private View m_btn_layout;
    private Button m_btn_DRCJ, m_btn_DRWT, m_btn_LSCJ, m_btn_LSWT, m_btn_DRZJ, m_btn_ZJMX, m_btn_JGD, m_btn_CXPH, m_btn_CXZQ;
    /**
     * The nav button drawn as selected, or null before any page has been opened; clickTab and
     * backToMain read it to restore that button's normal look.
     */
    private View mLastNavSel;
    
    /**
     * Grid buttons m_btn_1..m_btn_9 highlight their matching nav button, record it in mLastNavSel
     * and open its page; any other view, which here means a nav button, falls through to clickTab.
     */
    private OnClickListener mBtnListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Grid buttons map to pages out of numeric order, for example 4 opens TRANSFUND, 7
			// opens HISENTRUST and 9 opens JIAOGE.
			if (v == m_btn_1){
				m_btn_DRCJ.setTextColor(Color.WHITE);
				// DRCJ uses the bt1 drawables, CXZQ uses bt3 and the rest use bt2, the same scheme
				// clickTab and backToMain use when restoring.
				m_btn_DRCJ.setBackgroundResource(R.drawable.sh_trade_bt1h);
				mLastNavSel = m_btn_DRCJ;
				clickListenerProcess(VIEW_QUERY_BARGAIN);  
			}
			else if (v == m_btn_2){
				m_btn_DRWT.setTextColor(Color.WHITE);
				m_btn_DRWT.setBackgroundResource(R.drawable.sh_trade_bt2h);
				mLastNavSel = m_btn_DRWT;
				clickListenerProcess(VIEW_QUERY_ENTRUST);  
			}
			else if (v == m_btn_3){
				m_btn_LSCJ.setTextColor(Color.WHITE);
				m_btn_LSCJ.setBackgroundResource(R.drawable.sh_trade_bt2h);
				mLastNavSel = m_btn_LSCJ;
				clickListenerProcess(VIEW_QUERY_HISBARGAIN);
			}
			else if (v == m_btn_7){
				m_btn_LSWT.setTextColor(Color.WHITE);
				m_btn_LSWT.setBackgroundResource(R.drawable.sh_trade_bt2h);
				mLastNavSel = m_btn_LSWT;
				clickListenerProcess(VIEW_QUERY_HISENTRUST);
			}
			else if (v == m_btn_8){
				m_btn_DRZJ.setTextColor(Color.WHITE);
				m_btn_DRZJ.setBackgroundResource(R.drawable.sh_trade_bt2h);
				mLastNavSel = m_btn_DRZJ;
				clickListenerProcess(VIEW_QUERY_FUND);
			}
			else if (v == m_btn_4){
				m_btn_ZJMX.setTextColor(Color.WHITE);
				m_btn_ZJMX.setBackgroundResource(R.drawable.sh_trade_bt2h);
				mLastNavSel = m_btn_ZJMX;
				clickListenerProcess(VIEW_QUERY_TRANSFUND);
			}
			else if (v == m_btn_9){
				m_btn_JGD.setTextColor(Color.WHITE);
				m_btn_JGD.setBackgroundResource(R.drawable.sh_trade_bt2h);
				mLastNavSel = m_btn_JGD;
				clickListenerProcess(VIEW_QUERY_JIAOGE);
			}else if (v == m_btn_5){
				m_btn_CXPH.setTextColor(Color.WHITE);
				m_btn_CXPH.setBackgroundResource(R.drawable.sh_trade_bt2h);
				mLastNavSel = m_btn_CXPH;
				clickListenerProcess(VIEW_QUERY_PEIHAO);
			}else if (v == m_btn_6){
				m_btn_CXZQ.setTextColor(Color.WHITE);
				m_btn_CXZQ.setBackgroundResource(R.drawable.sh_trade_bt3h);
				mLastNavSel = m_btn_CXZQ;
				clickListenerProcess(VIEW_QUERY_ZHONGQIAN);
			}
			else
				clickTab(v);				
		}
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sh_trade_query);
		
		// The application object keeps a reference to this activity so that other code, and the
		// dialogs below, can reach it.
		mMyApp = ((QLMobile)(this.getApplication()));
		mContext = this;
		mMyApp.mSH_TradeQueryActivity = this;
		
		InLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_left);
		OutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_left);
		InRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_right);
		OutRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_right);
		
		mFlipper = (ViewFlipper) findViewById(R.id.flipper);        
        
        // The main grid becomes the flipper's first and only child, and mViewType already starts
        // at VIEW_QUERY_MAIN to match it.
        mQueryMain = LayoutInflater.from(this).inflate(R.layout.sh_trade_query_list, null);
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
        m_btn_7 = (Button)mQueryMain.findViewById(R.id.button_7);
        m_btn_7.setOnClickListener(mBtnListener);
        m_btn_8 = (Button)mQueryMain.findViewById(R.id.button_8);
        m_btn_8.setOnClickListener(mBtnListener);
        m_btn_9 = (Button)mQueryMain.findViewById(R.id.button_9);
        m_btn_9.setOnClickListener(mBtnListener);
 
        // All nine pages are inflated once up front and reused; each is attached to the flipper
        // only while it is shown.
        mView_Entrust = LayoutInflater.from(this).inflate(R.layout.sh_trade_query_entrust, null);
        mView_Bargain = LayoutInflater.from(this).inflate(R.layout.sh_trade_query_bargain, null);
        mView_HisBargain = LayoutInflater.from(this).inflate(R.layout.sh_trade_query_hisbargain, null);
        mView_HisEntrust = LayoutInflater.from(this).inflate(R.layout.sh_trade_query_hisentrust, null);
        mView_Fund = LayoutInflater.from(this).inflate(R.layout.sh_trade_query_fund, null);
        mView_TransFund = LayoutInflater.from(this).inflate(R.layout.sh_trade_query_transfund, null);
       	mView_JiaoGe = LayoutInflater.from(this).inflate(R.layout.sh_trade_query_jiaoge, null);
		mView_CXPH = LayoutInflater.from(this).inflate(R.layout.sh_trade_query_cxph, null);	
		mView_CXZQ = LayoutInflater.from(this).inflate(R.layout.sh_trade_query_cxzq, null);	
        
		// The nav bar is not changed here; clickListenerProcess makes it visible and backToMain
		// sets it to GONE.
		m_btn_layout = findViewById(R.id.trade_button_layout);
		m_btn_DRCJ = (Button)this.findViewById(R.id.button_DRCJ);
		m_btn_DRCJ.setOnClickListener(mBtnListener);
		// Nav buttons start with black text, which is their unselected state.
		m_btn_DRCJ.setTextColor(Color.BLACK);   		
		m_btn_DRWT = (Button)this.findViewById(R.id.button_DRWT);
		m_btn_DRWT.setOnClickListener(mBtnListener);
		m_btn_DRWT.setTextColor(Color.BLACK);   	
		m_btn_LSCJ = (Button)this.findViewById(R.id.button_LSCJ);
		m_btn_LSCJ.setOnClickListener(mBtnListener);
		m_btn_LSCJ.setTextColor(Color.BLACK);   	
		m_btn_LSWT = (Button)this.findViewById(R.id.button_LSWT);
		m_btn_LSWT.setOnClickListener(mBtnListener);
		m_btn_LSWT.setTextColor(Color.BLACK);   	
		m_btn_DRZJ = (Button)this.findViewById(R.id.button_DRZJ);
		m_btn_DRZJ.setOnClickListener(mBtnListener);	
		m_btn_DRZJ.setTextColor(Color.BLACK);   
		m_btn_ZJMX = (Button)this.findViewById(R.id.button_ZJMX);
		m_btn_ZJMX.setOnClickListener(mBtnListener);
		m_btn_ZJMX.setTextColor(Color.BLACK);   	  
		m_btn_JGD = (Button)this.findViewById(R.id.button_JGD);
		m_btn_JGD.setOnClickListener(mBtnListener);
		m_btn_JGD.setTextColor(Color.BLACK);   		
		m_btn_CXPH = (Button)this.findViewById(R.id.button_CXPH);
		m_btn_CXPH.setOnClickListener(mBtnListener);
		m_btn_CXPH.setTextColor(Color.BLACK);   		
		m_btn_CXZQ = (Button)this.findViewById(R.id.button_CXZQ);
		m_btn_CXZQ.setOnClickListener(mBtnListener);
		m_btn_CXZQ.setTextColor(Color.BLACK);   				
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// mTradeQuery stays null until a page has first been opened, so resuming on the main grid
		// sends nothing; otherwise the current page is reconfigured and queried again.
		if (mTradeQuery != null) {
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		}
	}
	
	/**
	 * Restores the previously selected nav button's normal drawable and black text, highlights v
	 * with the matching drawable and white text, then opens the page for that button.
	 */
	private void clickTab(View v) {
		if(mLastNavSel!=null){
			if(mLastNavSel == m_btn_DRCJ){     		
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt1);
			}else if(mLastNavSel == m_btn_CXZQ){
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt3);
			}else{
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt2);
			}
			((Button)mLastNavSel).setTextColor(Color.BLACK);   	
		}						
		if(v == m_btn_DRCJ){     		
			v.setBackgroundResource(R.drawable.sh_trade_bt1h);
		}else if(v == m_btn_CXZQ){
			v.setBackgroundResource(R.drawable.sh_trade_bt3h);
		}else{
			v.setBackgroundResource(R.drawable.sh_trade_bt2h);
		}			
		((Button)v).setTextColor(Color.WHITE); 
		mLastNavSel = v;
		// A view matching none of the nine nav buttons is still highlighted but opens no page.
		if(mLastNavSel == m_btn_DRCJ)
			clickListenerProcess(VIEW_QUERY_BARGAIN);
		else if(mLastNavSel == m_btn_DRWT)
			clickListenerProcess(VIEW_QUERY_ENTRUST);
		else if(mLastNavSel == m_btn_LSCJ)
			clickListenerProcess(VIEW_QUERY_HISBARGAIN);
		else if(mLastNavSel == m_btn_LSWT)
			clickListenerProcess(VIEW_QUERY_HISENTRUST);
		else if(mLastNavSel == m_btn_DRZJ)
			clickListenerProcess(VIEW_QUERY_FUND);
		else if(mLastNavSel == m_btn_ZJMX)
			clickListenerProcess(VIEW_QUERY_TRANSFUND);
		else if(mLastNavSel == m_btn_JGD)
			clickListenerProcess(VIEW_QUERY_JIAOGE);
		else if(mLastNavSel == m_btn_CXPH)
			clickListenerProcess(VIEW_QUERY_PEIHAO);
		else if(mLastNavSel == m_btn_CXZQ)
			clickListenerProcess(VIEW_QUERY_ZHONGQIAN);		 
	}
	
	/**
	 * Every recognised branch runs the same three steps: slide to the page, bind mTradeQuery to
	 * its query component, then call initConfig and SendRequest(1) in that order. An unrecognised
	 * param changes nothing except that the nav bar is still shown.
	 */
	public void clickListenerProcess(int param) {
		if (VIEW_QUERY_BARGAIN == param) {
			ChangeViewAnimation(VIEW_QUERY_BARGAIN, mView_Bargain);
			mTradeQuery = getTradeQueryBase(mView_Bargain);
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		}
		else if (VIEW_QUERY_ENTRUST == param) {
			ChangeViewAnimation(VIEW_QUERY_ENTRUST, mView_Entrust);
			mTradeQuery = getTradeQueryBase(mView_Entrust);
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		}
		else if (VIEW_QUERY_HISBARGAIN == param) {
			ChangeViewAnimation(VIEW_QUERY_HISBARGAIN, mView_HisBargain);
			mTradeQuery = getTradeQueryBase(mView_HisBargain);
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		}
		else if (VIEW_QUERY_HISENTRUST == param) {
			ChangeViewAnimation(VIEW_QUERY_HISENTRUST, mView_HisEntrust);
			mTradeQuery = getTradeQueryBase(mView_HisEntrust);
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		}
		else if (VIEW_QUERY_FUND == param) {
			ChangeViewAnimation(VIEW_QUERY_FUND, mView_Fund);
			mTradeQuery = getTradeQueryBase(mView_Fund);
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		}
		else if (VIEW_QUERY_TRANSFUND == param) {
			ChangeViewAnimation(VIEW_QUERY_TRANSFUND, mView_TransFund);
			mTradeQuery = getTradeQueryBase(mView_TransFund);
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		}
		else if (VIEW_QUERY_JIAOGE == param) {
			ChangeViewAnimation(VIEW_QUERY_JIAOGE, mView_JiaoGe);
			mTradeQuery = getTradeQueryBase(mView_JiaoGe);
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		} else if (VIEW_QUERY_PEIHAO == param) {
			ChangeViewAnimation(VIEW_QUERY_PEIHAO, mView_CXPH);
			mTradeQuery = getTradeQueryBase(mView_CXPH);
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		} else if (VIEW_QUERY_ZHONGQIAN == param) {
			ChangeViewAnimation(VIEW_QUERY_ZHONGQIAN, mView_CXZQ);
			mTradeQuery = getTradeQueryBase(mView_CXZQ);
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1); 
		} 
		// The nav bar is shown whenever any page is opened.
		if(m_btn_layout.getVisibility()!=View.VISIBLE){
			m_btn_layout.setVisibility(View.VISIBLE);
		}
	}   
	
	/**
	 * Returns null only for a null view. Otherwise it finds the page's SH_TradeQuery_Base by id
	 * and points its mParent back at this activity before returning it.
	 */
	private SH_TradeQuery_Base getTradeQueryBase(View view) {
		if (view == null) 
			return null;
		SH_TradeQuery_Base ret = (SH_TradeQuery_Base)view.findViewById(R.id.trade_query_base);
		ret.mParent = this;
		return ret;
	}
	
	/**
	 * Selecting the page already shown does nothing; that early return also keeps the current view
	 * from being added to the flipper a second time, which addView rejects for a view that already
	 * has a parent.
	 */
	private void ChangeViewAnimation(int type, View toView) {
		if (type == mViewType)
			return;
		
        // The new page is appended at index 1, after the single view already in the flipper, so
        // that showNext moves to it.
        mFlipper.addView(toView);

        Animation showInAnim = InLeftAnim;
        Animation showOutAnim = OutLeftAnim;
        // Going to a higher id slides in from the left. For example, main (1) to BARGAIN (3) uses
        // InLeft/OutLeft, while FUND (6) back to main (1) uses InRight/OutRight.
        if (type > mViewType) {
            showInAnim = InLeftAnim;
            showOutAnim = OutLeftAnim;
        } else {
            showInAnim = InRightAnim;
            showOutAnim = OutRightAnim;
        }
        // mViewType is updated before the flip, so the next call compares against the new page.
        mViewType = type;

        mFlipper.setInAnimation(showInAnim);
        mFlipper.setOutAnimation(showOutAnim);
        mFlipper.showNext();        
        // Dropping the outgoing view at index 0 restores the one-child state and detaches that
        // page so it can be added again later.
        mFlipper.removeViewAt(0);
	}
	
	/**
	 * Slides back to the grid, using the right-hand animations because main has the lowest id,
	 * hides the nav bar and draws the last selected nav button unselected again; mLastNavSel
	 * itself keeps its value.
	 */
	public void backToMain() { 
		ChangeViewAnimation(VIEW_QUERY_MAIN, mQueryMain);
		m_btn_layout.setVisibility(View.GONE);
		if(mLastNavSel!=null){
			if(mLastNavSel == m_btn_DRCJ){     		
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt1);
			}else if(mLastNavSel == m_btn_CXZQ){
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt3);
			}else{
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt2);
			}
			((Button)mLastNavSel).setTextColor(Color.BLACK);   				
		}
	}
	
	/**
	 * Calls resetCtrls on the query component of each of the nine pages, whether or not that page
	 * is currently attached to the flipper.
	 */
	public void resetAllPages() {
		SH_TradeQuery_Base View_Query = getTradeQueryBase(mView_Bargain);
		if (View_Query != null)
			View_Query.resetCtrls();
		
		View_Query = getTradeQueryBase(mView_Entrust);
		if (View_Query != null)
			View_Query.resetCtrls();
		
		View_Query = getTradeQueryBase(mView_HisBargain);
		if (View_Query != null)
			View_Query.resetCtrls();
		
		View_Query = getTradeQueryBase(mView_HisEntrust);
		if (View_Query != null)
			View_Query.resetCtrls();
		
		View_Query = getTradeQueryBase(mView_Fund);
		if (View_Query != null)			
			View_Query.resetCtrls();
		
		View_Query = getTradeQueryBase(mView_TransFund);
		if (View_Query != null)			
			View_Query.resetCtrls();	
		
		View_Query = getTradeQueryBase(mView_JiaoGe);
		if (View_Query != null)			
			View_Query.resetCtrls();	
		
		 View_Query = getTradeQueryBase(mView_CXPH);
		if (View_Query != null)			
			View_Query.resetCtrls();	
		
		View_Query = getTradeQueryBase(mView_CXZQ);
		if (View_Query != null)			
			View_Query.resetCtrls();	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	public void showTimeoutDlg() {
		   // Built on the parent activity of the instance registered on the application object, so
		   // this activity is hosted inside another activity. Pressing OK switches the tab host to
		   // the login view.
		   new AlertDialog.Builder(mMyApp.mSH_TradeQueryActivity.getParent()) 
		                  .setTitle(R.string.trade_timeout_title)
		                  .setMessage(R.string.trade_timeout_msg)
		                  .setPositiveButton("确定", new DialogInterface.OnClickListener(){
		  					  public void onClick(DialogInterface dialog, int whichButton) {
		  						  mMyApp.mTabHost.changeToLoginView();
		  					  }
		                   })
		                  .create()
		                  .show();
		}
	
	public void showLockDlg() {
		   // Same structure as showTimeoutDlg, with different title and message text.
		   new AlertDialog.Builder(mMyApp.mSH_TradeQueryActivity.getParent()) 
		                  .setTitle(R.string.trade_lock_title)
		                  .setMessage(R.string.trade_lock_msg)
		                  .setPositiveButton("确定", new DialogInterface.OnClickListener(){
		  					  public void onClick(DialogInterface dialog, int whichButton) {
		  						  mMyApp.mTabHost.changeToLoginView();
		  					  }
		                   })
		                  .create()
		                  .show();
		}
	
	public void showDisconnectDlg() {
		   // Unlike the other two dialogs, this one cannot be dismissed with Back, so leaving it
		   // means pressing OK, which switches to the login view.
		   new AlertDialog.Builder(mMyApp.mSH_TradeQueryActivity.getParent()) 
		                  .setTitle(R.string.trade_disconnect_title)
		                  .setMessage(R.string.trade_disconnect_msg)
		                  .setCancelable(false)
		                  .setPositiveButton("确定", new DialogInterface.OnClickListener(){
		  					  public void onClick(DialogInterface dialog, int whichButton) {
		  						  mMyApp.mTabHost.changeToLoginView();
		  					  }
		                   })
		                  .create()
		                  .show();
		}
	
	//进入当日委托查询界面DRWT
	public void changeToDRCJ(){		
		// Highlights the DRWT nav button and opens the ENTRUST page through the same path as grid
		// button 2.
		m_btn_DRWT.setTextColor(Color.WHITE);
		m_btn_DRWT.setBackgroundResource(R.drawable.sh_trade_bt2h);
		mLastNavSel = m_btn_DRWT;
		clickListenerProcess(VIEW_QUERY_ENTRUST); 
	}
 
}
