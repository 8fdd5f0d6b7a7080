/*
 * Runs a two-page horizontal pager: a buy page at index 0 and an IPO list page at index 1, with
 * one indicator dot per page. A page change, from the scroller's callback or from setCurPage, goes
 * through setCurPagePoint. That method stores the index and posts message 150 to mHandler, which
 * then lights the matching dot. Selecting the list page also reloads it with the code last stored
 * by setZQDM. So setZQDM must come before the switch for the list to receive that code.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.ScrollLayout;

public class TradeIPO_Buy_Gallery extends HK_TradeBuySell_Base
{
	public static final String TAG = TradeIPO_Buy_Gallery.class.getSimpleName();

	/**
	 * Last index passed to setCurPagePoint, where 0 is the buy page and 1 is the list page.
	 */
	public int mPageIndex = 0;
	public static final int PAGEINDEX_BUY = 0;
	public static final int PAGEINDEX_LIST = 1;

	public TradeIPO_Buy m_Layout_Buy;
	public TradeIPO_Buy_List m_Layout_BuyList;

	public ScrollLayout mScrollLayout;

	/**
	 * Null until setZQDM is called, and it is then passed to the list page on every switch to that
	 * page.
	 */
	public String mZQDM;
	
	//=====================================================
	//----------------------初始化相关-------------------
	//=====================================================

	//构造函数
	public TradeIPO_Buy_Gallery(Context context)
	{
		super(context);

		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	public TradeIPO_Buy_Gallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	
	protected void onFinishInflate() 
	{ 
		super.onFinishInflate();
		Log.i(TAG, "onFinishInflate");
		
		// Both init calls run after super.onFinishInflate, so the child pages already exist when
		// initCtrls looks them up.
		initCtrlsListener();
		initCtrls();
	}

	public void initConfig()
	{

	}

	public void initCtrls()
	{
		// The casts require the views with ids page_buy and page_list to be of these classes,
		// otherwise a ClassCastException is thrown here.
		m_Layout_Buy = (TradeIPO_Buy)this.findViewById(R.id.page_buy);
		m_Layout_Buy.setHost(this);
		m_Layout_BuyList = (TradeIPO_Buy_List)this.findViewById(R.id.page_list);
		m_Layout_BuyList.setHost(this);
		
		mScrollLayout = (ScrollLayout) findViewById(R.id.scrollLayout);
		// The listener is assigned directly to the field, so it replaces any listener set earlier.
		mScrollLayout.onChangeListener = new ScrollLayout.onScrollChangedListener() 
		{
			public void onChangeEvent(int viewid) 
			{
				// The dots are updated for every page change, before any page-specific work.
				setCurPagePoint(viewid);
				
				//如果点击的是最后一页，就重新加载ipo list
				if(viewid==PAGEINDEX_BUY)
				{
					
				}
				else if(PAGEINDEX_LIST==viewid)
				{
					m_Layout_BuyList.refreshCtrls(mZQDM);
				}
			}
		};
	}

	public void initCtrlsListener()
	{

	}
	
	//根据pageindex重新设置底下的点
	Handler mHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case 150:
				{
					int viewid = msg.arg1;
					View page0 = (View)findViewById(R.id.page0);
					View page1 = (View)findViewById(R.id.page1);
					
					// Any viewid other than 0 or 1 leaves both dots as they are.
					if(viewid==0)
					{
						page0.setBackgroundResource(R.drawable.on);
						page1.setBackgroundResource(R.drawable.off);
					}
					else if(viewid==1)
					{
						page0.setBackgroundResource(R.drawable.off);
						page1.setBackgroundResource(R.drawable.on);
					}
					
					break;
				}
				
				default:
					break;
			}

			super.handleMessage(msg);
		}
	};
	
	public void setCurPagePoint(int id)
	{
		mPageIndex=id;
		if (mHandler!=null)
		{
			Message msg = mHandler.obtainMessage();
			msg.what=150;
			msg.arg1 = id;
			mHandler.sendMessage(msg);
		}
	}
	
	//========================================================
	//----------------主要功能控制函数--------------------
	//========================================================
	
	public void setCurPage(int id)
	{
		// If this is called before initCtrls, nothing happens and mPageIndex is not updated.
		if(mScrollLayout!=null)
		{
			mScrollLayout.setToScreen(id);
			// The explicit call keeps the stored index and the dots in step with the requested
			// page.
			setCurPagePoint(id);
		}
	}
	
	/**
	 * The code is only stored here, and the list is reloaded the next time the list page is
	 * selected.
	 */
	public void setZQDM(String zqdm)
	{
		Log.d(TAG, "mZQDM = "+zqdm);
		mZQDM = zqdm;
	}
}
