/*
 * Encrypt and Decrypt run the same AES-CTR transform, which is its own inverse, so each reverses
 * the other under the same key. Each call hashes the key with SHA-256 and splits the 32-byte
 * digest: the first 16 bytes become the AES key and the last 16 the counter IV.
 */
package obnonia.qlmobile.data;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 数据包/帐号加解密: AES-128/CTR, 密钥与初始向量由key的SHA-256导出.
 * 流加密, 密文与明文等长, 可原地(in == out)加解密.
 */
public class CDataEncrypt {

	/** 行情数据包及本地帐号缺省密钥 */
	public static final byte[] HQ_DEFAULT_KEY = "QLMobile@HQ#2014".getBytes();

	private CDataEncrypt() {
	}

	/** @return 密文长度, <0 出错 */
	public static int Encrypt(byte[] in, int inOff, int inLen, byte[] out, int outOff, int outMax, byte[] key) {
		return crypt(in, inOff, inLen, out, outOff, outMax, key);
	}

	/** @return 明文长度, <0 出错 */
	public static int Decrypt(byte[] in, int inOff, int inLen, byte[] out, int outOff, int outMax, byte[] key) {
		return crypt(in, inOff, inLen, out, outOff, outMax, key);
	}

	private static int crypt(byte[] in, int inOff, int inLen, byte[] out, int outOff, int outMax, byte[] key) {
		// Returns -1 for a negative length, a length above outMax, or a null key, and -2 for any
		// exception from the digest, cipher or buffers. Otherwise it returns the number of bytes
		// written, which equals inLen.
		if (inLen < 0 || inLen > outMax || key == null) {
			return -1;
		}
		try {
			byte[] h = MessageDigest.getInstance("SHA-256").digest(key);
			Cipher c = Cipher.getInstance("AES/CTR/NoPadding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(h, 0, 16, "AES"), new IvParameterSpec(Arrays.copyOfRange(h, 16, 32)));
			return c.doFinal(in, inOff, inLen, out, outOff);
		} catch (Exception e) {
			return -2;
		}
	}
}
