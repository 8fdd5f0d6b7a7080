/*
 * Compresses and expands byte buffers with LZW over a dictionary of at most 8192 entries, packing
 * variable-width codes with the low bits first. CompressBuf looks up the longest known string in a
 * child/sibling trie kept in mChild, mSibling and mSuffix, and ExpandBuf rebuilds strings from
 * mPrefix, mSuffix and mLen. Both sides call codeBits with the same code counter, so their code
 * widths stay in step. Both methods reuse the same instance arrays, so one instance can serve only
 * one call at a time.
 */
package obnonia.qlmobile.data;

/**
 * LZW 压缩/解压(字典8192项).
 * 格式: 码字按低位在前连续存放; 0-255 为单字节, 新词条从 256 开始, 字典满后不再增加.
 * 第 n 个码字(n 从 0 起)的位数 = 容纳 min(255 + n, 8191) 所需位数(9~13位).
 * 数据尾部不足一个码字的位为填充.
 */
public class MLZW8192 {

	private static final int TABLE_SIZE = 8192;
	private static final int FIRST_CODE = 256;

	private final int[] mPrefix = new int[TABLE_SIZE];
	private final byte[] mSuffix = new byte[TABLE_SIZE];
	private final int[] mLen = new int[TABLE_SIZE];
	private final int[] mChild = new int[TABLE_SIZE]; // 压缩用: 首个子词条
	private final int[] mSibling = new int[TABLE_SIZE]; // 压缩用: 下一个兄弟词条

	public MLZW8192() {
	}

	/**
	 * The largest code that can appear as the n-th code is 255 + n, because one entry is added per
	 * code after the first. For example, n = 0 gives 255 (8 bits), n = 1 gives 256 (9 bits), and
	 * from n = 7936 on the cap of 8191 holds it at 13 bits.
	 */
	private static int codeBits(int n) {
		return 32 - Integer.numberOfLeadingZeros(Math.min(FIRST_CODE - 1 + n, TABLE_SIZE - 1));
	}

	/**
	 * 解压
	 * @return 解压后长度, <=0 失败
	 */
	public int ExpandBuf(byte[] src, int srcLen, byte[] dst, int dstMax) {
		long acc = 0;
		int accBits = 0, srcPos = 0, dstPos = 0;
		int next = FIRST_CODE, prev = -1, prevPos = 0;
		long bitsLeft = (long) srcLen * 8;
		for (int n = 0;; n++) {
			int bits = codeBits(n);
			// Every code is at least 8 bits and the encoder pads with fewer than 8, so trailing
			// padding never forms a full code.
			if (bitsLeft < bits) {
				break;
			}
			bitsLeft -= bits;
			while (accBits < bits) {
				acc |= (long) (src[srcPos++] & 0xFF) << accBits;
				accBits += 8;
			}
			int code = (int) (acc & ((1 << bits) - 1));
			acc >>>= bits;
			accBits -= bits;

			// A code may equal next only when a previous code exists and the table still has room;
			// anything larger is corrupt input.
			if (code > next || (code == next && (prev < 0 || next >= TABLE_SIZE))) {
				return -1;
			}
			if (prev >= 0 && next < TABLE_SIZE) {
				// 新词条 = prev + 当前串首字节 (code == next 时首字节即 prev 的首字节)
				mPrefix[next] = prev;
				mSuffix[next] = code == next ? dst[prevPos] : first(code);
				mLen[next] = len(prev) + 1;
				next++;
			}
			int len = len(code);
			if (dstPos + len > dstMax) {
				return -2;
			}
			// Walks the prefix chain from the last byte back to a single-byte root, filling the
			// string right to left.
			for (int i = len - 1, c = code; i >= 0; i--) {
				if (c < FIRST_CODE) {
					dst[dstPos + i] = (byte) c;
				} else {
					dst[dstPos + i] = mSuffix[c];
					c = mPrefix[c];
				}
			}
			prev = code;
			prevPos = dstPos;
			dstPos += len;
		}
		return dstPos;
	}

	private int len(int code) {
		return code < FIRST_CODE ? 1 : mLen[code];
	}

	private byte first(int code) {
		while (code >= FIRST_CODE) {
			code = mPrefix[code];
		}
		return (byte) code;
	}

	/**
	 * 压缩
	 * @return 压缩后长度, <=0 失败(空数据或dst空间不够)
	 */
	public int CompressBuf(byte[] src, int srcLen, byte[] dst, int dstMax) {
		if (srcLen <= 0) {
			return 0;
		}
		// Zero means "no child": real children are always 256 or more, so 0 can never be a valid
		// link.
		for (int i = 0; i < TABLE_SIZE; i++) {
			mChild[i] = 0;
		}
		long acc = 0;
		int accBits = 0, dstPos = 0, next = FIRST_CODE, n = 0;
		int w = src[0] & 0xFF;
		// The extra pass at i == srcLen adds no byte and only emits the final w.
		for (int i = 1; i <= srcLen; i++) {
			if (i < srcLen) {
				byte c = src[i];
				int k = mChild[w];
				while (k != 0 && mSuffix[k] != c) {
					k = mSibling[k];
				}
				if (k != 0) {
					w = k;
					continue;
				}
			}
			// 输出 w
			int bits = codeBits(n++);
			acc |= (long) w << accBits;
			accBits += bits;
			while (accBits >= 8) {
				if (dstPos >= dstMax) {
					return -1;
				}
				dst[dstPos++] = (byte) acc;
				acc >>>= 8;
				accBits -= 8;
			}
			if (i < srcLen) {
				// Adds w + src[i] as the new first child of w; at 8192 entries the table freezes,
				// the same way ExpandBuf stops growing.
				if (next < TABLE_SIZE) {
					mSuffix[next] = src[i];
					mSibling[next] = mChild[w];
					mChild[next] = 0;
					mChild[w] = next++;
				}
				w = src[i] & 0xFF;
			}
		}
		// Writes the last partial byte; its unused high bits are the padding that ExpandBuf skips.
		if (accBits > 0) {
			if (dstPos >= dstMax) {
				return -1;
			}
			dst[dstPos++] = (byte) acc;
		}
		return dstPos;
	}
}
