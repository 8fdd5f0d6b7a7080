/*
 * Runs a stock order entry form for buying and selling. It binds the code, price, quantity,
 * account and slider views, reacts to typing and button presses, and sends requests through the
 * trading and quote network objects held by mMyApp. Typing a six-digit code starts a stock lookup,
 * and mHandler uses the reply to fill the name, market, price limits and a default price. If the
 * lookup fails, a quote request is sent instead, and mHqHandler fills the same fields from quote
 * data. Price edits schedule a delayed maximum-quantity query, and its reply sets the slider
 * range. Commit validates the input and shows a confirmation; the special-flag result then decides
 * whether the order is sent, an extra prompt is shown or a registration screen opens. initCtrls
 * attaches whatever listener objects the fields hold at that moment, so initCtrlsListener has to
 * fill them first.
 */
package obnonia.qlmobile.trade.ui.sh;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import obnonia.qlmobile.configmgr.TradeCfgMgr;
import obnonia.qlmobile.configmgr.tag_RZRQ_Query;
import obnonia.qlmobile.configmgr.tag_Subtile_Index;
import obnonia.qlmobile.configmgr.tag_Trade_TS_Item;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.tools.ViewTools;
import obnonia.qlmobile.trade.data.tagTrade_TS_19;
import obnonia.qlmobile.trade.ui.TradeTSActivity;
import obnonia.qlmobile.ui.MsgPrompt;

/**
 * Shared base for the normal and quick buy and sell order views. onFinishInflate sets mViewType
 * from the concrete subclass, and most labels, request directions and dialogs branch on that
 * value.
 */
public class SH_TradeBuySell_SendOrder_Base extends SH_TradeBuySell_Base
{
	public static final String TAG = "SH_TradeBuySell_SendOrder_Base";
	public static final int TRADE_TYPE_NORMAL = 1;					//普通
	public static final int TRADE_TYPE_SPECIAL = 2;				//特殊
	public static final int TRADE_QZ_TYPE_RECYCLE = 1;			//回售
	public static final int TRADE_QZ_TYPE_TURNSTOCK = 2;			//转股
	
	public static final int MAX_STOCK_CODE_LENGTH = 6;				//代码长度
	public static final int BUYSELL_AMOUNT_UNIT = 100;				//最小交易单位
	public int mTradeType = TRADE_TYPE_NORMAL;		//普通交易
	public int mTradeBSType = 0;		//买卖类别
	/**
	 * A value of 0 means no market-order type is chosen, and validateInput rejects special trades
	 * in that state. sendOrder uses value minus one as the index into sh_trade_style_all, so 6
	 * selects entry 5.
	 */
	public int mTradeTypeValue = 0;		//市价类型
	
	private boolean checkDelisting = false;		//检查退市状态

	/**
	 * Set only by the spinner listener: position 0 gives TRADE_QZ_TYPE_RECYCLE and position 1
	 * gives TRADE_QZ_TYPE_TURNSTOCK.
	 */
	public int mTradeType_QZ = TRADE_QZ_TYPE_RECYCLE;

	public int mParentViewType = -1;
	public int m_BuySell_FromWhere_flag = -1;
	
	/**
	 * When true, a reset leaves the controls enabled, and sendRequest ignores mTradeBSType when
	 * choosing the buy/sell direction.
	 */
	public boolean mIsSellFromStock = false;
	public boolean mIsBuyFromNewStock = false;
	/**
	 * When true, the lookup reply shows mPriceFromHangQing instead of the price it derives itself.
	 */
	public boolean mIsBuyFromHangQing = false;
	public String mPriceFromHangQing = new String();
	
	//发送报文请求 返回的参数
	public int m_MarketType = 1;//市场代码
	public int m_MoneyType = 1;//国内外货币类型
	public int m_StockType = 0;
	public double m_price_diff_num=0.01;//价格增减间隔
	/**
	 * Step used by the amount plus and minus buttons. The slider steps separately, in units of
	 * BUYSELL_AMOUNT_UNIT.
	 */
	public int m_amount_change_num=100;//数量增减单位
	/**
	 * initFromKeepStock reads the security code from key 8 and the maximum quantity from key 22.
	 */
	public Map<Integer, String> mListDetailData = new HashMap<Integer, String>();//包体字段
	public Map<Integer, String> mListExtendData = new HashMap<Integer, String>();//扩展字段
	
	/**
	 * Upper and lower limits come from fields 29 and 30 of the lookup reply. A value of 0 turns
	 * off the matching warning in validatePrice.
	 */
	public Double m_price_up = (double) 0;
	public Double m_price_down = (double) 0;
	/**
	 * Number of decimals in the price. setPrice derives it from the text it is given. The price
	 * watcher cuts typed input to this many decimals, and the plus and minus buttons step by
	 * 10^-dotLen, so 3 gives steps of 0.001.
	 */
	int m_price_dotLen=2;

	/**
	 * Set by setFunctionID. After a lookup, IDs 101, 102, 104 and 105 also start the special-flag
	 * query 19.
	 */
	int m_function_id = 0;
	private int mStockType;
	public TextView m_txt_account;			//股东账号

	public EditText m_edit_code;			//代码
	public TextView m_txt_name;				//名称
	public EditText m_edit_no;				//委托编号

	public TextView m_txt_quantity;
	public TextView m_txt_quantity_num;
	
	public TextView m_txt_trade_price;		//委托价格
	public Button m_button_trade_price_minus;	//减
	public EditText m_edit_trade_price;			//输入框
	public Button m_button_trade_price_plus;	//加
	
	public TextView m_txt_trade_amount;		//委托数量
	public Button m_button_trade_amount_minus;	//减
	public EditText m_edit_trade_amount;		//输入框
	public Button m_button_trade_amount_plus;	//加

	public TextView m_txt_amount_min;		//最小数量
	public TextView m_txt_amount_max;		//最大数量
	
	public TextView m_txt_usable_num;
	public TextView m_txt_trade_1;
	public TextView m_txt_trade_1_num;
	public TextView m_txt_trade_2;
	public TextView m_txt_trade_2_num;
	
	public Button m_button_reset; //重置
	public Button m_button_commit; //确定
	
	public Button m_btn_Back;
	public Button m_btn_Test;
	public View.OnClickListener mBtnBackListener;
	public View.OnClickListener mBtnTestListener;
	
	public SeekBar m_seek;
	
	public Button m_button_amount_lv1;
	public Button m_button_amount_lv2;
	public Button m_button_amount_lv3;
	public Button m_button_amount_lv4;
	/**
	 * The preset quantity button currently drawn as checked. Its background is set back to
	 * unchecked when another preset is picked or the form resets.
	 */
	public Button m_button_amount_lv_last = null;
	
	public ImageButton m_btn_query;//融资融券查询
	public ImageButton m_btn_more_no;//选取融资明细编号
	SH_TradeQuick_Wnd m_TradeQuick_Wnd;
	tag_RZRQ_Query m_tag_RZRQ_Query;
	
	public Spinner m_spinner_trade_type;
	public Spinner m_spinner_trade_qz_type;
	
	public AdapterView.OnItemSelectedListener m_spinner_trade_qz_type_Listener;
	public AdapterView.OnItemSelectedListener m_spinner_trade_type_Listener;
	public AdapterView.OnItemSelectedListener m_spinner_trade_type_none_Listener;
	public View.OnClickListener m_button_dismiss_Listener;
	public SeekBar.OnSeekBarChangeListener m_OnSeekBarChangeListener;
	public View.OnClickListener m_button_amount_lv_Listener;
	public View.OnClickListener m_button_trade_price_minus_Listener;
	public View.OnClickListener m_button_trade_price_plus_Listener;
	public View.OnClickListener m_button_trade_amount_minus_Listener;
	public View.OnClickListener m_button_trade_amount_plus_Listener;
	public View.OnClickListener m_button_commit_Listener;
	public View.OnClickListener m_button_reset_Listener;
	public View.OnClickListener m_button_more_no_Listener;
	public View.OnClickListener m_btn_query_Listener;
	public TextWatcher m_edit_code_watcher;
	public TextWatcher m_edit_trade_price_watcher;
	public TextWatcher m_edit_trade_amount_watcher;
	
	/**
	 * Filled by doTS_19. A nonzero tsbz sends normal orders through Request_Entrust_TS, and xysy,
	 * czlb and msg drive alertCheckDelisting.
	 */
	public tagTrade_TS_19 mTagTradeTS_19 = new tagTrade_TS_19();
	
	/**
	 * Price last derived from a lookup or quote. updatePriceFromStockBoard puts it back when the
	 * stock board hands over an empty price.
	 */
	String mPriceSell1;
	SH_TradeBuySell_StockBoard mStockBoard;
	
	/**
	 * Receives trading-network replies. what 200 is a success whose arg1 names the reply kind, 201
	 * an error, and 202, 203 and 204 are passed to the lock, timeout and disconnect handlers.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 200:
				// Reply that carries the maximum quantity in field 23. The slider max is that
				// number divided by 100, so each step is 100 shares: 1250 gives max 12, and the
				// slider ends at 1200.
				if (msg.arg1 == 26)
				{
					refreshUI(false);
					enableCtrls();
					MDBF mdbf = (MDBF)msg.obj;
					mdbf.GotoFirst();
					int num = mdbf.GetFieldValueINT(23);
					m_txt_amount_min.setText("0");
					m_txt_amount_max.setText(String.valueOf(num));
					m_seek.setMax(num/BUYSELL_AMOUNT_UNIT);
					m_seek.setProgress(0);
					L.d(TAG, "seek max = "+num+", internal = "+m_amount_change_num);
					// The field shown in the quantity label depends on the trade type: 48 and 49
					// read field 25, 50 reads field 26, 51 reads field 27, and any other type
					// reads field 31 with an empty value shown as "0".
					if (mTradeBSType == 48 || mTradeBSType == 49)
					{
						String str = mdbf.GetFieldValueString(25);
						L.d(TAG, "KRED = "+str);
						m_txt_quantity_num.setText(str);
					}
					else if (mTradeBSType == 50)
					{
						String str = mdbf.GetFieldValueString(26);
						m_txt_quantity_num.setText(str);
					}
					else if (mTradeBSType == 51)
					{
						String wtbh = m_edit_no.getText().toString();
						// When an entry number is typed for type 51, this reply leaves the label
						// alone, and the arg1 124 detail reply fills it instead.
						if (wtbh == null || wtbh.length() <= 0)
						{
							String str = mdbf.GetFieldValueString(27);
							m_txt_quantity_num.setText(str);
						}
					}
					else
					{
						String str = mdbf.GetFieldValueString(31);
						L.d(TAG, "GML = "+str);
						if (str == null || str.length() <= 0) str = "0";
						if (m_txt_quantity_num != null) m_txt_quantity_num.setText(str);
					}
				}
				else if (msg.arg1 == 20)
				{
					refreshUI(false);
					enableCtrls();
					MDBF mdbf = (MDBF)msg.obj;
					mdbf.GotoFirst();
					String str = mdbf.GetFieldValueString(9);
					m_txt_name.setText(str);
					m_MarketType = mdbf.GetFieldValueINT(7);
					m_MoneyType = mdbf.GetFieldValueINT(6);
					m_StockType = mdbf.GetFieldValueINT(31);
					L.d(TAG, "msg.arg1==20--->m_StockType = "+m_StockType);
					// For special trades the spinner gets a market-specific style list: markets 2
					// and 4 use the Shenzhen list and the rest use the Shanghai list. The
					// selection is reset to position 0, which re-runs the mapping in
					// getTradeTypeValueByMarket.
					if (mTradeType == TRADE_TYPE_SPECIAL && m_spinner_trade_type != null)
					{
						m_spinner_trade_type = (Spinner)findViewById(R.id.spinner_trade_type);
						int styleRes = (m_MarketType == 2 || m_MarketType == 4)
								? R.array.sh_trade_style_shenzhen : R.array.sh_trade_style_shanghai;
						ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource (
								mContext, styleRes, android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						m_spinner_trade_type.setAdapter(adapter);
						m_spinner_trade_type.setOnItemSelectedListener(m_spinner_trade_type_Listener);
						m_spinner_trade_type.setSelection(0);
					}
					str = mMyApp.m_AccountInfo.getAccount(m_MarketType);
					if (str.length() >= 0)
					{
						m_txt_account.setText(str);
					}
					str = mdbf.GetFieldValueString(29);
					m_price_up = STD.StringToDouble(str);
					str = mdbf.GetFieldValueString(30);
					m_price_down = STD.StringToDouble(str);
					// Sell views read their default price from field 40 and the others from field
					// 50. If that reads "---" or "0.00", the code tries field 25, then field 21.
					if (mViewType == 2 || mViewType == 42)
					{
						str = mdbf.GetFieldValueString(40);
					}
					else
					{
						str = mdbf.GetFieldValueString(50);
					}
					L.d(TAG, "sell1 = "+str);
					if (str.compareToIgnoreCase("---") == 0 || str.compareToIgnoreCase("0.00") == 0)
					{
						str = mdbf.GetFieldValueString(25);
						L.d(TAG, "now = "+mdbf.GetFieldValueString(25));
						if (str.compareToIgnoreCase("---") == 0 || str.compareToIgnoreCase("0.00") == 0)
						{
							str = mdbf.GetFieldValueString(21);
							L.d(TAG, "yest = "+mdbf.GetFieldValueString(21));
						}
					}
					mPriceSell1 = str;
					if (mIsBuyFromHangQing)
					{
						setPrice(mPriceFromHangQing);
					}
					else
					{
						setPrice(str);
					}
					if (mStockBoard != null)
					{
						mStockBoard.updateCtrls(mdbf);
					}
					// For these function IDs the reply to the special-flag query arrives later as
					// arg1 19. Only the other IDs refresh and re-enable here a second time.
					if (m_function_id == 101 || m_function_id == 102
							|| m_function_id == 104 || m_function_id == 105)
					{
						if (mTagTradeTSItem != null
								&& mTagTradeTSItem.change_index_1 >= 0
								&& mTagTradeTSItem.change_index_2 >= 0)
						{
							SendRequest_TS_Query_19();
						}
					}
					else
					{
						refreshUI(false);
						enableCtrls();
					}
				}
				else if (msg.arg1 == 124)
				{
					refreshUI(false);
					enableCtrls();
					MDBF mdbf = (MDBF)msg.obj;
					int num = mdbf.GetRecNum();
					for (int i = 0; i < num; i++)
					{
						mdbf.Goto(i);
						String str = mdbf.GetFieldValueString(10);
						String wtbh = m_edit_no.getText().toString();
						if (str.equals(wtbh))
						{
							String str_je = mdbf.GetFieldValueString(26);
							m_txt_quantity_num.setText(str_je);
							try {
								Double.parseDouble(str_je);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							if (m_edit_code.getText().toString().length() <= 0)
							{
								String str_code = mdbf.GetFieldValueString(8);
								m_edit_code.setText(str_code);
							}
							break;
						}
					}
				}
				else if (msg.arg1 == 19)
				{
					MDBF mdbf = (MDBF)msg.obj;
					doTS_19(mdbf);
				}
				else if (msg.arg1 == 27)
				{
					refreshUI(false);
					MDBF mdbf = (MDBF)msg.obj;
					mdbf.GotoFirst();
					String str = "委托编号：" + mdbf.GetFieldValueString(10);
					if (mViewType != 41 && mViewType != 42)
					{
						m_dlg_1 = new AlertDialog.Builder(mMyApp.mTabHost)
								.setTitle("委托已发送")
								.setMessage(str)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
											}
										}).create();
						m_dlg_1.show();
						resetCtrls();
						if (m_TradeStockList_base != null)
						{
							m_TradeStockList_base.SendStockRequest(1);
						}
					}
					else
					{
						m_dlg_1 = new AlertDialog.Builder(mMyApp.mTabHost)
								.setTitle("委托已发送")
								.setMessage(str)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
											}
										})
								.setNeutralButton("查看",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
												mMyApp.mTabHost.setCurrentTabByMenuId(6);
												tag_Subtile_Index data = mMyApp.m_TradeCfgMgr.getIndexByFunctionID(10200);
												mMyApp.mTradeTabHost_Trade.m_subTitle_1.setSelectedButtonByIndex(data.change_index_1);
												mMyApp.mTradeTabHost_Trade.m_subTitle_2.setSelectedButtonByIndex(data.change_index_2);
											}
										}).create();
						m_dlg_1.show();
						resetCtrls();
						if (m_TradeQuick_Wnd != null)
						{
							m_TradeQuick_Wnd.dismiss();
						}
					}
				}
				break;
			case 201:
				// A failed lookup falls back to a quote request for the same code in both market 1
				// and market 2. mMyApp's main handler is switched to mHqHandler first so that its
				// reply reaches the quote path.
				if (msg.arg1 == 20)
				{
					mMyApp.setMainHandler(mHqHandler);
					PublicData.STOCKINFO[] stocklist = new PublicData.STOCKINFO[2];
					stocklist[0] = new PublicData.STOCKINFO();
					stocklist[0].market = 1;
					stocklist[0].code = m_edit_code.getText().toString();
					stocklist[1] = new PublicData.STOCKINFO();
					stocklist[1].market = 2;
					stocklist[1].code = m_edit_code.getText().toString();
					globalNetProcess.RequestStockData(mMyApp.mNetClass, stocklist, 2);
					break;
				}
				proc_MSG_RET_ERROR(msg);
				String err = (String)msg.obj;
				// An exact match on the wrong-password text makes the password prompt pop up first
				// next time. The overridden proc_MSG_RET_ERROR sets the same flag.
				if (err.compareTo("委托密码有误") == 0)
				{
					L.d(TAG, " PasswordFirstPopup = true");
					mMyApp.mTradePasswordFirstPopup = true;
				}
				break;
			// Lock, timeout and disconnect each run the base handling, then close the quick order
			// window when one is showing.
			case 202:
				proc_MSG_LOCK(msg);
				closeTradeQuickWnd();
				break;
			case 203:
				proc_MSG_TIMEOUT(msg);
				closeTradeQuickWnd();
				break;
			case 204:
				proc_MSG_DISCONNECT(msg);
				closeTradeQuickWnd();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Receives quote replies: what 100 means mMyApp.mTradeStockList has been filled, and 102 is an
	 * error.
	 */
	Handler mHqHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 100:
				{
					// An empty quote list means neither market knows the code, so the form is
					// re-enabled and a "code does not exist" prompt is shown.
					if (mMyApp.mTradeStockList.size() < 1)
					{
						refreshUI(false);
						enableCtrls();
						MsgPrompt.showMsg(mContext, "提示", "代码不存在！");
						break;
					}
					tagLocalStockData stock = null;
					// The loop leaves stock on the last entry. A list made of a single index entry
					// stops here without filling any trade fields.
					for (int i = 0; i < mMyApp.mTradeStockList.size(); i++)
					{
						stock = mMyApp.mTradeStockList.get(i);
						if (stock.IsIndex() && mMyApp.mTradeStockList.size() == 1)
						{
							refreshUI(false);
							return;
						}
					}
					m_txt_name.setText(stock.name_w);
					m_txt_name.setTextColor(Color.rgb(0, 73, 164));
					L.d(TAG, "Hq   stockname = "+stock.name_w);
					// The account shown is always the market 1 account, whatever market the quote
					// came from.
					String str = mMyApp.m_AccountInfo.getAccount(1);
					if (str.length() >= 0)
					{
						m_txt_account.setText(str);
					}
					if ((m_function_id == 101 || m_function_id == 102
							|| m_function_id == 104 || m_function_id == 105)
							&& mTagTradeTSItem != null
							&& mTagTradeTSItem.change_index_1 >= 0
							&& mTagTradeTSItem.change_index_2 >= 0)
					{
						SendRequest_TS_Query_19();
					}
					String temp = "";
					// Buy view 1 starts at the best sell price and sell view 2 at the best buy
					// price. Other view types leave temp empty, so the price box is cleared.
					if (mViewType == 1)
					{
						temp = ViewTools.getStringByPrice(stock.sellprice10[0], 0, stock.pricedot);
						m_edit_trade_price.setText(temp);
					}
					else if (mViewType == 2)
					{
						temp = ViewTools.getStringByPrice(stock.buyprice10[0], 0, stock.pricedot);
						m_edit_trade_price.setText(temp);
					}
					L.i(TAG, "hq. m_edit_trade_price = "+m_edit_trade_price.getText().toString());
					String price = temp;
					// A price shown as "---" or starting "0.0" falls back to the current price,
					// then to yesterday's close.
					if (price.startsWith("---") || price.startsWith("0.0"))
					{
						price = ViewTools.getStringByPrice(stock.now, 0, stock.pricedot);
						Log.d(TAG, "now = "+price);
						if (price.startsWith("---") || price.startsWith("0.0"))
						{
							price = ViewTools.getStringByPrice(stock.yesterday, 0, stock.pricedot);
							Log.d(TAG, "yest = "+price);
						}
					}
					mPriceSell1 = price;
					m_edit_trade_price.setText(price);
					Log.i(TAG, "hq. m_edit_trade_price = "+m_edit_trade_price.getText().toString());
					if (mStockBoard != null)
					{
						mStockBoard.updateCtrls(stock);
					}
					// A maximum-quantity query is sent right away. Buys pass the price now in the
					// box with direction 1, and sells pass "0" with direction 2. Special trades
					// add the type as two digits, so 4 becomes "04".
					if (mViewType == 1)
					{
						String gdzh = mMyApp.m_AccountInfo.getAccount(stock.market);
						String price_now = m_edit_trade_price.getText().toString();
						L.d(TAG, "zqdm = "+stock.code+", gdzh = "+gdzh+", price = "+price_now);
						mMyApp.mTradeNet.setMainHandler(mHandler);
						if (mTradeType == TRADE_TYPE_SPECIAL)
						{
							DecimalFormat df_0 = new DecimalFormat("00");
							String sjlb = df_0.format(mTradeTypeValue);
							mMyApp.mTradeNet.Request_QueryMaxNum_SJWT(gdzh, stock.market, stock.code, price_now, 1, m_MoneyType, m_StockType, -1, sjlb);
						}
						else
						{
							int mmlb = 1;
							mMyApp.mTradeNet.Request_QueryMaxNum(gdzh, stock.market, stock.code, price_now, mmlb, m_MoneyType, m_StockType, -1);
						}
					}
					else if (mViewType == 2)
					{
						String gdzh = mMyApp.m_AccountInfo.getAccount(stock.market);
						L.d(TAG, "zqdm = "+stock.code+", gdzh = "+gdzh);
						mMyApp.mTradeNet.setMainHandler(mHandler);
						if (mTradeType == TRADE_TYPE_SPECIAL)
						{
							DecimalFormat df_0 = new DecimalFormat("00");
							String sjlb = df_0.format(mTradeTypeValue);
							mMyApp.mTradeNet.Request_QueryMaxNum_SJWT(gdzh, stock.market, stock.code, "0", 2, m_MoneyType, m_StockType, -1, sjlb);
						}
						else
						{
							int mmlb = 2;
							mMyApp.mTradeNet.Request_QueryMaxNum(gdzh, stock.market, stock.code, "0", mmlb, m_MoneyType, m_StockType, -1);
						}
					}
					break;
				}
			case 102:
				proc_MSG_RET_ERROR(msg);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public SH_TradeBuySell_SendOrder_Base(Context context) {
		super(context);
	}
	public SH_TradeBuySell_SendOrder_Base(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}
	/**
	 * mViewType is set per subclass (buy 1, sell 2, quick buy 41, quick sell 42) before initCtrls,
	 * because initCtrls picks labels, colours and listeners from it. The form then stays disabled
	 * unless it was opened from a holding.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		L.d(TAG, "onFinishInflate");
		if ( this instanceof SH_TradeBuySell_BuyOrder)	mViewType = 1;
		else if ( this instanceof SH_TradeBuySell_SellOrder) mViewType = 2;
		else if ( this instanceof SH_TradeQuick_BuyOrder ) { 
			L.i(TAG, "class---SH_TradeQuick_BuyOrder");
			mViewType = 41; 
			}
		else if ( this instanceof SH_TradeQuick_SellOrder ) {
			L.i(TAG, "class---SH_TradeQuick_SellOrder");
			mViewType = 42;
		}
		
		
		initCtrls();
		if (!mIsSellFromStock)
			disableCtrls();

	}
	
	/**
	 * Each group of views is looked up only while its fields are still null. A subclass can
	 * therefore bind its own views first, and a repeated call adds no second listener.
	 */
	protected void initCtrls()
	{

		if (m_txt_account == null)
			m_txt_account = (TextView)findViewById(R.id.txt_account);
		
		if (m_edit_code == null && m_txt_name == null)
		{
			m_edit_code = (EditText)findViewById(R.id.edit_code);
			m_edit_code.addTextChangedListener(m_edit_code_watcher);
			m_edit_code.setOnKeyListener(m_CodeListener);
			m_txt_name = (TextView)findViewById(R.id.txt_name);
		}
		
		if (m_txt_quantity_num == null)
		{
			m_txt_quantity = (TextView)findViewById(R.id.txt_quantity);
			m_txt_quantity_num = (TextView)findViewById(R.id.txt_quantity_num);
		}
		
		if (m_txt_trade_price == null && m_button_trade_price_minus == null && m_edit_trade_price == null && m_button_trade_price_plus == null)
		{
			m_txt_trade_price = (TextView)findViewById(R.id.txt_trade_price);
			if ( mViewType == 2 || mViewType == 42)
			{
				m_txt_trade_price.setText("卖出价格：");
			}
			m_button_trade_price_minus = (Button)findViewById(R.id.button_trade_price_minus);
			m_button_trade_price_minus.setOnClickListener(m_button_trade_price_minus_Listener);
			m_edit_trade_price = (EditText)findViewById(R.id.edit_trade_price);
			m_edit_trade_price.addTextChangedListener(m_edit_trade_price_watcher);
			m_button_trade_price_plus = (Button)findViewById(R.id.button_trade_price_plus);
			m_button_trade_price_plus.setOnClickListener(m_button_trade_price_plus_Listener);
		}
		
		if (m_txt_trade_amount == null && m_button_trade_amount_minus == null && m_edit_trade_amount == null && m_button_trade_amount_plus == null)
		{
			m_txt_trade_amount = (TextView)findViewById(R.id.txt_trade_amount);
			if ( mViewType == 2 || mViewType == 42)
			{
				m_txt_trade_amount.setText("卖出数量：");
			}
			m_button_trade_amount_minus = (Button)findViewById(R.id.button_trade_amount_minus);
			m_button_trade_amount_minus.setOnClickListener(m_button_trade_amount_minus_Listener);
			m_edit_trade_amount = (EditText)findViewById(R.id.edit_trade_amount);
			m_edit_trade_amount.addTextChangedListener(m_edit_trade_amount_watcher);
			m_button_trade_amount_plus = (Button)findViewById(R.id.button_trade_amount_plus);
			m_button_trade_amount_plus.setOnClickListener(m_button_trade_amount_plus_Listener);
		}
		
		if (m_txt_amount_min == null && m_txt_amount_max == null && m_seek == null)
		{
			m_txt_amount_min = (TextView)findViewById(R.id.txt_amount_min);
			m_txt_amount_max = (TextView)findViewById(R.id.txt_amount_max);
			m_seek = (SeekBar)findViewById(R.id.seek);
			// The slider starts with no range. The maximum-quantity reply or initFromKeepStock
			// sets its real range.
			m_seek.setMax(0);
			m_seek.setProgress(0);
			m_seek.setOnSeekBarChangeListener(m_OnSeekBarChangeListener);
			if ( mViewType == 2 || mViewType == 42)
			{
				TextView tmp_txt= (TextView)findViewById(R.id.txt_usable);
				tmp_txt.setText("可卖数量：");
			}
			
			m_button_amount_lv1 = (Button)findViewById(R.id.button_amount_lv1);
			m_button_amount_lv2 = (Button)findViewById(R.id.button_amount_lv2);
			m_button_amount_lv3 = (Button)findViewById(R.id.button_amount_lv3);
			m_button_amount_lv4 = (Button)findViewById(R.id.button_amount_lv4);
			m_button_amount_lv1.setOnClickListener(m_button_amount_lv_Listener);
			m_button_amount_lv2.setOnClickListener(m_button_amount_lv_Listener);
			m_button_amount_lv3.setOnClickListener(m_button_amount_lv_Listener);
			m_button_amount_lv4.setOnClickListener(m_button_amount_lv_Listener);
			// Quick views hide the four preset buttons. For 41 and 42 the reset button below also
			// becomes a cancel button that closes the quick window.
			if ( mViewType == 41 || mViewType == 42)
			{
				m_button_amount_lv1.setVisibility(View.GONE);
				m_button_amount_lv2.setVisibility(View.GONE);
				m_button_amount_lv3.setVisibility(View.GONE);
				m_button_amount_lv4.setVisibility(View.GONE);
			}
		}
		
		if (m_button_commit == null && m_button_reset == null)
		{
			m_button_commit = (Button)findViewById(R.id.button_commit);
			m_button_commit.setOnClickListener(m_button_commit_Listener);
			if ( mViewType == 1 || mViewType == 41)
			{
				m_button_commit.setBackgroundResource(R.drawable.trade_imgbutton_red);
				m_button_commit.setText("买  入");
			}
			else if ( mViewType == 2 || mViewType == 42)
			{
				m_button_commit.setBackgroundResource(R.drawable.trade_imgbutton_green);
				m_button_commit.setText("卖  出");
			}
			m_button_reset = (Button)findViewById(R.id.button_reset);
			m_button_reset.setOnClickListener(m_button_reset_Listener);
			if ( mViewType == 41)
			{
				m_button_reset.setOnClickListener(m_button_dismiss_Listener);
				m_button_reset.setText("取  消");
			}
			else if ( mViewType == 42)
			{
				m_button_reset.setOnClickListener(m_button_dismiss_Listener);
				m_button_reset.setText("取  消");
			}
		}
		
		// The entry-number box and its picker button are optional in the layout. The box gets the
		// price watcher, so typing in it also schedules a maximum-quantity query.
		if (m_edit_no == null && m_btn_more_no == null)
		{
			m_edit_no = (EditText)findViewById(R.id.edit_no);
			L.e("error", "m_edit_no:"+(m_edit_no==null));
			if ( m_edit_no != null )
			{
				m_edit_no.addTextChangedListener(m_edit_trade_price_watcher);
				m_edit_no.setOnKeyListener(m_CodeListener);
			}
			m_btn_more_no = (ImageButton)findViewById(R.id.btn_more_no);
			if ( m_btn_more_no != null )
			{
				m_btn_more_no.setOnClickListener(m_button_more_no_Listener);
			}
		}
		
		// The convertible-bond spinner is built only if mTradeBSType is already 64 or 9 when this
		// runs. A later setTradeBSType does not create it.
		if (( mTradeBSType == 64 || mTradeBSType == 9 ) && m_spinner_trade_qz_type == null)
		{
			Log.i("trade", "trade_spinner_in");
			m_spinner_trade_qz_type = (Spinner)findViewById(R.id.spinner_trade_qz_type);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource (
					mContext, R.array.sh_trade_qz_style, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			m_spinner_trade_qz_type.setAdapter(adapter);
			m_spinner_trade_qz_type.setOnItemSelectedListener(m_spinner_trade_qz_type_Listener);
			m_spinner_trade_qz_type.setSelection(0);
		}
		
	}
	
	/**
	 * Creates the listener objects only, without attaching them. It has to run before initCtrls,
	 * which attaches whatever these fields hold.
	 */
	protected void initCtrlsListener()
	{

		m_spinner_trade_qz_type_Listener = new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				if ( arg2 == 0 ) mTradeType_QZ = TRADE_QZ_TYPE_RECYCLE;
				else if ( arg2 == 1 ) mTradeType_QZ = TRADE_QZ_TYPE_TURNSTOCK;
				L.d(TAG, "mTradeType_QZ = "+mTradeType_QZ+", "+arg2);
			}
			public void onNothingSelected(AdapterView<?> arg0){}
		};
		
		m_spinner_trade_type_Listener = new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// The position is mapped through the current market, so the same position gives a
				// different type value in Shenzhen and in Shanghai.
				mTradeTypeValue = getTradeTypeValueByMarket( arg2, m_MarketType );
				L.d(TAG, "mTradeTypeValue = "+mTradeTypeValue+", "+arg2);
			}
			public void onNothingSelected(AdapterView<?> arg0){}
		};
		m_spinner_trade_type_none_Listener = new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// Placeholder list: any choice leaves the value at 0, so a special order is
				// rejected until a lookup installs the real list.
				mTradeTypeValue = 0;
			}
			public void onNothingSelected(AdapterView<?> arg0){}
		};
		
		m_button_dismiss_Listener = new View.OnClickListener() {
			public void onClick(View v)
			{
				if ( m_TradeQuick_Wnd != null )
				{
					L.i(TAG, "m_button_dismiss_Listener--->m_TradeQuick_Wnd.dismiss()");
					m_TradeQuick_Wnd.dismiss();
				}
				else
				{
					L.e(TAG, "m_button_dismiss_Listener--->m_TradeQuick_Wnd==null");
				}
				
			}
		};
		m_OnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
		{
		     // Amount equals progress times 100, so progress 7 writes 700. fromUser is not
		     // checked, so setProgress calls from code also overwrite the amount box.
		     public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		     {
		    	 m_edit_trade_amount.setText(String.valueOf(progress*BUYSELL_AMOUNT_UNIT));
		     }
		     public void onStartTrackingTouch(SeekBar seekBar){}
		     public void onStopTrackingTouch(SeekBar seekBar){}
		};
		
		// Presets take a quarter, a half or three quarters of the maximum, rounded up to the next
		// 100, or the full maximum. With max 1250 they give 400, 700, 1000 and 1250, and the
		// slider is set to 4, 7, 10 and 12.
		m_button_amount_lv_Listener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int num;					
				try
				{
					// The maximum may arrive as a decimal string, so a failed int parse is retried
					// as a double and truncated.
					num = Integer.parseInt(m_txt_amount_max.getText().toString());
				}
				catch(Exception e)
				{
					num = (int)Double.parseDouble(m_txt_amount_max.getText().toString());
				}
				
				// Without a positive maximum no preset can apply, so the slider and amount go back
				// to zero.
				if ( num <= 0 ) 
				{
					L.e(TAG, "button_amount_lv_Listener->num<0!");
					m_seek.setProgress(0);
					return;
				}
				
				int ret = 0;

				if ( v == m_button_amount_lv1 )
				{
					ret = num / 4;
					if ( ret % 100 > 0 )
					{
						ret = (ret / 100 + 1)*100;
					}						
				}
				else if ( v == m_button_amount_lv2 )
				{
					ret = num / 2;
					if ( ret % 100 > 0 )
					{
						ret = (ret / 100 + 1)*100;
					}
				}
				else if ( v == m_button_amount_lv3 )
				{
					ret = num * 3 / 4;
					if ( ret % 100 > 0 )
					{
						ret = (ret / 100 + 1)*100;
					}
				}
				else if ( v == m_button_amount_lv4 )
				{
					ret = num;
				}
				
				L.d(TAG, "num = "+num+", ret = "+ret);
				if ( m_button_amount_lv_last != null ) m_button_amount_lv_last.setBackgroundResource(R.drawable.sh_trade_check_n);
				v.setBackgroundResource(R.drawable.sh_trade_check_d);
				m_button_amount_lv_last = (Button)v;
				
				m_seek.setProgress(ret/BUYSELL_AMOUNT_UNIT);
				
			}
		};		
		
		// The arithmetic runs in units of 0.00001. It subtracts 10^(5-dotLen), truncates through
		// the int cast, and floors the result at 0. With dotLen 2, "10.05" becomes
		// 1005000-1000=1004000, which is 10.04.
		m_button_trade_price_minus_Listener = new View.OnClickListener() {
			public void onClick(View v) 
			{
				String str = m_edit_trade_price.getText().toString();
				int t_len = str.length();

				try{
					if ( t_len > 0 )
					{
		                double jw = (int) 
		                		(Double.parseDouble(str) * 100000 -  
		                				Math.pow(10,5-m_price_dotLen))/100000.0; 
		                String temp = new String();
		                // Only 2, 3 or 4 decimals get a format pattern. setPrice then re-derives
		                // the decimal count from the formatted text.
		                if(m_price_dotLen==2)//保留m_price_dotLen位小数
		                {
		                	temp = "0.00";
		                }
		                else if(m_price_dotLen==3)
		                {
		                	temp = "0.000";
		                }
		                else if(m_price_dotLen==4)
		                {
		                	temp = "0.0000";
		                }
		                	
		                if ( jw < 0 ) jw = 0;
		                String tmpStr = String.valueOf(jw);
						DecimalFormat df = new DecimalFormat(temp); 
						tmpStr = df.format(jw); 
		                setPrice(tmpStr); 
					}
				}  catch (Exception e) {
	                 e.printStackTrace();
	            }
			}
		};
		// Same unit arithmetic as the minus button, but it adds the step and has no upper limit.
		// With dotLen 3, "9.999" becomes 10.000.
		m_button_trade_price_plus_Listener = new View.OnClickListener() {
			public void onClick(View v) {
				String str = m_edit_trade_price.getText().toString();
				L.d("price", "onClick str = "+str);
				int t_len = str.length();
				try{
					if ( t_len > 0 )
					{
		                double jw = (int) 
		                		(Double.parseDouble(str) * 100000 +  
		                				Math.pow(10,5-m_price_dotLen))/100000.0; 
		                String temp = new String();
		                if(m_price_dotLen==2)
		                {
		                	temp = "0.00";
		                }
		                else if(m_price_dotLen==3)
		                {
		                	temp = "0.000";
		                }
		                else if(m_price_dotLen==4)
		                {
		                	temp = "0.0000";
		                }
		                String tmpStr = String.valueOf(jw);
						DecimalFormat df = new DecimalFormat(temp); 
						tmpStr = df.format(jw); 
						setPrice(tmpStr); 
		                
					}
				}  catch (Exception e) {
	                 e.printStackTrace();
	            }
			}
		};

		// Empty text does nothing, and a negative amount is reset to "0". Otherwise the amount
		// drops by m_amount_change_num and is floored at 0, so 50 becomes 0.
		m_button_trade_amount_minus_Listener = new View.OnClickListener() {
			public void onClick(View v) {
				String str = m_edit_trade_amount.getText().toString();
				int t_len = str.length();
				if ( t_len > 0 )
				{
					int amount = 0;
					try{
					amount = Integer.parseInt(str);
					}
					catch(Exception e){
						amount = (int)Double.parseDouble(str);
					}
					if ( amount < 0 )
					{
						m_edit_trade_amount.setText("0");
					}
					else
					{
					amount -= m_amount_change_num;
					if ( amount < 0 ) amount = 0;
					m_edit_trade_amount.setText(String.valueOf(amount));
					}
				}
			}
		};
		// Adds m_amount_change_num without checking the maximum. validateAmount only warns about
		// overflow.
		m_button_trade_amount_plus_Listener = new View.OnClickListener() {
			public void onClick(View v) {
				String str = m_edit_trade_amount.getText().toString();
				int t_len = str.length();
				if ( t_len > 0 )
				{
					int amount = 0;
					int num = 0;
					try{
					amount = Integer.parseInt(str);
					num = Integer.parseInt( m_txt_amount_max.getText().toString() );
					}
					catch(Exception e)
					{
						amount = (int)Double.parseDouble(str);
						num = (int)Double.parseDouble(m_txt_amount_max.getText().toString());
					}

					amount += m_amount_change_num;
					m_edit_trade_amount.setText(String.valueOf(amount));
				}
			}
		};
		m_button_commit_Listener = new View.OnClickListener() {
			public void onClick(View v) {
				sendOrder();
			}
		};

		// After the reset the controls are disabled again, unless the form was opened from a
		// holding.
		m_button_reset_Listener = new View.OnClickListener() {
			public void onClick(View v) {
				resetCtrls();
				if (!mIsSellFromStock)
					disableCtrls();
			}
		};
		

		// Opens the financing-detail picker with argument 2, through the buy/sell activity when
		// one exists and otherwise through the margin tab host. The picked number comes back
		// through setCodeFromRZMX.
		m_button_more_no_Listener = new View.OnClickListener(){
			public void onClick(View v) {
				if ( mMyApp.mRR_TradeBuySellActivity == null )
				{
					mMyApp.mTradeTabHost_RZRQ.changeToSelectRZMX( 2 );
				}
				else
				mMyApp.mRR_TradeBuySellActivity.changeToSelectRZMX( 2 );
				
			}		
		};
		m_btn_query_Listener = new View.OnClickListener(){
			public void onClick(View v) {
				if ( mMyApp.mTradeTabHost_RZRQ != null )
				{
					L.d(TAG, "m_btn_query_Listener--->type = "+m_function_id+", query_id = "+m_tag_RZRQ_Query.query_id);
					mMyApp.mTradeTabHost_RZRQ.changeToQuery(m_function_id, m_tag_RZRQ_Query.query_id);
				}
				
			}		
		};
		
		// Starts a lookup only when the text grows from under six characters to exactly six.
		// Typing "60051" and then one more digit triggers it, while edits that keep six characters
		// do not.
		m_edit_code_watcher = new TextWatcher()
		{
			private int selectionStart;
	        private int selectionEnd;
	        private CharSequence temp;
	        private int bef_count = 0;
	        private int chg_count = 0;
			
		    public void onTextChanged(CharSequence s, int start, int before, int count)
		    {
		    	L.d("TAG","[TextWatcher][onTextChanged]" + "1 bef_count = "+bef_count+", before="+before);
		    	if (bef_count < 6) {
		    		chg_count = s.length();
		    		if (chg_count == 6) {
		    			String str = s.toString();
		    			autoRequestStock(str);
		    		}
		    	}
		    	
		    }

		    public void beforeTextChanged(CharSequence s, int start, int count, int after)
		    {
		    	bef_count = s.length();
		    	temp = s;
		    }	

		    // When the code already held six characters and the edit makes it longer, the
		    // character before the cursor is removed, the text is set again and the cursor is
		    // moved back one place, so the code never exceeds six characters.
		    public void afterTextChanged(Editable s) {
		    	// 代码超过6位时删掉多输入的字符
		    	selectionStart = m_edit_code.getSelectionStart();  
	            selectionEnd = m_edit_code.getSelectionEnd();  
		        if (temp.length() > 6 && bef_count == 6 ) {  
		        	s.delete(selectionStart-1, selectionEnd);  
		        	int tempSelection = selectionStart - 1;  
		        	m_edit_code.setText(s);  
		        	m_edit_code.setSelection(tempSelection);
		        } 
		    }
		};
		
		m_edit_trade_price_watcher = new TextWatcher()
		{
		    public void onTextChanged(CharSequence s, int start, int before, int count){}

		    public void beforeTextChanged(CharSequence s, int start, int count, int after){}

		    // With no dot, or a leading dot, the watcher only schedules a query. With a dot, extra
		    // decimals are cut one at a time: with dotLen 2, "10.123" loses index 5. That delete
		    // re-enters this watcher, which then schedules the query.
		    public void afterTextChanged(Editable s) 
		    {
		    	String temp = s.toString();
		    	int posDot = temp.indexOf(".");  
		    	if (posDot <= 0) 
		    	{  
		        	procAutoQueryMaxNum();
		    	}
		    	else
		    	{
			    	L.d("dot", "afterTextChanged:posDot="+posDot+", m_price_dotLen = "+m_price_dotLen);
		    		if(temp.length()-posDot-1>m_price_dotLen)
		    		{  
			    		L.d("dot", "afterTextChanged:delete");
		    			s.delete(m_price_dotLen+posDot+1, m_price_dotLen+posDot+2);
		    			return;
		    		}
		    		else
		    		{
			        	procAutoQueryMaxNum();
		    		}
		    	}   	
		    	L.d("price", "[TextWatcher][afterTextChanged]" + s);
		    }
		    
		};

		// Only logs. Quantity limits are checked by validateAmount and validateInput, not while
		// typing.
		m_edit_trade_amount_watcher = new TextWatcher()
		{
		    public void onTextChanged(CharSequence s, int start, int before, int count){
		    	L.d("amount", "[TextWatcher][onTextChanged]" + s);
		    }

		    public void beforeTextChanged(CharSequence s, int start, int count, int after){}

		    public void afterTextChanged(Editable s) {}
		};
		
		
	}
	
	/**
	 * On Enter, a code of 1 to 5 characters is parsed as an int and zero-padded to six, so "519"
	 * becomes "000519". The growth to six characters then lets the code watcher start the lookup.
	 * This listener reads m_edit_code even when attached to the entry-number box.
	 */
	View.OnKeyListener m_CodeListener = new View.OnKeyListener()
	{	
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean handled = false;
			
			if(keyCode == KeyEvent.KEYCODE_ENTER) 
			{
				String str = m_edit_code.getText().toString();
				L.d(TAG, "OnKeyListener 1, code = enter, str = "+str);
				if ( str.length() < MAX_STOCK_CODE_LENGTH && str.length() > 0 )
				{
	    			int val = Integer.parseInt(str);//int类型  
	    			String temp = String.valueOf(val);
	    			DecimalFormat df = new DecimalFormat("000000"); 
	    			
	    			str = df.format(val);
	    			m_edit_code.setText(str);
	    			L.d(TAG, "OnKeyListener 2, code = enter, str = "+str);
					handled = true;
				}

			} 
			return handled;
		}
	};	
	/**
	 * Hooks for subclasses, empty here. The init methods call enableCtrlsFromOtherPage, and the
	 * lookup and quote replies call enableCtrls.
	 */
	public void enableCtrlsFromOtherPage()
	{
	}
	public void enableCtrls()
	{
	}

	public void disableCtrls()
	{
	}

	/**
	 * Clearing the code to "" starts no lookup. A price of "0" is what sendQueryMaxNumRequest
	 * skips, so a reset sends no quantity query.
	 */
	public void resetCtrls()
	{
		m_txt_account.setText("");
		setPrice("0");
		m_edit_trade_amount.setText("0");
		m_edit_code.setText("");
		m_txt_name.setText("");
		if ( m_edit_no != null ) m_edit_no.setText("");
		m_txt_amount_min.setText("0");
		m_txt_amount_max.setText("0");
		m_seek.setProgress(0);
		if ( m_txt_quantity_num != null ) m_txt_quantity_num.setText("0");
		if ( m_button_amount_lv_last != null ) m_button_amount_lv_last.setBackgroundResource(R.drawable.sh_trade_check_n);
		m_button_amount_lv_last = null;
		
		// Special trades go back to the placeholder type list, which sets mTradeTypeValue to 0
		// until the next lookup reply.
		if ( mTradeType == TRADE_TYPE_SPECIAL && m_spinner_trade_type != null )
		{
			m_spinner_trade_type = (Spinner)findViewById(R.id.spinner_trade_type);
			
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource (
					mContext, R.array.sh_trade_style_none, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			m_spinner_trade_type.setAdapter(adapter);
			m_spinner_trade_type.setOnItemSelectedListener(m_spinner_trade_type_none_Listener);
			m_spinner_trade_type.setSelection(0);
		}
		
		if (( mTradeBSType == 64 || mTradeBSType == 9 ) && m_spinner_trade_qz_type != null)
		{
			m_spinner_trade_qz_type.setSelection(0);
		}
		if ( mStockBoard != null )
			mStockBoard.resetCtrls();
	}

	/**
	 * Shows progress, sends replies to mHandler, and requests stock info. The reply comes back as
	 * arg1 20, or as error 201 with arg1 20, which falls back to a quote request.
	 */
	protected void autoRequestStock(String str)
	{
		if( str.length() <= 0 ) 
		{
			L.e("TAG", "autoRequestStock");
			return;
		}

		L.d("TAG", "autoRequestStock code="+str);
		
		mLoading = true;
		showProgress();
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_QueryStock(str, 0);
		
	}
	/**
	 * Direction is 1 for buys and 2 for sells, but any positive mTradeBSType replaces it, so
	 * margin and conversion types ask with their own code. The reply is arg1 26.
	 */
	void sendQueryMaxNumRequest()
	{
		L.d(TAG, "sendQueryMaxNumRequest");
		String gdzh = mMyApp.m_AccountInfo.getAccount(m_MarketType);
		int market = m_MarketType;
		int money = m_MoneyType;
		String zqdm = m_edit_code.getText().toString();
		String wtjg = m_edit_trade_price.getText().toString();
		if ( wtjg != null && wtjg.equals("0") )
		{
			L.e(TAG, "sendQueryMaxNumRequest--->wtjg = 0!");
			return;
		}	
		int mmlb = 1;
		if ( mViewType == 2 || mViewType == 42) mmlb = 2;
		if(mTradeBSType > 0) mmlb = mTradeBSType;
			
		mMyApp.mTradeNet.setMainHandler(mHandler);
		L.i(TAG, "sendQueryMaxNumRequest--->gdzh = "+gdzh+", market = "+market+", zqdm = "+zqdm+", wtjg = "+wtjg+", mmlb = "+mmlb+", money = "+money);
		if (mTradeType == TRADE_TYPE_SPECIAL) {
			DecimalFormat df_0 = new DecimalFormat("00");
	    	String sjlb = df_0.format(mTradeTypeValue);
			mMyApp.mTradeNet.Request_QueryMaxNum_SJWT(gdzh, market, zqdm, wtjg, mmlb, money, m_StockType, -1, sjlb);
			return;
		} else {
			mMyApp.mTradeNet.Request_QueryMaxNum(gdzh, market, zqdm, wtjg, mmlb, money, m_StockType, -1);
		}
	}
	/**
	 * Runs only in buy views 1 and 41. Credit types 48 to 51 pass their own type as the direction,
	 * and every other type passes 1.
	 */
	protected void autoRequestMoney(String zqdm)
	{
		L.d("TAG", "autoRequestMoney");
		if ( mViewType == 41 || mViewType == 1)
		{
			int mmlb = 1;
			
			if ( mTradeBSType == 48
					|| mTradeBSType == 49
					|| mTradeBSType == 50
					|| mTradeBSType == 51)
			{
				mmlb = mTradeBSType;
			}

			String gdzh = mMyApp.m_AccountInfo.getAccount(m_MarketType);
			String price_now = m_edit_trade_price.getText().toString();
			
			L.d(TAG, "zqdm = "+zqdm+", gdzh = "+gdzh+", price = "+price_now);
			mMyApp.mTradeNet.setMainHandler(mHandler);
			
			if (mTradeType == TRADE_TYPE_SPECIAL) {
				DecimalFormat df_0 = new DecimalFormat("00");
		    	String sjlb = df_0.format(mTradeTypeValue);
				mMyApp.mTradeNet.Request_QueryMaxNum_SJWT(gdzh, m_MarketType, zqdm, price_now, mmlb, m_MoneyType, m_StockType, -1, sjlb);
			} else {
				mMyApp.mTradeNet.Request_QueryMaxNum(gdzh, m_MarketType, zqdm, price_now, mmlb, m_MoneyType, m_StockType, -1);	
			}
			
		}
	}
	
	/**
	 * Direction follows the same view rule as the quantity query, but mTradeBSType applies only
	 * when the form was not opened from a holding. Type 51 sends the entry number. Other normal
	 * orders use the special-flag request when tsbz is nonzero, and special orders add the
	 * two-digit market-order type. The reply is arg1 27.
	 */
	protected void sendRequest(int params)
	{
		L.d(TAG, "SendRequest");
		String gdzh = mMyApp.m_AccountInfo.getAccount(m_MarketType);
		int market = m_MarketType;
		String zqdm = m_edit_code.getText().toString();
		String wtjg = m_edit_trade_price.getText().toString();
		int wtsl = Integer.parseInt(m_edit_trade_amount.getText().toString());
		int mmlb = 1;
		if ( mViewType == 2 || mViewType == 42) mmlb = 2;
		mLoading = true;
		showProgress();
		if (!mIsSellFromStock && mTradeBSType > 0) mmlb = mTradeBSType;
		
		mMyApp.mTradeNet.setMainHandler(mHandler);
		if (mTradeType == TRADE_TYPE_NORMAL) {
			
			if ( mmlb == 51 )
			{
				String wtbh = m_edit_no.getText().toString();
				mMyApp.mTradeNet.Request_Entrust_MQHK(gdzh, market, zqdm, wtjg, wtsl, mmlb, wtbh);
			}
			else
			{
				if (mTagTradeTS_19 != null && mTagTradeTS_19.tsbz != 0) {
					mMyApp.mTradeNet.Request_Entrust_TS(gdzh, market, zqdm, wtjg, wtsl, mmlb, mTagTradeTS_19.tsbz);
				} else {
					mMyApp.mTradeNet.Request_Entrust(gdzh, market, zqdm, wtjg, wtsl, mmlb);
				}
			}
		} else if (mTradeType == TRADE_TYPE_SPECIAL) {
			
			DecimalFormat df_0 = new DecimalFormat("00");
	    	String sjlb = df_0.format(mTradeTypeValue);
			mMyApp.mTradeNet.Request_Entrust(gdzh, market, zqdm, wtjg, wtsl, mmlb, sjlb);
		}
		
	}
	
	/**
	 * The back button is bound and shown only on the first call. Later calls keep the listener
	 * attached then.
	 */
	public void showBtnBack() {
		if(m_btn_Back == null){
			m_btn_Back  = (Button) findViewById(R.id.button_back);
			m_btn_Back.setOnClickListener(mBtnBackListener);
			m_btn_Back.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Checks in order and stops at the first failure: a code of at least six characters, a price
	 * that parses above 0, a whole-number quantity above 0, and, for special trades, a chosen
	 * type. A quantity of "100.5" fails the integer parse and shows the quantity message.
	 */
	protected boolean validateInput()
	{
		String zqdm = m_edit_code.getText().toString();
		if (zqdm.length() < MAX_STOCK_CODE_LENGTH){
			L.e(TAG, "SendRequest->zqdm<5");
			CustomToast.show(mContext, "证券代码不正确！");
			m_edit_code.requestFocusFromTouch();
			return false;
		}
		String wtjg = m_edit_trade_price.getText().toString();
		try{
			if (wtjg.length() <= 0 || Float.valueOf(wtjg) <= 0){
				L.e(TAG, "SendRequest->wtjg<=0");
				CustomToast.show(mContext, "价格不正确！");
				m_edit_trade_price.requestFocusFromTouch();
				return false;
			}
		} catch (NumberFormatException e) {
			L.e(TAG, "SendRequest->wtjg<=0");
			CustomToast.show(mContext, "价格不正确！");
			m_edit_trade_price.requestFocusFromTouch();
			return false;
		}
		
		String wtsl = m_edit_trade_amount.getText().toString();
		try{
			if (wtsl.length() <= 0 || Integer.valueOf(wtsl) <= 0){
				L.e(TAG, "SendRequest->wtsl<=0");
				CustomToast.show(mContext, "数量不正确！");
				m_edit_trade_amount.requestFocusFromTouch();
				return false;
			}
		} catch (NumberFormatException e) {
			L.e(TAG, "SendRequest->wtsl<=0");
			CustomToast.show(mContext, "数量不正确！");
			m_edit_trade_amount.requestFocusFromTouch();
			return false;
		}
		
		//特殊交易
		if (mTradeType == TRADE_TYPE_SPECIAL) {
			if (mTradeTypeValue == 0) {
				L.e(TAG, "SendRequest->mTradeTypeValue=0");
				Toast.makeText(mContext, "请选市价类型！", 0).show();
				return false;
			}
		}				
		return true;
	}

	/**
	 * Only warns and never blocks the order. Empty or "0" prices are skipped, and a limit of 0
	 * turns its check off: with an upper limit of 11.00, a price of 11.50 shows the limit-up
	 * warning.
	 */
	protected void validatePrice(String price)
	{
		Toast ret = null;
		double dprice;
		
		if (price != null && price.length() > 0 && price.compareToIgnoreCase("0")!=0)
		{ 
			dprice = Double.parseDouble(price);
			if ( dprice > m_price_up && m_price_up > 0 && dprice > 0 ) //判断是否超过涨停价		
			{
				CustomToast.show(mContext, "委托价格已超过涨停价");		
			}
			else if ( dprice < m_price_down && m_price_down > 0 && dprice > 0 ) // 判断是否低于跌停价
			{
				CustomToast.show(mContext, "委托价格已低于跌停价");
			}
		}	
		
		if (ret != null)
		{
			ret.setGravity(Gravity.CENTER, 0, 0);
			ret.show();
		} 
	}
	
	/**
	 * Only warns when the typed amount is above the maximum label, for example 1500 against 1200.
	 */
	protected void validateAmount(String value)
	{
		Toast ret = null;
		if (value != null && value.length() > 0)
		{ 
			// 数量限制  
			int amount = Integer.parseInt(value); 
			int max = Integer.parseInt(m_txt_amount_max.getText().toString()); 

			if ( amount > max ) 
			{
				CustomToast.show(mContext, "下单数量已超过最大值");
			}
		}
		if ( ret != null )
		{
			ret.setGravity(Gravity.CENTER, 0, 0);
			ret.show();
		} 	
	}
	
	/**
	 * Does nothing without detail data. The maximum comes from key 22, and the slider range is
	 * that number divided by 100, so "2300" gives 23 steps.
	 */
	public void initFromKeepStock()
	{
		L.d(TAG, "initFromKeepStock");
		
		if ( mListDetailData == null || mListDetailData.size() <= 0 ) 
		{
			L.e(TAG, "initFromKeepStock : mListDetailData==null || mListDetailData.size()<=0");
			return;
		}
		
		mIsSellFromStock = true;
		mIsBuyFromNewStock = false;
		mIsBuyFromHangQing = false;
		String str = mMyApp.m_AccountInfo.getAccount(1);
		if(str.length()>=0){
			m_txt_account.setText(str);
		}
		
		str = mListDetailData.get(8);
		m_edit_code.setText(str);
		m_edit_code.clearFocus();
		
		if( str.length() == 6) autoRequestStock(str);
		
		
		str = mListDetailData.get(22); 
		m_edit_trade_amount.setText( "0" );
		m_txt_amount_min.setText( "0" );
		m_txt_amount_max.setText( str != null ? str : "0" );
		m_seek.setMax( str != null ? (Integer.parseInt(str)/BUYSELL_AMOUNT_UNIT):0 );
		m_seek.setProgress(0);

		enableCtrlsFromOtherPage();
		
	}

	/**
	 * No explicit lookup is made here. A six-digit code can start one through the code watcher
	 * when the previous text was shorter.
	 */
	public void initFromNewStock(String gdzh, String zqdm)
	{
		L.d(TAG, "initFromHangQing");
		mIsSellFromStock = false;
		mIsBuyFromNewStock = true;
		mIsBuyFromHangQing = false;
		mPriceFromHangQing = "";
		m_txt_account.setText(gdzh);
		m_edit_code.setText(zqdm);
		m_edit_code.clearFocus();
		
		m_edit_trade_amount.setText( "0" );
		m_txt_amount_min.setText( "0" );
		m_txt_amount_max.setText( "0" );
		m_seek.setMax( 0 );
		m_seek.setProgress(0);
		
		enableCtrlsFromOtherPage();
	}
	@Override
	public void initStock(String gdzh, String zqdm)
	{
		m_txt_account.setText(gdzh);
		m_edit_code.setText(zqdm);
		m_edit_code.clearFocus();
		
		m_edit_trade_amount.setText( "0" );
		m_txt_amount_min.setText( "0" );
		m_txt_amount_max.setText( "0" );
		m_seek.setMax( 0 );
		m_seek.setProgress(0);
		
		enableCtrlsFromOtherPage();
		autoRequestStock(zqdm);
	}
	
	/**
	 * Keeps a non-empty quote price so that the lookup reply shows it instead of its own derived
	 * price.
	 */
	public void initFromHangQing(String gdzh, String zqdm, String price)
	{
		L.d(TAG, "initFromHangQing");
		mIsSellFromStock = false;
		mIsBuyFromNewStock = false;
		mIsBuyFromHangQing = true;
		mPriceFromHangQing = "";
		m_txt_account.setText(gdzh);
		m_edit_code.setText(zqdm);
		m_edit_code.clearFocus();
		
		if ( price != null && price.length() > 0 )
		{
			mPriceFromHangQing = price;
		}
		m_edit_trade_amount.setText( "0" );
		m_txt_amount_min.setText( "0" );
		m_txt_amount_max.setText( "0" );
		m_seek.setMax( 0 );
		m_seek.setProgress(0);
		
		enableCtrlsFromOtherPage();
	}

	/**
	 * Resets first, then locks the code box so the stock chosen in the quick window cannot be
	 * changed. The passed price is shown when the lookup reply arrives.
	 */
	public void initFromQuickTrade(tagLocalStockData stockData, String price)
	{
		L.d(TAG, "initFromQuickTrade--->price = "+price);
		resetCtrls();
		mIsSellFromStock = false;
		mIsBuyFromNewStock = false;
		mIsBuyFromHangQing = true;
		mPriceFromHangQing = "";
		mStockData = stockData;
		mPrice = price;
		
		String gdzh = mMyApp.m_AccountInfo.getAccount(stockData.market);
		m_txt_account.setText(gdzh);
		m_edit_code.setText(stockData.code);
		m_edit_code.setEnabled(false);
		m_edit_code.setFocusable(false);
		m_edit_code.setFocusableInTouchMode(false);
		m_edit_code.clearFocus();
		
		mPriceFromHangQing = price;
		m_edit_trade_amount.setText( "0" );
		m_txt_amount_min.setText( "0" );
		m_txt_amount_max.setText( "0" );
		m_seek.setMax( 0 );
		m_seek.setProgress(0);
		
		enableCtrlsFromOtherPage();
	}

	/**
	 * The layout widths are recomputed immediately, which reads mStockBoard.
	 */
	public void setStockBoard(SH_TradeBuySell_StockBoard view)
	{
		if ( view == null )
		{
			L.e(TAG, "StockBoard==null!");
		}
		mStockBoard = view;
		proc_EVENT_ScreenChange();
	}

	/**
	 * An empty price from the stock board falls back to the price last derived from the lookup or
	 * quote.
	 */
	void updatePriceFromStockBoard(String price)
	{
		if (price == null || price.length() <=0 )
		{
			price = mPriceSell1;
		}
		setPrice(price);
	}
	/**
	 * Debounces the quantity query. Each call cancels the pending timer and schedules a new one 1
	 * s later, and the task cancels itself on its first run, so the 1 s repeat never fires. Three
	 * quick key presses therefore send one query, 1 s after the last press, if the code has six
	 * characters.
	 */
	private Timer mTimer_QueryMaxNum;
	private int procAutoQueryMaxNum()
	{
		L.w(TAG, "procAutoQueryMaxNum");
		if ( mTimer_QueryMaxNum != null )
			mTimer_QueryMaxNum.cancel();
		mTimer_QueryMaxNum = new Timer();
		mTimer_QueryMaxNum.schedule(new TimerTask() {
			@Override
			public void run() {
				cancel();
				String code = m_edit_code.getText().toString();
				if( code.length() == 6)
				{
					sendQueryMaxNumRequest();
				}
			}
		}, 1000, 1000);
		return 0;
	}
	@Override
	protected void proc_MSG_RET_ERROR(android.os.Message msg){
		super.proc_MSG_RET_ERROR(msg);
		String str =(String)msg.obj;
		if(str.compareTo("委托密码有误") ==0)
		{
			L.d(TAG, " PasswordFirstPopup = true");
			mMyApp.mTradePasswordFirstPopup = true;
		}
	}
	/**
	 * The stock board gets a third of the screen width plus 10, and the order form gets the rest.
	 * On a 1200 px screen that is 410 and 790. The form is looked up by view type 1 or 2.
	 */
	public void proc_EVENT_ScreenChange() {
		
		int width = mMyApp.mScreenSize.widthPixels/3;
		L.d(TAG, "proc_EVENT_ScreenChange: width = " + width);
		View StockBoard = mStockBoard;
		ViewGroup.LayoutParams Params = StockBoard.getLayoutParams(); 
		int rightWidth = width + 10;
		Params.width = rightWidth; 
		StockBoard.setLayoutParams(Params); 
		
		int leftWidth = mMyApp.mScreenSize.widthPixels -rightWidth;
		if(mViewType == 1){
			StockBoard = (View) findViewById(R.id.Buy_Order);
		}else if(mViewType == 2){
			StockBoard = (View) findViewById(R.id.Sell_Order);
		}
		Params = StockBoard.getLayoutParams(); 
		Params.width = leftWidth; 
		StockBoard.setLayoutParams(Params);
	}
	
	/**
	 * The decimal count is updated before the text is set, because setting the text runs the price
	 * watcher, which cuts input to that count. "8.125" sets 3, while text without a dot keeps the
	 * previous count.
	 */
	protected void setPrice(String text)
	{
		L.d("dot", "setPrice");
		int len = text.length();
		int posDot = text.indexOf(".");
		L.d("dot", "setPrice:posDot = "+posDot);
		if (posDot > 0) 
		{  
			m_price_dotLen = len - posDot - 1;
	    	L.d("dot", "setPrice:m_price_dotLen = "+m_price_dotLen);
			m_edit_trade_price.setText(text);
		} 
		else
		{
			m_edit_trade_price.setText(text);
		}
		
	}
	public void setTradeQuickWnd( SH_TradeQuick_Wnd wnd )
	{
		if ( wnd == null ) {
			L.e(TAG, "SH_TradeQuick_Wnd==null!");
		}
		m_TradeQuick_Wnd = wnd;
	}
	
	/**
	 * Only quick views 41 and 42 own a window to close, and only one that is showing is dismissed.
	 */
	public void closeTradeQuickWnd()
	{
		if ( mViewType == 41 || mViewType == 42 )
		{
			if ( m_TradeQuick_Wnd != null && m_TradeQuick_Wnd.isShowing() )
			{
				m_TradeQuick_Wnd.dismiss();
			}
		}
       
	}
	
	/**
	 * Relabels the form for the trade type and needs initCtrls to have bound m_txt_quantity and
	 * m_button_commit. For type 51, line_33 depends on m_function_id, so setFunctionID should run
	 * first; setFunctionID also sets line_33, and whichever runs last decides its visibility.
	 */
	public void setTradeBSType( int type )
	{
		mTradeBSType = type;
		if (mTradeBSType == 187)
		{
			View v = (View)findViewById(R.id.line_7);
			v.setVisibility(View.GONE);
		}
		else if (mTradeBSType == 48)
		{
			m_txt_quantity.setText("可融额度：");
		}
		else if (mTradeBSType == 49)
		{
			m_txt_quantity.setText("可融额度：");
			View v =(View) findViewById(R.id.line_7);
			v.setVisibility(View.VISIBLE);
		}
		else if (mTradeBSType == 50)
		{
			m_txt_quantity.setText("股票负债：");
		}
		else if (mTradeBSType == 51)
		{
			m_txt_quantity.setText("资金负债：");
			View v = (View)findViewById(R.id.line_33);
			View v_1 =(View) findViewById(R.id.line_7);
			if (m_function_id == 2022 || m_function_id == 2018)
			{
				v.setVisibility(View.GONE);
			}
			else
			{
				v.setVisibility(View.VISIBLE);			
			}
			v_1.setVisibility(View.VISIBLE);
		}
		else if (mTradeBSType == 39)
		{
			View v = (View)findViewById(R.id.line_7);
			v.setVisibility(View.GONE);
			TextView tmp_txt = (TextView)findViewById(R.id.txt_usable);
			tmp_txt.setText("最大行权数：");
			tmp_txt = (TextView)findViewById(R.id.txt_code);
			tmp_txt.setText("行权代码：");
			tmp_txt = (TextView)findViewById(R.id.txt_trade_price);
			tmp_txt.setText("行权价格：");
			tmp_txt = (TextView)findViewById(R.id.txt_trade_amount);
			tmp_txt.setText("行权数量：");
			m_button_commit.setText("行  权");
		}
		else if (mTradeBSType == 9)
		{
			View v = (View)findViewById(R.id.line_7);
			v.setVisibility(View.GONE);
			TextView tmp_txt = (TextView)findViewById(R.id.txt_usable);
			tmp_txt.setText("可委托数量：");
			tmp_txt = (TextView)findViewById(R.id.txt_trade_price);
			tmp_txt.setText("委托价格：");
			tmp_txt = (TextView)findViewById(R.id.txt_trade_amount);
			tmp_txt.setText("委托数量：");
			m_button_commit.setText("可转债转股");
			RelativeLayout.LayoutParams param =(RelativeLayout.LayoutParams) m_button_commit.getLayoutParams();
			param.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			m_button_commit.setLayoutParams(param);
		}
		else if (mTradeBSType == 64)
		{
			View v = (View)findViewById(R.id.line_7);
			v.setVisibility(View.GONE);
			TextView tmp_txt = (TextView)findViewById(R.id.txt_usable);
			tmp_txt.setText("可委托数量：");
			tmp_txt = (TextView)findViewById(R.id.txt_trade_price);
			tmp_txt.setText("委托价格：");
			tmp_txt = (TextView)findViewById(R.id.txt_trade_amount);
			tmp_txt.setText("委托数量：");
			m_button_commit.setText("可转债回售");
			RelativeLayout.LayoutParams param =(RelativeLayout.LayoutParams) m_button_commit.getLayoutParams();
			param.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			m_button_commit.setLayoutParams(param);
		}
	}

	/**
	 * Shows either the normal price row or the market-order row. The spinner is created once, with
	 * the placeholder list, and lookup replies and resets replace its list later.
	 */
	public void setTradeType( int type )
	{
		mTradeType = type;
		View view_normal = (View)findViewById(R.id.line_5);
		View view_special = (View)findViewById(R.id.line_trade_type);
	    if (mTradeType == TRADE_TYPE_NORMAL) {
	    	
	    	view_normal.setVisibility(View.VISIBLE);
	    	view_special.setVisibility(View.GONE);
	    	
	    } else if (mTradeType == TRADE_TYPE_SPECIAL) {
	    	
	    	view_normal.setVisibility(View.GONE);
	    	view_special.setVisibility(View.VISIBLE);
	    	if ( m_spinner_trade_type == null )
	    	{
				m_spinner_trade_type = (Spinner)findViewById(R.id.spinner_trade_type);
				ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource (
						mContext, R.array.sh_trade_style_none, android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				m_spinner_trade_type.setAdapter(adapter);
				m_spinner_trade_type.setOnItemSelectedListener(m_spinner_trade_type_none_Listener);
				m_spinner_trade_type.setSelection(0);
			}
	    }
	    
	}
	/**
	 * Shenzhen markets 2 and 4 map positions 0 to 4 onto values 1 to 5. Other markets map position
	 * 0 to 4 and position 1 to 6. Any other position returns 0, which validateInput rejects.
	 */
	public int getTradeTypeValueByMarket( int selected, int market )
	{
		int ret_val = 0;

        if ( market == 2 || market == 4 ) {//深圳市场           
			int[][] val_table = {
					{1,1},
					{2,2},
					{3,3},
					{4,4},
					{5,5}
			};
			for (int i = 0; i < val_table.length; i++) {
				if ( val_table[i][0]==(selected+1) ) {
					ret_val = val_table[i][1];
					break;
				}
			}
        }
        else
        {
			int[][] val_table = {
					{1,4},
					{2,6}
			};
			for (int i = 0; i < val_table.length; i++) {
				if ( val_table[i][0]==(selected+1) ) {
					ret_val = val_table[i][1];
					break;
				}
			}
        }

		return  ret_val;
	}
	
	/**
	 * Empty input is ignored. Otherwise the entry number is shown and the detail list is
	 * requested, and the arg1 124 reply is matched against it.
	 */
	public void setCodeFromRZMX( String str )
	{
		if ( str != null && str.length() > 0 )
		{
			L.d(TAG, "setCodeFromRZMX--->str = "+str);
			m_edit_no.setText(str);
			SendRZMXRequest();
		}
	}

	/**
	 * Requests the financing detail list with empty filters and 500 as the last argument. The
	 * reply is arg1 124 on mHandler.
	 */
	public void SendRZMXRequest()
	{
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_RZRQ_Query_RZDetail("", "", 0, 0, 0, 500);
	}
	
	/**
	 * line_33 is shown only for function IDs 2003 and 2024. The special-flag config is then
	 * reloaded for the new ID.
	 */
	public void setFunctionID( int id )
	{
		m_function_id = id;
		View v = (View)(findViewById(R.id.line_33));
		View v_1 = (View)(findViewById(R.id.line_7));
		if ( m_function_id == 2003 
				||m_function_id == 2024 )
		{
			if ( v != null ) v.setVisibility(View.VISIBLE);
		}
		else
		{
			if ( v != null )v.setVisibility(View.GONE);
		}
		init_config(id);
	}

	private TradeCfgMgr mCfgMgr;
	private tag_Trade_TS_Item mTagTradeTSItem;
	/**
	 * Queries the special-flag record for the current code and market. The reply is arg1 19 and
	 * goes to doTS_19.
	 */
	private void SendRequest_TS_Query_19()
	{
		String zqdm = m_edit_code.getText().toString();
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mMyApp.mTradeNet.Request_TS_Query_19( zqdm, m_MarketType, 0);
	}
	
	/**
	 * A null reply leaves the previous record untouched. Otherwise the record is reset and then
	 * filled, so no field survives from another code.
	 */
	private void doTS_19(MDBF mdbf)
	{
		if ( mdbf != null )
		{
			mTagTradeTS_19.reset();
			mTagTradeTS_19.zqdm = mdbf.GetFieldValueString(8);
			mTagTradeTS_19.market = mdbf.GetFieldValueINT(7);
			mTagTradeTS_19.tsbz = mdbf.GetFieldValueINT(20);
			mTagTradeTS_19.czlb = mdbf.GetFieldValueINT(21);
			mTagTradeTS_19.xysy = mdbf.GetFieldValueINT(22);
			mTagTradeTS_19.msg = mdbf.GetFieldValueString(19);
		}
	}
	
	/**
	 * The previous config item is reset before it is replaced. Both change indexes must be
	 * non-negative for the lookup to start query 19 later.
	 */
	private void init_config( int functionID )
	{
		mCfgMgr = TradeCfgMgr.getInstance(mContext);
		if ( mTagTradeTSItem != null )
		{
			mTagTradeTSItem.reset();
		}
		mTagTradeTSItem = mCfgMgr.initTS_Item( functionID );
		if ( mTagTradeTSItem != null 
				&& mTagTradeTSItem.change_index_1 >= 0
				&& mTagTradeTSItem.change_index_2 >= 0 )
		{
			checkDelisting = true;
		}
		else
		{
			checkDelisting = false;
		}
	}

	/**
	 * Called when the order confirmation is accepted. It passes the flags from the last query 19
	 * reply to the dialog logic, which decides what happens next.
	 */
	private void checkDelisting()//根据返回值 判断可以做什么操作
	{
        if (mTagTradeTS_19 == null)
        {
        	sendRequest(0);
		}
        int xysy = mTagTradeTS_19.xysy;
        int czlb = mTagTradeTS_19.czlb;
        String msg = mTagTradeTS_19.msg;
        alertCheckDelisting(xysy,czlb,msg);
		
	}
	
	private AlertDialog m_dlg_check;
	/**
	 * Any dialog still open is dismissed first. If xysy is 0 the order is sent, after a
	 * confirmation when msg has text. If xysy is 4 or 6, czlb 0 sends the order and czlb 1 opens
	 * the registration screen, again behind a confirmation when msg has text. Any other xysy or
	 * czlb value sends nothing.
	 */
	private void alertCheckDelisting(final int xysy, final int czlb, String msg)
	{
		if ( m_dlg_check != null && m_dlg_check.isShowing() )
		{
			m_dlg_check.dismiss();
		}
		switch (xysy)
		{
		case 0:
			{
				if ( msg == null || msg.trim().equals("") )
				{ 
					sendRequest(0);
				}
				else 
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);  
			        builder.setTitle("提示");  
			        builder.setMessage(msg); 
			        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
			            public void onClick(DialogInterface dialog, int which) {
			            	sendRequest(0);
			            }   
			        });  
			        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
			            public void onClick(DialogInterface dialog, int which) {  
			            }   
			        });  
			        m_dlg_check = builder.create();
			        m_dlg_check.show();
				}
				break;
			}
		case 4:
		case 6:
			{
				if ( msg == null || msg.trim().equals("") )
				{ 
					switch (czlb)//操作类别 0:委托, 1:登记信息维护
					{
						case 0:
							sendRequest(0);
							break;
						case 1:
							toOpenDelisting(xysy);
							break;
					}
				}
				else 
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);  
			        builder.setTitle("提示");  
			        builder.setMessage(msg); 
			        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
			            public void onClick(DialogInterface dialog, int which) {
			            	switch (czlb)//操作类别 0:委托, 1:登记信息维护
			    			{
			    				case 0:
			    					sendRequest(0);
			    					break;
			    				case 1:
			    					toOpenDelisting(xysy);
			    					break;
			    			}
			            }   
			        });  
			        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
			            public void onClick(DialogInterface dialog, int which) {  
			            } 
			        });  
			        m_dlg_check = builder.create();
			        m_dlg_check.show();
				}
				break;
			}
		}
	}
	
	/**
	 * Builds the confirmation text from the current fields. Special trades show the market-order
	 * type and leave out the price. The order is sent only after the dialog is accepted and the
	 * special-flag check passes.
	 */
	private void sendOrder() {
		if ( validateInput() )
		{
			closeDlg(m_dlg_5);
			String strMsg = new String();
			strMsg += "资金账号：" + mMyApp.m_AccountInfo.ZJZH + "\n";
			strMsg += "股东账号：" + mMyApp.m_AccountInfo.getAccount(m_MarketType) + "\n";
			
			strMsg += "证券代码："+m_edit_code.getText().toString() + " ("
					+ m_txt_name.getText().toString() + ")\n";
			
			// For type 51, a typed entry number means repayment by record, and an empty one means
			// repayment by amount. sendRequest makes the same choice.
			if (mTradeBSType == 51) {//资金负债
				String wtbh = m_edit_no.getText().toString();
				if (wtbh.length() > 0) {
					strMsg += "还款方式：按笔还\n";
					strMsg += "流水编号：" + wtbh + "\n";
				} else {
					strMsg += "还款方式：按金额还\n";
				}
			}
			
			if (mTradeBSType == 48) {
				strMsg += "交易类别："+"融资买入"+"\n";
			} 
			else if (mTradeBSType == 49){
				strMsg += "交易类别："+"融券卖出"+"\n";
			} 
			else if (mTradeBSType == 50){
				strMsg += "交易类别："+"买券还券"+"\n";
			} 
			else if (mTradeBSType == 51){
				strMsg += "交易类别："+"卖券还款"+"\n";
			} 
			else if (mTradeBSType == 186){
				strMsg += "交易类别："+"担保品买入"+"\n";
			} 
			else if (mTradeBSType == 187){
				strMsg += "交易类别："+"担保品卖出"+"\n";
			} 
			else if (mTradeBSType == 39){
				strMsg += "交易类别："+"行权"+"\n";
			} 
			else if (mTradeBSType == 9){
				strMsg += "交易类别："+"转股"+"\n";
			} 
			else if (mTradeBSType == 64){
				strMsg += "交易类别："+"回售"+"\n";
			} 
			else if (mViewType == 2 || mViewType == 42){
				strMsg += "交易类别："+"卖出"+"\n";
			} 
			else {
				strMsg += "交易类别："+"买入"+"\n";
			}
			
			if (mTradeType == TRADE_TYPE_SPECIAL) {
				String[] items = getResources().getStringArray(R.array.sh_trade_style_all);			
				// Safe from index -1 only because validateInput has already rejected a value of 0.
				strMsg += "市价类别："+items[mTradeTypeValue-1]+"\n";
			}
			if ( mViewType == 2 || mViewType == 42)
			{
				if(mTradeType != TRADE_TYPE_SPECIAL) strMsg += "卖出价格："+m_edit_trade_price.getText().toString() + "\n";	
				strMsg += "卖出数量："+m_edit_trade_amount.getText().toString() + " 股" + "\n";	
			}
			else
			{
				if(mTradeType != TRADE_TYPE_SPECIAL) strMsg += "买入价格："+m_edit_trade_price.getText().toString() + "\n";			
				strMsg += "买入数量："+m_edit_trade_amount.getText().toString() + " 股" + "\n";
			}
			strMsg += "\n您确认要委托吗？";
			
			m_dlg_5 = new AlertDialog.Builder(
					mMyApp.mTabHost)
					.setTitle("委托确认")
					.setMessage(strMsg)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									checkDelisting();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();

			m_dlg_5.show();
		}
	}

	/**
	 * Closes the quick popup in quick views and clears the form, then starts TradeTSActivity with
	 * the xysy value as an extra.
	 */
	private void toOpenDelisting( int xysy )
	{
		if (mViewType == 41 || mViewType == 42 )
		{
			PopupWindow pop = mMyApp.mTabHost.mSH_TradeQuickWnd;
			if(pop != null && pop.isShowing())
			{
				pop.dismiss();
			}
		}
		resetCtrls();
		Intent toSetDelisting = new Intent(mMyApp.mTabHost,TradeTSActivity.class);
		toSetDelisting.putExtra("xysy", xysy);
		mContext.startActivity(toSetDelisting);
		
	}
	
	/**
	 * A null list is ignored, so the stock list set earlier stays attached and is reloaded after
	 * each accepted order.
	 */
	@Override
	public void setStockList(SH_TradeStockList_base v)
	{
		if ( v != null ) {
			m_TradeStockList_base = v;
		}
	}
	
}
