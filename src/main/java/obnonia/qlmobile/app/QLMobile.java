/*
 * Keeps process-wide state in a single Application object. onCreate sets up the login identity and
 * reads qlmobile.cfg and trade.cfg. It fills the quote and trade address tables from IPTestModule,
 * builds three global_net_class connections and one Trade_Request, then loads three saved stock
 * lists from private files. Screens share the caches through getters that return the live objects,
 * so a screen that fills or clears one changes what every other screen sees. The network setters
 * and most helpers depend on the objects built in onCreate, so they work only after it has run.
 */
package obnonia.qlmobile.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.configmgr.TradeCfgMgr;
import obnonia.qlmobile.configmgr.tag_Trade_Query;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.data.tagBrokerCompany;
import obnonia.qlmobile.data.tagLocalDealData;
import obnonia.qlmobile.data.tagLocalKLineData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.data.tagLocalZhubiDetailData;
import obnonia.qlmobile.model.IPO;
import obnonia.qlmobile.model.IPOGMFA;
import obnonia.qlmobile.model.IPORZLL;
import obnonia.qlmobile.model.IPOSGJL;
import obnonia.qlmobile.model.JJFXJB;
import obnonia.qlmobile.model.SanBan;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.net.global_net_class;
import obnonia.qlmobile.nettest.IPTestModule;
import obnonia.qlmobile.nettest.ServerAddr;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.FileService;
import obnonia.qlmobile.tools.MIniFile;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.trade.data.HK_Trade_Request;
import obnonia.qlmobile.trade.data.SH_Trade_Request;
import obnonia.qlmobile.trade.data.TradeFeeCal;
import obnonia.qlmobile.trade.data.Trade_AccountAttData;
import obnonia.qlmobile.trade.data.Trade_AccountTypeData;
import obnonia.qlmobile.trade.data.Trade_Request;
import obnonia.qlmobile.trade.data.Trade_SafeTypeData;
import obnonia.qlmobile.trade.finance.TradeTabHost_Finance;
import obnonia.qlmobile.trade.fund.FundKeepActivity;
import obnonia.qlmobile.trade.fund.FundTradeActivity;
import obnonia.qlmobile.trade.fund.OpenAccountActivity;
import obnonia.qlmobile.trade.fund.OrderPlaceActivity;
import obnonia.qlmobile.trade.fund.TradeTabHost_Fund;
import obnonia.qlmobile.trade.rzrq.RR_TradeBuySellActivity;
import obnonia.qlmobile.trade.rzrq.RR_TradeBuySellSpecActivity;
import obnonia.qlmobile.trade.rzrq.RR_TradeKeepActivity;
import obnonia.qlmobile.trade.rzrq.RR_TradeQueryActivity;
import obnonia.qlmobile.trade.rzrq.RR_TradeQueryActivity2;
import obnonia.qlmobile.trade.rzrq.RZRQTradeActivity;
import obnonia.qlmobile.trade.rzrq.TradeTabHost_RZRQ;
import obnonia.qlmobile.trade.ui.TradeActivity;
import obnonia.qlmobile.trade.ui.TradeLoginActivity;
import obnonia.qlmobile.trade.ui.TradeTabHost_Trade;
import obnonia.qlmobile.trade.ui.hk.HK_TradeBuySellActivity;
import obnonia.qlmobile.trade.ui.hk.HK_TradeHGTStocksActivity2;
import obnonia.qlmobile.trade.ui.hk.HK_TradeIPOActivity;
import obnonia.qlmobile.trade.ui.hk.HK_TradeKeepActivity;
import obnonia.qlmobile.trade.ui.hk.HK_TradeQueryActivity;
import obnonia.qlmobile.trade.ui.hk.HK_TradeUSStocksActivity2;
import obnonia.qlmobile.trade.ui.hk.TradeIPOActivity;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySellActivity;
import obnonia.qlmobile.trade.ui.sh.SH_TradeBuySellSpecActivity;
import obnonia.qlmobile.trade.ui.sh.SH_TradeKeepActivity;
import obnonia.qlmobile.trade.ui.sh.SH_TradeQueryActivity;
import obnonia.qlmobile.trade.ui.sh.SH_TradeTransferActivity;
import obnonia.qlmobile.ui.BaseActivity;
import obnonia.qlmobile.ui.MainTabHost;
import obnonia.qlmobile.view.IndexMarqueeView;
import obnonia.qlmobile.view.KlineDialogSetting;
import obnonia.qlmobile.view.PopupSearch;
import obnonia.qlmobile.view.SearchAdapter;

/**
 * 全局应用对象: 网络连接, 行情/交易缓存, 登录状态, 自选股, 当前活动界面.
 *
 * 编译期常量(本版本 = 招银国际 港股平板版, 包名 ...tablet.zhaoyin.hk):
 * bHS                  启动时读 qlmobile.cfg [main] hs: 0 港股版, 走 HK_* 交易界面; 1 沪深A股版 (src/hs/assets)
 * mTradeQSDM = 110     券商代码: LeftPanel 只认 50/110 (110 含美股分组), 港股IPO/开户存托 的 110 分支
 * mProduct = 1         产品号(钱龙掌中宝); 256&&93 是另一券商的首页定制, 此处不走
 * isQL = true          行情地址取 qlmobile.cfg [server] (false 时取 [qs_server])
 * HK_Price_Game = 0    港股下单价格取所选价位本身
 * showIPOAlertDialog / mTradeIPORiskDlg = 1  新股申购前先弹风险提示
 * mHKTradeLoginDlg = 1 交易登录框显示港股行情权限(延时/实时)
 * mSMSQualify          启动时读 qlmobile.cfg [main] sms: 0 不做短信验证; 1 启动时先做短信验证
 * BSType_*             三板买卖类别 mmlb: 0 = 全部(查询过滤, Layout_Trade_Sanban 默认发 0),
 *                      其余取 3..8, 避开普通买卖 1/2 及行权/转股等 9/39/48/50/64/186
 */
public class QLMobile extends Application {
	// ---------- 常量 / 全局开关 ----------
	public static final int BSType_All = 0;
	public static final int BSType_YXBuy = 3;		// 意向买入
	public static final int BSType_YXSell = 4;		// 意向卖出
	public static final int BSType_DJBuy = 5;		// 定价买入
	public static final int BSType_DJSell = 6;		// 定价卖出
	public static final int BSType_BuyConfirm = 7;	// 成交确认买入
	public static final int BSType_SellConfirm = 8;	// 成交确认卖出
	public static final int HK_Price_Game = 0;
	public static final int showIPOAlertDialog = 1;
	/**
	 * Read from qlmobile.cfg in onCreate before mTradeNet is built: true picks SH_Trade_Request,
	 * false picks HK_Trade_Request.
	 */
	public static boolean bHS;
	public static boolean hasTrade = false;
	public static int pageId = 0;			// 当前行情页面功能号
	public static int page = 0;
	public static int whichPage = 0;		// 交易登录成功后进入: 0 交易, 1 基金
	public static int sortHK = 3;			// 3 沪深个股, 12 港股列表

	/**
	 * Each user array starts as a clone of the matching KlineDialogSetting array, so changing a
	 * user setting leaves the default arrays unchanged.
	 */
	public static int[] userKLINE = KlineDialogSetting.iKLINE.clone();
	public static int[] userVOL = KlineDialogSetting.iVOL.clone();
	public static int[] userAMT = KlineDialogSetting.iAMT.clone();
	public static int[] userMACD = KlineDialogSetting.iMACD.clone();
	public static int[] userKDJ = KlineDialogSetting.iKDJ.clone();
	public static int[] userRSI = KlineDialogSetting.iRSI.clone();
	public static int[] userBIAS = KlineDialogSetting.iBIAS.clone();
	public static int[] userCCI = KlineDialogSetting.iCCI.clone();
	public static int[] userBOLL = KlineDialogSetting.iBOLL.clone();
	public static int[] userASI = KlineDialogSetting.iASI.clone();
	public static int[] userWR = KlineDialogSetting.iWR.clone();

	public final int mProduct = 1;
	public final int mTradeQSDM = 110;
	public final boolean isQL = true;
	public int mSMSQualify;
	public final int mHKTradeLoginDlg = 1;
	public final int mTradeIPORiskDlg = 1;
	public final boolean mSFCG_Flag = false;

	/**
	 * Caps checked by addStock: once a list holds this many entries, further adds return -2. The
	 * preference cap works differently: AddtoPreferenceStock trims the oldest entries instead of
	 * refusing.
	 */
	private static final int MAX_MYSTOCK = 200;
	private static final int MAX_SCROLLSTOCK = 50;
	/**
	 * Names of files in app-private storage. They are read once in onCreate and rewritten by
	 * saveStockList in the layout it documents.
	 */
	private static final String MYSTOCK_FILE = "stock_my.dat";
	private static final String SCROLLSTOCK_FILE = "stock_scroll.dat";
	private static final String PREFSTOCK_FILE = "stock_pref.dat";
	private static final int MAX_PREFSTOCK = 20;

	// ---------- 行情网络 ----------
	public global_net_class mNetClass;		// 行情
	public global_net_class mCertifyNet;	// 认证
	public global_net_class mInfoClass;		// 券商资讯(147)
	/**
	 * Fixed capacity of ten. mAddrNum counts the filled slots from index 0, and addAddress
	 * silently drops entries past the tenth.
	 */
	public String[] mHQAddress = new String[10];
	public int mAddrNum;
	public String[] mTradeAddress = new String[10];	// 交易服务器 "ip:port|name|permission"
	public int mTradeAddrNum;
	public String mF10Addr = "";
	public int m_hkrights, m_usrights, m_l2rights_sh, m_l2rights_sz, m_goldeye_rights;
	/**
	 * procReLogin clears this while its dialog is showing, and either dialog button sets it back
	 * to true.
	 */
	public boolean isSchedule = true;
	public String mSMSPhone = "";
	public String mUpdateURL = "";
	public String mUpdateMSG = "";
	public String mNewestVersion = "";
	public String mMarqueeText = "";

	// ---------- 行情缓存 ----------
	private tagLocalStockData mCurrStockData = new tagLocalStockData();
	public tagLocalStockData mCurrStockData_bak = new tagLocalStockData();
	private ArrayList<tagLocalDealData> mDealData = new ArrayList<tagLocalDealData>();
	private tagLocalZhubiDetailData mZhubiData = new tagLocalZhubiDetailData();
	private ArrayList<tagLocalKLineData> mKLineData = new ArrayList<tagLocalKLineData>();
	private ArrayList<tagLocalStockData> mIndexDataList = new ArrayList<tagLocalStockData>();
	private ArrayList<tagLocalStockData> mStockDataList = new ArrayList<tagLocalStockData>();
	public int mSortNum;
	private ArrayList<PublicData.STOCKINFO> mSearchList = new ArrayList<PublicData.STOCKINFO>();
	public ArrayList<tagLocalStockData> mMarqueeIndexList = new ArrayList<tagLocalStockData>();
	private ArrayList<PublicData.NEWSTYPEINFO> mNewsTypeList = new ArrayList<PublicData.NEWSTYPEINFO>();
	private ArrayList<PublicData.NEWSMULINFO> mNewsMulList = new ArrayList<PublicData.NEWSMULINFO>();
	private ArrayList<PublicData.NEWTITLE> mNewsTitleList = new ArrayList<PublicData.NEWTITLE>();
	private PublicData.NEWSCONTENT mNewsContent = new PublicData.NEWSCONTENT();
	private ArrayList<PublicData.RADARINFO> mRadarList = new ArrayList<PublicData.RADARINFO>();
	private PublicData.RADARCONTENT mRadarContent = new PublicData.RADARCONTENT();
	private ArrayList<PublicData.F10TITLE> mF10TitleList = new ArrayList<PublicData.F10TITLE>();
	private PublicData.F10CONTENT mF10Content = new PublicData.F10CONTENT();
	/**
	 * onCreate fills all nine slots with fresh objects, so after startup any index 0..8 is
	 * non-null.
	 */
	public PublicData.ZHPMData[] mZHPMData = new PublicData.ZHPMData[9];
	public tagBrokerCompany m_tagBrokerCompany = new tagBrokerCompany();
	public int mDic_Market;
	/**
	 * Lazy per-market cache keyed by the int market. It is filled only through the synchronized
	 * getStockDicByMarket.
	 */
	private Map<Integer, PublicData.STOCK_DIC> mStockDic = new HashMap<Integer, PublicData.STOCK_DIC>();
	public FileService mFileService;

	// ---------- 行情用户 ----------
	public PublicData.LoginData mLoginData = new PublicData.LoginData();
	public String mUser = "";
	public String mPassWord = "";
	public String mMobilePassport = "";
	/**
	 * Cleared by unLogin and by the relogin button in procReLogin before the certify request is
	 * sent.
	 */
	public boolean mLoginFlag;

	// ---------- 自选股 / 滚动股 / 最近浏览 ----------
	public ArrayList<tagLocalStockData> mMyStockList = new ArrayList<tagLocalStockData>();
	private ArrayList<tagLocalStockData> mScrollStockList = new ArrayList<tagLocalStockData>();
	private ArrayList<tagLocalStockData> mPreferenceStockList = new ArrayList<tagLocalStockData>();
	/**
	 * Set on every watchlist add, remove or reorder. Nothing in this class resets it.
	 */
	public boolean mSelfChanged;

	// ---------- 界面 / 设置 ----------
	public DisplayMetrics mScreenSize = new DisplayMetrics();
	public int mViewWidth;
	public int mMarginWidth;
	@SuppressWarnings("rawtypes")
	public SearchAdapter mSearchAdapter;
	public PopupSearch popupSearch;
	public IndexMarqueeView mIndexMarquee;
	public int period = 900000;
	public long time;
	public SharedPreferences mSP;

	// ---------- 交易 ----------
	public Trade_Request mTradeNet;
	public AccountInfo m_AccountInfo = new AccountInfo();
	public TradeCfgMgr m_TradeCfgMgr;
	public MIniFile t_iniFile;
	public TradeFeeCal mTestFee = new TradeFeeCal();
	public String mTradeVersion = "";
	public String mTradeUser = "";
	public String mTradePassword = "";
	public boolean mTradeLoginFlag, mTradeLoginIsReady, mTradeNotRequestFlag, mTradeBacktoLogin;
	public boolean mTradeNeedPasswordConfirm = true;
	public boolean mTradePasswordFirstPopup;
	public int mTradeLockTimeout = 5;
	public boolean mTradeLoginXXHXMsgHide;
	public int mChooseServer;
	public Trade_AccountAttData mCur_AccountAtt;
	public Trade_AccountTypeData mCur_AccountType;
	public Trade_SafeTypeData mCur_SafeType;
	public ArrayList<Trade_AccountAttData> mTradeAccountAttDataList = new ArrayList<Trade_AccountAttData>();
	public ArrayList<Trade_AccountTypeData> mTradeAccountTypeDataList = new ArrayList<Trade_AccountTypeData>();
	public ArrayList<Trade_SafeTypeData> mTradeSafeTypeDataList = new ArrayList<Trade_SafeTypeData>();
	public ArrayList<tagLocalStockData> mTradeStockList = new ArrayList<tagLocalStockData>();
	public int mItemCount;					// 最近一次交易查询返回的记录数 (Trade_Request 写入)
	public String fundCode = "";

	// 查询表格配置 (initConfig / initConfig_Trade 填写, 明细界面间传递)
	public CharSequence[] trade_cfg_heads, trade_cfg_names;
	public int[] trade_cfg_ids;
	public ArrayList<Integer> trade_cfg_array_ColItems = new ArrayList<Integer>();
	public ArrayList<ArrayList<Integer>> trade_cfg_array_ColItems_layout = new ArrayList<ArrayList<Integer>>();
	public boolean trade_cfg_noDetail;
	public CharSequence[] tradeHV_cfg_heads, tradeHV_cfg_names;
	public int[] tradeHV_cfg_ids;
	public ArrayList<Integer> tradeHV_cfg_array_ColItems = new ArrayList<Integer>();
	public ArrayList<ArrayList<Integer>> tradeHV_cfg_array_ColItems_layout = new ArrayList<ArrayList<Integer>>();
	public Map<Integer, String> tradeHV_cfg_table_IdName = new HashMap<Integer, String>();
	public Map<Integer, String> mDetailDatas;
	public CharSequence[] mDetailTag;

	// 交易数据缓存 (Trade_Request 填写)
	private IPO mCurIPO = new IPO();
	private ArrayList<IPO> mIPOList = new ArrayList<IPO>();
	private ArrayList<IPOGMFA> mIPOGMFAList = new ArrayList<IPOGMFA>();
	private ArrayList<IPORZLL> mIPORZLLList = new ArrayList<IPORZLL>();
	private ArrayList<IPOSGJL> mIPOSGJLList = new ArrayList<IPOSGJL>();
	private ArrayList<JJFXJB> mJJFXJBList = new ArrayList<JJFXJB>();
	private ArrayList<SanBan> mSanBanList = new ArrayList<SanBan>();
	private ArrayList<SanBan> mSanBanWTCXList = new ArrayList<SanBan>();

	// ---------- 活动界面 (各界面 onCreate 中 mMyApp.mX = this) ----------
	public MainTabHost mTabHost;
	public BaseActivity mBaseActivity;
	public TradeActivity mTradeActivity;
	public TradeLoginActivity mTradeLoginActivity;
	public FundKeepActivity mFundKeepActivity;
	public OpenAccountActivity mFundOpenAccountActivity;
	public FundTradeActivity mFundTradeActivity;
	public OrderPlaceActivity m_OrderPlaceActivity;
	public HK_TradeBuySellActivity mHK_TradeBuySellActivity;
	public HK_TradeIPOActivity mHK_TradeIPOActivity;
	public HK_TradeKeepActivity mHK_TradeKeepActivity;
	public HK_TradeQueryActivity mHK_TradeQueryActivity;
	public HK_TradeHGTStocksActivity2 mHk_TradeHGTStocksActivity2;
	public HK_TradeUSStocksActivity2 mHk_TradeUSStocksActivity2;
	public TradeIPOActivity mTradeIPOActivity;
	public RR_TradeBuySellActivity mRR_TradeBuySellActivity;
	public RR_TradeBuySellSpecActivity mRR_TradeBuySellSpecActivity;
	public RR_TradeKeepActivity mRR_TradeKeepActivity;
	public RR_TradeQueryActivity mRR_TradeQueryActivity;
	public RR_TradeQueryActivity2 mRR_TradeQueryActivity2;
	public RZRQTradeActivity mRZRQTradeActivity;
	public SH_TradeBuySellActivity mSH_TradeBuySellActivity;
	public SH_TradeBuySellSpecActivity mSH_TradeBuySellSpecActivity;
	public SH_TradeKeepActivity mSH_TradeKeepActivity;
	public SH_TradeQueryActivity mSH_TradeQueryActivity;
	public SH_TradeTransferActivity mSH_TradeTransferActivity;
	public TradeTabHost_Finance mTradeTabHost_Finance;
	public TradeTabHost_Fund mTradeTabHost_Fund;
	public TradeTabHost_RZRQ mTradeTabHost_RZRQ;
	public TradeTabHost_Trade mTradeTabHost_Trade;

	/**
	 * Steps depend on order: bHS must be read before mTradeNet is chosen, mFileService must exist
	 * before any dictionary lookup, and the address tables must be filled before the connections
	 * get their addresses.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs first so mViewWidth and mMarginWidth are set before any screen reads them.
		getScreenSize();
		for (int i = 0; i < mZHPMData.length; i++)
			mZHPMData[i] = new PublicData.ZHPMData();

		// Identity fields carried by the certify requests, since procReLogin passes mLoginData to
		// them. The values are product 1, platform 1, broker code 110 and branch 0.
		mLoginData.product = mProduct;
		mLoginData.platform = 1;
		mLoginData.qsdm = mTradeQSDM;
		mLoginData.yybdm = 0;
		// The device ID is the per-device ANDROID_ID string from system settings.
		mLoginData.deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		mLoginData.deviceToken = "";
		try {
			// If the package lookup throws, version falls back to an empty string instead of
			// failing startup.
			mLoginData.version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			mLoginData.version = "";
		}

		// 跑马灯指数: 上证指数 / 深证成指 / 恒生指数 (MainTabHost 中按这三只命名)
		addMarqueeIndex(1, "000001", "上证指数");
		addMarqueeIndex(2, "399001", "深证成指");
		addMarqueeIndex(3, "999999", "恒生指数");

		// Created before any use of getStockDicByMarket, which loads dictionaries through this
		// service.
		mFileService = new FileService(this);
		mSearchAdapter = new SearchAdapter<Object>(this);
		m_TradeCfgMgr = TradeCfgMgr.getInstance(this);
		MIniFile cfg = new MIniFile(this, "qlmobile.cfg");
		// A missing key reads as 0. The defaults are therefore the HK build (bHS false) with no
		// SMS check.
		bHS = cfg.ReadInt("main", "hs", 0) != 0;
		mSMSQualify = cfg.ReadInt("main", "sms", 0);
		t_iniFile = new MIniFile(this, "trade.cfg");	// 交易配置 (旧版主页的 [rzrq] 与 [main] setting_ui)

		// 服务器地址: qlmobile.cfg [server]/[qs_server], trade.cfg [server], 或上次测速结果 server.ini
		IPTestModule test = IPTestModule.getInstance();
		test.init(this);
		// Because isQL is true, quote servers come from mHqServerList. The info connection uses
		// mQsServerList, or falls back to the quote list when that is empty: with no QS entries
		// and two HQ entries, mInfoClass gets those two addresses.
		ArrayList<ServerAddr> hq = isQL ? test.mHqServerList : test.mQsServerList;
		ArrayList<ServerAddr> qs = test.mQsServerList.size() > 0 ? test.mQsServerList : hq;
		// Clearing first keeps mAddrNum in step with the slots; any quote server past the tenth is
		// dropped.
		resetAddrNum();
		for (ServerAddr a : hq)
			addAddress(a.address + ":" + a.port + "|" + a.name);
		resetAddrNum_Trade();
		// Trade entries carry a third field, the permission, after the name.
		for (ServerAddr a : test.mTradeServerList)
			addAddress_Trade(a.address + ":" + a.port + "|" + a.name + "|" + a.permission);

		// The quote connection and the certify connection receive the same address array.
		mNetClass = new global_net_class(this);
		mCertifyNet = new global_net_class(this);
		mInfoClass = new global_net_class(this);
		// Only the first mAddrNum slots are passed on, so the empty null slots never reach
		// setAddr.
		String[] addr = plainAddress(mHQAddress, mAddrNum);
		mNetClass.setAddr(addr, addr.length);
		mCertifyNet.setAddr(addr, addr.length);
		// Info addresses are built straight from the server list as address:port, with no name
		// field to strip.
		addr = new String[qs.size()];
		for (int i = 0; i < addr.length; i++)
			addr[i] = qs.get(i).address + ":" + qs.get(i).port;
		mInfoClass.setAddr(addr, addr.length);
		mTradeNet = bHS ? new SH_Trade_Request(this) : new HK_Trade_Request(this);

		// Loaded last. A missing or unreadable file leaves that list empty rather than stopping
		// startup.
		loadStockList(MYSTOCK_FILE, mMyStockList);
		loadStockList(SCROLLSTOCK_FILE, mScrollStockList);
		loadStockList(PREFSTOCK_FILE, mPreferenceStockList);
	}

	/**
	 * The market number is narrowed to a byte to match tagLocalStockData.market, so 1, 2 and 3
	 * keep their values.
	 */
	private void addMarqueeIndex(int market, String code, String name) {
		tagLocalStockData s = new tagLocalStockData();
		s.market = (byte) market;
		s.code = code;
		s.name = name;
		mMarqueeIndexList.add(s);
	}

	/**
	 * num must not exceed src.length. Each entry is passed to STD.GetValue with field 1 and
	 * separator '|', and the result is a new array of exactly num strings.
	 */
	private static String[] plainAddress(String[] src, int num) {
		String[] ret = new String[num];
		for (int i = 0; i < num; i++)
			ret[i] = STD.GetValue(src[i], 1, '|');
		return ret;
	}

	// ---------- 网络 ----------
	public global_net_class getNetClass() {
		return mNetClass;
	}

	/**
	 * Each of these setters hands the Handler to one connection. They throw NullPointerException
	 * if called before onCreate has built that connection.
	 */
	public void setMainHandler(Handler h) {
		mNetClass.setMainHandler(h);
	}

	public void setCertifyNetHandler(Handler h) {
		mCertifyNet.setMainHandler(h);
	}

	public void setInfoHandler(Handler h) {
		mInfoClass.setMainHandler(h);
	}

	public void setTradeHandler(Handler h) {
		mTradeNet.setMainHandler(h);
	}

	/**
	 * Entries past the array's capacity are ignored without any error, so callers cannot tell that
	 * an address was dropped.
	 */
	public void addAddress(String addr) {
		if (mAddrNum < mHQAddress.length)
			mHQAddress[mAddrNum++] = addr;
	}

	/**
	 * Also nulls every slot, so leftovers from an earlier list cannot leak into plainAddress.
	 */
	public void resetAddrNum() {
		mAddrNum = 0;
		for (int i = 0; i < mHQAddress.length; i++)
			mHQAddress[i] = null;
	}

	/**
	 * Same capacity rule as addAddress, applied to the trade table.
	 */
	public void addAddress_Trade(String addr) {
		if (mTradeAddrNum < mTradeAddress.length)
			mTradeAddress[mTradeAddrNum++] = addr;
	}

	public void resetAddrNum_Trade() {
		mTradeAddrNum = 0;
		for (int i = 0; i < mTradeAddress.length; i++)
			mTradeAddress[i] = null;
	}

	/** 权限串 (144/7 字段35): "hk=2,us=1,l2sh=1,l2sz=1,goldeye=1", 缺省项为 0 (hk: 1 延时, 2 实时) */
	public void SetRights(String rights) {
		// A null rights string is treated as empty, so every right takes the default for a missing
		// key. For example, "hk=2,us=1" sets m_hkrights 2 and m_usrights 1, and the other three
		// get the missing-key value.
		if (rights == null)
			rights = "";
		m_hkrights = STD.GetParaInt(rights, "hk", '=', ',');
		m_usrights = STD.GetParaInt(rights, "us", '=', ',');
		m_l2rights_sh = STD.GetParaInt(rights, "l2sh", '=', ',');
		m_l2rights_sz = STD.GetParaInt(rights, "l2sz", '=', ',');
		m_goldeye_rights = STD.GetParaInt(rights, "goldeye", '=', ',');
	}

	/**
	 * Tries the SIM line number first. If the call throws (for example when the permission is
	 * missing) or returns empty, it falls back to mSMSPhone, and null becomes "".
	 */
	public String getPhoneNum() {
		try {
			String s = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			if (s != null && s.length() > 0)
				return s;
		} catch (Exception e) {
		}
		return mSMSPhone == null ? "" : mSMSPhone;
	}

	/**
	 * Walks interfaces and addresses in enumeration order and returns the first non-loopback
	 * address of 4 bytes, i.e. IPv4. Returns "" if none is found or the walk throws.
	 */
	public String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
				for (InetAddress a : Collections.list(ni.getInetAddresses()))
					if (!a.isLoopbackAddress() && a.getAddress().length == 4)
						return a.getHostAddress();
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Uses the first non-loopback interface that has a hardware address. Bytes become two-digit
	 * uppercase hex joined by colons: bytes 0x0A, 0x1B, 0xFF give "0A:1B:FF".
	 */
	public String getLocalMacAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac == null || mac.length == 0 || ni.isLoopback())
					continue;
				StringBuilder sb = new StringBuilder();
				for (byte b : mac)
					sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
				return sb.toString();
			}
		} catch (Exception e) {
		}
		return "";
	}

	// ---------- 行情缓存 ----------
	public tagLocalStockData getCurrStockData() {
		return mCurrStockData;
	}

	public ArrayList<tagLocalDealData> getDealData() {
		return mDealData;
	}

	/**
	 * Clears the existing list in place, so references already held by screens see it empty.
	 */
	public void resetDealData() {
		mDealData.clear();
	}

	public tagLocalZhubiDetailData getZhubiData() {
		return mZhubiData;
	}

	/**
	 * Unlike resetDealData, this swaps in a new object, so a reference fetched earlier from
	 * getZhubiData still points at the old data.
	 */
	public void resetZhubiData() {
		mZhubiData = new tagLocalZhubiDetailData();
	}

	public ArrayList<tagLocalKLineData> getKLineData() {
		return mKLineData;
	}

	/**
	 * An out-of-range index returns null instead of throwing, so callers must check for null.
	 */
	public tagLocalKLineData getKLineData(int i) {
		return i >= 0 && i < mKLineData.size() ? mKLineData.get(i) : null;
	}

	public int getKLineNum() {
		return mKLineData.size();
	}

	public void resetKLineData() {
		mKLineData.clear();
	}

	public ArrayList<tagLocalStockData> getIndexDataList() {
		return mIndexDataList;
	}

	public ArrayList<tagLocalStockData> getStockDataList() {
		return mStockDataList;
	}

	public ArrayList<PublicData.STOCKINFO> getSearchList() {
		return mSearchList;
	}

	public void resetSearchData() {
		mSearchList.clear();
	}

	public ArrayList<PublicData.NEWSTYPEINFO> getNewsTypeList() {
		return mNewsTypeList;
	}

	public ArrayList<PublicData.NEWSMULINFO> getNewsMulList() {
		return mNewsMulList;
	}

	public ArrayList<PublicData.NEWTITLE> getNewsTitleList() {
		return mNewsTitleList;
	}

	public PublicData.NEWSCONTENT getNewsContent() {
		return mNewsContent;
	}

	public ArrayList<PublicData.RADARINFO> getRadarList() {
		return mRadarList;
	}

	public PublicData.RADARCONTENT getRadarContent() {
		return mRadarContent;
	}

	public ArrayList<PublicData.F10TITLE> getF10TitleList() {
		return mF10TitleList;
	}

	public PublicData.F10CONTENT getF10Content() {
		return mF10Content;
	}

	/** 按市场取码表, 第一次取时从本地文件(或 assets)读入 */
	public synchronized PublicData.STOCK_DIC getStockDicByMarket(int market) {
		PublicData.STOCK_DIC dic = mStockDic.get(market);
		if (dic == null) {
			dic = new PublicData.STOCK_DIC();
			dic.market = (byte) market;
			mFileService.getStockDic((byte) market, dic);
			mStockDic.put(market, dic);
		}
		return dic;
	}

	/**
	 * The byte market is widened to an int key, so this shares cache entries with
	 * getStockDicByMarket.
	 */
	public PublicData.DIC_STOCKINFO getStockInDic(byte market, String code) {
		return getStockDicByMarket(market).getStock(code);
	}

	// ---------- 行情用户 ----------
	public void readUserInfo(PublicData.UserInfo info) {
		SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
		info.user = sp.getString("user", "");
		info.password = sp.getString("password", "");
	}

	public void saveUser(String user, String pwd) {
		// commit writes synchronously before returning.
		getSharedPreferences("user_info", MODE_PRIVATE).edit().putString("user", user).putString("password", pwd).commit();
	}

	/**
	 * Clears the in-memory credentials and overwrites the saved ones with empty strings, so the
	 * next readUserInfo returns "".
	 */
	public void unLogin() {
		mUser = "";
		mPassWord = "";
		mLoginFlag = false;
		saveUser("", "");
	}

	/**
	 * Writes all three lists. The scroll and preference lists, and watchlist reorders from
	 * MoveMyStock, reach disk only through here or their own save calls.
	 */
	public void doSave() {
		SaveMyStockData();
		SaveScrollStockData(SCROLLSTOCK_FILE);
		saveStockList(PREFSTOCK_FILE, mPreferenceStockList);
	}

	/**
	 * Returns 0 if the package lookup throws.
	 */
	public int getAppVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The dialog cannot be cancelled, so the user must pick a button. On logout, the certify-13
	 * request is built before unLogin blanks mUser; reversing the two calls would send an empty
	 * user.
	 */
	public void procReLogin(Activity parent, Message msg) {
		isSchedule = false;
		new AlertDialog.Builder(parent).setTitle("提示").setMessage(R.string.prompt_relogin).setCancelable(false)
				.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						isSchedule = true;
						mLoginFlag = false;
						globalNetProcess.Request_Certify_6(mCertifyNet, mLoginData, mUser, mPassWord);
					}
				}).setNegativeButton("注销", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						isSchedule = true;
						globalNetProcess.Request_Certify_13(mCertifyNet, mLoginData, mUser, mMobilePassport);
						unLogin();
					}
				}).create().show();
	}

	// ---------- 屏幕 ----------
	public void getScreenSize() {
		// The margin is 4 density-independent pixels converted to pixels: density 2.0 gives 8, and
		// density 1.5 gives 6.
		mScreenSize = getResources().getDisplayMetrics();
		mViewWidth = mScreenSize.widthPixels;
		mMarginWidth = (int) (4 * mScreenSize.density);
	}

	/** resultCode: 0 成功, -1 已存在/不存在, -2 已满; type: 1 加自选, 2 加滚动股, 3 删自选 */
	public void showToast(int resultCode, int type) {
		// For type 3 only resultCode 1 means deleted, matching DeleteFromStock. Other types check
		// 0 and -1, and any other code reads as "full": AddtoScrollStock returning -2 shows
		// "滚动股已满".
		String s;
		if (type == 3)
			s = resultCode == 1 ? "已从自选股删除" : "自选股中没有该股票";
		else {
			String list = type == 2 ? "滚动股" : "自选股";
			if (resultCode == 0)
				s = "已添加到" + list;
			else if (resultCode == -1)
				s = "该股票已在" + list + "中";
			else
				s = list + "已满";
		}
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	// ---------- 自选股 ----------
	public ArrayList<tagLocalStockData> getMyStockList() {
		return mMyStockList;
	}

	/**
	 * The index is not checked; an out-of-range value throws from ArrayList.get.
	 */
	public tagLocalStockData getMyStock(int i) {
		return mMyStockList.get(i);
	}

	public int getMyStockNum() {
		return mMyStockList.size();
	}

	/**
	 * A match needs both the same market and the same code, so one code can appear once per
	 * market.
	 */
	public boolean IsStockExist(String code, byte market) {
		return indexOf(mMyStockList, code, market) >= 0;
	}

	/**
	 * Builds a new entry holding only market, zqlb, code and name.
	 */
	public int AddtoMyStock(PublicData.STOCKINFO info) {
		return addStock(mMyStockList, MAX_MYSTOCK, toStock(info));
	}

	/**
	 * Copies the argument, so later changes to the caller's object do not alter the watchlist
	 * entry.
	 */
	public int AddtoMyStock(tagLocalStockData stock) {
		tagLocalStockData s = new tagLocalStockData();
		s.copy(stock);
		return addStock(mMyStockList, MAX_MYSTOCK, s);
	}

	/** 返回 1 已删除 (MyStockActivity, MyStockSettingActivity 据此刷新列表), -1 不在自选股中 */
	public int DeleteFromStock(PublicData.STOCKINFO info) {
		int i = indexOf(mMyStockList, info.code, info.market);
		if (i < 0)
			return -1;
		RemoveFromMyStock(i);
		return 1;
	}

	/**
	 * An out-of-range index does nothing. A valid removal is flagged and saved to disk at once.
	 */
	public void RemoveFromMyStock(int i) {
		if (i >= 0 && i < mMyStockList.size()) {
			mMyStockList.remove(i);
			mSelfChanged = true;
			SaveMyStockData();
		}
	}

	/**
	 * Flags the change but does not write the file; SaveMyStockData or doSave persists the new
	 * order.
	 */
	public void MoveMyStock(int from, int to) {
		move(mMyStockList, from, to);
		mSelfChanged = true;
	}

	public void SaveMyStockData() {
		saveStockList(MYSTOCK_FILE, mMyStockList);
	}

	public ArrayList<tagLocalStockData> getScrollStockList() {
		return mScrollStockList;
	}

	/**
	 * Uses the same duplicate and cap checks as the watchlist, but the result is only in memory
	 * until SaveScrollStockData or doSave runs.
	 */
	public int AddtoScrollStock(PublicData.STOCKINFO info) {
		return addStock(mScrollStockList, MAX_SCROLLSTOCK, toStock(info));
	}

	public void RemoveFromScrollStock(int i) {
		// An out-of-range index does nothing; the removal is not saved here.
		if (i >= 0 && i < mScrollStockList.size())
			mScrollStockList.remove(i);
	}

	public void MoveScrollStock(int from, int to) {
		move(mScrollStockList, from, to);
	}

	public void SaveScrollStockData(String file) {
		saveStockList(file, mScrollStockList);
	}

	public ArrayList<tagLocalStockData> getPreferenceStockList() {
		return mPreferenceStockList;
	}

	/** 最近浏览: 放到最前, 去重, 最多 MAX_PREFSTOCK 只 */
	public void AddtoPreferenceStock(tagLocalStockData stock) {
		// Trace: with [A,B,C], adding B removes it at index 1, giving [A,C], then inserts it in
		// front, giving [B,A,C]. When a 21st entry arrives, the last one is dropped.
		int i = indexOf(mPreferenceStockList, stock.code, stock.market);
		if (i >= 0)
			mPreferenceStockList.remove(i);
		tagLocalStockData s = new tagLocalStockData();
		s.market = stock.market;
		s.zqlb = stock.zqlb;
		s.code = stock.code;
		s.name = stock.name;
		mPreferenceStockList.add(0, s);
		while (mPreferenceStockList.size() > MAX_PREFSTOCK)
			mPreferenceStockList.remove(mPreferenceStockList.size() - 1);
	}

	/**
	 * Copies only market, zqlb, code and name; every other field of the new entry keeps its
	 * default.
	 */
	private static tagLocalStockData toStock(PublicData.STOCKINFO info) {
		tagLocalStockData s = new tagLocalStockData();
		s.market = info.market;
		s.zqlb = info.zqlb;
		s.code = info.code;
		s.name = info.name;
		return s;
	}

	private int addStock(ArrayList<tagLocalStockData> list, int max, tagLocalStockData s) {
		// The duplicate check comes before the capacity check, so a duplicate in a full list
		// returns -1, not -2.
		if (indexOf(list, s.code, s.market) >= 0)
			return -1;
		if (list.size() >= max)
			return -2;
		list.add(s);
		// This is an identity comparison: only the watchlist instance is flagged and saved
		// immediately.
		if (list == mMyStockList) {
			mSelfChanged = true;
			SaveMyStockData();
		}
		return 0;
	}

	/**
	 * Returns the first matching index or -1. Each stored entry needs a non-null code, since
	 * equals is called on it.
	 */
	private static int indexOf(ArrayList<tagLocalStockData> list, String code, byte market) {
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).market == market && list.get(i).code.equals(code))
				return i;
		return -1;
	}

	/**
	 * Any out-of-range index makes this a no-op. The target index applies after removal: [A,B,C,D]
	 * with from 0 and to 2 becomes [B,C,D], then [B,C,A,D].
	 */
	private static void move(ArrayList<tagLocalStockData> list, int from, int to) {
		if (from < 0 || from >= list.size() || to < 0 || to >= list.size())
			return;
		list.add(to, list.remove(from));
	}

	/** 文件格式: int 数量, 每只 byte 市场, byte 类别, UTF 代码, UTF 名称 */
	private void saveStockList(String file, ArrayList<tagLocalStockData> list) {
		try {
			DataOutputStream out = new DataOutputStream(openFileOutput(file, MODE_PRIVATE));
			out.writeInt(list.size());
			for (tagLocalStockData s : list) {
				out.writeByte(s.market);
				out.writeByte(s.zqlb);
				out.writeUTF(s.code);
				out.writeUTF(s.name);
			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadStockList(String file, ArrayList<tagLocalStockData> list) {
		// The list is cleared first, so it never mixes old and loaded entries. Entries read before
		// any exception stay in the list.
		list.clear();
		try {
			DataInputStream in = new DataInputStream(openFileInput(file));
			int n = in.readInt();
			for (int i = 0; i < n; i++) {
				tagLocalStockData s = new tagLocalStockData();
				s.market = in.readByte();
				s.zqlb = in.readByte();
				s.code = in.readUTF();
				s.name = in.readUTF();
				list.add(s);
			}
			in.close();
		} catch (Exception e) {
			// 文件不存在: 空列表
		}
	}

	// ---------- 交易查询表格配置 ----------
	public void initConfig(int funcId) {
		// Copies the tradeHV_* fields of the query into the trade_cfg_* fields, sharing the same
		// arrays and lists by reference. The id-name map goes into tradeHV_cfg_table_IdName, which
		// initConfig_Trade also writes.
		tag_Trade_Query q = m_TradeCfgMgr.initConfig(funcId);
		trade_cfg_heads = q.tradeHV_cfg_heads;
		trade_cfg_names = q.tradeHV_cfg_names;
		trade_cfg_ids = q.tradeHV_cfg_ids;
		trade_cfg_array_ColItems = q.tradeHV_cfg_array_ColItems;
		trade_cfg_array_ColItems_layout = q.tradeHV_cfg_array_ColItems_layout;
		trade_cfg_noDetail = q.tradeHV_cfg_noDetail;
		tradeHV_cfg_table_IdName = q.tradeHV_cfg_table_IdName;
	}

	public void initConfig_Trade(int funcId) {
		// Fills the tradeHV_* set used by the trade screens. Unlike initConfig, it leaves
		// trade_cfg_noDetail unchanged.
		tag_Trade_Query q = m_TradeCfgMgr.initConfig(funcId);
		tradeHV_cfg_heads = q.tradeHV_cfg_heads;
		tradeHV_cfg_names = q.tradeHV_cfg_names;
		tradeHV_cfg_ids = q.tradeHV_cfg_ids;
		tradeHV_cfg_array_ColItems = q.tradeHV_cfg_array_ColItems;
		tradeHV_cfg_array_ColItems_layout = q.tradeHV_cfg_array_ColItems_layout;
		tradeHV_cfg_table_IdName = q.tradeHV_cfg_table_IdName;
	}

	// ---------- 交易数据缓存 ----------
	public IPO getCurIPO() {
		return mCurIPO;
	}

	public ArrayList<IPO> getIPOList() {
		return mIPOList;
	}

	public ArrayList<IPOGMFA> getIPOGMFAList() {
		return mIPOGMFAList;
	}

	public ArrayList<IPORZLL> getIPORZLLList() {
		return mIPORZLLList;
	}

	public ArrayList<IPOSGJL> getIPOSGJLList() {
		return mIPOSGJLList;
	}

	public ArrayList<JJFXJB> getJJFXJBList() {
		return mJJFXJBList;
	}

	public ArrayList<SanBan> getSanBanList() {
		return mSanBanList;
	}

	public ArrayList<SanBan> getSanBanWTCXList() {
		return mSanBanWTCXList;
	}
}
