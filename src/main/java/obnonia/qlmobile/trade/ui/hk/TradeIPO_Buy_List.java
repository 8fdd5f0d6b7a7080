/*
 * Holds two IPO list views, type 1 and type 2, and drives them together. refreshCtrls passes the
 * same code to both lists and has each one refresh and send a request. Results come back through
 * mHandler, where msg.what picks the kind of result (200 to 204) and msg.arg1 picks the list (163
 * for the first, 164 for the second). The matching proc_ method then handles it. The same class is
 * used as a gallery page and inside TradeIPO_ListWindow, which registers itself through setWnd.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;

public class TradeIPO_Buy_List extends HK_TradeBuySell_Base
{
	public static final String TAG = TradeIPO_Buy_List.class.getSimpleName();
	//========================================================
	//---------------------------全局变量-------------------
	//========================================================
	private TradeIPO_Buy_List mHost;
	
	public TradeIPO_SimplyList m_layout_List_1;
	public TradeIPO_SimplyList m_layout_List_2;


	/**
	 * Assigned only through setWnd, which TradeIPO_ListWindow.init calls.
	 */
	public TradeIPO_ListWindow mWnd;
	
    //=====================================================
    //----------------------初始化相关-------------------
    //=====================================================

    //构造函数
    public TradeIPO_Buy_List(Context context)
    {
        super(context);

        setFocusable(true);
        setFocusableInTouchMode(true);
    }
    public TradeIPO_Buy_List(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    protected void onFinishInflate()
    {
    	Log.i(TAG, "onFinishInflate");
    	// Unlike the gallery, child lookup runs before super.onFinishInflate.
    	initCtrls();
		initCtrlsListener();
        super.onFinishInflate();
    }

    public void initConfig()
    {

    }

    public void initCtrls()
    {
    	mHost = this;
    	
    	// The null checks keep views already bound, so repeated calls do not look them up again.
    	if(m_layout_List_1==null)
    	{
    		m_layout_List_1 = (TradeIPO_SimplyList)this.findViewById(R.id.layout_list1);
    		m_layout_List_1.setHost(mHost);
    		// Type 1 and type 2 tell the two lists apart, and refreshCtrls sets them again each
    		// time.
    		m_layout_List_1.setListType(1);
    		
    		Log.d(TAG, "m_layout_List_1 = "+m_layout_List_1);
    	}
    	
    	if(m_layout_List_2==null)
    	{
    		m_layout_List_2 = (TradeIPO_SimplyList)this.findViewById(R.id.layout_list2);
    		m_layout_List_2.setHost(mHost);
    		m_layout_List_2.setListType(2);
    		
    		Log.d(TAG, "m_layout_List_2 = "+m_layout_List_2);
    	}
    }

	public void initCtrlsListener()
	{

	}
	
    /**
     * Takes the gallery but stores nothing, and the lists keep this object as their host.
     */
    public void setHost(TradeIPO_Buy_Gallery obj)
    {
    }
    
	public void setWnd(TradeIPO_ListWindow obj)
	{
		mWnd = obj;
	}
	
	/**
	 * A list that is still null, for example before inflation finishes, is skipped without error.
	 * For each bound list the host, type and code are set, the view is refreshed, and only then is
	 * request 1 sent. So the request goes out after the new code is in place.
	 */
	public void refreshCtrls(String zqdm)
	{
		if(m_layout_List_1!=null)
		{
			Log.d(TAG, "refreshCtrls 1--->zqdm = "+zqdm);
    		m_layout_List_1.setHost(mHost);
    		m_layout_List_1.setListType(1);
    		
    		m_layout_List_1.setZQDM(zqdm);
    		m_layout_List_1.refreshCtrls();
    		m_layout_List_1.sendRequest(1);    
		}
		
		if(m_layout_List_2!=null)
		{
			Log.d(TAG, "refreshCtrls 2--->zqdm = "+zqdm);
    		m_layout_List_2.setHost(mHost);
    		m_layout_List_2.setListType(2);
    		
    		m_layout_List_2.setZQDM(zqdm);
    		m_layout_List_2.refreshCtrls();
    		m_layout_List_2.sendRequest(1);
		}
	}
	
	/**
	 * Public so callers outside this class can post results to it, and it runs on the looper of
	 * the thread that created this view.
	 */
	public Handler mHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case 200:	
				{
					// An arg1 of 163 goes to the first list and 164 to the second, and any other
					// value is dropped.
					if(msg.arg1==163)
					{
						m_layout_List_1.proc_MSG_UPDATE_DATA(msg);
					}
					else if(msg.arg1==164)
					{
						m_layout_List_2.proc_MSG_UPDATE_DATA(msg);
					}
					
					break;
				}
				
				// Message kinds 201 to 204 use the same arg1 routing, each calling its own proc_
				// method.
				case 201:	
				{
					if(msg.arg1==163)
					{
						m_layout_List_1.proc_MSG_RET_ERROR(msg);
					}
					else if(msg.arg1==164)
					{
						m_layout_List_2.proc_MSG_RET_ERROR(msg);
					}
					
					break;
				}
				
				case 202:	
				{
					if(msg.arg1==163)
					{
						m_layout_List_1.proc_MSG_LOCK(msg);
					}
					else if(msg.arg1==164)
					{
						m_layout_List_2.proc_MSG_LOCK(msg);
					}
					
					break;
				}
				
				case 203:	
				{
					if(msg.arg1==163)
					{
						m_layout_List_1.proc_MSG_TIMEOUT(msg);
					}
					else if(msg.arg1==164)
					{
						m_layout_List_2.proc_MSG_TIMEOUT(msg);
					}
					
					break;
				}
				
				case 204:	
				{
					if(msg.arg1==163)
					{
						m_layout_List_1.proc_MSG_DISCONNECT(msg);
					}
					else if(msg.arg1==164)
					{
						m_layout_List_2.proc_MSG_DISCONNECT(msg);
					}
					
					break;
				}
				
				default:
					break;
			}

			super.handleMessage(msg);
		}
	};
	
}
