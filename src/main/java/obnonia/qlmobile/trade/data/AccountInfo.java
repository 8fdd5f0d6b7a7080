/*
 * Holds one logged-in account's state and fills it from MDBF record sets. Most Set methods walk
 * the records by index with Goto, copy numbered fields into a new inner-class object, and replace
 * the matching list, sometimes also updating a count field or a lookup map. The get methods scan
 * those lists in order and return the first match or a fixed default. The inner classes are
 * non-static, so their objects can only be built through an AccountInfo instance, as these methods
 * do. Some lookups depend on a Set method having run first, as getAccount does on the
 * StockHolderNum that SetStockHolderInfo sets.
 */
package obnonia.qlmobile.trade.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;

public class AccountInfo
{
	public int     ServiceType;                // 客户服务功能说明
	/**
	 * Replaced in full by SetFeeInfo, with one entry per fee record.
	 */
	public ArrayList<TradeFeeCal.stFeeInfo> stFee;//费率设置
	/**
	 * Length is fixed at 20 by the constructor; resetCCSZ zeroes it in place, and nothing shown
	 * here writes any other value.
	 */
	public double m_CCSZ[]; // 当前持仓市值

	/**
	 * Gives every list and map, and most string fields, an empty value, so the Set and get methods
	 * can call clear, size and length on them without a null check. FirstLoginMsg, YYB_name,
	 * Service_type_name and QS_Passport stay null until SetAccountInfo assigns them, and the int
	 * counts start at 0.
	 */
	public AccountInfo()
	{
		ServiceType = 0;
		stFee = new ArrayList<TradeFeeCal.stFeeInfo>();
		m_CCSZ = new double[20];
		ZJZH = new String();
		NAME = new String();
		ZJZH_JYTZ = new String();
		PassWord = new String();
		DLPassWord = new String();
		YYBDM = new String();
		IDCARD = new String();
		Address = new String();
		PostCode = new String();
		EMail = new String();
		Phone = new String();
		Mobile = new String();
		Trade_Date = new String();
		lastDate = new String();
		lastTime = new String();
		lastIP = new String();
		lastMAC = new String();
		moneyInfo = new ArrayList<MoneyInfo>();
		stockHolderInfo = new ArrayList<StockHolderInfo>();
		stockInfo = new ArrayList<StockInfo>();
		_ary_stockInfo =  new ArrayList<StockInfo>();
		bankInfo = new ArrayList<BankInfo>();
		bankInfo_KXCT = new ArrayList<BankInfo>();
		multibankInfo = new ArrayList<MultiBankInfo> ();
		mapBankMoney = new LinkedHashMap<String,ArrayList<String>>();
		mapBankMoney_KXCT = new LinkedHashMap<Integer, ArrayList<BankInfo>>();
		cur_OFAccountInfo =new OFAccountInfo();
		OFAccountInfo = new ArrayList<OFAccountInfo>();
		OFundInfo = new ArrayList<OFundInfo>();
		
		
	}

	/**
	 * The float literal widens to 0.0, and the array keeps its length and identity, so any code
	 * holding a reference to it sees the zeroed values.
	 */
	public void resetCCSZ()
	{
		for (int i = 0; i < m_CCSZ.length; i++)
		{
			m_CCSZ[i] = 0.0f;
		}
	}

	/**
	 * Returns the gdzh of the first holder whose jysc equals market, or an empty string if none
	 * matches. The loop is bounded by StockHolderNum, not the list size, so it assumes the two
	 * agree as SetStockHolderInfo leaves them; a larger count makes get throw
	 * IndexOutOfBoundsException. Example: with holders (jysc 1, A) and (jysc 2, B), market 2
	 * returns B.
	 */
	public String getAccount(int market)
	{
		for(int i=0;i<StockHolderNum;i++)
		{
			if (market == stockHolderInfo.get(i).jysc)
			{
				return stockHolderInfo.get(i).gdzh;
			}
		}
		return "";
	}

	/**
	 * One bank record, filled by both SetBankInfo and SetBankInfo_KXCT from the same field
	 * numbers. The constructor sets only the string fields, so the int flags stay 0 until they are
	 * filled.
	 */
	public class BankInfo
	{
		public String yhbm;//银行编码
		public String yhmc;//银行名称
		public String yhzh;//银行帐号
		public int hbdm;//货币代码
		public String hbmc;//货币名称

		public int cxmm_flag;//查询密码标志
		public int qsmm_flag;//取钱密码标志
		public int qzy_zjmm_flag;//前置依赖于资金密码标志
		public int qzy_yhmm_flag;//前置依赖于银行密码标志
		public int yzq_zjmm_flag;//已置强资金密码标志
		public int yzq_yhmm_flag;//已置强银行密码标志
		public int xgyhmm_flag;//修改银行密码标志

		public int yhmmcd;//银行密码长度
		public int cxzzjg_flag;//查询转账结果

		public BankInfo()
		{
			yhbm = new String();
			yhmc  = new String();
			yhzh  = new String();
			hbmc  = new String();
		}
	}

	/**
	 * One currency's funds record from SetMoneyInfo, found in lookups by hbdm; all amounts are
	 * kept as the strings read, not parsed.
	 */
	public class MoneyInfo
	{
		public int hbdm;
		public String hbmc;
		public String zjye;
		public String kyzj;
		public String zzc;
		public String zsz;
		public String djzj;
		public String jsye;
		public String xyed;
		public String ajjz;
		public String qsszjz;
		public String kqzj; // 可取资金
		public String zjye_for_zsz;
		public String hl; // 汇率
		public String ipokyzj;    //新股申购可用资金
		public MoneyInfo()
		{
			hbmc = new String();
			zjye = new String();
			kyzj = new String();
			zzc = new String();
			zsz = new String();
			djzj = new String();
			jsye = new String();
			xyed = new String();
			ajjz = new String();
			qsszjz = new String();
			kqzj = new String();
			zjye_for_zsz = new String();
			hl = new String();
			ipokyzj = new String();
		}
	}

	/**
	 * One holding row from SetStockInfo; balances are ints, while prices and values stay strings.
	 */
	public class StockInfo
	{
		public int    jysc;                //交易市场
		public String scmc;                //市场名称
		public String zqdm;                //证券代码
		public String zqmc;                //证券名称
		public int    zqye;                //证券余额
		/**
		 * Declared long, but SetStockInfo fills it from an int read, so its range is that of int.
		 */
		public long zqye_for_zsz;
		public int    kyye;                //可用余额
		public String ccjj;                //参考成本价
		public String zxj;                        //最新价
		public String sszqsz;                //实时证券市值
		public String fdyk;                //浮动盈亏
		public String mrdj;
		public String mcdj;
		public String ycdj;
		public int    wssye;
		public String wssjg;
		public String wsssz;
		public String ccbl;                //持仓比例
		public String cbj;                        //成本价
		public int    hbdm;
		public String hbmc;
		public int dqygs;
		public String mrcb;
		public String ykbl;
		public String zxsz;
		public String ysxyk;
		public int    sskyyekz;        //实时可用余额扣账
		public StockInfo()
		{
			scmc = new String();
			zqdm = new String();
			zqmc = new String();
			ccjj = new String();
			zxj = new String();
			sszqsz = new String();
			fdyk = new String();
			mrdj = new String();
			mcdj = new String();
			ycdj = new String();
			wssjg = new String();
			wsssz = new String();
			ccbl = new String();
			cbj = new String();
			hbmc = new String();
			ysxyk = new String();
			mrcb = new String();
			ykbl = new String();
			zxsz = new String();
		}
	}

	/**
	 * One holder row; getAccount matches on jysc and returns gdzh.
	 */
	public class StockHolderInfo
	{
		public String gdzh;
		public int    jysc;
		public int    hbdm;
		public StockHolderInfo()
		{
			gdzh = new String();
		}
	}

	/**
	 * One row from SetMultiBankInfo, where the trailing numbers on the fields match the field
	 * numbers read. A row whose zhlx is 1 also sets the outer ZJZH_JYTZ.
	 */
	public class MultiBankInfo
	{
		public String zjzh;   //资金账户
		public int    zhlx;             //43
		public String zhlxmc;            //44
		public String yhbm;              //20
		public String yhmc;              //21
		public String yhzh;              //22
		public int    hbdm;             //6
		public String hbmc;              //15
		public String zjye;   //资金账户余额      40
		public String kqzj;              //可取资金
		public String kyzj;              //可用资金
		public int    jszh_flag;   // 47
		public String jszhmc;             //附帐户名称     48
		public MultiBankInfo()
		{
			zjzh = new String();
			zhlxmc = new String();
			yhbm = new String();
			yhmc = new String();
			yhzh = new String();
			hbmc = new String();
			zjye = new String();
			kqzj = new String();
			kyzj = new String();
			jszhmc = new String();
		}
	}

	/**
	 * One fund holding from SetOFundInfo; getOFundKYFE finds entries by zqdm.
	 */
	public class OFundInfo
	{
		public String jjzh;
		public String zqdm;
		public String zqmc;
		public String sjfe;
		public String kyfe;//可用持仓份额，可卖份额
		public String ccjj;//持仓均价
		public String zrjz;//昨日净值
		public String jjsz;//基金市值
		public String fdyk;//浮动盈亏
		public String cbj;//单位成本
		public String mrcb;//摊薄成本
		public String jjgs;//基金公司
		public String jjgsmc;//基金公司名称
		public int fhfs;//分红方式

		public OFundInfo()
		{
			jjzh = new String();
			zqdm = new String();
			zqmc = new String();
			sjfe = new String();
			kyfe = new String();
			ccjj = new String();
			zrjz = new String();
			jjsz = new String();
			fdyk = new String();
			cbj = new String();
			mrcb = new String();
			jjgs = new String();
			jjgsmc = new String();

		}
	};

	/**
	 * Built either from the login fields in SetAccountInfo, where TACode, TAName, certType and sex
	 * keep their defaults, or from a full record in setOFAccountInfo.
	 */
	public class OFAccountInfo
	{
		public String OFAccount;    // 基金账户
		public String TACode; //TA代码
		public String TAName; //TA名称
		public String name;     // 姓名
		public int certType;        //证件类型
		public String certCode;        //证件号码
		public int sex;        //性别
		public String address;     //客户住址
		public String postCode;  //邮编
		public String email;   //email
		public String phone;   //电话
		public String headphone;//手机

		public OFAccountInfo()
		{
			OFAccount = new String();
			TACode = new String();
			TAName = new String();
			name = new String();
			certType = 0;
			certCode = new String();
			sex = 0;
			address = new String();
			postCode = new String();
			email = new String();
			phone = new String();
			headphone = new String();
		}
	}
	public String ZJZH;         // 账号
	public String ZJZH_JYTZ ;
	public String NAME;         // 姓名
	public String PassWord;     // 密码
	public String DLPassWord;
	public String YYBDM;
	public  int    NeedTradePassword;       //是否需要交易密码
	public int    FirstLogin;
	public String FirstLoginMsg;
	public String IDCARD;
	public String Address;
	public String PostCode;
	public String EMail;
	public String Phone;
	public String Mobile;
	public  String YYB_name;
	public  String Service_type_name;

	public String Trade_Date;
	/**
	 * Must equal stockHolderInfo.size() for getAccount to stay in range; only SetStockHolderInfo
	 * sets it.
	 */
	public	int   StockHolderNum;  //  股东账户数量
	/**
	 * Written by both SetBankInfo and SetBankInfo_KXCT, so it holds the count from whichever of
	 * them ran last.
	 */
	public  int   BankNum;         //  银行数量
	public  int   multiBankNum;    //  多银行数量
	public  int   StockNum;        //  持仓股票数量
	public  int IsLoginSuccessFlag;//是否成功登录
	public String lastDate;
	public String lastTime;
	public String lastIP;
	public String lastMAC;
	public String QS_Passport;

	public  ArrayList<MoneyInfo> moneyInfo;
	public  ArrayList<StockHolderInfo> stockHolderInfo;
	public  ArrayList<StockInfo> stockInfo;
	/**
	 * Working list that SetStockInfo clears and refills; only a copy of it is exposed through
	 * stockInfo.
	 */
	private ArrayList<StockInfo> _ary_stockInfo;
	public  ArrayList<BankInfo> bankInfo;
	public  ArrayList<BankInfo> bankInfo_KXCT;


	/**
	 * Maps each bank name to the currency names it carries, in first-seen order; rebuilt by
	 * SetBankInfo.
	 */
	public  Map<String,ArrayList<String>> mapBankMoney;
	/**
	 * Maps each currency code to its bank records, rebuilt by SetBankInfo_KXCT; the lists hold the
	 * same objects as bankInfo_KXCT.
	 */
	public  Map<Integer, ArrayList<BankInfo>> mapBankMoney_KXCT;
	public  ArrayList<MultiBankInfo> multibankInfo;
	/**
	 * Reassigned by whichever of SetAccountInfo or setOFAccountInfo runs later with a non-empty
	 * account; it starts as an empty object.
	 */
	public  OFAccountInfo cur_OFAccountInfo;
	public  ArrayList<OFAccountInfo> OFAccountInfo;
	public  ArrayList<OFundInfo> OFundInfo;
	/**
	 * Reads the login record. The cursor is put on the first record, and only that record is used
	 * even if more exist. Besides copying fields, it builds an OFAccountInfo from ZJZH and the
	 * contact fields.
	 */
	public void SetAccountInfo(MDBF dbf)
	{
		// Must come before the reads, because the field values come from the current record.
		dbf.GotoFirst();
		ZJZH     = dbf.GetFieldValueString(1);

		NAME     = dbf.GetFieldValueString(23);
		YYBDM = dbf.GetFieldValueString(4);
		NeedTradePassword     = dbf.GetFieldValueINT(34);
		FirstLogin     = dbf.GetFieldValueINT(35);
		FirstLoginMsg     = dbf.GetFieldValueString(50);
		Trade_Date     = dbf.GetFieldValueString(21);
		lastDate = dbf.GetFieldValueString(56);
		lastTime =dbf.GetFieldValueString(59);
		lastIP = dbf.GetFieldValueString(57);
		lastMAC =dbf.GetFieldValueString(58);
		ServiceType = dbf.GetFieldValueINT(36);
		IDCARD = dbf.GetFieldValueString(28);
		Address = dbf.GetFieldValueString(29);
		PostCode = dbf.GetFieldValueString(30);
		EMail = dbf.GetFieldValueString(31);
		Phone = dbf.GetFieldValueString(32);
		Mobile = dbf.GetFieldValueString(33);
		YYB_name = dbf.GetFieldValueString(37);
		Service_type_name = dbf.GetFieldValueString	(42);
		IsLoginSuccessFlag =  dbf.GetFieldValueINT(38);
		QS_Passport  = dbf.GetFieldValueString(40);
		// QS_Passport must be non-null here, or calling length throws NullPointerException.
		L.i("tag", "QS_Passport.length==="+QS_Passport.length());
		OFAccountInfo info = new OFAccountInfo();
		info.OFAccount = ZJZH;
		info.name = NAME;
		info.certCode = IDCARD;
		info.address = Address;
		info.postCode = PostCode;
		info.email = EMail;
		info.phone = Phone;
		info.headphone = Mobile;
		// Because of the null and length checks, only a non-empty ZJZH replaces cur_OFAccountInfo;
		// an empty one keeps the previous object.
		if(info.OFAccount != null && info.OFAccount.length()>0)//有基金账户信息
			cur_OFAccountInfo = info;



	}

	/**
	 * Replaces the holder list with one entry per record, then sets StockHolderNum to the same
	 * count, which keeps getAccount's loop bound valid. Zero records leave an empty list and a
	 * count of 0.
	 */
	public void SetStockHolderInfo(MDBF dbf)
	{

		stockHolderInfo.clear();
		int num = dbf.GetRecNum();
		for(int i=0; i<num; i++)
		{
			dbf.Goto(i);
			StockHolderInfo si = new StockHolderInfo();
			si.gdzh = dbf.GetFieldValueString(5);
			si.jysc = dbf.GetFieldValueINT(7);
			si.hbdm = dbf.GetFieldValueINT(6);
			stockHolderInfo.add(si);

		}
		StockHolderNum = num;

	}

	/**
	 * Empties the KXCT list and map without touching BankNum, so BankNum can still show the last
	 * loaded count after this call.
	 */
	public void ClearBankInfo_KXCT()
	{
		if(bankInfo_KXCT!=null)
		{
			bankInfo_KXCT.clear();
		}
		if(mapBankMoney_KXCT!=null)
		{
			mapBankMoney_KXCT.clear();
		}
	}

	/**
	 * Rebuilds bankInfo_KXCT and groups the same objects by hbdm in mapBankMoney_KXCT. Example:
	 * records with hbdm 1, 2, 1 give key 1 holding the first and third records and key 2 holding
	 * the second, with keys in first-seen order.
	 */
	public void SetBankInfo_KXCT(MDBF dbf)
	{
		bankInfo_KXCT.clear();
		mapBankMoney_KXCT.clear();
		int num = dbf.GetRecNum();
		for(int i=0; i<num;i++)
		{
			dbf.Goto(i);
			BankInfo bi = new BankInfo();

			bi.yhbm = dbf.GetFieldValueString(20);
			bi.yhmc = dbf.GetFieldValueString(21);
			bi.yhzh = dbf.GetFieldValueString(22);
			bi.hbdm = dbf.GetFieldValueINT(6);
			bi.hbmc = dbf.GetFieldValueString(15);
			bi.cxmm_flag = dbf.GetFieldValueINT(23);
			bi.qsmm_flag = dbf.GetFieldValueINT(42);

			bi.qzy_zjmm_flag = dbf.GetFieldValueINT(24);
			bi.qzy_yhmm_flag = dbf.GetFieldValueINT(25);
			bi.yzq_zjmm_flag = dbf.GetFieldValueINT(26);
			bi.yzq_yhmm_flag = dbf.GetFieldValueINT(27);
			bi.xgyhmm_flag = dbf.GetFieldValueINT(28);

			bi.yhmmcd = dbf.GetFieldValueINT(29);
			bi.cxzzjg_flag = dbf.GetFieldValueINT(30);

			// Logged inside the loop, so the count line repeats once per record.
			L.d("BankInfo_KXCT","count = "+num);
			L.d("BankInfo_KXCT",""+bi.yhbm + ", " + bi.yhmc + ", " + bi.yhzh + ", " + bi.hbdm + ", " + bi.hbmc + ", "
					+ bi.cxmm_flag + ", "+ bi.qsmm_flag + ", " + bi.qzy_zjmm_flag + ", " + bi.qzy_yhmm_flag + ", "
					+ bi.yzq_zjmm_flag + ", " + bi.yzq_yhmm_flag + ", " + bi.xgyhmm_flag+ ", "  + bi.yhmmcd+ ", " + bi.cxzzjg_flag);

			bankInfo_KXCT.add(bi);
			// hbdm is boxed to Integer for the map key, so equal codes share one list.
			ArrayList<BankInfo> ary = mapBankMoney_KXCT.get(bi.hbdm);
			if(ary!=null)
				ary.add(bi);
			else
			{
				ArrayList<BankInfo> ary1 = new ArrayList<BankInfo>();
				ary1.add(bi);
				mapBankMoney_KXCT.put(bi.hbdm, ary1);
			}

		}
		BankNum = num;
	}

	/**
	 * Uses the same record layout as SetBankInfo_KXCT, but fills bankInfo and groups currency
	 * names by bank name. Example: records (X, a), (Y, b), (X, c) give X mapped to [a, c] and Y to
	 * [b]. A repeated pair is added twice, since duplicates are not filtered.
	 */
	public void SetBankInfo(MDBF dbf)
	{
		bankInfo.clear();
		mapBankMoney.clear();
		int num = dbf.GetRecNum();
		for(int i=0; i<num;i++)
		{
			dbf.Goto(i);
			BankInfo bi = new BankInfo();

			bi.yhbm = dbf.GetFieldValueString(20);
			bi.yhmc = dbf.GetFieldValueString(21);
			bi.yhzh = dbf.GetFieldValueString(22);
			bi.hbdm = dbf.GetFieldValueINT(6);
			bi.hbmc = dbf.GetFieldValueString(15);
			bi.cxmm_flag = dbf.GetFieldValueINT(23);
			bi.qsmm_flag = dbf.GetFieldValueINT(42);
			bi.qzy_zjmm_flag = dbf.GetFieldValueINT(24);
			bi.qzy_yhmm_flag = dbf.GetFieldValueINT(25);
			bi.yzq_zjmm_flag = dbf.GetFieldValueINT(26);
			bi.yzq_yhmm_flag = dbf.GetFieldValueINT(27);
			bi.xgyhmm_flag = dbf.GetFieldValueINT(28);
			bi.yhmmcd = dbf.GetFieldValueINT(29);
			bi.cxzzjg_flag = dbf.GetFieldValueINT(30);
			L.d("BankInfo","count = "+num);
			L.d("BankInfo",""+bi.yhbm + ", " + bi.yhmc + ", " + bi.yhzh + ", " + bi.hbdm + ", " + bi.hbmc + ", "
					+ bi.cxmm_flag + ", "+ bi.qsmm_flag + ", " + bi.qzy_zjmm_flag + ", " + bi.qzy_yhmm_flag + ", "
					+ bi.yzq_zjmm_flag + ", " + bi.yzq_yhmm_flag + ", " + bi.xgyhmm_flag+ ", "  + bi.yhmmcd+ ", " + bi.cxzzjg_flag);
			bankInfo.add(bi);
			// Keyed by yhmc, so two banks with the same name but different yhbm merge into one
			// entry.
			ArrayList<String> ary = mapBankMoney.get(bi.yhmc);
			if(ary!=null)
				ary.add(bi.hbmc);
			else
			{
				ArrayList<String> ary1 = new ArrayList<String>();
				ary1.add(bi.hbmc);
				mapBankMoney.put(bi.yhmc, ary1);
			}

		}
		BankNum = num;
	}

	/**
	 * Replaces multibankInfo and sets multiBankNum. ZJZH_JYTZ takes the zjzh of the last row whose
	 * zhlx is 1. If no row has that value, ZJZH_JYTZ keeps whatever it held before, because it is
	 * not reset here.
	 */
	public void SetMultiBankInfo(MDBF dbf)
	{
		multibankInfo.clear();
		int num = dbf.GetRecNum();
		for(int i=0; i<num; i++)
		{
			dbf.Goto(i);
			MultiBankInfo bi = new MultiBankInfo();

			bi.zjzh = dbf.GetFieldValueString(1);
			bi.zhlx = dbf.GetFieldValueINT(43);
			bi.zhlxmc = dbf.GetFieldValueString(44);
			bi.yhbm = dbf.GetFieldValueString(20);
			bi.yhmc = dbf.GetFieldValueString(21);
			bi.yhzh = dbf.GetFieldValueString(22);
			bi.hbdm = dbf.GetFieldValueINT(6);
			bi.hbmc = dbf.GetFieldValueString(15);
			bi.zjye = dbf.GetFieldValueString(40);
			bi.kqzj = dbf.GetFieldValueString(45);
			bi.kyzj = dbf.GetFieldValueString(46);
			bi.jszh_flag = dbf.GetFieldValueINT(47);
			bi.jszhmc = dbf.GetFieldValueString(48);
			if(bi.zhlx==1)//交易账户
			{
				ZJZH_JYTZ = bi.zjzh;
			}

			L.d("multiBankInfo","count = "+num);
			L.d("multiBankInfo",""+bi.zjzh + ", " + bi.zhlxmc + ", " + bi.yhbm + ", " + bi.yhbm + ", " + bi.yhmc + ", "
					+ bi.yhzh + ", "+ bi.hbdm + ", " + bi.hbmc + ", " + bi.zjye + ", "
					+ bi.kqzj + ", " + bi.kyzj + ", " + bi.jszh_flag+ ", "  + bi.jszhmc);

			multibankInfo.add(bi);
		}
		multiBankNum = num;

	}

	/**
	 * Replaces moneyInfo with one entry per currency record. Unlike most Set methods it updates no
	 * count field, so moneyInfo.size() is the only count.
	 */
	public void SetMoneyInfo(MDBF dbf)
	{
		moneyInfo.clear();
		int num = dbf.GetRecNum();
		for(int i=0; i<num;i++)
		{
			dbf.Goto(i);
			MoneyInfo mi = new MoneyInfo();
			mi.hbdm = dbf.GetFieldValueINT(6);
			mi.hbmc = dbf.GetFieldValueString(15);
			mi.zjye = dbf.GetFieldValueString(20);
			mi.kyzj = dbf.GetFieldValueString(21);
			mi.zzc = dbf.GetFieldValueString(22);
			mi.zsz = dbf.GetFieldValueString(23);
			mi.djzj = dbf.GetFieldValueString(24);
			mi.jsye = dbf.GetFieldValueString(25);
			mi.xyed = dbf.GetFieldValueString(26);
			mi.ajjz = dbf.GetFieldValueString(27);
			mi.qsszjz = dbf.GetFieldValueString(28);
			mi.kqzj = dbf.GetFieldValueString(29);
			mi.zjye_for_zsz=dbf.GetFieldValueString(34);
			mi.hl=dbf.GetFieldValueString(31);
			mi.ipokyzj=dbf.GetFieldValueString(42); //新股申购可用余额
			moneyInfo.add(mi);

		}

	}

	/**
	 * Returns the kyzj of the first entry whose hbdm equals mtype, or an empty string when there
	 * is none or moneyInfo is empty; callers that parse the result must allow for that empty
	 * string.
	 */
	public String getAvailableMoney(int mtype)
	{
		String value = "";
		for(int i=0;i<moneyInfo.size();i++)
		{
			MoneyInfo mi = moneyInfo.get(i);
			if(mi.hbdm==mtype)
			{
				value = mi.kyzj;
				break;
			}
		}
		return value;
	}
	/**
	 * Uses the same first-match scan as getAvailableMoney but returns the object itself, and null
	 * when no hbdm matches, so callers need a null check.
	 */
	public MoneyInfo getMoneyInfo(int bz)
	{
		for(int i=0; i<moneyInfo.size(); i++)
		{
			if(bz==moneyInfo.get(i).hbdm)
				return moneyInfo.get(i);
		}
		return null;
	}

	/**
	 * Fills the private working list, then publishes a shallow clone of it to stockInfo. Because
	 * stockInfo is a new ArrayList, a caller still holding the previous stockInfo list does not
	 * see it emptied by the next load, though the StockInfo objects themselves are shared between
	 * the two lists.
	 */
	public void SetStockInfo(MDBF dbf)
	{
		_ary_stockInfo.clear();
		int num = dbf.GetRecNum();
		for(int i=0; i<num;i++)
		{
			dbf.Goto(i);
			StockInfo si = new StockInfo();
			si.jysc = dbf.GetFieldValueINT(7);
			si.scmc = dbf.GetFieldValueString(17);
			si.zqdm = dbf.GetFieldValueString(8);
			si.zqmc = dbf.GetFieldValueString(9);
			si.zqye = dbf.GetFieldValueINT(21);
			si.kyye = dbf.GetFieldValueINT(22);
			si.ccjj = dbf.GetFieldValueString(23);
			si.zxj = dbf.GetFieldValueString(24);
			si.sszqsz = dbf.GetFieldValueString(25);
			si.fdyk = dbf.GetFieldValueString(26);
			si.mrdj = dbf.GetFieldValueString(27);
			si.mcdj = dbf.GetFieldValueString(28);
			si.ycdj = dbf.GetFieldValueString(29);
			si.wssye = dbf.GetFieldValueINT(30);
			si.wssjg = dbf.GetFieldValueString(31);
			si.wsssz = dbf.GetFieldValueString(32);
			si.ccbl = dbf.GetFieldValueString(33);
			si.cbj = dbf.GetFieldValueString(34);
			si.sskyyekz = dbf.GetFieldValueINT(35);
			si.hbdm = dbf.GetFieldValueINT(6);
			si.hbmc = dbf.GetFieldValueString(15);
			si.ysxyk = dbf.GetFieldValueString(36);
			si.dqygs = dbf.GetFieldValueINT(37);
			si.mrcb = dbf.GetFieldValueString(38);
			si.ykbl = dbf.GetFieldValueString(39);

			// These overwrite the raw zxj and cbj read above with the STD.ValueString results for
			// 3, so the raw strings are not kept.
			si.zxj = STD.ValueString(si.zxj, 3);
			si.cbj = STD.ValueString(si.cbj, 3);
			si.zqye_for_zsz = dbf.GetFieldValueINT(84);

			_ary_stockInfo.add(si);
		}
		// The cast is unchecked because clone returns Object; the new list keeps the same element
		// order.
		stockInfo = (ArrayList<StockInfo>) _ary_stockInfo.clone();
		StockNum = num;
	}



	/**
	 * Rebuilds stFee with one TradeFeeCal.stFeeInfo per record. Empty rate and limit strings
	 * become "0" so Double.valueOf gets a parseable value. A non-empty string that is not numeric
	 * still makes Double.valueOf throw NumberFormatException, which stops the loop with stFee only
	 * partly filled.
	 */
	public void SetFeeInfo(MDBF dbf)
	{
		stFee.clear();
		int num = dbf.GetRecNum();
		for(int i=0; i<num;i++)
		{
			dbf.Goto(i);

			String strSFBL = dbf.GetFieldValueString(22);//22手续费比例
			String strZDSF = dbf.GetFieldValueString(23);//23最高手续费
			String strZXSF = dbf.GetFieldValueString(24);//24最低手续费
			if(strSFBL.length()<=0){strSFBL="0";}
			if(strZDSF.length()<=0) {strZDSF="0";}
			if(strZXSF.length()<=0) {strZXSF="0";}

			// These int reads are widened to long before being passed to the stFeeInfo
			// constructor.
			long lExchangeNum = dbf.GetFieldValueINT(7);//交易市场 7
			long lMoneyType =dbf.GetFieldValueINT(6);//货币代码6
			long BSType = dbf.GetFieldValueINT(21);//业务类别21
			double dFeeRate = Double.valueOf(strSFBL);
			double MaxFee = Double.valueOf(strZDSF);
			double MinFee = Double.valueOf(strZXSF);
			String szFeeName = dbf.GetFieldValueString(20);//费用名称
			TradeFeeCal.stFeeInfo si = new TradeFeeCal.stFeeInfo(lExchangeNum, lMoneyType,BSType,dFeeRate,MaxFee,MinFee,szFeeName);
			stFee.add(si);

		}

	}
	/**
	 * Rebuilds the fund account list and moves cur_OFAccountInfo to the last record with a
	 * non-empty OFAccount; records with an empty OFAccount are still added to the list. Example:
	 * accounts A, an empty one, then B leave all three in the list and B current. With no records,
	 * the list is empty and cur_OFAccountInfo is unchanged.
	 */
	public void setOFAccountInfo(MDBF dbf)
	{
		OFAccountInfo.clear();
		int num = dbf.GetRecNum();
		for(int i=0;i<num;i++)
		{
			dbf.Goto(i);
			OFAccountInfo info = new OFAccountInfo();
			info.OFAccount = dbf.GetFieldValueString(20);
			info.TACode = dbf.GetFieldValueString(30);
			info.TAName = dbf.GetFieldValueString(31);
			info.name =dbf.GetFieldValueString(79);
			info.certType = dbf.GetFieldValueINT(80);
			info.certCode = dbf.GetFieldValueString(81);
			info.sex = dbf.GetFieldValueINT(82);
			info.address = dbf.GetFieldValueString(83);
			info.postCode = dbf.GetFieldValueString(84);
			info.email = dbf.GetFieldValueString(85);
			info.phone = dbf.GetFieldValueString(86);
			info.headphone = dbf.GetFieldValueString(89);
			if(info.OFAccount != null && info.OFAccount.length()>0)//有基金账户信息
				cur_OFAccountInfo = info;
			L.d("OF","setOFAccountInfo--->num = "+ num + ", "+info.OFAccount+", "+info.TACode+", "+info.TAName+", "
					+info.name + ", "+ info.certType+", "+info.certCode+", "+info.sex+", "
					+info.address+", "+info.postCode+", "+info.email+", "+info.phone+", "+info.headphone);

			OFAccountInfo.add(info);
		}
	}

	/**
	 * Returns the OFAccount of the first entry whose TACode matches exactly (compareTo returns 0),
	 * or an empty string if none does. TACode must not be null, since compareTo throws
	 * NullPointerException on a null argument.
	 */
	public String getOFAccount(String TACode)
	{
		String ofAccount ="";
		for(int i=0;i<OFAccountInfo.size();i++)
		{
			if(OFAccountInfo.get(i).TACode.compareTo(TACode) == 0)
			{
				ofAccount = OFAccountInfo.get(i).OFAccount;
				break;
			}
		}
		return ofAccount;
	}

	/**
	 * Replaces OFundInfo with one entry per record; no count field is set.
	 */
	public void SetOFundInfo(MDBF dbf)
	{
		OFundInfo.clear();
		int num = dbf.GetRecNum();
		for(int i=0; i<num;i++)
		{
			dbf.Goto(i);
			OFundInfo si = new OFundInfo();

			si.jjzh = dbf.GetFieldValueString(20);
			si.sjfe = dbf.GetFieldValueString(38);
			si.kyfe = dbf.GetFieldValueString(39);

			si.zqdm = dbf.GetFieldValueString(8);
			si.zqmc = dbf.GetFieldValueString(9);
			si.ccjj = dbf.GetFieldValueString(40);
			si.zrjz = dbf.GetFieldValueString(41);
			si.jjsz = dbf.GetFieldValueString(42);
			si.fdyk = dbf.GetFieldValueString(43);
			si.cbj = dbf.GetFieldValueString(44);
			si.mrcb = dbf.GetFieldValueString(45);
			si.jjgs  = dbf.GetFieldValueString(30);
			si.jjgsmc  = dbf.GetFieldValueString(31);
			si.fhfs = dbf.GetFieldValueINT(29);


			OFundInfo.add(si);
		}
	}

	/**
	 * Returns the kyfe of the first entry whose zqdm matches exactly, or "0" when none does, so an
	 * unknown code reads as zero rather than as an empty string.
	 */
	public String getOFundKYFE(String zqdm)
	{
		String kyfe ="0";
		for(int i=0;i<OFundInfo.size();i++)
		{
			if(OFundInfo.get(i).zqdm.compareTo(zqdm) == 0)
			{
				kyfe = OFundInfo.get(i).kyfe;
				break;
			}
		}
		return kyfe;
	}

}
