package obnonia.qlmobile.model;

public class NewStockHint {
	public String zqmc; //证券名称
	public String code; //证券代码
	public String ssrq; //上市日期
	public int sgzt;
	public String sgdm; //申购代码 688
	public String sgrq; //申购日期
	public String fxsl; //发行数量
	public String wsfxsl;//网上发行数量
	
	public int market; //市场类别
	
	public String djzj; //冻结资金
	public String fxjg; //发行价格（元）
	public String zql; //中签率
	public String syl; //实用率
}
