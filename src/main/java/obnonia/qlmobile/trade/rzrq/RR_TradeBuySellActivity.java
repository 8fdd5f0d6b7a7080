/*
 * Hosts the margin-trading order screens in one ViewFlipper: a main list of twelve buttons, a row
 * of sub-title tabs, and pages that are inflated the first time each is chosen. A main-list click
 * only selects the matching tab. When the tab control reports a change, its listener calls
 * procClickTab, which maps the tab id to a switchTo method that builds or reuses the page and
 * hands it to ChangeViewAnimation. That method swaps the single visible flipper child and picks
 * the slide direction by comparing VIEW_ constants with mViewType. Codes chosen in separate query
 * activities come back through onActivityResult or procCodeFromSelectList and go to the matching
 * repayment page.
 */
package obnonia.qlmobile.trade.rzrq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.tagSubject;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.Ctrl_Trade_SubTitle;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_BuyOrder;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_CancelOrder;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_SellOrder;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_StockBoard;
import obnonia.qlmobile.trade.ui.sh.SH_TradeStockList_base;

public class RR_TradeBuySellActivity extends Activity{
	
	public final static String TAG="RR_TradeBuySellActivity";
	/**
	 * Parallel to sub_titles_id: entry i is the caption for id i, and both arrays hold 11 entries.
	 * clickTab picks tabs by index into the id array, so reordering either array changes which
	 * page each main-list button opens.
	 */
	private static final String[] sub_titles = new String[]{ "信用买入", "信用卖出", "融资买入", "融券卖出", "买券还券", "卖券还款", "直接还款", "直接还券", "委托撤单", "担保品划转", "划转撤单"};
	/**
	 * Tab ids that procClickTab dispatches on. For example, index 2 holds 48, which procClickTab
	 * routes to switchToRZMR, and index 8 holds 1006, which routes to switchToWTCD.
	 */
	private static final int[] sub_titles_id = new int[] { 186, 187, 48, 49, 50, 51, 1001, 1002, 1006, 1004, 1005 };
	
	/**
	 * Slide animations loaded once in onCreate and reused for every page change;
	 * ChangeViewAnimation picks one in/out pair per switch.
	 */
	private Animation InLeftAnim;
    private Animation OutLeftAnim;
    private Animation InRightAnim;
    private Animation OutRightAnim;

    /**
     * Root of the main button list; it is the first flipper child and is re-added by backToMain.
     */
    private View mBSMain;
	private Button m_btn_1;
	private Button m_btn_2;
	private Button m_btn_3;
	private Button m_btn_4;
	private Button m_btn_5;
	private Button m_btn_6;
	private Button m_btn_7;
	private Button m_btn_8;
	private Button m_btn_9;
	private Button m_btn_10;
	private Button m_btn_11;
	private Button m_btn_12;

	/**
	 * Application object; onCreate must set it before initSubTitle runs, because initSubTitle
	 * reads mMyApp.mScreenSize.
	 */
	QLMobile mMyApp;
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * Holds only the page on screen: ChangeViewAnimation adds the new page, flips to it, then
	 * removes the old one at index 0.
	 */
	private ViewFlipper mFlipper;

	/**
	 * Page roots cached after the first inflation, so returning to a page reuses the same view and
	 * whatever its controls still hold.
	 */
	public View m_view_DBPMR;
	public View m_view_DBPMC;
	public View m_view_RZMR;
	public View m_view_RQMC;
	public View m_view_MQHQ;
	public View m_view_MQHK;
	public View m_view_ZJHK;
	public View m_view_ZJHQ;
	public View m_view_YQHZ;
	public View m_view_DBPHZ;
	public View m_view_DBPHZCD;
	public View m_view_WTCD;

    /**
     * Each stock board is wired to the order layout from the same inflated page, and that layout
     * is wired back to it, inside the matching switchTo method.
     */
    public SH_TradeBuySell_StockBoard m_StockBoard_DBPMR;
	public SH_TradeBuySell_BuyOrder  m_Layout_DBPMR;
	public SH_TradeBuySell_StockBoard m_StockBoard_DBPMC;
	public SH_TradeBuySell_SellOrder  m_Layout_DBPMC;
	public SH_TradeBuySell_StockBoard m_StockBoard_RZMR;
	public SH_TradeBuySell_BuyOrder  m_Layout_RZMR;
	public SH_TradeBuySell_StockBoard m_StockBoard_RQMC;
	public SH_TradeBuySell_SellOrder  m_Layout_RQMC;
	public SH_TradeBuySell_StockBoard m_StockBoard_MQHQ;
	public SH_TradeBuySell_BuyOrder  m_Layout_MQHQ;
	public SH_TradeBuySell_StockBoard m_StockBoard_MQHK;
	public SH_TradeBuySell_SellOrder  m_Layout_MQHK;
	public RR_TradeBuySell_ZJHK	  m_Layout_ZJHK;
	
	public SH_TradeBuySell_StockBoard m_StockBoard_ZJHQ;
	public RR_TradeBuySell_ZJHQ	   m_Layout_ZJHQ;
	
	public SH_TradeBuySell_StockBoard m_StockBoard_DBPHZ;
	public RR_TradeBuySell_DBPHZ  m_Layout_DBPHZ;
	public SH_TradeBuySell_StockBoard m_StockBoard_YQHZ;
	public SH_TradeBuySell_BuyOrder   m_Layout_YQHZ;		//担保品股份归还  //页面部分使用买入的

	public RR_TradeBuySell_CancelOrder_DBPHZ m_Layout_DBPHZCD;
	public SH_TradeBuySell_CancelOrder m_Layout_WTCD;
	
	public Ctrl_Trade_SubTitle m_subTitle;
	/**
	 * Filled once by initSubTitle with one tagSubject per sub_titles entry; it is never cleared,
	 * so a second call would append duplicates.
	 */
	private ArrayList<tagSubject> m_list_subTitle = new ArrayList<tagSubject>();
	/**
	 * Last tab id reported by the sub-title listener.
	 */
	private int m_MenuID = 1;
	/**
	 * Public so page controls can attach it to their own back buttons; it returns the flipper to
	 * the main list.
	 */
	public View.OnClickListener mBtnBackListener;
	private View.OnClickListener mBtnListener;
	
	public static final int INDEX_DBPMR		= 0;
	public static final int INDEX_DBPMC		= 1;
	public static final int INDEX_RZMR		= 2;
	public static final int INDEX_RQMC		= 3;
	public static final int INDEX_MQHQ		= 4;
	public static final int INDEX_MQHK		= 5;
	public static final int INDEX_ZJHK		= 6;
	public static final int INDEX_ZJHQ		= 7;
	public static final int INDEX_WTCD		= 8;

	/**
	 * Page identifiers. ChangeViewAnimation compares their numeric order to choose the slide
	 * direction, so renumbering changes which way pages slide.
	 */
	public static final int VIEW_MAIN		= 1;
	public static final int VIEW_DBPMR		= 2;
	public static final int VIEW_DBPMC		= 3;
	public static final int VIEW_RZMR		= 4;
	public static final int VIEW_RQMC		= 5;
	public static final int VIEW_MQHQ		= 6;
	public static final int VIEW_MQHK		= 7;
	public static final int VIEW_ZJHK		= 8;
	public static final int VIEW_ZJHQ		= 9;

	public static final int VIEW_YQHZ		= 10;					//担保品股份归还  //页面部分使用买入的
	public static final int VIEW_DBPHZ		= 11;
	
	public static final int VIEW_DBPHZCD	= 12;
	public static final int VIEW_WTCD		= 13;		//委托撤单
    /**
     * Page currently shown. It starts at VIEW_MAIN because initCtrls adds the main list as the
     * first flipper child.
     */
    public int mViewType = VIEW_MAIN;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		L.d(TAG, "onCreate");
	
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or the window feature request is rejected by the
		// framework.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		
		setContentView(R.layout.rr_trade_buysell);
		
		mMyApp = (QLMobile)this.getApplication();
		mContext = this;
		// Publishes this instance on the application object so other code can reach this screen,
		// for example to call backToMain or the dialog methods.
		mMyApp.mRR_TradeBuySellActivity = this;
        InLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_left);
        OutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_left);
        InRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_right);
        OutRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_right);
        
		// The order matters: the sub-title control is set up first, listeners are created before
		// initCtrls, and initCtrls attaches mBtnListener to the buttons. If initCtrls ran first,
		// every button would get a null listener.
		initSubTitle();
		// Hidden while the main list is shown; ChangeViewAnimation makes it visible for every
		// other page.
		m_subTitle.setVisibility(View.GONE);
		
		initCtrlListeners();
		initCtrls();
		
	}
	
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
    @Override
    protected void onResume() {

        super.onResume();

    }
	
	private void initCtrls(){
		// The inflater is built from the parent activity's context, so every page inflated later
		// through mInflater uses that context, not this activity's.
		mInflater = LayoutInflater.from(this.getParent());
		mFlipper = (ViewFlipper)findViewById(R.id.flipper);
        
		// Inflated with no parent so it can be added straight to the flipper; the twelve buttons
		// below are looked up inside this view.
		mBSMain = mInflater.inflate(R.layout.rr_trade_buysell_list, null);
		mFlipper.addView(mBSMain);
        m_btn_1 = (Button)(mBSMain.findViewById(R.id.button_1));
        m_btn_1.setOnClickListener(mBtnListener);
        m_btn_2 = (Button)(mBSMain.findViewById(R.id.button_2));
        m_btn_2.setOnClickListener(mBtnListener);
        m_btn_3 = (Button)(mBSMain.findViewById(R.id.button_3));
        m_btn_3.setOnClickListener(mBtnListener);
        m_btn_4 = (Button)(mBSMain.findViewById(R.id.button_4));
        m_btn_4.setOnClickListener(mBtnListener);
        m_btn_5 = (Button)(mBSMain.findViewById(R.id.button_5));
        m_btn_5.setOnClickListener(mBtnListener);
        m_btn_6 = (Button)(mBSMain.findViewById(R.id.button_6));
        m_btn_6.setOnClickListener(mBtnListener);
        m_btn_7 = (Button)(mBSMain.findViewById(R.id.button_7));
        m_btn_7.setOnClickListener(mBtnListener);
        m_btn_8 = (Button)(mBSMain.findViewById(R.id.button_8));
        m_btn_8.setOnClickListener(mBtnListener);
        m_btn_9 = (Button)(mBSMain.findViewById(R.id.button_9));
        m_btn_9.setOnClickListener(mBtnListener);
        m_btn_10 = (Button)(mBSMain.findViewById(R.id.button_10));
        m_btn_10.setOnClickListener(mBtnListener);
        m_btn_11 = (Button)(mBSMain.findViewById(R.id.button_11));
        m_btn_11.setOnClickListener(mBtnListener);
        m_btn_12 = (Button)(mBSMain.findViewById(R.id.button_12));
        m_btn_12.setOnClickListener(mBtnListener);
	}

	private void initCtrlListeners()
	{
		// The back listener routes to the main list; the tab listener hands the clicked view to
		// clickTab.
		mBtnBackListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToMain();
			}
		};
		
		mBtnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickTab(v);
			}
		};
		
	}
	/**
	 * Maps a main-list button to a tab id by identity comparison and only selects that tab. Page
	 * switching is left to procClickTab, called from the sub-title listener. A view that matches
	 * none of the twelve buttons does nothing.
	 */
	private void clickTab(View v){
		
		if(v == null)
		{
			L.e(TAG, "clickTab -> v==null!");
			return;
		}
		
		if(v == m_btn_1)
		{
			m_subTitle.setSelectedButtonById(sub_titles_id[0]);		//信用买入
		}
		else if(v == m_btn_2)
		{
			m_subTitle.setSelectedButtonById(sub_titles_id[1]);		//信用卖出
		}
		else if(v == m_btn_3)
		{
			m_subTitle.setSelectedButtonById(sub_titles_id[2]);		
		}
		else if(v == m_btn_4)
		{
			m_subTitle.setSelectedButtonById(sub_titles_id[3]);
		}
		else if(v == m_btn_5)
		{
			m_subTitle.setSelectedButtonById(sub_titles_id[4]);
		}
		else if(v == m_btn_6)
		{
			m_subTitle.setSelectedButtonById(sub_titles_id[5]);
		}
		else if(v == m_btn_7)
		{
			m_subTitle.setSelectedButtonById(sub_titles_id[6]);
		}
		else if(v == m_btn_8)
		{
			m_subTitle.setSelectedButtonById(sub_titles_id[7]);
		}
		else if(v == m_btn_9)
		{
			m_subTitle.setSelectedButtonById(sub_titles_id[8]);
		}
		else if(v == m_btn_10)
		{
			m_subTitle.setSelectedButtonById(sub_titles_id[9]);
		}
		else if(v == m_btn_11)
		{
			m_subTitle.setSelectedButtonById(sub_titles_id[10]);
		}
		else if(v == m_btn_12)
		{
			// Button 12 selects the same tab as button 9: index 8 holds 1006, which procClickTab
			// sends to switchToWTCD.
			m_subTitle.setSelectedButtonById(sub_titles_id[8]);		//委托撤单
		}
		
	}		
    
    /**
     * Returns at once if the requested page is already shown, so re-selecting the current tab does
     * not rebuild or animate anything. Otherwise it adds the new view after the current one, flips
     * to it and removes the old child, so the flipper keeps exactly one child.
     */
    private void ChangeViewAnimation(int which, View view)
    {
    	if(which == mViewType)
    	{
    		return;
    	}

    	if(which == VIEW_MAIN)
    	{
    		m_subTitle.setVisibility(View.GONE);
    	}
    	else
    	{
       		m_subTitle.setVisibility(View.VISIBLE);
    	}

		// 切入切出动画    	
        Animation InAnim = InLeftAnim, OutAnim = OutLeftAnim;
        
        // The view is added before showNext so that the next child is the new page; the removed
        // page is still held in its cached field for reuse.
        mFlipper.addView(view);

        // A larger VIEW_ number slides in with the left pair, a smaller one with the right pair.
        // For example, going from VIEW_MAIN (1) to VIEW_RZMR (4) uses InLeftAnim/OutLeftAnim, and
        // going back from 4 to 1 uses the right pair.
        if (which > mViewType)
        {       	
            InAnim = InLeftAnim;
            OutAnim = OutLeftAnim;
        }
        else
        {
            InAnim = InRightAnim;
            OutAnim = OutRightAnim;
        }

        // Updated before the flip so that a later call compares against the page now being shown.
        mViewType = which;
        mFlipper.setInAnimation(InAnim);
        mFlipper.setOutAnimation(OutAnim);
        mFlipper.showNext();
        mFlipper.removeViewAt(0);
    }
    
    public void backToMain()
    {
        ChangeViewAnimation(VIEW_MAIN, mBSMain);
    }
    
    /**
     * Clears input on every order page built so far; pages never opened are still null and are
     * skipped. The two cancel pages are not listed because their switchTo methods reset them each
     * time they are shown.
     */
    public void resetAllPages(){

		if(m_Layout_DBPMR!=null)
        	m_Layout_DBPMR.resetCtrls();	//担保品买入
		if(m_Layout_DBPMC!=null)
			m_Layout_DBPMC.resetCtrls();
		if(m_Layout_RZMR!=null)
			m_Layout_RZMR.resetCtrls();
		if(m_Layout_RQMC!=null)
			m_Layout_RQMC.resetCtrls();
		if(m_Layout_MQHQ!=null)
			m_Layout_MQHQ.resetCtrls();
		if(m_Layout_MQHK!=null)
			m_Layout_MQHK.resetCtrls();
		if(m_Layout_ZJHK!=null)
			m_Layout_ZJHK.resetCtrls();
		if(m_Layout_ZJHQ!=null)
			m_Layout_ZJHQ.resetCtrls();
		if(m_Layout_YQHZ!=null)
			m_Layout_YQHZ.resetCtrls();
		if(m_Layout_DBPHZ!=null)
			m_Layout_DBPHZ.resetCtrls();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return false;
	}

	
	/**
	 * The dialog is built on mMyApp.mTabHost as its context. Confirming sends the user to the
	 * login view; the builder's default cancelable setting lets back dismiss it without that call.
	 */
	public void showTimeoutDlg(){
		new AlertDialog.Builder(mMyApp.mTabHost)
		.setTitle(R.string.trade_timeout_title)
		.setMessage(R.string.trade_timeout_msg)
		.setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {                 
						mMyApp.mTabHost.changeToLoginView();
					}
		}).create().show();
	}
	
	/**
	 * Same pattern as showTimeoutDlg with the lock title and message; confirming leads to the
	 * login view.
	 */
	public void showLockDlg(){
		new AlertDialog.Builder(mMyApp.mTabHost)
		.setTitle(R.string.trade_lock_title)
		.setMessage(R.string.trade_lock_msg)
		.setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {                 
						mMyApp.mTabHost.changeToLoginView();
					}
		}).create().show();
	}

	/**
	 * Unlike the timeout and lock dialogs, this one cannot be dismissed with back, so the only way
	 * out is the button that opens the login view.
	 */
	public void showDisconnectDlg(){
		new AlertDialog.Builder(mMyApp.mTabHost)
		.setTitle(R.string.trade_disconnect_title)
		.setMessage(R.string.trade_disconnect_msg)
		
		//不允许用户点击返回键取消对话框显示
		.setCancelable(false)
		
		.setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
						int whichButton) {            
						mMyApp.mTabHost.changeToLoginView();
					}
		}).create().show();
	}	
	
	/**
	 * Builds the tab list from the parallel arrays, finds the sub-title control only if it is not
	 * already set, configures it, and registers the listener that drives all page switching
	 * through procClickTab.
	 */
	protected void initSubTitle()
	{
		int i = 0;
		for (i = 0; i < sub_titles.length; i++)
		{
			tagSubject obj = new tagSubject(sub_titles_id[i], sub_titles[i]);
			m_list_subTitle.add(obj);
		}
		
		if (null == m_subTitle){
			m_subTitle = (Ctrl_Trade_SubTitle)findViewById(R.id.sub_title);
		}
		
		// sub_titles_id[0] (186) is the id passed for the initial tab, together with the caption
		// and the full tab list.
		m_subTitle.updateView(2,
				mMyApp.mScreenSize.widthPixels,
				WindowManager.LayoutParams.WRAP_CONTENT,
				6,
				sub_titles_id[0],
				"普通委托",
				m_list_subTitle);
		m_subTitle.setOnButtonChangedListener(new Ctrl_Trade_SubTitle.OnButtonChangedListener()
		{
			@Override
			public void onButtonChanged(View v, int idx, int id, String caption) 
			{
				m_MenuID = id;
				procClickTab(id);
			}
		});
	}
	
	/**
	 * Dispatches a tab id to its page builder. Ids of zero or below are logged and ignored, and an
	 * id matching no branch falls through without any page change.
	 */
	public void procClickTab(int id) 
	{

		L.d(TAG, "procClickTab -> id = "+id);

		if (id <= 0) 
		{
			L.e(TAG, "procClickTab -> id<=0!");
			return;
		}

		if (id == 186) 
		{
			switchToDBPMR();			//担保品买入
		} 
		else if (id == 187) 
		{
			switchToDBPMC();
		} 
		else if (id == 48) 
		{
			switchToRZMR();
		} 
		else if (id == 49) 
		{
			switchToRQMC();
		} 
		else if (id == 50) 
		{
			switchToMQHQ();				//买券还券
		}
		else if (id == 51) 
		{
			switchToMQHK();
		} 
		else if (id == 1001) 
		{
			switchToZJHK();				//直接还款
		}		
		else if (id == 1002) 
		{
			switchToZJHQ();				//直接还券
		}
		else if (id == 1003) 
		{
			switchToYQHZ();	
		}
		else if (id == 1004) 
		{
			switchToDBPHZ();
		}
		else if (id == 1005) 
		{
			switchToDBPHZCD();
		}
		else if (id == 1006) 
		{
			switchToWTCD();
		}
	}
	
	/**
	 * Inflates the buy-order layout on first use, links its stock board and order layout in both
	 * directions, and colors the board with the buy background. Later calls skip straight to the
	 * page change.
	 */
	private void switchToDBPMR() 
	{					//担保品买入

		if (m_view_DBPMR== null ) 
		{
			m_view_DBPMR = mInflater.inflate(R.layout.sh_trade_buysell_buyorder,null);

			// If inflation yields null, the method returns without changing pages and the field
			// stays null, so the next call tries again.
			if (m_view_DBPMR == null)
			{
				return;
			}
			
			m_StockBoard_DBPMR =(SH_TradeBuySell_StockBoard)m_view_DBPMR.findViewById(R.id.Stock_Board);
			m_Layout_DBPMR = (SH_TradeBuySell_BuyOrder)m_view_DBPMR.findViewById(R.id.Buy_Order);
			// The trade code for this buy page is 1; the sell page below uses 2, while RZMR, RQMC,
			// MQHQ and MQHK pass the same value as their tab id (48 to 51).
			m_Layout_DBPMR.setTradeBSType(1);
			m_Layout_DBPMR.setTradeType(1);
			m_Layout_DBPMR.setStockBoard(m_StockBoard_DBPMR);
			m_StockBoard_DBPMR.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);
			m_StockBoard_DBPMR.setBuySellView(m_Layout_DBPMR);

		}

		ChangeViewAnimation(VIEW_DBPMR, m_view_DBPMR);

	}

	/**
	 * Built like the buy page but with the sell-order layout, the Sell_Order control and the sell
	 * background color.
	 */
	private void switchToDBPMC()
	{					//担保品卖出
		if (m_view_DBPMC == null) 
		{
			m_view_DBPMC = mInflater.inflate(R.layout.sh_trade_buysell_sellorder,null);

			if (m_view_DBPMC == null)
			{
				return;
			}

			m_StockBoard_DBPMC =(SH_TradeBuySell_StockBoard)m_view_DBPMC.findViewById(R.id.Stock_Board);
			m_Layout_DBPMC = (SH_TradeBuySell_SellOrder)m_view_DBPMC.findViewById(R.id.Sell_Order);
			m_Layout_DBPMC.setTradeBSType(2);
			m_Layout_DBPMC.setTradeType(1);
			m_Layout_DBPMC.setStockBoard(m_StockBoard_DBPMC);
			m_StockBoard_DBPMC.setBackgroundColor(Trade_Define_UI.COLOR_BK_SELL);
			m_StockBoard_DBPMC.setBuySellView(m_Layout_DBPMC);

		}

		ChangeViewAnimation(VIEW_DBPMC, m_view_DBPMC);

	}		

	/**
	 * Reuses the buy-order layout; only the trade code 48 distinguishes this page from the DBPMR
	 * page.
	 */
	private void switchToRZMR() 
	{					//融资买入
		if (m_view_RZMR == null) 
		{
			m_view_RZMR = mInflater.inflate(R.layout.sh_trade_buysell_buyorder, null);

			if (m_view_RZMR == null) 
			{
				return;
			}

			m_StockBoard_RZMR =(SH_TradeBuySell_StockBoard)m_view_RZMR.findViewById(R.id.Stock_Board);
			m_Layout_RZMR = (SH_TradeBuySell_BuyOrder)m_view_RZMR.findViewById(R.id.Buy_Order);
			m_Layout_RZMR.setTradeBSType(48);
			m_Layout_RZMR.setTradeType(1);
			m_Layout_RZMR.setStockBoard(m_StockBoard_RZMR);
			m_StockBoard_RZMR.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);
			m_StockBoard_RZMR.setBuySellView(m_Layout_RZMR);

		}

		ChangeViewAnimation(VIEW_RZMR, m_view_RZMR);
	}

	/**
	 * Sell-order layout with trade code 49 and the sell background.
	 */
	private void switchToRQMC() 
	{					//融券卖出
		if (m_view_RQMC == null) 
		{
			m_view_RQMC = mInflater.inflate(R.layout.sh_trade_buysell_sellorder,null);

			if (m_view_RQMC == null) 
			{
				return;
			}

			m_StockBoard_RQMC =(SH_TradeBuySell_StockBoard)m_view_RQMC.findViewById(R.id.Stock_Board);
			m_Layout_RQMC = (SH_TradeBuySell_SellOrder)m_view_RQMC.findViewById(R.id.Sell_Order);
			m_Layout_RQMC.setTradeBSType(49);
			m_Layout_RQMC.setTradeType(1);
			m_Layout_RQMC.setStockBoard(m_StockBoard_RQMC);
			m_StockBoard_RQMC.setBackgroundColor(Trade_Define_UI.COLOR_BK_SELL);
			m_StockBoard_RQMC.setBuySellView(m_Layout_RQMC);
		}
		ChangeViewAnimation(VIEW_RQMC, m_view_RQMC);
	}

	/**
	 * Buy-order layout with trade code 50 and the buy background.
	 */
	private void switchToMQHQ() 
	{					//买券还券

		if (m_view_MQHQ == null) 
		{
			m_view_MQHQ = mInflater.inflate(R.layout.sh_trade_buysell_buyorder, null);

			if (m_view_MQHQ == null) 
			{
				return;
			}

			m_StockBoard_MQHQ =(SH_TradeBuySell_StockBoard)m_view_MQHQ.findViewById(R.id.Stock_Board);
			m_Layout_MQHQ = (SH_TradeBuySell_BuyOrder)m_view_MQHQ.findViewById(R.id.Buy_Order);
			m_Layout_MQHQ.setTradeBSType(50);
			m_Layout_MQHQ.setTradeType(1);
			m_Layout_MQHQ.setStockBoard(m_StockBoard_MQHQ);
			m_StockBoard_MQHQ.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);
			m_StockBoard_MQHQ.setBuySellView(m_Layout_MQHQ);


		}

		ChangeViewAnimation(VIEW_MQHQ, m_view_MQHQ);
	}

	/**
	 * Sell-order layout with trade code 51. The code picked in the RZMX query comes back into
	 * m_Layout_MQHK through onActivityResult result 2 or procCodeFromSelectList type 2.
	 */
	private void switchToMQHK() 
	{		//卖券还款
		
		L.i("MQHK", "true");

		if (m_view_MQHK == null) 
		{
			m_view_MQHK = mInflater.inflate(R.layout.sh_trade_buysell_sellorder, null);

			if (m_view_MQHK == null)
			{
				return;
			}

			m_StockBoard_MQHK =(SH_TradeBuySell_StockBoard)m_view_MQHK.findViewById(R.id.Stock_Board);
			m_Layout_MQHK = (SH_TradeBuySell_SellOrder)m_view_MQHK.findViewById(R.id.Sell_Order);
			m_Layout_MQHK.setTradeBSType(51);
			m_Layout_MQHK.setTradeType(1);
			m_Layout_MQHK.setStockBoard(m_StockBoard_MQHK);
			m_StockBoard_MQHK.setBackgroundColor(Trade_Define_UI.COLOR_BK_SELL);
			m_StockBoard_MQHK.setBuySellView(m_Layout_MQHK);

		}

		ChangeViewAnimation(VIEW_MQHK, m_view_MQHK);
	}

	/**
	 * This page gets only its page control, with no stock board. Codes from the RZMX query reach
	 * it through result or type 3.
	 */
	private void switchToZJHK() 
	{		//直接还款
		if (m_view_ZJHK == null) 
		{
			m_view_ZJHK = mInflater.inflate(R.layout.rr_trade_buysell_zjhk_page, null);

			if (m_view_ZJHK == null)
			{
				return;
			}

			m_Layout_ZJHK = (RR_TradeBuySell_ZJHK)m_view_ZJHK.findViewById(R.id.Page_Ctrl);
		}

		ChangeViewAnimation(VIEW_ZJHK, m_view_ZJHK);
	}

	/**
	 * The page control is linked to its stock board in one direction only; codes from the RQFZ
	 * query reach it through result or type 1.
	 */
	private void switchToZJHQ() 
	{		//直接还券
		if (m_view_ZJHQ == null) 
		{
			m_view_ZJHQ = mInflater.inflate(R.layout.rr_trade_buysell_zjhq_page, null);

			if (m_view_ZJHQ == null) 
			{
				return;
			}

			m_StockBoard_ZJHQ =(SH_TradeBuySell_StockBoard)m_view_ZJHQ.findViewById(R.id.Stock_Board);
			m_Layout_ZJHQ = (RR_TradeBuySell_ZJHQ)m_view_ZJHQ.findViewById(R.id.Page_Ctrl);
			m_Layout_ZJHQ.setStockBoard(m_StockBoard_ZJHQ);
			m_StockBoard_ZJHQ.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);			
		}

		ChangeViewAnimation(VIEW_ZJHQ, m_view_ZJHQ);		
	}

	private void switchToYQHZ() 
	{

	}

	/**
	 * The inflated root itself is cast to SH_TradeStockList_base, so the layout's root element
	 * must be that type. The stock list and the page control are then wired to each other: the
	 * list gets the page as its stock info base and the page gets the list as listener and stock
	 * list.
	 */
	private void switchToDBPHZ() 
	{
		if (m_view_DBPHZ == null) 
		{
			m_view_DBPHZ = mInflater.inflate(R.layout.rr_trade_buysell_dbphz_page, null);

			if (m_view_DBPHZ == null)
			{
				return;
			}

			m_StockBoard_DBPHZ =(SH_TradeBuySell_StockBoard)m_view_DBPHZ.findViewById(R.id.Stock_Board);
			m_Layout_DBPHZ = (RR_TradeBuySell_DBPHZ)m_view_DBPHZ.findViewById(R.id.Page_Ctrl);
			m_Layout_DBPHZ.setStockBoard(m_StockBoard_DBPHZ);
			m_StockBoard_DBPHZ.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);	
			((SH_TradeStockList_base)m_view_DBPHZ).setmStockInfo_base(m_Layout_DBPHZ);
			m_Layout_DBPHZ.setOnTypeValueChangedListener((SH_TradeStockList_base)m_view_DBPHZ);
			m_Layout_DBPHZ.setStockList((SH_TradeStockList_base)m_view_DBPHZ);
		}

		ChangeViewAnimation(VIEW_DBPHZ, m_view_DBPHZ);		
	}

	/**
	 * Unlike the order pages, this cancel page is reset, reconfigured and re-requested on every
	 * visit, not only on first creation, so its list is refreshed each time it is shown.
	 */
	private void switchToDBPHZCD() {

		if (m_view_DBPHZCD == null) 
		{
			m_view_DBPHZCD = mInflater.inflate(R.layout.rr_trade_buysell_cancelorder_dbpcd, null);

			if (m_view_DBPHZCD == null) 
			{
				return;
			}

			m_Layout_DBPHZCD = (RR_TradeBuySell_CancelOrder_DBPHZ)m_view_DBPHZCD.findViewById(R.id.Cancel_Order);
		}

		// The flag is cleared before sendRequest so the request is made in the state this flag
		// sets; the steps run reset, then config, then request.
		mMyApp.mTradeNotRequestFlag = false;
		m_Layout_DBPHZCD.resetCtrls();
		m_Layout_DBPHZCD.initConfig();
		m_Layout_DBPHZCD.sendRequest();
		ChangeViewAnimation(VIEW_DBPHZCD, m_view_DBPHZCD);
	}

	/**
	 * Same refresh sequence as switchToDBPHZCD, applied to the general cancel-order page.
	 */
	private void switchToWTCD() 
	{
		if (m_view_WTCD == null) 
		{
			m_view_WTCD = mInflater.inflate(R.layout.sh_trade_buysell_cancelorder, null);

			if (m_view_WTCD == null) 
			{
				return;
			}

			m_Layout_WTCD = (SH_TradeBuySell_CancelOrder)m_view_WTCD.findViewById(R.id.Cancel_Order);
		}

		mMyApp.mTradeNotRequestFlag = false;
		m_Layout_WTCD.resetCtrls();
		m_Layout_WTCD.initConfig();
		m_Layout_WTCD.sendRequest();
		ChangeViewAnimation(VIEW_WTCD, m_view_WTCD);
	}

	
	
	/*
	//////////////////////////////	
	///////////////跳转到选择列表的 Activity
	//////////////////////////////
	 */
	public void changeToSelectRQFZ(int requestCode){
		
		// The request code is sent both as the "Type" extra and as the activity request code.
		Intent stockIntent = new Intent(this, RR_TradeQuery_RQFZ.class);	 		
		Bundle bundle = new Bundle();
		bundle.putString("Title", "融券负债查询");						
		bundle.putInt("Type", requestCode);							
		stockIntent.putExtras(bundle);
		
		startActivityForResult(stockIntent, requestCode);			

	}
	
	/**
	 * Same as changeToSelectRQFZ but opens the RZMX query activity.
	 */
	public void changeToSelectRZMX(int requestCode){
		
		Intent stockIntent = new Intent(this, RR_TradeQuery_RZMX_Activity.class);	 		
		Bundle bundle = new Bundle();
		bundle.putString("Title", "融资明细查询");						
		bundle.putInt("Type", requestCode);							
		stockIntent.putExtras(bundle);
		
		startActivityForResult(stockIntent, requestCode);	
	}
	

	
	//从选择列表中获取代码
	public void procCodeFromSelectList(int type, String code){

		if (code==null||code.length()<=0) {
			
			L.e(TAG, "procCodeFromSelectList--->code");
			return;
		}		

		switch (type) {
		case 1:
			m_Layout_ZJHQ.setCodeFromRQFZ(code);
			break;
		case 2:
			m_Layout_MQHK.setCodeFromRZMX(code);
			break;
		case 3:
			m_Layout_ZJHK.setCodeFromRZMX(code);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		L.d(TAG, "onActivityResult--->resultCode = "+resultCode);
		
		// Dispatch is on resultCode, not requestCode, so the query activity must return 1, 2 or 3
		// to choose the target page. A null or empty "code" extra is logged and the method returns
		// early.
		switch (resultCode) {
		case 1:
			if (data != null) {
				Bundle b = data.getExtras();
				if(b != null){
					String val = b.getString("code");
					if (val==null||val.length()<=0) {
						L.e(TAG, "onActivityResult--->TYPE_ZJHQ_SELECT_RQFZ==null");
						return;
					}				
					m_Layout_ZJHQ.setCodeFromRQFZ(val);
				}					
			}
			break;
		case 2:
			if (data != null) {
				Bundle b = data.getExtras();
				if(b != null){
					String val = b.getString("code");
					if (val==null||val.length()<=0) {
						L.e(TAG, "onActivityResult--->TYPE_MQHK_SELECT_RZMX==null");
						return;
					}				
					m_Layout_MQHK.setCodeFromRZMX(val);
				}					
			}
			break;
		case 3:
			if (data != null) {
				Bundle b = data.getExtras();
				if(b != null){
					String val = b.getString("code");
					if (val==null||val.length()<=0) {
						L.e(TAG, "onActivityResult--->TYPE_ZJHK_SELECT_RZMX==null");
						return;
					}				
					m_Layout_ZJHK.setCodeFromRZMX(val);
				}					
			}
			break;
		default:
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Only the ZJHQ page, and only if it has already been built, is told about the screen change;
	 * the orientation is read from current resources, not from newConfig.
	 */
	public void onOwnConfigurationChanged(Configuration newConfig){

		if(m_Layout_ZJHQ!=null)
			m_Layout_ZJHQ.proc_EVENT_ScreenChange();
		if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
			//orientation:横屏		
		}else {
			//orientation:竖屏
		}
	
	}

}
