package obnonia.qlmobile.trade;

import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.texts;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.stub.StandInServer;
import obnonia.qlmobile.trade.finance.TradeTabHost_Finance;
import obnonia.qlmobile.ui.AppHost;
import obnonia.qlmobile.ui.MainTabHost;

/** TradeTabHost_Finance (the [m_理财] menu) in the A-share build: nothing in the app starts it, the host does. */
@RunWith(RobolectricTestRunner.class)
public class HsFinanceTest {
	private StandInServer mServer;

	@After
	public void stopServer() {
		HsTradeTest.stop(mServer);
	}

	/** After the trade login of tab 6, the host starts it inside MainTabHost; 理财合同 lists the contract (148/45). */
	@Test
	public void financeHostListsTheContracts() throws Exception {
		mServer = AppHost.startServer();
		MainTabHost main = HsTradeTest.startHs(mServer);
		HsTradeTest.login(main, "880001", "111111");
		// Nothing in the app starts the finance menu. It is started here as a group activity of
		// MainTabHost, and only after the trade login.
		main.startGroupActivity("Finance", new Intent(main, TradeTabHost_Finance.class));
		HsTradeTest.menu(main, "理财合同");
		// The list is looked for in the finance host's own window, which the application keeps in
		// mTradeTabHost_Finance.
		View content = ((QLMobile) main.getApplication()).mTradeTabHost_Finance.getWindow().getDecorView();
		// 未签署 shows once the 148/45 reply has been drawn into the list.
		runUntil(() -> texts(content).contains("未签署") ? true : null);
	}
}
