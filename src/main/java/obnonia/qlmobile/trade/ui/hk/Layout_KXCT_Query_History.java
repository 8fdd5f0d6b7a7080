/*
 * History query page that adds nothing to Layout_Trade_Query; the context, host and function id
 * pass straight through.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.content.Context;

import obnonia.qlmobile.trade.ui.Layout_Trade_Query;
import obnonia.qlmobile.trade.ui.TradeTabHost_Base;

//开心存提 历史查询(只查询, 不可撤单)
public class Layout_KXCT_Query_History extends Layout_Trade_Query {
	public static final String TAG = Layout_KXCT_Query_History.class.getSimpleName();

	public Layout_KXCT_Query_History(Context context, TradeTabHost_Base hostActivity, int func_id) {
		super(context, hostActivity, func_id);
	}
}
