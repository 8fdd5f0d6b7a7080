/*
 * Holds a broker's names, code and a start/end pair. clone builds a new instance field by field
 * and shares the same String references.
 */
package obnonia.qlmobile.data;

public class tagBrokerCompany {
	public int start = 0;
	public int end = 0;
	public String name_short = new String();
	public String name = new String();
	public String code = new String();
	@Override
	public tagBrokerCompany clone(){
		tagBrokerCompany obj = new tagBrokerCompany();
		obj.start = start;
		obj.end = end;
		obj.name_short = name_short;
		obj.name = name;
		obj.code = code;
		return obj;
	}
}
