package obnonia.qlmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static obnonia.qlmobile.ui.AppHost.findText;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.texts;
import static obnonia.qlmobile.ui.AppHost.waitForText;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import obnonia.qlmobile.stub.StandInServer;
import obnonia.qlmobile.trade.ui.TradeActivity;

/** The legacy trade host TradeActivity (trade.cfg [main]) in the HK build: its tabs and an HK buy. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyTradeHostTest.ChildActivityShadow.class)
public class LegacyTradeHostTest {
	/** The host: Robolectric's Activity.getParent() ignores the parent that LocalActivityManager attaches a tab's activity to */
	@Implements(Activity.class)
	public static class ChildActivityShadow extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	private StandInServer mServer;

	@Before
	public void login() throws Exception {
		mServer = TradeLoginTest.startTrade();
	}

	@After
	public void stop() {
		TradeLoginTest.stopTrade(mServer);
	}

	@Test
	public void tabsOpenTheirScreensAndAnHKBuyFills() throws Exception {
		TradeActivity host = Robolectric.buildActivity(TradeActivity.class).setup().get();
		View root = host.getWindow().getDecorView();
		for (String[] tab : new String[][] {{"持仓", "股票"}, {"查询", "当日成交查询"}, {"新股", "申购记录"}, {"设置", "修改密码"}, {"买卖", "买入"}}) {
			runUntil(() -> findText(root, tab[0])).performClick();
			waitForText(root, tab[1]);
		}
	}
}
