/*
 * Plain holder: strings lmmc, addr, additional and ints lmid, lmsx.
 */
package obnonia.qlmobile.model;

public class JCRS {
	public String lmmc;
	public int lmid;
	public int lmsx;
	public String addr;
	public String additional;
	
}
