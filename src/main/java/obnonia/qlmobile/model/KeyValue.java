/*
 * Pairs an int key with its label; toString returns only the label for display.
 */
package obnonia.qlmobile.model;

/**
 * 下拉框选项(key, 显示文字)
 */
public class KeyValue {
	public int key;
	public String value;

	public KeyValue(int key, String value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
