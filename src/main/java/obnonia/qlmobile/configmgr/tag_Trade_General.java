/*
 * Groups trading display flags (fees per market, warnings past sellable quantity or available
 * funds) with a list of selectable trade types and its hint text. The constructor allocates the
 * list before calling reset, which sets every flag to false, empties the list and blanks the hint.
 */
package obnonia.qlmobile.configmgr;

import java.util.ArrayList;

//交易相关的配置
public class tag_Trade_General
{
	/**
	 * Static nested, so it needs no enclosing object. toString returns name, so any code that
	 * renders items through toString shows the type's name.
	 */
	public static class tag_HK_Trade_Type
	{
		public int		id;
		public String	name;
		
		public tag_HK_Trade_Type()
		{
			reset();
		}
		
		public void reset()
		{
			id = 0;
			name = "";
		}
		
		@Override
		public String toString()
		{
			return name;
		}
	}
	
	public boolean					bShowTax_HK;	// 是否显示香港市场的费用
	public boolean					bShowTax_US;	// 是否显示美国市场的费用
	public boolean					bShowTax_HGT;	// 是否显示沪港通的费用
	public boolean					bShowTip_AvailNum;	// 是否要提示超过可卖数量
	public boolean					bShowTip_Amount;	// 是否要提示超过可用资金
	public ArrayList<tag_HK_Trade_Type>	ary_hktradetype;				// 可用的交易类型
	public String					str_hktradetypetip;			// 提示可用类型的提示字符串

	public tag_Trade_General()
	{
		// The list must exist before reset runs, because reset calls clear on it.
		ary_hktradetype = new ArrayList<tag_HK_Trade_Type>();
		str_hktradetypetip = new String();
		reset();
	}

	public void reset()
	{
		bShowTax_HK = false;
		bShowTax_US = false;
		bShowTax_HGT = false;
		bShowTip_AvailNum = false;
		bShowTip_Amount = false;
		ary_hktradetype.clear();
		str_hktradetypetip = "";
	}
}
