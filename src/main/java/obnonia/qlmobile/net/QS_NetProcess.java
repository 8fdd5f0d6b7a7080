/*
 * Static builders for outgoing request packets. Each method puts its arguments into an MDBF as
 * numbered fields and serializes them with MakePackage into an 8 KB buffer, starting at offset 16.
 * It then raises the caller's mRequestCode and wraps the buffer with
 * CMobileProt.MakeEncryptPackage, using the caller's mPageId, mSessionID and the new request code.
 * Finally it queues the result with addSendData. The only shared state is on the passed object,
 * whose request code rises by one per call; nothing is written to a socket here, and every method
 * returns 0.
 */
package obnonia.qlmobile.net;

import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.trade.data.Trade_Request;

public class QS_NetProcess {
	
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private QS_NetProcess(){
		
	}
	
	/**
	 * Builds the same fields and codes as Request10: 28 informationtype, 29 count, 1 passport, 66
	 * capacity_id, then an empty field 0.
	 */
	public static int Request10_homepage(global_net_class infoClass,String QS_passport,int informationtype,int count,int capacity_id){
		// 8192 bytes covers the 16 reserved header bytes plus at most 8176 bytes of MDBF body.
		byte[] senddata = new byte[1024*8];
		MDBF obj = new MDBF();
		obj.AddFieldINT(28, informationtype);
		obj.AddFieldINT(29, count);
		obj.AddFieldString(1, QS_passport);
		obj.AddFieldINT(66, capacity_id);

		byte[] buff = new byte[]{};
		// Adds field 0 with an empty byte array, as every builder in this class does.
		obj.AddFieldString(0, buff);
		
		// 包头预留16字节
		int _start = 16;
	    // Body limit is 8192 - 16 = 8176 bytes; the returned _pos is then treated as the body
	    // length.
	    int _maxlen = senddata.length - _start;
	    int _pos = obj.MakePackage(senddata, _start, _maxlen);
	    // Incremented before MakeEncryptPackage so the packet carries the new value; it rises even
	    // when MakePackage returns a negative value.
	    infoClass.mRequestCode++;
	    // Only a non-negative body length is wrapped. MakeEncryptPackage receives the total length
	    // _pos + 16, and its result becomes the number of bytes queued; 147 and the sub code 10
	    // are its first two arguments.
	    if (_pos >= 0)
	        _pos = CMobileProt.MakeEncryptPackage(147, 10, infoClass.mPageId, infoClass.mSessionID, infoClass.mRequestCode, senddata, 0, _pos + _start, 0);
	    // Queues senddata from offset 0 up to _pos on infoClass; nothing is written to a socket in
	    // this method.
	    infoClass.addSendData(senddata, 0, _pos);
		
		return 0;
	}
	
	
	/**
	 * Same steps as Request10_homepage, with the identical field set and codes 147 and 10.
	 */
	public static int Request10(global_net_class infoClass,String QS_passport,int informationtype,int count,int capacity_id){
        byte[] senddata = new byte[1024*8];
        
        MDBF obj = new MDBF();
        
        obj.AddFieldINT(28, informationtype);
        obj.AddFieldINT(29, count);
        obj.AddFieldString(1, QS_passport);
        obj.AddFieldINT(66, capacity_id);

        byte[] buff = new byte[]{};
        obj.AddFieldString(0, buff);
        
        int _start = 16;
        int _maxlen = senddata.length - _start;
        int _pos = obj.MakePackage(senddata, _start, _maxlen);
        infoClass.mRequestCode++;
        if (_pos >= 0)
            _pos = CMobileProt.MakeEncryptPackage(147, 10, infoClass.mPageId, infoClass.mSessionID, infoClass.mRequestCode, senddata, 0, _pos + _start, 0);
        infoClass.addSendData(senddata, 0, _pos);
        return 0;
    }
	
	/**
	 * 获取活动信息内容
	 * @param infoClass
	 * @param QS_passport
	 * @param sn 信息序号（编号）
	 * @param count 包含最大条数
	 * @return
	 */
	public static int Request11(global_net_class infoClass,String QS_passport,int sn,int count){
        byte[] senddata = new byte[1024*8];
        
        MDBF obj = new MDBF();
        
        // sn goes into field 28 and count into 29, the same slots that hold informationtype and
        // count in Request10, and the start position and request count in Request21 and Request30.
        obj.AddFieldINT(28, sn);
        obj.AddFieldINT(29, count);
        obj.AddFieldString(1, QS_passport);

        byte[] buff = new byte[]{};
        obj.AddFieldString(0, buff);
        
        int _start = 16;
        int _maxlen = senddata.length - _start;
        int _pos = obj.MakePackage(senddata, _start, _maxlen);
        infoClass.mRequestCode++;
        if (_pos >= 0)
            _pos = CMobileProt.MakeEncryptPackage(147, 11, infoClass.mPageId, infoClass.mSessionID, infoClass.mRequestCode, senddata, 0, _pos + _start, 0);
        infoClass.addSendData(senddata, 0, _pos);
		return 0;
	}
	
	/**
	 * Sends three fields under codes 147 and 20: stockType as int 31, dmlb as string 36 and the
	 * passport as string 1.
	 */
	public static int Request20(global_net_class infoClass,String QS_passport,int stockType,String dmlb){
		byte[] senddata = new byte[1024*8];
        
        MDBF obj = new MDBF();
        
        obj.AddFieldINT(31, stockType);
        obj.AddFieldString(36, dmlb);
        obj.AddFieldString(1, QS_passport);
        

        byte[] buff = new byte[]{};
        obj.AddFieldString(0, buff);
        
        
        int _start = 16;
        int _maxlen = senddata.length - _start;
        int _pos = obj.MakePackage(senddata, _start, _maxlen);
        infoClass.mRequestCode++;
        if (_pos >= 0)
            _pos = CMobileProt.MakeEncryptPackage(147, 20, infoClass.mPageId, infoClass.mSessionID, infoClass.mRequestCode, senddata, 0, _pos + _start, 0);
        infoClass.addSendData(senddata, 0, _pos);
		return 0;
	}
	
	
	/**
	 * Paged request under codes 147 and 21: lmid in 32, dmlb in 36, nStartPos in 28, nReqCount in
	 * 29 and shijian as string 49.
	 */
	public static int Request21(global_net_class infoClass,String QS_passport,int lmid,String dmlb,int nStartPos,int nReqCount,String shijian){
		byte[] senddata = new byte[1024*8];
        
        MDBF obj = new MDBF();
        
        obj.AddFieldString(1, QS_passport);
        obj.AddFieldINT(32, lmid);
        obj.AddFieldString(36, dmlb);
        obj.AddFieldINT(28, nStartPos);
        obj.AddFieldINT(29, nReqCount);
        obj.AddFieldString(49, shijian);

        byte[] buff = new byte[]{};
        obj.AddFieldString(0, buff);
        
        int _start = 16;
        int _maxlen = senddata.length - _start;
        int _pos = obj.MakePackage(senddata, _start, _maxlen);
        infoClass.mRequestCode++;
        if (_pos >= 0)
            _pos = CMobileProt.MakeEncryptPackage(147, 21, infoClass.mPageId, infoClass.mSessionID, infoClass.mRequestCode, senddata, 0, _pos + _start, 0);
        infoClass.addSendData(senddata, 0, _pos);
		return 0;
	}
	
	/**
	 * Builds exactly the fields and codes of Request21.
	 */
	public static int Request21_homepage(global_net_class infoClass,String QS_passport,int lmid,String dmlb,int nStartPos,int nReqCount,String shijian){
		byte[] senddata = new byte[1024*8];
        
        MDBF obj = new MDBF();
        
        obj.AddFieldString(1, QS_passport);
        obj.AddFieldINT(32, lmid);
        obj.AddFieldString(36, dmlb);
        obj.AddFieldINT(28, nStartPos);
        obj.AddFieldINT(29, nReqCount);
        obj.AddFieldString(49, shijian);

        byte[] buff = new byte[]{};
        obj.AddFieldString(0, buff);
        
        int _start = 16;
        int _maxlen = senddata.length - _start;
        int _pos = obj.MakePackage(senddata, _start, _maxlen);
        infoClass.mRequestCode++;
        if (_pos >= 0)
            _pos = CMobileProt.MakeEncryptPackage(147, 21, infoClass.mPageId, infoClass.mSessionID, infoClass.mRequestCode, senddata, 0, _pos + _start, 0);
        infoClass.addSendData(senddata, 0, _pos);
		return 0;
	}
	/**
	 * Smallest request under codes 147 and 1: only the empty field 0, here added before the
	 * passport in field 1.
	 */
	public static int Request1(global_net_class infoClass, String QS_passport) {
		 byte[] senddata = new byte[1024*8];
	        MDBF obj = new MDBF();
	        obj.AddFieldString(0, new byte[]{});
	        obj.AddFieldString(1, QS_passport);
	        
	        int _start = 16;
	        int _maxlen = senddata.length - _start;
	        int _pos = obj.MakePackage(senddata, _start, _maxlen);
	        infoClass.mRequestCode++;
	        if (_pos >= 0)
	            _pos = CMobileProt.MakeEncryptPackage(147, 1, infoClass.mPageId, infoClass.mSessionID, infoClass.mRequestCode, senddata, 0, _pos + _start, 0);
	        infoClass.addSendData(senddata, 0, _pos); 
	        return 0;
	}
	
	/**
	 * Same two fields as Request1 but with sub code 0.
	 */
	public static int Request0(global_net_class infoClass, String QS_passport) {
		 byte[] senddata = new byte[1024*8];
	        MDBF obj = new MDBF();
	        obj.AddFieldString(0, new byte[]{});
	        obj.AddFieldString(1, QS_passport);
	        
	        int _start = 16;
	        int _maxlen = senddata.length - _start;
	        int _pos = obj.MakePackage(senddata, _start, _maxlen);
	        infoClass.mRequestCode++;
	        if (_pos >= 0)
	            _pos = CMobileProt.MakeEncryptPackage(147, 0, infoClass.mPageId, infoClass.mSessionID, infoClass.mRequestCode, senddata, 0, _pos + _start, 0);
	        infoClass.addSendData(senddata, 0, _pos); 
	        return 0;
	}
	
	/**
	 * Paged request under codes 147 and 30, with only nStartPos in 28, nReqCount in 29 and the
	 * passport.
	 */
	public static int Request30(global_net_class infoClass,String QS_passport,int nStartPos,int nReqCount)
	{
		byte[] senddata = new byte[1024*8];
        
        MDBF obj = new MDBF();
        
        obj.AddFieldINT(28, nStartPos);
        obj.AddFieldINT(29, nReqCount);
        obj.AddFieldString(0, new byte[]{});
        obj.AddFieldString(1, QS_passport);
        
        int _start = 16;
        int _maxlen = senddata.length - _start;
        int _pos = obj.MakePackage(senddata, _start, _maxlen);
        infoClass.mRequestCode++;
        if (_pos >= 0)
            _pos = CMobileProt.MakeEncryptPackage(147, 30, infoClass.mPageId, infoClass.mSessionID, infoClass.mRequestCode, senddata, 0, _pos + _start, 0);
        infoClass.addSendData(senddata, 0, _pos);
		
		return 0;
	}
	
	 /**
	  * Works on a Trade_Request rather than a global_net_class and uses its mRequestCode, mPageId,
	  * mSessionID and addSendData the same way. sZJZH takes field 1, which the other builders give
	  * to the passport, and paging uses fields 11 and 12 instead of 28 and 29.
	  */
	 public static int Request_QueryHoldStock(Trade_Request infoClass, String sZJZH, int nStartPos, int nReqCount) {
	        byte[] senddata = new byte[1024 * 8];

	        MDBF obj = new MDBF();
	        obj.AddFieldString(1, sZJZH);
	        obj.AddFieldINT(11, nStartPos);
	        obj.AddFieldINT(12, nReqCount);
	        obj.AddFieldString(0, new byte[]{});


	        int _start = 16;
	        int _maxlen = senddata.length - _start;
	        int _pos = obj.MakePackage(senddata, _start, _maxlen);
	        infoClass.mRequestCode++;
	        // Codes here are 146 and 10, unlike the 147 that every other builder in this class
	        // passes.
	        if (_pos >= 0)
	            _pos = CMobileProt.MakeEncryptPackage(146, 10, infoClass.mPageId, infoClass.mSessionID, infoClass.mRequestCode, senddata, 0, _pos + _start, 0);
	        infoClass.addSendData(senddata, 0, _pos);

	        return 0;
	    }
}
