/*
 * Holds one day's trend: the date, high, low and previous close, plus a list of trend points.
 * getTrendData returns null for any index outside 0 to size minus one, instead of throwing.
 */
package obnonia.qlmobile.data;

import java.util.ArrayList;

public class tagHisTrendData {

	public int 	date; 			//日期
	public int		high; 			//股票最高价
	public int		low; 			//股票最低价
	public int		yesterday; 		//昨收价	

	public ArrayList<tagLocalTrendData> trenddata = new ArrayList<tagLocalTrendData>();
	public int requestCode;
	public int getTrendNum(){
		return trenddata.size();
	}
	public tagLocalTrendData getTrendData(int idx){
		if(idx<trenddata.size() && idx>=0)return trenddata.get(idx);
		else return null;
	}
	public void resetTrendData(){
		trenddata.clear();
	}
	
}
