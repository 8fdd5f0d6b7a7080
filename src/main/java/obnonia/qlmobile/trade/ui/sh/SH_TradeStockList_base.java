/*
 * A RelativeLayout panel that shows the results of a trade query in a list that scrolls both ways,
 * and passes the code of a tapped row to a linked buy/sell panel. Each show call runs three steps
 * in order: initConfig resolves the query configuration, findStockList rebuilds the list, adapter,
 * header and listeners, and SendStockRequest asks for the first page. Replies arrive on mHandler
 * as message 200. proc_MSG_UPDATE_DATA stores the record set in mdbf, and loadListData copies each
 * record into mListDetailDatas and mListDatas starting at index mStartPos. When scrolling stops,
 * the next page is requested as long as the adapter holds fewer rows than the reported total.
 */
package obnonia.qlmobile.trade.ui.sh;

import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.configmgr.tag_RZRQ_Query;
import obnonia.qlmobile.configmgr.tag_RZRQ_Query_DBPHZ;
import obnonia.qlmobile.configmgr.tag_Trade_Query;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.Fund_Trade_Request;
import obnonia.qlmobile.trade.rzrq.RR_TradeBuySell_DBPHZ;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.view.LazyScrollView;
import obnonia.qlmobile.view.SyncHorizontalScrollView;

public class SH_TradeStockList_base extends RelativeLayout implements RR_TradeBuySell_DBPHZ.OnTypeValueChangedListener {

	private static final String TAG = "stockList";

	/**
	 * Page size set into mRequestNum before each scroll-triggered request.
	 */
	protected static final int LISTNUM_DEFAULT = 50;

	protected int mMSGID; // 注意需要在initConfig初始化
	/**
	 * names and ids are parallel arrays. ids[i] is the map key under which loadDetailInfo stores
	 * the value of column i, and heads holds the titles drawn by initHeader.
	 */
	protected CharSequence[] heads, names;
	protected int[] ids;

	protected int mRequestNum = LISTNUM_DEFAULT;

	private HVListView mStockList;
	/**
	 * mListDatas and mListDetailDatas stay index-aligned: entry k in each describes the same row,
	 * so a click position can index either list.
	 */
	protected ArrayList<TradeListItemView.ListData> mListDatas;
	protected ArrayList<Map<Integer, String>> mListDetailDatas; // 含有stockcodes
	protected TradeListAdapter mListAdapter;

	tag_Trade_Query mQueryData;

	protected MDBF mdbf = new MDBF();

	private boolean ifShowStockList = false;

	private Context mContext;
	private QLMobile mMyApp;
	/**
	 * mStartPos is the list index where the first record of the next reply is written. mShowNum
	 * and mVisiblePos come from the most recent onScroll callback.
	 */
	protected int mCount = 0, mStartPos = 0, mShowNum = 0, mVisiblePos = 0;
	protected boolean mLoading;
	protected AbsListView.OnScrollListener mListScrollListener;
	protected AdapterView.OnItemClickListener mListItemClickListener;

	private SH_TradeBuySell_Base mStockInfo_base;
	
	private SyncHorizontalScrollView syncScrollViewTop;
	private SyncHorizontalScrollView syncScrollViewBottom;
	private LazyScrollView lazyScrollView;
	private TableLayout.LayoutParams params;
	private TableLayout tableTitleLeft, tableTitleRight, tableContentLeft,
			tableContentRight;
	private TableRow row;


	public SH_TradeStockList_base(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mMyApp = (QLMobile) context.getApplicationContext();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	/**
	 * Total row count read from the application's mItemCount on each reply. Paging continues only
	 * while the adapter holds fewer rows than this.
	 */
	protected int mTotalNum;

	/**
	 * Both lists are cleared in place instead of replaced, so the new adapter is built over the
	 * same instances that loadListData later writes into.
	 */
	private void findStockList() {
		if (mListDetailDatas != null)
			mListDetailDatas.clear();
		else
			mListDetailDatas = new ArrayList<Map<Integer, String>>();
		if (mListDatas != null)
			mListDatas.clear();
		else
			mListDatas = new ArrayList<TradeListItemView.ListData>();
		mStartPos = 0;
		if (mLoading)
			mLoading = false;
		if (mListAdapter != null) {
			mListAdapter.showLoading(false);
			mListAdapter.notifyDataSetInvalidated();
		}
		// The list view is looked up only once. Later calls just return it to its default
		// position.
		if (mStockList == null)
			mStockList = (HVListView) findViewById(R.id.stockHVList);
		else
			mStockList.resetToDefaultPos();
		// The adapter is handed mListDatas itself, so rows written by loadListData appear after
		// notifyDataSetChanged.
		mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler,
				mStockList, mListDatas, 32);
		mListAdapter.notifyDataSetInvalidated();
		mStockList.setAdapter(mListAdapter);
		mListAdapter.showLoading(false);

		// initHeader reads heads, so initConfig must run before this method.
		initHeader();

		mListScrollListener = new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mShowNum = visibleItemCount;
				mVisiblePos = firstVisibleItem;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Acts only when scrolling has stopped and no request is pending, so one scroll
				// gesture cannot send several page requests.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& !mLoading) {
					// 滑动停止时，异步加载数据
					mCount = mListAdapter.getCount();
					if (mCount < mTotalNum) {
						// Example: after the first page mStartPos is 0. With mVisiblePos 10 and
						// mShowNum 12, the loading row is shown and mStartPos becomes 22. The
						// reply of up to 50 records then fills indices 22 to 71, overwriting 22 to
						// 49 and appending the rest.
						if (mStartPos <= mVisiblePos) {
							// 底部
							mLoading = true;
							mListAdapter.showLoading(true);
						}// else:顶部
						mRequestNum = LISTNUM_DEFAULT;
						mStartPos = mVisiblePos + mShowNum;

						// 该行只是发送请求，不会更新列表数据
						SendStockRequest(0);
					}
				}
			}
		};
		mStockList.setOnScrollListener(mListScrollListener);
		mListItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap that ends a horizontal drag is ignored.
				if (mStockList.mode == HVListView.MODE_HDRAG) {
					L.i(TAG, "onItemClick--->Scrolling");
					return;
				}
				// The position can lie past the detail list, and no buy/sell panel may be linked;
				// either case does nothing.
				if (position < mListDetailDatas.size() && null != mStockInfo_base) {
					// 根据key id，获取StkCode
					String code = mListDetailDatas.get(position).get(8);
					mStockInfo_base.initStock(
							mMyApp.mTradeUser,
							code);
				}
			}
		};
		mStockList.setOnItemClickListener(mListItemClickListener);

	}

	public boolean isIfShowStockList() {
		return ifShowStockList;
	}

	public void setIfShowStockList(boolean ifShowStockList) {
		this.ifShowStockList = ifShowStockList;
	}

	// 初始化配置
	public void initConfig(int m_function_id, boolean isDBPHZ,
			int DBPHZTypeValue) {
		int queryID = -1;

		// 担保物刷入请求
		if (isDBPHZ) {
			tag_RZRQ_Query_DBPHZ rrphz = (tag_RZRQ_Query_DBPHZ) mMyApp.m_TradeCfgMgr
					.initRZRQ_Query_DBPHZ("f_" + m_function_id);

			if (DBPHZTypeValue == 2)
				queryID = rrphz.query_id_xy2pt;
			else
				queryID = rrphz.query_id_pt2xy;

		} else {
			tag_RZRQ_Query rrphz = (tag_RZRQ_Query) mMyApp.m_TradeCfgMgr
					.initRZRQ_Query("f_" + m_function_id);
			queryID = rrphz.query_id;
		}

		// The loaded query configuration supplies the column arrays and the header that
		// SendStockRequest switches on.
		mQueryData = mMyApp.m_TradeCfgMgr.initConfig(queryID);

		heads = mQueryData.tradeHV_cfg_heads;
		names = mQueryData.tradeHV_cfg_names;
		ids = mQueryData.tradeHV_cfg_ids;

		// 作为明细需要把成员变量的值和待用资源传回去
		mMyApp.tradeHV_cfg_heads = heads;
		mMyApp.tradeHV_cfg_names = names;
		mMyApp.tradeHV_cfg_ids = ids;
		mMyApp.tradeHV_cfg_table_IdName = mQueryData.tradeHV_cfg_table_IdName;
		mMyApp.tradeHV_cfg_array_ColItems_layout = mQueryData.tradeHV_cfg_array_ColItems_layout;
		Log.e(TAG, "doInit");
		// mMSGID takes the same func_childid that SendStockRequest uses to choose its request.
		mMSGID = mQueryData.header.func_childid;
	}

	/**
	 * Handles only message 200; every other code falls through unchanged. msg.obj is expected to
	 * be an MDBF.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 200:
				proc_MSG_UPDATE_DATA(msg);
				Log.e(TAG, "get data back");
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Loading is cleared before the rows are copied, so the next idle scroll is free to request
	 * another page.
	 */
	protected void proc_MSG_UPDATE_DATA(Message msg) {
		if (mLoading)
			mLoading = false;
		if (mListAdapter != null)
			mListAdapter.showLoading(false);
		mdbf = (MDBF) msg.obj;
		loadListData();
	}

	protected void loadListData() {
		TradeListItemView.ListData li;
		Map<Integer, String> map;
		int i;

		mTotalNum = mMyApp.mItemCount;
		// A total of zero empties both lists, so rows from an earlier query do not remain on
		// screen.
		if (mTotalNum == 0) {
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}
		int num = mdbf.GetRecNum();
		L.i(TAG, "loadListData num = " + num + ", mTotalNum = " + mTotalNum
				+ ", mStartPos = " + mStartPos);
		PublicData.STOCKINFO[] si = new PublicData.STOCKINFO[num];

		// Record i goes to index mStartPos + i, and the loop stops once that index reaches
		// mTotalNum. Example: with mStartPos 100, mTotalNum 120 and 50 records, only records 0 to
		// 19 are stored and the loop stops at i = 20.
		for (i = 0; i < mdbf.GetRecNum(); i++) {
			if (mStartPos + i + 1 > mTotalNum) {
				return;
			}
			map = loadDetailInfo(i);

			if (null == map) {
				L.e(TAG, "loadDetailInfo = null");
				return;
			}

			// An index that already exists is overwritten; otherwise the row is appended, which
			// keeps both lists aligned.
			if ((mStartPos + i) < mListDetailDatas.size()) {
				mListDetailDatas.set(mStartPos + i, map);
			} else {
				mListDetailDatas.add(map);
			}
			li = getListData(map);
			if ((mStartPos + i) < mListDatas.size()) {
				mListDatas.set(mStartPos + i, li);
			} else {
				mListDatas.add(li);
			}
		}
		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * Moves the mdbf cursor to record id and reads every configured column by ids[i]. Returns null
	 * when mdbf is null or id is negative, and loadListData then stops.
	 */
	protected Map<Integer, String> loadDetailInfo(int id) {
		final Map<Integer, String> maps;

		int i;

		if (mdbf != null && id >= 0) {

			mdbf.Goto(id);

			maps = new HashMap<Integer, String>();

			String temp = new String();
			String value = new String();
			for (i = 0; i < names.length; ++i) {
				temp = names[i].toString();
				temp = new String();
				value = new String();
				try {

					value = mdbf.GetFieldValueString(ids[i]);

				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
					value = String.valueOf(mdbf.GetFieldValueINT(ids[i]));
				}

				// Two equal ids share one key, so the later column overwrites the earlier value.
				maps.put(ids[i], value);
			}
		} else {
			maps = null;
		}
		return maps;
	}

	// 发送列表请求
	public void SendStockRequest(int reset) {
		L.d(TAG, "SendRequest");
		if (reset != 0) {
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}
		mLoading = true;
		mListAdapter.showLoading(true);
		// The reply handler is registered before the request is sent, so the response reaches this
		// panel's mHandler.
		mMyApp.mTradeNet.setMainHandler(mHandler);
		
		Log.e(TAG, "func_childid" + mQueryData.header.func_childid);
		switch (mQueryData.header.func_childid) {
		case 55:
			Fund_Trade_Request.Request_QueryEntrust(mMyApp.mTradeNet,
					mMyApp.m_AccountInfo,
					mMyApp.m_AccountInfo.cur_OFAccountInfo.OFAccount, "", "", "");
			break;
		case 111:
			mMyApp.mTradeNet.Request_RZRQ_Query_DanBao("", 0, mStartPos,
					mRequestNum);
			break;
		case 112:
			mMyApp.mTradeNet.Request_RZRQ_Query_BiaoDi("", 0, mStartPos,
					mRequestNum);
			break;
		case 113:
			mMyApp.mTradeNet.Request_RZRQ_Query_RZFuZhai("", 0, 0, mStartPos,
					mRequestNum);
			break;
		case 114:
			mMyApp.mTradeNet.Request_RZRQ_Query_RQFuZhai("", 0, 0, mStartPos,
					mRequestNum);
			break;
		case 115:
			mMyApp.mTradeNet.Request_RZRQ_Query_ZCFuZhai(0);
			break;
		case 117:
			mMyApp.mTradeNet.Request_RZRQ_Query_WPCContract(0, mStartPos,
					mRequestNum);
			break;
		case 118:
			mMyApp.mTradeNet.Request_RZRQ_Query_YPCContract(0, mStartPos,
					mRequestNum);
			break;
		case 120:
			// 融资融券（新）融资信用额度
			mMyApp.mTradeNet.Request_RZRQ_Query_RZXinYong("", "", 0, 0,
					mStartPos, mRequestNum);
			break;
		case 121:
			// 融资融券（新）融券信用额度
			mMyApp.mTradeNet.Request_RZRQ_Query_RQXinYong("", "", 0, 0,
					mStartPos, mRequestNum);
			break;
		case 124:
			// 融资融券（新）日融资历史查询
			mMyApp.mTradeNet.Request_RZRQ_Query_RZDetail("", "", 0, 0,
					mStartPos, mRequestNum);
			break;
		case 125:
			// 融资融券（新）日融券历史查询
			mMyApp.mTradeNet.Request_RZRQ_Query_RQDetail("", "", 0, 0,
					mStartPos, mRequestNum);
			break;
		case 137:
			mMyApp.mTradeNet.Request_RZRQ_Query_ZCFuZhai_137(0);
			break;
		default:
			// When querytype is 1 no request is sent from this branch.
			if (mQueryData.header.querytype != 1) {
				mMyApp.mTradeNet.Request_Query(
						mQueryData.header.func_mainid,
						mQueryData.header.func_childid, mStartPos,
						mRequestNum, "", "",
						mQueryData.header.id_date_start,
						mQueryData.header.id_date_end);

			}
			break;

		}

	}

	/**
	 * Builds one display row in the column order of tradeHV_cfg_array_ColItems, using width 100
	 * and black text for every cell. An id missing from the map yields a null value.
	 */
	protected TradeListItemView.ListData getListData(Map<Integer, String> map) {
		TradeListItemView.ListData li = new TradeListItemView.ListData();

		String value;
		int width;
		int color;

		for (int j = 0; j < mQueryData.tradeHV_cfg_array_ColItems.size(); j++) {
			Integer id = mQueryData.tradeHV_cfg_array_ColItems.get(j);

			// 宽度
			width = 100;

			// 颜色
			color = Color.BLACK;

			// 内容
			value = map.get(id);
			li.addListField(value, width,
					color);
		}

		return li;
	}

	/**
	 * Configuration, then views, then a request that resets the list; findStockList depends on
	 * heads being set first.
	 */
	public void showStockList(int func_id) {
		initConfig(func_id, false, 0);
		findStockList();
		SendStockRequest(1);

	}

	public void showDBPHZStockList(int func_id, int DBPHZTypeValue) {
		initConfig(func_id, true, DBPHZTypeValue);
		findStockList();
		SendStockRequest(1);

	}

	public SH_TradeBuySell_Base getmStockInfo_base() {
		return mStockInfo_base;
	}

	public void setmStockInfo_base(SH_TradeBuySell_Base mStockInfo_base) {
		this.mStockInfo_base = mStockInfo_base;
	}

	/**
	 * The first title sits in a cell 100 wide, and the remaining titles fill a data area
	 * (heads.length - 1) * 100 wide; for example 6 titles give 500. Titles of 8 or more characters
	 * use the small font.
	 */
	protected void initHeader() {

		LinearLayout layout_listheader = (LinearLayout) findViewById(R.id.listheader);
		layout_listheader.removeAllViews();

		LayoutInflater inflate = LayoutInflater.from(mContext);
		LinearLayout layout = (LinearLayout) inflate.inflate(
				R.layout.tradehv_list_item, null);
		LinearLayout layout_item = (LinearLayout) layout
				.findViewById(R.id.item1);
		LinearLayout layout_data = (LinearLayout) layout.findViewById(R.id.head);

		layout.setVerticalGravity(Gravity.CENTER);
		layout_item.setVerticalGravity(Gravity.CENTER);
		layout_data.setVerticalGravity(Gravity.CENTER);
		ViewGroup.LayoutParams params = layout_item.getLayoutParams();
		params.width = 100;
		layout_item.removeAllViews();
		layout_item.setLayoutParams(params);
		layout_item.setPadding(0, 0, 0, 0);

		params = layout_data.getLayoutParams();
		params.width = (heads.length - 1) * 100;
		layout_data.setLayoutParams(params);

		// 设置标题
		if (heads != null) {
			TextView field = new TextView(mContext);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(100,
					LayoutParams.WRAP_CONTENT);
			field.setGravity(Gravity.CENTER);
			if (heads[0].length() >= 8) {
				field.setTextSize((int) getResources().getDimension(
						R.dimen.font_small));
			} else {
				field.setTextSize((int) getResources().getDimension(
						R.dimen.font_xmid));
			}
			field.setText(heads[0]);
			field.setTextColor(Color.BLACK);
			layout_item.addView(field, lp);

			for (int i = 1; i < heads.length; i++) {
				TextView field1 = new TextView(mContext);
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(100,
						LayoutParams.WRAP_CONTENT);
				field1.setGravity(Gravity.CENTER);
				if (heads[i].length() >= 8) {
					field1.setTextSize((int) getResources().getDimension(
							R.dimen.font_small));
				} else {
					field1.setTextSize((int) getResources().getDimension(
							R.dimen.font_xmid));
				}
				field1.setText(heads[i]);
				field1.setTextColor(Color.BLACK);
				layout_data.addView(field1, lp1);
			}
		} else {
			L.e(TAG, "heads==null!");
		}

		layout_listheader.addView(layout);

		// The list view receives the data part of the header and, below, the same width as the
		// data area.
		mStockList.mListHead = layout_data;
		
		mStockList.setWidth(params.width);
	}
	

	@Override
	public void OnTypeValueChanged(int DPBHZTypeValue) {
		initConfig(2019, true, DPBHZTypeValue);
		findStockList();
		SendStockRequest(1);
	}
	
	/**
	 * Finds the four tables and links the two scroll views so that each names the other as its
	 * partner. It also creates the row layout params that the title builders use.
	 */
	public void addDBPHZStockList() {
		tableTitleLeft = (TableLayout) findViewById(R.id.tableTitleLeft);
		tableTitleRight = (TableLayout) findViewById(R.id.tableTitleRight);
		tableContentLeft = (TableLayout) findViewById(R.id.tableContentLeft);
		tableContentRight = (TableLayout) findViewById(R.id.tableContentRight);
		syncScrollViewTop = (SyncHorizontalScrollView) findViewById(R.id.syncScrollViewTop);
		syncScrollViewTop.setHorizontalFadingEdgeEnabled(false);
		
		syncScrollViewBottom = (SyncHorizontalScrollView) findViewById(R.id.syncScrollViewBottom);
		syncScrollViewBottom.setHorizontalFadingEdgeEnabled(false);

		syncScrollViewTop.setScrollView(syncScrollViewBottom);
		syncScrollViewBottom.setScrollView(syncScrollViewTop);

		// 标题行布局参数
		params = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);

		lazyScrollView = (LazyScrollView) findViewById(R.id.lazyScrollView);
		lazyScrollView.getView();
	}

	/**
	 * Depends on addDBPHZStockList for the tables and params, and on initConfig for names.
	 */
	private void addTableTitle() {
		createLeftTitleTableLayout();
		createRightTitleTableLayout();
	}

	/**
	 * 左边布局—标题栏
	 * 
	 */
	private void createLeftTitleTableLayout() {
		// Only names[0] goes in the left title row.
		TextView col;
		TableRow row = new TableRow(mContext);
		row.setLayoutParams(params);

		for (int j = 0; j < 1; j++) {
			col = new TextView(mContext);
			col.setWidth(100);
			col.setHeight(-2);
			col.setGravity(Gravity.CENTER);
			col.setText(names[j]);
			col.setTextColor(Color.BLACK);
			row.addView(col);
		}
		tableTitleLeft.addView(row);
	}

	/**
	 * 右边布局—标题栏
	 * 
	 */
	private void createRightTitleTableLayout() {
		// Titles names[1] onward go into one row, which is kept in the row field.
		TextView col;
		row = new TableRow(mContext);
		row.setLayoutParams(params);
		for (int j = 1; j < names.length; j++) {
			col = new TextView(mContext);
			col.setWidth(100);
			col.setHeight(-2);
			col.setGravity(Gravity.CENTER);
			col.setText(names[j]);
			col.setTextColor(Color.BLACK);
			row.addView(col);
			row.addView(col);
		}
		tableTitleRight.addView(row);
	}
}
