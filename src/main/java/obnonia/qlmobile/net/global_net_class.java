/*
 * Keeps one client connection to the quote servers. Callers queue framed request bytes through
 * addSendData, which starts a NetSendThread on demand. That thread connects to the next address,
 * writes the queued bytes, reads replies into a reassembly buffer and passes each complete frame
 * to decode. decode checks the frame and session ID, decrypts and expands the payload, and parses
 * it by main and child type into data held by the QLMobile object; it also leaves a message id,
 * child type, argument and payload in shared fields, which the thread posts to the main Handler
 * when isUpdate is set. Login and certificate replies rewrite the server address lists, and
 * heartbeat, reply and session timers decide how long the connection lives.
 */
package obnonia.qlmobile.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.CDataEncrypt;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.MLZW8192;
import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.nettest.IPTestModule;
import obnonia.qlmobile.nettest.ServerAddr;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;

public class global_net_class {
	/**
	 * Milliseconds allowed between the first unanswered send and any received bytes; once
	 * exceeded, run ends the connection with a timeout message.
	 */
	private static final long NETDATA_TIMEOUT = 20*1000;
	/**
	 * Used only by connect(): how long after the most recent connection attempt began it keeps
	 * polling before it returns -1.
	 */
	private static final long CONNECT_TIMEOUT = 10*1000;
	/**
	 * Send silence after which run queues a heartbeat frame; heartbeats refresh the heartbeat
	 * timer only, not the session timer.
	 */
	private static final long HEART_TIMER = 30*1000;
	/**
	 * Time without a non-heartbeat send after which run closes the connection: 15 * 60 * 1000 =
	 * 900000 ms.
	 */
	private static final long SESSION_TIMEOUT = 15*60*1000;
	
	/**
	 * Application object that holds login state, address lists and every data list that decode
	 * fills.
	 */
	public QLMobile mMyApp;
	
	private MLZW8192 mLZW8192;
	
	/**
	 * Configured "host:port" strings, at most 10. Entries that start with a digit come before all
	 * others.
	 */
	private String[] mAddr;
	private int mAddrNum;
	/**
	 * Working copy of mAddr that connections draw from. An address is removed once it has
	 * connected, and the list is refilled from mAddr when it is empty or a connection fails.
	 */
	private String[] mAddrConnect;
	private int mAddrConnectNum;
	
	/**
	 * Taken from the first valid frame while it is zero; a later frame with a different ID makes
	 * decode return -10. closeNetThread resets it to 0, so the next connection takes a new one.
	 */
	public int mSessionID;
	/**
	 * Set by callers for the latest request. decode keeps or drops some replies (child types 17,
	 * 24 and 82) by comparing it with the frame's RequestCode. Reset to 0 when the thread closes.
	 */
	public int mRequestCode;
	/**
	 * Page the UI is showing. decode compares it with the frame's PageID, and UpdateHQData uses it
	 * to choose which push updates to apply.
	 */
	public int mPageId;
	
	/**
	 * Static monitor held while a stock dictionary frame is parsed and counted, shared by every
	 * instance of this class.
	 */
	private static final byte[] lock = new byte[0];
	
	/**
	 * When false, SendHeartRequest queues nothing.
	 */
	public boolean mMainFlag = true;
	
	/**
	 * Receives every Message built from decoded frames and from connection errors. While it is
	 * null, frames are still parsed but nothing is posted.
	 */
	private Handler mMainHandle;
	
	/**
	 * Message.what codes for the main handler. decode chooses among them for frames, and run posts
	 * MSG_CONNECT_ERROR with the error text when the connection ends.
	 */
	public static final int MSG_CONNECT_FAIL = -1;
	public static final int MSG_READDATA_ERROR = -2;
	public static final int MSG_CONNECT_ERROR = -100;
	public static final int MSG_UPDATE_DATA = 100;
	public static final int MSG_PUSH_DATA = 101;
	public static final int MSG_RET_ERROR = 102;
	public static final int MSG_SEARCH = 103;
	public static final int MSG_RELOGIN = 104;
	public static final int MSG_UPDATE_VERSION = 105;
	public static final int MSG_TIMEOUT = 106;
	public static final int MSG_RT_COMMENT = 108;
	public static final int MSG_PUSH_INDEX = 109;
	public static final int MSG_ADAPTER_BUTTON_CLICK = 110;
	public static final int MSG_REFRESH_BACKFROMSEARCH = 111;
	public static final int MSG_UPDATE_BUTTON_BACKFROMSEARCH = 112;
	
	/**
	 * Output of the last decode call, which become what, arg1, arg2 and obj of the next message;
	 * run reads them right after decode returns with isUpdate set. mArg2 is reset to 0 only for
	 * frames without the error flag.
	 */
	private int mMsgId = MSG_UPDATE_DATA;
	private Object mMsgObject;
	int mChildType;
	private int mArg2;
	
	/**
	 * 数据包中最大字段数
	 */
	public static final int MAX_HQ_FIELD_NUM = 256;
	/**
	 * 最大包长度
	 */
	public static final int MAX_MOBILE_PACKAGE_SIZE = 8192;
	/**
	 * Size of the header in front of every payload; one frame takes this plus PackageSize bytes.
	 */
	public static final int MC_FrameHead_LEN = 16;
	
	/**
	 * The one live network thread. addSendData replaces it when it is missing or stopped, and
	 * closeConnect drops it.
	 */
	private NetSendThread mSendThread;
	
	/**
	 * Set by decode when the frame should produce a message. run clears it before every decode
	 * call, so a branch that never sets it posts nothing.
	 */
	private boolean isUpdate;
	
	public global_net_class(QLMobile app) {
		mMyApp = app;
		mLZW8192 = new MLZW8192();
		
		// Both address arrays have 10 slots; setAddr fills them.
		mAddr = new String[10];
		mAddrNum = 0;
		
		mAddrConnect = new String[10];
		mAddrConnectNum = 0;
	}

	public void setAddr(String[] addr, int num) {
		mAddrNum = 0;
		int i;
		for(i = 0; i < num; i++) {
			String t = addr[i];
			if(t != null && t.length() >= 1) {
				char c = t.charAt(0);
				if(c >= '0' && c <= '9' && mAddrNum < mAddr.length) {
					mAddr[mAddrNum] = t;
					mAddrNum++;
				}
			}
		}
		
		for(i = 0; i < num; i++) {
			String t = addr[i];
			if(t != null && t.length() >= 1) {
				char c = t.charAt(0);
				if((c < '0' || c > '9') && mAddrNum < mAddr.length) {
					mAddr[mAddrNum] = t;
					mAddrNum++;
				}
			}
		}
		
		// Refilling the working list here undoes any earlier removals.
		for(i = 0; i < mAddrNum; i++) {
			mAddrConnect[i] = mAddr[i];
		}
		mAddrConnectNum = mAddrNum;
	}
	
	/**
	 * Removes one working-list entry by shifting later entries down: [A,B,C] with index 1 becomes
	 * [A,C] with count 2. Indexes out of range are ignored.
	 */
	private void deleteAddrWithIndex(int index) {
		if(index < 0 || index >= mAddrConnectNum) {
			return;
		}
		for(int i = index + 1; i < mAddrConnectNum; i++) {
			mAddrConnect[i-1] = mAddrConnect[i];
		}
		mAddrConnectNum--;
	}
	
	/**
	 * Restores the full configured list. run calls it after a failed connection so the next thread
	 * can try every address again.
	 */
	private void resetConnectAddr() {
		for(int i = 0; i < mAddrNum; i++) {
			mAddrConnect[i] = mAddr[i];
		}
		mAddrConnectNum = mAddrNum;
	}
	
	/**
	 * Stops and forgets the network thread, whose loop then exits; a later addSendData starts a
	 * new one. It is synchronized on this object, as are addSendData and SendHeartRequest, so the
	 * thread reference is not swapped while they use it.
	 */
	public synchronized void closeConnect() {
		if(mSendThread != null) {
			mSendThread.closeNetThread();
			mSendThread = null;
		}
	}
	
	/**
	 * True only while a thread exists and its socket channel reports connected.
	 */
	public synchronized boolean IsConnected() {
		return mSendThread != null && mSendThread.isConnected();
	}
	
	/**
	 * A null handler is accepted and logged; frames are then parsed without posting anything.
	 */
	public void setMainHandler(Handler handler)	{
		mMainHandle = handler;
		if(handler == null) {
			L.i("qlmobile", "handler is null!");
		}
	}
	
	public Handler getHandler() {
		return mMainHandle;
	}
	
	/**
	 * Decodes the one frame at the start of data. It returns 0 when fewer than 16 bytes are
	 * present or CheckData returns 0, and run then waits for more bytes. It returns a negative
	 * code for a CheckData error, a session mismatch (-10), an unknown crypt mode (-11), an
	 * expansion failure (-12) or an unknown zip mode (-13). Otherwise it returns the frame length
	 * PackageSize + 16 so the caller can drop the frame; PackageSize 100 gives 116. A failed login
	 * or certificate parse also returns 0.
	 */
	protected int decode(byte[] data, int size) {
		int ret; 
		if(size < MC_FrameHead_LEN) {
			L.e("qlmobile", "size < MC_FrameHead_LEN!");
			
			return 0;
		}
		else {
			MC_FrameHead head = new MC_FrameHead();
    		// Only a positive CheckData result is parsed. Zero falls through to return 0, and a
    		// negative value is returned as the error.
    		ret = CMobileProt.CheckData(data, size, head);
    		if(ret <= 0) {
    			if(ret < 0) {
    				L.e("qlmobile", "CheckData Error!!! " + ret);
    				return ret;
    			}
    		}
    		else {
    			// 检验SessionID
    			if(mSessionID == 0) {
    				// The first frame after a reset (ID 0) fixes the session, and every later
    				// frame must carry the same ID.
    				mSessionID = head.SessionID;
    			}
    			else if(mSessionID != head.SessionID) {
    				L.e("qlmobile", "SessionID Error!!! ----" + mSessionID + " ===== " + head.SessionID);
    				return -10;
    			}
    			
    			// is multi
    			boolean bMultiPackage = false;
    			// Marks the frames after the first one of a multi-package reply; only child types
    			// 20 and 21 of main type 144 look at this flag.
    			if(head.PackageNum > 1 && head.PackageNo > 0) {
    				L.i("qlmobile", "Multi-Package!");
    				bMultiPackage = true;
    			}
    			
    			int packagesize = head.PackageSize;
    			    			
    			L.d("qlmobile", "MainType: " + (int) head.MainType + " ChildType: " + (int) head.ChildType);
    			
    			int offset = 0;
    			int datasize = packagesize;
    			offset += MC_FrameHead_LEN;
    			
    			// 解密
    			if(head.crypt == 1) {
    				// Decrypts the payload in place with the default key, and datasize becomes the
    				// returned length.
    				datasize = CDataEncrypt.Decrypt(data, offset, datasize, data, offset, datasize, CDataEncrypt.HQ_DEFAULT_KEY);
    				if(datasize < 0) {
    					L.e("qlmobile", "Decrypt Error!!! " + datasize);
    					return datasize;
    				}
    			}
    			else if(head.crypt != 0) {
    				L.e("qlmobile", "head.crypt not support...");
    				return -11;
    			}
    			
    			// The payload is expanded or copied into a fresh buffer of 8192 + 100 bytes, so
    			// parsing does not read from mReadData, which run shifts after decode returns.
    			byte[] expanddata = new byte[MAX_MOBILE_PACKAGE_SIZE + 100];
    			// 解压缩
    			if(head.zip == 1) {
    				// ExpandBuf gets a copy of only the compressed bytes; datasize then becomes
    				// the expanded length, at most 8192.
    				byte[] zipdata = new byte[packagesize + 100];
    				System.arraycopy(data, MC_FrameHead_LEN, zipdata, 0, packagesize);
    				ret = mLZW8192.ExpandBuf(zipdata, packagesize, expanddata, MAX_MOBILE_PACKAGE_SIZE);
    				if(ret <= 0) {
    					L.e("qlmobile", "ExpandBuf Error!!!");
    					return -12;
    				}
    				datasize = ret;
    			}
    			else if(head.zip == 0) {
    				System.arraycopy(data, MC_FrameHead_LEN, expanddata, 0, packagesize);
    			}
    			else {// 目前不支持
    				L.e("qlmobile", "head.zip not support...");
    				return -13;
    			}
    			
    			// Error frames: ErrorCode 0xFF02 also puts the code into mArg2. Every error frame
    			// then ends either as an update message after clearing a list (145/80, 145/81,
    			// 145/92) or as MSG_RET_ERROR carrying the payload as text.
    			if(head.ErrorFlag == 1) {
    				// 错误包
    				mChildType = head.ChildType;
    				L.e("qlmobile", "head.ErrorFlag == 1!!! " + (int) head.MainType + ", " + (int) head.ChildType + " ErrorCode:" + head.ErrorCode);
    				if(head.ErrorCode == 0xFF02) {
    					mMsgId = MSG_RET_ERROR;
						mMsgObject = STD.strcpy(expanddata, 0, packagesize);
						mArg2 = head.ErrorCode;
						isUpdate = true;
    				}
    				// Error replies to login (144/0) and to the 144/7 request close the connection
    				// before the error text is posted.
    				if(head.MainType == 144 
    					&& (head.ChildType == 0
    					|| head.ChildType == 7)) {
    					// 断开连接
    					closeConnect();
    				}
    				if(head.MainType == 145 && 
    					(head.ChildType == 80 
    					|| head.ChildType == 81)) {
    					// 刷新列表
    					mMyApp.getRadarList().clear();
    					
    					//发送消息，刷新界面
    					mMsgId = MSG_UPDATE_DATA;
						mChildType = head.ChildType;
						mMsgObject = "";
						isUpdate = true;
    				}
    				else if(head.MainType == 145 && head.ChildType == 92) {
    					//刷新F10List
    					mMyApp.getF10TitleList().clear();
    					
    					mMsgId = MSG_UPDATE_DATA;
    					mChildType = head.ChildType;
    					mMsgObject = "";
    					isUpdate = true;
    				}
    				else {
    					// 返回文字
    					mMsgId = MSG_RET_ERROR;
    					mMsgObject = STD.strcpy(expanddata, 0, packagesize);
    					isUpdate = true;
    				}
    			}
    			else {
    				// 清空
    				mMsgObject = "";
    				mArg2 = 0;
    				if(head.DataFlag == 2) {// 推送包
    					mMsgId = MSG_PUSH_DATA;
    				}
    				else {
    					mMsgId = MSG_UPDATE_DATA;
    				}
    				
    				mChildType = head.ChildType;
	    			// Dispatch on MainType, then ChildType. Unknown types parse nothing and leave
	    			// isUpdate as run cleared it, yet the frame is still counted as consumed.
	    			switch(head.MainType) {
		    			case 0: {
		    				// Main type 0 frames post nothing, and child 1 also closes the
		    				// connection.
		    				switch(head.ChildType) {
			    				case 0: {
			    					isUpdate = false;
			    					break;
			    				}
			    				case 1: {
			    					closeConnect();
			    					isUpdate = false;
			    					break;
			    				}
			    				default: {
									// 未知AH23功能号
			    					break;
			    				}
		    				}
		    				break;
		    			}
		    			case 144: {
		    				switch(head.ChildType) {
			    				case 0: {
			    					// 登陆
									int login_ret = AnalyLogin(expanddata, datasize);
									// A -1 from AnalyLogin means the server asked for a reconnect.
									// The connection is already closed and a new login is queued,
									// so decode returns 0 and posts nothing.
									if(login_ret < 0) return 0;
									
									// Logins made while the flag is already set, such as after a
									// reconnect, post nothing.
									if(login_ret == 0 && mMyApp.mLoginFlag == false) {// 第一次登陆
										isUpdate = true;
										mMyApp.mLoginFlag = true;
									}
										
			    					break;
			    				}
			    				case 1: 
			    				case 2: {
			    					// 登陆
									AnalyRegister(expanddata, datasize);
									isUpdate = true;
			    					break;
			    				}
			    				case 5:// 证书请求返回
			    				case 6: {
			    					// A certificate reply (5 or 6) clears the login flag, rebuilds
			    					// the quote address list from field 1 of each '|'-separated
			    					// mHQAddress entry, and at once requests certificate 7, whose
			    					// reply sets the flag again. Analy_Certify_5_6 always returns
			    					// 0, so the early return is not taken here.
			    					int ret_temp = Analy_Certify_5_6(expanddata, datasize);
			    					if(ret_temp < 0) return 0;
			    					mMyApp.mLoginFlag = false;
			    					int length = mMyApp.mHQAddress.length;
			    					String[] address = new String[length];
			    					for(int i=0;i<address.length;i++){
			    						if(mMyApp.mHQAddress[i] != null) {
			    							address[i] = STD.GetValue(mMyApp.mHQAddress[i],1,'|');
			    						}
			    					}
			    					mMyApp.mNetClass.setAddr(address, mMyApp.mAddrNum);
			    					mMyApp.setMainHandler(mMainHandle);
			    					// 申请行情服务密钥
			    					globalNetProcess.Request_Certify_7(mMyApp.mNetClass, mMyApp.mLoginData, mMyApp.mUser, mMyApp.mPassWord, mMyApp.mMobilePassport,"phone="+mMyApp.getPhoneNum() ,0,"0");
			    					break;
			    				}
			    				case 7: {
			    					// A certificate 7 reply posts only when it completes a first
			    					// login, but the flag is set in either case.
			    					int ret_temp = Analy_Certify_7(expanddata, datasize);
			    					if(ret_temp < 0) return 0;
			    					if(ret_temp == 0 && mMyApp.mLoginFlag == false) {// 第一次登陆
			    						isUpdate = true;
			    					}
			    					mMyApp.mLoginFlag = true;
			    					break;
			    				}
			    				case 12: {
			    					// Forced re-login notice: the field 38 text of the last record
			    					// in the last package becomes the message with carriage
			    					// returns removed, and the connection is closed.
			    					mMsgId = MSG_RELOGIN;
									MDBF mdbf = new MDBF();
									int retsize = 0;
									int pos = 0;
									while(datasize > 0) {
										retsize = mdbf.SetPackage(expanddata, pos, datasize);
										if(retsize <= 0 ) {
											break;
										}
										datasize -= retsize;
										pos += retsize;
										for(int i = 0; i < mdbf.GetRecNum(); i++) {
											mdbf.Goto(i);
											// 错误消息
											String mErrMsg = mdbf.GetFieldValueString(38);
											mMsgObject = mErrMsg.replace("\r", "");
										}
									}
									
			    					closeConnect();
			    					
									isUpdate = true;
			    					
			    					break;
			    				}
			    				case 13: {
			    					// The parsed MDBF is posted after the app's net class
			    					// connection is closed and the login flag is cleared.
			    					MDBF mdbf = new MDBF();
			    					mdbf.SetPackage(expanddata, 0, datasize);
			    					// 断开连接
			    					mMyApp.mNetClass.closeConnect();
			    					mMsgObject = mdbf;
			    					mMyApp.mLoginFlag = false;
			    					isUpdate = true;
			    					break;
			    				}
			    				case 20:
			    				case 21: {
			    					// Every frame gets a new MDBF and posts on its own, so each
			    					// piece of a multi-package reply reaches the handler as a
			    					// separate message.
			    					MDBF mdbf = new MDBF();
			    					if(bMultiPackage) {
			    						mdbf.AddPackage(expanddata, 0, datasize);
			    					}else {
			    						mdbf.SetPackage(expanddata, 0, datasize);
			    					}
			    					
			    					mMsgObject = mdbf;
			    					isUpdate = true;
			    					break;
			    				}
			    				default: {
									// 未知AH23功能号
			    					break;
			    				}
		    				}
		    				break;
		    			}
		    			case 145: {
		    				switch(head.ChildType) {
		    					case 5: {
		    						// 行情基本数据
		    						synchronized (lock) {
		    							if(-1 == CMobileProt.Analy_5(head, expanddata, datasize, mMyApp)){
		    								isUpdate = true;
		    								break;
		    							}
		    							int market = mMyApp.mDic_Market;
		    							PublicData.STOCK_DIC temp= mMyApp.getStockDicByMarket(market);
		    							int markettype =temp.stockNum;
		    							int stockdicnum = temp.mStockList.size();
		    							if(markettype == stockdicnum) {
		    								new DownLoadThread(market).start();
		    								L.d("qlmobile", "----------------------mHandler = " + mMainHandle + "-------------------");
											isUpdate = true;
		    							}
									}
		    						break;
		    					}
		    					case 8: {
		    						CMobileProt.AnalyBrokerCompany(expanddata, datasize, mMyApp.m_tagBrokerCompany);
		    						isUpdate = true;
		    						break;
		    					}
		    					case 10: {
		    				    	// Pushed quote updates go through UpdateHQData for the current
		    				    	// page, while replies replace the current stock data.
		    				    	if(head.DataFlag == 2) {
		    				    		// push 包
		    				    		UpdateHQData(mPageId, expanddata, datasize);
		    				    	}
		    				    	else {
		    				    		CMobileProt.Analy_10(expanddata, datasize, mMyApp.getCurrStockData());
		    				    	}
									isUpdate = true;
									break;
		    					}
		    					case 11: {
		    						CMobileProt.Analy_11(expanddata, datasize, mMyApp.getSearchList());
		    						isUpdate = true;
		    						break;
		    					}
		    					case 12: {
		    						// Replies for a page the UI has left are dropped silently.
		    						// Page 21 updates the index list, page 32 the scroll list and
		    						// any other page the watch list; the boolean marks push
		    						// frames.
		    						if(head.PageID != mPageId) {
		    							isUpdate = false;
		    						}
		    						else {
		    				    		// 更新行情数据
		    							if(head.PageID == 21) {// 大盘
		    								if(head.DataFlag == 2) {
			    								// push 包
		    									CMobileProt.Analy_12(expanddata, datasize, mMyApp.getIndexDataList(), true);
			    							}
			    							else {
			    								CMobileProt.Analy_12(expanddata, datasize, mMyApp.getIndexDataList(), false);
			    							}
		    							}
		    							else if(head.PageID == 32) {
		    								CMobileProt.Analy_12(expanddata, datasize, mMyApp.getScrollStockList(), false);
		    							}
		    							else {
		    								if(head.DataFlag == 2) {
			    								// push 包
			    								CMobileProt.Analy_12(expanddata, datasize, mMyApp.getMyStockList(), true);
			    							}
			    							else {
			    								CMobileProt.Analy_12(expanddata, datasize, mMyApp.getMyStockList(), false);
			    							}
		    							}
		    							
		    							isUpdate = true;
		    						}
		    						break;
		    					}
		    					case 13: {
		    						// Page 12 trend data goes to the watch list and page 21 to the
		    						// index list. Any other page refills the current stock's
		    						// trend, which is cleared when PackageNo is 0 so the first
		    						// package of a reply starts fresh.
		    						if(head.PageID == 12) {
		    							CMobileProt.Analy_13(head, expanddata, datasize, mMyApp.getMyStockList());
		    						}
		    						else if(head.PageID == 21) {
		    							CMobileProt.Analy_13(head, expanddata, datasize, mMyApp.getIndexDataList());
		    						}
		    						else {
		    							if(head.PackageNo == 0) {
		    								mMyApp.getCurrStockData().resetTrendData();
		    							}
		    							
		    							// 更新分时数据
		    							CMobileProt.Analy_13(head, expanddata, datasize, mMyApp.getCurrStockData());
		    						}
		    						isUpdate = true;
		    						break;
		    					}
		    					case 14: {
									
		    						// Deal data is reset before each frame is parsed into it.
		    						mMyApp.resetDealData();
									CMobileProt.Analy_14(expanddata, datasize, mMyApp.getCurrStockData(), mMyApp.getDealData());
									isUpdate = true;
									break;
		    					}
		    					case 16: {
		    						// Weight data is parsed without setting isUpdate, so this
		    						// frame posts nothing.
		    						CMobileProt.Analy_16(head, expanddata, datasize, mMyApp.getCurrStockData().weightData);
		    						break;
		    					}
		    					case 17: {
		    						// Replies whose page or request code do not match still post a
		    						// message, with nothing parsed. Pages 17 and 18 store the row
		    						// count in mSortNum. Page 104 pushes end without a message,
		    						// and page 104 replies post the sort type as arg2
		    						// sign-extended, so byte 0xFF gives -1.
		    						if(head.PageID != mPageId || head.RequestCode != mRequestCode) {
		    							isUpdate = true;
		    						}
		    						else {
		    							if(head.PageID == 17 || head.PageID == 18) {
		    								mMyApp.mSortNum = CMobileProt.Analy_17(expanddata, datasize, mMyApp.getStockDataList());
		    							}
		    							else if(head.PageID == 104){
		    								if(head.DataFlag == 2) {
			    								// push 包
		    									break;
			    							}
		    								byte sort_type = CMobileProt.Analy_17_ZHPM(expanddata, datasize, mMyApp.mZHPMData);
		    								mArg2 = sort_type;
		    							}
		    							isUpdate = true;	
		    						}
		    						
		    						break;
		    					}
		    					case 18: {
		    						CMobileProt.Analy_18(head, expanddata, datasize, mMyApp.getCurrStockData());
		    						isUpdate = true;
		    						break;
		    					}
		    					case 22: {
		    						CMobileProt.Analy_22(expanddata, datasize, mMyApp.mMarqueeIndexList);
		    						mMsgId = MSG_PUSH_INDEX;
		    						isUpdate = true;
		    						break;
		    					}
		    					case 24: {
		    						// Filtering works as for child 17. Here the page 104 sort type
		    						// is masked to 0..255 (0xFF gives 255), and every matching
		    						// reply, page 104 or not, also fills the stock list and sets
		    						// mSortNum.
		    						if(head.PageID != mPageId || head.RequestCode != mRequestCode) {
		    							isUpdate = true;
		    						}
		    						else{
		    							if(head.PageID == 104){
		    								if(head.DataFlag == 2) {
		    									// push 包
		    									break;
		    								}
		    								byte sort_type = CMobileProt.Analy_24_ZHPM(expanddata, datasize, mMyApp.mZHPMData);
		    								mArg2 = sort_type & 0xff;
		    							}
		    							mMyApp.mSortNum = CMobileProt.Analy_24(expanddata, datasize, mMyApp.getStockDataList());
		    							isUpdate = true;
		    						}
		    						
		    						break;
		    					}
		    					case 25: {
		    						// Tick data is reset before parsing, and the frame's request
		    						// code is posted as arg2.
		    						mArg2 = head.RequestCode;
		    						mMyApp.resetZhubiData();
		    						CMobileProt.Analy_25(expanddata, datasize, mMyApp.getCurrStockData(), mMyApp.getZhubiData());
		    						isUpdate = true;
		    						break;
		    					}
		    					case 31: {
		    						
									CMobileProt.Analy_31(head, expanddata, datasize, mMyApp.getCurrStockData(), mMyApp.getKLineData());
									// K-line replies can span several packages. Only the last one
									// (PackageNo equal to PackageNum - 1, e.g. 2 of 3) posts, and
									// so does a reply whose PackageNum is 0 or 1.
									if(head.PackageNum <= 1 || head.PackageNo >= head.PackageNum - 1) {
										isUpdate = true;
									}
									else {
										isUpdate = false;
									}
									break;
								}
		    					case 36: {
		    						if(head.PageID != mPageId) {
		    							isUpdate = false;
		    						}
		    						else {
		    							// The trade stock list is cleared and refilled only for
		    							// the current page.
		    							mMyApp.mTradeStockList.clear();
		    							CMobileProt.Analy_12(expanddata, datasize, mMyApp.mTradeStockList, false);
		    							isUpdate = true;
		    						}
		    						break;
		    					}
		    					case 61: {
									MDBF mdbf = new MDBF();
									mdbf.SetPackage(expanddata, 0, datasize);
									mMsgObject = mdbf;
									
									isUpdate = true;
									
									break;
								}
		    					case 81: {
		    						// The radar list is cleared on package 0 and posted after the
		    						// last package, so a multi-package reply is put together
		    						// before the UI sees it.
		    						if(head.PackageNo == 0) {
		    							mMyApp.getRadarList().clear();
		    						}
		    						CMobileProt.AnalyRadarList(expanddata, datasize, mMyApp.getRadarList());
		    						if(head.PackageNo == head.PackageNum - 1) {
		    							isUpdate = true;
		    						}
		    						break;
								}
		    					case 82: {
		    						// Radar content is parsed and posted only for the most recent
		    						// request code.
		    						if(head.RequestCode == mRequestCode) {
		    							CMobileProt.AnalyRadarContent(expanddata, datasize, mMyApp.getRadarContent());
										isUpdate = true;
		    						}
		    						break;
								}
		    					case 83: {
			    					mMsgId = MSG_RT_COMMENT;
									MDBF mdbf = new MDBF();
									mdbf.SetPackage(expanddata, 0, datasize);
									mMsgObject = mdbf;
			    					
			    					isUpdate = true;
			    					
			    					break;
			    				}
		    					case 85: {
		    						CMobileProt.AnalyNewsTypeList(expanddata, datasize, mMyApp.getNewsTypeList());
		    						isUpdate = true;
		    						break;
		    					}
		    					case 86: {
		    						CMobileProt.AnalyNewsTitleList(expanddata, datasize, mMyApp.getNewsTitleList());
		    						isUpdate = true;
		    						break;
		    					}
		    					case 87: {
		    						CMobileProt.AnalyNewsContent(expanddata, datasize, mMyApp.getNewsContent());
		    						isUpdate = true;
		    						break;
		    					}
		    					case 91: {
									CMobileProt.AnalyNewsMulList(expanddata, datasize, mMyApp.getNewsMulList());
									// Multi-package news lists post only after the final package.
									if(head.PackageNo == head.PackageNum - 1) {
										isUpdate = true;
									}
									break;
								}
		    					case 92: {
		    						CMobileProt.AnalyF10TitleList(expanddata, datasize, mMyApp.getF10TitleList());
		    						isUpdate = true;
									break;
								}
		    					case 93: {
		    						CMobileProt.AnalyF10Content(expanddata, datasize, mMyApp.getF10Content());
		    						isUpdate = true;
									break;
								}
	    						default: {
	    							// 未知AH23功能号
		    						break;
		    					}
		    				}
		    				break;
		    			}
		    			case 147: {	// 券商资讯 (QS_NetProcess): 应答为 MDBF
		    				MDBF mdbf = new MDBF();
		    				mdbf.SetPackage(expanddata, 0, datasize);
		    				mMsgObject = mdbf;
		    				isUpdate = true;
		    				break;
		    			}
		    			default: {
		    				// 未知AH23功能号
		    				break;
		    			}
	    			}
    			}
    			
    			// Number of bytes this frame takes in the read buffer, which run removes before
    			// decoding the next frame.
    			ret = packagesize + MC_FrameHead_LEN;
    		}
		}
		
		return ret;
	}

	/**
	 * Walks every MDBF package in data, where each SetPackage returns the bytes it used, until the
	 * data is used up or a package fails. Each record overwrites the version, update URL, update
	 * text and passport, so the last record wins, and field 36 rewrites the quote, trade and F10
	 * addresses. Always returns 0.
	 */
	private int Analy_Certify_5_6(byte[] data,int size) {
		MDBF mdbf = new MDBF();
		int ret = 0;
		int offset = 0;
		while(size > 0) {
			ret = mdbf.SetPackage(data, offset, size);
			if(ret <= 0 ) {
				break;
			}
			size -= ret;
			offset += ret;
			
			for(int i = 0; i < mdbf.GetRecNum(); i++) {
				mdbf.Goto(i);
				
				mMyApp.mNewestVersion = mdbf.GetFieldValueString(20);
				mMyApp.mUpdateURL = mdbf.GetFieldValueString(46);
				mMyApp.mUpdateMSG = mdbf.GetFieldValueString(28);
				String address_with_name =mdbf.GetFieldValueString(36);
				updateAddressWithName(address_with_name);
				mMyApp.mMobilePassport = mdbf.GetFieldValueString(71);
			}
		}
		
		return 0;
	}
	/**
	 * Uses the same package walk as Analy_Certify_5_6. Each record sets the rights, the broker
	 * code from field 58, the user type from field 70, the message text from field 38 without
	 * carriage returns, and the marquee text. After parsing it requests the index push that feeds
	 * the marquee list, whatever the data held.
	 */
	private int Analy_Certify_7(byte[] data,int size){
		MDBF mdbf = new MDBF();
		int ret = 0;
		int offset = 0;
		while(size > 0) {
			ret = mdbf.SetPackage(data, offset, size);
			if(ret <= 0 ) {
				break;
			}
			size -= ret;
			offset += ret;
		
			for(int i = 0; i < mdbf.GetRecNum(); i++) {
				mdbf.Goto(i);
				
				mMyApp.mNewestVersion = mdbf.GetFieldValueString(20);
				mMyApp.mUpdateURL = mdbf.GetFieldValueString(46);
				mMyApp.mUpdateMSG = mdbf.GetFieldValueString(28);
				String rightStr = mdbf.GetFieldValueString(35);
				mMyApp.SetRights(rightStr);// 权限
				
				mdbf.GetFieldValueINT64(37);
				mMyApp.mLoginData.qsdm_4X = mdbf.GetFieldValueINT(58);
				mMyApp.mLoginData.usertype = mdbf.GetFieldValueINT(70); 
				
				mMsgObject = mdbf.GetFieldValueString(38).replace("\r", "");
				mMyApp.mMarqueeText= mdbf.GetFieldValueString(74);
				L.d("qlmobile", "mMyApp.mMarqueeText = "+mMyApp.mMarqueeText);
			}
		}
		globalNetProcess.RequestIndexPush(this, mMyApp.mMarqueeIndexList); //行情跑马灯
		
		return 0;
	}
	
	/**
	 * Returns -1 as soon as a record has field 40 above 0: the connection is closed, the login
	 * flag cleared and a new login frame queued, which starts a new send thread. Otherwise each
	 * record updates the version data, the addresses (then reloads this object's lists), the
	 * rights and the message text. After all packages it requests the index push, starts the IP
	 * test and returns 0.
	 */
	private int AnalyLogin(byte[] data, int size) { 
		int result = 0;
		MDBF mdbf = new MDBF();
		int ret = 0;
		int offset = 0;
		while(size > 0) {
			ret = mdbf.SetPackage(data, offset, size);
			if(ret <= 0 ) {
				break;
			}
			size -= ret;
			offset += ret;
		
			for(int i = 0; i < mdbf.GetRecNum(); i++) {
				mdbf.Goto(i);
				
				mMyApp.mNewestVersion = mdbf.GetFieldValueString(20);
				mMyApp.mUpdateURL = mdbf.GetFieldValueString(46);
				mMyApp.mUpdateMSG = mdbf.GetFieldValueString(28);
				String address_with_name =mdbf.GetFieldValueString(36);
				updateAddressWithName(address_with_name);
				// The lists are reloaded right after the address update, so a reconnect uses the
				// new quote addresses.
				setAddr(mMyApp.mHQAddress, mMyApp.mAddrNum);
				
				int isReConnect = mdbf.GetFieldValueINT(40);
				L.e("qlmobile", "AnalyLogin--->"+ "isReConnect = "+isReConnect+
						", mMyApp.mUser = " + mMyApp.mUser);
				if(isReConnect > 0) {// 重连
					// 断开连接
					closeConnect();
					
					mMyApp.mLoginFlag = false;
					
					// 重新登陆
					byte[] senddata = new byte[1024];
					// The login frame is built from the saved login data and queued through
					// addSendData; closeConnect just stopped the thread, so this call starts a new
					// one.
					int sendsize = globalNetProcess.getLoginData(senddata, 0, mMyApp.mLoginData, mMyApp.mUser, mMyApp.mPassWord);
					addSendData(senddata, 0, sendsize);
					return -1;
				}
				
				String rightStr = mdbf.GetFieldValueString(35);
				mMyApp.SetRights(rightStr);
				
				mdbf.GetFieldValueINT64(37);
				
				mMsgObject = mdbf.GetFieldValueString(38).replace("\r", "");
			}
		}
		
		globalNetProcess.RequestIndexPush(this, mMyApp.mMarqueeIndexList);
		IPTestModule.getInstance().startTestAll(mMyApp.isQL);
		// The listener is replaced on every login. When the type 4 test finishes, the trade list
		// is rebuilt from the measured servers as "address:port|name|permission" entries.
		IPTestModule.getInstance().setOnNetTestCompletedListener(new IPTestModule.OnNetTestCompletedListener() {	//获取ip的回调方法
			@Override
			public void onNetTestCompleted(int type) {
				if(type == 4) {//交易ip
					mMyApp.resetAddrNum_Trade();
					ArrayList<ServerAddr> ipList = IPTestModule.getInstance().mTradeServerList;
					if(ipList!=null&&ipList.size() > 0) {
						for(int j=0;j<ipList.size();j++){
							ServerAddr tempaddr = ipList.get(j);
							String temp =""+tempaddr.address+':'+tempaddr.port+'|'+tempaddr.name+'|'+tempaddr.permission;
							if(temp.length() > 1) {
								mMyApp.addAddress_Trade(temp);
								L.d("qlmobile", "onNetTestCompleted! trade server" + j + ": " + temp);
							}
						}
					}
				}
			}
		});
		return result;
	}
	
	/**
	 * Leaves the field 38 text of the last record in mMsgObject for the register reply message.
	 */
	private void AnalyRegister(byte[] data, int size) {
		MDBF mdbf = new MDBF();
		int ret = 0;
		int offset = 0;
		while(size > 0) {
			ret = mdbf.SetPackage(data, offset, size);
			if(ret <= 0 ) {
				break;
			}
			size -= ret;
			offset += ret;
			
			for(int i = 0; i < mdbf.GetRecNum(); i++) {
				mdbf.Goto(i);
				
				mMsgObject = mdbf.GetFieldValueString(38);
			}
		}
	}
	
	/* type=1-行情，2-交易*/
	private void updateAddress(String addr) {
		// Reads up to four ';'-separated sections, each a ','-separated list of key=value pairs
		// with a type key. Type 1 replaces the quote list with addr1..addr9 and reloads setAddr,
		// type 2 replaces the trade list with addr1..addr4, and type 3 sets the F10 address from
		// addr1. Values of one character or fewer are skipped, and an empty section ends the scan.
		L.d("qlmobile", "updateAddress " + addr);
		
		
		for(int i = 0; i < 4; i++) {
			String buffer = STD.GetValue(addr, i+1, ';');
			if(buffer.length() == 0) {
				break;
			}
			
			int type = STD.GetParaInt(buffer, "type", '=', ',');
			if(type == 1) {// 行情
				mMyApp.resetAddrNum();
				// 保存新地址
				for(int j = 1; j < 10; j++) {
					String para = "addr" + j;
					String temp = STD.GetPara(buffer, para, '=', ','); 
					if(temp.length() > 1) {
						mMyApp.addAddress(temp);
					}
				}
				
				setAddr(mMyApp.mHQAddress, mMyApp.mAddrNum);
			}
			else if(type == 2) {// 交易
				mMyApp.resetAddrNum_Trade();
				
				for(int j = 1; j < 5; j++) {
					String para = "addr" + j;
					String temp = STD.GetPara(buffer, para, '=', ','); 
					if(temp.length() > 1) {
						mMyApp.addAddress_Trade(temp);
						L.d("qlmobile", "trade server" + j + ": " + temp);
					}
				}
			}
			else if(type == 3) {// F10地址
				mMyApp.mF10Addr = STD.GetPara(buffer, "addr1", '=', ','); 
			}
		}
	}
	
	
	/* type=1-行情，2-交易*/
	private void updateAddressWithName(String addr) {
		// Uses the same section format as updateAddress, but trade entries run from addr1 to addr9
		// and the F10 value keeps only the text before the first '|', so "type=3,addr1=x:80|F10"
		// sets "x:80".
		L.d("qlmobile", "updateAddressWithName " + addr);
		
		
		for(int i = 0; i < 4; i++) {
			String buffer = STD.GetValue(addr, i+1, ';');
			if(buffer.length() == 0) {
				break;
			}
			
			int type = STD.GetParaInt(buffer, "type", '=', ',');
			if(type == 1) {// 行情
				mMyApp.resetAddrNum();
				// 保存新地址
				for(int j = 1; j < 10; j++) {
					String para = "addr" + j;
					String temp = STD.GetPara(buffer, para, '=', ','); 
					if(temp.length() > 1) {
						mMyApp.addAddress(temp);
					}
				}
				
				setAddr(mMyApp.mHQAddress, mMyApp.mAddrNum);
			}
			else if(type == 2) {// 交易
				mMyApp.resetAddrNum_Trade();
				
				for(int j = 1; j < 10; j++) {
					String para = "addr" + j;
					String temp = STD.GetPara(buffer, para, '=', ','); 
					if(temp.length() > 1) {
						mMyApp.addAddress_Trade(temp);
						L.d("qlmobile", "trade server" + j + ": " + temp);
					}
				}
			}
			else if(type == 3) {// F10地址
				String temp = STD.GetPara(buffer, "addr1", '=', ',');
				int index = temp.indexOf("|");
				if(index == -1) {
					mMyApp.mF10Addr = temp; 
				}else{
					mMyApp.mF10Addr = temp.substring(0, index);
				}
				L.d("F10", "mMyApp.mF10Addr = "+mMyApp.mF10Addr);
			}
		}
	}
	/**
	 * Copies the current stock data, applies the push in place, and refreshes derived data only
	 * when updateHQ returns true: pages 13 and 101 update both trend and deal detail from the
	 * copy, and every other page updates deal detail only.
	 */
	private void UpdateHQData(int pageId, byte[] data, int size) {
		
		
		// 保存旧值
		tagLocalStockData old = new tagLocalStockData(); 
		// old takes its copy before updateHQ changes the current data, so both states can be
		// passed to the update calls.
		old.copy(mMyApp.getCurrStockData());
		
		// 更新行情
		if(CMobileProt.updateHQ(data, size, old, mMyApp.getCurrStockData())) {
			switch(pageId) {
    			case 13:
    			case 101: {
    				//更新分时图数据
    	    		CMobileProt.UpdateTrendData(pageId, data, size, old, mMyApp);
    	   			//更新成交明细数据
    		    	CMobileProt.UpdateDealData(data, size, old, mMyApp);
    	    		break;
    			}
    			case 14: {
    		    	//更新成交明细数据
    		    	CMobileProt.UpdateDealData(data, size, old, mMyApp);
    		    	break;
    			}
    			default: {
    		    	//更新成交明细数据
    		    	CMobileProt.UpdateDealData(data, size, old, mMyApp);
    		    	break;
    			}
    		}
		}
	}
	
	/**
	 * Queues bytes on the network thread, starting a new thread when none exists or the last one
	 * stopped. Returns the thread's queued total, 0 when the app's isSchedule is false, or -1 when
	 * the queue would go past 8292 bytes.
	 */
	public synchronized int addSendData(byte[] data, int offset, int size) {
		if(mSendThread == null || !mSendThread.mRun) {
			L.e("qlmobile", "addSendData--->mSendThread.start();");
			
			mSendThread = new NetSendThread();
			mSendThread.mRun = true;
			mSendThread.start();
		}
		
		return mSendThread.addSendData(data, offset, size);
	}
	
	/**
	 * Saves one market's stock dictionary to file, away from the network thread.
	 */
	class DownLoadThread extends Thread {
		
		private int market;
		
		DownLoadThread(int market) {
			this.market = market;
			L.e("stockDic", "market:" + market);
		}
		
		@Override
		public void run(){
			mMyApp.mFileService.saveToFile(mMyApp.getStockDicByMarket(market));
		}
		
	}
	/**
	 * Builds a header-only frame of type 0/0 carrying the session ID and queues it with the
	 * heartbeat flag, so it resets the heartbeat timer but not the session timer. Returns the
	 * queued total, or 0 when heartbeats are off or no thread exists.
	 */
	public synchronized int SendHeartRequest()
	{
		int i=0;
		if((mMainFlag)&&(mSendThread!=null))
		{
			byte[] data=new byte[global_net_class.MAX_MOBILE_PACKAGE_SIZE];
			byte main=0;
			byte child=0;
			byte page_id=0;
			int datasize=global_net_class.MC_FrameHead_LEN;
			
			int size=CMobileProt.MakeEncryptPackage(main, child, page_id, mSessionID,0, data, 0, datasize,(byte)0);
			L.e("qlmobile", "SendHeartRequest!");
			i=mSendThread.addSendDataWithHeartFlag(data,0,size,true);
		}
		return i;
	}
	/**
	 * Owns the socket and both buffers. Other threads only append to mSendData under this thread's
	 * monitor, while run connects, sends, reads and decodes. Setting mRun false ends the loop at
	 * its next check.
	 */
	public class NetSendThread extends Thread {
		public boolean mRun = true;
		private Message mMsg;
		
		/**
		 * Pending outgoing bytes, up to 8292; run sends the whole queue in each pass.
		 */
		private byte[] mSendData = new byte[MAX_MOBILE_PACKAGE_SIZE + 100];
		private int mSendSize = 0;
		
		/**
		 * Received bytes not yet decoded, up to two full packages plus 100. A partial frame stays
		 * here until later reads complete it.
		 */
		byte[] mReadData = new byte[MAX_MOBILE_PACKAGE_SIZE * 2 + 100];
		int mReadSize = 0;
		
		/**
		 * Direct buffer used for every socket write and also as the read buffer.
		 */
		ByteBuffer mSendByteBuffer = ByteBuffer.allocateDirect(MAX_MOBILE_PACKAGE_SIZE + 100);
		
		/**
		 * Time data was last queued or sent; it drives the heartbeat.
		 */
		private long mLastNetDataTime = System.currentTimeMillis();
		/**
		 * Time non-heartbeat data was last queued; it drives the session timeout.
		 */
		private long mLastSessionTime = System.currentTimeMillis();
		/**
		 * Time of the first send not yet answered by any received bytes, or -1 when nothing is
		 * pending.
		 */
		private long mLastRequestTime = -1;
		
		SocketChannel mSocketChannel;
		
		public synchronized boolean isConnected() {
			return (mSocketChannel != null) && mSocketChannel.isConnected();
		}
		
		/**
		 * Stops the loop and zeroes the outer session ID and request code even without a socket.
		 * With a socket it also resets the timers, drops pending bytes and closes the channel.
		 */
		private synchronized void closeNetThread() {
			L.d("qlmobile", "closeConnect");
			
			mRun = false;
			
			mSessionID = 0;
			mRequestCode = 0;
			
			if(mSocketChannel != null) {
				L.d("qlmobile", "NetSendThread...closeConnect");
				
				mLastNetDataTime = System.currentTimeMillis();
				mLastSessionTime = System.currentTimeMillis();
				mLastRequestTime = -1;
				
				mRun = false;
				
				mSendSize = 0;
				mReadSize = 0;
				
				((Buffer) mSendByteBuffer).clear();
				
				try {
					mSocketChannel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mSocketChannel = null;
			}
		}
		
		/**
		 * One slot per connection attempt in connect, indexed by attempt number, for up to 10
		 * attempts.
		 */
		private SocketChannel[] mSocketChannels = new SocketChannel[10];
		
		/**
		 * Starts one non-blocking connection to a working-list address per loop pass and polls
		 * every started channel with finishConnect. The first one to finish wins, all others are
		 * closed, and the winner's working-list entry is removed. Returns 0 on success, -1 when 10
		 * s pass after the most recent attempt began, -2 with no addresses, and -3 otherwise after
		 * closing the thread. An empty working list is first refilled from mAddr.
		 */
		protected int connect() {
			if(mAddrConnectNum == 0 ) {
				mAddrConnectNum = mAddrNum;
				for(int i = 0; i < mAddrNum; i++) {
					mAddrConnect[i] = mAddr[i];
				}
			}
			if(mAddrConnectNum != 0) {				
				int connectIndex = -1;
				int startindex = 0;
				int addnum = 0;
				long lasttimes = System.currentTimeMillis();
				
				while(mRun) {
					if(addnum < mAddrConnectNum) {
						SocketChannel mSocketChannel = null;
						try {
							mSocketChannel = SocketChannel.open();
							mSocketChannel.configureBlocking(false);
							
							int index = (startindex + addnum) % mAddrNum;
							String addr = mAddrConnect[index];
							L.d("qlmobile","start addr:  " + addr);
							
							String ip = STD.GetValue(addr, 1, ':');
							int port = STD.GetValueInt(addr, 2, ':');
							
							InetAddress inetAddr = InetAddress.getByName(ip);
							SocketAddress address = new InetSocketAddress(inetAddr.getHostAddress(), port);
							
							L.d("qlmobile","begin connect... ");
							boolean ret = mSocketChannel.connect(address);
							L.d("qlmobile","connect end.  ret:" + ret);
							
							// A failed attempt leaves its slot null, and the polling loop below
							// skips it.
							mSocketChannels[addnum] = mSocketChannel;
							lasttimes = System.currentTimeMillis();
						}
						catch (Exception e) {
							e.printStackTrace();
							L.e("qlmobile", "connect Exception");
							
							if(mSocketChannel != null) {
								try {
									mSocketChannel.close();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
							}
						}
						addnum++;
					}
					for(int i = 0; i < addnum; i++) {
						SocketChannel socket = mSocketChannels[i];
						if(socket != null) {
							boolean result = false;
							try {
								result = socket.finishConnect();
							} catch (IOException e) {
								e.printStackTrace();
							}
							if(result) {
								connectIndex = i;
								break;
							}
						}
					}
					if(connectIndex != -1) {
						break;
					}
					if(System.currentTimeMillis() - lasttimes >= CONNECT_TIMEOUT) {
						return -1;
					}
					// Once every address has been started the loop only polls, pausing 10 ms
					// between passes.
					if(addnum >= mAddrConnectNum) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				
				int i;
				for(i = 0; i < mAddrConnectNum; i++) {
					if(i != connectIndex) {
						SocketChannel t = mSocketChannels[i];
						if(t != null) {
							try {
								t.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							mSocketChannels[i] = null;
						}
					}
				}
				
				if(connectIndex != -1 && mSocketChannels[connectIndex].isConnected()) {
					synchronized (this) {
						mSocketChannel = mSocketChannels[connectIndex];
					}
					deleteAddrWithIndex(connectIndex);
					
					L.d("qlmobile", "connect successed ip:" + mAddrConnect[connectIndex]);
					
					return 0;
				}
				else {
					L.e("qlmobile", "connect failed");
					
					closeNetThread();
					return -3;
				}
			}
			else {
				L.d("qlmobile", "没有连接地址!");
				return -2;
			}
		}
		
		/**
		 * Appends under this thread's monitor and returns the new queued total. It returns 0
		 * without queuing when isSchedule is false, and -1 when the data does not fit: 8000 queued
		 * plus 400 new is past 8292. Every accepted append refreshes the heartbeat timer, and only
		 * non-heartbeat appends refresh the session timer.
		 */
		public int addSendDataWithHeartFlag(byte[] data, int offset, int size, boolean heartflag) {
			int i = 0;
			if(mMyApp.isSchedule==false){
				return 0;
			}
			synchronized (this) {
				if(mSendSize + size > mSendData.length) {
					i = -1;
				}
				else {
					System.arraycopy(data, offset, mSendData, mSendSize, size);
					mSendSize += size;
					
					mLastNetDataTime = System.currentTimeMillis();
					if(!heartflag)
						mLastSessionTime=mLastNetDataTime;
					
					i = mSendSize;
				}
			}
			
			return i;
		}
		public int addSendData(byte[] data, int offset, int size) {
			return addSendDataWithHeartFlag( data, offset, size,false);
		}
		
		/**
		 * Each pass connects if data waits and no socket is connected, sends the queued bytes,
		 * reads what arrived, decodes every complete frame, checks the timers, and sleeps 50 ms if
		 * nothing was sent or received. Any failure breaks the loop. The thread then closes itself
		 * and posts MSG_CONNECT_ERROR with errFlag as arg1, but only when an error text was set,
		 * so a session timeout or an overflowing read buffer ends without a message.
		 */
		@Override
		public void run() {
			L.w("qlmobile", "NetSendThread start");
			
			boolean sleepflag;
			String errMsg = "";
			int errFlag = 0;
			while(mRun) {
				errFlag = 0;
				sleepflag = true;
				
				if(mSendSize > 0 && !IsConnected()) {
					// 连接
					{
						// NetConnect tries the working list with a 20 s limit. On failure the
						// whole list is restored for the next thread, and this thread ends.
						NetConnect net = new NetConnect();
						net.setAddr(mAddrConnect, mAddrConnectNum);
						tagConnectInfo info = new tagConnectInfo();
						boolean ret =net.getSocketChannel(info, 20000);
						net.clear();
						if(!ret || info.socket == null) {
							L.e("qlmobile", "Connect Failed!");
							errMsg = "网络连接失败！";
							
							resetConnectAddr();
							
							break;
						}
						
						// The entry NetConnect reports by index is removed from the working list.
						deleteAddrWithIndex(info.index);
						mSocketChannel = info.socket;
						// reLogin
						
						if(mMyApp.mLoginFlag) {
							L.w("qlmobile","reConnect Success... reLogin...");
							
							byte[] buffer = new byte[4096];
							int size = globalNetProcess.getLoginData_FromCertify(buffer, 0, mMyApp.mLoginData, mMyApp.mUser, mMyApp.mPassWord,mMyApp.mMobilePassport,"phone="+mMyApp.getPhoneNum(),0,"0");
							synchronized (this) {
								((Buffer) mSendByteBuffer).clear();
								mSendByteBuffer.put(buffer, 0, size);
								((Buffer) mSendByteBuffer).flip();
								
								L.d("qlmobile", "send logindata size:" + size);
								
								try {
									mSocketChannel.write(mSendByteBuffer);
								} catch (IOException e) {
									e.printStackTrace();
									
									L.e("qlmobile", "send logindata error");
									errMsg = "登录时网络发送数据失败！";
									errFlag = 1;
									break;
								}
							}
						}
					}
				}
				if(mSocketChannel != null) {
					// send
					if(mSendSize > 0) {
						// 数据包
						synchronized (this) {
							((Buffer) mSendByteBuffer).clear();
							mSendByteBuffer.put(mSendData, 0, mSendSize);
							((Buffer) mSendByteBuffer).flip();
							mSendSize = 0;
						}
						
						mLastNetDataTime = System.currentTimeMillis();
						// Starts the reply timer only if no earlier request is still unanswered.
						if(mLastRequestTime == -1) {
							mLastRequestTime = mLastNetDataTime;
						}
						
						L.d("qlmobile", "--------------------------------------");
						L.d("qlmobile", "sendsize:" + ((Buffer) mSendByteBuffer).remaining());
						
						synchronized (this) {
							try {
								mSocketChannel.write(mSendByteBuffer);
							} catch (Exception e) {
								e.printStackTrace();
								
								L.e("qlmobile", "send data IOException...");
								errMsg = "网络发送数据失败！";
								errFlag = 1;
								break;
							}
							
							sleepflag = false;
						}
					}
					
					// receive
					int size;
					// The read reuses the send buffer once the write above has finished with it; a
					// size of -1 means the peer closed the stream.
					synchronized (this) {
						((Buffer) mSendByteBuffer).clear();
						try {
							size = mSocketChannel.read(mSendByteBuffer);
						} catch (Exception e) {
							e.printStackTrace();
							
							L.e("qlmobile", "receive data IOException...");
							errMsg = "接收数据异常！";
							errFlag = 1;
							break;
						}
						
						((Buffer) mSendByteBuffer).flip();
					}
					if(size < 0) {
						L.e("qlmobile", "readsize:" + size);
						errMsg = "网络连接已断开！";
						errFlag = 1;
						break;
					}
					else if(size > 0) {
						// Any received bytes clear the reply timer.
						mLastRequestTime = -1;
						
						sleepflag = false;
						
						L.d("qlmobile", "readsize:" + size);
						
						// A read that would overflow the reassembly buffer ends the connection.
						if(mReadSize + size > mReadData.length) {
							L.e("qlmobile", "数据有误...");
							errFlag = 1;
							break;
						}
						
						mSendByteBuffer.get(mReadData, mReadSize, size);
						mReadSize += size;
						
						int size1;
						boolean quitflag = false;
						// Decodes frames until only a partial frame is left. Each consumed frame
						// is shifted out: 300 buffered bytes and a 116-byte frame leave 184 bytes
						// at the start.
						while(mRun) {
							// decode does not always set isUpdate, so it is cleared before each
							// call.
							isUpdate =false;
							size1 = decode(mReadData, mReadSize);
							L.w("qlmobile", "decode size:" + mReadSize + "  ret:" + size1);
							if(size1 < 0) {
								L.e("qlmobile", "解析数据错误");
								errMsg = "解析数据错误";
								errFlag = 1;
								quitflag = true;
								break;
							}
							else if(size1 > 0) {
								if(isUpdate &&mMainHandle != null) {
									L.d("qlmobile", "----------------------mHandler = " + mMainHandle +"-------------------");
									// The message is built from the fields decode just set.
									mMsg = mMainHandle.obtainMessage(mMsgId, mChildType, mArg2,mMsgObject);
									mMainHandle.sendMessage(mMsg);
								}
								else if(mMainHandle == null) {
									L.e("qlmobile", "----------------------mMainHandle = null!-------------");
								}
								
								int left = mReadSize - size1;
								if(left <= 0) {
									mReadSize = 0;
									break;
								}
								else {
									System.arraycopy(mReadData, size1, mReadData, 0, left);
									mReadSize = left;
								}
							}
							else {
								break;
							}
						}
						if(quitflag) {
							break;
						}
					}
				}
				
				// check HeartTime SessionTime
				long now = System.currentTimeMillis();
				// The heartbeat check comes first; the session check runs only when no heartbeat
				// is due.
				if(now - mLastNetDataTime >= HEART_TIMER) {
					// 发送心跳
					SendHeartRequest();
				}
				else if(now - mLastSessionTime >= SESSION_TIMEOUT) {
					L.e("qlmobile", "SESSION TIMEOUT!");
					// closeConnect stops this thread, and the loop is left at once without an
					// error message.
					closeConnect();
					
					break;
				}
				
				// check mLastRequestTime
				if(mLastRequestTime > 0) {
					if(now - mLastRequestTime >= NETDATA_TIMEOUT) {
						L.e("qlmobile", "Recv Data time out!");
						errMsg = "请求数据超时！";
						break;
					}
				}
				
				if(sleepflag) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						L.e("qlmobile", "Thread InterruptedException...");
					}
				}
			}
			// Every exit path closes the connection before any error is posted.
			closeNetThread();
			
			if(mMainHandle != null && errMsg.length() > 0) {
				Message mMsg = mMainHandle.obtainMessage(MSG_CONNECT_ERROR, errFlag, 0, errMsg);
				mMainHandle.sendMessage(mMsg);
			}
			L.w("qlmobile", "NetSendThread end");
		}
	}
	
	/**
	 * Receives a broadcast and only logs it.
	 */
	public class AlarmRecevier extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			L.d("qlmobile", "onReceive Timer");
		}
		
	}
	
}
