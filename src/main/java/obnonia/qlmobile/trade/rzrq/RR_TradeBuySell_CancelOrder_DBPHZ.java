/*
 * Shows a paged, horizontally scrollable table of records fetched with Request_RZRQ_Query_HZLS,
 * and lets the user cancel one row through Request_RZRQ_DBPHZDisEntrust. onFinishInflate loads the
 * column configuration, builds the list and header, then attaches the scroll and click listeners.
 * Each request registers mHandler with mTradeNet, so replies come back through handleMessage. A
 * list reply (arg1 139) replaces mdbf and copies its records into three parallel row lists
 * starting at mStartPos. Tapping a row opens a confirmation dialog and sends the cancel request.
 * Its reply (arg1 136) re-queries the list and drops the cancelled row.
 */
package obnonia.qlmobile.trade.rzrq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.TradeDetailActivity;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_Base;

public class RR_TradeBuySell_CancelOrder_DBPHZ extends SH_TradeBuySell_Base {
	public static final String TAG = "RR_TradeBuySell_CancelOrder_DBPHZ";
	/**
	 * Parallel arrays: loadExtendInfo reads each ext_ids entry into a map keyed by that id, so
	 * entry 7 is what sendCancelRequest later parses.
	 */
	private static final CharSequence[] ext_names = { "市场代码", "买卖类别" };
	private static final int[] ext_ids = { 7, 20 };

	public HVListView mListView;
	TradeListItemView.ListData mListData;
	/**
	 * The tapped row's detail and extend maps. They are set by the item click listener, read by
	 * procDisEntrust and sendCancelRequest, and removed after a cancel reply.
	 */
	Map<Integer, String> mListDetailData;
	Map<Integer, String> mListExtendData;
	/**
	 * Three lists that hold one entry per row at the same index. The click listener and
	 * proc_MSG_ADAPTER_BUTTON_CLICK index all of them by list position, so they must grow and
	 * shrink together.
	 */
	public ArrayList<TradeListItemView.ListData> mListDatas;
	public ArrayList<Map<Integer, String>> mListDetailDatas;
	public ArrayList<Map<Integer, String>> mListExtendDatas;
	private CharSequence[] names;
	private CharSequence[] heads;
	private int[] ids;

	/**
	 * Function id passed to the config manager to select the column heads, names and field ids for
	 * this table.
	 */
	public int _func_id = 2020;
	tag_Trade_Query mQueryData;
	protected int mMmlb;// 买卖类别

	protected boolean mSubmit = false;

	protected AdapterView.OnItemClickListener mListItemClickListener;
	protected AbsListView.OnScrollListener mListScrollListener;
	/**
	 * Paging state: mTotalNum comes from mMyApp.mItemCount, mStartPos is the absolute row offset
	 * of the next request, and mRequestNum is its row count.
	 */
	protected int mTotalNum;
	protected int mShowNum = 0;
	protected int mVisiblePos = 0;
	protected int mCount = 0;
	protected int mRequestNum = 50;
	protected int mStartPos = 0;
	protected MDBF mdbf = new MDBF();

	public RR_TradeBuySell_CancelOrder_DBPHZ(Context context) {
		super(context);
	}

	public RR_TradeBuySell_CancelOrder_DBPHZ(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		L.d(TAG, "onFinishInflate");
		super.onFinishInflate();
		// Order matters: initHeader needs heads from initConfig and mListView from initCtrls, and
		// initCtrlsListener needs mListView.
		initConfig();
		initCtrls();
		initHeader();
		initCtrlsListener();
	}

	boolean mIsUpdateByDisEntrust = false;

	public void initConfig() {
		// Besides filling the local column arrays, copies them onto shared app fields.
		mQueryData = mMyApp.m_TradeCfgMgr.initConfig(_func_id);
		heads = mQueryData.tradeHV_cfg_heads;
		names = mQueryData.tradeHV_cfg_names;
		ids = mQueryData.tradeHV_cfg_ids;
		mMyApp.tradeHV_cfg_heads = heads;
		mMyApp.tradeHV_cfg_names = names;
		mMyApp.tradeHV_cfg_ids = ids;
		mMyApp.tradeHV_cfg_array_ColItems_layout = mQueryData.tradeHV_cfg_array_ColItems_layout;
	}

	protected void initHeader() {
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
		// The first column is fixed at 100 wide, and the data area gets 100 per remaining head.
		// For example, 6 heads give a 500-wide data area.
		params.width = 100;
		layout_item.removeAllViews();
		layout_item.setLayoutParams(params);
		layout_item.setPadding(0, 0, 0, 0);

		params = layout_data.getLayoutParams();
		params.width = (heads.length - 1) * 100;
		layout_data.setLayoutParams(params);

		if (heads != null) {
			TextView field = new TextView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100,
					LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			field.setGravity(Gravity.CENTER);
			// Heads of 8 or more characters get the smaller font.
			if (heads[0].length() >= 8)
				field.setTextSize((int) getResources().getDimension(
						R.dimen.font_small));
			else
				field.setTextSize((int) getResources().getDimension(
						R.dimen.font_xmid));
			field.setText(heads[0]);
			layout_item.addView(field, lp);
			for (int i = 1; i < heads.length; i++) {
				TextView field1 = new TextView(mContext);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(100,
						LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
				field1.setGravity(Gravity.CENTER);
				if (heads[i].length() >= 8)
					field1.setTextSize((int) getResources().getDimension(
							R.dimen.font_small));
				else
					field1.setTextSize((int) getResources().getDimension(
							R.dimen.font_xmid));
				field1.setText(heads[i]);
				layout_data.addView(field1, lp1);
			}
		} else {
			L.e(TAG, "heads==null!");
		}
		layout_listheader.addView(layout);
		// params now holds the data area's layout, so the list view's width matches the header's
		// data columns.
		mListView.mListHead = layout_data;
		mListView.setWidth(params.width);
	}

	protected void initCtrls() {
		// The null guard keeps repeated calls from replacing the lists. The adapter was given
		// mListDatas itself, so that list must be changed in place and never reassigned.
		if (mListView == null) {
			mListView = (HVListView) findViewById(R.id.listview);
			mListDatas = new ArrayList<TradeListItemView.ListData>();
			mListDetailDatas = new ArrayList<Map<Integer, String>>();
			mListExtendDatas = new ArrayList<Map<Integer, String>>();
			mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler,
					mListView, mListDatas, 32);
			mListView.setAdapter(mListAdapter);
			mListAdapter.showLoading(false);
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
				// Runs only when scrolling stops with no request pending and fewer rows than the
				// total. With 10 rows visible from position 20, it requests 20 rows from position
				// 30. The loading row is shown here only if the old mStartPos is at or before the
				// visible position, though sendRequest shows it in every case.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& !mLoading) {
					mCount = mListAdapter.getCount();
					if (mCount < mTotalNum) {
						if (mStartPos <= mVisiblePos) {
							mLoading = true;
							mListAdapter.showLoading(true);
						}
						mRequestNum = mShowNum * 2;
						mStartPos = mVisiblePos + mShowNum;
						sendRequest();
					}
				}
			}
		};
		mListView.setOnScrollListener(mListScrollListener);
		mListItemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A horizontal drag is ignored so that the gesture is not taken as a row tap.
				if (mListView.mode == HVListView.MODE_HDRAG) {
					L.i(TAG, "onItemClick--->Scrolling");
				} else if (position < mListDatas.size()) {
					mListData = mListDatas.get(position);
					mListDetailData = mListDetailDatas.get(position);
					mListExtendData = mListExtendDatas.get(position);
					if (mListDetailData == null || mListExtendData == null) {
						L.e(TAG,
								"mListDetailData==null || mListExtendData==null");
					} else {
						procDisEntrust();
					}
				}
			}
		};
		mListView.setOnItemClickListener(mListItemClickListener);
	}
	
	protected void loadListData() {
		// A total of zero clears all three lists before the loop.
		mTotalNum = mMyApp.mItemCount;
		if (mTotalNum == 0) {
			mListDetailDatas.clear();
			mListExtendDatas.clear();
			mListDatas.clear();
		}
		L.d(
				TAG,
				"loadListData total = " + mTotalNum + " : RecNum = "
						+ mdbf.GetRecNum());
		mdbf.GetRecNum();
		for (int i = 0; i < mdbf.GetRecNum(); i++) {
			// Stops once the absolute row would pass the total. With mStartPos 40 and a total of
			// 45, record i=5 gives 46 > 45 and returns. proc_MSG_UPDATE_DATA still calls
			// notifyDataSetChanged afterwards.
			if (mStartPos + i + 1 > mTotalNum) {
				return;
			}
			Map<Integer, String> map = loadDetailInfo(i);
			if (map == null) {
				L.e(TAG, "loadDetailInfo = null");
				return;
			}
			// An existing slot is overwritten. Otherwise the row is appended, which lands at
			// mStartPos+i only when the list already has exactly that many rows.
			if (mStartPos + i < mListDetailDatas.size()) {
				mListDetailDatas.set(mStartPos + i, map);
			} else {
				mListDetailDatas.add(map);
			}
			Map<Integer, String> ext_map = loadExtendInfo(i);
			if (map == null) {
				L.e(TAG, "loadExtendInfo = null");
				return;
			}
			if (mStartPos + i < mListExtendDatas.size()) {
				mListExtendDatas.set(mStartPos + i, ext_map);
			} else {
				mListExtendDatas.add(ext_map);
			}
			TradeListItemView.ListData data = getListData(map);
			if (mStartPos + i < mListDatas.size()) {
				mListDatas.set(mStartPos + i, data);
			} else {
				mListDatas.add(data);
			}
		}
		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds one display row from the configured column keys in order, each 100 wide in black. A
	 * key absent from map adds a null value.
	 */
	protected TradeListItemView.ListData getListData(Map<Integer, String> map) {
		TradeListItemView.ListData data = new TradeListItemView.ListData();
		int color = Color.BLACK;
		int width = 100;
		for (int i = 0; i < mQueryData.tradeHV_cfg_array_ColItems.size(); i++) {
			int key = mQueryData.tradeHV_cfg_array_ColItems.get(i);
			data.addListField(map.get(key), width, color);
		}
		return data;
	}

	/**
	 * Moves the mdbf cursor to record id and reads every configured field id into a map keyed by
	 * that id. If the string read throws NumberFormatException, it falls back to the integer
	 * value.
	 */
	protected Map<Integer, String> loadDetailInfo(int id) {
		if (mdbf == null || id < 0)
			return null;
		mdbf.Goto(id);
		Map<Integer, String> map = new HashMap<Integer, String>();
		for (int i = 0; i < names.length; i++) {
			String name = names[i].toString();
			String value = new String();
			try {
				value = mdbf.GetFieldValueString(ids[i]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				value = String.valueOf(mdbf.GetFieldValueINT(ids[i]));
			}
			map.put(ids[i], value);
		}
		return map;
	}

	protected Map<Integer, String> loadExtendInfo(int id) {
		if (mdbf == null || id < 0)
			return null;
		mdbf.Goto(id);
		Map<Integer, String> map = new HashMap<Integer, String>();
		for (int i = 0; i < ext_names.length; i++) {
			String name = ext_names[i].toString();
			String value = new String();
			// Ids 7 and 38 are read as integers and stringified, and all others as strings. With
			// ext_ids {7, 20}, 7 goes through GetFieldValueINT and 20 through GetFieldValueString.
			if (ext_ids[i] == 7 || ext_ids[i] == 38) {
				value = String.valueOf(mdbf.GetFieldValueINT(ext_ids[i]));
			} else {
				value = mdbf.GetFieldValueString(ext_ids[i]);
			}
			map.put(ext_ids[i], value);
		}
		return map;
	}

	/**
	 * Only shows a toast and does not reload anything.
	 */
	public void updateAllData() {
		CustomToast.show(mContext, "Cancel->updateAllData!");
	}

	/**
	 * Builds the confirmation text from the selected row's detail fields by id. Each of these ids
	 * must be among the configured ids, otherwise get returns null and toString throws.
	 */
	protected void procDisEntrust() {
		String strMsg = new String();
		strMsg += "资金账号：  " + mMyApp.m_AccountInfo.ZJZH + "\n";
		strMsg += "委托编号：  "
				+ mListDetailData.get(10).toString() + "\n";
		strMsg += "过户类别：  "
				+ mListDetailData.get(41).toString() + "\n";
		strMsg += "证券代码：  "
				+ mListDetailData.get(8).toString() + "\n";
		strMsg += "证券名称：  "
				+ mListDetailData.get(9).toString() + "\n";
		strMsg += "委托数量：  "
				+ mListDetailData.get(29).toString() + "\n";
		strMsg += "实际日期：  "
				+ mListDetailData.get(21).toString() + "\n";
		strMsg += "发生时间：  "
				+ mListDetailData.get(22).toString() + "\n";

		strMsg += "\n" + "您确认要撤单吗？";
		// The dialog is attached to mMyApp.mTabHost. Only the positive button sends the cancel,
		// and the negative one just dismisses.
		m_dlg_1 = new AlertDialog.Builder(mMyApp.mTabHost).setTitle("撤单确认")
				.setMessage(strMsg).setPositiveButton("确定", 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						sendCancelRequest();
					}
				}).setNegativeButton("取消", 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		m_dlg_1.show();
	}

	public void sendRequest() {
		// One-shot suppression: when the app flag is set, this call clears it and sends nothing.
		if (mMyApp.mTradeNotRequestFlag) {
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}
		L.d(TAG, "SendRequest");
		String gdzh = mMyApp.m_AccountInfo.getAccount(1);
		mLoading = true;
		mListAdapter.showLoading(true);
		mMyApp.mTradeNet.setMainHandler(mHandler);
		// Requests mRequestNum rows from mStartPos, and the reply arrives in mHandler as arg1 139.
		mMyApp.mTradeNet.Request_RZRQ_Query_HZLS(gdzh, "", 0, 0, mStartPos,
				mRequestNum);
	}

	protected void sendCancelRequest() {
		L.d(TAG, "sendCancelRequest");
		// Stock code, account and order number are taken from the selected row's detail map under
		// ids 8, 5 and 10.
		String zqdm = mListDetailData.get(8).toString();
		String gdzh = mListDetailData.get(5).toString();
		String bfyybdm = new String();
		String wtbh = mListDetailData.get(10).toString();
		// market code, stored under its field id by loadExtendInfo
		int scdm = Integer.valueOf(mListExtendData.get(7).toString());
		
		// The progress indicator shown here is closed in the arg1 136 branch of
		// proc_MSG_UPDATE_DATA.
		showProgress();
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_RZRQ_DBPHZDisEntrust(gdzh, zqdm, scdm,
				bfyybdm, wtbh);
	}

	/**
	 * Routes reply codes 200 to 210 to their handlers and then also passes every message to the
	 * base Handler.
	 */
	Handler mHandler = new Handler() {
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
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected void proc_MSG_ADAPTER_BUTTON_CLICK(Message msg) {
		// arg1 is the row index. The row's detail map and the column names go into app fields,
		// which TradeDetailActivity is started to show.
		mMyApp.mDetailDatas = mListDetailDatas.get(msg.arg1);
		mMyApp.mDetailTag = names;
		Intent stockIntent = new Intent(mMyApp.mTabHost,
				TradeDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Title", "详细");
		stockIntent.putExtras(bundle);
		mMyApp.mTabHost.startActivity(stockIntent);
	}

	protected void proc_MSG_UPDATE_DATA(Message msg) {
		// arg1 separates a list reply (139) from a cancel reply (136).
		if (msg.arg1 == 139) {
			if (mLoading) {
				mLoading = false;
				mListAdapter.showLoading(false);
			}
			// Set only after a cancel is confirmed, so the cancelled row is taken out of all three
			// lists before the new page is loaded.
			if (mIsUpdateByDisEntrust) {
				mIsUpdateByDisEntrust = false;
				mListDetailDatas.remove(mListDetailData);
				mListExtendDatas.remove(mListExtendData);
				mListDatas.remove(mListData);
			}
			// The reply's record set replaces mdbf, and loadListData reads from it.
			mdbf = (MDBF) msg.obj;
			loadListData();
			mListAdapter.notifyDataSetChanged();
		} else if (msg.arg1 == 136) {
			L.d(TAG, "proc_MSG_UPDATE_DATA  Func_RZRQ_DBPHZDisEntrust");
			closeProgress();
			m_dlg_3 = new AlertDialog.Builder(mMyApp.mTabHost).setTitle("提示")
					.setMessage("撤单请求已发送！").setPositiveButton("确定", 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							// Marks the next list reply as following a cancel, and clears the
							// suppression flag so that this sendRequest is not skipped.
							mIsUpdateByDisEntrust = true;
							mMyApp.mTradeNotRequestFlag = false;
							sendRequest();
						}
					}).create();
			m_dlg_3.show();
		}
	}

	@Override
	protected void proc_MSG_RET_ERROR(Message msg) {
		super.proc_MSG_RET_ERROR(msg);
	}

	/* 重置界面 */
	public void resetCtrls() {
		// Clears in place because the adapter holds mListDatas.
		mListDatas.clear();
		mListDetailDatas.clear();
		mListExtendDatas.clear();
		mListAdapter.notifyDataSetChanged();
	}
}
