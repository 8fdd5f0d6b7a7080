package obnonia.qlmobile.trade.data;

/**
* 融资融券 融资申请明细
*/
public class tagTradeRZRQ_RZDetailData {
	/**
	 * 证券代码
	 */
	public String code = "";
	/**
	 * 证券名称
	 */
	public String name = "";
	/**
	 * 市场
	 */
	public int sc = 0;
	/**
	 * 市场名称
	 */
	public String scmc = "";
	/**
	 * 币种
	 */
	public int bz = 0;
	/**
	 * 币种名称
	 */
	public String bzmc = "";
	/**
	 * 委托编号
	 */
	public String wtbh = "";
	/**
	 * 发生日期
	 */
	public String fsrq = "";
	/**
	 * 负债金额
	 */
	public String fzje = "";
	/**
	 * 负债类型
	 */
	public String fzlx = "";
	
	/**
	 * 构造
	 */
	public tagTradeRZRQ_RZDetailData(){
}
}
