package obnonia.qlmobile.trade;

import android.view.View;

import org.junit.After;
import org.junit.Before;

import obnonia.qlmobile.stub.StandInServer;

/** The tests of the trade menu's pages: each starts at the trade menu, logged in to trade as 880001. */
abstract class TradeMenuTest {
	protected StandInServer mServer;

	@Before
	public void login() throws Exception {
		// Runs before every subclass test, so each one starts at the trade menu.
		mServer = TradeLoginTest.startTrade();
	}

	@After
	public void stopServer() {
		TradeLoginTest.stopTrade(mServer);
	}

	protected View content() {
		// Valid only after the login in @Before.
		return TradeLoginTest.tradeContent();
	}
}
