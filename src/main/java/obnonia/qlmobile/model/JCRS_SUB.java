/*
 * Plain holder of six public String fields and the int btlb.
 */
package obnonia.qlmobile.model;

public class JCRS_SUB {
	public String title;
	public String addr; //类名称
	public String date; //日期
	public String time; //时间
	public String addtional;
	
	public int btlb;
	
	public String typeName; //报头对应的标题名字
}
