/*
 * Hosts six fund query pages in one ViewFlipper and switches between them from a row of title
 * buttons. A button click goes through clickTab, which restyles the buttons and calls
 * clickListenerProcess; that flips to the page, binds its Fund_Query_Base, initialises it and
 * starts its request. The shared field mTradeQuery always points at the page last shown, and
 * mHandler routes incoming messages to it. onResume re-runs clickListenerProcess for mViewType, so
 * the visible page is queried again each time the activity comes back.
 */
package obnonia.qlmobile.trade.fund;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.view.fund.Fund_Query_Base;
import obnonia.qlmobile.view.fund.Fund_Query_OFCode;

public class FundQueryActivity extends TradeBaseActivity {

	public final static int VIEW_QUERY_ENTRUST = 1;// 日委托
	public final static int VIEW_QUERY_HISENTRUST = 2;// 历史委托
	public final static int VIEW_QUERY_HISBARGAIN = 3;// 历史成交
	public final static int VIEW_QUERY_OFCODE = 4;
	public final static int VIEW_QUERY_COMPANY = 5;// 基金公司查询
	public final static int VIEW_QUERY_ACCOUNT = 6;// 基金账户

	/**
	 * Type code of the page now shown; it stays 0 until the first page is shown, so that first
	 * page differs from it and gets added to the flipper.
	 */
	public int mViewType;
	private ViewFlipper mFlipper;
	private Animation InRightAnim, OutRightAnim, InLeftAnim, OutLeftAnim;

	/**
	 * Query control of the page last shown; every message in mHandler is passed to it.
	 */
	private Fund_Query_Base mTradeQuery;

	// 查询页面
	private View mView_Entrust;
	private View mView_HisEntrust;
	private View mView_HisBargain;
	private View mView_OFCode;
	private View mView_Company;
	private View mView_Account;

	// 标题按钮
	private Button m_btn_DRWT;
	private Button m_btn_LSWT;
	private Button m_btn_LSCJ;
	private Button m_btn_JJCX;
	private Button m_btn_JJGSCX;
	private Button m_btn_JJZH;

	/**
	 * Button drawn as selected, so the next click knows which button to restore to its normal
	 * look.
	 */
	private View mLastNavSel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater factory = LayoutInflater.from(getParent());
		View v = factory.inflate(R.layout.fund_trade_query, null);
		setContentView(v);

		InLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_left);
		OutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_left);
		InRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_right);
		OutRightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_right);
		mFlipper = (ViewFlipper) findViewById(R.id.flipper);

		// The six pages are inflated once here and reused; each switch moves one of them in and
		// out of the flipper.
		mView_Entrust = LayoutInflater.from(getParent()).inflate(R.layout.fund_query_entrust, null);
		mView_HisEntrust = LayoutInflater.from(getParent()).inflate(R.layout.fund_query_hisentrust, null);
		mView_HisBargain = LayoutInflater.from(getParent()).inflate(R.layout.fund_query_hisbargain, null);
		mView_OFCode = LayoutInflater.from(getParent()).inflate(R.layout.fund_query_ofcode, null);
		mView_Company = LayoutInflater.from(getParent()).inflate(R.layout.fund_query_company, null);
		mView_Account = LayoutInflater.from(getParent()).inflate(R.layout.fund_query_account, null);

		// The first button starts out highlighted to match mLastNavSel below, so the first page
		// shown and the selected button agree.
		m_btn_DRWT = (Button) this.findViewById(R.id.button_DRWT);
		m_btn_DRWT.setOnClickListener(mBtnListener);
		m_btn_DRWT.setTextColor(Color.WHITE);
		m_btn_DRWT.setBackgroundResource(R.drawable.sh_trade_bt1h);

		m_btn_LSWT = (Button) this.findViewById(R.id.button_LSWT);
		m_btn_LSWT.setOnClickListener(mBtnListener);
		m_btn_LSWT.setTextColor(Color.BLACK);

		m_btn_LSCJ = (Button) this.findViewById(R.id.button_LSCJ);
		m_btn_LSCJ.setOnClickListener(mBtnListener);
		m_btn_LSCJ.setTextColor(Color.BLACK);

		m_btn_JJCX = (Button) this.findViewById(R.id.button_JJCX);
		m_btn_JJCX.setOnClickListener(mBtnListener);
		m_btn_JJCX.setTextColor(Color.BLACK);

		m_btn_JJGSCX = (Button) this.findViewById(R.id.button_JJGSCX);
		m_btn_JJGSCX.setOnClickListener(mBtnListener);
		m_btn_JJGSCX.setTextColor(Color.BLACK);

		m_btn_JJZH = (Button) this.findViewById(R.id.button_JJZH);
		m_btn_JJZH.setOnClickListener(mBtnListener);
		m_btn_JJZH.setTextColor(Color.BLACK);

		mLastNavSel = m_btn_DRWT;

		// 基金公司选择
		Spinner m_Spinner = (Spinner) findViewById(R.id.jjgs_spinner);
		// The spinner is set up only if the layout contains it; choosing an item only logs its
		// position.
		if (m_Spinner != null) {
			ArrayList<String> m_ary_jjgs = new ArrayList<String>();
			m_ary_jjgs.add("南方基金");
			m_ary_jjgs.add("南方基金");
			m_ary_jjgs.add("南方基金");
			m_ary_jjgs.add("华夏基金");
			ArrayAdapter<String> m_adapter_jjgs = new ArrayAdapter<String>(getParent(), android.R.layout.simple_spinner_item, m_ary_jjgs);
			m_adapter_jjgs.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			m_Spinner.setAdapter(m_adapter_jjgs);
			m_Spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					L.i("position===" + position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the page type equals mViewType, ChangeViewAnimation returns early, so this only
		// sends the current page's query again. On the first resume mViewType is 0, which falls to
		// the entrust branch and adds that page.
		clickListenerProcess(mViewType);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so this activity handles no key itself.
		return false;
	}

	private OnClickListener mBtnListener = new OnClickListener() {
		public void onClick(View v) {
			clickTab(v);
		}
	};

	/**
	 * The first button (DRWT) and the last (JJZH) have their own end drawables, and every button
	 * between them uses the middle one; the "h" versions are the highlighted ones. The old button
	 * is restored before the new one is highlighted, so only one button looks selected.
	 */
	private void clickTab(View v) {
		if (mLastNavSel != null) {
			if (mLastNavSel == m_btn_DRWT) {
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt1);
			} else if (mLastNavSel == m_btn_JJZH) {
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt3);
			} else {
				mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt2);
			}

			((Button) mLastNavSel).setTextColor(Color.BLACK);
		}

		if (v == m_btn_DRWT) {
			v.setBackgroundResource(R.drawable.sh_trade_bt1h);
		} else if (v == m_btn_JJZH) {
			v.setBackgroundResource(R.drawable.sh_trade_bt3h);
		} else {
			v.setBackgroundResource(R.drawable.sh_trade_bt2h);
		}
		((Button) v).setTextColor(Color.WHITE);
		mLastNavSel = v;

		if (v == m_btn_LSWT) {
			clickListenerProcess(VIEW_QUERY_HISENTRUST);
		} else if (v == m_btn_DRWT) {
			clickListenerProcess(VIEW_QUERY_ENTRUST);
		} else if (v == m_btn_LSCJ) {
			clickListenerProcess(VIEW_QUERY_HISBARGAIN);
		} else if (v == m_btn_JJCX) {
			clickListenerProcess(VIEW_QUERY_OFCODE);
		} else if (v == m_btn_JJGSCX) {
			clickListenerProcess(VIEW_QUERY_COMPANY);
		} else if (v == m_btn_JJZH) {
			clickListenerProcess(VIEW_QUERY_ACCOUNT);
		}
	}

	/**
	 * Any value that matches no other branch, including 0, shows the entrust page. The OFCODE page
	 * asks for the company list instead of calling SendRequest(1).
	 */
	public void clickListenerProcess(int param) {
		if (VIEW_QUERY_HISENTRUST == param) {
			ChangeViewAnimation(VIEW_QUERY_HISENTRUST, mView_HisEntrust);
			mTradeQuery = getTradeQueryBase(mView_HisEntrust);
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		} else if (VIEW_QUERY_HISBARGAIN == param) {
			ChangeViewAnimation(VIEW_QUERY_HISBARGAIN, mView_HisBargain);
			mTradeQuery = getTradeQueryBase(mView_HisBargain);
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		} else if (VIEW_QUERY_OFCODE == param) {
			ChangeViewAnimation(VIEW_QUERY_OFCODE, mView_OFCode);
			mTradeQuery = getTradeQueryBase(mView_OFCode);
			mTradeQuery.initConfig();
			((Fund_Query_OFCode) mTradeQuery).Request_QueryCompany();
		} else if (VIEW_QUERY_COMPANY == param) {
			ChangeViewAnimation(VIEW_QUERY_COMPANY, mView_Company);
			mTradeQuery = getTradeQueryBase(mView_Company);
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		} else if (VIEW_QUERY_ACCOUNT == param) {
			ChangeViewAnimation(VIEW_QUERY_ACCOUNT, mView_Account);
			mTradeQuery = getTradeQueryBase(mView_Account);
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		} else {
			ChangeViewAnimation(VIEW_QUERY_ENTRUST, mView_Entrust);
			mTradeQuery = getTradeQueryBase(mView_Entrust);
			mTradeQuery.initConfig();
			mTradeQuery.SendRequest(1);
		}
	}

	/**
	 * Binds mParent and mHandler again on every call, so the page always reports to this
	 * activity's handler, whichever page it is.
	 */
	private Fund_Query_Base getTradeQueryBase(View view) {
		Fund_Query_Base query_base = (Fund_Query_Base) view.findViewById(R.id.trade_query_base);
		query_base.mParent = this.getParent();
		query_base.setHandler(mHandler);
		return query_base;
	}

	/**
	 * The slide direction follows the type codes: a higher code slides in from the left side
	 * animations, a lower one from the right. For example, going from 4 to 2 uses InRightAnim and
	 * OutRightAnim.
	 */
	private void ChangeViewAnimation(int dest, View view) {
		if (dest == mViewType) {// 当前同样的view
			return;
		}
		Animation InAnim = InLeftAnim;
		Animation OutAnim = OutLeftAnim;
		if (dest > mViewType) {
			InAnim = InLeftAnim;
			OutAnim = OutLeftAnim;
		} else {
			InAnim = InRightAnim;
			OutAnim = OutRightAnim;
		}
		mViewType = dest;
		// With only one child, the view just appears without animation. Once there are two, the
		// flipper shows the new one and removes the old one at index 0. This keeps a single child,
		// so the old page has no parent and can be added again later.
		mFlipper.addView(view);

		if (mFlipper.getChildCount() > 1) {
			mFlipper.setInAnimation(InAnim);
			mFlipper.setOutAnimation(OutAnim);
			mFlipper.showNext();
			mFlipper.removeViewAt(0);
		}
	}

	/**
	 * Clears the controls of all six pages, whether or not they are shown.
	 */
	public void resetAllPages() {
		Fund_Query_Base View_Query;

		View_Query = getTradeQueryBase(mView_HisEntrust);
		if (View_Query != null) {
			View_Query.resetCtrls();
		}

		View_Query = getTradeQueryBase(mView_Entrust);
		if (View_Query != null) {
			View_Query.resetCtrls();
		}

		View_Query = getTradeQueryBase(mView_HisBargain);
		if (View_Query != null) {
			View_Query.resetCtrls();
		}

		View_Query = getTradeQueryBase(mView_OFCode);
		if (View_Query != null) {
			View_Query.resetCtrls();
		}

		View_Query = getTradeQueryBase(mView_Company);
		if (View_Query != null) {
			View_Query.resetCtrls();
		}

		View_Query = getTradeQueryBase(mView_Account);
		if (View_Query != null) {
			View_Query.resetCtrls();
		}

	}

	/**
	 * 消息处理对象
	 */
	public MyHandler mHandler = new MyHandler(FundQueryActivity.this) {

		@Override
		public void handleMessage(Message msg) {

			// Message codes are passed to the current page: 200 updates its data, 202 to 204 close
			// its detail dialog, and 210 handles a button click in its list. All other codes go
			// only to the superclass handler, which gets every message after the switch.
			switch (msg.what) {
			case 200:
				mTradeQuery.proc_MSG_UPDATE_DATA(msg);
				break;

			case 202:
			case 203:
			case 204:
				mTradeQuery.cancelDetailDialog();
				break;

			case 210:
				mTradeQuery.proc_MSG_ADAPTER_BUTTON_CLICK(msg);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
