/*
 * Holds one news list row as four strings and an int, each with a getter and setter.
 */
package obnonia.qlmobile.model;

/**
 * 资讯列表项: 0-日期时间 1-标题 2-内容 3-编号 4-资讯类别
 */
public class News {
	private String field_0 = "";
	private String field_1 = "";
	private String field_2 = "";
	private String field_3 = "";
	private int field_4;

	/**
	 * Leaves the strings empty rather than null and field_4 at 0.
	 */
	public News() {
	}

	public News(String field_0, String field_1, String field_2, String field_3, int field_4) {
		this.field_0 = field_0;
		this.field_1 = field_1;
		this.field_2 = field_2;
		this.field_3 = field_3;
		this.field_4 = field_4;
	}

	public String getField_0() {
		return field_0;
	}

	public void setField_0(String field_0) {
		this.field_0 = field_0;
	}

	public String getField_1() {
		return field_1;
	}

	public void setField_1(String field_1) {
		this.field_1 = field_1;
	}

	public String getField_2() {
		return field_2;
	}

	public void setField_2(String field_2) {
		this.field_2 = field_2;
	}

	public String getField_3() {
		return field_3;
	}

	public void setField_3(String field_3) {
		this.field_3 = field_3;
	}

	public int getField_4() {
		return field_4;
	}

	public void setField_4(int field_4) {
		this.field_4 = field_4;
	}
}
