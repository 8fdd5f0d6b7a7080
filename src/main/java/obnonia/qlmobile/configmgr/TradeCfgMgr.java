/*
 * Reads the trade client's display and behaviour settings from trade_server.ini and turns each INI
 * section into a typed object for login, menus, account settings, deposits and withdrawals, fund
 * account opening and query tables. A single instance comes from getInstance, whose constructor
 * runs initCfgINI to choose between two readers of that file by their base/ver string and keeps
 * the chosen one in trade_ini. Every reader method then queries only trade_ini, so none can run
 * until a non-null Context has built the instance. Most values hold comma-separated fields, with
 * lists written as '|'-separated items or as numbered keys (m1, c1, 选项1...) read until the first
 * empty value, and most loops have a fixed upper bound. initLogin, initSetting, initSetting_HK and
 * initMenu (with its initMenu_* wrappers) refill and return shared member objects, while the other
 * methods build a fresh object on each call.
 */
package obnonia.qlmobile.configmgr;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.MIniFile;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.trade.data.Trade_AccountAttData;
import obnonia.qlmobile.trade.data.Trade_AccountTypeData;
import obnonia.qlmobile.trade.data.Trade_PasswordData;
import obnonia.qlmobile.trade.data.Trade_SafeTypeData;

/**
 * 交易配置信息管理类
 * 
 * 此类保存交易需要的一些非在交易服务器端获取的信息
 * 
 */
public class TradeCfgMgr {
	private static final String TAG = TradeCfgMgr.class.getSimpleName();

	// 单态模式
	private static TradeCfgMgr instance = null;

	/**
	 * Name of the INI file, used both for the first reader and for the same-named file looked up
	 * in the app's files directory.
	 */
	private static final String CONFIG_FILE = "trade_server.ini";

	// 标识版本号
	private String m_version = new String();

	/**
	 * Set only when init receives a non-null context; initCfgINI needs it for both readers and for
	 * the package name in the file path.
	 */
	private Context mContext;
	// INI文件对象
	private MIniFile trade_ini;
	
	/**
	 * Shared result objects: initLogin, initSetting and initSetting_HK call reset() and refill the
	 * same instance on each call and return it, so a reference obtained earlier shows the values
	 * of the latest call.
	 */
	private tag_Trade_Login m_tag_trade_Login = new tag_Trade_Login();
	private tag_Trade_Setting m_tag_Trade_Setting = new tag_Trade_Setting();
	private tag_Trade_Setting_HK m_tag_Trade_Setting_HK = new tag_Trade_Setting_HK();

	/**
	 * Shared list behind initMenu: it is cleared on each call, so a list returned by
	 * initMenu_Stock is emptied and refilled when initMenu_Fund runs later; callers that need both
	 * at once must copy one.
	 */
	private ArrayList<tag_Trade_MenuItem> m_list_tag_Trade_MenuItem = new ArrayList<tag_Trade_MenuItem>();

	/**
	 * Creates the single instance lazily under the class lock; the context passed on later calls
	 * is ignored, so the first caller's context, and the INI chosen at that time, stay in use.
	 */
	public static synchronized TradeCfgMgr getInstance(Context context) {
		if(instance == null){
			instance = new TradeCfgMgr(context);
		}
		return instance;
	}
	
	private TradeCfgMgr(Context context) {
		init(context);
	}

	/**
	 * Returns the version of the selected reader, as set by initCfgINI.
	 */
	public String getVersion() {
		return m_version;
	}
	

	/**
	 * With a null context this logs and returns, leaving mContext and trade_ini null; every reader
	 * method then dereferences trade_ini and throws NullPointerException. The trade_ini check at
	 * the end only logs.
	 */
	private void init(Context context)
	{
		if(context == null)
		{
			L.e(TAG,"init--->context==null!");
			return;
		}
		
		mContext = context;
		
		// 初始化INI信息
		initCfgINI();

		if(trade_ini == null)
		{
			L.e(TAG,"init--->trade_ini==null!");
			return;
		}
	}

	/**
	 * Each wrapper passes a fixed menu section name to initMenu and so shares its
	 * cleared-and-refilled list.
	 */
	public ArrayList<tag_Trade_MenuItem> initMenu_Stock()
	{
		return initMenu("m_股票");
	}

	public ArrayList<tag_Trade_MenuItem> initMenu_Fund()
	{
		 return initMenu("m_基金");
	}

	public ArrayList<tag_Trade_MenuItem> initMenu_Finance()
	{
		return initMenu("m_理财");
	}

	public ArrayList<tag_Trade_MenuItem> initMenu_RZRQ()
	{
		return initMenu("m_融资融券");
	}

	/**
	 * Fills login settings from section "login"; every key has a built-in default, so a file
	 * without that section still yields a full login layout. The boolean flags are true only for
	 * the exact text "yes".
	 */
	public tag_Trade_Login initLogin()
	{
		m_tag_trade_Login.reset();

		String section = "login";

		String temp = trade_ini.ReadString(section, "是否显示帐号属性", "yes");
		m_tag_trade_Login.bVisible_Att = temp.equals("yes");
		temp = trade_ini.ReadString(section, "是否显示帐号类型", "yes");
		m_tag_trade_Login.bVisible_Type = temp.equals("yes");
		temp = trade_ini.ReadString(section, "模式名称", "帐号模式");
		m_tag_trade_Login.caption_Att = temp;
		temp = trade_ini.ReadString(section, "类型名称", "帐号类型");
		m_tag_trade_Login.caption_Type = temp;

		// One value holds both texts: it is split on ',' so that field 1 becomes the caption and
		// field 2 the input hint, as in the default value.
		temp = trade_ini.ReadString(section, "帐号", "登入帐号,请输入登入帐号");
		m_tag_trade_Login.caption_Account = STD.GetValue(temp, 1, ',');
		m_tag_trade_Login.hint_Account = STD.GetValue(temp, 2, ',');

		temp = trade_ini.ReadString(section, "密码", "交易密码,请输入交易密码");
		m_tag_trade_Login.caption_Password = STD.GetValue(temp, 1, ',');
		m_tag_trade_Login.hint_Password = STD.GetValue(temp, 2, ',');

		{
			// The value is a '|'-separated list and each item is handed whole to
			// Trade_AccountAttData; at most 10 items are read, and the loop stops at the first
			// empty item. The default yields two items, "普通帐号,0" and "融资融券,5".
			temp = trade_ini
					.ReadString(section, "帐号属性", "普通帐号,0|融资融券,5");

			int iNum = 10;
			for (int i = 0; i < iNum; i++) {
				String line = STD.GetValue(temp, i + 1, '|');
				if (line == null || line.length() <= 0) {
					break;
				}

				Trade_AccountAttData data;
				data = new Trade_AccountAttData(line);
				m_tag_trade_Login.mTradeAccountAttDataList.add(data);
			}
		}

		{
			// Same scheme for account types; the default yields five items such as "资金帐号,1,0",
			// each parsed by Trade_AccountTypeData.
			temp = trade_ini
					.ReadString(
							section,
							"帐号类型",
							"资金帐号,1,0|沪A股东帐号,2,1|深A股东帐号,2,2|沪B股东帐号,2,3|深B股东帐号,2,4");

			int iNum = 10;
			for (int i = 0; i < iNum; i++) {
				String line = STD.GetValue(temp, i + 1, '|');
				if (line == null || line.length() <= 0) {
					break;
				}

				Trade_AccountTypeData data;
				data = new Trade_AccountTypeData(line);
				m_tag_trade_Login.mTradeAccountTypeDataList.add(data);
			}
		}

		m_tag_trade_Login.caption_openaccount = trade_ini.ReadString(section,
				"按钮名称", "");

		m_tag_trade_Login.msg_openaccount = trade_ini.ReadString(section,
				"确认提示", "");
		// The stored prompt uses <p> as a line-break marker, converted here to CRLF so the text
		// can be shown on several lines.
		m_tag_trade_Login.msg_openaccount = m_tag_trade_Login.msg_openaccount
				.replace("<p>", "\r\n");

		m_tag_trade_Login.url_openaccount = trade_ini.ReadString(section, "网址",
				"");
		
		// The safe-type list below is filled whether or not this flag is "yes".
		temp = trade_ini.ReadString(section, "是否显示动态口令", "no");
		m_tag_trade_Login.bVisible_SafeType = temp.equals("yes");

		{
			// Up to 10 '|'-separated items, each parsed by Trade_SafeTypeData; the default yields
			// three.
			temp = trade_ini
					.ReadString(
							section,
							"安全方式",
							"验证码,1|动态口令,4|一次性口令获取,5");

			int iNum = 10;
			for (int i = 0; i < iNum; i++) {
				String line = STD.GetValue(temp, i + 1, '|');
				if (line == null || line.length() <= 0) {
					break;
				}

				Trade_SafeTypeData data;
				data = new Trade_SafeTypeData(line);
				m_tag_trade_Login.mTradeSafeTypeDataList.add(data);
			}
		}

		return m_tag_trade_Login;
	}
	
	/**
	 * Returns null only for an empty section; otherwise it always returns an object, with fields
	 * set up to the first missing key.
	 */
	public tag_RZRQ_Query_DBPHZ initRZRQ_Query_DBPHZ(String section){
		if(section == null || section.length() <= 0)
		{
			L.e(TAG,"initRZRQ_Query--->section==null");
			return null;
		}
		
		tag_RZRQ_Query_DBPHZ ret = new tag_RZRQ_Query_DBPHZ();
		
		String temp = trade_ini.ReadString(section,
				"普通->信用查询", "");
		if(temp == null || temp.length() <= 0)
		{
			L.e(TAG,"initRZRQ_Query_DBPHZ--->temp_1==null!");
			return ret;
		}
		
		// A value such as "f_3005" is cut after its first '_' and parsed, giving 3005. Without a
		// '_', indexOf returns -1, so substring(0) parses the whole string. Text that does not
		// parse sets the id to 0.
		String temp_new = temp.substring(temp.indexOf("_") + 1);
		if(temp == null || temp.length() <= 0)
		{
			L.e(TAG,"initRZRQ_Query_DBPHZ--->temp_new_1==null!");
			return ret;
		}

		try
		{
			ret.query_id_pt2xy = Integer.parseInt(temp_new);
		}
		catch (Exception e)
		{
			L.e(TAG,"initRZRQ_Query_DBPHZ--->query_id_pt2xy parse error!");
			ret.query_id_pt2xy = 0;
		}

		// Same parsing for the reverse direction; when this key is missing, the query_id_pt2xy
		// already set is still returned.
		temp = trade_ini.ReadString(section, "信用->普通查询",
				"");
		if(temp == null || temp.length() <= 0)
		{
			L.e(TAG,"initRZRQ_Query_DBPHZ--->temp_2==null!");
			return ret;
		}
		
		temp_new = temp.substring(temp.indexOf("_") + 1);
		if(temp == null || temp.length() <= 0)
		{
			L.e(TAG,"initRZRQ_Query_DBPHZ--->temp_new_2==null!");
			return ret;
		}

		try
		{
			ret.query_id_xy2pt = Integer.parseInt(temp_new);
		}
		catch (Exception e)
		{
			L.e(TAG,"initRZRQ_Query_DBPHZ--->query_id_xy2pt parse error!");
			ret.query_id_xy2pt = 0;
		}
		
		return ret;
	}
	
	/**
	 * Single-id variant reading key "查询" with the same parsing, e.g. "f_3010" gives 3010; returns
	 * null only for an empty section.
	 */
	public tag_RZRQ_Query initRZRQ_Query(String section){
		if(section == null || section.length() <= 0)
		{
			L.e(TAG,"initRZRQ_Query--->section==null");
			return null;
		}
		
		tag_RZRQ_Query ret = new tag_RZRQ_Query();
		
		String temp = trade_ini.ReadString(section,
				"查询", "");
		if(temp == null || temp.length() <= 0)
		{
			L.e(TAG,"initRZRQ_Query--->temp==null!");
			return ret;
		}
		
		String temp_new = temp.substring(temp.indexOf("_") + 1);
		if(temp == null || temp.length() <= 0)
		{
			L.e(TAG,"initRZRQ_Query--->temp_new==null!");
			return ret;
		}

		try
		{
			ret.query_id = Integer.parseInt(temp_new);
		}
		catch (Exception e)
		{
			L.e(TAG,"initRZRQ_Query--->query_id_pt2xy parse error!");
			ret.query_id = 0;
		}
		
		return ret;
	}
	
	/**
	 * Builds a fresh object from section "通用"; each of the four flags is true only when its
	 * integer value is exactly 1, and a missing key reads as 0.
	 */
	public tag_Trade_General initGeneral(){
		String section = "通用";
		
		tag_Trade_General ret = new tag_Trade_General();
		
		//港股下单是否显示总费用
		ret.bShowTax_HK = (trade_ini.ReadInt(section, "港股下单是否显示总费用", 0) == 1);
		
		//美股下单是否显示总费用
		ret.bShowTax_US = (trade_ini.ReadInt(section, "美股下单是否显示总费用", 0) == 1);
		
		//港股可买卖数量是否提醒
		ret.bShowTip_AvailNum = (trade_ini.ReadInt(section, "港股可买卖数量是否提醒", 0) == 1);
		
		//港股成交金额是否提醒
		ret.bShowTip_Amount = (trade_ini.ReadInt(section, "港股成交金额是否提醒", 0) == 1);
		
		// The default text marks line breaks with a backslash followed by n (escaped in the Java
		// literal), and the next line turns each such pair into a real newline; INI-supplied text
		// gets the same treatment.
		ret.str_hktradetypetip = trade_ini.ReadString(section,"HKTRADETYPETIP","限价盘（Limit）:一般限价交易的买卖盘\\n增强限价盘（ELO）：可输入对方最佳5个价位的买卖盘，而未能交易的股数将会继续排队。\\n特别限价盘（SLO）：可输入对方最佳8个价位的买卖盘，而未能交易的股数将会自动取消。\\n竞价盘（AO-Atauction）：不输入价钱，参与开始竞价交易的买卖盘，未成交股数将会自动取消。\\n限价竞价盘（AL-Auction）：输入限价价钱，参与开始竞价交易的买卖盘，未能交易的股数将会继续排队。");
		ret.str_hktradetypetip = ret.str_hktradetypetip.replace("\\n", "\n");
		{
			// Order types as '|'-separated "id,name" pairs, up to 10: "3,增强限价盘" gives id 3 and
			// that name. The list keeps the written order and is not sorted by id.
			String content = trade_ini.ReadString(section,"HKTRADETYPE","3,增强限价盘|0,限价盘|1,竞价盘|4,特殊限价盘|2,竞价限价盘");
		
			for(int i = 0 ; i < 10 ;i++)
			{
				String temp = STD.GetValue(content, i + 1, '|');
				if(temp == null || temp.length() <= 0)
				{
					break;
				}
				
				tag_Trade_General.tag_HK_Trade_Type obj = new tag_Trade_General.tag_HK_Trade_Type();
				obj.id = STD.GetValueInt(temp, 1, ',');
				obj.name = STD.GetValue(temp, 2, ',');
	
				ret.ary_hktradetype.add(obj);
			}
		}
		
		return ret;
	}

	/**
	 * Builds deposit and withdrawal settings from section "款项存提". The three keys have no defaults,
	 * so missing keys give empty lists, apart from the bank-account map noted below. Each list is
	 * capped at 20 items.
	 */
	public tag_Trade_KXCT initKXCT_HK()
	{
		String section = "款项存提";

		tag_Trade_KXCT ret = new tag_Trade_KXCT();

		{
			String content = trade_ini.ReadString(section, "DepositType",
					"");

			for (int i = 0; i < 20; i++) {
				String temp = STD.GetValue(content, i + 1, '|');
				if (temp == null || temp.length() <= 0) {
					break;
				}

				tag_Trade_KXCT.tag_Trade_KXCT_DepositType obj = new tag_Trade_KXCT.tag_Trade_KXCT_DepositType();
				obj.id = STD.GetValueInt(temp, 1, ',');
				obj.name = STD.GetValue(temp, 2, ',');

				ret.m_ary_tag_Trade_KXCT_DepositType.add(obj);
			}
		}

		{
			// Bank accounts written as "id,name" are stored both in a flat list and grouped by id
			// in m_map_MoneyAccount, using this buffer for the group being built.
			ArrayList<tag_Trade_KXCT.tag_Trade_KXCT_BankAccount> ary_tag_Trade_KXCT_BankAccount = new ArrayList<tag_Trade_KXCT.tag_Trade_KXCT_BankAccount>();

			int iTempC = 0;
			String content = trade_ini.ReadString(section, "BankAccount", "");

			for (int i = 0; i < 20; i++) {
				String temp = STD.GetValue(content, i + 1, '|');
				if (temp == null || temp.length() <= 0) {
					break;
				}

				tag_Trade_KXCT.tag_Trade_KXCT_BankAccount obj = new tag_Trade_KXCT.tag_Trade_KXCT_BankAccount();
				obj.id = STD.GetValueInt(temp, 1, ',');
				obj.account_name = STD.GetValue(temp, 2, ',');

				ret.m_ary_tag_Trade_KXCT_BankAccount.add(obj);

				// 帐户编号变化时，保存上一组银行帐户
				if (iTempC != obj.id) {
					if (iTempC > 0) {
						ret.m_map_MoneyAccount.put(iTempC,
								 (ArrayList<tag_Trade_KXCT.tag_Trade_KXCT_BankAccount>) ary_tag_Trade_KXCT_BankAccount.clone());
						ary_tag_Trade_KXCT_BankAccount.clear();
					}
				}

				ary_tag_Trade_KXCT_BankAccount.add(obj);

				iTempC = obj.id;
			}

			// Final flush of the last group; with an empty BankAccount value this maps key 0 to an
			// empty list. clone() is needed because the buffer is cleared right after, and the map
			// would otherwise hold that same list.
			ret.m_map_MoneyAccount.put(iTempC,
					 (ArrayList<tag_Trade_KXCT.tag_Trade_KXCT_BankAccount>) ary_tag_Trade_KXCT_BankAccount.clone());
			ary_tag_Trade_KXCT_BankAccount.clear();
		}

		{
			String content = trade_ini.ReadString(section, "MoneyType",
					"");

			for (int i = 0; i < 20; i++) {
				String temp = STD.GetValue(content, i + 1, '|');
				if (temp == null || temp.length() <= 0) {
					break;
				}

				tag_Trade_KXCT.tag_Trade_KXCT_MoneyType obj = new tag_Trade_KXCT.tag_Trade_KXCT_MoneyType();
				obj.id = STD.GetValueInt(temp, 1, ',');
				obj.name = STD.GetValue(temp, 2, ',');

				ret.m_ary_tag_Trade_KXCT_MoneyType.add(obj);
			}
		}

		return ret;
	}
	
	/**
	 * Builds fund account opening options from section "f_1006": five '|'-separated lists capped
	 * at 5, 30, 30, 10 and 5 items. None has a default, so a missing key gives an empty list; the
	 * visibility flag defaults to "yes".
	 */
	public tag_Fund_KH initFund_KH()
	{
		String section = "f_1006";
		
		tag_Fund_KH _tag_Fund_KH = new tag_Fund_KH();
		
		String temp = trade_ini.ReadString(section, "是否显示机构类别选择", "yes");
		_tag_Fund_KH.bVisible_Type = temp.equals("yes");

		{
			int iNum = 5;
			String content = trade_ini.ReadString(section, "机构类别", "");

			for (int i = 1; i <= iNum; i++) {
				String content_child = STD.GetValue(content, i, '|');
				if (content_child == null || content_child.length() <= 0) {
					break;
				}

				// Items here are written name first, then id, the reverse of the "id,name" lists
				// above. The id is read as an int through the four-argument GetValueInt with 0,
				// while the later lists in this method keep their id as a string.
				String name = STD.GetValue(content_child, 1, ',');
				int i_id = STD.GetValueInt(content_child, 2, ',', 0);

				tag_Fund_KH.tag_Fund_PerOrgType obj = new tag_Fund_KH.tag_Fund_PerOrgType(name,
						i_id);
				_tag_Fund_KH.ary_perorg_type.add(obj);
			}
		}
		
		{
			int iNum = 30;
			String content = trade_ini.ReadString(section, "机构证件类别", "");

			for (int i = 1; i <= iNum; i++) {
				String content_child = STD.GetValue(content, i, '|');
				if (content_child == null || content_child.length() <= 0) {
					break;
				}

				String name = STD.GetValue(content_child, 1, ',');
				String id = STD.GetValue(content_child, 2, ',');

				tag_Fund_KH.tag_Fund_CertType obj = new tag_Fund_KH.tag_Fund_CertType(name, id);
				_tag_Fund_KH.ary_certtype_org.add(obj);
			}
		}
		
		{
			int iNum = 30;
			String content = trade_ini.ReadString(section, "证件类别", "");

			for (int i = 1; i <= iNum; i++) {
				String content_child = STD.GetValue(content, i, '|');
				if (content_child == null || content_child.length() <= 0) {
					break;
				}

				String name = STD.GetValue(content_child, 1, ',');
				String id = STD.GetValue(content_child, 2, ',');

				tag_Fund_KH.tag_Fund_CertType obj = new tag_Fund_KH.tag_Fund_CertType(name, id);
				_tag_Fund_KH.ary_certtype.add(obj);
			}
		}
		
		{
			int iNum = 10;
			String content = trade_ini.ReadString(section, "开户标志", "");

			for (int i = 1; i <= iNum; i++) {
				String content_child = STD.GetValue(content, i, '|');
				if (content_child == null || content_child.length() <= 0) {
					break;
				}

				String name = STD.GetValue(content_child, 1, ',');
				String id = STD.GetValue(content_child, 2, ',');
				// Opening flags carry three string fields: name, id and flag.
				String flag = STD.GetValue(content_child, 3, ',');

				tag_Fund_KH.tag_Fund_Flag obj = new tag_Fund_KH.tag_Fund_Flag(
						name, id, flag);
				_tag_Fund_KH.ary_flag.add(obj);
			}
		}
		
		{
			int iNum = 5;
			String content = trade_ini.ReadString(section, "性别", "");

			for (int i = 1; i <= iNum; i++) {
				String content_child = STD.GetValue(content, i, '|');
				if (content_child == null || content_child.length() <= 0) {
					break;
				}

				String name = STD.GetValue(content_child, 1, ',');
				String id = STD.GetValue(content_child, 2, ',');

				tag_Fund_KH.tag_Fund_Sex obj = new tag_Fund_KH.tag_Fund_Sex(name, id);
				_tag_Fund_KH.ary_sex.add(obj);
			}
		}
		
		return _tag_Fund_KH;
	}

	/**
	 * Refills the shared settings object with password-change entries, screen-lock choices and
	 * personal-info hints.
	 */
	public tag_Trade_Setting initSetting()
	{
		m_tag_Trade_Setting.reset();

		String key;
		
		key = "f_120";
		
		// Reads 类别1 to 类别4 (the loop ends before 5) and stops at the first missing key. Field 2
		// picks the block: 1 fills pwd_trade, 2 fills pwd_fund, and any other type is skipped
		// without ending the loop. Each accepted entry appends its title and its type as text to
		// ary_type_name and ary_type_value, keeping both lists in step; "X,2" fills pwd_fund and
		// appends "X" and "2".
		for(int i = 1 ; i < 5 ;i ++)
		{			
			String temp = trade_ini.ReadString(key, "类别" + i, "");
			if(temp == null || temp.length() <= 0){
				break;
			}
			int type = STD.GetValueInt(temp,2,',');
			if(type == 1){
				m_tag_Trade_Setting.pwd_trade.title = STD.GetValue(temp,1,',');
				m_tag_Trade_Setting.ary_type_name.add(m_tag_Trade_Setting.pwd_trade.title);
				m_tag_Trade_Setting.pwd_trade.type = STD.GetValueInt(temp,2,',');
				m_tag_Trade_Setting.ary_type_value.add(String.valueOf(m_tag_Trade_Setting.pwd_trade.type));
							
				// The three input boxes for type 1 are keys 输入框1_1 to 1_3, each "caption,hint".
				temp = trade_ini.ReadString(key, "输入框1_1", "原交易密码,请输入原交易密码");
				m_tag_Trade_Setting.pwd_trade.caption_1 = STD.GetValue(temp,1,',');
				m_tag_Trade_Setting.pwd_trade.hint_1 = STD.GetValue(temp,2,',');
				
				temp = trade_ini.ReadString(key, "输入框1_2", "新交易密码,请输入新交易密码");
				m_tag_Trade_Setting.pwd_trade.caption_2 = STD.GetValue(temp,1,',');
				m_tag_Trade_Setting.pwd_trade.hint_2 = STD.GetValue(temp,2,',');
				
				temp = trade_ini.ReadString(key, "输入框1_3", "新密码确认,请再输入一次");
				m_tag_Trade_Setting.pwd_trade.caption_3 = STD.GetValue(temp,1,',');
				m_tag_Trade_Setting.pwd_trade.hint_3 = STD.GetValue(temp,2,',');				
			}else if(type == 2){
				m_tag_Trade_Setting.pwd_fund.title = STD.GetValue(temp,1,',');
				m_tag_Trade_Setting.ary_type_name.add(m_tag_Trade_Setting.pwd_fund.title);
				m_tag_Trade_Setting.pwd_fund.type = STD.GetValueInt(temp,2,',');
				m_tag_Trade_Setting.ary_type_value.add(String.valueOf(m_tag_Trade_Setting.pwd_fund.type));
								
				// Type 2 uses the keys 输入框2_1 to 2_3 with the same layout.
				temp = trade_ini.ReadString(key, "输入框2_1", "原资金密码,请输入原资金密码");
				m_tag_Trade_Setting.pwd_fund.caption_1 = STD.GetValue(temp,1,',');
				m_tag_Trade_Setting.pwd_fund.hint_1 = STD.GetValue(temp,2,',');
				
				temp = trade_ini.ReadString(key, "输入框2_2", "新资金密码,请输入新资金密码");
				m_tag_Trade_Setting.pwd_fund.caption_2 = STD.GetValue(temp,1,',');
				m_tag_Trade_Setting.pwd_fund.hint_2 = STD.GetValue(temp,2,',');
				
				temp = trade_ini.ReadString(key, "输入框2_3", "新密码确认,请再输入一次");
				m_tag_Trade_Setting.pwd_fund.caption_3 = STD.GetValue(temp,1,',');
				m_tag_Trade_Setting.pwd_fund.hint_3 = STD.GetValue(temp,2,',');
			}
		}

		key = "f_2";
		{
			// Default lock choice as "name,value"; the default gives def_name "10分钟" and def_val
			// "10", kept as a string.
			String temp = trade_ini.ReadString(key, "默认", "10分钟,10");
			m_tag_Trade_Setting.lock.def_name = STD.GetValue(temp,1,',');
			m_tag_Trade_Setting.lock.def_val = STD.GetValue(temp,2,',');
		}
		{
			// Options 选项1 to 选项20 fill parallel name and value lists; reading stops at the first
			// missing number, so the numbering must have no gaps.
			for(int i = 1 ; i <= 20 ;i ++)
			{
				String temp = trade_ini.ReadString(key, "选项" + i, "");
				if(temp == null || temp.length() <= 0)
				{
					break;
				}
				m_tag_Trade_Setting.lock.ary_name.add(STD.GetValue(temp,1,','));
				m_tag_Trade_Setting.lock.ary_val.add(STD.GetValue(temp,2,','));
			}
		}

		key = "f_122";
		{
			m_tag_Trade_Setting.modifyInfo.hint_name = trade_ini.ReadString(key, "帐户姓名框提示语句", "请输入您的姓名");
			m_tag_Trade_Setting.modifyInfo.hint_identify = trade_ini.ReadString(key, "证件号码框提示语句", "请输入您的身份证号");
		}

		return m_tag_Trade_Setting;
	}

	/**
	 * Hong Kong variant: passwords come from keys pwd1 to pwd5 of f_3020, each parsed by
	 * Trade_PasswordData, and lock choices come from f_3021 with the same layout as f_2.
	 */
	public tag_Trade_Setting_HK initSetting_HK()
	{
		m_tag_Trade_Setting_HK.reset();

		String key;

		key = "f_3020";
		for (int i = 0; i < 5; i++)
		{
			String psw_key = "pwd" + (i + 1);
			String psw_line = trade_ini.ReadString(key, psw_key, "");
			if (psw_line == null || psw_line.length() <= 0)
			{
				break;
			}

			Trade_PasswordData psw_data;
			psw_data = new Trade_PasswordData(psw_line);
			m_tag_Trade_Setting_HK.pwd.mTradePswDataList.add(psw_data);
		}

		key = "f_3021";
		{
			String temp = trade_ini.ReadString(key, "默认", "10分钟,10");
			m_tag_Trade_Setting_HK.lock.def_name = STD.GetValue(temp,1,',');
			m_tag_Trade_Setting_HK.lock.def_val = STD.GetValue(temp,2,',');
		}
		{
			for (int i = 1; i <= 20; i++)
			{
				String temp = trade_ini.ReadString(key, "选项" + i, "");
				if (temp == null || temp.length() <= 0)
				{
					break;
				}
				m_tag_Trade_Setting_HK.lock.ary_name.add(STD.GetValue(temp,1,','));
				m_tag_Trade_Setting_HK.lock.ary_val.add(STD.GetValue(temp,2,','));
			}
		}

		return m_tag_Trade_Setting_HK;
	}

	/** 
	    * 初始化INI配置信息 
	     */
	public void initCfgINI() {
		MIniFile iniFile = null;
		String filePath;
		String version;
		
		// On the first call this builds trade_ini from CONFIG_FILE and takes its version; later
		// calls find trade_ini set and only repeat the saved-file check below.
		if (trade_ini == null) {
			trade_ini = new MIniFile(mContext, CONFIG_FILE);
			m_version = trade_ini.ReadString("base", "ver", "");
		}

		// Existence is checked at this fixed path under the package's files directory; the reader
		// itself is pointed at the file through setFilePath.
		filePath = "/data/data/"+mContext.getPackageName()+"/files/" + CONFIG_FILE;
		// 判断本地文件是否存在
		if (isFileExist(filePath)) {
			iniFile = new MIniFile();
			iniFile.setFilePath(mContext, CONFIG_FILE);
			version = iniFile.ReadString("base", "ver", "");
			L.e(TAG,"initCfgINI--->local_version = " + m_version + ", saved_version = " + version);
			// compareTo orders strings character by character: saved "2.1" against current "2.0"
			// is positive, so the saved file is used. Equal versions keep the current reader.
			if (version.compareTo(m_version) > 0) {
				L.e(TAG,"initCfgINI--->use saved_version");
				trade_ini = iniFile;
				m_version = version;
			} else {
				L.e(TAG,"initCfgINI--->use local_version");
			}
		}
	}

	/**
	 * 判断文件path是否存在
	 * 
	 * @param filePath
	 * @return true存在，false不存在
	 */
	private static boolean isFileExist(String filePath) {
		// Returns true only for an existing regular file; a null path, a missing file or a
		// directory gives false.
		boolean isExist = false;
		if (filePath != null) {
			File file = new File(filePath);
			isExist = file.isFile();
		}
		return isExist;
	}
	
	/**
	 * Reads keys m1 to m20 of the section, each "caption,function id,child section"; the function
	 * id goes through GetValueInt with 1 as its extra argument, and the child section may be
	 * empty. Returns null for an empty section; otherwise it returns the shared list, which is
	 * empty when m1 is missing.
	 */
	public ArrayList<tag_Trade_MenuItem> initMenu(String section)
	{
		if(section == null || section.length() <= 0)
		{
			L.e(TAG,"initMenu--->section==null");
			return null;
		}
		
		m_list_tag_Trade_MenuItem.clear();

		int iNum = 20;
		for (int i = 0; i < iNum; i++) {
			String temp = trade_ini.ReadString(section, "m" + (i + 1), "");
			if (temp == null || temp.length() <= 0) {
				break;
			}

			String caption = STD.GetValue(temp, 1, ',');
			int function_id = STD.GetValueInt(temp, 2, ',', 1);
			String section_child = STD.GetValue(temp, 3, ',');

			tag_Trade_MenuItem _tag_Trade_MenuItem = new tag_Trade_MenuItem(
					caption, function_id, section_child);
			m_list_tag_Trade_MenuItem.add(_tag_Trade_MenuItem);
		}

		return m_list_tag_Trade_MenuItem;
	}
	
	public tag_Trade_MenuStyle initMenuStyle(String section)
	{
		if(section == null || section.length() <= 0)
		{
			L.e(TAG,"initMenu--->section==null");
			return null;
		}
		
		// Only "list" gives 1; anything else, including the default "tile", gives 0.
		int id = trade_ini.ReadString(section, "显示方式", "tile").equals("list") ? 1 : 0;
		tag_Trade_MenuStyle style = new tag_Trade_MenuStyle(id);
		
		return style;
	}

	public tag_Trade_Fund initFundHold(int func_id)
	{
		// Reads keys c1 to c10 of section "f_<func_id>": field 1 is the name, and the id is the
		// part of field 3 before ':'. "Name,x,205:1" adds ("Name", 205).
		tag_Trade_Fund data = new tag_Trade_Fund();
		data.reset();

		String key = "f_" + String.valueOf(func_id);
		for (int i = 1; i <= 10; i++)
		{
			String temp = trade_ini.ReadString(key, "c" + i, "");
			if (temp == null || temp.length() <= 0)
			{
				break;
			}

			String name = STD.GetValue(temp, 1, ',');
			String temp_child = STD.GetValue(temp, 3, ',');
			int id = STD.GetValueInt(temp_child, 1, ':');

			data.add(name, id);
		}

		return data;
	}

	public tag_Trade_TS_Item initTS_Item(int id)
	{
		// "退市跳转" holds "index1,index2", so "1,4" gives 1 and 4. When the key is missing or empty,
		// the method returns null, and callers must check for it.
		tag_Trade_TS_Item data = new tag_Trade_TS_Item();

		String key = "f_" + String.valueOf(id);
		String str_head_func = trade_ini.ReadString(key, "退市跳转", "");
		if (str_head_func == null || str_head_func.length() <= 0)
		{
			L.e(TAG,"initTS_Item--->str_head_func==null");
			data = null;
		}
		else
		{
			data.change_index_1 = STD.GetValueInt(str_head_func, 1, ',');
			data.change_index_2 = STD.GetValueInt(str_head_func, 2, ',');
		}

		return data;
	}

	public tag_Trade_Setting_TS initSetting_TS()
	{
		// Reads section "f_121" and always adds exactly two items, whether or not their keys
		// exist: missing keys give "", 0 or false, and the item is still added.
		tag_Trade_Setting_TS ret = new tag_Trade_Setting_TS();

		String key = "f_121";

		ret.bRequest21 = trade_ini.ReadString(key, "是否发送退市权限查询请求", "").equals("yes");
		L.e("xysy", "是否发送" + trade_ini.ReadString(key, "是否发送退市权限查询请求", ""));

		int iNum = 2;
		for (int i = 1; i <= iNum; i++)
		{
			tag_Trade_Setting_TS_Item data;
			data = new tag_Trade_Setting_TS_Item();

			data.bRequest21 = trade_ini.ReadString(key, "request" + i, "").equals("yes");
			data.type = trade_ini.ReadInt(key, "type" + i, 0);
			data.name = trade_ini.ReadString(key, "name" + i, "");
			data.bShowGDZH = trade_ini.ReadString(key, "gdzh" + i, "").equals("yes");
			data.contentfile = trade_ini.ReadString(key, "contentfile" + i, "");
			data.bshowstatus = trade_ini.ReadString(key, "showstatus" + i, "").equals("yes");

			ret.list.add(data);
		}

		return ret;
	}

	/**
	 * Builds a query table description for section "f_<id>" in three parts: header fields, detail
	 * rows from dn and d keys, and columns from cn and c keys.
	 */
	public tag_Trade_Query initConfig(int id)
	{
		tag_Trade_Query data = new tag_Trade_Query();
		data.reset();
		
		String key = "f_" + id;

		// 读取项目的标题内容并放入列表
		{
			MIniFile ini = trade_ini;
			String str_head_func = ini.ReadString(key, "func", "");
			// "func" holds "main,child", so "3,2" gives 3 and 2; the jump keys below use the same
			// two-field form.
			data.header.func_mainid = STD.GetValueInt(str_head_func, 1, ',');
			data.header.func_childid = STD.GetValueInt(str_head_func, 2, ',');
			
			data.header.c_title = ini.ReadString(key, "c_title", "");
			data.header.d_title = ini.ReadString(key, "d_title", "");
			
			str_head_func = ini.ReadString(key, "跳转", "");
			data.header.change_index_1 = STD.GetValueInt(str_head_func, 1, ',');
			data.header.change_index_2 = STD.GetValueInt(str_head_func, 2, ',');
			
			str_head_func = ini.ReadString(key, "美股跳转", "");
			data.header.change_index_1_us = STD.GetValueInt(str_head_func, 1, ',');
			data.header.change_index_2_us = STD.GetValueInt(str_head_func, 2, ',');
			
			str_head_func = ini.ReadString(key, "沪股通跳转", "");
			data.header.change_index_1_hgt = STD.GetValueInt(str_head_func, 1, ',');
			data.header.change_index_2_hgt = STD.GetValueInt(str_head_func, 2, ',');
			
			String temp_querytype = ini.ReadString(key, "querytype", "normal");
			// Only "history" gives 1, and the two date ids are read only in that case.
			data.header.querytype = temp_querytype.equals("history") ? 1 : 0;
			
			if(data.header.querytype == 1){
				data.header.id_date_start = ini.ReadInt(key, "起始日期", 0);
				data.header.id_date_end = ini.ReadInt(key, "结束日期", 0);				
			}
			
			data.header.bCalcSZ = ini.ReadString(key, "是否计算市值", "").equals("yes");
			
			// Only ids 3002, 3009 and 3017 also read buy and sell jump pairs for the plain, US and
			// 沪股通 variants; for other ids those fields keep what reset() gave them.
			if(id == 3002 || id == 3009 || id == 3017)
			{
				str_head_func = ini.ReadString(key, "跳转_买", "");
				data.header.change_index_1_buy = STD.GetValueInt(str_head_func, 1, ',');
				data.header.change_index_2_buy = STD.GetValueInt(str_head_func, 2, ',');
				
				str_head_func = ini.ReadString(key, "跳转_卖", "");
				data.header.change_index_1_sell = STD.GetValueInt(str_head_func, 1, ',');
				data.header.change_index_2_sell = STD.GetValueInt(str_head_func, 2, ',');
				
				str_head_func = ini.ReadString(key, "美股跳转_买", "");
				data.header.change_index_1_us_buy = STD.GetValueInt(str_head_func, 1, ',');
				data.header.change_index_2_us_buy = STD.GetValueInt(str_head_func, 2, ',');
				
				str_head_func = ini.ReadString(key, "美股跳转_卖", "");
				data.header.change_index_1_us_sell = STD.GetValueInt(str_head_func, 1, ',');
				data.header.change_index_2_us_sell = STD.GetValueInt(str_head_func, 2, ',');

				str_head_func = ini.ReadString(key, "沪股通跳转_买", "");
				data.header.change_index_1_hgt_buy = STD.GetValueInt(str_head_func, 1, ',');
				data.header.change_index_2_hgt_buy = STD.GetValueInt(str_head_func, 2, ',');

				str_head_func = ini.ReadString(key, "沪股通跳转_卖", "");
				data.header.change_index_1_hgt_sell = STD.GetValueInt(str_head_func, 1, ',');
				data.header.change_index_2_hgt_sell = STD.GetValueInt(str_head_func, 2, ',');
			}
		}

		// 是否出现详细模式
		boolean bNoDetail = false;
		
		String line;
		String str;
		String temp;
		String strItem;
		int itemp;
		int colItem;
		
		// 读取详细内容并放入列表
		int table_id;
		String table_value;
		
		str = new String();
		temp = new String();
		strItem = new String();
		table_value = new String();
		
		// dn sets the array length; each d line is "name,id:..." with the id taken before ':', and
		// every id is also mapped to its name. d1="Price,12:0" gives names[0] "Price", ids[0] 12
		// and map entry 12 → "Price". A missing d key ends the loop, leaving later slots null or 0
		// while the arrays keep length dn.
		int num = trade_ini.ReadInt(key, "dn", 0);
		if (num > 0)
		{
			data.tradeHV_cfg_names = new CharSequence[num];
			data.tradeHV_cfg_ids = new int[num];
			
			for (int i = 0; i < num; i++) {
				itemp = i + 1;
				str = "d" + itemp;
				line = trade_ini.ReadString(key, str, "");
				if (line == null || line.length() <= 0) {
					break;
				}

				data.tradeHV_cfg_names[i] = STD.GetValue(line, 1, ',');
				temp = STD.GetValue(line, 2, ',');
				data.tradeHV_cfg_ids[i] = STD.GetValueInt(temp, 1, ':');
				STD.GetValue(temp, 2, ':');

				table_id = data.tradeHV_cfg_ids[i];
				table_value = data.tradeHV_cfg_names[i].toString();

				data.tradeHV_cfg_table_IdName.put(table_id, table_value);
			}
		}
		else
		{
			// A dn of 0 or less marks the table as having no detail rows; the flag is stored just
			// before returning.
			bNoDetail = true;
		}
		
		// 读取分类的标题内容并放入列表
		ArrayList<Integer> array_ColItems_Layout_this;

		str = new String();
		temp = new String();
		strItem = new String();

		// Each of the cn column lines is "heading,?,items,sortType"; field 2 is not read here.
		// Field 3 holds up to three '|'-separated items, each "id:...", and only the id before ':'
		// is used.
		num = trade_ini.ReadInt(key, "cn", 0);
		if (num > 0)
		{
			data.tradeHV_cfg_heads = new CharSequence[num];
			data.tradeHV_cfg_sortType = new int[num];
			
			// Without detail rows, the name and id arrays are allocated with length cn here and
			// not filled by this method.
			if(bNoDetail){
				data.tradeHV_cfg_names = new CharSequence[num];
				data.tradeHV_cfg_ids = new int[num];				
			}
			
			for (int i = 0; i < num; i++) 
			{
				array_ColItems_Layout_this = new ArrayList<Integer>();

				itemp = i + 1;
				str = "c" + itemp;
				line = trade_ini.ReadString(key, str, "");
				if (line == null || line.length() <= 0) {
					break;
				}

				data.tradeHV_cfg_heads[i] = STD.GetValue(line, 1, ',');
				
				// The sort type is field 4, and a 0 is replaced by the first item's id. Trace
				// c1="Price,x,12|13,0": heading "Price", items 12 and 13, sort type 12, layout
				// [12,13], and the flat list gains 12 and 13.
				data.tradeHV_cfg_sortType[i] = STD.GetValueInt(line, 4, ',');
				
				temp = STD.GetValue(line, 3, ',');

				strItem = STD.GetValue(temp, 1, '|');
				if (strItem != null && strItem.length() > 0) {
					colItem = STD.GetValueInt(strItem, 1, ':');
					data.tradeHV_cfg_array_ColItems.add(colItem);
					array_ColItems_Layout_this.add(colItem);
					if(data.tradeHV_cfg_sortType[i] == 0){
						data.tradeHV_cfg_sortType[i] = colItem;
					}
					STD.GetValue(strItem, 2, ':');
				}
				strItem = STD.GetValue(temp, 2, '|');
				if (strItem != null && strItem.length() > 0) {
					colItem = STD.GetValueInt(strItem, 1, ':');
					data.tradeHV_cfg_array_ColItems.add(colItem);
					array_ColItems_Layout_this.add(colItem);
					STD.GetValue(strItem, 2, ':');
				}
				strItem = STD.GetValue(temp, 3, '|');
				if (strItem != null && strItem.length() > 0) {
					colItem = STD.GetValueInt(strItem, 1, ':');
					data.tradeHV_cfg_array_ColItems.add(colItem);
					array_ColItems_Layout_this.add(colItem);
					STD.GetValue(strItem, 2, ':');
				}
				
				// Adds one layout list per column that was read; a missing c line breaks before
				// this add, so the layout can have fewer lists than cn.
				data.tradeHV_cfg_array_ColItems_layout.add(array_ColItems_Layout_this);
			}
		}
		
		data.tradeHV_cfg_noDetail = bNoDetail;
		
		return data;
	}

	/**
	 * Finds the zero-based position of a function id in the two-level stock menu. The outer loop
	 * scans m1, m2... of "m_股票" until the first empty key; field 3 of each entry names a child
	 * section whose m keys the inner loop scans, comparing field 2 as text with func_id. A match
	 * at m_股票 m2 and child m4 gives change_index_1 1 and change_index_2 3; without a match the
	 * object is returned as constructed.
	 */
	public tag_Subtile_Index getIndexByFunctionID(int func_id)
	{
		tag_Subtile_Index ret = new tag_Subtile_Index();

		String str_func_id = String.valueOf(func_id);
		
		if (str_func_id == null || str_func_id.length() <= 0)
		{
			L.e(TAG,"getIndexByFunctionID--->str_func_id==null!");
			return ret;
		}

		int i = 0;
		String temp = new String();
		String section;
		do
		{
			i++;

			section = trade_ini.ReadString("m_股票", "m" + i, "");

			if (section == null || section.length() <= 0)
			{
				break;
			}

			temp = STD.GetValue(section, 3, ',');
			if (temp == null || temp.length() <= 0)
			{
				// In a do-while loop, continue jumps to the while condition, which holds because
				// this entry was non-empty, so entries without a child section are skipped and the
				// scan goes on; the inner continue works the same way.
				continue;
			}

			int j = 0;
			String section_j;
			String temp_j = new String();
			do
			{
				j++;

				section_j = trade_ini.ReadString(temp, "m" + j, "");

				if (section_j == null || section_j.length() <= 0)
				{
					break;
				}

				temp_j = STD.GetValue(section_j, 2, ',');
				if (temp_j == null || temp_j.length() <= 0)
				{
					continue;
				}

				// The comparison is textual against the decimal form of func_id, so a value
				// written as "03002" does not match 3002.
				if (temp_j.equals(str_func_id))
				{
					ret.change_index_1 = i - 1;
					ret.change_index_2 = j - 1;
					return ret;
				}

			} while (section_j != null && section_j.length() > 0);

		} while (section != null && section.length() > 0);

		return ret;
	}
}
