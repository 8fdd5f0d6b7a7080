/*
 * Holds a name and an integer value read from the first and second comma-separated fields; an
 * empty string leaves the previous values.
 */
package obnonia.qlmobile.trade.data;

import obnonia.qlmobile.tools.STD;

public class Trade_AccountAttData {
	public int value;
	public String name;
	
	public Trade_AccountAttData(){
		value = 0;
		name = new String();
	}
	
	public Trade_AccountAttData(String val){
		name = new String();
		parseData(val);
	}
	
	public void parseData(String val){
		if( val.length() > 0 ){
			name = STD.GetValue(val, 1, ',');
			value = STD.GetValueInt(val, 2, ',');
		}
	}
}
