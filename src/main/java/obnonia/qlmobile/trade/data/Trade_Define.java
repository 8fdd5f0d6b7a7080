/*
 * Defines only compile-time int constants, in three kinds: Func_ request codes, TFI_ field slot
 * numbers, and small code sets such as AState_, AType_, BResult_, BSType_, ENum_, GZNum_, MType_,
 * Market_, OFS_, PROTOTYPE_, SAFETYPE_, SJWT_, SType_, TState_, TType_ and TUnit_. There are no
 * methods and no mutable state. Every member is public static final int set from a literal, so
 * javac copies the value into each class that reads it, and a changed number reaches those classes
 * only after they are recompiled. Slots 0-19 are shared, while most TFI_<n>_ groups carry the
 * number of a Func_ constant in their name (TFI_27_ and Func_Entrust = 27) and reuse 20 upward
 * independently. Values repeat across groups, and a few request codes have two names, so a number
 * means something only together with its group.
 */
package obnonia.qlmobile.trade.data;

/**
 * 交易类数据类型定义
 *
 */
public class Trade_Define {
	//交易函数类型 
	public static final int Func_Connect						= 0;
	/**
	 * Request codes from Func_Connect upward run 0 through 17 one by one. The next ones are 19,
	 * 20, 21 and 22, so no Func_ constant in the class has 18, nor 23, 24 or 33. Check a new
	 * request code against every Func_ value. Nothing here rejects a repeated number, and two
	 * names with one value cannot both be case labels of the same switch.
	 */
	public static final int Func_Login							= 1;
	public static final int Func_QueryMoney  					= 2;
	public static final int Func_QryBargain  					= 3; //成交查询 
	public static final int Func_HisBargain 					= 4; //历史成交查询
	public static final int Func_QryEntrust 					= 5; //委托查询
	public static final int Func_HisEntrust 					= 6; //历史委托查询
	public static final int Func_EntrustList 					= 7; //当日委托查询
	public static final int Func_QryCapital 					= 8; //资金流水查询
	public static final int Func_HisCapital 					= 9; //历史资金流水查询
	public static final int Func_HoldStock 						= 10; //股票持仓
	public static final int Func_BargainMerge 					= 11; //成交归并
	public static final int Func_QuerySList 					= 12; //申购成交查询
	public static final int Func_QueryMList 					= 13; //申购委托查询
	public static final int Func_QueryCXPH 						= 14; //撤销配号
	public static final int Func_QueryCXZQ 						= 15; //撤销中签
	public static final int Func_QueryJiaoGe 					= 16; //交割单
	public static final int Func_GetConfigFile					= 17;  //获取配置文件
	/**
	 * Func_QueryStock (20) is declared ahead of Func_TS_Query_19, so declaration order in this
	 * class does not follow numeric order. Its value matches the number carried by the TFI_20_
	 * slot group further down.
	 */
	public static final int Func_QueryStock						= 20; //查询是否是可申购的股票
	/**
	 * The three TS request codes take 19, 21 and 22, with Func_QueryStock's 20 between them. The
	 * TFI_TS_ slots, which share the TS tag, use 20 through 30 and do not follow any one of these
	 * codes by number.
	 */
	public static final int Func_TS_Query_19					= 19;//查询提示信息
	public static final int Func_TS_Query_21					= 21;//TS_查询签约用户所对应的提示框信息
	public static final int Func_TS_22							= 22;//查询6个分红方式都选定的用户，对应的提示框信息
	
	// 开放式基金交易
	public static final int Func_FUND_Entrust					= 50;        // 基金委托
	/**
	 * Fund request codes form one block from 50 to 64, and every number in it is taken exactly
	 * once: 50-54 in order, then 56 before 55, then 57-62, and 63-64 under the risk heading. A new
	 * code placed inside this block would repeat an existing value.
	 */
	public static final int Func_FUND_DisEntrust				= 51;        // 基金撤单
	public static final int Func_FUND_SetBonus					= 52;		 // 基金分红
	public static final int Func_FUND_ExChange					= 53;		 // 基金转换
	public static final int Func_FUND_QueryHold					= 54;		 // 查询基金持仓
	public static final int Func_FUND_QryHisEntrust				= 56;		 // 基金历史委托查询
	public static final int Func_FUND_QueryEntrust				= 55;		 // 基金当日委托查询
	public static final int Func_FUND_QueryBargain				= 57;		 // 基金成交查询
	public static final int Func_FUND_QueryAccount				= 58;		 // 查询基金账户
	public static final int Func_FUND_QueryCode					= 59;		 // 查询基金交易代码
	public static final int Func_FUND_QueryCompany				= 60;		 // 查询基金公司信息
	public static final int Func_FUND_OpenAccount				= 61;		 // 开设基金账户
	public static final int Func_FUND_QryDisEntrust				= 62;		 // 基金可撤单查询
	// 客户风险分析结果 
	public static final int Func_FUND_QueryJJFXJB				= 63;
	/**
	 * This code and Func_FUND_QueryJJFXJB (63) close the fund block. No Func_ constant takes 65
	 * through 89; the next request code by value is Func_DFCG_QueryBankAccount = 90.
	 */
	public static final int Func_FUND_ModifyJJFXJB				= 64;		 //修改基金风险级别	
	// 三板
	public static final int Func_FUND_SBWTXD					= 100;		 // 三板委托下单
	/**
	 * The 三板 request codes take 100-103 under the Func_FUND_ prefix, apart from the 50-64 fund
	 * block. The value 100 also appears as GZNum_ZJS, TFI_FUND_FXJBMC and TFI_211_RESERVEINFO, and
	 * 101 as TFI_FUND_KHRQ and BSType_OFFreeze. Compare numbers only within the group they came
	 * from.
	 */
	public static final int Func_FUND_SBWTCD					= 101;		 // 三板委托撤单
	public static final int Func_FUND_QueryWTCX					= 102;		 // 三板委托查询
	public static final int Func_FUND_QuerySanBanHQ				= 103;		 // 三板行情查询
	
	//易转账
	public static final int Func_YZZZ_QueryBankAccount          =40;//查询银行账号
	/**
	 * The bank-transfer codes run 40-45 with no gap. The last of them,
	 * Func_YZZZ_QueryAvailableBalance (45), has the same number that TFI_45_KYZJYE carries in its
	 * name.
	 */
	public static final int Func_YZZZ_Transfer                  =41;//银证转账
	public static final int Func_YZZZ_ChangeBankPsw             =42;//银证转账密码修改
	public static final int Func_YZZZ_QueryBankMoney            =43;//查询银行余额
	public static final int Func_YZZZ_QueryTransfer             =44;//查询银证转账
	public static final int Func_YZZZ_QueryAvailableBalance     =45;//查询可用余额
	
	/**
	 * The DFCG request codes take 90-93. Their TFI_DFCG_ field slots start at 43, one above the
	 * highest TFI_YZZZ_ slot (42), and run to 67 without overlapping any TFI_YZZZ_ value.
	 */
	public static final int Func_DFCG_QueryBankAccount			=90;//查询转账银行
	public static final int Func_DFCG_Transfer					=91;//银证转账
	public static final int Func_DFCG_TransferAll				=92;//转账查询
	public static final int Func_DFCG_QueryTodayDetail			=93;//当日转账流水查询
   //改密码
	public static final int Func_ChangePsw             	    =25;//改密码
	/**
	 * Func_IPO_Buy_NewStock = 165 is the same int as Func_IPO_IPOXGSG below, so either name gives
	 * the same request code, and a switch may label 165 with only one of them. The
	 * Func_IPO_Query_* and change/cancel run from 160 to 167 skips 165, which this constant
	 * supplies.
	 */
	public static final int Func_IPO_Buy_NewStock           =165; //认购新股
	
	/**
	 * The H-share password change (30) has its own slot group TFI_30_ (20-25). Slot numbers mean
	 * different things under the two password requests: 21 is TFI_25_NEWPWD in one group and
	 * TFI_30_XDLMM in the other.
	 */
	public static final int Func_ChangePsw_HK             	    =30;//H股改密码
	/**
	 * Func_QueryMaxNum (26) matches the TFI_26_ group, which uses 20-27 and 30-33. No TFI_26_
	 * constant has 28 or 29.
	 */
	public static final int Func_QueryMaxNum                =26;//查询卖出或买入的最大数量或者金额	 	
	/**
	 * Func_Entrust (27) matches TFI_27_ (20-26). TFI_26_ and TFI_27_ agree on 20-23: WTJG 20, MMLB
	 * 21, SJWT 22 and WTSL 23 in both groups, so these four fields sit at the same numbers in the
	 * query and in the order.
	 */
	public static final int Func_Entrust 					= 27; //委托
	/**
	 * Func_DisEntrust (28) matches TFI_28_ (20-25), which lays out the order differently from
	 * TFI_27_: quantity is 22 and price 23 there, against 23 and 20 in TFI_27_.
	 */
	public static final int Func_DisEntrust 					= 28; //委托撤单
	/**
	 * Func_ResetPrice (29) matches TFI_29_CBJ and TFI_29_YK at 20 and 21.
	 */
	public static final int Func_ResetPrice						= 29; //买入价格重置 
	/**
	 * Func_ChangeEntrust takes 31, although 30 is declared first for the H-share password change.
	 * Its TFI_31_ slots put MMLB, WTSL and WTJG at 20, 21 and 22, the reverse of their declaration
	 * order.
	 */
	public static final int Func_ChangeEntrust					= 31; //改单

	// 沪港通委托
	public static final int Func_Entrust_HGT					= 171;//沪港通委托
	/**
	 * Func_QueryExpense_HK (34) and Func_QueryTax (36) match TFI_34_ (20-25) and TFI_36_ (20-26).
	 * The value 35 between them is Func_Entrust_US, whose only listed slot is TFI_35_GMLHQBZ = 30.
	 */
	public static final int Func_QueryExpense_HK                =34;//H股查询买卖平均费用
	public static final int Func_QueryTax                =36;//H股查询税费
	/**
	 * Func_Entrust_HK = 32 matches TFI_32_. Among 25 through 36, 33 is the only value with no
	 * Func_ constant.
	 */
	public static final int Func_Entrust_HK					= 32; //委托
	
	//美股
	public static final int Func_Entrust_US						=35;//美股委托

	//新股申购接口
	public static final int Func_IPO_Query_Appliable           =160;//可申购新股：可申购新股查询
	/**
	 * The IPO request codes 160-167 are declared twice: once under the Func_IPO_Query_* and
	 * change/cancel names, and again under the Func_IPO_IPO* names below. Func_IPO_Buy_NewStock
	 * and Func_IPO_IPOXGSG both give 165. Each pair holds the same int, so either spelling
	 * produces the same request code.
	 */
	public static final int Func_IPO_Query_DetailInfo          =161;//申购明细：申购明细查询

	public static final int Func_IPO_Query_Applied             =162;//已申购新股:已申购新股查询
	public static final int Func_IPO_Query_BuyScheme          =163;//已申购方案：已申购方案查询

	public static final int Func_IPO_Query_InterestRate       =164;//股权融资利率：查询股权融资利率

	public static final int Func_IPO_ChangeEntrust          =166;//新股改单：新股改单
	public static final int Func_IPO_DisEntrust                   =167;//新股撤单：新股撤单
	
	
	/**
	 * Func_IPO_IPOLIST through Func_IPO_IPOCD are eight names for 160-167 in order. Each equals a
	 * constant above, for example 160 = Func_IPO_Query_Appliable and 166 = Func_IPO_ChangeEntrust.
	 * Constants with one value clash as switch labels, so a switch over request codes can use only
	 * one name per value.
	 */
	public static final int Func_IPO_IPOLIST           =160;//可申购新股：可申购新股查询
	public static final int Func_IPO_IPODETAIL          =161;//申购明细：申购明细查询
	public static final int Func_IPO_IPOSGJL             =162;//已申购新股:已申购新股查询
	public static final int Func_IPO_IPOGMFA          =163;//已申购方案：已申购方案查询
	public static final int Func_IPO_IPORZLL       =164;//股权融资利率：查询股权融资利率
	public static final int Func_IPO_IPOXGSG          =165;//新股申购：新股申购
	public static final int Func_IPO_IPOGD          =166;//新股改单：新股改单
	public static final int Func_IPO_IPOCD                   =167;//新股撤单：新股撤单
	
	//融资融券
	public static final int Func_RZRQ_Query_BiaoDi           =112;//标的证券
	/**
	 * Margin request codes share their numbers with TFI_<n>_ slot groups further down, for example
	 * Func_RZRQ_Query_RZFuZhai = 113 and the TFI_113_ group. Across 111-139, no Func_ constant has
	 * 119, 122 or 123.
	 */
	public static final int Func_RZRQ_Query_RZFuZhai           =113;//融资负债
	public static final int Func_RZRQ_Query_RQFuZhai          =114;//融券负债
	public static final int Func_RZRQ_Query_ZCFuZhai             =115;//资产负债
	public static final int Func_RZRQ_Query_XinYongHold          =116;//信用持仓
	public static final int Func_RZRQ_Query_WPCContract       =117;//未偿还合约
	public static final int Func_RZRQ_Query_YPCContract                   =118;//已偿还合约
	
	//融资融券增强版本
	public static final int Func_RZRQ_Query_TodayFuZhai  =127;//当日负债
	/**
	 * Func_RZRQ_Query_HZLS is declared after 127-132 yet takes the lower value 126. Counted
	 * together with 124 and 125 below, the margin codes still run from 124 to 139 without a gap.
	 */
	public static final int Func_RZRQ_Query_HisFuZhai  =128;//历史负债
	public static final int Func_RZRQ_Query_Contract  =129;//合约
	public static final int Func_RZRQ_Query_ContractInfo  =130;//合约明细

	public static final int Func_RZRQ_ZJHK                =131;//直接还款
	public static final int Func_RZRQ_ZJHQ                =132;//直接还券

	public static final int Func_RZRQ_Query_HZLS   =126;//还款还券流水
	/***********************融资融券修改交易******************************************/
	public static final int Func_RZRQ_YQHZ             =133;//逆回购组合（议券回赎），
	public static final int Func_RZRQ_Query_StockFuZhai  =134;//单只证券负债查询
	public static final int Func_RZRQ_DBPHZ             =135;//担保品划转
	public static final int Func_RZRQ_DBPHZDisEntrust   =136;//担保品划转-撤单
	public static final int Func_RZRQ_Query_ZCFuZhai_137 =137;//最新资产负债查询
	public static final int Func_RZRQ_Query_XinYongHold_138=138;//信用持仓查询138号
	public static final int Func_RZRQ_Query_DBPHZLS  =139; //担保品划转流水查询

	//融资融券还款
	public static final int Func_RZRQ_Query_DanBao           =111;//融资融券通用可买（新）
    /**
     * These four codes and Func_RZRQ_Query_DanBao (111) fill values around the 112-118 block. 111,
     * 120 and 124 each have a TFI_ group with the same number; 121 and 125 do not.
     */
    public static final int Func_RZRQ_Query_RZXinYong           =120;//融资信用账户资产查询（新）
    public static final int Func_RZRQ_Query_RQXinYong         =121;//融券信用账户资产查询（新）
    public static final int Func_RZRQ_Query_RZDetail         =124;//可划转/还款明细（新）
    public static final int Func_RZRQ_Query_RQDetail            =125;//可划转/还券明细（新）
		
	//客户信息 
	public static final int TFI_FIELD						= 0;  //字段值
	/**
	 * Slots 0 through 19 are the only numbers below 20 used as field slots. Group constants start
	 * at 20 or 21 and go below 20 only to reuse a shared slot by value: TFI_2_BZ = 6 = TFI_HBDM,
	 * TFI_2_BZMC and TFI_20_BZMC = 15 = TFI_HBMC, and TFI_113_HTXH, TFI_114_HTXH and TFI_130_HTBH
	 * = 10 = TFI_WTBH.
	 */
	public static final int TFI_ZJZH						= 1;  //资金帐号
	public static final int TFI_PWD                         = 2; //交易密码 /设置的查询密码
	public static final int TFI_QSDM						= 3; //券商代码
	public static final int TFI_YYBDM						= 4; //营业部代码 
	public static final int TFI_GDZH						= 5; //股东帐号 
	public static final int TFI_HBDM						= 6; //货币代码
	public static final int TFI_SCDM						= 7; //市场代码 
	public static final int TFI_ZQDM						= 8; //证券代码
	public static final int TFI_ZQMC						= 9; //证券名称
	public static final int TFI_WTBH						= 10; //委托编号 
	public static final int TFI_START						= 11; //起始位置
	public static final int TFI_RECNUM						= 12; //数据个数 
	public static final int TFI_ZJMM						= 13; //资金密码
	public static final int TFI_YHMM						= 14; //用户密码
	 //货币名称
	public static final int TFI_HBMC                        = 15;
	 //登录密码
	public static final int TFI_DLMM						= 16;
	public static final int TFI_SCMC                        = 17; //市场名称
	/**
	 * TFI_REQUESTTOKEN is shared slot 18 and differs from TFI_0_REQUESTTOKEN_FLAG (22) in the
	 * TFI_0_ group. Do not swap the two: in other groups 22 names unrelated fields such as
	 * TFI_2_ZZC.
	 */
	public static final int TFI_REQUESTTOKEN                = 18; //requestToken
	public static final int TFI_RETMSG                      = 19; //返回的信息
	/**
	 * TFI_TS_TSBZ is the first of four constants equal to 20 declared together. TFI_20_JJGSDM,
	 * TFI_1_ACCOUNT_TYPE and TFI_2_ZJYE also equal 20, as does the first slot of most groups, so a
	 * slot number of 20 alone does not say which field it holds.
	 */
	public static final int TFI_TS_TSBZ                     = 20; //提示信息
	
	public static final int TFI_20_JJGSDM                   = 20; //基金公司代码
	public static final int TFI_1_ACCOUNT_TYPE              = 20; //账户类型
	
	
	/**
	 * TFI_TS_CZLB (21) and TFI_TS_XYSY (22) continue the TS slots, which resume at TFI_TS_JJGSDM =
	 * 23 after the login and balance slots declared in between. Taken together, TFI_TS_ uses every
	 * number from 20 to 30.
	 */
	public static final int TFI_TS_CZLB                     = 21; //查询类别
	
	public static final int TFI_TS_XYSY                     = 22; //协议书名

	public static final int TFI_2_ZJYE                      = 20;  //资金余额(可用)
	/**
	 * TFI_20_DTJZ (38) and TFI_20_YXMM (37) belong by prefix to the quote group declared later.
	 * With them, that group covers 21-61 without a gap, plus TFI_20_JJGSDM at 20 and TFI_20_BZMC
	 * at 15.
	 */
	public static final int TFI_20_DTJZ                     = 38;  //动态净值
	public static final int TFI_20_YXMM                     = 37;
	
	/**
	 * The TFI_2_ balance slots are declared out of numeric order but fill 20 through 35 once each,
	 * and TFI_2_IPOKYZJ adds 42. No TFI_2_ constant has 36 to 41.
	 */
	public static final int TFI_2_XYED                      = 26;  //信用额度
	public static final int TFI_2_BZ                        = 6;   //币种
	public static final int TFI_2_BZMC                      = 15;  //币种名称
	/**
	 * TFI_1_ACCOUNT_NAME is a login slot placed among the balance slots. Its value 23 equals
	 * TFI_2_ZSZ, so only the prefix separates the two meanings.
	 */
	public static final int TFI_1_ACCOUNT_NAME            = 23;  //账户名
	public static final int TFI_2_ZZC                           = 22;  //总资产(老版本)
	public static final int TFI_2_ZJYE_FOR_ZZC                  = 34;  //资金余额-- 总资产（其他券商接口）（老版）
	public static final int TFI_2_IPOKYZJ                       =42;  //可用余额---新股申购资金使用
	/**
	 * TFI_2_ZZC_CLIENT (33) and TFI_2_ZSZ_CLIENT (32) have numbers separate from TFI_2_ZZC (22)
	 * and TFI_2_ZSZ (23). A value computed on the client and the one returned by the query can
	 * therefore each have a slot of its own, and writing one does not overwrite the other.
	 */
	public static final int TFI_2_ZZC_CLIENT                    = 33;  //查询返回总资产（老版本）((本地计算所传送的总资产)
	public static final int TFI_2_ZSZ                           = 23;  //证券市值（老版本）
	public static final int TFI_2_ZSZ_CLIENT                    = 32;  //查询返回证券市值（老版本）(本地计算所传送的证券市值)
	public static final int TFI_2_ZYK                           = 30;  //股票盈亏（老版本）--浮动盈亏（新版）
	public static final int TFI_2_QSSZSZ                        = 28;  //场外市值----清算市值
	public static final int TFI_2_KQZJ                          = 29;  //可取余额----可取资金
	public static final int TFI_2_ZDKQZJ                        = 35;  //最大可取资金（查询返回最大可取资金（java特殊处理）)
	public static final int TFI_2_HL                            = 31;  //汇率
	public static final int TFI_2_DJZJ							= 24;  //冻结资金
	public static final int TFI_2_JSYE                          = 25;  //结算余额
	public static final int TFI_2_AJJZ                          = 27;  // AJJZ=基金资产净值
	public static final int TFI_2_KYYE							= 21;  // 可用余额
	
	/**
	 * TFI_1_TRADE_DATE (21) and TFI_1_TRADE_YYB_NAME (37) share their numbers with TFI_2_KYYE (21)
	 * and TFI_20_YXMM (37). The TFI_1_, TFI_2_ and TFI_20_ prefixes keep these meanings apart; the
	 * numbers alone do not.
	 */
	public static final int TFI_1_TRADE_DATE = 21;   //查询交易时间，输出交易日期
	public static final int TFI_1_TRADE_YYB_NAME = 37;   //查询交易时间，输出交易营业部名称

	//登录
	public static final int TFI_1_ACCOUNT = 22;
	/**
	 * Login slots use 20-24 and 28-59, and no TFI_1_ constant has 25, 26 or 27. TFI_1_ACCOUNT_ATT
	 * at 24 has the same number as TFI_YZM, a slot with no group number in its name.
	 */
	public static final int TFI_1_ACCOUNT_ATT = 24;
	public static final int TFI_1_SFZ = 28;
	public static final int TFI_1_ADDRESS = 29;
	public static final int TFI_1_ZIP = 30;
	public static final int TFI_1_EMAIL = 31;
	public static final int TFI_1_PHONE = 32;
	public static final int TFI_1_MOBILE = 33;
	public static final int TFI_1_NEED_TRADEPWD = 34;
	public static final int TFI_1_FIRST_LOGIN = 35;
	public static final int TFI_1_SERVICE_TYPE = 36;
	public static final int TFI_1_ISLOGINSUCCESSFLAG = 38;
	public static final int TFI_1_QIANLOG_PASSPORT = 39;
	public static final int TFI_1_QS_PASSPORT = 40;
	public static final int TFI_1_LoginType = 41;
	public static final int TFI_1_SERVICE_TYPE_NAME = 42;
	public static final int TFI_1_CLIENT_IP = 43;
	public static final int TFI_1_CLIENT_MAC = 44;
	public static final int TFI_1_CLIENT_SYSTEM = 45;
	public static final int TFI_1_CLIENT_VERSION = 46;
	public static final int TFI_1_CLIENT_MOBILETYPE = 47;
	public static final int TFI_1_CLIENT_IMEI = 48;
	public static final int TFI_1_CLIENT_TRADE_CFG_VER = 49;
	public static final int TFI_1_CLIENT_MODIFY_PWD_MSG = 50;
	public static final int TFI_1_CLIENT_YZM = 51;
	public static final int TFI_1_CLIENT_SAFETYPE = 52;
	public static final int TFI_1_CLIENT_DTKL = 53;
	public static final int TFI_1_SAFE_TYPE = 54;
	public static final int TFI_1_SAFE_PWD = 55;
	public static final int TFI_1_LAST_LOGIN_DATE = 56;
	public static final int TFI_1_LAST_LOGIN_IP = 57;
	public static final int TFI_1_LAST_LOGIN_MAC = 58;
	public static final int TFI_1_LAST_LOGIN_TIME = 59;

	//验证码
	public static final int TFI_YZM = 24;

	//查询证券行情
	public static final int TFI_20_BZMC = 15;
	/**
	 * Quote slots from TFI_20_YESTERDAY (21) to TFI_20_TPBZ (36) are declared in ascending order,
	 * one per number. The depth slots that follow start at 40 after TFI_20_ZRJZ at 39.
	 */
	public static final int TFI_20_YESTERDAY = 21;
	public static final int TFI_20_OPEN = 22;
	public static final int TFI_20_HIGH = 23;
	public static final int TFI_20_LOW = 24;
	public static final int TFI_20_NOW = 25;
	public static final int TFI_20_AVERAGE = 26;
	public static final int TFI_20_VOLUME = 27;
	public static final int TFI_20_AMOUNT = 28;
	public static final int TFI_20_UPPRICE = 29;
	public static final int TFI_20_DOWNPRICE = 30;
	public static final int TFI_20_ZQLB = 31;
	public static final int TFI_20_MZ = 32;
	public static final int TFI_20_GZLX = 33;
	public static final int TFI_20_JYDM = 34;
	public static final int TFI_20_MSGS = 35;
	public static final int TFI_20_TPBZ = 36;
	public static final int TFI_20_ZRJZ = 39;
	/**
	 * The five bid levels follow a fixed stride: TFI_20_BPn = 38 + 2n and TFI_20_BVn = 39 + 2n for
	 * n = 1..5, so level 3 gives price 44 and volume 45. A loop over levels can compute the slot
	 * from n only while the literals keep this spacing.
	 */
	public static final int TFI_20_BP1 = 40;
	public static final int TFI_20_BV1 = 41;
	public static final int TFI_20_BP2 = 42;
	public static final int TFI_20_BV2 = 43;
	public static final int TFI_20_BP3 = 44;
	public static final int TFI_20_BV3 = 45;
	public static final int TFI_20_BP4 = 46;
	public static final int TFI_20_BV4 = 47;
	public static final int TFI_20_BP5 = 48;
	public static final int TFI_20_BV5 = 49;
	/**
	 * Ask levels use the same stride from 50: TFI_20_SPn = 48 + 2n and TFI_20_SVn = 49 + 2n. For n
	 * = 5 this gives 58 and 59, the last depth slots before TFI_20_JJGSMC at 60.
	 */
	public static final int TFI_20_SP1 = 50;
	public static final int TFI_20_SV1 = 51;
	public static final int TFI_20_SP2 = 52;
	public static final int TFI_20_SV2 = 53;
	public static final int TFI_20_SP3 = 54;
	public static final int TFI_20_SV3 = 55;
	public static final int TFI_20_SP4 = 56;
	public static final int TFI_20_SV4 = 57;
	public static final int TFI_20_SP5 = 58;
	public static final int TFI_20_SV5 = 59;
	public static final int TFI_20_JJGSMC = 60;
	public static final int TFI_20_ZQLBMC = 61;

	//提示信息
	public static final int TFI_TS_JJGSDM = 23;
	/**
	 * The TS slots continue at 23-30 after TFI_TS_XYSY at 22. Several of these numbers, such as 23
	 * and 24, also stand for TFI_2_ZSZ, TFI_YZM and others, so they mean a TS field only together
	 * with the TS prefix.
	 */
	public static final int TFI_TS_JJGSMC = 24;
	public static final int TFI_TS_JJZH = 25;
	public static final int TFI_TS_QSBS = 26;
	public static final int TFI_TS_DZLB = 27;
	public static final int TFI_TS_JJDM = 28;
	public static final int TFI_TS_BDIPDZ = 29;
	public static final int TFI_TS_MACDZ = 30;

	//返回信息
	public static final int TFI_205_KEYPWDFIRST = 60;
	/**
	 * The TFI_205_, TFI_207_ and TFI_211_ groups have no Func_ code with the same number in this
	 * class. Three of their constants equal 60, and TFI_211_RESERVEINFO sits at 100.
	 */
	public static final int TFI_205_KEYPWDSECOND = 61;
	public static final int TFI_207_RETINFO = 60;
	public static final int TFI_211_RETINFO = 60;
	public static final int TFI_211_RESERVEINFO = 100;

	//股票持仓
	public static final int TFI_10_ZQLB = 20;
	/**
	 * The holding slots TFI_10_ run from 20 to 48 with one constant per number, and their prefix
	 * matches Func_HoldStock = 10.
	 */
	public static final int TFI_10_ZQYE = 21;
	public static final int TFI_10_KYYE = 22;
	public static final int TFI_10_CCJJ = 23;
	public static final int TFI_10_ZXJ = 24;
	public static final int TFI_10_SSSZ = 25;
	public static final int TFI_10_FDYK = 26;
	public static final int TFI_10_MRDJ = 27;
	public static final int TFI_10_MCDJ = 28;
	public static final int TFI_10_YCDJ = 29;
	public static final int TFI_10_WSSYE = 30;
	public static final int TFI_10_WSSJJ = 31;
	public static final int TFI_10_WSSSJ = 32;
	public static final int TFI_10_CCBL = 33;
	public static final int TFI_10_CBJ = 34;
	public static final int TFI_10_KYYEKZ = 35;
	public static final int TFI_10_YSXYK = 36;
	public static final int TFI_10_DQYGS = 37;
	public static final int TFI_10_MRCB = 38;
	public static final int TFI_10_YKBL = 39;
	public static final int TFI_10_DJSL = 40;
	public static final int TFI_10_QSSSZ = 41;
	public static final int TFI_10_PJCJJ = 42;
	public static final int TFI_10_T1 = 43;
	public static final int TFI_10_T2 = 44;
	public static final int TFI_10_ZQLBMC = 45;
	public static final int TFI_10_FHFS = 46;
	public static final int TFI_10_FHFSMC = 47;
	public static final int TFI_10_GPLXMC = 48;
	/**
	 * The _CLIENT and _FOR_ slots jump to 80-85. Some pair with lower slots: TFI_10_ZXJ_CLIENT at
	 * 80 with TFI_10_ZXJ at 24, TFI_10_FDYK_CLIENT at 82 with TFI_10_FDYK at 26, and
	 * TFI_10_YKBL_CLIENT at 83 with TFI_10_YKBL at 39. A recomputed figure and the returned one
	 * can each have a slot of its own.
	 */
	public static final int TFI_10_ZXJ_CLIENT = 80;
	public static final int TFI_10_ZSZ_CLIENT = 81;
	public static final int TFI_10_FDYK_CLIENT = 82;
	public static final int TFI_10_YKBL_CLIENT = 83;
	public static final int TFI_10_ZQYE_FOR_ZSZ = 84;
	public static final int TFI_10_ZCB_FOR_FDYK = 85;

	//担保证券
	public static final int TFI_111_JYSZKL = 21;
	/**
	 * Margin slot groups from TFI_111_ onward use no slot 20; they start at 21 or later, unlike
	 * groups such as TFI_10_ or TFI_CJWT_ that start at 20. TFI_111_ covers 21-25.
	 */
	public static final int TFI_111_QSZKL = 22;
	public static final int TFI_111_DBZT = 23;
	public static final int TFI_111_DBZTMC = 24;
	public static final int TFI_111_BZ = 25;

	//标的证券
	public static final int TFI_112_RZYXBZ = 21;
	/**
	 * TFI_112_ covers 21-27 once each. Its currency slot is 27, while in TFI_111_ the slot with
	 * the same suffix is 25, so the position of a suffix changes from group to group.
	 */
	public static final int TFI_112_RZYXBZMC = 22;
	public static final int TFI_112_RQYXBZ = 23;
	public static final int TFI_112_RQYXBZMC = 24;
	public static final int TFI_112_RZBZJBL = 25;
	public static final int TFI_112_RQBZJBL = 26;
	public static final int TFI_112_BZ = 27;

	//融资负债
	public static final int TFI_113_HTXH = 10;
	/**
	 * TFI_113_ reuses shared slot 10 for HTXH, then takes 21-29 and 31-45. No TFI_113_ constant
	 * has 30.
	 */
	public static final int TFI_113_YFRZKYE = 21;
	public static final int TFI_113_YFRZKDQS = 22;
	public static final int TFI_113_RZYJLX = 23;
	public static final int TFI_113_RZYJGLF = 24;
	public static final int TFI_113_RZSL = 25;
	public static final int TFI_113_FDYK = 26;
	public static final int TFI_113_ZYK = 27;
	public static final int TFI_113_SXYK = 28;
	public static final int TFI_113_FSRQ = 29;
	/**
	 * After TFI_113_FSRQ at 29 the group skips 30 and resumes at 31. Counting by position from
	 * TFI_113_YFRZKYE is off by one from this point.
	 */
	public static final int TFI_113_CQFZSL = 31;
	public static final int TFI_113_DQFZSL = 32;
	public static final int TFI_113_CQFZJE = 33;
	public static final int TFI_113_DQFZJE = 34;
	public static final int TFI_113_FZMRSL = 35;
	public static final int TFI_113_FZMCSL = 36;
	public static final int TFI_113_FZWTMRSL = 37;
	public static final int TFI_113_FZWTMCSL = 38;
	public static final int TFI_113_FZFHJE = 39;
	public static final int TFI_113_FZMCJE = 40;
	public static final int TFI_113_TZQGHJE = 41;
	public static final int TFI_113_TGHJE = 42;
	public static final int TFI_113_YHRQJE = 43;
	public static final int TFI_113_CJJE = 44;
	public static final int TFI_113_QSJE = 45;
	
	//信用负债-- 返回字段值
	public static final int TFI_115_BZJBL                       = 21;  //保证金比例
	/**
	 * The TFI_115_ slots are declared out of numeric order: 28 before 27, 33 before 31, 44 before
	 * 32, and 46 and 45 before 43. Together they still cover every number from 21 to 46 exactly
	 * once.
	 */
	public static final int TFI_115_ZJC                         = 22;  //总净仓（汇总）
	public static final int TFI_115_ZFZ                         = 23;  //总负债   --已占用保证金
	public static final int TFI_115_ZJYE                        = 24;  //总净余额 -- 账户金额--资产   --计算出
	public static final int TFI_115_KQZJYE                      = 25;  //可取资金余额--可用保证金
	public static final int TFI_115_DBZQSZ                      = 26;  //担保证券市值
	public static final int TFI_115_RZXF                        = 28;  //融资信息（人名币）
	public static final int TFI_115_YFRZKDQS                    = 27;  //已发人民币融资可贷笔数（人民币）
	public static final int TFI_115_YFRQSZ                      = 29;  //已发人名币融券市值（人名币）
	public static final int TFI_115_RQXF                        = 30;  //融券信息（人名币）
	public static final int TFI_115_ZJFZ                        = 33;  //证券负债--总市值
	public static final int TFI_115_ZSZ                         = 31;  //总市值
	public static final int TFI_115_GPFZ                        = 34;  //股票负债 (融券金额+融资金额)  -- 信用借款

	public static final int TFI_115_JZC                         = 35;  //净值
	public static final int TFI_115_SXED                        = 36;  //融资融券综合授信额度
	public static final int TFI_115_WCDBBL	                     = 44;  //维持担保比率
	public static final int TFI_115_ZYK    						= 32;  //融券所卖出证券占用担保品总值 --盈利
	
	public static final int TFI_115_RZSXED                      = 37;  //融资授信额度
	public static final int TFI_115_RZKEED                      = 38;  //融资可用额度--可用融资额度
	public static final int TFI_115_RQSXED                      = 39;  //融券授信额度
	public static final int TFI_115_RQKEED                      = 40;  //融券可用额度
	public static final int TFI_115_LXFZ                        = 41;  //利息费用 （人民币）
	public static final int TFI_115_QTFZ                        = 42;  //综费（人名币）其他负债

	/**
	 * TFI_115_KYBZJ (46) and TFI_115_KZCJE (45) take the two highest numbers of the group, apart
	 * from the returned slots 21-44. Their comments mark them as computed locally.
	 */
	public static final int TFI_115_KYBZJ                       = 46;  //可用保证金(本地计算的assets)
	public static final int TFI_115_KZCJE                       = 45;  //可提出金额(本地计算的出金)
	public static final int TFI_115_FYFZ                        = 43;  //费用负债（人名币）

	//未偿还合约
	public static final int TFI_117_WTRQ							= 21;  //委托日期
	/**
	 * TFI_117_ runs from 21 to 49 in declaration order with no gap and no repeat, so slot = 21 +
	 * position in the list. For example, the eleventh constant, TFI_117_YSFZJZRQ, is 31.
	 */
	public static final int TFI_117_RZRQFXMC						= 22;  //融资融券方向名称
	public static final int TFI_117_HYZTMC							= 23;  //合约状态名称
	public static final int TFI_117_WTSL							= 24;  //委托数量
	public static final int TFI_117_CJSL							= 25;  //成交数量
	public static final int TFI_117_WTJE							= 26;  //委托金额
	public static final int TFI_117_DJJE							= 27;  //冻结金额
	public static final int TFI_117_CJJE							= 28;  //成交金额
	public static final int TFI_117_QSJE							= 29;  //清算金额
	public static final int TFI_117_FZJZRQ						    = 30;  //负债截止日期

	public static final int TFI_117_YSFZJZRQ						= 31;  //原始负债截止日期
	public static final int TFI_117_TZQGHJE						    = 32;  //偿还本金金额
	public static final int TFI_117_TGHJE							= 33;  //偿还息费金额
	public static final int TFI_117_YHRZJE						    = 34;  //已还融资金额
	public static final int TFI_117_TZQGHSL						    = 35;
	public static final int TFI_117_TGHSL							= 36;
	public static final int TFI_117_YHRQSL						    = 37;  //已还融券数量
	public static final int TFI_117_YHRZSZ						    = 38;
	public static final int TFI_117_RZRQFY							= 39;  //融资融券费用
	public static final int TFI_117_YQWCHFX 				    	= 40;  //逾期息费罚息
	public static final int TFI_117_YCHFEIX   				        = 41;  //已偿还费息
	public static final int TFI_117_LXCSFX						    = 42;
	public static final int TFI_117_YCHFAX                          = 43;  //已偿还罚息
	public static final int TFI_117_WCHQYJE                         = 44;  //未偿还权益金额
	public static final int TFI_117_YQWCHQY						    = 45;
	public static final int TFI_117_YCHQY							= 46;
	public static final int TFI_117_ZXJ						        = 47;  //最新价
	public static final int TFI_117_FDYK						        = 48;  //浮动盈亏
	public static final int TFI_117_LSH						        = 49;  //流水号

	//信用负债
	public static final int TFI_114_HTXH							= 10;  //合同序号
	/**
	 * TFI_114_ reuses slot 10 for HTXH and then covers 21-47 except 31. The declaration order is
	 * mixed (23 before 22; 43, then 39, then 44), so find a slot by its name, not by its position.
	 */
	public static final int TFI_114_CCSL							= 21;  //持仓数量
	public static final int TFI_114_CBJ						        = 23;  //成本价
	public static final int TFI_114_ZXJ							= 22;  //最新价
	public static final int TFI_114_MCJ							= 24;  //卖出价
	public static final int TFI_114_SZ							= 25;  //市值
	public static final int TFI_114_FDYK							= 26;  //浮动盈亏
	public static final int TFI_114_KYYE							= 27;  //可用余额
	public static final int TFI_114_ZYK							= 29;  //总盈亏
	public static final int TFI_114_YCHDQS							= 28;
	public static final int TFI_114_TZQGHSL						    = 43;
	public static final int TFI_114_FZYCSL						    = 39;  //剩余数量
	public static final int TFI_114_TGHSL						    = 44;
	public static final int TFI_114_YHRQSL						    = 45;  //已还融券数量
	public static final int TFI_114_FZMRJE						    = 40;  //负债买入金额
	public static final int TFI_114_FZMCJE						    = 41;  //负债卖出金额
	public static final int TFI_114_FZMCSL						    = 36;  //负债卖出数量
	public static final int TFI_114_FZMRSL						    = 37;  //负债买入数量
	public static final int TFI_114_QSJE						    = 47;  //清算金额
	public static final int TFI_114_CJJE						    = 46;  //成交金额
	public static final int TFI_114_FSRQ						    = 30;  //发生日期
	public static final int TFI_114_RQQLSL						    = 34;  //融券清偿数量
	public static final int TFI_114_RQQLJ						    = 35;  //融券清偿价
	public static final int TFI_114_CQFZSL						    = 32;  //超期负债数量
	public static final int TFI_114_DQFZSL						    = 33;  //短期负债数量
	public static final int TFI_114_FZWTMCSL						= 38;  //负债委托卖出数量
	public static final int TFI_114_FZWTMRSL						= 42;  //负债委托买入数量


	//信用流水
	public static final int TFI_124_FSRQ							= 21;  //发生日期
	/**
	 * TFI_124_ runs from 21 to 36 in declaration order, one number each. TFI_124_RQQLSL and
	 * TFI_124_RQQLJ end it at 35 and 36, whereas the same suffixes in TFI_114_ are 34 and 35.
	 */
	public static final int TFI_124_CJSL							= 22;  //成交数量
	public static final int TFI_124_CJJG						    = 23;  //成交价格
	public static final int TFI_124_CJJE							= 24;  //成交金额

	public static final int TFI_124_QSJE						    = 25;  //清算金额
	public static final int TFI_124_FZJE						    = 26;  //负债金额
	public static final int TFI_124_FZSL						    = 27;  //负债数量
	public static final int TFI_124_FZLX						    = 28;  //利息
	public static final int TFI_124_FZLL							= 29;  //负债利率
	public static final int TFI_124_YHKBJ							= 30;  //已还款本金
	public static final int TFI_124_YHKLX						    = 31;  //已还款利息
	public static final int TFI_124_YHKSL						    = 32;  //已还款数量
	public static final int TFI_124_GHJZRQ						    = 33;  //归还截止日期
	public static final int TFI_124_ZHHKHQRQ						= 34;  //直接还款交收日期
	public static final int TFI_124_RQQLSL						    = 35;  //融券清偿数量
	public static final int TFI_124_RQQLJ						    = 36;  //融券清偿价

	//信用持仓
	public static final int TFI_116_LX							= 21;  //流向  0融资，1融券
	/**
	 * TFI_116_ZQJE and TFI_116_KYYE follow TFI_116_LX, which its comment limits to 0 or 1. The
	 * group has three slots, 21 to 23.
	 */
	public static final int TFI_116_ZQJE						    = 22;  //证券金额
	public static final int TFI_116_KYYE							= 23;  //可用余额

	//融资信用账户资产
	public static final int TFI_120_ZDRZJE = 21;
	/**
	 * TFI_120_ covers 21-29 in order. TFI_120_RZSXED (23) and TFI_120_RZKYED (24) differ in number
	 * from TFI_115_RZSXED (37) and TFI_115_RZKEED (38), so similar names in different groups do
	 * not mean equal slots.
	 */
	public static final int TFI_120_KYBZJYE = 22;
	public static final int TFI_120_RZSXED = 23;
	public static final int TFI_120_RZKYED = 24;
	public static final int TFI_120_RZBZJBL = 25;
	public static final int TFI_120_YXBZ = 26;
	public static final int TFI_120_YXBZMC = 27;
	public static final int TFI_120_ZQSL = 28;
	public static final int TFI_120_KMSL = 29;

	//信用当日委托
	public static final int TFI_126_WTPH							= 21;  //委托批号
	/**
	 * TFI_126_ runs from 21 to 41 without a gap. The transfer-out slots 24-26 and the transfer-in
	 * slots 27-29 mirror each other three apart: TFI_126_ZRZCZH = TFI_126_ZCZCZH + 3 = 27.
	 */
	public static final int TFI_126_SJRQ							= 22;  //事件日期
	public static final int TFI_126_HYZT						    = 23;  //合约状态
	public static final int TFI_126_ZCZCZH						    = 24;  //转出资金帐号
	public static final int TFI_126_ZCKHBH						    = 25;  //转出客户编号
	public static final int TFI_126_ZCZQZH						    = 26;  //转出证券账户
	public static final int TFI_126_ZRZCZH						    = 27;  //转入资金帐号
	public static final int TFI_126_ZRKHBH						    = 28;  //转入客户编号
	public static final int TFI_126_ZRZQZH						    = 29;  //转入证券账户
	public static final int TFI_126_WTSL							= 30;  //委托数量
	public static final int TFI_126_WTLB							= 31;  //委托类别
	public static final int TFI_126_WTLBMC						    = 32;  //委托类别名称
	
	public static final int TFI_126_GHLB						    = 33;  //过户类别
	public static final int TFI_126_PCBS						    = 34;  //批处标识
	public static final int TFI_126_SBSJ						    = 35;  //申报时间
	public static final int TFI_126_SQBH						    = 36;  //申请编号
	public static final int TFI_126_CJSL							= 37;  //成交数量
	public static final int TFI_126_WTZT						    = 38;  //委托状态
	public static final int TFI_126_ZTMC						    = 39;  //状态名称
	public static final int TFI_126_ZCYYBH						    = 40;  //转出营业部编号
	public static final int TFI_126_ZRYYBH						    = 41;  //转入营业部编号
	
	//直接还款
	public static final int TFI_131_HKFS 							= 21;  //还款方式
	/**
	 * The direct-repayment group uses 21-23. TFI_132_HQSL and TFI_133_HZSL are single slots, also
	 * at 21.
	 */
	public static final int TFI_131_FZRQ							= 22;  //负债日期
	public static final int TFI_131_HKSL							= 23;  //还款数量
	
	//直接还券
	public static final int TFI_132_HQSL 							= 21;  //还券数量	
	
	//逆回购组合（议券回赎）
	public static final int TFI_133_HZSL 							= 21;
	
	//担保品划转-担保品划转
	public static final int TFI_135_GHSL 							= 21;  //过户数量	
	/**
	 * TFI_135_ fills 21-29 once each, but TFI_135_DFXWH (28) is declared before TFI_135_DFZJZH
	 * (26) and TFI_135_DFGDZH (27). The buyer pair BFYYB/BFXWH sits at 23/24 while the seller pair
	 * DFYYB/DFXWH sits at 25/28, so the two sides have no fixed offset.
	 */
	public static final int TFI_135_PCBZ 							= 22;  //批处标识	
	public static final int TFI_135_BFYYB 							= 23;  //买方营业部	
	public static final int TFI_135_BFXWH 							= 24;  //买方席位号
	public static final int TFI_135_DFYYB 							= 25;  //卖方营业部
	public static final int TFI_135_DFXWH 							= 28;  //卖方席位号
	public static final int TFI_135_DFZJZH 							= 26;  //卖方资金帐户
	public static final int TFI_135_DFGDZH 							= 27;  //卖方股东代码
	public static final int TFI_135_HZLX 							= 29;  //划转类型
	//单只证券负债
	public static final int TFI_134_MMLB 							= 21;  //买卖类别	
	/**
	 * TFI_134_GPFZ is 22, while TFI_26_GPFZ is 26. A shared suffix does not carry a shared slot
	 * number across groups.
	 */
	public static final int TFI_134_GPFZ 							= 22;  //股票负债
	
	//合约明细
	public static final int TFI_130_HTBH							= 10;  //合约编号
	/**
	 * TFI_130_ reuses slot 10 for HTBH, has no constant at 21 and fills 22-37. The term slot
	 * TFI_130_HTQX (22) is declared after the start and end dates at 23 and 24.
	 */
	public static final int TFI_130_HTQSRQ							= 23;  //合约起始日期
	public static final int TFI_130_HTJSRQ							= 24;  //合约到期日期
	public static final int TFI_130_HTQX						    = 22;  //合约期限
	public static final int TFI_130_HYZT							= 25;  //合约状态
	public static final int TFI_130_HYZTMC						    = 26;  //合约状态名称
	public static final int TFI_130_XYED						    = 27;  //信用额度
	public static final int TFI_130_RZED						    = 28;  //融资额度

	/**
	 * The securities-lending slots sit five above their financing twins: quota 28 to 33, then each
	 * rate 29-32 to 34-37. For example, TFI_130_RZGLFL 30 + 5 = TFI_130_RQGLFL 35.
	 */
	public static final int TFI_130_RZRLL						    = 29;  //融资优惠利率
	public static final int TFI_130_RZGLFL						    = 30;  //融资管理费率
	public static final int TFI_130_RZCNFL						    = 31;  //融资超逾期罚息率
	public static final int TFI_130_RZRFXLL						    = 32;  //融资冗余费率
	public static final int TFI_130_RQED							= 33;  //融券额度
	public static final int TFI_130_RQRLL							= 34;  //融券优惠利率
	public static final int TFI_130_RQGLFL						    = 35;  //融券管理费率
	public static final int TFI_130_RQCNFL						    = 36;  //融券超逾期罚息率
	public static final int TFI_130_RQRFXLL						    = 37;  //融券冗余费率
	
	//基金持仓 字段值
	
	public static final int TFI_FUND_JJZH						    = 20;  //基金账号
	/**
	 * The fund slots use every number from 20 to 101 except 27. TFI_FUND_XB sits at 82 among the
	 * account-holder slots, and TFI_FUND_CCJJ at 40, declared far below, fills the gap between 39
	 * and 41.
	 */
	public static final int TFI_FUND_MMLB						    = 21;  //买卖类别
	public static final int TFI_FUND_WTSL						    = 22;  //委托数量
	public static final int TFI_FUND_WTJG						    = 23;  //委托价格
	public static final int TFI_FUND_YXTS						    = 24;  //有效天数
	public static final int TFI_FUND_SHBZ						    = 25;  //赎回标志
	public static final int TFI_FUND_RGFS						    = 26;  //认购方式
	public static final int TFI_FUND_XB						        = 82;  //性别
	public static final int TFI_FUND_SFFS						    = 28;  //收费方式
	public static final int TFI_FUND_FHFS						    = 29;  //分红方式
	public static final int TFI_FUND_JJGSDM						    = 30;  //基金公司代码
	public static final int TFI_FUND_JJGSMC						    = 31;  //基金公司名称
	public static final int TFI_FUND_YYDM						    = 32;  //营业部代码
	public static final int TFI_FUND_WTRQ						    = 33;  //委托日期
	public static final int TFI_FUND_ZHDM						    = 34;  //组合代码
	public static final int TFI_FUND_ZHFE						    = 35;  //组合份额

	/**
	 * TFI_FUND_CXFHFS at 36 and TFI_FUND_FHFS at 29 carry the same comment yet are different
	 * numbers, as are TFI_FUND_FHFSMC at 37 and its _UNICODE form at 70. Treat each as a slot of
	 * its own.
	 */
	public static final int TFI_FUND_CXFHFS							= 36;  //分红方式
	public static final int TFI_FUND_FHFSMC						    = 37;  //分红方式名称
	public static final int TFI_FUND_SJFE						    = 38;  //实际份额
	public static final int TFI_FUND_KYFE						    = 39;  //可用份额
	public static final int TFI_FUND_ZRJZ						    = 41;  //昨日净值

	public static final int TFI_FUND_JJSZ						    = 42;  //基金市值
	public static final int TFI_FUND_FDYK						    = 43;  //浮动盈亏
	public static final int TFI_FUND_CBJ						    = 44;  //成本价
	public static final int TFI_FUND_MRCB						    = 45;  //买入成本
	public static final int TFI_FUND_WTSJ						    = 46;  //委托时间
	public static final int TFI_FUND_MMLBMC						    = 47;  //买卖类别名称
	public static final int TFI_FUND_SQJE						    = 48;  //申请金额
	public static final int TFI_FUND_WTZT						    = 49;  //委托状态
	public static final int TFI_FUND_WTZTMC                         = 50;  //委托状态名称
	public static final int TFI_FUND_SHBZMC	                        = 51;  //赎回标志名称
	public static final int TFI_FUND_ZHDMMC	                        = 52;  //组合代码名称
	public static final int TFI_FUND_YYRQ	                        = 53;  //预约日期

	public static final int TFI_FUND_QTFY	                        = 54;  //其他费用
	public static final int TFI_FUND_BZ	                            = 55;  //币种
	public static final int TFI_FUND_KSRQ	                        = 56;  //开始日期
	public static final int TFI_FUND_JSRQ							= 57;  //结束日期
	public static final int TFI_FUND_CJBH		                    = 58;  //成交编号
	public static final int TFI_FUND_CJRQ	                        = 59;  //成交日期
	public static final int TFI_FUND_CJSJ	                        = 60;  //成交时间
	public static final int TFI_FUND_FSSL							= 61;  //发生数量
	public static final int TFI_FUND_FSHYE							= 62;  //发生后余额
	public static final int TFI_FUND_CJJG							= 63;  //成交价格
	public static final int TFI_FUND_JJZT	                        = 64;  //基金状态
	public static final int TFI_FUND_JJZTMC	                        = 65;  //基金状态名称
	public static final int TFI_FUND_SFFSMC	                        = 66;  //收费方式名称
	public static final int TFI_FUND_ZXJE	                        = 67;  //最小金额
	public static final int TFI_FUND_ZXSHFE	                        = 68;  //最小赎回份额
	
	
	public static final int TFI_FUND_JJZFE	                        = 69;  //基金总份额
	/**
	 * Each _UNICODE slot (70-78) pairs with a plain slot at a lower number: FHFSMC 37, JJGSMC 31,
	 * MMLBMC 47, WTZTMC 50, SHBZMC 51, ZHDMMC 52, BZ 55, JJZTMC 65 and SFFSMC 66. There is no
	 * fixed offset, so mapping one form to the other needs an explicit pairing.
	 */
	public static final int TFI_FUND_FHFSMC_UNICODE	                = 70;  //分红方式名称(unicode) 
	public static final int TFI_FUND_JJGSMC_UNICODE	                = 71;  //基金公司名称(unicode)
	public static final int TFI_FUND_MMLBMC_UNICODE	                = 72;  //买卖类别名称(unicode)
	public static final int TFI_FUND_WTZTMC_UNICODE	                = 73;  //委托状态名称(unicode)
	public static final int TFI_FUND_SHBZMC_UNICODE 	                    = 74;  //赎回标志名称(unicode)
	public static final int TFI_FUND_ZHDMMC_UNICODE	                = 75;  //组合代码名称(unicode)
	public static final int TFI_FUND_BZ_UNICODE	                    = 76;  //币种名称(unicode) 
	public static final int TFI_FUND_JJZTMC_UNICODE	            = 77;  //基金状态(unicode)
	public static final int TFI_FUND_SFFSMC_UNICODE	            = 78;  //收费方式名称(unicode)
   public static final int TFI_FUND_CCJJ               = 40;  //持仓均价
   
   /**
    * The account-holder slots 79-93 follow the _UNICODE block. TFI_FUND_XB's 82 falls inside this
    * run, between TFI_FUND_ZJHM (81) and TFI_FUND_DZ (83).
    */
   public static final int TFI_FUND_ZHXM	      = 79;  //账户姓名
   public static final int TFI_FUND_ZJLX	      = 80;  //证件类型
   public static final int TFI_FUND_ZJHM	      = 81;  //证件号码
   public static final int TFI_FUND_DZ	      = 83;  //地址
   public static final int TFI_FUND_YB	      = 84;  //邮编
   public static final int TFI_FUND_DZYJ	      = 85;  //电子邮件
   public static final int TFI_FUND_LXDH	      = 86;  //联系电话
   public static final int TFI_FUND_GZDH	      = 87;  //工作电话
   public static final int TFI_FUND_ZZDH	      = 88;  //住宅电话
   public static final int TFI_FUND_SJ	      	  = 89;  //手机
   public static final int TFI_FUND_CZ	      	  = 90;  //传真
   public static final int TFI_FUND_ZY	      	  = 91;  //职业
   public static final int TFI_FUND_JYCD	      = 92;  //教育程度
   public static final int TFI_FUND_NSR	      	  = 93;  //年收入
   
   
   public static final int TFI_FUND_ZDFS	      	  = 94;  //自动赋权方式
   public static final int TFI_FUND_SFKT_INTERNET	  = 95;  //是否开通网上交易
   public static final int TFI_FUND_SFKT_ZZZD 	  = 96;  //是否开通自助终端
   public static final int TFI_FUND_SFKT_CALLCENTER	  = 97;  //是否开通呼叫中心
   public static final int TFI_FUND_KHBZ 	  = 98;  //客户标志
	
   /**
    * TFI_FUND_FXJB (99) and TFI_FUND_FXJBMC (100) are fund-group slots, distinct from
    * TFI_FXCP_FXJB (21) and TFI_FXCP_FXJBMC (22) of the risk-test group below.
    */
   public static final int TFI_FUND_FXJB 	  = 99;  //风险级别
   public static final int TFI_FUND_FXJBMC = 100;  //风险级别名称
   public static final int TFI_FUND_KHRQ 	 = 101;  //开户日期

	//风险测评
	public static final int TFI_FXCP_FXJB = 21;  //风险级别
	/**
	 * TFI_FXCP_ occupies 21-25, with its 21 declared just above. Like the margin groups, it has no
	 * slot 20.
	 */
	public static final int TFI_FXCP_FXJBMC = 22;  //风险级别名称
	public static final int TFI_FXCP_FXCSDF = 23;
	public static final int TFI_FXCP_CPRQ = 24;  //测评日期
	public static final int TFI_FXCP_BZ = 25;
	
	//资金流水
	public static final int TFI_ZJLS_FSRQ							= 20;  //发生日期
	/**
	 * TFI_ZJLS_ covers 20-36. TFI_ZJLS_CKBH at 35 is declared after TFI_ZJLS_ZTSM at 36, so the
	 * last two are swapped relative to their numbers.
	 */
	public static final int TFI_ZJLS_FSSJ							= 21;  //发生时间
	public static final int TFI_ZJLS_FSJE							= 22;  //发生金额
	public static final int TFI_ZJLS_FSHJE							= 23;  //发生后金额
	public static final int TFI_ZJLS_LSH						    = 24;  //流水号
	public static final int TFI_ZJLS_ZY							    = 25;  //摘要
	public static final int TFI_ZJLS_MMLB							= 26;  //买卖类别
	public static final int TFI_ZJLS_MMLBMC						    = 27;  //买卖类别名称
	public static final int TFI_ZJLS_ZQSL						     = 28;  //证券数量
	
	public static final int TFI_ZJLS_ZQJG							=   29;  //证券价格
	public static final int TFI_ZJLS_QZQSL						    =  30;  //前T证券数量
	public static final int TFI_ZJLS_JJSL						     = 31;  //基金数量
	public static final int TFI_ZJLS_QJJSL							=   32;  //前T基金数量
	public static final int TFI_ZJLS_QSRQ						     = 33;  //清算日期

	public static final int TFI_ZJLS_ZZRQ							=   34;  //终止日期
	public static final int TFI_ZJLS_ZTSM						     = 36;  //状态说明

	public static final int TFI_ZJLS_CKBH							=   35;  //出库编号

	//交割单
	public static final int TFI_12_ZZRQ							=   21;  //终止日期
	/**
	 * TFI_12_ covers 20-31. Its first two constants are declared 21 first, then 20, whereas
	 * TFI_13_, TFI_14_ and TFI_15_ declare 20 before 21.
	 */
	public static final int TFI_12_QSRQ						     = 20;  //起始日期
	public static final int TFI_12_WTRQ							   = 22;  //委托日期
	public static final int TFI_12_WTSJ						     = 23;  //委托时间
	public static final int TFI_12_JYRQ							   = 24;  //交易日期
	public static final int TFI_12_JSRQ						     = 25;  //结束日期
	/**
	 * TFI_12_ZY is 30 although it is declared between 25 and 26. The constants after it take 26
	 * through 29, and TFI_12_BSTYPE closes the group at 31.
	 */
	public static final int TFI_12_ZY							   = 30;  //摘要
	public static final int TFI_12_ZQSL							   = 26;  //证券数量
	public static final int TFI_12_QMSL						     = 27;  //期末数量
	
	public static final int TFI_12_CQBS							   =   28;  //场区标识
	public static final int TFI_12_CQBSMC						     =  29;  //场区标识名称
	public static final int TFI_12_BSTYPE							   =   31;  //买卖类型

	//资金流水查询
	public static final int TFI_13_QSRQ = 20;  //起始日期
	/**
	 * TFI_13_ covers 20-32 in order. It and TFI_ZJLS_ hold similarly named fields at different
	 * numbers: TFI_13_FSRQ is 22, while TFI_ZJLS_FSRQ is 20.
	 */
	public static final int TFI_13_ZZRQ = 21;  //终止日期
	public static final int TFI_13_FSRQ = 22;  //发生日期
	public static final int TFI_13_FSSJ = 23;  //发生时间
	public static final int TFI_13_JYRQ = 24;  //交易日期
	public static final int TFI_13_JSRQ = 25;
	public static final int TFI_13_FSJE = 26;  //发生金额
	public static final int TFI_13_ZJYE = 27;  //资金余额
	public static final int TFI_13_MMLB = 28;  //买卖类别
	public static final int TFI_13_MMLBMC = 29;  //买卖类别名称
	public static final int TFI_13_ZY = 30;  //摘要
	public static final int TFI_13_CKBH = 31;
	public static final int TFI_13_ZTSM = 32;  //状态说明

	//配号查询
	public static final int TFI_14_QSRQ = 20;  //起始日期
	/**
	 * TFI_14_ and TFI_15_ share 20 and 21 for the start and end dates and diverge from 22. TFI_14_
	 * ends at 25 and TFI_15_ at 24.
	 */
	public static final int TFI_14_ZZRQ = 21;  //终止日期
	public static final int TFI_14_PHRQ = 22;  //配号日期
	public static final int TFI_14_QSPH = 23;  //起始配号
	public static final int TFI_14_PHSL = 24;  //配号数量
	public static final int TFI_14_CJSL = 25;  //成交数量

	//中签查询
	public static final int TFI_15_QSRQ = 20;  //起始日期
	public static final int TFI_15_ZZRQ = 21;  //终止日期
	public static final int TFI_15_ZQRQ = 22;  //中签日期
	public static final int TFI_15_CJSL = 23;  //成交数量
	public static final int TFI_15_CJJG = 24;  //成交价格

	//成交返回
	public static final int TFI_CJWT_MMLB = 20;  //买卖类别
	/**
	 * TFI_CJWT_ covers 20-49 without a gap once TFI_CJWT_CJRQ (33, declared after the group) is
	 * counted. It then uses 60-69 and 75-76; nothing takes 50-59 or 70-74.
	 */
	public static final int TFI_CJWT_MMLBMC = 21;  //买卖类别名称
	public static final int TFI_CJWT_CJSL = 22;  //成交数量
	public static final int TFI_CJWT_CJJG = 23;  //成交价格
	public static final int TFI_CJWT_CJJE = 24;  //成交金额
	public static final int TFI_CJWT_CJSJ = 25;  //成交时间
	public static final int TFI_CJWT_CJBH = 26;  //成交编号
	public static final int TFI_CJWT_SJWT = 27;
	public static final int TFI_CJWT_SJWTMC = 28;
	/**
	 * The _UNICODE forms of the two name slots are 29 and 30, apart from the plain TFI_CJWT_MMLBMC
	 * at 21 and TFI_CJWT_SJWTMC at 28.
	 */
	public static final int TFI_CJWT_MMLBMC_UNICODE = 29;  //买卖类别名称(unicode)
	public static final int TFI_CJWT_SJWTMC_UNICODE = 30;
	public static final int TFI_CJWT_QSRQ = 31;  //起始日期
	public static final int TFI_CJWT_ZZRQ = 32;  //终止日期
	public static final int TFI_CJWT_CJHSL = 34;
	public static final int TFI_CJWT_WTRQ = 35;  //委托日期
	public static final int TFI_CJWT_WTSJ = 36;  //委托时间
	public static final int TFI_CJWT_KZXX = 37;
	public static final int TFI_CJWT_WTSL = 38;  //委托数量
	public static final int TFI_CJWT_WTJG = 39;  //委托价格
	public static final int TFI_CJWT_WTZT = 40;  //委托状态
	public static final int TFI_CJWT_WTZTMC = 41;  //委托状态名称
	public static final int TFI_CJWT_CDSL = 42;  //撤单数量
	public static final int TFI_CJWT_WTFS = 43;  //委托方式
	public static final int TFI_CJWT_WTFSMC = 44;  //委托方式名称
	public static final int TFI_CJWT_PJCJJ = 45;  //平均成交价
	public static final int TFI_CJWT_CJZT = 46;  //成交状态
	public static final int TFI_CJWT_CJZTMC = 47;  //成交状态名称
	public static final int TFI_CJWT_WTLBMC = 48;  //委托类别名称
	public static final int TFI_CJWT_CANNTMODIFY = 49;
	/**
	 * From 60 upward the slots are declared with uneven spacing in the source but take 60-69 once
	 * each.
	 */
	public static final int TFI_CJWT_JYPB							   = 60;  //交易品别
	public static final int TFI_CJWT_JYPBMC				 	 =  61;  //交易品别名称
	public static final int TFI_CJWT_ZY							   =   62;  //摘要
	public static final int TFI_CJWT_YJ						     = 63;  //佣金
	public static final int TFI_CJWT_YHS							   =   64;  //印花税
	public static final int TFI_CJWT_GHF						     = 65;  //过户费
	public static final int TFI_CJWT_TXF							   =   66;
	public static final int TFI_CJWT_QTF						     = 67;  //其他费
	public static final int TFI_CJWT_JSF = 68;
	public static final int TFI_CJWT_LSH = 69;  //流水号
	/**
	 * TFI_CJWT_SOURCE (75) and TFI_CJWT_WCJSL (76) are the highest CJWT slots. TFI_CJWT_CJRQ,
	 * declared next, goes back to 33.
	 */
	public static final int TFI_CJWT_SOURCE = 75;
	public static final int TFI_CJWT_WCJSL = 76;  //未成交数量

	//成交日期
	public static final int TFI_CJWT_CJRQ						     = 33;  //成交日期

	//历史成交返回
	public static final int TFI_16_QSRQ							= 20;  //起始日期
	/**
	 * TFI_16_ runs from 20 to 47 here and continues in a later block at 48-60. Read together, the
	 * group spans 20-60 without a gap.
	 */
	public static final int TFI_16_ZZRQ							= 21;  //终止日期
	public static final int TFI_16_CXBZ							= 22;
	public static final int TFI_16_KHBM							= 23;  //客户编码
	public static final int TFI_16_JGXH							= 24;
	public static final int TFI_16_CJBH							= 25;  //成交编号
	public static final int TFI_16_CJRQ							= 26;  //成交日期
	public static final int TFI_16_CJSJ							    = 27;  //成交时间
	public static final int TFI_16_MMLB						        = 28;  //买卖类别
	public static final int TFI_16_MMLBMC							= 29;  //买卖类别名称
	public static final int TFI_16_CJSL							= 30;  //成交数量
	public static final int TFI_16_CJHYE						    = 31;  //成交后余额
	public static final int TFI_16_CJJG							= 32;  //成交价格
	public static final int TFI_16_CJJE							= 33;  //成交金额
	public static final int TFI_16_YJ							= 34;  //佣金
	public static final int TFI_16_YHS							= 35;  //印花税
	public static final int TFI_16_GHF							= 36;  //过户费
	public static final int TFI_16_ZGF							= 37;  //证管费
	public static final int TFI_16_QTF							= 38;  //其他费
	public static final int TFI_16_QSF							= 39;  //清算费
	public static final int TFI_16_BBYK							= 40;
	public static final int TFI_16_BJYJ							= 41;
	public static final int TFI_16_ZKYJ							= 42;
	public static final int TFI_16_ZJYE							= 43;  //资金余额
	public static final int TFI_16_CZYGH						    = 44;  //操作员工号
	public static final int TFI_16_CZYYBBH						    = 45;  
	public static final int TFI_16_CZRQ							=46;   //操作日期
	public static final int TFI_16_ZY							= 47;  //摘要

	//三板委托返回
	public static final int TFI_XSB_WTJG						    = 21;  //委托价格
	/**
	 * TFI_XSB_ covers 20-41 except 28, declared in mixed order: price at 21 comes before quantity
	 * at 20, and 31-32 come at the end. MMLB and MMLBMC are 22 and 23.
	 */
	public static final int TFI_XSB_WTSL							= 20;  //委托数量
	public static final int TFI_XSB_YDXH							= 24;
	public static final int TFI_XSB_DFXW							= 25;  //对方席位
	public static final int TFI_XSB_WTSJ							= 26;  //委托时间
	public static final int TFI_XSB_WTRQ						    = 27;  //委托日期
	public static final int TFI_XSB_WTZT						    = 29;  //委托状态
	public static final int TFI_XSB_WTZTMC						    = 30;  //委托状态名称
	public static final int TFI_XSB_SBZH						    = 33;
	public static final int TFI_XSB_SBXW							= 35;
	public static final int TFI_XSB_FDYY						    = 34;
	public static final int TFI_XSB_SBWTSL						    = 36;
	public static final int TFI_XSB_SBWTJG						    = 37;
	public static final int TFI_XSB_LSH							= 38;  //流水号
	public static final int TFI_XSB_YHJBXX						    = 39;
	public static final int TFI_XSB_ZHXM                           = 40;  //账户姓名
	public static final int TFI_XSB_BZ                            = 41;  //币种
	public static final int TFI_XSB_CJSL						    = 31;  //成交数量
	public static final int TFI_XSB_CJJG							= 32;  //成交价格
	public static final int TFI_XSB_MMLBMC							= 23;  //买卖类别名称
	public static final int TFI_XSB_MMLB							= 22;  //买卖类别
	
	//银证转账
	public static final int TFI_YZZZ_QZY_YHMM_FLAG        			= 25;  //清资银行密码
	/**
	 * TFI_YZZZ_ covers 20-31 and 33-42, skipping 32. The constants are declared out of numeric
	 * order, so reading the list from top to bottom does not give ascending slots.
	 */
	public static final int TFI_YZZZ_QZY_ZJMM_FLAG        			= 24;  //清资资金密码
	public static final int TFI_YZZZ_XGYHMM_FLAG        			= 28;  //修改银行密码
	public static final int TFI_YZZZ_YHMMCD        			        = 29;  //银行密码长度
	public static final int TFI_YZZZ_CXZZJG_FLAG        			= 30;  //查询资金状态
	public static final int TFI_YZZZ_YHBM        			        = 20;  //银行编号
	public static final int TFI_YZZZ_YHMC        			        = 21;  //银行名称
	public static final int TFI_YZZZ_YHZH        			        = 22;  //银行帐号
	public static final int TFI_YZZZ_YHZZ_CXMM_FLAG        			= 23;  //银行/转帐查询密码
	public static final int TFI_YZZZ_YZQ_ZJMM_FLAG        			= 26;  //已转期资金密码
	public static final int TFI_YZZZ_YZQ_YHMM_FLAG        			= 27;  //已转期银行密码
	public static final int TFI_YZZZ_FSJE        			        = 33;  //发生金额
	public static final int TFI_YZZZ_XYHMM                          = 31;  //新银行密码
	public static final int TFI_YZZZ_ZZFX                           = 34;  //转账方向 
	public static final int TFI_YZZZ_LSH                           = 35;  //流水号
	public static final int TFI_YZZZ_YYLB                           = 36;  //营业类别
	public static final int TFI_YZZZ_YYLBMC                         = 37;  //营业类别名称
	public static final int TFI_YZZZ_CLJG                           = 38;  //处理结果
	public static final int TFI_YZZZ_CLJGMC                         = 39;  //处理结果名称 
	public static final int TFI_YZZZ_YE                             = 40;  //余额
	public static final int TFI_YZZZ_RESULT                         = 41;  //结果
	public static final int TFI_YZZZ_YHZZ_QSMM_FLAG        			= 42;  //银行/转帐签收密码

	//开户存托
	public static final int TFI_KXCT_YHBM = 20;  //银行编号
	/**
	 * TFI_KXCT_ repeats the TFI_YZZZ_ numbers for constants with matching suffixes at 20-30, 33
	 * and 42; for example, YHBM is 20, YHMMCD 29 and FSJE 33 in both groups. It then adds 50-58
	 * and 66.
	 */
	public static final int TFI_KXCT_YHMC = 21;  //银行名称
	public static final int TFI_KXCT_YHZH = 22;  //银行帐号
	public static final int TFI_KXCT_YHZZ_CXMM_FLAG = 23;
	public static final int TFI_KXCT_QZY_ZJMH_FLAG = 24;
	public static final int TFI_KXCT_QZY_YHMM_FLAG = 25;
	public static final int TFI_KXCT_YZQ_ZJMM_FLAG = 26;
	public static final int TFI_KXCT_YZQ_YHMM_FLAG = 27;
	public static final int TFI_KXCT_XGYHMM_FLAG = 28;
	public static final int TFI_KXCT_YHMMCD = 29;  //银行密码长度
	public static final int TFI_KXCT_CXZZJG_FLAG = 30;
	public static final int TFI_KXCT_FSJE = 33;  //发生金额
	public static final int TFI_KXCT_YHZZ_QSMM_FLAG = 42;
	/**
	 * From 50 upward the TFI_KXCT_ slots overlap the TFI_DFCG_ range. 50 is TFI_KXCT_CZLX here but
	 * TFI_DFCG_ZRZJZH there, and 66 is the BZ slot in both groups.
	 */
	public static final int TFI_KXCT_CZLX = 50;
	public static final int TFI_KXCT_CQKFS = 51;
	public static final int TFI_KXCT_PZRQ = 52;
	public static final int TFI_KXCT_KSRQ = 53;  //开始日期
	public static final int TFI_KXCT_JZRQ = 54;  //截止日期
	public static final int TFI_KXCT_JYRQ = 55;  //交易日期
	public static final int TFI_KXCT_ZT = 56;  //状态
	public static final int TFI_KXCT_ZTMC = 57;  //状态名称
	public static final int TFI_KXCT_KTJE = 58;
	public static final int TFI_KXCT_BZ = 66;  //币种

	//第三方存管
	public static final int TFI_DFCG_ZHLX = 43;  //账户类型
	/**
	 * TFI_DFCG_ runs from 43 to 67 in order, one number each.
	 */
	public static final int TFI_DFCG_ZHLXMC = 44;  //账户类型名称
	public static final int TFI_DFCG_KQZJ = 45;  //可取资金
	public static final int TFI_DFCG_KYZJ = 46;  //可用资金
	public static final int TFI_DFCG_JZBS = 47;
	public static final int TFI_DFCG_JZBSMC = 48;
	public static final int TFI_DFCG_ZCZJZH = 49;  //转出资金帐号
	public static final int TFI_DFCG_ZRZJZH = 50;  //转入资金帐号
	public static final int TFI_DFCG_ZCLSH = 51;  //转出流水号
	public static final int TFI_DFCG_ZRLSH = 52;  //转入流水号
	public static final int TFI_DFCG_FHXX = 53;  //返回信息
	public static final int TFI_DFCG_HBLB = 54;  //货币类别
	public static final int TFI_DFCG_GJCGBS = 55;
	public static final int TFI_DFCG_GJSBBS = 56;
	public static final int TFI_DFCG_FSRQ = 57;  //发生日期
	public static final int TFI_DFCG_FSSJ = 58;  //发生时间
	public static final int TFI_DFCG_HBLBMC = 59;  //货币类别名称
	public static final int TFI_DFCG_ZRYHBH = 60;  //转入银行编号
	public static final int TFI_DFCG_ZRYHMC = 61;  //转入银行名称
	public static final int TFI_DFCG_ZCYHBH = 62;  //转出银行编号
	public static final int TFI_DFCG_ZCYHMC = 63;  //转出银行名称
	public static final int TFI_DFCG_ZRYYB = 64;  //转入营业部
	public static final int TFI_DFCG_ZCYYB = 65;  //转出营业部
	public static final int TFI_DFCG_BZ = 66;  //币种
	public static final int TFI_DFCG_ZZJE = 67;  //转账金额
		
	//系统版本号反馈
	public static final int TFI_0_VER				= 20;  //版本号
	/**
	 * TFI_0_ uses 20-23. Its token slot TFI_0_REQUESTTOKEN_FLAG (22) is separate from the shared
	 * TFI_REQUESTTOKEN at 18.
	 */
	public static final int TFI_0_RANDDATA							= 21;  //random数据
	
	public static final int TFI_0_REQUESTTOKEN_FLAG						= 22;  //request token
	
	public static final int TFI_0_CREATE_YZM_FLAG						= 23;  //生成验证码
  
	//修改密码
	public static final int TFI_25_OLDPWD				= 20;  //旧密码
	public static final int TFI_25_NEWPWD				= 21;  //新密码
	public static final int TFI_25_PWDTYPE				= 22;  //密码类型（资金、交易...）

	//理财
	public static final int TFI_FINANCE_ZHXM = 20;  //账户姓名
	/**
	 * TFI_FINANCE_ covers 20-45 except 38, which no constant in the group takes. TFI_FINANCE_XYSY
	 * (39) directly follows TFI_FINANCE_TGJGHTHDZT (37).
	 */
	public static final int TFI_FINANCE_ZJLXMC = 21;  //证件类型名称
	public static final int TFI_FINANCE_ZJHM = 22;  //证件号码
	public static final int TFI_FINANCE_HTLXMC = 23;  //合同类型名称
	public static final int TFI_FINANCE_QSRQ = 24;
	public static final int TFI_FINANCE_CZFSMS = 25;
	public static final int TFI_FINANCE_HTZTMC = 26;  //合同状态名称
	public static final int TFI_FINANCE_QSLSH = 27;
	public static final int TFI_FINANCE_QSSJ = 28;
	public static final int TFI_FINANCE_LCGS = 29;  //理财公司
	public static final int TFI_FINANCE_LCGSMC = 30;  //理财公司名称
	public static final int TFI_FINANCE_LCZH = 31;  //理财账号
	public static final int TFI_FINANCE_JYZH = 32;  //交易账号
	public static final int TFI_FINANCE_HTSCZTSM = 33;
	public static final int TFI_FINANCE_FXXYLB = 34;
	public static final int TFI_FINANCE_HDZTMC = 35;
	public static final int TFI_FINANCE_GLRHTHDZT = 36;
	public static final int TFI_FINANCE_TGJGHTHDZT = 37;
	public static final int TFI_FINANCE_XYSY = 39;  //协议书名
	public static final int TFI_FINANCE_HTBT = 40;  //合同标题
	public static final int TFI_FINANCE_WBLX = 41;
	public static final int TFI_FINANCE_HH = 42;
	public static final int TFI_FINANCE_HTNR = 43;  //合同内容
	public static final int TFI_FINANCE_LOCAL_IP = 44;
	public static final int TFI_FINANCE_LOCAL_MAC = 45;
	
	//H股修改密码
	public static final int TFI_30_YDLMM				= 20;  //原登录密码
	public static final int TFI_30_XDLMM				= 21;  //新登录密码
	public static final int TFI_30_YJYMM				= 22;  //原交易密码
	public static final int TFI_30_XJYMM				= 23;  //新交易密码
	public static final int TFI_30_XGMS					= 24;  //修改密码的模式
	public static final int TFI_30_MMLB					= 25;  //密码类别
	
	//信用可买卖
	public static final int TFI_45_KYZJYE						= 73;  //可用资金
	
	//合约
	public static final int TFI_129_WTRQ						= 21;  //委托日期
	/**
	 * TFI_129_ covers 21-41 once each, with DJJE/CJJE (27/28) and ZXJ/FDYK (40/41) declared in
	 * swapped order. Compared with TFI_117_, some suffixes keep their number (CJJE is 28 in both)
	 * and others move (ZXJ is 40 here and 47 there).
	 */
	public static final int TFI_129_RZRQFX					    = 22;  //融资融券方向
	public static final int TFI_129_RZRQFXMC						= 23;  //融资融券方向名称
	public static final int TFI_129_WTSL						= 24;  //委托数量
	public static final int TFI_129_CJSL						= 25;  //成交数量
	public static final int TFI_129_WTJE					    = 26;  //委托金额
	public static final int TFI_129_CJJE					    = 28;  //成交金额
	public static final int TFI_129_DJJE						= 27;  //冻结金额
	public static final int TFI_129_QSJE						= 29;  //清算金额
	public static final int TFI_129_HYZT						= 30;  //合约状态
	public static final int TFI_129_HYZTMC					= 31;  //合约状态名称
	public static final int TFI_129_TZQGHJE						= 32;
	public static final int TFI_129_TGHJE					= 33;
	public static final int TFI_129_YHRZJE						= 34;  //已还融资金额
	public static final int TFI_129_TZQGHSL					= 35;
	public static final int TFI_129_TGHSL						= 36;
	public static final int TFI_129_YHRQSL						= 37;  //已还融券数量
	public static final int TFI_129_YHRZSZ						= 38;
	public static final int TFI_129_RZRQFY						= 39;  //融资融券费用
	public static final int TFI_129_FDYK						= 41;  //浮动盈亏
	public static final int TFI_129_ZXJ						= 40;  //最新价
	
	
	//当日负债
	public static final int TFI_127_WTRQ						= 21;  //委托日期
	/**
	 * TFI_127_ fills 21-30 in scattered declaration order and adds TFI_127_KSRQ and TFI_127_JSRQ
	 * at 56 and 57. These are the same numbers as TFI_FUND_KSRQ and TFI_FUND_JSRQ.
	 */
	public static final int TFI_127_FSJE					    = 28;  //发生金额
	public static final int TFI_127_FSSL						= 25;  //发生数量
	public static final int TFI_127_YWBZ						= 24;  //业务标志
	public static final int TFI_127_CJJG						= 27;  //成交价格
	public static final int TFI_127_BZ					        = 30;  //币种
	public static final int TFI_127_BZMC					    = 23;  //币种名称
	public static final int TFI_127_FZBZ						= 22;  //负债标志
	public static final int TFI_127_KSRQ						= 56;  //开始日期
	public static final int TFI_127_JSRQ						= 57;  //结束日期
	public static final int TFI_127_FSHZQE						= 26;
	public static final int TFI_127_FSHZJE						= 29;
	
	
	//给付资料反馈
	public static final int TFI_16_SCDM							= 50;  //市场代码
	/**
	 * This second TFI_16_ block fills 50-60 in order, then adds 49 and 48 last. A new TFI_16_ slot
	 * must start at 61 to avoid numbers already spread over both blocks.
	 */
	public static final int TFI_16_SCMC							= 51;  //市场名称
	public static final int TFI_16_ZQLB							= 52;  //证券类别
	public static final int TFI_16_ZQLBMC						= 53;  //证券类别名称
	public static final int TFI_16_ZCRQ							= 54;
	public static final int TFI_16_ZQFSSL						= 55;  //证券发生数量
	public static final int TFI_16_ZQYE							= 56;  //证券结余
	public static final int TFI_16_MMLBKZ						= 57;  //买卖类别扩展
	public static final int TFI_16_MMLBKZMC						= 58;  //买卖类别扩展名称
	public static final int TFI_16_QSJE							= 59;  //清算金额
	public static final int TFI_16_SXF							= 60;  //手续费 
	public static final int TFI_16_YJLX							= 49;
	public static final int TFI_16_XW							= 48;  //席位  

	//新股申购
	public static final int TFI_IPO_QSRQ = 20;  //起始日期
	/**
	 * TFI_IPO_ uses every number from 20 to 60 in declaration order. One number carries two names,
	 * so the group has 42 constants on 41 slots.
	 */
	public static final int TFI_IPO_ZZRQ = 21;  //终止日期
	public static final int TFI_IPO_CODE = 22;  //代码
	public static final int TFI_IPO_FXJ = 23;  //发行价
	public static final int TFI_IPO_RZSQFY = 24;
	public static final int TFI_IPO_YSRZLL = 25;
	public static final int TFI_IPO_XJSQFY = 26;
	public static final int TFI_IPO_SSRQ = 27;  //上市日期
	public static final int TFI_IPO_SGKSRQ = 28;  //申购开始日期
	public static final int TFI_IPO_SGJSRQ = 29;  //申购结束日期
	public static final int TFI_IPO_YXRZBL = 30;
	public static final int TFI_IPO_ZGSMWJ = 31;
	public static final int TFI_IPO_HL = 32;  //汇率
	public static final int TFI_IPO_SGSM = 33;
	public static final int TFI_IPO_ZQZWMC = 34;
	public static final int TFI_IPO_FXZL = 35;
	public static final int TFI_IPO_PMJZ = 36;
	public static final int TFI_IPO_MSGS = 37;
	public static final int TFI_IPO_RZSGBZ = 38;
	public static final int TFI_IPO_ZDSGSL = 39;  //最大申购数量
	/**
	 * TFI_IPO_MMLB and TFI_IPO_SGLB are both 40, so the two names address one slot. The next
	 * constant, TFI_IPO_RZZS, continues at 41.
	 */
	public static final int TFI_IPO_MMLB                        = 40;  //买卖类别
	public static final int TFI_IPO_SGLB = 40;  //申购类别
	public static final int TFI_IPO_RZZS = 41;
	public static final int TFI_IPO_RZBL = 42;  //融资比例
	public static final int TFI_IPO_SGSL = 43;  //申购数量
	public static final int TFI_IPO_SGJE = 44;  //申购金额
	public static final int TFI_IPO_SGFY = 45;  //申购费用
	public static final int TFI_IPO_CJSL = 46;  //成交数量
	public static final int TFI_IPO_CJJE = 47;  //成交金额
	public static final int TFI_IPO_STATUS = 48;  //状态
	public static final int TFI_IPO_TKZT = 49;
	public static final int TFI_IPO_TKJE = 50;
	public static final int TFI_IPO_RZZE = 51;
	public static final int TFI_IPO_RZLL = 52;  //融资利率
	public static final int TFI_IPO_AVAILSTEP = 53;
	public static final int TFI_IPO_RZJZRQ = 54;
	public static final int TFI_IPO_GMSL = 55;
	public static final int TFI_IPO_GMJE = 56;
	public static final int TFI_IPO_SGMC = 57;
	public static final int TFI_IPO_SGRQ = 58;  //申购日期
	public static final int TFI_IPO_STATUS_NAME = 59;  //状态名称
	public static final int TFI_IPO_CGBZ = 60;
	
	//改单
	public static final int TFI_31_WTJG						    = 22;  //委托价格
	public static final int TFI_31_WTSL							= 21;  //委托数量
	public static final int TFI_31_MMLB							= 20;  //买卖类别

	//查询最大可买卖数量
	public static final int TFI_26_WTJG = 20;  //委托价格
	public static final int TFI_26_MMLB = 21;  //买卖类别
	public static final int TFI_26_SJWT = 22;
	public static final int TFI_26_WTSL = 23;  //委托数量
	public static final int TFI_26_KYZJ = 24;  //可用资金
	public static final int TFI_26_KRED = 25;
	public static final int TFI_26_GPFZ = 26;  //股票负债
	public static final int TFI_26_ZJFZ = 27;  //资金负债
	/**
	 * After TFI_26_ZJFZ at 27, the group resumes at 30 with TFI_26_JYPB and ends at TFI_26_ZQLB
	 * (33).
	 */
	public static final int TFI_26_JYPB = 30;  //交易品别
	public static final int TFI_26_GML = 31;
	public static final int TFI_26_JYDW = 32;  //交易单位
	public static final int TFI_26_ZQLB = 33;  //证券类别
	
	//委托
	public static final int TFI_27_WTJG						    = 20;  //委托价格
	public static final int TFI_27_WTSL							= 23;  //委托数量
	public static final int TFI_27_SJWT							= 22;  //随机委托
	public static final int TFI_27_MMLB							= 21;  //买卖类别
	public static final int TFI_27_ZQLB							= 25;  //证券类别
	public static final int TFI_27_TSBZ							= 24;  //提示标志
	/**
	 * TFI_27_KMMSL (26) is the highest slot of the order group. The TFI_27_ZQLB (25) and
	 * TFI_27_TSBZ (24) pair above it is declared in reverse numeric order.
	 */
	public static final int TFI_27_KMMSL                        = 26;  //可买卖数量

	//撤单
	public static final int TFI_28_EXT = 20;
	public static final int TFI_28_WTRQ = 21;  //委托日期
	public static final int TFI_28_WTSL = 22;  //委托数量
	public static final int TFI_28_WTJG = 23;  //委托价格
	public static final int TFI_28_JYPB = 24;  //交易品别
	public static final int TFI_28_MMLB = 25;  //买卖类别

	//买入价格重置
	public static final int TFI_29_CBJ = 20;  //成本价
	public static final int TFI_29_YK = 21;  //盈亏

	//港股委托
	public static final int TFI_32_MMLB = 20;  //买卖类别
	/**
	 * TFI_32_ puts MMLB, WTSL, WTJG and JYPB at 20-23. TFI_31_ uses the same layout at 20-22 and
	 * TFI_36_ at 20-23, but TFI_27_ does not, since its price is at 20.
	 */
	public static final int TFI_32_WTSL = 21;  //委托数量
	public static final int TFI_32_WTJG = 22;  //委托价格
	public static final int TFI_32_JYPB = 23;  //交易品别
	public static final int TFI_32_GPJG = 24;
	public static final int TFI_32_KMSL = 25;  //可买数量
	public static final int TFI_32_MSGS = 26;

	//H股查询买卖平均费用
	public static final int TFI_34_FYMC = 20;  //费用名称
	/**
	 * TFI_34_ uses 20-25 with FYMC first. TFI_36_FYMC holds the same suffix at 25.
	 */
	public static final int TFI_34_MMLB = 21;  //买卖类别
	public static final int TFI_34_SFBL = 22;  //收费比例
	public static final int TFI_34_ZDSF = 23;  //最低收费
	public static final int TFI_34_ZXSF = 24;
	public static final int TFI_34_SFQZD = 25;

	//美股委托
	public static final int TFI_35_GMLHQBZ = 30;

	//H股查询税费
	public static final int TFI_36_MMLB = 20;  //买卖类别
	/**
	 * TFI_36_ adds WTRQ at 24 and the fee slots at 25-26 after the 20-23 layout it shares with
	 * TFI_32_.
	 */
	public static final int TFI_36_WTSL = 21;  //委托数量
	public static final int TFI_36_WTJG = 22;  //委托价格
	public static final int TFI_36_JYPB = 23;  //交易品别
	public static final int TFI_36_WTRQ = 24;  //委托日期
	public static final int TFI_36_FYMC = 25;  //费用名称
	public static final int TFI_36_FYZ = 26;  //费用值

	//账户状态
	public static final int AState_Open = 0;
	/**
	 * AState_ values 0-4 overlap the AType_, BResult_ and several other code sets below. An int
	 * alone does not tell which of these sets it belongs to.
	 */
	public static final int AState_Close = 1;
	public static final int AState_Frozen = 2;
	public static final int AState_Del = 3;
	public static final int AState_Loss = 4;

	//账户类型
	public static final int AType_NULL = 0;
	/**
	 * AType_ runs from 0 to 14 and then 16. No AType_ constant has 15.
	 */
	public static final int AType_Fund = 1;
	public static final int AType_Stock = 2;
	public static final int AType_Trade = 3;
	public static final int AType_Spe = 4;
	public static final int AType_Secu = 5;
	public static final int AType_Bank = 6;
	public static final int AType_Sign = 7;
	public static final int AType_FundA = 8;
	public static final int AType_FundSHB = 9;
	public static final int AType_FundSZB = 10;
	public static final int AType_FundSpeB = 11;
	public static final int AType_Open = 12;
	public static final int AType_FundBAll = 13;
	public static final int AType_StockInSide = 14;
	public static final int AType_Trier = 16;

	//银行处理结果
	public static final int BResult_Wait = 0;
	/**
	 * BResult_ covers 0-8 without a gap.
	 */
	public static final int BResult_Dealing = 1;
	public static final int BResult_Success = 2;
	public static final int BResult_Timeout = 3;
	public static final int BResult_Failt = 4;
	public static final int BResult_Not = 5;
	public static final int BResult_Already = 6;
	public static final int BResult_WaitRepeal = 7;
	public static final int BResult_WaitRecover = 8;

	//买卖类别
	public static final int BSType_Buy = 1;
	/**
	 * BSType_ codes start at 1 with BSType_Buy, and several ranges have no constant: 22-31, 34-36,
	 * 43-47, 61-63, 65-79, 86-96 and 149.
	 */
	public static final int BSType_Sell = 2;
	public static final int BSType_TurnTrust = 3;
	public static final int BSType_Match = 4;
	public static final int BSType_BuyCancel = 5;
	public static final int BSType_SellCancel = 6;
	public static final int BSType_Bonus = 7;
	public static final int BSType_Charge = 8;
	public static final int BSType_TurnStock = 9;
	public static final int BSType_OFBuy = 10;
	public static final int BSType_OFSell = 11;
	public static final int BSType_OFSubscribe = 12;
	public static final int BSType_ETFBuy = 13;
	public static final int BSType_ETFSell = 14;
	public static final int BSType_OFOpen = 15;
	public static final int BSType_OFYYBuy = 16;
	public static final int BSType_OFYYSell = 17;
	public static final int BSType_OFYYSubscribe = 18;
	public static final int BSType_OFChangeIn = 19;
	public static final int BSType_OFChangeOut = 20;
	public static final int BSType_OFSubscribeRes = 21;
	/**
	 * BSType_CashIn (32) and BSType_CashOut (33) resume after the 1-21 run, with ten values
	 * skipped between them.
	 */
	public static final int BSType_CashIn = 32;
	public static final int BSType_CashOut = 33;
	public static final int BSType_SetBonus = 37;
	public static final int BSType_Cancel = 38;
	public static final int BSType_Right = 39;
	public static final int BSType_RightCancel = 40;
	public static final int BSType_OFChange = 41;
	public static final int BSType_YYCancel = 42;
	/**
	 * The margin buy, sell and repayment types take 48-53 in sequence, and BSType_StockChange to
	 * BSType_SellsTransOut continue the run to 60.
	 */
	public static final int BSType_MarginBuy = 48;
	public static final int BSType_MarginSell = 49;
	public static final int BSType_BackMarginBuy = 50;
	public static final int BSType_BackMarginSell = 51;
	public static final int BSType_BackMoney = 52;
	public static final int BSType_BackStock = 53;
	public static final int BSType_StockChange = 54;
	public static final int BSType_NoTradeTrans = 55;
	public static final int BSType_NoTradeTransIn = 56;
	public static final int BSType_NoTradeTransOut = 57;
	public static final int BSType_SellsTrans = 58;
	public static final int BSType_SellsTransIn = 59;
	public static final int BSType_SellsTransOut = 60;
	public static final int BSType_Recycle = 64;
	public static final int BSType_YYSB = 80;
	public static final int BSType_YYJC = 81;
	public static final int BSType_CancelYYSB = 82;
	public static final int BSType_CancelYYJC = 83;
	public static final int BSType_MoneyRepurchase = 84;
	public static final int BSType_StockRepurchase = 85;
	public static final int BSType_CActModify = 97;
	public static final int BSType_TradeActAdd = 98;
	public static final int BSType_TradeActDel = 99;
	public static final int BSType_OFClose = 100;
	public static final int BSType_OFFreeze = 101;
	public static final int BSType_OFUnFreeze = 102;
	public static final int BSType_OFLoss = 103;
	public static final int BSType_OFUnLoss = 104;
	public static final int BSType_OFAmountLoss = 105;
	public static final int BSType_OFAmountUnLoss = 106;
	public static final int BSType_DollarCostInvest = 107;
	public static final int BSType_DollarCostApply = 108;
	public static final int BSType_DollarCostQuit = 109;
	public static final int BSType_DollarCostBuyPlan = 110;
	public static final int BSType_DollarCostUnBuyPlan = 111;
	public static final int BSType_ReturnMoney = 112;
	public static final int BSType_AddMoney = 113;
	public static final int BSType_ForceOFSell = 114;
	public static final int BSType_ForceAdd = 115;
	public static final int BSType_ForceDel = 116;
	public static final int BSType_NewS = 117;
	public static final int BSType_RaiseFail = 118;
	public static final int BSType_OFClear = 119;
	public static final int BSType_OFStop = 120;
	public static final int BSType_Moneynullity = 121;
	public static final int BSType_MoneyLiquidate = 122;
	public static final int BSType_OFRight = 123;
	public static final int BSType_OFRightBack = 124;
	public static final int BSType_FeeBack = 125;
	public static final int BSType_LiquidateFreeze = 126;
	public static final int BSType_ChangeSellable = 127;
	public static final int BSType_HandFreeze = 128;
	public static final int BSType_PriceChange = 129;
	public static final int BSType_YXBuy = 130;
	public static final int BSType_YXSell = 131;
	public static final int BSType_DJBuy = 132;
	public static final int BSType_DJSell = 133;
	public static final int BSType_BuyConfirm = 134;
	public static final int BSType_SellConfirm = 135;
	public static final int BSType_TurnTrustIn = 136;
	public static final int BSType_TurnTrustOut = 137;
	public static final int BSType_TrustIn = 138;
	public static final int BSType_TrustOut = 139;
	public static final int BSType_DebtsIn = 140;
	public static final int BSType_DebtsOut = 141;
	public static final int BSType_ImpawnFreeze = 142;
	public static final int BSType_ImpawnUnFreeze = 143;
	public static final int BSType_NoFreezeImpawn = 144;
	public static final int BSType_NoUnFreezeImpawn = 145;
	public static final int BSType_ImpawnIn = 146;
	public static final int BSType_ImpawnOut = 147;
	public static final int BSType_CashSubscribe = 148;
	public static final int BSType_StockSubscribe = 150;
	public static final int BSType_QZCreate = 151;
	public static final int BSType_QZLogout = 152;
	public static final int BSType_ZQInform = 153;
	public static final int BSType_ZQPayMoney = 154;
	public static final int BSType_HSRetMoney = 155;
	public static final int BSType_HSZQ = 156;
	public static final int BSType_HSSell = 157;
	public static final int BSType_HPRetMoney = 158;
	public static final int BSType_HPSell = 159;
	public static final int BSType_SGPayMoney = 160;
	public static final int BSType_SGRetMoney = 161;
	public static final int BSType_Register = 162;
	public static final int BSType_RegisterCnacel = 163;
	public static final int BSType_ZZSH = 164;
	public static final int BSType_StockBonus = 165;
	public static final int BSType_Cash = 166;
	public static final int BSType_GZPX = 167;
	public static final int BSType_Ballot = 168;
	public static final int BSType_PSCancel = 169;
	public static final int BSType_AgreementAttorn = 170;
	public static final int BSType_LOFBuy = 171;
	public static final int BSType_LOFSell = 172;
	public static final int BSType_LOFSubscribe = 173;
	public static final int BSType_VoucherDR = 174;
	public static final int BSType_VoucherCR = 175;
	public static final int BSType_GageCommit = 176;
	public static final int BSType_GageLayOff = 177;
	public static final int BSType_DirectRetStock = 178;
	public static final int BSType_RemainStockReturn = 179;
	public static final int BSType_OFTimeEntrust = 180;
	public static final int BSType_OFTimeChangeEntrust = 181;
	public static final int BSType_OFTimeDisEntrust = 182;
	public static final int BSType_OFLaterSplit = 183;
	public static final int BSType_OFLaterMerge = 184;
	public static final int BSType_OFLaterTrans = 185;
	public static final int BSType_GageBuy = 186;
	public static final int BSType_GageSell = 187;
	public static final int BSType_OFLaterSplitCancel = 188;
	public static final int BSType_OFLaterMergeCancel = 189;
	public static final int BSType_BondsBackMargin = 189;
	public static final int BSType_BondQuoteBuy = 190;
	public static final int BSType_BondQuoteSell = 191;

	//交易所编号
	public static final int ENum_NULL = 0;
	public static final int ENum_SH = 1;
	public static final int ENum_SZ = 2;
	public static final int ENum_SHB = 3;
	public static final int ENum_SZB = 4;
	public static final int ENum_SpeA = 5;
	public static final int ENum_SpeB = 6;
	public static final int ENum_Open = 7;
	public static final int ENum_CN = 8;
	public static final int ENum_HK = 9;
	/**
	 * ENum_ values 0-10 are contiguous, but ENum_HGT jumps to 12 and the overseas exchanges to
	 * 31-36. A test value < ENum_End therefore accepts ENum_HK (9) but rejects ENum_HGT (12) and
	 * ENum_US (32).
	 */
	public static final int ENum_End = 10;
	public static final int ENum_HGT = 12;
	public static final int ENum_OT = 31;
	public static final int ENum_US = 32;
	public static final int ENum_NYSE = 33;
	public static final int ENum_NASDAQ = 34;
	public static final int ENum_AMEX = 35;
	public static final int ENum_SGX = 36;

	//股东代码长度
	public static final int GDDM_LEN = 10;

	//期货交易所编号
	public static final int GZNum_NULL = 96;
	/**
	 * GZNum_ takes 96-100, and no value collides with any ENum_ value (0-12, 31-36). GZNum_ZJS =
	 * 100 still equals Func_FUND_SBWTXD and TFI_FUND_FXJBMC in other groups.
	 */
	public static final int GZNum_SH = 97;
	public static final int GZNum_DL = 98;
	public static final int GZNum_ZZ = 99;
	public static final int GZNum_ZJS = 100;

	//基金开户类型
	public static final int JJKH_PERSON = 0;
	/**
	 * JJKH_ has two values, with JJKH_PERSON at 0 and this one at 1.
	 */
	public static final int JJKH_ORGANIZE = 1;

	//货币类型
	public static final int MType_NULL = 0;
	/**
	 * The nonzero MType_ values 1, 2 and 4 are distinct powers of two, so they can be OR-ed and
	 * tested bit by bit: MType_RMB | MType_HKD = 5, and 5 & MType_USD = 0. MType_NULL = 0 sets no
	 * bit.
	 */
	public static final int MType_RMB = 1;
	public static final int MType_USD = 2;
	public static final int MType_HKD = 4;

	//市场
	public static final int Market_HU_SH = 0;
	/**
	 * Market_ runs 0-5, and Market_HU_SH takes 0. No Market_ constant stands for none, so a zero
	 * int reads as Market_HU_SH.
	 */
	public static final int Market_StockFutu = 1;
	public static final int Market_Exch = 2;
	public static final int Market_Futu = 3;
	public static final int Market_HK = 4;
	public static final int Market_Margin = 5;

	//开放式基金状态
	public static final int OFS_UNKNOWN = 0;
	/**
	 * OFS_SG, OFS_RG and OFS_SH are 1, 2 and 4, one bit each. OFS_END is 8, the next bit above
	 * their OR (1 | 2 | 4 = 7), and OFS_UNKNOWN = 0 has no bit. For example, OFS_SG | OFS_SH = 5
	 * gives a nonzero 5 & OFS_SH and a zero 5 & OFS_RG.
	 */
	public static final int OFS_SG = 1;
	public static final int OFS_RG = 2;
	public static final int OFS_SH = 4;
	public static final int OFS_END = 8;

	//证券属性
	public static final int PROTOTYPE_NULL = 0;
	/**
	 * PROTOTYPE_ codes 0-6 are sequential, not bits. PROTOTYPE_WARRANT | PROTOTYPE_FUND = 3 equals
	 * PROTOTYPE_SERVICE, so OR-ing two of them yields a third code rather than a combination.
	 */
	public static final int PROTOTYPE_WARRANT = 1;
	public static final int PROTOTYPE_FUND = 2;
	public static final int PROTOTYPE_SERVICE = 3;
	public static final int PROTOTYPE_DELIST = 4;
	public static final int PROTOTYPE_CONTRACT = 5;
	public static final int PROTOTYPE_WARNING = 6;

	//安全认证类型
	public static final int SAFETYPE_NULL = 0;
	/**
	 * SAFETYPE_ codes 0-5 are sequential, not bits. SAFETYPE_CHECKCODE | SAFETYPE_COMMPASS = 3
	 * equals SAFETYPE_UKEY, so each value names a single choice.
	 */
	public static final int SAFETYPE_CHECKCODE = 1;
	public static final int SAFETYPE_COMMPASS = 2;
	public static final int SAFETYPE_UKEY = 3;
	public static final int SAFETYPE_DKEY = 4;
	public static final int SAFETYPE_DKEY_CHALLENGE = 5;

	//市价委托方式
	public static final int SJWT_BEST_PRICE_OTHER = 1;
	/**
	 * SJWT_ starts at 1 and has no constant for 0, unlike most code sets here. A zero value
	 * therefore matches none of the six modes 1-6.
	 */
	public static final int SJWT_BEST_PRICE_THIS = 2;
	public static final int SJWT_BARGAIN_AND_CANCEL = 3;
	public static final int SJWT_BARGAIN_AND_CANCEL_FIVE = 4;
	public static final int SJWT_BARGAIN_OR_CANCEL_ALL = 5;
	public static final int SJWT_BARGAIN_AND_NOW_FIVE = 6;

	//证券业务类型
	public static final int SType_NULL = 0;
	/**
	 * SType_ covers 0-26 without a gap, with SType_NULL at 0.
	 */
	public static final int SType_Match = 1;
	public static final int SType_Stock = 2;
	public static final int SType_Fund = 3;
	public static final int SType_Invest = 4;
	public static final int SType_Bonus = 5;
	public static final int SType_Turn = 6;
	public static final int SType_Spe = 7;
	public static final int SType_NewBuy = 8;
	public static final int SType_MarketBuy = 9;
	public static final int SType_MPD = 10;
	public static final int SType_PDBuy = 11;
	public static final int SType_PDFact = 12;
	public static final int SType_PDNote = 13;
	public static final int SType_Register = 14;
	public static final int SType_Cancel = 15;
	public static final int SType_BuyRegister = 16;
	public static final int SType_BuyCancel = 17;
	public static final int SType_SHDebt = 18;
	public static final int SType_Corp = 19;
	public static final int SType_LOF = 20;
	public static final int SType_LOFETF = 21;
	public static final int SType_ETF = 22;
	public static final int SType_ETFNew = 23;
	public static final int SType_Right = 24;
	public static final int SType_TradeRight = 25;
	public static final int SType_HandleRight = 26;

	//委托状态
	public static final int TState_Not = 0;
	/**
	 * TState_ covers 0-10 without a gap, with TState_Not at 0.
	 */
	public static final int TState_Wait = 1;
	public static final int TState_Already = 2;
	public static final int TState_Nullity = 3;
	public static final int TState_WaitRepeal = 4;
	public static final int TState_PartRepeal = 5;
	public static final int TState_Repeal = 6;
	public static final int TState_PartBargain = 7;
	public static final int TState_Bargain = 8;
	public static final int TState_Cancel = 9;
	public static final int TState_TempState = 10;

	//委托方式
	public static final int TType_SellHelp = 0;
	/**
	 * TType_ covers 0-7, and TType_SellHelp takes 0, so a zero int reads as TType_SellHelp.
	 */
	public static final int TType_Phone = 1;
	public static final int TType_Stay = 2;
	public static final int TType_Far = 3;
	public static final int TType_Counter = 4;
	public static final int TType_Roam = 5;
	public static final int TType_Offset = 6;
	public static final int TType_Internet = 7;

	//交易单位
	public static final int TUnit_Stock = 0;
	/**
	 * TUnit_ covers 0-3, and TUnit_Stock takes 0, so a zero int reads as TUnit_Stock.
	 */
	public static final int TUnit_Hand = 1;
	public static final int TUnit_Sheet = 2;
	public static final int TUnit_Share = 3;
}
