/*
 * Shows one stock's quote and company figures in a fixed grid of 28 text cells inflated from a
 * layout resource. The panel must be inflated from XML, because only onFinishInflate triggers
 * initViews, which inflates the grid into the panel itself and caches each cell by index along
 * with a bottom section. updateData then walks the cached cells in index order, formatting each
 * value of the given stock data through ViewTools and choosing a text color, and finally shows or
 * hides the bottom section by the stock's type. Calling updateData before inflation finds every
 * cell still null.
 */
package obnonia.qlmobile.view.level2;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.ViewTools;

public class FinancePanel extends LinearLayout {
	
	private Context mContext;
	private Resources resources;
	/**
	 * Cell cache indexed 0 to 27, slot i holding the view with id simple_txt_i; updateData relies
	 * on this fixed order.
	 */
	private TextView tv[] = new TextView[28];
	/**
	 * Section that updateData hides for some stock types.
	 */
	private LinearLayout bottomLayout;

	public FinancePanel(Context context) {
		super(context);
		mContext = context;
	}

	public FinancePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs only on XML inflation, so a panel built in code with the one-argument constructor
		// never fills tv or bottomLayout.
		initViews();
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	/**
	 * 初始化28个textview
	 */
	private void initViews() {
		resources = mContext.getResources();
		// Attaching to this panel makes inflate return the panel itself, so the cast below and the
		// later findViewById on this search the same view tree.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.finance_panel, this);
		LinearLayout layout = (LinearLayout) view;
		tv[0] = (TextView) layout.findViewById(R.id.simple_txt_0);
		tv[1] = (TextView) layout.findViewById(R.id.simple_txt_1);
		tv[2] = (TextView) layout.findViewById(R.id.simple_txt_2);
		tv[3] = (TextView) layout.findViewById(R.id.simple_txt_3);
		tv[4] = (TextView) layout.findViewById(R.id.simple_txt_4);
		tv[5] = (TextView) layout.findViewById(R.id.simple_txt_5);
		tv[6] = (TextView) layout.findViewById(R.id.simple_txt_6);
		tv[7] = (TextView) layout.findViewById(R.id.simple_txt_7);
		tv[8] = (TextView) layout.findViewById(R.id.simple_txt_8);
		tv[9] = (TextView) layout.findViewById(R.id.simple_txt_9);
		tv[10] = (TextView) layout.findViewById(R.id.simple_txt_10);
		tv[11] = (TextView) layout.findViewById(R.id.simple_txt_11);
		tv[12] = (TextView) layout.findViewById(R.id.simple_txt_12);
		tv[13] = (TextView) layout.findViewById(R.id.simple_txt_13);
		tv[14] = (TextView) layout.findViewById(R.id.simple_txt_14);
		tv[15] = (TextView) layout.findViewById(R.id.simple_txt_15);
		tv[16] = (TextView) layout.findViewById(R.id.simple_txt_16);
		tv[17] = (TextView) layout.findViewById(R.id.simple_txt_17);
		tv[18] = (TextView) layout.findViewById(R.id.simple_txt_18);
		tv[19] = (TextView) layout.findViewById(R.id.simple_txt_19);
		tv[20] = (TextView) layout.findViewById(R.id.simple_txt_20);
		tv[21] = (TextView) layout.findViewById(R.id.simple_txt_21);
		tv[22] = (TextView) layout.findViewById(R.id.simple_txt_22);
		tv[23] = (TextView) layout.findViewById(R.id.simple_txt_23);
		tv[24] = (TextView) layout.findViewById(R.id.simple_txt_24);
		tv[25] = (TextView) layout.findViewById(R.id.simple_txt_25);
		tv[26] = (TextView) layout.findViewById(R.id.simple_txt_26);
		tv[27] = (TextView) layout.findViewById(R.id.simple_txt_27);
		
		bottomLayout = (LinearLayout)findViewById(R.id.bottom_layout);
	}

	/**
	 * 请求到数据更新显示
	 * @param stock
	 */
	public void updateData(tagLocalStockData stock) {
		// Price cells take their color from comparing the price with the previous close, here open
		// against yesterday.
		int color = ViewTools.getColor(stock.open, stock.yesterday);
		String temp = ViewTools.getStringByPrice(stock.open, stock.open, stock.pricedot);
		tv[0].setTextColor(color);
		tv[0].setText(temp);
		
		color = ViewTools.getColor(stock.average, stock.yesterday);
		temp = ViewTools.getStringByPrice(stock.average, stock.now, stock.pricedot);
		tv[1].setTextColor(color);
		tv[1].setText(temp);
		
		color = ViewTools.getColor(stock.high, stock.yesterday);
		temp = ViewTools.getStringByPrice(stock.high, stock.high,stock.pricedot);
		tv[2].setTextColor(color);
		tv[2].setText(temp);
		
		color = ViewTools.getColor(stock.low, stock.yesterday);
		temp = ViewTools.getStringByPrice(stock.low, stock.low,stock.pricedot);
		tv[3].setTextColor(color);
		tv[3].setText(temp);
		
		temp = ViewTools.getStringByVolume(stock.volume, stock.market,stock.unit,6, true);
		// When the formatted volume starts with "--" the cell falls back to color -1; otherwise a
		// fixed color is used. The amount and sjl cells follow the same rule.
		color = (temp.startsWith("--")) ? -1 : -13059073;
		tv[4].setTextColor(color);
		tv[4].setText(temp);
		
		temp = ViewTools.getStringByVolume(stock.amount, stock.market,100,6,false);
		color = (temp.startsWith("--")) ? -1 : -1119103;
		tv[5].setTextColor(color);
		tv[5].setText(temp);
		
		color = -1119103;
		temp = ViewTools.getStringByVolume(stock.realvol, stock.market,1,6,true);
		tv[6].setTextColor(color);
		tv[6].setText(temp);
		
		temp = ViewTools.getHSL(stock.hsl,false);
		color =  -1;
		tv[7].setTextColor(color);
		tv[7].setText(temp);
		
		temp = ViewTools.getRate(stock.index_wb,true);
		color = ViewTools.getColor(stock.index_wb);
		tv[8].setTextColor(color);
		tv[8].setText(temp);
		
		color = -1119103;
		temp = ViewTools.getStringByInt(stock.lb,2,10000, true);
		tv[9].setTextColor(color);
		tv[9].setText(temp);

		color =  -1;
		temp = ViewTools.getStringByInt(stock.syl,2,10000, false);
		tv[10].setTextColor(color);
		tv[10].setText(temp);

		temp = ViewTools.getStringByInt(stock.sjl,2,10000, false);
		color = (temp.startsWith("--")) ? -1 : -1119103;
		tv[11].setTextColor(color);
		tv[11].setText(temp);
		
		
		
		// Unlike the first four prices, the upprice and downprice cells are colored against the
		// open price rather than the previous close.
		color = ViewTools.getColor(stock.upprice, stock.open);
		temp = ViewTools.getStringByPrice(stock.upprice, stock.upprice,stock.pricedot);
		tv[12].setTextColor(color);
		tv[12].setText(temp);
		
		color = ViewTools.getColor(stock.downprice, stock.open);
		temp = ViewTools.getStringByPrice(stock.downprice, stock.downprice,stock.pricedot);
		tv[13].setTextColor(color);
		tv[13].setText(temp);
		
		color = -1119103;
		temp = ViewTools.getStringByVolume(stock.cjbs, stock.market,1,6,false);
		tv[14].setTextColor(color);
		tv[14].setText(temp);
		
		color = resources.getColor(R.color.blue);
		// Volume divided by cjbs, with 0 passed instead when cjbs is 0 so the division never runs;
		// e.g. volume 5000 and cjbs 20 give 250 before formatting.
		temp = ViewTools.getStringByVolume((stock.cjbs==0)?0:(stock.volume/stock.cjbs), stock.market,100,6,false);
		tv[15].setTextColor(color);
		tv[15].setText(temp);
		
		color= resources.getColor(R.color.price_down);
		// Volume minus out fills cell 16 in the price_down color and out itself fills cell 17 in
		// price_up, so the two cells split the total volume.
		temp = ViewTools.getStringByVolume(stock.volume-stock.out, stock.market,stock.unit,6,true);
		tv[16].setTextColor(color);
		tv[16].setText(temp);
		
		color= resources.getColor(R.color.price_up);
		temp = ViewTools.getStringByVolume(stock.out, stock.market,stock.unit,6,true);
		tv[17].setTextColor(color);
		tv[17].setText(temp);
		
		// This color is kept for every remaining cell, 18 to 27, which only change their text.
		color = resources.getColor(R.color.blue);
		temp = ViewTools.getStringByVolume(stock.zgb, stock.market,1,6,true);
		tv[18].setTextColor(color);
		tv[18].setText(temp);
		
		temp = ViewTools.getStringByVolume(stock.ltgb, stock.market,1,6,true);
		tv[19].setTextColor(color);
		tv[19].setText(temp);
		
		// A non-positive ltbg is shown as 0, e.g. -3 becomes 0.
		temp = ViewTools.getStringByVolume((stock.ltbg > 0) ? stock.ltbg : 0, stock.market,1,6,true);
		tv[20].setTextColor(color);
		tv[20].setText(temp);
		
		temp = ViewTools.getStringByInt(stock.zxmgsy, 2, 10000, false);
		tv[21].setTextColor(color);
		tv[21].setText(temp);
		
		temp = ViewTools.getStringByInt(stock.mgjzc,2,10000, false);
		tv[22].setTextColor(color);
		tv[22].setText(temp);
		
		temp = ViewTools.getRate(stock.zzcsyl,0,true,false);
		tv[23].setTextColor(color);
		tv[23].setText(temp);
		
		temp = ViewTools.getRate(stock.zcfzl,0,true,false);
		tv[24].setTextColor(color);
		tv[24].setText(temp);
		
		temp = ViewTools.getStringByVolume(stock.zysr, stock.market,100,6,true);
		tv[25].setTextColor(color);
		tv[25].setText(temp);
		
		temp = ViewTools.getStringByVolume(stock.zlr, stock.market,100,6,true);
		tv[26].setTextColor(color);
		tv[26].setText(temp);

		temp = ViewTools.getStringByVolume(stock.zzc, stock.market,100,6,true);
		tv[27].setTextColor(color);
		tv[27].setText(temp);

		// INVISIBLE keeps the section's layout space, so the rows above keep their position when
		// it is hidden.
		if(stock.IsWaiHui()||stock.IsQH()) {
			bottomLayout.setVisibility(INVISIBLE);
			
		} else {
			bottomLayout.setVisibility(VISIBLE);
		}
	}
}
