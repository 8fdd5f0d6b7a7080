/*
 * Shows a stock search popup with its own on-screen keypad. Key presses build a query of up to
 * eight characters. A background thread polls every 500 ms and sends the latest text as a
 * stock-list request. While a request is pending, the app's main handler points at this popup's
 * local handler. That handler rebuilds the result list from the app's search list, filtered by
 * Hong Kong and US market rights, and switches each row's add/remove status. Dismissing or
 * clearing raises the thread's exit flag, empties both lists and hands the main handler back to
 * the one passed in.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.data.tagSearchStockData;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.ui.BaseActivity;
import obnonia.qlmobile.ui.MyHandler;
import obnonia.qlmobile.ui.MySimpleAdapter;

public class PopupSearch extends PopupWindow 
{
	PopupWindow mSearchWindow;
	public static final String TAG = PopupSearch.class.getSimpleName();
	
	private BaseActivity mParent;
	
	private QLMobile mMyApp;
	private TextView tv_search;
	
	private int mThreshold = 1;

	/**
	 * Query being typed. Each key press appends to it, each delete removes its last character, and
	 * the result is mirrored into tv_search.
	 */
	private StringBuffer sb;
	private int maxLength = 8;
	
	View view;
	View keyboard;
	ListView searchList;
	
	/**
	 * Polling thread. It is null after dismiss or clearText, which tells resetRequestValues to
	 * start a fresh one.
	 */
	DelayRequestThread mRequestThread;
	
	/**
	 * Set once an add or remove status change has been handled; cleared by resetRequestValues.
	 */
	boolean mIsListChanged = false;
	/**
	 * Raised by key presses and consumed by the polling thread, so several presses within one 500
	 * ms tick lead to a single request carrying the latest text.
	 */
	boolean mIsNeedRequest = false;
	/**
	 * Loop condition of DelayRequestThread; the thread ends only after finishing its current
	 * sleep.
	 */
	boolean mIsNeedExitThread = false;
	Context mContext;
	MyHandler mHandler;
	
	/**
	 * Parallel lists sharing indices: row i of mSearchData holds the code and name shown, and
	 * entry i of mSearchStockData holds the same stock with its add status.
	 */
	List<Map<String,String>> mSearchData;
	List<tagSearchStockData> mSearchStockData;
	public MySimpleAdapter mSearchAdapter;
    private static final boolean USE_NETREQUEST = true;
	
	public PopupSearch(QLMobile app, View view, MyHandler handler)
	{
		// Focusable popup; the fill-parent width is replaced by a fixed 350 just below.
		super(view , LayoutParams.FILL_PARENT , LayoutParams.WRAP_CONTENT , true);   
		mMyApp = app;
		
		setWidth((int)(350));
		setBackgroundDrawable(mMyApp.getResources().getDrawable(R.drawable.bg_popup_2));
		
        tv_search = (TextView)view.findViewById(R.id.tv_search);
		mContext = app;
		mHandler = handler;
        sb = new StringBuffer();
        final ListView listview = (ListView)view.findViewById(R.id.listview);
        resetRequestValues();
		
        mSearchData = new ArrayList<Map<String,String>>();
        mSearchStockData = new ArrayList<tagSearchStockData>();
        mSearchAdapter = new MySimpleAdapter
        (
    		mContext,
    		mHandler,
    		localhandler,
    		mSearchData, 
    		mSearchStockData,
    		R.layout.search_list_item, 
    		new String[] {"code" , "name"},
    		new int[] {R.id.item_code , R.id.item_name}
        ) ;
        
        listview.setAdapter(mSearchAdapter);
  
        listview.setOnItemClickListener(new OnItemClickListener()
		{
	        @Override
	        public void onItemClick(AdapterView<?> arg0, View view, int position,
	                       long arg3)
			{
				QLMobile.pageId = 11;
	            onSearchItemClick(view, position);
	        }   
        });
        
        // Indices 0 to 9 are digit keys, 11 to 15 prefix keys and 16 to 41 letter keys; index 10
        // is a Button created in code rather than looked up in the layout.
        Button[] btns = new Button[42];
        btns[0] = (Button)view.findViewById(R.id.btn_0);
        btns[1] = (Button)view.findViewById(R.id.btn_1);
        btns[2] = (Button)view.findViewById(R.id.btn_2);
        btns[3] = (Button)view.findViewById(R.id.btn_3);
        btns[4] = (Button)view.findViewById(R.id.btn_4);
        btns[5] = (Button)view.findViewById(R.id.btn_5);
        btns[6] = (Button)view.findViewById(R.id.btn_6);
        btns[7] = (Button)view.findViewById(R.id.btn_7);
        btns[8] = (Button)view.findViewById(R.id.btn_8);
        btns[9] = (Button)view.findViewById(R.id.btn_9);
        btns[10] = new Button(mMyApp);
        btns[11] = (Button)view.findViewById(R.id.btn_600);
        btns[12] = (Button)view.findViewById(R.id.btn_601);
        btns[13] = (Button)view.findViewById(R.id.btn_000);
        btns[14] = (Button)view.findViewById(R.id.btn_002);
        btns[15] = (Button)view.findViewById(R.id.btn_300);
        btns[16] = (Button)view.findViewById(R.id.btn_A);
        btns[17] = (Button)view.findViewById(R.id.btn_B);
        btns[18] = (Button)view.findViewById(R.id.btn_C);
        btns[19] = (Button)view.findViewById(R.id.btn_D);
        btns[20] = (Button)view.findViewById(R.id.btn_E);
        btns[21] = (Button)view.findViewById(R.id.btn_F);
        btns[22] = (Button)view.findViewById(R.id.btn_G);
        btns[23] = (Button)view.findViewById(R.id.btn_H);
        btns[24] = (Button)view.findViewById(R.id.btn_I);
        btns[25] = (Button)view.findViewById(R.id.btn_J);
        btns[26] = (Button)view.findViewById(R.id.btn_K);
        btns[27] = (Button)view.findViewById(R.id.btn_L);
        btns[28] = (Button)view.findViewById(R.id.btn_M);
        btns[29] = (Button)view.findViewById(R.id.btn_N);
        btns[30] = (Button)view.findViewById(R.id.btn_O);
        btns[31] = (Button)view.findViewById(R.id.btn_P);
        btns[32] = (Button)view.findViewById(R.id.btn_Q);
        btns[33] = (Button)view.findViewById(R.id.btn_R);
        btns[34] = (Button)view.findViewById(R.id.btn_S);
        btns[35] = (Button)view.findViewById(R.id.btn_T);
        btns[36] = (Button)view.findViewById(R.id.btn_U);
        btns[37] = (Button)view.findViewById(R.id.btn_V);
        btns[38] = (Button)view.findViewById(R.id.btn_W);
        btns[39] = (Button)view.findViewById(R.id.btn_X);
        btns[40] = (Button)view.findViewById(R.id.btn_Y);
        btns[41] = (Button)view.findViewById(R.id.btn_Z);
        
        // Every key appends its own label, so a prefix key adds several characters at once. The
        // length check runs before appending, so pressing a three-character prefix key at 7
        // characters gives 10.
        for(int i = 0; i < btns.length; ++i)
        	btns[i].setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v) {
				if(sb.length() < maxLength)
				{
					sb.append(((Button) v).getText().toString());
		  		    tv_search.setText(sb.toString());
		  		    sendDelayRequest();
				}
			}
        });
        
        // Confirm picks the first row currently shown (position 0) if the list has any rows, else
        // it just closes the popup.
        Button btn_sure =(Button) view.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{				
		        if(listview.getChildCount() > 0)
		        {
					QLMobile.pageId = 11;
		            onSearchItemClick(listview.getChildAt(0), 0);
		        }
		        else
		        {// just dismiss
		        	dismiss();
		        }
			}
        });
        
        Button btn_close =(Button) view.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new OnClickListener()  
        {
			@Override
			public void onClick(View v)  {
				dismiss();
			}
        });
        
        // Both delete buttons behave alike: drop the last character if there is one and schedule a
        // new request. A query emptied this way is still sent once, as an empty key.
        ImageButton btn_del_1 =(ImageButton) view.findViewById(R.id.btn_del_1);
        ImageButton btn_del_2 =(ImageButton) view.findViewById(R.id.btn_del_2);
        btn_del_1.setOnClickListener(new OnClickListener()  
        {
			@Override
			public void onClick(View v)  {
				if(sb.length() > 0)
				{
					sb.deleteCharAt(sb.length()-1);
					
					tv_search.setText(sb.toString());
					sendDelayRequest();
				}
				
				
				
			}
        });
        
        btn_del_2.setOnClickListener(new OnClickListener()  
        {
			@Override
			public void onClick(View v)  {
				if(sb.length() > 0)
				{
					sb.deleteCharAt(sb.length()-1);
					
					tv_search.setText(sb.toString());
					sendDelayRequest();
				}
				
			}
        });
        
        final View tablelayout_number =view.findViewById(R.id.tablelayout_number);
        final View tablelayout_char =view.findViewById(R.id.tablelayout_char);
        final Button btn_toggle =(Button) view.findViewById(R.id.btn_toggle);
        // The toggle's label names the pad it will switch to, so while it reads ABC the digit pad
        // is showing.
        btn_toggle.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v) {
				String btn = btn_toggle.getText().toString();

				if(btn.startsWith("ABC"))
				{
					tablelayout_number.setVisibility(View.GONE);
					tablelayout_char.setVisibility(View.VISIBLE);
					btn_toggle.setText("123");
				}
				else
				{
					tablelayout_char.setVisibility(View.GONE);
					tablelayout_number.setVisibility(View.VISIBLE);
					btn_toggle.setText("ABC");
				}
			}
        });
        
        // Same teardown as clearText. The exit flag is raised and the thread reference dropped, so
        // the next showAsDropDown starts a new thread, and the main handler goes back to mHandler.
        setOnDismissListener(new OnDismissListener() 
        {
			@Override
			public void onDismiss() 
			{
		    		sb.setLength(0);
					tv_search.setText("");
					mMyApp.resetSearchData();
					mSearchData.clear();
					mSearchStockData.clear();
					mSearchAdapter.notifyDataSetChanged();
					
					mIsNeedExitThread = true;
					mRequestThread = null;
					
					mMyApp.setMainHandler(mHandler);
			}
		});
        
	}

	/**
	 * Resets the query, results and polling thread as dismissing does, without closing the popup.
	 * Typing afterwards sends no requests until showAsDropDown runs again and restarts polling.
	 */
	public void clearText()
	{
		sb.setLength(0);
		tv_search.setText("");
		mMyApp.resetSearchData();
		mSearchData.clear();
		mSearchStockData.clear();
		mSearchAdapter.notifyDataSetChanged();
		
		mIsNeedExitThread = true;
		mRequestThread = null;	
		mMyApp.setMainHandler(mHandler);
	}
	
	public void setParent(BaseActivity parent)
	{
		mParent = parent;
	}
	
	private void filter(TextView view) {
			mMyApp.mSearchAdapter.getFilter().filter(view.getText());
	}
	
	/**
	 * Does nothing until setParent has supplied an activity.
	 */
	private void onSearchItemClick(View view, int position)
	{
		if(mParent != null)
			mParent.onSearchItemClick(view, position);
	}
	
	/**
	 * Only sets a flag. DelayRequestThread sends the request on its next wake-up, up to 500 ms
	 * later.
	 */
	private void sendDelayRequest()
	{
		mIsNeedRequest = true;
	}
	
	/**
	 * Runs on the polling thread. After clearing earlier results, it points the app's main handler
	 * at localhandler so the stock-list replies are handled here.
	 */
	private void sendRequest(String key)
	{
		L.i(TAG,"sendRequest--->key = " + key);
    	//清空数据,重新接收
		mMyApp.resetSearchData();
		
		mMyApp.setMainHandler(localhandler);
		globalNetProcess.RequestStockList(mMyApp.mNetClass,key);
	}
	
	/**
	 * Revives polling before showing, since dismissal ends the previous thread.
	 */
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff)
	{
		resetRequestValues();
		super.showAsDropDown(anchor, xoff, yoff);
	}

	/**
	 * Starts a thread only when none is held, so repeated shows keep a single thread.
	 * USE_NETREQUEST is a true constant, so earlier search data is always cleared here.
	 */
	private void resetRequestValues()
	{
		mIsNeedExitThread = false;
		if(mRequestThread == null)
		{
			mRequestThread = new DelayRequestThread();
			mRequestThread.start();
		}
		mIsListChanged = false;
		if(USE_NETREQUEST)
			mMyApp.resetSearchData();
	}

	private static final int MSG_UPDATE_DATA = 100;
	private static final int MSG_ADAPTER_BUTTON_CLICK = 110;
	
    /**
     * Receives stock-list updates and row-button clicks while it is the app's main handler, then
     * passes every message on to MyHandler.
     */
    MyHandler localhandler = new MyHandler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_UPDATE_DATA:
				{
					
					// Both lists are rebuilt from scratch. Iterating a clone keeps this loop
					// unaffected by later changes to the app's list object.
					mSearchData.clear();
					mSearchStockData.clear();

					L.d(TAG, "handleMessage--->MSG_UPDATE_DATA");
					ArrayList<PublicData.STOCKINFO> list = (ArrayList<PublicData.STOCKINFO>)mMyApp.getSearchList().clone();
					if(list.size() > 0)
					{
						// A stock with market 3 is kept only when m_hkrights is nonzero, and one
						// with market 16 only when m_usrights is nonzero; other markets always
						// pass. Status 1 marks a stock already in the user's list, status 2 one
						// that can be added.
						for(int i = 0; i < list.size(); i++)
						{
							//港股/美股权限
							if( ((mMyApp.m_hkrights != 0) || (list.get(i).market != 3)) && 
								((mMyApp.m_usrights != 0) || (list.get(i).market != 16)))
							{
								Map<String,String> map = new HashMap<String, String>();
								map.put("code", list.get(i).code);
								map.put("name", list.get(i).name);
								
								mSearchData.add(map);
								
								//update status
									L.d(TAG, "MSG_UPDATE_DATA, existed = " + mMyApp.IsStockExist(list.get(i).code,list.get(i).market)
											+ ", code = " + list.get(i).code + ", market = " + (int) list.get(i).market);
									tagSearchStockData stockdata = new tagSearchStockData(
										list.get(i),
										mMyApp.IsStockExist(list.get(i).code,list.get(i).market) ? 1:2
									);
									mSearchStockData.add(stockdata);
							}
						}
					}
			        mSearchAdapter.notifyDataSetChanged();	
			        
				}
					break;
				case MSG_ADAPTER_BUTTON_CLICK:
				{
					//STOCKINFO
					int ind = msg.arg1;
					// arg1 is the row index into mSearchStockData, and arg2 is that row's current
					// status, 1 or 2.
					int status = msg.arg2;
					L.d(TAG, "handleMessage--->MSG_ADAPTER_BUTTON_CLICK, index = " + ind + ", status = " + status);
					
					ArrayList<PublicData.STOCKINFO> list = mMyApp.getSearchList();
					if(list.size() > 0)
					{
						//1: 已添加至自选
						//2：添加按钮
						if(status == 2)
						{//添加至自选
							//判断数量
					        	PublicData.STOCKINFO stock;
					        	tagSearchStockData data;
					        	stock = mSearchStockData.get(ind).info;
					        	if(stock == null)
					        	{					        		
					        		L.e(TAG, "stock==null");
					        		break;
					        	}
					        	data = mSearchStockData.get(ind);
					        	if(data == null)
					        	{
					        		L.e(TAG, "stockdata==null");
					        		break;
					        	}
								
								// AddtoMyStock only checks and does not add. A result of 0 or -1
								// marks the row as held (1), while -2 keeps it addable (2). For
								// example, with 200 stocks held, ret is -2 and the status stays 2.
								int ret = AddtoMyStock(stock);
								if(ret == 0)
								{//可以添加
									data.status = 1;
								}
								else if(ret == -1)
								{//已存在
									data.status = 1;
								}
								else if(ret == -2)
								{//达到200,不可添加
									data.status = 2;
								}
						        mSearchStockData.set(ind, data);
						        mSearchAdapter.notifyDataSetChanged();	
							}
							else if(status == 1)
							{//删除自选
								tagSearchStockData data;
								PublicData.STOCKINFO stock;
					        	stock = mSearchStockData.get(ind).info;
					        	if(stock == null)
					        	{					        		
					        		L.e(TAG, "stock==null");
					        		break;
					        	}
					        	data = mSearchStockData.get(ind);
					        	if(data == null)
					        	{
					        		L.e(TAG, "stockdata==null");
					        		break;
					        	}
								// The row is set to addable whatever RemoveFromMyStock returns.
								RemoveFromMyStock(stock);
								data.status = 2;
						        mSearchStockData.set(ind, data);
						        mSearchAdapter.notifyDataSetChanged();	
							}

							mIsListChanged = true;
					}
				}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

    
    /**
     * Returns -2 when the app's list holds exactly 200 entries, -1 when the code and market
     * already exist, and 0 otherwise; it changes nothing itself.
     */
    public int AddtoMyStock(PublicData.STOCKINFO data)
    {
    	//1:判断自选数量,如果200则不能再添加
    	if(mMyApp.mMyStockList.size() == 200)
    	{
            //满了
    	   	return -2;
    	}
    	else
    	{ //2:判断是否有重复数据
    		if(mMyApp.IsStockExist(data.code,data.market))
	    	{//已存在
	    		return -1;
	    	}
	    	return 0;
    	}
    }
    
    /**
     * Linear scan that matches the code by string comparison and the market by equality. Returns 0
     * on the first match and -1 when none matches, including for an empty list.
     */
    public int RemoveFromMyStock(PublicData.STOCKINFO data)
    {
    	//查看是否存在
		int index = 0;
		for(index=0;index<mMyApp.mMyStockList.size();index++)
		{
			if((mMyApp.mMyStockList.get(index).code.compareTo(data.code) == 0)&&
			   (mMyApp.mMyStockList.get(index).market == data.market))
			{
				//已存在
				return 0;
			}
		}
		//不存在
		return -1;
    }

	/**
	 * Wakes every 500 ms; an interrupt only cuts the sleep short. The flag is cleared after
	 * sendRequest returns, so a key press arriving during the send is cleared along with it.
	 */
	public class DelayRequestThread extends Thread 
	{
		public void run() 
		{
			while(!mIsNeedExitThread) 
			{
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(mIsNeedRequest)
				{
					L.i(TAG,"DelayRequestThread--->send request! txt = "+tv_search.getText().toString());
	    			sendRequest(tv_search.getText().toString());
					mIsNeedRequest = false;
				}
			}
		}
	}
}
