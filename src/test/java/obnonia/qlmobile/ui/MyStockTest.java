/*
 * Exercises the my-stocks tab end to end. Each test starts a StandInServer and waits for the home
 * page through QuoteListsTest.startLists. It then fills the list either straight through
 * QLMobile.AddtoMyStock or as a user would, from the search popup, the edit page or a quote page.
 * It checks the visible texts, toasts, confirm dialogs and the application's stored count. The
 * touch helpers turn screen points into events on a ListView so the draggable lists can be
 * reordered, and QuoteListsTest reuses drag.
 */
package obnonia.qlmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static obnonia.qlmobile.ui.AppHost.waitForText;

import static obnonia.qlmobile.ui.AppHost.findText;
import static obnonia.qlmobile.ui.AppHost.runUntil;
import static obnonia.qlmobile.ui.AppHost.texts;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.stub.StandInServer;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;

/** My stocks (tab 2): the list with its quotes; adding, removing, reordering; the list kept across a restart. */
@RunWith(RobolectricTestRunner.class)
public class MyStockTest {
	private StandInServer mServer;
	private MainTabHost mMain;
	/**
	 * QuoteListsTest.restart re-initialises this same application instance instead of replacing
	 * it, so the field stays usable after a restart.
	 */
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
		// The int is narrowed to a byte, and the values used here fit; other fields keep
		// tagLocalStockData's defaults.
		s.market = (byte) market;
		s.code = code;
		return s;
	}

	/** The radar mark (image) of row i of the my-stocks list. */
	private static int radarMark(ListView list, int i) {
		// i counts the list's current child views, not adapter positions, so it names the row only
		// while the first row is on screen.
		return shadowOf(((ImageView) list.getChildAt(i).findViewById(R.id.simple_item_7)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listShowsPriceChangeVolumeAndBidAsk() throws Exception {
		// Added before the tab opens, so the list is built with both rows from the start.
		mApp.AddtoMyStock(stock(1, "600036"));
		mApp.AddtoMyStock(stock(3, "00700"));
		QuoteListsTest.openTab(mMain, "自选");
		List<String> t = waitForText(mMain.contentViewLayout, "325.400");
		// Each row starts with a cell that holds code and name on two lines; the quote cells
		// follow it in a fixed order.
		int i = t.indexOf("600036\n招商银行");
		assertEquals("[35.62, 0.42\n1.19%, 421000\n14.98亿]", t.subList(i + 1, i + 4).toString());
		assertEquals("-31.27\n0.75", t.get(i + 4));		// 委比 (五档委买与委卖) / 量比 (对前 5 日的量)
		assertEquals("35.65\n35.62", t.get(i + 5));		// 卖一/买一
		// The code-and-name cell sits just before the price cell, so one step back from 325.400
		// gives that row's start.
		int j = t.indexOf("325.400") - 1;
		assertEquals("00700\n腾讯控股", t.get(j));
		assertEquals("[-32.79\n0.76, 325.600\n325.400]", t.subList(j + 4, j + 6).toString());	// 港股卖一高一个价位 (0.200)
		ListView list = (ListView) mMain.activityManager.getCurrentActivity().findViewById(R.id.listview);
		assertEquals(R.drawable.radar, radarMark(list, 0));		// 招商银行今天有雷达
		assertEquals(R.drawable.radar_h, radarMark(list, 1));
		runUntil(() -> mApp.getMyStock(0).getTrendNum() == 241 ? true : null);		// 小分时 (145/13 页 12): 沪市全天 241 分钟
		// Child 1 is the second stock added, 00700, as the radar checks above also assume.
		list.performItemClick(list.getChildAt(1), 1, 1);
		QuoteListsTest.quoteOpens(mMain, "325.400");
	}

	private List<String> content(String text) throws InterruptedException {
		return waitForText(mMain.contentViewLayout, text);
	}

	@Test
	public void addingFromTheSearchPopupAndRemovingIt() throws Exception {
		QuoteListsTest.openTab(mMain, "自选");
		content("代码/名称");
		View popup = QuoteListsTest.search(mMain, "600036", "招商银行");
		View row = ((ListView) popup.findViewById(R.id.listview)).getChildAt(0);
		row.findViewById(R.id.btn_operator).performClick();		// "+"
		content("35.62");
		assertEquals("已添加到自选股", ShadowToast.getTextOfLatestToast());
		assertEquals(1, mApp.getMyStockNum());
		row.findViewById(R.id.btn_operator).performClick();		// 已在自选股中, 按钮成了 "-"
		// The poll is inverted: it returns null while 600036 is still listed and true once the row
		// is gone.
		runUntil(() -> texts(mMain.contentViewLayout).toString().contains("600036") ? null : true);
		assertEquals("已从自选股删除", ShadowToast.getTextOfLatestToast());
		assertEquals(0, mApp.getMyStockNum());
	}

	/** A touch on the list at the screen point (x, y). */
	private static void touch(ListView list, int action, float x, float y) {
		int[] at = new int[2];
		list.getLocationOnScreen(at);
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		// dispatchTouchEvent takes coordinates in the list's own frame, so the list's screen
		// position is subtracted: a list at (0, 100) turns the point (10, 150) into (10, 50).
		e.offsetLocation(-at[0], -at[1]);
		list.dispatchTouchEvent(e);
		// Returns the event to MotionEvent's pool after the list has handled it.
		e.recycle();
	}

	/** Presses the view v of a list row and releases it in the middle of the view to. */
	static void drag(ListView list, View v, View to) {
		int[] at = new int[2], end = new int[2];
		v.getLocationOnScreen(at);
		to.getLocationOnScreen(end);
		// Pressed one pixel inside v's top-left corner and dropped at the centre of to after a
		// single move; when v and to are the same view, this amounts to a tap.
		touch(list, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1);
		touch(list, MotionEvent.ACTION_MOVE, end[0] + to.getWidth() / 2, end[1] + to.getHeight() / 2);
		touch(list, MotionEvent.ACTION_UP, end[0] + to.getWidth() / 2, end[1] + to.getHeight() / 2);
	}

	/** Runs until the my-stocks list shows the rows first and then second, with their quotes; returns the screen's texts. */
	private List<String> listed(String first, String second) throws InterruptedException {
		return runUntil(() -> {
			List<String> t = texts(mMain.contentViewLayout);
			int i = t.indexOf(first), j = t.indexOf(second);
			// indexOf gives -1 for a missing row: a missing first fails i >= 0 and a missing
			// second fails i < j. The 35.62 price shows that the quotes have come in.
			return i >= 0 && i < j && t.contains("35.62") ? t : null;
		});
	}

	@Test
	public void editPageReordersAndDeletesAndTheListSurvivesARestart() throws Exception {
		mApp.AddtoMyStock(stock(1, "600036"));
		mApp.AddtoMyStock(stock(3, "00700"));
		mApp.AddtoMyStock(stock(2, "000001"));
		QuoteListsTest.openTab(mMain, "自选");
		content("325.400");
		findText(mMain.contentViewLayout, "编辑").performClick();
		ListView list = runUntil(() -> (ListView) mMain.activityManager.getCurrentActivity().findViewById(R.id.draggable_list));
		runUntil(() -> list.getChildCount() == 3 ? true : null);
		// Dropping row 0's handle on row 2 turns the order 600036, 00700, 000001 into 00700,
		// 000001, 600036.
		drag(list, list.getChildAt(0).findViewById(R.id.iconimg), list.getChildAt(2));
		runUntil(() -> mApp.getMyStock(2).code.equals("600036") ? true : null);		// 招商银行拖到最后
		// After the drag, row 0 holds 00700, as the confirm message below shows.
		View delete = list.getChildAt(0).findViewById(R.id.delete);
		drag(list, delete, delete);
		// Read with no poll, because the dialog is expected as soon as the tap returns.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("删除 00700 腾讯控股 ?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runUntil(() -> list.getChildCount() == 2 ? true : null);
		findText(mMain.contentViewLayout, "完成").performClick();
		assertFalse(listed("000001\n平安银行", "600036\n招商银行").contains("00700"));

		// 重启: 关掉这次的界面与连接, 应用重新启动 (QLMobile 读回存下的自选股), 再登录
		mServer = QuoteListsTest.restart(mMain, mServer);
		mMain = QuoteListsTest.startLists();
		QuoteListsTest.openTab(mMain, "自选");
		listed("000001\n平安银行", "600036\n招商银行");
		assertEquals(2, mApp.getMyStockNum());
	}

	/** The text of the latest MyToast (a toast with its own view). */
	private static String toast() {
		// Reads the toast_msg text inside the latest toast's own view, not ShadowToast's plain
		// toast text.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString();
	}

	@Test
	public void quotePageAddsAndRemovesTheStock() throws Exception {
		QuoteListsTest.openTab(mMain, "自选");
		ListView found = (ListView) QuoteListsTest.search(mMain, "600036", "招商银行").findViewById(R.id.listview);
		found.performItemClick(found.getChildAt(0), 0, 0);
		QuoteListsTest.quoteOpens(mMain, "35.62");
		View add = mMain.activityManager.getCurrentActivity().findViewById(R.id.btn_add);
		add.performClick();
		assertEquals("已添加到自选股！", toast());
		assertEquals("600036", mApp.getMyStock(0).code);
		add.performClick();		// 已是自选股: 删除, 先确认
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The message has two spaces before the code.
		assertEquals("从自选股中删除  600036 招商银行 ?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runUntil(() -> toast().equals("已成功删除！") ? true : null);
		assertEquals(0, mApp.getMyStockNum());
	}

	@Test
	public void aNewInstallHasNoStocksAndTheListHoldsAtMost200() throws Exception {
		assertEquals(0, ((ViewGroup) mMain.activityManager.getCurrentActivity().findViewById(R.id.flipper)).getChildCount());	// 首页无滚动股
		QuoteListsTest.openTab(mMain, "自选");
		ListView list = (ListView) runUntil(() -> mMain.activityManager.getCurrentActivity().findViewById(R.id.listview));
		assertEquals(0, list.getCount());
		// Codes T00000 to T00199 fill all 200 places; they serve only to reach the limit.
		for (int i = 0; i < 200; i++)
			mApp.AddtoMyStock(stock(1, String.format("T%05d", i)));
		View popup = QuoteListsTest.search(mMain, "600036", "招商银行");
		((ListView) popup.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.btn_operator).performClick();
		runUntil(() -> "自选股已满".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
		assertEquals(200, mApp.getMyStockNum());
		// The full list refused the search row's add, so 600036 is absent and the count is
		// unchanged.
		assertFalse(mApp.IsStockExist("600036", (byte) 1));
	}
}
