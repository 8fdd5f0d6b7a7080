package obnonia.qlmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static obnonia.qlmobile.ui.AppHost.findText;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.waitForText;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.trade.ui.TradeActivity;

/** The legacy trade host TradeActivity (trade.cfg [main]) in the HK build: started by the host after a trade login from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LegacyTradeHostTest.ChildActivityShadow.class, LegacyTradeHostTest.GroupShadow.class})
public class LegacyTradeHostTest extends TradeMenuTest {
	/** The host: Robolectric's Activity.getParent() ignores the parent that LocalActivityManager attaches a tab's activity to */
	@Implements(Activity.class)
	public static class ChildActivityShadow extends ShadowActivity {
		/**
		 * Reads the field the framework sets when it attaches a child, so an activity started by
		 * LocalActivityManager sees its group as its parent.
		 */
		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	/** The hosts (ActivityGroup) get the same shadow */
	@Implements(ActivityGroup.class)
	public static class GroupShadow extends ChildActivityShadow {
	}

	/** Each tab opens its screen; an HK buy from 买卖 fills, 持仓 lists it, and tapping the holding opens 卖出 with it. */
	@Test
	public void tabsOpenTheirScreensAndAnHKBuyFills() throws Exception {
		// Built outside MainTabHost; the @Before of TradeMenuTest has already logged in to trade,
		// which this host expects.
		TradeActivity host = Robolectric.buildActivity(TradeActivity.class).setup().get();
		View root = host.getWindow().getDecorView();
		// Each pair is a tab caption and a text its screen shows. 买卖 comes last so the buy page is
		// current when the order is filled.
		for (String[] tab : new String[][] {{"持仓", "股票"}, {"查询", "当日成交查询"}, {"新股", "申购记录"}, {"设置", "修改密码"}, {"买卖", "买入"}}) {
			runUntil(() -> findText(root, tab[0])).performClick();
			waitForText(root, tab[1]);
		}
		QLMobile app = (QLMobile) RuntimeEnvironment.getApplication();
		// The HK helpers look up views under sContent, so it must point at the buy/sell window
		// before fill and commit.
		HKTradeTest.sContent = app.mHK_TradeBuySellActivity.getWindow().getDecorView();
		HKTradeTest.fill("00700", "腾讯控股", null, "100");
		AlertDialog done = HKTradeTest.commit();
		assertEquals("委托已发送", shadowOf(done).getTitle().toString());
		// Emptying the list lets the wait after 持仓 tell when the names come in again.
		app.mTradeStockList.clear();
		runUntil(() -> findText(root, "持仓")).performClick();
		waitForText(root, "腾讯控股, 400, 400");
		runUntil(() -> app.mTradeStockList.isEmpty() ? null : true);	// the quote server's names for the holdings
		// Gives the page time to redraw with those names before a row is tapped.
		HKTradeTest.idle(300);
		HKTradeTest.sContent = app.mHK_TradeKeepActivity.getWindow().getDecorView();	// a holding opens 卖出 with its code and quantity
		HKTradeTest.tapRow("腾讯控股");
		// The fields are read only once the 卖出 caption shows.
		runUntil(() -> findText(root, "卖出价格："));
		assertEquals("00700", HKTradeTest.text(R.id.edit_code));
		assertEquals("400", HKTradeTest.text(R.id.edit_trade_amount));
	}
}
