/*
 * Shows the account's entrust list in a horizontally scrollable table and lets the user cancel one
 * entry through a confirm dialog. Configuration for function 103 supplies the column heads, field
 * ids and column order, and onFinishInflate builds the header, the adapter and the listeners from
 * it. sendRequest asks the trade network for rows, and the reply arrives on mHandler, where
 * loadListData merges the MDBF records into three parallel lists at mStartPos. A row click stores
 * that row's entries in mListData, mListDetailData and mListExtendData, which the dialog, the
 * cancel request and the later removal after a successful cancel all read.
 */
package obnonia.qlmobile.trade.ui.sh;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.configmgr.tag_Trade_Query;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;

public class SH_TradeBuySell_CancelOrder extends SH_TradeBuySell_Base
{
	public static final String TAG = "SH_TradeBuySell_CancelOrder";
	
	/**
	 * Passed to the trade config manager in initConfig to select this view's column configuration.
	 */
	public int _func_id = 103;
	
	/**
	 * Parallel to ext_ids: entry i names the field read with ext_ids[i] in loadExtendInfo.
	 */
	private static final CharSequence[] ext_names = { "市场代码", "买卖类别" };
	private static final int[] ext_ids = { 7, 20};
	
	private CharSequence[] names;
	private CharSequence[] heads;
	private int[] ids;
	
	tag_Trade_Query mQueryData;
    
    public HVListView mListView;
	TradeListItemView.ListData mListData;
	Map<Integer, String> mListDetailData;
	Map<Integer, String> mListExtendData;	
	public ArrayList<TradeListItemView.ListData> mListDatas;
	public ArrayList<Map<Integer, String>> mListDetailDatas;
	public ArrayList<Map<Integer, String>> mListExtendDatas;
	
	/**
	 * Set as a side effect of loadDetailInfo and read by getListData right after, so it always
	 * holds the value from the record just loaded.
	 */
	protected int mMmlb;
	
	protected boolean mSubmit = false;
	
	/**
	 * Set when a refresh follows a confirmed cancel; the next list reply then drops the selected
	 * row before merging new records.
	 */
	boolean mIsUpdateByDisEntrust = false;
	
	protected AbsListView.OnScrollListener mListScrollListener;
	protected AdapterView.OnItemClickListener mListItemClickListener;
	
	protected int mShowNum = 0;
	protected int mVisiblePos = 0;
	
	protected int mTotalNum;
	protected int mCount = 0;
	/**
	 * Rows asked for per query; the scroll listener resets it to twice the visible row count.
	 */
	protected int mRequestNum = 50;
	protected int mStartPos = 0;
	
	protected MDBF mdbf = new MDBF();
	
	/**
	 * Routes network replies by what: 200 to the data path, 201 to error, 202 to lock, 203 to
	 * timeout, 204 to disconnect; other codes fall through to the base handler only.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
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
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
    public SH_TradeBuySell_CancelOrder(Context context)
    {
        super(context);
    }

    public SH_TradeBuySell_CancelOrder(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
	
    @Override
    protected void onFinishInflate()
    {
        L.d(TAG, "onFinishInflate");
        
        super.onFinishInflate();
        
        // Order matters: initHeader needs heads from initConfig and mListView from initCtrls, and
        // the listeners attach to that list view.
        initConfig();
        initCtrls();
        initHeader();
        initCtrlsListener();
    }
	
	public void initConfig()
	{
		mQueryData = mMyApp.m_TradeCfgMgr.initConfig(_func_id);
		
		heads = mQueryData.tradeHV_cfg_heads;
		names = mQueryData.tradeHV_cfg_names;
		ids = mQueryData.tradeHV_cfg_ids; 
		
		mMyApp.tradeHV_cfg_heads = heads;
		mMyApp.tradeHV_cfg_names = names;
		mMyApp.tradeHV_cfg_ids = ids; 
		mMyApp.tradeHV_cfg_array_ColItems_layout = mQueryData.tradeHV_cfg_array_ColItems_layout;
	}
	
	protected void initHeader()
	{	
		LinearLayout layout_listheader = (LinearLayout)findViewById(R.id.listHeader);
		layout_listheader.removeAllViews();
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tradehv_list_item, null);
		
		LinearLayout layout_item = (LinearLayout)layout.findViewById(R.id.item1);
		LinearLayout layout_data = (LinearLayout)layout.findViewById(R.id.head);
		
		layout.setVerticalGravity(Gravity.CENTER);
		layout_item.setVerticalGravity(Gravity.CENTER);
		layout_data.setVerticalGravity(Gravity.CENTER);
		
		ViewGroup.LayoutParams params = layout_item.getLayoutParams();
		params.width = 100;
		layout_item.removeAllViews();
		
		layout_item.setLayoutParams(params);
		layout_item.setPadding(0, 0, 0, 0);
		 
		params = layout_data.getLayoutParams();
		// Every column is 100 px, and the first head sits in its own fixed cell, so the data area
		// gets the rest; with 8 heads it is 7 * 100 = 700.
		params.width = (heads.length - 1) * 100; 
		layout_data.setLayoutParams(params);
		
		if (heads != null)
		{
			TextView field = new TextView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					100, LinearLayout.LayoutParams.WRAP_CONTENT, 17.0f);
			field.setGravity(Gravity.CENTER);
			// Labels of 8 or more characters get the small font so they fit the 100 px column.
			if(heads[0].length() >= 8){
				field.setTextSize((int)getResources().getDimension(R.dimen.font_small));
			}else{
				field.setTextSize((int)getResources().getDimension(R.dimen.font_xmid));	
			}
			field.setText(heads[0]);
			layout_item.addView(field, lp);
			for (int i = 1; i < heads.length; i++)
			{
				field = new TextView(mContext);
				lp = new LinearLayout.LayoutParams(
						100, LinearLayout.LayoutParams.WRAP_CONTENT, 17.0f );
				field.setGravity(Gravity.CENTER);
				if(heads[i].length() >= 8){
					field.setTextSize((int)getResources().getDimension(R.dimen.font_small));
				}else{
					field.setTextSize((int)getResources().getDimension(R.dimen.font_xmid));	
				}
				field.setText(heads[i]);
				layout_data.addView(field, lp);
			}
		}
		else
		{
			L.e(TAG, "heads==null!");
		}
		
		layout_listheader.addView(layout);
		
		mListView.mListHead = layout_data;
		// params was reassigned to the data area above, so the list width matches the header data
		// width, not the 100 px first cell.
		mListView.setWidth(params.width);
	}
	
    protected void initCtrls()
    {
    	// Guarded so a second call keeps the existing adapter and lists instead of replacing them.
    	if (mListView==null)
    	{
	    	mListView = (HVListView) findViewById(R.id.listview);
	    	
	    	mListDatas = new ArrayList<TradeListItemView.ListData>();
	    	mListDetailDatas = new ArrayList<Map<Integer, String>>();
	    	mListExtendDatas = new ArrayList<Map<Integer, String>>();
	    	
			// The adapter is built over mListDatas, so later changes to that list show after
			// notifyDataSetChanged.
			mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler, mListView, mListDatas, 32);
			mListView.setAdapter(mListAdapter);
			mListAdapter.showLoading(false);
    	}
    }
    
    protected void initCtrlsListener()
    {
		mListScrollListener = new AbsListView.OnScrollListener()
		{
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				mShowNum = visibleItemCount;
				mVisiblePos = firstVisibleItem;
			} 
	
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Only when scrolling stops and no query is pending, and only while fewer rows are
				// loaded than mTotalNum.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !mLoading)
				{
					mCount = mListAdapter.getCount();
					if(mCount<mTotalNum){
						// The loading row is shown only when the view did not move above the last
						// start position; sendRequest then shows it again unless
						// mTradeNotRequestFlag is set.
						if(mStartPos <= mVisiblePos){
							mLoading = true;
							
							mListAdapter.showLoading(true);
						}
						// Example: 10 visible rows with the first at position 40 asks for 20 rows
						// starting at 40.
						mRequestNum = mShowNum * 2;
						mStartPos = mVisiblePos;
						sendRequest();
					}
				}
			}
		};
		mListView.setOnScrollListener(mListScrollListener);
		
		mListItemClickListener = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				if (arg2 < mListDatas.size())
				{
					// A click that ends a horizontal drag is ignored so scrolling columns does not
					// open the cancel dialog.
					if (mListView.mode == HVListView.MODE_HDRAG)
					{
						L.i(TAG, "onItemClick--->Scrolling");
					}
					else
					{
						// The three lists share indexes, so one position gives the display row,
						// the detail map and the extend map of the same entry.
						mListData = mListDatas.get(arg2);                               
						mListDetailData = mListDetailDatas.get(arg2);
						mListExtendData = mListExtendDatas.get(arg2);
						
						if (mListDetailData!=null && mListExtendData!=null)
						{
							procDisEntrust();
						}
						else
						{
							L.e(TAG, "mListDetailData==null || mListExtendData==null");
						}
					}
				}
			}
		};
		mListView.setOnItemClickListener(mListItemClickListener);
    }
    
	protected void loadListData()
	{
		mTotalNum = mMyApp.mItemCount;
		
		// An empty result clears all three lists together so their indexes stay aligned, and shows
		// the adapter's empty state.
		if(mTotalNum == 0){
			mListDetailDatas.clear();
    		mListExtendDatas.clear();
        	mListDatas.clear();
        	mListAdapter.showNullList();
        	mListAdapter.notifyDataSetChanged();
        	return;
		}
		
		
		L.d(TAG, "loadListData total = " + mTotalNum + " : RecNum = " + mdbf.GetRecNum());
		
		Map<Integer, String> map;
		Map<Integer, String> ext_map;
		TradeListItemView.ListData data;
		
		int num = mdbf.GetRecNum();
		PublicData.STOCKINFO[] stocklist = new PublicData.STOCKINFO[num];
		
		for (int i=0; i<mdbf.GetRecNum(); i++)
		{
			// Record i goes to list position mStartPos + i; records past mTotalNum end the load.
			if((mStartPos+i+1) <= mTotalNum){
				map = loadDetailInfo(i);
				if (map == null)
				{
					L.e(TAG, "loadDetailInfo = null");
					return;
				}
				// Example: mStartPos 40, list size 45, 20 records: records 0..4 overwrite
				// positions 40..44 and records 5..19 are appended.
				if (mStartPos+i < mListDetailDatas.size())
				   mListDetailDatas.set(mStartPos+i,map);
				else
		           mListDetailDatas.add(map);
				
				ext_map = loadExtendInfo(i);
				if (map == null)
				{
					L.e(TAG, "loadExtendInfo = null");
					return;
				}
				if (mStartPos+i < mListExtendDatas.size())
					mListExtendDatas.set(mStartPos+i,ext_map);
				else
		           mListExtendDatas.add(ext_map);
		           
				// Must follow loadDetailInfo, which sets mMmlb for this record's color.
				data = getListData(map);
				
				if (mStartPos+i < mListDatas.size())
				    mListDatas.set(mStartPos+i,data);
				else
		            mListDatas.add(data);
		           
				stocklist[i] = new PublicData.STOCKINFO();
				stocklist[i].market = 3;
				stocklist[i].code = map.get(8);
			}else{
				return;
			}
		}

		mListAdapter.notifyDataSetChanged();
	}
    
    protected TradeListItemView.ListData getListData(Map<Integer, String> map)
    {
    	// Columns follow the configured ColItems order; an id missing from the map gives a null
    	// field.
    	final int n = mQueryData.tradeHV_cfg_array_ColItems.size();
    	TradeListItemView.ListData data = new TradeListItemView.ListData();
    	
    	int color=Color.BLACK;
    	// Sell rows and buy rows get their own colors; any other value keeps black.
    	if (mMmlb == 2)//卖出
    	{
    		color = Trade_Define_UI.COLOR_TXT_LISTITEM_SELL;
    	}
    	else if (mMmlb == 1)//买入
    	{
    		color = Trade_Define_UI.COLOR_TXT_LISTITEM_BUY;			
		}
    	
    	int width = 100;
    	
    	Integer t;
    	for (int i = 0; i < n; i++)
    	{
    		t = mQueryData.tradeHV_cfg_array_ColItems.get(i);
    		data.addListField(map.get(t), width, color);
		}
    	
    	return data;
    }
	
	protected Map<Integer, String> loadDetailInfo(int id)
    {
    	if (mdbf==null || id<0)
    		return null;
    	
        // Moves the MDBF cursor; the field reads below come from record id.
        mdbf.Goto(id);
		Map<Integer, String> map = new HashMap<Integer, String>();
        for(int i = 0,n=names.length; i < n; i++)
        {
        	String name = names[i].toString();
        	
        	String s = new String();
        	// A field that cannot be read as a string is read as an int and stored as its decimal
        	// text.
        	try
        	{
			    s = mdbf.GetFieldValueString(ids[i]);
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
				s = Integer.valueOf(mdbf.GetFieldValueINT(ids[i])).toString(); 
			}
        	
        	map.put(ids[i], s);
        }
        
        // Field 20 is read as an int here, outside the configured columns, to keep mMmlb current.
        mMmlb = mdbf.GetFieldValueINT(20);
        
        return map;
    }
    
    protected Map<Integer, String> loadExtendInfo(int id)
    {
    	if (mdbf==null || id<0)
    		return null;
    	
        mdbf.Goto(id);
		Map<Integer, String> map = new HashMap<Integer, String>();
		
		for(int i = 0,n=ext_names.length; i < n; i++)
        {
        	String name = ext_names[i].toString();
        	
        	String s = new String();
        	// Ids 20 and 60 are stored as the decimal text of their int value; all others are read
        	// as strings.
        	if (ext_ids[i]==20 || ext_ids[i]== 60)
        	{
        		s = Integer.valueOf(mdbf.GetFieldValueINT(ext_ids[i])).toString();
        	}
        	else
        		s = mdbf.GetFieldValueString(ext_ids[i]);
        	
        	map.put(ext_ids[i], s);
        }
		
        return map;
    }
	
    public void updateAllData()
	{
		
	}
	
	protected void procDisEntrust()
	{
		// Closes any earlier dialog so only one confirmation shows at a time.
		closeDlg(m_dlg_1);
		
		String temp=new String();
		String strMsg=new String();
		strMsg="资金账号：  "+mMyApp.m_AccountInfo.ZJZH+"\n";
		// Each detail field used here must be present in mListDetailData, since toString is called
		// on the lookup.
		temp=mListDetailData.get(5).toString();
		strMsg=strMsg+"股东账号：  "+temp+"\n";
		temp=mListDetailData.get(10).toString();
		strMsg=strMsg+"委托编号：  "+temp+"\n";
		temp=mListDetailData.get(41).toString();
		strMsg=strMsg+"委托状态：  "+temp+"\n";
		
		temp=mListDetailData.get(8).toString();
		strMsg=strMsg+"证券代码：  "+temp+"\n";
		temp=mListDetailData.get(9).toString();
		strMsg=strMsg+"证券名称：  "+temp+"\n";
		
		temp="委托";
		// The buy/sell value from the extend map picks the label placed before the price and
		// quantity lines; values other than 1 and 2 keep the generic label.
		int mmlb=Integer.valueOf(mListExtendData.get(20).toString()).intValue();
		if (mmlb==1)
			temp="买入";
		else if (mmlb==2)
			temp="卖出";		
	
		String price=mListDetailData.get(39).toString();
		strMsg=strMsg+temp+"价格：  "+price+"\n";
		String amount=mListDetailData.get(38).toString();
		strMsg=strMsg+temp+"数量：  "+amount+" 股"+"\n";
		
		strMsg=strMsg+"\n您确认要撤单吗？";
		
		m_dlg_1 = new AlertDialog.Builder(mMyApp.mTabHost)
		.setTitle("撤单确认")
		.setMessage(strMsg)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				sendCancelRequest();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.create();
		m_dlg_1.show();
	}
	
	public void sendRequest()
	{
		// A set flag skips exactly one request and is cleared; callers that must query clear it
		// first.
		if(mMyApp.mTradeNotRequestFlag){
			mMyApp.mTradeNotRequestFlag = false;
		}else{
			L.d(TAG, "SendRequest");
			
			mLoading = true;
			mListAdapter.showLoading(true);
			
			// Replies come back through mHandler, so this view must be the main handler before the
			// request goes out.
			mMyApp.mTradeNet.setMainHandler(mHandler);
			mMyApp.mTradeNet.Request_QueryEntrustList(mStartPos, mRequestNum);
		}
	}
	
	protected void sendCancelRequest()
	{
		String temp=new String();
		L.d(TAG, "sendCancelRequest");
		
		temp=mListDetailData.get(8).toString();
		String zqdm = temp;
		
		temp=mListDetailData.get(5).toString();
		String gdzh = temp;
		
		// The entrust date is sent empty.
		String wtrq =  new String(); 
		
		temp=mListDetailData.get(10).toString();
		String wtbh = temp;
		
		int mmlb=Integer.valueOf(mListExtendData.get(20).toString()).intValue();
		
		temp=mListDetailData.get(39).toString();
		String wtjg = temp;
		
	
		temp=mListDetailData.get(38).toString();
		// The quantity must be plain integer text or parseInt throws before any request goes out.
		int wtsl = Integer.parseInt(temp);
		
		temp=mListExtendData.get(7).toString();
		int scdm = Integer.valueOf(temp).intValue();
		
		// The progress shown here is closed when the cancel reply arrives with arg1 28.
		showProgress();
		
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_DisEntrust(gdzh, wtbh, wtrq, zqdm, scdm, mmlb, wtsl, wtjg, 0);
	}
	
	protected void proc_MSG_UPDATE_DATA(Message msg)
	{
		// arg1 7 carries a list reply, with the MDBF result in obj; arg1 28 is logged as the
		// cancel reply.
		if (msg.arg1 == 7)
		{
			// 刷新成功后, 取消刷新栏
			if (mLoading)
			{
				mLoading = false;
				mListAdapter.showLoading(false);
			}
			
			// After a cancel, the selected row's entries are removed by identity before the new
			// records are merged.
			if (mIsUpdateByDisEntrust){
				mIsUpdateByDisEntrust = false;
				mListDetailDatas.remove(mListDetailData);
				mListExtendDatas.remove(mListExtendData);
				mListDatas.remove(mListData);
			}
			
			mdbf = (MDBF)msg.obj;
			
			loadListData();
			
			mListAdapter.notifyDataSetChanged();
			
		}
		else if (msg.arg1 == 28)
		{
			L.d(TAG, "proc_MSG_UPDATE_DATA  Func_DisEntrust");
			
			closeProgress();
			
			m_dlg_3 = new AlertDialog.Builder(mMyApp.mTabHost)
			.setTitle("提示")
			.setMessage("撤单请求已发送！")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				// Confirming re-queries the list and marks that the refresh follows a cancel.
				public void onClick(DialogInterface dialog, int whichButton) {
					mIsUpdateByDisEntrust = true;
					mMyApp.mTradeNotRequestFlag = false;
					sendRequest();
				}
			})
			.create();
			
			m_dlg_3.show();
		}
	}
	
	public void resetCtrls(){
		// Unlike the error path, this empties the lists without showing the adapter's empty state.
		mListDatas.clear();
		mListDetailDatas.clear();
		mListExtendDatas.clear();
		mListAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void proc_MSG_RET_ERROR(Message msg)
	{
		// Read before the base handler runs, so the state at the time of the error decides whether
		// a list query failed.
		boolean queryFailed = mLoading;	//列表查询返回的错误
		super.proc_MSG_RET_ERROR(msg);
		
		//错误发生时清空列表
		mListDetailDatas.clear();
		mListExtendDatas.clear();
    	mListDatas.clear();
    	
    	mListAdapter.showNullList();
    	mListAdapter.notifyDataSetChanged();
    	
    	// A failed list query stops here; any other failure re-queries the list so it shows the
    	// current state.
    	if (queryFailed)
    		return;
    	mIsUpdateByDisEntrust = true;
		mMyApp.mTradeNotRequestFlag = false;
		sendRequest();
	}
}
