/*
 * Reads and writes little-endian values at an offset in a byte array. Wider values are built from
 * narrower ones, so getLong and putLong rely on the int methods.
 */
package obnonia.qlmobile.net;

/**
 * byte[] 内小端(little-endian)数据读写
 */
public class MyByteBuffer {

	private MyByteBuffer() {
	}

	public static byte getByte(byte[] data, int pos) {
		return data[pos];
	}

	public static short getShort(byte[] data, int pos) {
		// The high byte is left unmasked so its sign carries into the result; for example, bytes
		// 0x34, 0x12 give 0x1234.
		return (short)((data[pos]&0xFF) | (data[pos+1]<<8));
	}

	public static char getChar(byte[] data, int pos) {
		return (char)getShort(data, pos);
	}

	public static int getInt(byte[] data, int pos) {
		// Only the top byte keeps its sign; the lower three are masked so they can't spread sign
		// bits.
		return (data[pos]&0xFF) | ((data[pos+1]&0xFF)<<8) | ((data[pos+2]&0xFF)<<16) | (data[pos+3]<<24);
	}

	public static long getLong(byte[] data, int pos) {
		// The low int is masked to 32 bits so its sign can't fill the upper half of the long.
		return (getInt(data, pos)&0xFFFFFFFFL) | ((long)getInt(data, pos+4)<<32);
	}

	// 从data拷贝到dst
	public static void getBytes(byte[] data, int pos, byte[] dst, int dstPos, int len) {
		System.arraycopy(data, pos, dst, dstPos, len);
	}

	public static void putByte(byte[] data, int pos, byte v) {
		data[pos] = v;
	}

	public static void putShort(byte[] data, int pos, short v) {
		data[pos] = (byte)v;
		data[pos+1] = (byte)(v>>8);
	}

	public static void putChar(byte[] data, int pos, char v) {
		putShort(data, pos, (short)v);
	}

	public static void putInt(byte[] data, int pos, int v) {
		data[pos] = (byte)v;
		data[pos+1] = (byte)(v>>8);
		data[pos+2] = (byte)(v>>16);
		data[pos+3] = (byte)(v>>24);
	}

	public static void putLong(byte[] data, int pos, long v) {
		putInt(data, pos, (int)v);
		putInt(data, pos+4, (int)(v>>>32));
	}

	// 从src拷贝到data
	public static void putBytes(byte[] data, int pos, byte[] src, int srcPos, int len) {
		if (len > 0)	// 空字段 (如 MDBF 的第一个字段长 0) 时记录缓冲区尚未分配
			System.arraycopy(src, srcPos, data, pos, len);
	}
}
