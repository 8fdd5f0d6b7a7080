package obnonia.qlmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.texts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.stub.StandInServer;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.ui.AppHost;
import obnonia.qlmobile.ui.MainTabHost;

/** 融资融券 in the A-share build: tab 6, trade login as 融资融券 (attribute 5), TradeTabHost_RZRQ's [m_融资融券] menu. */
@RunWith(RobolectricTestRunner.class)
public class HsMarginTest {
	private StandInServer mServer;
	private MainTabHost mMain;

	@Before
	public void start() throws Exception {
		TradeLoginTest.realSpinners(true);
		mServer = AppHost.startServer();
		mMain = HsTradeTest.startHs(mServer);
	}

	@After
	public void stopServer() {
		AppHost.stop(mServer);
		TradeLoginTest.realSpinners(false);
	}

	/** The login popup with 帐号属性 融资融券 (attribute 5) chosen; returns the next dialog */
	AlertDialog login(String user, String pwd) throws InterruptedException {
		View popup = HsTradeTest.openLogin(mMain);
		((Spinner) popup.findViewById(R.id.spinner_account_attribute)).setSelection(1);
		runUntil(() -> ((QLMobile) mMain.getApplication()).mCur_AccountAtt.value == 5 ? true : null);	// 选中于下次布局
		return TradeLoginTest.login(popup, user, pwd);
	}

	/** The credit account's login: the info echo, closed; the margin host shows [m_融资融券] */
	void loginCredit() throws InterruptedException {
		AlertDialog echo = login("880005", "555555");
		assertEquals("信息回显", shadowOf(echo).getTitle().toString());
		echo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.waitForText(mMain.contentViewLayout, "信用交易");
	}

	/** The margin host's window */
	View content() {
		return ((QLMobile) mMain.getApplication()).mTradeTabHost_RZRQ.getWindow().getDecorView();
	}

	@Test
	public void creditLoginOpensTheMarginMenu() throws Exception {
		loginCredit();
		String shown = texts(mMain.contentViewLayout).toString();
		assertTrue(shown, shown.startsWith("[信用交易, 担保品, 还款还券, 两融查询, 市价, 设置, 融资买入, 融券卖出, 买券还券, 卖券还款"));
	}

	@Test
	public void wrongAttributeGetsTheServerError() throws Exception {
		assertEquals("该帐号不是信用帐号", shadowOf(login("880001", "111111")).getMessage().toString());
	}

	/** R10: 信用资产 shows the credit account's funds and holdings */
	@Test
	public void creditAssetsShowFundsAndHoldings() throws Exception {
		loginCredit();
		HsTradeTest.menu(mMain, "还款还券");
		HsTradeTest.menu(mMain, "信用资产");
		List<String> shown = runUntil(() -> {
			List<String> t = texts(content());
			return t.contains("招商银行") && t.contains("300000.00") ? t : null;
		});
		assertEquals("[招商银行, 600036, 1000, 1000]", HsTradeTest.row(shown, "招商银行", 4));
		assertEquals("[资金余额:, 300000.00]", HsTradeTest.row(shown, "资金余额:", 2));
	}
}
