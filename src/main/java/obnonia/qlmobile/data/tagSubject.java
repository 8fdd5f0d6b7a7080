/*
 * Holds an integer id and a name, both set by the constructor.
 */
package obnonia.qlmobile.data;

public class tagSubject {

	public int id;
	public String name;
	public tagSubject(int _id,String _name) {
		name = _name;
		id = _id;
	}
}
