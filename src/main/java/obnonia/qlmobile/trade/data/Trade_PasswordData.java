/*
 * Parses a name and a code from comma-separated text. Code 1 sets mmms 1 and mmlb 0, code 2 sets
 * both to 1, codes 3 and 4 set mmms 2 and mmlb 0, and any other code changes neither.
 */
package obnonia.qlmobile.trade.data;

import obnonia.qlmobile.tools.STD;

public class Trade_PasswordData {
	public String name = new String();
	public int mmlb;
	public int mmms;
	
	public Trade_PasswordData(){
		
	}
	
	public Trade_PasswordData(String val){
		parseData(val);
	}
	
	public void parseData(String val){
		if( val.length() > 0 ){
			name = STD.GetValue(val, 1, ',');
			int temp = STD.GetValueInt(val, 2, ',');
			switch(temp)
			{
			case 1:
				mmms= 1; mmlb = 0;
				break;
			case 2:
				mmms= 1; mmlb = 1;
				break;
			case 3:
				mmms= 2; mmlb = 0;
				break;
			case 4:
				mmms= 2; mmlb = 0;
				break;
			}
		}
	}
}
