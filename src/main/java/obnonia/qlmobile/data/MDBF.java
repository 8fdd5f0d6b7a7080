/*
 * Holds a table of fixed-width binary records laid out by a numbered field list, and converts it
 * to and from a byte package. A package is a 7-byte header (field count, total records, start
 * record, records carried), then 4-byte field descriptors, then the records back to back.
 * SetPackage and AddPackage parse packages, MakePackage writes them, and the AddField methods
 * start a one-record table and add columns to it. Fields are found by number through
 * m_iFieldSerno, and values are read and written at the record chosen by the Goto methods, so a
 * record must be selected before Get/SetFieldValue calls. AddPackage widens or extends the layout
 * when incoming fields differ, then appends the incoming records.
 */
package obnonia.qlmobile.data;

import obnonia.qlmobile.net.MyByteBuffer;
import obnonia.qlmobile.tools.STD;

//-------------------------------------------------------------------------

public final class MDBF
{
	public static final int MAX_MDBF_FIELD_NUM = 256;
	public static final int MAX_MDBF_FIELD_WIDTH = 4096;
	/**
	 * The header is a field-count byte followed by three shorts: total records, start record and
	 * records carried.
	 */
	public static final int MDBF_FIELD_HEAD_LEN = 7;
	/**
	 * Each descriptor is a number byte, a width short and a type byte; MakePackage writes them and
	 * SetFieldInfo reads them in that order.
	 */
	public static final int MDBF_FIELD_LEN = 4;
	
	/**
	 * FT_CHAR is single-byte text, FT_INT an integer of width 1, 2, 4 or 8, and FT_WCHAR text of
	 * 2-byte chars; other type codes read as 0 or as empty text.
	 */
	public static final int FT_CHAR = 0;
	public static final int FT_INT = 1;
	public static final int FT_WCHAR = 3;

	/**
	 * start is the column's byte offset inside a record and width its size; maxlen is 0 for parsed
	 * layouts and the width for AddField columns, and isEqual compares it too.
	 */
	class MDBF_FieldInfo
	{
		public byte no;
		public byte type;
		public short start;
		public short width;
		public short maxlen;
		public boolean isEqual(MDBF_FieldInfo x)
		{
			return no == x.no && type == x.type && start == x.start
					&& width == x.width && maxlen == x.maxlen;
		}
	}

	/**
	 * A column entry without an offset, used by AddPackage to collect the merged field list before
	 * SetFieldInfo assigns the offsets.
	 */
	class MTC_FieldInfo
	{
		public byte no;
		public byte type;
		public short width;
	}

	// 内部变量定义
	int m_iRecordLen;
	/**
	 * m_iRecordNum counts the records held; m_iTotalRecNum and m_iStartRecNum are only stored and
	 * copied, and MakePackage writes m_iRecordNum as the total instead.
	 */
	int m_iRecordNum;
	int m_iTotalRecNum;
	int m_iStartRecNum;
	int m_iFieldNum;
	/**
	 * Cursor index, or -1 after a Goto out of range; m_CurrRecStart is its byte offset, m_iRecno *
	 * m_iRecordLen.
	 */
	int m_iRecno;
	int m_CurrRecStart;

	/**
	 * Descriptors in record order; only the first m_iFieldNum are in use, and the rest stay
	 * allocated for reuse.
	 */
	MDBF_FieldInfo[] m_FieldInfo_Tail = new MDBF_FieldInfo[MAX_MDBF_FIELD_NUM];
	/**
	 * Indexed by field number 0 to 255, each entry holds the descriptor position plus one, with 0
	 * meaning there is no such field.
	 */
	byte[] m_iFieldSerno;

	// 根据字段号来获取FIELD_INFO
	MDBF_FieldInfo GetFieldInfo(int fieldno)
	{
		// fieldno must be within 0 to 255, or the array access throws.
		int iSerno = m_iFieldSerno[fieldno];
		if (iSerno == 0)
			return null;

		return m_FieldInfo_Tail[iSerno - 1];
	}

	/**
	 * Growable store for the record block: m_iUseSize of m_iMaxSize bytes are in use, and capacity
	 * only drops through Free.
	 */
	class tagListBuffer
	{
		byte[] m_pszData = null;
		int m_iUseSize = 0;
		int m_iMaxSize = 0;

		public byte[] GetPtr()
		{
			return m_pszData;
		}

		public void Empty()
		{
			// Clears just the used bytes and keeps the array, so Init reuses the capacity.
			if (m_iUseSize > 0)
			{
				STD.memset(m_pszData, 0, m_iUseSize);
				m_iUseSize = 0;
			}
		}

		public void Free()
		{
			m_pszData = null;
			m_iUseSize = 0;
			m_iMaxSize = 0;
		}

		// 内存落实、对齐
		public int AllocMem(int memsize)
		{
			// Capacity rounds up to a multiple of 1024: for memsize 1500, (1500 + 1023) >> 10 <<
			// 10 gives 2048.
			int aligncount = 1 << 10;

			if (memsize > m_iMaxSize)
			{
				int newsize = (memsize + aligncount - 1) >> 10 << 10;
				byte[] pnewdata = new byte[newsize];

				if (pnewdata != null)
				{
					// Only the used bytes move to the larger array; the rest of the new array
					// starts as zero.
					if (m_iUseSize > 0)
					{
						System.arraycopy(m_pszData, 0, pnewdata, 0, m_iUseSize);
					}
					m_pszData = pnewdata;
					m_iMaxSize = newsize;
				}
			}
			return m_iMaxSize;
		}

		/**
		 * Grows the used size without writing anything; callers then fill the new bytes through
		 * the cursor.
		 */
		public boolean Add(int len)
		{

			int newsize = m_iUseSize + len;
			if (AllocMem(newsize) >= newsize)
			{
				m_iUseSize = newsize;
				return true;
			} else
			{
				return false;
			}
		}

		public boolean Add(byte[] data, int pos, int len)
		{
			// A zero or negative length copies nothing and returns false, so appending 0 records
			// leaves the buffer unchanged.
			if (len > 0)
			{
				int newsize = m_iUseSize + len;
				if (AllocMem(newsize) >= newsize)
				{
					System.arraycopy(data, pos, m_pszData, m_iUseSize, len);
					m_iUseSize = newsize;
					return true;
				} else
				{
					return false;
				}
			} else
			{
				return false;
			}
		}
	}

	tagListBuffer m_RecData;

	// 补加数据包
	int Append()
	{
		// Adds one record of m_iRecordLen bytes and moves the cursor onto it, returning its index.
		m_RecData.Add(m_iRecordLen);
		m_iRecordNum++;
		return GotoEnd();
	}

	int Append(byte[] data, int pos, int reccount)
	{
		// Copies reccount whole records from pos; GotoEnd then returns the last index, or -1 if
		// the table is still empty.
		m_RecData.Add(data, pos, m_iRecordLen * reccount);
		m_iRecordNum += reccount;
		return GotoEnd();
	}

	// 内存直拷贝 直接拷贝一部分的记录数据
	int AppendSame(MDBF anoherdb)
	{
		// A raw byte copy, valid only when both tables share the same record layout.
		return Append(anoherdb.m_RecData.GetPtr(), 0, anoherdb.GetRecNum());
	}

	// 是一否当前字段列表为指定字段列表超集?
	boolean isEqualField(MDBF dbf)
	{
		// Equal only if the counts match and every descriptor matches in number, type, offset,
		// width and maxlen, position by position.
		if (GetFieldNum() == dbf.GetFieldNum())
		{
			for (int i = 0; i < GetFieldNum(); i++)
			{
				if (m_FieldInfo_Tail[i].isEqual(dbf.m_FieldInfo_Tail[i]) == false)
				{
					return false;
				}
			}
		} else
			return false;
		return true;
	}

	// 附加不同类型的数据
	int AppendDiffer(MDBF dbf)
	{
		// With differing layouts, each incoming record is rebuilt field by field by number; every
		// field number of dbf must exist here, since GetFieldInfo gives null for a missing one.
		if (isEqualField(dbf)==false)
		{
			MDBF_FieldInfo p;
			byte[] pdata;
			for (int i = 0; i < dbf.GetRecNum(); i++)
			{
				// dbf.Goto moves the source cursor, which is left on dbf's last record afterwards.
				Append();
				dbf.Goto(i);

				pdata = dbf.m_RecData.GetPtr();
				for (int j = 0; j < dbf.GetFieldNum(); j++)
				{
					p = dbf.m_FieldInfo_Tail[j];
					MDBF_FieldInfo d = GetFieldInfo(p.no & 0xFF);	// 本表的同号字段, 位置与宽度可与来源不同
					// The target field is zeroed, then gets min(source width, target width) bytes:
					// 4 bytes into an 8-byte field leave its last 4 zero, and 10 into 6 keep the
					// first 6. Fields absent from dbf are not written.
					java.util.Arrays.fill(m_RecData.GetPtr(), m_CurrRecStart + d.start, m_CurrRecStart + d.start + d.width, (byte) 0);
					System.arraycopy(pdata, dbf.m_CurrRecStart + p.start, m_RecData.GetPtr(), m_CurrRecStart + d.start, Math.min(p.width, d.width));
				}
			}
			return GotoEnd();
		} else
		{
			return AppendSame(dbf);
		}
	}

	public MDBF()
	{
		// All 256 descriptor objects are created once here, and later layouts overwrite them in
		// place.
		for (int i = 0; i < MAX_MDBF_FIELD_NUM; i++)
		{
			m_FieldInfo_Tail[i] = new MDBF_FieldInfo();
		}
		m_iFieldSerno = new byte[MAX_MDBF_FIELD_NUM];
		m_RecData = new tagListBuffer();
		Init();
	}

	/**
	 * Resets counts and cursor and clears the number map and used record bytes; descriptor
	 * contents and buffer capacity are kept.
	 */
	public void Init()
	{
		m_iRecordLen = 0;
		m_iRecordNum = 0;
		m_iFieldNum = 0;
		m_iRecno = 0;
		m_CurrRecStart = 0;
		m_iTotalRecNum = 0;
		m_iStartRecNum = 0;

		STD.memset(m_iFieldSerno, 0, m_iFieldSerno.length);
		m_RecData.Empty();
	}

	public void Free()
	{
		Init();
	}

	/**
	 * Returns the bytes consumed, 7 + 4 * fields + record length * records: two fields of widths 4
	 * and 10 with three records give 7 + 8 + 42 = 57. Returns -1 on short or bad data.
	 */
	public int SetPackage(byte[] mypackage, int datapos, int datalen)
	{
		Init();
		int iRecNum;
		int iExceptSize;
		int iPkgRecNum;
		byte iFieldNum;
		int pos = datapos;

		if (datalen < MDBF_FIELD_HEAD_LEN)
			return -1;
		iPkgRecNum = (int) MyByteBuffer.getShort(mypackage, pos + 5);
		// The count is a signed byte, so 0 or any value of 128 or more returns 7; MakePackage
		// writes count 0 when no record fits.
		iFieldNum = MyByteBuffer.getByte(mypackage, pos + 0); // iFieldNum
		if (iFieldNum <= 0)
			return 7; // 失败返回

		m_iTotalRecNum = (int) MyByteBuffer.getShort(mypackage, pos + 1);
		m_iStartRecNum = (int) MyByteBuffer.getShort(mypackage, pos + 3);

		iRecNum = MDBF_FIELD_HEAD_LEN;
		pos += MDBF_FIELD_HEAD_LEN;
		datalen -= MDBF_FIELD_HEAD_LEN;

		iExceptSize = MDBF_FIELD_LEN * iFieldNum;
		if (datalen < iExceptSize)
			return -1;
		// SetFieldInfo calls Init, which clears the two header counters just read, so they are
		// read again afterwards.
		SetFieldInfo(mypackage, pos, iFieldNum);
		m_iTotalRecNum = (int) MyByteBuffer.getShort(mypackage, datapos + 1);
		m_iStartRecNum = (int) MyByteBuffer.getShort(mypackage, datapos + 3);
		iRecNum += iExceptSize;
		datalen -= iExceptSize;
		pos += iExceptSize;

		for (int i = 0; i < m_iFieldNum; i++)
		{
			MDBF_FieldInfo f = m_FieldInfo_Tail[i];
			// width and start are signed shorts, so a width with its top bit set, or offsets
			// summing past 32767, show up negative and reject the package.
			if (f.width < 0 || f.start < 0)
			{ // error.
				Free();
				return -1;
			}
		}

		// The product is taken as long so a large record length times count cannot wrap to a small
		// int and pass the check.
		if (iPkgRecNum < 0 || datalen < (long) m_iRecordLen * iPkgRecNum)
		{ // error.
			Free();
			return -1;
		}
		iExceptSize = m_iRecordLen * iPkgRecNum;
		Append(mypackage, pos, iPkgRecNum);
		iRecNum += iExceptSize;

		return iRecNum;
	}

	// 约定 如果你确认的表头与当前记录头一致,,则可以采用这种方式 扩充数据
	public int AddPackage(byte[] mypackage, int datapos, int datalen)
	{
		// Parsing into a separate table leaves this table untouched on failure, and the error code
		// is returned.
		MDBF temp = new MDBF();
		int iRet = temp.SetPackage(mypackage, datapos, datalen);

		if (iRet > 0)
		{
			if (m_iRecordNum == 0)
			{
				// With no records held, the incoming table is adopted whole, layout included, even
				// if fields were defined here.
				Copy(temp);
			} else
			{
				boolean isFieldChanged = false;

				if (!isEqualField(temp))
				{
					// The merged layout keeps this table's fields in order and appends fields
					// found only in temp; shared fields keep this table's type and take the larger
					// width.
					MTC_FieldInfo[] objFieldInfo = new MTC_FieldInfo[MAX_MDBF_FIELD_NUM];
					for (int i = 0; i < MAX_MDBF_FIELD_NUM; i++)
					{
						objFieldInfo[i] = new MTC_FieldInfo();
					}
					MTC_FieldInfo pdst = objFieldInfo[0];

					int iFieldNum = 0;
					MDBF_FieldInfo psrc;

					for (int i = 0; i < GetFieldNum(); i++)
					{
						psrc = m_FieldInfo_Tail[i];
						pdst = objFieldInfo[i];

						pdst.no = psrc.no;
						pdst.type = psrc.type;
						pdst.width = psrc.width;
						iFieldNum++;
					}
					// 遍历入表数据 对字段数据进行调整
					for (int i = 0; i < temp.GetFieldNum(); i++)
					{
						// Example: existing {1: width 4, 2: width 10} plus incoming {2: width 12,
						// 5: width 2} gives {1: 4, 2: 12, 5: 2}.
						psrc = temp.m_FieldInfo_Tail[i];
						pdst = objFieldInfo[0];
						int j;
						for (j = 0; j < iFieldNum; j++)
						{
							pdst = objFieldInfo[j];
							if (pdst.no == psrc.no)
							{
								break;
							}
						}
						if (j == iFieldNum)
						{// 如果不包含,则添加这个字段
							if (iFieldNum < MAX_MDBF_FIELD_NUM)
							{
								pdst = objFieldInfo[iFieldNum];
								pdst.no = psrc.no;
								pdst.type = psrc.type;
								pdst.width = psrc.width;
								iFieldNum++;
								isFieldChanged = true;
							}
						} else if (psrc.width > pdst.width)
						{
							pdst.width = psrc.width;
							isFieldChanged = true;
						}
					}

					// 字段有所更改,或者增加
					if (isFieldChanged == true)
					{
						// Existing records are rebuilt into the new layout in a fresh table and
						// copied back, so that AppendDiffer below finds every incoming field
						// number.
						MDBF t_dbf = new MDBF();
						t_dbf.SetFieldInfo(objFieldInfo, iFieldNum);
						t_dbf.AppendDiffer(this);
						this.Copy(t_dbf);
					}
				}
				// Equal layouts take a raw copy; otherwise each incoming record is mapped by field
				// number, and narrower incoming fields are zero-padded.
				AppendDiffer(temp);
			}
		}

		return iRet;
	}

	/**
	 * Writes records from startpos at offset in the layout SetPackage reads, and returns the bytes
	 * written.
	 */
	public int MakePackage(int startpos, int maxdbfnum, byte[] mypackage,
			int offset, int length)
	{
		int iTotalLen;
		iTotalLen = MDBF_FIELD_HEAD_LEN;

		if ((m_iRecordNum == 0) || (maxdbfnum <= 0) || (m_iRecordLen <= 0))
		{
			// An empty table, a non-positive maxdbfnum or a zero record length writes a zero long
			// at offset and returns only the 7-byte header length.
			MyByteBuffer.putLong(mypackage, offset, 0);
			return iTotalLen;
		}

		int iReservedLen = length - MDBF_FIELD_HEAD_LEN;
		iTotalLen = m_iFieldNum * MDBF_FIELD_LEN;
		// Records sent = least of maxdbfnum, records left after startpos, and records fitting
		// after header and descriptors: length 100, two fields (8 bytes) and 14-byte records give
		// (93 - 8) / 14 = 6.
		int iRecnum = Math.min(Math.min(maxdbfnum, m_iRecordNum - startpos),
				(iReservedLen - iTotalLen) / m_iRecordLen);

		if (iRecnum > 0)
		{
			int iBlockSize = m_iRecordLen * iRecnum;
			// The total is descriptors plus header plus record block.
			iTotalLen += MDBF_FIELD_HEAD_LEN + iBlockSize;

			int pos = offset;
			MDBF_FieldInfo pfield;

			MyByteBuffer.putByte(mypackage, pos, (byte) m_iFieldNum);
			pos++;
			MyByteBuffer.putShort(mypackage, pos, (short) m_iRecordNum);
			pos += 2;
			MyByteBuffer.putShort(mypackage, pos, (short) startpos);
			pos += 2;
			MyByteBuffer.putShort(mypackage, pos, (short) iRecnum);
			pos += 2;
			// 填充表格数据
			for (int i = 0; i < m_iFieldNum; i++)
			{
				pfield = m_FieldInfo_Tail[i];
				MyByteBuffer.putByte(mypackage, pos, pfield.no);
				pos++;
				MyByteBuffer.putShort(mypackage, pos, pfield.width);
				pos += 2;
				MyByteBuffer.putByte(mypackage, pos, pfield.type);
				pos++;
			}
			System.arraycopy(m_RecData.GetPtr(), m_iRecordLen * startpos,
					mypackage, pos, iBlockSize);
		} else
		{ // 仅仅返回记录数
			// When no record fits, only a header with field count 0 is written, which SetPackage
			// answers with 7.
			MyByteBuffer.putByte(mypackage, offset, (byte) 0); // iFieldNum = 0
			MyByteBuffer.putShort(mypackage, offset + 1, (short) m_iRecordNum);
			MyByteBuffer.putShort(mypackage, offset + 3, (short) startpos);
			MyByteBuffer.putShort(mypackage, offset + 5, (short) 0);
			iTotalLen = MDBF_FIELD_HEAD_LEN;
		}
		return iTotalLen;
	}

	public int MakePackage(byte[] mypackage, int offset, int length)
	{
		// Sends from record 0 as many records as fit in length.
		return MakePackage(0, m_iRecordNum, mypackage, offset, length);
	}

	// 从字符串数据流建立字段表
	int SetFieldInfo(byte[] data, int datapos, int fieldnum)
	{
		// Clears the table, then lays fields out back to back: widths 4, 10 and 2 get starts 0, 4
		// and 14 and a record length of 16.
		int pos = datapos;
		int i;

		Init();
		m_iFieldNum = Math.min(fieldnum, MAX_MDBF_FIELD_NUM);

		MDBF_FieldInfo pdst = m_FieldInfo_Tail[0];
		for (i = 0; i < m_iFieldNum; i++)
		{
			pdst = m_FieldInfo_Tail[i];
			pdst.no = MyByteBuffer.getByte(data, pos);
			pos++;
			// A repeated field number overwrites its map entry, so GetFieldInfo then finds the
			// later descriptor.
			m_iFieldSerno[pdst.no & 0xFF] = (byte) (i + 1);
			pdst.width = MyByteBuffer.getShort(data, pos);
			// Steps over the 2-byte width just read to the type byte.
			pos += MDBF_FIELD_LEN - 2;

			pdst.type = MyByteBuffer.getByte(data, pos);
			pos++;
			pdst.start = (short) m_iRecordLen;
			m_iRecordLen += pdst.width;
			pdst.maxlen = 0;
		}
		return m_iFieldNum;
	}

	// 从字段表建立字段表
	int SetFieldInfo(MTC_FieldInfo[] srcfieldinfo, int fieldnum)
	{
		// Uses the same offset rule as the package version, taking its fields from MTC entries.
		int i;
		Init();
		m_iFieldNum = Math.min(fieldnum, MAX_MDBF_FIELD_NUM);

		MDBF_FieldInfo pdst = m_FieldInfo_Tail[0];
		MTC_FieldInfo psrc = srcfieldinfo[0];

		for (i = 0; i < m_iFieldNum; i++)
		{
			psrc = srcfieldinfo[i];
			pdst = m_FieldInfo_Tail[i];

			pdst.no = psrc.no;
			m_iFieldSerno[pdst.no & 0xFF] = (byte) (i + 1);
			pdst.type = psrc.type;
			pdst.start = (short) m_iRecordLen;
			pdst.width = psrc.width;
			m_iRecordLen += pdst.width;
			pdst.maxlen = 0;
		}
		return m_iFieldNum;
	}

	public int GetFieldNum()
	{
		return m_iFieldNum;
	}

	public int GetFieldNo(int FieldPos)
	{
		// -1 marks a position outside 0 to m_iFieldNum - 1.
		if ((FieldPos < 0) || (FieldPos >= m_iFieldNum))
			return -1;
		return m_FieldInfo_Tail[FieldPos].no;
	}

	// 清理当前记录中的数值信息为0, 这样可以用于构造空记录 具体实施 得先声明出对应的字段,,使之对应与一个关联记录 然后再复制进去
	public void InitRecord()
	{
		if (m_CurrRecStart == -1)
			return;

		STD.memset(m_RecData.GetPtr(), m_CurrRecStart,
				m_iRecordLen);
	}

	/*
	 * 使数据记录指针指向具体指定位置 [返回值] 成功为当前第几个记录 错误,返回-1
	 */
	public int Goto(int recno)
	{
		// Out of range sets the cursor to -1 and the offset to 0 and returns -1; GotoNext from -1
		// lands on record 0.
		int iRet = -1;

		if ((recno >= 0) && (recno < m_iRecordNum))
		{
			m_iRecno = recno;
			m_CurrRecStart = m_iRecno * m_iRecordLen;
			iRet = m_iRecno;
		} else
		{
			m_iRecno = -1;
			m_CurrRecStart = 0;
		}
		return iRet;
	}

	public int GotoFirst()
	{
		return Goto(0);
	}

	public int GotoEnd()
	{
		// On an empty table this is Goto(-1) and returns -1.
		return Goto(m_iRecordNum - 1);
	}

	public int GotoNext()
	{
		return Goto(m_iRecno + 1);
	}

	public int GotoPrev()
	{
		return Goto(m_iRecno - 1);
	}

	public int GetCurrRec()
	{
		return m_iRecno;
	}

	// 当前接收到的数据记录条数
	public int GetRecNum()
	{
		return m_iRecordNum;
	}

	// 包中的数据记录条数
	public int GetTotalRecNum()
	{
		return m_iTotalRecNum;
	}

	// 当前包中第几条数据
	public int GetStartRecNo()
	{
		return m_iStartRecNum;
	}

	public void SetFieldValueINT(int no, int v)
	{
		SetFieldValueINT(no, (long) v);
	}

	// 直接写入整形数
	public void SetFieldValueINT(int no, long v)
	{
		int pos;
		byte[] pdata;

		MDBF_FieldInfo fieldinfo;
		fieldinfo = GetFieldInfo(no);
		// The field is zeroed before the type check, so a non-integer field or an integer width
		// other than 1, 2, 4 or 8 is just cleared.
		if ((fieldinfo != null) && (m_CurrRecStart != -1))
		{
			pos = m_CurrRecStart + fieldinfo.start;

			// 数据部分清理为0
			java.util.Arrays.fill(m_RecData.GetPtr(), pos, pos + fieldinfo.width, (byte) 0);

			pdata = m_RecData.GetPtr();
			switch (fieldinfo.type)
			{
			case FT_INT:
				// The cast narrows the value to the width: 300 in a 1-byte field stores (byte)
				// 300, which is 44; maxlen records the width written.
				if (fieldinfo.width == 1)
				{
					pos = pos + 1;
					MyByteBuffer.putByte(pdata, pos - 1, (byte) v);
					fieldinfo.maxlen = 1;

				} else if (fieldinfo.width == 2)
				{
					pos = pos + 2;
					MyByteBuffer.putShort(pdata, pos - 2, (short) v);
					fieldinfo.maxlen = 2;
				} else if (fieldinfo.width == 4)
				{
					pos = pos + 4;
					MyByteBuffer.putInt(pdata, pos - 4, (int) v);
					fieldinfo.maxlen = 4;
				} else if (fieldinfo.width == 8)
				{
					pos = pos + 8;
					MyByteBuffer.putLong(pdata, pos - 8, v);
					fieldinfo.maxlen = 8;
				}
				break;

			default:
				break;
			}
		}
	}

	public void SetFieldValueINT(int no, short v)
	{
		SetFieldValueINT(no, (long) v);
	}

	public void SetFieldValueINT(int no, char v)
	{
		SetFieldValueINT(no, (long) v);
	}

	public void SetFieldValueBuffer(int no, byte[] buff, int pos, int nCopyLen)
	{
		MDBF_FieldInfo fieldinfo;
		fieldinfo = GetFieldInfo(no);
		if ((fieldinfo != null) && (m_CurrRecStart != -1))
		{
			// nCopyLen is not limited to the field width, so a longer copy writes into the
			// following fields.
			int FiledOffset = m_CurrRecStart + fieldinfo.start;
			System.arraycopy(buff, pos, m_RecData.GetPtr(), FiledOffset,
					nCopyLen);
		}
		return;
	}

	public int GetFieldValueINT(int no)
	{
		// Narrows the 64-bit result; text fields are parsed as numbers first.
		return (int) GetFieldValueINT64(no);
	}

	/**
	 * Reads up to len / 2 two-byte chars from pos and stops at the first zero char, so a full
	 * field needs no terminator.
	 */
	public static StringBuffer wcharToString(byte[] data, int pos, int len)
	{
		int iTemp = 0;

		int ibufflen = len / 2;
		StringBuffer text = new StringBuffer(ibufflen);
		while (iTemp < ibufflen)
		{
			char c = MyByteBuffer.getChar(data, pos);
			if (c == 0)
			{
				break;
			}
			pos = pos + 2;
			iTemp = iTemp + 1;
			text.append(c);
		}
		return text;
	}

	/**
	 * Widths 1 and 2 are read signed and sign-extended; any width other than 1, 2, 4 or 8 returns
	 * 0.
	 */
	static long s_GetFieldValueINT64(byte[] data, int pos, int width)
	{

		long m_ResInt = 0;
		switch (width)
		{
		case 1:
			m_ResInt = MyByteBuffer.getByte(data, pos);
			break;
		case 2:
			m_ResInt = MyByteBuffer.getShort(data, pos);
			break;
		case 4:
			m_ResInt = MyByteBuffer.getInt(data, pos);
			break;
		case 8:
			m_ResInt = MyByteBuffer.getLong(data, pos);
			break;
		default:
			break;
		}
		return m_ResInt;
	}

	public long GetFieldValueINT64(int no)
	{
		int pos;
		long m_ResInt = 0;
		int iTemp_len = 0;

		MDBF_FieldInfo fieldinfo;
		fieldinfo = GetFieldInfo(no);
		if ((fieldinfo == null) || (m_CurrRecStart == -1))
		{
			return 0;
		}

		pos = m_CurrRecStart + fieldinfo.start;
		byte[] pdata = m_RecData.GetPtr();

		switch (fieldinfo.type)
		{
		case FT_INT:
			m_ResInt = s_GetFieldValueINT64(pdata, pos, fieldinfo.width);
			break;

		case FT_CHAR:
			// Text is parsed with Long.valueOf, which throws NumberFormatException for non-numeric
			// text; empty text gives 0.
			iTemp_len = STD.getByteStringLen(pdata, pos, fieldinfo.width);

			String text = new String(pdata, pos, iTemp_len);
			if (text.length() > 0)
				m_ResInt = Long.valueOf(text);
			break;

		case FT_WCHAR:
			// An odd width drops its last byte: width 5 reads at most 2 chars.
			iTemp_len = fieldinfo.width / 2;
			StringBuffer buffer = wcharToString(pdata, pos, iTemp_len * 2);
			if (buffer.length() > 0)
				m_ResInt = Long.valueOf(buffer.toString());
			break;

		default:
			break;
		}

		return m_ResInt;
	}

	// 取字符型字段值
	public String GetFieldValueString(int no)
	{
		int pos;
		int iTemp_len = 0;
		MDBF_FieldInfo fieldinfo;
		// A missing field, no record data or an unknown type all give an empty string.
		String text = new String();

		fieldinfo = GetFieldInfo(no);
		if ((fieldinfo == null) || (m_CurrRecStart == -1))
		{
			return text;
		}
		pos = m_CurrRecStart + fieldinfo.start;

		byte[] pdata = m_RecData.GetPtr();
		if (pdata == null)
			return text;
		int ibufflen = 0;
		switch (fieldinfo.type)
		{
		case FT_INT:
			long objTemp = s_GetFieldValueINT64(pdata, pos, fieldinfo.width);
			text = Long.toString(objTemp);
			break;

		case FT_CHAR:
			iTemp_len = STD.strlen(pdata, pos, fieldinfo.width);

			// Bytes are decoded with the platform default charset.
			text = new String(pdata, pos, iTemp_len);
			break;

		case FT_WCHAR:
			ibufflen = fieldinfo.width / 2;
			StringBuffer buffer = wcharToString(pdata, pos, ibufflen * 2);
			text = buffer.toString();
			break;
		default:
			break;
		}

		return text;

	}

	// 内部调用的加字段
	boolean AddField(int fieldno, byte type, int width)
	{
		// Fails once all 256 slots are used; fieldno must be 0 to 255 for the number map.
		if (m_iFieldNum < MAX_MDBF_FIELD_NUM)
		{
			m_iFieldSerno[fieldno] = (byte) (m_iFieldNum + 1);

			MDBF_FieldInfo fieldinfo = m_FieldInfo_Tail[m_iFieldNum];
			fieldinfo.no = (byte) fieldno;
			fieldinfo.type = type;
			fieldinfo.start = (short) m_iRecordLen;
			fieldinfo.width = (short) width;
			// maxlen starts at the width here, unlike parsed layouts where it is 0, which makes
			// isEqualField tell them apart.
			fieldinfo.maxlen = fieldinfo.width;

			m_iRecordLen += width;
			m_iFieldNum++;
			// 附加表尾,构造第一个空记录
			if (m_iRecordNum == 0)
			{
				// The first field creates record 0, and the cursor points at it.
				Append();
			} else
			{
				// The buffer grows by this field's width only, which extends a table holding one
				// record; the cursor returns to record 0.
				m_RecData.Add(width);
				Goto(0);
			}
			return true;
		} else
		{
			return false;
		}
	}

	// 添加字节型字段
	public void AddFieldINT(int fieldno, byte v)
	{
		if (AddField(fieldno, (byte) FT_INT, 1))
		{
			// The new field is the last descriptor, and its value goes into record 0, where
			// AddField left the cursor.
			MyByteBuffer.putByte(m_RecData.GetPtr(), m_CurrRecStart
					+ m_FieldInfo_Tail[m_iFieldNum - 1].start, v);
		}
	}

	// 添加短整形字段
	public void AddFieldINT(int fieldno, short v)
	{

		if (AddField(fieldno, (byte) FT_INT, 2))
		{
			MyByteBuffer.putShort(m_RecData.GetPtr(), m_CurrRecStart
					+ m_FieldInfo_Tail[m_iFieldNum - 1].start, v);
		}
	}

	// 添加整形字段
	public void AddFieldINT(int fieldno, int v)
	{
		if (AddField(fieldno, (byte) FT_INT, 4))
		{
			MyByteBuffer.putInt(m_RecData.GetPtr(), m_CurrRecStart
					+ m_FieldInfo_Tail[m_iFieldNum - 1].start, v);
		}
	}

	// 添加长整形字段
	public void AddFieldINT(int fieldno, long v)
	{
		if (AddField(fieldno, (byte) FT_INT, 8))
		{
			MyByteBuffer.putLong(m_RecData.GetPtr(), m_CurrRecStart
					+ m_FieldInfo_Tail[m_iFieldNum - 1].start, v);
		}
	}

	// 添加字符型字段
	// byte[] 这个版本 不考虑以\0为结束符标志
	public void AddFieldString(int fieldno, byte[] v)
	{
		// Width is the array length, and no terminator is added.
		int width = v.length;
		if (AddField(fieldno, (byte) FT_CHAR, width))
		{
			MyByteBuffer.putBytes(m_RecData.GetPtr(), m_CurrRecStart
					+ m_FieldInfo_Tail[m_iFieldNum - 1].start, v, 0, width);
		}
	}

	// char[] version
	public void AddFieldString(int fieldno, char[] v)
	{
		int width = STD.strlen(v);
		if (AddField(fieldno, (byte) FT_CHAR, width))
		{
			STD.bytecpy(m_RecData.GetPtr(), m_CurrRecStart
					+ m_FieldInfo_Tail[m_iFieldNum - 1].start, v);

		}
	}

	// 字符串版本
	public void AddFieldString(int fieldno, String v)
	{
		String t_v = v;
		// Null becomes an empty string, giving a zero-width field; getBytes uses the platform
		// default charset.
		if (t_v == null)
			t_v = new String();
		byte[] vc = t_v.getBytes();
		int width = vc.length;
		if (AddField(fieldno, (byte) FT_CHAR, width))
		{
			MyByteBuffer.putBytes(m_RecData.GetPtr(), m_CurrRecStart
					+ m_FieldInfo_Tail[m_iFieldNum - 1].start, vc, 0, width);
		}
	}

	public void AddFieldStringW(int fieldno, String v)
	{

		// Two bytes per UTF-16 unit: "ab" gives a 4-byte field; v must not be null.
		int iRealWidth = v.length();
		if (AddField(fieldno, (byte) FT_WCHAR, iRealWidth * 2))
		{
			byte[] pdata = m_RecData.GetPtr();
			int pos = m_CurrRecStart + m_FieldInfo_Tail[m_iFieldNum - 1].start;
			for (int i = 0; i < iRealWidth; i++)
			{
				char x = v.charAt(i);
				MyByteBuffer.putChar(pdata, pos, x);
				pos += 2;
			}

		}
	}

	public int Copy(MDBF dbf)
	{
		// recnum -1 means all records from datapos.
		return Copy(dbf, 0, -1);
	}

	public int Copy(MDBF dbf, int datapos, int recnum)
	{
		Init();
		m_iRecordLen = dbf.m_iRecordLen;
		m_iTotalRecNum = dbf.m_iTotalRecNum;
		m_iStartRecNum = dbf.m_iStartRecNum;
		m_iFieldNum = dbf.m_iFieldNum;

		// Copies descriptor references rather than new objects, so both tables then share the same
		// MDBF_FieldInfo instances, and a later layout change in one alters the other.
		System.arraycopy(dbf.m_FieldInfo_Tail, 0, m_FieldInfo_Tail, 0,
				dbf.m_iFieldNum);
		// 序号表按字段号索引, 需要整表复制
		System.arraycopy(dbf.m_iFieldSerno, 0, m_iFieldSerno, 0,
				dbf.m_iFieldSerno.length);

		// 从这些数据中选出一些记录 来
		if (datapos < 0)
		{
			datapos = 0;
		}
		// A negative datapos counts as 0; with 10 records, datapos 7 and recnum 5, only 3 remain
		// and 3 are copied.
		if (datapos >= dbf.m_iRecordNum)
		{
			// 没有可以复制的
			recnum = 0;
		} else
		{
			int realrecCount = dbf.m_iRecordNum - datapos;
			recnum = (recnum == -1) ? (realrecCount) : (recnum);
			recnum = Math.min(recnum, realrecCount);

			if (recnum > 0)
			{
				// Moves dbf's cursor to datapos as a side effect.
				dbf.Goto(datapos);
				if (dbf.m_CurrRecStart != -1)
				{
					this.Append(dbf.m_RecData.GetPtr(), dbf.m_CurrRecStart,
							recnum);
				}
			}
		}
		return GetRecNum();
	}

	public void DispData()
	{
		StringBuffer buffer = new StringBuffer(4096);

		buffer.append("NO  ");
		for (int i = 0; i < GetFieldNum(); i++)
		{
			int _FieldNo = GetFieldNo(i);
			buffer.append("      " + _FieldNo);
		}

		for (int j = 0; j < GetRecNum(); j++)
		{
			Goto(j);
			for (int k = 0; k < GetFieldNum(); k++)
			{
				int pos = GetFieldNo(k);
				System.out.print((pos) + ":");
			}

		}
	}
};
