/*
 * Runs a paged trade query screen over a date range. onCreate reads the title and type from the
 * intent extras and sets a default range ending today. Subclasses supply SendRequest and
 * loadDetailInfo. initConfig must run before initCtrls, because the column headers come from
 * heads. After initCtrls, initCtrlsListener wires the Query button and the scroll listener. Query
 * restarts from position 0, and an idle scroll requests the next page. Replies arrive through
 * mHandler: data replies are merged into mListDatas and mListDetailDatas at mStartPos, while
 * error, lock, timeout and disconnect replies stop the loading indicator.
 */
package obnonia.qlmobile.trade.rzrq;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;
import obnonia.qlmobile.ui.MsgPrompt;

public class RR_TradeQuery_Base_Activity extends Activity
{
	public static final String TAG = "SH_TradeQuery_HVList_Base";
	
	//查询类型
	public static final int TYPE_NORMAL			= 0;
	public static final int TYPE_ZJHQ_SELECT_RQFZ	= 1;
	public static final int TYPE_MQHK_SELECT_RZMX	= 2;
	public static final int TYPE_ZJHK_SELECT_RZMX	= 3;
	
	/**
	 * Page size assigned to mRequestNum each time a scroll triggers a further request.
	 */
	protected static final int LISTNUM_DEFAULT = 50;
	
	protected static final int	START_DATE_DIALOG_ID = 1;
	protected static final int	END_DATE_DIALOG_ID = 2;
	
	//页面的控件
	protected Button	m_btn_Back;
	protected Button	m_btn_Query;
	protected Button	m_btn_Start;
	protected Button	m_btn_End;
	
	//页面的上下文
	protected Context	mContext;
	
	protected int mType			= 0;			//类型
	protected int mViewType;
	
	public RR_TradeQueryActivity2 mParent;
	
	//listview结构
	protected ListView	mListView;
	protected TradeListAdapter mListAdapter;					//listview的适配器
	protected ArrayList<TradeListItemView.ListData>		mListDatas;			//listview的数据
	protected ArrayList<Map<Integer, String>>			mListDetailDatas;	//listview的详情数据
	//点击按钮
	protected View.OnClickListener mBtnBackListener;
	protected View.OnClickListener mBtnQueryListener;
	protected View.OnClickListener mBtnStartListener;
	protected View.OnClickListener mBtnEndListener;
	//listview监听事件
	protected AdapterView.OnItemClickListener mListItemClickListener;
	protected AbsListView.OnScrollListener mListScrollListener;
	
	
	
	protected QLMobile mMyApp;
	
	protected CharSequence[] heads; //在页面上显示的各个条目
	protected CharSequence[] names; //详情里显示的各个条目
	protected int[] ids; //数据包里数据段的各ID
	
	protected int mMSGID;	//数据结构ID号
	
	protected int _func_id = 0;
	
	protected Intent stockIntent = null;
	
	protected int mShowNum = 0;
	protected int mVisiblePos = 0;
	protected int mCount = 0;
	
	protected int mRequestNum = 50;	//请求列表条数
	protected int mStartPos = 0;		//请求开始位置
	protected boolean bIsListBottom = false;//是否到了列表底部
	/**
	 * Copied from mMyApp.mItemCount in loadListData; scroll paging keeps requesting only while the
	 * adapter holds fewer rows than this.
	 */
	protected int mTotalNum;			//总条数
	protected boolean mLoading;			//数据正在加载
	
	protected int mmlb; //买卖类别
	
	/**
	 * Starts empty and is replaced by the MDBF carried in each update message, so loadDetailInfo
	 * always reads the latest reply.
	 */
	protected MDBF mdbf = new MDBF();
	
	//listview的标题ID
	protected static final int[] headIDs = {
		R.id.listheader_txt_1,
		R.id.listheader_txt_2,
		R.id.listheader_txt_3,
		R.id.listheader_txt_4,
		R.id.listheader_txt_5
	};
	
	/**
	 * Created without a Looper argument, so it runs on the thread that builds the activity;
	 * network replies posted here reach the UI safely. Codes 200–204 and 210 select a handler, and
	 * any other code is ignored.
	 */
	protected Handler mHandler = new Handler()
	{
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
			case 210:
				proc_MSG_ADAPTER_BUTTON_CLICK(msg);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, otherwise Android rejects the window feature request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.rr_trade_query_rzmx_base);
		
		TextView  titlename = (TextView)findViewById(R.id.title);
        // Expects the launching intent to carry extras with "Title"; "Type" is optional and falls
        // back to TYPE_NORMAL.
        Bundle bundle=this.getIntent().getExtras();
        String title = bundle.getString("Title");
        titlename.setText(title);
        mType = bundle.getInt("Type", TYPE_NORMAL);
        
        mMyApp = (QLMobile)getApplication();
        mContext = this;
        
        //获取当前系统时间
        Calendar c = Calendar.getInstance();
        mYear_End = c.get(Calendar.YEAR);
        mMonth_End = c.get(Calendar.MONTH);
        mDay_End = c.get(Calendar.DAY_OF_MONTH);
        //开始日默认为当前系统日期的1个月前，日+1天
        c.add(Calendar.MONTH, -1);
        c.add(Calendar.DAY_OF_MONTH, 1);
        mYear_Start = c.get(Calendar.YEAR);
        mMonth_Start = c.get(Calendar.MONTH);
        mDay_Start = c.get(Calendar.DAY_OF_MONTH);
        
        mDate_Start = mYear_Start+"/"+STD.getNumString(mMonth_Start+1)+"/"+STD.getNumString(mDay_Start);
        mDate_End = mYear_End+"/"+STD.getNumString(mMonth_End+1)+"/"+STD.getNumString(mDay_End);
        
        Button btnDateStart = (Button)findViewById(R.id.btn_date_start);
        // The layout's original label is kept so updateDisplay can rebuild the text from this
        // prefix instead of appending to an already dated label.
        mDefaultBtnStartText = btnDateStart.getText().toString();
        btnDateStart.setText(btnDateStart.getText()+""+mYear_Start+"年"+STD.getNumString(mMonth_Start+1)+"月"+STD.getNumString(mDay_Start)+"日");
        
        Button btnDateEnd = (Button)findViewById(R.id.btn_date_end);
        mDefaultBtnEndText = btnDateEnd.getText().toString();
        btnDateEnd.setText(btnDateEnd.getText()+""+mYear_End+"年"+STD.getNumString(mMonth_End+1)+"月"+STD.getNumString(mDay_End)+"日");
	}
	
	@Override
	protected void onDestroy()
	{		
		super.onDestroy();
	}
	
	/******************************初始化时间******************************/
	//开始日
	protected int mYear_Start;
	protected int mMonth_Start;
	protected int mDay_Start;
	protected String mDate_Start; //yyyy/mm/dd
	protected String mDefaultBtnStartText;
	
	//结束日
	protected int mYear_End;
	protected int mMonth_End;
	protected int mDay_End;
	protected String mDate_End; //yyyy/mm/dd
	protected String mDefaultBtnEndText;
	
	/************************************************************************/
    //开始日日期设置监听事件
	public DatePickerDialog.OnDateSetListener StartDateSetListener =
        new DatePickerDialog.OnDateSetListener()
        {
            // Stores the picked start date, rebuilds the yyyy/mm/dd query string and refreshes the
            // button label.
            public void onDateSet(DatePicker view, int year, 
                    int monthOfYear, int dayOfMonth)
            {
                mYear_Start    = year;    //更新年
                mMonth_Start    = monthOfYear;    //月是0开始的，显示时要+1
                mDay_Start  = dayOfMonth;    //更新日

                //更新日期
                mDate_Start = mYear_Start+"/"+STD.getNumString(mMonth_Start+1)+"/"+STD.getNumString(mDay_Start);                
                updateDisplay(R.id.btn_date_start, mYear_Start, mMonth_Start, mDay_Start);
            }
        };
        
    //结束日日期设置监听事件
  	public DatePickerDialog.OnDateSetListener EndDateSetListener =
          new DatePickerDialog.OnDateSetListener()
          {
              // Same as the start listener, but for the end date fields and button.
              public void onDateSet(DatePicker view, int year, 
                      int monthOfYear, int dayOfMonth)
              {
                  mYear_End    = year;    //更新年
                  mMonth_End    = monthOfYear;    //更新月
                  mDay_End  = dayOfMonth;    //更新日

                  //更新日期
                  mDate_End = mYear_End+"/"+STD.getNumString(mMonth_End+1)+"/"+STD.getNumString(mDay_End);
                  updateDisplay(R.id.btn_date_end, mYear_End, mMonth_End, mDay_End);
              }
          };
  
	//与DatePicker相关
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Managed dialogs are built once per id and then cached; the initial date comes from the
        // current start or end fields. An unknown id yields null.
        switch(id)
        {
            case START_DATE_DIALOG_ID:
                return new DatePickerDialog(this,
                            StartDateSetListener,
                            mYear_Start, mMonth_Start, mDay_Start);
            case END_DATE_DIALOG_ID:
                return new DatePickerDialog(this,
                            EndDateSetListener,
                            mYear_End, mMonth_End, mDay_End);
        }
        return null;
    }
    /**
     * Runs before every showing of a cached dialog, so the picker reflects the latest chosen date
     * rather than the one it was first built with.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        switch (id)
        {
            case START_DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear_Start, mMonth_Start, mDay_Start);
                break;
            case END_DATE_DIALOG_ID:
            	((DatePickerDialog) dialog).updateDate(mYear_End, mMonth_End, mDay_End);
                break;
        }
    }
    //初始化或变更日期
    public void updateDisplay(int ctrlID, int year, int month, int day)
    {
    	Button btn = (Button)findViewById(ctrlID);
    	if (null != btn)
    	{
    		// Resets to the saved prefix before appending the date; without this, each pick would
    		// stack another date onto the label.
    		if(ctrlID == R.id.btn_date_start)
    		{
    			btn.setText(mDefaultBtnStartText);
    		}
    		else if(ctrlID == R.id.btn_date_end)
    		{
    			btn.setText(mDefaultBtnEndText);
    		}
    		btn.setText(btn.getText()+""+year+"年"+STD.getNumString(month+1)+"月"+STD.getNumString(day)+"日");
    	}
    }
	/*****************************************init*************************************************/
    public void initConfig()
    {
    	// Loads the column configuration for _func_id into the application, then takes its arrays.
    	// heads drives the column titles, names the detail labels, and ids the field ids read from
    	// each record.
    	mMyApp.initConfig(this._func_id);
    	heads = mMyApp.trade_cfg_heads; //在页面上显示的各个条目
    	names = mMyApp.trade_cfg_names; //详情里显示的各个条目
    	ids = mMyApp.trade_cfg_ids; //数据包里数据段的各ID
    }
	
	/**
	 * 初始化标题 控件
	 */
	protected void initHeader()
	{
	}
	
	/**
	 * 初始化控件
	 */
	protected void initCtrls()
	{
		// Views are looked up only while still null, so initCtrls can run again without re-finding
		// them. The row lists are created once, together with the ListView, and survive repeated
		// calls, while a new adapter is attached on each call.
		if (m_btn_Back == null)
    	{
    		m_btn_Back = (Button)findViewById(R.id.btn_back);
    	}
    	if (m_btn_Query == null)
    	{
    		m_btn_Query = (Button)findViewById(R.id.btn_query);
    	}
    	if (m_btn_Start == null)
    	{
    		m_btn_Start = (Button)findViewById(R.id.btn_date_start);
    	}
    	if (m_btn_End == null)
    	{
    		m_btn_End = (Button)findViewById(R.id.btn_date_end);
    	}
		if (mListView == null)
		{
			mListView = (ListView)findViewById(R.id.listview);
			
			mListView.setDivider(null);
			
			mListDatas = new ArrayList<TradeListItemView.ListData>();
			
			mListDetailDatas = new ArrayList<Map<Integer, String>>();
		}

		mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler, mListView, mListDatas, 30);
		mListView.setAdapter(mListAdapter);
		mListView.setDivider(null);
		
		mListAdapter.showLoading(false);
		
		//columns
		int numCol = heads.length;
		//设置列头的宽度
		int width = mMyApp.mViewWidth / numCol;
		// Column width is the view width split evenly, e.g. 720 / 4 = 180. heads must be non-empty
		// (else division by zero) and at most five long, since headIDs has five entries.
		for (int i=0; i<numCol; ++i)
		{
			TextView txt = (TextView)findViewById(headIDs[i]);
			txt.setText(heads[i]);
			
			ViewGroup.LayoutParams pl= txt.getLayoutParams();
			pl.width = width;
			txt.setLayoutParams(pl);
		}
	}
	
	/**
	 * 初始化控件监听
	 */
	protected void initCtrlsListener()
	{
		mBtnBackListener =  new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				finish();
			}
		};
		m_btn_Back.setOnClickListener(mBtnBackListener);
		
		mBtnQueryListener =  new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// Cleared so the next SendRequest really sends; DBZQ's SendRequest skips one
				// request while this flag is set.
				mMyApp.mTradeNotRequestFlag = false;
				
				mStartPos = 0; //点查询那么必须从零开始
				// Config is reloaded on every query so heads, names and ids match the function
				// before the reply is parsed.
				initConfig();
    			// A nonzero type marks a fresh query, which a subclass may use to clear existing
    			// rows.
    			SendRequest(1);
			}
		};
		m_btn_Query.setOnClickListener(mBtnQueryListener);
		
		mBtnStartListener =  new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				//更新日期
				showDialog(START_DATE_DIALOG_ID);
			}
		};
		
		mBtnEndListener =  new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				//更新日期
				showDialog(END_DATE_DIALOG_ID);
			}
		};
		mListScrollListener = new AbsListView.OnScrollListener()
		{
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Only records the visible window; the paging decision waits until scrolling
				// stops.
				mShowNum = visibleItemCount; //可见数目
				mVisiblePos = firstVisibleItem; //首个可见记录index
			}
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// only when the list stops moving, we consider load more
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !mLoading)
				{
					// mLoading blocks a second page request while one is in flight.
					mCount = mListAdapter.getCount();//已有条目数
					
					if (mCount < mTotalNum)// 未获取全则请求
					{
						//如果到底了则显示正在加载
						if (mStartPos <= mVisiblePos)
						{
							mLoading = true;
							mListAdapter.showLoading(true);
						}
						
						mRequestNum = LISTNUM_DEFAULT;
						// Example: first visible row 40 with 10 rows on screen gives mStartPos 50,
						// and 50 more rows are requested.
						mStartPos = mVisiblePos + mShowNum;//起始位置设为显示末尾

						SendRequest(0);
					}
				}
			}
			
		};
		mListView.setOnScrollListener(mListScrollListener);
	}
	/**
	 * 接收到请求的数据后执行动作
	 */
	protected void loadListData()
	{
		mTotalNum = mMyApp.mItemCount;
		// A total of zero means the query returned nothing, so old rows are dropped before the
		// merge below.
		if (mTotalNum == 0)
		{
			mListDetailDatas.clear();
			mListDatas.clear();
		}
		int num = mdbf.GetRecNum();
		L.i(TAG, "loadListData num = "+num+", mTotalNum = "+mTotalNum+", mStartPos = "+mStartPos);
		PublicData.STOCKINFO[] tmp = new PublicData.STOCKINFO[num];
		// Record i is written at mStartPos + i, replacing an existing row or appending one. With
		// mStartPos 50, a total of 75 and 50 records, rows 50–74 are filled, and the loop stops at
		// i = 25 because 50 + 25 + 1 > 75.
		for (int i = 0; i < mdbf.GetRecNum(); ++i)
		{
			if (mStartPos + i + 1 > mTotalNum)
			{
				break;
			}
			
			Map<Integer, String> detailInfo = loadDetailInfo(i);
			// A null detail map ends the merge; with the base loadDetailInfo, nothing is loaded at
			// all.
			if (detailInfo == null)
			{
				L.e(TAG, "loadDetailInfo = null");
				break;
			}
			if ((mStartPos + i) < mListDetailDatas.size())
			{
				mListDetailDatas.set(mStartPos + i, detailInfo);
			}
			else
			{
				mListDetailDatas.add(detailInfo);
			}
			TradeListItemView.ListData ld = getListData(detailInfo);
			if ((mStartPos + i) < mListDatas.size())
			{
				mListDatas.set(mStartPos + i, ld);
			}
			else
			{
				mListDatas.add(ld);
			}
		}
		mListAdapter.notifyDataSetChanged();
	}
	
	protected Map<Integer, String> loadDetailInfo(int i)
	{
		// Subclasses override this to read record i of mdbf.
		return null;
	}
	/**
	 * 请求数据
	 */
	protected void SendRequest(int iRequestType)
	{}
	
	protected TradeListItemView.ListData getListData(Map<Integer, String> detailData)
	{
		// Builds one field per configured column id, looked up in detailData, each with the same
		// width and black text.
		TradeListItemView.ListData ld = new TradeListItemView.ListData();

		int color = Color.BLACK;
		
		int width = mMyApp.mScreenSize.widthPixels / heads.length;
		
		for (int j = 0; j < mMyApp.trade_cfg_array_ColItems.size(); ++j)
		{
			int subID = mMyApp.trade_cfg_array_ColItems.get(j).intValue();
			L.d(TAG, "getListData--->mMyApp.trade_cfg_array_ColItems.get(i) = "+String.valueOf(mMyApp.trade_cfg_array_ColItems.get(j)));
			ld.addListField(detailData.get(subID), width, color);
		}
		return ld;
	}
	
	protected void updateStockData()
	{
		//刷新名称，判断名称和代码对应
        	int sSum3 = mMyApp.mTradeStockList.size();
            for (int i = 0; i < sSum3; i ++)
            {
            	tagLocalStockData data = mMyApp.mTradeStockList.get(i);
            	
            	for (int k = 0; k < mListDetailDatas.size(); k++)
                {
            		Map<Integer, String> map = mListDetailDatas.get(k);
            		String mapCode = map.get(7);
            		if (mapCode.compareTo(data.code) == 0)
            		{
            			map.put(8, data.name);
                        //重新加载列表数据
        	    		TradeListItemView.ListData ld = getListData(map);
        	    		mListDatas.set(k, ld);
            		} 
                }
            }
            
            mListAdapter.notifyDataSetChanged();
	}
	
	protected void refreshUI(boolean visible)
	{
		// Only the hide case acts: it clears mLoading so a later scroll can page again and removes
		// the loading row. Passing true changes nothing.
		if (!visible)
		{
			if (mLoading == true)
			{
				mLoading = false;
			}
			if (mListAdapter != null)
			{
				mListAdapter.showLoading(false);
			}
		}
	}
	
	protected void proc_MSG_ADAPTER_BUTTON_CLICK(Message msg)
	{}
	
	protected void proc_MSG_UPDATE_DATA(Message msg)
    {
		//保存并解析请求返回的数据
    	refreshUI(false);
    		mdbf = (MDBF)msg.obj;
    		loadListData(); 
    }
    
    protected void proc_MSG_RET_ERROR(Message msg) 
    {
    	//显示接收到的错误信息
    	L.d(TAG, "proc_MSG_RET_ERROR");
    	refreshUI(false);

    	// msg.obj must be a String here; an empty message produces no prompt.
    	String err = (String)msg.obj;
    	
    	if (err.length() > 0)
    		MsgPrompt.showMsg(this, "提示", err);
    }
    
    protected void proc_MSG_TIMEOUT(Message msg)
    {
    	L.d(TAG, "proc_MSG_TIMEOUT");
    	refreshUI(false);

    	// The query screen closes first. If still logged in, an account attribute of 5 sends the
    	// dialog to the RR query activity when registered, otherwise to the RR buy/sell activity;
    	// other accounts use the SH query activity.
    	finish();
    	if (mMyApp.mTradeLoginFlag)
    	{
	    	if (mMyApp.mCur_AccountAtt.value == 5)
				if(mMyApp.mRR_TradeQueryActivity != null)
				{
	    			mMyApp.mRR_TradeQueryActivity.showTimeoutDlg();
				}
				else
				{
					mMyApp.mRR_TradeBuySellActivity.showTimeoutDlg();
				}
	    	else
	    		mMyApp.mSH_TradeQueryActivity.showTimeoutDlg();
    	}
    }

    protected void proc_MSG_LOCK(Message msg)
    {
    	L.d(TAG, "proc_MSG_LOCK");
    	refreshUI(false);
    	
    	// Closes the screen and raises the lock dialog on the same owner activity chosen as for a
    	// timeout.
    	finish();
    	if (mMyApp.mTradeLoginFlag)
    	{
	    	if (mMyApp.mCur_AccountAtt.value == 5)
				if(mMyApp.mRR_TradeQueryActivity != null)
				{
	    			mMyApp.mRR_TradeQueryActivity.showLockDlg();
				}
				else
				{
					mMyApp.mRR_TradeBuySellActivity.showLockDlg();
				}
	    	else
	    		mMyApp.mSH_TradeQueryActivity.showLockDlg();
    	}
    }
    
    protected void proc_MSG_DISCONNECT(Message msg)
    {
    	L.d(TAG, "proc_MSG_DISCONNECT");
    	refreshUI(false);
    	
    	// Closes the screen and raises the disconnect dialog on the owner activity chosen as for a
    	// timeout.
    	finish();
    	if (mMyApp.mTradeLoginFlag)
    	{
	    	if (mMyApp.mCur_AccountAtt.value == 5)
				if(mMyApp.mRR_TradeQueryActivity != null)
				{
	    			mMyApp.mRR_TradeQueryActivity.showDisconnectDlg();
				}
				else
				{
					mMyApp.mRR_TradeBuySellActivity.showDisconnectDlg();
				}
	    	else
	    		mMyApp.mSH_TradeQueryActivity.showDisconnectDlg();
    	}
    }
	/**
	 * 根据买卖类别取列表字体颜色
	 */
    public int getColorByMMLB(int mmlb)
    {
    	// Category codes 1, 5, 48 and 50 map to the buy colour, and 2, 6, 49 and 51 to the sell
    	// colour; any other code stays black.
    	int nColor = Color.BLACK;
        if(mmlb == 1 || mmlb == 5
        || mmlb == 48 || mmlb == 50)	//买入类别
        {
        	nColor = Trade_Define_UI.COLOR_TXT_LISTITEM_BUY;
        }
        else if(mmlb == 2 || mmlb == 6
        	 || mmlb == 49 || mmlb == 51) //卖出类别
        {
        	nColor = Trade_Define_UI.COLOR_TXT_LISTITEM_SELL;
        }
        return nColor;
    }
}
