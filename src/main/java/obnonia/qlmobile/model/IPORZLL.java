/*
 * Plain holder of two public String fields, RZZE and RZLL.
 */
package obnonia.qlmobile.model;

public class IPORZLL {
	public String RZZE;				
    public String RZLL; 
}
