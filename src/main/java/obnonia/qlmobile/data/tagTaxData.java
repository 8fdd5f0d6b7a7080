/*
 * Holds a name/value string pair; the no-argument constructor leaves both strings empty.
 */
package obnonia.qlmobile.data;

public class tagTaxData {
	public String name = new String();
	public String value = new String();
	public tagTaxData(){}
	public tagTaxData( String _name,String _value )
	{
		name = _name;
		value = _value;
	}
}
