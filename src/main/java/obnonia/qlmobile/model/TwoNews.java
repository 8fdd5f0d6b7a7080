/*
 * Packs two news items into one row; getters 0 to 2 return the first item's title, content and
 * date, and getters 3 to 5 the second item's.
 */
package obnonia.qlmobile.model;

/**
 * 两条资讯合为一行: 标题,内容,日期 ×2
 */
public class TwoNews {
	private String[] fields;

	public TwoNews(String title0, String content0, String date0, String title1, String content1, String date1) {
		fields = new String[] {title0, content0, date0, title1, content1, date1};
	}

	public String getField_0() {
		return fields[0];
	}

	public String getField_1() {
		return fields[1];
	}

	public String getField_2() {
		return fields[2];
	}

	public String getField_3() {
		return fields[3];
	}

	public String getField_4() {
		return fields[4];
	}

	public String getField_5() {
		return fields[5];
	}
}
