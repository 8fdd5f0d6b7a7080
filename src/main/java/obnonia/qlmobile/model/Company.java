/*
 * Two public string fields; toString returns only jjgsmc, so that alone prints.
 */
package obnonia.qlmobile.model;

public class Company {

	public String jjgsdm;
	public String jjgsmc;
	
	@Override
	public String toString(){
		return jjgsmc;
	}
}
