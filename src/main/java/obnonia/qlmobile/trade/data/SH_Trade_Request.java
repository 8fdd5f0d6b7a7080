package obnonia.qlmobile.trade.data;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tools.L;

public class SH_Trade_Request extends Trade_Request {

	public SH_Trade_Request(QLMobile app) {
		super(app);
	}

	
	/**	 
	 * 查询资金信息
	 */
	@Override
	public int Request_QueryMoney()
	{
		MDBF mdbf = new MDBF();
		
		/*	资金账号		*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码			*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		
		return AddRequest(146, 2, mdbf);
	}
	
	
	/**	 
	 * 查询个股的持仓
	 */
	@Override
	public int Request_QueryStock(String code,int jysc)
	{
		MDBF mdbf = new MDBF();
		
		/*	资金账号		*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码			*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		/*	证券代码		*/
		mdbf.AddFieldString(8, code);
		/*	空字段			*/
		mdbf.AddFieldString(0, new byte[]{});
		
		return AddRequest(146, 20, mdbf);
	}
	
	/**	 
	 * 查询个股的持仓
	 * 
	 * gdzh[入参]：股东账号
	 * code[入参]：证券代码
	 */
	@Override
	public int Request_QueryStock(String gdzh,String code,int jysc)
	{
		MDBF mdbf = new MDBF();
		
		/*	资金账号		*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码			*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		/*	股东代码		*/
		mdbf.AddFieldString(5, gdzh);
		/*	证券代码		*/
		mdbf.AddFieldString(8, code);
		/*	空字段			*/
		mdbf.AddFieldString(0, new byte[]{});		
		
		return AddRequest(146, 20, mdbf);
	}	
	
	/**	 
	 * 查询当天委托	
	 */
	@Override
	public int Request_QueryEntrust(int start, int num)
	{
		MDBF mdbf = new MDBF();
		//资金账号
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH); 
		//密码
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		//定位串
		mdbf.AddFieldINT(11, start);
		//请求个数
		mdbf.AddFieldINT(12, num);	//空 表示全部
		
		return AddRequest(146, 5, mdbf);
	}
	
	/**	 
	 * 查询当天成交
	 */
	@Override
	public int Request_QueryBargain(int start, int num)
	{
		MDBF mdbf = new MDBF();
		//资金账号
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH); 
		//密码
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		//定位串
		mdbf.AddFieldINT(11, start);
		//请求个数
		mdbf.AddFieldINT(12, num);
		
		return AddRequest(146, 3, mdbf);
	}
	
	/**	 
	 * 查询历史成交
	 * @param start 定位串
	 * @param num 请求个数
	 * @param qsrq[入参] 起始日期
	 * @param zzrq[入参] 终止日期
	 */
	@Override
	public int Request_QueryHistoryBargain(int start, int num, String qsrq, String zzrq)
	{
		MDBF mdbf = new MDBF();
		//资金账号
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH); 
		//密码
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		//定位串
		mdbf.AddFieldINT(11, start);
		//请求个数
		mdbf.AddFieldINT(12, num);
		
		//起始日期
		mdbf.AddFieldString(31,qsrq);
		//终止日期
		mdbf.AddFieldString(32,zzrq);
		
		return AddRequest(146, 4, mdbf);
	}	
	
	/**	 
	 * 查询历史委托	15
	 * @param start 定位串
	 * @param num 请求个数
	 * @param qsrq[入参] 起始日期
	 * @param zzrq[入参] 终止日期
	 */
	@Override
	public int Request15(int start, int num, String qsrq, String zzrq, String code, byte jypb)
	{
		MDBF mdbf = new MDBF();
		//资金账号
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH); 
		//密码
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
	
		//起始日期
		mdbf.AddFieldString(20,qsrq);
		//终止日期
		mdbf.AddFieldString(21,zzrq);
		
		//代码
		mdbf.AddFieldString(8, code);
		//交易市场
		mdbf.AddFieldINT(7, jypb);
		
		return AddRequest(146, 15, mdbf);
	}	
	
	/**	 
	 * 查询历史成交	14
	 * @param start 定位串
	 * @param num 请求个数
	 * @param qsrq[入参] 起始日期
	 * @param zzrq[入参] 终止日期
	 * @param code[入参] 证券代码
	 * @param jypb[入参] 交易市场
	 */
	@Override
	public int Request14(int start, int num, String qsrq, String zzrq, String code, byte jypb)
	{
		MDBF mdbf = new MDBF();
		//资金账号
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH); 
		//密码
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
	
		//起始日期
		mdbf.AddFieldString(20,qsrq);
		//终止日期
		mdbf.AddFieldString(21,zzrq);
		
		//代码
		mdbf.AddFieldString(8, code);
		//交易市场
		mdbf.AddFieldINT(7, jypb);
		
		return AddRequest(146, 14, mdbf);
	}		
	
	/**	 
	 * 查询资金流水明细
	 * @param start 定位串
	 * @param num 请求个数
	 * @param qsrq[入参] 起始日期
	 * @param zzrq[入参] 终止日期	 
	 */
	@Override
	public int Request_QueryMList(int start, int num, String qsrq, String zzrq)
	{
		MDBF mdbf = new MDBF();
		//资金账号
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH); 
		//密码
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		//定位串
		mdbf.AddFieldINT(11, start);
		//请求个数
		mdbf.AddFieldINT(12, num);
		
		//起始日期
		mdbf.AddFieldString(33,qsrq);
		//终止日期
		mdbf.AddFieldString(34,zzrq);		
		
		return AddRequest(146, 9, mdbf);
	}		
	
	/**	 
	 * 查询持仓信息
	 * 
	 * zqdm[入参]：证券代码,代码为"000000"表示无条件查询
	 * jysc[入参]：市场代码,市场代码为	"9"表示无条件查询	 
	 */
	@Override
	public int Request_QueryHoldStock(String zqdm,int jysc)
	{
		MDBF mdbf = new MDBF();
		
		/*	资金账号		*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码			*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		
		//市场代码,市场代码为	"9"表示无条件查询
		mdbf.AddFieldINT(7, jysc);
		
		//证券代码,代码为"000000"表示无条件查询		
		mdbf.AddFieldString(8, zqdm);				

		return AddRequest(146, 10, mdbf);		
	}
	
	/**	 
	 * 查询全部持仓信息
	 */	
	@Override
	public int Request_QueryHoldStock(int start, int num)
	{
		MDBF mdbf = new MDBF();
		
		/*	资金账号		*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码			*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		//定位串
		mdbf.AddFieldINT(11, start);
		//请求个数
		mdbf.AddFieldINT(12, num);	//空 表示全部
						
		return AddRequest(146, 10, mdbf);		
	}// end of Request_QueryHoldStock(int start, int num)
	
	/**	 
	 * 查询报价【最大可委托数量】
	 * 
	 * gdzh[入参]：股东账号	
	 * jysc[入参]：交易市场	
	 * zqdm[入参]：证券代码	
	 * wtjg[入参]：委托价格	
	 * mmlb[入参]：买卖类别	
	 * 
	 *	hbdm[入参]：货币代码	
	 *	zqlb[入参]：证券类别	
	 *	jypb[入参]：交易品种	
	 */
	@Override
	public int Request_QueryMaxNum(String gdzh, int jysc, String zqdm, 
										String wtjg, int mmlb, int hbdm, int zqlb, int jypb)
	{
		MDBF mdbf = new MDBF();
		
		/*	资金账号		*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码			*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		/*	股东代码		*/
		mdbf.AddFieldString(5, gdzh);
		/*	市场代码		*/
		mdbf.AddFieldINT(7, jysc);
		/*	证券代码		*/
		mdbf.AddFieldString(8, zqdm);
		/*	委托价格		*/
		mdbf.AddFieldString(20, wtjg);						
		/*	买卖类别		*/
		mdbf.AddFieldINT(21, mmlb);

		/*	币种			*/
		mdbf.AddFieldINT(6, hbdm);
		//【证券类别】 10:沪A普通股票 20:沪B普通股票 11:深A普通股票
		mdbf.AddFieldINT(33, zqlb);

		return AddRequest(146, 26, mdbf);		
	}
	
	/**	 
	 * 查询报价【最大可委托数量】(随机委托)
	 * 
	 * gdzh[入参]：股东账号	
	 * jysc[入参]：交易市场	
	 * zqdm[入参]：证券代码	
	 * wtjg[入参]：委托价格	
	 * mmlb[入参]：买卖类别	
	 * 
	 *	hbdm[入参]：货币代码	
	 *	zqlb[入参]：证券类别	
	 *	jypb[入参]：交易品种	
	 */
	@Override
	public int Request_QueryMaxNum_SJWT(String gdzh, int jysc, String zqdm, 
			String wtjg, int mmlb, int hbdm, int zqlb, int jypb,String sjlb)
	{
		MDBF mdbf = new MDBF();
		
		/*	资金账号		*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码			*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		/*	股东代码		*/
		mdbf.AddFieldString(5, gdzh);
		/*	市场代码		*/
		mdbf.AddFieldINT(7, jysc);
		/*	证券代码		*/
		mdbf.AddFieldString(8, zqdm);
		/*	委托价格		*/
		mdbf.AddFieldString(20, wtjg);						
		/*	买卖类别		*/
		mdbf.AddFieldINT(21, mmlb);

		/*	币种			*/
		mdbf.AddFieldINT(6, hbdm);
		//【证券类别】 10:沪A普通股票 20:沪B普通股票 11:深A普通股票
		mdbf.AddFieldINT(33, zqlb);
		//事件类别
		mdbf.AddFieldString(22, sjlb);
		return AddRequest(146, 26, mdbf);		
	}
	
	/**	 
	 * 委托买入或卖出
	 * 
	 * gdzh[入参]：股东账号	
	 * jysc[入参]：交易市场	
	 * zqdm[入参]：证券代码	
	 * wtjg[入参]：委托价格	
	 * wtsl[入参]：委托数量	
	 * mmlb[入参]：买卖类别	
	 * 
	 */
	@Override
	public int Request_Entrust(String gdzh, int jysc, String zqdm, 
							   String wtjg, int wtsl, int mmlb)
	{
		MDBF mdbf = new MDBF();
		
		/*	资金账号		*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码			*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		/*	股东代码		*/
		mdbf.AddFieldString(5, gdzh);		
		/*	交易市场		*/
		mdbf.AddFieldINT(7, jysc);
		/*	证券代码		*/
		mdbf.AddFieldString(8, zqdm);
		/*	委托价格		*/
		mdbf.AddFieldString(20, wtjg);				
		/*	委托数量		*/
		mdbf.AddFieldINT(23, wtsl);						
		/*	买卖类别		*/
		mdbf.AddFieldINT(21, mmlb);		
		
		return AddRequest(146, 27, mdbf);		
	}	
	
	/**	 
	 * 委托买入或卖出 (需要送委托编号进行确认)
	 * wtbh[入参] 委托编号	 
	 */
	@Override
	public int Request_Entrust_MQHK(String gdzh, int jysc, String zqdm, 
			   String wtjg, int wtsl, int mmlb,String wtbh)
	{
		MDBF mdbf = new MDBF();
		
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		/*	股东代码*/
		mdbf.AddFieldString(5, gdzh);		
		/*	交易市场	*/
		mdbf.AddFieldINT(7, jysc);
		/*	证券代码	*/
		mdbf.AddFieldString(8, zqdm);		
		/*	委托价格	*/
		mdbf.AddFieldString(20, wtjg);						
		/*	委托数量	*/
		mdbf.AddFieldINT(23, wtsl);						
		/*	买卖类别	*/
		mdbf.AddFieldINT(21, mmlb);		
		mdbf.AddFieldString(10, wtbh);
		return AddRequest(146, 27, mdbf);		
	}
	/**	 
	 * 委托买入或卖出
	 * 
	 * gdzh[入参]：股东账号	
	 * jysc[入参]：交易市场	
	 * zqdm[入参]：证券代码	
	 * wtjg[入参]：委托价格	
	 * wtsl[入参]：委托数量	
	 * mmlb[入参]：买卖类别	
	 * tsbz[入参]: 特殊标志
	 */
	@Override
	public int Request_Entrust_TS(String gdzh, int jysc, String zqdm, 
			String wtjg, int wtsl, int mmlb,int tsbz)
	{
		MDBF mdbf = new MDBF();
		
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		/*	股东代码*/
		mdbf.AddFieldString(5, gdzh);		
		/*	交易市场	*/
		mdbf.AddFieldINT(7, jysc);
		/*	证券代码	*/
		mdbf.AddFieldString(8, zqdm);		
		/*	委托价格	*/
		mdbf.AddFieldString(20, wtjg);						
		/*	委托数量	*/
		mdbf.AddFieldINT(23, wtsl);						
		/*	买卖类别	*/
		mdbf.AddFieldINT(21, mmlb);		
		/*	特殊标志	*/
		mdbf.AddFieldINT(24, tsbz);
		return AddRequest(146, 27, mdbf);		
	}
	
	/**	 
	 * 委托买入或卖出
	 * 
	 * gdzh[入参]：股东账号	
	 * jysc[入参]：交易市场	
	 * zqdm[入参]：证券代码	
	 * wtjg[入参]：委托价格	
	 * wtsl[入参]：委托数量	
	 * mmlb[入参]：买卖类别
	 * sjlb[入参]: 事件类别	
	 */
	@Override
	public int Request_Entrust(String gdzh, int jysc, String zqdm, 
			String wtjg, int wtsl, int mmlb,String sjlb)
	{
		MDBF mdbf = new MDBF();
		
		/*	资金账号		*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码			*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		/*	股东代码		*/
		mdbf.AddFieldString(5, gdzh);		
		/*	交易市场		*/
		mdbf.AddFieldINT(7, jysc);
		/*	证券代码		*/
		mdbf.AddFieldString(8, zqdm);
		/*	委托价格		*/
		mdbf.AddFieldString(20, wtjg);				
		/*	委托数量		*/
		mdbf.AddFieldINT(23, wtsl);						
		/*	买卖类别		*/
		mdbf.AddFieldINT(21, mmlb);		
		//事件类别
		mdbf.AddFieldString(22, sjlb);
		return AddRequest(146, 27, mdbf);		
	}	
	
	/**
	 * 委托撤单
	 */
	@Override
	public int Request_DisEntrust(String gdzh, String wtbh, String wtrq, String zqdm,
								  int jysc, int mmlb,int wtsl,String wtjg,int sbyyxh)
	{
		MDBF mdbf = new MDBF();
		
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		/*	交易市场	*/
		mdbf.AddFieldINT(7, jysc);
		/*	股东代码*/
		mdbf.AddFieldString(5, gdzh);
		/*	委托编号*/
		mdbf.AddFieldString(10, wtbh);	
		/*	委托日期*/
		mdbf.AddFieldString(21, wtrq);
		/*	证券代码*/
		mdbf.AddFieldString(8, zqdm);	
		/*	买卖类别*/
		mdbf.AddFieldINT(25, mmlb);
		/*	委托数量*/
		mdbf.AddFieldINT(22, wtsl);	
		/*	委托价格*/
		mdbf.AddFieldString(23, wtjg);	
		
		
		return AddRequest(146, 28, mdbf);				
	}
	
	/**	 
	 * 修改密码
	 */
	@Override
	public int Request_ChangePsw(String oldPwd, String newPwd, int pwdType)
	{
		MDBF mdbf = new MDBF();
		/*	资金账号*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		/*	原密码	*/
		mdbf.AddFieldString(20, oldPwd);	
		/*	新密码*/
		mdbf.AddFieldString(21, newPwd);
		/*	密码类型*/
		mdbf.AddFieldINT(22, pwdType);
		L.d("Password", "type="+pwdType);
		return AddRequest(146, 25, mdbf);
	}
	
	
	
	/**	 
	 * 查询多银行银行列表
	 * yhbm[入参] 当只想查询某一银行信息时候使用，如果为空，表示查询所有银行信息。
	 */
	@Override
	public int Request_YZZZ_QueryBankAccount(String yhbm) {
		// 查询多银行的银行列表
		MDBF mdbf = new MDBF();
		
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	资金密码*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		
		// 银行编码，如果为空，表示查询所有银行信息。
		if( (yhbm != null) && (yhbm.length() > 0) )
		{
			mdbf.AddFieldString(20, yhbm);
		}
		
		return AddRequest(146, 40, mdbf);					
	}
	
	/**	 
	 * 多银行转账
	 */
	@Override
	public int Request_YZZZ_Transfer(String yhbm,String yhzh,int hbdm,String fsje,int zzfx,String zjmm,String yhmm) {
		// 多银行转账
		MDBF mdbf = new MDBF();
		
		// 获取银行编码对应的证券账号
		String current_zjzh = new String();
		for(AccountInfo.MultiBankInfo obj : mMyApp.m_AccountInfo.multibankInfo)
		{
			if(obj.yhbm.compareToIgnoreCase(yhbm) == 0)
			{
				current_zjzh = obj.zjzh;
				break;
			}
		}
		
		if((current_zjzh == null) || (current_zjzh.length() <= 0))
		{
			current_zjzh = mMyApp.m_AccountInfo.ZJZH;	
		}
		
		/*	资金账号	*/
		mdbf.AddFieldString(1, current_zjzh);
		
		/*	资金密码*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		// 银行编码
		mdbf.AddFieldString(20, yhbm);
		// 银行账号
		mdbf.AddFieldString(22, yhzh);
		// 货币代码
		mdbf.AddFieldINT(6, hbdm);
		// 发生金额
		mdbf.AddFieldString(33, fsje);
		// 转账方向
		mdbf.AddFieldINT(34, zzfx);
		// 资金密码
		mdbf.AddFieldString(13, zjmm);
		// 银行密码
		mdbf.AddFieldString(14, yhmm);
		
		return AddRequest(146, 41, mdbf);					
	}
	
	/**	 
	 * 银行密码修改
	 */
	@Override
	public int Request_YZZZ_ChangeBankPsw(String yhbm,String yhzh,String yhmm,String xyhmm) {
		// 修改多银行密码 
		MDBF mdbf = new MDBF();
		
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	资金密码*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		// 银行编码
		mdbf.AddFieldString(20, yhbm);
		// 银行账号
		mdbf.AddFieldString(22, yhzh);
		// 银行密码
		mdbf.AddFieldString(14, yhmm);
		// 新银行密码
		mdbf.AddFieldString(31, xyhmm);
		
		return AddRequest(146, 42, mdbf);					
	}
	/**	 
	 * 查询银行余额 
	 */	
	@Override
	public int Request_YZZZ_QueryBankMoney(String yhbm,String yhzh,int hbdm,String yhmm,String zjmm) {
		// 查询银行余额 
		MDBF mdbf = new MDBF();
		
		// 获取银行编码对应的证券账号
		String current_zjzh = new String();
		for(AccountInfo.MultiBankInfo obj : mMyApp.m_AccountInfo.multibankInfo)
		{
			if(obj.yhbm.compareToIgnoreCase(yhbm) == 0)
			{
				current_zjzh = obj.zjzh;
				break;
			}
		}
		
		if((current_zjzh == null) || (current_zjzh.length() <= 0))
		{
			current_zjzh = mMyApp.m_AccountInfo.ZJZH;	
		}
		
		/*	资金账号	*/
		mdbf.AddFieldString(1, current_zjzh);
		/*	资金密码*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		// 银行编码
		mdbf.AddFieldString(20, yhbm);
		// 银行账号
		mdbf.AddFieldString(22, yhzh);
		// 货币代码
		mdbf.AddFieldINT(6, hbdm);
		// 银行密码
		mdbf.AddFieldString(14, yhmm);
		// 资金密码
		mdbf.AddFieldString(13, zjmm);
		
		return AddRequest(146, 43, mdbf);					
	}
	/**	 
	 * 查询多银行转账流水 
	 * lsh[入参] 当只想查询某次转帐信息时候使用需要送流水号，空表示查询全部
	 */		
	@Override
	public int Request_YZZZ_QueryTransfer(String lsh) {
		// 查询多银行转账流水 
		MDBF mdbf = new MDBF();
		
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	资金密码*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		// 流水号
		if( (lsh != null) && (lsh.length() > 0) )
		{
			mdbf.AddFieldString(35, lsh);
		}
		
		return AddRequest(146, 44, mdbf);					
	}	
	/**	 
	 * 新股申购
	 */
	public int Request_QueryNewStock(String qsrq,String zzrq,String phdm, int jysc){
		
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		//起始日期
		mdbf.AddFieldString(20, qsrq);
		//终止日期
		mdbf.AddFieldString(21, zzrq);
		//配号代码
		mdbf.AddFieldString(8, phdm);
		//交易市场
		mdbf.AddFieldINT(7, jysc);		
		
		return AddRequest(146, 14, mdbf);
	}
	/**	 
	 * 查询中签
	 */
	public int Request_QueryZhongQian(String qsrq,String zzrq,String zqdm, int jysc){
		
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		//起始日期
		mdbf.AddFieldString(20, qsrq);
		//终止日期
		mdbf.AddFieldString(21, zzrq);
		//证券代码
		mdbf.AddFieldString(8, zqdm);
		//交易市场
		mdbf.AddFieldINT(7, jysc);
	
		return AddRequest(146, 15, mdbf);
	}
	
	/**	 
	 * 查询未返款金额
	 */	
	@Override
	public int Request_DFCG_QueryBankAccount() {
		MDBF mdbf = new MDBF();
		
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	资金密码*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
				
		return AddRequest(146, 90, mdbf);					
	}
	
	/**	 
	 * 端封采购出入金
	 */
	@Override
	public int Request_DFCG_Transfer(int zhlx,String zjmm,String out,String in,String zzje,int bz,int hblb) {
		MDBF mdbf = new MDBF();
		
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		
		/*	资金密码*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		
		// 账户类型
		mdbf.AddFieldINT(43, zhlx);
		// 资金密码
		mdbf.AddFieldString(13, zjmm);
		// 账户出金
		mdbf.AddFieldString(49, out);
		// 账户入金
		mdbf.AddFieldString(50, in);
		// 转账金额
		mdbf.AddFieldString(33, zzje);
		// 币种
		mdbf.AddFieldINT(6, bz);
		// 货币类别
		mdbf.AddFieldINT(54, hblb);
		
		return AddRequest(146, 91, mdbf);					
	}
	
	/**	 
	 * 端封采购一键归集
	 */
	@Override
	public int Request_DFCG_TransferAll(String zjzh, int zhlx,String zjmm,int bz,int hblb) {
		MDBF mdbf = new MDBF();
		
		/*	资金账号	*/
		mdbf.AddFieldString(1, zjzh);
		
		/*	资金密码*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		
		// 账户类型
		mdbf.AddFieldINT(43, zhlx);
		// 资金密码
		mdbf.AddFieldString(13, zjmm);
		// 币种
		mdbf.AddFieldINT(6, bz);
		// 货币类别
		mdbf.AddFieldINT(54, hblb);
		
		return AddRequest(146, 92, mdbf);					
	}	
	
	/**	 
	 * 端封采购当日余额
	 */
	@Override
	public int Request_DFCG_QueryTodayDetail() {
		MDBF mdbf = new MDBF();
		
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		
		/*	资金密码*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
				
		return AddRequest(146, 93, mdbf);					
	}
	
	/**
	 * 查询交割单
	 */
	@Override
	public int Request_QueryJiaoGe(String qsrq, String zzrq,
			int flag,int jysc) {
		MDBF mdbf = new MDBF();
		//资金账号
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH); 
		//密码
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		
		//起始日期
		mdbf.AddFieldString(20,qsrq);
		//终止日期
		mdbf.AddFieldString(21,zzrq);		
	
		mdbf.AddFieldINT(22,flag);
		
		mdbf.AddFieldINT(7,jysc);
		
		return AddRequest(146, 16, mdbf);
		
	}
	/**
	 * 103 查询委托
	 */
	@Override
	public int Request103(int jysc,String code,int srartPos , int requestNum) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		
		mdbf.AddFieldINT(22, jysc);
		
		mdbf.AddFieldString(8, code);
		
		mdbf.AddFieldINT(11,srartPos);
		
		mdbf.AddFieldINT(12,requestNum);
		
		return AddRequest(146, 103, mdbf);
	}

	/**
	 * 102 条件委托单笔查询
	 */
	@Override
	public int Request102(String gdzh,String wtbh, String code ,int cxsc,int srartPos,int requestNum){
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		
		mdbf.AddFieldString(5, gdzh);	
		
		mdbf.AddFieldString(10, wtbh);	
		
		//证券代码
		mdbf.AddFieldString(8, code);		
		
		mdbf.AddFieldINT(7, cxsc);
		
		mdbf.AddFieldINT(11,srartPos);
		
		mdbf.AddFieldINT(12,requestNum);
		
		return AddRequest(146, 102, mdbf);
	}
	
	/**
	 * 100 条件委托
	 */
	@Override
	public int Request100(String gdzh,int jysc, String code ,int wtsl,String wtjg,int mmlb ,String sbyyxh,String sbdfxwh){
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		
		mdbf.AddFieldString(5, gdzh);	
		
		mdbf.AddFieldINT(7, jysc);
		
		//证券代码
		mdbf.AddFieldString(8, code);	
		
		//申报数量
		mdbf.AddFieldINT(20, wtsl);
		
		//委托价格
		mdbf.AddFieldString(21, wtjg);	
		
		//买卖方向
		mdbf.AddFieldINT(22, mmlb);	
		
		//事件类别
		mdbf.AddFieldString(24, sbyyxh);	
		
		//事件类别参数
		mdbf.AddFieldString(25, sbdfxwh);				
		return AddRequest(146, 100, mdbf);
	}		
	
	/**
	 * 101 条件委托撤单
	 */
	@Override
	public int Request101(String gdzh,int jysc, String wtbh){
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		//股东代码
		mdbf.AddFieldString(5, gdzh);	
		//交易市场
		mdbf.AddFieldINT(7, jysc);
		//委托编号
		mdbf.AddFieldString(10, wtbh);	
		
		return AddRequest(146, 101, mdbf);
	}	
	
	/**
	 * 19 查询托芯基金 TS_QUERY_19
	 */
	@Override
	public int Request_TS_Query_19(String zqdm,int jysc,int xysy){
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		//交易市场
		mdbf.AddFieldINT(7, jysc);
		//证券代码
		mdbf.AddFieldString(8, zqdm);	
		//协议书序
		mdbf.AddFieldINT(22, xysy);	
		
		return AddRequest(146, 19, mdbf);
	}
	
	
	/**
	 * 21 查询托芯基金 TS_QUERY_21
	 */
	@Override
	public int Request_TS_Query_21(int xysy , String jjgsdm,String jjzh ){
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		//协议书序
		mdbf.AddFieldINT(22, xysy);	
		//基金公司代码
		mdbf.AddFieldString(23, jjgsdm);	
		//基金账号
		mdbf.AddFieldString(25, jjzh);	
		return AddRequest(146, 21, mdbf);
	}	

	/**
	 * 22 基金认购 请求ID TS_QUERY_22
	 */
	@Override
	public int Request_TS_22(String gdzh,int scdm,int xysy , String jjgsdm,String jjzh,
			String jjdm, int dzlb,String local_ip,String mac_addr){
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		//股东代码
		mdbf.AddFieldString(5, gdzh);
		//市场代码
		mdbf.AddFieldINT(7, scdm);
		//协议书序
		mdbf.AddFieldINT(22, xysy);	
		//基金公司代码
		mdbf.AddFieldString(23, jjgsdm);	
		//基金账号
		mdbf.AddFieldString(25, jjzh);		
		//基金代码
		mdbf.AddFieldString(28, jjdm);
		//当笔类型
		mdbf.AddFieldINT(27, dzlb);
		//本机IP
		mdbf.AddFieldString(29, local_ip);
		//本机MAC
		mdbf.AddFieldString(30, mac_addr);		
		
		return AddRequest(146, 22, mdbf);
	}	
		
	/**
	 * 查询托芯基金权限
	 */
	@Override
	public int Request_Trade_Query_200(int flag_qwxx){
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		//详细获取标志
		mdbf.AddFieldINT(20, flag_qwxx);
		
		return AddRequest(146, 200, mdbf);
	}	
	
	
	/**
	 * 风险测评
	 */
	@Override
	public int Request_Trade_201(String name, String identifyNo, String address, 
								 String zip, String email, String phone,
								 String mobilephone, String zy,
								 String last_dlzt, String notice){
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		//姓名
		mdbf.AddFieldStringW(21, name);
		//身份证号码
		mdbf.AddFieldString(23, identifyNo);
		//地址
		mdbf.AddFieldStringW(24, address);
		//邮编
		mdbf.AddFieldString(25, zip);
		//电子邮件
		mdbf.AddFieldString(26, email);
		//电话
		mdbf.AddFieldString(27, phone);
		//手机
		mdbf.AddFieldString(28, mobilephone);	
		//职业
		mdbf.AddFieldStringW(44, zy);
		//最近登录状态
		mdbf.AddFieldStringW(30, last_dlzt);
		//通知方式
		mdbf.AddFieldStringW(45, notice);		
		
		return AddRequest(146, 201, mdbf);
	}	
	
	//*******************************************
	//			融资融券相关接口
	//*******************************************	
	/**
	 * 查询担保证券
	 */
	@Override
	public int Request_RZRQ_Query_DanBao(String zqdm, int market,int start, int num) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		//定位串
		mdbf.AddFieldINT(11, start);
		//请求个数
		mdbf.AddFieldINT(12, num);	//空 表示全部
		//交易市场 默认为  null		1上海 2深圳
		mdbf.AddFieldINT(7, market);
		//证券代码
		mdbf.AddFieldString(8, zqdm);
		
		return AddRequest(146, 111, mdbf);		
	}
	
	/**
	 * 查询标的证券
	 */
	@Override
	public int Request_RZRQ_Query_BiaoDi(String zqdm, int market,int start, int num) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		//定位串
		mdbf.AddFieldINT(11, start);
		//请求个数
		mdbf.AddFieldINT(12, num);	//空 表示全部
		//交易市场 默认为  null		1上海 2深圳
		mdbf.AddFieldINT(7, market);
		//证券代码
		mdbf.AddFieldString(8, zqdm);
		
		return AddRequest(146, 112, mdbf);		
	}
	
	/**
	 * 当前融资负债
	 */
	@Override
	public int Request_RZRQ_Query_RZFuZhai(String zqdm, int market,int bz,int start, int num) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		//定位串
		mdbf.AddFieldINT(11, start);
		//请求个数
		mdbf.AddFieldINT(12, num);	//空 表示全部
		//交易市场 默认为  null		1上海 2深圳
		mdbf.AddFieldINT(7, market);
		//证券代码
		mdbf.AddFieldString(8, zqdm);
		//币种代码
		mdbf.AddFieldINT(6, bz);
		
		return AddRequest(146, 113, mdbf);		
	}
	
	/**
	 * 当前融券负债
	 */
	@Override
	public int Request_RZRQ_Query_RQFuZhai(String zqdm, int market,int bz,int start, int num) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		//定位串
		mdbf.AddFieldINT(11, start);
		//请求个数
		mdbf.AddFieldINT(12, num);	//空 表示全部
		//交易市场 默认为  null		1上海 2深圳
		mdbf.AddFieldINT(7, market);
		//证券代码
		mdbf.AddFieldString(8, zqdm);
		//币种代码
		mdbf.AddFieldINT(6, bz);
		
		return AddRequest(146, 114, mdbf);		
	}
	
	/**
	 * 查询资产负债情况
	 */
	@Override
	public int Request_RZRQ_Query_ZCFuZhai(int bz) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		
		//币种代码
		mdbf.AddFieldINT(6, bz);
		
		return AddRequest(146, 115, mdbf);		
	}
	
	/**
	 * 查询负债品种的持仓
	 */
	@Override
	public int Request_RZRQ_Query_XinYongHold(String zqdm, int market,int bz,int start, int num) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		//定位串
		mdbf.AddFieldINT(11, start);
		//请求个数
		mdbf.AddFieldINT(12, num);	//空 表示全部
		//交易市场 默认为  null		1上海 2深圳
		mdbf.AddFieldINT(7, market);
		//证券代码
		mdbf.AddFieldString(8, zqdm);
		//币种代码
		mdbf.AddFieldINT(6, bz);
		
		return AddRequest(146, 116, mdbf);		
	}
	
	/**
	 * 查询未平仓合约
	 */
	@Override
	public int Request_RZRQ_Query_WPCContract(int bz,int start, int num) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);			
		//定位串
		mdbf.AddFieldINT(11, start);
		//请求个数
		mdbf.AddFieldINT(12, num);	//空 表示全部
		//币种代码
		mdbf.AddFieldINT(6, bz);
		
		return AddRequest(146, 117, mdbf);		
	}	
	
	/**
	 * 查询已平仓合约
	 */
	@Override
	public int Request_RZRQ_Query_YPCContract(int bz,int start, int num) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);			
		//定位串
		mdbf.AddFieldINT(11, start);
		//请求个数
		mdbf.AddFieldINT(12, num);	//空 表示全部
		//币种代码
		mdbf.AddFieldINT(6, bz);
		
		return AddRequest(146, 118, mdbf);		
	}
	
	/**
	 * 当日融资信用交易
	 */
	@Override
	public int Request_RZRQ_Query_RZXinYong(String gdzh, String zqdm, int market,int bz,int start, int num) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		//定位串
		mdbf.AddFieldINT(11, start);
		//请求个数
		mdbf.AddFieldINT(12, num);	//空 表示全部
		//股东代码
		mdbf.AddFieldString(5, gdzh);		
		//交易市场 默认为  null		1上海 2深圳
		mdbf.AddFieldINT(7, market);
		//证券代码
		mdbf.AddFieldString(8, zqdm);
		//币种代码
		mdbf.AddFieldINT(6, bz);
		
		return AddRequest(146, 120, mdbf);		
	}	
	
	/**
	 * 当日融券信用交易
	 */
	@Override
	public int Request_RZRQ_Query_RQXinYong(String gdzh, String zqdm, int market,int bz,int start, int num) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		//定位串
		mdbf.AddFieldINT(11, start);
		//请求个数
		mdbf.AddFieldINT(12, num);	//空 表示全部
		//股东代码
		mdbf.AddFieldString(5, gdzh);		
		//交易市场 默认为  null		1上海 2深圳
		mdbf.AddFieldINT(7, market);
		//证券代码
		mdbf.AddFieldString(8, zqdm);
		//币种代码
		mdbf.AddFieldINT(6, bz);
		
		return AddRequest(146, 121, mdbf);		
	}	
	
	/**
	 * 当日融资交易详单
	 */
	@Override
	public int Request_RZRQ_Query_RZDetail(String gdzh, String zqdm, int market,int bz,int start, int num) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		//定位串
		mdbf.AddFieldINT(11, start);
		//请求个数
		mdbf.AddFieldINT(12, num);	//空 表示全部
		//股东代码
		mdbf.AddFieldString(5, gdzh);		
		//交易市场 默认为  null		1上海 2深圳
		mdbf.AddFieldINT(7, market);
		//证券代码
		mdbf.AddFieldString(8, zqdm);
		//币种代码
		mdbf.AddFieldINT(6, bz);
		
		return AddRequest(146, 124, mdbf);		
	}	
	
	/**
	 * 当日融券交易详单
	 */
	@Override
	public int Request_RZRQ_Query_RQDetail(String gdzh, String zqdm, int market,int bz,int start, int num) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		//定位串
		mdbf.AddFieldINT(11, start);
		//请求个数
		mdbf.AddFieldINT(12, num);	//空 表示全部
		//股东代码
		mdbf.AddFieldString(5, gdzh);		
		//交易市场 默认为  null		1上海 2深圳
		mdbf.AddFieldINT(7, market);
		//证券代码
		mdbf.AddFieldString(8, zqdm);
		//币种代码
		mdbf.AddFieldINT(6, bz);
		
		return AddRequest(146, 125, mdbf);		
	}
	
	/**
	 * 合同成交流水
	 */
	@Override
	public int Request_RZRQ_Query_HZLS(String gdzh, String zqdm, int market,int bz,int start, int num) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		//定位串
		mdbf.AddFieldINT(11, start);
		//请求个数
		mdbf.AddFieldINT(12, num);	//空 表示全部
		//股东代码
		mdbf.AddFieldString(5, gdzh);		
		//交易市场 默认为  null		1上海 2深圳
		mdbf.AddFieldINT(7, market);
		//证券代码
		mdbf.AddFieldString(8, zqdm);
		//币种代码
		mdbf.AddFieldINT(6, bz);
		
		return AddRequest(146, 139, mdbf);		
	}
	
	/**
	 * 证券头寸查询
	 */
	@Override
	public int Request_RZRQ_Query_StockFuZhai(String gdzh, String zqdm, int market,int mmlb) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		//股东代码
		mdbf.AddFieldString(5, gdzh);		
		//交易市场 默认为  null		1上海 2深圳
		mdbf.AddFieldINT(7, market);
		//证券代码
		mdbf.AddFieldString(8, zqdm);
		//买卖类别（买卖标志）1 融资买入  2 融券卖出 3 买券还券 4 直接还券 5 卖券还款 6专项头寸查询
		mdbf.AddFieldINT(21, mmlb);
		
		return AddRequest(146, 134, mdbf);		
	}	
	

	/**
	 * 当日到期回购 
	 */
	@Override
	public int Request_RZRQ_Query_TodayFuZhai(int start, int num) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		//定位串
		mdbf.AddFieldINT(11, start);
		//请求个数
		mdbf.AddFieldINT(12, num);	//空 表示全部
		
		return AddRequest(146, 127, mdbf);		
	}	
	
	/**
	 * 本年内合约查询
	 */
	@Override
	public int Request_RZRQ_Query_HisFuZhai(int start, int num, String qsrq,String zzrq) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		//定位串
		mdbf.AddFieldINT(11, start);
		//请求个数
		mdbf.AddFieldINT(12, num);	//空 表示全部
		//起始日期
		mdbf.AddFieldString(56, qsrq);		
		//终止日期
		mdbf.AddFieldString(57, zzrq);			
		return AddRequest(146, 128, mdbf);		
	}	
	
	/**
	 * 查询合约信息（包括当天和历史合约）
	 */
	@Override
	public int Request_RZRQ_Query_Contract(int direct,int hyzt,int market,int bz ,String qsrq, String zzrq, 
			                               int start, int num) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		//定位串
		mdbf.AddFieldINT(11, start);
		//请求个数
		mdbf.AddFieldINT(12, num);	//空 表示全部		
		//起始日期
		mdbf.AddFieldString(56,qsrq);
		//终止日期
		mdbf.AddFieldString(57,zzrq);		
		//币种代码
		mdbf.AddFieldINT(6, bz);		
		//买卖方向 1 融资买入  2 融券卖出
		mdbf.AddFieldINT(22, direct);		
		//合约状态
		mdbf.AddFieldINT(30, hyzt);
		
		return AddRequest(146, 129, mdbf);		
	}	
	
	/**
	 * 查询合约信息（只包括当天的合约）
	 */
	@Override
	public int Request_RZRQ_Query_ContractInfo(int bz, int start, int num) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		//定位串
		mdbf.AddFieldINT(11, start);
		//请求个数
		mdbf.AddFieldINT(12, num);	//空 表示全部		
		//币种代码
		mdbf.AddFieldINT(6, bz);		
		
		return AddRequest(146, 130, mdbf);		
	}		
	
	/**
	 * 直接还款接口
	 */
	@Override
	public int Request_RZRQ_ZJHK(String gdzh, String wtbh, String fzrq, int bz, int hkfs,
			                     String hksl) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	

		//股东代码
		mdbf.AddFieldString(5, gdzh);	
		
		//地点代码 币种 00 人民币
		mdbf.AddFieldINT(6, bz);
		
		//委托编号
		mdbf.AddFieldString(10, wtbh);
		
		//还款方式
		mdbf.AddFieldINT(21, hkfs);	
		
		//负债日期
		mdbf.AddFieldString(22, fzrq);			
						
		//还款数量
		mdbf.AddFieldString(23, hksl);			
		
		return AddRequest(146, 131, mdbf);		
	}		
	
	/**
	 * 直接还券接口
	 */
	@Override
	public int Request_RZRQ_ZJHQ(String gdzh, String zqzh, String zqdm, int market,
			                     String hqsl) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	

		L.e("", "" + mMyApp.m_AccountInfo.ZJZH);
		
		//股东代码
		mdbf.AddFieldString(5, gdzh);	
		
		//交易市场
		mdbf.AddFieldINT(7, market);
		
		//证券代码
		mdbf.AddFieldString(8, zqdm);
		
		//证券账号
		mdbf.AddFieldString(10, zqzh);			
						
		//还券数量
		mdbf.AddFieldString(21, hqsl);			
		
		return AddRequest(146, 132, mdbf);	
		
	}		
	
	/**
	 * 通用还卖券接口
	 */
	@Override
	public int Request_RZRQ_YQHZ(String gdzh, String zqdm, int market, String hzsl) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);			
		//股东代码
		mdbf.AddFieldString(5, gdzh);	
		
		//交易市场
		mdbf.AddFieldINT(7, market);
		
		//证券代码
		mdbf.AddFieldString(8, zqdm);
											
		//还券数量
		mdbf.AddFieldString(21, hzsl);			
		
		return AddRequest(146, 133, mdbf);			
	}
	
	/**
	 * 担保物品划入划出接口
	 */
	@Override
	public int Request_RZRQ_DBPHZ(String gdzh, String zqdm, int market, String bfyybdm, String bfxw,
			                      String dfzjzh, String dfgddm, String dfyybdm, String dfxwdm,
			                      String ghsl, int pcbz, int hzlx) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);			
		//股东代码
		mdbf.AddFieldString(5, gdzh);	
		
		//交易市场
		mdbf.AddFieldINT(7, market);
		
		//证送券账号
		mdbf.AddFieldString(8, zqdm);

		//拨付营业部
		mdbf.AddFieldString(23, bfyybdm);

		//拨付席位
		mdbf.AddFieldString(24, bfxw);

		// 对方营业部
		mdbf.AddFieldString(25, dfyybdm);

		//对方资金帐号
		mdbf.AddFieldString(26, dfzjzh);

		//对方股东代码
		mdbf.AddFieldString(27, dfgddm);
		
		// 对方席位
		mdbf.AddFieldString(28, dfxwdm);
		
		//数量
		mdbf.AddFieldString(21, ghsl);			

		//品种标志
		mdbf.AddFieldINT(22, pcbz);		
		
		//划转类型
		mdbf.AddFieldINT(29, hzlx);
		
		return AddRequest(146, 135, mdbf);			
	}
	
	/**
	 * 担保品划入划出取消委托接口
	 */
	@Override
	public int Request_RZRQ_DBPHZDisEntrust(String gdzh, String zqdm, int market, String bfyybdm, String wtbh) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);			
		//股东代码
		mdbf.AddFieldString(5, gdzh);	
		
		//交易市场
		mdbf.AddFieldINT(7, market);
		
		//证送券账号
		mdbf.AddFieldString(8, zqdm);
		
		//委托编号
		mdbf.AddFieldString(10, wtbh);

		//拨付营业部
		mdbf.AddFieldString(23, bfyybdm);
		
		return AddRequest(146, 136, mdbf);			
	}
	
	/**
	 * 查询保证金帐户信息接口(审批后的担保物品及资产负债接口)
	 */
	@Override
	public int Request_RZRQ_Query_ZCFuZhai_137(int bz) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		
		//币种代码
		mdbf.AddFieldINT(6, bz);
		
		return AddRequest(146, 137, mdbf);		
	}
	
	/**
	 * 查询保证金帐户详细(审批后的融资融券持仓信息)
	 */
	@Override
	public int Request_RZRQ_Query_XinYongHold_138(String zqdm, int market,int bz,int start, int num) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		//定位串
		mdbf.AddFieldINT(11, start);
		//请求个数
		mdbf.AddFieldINT(12, num);	//空 表示全部
		//交易市场 默认为  null		1上海 2深圳
		mdbf.AddFieldINT(7, market);
		//证券代码
		mdbf.AddFieldString(8, zqdm);
		//币种代码
		mdbf.AddFieldINT(6, bz);
		
		return AddRequest(146, 138, mdbf);		
	}
	
	/**
	 * 融资融券担保物品划入、划出历史当日委托
	 */
	@Override
	public int Request_RZRQ_Query_DBPHZLS(String gdzh, String zqdm, int market,int bz,int start, int num) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);	
		//定位串
		mdbf.AddFieldINT(11, start);
		//请求个数
		mdbf.AddFieldINT(12, num);	//空 表示全部
		//股东代码
		mdbf.AddFieldString(5, gdzh);		
		//交易市场 默认为  null		1上海 2深圳
		mdbf.AddFieldINT(7, market);
		//证券代码
		mdbf.AddFieldString(8, zqdm);
		//币种代码
		mdbf.AddFieldINT(6, bz);
		
		return AddRequest(146, 139, mdbf);		
	}
	
	
	/**
	 * 产品信息查询	
	 */
	@Override
	public int Request_FINANCE_40(String zqdm,String fjzhlx) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		//证券代码
		mdbf.AddFieldString(8, zqdm);
		
		//合同代码
		mdbf.AddFieldString(27, fjzhlx);
		
		//本机IP
		mdbf.AddFieldString(44, mMyApp.getLocalIpAddress());
		
		//本机MAC
		mdbf.AddFieldString(45, mMyApp.getLocalMacAddress());
		
		return AddRequest(148, 40, mdbf);		
	}
	
	/**
	 * 份额复合持仓查询	
	 */
	@Override
	public int Request_FINANCE_Query_41() {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		
		return AddRequest(148, 41, mdbf);		
	}
	
	/**
	 * 当日可转份额查询	
	 */
	@Override
	public int Request_FINANCE_Query_42() {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		
		return AddRequest(148, 42, mdbf);		
	}
	
	/**
	 * 当日禁转份额查询	
	 */
	@Override
	public int Request_FINANCE_Query_43() {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		
		return AddRequest(148, 43, mdbf);		
	}
	
	/**
	 * 合同成交流水	
	 */
	@Override
	public int Request_FINANCE_44(String zqdm,String fjzhlx,int start) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		//证券代码
		mdbf.AddFieldString(8, zqdm);
		
		//合同代码
		mdbf.AddFieldString(27, fjzhlx);
		
		//起始位置
		mdbf.AddFieldINT(39, start);
		
		return AddRequest(148, 44, mdbf);		
	}
	
	/**
	 * 单合同持仓查询	
	 */
	@Override
	public int Request_FINANCE_45(String zqdm) {
		MDBF mdbf = new MDBF();
		/*	资金账号	*/
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		/*	密码	*/
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		
		//证券代码
		mdbf.AddFieldString(8, zqdm);
		
		return AddRequest(148, 45, mdbf);		
	}
	
	
	////////////// end of 融资融券相关接口
}
