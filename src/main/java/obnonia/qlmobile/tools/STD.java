/*
 * Helpers for fixed-width byte buffers and simple text fields. Byte strings are read and measured
 * here as UTF-16LE or zero-terminated data. Field helpers pull values out of separated strings.
 * Number and time helpers format the integer encodings used elsewhere. The format helper is shared
 * with ViewTools.
 */
package obnonia.qlmobile.tools;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

import obnonia.qlmobile.net.CMobileProt;

/**
 * C风格字符串/字节/数值/日期文本工具
 * 字节串中的文字为 UTF-16LE，每字 2 字节，以 0 结束
 */
public class STD {

	// ---------------- 字段解析 ----------------

	/** 以 sep 分隔的第 index 个字段(从1开始)，不存在时返回 "" */
	public static String GetValue(String s, int index, char sep) {
		if (s == null || index < 1) {
			return "";
		}
		int start = 0;
		// Skips index-1 separators. GetValue("a|b|c", 2, '|') gives "b", and index 4 gives "".
		for (int i = 1; i < index; i++) {
			start = s.indexOf(sep, start);
			if (start < 0) {
				return "";
			}
			start++;
		}
		int end = s.indexOf(sep, start);
		// The last field has no trailing separator, so it runs to the end of the string.
		return end < 0 ? s.substring(start) : s.substring(start, end);
	}

	public static int GetValueInt(String s, int index, char sep) {
		return GetValueInt(s, index, sep, 0);
	}

	public static int GetValueInt(String s, int index, char sep, int def) {
		try {
			// A missing field is "", which fails to parse and gives def.
			return Integer.parseInt(GetValue(s, index, sep).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** "k1=v1,k2=v2" 中 key 对应的值，不存在时返回 "" */
	public static String GetPara(String s, String key, char eq, char sep) {
		// Quoted so separators such as '|' or '.' are not read as regex symbols.
		for (String item : s.split(Pattern.quote(String.valueOf(sep)))) {
			int pos = item.indexOf(eq);
			// pos > 0 skips items that have no key. The first matching key wins.
			if (pos > 0 && item.substring(0, pos).trim().equals(key)) {
				return item.substring(pos + 1).trim();
			}
		}
		return "";
	}

	public static int GetParaInt(String s, String key, char eq, char sep) {
		try {
			return Integer.parseInt(GetPara(s, key, eq, sep));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------- 字节串 ----------------

	/** 从 data[offset] 读取最多 nChars 个 UTF-16LE 字符，遇 0 或数组结尾停止 */
	public static String strcpy(byte[] data, int offset, int nChars) {
		StringBuilder sb = new StringBuilder();
		// The offset + 1 check makes sure both bytes of a character exist. The low byte comes
		// first, so 0x41,0x00 reads as 'A'.
		for (int i = 0; i < nChars && offset + 1 < data.length; i++, offset += 2) {
			char c = (char) ((data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8));
			if (c == 0) {
				break;
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/** 复制最多 nChars 个 UTF-16LE 字符到 dst，返回复制的字符数 */
	public static int strcpy(char[] dst, int dstPos, byte[] src, int srcPos, int nChars) {
		int n = 0;
		// Stops at the char count, at a 0 char, when dst is full, or when src runs out, whichever
		// comes first.
		for (; n < nChars && dstPos + n < dst.length && srcPos + 1 < src.length; n++, srcPos += 2) {
			char c = (char) ((src[srcPos] & 0xFF) | ((src[srcPos + 1] & 0xFF) << 8));
			if (c == 0) {
				break;
			}
			dst[dstPos + n] = c;
		}
		return n;
	}

	public static int strlen(byte[] buf) {
		return strlen(buf, 0, buf.length);
	}

	public static int strlen(byte[] buf, int pos, int maxLen) {
		// maxLen is limited to the bytes left after pos, so the scan never runs past the array.
		return getByteStringLen(buf, pos, Math.min(maxLen, buf.length - pos));
	}

	public static int strlen(char[] buf) {
		int i = 0;
		while (i < buf.length && buf[i] != 0) {
			i++;
		}
		return i;
	}

	/** len 字节内到第一个 0 的长度 */
	public static int getByteStringLen(byte[] buf, int pos, int len) {
		return CMobileProt.getByteStringLen(buf, pos, len);
	}

	/** 按 System.arraycopy 复制，长度以两数组剩余空间为限 */
	public static void bytecpy(byte[] dst, int dstPos, byte[] src, int srcPos, int len) {
		// The length is trimmed to what both arrays can hold. A zero or negative result copies
		// nothing.
		len = Math.min(len, Math.min(src.length - srcPos, dst.length - dstPos));
		if (len > 0) {
			System.arraycopy(src, srcPos, dst, dstPos, len);
		}
	}

	/** 按字节复制 char[] 中 0 之前的字符 */
	public static void bytecpy(byte[] dst, int dstPos, char[] src) {
		int len = strlen(src);
		for (int i = 0; i < len; i++) {
			// The cast keeps only the low 8 bits of each char. dst must have room for strlen(src)
			// bytes.
			dst[dstPos + i] = (byte) src[i];
		}
	}

	/**
	 * 在 data[off..off+n) 开头匹配 key(到 0 或 n 字节为止，字母不分大小写，'*' 匹配任意字符)
	 * @return 匹配返回 0，否则 -1
	 */
	public static int bytechr(byte[] data, int off, byte[] key, int n) {
		// Only the key up to its first 0 byte is compared, and at most n bytes of it. An empty key
		// always matches.
		int len = Math.min(strlen(key), n);
		if (off + len > data.length) {
			return -1;
		}
		for (int i = 0; i < len; i++) {
			byte k = key[i];
			if (k != '*' && Character.toLowerCase((char) k) != Character.toLowerCase((char) data[off + i])) {
				return -1;
			}
		}
		return 0;
	}

	/** 从 offset 起清零 len 字节 */
	public static void memset(byte[] buf, int offset, int len) {
		Arrays.fill(buf, offset, offset + len, (byte) 0);
	}

	public static void memset(byte[] buf) {
		Arrays.fill(buf, (byte) 0);
	}

	public static void memset(int[] buf) {
		Arrays.fill(buf, 0);
	}

	public static void memcpy(byte[] dst, byte[] src, int len) {
		System.arraycopy(src, 0, dst, 0, len);
	}

	// ---------------- 数值 ----------------

	static String format(double v, int decimals) {
		// Locale.US keeps '.' as the decimal point. A negative decimals value is treated as 0.
		return String.format(Locale.US, "%." + Math.max(decimals, 0) + "f", v);
	}

	/** v/10000 保留 decimals 位小数 */
	public static String DataToString(long v, int decimals) {
		// DataToString(123456, 2) gives "12.35".
		return format(v / 10000.0, decimals);
	}

	/** 大数显示，超过十万用 万/亿 */
	public static String LongtoString(long v) {
		long a = Math.abs(v);
		// 123456789 gives "1.23亿" and 150000 gives "15.00万". Values below 100000 are printed as
		// whole numbers.
		if (a >= 100000000L) {
			return format(v / 100000000.0, 2) + "亿";
		}
		if (a >= 100000L) {
			return format(v / 10000.0, 2) + "万";
		}
		return Long.toString(v);
	}

	public static float StringToValue(String s) {
		return (float) StringToDouble(s);
	}

	public static double StringToDouble(String s) {
		try {
			// Thousands commas are removed first. Null or text that is not a number gives 0.
			return Double.parseDouble(s.trim().replace(",", ""));
		} catch (Exception e) {
			return 0;
		}
	}

	/** 数字串重新按 decimals 位小数格式化，非数字原样返回 */
	public static String ValueString(String num, int decimals) {
		try {
			// Text that does not parse, including null, comes back as it was given.
			return format(Double.parseDouble(num.trim()), decimals);
		} catch (Exception e) {
			return num;
		}
	}

	// ---------------- 日期时间 ----------------

	/** 两位数字，不足补0 */
	public static String getNumString(int n) {
		// Only 0 to 9 are padded. Negative numbers are left as they are.
		return n < 10 && n >= 0 ? "0" + n : Integer.toString(n);
	}

	/** yyyymmdd -> yyyy-mm-dd */
	public static String getDateSring(int date) {
		return date / 10000 + "-" + getNumString(date / 100 % 100) + "-" + getNumString(date % 100);
	}

	/** yyyymmdd -> mm-dd */
	public static String getDateSringmmdd(int date) {
		return getNumString(date / 100 % 100) + "-" + getNumString(date % 100);
	}

	/** 当日分钟数 -> hh:mm */
	public static String getTimeSringhhmm(int minute) {
		// 570 gives "09:30". The hour wraps at 24.
		return getNumString(minute / 60 % 24) + ":" + getNumString(minute % 60);
	}

	/** hhmmss -> hh:mm:ss */
	public static String getTimeSringhhmmss(int time) {
		// 93005 gives "09:30:05".
		return getNumString(time / 10000) + ":" + getNumString(time / 100 % 100) + ":" + getNumString(time % 100);
	}

	/** yyyymmdd + 当日分钟数 -> dd hh:mm */
	public static String getTimeSringddhhmm(int date, int minute) {
		// Only the day part of the date is used.
		return getNumString(date % 100) + " " + getTimeSringhhmm(minute);
	}

	/** mmdd + hhmm -> mm-dd hh:mm */
	public static String getStringDateMin(int mmdd, int hhmm) {
		return getNumString(mmdd / 100) + "-" + getNumString(mmdd % 100) + " "
				+ getNumString(hhmm / 100) + ":" + getNumString(hhmm % 100);
	}
}
