/*
 * In-place indicator and ex-rights price math. Each series method reads the first num entries of
 * its array and overwrites them with the result. Windowed methods that need the original values
 * take a clone first, because they write results into the same array they still read from. AVEDEV
 * calls the long MA on its own copy, and STD expects its caller to pass an ma array that already
 * holds the N-period mean for each index. The two weight-price methods invert each other through
 * the shared ratio and cash helpers.
 */
package obnonia.qlmobile.tools;

import obnonia.qlmobile.data.tagLocalKLineData;

/**
 * 技术指标计算，全部原地计算：data 进入时为原始序列，返回时为结果
 * num 为有效个数，N 为周期；前 N-1 个值按已有数据计算
 */
public class AnalyFunc {

	/** 简单移动平均 */
	public static void MA(int[] data, int num, int N) {
		long sum = 0;
		// Cloned because data[i] is overwritten while src[i - N] is still needed to drop the
		// oldest value from the running sum.
		int[] src = data.clone();
		for (int i = 0; i < num; i++) {
			sum += src[i];
			if (i >= N) {
				sum -= src[i - N];
			}
			// Before the window fills, the divisor is i+1 rather than N. With N=3 and input
			// 10,20,30,40 the output is 10,15,20,30.
			data[i] = (int) Math.round((double) sum / Math.min(i + 1, N));
		}
	}

	public static void MA(long[] data, int num, int N) {
		long sum = 0;
		long[] src = data.clone();
		for (int i = 0; i < num; i++) {
			sum += src[i];
			if (i >= N) {
				sum -= src[i - N];
			}
			data[i] = Math.round((double) sum / Math.min(i + 1, N));
		}
	}

	/** 指数移动平均 Y = (2X + (N-1)Y') / (N+1) */
	public static void EMA(int[] data, int num, int N) {
		// The first value is kept as the seed. Later steps feed back the unrounded y, so rounding
		// error does not build up across the series.
		double y = num > 0 ? data[0] : 0;
		for (int i = 1; i < num; i++) {
			y = (2.0 * data[i] + (N - 1) * y) / (N + 1);
			data[i] = (int) Math.round(y);
		}
	}

	/** 扩展指数加权移动平均 SMA(X,N,M): Y = (M*X + (N-M)*Y') / N */
	public static void SMA(long[] data, int num, int N, int M) {
		// Same seeding as EMA. The weight on the new value is M/N, so the result only stays
		// between old and new values when M is at most N.
		double y = num > 0 ? data[0] : 0;
		for (int i = 1; i < num; i++) {
			y = ((double) M * data[i] + (N - M) * y) / N;
			data[i] = Math.round(y);
		}
	}

	/** N 周期内最高值 */
	public static void HHV(int[] data, int num, int N) {
		int[] src = data.clone();
		for (int i = 0; i < num; i++) {
			int v = src[i];
			// The window is src[i-N+1..i], cut off at index 0. When N is 1 or less, only src[i] is
			// used.
			for (int j = Math.max(0, i - N + 1); j < i; j++) {
				v = Math.max(v, src[j]);
			}
			data[i] = v;
		}
	}

	/** N 周期内最低值 */
	public static void LLV(int[] data, int num, int N) {
		int[] src = data.clone();
		for (int i = 0; i < num; i++) {
			int v = src[i];
			for (int j = Math.max(0, i - N + 1); j < i; j++) {
				v = Math.min(v, src[j]);
			}
			data[i] = v;
		}
	}

	/** 平均绝对偏差 */
	public static void AVEDEV(long[] data, int num, int N) {
		long[] src = data.clone();
		long[] ma = data.clone();
		// Each window's deviations are taken from the single mean at its last index i, not from
		// each point's own mean.
		MA(ma, num, N);
		for (int i = 0; i < num; i++) {
			int start = Math.max(0, i - N + 1);
			double sum = 0;
			for (int j = start; j <= i; j++) {
				sum += Math.abs(src[j] - ma[i]);
			}
			// Divides by the real window length, which is shorter than N for the first N-1 points.
			data[i] = Math.round(sum / (i - start + 1));
		}
	}

	/** 标准差(样本)：std 进入时为原始序列，ma 为其 N 周期均值 */
	public static void STD(int[] std, int[] ma, int num, int N) {
		int[] src = std.clone();
		for (int i = 0; i < num; i++) {
			int start = Math.max(0, i - N + 1);
			int n = i - start + 1;
			double sum = 0;
			for (int j = start; j <= i; j++) {
				double d = src[j] - ma[i];
				sum += d * d;
			}
			// Uses the sample divisor n-1. A window of one point has no spread and gives 0.
			std[i] = n > 1 ? (int) Math.round(Math.sqrt(sum / (n - 1))) : 0;
		}
	}

	/*
	 * 除权计算。权息数据单位：SGS 送股、PDS 配股、ZZGS 转增 为每10股股数×10000，
	 * PGJ 配股价为 元×10000，HL 红利为每10股 元×10000；价格为 元×10000。
	 * 除权价 = (P - 每股红利 + 配股价×每股配股) / (1 + 每股送股 + 每股配股 + 每股转增)
	 */
	private static double ratio(tagLocalKLineData.tagWeightData w) {
		// Divides by 100000 because the fields are per 10 shares ×10000. Ten shares getting two
		// bonus shares (SGS=20000) give a ratio of 1.2.
		return 1 + (w.SGS + (double) w.PDS + w.ZZGS) / 100000.0;
	}

	private static double cash(tagLocalKLineData.tagWeightData w) {
		// In price units: the per-share dividend (HL/10) minus the rights price times the rights
		// shares per share.
		return w.HL / 10.0 - (double) w.PGJ * w.PDS / 100000.0;
	}

	/** 除权前价格 -> 除权后价格 */
	public static int CalcAfterWeightPrice(int price, tagLocalKLineData.tagWeightData w) {
		// With a ratio of 1.2 and no cash, a price of 120000 becomes 100000.
		return (int) Math.round((price - cash(w)) / ratio(w));
	}

	/** 除权后价格 -> 除权前价格 */
	public static int CalcBeforeWeightPrice(int price, tagLocalKLineData.tagWeightData w) {
		// Exact inverse of CalcAfterWeightPrice, apart from the rounding on each side.
		return (int) Math.round(price * ratio(w) + cash(w));
	}
}
