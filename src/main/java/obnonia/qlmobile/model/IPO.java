/*
 * Flat record of public String and int fields, filled and read directly by other code. Only ZQDM
 * starts as an empty string; every other String is null until reset runs.
 */
package obnonia.qlmobile.model;

public class IPO {
	
	public String ZQDM = ""; 		
	public String ipo_code;
	public String ZQMC;
	public String FXJ; 			
	public String RZSQFY;		
	public String YSRZLL;
	public String XJSQFY;
	public String SSRQ; 			
	public String SGKSRQ; 		
	public String SGJSRQ;
	public String RZJZRQ; 		
	public String YXRZBL;
	public String ZGSMWJ; 		
	public int BZ; 		
	public String BZMC; 		
	public String HL; 		
	public int SCDM; 		
	public String SCMC; 		
	public String SGSM; 		
	public String ZQZWMC; 		
	public String FXZL; 		
	public String PMJZ; 
	public int MSGS; 
	public int RZSGBZ; 
	public String ZDSGSL;
	public String AVAILSTEP;
	
	/**
	 * Sets every String field to an empty string and every int to 0, so a reused instance keeps no
	 * values from its previous fill.
	 */
	public void reset(){
		ZQDM = ""; 		
		ipo_code = "";
		ZQMC = "";
		FXJ = ""; 			
		RZSQFY = "";		
		YSRZLL = "";
		XJSQFY = "";
		SSRQ = ""; 			
		SGKSRQ = ""; 		
		SGJSRQ = "";
		RZJZRQ = ""; 		
		YXRZBL = "";
		ZGSMWJ = ""; 		
		BZ = 0; 		
		BZMC = ""; 		
		HL = ""; 		
		SCDM = 0; 		
		SCMC = ""; 		
		SGSM = ""; 		
		ZQZWMC = ""; 		
		FXZL = ""; 		
		PMJZ = ""; 
		MSGS = 0; 
		RZSGBZ = 0; 
		ZDSGSL = ""; 
		AVAILSTEP = "";
	}

}
