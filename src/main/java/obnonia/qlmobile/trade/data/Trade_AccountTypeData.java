/*
 * Holds a name, value and market read from the first three comma-separated fields; an empty string
 * leaves the previous values, which after construction are "" and 0.
 */
package obnonia.qlmobile.trade.data;

import obnonia.qlmobile.tools.STD;

public class Trade_AccountTypeData {
	public int value;
	public String name;
	public int market;
	
	public Trade_AccountTypeData(){
		value = 0;
		name = new String();
		market = 0;
	}
	
	public Trade_AccountTypeData(String val){
		name = new String();
		parseData(val);
	}
	
	public void parseData(String val){
		if( val.length() > 0 ){
			name = STD.GetValue(val, 1, ',');
			value = STD.GetValueInt(val, 2, ',');
			market = STD.GetValueInt(val, 3, ',', 0);
		}
	}
}
