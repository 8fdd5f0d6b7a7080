package obnonia.qlmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.texts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.stub.StandInServer;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.trade.fund.FundTradeActivity;
import obnonia.qlmobile.trade.fund.NewStockHintActivity;
import obnonia.qlmobile.trade.fund.ProductActivity;
import obnonia.qlmobile.trade.ui.TradeActivity;
import obnonia.qlmobile.ui.AppHost;
import obnonia.qlmobile.ui.MainTabHost;

/** The legacy hosts of the fund package in the A-share build, which nothing in the app starts: the host starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LegacyTradeHostTest.ChildActivityShadow.class, LegacyTradeHostTest.GroupShadow.class})
public class HsFundLegacyTest {
	private StandInServer mServer;

	@After
	public void stopServer() {
		HsTradeTest.stop(mServer);
	}

	/** The window of the host's current tab */
	private static View tab(FundTradeActivity host, int i) {
		// The tab is selected first, so getCurrentActivity returns the activity of tab i.
		host.setCurrentTab(i);
		return host.activityManager.getCurrentActivity().getWindow().getDecorView();
	}

	/** FundTradeActivity ([fund] of trade.cfg) after the fund login: 申购 of 000001 in tab 基金交易 gets its entrust
	 *  number, 基金查询 lists it; 基金持仓, 分红设置, 基金转换 and 开户专区 open their screens; so does ProductActivity */
	@Test
	public void fundTradeActivity() throws Exception {
		mServer = AppHost.startServer();
		MainTabHost main = HsFundTest.login(mServer);
		FundTradeActivity host = Robolectric.buildActivity(FundTradeActivity.class).setup().get();
		View v = tab(host, 0);
		((EditText) v.findViewById(R.id.simple_input_0)).setText("000001");
		// The test waits for both the fund name and the available cash, so the order is sent only
		// after both lookups have replied.
		runUntil(() -> "华夏成长".equals(text(v, R.id.simple_input_1)) && "500000.00".equals(text(v, R.id.simple_input_3)) ? true : null);
		((EditText) v.findViewById(R.id.simple_input_4)).setText("10000");
		// The latest dialog is remembered before the click, so nextDialog waits for a newer one,
		// the confirmation.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		v.findViewById(R.id.btn_commit).performClick();
		AlertDialog confirm = TradeLoginTest.nextDialog(before);
		assertEquals("开放式基金申购", shadowOf(confirm).getTitle().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The reply message starts with "委托编号：\n". The rest is the entrust number that 基金查询 is
		// then searched for.
		String no = shadowOf(TradeLoginTest.nextDialog(confirm)).getMessage().toString().substring("委托编号：\n".length());
		View q = tab(host, 2);
		assertEquals("[华夏成长, 申购, 10000.00, 已报, " + no + "]", HsTradeTest.row(AppHost.waitForText(q, no), "华夏成长", 5));
		AppHost.waitForText(tab(host, 1), "华夏成长");
		assertTrue(texts(tab(host, 3)).contains("分红方式"));
		assertTrue(texts(tab(host, 4)).contains("转换份额"));
		assertTrue(texts(tab(host, 5)).contains("风险测评"));
		Robolectric.buildActivity(ProductActivity.class).setup().get().findViewById(R.id.btn_back).performClick();	// 产品介绍: 返回 to the main host's last tab
		// 返回 on the product screen leaves the main host on menu id 1.
		assertEquals(1, main.getCurMenuId());
	}

	/** NewStockHintActivity (I5) after a trade login: the new-share calendar (147/10 from the info server) */
	private NewStockHintActivity calendar(String user, String pwd) throws Exception {
		mServer = AppHost.startServer();
		HsTradeTest.login(HsTradeTest.startHs(mServer), user, pwd);
		NewStockHintActivity a = Robolectric.buildActivity(NewStockHintActivity.class).setup().get();
		// The test waits for a calendar entry, so the 147/10 reply is drawn before any row is
		// read.
		AppHost.waitForText(a.getWindow().getDecorView(), "云帆股份");
		return a;
	}

	/** The calendar's rows (code, name, 申购代码, 发行量, 网上发行量, 发行价, 中签率, 市盈率, 申购日, 上市日, 冻结资金);
	 *  today's 申购 button fills the buy screen of the legacy trade host (TradeActivity, started by the host) with the
	 *  申购代码 and the account, and the buy subscribes (146/27) */
	@Test
	public void newStockCalendarSubscribes() throws Exception {
		NewStockHintActivity a = calendar("880001", "111111");
		// 申购日 is today and 上市日 is eight days later, both built by day(n), so the row matches on
		// any run date.
		assertEquals("[301998, 星河科技, 301999, 4000, 1600, 12.50, 0.05, 22.98, " + day(0) + ", " + day(8) + ", 4000.00]",
				HsTradeTest.row(texts(a.getWindow().getDecorView()), "301998", 11));
		// The legacy trade host is started and its holdings are loaded before the tap, since the
		// tap fills that host's buy screen.
		HsLegacyTradeHostTest.holdingsLoaded(Robolectric.buildActivity(TradeActivity.class).setup().get().getWindow().getDecorView());
		buyButton(a).performClick();
		View v = ((QLMobile) a.getApplication()).mSH_TradeBuySellActivity.getWindow().getDecorView();
		AppHost.waitForText(v, "星河申购");
		assertEquals("0000000001", text(v, R.id.txt_account));
		// The test waits until the maximum amount has more than one character before the order is
		// typed.
		runUntil(() -> text(v, R.id.txt_amount_max).length() > 1 ? true : null);
		assertEquals("委托编号：10001", HsTradeTest.confirm(HsTradeTest.order(v, "10000")));
	}

	private static View buyButton(NewStockHintActivity a) {
		// Only the first row is tapped. It is today's issue, 301998.
		return ((ListView) a.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.simple_item_11);
	}

	/** The trial-user check: an account of service type 104 (体验用户) is refused the subscription */
	@Test
	public void trialUserCannotSubscribe() throws Exception {
		NewStockHintActivity a = calendar("880002", "222222");
		buyButton(a).performClick();
		assertEquals("体验用户不享受此服务。", TradeLoginTest.toastText());
	}

	/** The date n days from today as the info server gives it */
	private static String day(int n) {
		// LocalDate.toString gives year-month-day joined by '-'. Replacing '-' with '/' gives the
		// form the calendar shows.
		return java.time.LocalDate.now().plusDays(n).toString().replace('-', '/');
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
