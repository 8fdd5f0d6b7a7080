/*
 * A LinearLayout that runs a paged trade query and shows the results in a horizontally scrollable
 * list. Construction inflates the layout, loads the column configuration for the function id,
 * builds the header, wires the listeners and sends the first request. Replies reach mHandler; a
 * data message whose arg1 equals mMSGID passes its MDBF record set to loadListData. loadListData
 * turns each record into an id-keyed map in mListDetailDatas and a display row in mListDatas at
 * the same index, then may ask for stock info, whose reply on mHqHandler fills in names. An idle
 * scroll requests the next page, and error, timeout, lock or disconnect messages clear the loading
 * state and can lead to the login view.
 */
package obnonia.qlmobile.trade.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.configmgr.tag_Trade_Query;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.trade.data.Fund_Trade_Request;
import obnonia.qlmobile.trade.ui.TradeListItemView.ListData;
import obnonia.qlmobile.trade.ui.sh.SH_TradeQueryActivity;
import obnonia.qlmobile.ui.MsgPrompt;

/**
 * 用HVListView显示查询信息
 * */
public class Layout_Trade_Query extends LinearLayout {

	public static final String TAG = Layout_Trade_Query.class.getSimpleName();
	/**
	 * These values select what tapping a row does in the item click listener; initView resets
	 * mType to TYPE_NORMAL, so another type only takes effect if it is set after initView has run.
	 */
	public static final int TYPE_NORMAL 			= 0;
	public static final int TYPE_ZJHQ_SELECT_RQFZ 	= 1;
	public static final int TYPE_MQHK_SELECT_RZMX 	= 2;
	public static final int TYPE_ZJHK_SELECT_RZMX 	= 3;

	protected TradeTabHost_Base mHostActivity;
	protected QLMobile mMyApp;
	protected Context mContext;
	public SH_TradeQueryActivity mParent;

	protected int mType = TYPE_NORMAL; // 0:点列表不查询行情  1:归还融券；2:卖券还款；3:直接还款；
	protected int _func_id = 0;
	protected View mView;
	protected Intent stockIntent = null;
	/**
	 * Both lists are kept index-parallel: row k of mListDatas is always rebuilt from map k of
	 * mListDetailDatas, which updateStockData and updateMoneyInfo rely on when they replace rows
	 * by the same index.
	 */
	protected ArrayList<Map<Integer, String>> mListDetailDatas;
	protected ArrayList<TradeListItemView.ListData> mListDatas;
	protected HVListView mListView;
	protected TradeListAdapter mListAdapter;
	protected CharSequence[] heads;
	protected CharSequence[] names;
	protected int[] ids;
	/**
	 * Written by the scroll listener's onScroll and read when it computes where the next page
	 * starts.
	 */
	protected int mShowNum = 0;
	protected int mVisiblePos = 0;
	protected int mCount = 0;
	protected int mRequestNum = 50;//请求数据数量
	/**
	 * Index in the full result at which the next reply's first record is stored; loadListData
	 * writes record i at mStartPos + i.
	 */
	protected int mStartPos = 0;//开始位置
	protected boolean mLoading; //是否正在读取数据
	/**
	 * Refreshed from mMyApp.mItemCount on every load; the scroll listener stops paging once the
	 * adapter holds this many rows.
	 */
	protected int mTotalNum;//总数据量
	/**
	 * Copied from the configured child function id; data messages whose arg1 differs are ignored,
	 * so replies meant for another query on the same handler are not loaded here.
	 */
	protected int mMSGID;
	/**
	 * Scratch value for the buy/sell code; written by loadDetailInfo and getListData and used only
	 * to choose a row colour.
	 */
	protected int mmlb;
	protected boolean bIsListBottom = false;
	/**
	 * Starts empty and is replaced by the record set carried in each data message.
	 */
	protected MDBF mdbf;
	protected Button m_btn_Back,m_btn_Query,m_btn_Start,m_btn_End;
	protected int mViewType = 0;


	//各DateTime对话框的固定ID
	protected static final int START_DATE_DIALOG_ID = 1;
	protected static final int END_DATE_DIALOG_ID = 2;
	protected static final int LISTNUM_DEFAULT = 50;//默认分页数据量

	/**
	 * Months here are zero-based Calendar values and get one added whenever they are shown or
	 * formatted.
	 */
	protected int mYear_Start; // 初始年
	protected int mMonth_Start; // 初始月
	protected int mDay_Start; // 初始日
	/**
	 * The start date as year/month/day joined by slashes, which is what the date-range requests
	 * send.
	 */
	protected String mDate_Start;
	/**
	 * Button label as loaded from the layout, kept so updateDisplay can rebuild the label instead
	 * of appending a second date.
	 */
	protected String mDefaultBtnStartText;
	protected String mDefaultBtnEndText;
	protected int mYear_End; // 结束年
	protected int mMonth_End; // 结束月
	protected int mDay_End; // 结束日
	protected String mDate_End;
	/**
	 * Column and header configuration for _func_id; the header supplies title, querytype, function
	 * ids and change indices, and it is reloaded on every query click.
	 */
	tag_Trade_Query mQueryData;

	/**
	 * The context's application object must be a QLMobile, because it is cast to one. Because
	 * initView runs inside this constructor, a subclass override of initView or its helpers runs
	 * before the subclass's own field initializers.
	 */
	public Layout_Trade_Query(Context context, TradeTabHost_Base hostActivity,
			int func_id) {
		super(context);

		mMyApp = (QLMobile) context.getApplicationContext();//取得public变量所在对象
		mContext = context;
		mHostActivity =   hostActivity;
		_func_id = func_id;
		mdbf = new MDBF();

		initView();
	}

	/**
	 * Order matters: the layout must be inflated before any findViewById, initConfig must run
	 * before mQueryData.header is read, initCtrls must create mListView before initHeader and the
	 * listeners use it, and initDateCtrls must fill mDate_Start and mDate_End before SendRequest
	 * checks them for a date query.
	 */
	protected void initView()
	{
		L.i(TAG, "initView");

		setFocusable(true);
		setFocusableInTouchMode(true);

		// The null check lets initView be called again without inflating and adding a second copy
		// of the layout.
		if(mView == null)
		{
			mView = LayoutInflater.from(mContext).inflate(R.layout.sh_trade_query_hvlist_base, null);
			this.addView(mView);
			ViewGroup.LayoutParams params = mView.getLayoutParams();
			params.width = ViewGroup.LayoutParams.FILL_PARENT;
			params.height = ViewGroup.LayoutParams.FILL_PARENT;
			mView.setLayoutParams(params);
		}

		initConfig();
		mType = 0;
		mMSGID = mQueryData.header.func_childid;

		L.d(TAG, "onCreate--->function_id = " + _func_id + ", mMSGID = " + mMSGID);

		//设置标题文本
		TextView Title = (TextView)findViewById(R.id.title);
		Title.setText(mQueryData.header.c_title);


		initCtrls();
		initHeader();

		initCtrlsListener();

		// querytype 1 marks a date-range query; any other value hides the date search row, and the
		// date buttons get no listeners.
		if(mQueryData.header.querytype == 1)
		{
			initDateCtrls();
		}else
		{
			View title = findViewById(R.id.search_btn_layout);
			if(title!=null){
				title.setVisibility(View.GONE);
			}
		}		

		// Clearing the flag here is required, because SendRequest would otherwise consume it and
		// send nothing for the first load.
		mMyApp.mTradeNotRequestFlag = false;
		//发请求
		mStartPos = 0;
		SendRequest(1);
		
	}

	/**
	 * Restores the stored default label first and then appends the chosen date, so repeated picks
	 * replace the date rather than stacking it; a Calendar month of 0 is shown as 1.
	 */
	public void updateDisplay(int ctrlID, int year, int month, int day)
	{
		Button btn = (Button)findViewById(ctrlID);
		if(btn != null)
		{
			if(ctrlID == R.id.btn_date_start)
			{
				btn.setText(mDefaultBtnStartText);
				
			}
			else if(ctrlID == R.id.btn_date_end)
			{
				btn.setText(mDefaultBtnEndText);
			}

			//手动设置日期
			btn.setText("" + btn.getText() + year + "年" + STD.getNumString(month + 1) + "月" +
					STD.getNumString(day) + "日");
		}
	}


	/**
	 * 从配置管理器中读出的map取出Head和Name和ID
	 * */
	public void initConfig()
	{
		// Besides filling the local arrays, the column heads, names, ids and layout data are also
		// stored on the application object for code that reads them there.
		mQueryData = mMyApp.m_TradeCfgMgr.initConfig(_func_id);

		heads = mQueryData.tradeHV_cfg_heads;
		names = mQueryData.tradeHV_cfg_names;
		ids = mQueryData.tradeHV_cfg_ids;

		mMyApp.tradeHV_cfg_heads = heads;
		mMyApp.tradeHV_cfg_names = names;
		mMyApp.tradeHV_cfg_ids = ids;
		mMyApp.tradeHV_cfg_table_IdName = mQueryData.tradeHV_cfg_table_IdName;
		mMyApp.tradeHV_cfg_array_ColItems_layout = mQueryData.tradeHV_cfg_array_ColItems_layout;
		
	}

	/**
	 * The first head goes into a fixed column 100 wide; every other head goes into the scrolling
	 * part, also 100 wide each. Heads of 8 or more characters use the small font.
	 */
	protected void initHeader()
	{
		LinearLayout layout_listheader = (LinearLayout)findViewById(R.id.listheader);
		layout_listheader.removeAllViews();
		LinearLayout layout = (LinearLayout)
				LayoutInflater.from(mContext).inflate(R.layout.tradehv_list_item, null);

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
		// For example, 5 heads give a scrolling part 100 * 4 = 400 wide; with no heads the width
		// comes from the layout unchanged.
		if(heads != null) params.width = 100 * (heads.length - 1);
		layout_data.setLayoutParams(params);
		
		if(heads != null)
		{
			//第一列，固定宽度。
			TextView field = new TextView(mContext);
			LinearLayout.LayoutParams lp =
					new LinearLayout.LayoutParams(100,
							LinearLayout.LayoutParams.WRAP_CONTENT, 17);
			field.setGravity(Gravity.CENTER);
			if(heads[0].length()>=8){
				field.setTextSize((int) getResources().getDimension(R.dimen.font_small));
			}else{
				field.setTextSize((int) getResources().getDimension(R.dimen.font_xmid));
			}
			field.setText(heads[0]);
			layout_item.addView(field, lp);

			for(int i = 1;i < heads.length;i++)
			{
				field = new TextView(mContext);
				lp = new LinearLayout.LayoutParams(100,
						LinearLayout.LayoutParams.WRAP_CONTENT, 17);
				field.setGravity(Gravity.CENTER);
				if(heads[i].length()>=8){
					field.setTextSize((int) getResources().getDimension(R.dimen.font_small));
				}else{
					field.setTextSize((int) getResources().getDimension(R.dimen.font_xmid));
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
		
		// Handing the scrolling header and its width to the list lets HVListView scroll header and
		// rows together horizontally.
		mListView.mListHead = layout_data;
		mListView.setWidth(params.width);//设置列表宽度
	}

	//初始化日期控件
	void initDateCtrls()
	{
		//初始化日期变量
		final Calendar c = Calendar.getInstance();
		mYear_End = c.get(Calendar.YEAR);
		mMonth_End = c.get(Calendar.MONTH);
		mDay_End = c.get(Calendar.DAY_OF_MONTH);

		c.add(Calendar.MONTH, -1);//查询上个月数据
		c.add(Calendar.DAY_OF_MONTH, 1);

		mYear_Start = c.get(Calendar.YEAR);
		mMonth_Start = c.get(Calendar.MONTH);
		mDay_Start = c.get(Calendar.DAY_OF_MONTH);
		mDate_Start = mYear_Start + "/" + STD.getNumString(mMonth_Start + 1) + "/" + 
				STD.getNumString(mDay_Start);
		mDate_End = mYear_End + "/" + STD.getNumString(mMonth_End + 1) + "/" + 
				STD.getNumString(mDay_End);

		Button btn = (Button)findViewById(R.id.btn_date_start);
		// The label is captured before the date is appended so updateDisplay can later rebuild it
		// from the plain text.
		mDefaultBtnStartText = btn.getText().toString();
		btn.setText("" + btn.getText() + mYear_Start + "年" + STD.getNumString(mMonth_Start + 1) + 
				"月" + STD.getNumString(mDay_Start) + "日");

		btn = (Button)findViewById(R.id.btn_date_end);
		mDefaultBtnEndText = btn.getText().toString();
		btn.setText("" + btn.getText() + mYear_End + "年" + STD.getNumString(mMonth_End + 1) + 
				"月" + STD.getNumString(mDay_End) + "日");
	}

	/**
	 * Every lookup is guarded by a null check so calling this again reuses existing views; the two
	 * data lists and the adapter are created only together with the first mListView lookup, and
	 * the adapter receives mHandler for its own messages.
	 */
	protected void initCtrls()
	{
		
		LinearLayout title = (LinearLayout) findViewById(R.id.query_title);
		if(title!=null){
			title.setVisibility(View.GONE);
		}
		if(m_btn_Back == null)
		{
			m_btn_Back = (Button)findViewById(R.id.btn_back);
		}

		if(m_btn_Query == null)
		{
			m_btn_Query = (Button)findViewById(R.id.btn_query);
		}

		if(m_btn_Start == null)
		{
			m_btn_Start = (Button)findViewById(R.id.btn_date_start);
		}

		if(m_btn_End == null)
		{
			m_btn_End = (Button)findViewById(R.id.btn_date_end);
		}

		if(mListView == null)
		{
			mListView = (HVListView)findViewById(R.id.listview);

			mListDatas = new ArrayList<ListData>();
			mListDetailDatas = new ArrayList<Map<Integer, String>>();

			mListAdapter = new TradeListAdapter(mMyApp,mContext, mHandler, mListView, mListDatas,
					32);
			mListView.setAdapter(mListAdapter);
			mListAdapter.showLoading(false);

		}
	}

	protected void initCtrlsListener()
	{
		// A manual query resets paging, reloads configuration and clears the skip flag, so a full
		// request always goes out unless the dates are missing.
		mBtnQueryListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mMyApp.mTradeNotRequestFlag = false;
				mStartPos = 0;
				initConfig();
				SendRequest(1);
			}
		};

		m_btn_Query.setOnClickListener(mBtnQueryListener);

        mBtnStartListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
				Log.e("time", "year:" + mYear_Start + ",month:" + mMonth_Start + ",day:" +  mDay_Start);
                new DatePickerDialog(mMyApp.mTabHost, StartDateSetListener, mYear_Start,
						mMonth_Start, mDay_Start).show();
            }
        };

        if(mQueryData.header.querytype == 1){
            m_btn_Start.setOnClickListener(mBtnStartListener);
        }

        mBtnEndListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new DatePickerDialog(mMyApp.mTabHost, EndDateSetListener, mYear_End,
						mMonth_End, mDay_End).show();
            }
        };
        
        if(mQueryData.header.querytype == 1){
            m_btn_End.setOnClickListener(mBtnEndListener);
        }

		// Paging only happens when scrolling stops, nothing is loading and fewer rows are held
		// than mTotalNum. For example, first visible 40 with 12 visible sets mStartPos to 52 and
		// asks for 50 more records.
		mListScrollListener = new AbsListView.OnScrollListener()
		{
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount)
			{
				mShowNum = visibleItemCount;//可见行数
				mVisiblePos = firstVisibleItem;//首行位置
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && !mLoading)
				{
					mCount = mListAdapter.getCount();
					if(mCount < mTotalNum)	{
						// The loading footer is shown here only when the new page lies at or past
						// the visible rows; SendRequest then sets mLoading in either case, which
						// blocks further paging until a reply arrives.
						if(mStartPos <= mVisiblePos) {
							mLoading = true;
							mListAdapter.showLoading(true);
						}

						//分页请求新数据
						mRequestNum = LISTNUM_DEFAULT;
						mStartPos = mVisiblePos + mShowNum;
						SendRequest(0);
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
				// Taps during horizontal dragging are ignored, as are positions beyond the loaded
				// rows, such as the loading or empty footer.
				if(mListView.mode == HVListView.MODE_HDRAG)
				{
					L.i(TAG, "onItemClick--->Scrolling");
				}
				else if(arg2 < mListDatas.size())
				{
					if(mListView.mode == HVListView.MODE_HDRAG)
					{
						L.i(TAG, "onItemClick--->Scrolling");
					}
					else
					{
						if(mType == TYPE_NORMAL)//普通，列表项目无选择功能
						{
							L.d(TAG, "onItemClick--->normal");
						}
						else if(mType == TYPE_ZJHQ_SELECT_RQFZ)//选择还券
						{
							// Field 8 of the tapped row's map is passed to the RZRQ tab host
							// together with the current type.
							String val = mListDetailDatas.get(arg2).
									get(8);
							L.d(TAG, "onItemClick--->val = " + val);
							mMyApp.mTradeTabHost_RZRQ.procCodeFromSelectList(mType, val);
						}
						else if(mType == TYPE_MQHK_SELECT_RZMX || mType == TYPE_ZJHK_SELECT_RZMX)
						{
							String val = mListDetailDatas.get(arg2).
									get(10);
							L.d(TAG, "onItemClick--->val = " + val);
							mMyApp.mTradeTabHost_RZRQ.procCodeFromSelectList(mType, val);
						}
						//逻辑 1.判断change_index;2.参数传给另一个界面;3.赋值ID;4.改变下拉框;
						else if(_func_id == 13103){
							if(mQueryData.header.change_index_1>=0 && mQueryData.header.change_index_2>=0){
								mHostActivity.mIsinitFromIPOAppliable = true;
								mHostActivity.mListDetailData = mListDetailDatas.get(arg2);
								String zqdm =mHostActivity.mListDetailData.get(8).toString();
								mHostActivity.m_zqdm = zqdm;
								mHostActivity.m_subTitle_1.setSelectedButtonByIndex(mQueryData.header.change_index_1);
								mHostActivity.m_subTitle_2.setSelectedButtonByIndex(mQueryData.header.change_index_2);
							}else{
								L.e(TAG, "onItemClick--->change_index<0!");
							}
						}
					}

				}
			}
		};

		mListView.setOnItemClickListener(mListItemClickListener);

	}

	//加载数据
	protected void loadListData()
	{
		// An empty result clears both caches and shows the adapter's empty view; the loop below
		// then still runs over whatever records mdbf holds.
		mTotalNum = mMyApp.mItemCount;

		// 没有相关数据时，显示空白数据以代替默认其他按钮的显示
		if (mTotalNum == 0)
		{
			mListDetailDatas.clear();
			mListDatas.clear();
			mListAdapter.showNullList();
			mListAdapter.notifyDataSetChanged();
		}

		int num = mdbf.GetRecNum();

		L.i(TAG, "loadListData num = " + num + ", mTotalNum = " + mTotalNum + ", mStartPos = " + mStartPos);
		//创建用于查代码和名称的STOCKINFO
		PublicData.STOCKINFO[] stocklist = new PublicData.STOCKINFO[num];

		//遍历所有的数据，缓存下来
		for(int i = 0;i < mdbf.GetRecNum();i++)
		{
			//防止超值
			if(mStartPos + i + 1 > mTotalNum)
			{
				return;
			}

			Map<Integer, String> map = loadDetailInfo(i);
			if(map == null) {
				L.e(TAG, "loadDetailInfo = null");
				return;
			}

			//缓存在mListDetailDatas
			if(mStartPos + i < mListDetailDatas.size())
			{
				mListDetailDatas.set(mStartPos + i, map);
			}
			else
			{
				mListDetailDatas.add(map);
			}

			ListData data = getListData(map);
			//添加到ListData
			if(mStartPos + i < mListDatas.size())
			{
				mListDatas.set(mStartPos + i, data);
			}
			else
			{
				mListDatas.add(data);
			}

			//创建用于查询名称和代码的STOCKINFO
			if(QLMobile.bHS == false)
			{
				stocklist[i] = new PublicData.STOCKINFO();
				String zqdm = map.get(8);
				if(!TextUtils.isEmpty(zqdm) && zqdm.startsWith("6") && zqdm.length() == 6)
				{
					stocklist[i].market = 1;
				}
				else
				{
					stocklist[i].market = 3;
				}
				stocklist[i].code = map.get(8);
				if(TextUtils.isEmpty(stocklist[i].code))
				{
					stocklist[i] = null;
				}
			}

		}

		mListAdapter.notifyDataSetChanged();

		// Names are only requested outside functions 108 and 13101 to 13103, and only when the
		// first entry has a code; the reply goes to mHqHandler, which is set as the main handler
		// just before.
		if (!QLMobile.bHS
				&& _func_id != 108
				&& _func_id != 13103
				&& _func_id != 13102
				&& _func_id != 13101)			{
			//只有在这些功能之外才需要查询名称和代码
			if(num > 0 && stocklist[0] == null)	{
				L.e(TAG, "loadListData--->needn't query code and name!");
				return;
			}

			mMyApp.setMainHandler(mHqHandler);
			globalNetProcess.RequestStockData(mMyApp.mNetClass, stocklist, num);
		}

		if (!QLMobile.bHS && _func_id == 108)
		{
			//针对资金余额查询，刷新资金母子
			updateMoneyInfo();
		}
	}

	/**
	 * Moves the record cursor to id, reads every configured field as a string and falls back to
	 * the integer value when string reading throws NumberFormatException. Returns null if mdbf is
	 * null or id is negative.
	 */
	protected Map<Integer, String> loadDetailInfo(int id)
	{
		if(mdbf != null && id >= 0)
		{
			mdbf.Goto(id);
			//缓存下来
			Map<Integer, String> map = new HashMap<Integer, String>();
			for(int i1 = 0;i1 < ids.length;i1++)
			{
				names[i1].toString();
				String value;

				try{
					value = mdbf.GetFieldValueString(ids[i1]);
				}
				catch(NumberFormatException e){
					e.printStackTrace();
					value = String.valueOf(mdbf.GetFieldValueINT(ids[i1]));
				}

				map.put(ids[i1], value);
			}

			//这些功能的字段按字符串读取
			if((_func_id >= 14000 && _func_id <= 14999)
					|| _func_id == 108
					|| _func_id == 12900)
			{
				map.put(20, mdbf.GetFieldValueString(20));
				map.put(34, mdbf.GetFieldValueString(34));
			}else{
				try {
					mmlb = mdbf.GetFieldValueINT(20);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					mmlb = 0;
				}
				map.put(20, String.valueOf(mmlb));

			}
			// Field 7 is always stored as an integer string, 0 when it cannot be read.
			int market = 0;
			try {
				market = mdbf.GetFieldValueINT(7);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				market = 0;
			}
			map.put(7 , String.valueOf(market));
			return map;

		}
		return null;
	}

	protected void SendRequest(int i)
	{
		// A set mTradeNotRequestFlag suppresses exactly one request and is cleared in the process.
		if(mMyApp.mTradeNotRequestFlag)	{
			mMyApp.mTradeNotRequestFlag = false;
		}
		else
		{
			// A date query with an empty start or end date sends nothing and leaves the loading
			// state unchanged.
			if(mQueryData.header.querytype == 1 && (mDate_Start.length() == 0 || mDate_End.length() == 0))
			{
				L.e(TAG, "SendRequest: Date is null!");
			}
			else
			{
				L.d(TAG, "SendRequest");

				// A non-zero argument means a fresh query that drops both caches and starts at 0;
				// 0 means a page request that keeps the rows already loaded.
				if(i != 0) {
					mListDetailDatas.clear();
					mListDatas.clear();

					mStartPos = 0;
				}

				mLoading = true;
				mListAdapter.showLoading(true);

				// Replies must be routed to this view's handler before the request goes out, or
				// they would reach whichever handler was set last.
				mMyApp.mTradeNet.setMainHandler(mHandler);

				// Known child ids map to dedicated requests, some paged with mStartPos and
				// mRequestNum and some not; every other id uses the generic request, with dates
				// only for a date query.
				switch (mQueryData.header.func_childid)
				{
				//内部查询
				case 0x02:
					mMyApp.mTradeNet.Request_QueryMoney();
					break;
				case 0x09:
					mMyApp.mTradeNet.Request_QueryMList(mStartPos, mRequestNum, mDate_Start, mDate_End);
					break;
				case 0x0e:
					mMyApp.mTradeNet.Request14(mStartPos, mRequestNum, mDate_Start, mDate_End,"", (byte)0);
					break;
				case 0x0f:
					mMyApp.mTradeNet.Request15(mStartPos, mRequestNum, mDate_Start, mDate_End,"", (byte)0);
					break;
				case 0x10:
					//查交割单
					mMyApp.mTradeNet.Request_QueryJiaoGe(mDate_Start, mDate_End, 1, 0);
					break;
				case 0x37:
					//查当日委托
					Fund_Trade_Request.Request_QueryEntrust(mMyApp.mTradeNet, mMyApp.m_AccountInfo, "", "", "", "");
					break;
				case 0x38:
					Fund_Trade_Request.Request_QueryHisEntrust(mMyApp.mTradeNet, mMyApp.m_AccountInfo,
							"", "", "", "", mDate_Start, mDate_End);
					break;
				case 0x39:
					//查询成交
					Fund_Trade_Request.Request_QueryBargain(mMyApp.mTradeNet, mMyApp.m_AccountInfo,
							"", "", "", mDate_Start, mDate_End);
					break;
				case 0x52:
					mMyApp.mTradeNet.Request_KXCT_82(0, mDate_Start, mDate_End);
					break;
				case 0x53:
					mMyApp.mTradeNet.Request_KXCT_83(0);
					break;

				//RZRQ:查询--------------

				//融资融券:查融券担保现价
				case 0x6f:
					mMyApp.mTradeNet.Request_RZRQ_Query_DanBao("", 0, mStartPos, mRequestNum);
					break;

				//融资融券:查询信用标的证券
				case 0x70:
					mMyApp.mTradeNet.Request_RZRQ_Query_BiaoDi("", 0, mStartPos, mRequestNum);
					break;

				case 0x71:
					mMyApp.mTradeNet.Request_RZRQ_Query_RZFuZhai("", 0, 0, mStartPos, mRequestNum);
					break;
				case 0x72:
					mMyApp.mTradeNet.Request_RZRQ_Query_RQFuZhai("", 0, 0, mStartPos, mRequestNum);
					break;

				case 0x73:
					mMyApp.mTradeNet.Request_RZRQ_Query_ZCFuZhai(0);
					break;

				//未平仓合约
				case 0x75:
					mMyApp.mTradeNet.Request_RZRQ_Query_WPCContract(0, mStartPos, mRequestNum);
					break;
				//已平仓合约
				case 0x76:
					mMyApp.mTradeNet.Request_RZRQ_Query_YPCContract(0, mStartPos, mRequestNum);
					break;

				case 0x78:
					mMyApp.mTradeNet.Request_RZRQ_Query_RZXinYong("", "", 0, 0, mStartPos, mRequestNum);
					break;

				case 0x79:
					mMyApp.mTradeNet.Request_RZRQ_Query_RQXinYong("", "", 0, 0, mStartPos, mRequestNum);
					break;

				case 0x7c:
					mMyApp.mTradeNet.Request_RZRQ_Query_RZDetail("", "", 0, 0, mStartPos, mRequestNum);
					break;

				case 0x7d:
					mMyApp.mTradeNet.Request_RZRQ_Query_RQDetail("", "", 0, 0, mStartPos, mRequestNum);
					break;

				case 0x89:
					mMyApp.mTradeNet.Request_RZRQ_Query_ZCFuZhai_137(0);
					break;

				//融资融券 end--------

				case 0xa0:
					mMyApp.mTradeNet.Request_Query160(mDate_Start, mDate_End);
					break;
				default:
					if(mQueryData.header.querytype == 1)
					{
						mMyApp.mTradeNet.Request_Query(mQueryData.header.func_mainid,
								mQueryData.header.func_childid, mStartPos, mRequestNum,
								mDate_Start, mDate_End,
								mQueryData.header.id_date_start, mQueryData.header.id_date_end);
					}
					else
					{
						mMyApp.mTradeNet.Request_Query(mQueryData.header.func_mainid,
								mQueryData.header.func_childid, mStartPos, mRequestNum,
								"", "", mQueryData.header.id_date_start, mQueryData.header.id_date_end);
					}

					break;
				}
			}
		}
	}

	/**
	 * The row colour comes from field 20 through getColorByMMLB, and one cell 100 wide is added
	 * per configured column in configuration order; a key missing from the map gives a null cell
	 * value.
	 */
	protected ListData getListData(Map<Integer, String> map)
	{
		ListData data = new ListData();

		String value = new String();

		//获取买卖标识的颜色
		String str_mmlb = map.get(20);
		try
		{
			mmlb = Integer.parseInt(str_mmlb);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			mmlb = 0;
		}

		int color = getColorByMMLB(mmlb);		//获取该项目的颜色
		int width = 100;

		//加入数据
		for(int i = 0;i < mQueryData.tradeHV_cfg_array_ColItems.size();i++)
		{
			Integer key = mQueryData.tradeHV_cfg_array_ColItems.get(i);
			value = map.get(key);
			data.addListField(value, width, color);
		}

		return data;
	}

	/**
	 * For each returned stock, every row whose field 8 equals its code gets field 9 filled with
	 * the name only when field 9 is empty, and the row is then rebuilt from the map.
	 */
	protected void updateStockData()
	{
		int num = mMyApp.mTradeStockList.size();

		//更新的是Map中的数据
		for(int i = 0;i < num;i++)
		{
			tagLocalStockData stock = mMyApp.mTradeStockList.get(i);
			for(int k = 0;k < mListDetailDatas.size();k++)
			{
				Map<Integer, String> map = mListDetailDatas.get(k);
				String code = map.get(8);
				if(code.compareTo(stock.code) == 0)
				{
					//检查相应项目的名称，如果存在则不覆盖
					//获取名称项
					String strStockName = map.get(9);
					if(strStockName == null || strStockName.length() <= 0)
					{
						map.put(9, stock.name);
					}
					//更新ListDatas
					mListDatas.set(k, getListData(map));
				}
			}
		}

		mListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The first pass writes per-currency market value into field 32 and value plus funds into
	 * field 33, then adds both, converted by hl, to the totals. For example, holdings 1000, funds
	 * 500 and hl 0.9 give 1000.000 and 1500.000 and add 900 and 1350.
	 */
	protected void updateMoneyInfo()
	{
		L.d(TAG, "updateMoneyInfo");
		//查询完成母子后，更新相关资金的详细信息
		int num = mMyApp.m_AccountInfo.moneyInfo.size();
		
		//刷新子账户信息并统计证券市值和总资产，因为ListData用的是Map中的数据
		double zsz 	= 0;
		double zzc 	= 0;
		NumberFormat nbf = NumberFormat.getInstance();
		nbf.setMinimumFractionDigits(3);
		for(int i = 0;i < num;i++)
		{
			AccountInfo.MoneyInfo money = mMyApp.m_AccountInfo.moneyInfo.get(i);
			for(int k = 0;k < mListDetailDatas.size();k++)
			{
				Map<Integer, String> map = mListDetailDatas.get(k);
				String code = map.get(15);//币种
				// Only the first row whose field 15 matches the currency name is updated, because
				// of the break below.
				if(code.compareTo(money.hbmc) == 0)//转换成分类名称比较!!!
				{
					int hbdm = money.hbdm;
					// hbdm must lie strictly between 0 and the length of m_CCSZ, since it indexes
					// that array; rows outside that range are only rebuilt.
					if(hbdm > 0 && hbdm < mMyApp.m_AccountInfo.m_CCSZ.length)
					{
						double zjye = safeParseDouble(money.zjye_for_zsz);
						double hl = safeParseDouble(money.hl);

						// Three fraction digits are forced and grouping commas are removed, so
						// 1234.5 is stored as 1234.500.
						String strValue_temp = nbf.format(mMyApp.m_AccountInfo.m_CCSZ[hbdm]);
						try
						{//屏蔽可能出现的异常
							strValue_temp = strValue_temp.replaceAll(",", "");
						}catch(Exception ex){}
						map.put(32, strValue_temp);

						strValue_temp = nbf.format(mMyApp.m_AccountInfo.m_CCSZ[hbdm] + zjye);
						try
						{//屏蔽可能出现的异常
							strValue_temp = strValue_temp.replaceAll(",", "");
						}catch(Exception ex){}
						map.put(33, strValue_temp);

						zsz += mMyApp.m_AccountInfo.m_CCSZ[hbdm] * hl;
						zzc += (mMyApp.m_AccountInfo.m_CCSZ[hbdm] + zjye) * hl;
					}
					mListDatas.set(k, getListData(map));
					break;
				}
			}
		}
		//更新母账户信息
		for(int i = 0;i < num;i++)
		{
			AccountInfo.MoneyInfo money = mMyApp.m_AccountInfo.moneyInfo.get(i);
			for(int k = 0;k < mListDetailDatas.size();k++)
			{
				Map<Integer, String> map = mListDetailDatas.get(k);

				if(money.hbdm == -1 && TextUtils.equals(map.get(15), money.hbmc))
				{
					double zjye = safeParseDouble(money.zjye_for_zsz);
					double hl = safeParseDouble(money.hl);

					String strValue_temp = nbf.format(zsz);
					map.put(32, strValue_temp);

					strValue_temp = nbf.format(zzc);
					map.put(33, strValue_temp);

					mListDatas.set(k, getListData(map));
					break;
				}
			}
		}
		mListAdapter.notifyDataSetChanged();

	}
	
	/**
	 * Null or unparsable input is logged and yields 0, so a bad amount counts as zero in the
	 * totals.
	 */
	private double safeParseDouble(String str)
	{
		double ret = 0;
		try
		{
			ret = Double.parseDouble(str);
		}
		catch(Exception e)
		{
			L.e(TAG, "safeParseDouble--->str = " + str);
		}
		return ret;
	}

	/**
	 * Only the not-ready case does anything: it ends the loading state and hides the footer so
	 * scrolling can page again.
	 */
	protected void refreshUI(boolean isReady)
	{
		if(!isReady)
		{
			if(mLoading)
				mLoading = false;
			if(mListAdapter != null)
				mListAdapter.showLoading(false);
		}
	}

	protected void proc_MSG_ADAPTER_BUTTON_CLICK(Message msg)
	{

	}

	/**
	 * Loading is cleared before the records are read, and the message's record set replaces mdbf
	 * for loadListData.
	 */
	protected void proc_MSG_UPDATE_DATA(Message msg)
	{
		refreshUI(false);
		mdbf = (MDBF)msg.obj;
		loadListData();
	}

	/**
	 * The error text arrives in msg.obj and is shown only when it is non-empty.
	 */
	protected void proc_MSG_RET_ERROR(Message msg)
	{
		L.d(TAG, "proc_MSG_RET_ERROR");
		refreshUI(false);
		String err = (String)msg.obj;
		if(err.length() > 0){
			MsgPrompt.showMsg(mContext, "提示", err);
		}
	}

	protected void proc_MSG_TIMEOUT(Message msg)
	{
		L.d(TAG, "proc_MSG_TIMEOUT");
		refreshUI(false);

		// The dialog only appears while logged in; its button posts 213 to mHandler, which
		// switches to the login view.
		if(mMyApp.mTradeLoginFlag == true)
		{
			new AlertDialog.Builder(mMyApp.mTabHost)
			.setTitle(R.string.trade_timeout_title)
			.setMessage(R.string.trade_timeout_msg)
			.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog,int whichButton){
					if(mHandler != null)
					{
						Message Msg = mHandler.obtainMessage(213, 0, 0, 0);
						mHandler.sendMessage(Msg);
					}
				}
			}).create().show();
		}
	}

	protected void proc_MSG_LOCK(Message msg)
	{
		L.d(TAG, "proc_MSG_LOCK");
		refreshUI(false);
		if(mMyApp.mTradeLoginFlag == true)
		{
			new AlertDialog.Builder(mMyApp.mTabHost)
			.setTitle(R.string.trade_lock_title)
			.setMessage(R.string.trade_lock_msg)
			.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog,int whichButton){
					if(mHandler != null)
					{
						Message Msg = mHandler.obtainMessage(213, 0, 0, 0);
						mHandler.sendMessage(Msg);
					}
				}
			}).create().show();
		}
	}

	protected void proc_MSG_DISCONNECT(Message msg)
	{
		L.d(TAG, "proc_MSG_DISCONNECT");
		refreshUI(false);
		// This dialog cannot be cancelled, so its button, which leads to the login view, is the
		// only way to close it.
		if(mMyApp.mTradeLoginFlag == true)
		{
			new AlertDialog.Builder(mMyApp.mTabHost)
			.setTitle(R.string.trade_disconnect_title)
			.setMessage(R.string.trade_disconnect_msg)
			.setCancelable(false)
			.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog,int whichButton){
					if(mHandler != null)
					{
						Message Msg = mHandler.obtainMessage(213, 0, 0, 0);
						mHandler.sendMessage(Msg);
					}
				}
			}).create().show();

		}
	}

	protected Handler mHqHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Message 100 reports that stock data has arrived; names are merged only when at
				// least one stock came back.
				case 100:
				{
					if(mMyApp.mTradeStockList.size() >= 1)
					{
						updateStockData();
					}
					break;
				}
				default:break;
			}
		}
	};

	//交易消息处理
	protected Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Data replies are loaded only when arg1 matches this query's child id; every
				// other code is handled without that check.
				case 200:
				{
					if(msg.arg1 == mMSGID)
					{
						proc_MSG_UPDATE_DATA(msg);
					}
					break;
				}
				case 201:
				{
					proc_MSG_RET_ERROR(msg);
					break;
				}
				case 203:
				{
					proc_MSG_TIMEOUT(msg);
					break;
				}
				case 202:
				{
					proc_MSG_LOCK(msg);
					break;
				}
				case 204:
				{
					proc_MSG_DISCONNECT(msg);
					break;
				}
				case 210:
				{
					proc_MSG_ADAPTER_BUTTON_CLICK(msg);
					break;
				}
				case 213:
					mMyApp.mTabHost.changeToLoginView();
					break;
				default:break;

			}
			super.handleMessage(msg);
		}
	};

	//开始日期选择回调
	public DatePickerDialog.OnDateSetListener StartDateSetListener =
			new DatePickerDialog.OnDateSetListener()
	{
		// Only stores the picked date and refreshes the button; the new range is used when the
		// query button is pressed next.
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			mYear_Start = year;
			mMonth_Start = monthOfYear;
			mDay_Start = dayOfMonth;
			mDate_Start = mYear_Start + "/" + STD.getNumString(mMonth_Start + 1) + "/" +
					STD.getNumString(mDay_Start);
			updateDisplay(R.id.btn_date_start, mYear_Start, mMonth_Start, mDay_Start);
		}
	};

	public DatePickerDialog.OnDateSetListener EndDateSetListener =
			new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			mYear_End = year;
			mMonth_End = monthOfYear;
			mDay_End = dayOfMonth;
			mDate_End = mYear_End + "/" + STD.getNumString(mMonth_End + 1) + "/" + 
					STD.getNumString(mDay_End);
			updateDisplay(R.id.btn_date_end, mYear_End, mMonth_End, mDay_End);
		}
	};



	/**
	 * Assigned in initCtrlsListener and null before it runs.
	 */
	protected OnClickListener mBtnQueryListener;

	protected OnClickListener mBtnStartListener;

	protected OnClickListener mBtnEndListener;


	protected AbsListView.OnScrollListener mListScrollListener;

	protected AdapterView.OnItemClickListener mListItemClickListener;

	/**
	 * Codes 1, 5, 48 and 50 get the buy colour, 2, 6, 49 and 51 the sell colour, and any other
	 * code opaque black.
	 */
	public int getColorByMMLB(int mmlb)
	{
		int color = 0xff000000;
		if(mmlb == 1 || mmlb == 5 || mmlb == 48 || mmlb == 50)
		{
			color = Trade_Define_UI.COLOR_TXT_LISTITEM_BUY;
		}
		else if(mmlb == 2 || mmlb == 6 || mmlb == 49 || mmlb == 51)
		{
			color = Trade_Define_UI.COLOR_TXT_LISTITEM_SELL;
		}
		return color;
	}

}
