/*
 * Holds one security's quote snapshot, its intraday minute points, up to ten days of historical
 * minute data and its ex-rights records, and turns them into display text. Parsed packets are
 * merged field by field with HQ_FIELD_FUNC_UPDATE. HQ_FIELD_FUNC_PRICE then rescales the prices
 * that arrived to 4 decimal places, using the factor from getPriceTimes. The sessions in tradetime
 * drive the mapping between clock minutes and point indices in getTradeMinute, getTimePoint and
 * getMinuteFromPoint, and formatTrend uses that mapping to cap the intraday list. getCurData
 * formats one display column by id through ViewTools.
 */
package obnonia.qlmobile.data;

import java.util.ArrayList;

import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.tools.ViewTools;

/**
 * 股票行情数据. 价格为整数, 单位 1/10000 元(收到的价格乘 getPriceTimes()).
 * 字段后注释中的十六进制数为行情字段号(CMobileProt.HQ_FIELD_FUNC).
 */
public class tagLocalStockData {

	/** 今日持仓信息 */
	public static class tagJRCCS {
		public long	jrccl;	//今日持仓量
		public int	jrjsj;	//今结算价
		public long	zrccl;	//昨持仓量
		public byte	ccsz;	//持仓增减
	}

	/** 可配置栏目的显示文字及颜色 */
	public static class tagCurData {
		public String	data;
		public int		color;
	}

	/**
	 * ARGB colors used by getCurData; WHITE is the starting color for every column.
	 */
	private static final int WHITE = 0xFFFFFFFF;
	private static final int YELLOW = 0xFFEEEC81;
	private static final int BLUE = 0xFF38BBFF;

	public int		yesterday;		//0x01 昨收
	public int		open;			//0x02 今开
	public int		high;			//0x03 最高
	public int		low;			//0x04 最低
	public int		now;			//0x05 现价
	public long		volume;			//0x06 成交量
	public long		amount;			//0x07 成交额
	public long		realvol;		//0x08 真实量
	public byte		market;			//0x09 市场
	public String	code = "";		//0x0A 代码
	public byte		zqlb;			//0x0B 证券类别
	public String	name = "";		//0x0C 名称
	public byte		ldflag;			//0x0D 限制状态
	public int		lb;				//0x0E 量比
	public int		hsl;			//0x0F 换手率
	public int		syl;			//0x10 市盈率
	public int		zd;				//0x11 涨跌
	public int		average;		//0x12 均价
	public byte		pricedot;		//0x13 小数点位数
	public int		unit;			//0x13 单位
	public byte		tradetimenum;	//0x14 交易时段数
	/**
	 * Holds up to three sessions as start/end minute pairs at [2i] and [2i+1]; an end past 1440
	 * means the sessions run past midnight.
	 */
	public int[]	tradetime = new int[6];	//0x14 交易时段(开始,结束)分钟
	public int		hqdate;			//0x15 yyyymmdd
	public int		hqtime;			//0x15 hhmmss
	public int		zdf;			//0x17 涨跌幅
	public int		zhenfu;			//0x18 振幅
	public int		sjl;			//0x19 市净率
	public int		zf5;			//0x1A 5日量(涨速)
	public byte		mmpflag;		//0x1B 买卖盘标志
	public int		cjbs;			//0x1C 成交笔数
	public int		hqtime_date;	//0x1D
	public int		hqtime_time;	//0x1D
	public String	name_w = "";	//0x1E 名称Unicode
	public byte		xsws;			//0x1F 小数位数
	public int		index_wb;		//0x28 委比
	public long		index_wc;		//0x29
	public int		index_up;		//0x2A 上涨家数
	public int		index_same;		//0x2B 平盘家数
	public int		index_down;		//0x2C 下跌家数
	public int		qrd;			//0x2E 权证
	public short	hlz;			//0x2F 现手
	public long		bvolume1;		//0x3C 前5档委买
	public long		svolume1;		//0x3D 前5档委卖
	public long		involume1;		//0x3E
	public int		upprice;		//0x46 涨停价
	public int		downprice;		//0x47 跌停价
	public int[]	buyprice10 = new int[10];	//0x48 0x4A 0x4C
	public long[]	buyvolume10 = new long[10];
	public int[]	sellprice10 = new int[10];	//0x49 0x4A 0x4C
	public long[]	sellvolume10 = new long[10];
	public long		out;			//0x4B 外盘
	public int		vbuyprice;		//0x4D 静态盘口
	public long		vbuyvolume;
	public int		vsellprice;
	public long		vsellvolume;
	public int		price_buy;		//0x4E 买卖盘队列
	public int		totalvol_buy;
	public int		volrecord_buy;
	public short	volcount_buy;
	/**
	 * Empty until a 0x4E update arrives; copy clones this array, while HQ_FIELD_FUNC_UPDATE takes
	 * the source array itself.
	 */
	public short[]	vol_buy = new short[0];
	public int		price_sell;
	public int		totalvol_sell;
	public int		volrecord_sell;
	public short	volcount_sell;
	public short[]	vol_sell = new short[0];
	public byte		broker_count_buy;	//0x4F 经纪商队列
	public short[]	broker_buy = new short[40];
	public byte		broker_count_sell;
	public short[]	broker_sell = new short[40];
	public long		ltgb;			//0x50 流通股本
	public int		ycmgsy;			//0x51 预测每股收益
	public long		volrate;		//0x52 量/价
	public long		zgb;			//0x53 总股本
	public long		ltsz;			//0x54 流通市值
	public long		zsz;			//0x55 总市值
	public long		ltbg;			//0x56 流通B股
	public int		mgjzc;			//0x57 每股净资产
	public int		zzcsyl;			//0x58 净资产收益率
	public int		zcfzl;			//0x59 资产负债率
	public long		zysr;			//0x5A 主营收入
	public long		zlr;			//0x5B 主营利润
	public long		zzc;			//0x5C 总资产
	public int		zxmgsy;			//0x5D 每股收益(调整后)
	public long		BuyAvr5;		//0x63 5日主买均值
	public long		SellAvr5;		//0x64 5日主卖均值
	public int		MMQ;			//0x65 买卖力道
	public int		ZLZJ;			//0x66 主力增减仓
	public int		RZJ5;			//0x67 5日融资金
	public int		RZJ10;			//0x68
	public int		RZJ20;			//0x69
	public byte		RNH10;			//0x6A 近10日涨跌天数
	public short	ZLLH;			//0x6B 主力连红
	public long		MainBuyAmount;	//0x6C 主力买入
	public long		MainSellAmount;	//0x6C 主力卖出
	public long		MainBuyVolume;	//0x6D
	public long		MainSellVolume;	//0x6D
	public long		radar_node;		//0x83 雷达
	public String	radar_title = "";	//0x84
	public tagJRCCS	JRCCS = new tagJRCCS();	//0xA0 今日持仓
	public long[]	KPC = new long[2];	//0xA1 开仓 平仓
	public long[]	XKP = new long[2];	//0xA2 现开 现平
	public int		ZRJSJ;			//0xA3 昨结算价
	public int		maincc;			//0xC8 主力持仓

	/** 权息数据 */
	public ArrayList<tagLocalKLineData.tagWeightData> weightData = new ArrayList<tagLocalKLineData.tagWeightData>();

	/** 历史分时(由globalNetProcess按请求号分配), 有效天数 hisDays */
	public tagHisTrendData[] hisTrendData = new tagHisTrendData[10];
	/**
	 * Number of filled entries in hisTrendData; getHisTrendNum clamps it to 0..10 before use.
	 */
	public int hisDays;

	/** 当日分时 */
	private ArrayList<tagLocalTrendData> mTrendData = new ArrayList<tagLocalTrendData>();

	/**
	 * Fills every history slot, so hisTrendData never holds null and resetHisTrendData can walk it
	 * without checks.
	 */
	public tagLocalStockData() {
		for (int i = 0; i < hisTrendData.length; i++) {
			hisTrendData[i] = new tagHisTrendData();
		}
	}

	/** 复制行情字段(不含分时,权息) */
	public void copy(tagLocalStockData s) {
		// Strings are shared because they are immutable. Fixed arrays are copied element by
		// element into this object's own arrays, so later changes to s don't show up here.
		yesterday = s.yesterday; open = s.open; high = s.high; low = s.low; now = s.now;
		volume = s.volume; amount = s.amount; realvol = s.realvol;
		market = s.market; code = s.code; zqlb = s.zqlb; name = s.name; ldflag = s.ldflag;
		lb = s.lb; hsl = s.hsl; syl = s.syl; zd = s.zd; average = s.average;
		pricedot = s.pricedot; unit = s.unit;
		tradetimenum = s.tradetimenum; System.arraycopy(s.tradetime, 0, tradetime, 0, tradetime.length);
		hqdate = s.hqdate; hqtime = s.hqtime;
		zdf = s.zdf; zhenfu = s.zhenfu; sjl = s.sjl; zf5 = s.zf5; mmpflag = s.mmpflag; cjbs = s.cjbs;
		hqtime_date = s.hqtime_date; hqtime_time = s.hqtime_time; name_w = s.name_w; xsws = s.xsws;
		index_wb = s.index_wb; index_wc = s.index_wc; index_up = s.index_up; index_same = s.index_same;
		index_down = s.index_down; qrd = s.qrd; hlz = s.hlz;
		bvolume1 = s.bvolume1; svolume1 = s.svolume1; involume1 = s.involume1;
		upprice = s.upprice; downprice = s.downprice;
		System.arraycopy(s.buyprice10, 0, buyprice10, 0, 10);
		System.arraycopy(s.buyvolume10, 0, buyvolume10, 0, 10);
		System.arraycopy(s.sellprice10, 0, sellprice10, 0, 10);
		System.arraycopy(s.sellvolume10, 0, sellvolume10, 0, 10);
		out = s.out;
		vbuyprice = s.vbuyprice; vbuyvolume = s.vbuyvolume; vsellprice = s.vsellprice; vsellvolume = s.vsellvolume;
		price_buy = s.price_buy; totalvol_buy = s.totalvol_buy; volrecord_buy = s.volrecord_buy;
		// Cloned rather than copied in place, because the array length follows the source.
		volcount_buy = s.volcount_buy; vol_buy = s.vol_buy.clone();
		price_sell = s.price_sell; totalvol_sell = s.totalvol_sell; volrecord_sell = s.volrecord_sell;
		volcount_sell = s.volcount_sell; vol_sell = s.vol_sell.clone();
		broker_count_buy = s.broker_count_buy; System.arraycopy(s.broker_buy, 0, broker_buy, 0, broker_buy.length);
		broker_count_sell = s.broker_count_sell; System.arraycopy(s.broker_sell, 0, broker_sell, 0, broker_sell.length);
		ltgb = s.ltgb; ycmgsy = s.ycmgsy; volrate = s.volrate; zgb = s.zgb; ltsz = s.ltsz; zsz = s.zsz; ltbg = s.ltbg;
		mgjzc = s.mgjzc; zzcsyl = s.zzcsyl; zcfzl = s.zcfzl; zysr = s.zysr; zlr = s.zlr; zzc = s.zzc; zxmgsy = s.zxmgsy;
		BuyAvr5 = s.BuyAvr5; SellAvr5 = s.SellAvr5; MMQ = s.MMQ; ZLZJ = s.ZLZJ;
		RZJ5 = s.RZJ5; RZJ10 = s.RZJ10; RZJ20 = s.RZJ20; RNH10 = s.RNH10; ZLLH = s.ZLLH;
		MainBuyAmount = s.MainBuyAmount; MainSellAmount = s.MainSellAmount;
		MainBuyVolume = s.MainBuyVolume; MainSellVolume = s.MainSellVolume;
		radar_node = s.radar_node; radar_title = s.radar_title;
		JRCCS.jrccl = s.JRCCS.jrccl; JRCCS.jrjsj = s.JRCCS.jrjsj; JRCCS.zrccl = s.JRCCS.zrccl; JRCCS.ccsz = s.JRCCS.ccsz;
		KPC[0] = s.KPC[0]; KPC[1] = s.KPC[1]; XKP[0] = s.XKP[0]; XKP[1] = s.XKP[1];
		ZRJSJ = s.ZRJSJ; maincc = s.maincc;
	}

	/** 清除行情数据; 市场、代码、名称与类别保留 (StockInfo3Activity.doUpdateView 以本对象自身为新股票) */
	public void clear() {
		// Copying a fresh instance zeroes every quote field, including tradetime and pricedot.
		// Only the four identity fields are carried over, so name_w is cleared as well.
		tagLocalStockData id = new tagLocalStockData();
		id.market = market; id.code = code; id.name = name; id.zqlb = zqlb;
		copy(id);
		// copy leaves the trend, history and ex-rights data untouched, so they are reset
		// separately here.
		resetTrendData();
		resetHisTrendData();
		weightData.clear();
	}

	/** 从src复制字段号fieldId对应的数据 */
	public void HQ_FIELD_FUNC_UPDATE(tagLocalStockData s, byte fieldId) {
		// Masks the byte to an unsigned value so ids of 0x80 and above, such as 0xA0 and 0xC8,
		// match their cases; ids with no case are ignored.
		switch (fieldId & 0xFF) {
		case 0x01: yesterday = s.yesterday; break;
		case 0x02: open = s.open; break;
		case 0x03: high = s.high; break;
		case 0x04: low = s.low; break;
		case 0x05: now = s.now; break;
		case 0x06: volume = s.volume; break;
		case 0x07: amount = s.amount; break;
		case 0x08: realvol = s.realvol; break;
		case 0x09: market = s.market; break;
		case 0x0A: code = s.code; break;
		case 0x0B: zqlb = s.zqlb; break;
		case 0x0C: name = s.name; break;
		case 0x0D: ldflag = s.ldflag; break;
		case 0x0E: lb = s.lb; break;
		case 0x0F: hsl = s.hsl; break;
		case 0x10: syl = s.syl; break;
		case 0x11: zd = s.zd; break;
		case 0x12: average = s.average; break;
		case 0x13: pricedot = s.pricedot; unit = s.unit; break;
		case 0x14: tradetimenum = s.tradetimenum; System.arraycopy(s.tradetime, 0, tradetime, 0, tradetime.length); break;
		case 0x15: hqdate = s.hqdate; hqtime = s.hqtime; break;
		case 0x17: zdf = s.zdf; break;
		case 0x18: zhenfu = s.zhenfu; break;
		case 0x19: sjl = s.sjl; break;
		case 0x1A: zf5 = s.zf5; break;
		case 0x1B: mmpflag = s.mmpflag; break;
		case 0x1C: cjbs = s.cjbs; break;
		case 0x1D: hqtime_date = s.hqtime_date; hqtime_time = s.hqtime_time; break;
		case 0x1E: name_w = s.name_w; break;
		case 0x1F: xsws = s.xsws; break;
		case 0x28: index_wb = s.index_wb; break;
		case 0x29: index_wc = s.index_wc; break;
		case 0x2A: index_up = s.index_up; break;
		case 0x2B: index_same = s.index_same; break;
		case 0x2C: index_down = s.index_down; break;
		case 0x2E: qrd = s.qrd; break;
		case 0x2F: hlz = s.hlz; break;
		case 0x3C: bvolume1 = s.bvolume1; break;
		case 0x3D: svolume1 = s.svolume1; break;
		case 0x3E: involume1 = s.involume1; break;
		case 0x46: upprice = s.upprice; break;
		case 0x47: downprice = s.downprice; break;
		case 0x48: buyprice10[0] = s.buyprice10[0]; break;
		case 0x49: sellprice10[0] = s.sellprice10[0]; break;
		// Both ids copy all ten levels on each side; only HQ_FIELD_FUNC_PRICE treats 0x4A as 5
		// levels.
		case 0x4A:
		case 0x4C:
			System.arraycopy(s.buyprice10, 0, buyprice10, 0, 10);
			System.arraycopy(s.buyvolume10, 0, buyvolume10, 0, 10);
			System.arraycopy(s.sellprice10, 0, sellprice10, 0, 10);
			System.arraycopy(s.sellvolume10, 0, sellvolume10, 0, 10);
			break;
		case 0x4B: out = s.out; break;
		case 0x4D:
			vbuyprice = s.vbuyprice; vbuyvolume = s.vbuyvolume;
			vsellprice = s.vsellprice; vsellvolume = s.vsellvolume;
			break;
		case 0x4E:
			price_buy = s.price_buy; totalvol_buy = s.totalvol_buy; volrecord_buy = s.volrecord_buy;
			// Takes the source queue arrays by reference, so this object and s share them
			// afterwards.
			volcount_buy = s.volcount_buy; vol_buy = s.vol_buy;
			price_sell = s.price_sell; totalvol_sell = s.totalvol_sell; volrecord_sell = s.volrecord_sell;
			volcount_sell = s.volcount_sell; vol_sell = s.vol_sell;
			break;
		case 0x4F:
			broker_count_buy = s.broker_count_buy; System.arraycopy(s.broker_buy, 0, broker_buy, 0, broker_buy.length);
			broker_count_sell = s.broker_count_sell; System.arraycopy(s.broker_sell, 0, broker_sell, 0, broker_sell.length);
			break;
		case 0x50: ltgb = s.ltgb; break;
		case 0x51: ycmgsy = s.ycmgsy; break;
		case 0x52: volrate = s.volrate; break;
		case 0x53: zgb = s.zgb; break;
		case 0x54: ltsz = s.ltsz; break;
		case 0x55: zsz = s.zsz; break;
		case 0x56: ltbg = s.ltbg; break;
		case 0x57: mgjzc = s.mgjzc; break;
		case 0x58: zzcsyl = s.zzcsyl; break;
		case 0x59: zcfzl = s.zcfzl; break;
		case 0x5A: zysr = s.zysr; break;
		case 0x5B: zlr = s.zlr; break;
		case 0x5C: zzc = s.zzc; break;
		case 0x5D: zxmgsy = s.zxmgsy; break;
		case 0x63: BuyAvr5 = s.BuyAvr5; break;
		case 0x64: SellAvr5 = s.SellAvr5; break;
		case 0x65: MMQ = s.MMQ; break;
		case 0x66: ZLZJ = s.ZLZJ; break;
		case 0x67: RZJ5 = s.RZJ5; break;
		case 0x68: RZJ10 = s.RZJ10; break;
		case 0x69: RZJ20 = s.RZJ20; break;
		case 0x6A: RNH10 = s.RNH10; break;
		case 0x6B: ZLLH = s.ZLLH; break;
		case 0x6C: MainBuyAmount = s.MainBuyAmount; MainSellAmount = s.MainSellAmount; break;
		case 0x6D: MainBuyVolume = s.MainBuyVolume; MainSellVolume = s.MainSellVolume; break;
		case 0x83: radar_node = s.radar_node; break;
		case 0x84: radar_title = s.radar_title; break;
		case 0xA0:
			JRCCS.jrccl = s.JRCCS.jrccl; JRCCS.jrjsj = s.JRCCS.jrjsj;
			JRCCS.zrccl = s.JRCCS.zrccl; JRCCS.ccsz = s.JRCCS.ccsz;
			break;
		case 0xA1: KPC[0] = s.KPC[0]; KPC[1] = s.KPC[1]; break;
		case 0xA2: XKP[0] = s.XKP[0]; XKP[1] = s.XKP[1]; break;
		case 0xA3: ZRJSJ = s.ZRJSJ; break;
		case 0xC8: maincc = s.maincc; break;
		}
	}

	/** 收到的价格乘的倍数: 价格以 pricedot 位小数传送, 本地统一为4位 */
	public int getPriceTimes() {
		// For example, pricedot 2 gives 10 * 10 = 100, pricedot 4 or more gives 1, and a negative
		// pricedot counts as 0 and gives 10000.
		int t = 1;
		for (int i = Math.max((int)pricedot, 0); i < 4; i++) {
			t *= 10;
		}
		return t;
	}

	/**
	 * 字段解析后, 将本包中出现的价格字段(data[off]起num个字段号)换算为本地单位.
	 * 均价(0x12)与分时均价一样不换算.
	 */
	public void HQ_FIELD_FUNC_PRICE(byte[] data, int off, int num) {
		// Multiplies in place, so it must run exactly once per parsed packet; a second call would
		// scale the same prices again. For example, with pricedot 2, now = 1234 (12.34) becomes
		// 123400.
		int t = getPriceTimes();
		for (int i = 0; i < num; i++) {
			switch (data[off + i] & 0xFF) {
			case 0x01: yesterday *= t; break;
			case 0x02: open *= t; break;
			case 0x03: high *= t; break;
			case 0x04: low *= t; break;
			case 0x05: now *= t; break;
			case 0x11: zd *= t; break;
			case 0x46: upprice *= t; break;
			case 0x47: downprice *= t; break;
			case 0x48: buyprice10[0] *= t; break;
			case 0x49: sellprice10[0] *= t; break;
			case 0x4A:
			case 0x4C:
				// 0x4A rescales the first 5 levels per side and 0x4C all 10; comparing the raw
				// byte works because 0x4A is below 0x80.
				for (int j = (data[off + i] == 0x4A ? 5 : 10) - 1; j >= 0; j--) {
					buyprice10[j] *= t;
					sellprice10[j] *= t;
				}
				break;
			case 0x4D: vbuyprice *= t; vsellprice *= t; break;
			case 0x4E: price_buy *= t; price_sell *= t; break;
			// Only the settlement price inside JRCCS is a price; the open interest fields keep
			// their received values.
			case 0xA0: JRCCS.jrjsj *= t; break;
			case 0xA3: ZRJSJ *= t; break;
			}
		}
	}

	public boolean IsIndex() {
		return zqlb == 1 || market == 9;
	}

	/** 期货(中金所4, 国外期货6, 国内商品期货7) */
	public boolean IsQH() {
		return market == 4 || market == 6 || market == 7;
	}

	public boolean IsQH_GuoWai() {
		return market == 6;
	}

	public boolean IsWaiHui() {
		return market == 5;
	}

	public boolean isHK() {
		return market == 3;
	}

	public boolean isUS() {
		return market == 16;
	}

	/** 全球指数 */
	public boolean isQQZS() {
		return market == 10;
	}

	// ---------------- 当日分时 ----------------

	public void resetTrendData() {
		mTrendData.clear();
	}

	public void addTrendData(tagLocalTrendData data) {
		mTrendData.add(data);
	}

	public int getTrendNum() {
		return mTrendData.size();
	}

	public tagLocalTrendData getTrendData(int idx) {
		// Returns null instead of throwing when the index is out of range.
		return idx >= 0 && idx < mTrendData.size() ? mTrendData.get(idx) : null;
	}

	/**
	 * 整理分时: 价格为0的点沿用前一点(第一点用昨收); 超过一日点数的部分并入最后一点
	 */
	public void formatTrend() {
		// No cap is applied when the sessions are unknown, because max is then 0.
		int max = tradetimenum > 0 ? getTradeMinute() : 0;
		// Each pass folds the second-to-last point into the last one and stores the result in its
		// place. For example, max 241 with 243 points leaves 241 points, and the last one keeps
		// point 243's price plus the summed volume, amount, kc and pc of points 241 to 243.
		for (int n = mTrendData.size(); max > 0 && n > max; n--) {
			tagLocalTrendData last = mTrendData.remove(n - 1), p = mTrendData.get(n - 2);
			last.volume += p.volume;
			last.amount += p.amount;
			last.kc += p.kc;
			last.pc += p.pc;
			mTrendData.set(n - 2, last);
		}
		// Fills gaps forward: a point whose now or average is 0 takes the previous point's value,
		// and the first point falls back to yesterday. For example, with yesterday 100000, prices
		// 0, 101000, 0 become 100000, 101000, 101000.
		int lastnow = yesterday, lastavg = yesterday;
		for (tagLocalTrendData d : mTrendData) {
			if (d.now == 0) {
				d.now = lastnow;
			}
			if (d.average == 0) {
				d.average = lastavg;
			}
			lastnow = d.now;
			lastavg = d.average;
		}
	}

	private int sessionNum() {
		// Clamps tradetimenum to 0..3, the number of pairs tradetime can hold, so a bad count
		// never indexes past the array.
		return Math.min(Math.max((int)tradetimenum, 0), tradetime.length / 2);
	}

	/** 一日分时点数(首时段含开盘点), 0-交易时间未知 */
	public int getTradeMinute() {
		int num = sessionNum(), n = 0;
		for (int i = 0; i < num; i++) {
			// For example, sessions 570-690 and 780-900 give 120 + 120 + 1 = 241 points.
			n += tradetime[2*i+1] - tradetime[2*i];
		}
		return num > 0 ? n + 1 : 0;
	}

	/** 时间(分钟)对应的分时点序号, 即已交易分钟数 */
	public int getTimePoint(int minute) {
		int num = sessionNum(), pos = 0;
		// When the sessions end after 1440, a time earlier than the first start belongs to the
		// next day, so it is shifted past midnight.
		if (num > 0 && minute < tradetime[0] && tradetime[2*num-1] > 1440) {
			minute += 1440; // 跨0点
		}
		for (int i = 0; i < num; i++) {
			// A time at or before a session start, including the lunch break, maps to the points
			// already passed. With sessions 570-690 and 780-900, 600 gives 30, 720 gives 120 and
			// 800 gives 140.
			if (minute <= tradetime[2*i]) {
				break;
			}
			if (minute <= tradetime[2*i+1]) {
				return pos + minute - tradetime[2*i];
			}
			pos += tradetime[2*i+1] - tradetime[2*i];
		}
		// Past the last session it returns the total traded minutes, one less than getTradeMinute.
		return pos;
	}

	public int getTimePoint(int hour, int min) {
		return getTimePoint(hour * 60 + min);
	}

	/** 分时点序号对应的时间(分钟, 跨0点时可能>=1440) */
	public int getMinuteFromPoint(int idx) {
		int num = sessionNum();
		for (int i = 0; i < num; i++) {
			int len = tradetime[2*i+1] - tradetime[2*i];
			// An idx equal to len maps to the session end, so in the example sessions point 120 is
			// 690 and point 121 becomes 781; a negative idx gives the first start.
			if (idx <= len) {
				return tradetime[2*i] + Math.max(idx, 0);
			}
			idx -= len;
		}
		// Beyond the last point it returns the last session end, or 0 when no sessions are known.
		return num > 0 ? tradetime[2*num-1] : 0;
	}

	/** 同getMinuteFromPoint, 结果在0~1439之内(用于显示) */
	public int getMinuteFromPoint_New(int idx) {
		// For example, 1500 (01:00 on the next day) gives 60.
		return getMinuteFromPoint(idx) % 1440;
	}

	// ---------------- 历史分时 ----------------

	public int getHisTrendNum() {
		return Math.max(0, Math.min(hisDays, hisTrendData.length));
	}

	public void resetHisTrendData() {
		// Keeps the ten slot objects and zeroes them in place, so hisTrendData never holds null.
		for (tagHisTrendData h : hisTrendData) {
			h.resetTrendData();
			h.date = h.high = h.low = h.yesterday = h.requestCode = 0;
		}
		hisDays = 0;
	}

	// ---------------- 栏目显示 ----------------

	/**
	 * 栏目id(行情字段号, 及: 96/97 成交量/成交额颜色, 402 时间, 501 持仓, 502 仓差, 503 结算,
	 * 504 昨持, 505 开仓, 506 平仓, 507 现开, 508 现平)对应的显示文字及颜色
	 */
	public tagCurData getCurData(int id) {
		// Builds a new object on each call; an id with no case gives "--" in white.
		tagCurData d = new tagCurData();
		d.color = WHITE;
		switch (id) {
		case 0x01: d.data = price(yesterday); break;
		case 0x02: d.data = price(open); d.color = ViewTools.getColor(open, yesterday); break;
		case 0x03: d.data = price(high); d.color = ViewTools.getColor(high, yesterday); break;
		case 0x04: d.data = price(low); d.color = ViewTools.getColor(low, yesterday); break;
		case 0x05: d.data = price(now); d.color = ViewTools.getColor(now, yesterday); break;
		case 0x12: d.data = price(average); d.color = ViewTools.getColor(average, yesterday); break;
		case 0x48: d.data = price(buyprice10[0]); d.color = ViewTools.getColor(buyprice10[0], yesterday); break;
		case 0x49: d.data = price(sellprice10[0]); d.color = ViewTools.getColor(sellprice10[0], yesterday); break;
		case 0xA3: d.data = price(ZRJSJ); break;
		case 503: d.data = price(JRCCS.jrjsj); d.color = ViewTools.getColor(JRCCS.jrjsj, ZRJSJ); break;
		case 0x11: d.data = ViewTools.getStringByPrice(zd, now, pricedot); d.color = ViewTools.getColor(zd); break;
		case 0x17: d.data = ViewTools.getRate(zdf, now, false, true); d.color = ViewTools.getColor(zdf); break;
		case 0x18: d.data = ViewTools.getZHENFU(zhenfu, false); break;
		case 0x1A: d.data = ViewTools.getRate(zf5, now, false, true); d.color = ViewTools.getColor(zf5); break;
		case 0x28: d.data = ViewTools.getRate(index_wb, false); d.color = ViewTools.getColor(index_wb); break;
		case 0x0E: d.data = ViewTools.getStringByInt(lb, 2, 10000, false); d.color = YELLOW; break;
		case 0x0F: d.data = ViewTools.getHSL(hsl, false); break;
		case 0x10: d.data = ViewTools.getStringByInt(syl, 2, 10000, false); break;
		case 0x19: d.data = ViewTools.getStringByInt(sjl, 2, 10000, false); break;
		case 0x06:
		// Ids 96 and 97 format the same way as volume and amount; amount is passed 100 where the
		// volume columns pass unit.
		case 96: d.data = ViewTools.getStringByVolume(volume, market, unit, 6, false); d.color = BLUE; break;
		case 0x07:
		case 97: d.data = ViewTools.getStringByVolume(amount, market, 100, 6, false); d.color = YELLOW; break;
		case 0x08: d.data = ViewTools.getStringByVolume(realvol, market, unit, 6, false); d.color = YELLOW; break;
		// Inner volume is derived here as volume minus out.
		case 0x3E: d.data = ViewTools.getStringByVolume(volume - out, market, unit, 6, true); d.color = ViewTools.getColor(-1); break;
		case 0x4B: d.data = ViewTools.getStringByVolume(out, market, unit, 6, true); d.color = ViewTools.getColor(1); break;
		// Converts hqtime from hhmmss to minutes of the day; for example, 143512 gives 14 * 60 +
		// 35 = 875.
		case 402: d.data = STD.getTimeSringhhmm(hqtime / 10000 * 60 + hqtime / 100 % 100); break;
		case 501: d.data = gu(JRCCS.jrccl); d.color = YELLOW; break;
		case 502:
			// Position change is today's minus yesterday's open interest; its sign, passed as 1,
			// -1 or 0, picks the color.
			long cc = JRCCS.jrccl - JRCCS.zrccl;
			d.data = gu(cc);
			d.color = ViewTools.getColor(cc > 0 ? 1 : cc < 0 ? -1 : 0);
			break;
		case 504: d.data = gu(JRCCS.zrccl); d.color = YELLOW; break;
		case 505: d.data = gu(KPC[0]); d.color = YELLOW; break;
		case 506: d.data = gu(KPC[1]); d.color = YELLOW; break;
		case 507: d.data = gu(XKP[0]); d.color = YELLOW; break;
		case 508: d.data = gu(XKP[1]); d.color = YELLOW; break;
		default: d.data = "--"; break;
		}
		return d;
	}

	/**
	 * Passes p as both the value and the reference price, along with the current pricedot.
	 */
	private String price(int p) {
		return ViewTools.getStringByPrice(p, p, pricedot);
	}

	private String gu(long v) {
		return ViewTools.getStringByGu_unprocess(v, market, unit, 6, false);
	}
}
