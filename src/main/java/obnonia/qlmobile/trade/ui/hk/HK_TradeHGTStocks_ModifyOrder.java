/*
 * Turns the cancel-order list into the entry point for modifying an order. A click on a row checks
 * that the row may be modified and that its market code is handled. It then passes the row's
 * detail and extended data to the host activity and switches the host's two sub-title button bars
 * to the buy or sell page indexes from the query header. Refreshing only shows a toast.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.Map;

import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.tools.L;

public class HK_TradeHGTStocks_ModifyOrder extends HK_TradeHGTStocks_CancelOrder {

	public static final String TAG = "Modify";
	
	public HK_TradeHGTStocks_ModifyOrder(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public HK_TradeHGTStocks_ModifyOrder(Context context) {
		super(context);
		// Only this constructor sets the function id; the inflation constructor keeps whatever the
		// parent assigned.
		_func_id=3017;
	}

	@Override
	protected void onFinishInflate() {
		L.d(TAG, "onFinishInflate");

		super.onFinishInflate();
	}
	
	@Override
	protected void initCtrlsListener() {
		// The parent's listeners are set up first, and the item listener built below is then
		// attached to mListView.
		super.initCtrlsListener();
		// 交易列表项点击监听
		mListItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Positions at or beyond the list size are ignored.
				if (position < mListDatas.size()) {
					// A click that arrives while the list is being dragged sideways is treated as
					// scrolling, not as a selection.
					if (mListView.mode == HVListView.MODE_HDRAG) {
						L.i(TAG, "onItemClick--->Scrolling");
						return;
					}
					
					// In the branches below, 1 means buy and 2 means sell; any other value only
					// logs an error.
					m_BuySell_flag = getSendOrderTypeOfCurrentItem(position);
					
					Map<Integer,String> data = mListExtendDatas.get(position);
					if (data == null) {
						L.e(TAG, "onItemClick--->data==null");
						return;
					}
					// Field 49 of the extended row data is the modify flag; a missing value ends
					// the click silently.
					String flag_modify_s = data.get(49);
					if (flag_modify_s == null) {
						L.e(TAG, "onItemClick--->flag_modify==null");
						return;
					}
					int flag_modify = 0;
					// An unparsable flag stays 0, so the row counts as modifiable.
					try {
						flag_modify = Integer.parseInt(flag_modify_s);
					} catch (NumberFormatException nfe) {
						nfe.printStackTrace();
					}
					// Only the value 1 blocks the change; the dialog's button just closes it.
					if ( flag_modify== 1) {
						new AlertDialog.Builder(mMyApp.mTabHost)
								.setTitle("提示")
								.setMessage("该委托记录不允许改单！")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

											}
										}).create().show();
						return;
					}
					
					String scdm_s = data.get(7);
					if (scdm_s == null) {
						L.e(TAG, "onItemClick--->scdm==null");
						return;
					}
					int type = Integer.parseInt(scdm_s);	//市场代码
					L.d(TAG, "onItemClick--->type = " + type);
					// Only market codes 12, 33, 34 and 35 go on; any other code ends the click
					// with no action.
					if(type==12 || type==33 || type==34 ||type==35)
					{
						if (m_BuySell_flag==2) {
							L.d(TAG, "--->Sell");
							// Both sell page indexes must be zero or more before the host activity
							// is touched, so a header without them changes nothing.
							if (mQueryData.header.change_index_1_hgt_sell<0 || mQueryData.header.change_index_2_hgt_sell<0) {
								L.e(TAG, "onItemClick--->change_index<0!");
								return;
							}
							
							// The flag and the row data are stored on the host before the two
							// sub-title bars are switched.
							mHostActivity.mIsinitFromModifyOrder = true;
							mHostActivity.mListDetailData = mListDetailDatas.get(position);
							mHostActivity.mListExtendData = mListExtendDatas.get(position);
							mHostActivity.m_subTitle_1
									.setSelectedButtonByIndex(mQueryData.header.change_index_1_hgt_sell);
							mHostActivity.m_subTitle_2
									.setSelectedButtonByIndex(mQueryData.header.change_index_2_hgt_sell);
						} else if (m_BuySell_flag==1) {
							L.d(TAG, "--->Buy");
							// Same checks and hand-over as the sell branch, using the buy page
							// indexes.
							if (mQueryData.header.change_index_1_hgt_buy<0 || mQueryData.header.change_index_2_hgt_buy<0) {
								L.e(TAG, "onItemClick--->change_index<0!");
								return;
							}
							
							mHostActivity.mIsinitFromModifyOrder = true;
							mHostActivity.mListDetailData = mListDetailDatas.get(position);
							mHostActivity.mListExtendData = mListExtendDatas.get(position);
							mHostActivity.m_subTitle_1
									.setSelectedButtonByIndex(mQueryData.header.change_index_1_hgt_buy);
							mHostActivity.m_subTitle_2
									.setSelectedButtonByIndex(mQueryData.header.change_index_2_hgt_buy);
						} else {
							L.e(TAG, "HK--->m_BuySell_flag error!");
						}
					}
					
				}
			}
		};
		mListView.setOnItemClickListener(mListItemClickListener);
	}
	
	@Override
	public void updateAllData() {
		Toast.makeText(mContext, "Modify->updateAllData!",Toast.LENGTH_SHORT)
				.show();
	}

}
