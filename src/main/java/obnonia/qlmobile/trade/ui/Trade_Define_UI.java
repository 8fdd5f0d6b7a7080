/*
 * Holds only int constants for the trade screens: display colors, function numbers that pick trade
 * screens and requests, notification codes, style choices and main-menu IDs. Many values are a
 * base plus an offset, so changing a base such as TFD_ZJGF, TFD_ZJNZ, TFD_DJWT, TFD_DRWT,
 * TFD_HK_MR or a MENU_ base moves every constant built from it. The literal and sum-valued
 * constants are compile-time constants that get inlined into callers, while the COLOR_ values come
 * from Color.rgb calls when the class initializes. Some numbers are reused across groups, so an
 * int only has meaning against the set a caller compares it to.
 */
package obnonia.qlmobile.trade.ui;

import android.graphics.Color;

public final class Trade_Define_UI {
	//涨跌颜色
	public static final int COLOR_BK_BUY	= Color.rgb(255, 234, 239);		//买单底色
	/**
	 * Color.rgb packs the three 0 to 255 channels into one ARGB int with alpha fixed at 255, so
	 * every color here is fully opaque; COLOR_BK_SELL, for example, is 0xFFDEF5EE.
	 */
	public static final int COLOR_BK_SELL	= Color.rgb(222, 245, 238);		//卖单底色
	
	/**
	 * The list-text pair works the same way: COLOR_TXT_LISTITEM_BUY, for example, is 0xFFD03445
	 * from 208, 52 and 69.
	 */
	public static final int COLOR_TXT_LISTITEM_BUY	  = Color.rgb(208, 52, 69);		//买--列表项目
	public static final int COLOR_TXT_LISTITEM_SELL	  = Color.rgb(32, 138, 0);		//卖--列表项目
	public static final int COLOR_TXT_LISTITEM_BLACK  = Color.rgb(46, 46, 46);
	public static final int COLOR_TXT_LISTITEM_GRAY	  = Color.rgb(160, 160, 160);
	//其他颜色
	public static final int COLOR_TXT_LISTHEADER_ORANGE	  = Color.rgb(174, 78, 0);
	
	public static final int COLOR_TXT_NORMAL				= Color.rgb(0, 138, 255);		//常用
	public static final int COLOR_TXT_HIGHLIGHT				= Color.rgb(246, 255, 0);		//高亮	
	
	/**
	 * TFD_SUBMENU, TFD_TRADELOCK, TFD_RELOGIN and TFD_LISTMENU_BREAKUP form the run 1 to 4,
	 * declared out of order. TFD_SUBMENU_CONFIG at 30000 is above every other number in this
	 * class.
	 */
	public static final int TFD_SUBMENU						= 1;						//子菜单点击
	public static final int TFD_SUBMENU_CONFIG				= 30000;					//子菜单配置 历史数据测试
	
	public static final int TFD_RELOGIN						= 3;						//重登陆
	public static final int TFD_LISTMENU_BREAKUP			= 4;						//子菜单不可含义
	public static final int TFD_TRADELOCK					= 2;//交易锁
			
	//interface define 功能号
	public static final int TFD_ZJGF						= 100;				// 资金股份
	/**
	 * Offsets from TFD_ZJGF (100) fill 101 to 111 with no gaps. The declaration order differs from
	 * the value order, so check the offsets rather than the position before adding one; 112 to 119
	 * are unused before TFD_XGMM at 120.
	 */
	public static final int TFD_MR							= TFD_ZJGF + 1;	// 买入
	public static final int TFD_MC							= TFD_ZJGF + 2;	// 卖出
	public static final int TFD_SJMR						= TFD_ZJGF + 4;	// 市价买入
	public static final int TFD_SJMC						= TFD_ZJGF + 5;	// 市价卖出
	public static final int TFD_ZJGF_ZJ						= TFD_ZJGF + 6;	// 资金股份->资金
	public static final int TFD_GF							= TFD_ZJGF + 7;	// 股份
	public static final int TFD_ZJ							= TFD_ZJGF + 8;	// 资金 增加时间条件单
	public static final int TFD_QZXQ						= TFD_ZJGF + 9;	// 权证行权
	public static final int TFD_KZZZG						= TFD_ZJGF + 11;	//可转债转股定义
	/**
	 * TFD_CD is declared late but equals 103, which fills the slot between TFD_MC (102) and
	 * TFD_SJMR (104).
	 */
	public static final int TFD_CD							= TFD_ZJGF + 3;	// 撤单
	public static final int TFD_KZZHS						= TFD_ZJGF + 10;	// 可转债回售
	
	//RZRQ
	public static final int TFD_RZMR = 2000;//融资买入
	/**
	 * This run covers 2000 to 2024 and skips only 2009. The order-entry numbers 2014 to 2018, 2021
	 * and 2024 below share the same range, so a new value must avoid all of them.
	 */
	public static final int TFD_RQMC = 2001;//融券卖出
	public static final int TFD_MQHQ = 2002;//买券还券
	public static final int TFD_MQHK = 2003;//买券还款
	public static final int TFD_ZJHK = 2004;//直接还款
	public static final int TFD_ZJHQ = 2005;//直接还券
	public static final int TFD_RZRQ_WTCD = 2006;
	public static final int TFD_RZRQ_XYMR = 2007;//信用买入
	public static final int TFD_RZRQ_XYMC = 2008;//信用卖出
	public static final int TFD_RZRQ_ZJGF = 2010;
	public static final int TFD_RZRQ_ZJGF_ZJ = 2011;
	
	public static final int TFD_RZRQ_DBPMR = 2012;//担保品买入
	public static final int TFD_RZRQ_DBPMC = 2013;//担保品卖出
	
	//融资融券前台号码
 	public static final int TFD_RZRQ_SJWT_DBPMR = 2014;
	public static final int TFD_RZRQ_SJWT_DBPMC = 2015;
	public static final int TFD_RZRQ_SJWT_RZMR = 2016;
	public static final int TFD_RZRQ_SJWT_MQHQ = 2017;
	public static final int TFD_RZRQ_SJWT_MQHK_NOT_LSH = 2018;
	
	public static final int TFD_RZRQ_DBPHZ = 2019;//担保品划转
	public static final int TFD_RZRQ_DBPHZCD = 2020;	
	public static final int TFD_RZRQ_SJWT_RQMC = 2021;
	public static final int TFD_RZRQ_MQHK_NOT_LSH = 2022;//买券还款(非两融登录）
	public static final int TFD_RZRQ_ZJHK_NOT_LSH = 2023;//直接还款(非两融登录）
	public static final int TFD_RZRQ_SJWT_MQHK_WITH_LSH = 2024;
	//end of interface define

	public static final int TFD_ZJNZ						= 304;
	/**
	 * Offsets run both ways from TFD_ZJNZ (304): TFD_YZQ 300, TFD_QZY 301, TFD_CXYHZJ 302,
	 * TFD_ZZCX 303, TFD_HBLS 305, TFD_ZJGJ 306, TFD_HK_QZY 307 and TFD_HK_ZZYWSM 308, so 300 to
	 * 308 are all taken.
	 */
	public static final int TFD_HBLS						= TFD_ZJNZ + 1;   // 合并零散
	public static final int TFD_HK_QZY						= TFD_ZJNZ + 3;
	public static final int TFD_HK_ZZYWSM					= TFD_ZJNZ + 4;
	public static final int TFD_ZJGJ						= TFD_ZJNZ + 2;

	public static final int TFD_QZY							= TFD_ZJNZ - 3;
	public static final int TFD_YZQ							= TFD_ZJNZ - 4;
	public static final int TFD_CXYHZJ						= TFD_ZJNZ - 2;
	public static final int TFD_ZZCX						= TFD_ZJNZ - 1;	  // 转账查询

	/**
	 * The other four constants are built from TFD_DJWT (401): TFD_YXSB 400, TFD_CJQR 402, TFD_SBCD
	 * 403 and TFD_SBHQCX 404. TFD_CJQR is declared last even though it sits between TFD_DJWT and
	 * TFD_SBCD.
	 */
	public static final int TFD_DJWT						= 400 + 1;	//冻结委托	
	public static final int TFD_YXSB						= TFD_DJWT - 1;	//有效申报
    public static final int TFD_SBCD						= TFD_DJWT + 2;
    public static final int TFD_SBHQCX						= TFD_DJWT + 3;

	public static final int TFD_CJQR						= TFD_DJWT + 1;	//成交确认	

	public static final int TFD_DRWT						= 10200;	// 当日委托
	/**
	 * Offsets from TFD_DRWT (10200) run 10201 to 10208 in declaration order and end with TFD_CXZQ
	 * at 10208.
	 */
	public static final int TFD_DRCJ						= TFD_DRWT + 1;		// 当日成交
    public static final int TFD_LSWT						= TFD_DRWT + 2;		// 历史委托
    public static final int TFD_LSCJ						= TFD_DRWT + 3;		// 历史成交
    public static final int TFD_DRZJLS						= TFD_DRWT + 4;		// 当日资金流水
    public static final int TFD_LSZJLS						= TFD_DRWT + 5;		// 历史资金流水

    public static final int TFD_JGD							= TFD_DRWT + 6;		// 交割单
    public static final int TFD_CXPH						= TFD_DRWT + 7;		// 查询配号

    public static final int TFD_CXZQ						= TFD_DRWT + 8;		// 查询中签

	
	/**
	 * These numbers take 12100 to 12119 in one unbroken run, one per line, so the next free value
	 * in this block is 12120.
	 */
	public static final int TFD_RZRQ_ZCFZCX				= 12100;			//资产负债查询
	public static final int TFD_RZRQ_RZFZCX					= 12101;			//融资负债查询
	public static final int TFD_RZRQ_RQFZCX					= 12102;			//融券负债查询
	public static final int TFD_RZRQ_RZMXCX 				= 12103;			//融资明细查询
	public static final int TFD_RZRQ_RQMXCX					= 12104;			//融券明细查询
	public static final int TFD_RZRQ_DRWTCX					= 12105;			//当日委托查询
	public static final int TFD_RZRQ_DRCJCX					= 12106;			//当日成交查询
	public static final int TFD_RZRQ_LSWTCX					= 12107;			//历史委托查询
	public static final int TFD_RZRQ_LSCJCX					= 12108;			//历史成交查询
	public static final int TFD_RZRQ_FZLSCX					= 12109;			//负债流水查询
	public static final int TFD_RZRQ_KRZZQCX				= 12110;			//可融证券查询
	public static final int TFD_RZRQ_KRQZQCX				= 12111;			//可融券证券查询
	public static final int TFD_RZRQ_BDZQCX					= 12112;			//标的证券查询
	public static final int TFD_RZRQ_DBZQCX					= 12113;			//担保证券查询
	public static final int TFD_RZRQ_WPCCX					= 12114;
	public static final int TFD_RZRQ_YPCCX					= 12115;
	public static final int TFD_RZRQ_RQZQCX					= 12116;			//融券证券查询
    public static final int TFD_RZRQ_RQXYCX					= 12117;			//融券信用查询
    public static final int TFD_RZRQ_RZXYCX					= 12118;			//融资信用查询
    public static final int TFD_RZRQ_XYCCCX					= 12119;
    
    /**
     * These codes start at 10111 but skip 10119, 10122 and 10123. They share a numeric area with
     * the NOTIFY_FUNC_TRADE codes (10001 to 10053) and the NOTIFY_FUNC_FUND codes (10061 to 10068)
     * without overlapping them.
     */
    public static final int NOTIFY_FUNC_RZRQ_Query_DanBao			= 10111;
    public static final int NOTIFY_FUNC_RZRQ_Query_BiaoDi			= 10112;
    public static final int NOTIFY_FUNC_RZRQ_Query_RZFuZhai			= 10113;
    public static final int NOTIFY_FUNC_RZRQ_Query_RQFuZhai			= 10114;
    public static final int NOTIFY_FUNC_RZRQ_Query_ZCFuZhai			= 10115;
    public static final int NOTIFY_FUNC_RZRQ_Query_XinYongHold		= 10116;
    public static final int NOTIFY_FUNC_RZRQ_Query_WPCContract		= 10117;
    public static final int NOTIFY_FUNC_RZRQ_Query_YPCContract		= 10118;
    public static final int NOTIFY_FUNC_RZRQ_Query_RZXinYong		= 10120;
    public static final int NOTIFY_FUNC_RZRQ_Query_RQXinYong		= 10121;
    public static final int NOTIFY_FUNC_RZRQ_Query_RZDetail			= 10124;
    public static final int NOTIFY_FUNC_RZRQ_Query_RQDetail			= 10125;
    public static final int NOTIFY_FUNC_RZRQ_Query_HZLS				= 10126;//两融划转流水
    public static final int NOTIFY_FUNC_RZRQ_Query_TodayFuZhai		= 10127;
    public static final int NOTIFY_FUNC_RZRQ_Query_HisFuZhai		= 10128;
    public static final int NOTIFY_FUNC_RZRQ_Query_Contract			= 10129;
    public static final int NOTIFY_FUNC_RZRQ_Query_ContractInfo		= 10130;
    public static final int NOTIFY_FUNC_RZRQ_ZJHK					= 10131;//直接还款
    public static final int NOTIFY_FUNC_RZRQ_ZJHQ					= 10132;//直接还券   
    public static final int NOTIFY_FUNC_RZRQ_YQHZ					= 10133;
    public static final int NOTIFY_FUNC_RZRQ_Query_StockFuZhai		= 10134;
    public static final int NOTIFY_FUNC_RZRQ_DBPHZ					= 10135;
    public static final int NOTIFY_FUNC_RZRQ_DBPHZDisEntrust		= 10136;
	
	/**
	 * These numbers (3021, 3003, 3020, 3018) sit inside the 3000 block built from TFD_HK_MR
	 * further down. Between 3000 and 3021, 3019 is the only value this class leaves unassigned.
	 */
	public static final int TFD_HK_TRADELOCK				= 3021;	//港交所交易锁菜单
	public static final int TFD_HK_CD						= 3003;	//港交所撤单
	public static final int TFD_HK_XGMM						= 3020;	//港交所修改密码

	public static final int TFD_HK_HGT_CD					= 3018;
	public static final int TFD_LC_DZHTQSCX					= 14101;			//电子合同签署查询

	public static final int TFD_CXHXXX						= 123;
	/**
	 * Together with TFD_XGMM and its two offsets, this fills 120 to 124 without a gap: TFD_CXHXXX
	 * is 123 and TFD_YLXXXG is 124.
	 */
	public static final int TFD_YLXXXG						= TFD_CXHXXX + 1;
	
	//interface define 交易密码类功能号
	public static final int TFD_XGMM						= 120;				// 修改密码
	public static final int TFD_TSZL_SQQX					= TFD_XGMM + 1;		// 提示资料	&	授权取消
	public static final int TFD_XGKHXX						= TFD_XGMM + 2;		// 修改客户信息
	

	/**
	 * These run 1000 to 1010 with no gap and are kept apart from the fund query numbers at 11100
	 * to 11106.
	 */
	public static final int TFD_JJSG						= 1000;		//基金申购
	public static final int TFD_JJSH						= 1001;		//基金赎回
	public static final int TFD_JJRG						= 1002;		//基金认购
	public static final int TFD_JJCD						= 1003;		//基金撤单
	public static final int TFD_JJFH						= 1004;		//基金分红
	public static final int TFD_JJZH						= 1005;		//基金转换
	public static final int TFD_JJKH						= 1006;		//基金开户
	public static final int TFD_JJFXCP						= 1007;		//基金风险测评
	public static final int TFD_JJZJGF						= 1008;		//资金股份
	public static final int TFD_JJZJGF_ZJ					= 1009;		//资金
	public static final int TFD_JJFXCP_QP					= 1010;		// 基金_风险测评_前排
	
	/**
	 * The declaration order does not follow the values here: TFD_JJ_LSCJ is 11102, TFD_JJ_DMCX
	 * 11103 and TFD_JJ_GSCX 11104.
	 */
	public static final int TFD_JJ_DRWT						= 11100;
	public static final int TFD_JJ_LSWT						= 11101;
	public static final int TFD_JJ_GSCX						= 11104;
	public static final int TFD_JJ_LSCJ						= 11102;
	public static final int TFD_JJ_DMCX						= 11103;
	public static final int TFD_JJ_ZHCX						= 11105;
	public static final int TFD_JJ_FXJBCX					= 11106;
	
	public static final int TFD_HK_KXCT_TQ							= 3012;
	public static final int TFD_HK_KXCT_CR							= 3011;
	//下单时用
	public static final int TFD_HK_MR						= 3000;//港股买入
	public static final int TFD_HK_MC						= TFD_HK_MR + 1;//港股卖出
	
	public static final int TFD_HK_GD						= TFD_HK_MR + 2;//港股改单
	
	/**
	 * Offsets 15 to 17 give 3015 to 3017. TFD_HK_HGT_CD at 3018, declared elsewhere, follows them
	 * directly.
	 */
	public static final int TFD_HK_HGT_MR					= TFD_HK_MR + 15;//沪港通买入
	public static final int TFD_HK_HGT_MC					= TFD_HK_MR + 16;//沪港通卖出
	public static final int TFD_HK_HGT_GD					= TFD_HK_MR + 17;//沪港通改单
	
	/**
	 * Offsets 4 to 6 give 3004 to 3006, just below the US block, which starts at 3007.
	 */
	public static final int TFD_HK_IPO_SG					= TFD_HK_MR + 4;//HK新股申购	
	public static final int TFD_HK_IPO_GDCX					= TFD_HK_MR + 5;//HK改单查询	
	public static final int TFD_HK_IPO_CDCX					= TFD_HK_MR + 6;//HK撤单查询
	
	public static final int TFD_HK_KXCT_HISTORY						= TFD_HK_MR + 14;
	public static final int TFD_HK_KXCT_TODAY						= TFD_HK_MR + 13;
	
	/**
	 * 3007 is exactly TFD_HK_MR + 7, so the US numbers 3007 to 3010 follow right after the offsets
	 * that end at 3006. They are not derived from TFD_HK_MR, though, so shifting that base alone
	 * can make the two blocks overlap.
	 */
	public static final int TFD_US_MR						= 3007;	//美股买入
	public static final int TFD_US_MC						= TFD_US_MR +1;	//美股卖出
	public static final int TFD_US_GD						= TFD_US_MR + 2;	//美股改单
	public static final int TFD_US_CD						= TFD_US_MR + 3;	//美股撤单	
	
	//查询类功能号
	public static final int TFD_HK_CJHBCX							= 13100;			//HK成交回报	
	public static final int TFD_HK_GPWLCX							= 13101;			//HK股票无流	
	public static final int TFD_HK_XJWLCX							= 13102;			//HK现金无流	
	public static final int TFD_HK_IPO_SGLBCX						= 13103;			//HK新股认购申请记录查询
	public static final int TFD_HK_ZZCX								= 13209;
	
	
	
	//理财功能号
	public static final int TFD_LC_DZHTQS					= 14100;			//电子合同签署
	public static final int TFD_LC_LCCPHDCX					= 14103;			//理财产品回单查询	
	public static final int TFD_LC_LCCPQYCX					= 14102;			//理财产品签约查询
	public static final int TFD_LC_WQSHTCPCX				= 14104;			// 未签署合同产品查询

	//选择样式
	public static final int SETTING_STYLE_CUSTOM			= 0;			//自定义风格
	public static final int SETTING_STYLE_SYSTEM			= 1;			//系统风格
	
	//通知
	public static final int NOTIFY_FUNC_TRADE_LOGIN							= 10001;	// 登陆状态通知
	/**
	 * These codes rise from 10001 mostly in declaration order up to 10037. The two callback codes
	 * at 10052 and 10053 sit apart from that run.
	 */
	public static final int NOTIFY_FUNC_TRADE_BUY							= 10002;	// 买入股票通知
	public static final int NOTIFY_FUNC_TRADE_SELL							= 10003;	// 卖出股票通知
	public static final int NOTIFY_FUNC_TRADE_MODIFY						= 10004;	// 改单通知
	public static final int NOTIFY_FUNC_TRADE_CD							= 10005;	// 撤单通知
	public static final int NOTIFY_FUNC_TRADE_BUY_FROM_MODIFY				= 10052;	// 回调买入
	public static final int NOTIFY_FUNC_TRADE_SELL_FROM_MODIFY				= 10053;	// 回调卖出
	public static final int NOTIFY_FUNC_TRADE_STOCK							= 10006;	// 股份信息通知
	public static final int NOTIFY_FUNC_TRADE_MONEY							= 10007;	// 资产信息通知
	public static final int NOTIFY_FUNC_TRADE_SEARCH						= 10008;	// 查询信息通知
	public static final int NOTIFY_FUNC_TRADE_DRCJ							= 10009;	// 当日成交通知
	public static final int NOTIFY_FUNC_TRADE_DRWT							= 10010;	// 当日委托通知
	public static final int NOTIFY_FUNC_TRADE_LSCJ							= 10011;	// 历史成交通知
	public static final int NOTIFY_FUNC_TRADE_CJHB							= 10012;	// 成交回报通知
	public static final int NOTIFY_FUNC_TRADE_GPWL							= 10013;	// 股票无流通通知
	public static final int NOTIFY_FUNC_TRADE_XJWL							= 10014;	// 现金无流通通知
	public static final int NOTIFY_FUNC_TRADE_SET							= 10015;	// 设置通知
	public static final int NOTIFY_FUNC_TRADE_MODIFY_PASSWORD				= 10016;	// 修改密码通知
	public static final int NOTIFY_FUNC_TRADE_LOCK_PASSWORD_SET				= 10017;	// 锁屏密码设置通知
	public static final int NOTIFY_FUNC_TRADE_XXPL_SET						= 10018;	// 消息频率设置通知
	public static final int NOTIFY_FUNC_TRADE_TRANSFER						= 10019;	// 转账
	public static final int NOTIFY_FUNC_TRADE_TRANSFER_BANK_TO_TRADER		= 10020;	// 转账：银行转证券
	public static final int NOTIFY_FUNC_TRADE_TRANSFER_TRADER_TO_BANK		= 10021;	// 转账：证券转银行
	public static final int NOTIFY_FUNC_TRADE_TRANSFER_QUERY				= 10022;	// 转账：转账指令查询
	public static final int NOTIFY_FUNC_TRADE_TRANSFER_BANK_QUERY			= 10023;	// 转账：银行资产查询
	public static final int NOTIFY_FUNC_TRADE_TRANSFER_ASSET_QUERY			= 10024;	// 转账：证券资产查询
	
	public static final int NOTIFY_FUNC_TRADE_XGPH							= 10025;	// 选股排行
	public static final int NOTIFY_FUNC_TRADE_ZQCX							= 10026;
	public static final int NOTIFY_FUNC_TRADE_LSWT							= 10027;	// 当日历史委托
	public static final int NOTIFY_FUNC_TRADE_DRZJ							= 10028;	// 当日资金
	public static final int NOTIFY_FUNC_TRADE_JGD							= 10029;	// 交割单
	
	public static final int NOTIFY_FUNC_TRADE_IPO_QUERY_APPLIABLE			= 10030;	// 新股申购可申购新股
	public static final int NOTIFY_FUNC_TRADE_IPO_QUERY_DETAILINFO			= 10031;	// 新股申购详细信息
	public static final int NOTIFY_FUNC_TRADE_IPO_QUERY_APPLIED				= 10032;
	public static final int NOTIFY_FUNC_TRADE_IPO_QUERY_BUYSCHEME			= 10033;
	public static final int NOTIFY_FUNC_TRADE_IPO_QUERY_INTERESTRATE		= 10034;	// 新股申购中签利率
	public static final int NOTIFY_FUNC_TRADE_IPO_QUERY_BUY_NEWSTOCK		= 10035;	// 新股申购查询信息
	public static final int NOTIFY_FUNC_TRADE_IPO_QUERY_CHANGEENTRUST		= 10036;	// 改单查询信息
	public static final int NOTIFY_FUNC_TRADE_IPO_QUERY_DISENTRUST			= 10037;	// 撤单查询信息
	
	
	
	/**
	 * These three reuse 10030, 10031 and 10032, the same numbers as the first three IPO query
	 * codes above. A single switch cannot hold separate cases for both names, and a value of 10030
	 * alone does not say which of the two was meant.
	 */
	public static final int NOTIFY_FUNC_TRADE_TRANSFER_SFCG_TRANSFER		= 10030;
	public static final int NOTIFY_FUNC_TRADE_TRANSFER_SFCG_QUERYDETAIL		= 10031;
	public static final int NOTIFY_FUNC_TRADE_TRANSFER_SFCG_ASSET_QUERY		= 10032;
	
	
	/**
	 * The fund notifications use 10061 to 10068 with no gap.
	 */
	public static final int NOTIFY_FUNC_FUND_HOLD							= 10061;	// 基金持仓
	public static final int NOTIFY_FUNC_FUND_CD								= 10062;	// 基金撤单
	public static final int NOTIFY_FUNC_FUND_DRWT							= 10063;	// 基金当日委托
	public static final int NOTIFY_FUNC_FUND_LSWT							= 10064;	// 基金历史委托
	public static final int NOTIFY_FUNC_FUND_LSCJ							= 10065;	// 基金历史成交
	public static final int NOTIFY_FUNC_FUND_JJCX							= 10066;	// 基金查询
	public static final int NOTIFY_FUNC_FUND_JJZH							= 10067;	// 基金转换
	public static final int NOTIFY_FUNC_FUND_JJGS							= 10068;	// 基金公司
	
	//港股列表起始个数
	public static final int LISTNUM_DEFAULT									= 50;
	
	//---- Menu相关
	
	//主菜单ID
	public static final int MENU_BUYSELL_HK								= 21;
	/**
	 * Main-menu IDs are grouped by tens: Hong Kong 21 to 24 plus MENU_EIPO at 25, Shanghai 31 to
	 * 37, fund 41 to 47 and credit 51 to 56. Each is its group's base plus an offset.
	 */
	public static final int MENU_KEEP_HK									= MENU_BUYSELL_HK + 1;
	public static final int MENU_QUERY_HK									= MENU_BUYSELL_HK + 2;
	public static final int MENU_SETTING_HK									= MENU_BUYSELL_HK + 3;
	
	public static final int MENU_BUYSELL_SH									= 31;
	public static final int MENU_KEEP_SH									= MENU_BUYSELL_SH + 1;
	public static final int MENU_QUERY_SH									= MENU_BUYSELL_SH + 2;
	public static final int MENU_SETTING_SH									= MENU_BUYSELL_SH + 3;
	public static final int MENU_TRANSFER_SH								= MENU_BUYSELL_SH + 4;//证券转账
	public static final int MENU_SANBAN										= MENU_BUYSELL_SH + 5;//三板
	/**
	 * At offset 6 this is 37, the top of its group, leaving 38 to 40 free below the fund base of
	 * 41.
	 */
	public static final int MENU_BUYSELL_SPEC_SH							= MENU_BUYSELL_SH + 6;//特别委托
	 
	//两融菜单栏
	public static final int MENU_RZRQ_BUYSELL_SH							= 51;
	public static final int MENU_RZRQ_KEEP_SH								= MENU_RZRQ_BUYSELL_SH + 1;
	public static final int MENU_RZRQ_QUERY_SH								= MENU_RZRQ_BUYSELL_SH + 2;
	public static final int MENU_RZRQ_SETTING_SH							= MENU_RZRQ_BUYSELL_SH + 3;
	public static final int MENU_RZRQ_TRANSFER_SH							= MENU_RZRQ_BUYSELL_SH + 4;//证券转账
	public static final int MENU_RZRQ_BUYSELL_SPEC_SH						= MENU_RZRQ_BUYSELL_SH + 5;//特别委托
	
	public static final int MENU_EIPO										= 25;
	
	//基金菜单栏
	public static final int MENU_FUND_BUYSELL								= 41;
	public static final int MENU_FUND_KEEP									= MENU_FUND_BUYSELL + 1;
	public static final int MENU_FUND_QUERY									= MENU_FUND_BUYSELL + 2;
	public static final int MENU_FUND_SETBONUS								= MENU_FUND_BUYSELL + 3;
	public static final int MENU_FUND_EXCHANGE								= MENU_FUND_BUYSELL + 4;
	
	public static final int MENU_FUND_OPENACCOUNT							= MENU_FUND_BUYSELL + 5;
	public static final int MENU_FUND_OPENACCOUNT_REGISTER					= MENU_FUND_BUYSELL + 6;
	

	// 防止连续点击
	public static final int MENU_CLICK_TIME = 1000; // 1秒
	public static final int DETAIL_WIDTH = 30;
	
}
