/*
 * Checks the A-share build's trade query pages against a local test server. Setup places one
 * filled and one open buy; each test then walks the menu 买卖 → 查询 → an item and compares rows of
 * the page's texts. The query helper returns the texts only once the expected text appears, so the
 * assertions never read a page that is still loading. The order numbers the tests expect (10001,
 * 10002, then 10003) depend on this order of orders.
 */
package obnonia.qlmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static obnonia.qlmobile.trade.HsTradeTest.confirm;
import static obnonia.qlmobile.trade.HsTradeTest.content;
import static obnonia.qlmobile.trade.HsTradeTest.menu;
import static obnonia.qlmobile.trade.HsTradeTest.order;
import static obnonia.qlmobile.trade.HsTradeTest.orderScreen;
import static obnonia.qlmobile.trade.HsTradeTest.row;
import static obnonia.qlmobile.ui.AppHost.texts;

import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obnonia.qlmobile.stub.StandInServer;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.ui.AppHost;
import obnonia.qlmobile.ui.MainTabHost;

/** T14-T18: the A-share build's 查询 list (Layout_Trade_Query pages of [f_10200..10206]) after a filled and an open order. */
@RunWith(RobolectricTestRunner.class)
public class HsTradeQueryTest {
	private StandInServer mServer;
	private MainTabHost mMain;

	/** A filled buy (10001: 1000 招商银行 at 35.63, filled at the price 35.62) and an open one (10002: 1000 平安银行 at 10.00) */
	@Before
	public void loginAndOrder() throws Exception {
		// The server must run before startHs, which is handed the server.
		mServer = AppHost.startServer();
		mMain = HsTradeTest.startHs(mServer);
		HsTradeTest.login(mMain, "880001", "111111");
		assertEquals("委托编号：10001", confirm(order(orderScreen(mMain, "买入", "600036", "招商银行"), "1000")));
		View v = orderScreen(mMain, "买入", "000001", "平安银行");
		((EditText) v.findViewById(R.id.edit_trade_price)).setText("10.00");
		assertEquals("委托编号：10002", confirm(order(v, "1000")));
	}

	@After
	public void stopServer() {
		HsTradeTest.stop(mServer);
	}

	/** 查询 → the item; returns the page's texts once it shows text */
	private List<String> query(String item, String text) throws InterruptedException {
		// The walk starts again from 买卖 on every call, so one test can call query twice in a row.
		menu(mMain, "买卖");
		menu(mMain, "查询");
		menu(mMain, item);
		return AppHost.waitForText(content(mMain), text);
	}

	@Test
	public void todaysOrdersAndTrades() throws Exception {
		List<String> t = query("当日委托", "平安银行");
		assertEquals("[招商银行, 600036, 买入, 35.63, 1000, 已成, 1000]", row(t, "招商银行", 7));
		assertEquals("[平安银行, 000001, 买入, 10.00, 1000, 已报, 0]", row(t, "平安银行", 7));
		t = query("当日成交", "招商银行");
		// The traded amount is 1000 × 35.62 = 35620.00: the fill price, not the ordered 35.63.
		assertEquals("[招商银行, 600036, 买入, 35.62, 1000, 35620.00]", row(t, "招商银行", 6));
		assertFalse(t.contains("平安银行"));
	}

	@Test
	public void historicalOrdersAndTradesOfTheDateRange() throws Exception {
		List<String> t = query("历史委托", "平安银行");
		// The text after the page title is the start-date field of the date range.
		assertTrue(t.toString(), t.get(t.indexOf("历史委托") + 1).startsWith("起始日期"));
		assertTrue(t.contains("招商银行"));
		t = query("历史成交", "招商银行");
		assertFalse(t.contains("平安银行"));
	}

	@Test
	public void fundFlowTodayAndHistory() throws Exception {
		List<String> t = query("当日资金流水", "买入 600036");
		// The flow is 35620.00 plus the 10.69 fee from the delivery statement, paid out, so it is
		// -35630.69.
		assertEquals("[买入 600036, 人民币, -35630.69]", row(t, "买入 600036", 3));
		t = query("历史资金流水", "买入 600036");
		assertFalse(t.contains("买入 000001"));
	}

	@Test
	public void deliveryStatement() throws Exception {
		List<String> t = query("交割单", "招商银行");
		// The net amount is the traded amount plus the fee: 35620.00 + 10.69 = 35630.69, shown as
		// a debit.
		assertEquals("[招商银行, 600036, 买入, 35.62, 1000, 35620.00, 10.69, -35630.69]", row(t, "招商银行", 8));
	}

	/** I4: a new-share subscription (a buy of the 申购 code, 10 lots) gets allotment numbers (配号); those ending in 7 win (中签) */
	@Test
	public void allotmentNumbersAndWinningLots() throws Exception {
		// 10000 shares are 10 lots of 1000. The order number 10003 follows the two orders from
		// setup.
		assertEquals("委托编号：10003", confirm(order(orderScreen(mMain, "买入", "301999", "星河申购"), "10000")));
		List<String> t = query("查询配号", "星河申购");
		assertEquals("[星河申购, 301999]", row(t, "星河申购", 2));
		// The first allotment number comes with a count of 10, one number per lot.
		assertEquals("[11000300, 10]", row(t, "11000300", 2));
		t = query("查询中签", "星河申购");
		// The number ending in 7 wins one lot of 1000 shares.
		assertEquals("[11000307, 1000]", row(t, "11000307", 2));
	}
}
