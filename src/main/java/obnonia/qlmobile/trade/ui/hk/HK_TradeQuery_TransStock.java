/*
 * Shows a paged list of HK trade query records and, for each loaded batch, requests market quotes
 * for the listed codes. SendRequest sends a list request through the shared trade network object.
 * loadListData then reads the returned records from mdbf. It turns each record into a field map
 * through loadDetailInfo and into a colored table row through getListData, writing both into the
 * lists from mStartPos onward. A row's buy/sell color comes from mmlb, which loadDetailInfo sets
 * from the same record just before getListData reads it.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;

public class HK_TradeQuery_TransStock extends HK_TradeQuery_Base
{
	   public static final String TAG = "HK_TradeQuery_TransFund";
		public HK_TradeQuery_TransStock(Context context)
		{
			super(context);
			// Function id 10013 is assigned after super returns, so it replaces any value set
			// during the base constructor.
			_func_id=10013;

		}
	    public HK_TradeQuery_TransStock(Context paramContext, AttributeSet attrs)
	    {
	        super(paramContext,attrs);
	        _func_id=10013;
	    }
	@Override
	protected void initCtrls()
	{
		super.initCtrls();
		
		mListAdapter = new TradeListAdapter(mMyApp,mContext,mHandler,mListView, mListDatas,30);
		mListView.setAdapter(mListAdapter);
		mListView.setDivider(null);
		mListAdapter.showLoading(false);
		// 设置表头
		int nHeadColNum = heads.length;
		// Each header column gets an equal share of the view width; e.g. 720 px over 4 headings
		// gives 180 px each, and integer division drops any remainder.
		int itemWidth=mMyApp.mViewWidth / nHeadColNum;
		for (int i = 0; i < nHeadColNum; i++)
		{
			TextView headTxt = (TextView) findViewById(headIDs[i]);
			headTxt.setText(heads[i]);
			
			ViewGroup.LayoutParams params = headTxt.getLayoutParams();
			params.width = itemWidth;
			headTxt.setLayoutParams(params);
		}
	}
	
	protected void initCtrlsListener()
	{
		super.initCtrlsListener();
		m_btn_Start.setOnClickListener(mBtnStartListener);
		m_btn_End.setOnClickListener(mBtnEndListener);
	}
	
	public void SendRequest(int nResetFlag)
	{
		// A set mTradeNotRequestFlag swallows exactly one request: the flag is cleared and nothing
		// is sent.
		if(mMyApp.mTradeNotRequestFlag) {
			mMyApp.mTradeNotRequestFlag = false;
			return;
		}

		if (mDate_Start.length()==0 || mDate_End.length()==0)
		{
			L.e(TAG, "SendRequest: Date is null!");
			return;
		}
		L.d(TAG, "SendRequest");
		// A nonzero flag starts over from the first record and drops the rows already loaded; zero
		// appends the next page after mStartPos.
		if(nResetFlag!=0x00)
		{
			mListDetailDatas.clear();
			mListDatas.clear();
			mStartPos=0;
		}
		mLoading = true;
		mListAdapter.showLoading(true);
		// Points the trade network at this page's handler, then asks for mRequestNum records
		// starting at mStartPos between the two dates.
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_QuerySList(mStartPos,mRequestNum,mDate_Start, mDate_End);
	}
	
	protected void loadListData()
	{
		mTotalNum=mMyApp.mItemCount;
		// An empty result with no rows yet shows the empty-list state instead of reading records.
		if(mTotalNum == 0 && mListAdapter.isEmpty()) {
			
				mListDetailDatas.clear();
				mListDatas.clear();
				mListAdapter.showNullList();
			
			mListAdapter.notifyDataSetChanged();
			return;
		}
		
		
		int nNum=mdbf.GetRecNum();
		
		PublicData.STOCKINFO[] m_stocks = new PublicData.STOCKINFO[nNum];
		Map<Integer, String> tmpMap=null;
		TradeListItemView.ListData tmpListData=null;
		for(int i=0;i<nNum;i++)
		{
			// Stops at the reported total. With mStartPos 20, mTotalNum 25 and 10 records,
			// positions 20 to 24 are filled and i=5 returns here, so no quote request is sent for
			// that batch.
			if(mStartPos+i+1>mTotalNum)
			{
				mListAdapter.notifyDataSetChanged();
				return;
			}
			tmpMap=loadDetailInfo(i);
			if(tmpMap==null)
			{
				return;
			}
			// Rows at an existing index are replaced and new ones appended, keeping the detail and
			// display lists index-aligned.
			if(mStartPos+i<mListDetailDatas.size())
			{
				mListDetailDatas.set(mStartPos+i, tmpMap);
			}
			else
			{
				mListDetailDatas.add(tmpMap);
			}
			tmpListData=getListData(tmpMap);
			if(mStartPos+i<mListDatas.size())
			{
				mListDatas.set(mStartPos+i, tmpListData);
			}
			else
			{
				mListDatas.add(tmpListData);
			}
			m_stocks[i] = new PublicData.STOCKINFO();
			// Quotes are requested for market 3, using the code held in field 8 of each record.
			m_stocks[i].market = 3;
			m_stocks[i].code = tmpMap.get(8);
			
		}
		mListAdapter.notifyDataSetChanged();
		
		// Quote replies go to mHqHandler, a different handler from the one that received the list.
		mMyApp.setMainHandler(mHqHandler);
		globalNetProcess.RequestStockData(mMyApp.mNetClass, m_stocks,nNum);

	}
	
	protected TradeListItemView.ListData getListData(Map<Integer, String> map)
	{
		TradeListItemView.ListData tmpListData=new TradeListItemView.ListData();
		int nTxtColor=Color.BLACK;
		// mmlb holds field 28 of the record loaded last; 1 and 2 pick the buy and sell colors, and
		// any other value leaves the row black.
		if(mmlb==1)
		{
			nTxtColor=Trade_Define_UI.COLOR_TXT_LISTITEM_BUY;
		}
		else if(mmlb==2)
		{
			nTxtColor=Trade_Define_UI.COLOR_TXT_LISTITEM_SELL;
		}
		
		int nItemWidth=mMyApp.mScreenSize.widthPixels/heads.length;
		// Columns follow the app-wide configured field order, not heads. Field 29 takes the
		// buy/sell color, field 8 is gray and every other field is black. A field missing from the
		// map gives a null cell text.
		for(int i=0;i<mMyApp.trade_cfg_array_ColItems.size();i++)
		{
			Integer nItemID=mMyApp.trade_cfg_array_ColItems.get(i);
			if(mMyApp.trade_cfg_array_ColItems.get(i)==29)
			{
				tmpListData.addListField(map.get(nItemID), nItemWidth, nTxtColor);
			}
			else if(mMyApp.trade_cfg_array_ColItems.get(i)==8)
			{
				tmpListData.addListField(map.get(nItemID), nItemWidth, Trade_Define_UI.COLOR_TXT_LISTITEM_GRAY);
			}
			else
			{
				tmpListData.addListField(map.get(nItemID), nItemWidth, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
			}
		}
		return tmpListData;
		
	}
	
	protected Map<Integer, String> loadDetailInfo(int nPos)
	{
		// Returns null when there is no data source or the position is negative, which makes
		// loadListData stop at that record.
		if(mdbf==null||nPos<0)
		{
			return null;
		}
		mdbf.Goto(nPos);
		Map<Integer, String> map = new HashMap<Integer, String>();
		String name,value;
		for(int i=0;i<names.length;i++)
		{
			name=names[i].toString();
			value=new String();
			// Fields 26 and 27 are read as integers and stored as decimal text, and all other
			// fields are read as strings; map keys are the field ids.
			if(ids[i]==26 || ids[i]==27 )
			{
				value=String.valueOf(mdbf.GetFieldValueINT(ids[i]));
			}
			else
			{
			    value=mdbf.GetFieldValueString(ids[i]);
			}
			map.put(ids[i], value);
		}
		// Field 28 goes into mmlb instead of the map, where getListData uses it to pick the row
		// color.
		mmlb=mdbf.GetFieldValueINT(28);
		return map;
	}

}
