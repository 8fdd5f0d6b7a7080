/*
 * Shows an account's held positions as a scrollable table. Column settings for function id 107 are
 * read first, then a holdings request is sent. Replies arrive on mHandler, and each record set
 * (MDBF) is unpacked into three index-aligned lists: display rows, per-column detail maps and
 * extension maps. A quote request for the same codes then goes out and is answered on mHqHandler,
 * which recomputes profit and market-value fields in the detail maps and rebuilds the rows. An
 * idle scroll asks for the next page from the visible position, and tapping a row passes its maps
 * to the host tab and switches its sub-titles.
 */
package obnonia.qlmobile.trade.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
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
import obnonia.qlmobile.tools.ViewTools;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.trade.data.Fund_Trade_Request;
import obnonia.qlmobile.trade.data.HK_Trade_Request;
import obnonia.qlmobile.ui.MsgPrompt;

/**
 * 持仓 - 股票列表页面
 */
public class Layout_Trade_Keep_Stock_HK extends LinearLayout {
	
	public static final String TAG = Layout_Trade_Keep_Stock_HK.class
			.getSimpleName();

	/**
	 * Page size for holdings requests; mRequestNum is reset to it before every scroll-triggered
	 * request.
	 */
	protected static final int LISTNUM_DEFAULT = 50;

	protected QLMobile mMyApp;
	protected Context mContext;
	// 父容器
	protected TradeTabHost_Base mHostActivity;
	protected View mView;

	protected CharSequence[] names;
	protected CharSequence[] heads;
	protected int[] ids;

	protected int _func_id = 0;
	protected HVListView mListView;
	protected TradeListAdapter mListAdapter;
	/**
	 * mListDatas, mListDetailDatas and mListExtendDatas stay index-aligned: position p in each
	 * describes the same holding. loadListData writes them together, and SendRequest and
	 * resetCtrls clear them together.
	 */
	protected ArrayList<TradeListItemView.ListData> mListDatas;
	public ArrayList<Map<Integer, String>> mListDetailDatas; // 列表项细节数据
	protected ArrayList<Map<Integer, String>> mListExtendDatas; // 列表扩展数据
	protected Intent stockIntent = null; // 点击具体股票
	/**
	 * mShowNum and mVisiblePos are written by onScroll; mVisiblePos becomes the start of the next
	 * page request.
	 */
	protected int mShowNum = 0;
	protected int mVisiblePos = 0;
	/**
	 * Copied from mMyApp.mItemCount in loadListData; paging stops once the adapter holds this many
	 * rows.
	 */
	protected int mTotalNum;
	// 列表项的个数
	protected int mCount = 0;
	// 每次请求列表项的个数
	protected int mRequestNum = LISTNUM_DEFAULT;
	// 每次请求列表项的起始位置
	protected int mStartPos = 0;

	/**
	 * Set when a request is sent and cleared on a data or error reply; while it is set, an idle
	 * scroll sends no page request.
	 */
	protected boolean mLoading;

	/**
	 * The application's shared trade connection, cast in the constructor to HK_Trade_Request.
	 */
	private HK_Trade_Request mTradeNet;

	tag_Trade_Query mQueryData;
	/**
	 * Starts empty and is replaced by the record set of each data reply before loadListData reads
	 * it.
	 */
	protected MDBF mdbf = new MDBF();

	/**
	 * Receives trade-connection replies once SendRequest registers it with mTradeNet. Codes 200 to
	 * 204 route to the data, error, lock, timeout and disconnect handlers. The handler is also
	 * given to TradeListAdapter, and code 210 carries a row index in arg1.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				proc_MSG_UPDATE_DATA(msg); // 更新数据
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

	public Layout_Trade_Keep_Stock_HK(Context context, TradeTabHost_Base host) {
		super(context);
		mMyApp = (QLMobile) context.getApplicationContext();
		mContext = context;
		mHostActivity = host;
		mTradeNet = (HK_Trade_Request) mMyApp.mTradeNet;
		initView();
	}

	// 初始化控件
	private void initView() {
		L.i(TAG, "initView");

		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		// Inflates only once; the layout fills the width and wraps its height.
		if (mView == null) {
			mView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_trade_keep_stock, null);
			this.addView(mView);
			ViewGroup.LayoutParams params = mView.getLayoutParams();

			params.width = LayoutParams.FILL_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;

			mView.setLayoutParams(params);
		}

		// Selects the column configuration in initConfig and gates the row-tap logic in
		// onItemClick.
		_func_id = 107;

		// The calls below must run in this order. initHeader reads heads from initConfig and
		// writes into mListView, which initCtrls creates. The listeners are set before the first
		// request, type 1, which clears the lists and starts at position 0.
		L.d(TAG, "initView--->function_id = " + _func_id);

		// 1. 读配置信息
		initConfig();

		// 2. 初始化控件
		initCtrls();

		// 3. 设置列表表头
		initHeader();

		// 4. 初始化控件监听器
		initCtrlsListener();

		// 5.查询持仓股票信息
		SendRequest(1);
	}

	// XML 初始化结束以后调用
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void initConfig() {

		// heads are the column captions; names and ids are index-paired, so loadDetailInfo stores
		// names[j]'s field under the key ids[j].
		mQueryData = mMyApp.m_TradeCfgMgr.initConfig(_func_id);

		heads = mQueryData.tradeHV_cfg_heads;
		names = mQueryData.tradeHV_cfg_names;
		ids = mQueryData.tradeHV_cfg_ids;

		// Publishes the same column set in application-level fields; names is later handed on
		// again as mDetailTag for the detail screen.
		mMyApp.tradeHV_cfg_heads = heads;
		mMyApp.tradeHV_cfg_names = names;
		mMyApp.tradeHV_cfg_ids = ids;
		mMyApp.tradeHV_cfg_table_IdName = mQueryData.tradeHV_cfg_table_IdName;
		mMyApp.tradeHV_cfg_array_ColItems_layout = mQueryData.tradeHV_cfg_array_ColItems_layout;
	}

	// 列表表头
	protected void initHeader() {
		// The header reuses the list-row layout. The first caption goes into item1, which is fixed
		// at width 100, and the other captions go into head, which becomes mListView.mListHead.
		LinearLayout layout_listheader = (LinearLayout) findViewById(R.id.listHeader);
		layout_listheader.removeAllViews();

		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.tradehv_list_item, null);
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
		// Each column is 100 wide, so six captions give 5 × 100 = 500 for head. params now refers
		// to head's params, so this width is also what mListView.setWidth receives.
		params.width = (heads.length - 1) * 100;
		layout_data.setLayoutParams(params);

		if (heads != null) {
			TextView field = new TextView(mContext);
			LayoutParams lp = new LayoutParams(100,
					LayoutParams.WRAP_CONTENT, 17.0F);
			field.setGravity(Gravity.CENTER);
			// Captions of eight or more characters use the smaller font so they fit the 100-wide
			// cell.
			if (heads[0].length() >= 8) {
				field.setTextSize((int) getResources().getDimension(
						R.dimen.font_small));
			} else {
				field.setTextSize((int) getResources().getDimension(
						R.dimen.font_xmid));
			}
			field.setText(heads[0]);

			layout_item.addView(field, lp);

			for (int i = 1; i < heads.length; i++) {
				TextView field1 = new TextView(mContext);
				LayoutParams lp1 = new LayoutParams(100,
						LayoutParams.WRAP_CONTENT, 17.0F);
				field1.setGravity(Gravity.CENTER);
				if (heads[i].length() >= 8) {
					field1.setTextSize((int) getResources().getDimension(
							R.dimen.font_small));
				} else {
					field1.setTextSize((int) getResources().getDimension(
							R.dimen.font_xmid));
				}
				field1.setText(heads[i]);
				layout_data.addView(field1, lp1);

			}

		} else {
			L.e(TAG, "heads==null!");
		}

		layout_listheader.addView(layout);

		mListView.mListHead = layout_data;
		mListView.setWidth(params.width);
	}

	protected void initCtrls() {
		if (mListView == null) {
			mListView = (HVListView) mView.findViewById(R.id.listview);

			mListDatas = new ArrayList<TradeListItemView.ListData>();
			mListDetailDatas = new ArrayList<Map<Integer, String>>();
			mListExtendDatas = new ArrayList<Map<Integer, String>>();
			// The adapter is handed mListDatas itself, so later edits to that list appear after
			// notifyDataSetChanged; mHandler lets the adapter post code 210.
			mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler,
					mListView, mListDatas, 32);
			mListView.setAdapter(mListAdapter);

		}
	}

	protected void initCtrlsListener() {
		mListScrollListener = new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mShowNum = visibleItemCount;
				mVisiblePos = firstVisibleItem;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Pages only when the list is idle, no request is in flight and fewer rows are
				// held than the total. For example, with 50 of 120 rows loaded and row 30 first
				// visible, mStartPos becomes 30 and 50 rows are requested. loadListData then
				// overwrites positions 30 to 49 and appends 50 to 79.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (!mLoading) {
						mCount = mListAdapter.getCount();
						L.d(TAG, "ScrollChanged mCount = " + mCount
								+ " : mTotalNum = " + mTotalNum);
						if (mCount < mTotalNum) {
							// The spinner is shown only when the old start is not past the visible
							// row, but the request is sent in both cases.
							if (mStartPos <= mVisiblePos) {
								mLoading = true;
								mListAdapter.showLoading(true);
							}
							mRequestNum = LISTNUM_DEFAULT;
							mStartPos = mVisiblePos;
							
							SendRequest(0);

						}
					}
				}
			}
		};
		mListView.setOnScrollListener(mListScrollListener);

		mListItemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap that ends a horizontal drag is ignored so that sideways scrolling does not
				// open an order.
				if (mListView.mode == HVListView.MODE_HDRAG) {
					L.i(TAG, "onItemClick--->Scrolling");
					return;
				}

				if (position < mListDatas.size()) {

					L.i("listSize", "trade::::"+mListDatas.size());
					if (_func_id == 107) {
						Map<Integer, String> data = mListExtendDatas
								.get(position);
						if (data == null) {
							L.e(TAG, "onItemClick--->data==null");
							return;
						} else {
							// Extension key 7 holds the market code, parsed as an int. Each market
							// group needs its own pair of configured tab indices, and a negative
							// index makes the tap do nothing.
							String str = data.get(7);
							if (str == null) {
								L.e(TAG, "onItemClick--->str==null");
								return;
							}
							int market = Integer.parseInt(str);
							L.d(TAG, "onItemClick--->market = " + market);
							if (market == 9) { // 港股
								// 委托买卖
								if (mQueryData.header.change_index_1 < 0
										|| mQueryData.header.change_index_2 < 0) {
									L.e(TAG,
											"onItemClick--->change_index<0!");
									return;
								}
								// The row's detail and extension maps are handed to the host, and
								// the sell flag is set, before its two sub-titles are switched.
								mHostActivity.mIsSellFromStock = true;
								mHostActivity.mListDetailData = (mListDetailDatas
										.get(position));
								mHostActivity.mListExtendData = (mListExtendDatas
										.get(position));

								mHostActivity.m_subTitle_1
										.setSelectedButtonByIndex(mQueryData.header.change_index_1);
								mHostActivity.m_subTitle_2
										.setSelectedButtonByIndex(mQueryData.header.change_index_2);
							} else if (market == 32 || market == 33
									|| market == 34 || market == 35) { // 美股
								if (mQueryData.header.change_index_1_us < 0
										|| mQueryData.header.change_index_2_us < 0) {
									L.e(TAG,
											"onItemClick--->change_index<0!");
									return;
								}
								mHostActivity.mIsSellFromStock = true;
								mHostActivity.mListDetailData = (mListDetailDatas
										.get(position));
								mHostActivity.mListExtendData = (mListExtendDatas
										.get(position));

								mHostActivity.m_subTitle_1
										.setSelectedButtonByIndex(mQueryData.header.change_index_1_us);
								mHostActivity.m_subTitle_2
										.setSelectedButtonByIndex(mQueryData.header.change_index_2_us);
							} else if (market == 12) { // 沪股通
								L.i(TAG,
										"----------点击了 持仓  <沪股通> 子项-------------");
								// 委托买卖
								if (mQueryData.header.change_index_1_hgt < 0
										|| mQueryData.header.change_index_2_hgt < 0) {
									L.e(TAG,
											"onItemClick--->change_index<0!");
									return;
								}
								mHostActivity.mIsSellFromStock = true;
								mHostActivity.mListDetailData = (mListDetailDatas
										.get(position));
								mHostActivity.mListExtendData = (mListExtendDatas
										.get(position));

								mHostActivity.m_subTitle_1
										.setSelectedButtonByIndex(mQueryData.header.change_index_1_hgt);
								mHostActivity.m_subTitle_2
										.setSelectedButtonByIndex(mQueryData.header.change_index_2_hgt);
							}
						}
					}
				}
			}
		};

		mListView.setOnItemClickListener(mListItemClickListener);
	}

	protected void loadListData() {
		// The total comes from the application, which the trade connection fills; it bounds both
		// loading and paging.
		mTotalNum = mMyApp.mItemCount;
		L.d(TAG, "mTotalNum = " + mTotalNum);

		// Shows the empty-list state only when the reply reports zero rows and the adapter is
		// already empty.
		if (mTotalNum == 0 && mListAdapter.isEmpty()) {
			mListDetailDatas.clear();
			mListExtendDatas.clear();
			mListDatas.clear();
			mListAdapter.showNullList();
			mListAdapter.notifyDataSetChanged();
		}

		L.d(TAG, "loadListData total = " + mTotalNum + " : mStartPos = "
				+ mStartPos + " : RecNum = " + mdbf.GetRecNum());
		// Record i of this reply belongs at list position mStartPos + i. The stocklist array
		// collects the codes of the same records for the quote request.
		int num = mdbf.GetRecNum();
		PublicData.STOCKINFO[] stocklist = new PublicData.STOCKINFO[num]; // 数组的初始化分配了空间，后面还要再给每项分配空间
		for (int i = 0; i < num; i++) {
			// Stops at the total. With mStartPos 100 and a total of 120, records 0 to 19 load and
			// i = 20 returns, so notifyDataSetChanged and the quote request below are not reached.
			if (mStartPos + i + 1 > mTotalNum) {
				return;
			}

			// Account stockInfo is read by the same index i as the record, so both must describe
			// the same reply.
			if (i >= mMyApp.m_AccountInfo.stockInfo.size()) {
				L.e(TAG,
						"loadListData i>=mMyApp.m_AccountInfo.stockInfo.size()");
				return;
			}

			Map<Integer, String> map = loadDetailInfo(i);
			if (map == null) {
				L.e(TAG, "loadDetailInfo = null");
				return;
			}
			// Positions already held are overwritten and new ones appended, which keeps the three
			// lists aligned.
			if (mStartPos + i < mListDetailDatas.size()) {
				mListDetailDatas.set(mStartPos + i, map);
			} else {
				mListDetailDatas.add(map);
			}
			// 加载扩展表数据
			Map<Integer, String> ext_map = loadExtendInfo(i);
			if (ext_map == null) {
				L.e(TAG,
						"loadExtendInfo = null");
				return;
			}
			if (mStartPos + i < mListExtendDatas.size()) {
				mListExtendDatas.set(mStartPos + i, ext_map);
			} else {
				mListExtendDatas.add(ext_map);
			}

			AccountInfo.StockInfo mi = (AccountInfo.StockInfo) mMyApp.m_AccountInfo.stockInfo
					.get(i);
			TradeListItemView.ListData data = getListData(map, mi);

			if (mStartPos + i < mListDatas.size()) {
				mListDatas.set(mStartPos + i, data);
			} else {
				mListDatas.add(data);
			}

			stocklist[i] = new PublicData.STOCKINFO();

			// The code under detail key 8 picks the quote market: a six-character code starting
			// with "6" gets market 1, and any other code gets market 3.
			String zqdm = map.get(8);
			if (zqdm.startsWith("6") && zqdm.length() == 6) {
				stocklist[i].market = 1;
			} else {
				stocklist[i].market = 3;
			}

			stocklist[i].code = map.get(8);

		}

		mListAdapter.notifyDataSetChanged();

		// Quote replies are routed to mHqHandler before the request goes out, so the answer
		// reaches updateStockData.
		mMyApp.setMainHandler(mHqHandler);
		globalNetProcess.RequestStockData(mMyApp.mNetClass, stocklist, num);
	}

	protected TradeListItemView.ListData getListData(Map<Integer, String> map,
			AccountInfo.StockInfo mi) {
		TradeListItemView.ListData data = new TradeListItemView.ListData();
		// The colour compares the latest price with the cost price. For example, zxj 10.5 against
		// cbj 10.0 gives the BUY colour, 9.8 gives the SELL colour, and equal prices stay black.
		int color = Color.BLACK;

		float zxj = STD.StringToValue(mi.zxj);
		float cbj = STD.StringToValue(mi.cbj);
		L.d(TAG, "getListData--->cbj = " + cbj + ", zxj = " + zxj);
		if (zxj < cbj) {
			color = Trade_Define_UI.COLOR_TXT_LISTITEM_SELL;
		} else if (zxj > cbj) {
			color = Trade_Define_UI.COLOR_TXT_LISTITEM_BUY;
		}
		int width = 100;
		// Fields are added in the configured column order, each 100 wide; a key missing from the
		// map adds a null value.
		for (int i = 0; i < mQueryData.tradeHV_cfg_array_ColItems.size(); i++) {
			Integer key = mQueryData.tradeHV_cfg_array_ColItems.get(i);
			data.addListField(map.get(key), width, color);
		}

		return data;
	}

	private Map<Integer, String> loadDetailInfo(int id) {
		Map<Integer, String> map = null;
		if (mdbf == null || id < 0) {
			return null;
		}
		// Goto moves the record set to record id before the fields are read; loadExtendInfo
		// repositions in the same way.
		mdbf.Goto(id); // 在数据包中定位
		map = new HashMap<Integer, String>();
		for (int j = 0; j < names.length; j++) {
			names[j].toString();
			String value = new String();
			// Fields 21 and 22 are read as integers; if that throws NumberFormatException, the raw
			// string is used instead.
			if (ids[j] == 21 || ids[j] == 22) {
				try {
					value = String.valueOf(mdbf.GetFieldValueINT(ids[j]));
				} catch (NumberFormatException e) {
					e.printStackTrace();
					value = mdbf.GetFieldValueString(ids[j]);
				}
			} else {
				value = mdbf.GetFieldValueString(ids[j]);
			}
			map.put(ids[j], value);
		}

		return map;
	}

	// 加载扩展数据
	protected Map<Integer, String> loadExtendInfo(int id) {
		Map<Integer, String> map = null;
		if (mdbf == null || id < 0) {
			return null;
		}
		mdbf.Goto(id); // 在数据包中定位
		map = new HashMap<Integer, String>();
		// ext_names and ext_ids are index-paired. Fields 20 and 60 are read as integers and field
		// 7 as a string.
		for (int j = 0; j < ext_names.length; j++) {
			ext_names[j].toString();
			String value = new String();
			if (ext_ids[j] == 20
					|| ext_ids[j] == 60) {
				value = String.valueOf(mdbf.GetFieldValueINT(ext_ids[j]));
			} else {
				value = mdbf.GetFieldValueString(ext_ids[j]);
			}
			map.put(ext_ids[j], value);
		}
		return map;
	}

	public void SendRequest(int requestType) {
		
		// Sends only while logged in to trading. A raised mTradeNotRequestFlag makes this call
		// send nothing and is cleared, so only that one request is skipped.
		if (mMyApp.mTradeLoginFlag) {
			if (mMyApp.mTradeNotRequestFlag) {
				mMyApp.mTradeNotRequestFlag = false;
			} else {
				L.d(TAG,
						"SendRequest--->i = " + requestType
								+ ", mHostActivity.mActivtyStyle = "
								+ mHostActivity.mActivtyStyle);

				// A nonzero type starts over: the lists are cleared and mStartPos returns to 0.
				// Type 0 keeps the existing rows and pages from mStartPos.
				if (requestType != 0) { // 第一次请求是设置列表，后面是填充数据
					mListDetailDatas.clear();
					mListExtendDatas.clear();
					mListDatas.clear();
					mStartPos = 0;
				}
				mLoading = true;
				mListAdapter.showLoading(true);
				mTradeNet.setMainHandler(mHandler);

				// 持仓查询——查询持仓股票
				if (mHostActivity.mActivtyStyle == 1) {
					
					Fund_Trade_Request.Request_QueryHold(mTradeNet, mMyApp.m_AccountInfo,
							"", "", "", 0);
					 
				} else {
					// Only this branch pages, by start position and count. The style-1 request
					// takes no position.
					mTradeNet.Request_QueryHoldStock(mStartPos, mRequestNum);
				}
			}
		}
	}

	/** 行情数据返回后绑定到主线程的Handler **/
	protected Handler mHqHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// Message 100 updates the rows only when the application's quote list has at least
				// one entry.
				if (mMyApp.mTradeStockList.size() >= 1) {

					updateStockData();
				}
				break;

			default:
				break;
			}

		}

	};

	/**
	 * 收到行情数据后更新列表
	 */
	protected void updateStockData() {
		// Per-currency market-value totals are reset here, then summed again below from every
		// matched row.
		mMyApp.m_AccountInfo.resetCCSZ();
		String strStockName;
		// 未更新时沿用上一次的市值
		double sz = 0;

		int num = mMyApp.mTradeStockList.size();
		// 逐条处理推送的行情数据
		for (int i = 0; i < num; i++) {
			tagLocalStockData stock = mMyApp.mTradeStockList.get(i);
			for (int k = 0; k < mListDetailDatas.size(); k++) {
				Map<Integer, String> map = mListDetailDatas.get(k);
				String code = map.get(8);
				// A quote matches a row when the row's key-8 code equals the quote code exactly.
				if (code.compareTo(stock.code) != 0)
					continue;

				AccountInfo.StockInfo mi = (AccountInfo.StockInfo) mMyApp.m_AccountInfo.stockInfo
						.get(i);
				long now;

				// 补全并更新股票名称
				strStockName = map
						.get(9);
				// Fills in the stock name under key 9 from the quote only when the trade reply
				// left it empty.
				if (strStockName == null || strStockName.length() <= 0) {
					map.put(9, stock.name);
				}

				// 计算浮动盈亏
				String kyslValueStr = (String) map
						.get(22);
				// Key 22 holds the quantity. Key 26 is computed only when the reply gave it empty
				// or as "0.0". If key 34 is present it is subtracted as a per-unit price;
				// otherwise the value is just price times quantity.
				if (kyslValueStr != null && kyslValueStr.length() > 0) {
					double kyslValue = Double.parseDouble(kyslValueStr);
					DecimalFormat df = new DecimalFormat("0.0");
					String fdyk = (String) map
							.get(26);
					L.i("查询到的浮动盈亏 计算前--->" + fdyk);
					if (TextUtils.isEmpty(fdyk)|| "0.0".equals(fdyk)) {
						String mrjjValueStr = (String) map
								.get(34);
						if (mrjjValueStr != null && mrjjValueStr.length() > 0) {
							double mrjjValue = Double.parseDouble(mrjjValueStr);
							now = stock.now;
							if (now == 0) {
								now = stock.yesterday;
							}
							// Prices from quotes are scaled by 10000. For example, now 123400
							// (12.34), quantity 1000 and key 34 of 12.00 give 12340 − 12000 =
							// 340.0.
							double fdykValue = (now / 10000.0 * kyslValue) - (mrjjValue * kyslValue);
							map.put(26,
									df.format(fdykValue));
						} else {
							now = stock.now;
							if (now == 0) {
								now = stock.yesterday;
							}
							map.put(26,
									df.format((now / 10000.0 * kyslValue)
											- 0));
						}
						L.i("查询到的浮动盈亏 计算后--->"
										+ map.get(26));

					}
					// 按昨收价计算的市值
					double qssszValue = (stock.yesterday / 10000.0 * kyslValue);
					map.put(41,
							df.format(qssszValue));

				}
				// 更新表格数据
				if (mQueryData.header.bCalcSZ) {

					// With no current price, the previous close is used, and this fallback repeats
					// in each calculation here.
					now = stock.now;
					if (now == 0) {
						now = stock.yesterday;
					}
					String strNowFromTrade = map
							.get(80);
					// A price from the trade reply under key 80 wins and is scaled back by 10000,
					// so 12.34 becomes 123400. Otherwise the quote price is formatted into key 80.
					if (strNowFromTrade != null && strNowFromTrade.length() > 0) {
						L.d(TAG,
								"updateStockData--->" + code
										+ stock.name
										+ ", price_now_from_trade =  "
										+ strNowFromTrade);
						try {
							now = (long) (Double.parseDouble(strNowFromTrade) * 10000);
						} catch (Exception e) {
							L.e(TAG,
									"updateStockData--->parseDouble error! "
											+ strNowFromTrade);
						}
					} else {
						map.put(80,
								ViewTools.getStringByPrice((int) now, (int) now,
										stock.pricedot));
						L.d(TAG,
								"updateStockData--->" + code
										+ stock.name
										+ ", price_now_from_hq =  "
										+ ViewTools.getStringByPrice((int) now,
												(int) now, stock.pricedot));
					}
					String strSZFromTrade = (String) map
							.get(81);
					// A nonzero key-81 value from the reply is used as is. Otherwise it is
					// computed: 500 × 123400 / 10000 = 6170, rounded to three decimals and stored
					// as "6170.0".
					if (!TextUtils.isEmpty(strSZFromTrade)&& !"0.0".equals(strSZFromTrade)) {
						L.d(TAG,
								"updateStockData--->" + code
										+ stock.name
										+ ", price_sz_from_trade =  "
										+ strSZFromTrade);
						try {
							sz = Double.parseDouble(strSZFromTrade);
						} catch (Exception e) {
							L.e(TAG,
									"updateStockData--->parseDouble error! "
											+ strSZFromTrade);
						}
					} else {
						sz = mi.zqye_for_zsz * now / 10000L;
						sz = (double) Math.round(sz * 1000) / 1000;
						DecimalFormat df = new DecimalFormat("0.0");
						map.put(81,
								df.format(sz));
						L.d(TAG,
								"updateStockData--->" + code
										+ stock.name
										+ ", price_sz_from_hq =  " + sz);
					}

					// hbdm indexes the per-currency totals; values outside the array add nothing.
					int bz = mi.hbdm;
					if (bz >= 0 && bz < mMyApp.m_AccountInfo.m_CCSZ.length) {
						mMyApp.m_AccountInfo.m_CCSZ[bz] += sz;
					}

				}
				// Rebuilds the display row so its colour and columns reflect the new values, then
				// stops at the first matching row.
				mListDatas.set(k, getListData(map, mi));
				break;
			}
		}

		mListAdapter.notifyDataSetChanged();

	}

	protected void proc_MSG_ADAPTER_BUTTON_CLICK(Message msg) {
		L.w(TAG, "pos: " + msg.arg1);
		// arg1 is the row index, and the detail screen reads this row's map and captions from
		// application fields.
		mMyApp.mDetailDatas = mListDetailDatas.get(msg.arg1);
		mMyApp.mDetailTag = names;
		stockIntent = new Intent(mMyApp.mTabHost, TradeDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Title", "股票详细");
		stockIntent.putExtras(bundle);
		mMyApp.mTabHost.startActivity(stockIntent);
	}

	protected void proc_MSG_UPDATE_DATA(Message msg) {
		// Only arg1 10 is handled, and the rows load only when the host style is 0.
		if (msg.arg1 == 10) {

			if (mHostActivity.mActivtyStyle == 0) {
				if (mLoading) {
					mLoading = false;
				}
				if (mListAdapter != null) {
					mListAdapter.showLoading(false);
				}
				mdbf = (MDBF) msg.obj;
				loadListData();
			}
		}
	}

	/**
	 * 接收到应答后刷新界面
	 * 
	 * @param addData
	 */
	protected void refreshUI(boolean addData) {

		// Only the false path acts: it ends loading and hides the spinner, so error replies leave
		// the list able to page again.
		if (addData == false) {
			if (mLoading) {
				mLoading = false;
			}
			if (mListAdapter != null) {
				mListAdapter.showLoading(false);
			}

		}

	}

	public void proc_MSG_RET_ERROR(Message msg)
	{
		L.d(TAG, "proc_MSG_RET_ERROR");
		refreshUI(false);

		String err = (String) msg.obj;

		// An empty error message shows no prompt.
		if (err.length() > 0) {

			MsgPrompt.showMsg(mContext, "提示", err);
		}
	}

	public void proc_MSG_TIMEOUT(Message msg) {
		L.d(TAG, "proc_MSG_TIMEOUT");
		refreshUI(false);

		// Confirming the dialog sends the user back to the login view; the lock and disconnect
		// handlers do the same.
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.trade_timeout_title)
				.setMessage(R.string.trade_timeout_msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mMyApp.mTabHost.changeToLoginView();
					}
				}).create().show();

	}

	public void proc_MSG_LOCK(Message msg) {
		L.d(TAG, "proc_MSG_LOCK");
		refreshUI(false);
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.trade_lock_title)
				.setMessage(R.string.trade_lock_msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mMyApp.mTabHost.changeToLoginView();
					}
				}).create().show();
	}

	public void proc_MSG_DISCONNECT(Message msg) {
		L.d(TAG, "proc_MSG_DISCONNECT");
		refreshUI(false);
		// This dialog cannot be cancelled, so the user must confirm and return to login.
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.trade_disconnect_title)
				.setMessage(R.string.trade_disconnect_msg)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mMyApp.mTabHost.changeToLoginView();
					}
				}).create().show();
	}

	/**
	 * 清空列表
	 */
	public void resetCtrls() {
		// Clears all three parallel lists together so that they stay aligned, then refreshes the
		// adapter.
		if (mListDatas != null && mListDatas.size() > 0) {
			mListDatas.clear();
		}
		if (mListDetailDatas != null && mListDetailDatas.size() > 0) {
			mListDetailDatas.clear();
		}
		if (mListExtendDatas != null && mListExtendDatas.size() > 0) {
			mListExtendDatas.clear();
		}
		mListAdapter.notifyDataSetChanged();
	}

	private Layout_Trade_Keep mParent;

	/**
	 * The extension map keys; key 7 is the one the row-tap logic parses as the market code.
	 */
	private static final CharSequence[] ext_names = { "买卖类别", "交易盘别",
			"交易市场" };
	private static final int[] ext_ids = { 20,
			60, 7 };

	public void setParentView(Layout_Trade_Keep layout_Trade_Keep) {
		mParent = layout_Trade_Keep;
	}

	public void setHostActivity(TradeTabHost_Base view) {
		mHostActivity = view;
	}

	protected AbsListView.OnScrollListener mListScrollListener;
	protected AdapterView.OnItemClickListener mListItemClickListener;

}
