/*
 * One table row; list gets capacity for cols but starts empty until cells are added.
 */
package obnonia.qlmobile.model;

import java.util.ArrayList;

/**
 * 表格中的一行, 每个单元格为一个FieldStyle
 */
public class Stock {
	public ArrayList<FieldStyle> list;

	public Stock(int cols) {
		list = new ArrayList<FieldStyle>(cols);
	}
}
