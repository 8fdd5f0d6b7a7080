/*
 * Runs the legacy trade host TradeActivity against the server from AppHost.startServer, after an
 * A-share trade login through HsTradeTest, and drives its tabs: a buy that grows a holding, a
 * holding's detail page, and the transfer screen's bank and SFCG transfers with their lists.
 * startHost logs in, builds the host, keeps its window in mRoot and waits through holdingsLoaded,
 * so each test starts with the first tab loaded; stopServer ends the server after each test. Each
 * step waits, through runUntil or waitForText, for a reply to show before it taps the next view,
 * because replies arrive asynchronously. holdingsLoaded is static so that HsFundLegacyTest can
 * wait the same way.
 */
package obnonia.qlmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static obnonia.qlmobile.ui.AppHost.findText;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.texts;
import static obnonia.qlmobile.ui.AppHost.waitForText;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.stub.StandInServer;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.trade.ui.TradeActivity;
import obnonia.qlmobile.trade.ui.TradeDetailActivity;
import obnonia.qlmobile.ui.AppHost;
import obnonia.qlmobile.ui.MainTabHost;

/** The legacy trade host TradeActivity (the A-share trade.cfg [main]), started by the host after an A-share trade login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyTradeHostTest.ChildActivityShadow.class)
public class HsLegacyTradeHostTest {
	private StandInServer mServer;
	private MainTabHost mMain;
	private View mRoot;

	@Before
	public void startHost() throws Exception {
		mServer = AppHost.startServer();
		// The login has to run before TradeActivity is built, since the host is started only after
		// an A-share trade login.
		HsTradeTest.login(mMain = HsTradeTest.startHs(mServer), "880001", "111111");
		mRoot = Robolectric.buildActivity(TradeActivity.class).setup().get().getWindow().getDecorView();
		// Without this wait, a tab tapped early could race the first tab's holdings and funds
		// replies.
		holdingsLoaded(mRoot);
	}

	/** Runs until the first tab, 持仓, shows the holdings (146/10) and then the funds (146/2), so no reply is still on its way */
	static void holdingsLoaded(View root) throws InterruptedException {
		// The funds lines show "---" until their reply comes, so the holding name alone is not
		// enough; returning null keeps runUntil polling.
		runUntil(() -> texts(root).contains("招商银行") && !texts(root).contains("---") ? true : null);
	}

	@After
	public void stopServer() {
		HsTradeTest.stop(mServer);
	}

	/** Taps the host's tab and waits for its screen */
	private void tab(String name, String shows) throws InterruptedException {
		// findText is polled until a view with the caption exists, and only then clicked.
		runUntil(() -> findText(mRoot, name)).performClick();
		waitForText(mRoot, shows);
	}

	/** Each tab opens its screen; 买卖's buy (146/20, 26, 27) fills, and 持仓 (146/10) lists the grown holding */
	@Test
	public void tabsOpenTheirScreensAndABuyFills() throws Exception {
		// 买卖 comes last, so its buy screen is the open tab when the order is typed below.
		for (String[] t : new String[][] {{"查询", "查询配号"}, {"转账", "银行转证券"}, {"三板", "意向申报"}, {"市价", "市价买入"}, {"设置", "修改密码"}, {"买卖", "撤单"}})
			tab(t[0], t[1]);
		View v = app().mSH_TradeBuySellActivity.getWindow().getDecorView();
		((EditText) v.findViewById(R.id.edit_code)).setText("600036");
		waitForText(v, "招商银行");
		// The order is placed only once the maximum amount has been filled in.
		runUntil(() -> "14000".equals(HsTradeTest.text(v, R.id.txt_amount_max).getText().toString()) ? true : null);
		assertEquals("委托编号：10001", HsTradeTest.confirm(HsTradeTest.order(v, "1000")));
		// The holding had 2000 shares (as the detail test shows), so the 1000 bought give 3000 as
		// both balance and sellable.
		tab("持仓", "招商银行, 600036, 3000, 3000");	// name, code, balance, sellable
	}

	/** T27: 持仓's row button opens the row's detail (TradeDetailActivity): the [f_10006] names with the row's values */
	@Test
	public void holdingDetailShowsTheRowsFields() throws Exception {
		tab("持仓", "招商银行");
		// The caption sits two levels below the row view that holds the detail button.
		View row = (View) findText(app().mSH_TradeKeepActivity.getWindow().getDecorView(), "招商银行").getParent().getParent();
		row.findViewById(R.id.detail).performClick();
		// The detail is started through an intent; the test takes that intent from the shadow
		// application and builds the activity itself.
		Intent it = runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		View detail = Robolectric.buildActivity(TradeDetailActivity.class, it).setup().get().getWindow().getDecorView();
		List<String> shown = waitForText(detail, "股票详细");
		// The eight entries from 证券代码 on are four name and value pairs.
		assertEquals("[证券代码, 600036, 证券名称, 招商银行, 股份余额, 2000, 可卖数量, 2000]", shown.subList(shown.indexOf("证券代码"), shown.indexOf("证券代码") + 8).toString());
	}

	/** 转账 (SH_TradeTransferActivity): 银行转证券 (146/40, 41) runs to its reply and the funds grow; 资金查询 opens; 转账流水 (146/44) lists the transfer; a SFCG转账 (146/91) shows in SFCG明细 (146/93) */
	@Test
	public void transferTabBankToSecuritiesAndBankQuery() throws Exception {
		tab("转账", "银行转证券");
		View list = app().mSH_TradeTransferActivity.getWindow().getDecorView();
		findText(list, "银行转证券").performClick();
		waitForText(list, "银行->券商");
		// The bank spinner is filled by a reply, and the transfer needs a bank chosen.
		View v = runUntil(() -> ((Spinner) list.findViewById(R.id.spinner_bank)).getCount() > 0 ? list : null);
		((EditText) v.findViewById(R.id.edit_money)).setText("1000");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		v.findViewById(R.id.button_commit).performClick();
		ask = TradeLoginTest.nextDialog(ask);
		assertEquals("转账确认", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog done = TradeLoginTest.nextDialog(ask);
		assertEquals("转账成功", shadowOf(done).getTitle().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The funds grow from 500000.00 by the 1000 transferred to 501000.00.
		waitForText(v, "501000.00");
		// Goes back to the transfer screen's list so that its next entry can be tapped.
		app().mSH_TradeTransferActivity.backToMain();
		findText(list, "资金查询").performClick();
		waitForText(list, "银行资金查询");
		app().mSH_TradeTransferActivity.backToMain();
		findText(list, "转账流水").performClick();
		List<String> rows = waitForText(list, "转入");
		assertEquals("[日期, 类别, 银行, 金额, 流水号]", rows.subList(rows.indexOf("日期"), rows.indexOf("日期") + 5).toString());
		// 金额 is the second column after 类别, so the amount sits two entries after 转入.
		assertEquals("1000.00", rows.get(rows.indexOf("转入") + 2));
		app().mSH_TradeTransferActivity.backToMain();
		for (String m : new String[] {"买卖", "转账", "资金内转"})	// SFCG转账 lists the sub-accounts that 资金内转 (146/90) loaded; mSFCG_Flag is off
			HsTradeTest.menu(mMain, m);
		waitForText(HsTradeTest.content(mMain), "880001-2");
		findText(list, "SFCG转账").performClick();
		View s = runUntil(() -> ((Spinner) list.findViewById(R.id.spinner_sfcg_in)).getCount() > 0 ? list : null);
		((EditText) s.findViewById(R.id.edit_sfcg_money)).setText("300");
		((EditText) s.findViewById(R.id.edit_sfcg_money_password)).setText("111111");
		ask = ShadowAlertDialog.getLatestAlertDialog();
		s.findViewById(R.id.button_commit).performClick();
		TradeLoginTest.nextDialog(ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// 501000.00 less the 300 moved gives 500700.00.
		waitForText(s, "500700.00");	// the page's funds (146/2) again, less the 300
		app().mSH_TradeTransferActivity.backToMain();
		findText(list, "SFCG明细").performClick();
		rows = waitForText(list, "300.00");
		// The entries before the amount are the source and target accounts.
		assertEquals("[880001, 880001-2, 300.00]", rows.subList(rows.indexOf("300.00") - 2, rows.indexOf("300.00") + 1).toString());
	}

	private QLMobile app() {
		return (QLMobile) RuntimeEnvironment.getApplication();
	}
}
