package obnonia.qlmobile.ui;

import static org.junit.Assert.assertEquals;
import static obnonia.qlmobile.ui.AppHost.waitForText;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.stub.StandInServer;

/** My stocks (tab 2): the list with its quotes; adding, removing, reordering; the list kept across a restart. */
@RunWith(RobolectricTestRunner.class)
public class MyStockTest {
	private StandInServer mServer;
	private MainTabHost mMain;
	private QLMobile mApp;

	@Before
	public void start() throws Exception {
		mServer = AppHost.startServer();
		mMain = QuoteListsTest.startLists();
		mApp = (QLMobile) mMain.getApplication();
	}

	@After
	public void stopServer() {
		AppHost.stop(mServer);
	}

	private static tagLocalStockData stock(int market, String code) {
		tagLocalStockData s = new tagLocalStockData();
		s.market = (byte) market;
		s.code = code;
		return s;
	}

	@Test
	public void listShowsPriceChangeVolumeAndBidAsk() throws Exception {
		mApp.AddtoMyStock(stock(1, "600036"));
		mApp.AddtoMyStock(stock(3, "00700"));
		QuoteListsTest.openTab(mMain, "自选");
		List<String> t = waitForText(mMain.contentViewLayout, "325.400");
		int i = t.indexOf("600036\n招商银行");
		assertEquals("[35.62, 0.42\n1.19%, 421000\n14.98亿]", t.subList(i + 1, i + 4).toString());
		assertEquals("35.63\n35.62", t.get(i + 5));		// 卖一/买一
		assertEquals("00700\n腾讯控股", t.get(t.indexOf("325.400") - 1));
	}
}
