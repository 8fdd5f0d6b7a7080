/*
 * Plain record of eight public fields; reset() sets all strings to empty and all ints to zero, and
 * the constructor calls it, so one instance can be reused by calling reset() rather than
 * allocating again.
 */
package obnonia.qlmobile.trade.data;

public class tagTrade_TS_21 {
	 public String gdzh = new String();
	 public int  market = 0;
	 public String market_name = new String();
	 public String jjgs = new String();
	 public String jjgsmc = new String();
	 public String jjzh = new String();
	 public int xysy = 0;
	 public int qxbs = 0;
	 
	 public tagTrade_TS_21(){
		 reset();
	 }
	 
	 public void reset(){ 
		gdzh = "";
	 	market = 0;
	 	market_name = "";
	 	jjgs = "";
	 	jjgsmc = "";
	 	jjzh = "";
	 	xysy = 0;
	 	qxbs = 0;
	 }	
	 
}
