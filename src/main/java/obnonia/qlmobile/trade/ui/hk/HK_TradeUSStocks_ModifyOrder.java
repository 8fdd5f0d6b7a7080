/*
 * US modify list. It reuses the cancel list's data and rows, but a row click opens a buy or sell
 * modify page instead. Used on its own, it calls openModifyPage into the US activity; inside a
 * TradeTabHost_Base host, it jumps using the two menu indexes from mQueryData.header.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import obnonia.qlmobile.tools.HVListView;

//美股改单: 列出可改的委托, 点击后转到买入/卖出页面改单(146/31)
public class HK_TradeUSStocks_ModifyOrder extends HK_TradeUSStocks_CancelOrder
{
	public HK_TradeUSStocks_ModifyOrder(Context context)
	{
		super(context);
		// Only the one-argument constructor sets _func_id; the XML constructor keeps whatever the
		// parent set.
		_func_id = 3009;
	}

	public HK_TradeUSStocks_ModifyOrder(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void initCtrlsListener()
	{
		super.initCtrlsListener();
		mListItemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Clicks during a horizontal drag are ignored, as are positions past the data,
				// such as a row at index mListDatas.size().
				if (mListView.mode == HVListView.MODE_HDRAG || position >= mListDatas.size())
					return;
				m_BuySell_flag = getSendOrderTypeOfCurrentItem(position);
				Map<Integer, String> detail = mListDetailDatas.get(position);
				Map<Integer, String> ext = mListExtendDatas.get(position);
				// Only types 1 (buy) and 2 (sell) go on; any other type is dropped silently, and
				// checkModifyFlag shows its own prompt for a blocked order.
				if ((m_BuySell_flag != 1 && m_BuySell_flag != 2) || !checkModifyFlag(ext))
					return;
				boolean buy = m_BuySell_flag == 1;
				if (mHostActivity == null)
					openModifyPage(buy, detail, ext);
				else if (buy)
					jumpToModify(mHostActivity, detail, ext, mQueryData.header.change_index_1_us_buy, mQueryData.header.change_index_2_us_buy);
				else
					jumpToModify(mHostActivity, detail, ext, mQueryData.header.change_index_1_us_sell, mQueryData.header.change_index_2_us_sell);
			}
		};
		// This replaces any item click listener the parent set, since an AdapterView keeps only
		// one.
		mListView.setOnItemClickListener(mListItemClickListener);
	}
}
