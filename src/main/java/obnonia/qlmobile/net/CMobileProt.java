/*
 * Builds request packets for a quote server and decodes its replies into the app's stock, trend,
 * deal, K-line, news and IPO objects. Each request builder leaves 16 bytes free at the start of
 * the caller's buffer and writes its payload after them. It then calls MakeEncryptPackage, which
 * fills the header and returns the packet length or -1. On receipt, CheckData fills an
 * MC_FrameHead before the Analy_* payload parsers run. Several parsers scale prices by the static
 * mPriceTimes that Analy_10 sets, so the quote for a stock should be parsed before its details,
 * ticks, history or K-lines.
 */
package obnonia.qlmobile.net;

import android.util.Log;

import java.util.ArrayList;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.CDataEncrypt;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.data.tagBrokerCompany;
import obnonia.qlmobile.data.tagHisTrendData;
import obnonia.qlmobile.data.tagLocalDealData;
import obnonia.qlmobile.data.tagLocalKLineData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.data.tagLocalTrendData;
import obnonia.qlmobile.data.tagLocalZhubiDetailData;
import obnonia.qlmobile.model.IPO;
import obnonia.qlmobile.model.IPOGMFA;
import obnonia.qlmobile.model.IPORZLL;
import obnonia.qlmobile.model.IPOSGJL;
import obnonia.qlmobile.model.JJFXJB;
import obnonia.qlmobile.model.SanBan;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;

public class CMobileProt {
	
	/**
	 * Shared price multiplier for parsers that have no stock to ask. It starts at 100 and is
	 * replaced by the quoted stock's getPriceTimes() in Analy_10. Because the field is static,
	 * parsing a quote for another stock changes the scale used by every later Analy_14, Analy_18,
	 * Analy_25, Analy_31 and Analy_32 call.
	 */
	private static int mPriceTimes = 100;

	/**
	 * Everything here is static, so the private constructor only blocks instantiation.
	 */
	private CMobileProt(){
		
	}
	
	public static int MakeEncryptPackage(int MainType, int ChildType, int PageNo, int SessionID, int RequestCode, byte[] data, int offset, int datasize, int encrypt){
		// Narrows the type, page and flag ints to bytes, so only the low 8 bits of each survive:
		// 0x191 would be sent as 0x91.
		return MakeEncryptPackage((byte)MainType, (byte)ChildType, (byte)PageNo, SessionID, RequestCode, data, offset, datasize, (byte)encrypt);
	}
	
	
	public static int MakeEncryptPackage(byte MainType, byte ChildType, byte PageNo, int SessionID, int RequestCode, byte[] data, int offset, int datasize, byte encrypt){
		// Finishes a packet whose payload the caller has already written at offset+16. datasize
		// counts the 16 header bytes plus the payload. The result is the final packet length, or
		// -1 when the packet does not fit from offset to the end of data; in that case the header
		// is left unwritten.
		if(encrypt != 0){//加密处理
			int t_offset = offset + 16;
			int size = datasize - 16;
			// The payload is encrypted in place, and the output may use all the space up to the
			// end of the array. The new length plus 16 replaces datasize, so the space check below
			// applies to the encrypted size.
			datasize = CDataEncrypt.Encrypt(data, t_offset, size, data, t_offset, data.length - t_offset, CDataEncrypt.HQ_DEFAULT_KEY) + 16;
			// Any nonzero request is normalised to 1, so the shift below sets exactly one flag
			// bit.
			encrypt = 1;
		}
		// The space check runs after encryption, so a payload that grows during encryption can
		// still fail here and return -1.
		if(data.length - offset < datasize){//长度不够
			datasize = -1;
		}
		else{
			// Byte 0 is the marker that CheckData requires. Byte 1 carries the encryption flag in
			// bit 3, which CheckData reads back as part of a 2-bit field at bit 11 of the first
			// int.
			data[offset] = 0x23;
			data[offset+1] = (byte)(0 + (encrypt<<3)); //第3位是加密

			data[offset+2] = 1; //flag;
			data[offset+3] = 0; //err

			// PackageSize excludes the 16-byte header. The checksum covers the payload as it now
			// stands, which means after encryption when encrypt was set.
			short PackageSize = (short)(datasize-16);
			short checkcode = CRC16(data, offset+16, PackageSize);
			MyByteBuffer.putShort(data, offset+4, checkcode);
			MyByteBuffer.putShort(data, offset+6, PackageSize);
			// Bytes 8 to 11 hold the low 24 bits of SessionID with PageNo in the top byte. For
			// example, SessionID 0x12345678 with PageNo 5 is stored as 0x05345678.
			int temp = (0x0FFFFFF&SessionID) + (0xFF000000&(PageNo<<24));
			MyByteBuffer.putInt(data, offset+8, temp);
			data[offset+12] = MainType;
			data[offset+13] = ChildType;
			// Only the low 14 bits of RequestCode are kept; the top two bits of this short are
			// what CheckData reads as DataFlag, and they stay 0 here. RequestCode 0x4001 goes out
			// as 0x0001.
			short value = (short)(0 + (0x3FFF&RequestCode));
			MyByteBuffer.putShort(data, offset+14, value);
		}
		return datasize;
	}
	
	// --- 填充数据包Head，并不进行加密处理 ---
	public static int MakePackage(int MainType, int ChildType, int PageNo, int SessionID, int RequestCode, byte[] data, int offset, int datasize, int encrypt){
		// Writes the same header as MakeEncryptPackage but never transforms the payload. The
		// encrypt argument is only copied into the flag bits of byte 1. The result is the packet
		// length, or -1 when it does not fit.
		if(data.length - offset < datasize){//长度不够
			datasize = -1;
		}
		else{
			data[offset] = 0x23;
			data[offset+1] = (byte)(0 + (encrypt<<3)); //第3位是加密

			data[offset+2] = 1; //flag;
			data[offset+3] = 0; //err

			short PackageSize = (short)(datasize-16);
			// The checksum is taken over the payload exactly as the caller left it.
			short checkcode = CRC16(data, offset+16, PackageSize);
			MyByteBuffer.putShort(data, offset+4, checkcode);
			MyByteBuffer.putShort(data, offset+6, PackageSize);
			int temp = (0x0FFFFFF&SessionID) + (0xFF000000&(PageNo<<24));
			MyByteBuffer.putInt(data, offset+8, temp);
			data[offset+12] = (byte)MainType;
			data[offset+13] = (byte)ChildType;
			short value = (short)(0 + (0x3FFF&RequestCode));
			MyByteBuffer.putShort(data, offset+14, value);
		}
		return datasize;
	}
	
	/**
	 * The check value is a 16-bit wrapping sum of the payload read as shorts. For an odd length,
	 * the last byte is added as an unsigned value. With 5 bytes, the shorts at offset and offset+2
	 * are summed, then data[offset+4]&0xFF is added, and any overflow wraps within 16 bits.
	 */
	private static short CRC16(byte[] data, int offset, int datasize){
		short retvalue = 0;
		// flag is 1 for an odd length. Clearing that bit leaves an even count for the
		// short-by-short loop.
		int flag = datasize&0x0001;
		datasize -= flag;
		short value;
		while(datasize>0){
			value = MyByteBuffer.getShort(data, offset);
			offset += 2;
			retvalue = (short)(retvalue + value);
			datasize -= 2;
		}
		if(flag!=0){
			value = (short)(data[offset]&0x00FF);
			retvalue += value;
		}
		return retvalue;
	}

	/**
	 * 验证数据包是否有效
	 * @param data 包含数据包的Buffer
	 * @param size Buffer数据大小
	 * @param head 返回数据包头信息
	 * @return  0-数据包长度不够  -1-包头标志错误  -2-数据不够包头大小  -3-校验和错误  1-正常
	 */
	public static int CheckData(byte[] data, int size, MC_FrameHead head){
		// Return codes: 1 means a complete packet with a good checksum; 0 means not enough data;
		// -1 means a bad marker; -2 means fewer than 16 bytes; -3 means a checksum mismatch. A
		// size of 0 or a null head gives 0, the same code as an incomplete packet.
		int ret = 0;
		if (size <= 0 || head == null){		// 数据不够包头大小 
			ret = 0;
		}
		else{		
			int temp = 0;
			
			// ----- 设置包头 -----
			temp = MyByteBuffer.getInt(data, 0);
			// The low byte of the first int is byte 0 of the packet, where MakePackage writes its
			// marker.
			head.Market = (byte)(0x000000FF&temp);
			if (head.Market != 0x23)	// 验证失败 
				ret = -1;
			else
				if (size < 16){	// 数据不够包头大小(16字节)
					ret = -2;
				}
				else{
					// Decodes the first int: bits 8-9 give zip, bits 11-12 give crypt and bit 14
					// gives ErrorFlag. The upper 16 bits give ErrorCode and also, as separate
					// bytes, PackageNum (byte 2) and PackageNo (byte 3). Outgoing packets set byte
					// 2 to 1 and byte 3 to 0.
					head.zip = (byte)(0x00003&(temp>>>8));
					head.crypt = (byte)(0x00003&(temp>>>11));
					head.ErrorFlag = (byte)(0x00001&(temp>>>14));
					head.ErrorCode = (0x0000FFFF&(temp>>>16));
					head.PackageNum = (short)((0x000000FF&(temp>>>16)));
					head.PackageNo = (short)((0x000000FF&(temp>>>24)));
					
					temp = MyByteBuffer.getInt(data, 4);
					// The checksum is the low half and the payload size the high half, matching
					// the shorts MakePackage writes at offsets 4 and 6.
					head.CheckCode = (short)((0x0000FFFF&(temp)));
					head.PackageSize = (0x0000FFFF&(temp>>>16));
					
					temp = MyByteBuffer.getInt(data, 8);
					// SessionID is the low 24 bits and PageID the top byte, the reverse of the
					// packing in MakePackage.
					head.SessionID = (0x00FFFFFF&(temp));
					head.PageID = (byte)((0x000000FF&(temp>>>24)));
					
					temp = MyByteBuffer.getInt(data, 12);
					head.MainType = (short)((0x000000FF&(temp)));
					head.ChildType = (short)((0x000000FF&(temp>>>8)));
					// RequestCode keeps 14 bits, and the remaining 2 bits become DataFlag.
					// Analy_31 and Analy_32 treat DataFlag 1 on the first page as a full
					// replacement of the K-line series.
					head.RequestCode = (short)((0x00003FFF&(temp>>>16)));
					head.DataFlag = (byte)((0x00000003&(temp>>>30)));
					
					// If fewer than PackageSize+16 bytes have arrived, ret stays 0 even though
					// head is already filled, and the checksum is only checked once the whole
					// packet is present. With PackageSize 100, a size of 90 returns 0, while a
					// size of 116 or more goes on to verify the sum.
					int packsize = head.PackageSize + 16;
					if(size >= packsize){ //检验验证和
						if(head.CheckCode != CRC16(data, 16, head.PackageSize)){ //检验验证和错误
							ret = -3;
						}
						else{
							ret = 1;
						}
					}
				}
		}
		return ret;
	}
	
	
	/**
	 * 生成指定市场、代码的股票基础信息请求包
	 * @return  >0数据包实际大小  -1-空间不够，不进行包内数据填充
	 */
	public static int MakeRequest_10(int SessionID, int RequestCode, int pageNo, int market, String code, int fix_num, byte[] fix, int push_num, byte[] push, byte[] data, int offset){
		int datasize;
		// Space needed is header 16, market 1, code slot 8, then a count byte plus ids for both
		// the fix list and the push list. With 3 fix ids and 2 push ids that is 32 bytes.
		int totalsize = 16+1+8+1+fix_num+1+push_num;
		if(data.length-offset < totalsize){
			//空间不够
			datasize = -1;
		}
		else{
			//1 market 2 code 3 fix_num 4 fix 5 push_num 6 push
			datasize = 16;
			data[offset+datasize] = (byte)market;
			datasize++;
			byte[] temp = code.getBytes();
			// Codes longer than 8 bytes are cut to 8. The position still advances by a full 8, so
			// later fields sit at fixed offsets.
			int codelen = Math.min(temp.length, 8);
			MyByteBuffer.putBytes(data, offset+datasize, temp, 0, codelen);
			datasize += 8;
			
			// Each id list is preceded by its count byte, which the server needs in order to find
			// where the list ends.
			data[offset+datasize] = (byte)fix_num;
			datasize++;
			MyByteBuffer.putBytes(data, offset+datasize, fix, 0, fix_num);
			datasize += fix_num;
			
			data[offset+datasize] = (byte)push_num;
			datasize++;
			MyByteBuffer.putBytes(data, offset+datasize, push, 0, push_num);
			datasize += push_num;
			
			// Fills the header with type pair 0x91/0x0A and no encryption. The returned size, or
			// -1, is passed straight back to the caller.
			datasize = CMobileProt.MakeEncryptPackage(0x91, 0x0A, pageNo, SessionID, RequestCode, data, offset, datasize, 0);
		}
		return datasize;
	}

	/**
	 * 分析指定市场、代码的股票基础信息数据包
	 * @return 包内数据使用长度
	 */
	public static int Analy_10(byte[] data, int size, tagLocalStockData stock){
		
		//1 fieldnum 2 fieldid 3 fieldflag 4 data
		int offset = 0;
		// The reply begins with a field count and that many field ids, followed by one value per
		// id in the same order. Because offset starts at 0, the ids sit at data[1..fieldnum],
		// which is why the loop indexes data[i+1].
		int fieldnum = data[offset]&0x00FF;
		int fieldid_offset = offset+1;
		offset += 1+fieldnum;
		for(int i=0; i<fieldnum; i++){
			// Each call returns the bytes the field used. A field that does not fit or is unknown
			// returns 0 and leaves offset where it was.
			offset += HQ_FIELD_FUNC(data, offset, size, data[i+1], stock);
		}
		
		int pricetimes = stock.getPriceTimes();
		// The stock's multiplier is published to the shared mPriceTimes here, so later detail,
		// history and K-line parses use the same scale.
		mPriceTimes = pricetimes;
		// Receives the position and count of this packet's id list after all the values have been
		// read.
		stock.HQ_FIELD_FUNC_PRICE(data, fieldid_offset, fieldnum);
		return offset;
	}
	
	/**
	 * 生成股票列表请求包(市场(沪深京 指数等等))
	 */
	public static int MakeRequest_11(int SessionID, int RequestCode, int pageNo, String code, byte[] data, int offset){
		int datasize;
		int totalsize = 16+8;
		if(data.length-offset < totalsize){
			//空间不够
			datasize = -1;
		}
		else{
			datasize = 16;
			
			// The code bytes are copied at their full length. datasize then moves by exactly 8, so
			// the following bytes start 8 bytes after the code.
			byte[] temp = code.getBytes();
			MyByteBuffer.putBytes(data, offset+datasize, temp, 0, temp.length);
			datasize += 8;
			
			data[offset+datasize] = (byte)1; //1沪2深3港9基金10债券
			datasize++;
			
			// Sends a count byte of 10 followed by these ten market ids.
			byte[] arr_market = {1,2,3,4,5,6,7,9,10,16};
			data[offset+datasize] = (byte)arr_market.length;
			datasize++;
			for(int i=0; i<arr_market.length; i++){
				data[offset+datasize] = arr_market[i];
				datasize++;
			}
			
			datasize = CMobileProt.MakeEncryptPackage(0x91, 0x0B, pageNo, SessionID, RequestCode, data, offset, datasize, 0);
		}
		return datasize;
	}
	
	public static int Analy_11(byte[] data, int size, ArrayList<PublicData.STOCKINFO> list){
		int offset = 0;
		// The first byte is the record count and the second byte is skipped.
		int stocknum = data[offset];
		offset += 2;
		for(int i=0; i<stocknum; i++){
			// Each record takes 42 bytes: market 1, code 8, zqlb 1 and a 32-byte name slot.
			PublicData.STOCKINFO stock = new PublicData.STOCKINFO();
			stock.market = data[offset];
			offset += 1;
			// The code is cut at its first zero byte inside the 8-byte slot.
			int len = getByteStringLen(data, offset, 8);
			String code = new String(data, offset, len);
			stock.code = code;
			offset += 8;
			stock.zqlb = data[offset];
			offset += 1;
			stock.name = STD.strcpy(data, offset, 16); offset += 32;
			list.add(stock);
		}
		// Returns the number of bytes consumed, which is 2 + 42 per record.
		return offset;
	}
	
	public static int MakeRequest_12(int SessionID, int RequestCode, int pageNo, PublicData.STOCKINFO[] stock, int num, int fix_num, byte[] fix, int push_num, byte[] push, byte[] data, int offset){
		int datasize;
		// Each stock costs 9 bytes, a market byte plus an 8-byte code. For 4 stocks with 3 fix and
		// 2 push ids, the total is 16+2+36+1+3+1+2 = 61 bytes.
		int totalsize = 16+2+(1+8)*num+1+fix_num+1+push_num;
		if(data.length-offset < totalsize){
			//空间不够
			datasize = -1;
		}
		else{
			datasize = 16;
			// The count goes in the first byte of a 2-byte slot and the second byte is skipped.
			// This matches the 2-byte skip at the start of Analy_12.
			data[offset+datasize] = (byte)num;
			datasize += 2;
			for(int i=0; i<num; i++){
				data[offset+datasize] = stock[i].market;
				datasize += 1;
				byte[] temp = stock[i].code.getBytes();
				int codelen = Math.min(temp.length, 8);
				MyByteBuffer.putBytes(data, offset+datasize, temp, 0, codelen);
				datasize += 8;
			}		
			
			data[offset+datasize] = (byte)fix_num;
			datasize += 1;
			MyByteBuffer.putBytes(data, offset+datasize, fix, 0, fix_num);
			datasize += fix_num;
			
			data[offset+datasize] = (byte)push_num;
			datasize += 1;
			MyByteBuffer.putBytes(data, offset+datasize, push, 0, push_num);
			datasize += push_num;
			
			datasize = CMobileProt.MakeEncryptPackage(0x91, 0x0C, pageNo, SessionID, RequestCode, data, offset, datasize, 0);
		}
		return datasize;
	}
	
	public static int Analy_12(byte[] data, int size, ArrayList<tagLocalStockData> stock, boolean verifyTrend){
		// Merges quotes for several stocks into the list and returns the bytes consumed. When
		// verifyTrend is set, each known stock's mini trend is advanced before its fields are
		// overwritten.
		int offset = 0;
		int stocknum = data[offset];
		offset += 2;
		// The field count is at byte 2 and the ids start at byte 3, hence data[i+3] below. All
		// stocks in the packet share this single id list.
		int fieldnum = data[offset]&0x00FF;
		int fieldid_offset = offset + 1;
		offset += 1 + fieldnum;
		tagLocalStockData temp = null;
		int k, i;
		for(int n=0; n<stocknum; n++){
			// Every stock is first decoded into a fresh object, so the stored entry can be
			// compared with the new values before it changes.
			temp = new tagLocalStockData();
			for(i=0; i<fieldnum; i++){
				offset += HQ_FIELD_FUNC(data, offset, size, data[i+3], temp);
			}
			
			temp.HQ_FIELD_FUNC_PRICE(data, fieldid_offset, fieldnum);
			// The search is by code and market. When nothing matches, k ends equal to
			// stock.size().
			for(k=0; k<stock.size(); k++){
				String code = stock.get(k).code;
				if(code.compareTo(temp.code) == 0 && stock.get(k).market == temp.market){ //该股票已存在
					break;
				}
			}
			if(k < stock.size()){
				// UpdateMiniTrendData compares the stored entry with temp. It must therefore run
				// before the field updates overwrite the stored volume, time and average.
				if(verifyTrend){
					UpdateMiniTrendData(stock.get(k), temp);
				}
				// Only the fields this packet carried are copied, so any other stored fields keep
				// their earlier values.
				for(i=0; i<fieldnum; i++){
					stock.get(k).HQ_FIELD_FUNC_UPDATE(temp, data[i+3]);
				}
			}
			else{
				// A stock not yet in the list is appended as parsed.
				stock.add(temp);
			}
		}
		return offset;
	}
	/**
	 * 生成指定市场、代码的股票基础信息请求包
	 * @return  >0数据包实际大小  -1-空间不够，不进行包内数据填充
	 */
	public static int MakeRequest_36(int SessionID, int RequestCode, int pageNo, PublicData.STOCKINFO[] stock, int num, int fix_num, byte[] fix, byte[] data, int offset){
		int datasize;
		// Same stock list as MakeRequest_12 but with only a fix section and no push section, sent
		// with child type 0x24.
		int totalsize = 16+2+(1+8)*num+1+fix_num;
		if(data.length-offset < totalsize){
			//空间不够
			datasize = -1;
		}
		else{
			datasize = 16;
			// As in MakeRequest_12, the count fills one byte of a 2-byte slot.
			data[offset+datasize] = (byte)num;
			datasize += 2;
			for(int i=0; i<num; i++){
				data[offset+datasize] = stock[i].market;
				datasize += 1;
				byte[] temp = stock[i].code.getBytes();
				int codelen = Math.min(temp.length, 8);
				MyByteBuffer.putBytes(data, offset+datasize, temp, 0, codelen);
				datasize += 8;
			}			
			data[offset+datasize] = (byte)fix_num;
			datasize += 1;
			MyByteBuffer.putBytes(data, offset+datasize, fix, 0, fix_num);
			datasize += fix_num;
			datasize = CMobileProt.MakeEncryptPackage(0x91, 0x24, pageNo, SessionID, RequestCode, data, offset, datasize, 0);
		}
		return datasize;
	}
	
	/**
	 * 生成分时请求包
	 */
	public static int MakeRequest_13(int SessionID, int RequestCode, int pageNo, int market, String code, int firsttime, int field_num, byte[] fieldid, byte[] data, int offset){
		int datasize;
		// Layout: market 1, code 8, firsttime 2, then a count byte and the field ids.
		int totalsize = 16+1+8+2+1+field_num;
		if(data.length-offset < totalsize){
			//空间不够
			datasize = -1;
		}
		else{
			//1 market 2 code 3 firsttime 4 field_num 5 fieldid
			datasize = 16;
			data[offset+datasize] = (byte)market;
			datasize += 1;
			byte[] temp = code.getBytes();
			int codelen = Math.min(temp.length, 8);
			MyByteBuffer.putBytes(data, offset+datasize, temp, 0, codelen);
			datasize += 8;
			
			// firsttime is narrowed to a short, so only its low 16 bits are sent.
			MyByteBuffer.putShort(data, offset+datasize, (short)firsttime);
			datasize += 2;
			
			data[offset+datasize] = (byte)field_num;
			datasize += 1;
			MyByteBuffer.putBytes(data, offset+datasize, fieldid, 0, field_num);
			datasize += field_num;
			
			datasize = CMobileProt.MakeEncryptPackage(0x91, 0x0D, pageNo, SessionID, RequestCode, data, offset, datasize, 0);
		}
		return datasize;
	}

	/**
	 * 分析指定市场、代码的分时数据包
	 * @return 包内数据使用长度
	 */
	public static int Analy_13(MC_FrameHead head, byte[] data, int size, ArrayList<tagLocalStockData> list){
		
		// Finds the stored stock whose market and code match the start of the reply and hands the
		// payload to the single-stock overload. An unknown stock gives 0 and the payload is
		// ignored.
		int offset = 0;
		//1 market 2 code 3 上一交易日(前值) 4 返回数据个数 5 fieldnum 6 fieldid 7 data
		byte market = data[offset];
		offset += 1;
		// The code is read only up to its first zero inside the 8-byte slot.
		int code_len = getByteStringLen(data, offset, 8);
		String code = new String(data,  offset,  code_len);
		int i;
		tagLocalStockData stock = null;
		for(i=0; i<list.size(); i++){
			if(market == list.get(i).market && code.equals(list.get(i).code)){
				stock = list.get(i);
				break;
			}
		}
		if(stock == null){
			return 0;
		}
		else{
			return Analy_13(head, data, size, stock);
		}
	}
	public static int Analy_13(MC_FrameHead head, byte[] data, int size, tagLocalStockData stock){
		// Skips the market, the code and the 2-byte previous value, then reads the record count.
		int offset = 0;
		//1 market 2 code 3 上一交易日(前值) 4 返回数据个数 5 fieldnum 6 fieldid 7 data
		offset += 1+8+2;
		short recordnum = MyByteBuffer.getShort(data, offset); offset += 2;
		// The first page (PackageNo 0) starts the trend over; later pages append to what is
		// already stored.
		if(head.PackageNo == 0){
			stock.resetTrendData();
		}
		int ret = Analy_TrendField(head, data, offset, recordnum, stock);
		// formatTrend runs after every page, not only after the last one.
		stock.formatTrend();
		return ret;
	}
	
	/**
	 * 解析列表形式Trend数据
	 */
	private static int Analy_TrendField(MC_FrameHead head, byte[] data, int offset, int recordnum, tagLocalStockData stock){
		// The field layout is not sent in the reply; it is fixed by page id and stock kind, so
		// these tables must match what the server sends. Page 0x65 has separate index and
		// non-index sets, pages 0x67, 0x0C, 0x15 and 0x13 carry price only, and other pages depend
		// on zqlb.
		byte[] fieldid;
		if(head.PageID == 0x65 && stock.IsIndex()){
			byte[] id = {1,2,9,10,5,14,15,19}; 
			fieldid = id;
		} else
		if(head.PageID == 0x65){
			byte[] id = {1,2,9,10,5,16,17,18,14,15}; 
			fieldid = id;
		} else
		if(head.PageID == 0x67 || head.PageID == 0x0C || head.PageID == 0x15 || head.PageID == 0x13){
			byte[] id = {1}; 
			fieldid = id;
		}
		else{
			if(stock.zqlb == 1){ //只考虑沪深指数，港股期货美股的放这里面
				byte[] id = {1,2,9,10,5,21}; 
				fieldid = id;
			}
			else{ //除指数外其他股票品种
				byte[] id = {1,2,9,10,5,22,23,24}; 
				fieldid = id;
			}
		}
		int fieldnum = fieldid.length;
		
		int pricetimes = stock.getPriceTimes();
		// Volumes are scaled by the stock's unit and amounts by 10000. For an index, the volume
		// factor is multiplied by 1000 and the amount factor becomes 100000. With unit 100, a raw
		// volume of 25 becomes 2500.
		long volume_rate = stock.unit, amount_rate = 10000;
		if(stock.IsIndex()){
			volume_rate *= 1000;
			amount_rate = 100000;
		}

		// Running totals for the delta-coded fields restart at zero on each call. The first record
		// of every packet therefore carries absolute values and later records carry differences.
		int lastnow = 0;
		int lastaverage = 0;
		int lastlb = 0;
		int lastddx = 0;
		int lastbbd_s = 0;
		int lastbzjls = 0;
		int lastszjls = 0;
		long lastvbvolume = 0;
		long lastvsvolume = 0;
		short lasthlz_c = 0;
		long lastjrccl = 0;
		
		tagLocalTrendData tdata = null;
		for(int i=0; i<recordnum; i++){
			tdata = new tagLocalTrendData();
			
			for(int j=0; j<fieldnum; j++){
				switch(fieldid[j]){
				case 1: // 分时现价(美元)
					// The price is absolute and multiplied by pricetimes, while the average in
					// case 2 is stored as sent.
					tdata.now = MyByteBuffer.getInt(data, offset); tdata.now *= pricetimes; offset += 4;
					break;
				case 2: // 分时均价(美元)
					tdata.average = MyByteBuffer.getInt(data, offset); offset += 4;
					break;
				case 3: // 分时总手(成交量)
					tdata.volume = MyByteBuffer.getLong(data, offset); offset += 8;
					break;
				case 4: // 分时总金额(成交额)
					tdata.amount = MyByteBuffer.getLong(data, offset); offset += 8;
					break;
				case 5: // 分时量比
					tdata.lb = MyByteBuffer.getInt(data, offset); offset += 4;
					break;
				case 6: // 分时现价(美元) 差值
					// Example: deltas 1000, 5 and -3 give now values of 1000, 1005 and 1002, each
					// multiplied by pricetimes.
					lastnow += MyByteBuffer.getInt(data, offset); offset += 4;
					tdata.now = lastnow*pricetimes;
					break;
				case 7: // 分时均价(美元) 差值
					lastaverage += MyByteBuffer.getInt(data, offset); offset += 4;
					tdata.average = lastaverage;
					break;
				case 8: // 分时量比 差值
					lastlb += MyByteBuffer.getInt(data, offset); offset += 4;
					tdata.lb = lastlb;
					break;
				case 9: //分时实际感觉内部是 成交量(股数)
					// The long factor widens the product to long, so a large unit times the raw
					// int does not wrap at 32 bits.
					tdata.volume = MyByteBuffer.getInt(data, offset)*volume_rate; offset += 4;
					break;
				case 10: //分时实际感觉内部是 成交额(港币或指数点)
					tdata.amount = MyByteBuffer.getInt(data, offset)*amount_rate; offset += 4;
					break;
				case 14: //分时 委买(股数)
					lastvbvolume += MyByteBuffer.getInt(data, offset); offset += 4;
					// Bid and ask pending volumes are running totals scaled by the stock's unit.
					tdata.WBZL = stock.unit * lastvbvolume;
					break;
				case 15: //分时 委卖(股数)
					lastvsvolume += MyByteBuffer.getInt(data, offset); offset += 4;
					tdata.WSZL = stock.unit * lastvsvolume;
					break;
				case 16: //分时累计主力大单(股数)差值
					lastddx += MyByteBuffer.getInt(data, offset); offset += 4;
					tdata.LJZLDX = lastddx;
					break;
					
				case 17: //分时买单卖单之间资金流速
					lastbzjls += MyByteBuffer.getInt(data, offset); offset += 4;
					tdata.BUY_CASH_SPEED = lastbzjls;
					break;
				case 18: //分时买单卖单之间资金流速
					lastszjls += MyByteBuffer.getInt(data, offset); offset += 4;
					tdata.SELL_CASH_SPEED = lastszjls;
					break;
				case 19: //分时主力增减仓(手)差值
					lastbbd_s += MyByteBuffer.getInt(data, offset); offset += 4;
					// The main-force change is scaled by amount_rate, not by unit.
					tdata.ZLZJL = lastbbd_s*amount_rate;
					break;

				case 21: //当前现手值 差值
					// Two-byte deltas are added into a short running total.
					lasthlz_c += MyByteBuffer.getShort(data, offset); offset += 2;
					tdata.HLZ = lasthlz_c;
					break;
				case 22: //分时集合竞价成交量 差值
					// The auction volume is an 8-byte running total, so the record advances by 8
					// bytes here.
					lastjrccl += MyByteBuffer.getLong(data, offset); offset += 8;
					tdata.jrccl = lastjrccl;
					break;
				case 23: //分时科创成交量
					tdata.kc = MyByteBuffer.getLong(data, offset); offset += 8;
					break;
				case 24: //分时普创成交量
					tdata.pc = MyByteBuffer.getLong(data, offset); offset += 8;
					break;
					
				// An id with no case consumes no bytes. Every id in the fixed tables above has a
				// case, so offsets stay aligned.
				default:
						break;
				}
			}
			// Each record becomes one point appended to the stock's live trend.
			stock.addTrendData(tdata);
		}


		return offset;
	}
	
	/**
	 * 分析历史分时列表形式Trend数据
	 */
	private static int Analy_HisTrendField(MC_FrameHead head, byte[] data, int offset, int recordnum, tagLocalStockData stock, int yesterday, ArrayList<tagLocalTrendData> trendData){
		// Decodes history trend records with the same fixed tables, scaling and running totals as
		// Analy_TrendField. The points go into the supplied trendData list instead of the stock's
		// live trend.
		byte[] fieldid;
		if(head.PageID == 0x65 && stock.IsIndex()){
			byte[] id = {1,2,9,10,5,14,15,19}; 
			fieldid = id;
		} else
		if(head.PageID == 0x65){
			byte[] id = {1,2,9,10,5,16,17,18,14,15}; 
			fieldid = id;
		} else
		if(head.PageID == 0x67 || head.PageID == 0x0C || head.PageID == 0x15 || head.PageID == 0x13){
			byte[] id = {1}; 
			fieldid = id;
		}
		else{
			if(stock.zqlb == 1){ //只考虑沪深指数，港股期货美股的放这里面
				byte[] id = {1,2,9,10,5,21}; 
				fieldid = id;
			}
			else{ //除指数外其他股票品种
				byte[] id = {1,2,9,10,5,22,23,24}; 
				fieldid = id;
			}
		}
		int fieldnum = fieldid.length;
		
		int pricetimes = stock.getPriceTimes();
		long volume_rate = stock.unit, amount_rate = 10000;
		if(stock.IsIndex()){
			volume_rate *= 1000;
			amount_rate = 100000;
		}

		int lastnow = 0;
		int lastaverage = 0;
		int lastlb = 0;
		int lastddx = 0;
		int lastbbd_s = 0;
		int lastbzjls = 0;
		int lastszjls = 0;
		long lastvbvolume = 0;
		long lastvsvolume = 0;
		short lasthlz_c = 0;
		long lastjrccl = 0;
		
		tagLocalTrendData tdata = null;
		// The running totals and tdata follow the same rules as in the live trend parser.
		for(int i=0; i<recordnum; i++){
			tdata = new tagLocalTrendData();
			
			for(int j=0; j<fieldnum; j++){
				switch(fieldid[j]){
				case 1: // 分时现价(美元)
					tdata.now = MyByteBuffer.getInt(data, offset); tdata.now *= pricetimes; offset += 4;
					break;
				case 2: // 分时均价(美元)
					tdata.average = MyByteBuffer.getInt(data, offset); offset += 4;
					break;
				case 3: // 分时总手(成交量)
					tdata.volume = MyByteBuffer.getLong(data, offset); offset += 8;
					break;
				case 4: // 分时总金额(成交额)
					tdata.amount = MyByteBuffer.getLong(data, offset); offset += 8;
					break;
				case 5: // 分时量比
					tdata.lb = MyByteBuffer.getInt(data, offset); offset += 4;
					break;
				case 6: // 分时现价(美元) 差值
					lastnow += MyByteBuffer.getInt(data, offset); offset += 4;
					tdata.now = lastnow*pricetimes;
					break;
				case 7: // 分时均价(美元) 差值
					lastaverage += MyByteBuffer.getInt(data, offset); offset += 4;
					tdata.average = lastaverage;
					break;
				case 8: // 分时量比 差值
					lastlb += MyByteBuffer.getInt(data, offset); offset += 4;
					tdata.lb = lastlb;
					break;
				case 9: //分时实际感觉内部是 成交量(股数)
					tdata.volume = MyByteBuffer.getInt(data, offset)*volume_rate; offset += 4;
					break;
				case 10: //分时实际感觉内部是 成交额(港币或指数点)
					tdata.amount = MyByteBuffer.getInt(data, offset)*amount_rate; offset += 4;
					break;
				case 14: //分时 委买(股数)
					lastvbvolume += MyByteBuffer.getInt(data, offset); offset += 4;
					tdata.WBZL = stock.unit * lastvbvolume;
					break;
				case 15: //分时 委卖(股数)
					lastvsvolume += MyByteBuffer.getInt(data, offset); offset += 4;
					tdata.WSZL = stock.unit * lastvsvolume;
					break;
				case 16: //分时累计主力大单(股数)差值
					lastddx += MyByteBuffer.getInt(data, offset); offset += 4;
					tdata.LJZLDX = lastddx;
					break;
					
				case 17: //分时买单卖单之间资金流速
					lastbzjls += MyByteBuffer.getInt(data, offset); offset += 4;
					tdata.BUY_CASH_SPEED = lastbzjls;
					break;
				case 18: //分时买单卖单之间资金流速
					lastszjls += MyByteBuffer.getInt(data, offset); offset += 4;
					tdata.SELL_CASH_SPEED = lastszjls;
					break;
				case 19: //分时主力增减仓(手)差值
					lastbbd_s += MyByteBuffer.getInt(data, offset); offset += 4;
					tdata.ZLZJL = lastbbd_s*amount_rate;
					break;

				case 21: //当前现手值 差值
					lasthlz_c += MyByteBuffer.getShort(data, offset); offset += 2;
					tdata.HLZ = lasthlz_c;
					break;
				case 22: //分时集合竞价成交量 差值
					lastjrccl += MyByteBuffer.getLong(data, offset); offset += 8;
					tdata.jrccl = lastjrccl;
					break;
				case 23: //分时科创成交量
					tdata.kc = MyByteBuffer.getLong(data, offset); offset += 8;
					break;
				case 24: //分时普创成交量
					tdata.pc = MyByteBuffer.getLong(data, offset); offset += 8;
					break;
					
				default:
						break;
				}
			}
			// A zero price is filled in from entry i-1 of trendData, or from yesterday for the
			// first record; the average is treated the same way. With yesterday 1000 and records
			// whose now values are 0, 1010 and 0, the prices become 1000, 1010 and 1010.
			if(tdata.now == 0){
				if(i == 0){
					tdata.now = yesterday;
				}
				else{
					tdata.now = trendData.get(i-1).now;
				}
			}
			if(tdata.average == 0){
				if(i == 0){
					tdata.average = yesterday;
				}
				else{
					tdata.average = trendData.get(i-1).average;
				}
			}
			
			// Points are appended after the fill-in, so the next record can read this one's
			// completed values.
			trendData.add(tdata);
		}


		return offset;
	}
	
	public static int MakeRequest_18(int SessionID, int RequestCode, int pageNo, int market, String code, int dateflag, int date, int field_num, byte[] fieldid, byte[] data, int offset){
		// Layout: market 1, code 8, dateflag 1, date 4, then a count byte and the field ids.
		int datasize;
		/*
		 		market+code+dateflag+date+fieldnum+field
		 		1+8+1+4+1+field_num		
		 */
		int totalsize = 16+1+8+1+4+1+field_num;
		if(data.length-offset < totalsize){
			//空间不够
			datasize = -1;
		}
		else{
			datasize = 16;
			data[offset+datasize] = (byte)market;
			datasize += 1;
			byte[] temp = code.getBytes();
			int codelen = Math.min(temp.length, 8);
			MyByteBuffer.putBytes(data, offset+datasize, temp, 0, codelen);
			datasize += 8;
			
			// dateflag is a single byte, and date follows as a 4-byte int.
			MyByteBuffer.putByte(data, offset+datasize, (byte)dateflag);
			datasize += 1;
			
			MyByteBuffer.putInt(data, offset+datasize, date);
			datasize += 4;
			
			data[offset+datasize] = (byte)field_num;
			datasize += 1;
			MyByteBuffer.putBytes(data, offset+datasize, fieldid, 0, field_num);
			datasize += field_num;
			
			// Fills the header with child type 0x12.
			datasize = CMobileProt.MakeEncryptPackage(0x91, 0x12, pageNo, SessionID, RequestCode, data, offset, datasize, 0);
		}
		return datasize;
	}
	
	public static int Analy_18(MC_FrameHead head, byte[] data, int size, tagLocalStockData stock){
		
		//1 market 2 code 3 最高 4 最低 5 昨收 6 最新开市日期 7 数据记录条数
		int offset = 0;
		// The header holds market and code (skipped), high, low, yesterday, two skipped bytes, the
		// date and the record count, 29 bytes in all.
		offset += 1+8;
		int high = MyByteBuffer.getInt(data, offset); offset += 4;
		int low = MyByteBuffer.getInt(data, offset); offset += 4;
		int yesterday = MyByteBuffer.getInt(data, offset); offset += 4+2;
		int date = MyByteBuffer.getInt(data, offset); offset += 4;
		short recordnum = MyByteBuffer.getShort(data, offset); offset += 2;
		
		tagHisTrendData hisTdata = null;
		// The reply is matched to a history slot by the request code it carries, searching the
		// first hisDays entries. With no match the records stay unread and the return value is 29,
		// the header length.
		for(int i=0; i<stock.hisDays; i++){
			if(head.RequestCode == stock.hisTrendData[i].requestCode){
				hisTdata = stock.hisTrendData[i];
				break;
			}
		}
		if(hisTdata != null){
			hisTdata.date = date;
			// High, low and yesterday are scaled by the shared mPriceTimes, so they follow
			// whichever stock Analy_10 parsed last.
			hisTdata.yesterday = mPriceTimes * yesterday;
			hisTdata.high = mPriceTimes * high;
			hisTdata.low = mPriceTimes * low;
			// If the reply has no previous value, the stock's own yesterday is used. This value is
			// also the fill-in for the first zero price in the records.
			if(hisTdata.yesterday == 0){
				hisTdata.yesterday = stock.yesterday;
			}
			
			// As with the live trend, the first page clears the slot and later pages append.
			if(head.PackageNo == 0) hisTdata.resetTrendData();
			// With no records, the offset stays just past the 29-byte header.
			if(recordnum > 0){
				offset = Analy_HisTrendField(head, data, offset, recordnum, stock, hisTdata.yesterday, hisTdata.trenddata);
			}
		}
		return offset;
	}
	
	
	/**
	 * 生成成交明细请求包
	 */
	public static int MakeRequest_14(int SessionID, int RequestCode, int pageNo, int market, String code, int length, int field_num, byte[] fieldid, byte[] data, int offset){
		int datasize;
		// Layout: market 1, code 8, requested length 2, then a count byte and the field ids.
		int totalsize = 16+1+8+2+1+field_num;
		if(data.length-offset < totalsize){
			//空间不够
			datasize = -1;
		}
		else{
			//1 market 2 code 3 req_length 4 field_num 5 fieldid
			datasize = 16;
			data[offset+datasize] = (byte)market;
			datasize += 1;
			byte[] temp = code.getBytes();
			int codelen = Math.min(temp.length, 8);
			MyByteBuffer.putBytes(data, offset+datasize, temp, 0, codelen);
			datasize += 8;
			
			// The requested length is narrowed to a short.
			MyByteBuffer.putShort(data, offset+datasize, (short)length);
			datasize += 2;
			
			data[offset+datasize] = (byte)field_num;
			datasize += 1;
			MyByteBuffer.putBytes(data, offset+datasize, fieldid, 0, field_num);
			datasize += field_num;
			
			datasize = CMobileProt.MakeEncryptPackage(0x91, 0x0E, pageNo, SessionID, RequestCode, data, offset, datasize, 0);
		}
		return datasize;
	}
	
	public static int Analy_14(byte[] data, int size, tagLocalStockData stock, ArrayList<tagLocalDealData> dealData){
		
		int offset = 0;
		byte market = data[offset]; offset++;
		int code_len = getByteStringLen(data, offset, 8);
		String code = new String(data,  offset,  code_len); offset += 8;
		// Records are decoded only when the reply's market and code match stock. Otherwise the
		// method returns 0 and dealData is unchanged.
		if(stock.code.compareTo(code) == 0 && stock.market == market){
			short recordnum = MyByteBuffer.getShort(data, offset); offset += 2;

			// Each record is 17 bytes: price delta 4, volume 4, flag 1, count 4 and time delta 4.
			// Price and time accumulate from zero, so the first record is absolute. With
			// multiplier 100, raw prices 1000 and then -2 give 100000 and 99800.
			int pricetimes = mPriceTimes;
			int price = 0;
			int volume, flag, cjbs, time_hms, i;
			time_hms = 0;
			for(i=0; i<recordnum; i++){
				// Stops early if the count claims more records than the payload holds. The check
				// happens only at the start of each record.
				if(offset >= size){
					break;
				}
				price += pricetimes * MyByteBuffer.getInt(data, offset); offset += 4;
				volume = MyByteBuffer.getInt(data, offset); offset += 4;
				flag = data[offset]; offset++;
				cjbs = MyByteBuffer.getInt(data, offset); offset += 4;
				// Like the price, the time of each record is the previous time plus the value
				// read.
				time_hms += MyByteBuffer.getInt(data, offset); offset += 4;
				
				tagLocalDealData tData = new tagLocalDealData(price, volume, flag, cjbs, time_hms);
				dealData.add(tData);
			}
			return offset;
		}
		else{
			return 0;
		}
	}
	
	
	/**
	 * 生成逐笔请求包
	 */
	public static int MakeRequest_25(int SessionID, int RequestCode, int pageNo, int market, String code, int qqlb, int start, int end, int length, int field_num, byte[] fieldid, byte[] data, int offset){
		int datasize;
		int totalsize = 16+1+8+2+1+field_num;
		if(data.length-offset < totalsize){
			//空间不够
			datasize = -1;
		}
		else{
			//1 market 2 code 3 qqlb 4 start 5 end 6 length 7 field_num 8 fieldid
			datasize = 16;
			data[offset+datasize] = (byte)market;
			datasize += 1;
			byte[] temp = code.getBytes();
			int codelen = Math.min(temp.length, 8);
			MyByteBuffer.putBytes(data, offset+datasize, temp, 0, codelen);
			datasize += 8;
			
			// Layout after the code: qqlb 1, start 4, end 4, length 4, then a count byte and the
			// field ids.
			data[offset+datasize] = (byte)qqlb;
			datasize += 1;
			
			MyByteBuffer.putInt(data, offset+datasize, start);
			datasize += 4;
			
			MyByteBuffer.putInt(data, offset+datasize, end);
			datasize += 4;
			
			// length is narrowed to a short and then written as a 4-byte int.
			MyByteBuffer.putInt(data, offset+datasize, (short)length);
			datasize += 4;
			
			data[offset+datasize] = (byte)field_num;
			datasize += 1;
			MyByteBuffer.putBytes(data, offset+datasize, fieldid, 0, field_num);
			datasize += field_num;
			
			datasize = CMobileProt.MakeEncryptPackage(0x91, 0x19, pageNo, SessionID, RequestCode, data, offset, datasize, 0);
		}
		return datasize;
	}
	
	public static int Analy_25(byte[] data, int size, tagLocalStockData stock, tagLocalZhubiDetailData dealData){
		
		//1 market 2 code 3 qqlb 4 total 5 first_pos 6 total_package 7 total_detailID 8 time_id 9....
		int offset = 0;
		byte market = data[offset]; offset++;
		int code_len = getByteStringLen(data, offset, 8);
		String code = new String(data,  offset,  code_len); offset += 8;
		if(stock.code.compareTo(code) == 0 && stock.market == market){
			// The reply header fills dealData: qqlb, total, first_pos, total_package and a
			// one-byte count of time-segment ids.
			dealData.qqlb = MyByteBuffer.getByte(data, offset); offset++;
			dealData.total = MyByteBuffer.getInt(data, offset); offset += 4;
			dealData.first_pos = MyByteBuffer.getInt(data, offset); offset += 4;
			dealData.total_package = MyByteBuffer.getInt(data, offset); offset += 4;
			dealData.total_detailID = MyByteBuffer.getByte(data, offset); offset++;
			// The time-segment ids are single bytes, and they are skipped unread.
			offset += dealData.total_detailID; //跳过时间段id
			
			int pricetimes = mPriceTimes;
			int price = 0;
			int volume, flag, cjbs, time_hms, i;
			time_hms = 0;
			// Records use the same 17-byte layout and running price and time as Analy_14. The loop
			// count is total_package, and the loop stops early when the payload runs out.
			for(i=0; i<dealData.total_package; i++){
				if(offset >= size){
					break;
				}
				price += pricetimes * MyByteBuffer.getInt(data, offset); offset += 4;
				volume = MyByteBuffer.getInt(data, offset); offset += 4;
				flag = data[offset]; offset++;
				cjbs = MyByteBuffer.getInt(data, offset); offset += 4;
				time_hms += MyByteBuffer.getInt(data, offset); offset += 4;
				
				tagLocalDealData tData = new tagLocalDealData(price, volume, flag, cjbs, time_hms);
				dealData.Datas.add(tData);
			}
			return offset;
		}
		else{
			return 0;
		}
	}
	
	public static int MakeRequest_31(int SessionID, int RequestCode, int pageNo, int market, String code, int style, int period, int startdate, int lastdate, int num, int field_num, byte[] fieldid, int weight_num, byte[] weightid, byte[] data, int offset){
		// Layout: market 1, code 8, style 1, period 1, start and last date 4 each, count 2, then
		// field ids and weight ids, each behind its own count byte.
		int datasize;
		/*
		 		market+code+style+period+date+date+num+field_num+field+weight_num+weight
		 		1+8+1+1+4+4+2+1+field_num +1+weight_num
		 */
		int totalsize = 16+1+8+2+1+field_num;
		if(data.length-offset < totalsize){
			//空间不够
			datasize = -1;
		}
		else{
			datasize = 16;
			data[offset+datasize] = (byte)market;
			datasize += 1;
			byte[] temp = code.getBytes();
			int codelen = Math.min(temp.length, 8);
			MyByteBuffer.putBytes(data, offset+datasize, temp, 0, codelen);
			datasize += 8;
			
			data[offset+datasize] = (byte)style;
			datasize += 1;
			data[offset+datasize] = (byte)period;
			datasize += 1;
			
			MyByteBuffer.putInt(data, offset+datasize, startdate);
			datasize += 4;
			MyByteBuffer.putInt(data, offset+datasize, lastdate);
			datasize += 4;
			// The requested record count is narrowed to a short.
			MyByteBuffer.putShort(data, offset+datasize, (short)num);
			datasize += 2;
			
			data[offset+datasize] = (byte)field_num;
			datasize += 1;
			MyByteBuffer.putBytes(data, offset+datasize, fieldid, 0, field_num);
			datasize += field_num;
			
			data[offset+datasize] = (byte)weight_num;
			datasize += 1;
			MyByteBuffer.putBytes(data, offset+datasize, weightid, 0, weight_num);
			datasize += weight_num;
			
			// Fills the header with child type 0x1F.
			datasize = CMobileProt.MakeEncryptPackage(0x91, 0x1F, pageNo, SessionID, RequestCode, data, offset, datasize, 0);
		}
		return datasize;
	}
	
	/**
	 * 分析指定市场、代码的K线数据包
	 * @return 包内数据使用长度
	 */
	public static int Analy_31(MC_FrameHead head, byte[] data, int size, tagLocalStockData stock, ArrayList<tagLocalKLineData> klineData){
		
		// As in the trend parsers, the field order is fixed by page id (0x66 or any other) rather
		// than read from the reply.
		byte[] fieldid;
		if(head.PageID == 0x66){
			byte[] id = {0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x14, 0x18, 0x17, 0x16};
			fieldid = id;
		}else{
			byte[] id = {0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x11, 0x6, 0x10, 0x11, 0x1C, 0x1D}; 
			fieldid = id;
		}
		int fieldnum = fieldid.length;
		
		int offset = 0;
		byte market = data[offset]; offset++;
		int code_len = getByteStringLen(data, offset, 8);
		String code = new String(data,  offset,  code_len); offset += 8;
		if(stock.code.compareTo(code) == 0 && stock.market == market){
			// After the market and code check, the style byte is skipped. cycle decides below how
			// each date is split.
			offset++;
			int cycle = data[offset]; offset++;
			short recordnum = MyByteBuffer.getShort(data, offset); offset += 2;
			// The two 4-byte dates are skipped.
			offset += 4+4;
			// Peeks at the first 4 bytes of the record data without advancing. Both tables start
			// with the date delta 0x0B and the running date starts at 0, so this value is the
			// first record's qldate, used to detect overlap with the last stored bar.
			int firstdate = MyByteBuffer.getInt(data, offset); 
			
			tagLocalKLineData kData;
			int start_knum = 0;
			int add_start;
			// A full reply (DataFlag 1) on its first page replaces the series with recordnum empty
			// bars.
			if(head.DataFlag == 1 && head.PackageNo == 0){
				klineData.clear();
				for(int i=0; i<recordnum; i++){
					kData = new tagLocalKLineData();
					klineData.add(kData);
				}
			}
			else{
				int oldnum = klineData.size();
				// An incremental reply needs stored bars to extend; with none it returns 0 and
				// nothing is parsed.
				if(oldnum == 0){
					L.e("qlmobile", "oldnum Error.....");
					return 0;
				}
				add_start = 0;
				// If the first new bar has the same qldate as the last stored one, that bar is
				// cleared and rewritten and one fewer bar is added. With 100 stored bars, 3
				// records and a matching date, writing starts at index 99 and the list grows to
				// 102.
				if(klineData.get(oldnum-1).qldate == firstdate){ // 同一天数据，替换
					start_knum = oldnum-1;
					add_start = 1;
					klineData.get(oldnum-1).Clear();
				}
				else{
					start_knum = oldnum;
				}
				for(int i=add_start; i<recordnum; i++){
					kData = new tagLocalKLineData();
					klineData.add(kData);
				}
			}
			
			int pricetimes = mPriceTimes;
			int total_time = 0;
			int total_open = 0, total_high = 0, total_low = 0, total_close = 0, total_zlcc = 0;
			int total_mmq = 0,total_zlhyd = 0;
			long total_ddx = 0;
			long total_ccl = 0;
		
			for(int i=0; i<recordnum; i++){
				// Records fill consecutive bars starting at start_knum.
				kData = klineData.get(start_knum+i);
				if(kData == null){
					break;
				}
				for(int j=0; j<fieldnum; j++){
					switch(fieldid[j]){
					case 0x01: //日期
						kData.qldate = MyByteBuffer.getInt(data, offset); 
						// Cycles 4, 5, 6 and 7 pack date and time into one QLTime, which is split
						// here; other cycles keep qldate as the date.
						if(cycle == 4 || cycle == 6 || cycle == 7 || cycle == 5){//小周期走势图横坐标显示
							kData.date = getDateFromQLTime(kData.qldate);
							kData.time = getTimeFromQLTime(kData.qldate);
						}
						else{
							kData.date = kData.qldate;
						}
						offset += 4;
						break;
					case 0x02: //开盘(美元)
						kData.open = MyByteBuffer.getInt(data, offset)*pricetimes; offset += 4;
						break;
					case 0x03: //最高(美元)
						kData.high = MyByteBuffer.getInt(data, offset)*pricetimes; offset += 4;
						break;
					case 0x04: //最低(美元)
						kData.low = MyByteBuffer.getInt(data, offset)*pricetimes; offset += 4;
						break;
					case 0x05: //收盘(美元)
						kData.close = MyByteBuffer.getInt(data, offset)*pricetimes; offset += 4;
						break;
					case 0x06: //总手(成交量)
						kData.volume = MyByteBuffer.getLong(data, offset); offset += 8;
						break;
					case 0x07: //成交额
						kData.amount = MyByteBuffer.getLong(data, offset); offset += 8;
						break;
					case 0x08: //内部使用(成交金额)
						offset += 8;
						break;
					case 0x09: //内部使用(成交数量)
						offset += 8;
						break;
					case 0x0A: //内部使用(总持仓)
						// The open interest is stored multiplied by 100.
						kData.ZLCC = MyByteBuffer.getInt(data, offset)*100; offset += 4;
						break;
						
					case 0x0B: //总日期 差值
						// The date is a running total of deltas, so later bars depend on every
						// earlier record in the packet.
						total_time += MyByteBuffer.getInt(data, offset);
						kData.qldate = total_time;
						if(cycle == 4 || cycle == 6 || cycle == 7 || cycle == 5){//小周期走势图横坐标显示
							kData.date = getDateFromQLTime(kData.qldate);
							kData.time = getTimeFromQLTime(kData.qldate);
						}
						else{
							kData.date = kData.qldate;
						}
						offset += 4;
						break;
					case 0x0C: //开盘(美元) 差值
						total_open += MyByteBuffer.getInt(data, offset); 
						kData.open = total_open*pricetimes; offset += 4;
						break;
					case 0x0D: //最高(美元) 差值
						total_high += MyByteBuffer.getInt(data, offset); 
						kData.high = total_high*pricetimes; offset += 4;
						break;
					case 0x0E: //最低(美元) 差值
						total_low += MyByteBuffer.getInt(data, offset); 
						kData.low = total_low*pricetimes; offset += 4;
						break;
					case 0x0F: //收盘(美元) 差值
						total_close += MyByteBuffer.getInt(data, offset); 
						kData.close = total_close*pricetimes; offset += 4;
						break;
					case 0x10: //总手(成交量) 差值
						// Volume is multiplied by the stock's unit here, whereas Analy_32 uses a
						// fixed 100.
						kData.volume = stock.unit*MyByteBuffer.getLong(data, offset);  offset += 8;
						break;
					case 0x11: //成交额 差值
						// The amount is multiplied by 100.
						kData.amount = 100*MyByteBuffer.getLong(data, offset); offset += 8;
						break;
						//分析个股成交量成交额时，volume amount的单位是1股，1元
						//分析基金或期货成交量成交额时，volume amount的单位是0.01股，0.01元
					case 0x12: //内部使用(成交金额) 差值
						offset += 8;
						break;
					case 0x13: //内部使用(成交数量) 差值
						offset += 8;
						break;
					case 0x14: //内部使用(总持仓) 差值
						total_zlcc += MyByteBuffer.getInt(data, offset); 
						kData.ZLCC = total_zlcc*100; offset += 4;
						break;
					case 0x16: //制筹码幅度 差值
						// Two-byte deltas are added into an int running total that is stored
						// unscaled.
						total_zlhyd += MyByteBuffer.getShort(data, offset); 
						kData.ZLHYD = total_zlhyd;
						offset += 2;
						break;
					case 0x17: //买卖力道 差值
						total_mmq += MyByteBuffer.getShort(data, offset); 
						// MMQ is the running total multiplied by 100.
						kData.MMQ = total_mmq*100;
						offset += 2;
						break;
					case 0x18: //大单流向 差值
						total_ddx += MyByteBuffer.getShort(data, offset); 
						// The cast to int applies to total_ddx before the multiplication by 100.
						kData.ZLDX = (int)total_ddx*100;
						offset += 2;
						break;
					case 0x1C: //成交量(分钟区间) 差值(内部使用(总持仓))
						// ccl is an 8-byte running total stored unscaled.
						total_ccl += MyByteBuffer.getLong(data, offset); 
						kData.ccl = total_ccl; 
						offset += 8;
						break;
					case 0x1D: //结算价 差值
						// The settlement price is read per record, multiplied by pricetimes and
						// kept without a running total.
						kData.jsj = MyByteBuffer.getInt(data, offset)*pricetimes; offset += 4;
						break;

					// Unknown ids consume no bytes. The tables above only use ids that have a
					// case.
					default:
							break;
					}
				}
			}
			// Returns the offset just past the last record decoded.
			return offset;
		}
		else{
			return 0;
		}
	}

	public static int MakeRequest_32(int SessionID, int RequestCode, int pageNo, int market, String code, int style, int period, int startdate, int lastdate, int num, int field_num, byte[] fieldid, int push_num, byte[] pushid, byte[] data, int offset){
		// Same layout as MakeRequest_31 except that the final list holds push ids instead of
		// weight ids.
		int datasize;
		/*
		 		market+code+style+period+date+date+num+field_num+field+push_num+push
		 		1+8+1+1+4+4+2+1+field_num+1+push_num
		 */
		int totalsize = 16+1+8+2+1+field_num;
		if(data.length-offset < totalsize){
			//空间不够
			datasize = -1;
		}
		else{
			datasize = 16;
			data[offset+datasize] = (byte)market;
			datasize += 1;
			byte[] temp = code.getBytes();
			int codelen = Math.min(temp.length, 8);
			MyByteBuffer.putBytes(data, offset+datasize, temp, 0, codelen);
			datasize += 8;
			
			data[offset+datasize] = (byte)style;
			datasize += 1;
			data[offset+datasize] = (byte)period;
			datasize += 1;
			
			MyByteBuffer.putInt(data, offset+datasize, startdate);
			datasize += 4;
			MyByteBuffer.putInt(data, offset+datasize, lastdate);
			datasize += 4;
			MyByteBuffer.putShort(data, offset+datasize, (short)num);
			datasize += 2;
			
			data[offset+datasize] = (byte)field_num;
			datasize += 1;
			MyByteBuffer.putBytes(data, offset+datasize, fieldid, 0, field_num);
			datasize += field_num;
			
			data[offset+datasize] = (byte)push_num;
			datasize += 1;
			MyByteBuffer.putBytes(data, offset+datasize, pushid, 0, push_num);
			datasize += push_num;
			
			// Fills the header with child type 0x20.
			datasize = CMobileProt.MakeEncryptPackage(0x91, 0x20, pageNo, SessionID, RequestCode, data, offset, datasize, 0);
		}
		return datasize;
	}

	/**
	 * 分析指定市场、代码的K线推送数据包
	 * @return 包内数据使用长度
	 */
	public static int Analy_32(MC_FrameHead head, byte[] data, int size, ArrayList<tagLocalKLineData> klineData){
		
		int offset = 0;
		// Skips market, code and style without checking them against a stock, unlike Analy_31.
		offset += 1+8+1;
		int cycle = data[offset]; offset++;
		short recordnum = MyByteBuffer.getShort(data, offset); offset += 2;
		offset += 4+4;
		// Reads the first 4 bytes of the first record, found past the field count byte and the
		// fieldnum ids. When the server lists 0x0B first, this is the first bar's qldate, since
		// the running date starts at 0.
		int firstdate = MyByteBuffer.getInt(data, offset + 1 + MyByteBuffer.getByte(data, offset));
		
		// Unlike Analy_31, the field ids are taken from the reply itself.
		int fieldnum = MyByteBuffer.getByte(data, offset); offset ++;
		byte[] fieldid = new byte[fieldnum];
		MyByteBuffer.getBytes(data, offset, fieldid, 0, fieldnum); offset += fieldnum;
		
		int fieldnum1 = fieldid.length;
		
		tagLocalKLineData kData;
		int start_knum = 0;
		int add_start;
		// The full-reply and overlap rules are the same as in Analy_31.
		if(head.DataFlag == 1 && head.PackageNo == 0){
			klineData.clear();
			for(int i=0; i<recordnum; i++){
				kData = new tagLocalKLineData();
				klineData.add(kData);
			}
		}
		else{
			int oldnum = klineData.size();
			if(oldnum == 0){
				L.e("qlmobile", "oldnum Error.....");
				return 0;
			}
			add_start = 0;
			if(klineData.get(oldnum-1).qldate == firstdate){ // 同一天数据，替换
				start_knum = oldnum-1;
				add_start = 1;
				klineData.get(oldnum-1).Clear();
			}
			else{
				start_knum = oldnum;
			}
			for(int i=add_start; i<recordnum; i++){
				kData = new tagLocalKLineData();
				klineData.add(kData);
			}
		}
		
		int pricetimes = mPriceTimes;
		int total_time = 0;
		int total_open = 0, total_high = 0, total_low = 0, total_close = 0, total_zlcc = 0;
		int total_mmq = 0,total_zlhyd = 0;
		long total_ddx = 0;
		long total_ccl = 0;
	
		for(int i=0; i<recordnum; i++){
			kData = klineData.get(start_knum+i);
			if(kData == null){
				break;
			}
			for(int j=0; j<fieldnum1; j++){
				switch(fieldid[j]){
				case 0x01: //日期
					kData.qldate = MyByteBuffer.getInt(data, offset); 
					if(cycle == 4 || cycle == 6 || cycle == 7 || cycle == 5){//小周期走势图横坐标显示
						kData.date = getDateFromQLTime(kData.qldate);
						kData.time = getTimeFromQLTime(kData.qldate);
					}
					else{
						kData.date = kData.qldate;
					}
					offset += 4;
					break;
					
				case 0x02: //开盘(美元)
					kData.open = MyByteBuffer.getInt(data, offset)*pricetimes; offset += 4;
					break;
				case 0x03: //最高(美元)
					kData.high = MyByteBuffer.getInt(data, offset)*pricetimes; offset += 4;
					break;
				case 0x04: //最低(美元)
					kData.low = MyByteBuffer.getInt(data, offset)*pricetimes; offset += 4;
					break;
				case 0x05: //收盘(美元)
					kData.close = MyByteBuffer.getInt(data, offset)*pricetimes; offset += 4;
					break;
				case 0x06: //总手(成交量)
					kData.volume = MyByteBuffer.getLong(data, offset); offset += 8;
					break;
				case 0x07: //成交额
					kData.amount = MyByteBuffer.getLong(data, offset); offset += 8;
					break;
				case 0x08: //内部使用(成交金额)
					offset += 8;
					break;
				case 0x09: //内部使用(成交数量)
					offset += 8;
					break;
				case 0x0A: //内部使用(总持仓)
					kData.ZLCC = MyByteBuffer.getInt(data, offset)*100; offset += 4;
					break;
					
				case 0x0B: //总日期 差值
					total_time += MyByteBuffer.getInt(data, offset);
					kData.qldate = total_time;
					if(cycle == 4 || cycle == 6 || cycle == 7 || cycle == 5){//小周期走势图横坐标显示
						kData.date = getDateFromQLTime(kData.qldate);
						kData.time = getTimeFromQLTime(kData.qldate);
					}
					else{
						kData.date = kData.qldate;
					}
					offset += 4;
					break;
				case 0x0C: //开盘(美元) 差值
					total_open += MyByteBuffer.getInt(data, offset); 
					kData.open = total_open*pricetimes; offset += 4;
					break;
				case 0x0D: //最高(美元) 差值
					total_high += MyByteBuffer.getInt(data, offset); 
					kData.high = total_high*pricetimes; offset += 4;
					break;
				case 0x0E: //最低(美元) 差值
					total_low += MyByteBuffer.getInt(data, offset); 
					kData.low = total_low*pricetimes; offset += 4;
					break;
				case 0x0F: //收盘(美元) 差值
					total_close += MyByteBuffer.getInt(data, offset); 
					kData.close = total_close*pricetimes; offset += 4;
					break;
				case 0x10: //总手(成交量) 差值
					// Volume here is always multiplied by 100, not by a stock unit.
					kData.volume = 100*MyByteBuffer.getLong(data, offset);  offset += 8;
					break;
				case 0x11: //成交额 差值
					kData.amount = 100*MyByteBuffer.getLong(data, offset); offset += 8;
					break;
					//分析个股成交量成交额时，volume amount的单位是1股，1元
					//分析基金或期货成交量成交额时，volume amount的单位是0.01股，0.01元
				case 0x12: //内部使用(成交金额) 差值
					offset += 8;
					break;
				case 0x13: //内部使用(成交数量) 差值
					offset += 8;
					break;
				case 0x14: //内部使用(总持仓) 差值
					total_zlcc += MyByteBuffer.getInt(data, offset); 
					kData.ZLCC = total_zlcc*100; offset += 4;
					break;
				case 0x16: //制筹码幅度 差值
					total_zlhyd += MyByteBuffer.getShort(data, offset); 
					kData.ZLHYD = total_zlhyd;
					offset += 2;
					break;
				case 0x17: //买卖力道 差值
					total_mmq += MyByteBuffer.getShort(data, offset); 
					kData.MMQ = total_mmq*100;
					offset += 2;
					break;
				case 0x18: //大单流向 差值
					total_ddx += MyByteBuffer.getShort(data, offset); 
					kData.ZLDX = (int)total_ddx*100;
					offset += 2;
					break;
				case 0x1C: //成交量(分钟区间) 差值(内部使用(总持仓))
					total_ccl += MyByteBuffer.getLong(data, offset); 
					kData.ccl = total_ccl; 
					offset += 8;
					break;
				case 0x1D: //结算价 差值
					kData.jsj = MyByteBuffer.getInt(data, offset)*pricetimes; offset += 4;
					break;
				default:
						break;
				}
			}
		}
		return offset;
	}
	
	/**
	 * 解析除权信息数据
	 */
	public static int Analy_16(MC_FrameHead head, byte[] data, int size, ArrayList<tagLocalKLineData.tagWeightData> weightData){
		
		int offset = 0;
		//1 market 2 code 3 record_num
		offset += 1+8;
		// Skips market and code, then reads the number of ex-rights records.
		short recordnum = MyByteBuffer.getShort(data, offset); offset += 2;
		
		tagLocalKLineData.tagWeightData wData = null;
		// The list is cleared first, so it holds only this reply's records.
		weightData.clear();
		for(int i=0; i<recordnum; i++){
			// Each record needs 24 bytes, six ints. With size 59 and offset 11, records are read
			// at 11 and at 35, and the loop stops when 59+24 exceeds 59.
			if(offset+6*4 > size){
				break;
			}
			wData = new tagLocalKLineData.tagWeightData();
			wData.date = MyByteBuffer.getInt(data, offset); offset += 4;
			wData.SGS = MyByteBuffer.getInt(data, offset); offset += 4;
			wData.PDS = MyByteBuffer.getInt(data, offset); offset += 4;
			wData.PGJ = MyByteBuffer.getInt(data, offset); offset += 4;
			wData.HL = MyByteBuffer.getInt(data, offset); offset += 4;
			wData.ZZGS = MyByteBuffer.getInt(data, offset); offset += 4;
			
			weightData.add(wData);
		}
		return offset;
	}
	
	
	/**
	 * 生成板块成分股列表包
	 */
	public static int MakeRequest_17(int SessionID, int RequestCode, int pageNo, int market, int style, int sorttype, int startpos, int num, int fix_num, byte[] fix, int push_num, byte[] push, byte[] data, int offset){
		int datasize;
		// Space is header 16, plus market, style and sorttype (3), plus startpos and num (2 each),
		// plus a count byte and ids for both the fix and push lists.
		int totalsize = 16+3+2+2+1+fix_num+1+push_num;
		if(data.length-offset < totalsize){
			//空间不够
			datasize = -1;
		}
		else{
			//1 market 2 style 3 sorttype 4 startpos 5 num 6 fix_num 7 fix 8 push_num 9 push 
			datasize = 16;
			data[offset+datasize] = (byte)market;
			datasize += 1;
			
			// offset+17 and offset+18 are the same positions datasize points to at these steps.
			data[offset+17] = (byte)style;
			datasize += 1;
			
			data[offset+18] = (byte)sorttype;
			datasize += 1;
			
			// startpos and num are narrowed to shorts.
			MyByteBuffer.putShort(data, offset+datasize, (short)startpos);
			datasize += 2;
			MyByteBuffer.putShort(data, offset+datasize, (short)num);
			datasize += 2;
			
			data[offset+datasize] = (byte)fix_num;
			datasize += 1;
			MyByteBuffer.putBytes(data, offset+datasize, fix, 0, fix_num);
			datasize += fix_num;
			
			data[offset+datasize] = (byte)push_num;
			datasize += 1;
			MyByteBuffer.putBytes(data, offset+datasize, push, 0, push_num);
			datasize += push_num;
			
			datasize = CMobileProt.MakeEncryptPackage(0x91, 0x11, pageNo, SessionID, RequestCode, data, offset, datasize, 0);
		}
		return datasize;
	}
	
	/**
	 * 解析板块成分股返回数据包
	 * @return 成分股总数
	 */
	public static int Analy_17(byte[] data, int size, ArrayList<tagLocalStockData> stock){
		int offset = 0;
		
		// Skips 3 bytes, reads the overall total at 3 and the count in this packet at 7. The field
		// count is at 9 and the ids start at 10, which data[i+10] indexes.
		offset += 3;
		int total = MyByteBuffer.getShort(data, offset);
		offset += 4;
		int stocknum = MyByteBuffer.getShort(data, offset); 
		offset += 2;
		int fieldnum = data[offset] & 0x00FF;
		int fieldid_offset = offset + 1;
		offset += 1 + fieldnum;
		tagLocalStockData temp = null;
		int i;
		// The list is cleared, so it holds only this page's stocks.
		stock.clear();
		for(int n=0; n<stocknum; n++){
			temp = new tagLocalStockData();
			for(i=0; i<fieldnum; i++){
				offset += HQ_FIELD_FUNC(data, offset, size, data[i+10], temp);
			}
			temp.HQ_FIELD_FUNC_PRICE(data, fieldid_offset, fieldnum);
			stock.add(temp);
		}
		// Returns the overall total the server reports rather than the bytes consumed, so it can
		// exceed the list size.
		return total;
	}
	public static byte Analy_17_ZHPM(byte[] data, int size, PublicData.ZHPMData[] zhpmData) {
		int offset = 0;

		offset += 2;
		// The type byte at offset 2 picks which of the first nine zhpmData slots receives the
		// list. zhpmData must hold at least nine entries.
		byte type = MyByteBuffer.getByte(data, offset);
		ArrayList<tagLocalStockData> stocklist = null;
		for (int i = 0; i < 9; i++) {
			if (type == zhpmData[i].type) {
				stocklist = zhpmData[i].stockList;
				break;
			}
		}
		// An unmatched type returns 0 and parses nothing.
		if (stocklist == null) {
			type = 0;
		} else {
			Analy_17(data, size, stocklist);
		}
		return type;
	}
	public static byte Analy_24_ZHPM(byte[] data, int size, PublicData.ZHPMData[] zhpmData) {
		int offset = 0;

		offset += 8;
		// Here the type byte sits at offset 8, right after the 8-byte board id that Analy_24
		// skips.
		byte type = MyByteBuffer.getByte(data, offset);

		// Log.e writes the type to the Android log at error level.
		Log.e("doSort","type:"+type);

		ArrayList<tagLocalStockData> stocklist = null;
		for (int i = 0; i < 9; i++) {
			if (type == zhpmData[i].type) {
				stocklist = zhpmData[i].stockList;
				break;
			}
		}
		if (stocklist == null) {
			type = 0;
		} else {
			// The chosen slot's list is cleared and refilled by Analy_24.
			Analy_24(data, size, stocklist);
		}
		return type;
	}
	
	/**
	 * 雷达列表解析
	 * @return 数据包使用的数据大小
	 */
	public static int AnalyRadarList(byte[] data, int size, ArrayList<PublicData.RADARINFO> radarlist){
		
		int offset = 0;
		
		// The payload may hold several MDBF packages back to back. SetPackage's result is treated
		// as the bytes the current package used, and a result of 0 or less ends the loop.
		MDBF mdbf = new MDBF();
		int ret = 0;
		while(size > 0){
			ret = mdbf.SetPackage(data, offset, size);
			if(ret <= 0){
				break;
			}
			size -= ret;
			
			// Each record in the package becomes one RADARINFO appended to radarlist. The numeric
			// arguments select which field is read.
			for(int i=0; i<mdbf.GetRecNum(); i++){
				mdbf.Goto(i);
				PublicData.RADARINFO radar = new PublicData.RADARINFO();
				radar.time = mdbf.GetFieldValueINT(20);
				radar.date = mdbf.GetFieldValueINT(21);
				radar.node = mdbf.GetFieldValueINT64(22);
				radar.title = mdbf.GetFieldValueString(23);
				radar.content = mdbf.GetFieldValueString(37);

				radarlist.add(radar);
			}
			
			offset += ret;
		}

		// Returns the total bytes taken by all packages read.
		return offset;
	}
	
	/**
	 * 从MDBF包里解析雷达实时内容
	 * @return 数据包使用的数据大小
	 */
	public static int AnalyRadarContent(byte[] data, int size, PublicData.RADARCONTENT radar){
		
		int offset = 0;
		
		MDBF mdbf = new MDBF();
		int ret = 0;
		while(size > 0){
			ret = mdbf.SetPackage(data, offset, size);
			if(ret <= 0){
				break;
			}
			size -= ret;
			
			// Every record writes into the same radar object, so the last record of the last
			// package wins.
			for(int i=0; i<mdbf.GetRecNum(); i++){
				mdbf.Goto(i);
				radar.time = mdbf.GetFieldValueINT(20);
				radar.date = mdbf.GetFieldValueINT(21);
				// Carriage returns are removed from the content.
				radar.content = mdbf.GetFieldValueString(24).replaceAll("\r", ""); //表格空出的部分
			}
			
			offset += ret;
		}

		return offset;
	}
	
	/**
	 * 拆解QLTime，Date
	 */
	private static int getDateFromQLTime(int time){
		// QLTime packs the year into bits 20-31, the month into bits 16-19 and the day into bits
		// 11-15. The result is year*10000 + month*100 + day.
		return  (((time>>20)&0xFFF)*10000 + ((time>>16)&0x0F)*100 + ((time>>11)&0x1F));
	}
	private static int getTimeFromQLTime(int time){
		// The hour is bits 6-10 and the minute bits 0-5. Seconds are dropped and the result is
		// HHMM00: hour 9 and minute 30 give 93000.
		return (((time>>6)&0x1F)*10000 + ((time)&0x3f)*100);
	}

	public static int getByteStringLen(byte[] str, int offset, int len){
		// Returns the index of the first zero among len bytes, or len when there is none. A slot
		// holding four characters followed by zeros gives 4.
		for(int i=0; i<len; i++){
			if(str[offset+i] == 0){
				len = i;
				break;
			}
		}
		return len;
	}
	private static int HQ_FIELD_FUNC(byte[] data, int offset, int size, byte index, tagLocalStockData stock){
		// Decodes one field id into stock and returns the bytes it used. Most cases first check
		// that size - offset covers the width and return 0 if not; an unknown id also returns 0. A
		// 0 result leaves the caller's offset unchanged.
		int ret = 0; //该字段使用数据大小
		switch(index){
		case 0x01: //昨收
			if (size - offset >= 4) {
				stock.yesterday = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
		case 0x02: //今开
			if (size - offset >= 4) {
				stock.open = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
		case 0x03: //最高
			if (size - offset >= 4) {
				stock.high = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
		case 0x04: //最低
			if (size - offset >= 4) {
				stock.low = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
		case 0x05: //现价
			if (size - offset >= 4) {
				stock.now = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
		case 0x06: //成交量
			if (size - offset >= 8) {
				stock.volume = MyByteBuffer.getLong(data, offset);
				ret = 8;
			}
			break;
		case 0x07: //成交额
			if (size - offset >= 8) {
				stock.amount = MyByteBuffer.getLong(data, offset);
				ret = 8;
			}
			break;
		case 0x08: //真实量(内盘或外盘)
			if (size - offset >= 8) {
				stock.realvol = MyByteBuffer.getLong(data, offset);
				ret = 8;
			}
			break;
		case 0x09: //市场
			if (size - offset >= 1) {
				stock.market = data[offset];
				ret = 1;
			}
			break;
		case 0x0A: //代码
			if (size - offset >= 8) {
				int len = getByteStringLen(data, offset, 8);
				stock.code = new String(data, offset, len);
				ret = 8;
			}
			break;
		case 0x0B: //证券内容
			if (size - offset >= 1) {
				stock.zqlb = data[offset];
				ret = 1;
			}
			break;
		case 0x0C: //名称
			if (size - offset >= 16) {
				// The name uses 16 bytes of the packet, while STD.strcpy is passed 8.
				stock.name = STD.strcpy(data, offset, 8);
				ret = 16;
			}
			break;
		case 0x0D: //航限制状态
			if (size - offset >= 1) {
				stock.ldflag = data[offset];
				ret = 1;
			}
			break;
		case 0x0E: //量比
			if (size - offset >= 4) {
				stock.lb = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
		case 0x0F: //换手率
			if (size - offset >= 4) {
				stock.hsl = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
		case 0x10: //市盈率
			if (size - offset >= 4) {
				stock.syl = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
		case 0x11: //涨跌
			if (size - offset >= 4) {
				stock.zd = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
		case 0x12: //均价(美元)
			if (size - offset >= 4) {
				stock.average = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
		case 0x13: //小数点位数  单位
			if(size-offset>=3){
				stock.pricedot = data[offset];
				// unit is read as an unsigned 16-bit value, so a raw 0xFFFF becomes 65535, not -1.
				stock.unit = MyByteBuffer.getShort(data, offset+1)&0xffff;
				ret = 3;
			}
			break;
		case 0x14: //交易开始时间
			// A count byte plus six 2-byte times always take 13 bytes, whatever the count.
			if(size-offset>=13){
				stock.tradetimenum = data[offset]; offset++;
				stock.tradetime[0] = MyByteBuffer.getShort(data, offset)&0xffff; offset+=2;
				stock.tradetime[1] = MyByteBuffer.getShort(data, offset)&0xffff; offset+=2;
				stock.tradetime[2] = MyByteBuffer.getShort(data, offset)&0xffff; offset+=2;
				stock.tradetime[3] = MyByteBuffer.getShort(data, offset)&0xffff; offset+=2;
				stock.tradetime[4] = MyByteBuffer.getShort(data, offset)&0xffff; offset+=2;
				stock.tradetime[5] = MyByteBuffer.getShort(data, offset)&0xffff; offset+=2;
				ret = 13;
				
				
				// Times are in minutes. A time earlier than the one before it, taken after that
				// one's own adjustment, gets 1440 added so the list keeps increasing across
				// midnight. With times 1260, 1380, 1410 and 150, the last becomes 1590.
				int num = stock.tradetimenum * 2;
				for(int i=1; i<num; i++){
					if(stock.tradetime[i] < stock.tradetime[i-1]){ //交易时间跨越0点处理
						stock.tradetime[i] += 1440;
					}
				}
			}
			break;
		case 0x15: //最后交易时间
			if (size - offset >= 4) {
				int time = MyByteBuffer.getInt(data, offset);
				// The 4-byte QLTime is split into a date and a time of the form HHMM00.
				stock.hqdate = getDateFromQLTime(time);
				stock.hqtime = getTimeFromQLTime(time);
				
				ret = 4;
			}
			break;
		case 0x17: //涨跌幅
			if(size-offset>=4){
				stock.zdf = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
		case 0x18: //振幅
			if(size-offset>=4){
				stock.zhenfu = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
		case 0x19: //市净率
			if(size-offset>=4){
				stock.sjl = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
		case 0x1A: //5日量
			if(size-offset>=4){
				stock.zf5 = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
		case 0x1B: //买卖盘标志
			if(size-offset>=1){
				stock.mmpflag = MyByteBuffer.getByte(data, offset);
				ret = 1;
			}
			break;
		case 0x1C: //成交笔数
			if(size-offset>=4){
				stock.cjbs = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
		case 0x1D: //更新时间
			if(size-offset>=8){
				// Date and time are stored as raw ints, without any QLTime splitting.
				stock.hqtime_date = MyByteBuffer.getInt(data, offset); offset+=4; //日期
				stock.hqtime_time = MyByteBuffer.getInt(data, offset); offset+=4; //时间
				
				ret = 8;
			}
			break;
		case 0x1E: //名称Unicode
			if (size - offset >= 32) {
				// The wide name uses 32 bytes, and STD.strcpy is passed 16.
				stock.name_w = STD.strcpy(data, offset, 16);
				ret = 32;
			}
			break;
		case 0x1F: //停牌标记
			if(size-offset>=1){
				stock.xsws = data[offset];
				ret = 1;
			}
			break;

		case 0x28: //外(手)
			if(size-offset>=4){
				stock.index_wb = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
		case 0x29: //外成
			if(size-offset>=8){
				stock.index_wc = MyByteBuffer.getLong(data, offset);
				ret = 8;
			}
			break;
		case 0x2A: //上涨
			if(size-offset>=2){
				// The rising, unchanged and falling counts are read as unsigned 16-bit values.
				stock.index_up = MyByteBuffer.getShort(data, offset)&0xFFFF;
				ret = 2;
			}
			break;
		case 0x2B: //不平
			if(size-offset>=2){
				stock.index_same = MyByteBuffer.getShort(data, offset)&0xFFFF;
				ret = 2;
			}
			break;
		case 0x2C: //下跌
			if(size-offset>=2){
				stock.index_down = MyByteBuffer.getShort(data, offset)&0xFFFF;
				ret = 2;
			}
			break;
			
		case 0x2E: //权证贷(用来显示是否权证数据)
			if(size-offset>=4){
				stock.qrd = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
			
		case 0x2F: //现手值
			if(size-offset>=2){
				stock.hlz = MyByteBuffer.getShort(data, offset);
				ret = 2;
			}
			break;
			
		case 0x3C: //前5档委买(手)
			if(size-offset>=8){
				stock.bvolume1 = MyByteBuffer.getLong(data, offset);
				ret = 8;
			}
			break;
		case 0x3D: //前5档委卖(手)
			if(size-offset>=8){
				stock.svolume1 = MyByteBuffer.getLong(data, offset);
				ret = 8;
			}
			break;
		case 0x3E:
			if(size-offset>=8){
				stock.involume1 = MyByteBuffer.getLong(data, offset);
				ret = 8;
			}
			break;
		case 0x46: //涨停价
			if(size-offset>=4){
				stock.upprice = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
		case 0x47: //跌停价
			if(size-offset>=4){
				stock.downprice = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
		case 0x48: //买价(扣除除权 买一)
			if(size-offset>=4){
				stock.buyprice10[0] = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
		case 0x49: //卖价(扣除除权 卖一)
			if(size-offset>=4){
				stock.sellprice10[0] = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
		case 0x4A: //五档买卖盘信息
			// Five bid levels then five ask levels, each a 4-byte price and an 8-byte volume, for
			// 5*12*2 = 120 bytes.
			if(size-offset>=5*(4+8)*2){
				for(int i=0; i<5; i++){
					stock.buyprice10[i] = MyByteBuffer.getInt(data, offset); offset+=4;
					stock.buyvolume10[i] = MyByteBuffer.getLong(data, offset); offset+=8;
				}
				for(int i=0; i<5; i++){
					stock.sellprice10[i] = MyByteBuffer.getInt(data, offset); offset+=4;
					stock.sellvolume10[i] = MyByteBuffer.getLong(data, offset); offset+=8;
				}
				ret = 5*(4+8)*2;
			}
			break;
		case 0x4B:
			if (size - offset >= 8) {
				stock.out = MyByteBuffer.getLong(data, offset);
				ret = 8;
			}
			break;
		case 0x4C: //十档买卖盘信息
			// Ten levels per side in the same 12-byte form, for 240 bytes.
			if(size-offset>=10*(4+8)*2){
				for(int i=0; i<10; i++){
					stock.buyprice10[i] = MyByteBuffer.getInt(data, offset); offset+=4;
					stock.buyvolume10[i] = MyByteBuffer.getLong(data, offset); offset+=8;
				}
				for(int i=0; i<10; i++){
					stock.sellprice10[i] = MyByteBuffer.getInt(data, offset); offset+=4;
					stock.sellvolume10[i] = MyByteBuffer.getLong(data, offset); offset+=8;
				}
				ret = 10*(4+8)*2;
			}
			break;
		case 0x4D: //静态盘口信息
			// Bid price and volume, then ask price and volume, for 24 bytes.
			stock.vbuyprice = MyByteBuffer.getInt(data, offset); offset+=4;
			stock.vbuyvolume = MyByteBuffer.getLong(data, offset); offset+=8;
			stock.vsellprice = MyByteBuffer.getInt(data, offset); offset+=4;
			stock.vsellvolume = MyByteBuffer.getLong(data, offset); 
			ret = 4+8+4+8;
			break;
		case 0x4E: //买卖盘信息 价格-总挂单量-笔数-档数-挂单量...-价格-总挂单量-笔数-档数-挂单量...
			// 28 is the fixed part: two 14-byte sides, each with price, total and count as ints
			// plus a level count as a short. Each side adds 2 bytes per level. With 3 buy levels
			// and 2 sell levels, the field consumes 38 bytes.
			if(size-offset>=28){
				stock.price_buy = MyByteBuffer.getInt(data, offset); offset+=4;
				stock.totalvol_buy = MyByteBuffer.getInt(data, offset); offset+=4;
				stock.volrecord_buy = MyByteBuffer.getInt(data, offset); offset+=4;
				stock.volcount_buy = MyByteBuffer.getShort(data, offset); offset+=2;
				// The arrays are rebuilt at the sizes the packet gives.
				stock.vol_buy = new short[stock.volcount_buy];
				for(int i=0; i<stock.volcount_buy; i++){
					stock.vol_buy[i] = MyByteBuffer.getShort(data, offset); offset+=2;
				}
				stock.price_sell = MyByteBuffer.getInt(data, offset); offset+=4;
				stock.totalvol_sell = MyByteBuffer.getInt(data, offset); offset+=4;
				stock.volrecord_sell = MyByteBuffer.getInt(data, offset); offset+=4;
				stock.volcount_sell = MyByteBuffer.getShort(data, offset); offset+=2;
				stock.vol_sell = new short[stock.volcount_sell];
				for(int i=0; i<stock.volcount_sell; i++){
					stock.vol_sell[i] = MyByteBuffer.getShort(data, offset); offset+=2;
				}
				ret = 28 + 2*(stock.volcount_buy+stock.volcount_sell);
			}
			break;
		case 0x4F: // 经纪商买卖盘信息 经纪商买笔数 经纪商买卖-经纪商卖笔数 经纪商卖...
			if(size-offset>=2){
				// Each side is a count byte followed by that many 2-byte broker ids. With 2 buy
				// ids and 3 sell ids the field consumes 1+4+1+6 = 12 bytes.
				stock.broker_count_buy = MyByteBuffer.getByte(data, offset); offset++;
				for(int i=0; i<stock.broker_count_buy; i++){
					stock.broker_buy[i] = MyByteBuffer.getShort(data, offset); offset+=2;
				}
				stock.broker_count_sell = MyByteBuffer.getByte(data, offset); offset++;
				for(int i=0; i<stock.broker_count_sell; i++){
					stock.broker_sell[i] = MyByteBuffer.getShort(data, offset); offset+=2;
				}
				ret = 1 + 2*stock.broker_count_buy + 1 + 2*stock.broker_count_sell;
			}
			break;

		case 0x50: //流通股本
			if(size-offset>=8){
				stock.ltgb = MyByteBuffer.getLong(data, offset);
				ret = 8;
			}
			break;
		case 0x51: //预测每股收益
			if(size-offset>=4){
				stock.ycmgsy = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
		case 0x52: //量/价
			if(size-offset>=8){
				stock.volrate = MyByteBuffer.getLong(data, offset);
				ret = 8;
			}
			break;
		case 0x53: //总股本
			if(size-offset>=8){
				stock.zgb = MyByteBuffer.getLong(data, offset);
				ret = 8;
			}
			break;
		case 0x54: //流通市值
			if(size-offset>=8){
				stock.ltsz = MyByteBuffer.getLong(data, offset);
				ret = 8;
			}
			break;
		case 0x55: //总市值
			if(size-offset>=8){
				stock.zsz = MyByteBuffer.getLong(data, offset);
				ret = 8;
			}
			break;
		case 0x56: //流通B股
			if(size-offset>=8){
				stock.ltbg = MyByteBuffer.getLong(data, offset);
				ret = 8;
			}
			break;
		case 0x57: //每股净资产
			if(size-offset>=4){
				stock.mgjzc = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
		case 0x58: //主要财务指标-净资产收益率  原zzcsyl
			if(size-offset>=4){
				stock.zzcsyl = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
		case 0x59: //资产负债率
			if(size-offset>=4){
				stock.zcfzl = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
		case 0x5A: //主营收入
			if(size-offset>=8){
				stock.zysr = MyByteBuffer.getLong(data, offset);
				ret = 8;
			}
			break;
		case 0x5B: //主营利润
			if(size-offset>=8){
				stock.zlr = MyByteBuffer.getLong(data, offset);
				ret = 8;
			}
			break;
		case 0x5C:
			if(size-offset>=8){
				stock.zzc = MyByteBuffer.getLong(data, offset);
				ret = 8;
			}
			break;
		case 0x5D: //每股收益(调整后)
			if(size-offset>=4){
				stock.zxmgsy = MyByteBuffer.getInt(data, offset);
				ret = 4;
			}
			break;
			
		case 0x63: //5日主买均值
			stock.BuyAvr5 = MyByteBuffer.getLong(data, offset);
			ret = 8;
			break;
		case 0x64: //5日主卖均值
			stock.SellAvr5 = MyByteBuffer.getLong(data, offset);
			ret = 8;
			break;
		case 0x65: //(量比优化)返回买卖力道
			stock.MMQ = MyByteBuffer.getInt(data, offset);
			ret = 4;
			break;
		case 0x66: //(量比优化)主力增减仓
			stock.ZLZJ = MyByteBuffer.getInt(data, offset);
			ret = 4;
			break;
		case 0x67: //取5日融资金
			stock.RZJ5 = MyByteBuffer.getInt(data, offset);
			ret = 4;
			break;
		case 0x68: //取10日融资金
			stock.RZJ10 = MyByteBuffer.getInt(data, offset);
			ret = 4;
			break;
		case 0x69: //取20日融资金
			stock.RZJ20 = MyByteBuffer.getInt(data, offset);
			ret = 4;
			break;
		case 0x6A: //近10日涨跌天数
			stock.RNH10 = MyByteBuffer.getByte(data, offset);
			ret = 1;
			break;
		case 0x6B: //主力连红
			stock.ZLLH = MyByteBuffer.getShort(data, offset);
			ret = 2;
			break;
		
		case 0x6C: //主力买入 主力买出 5日累计值
			// Two 8-byte values, buy then sell, for 16 bytes.
			stock.MainBuyAmount = MyByteBuffer.getLong(data, offset);
			stock.MainSellAmount = MyByteBuffer.getLong(data, offset+8);
			ret = 16;
			break;
		case 0x6D:
			stock.MainBuyVolume = MyByteBuffer.getLong(data, offset);
			stock.MainSellVolume = MyByteBuffer.getLong(data, offset+8);
			ret = 16;
			break;

		case (byte)0x83:
			stock.radar_node = MyByteBuffer.getLong(data, offset);
			ret = 8;
			break;
		case (byte)0x84:
			if(size-offset>=40){
				stock.radar_title = STD.strcpy(data, offset, 20);
				ret = 40;
			}
			break;
		case (byte)0xA0: //今日集合信息
			// 21 bytes: auction volume 8, price 4, previous volume 8 and one flag byte.
			if(size-offset>=21){
				stock.JRCCS.jrccl = MyByteBuffer.getLong(data, offset); offset+=8;
				stock.JRCCS.jrjsj = MyByteBuffer.getInt(data, offset); offset+=4;
				stock.JRCCS.zrccl = MyByteBuffer.getLong(data, offset); offset+=8;
				stock.JRCCS.ccsz = MyByteBuffer.getByte(data, offset); offset+=1;
				ret = 8+4+8+1;
			}
			break;
		case (byte)0xA1: //科创普创成交量
			if(size-offset>=16){
				// Two 8-byte volumes go into KPC[0] and KPC[1]; UpdateTrendData uses both for its
				// per-point deltas.
				stock.KPC[0] = MyByteBuffer.getLong(data, offset); offset+=8;
				stock.KPC[1] = MyByteBuffer.getLong(data, offset); offset+=8;
				ret = 16;
			}
			break;
		case (byte)0xA2: //可转换行权价信息
			if(size-offset>=16){
				stock.XKP[0] = MyByteBuffer.getLong(data, offset); offset+=8;
				stock.XKP[1] = MyByteBuffer.getLong(data, offset); offset+=8;
				ret = 16;
			}
			break;
		case (byte)0xA3: //昨结算价
			if(size-offset>=4){
				stock.ZRJSJ = MyByteBuffer.getInt(data, offset); offset+=4;
				ret = 4;
			}
			break;
		
		case (byte)0xC8:
			stock.maincc = MyByteBuffer.getInt(data, offset);
			ret = 4;
			break;
		
		default:
			L.e("qlmobile", "----- HQ_FIELD_FUNC ----- Unknown Field - " + (int)index);
		}
		
		return ret;
	}
	
	/**
	 * 更新股票基础信息(注意可能股票代码不变，减少了字段)
	 * @return stock是否有效(true-有效  false 无效)
	 */
	public static boolean updateHQ(byte[] data, int size, tagLocalStockData old, tagLocalStockData stock){
		// Parsing into stock also resets mPriceTimes. The code and market are then compared with
		// old.
		Analy_10(data, size, stock);
		if(old.code.compareTo(stock.code) == 0 && old.market == stock.market){
			return true;
		}
		else{
			// On a mismatch, stock.copy(old) is called and false is returned.
			stock.copy(old);
			return false;
		}
	}
	
	/**
	 * 更新当日分时走势图数据
	 */
	public static void UpdateTrendData(int pageId, byte[] data, int size, tagLocalStockData old, QLMobile app){
		// Values from old are read first, and everything below compares the app's current stock
		// against them.
		long old_vol = old.volume, old_amt = old.amount;
		long old_kc = old.KPC[0], old_pc = old.KPC[1];
		int old_avg = old.average;
		int date = old.hqdate;
		int old_hour = old.hqtime / 10000, old_min = old.hqtime / 100 % 100;

		tagLocalStockData stock = app.getCurrStockData();
		// When the quote date changes, the trend is cleared and re-requested through
		// globalNetProcess for the same page, and no point is added in this call.
		if(date != stock.hqdate){ //跨日期处理
			stock.resetTrendData();
			
			globalNetProcess.RequestTrendData_S(app.mNetClass, stock.market, stock.code, stock.zqlb, pageId);
		}
		else if(stock.volume > old_vol){
			// Zero values in the new quote are taken to be absent and fall back to old's values.
			if(stock.average == 0){
				stock.average = old_avg;
			}
			if(stock.KPC[0] == 0) {
				stock.KPC[0] = old_kc;
			}
			if(stock.KPC[1] == 0){
				stock.KPC[1] = old_pc;
			}
			int hour = stock.hqtime / 10000, min = stock.hqtime / 100 % 100;
			// getTimePoint turns the quote's hour and minute into the minute count used for
			// pro-rating.
			int minnutes = stock.getTimePoint(hour, min);
			int buy_speed = 0, sell_speed = 0;
			// Speed is the main buy amount as a percentage of the five-day average pro-rated over
			// 240, then rounded. With BuyAvr5 2400 at minute 120 the expected amount is 1200, so a
			// MainBuyAmount of 600 gives 50.
			if(minnutes > 0 && stock.BuyAvr5 > 0){
				buy_speed = (int) (100.0 * stock.MainBuyAmount / (stock.BuyAvr5 * minnutes / 240) + 0.5);
			}
			if(minnutes > 0 && stock.SellAvr5 > 0){
				sell_speed = (int) (100.0 * stock.MainSellAmount / (stock.SellAvr5 * minnutes / 240) + 0.5);
			}
			// BBD is the net main amount, buy minus sell, and is stored as ZLZJL.
			long BBD = stock.MainBuyAmount - stock.MainSellAmount;

			tagLocalTrendData tData;
			// Same minute as old with a point already present: the push is folded into the last
			// point. Otherwise a new point is appended with this push's deltas. A volume change
			// from 10000 to 10500 adds 500 to the last point, or starts a new point at 500.
			if (old_hour == hour && old_min == min && stock.getTrendNum() > 0) {
				int index = stock.getTrendNum() - 1;
				tData = stock.getTrendData(index);
				if(tData == null){
					return;
				}
				tData.now = stock.now;
				tData.average = stock.average;
				tData.lb = stock.lb;

				tData.jrccl = stock.JRCCS.jrccl;
				// The science-board and ordinary volumes grow by their change since old, like
				// volume and amount.
				tData.kc += stock.KPC[0] - old_kc;
				tData.pc += stock.KPC[1] - old_pc;

				tData.volume += stock.volume - old_vol;
				tData.amount += stock.amount - old_amt;

				tData.LJZLDX = stock.ZLZJ;
				tData.WBZL = stock.vbuyvolume;
				tData.WSZL = stock.vsellvolume;

				tData.BUY_CASH_SPEED = buy_speed;
				tData.SELL_CASH_SPEED = sell_speed;
				tData.ZLZJL = BBD;
			} else {
				tData = new tagLocalTrendData();
				tData.now = stock.now;
				tData.average = stock.average;
				tData.lb = stock.lb;
				
				tData.jrccl = stock.JRCCS.jrccl;
				tData.kc = stock.KPC[0] - old_kc;
				tData.pc = stock.KPC[1] - old_pc;

				tData.volume = stock.volume - old_vol;
				tData.amount = stock.amount - old_amt;

				tData.LJZLDX = stock.ZLZJ;
				tData.WBZL = stock.vbuyvolume;
				tData.WSZL = stock.vsellvolume;

				tData.BUY_CASH_SPEED = buy_speed;
				tData.SELL_CASH_SPEED = sell_speed;
				tData.ZLZJL = BBD;
				// HLZ is only set on new points; a point that is updated keeps its original value.
				tData.HLZ = stock.hlz;
				stock.addTrendData(tData);
			}
						

			// Reformats the trend after either branch.
			stock.formatTrend();
		}
	}


	/**
	 * 更新迷你分时走势图数据
	 */
	public static void UpdateMiniTrendData(tagLocalStockData stock, tagLocalStockData newdata){
		// Here stock holds the stored values and newdata the just-parsed ones, which is why
		// Analy_12 calls this before copying the fields.
		if(stock == null || newdata == null){
			return;
		}
		
		// When the date changes the trend is cleared, and newdata's values do not become a point.
		if(stock.hqdate != newdata.hqdate){ //跨日期处理
			stock.resetTrendData();
		}
		else{
			// A zero average in newdata is replaced by the stored average, so the point below
			// never gets a zero average from a push that omitted it.
			if(newdata.average == 0)
			{
				newdata.average = stock.average;
			}
			
			int old_hour = stock.hqtime / 10000, old_min = stock.hqtime / 100 % 100;
			int hour = newdata.hqtime / 10000, min = newdata.hqtime / 100 % 100;
			
			tagLocalTrendData tData;
			// Same minute as the stored quote: the last point takes the new price and average and
			// grows by the volume and amount difference. Otherwise a new point holds just that
			// difference.
			if(old_hour == hour && old_min == min && stock.getTrendNum() > 0){
				int index = stock.getTrendNum()-1;
				tData = stock.getTrendData(index);
				if(tData == null){
					return;
				}
				tData.now = newdata.now;
				tData.average = newdata.average;

				tData.volume += newdata.volume - stock.volume;
				tData.amount += newdata.amount - stock.amount;
			}
			else{
				tData = new tagLocalTrendData();
				tData.now = newdata.now;
				tData.average = newdata.average;

				tData.volume = newdata.volume - stock.volume;
				tData.amount = newdata.amount - stock.amount;
				
				stock.addTrendData(tData);
			}

			stock.formatTrend();
		}
	}
	
	/**
	 * 更新明细推送数据
	 */
	public static void UpdateDealData(byte[] data, int size, tagLocalStockData old, QLMobile app){
		int date = old.hqdate;
		long old_vol = old.volume;
		int old_cjbs = old.cjbs;
		
		// A date change clears the app's deal list and requests 17 details, the same number kept
		// below.
		tagLocalStockData stock = app.getCurrStockData();
		if(date != stock.hqdate){
			app.resetDealData();
			
			globalNetProcess.RequestDetailData(app.mNetClass, stock.market, stock.code, 17);
		}
		else if(stock.volume > old_vol){ //推送
			// A unit of 0 is treated as 1, which avoids dividing by zero.
			int unit = stock.unit;
			if(unit == 0){
				unit=1;
			}
			// The volume delta is converted to units and rounded: with unit 100, a delta of 2550
			// gives 25.5 + 0.5, stored as 26.
			int volume = (int) ((double)(stock.volume - old_vol)/unit+0.5);
			int new_cjbs = stock.cjbs - old_cjbs;

			// The HHMMSS time is turned into seconds: 93015 becomes 9*3600 + 30*60 + 15 = 34215.
			int temp = stock.hqtime_time;
			int h = temp / 10000;
			int m = (temp % 10000) / 100;
			int s = temp % 100;
			int time_hms = h*3600 + m*60 + s;

			tagLocalDealData tData = new tagLocalDealData(stock.now, volume, stock.mmpflag, new_cjbs, time_hms);
			ArrayList<tagLocalDealData> dealData = app.getDealData();
			dealData.add(tData);
			// Only the latest 17 deals are kept, and the oldest is dropped first.
			if(dealData.size() > 17){
				dealData.remove(0);
			}
		}
	}
	
	/**
	 * 解析资讯话题列表
	 */
	public static int AnalyNewsTypeList(byte[] data, int size, ArrayList<PublicData.NEWSTYPEINFO> newsTypeList){
		
		int offset = 0;
		
		MDBF mdbf = new MDBF();
		int ret = 0;
		// Reads MDBF packages one after another until SetPackage reports nothing used or the size
		// runs out. Each record is appended as a NEWSTYPEINFO.
		while(size > 0){
			ret = mdbf.SetPackage(data, offset, size);
			if(ret <= 0){
				break;
			}
			size -= ret;
			
			for(int i=0; i<mdbf.GetRecNum(); i++){
				mdbf.Goto(i);
				PublicData.NEWSTYPEINFO newsType = new PublicData.NEWSTYPEINFO();
				newsType.id = mdbf.GetFieldValueINT(32);
				newsType.name = mdbf.GetFieldValueString(33);
				newsType.attr = mdbf.GetFieldValueINT(34);
				newsType.addition = mdbf.GetFieldValueString(36);

				newsTypeList.add(newsType);
			}
			
			offset += ret;
		}

		return offset;
	}
	
	/**
	 * 解析资讯列表包（从MDBF里解析数据）
	 */
	public static int AnalyNewsMulList(byte[] data, int size, ArrayList<PublicData.NEWSMULINFO> newsMulList){
		
		int offset = 0;
		
		MDBF mdbf = new MDBF();
		int ret = 0;
		// Same package loop as the other MDBF parsers. Each record becomes one NEWSMULINFO
		// appended to the list.
		while(size > 0){
			ret = mdbf.SetPackage(data, offset, size);
			if(ret <= 0){
				break;
			}
			size -= ret;
			
			for(int i=0; i<mdbf.GetRecNum(); i++){
				mdbf.Goto(i);
				PublicData.NEWSMULINFO news = new PublicData.NEWSMULINFO();
				
				news.time = mdbf.GetFieldValueINT(20);
				news.date = mdbf.GetFieldValueINT(21);
				news.id = mdbf.GetFieldValueINT(32);
				news.addition = mdbf.GetFieldValueString(36); //(主话题) (子话题)...
				news.title = mdbf.GetFieldValueString(23);
				news.content = mdbf.GetFieldValueString(37); //表格的第一个单元
				
				newsMulList.add(news);
			}
			
			offset += ret;
		}

		return offset;
	}
	
	/**
	 * 从MDBF包里解析内容
	 */
	public static int AnalyNewsContent(byte[] data, int size, PublicData.NEWSCONTENT newscontent){
		
		int offset = 0;
		
		MDBF mdbf = new MDBF();
		int ret = 0;
		// All records write into the one newscontent object, so the last record read wins.
		while(size > 0){
			ret = mdbf.SetPackage(data, offset, size);
			if(ret <= 0){
				break;
			}
			size -= ret;
			
			for(int i=0; i<mdbf.GetRecNum(); i++){
				mdbf.Goto(i);
				newscontent.time = mdbf.GetFieldValueINT(20);
				newscontent.date = mdbf.GetFieldValueINT(21);
				
				newscontent.title = mdbf.GetFieldValueString(23);
				newscontent.content = mdbf.GetFieldValueString(24);
			}
			
			offset += ret;
		}

		return offset;
	}

	public static int AnalyNewsTitleList(byte[] data, int size, ArrayList<PublicData.NEWTITLE> mNewsTitleList){

		int offset = 0;

		MDBF mdbf = new MDBF();
		int ret = 0;
		// Each record becomes a NEWTITLE holding time, date, topic and title, and is appended
		// without clearing the list.
		while(size > 0){
			ret = mdbf.SetPackage(data, offset, size);
			if(ret <= 0){
				break;
			}
			size -= ret;

			for(int i=0; i<mdbf.GetRecNum(); i++){
				mdbf.Goto(i);
				PublicData.NEWTITLE news = new PublicData.NEWTITLE();

				news.time = mdbf.GetFieldValueINT(20);
				news.date = mdbf.GetFieldValueINT(21);
				news.addition = mdbf.GetFieldValueString(36); //(主话题) (子话题)...
				news.title = mdbf.GetFieldValueString(23);

				mNewsTitleList.add(news);
			}

			offset += ret;
		}

		return offset;
	}

	/**
	 * 从MDBF包里解析内容
	 */
	public static int AnalyF10Content(byte[] data, int size, PublicData.F10CONTENT newscontent){

		int offset = 0;

		MDBF mdbf = new MDBF();
		int ret = 0;
		while(size > 0){
			ret = mdbf.SetPackage(data, offset, size);
			if(ret <= 0){
				break;
			}
			size -= ret;

			for(int i=0; i<mdbf.GetRecNum(); i++){
				mdbf.Goto(i);

				// The total length, this chunk's length and its start position are read along with
				// the content, and the last record read wins.
				newscontent.total_len = mdbf.GetFieldValueINT(70);
				newscontent.own_len = mdbf.GetFieldValueINT(69);
				newscontent.start = mdbf.GetFieldValueINT(68);

				newscontent.content = mdbf.GetFieldValueString(24);
			}

			offset += ret;
		}

		return offset;
	}

	public static int AnalyF10TitleList(byte[] data, int size, ArrayList<PublicData.F10TITLE> mF10TitleList){

		int offset = 0;
		// Unlike the other list parsers, which append, this one clears the list first.
		if (mF10TitleList.size() > 0){
			mF10TitleList.clear();
		}
		MDBF mdbf = new MDBF();
		int ret = 0;
		while(size > 0){
			ret = mdbf.SetPackage(data, offset, size);
			if(ret <= 0){
				break;
			}
			size -= ret;

			for(int i=0; i<mdbf.GetRecNum(); i++){
				mdbf.Goto(i);
				PublicData.F10TITLE news = new PublicData.F10TITLE();

				news.addition = mdbf.GetFieldValueString(36); //(主话题) (子话题)...
				news.title = mdbf.GetFieldValueString(23);

				mF10TitleList.add(news);
			}

			offset += ret;
		}
		return offset;
	}
	
	/**
	 * 生成打新默更包
	 */
	public static int MakeRequest_5(int SessionID, int RequestCode, int pageNo, int requestType, int market, int date, int time, int stockNum, int updateType, int fix_num, byte[] fix, byte[] data, int offset){
		int datasize;
		// Layout: requestType 1, market 1, date 4, time 4, stockNum 4, updateType 1, then a count
		// byte and the fix ids.
		int totalsize = 16+1+1+4+4+4+1+1+fix_num;
		if(data.length-offset < totalsize){
			//空间不够
			datasize = -1;
		}
		else{
			datasize = 16;
			data[offset+datasize] = (byte)requestType;
			datasize += 1;
			// offset+17 is where datasize points at this step.
			data[offset+17] = (byte)market;
			datasize += 1;
			MyByteBuffer.putInt(data, offset+datasize, date);
			datasize += 4;
			MyByteBuffer.putInt(data, offset+datasize, time);
			datasize += 4;
			MyByteBuffer.putInt(data, offset+datasize, stockNum);
			datasize += 4;
			data[offset+datasize] = (byte)updateType;
			datasize += 1;
			data[offset+datasize] = (byte)fix_num;
			datasize += 1;
			MyByteBuffer.putBytes(data, offset+datasize, fix, 0, fix_num);
			datasize += fix_num;
			datasize = CMobileProt.MakeEncryptPackage(0x91, 0x05, pageNo, SessionID, RequestCode, data, offset, datasize, 0);
		}
		return datasize;
	}
	
	public static int Analy_5(MC_FrameHead head, byte[] data, int size, QLMobile app){
		
		//1 requestType 2 market 此市场下原有股票总数 3 指定日期 4 指定时间 5 标记 7 返回个数 8 fieldNum 9 fieldID 10 data
		
		int offset = 0;
		// Skips requestType, then reads market, date and time. The +1 after time skips the flag
		// byte.
		offset += 1;
		byte market = MyByteBuffer.getByte(data, offset); offset += 1;
		int date = MyByteBuffer.getInt(data, offset); offset += 4;
		int time = MyByteBuffer.getInt(data, offset); offset += 4+1;

		// stockNum is the market's overall count, read from bytes 11 and 12.
		int stockNum = MyByteBuffer.getShort(data, offset); offset += 2;
		// The market is recorded on app even when the reply then returns -1 for carrying no
		// stocks.
		app.mDic_Market = market;
		L.e("market", ":market:::::" +market);
		if(stockNum < 1){
			return -1;
		}
		//在此处添加数据
		PublicData.STOCK_DIC stockDic = app.getStockDicByMarket(market);

		stockDic.market = market;
		stockDic.date = date;
		stockDic.time = time;
		
		stockDic.stockNum = stockNum;
		// The first page clears the market's stored list, and later pages append to it.
		if(head.PackageNo == 0){
			stockDic.mStockList.clear();
		}
		
		PublicData.DIC_STOCKINFO temp = null;
		
		// The count for this page is at byte 13 and the field count at byte 15. The ids start at
		// byte 16, which data[i+16] indexes.
		int stockCurNum = MyByteBuffer.getShort(data, offset); offset += 2;
		int fieldnum = MyByteBuffer.getByte(data, offset); offset ++;
		offset += fieldnum;
		int i;
		for(int n=0; n<stockCurNum; n++){
			temp = new PublicData.DIC_STOCKINFO();
			
			for(i=0; i<fieldnum; i++){
				offset += DIC_FIELD_FUNC(data, offset, size, data[i+16], temp);
			}
			// The market is set after the fields, so it always comes from the reply header.
			temp.market = market;
			stockDic.mStockList.add(temp);
		}

		return offset;
	}

	/**
	 * 分析打新默更包的静态信息（每只股票）
	 */
	private static int DIC_FIELD_FUNC(byte[] data, int offset, int size, byte index, PublicData.DIC_STOCKINFO stock){
		// Returns the bytes the field used, or 0 when it does not fit or the id is unknown. Ids 1
		// and 2 both write name, so whichever comes later in the id list wins.
		int ret = 0; //该字段使用数据大小
		switch(index){
		case 1: //股票名称
			if (size - offset >= 16) {
				int namelen = 16;
				stock.name = new byte[namelen];
				System.arraycopy(data, offset, stock.name, 0, namelen); 
				ret = 16;
			}
			break;
		case 2: //股票简称(简写)
			if(size-offset>=8) {
				stock.name = new byte[8];
				STD.bytecpy(stock.name, 0, data, offset, 8);
				ret = 8;
			}
			break;
		case 3: //代码
			if(size-offset>=8){
				stock.code = new byte[8];
				STD.bytecpy(stock.code, 0, data, offset, 8);
				ret = 8;
			}
			break;

		case 5: //证券类别
			if(size-offset>=1){
				stock.zqlb = data[offset];
				ret = 1;
			}
			break;
		default:
			L.e("qlmobile", "----- DIC_FIELD_FUNC ----- Unknown Field - " + (int)index);
		}

		return ret;
	}
	
	/**
	 * 实时行情股票代码列表数据包
	 */
	public static int MakeRequest_22(int SessionID, int RequestCode, int pageNo, PublicData.STOCKINFO[] stock, int num, byte[] data, int offset){
		int datasize;
		// Each stock costs 9 bytes after a 2-byte count slot, of which only the first byte is
		// written.
		int totalsize = 16+2+(1+8)*num;
		if(data.length-offset < totalsize){
			//空间不够
			datasize = -1;
		}
		else{
			datasize = 16;
			data[offset+datasize] = (byte)num;
			datasize += 2;
			for(int i=0; i<num; i++){
				data[offset+datasize] = stock[i].market;
				datasize += 1;
				byte[] temp = stock[i].code.getBytes();
				int codelen = Math.min(temp.length, 8);
				MyByteBuffer.putBytes(data, offset+datasize, temp, 0, codelen);
				datasize += 8;
			}			
			datasize = CMobileProt.MakeEncryptPackage(0x91, 0x16, pageNo, SessionID, RequestCode, data, offset, datasize, 0);
		}
		return datasize;
	}

	/**
	 * 生成板块代码，板块排序，数量，可扩展拷贝的字段列表
	 */
	public static int MakeRequest_24(int SessionID, int RequestCode, int pageNo, String boardID, int sorttype, int startpos, int num, String unsigned, int fix_num, byte[] fix, byte[] data, int offset){
		int datasize;
		// Layout: board id 8, sort 1, startpos 2, num 2, then 40 bytes that are skipped without
		// being written, then a count byte and the fix ids.
		int totalsize = 16+8+1+2+2+40+fix_num;
		if(data.length-offset < totalsize){
			//空间不够
			datasize = -1;
		}
		else{
			datasize = 16;
			
			byte[] temp = boardID.getBytes();
			int len = Math.min(temp.length, 8);
			MyByteBuffer.putBytes(data, offset+datasize, temp, 0, len);
			datasize += 8;
			
			data[offset+datasize] = (byte)sorttype;
			datasize += 1;
			MyByteBuffer.putShort(data, offset+datasize, (short)startpos);
			datasize += 2;
			MyByteBuffer.putShort(data, offset+datasize, (short)num);
			datasize += 2;
			// The position jumps over the 40-byte block, and nothing is written into it.
			datasize += 40;
			
			data[offset+datasize] = (byte)fix_num;
			datasize += 1;
			MyByteBuffer.putBytes(data, offset+datasize, fix, 0, fix_num);
			datasize += fix_num*1;
			datasize = CMobileProt.MakeEncryptPackage(0x91, 0x18, pageNo, SessionID, RequestCode, data, offset, datasize, 0);
		}
		return datasize;
	}
	
	public static int MakeRequest_24(int SessionID, int RequestCode, int pageNo, String boardID, int sorttype, int flag_ts, int startpos, int num, String unsigned, int fix_num, byte[] fix, byte[] data, int offset){
		int datasize;
		// Same as the other overload, except that flag_ts takes the first byte of the 40-byte
		// block and the other 39 bytes are skipped.
		int totalsize = 16+8+1+2+2+1+39+fix_num;
		if(data.length-offset < totalsize){
			//空间不够
			datasize = -1;
		}
		else{
			datasize = 16;
			
			byte[] temp = boardID.getBytes();
			int len = Math.min(temp.length, 8);
			MyByteBuffer.putBytes(data, offset+datasize, temp, 0, len);
			datasize += 8;
			
			data[offset+datasize] = (byte)sorttype;
			datasize += 1;
			MyByteBuffer.putShort(data, offset+datasize, (short)startpos);
			datasize += 2;
			MyByteBuffer.putShort(data, offset+datasize, (short)num);
			datasize += 2;
			data[offset+datasize] = (byte)flag_ts;
			datasize += 1;
			datasize += 39;
			
			data[offset+datasize] = (byte)fix_num;
			datasize += 1;
			MyByteBuffer.putBytes(data, offset+datasize, fix, 0, fix_num);
			datasize += fix_num*1;
			datasize = CMobileProt.MakeEncryptPackage(0x91, 0x18, pageNo, SessionID, RequestCode, data, offset, datasize, 0);
		}
		return datasize;
	}
	
	/**
	 * 解析板块代码，板块排序，数量，可扩展拷贝的字段列表数据包
	 * @param size 数据包中数据长度(不包含包头)
	 * @return 股票总数
	 */
	public static int Analy_24(byte[] data, int size, ArrayList<tagLocalStockData> stock){
		
		
		int offset = 0;
		// After the 8-byte board id and the sort byte come the overall total at 9 and, past
		// startpos, the count in this page at 13. A 40-byte block follows, then the field count at
		// 55 and the ids from 56.
		offset += 8+1;
		int total = MyByteBuffer.getShort(data, offset); offset += 2+2;
		int stocknum = MyByteBuffer.getShort(data, offset); offset += 2;
		
		offset += 40;
		int fieldnum = data[offset]&0x00FF;
		int fieldid_offset = offset + 1;
		offset += 1;
		offset += fieldnum;
		
		tagLocalStockData temp = null;
		int i;
		// The list is cleared, so it holds only this page's stocks.
		stock.clear();
		for(int n=0; n<stocknum; n++){
			temp = new tagLocalStockData();
			for(i=0; i<fieldnum; i++){
				offset += HQ_FIELD_FUNC(data, offset, size, data[i+fieldid_offset], temp);
			}

			temp.HQ_FIELD_FUNC_PRICE(data, fieldid_offset, fieldnum);
			stock.add(temp);
		}
		// Returns the overall total rather than the bytes consumed.
		return total;
	}
	
	/**
	 * 解析实时行情股票代码列表数据包
	 */
	public static int Analy_22(byte[] data, int size, ArrayList<tagLocalStockData> stock){
		
		int offset = 0;
		// A 2-byte count comes first, then 27 bytes per stock: market 1, code 8 and 18 bytes of
		// values.
		int stocknum = MyByteBuffer.getShort(data, offset);
		offset += 2;
		
		byte market;
		String code;
		int k, code_len;
		
		tagLocalStockData temp = null;
		for(int n=0; n<stocknum; n++){
			market = MyByteBuffer.getByte(data, offset); offset++;
			code_len = getByteStringLen(data, offset, 8);
			code = new String(data,  offset,  code_len); offset += 8;
			
			temp = null;
			for(k=0; k<stock.size(); k++){
				if((stock.get(k).code.compareTo(code) == 0) && (stock.get(k).market == market)){
					temp = stock.get(k);
					break;
				}
			}
			if(temp == null){
				// Stocks not in the list are skipped by 18 bytes: zqlb 1, pricedot 1, now 4,
				// yesterday 4 and amount 8.
				offset += 18;
			}
			else{
				temp.zqlb = MyByteBuffer.getByte(data, offset); offset+=1;
				// pricedot is stored before getPriceTimes is called, and both prices are scaled by
				// that stock's own multiplier.
				temp.pricedot = MyByteBuffer.getByte(data, offset); offset+=1;
				int pricetimes = temp.getPriceTimes();
				temp.now = MyByteBuffer.getInt(data, offset); temp.now *= pricetimes; offset+=4;
				temp.yesterday = MyByteBuffer.getInt(data, offset); temp.yesterday *= pricetimes; offset+=4;
				temp.amount = MyByteBuffer.getLong(data, offset); offset+=8;
			}
		}
		return offset;
	}
	
	/**
	 * 解析金融风险揭示书的报文
	 */
	public static int AnalyJJFXJBList(byte[] data, int size, ArrayList<JJFXJB> JJFXJBlist) {
		int offset = 0;
		MDBF mdbf = new MDBF();
		int ret = 0;
		// Each record of each MDBF package becomes one JJFXJB appended to the list.
		while (size > 0) {
			ret = mdbf.SetPackage(data, offset, size);
			if (ret <= 0)
				break;
			size -= ret;
			
			for (int i = 0; i < mdbf.GetRecNum(); i++) {
				mdbf.Goto(i);
				JJFXJB instance = new JJFXJB();
				instance.FXJB=mdbf.GetFieldValueString(21); //风险级别+风险颜色
				instance.FXJBMC=mdbf.GetFieldValueString(22); //风险级别
				instance.FXCSDF=mdbf.GetFieldValueString(23); //风险级别+风险测试得分
				instance.CPRQ=mdbf.GetFieldValueString(24); //产品日期
				instance.BZ=mdbf.GetFieldValueString(25); //备注
				
				JJFXJBlist.add(instance);
			}
			
			offset += ret;
		}
		return offset;
	}
	
	/**
	 * 解析新股代码列表包的报文
	 */
	public static int AnalyIPOList(MDBF mdbf, byte[] data, int size, ArrayList<IPO> IPOlist) {
		int offset = 0;
		
		// Reads the records already loaded into the caller's mdbf. offset never changes, so the
		// return value is always 0.
		for (int i = 0; i < mdbf.GetRecNum(); i++) {
			mdbf.Goto(i);
			IPO instance = new IPO();
			instance.ZQDM=mdbf.GetFieldValueString(8); //代码
			instance.ipo_code=mdbf.GetFieldValueString(22); //ipo标识：数字字符串
			instance.ZQMC=mdbf.GetFieldValueString(9); //名称
			instance.FXJ=mdbf.GetFieldValueString(23); //发行价
			instance.RZSQFY=mdbf.GetFieldValueString(24); //发行费用
			instance.YSRZLL=mdbf.GetFieldValueString(25); //预算融资利率
			instance.XJSQFY=mdbf.GetFieldValueString(26); //限价申购费用
			instance.SSRQ=mdbf.GetFieldValueString(27); //上市日期
			instance.SGKSRQ=mdbf.GetFieldValueString(28); //申购开始日期
			instance.SGJSRQ=mdbf.GetFieldValueString(29); //申购结束日期
			instance.RZJZRQ=mdbf.GetFieldValueString(54); //认购截止日期
			instance.YXRZBL=mdbf.GetFieldValueString(30); //有效融资比例
			instance.ZGSMWJ=mdbf.GetFieldValueString(31); //招股说明文件
			instance.BZ=mdbf.GetFieldValueINT(6); //币种
			instance.BZMC=mdbf.GetFieldValueString(15); //币种
			instance.HL=mdbf.GetFieldValueString(32); //汇率
			instance.SCDM=mdbf.GetFieldValueINT(7); //市场
			instance.SCMC=mdbf.GetFieldValueString(17); //市场名称
			instance.SGSM=mdbf.GetFieldValueString(33); //申购说明
			
			IPOlist.add(instance);
		}
		return offset;
	}
	
	/**
	 * 解析新股代码的详情信息
	 */
	public static int AnalyIPODetail(byte[] data, int size, IPO instance) {
		int offset = 0;
		MDBF mdbf = new MDBF();
		int ret = 0;
		while (size > 0) {
			ret = mdbf.SetPackage(data, offset, size);
			if (ret <= 0)
				break;
			size -= ret;
			
			// Every record writes into the single instance, so the last record read wins.
			for (int i = 0; i < mdbf.GetRecNum(); i++) {
				mdbf.Goto(i);
				instance.ZQDM=mdbf.GetFieldValueString(8); //代码
				instance.ipo_code=mdbf.GetFieldValueString(22); //ipo标识：数字字符串
				instance.ZQMC=mdbf.GetFieldValueString(9); //名称
				instance.ZQZWMC=mdbf.GetFieldValueString(34); //简称
				instance.FXZL=mdbf.GetFieldValueString(35); //发行总量
				instance.PMJZ=mdbf.GetFieldValueString(36); //票面价值
				instance.MSGS=mdbf.GetFieldValueINT(37); //每手股数
				instance.RZSGBZ=mdbf.GetFieldValueINT(38); //认购确认表示：0-未申购 1-人未申购
				instance.ZDSGSL=mdbf.GetFieldValueString(39); //最大申购数量
				instance.AVAILSTEP=mdbf.GetFieldValueString(53); //可用步长?融资金额
				instance.FXJ=mdbf.GetFieldValueString(23); //发行价
				instance.RZSQFY=mdbf.GetFieldValueString(24); //发行费用
				instance.YSRZLL=mdbf.GetFieldValueString(25); //预算融资利率
				instance.XJSQFY=mdbf.GetFieldValueString(26); //限价申购费用
				instance.SSRQ=mdbf.GetFieldValueString(27); //上市日期
				instance.SGKSRQ=mdbf.GetFieldValueString(28); //申购开始日期
				instance.SGJSRQ=mdbf.GetFieldValueString(29); //申购结束日期
				instance.RZJZRQ=mdbf.GetFieldValueString(54); //认购截止日期
				instance.YXRZBL=mdbf.GetFieldValueString(30); //有效融资比例
				instance.ZGSMWJ=mdbf.GetFieldValueString(31); //招股说明文件
				instance.BZ=mdbf.GetFieldValueINT(6); //币种
				instance.BZMC=mdbf.GetFieldValueString(15); //币种
				instance.HL=mdbf.GetFieldValueString(32); //汇率
				instance.SCDM=mdbf.GetFieldValueINT(7); //市场
				instance.SCMC=mdbf.GetFieldValueString(17); //市场名称
				instance.SGSM=mdbf.GetFieldValueString(33); //申购说明
			}
			
			offset += ret;
		}
		return offset;
	}
		
	/**
	 * 解析稳定语发行规模数额表
	 */
	public static int AnalyIPOGMFAList(MDBF mdbf, byte[] data, int size, ArrayList<IPOGMFA> IPOGMFAlist) {
		int offset = 0;
		
		// Also works on the caller's mdbf and always returns 0; each record becomes one IPOGMFA.
		for (int i = 0; i < mdbf.GetRecNum(); i++) {
			mdbf.Goto(i);
			IPOGMFA instance = new IPOGMFA();
			instance.ZQDM=mdbf.GetFieldValueString(8); //代码
			instance.GMSL=mdbf.GetFieldValueString(55); //规模数量
			instance.GMJE=mdbf.GetFieldValueString(56); //规模金额
			instance.BZ=mdbf.GetFieldValueINT(6); //币种:1 CNY, 2 HKD
			instance.BZMC=mdbf.GetFieldValueString(15); //币种名称
			instance.HL=mdbf.GetFieldValueString(32); //汇率
			
			IPOGMFAlist.add(instance);
		}
		return offset;
	}
			
	/**
	 * 解析融资利率表
	 */
	public static int AnalyIPORZLLList(MDBF mdbf, byte[] data, int size, ArrayList<IPORZLL> IPORZLLlist) {
		int offset = 0;
		
		// Each record of the caller's mdbf gives one upper limit and rate pair, and the return
		// value is always 0.
		for (int i = 0; i < mdbf.GetRecNum(); i++) {
			mdbf.Goto(i);
			IPORZLL instance = new IPORZLL();
			instance.RZZE=mdbf.GetFieldValueString(51); //融资金额上限
			instance.RZLL=mdbf.GetFieldValueString(52); //融资利率
			
			IPORZLLlist.add(instance);
		}
		return offset;
	}
	
	/**
	 * 解析客户申购中的股票报文
	 */
	public static int AnalyIPOSGJLList(MDBF mdbf, byte[] data, int size, ArrayList<IPOSGJL> IPOSGJLlist) {
		int offset = 0;
		
		// Each record of the caller's mdbf becomes one IPOSGJL, and the return value is always 0.
		for (int i = 0; i < mdbf.GetRecNum(); i++) {
			mdbf.Goto(i);
			IPOSGJL instance = new IPOSGJL();
			instance.WTBH=mdbf.GetFieldValueString(10); //委托编号
			instance.ZQDM=mdbf.GetFieldValueString(8); //证券代码
			instance.ZQMC=mdbf.GetFieldValueString(9); //证券名称
			instance.ZQZWMC=mdbf.GetFieldValueString(34); //证券中文名称
			instance.SCDM=mdbf.GetFieldValueINT(7); //市场
			instance.SCMC=mdbf.GetFieldValueString(17); //市场名称
			instance.MMLB=mdbf.GetFieldValueINT(40); //买卖类别
			instance.SQFY=mdbf.GetFieldValueString(45); //申请费用
			instance.RZZS=mdbf.GetFieldValueString(41); //融资总额
			instance.RZBL=mdbf.GetFieldValueString(42); //融资比例
			instance.SGSL=mdbf.GetFieldValueString(43); //申购数量
			instance.SGJE=mdbf.GetFieldValueString(44); //申购金额
			instance.CJSL=mdbf.GetFieldValueString(46); //成交数量
			instance.CJJE=mdbf.GetFieldValueString(47); //成交金额
			instance.STATUS=mdbf.GetFieldValueINT(48); //状态：1-申购中 2-已中签 3-未中签 4-默认
			instance.TKZT=mdbf.GetFieldValueINT(49); //退款状态：0 不需要 1-退款中 2-已退款 3-已删除
			instance.STATUS_NAME=mdbf.GetFieldValueString(59); //状态名称
			instance.TKJE=mdbf.GetFieldValueString(50); //退款金额
			instance.SGRQ=mdbf.GetFieldValueString(58); //申购日期
			instance.SSRQ=mdbf.GetFieldValueString(27); //上市日期
			instance.SGKSRQ=mdbf.GetFieldValueString(28); //申购开始日期
			instance.SGJSRQ=mdbf.GetFieldValueString(29); //申购结束日期
			instance.RZJZRQ=mdbf.GetFieldValueString(54); //认购截止日期
			instance.BZ=mdbf.GetFieldValueINT(6); //币种:1 CNY, 2 HKD
			instance.BZMC=mdbf.GetFieldValueString(15); //币种名称
			instance.HL=mdbf.GetFieldValueString(32); //汇率
			instance.CGBZ=mdbf.GetFieldValueINT(60); //撤销标志：0-可撤 1-不可撤 2-部分成交
			
			IPOSGJLlist.add(instance);
		}
		return offset;
	}
	
	/**
	 *  解析报文
	 */
	public static int AnalySanBanList(byte[] data, int size, ArrayList<SanBan> list) {
		int offset = 0;
		MDBF mdbf = new MDBF();
		L.e("123", "-----------AnalySanBanList-------------");
		int ret = 0;
		// Reads MDBF packages until SetPackage reports nothing used. Each record is appended as
		// one SanBan.
		while (size > 0) {
			ret = mdbf.SetPackage(data, offset, size);
			if (ret <= 0){
				break;
			}
			size -= ret;
			L.e("123", "-----------mdbf.GetRecNum()-------------"+mdbf.GetRecNum());
			for (int i = 0; i < mdbf.GetRecNum(); i++) {
				mdbf.Goto(i);
				SanBan instance = new SanBan();
				instance.ZQDM=mdbf.GetFieldValueString(8); //代码
				instance.ZQMC=mdbf.GetFieldValueString(9); //名称
				instance.MMLB=mdbf.GetFieldValueINT(22); //买卖类别 int
				instance.MMLBMC=mdbf.GetFieldValueString(23); //名称
				instance.LSH=mdbf.GetFieldValueString(38); //证券类别
				
				instance.SBWTSL=mdbf.GetFieldValueINT(36); //委托数量 int
				instance.SBWTJG=mdbf.GetFieldValueString(37); //委托价格
				instance.SBXW=mdbf.GetFieldValueString(35); //申报席位
				instance.YHJBXX=mdbf.GetFieldValueString(39); //银行即办信息
				instance.ZHXM=mdbf.GetFieldValueString(40); //账户姓名
				instance.WTBH=mdbf.GetFieldValueString(10); //委托编号
				instance.WTSJ=mdbf.GetFieldValueString(26); //委托时间
				instance.BZ=mdbf.GetFieldValueString(41); //币种
				instance.SBZH=mdbf.GetFieldValueString(33); //申报账户
				instance.YDXH=mdbf.GetFieldValueString(24); //印鉴序号
				instance.SCDM=mdbf.GetFieldValueINT(7); // 市场代码 int
				instance.SCMC=mdbf.GetFieldValueString(17); // 市场名称
				
				list.add(instance);
			}
			
			offset += ret;
		}
		return offset;
	}
	
	/**
	 * 解析三板交易实时主推报文
	 */
	public static int AnalySanBanWTCXList(byte[] data, int size, ArrayList<SanBan> list) {
		int offset = 0;
		MDBF mdbf = new MDBF();
		int ret = 0;
		
		// Same package loop, filling the order-query fields of each SanBan.
		while (size > 0) {
			ret = mdbf.SetPackage(data, offset, size);
			if (ret <= 0) {
				break;
			}
			size -= ret;
			
			for (int i = 0; i < mdbf.GetRecNum(); i++) {
				mdbf.Goto(i);
				SanBan instance = new SanBan();
				instance.ZJZH=mdbf.GetFieldValueString(1); //资金账号:=投资者帐号/交易帐号
				instance.WTBH=mdbf.GetFieldValueString(10); //委托编号
				instance.WTRQ=mdbf.GetFieldValueString(27); //委托日期
				instance.WTSJ=mdbf.GetFieldValueString(26); //委托时间
				instance.SCDM=mdbf.GetFieldValueINT(7); // 市场代码 int
				instance.SCMC=mdbf.GetFieldValueString(17); // 市场名称
				instance.GDZH=mdbf.GetFieldValueString(5); // 股东帐号
				instance.ZQDM=mdbf.GetFieldValueString(8); //证券代码=代码
				instance.ZQMC=mdbf.GetFieldValueString(9); //名称
				instance.MMLB=mdbf.GetFieldValueINT(22); //买卖类别 int
				instance.MMLBMC=mdbf.GetFieldValueString(23); //买卖名称
				instance.WTSL=mdbf.GetFieldValueINT(20); //委托数量
				instance.WTJG=mdbf.GetFieldValueString(21); //委托价格
				instance.WTZT=mdbf.GetFieldValueINT(29); //委托状态
				instance.WTZTMC=mdbf.GetFieldValueString(30); //委托状态名称
				instance.CJSL=mdbf.GetFieldValueINT(31); //成交数量
				instance.CJJG=mdbf.GetFieldValueString(32); //成交价格
				instance.SBZH=mdbf.GetFieldValueString(33); //申报帐号
				instance.FDYY=mdbf.GetFieldValueString(34); //废单原因
				instance.SBXW=mdbf.GetFieldValueString(35); //申报席位
				instance.SBWTSL=mdbf.GetFieldValueINT(36); //申报委托数量
				instance.SBWTJG=mdbf.GetFieldValueString(37); //申报委托价格
				
				list.add(instance);
			}
			
			offset += ret;
		}
		
		return offset;
	}

	public static int AnalyBrokerCompany(byte[] data, int size, tagBrokerCompany obj) {
		int offset = 0;
		MDBF mdbf = new MDBF();
		int ret = 0;

		while (size > 0) {
			ret = mdbf.SetPackage(data, offset, size);
			if (ret <= 0) {
				break;
			}
			size -= ret;

			// Every record writes into the single obj, so the last record read wins.
			for (int i = 0; i < mdbf.GetRecNum(); i++) {
				mdbf.Goto(i);
				obj.start=mdbf.GetFieldValueINT(22);
				obj.start=mdbf.GetFieldValueINT(23);

				obj.name_short=mdbf.GetFieldValueString(24);
				obj.name=mdbf.GetFieldValueString(25);
				obj.code=mdbf.GetFieldValueString(26);

			}
			offset += ret;
		}

		return offset;
	}
}
