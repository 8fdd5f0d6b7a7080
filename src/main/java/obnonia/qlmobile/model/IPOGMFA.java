/*
 * Plain holder of five public String fields and one int, BZ.
 */
package obnonia.qlmobile.model;

public class IPOGMFA {
	public String ZQDM; 		
    public String GMSL; 		
    public String GMJE;    		
    public int BZ;       		
    public String BZMC; 		
    public String HL; 
}
