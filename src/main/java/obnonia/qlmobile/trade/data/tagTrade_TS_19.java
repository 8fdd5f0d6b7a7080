/*
 * Plain record whose reset() sets every string to empty and every int to zero; the constructor
 * calls reset(), so a new instance and a reset one hold the same values.
 */
package obnonia.qlmobile.trade.data;

public class tagTrade_TS_19 {		 
	 public String 	zqdm = new String();
	 public int     tsbz = 0;
	 public int     market = 0;
	 public String 	msg  = new String();
	 public int     czlb = 0;
	 public int     xysy = 0;
	 
	 public tagTrade_TS_19(){
		 reset();
	 }
	 
	 public void reset(){ 
		zqdm = "";	
	 	tsbz = 0;
	 	market = 0;
	 	msg = "";
	 	czlb = 0;
	 	xysy = 0;
	 }
}
