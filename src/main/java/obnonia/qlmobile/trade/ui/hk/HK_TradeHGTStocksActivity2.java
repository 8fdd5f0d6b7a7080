/*
 * Hosts the four Shanghai–Hong Kong trade pages in a ViewFlipper that holds only the page on
 * screen; each switch adds the new view, animates it and removes the old one. The buy page and the
 * modify buy and sell pages are built in onCreate. The sell page and the modify and cancel lists
 * are inflated on their first tab click and cached in mapView. mViewType is the page shown, and
 * mViewType_Modify is the page the modify tab returns to. Base pages reach this activity through
 * the application field set in onCreate.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.app.Activity;
import android.content.Context;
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

//沪港通买卖: 买入/卖出/改单/撤单四个页面, 改单时切换到修改层的买入/卖出页面
public class HK_TradeHGTStocksActivity2 extends Activity
{
	/**
	 * The numeric order matters: ChangeViewAnimation compares these values to choose the slide
	 * direction.
	 */
	public static final int VIEW_BUY = 1;
	public static final int VIEW_SELL = 2;
	public static final int VIEW_MODIFY = 3;
	public static final int VIEW_CANCEL = 4;
	public static final int VIEW_MODIFY_BUY = 5;
	public static final int VIEW_MODIFY_SELL = 6;

	QLMobile mMyApp;
	LayoutInflater mInflater;
	private Animation OutLeftAnim, InRightAnim, OutRightAnim, InLeftAnim;
	private ViewFlipper mFlipper;

	public Button m_btn_1, m_btn_2, m_btn_3, m_btn_4;
	private Button mLastNavSel;
	private long mLastListClick = 0;	//改单/撤单页每秒最多刷新一次

	public View m_view_Buy, m_view_Sell, m_view_Modify, m_view_Cancel;
	public View m_view_Modify_Buy, m_view_Modify_Sell;
	public HK_TradeHGTStocks_BuyOrder m_Layout_Buy;
	public HK_TradeHGTStocks_SellOrder m_Layout_Sell;
	public HK_TradeHGTStocks_ModifyOrder m_Layout_Modify;
	public HK_TradeHGTStocks_CancelOrder m_Layout_Cancel;
	public HK_TradeHGTStocks_BuyOrder m_Layout_Modify_Buy;
	public HK_TradeHGTStocks_SellOrder m_Layout_Modify_Sell;

	public Map<Integer, View> mapView = new HashMap<Integer, View>();
	/**
	 * This stays 0 until onCreate sets VIEW_BUY.
	 */
	public int mViewType = 0;
	public int mViewType_Modify = VIEW_MODIFY;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hk_trade_buysell);

		mMyApp = (QLMobile) getApplication();
		mMyApp.mHk_TradeHGTStocksActivity2 = this;
		// When nested in a parent activity, the pages are inflated with the parent as their
		// context.
		mInflater = LayoutInflater.from(getParent() != null ? getParent() : this);

		InLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_left);
		OutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_left);
		InRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_right);
		OutRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_right);

		// Integer division splits the width evenly, e.g. 802 gives 200 per tab with the remainder
		// dropped.
		int itemWidth = mMyApp.mViewWidth / 4;
		m_btn_1 = initTab(R.id.button_1, itemWidth);
		m_btn_2 = initTab(R.id.button_2, itemWidth);
		m_btn_3 = initTab(R.id.button_3, itemWidth);
		m_btn_4 = initTab(R.id.button_4, itemWidth);
		m_btn_1.setTextColor(Color.WHITE);
		m_btn_1.setBackgroundResource(R.drawable.sh_trade_bt1h);
		mLastNavSel = m_btn_1;

		mFlipper = (ViewFlipper) findViewById(R.id.flipper);
		m_view_Buy = mInflater.inflate(R.layout.hk_trade_hgtstocks_buyorder, null);
		m_Layout_Buy = (HK_TradeHGTStocks_BuyOrder) m_view_Buy.findViewById(R.id.Buy_Order);
		// Only the buy view goes into the flipper at first; the modify pages sit in mapView until
		// they are switched to.
		mFlipper.addView(m_view_Buy);
		mapView.put(VIEW_BUY, m_view_Buy);
		mViewType = VIEW_BUY;

		//修改层的买入/卖出页面, 返回按钮回到改单列表
		m_view_Modify_Buy = mInflater.inflate(R.layout.hk_trade_hgtstocks_buyorder, null);
		m_Layout_Modify_Buy = (HK_TradeHGTStocks_BuyOrder) m_view_Modify_Buy.findViewById(R.id.Buy_Order);
		// The chained assignment sets both fields to VIEW_MODIFY, so the page's back button
		// reaches backToModifyList through goBack.
		m_Layout_Modify_Buy.mParentViewType = m_Layout_Modify_Buy.m_BuySell_FromWhere_flag = VIEW_MODIFY;
		m_Layout_Modify_Buy.showBtnBack();
		mapView.put(VIEW_MODIFY_BUY, m_view_Modify_Buy);

		m_view_Modify_Sell = mInflater.inflate(R.layout.hk_trade_hgtstocks_sellorder, null);
		m_Layout_Modify_Sell = (HK_TradeHGTStocks_SellOrder) m_view_Modify_Sell.findViewById(R.id.Sell_Order);
		m_Layout_Modify_Sell.mParentViewType = m_Layout_Modify_Sell.m_BuySell_FromWhere_flag = VIEW_MODIFY;
		m_Layout_Modify_Sell.showBtnBack();
		mapView.put(VIEW_MODIFY_SELL, m_view_Modify_Sell);
	}

	private Button initTab(int id, int width)
	{
		Button btn = (Button) findViewById(id);
		btn.setOnClickListener(mTabListener);
		btn.setTextColor(Color.BLACK);
		ViewGroup.LayoutParams params = btn.getLayoutParams();
		params.width = width;
		btn.setLayoutParams(params);
		return btn;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The sell page is null until its tab is first opened; hideInput skips null.
		hideInput(m_Layout_Buy);
		hideInput(m_Layout_Sell);
	}

	private void hideInput(HK_TradeHGTStocks_SendOrder_Base page)
	{
		if (page == null)
			return;
		page.m_edit_code.clearFocus();
		page.m_edit_trade_amount.clearFocus();
		page.m_edit_trade_price.clearFocus();
		InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		in.hideSoftInputFromWindow(page.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The cancel list is reloaded on resume only once it has been created.
		if (m_Layout_Cancel != null)
		{
			m_Layout_Cancel.initConfig();
			m_Layout_Cancel.sendRequest(1);
		}
	}

	private View.OnClickListener mTabListener = new View.OnClickListener() {
		public void onClick(View v) {
			clickTab((Button) v);
		}
	};

	public void clickTab(Button v)
	{
		// A click on the current tab is ignored.
		if (v == mLastNavSel)
			return;
		if (v == m_btn_3 || v == m_btn_4)
		{
			// Tabs 3 and 4 share one timestamp: a click at 10000 ms followed by one at 10800 ms is
			// dropped, with no change to the highlight, while one at 11000 ms goes through.
			long now = System.currentTimeMillis();
			if (now - mLastListClick < 1000)
				return;
			mLastListClick = now;
		}

		// The keyboard is hidden when leaving the buy or sell input pages.
		if (mLastNavSel == m_btn_1 || mLastNavSel == m_btn_2)
		{
			InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			in.hideSoftInputFromWindow(mLastNavSel.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Tab 1, tab 4 and tabs 2 and 3 each use their own pair of normal and highlighted
		// backgrounds.
		mLastNavSel.setBackgroundResource(mLastNavSel == m_btn_1 ? R.drawable.sh_trade_bt1
			: mLastNavSel == m_btn_4 ? R.drawable.sh_trade_bt3 : R.drawable.sh_trade_bt2);
		mLastNavSel.setTextColor(Color.BLACK);
		v.setBackgroundResource(v == m_btn_1 ? R.drawable.sh_trade_bt1h
			: v == m_btn_4 ? R.drawable.sh_trade_bt3h : R.drawable.sh_trade_bt2h);
		v.setTextColor(Color.WHITE);
		mLastNavSel = v;

		if (v == m_btn_1)
		{
			ChangeViewAnimation(VIEW_BUY, m_view_Buy);
		}
		else if (v == m_btn_2)
		{
			if (m_view_Sell == null)
			{
				m_view_Sell = mInflater.inflate(R.layout.hk_trade_hgtstocks_sellorder, null);
				m_Layout_Sell = (HK_TradeHGTStocks_SellOrder) m_view_Sell.findViewById(R.id.Sell_Order);
				mapView.put(VIEW_SELL, m_view_Sell);
			}
			ChangeViewAnimation(VIEW_SELL, m_view_Sell);
		}
		else if (v == m_btn_3)
		{
			if (m_view_Modify == null)
			{
				m_view_Modify = mInflater.inflate(R.layout.hk_trade_hgtstocks_modifyorder, null);
				m_Layout_Modify = (HK_TradeHGTStocks_ModifyOrder) m_view_Modify.findViewById(R.id.Modify_Order);
				mapView.put(VIEW_MODIFY, m_view_Modify);
			}
			// The list is always refreshed, but the page shown is the remembered one; if a modify
			// buy or sell page was open last, the tab returns there.
			refreshList(m_Layout_Modify);
			ChangeViewAnimation(mViewType_Modify, mapView.get(mViewType_Modify));
		}
		else if (v == m_btn_4)
		{
			if (m_view_Cancel == null)
			{
				m_view_Cancel = mInflater.inflate(R.layout.hk_trade_hgtstocks_cancelorder, null);
				m_Layout_Cancel = (HK_TradeHGTStocks_CancelOrder) m_view_Cancel.findViewById(R.id.Cancel_Order);
				mapView.put(VIEW_CANCEL, m_view_Cancel);
			}
			refreshList(m_Layout_Cancel);
			ChangeViewAnimation(VIEW_CANCEL, m_view_Cancel);
		}
	}

	/**
	 * The modify list is passed here too, so it must be a kind of HK_TradeHGTStocks_CancelOrder.
	 * All three data lists are cleared before the request, so stale rows are not kept.
	 */
	private void refreshList(HK_TradeHGTStocks_CancelOrder list)
	{
		list.initConfig();
		list.mListDatas.clear();
		list.mListDetailDatas.clear();
		list.mListExtendDatas.clear();
		mMyApp.mTradeNotRequestFlag = false;
		list.sendRequest(1);
	}

	//切换页面: 序号变大时向左滑入, 变小时向右滑入
	public void ChangeViewAnimation(int nviewtype, View nView)
	{
		// Switching to the page already shown leaves the flipper untouched.
		if (nviewtype == mViewType)
			return;
		// The new view is added at the end, shown with showNext, and then the old view at index 0
		// is removed, so the flipper keeps one child and cached views have no parent when added
		// again. For example, going from VIEW_BUY (1) to VIEW_CANCEL (4) picks the left
		// animations.
		mFlipper.addView(nView);
		boolean left = nviewtype > mViewType;
		mFlipper.setInAnimation(left ? InLeftAnim : InRightAnim);
		mFlipper.setOutAnimation(left ? OutLeftAnim : OutRightAnim);
		mViewType = nviewtype;
		mFlipper.showNext();
		mFlipper.removeViewAt(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		// Every key is reported unhandled without calling super, so this activity's own default
		// key handling, including back, does not run.
		return false;
	}
}
