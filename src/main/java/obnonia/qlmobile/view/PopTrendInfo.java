/*
 * Fills a popup panel of eight title and value rows with one point of an intraday trend, compared
 * against the stock's previous close in data.yesterday. onFinishInflate binds the sixteen text
 * views, and then one of five update methods is called per point. Each method writes its own title
 * labels and hides with GONE the rows it does not use. Prices and the change are formatted with
 * data.pricedot and data.xsws, and price fields are colored by comparing trendData.now or the
 * average with data.yesterday. No method here sets a row back to VISIBLE, so a row hidden by one
 * call stays hidden in later calls on the same view.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.data.tagLocalTrendData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.ViewTools;

public class PopTrendInfo extends LinearLayout
{
	public PopTrendInfo(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}
	public PopTrendInfo(Context context)
	{
		super(context);
		initView();
	}	
	
	/**
	 * Binds eight value fields and eight title fields by id; field N and title N form one row, and
	 * every update method relies on all sixteen being present.
	 */
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		mTextField1 = (TextView)this.findViewById(R.id.trend_popinfo_field1);
		mTextField2 = (TextView)this.findViewById(R.id.trend_popinfo_field2);
		mTextField3 = (TextView)this.findViewById(R.id.trend_popinfo_field3);
		mTextField4 = (TextView)this.findViewById(R.id.trend_popinfo_field4);		
		mTextField5 = (TextView)this.findViewById(R.id.trend_popinfo_field5);		
		mTextField6 = (TextView)this.findViewById(R.id.trend_popinfo_field6);
		mTextField7 = (TextView)this.findViewById(R.id.trend_popinfo_field7);
		mTextField8 = (TextView)this.findViewById(R.id.trend_popinfo_field8);
		mTextTitle1 = (TextView)this.findViewById(R.id.trend_popinfo_title1);
		mTextTitle2 = (TextView)this.findViewById(R.id.trend_popinfo_title2);
		mTextTitle3 = (TextView)this.findViewById(R.id.trend_popinfo_title3);
		mTextTitle4 = (TextView)this.findViewById(R.id.trend_popinfo_title4);		
		mTextTitle5 = (TextView)this.findViewById(R.id.trend_popinfo_title5);		
		mTextTitle6 = (TextView)this.findViewById(R.id.trend_popinfo_title6);
		mTextTitle7 = (TextView)this.findViewById(R.id.trend_popinfo_title7);
		mTextTitle8 = (TextView)this.findViewById(R.id.trend_popinfo_title8);		
	}

	private void initView()
	{
	}
	
	/**
	 * Uses seven rows: time, latest price, average, change, change percent, total volume and
	 * amount; row 8 is hidden.
	 */
	public void updateData(tagLocalStockData data,tagLocalTrendData trendData,String time)
	{
		String value;
		mTextTitle1.setText("时间:");
		mTextField1.setText(time);
		
		mTextTitle2.setText("最新:");
		// Logs the xsws setting, cast to int, on every call.
		L.d("TAG", " ------ data.xsws = " + (int)data.xsws);
		value = ViewTools.getStringByPrice(trendData.now, data.now,(int)data.pricedot, data.xsws);
		mTextField2.setText(value);
		mTextField2.setTextColor(ViewTools.getColor(trendData.now, data.yesterday));	
		
		mTextTitle3.setText("均价:");
		value = ViewTools.getStringByPrice(trendData.average, data.now,(int)data.pricedot, data.xsws);
		mTextField3.setText(value);
		mTextField3.setTextColor(ViewTools.getColor(trendData.average, data.yesterday));		

		mTextTitle4.setText("涨跌:");			
		// The change is formatted with 1 in place of data.now as the second argument, unlike the
		// price rows above; every variant below does the same. E.g. now 1020 and yesterday 1000
		// pass a change of 20.
		value = ViewTools.getStringByPrice(trendData.now - data.yesterday,1,(int)data.pricedot, data.xsws);
		mTextField4.setText(value);
		mTextField4.setTextColor(ViewTools.getColor(trendData.now, data.yesterday));		

		mTextTitle5.setText("幅度:");					
		// The percent is the difference over data.yesterday, and the row is colored by the same
		// now-versus-yesterday comparison as the price row.
		value = ViewTools.getZDF(trendData.now - data.yesterday, data.yesterday,1,true, true);
		mTextField5.setText(value);	
		mTextField5.setTextColor(ViewTools.getColor(trendData.now, data.yesterday));		

		mTextTitle6.setText("总量:");			
		value = ViewTools.getStringByVolume(trendData.volume, data.market, data.unit,6, false);
		mTextField6.setText(value);				

		mTextTitle7.setText("金额:");
		// Amount is scaled with a fixed 100, while volume above uses data.unit.
		value = ViewTools.getStringByVolume(trendData.amount, data.market, 100,6, false);
		mTextField7.setText(value);		
		
		mTextTitle8.setVisibility(GONE);
		mTextField8.setVisibility(GONE);	
	}
	
	/**
	 * Uses six rows: time, latest, change, change percent, volume and amount; rows 7 and 8 are
	 * hidden. Titles are set after the values, which does no harm because each view is separate.
	 */
	public void updateData_qihuo(tagLocalStockData data,tagLocalTrendData trendData,String time)
	{
		String value;
				
		mTextField1.setText(time);
		
		value = ViewTools.getStringByPrice(trendData.now, data.now, (int)data.pricedot, data.xsws);
		mTextField2.setText(value);
		mTextField2.setTextColor(ViewTools.getColor(trendData.now, data.yesterday));	
		
		value = ViewTools.getStringByPrice(trendData.now - data.yesterday, 1, (int)data.pricedot, data.xsws);
		mTextField3.setText(value);
		mTextField3.setTextColor(ViewTools.getColor(trendData.now, data.yesterday));	
		
		value = ViewTools.getZDF(trendData.now - data.yesterday, data.yesterday, 1, true, true);
		mTextField4.setText(value);	
		mTextField4.setTextColor(ViewTools.getColor(trendData.now, data.yesterday));	
		
		value = ViewTools.getStringByVolume(trendData.volume, data.market, data.unit, 6, false);
		mTextField5.setText(value);				
		// Volume and amount colors come from the entries getCurData returns for 96 and 97, not
		// from a price comparison.
		mTextField5.setTextColor(data.getCurData(96).color);

		value = ViewTools.getStringByVolume(trendData.amount, data.market, 100, 6, false);
		mTextField6.setText(value);		
		mTextField6.setTextColor(data.getCurData(97).color);
		
		mTextTitle1.setText("时间:");
		mTextTitle2.setText("最新:");
		mTextTitle3.setText("涨跌:");			
		mTextTitle4.setText("幅度:");					
		mTextTitle5.setText("成交量:");			
		mTextTitle6.setText("成交额:");

		mTextTitle7.setVisibility(GONE);
		mTextField7.setVisibility(GONE);	
		mTextTitle8.setVisibility(GONE);
		mTextField8.setVisibility(GONE);					
	}
	
	/**
	 * Uses only the first four rows, time, latest, change and change percent; rows 5 to 8 are
	 * hidden.
	 */
	public void updateData_waihui(tagLocalStockData data,tagLocalTrendData trendData,String time)
	{
		String value;
					
		mTextField1.setText(time);
		
		value = ViewTools.getStringByPrice(trendData.now, data.now, (int)data.pricedot, data.xsws);
		mTextField2.setText(value);
		mTextField2.setTextColor(ViewTools.getColor(trendData.now, data.yesterday));	
		
		value = ViewTools.getStringByPrice(trendData.now - data.yesterday, 1, (int)data.pricedot, data.xsws);
		mTextField3.setText(value);
		mTextField3.setTextColor(ViewTools.getColor(trendData.now, data.yesterday));	
		
		value = ViewTools.getZDF(trendData.now - data.yesterday, data.yesterday, 1, true, true);
		mTextField4.setText(value);	
		mTextField4.setTextColor(ViewTools.getColor(trendData.now, data.yesterday));	
		
		
		mTextTitle1.setText("时间:");
		mTextTitle2.setText("最新:");
		mTextTitle3.setText("涨跌:");			
		mTextTitle4.setText("幅度:");					

		mTextTitle5.setVisibility(GONE);
		mTextField5.setVisibility(GONE);			
		mTextTitle6.setVisibility(GONE);
		mTextField6.setVisibility(GONE);		
		mTextTitle7.setVisibility(GONE);
		mTextField7.setVisibility(GONE);	
		mTextTitle8.setVisibility(GONE);
		mTextField8.setVisibility(GONE);			
	}
	
	/**
	 * Fills all eight rows and hides none, adding the average price and the jrccl value to the six
	 * rows of updateData_qihuo. If an earlier call on this view hid rows 7 or 8, they stay hidden
	 * here.
	 */
	public void updateData_qihuo_gn(tagLocalStockData data,tagLocalTrendData trendData,String time)
	{
		String value;
					
		mTextField1.setText(time);
		
		value = ViewTools.getStringByPrice(trendData.now, data.now, (int)data.pricedot, data.xsws);
		mTextField2.setText(value);
		mTextField2.setTextColor(ViewTools.getColor(trendData.now, data.yesterday));	
		
		value = ViewTools.getStringByPrice(trendData.now - data.yesterday, 1, (int)data.pricedot, data.xsws);
		mTextField3.setText(value);
		mTextField3.setTextColor(ViewTools.getColor(trendData.now, data.yesterday));	
		
		value = ViewTools.getZDF(trendData.now - data.yesterday, data.yesterday, 1, true, true);
		mTextField4.setText(value);	
		mTextField4.setTextColor(ViewTools.getColor(trendData.now, data.yesterday));	
		
		value = ViewTools.getStringByVolume(trendData.volume, data.market, data.unit, 6, false);
		mTextField5.setText(value);				
		mTextField5.setTextColor(data.getCurData(96).color);

		value = ViewTools.getStringByVolume(trendData.amount, data.market, 100, 6, false);
		mTextField6.setText(value);		
		mTextField6.setTextColor(data.getCurData(97).color);
		
		// The average comes from the stock record data.average rather than from trendData, so it
		// is the same for every trend point; data.pricedot is passed without the int cast used
		// elsewhere.
		value = ViewTools.getStringByPrice(data.average, data.now, data.pricedot, data.xsws);
		mTextField7.setText(value);				
		mTextField7.setTextColor(data.getCurData(18).color);
		
		// jrccl goes through getStringByGu_unprocess with data.unit, and its color, like the
		// average's above, comes from getCurData, with entries 501 and 18.
		value = ViewTools.getStringByGu_unprocess(trendData.jrccl, data.market, data.unit, 6,false);
		mTextField8.setText(value);				
		mTextField8.setTextColor(data.getCurData(501).color);
		
		mTextTitle1.setText("时间:");
		mTextTitle2.setText("最新:");
		mTextTitle3.setText("涨跌:");			
		mTextTitle4.setText("幅度:");					
		mTextTitle5.setText("成交量:");			
		mTextTitle6.setText("成交额:");
		mTextTitle7.setText("均价:");								
		mTextTitle8.setText("持仓量:");
	
	}
	
	/**
	 * Uses five rows: time, latest, change, change percent and volume; rows 6 to 8 are hidden.
	 */
	public void updateData_hqzhishu(tagLocalStockData data,tagLocalTrendData trendData,String time)
	{
		String value;		
		mTextField1.setText(time);
		
		value = ViewTools.getStringByPrice(trendData.now, data.now, (int)data.pricedot, data.xsws);
		mTextField2.setText(value);
		mTextField2.setTextColor(ViewTools.getColor(trendData.now, data.yesterday));	
		
		value = ViewTools.getStringByPrice(trendData.now - data.yesterday, 1, (int)data.pricedot, data.xsws);
		mTextField3.setText(value);
		mTextField3.setTextColor(ViewTools.getColor(trendData.now, data.yesterday));	
		
		value = ViewTools.getZDF(trendData.now - data.yesterday, data.yesterday, 1, true, true);
		mTextField4.setText(value);	
		mTextField4.setTextColor(ViewTools.getColor(trendData.now, data.yesterday));	
		
		value = ViewTools.getStringByVolume(trendData.volume, data.market, data.unit, 6, false);
		mTextField5.setText(value);				
		mTextField5.setTextColor(data.getCurData(96).color);
		
		mTextTitle1.setText("时间:");
		mTextTitle2.setText("最新:");
		mTextTitle3.setText("涨跌:");			
		mTextTitle4.setText("幅度:");					
		mTextTitle5.setText("成交量:");					

		mTextTitle6.setVisibility(GONE);
		mTextField6.setVisibility(GONE);		
		mTextTitle7.setVisibility(GONE);
		mTextField7.setVisibility(GONE);	
		mTextTitle8.setVisibility(GONE);
		mTextField8.setVisibility(GONE);	
	}

	/**
	 * The value fields and title fields below pair by number, one row each, and stay null until
	 * onFinishInflate runs.
	 */
	private TextView mTextField1;
	private TextView mTextField2;
	private TextView mTextField3;
	private TextView mTextField4;	
	private TextView mTextField5;	
	private TextView mTextField6;
	private TextView mTextField7;
	private TextView mTextField8;
	private TextView mTextTitle1;
	private TextView mTextTitle2;
	private TextView mTextTitle3;
	private TextView mTextTitle4;	
	private TextView mTextTitle5;	
	private TextView mTextTitle6;
	private TextView mTextTitle7;
	private TextView mTextTitle8;	
}
