/*
 * Hosts a four-tab order screen (buy, sell, modify, cancel) whose tab bodies are swapped inside a
 * single ViewFlipper with a slide animation. onCreate builds the tab bar and the buy view, and
 * also pre-builds the buy and sell views used while modifying; the other views are inflated the
 * first time their tab is tapped and then cached in fields and in mapView. clickTab restyles the
 * old and new tab, builds or refreshes the target view, and hands it to ChangeViewAnimation.
 * ChangeViewAnimation keeps the flipper at exactly one child and records the current view code in
 * mViewType. The modify and cancel tabs share a one-second tap lock that procClick releases from a
 * Timer thread.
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
import obnonia.qlmobile.trade.ui.Trade_Define_UI;

/**
 * 交易-买卖界面
 *
 */
public class HK_TradeBuySellActivity extends Activity
{
	//以下定义以"VIEW_"开头的常量
	//是 视图类型编号
	//本类View切换时，调用ChangeViewAnimation(int index, View view)，其中的index参数只能使用以下常量
	//这很方便，一个index对应哪一个View。
	//如果要增加View，请一定按照这个规律来定义。

	/**
	 * 视图类型编号-买入
	 */
	public static final int VIEW_BUY = 1;
	/**
	 * 视图类型编号-卖出
	 */
	public static final int VIEW_SELL = 2;
	/**
	 * 视图类型编号-修改
	 */
	public static final int VIEW_MODIFY = 3;
	/**
	 * 视图类型编号-取消
	 */
	public static final int VIEW_CANCEL = 4;
	/**
	 * 视图类型编号-买入修改
	 */
	public static final int VIEW_MODIFY_BUY = 5;
	/**
	 * 视图类型编号-卖出修改
	 */
	public static final int VIEW_MODIFY_SELL = 6;
	
	/**
	 * ChangeViewAnimation compares these codes numerically to choose the slide direction, so a
	 * code's value decides whether its view enters from the left or the right of the others.
	 */
	public static final int VIEW_CANCEL_BUY = 7;
	public static final int VIEW_CANCEL_SELL = 8;

	/**
	 * 当前视图类型，初始化为空
	 */
	public int mViewType = 0;

	/**
	 * 买入按钮
	 */
	public Button m_btn_1;//买入
	/**
	 * 卖出按钮
	 */
	public Button m_btn_2;//卖出
	/**
	 * 修改按钮
	 */
	public Button m_btn_3;//修改
	/**
	 * 撤销按钮
	 */
	public Button m_btn_4;//撤销
	/**
	 * Holds the button currently shown as selected; clickTab uses it to restore that button's
	 * normal background and to ignore repeated taps on the same tab.
	 */
	private View mLastNavSel;//last nav selected，上次的选择按钮
	/**
	 * 储放一级界面的View的map
	 */
	public Map<Integer, View> mapView = new HashMap<Integer, View>();
	
	/**
	 * 视图切换左动画
	 */
	private Animation InLeftAnim, OutLeftAnim;
	/**
	 * 视图切换右动画
	 */
	private Animation InRightAnim, OutRightAnim;

	/**
	 * Built from the parent activity rather than this one, so this activity must run embedded in a
	 * parent activity.
	 */
	LayoutInflater mInflater;
	Context mContext;
	QLMobile mMyApp;
	//在此声明的，均为通过findViewById或inflater目录视图得到的
	/**
	 * 买入层布局
	 */
	public HK_TradeBuySell_BuyOrder m_Layout_Buy;//买入
	public HK_TradeBuySell_SellOrder m_Layout_Sell;//卖出
	public HK_TradeBuySell_ModifyOrder m_Layout_Modify;//修改
	public HK_TradeBuySell_CancelOrder m_Layout_Cancel;//撤销
	/**
	 * 修改时买入层
	 */
	public HK_TradeBuySell_BuyOrder m_Layout_Modify_Buy;//修改层买入
	public HK_TradeBuySell_SellOrder m_Layout_Modify_Sell;//修改层卖出

	public HK_TradeBuySell_StockBoard m_StockBoard_Buy;//盘口
	public HK_TradeBuySell_StockBoard m_StockBoard_Sell;
	public HK_TradeBuySell_StockBoard m_StockBoard_Modify_Buy;
	public HK_TradeBuySell_StockBoard m_StockBoard_Modify_Sell;
	/**
	 * 在本类中都是View，非layout
	 */
	public View m_view_Buy;//买入视图
	public View m_view_Sell;//卖出
	public View m_view_Modify;//修改
	public View m_view_Cancel;//取消
	public View m_view_Modify_Buy;//修改层买入
	public View m_view_Modify_Sell;//修改层卖出
	
	/**
	 * After every switch the flipper holds exactly one child, the visible tab body.
	 */
	private ViewFlipper mFlipper;//视图翻转器，实现view效果

	//以下定义以"OPERATE_"开头的常量
	//是买卖操作类型
	/**
	 * 买入操作
	 */
	public static final int OPERATE_BUY = 1;//1为购买
	/**
	 * 卖出操作
	 */
	public static final int OPERATE_SELL = 2;//2为卖出

	/**
	 * 变更时，实际要显示的位置
	 */
	public int mViewType_Modify = VIEW_MODIFY;

	public static final String TAG = "HK_TradeBuySellActivity";
	
	private boolean mbCanClickTab = true;//标识可否点击修改和撤销按钮，1秒种内连续多次点击，只接受一次点击
	/**
	 * Created lazily in procClick and reused; each task it runs sets mbCanClickTab back to true.
	 */
	private Timer mClickTimer;
	
	
	// 四个按钮的监听程序
	private View.OnClickListener mBtnTestListener = new View.OnClickListener()
	{
		// The one listener shared by all four tab buttons; clickTab tells them apart by comparing
		// object identity.
		public void onClick(View v)
		{
			clickTab(v);
		}
	};

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Marks buy as the current view before anything is shown, so it matches the buy view added
		// to the flipper below. ChangeViewAnimation relies on this value to skip a switch to buy
		// and to choose the slide direction.
		mViewType = VIEW_BUY;
		//隐藏掉程序title，必须在setContentView之前
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.hk_trade_buysell);//设置主要窗口，包括上面四个btn
		//赋值mMyApp，所有共用数据都放在里面
		mMyApp = (QLMobile) getApplication();
		mContext = this;
		mMyApp.mHK_TradeBuySellActivity = this;

		// 得到mInflater
		mInflater = LayoutInflater.from(this.getParent());

		// 初始化视图切换动画效果
		InLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_left);
		OutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_left);
		InRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_right);
		OutRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_right);

		// Splits the screen width evenly across the four tabs; for example, a width of 800 gives
		// each button 200.
		int btnWidth = mMyApp.mViewWidth/4;
		// 初始化四个按钮
		m_btn_1 = (Button) findViewById(R.id.button_1);//买入
		m_btn_1.setOnClickListener(mBtnTestListener);
		m_btn_1.setTextColor(Color.WHITE);
		m_btn_1.setBackgroundResource(R.drawable.sh_trade_bt1h);
		ViewGroup.LayoutParams param = m_btn_1.getLayoutParams();
		param.width = btnWidth;
		m_btn_1.setLayoutParams(param);
		// Buy starts out selected, so a tap on it is ignored until another tab has been chosen.
		mLastNavSel = m_btn_1;

		m_btn_2 = (Button) findViewById(R.id.button_2);//卖出
		m_btn_2.setOnClickListener(mBtnTestListener);
		m_btn_2.setTextColor(Color.BLACK);
		param = m_btn_2.getLayoutParams();
		param.width = btnWidth;
		m_btn_2.setLayoutParams(param);

		m_btn_3 = (Button) findViewById(R.id.button_3);//修改
		m_btn_3.setOnClickListener(mBtnTestListener);
		m_btn_3.setTextColor(Color.BLACK);
		param = m_btn_3.getLayoutParams();
		param.width = btnWidth;
		m_btn_3.setLayoutParams(param);


		m_btn_4 = (Button) findViewById(R.id.button_4);//撤单
		m_btn_4.setOnClickListener(mBtnTestListener);
		m_btn_4.setTextColor(Color.BLACK);
		param = m_btn_4.getLayoutParams();
		param.width = btnWidth;
		m_btn_4.setLayoutParams(param);

		
		// find the Flipper
		// 获取到ViewFlipper,后续翻页动画等效果都是针对这个ViewFlipper实现的
		mFlipper = (ViewFlipper) findViewById(R.id.flipper);
		//初始化的时候加载买入页面视图
		
		m_view_Buy = mInflater.inflate(R.layout.hk_trade_buysell_buyorder, null);
		// The buy view is the flipper's only child at start; ChangeViewAnimation later removes
		// index 0, which assumes this single starting child.
		mFlipper.addView(m_view_Buy);
		// The order layout and the price board are linked in both directions, so each can reach
		// the other.
		m_StockBoard_Buy = (HK_TradeBuySell_StockBoard) m_view_Buy.findViewById(R.id.Stock_Board);
		m_Layout_Buy = (HK_TradeBuySell_BuyOrder) m_view_Buy.findViewById(R.id.Buy_Order);
		m_Layout_Buy.setStockBoard(m_StockBoard_Buy);// 绑定盘口
		m_StockBoard_Buy.setBuySellView(m_Layout_Buy);// 绑定买卖层
		m_StockBoard_Buy.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);
		mapView.put(VIEW_BUY, m_view_Buy);

		//分别创建修改时买、修改时卖两个view，各自加载买卖层、盘口
		m_view_Modify_Buy = mInflater.inflate(R.layout.hk_trade_buysell_buyorder, null);
		m_StockBoard_Modify_Buy = (HK_TradeBuySell_StockBoard) m_view_Modify_Buy.findViewById(R.id.Stock_Board);
		m_Layout_Modify_Buy = (HK_TradeBuySell_BuyOrder) m_view_Modify_Buy.findViewById(R.id.Buy_Order);
		// Tagging these layouts with VIEW_MODIFY and showing their back button sets them apart
		// from the ordinary buy and sell layouts.
		m_Layout_Modify_Buy.mParentViewType = HK_TradeBuySellActivity.VIEW_MODIFY;
		m_Layout_Modify_Buy.showBtnBack();//显示回退按钮
		m_Layout_Modify_Buy.setStockBoard(m_StockBoard_Modify_Buy);
		m_StockBoard_Modify_Buy.setBuySellView(m_Layout_Modify_Buy);
		m_StockBoard_Modify_Buy.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);
		mapView.put(VIEW_MODIFY_BUY, m_view_Modify_Buy);

		m_view_Modify_Sell = mInflater.inflate(R.layout.hk_trade_buysell_sellorder, null);
		m_StockBoard_Modify_Sell = (HK_TradeBuySell_StockBoard) m_view_Modify_Sell.findViewById(R.id.Stock_Board);
		m_Layout_Modify_Sell = (HK_TradeBuySell_SellOrder) m_view_Modify_Sell.findViewById(R.id.Sell_Order);
		m_Layout_Modify_Sell.mParentViewType = HK_TradeBuySellActivity.VIEW_MODIFY;
		m_Layout_Modify_Sell.showBtnBack();
		m_Layout_Modify_Sell.setStockBoard(m_StockBoard_Modify_Sell);
		m_StockBoard_Modify_Sell.setBuySellView(m_Layout_Modify_Sell);
		m_StockBoard_Modify_Sell.setBackgroundColor(Trade_Define_UI.COLOR_BK_SELL);
		mapView.put(VIEW_MODIFY_SELL, m_view_Modify_Sell);
	}


	/**
	 * 销毁activity
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}

	/**
	 * 暂停activity
	 * 清除买入、卖出输入框焦点并隐藏输入法
	 */
	@Override
	protected void onPause()
	{
		L.d("TradeBuySellActivity", "onPause");
		super.onPause();
		// Clears focus from the code, amount and price fields of both the buy and sell layouts, if
		// they exist, and closes the soft keyboard when the activity pauses.
		InputMethodManager mg = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//输入法
		if (m_Layout_Buy != null)
		{
			m_Layout_Buy.m_edit_code.clearFocus();
			m_Layout_Buy.m_edit_trade_amount.clearFocus();
			m_Layout_Buy.m_edit_trade_price.clearFocus();
			mg.hideSoftInputFromWindow(m_Layout_Buy.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if (m_Layout_Sell != null)
		{
			m_Layout_Sell.m_edit_code.clearFocus();
			m_Layout_Sell.m_edit_trade_amount.clearFocus();
			m_Layout_Sell.m_edit_trade_price.clearFocus();
			mg.hideSoftInputFromWindow(m_Layout_Sell.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// The cancel list is re-queried on every resume, but only once its tab has been opened,
		// because until then m_Layout_Cancel is null.
		if(m_Layout_Cancel!=null)
		{
			m_Layout_Cancel.initConfig();
			m_Layout_Cancel.sendRequest(1);
		}
	}

	/**
	 * 当点击到Trade_buysell_layout中的按钮时，切换视图
	 * @param v 当前点击的视图
	 */
	public void clickTab(View v)
	{
		if (v == null)
		{
			L.e(TAG, "clickTab -> v==null!");
			return;
		}
		// A tap on the tab that is already selected does nothing, and this is checked before the
		// tap lock.
		if (v == mLastNavSel)
		{
			return;
		}

		// Tap lock for modify and cancel. The first tap calls procClick, which schedules a reset
		// one second later, finds the flag true, sets it false and goes on. A second tap on either
		// of these tabs within that second finds the flag false and returns with the tabs
		// unchanged. Buy and sell are never locked.
		if(v==m_btn_3 || v==m_btn_4)
		{
			procClick();
			if(!mbCanClickTab)
			{
				return;
			}
			else
				mbCanClickTab = false;
		}
		
		// Selected and normal backgrounds come in three shapes: bt1 for buy, bt3 for cancel and
		// bt2 for sell and modify. The "h" variants mark the selected tab.
		if (mLastNavSel != null)
		{
			if (mLastNavSel == m_btn_1)
			{
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt1);
			} 
			else if (mLastNavSel == m_btn_4)
			{
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt3);
			}
			else
			{
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt2);
			}
			((Button) mLastNavSel).setTextColor(Color.BLACK);
			// The keyboard is closed only when leaving buy or sell, which are the tabs with text
			// input.
			if (mLastNavSel == m_btn_1 || mLastNavSel == m_btn_2)//离开买入与卖出时，隐藏掉输入法
			{
				InputMethodManager mg = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mg.hideSoftInputFromWindow(mLastNavSel.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		
		if (v == m_btn_1)
		{
			v.setBackgroundResource(R.drawable.sh_trade_bt1h);
		} 
		else if (v == m_btn_4)
		{
			v.setBackgroundResource(R.drawable.sh_trade_bt3h);
		}
		else
		{
			v.setBackgroundResource(R.drawable.sh_trade_bt2h);
		}
		((Button) v).setTextColor(Color.WHITE);
		
		// The new tab is recorded before the view switch, so it stays marked as selected even if
		// inflation below fails and returns early.
		mLastNavSel = v;
		
		//多很多重复动作，仅根据v点击的按钮不同而不同
		if (v == m_btn_1)
		{
			// m_view_Buy is set in onCreate, so this branch runs only if the field has been set to
			// null since then.
			if (m_view_Buy == null)//买入按钮，如果当前m_view_Buy为空
			{
				m_view_Buy = mInflater.inflate(R.layout.hk_trade_buysell_buyorder, null);
				if (m_view_Buy == null)
				{
					return;
				}
				//创建成功后，需要对买入相关的对象进行赋值
				m_StockBoard_Buy = (HK_TradeBuySell_StockBoard) m_view_Buy.findViewById(R.id.Stock_Board);
				m_Layout_Buy = (HK_TradeBuySell_BuyOrder) m_view_Buy.findViewById(R.id.Buy_Order);
				m_Layout_Buy.setStockBoard(m_StockBoard_Buy);// 绑定盘口
				m_StockBoard_Buy.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);
				m_StockBoard_Buy.setBuySellView(m_Layout_Buy);// 绑定买卖层
			}
			
			ChangeViewAnimation(VIEW_BUY, m_view_Buy);
		} 
		else if (v == m_btn_2)//卖出
		{
            if (m_view_Sell == null)
            {
                    m_view_Sell = mInflater.inflate(R.layout.hk_trade_buysell_sellorder, null);
                    if (m_view_Sell == null)
                    {

                            return;
                    }
                    m_StockBoard_Sell = (HK_TradeBuySell_StockBoard) m_view_Sell.findViewById(R.id.Stock_Board);
                    m_Layout_Sell = (HK_TradeBuySell_SellOrder) m_view_Sell.findViewById(R.id.Sell_Order);
                    m_Layout_Sell.setStockBoard(m_StockBoard_Sell);
                    // Cached in mapView under its code, so later taps on sell reuse this view
                    // instead of inflating it again.
                    mapView.put(VIEW_SELL, m_view_Sell);
                    m_StockBoard_Sell.setBackgroundColor(Trade_Define_UI.COLOR_BK_SELL);
                    m_StockBoard_Sell.setBuySellView(m_Layout_Sell);
            }
	    	
            ChangeViewAnimation(VIEW_SELL, m_view_Sell);
		} 
		else if (v == m_btn_3)//变更
		{
			if (m_view_Modify == null)
			{
				m_view_Modify = mInflater.inflate(R.layout.hk_trade_buysell_modifyorder, null);
				if (m_view_Modify == null)
				{
					return;
				}
				m_Layout_Modify = (HK_TradeBuySell_ModifyOrder) m_view_Modify.findViewById(R.id.Modify_Order);
				mapView.put(VIEW_MODIFY, m_view_Modify);
			}
			
			//每次进去都需要调用一下查询功能的接口，以及修改状态
			m_Layout_Modify.initConfig();
			m_Layout_Modify.mListDatas.clear();
			m_Layout_Modify.mListDetailDatas.clear();
			m_Layout_Modify.mListExtendDatas.clear();
			mMyApp.mTradeNotRequestFlag = false;
			m_Layout_Modify.sendRequest(1);
			
			// mViewType_Modify defaults to VIEW_MODIFY, whose view was stored just above. If it
			// holds VIEW_MODIFY_BUY or VIEW_MODIFY_SELL, the view pre-built in onCreate is shown
			// instead.
			ChangeViewAnimation(mViewType_Modify, mapView.get(mViewType_Modify));
		} 
		else if (v == m_btn_4)//撤单
		{
			if (m_view_Cancel == null)
			{
				m_view_Cancel = mInflater.inflate(R.layout.hk_trade_buysell_cancelorder, null);
				if (m_view_Cancel == null)
				{
					return;
				}
				m_Layout_Cancel = (HK_TradeBuySell_CancelOrder) m_view_Cancel.findViewById(R.id.Cancel_Order);
				mapView.put(VIEW_CANCEL, m_view_Cancel);
			}
			
			//每次进去都需要调用一下查询功能的接口，以及修改状态
			m_Layout_Cancel.initConfig();
			m_Layout_Cancel.mListDatas.clear();
			m_Layout_Cancel.mListDetailDatas.clear();
			m_Layout_Cancel.mListExtendDatas.clear();
			mMyApp.mTradeNotRequestFlag = false;
			m_Layout_Cancel.sendRequest(1);
			
			ChangeViewAnimation(VIEW_CANCEL, m_view_Cancel);
		}
	}
	/**
	 * 重置所有管理的窗口
	 */
    public void resetAllPages() {//清除买入、卖出输入框焦点并重置控件
            // Only the buy and sell layouts are cleared and reset; the layouts used while
            // modifying are left as they are.
            if (m_Layout_Buy != null) {
                    m_Layout_Buy.m_edit_code.clearFocus();
                    m_Layout_Buy.m_edit_trade_amount.clearFocus();
                    m_Layout_Buy.m_edit_trade_price.clearFocus();
                    m_Layout_Buy.resetCtrls();
            }
            if (m_Layout_Sell != null) {
                    m_Layout_Sell.m_edit_code.clearFocus();
                    m_Layout_Sell.m_edit_trade_amount.clearFocus();
                    m_Layout_Sell.m_edit_trade_price.clearFocus();
                    m_Layout_Sell.resetCtrls();
            }
    }
	// 动画过渡,若要新增页面，加大分支即可
	public void ChangeViewAnimation(int index, View view) {
		// Returning here means the view is not added, so the flipper keeps its single current
		// child.
		if (index == mViewType)//已是当前视图则不切换
			return;
		mFlipper.addView(view);
		Animation InAnim = InLeftAnim;
		Animation OutAnim = OutLeftAnim;
		// A higher code slides in from one side and a lower code from the other. For example,
		// going from VIEW_BUY (1) to VIEW_CANCEL (4) uses the left animations, and going from
		// VIEW_CANCEL (4) back to VIEW_SELL (2) uses the right ones.
		if (index > mViewType) {//屏幕向左移动
			InAnim = InLeftAnim;
			OutAnim = OutLeftAnim;
		} else {//屏幕向右移动
			InAnim = InRightAnim;
			OutAnim = OutRightAnim;
		}
		mViewType = index;
		mFlipper.setInAnimation(InAnim);
		mFlipper.setOutAnimation(OutAnim);
		mFlipper.showNext();
		// After showNext the old view is at index 0 and the new one at index 1. Removing index 0
		// detaches the old view, so a cached view can be added again later; adding a view that
		// still has a parent would throw.
		mFlipper.removeViewAt(0);
	}

	/**
	 * 不处理key按下事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Because super is not called, the activity's default key handling is skipped, and
		// returning false reports the key as unhandled to the caller.
		return false;
	}

	/**
	 * 屏幕旋转后重新设置
	 * @param newConfig 配置信息
	 */
	public void onOwnConfigurationChanged(Configuration newConfig)
	{
		// This is not a framework callback, so outside code must call it after a rotation. It
		// passes the screen change to the two ordinary order layouts and the two used while
		// modifying, skipping any that have not been created.
		if (m_Layout_Buy != null)
		{
			m_Layout_Buy.proc_EVENT_ScreenChange();
		}
		if (m_Layout_Sell != null)
		{
			m_Layout_Sell.proc_EVENT_ScreenChange();
		}
		if (m_Layout_Modify_Buy != null)
		{
			m_Layout_Modify_Buy.proc_EVENT_ScreenChange();
		}
		if (m_Layout_Modify_Sell != null)
		{
			m_Layout_Modify_Sell.proc_EVENT_ScreenChange();
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// landscape 

		}
		else
		{
			// portrait
			int iOrientation = getResources().getConfiguration().orientation;
		}
	}
	
	private int procClick()
	{
		if(mClickTimer == null)
			mClickTimer = new Timer();
		// The task runs on the Timer's background thread, not the UI thread. Calling cancel()
		// inside run stops the 1000 ms repeat, so each scheduled task resets the flag only once,
		// one second after the tap. A new task is scheduled on every modify or cancel tap,
		// including taps that the lock rejects.
		mClickTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				cancel();
				mbCanClickTab = true;
			}
		}, 1000, 1000);
		
		// The result is always 0, and clickTab ignores it.
		return 0;
	}
}
