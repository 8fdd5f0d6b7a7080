package obnonia.qlmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static obnonia.qlmobile.trade.HsTradeTest.content;
import static obnonia.qlmobile.trade.HsTradeTest.menu;
import static obnonia.qlmobile.trade.HsTradeTest.row;
import static obnonia.qlmobile.trade.HsTradeTest.text;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.texts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import obnonia.qlmobile.stub.StandInServer;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.ui.AppHost;
import obnonia.qlmobile.ui.MainTabHost;

/** T19-T22: the A-share build's 转账 list (Layout_Trade_Transfer, [f_300..303]) against the stand-in's banks (accounts.txt). */
@RunWith(RobolectricTestRunner.class)
public class HsTransferTest {
	private StandInServer mServer;
	private MainTabHost mMain;

	@Before
	public void login() throws Exception {
		mServer = AppHost.startServer();
		mMain = HsTradeTest.startHs(mServer);
		HsTradeTest.login(mMain, "880001", "111111");
	}

	@After
	public void stopServer() {
		HsTradeTest.stop(mServer);
	}

	/** 转账 → the item; returns the page once its bank spinner (146/40) and funds list (146/2) are there */
	private View page(String item) throws InterruptedException {
		// Tapping the selected level-1 item again does nothing, so 买卖 first makes the 转账 tap open
		// its list whatever screen is shown.
		menu(mMain, "买卖");
		menu(mMain, "转账");
		menu(mMain, item);
		View v = content(mMain);
		AppHost.waitForText(v, "人民币");
		// The spinner fills after the page appears; 转账确认's 银行 line comes from its selection, so
		// commit must wait for it.
		runUntil(() -> ((Spinner) v.findViewById(R.id.spinner_bank)).getCount() > 0 ? true : null);
		return v;
	}

	/** Types the amount, taps 确定, confirms (转账确认) and returns the reply's dialog */
	private AlertDialog transfer(View v, String amount) throws InterruptedException {
		((EditText) v.findViewById(R.id.edit_money)).setText(amount);
		// Taken before the click, so that nextDialog waits for a dialog newer than this one and
		// not an older one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		v.findViewById(R.id.button_commit).performClick();
		AlertDialog ask = TradeLoginTest.nextDialog(before);
		assertEquals("转账确认", shadowOf(ask).getTitle().toString());
		// Only the start is compared, since the message goes on after the amount.
		assertTrue(shadowOf(ask).getMessage().toString().startsWith("银行：工商银行\n币种：人民币\n金额：" + amount));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return TradeLoginTest.nextDialog(ask);
	}

	private static List<String> funds(View v, String balance) throws InterruptedException {
		return AppHost.waitForText(v, balance);
	}

	@Test
	public void bankToSecurities() throws Exception {
		View v = page("银行转证券");
		AlertDialog done = transfer(v, "1000");
		assertEquals("转账成功", shadowOf(done).getTitle().toString());
		assertTrue(shadowOf(done).getMessage().toString().startsWith("流水号："));
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// 500000.00 cash plus the 1000 moved in gives 501000.00.
		assertTrue(funds(v, "501000.00").contains("501000.00"));	// 资金余额
	}

	@Test
	public void securitiesToBankAndItsLimit() throws Exception {
		View v = page("证券转银行");
		transfer(v, "2000").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// 500000.00 less the 2000 moved out is 498000.00; waiting here means the refusal below
		// quotes the updated balance.
		funds(v, "498000.00");
		AlertDialog refused = transfer(v, "600000");
		assertEquals("可转出资金不足，可转出498000.00", shadowOf(refused).getMessage().toString());
	}

	@Test
	public void bankBalanceAndTransferHistory() throws Exception {
		View v = page("银行转证券");
		transfer(v, "1000").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		funds(v, "501000.00");
		v = page("查询银行余额");
		v.findViewById(R.id.button_commit).performClick();
		// v is reassigned above, so the lambda needs this effectively final copy.
		View p = v;
		// The query fills the amount field with the bank's balance, which is 1000 lower after the
		// transfer in.
		runUntil(() -> "99000.00".equals(text(p, R.id.edit_money).getText().toString()) ? true : null);
		menu(mMain, "买卖");
		menu(mMain, "转账");
		menu(mMain, "转账查询");
		List<String> t = AppHost.waitForText(content(mMain), "转入");
		// The history row reads direction, bank and amount, in that order.
		assertEquals("[转入, 工商银行, 1000.00]", row(t, "转入", 3));
	}

	@Test
	public void emptyAmountIsRefusedByTheScreen() throws Exception {
		View v = page("证券转银行");
		v.findViewById(R.id.button_commit).performClick();
		assertEquals("请输入金额！", TradeLoginTest.toastText());
		// The balance is still 500000.00, so nothing was sent.
		assertTrue(texts(v).contains("500000.00"));
		AlertDialog toast = ShadowAlertDialog.getLatestAlertDialog();
		// Waiting for the toast to close keeps its timer from outliving the test.
		runUntil(() -> toast.isShowing() ? null : true);	// CustomToast closes itself after 1.5 s
	}

	/** T23: 资金内转 from the trade account (交易台账) to the transfer account, then 归集 sweeps it back; T24: 当日内转明细 */
	@Test
	public void subAccountTransferSweepAndTodaysDetail() throws Exception {
		menu(mMain, "买卖");
		menu(mMain, "转账");
		menu(mMain, "资金内转");
		View v = content(mMain);
		AppHost.waitForText(v, "880001-2");
		runUntil(() -> ((Spinner) v.findViewById(R.id.spinner_sfcg_in)).getCount() > 0 ? true : null);
		// The in-account spinner defaults to the transfer sub-account 880001-2.
		assertEquals("入:880001-2(工商银行)", ((Spinner) v.findViewById(R.id.spinner_sfcg_in)).getSelectedItem());
		((EditText) v.findViewById(R.id.edit_sfcg_money)).setText("5000");
		((EditText) v.findViewById(R.id.edit_sfcg_money_password)).setText("111111");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		v.findViewById(R.id.button_commit).performClick();
		AlertDialog done = TradeLoginTest.nextDialog(before);
		assertTrue(shadowOf(done).getMessage().toString().startsWith("资金台账间互转成功，转出流水号为："));
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The transfer sub-account's balance, shown as 25000.00 after the 5000 moved in, is what
		// 归集 sweeps back.
		AppHost.waitForText(v, "25000.00");
		v.findViewById(R.id.button_guiji).performClick();
		// Given done, nextDialog returns the sweep's question, which comes after it.
		AlertDialog ask = TradeLoginTest.nextDialog(done);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog swept = TradeLoginTest.nextDialog(ask);
		assertEquals("880001 人民币 归集成功！\n归集金额：25000.00", shadowOf(swept).getMessage().toString());
		menu(mMain, "买卖");
		menu(mMain, "转账");
		menu(mMain, "当日内转明细");
		List<String> t = AppHost.waitForText(content(mMain), "25000.00");
		// Today's detail lists both the 5000 transfer and the 25000.00 sweep.
		assertTrue(t.toString(), t.contains("5000.00"));
	}
}
