package obnonia.qlmobile.model;

public class ZXXX {
	
	public String title; 	//标题	
	public String content; 	//内容		
	public String date; 	//发布日期	
	public String time; 	//发布时间	
	public String hfrq; 	//回复日期
	public String hfsj; 	//回复时间
	public String hfnr; 	//回复内容
}
