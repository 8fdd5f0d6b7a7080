package obnonia.qlmobile.model;

/**
 * 参加三板行情
 *
 */
public class SanBan {
	public int SCDM;		//市场		
	public String SCMC;
	public String WTRQ;		//委托日期				
	public String WTBH;		//委托编号	
	public String ZHXM;		//帐户姓名		
	public String YHJBXX;	//银行帐号		
	public String YDXH;		//变动序号
	public String ZJZH;		//资金帐号	
	public String ZQMC;		//证券名称	
	public int MMLB;		//买卖类别	
	public String MMLBMC;	//买卖类别名称
	public String WTJG;		//委托价格	
	public int WTSL;		//委托数量	
	public int CJSL;		//成交数量	
	public String CJJG;		//成交价格	
	public int SBWTSL;		//申报委托数量	
	public String SBWTJG;	//申报委托价格	
	public String SBXW;		//申报席位		
	public int WTZT;		//状态
	public String FDYY;		//废单原因	
	public String SBZH;		//申报帐号	
	public String GDZH;		//股东帐号		
	public String ZQDM;		//证券代码		
	public String LSH;		//上海交易所流水号
	public String WTSJ;		//委托时时间 	
	public String BZ;		//币种
	public String WTZTMC;
}
