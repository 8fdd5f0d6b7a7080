/*
 * Turns integer quote values into display text and colours, and draws them on a Canvas. Price and
 * rate helpers call STD.format. Volume helpers shorten large numbers with 万/亿 through shortNumber.
 * The DrawX methods build the text with the same helpers and then position it through DrawText,
 * setting the paint colour only for the call. The screen helpers adjust metrics, convert dp to
 * pixels and load bitmaps.
 */
package obnonia.qlmobile.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;

/**
 * 行情数值文本、涨跌颜色、画布文字绘制、屏幕工具
 * 价格为 元×10000 的整数，按 pricedot 位小数显示；
 * 涨跌幅/换手率/振幅/委比等比率为 百分数×100 的整数 (123 = 1.23%)
 */
public class ViewTools {

	/**
	 * Colours for rising, falling and unchanged values on the dark quote screens.
	 */
	public static final int COLOR_UP = 0xFFF44949;
	public static final int COLOR_DOWN = 0xFF339900;
	public static final int COLOR_EQUAL = Color.WHITE;
	// 交易界面(浅色背景)
	private static final int TRADE_UP = 0xFFE00000;
	private static final int TRADE_DOWN = 0xFF008800;
	private static final int TRADE_EQUAL = Color.BLACK;

	// ---------------- 颜色 ----------------

	public static int getColor(int v) {
		// Only the sign of v matters.
		return v > 0 ? COLOR_UP : v < 0 ? COLOR_DOWN : COLOR_EQUAL;
	}

	/** 价格与参考价(昨收)比较 */
	public static int getColor(int price, int ref) {
		// A zero price or reference means no data, so it is shown as unchanged.
		return price == 0 || ref == 0 ? COLOR_EQUAL : getColor(Integer.signum(price - ref));
	}

	public static int getBackground(int zd) {
		return zd > 0 ? R.drawable.bg_red_up : zd < 0 ? R.drawable.bg_green_down : R.drawable.bg_gray;
	}

	public static int getMMQColor(double mmq) {
		return mmq > 0 ? COLOR_UP : mmq < 0 ? COLOR_DOWN : COLOR_EQUAL;
	}

	public static int getTradeColor(String price, String ref) {
		double p = STD.StringToDouble(price);
		double r = STD.StringToDouble(ref);
		// The two values are compared as numbers parsed from the strings, so "10.0" and "10" count
		// as equal.
		return p == 0 || r == 0 || p == r ? TRADE_EQUAL : p > r ? TRADE_UP : TRADE_DOWN;
	}

	public static int getTradeColor(int price, int ref) {
		return price == 0 || ref == 0 || price == ref ? TRADE_EQUAL : price > ref ? TRADE_UP : TRADE_DOWN;
	}

	// ---------------- 数值文本 ----------------

	/** 价格文本；price 与 ref 都为 0 (无数据) 时返回 "--" */
	public static String getStringByPrice(int price, int ref, int pricedot) {
		// Only both values being 0 gives "--". A zero price with a non-zero ref prints as 0.
		return price == 0 && ref == 0 ? "--" : STD.format(price / 10000.0, pricedot);
	}

	/** sign: 正数加 "+" */
	public static String getStringByPrice(int price, int ref, int pricedot, boolean sign) {
		String s = getStringByPrice(price, ref, pricedot);
		// "+" is added only for a positive price with a non-zero ref.
		return sign && price > 0 && ref != 0 ? "+" + s : s;
	}

	/** xsws: 小数位数，取与 pricedot 较大者 */
	public static String getStringByPrice(int price, int ref, int pricedot, int xsws) {
		return getStringByPrice(price, ref, Math.max(pricedot, xsws));
	}

	/** 按 maxLen 个字符缩写(万/亿)；为 0 时 zero ? "0" : "--" */
	private static String shortNumber(double v, int maxLen, boolean zero) {
		// The check uses the rounded value, so anything under 0.5 counts as zero.
		if (Math.round(v) == 0) {
			return zero ? "0" : "--";
		}
		String sign = v < 0 ? "-" : "";
		v = Math.abs(v);
		// The minus sign uses one of the maxLen characters.
		maxLen -= sign.length();
		String s = Long.toString(Math.round(v));
		if (s.length() <= maxLen) {
			return sign + s;
		}
		String[] units = {"万", "亿", "万亿"};
		int u = 0;
		v /= 10000;
		// Divides by 10000 again while the integer part plus the unit character still does not
		// fit. With 123456789012 and maxLen 6, this stops at 1234.57 with 亿.
		while (u < units.length - 1 && Long.toString((long) v).length() + 1 > maxLen) {
			v /= 10000;
			u++;
		}
		// Leaves room for the unit and the decimal point. 1234567 with maxLen 6 gives 123.46 with
		// one decimal, shown as "123.5万".
		int dec = Math.min(2, Math.max(0, maxLen - 2 - Long.toString((long) v).length()));
		return sign + STD.format(v, dec) + units[u];
	}

	/** 成交量(股)按 unit 折成手，成交额按 unit 折算 */
	public static String getStringByVolume(long vol, int market, int unit, int maxLen, boolean zero) {
		// unit 1 or less leaves vol as it is.
		return shortNumber(unit > 1 ? (double) vol / unit : vol, maxLen, zero);
	}

	/** 已折算好的量(手/笔) */
	public static String getVolume(int vol, byte market, int unit, boolean zero) {
		// Always shortened to 6 characters.
		return shortNumber(vol, 6, zero);
	}

	/** 不折算的股数 */
	public static String getStringByGu_unprocess(long vol, byte market, int unit, int maxLen, boolean zero) {
		return shortNumber(vol, maxLen, zero);
	}

	/** v/div 保留 decimals 位；为 0 时 zero ? 数值 : "--" */
	public static String getStringByInt(int v, int decimals, int div, boolean zero) {
		return v == 0 && !zero ? "--" : STD.format((double) v / div, decimals);
	}

	private static String rate(double percent, boolean sign, boolean bPercent) {
		String s = STD.format(percent, 2);
		// The plus is added only from 0.005 up, so a value that rounds to "0.00" gets no sign.
		if (sign && percent >= 0.005) {
			s = "+" + s;
		}
		return bPercent ? s + "%" : s;
	}

	public static String getRate(int v, boolean bPercent) {
		// v is in hundredths of a percent, so 123 gives "1.23".
		return rate(v / 100.0, false, bPercent);
	}

	public static String getRate(int v, int now, boolean bPercent) {
		return getRate(v, now, false, bPercent);
	}

	public static String getRate(int v, int now, boolean sign, boolean bPercent) {
		// "--" only when both the value and the current price are 0.
		return v == 0 && now == 0 ? "--" : rate(v / 100.0, sign, bPercent);
	}

	/** 涨跌幅，now 为 0 (未成交) 时 "--"; sign: 带负号 (正数不加 "+", 由调用者加, 如 IndexMarqueeView), 否则取绝对值 */
	public static String getZDF(int zdf, int now, boolean sign, boolean bPercent) {
		return now == 0 ? "--" : rate((sign ? zdf : Math.abs(zdf)) / 100.0, false, bPercent);
	}

	/** 由涨跌和昨收计算涨跌幅 */
	public static String getZDF(int zd, int yesterday, int now, boolean sign, boolean bPercent) {
		// zd 500 with yesterday 100000 gives 500*10000/100000 = 50, which shows as "0.50".
		return now == 0 || yesterday == 0 ? "--" : getZDF((int) Math.round(zd * 10000.0 / yesterday), now, sign, bPercent);
	}

	public static String getHSL(int hsl, boolean bPercent) {
		return rate(hsl / 100.0, false, bPercent);
	}

	/** 换手率 = 成交量 / 流通股本 */
	public static String getHSL(long volume, long ltgb, boolean bPercent) {
		// Gives the percentage directly from the two counts. A non-positive share base gives "--".
		return ltgb <= 0 ? "--" : rate(volume * 100.0 / ltgb, false, bPercent);
	}

	public static String getZHENFU(int zhenfu, boolean bPercent) {
		return rate(zhenfu / 100.0, false, bPercent);
	}

	// 港股价位表：区间上限(元×10000) 与 价位
	private static final int[] HK_BOUND = {2500, 5000, 100000, 200000, 1000000, 2000000, 5000000,
			10000000, 20000000, 50000000, 99950000};
	private static final int[] HK_STEP = {10, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000};

	/** 港股上/下一个价位 */
	public static int getHKPriceByStep(int price, boolean up) {
		int i = 0;
		// Going up, a price on a band edge uses the next band's step. Going down, it uses its own
		// band's step. 2500 goes up to 2550 and down to 2490.
		while (i < HK_BOUND.length - 1 && (up ? price >= HK_BOUND[i] : price > HK_BOUND[i])) {
			i++;
		}
		int step = HK_STEP[i];
		if (up) {
			// Drops to the grid, then adds one step, capped at the top bound.
			return Math.min(price / step * step + step, HK_BOUND[HK_BOUND.length - 1]);
		}
		// Rounds up to the grid, then takes off one step, with a floor of the smallest step. 2503
		// going down gives 2500.
		return Math.max((price + step - 1) / step * step - step, HK_STEP[0]);
	}

	/** split 之前的部分用 color1/size1，之后用 color2/size2 (size 单位 dip) */
	public static CharSequence highlightColorSize(String split, String text, int color1, int color2, int size1, int size2) {
		SpannableString ss = new SpannableString(text);
		int pos = text.indexOf(split);
		// With no split, the whole text gets the first style.
		int end1 = pos < 0 ? text.length() : pos;
		ss.setSpan(new ForegroundColorSpan(color1), 0, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(size1, true), 0, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (pos >= 0) {
			// The split text itself sits between the two spans and keeps the default style.
			int start2 = pos + split.length();
			ss.setSpan(new ForegroundColorSpan(color2), start2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(size2, true), start2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	/** yyyymmdd -> yyyy-mm-dd */
	public static String formatDate(String date) {
		if (date == null) {
			return "";
		}
		// Only strings of exactly 8 characters are reformatted. Others are returned as they were.
		return date.length() == 8 ? date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6) : date;
	}

	/** hhmmss 或 hhmm -> hh:mm */
	public static String formatTime(String time) {
		if (time == null) {
			return "";
		}
		// Pads with zeros, then keeps the last 4 or 6 characters. "930" becomes "09:30" and
		// "93005" becomes "09:30".
		String s = (time.length() <= 4 ? "0000" : "000000") + time;
		s = s.substring(s.length() - (time.length() <= 4 ? 4 : 6));
		return s.substring(0, 2) + ":" + s.substring(2, 4);
	}

	// ---------------- 画布绘制 ----------------

	/**
	 * 在 [left,right] 内按画笔对齐方式绘制文字；
	 * bottom > top 时在 [top,bottom] 内垂直居中，否则 top 为文字顶端
	 */
	public static void DrawText(Canvas canvas, String text, int left, int right, int top, int bottom, Paint paint) {
		float x;
		switch (paint.getTextAlign()) {
		case RIGHT:
			x = right;
			break;
		case CENTER:
			x = (left + right) / 2f;
			break;
		default:
			x = left;
			break;
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Centring moves the baseline by half of ascent plus descent, with ascent negative.
		// Otherwise top minus ascent puts the glyph top at top.
		float y = bottom > top ? (top + bottom - fm.ascent - fm.descent) / 2 : top - fm.ascent;
		canvas.drawText(text, x, y, paint);
	}

	/** 以 color 绘制后恢复画笔颜色；keepColor 为真时不改颜色 */
	private static void drawColored(Canvas canvas, String text, int x, int top, int bottom, Paint paint,
			boolean keepColor, int color) {
		// The old colour is saved and restored, so callers can share one Paint.
		int old = paint.getColor();
		if (!keepColor) {
			paint.setColor(color);
		}
		// left and right are both x, so x is the anchor for the paint's alignment.
		DrawText(canvas, text, x, x, top, bottom, paint);
		paint.setColor(old);
	}

	/** 价格坐标标签，x 为对齐点，y 为文字顶端；按与昨收比较着色 */
	public static void DrawPrice(Canvas canvas, int x, int y, int price, int dir, int yesterday, byte pricedot,
			Paint paint, boolean keepColor) {
		DrawPrice(canvas, x, y, 0, price, dir, yesterday, pricedot, paint, keepColor, (byte) 0);
	}

	public static void DrawPrice(Canvas canvas, int x, int y, int price, int dir, int yesterday, byte pricedot,
			Paint paint, boolean keepColor, byte xsws) {
		DrawPrice(canvas, x, y, 0, price, dir, yesterday, pricedot, paint, keepColor, xsws);
	}

	/** 在 [top,bottom] 内垂直居中 */
	public static void DrawPrice(Canvas canvas, int x, int top, int bottom, int price, int dir, int yesterday,
			byte pricedot, Paint paint, boolean keepColor, byte xsws) {
		// ref is fixed at 1, so a zero price prints as a number instead of "--".
		drawColored(canvas, getStringByPrice(price, 1, pricedot, xsws), x, top, bottom, paint, keepColor,
				getColor(price, yesterday));
	}

	/** 相对昨收的涨跌幅标签，offset 为与昨收的差价 */
	public static void DrawZDF(Canvas canvas, int x, int y, int offset, int dir, int yesterday, boolean sign,
			boolean bPercent, Paint paint, boolean keepColor) {
		// The offset as a percentage of yesterday's close, with a two-decimal sign rule.
		String text = yesterday == 0 ? "--" : rate(offset * 100.0 / yesterday, sign, bPercent);
		// bottom 0 makes y the text top, not a centre line.
		drawColored(canvas, text, x, y, 0, paint, keepColor, getColor(offset));
	}

	public static void DrawVolume(Canvas canvas, int x, int y, long vol, byte market, int unit, Paint paint) {
		DrawText(canvas, getStringByVolume(vol, market, unit, 6, true), x, x, y, 0, paint);
	}

	public static void DrawAmount(Canvas canvas, int x, int y, long amount, byte market, Paint paint) {
		// The amount is divided by 100 before it is shortened.
		DrawText(canvas, getStringByVolume(amount, market, 100, 6, true), x, x, y, 0, paint);
	}

	/** 一行文字高度 */
	public static int getFontHeight(float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Rounded up so stacked lines do not overlap.
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	// ---------------- 屏幕 ----------------

	/** 调整 DisplayMetrics：字体不随系统字体缩放 */
	public static void changeMetrics(Context context) {
		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		DisplayMetrics dm = res.getDisplayMetrics();
		// Forcing fontScale to 1 and setting scaledDensity to density makes sp sizes equal dp
		// sizes, whatever the system font setting.
		if (config.fontScale != 1.0f) {
			config.fontScale = 1.0f;
			res.updateConfiguration(config, dm);
		}
		dm.scaledDensity = dm.density;
	}

	public static int dip2px(Context context, int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 读取图标：先找 assets，再按文件路径 */
	public static Bitmap getBitmapFromFile(Context context, String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		try {
			// The path is tried as an asset first. Any IOException falls back to reading it as a
			// file, which gives null if that fails too.
			InputStream in = context.getAssets().open(path);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return BitmapFactory.decodeFile(path);
		}
	}
}
