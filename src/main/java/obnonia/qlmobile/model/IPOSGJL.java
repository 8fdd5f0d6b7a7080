/*
 * Plain record of public String and int fields with no behavior; only ZQDM has an initial value,
 * so other Strings stay null and ints 0 until assigned.
 */
package obnonia.qlmobile.model;

public class IPOSGJL {
	
    public String WTBH; 					
    public int STATUS;                    
    public String STATUS_NAME; 			
    /**
     * Starts as an empty string rather than null.
     */
    public String ZQDM = ""; 				
    public String ZQMC; 					
    public String ZQZWMC; 				
    public int SCDM; 						
    public String SCMC; 					
    public String SSRQ; 					
    public String SGKSRQ; 				
    public String SGJSRQ; 				
    public String RZJZRQ; 				
    public String SGSL; 					
    public String RZZS; 					
    public String RZBL; 					
    public String CJSL; 					
    public String CJJE; 					
    public String SGRQ; 					
    public String SGJE; 					
    public int BZ; 							
    public String BZMC; 					
    public int MMLB; 						
    public int CGBZ; 						
    public String HL; 					
    public int TKZT; 						
    public String TKJE; 					
    public String SQFY;
}
