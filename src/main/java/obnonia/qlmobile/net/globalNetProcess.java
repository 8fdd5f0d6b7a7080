/*
 * Builds outgoing request packets for a market-data, news and account server and queues them on a
 * global_net_class connection. Each public method fills a fresh byte buffer through CMobileProt:
 * either binary quote requests written by the MakeRequest_NN builders, or MDBF field packages
 * placed after a 16-byte head and wrapped by MakeEncryptPackage, and then hands the finished bytes
 * to netClass.addSendData. The methods share state on netClass: most set mPageId before building,
 * all but a few advance mRequestCode, and mSessionID is stamped into session-bound requests.
 * Methods that leave mPageId alone reuse whatever page the previous call stored, so call order
 * decides which page those requests carry. Several methods write two or more requests back to back
 * into one buffer, and the running offset returned by each builder decides where the next one
 * starts.
 */
package obnonia.qlmobile.net;

import android.os.Build;

import java.util.ArrayList;

import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;

/**
 * Holds only static request builders; every method takes the connection object as its first
 * argument instead of keeping state here.
 */
public class globalNetProcess {

    /**
     * Private so the class is never instantiated; all access is through the static methods.
     */
    private globalNetProcess() {
    }
    
    /**
     * Treats a security as an index when its category zqlb is 1 or its market is 9; for example
     * market 9 with zqlb 0 still counts as an index. The trend and detail requests below use this
     * test to pick which extra field ids to ask for.
     */
    public static boolean IsIndex(int market, int zqlb) {
        return ((zqlb == 1) || (market == 9)) ? true: false;
    }

	/**
	 * Requests quote data (page 32) for a slice of the given stock list.
	 */
	public static int RequestStockList_3(global_net_class netClass, ArrayList<tagLocalStockData> stocklist, int start, int num) {

		// All requests built by one call are written into this 8192-byte buffer, and only the
		// prefix the builder reports is sent.
		byte[] data = new byte[8192];
		// Clamps num to the items left after start; for example with 10 items, start 8 and num 5,
		// num becomes 2. A start past the end makes num negative, and the array allocation below
		// then throws NegativeArraySizeException.
		if(num > stocklist.size() - start)
			num = stocklist.size() - start;
		
		// Copies just market and code from each list entry into the STOCKINFO form that
		// MakeRequest_12 takes; other fields of the local entries are not sent.
		PublicData.STOCKINFO[] stock = new PublicData.STOCKINFO[num];
		for(int i = 0; i < num; i++) {
			stock[i] = new PublicData.STOCKINFO();
			stock[i].market = stocklist.get(start + i).market;
			stock[i].code = stocklist.get(start + i).code;
		}
		
		// Empty push and fix lists mean no extra field ids are added to this request.
		byte[] push = {};
		byte[] fix = {};
		// The page id is stored on the shared connection object before building, so it is both
		// written into this request and left behind for later calls that do not set their own
		// page.
		netClass.mPageId = 32 ;
		// mRequestCode++ sends the current code and then advances the counter; the returned size
		// is the number of bytes written from offset 0.
		int size = CMobileProt.MakeRequest_12(netClass.mSessionID, 
				netClass.mRequestCode++, 
				netClass.mPageId, 
				stock, 
				num, 
				fix.length, 
				fix, 
				push.length,
				push, 
				data, 
				0);
		
		// Queues only the first size bytes of the buffer, not the whole 8192.
		netClass.addSendData(data, 0, size);

		return 0;
	}

	/**
	 * Requests quote data (page 21) for a slice of the given index list.
	 */
	public static int RequestIndexList(global_net_class netClass, ArrayList<tagLocalStockData> stocklist, int start, int num) {
		// Same slice-and-copy steps as RequestStockList_3, differing only in the page id sent.
		byte[] data = new byte[8192];
		// Clamps num to what is left after start, as in the other list requests.
		if(num > stocklist.size() - start)
			num = stocklist.size() - start;
		
		PublicData.STOCKINFO[] stock = new PublicData.STOCKINFO[num];
		for(int i = 0; i < num; i++) {
			stock[i] = new PublicData.STOCKINFO();
			stock[i].market = stocklist.get(start + i).market;
			stock[i].code = stocklist.get(start + i).code;
		}
		byte[] push = {};
		byte[] fix = {};
		// Page 21 is the same page RequestIndex uses for its whole-list variant.
		netClass.mPageId = 21 ;
		int size = CMobileProt.MakeRequest_12(netClass.mSessionID, 
				netClass.mRequestCode++, 
				netClass.mPageId, 
				stock, 
				num, 
				fix.length, 
				fix, 
				push.length,
				push, 
				data, 
				0);
		
		netClass.addSendData(data, 0, size);
		return 0;
	}
	/**
	 * Requests quote data (page 12) for a slice of the given stock list.
	 */
	public static int RequestStockList(global_net_class netClass, ArrayList<tagLocalStockData> stocklist, int start, int num) {
		// Third copy of the slice request; only the page id (12) differs from RequestStockList_3
		// and RequestIndexList.
		byte[] data = new byte[8192];
		// Clamps num to the items left after start.
		if(num > stocklist.size() - start)
			num = stocklist.size() - start;
		
		PublicData.STOCKINFO[] stock = new PublicData.STOCKINFO[num];
		for(int i = 0; i < num; i++) {
			stock[i] = new PublicData.STOCKINFO();
			stock[i].market = stocklist.get(start + i).market;
			stock[i].code = stocklist.get(start + i).code;
		}
		byte[] push = {};
		byte[] fix = {};
		// Page 12 marks this as the plain stock-list quote request.
		netClass.mPageId = 12 ;
		int size = CMobileProt.MakeRequest_12(netClass.mSessionID, 
				netClass.mRequestCode++, 
				netClass.mPageId, 
				stock, 
				num, 
				fix.length, 
				fix, 
				push.length,
				push, 
				data, 
				0);
		
		netClass.addSendData(data, 0, size);
		return 0;
	}
	
	/**
	 * Requests simple trend data, one request per stock.
	 */
	public static int RequestSimpleTrendData(global_net_class netClass, ArrayList<tagLocalStockData> stocklist, int start, int num,int funcid) {
		
		// One buffer holds one trend request per stock, written back to back.
		byte[] data = new byte[8192];
		// size is the running write offset; each builder call starts at the current size and the
		// return value is added to it.
		int size = 0;
		// Clamps num to the items left after start.
		if(num > stocklist.size() - start)
			num = stocklist.size() - start;
		
		PublicData.STOCKINFO[] stock = new PublicData.STOCKINFO[num];
		for(int i = 0; i < num; i++) {
			stock[i] = new PublicData.STOCKINFO();
			stock[i].market = stocklist.get(start + i).market;
			stock[i].code = stocklist.get(start + i).code;
		}
		
		// The caller-chosen funcid becomes the page id for every per-stock request in this batch.
		netClass.mPageId = funcid;
		// Writes num separate MakeRequest_13 requests, each with its own request code; with num 3
		// and a starting code c, the codes sent are c, c+1 and c+2, and all three go out in a
		// single addSendData call.
		for(int i = 0; i < num; i++) {
			
			// Each per-stock request asks for the single field id 1.
			byte[] fieldid = {1};
			
			size += CMobileProt.MakeRequest_13(netClass.mSessionID, 
					netClass.mRequestCode++, 
					netClass.mPageId, 
					stock[i].market, 
					stock[i].code, 
					0, 
					fieldid.length, 
					fieldid,
					data, 
					size);
		}
		// Sends the combined bytes of all per-stock requests at once.
		netClass.addSendData(data, 0, size);
		return 0;
	}	

	public static int Request13(global_net_class netClass, byte market, String code) {
		// Builds a single MakeRequest_13 trend request for one security on page 19, asking only
		// for field id 1.
		byte[] data = new byte[8192];
		int size = 0;
		
		// Page 19 is shared with Request10 and both Request24 overloads.
		netClass.mPageId = 19;
		
		byte[] fieldid = {1};

		// size starts at 0, so the request is written at the start of the buffer.
		size += CMobileProt.MakeRequest_13(netClass.mSessionID, 
				netClass.mRequestCode++, 
				netClass.mPageId, 
				market, 
				code, 
				0, 
				fieldid.length, 
				fieldid,
				data, 
				size);
		
		netClass.addSendData(data, 0, size);
		return 0;
	}
	
	public static int Request10(global_net_class netClass, int market, String code) {
		// Builds a single MakeRequest_10 quote request with empty fix and push field lists on page
		// 19.
		byte[] data = new byte[8192];
		byte[] push = {};
		byte[] fix = {};
		
		netClass.mPageId = 19;
		netClass.mRequestCode++;

		// The code written here is the value of mRequestCode after the increment on the previous
		// line, and the counter is advanced again afterwards.
		int size = CMobileProt.MakeRequest_10(netClass.mSessionID, 
				netClass.mRequestCode++, 
				netClass.mPageId, 
				market, 
				code, 
				fix.length, 
				fix, 
				push.length,
				push, 
				data, 
				0);
		
		netClass.addSendData(data, 0, size);
		return 0;
	}

	public static int Request17(global_net_class netClass, int market, int boardID, int sorttype, int startpos, int num) {
		// Builds one MakeRequest_17 sorted-list request on page 18 for a market and board,
		// covering startpos to startpos+num.
		byte[] data = new byte[8192];
		
		byte[] push = {};
		byte[] fix = {};

		netClass.mPageId = 18;
		// The counter is advanced first and the new value is sent, unlike the methods that pass
		// mRequestCode++ inline and send the old value.
		netClass.mRequestCode++;

		int size = CMobileProt.MakeRequest_17(netClass.mSessionID, 
				netClass.mRequestCode, 
				netClass.mPageId, 
				market, 
				boardID, 
				sorttype, 
				startpos, 
				num, 
				fix.length, 
				fix, 
				push.length,
				push, 
				data, 
				0);
		
		netClass.addSendData(data, 0, size);
		return 0;
	}
	
	public static int Request24(global_net_class netClass, String boardID, int sorttype, int startpos, int num, String unsigned) {
		// Builds one MakeRequest_24 request keyed by a string board id on page 19, with no fix
		// field list.
		byte[] data = new byte[8192];
		
		byte[] fix = {};
		
		netClass.mPageId = 19;
		netClass.mRequestCode++;
		
		// The unsigned string is passed through unchanged as its own argument between num and the
		// fix list.
		int size = CMobileProt.MakeRequest_24(netClass.mSessionID, 
				netClass.mRequestCode, 
				netClass.mPageId, 
				boardID, 

				sorttype,startpos, num, 
				unsigned, 

				fix.length, 
				fix, 
				data, 
				0);
		
		netClass.addSendData(data, 0, size);
		return 0;
	}

	public static int Request24_ZHPM(global_net_class netClass, String boardID, int  startpos, int num, String unsigned, PublicData.ZHPMData zhpmData) {	
		// Builds one composite-ranking MakeRequest_24 request on page 104 whose fix field list
		// depends on the ranking's sort type.
		byte[] data = new byte[8192];
		// Thirty-two bytes is ample for setFieldId, which writes at most nine ids.
		byte[] fix = new byte[32];
		// fix_num is how many leading bytes of fix are valid: 8 common ids plus one more for the
		// sort types setFieldId recognises.
		int fix_num = setFieldId(zhpmData.type, fix);
		
		netClass.mPageId = 104;
		netClass.mRequestCode++;
		// zhpmData.type is sent as the sort type, so the same value both selects the extra field
		// id and orders the result.
		int size = CMobileProt.MakeRequest_24(netClass.mSessionID, 
				netClass.mRequestCode, 
				netClass.mPageId,
				boardID, 
				zhpmData.type,
				startpos, 
				num, 
				unsigned,  
				fix_num, 
				fix, 
				data, 
				0);

		netClass.addSendData(data, 0, size);
		return 0;
	}
		
	
	public static int Request24(global_net_class netClass, String boardID, int sorttype, int flag_ts, int startpos, int num, String unsigned) {
		// Same as the other Request24 overload except that flag_ts is passed between sorttype and
		// startpos.
		byte[] data = new byte[8192];
		
		byte[] fix = {};
		
		netClass.mPageId = 19;
		netClass.mRequestCode++;

		// The request code sent is the value after the increment on the previous line.
		int size = CMobileProt.MakeRequest_24(netClass.mSessionID, 
				netClass.mRequestCode, 
				netClass.mPageId, 
				boardID, 
				sorttype, flag_ts,startpos, num, 
				unsigned, 

				fix.length, 
				fix, 
				data, 
				0);
		
		netClass.addSendData(data, 0, size);
		return 0;
	}

	public static int RequestSortList(global_net_class netClass, int market, int style, int sorttype, int startpos, int num) {
		// Builds one MakeRequest_17 sorted-list request on page 17; style is passed where
		// Request17 passes a board id.
		byte[] data = new byte[8192];
		
		byte[] push = {};
		byte[] fix = {};

		netClass.mPageId = 17;
		// Pre-increment, so the new counter value is the one written into the request.
		netClass.mRequestCode++;

		int size = CMobileProt.MakeRequest_17(netClass.mSessionID, 
				netClass.mRequestCode, 
				netClass.mPageId, 
				market, 
				style, 
				sorttype, 
				startpos, 
				num, 
				fix.length, 
				fix, 
				push.length,
				push, 
				data, 
				0);
		
		netClass.addSendData(data, 0, size);
		return 0;
	}
	
	public static int RequestZhuliSort(global_net_class netClass, int market, int style, int sorttype,
			int startpos, int num, boolean orderflag) {
		// Builds one MakeRequest_17 sorted-list request on page 100 with eleven push field ids.
		byte[] data = new byte[8192];
		
		// Eleven slots: the first ten are fixed below and the last is filled from the sort type.
		byte[] push = new byte[11];

		push[0] = 9;
		push[1] = 10;
		push[2] = 30;
		push[3] = 12;
		push[4] = 11;
		push[5] = 5;
		push[6] = 1;
		push[7] = 17;
		push[8] = 23;
		push[9] = 19;

		byte[] fix = new byte[0];

		// the last push field depends on the sort column
		int type = sorttype;
		// When orderflag is false the high bit is cleared before the lookup; for example sorttype
		// 0x84 (132) becomes 4, which maps to field 15, while with orderflag true 132 matches no
		// case and the last push byte is 0.
		if (!orderflag)
			type = sorttype & 0x7f;
		// Only the lookup uses the masked value; the unmasked sorttype is still what
		// MakeRequest_17 receives below.
		push[push.length - 1] = getFieldbySort(type);

		netClass.mPageId = 100;

		// Post-increment here, so the old counter value is sent.
		int size = CMobileProt.MakeRequest_17(netClass.mSessionID,
				netClass.mRequestCode++,
				netClass.mPageId,
				market,
				style,
				sorttype,
				startpos,
				num,
				fix.length,
				fix,
				push.length, push, data, 0);

		netClass.addSendData(data, 0, size);
		return 0;
	}
	
	/**
	 * Requests trend data; for func 103 only the trend request is sent, otherwise a quote request precedes it.
	 */
	public static int RequestTrendData(global_net_class netClass, int market, String code, int zqlb, int func) {
		// Both the quote request and the trend request are written into this one buffer.
		byte[] data = new byte[8192];
		int size = 0;
		
		// The same func value is the page id for both requests built below.
		netClass.mPageId = func;
		
        // For any func other than 103 a quote request is written first at offset 0; for 103 size
        // stays 0, so the trend request starts at the beginning of the buffer.
        if (func != 103) {
            // 128-byte scratch arrays; pushPos and fixPos count the ids actually written, and only
            // those counts are passed to the builder.
            byte[] push = new byte[128];
            byte[] fix = new byte[128];
            int pushPos = 0;
            int fixPos = 0;
            
            // The base list is 23 push ids; func 101 adds 2 more for an index or 3 for anything
            // else.
            push[pushPos++] = 9;
            push[pushPos++] = 10;
            push[pushPos++] = 5;
            push[pushPos++] = 17;
            push[pushPos++] = 2;
            push[pushPos++] = 7;
            push[pushPos++] = 6;
            push[pushPos++] = 3;
            push[pushPos++] = 4;
            push[pushPos++] = 18;
            push[pushPos++] = 21;
            push[pushPos++] = 14;
            push[pushPos++] = 74;
            push[pushPos++] = 25;
            push[pushPos++] = 15;
            push[pushPos++] = 16;
            push[pushPos++] = 18;

            push[pushPos++] = 40;
            push[pushPos++] = 31;

            // Ids above 127 are stored through byte casts; the trailing comments give the
            // resulting signed values.
            push[pushPos++] = (byte)0xa0; //-96
            push[pushPos++] = (byte)0xa1; //-95
            push[pushPos++] = (byte)0xa2; //-94
            push[pushPos++] = (byte)(byte)0xa3; //-93
            
            // Seven fix ids are common to every func; func 101 adds two more.
            fix[fixPos++] = 30;
            fix[fixPos++] = 12;
            fix[fixPos++] = 11;
            fix[fixPos++] = 1;
            fix[fixPos++] = 19;
            fix[fixPos++] = 20;
            fix[fixPos++] = 80;
            
            // Only func 101 extends the lists; the index variant leaves out push id 102, giving 25
            // push and 9 fix ids against 26 and 9 for a non-index.
            if(func == 101 && IsIndex(market, zqlb)) {
                push[pushPos++] = 77;
                push[pushPos++] = 108;
                fix[fixPos++] = 99;
                fix[fixPos++] = 100;
            } 
            else if(func == 101) {
                push[pushPos++] = 102;
                push[pushPos++] = 77;
                push[pushPos++] = 108;
                fix[fixPos++] = 99;
                fix[fixPos++] = 100;
            }
            // pushPos and fixPos, not the array lengths, tell MakeRequest_10 how many ids to read
            // from push and fix.
            size = CMobileProt.MakeRequest_10(netClass.mSessionID, 
                    netClass.mRequestCode++, 
                    netClass.mPageId, 
                    market, 
                    code, 
                    fixPos, 
                    fix, 
                    pushPos,
                    push, 
                    data, 
                    0);
        }

		byte[] fieldid;
		// The trend request's field list is chosen with the same func 101 and IsIndex test used
		// for the quote request above.
		if(func == 101 && IsIndex(market, zqlb)) {
			byte[] id = {1, 2, 9, 10, 5, 14, 15, 19,};
			fieldid = id; 
		}
		else if(func == 101) {
			byte[] id = {1, 2, 9, 10, 5, 16, 17, 18, 14, 15,};
			fieldid = id; 
		}
		else if (func == 103) {
		    byte[] id = {1, 2};
		    fieldid = id;
		}
		else {
			byte[] id = {1, 2, 9, 10, 5, 22, 23, 24,};
			fieldid = id;
		}
		
		// Appended at offset size, so it carries the request code that follows the quote request's
		// code.
		size += CMobileProt.MakeRequest_13(netClass.mSessionID, 
				netClass.mRequestCode++, 
				netClass.mPageId, 
				market, 
				code, 
				0, 
				fieldid.length, 
				fieldid,
				data, 
				size);
		
		netClass.addSendData(data, 0, size);
		return 0;
	}

	public static int RequestTrendData_S(global_net_class netClass, int market, String code, int zqlb, int func) {
		// Sends only the trend request, without the quote request that RequestTrendData puts in
		// front of it.
		byte[] data = new byte[8192];
		int size = 0;
		
		netClass.mPageId = func;
		
		byte[] fieldid;
		
		// Only func 103 produces a non-empty field list ({1, 2}); every other branch sends the
		// trend request with zero field ids.
		if(func == 101 && IsIndex(market, zqlb)) {
			byte[] id = {};
			fieldid = id; 
		}
		else if(func == 101) {
			byte[] id = {};
			fieldid = id; 
		}
		else if (func == 103) {
			byte[] id = {1, 2};
			fieldid = id; 
		} else if (zqlb == 1) {
				byte[] id = {};
				fieldid = id;
		}else {
				byte[] id = {};
				fieldid = id; 
		}
		
		// size is 0 here, so this single request starts at the beginning of the buffer.
		size += CMobileProt.MakeRequest_13(netClass.mSessionID, 
				netClass.mRequestCode++, 
				netClass.mPageId, 
				market, 
				code, 
				0, 
				fieldid.length, 
				fieldid,
				data, 
				size);
		
		netClass.addSendData(data, 0, size);
		return 0;
	}
	
	/**
	 * Requests historical trend data; a negative dateflag counts days backwards.
	 */
	public static int RequestHistTrendData(global_net_class netClass, tagLocalStockData stock, int dateflag, int date, int func) {
		// Holds one MakeRequest_18 request per requested day, written back to back.
		byte[] data = new byte[8192];
		int size = 0;
		
		byte[] fieldid;
		
		// Uses the stock object's own IsIndex method rather than the static market/zqlb test
		// above.
		if(func == 101 && stock.IsIndex()) {
			byte[] id = {1, 2, 9, 10, 5, 14, 15, 19,};
			fieldid = id; 
		}
		else if(func == 101) {
			byte[] id = {1, 2, 9, 10, 5, 16, 17, 18, 14, 15,};
			fieldid = id; 
		}
		else if (stock.zqlb == 1) {
			byte[] id = {1, 2, 9, 10, 5, 21};
			fieldid = id; 
		}
		else {
			byte[] id = {1, 2, 9, 10, 5, 22, 23, 24,};
			fieldid = id; 
		}
		
		netClass.mPageId = func;

        // The sign of dateflag only selects how day offsets are numbered; its magnitude is the
        // number of days requested.
        int days = (dateflag < 0) ? (-dateflag) : dateflag;
		// For a nonzero dateflag one request per day is built; stock.hisTrendData must have at
		// least that many entries, or the indexing below throws.
		if(days > 0) {
			// Records the day count on the stock so the same object knows how many hisTrendData
			// slots this batch fills.
			stock.hisDays = days;
			for(int i = 0; i < days; i++) {
				// Pre-increment, so each day gets a new code and the same value is both stored on
				// the stock and sent.
				netClass.mRequestCode++;
				int requestcode = netClass.mRequestCode;

				// Slots are filled from the end: i 0 goes to slot days-1, so with 3 days the codes
				// land in slots 2, 1 and 0; a reply can be matched to its slot by request code.
				stock.hisTrendData[days - 1 - i].requestCode = requestcode;

				// For dateflag -3 the offsets are -3, -2 and -1, so slot 0 gets offset -1; for
				// dateflag 3 they are 1, 2 and 3, so slot 0 gets offset 3.
				int dayOffset = (dateflag < 0) ? (dateflag + i) : (i + 1);
				size += CMobileProt.MakeRequest_18(netClass.mSessionID, 
						requestcode, 
						netClass.mPageId, 
						stock.market, 
						stock.code, 
						dayOffset, 
						date, 
						fieldid.length, 
						fieldid,
						data, 
						size);
			}
		} 
		else {
			// Reached when dateflag is 0: a single request with offset 0 fills slot 0 and hisDays
			// becomes 1.
			stock.hisDays = 1;
			netClass.mRequestCode++;
			int requestcode = netClass.mRequestCode;

			stock.hisTrendData[0].requestCode = requestcode;
			size += CMobileProt.MakeRequest_18(netClass.mSessionID, 
					requestcode, 
					netClass.mPageId, 
					stock.market, 
					stock.code, 
					dateflag, 
					date, 
					fieldid.length, 
					fieldid,
					data, 
					size);
		}
				
		netClass.addSendData(data, 0, size);
		return 0;
	}

	/**
	 * Requests quote data followed by K-line data.
	 */
	public static int RequestKLineData(global_net_class netClass, int market, String code, int zqlb, 
			int period, int lastdate, int num, int func) {
		// Holds a quote request followed by a K-line request for the same security.
		byte[] data = new byte[8192];
		
		netClass.mPageId = func;
		
		// weightId is a second id list that MakeRequest_31 takes alongside the field ids.
		byte[] fieldid = null, weightId = null;
        byte[] push = new byte[0];
        byte[] fix = new byte[0];

        // The quote request with empty field lists is written first at offset 0; its size is the
        // offset where the K-line request starts.
        int size = CMobileProt.MakeRequest_10(netClass.mSessionID, netClass.mRequestCode++, 
                netClass.mPageId, market, code, fix.length, fix, push.length, push, data, 0);
        
		// func 102 asks for nine K-line field ids, other funcs for ten.
		if(func == 102) {
			fieldid = new byte[]{11, 12, 13, 14, 15, 20, 24, 23, 22};
		}
		else {
			fieldid = new byte[]{11, 12, 13, 14, 15, 17, 6, 16, 28, 29};
		}

		// The same six weight ids are sent for every func.
		weightId = new byte[]{1, 2, 3, 4, 5, 6};

		// period, lastdate and num are passed straight through; the K-line request gets the code
		// after the quote request's code.
		size += CMobileProt.MakeRequest_31(netClass.mSessionID, netClass.mRequestCode++, 
		        netClass.mPageId, market, code, 1, period, 0, lastdate, num, fieldid.length, 
		        fieldid, weightId.length, weightId, data, size);
		
		netClass.addSendData(data, 0, size);
		return 0;
	}	

	/**
	 * Requests K-line data only.
	 */
	public static int RequestKLineData_S(global_net_class netClass, int market, String code, int zqlb, 
			int period, int lastdate, int num, int func) {
		// Builds only the K-line request, without the leading quote request that RequestKLineData
		// adds.
		byte[] data = new byte[8192];
		int size = 0;
		
		netClass.mPageId = func;
		
		byte[] fieldid;
		
		// The func 102 list matches RequestKLineData; the other list differs from that method's.
		if(func == 102) {
			byte[] id = {11, 12, 13, 14, 15, 20, 24, 23, 22};
			fieldid = id; 
		}
		else {
			byte[] id = {11, 12, 13, 14, 15, 17, 6, 16, 17, 28 , 29};
			fieldid = id; 
		}
		
		// Weight ids 1 through 6, the same as in RequestKLineData.
		byte[] weightId = new byte[6];
		
		weightId[0] = 1;
		weightId[1] = 2;
		weightId[2] = 3;
		weightId[3] = 4;
		weightId[4] = 5;
		weightId[5] = 6;

		// size is 0, so the request starts at the beginning of the buffer.
		size += CMobileProt.MakeRequest_31(netClass.mSessionID, 
				netClass.mRequestCode++, 
				netClass.mPageId, 
				market, 
				code, 
				1, period, 0, 
				lastdate, num,
				fieldid.length, 
				fieldid, 
				weightId.length,
				weightId,
				data, 
				size);
		
		netClass.addSendData(data, 0, size);
		return 0;
	}	

	
	/**
	 * Requests quote data and, for non-index securities, tick details.
	 */
	public static int Request10_14(global_net_class netClass, int market, String code, int zqlb, int num, boolean flag) {
		// Holds a quote request with large push and fix lists and, for non-index securities, a
		// tick-detail request after it.
		byte[] data = new byte[8192];
		byte[] fieldid = null;
		// Page 14 is also used by RequestDetailData; Request14 reuses whatever page was last
		// stored.
		netClass.mPageId = 14;
		
        // 128-byte scratch arrays; pushPos and fixPos count the valid ids passed on.
        byte[] push = new byte[128];
        byte[] fix = new byte[128];

        int pushPos = 0;
		int fixPos = 0;
		
		// Fourteen push ids are common to index and non-index securities.
		push[pushPos++] = 9;     
		push[pushPos++] = 10;	   
		push[pushPos++] = 5;   
		push[pushPos++] = 17;	   
		push[pushPos++] = 2;	   
		push[pushPos++] = 7;	  
		push[pushPos++] = 6;
		push[pushPos++] = 3;
		push[pushPos++] = 4;
		push[pushPos++] = 18;
		push[pushPos++] = 21;
		
		push[pushPos++] = 40;	  
   		push[pushPos++] = 15; 	   

		push[pushPos++] = 23;
		
		// Indexes get five extra push ids; everything else gets a longer list whose order-book
		// part depends on the user's rights.
		if(IsIndex(market, zqlb)) {
			push[pushPos++] = 41;
			push[pushPos++] = 42;
			push[pushPos++] = 43;
			push[pushPos++] = 44;
      	   push[pushPos++] = 47;
		} else {
			push[pushPos++] = 14;
			push[pushPos++] = 25;
			push[pushPos++] = 16;
			push[pushPos++] = 75;
			
	        // extended order book fields depend on market rights
	        if (netClass.mMyApp.m_hkrights == 2 && market == 3){
		   		push[pushPos++] = 76;
	            push[pushPos++] = 77;
	            push[pushPos++] = 78;
	            push[pushPos++] = 79;
	        } else {
	        	// Market 1 with m_l2rights_sh above 0, or market 2 with m_l2rights_sz above 0,
	        	// gets ids 76 to 78; all other cases get the single id 74.
	        	if ( (netClass.mMyApp.m_l2rights_sh > 0 && market == 1)
						||(netClass.mMyApp.m_l2rights_sz > 0 && market == 2)) {
			   		push[pushPos++] = 76;
		            push[pushPos++] = 77;
		            push[pushPos++] = 78;
		        } else {
			   		push[pushPos++] = 74;
		        }
	        }
	        
			push[pushPos++] = 8;

	        push[pushPos++] = 70;
	        push[pushPos++] = 71;
	       
	        push[pushPos++] = 71;
	        
			// Ids above 127 are stored through byte casts; -9 is written directly as a signed
			// byte.
			push[pushPos++] = (byte)0xa0; //-96
			push[pushPos++] = (byte)0xa1; //-95
			push[pushPos++] = (byte)0xa2; //-94
			push[pushPos++] = -9;
			push[pushPos++] = (byte)0xa3; //-93
			
			push[pushPos++] = 28;
			push[pushPos++] = 27;
		   	push[pushPos++] = 29;
     	    push[pushPos++] = 31;
		}

		// Seventeen fix ids are sent whatever the security type or flag.
		fix[fixPos++] = 12;
		fix[fixPos++] = 30;
		fix[fixPos++] = 11;
		fix[fixPos++] = 1;
		fix[fixPos++] = 19;
		fix[fixPos++] = 20;
		fix[fixPos++] = 83;
		fix[fixPos++] = 80;
		fix[fixPos++] = 86;
		fix[fixPos++] = 81;
		
		fix[fixPos++] = 87;
		fix[fixPos++] = 88;
		fix[fixPos++] = 89;
		fix[fixPos++] = 90;
		fix[fixPos++] = 91;
		fix[fixPos++] = 92;
		fix[fixPos++] = 93;
		
		// flag adds the same extra ids as func 101 does in RequestTrendData, again leaving push id
		// 102 out for an index.
		if(flag && IsIndex(market, zqlb)) {
			push[pushPos++] = 77;
			push[pushPos++] = 108;
			fix[fixPos++] = 99;
			fix[fixPos++] = 100;
		}
		else if(flag) {
			push[pushPos++] = 102;
			push[pushPos++] = 77;
			push[pushPos++] = 108;
			fix[fixPos++] = 99;
			fix[fixPos++] = 100;
		}

		// Only pushPos and fixPos ids are read from the 128-byte arrays.
		int size = CMobileProt.MakeRequest_10(netClass.mSessionID, 
				netClass.mRequestCode++, 
				netClass.mPageId, 
				market, 
				code, 
				fixPos, 
				fix, 
				pushPos,
				push, 
				data, 
				0);

		// Non-index securities get a MakeRequest_14 detail request for num records, appended after
		// the quote request; an index sends the quote request alone.
		if(!IsIndex(market, zqlb)) {
			// Detail field ids 2 to 6, the same set that Request14 uses.
			byte[] id = {2, 3, 4, 5, 6,};
			fieldid = id;
		
			size += CMobileProt.MakeRequest_14(netClass.mSessionID, 
					netClass.mRequestCode++, 
					netClass.mPageId, 
					market, 
					code,
					num,
					fieldid.length, 
					fieldid,
					data, 
					size);
		}
		
		netClass.addSendData(data, 0, size);
		return 0;
	}
	
	public static int Request14(global_net_class netClass, int market, String code, int num) {
		// Sends only a tick-detail request, without a quote request in front of it.
		byte[] data = new byte[8192];
		byte[] fieldid;
		int size = 0;
		
		byte[] id = {2, 3, 4, 5, 6};
		fieldid = id;
		
		// mPageId is not set in this method, so the request carries whatever page the previous
		// call left on netClass.
		size += CMobileProt.MakeRequest_14(netClass.mSessionID, 
				netClass.mRequestCode++, 
				netClass.mPageId, 
				market, 
				code,
				num,
				fieldid.length, 
				fieldid,
				data, 
				size);
		
		netClass.addSendData(data, 0, size);
		return 0;
	}
	
	public static int RequestDetailData(global_net_class netClass, int market, String code, int num) {
		// Like Request10_14 but with empty quote field lists and no index check: the detail
		// request is always added.
		byte[] data = new byte[8192];
		netClass.mPageId = 14;
		
		byte[] push = {};
		byte[] fix = {};
		
	    // The quote request is written at offset 0 and its size becomes the detail request's
	    // offset.
	    int size = CMobileProt.MakeRequest_10(netClass.mSessionID, 
				netClass.mRequestCode++, 
				netClass.mPageId, 
				market, 
				code, 
				fix.length, 
				fix, 
				push.length,
				push, 
				data, 
				0);
	    
	    byte[] fieldid;

		// Unlike Request14, this detail request also asks for field id 1.
		byte[] id = {1, 2, 3, 4, 5, 6};
		fieldid = id;
		
		size += CMobileProt.MakeRequest_14(netClass.mSessionID, 
				netClass.mRequestCode++, 
				netClass.mPageId, 
				market, 
				code,
				num,
				fieldid.length, 
				fieldid,
				data, 
				size);
		
		netClass.addSendData(data, 0, size);
		return 0;
	}
	
	public static int Request25_ZhubiDetailData(global_net_class netClass, int market, String code, int qqlb, int start_time, int end_time, int num) {
		// Builds one MakeRequest_25 tick-detail request bounded by start_time and end_time and
		// limited to num records.
		byte[] data = new byte[8192];
		int size = 0;
		
		byte[] fieldid;

		byte[] id = {2, 3, 4, 5, 6};
		fieldid = id;

		// mPageId is not set here, so the page is the one left by the previous call.
		size += CMobileProt.MakeRequest_25(netClass.mSessionID, 
				netClass.mRequestCode++, 
				netClass.mPageId, 
				market, 
				code,
				qqlb,
				start_time,
				end_time,
				num,
				fieldid.length, 
				fieldid,
				data, 
				size);
		
		netClass.addSendData(data, 0, size);
		return 0;
	}
	
	public static int RequestStockList(global_net_class netClass, String code) {
		// Builds one MakeRequest_11 request on page 11 carrying only the code string.
		byte[] data = new byte[8192];
		netClass.mPageId = 11;
		
		int size = CMobileProt.MakeRequest_11(netClass.mSessionID, 
				netClass.mRequestCode++, 
				netClass.mPageId, 
				code, 
				data, 
				0);
		
		netClass.addSendData(data, 0, size);
		return 0;
	}
	

    public static int RequestRadarList(global_net_class netClass, int market, String code, int start, int size) {
        // MDBF requests use a 512-byte buffer: 16 bytes of head followed by the field package.
        byte[] data = new byte[512];

        // MDBF collects numbered fields (AddFieldINT, AddFieldString) and serialises them in
        // MakePackage.
        MDBF mdbf = new MDBF();
        
        mdbf.AddFieldINT(26, market);
        mdbf.AddFieldString(27, code);
        mdbf.AddFieldINT(28, 0);
        mdbf.AddFieldINT(29, start);
        mdbf.AddFieldINT(39, size);
        // Field 0 is added with an empty byte array, as in the other list and news requests below.
        mdbf.AddFieldString(0, new byte[0]);
        
        // The first 16 bytes are left for MakeEncryptPackage to fill, so the package is written
        // from offset 16 with data.length - 16 bytes of room.
        int headsize = 16;

        int packagesize = mdbf.MakePackage(data, headsize, data.length - headsize);
        // Only a non-negative package size is passed on to MakeEncryptPackage.
        if (packagesize >= 0) {
            // Wraps the head and body (headsize + packagesize bytes from offset 0) under command
            // pair 145/81; the value it returns replaces packagesize as the byte count that
            // addSendData sends.
            packagesize = CMobileProt.MakeEncryptPackage(
                    145, 81, 
                    netClass.mPageId, netClass.mSessionID, netClass.mRequestCode++, data, 0, 
                    headsize + packagesize, 0);
        }
        netClass.addSendData(data, 0, packagesize);
        return 0;
    }
    
    public static int RequestRadarContent(global_net_class netClass, long tid) {
        // Asks for one radar item by tid using command pair 145/82.
        byte[] data = new byte[512];

        MDBF mdbf = new MDBF();
        
        mdbf.AddFieldINT(22, tid);

        int headsize = 16;

        int packagesize = mdbf.MakePackage(data, headsize, data.length - headsize);
        if (packagesize >= 0) {
            // The counter is advanced before the call, so the new value is sent, unlike
            // RequestRadarList which sends the old value.
            netClass.mRequestCode++;
            packagesize = CMobileProt.MakeEncryptPackage(
                    145, 82, 
                    netClass.mPageId, netClass.mSessionID, netClass.mRequestCode, data, 0, 
                    headsize + packagesize, 0);
        }
        netClass.addSendData(data, 0, packagesize);
        return 0;
    }
 
    public static int RequestF10List(global_net_class netClass, int market, String code) {
        // Asks for a security's F10 list (command pair 145/92) and stores page 92 first so the
        // package carries it.
        byte[] data = new byte[512];

        MDBF mdbf = new MDBF();
        
        mdbf.AddFieldINT(26, market);
        mdbf.AddFieldString(27, code);
        mdbf.AddFieldString(0, new byte[] {});
        
        netClass.mPageId = 92;
        
        int headsize = 16;
        // Package written after the 16-byte head, as in the other MDBF requests.
        int packagesize = mdbf.MakePackage(data, headsize, data.length - headsize);
        if (packagesize >= 0) {
            packagesize = CMobileProt.MakeEncryptPackage(
                    145, 92, 
                    netClass.mPageId, netClass.mSessionID, netClass.mRequestCode++, data, 0, 
                    headsize + packagesize, 0);
        }
        netClass.addSendData(data, 0, packagesize);
        return 0;
    }
    
    public static int RequestF10Content(global_net_class netClass, int market, String code, String pkg, int fid, int start) {
        // Asks for one F10 item of a security, selected by pkg and fid and starting at start,
        // using page and command 93.
        byte[] data = new byte[512];

        MDBF mdbf = new MDBF();
        
        mdbf.AddFieldINT(26, market);
        mdbf.AddFieldString(27, code);
        mdbf.AddFieldString(36, pkg);
        mdbf.AddFieldINT(68, fid);
        mdbf.AddFieldINT(69, start);
        mdbf.AddFieldString(0, new byte[] {});

        netClass.mPageId = 93;
        
        int headsize = 16;
        // Body after the 16-byte head; encryption runs only when MakePackage returns a
        // non-negative size.
        int packagesize = mdbf.MakePackage(data, headsize, data.length - headsize);
        if (packagesize >= 0) {
            packagesize = CMobileProt.MakeEncryptPackage(
                    145, 93, 
                    netClass.mPageId, netClass.mSessionID, netClass.mRequestCode++, data, 0, 
                    headsize + packagesize, 0);
        }
        netClass.addSendData(data, 0, packagesize);
        return 0;
    }

    public static int Request_SMS_Qualify(global_net_class netClass, PublicData.LoginData logindata, String phone, String password) {

		// Login-family requests use a 1024-byte buffer, enough for the device and credential
		// fields.
		byte[] senddata = new byte[1024];
		
        // Shares the field set built by prepareLoginMDBF with getLoginData and
        // Request_SMS_Register.
        MDBF mdbf = prepareLoginMDBF(logindata, phone, password);
		int headsize = 16;

		int size = mdbf.MakePackage(senddata, headsize, senddata.length - headsize);
		if (size >= 0) {
			// Command pair 144/20 with 0 for page, session and request code and 1 as the last
			// argument; none of the netClass counters are read or advanced.
			size = CMobileProt.MakeEncryptPackage(
					144, 
					20, 
					0, 
					0, 
					0, 
					senddata, 
					0, 
					headsize + size, 
					1);
		}
		L.w("qlmobile", "send...[144, 20]");
		netClass.addSendData(senddata, 0, size);
		
		return 0;
	}
    
    public static int Request_SMS_Register(global_net_class netClass, PublicData.LoginData logindata, String phone) {

		byte[] senddata = new byte[1024];
        // Same login field set with an empty password, sent under command pair 144/21.
        MDBF mdbf = prepareLoginMDBF(logindata, phone, "");
		int headsize = 16;

		int size = mdbf.MakePackage(senddata, headsize, senddata.length - headsize);
		if (size >= 0) {
			// Page, session and request code are all 0 here, as in the other 144 requests.
			size = CMobileProt.MakeEncryptPackage(
					144, 
					21, 
					0, 
					0, 
					0, 
					senddata, 
					0, 
					headsize + size, 
					1);
		}
		L.w("qlmobile", "send...[144, 21]");
		netClass.addSendData(senddata, 0, size);
		
		return 0;
    }
    /**
     * Builds the login package into senddata and returns its size.
     */
    public static int getLoginData(byte[] senddata, int pos, PublicData.LoginData logindata, String phone, String password) {
        // Builds the login package under command pair 144/0 into the caller's buffer and returns
        // its size; unlike the Request_ methods it queues nothing, so the caller decides when to
        // send.
        MDBF mdbf = prepareLoginMDBF(logindata, phone, password);
        int headsize = 16;

        // The body starts at offset 16 of senddata and may use the rest of the caller's array.
        int size = mdbf.MakePackage(senddata, headsize, senddata.length - headsize);
        if (size >= 0) {
            size =  CMobileProt.MakeEncryptPackage(
                    144, 
                    0, 
                    0, 
                    0, 
                    0, 
                    senddata, 
                    0, 
                    headsize + size, 
                    1);
        }
        return size;

    }
    
    /**
     * Collects the fields shared by the login and SMS requests; the caller packages and wraps
     * them.
     */
    public static MDBF prepareLoginMDBF(PublicData.LoginData logindata, String phone, String password) {
        MDBF mdbf = new MDBF();
        
        // Platform 9 and the product are packed into one int; for product 3 that is (9 << 16) | 3
        // = 589827.
        int mtype = getSystemMType(9, logindata.product);
        mdbf.AddFieldINT(42, mtype);
        mdbf.AddFieldString(20, logindata.version);

        // Device model and OS release are joined with a colon into one string field.
        mdbf.AddFieldString(21, Build.MODEL + ":" + Build.VERSION.RELEASE);
        mdbf.AddFieldString(47, logindata.deviceid);

        mdbf.AddFieldString(33, phone);
        
        mdbf.AddFieldINT(51, logindata.qsdm);
       
        mdbf.AddFieldString(23, password);

        // The debug logs print the password only as a fixed mask.
        L.d("qlmobile", "mtype: " + mtype + ", product: " + logindata.product + ", platform: 9");
        L.d("qlmobile", "logindata.deviceid: " + logindata.deviceid);
        L.d("qlmobile", "logindata.qsdm: " + logindata.qsdm);
        L.d("qlmobile", "logindata.version: " + logindata.version);
        L.d("qlmobile", "logindata.phone: " + phone + ", logindata.password: ******");

        return mdbf;
    }
    
    /**
     * Because << binds tighter than |, this is (platformId << 16) | product; a product above
     * 0xFFFF or a negative product overlaps the platform bits.
     */
    public static int getSystemMType(int platformId, int product) {
        // platform in the high 16 bits, product in the low 16 bits
        return (platformId<<16 | product);
    }

	public static int Request_Register(global_net_class netClass, String version, String phone) {
		// Builds a 144/1 package with only the version and phone fields.
		MDBF mdbf = new MDBF();

		byte[] senddata = new byte[1024];

		mdbf.AddFieldString(20, version);
		mdbf.AddFieldString(33, phone);
		int headsize = 16;

		// Body after the 16-byte head; page, session and request code are 0 in the wrapper.
		int size = mdbf.MakePackage(senddata, headsize, senddata.length - headsize);
		if (size >= 0) {
			size = CMobileProt.MakeEncryptPackage(
					144, 
					1, 
					0, 
					0, 
					0, 
					senddata, 
					0, 
					headsize + size, 
					1);
		}

		netClass.addSendData(senddata, 0, size);
		return 0;
	}	

	public static int Request_GetPsw(global_net_class netClass, String version, String phone) {
		// Builds a 144/2 package with the same two fields as Request_Register.
		MDBF mdbf = new MDBF();

		byte[] senddata = new byte[1024];
		
		mdbf.AddFieldString(20, version);
		mdbf.AddFieldString(33, phone);
		
		int headsize = 16;

		// Same packaging steps as Request_Register; only the command number differs.
		int size = mdbf.MakePackage(senddata, headsize, senddata.length - headsize);
		if (size >= 0) {
			size = CMobileProt.MakeEncryptPackage(
					144, 
					2, 
					0, 
					0, 
					0, 
					senddata, 
					0, 
					headsize + size, 
					1);
		}

		netClass.addSendData(senddata, 0, size);
		
		return 0;
	}
	
	public static int RequestIndex(global_net_class netClass, ArrayList<PublicData.STOCKINFO> stocklist) {
		// Takes the whole list rather than a slice, copies market and code into a new array and
		// sends one page-21 MakeRequest_12 request.
		byte[] data = new byte[8192];
		// An empty list gives num 0 and a zero-length array, which is still passed to the builder.
		int num = stocklist.size();
		
		PublicData.STOCKINFO[] stock = new PublicData.STOCKINFO[num];
		for(int i = 0; i < num; i++) {
			stock[i] = new PublicData.STOCKINFO();
			stock[i].market = stocklist.get(i).market;
			stock[i].code = stocklist.get(i).code;
		}
		byte[] push = {};
		byte[] fix = {};
		netClass.mPageId = 21 ;
		int size = CMobileProt.MakeRequest_12(netClass.mSessionID, 
				netClass.mRequestCode++, 
				netClass.mPageId, 
				stock, 
				num, 
				fix.length, 
				fix, 
				push.length,
				push, 
				data, 
				0);
		
		netClass.addSendData(data, 0, size);
		return 0;
	}
	
	/**
	 * Maps a sort type to the field id that carries its value.
	 */
	private static byte getFieldbySort(int type) {
		// Sort types with no case here leave i at 0, so the returned field id is 0.
		int i = 0;

		switch (type) {
			// Types 4, 6 and 7 map to existing ids 15, 6 and 7; types 8 to 14 map to ids 101 to
			// 107 in order, for example type 8 returns 101.
			case 4:
				i = 15;
				break;
			case 6:
				i = 6;
				break;
			case 7:
				i = 7;
				break;
			case 8:
				i = 101;
				break;
			case 9:
				i = 102;
				break;
			case 10:
				i = 103;
				break;
			case 11:
				i = 104;
				break;
			case 12:
				i = 105;
				break;
			case 13:
				i = 106;
				break;
			case 14:
				i = 107;
				break;
		}
		return (byte) i;
	}
	
	public static int RequestNewsTypeList(global_net_class netClass, int pos, String addt) {
		// News type list request under command pair 145/85, using whatever page the previous call
		// left on netClass.
		MDBF mdbf = new MDBF();

		byte[] senddata = new byte[512];
		
		mdbf.AddFieldINT(31, pos);
		mdbf.AddFieldString(36, addt);
		int headsize = 16;

		// Body after the 16-byte head, in the 512-byte buffer.
		int packagesize = mdbf.MakePackage(senddata, headsize, senddata.length - headsize);
		if (packagesize >= 0) {
			packagesize = CMobileProt.MakeEncryptPackage(
					145, 
					85, 
					netClass.mPageId, 
					netClass.mSessionID, 
					netClass.mRequestCode++, 
					senddata, 
					0, 
					headsize + packagesize, 
					0);
		}
		netClass.addSendData(senddata, 0, packagesize);
		
		return 0;
	}	
	
    public static int RequestNewsMulList(global_net_class netClass, String ids, int start, int size) {
        // Multi-id news list request under command pair 145/91; ids is sent as one string field.
        byte[] data = new byte[512];

        MDBF mdbf = new MDBF();
        
        mdbf.AddFieldString(38, ids);
        mdbf.AddFieldINT(29, start);
        mdbf.AddFieldINT(39, size);
        mdbf.AddFieldString(0, new byte[0]);
        
        int headsize = 16;

        // Body after the 16-byte head; the wrapper uses the current page, session and request
        // code.
        int packagesize = mdbf.MakePackage(data, headsize, data.length - headsize);
        if (packagesize >= 0) {
            packagesize = CMobileProt.MakeEncryptPackage(
                    145, 
                    91, 
                    netClass.mPageId, 
                    netClass.mSessionID, 
                    netClass.mRequestCode++, 
                    data, 
                    0, 
                    headsize + packagesize, 
                    0);
        }
        netClass.addSendData(data, 0, packagesize);
        return 0;
    }
    
	public static int RequestNewsContent(global_net_class netClass, int nid, String addt) {
		// News content request under command pair 145/87, with the empty field 0 added before the
		// id and addt fields.
		MDBF mdbf = new MDBF();

		byte[] senddata = new byte[512];

		mdbf.AddFieldString(0, new byte[0]);
		mdbf.AddFieldINT(32, nid);
		mdbf.AddFieldString(36, addt);

		int headsize = 16;

		// Same packaging steps as the other news requests.
		int packagesize = mdbf.MakePackage(senddata, headsize, senddata.length - headsize);
		if (packagesize >= 0) {
			packagesize = CMobileProt.MakeEncryptPackage(
					145, 
					87, 
					netClass.mPageId, 
					netClass.mSessionID, 
					netClass.mRequestCode++, 
					senddata, 
					0, 
					headsize + packagesize, 
					0);
		}
		netClass.addSendData(senddata, 0, packagesize);
		
		return 0;
		
	}
	
	public static int RequestNewsTitle(global_net_class netClass, int newstype, int start, int pagecount, String addt, int updateflag) {
		// News title page request under command pair 145/86; start and pagecount select the slice.
		MDBF mdbf = new MDBF();

		byte[] senddata = new byte[512];
		int headsize = 16;

		mdbf.AddFieldString(0, new byte[0]);
		mdbf.AddFieldINT(32, newstype);
		mdbf.AddFieldINT(28, start);
		mdbf.AddFieldINT(29, pagecount);
		mdbf.AddFieldString(36, addt);
		mdbf.AddFieldINT(39, updateflag);

		// Body after the 16-byte head; the wrapper uses the current page, session and request
		// code.
		int packagesize = mdbf.MakePackage(senddata, headsize, senddata.length - headsize);
		if (packagesize >= 0) {
			packagesize = CMobileProt.MakeEncryptPackage(
					145, 
					86, 
					netClass.mPageId, 
					netClass.mSessionID, 
					netClass.mRequestCode++, 
					senddata, 
					0, 
					headsize + packagesize, 
					0);
		}
		netClass.addSendData(senddata, 0, packagesize);
		return 0;
	}
	
	public static int RequestStockDicData(global_net_class netClass, int datatype, int usermarket, int date, int time, int stocknum,	int updatetype) {
		// Builds one page-5 MakeRequest_5 request that passes every argument through with an empty
		// fix list.
		byte[] data = new byte[8192];

		netClass.mPageId = 5;
		
		byte[] fix = {};
		
		int size = CMobileProt.MakeRequest_5(netClass.mSessionID, 
				netClass.mRequestCode++, 
				netClass.mPageId, 
				datatype, 
				usermarket, 
				date, 
				time, 
				stocknum, 
				updatetype, 
				fix.length, 
				fix, 
				data, 
				0);
		
		netClass.addSendData(data, 0, size);
		return 0;
	}
	
	public static int RequestStockName(global_net_class netClass, PublicData.STOCKINFO[] stocklist, int sctocknum) {
		// Sends a page-36 MakeRequest_36 request for the caller's STOCKINFO array; sctocknum, not
		// the array length, is the count passed on.
		byte[] data = new byte[8192];
		
		byte[] fix = {};
		
		netClass.mPageId = 36;
		
		int size = CMobileProt.MakeRequest_36(netClass.mSessionID, 
				netClass.mRequestCode++, 
				netClass.mPageId, 
				stocklist, 
				sctocknum, 
				fix.length,
				fix,
				data, 
				0);
		
		netClass.addSendData(data, 0, size);
		return 0;

	}
	
	public static int RequestStockData(global_net_class netClass, PublicData.STOCKINFO[] stocklist, int stocknum) {
		// Builds exactly the same page-36 request as RequestStockName; only the parameter names
		// differ.
		byte[] data = new byte[8192];

		byte[] fix = {};
		
		netClass.mPageId = 36;
		
		int size = CMobileProt.MakeRequest_36(netClass.mSessionID, 
										  netClass.mRequestCode++, 
										  netClass.mPageId, 
										  stocklist, 
									 	  stocknum, 
									 	  fix.length,
									 	  fix,
									 	  data, 
									 	  0);
		
		netClass.addSendData(data, 0, size);
		return 0;
	}
	
    public static int RequestIndexPush(global_net_class netClass, ArrayList<tagLocalStockData> stocklist) {
        // Builds a MakeRequest_22 request for the whole list in a 512-byte buffer; mPageId is not
        // set here, so the previous page is sent.
        byte[] data = new byte[512];
        
        int num = stocklist.size();
        
        // Copies market and code into the STOCKINFO array the builder takes; an empty list gives a
        // zero-length array.
        PublicData.STOCKINFO[] stock = new PublicData.STOCKINFO[num];
        for(int i = 0; i < num; i++) {
            stock[i] = new PublicData.STOCKINFO();
            stock[i].market = stocklist.get(i).market;
            stock[i].code = stocklist.get(i).code;
        }
        
        L.w("qlmobile", "send...[145, 22]");
        int size = CMobileProt.MakeRequest_22(netClass.mSessionID, 
                netClass.mRequestCode++, 
                netClass.mPageId, 
                stock, 
                num, 
                data, 
                0);

        netClass.addSendData(data, 0, size);
        
        return 0;
    }

	 /**
	  * Requests the nine composite ranking lists in one batch.
	  */
    public static int RequestZHPM(global_net_class netClass, int market_type, int style, int req_num, PublicData.ZHPMData[] zhpmData) {	
		// size is the running offset for the nine requests written back to back into one buffer.
		int size = 0;
		byte[] data = new byte[8192];
		netClass.mPageId = 104;
		// Advanced once before the loop, so all nine requests carry the same request code and page
		// 104.
		netClass.mRequestCode++;
		byte[] push = new byte[0];
		
		// Reused by every iteration; setFieldId refills it for each ranking's type.
		byte[] fix = new byte[32];
		
		// Reads zhpmData[0] to zhpmData[8], so the array needs at least nine entries.
		for (int i = 0; i < 9; i++) {
			int fix_num = setFieldId(zhpmData[i].type, fix);
			// Each ranking is requested from position 0 for req_num rows, with zero push ids and
			// fix_num fix ids.
			size += CMobileProt.MakeRequest_17(netClass.mSessionID, 
					netClass.mRequestCode, 
					netClass.mPageId, 
					market_type, 
					style, 
					zhpmData[i].type, 
					0, 
					req_num, 
					fix_num, 
					fix, 
					0, 
					push, 
					data, 
					size);
		}

		netClass.addSendData(data, 0, size);
		return 0;
	}
    
	public static int RequestZHPM_24(global_net_class netClass, String mBoardID, int sorttype, int startpos, int num, PublicData.ZHPMData[] zhpmData) {	
		int size = 0;
		// Builds nine MakeRequest_24 board rankings into a 2048-byte buffer, all sharing one
		// request code and page 104.
		byte[] data = new byte[2048];
		netClass.mPageId = 104;
		netClass.mRequestCode++;
		
		byte[] fix = new byte[32];
		
		// Reads zhpmData[0] to zhpmData[8]; startpos and num are the same for all nine, and the
		// unsigned argument is an empty string.
		for (int i = 0; i < 9; i++) {
			int fix_num = setFieldId(zhpmData[i].type, fix);
			size += CMobileProt.MakeRequest_24(netClass.mSessionID, 
					netClass.mRequestCode, 
					netClass.mPageId,
					mBoardID, 
					zhpmData[i].type, 
					startpos, 
					num, 
					"",  
					fix_num, 
					fix, 
					data, 
					size);
		}

		netClass.addSendData(data, 0, size);
		return 0;
	}
	
	/**
	 * Fills fix with the common field ids plus the one for the sort type; returns the field count.
	 */
	private static int setFieldId(int type, byte[] fix) {
		// i is both the write index and the returned count of valid ids.
		int i = 0;
		// STD.memset is applied to fix before it is refilled; callers pass on only the first
		// returned count of bytes.
		STD.memset(fix);

		// Eight ids are common to every sort type, so the result is always at least 8; fix must
		// hold at least 9 bytes.
		fix[i++] = 9;
		fix[i++] = 10;
		fix[i++] = 12;
		fix[i++] = 30;
		fix[i++] = 11;
		fix[i++] = 19;
		fix[i++] = 17;
		fix[i++] = 5;

		// Only the low 7 bits choose the extra id; for example type 0x81 becomes 1, adds id 23 and
		// returns 9, while type 5 adds nothing and returns 8.
		int sort_type = (type & 0x7f);
		switch (sort_type) {
			case 1:
				fix[i++] = 23;
				break;
			case 7:
				fix[i++] = 7;
				break;
			case 18:
				fix[i++] = 24;
				break;
			case 19:
				fix[i++] = 14;
				break;
			case 20:
				fix[i++] = 40;
				break;
			case 22:
				fix[i++] = 26;
				break;
			default:
				break;
		}
		return i;
	}
    
	public static int RequestBrokerCompany(global_net_class netClass, String ggdm) {
        // Builds a 145/8 package with ggdm as a string in field 26, using the current page,
        // session and request code.
        byte[] data = new byte[512];

        MDBF mdbf = new MDBF();
        
        mdbf.AddFieldString(26, ggdm);
        
        int headsize = 16;
        // Body after the 16-byte head in the 512-byte buffer.
        int packagesize = mdbf.MakePackage(data, headsize, data.length - headsize);
        if (packagesize >= 0) {
            packagesize = CMobileProt.MakeEncryptPackage(
                    145, 
                    8, 
                    netClass.mPageId, 
                    netClass.mSessionID, 
                    netClass.mRequestCode++, 
                    data, 
                    0, 
                    headsize + packagesize, 
                    0);
        }
        netClass.addSendData(data, 0, packagesize);
        return 0;
    }

	public static int Request_Certify_5(global_net_class netClass, PublicData.LoginData logindata, String phone, String password) {
		// Sends the certify field set under command pair 144/5; the log prints the phone and masks
		// the password.
		byte[] senddata = new byte[1024];
		L.i("qlmobile", "Request_Certify_5--->getCertifyData --- user: " + phone + " password: ******");
        // Certify requests use prepareCertifyMDBF, not prepareLoginMDBF.
        MDBF mdbf = prepareCertifyMDBF(logindata, phone, password);
		int headsize = 16;

		int size = mdbf.MakePackage(senddata, headsize, senddata.length - headsize);
		if (size >= 0) {
			// Page, session and request code are 0 and the last argument is 1, as in the other 144
			// requests.
			size = CMobileProt.MakeEncryptPackage(
					144, 
					5, 
					0, 
					0, 
					0, 
					senddata, 
					0, 
					headsize + size, 
					1);
		}
		L.w("qlmobile", "send...[144, 5]");
		netClass.addSendData(senddata, 0, size);
		
		
		return 0;		
		
	}

	/**
	 * Builds the login-after-certify package into senddata and returns its size.
	 */
    public static int getLoginData_FromCertify(byte[] senddata, int pos, PublicData.LoginData logindata, String phone,
    		String password, String passport, String sign, int ocr, String ocr_sign) {
		// Builds the same fields and the same 144/7 command as Request_Certify_7 but writes them
		// into the caller's buffer and returns the size instead of queuing it.
		L.i("qlmobile", "RequestLogin--->getLoginData_FromCertify --- user: " + phone + " password: ******");
    	
        MDBF mdbf = prepareCertifyMDBF(logindata, phone, password);

        // The passport, OCR and sign fields are added after the shared certify fields.
        mdbf.AddFieldString(71, passport);
        mdbf.AddFieldINT(72, ocr);
        mdbf.AddFieldString(73, ocr_sign);
        mdbf.AddFieldString(80, sign); 
        int headsize = 16;

        // The body starts at offset 16 of senddata.
        int size = mdbf.MakePackage(senddata, headsize, senddata.length - headsize);
        if (size >= 0) {
            size =  CMobileProt.MakeEncryptPackage(
                    144, 
                    7,
                    0, 
                    0, 
                    0, 
                    senddata, 
                    0, 
                    headsize + size, 
                    1);
        }
        return size;

    }

    public static MDBF prepareCertifyMDBF(PublicData.LoginData logindata, String phone, String password) {
    	// Unlike prepareLoginMDBF, platform and product go in separate fields 59 and 60 rather
    	// than one packed field 42, and branch code yybdm and deviceToken are added.
    	MDBF mdbf = new MDBF();
        mdbf.AddFieldINT(59, logindata.platform);
        mdbf.AddFieldINT(60, logindata.product);
        mdbf.AddFieldString(20, logindata.version);

        // Device model and OS release are joined with a colon, as in the login field set.
        mdbf.AddFieldString(21, Build.MODEL + ":" + Build.VERSION.RELEASE);
        mdbf.AddFieldString(47, logindata.deviceid);

        mdbf.AddFieldString(33, phone);
        
        mdbf.AddFieldINT(51, logindata.qsdm);
        
       mdbf.AddFieldINT(68, logindata.yybdm);
       
        mdbf.AddFieldString(23, password);

        mdbf.AddFieldString(67,logindata.deviceToken);
        
        L.d("qlmobile", "product: " + logindata.product + ", platform: " + logindata.platform);
       
        L.d("qlmobile", "logindata.deviceid: " + logindata.deviceid);
        L.d("qlmobile", "logindata.qsdm: " + logindata.qsdm);
        L.d("qlmobile", "logindata.yybdm: " + logindata.yybdm);
        L.d("qlmobile", "logindata.version: " + logindata.version);
        // The password is logged only as a fixed mask; the phone, device id and token are logged
        // as given.
        L.d("qlmobile", "logindata.phone: " + phone + ", logindata.password: ******");
        L.d("qlmobile", "logindata.deviceToken: " + logindata.deviceToken);
        return mdbf;

    
    }
    
	public static int Request_Certify_6(global_net_class netClass, PublicData.LoginData logindata, String phone, String password) {
		// Sends the certify field set under command pair 144/6; it differs from Request_Certify_5
		// only in the command number.
		byte[] senddata = new byte[1024];
		L.i("qlmobile", "Request_Certify_6--->getCertifyData --- user: " + phone + " password: ******");
        // Same shared certify fields as Request_Certify_5.
        MDBF mdbf = prepareCertifyMDBF(logindata, phone, password);
		int headsize = 16;

		int size = mdbf.MakePackage(senddata, headsize, senddata.length - headsize);
		if (size >= 0) {
			size = CMobileProt.MakeEncryptPackage(
					144, 
					6, 
					0, 
					0, 
					0, 
					senddata, 
					0, 
					headsize + size, 
					1);
		}
		L.w("qlmobile", "send...[144, 6]");
		netClass.addSendData(senddata, 0, size);
		
		
		return 0;		
		
	}

	public static int Request_Certify_7(global_net_class netClass, PublicData.LoginData logindata, String phone, 
    		String password,String passport, String sign, int ocr, String ocr_sign) {
		
		// Queues the same 144/7 package that getLoginData_FromCertify builds, using its own
		// 1024-byte buffer.
		byte[] senddata = new byte[1024];
		L.i("qlmobile", "Request_Certify_7--->getCertifyData --- user: " + phone + " password: ******");
		// The shared certify fields come first, then passport, OCR and sign.
		MDBF mdbf = prepareCertifyMDBF(logindata, phone, password);
        mdbf.AddFieldString(71, passport);
        mdbf.AddFieldINT(72, ocr);
        mdbf.AddFieldString(73, ocr_sign);
        mdbf.AddFieldString(80, sign); 

		int headsize = 16;

		int size = mdbf.MakePackage(senddata, headsize, senddata.length - headsize);
		if (size >= 0) {
			size = CMobileProt.MakeEncryptPackage(
					144, 
					7, 
					0, 
					0, 
					0, 
					senddata, 
					0, 
					headsize + size, 
					1);
		}
		L.w("qlmobile", "send...[144, 7]");
		netClass.addSendData(senddata, 0, size);
		
		return 0;		
			}
	
	public static int Request_Certify_13(global_net_class netClass, PublicData.LoginData logindata, String phone,String passport) {
		
		// Builds a smaller 144/13 package without version, device, password or passport; only
		// platform, product, phone, qsdm, yybdm and deviceToken are sent.
		byte[] senddata = new byte[1024];
		L.i("qlmobile", "Request_Certify_13--->getCertifyData --- user: " + phone);
		
		MDBF mdbf  = new MDBF();
        
        mdbf.AddFieldINT(59, logindata.platform);
        mdbf.AddFieldINT(60, logindata.product);
        mdbf.AddFieldString(33, phone);
        mdbf.AddFieldINT(51, logindata.qsdm);
        mdbf.AddFieldINT(68, logindata.yybdm);
        mdbf.AddFieldString(67,logindata.deviceToken);
        
		int headsize = 16;

		// Body after the 16-byte head; page, session and request code are 0 in the wrapper.
		int size = mdbf.MakePackage(senddata, headsize, senddata.length - headsize);
		if (size >= 0) {
			size = CMobileProt.MakeEncryptPackage(
					144, 
					13, 
					0, 
					0, 
					0, 
					senddata, 
					0, 
					headsize + size, 
					1);
		}
		L.w("qlmobile", "send...[144, 13]");
		netClass.addSendData(senddata, 0, size);
		
		return 0;		
			}


}
