package obnonia.qlmobile.trade.data;

import obnonia.qlmobile.data.MDBF;

/**
 * Static builders for fund trading requests. Each one packs its arguments into an MDBF keyed by
 * numeric field tag and passes it to netClass.AddRequest under main code 146, with a sub code that
 * selects the operation. The value AddRequest returns is passed back unchanged.
 */
public class Fund_Trade_Request {
	private Fund_Trade_Request() { // 虚拟构造器，避免被实例化
	}

	/**
	 * 基金买卖
	 * @param jjzh 基金帐号	20
	 * @param zqdm 基金代码	8
	 * @param mmlb 委托属性	21
	 * @param wtsl 委托数量	22
	 * @param wtjg 委托价格	23
	 * @param jjgsdm 基金公司代码	30
	 * @param sffs 收费方式	28
	 * @param shbz 审核标志	25
	 */
	public static int Request_Entrust(Trade_Request netClass, AccountInfo account,
									  String jjzh, String zqdm, int mmlb,
									  String wtsl, String wtjg, String jjgsdm,
									  int sffs, int shbz) {
		// Tags 1 and 2 always carry the account's ZJZH and PassWord, so account must be non-null
		// or reading its fields throws NullPointerException.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString(1, account.ZJZH);
		mdbf.AddFieldString(2, account.PassWord);
		// Only the entrust request sets tag 7, and always with the constant 7.
		mdbf.AddFieldINT(7, 7);
		{
			// Each tag here matches the number listed beside its parameter in the javadoc, so keep
			// the two in step when changing either.
			mdbf.AddFieldString(20, jjzh);
			mdbf.AddFieldINT(21, mmlb);
			mdbf.AddFieldString(8, zqdm);

			mdbf.AddFieldString(22, wtsl);
			mdbf.AddFieldString(23, wtjg);
			mdbf.AddFieldINT(25, shbz);

			mdbf.AddFieldString(30, jjgsdm);
			mdbf.AddFieldINT(28, sffs);
		}
		// Sub code 50 selects entrust; the other builders use 51 to 64, one fixed code per
		// operation.
		return netClass.AddRequest(146, 50, mdbf);
	}

	/**
	 * 基金撤单
	 * @param jjzh 基金帐号	20
	 * @param zqdm 证券代码	8
	 * @param jjgsdm 公司代码	30
	 * @param wtrq 委托日期	33
	 * @param wtbh 委托编号	10
	 */
	public static int Request_DisEntrust(Trade_Request netClass, AccountInfo account,
										 String jjzh, String jjgsdm,
										 String zqdm, String wtrq, String wtbh) {
		// The signature takes jjgsdm before zqdm, unlike the javadoc list, so callers passing by
		// position must follow the signature. The order number wtbh goes in tag 10, the same tag
		// the queries use for htbh.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString(1, account.ZJZH);
		mdbf.AddFieldString(2, account.PassWord);
		mdbf.AddFieldString(20, jjzh);
		mdbf.AddFieldString(30, jjgsdm);
		mdbf.AddFieldString(8, zqdm);
		mdbf.AddFieldString(10, wtbh);
		mdbf.AddFieldString(33, wtrq);
		return netClass.AddRequest(146, 51, mdbf);
	}

	/**
	 * 基金分红设置
	 * @param jjzh 基金账号	20
	 * @param jjgsdm 基金公司代码	30
	 * @param zqdm 证券代码	8
	 * @param fhfs 分红方式	29
	 * @param sffs 收费方式	28
	 */
	public static int Request_SetBonus(Trade_Request netClass, AccountInfo account,
									   String jjzh, String jjgsdm,
									   String zqdm, int fhfs, int sffs) {
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString(1, account.ZJZH);
		mdbf.AddFieldString(2, account.PassWord);
		mdbf.AddFieldString(20, jjzh);
		mdbf.AddFieldString(30, jjgsdm);
		mdbf.AddFieldString(8, zqdm);
		mdbf.AddFieldINT(29, fhfs);
		mdbf.AddFieldINT(28, sffs);
		return netClass.AddRequest(146, 52, mdbf);
	}

	/**
	 * 基金转换
	 * @param jjzh 基金帐号	20
	 * @param jjgsdm 公司代码	30
	 * @param zqdm 证券代码	8
	 * @param zhdm 转换代码	34
	 * @param zhfe 转换份额	35
	 */
	public static int Request_ExChange(Trade_Request netClass, AccountInfo account,
									   String jjzh, String jjgsdm,
									   String zqdm, String zhdm, String zhfe) {
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString(1, account.ZJZH);
		mdbf.AddFieldString(2, account.PassWord);
		mdbf.AddFieldString(20, jjzh);
		mdbf.AddFieldString(30, jjgsdm);
		mdbf.AddFieldString(8, zqdm);
		mdbf.AddFieldString(34, zhdm);
		mdbf.AddFieldString(35, zhfe);
		return netClass.AddRequest(146, 53, mdbf);
	}

	/**
	 * 查询基金持仓
	 * @param jjzh 基金帐号	20
	 * @param zqdm 证券代码	8
	 * @param jjgsdm 公司代码	30
	 * @param cxfhfs 查询分红方式	36
	 */
	public static int Request_QueryHold(Trade_Request netClass, AccountInfo account,
										String jjzh, String jjgsdm,
										String zqdm, int cxfhfs) {
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString(1, account.ZJZH);
		mdbf.AddFieldString(2, account.PassWord);
		mdbf.AddFieldString(20, jjzh);
		mdbf.AddFieldString(30, jjgsdm);
		mdbf.AddFieldString(8, zqdm);
		mdbf.AddFieldINT(36, cxfhfs);
		return netClass.AddRequest(146, 54, mdbf);
	}

	/**
	 * 当日委托查询
	 * @param jjzh 基金帐号	20
	 * @param zqdm 证券代码	8
	 * @param jjgsdm 公司代码	30
	 * @param htbh 合同编号	10
	 */
	public static int Request_QueryEntrust(Trade_Request netClass, AccountInfo account,
										   String jjzh, String jjgsdm,
										   String zqdm, String htbh) {
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString(1, account.ZJZH);
		mdbf.AddFieldString(2, account.PassWord);
		mdbf.AddFieldString(20, jjzh);
		mdbf.AddFieldString(30, jjgsdm);
		mdbf.AddFieldString(8, zqdm);
		mdbf.AddFieldString(10, htbh);
		return netClass.AddRequest(146, 55, mdbf);
	}

	/**
	 * 当日可撤单查询
	 * @param jjzh 基金帐号	20
	 * @param zqdm 证券代码	8
	 * @param jjgsdm 公司代码	30
	 * @param htbh 合同编号	10
	 */
	public static int Request_QueryDisEntrust(Trade_Request netClass, AccountInfo account,
											  String jjzh, String jjgsdm,
											  String zqdm, String htbh) {
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString(1, account.ZJZH);
		mdbf.AddFieldString(2, account.PassWord);
		mdbf.AddFieldString(20, jjzh);
		mdbf.AddFieldString(30, jjgsdm);
		mdbf.AddFieldString(8, zqdm);
		mdbf.AddFieldString(10, htbh);
		// Sub code 62 breaks the sequence of its neighbours, because each code is fixed per
		// operation and not by its place in this file.
		return netClass.AddRequest(146, 62, mdbf);
	}

	/**
	 * 基金历史委托查询
	 * @param jjzh 基金帐号	20
	 * @param jjgsdm 基金公司代码	30
	 * @param zqdm 证券代码	8
	 * @param htbh 合同编号	10
	 * @param start 起始日期	56
	 * @param end 截止日期	57
	 */
	public static int Request_QueryHisEntrust(Trade_Request netClass, AccountInfo account,
											  String jjzh, String jjgsdm,
											  String zqdm, String htbh, String start, String end) {
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString(1, account.ZJZH);
		mdbf.AddFieldString(2, account.PassWord);
		mdbf.AddFieldString(20, jjzh);
		mdbf.AddFieldString(30, jjgsdm);
		mdbf.AddFieldString(8, zqdm);
		mdbf.AddFieldString(10, htbh);
		// The start and end dates go out as plain strings in tags 56 and 57, with no format check
		// here.
		mdbf.AddFieldString(56, start);
		mdbf.AddFieldString(57, end);
		return netClass.AddRequest(146, 56, mdbf);
	}

	/**
	 * 基金成交查询
	 * @param jjzh 基金帐号	20
	 * @param jjgsdm 基金公司代码	30
	 * @param zqdm 证券代码	8
	 * @param start 起始日期	56
	 * @param end 截止日期	57
	 */
	public static int Request_QueryBargain(Trade_Request netClass, AccountInfo account,
										   String jjzh, String jjgsdm,
										   String zqdm, String start, String end) {
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString(1, account.ZJZH);
		mdbf.AddFieldString(2, account.PassWord);
		mdbf.AddFieldString(20, jjzh);
		mdbf.AddFieldString(30, jjgsdm);
		mdbf.AddFieldString(8, zqdm);
		mdbf.AddFieldString(56, start);
		mdbf.AddFieldString(57, end);
		return netClass.AddRequest(146, 57, mdbf);
	}

	/**
	 * 基金帐号代码查询
	 */
	public static int Request_QueryAccount(Trade_Request netClass, AccountInfo account) {
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString(1, account.ZJZH);
		mdbf.AddFieldString(2, account.PassWord);
		return netClass.AddRequest(146, 58, mdbf);
	}
		
	/**
	 * 基金产品列表查询
	 * @param jjzh 基金帐号	20
	 * @param jjgsdm 公司代码	30
	 * @param zqdm 证券代码	8
	 * @param start 起始记录位置	11
	 * @param num 查询行数	12
	 */
	public static int Request_QueryCode(Trade_Request netClass, AccountInfo account,
										String jjzh,  String jjgsdm,
										String zqdm, int start, int num) {
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString(1, account.ZJZH);
		mdbf.AddFieldString(2, account.PassWord);
		mdbf.AddFieldString(20, jjzh);
		mdbf.AddFieldString(30, jjgsdm);
		mdbf.AddFieldString(8, zqdm);
		// Paging tags 11 and 12 are sent only when num is positive. With num of zero or less,
		// start is dropped too and the request carries no row range.
		if( num > 0 ){
			mdbf.AddFieldINT(11, start);
			mdbf.AddFieldINT(12, num);
		}
		return netClass.AddRequest(146, 59, mdbf);
	}

	/**
	 * 基金公司列表查询
	 * @param jjzh 基金帐号	20
	 * @param jjgsdm 公司代码	30
	 */
	public static int Request_QueryCompany(Trade_Request netClass, AccountInfo account,
										   String jjzh,  String jjgsdm) {
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString(1, account.ZJZH);
		mdbf.AddFieldString(2, account.PassWord);
		mdbf.AddFieldString(20, jjzh);
		mdbf.AddFieldString(30, jjgsdm);
		return netClass.AddRequest(146, 60, mdbf);
	}

	/**
	 * 开基金帐号
	 * @param jjzh 基金帐号	20
	 * @param jjgsdm 公司代码	30
	 * @param ClientName	姓名	79
	 * @param CertType	证件类型	80
	 * @param CertNO	证件号码	81
	 * @param Sex	性别	82
	 * @param Address	地址	83
	 * @param Zip	邮编	84
	 * @param Email	邮箱	85
	 * @param Phone	电话	86
	 * @param WorkPhone	工作电话	87
	 * @param HomePhone	住宅电话	88
	 * @param Mobile	移动电话	89
	 * @param Fax	传真	90
	 */
	public static int Request_OpenAccount(Trade_Request netClass, AccountInfo account,
										  String jjzh, String jjgsdm,
										  String ClientName, String CertType,
										  String CertNO, String Sex, String Address,
										  String Zip, String Email, String Phone,
										  String WorkPhone, String HomePhone, String Mobile, String Fax) {
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString(1, account.ZJZH);
		mdbf.AddFieldString(2, account.PassWord);
		mdbf.AddFieldString(20, jjzh);
		mdbf.AddFieldString(30, jjgsdm);
		// Only the name and the address use AddFieldStringW; the other personal fields go through
		// AddFieldString.
		mdbf.AddFieldStringW(79, ClientName);
		mdbf.AddFieldString(80, CertType);
		mdbf.AddFieldString(81, CertNO);
		mdbf.AddFieldString(82, Sex);
		mdbf.AddFieldStringW(83, Address);
		mdbf.AddFieldString(84, Zip);
		mdbf.AddFieldString(85, Email);
		mdbf.AddFieldString(86, Phone);
		mdbf.AddFieldString(87, WorkPhone);
		mdbf.AddFieldString(88, HomePhone);
		mdbf.AddFieldString(89, Mobile);
		mdbf.AddFieldString(90, Fax);
		return netClass.AddRequest(146, 61, mdbf);
	}

	/**
	 * 查询基金风险级别
	 */
	public static int Request_QueryJJFXJB(Trade_Request netClass, AccountInfo account) {
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString(1, account.ZJZH);
		mdbf.AddFieldString(2, account.PassWord);
		return netClass.AddRequest(146, 63, mdbf);
	}

	/**
	 * 修改基金风险等级
	 * @param FXJB	风险级别	21
	 * @param FXCSDF	风险测算得分	23
	 * @param CPRQ	测评日期	24
	 */
	public static int Request_QueryModifyJJFXJB(Trade_Request netClass, AccountInfo account,
												String FXJB, String FXCSDF, String CPRQ){
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString(1, account.ZJZH);
		mdbf.AddFieldString(2, account.PassWord);
		// These tags are read under sub code 64, so 21 and 23 mean something different here than
		// in Request_Entrust.
		mdbf.AddFieldString(21 , FXJB);
		mdbf.AddFieldString(23 , FXCSDF);
		mdbf.AddFieldString(24 , CPRQ);
		return netClass.AddRequest(146, 64, mdbf);
	}
}
