/*
 * Shows a list of IPO subscription options for one security code inside a RelativeLayout. In
 * purchase mode each row is a share quantity with the amount payable; in financing mode each row
 * is a financing interval with its rate. Inflation binds the list and the titles, then attaches
 * listeners. setHost and setZQDM must be called before sendRequest, which routes network replies
 * to the host's handler. The host passes those messages to the proc_MSG methods, and a data reply
 * replaces the record set and appends its rows through loadListData. Clicking a purchase row hands
 * its quantity to the host's parent window and closes the host window.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;
import obnonia.qlmobile.ui.MsgPrompt;

///////////////////////////////////////////////////////////////////
// 类 名 称：TradeIPO_SimplyList
// 功能说明：申购（融资）列表
///////////////////////////////////////////////////////////////////
public class TradeIPO_SimplyList extends RelativeLayout
{
	public static final String TAG = TradeIPO_SimplyList.class.getSimpleName();  // 用于调试

	/**
	 * Page size copied into mRequestNum on construction and before each scroll-triggered request.
	 */
	protected static final int LISTNUM_DEFAULT = 50;	// 请求数据个数
	
	/**
	 * Values compared against mListType. Only the purchase type registers row clicks and computes
	 * mSGRate.
	 */
	public static final int LIST_GOUMAI	= 1;// 买入
	public static final int LIST_RONGZI	= 2;// 融资  
	
	//////////////////////////////////////////////////
	// 指针对象
	
	public QLMobile mMyApp;
    public Context mContext;
	private TradeIPO_Buy_List mHost;	// 上级
	
	//////////////////////////////////////////////////
	// 资源
	
	protected ListView 			mListView;					// 列表
	/**
	 * Row taken by the most recent click; replaced on every click.
	 */
	TradeListItemView.ListData  mListData;
	protected ArrayList<TradeListItemView.ListData> mListDatas;
	protected ArrayList<Map<String, String>> 		mListDetailDatas;
	protected TradeListAdapter 		mListAdapter;			// 列表适配器
	
	// 列表项被单击
	protected AdapterView.OnItemClickListener mListItemClickListener;
	protected AbsListView.OnScrollListener    mListScrollListener;
	
	TextView  m_txt_title1;  // 标头1
	TextView  m_txt_title2;  // 标头2

	
	//////////////////////////////////////////////////
	
	private int      mListType;  // 列表类别
	protected View   mSelItem;   // 选择选项  (用于点击高亮显示)
	/**
	 * Set by sendRequest and by the scroll listener, cleared by each proc_MSG handler; while true,
	 * scrolling sends no request.
	 */
	protected boolean	 mLoading;  // 是否正在请求数据
	protected int    mMSGID;
	/**
	 * Copied from the application's mItemCount in loadListData; scrolling asks for more only while
	 * the adapter holds fewer rows than this.
	 */
	protected int	 mTotalNum;	// 总共数据
	
	public  String mZQDM;
	/**
	 * Set by loadListData from the last purchase row as amount divided by shares; reset to 0 when
	 * either value fails to parse.
	 */
	public  float  mSGRate    = (float) 0.0;  // 申购利率	
	
	// request
	protected int mShowNum   = 0;	// 正在显示的条数 
	/**
	 * Index of the first visible row, updated by onScroll and used as the next start position.
	 */
	protected int mVisiblePos= 0;	// 最上现实的条数
	
	protected int mCount;			// 当前显示的条数
	protected int mRequestNum;		// 请求条数
	protected int mStartPos;		// 起始位置
		
	protected MDBF mdbf;
 	/**
 	 * -1 means no row has been clicked yet.
 	 */
 	protected int mSelItemIndex;
	
	//////////////////////////////////////////////////
	// 功能函数

	public TradeIPO_SimplyList(Context context)
	{
		super(context);		
		// Defaults to purchase. initCtrls and initCtrlsListener read the type during inflation, so
		// a later setListType needs refreshCtrls to update the titles.
		mListType = LIST_GOUMAI;
		
		mCount    = 0;
		mRequestNum = LISTNUM_DEFAULT;
		mStartPos   = 0;
		mdbf        = new MDBF();
		mSelItemIndex = -1;
		
		// 缓存指针
		mMyApp     = (QLMobile)context.getApplicationContext();
		mContext   = context;
	}
	
	public TradeIPO_SimplyList(Context context, AttributeSet attrs)
	{
		super(context, attrs);	
		mListType = LIST_GOUMAI;
		
		mCount    = 0;
		mRequestNum = LISTNUM_DEFAULT;
		mStartPos   = 0;
		mdbf        = new MDBF();
		mSelItemIndex = -1;
		
		// 缓存指针
		mMyApp     = (QLMobile)context.getApplicationContext();
		mContext   = context;
	}

	// 初始化控件消息(只会被初始化一次)
	@Override
	protected void onFinishInflate()
	{
		// initCtrls must run first because initCtrlsListener registers the click listener on the
		// ListView it finds.
		super.onFinishInflate();
		Log.i(TAG, "onFinishInflate");	
		
		// 初始化控件
		initCtrls();		
		// 设置控件的Listener消息
		initCtrlsListener();	
	}
	
	// 初始化本类对象资源
	public void initConfig()
	{		
			
	}

	////////////////////////////////////////////////////////////////
	// UI设计
	// 功能: 包含创建控件等
	///////////////////////////////////////////////////////////////
	
	// 创建控件
	public void initCtrls() 
	{
		// Each view is looked up only while null, so repeated calls keep the existing views and
		// data lists.
		if( mListView == null )
		{
			Log.i(TAG, "initCtrls--->mListView == null");
            mListView=(ListView)findViewById(R.id.listview);
            
    		// 列表数据
    		mListDatas 		  = new ArrayList<TradeListItemView.ListData>();
    		mListDetailDatas  = new ArrayList<Map<String, String>>();
    		
    		// The adapter is built over mListDatas itself, so rows added to or cleared from that
    		// list appear after notifyDataSetChanged.
    		mListAdapter = new TradeListAdapter(mMyApp, mContext, null, mListView, mListDatas, 18);
            mListView.setAdapter(mListAdapter);
            mListAdapter.showLoading(false);    // 初始不显示加载状态
		}
		
		if( m_txt_title1 == null )
		{
			m_txt_title1 = (TextView) findViewById(R.id.txt_title1);
			// The column titles follow the list type at inflation time; refreshCtrls repeats this
			// after a type change.
			m_txt_title1.setText((mListType == LIST_GOUMAI) ? "申请股数" : "融资区间");
		}
		
		if( m_txt_title2 == null )
		{
			m_txt_title2 = (TextView) findViewById(R.id.txt_title2);		
			m_txt_title2.setText((mListType == LIST_GOUMAI) ? "申请时应缴款项" : "融资利率");        
		}
        
	}

	// 创建控件Listener
 	public void initCtrlsListener()
	{
		// 滚动listview时要加载更多
		mListScrollListener = new AbsListView.OnScrollListener() {
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, 
					int totalItemCount) 
			{
				mShowNum    = visibleItemCount;
				mVisiblePos = firstVisibleItem;
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				
				// Example: mTotalNum 120, adapter count 50, first visible row 40, mStartPos 0. The
				// loading row is shown, mStartPos becomes 40 and sendRequest(0) runs, so the reply
				// is appended to the 50 rows.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && !mLoading) 
				{
				
					mCount = mListAdapter.getCount();
					
					if (mCount < mTotalNum) 
					{
						if (mStartPos <= mVisiblePos) 
						{
		                	mLoading = true;
		                	
		    				mListAdapter.showLoading(true);	// 显示加载状态
						}

						mRequestNum = LISTNUM_DEFAULT;
						mStartPos   = mVisiblePos;
						
			    		// Passing 0 keeps the existing rows, so loadListData adds the new records
			    		// after them.
			    		sendRequest(0);
					}
				}
			}
		};
		//////////////////////////////////////////////////
		// 列表单击事件(暂时仅针对申购的列表)
		mListItemClickListener = new AdapterView.OnItemClickListener() 
		{					
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{				
				// Positions at or past the number of data rows are ignored.
				if( position < mListDatas.size() )
				{
					if( mListType != LIST_RONGZI )
					{
						Log.d(TAG, "onItemClick--->pos = " + position + ", mListType = " + mListType);
					
						mSelItem = view;	// 点击项				
						mSelItemIndex = position;   // 选择项编号
						
						// 申请数量选择列表 					
						mListData = mListDatas.get(position); 
						String val = mListData.getField(0).name;
						Log.d(TAG, "val = " + val);			
	
						// Relies on setHost having been called; the first column of the row is the
						// quantity passed back.
						mHost.mWnd.mParentWnd.setValue_SGSL(val);
						
						// 关闭列表
						mHost.mWnd.close();					
					}
				}
			}			
		};
		
		// The listener is attached only when the type is purchase at inflation time.
		if( mListType == LIST_GOUMAI )
		{
			mListView.setOnItemClickListener(mListItemClickListener);
		}
	}
 	
	protected void loadListData()
	{
		//////////////////////////////////////////////
		if( mMyApp.mItemCount == 0 )
		{
			mTotalNum = 0;
			mListDetailDatas.clear();
			mListDatas.clear();
		}
		else
		{
			mTotalNum  = mMyApp.mItemCount;
		}

		Log.d(TAG, "loadListData total = " + mTotalNum + " : RecNum = " + mdbf.GetRecNum());
		
		//////////////////////////////////////////////
		
		mdbf.GetRecNum();
		
		// Each record becomes one row of two half-screen-width columns, read from field ids that
		// depend on the list type.
		for(int i=0; i<mdbf.GetRecNum(); i++)
		{
			mdbf.Goto(i);
			
			TradeListItemView.ListData listData = new TradeListItemView.ListData();
			
			int nWidth = mMyApp.mScreenSize.widthPixels/2;
			
			int    zqdm_id     = (mListType == LIST_GOUMAI) ? 55 : 51; 
			String zqdm_val    = mdbf.GetFieldValueString(zqdm_id);
			
			listData.addListField(mdbf.GetFieldValueString(zqdm_id), 
					nWidth, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
			
			int zqmc_id = (mListType == LIST_GOUMAI) ? 56 : 52;
			String zqmc = mdbf.GetFieldValueString(zqmc_id);
			listData.addListField(mdbf.GetFieldValueString(zqmc_id), 
					nWidth, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
						
			Log.d(TAG, "loadListData--->index = " + i 
					+ ", item1 = " + zqdm_val + ", item2 = " + zqmc);
			
			mListDatas.add(listData);
			
	        if( mListType == LIST_GOUMAI )
	        {
				// Only the last record feeds mSGRate. For example, "1000" shares and an amount of
				// "5050" give 5.05. A non-numeric value throws and sets the rate to 0, but a zero
				// share count does not throw.
				if( i == mdbf.GetRecNum() - 1 )
				{
					try 
					{
						float price 	= Float.parseFloat(zqdm_val);
						float sumprice  = Float.parseFloat(zqmc);					
						mSGRate = sumprice/price;	
												
						Log.e(TAG, "loadListData--->mSGRate = " + mSGRate);
					} 
					catch (Exception e)
					{
						e.printStackTrace();
						Log.e(TAG, "loadListData");
						mSGRate = (float) 0.0;
					}						
				}
	        }
		}
	    
		Log.d(TAG, "loadListData--->mListType = " + mListType + ", mListDatas.size = " + mListDatas.size());
		
		// Redraws the list from mListDatas, which this loop has just appended to.
		mListAdapter.notifyDataSetChanged();
	}
	
	//////////////////////////////////////////////////
	// Socket请求
	// 功能：发送查询申请相关请求包
	//////////////////////////////////////////////////
	
	// 申购
	public void sendRequest(int nClearListData)
	{
		// With no security code nothing is sent and the loading state is left as it was.
		if( mZQDM == null || mZQDM.length() <= 0 )
		{
			Log.e(TAG, "SendRequest--->mZQDM==null!");
			return;
		}
		
		// The flag skips exactly one request and is then cleared.
		if( mMyApp.mTradeNotRequestFlag )	// 跳过本次请求并复位标志
		{
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}

		Log.d(TAG, "SendRequest");
		
		// 清除全部现有ListData
		if( nClearListData != 0 )
		{
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}
		
		// 初始化资源
		mLoading   = true;
		mListAdapter.showLoading(true);	// 显示加载状态
		// Replies go to the host's handler, which must forward them to the proc_MSG methods here.
		mMyApp.mTradeNet.setMainHandler(mHost.mHandler);
		
		//////////////////////////////////////////////////////////
		// 申购或融资区间
		if( mListType == LIST_GOUMAI )
		{
			// A type other than the two list constants sends nothing, yet the loading state set
			// above stays on until some message clears it.
			mMyApp.mTradeNet.Request_IPO_Query_BuyScheme(mZQDM);	// 申请
		}
		else 
		if( mListType == LIST_RONGZI )
		{
			mMyApp.mTradeNet.Request_IPO_Query_InterestRate(mZQDM); // 融资区间
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////
	//
	// 事件处理
	///////////////////////////////////////////////////////////////////////////////

	// MSG_UPDATE_DATA
	public void proc_MSG_UPDATE_DATA(Message msg)
	{
		// Every handler first clears the loading state, so scrolling can request again after any
		// reply.
		if( mLoading )
		{
			mLoading = false;
			mListAdapter.showLoading(false);	// 取消加载状态
		}
		
		//////////////////////////////////////////////////
		// 163: 申购方案, 164: 融资利率
		if( msg.arg1 == 163 )
		{					
			Log.d(TAG, "proc_MSG_UPDATE_DATA--->Func_IPO_Query_BuyScheme");
			
			// The reply's MDBF replaces the current record set; its records are appended to the
			// rows already shown.
			mdbf = (MDBF)msg.obj;
			loadListData();	
		}
		else
		if( msg.arg1 == 164 )
		{
			Log.d(TAG, "proc_MSG_UPDATE_DATA--->Func_IPO_Query_InterestRate");
			
			mdbf = (MDBF)msg.obj;
			loadListData();	
		}
	}

	// MSG_RET_ERROR
	public void proc_MSG_RET_ERROR(Message msg)
	{
		if( mLoading )
		{
			mLoading = false;
			mListAdapter.showLoading(false);	// 取消加载状态
		}
		
		// msg.obj must be a String; an empty message shows no prompt.
		String err = (String)msg.obj;
		if( err.length() > 0 )
		{
			MsgPrompt.showMsg(mContext, "提示", err);
		}
	}

	// MSG_TIMEOUT	
	public void proc_MSG_TIMEOUT(Message msg)
	{				
		if( mLoading )
		{
			mLoading = false;
			mListAdapter.showLoading(false);	// 取消加载状态
		}
		
		// The dialog appears only when the user is not in a non-trade tab; confirming returns to
		// the login view.
		if(!mMyApp.mTabHost.IsInOtherTabNotTrade())
		{
			AlertDialog dlg = new AlertDialog.Builder(mMyApp.mTradeIPOActivity.getParent())
			.setTitle(R.string.trade_timeout_title)
			.setMessage(R.string.trade_timeout_msg)
			.setPositiveButton("确定", 
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int whichButton) {
							mMyApp.mTabHost.changeToLoginView();
						}
					} ).create();
			dlg.show();
		}
	}

	// MSG_LOCK
	public void proc_MSG_LOCK(Message msg)
	{		
		Log.d(TAG, "proc_MSG_LOCK");
		
		if( mLoading )
		{
			mLoading = false;
			mListAdapter.showLoading(false);	// 取消加载状态
		}
		
		// Same pattern as the timeout handler, with lock texts.
		if(!mMyApp.mTabHost.IsInOtherTabNotTrade())
		{
			AlertDialog dlg = new AlertDialog.Builder(mMyApp.mTradeIPOActivity.getParent())
			.setTitle(R.string.trade_lock_title)
			.setMessage(R.string.trade_lock_msg)
			.setPositiveButton("确定", 
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int whichButton) {
							mMyApp.mTabHost.changeToLoginView();
						}
					} ).create();
			dlg.show();
		}
	}

	// MSG_DISCONNECT
	public void proc_MSG_DISCONNECT(Message msg)
	{			
		Log.d(TAG, "proc_MSG_DISCONNECT");
		
		if( mLoading )
		{
			mLoading = false;
			mListAdapter.showLoading(false);	// 取消加载状态
		}
		
		if(!mMyApp.mTabHost.IsInOtherTabNotTrade())
		{
			// Unlike the timeout and lock dialogs, this one cannot be dismissed with Back, so the
			// user must confirm and go to login.
			AlertDialog dlg = new AlertDialog.Builder(mMyApp.mTradeIPOActivity.getParent())
			.setTitle(R.string.trade_disconnect_title)
			.setMessage(R.string.trade_disconnect_msg)
			.setCancelable(false)
			.setPositiveButton("确定", 
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int whichButton) {
							mMyApp.mTabHost.changeToLoginView();
						}
					} ).create();
			dlg.show();
		}
	}
	
	//////////////////////////////////////////////////////////////////////
	
	public void resetCtrls()
	{
		// Requires initCtrls to have created mListAdapter, since the adapter is notified
		// unconditionally.
		if(mListDatas != null && mListDatas.size() > 0)
			mListDatas.clear();

		if(mListDetailDatas != null && mListDetailDatas.size() > 0)
			mListDetailDatas.clear();
		
		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * Call after setListType so the titles match the new type.
	 */
	public void refreshCtrls()
	{
		if( m_txt_title1 != null )
		{
			m_txt_title1.setText((mListType == LIST_GOUMAI) ? "申请股数" : "融资区间");
		}
		
		if( m_txt_title2 != null )
		{
			m_txt_title2.setText((mListType == LIST_GOUMAI) ? "申请时应缴款项" : "融资利率"); 
		}
	}
	
	// 设置指针
	public void setHost(TradeIPO_Buy_List obj) 
	{
		mHost = obj;
	}
	
	/**
	 * Affects the titles through refreshCtrls and the request sent next, but not click
	 * registration, which happens during inflation.
	 */
	public void setListType(int nType)
	{
		mListType = nType;
	}
	
	public void setZQDM(String zqdm)
	{
		mZQDM = zqdm;
	}
		
	/////////////////////////////////////////////////////////////	
}
