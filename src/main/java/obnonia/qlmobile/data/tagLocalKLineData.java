/*
 * Holds one candlestick bar together with helper types for ex-rights events and moving averages;
 * Clear and Copy reset or duplicate every scalar field of the bar.
 */
package obnonia.qlmobile.data;

/**
 * K线数据(一根)
 */
public class tagLocalKLineData {

	/** 权息数据 */
	public static class tagWeightData {
		public int date;	//除权日期
		public int SGS;		//送股数
		public int PDS;		//配股数
		public int PGJ;		//配股价
		public int HL;		//红利
		public int ZZGS;	//转增股数

		/** 是否除权除息日 */
		public boolean isQXDate() {
			// PGJ and date alone don't make an ex-rights day; only a nonzero SGS, PDS, HL or ZZGS
			// does.
			return SGS != 0 || PDS != 0 || HL != 0 || ZZGS != 0;
		}
	}

	/** 均线 */
	public static class tagKAverageInfo {
		public int para;	//周期
		public int color;
		/**
		 * Fixed at 800 slots per average, allocated up front.
		 */
		public int[] data = new int[800];
	}

	public int		qldate;		//QL时间(原始)
	public int		date;		//yyyymmdd
	public int		time;		//hhmmss
	public int		open;
	public int		high;
	public int		low;
	public int		close;
	public long		volume;
	public long		amount;
	public long		ccl;		//持仓量
	public int		jsj;		//结算价
	public int		MMQ;		//买卖力道
	public int		ZLCC;		//主力持仓
	public int		ZLDX;		//主力大单
	public int		ZLHYD;		//主力活跃度
	public int		qxIndex;	//权息数据序号+1 (0-无)

	public void Clear() {
		// Resets by copying a freshly built instance, so every field goes back to zero.
		Copy(new tagLocalKLineData());
	}

	public void Copy(tagLocalKLineData src) {
		qldate = src.qldate; date = src.date; time = src.time;
		open = src.open; high = src.high; low = src.low; close = src.close;
		volume = src.volume; amount = src.amount; ccl = src.ccl; jsj = src.jsj;
		MMQ = src.MMQ; ZLCC = src.ZLCC; ZLDX = src.ZLDX; ZLHYD = src.ZLHYD;
		qxIndex = src.qxIndex;
	}
}
