/*
 * Hosts a margin-trading order screen made of a main menu of six buttons and six order pages,
 * shown one at a time in a ViewFlipper. Menu buttons select the matching sub-title button, and the
 * sub-title's change listener routes the chosen id to procClickTab. procClickTab builds that page
 * on first use and slides it in through ChangeViewAnimation. Each page pairs an order form with a
 * stock board, and its back button returns to the menu. mViewType holds the page on screen and
 * decides the slide direction, and onPause hides the soft keyboard for every page built so far.
 */
package obnonia.qlmobile.trade.rzrq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.tagSubject;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.Ctrl_Trade_SubTitle;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_BuyOrder;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_SellOrder;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_SendOrder_Base;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySell_StockBoard;

public class RR_TradeBuySellSpecActivity extends Activity
{
	public static final String TAG = "RR_TradeBuySellSpecActivity";
	/**
	 * Tab labels, paired by index with sub_titles_id. Both arrays must keep the same length and
	 * order, because initSubTitle walks them together and clickTab picks ids by button position.
	 */
	private static final String[] sub_titles = { "担保品买入", "担保品卖出", "融资买入", "融券卖出", "买券还券", "卖券还款" };
	/**
	 * Ids the sub-title reports for each tab and that procClickTab dispatches on. For example,
	 * index 2 holds 48, which opens the VIEW_MarginBuy page.
	 */
	private static final int[] sub_titles_id = { 186, 187, 48, 49, 50,
			51 };

	/**
	 * Page codes stored in mViewType. Their numeric order matters, since ChangeViewAnimation
	 * slides one way when moving to a higher code and the other way when moving to a lower one.
	 */
	public static final int VIEW_MAIN = 1;
	public static final int VIEW_GageBuy = 2;
	public static final int VIEW_GageSell = 3;
	public static final int VIEW_MarginBuy = 4;
	public static final int VIEW_MarginSell = 5;
	public static final int VIEW_BackMarginBuy = 6;
	public static final int VIEW_BackMarginSell = 7;

	LayoutInflater mInflater;
	Context mContext;
	QLMobile mMyApp;
	/**
	 * Root view of each order page, keyed by its VIEW_ code and added when the page is first
	 * built.
	 */
	public Map<Integer, View> mapView = new HashMap<Integer, View>();
	public Ctrl_Trade_SubTitle m_subTitle;

	// 主页面的控件
	private ArrayList<tagSubject> m_list_subTitle = new ArrayList<tagSubject>();
	/**
	 * Id of the last sub-title button reported by the change listener; it starts at 1 before any
	 * choice.
	 */
	private int m_MenuID = 1;

	private View mBSMain;
	private Button m_btn_1, m_btn_2, m_btn_3, m_btn_4, m_btn_5, m_btn_6;

	// 各个页面
	public View m_view_GageBuy;// 担保品买入下单
	public View m_view_GageSell;// 担保品卖出下单
	public View m_view_MarginBuy;// 融资买入下单
	public View m_view_MarginSell;// 融券卖出下单
	public View m_view_BackMarginBuy;// 买券还券
	public View m_view_BackMarginSell;// 卖券还款

	/**
	 * Order forms found inside each page's root view. Like the root views, they stay null until
	 * their page is first built, which is why resetAllPages and onPause check each one.
	 */
	public SH_TradeBuySell_BuyOrder m_Layout_GageBuy;// 担保品买入
	public SH_TradeBuySell_SellOrder m_Layout_GageSell;// 担保品卖出
	public SH_TradeBuySell_BuyOrder m_Layout_MarginBuy;// 融资买入
	public SH_TradeBuySell_SellOrder m_Layout_MarginSell;// 融券卖出
	public SH_TradeBuySell_BuyOrder m_Layout_BackMarginBuy;// 买券还券
	public SH_TradeBuySell_SellOrder m_Layout_BackMarginSell;// 卖券还款

	/**
	 * Quote boards of each page, linked both ways with the matching order form when the page is
	 * built.
	 */
	public SH_TradeBuySell_StockBoard m_StockBoard_GageBuy;// 担保品买入
	public SH_TradeBuySell_StockBoard m_StockBoard_GageSell;// 担保品卖出
	public SH_TradeBuySell_StockBoard m_StockBoard_MarginBuy;// 融资买入
	public SH_TradeBuySell_StockBoard m_StockBoard_MarginSell;// 融券卖出
	public SH_TradeBuySell_StockBoard m_StockBoard_BackMarginBuy;// 买券还券
	public SH_TradeBuySell_StockBoard m_StockBoard_BackMarginSell;// 卖券还款

	private Animation InRightAnim;
	private Animation InLeftAnim;
	private Animation OutRightAnim;
	private Animation OutLeftAnim;

	private ViewFlipper mFlipper;
	/**
	 * Code of the page now on screen. It starts at VIEW_MAIN to match the menu that initCtrls adds
	 * first.
	 */
	public int mViewType = VIEW_MAIN;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		L.d(TAG, "onCreate");

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.rr_trade_buysell_spec);

		// The application object must be set before initSubTitle, which reads its screen width.
		// This instance is also stored on the application object.
		mMyApp = (QLMobile) this.getApplication();
		mContext = this;
		mMyApp.mRR_TradeBuySellSpecActivity = this;

		InLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_left);
		OutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_left);
		InRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_right);
		OutRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_right);

		initSubTitle();

		// Hidden because the screen opens on the main menu; ChangeViewAnimation shows it again for
		// any order page.
		m_subTitle.setVisibility(View.GONE);

		// Listeners are created before initCtrls attaches mBtnListener to the menu buttons. In the
		// other order the buttons would get a null listener and ignore clicks.
		initCtrlListeners();

		initCtrls();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Pages never opened have null forms and are skipped inside closeSoftInput.
		InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		closeSoftInput(in, this.m_Layout_GageBuy);
		closeSoftInput(in, this.m_Layout_GageSell);
		closeSoftInput(in, this.m_Layout_MarginBuy);
		closeSoftInput(in, this.m_Layout_MarginSell);
		closeSoftInput(in, this.m_Layout_BackMarginBuy);
		closeSoftInput(in, this.m_Layout_BackMarginSell);

	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	/**
	 * Takes focus away from the code, amount and price fields and hides the keyboard with flag 2
	 * (HIDE_NOT_ALWAYS). It then parks focus on the page's null_input view so none of the edit
	 * fields picks it up again.
	 */
	private void closeSoftInput(InputMethodManager in, SH_TradeBuySell_SendOrder_Base view)
	{
		if (view != null)
		{
			view.m_edit_code.clearFocus();
			view.m_edit_trade_amount.clearFocus();
			view.m_edit_trade_price.clearFocus();
			in.hideSoftInputFromWindow(view.getApplicationWindowToken(), 2);

			View edt = view.findViewById(R.id.null_input);
			edt.requestFocus();
			edt.requestFocusFromTouch();
		}
	}

	private void initCtrls()
	{

		// Inflates with the hosting parent activity's context, so this activity is expected to run
		// embedded in a parent. mInflater is also used later to build each order page.
		mInflater = LayoutInflater.from(this.getParent());
		mFlipper = (ViewFlipper) this.findViewById(R.id.flipper);

		// The menu becomes the flipper's only child, which ChangeViewAnimation relies on when it
		// removes index 0 after every switch.
		mBSMain = mInflater.inflate(R.layout.rr_trade_buysell_sepc_list, null);
		mFlipper.addView(mBSMain);

		m_btn_1 = (Button) mBSMain.findViewById(R.id.button_1);
		m_btn_1.setOnClickListener(mBtnListener);
		m_btn_2 = (Button) mBSMain.findViewById(R.id.button_2);
		m_btn_2.setOnClickListener(mBtnListener);
		m_btn_3 = (Button) mBSMain.findViewById(R.id.button_3);
		m_btn_3.setOnClickListener(mBtnListener);
		m_btn_4 = (Button) mBSMain.findViewById(R.id.button_4);
		m_btn_4.setOnClickListener(mBtnListener);
		m_btn_5 = (Button) mBSMain.findViewById(R.id.button_5);
		m_btn_5.setOnClickListener(mBtnListener);
		m_btn_6 = (Button) mBSMain.findViewById(R.id.button_6);
		m_btn_6.setOnClickListener(mBtnListener);

	}

	private void initCtrlListeners()
	{
		mBtnBackListener = new Button.OnClickListener()
		{
			public void onClick (View v)
			{
				backToMain();
			}
		};

		mBtnListener = new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				clickTab(v);
			}
		};
	}

	/**
	 * Only selects the sub-title button whose id sits at the same index as the pressed menu
	 * button; for example, button_3 maps to sub_titles_id[2] = 48. The page itself is opened by
	 * procClickTab through the sub-title's change listener, and views other than the six buttons
	 * are ignored.
	 */
	private void clickTab(View v)
	{
		if (v == null)
		{
			L.e(TAG, "clickTab -> v==null!");
			return;
		}

		if (v == m_btn_1)
		{
			m_subTitle.setSelectedButtonById(sub_titles_id[0]);
		}
		else if (v == m_btn_2)
		{
			m_subTitle.setSelectedButtonById(sub_titles_id[1]);
		}
		else if (v == m_btn_3)
		{
			m_subTitle.setSelectedButtonById(sub_titles_id[2]);
		}
		else if (v == m_btn_4)
		{
			m_subTitle.setSelectedButtonById(sub_titles_id[3]);
		}
		else if (v == m_btn_5)
		{
			m_subTitle.setSelectedButtonById(sub_titles_id[4]);
		}
		else if (v == m_btn_6)
		{
			m_subTitle.setSelectedButtonById(sub_titles_id[5]);
		}
	}

	/**
	 * Calls resetCtrls on each order form built so far; forms of pages never opened are null and
	 * skipped.
	 */
	public void resetAllPages()
	{
		if (this.m_Layout_GageBuy != null)
			this.m_Layout_GageBuy.resetCtrls();
		if (this.m_Layout_GageSell != null)
			this.m_Layout_GageSell.resetCtrls();
		if (this.m_Layout_MarginBuy != null)
			this.m_Layout_MarginBuy.resetCtrls();
		if (this.m_Layout_MarginSell != null)
			this.m_Layout_MarginSell.resetCtrls();
		if (this.m_Layout_BackMarginBuy != null)
			this.m_Layout_BackMarginBuy.resetCtrls();
		if (this.m_Layout_BackMarginSell != null)
			this.m_Layout_BackMarginSell.resetCtrls();
	}

	/**
	 * Swaps the single flipper child for view: the new view is added at index 1, shown with
	 * showNext, and the old one at index 0 removed, so the flipper again holds one child. Asking
	 * for the page already shown does nothing, which also keeps the same view from being added
	 * twice. For example, going from VIEW_MAIN (1) to VIEW_MarginSell (5), 5 > 1 picks the left
	 * animations, and going back from 5 to 1 picks the right ones.
	 */
	public void ChangeViewAnimation(int type, View view)
	{
		if (type != mViewType)
		{
			// The sub-title bar is shown on order pages only.
			if (type == VIEW_MAIN)
				m_subTitle.setVisibility(View.GONE);
			else
				m_subTitle.setVisibility(View.VISIBLE);

			mFlipper.addView(view);
			Animation InAnim = InLeftAnim;
			Animation OutAnim = OutLeftAnim;

			if (type > mViewType)
			{
				InAnim = InLeftAnim;
				OutAnim = OutLeftAnim;
			}
			else
			{
				InAnim = InRightAnim;
				OutAnim = OutRightAnim;
			}

			mViewType = type;

			mFlipper.setInAnimation(InAnim);
			mFlipper.setOutAnimation(OutAnim);
			mFlipper.showNext();
			mFlipper.removeViewAt(0);
		}
	}

	/**
	 * Shared by the back button of every order page built in the switchTo methods. It exists only
	 * after initCtrlListeners runs in onCreate.
	 */
	public Button.OnClickListener mBtnBackListener;
	private Button.OnClickListener mBtnListener;

	/**
	 * Slides the menu view back in. Since VIEW_MAIN is the lowest code, this uses the right-hand
	 * animations whenever an order page is showing.
	 */
	public void backToMain()
	{
		ChangeViewAnimation(VIEW_MAIN, mBSMain);
	}

	/**
	 * Returns false for every key without calling the superclass handler, so this activity acts on
	 * no key press itself.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	/**
	 * Builds the tab list from the paired arrays and looks up the sub-title view only if it is not
	 * yet set. It then sizes the view to the screen width, marks the first id (186) as selected,
	 * and routes every later button change to procClickTab.
	 */
	protected void initSubTitle()
	{
		for (int i = 0; i < sub_titles.length; i++)
		{
			tagSubject obj = new tagSubject(sub_titles_id[i], sub_titles[i]);
			m_list_subTitle.add(obj);
		}

		if (m_subTitle == null)
			m_subTitle = (Ctrl_Trade_SubTitle) findViewById(R.id.sub_title);

		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		m_subTitle.updateView(2, mMyApp.mScreenSize.widthPixels, height, 6, sub_titles_id[0], "市价委托", m_list_subTitle);

		m_subTitle.setOnButtonChangedListener(new obnonia.qlmobile.trade.ui.Ctrl_Trade_SubTitle.OnButtonChangedListener()
		{

			@Override
			public void onButtonChanged(View v, int MenuPosition, int id, String text)
			{
				m_MenuID = id;
				procClickTab(id);
			}

		});
	}

	/**
	 * Maps a sub-title id to its page. Ids of zero or below are logged and rejected, and any other
	 * id not in sub_titles_id falls through without change. For example, 50 calls switchToMQHQ,
	 * which shows the VIEW_BackMarginBuy page.
	 */
	public void procClickTab(int id)
	{
		L.d(TAG, "procClickTab -> id = " + id);

		if (id <= 0)
		{
			L.e(TAG, "procClickTab -> id<=0!");
			return;
		}

		if (id == 186)
		{
			// 切换到担保品买入
			switchToDBPMR();
		}
		else if (id == 187)
		{
			// 切换到担保品卖出
			switchToDBPMC();
		}
		else if (id == 48)
		{
			switchToRZMR();
		}
		else if (id == 49)
		{
			switchToRQMC();
		}
		else if (id == 50)
		{
			switchToMQHQ();
		}
		else if (id == 51)
		{
			switchToMQHK();
		}

	}

	/**
	 * Builds the page on first use: it inflates the buy-order layout, finds the stock board and
	 * order form, and sets the form's order type to this tab's id 186. It then wires the back
	 * button and the two-way link with the board before sliding the page in. Later calls go
	 * straight to the switch, reusing the same view and whatever it holds.
	 */
	private void switchToDBPMR()
	{
		if (m_view_GageBuy == null)
		{
			L.e(TAG, "m_view_GageBuy==null");
			m_view_GageBuy = mInflater.inflate(R.layout.sh_trade_buysell_buyorder, null);
			if (m_view_GageBuy == null)
				return;

			// The board and form are looked up inside this page's own view, since every buy page
			// inflates the same layout.
			m_StockBoard_GageBuy = (SH_TradeBuySell_StockBoard) m_view_GageBuy.findViewById(R.id.Stock_Board);
			m_Layout_GageBuy = (SH_TradeBuySell_BuyOrder) m_view_GageBuy.findViewById(R.id.Buy_Order);
			m_Layout_GageBuy.setTradeBSType(186);
			m_Layout_GageBuy.setTradeType(2);
			m_Layout_GageBuy.setStockBoard(m_StockBoard_GageBuy);
			m_Layout_GageBuy.showBtnBack();
			// Assigned after showBtnBack; mBtnBackListener returns to the menu.
			m_Layout_GageBuy.m_btn_Back.setOnClickListener(mBtnBackListener);

			mapView.put(VIEW_GageBuy, m_view_GageBuy);
			m_StockBoard_GageBuy.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);
			m_StockBoard_GageBuy.setBuySellView(m_Layout_GageBuy);
		}


		ChangeViewAnimation(VIEW_GageBuy, m_view_GageBuy);

	}

	/**
	 * Same steps as switchToDBPMR, using the sell-order layout, id 187 and the sell background
	 * colour.
	 */
	private void switchToDBPMC()
	{
		if (m_view_GageSell == null)
		{
			L.e(TAG, "m_view_GageSell==null");
			m_view_GageSell = mInflater.inflate(R.layout.sh_trade_buysell_sellorder, null);
			if (m_view_GageSell == null)
				return;

			m_StockBoard_GageSell = (SH_TradeBuySell_StockBoard) m_view_GageSell.findViewById(R.id.Stock_Board);
			m_Layout_GageSell = (SH_TradeBuySell_SellOrder) m_view_GageSell.findViewById(R.id.Sell_Order);
			m_Layout_GageSell.setTradeBSType(187);
			m_Layout_GageSell.setTradeType(2);
			m_Layout_GageSell.setStockBoard(m_StockBoard_GageSell);
			m_Layout_GageSell.showBtnBack();
			m_Layout_GageSell.m_btn_Back.setOnClickListener(mBtnBackListener);

			mapView.put(VIEW_GageSell, m_view_GageSell);
			m_StockBoard_GageSell.setBackgroundColor(Trade_Define_UI.COLOR_BK_SELL);
			m_StockBoard_GageSell.setBuySellView(m_Layout_GageSell);
		}

		ChangeViewAnimation(VIEW_GageSell, m_view_GageSell);

	}

	/**
	 * Same steps as switchToDBPMR for id 48 and VIEW_MarginBuy.
	 */
	private void switchToRZMR()
	{
		if (m_view_MarginBuy == null)
		{
			L.e(TAG, "m_view_MarginBuy==null");
			m_view_MarginBuy = mInflater.inflate(R.layout.sh_trade_buysell_buyorder, null);
			if (m_view_MarginBuy == null)
				return;

			m_StockBoard_MarginBuy = (SH_TradeBuySell_StockBoard) m_view_MarginBuy.findViewById(R.id.Stock_Board);
			m_Layout_MarginBuy = (SH_TradeBuySell_BuyOrder) m_view_MarginBuy.findViewById(R.id.Buy_Order);
			m_Layout_MarginBuy.setTradeBSType(48);
			m_Layout_MarginBuy.setTradeType(2);
			m_Layout_MarginBuy.setStockBoard(m_StockBoard_MarginBuy);
			m_Layout_MarginBuy.showBtnBack();
			m_Layout_MarginBuy.m_btn_Back.setOnClickListener(mBtnBackListener);

			mapView.put(VIEW_MarginBuy, m_view_MarginBuy);
			m_StockBoard_MarginBuy.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);
			m_StockBoard_MarginBuy.setBuySellView(m_Layout_MarginBuy);
		}

		ChangeViewAnimation(VIEW_MarginBuy, m_view_MarginBuy);

	}

	/**
	 * Sell-order page for id 49 and VIEW_MarginSell, built like switchToDBPMC.
	 */
	private void switchToRQMC()
	{
		if (m_view_MarginSell == null)
		{
			L.e(TAG, "m_view_MarginSell==null");
			m_view_MarginSell = mInflater.inflate(R.layout.sh_trade_buysell_sellorder, null);
			if (m_view_MarginSell == null)
				return;

			m_StockBoard_MarginSell = (SH_TradeBuySell_StockBoard) m_view_MarginSell.findViewById(R.id.Stock_Board);
			m_Layout_MarginSell = (SH_TradeBuySell_SellOrder) m_view_MarginSell.findViewById(R.id.Sell_Order);
			m_Layout_MarginSell.setTradeBSType(49);
			m_Layout_MarginSell.setTradeType(2);
			m_Layout_MarginSell.setStockBoard(m_StockBoard_MarginSell);
			m_Layout_MarginSell.showBtnBack();
			m_Layout_MarginSell.m_btn_Back.setOnClickListener(mBtnBackListener);

			mapView.put(VIEW_MarginSell, m_view_MarginSell);
			m_StockBoard_MarginSell.setBackgroundColor(Trade_Define_UI.COLOR_BK_SELL);
			m_StockBoard_MarginSell.setBuySellView(m_Layout_MarginSell);
		}

		ChangeViewAnimation(VIEW_MarginSell, m_view_MarginSell);

	}

	/**
	 * Buy-order page for id 50 and VIEW_BackMarginBuy, built like switchToDBPMR.
	 */
	private void switchToMQHQ()
	{
		if (m_view_BackMarginBuy == null)
		{
			L.e(TAG, "m_view_BackMarginBuy==null");
			m_view_BackMarginBuy = mInflater.inflate(R.layout.sh_trade_buysell_buyorder, null);
			if (m_view_BackMarginBuy == null)
				return;

			m_StockBoard_BackMarginBuy = (SH_TradeBuySell_StockBoard) m_view_BackMarginBuy.findViewById(R.id.Stock_Board);
			m_Layout_BackMarginBuy = (SH_TradeBuySell_BuyOrder) m_view_BackMarginBuy.findViewById(R.id.Buy_Order);
			m_Layout_BackMarginBuy.setTradeBSType(50);
			m_Layout_BackMarginBuy.setTradeType(2);
			m_Layout_BackMarginBuy.setStockBoard(m_StockBoard_BackMarginBuy);
			m_Layout_BackMarginBuy.showBtnBack();
			m_Layout_BackMarginBuy.m_btn_Back.setOnClickListener(mBtnBackListener);

			mapView.put(VIEW_BackMarginBuy, m_view_BackMarginBuy);
			m_StockBoard_BackMarginBuy.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);
			m_StockBoard_BackMarginBuy.setBuySellView(m_Layout_BackMarginBuy);
		}

		ChangeViewAnimation(VIEW_BackMarginBuy, m_view_BackMarginBuy);

	}

	/**
	 * Sell-order page for id 51 and VIEW_BackMarginSell. It has the highest code, so reaching it
	 * from any other page slides with the left animations.
	 */
	private void switchToMQHK()
	{
		if (m_view_BackMarginSell == null)
		{
			L.e(TAG, "m_view_BackMarginSell==null");
			m_view_BackMarginSell = mInflater.inflate(R.layout.sh_trade_buysell_sellorder, null);
			if (m_view_BackMarginSell == null)
				return;

			m_StockBoard_BackMarginSell = (SH_TradeBuySell_StockBoard) m_view_BackMarginSell.findViewById(R.id.Stock_Board);
			m_Layout_BackMarginSell = (SH_TradeBuySell_SellOrder) m_view_BackMarginSell.findViewById(R.id.Sell_Order);
			m_Layout_BackMarginSell.setTradeBSType(51);
			m_Layout_BackMarginSell.setTradeType(2);
			m_Layout_BackMarginSell.setStockBoard(m_StockBoard_BackMarginSell);
			m_Layout_BackMarginSell.showBtnBack();
			m_Layout_BackMarginSell.m_btn_Back.setOnClickListener(mBtnBackListener);

			mapView.put(VIEW_BackMarginSell, m_view_BackMarginSell);
			m_StockBoard_BackMarginSell.setBackgroundColor(Trade_Define_UI.COLOR_BK_SELL);
			m_StockBoard_BackMarginSell.setBuySellView(m_Layout_BackMarginSell);
		}

		ChangeViewAnimation(VIEW_BackMarginSell, m_view_BackMarginSell);

	}

	// ----------------------------以下为创建页面的主流程---------------

	private void procGeneralBuy(int view_id, View view, SH_TradeBuySell_BuyOrder layout, SH_TradeBuySell_StockBoard stockboard, int BSType, int TradeType)
	{
		// Generic form of the buy-page steps, taking the page code, order type and trade type as
		// arguments. When view is null it inflates and wires a new buy page and files it in
		// mapView under view_id, then switches to it. It does not show or wire a back button.
		L.d(TAG, "procGeneralBuy -> id = " + view_id);

		if (view == null)
		{
			L.e(TAG, "procGeneralBuy -> view==null");
			view = mInflater.inflate(R.layout.sh_trade_buysell_buyorder, null);
			if (view == null)
				return;

			stockboard = (SH_TradeBuySell_StockBoard) view.findViewById(R.id.Stock_Board);
			layout = (SH_TradeBuySell_BuyOrder) view.findViewById(R.id.Buy_Order);
			layout.setTradeBSType(BSType);
			layout.setTradeType(TradeType);
			layout.setStockBoard(stockboard);

			// view_id serves both as the mapView key and as the page code that decides the slide
			// direction.
			mapView.put(view_id, view);
			stockboard.setBackgroundColor(Trade_Define_UI.COLOR_BK_BUY);
			stockboard.setBuySellView(layout);
		}

		ChangeViewAnimation(view_id, view);

	}

	private void procGeneralSell(int view_id, View view, SH_TradeBuySell_SellOrder layout, SH_TradeBuySell_StockBoard stockboard, int BSType, int TradeType)
	{
		// Sell counterpart of procGeneralBuy, using the sell-order layout and the sell background
		// colour.
		L.d(TAG, "procGeneralSell -> id = " + view_id);

		if (view == null)
		{
			L.e(TAG, "procGeneralSell -> view==null");
			view = mInflater.inflate(R.layout.sh_trade_buysell_sellorder, null);
			if (view == null)
				return;

			stockboard = (SH_TradeBuySell_StockBoard) view.findViewById(R.id.Stock_Board);
			layout = (SH_TradeBuySell_SellOrder) view.findViewById(R.id.Sell_Order);
			layout.setTradeBSType(BSType);
			layout.setTradeType(TradeType);
			layout.setStockBoard(stockboard);

			mapView.put(view_id, view);
			stockboard.setBackgroundColor(Trade_Define_UI.COLOR_BK_SELL);
			stockboard.setBuySellView(layout);
		}

		ChangeViewAnimation(view_id, view);

	}
}
