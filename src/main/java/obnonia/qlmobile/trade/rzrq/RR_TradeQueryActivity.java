/*
 * Shows a menu of query buttons inside a ViewFlipper and starts a separate activity for whichever
 * button is tapped. onCreate first registers this instance on the shared QLMobile object, then
 * loads four slide animations, inflates the button list as the flipper's only child and wires all
 * nineteen buttons to one listener. That listener clears the application's mTradeNotRequestFlag,
 * picks the target class and a Title extra by comparing the clicked view with each button field,
 * and starts the target. The three dialog methods are reached through the registered instance, and
 * their button switches the tab host to the login view.
 */
package obnonia.qlmobile.trade.rzrq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.sh.SH_TradeQuery_Bargain;
import obnonia.qlmobile.trade.ui.sh.SH_TradeQuery_Base;
import obnonia.qlmobile.trade.ui.sh.SH_TradeQuery_Entrust;
import obnonia.qlmobile.trade.ui.sh.SH_TradeQuery_Fund;
import obnonia.qlmobile.trade.ui.sh.SH_TradeQuery_HisBargain;
import obnonia.qlmobile.trade.ui.sh.SH_TradeQuery_HisEntrust;
import obnonia.qlmobile.trade.ui.sh.SH_TradeQuery_TransFund;

public class RR_TradeQueryActivity extends Activity {

	/**
	 * Type id of the button-list page. ChangeViewAnimation compares type ids numerically to choose
	 * the slide direction, and mViewType starts at this value.
	 */
	public static final int VIEW_QUERY_MAIN = 1;
	
    public static final String TAG = RR_TradeQueryActivity.class.getSimpleName();
	QLMobile mMyApp;
   	Context mContext;
   	
   	private ViewFlipper mFlipper;
   	private View mQueryMain;
   	private SH_TradeQuery_Base mTradeQuery;
   	
   	/**
   	 * Type id of the page the flipper shows now. In this class only ChangeViewAnimation changes
   	 * it, but it is public, so other code can set it too.
   	 */
   	public int mViewType = VIEW_QUERY_MAIN;
   	
   	@Override
    protected void onCreate(Bundle savedInstanceState) {
   		L.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sh_trade_query);
        
        mMyApp = (QLMobile)getApplication();
        mContext = this;
        // Publishes this instance on the application object. The dialog methods build on the
        // parent of this reference, so it must be set before any of them runs.
        mMyApp.mRR_TradeQueryActivity = this;
        
        // The animations are loaded here, before any page change, because ChangeViewAnimation
        // passes these fields straight to the flipper.
        InLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_left);
        OutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_left);
        InRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_right);
        OutRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_right);
        
        mFlipper =(ViewFlipper)findViewById(R.id.flipper);
    	// The list is inflated without a parent and added as the flipper's first and only child.
    	// backToMain shows this same view again.
    	mQueryMain = (View)LayoutInflater.from(this).inflate(R.layout.rr_trade_query_list, null);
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
    	m_btn_10 = (Button)mQueryMain.findViewById(R.id.button_10);
    	m_btn_10.setOnClickListener(mBtnListener);
    	m_btn_11 = (Button)mQueryMain.findViewById(R.id.button_11);
    	m_btn_11.setOnClickListener(mBtnListener);
    	m_btn_12 = (Button)mQueryMain.findViewById(R.id.button_12);
    	m_btn_12.setOnClickListener(mBtnListener);
    	m_btn_13 = (Button)mQueryMain.findViewById(R.id.button_13);
    	m_btn_13.setOnClickListener(mBtnListener);
    	m_btn_14 = (Button)mQueryMain.findViewById(R.id.button_14);
    	m_btn_14.setOnClickListener(mBtnListener);
    	m_btn_15 = (Button)mQueryMain.findViewById(R.id.button_15);
    	m_btn_15.setOnClickListener(mBtnListener);
    	m_btn_16 = (Button)mQueryMain.findViewById(R.id.button_16);
    	m_btn_16.setOnClickListener(mBtnListener);
    	// Button 16 keeps its listener but is hidden, so users cannot tap it while it stays GONE.
    	m_btn_16.setVisibility(View.GONE);
    	m_btn_17 = (Button)mQueryMain.findViewById(R.id.button_17);
    	m_btn_17.setOnClickListener(mBtnListener);
    	m_btn_18 = (Button)mQueryMain.findViewById(R.id.button_18);
    	m_btn_18.setOnClickListener(mBtnListener);
    	m_btn_19 = (Button)mQueryMain.findViewById(R.id.button_19);
    	m_btn_19.setOnClickListener(mBtnListener);
    }
	@Override
	protected void onDestroy() {
        super.onDestroy();
    }
	@Override
    protected void onResume() {
        super.onResume();
    }
	
	/**
	 * The Left pair is used when moving to a higher type id. The Right pair is used when moving to
	 * an equal-or-lower one.
	 */
	private Animation InLeftAnim, OutLeftAnim, InRightAnim, OutRightAnim;
    /**
     * Adds nextView after the current page, sets the slide direction, flips to it and then drops
     * index 0, so the flipper holds one child again. Example: going from type 1 to type 3 uses the
     * Left pair, and going from 3 back to 1 uses the Right pair. A call with the current type
     * returns at once, so the same page is never added twice.
     */
    private void ChangeViewAnimation(int type, View nextView)
    {
    	if(type == mViewType) return;
    	
    	mFlipper.addView(nextView);
	    Animation InAnim = InLeftAnim;
	    Animation OutAnim = OutLeftAnim;
	    if(type > mViewType)
	    {
	    	InAnim = InLeftAnim;
	    	OutAnim = OutLeftAnim;
	    }
    	else
	    {
	    	InAnim = InRightAnim;
	    	OutAnim = OutRightAnim;
	    }
    	mViewType = type;
	    mFlipper.setInAnimation(InAnim);
	    mFlipper.setOutAnimation(OutAnim);
	    mFlipper.showNext();
	    // Removing index 0 after the flip leaves nextView as the only child, so the next call
	    // again adds its view at index 1.
	    mFlipper.removeViewAt(0);
    }
    
    public void backToMain()
    {
    	// mViewType starts at VIEW_QUERY_MAIN, so this call does nothing until mViewType holds
    	// another type.
    	ChangeViewAnimation(VIEW_QUERY_MAIN, mQueryMain);
    }
    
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
    private Button m_btn_13;
    private Button m_btn_14;
    private Button m_btn_15;
    private Button m_btn_16;
    private Button m_btn_17;
    private Button m_btn_18;
    private Button m_btn_19;
    /**
     * This one listener serves all nineteen buttons. It finds the source by reference comparison
     * with the m_btn fields, which onCreate assigns before registering the listener.
     */
    private View.OnClickListener mBtnListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			// The flag is cleared before launching so that a SendRequest that checks this one-shot
			// flag does not skip its first request. The SendRequest methods in RR_TradeQuery_BDZQ
			// and RR_TradeQuery_Bargain are examples.
			mMyApp.mTradeNotRequestFlag = false;
			Intent stockIntent = null;
			// Each branch puts a title string under the key "Title". It is the only extra passed
			// to the launched class.
			Bundle bundle = new Bundle();
			// Each of the nineteen branches maps one button to one target class. Buttons 1 to 6
			// start SH_ query classes, and buttons 7 to 19 start RR_ query classes from this
			// package.
			if(v == m_btn_1)
			{
				stockIntent = new Intent(RR_TradeQueryActivity.this, SH_TradeQuery_Bargain.class);
				bundle.putString("Title", "当日成交");
			}
			else
			if(v == m_btn_2)
			{
				stockIntent = new Intent(RR_TradeQueryActivity.this, SH_TradeQuery_Entrust.class);
				bundle.putString("Title", "当日委托");
			}
			else
			if(v == m_btn_3)
			{
				stockIntent = new Intent(RR_TradeQueryActivity.this, SH_TradeQuery_HisBargain.class);
				bundle.putString("Title", "历史成交");
			}
			else
			if(v == m_btn_4)
			{
				stockIntent = new Intent(RR_TradeQueryActivity.this, SH_TradeQuery_HisEntrust.class);
				bundle.putString("Title", "历史委托");
			}
			else
			if(v == m_btn_5)
			{
				stockIntent = new Intent(RR_TradeQueryActivity.this, SH_TradeQuery_Fund.class);
				bundle.putString("Title", "当日资金流水");
			}
			else
			if(v == m_btn_6)
			{
				stockIntent = new Intent(RR_TradeQueryActivity.this, SH_TradeQuery_TransFund.class);
				bundle.putString("Title", "历史资金流水");
			}
			else
			if(v == m_btn_7)
			{
				stockIntent = new Intent(RR_TradeQueryActivity.this, RR_TradeQuery_ZCFZ.class);
				bundle.putString("Title", "资产负债查询");
			}
			else
			if(v == m_btn_8)
			{
				stockIntent = new Intent(RR_TradeQueryActivity.this, RR_TradeQuery_WPC.class);
				bundle.putString("Title", "未平仓合约查询");
			}
			else
			if(v == m_btn_9)
			{
				stockIntent = new Intent(RR_TradeQueryActivity.this, RR_TradeQuery_YPC.class);
				bundle.putString("Title", "已平仓合约查询");
			}
			else
			if(v == m_btn_10)
			{
				stockIntent = new Intent(RR_TradeQueryActivity.this, RR_TradeQuery_DBZQ.class);
				bundle.putString("Title", "担保证券查询");
			}
			else
			if(v == m_btn_11)
			{
				stockIntent = new Intent(RR_TradeQueryActivity.this, RR_TradeQuery_BDZQ.class);
				bundle.putString("Title", "标的证券查询");
			}
			else
			if(v == m_btn_12)
			{
				stockIntent = new Intent(RR_TradeQueryActivity.this, RR_TradeQuery_RZFZ.class);
				bundle.putString("Title", "融资负债查询");
			}
			else
			if(v == m_btn_13)
			{
				stockIntent = new Intent(RR_TradeQueryActivity.this, RR_TradeQuery_RQFZ.class);
				bundle.putString("Title", "融券负债查询");
			}
			else
			if(v == m_btn_14)
			{
				stockIntent = new Intent(RR_TradeQueryActivity.this, RR_TradeQuery_RZMX.class);
				bundle.putString("Title", "融资明细查询");
			}
			else
			if(v == m_btn_15)
			{
				stockIntent = new Intent(RR_TradeQueryActivity.this, RR_TradeQuery_RQMX.class);
				bundle.putString("Title", "融券明细查询");
			}
			else
			if(v == m_btn_16)
			{
				stockIntent = new Intent(RR_TradeQueryActivity.this, RR_TradeQuery_FZLS_Today.class);
				bundle.putString("Title", "当日负债流水查询");
			}
			else
			if(v == m_btn_17)
			{
				stockIntent = new Intent(RR_TradeQueryActivity.this, RR_TradeQuery_FZLS_His.class);
				bundle.putString("Title", "负债流水查询");
			}
			else
			if(v == m_btn_18)
			{
				stockIntent = new Intent(RR_TradeQueryActivity.this, RR_TradeQuery_RZXY.class);
				bundle.putString("Title", "可融资证券查询");
			}
			else
			if(v == m_btn_19)
			{
				stockIntent = new Intent(RR_TradeQueryActivity.this, RR_TradeQuery_RQXY.class);
				bundle.putString("Title", "可融券证券查询");
			}

			// The listener is registered only on the nineteen buttons, and each has a branch, so
			// stockIntent has been set by the time it gets here.
			stockIntent.putExtras(bundle);
			startActivity(stockIntent);
		}
	};
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Returns false without calling super. This activity therefore neither consumes key
		// presses nor runs Activity's default key handling, and every key event is reported as
		// unhandled.
		return false;
    }
	public void showTimeoutDlg(){
		// The dialog is built on the parent of the registered instance, and getParent returns null
		// for a top-level activity, so this needs the activity to be embedded in a parent. The
		// dialog stays cancelable, so dismissing it skips the switch to login.
		new AlertDialog.Builder(mMyApp.mRR_TradeQueryActivity.getParent())
		.setTitle(R.string.trade_timeout_title)
		.setMessage(R.string.trade_timeout_msg)
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton){
						mMyApp.mTabHost.changeToLoginView();
					}
				})
				.create()
				.show();
	}
	public void showLockDlg()
	{
		// Same flow as showTimeoutDlg but with the lock title and message. This dialog is also
		// cancelable.
		new AlertDialog.Builder(mMyApp.mRR_TradeQueryActivity.getParent())
		.setTitle(R.string.trade_lock_title)
		.setMessage(R.string.trade_lock_msg)
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton){
						mMyApp.mTabHost.changeToLoginView();
					}
				})
				.create()
				.show();
	}
	public void showDisconnectDlg(){
		new AlertDialog.Builder(mMyApp.mRR_TradeQueryActivity.getParent())
		.setTitle(R.string.trade_disconnect_title)
		.setMessage(R.string.trade_disconnect_msg)
		.setCancelable(false)
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton){
						mMyApp.mTabHost.changeToLoginView();
					}
				})
				.create()
				.show();
	}
}
