package obnonia.qlmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static obnonia.qlmobile.ui.AppHost.findText;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.texts;
import static obnonia.qlmobile.ui.AppHost.waitForText;

import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.stub.StandInServer;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;

/** A stock's page (StockInfo3Activity), opened from the start through the search popup: trend, K-line, F10, radar, panels. */
@RunWith(RobolectricTestRunner.class)
public class StockPageTest {
	private StandInServer mServer;
	private MainTabHost mMain;
	private QLMobile mApp;

	@Before
	public void start() throws Exception {
		mServer = AppHost.startServer();
		mApp = (QLMobile) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		mServer.stop();
	}

	/** Q15: the home page's search button, the keys typed, the first result row tapped; returns the quote page. */
	private StockInfo3Activity search(String keys, String name) throws Exception {
		if (mMain == null)
			mMain = AppHost.startMain();
		View page = mMain.activityManager.getCurrentActivity().getWindow().getDecorView();
		page.findViewById(R.id.btn_search).performClick();
		View popup = mApp.popupSearch.getContentView();
		for (char c : keys.toCharArray()) {
			if (findText(popup, "" + c) == null)	// ABC/123 switches the keypad
				popup.findViewById(R.id.btn_toggle).performClick();
			findText(popup, "" + c).performClick();
		}
		waitForText(popup, name);
		ListView list = (ListView) popup.findViewById(R.id.listview);
		list.performItemClick(list.getChildAt(0), 0, 0);
		return runUntil(() -> mMain.activityManager.getCurrentActivity() instanceof StockInfo3Activity
			? (StockInfo3Activity) mMain.activityManager.getCurrentActivity() : null);
	}

	private static View root(StockInfo3Activity a) {
		return a.getWindow().getDecorView();
	}

	@Test
	public void searchByCodeOrPinyinOpensTheQuote() throws Exception {
		StockInfo3Activity page = search("600036", "招商银行");
		List<String> t = waitForText(root(page), "35.62");
		assertEquals("[招商银行, 600036, 35.62, 0.42, 1.19%]", t.subList(t.indexOf("招商银行"), t.indexOf("招商银行") + 5).toString());
		// the page's own search button, by the name's pinyin initials (腾讯控股, HK)
		page = search("TXKG", "腾讯控股");
		waitForText(root(page), "325.400");
	}

	/** Q9: today's trend (241 minutes of SH), then 2日 and 3日 add the history days; each day keeps its own 241 points. */
	@Test
	public void trendShowsTodayAndTheHistoryDays() throws Exception {
		StockInfo3Activity page = search("600036", "招商银行");
		final tagLocalStockData stock = mApp.getCurrStockData();
		runUntil(() -> stock.getTrendNum() == 241 ? stock : null);
		assertEquals(356200, stock.getTrendData(240).now);
		findText(root(page), "2日").performClick();
		runUntil(() -> stock.hisTrendData[0].getTrendNum() == 241 ? stock : null);
		findText(root(page), "3日").performClick();
		runUntil(() -> stock.hisTrendData[1].getTrendNum() == 241 ? stock : null);
		assertTrue(stock.hisTrendData[1].date < stock.hisTrendData[0].date && stock.hisTrendData[0].date < stock.hqdate);
		assertEquals(241, stock.hisTrendData[0].getTrendNum());
		assertEquals(352000, stock.hisTrendData[0].getTrendData(240).now);	// the day before closed at 昨收
	}
}
