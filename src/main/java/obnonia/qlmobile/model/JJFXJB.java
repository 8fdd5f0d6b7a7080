/*
 * Plain holder of five public String fields; here BZ is a String.
 */
package obnonia.qlmobile.model;

public class JJFXJB {
	
	 public String FXJB; 		
	 public String CPRQ; 		
	 public String FXJBMC; 		
	 public String FXCSDF;
	 public String BZ;
}
