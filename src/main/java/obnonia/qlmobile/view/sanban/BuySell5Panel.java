/*
 * Shows a five-level buy and sell table plus four summary prices, all filled from the first record
 * of an MDBF. Once inflated, it inflates buy_sell_5_panel into itself, binds each level's price
 * and volume TextViews, and resets every field to "----". updateData reads fields by number,
 * blanks zero values, and colors prices against the value also shown in tv_zuoshou. Tapping a
 * level's row hands its current price and volume text to the registered sell or buy listener.
 */
package obnonia.qlmobile.view.sanban;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.ViewTools;

/**
 * 类: 三板行情五档面板
 */
public class BuySell5Panel extends LinearLayout {
	private static final String TAG = "BuySell5Panel";
	/**
	 * Index 0 is the first level on each side; each price and its volume share an index so a row
	 * tap can pair them.
	 */
	private TextView[] tv_sellprice = new TextView[5];
	private TextView[] tv_sellvolume = new TextView[5];
	private TextView[] tv_buyprice = new TextView[5];
	private TextView[] tv_buyvolume = new TextView[5];
	private TextView tv_zhangting, tv_dieting, tv_zuoshou, tv_xianjia;
	private Context mContext;
	private Resources resources;

	public BuySell5Panel(Context context) {
		super(context);
		mContext = context;
	}

	public BuySell5Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Binding and resetting happen only once inflation finishes; until then the TextView
		// arrays hold nulls.
		initViews();
	}

	private void initViews() {
		resources = mContext.getResources();
		// Inflating with this as the root attaches the layout's content to the panel and returns
		// the panel itself, which is why the result is cast to LinearLayout.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.buy_sell_5_panel, this);
		LinearLayout layout = (LinearLayout) view;
		initFenShi(layout);
		initTable(layout);
		// Starts with placeholders so nothing shows before the first update.
		doReset();
	}

	/**
	 * 初始化分时列表
	 * 
	 * @param layout
	 */
	private void initFenShi(LinearLayout layout) {
		// 卖
		tv_sellprice[0] = (TextView) layout
				.findViewById(R.id.sell_simple_txt_0);
		// Even-numbered ids hold prices and the next odd id holds the volume of that level, so
		// level k uses ids 2k and 2k+1.
		tv_sellprice[1] = (TextView) layout
				.findViewById(R.id.sell_simple_txt_2);
		tv_sellprice[2] = (TextView) layout
				.findViewById(R.id.sell_simple_txt_4);
		tv_sellprice[3] = (TextView) layout
				.findViewById(R.id.sell_simple_txt_6);
		tv_sellprice[4] = (TextView) layout
				.findViewById(R.id.sell_simple_txt_8);
		tv_sellvolume[0] = (TextView) layout
				.findViewById(R.id.sell_simple_txt_1);
		tv_sellvolume[1] = (TextView) layout
				.findViewById(R.id.sell_simple_txt_3);
		tv_sellvolume[2] = (TextView) layout
				.findViewById(R.id.sell_simple_txt_5);
		tv_sellvolume[3] = (TextView) layout
				.findViewById(R.id.sell_simple_txt_7);
		tv_sellvolume[4] = (TextView) layout
				.findViewById(R.id.sell_simple_txt_9);
		// The click goes to the row that contains the price, which must be a LinearLayout; j fixes
		// the level for each listener.
		for (int i = 0; i < 5; i++) {
			final int j = i;
			((LinearLayout) tv_sellprice[i].getParent())
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Text is read at tap time, so a reset level or a zero level passes
							// "----". Nothing happens when no listener is set.
							String sellprice = tv_sellprice[j].getText()
									.toString();
							String sellvolume = tv_sellvolume[j].getText()
									.toString();
							if (onSellClickListener != null) {
								onSellClickListener.onSellClick(v, sellprice,
										sellvolume);
							}
						}
					});
		}

		// 买
		tv_buyprice[0] = (TextView) layout.findViewById(R.id.buy_simple_txt_0);
		tv_buyprice[1] = (TextView) layout.findViewById(R.id.buy_simple_txt_2);
		tv_buyprice[2] = (TextView) layout.findViewById(R.id.buy_simple_txt_4);
		tv_buyprice[3] = (TextView) layout.findViewById(R.id.buy_simple_txt_6);
		tv_buyprice[4] = (TextView) layout.findViewById(R.id.buy_simple_txt_8);
		tv_buyvolume[0] = (TextView) layout.findViewById(R.id.buy_simple_txt_1);
		tv_buyvolume[1] = (TextView) layout.findViewById(R.id.buy_simple_txt_3);
		tv_buyvolume[2] = (TextView) layout.findViewById(R.id.buy_simple_txt_5);
		tv_buyvolume[3] = (TextView) layout.findViewById(R.id.buy_simple_txt_7);
		tv_buyvolume[4] = (TextView) layout.findViewById(R.id.buy_simple_txt_9);
		// Same wiring as the sell side, reporting to onBuyClickListener.
		for (int i = 0; i < 5; i++) {
			final int j = i;
			((LinearLayout) tv_buyprice[i].getParent())
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String buyprice = tv_buyprice[j].getText()
									.toString();
							String buyvolume = tv_buyvolume[j].getText()
									.toString();
							if (onBuyClickListener != null) {
								onBuyClickListener.onBuyClick(v, buyprice,
										buyvolume);
							}
						}
					});
		}
	}

	private void initTable(LinearLayout layout) {
		tv_zhangting = (TextView) layout.findViewById(R.id.tv_zhangting);
		tv_dieting = (TextView) layout.findViewById(R.id.tv_dieting);
		tv_zuoshou = (TextView) layout.findViewById(R.id.tv_zuoshou);
		tv_xianjia = (TextView) layout.findViewById(R.id.tv_xianjia);
	}

	/**
	 * Puts "----" in black into every level and summary field; this is the same placeholder
	 * getValueStr uses for zero.
	 */
	public void doReset() {
		for (int i = 0; i < 5; i++) {
			tv_buyprice[i].setText("----");
			tv_buyprice[i].setTextColor(Color.BLACK);
			tv_buyvolume[i].setText("----");
			tv_buyvolume[i].setTextColor(Color.BLACK);
			tv_sellprice[i].setText("----");
			tv_sellprice[i].setTextColor(Color.BLACK);
			tv_sellvolume[i].setText("----");
			tv_sellvolume[i].setTextColor(Color.BLACK);
		}
		tv_zhangting.setText("----");
		tv_zhangting.setTextColor(Color.BLACK);
		tv_dieting.setText("----");
		tv_dieting.setTextColor(Color.BLACK);
		tv_zuoshou.setText("----");
		tv_zuoshou.setTextColor(Color.BLACK);
		tv_xianjia.setText("----");
		tv_xianjia.setTextColor(Color.BLACK);
	}

	/**
	 * Public entry point that delegates to update.
	 */
	public void updateData(MDBF mdbf) {
		update(mdbf);
	}

	/**
	 * 更新行情
	 * 
	 * @param mdbf
	 */
	private void update(MDBF mdbf) {
		// A null MDBF is logged and leaves the current display untouched.
		if (mdbf == null) {
			L.e(TAG, "updateCtrls->mdbf==null!");
			return;
		} else {
			// Only the first record is read. Field 21 is both shown in tv_zuoshou and used as the
			// reference every price color is compared with.
			mdbf.GotoFirst();
			String strYest = mdbf.GetFieldValueString(21);
			String str;
			// 卖
			str = mdbf.GetFieldValueString(58);
			tv_sellprice[0].setText(getValueStr(str));
			tv_sellprice[0].setTextColor(ViewTools.getTradeColor(str, strYest));
			str = mdbf.GetFieldValueString(56);
			tv_sellprice[1].setText(getValueStr(str));
			tv_sellprice[1].setTextColor(ViewTools.getTradeColor(str, strYest));
			str = mdbf.GetFieldValueString(54);
			tv_sellprice[2].setText(getValueStr(str));
			tv_sellprice[2].setTextColor(ViewTools.getTradeColor(str, strYest));
			str = mdbf.GetFieldValueString(52);
			tv_sellprice[3].setText(getValueStr(str));
			tv_sellprice[3].setTextColor(ViewTools.getTradeColor(str, strYest));
			str = mdbf.GetFieldValueString(50);
			tv_sellprice[4].setText(getValueStr(str));
			tv_sellprice[4].setTextColor(ViewTools.getTradeColor(str, strYest));
			str = mdbf.GetFieldValueString(59);
			tv_sellvolume[0].setText(getValueStr(str));
			tv_sellvolume[0].setTextColor(Color.BLACK);
			str = mdbf.GetFieldValueString(57);
			tv_sellvolume[1].setText(getValueStr(str));
			tv_sellvolume[1].setTextColor(Color.BLACK);
			str = mdbf.GetFieldValueString(55);
			tv_sellvolume[2].setText(getValueStr(str));
			tv_sellvolume[2].setTextColor(Color.BLACK);
			str = mdbf.GetFieldValueString(53);
			tv_sellvolume[3].setText(getValueStr(str));
			tv_sellvolume[3].setTextColor(Color.BLACK);
			str = mdbf.GetFieldValueString(51);
			tv_sellvolume[4].setText(getValueStr(str));
			tv_sellvolume[4].setTextColor(Color.BLACK);

			// 买
			str = mdbf.GetFieldValueString(48);
			tv_buyprice[0].setText(getValueStr(str));
			tv_buyprice[0].setTextColor(ViewTools.getTradeColor(str, strYest));
			str = mdbf.GetFieldValueString(46);
			tv_buyprice[1].setText(getValueStr(str));
			tv_buyprice[1].setTextColor(ViewTools.getTradeColor(str, strYest));
			str = mdbf.GetFieldValueString(44);
			tv_buyprice[2].setText(getValueStr(str));
			tv_buyprice[2].setTextColor(ViewTools.getTradeColor(str, strYest));
			str = mdbf.GetFieldValueString(42);
			tv_buyprice[3].setText(getValueStr(str));
			tv_buyprice[3].setTextColor(ViewTools.getTradeColor(str, strYest));
			str = mdbf.GetFieldValueString(40);
			tv_buyprice[4].setText(getValueStr(str));
			tv_buyprice[4].setTextColor(ViewTools.getTradeColor(str, strYest));
			str = mdbf.GetFieldValueString(49);
			tv_buyvolume[0].setText(getValueStr(str));
			tv_buyvolume[0].setTextColor(Color.BLACK);
			str = mdbf.GetFieldValueString(47);
			tv_buyvolume[1].setText(getValueStr(str));
			tv_buyvolume[1].setTextColor(Color.BLACK);
			str = mdbf.GetFieldValueString(45);
			tv_buyvolume[2].setText(getValueStr(str));
			tv_buyvolume[2].setTextColor(Color.BLACK);
			str = mdbf.GetFieldValueString(43);
			tv_buyvolume[3].setText(getValueStr(str));
			tv_buyvolume[3].setTextColor(Color.BLACK);
			str = mdbf.GetFieldValueString(41);
			tv_buyvolume[4].setText(getValueStr(str));
			tv_buyvolume[4].setTextColor(Color.BLACK);

			// 涨停价、跌停价、昨收、现价
			str = mdbf.GetFieldValueString(29);
			tv_zhangting.setText(getValueStr(str));
			tv_zhangting.setTextColor(ViewTools.getTradeColor(str, strYest));
			str = mdbf.GetFieldValueString(30);
			tv_dieting.setText(getValueStr(str));
			tv_dieting.setTextColor(ViewTools.getTradeColor(str, strYest));
			tv_zuoshou.setText(getValueStr(strYest));
			tv_zuoshou.setTextColor(Color.BLACK);
			str = mdbf.GetFieldValueString(25);
			tv_xianjia.setText(getValueStr(str));
			tv_xianjia.setTextColor(ViewTools.getTradeColor(str, strYest));
		}

	}

	/**
	 * 当值为0时显示----
	 * 
	 * @param str
	 * @return
	 */
	private String getValueStr(String str) {
		// Returns the input unchanged unless it parses as zero. For example, "0.00" gives "----"
		// and "12.5" stays "12.5". Text that does not parse is kept after its stack trace is
		// printed.
		String retStr = str;
		try {
			float value = Float.parseFloat(str);
			if (value == 0.0) {
				retStr = "----";
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return retStr;
	}

	/**
	 * 卖价成交事件监听
	 */
	private OnSellClickListener onSellClickListener;

	/**
	 * Replaces any earlier listener; passing null stops sell-row taps from being reported.
	 */
	public void setOnSellClickListener(
			OnSellClickListener onSellClickListener) {
		this.onSellClickListener = onSellClickListener;
	}

	/**
	 * Receives the tapped row and its price and volume text as displayed, which may be "----".
	 */
	public interface OnSellClickListener {
		public void onSellClick(View v, String sellPrice, String sellVolume);
	}

	/**
	 * 买价成交事件监听
	 */
	private OnBuyClickListener onBuyClickListener;

	/**
	 * Same contract as setOnSellClickListener, but for buy rows.
	 */
	public void setOnBuyClickListener(OnBuyClickListener onBuyClickListener) {
		this.onBuyClickListener = onBuyClickListener;
	}

	public interface OnBuyClickListener {
		public void onBuyClick(View v, String buyPrice, String buyVolume);
	}
}
