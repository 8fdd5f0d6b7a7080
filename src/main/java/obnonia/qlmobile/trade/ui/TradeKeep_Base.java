/*
 * Base view for a paged trade data list: once inflated, it builds its controls through overridable
 * hooks, then attaches a scroll listener that requests more rows when scrolling stops. Results and
 * failures arrive as Messages on mHandler, which dispatches codes 200 to 204 and 210 to the proc_
 * methods; subclasses fill in the data lists, the adapter, row building and SendRequest. The
 * error, timeout, lock and disconnect handlers first end any pending load through
 * refreshUI(false), then show a prompt or send the user back to the login view.
 */
package obnonia.qlmobile.trade.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.ui.MsgPrompt;

public class TradeKeep_Base extends LinearLayout {

	public static final String TAG="TradeKeep_Base";
	/**
	 * Page size: each scroll-triggered request asks for this many rows.
	 */
	protected static final int LISTNUM_DEFAULT = 50;
	
	protected static final CharSequence[] names=
		new CharSequence[] { 
    	};
		
	protected static final int[] ids=
		new int[] { 
   		};
	
	protected Intent stockIntent = null;	//用户点击intent
	
	protected AdapterView.OnItemClickListener mListItemClickListener;
	
	protected int mShowNum = 0;						//当前显示个数
	protected int mVisiblePos = 0;					//顶部可见位置
	protected int mCount = 0;	//数据源个数
	protected int mRequestNum = LISTNUM_DEFAULT;	//本次请求个数
	protected int mStartPos = 0;					//请求起点
	
	/**
	 * Stays true while a page request is outstanding, which blocks further scroll requests until
	 * refreshUI(false) clears it.
	 */
	protected boolean mLoading;						//数据刷新标记
	/**
	 * Compared against the adapter's row count; scrolling stops requesting once the adapter holds
	 * this many rows.
	 */
	protected int mTotalNum;						//数据总数
	
	protected ArrayList<TradeListItemView.ListData> mListDatas;				//listview实际数据
	protected ArrayList<Map<Integer, String>> mListExtendDatas;				//listview扩展数据
	/**
	 * Raw field maps per row, kept index-aligned with mListDatas; updateStockData matches rows by
	 * the code under key 8.
	 */
	public ArrayList<Map<Integer, String>> mListDetailDatas;				//listview详细数据
	
	protected ListView mListView;
	protected TradeListAdapter mListAdapter;
	protected AbsListView.OnScrollListener mListScrollListener;
	
	protected MDBF mdbf = new MDBF(); 
	public QLMobile mMyApp;							//APP global data struct object.
	public Context mContext;                   		//主窗口context
	/**
	 * The Handler is created with the view, so it runs on the looper of the thread that constructs
	 * it; code 210 comes from TradeListAdapter's detail button, with arg1 holding the row
	 * position.
	 */
	public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                	proc_MSG_UPDATE_DATA(msg);
                	break;
                case 201:
                	proc_MSG_RET_ERROR(msg);
                	break;
                case 202:
                	proc_MSG_LOCK(msg);
                	break;
                case 203:
                	proc_MSG_TIMEOUT(msg);
                	break;
                case 204:
                	proc_MSG_DISCONNECT(msg);
                	break;
                case 210:
                    proc_MSG_ADAPTER_BUTTON_CLICK(msg);
                    break;
            }
            super.handleMessage(msg);
        }    	
    };

	public TradeKeep_Base(Context context, AttributeSet attrs) {
		super(context, attrs);
        mMyApp = (QLMobile)context.getApplicationContext();
        mContext = context;
	}
	
	public TradeKeep_Base(Context context) {
        super(context);
        mMyApp = (QLMobile)context.getApplicationContext();
        mContext = context;
	}

	
	/**
	 * initCtrls runs before initCtrlsListener, so a subclass must assign mListView and
	 * mListAdapter there: the listener setup uses mListView at once, and the scroll callback uses
	 * mListAdapter.
	 */
	protected void onFinishInflate(){
		super.onFinishInflate();
		
		initCtrls();
		initCtrlsListener();
    }

	protected void initStockSell(){
	}
	
	protected void initCtrls(){
	}
	
	protected void initCtrlsListener(){
	
    	mListScrollListener = new AbsListView.OnScrollListener(){
    		
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // Only the visible window is recorded here; the request waits for scroll idle, so
                // a single fling does not send many requests.
                mShowNum = visibleItemCount;
                mVisiblePos = firstVisibleItem;
            }

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE){			//滚动停止
					if (mLoading) {
						return;
					}
                    
					//获得listview数据数量
					mCount = mListAdapter.getCount();
					
    				L.d(TAG, "ScrollChanged mCount = " + mCount + " : mTotalNum = " + mTotalNum);
                    
					// Example: start 0, first visible row 12, 50 rows loaded of 120 in total: the
					// loading flag is set, the footer shows, and 50 rows from position 12 are
					// requested.
					if (mCount < mTotalNum) {
                        //修正开始的位置
                        if (mStartPos <= mVisiblePos) {
                            mLoading = true;
    						mListAdapter.showLoading(true);
                        }
						mRequestNum = LISTNUM_DEFAULT;
						// The start moves to the top visible row even when no loading flag was
						// set, which is the case when the user has scrolled back above the
						// previous start.
						mStartPos = mVisiblePos;
						SendRequest(0);
					}
				}
			}
        };
    	
        //屏幕滚动
        mListView.setOnScrollListener(mListScrollListener);

	}
	
	public void updateStockData() {
        // For each cached trade stock, every detail row is scanned, and each row whose key-8 code
        // matches is rewritten: the name goes under key 9 and the display row is rebuilt with the
        // account stock info at the same index i. Every detail map needs a key-8 value, and a
        // match needs stockInfo to have an entry at i.
        int num = mMyApp.mTradeStockList.size();
        for(int i = 0;i < num;i++) {
            tagLocalStockData stock = mMyApp.mTradeStockList.get(i);
            for(int k = 0;k < mListDetailDatas.size();k++) {
                Map<Integer,String> map = mListDetailDatas.get(k);
                String code = map.get(8);
                if(code.compareTo(stock.code) == 0) {
                    map.put(9,stock.name);
                    AccountInfo.StockInfo mi = mMyApp.m_AccountInfo.stockInfo.get(i);
                    mListDatas.set(k,getListData(map,mi));
                }
            }
       }
       mListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Overridable hooks that turn a detail map into a display row; the base versions return null.
	 */
	protected TradeListItemView.ListData getListData(Map<Integer, String> data, AccountInfo.StockInfo mi){
		return null;
	}
	
	protected TradeListItemView.ListData getListData(Map<Integer, String> data){
		return null;
	}
	
	protected void proc_MSG_ADAPTER_BUTTON_CLICK(Message msg) {
        
    }

	protected void proc_MSG_UPDATE_DATA(Message msg){
		
	}

	/**
	 * Passing false ends any pending load and hides the loading footer; the detail dialog is
	 * cancelled in either case.
	 */
	public void refreshUI(boolean show){
		if (!show){
			if (mLoading) mLoading = false;
			if (mListAdapter != null) mListAdapter.showLoading(false);
		}
		
		cancelDetailDialog();
	}
	
    public void cancelDetailDialog(){
    	
    }
	
    public void proc_MSG_RET_ERROR(Message msg){
    	L.d(TAG, "proc_MSG_RET_ERROR");
    	refreshUI(false);
    	
    	//查询不到数据
    	if (msg.arg1 == 10) {
    		mListDetailDatas.clear();
            mListDatas.clear();
    		mListAdapter.showNullList();
            mListAdapter.notifyDataSetChanged();
    	}

    	// msg.obj must be a non-null String; an empty string suppresses the prompt, which is shown
    	// on the parent of the SH or HK activity according to QLMobile.bHS.
    	String perr = (String)msg.obj;
    	if (perr.length() > 0) {
    		MsgPrompt.showMsg(QLMobile.bHS ? mMyApp.mSH_TradeKeepActivity.getParent() : mMyApp.mHK_TradeKeepActivity.getParent(), "提示", perr);
    	}
    }
    
    public void proc_MSG_TIMEOUT(Message msg){
    	L.d(TAG, "proc_MSG_TIMEOUT");
    	if (mMyApp.mTradeLoginFlag) {	//检查退出交易标记
    		refreshUI(false);
    		
	    	// No dialog is shown while IsInOtherTabNotTrade is true; confirming the dialog
	    	// switches the tab host to the login view.
	    	if (!mMyApp.mTabHost.IsInOtherTabNotTrade()){
	        	new AlertDialog.Builder(mMyApp.mTabHost)
	        	.setTitle(R.string.trade_timeout_title)
	        	.setMessage(R.string.trade_timeout_msg)
	        	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	
	        		public void onClick(DialogInterface dialog, int whichButton) {
	        			mMyApp.mTabHost.changeToLoginView();
	        		}
	        	}
	        			
	        			)
	        	.create().show();
			}
    	}
    }
    
    public void proc_MSG_LOCK(Message msg){
    	L.d(TAG, "proc_MSG_LOCK");
    	if (mMyApp.mTradeLoginFlag) {	//检查退出交易标记
    		refreshUI(false);
    		
	    	// Same flow as the timeout handler, with the lock title and message.
	    	if (!mMyApp.mTabHost.IsInOtherTabNotTrade()){
	        	new AlertDialog.Builder(mMyApp.mTabHost)
	        	.setTitle(R.string.trade_lock_title)
	        	.setMessage(R.string.trade_lock_msg)
	        	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	
	        		public void onClick(DialogInterface dialog, int whichButton) {
	        			mMyApp.mTabHost.changeToLoginView();
	        		}
	        	}
	        			
	        			)
	        	.create().show();
			}
    	}
    }
    
    public void proc_MSG_DISCONNECT(Message msg){
    	L.d(TAG, "proc_MSG_DISCONNECT");
    	if (mMyApp.mTradeLoginFlag) {	//检查退出交易标记
    		refreshUI(false);
    		
	    	if (!mMyApp.mTabHost.IsInOtherTabNotTrade()){
	    		//不在交易页 切换后登录
	    		if (mMyApp.mTabHost.getCurrentTabByMenuId() != 6) {
	    			mMyApp.mTradeBacktoLogin = true;
	    		} else {
	    		
		        	new AlertDialog.Builder(mMyApp.mTabHost)
		        	.setTitle(R.string.trade_disconnect_title)
		        	.setMessage(R.string.trade_disconnect_msg)
		        	.setCancelable(false)
		        	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		
		        		public void onClick(DialogInterface dialog, int whichButton) {
		        			mMyApp.mTabHost.changeToLoginView();
		        		}
		        	}
		        			
		        			)
		        	.create().show();
	    		}
			}
    	}
    }
    
	/**
	 * Hook for the page request; the scroll listener sets mStartPos and mRequestNum and then calls
	 * it with 0.
	 */
	protected void SendRequest(int rflag){
    	
	}
	
    //重设控件
    public void resetCtrls(){
    	//清空所有数据
        if (mListDatas != null && mListDatas.size() > 0){
        	// Null and empty lists are skipped, but mListAdapter must already exist because the
        	// refresh at the end runs in every case.
        	mListDatas.clear();
        }
        if (mListDetailDatas != null && mListDetailDatas.size() > 0){
        	mListDetailDatas.clear();
        }
        if (mListExtendDatas != null && mListExtendDatas.size() > 0){
        	mListExtendDatas.clear();
        }
                
        //刷新数据
        mListAdapter.notifyDataSetChanged();
    }
    

}
