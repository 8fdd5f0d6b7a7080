/*
 * Shows the values of one K-line bar in a popup panel of nine text fields. The layout's child
 * views are looked up once in onFinishInflate. updateData then fills them from a bar list and the
 * stock record: the bar's date, its open, high, low and close colored against a reference close,
 * volume, amount, change percent and a value from getHSL. updateData needs onFinishInflate to have
 * run first, because the fields stay null until then.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import obnonia.qlmobile.data.tagLocalKLineData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.AnalyFunc;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.tools.ViewTools;

public class PopKLineInfo extends LinearLayout
{
	public PopKLineInfo(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}
	public PopKLineInfo(Context context)
	{
		super(context);
		initView();
	}	
	
	/**
	 * Binds the nine fields by id; each id must exist in the inflated layout, or its field stays
	 * null and updateData throws.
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
		mTextField9 = (TextView)this.findViewById(R.id.trend_popinfo_field9);	
	}

	private void initView()
	{
	}
	
	/**
	 * Does nothing when index is at or past the end of the list; a negative index throws from
	 * ArrayList.get.
	 */
	public void updateData(tagLocalStockData data,ArrayList<tagLocalKLineData> datalist, int cycle,int index,int qxflag)
	{
		if(index<datalist.size())
		{
			tagLocalKLineData kData = datalist.get(index);
			// The first bar has no earlier bar, so its own close is the reference and the change
			// shown is zero.
			int prevClose = kData.close;
			if(index>0)
			{
				tagLocalKLineData PrevData = datalist.get(index-1);
				prevClose = PrevData.close;
			}
			// With qxflag at most 1 and a nonzero qxIndex, the reference close passes through
			// CalcAfterWeightPrice using weightData entry qxIndex-1, since qxIndex counts from 1;
			// e.g. qxIndex 3 reads weightData.get(2).
			if(qxflag<=1)
			{
				if(kData.qxIndex>0)
				{
					tagLocalKLineData.tagWeightData pweight = data.weightData.get(kData.qxIndex-1);
					prevClose = AnalyFunc.CalcAfterWeightPrice(prevClose, pweight);;
				}
			}
			String value = "";
			// these cycles show the month-day and time of the bar, the others only its date
			if(cycle==4 || cycle==6 || cycle==7 || cycle==5)
			{
				// date%10000 keeps the last four digits and time/100 drops the last two, e.g. time
				// 93500 gives 935.
				value = STD.getStringDateMin(kData.date%10000, kData.time/100);				
			}
			else
			{
				value = STD.getDateSring(kData.date);
			}			
			mTextField1.setText(value);
			value = ViewTools.getStringByPrice(kData.open, data.now,(int)data.pricedot, data.xsws);
			mTextField2.setText(value);
			mTextField2.setTextColor(ViewTools.getColor(kData.open, prevClose));
			value = ViewTools.getStringByPrice(kData.high, data.now,(int)data.pricedot, data.xsws);
			mTextField3.setText(value);
			mTextField3.setTextColor(ViewTools.getColor(kData.high, prevClose));
			value = ViewTools.getStringByPrice(kData.low, data.now,(int)data.pricedot, data.xsws);
			mTextField4.setText(value);			
			mTextField4.setTextColor(ViewTools.getColor(kData.low, prevClose));
			value = ViewTools.getStringByPrice(kData.close, data.now,(int)data.pricedot, data.xsws);
			mTextField5.setText(value);			
			mTextField5.setTextColor(ViewTools.getColor(kData.close, prevClose));
			// Volume is scaled with data.unit, while amount on the next call uses a fixed 100.
			value = ViewTools.getStringByVolume(kData.volume, data.market, data.unit, 6,false);
			mTextField6.setText(value);
			value = ViewTools.getStringByVolume(kData.amount, data.market, 100, 6,false);
			mTextField7.setText(value);
			// The change is close minus the reference close, e.g. close 1050 and reference 1000
			// give a difference of 50 taken over 1000.
			value = ViewTools.getZDF(kData.close-prevClose, prevClose, data.now,true,true);
			mTextField8.setText(value);
			mTextField8.setTextColor(ViewTools.getColor(kData.close, prevClose));
			value = ViewTools.getHSL(kData.volume, data.ltgb,true);
			mTextField9.setText(value);								
		}
	}

	private TextView mTextField1;
	private TextView mTextField2;
	private TextView mTextField3;
	private TextView mTextField4;	
	private TextView mTextField5;	
	private TextView mTextField6;
	private TextView mTextField7;
	private TextView mTextField8;
	private TextView mTextField9;
}
