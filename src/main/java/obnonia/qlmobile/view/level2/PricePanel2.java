/*
 * A custom LinearLayout that inflates a ten-level price/volume table into itself, keeps references
 * to its cells, and fills them from a tagLocalStockData snapshot through ViewTools formatting.
 * Four further cells show the vsellprice, vsellvolume, vbuyprice and vbuyvolume fields. Tapping a
 * sell or buy row passes that row's displayed price and volume text to the registered listener.
 * Views are bound by the Context constructor when built in code, or by onFinishInflate when built
 * from XML, so updateData must not run before one of these.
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

public class PricePanel2 extends LinearLayout {
	private static final String TAG = "PricePanel2";
	private Context mContext;
	private Resources resources;
	/**
	 * Sell price cells in display order, top row first, paired by index with tv_sellvolume.
	 */
	private TextView[] tv_sellprice = new TextView[10];
	private TextView[] tv_sellvolume = new TextView[10];
	private TextView[] tv_buyprice = new TextView[10];
	private TextView[] tv_buyvolume = new TextView[10];
	/**
	 * Index 0 and 2 show the vsellprice and vbuyprice prices, index 1 and 3 the matching volumes.
	 */
	private TextView[] tv_other = new TextView[4];
	
	public PricePanel2(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	/**
	 * Used for XML inflation: no views are bound here, so the arrays stay null until
	 * onFinishInflate calls initViews.
	 */
	public PricePanel2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	private void initViews(){
		resources = mContext.getResources();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflating with this as root attaches the layout to the panel and returns the panel
		// itself, which is what the cast below receives.
		View view = inflater.inflate(R.layout.price_panel2, this);
		LinearLayout linearLayout = (LinearLayout) view;
		tv_other[0] = (TextView)linearLayout.findViewById(R.id.simple_txt_0);
		// Volume cells 1 and 3 get one fixed resource color, while price cells 0 and 2 are
		// recolored on every update.
		int color = resources.getColor(R.color.blue);
		tv_other[1] = (TextView)linearLayout.findViewById(R.id.simple_txt_1);
		tv_other[1].setTextColor(color);
		tv_other[2] = (TextView)linearLayout.findViewById(R.id.simple_txt_2);
		tv_other[3] = (TextView)linearLayout.findViewById(R.id.simple_txt_3);
		tv_other[3].setTextColor(color);
		// Cell IDs interleave: even suffixes are prices and odd ones the volume next to them, so
		// row i uses suffixes 2i and 2i+1.
		tv_sellprice[0] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_0);
		tv_sellprice[1] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_2);
		tv_sellprice[2] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_4);
		tv_sellprice[3] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_6);
		tv_sellprice[4] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_8);
		tv_sellprice[5] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_10);
		tv_sellprice[6] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_12);
		tv_sellprice[7] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_14);
		tv_sellprice[8] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_16);
		tv_sellprice[9] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_18);
		tv_sellvolume[0] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_1);
		tv_sellvolume[1] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_3);
		tv_sellvolume[2] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_5);
		tv_sellvolume[3] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_7);
		tv_sellvolume[4] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_9);
		tv_sellvolume[5] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_11);
		tv_sellvolume[6] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_13);
		tv_sellvolume[7] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_15);
		tv_sellvolume[8] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_17);
		tv_sellvolume[9] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_19);
		for (int i = 0; i < 10; i++) {
			tv_sellvolume[i].setTextColor(resources.getColor(R.color.yellow));
		}
		for (int i = 0; i < 10; i++) {
			final int j = i;
			// The listener goes on the price cell's parent, so the whole row is tappable; that
			// parent must be a LinearLayout or the cast throws. j fixes the row index for the
			// closure.
			LinearLayout parent = (LinearLayout) tv_sellprice[i].getParent();
			parent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Price and volume are read from the displayed, already formatted text at tap
					// time, not from the raw snapshot numbers.
					String price = tv_sellprice[j].getText().toString();
					String volume = tv_sellvolume[j].getText().toString();
					if (onSellClickListener != null) {
						onSellClickListener.onSellClick(v, price, volume);
					}
				}
			});
		}
		
		tv_buyprice[0] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_0);
		tv_buyprice[1] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_2);
		tv_buyprice[2] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_4);
		tv_buyprice[3] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_6);
		tv_buyprice[4] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_8);
		tv_buyprice[5] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_10);
		tv_buyprice[6] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_12);
		tv_buyprice[7] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_14);
		tv_buyprice[8] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_16);
		tv_buyprice[9] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_18);
		tv_buyvolume[0] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_1);
		tv_buyvolume[1] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_3);
		tv_buyvolume[2] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_5);
		tv_buyvolume[3] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_7);
		tv_buyvolume[4] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_9);
		tv_buyvolume[5] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_11);
		tv_buyvolume[6] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_13);
		tv_buyvolume[7] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_15);
		tv_buyvolume[8] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_17);
		tv_buyvolume[9] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_19);
		for (int i = 0; i < 10; i++) {
			tv_buyvolume[i].setTextColor(resources.getColor(R.color.yellow));
		}
		for (int i = 0; i < 10; i++) {
			final int j = i;
			LinearLayout parent = (LinearLayout) tv_buyprice[i].getParent();
			parent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String price = tv_buyprice[j].getText().toString();
					String volume = tv_buyvolume[j].getText().toString();
					if (onBuyClickListener != null) {
						onBuyClickListener.onBuyClick(v, price, volume);
					}
				}
			});
		}
	}
	
	/**
	 * Requires bound views and at least ten entries in sellprice10, sellvolume10, buyprice10 and
	 * buyvolume10. Each price is colored by comparing it with yesterday; volume cells keep their
	 * fixed color.
	 */
	public void updateData(tagLocalStockData data) {
		tv_other[0].setTextColor(ViewTools.getColor(data.vsellprice, data.yesterday));
		tv_other[0].setText(ViewTools.getStringByPrice(data.vsellprice, 0, data.pricedot));
		tv_other[1].setText(ViewTools.getStringByVolume(data.vsellvolume, data.market, data.unit, 6, false));
		tv_other[2].setTextColor(ViewTools.getColor(data.vbuyprice, data.yesterday));
		tv_other[2].setText(ViewTools.getStringByPrice(data.vbuyprice, 0, data.pricedot));
		tv_other[3].setText(ViewTools.getStringByVolume(data.vbuyvolume, data.market, data.unit, 6, false));
		for (int i = 0; i < 10; i++) {
			// Sell rows are reversed: row 0 shows element 9 and row 9 shows element 0, while buy
			// row i shows element i.
			tv_sellprice[i].setTextColor(ViewTools.getColor(data.sellprice10[9 - i], data.yesterday));
			tv_sellprice[i].setText(ViewTools.getStringByPrice(data.sellprice10[9 - i], 0, data.pricedot));
			tv_sellvolume[i].setText(ViewTools.getStringByVolume(data.sellvolume10[9 - i], data.market, data.unit, 6, false));
			tv_buyprice[i].setTextColor(ViewTools.getColor(data.buyprice10[i], data.yesterday));
			tv_buyprice[i].setText(ViewTools.getStringByPrice(data.buyprice10[i], 0, data.pricedot));
			tv_buyvolume[i].setText(ViewTools.getStringByVolume(data.buyvolume10[i], data.market, data.unit, 6, false));
		}
	}
	
	public interface OnSellClickListener {
		public void onSellClick(View view, String price, String volume);
	}
	
	public interface OnBuyClickListener {
		public void onBuyClick(View view, String price, String volume);
	}
	
	/**
	 * Either listener may stay null, in which case taps on those rows do nothing.
	 */
	private OnSellClickListener onSellClickListener;
	private OnBuyClickListener onBuyClickListener;

	public void setOnSellClickListener(OnSellClickListener onSellClickListener) {
		this.onSellClickListener = onSellClickListener;
	}
	public void setOnBuyClickListener(OnBuyClickListener onBuyClickListener) {
		this.onBuyClickListener = onBuyClickListener;
	}

}
