/*
 * Shows the user's already-applied IPO subscriptions in a horizontally scrollable list and lets
 * them cancel or modify one. After inflation, the view loads the column config, builds the list
 * and header and wires the listeners. sendRequest asks the shared trade network for the applied
 * list, with mHandler as the reply target. mHandler dispatches replies by msg.what; a data reply
 * with arg1 162 stores the record set, and loadListData fills three parallel per-row lists from
 * it. Tapping a row records that row's entries, which the cancel and modify buttons then read. A
 * cancel result or cancel error reloads the whole list from the start.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView.ListData;
import obnonia.qlmobile.ui.MsgPrompt;

public class TradeIPO_Applied extends HK_TradeBuySell_Base 
{
	public static final String TAG = "TradeIPO_Applied";
	private static final int LISTNUM_DEFAULT = 50;
	
	/**
	 * Keys of each row's extension map, paired by index with ext_ids, so both arrays must keep the
	 * same length and order.
	 */
	private static final CharSequence[] ext_names =
	{"可撤改单的标志", "申购类别"};
	/**
	 * Record field ids read for ext_names; loadExtendInfo reads both of these as integers.
	 */
	private static final int[] ext_ids = 
	{60, 40};
	
	/**
	 * names, heads and ids are filled by initConfig from the app's shared config; loadDetailInfo
	 * pairs names[i] with ids[i], and initHeader uses heads for the column titles.
	 */
	private CharSequence[] names;
	private CharSequence[] heads;
	private int[] ids;
	
	/**
	 * Function id passed to initConfig_Trade to choose which column config is loaded.
	 */
	public int _func_id = 10032;
	
	protected TradeListAdapter mListAdapter;
	protected boolean 	mLoading;
	/**
	 * mListDatas, mListDetailDatas and mListExtendDatas are parallel: index i in each belongs to
	 * the same row, and loadListData writes all three at the same index to keep them aligned.
	 */
	public ArrayList<ListData> 	mListDatas;
	
	protected ArrayList<Map<String, String>>	mListDetailDatas;
	protected ArrayList<Map<String, String>>	mListExtendDatas;
	
	/**
	 * Entries of the last tapped row, set in onItemClick; cancel and modify read them, and a
	 * reload after a cancel removes them from the lists.
	 */
	Map<String,String>  			mListDetailData;
	Map<String,String>  			mListExtendData;
	ListData 						mListData;
	
	protected Intent stockIntent = null;
	/**
	 * Scroll state: mShowNum and mVisiblePos come from onScroll, and mStartPos is the list index
	 * where the next batch of records is written.
	 */
	protected int mShowNum = 0;
	protected int mVisiblePos = 0;
	protected int mTotalNum;
	protected int mCount = 0;   
	protected int mRequestNum = LISTNUM_DEFAULT;
	protected int mStartPos = 0;
	protected AbsListView.OnScrollListener mListScrollListener;
	protected AdapterView.OnItemClickListener mListItemClickListener;
	protected OnClickListener mDetailListener;
	protected View mSelItem;
	/**
	 * Holds field 20 of the record last read by loadDetailInfo, so after a load it reflects the
	 * last row loaded.
	 */
	protected int mMmlb;
	protected MDBF mdbf = new MDBF();
	
	/**
	 * -1 means no row is selected; both buttons do nothing until a row is tapped.
	 */
	protected int mSelItemIndex = -1;
	/**
	 * Set once a cancel completes or fails, so the next query result first removes the selected
	 * row's entries.
	 */
	boolean mIsUpdateByDisEntrust = false;
	
public HVListView 					mListView;
	public Button m_button_cancel;
	public Button m_button_modify;
	public OnClickListener m_button_cancel_Listener;
	public OnClickListener m_button_modify_Listener;
	
	public TradeIPO_Applied(Context context) 
	{
		super(context);
		
		this.mThis = mMyApp.mTradeIPOActivity;
	}
	
	public TradeIPO_Applied(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		this.mThis = mMyApp.mTradeIPOActivity;
	}
	
	@Override
    protected void onFinishInflate() 
	{
        // 从XML中装载完成后回调此方法  
        super.onFinishInflate();  
        
        Log.d("TradeBuySell_ChangeOrder_Base","onFinishInflate");
        
        // Config must load before initHeader, which reads heads, and the controls must exist
        // before initCtrlsListener attaches listeners to them.
        initConfig();
		
		initCtrls();
		
		initHeader();
		
		initCtrlsListener();
		
    }
	
	public void initConfig()
	{
		// initConfig_Trade fills the app-wide tradeHV_cfg_* fields; the three arrays below are
		// references to them, not copies.
		mMyApp.initConfig_Trade(_func_id);
		
		heads = mMyApp.tradeHV_cfg_heads;
		names = mMyApp.tradeHV_cfg_names;
		ids = mMyApp.tradeHV_cfg_ids;
	}
	
	protected void initHeader()
	{
		LinearLayout layout_listheader = (LinearLayout) findViewById(R.id.listheader);
		 
		// Clears the header container so repeated calls do not stack several headers.
		layout_listheader.removeAllViews();
	    	
	    	
		LinearLayout layout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.tradehv_list_item, null);
		    	
		LinearLayout layout_item = (LinearLayout) layout.findViewById(R.id.item1);
		LinearLayout layout_data = (LinearLayout) layout.findViewById(R.id.head);
		    	
		layout.setVerticalGravity(Gravity.CENTER);
		layout_item.setVerticalGravity(Gravity.CENTER);
		layout_data.setVerticalGravity(Gravity.CENTER);
		    	
		ViewGroup.LayoutParams params = layout_item.getLayoutParams();
	       
		// The first column sits in a fixed 100-wide section; the other columns share the scrolling
		// section, whose width is (heads.length-1)*100, so six heads give 500.
		params.width = 100;
		layout_item.removeAllViews();
		layout_item.setLayoutParams(params);
		layout_item.setPadding(0, 0, 0, 0);
		    	
		params = layout_data.getLayoutParams();
		params.width = (heads.length-1)*100;
		layout_data.setLayoutParams(params);
		    	
		if ( heads != null )
		{    	   
			// 将配置文件中的列表头部也添加进去
    	   	TextView field = new TextView(mContext);
    	   	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT, 17);  
    	   	field.setGravity(Gravity.CENTER);
    	   	field.setTextSize((int)getResources().getDimension(R.dimen.font_xmid));
    	   	field.setText(heads[0]); 
    	   	layout_item.addView(field,lp);
    		         
    	   	for (int i = 1; i < heads.length; i++)
    	   	{        
    	   		TextView field2 = new TextView(mContext);
    	   		lp = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT, 17);  
    	   		field2.setGravity(Gravity.CENTER);
    	   		field2.setTextSize((int)getResources().getDimension(R.dimen.font_xmid));
    	   		field2.setText(heads[i]); 
    	   		layout_data.addView(field2,lp);
    	   	}
		}
		else
		{
    		Log.e("TradeIPO_Applied","heads==null!");
    	}
		    	
		layout_listheader.addView(layout);
		    	
		
		// params now belongs to the scrolling section, so the list's width equals that section's;
		// giving HVListView this header lets the header scroll sideways with the rows.
		mListView.mListHead = layout_data;
		mListView.setWidth(params.width);
	}
	
	
	@SuppressWarnings("deprecation")
	protected void initCtrls()
	{
		// Creates the list, lists and adapter only on the first call.
		if(mListView == null) 
		{
			mListView = (HVListView)findViewById(R.id.listview);
				
			mListDatas = new ArrayList<ListData>();
			mListDetailDatas = new ArrayList<Map<String, String>>();
			mListExtendDatas = new ArrayList<Map<String, String>>();
			
			// new 适配器
			mListAdapter = new TradeListAdapter(mMyApp,mContext,mHandler,mListView,
						mListDatas, 33);
			
				
			mListView.setAdapter(mListAdapter);
			mListAdapter.showLoading(false);
		}
		
		if ( m_button_cancel == null && m_button_modify == null )
		{
			m_button_cancel = (Button) findViewById(R.id.button_cancel);
			m_button_modify = (Button) findViewById(R.id.button_modify);
		}
	}
	
	protected void initCtrlsListener()
	{
		m_button_cancel_Listener = new OnClickListener()
		{
			public void onClick(View v)
			{
				// Ignored until a row has been tapped.
				if ( mSelItemIndex >= 0 )
				{
					// 获取可撤改单标志
					int bz = Integer.valueOf(mListExtendData.get("可撤改单的标志").toString());
					if ( bz == 0 )
					{
						Toast.makeText(mContext, "该股票不可撤改单！", Toast.LENGTH_SHORT).show();
					}
					else
					{
						String strMsg = new String();
						// Field ids are mapped to column names through tradeHV_cfg_table_IdName,
						// because the detail maps are keyed by column name.
						strMsg = "证券代码："+mListDetailData.get(mMyApp.tradeHV_cfg_table_IdName.get(8)).toString()+"\n";
						strMsg += "证券名称："+mListDetailData.get(mMyApp.tradeHV_cfg_table_IdName.get(9)).toString()+"\n";
						strMsg += "申购数量："+mListDetailData.get(mMyApp.tradeHV_cfg_table_IdName.get(43)).toString()+"\n";
						
						// 获取申购类别
						int sglb = Integer.valueOf(mListExtendData.get("申购类别").toString());
						// Category 1 is shown as cash subscription; any other value is shown as
						// financing subscription.
						strMsg += "申购类别："+((sglb==1)?"现金申购":"融资申购")+"\n";
						
						strMsg += "\n您确认要撤单吗？";
						m_dlg_1 = new AlertDialog.Builder(mMyApp.mTradeIPOActivity.getParent())
						.setTitle("撤单确认")
						.setMessage(strMsg)
						.setPositiveButton("确定",new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								// With no trade password needed, the cancel is sent at once;
								// otherwise the password dialog is shown first.
								if ( mMyApp.m_AccountInfo.NeedTradePassword == 0 )
								{
									sendCancelRequest();
								}
								else
								{
									// True when either mTradeNeedPasswordConfirm or
									// mTradePasswordFirstPopup is true; only when both are false
									// is the cancel sent without the dialog.
									if ( ((mMyApp.mTradeNeedPasswordConfirm||(!mMyApp.mTradeNeedPasswordConfirm&&mMyApp.mTradePasswordFirstPopup)) ) )
									{
										showTradeConfirmDlg();
									} 
									else
									{
										sendCancelRequest();
									}
								}
							}
						}
						)
						.setNegativeButton("取消", new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								
							}
						}
						)
						.create(); 
						
						m_dlg_1.show();
					}
				}
			}
		};
		
		m_button_cancel.setOnClickListener(m_button_cancel_Listener);
		
		m_button_modify_Listener = new OnClickListener()
		{
			public void onClick(View v)
			{
				if ( mSelItemIndex >= 0 )
				{
					// 获取可撤改单标志
					int bz = Integer.valueOf(mListExtendData.get("可撤改单的标志").toString());
					if ( bz == 0 )
					{
						Toast.makeText(mContext, "该股票不可撤改单！", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Modifying opens the buy form prefilled with the selected order.
						changeToBuy();
					}
				}
			}
		};
		
		m_button_modify.setOnClickListener(m_button_modify_Listener);

		
		mListScrollListener = new AbsListView.OnScrollListener() 
		{
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) 
			{
				// Stores the visible window so onScrollStateChanged knows where to continue
				// loading.
				mShowNum = visibleItemCount;
				mVisiblePos = firstVisibleItem;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
		        {
		            // While a request is pending, no further request is sent.
		            if( mLoading )
		            {
		               return;
		            }
		            else
		            {
		                mCount = mListAdapter.getCount();
		                // More rows are fetched only while the adapter holds fewer than the server
		                // total. With 50 loaded, 80 in total and first visible row 30, mStartPos
		                // becomes 30 and the new records are written from index 30.
		                if( mCount < mTotalNum )
		                {		                    
		                    if( mStartPos <= mVisiblePos ){
		                        mLoading = true;
		                        mListAdapter.showLoading(true);
		                    }
		                    mRequestNum = LISTNUM_DEFAULT;
		                    mStartPos = mVisiblePos;
		                    sendRequest(0);
		                }
		            }		            
		        }
			}
		};
		
		mListView.setOnScrollListener(mListScrollListener);
		
		mListItemClickListener = new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// Positions at or beyond the data size are ignored.
				if ( position < mListDatas.size() )
				{
					Log.d(TAG,"onItemClick--->pos = "+position);
					mSelItem = view;
					mSelItemIndex = position;
					
					mListData = mListDatas.get(position);
					mListDetailData = mListDetailDatas.get(position);
					mListExtendData = mListExtendDatas.get(position);
					// The row is highlighted only when both its maps are present.
					if ( mListDetailData != null && mListExtendData != null )
					{
						// 获取可撤改单标志
						int bz = Integer.valueOf(mListExtendData.get("可撤改单的标志").toString());
						Log.d(TAG,"onItemClick--->bz = "+bz);
						
						mListAdapter.setSelectedPosition(position);
						mListAdapter.notifyDataSetChanged();
					}
					else
						Log.e(TAG,"mListDetailData==null || mListExtendData==null");
				}
			}
			
		};
			
		mListView.setOnItemClickListener(mListItemClickListener);
	}
	
	protected void loadListData()
	{
		mTotalNum = mMyApp.mItemCount;
		// A total of zero clears all three lists so no stale rows remain.
		if(mTotalNum == 0)
		{
			mListDetailDatas.clear();
			mListExtendDatas.clear();
			mListDatas.clear();
		}
		
		Log.d(TAG,"loadListData total = "+mTotalNum+" : RecNum = "+mdbf.GetRecNum());
		
		int count = mdbf.GetRecNum(); 
		for(int i = 0; i < mdbf.GetRecNum(); i++)
		{
			// Stops at the server total; with mStartPos 30 and total 80, i stops after 49.
			if(mStartPos+i+1 > mTotalNum)
				break;
			
			Map<String,String> map = loadDetailInfo(i);
			if ( map == null )
			{
				Log.e(TAG,"loadDetailInfo = null");
				break;
			}
			
			// A row that already exists at this index is replaced, and anything past the end is
			// appended; all three lists follow the same rule.
			if ( mStartPos+i < mListDetailDatas.size() )
				mListDetailDatas.set(mStartPos+i,map);
			else
				mListDetailDatas.add(map);
			
			Map<String,String> ext_map = loadExtendInfo(i);
			if ( map == null )
			{
				Log.e(TAG,"loadExtendInfo = null");
				return;
			}
			
			if ( mStartPos+i < mListExtendDatas.size() )
				mListExtendDatas.set(mStartPos+i,ext_map);
			else
				mListExtendDatas.add(ext_map);
			
			ListData data = getListData(map);
			
			if ( mStartPos+i < mListDatas.size() )
				mListDatas.set(mStartPos+i,data);
			else
				mListDatas.add(data);
		}
		
		// A single refresh after the loop redraws every changed row.
		mListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds one display row with the cells in configured column order, each 90 wide and black; a
	 * key missing from the map gives a null cell value.
	 */
	protected ListData getListData(Map<String,String> map)
	{
		ListData data = new ListData();
		
		int color = Color.BLACK;
		int width = 90;
		for(int i = 0; i < mMyApp.tradeHV_cfg_array_ColItems.size(); i++)
		{
			String key = mMyApp.tradeHV_cfg_table_IdName.get(mMyApp.tradeHV_cfg_array_ColItems.get(i));
			data.addListField(map.get(key), width, color);
		}
		
		return data;
	}

	/**
	 * Goto moves the record cursor, so every field read that follows comes from record id.
	 */
	protected Map<String,String> loadDetailInfo(int id)
	{
		if( mdbf == null || id < 0)
			return null;
		
		mdbf.Goto(id);
		
		// Keys are the configured column names, matching the lookups through
		// tradeHV_cfg_table_IdName elsewhere.
		Map<String,String> map = new HashMap<String,String>();
		
		for(int i = 0; i < names.length; i++)
		{
			String key = new String();
			key = names[i].toString();
			
			String value = new String();
			value = mdbf.GetFieldValueString(ids[i]);
			
			map.put(key,value);
		}
		
		mMmlb = mdbf.GetFieldValueINT(20);
		
		return map;
	}
	
	protected Map<String,String> loadExtendInfo(int id)
	{
		if( mdbf == null || id < 0)
			return null;
		
		mdbf.Goto(id);
		
		Map<String,String> map = new HashMap<String,String>();
		
		for(int i = 0; i < ext_names.length; i++)
		{
			String key = new String();
			key = ext_names[i].toString();
			
			String value = new String();
			// Both current extension fields are read as integers and stored as strings, which is
			// why callers parse them back with Integer.valueOf.
			if ( ext_ids[i] == 60 || ext_ids[i] == 40 )
			{
				value = String.valueOf(mdbf.GetFieldValueINT(ext_ids[i]));
			}
			else
			{
				value = mdbf.GetFieldValueString(ext_ids[i]);
			}
			
			map.put(key,value);
		}
		
		return map;
	}

	public void sendRequest(int flag)
	{
		// The flag suppresses exactly one request: it is cleared and nothing is sent.
		if( mMyApp.mTradeNotRequestFlag )
		{
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}
		
		Log.d(TAG,"SendRequest");
		
		// A nonzero flag clears the lists and restarts at row 0, so the whole list is reloaded.
		if(flag != 0)
		{
			mListDetailDatas.clear();
			mListExtendDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}
		
		mLoading = true;
		mListAdapter.showLoading(true);
		// The trade network is shared across screens, so the reply target is set to this view's
		// handler before each request.
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_IPO_Query_Applied("");

	}
	
	public void sendCancelRequest()
	{
		Log.d(TAG,"sendCancelRequest");
		
		// The progress shown here is closed when the cancel reply or error comes back.
		showProgress();
		
		// Reads the selected row's values by field id; the category comes from the extension map.
		String wth = mListDetailData.get(mMyApp.tradeHV_cfg_table_IdName.get(10)).toString();
		String zqdm = mListDetailData.get(mMyApp.tradeHV_cfg_table_IdName.get(8)).toString();
		String rzzs = mListDetailData.get(mMyApp.tradeHV_cfg_table_IdName.get(41)).toString();
		String rzbl = mListDetailData.get(mMyApp.tradeHV_cfg_table_IdName.get(42)).toString();
		String sqsl = mListDetailData.get(mMyApp.tradeHV_cfg_table_IdName.get(43)).toString();
		String sqje = mListDetailData.get(mMyApp.tradeHV_cfg_table_IdName.get(44)).toString();
		String sqfy = mListDetailData.get(mMyApp.tradeHV_cfg_table_IdName.get(45)).toString();
		
		int sglb = Integer.valueOf(mListExtendData.get("申购类别").toString());
		
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_IPO_DisEntrust(wth,zqdm,sglb,
			rzzs,rzbl,sqsl,sqje,sqfy);
	}
	
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// msg.what selects the handler: 200 data, 201 error, 202 lock, 203 timeout, 204
			// disconnect.
			switch(msg.what)
			{
			case 200:		// 更新数据
				proc_MSG_UPDATE_DATA(msg);
				break;
				
			case 201:		// 返回错误
				proc_MSG_RET_ERROR(msg);
				break;
			
			case 202:		// 锁屏
				proc_MSG_LOCK(msg);
				break;
				
			case 203:		// 通讯超时
				proc_MSG_TIMEOUT(msg);
				break;
				
			case 204:		// 通道断开
				proc_MSG_DISCONNECT(msg);
				break;
			}
			super.handleMessage(msg);
		}
		
	};

	protected void proc_MSG_UPDATE_DATA(Message msg)
	{
		// Any data reply ends the loading state, whichever request it answers.
		if ( mLoading )
		{
			mLoading = false;
		}
		
		if(mListAdapter != null)
		{
			mListAdapter.showLoading(false);
		}
		
		if ( msg.arg1 == 162 )		// 已申购查询
		{
			Log.d(TAG,"proc_MSG_UPDATE_DATA--->Func_IPO_Query_Applied");
			
			// Removes the first entries equal to the selected row from each list before the new
			// records are loaded.
			if ( mIsUpdateByDisEntrust )
			{
				mIsUpdateByDisEntrust = false;
				
				mListDetailDatas.remove(mListDetailData);
				mListExtendDatas.remove(mListExtendData);
				mListDatas.remove(mListData);
			}
			
			// The reply carries the new record set, which loadListData reads.
			mdbf = (MDBF)msg.obj;
			
			loadListData();
		}
		else if ( msg.arg1 == 167 )		// 撤单
		{
			Log.d(TAG,"proc_MSG_UPDATE_DATA--->Func_IPO_DisEntrust");
			
			closeProgress();

			m_dlg_3 = new AlertDialog.Builder(mMyApp.mTradeIPOActivity.getParent())
			.setMessage("撤单请求已发送！")
			.setPositiveButton("确定",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// On confirmation, the suppress flag is cleared so the full reload is sent.
					mIsUpdateByDisEntrust = true;
					mMyApp.mTradeNotRequestFlag = false;
	
					initConfig();
					sendRequest(1);
				}
			})
			.create();
			
			m_dlg_3.show();
		}
		else if ( msg.arg1 == 166 )		// 改单
		{
			Log.d(TAG,"proc_MSG_UPDATE_DATA--->Func_IPO_ChangeEntrust");
			
			closeProgress();

			m_dlg_3 = new AlertDialog.Builder(mMyApp.mTradeIPOActivity.getParent())
			.setMessage("改单请求已发送！")
			.setPositiveButton("确定",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton)
				{
				}
			})
			.create();
			
			m_dlg_3.show();
		}
	}
	
	@Override
	protected void proc_MSG_RET_ERROR(Message msg)
	{
		Log.d(TAG,"proc_MSG_RET_ERROR--->msgid = "+msg.arg1);
		
		if ( mLoading )
		{
			mLoading = false;
		}
		
		if(mListAdapter != null)
		{
			mListAdapter.showLoading(false);
		}
		
		closeProgress();
		
		closeAllDlg();
		
		// The error text comes in msg.obj; an empty text shows no prompt.
		String err = (String)msg.obj;
		if ( err.length() > 0 )
		{
			MsgPrompt.showMsg(mContext, "提示", err);
		}
		
		// A failed cancel also reloads the list, so it matches the server again.
		if ( msg.arg1 == 167 )		// 撤单
		{
			mIsUpdateByDisEntrust = true;
			mMyApp.mTradeNotRequestFlag = false;

			initConfig();
			sendRequest(1);
		}
	}
	
	@Override
	protected void proc_MSG_TIMEOUT(Message msg)
	{
		// Clears loading and closes open dialogs; the re-login prompt appears only when the trade
		// tab is not hidden behind another tab.
		if ( mLoading )
		{
			mLoading = false;
			mListAdapter.showLoading(false);
		}
		closeProgress();
		closeAllDlg();
		
		if (!mMyApp.mTabHost.IsInOtherTabNotTrade())
		{
			new AlertDialog.Builder(mMyApp.mTradeIPOActivity.getParent())
			.setTitle(R.string.trade_timeout_title)
			.setMessage(R.string.trade_timeout_msg)
			.setPositiveButton("确定",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton)
				{
					mMyApp.mTabHost.changeToLoginView();
				}
			})
			
			.create().show();
		}
	}
	
	@Override
	protected void proc_MSG_LOCK(Message msg)
	{
		Log.d(TAG,"proc_MSG_LOCK");
		
		// Handled like a timeout, but with the lock title and message.
		if ( mLoading )
		{
			mLoading = false;
			mListAdapter.showLoading(false);
		}
		closeProgress();
		closeAllDlg();
		
		if (!mMyApp.mTabHost.IsInOtherTabNotTrade())
		{
			new AlertDialog.Builder(mMyApp.mTradeIPOActivity.getParent())
			.setTitle(R.string.trade_lock_title)
			.setMessage(R.string.trade_lock_msg)
			.setPositiveButton("确定",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton)
				{	
					mMyApp.mTabHost.changeToLoginView();
				}
			})
			.create().show();
		}
	}
	
	@Override
	protected void proc_MSG_DISCONNECT(Message msg)
	{
		Log.d(TAG,"proc_MSG_DISCONNECT");
		
		// Handled like a timeout, but this prompt cannot be dismissed without pressing OK, which
		// leads to the login view.
		if ( mLoading )
		{
			mLoading = false;
			mListAdapter.showLoading(false);
		}
		closeProgress();
		closeAllDlg();
		
		if (!mMyApp.mTabHost.IsInOtherTabNotTrade())
		{
			new AlertDialog.Builder(mMyApp.mTradeIPOActivity.getParent())
			.setTitle(R.string.trade_disconnect_title)
			.setMessage(R.string.trade_disconnect_msg)
			.setCancelable(false)
			.setPositiveButton("确定",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton)
				{	
					mMyApp.mTabHost.changeToLoginView();
				}
			})
			.create().show();
		}
	}
	
	/**
	 * Empties the three lists and refreshes the list; mStartPos and the selection are left
	 * unchanged.
	 */
	public void resetCtrls()
	{
		if (mListDatas!=null && mListDatas.size() > 0)
		{
			mListDatas.clear();
		}
		
		if (mListDetailDatas!=null && mListDetailDatas.size() > 0)
		{
			mListDetailDatas.clear();
		}
		
		if (mListExtendDatas!=null && mListExtendDatas.size() > 0)
		{
			mListExtendDatas.clear();
		}
		
		mListAdapter.notifyDataSetChanged();
	}
	

	/**
	 * Passes the selected order's values, without the field-45 value that cancel sends, to the buy
	 * layout after switching the IPO activity to the tab of m_btn_2 with view type 2.
	 */
	public void changeToBuy()
	{
		if ( mListDetailData != null )
		{
			String wth = mListDetailData.get(mMyApp.tradeHV_cfg_table_IdName.get(10)).toString();
			String zqdm = mListDetailData.get(mMyApp.tradeHV_cfg_table_IdName.get(8)).toString();
			String rzzs = mListDetailData.get(mMyApp.tradeHV_cfg_table_IdName.get(41)).toString();
			String rzbl = mListDetailData.get(mMyApp.tradeHV_cfg_table_IdName.get(42)).toString();
			String sqsl = mListDetailData.get(mMyApp.tradeHV_cfg_table_IdName.get(43)).toString();
			String sqje = mListDetailData.get(mMyApp.tradeHV_cfg_table_IdName.get(44)).toString();

			int sglb = Integer.valueOf(mListExtendData.get("申购类别").toString());
			
			mMyApp.mTradeIPOActivity.clickTab(mMyApp.mTradeIPOActivity.m_btn_2);
			mMyApp.mTradeIPOActivity.mViewType = 2;
			
			mMyApp.mTradeIPOActivity.m_Layout_Buy.initFromAppliedList(wth, zqdm,
					sglb, rzzs, rzbl, sqsl, sqje);
		}
	}
}
