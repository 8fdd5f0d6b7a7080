/*
 * Unit tests for the byte-level codecs: CMobileProt frames, MDBF table packages, the MLZW8192
 * coder, CDataEncrypt and MIniFile. Each test round-trips data through a codec, then feeds it
 * broken input and checks the error result. The tests share no state, and each one builds its own
 * buffers.
 */
package obnonia.qlmobile.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import obnonia.qlmobile.net.CMobileProt;
import obnonia.qlmobile.net.MC_FrameHead;
import obnonia.qlmobile.tools.MIniFile;

public class CoreCodecTest {
	@Test
	public void frameBuiltByMakePackageIsAcceptedAndACorruptedOneRejected() {
		MDBF table = new MDBF();
		table.AddFieldString(1, "guest");
		byte[] frame = new byte[256];
		// The table is written 16 bytes in, which leaves room for the frame head that
		// CMobileProt.MakePackage fills in front of it; len is the head plus the table.
		int len = 16 + table.MakePackage(frame, 16, frame.length - 16);
		assertEquals(len, CMobileProt.MakePackage(144, 6, 5, 0x123, 77, frame, 0, len, 0));

		MC_FrameHead head = new MC_FrameHead();
		// A whole frame gives 1 and fills head from the first 16 bytes, so PackageSize is only the
		// table's length.
		assertEquals(1, CMobileProt.CheckData(frame, len, head));
		assertEquals(144, head.MainType);
		assertEquals(6, head.ChildType);
		assertEquals(5, head.PageID);
		assertEquals(0x123, head.SessionID);
		assertEquals(77, head.RequestCode);
		assertEquals(len - 16, head.PackageSize);
		// A frame one byte short gives 0, not a negative error.
		assertEquals(0, CMobileProt.CheckData(frame, len - 1, head));
		// Byte 20 lies four bytes into the table, and flipping one bit there gives -3.
		frame[20] ^= 0x40;
		assertEquals(-3, CMobileProt.CheckData(frame, len, head));
		// Byte 20 is still flipped here, yet the result is -1, so the check on byte 0 runs before
		// the one that gave -3.
		frame[0] = 0;
		assertEquals(-1, CMobileProt.CheckData(frame, len, head));
	}

	@Test
	public void mdbfTableSurvivesPackageRoundTripForEveryFieldType() {
		MDBF out = new MDBF();
		// The byte and short fields read back with their sign through GetFieldValueINT, and the
		// long reads back only through GetFieldValueINT64.
		out.AddFieldINT(1, (byte) 7);
		out.AddFieldINT(2, (short) -300);
		out.AddFieldINT(3, 123456789);
		out.AddFieldINT(4, 9876543210L);
		out.AddFieldString(5, "600000");
		out.AddFieldStringW(6, "浦发银行");
		byte[] pkg = new byte[1024];
		int len = out.MakePackage(pkg, 0, pkg.length);

		MDBF in = new MDBF();
		assertEquals(len, in.SetPackage(pkg, 0, len));
		assertEquals(1, in.GetRecNum());
		assertEquals(1, in.GetTotalRecNum());	// the table's record count, as the package head has it
		in.GotoFirst();
		assertEquals(7, in.GetFieldValueINT(1));
		assertEquals(-300, in.GetFieldValueINT(2));
		assertEquals(123456789, in.GetFieldValueINT(3));
		assertEquals(9876543210L, in.GetFieldValueINT64(4));
		assertEquals("600000", in.GetFieldValueString(5));
		assertEquals("浦发银行", in.GetFieldValueString(6));
		// A package cut short by one byte makes SetPackage return a negative value instead of the
		// bytes it consumed.
		assertTrue(new MDBF().SetPackage(pkg, 0, len - 1) < 0);
	}

	@Test
	public void aReplyOfSeveralMdbfPackagesIsParsedPackageByPackage() {
		byte[] data = new byte[1024];
		int size = 0;
		for (String title : new String[] {"要闻", "沪指小幅收涨", "招商银行发布业绩快报"}) {
			MDBF table = new MDBF();
			table.AddFieldString(23, title);
			// The packages are laid end to end; size is the offset of the next one and, after the
			// loop, the total length.
			size += table.MakePackage(data, size, data.length - size);
		}
		ArrayList<PublicData.NEWTITLE> list = new ArrayList<PublicData.NEWTITLE>();
		// The returned count equals size, so every byte is consumed, and each package's field 23
		// becomes one NEWTITLE.
		assertEquals(size, CMobileProt.AnalyNewsTitleList(data, size, list));
		assertEquals(3, list.size());
		assertEquals("招商银行发布业绩快报", list.get(2).title);
	}

	@Test
	public void lzwExpandsWhatItCompressedAndRefusesABrokenPacket() {
		byte[] src = "上证指数,深证成指,恒生指数;上证指数,深证成指,恒生指数;aaaaaaaaaaaaaaaaaaaa".getBytes(StandardCharsets.UTF_8);
		MLZW8192 lzw = new MLZW8192();
		byte[] packed = new byte[8192];
		// The repeated runs in the text make the output shorter than the input.
		int plen = lzw.CompressBuf(src, src.length, packed, packed.length);
		assertTrue(plen > 0 && plen < src.length);
		byte[] dst = new byte[8192];
		assertEquals(src.length, lzw.ExpandBuf(packed, plen, dst, 8192));
		assertArrayEquals(src, Arrays.copyOf(dst, src.length));
		// the first code can only be a literal byte
		byte[] broken = { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff };
		assertTrue(lzw.ExpandBuf(broken, broken.length, dst, 8192) <= 0);
		// A 4-byte destination cannot hold the expansion, which also gives 0 or less.
		assertTrue(lzw.ExpandBuf(packed, plen, dst, 4) <= 0);
	}

	@Test
	public void cipherRoundTripsInPlaceAndAWrongKeyDoesNotDecrypt() {
		byte[] plain = "user01\0\0password".getBytes(StandardCharsets.US_ASCII);
		byte[] buf = plain.clone();
		// Source and destination are the same array, so the cipher works in place on all 16 bytes,
		// including the two zero bytes.
		assertEquals(plain.length, CDataEncrypt.Encrypt(buf, 0, buf.length, buf, 0, buf.length, CDataEncrypt.HQ_DEFAULT_KEY));
		assertFalse(Arrays.equals(plain, buf));
		byte[] wrong = buf.clone();
		CDataEncrypt.Decrypt(wrong, 0, wrong.length, wrong, 0, wrong.length, "other-key".getBytes());
		assertFalse(Arrays.equals(plain, wrong));
		assertEquals(plain.length, CDataEncrypt.Decrypt(buf, 0, buf.length, buf, 0, buf.length, CDataEncrypt.HQ_DEFAULT_KEY));
		assertArrayEquals(plain, buf);
		// A 4-byte destination for 16 input bytes makes Encrypt return a negative value.
		assertTrue(CDataEncrypt.Encrypt(plain, 0, plain.length, new byte[4], 0, 4, CDataEncrypt.HQ_DEFAULT_KEY) < 0);
	}

	@Test
	public void iniReadsSectionsAndKeysWithChineseText() {
		MIniFile ini = new MIniFile();
		// The text opens with a byte-order mark and a ';' line, mixes CRLF and LF line ends, and
		// has spaces around '=' in [server]; the reads below still find each key.
		ini.setData("\uFEFF; 配置\r\n[main]\r\nnum=2\r\nmenu1=首页,,1\r\n\r\n[server]\naddr1 = 127.0.0.1:18800\n");
		assertEquals(2, ini.ReadInt("main", "num", 0));
		assertEquals("首页,,1", ini.ReadString("main", "menu1", ""));
		assertEquals("127.0.0.1:18800", ini.ReadString("server", "addr1", ""));
		// A key missing from an existing section and a wholly missing section both return the
		// caller's default.
		assertEquals("无", ini.ReadString("server", "menu1", "无"));
		assertEquals(900000, ini.ReadInt("homepage", "period", 900000));
	}
}
