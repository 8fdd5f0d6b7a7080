/*
 * Hosts a set of query pages inside one ViewFlipper: a main list page of numbered buttons, one
 * inflated page per query kind, and a row of navigation buttons found in the activity's layout.
 * Clicks on either button set go through mBtnListener or clickTab, which highlight a navigation
 * button and call clickListenerProcess with a VIEW_QUERY_ constant. clickListenerProcess swaps the
 * page through ChangeViewAnimation, looks up the page's RR_TradeQuery_Base, stores it in
 * mTradeQuery and starts its request, which onResume repeats later. The activity registers itself
 * on the application object, and its three dialog methods lead to the login view through the
 * application's tab host.
 */
package obnonia.qlmobile.trade.rzrq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;

/**
 * 融资融券查询基本流程
 */

public class RR_TradeQueryActivity2 extends Activity
{
	/**
	 * Application object, cast in onCreate; it holds the back-reference to this activity and the
	 * tab host the dialogs use.
	 */
	QLMobile mMyApp;
	Context mContext;
	/**
	 * mLastNavSel is the navigation button now drawn as selected, with white text and a
	 * highlighted background; clickTab restores its normal look before selecting another.
	 * m_btn_layout is the view that clickListenerProcess makes visible after a page request.
	 */
	private View mLastNavSel, m_btn_layout;
	/**
	 * Buttons on the main list page, found inside mQueryMain and all routed to mBtnListener, which
	 * matches them by reference rather than by id.
	 */
	private Button m_btn_1,m_btn_2,m_btn_3,m_btn_4,m_btn_5,m_btn_6,m_btn_7,m_btn_8,m_btn_9,m_btn_10;
	private Button m_btn_11,m_btn_12,m_btn_13,m_btn_14,m_btn_15,m_btn_16,m_btn_17,m_btn_18,m_btn_19;
    
    /**
     * Navigation buttons found through the activity; they start with black text and are restyled
     * by onClick, clickTab and changeToDRCJ.
     */
    private Button m_btn_DRCJ,m_btn_DRWT,m_btn_LSCJ,m_btn_LSWT,m_btn_DRZJ,m_btn_ZJMX;
    private Button m_btn_ZCFZ,m_btn_RZFZ,m_btn_RQFZ,m_btn_RZMX,m_btn_RQMX;
    private Button m_btn_DRFZ,m_btn_LSFZ,m_btn_KRZZQ,m_btn_KRQZQ, m_btn_DBZQ, m_btn_BDZQ;
    
	/**
	 * Query control of the page last opened by clickListenerProcess; it is null until the first
	 * page is opened, and onResume re-runs its request.
	 */
	private RR_TradeQuery_Base mTradeQuery;
    
	// View Flipper
	public static final int VIEW_QUERY_MAIN = 1;
	/**
	 * Page ids. Besides picking the page, their numeric order decides the slide direction in
	 * ChangeViewAnimation, so renumbering them changes which way pages animate.
	 */
	public static final int VIEW_QUERY_ENTRUST = 2;
	public static final int VIEW_QUERY_BARGAIN = 3;
	public static final int VIEW_QUERY_HISENTRUST = 4;
	public static final int VIEW_QUERY_HISBARGAIN = 5;
	public static final int VIEW_QUERY_FUND = 6;
	public static final int VIEW_QUERY_TRANSFUND = 7;
	public static final int VIEW_QUERY_ZICHANFUZHAI = 8;
	public static final int VIEW_QUERY_RZFUZHAI = 9;
	public static final int VIEW_QUERY_RQFUZHAI = 10;
	public static final int VIEW_QUERY_RZMINGXI = 11;
	public static final int VIEW_QUERY_RQMINGXI = 12;
	public static final int VIEW_QUERY_HISFUZHAILIUSHUI = 13;
	public static final int VIEW_QUERY_KERZZQ = 14;
	public static final int VIEW_QUERY_KERQZQ = 15;
	public static final int VIEW_QUERY_DANBAOZQ = 16;
	public static final int VIEW_QUERY_BAODIZQ = 17;

	/**
	 * Id of the page now shown. It starts at 1, matching VIEW_QUERY_MAIN, because onCreate adds
	 * mQueryMain to the flipper before any switch.
	 */
	public int mViewType = 1;
	/**
	 * Holds the shown page; each switch in ChangeViewAnimation adds the new page and removes the
	 * child at index 0.
	 */
	private ViewFlipper mFlipper;
	private Animation InLeftAnim, OutLeftAnim, InRightAnim, OutRightAnim;
	/**
	 * Page views, each inflated once in onCreate and never reassigned, so a page keeps its
	 * controls' state between visits. Each must contain a view with id trade_query_base of type
	 * RR_TradeQuery_Base for getTradeQueryBase to work.
	 */
	private View mQueryMain, mView_Bargain, mView_Entrust, mView_HisBargain,
			mView_HisEntrust, mView_Fund, mView_TransFund, mView_Zichanfuzhai, mView_RZfuzhai,
			mView_RQfuzhai, mView_RZmingxi, mView_RQmingxi, mView_HISfuzhailiushui, mView_KeRZZQ,
			mView_KeRQZQ, mView_DanbaoZQ, mView_BiaodiZQ;

	/**
	 * Builds the whole screen up front: it loads the four slide animations, puts the list page in
	 * the flipper, wires every list and navigation button to mBtnListener, and inflates all page
	 * views without attaching them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.rr_trade_query);
        
		// The cast requires the application class declared for the app to be QLMobile.
		mMyApp = (QLMobile) getApplication();
		mContext = this;
		
		// Publishes this instance on the application object; the dialog methods read it back from
		// there to reach the parent activity.
		mMyApp.mRR_TradeQueryActivity2 = this;
		
		// Loaded once and reused; ChangeViewAnimation chooses the left pair or the right pair on
		// each switch.
		InLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_left);
		OutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_left);
		InRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_right);
		OutRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_right);
		mFlipper = (ViewFlipper) findViewById(R.id.flipper);

		// Inflated with a null root, so the view has no parent and can be added to the flipper;
		// the page views below are inflated the same way for the same reason.
		mQueryMain = LayoutInflater.from(this).inflate(R.layout.rr_trade_query_list, null);
		mFlipper.addView(mQueryMain);

		// The list buttons belong to mQueryMain, so they are looked up through it rather than
		// through the activity.
		m_btn_1 = (Button) mQueryMain.findViewById(R.id.button_1);
		m_btn_1.setOnClickListener(mBtnListener);
		m_btn_2 = (Button) mQueryMain.findViewById(R.id.button_2);
		m_btn_2.setOnClickListener(mBtnListener);
		m_btn_3 = (Button) mQueryMain.findViewById(R.id.button_3);
		m_btn_3.setOnClickListener(mBtnListener);
		m_btn_4 = (Button) mQueryMain.findViewById(R.id.button_4);
		m_btn_4.setOnClickListener(mBtnListener);
		m_btn_5 = (Button) mQueryMain.findViewById(R.id.button_5);
		m_btn_5.setOnClickListener(mBtnListener);
		m_btn_6 = (Button) mQueryMain.findViewById(R.id.button_6);
		m_btn_6.setOnClickListener(mBtnListener);
		m_btn_7 = (Button) mQueryMain.findViewById(R.id.button_7);
		m_btn_7.setOnClickListener(mBtnListener);
		m_btn_8 = (Button) mQueryMain.findViewById(R.id.button_8);
		m_btn_8.setOnClickListener(mBtnListener);
		m_btn_9 = (Button) mQueryMain.findViewById(R.id.button_9);
		m_btn_9.setOnClickListener(mBtnListener);
		m_btn_10 = (Button) mQueryMain.findViewById(R.id.button_10);
		m_btn_10.setOnClickListener(mBtnListener);
		m_btn_11 = (Button) mQueryMain.findViewById(R.id.button_11);
		m_btn_11.setOnClickListener(mBtnListener);
		m_btn_12 = (Button) mQueryMain.findViewById(R.id.button_12);
		m_btn_12.setOnClickListener(mBtnListener);
		m_btn_13 = (Button) mQueryMain.findViewById(R.id.button_13);
		m_btn_13.setOnClickListener(mBtnListener);
		m_btn_14 = (Button) mQueryMain.findViewById(R.id.button_14);
		m_btn_14.setOnClickListener(mBtnListener);
		m_btn_15 = (Button) mQueryMain.findViewById(R.id.button_15);
		m_btn_15.setOnClickListener(mBtnListener);
		m_btn_16 = (Button) mQueryMain.findViewById(R.id.button_16);
		m_btn_16.setOnClickListener(mBtnListener);
		m_btn_17 = (Button) mQueryMain.findViewById(R.id.button_17);
		m_btn_17.setOnClickListener(mBtnListener);
		m_btn_18 = (Button) mQueryMain.findViewById(R.id.button_18);
		m_btn_18.setOnClickListener(mBtnListener);
		m_btn_19 = (Button) mQueryMain.findViewById(R.id.button_19);
		m_btn_19.setOnClickListener(mBtnListener);

		// Pages are only inflated here, not added; ChangeViewAnimation attaches one at a time when
		// it is opened.
		mView_Entrust = LayoutInflater.from(this).inflate(
				R.layout.rr_trade_query_drwt, null);
		mView_Bargain = LayoutInflater.from(this).inflate(
				R.layout.rr_trade_query_drcj, null);
		mView_HisBargain = LayoutInflater.from(this).inflate(
                                                        R.layout.rr_trade_query_lscj, null);
        mView_HisEntrust = LayoutInflater.from(this).inflate(
                                                        R.layout.rr_trade_query_lswt, null);
		mView_Fund = LayoutInflater.from(this).inflate(
                                                        R.layout.rr_trade_query_drzj, null);
		mView_TransFund = LayoutInflater.from(this).inflate(
                                                        R.layout.rr_trade_query_lszj, null);
		mView_Zichanfuzhai = LayoutInflater.from(this).inflate(
                                                        R.layout.rr_trade_query_zcfz, null);
		mView_RZfuzhai = LayoutInflater.from(this).inflate(
                                                        R.layout.rr_trade_query_rzfz, null);
		mView_RQfuzhai = LayoutInflater.from(this).inflate(
                                                        R.layout.rr_trade_query_rqfz, null);
		mView_RZmingxi = LayoutInflater.from(this).inflate(
                                                        R.layout.rr_trade_query_rzmx, null);
		mView_RQmingxi = LayoutInflater.from(this).inflate(
                                                        R.layout.rr_trade_query_rqmx, null);
		mView_HISfuzhailiushui = LayoutInflater.from(this).inflate(
                                                        R.layout.rr_trade_query_lsfz, null);
		mView_KeRZZQ = LayoutInflater.from(this).inflate(
                                                        R.layout.rr_trade_query_krzzq, null);
		mView_KeRQZQ = LayoutInflater.from(this).inflate(
                                                        R.layout.rr_trade_query_krqzq, null);
        mView_DanbaoZQ = LayoutInflater.from(this).inflate(
                                                        R.layout.rr_trade_query_dbzq, null);
        mView_BiaodiZQ = LayoutInflater.from(this).inflate(
                                                        R.layout.rr_trade_query_bdzq, null);

		m_btn_layout = findViewById(R.id.rr_trade_button_layout);

		// 实时查询
		m_btn_DRCJ = (Button)findViewById(R.id.button_DRCJ);
		// Black text marks an unselected navigation button; onClick and clickTab switch the chosen
		// one to white.
		m_btn_DRCJ.setOnClickListener(mBtnListener);
        m_btn_DRCJ.setTextColor(Color.BLACK);
		
		m_btn_DRWT = (Button) findViewById(R.id.button_DRWT);
		m_btn_DRWT.setOnClickListener(mBtnListener);
        m_btn_DRWT.setTextColor(Color.BLACK);
		
		m_btn_LSCJ = (Button) findViewById(R.id.button_LSCJ);
		m_btn_LSCJ.setOnClickListener(mBtnListener);
        m_btn_LSCJ.setTextColor(Color.BLACK);
		
		m_btn_LSWT = (Button) findViewById(R.id.button_LSWT);
		m_btn_LSWT.setOnClickListener(mBtnListener);
        m_btn_LSWT.setTextColor(Color.BLACK);
		
		m_btn_DRZJ = (Button) findViewById(R.id.button_DRZJ);
		m_btn_DRZJ.setOnClickListener(mBtnListener);
        m_btn_DRZJ.setTextColor(Color.BLACK);
		
		m_btn_ZJMX = (Button) findViewById(R.id.button_ZJMX);
		m_btn_ZJMX.setOnClickListener(mBtnListener);
        m_btn_ZJMX.setTextColor(Color.BLACK);
		
		m_btn_ZCFZ = (Button) findViewById(R.id.button_ZCFZ);
		m_btn_ZCFZ.setOnClickListener(mBtnListener);
        m_btn_ZCFZ.setTextColor(Color.BLACK);
		
		m_btn_RZFZ = (Button) findViewById(R.id.button_RZFZ);
		m_btn_RZFZ.setOnClickListener(mBtnListener);
        m_btn_RZFZ.setTextColor(Color.BLACK);
		
		m_btn_RQFZ = (Button) findViewById(R.id.button_RQFZ);
		m_btn_RQFZ.setOnClickListener(mBtnListener);
        m_btn_RQFZ.setTextColor(Color.BLACK);
		
        m_btn_RZMX = (Button) findViewById(R.id.button_RZMX);
        m_btn_RZMX.setOnClickListener(mBtnListener);
        m_btn_RZMX.setTextColor(Color.BLACK);
		
		m_btn_RQMX = (Button) findViewById(R.id.button_RQMX);
        m_btn_RQMX.setOnClickListener(mBtnListener);
        m_btn_RQMX.setTextColor(Color.BLACK);

		m_btn_DRFZ = (Button) findViewById(R.id.button_DRFZ);
        m_btn_DRFZ.setOnClickListener(mBtnListener);
        m_btn_DRFZ.setTextColor(Color.BLACK);
		
		m_btn_LSFZ = (Button) findViewById(R.id.button_LSFZ);
        m_btn_LSFZ.setOnClickListener(mBtnListener);
        m_btn_LSFZ.setTextColor(Color.BLACK);
		
		m_btn_KRZZQ = (Button) findViewById(R.id.button_KRZZQ);
        m_btn_KRZZQ.setOnClickListener(mBtnListener);
        m_btn_KRZZQ.setTextColor(Color.BLACK);
		
		m_btn_KRQZQ = (Button) findViewById(R.id.button_KRQZQ);
        m_btn_KRQZQ.setOnClickListener(mBtnListener);
        m_btn_KRQZQ.setTextColor(Color.BLACK);

        m_btn_DBZQ = (Button) findViewById(R.id.button_DBZQ);
        m_btn_DBZQ.setOnClickListener(mBtnListener);
        m_btn_DBZQ.setTextColor(Color.BLACK);

        m_btn_BDZQ = (Button) findViewById(R.id.button_BDZQ);
        m_btn_BDZQ.setOnClickListener(mBtnListener);
        m_btn_BDZQ.setTextColor(Color.BLACK);
        
	}

	@Override
	protected void onDestroy()
	{

		super.onDestroy();
	}

	/**
	 * Refreshes the last opened page each time the activity returns to the foreground, by
	 * re-running initConfig and SendRequest(1) as clickListenerProcess does. Before any page has
	 * been opened mTradeQuery is null and nothing is sent.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		if (mTradeQuery != null)
		{
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		}

	}

	/**
	 * Returns false without calling super, so Activity's default key handling, including finishing
	 * on the back key, is skipped here and every key is reported as unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		return false;
	}

	/**
	 * Shared listener for list and navigation buttons. Most list buttons highlight their matching
	 * navigation button, record it in mLastNavSel and open the page directly; any view not matched
	 * by a branch, including every navigation button, goes to clickTab.
	 */
	private View.OnClickListener mBtnListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v == m_btn_1) // 实时成交
			{
				// m_btn_DRCJ is the only navigation button drawn with the bt1 drawables; the
				// others use bt2, and clickTab keeps the same split when restoring and
				// highlighting.
				m_btn_DRCJ.setTextColor(Color.WHITE);
				m_btn_DRCJ.setBackgroundResource(R.drawable.sh_trade_bt1h);
				mLastNavSel = m_btn_DRCJ;
				clickListenerProcess(VIEW_QUERY_BARGAIN);
			}
			else if (v == m_btn_2) // 实时委托
			{
				m_btn_DRWT.setTextColor(Color.WHITE);
				m_btn_DRWT.setBackgroundResource(R.drawable.sh_trade_bt2h);
				mLastNavSel = m_btn_DRWT;
				clickListenerProcess(VIEW_QUERY_ENTRUST);
			}
			else if (v == m_btn_3) // 历史成交
			{
				m_btn_LSCJ.setTextColor(Color.WHITE);
				m_btn_LSCJ.setBackgroundResource(R.drawable.sh_trade_bt2h);
				mLastNavSel = m_btn_LSCJ;
				clickListenerProcess(VIEW_QUERY_HISBARGAIN);
			}
			else if (v == m_btn_4) // 历史委托
			{
				m_btn_LSWT.setTextColor(Color.WHITE);
				m_btn_LSWT.setBackgroundResource(R.drawable.sh_trade_bt2h);
				mLastNavSel = m_btn_LSWT;
				clickListenerProcess(VIEW_QUERY_HISENTRUST);
			}
					
			else if (v == m_btn_5) // 实时资金
			{
				m_btn_DRZJ.setTextColor(Color.WHITE);
				m_btn_DRZJ.setBackgroundResource(R.drawable.sh_trade_bt2h);
				mLastNavSel = m_btn_DRZJ;
				clickListenerProcess(VIEW_QUERY_FUND);
			}
            
			else if (v == m_btn_6) // 资金明细
			{
				m_btn_ZJMX.setTextColor(Color.WHITE);
				m_btn_ZJMX.setBackgroundResource(R.drawable.sh_trade_bt2h);
				mLastNavSel = m_btn_ZJMX;
				clickListenerProcess(VIEW_QUERY_TRANSFUND);
			}
            else if (v == m_btn_11) // 标的证券
            {
                m_btn_BDZQ.setTextColor(Color.WHITE);
                m_btn_BDZQ.setBackgroundResource(R.drawable.sh_trade_bt2h);
                mLastNavSel = m_btn_BDZQ;
                clickListenerProcess(VIEW_QUERY_BAODIZQ);
            }
			else if (v == m_btn_7) // 资产负债
			{
				m_btn_ZCFZ.setTextColor(Color.WHITE);
				m_btn_ZCFZ.setBackgroundResource(R.drawable.sh_trade_bt2h);
				mLastNavSel = m_btn_ZCFZ;
				clickListenerProcess(VIEW_QUERY_ZICHANFUZHAI);
			}
            else if (v == m_btn_15) // 融券明细
            {
                m_btn_RQMX.setTextColor(Color.WHITE);
                m_btn_RQMX.setBackgroundResource(R.drawable.sh_trade_bt2h);
                mLastNavSel = m_btn_RQMX;
                clickListenerProcess(VIEW_QUERY_RQMINGXI);
            }
			else if (v == m_btn_14) // 融资明细
			{
				m_btn_RZMX.setTextColor(Color.WHITE);
				m_btn_RZMX.setBackgroundResource(R.drawable.sh_trade_bt2h);
				mLastNavSel = m_btn_RZMX;
				clickListenerProcess(VIEW_QUERY_RZMINGXI);
			}
			else if (v == m_btn_18) // 可融资证券
			{
				m_btn_KRZZQ.setTextColor(Color.WHITE);
				m_btn_KRZZQ.setBackgroundResource(R.drawable.sh_trade_bt2h);
				mLastNavSel = m_btn_KRZZQ;
				clickListenerProcess(VIEW_QUERY_KERZZQ);
			}
			else if (v == m_btn_10) // 担保证券
			{
				m_btn_DBZQ.setTextColor(Color.WHITE);
				m_btn_DBZQ.setBackgroundResource(R.drawable.sh_trade_bt2h);
				mLastNavSel = m_btn_DBZQ;
				clickListenerProcess(VIEW_QUERY_DANBAOZQ);
			}
			else if (v == m_btn_12) //融券负债
			{
				m_btn_RQFZ.setTextColor(Color.WHITE);
				m_btn_RQFZ.setBackgroundResource(R.drawable.sh_trade_bt2h);
				mLastNavSel = m_btn_RQFZ;
				clickListenerProcess(VIEW_QUERY_RQFUZHAI);
			}
			else if (v == m_btn_13)//融资负债
			{
				m_btn_RZFZ.setTextColor(Color.WHITE);
				m_btn_RZFZ.setBackgroundResource(R.drawable.sh_trade_bt2h);
				mLastNavSel = m_btn_RZFZ;
				clickListenerProcess(VIEW_QUERY_RZFUZHAI);
			}
			else if (v == m_btn_16) //当日负债
			{
				m_btn_DRFZ.setTextColor(Color.WHITE);
				m_btn_DRFZ.setBackgroundResource(R.drawable.sh_trade_bt2h);
				mLastNavSel = m_btn_DRFZ;
			}
			else if (v == m_btn_17) //历史负债
			{
				m_btn_LSFZ.setTextColor(Color.WHITE);
				m_btn_LSFZ.setBackgroundResource(R.drawable.sh_trade_bt2h);
				mLastNavSel = m_btn_LSFZ;
				clickListenerProcess(VIEW_QUERY_HISFUZHAILIUSHUI);
			}
			else if (v == m_btn_19) //可融券证券
			{
				m_btn_KRQZQ.setTextColor(Color.WHITE);
				m_btn_KRQZQ.setBackgroundResource(R.drawable.sh_trade_bt2h);
				mLastNavSel = m_btn_KRQZQ;
				clickListenerProcess(VIEW_QUERY_KERQZQ);
			}
			else
			{
				// clickTab casts v to Button; that holds for every view registered with this
				// listener, since all of them are looked up as Buttons.
				clickTab(v);
			}

		}
	};

	/**
	 * Moves the selection to v: it restores the previous navigation button to its normal
	 * background and black text, draws v as selected, then opens the page mapped to v.
	 */
	private void clickTab(View v)
	{
		// Null only before the first selection, so the first click has nothing to restore.
		if (mLastNavSel != null)
		{
			if (mLastNavSel == m_btn_DRCJ)
			{
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt1);
			}
			else
			{
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt2);

			}
			((Button) mLastNavSel).setTextColor(Color.BLACK);
		}

		// Same bt1/bt2 split as the restore step above, now with the highlighted drawables.
		if (v == m_btn_DRCJ)
		{
			v.setBackgroundResource(R.drawable.sh_trade_bt1h);
		}
		else
		{
			v.setBackgroundResource(R.drawable.sh_trade_bt2h);
		}
		((Button) v).setTextColor(Color.WHITE);
		// Recorded before the page opens, so the next clickTab call restores this button.
		mLastNavSel = v;

		// Maps the navigation button to its page id; a button with no branch here is still
		// highlighted by the steps above, but no page is opened.
		if (v == m_btn_DRCJ)
		{
			clickListenerProcess(VIEW_QUERY_BARGAIN);
		}
		else if (v == m_btn_DRWT)
		{
			clickListenerProcess(VIEW_QUERY_ENTRUST);
		}
		else if (v == m_btn_LSCJ)
		{
			clickListenerProcess(VIEW_QUERY_HISBARGAIN);
		}
		else if (v == m_btn_LSWT)
		{
			clickListenerProcess(VIEW_QUERY_HISENTRUST);
		}
		else if (v == m_btn_DRZJ)
		{
			clickListenerProcess(VIEW_QUERY_FUND);
		}
		else if (v == m_btn_ZJMX)
		{
			clickListenerProcess(VIEW_QUERY_TRANSFUND);
		}
        else if (v == m_btn_BDZQ)
        {
            clickListenerProcess(VIEW_QUERY_BAODIZQ);
        }
		else if (v == m_btn_RQMX)
		{
			clickListenerProcess(VIEW_QUERY_RQMINGXI);
		}
		else if (v == m_btn_RZMX)
		{
			clickListenerProcess(VIEW_QUERY_RZMINGXI);
		}
        else if (v == m_btn_KRZZQ)
        {
            clickListenerProcess(VIEW_QUERY_KERZZQ);
        }
        else if (v == m_btn_DBZQ)
        {
            clickListenerProcess(VIEW_QUERY_DANBAOZQ);
        }
        else if (v == m_btn_RQFZ)
        {
            clickListenerProcess(VIEW_QUERY_RQFUZHAI);
        }
        else if (v == m_btn_RZFZ)
        {
            clickListenerProcess(VIEW_QUERY_RZFUZHAI);
        }
        else if (v == m_btn_LSFZ)
        {
            clickListenerProcess(VIEW_QUERY_HISFUZHAILIUSHUI);
        }
        else if (v == m_btn_KRZZQ)
        {
            clickListenerProcess(VIEW_QUERY_KERZZQ);
        }
		else if (v == m_btn_KRQZQ)
		{
			clickListenerProcess(VIEW_QUERY_KERQZQ);
		}
		else if (v == m_btn_ZCFZ)
		{
			clickListenerProcess(VIEW_QUERY_ZICHANFUZHAI);
		}
		
	}

	/**
	 * Maps a VIEW_QUERY_ constant to its page: it flips to the page view, fetches its
	 * RR_TradeQuery_Base (which also sets mParent), makes it the current mTradeQuery, then runs
	 * initConfig followed by SendRequest(1). Example: VIEW_QUERY_FUND (6) flips to mView_Fund and
	 * starts that page's request. A value with no branch, such as VIEW_QUERY_MAIN, changes no page
	 * and leaves mTradeQuery as it was.
	 */
	public void clickListenerProcess(int param)
	{

		if (VIEW_QUERY_BARGAIN == param) // 实时成交
		{
			ChangeViewAnimation(VIEW_QUERY_BARGAIN, mView_Bargain);
			// Reassigning mTradeQuery here is what lets onResume refresh the page now on screen.
			mTradeQuery = getTradeQueryBase(mView_Bargain);
			// initConfig comes before SendRequest on every path, here and in onResume.
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		}
		else if (VIEW_QUERY_ENTRUST == param) // 实时委托
		{
			ChangeViewAnimation(VIEW_QUERY_ENTRUST, mView_Entrust);
			mTradeQuery = getTradeQueryBase(mView_Entrust);
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		}
        
		else if (VIEW_QUERY_HISBARGAIN == param) // 历史成交
		{
			ChangeViewAnimation(VIEW_QUERY_HISBARGAIN, mView_HisBargain);
			mTradeQuery = getTradeQueryBase(mView_HisBargain);
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		}
		else if (VIEW_QUERY_HISENTRUST == param) // 历史委托
		{
			ChangeViewAnimation(VIEW_QUERY_HISENTRUST, mView_HisEntrust);
			mTradeQuery = getTradeQueryBase(mView_HisEntrust);
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		}
		else if (VIEW_QUERY_FUND == param) // 实时资金
		{
			ChangeViewAnimation(VIEW_QUERY_FUND, mView_Fund);
			mTradeQuery = getTradeQueryBase(mView_Fund);
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		}
		else if (VIEW_QUERY_TRANSFUND == param) // 资金明细
		{
			ChangeViewAnimation(VIEW_QUERY_TRANSFUND, mView_TransFund);
			mTradeQuery = getTradeQueryBase(mView_TransFund);
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		}
        else if (VIEW_QUERY_BAODIZQ == param) // 标的证券
        {
            ChangeViewAnimation(VIEW_QUERY_BAODIZQ, mView_BiaodiZQ);
            mTradeQuery = getTradeQueryBase(mView_BiaodiZQ);
            mTradeQuery.initConfig();
            mTradeQuery.SendRequest(1);
        }
		else if (VIEW_QUERY_ZICHANFUZHAI == param) // 资产负债
		{
			ChangeViewAnimation(VIEW_QUERY_ZICHANFUZHAI, mView_Zichanfuzhai);
			mTradeQuery = getTradeQueryBase(mView_Zichanfuzhai);
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		}
        else if (VIEW_QUERY_KERZZQ == param) // 可融资证券
        {
            ChangeViewAnimation(VIEW_QUERY_KERZZQ, mView_KeRZZQ);
            mTradeQuery = getTradeQueryBase(mView_KeRZZQ);
            mTradeQuery.initConfig();
            mTradeQuery.SendRequest(1);
        }
		else if (VIEW_QUERY_KERQZQ == param) //可融券证券
		{
			ChangeViewAnimation(VIEW_QUERY_KERQZQ, mView_KeRQZQ);
			mTradeQuery = getTradeQueryBase(mView_KeRQZQ);
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		}
        else if (VIEW_QUERY_RQFUZHAI == param) //融券负债
        {
            ChangeViewAnimation(VIEW_QUERY_RQFUZHAI, mView_RQfuzhai);
            mTradeQuery = getTradeQueryBase(mView_RQfuzhai);
            mTradeQuery.initConfig();
            mTradeQuery.SendRequest(1);
        }
		else if (VIEW_QUERY_RZFUZHAI == param) //融资负债
		{
			ChangeViewAnimation(VIEW_QUERY_RZFUZHAI, mView_RZfuzhai);
			mTradeQuery = getTradeQueryBase(mView_RZfuzhai);
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		}
        else if (VIEW_QUERY_RZMINGXI == param) //融资明细
        {
            ChangeViewAnimation(VIEW_QUERY_RZMINGXI, mView_RZmingxi);
            mTradeQuery = getTradeQueryBase(mView_RZmingxi);
            mTradeQuery.initConfig();
            mTradeQuery.SendRequest(1);
        }
        else if (VIEW_QUERY_RQMINGXI == param) //融券明细
        {
            ChangeViewAnimation(VIEW_QUERY_RQMINGXI, mView_RQmingxi);
            mTradeQuery = getTradeQueryBase(mView_RQmingxi);
            mTradeQuery.initConfig();
            mTradeQuery.SendRequest(1);
        }
        else if (VIEW_QUERY_DANBAOZQ == param) //担保证券
        {
            ChangeViewAnimation(VIEW_QUERY_DANBAOZQ, mView_DanbaoZQ);
            mTradeQuery = getTradeQueryBase(mView_DanbaoZQ);
            mTradeQuery.initConfig();
            mTradeQuery.SendRequest(1);
        }        
        else if (VIEW_QUERY_HISFUZHAILIUSHUI == param) //历史负债
        {
            ChangeViewAnimation(VIEW_QUERY_HISFUZHAILIUSHUI, mView_HISfuzhailiushui);
            mTradeQuery = getTradeQueryBase(mView_HISfuzhailiushui);
            mTradeQuery.initConfig();
            mTradeQuery.SendRequest(1);
        }

		// Runs for every param, matched or not, so the navigation layout becomes visible once any
		// page has been requested.
		if (m_btn_layout.getVisibility() != View.VISIBLE)
		{
			m_btn_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the RR_TradeQuery_Base inside a page, found by the id trade_query_base, and points
	 * its mParent back at this activity; it returns null only for a null view. The page must
	 * contain such a view for the mParent assignment to succeed.
	 */
	private RR_TradeQuery_Base getTradeQueryBase(View view)
	{
		RR_TradeQuery_Base ret;
		if (view == null)
			ret = null;
		else
		{
			ret = (RR_TradeQuery_Base) view.findViewById(R.id.trade_query_base);
			// Set on every lookup, so both clickListenerProcess and resetAllPages leave the page
			// linked to this activity.
			ret.mParent = this;
		}
		return ret;
	}

	/**
	 * Switches the flipper to view with a slide whose direction follows the page ids: an index
	 * above mViewType uses the left animations and a lower one the right animations. Example: from
	 * VIEW_QUERY_MAIN (1) to VIEW_QUERY_BARGAIN (3) uses InLeftAnim and OutLeftAnim; going back
	 * from 3 to 1 uses InRightAnim and OutRightAnim.
	 */
	private void ChangeViewAnimation(int index, View view)
	{
		// A request for the page already shown does nothing. This also keeps the current view from
		// being added a second time, which Android refuses for a view that already has a parent.
		if (index != mViewType)
		{
			// The new page is appended after the current one, so showNext below moves onto it.
			mFlipper.addView(view);

			Animation InAnim = InLeftAnim, OutAnim = OutLeftAnim;
			if (index > mViewType)
			{
				InAnim = InLeftAnim;
				OutAnim = OutLeftAnim;
			}
			else
			{
				InAnim = InRightAnim;
				OutAnim = OutRightAnim;
			}
			// Updated before the flip, so the next call compares against the page now showing.
			mViewType = index;
			mFlipper.setInAnimation(InAnim);
			mFlipper.setOutAnimation(OutAnim);

			mFlipper.showNext();
			// Removing index 0, the page just left, keeps the flipper from growing and detaches
			// that page, so it can be added back on a later visit.
			mFlipper.removeViewAt(0);
		}
	}

	/**
	 * Flips back to the list page. mTradeQuery still points at the last opened page, so onResume
	 * keeps refreshing it while the list is shown.
	 */
	public void backToMain()
	{
		ChangeViewAnimation(VIEW_QUERY_MAIN, mQueryMain);
	}

	/**
	 * Calls resetCtrls on the query control of all sixteen page views, shown or not. The null
	 * checks skip a page only when its view is null, and each lookup also sets mParent to this
	 * activity again.
	 */
	public void resetAllPages()
	{
		RR_TradeQuery_Base View_Query = getTradeQueryBase(mView_Bargain);
		if (View_Query != null)
			View_Query.resetCtrls();

		View_Query = getTradeQueryBase(mView_Entrust);
		if (View_Query != null)
			View_Query.resetCtrls();

		View_Query = getTradeQueryBase(mView_HisBargain);
		if (View_Query != null)
			View_Query.resetCtrls();

		View_Query = getTradeQueryBase(mView_HisEntrust);
		if (View_Query != null)
			View_Query.resetCtrls();
        
		View_Query = getTradeQueryBase(mView_Fund);
		if (View_Query != null)
			View_Query.resetCtrls();
    
		View_Query = getTradeQueryBase(mView_TransFund);
		if (View_Query != null)
			View_Query.resetCtrls();
        
		View_Query = getTradeQueryBase(mView_Zichanfuzhai);
		if (View_Query != null)
			View_Query.resetCtrls();
    

		View_Query = getTradeQueryBase(mView_RZfuzhai);
		if (View_Query != null)
			View_Query.resetCtrls();
        
		View_Query = getTradeQueryBase(mView_RQfuzhai);
		if (View_Query != null)
			View_Query.resetCtrls();
        
		View_Query = getTradeQueryBase(mView_RZmingxi);
		if (View_Query != null)
			View_Query.resetCtrls();
        
		View_Query = getTradeQueryBase(mView_RQmingxi);
		if (View_Query != null)
			View_Query.resetCtrls();

		View_Query = getTradeQueryBase(mView_HISfuzhailiushui);
		if (View_Query != null)
			View_Query.resetCtrls();
        
		View_Query = getTradeQueryBase(mView_KeRZZQ);
		if (View_Query != null)
			View_Query.resetCtrls();
        
		View_Query = getTradeQueryBase(mView_KeRQZQ);
		if (View_Query != null)
			View_Query.resetCtrls();
    
		View_Query = getTradeQueryBase(mView_DanbaoZQ);
		if (View_Query != null)
			View_Query.resetCtrls();
        
		View_Query = getTradeQueryBase(mView_BiaodiZQ);
		if (View_Query != null)
			View_Query.resetCtrls();
    
	}

	/**
	 * Shows the timeout dialog; its positive button calls changeToLoginView on the application's
	 * tab host. The dialog stays cancelable, so closing it with back skips that call.
	 */
	public void showTimeoutDlg()
	{
		// The builder takes the parent of the registered instance rather than this activity,
		// attaching the dialog to the hosting activity; getParent is non-null only when this
		// activity is embedded in another, and that is required here.
		new AlertDialog.Builder(mMyApp.mRR_TradeQueryActivity2.getParent())
				.setTitle(R.string.trade_timeout_title)
				.setMessage(R.string.trade_timeout_msg)
				.setPositiveButton(
						"\u786e\u5b9a",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int whichButton)
							{
								// The login switch runs from the button press alone; the dialog
								// argument and whichButton are not used.
								mMyApp.mTabHost.changeToLoginView();
							}
						}).create().show();
	}

	/**
	 * Same structure as showTimeoutDlg with the lock title and message; it is also cancelable, so
	 * only the button leads to the login view.
	 */
	public void showLockDlg()
	{
		new AlertDialog.Builder(mMyApp.mRR_TradeQueryActivity2.getParent())
				.setTitle(R.string.trade_lock_title)
				.setMessage(R.string.trade_lock_msg)
				.setPositiveButton(
						"\u786e\u5b9a",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int whichButton)
							{
								mMyApp.mTabHost.changeToLoginView();
							}
						}).create().show();
	}

	/**
	 * Same as the other dialogs but not cancelable, so back cannot dismiss it and the button,
	 * which switches to the login view, is the only way out.
	 */
	public void showDisconnectDlg()
	{
		new AlertDialog.Builder(mMyApp.mRR_TradeQueryActivity2.getParent())
				.setTitle(R.string.trade_disconnect_title)
				.setMessage(R.string.trade_disconnect_msg)
				.setCancelable(false)
				.setPositiveButton(
						"\u786e\u5b9a",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int whichButton)
							{
								mMyApp.mTabHost.changeToLoginView();
							}
						}).create().show();
	}
	//切换到实时委托页面显示
	public void changeToDRCJ()
	{
		// Highlights m_btn_DRWT and opens VIEW_QUERY_ENTRUST directly, the same steps as the
		// m_btn_2 branch of mBtnListener.
		m_btn_DRWT.setTextColor(Color.WHITE);
		m_btn_DRWT.setBackgroundResource(R.drawable.sh_trade_bt2h);
		mLastNavSel = m_btn_DRWT;
		clickListenerProcess(VIEW_QUERY_ENTRUST);
	}
	
}
