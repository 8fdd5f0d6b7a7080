/*
 * Drives the old margin trading host RZRQTradeActivity through one long scenario against the
 * server from AppHost.startServer. A credit login (account attribute 融资融券) comes first, then the
 * host is built and its function list checked. A margin buy follows, then a partial direct
 * repayment of that buy's contract, which is picked in RR_TradeQuery_RZMX_Activity and then shown
 * in the debt query, and finally the remaining tabs are opened. Each step depends on the state
 * left by the one before it, so the order of the steps must stay as it is.
 */
package obnonia.qlmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.texts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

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
import obnonia.qlmobile.trade.rzrq.RR_TradeQuery_RZMX_Activity;
import obnonia.qlmobile.trade.rzrq.RZRQTradeActivity;
import obnonia.qlmobile.ui.AppHost;
import obnonia.qlmobile.ui.MainTabHost;

/** 旧版融资融券主页 RZRQTradeActivity (trade.cfg [rzrq]): nothing in the app starts it; the host starts it after a credit login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LegacyTradeHostTest.ChildActivityShadow.class, LegacyTradeHostTest.GroupShadow.class})
public class HsMarginLegacyTest {
	private StandInServer mServer;

	@After
	public void stopServer() {
		HsTradeTest.stop(mServer);
	}

	/**
	 * Tab 融资融券: 融资买入 fills (146/27); 直接还款 picks the contract in RR_TradeQuery_RZMX_Activity (146/124) and repays
	 * part (146/131), 担保品划转 and 划转撤单 open their pages; tab 查询 → 融资负债 shows the debt and the repayment (146/113), 持仓 the shares; the other tabs open.
	 */
	@Test
	public void marginBuyThenItsDebtInTheQueries() throws Exception {
		mServer = AppHost.startServer();
		MainTabHost main = HsTradeTest.startHs(mServer);
		QLMobile app = (QLMobile) main.getApplication();
		View popup = HsTradeTest.openLogin(main);
		((Spinner) popup.findViewById(R.id.spinner_account_attribute)).setSelection(1);	// 融资融券
		// Selecting 融资融券 updates the application's account attribute asynchronously; the login
		// must wait for value 5, or it would run as a normal account.
		runUntil(() -> app.mCur_AccountAtt.value == 5 ? true : null);
		// The negative button closes the dialog that login returns, just as the fund login closes
		// its info echo.
		TradeLoginTest.login(popup, "880005", "555555").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		RZRQTradeActivity host = Robolectric.buildActivity(RZRQTradeActivity.class).setup().get();
		View v = host.getWindow().getDecorView();
		String shown = texts(v).toString();
		// The window's texts run from the function list to the tab captions, so both ends are
		// checked.
		assertTrue(shown, shown.startsWith("[信用买入, 信用卖出, 融资买入") && shown.endsWith("融资融券, 持仓, 查询, 市价, 银证转账, 设置]"));

		AppHost.findText(v, "融资买入").performClick();
		View tab = app.mRR_TradeBuySellActivity.getWindow().getDecorView();	// findViewById stops at the tab's window
		((EditText) tab.findViewById(R.id.edit_code)).setText("600036");
		AppHost.waitForText(tab, "招商银行");
		// The order waits for the maximum amount, which needs the quote and funds replies.
		runUntil(() -> HsTradeTest.text(tab, R.id.txt_amount_max).getText().length() > 0 ? true : null);
		assertEquals("委托编号：10001", HsTradeTest.confirm(HsTradeTest.order(tab, "1000")));

		AppHost.findText(v, "融资融券").performClick();	// 回到功能列表
		AppHost.findText(v, "直接还款").performClick();
		tab.findViewById(R.id.btn_more_no).performClick();	// 选择融资合约
		// The contract picker is started through an intent, so the test builds it from the intent
		// recorded by the shadow application.
		Intent it = runUntil(() -> shadowOf(app).getNextStartedActivity());
		RR_TradeQuery_RZMX_Activity pick = Robolectric.buildActivity(RR_TradeQuery_RZMX_Activity.class, it).setup().get();
		AppHost.waitForText(pick.getWindow().getDecorView(), "招商银行");
		((ListView) pick.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		assertEquals("1", HsTradeTest.text(tab, R.id.edit_no).getText().toString());
		runUntil(() -> HsTradeTest.text(tab, R.id.txt_fzje_num).getText().length() > 0 ? true : null);	// 合约的负债 (146/124)
		// The repayment field starts at the contract's whole debt; it is then cut to 10000.
		assertEquals("35630.69", HsTradeTest.text(tab, R.id.edit_trade_price).getText().toString());
		((EditText) tab.findViewById(R.id.edit_trade_price)).setText("10000");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		tab.findViewById(R.id.button_commit).performClick();
		assertEquals("还款成功，还款金额10000.00元", HsTradeTest.confirm(TradeLoginTest.nextDialog(before)));
		AppHost.findText(v, "查询").performClick();
		// 未还 25630.69 is 35630.69 less the 10000.00 repaid.
		AppHost.findText(v, "融资负债").performClick();
		AppHost.waitForText(v, "招商银行, 1, 35630.69, 10000.00, 25630.69");	// 合约, 融资 (1000 股 x 现价 + 费用), 已还, 未还

		AppHost.findText(v, "持仓").performClick();
		// The four entries are name, code, balance and sellable.
		assertEquals("[招商银行, 600036, 2000, 2000]", HsTradeTest.row(AppHost.waitForText(v, "招商银行"), "招商银行", 4));
		for (String[] t : new String[][] {{"担保品划转", "划转方向："}, {"划转撤单", "过户类别"}}) {	// 其下单页, 可撤划转的列表 (146/139)
			// Each entry replaces the function list, so 融资融券 is tapped first to bring the list
			// back.
			AppHost.findText(v, "融资融券").performClick();
			AppHost.findText(v, t[0]).performClick();
			AppHost.waitForText(v, t[1]);
		}
		AppHost.findText(v, "市价").performClick();
		AppHost.findText(v, "市价融资买入").performClick();	// 其下单页; 换页时收起键盘
		AppHost.waitForText(v, "买入数量：");
		// Each pair is a tab and a text that shows only once that tab's screen is open.
		for (String[] t : new String[][] {{"银证转账", "银行转证券"}, {"设置", "修改密码"}}) {
			AppHost.findText(v, t[0]).performClick();
			AppHost.waitForText(v, t[1]);
		}
	}
}
