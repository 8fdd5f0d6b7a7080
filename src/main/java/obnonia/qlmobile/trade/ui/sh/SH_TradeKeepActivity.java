/*
 * Hosts a trading account page where a fund summary and a stock holdings list sit stacked in one
 * layout inside a ViewFlipper. Three tab buttons pick which currency code the fund summary shows.
 * The activity registers itself on the application object, and its Handler receives trade network
 * results: a stock data update (arg1 10) triggers a fund query, and a fund update (arg1 2)
 * refreshes the fund view, so the two queries run in that order. ChangeViewAnimation swaps the
 * flipper's single child between the holdings layout and a sell-order form, and onResume returns
 * the page to the holdings view and requests data again.
 */
package obnonia.qlmobile.trade.ui.sh;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;

public class SH_TradeKeepActivity extends Activity{
	public static final String TAG = "TradeKeepActivity_SH";
	QLMobile mMyApp;
	Context mContext;
	LayoutInflater mInflater;
	/** view **/
	public Map<Integer, View> mapView = new HashMap<Integer, View>();
	public LinearLayout mLayout;//总布局
	public SH_TradeKeep_Fund m_view_Fund;		// 交易资料>>资金
	public SH_TradeKeep_Stock m_view_Stock;		// 交易资料>>股份
	protected View m_view_Stock_Sell;			// 股份-卖出(子界面)
	protected SH_TradeBuySell_SellOrder m_Layout_Stock_Sell;
	public Button m_btn_1;
	public Button m_btn_2;
	public Button m_btn_3;
	/**
	 * Holds the tab button that is highlighted now; clickTab restores its normal background before
	 * highlighting the new one, and it starts as m_btn_1.
	 */
	private View mLastNavSel;
	//view切换
	public static final int VIEW_STOCK = 11;//股份
	public static final int VIEW_STOCK_SELL = 13;//股份-卖出
	/**
	 * Type of the view the flipper shows now; ChangeViewAnimation compares the new type against it
	 * to pick the slide direction, and onResume uses it to decide whether to go back to the
	 * holdings view.
	 */
	private int mViewType = VIEW_STOCK;
	public int mViewType_Stock = VIEW_STOCK;
	private ViewFlipper mFlipper;
	//动画
	private Animation InLeftAnim,InRightAnim,OutLeftAnim,OutRightAnim;
	
	//界面消息处理
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Dispatches on msg.what; for 200 and 201, arg1 tells which query answered, 10 for
			// stock and 2 for fund.
			switch (msg.what)
			{
				case 200:
					if(msg.arg1 == 10){
						m_view_Stock.proc_MSG_UPDATE_DATA(msg);
						L.d(TAG, "fund SendRequest");
						// Once the stock result is handled, the handler is registered again and
						// the fund query is sent, so each stock update handled here is followed by
						// a fund query.
						mMyApp.mTradeNet.setMainHandler(mHandler);
						m_view_Fund.SendRequest(1);
					}
					else if(msg.arg1 == 2){
						m_view_Fund.proc_MSG_UPDATE_DATA(msg);
					}					
					
					break;
				case 201:
					if(msg.arg1 == 10)
						m_view_Stock.proc_MSG_RET_ERROR(msg);
					else if(msg.arg1 == 2)
						m_view_Fund.proc_MSG_RET_ERROR(msg);
					
					break;
				// Timeout, disconnect, lock and adapter button events go to the stock view only,
				// whatever arg1 holds.
				case 203:
					m_view_Stock.proc_MSG_TIMEOUT(msg);
					break;
				case 204:
					m_view_Stock.proc_MSG_DISCONNECT(msg);
					break;
				case 202:
					m_view_Stock.proc_MSG_LOCK(msg);
					break;
				case 210:
					m_view_Stock.proc_MSG_ADAPTER_BUTTON_CLICK(msg);
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	public Handler getHandler(){
		return mHandler;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sh_trade_keep);
		mMyApp = (QLMobile) getApplication();
		mContext = this;
		// Registers this instance on the application so that onResume and other code can reach the
		// page through mMyApp.mSH_TradeKeepActivity.
		mMyApp.mSH_TradeKeepActivity = this;
		// Inflates through the parent activity, so this activity expects to be hosted inside
		// another one.
		mInflater = LayoutInflater.from(getParent());
		
		InLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_left);
		OutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_left);
		InRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_right);
		OutRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_right);
		
		// Each tab gets one third of the app's view width, e.g. 960 px gives three buttons of 320
		// px.
		int Width = mMyApp.mViewWidth/3;
		m_btn_1 = (Button)findViewById(R.id.button_1);
		m_btn_1.setOnClickListener(mBtnTestListener);
		m_btn_1.setTextColor(Color.WHITE);
		m_btn_1.setBackgroundResource(R.drawable.sh_trade_bt1h);
		ViewGroup.LayoutParams params =  m_btn_1.getLayoutParams();
		params.width = Width;	
		m_btn_1.setLayoutParams(params);
		// The first tab starts highlighted, which matches the fund view's default currency code of
		// 1.
		mLastNavSel = m_btn_1;
		
		m_btn_2 = (Button)findViewById(R.id.button_2);
		m_btn_2.setOnClickListener(mBtnTestListener);
		m_btn_2.setTextColor(Color.BLACK);
		params =  m_btn_2.getLayoutParams();
		params.width = Width;	
		m_btn_2.setLayoutParams(params);
				
		m_btn_3 = (Button)findViewById(R.id.button_3);
		m_btn_3.setOnClickListener(mBtnTestListener);
		m_btn_3.setTextColor(Color.BLACK);
		params =  m_btn_3.getLayoutParams();
		params.width = Width;	
		m_btn_3.setLayoutParams(params);
		
		// 背景页面(资金)
        mLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        mLayout.setLayoutParams(pm);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        //资金>>渲染
        m_view_Fund = (SH_TradeKeep_Fund)mInflater.inflate(R.layout.sh_trade_keep_fund, null);       
        mLayout.addView(m_view_Fund); 
        //股份>>渲染
        m_view_Stock = (SH_TradeKeep_Stock)mInflater.inflate(R.layout.sh_trade_keep_stock, null); 
		mLayout.addView(m_view_Stock);   
		//资金股份背景页面
		mFlipper = (ViewFlipper) findViewById(R.id.flipper);
		// The flipper keeps a single child; ChangeViewAnimation adds the next view and then
		// removes the old one.
		mFlipper.removeAllViews();
		mFlipper.addView(mLayout);
		mapView.put(VIEW_STOCK, mLayout);
		
		// 股份-卖出
		m_view_Stock_Sell = mInflater.inflate(R.layout.sh_trade_buysell_sellorder, null);
		m_Layout_Stock_Sell = (SH_TradeBuySell_SellOrder)m_view_Stock_Sell.findViewById(R.id.Sell_Order);
		m_Layout_Stock_Sell.mParentViewType = VIEW_STOCK;
		m_Layout_Stock_Sell.showBtnBack();
		mapView.put(VIEW_STOCK_SELL, m_view_Stock_Sell);
		// 买入-卖出-五档
		SH_TradeBuySell_StockBoard m_StockBoard_Sell = (SH_TradeBuySell_StockBoard)m_view_Stock_Sell.findViewById(R.id.Stock_Board);
		// Trade type 1 and the two-way link between the sell form and its order board are set up
		// before the form is ever shown.
		m_Layout_Stock_Sell.setTradeType(1);
		m_Layout_Stock_Sell.setStockBoard(m_StockBoard_Sell);
		m_StockBoard_Sell.setBuySellView(m_Layout_Stock_Sell);
	}	
	@Override
	protected void onDestroy()
	{				
		super.onDestroy();
	}
	@Override
	protected void onPause()
	{				
		super.onPause();
		// 关闭键盘
    	InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	if (m_Layout_Stock_Sell != null)
        {
	        m_Layout_Stock_Sell.m_edit_code.clearFocus();//失去焦点
	        m_Layout_Stock_Sell.m_edit_trade_amount.clearFocus();
	        m_Layout_Stock_Sell.m_edit_trade_price.clearFocus();
	        in.hideSoftInputFromWindow(m_Layout_Stock_Sell.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}
	
	@Override
	protected void onResume()
	{				
		L.d(TAG, "onResume");
		if (m_view_Fund != null)
		{
			// Fund values are blanked to "---" on every resume until the fund query answers.
			m_view_Fund.resetCtrls();
		}
		m_view_Stock.initConfig();
		if(mViewType == VIEW_STOCK){
			// Requests data only when an account number (ZJZH) is present; a set
			// mTradeNotRequestFlag skips this one request and is cleared, so the next resume
			// requests again.
			if(mMyApp.m_AccountInfo.ZJZH.length() != 0)
			{	
				if(mMyApp.mTradeNotRequestFlag == true){
					mMyApp.mTradeNotRequestFlag = false;
				}else{
					mMyApp.mTradeNet.setMainHandler(mHandler);
					m_view_Stock.SendRequest(1);
				}
			}
		}else{
			// Any other view, such as the sell form, is replaced by the holdings layout before
			// stock data is requested.
			L.w(TAG, "onResume->Back to stock");
			mMyApp.mSH_TradeKeepActivity.mViewType_Stock = VIEW_STOCK;
			mMyApp.mSH_TradeKeepActivity.ChangeViewAnimation(VIEW_STOCK,mMyApp.mSH_TradeKeepActivity.mLayout);
			mMyApp.mTradeNet.setMainHandler(mHandler);
			mMyApp.mSH_TradeKeepActivity.m_view_Stock.SendRequest(1);
		}
		
		super.onResume();
	}
	
	private View.OnClickListener mBtnTestListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clickTab(v);
		}
	};
	
	public void clickTab(View v)
	{	
		// A null view is only logged and nothing changes.
		if(v == null)L.e(TAG, "clickTab -> v==null!");
		else{
			if(mLastNavSel != null)
			{
				// Buttons other than 1 and 3 fall back to the bt2 drawable.
				if(mLastNavSel == m_btn_1)
					mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt1);
				else if(mLastNavSel == m_btn_3)
					mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt3);
				else
					mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt2);
				((Button)mLastNavSel).setTextColor(Color.BLACK);
			}
			
			if(v == m_btn_1){
				v.setBackgroundResource(R.drawable.sh_trade_bt1h);
			}else if(v == m_btn_3){
				v.setBackgroundResource(R.drawable.sh_trade_bt3h);
			}else{
				v.setBackgroundResource(R.drawable.sh_trade_bt2h);
			}
			((Button)v).setTextColor(Color.WHITE);
			mLastNavSel = v;
			
			// Each tab passes a currency code to the fund view: button 1 gives 1, button 2 gives 2
			// and button 3 gives 4.
			if(v == m_btn_1){		
				m_view_Fund.updateMoneyInfo(1);
			}
			else if(v == m_btn_2){
				m_view_Fund.updateMoneyInfo(2);
			}
			else if(v == m_btn_3){
				m_view_Fund.updateMoneyInfo(4);
			}		
		}
	}
	/**
	* view切换动画改变
	*/	
	public void ChangeViewAnimation(int type, View v){
		Animation InAnim = InLeftAnim;
		Animation OutAnim = OutLeftAnim;
		
		// Asking for the type already shown does nothing.
		if(type != mViewType){
			int count = mFlipper.getChildCount();	
			L.d(TAG, "ChangeViewAnimation  count = "+count);
			// If v is already in the flipper, the method returns early and mViewType stays
			// unchanged.
			for(int i=0;i<count;i++){
				View vt = mFlipper.getChildAt(i);
				if(vt == v){
					L.d(TAG, "ChangeViewAnimation  v == view");
					return;
				}
			}	
			mFlipper.addView(v);
			
		// Moving to a higher type uses the left animations and moving to a lower type uses the
		// right ones; e.g. 11 to 13 slides left, and 13 back to 11 slides right.
		if(type>mViewType){
			InAnim = InLeftAnim;
			OutAnim = OutLeftAnim;
		}else{
			InAnim = InRightAnim;
			OutAnim = OutRightAnim;		
		}	
		
		mViewType = type;
		
		mFlipper.setInAnimation(InAnim);
		mFlipper.setOutAnimation(OutAnim);
		// showNext moves to the newly added child, and then index 0, the old view, is removed, so
		// the flipper is back to one child.
		mFlipper.showNext();
		mFlipper.removeViewAt(0);
		L.d(TAG, "mViewType_Stock = "+mViewType_Stock);
		if(m_view_Fund != null){
			// If the fund view is on screen, only the fund query is sent; otherwise the stock
			// query is sent when mViewType_Stock is VIEW_STOCK and the stock view is current.
			if(m_view_Fund == mFlipper.getCurrentView()){
				L.d(TAG, "Fund SendRequest()");
				mMyApp.mTradeNet.setMainHandler(mHandler);
				m_view_Fund.SendRequest(1);
				return;
			}
		}
		if(mViewType_Stock == VIEW_STOCK){
			if(m_view_Stock == mFlipper.getCurrentView()){
				L.d(TAG, "Stock SendRequest()");
				m_view_Stock.SendRequest(1);
			}	
		}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returns false without calling super, so this activity handles no key, Back included.
		return false;
	}
	
	/**
	 * 动态改变视图
	 * @param newConfig
	 *
	 */
	public void onOwnConfigurationChanged(Configuration newConfig)
	{
		// Forwards a configuration change to each sub-view that has been built so each can react
		// to the new screen size.
		if (m_view_Stock != null)
		{
			m_view_Stock.proc_EVENT_ScreenChange();
		}
		if (m_view_Fund!= null)
		{
			m_view_Fund.proc_EVENT_ScreenChange();
		}
		if (m_Layout_Stock_Sell != null)
		{
			m_Layout_Stock_Sell.proc_EVENT_ScreenChange();
		}
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			
		}else
		{
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				
			}
		}
	}
	
	public void resetAllPages()
	{
		// Blanks whichever of the fund and stock views exist by calling their resetCtrls.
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
