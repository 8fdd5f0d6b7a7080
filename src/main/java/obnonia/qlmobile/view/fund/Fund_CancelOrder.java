/*
 * Shows a fund's pending orders in a list that scrolls both ways, and lets the user cancel one of
 * them. onFinishInflate runs the setup in a fixed order: it loads the column config for function
 * 1003, builds the header, creates the adapter, and then wires the scroll and click listeners.
 * Queries and cancels go out through Fund_Trade_Request after mHandler is registered with
 * setTradeHandler. Replies come back as messages 200 to 204 and are routed to the proc_MSG_
 * methods. A query reply carries an MDBF record set, which loadListData copies into three parallel
 * lists: display rows, detail maps and extend maps. The three lists are kept at matching indices,
 * so one clicked position picks the same order from each.
 */
package obnonia.qlmobile.view.fund;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.configmgr.tag_Trade_Query;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.Fund_Trade_Request;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.ui.MsgPrompt;

public class Fund_CancelOrder extends RelativeLayout
{

    public static final String  TAG  = "Fund_CancelOrder";
    /**
     * Function id passed to the trade config manager in initConfig; it selects which heads, names
     * and field ids this view gets.
     */
    public int                  _func_id			= 1003;

    protected static final int[] headIDs         = new int[] { R.id.listheader_txt_1, R.id.listheader_txt_2,
            R.id.listheader_txt_3, R.id.listheader_txt_4, R.id.listheader_txt_5  };

    protected static final int[] listlayoutIDs   = new int[] { R.id.layout_1, R.id.layout_2, R.id.layout_3,
            R.id.layout_4, R.id.layout_5                  };

    /**
     * ids is indexed with the length of names in loadDetailInfo, so it needs at least as many
     * entries as names.
     */
    private CharSequence[]       heads;
    private CharSequence[]       names;
    private int[]                ids;

    /**
     * Two fields read for every row whatever the column config says; ext_names and ext_ids pair by
     * index, and ext_ids are also the keys of each extend map.
     */
    private static final CharSequence[] ext_names = { "买卖类别", "基金公司代码" };
    private static final int[]          ext_ids = { 21, 30 };

    protected boolean           mSubmit          = false;
    /**
     * Set when the user acknowledges the cancel reply; the next query reply removes the cancelled
     * row before reloading and then clears this flag.
     */
    boolean                     mIsUpdateByDisEntrust            = false;
    /**
     * True while a paging query is pending; the scroll listener sends nothing new until a reply or
     * an error clears it.
     */
    private boolean             mLoading;
    public Handler              mHandler;
    /**
     * Replaced by the record set carried in each arg1 62 reply, before loadListData reads it.
     */
    protected MDBF              mdbf             = new MDBF();

    protected AbsListView.OnScrollListener mListScrollListener;
    protected AdapterView.OnItemClickListener mListItemClickListener;

    /**
     * mTotalNum comes from the app in loadListData; mVisiblePos and mShowNum are updated from
     * onScroll.
     */
    protected int                mTotalNum;
    protected int                mCount           = 0;
    protected int                mVisiblePos      = 0;
    protected int                mShowNum         = 0;
    protected int                mRequestNum      = 50;

    public  HVListView          mListView;
    /**
     * Set to the first visible row when a paging request goes out; loadListData writes record i at
     * index mStartPos + i.
     */
    protected int                mStartPos        = 0;                           // 从多少行开始收
    public ArrayList<TradeListItemView.ListData>   mListDatas;
    public ArrayList<Map<Integer, String>>         mListDetailDatas;// 存放数据源
    public ArrayList<Map<Integer, String>>         mListExtendDatas;// 存放数据源
    
    tag_Trade_Query            mQueryData;      
    private TradeListAdapter   mListAdapter;
    /**
     * The clicked row's objects, held across the confirm dialog, the cancel request and the
     * following query reply, which removes these same objects from the lists.
     */
    TradeListItemView.ListData mListData;
    Map<Integer, String> mListDetailData;
    Map<Integer, String> mListExtendData;

    /**
     * Overwritten for every record loadDetailInfo reads, so after a load it holds the last row's
     * value.
     */
    protected int mMmlb;

    /**
     * Kept so the error, lock, timeout and disconnect handlers can close whichever of these is
     * showing.
     */
    private Dialog  m_dlg_1;
    private Dialog  m_dlg_2;

    public Context mContext;
    private QLMobile            mMyApp; 
    private ProgressDialog      mProgress;	
	
	
    public Fund_CancelOrder(Context context)
    {
        super(context);
        // The application context must be a QLMobile; otherwise the cast throws
        // ClassCastException.
        mMyApp = (QLMobile) context.getApplicationContext();
        mContext = context;
    }
    
    public Fund_CancelOrder(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mMyApp = (QLMobile) context.getApplicationContext();
        mContext = context;
    }

    @Override
    protected void onFinishInflate()
    {
        L.d(TAG, "onFinishInflate");
        super.onFinishInflate();
        // Order matters: initHeader needs the heads from initConfig, the adapter in initCtrls
        // needs mHandler from initHandler, and initHeader and initCtrlsListener use the mListView
        // that initCtrls finds.
        initConfig();
        initHandler();
        initCtrls();
        initHeader();
        initCtrlsListener();
    }	
	
    private void initHandler()
    {
        // A Handler made with no Looper argument binds to the thread running onFinishInflate, so
        // every reply handler runs on that thread.
        mHandler = new Handler()
		{
            @Override
            public void handleMessage( Message msg)
            {
                // Each code maps to one proc_MSG_ method; any other code is ignored.
                switch (msg.what)
				{
					case 200:
					{
	                    proc_MSG_UPDATE_DATA(msg);
					}
					break;

					case 201:
					{
	                    proc_MSG_RET_ERROR(msg);
					}
					break;

					case 202:
					{
	                    proc_MSG_LOCK(msg);
					}
					break;

					case 203:
					{
	                    proc_MSG_TIMEOUT(msg);
					}
					break;

					case 204:
					{
	                    proc_MSG_DISCONNECT(msg);
					}
					break;	

					default:
						break;
				}
                super.handleMessage(msg);
            }
        };
    }	
	
	public void initConfig()
	{	    
	    mQueryData = mMyApp.m_TradeCfgMgr.initConfig(_func_id);
	    
        heads = mQueryData.tradeHV_cfg_heads;
        names = mQueryData.tradeHV_cfg_names;
        ids   = mQueryData.tradeHV_cfg_ids;
        
        // Also stores the same arrays on the shared QLMobile object, overwriting whatever was
        // stored there before.
        mMyApp.tradeHV_cfg_heads = heads;
        mMyApp.tradeHV_cfg_names = names;
        mMyApp.tradeHV_cfg_ids   = ids;
        
        mMyApp.tradeHV_cfg_table_IdName = mQueryData.tradeHV_cfg_table_IdName;
        mMyApp.tradeHV_cfg_array_ColItems_layout = mQueryData.tradeHV_cfg_array_ColItems_layout;
	}
	
	/**
	 * Builds the header from one inflated list-item layout. heads[0] goes alone into item1, which
	 * is fixed at 100 wide. The other heads go into the head strip, which is 100 wide for each
	 * remaining head. With five heads the strip is 400 wide.
	 */
	protected void initHeader()
	{		
	    // listheader
	    LinearLayout layout_listheader = (LinearLayout) findViewById(R.id.listheader);
	    // Cleared first, so a second call replaces the header instead of stacking another one.
	    layout_listheader.removeAllViews();
	    LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tradehv_list_item, null);
	    LinearLayout layout_item = (LinearLayout) layout.findViewById(R.id.item1);
	    LinearLayout layout_data = (LinearLayout) layout.findViewById(R.id.head);
	    layout.setVerticalGravity(Gravity.CENTER);
	    layout_item.setVerticalGravity(Gravity.CENTER);
	    layout_data.setVerticalGravity(Gravity.CENTER);
	    ViewGroup.LayoutParams params = layout_item.getLayoutParams();
	    params.width = 100;
	    layout_item.removeAllViews();
	    layout_item.setLayoutParams(params);
		layout_item.setPadding(0, 0, 0, 0);
	
	    // 调整宽度
	    params = layout_data.getLayoutParams();
	    params.width = (heads.length-1) * 100;
	    layout_data.setLayoutParams(params);
	    if (heads != null)
		{
	        TextView field = new TextView(mContext);
	        LinearLayout.LayoutParams lp = null;
	        lp = new LinearLayout.LayoutParams(100,
	                LinearLayout.LayoutParams.WRAP_CONTENT, 17);
			field.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			// Heads of eight or more characters get the small font so they fit the fixed width of
			// 100.
			if ( heads[0].length() >= 8 )
                field.setTextSize( (int) getResources().getDimension(R.dimen.font_small) );
			else
	            field.setTextSize( (int) getResources().getDimension(R.dimen.font_xmid) );
	        field.setText(heads[0]);
	        layout_item.addView(field, lp);	 
	        
	        for (int i = 1; i < heads.length; ++i)
			{
	            field = new TextView(mContext);
	            lp = new LinearLayout.LayoutParams(100,
						LinearLayout.LayoutParams.WRAP_CONTENT, 17);
				field.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				if ( heads[i].length() >= 8 )
	                field.setTextSize( (int) getResources().getDimension(R.dimen.font_small) );
				else
		            field.setTextSize( (int) getResources().getDimension(R.dimen.font_xmid) );
	            field.setText(heads[i]);
	            layout_data.addView(field, lp);	
	        }
		}
	    else
		{
	        L.e(TAG, "heads==null!");
		}
	    layout_listheader.addView(layout);
	    // At this point params is the strip's params, so the width passed is (heads.length - 1) *
	    // 100, not the 100 used for item1.
	    mListView.mListHead = layout_data;
	    mListView.setWidth(params.width);
	}
	
    protected void initCtrls()
    {
        // Guarded so the lists and adapter are made only once. The adapter is given mListDatas,
        // and code here edits that list and then calls notifyDataSetChanged.
        if ( mListView == null )
        {
        	mListView = (HVListView)findViewById(R.id.listview);
        	mListDatas = new  ArrayList<TradeListItemView.ListData>();
        	mListDetailDatas = new  ArrayList<Map<Integer, String>>();
			mListExtendDatas = new  ArrayList<Map<Integer, String>>();

        	mListAdapter = new TradeListAdapter( mMyApp, mContext, mHandler, mListView, mListDatas, 32);
	        mListView.setAdapter(mListAdapter);
	        mListAdapter.showLoading(false);
        }
    }	

    protected void initCtrlsListener()
	{
    	mListScrollListener = new AbsListView.OnScrollListener(){
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            	{
                mShowNum = visibleItemCount;
                mVisiblePos = firstVisibleItem;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {          	
                // 上翻或下翻时，更新数据
                if (scrollState == 0 && !mLoading)
                {
                    mCount = mListAdapter.getCount();
                    if (mCount < mTotalNum)
                    {
                        // Example: 50 of 120 rows are loaded, mStartPos is 0, and row 30 is the
                        // first visible row. The spinner shows, mStartPos becomes 30, and the
                        // reply is written from index 30. After scrolling back up, a query is
                        // still sent, but without setting mLoading.
                        if (mStartPos <= mVisiblePos)
                        {
                            mLoading = true;
                            mListAdapter.showLoading(true);
                        }
                        mStartPos = mVisiblePos;
                        sendRequest();
                    }
                }
            }
        };
		
        mListView.setOnScrollListener(mListScrollListener);
    	
        mListItemClickListener = new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {      
                // 横向拖动时不处理点击
                if (mListView.mode == HVListView.MODE_HDRAG)
                {
                    L.i(TAG, "onItemClick--->Scrolling");
                    return;
                }

                // The three lists share indices, so one position selects the matching display row,
                // detail map and extend map.
                if (position < mListDatas.size())
                {
					mListData = mListDatas.get(position);
					mListDetailData = mListDetailDatas.get(position);
					mListExtendData = mListExtendDatas.get(position);
					if ( mListDetailData != null 
						&& mListExtendData != null )
						procDisEntrust();
					else
	                    L.e(TAG, "mListDetailData==null || mListExtendData==null");
                }
            }
        };
        mListView.setOnItemClickListener(mListItemClickListener);
	}
    	
	/**
	 * Copies each record of mdbf into the three lists at mStartPos + i, replacing rows that exist
	 * and appending past the end. It stops at mTotalNum. Example: with mStartPos 30, a total of 60
	 * and 50 records, records 0 to 29 fill rows 30 to 59, and record 30 returns early. An early
	 * return skips notifyDataSetChanged, which proc_MSG_UPDATE_DATA calls again after this method.
	 */
	protected void loadListData()
	{		
		// The total is read from the app, not from the record set, whose own count only bounds the
		// loop.
		mTotalNum = mMyApp.mItemCount;
		if ( mTotalNum != 0 )
		{
	        L.d(TAG, "loadListData total = " + mTotalNum + " : RecNum = " + mdbf.GetRecNum());
	        int num = mdbf.GetRecNum();
	        Map<Integer, String> map;
			Map<Integer, String> ext_map;
			TradeListItemView.ListData data;
	        for (int i = 0; i < num; i++)
			{
				// 显示最大可显示条数
	            if ( ( mStartPos + i + 1 ) > mTotalNum ) 
	                return;
	
				// 详细信息map 按照配置field填充用于弹出详细
				map = loadDetailInfo(i);
				if ( map != null )
				{
					// Replacing an existing slot lets a reload of already loaded rows update them
					// in place.
					if ( mStartPos + i < mListDetailDatas.size() )
						mListDetailDatas.set(mStartPos + i, map);
					else
	            		mListDetailDatas.add(map);		 
				}
				else
				{
	               	L.e(TAG, "loadDetailInfo = null");
					return;
				}

				
				// 扩展信息map 按照ext_names填充
				ext_map = loadExtendInfo(i);
				if ( map != null )
				{
					if ( mStartPos + i < mListExtendDatas.size() )
						mListExtendDatas.set(mStartPos + i, ext_map);
					else
						mListExtendDatas.add(ext_map);
				}
				else
				{
	               	L.e(TAG, "loadExtendInfo = null");
					return;
				}
				

				// 列表显示数据
				data = getListData(map);
		        if (mStartPos + i < mListDatas.size())
		            mListDatas.set(mStartPos + i, data);
		        else
		            mListDatas.add(data);					
	        }

            // 重新刷新数据
			mListAdapter.notifyDataSetChanged();
		}
        else
        {
			// A total of zero empties all three lists together, so their indices stay aligned, and
			// the adapter shows its empty state.
			mListDetailDatas.clear();
			mListExtendDatas.clear();
			mListDatas.clear();
            mListAdapter.showNullList();
            mListAdapter.notifyDataSetChanged();
        }
	}

    /**
     * Adds one cell per configured column, in tradeHV_cfg_array_ColItems order, each 100 wide and
     * black. A key missing from the map adds a null value.
     */
    protected TradeListItemView.ListData getListData( Map<Integer, String> map )
	{
		TradeListItemView.ListData data = new TradeListItemView.ListData();

		final int twidth = 100;
		final int font_color = Color.BLACK;
		for (int i=0;i<mQueryData.tradeHV_cfg_array_ColItems.size();i++)
		{
			Integer key = mQueryData.tradeHV_cfg_array_ColItems.get(i);
			data.addListField( map.get(key), twidth, font_color);	
		}

		return data;
	}
	
	/**
	 * Moves mdbf to record id and reads each configured field id into a map keyed by that id. If
	 * the string read throws NumberFormatException, it falls back to the integer read. A null mdbf
	 * or a negative id returns null.
	 */
	protected Map<Integer, String> loadDetailInfo(int id)
	{
		Map<Integer, String> map = null;
		if ( mdbf == null ) return null;

		if ( id >= 0 )
		{
			mdbf.Goto(id);
			map = new HashMap<Integer, String>();
			for(int i1 = 0; i1< names.length; i1++)
			{
			    String name = names[i1].toString();
			    String s = new String();
			    try
				{
		            s = mdbf.GetFieldValueString(ids[i1]);
				}
			    catch (NumberFormatException e)	
				{
		            e.printStackTrace();
					s = String.valueOf( mdbf.GetFieldValueINT(ids[i1]) ); 
				}		

			    map.put(ids[i1], s);
			}

			mMmlb = mdbf.GetFieldValueINT(21);
		}
		
		return map;
	}
	
	/**
	 * Same reading pattern as loadDetailInfo but over the fixed ext_ids, so every row carries
	 * fields 21 and 30 whether or not the config lists them.
	 */
	protected Map<Integer, String> loadExtendInfo(int id)
	{
		Map<Integer, String> map = null;
		if ( mdbf == null ) return null;
		
		if ( id >= 0 )
		{
			mdbf.Goto(id);
			map = new HashMap<Integer, String>();
			for(int i1 = 0; i1< ext_names.length; i1++)
			{
			    String name = ext_names[i1].toString();
			    String s = new String();
			    try
				{
					s = mdbf.GetFieldValueString(ext_ids[i1]);
				}
			    catch (NumberFormatException e)	
				{
					e.printStackTrace();
					s = String.valueOf( mdbf.GetFieldValueINT(ext_ids[i1]) ); 
				}		

			    map.put(ext_ids[i1], s);
			}
		}
		
		return map;
	}

	public void updateAllData()
	{
		CustomToast.show(mContext, "Cancel->updateAllData!");
	}

	/**
	 * Builds the confirm text from the clicked row's detail map and shows a two-button dialog.
	 * Only the positive button sends the cancel; the negative button just closes the dialog. Each
	 * field id read here must be among the configured ids, since toString is called on the map
	 * value.
	 */
	protected void procDisEntrust()
	{	
		String strMsg = new String();

		strMsg += "资金账号：  " + mMyApp.m_AccountInfo.ZJZH + 
				"\n基金账号：  " + mListDetailData.get( 20 ).toString() +
				"\n委托编号：  " + mListDetailData.get( 10 ).toString() +
				"\n委托状态：  " + mListDetailData.get( 50 ).toString() +
				"\n基金代码：  " + mListDetailData.get( 8 ).toString() +
				"\n基金名称：  " + mListDetailData.get( 9 ).toString() + "\n";	
		String temp = "委托" ;
		strMsg += temp + "数量：  " +	mListDetailData.get( 22 ).toString() + "\n";
		strMsg += temp + "金额：  " +	mListDetailData.get( 48 ).toString() + "\n";						
		

		strMsg += "\n您确认要撤单吗？";
		{
			m_dlg_1 = new AlertDialog.Builder(mContext)
					.setTitle("撤单确认")
					.setMessage(strMsg)
					.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							sendCancelRequest();
						}
					})
					.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					})
					.create();
			m_dlg_1.show();
		}
	}    

    /**
     * mTradeNotRequestFlag works as a one-shot skip: when it is set, this call only clears it,
     * sends nothing and leaves mLoading as it was. Otherwise it marks loading, registers mHandler
     * as the trade handler and sends the pending-order query.
     */
    public void sendRequest()
	{
    	if ( mMyApp.mTradeNotRequestFlag )
			mMyApp.mTradeNotRequestFlag = false;
    	else
		{
	        L.d(TAG, "SendRequest");
	        
	        mLoading = true;
	        mListAdapter.showLoading(true);
	        mMyApp.setTradeHandler(mHandler);    
	        Fund_Trade_Request.Request_QueryDisEntrust(mMyApp.mTradeNet, mMyApp.m_AccountInfo, "", "","", "");
		}
    }
	
    /**
     * Takes fields 20, 8, 33 and 10 from the detail map and the company code from the extend map,
     * all from the row saved on click. The progress dialog shown before sending is closed when the
     * arg1 51 reply arrives.
     */
    protected void sendCancelRequest()
	{
        L.d(TAG, "sendCancelRequest");
		{
			String jjzh = mListDetailData.get( 20 ).toString();	
			String zqdm = mListDetailData.get( 8 ).toString();
			// 扩展信息map以ext_ids为键，ext_ids[1]对应基金公司代码
			String jjgsdm = mListExtendData.get( ext_ids[1] ).toString();	
			String wtrq = mListDetailData.get( 33 ).toString();	
			String wtbh = mListDetailData.get( 10 ).toString();	
			
			showProgress();
    		mMyApp.setTradeHandler(mHandler);
            Fund_Trade_Request.Request_DisEntrust( mMyApp.mTradeNet,mMyApp.m_AccountInfo,jjzh,jjgsdm,zqdm, wtrq, wtbh );

		}
	}
	
	
    public void proc_MSG_UPDATE_DATA( Message msg )
	{
		if ( msg.arg1 == 62 )  //查询
		{
        	if ( mLoading )
        	{
            	mLoading = false;
            	mListAdapter.showLoading(false);
        	}
        	
        	// Each list drops its first element equal to the object saved on click, then the
        	// reload below fills the lists from the new record set.
        	if ( mIsUpdateByDisEntrust )
        	{
        		mIsUpdateByDisEntrust = false;
        		mListDetailDatas.remove(mListDetailData);;
        		mListExtendDatas.remove(mListExtendData);;
        		mListDatas.remove(mListData);;
        	}

        	mdbf  = (MDBF)msg.obj;
        	loadListData();
			mListAdapter.notifyDataSetChanged();
		}
		else if ( msg.arg1 == 51 )  //撤单返回
		{
			L.d(TAG, "proc_MSG_UPDATE_DATA  Func_DisEntrust"); 
	    	closeProgress();
			{
				m_dlg_2 = new AlertDialog.Builder(mContext).setTitle("提示")
					.setMessage("撤单请求已发送！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {

	      	        		// Clears any pending skip flag so this reload really goes out, and
	      	        		// marks the reload so its reply drops the cancelled row.
	      	        		mIsUpdateByDisEntrust = true;
	      	        		mMyApp.mTradeNotRequestFlag = false;
	      	        		sendRequest();

						}
					})
					.create();
								
				m_dlg_2.show();
			}
		}
    }
    
    /**
     * Closes both dialogs and shows the server message if it is not empty. If a query was pending,
     * only the spinner is cleared; otherwise the list is queried again with the skip flag cleared.
     */
    public void proc_MSG_RET_ERROR(Message msg )
	{
		L.d(TAG, "proc_MSG_RET_ERROR");
		closeAllDlg();		
		
		String err = (String)msg.obj;
		if (err.length() > 0)
			MsgPrompt.showMsg(mContext, "提示", err);
		
		if ( mLoading )
		{
			mLoading = false;
			mListAdapter.showLoading(false);
		}
		else
		{
			mMyApp.mTradeNotRequestFlag = false;
			sendRequest();
		}
    }

    /**
     * Timeout, lock and disconnect each close the dialogs and offer only a return to the login
     * view.
     */
    public void proc_MSG_TIMEOUT(Message msg )
	{
		L.d(TAG, "proc_MSG_TIMEOUT");
		closeAllDlg();
		
		new AlertDialog.Builder(mContext)
			.setTitle(R.string.trade_timeout_title)
			.setMessage(R.string.trade_timeout_msg)
			.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton){
					mMyApp.mTabHost.changeToLoginView();
				}
			})
			.create().show();
    }

    public void proc_MSG_LOCK(Message msg )
	{
		L.d(TAG, "proc_MSG_LOCK");
		closeAllDlg();
		
		new AlertDialog.Builder(mContext)
			.setTitle(R.string.trade_lock_title)
			.setMessage(R.string.trade_lock_msg)
			.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int whichButton ){
                    mMyApp.mTabHost.changeToLoginView();
				}
			})
			.create().show();
    }

    public void proc_MSG_DISCONNECT( Message msg )
	{
		L.d( TAG, "proc_MSG_DISCONNECT" );
		closeAllDlg();
		
		new AlertDialog.Builder(mContext)
			.setTitle(R.string.trade_disconnect_title)
			.setMessage(R.string.trade_disconnect_msg)
			.setCancelable(false)
			.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton){
					mMyApp.mTabHost.changeToLoginView();
				}
			})
			.create().show();
	}

	/**
	 * Replaces any progress dialog that is showing, then shows a new cancelable one only when
	 * mSH_TradeBuySellActivity is set. Otherwise mProgress stays null and closeProgress does
	 * nothing.
	 */
	protected void showProgress()
	{
		if (mProgress != null && mProgress.isShowing())
		{
			mProgress.cancel();
			mProgress.dismiss();
			mProgress = null;
		}

		if (mMyApp.mSH_TradeBuySellActivity != null)
			mProgress = ProgressDialog.show(mContext, "", "请稍侯……", true, true);
	}
	
	protected void closeProgress()
	{
		if (mProgress != null)
		{
			mProgress.cancel();
			mProgress.dismiss();
			mProgress = null;
		}
	}

	protected void closeAllDlg()
    {
        L.d("trade", "closeAllDlg");
		closeDlg(m_dlg_1);
		closeDlg(m_dlg_2);
    }

    protected void closeDlg( Dialog dlg )
	{
		// Null or hidden dialogs are skipped, so this is safe to call at any time.
		if (dlg != null && dlg.isShowing() == true)
		{
			dlg.cancel();
			dlg.dismiss();
		}		
	}
	
	/**
	 * Clears all three lists together so their indices stay matched, then refreshes the adapter.
	 */
	public void resetCtrls()
	{
    	mListDatas.clear();
    	mListDetailDatas.clear();
		mListExtendDatas.clear();
		mListAdapter.notifyDataSetChanged();
	}	
}
