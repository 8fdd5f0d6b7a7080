/*
 * Holds login input. The constructor reassigns the same defaults the field initializers already
 * set: type 1, market 1, att and safetype 0, and empty name and password.
 */
package obnonia.qlmobile.trade.data;

public class tagTrade_LoginData {		 
	 public int      att = 0;
	 public int      type = 1;			//1--资金帐号 4--交易帐号
	 public int      market = 1;		//1--上海帐号 2--深圳帐号
	 public int      safetype = 0;      //0,1-深圳;2-上海  
	 public String   name = new String();
	 public String   password = new String();
	 
	 public tagTrade_LoginData(){
		att = 0;
		type = 1;
		market = 1;
		safetype = 0;
		name = new String();
		password = new String();
	 }
	 
}
