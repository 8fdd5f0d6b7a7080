/*
 * Shows the detail fields for one index. onFinishInflate binds fifteen TextViews from the inflated
 * layout. updateData then writes a tagLocalStockData snapshot into them, formatting prices,
 * volumes and ratios through ViewTools and setting text colours. updateData must not run before
 * inflation finishes, since every field is null until then.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.ViewTools;

/**
 *  指数面板
 */
public class IndexPanel extends LinearLayout{
	private static final String TAG = "IndexPanel";
	
	/**
	 * Each field is set only in onFinishInflate, from the view id with the matching name.
	 */
	private TextView mZuixinzhishu, mZhishzhangdie,  mZhangdiefudu,  mZuorishoupan,
						mJinrikaipan,  mJinrizuigao,  mJinrizuidi,  mZongchengjiaoliang,
						mZongchengjiaoe,  mHsl,  mWeibi,  mWeibimaimai,  mShangzhangjiashu,
						mPingpanjiashu,  mXiadiejiashu;
	
	public IndexPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public IndexPanel(Context mContext) {
		super(mContext);
		initView();
	}

	private void initView() {
		
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mZuixinzhishu = (TextView)findViewById(R.id.zuixinzhishu);
		mZhishzhangdie = (TextView)findViewById(R.id.zhishuzhangdie);
		mZhangdiefudu = (TextView)findViewById(R.id.zhangdiefudu);
		mZuorishoupan = (TextView)findViewById(R.id.zuorishoupan);
		mJinrikaipan = (TextView)findViewById(R.id.jinrikaipan);
		mJinrizuigao = (TextView)findViewById(R.id.jinrizuigao);
		mJinrizuidi = (TextView)findViewById(R.id.jinrizuidi);
		mZongchengjiaoliang = (TextView)findViewById(R.id.zongchengjiaoliang);
		mZongchengjiaoe = (TextView)findViewById(R.id.zongchengjiaoe);
		mHsl = (TextView)findViewById(R.id.hsl);
		mWeibi = (TextView)findViewById(R.id.weibi);
		mWeibimaimai = (TextView)findViewById(R.id.weibimaimai);
		mShangzhangjiashu = (TextView)findViewById(R.id.shangzhangjiashu);
		mPingpanjiashu = (TextView)findViewById(R.id.pingpanjiashu);
		mXiadiejiashu = (TextView)findViewById(R.id.xiadiejiashu);
	}

	/**
	 *  更新数据
	 */
	public void updateData(tagLocalStockData data){

		// The latest value is coloured by comparing now with yesterday.
		mZuixinzhishu.setText(ViewTools.getStringByPrice(data.now, data.yesterday, data.pricedot));
		mZuixinzhishu.setTextColor(ViewTools.getColor(data.now, data.yesterday));
		
		// Change and change percent both take their colour from zd alone, not from a comparison
		// with yesterday.
		mZhishzhangdie.setText(ViewTools.getStringByPrice(data.zd, data.yesterday, data.pricedot));
		mZhangdiefudu.setText(ViewTools.getZDF(data.zdf, data.now, true,true));
		mZhishzhangdie.setTextColor(ViewTools.getColor(data.zd));
		mZhangdiefudu.setTextColor(ViewTools.getColor(data.zd));
		
		// The previous close gets no colour; the price fields below are all formatted with now as
		// the second argument.
		mZuorishoupan.setText(ViewTools.getStringByPrice(data.yesterday, data.now, data.pricedot));
		mJinrikaipan.setText(ViewTools.getStringByPrice(data.open, data.now, data.pricedot));
		mJinrizuigao.setText(ViewTools.getStringByPrice(data.high, data.now, data.pricedot));
		mJinrizuidi.setText(ViewTools.getStringByPrice(data.low, data.now, data.pricedot));
		// Open, high and low are each coloured against yesterday rather than against the latest
		// value.
		mJinrikaipan.setTextColor(ViewTools.getColor(data.open, data.yesterday));
		mJinrizuigao.setTextColor(ViewTools.getColor(data.high, data.yesterday));
		mJinrizuidi.setTextColor(ViewTools.getColor(data.low, data.yesterday));
		
		mZongchengjiaoliang.setText(ViewTools.getStringByVolume(data.volume, data.market, data.unit, 6, false));
		// Turnover amount passes a fixed 100 where the volume line above passes data.unit.
		mZongchengjiaoe.setText(ViewTools.getStringByVolume(data.amount, data.market, 100, 6, false));
		mHsl.setText(ViewTools.getHSL(data.hsl, true));
		mWeibi.setText(ViewTools.getHSL(data.index_wb, true));
		mWeibi.setTextColor(ViewTools.getColor(data.index_wb));
		mWeibimaimai.setText(ViewTools.getStringByVolume(data.index_wc, data.market, data.unit, 6, false));
		// The buy/sell figure takes its colour from index_wb, so both of these fields always share
		// one colour.
		mWeibimaimai.setTextColor(ViewTools.getColor(data.index_wb));
		
		// These three counts are written as plain integers, with no ViewTools formatting and no
		// colour.
		mShangzhangjiashu.setText(String.valueOf(data.index_up));
		mPingpanjiashu.setText(String.valueOf(data.index_same));
		mXiadiejiashu.setText(String.valueOf(data.index_down));
	}
	


}
