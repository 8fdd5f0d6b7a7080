/*
 * A custom LinearLayout with two parts: a five-level sell/buy table and a 30-row list of
 * individual deals. initViews binds the table cells and their tap listeners in initFenShi, then
 * initDetail builds the deal rows in code inside detail_container and scrolls their ScrollView to
 * the bottom. updateData refreshes the table from a tagLocalStockData snapshot and the list from a
 * list of tagLocalDealData. As with the ten-level panel, views are bound by the Context
 * constructor or by onFinishInflate, and updateData needs them bound.
 */
package obnonia.qlmobile.view.level2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import obnonia.qlmobile.data.tagLocalDealData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.tools.ViewTools;

public class PricePanelLevel1 extends LinearLayout {
	private static final String TAG = "PricePanelLevel1";
	private Context mContext;
	private Resources resources;
	/**
	 * Five rows per side, each price cell paired by index with its volume cell.
	 */
	private TextView[] tv_sellprice = new TextView[5];
	private TextView[] tv_sellvolume = new TextView[5];
	private TextView[] tv_buyprice = new TextView[5];
	private TextView[] tv_buyvolume = new TextView[5];
	private LinearLayout detail_layout;
	/**
	 * Cells of the deal list built in initDetail; index k is row k from the top.
	 */
	private TextView[] tv_time = new TextView[30];
	private TextView[] tv_price = new TextView[30];
	private TextView[] tv_vol = new TextView[30];
	private TextView[] tv_cjbs = new TextView[30];
	/**
	 * Number of deal rows, also the cap on how many deals updateDetail shows.
	 */
	private static final int nMingXiRow = 30;
	
	public PricePanelLevel1(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	/**
	 * No views are bound here; onFinishInflate does it after XML inflation.
	 */
	public PricePanelLevel1(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
	
	private void initViews(){
		resources = mContext.getResources();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.price_panel_level_1, this);
		LinearLayout linearLayout = (LinearLayout) view;
		initFenShi(linearLayout);
		initDetail(linearLayout);
	}
	
	private void initFenShi(LinearLayout linearLayout) {
		// Even ID suffixes are prices and odd ones volumes, so row i uses suffixes 2i and 2i+1.
		tv_sellprice[0] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_0);
		tv_sellprice[1] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_2);
		tv_sellprice[2] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_4);
		tv_sellprice[3] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_6);
		tv_sellprice[4] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_8);
		tv_sellvolume[0] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_1);
		tv_sellvolume[1] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_3);
		tv_sellvolume[2] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_5);
		tv_sellvolume[3] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_7);
		tv_sellvolume[4] = (TextView)linearLayout.findViewById(R.id.sell_simple_txt_9);
		for (int i = 0; i < 5; i++) {
			tv_sellvolume[i].setTextColor(resources.getColor(R.color.yellow));
		}
		for (int i = 0; i < 5; i++) {
			final int j = i;
			// The row's parent LinearLayout takes the click so the whole row is tappable; j fixes
			// the row index for the closure.
			LinearLayout parent = (LinearLayout) tv_sellprice[i].getParent();
			parent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The values passed on are the formatted strings last set by updateFenShi.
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
		tv_buyvolume[0] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_1);
		tv_buyvolume[1] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_3);
		tv_buyvolume[2] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_5);
		tv_buyvolume[3] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_7);
		tv_buyvolume[4] = (TextView)linearLayout.findViewById(R.id.buy_simple_txt_9);
		for (int i = 0; i < 5; i++) {
			tv_buyvolume[i].setTextColor(resources.getColor(R.color.yellow));
		}
		for (int i = 0; i < 5; i++) {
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
	 * Requires bound views; the table is filled first, then the deal list.
	 */
	public void updateData(tagLocalStockData data, ArrayList<tagLocalDealData> dealdata) {
		updateFenShi(data);
		updateDetail(data, dealdata);
	}
	
	private void updateFenShi(tagLocalStockData data) {
		for (int i = 0; i < 5; i++) {
			// Sell rows are reversed: row 0 shows element 4 and row 4 element 0, so only the first
			// five of the ten-level arrays are used. xsws is passed to the price formatter as an
			// extra argument.
			tv_sellprice[i].setText(ViewTools.getStringByPrice(data.sellprice10[4 - i],
					0, data.pricedot, data.xsws));
			tv_sellprice[i].setTextColor(ViewTools.getColor(data.sellprice10[4 - i], data.yesterday));
			tv_sellvolume[i].setText(ViewTools.getStringByVolume(data.sellvolume10[4 - i],
					data.market, data.unit, 6, false));
		}
		for (int i = 0; i < 5; i++) {
			tv_buyprice[i].setText(ViewTools.getStringByPrice(data.buyprice10[i],
					0, data.pricedot, data.xsws));
			tv_buyprice[i].setTextColor(ViewTools.getColor(data.buyprice10[i], data.yesterday));
			tv_buyvolume[i].setText(ViewTools.getStringByVolume(data.buyvolume10[i],
					data.market, data.unit, 6, false));
		}
	}
	
	private void initDetail(LinearLayout linearLayout) {
		detail_layout = (LinearLayout)linearLayout.findViewById(R.id.detail_container);
		// All rows share this one params object with weight 1.
		LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		rowLayoutParams.weight = 1f;
		for (int i = 0; i < nMingXiRow; i++) {
			LinearLayout rowLine = new LinearLayout(mContext);
			rowLine.setOrientation(LinearLayout.HORIZONTAL);
			rowLine.setLayoutParams(rowLayoutParams);
			TextView tv_0 = new TextView(mContext);
			// LayoutParams widths are raw pixels, so the 55, 55 and 50 column widths do not scale
			// with screen density; the last column takes the remaining width.
			tv_0.setLayoutParams(new LinearLayout.LayoutParams(55, LayoutParams.WRAP_CONTENT));
			tv_0.setSingleLine();
			tv_0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv_0.setGravity(Gravity.LEFT);
			tv_0.setText("");
			tv_0.setTextColor(Color.WHITE);
			rowLine.addView(tv_0);
			tv_time[i] = tv_0;
			TextView tv_1 = new TextView(mContext);
			tv_1.setLayoutParams(new LinearLayout.LayoutParams(55, LayoutParams.WRAP_CONTENT));
			tv_1.setSingleLine();
			tv_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv_1.setGravity(Gravity.RIGHT);
			tv_1.setText("");
			tv_1.setTextColor(Color.WHITE);
			rowLine.addView(tv_1);
			tv_price[i] = tv_1;
			TextView tv_2 = new TextView(mContext);
			LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams(50, LayoutParams.WRAP_CONTENT);
			temp.setMargins(5, 0, 0, 0);
			tv_2.setLayoutParams(temp);
			tv_2.setSingleLine();
			tv_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv_2.setGravity(Gravity.RIGHT);
			tv_2.setText("");
			tv_2.setTextColor(Color.WHITE);
			tv_2.setPadding(0, 0, 5, 0);
			rowLine.addView(tv_2);
			tv_vol[i] = tv_2;
			TextView tv_3 = new TextView(mContext);
			tv_3.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			tv_3.setSingleLine();
			tv_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv_3.setGravity(Gravity.LEFT);
			tv_3.setText("");
			tv_3.setTextColor(Color.WHITE);
			tv_3.setGravity(Gravity.RIGHT);
			tv_3.setPadding(0, 0, 5, 0);
			rowLine.addView(tv_3);
			tv_cjbs[i] = tv_3;
			
			// Rows are appended in index order, so row k sits k rows from the top.
			detail_layout.addView(rowLine);
		}
		final ScrollView detail_scrollView = (ScrollView)linearLayout.findViewById(R.id.detail_scrollView);
		// The scroll is posted rather than run directly so it happens after the new rows have been
		// laid out and the content height is known.
		detail_scrollView.post(new Runnable() {
			@Override
			public void run() {
				detail_scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}
	
	/**
	 * Shows min(size, 30) deals: with 12 deals rows 0 to 11 are filled and rows 12 to 29 are
	 * blanked; with 45 only the first 30 appear. dealdatas must not be null.
	 */
	private void updateDetail(tagLocalStockData data,ArrayList<tagLocalDealData> dealdatas) {
		int k, count;
        if (dealdatas.size() < nMingXiRow)
        {
            count = dealdatas.size();
        }else
        {
            count = nMingXiRow;
        }
        
        for (k = 0; k < nMingXiRow; k++)
        {
            if (k < count)
            {
            	tagLocalDealData dealData = dealdatas.get(k);
            	String txtStr = "";
            	int txtColor = Color.WHITE;
                
                // The time column is always white.
                txtStr = STD.getTimeSringhhmmss(dealData.time_hms);
                int time_color = Color.WHITE;
                tv_time[k].setText(txtStr);
                tv_time[k].setTextColor(time_color);
                time_color = ViewTools.getColor(dealData.price, data.yesterday);
                // Colored against yesterday but formatted with data.now as the second argument,
                // where the order table passes 0.
                txtStr = ViewTools.getStringByPrice(dealData.price, data.now, data.pricedot, data.xsws);
                tv_price[k].setText(txtStr);
                tv_price[k].setTextColor(time_color);
                
                // inoutflag selects a marker and color: 0 and 1 each have their own, and any other
                // value gets a neutral marker. The marker is appended after the volume text.
                if (dealData.inoutflag == 0) {
                	txtStr = "\u2191";
                	txtColor = 0xFFF44949;
                } else if (dealData.inoutflag == 1) {
                	txtStr = "\u2193";
                	txtColor = 0xFF339900;
                } else {
                	txtStr = "\u25C6";
                	txtColor = 0xFFFFFFFF;
                }
                txtStr = ViewTools.getVolume(dealData.volume, data.market, data.unit, true) + txtStr;
                
                tv_vol[k].setText(txtStr);
                tv_vol[k].setTextColor(txtColor);
                
                txtColor = Color.GRAY;
                // The trade count is formatted with the same volume helper and shown in gray.
                txtStr = ViewTools.getVolume(dealData.cjbs, data.market, data.unit, true);
                tv_cjbs[k].setText(txtStr);
                tv_cjbs[k].setTextColor(txtColor);   
                // Markets 1 and 3 hide the trade-count column and all others show it; this is set
                // only for filled rows, so blank rows keep their last visibility.
                if (data.market == 1 || data.market == 3)
    			{
    				tv_cjbs[k].setVisibility(View.GONE);
    			} else {
    				tv_cjbs[k].setVisibility(View.VISIBLE);
    			}
            } else
            {
            	// Only the text is cleared; colors and visibility stay as the last deal shown in
            	// that row left them.
            	tv_time[k].setText("");
                tv_price[k].setText("");
                tv_vol[k].setText("");
                tv_cjbs[k].setText("");
            }
        }
	}
	
	public interface OnSellClickListener {
		public void onSellClick(View view, String price, String volume);
	}
	
	public interface OnBuyClickListener {
		public void onBuyClick(View view, String price, String volume);
	}
	
	/**
	 * Null listeners mean taps on those rows do nothing.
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
