/*
 * Tab host built on ActivityGroup. Tab descriptions collect in mTabs until commit turns each one
 * into a clickable TextView and attaches the bar and the content container. A click goes through
 * setCurrentTab: onTabChanged may veto the switch, otherwise the tab's intent starts in the
 * LocalActivityManager under the id "tab" + menuId. showActivity swaps that activity's decor view
 * into contentViewLayout. mCurTab, mCurId and m_lastView record what is shown, and
 * startGroupActivity uses the same swap path for screens that are not tabs.
 */
package obnonia.qlmobile.ui;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;

/**
 * 可滚动的自定义 Tab 宿主 (ActivityGroup): 子 Activity 显示在 contentViewLayout 中.
 * 用法: setContentView(布局) → addTab(...) → initTab(宽, Tab高) → [setTabStyle / setTabBKImage*] → commit() → setCurrentTab(i)
 * 布局中若有 id 为 main 的 ViewGroup, Tab 栏和内容区放在其中, 否则放在窗口内容区.
 * 样式 0: Tab 栏在底部, 内容区在其上方; 样式 1: Tab 栏在顶部 (子类设置 contentViewLayoutParams.topMargin = Tab高), 使用背景图.
 */
public class ScrollableTabActivity extends ActivityGroup {
	public static final int FEATURE_NO_TITLE = Window.FEATURE_NO_TITLE;
	/**
	 * Tab width is the bar width divided by at most five, so with more tabs the row is wider than
	 * the bar and scrolls horizontally.
	 */
	private static final int MAX_VISIBLE_TABS = 5;

	public LocalActivityManager activityManager;
	public RelativeLayout contentViewLayout;
	public RelativeLayout.LayoutParams contentViewLayoutParams;
	public View m_lastView;		// 当前显示在内容区的界面
	public int m_LastTabIndex;

	private static class Tab {
		String title;
		int menuId;
		int iconRes;
		Bitmap icon;
		Intent intent;
		TextView view;
	}

	private ArrayList<Tab> mTabs = new ArrayList<Tab>();
	private HorizontalScrollView mTabScroll;
	private LinearLayout mTabBar;
	private int mTabWidth, mTabHeight;
	private int mTabStyle;
	/**
	 * Background resource ids used only by style 1. A value of 0 means unset, and updateTabImages
	 * then leaves that tab's background as it was.
	 */
	private int mBkHL, mBk, mBkLeftHL, mBkLeft, mBkRightHL, mBkRight;
	/**
	 * -1 means nothing is selected yet, so no tab is highlighted until a setCurrentTab call is
	 * accepted.
	 */
	private int mCurTab = -1;
	/**
	 * Id of the activity last shown in the content area; startGroupActivity compares against it.
	 */
	private String mCurId;
	/**
	 * Set while onTabChanged runs, so a setCurrentTab call made from inside that callback is
	 * ignored instead of nesting.
	 */
	private boolean mInTabChange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityManager = getLocalActivityManager();
	}

	public void addTab(String title, int menuId, int iconRes, Intent intent) {
		Tab t = new Tab();
		t.title = title;
		t.menuId = menuId;
		t.iconRes = iconRes;
		t.intent = intent;
		mTabs.add(t);
	}

	/**
	 * Reuses the resource overload with iconRes 0, then sets the bitmap on the tab just added; in
	 * commit a bitmap takes precedence over a resource icon.
	 */
	public void addTab(String title, int menuId, Bitmap icon, Intent intent) {
		addTab(title, menuId, 0, intent);
		mTabs.get(mTabs.size() - 1).icon = icon;
	}

	/**
	 * Creates the bar and content views but does not attach them, and must run before commit,
	 * which uses all of them. Subclasses can adjust contentViewLayoutParams (for example
	 * topMargin) between initTab and commit.
	 */
	public void initTab(int width, int height) {
		mTabWidth = width;
		mTabHeight = height;
		mTabScroll = new HorizontalScrollView(this);
		// The id matters: in style 0 the content area is positioned ABOVE this id.
		mTabScroll.setId(R.id.horizontalScrollView);
		mTabScroll.setHorizontalScrollBarEnabled(false);
		mTabBar = new LinearLayout(this);
		mTabBar.setOrientation(LinearLayout.HORIZONTAL);
		mTabScroll.addView(mTabBar);
		contentViewLayout = new RelativeLayout(this);
		contentViewLayout.setId(R.id.contentViewLayout);
		contentViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void setTabStyle(int style) {
		mTabStyle = style;
	}

	public void setTabBKImage(int hl, int bg) {
		mBkHL = hl;
		mBk = bg;
	}

	public void setTabBKImage_Left(int hl, int bg) {
		mBkLeftHL = hl;
		mBkLeft = bg;
	}

	public void setTabBKImage_Right(int hl, int bg) {
		mBkRightHL = hl;
		mBkRight = bg;
	}

	/** 生成 Tab 栏并放入界面 */
	public void commit() {
		for (int i = 0; i < mTabs.size(); i++) {
			// A final copy of i, so each click listener keeps its own tab index.
			final int index = i;
			Tab t = mTabs.get(i);
			TextView v = new TextView(this);
			v.setText(t.title);
			v.setGravity(Gravity.CENTER);
			v.setSingleLine(true);
			v.setTextColor(mTabStyle == 1 ? Color.BLACK : Color.WHITE);
			if (t.icon != null)
				v.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), t.icon), null, null);
			else if (t.iconRes != 0)
				v.setCompoundDrawablesWithIntrinsicBounds(0, t.iconRes, 0, 0);
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					setCurrentTab(index);
				}
			});
			t.view = v;
			mTabBar.addView(v);
		}
		// layoutTabs reads t.view, so it can only run after the loop has created every view.
		layoutTabs();
		// At commit time mCurTab is still -1, so every tab gets its unselected background.
		updateTabImages();

		RelativeLayout root = new RelativeLayout(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTabHeight);
		// In style 1 no rule ties the content to the bar, so the content fills the root under the
		// bar unless a subclass set a top margin. In style 0 the bar sits at the bottom and the
		// content ends above it.
		if (mTabStyle == 1) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else {
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			contentViewLayoutParams.addRule(RelativeLayout.ABOVE, R.id.horizontalScrollView);
			mTabScroll.setBackgroundColor(0xFF1E1E1E);
		}
		root.addView(contentViewLayout, contentViewLayoutParams);
		root.addView(mTabScroll, lp);
		// setContentView must already have run so that a layout view with the id main can be
		// found; otherwise the window content view is used.
		ViewGroup host = (ViewGroup) findViewById(R.id.main);
		if (host == null)
			host = (ViewGroup) findViewById(android.R.id.content);
		host.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 屏幕旋转后重新布局 Tab 栏 */
	public void updateTab(int width, int height) {
		mTabWidth = width;
		mTabHeight = height;
		// Before commit has built the bar, only the new sizes are stored.
		if (mTabScroll == null)
			return;
		mTabScroll.getLayoutParams().height = height;
		layoutTabs();
		mTabScroll.requestLayout();
	}

	private void layoutTabs() {
		int n = mTabs.size();
		if (n == 0)
			return;
		// For example, a width of 800 with 3 tabs gives 266 px each; with 8 tabs each gets 160 px,
		// the row is 1280 px wide, and it scrolls.
		int w = mTabWidth / Math.min(n, MAX_VISIBLE_TABS);
		for (Tab t : mTabs)
			t.view.setLayoutParams(new LinearLayout.LayoutParams(w, mTabHeight));
	}

	private void updateTabImages() {
		int n = mTabs.size();
		for (int i = 0; i < n; i++) {
			TextView v = mTabs.get(i).view;
			if (v == null)
				continue;
			boolean sel = i == mCurTab;
			if (mTabStyle == 1) {
				int res = sel ? mBkHL : mBk;
				// The first and last tabs use their edge images when those are set. With a single
				// tab, the left image wins.
				if (i == 0 && mBkLeft != 0)
					res = sel ? mBkLeftHL : mBkLeft;
				else if (i == n - 1 && mBkRight != 0)
					res = sel ? mBkRightHL : mBkRight;
				if (res != 0)
					v.setBackgroundResource(res);
			} else {
				// Style 0 marks the selected tab with a dark grey fill; the others are transparent
				// over the bar's background.
				v.setBackgroundColor(sel ? 0xFF4A4A4A : Color.TRANSPARENT);
			}
		}
	}

	/** 子类重载; 返回 false 表示不切换到该 Tab 的界面 */
	public boolean onTabChanged(int tabIndex, int menuId) {
		return true;
	}

	public void setCurrentTab(int index) {
		setCurrentTab(index, false);
	}

	/** force: 重新创建该 Tab 的 Activity */
	public void setCurrentTab(int index, boolean force) {
		if (index < 0 || index >= mTabs.size() || mInTabChange)
			return;
		Tab t = mTabs.get(index);
		mInTabChange = true;
		// If onTabChanged returns false, mCurTab stays the same, but the highlight is still
		// redrawn and the bar still scrolls to the tapped tab.
		boolean ok = onTabChanged(index, t.menuId);
		mInTabChange = false;
		if (ok) {
			mCurTab = index;
			// A tab without an intent only changes the selection.
			if (t.intent != null)
				showActivity("tab" + t.menuId, t.intent, force);
		}
		updateTabImages();
		if (t.view != null)
			mTabScroll.smoothScrollTo(t.view.getLeft(), 0);
	}

	public void setCurrentTabByMenuId(int menuId) {
		// The first tab with a matching menuId is selected; if none matches, nothing happens.
		for (int i = 0; i < mTabs.size(); i++) {
			if (mTabs.get(i).menuId == menuId) {
				setCurrentTab(i);
				return;
			}
		}
	}

	public int getMenuId(int tabIndex) {
		// Returns -1 for any out-of-range index, including mCurTab of -1 before any selection.
		return tabIndex >= 0 && tabIndex < mTabs.size() ? mTabs.get(tabIndex).menuId : -1;
	}

	public int getCurMenuId() {
		return getMenuId(mCurTab);
	}

	/** 当前 Tab 的菜单号 */
	public int getCurrentTabByMenuId() {
		return getMenuId(mCurTab);
	}

	/** 在内容区打开一个界面; 该界面已在显示时返回 false (调用者自行刷新) */
	public boolean startGroupActivity(String id, Intent intent) {
		// Returns false only when the same id is requested and its view is still in the content
		// area. Otherwise the activity is recreated.
		if (id.equals(mCurId) && m_lastView != null && m_lastView.getParent() == contentViewLayout)
			return false;
		showActivity(id, intent, true);
		return true;
	}

	private void showActivity(String id, Intent intent, boolean recreate) {
		// Destroying the existing record first makes startActivity build a new instance for this
		// id instead of returning the existing one.
		if (recreate && activityManager.getActivity(id) != null)
			activityManager.destroyActivity(id, true);
		View v = activityManager.startActivity(id, intent).getDecorView();
		mCurId = id;
		// The view is moved only when it differs from the current one or has been detached. It is
		// first removed from any old parent, because a view with a parent cannot be added to
		// another.
		if (v != m_lastView || v.getParent() != contentViewLayout) {
			contentViewLayout.removeAllViews();
			if (v.getParent() != null)
				((ViewGroup) v.getParent()).removeView(v);
			contentViewLayout.addView(v, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			m_lastView = v;
		}
	}
}
