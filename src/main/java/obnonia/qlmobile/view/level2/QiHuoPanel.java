/*
 * Shows a fixed set of quote fields for one instrument, filled from a tagLocalStockData snapshot.
 * When the panel is inflated from XML, onFinishInflate inflates qihuo_panel into it and caches the
 * value labels in tv. updateData then writes each label's text and colour, and shrinks long values
 * through setTextSize. updateData depends on that inflation having run first, since tv is filled
 * nowhere else.
 */
package obnonia.qlmobile.view.level2;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.ViewTools;

public class QiHuoPanel extends LinearLayout {

	private Context mContext;
	/**
	 * Holds the value labels in display order; only indexes 0 to 17 are assigned, each bound to
	 * the view simple_txt_N with the same N.
	 */
	private TextView tv[] = new TextView[28];
	private Resources resources;

	/**
	 * Creating the panel from code does not run onFinishInflate, so tv stays empty and updateData
	 * would fail on the first label.
	 */
	public QiHuoPanel(Context context) {
		super(context);
		mContext = context;
	}

	public QiHuoPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void initViews() {
		resources = mContext.getResources();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.qihuo_panel, this);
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
	}

	public void updateData(tagLocalStockData stock) {
		// Price fields are coloured by ViewTools.getColor against stock.yesterday and formatted
		// with stock.pricedot decimals.
		int color = ViewTools.getColor(stock.open, stock.yesterday);
		String temp = ViewTools
				.getStringByPrice(stock.open, stock.open, stock.pricedot);
		tv[0].setTextColor(color);
		tv[0].setText(temp);

		color = ViewTools.getColor(stock.average, stock.yesterday);
		// Unlike the other prices, which pass the same value twice, the average passes stock.now
		// as the second argument.
		temp = ViewTools.getStringByPrice(stock.average, stock.now,
				stock.pricedot);
		tv[1].setTextColor(color);
		tv[1].setText(temp);

		color = ViewTools.getColor(stock.high, stock.yesterday);
		temp = ViewTools
				.getStringByPrice(stock.high, stock.high, stock.pricedot);
		tv[2].setTextColor(color);
		tv[2].setText(temp);

		color = ViewTools.getColor(stock.low, stock.yesterday);
		temp = ViewTools.getStringByPrice(stock.low, stock.low, stock.pricedot);
		tv[3].setTextColor(color);
		tv[3].setText(temp);

		temp = ViewTools.getStringByVolume(stock.volume, stock.market,
				stock.unit, 6, true);
		// A volume string starting with "--" is shown in white; any other text gets the fixed
		// colour 0xff38bbff.
		color = temp.startsWith("--") ? 0xffffffff : 0xff38bbff;
		tv[4].setTextColor(color);
		tv[4].setText(temp);

		// 8,501,503,504,163,505,506,507,508
		temp = stock.getCurData(8).data;
		color = stock.getCurData(8).color;
		tv[5].setTextColor(color);
		tv[5].setText(temp);

		temp = stock.getCurData(501).data;
		color = stock.getCurData(501).color;
		tv[6].setTextColor(color);
		tv[6].setText(temp);

		temp = stock.getCurData(503).data;
		color = stock.getCurData(503).color;
		tv[7].setTextColor(color);
		tv[7].setText(temp);

		temp = stock.getCurData(504).data;
		color = stock.getCurData(504).color;
		tv[8].setTextColor(color);
		tv[8].setText(temp);

		temp = stock.getCurData(163).data;
		color = stock.getCurData(163).color;
		tv[9].setTextColor(color);
		tv[9].setText(temp);

		temp = stock.getCurData(505).data;
		color = stock.getCurData(505).color;
		tv[10].setTextColor(color);
		tv[10].setText(temp);

		temp = stock.getCurData(506).data;
		color = stock.getCurData(506).color;
		tv[11].setTextColor(color);
		tv[11].setText(temp);

		temp = stock.getCurData(507).data;
		color = stock.getCurData(507).color;
		tv[12].setTextColor(color);
		tv[12].setText(temp);

		temp = stock.getCurData(508).data;
		color = stock.getCurData(508).color;
		tv[13].setTextColor(color);
		tv[13].setText(temp);

		color = 0xffeeec81;
		// cjbs is formatted with a unit of 1 and the final flag false, unlike the volume fields,
		// which pass stock.unit and true, and it always uses one fixed colour.
		temp = ViewTools.getStringByVolume(stock.cjbs, stock.market, 1, 6,
				false);
		tv[14].setTextColor(color);
		tv[14].setText(temp);

		temp = stock.getCurData(502).data;
		color = stock.getCurData(502).color;
		tv[15].setTextColor(color);
		tv[15].setText(temp);
		// 当前手数=总手-外盘
		color = resources.getColor(R.color.price_down);
		temp = ViewTools.getStringByVolume((stock.volume - stock.out),
				stock.market, stock.unit, 6, true);
		tv[16].setTextColor(color);
		tv[16].setText(temp);

		// 当前手数=外盘
		color = resources.getColor(R.color.price_up);
		temp = ViewTools.getStringByVolume(stock.out, stock.market, stock.unit,
				6, true);
		tv[17].setTextColor(color);
		tv[17].setText(temp);

		for (int i = 0; i < 17; i++) {
			setTextSize(tv[i], tv[i].getText().toString());

		}

	}

	/**
	 * Picks one of three sp sizes from the string length: 16 or more characters gives 8sp, 9 to 15
	 * gives 10sp, and 8 or fewer (an empty string included) gives 12sp. For example,
	 * "1,234,567.89" has 12 characters and gets 10sp.
	 */
	public void setTextSize(TextView v, String content) {
		int len = content.length();
		if (len >= 16) {
			v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		} else if (len > 8 && len < 16) {
			v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		} else {
			v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		}
	}

}
