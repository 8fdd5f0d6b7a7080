/*
 * Shows the stock holdings of the logged-in trade account as a list. initConfig loads the column
 * setup for function id 10006, and initCtrls builds the header and the list. SendRequest asks for
 * one page of holdings, and proc_MSG_UPDATE_DATA receives the result set. loadListData then copies
 * each record into three parallel lists (detail maps, extend maps and row display data), all
 * indexed by mStartPos plus the record index. Row clicks use those lists to open the sell view, a
 * detail dialog or a detail activity.
 */
package obnonia.qlmobile.trade.ui.sh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.trade.data.SH_Trade_Request;
import obnonia.qlmobile.trade.ui.TradeDetailActivity;
import obnonia.qlmobile.trade.ui.TradeDetailDialog;
import obnonia.qlmobile.trade.ui.TradeKeep_Base;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;

public class SH_TradeKeep_Stock extends TradeKeep_Base {
	
	public static final String TAG = "SH_TradeKeep_Stock";
	
	/**
	 * Only five header views exist, so initCtrls needs heads.length to be at most five, or
	 * headIDs[i] goes out of bounds.
	 */
	protected static final int[] headIDs = new int[] { R.id.listheader_txt_1,
		R.id.listheader_txt_2, R.id.listheader_txt_3,
		R.id.listheader_txt_4, R.id.listheader_txt_5 };
	
	//resid和fieldID对应的关系表
	private CharSequence[] heads;
	/**
	 * names and ids are parallel: loadDetailInfo reads ids[i] for each names[i], so ids must be at
	 * least as long as names; names also labels the detail views.
	 */
	private CharSequence[] names;
	private int[] ids;

	//用来显示详细信息的条目
	private static final CharSequence[] ext_names = { "股东账号", "市场代码"};
	/**
	 * Each extend map is keyed by these field ids, one entry per label in ext_names.
	 */
	private static final int[] ext_ids = { 5, 7 };
	
	/**
	 * Selects which configuration mMyApp.initConfig loads into the trade_cfg_* fields.
	 */
	public int _func_id = 10006;
	
	/**
	 * Both constructors cast the app's shared trade request object, so it must be an
	 * SH_Trade_Request or construction throws ClassCastException.
	 */
	private SH_Trade_Request mTradeNet;
	
	public SH_TradeKeep_Stock(Context context) {
		super(context);
		mTradeNet  = (SH_Trade_Request)mMyApp.mTradeNet;
	}
	
	public SH_TradeKeep_Stock(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTradeNet  = (SH_Trade_Request)mMyApp.mTradeNet;
	}
	
	@Override
	protected void onFinishInflate() {
		// Runs before the base inflate handling, so heads, names and ids are set before initCtrls
		// dereferences heads.
		initConfig(); // 配置文件读入
		super.onFinishInflate();
		L.d(TAG, "onFinishInflate");
	}
	
	public void initConfig(){
		// The arrays below are read from mMyApp right after this call, so they reflect whatever
		// config it just loaded.
		mMyApp.initConfig(_func_id);
		heads = mMyApp.trade_cfg_heads;
		names = mMyApp.trade_cfg_names;
		ids = mMyApp.trade_cfg_ids;	
	}

	@Override
	protected void initCtrls() {
		// 初始化表头
		int num = heads.length;
		ViewGroup.LayoutParams params;
		TextView tv;
		// Splits the screen evenly across the columns with integer division, e.g. 1080 px over 5
		// heads gives 216 px each, and any remainder is dropped.
		int widthPixels = mMyApp.mScreenSize.widthPixels/num;
		for (int i = 0; i < num; ++i) {
			tv = ((TextView)findViewById(headIDs[i]));
			tv.setText(heads[i]);
			params = tv.getLayoutParams();
			params.width = widthPixels;
			tv.setLayoutParams(params);
		}	
		
		// The list, data lists and adapter are created only once, so calling initCtrls again keeps
		// the loaded rows.
		if (mListView == null) {
			mListView = (ListView) findViewById(R.id.listview);
			mListDatas = new ArrayList<TradeListItemView.ListData>();
			mListDetailDatas = new ArrayList<Map<Integer, String>>();
			mListExtendDatas = new ArrayList<Map<Integer,String>>();
			mListAdapter = new TradeListAdapter(mMyApp, mContext, mMyApp.mSH_TradeKeepActivity.getHandler(), mListView,
					mListDatas, 30);
			mListView.setAdapter(mListAdapter);
			mListView.setDivider(null);
		}
	}

	@Override
	protected void initCtrlsListener() {
		super.initCtrlsListener();
		
		//list item点击事件
		mListItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions at or past the number of loaded rows are ignored.
				if (position < mListDatas.size()) {
					L.d(TAG, "--->Sell");
					// The row's extend and detail maps are handed to the sell layout before
					// initFromKeepStock, which runs on that layout after they are set; only then
					// is the view switched.
					mMyApp.mSH_TradeKeepActivity.m_Layout_Stock_Sell.m_BuySell_FromWhere_flag = 11;
					mMyApp.mSH_TradeKeepActivity.m_Layout_Stock_Sell.mIsSellFromStock = true;
					mMyApp.mSH_TradeKeepActivity.m_Layout_Stock_Sell.mListExtendData = mListExtendDatas.get(position);
					mMyApp.mSH_TradeKeepActivity.m_Layout_Stock_Sell.mListDetailData = mListDetailDatas.get(position);
					mMyApp.mSH_TradeKeepActivity.m_Layout_Stock_Sell.initFromKeepStock();
					mMyApp.mSH_TradeKeepActivity.mViewType_Stock = 13;
					mMyApp.mSH_TradeKeepActivity.ChangeViewAnimation(6, mMyApp.mSH_TradeKeepActivity.m_view_Stock_Sell);
				}
			}
			
		};
		
		mListView.setOnItemClickListener(mListItemClickListener);
		
		AdapterView.OnItemLongClickListener mListItemLongClickListener = new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press even when no dialog is shown, so the
				// plain click handler does not also fire.
				if (mTotalNum != 0 && mListDetailDatas.size() != 0
						&& position < mListDatas.size()) {
					mMyApp.mDetailDatas = mListDetailDatas.get(position);
					mMyApp.mDetailTag = names;

					TradeDetailDialog mDetailDialog = new TradeDetailDialog(
							mContext, mMyApp);
					mDetailDialog.show();
				}
				return true;
			}

		};
		mListView.setOnItemLongClickListener(mListItemLongClickListener);
		
		
	}

	/** 逐行数据展示 对于每一行而言都是一个ListData与一个Map
	 * @param map 
	 * @param mi 该行的持仓信息，用于比较最新价与成本价
	 * @return
	 */
	@Override
	protected TradeListItemView.ListData getListData(Map<Integer, String> map,
			AccountInfo.StockInfo mi) {
		TradeListItemView.ListData data = new TradeListItemView.ListData();
		
		int color = -16777216;
		float zxj = STD.StringToValue(mi.zxj);//最新价
		float cbj = STD.StringToValue(mi.cbj);//成本价
		// Compares the latest price with the cost price, e.g. 9.5 against 10 gives the sell color,
		// 10.5 gives the buy color, and equal prices keep the default.
		if (zxj < cbj) {//亏
			color = Trade_Define_UI.COLOR_TXT_LISTITEM_SELL;
		} else if (zxj > cbj) {//赚
			color = Trade_Define_UI.COLOR_TXT_LISTITEM_BUY;
		}
		
		//ColItems表示需要显示的列
		int fieldWidth = mMyApp.mScreenSize.widthPixels / heads.length;
		// Columns come from the configured ColItems keys; a key missing from the map gives a null
		// field text.
		for (int i = 0; i < mMyApp.trade_cfg_array_ColItems.size(); ++i) {
			Integer key = mMyApp.trade_cfg_array_ColItems.get(i);
			data.addListField(map.get(key), fieldWidth, color);
		}
		
		return data;
	}
	
	/**
	 * 加载扩展字段（股东账号、市场代码）
	 * @param index 记录在结果集中的index
	 * @return 获取信息的Map，key是字段ID，value是字段的值
	 */
	protected Map<Integer, String> loadExtendInfo(int index){
		// Goto moves the shared mdbf cursor, so any later read depends on the last index loaded;
		// null signals that there is no result set or the index is negative.
		if (mdbf == null || index < 0) return null;
		mdbf.Goto(index);
		Map<Integer, String> map = new HashMap<Integer, String>();
		for (int i = 0; i < ext_names.length; i++) {
			String name = ext_names[i].toString();
			String value = new String();
			// 字段20和60按整数读取，其余按字符串读取
			if (ext_ids[i] == 20 || ext_ids[i] == 60 ){
				value = String.valueOf(mdbf.GetFieldValueINT(ext_ids[i]));
			}else{
				value = mdbf.GetFieldValueString(ext_ids[i]);
			}
			map.put(ext_ids[i], value);
		}
		return map;
	}

	/**
	 * 加载配置中规定的字段
	 * @param index 记录在结果集中的index
	 * @return 获取信息的Map，key是字段ID，value是字段的值
	 */
	private Map<Integer, String> loadDetailInfo(int index) {
		
		if (mdbf == null || index < 0) return null;
		mdbf.Goto(index);
		
		Map<Integer, String> map = new HashMap<Integer, String>();
		for (int i = 0; i < names.length; i++) {
			
			String name = names[i].toString();
			String value = new String();
			// 字段21和22按整数读取，其余按字符串读取
			if (ids[i] == 21 || ids[i] == 22 ){
				value = String.valueOf(mdbf.GetFieldValueINT(ids[i]));
			}else{
				value = mdbf.GetFieldValueString(ids[i]);
			}
			map.put(ids[i], value);
		}
		return map;
	}

	//发送请求
	@Override
	public void SendRequest(int i) {
		// 未登录或设置了不请求标志时不发送
		if( mMyApp.mTradeLoginFlag == false){
			return;
		}
		// The no-request flag is one-shot: it skips this single call and is cleared, so the next
		// call goes through.
		if( mMyApp.mTradeNotRequestFlag){
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}
		
		L.d(TAG, "SendRequest--->i = " + i);
		
		mLoading = true;
		mListAdapter.showLoading(true);
		
		// A nonzero i restarts paging at zero with emptied lists, while i == 0 keeps mStartPos and
		// the loaded rows.
		if (i != 0) {
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos = 0;
		}
		// The reply is routed to the keep activity's handler.
		mTradeNet.setMainHandler(mMyApp.mSH_TradeKeepActivity.getHandler());
		mTradeNet.Request_QueryHoldStock(mStartPos, mRequestNum);
	}

	protected void proc_EVENT_ScreenChange(){
		// Recomputes widths for a fixed five columns, e.g. 1920 px gives 384 px, and updates each
		// existing row in place.
		int fieldWidth = mMyApp.mScreenSize.widthPixels / 5;

		for (int i = 0; i < mListDatas.size(); i++) {
			TradeListItemView.ListData data = mListDatas.get(i);
			data.setFieldWidth(fieldWidth);
			mListDatas.set(i, data);
		}

		mListAdapter.notifyDataSetChanged();
	}
	
	//列表按钮点击，msg.arg1为所在行
	@Override
	protected void proc_MSG_ADAPTER_BUTTON_CLICK(Message msg) {
		L.w(TAG, "pos: " + msg.arg1);
		
		// msg.arg1 is used directly as the row index into the detail list.
		mMyApp.mDetailDatas = mListDetailDatas.get(msg.arg1);
		mMyApp.mDetailTag = names;
		stockIntent = new Intent(mMyApp.mSH_TradeKeepActivity, TradeDetailActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putString("Title", "股票详细");
		stockIntent.putExtras(bundle);
		mMyApp.mSH_TradeKeepActivity.startActivity(stockIntent);
	}
	
	// 数据更新消息处理
	@Override
	protected void proc_MSG_UPDATE_DATA(Message msg) {
		int type = msg.arg1;
		// Only update type 10 is handled; the new result set replaces mdbf before the list is
		// reloaded from it.
		if (type == 10) {
			refreshUI(false);
			mdbf = (MDBF) msg.obj;
			loadListData(); // 持仓股票列表加载
		}
	}

	protected void loadListData() {
		mTotalNum = mMyApp.mItemCount;
		
		// The list is shown as empty only when the total is zero and the adapter holds nothing
		// yet.
		if (mTotalNum == 0 && mListAdapter.isEmpty()) {
			mListDetailDatas.clear();
			mListExtendDatas.clear();
			mListDatas.clear();
			mListAdapter.showNullList();
			mListAdapter.notifyDataSetChanged();

			return;
		}
		int wp = mMyApp.mScreenSize.widthPixels/5;
		int recnum = mdbf.GetRecNum();
		// i is the record index within this page, and the list position is mStartPos + i, e.g.
		// mStartPos 20, total 25 and 10 records fill positions 20 to 24, then i = 5 gives 26 > 25
		// and stops. Every early return leaves without calling notifyDataSetChanged.
		for (int i = 0; i < recnum; i++) {
			if (mStartPos + i + 1 > mTotalNum) return;
			// stockInfo is indexed by the same i as the page records, so it must hold at least as
			// many entries as the records loaded.
			if(i >= mMyApp.m_AccountInfo.stockInfo.size())
			{
				L.e(TAG, "loadListData i>=mMyApp.m_AccountInfo.stockInfo.size()");
				return;
			}
			Map<Integer, String> map = loadDetailInfo(i);
			if(map == null){
				L.e(TAG, "loadDetailInfo = null");
				return;
			}
			// Replacing or appending at the same position keeps the detail, extend and display
			// lists aligned row for row.
			if (mStartPos + i < mListDetailDatas.size()) {
				mListDetailDatas.set(mStartPos + i, map);
			} else {
				mListDetailDatas.add(map);
			}

			Map<Integer, String> ext_map = loadExtendInfo(i);
			if(ext_map == null){
				L.e(TAG, "loadExtendInfo = null");
				return;
			}
			if (mStartPos + i < mListExtendDatas.size()) {
				mListExtendDatas.set(mStartPos + i, ext_map);
			} else {
				mListExtendDatas.add(ext_map);
			}
			
			AccountInfo.StockInfo mi = mMyApp.m_AccountInfo.stockInfo.get(i);

			TradeListItemView.ListData data = getListData(map,mi);

			if (mStartPos + i < mListDatas.size()) {
				mListDatas.set(mStartPos + i, data);
			} else {
				mListDatas.add(data);
			}
		}

		mListAdapter.notifyDataSetChanged();
	}
}
