/*
 * Pairs a numeric key with its display text; toString returns only the text.
 */
package obnonia.qlmobile.model;

/**
 * 新股申购类别(1-现金申购 2-融资申购)
 */
public class IPOSGLB {
	public int key;
	public String value;

	public IPOSGLB(int key, String value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
