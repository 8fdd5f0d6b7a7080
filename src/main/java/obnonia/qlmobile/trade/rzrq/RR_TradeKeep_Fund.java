/*
 * LinearLayout panel that shows six money fields for one money type, taken from the application's
 * cached m_AccountInfo.moneyInfo list. After inflation it finds its text views and sizes three of
 * them from the screen width. SendRequest asks the trade network for a money query. When the reply
 * message (arg1 2) arrives, the panel redraws using the type chosen last. updateMoneyInfo stores
 * that type and fills the fields from the first matching entry, or shows "---" when none matches.
 */
package obnonia.qlmobile.trade.rzrq;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.trade.data.SH_Trade_Request;
import obnonia.qlmobile.ui.MsgPrompt;

public class RR_TradeKeep_Fund extends LinearLayout
{
	public static final String TAG = "SH_TradeKeep_Fund";

	private QLMobile mMyApp;
	private Context mContext;

	private SH_Trade_Request mTradeNet;

	private TextView m_txt_trade_zjye;
	private TextView m_txt_trade_djye;
	private TextView m_txt_trade_kyje;
	private TextView m_txt_trade_kqje;
	
	private TextView m_txt_trade_gpsz;
	private TextView m_txt_trade_zzc;
	
	/**
	 * Last type passed to updateMoneyInfo, default 1. It is reused when new data arrives, so the
	 * panel keeps showing the selected tab's type.
	 */
	private int mMtype = 1;

	public RR_TradeKeep_Fund(Context context)
	{
		super(context);

		mMyApp = (QLMobile) context.getApplicationContext();
		mContext = context;

		// The shared trade net must be an SH_Trade_Request, or this cast throws
		// ClassCastException.
		mTradeNet = (SH_Trade_Request) mMyApp.mTradeNet;
	}

	public RR_TradeKeep_Fund(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		mMyApp = (QLMobile) context.getApplicationContext();
		mContext = context;

		mTradeNet = (SH_Trade_Request) mMyApp.mTradeNet;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		initCtrls();

		// Three fields get half the screen width minus 100 px. For example, 1080 px gives 540, so
		// each is 440 px wide. The other three keep their layout widths.
		int WW0 = mMyApp.mScreenSize.widthPixels / 2;

		ViewGroup.LayoutParams params1 = m_txt_trade_zjye.getLayoutParams();
		params1.width = WW0 - 100;
		m_txt_trade_zjye.setLayoutParams(params1);

		params1 = m_txt_trade_djye.getLayoutParams();
		params1.width = WW0 - 100;
		m_txt_trade_djye.setLayoutParams(params1);

		params1 = m_txt_trade_kyje.getLayoutParams();
		params1.width = WW0 - 100;
		m_txt_trade_kyje.setLayoutParams(params1);

		L.d(TAG, "onFinishInflate");
	}

	/**
	 * Looks up only references that are still null, so calling it again keeps the existing views.
	 */
	protected void initCtrls()
	{
		if (m_txt_trade_zjye == null)
			m_txt_trade_zjye = (TextView) findViewById(R.id.txt_trade_zjye);
		if (m_txt_trade_djye == null)
			m_txt_trade_djye = (TextView) findViewById(R.id.txt_trade_djye);
		if (m_txt_trade_kyje == null)
			m_txt_trade_kyje = (TextView) findViewById(R.id.txt_trade_kyje);
		if (m_txt_trade_kqje == null)
			m_txt_trade_kqje = (TextView) findViewById(R.id.txt_trade_kqje);
		
		if (m_txt_trade_gpsz==null)
			m_txt_trade_gpsz = (TextView)findViewById(R.id.txt_trade_gpsz);
		
		if (m_txt_trade_zzc==null)
			m_txt_trade_zzc = (TextView)findViewById(R.id.txt_trade_zzc);
	}

	public void SendRequest(int type)
	{
		// Nothing is sent while not logged in. If the skip flag is set, it is cleared instead of
		// sending, so exactly one request is skipped.
		if (mMyApp.mTradeLoginFlag)
		{
			if (mMyApp.mTradeNotRequestFlag)
			{
				mMyApp.mTradeNotRequestFlag = false;
			}
			else
			{
				mTradeNet.Request_QueryMoney();
			}
		}
	}

	/**
	 * Repeats the width rule from onFinishInflate, using whatever mScreenSize holds now.
	 */
	public void proc_EVENT_ScreenChange()
	{
		int WW0 = mMyApp.mScreenSize.widthPixels / 2;

		ViewGroup.LayoutParams params1 = m_txt_trade_zjye.getLayoutParams();
		params1.width = WW0 - 100;
		m_txt_trade_zjye.setLayoutParams(params1);

		params1 = m_txt_trade_djye.getLayoutParams();
		params1.width = WW0 - 100;
		m_txt_trade_djye.setLayoutParams(params1);

		params1 = m_txt_trade_kyje.getLayoutParams();
		params1.width = WW0 - 100;
		m_txt_trade_kyje.setLayoutParams(params1);
	}

	public void proc_MSG_UPDATE_DATA(Message msg)
	{
		// Redraws from the cached moneyInfo as it stands when the message is handled; other arg1
		// values are ignored.
		if (msg.arg1==2)
		{
			L.d(TAG, "proc_MSG_UPDATE_DATA--->Func_QueryMoney");
			
			updateMoneyInfo(mMtype);
		}
	}
	
	public void proc_MSG_RET_ERROR(Message msg)
	{
		// msg.obj must be a non-null String; an empty message shows no prompt.
		String err = (String) msg.obj;
		if (err.length() > 0)
		{
			MsgPrompt.showMsg(mContext, "提示", err);
		}
	}
	
	/**
	 * Scans moneyInfo in order, and the first entry whose hbdm equals mtype fills all six fields;
	 * later duplicates are ignored. With entries of hbdm 1 and 2 and mtype 4, nothing matches, so
	 * every field shows "---". An empty list gives the same result.
	 */
	public void updateMoneyInfo(int mtype){
		L.d(TAG,"updateMoneyInfo");
		mMtype = mtype;
		
		boolean isExist = false;
		
		int num = mMyApp.m_AccountInfo.moneyInfo.size();
		for (int i = 0; i < num; i++)
		{
			AccountInfo.MoneyInfo mi = mMyApp.m_AccountInfo.moneyInfo.get(i);
			if (mi.hbdm == mtype){
				isExist = true;
				L.d(TAG,"updateMoneyInfo--->mi.zjye = " + mi.zjye);
				setTextValue(m_txt_trade_zjye, mi.zjye);
				setTextValue(m_txt_trade_djye, mi.djzj);
				setTextValue(m_txt_trade_kyje, mi.kyzj);
				setTextValue(m_txt_trade_kqje, mi.kqzj);
				
				setTextValue(m_txt_trade_gpsz, mi.zsz);
				setTextValue(m_txt_trade_zzc, mi.zzc);
				break;	
			}
		}
		if(!isExist){
			L.d(TAG,"updateMoneyInfo---> ---");
			setTextValue(m_txt_trade_zjye, "---");
			setTextValue(m_txt_trade_djye, "---");
			setTextValue(m_txt_trade_kyje, "---");
			setTextValue(m_txt_trade_kqje, "---");

			setTextValue(m_txt_trade_gpsz, "---");
			setTextValue(m_txt_trade_zzc, "---");
		}
	}
	
	/**
	 * Every value, including the "---" placeholder, passes through STD.ValueString with argument 2
	 * before display.
	 */
	private void setTextValue(TextView view, String text)
	{
		view.setText(STD.ValueString(text, 2));
	}

	/**
	 * Blanks the display only; mMtype is kept, so the next data update shows the same type.
	 */
	public void resetCtrls()
	{
		setTextValue(m_txt_trade_zjye, "---");
		setTextValue(m_txt_trade_djye, "---");
		setTextValue(m_txt_trade_kyje, "---");
		setTextValue(m_txt_trade_kqje, "---");
		
		setTextValue(m_txt_trade_gpsz, "---");
		setTextValue(m_txt_trade_zzc, "---");
	}
}
