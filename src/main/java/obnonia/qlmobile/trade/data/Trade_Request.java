/*
 * Runs one trade-server connection on a background thread and posts each decoded reply to a UI
 * Handler. A request method fills an MDBF with fields. AddRequest packs the MDBF behind a 16-byte
 * header and queues the bytes through addSendData, which starts a new NetThread when none is
 * running. The thread writes the queued bytes, reads replies into a buffer and passes each
 * complete frame to decode. decode checks the session, decrypts and expands the payload, then
 * hands every frame that is not a heartbeat to procData. procData joins multi-package replies,
 * updates AccountInfo or the app's lists, and posts 200. mSessionID and mMulti are shared by the
 * calling thread and the network thread.
 */
package obnonia.qlmobile.trade.data;

import android.os.Handler;
import android.os.SystemClock;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.CDataEncrypt;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.MLZW8192;
import obnonia.qlmobile.net.CMobileProt;
import obnonia.qlmobile.net.MC_FrameHead;
import obnonia.qlmobile.net.NetConnect;
import obnonia.qlmobile.net.tagConnectInfo;
import obnonia.qlmobile.tools.STD;

/**
 * 交易网络类: 独立的交易服务器连接 (地址取 mMyApp.mTradeAddress), 请求 146(理财 148), 应答发给 setMainHandler 设定的 Handler:
 * 200 数据(arg1=功能号, obj=MDBF; 0 连接成功, 1 登录成功 obj=提示信息), 201 错误(obj=错误信息), 202 交易锁定, 203 超时, 204 连接断开
 * 券商/市场相关的请求由 SH_Trade_Request / HK_Trade_Request 实现
 */
public class Trade_Request {
	/**
	 * Time allowed, after a send, for any bytes to arrive before the thread stops and reports 203.
	 */
	private static final long NETDATA_TIMEOUT = 20*1000;
	/**
	 * Time since the last queued send after which the thread queues a heartbeat frame.
	 */
	private static final long HEART_TIMER = 30*1000;
	/**
	 * Size of one request buffer, and the spare room decode adds to its output buffer.
	 */
	private static final int MAX_SIZE = 8192;

	public QLMobile mMyApp;
	/**
	 * Taken from the first reply frame after a new thread starts, written into every request
	 * header, and compared against every later frame.
	 */
	public int mSessionID;
	/**
	 * Incremented before each request is built, so the first request from a new object carries 1.
	 */
	public int mRequestCode;
	public int mPageId;

	/**
	 * Replies go to whichever handler was set last; screens that issue requests replace it before
	 * sending.
	 */
	private Handler mMainHandle;
	private NetThread mThread;
	private MLZW8192 mLZW8192 = new MLZW8192();
	/**
	 * Holds the reply being assembled while more of its packages are expected; cleared when a new
	 * thread starts.
	 */
	private MDBF mMulti;	// 多包应答

	public Trade_Request(QLMobile app) {
		mMyApp = app;
	}

	public void setMainHandler(Handler handler) {
		mMainHandle = handler;
	}

	/** 重新连接交易服务器并发送连接请求(应答 200/0) */
	public void initSocketThread() {
		// Closing first clears the old thread's mRun, so that thread exits without posting a
		// disconnect message.
		closeConnect();
		// With mThread now null, addSendData starts a fresh thread, so the connect request is the
		// first data queued on the new link.
		Request_Connect(mMyApp.mTradeVersion);
	}

	public synchronized void closeConnect() {
		if (mThread != null) {
			mThread.close();
			mThread = null;
		}
	}

	public boolean IsConnected() {
		// Reads the thread reference once so a concurrent closeConnect cannot null it partway
		// through the checks.
		NetThread t = mThread;
		return t != null && t.mRun && t.mSocket != null && t.mSocket.isConnected();
	}

	/**
	 * A new thread means a new session, so the session id and any partial multi-package reply are
	 * reset first. Returns the total bytes now queued, or -1 when the send queue has no room.
	 */
	public synchronized int addSendData(byte[] data, int offset, int size) {
		if (mThread == null || !mThread.mRun) {
			mSessionID = 0;
			mMulti = null;
			mThread = new NetThread();
			mThread.start();
		}
		return mThread.add(data, offset, size, true);
	}

	public int AddRequest(int mainId, int funcId, MDBF mdbf) {
		byte[] data = new byte[MAX_SIZE];
		// The body is written from offset 16, leaving room for the frame header; a negative result
		// from MakePackage is returned unchanged.
		int pos = mdbf.MakePackage(data, 16, data.length - 16);
		if (pos < 0)
			return pos;
		// The header receives the page id, the current session and the next request code; the
		// returned length covers header plus body.
		pos = CMobileProt.MakeEncryptPackage(mainId, funcId, mPageId, mSessionID, ++mRequestCode, data, 0, pos + 16, 0);
		return addSendData(data, 0, pos);
	}

	private void post(int what, int arg1, Object obj) {
		// The handler is copied to a local so a concurrent setMainHandler cannot change it between
		// the null check and the send; nothing is posted when no handler is set.
		Handler h = mMainHandle;
		if (h != null)
			h.obtainMessage(what, arg1, 0, obj).sendToTarget();
	}

	/** 本券商版本没有的功能: 回一个错误消息 */
	protected int noFunc(int funcId) {
		// Uses the error channel with the function number in arg1, and returns -1 as a failed send
		// would.
		post(201, funcId, "当前版本不支持该功能");
		return -1;
	}

	/** 解一个数据包: 0 数据不够, <0 错误, >0 包长 */
	private int decode(byte[] data, int size) {
		// Fewer than 16 bytes cannot hold a header, so 0 makes the caller wait for more data; a
		// zero or negative result from CheckData is passed through unchanged.
		MC_FrameHead head = new MC_FrameHead();
		int ret = size < 16 ? 0 : CMobileProt.CheckData(data, size, head);
		if (ret <= 0)
			return ret;
		// The first frame fixes the session; a frame from any other session returns -10, which
		// ends the read loop.
		if (mSessionID == 0)
			mSessionID = head.SessionID;
		else if (mSessionID != head.SessionID)
			return -10;
		int len = head.PackageSize;
		// crypt 1 decrypts the payload in place, crypt 0 is plain, and any other value returns
		// -11.
		if (head.crypt == 1) {
			len = CDataEncrypt.Decrypt(data, 16, len, data, 16, len, CDataEncrypt.HQ_DEFAULT_KEY);
			if (len < 0)
				return len;
		}
		else if (head.crypt != 0)
			return -11;
		// The output gets MAX_SIZE bytes beyond the payload length; a compressed frame expands
		// into this buffer.
		byte[] buf = new byte[len + MAX_SIZE];
		if (head.zip == 1) {
			// Compressed data is first copied to its own array with 100 spare bytes. An expanded
			// length of 0 or less returns -12, and an unknown zip flag returns -13.
			byte[] zip = new byte[len + 100];
			System.arraycopy(data, 16, zip, 0, len);
			len = mLZW8192.ExpandBuf(zip, len, buf, MAX_SIZE);
			if (len <= 0)
				return -12;
		}
		else if (head.zip == 0)
			System.arraycopy(data, 16, buf, 0, len);
		else
			return -13;
		// Heartbeat replies are consumed here and never reach the handler.
		if (head.MainType != 0)	// 0: 心跳
			procData(head, buf, len);
		// Returns the size on the wire, not the decrypted or expanded length, so run removes
		// exactly this frame. For example, PackageSize 300 removes 316 bytes.
		return head.PackageSize + 16;
	}

	private void procData(MC_FrameHead head, byte[] buf, int len) {
		int child = head.ChildType;
		// An error frame posts its payload as text on 201, with the function number in arg1, and
		// leaves mMulti unchanged.
		if (head.ErrorFlag == 1) {
			post(201, child, STD.strcpy(buf, 0, len));
			return;
		}
		MDBF mdbf = mMulti;
		// Package 0 always starts a new MDBF, and later packages append to the held one. If
		// nothing is held, a later package also starts fresh.
		if (head.PackageNo > 0 && mdbf != null)
			mdbf.AddPackage(buf, 0, len);
		else
			(mdbf = new MDBF()).SetPackage(buf, 0, len);
		// With PackageNum 3, packages 0 and 1 are held here, and package 2 completes the reply and
		// falls through to be posted.
		if (head.PackageNo + 1 < head.PackageNum) {
			mMulti = mdbf;
			return;
		}
		mMulti = null;
		// Reports the larger of the server's total record count and the count received in this
		// reply.
		mMyApp.mItemCount = Math.max(mdbf.GetTotalRecNum(), mdbf.GetRecNum());
		Object obj = mdbf;
		AccountInfo a = mMyApp.m_AccountInfo;
		// Only main type 146 updates app state; replies of other main types are posted with the
		// MDBF as they are.
		if (head.MainType == 146) {
			switch (child) {
			case 1:	// 登录: 账户信息 + 每行一个股东账号
				a.SetAccountInfo(mdbf);
				// For login, message 200/1 carries field 19 as a string instead of the MDBF, while
				// the account and holder data are stored from the same MDBF.
				obj = mdbf.GetFieldValueString(19);
				a.SetStockHolderInfo(mdbf);
				break;
			case 2: a.SetMoneyInfo(mdbf); break;
			case 10: a.SetStockInfo(mdbf); break;
			case 34: a.SetFeeInfo(mdbf); break;
			case 40: a.SetBankInfo(mdbf); break;
			case 54: a.SetOFundInfo(mdbf); break;
			case 58: a.setOFAccountInfo(mdbf); break;
			case 80: a.SetBankInfo_KXCT(mdbf); break;
			case 90: a.SetMultiBankInfo(mdbf); break;
			// 港股新股: 列表、详情、认购记录、认购方案、融资利率
			case 160: mMyApp.getIPOList().clear(); CMobileProt.AnalyIPOList(mdbf, buf, len, mMyApp.getIPOList()); break;
			case 161: CMobileProt.AnalyIPODetail(buf, len, mMyApp.getCurIPO()); break;
			case 162: mMyApp.getIPOSGJLList().clear(); CMobileProt.AnalyIPOSGJLList(mdbf, buf, len, mMyApp.getIPOSGJLList()); break;
			case 163: mMyApp.getIPOGMFAList().clear(); CMobileProt.AnalyIPOGMFAList(mdbf, buf, len, mMyApp.getIPOGMFAList()); break;
			case 164: mMyApp.getIPORZLLList().clear(); CMobileProt.AnalyIPORZLLList(mdbf, buf, len, mMyApp.getIPORZLLList()); break;
			// 三板: 委托查询 (撤单列表), 申报行情
			case 102: mMyApp.getSanBanWTCXList().clear(); CMobileProt.AnalySanBanWTCXList(buf, len, mMyApp.getSanBanWTCXList()); break;
			case 103: mMyApp.getSanBanList().clear(); CMobileProt.AnalySanBanList(buf, len, mMyApp.getSanBanList()); break;
			}
		}
		// Posted after the state updates above, so the handler already sees the refreshed account
		// data.
		post(200, child, obj);
	}

	/**
	 * One instance per connection, owning the socket, the send queue and the read buffer. add and
	 * the flush in run both lock on this object.
	 */
	class NetThread extends Thread {
		/**
		 * volatile because close clears it from other threads; run checks it on every pass.
		 */
		volatile boolean mRun = true;
		SocketChannel mSocket;
		/**
		 * The send queue holds two request buffers' worth of bytes; add returns -1 rather than
		 * overflow it.
		 */
		private byte[] mSendData = new byte[MAX_SIZE * 2];
		private int mSendSize;
		/**
		 * Room for a 64 KB payload plus the 16-byte header.
		 */
		private byte[] mReadData = new byte[0x10000 + 16];
		private int mReadSize;
		// 心跳、超时与锁定的计时用 SystemClock (不随系统时间的调整跳动)
		private long mLastSend = SystemClock.uptimeMillis(), mLastUser = mLastSend, mWait = -1;

		/**
		 * user false marks a heartbeat: it updates mLastSend but not mLastUser, so heartbeats keep
		 * the link alive without delaying the trade lock.
		 */
		synchronized int add(byte[] data, int offset, int size, boolean user) {
			if (mSendSize + size > mSendData.length)
				return -1;
			System.arraycopy(data, offset, mSendData, mSendSize, size);
			mSendSize += size;
			mLastSend = SystemClock.uptimeMillis();
			if (user)
				mLastUser = mLastSend;
			return mSendSize;
		}

		void close() {
			// The flag is cleared before the socket closes, so run, when its blocked call fails,
			// sees mRun false and posts nothing.
			mRun = false;
			try {
				if (mSocket != null)
					mSocket.close();
			} catch (IOException e) {
			}
		}

		@Override
		public void run() {
			// Default report is a plain disconnect, unless a later branch records a timeout or
			// lock.
			int what = 204;
			String msg = "连接断开";
			NetConnect net = new NetConnect();
			net.setAddr(mMyApp.mTradeAddress, mMyApp.mTradeAddrNum);
			tagConnectInfo info = new tagConnectInfo();
			// Allows 20 seconds to connect. On failure the socket stays null, the loop is skipped
			// and 203 is reported.
			if (!net.getSocketChannel(info, 20000)) {
				what = 203;
				msg = "连接交易服务器失败";
			}
			net.clear();
			mSocket = info.socket;
			loop:
			while (mRun && mSocket != null) {
				boolean idle = true;
				try {
					// Holding the thread lock stops add from appending while the buffer is being
					// written and reset.
					synchronized (this) {
						if (mSendSize > 0) {
							ByteBuffer b = ByteBuffer.wrap(mSendData, 0, mSendSize);
							while (b.hasRemaining())
								mSocket.write(b);
							mSendSize = 0;
							// The timeout runs from the first unanswered send; later sends do not
							// push it back.
							if (mWait < 0)
								mWait = SystemClock.uptimeMillis();
							idle = false;
						}
					}
					// Reads into the free tail of the buffer; mReadSize counts bytes not yet
					// decoded.
					int n = mSocket.read(ByteBuffer.wrap(mReadData, mReadSize, mReadData.length - mReadSize));
					// End of stream leaves the loop and reports the default disconnect 204.
					if (n < 0)
						break;
					if (n > 0) {
						idle = false;
						// Any incoming bytes clear the pending timeout.
						mWait = -1;
						mReadSize += n;
						int r;
						// Decodes until a frame is incomplete (0) and shifts the rest to the front
						// after each one. For example, 500 buffered bytes and a 316-byte frame
						// leave 184. A negative result ends the connection with the default 204.
						while (mRun && (r = decode(mReadData, mReadSize)) != 0) {
							if (r < 0)
								break loop;
							mReadSize -= r;
							System.arraycopy(mReadData, r, mReadData, 0, mReadSize);
						}
					}
				} catch (IOException e) {
					break;
				}
				long now = SystemClock.uptimeMillis();
				// Fires 20 seconds after an unanswered send if no bytes have arrived in that time.
				if (mWait > 0 && now - mWait >= NETDATA_TIMEOUT) {
					what = 203;
					msg = "交易超时";
					break;
				}
				// The lock setting is in minutes: 5 locks after 300000 ms with no user request. A
				// value of 0 or less disables the lock.
				if (mMyApp.mTradeLockTimeout > 0 && now - mLastUser >= mMyApp.mTradeLockTimeout * 60000L) {
					what = 202;
					msg = "交易已锁定";
					break;
				}
				if (now - mLastSend >= HEART_TIMER) {	// 心跳 0/0
					byte[] heart = new byte[16];
					// Builds a 16-byte frame with main and sub type 0 and the current session, and
					// queues it as a non-user send.
					add(heart, 0, CMobileProt.MakeEncryptPackage(0, 0, 0, mSessionID, 0, heart, 0, 16, 0), false);
				}
				// Sleeps 50 ms only when the pass neither sent nor received anything.
				if (idle) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
				}
			}
			// mRun still true means the loop ended by itself, not through closeConnect; close then
			// clears the flag, and the reason is posted once.
			boolean report = mRun;	// 不是 closeConnect 主动关闭
			close();
			if (report)
				post(what, 0, msg);
		}
	}

	/** 资金账号、交易密码、登录密码 */
	protected MDBF newAccountMDBF() {
		// Fields 1, 2 and 16 carry the fund account, the trade password and the login password
		// from AccountInfo; most queries start from this set.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString(1, mMyApp.m_AccountInfo.ZJZH);
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		mdbf.AddFieldString(16, mMyApp.m_AccountInfo.DLPassWord);
		return mdbf;
	}

	private MDBF newListMDBF(int start, int num) {
		MDBF mdbf = newAccountMDBF();
		// Fields 11 and 12 give the start row and the row count for paged queries.
		mdbf.AddFieldINT(11, start);
		mdbf.AddFieldINT(12, num);
		return mdbf;
	}

	private MDBF newLoginMDBF(int type, int att, int market, String account, String password) {
		MDBF mdbf = new MDBF();
		// The account goes in both field 1 and field 22, and the password in both field 2 and
		// field 16.
		mdbf.AddFieldString(1, account);
		mdbf.AddFieldString(22, account);
		mdbf.AddFieldString(2, password);
		mdbf.AddFieldString(16, password);
		mdbf.AddFieldINT(20, type);	// 账号类型
		mdbf.AddFieldINT(24, att);	// 账号属性
		mdbf.AddFieldINT(7, market);
		// Local IP, MAC address and trade version are added to every login-type request.
		mdbf.AddFieldString(43, mMyApp.getLocalIpAddress());
		mdbf.AddFieldString(44, mMyApp.getLocalMacAddress());
		mdbf.AddFieldString(46, mMyApp.mTradeVersion);
		return mdbf;
	}

	/** 连接(握手), 应答 200/0 */
	public int Request_Connect(String version) {
		MDBF mdbf = new MDBF();
		// The version goes in field 20; the reply arrives as 200 with arg1 0.
		mdbf.AddFieldString(20, version);
		return AddRequest(146, 0, mdbf);
	}

	/** 登录, 应答 200/1 */
	public int Request_Login(int type, int att, int market, String account, String password) {
		return AddRequest(146, 1, newLoginMDBF(type, att, market, account, password));
	}

	/** 带安全方式(验证码/动态口令/短信口令)的登录 */
	public int Request_Login(int type, int att, int market, String account, String password, int safetype, String safevalue) {
		MDBF mdbf = newLoginMDBF(type, att, market, account, password);
		mdbf.AddFieldINT(54, safetype);
		mdbf.AddFieldString(55, safevalue);
		return AddRequest(146, 1, mdbf);
	}

	/** 动态口令同步 */
	public int Request_205(int type, int att, int market, String account, String password, String kl1, String kl2) {
		MDBF mdbf = newLoginMDBF(type, att, market, account, password);
		mdbf.AddFieldString(60, kl1);
		mdbf.AddFieldString(61, kl2);
		return AddRequest(146, 205, mdbf);
	}

	/** 申请短信口令, 应答字段60为提示 */
	public int Request_207(int type, int att, int market, String account, String password) {
		return AddRequest(146, 207, newLoginMDBF(type, att, market, account, password));
	}

	/** 查询预留信息(字段60) */
	public int Request_210() {
		return AddRequest(146, 210, newAccountMDBF());
	}

	/** 修改预留信息 */
	public int Request_211(String ylxx) {
		MDBF mdbf = newAccountMDBF();
		mdbf.AddFieldString(100, ylxx);
		return AddRequest(146, 211, mdbf);
	}

	/** trade_server.ini 配置的通用查询, 日期放在配置的字段号里 */
	public int Request_Query(int mainId, int childId, int start, int num, String qsrq, String zzrq, int idDateStart, int idDateEnd) {
		MDBF mdbf = newListMDBF(start, num);
		// A field number of 0 or less leaves that date out of the request.
		if (idDateStart > 0)
			mdbf.AddFieldString(idDateStart, qsrq);
		if (idDateEnd > 0)
			mdbf.AddFieldString(idDateEnd, zzrq);
		return AddRequest(mainId, childId, mdbf);
	}

	/** 当日委托 */
	public int Request_QueryEntrust(int start, int num) {
		return AddRequest(146, 5, newListMDBF(start, num));
	}

	/** 历史委托 */
	public int Request_QueryHistoryEntrust(int start, int num, String qsrq, String zzrq) {
		MDBF mdbf = newListMDBF(start, num);
		mdbf.AddFieldString(31, qsrq);
		mdbf.AddFieldString(32, zzrq);
		return AddRequest(146, 6, mdbf);
	}

	/** 当日可撤委托 */
	public int Request_QueryEntrustList(int start, int num) {
		return AddRequest(146, 7, newListMDBF(start, num));
	}

	/** 资金流水 */
	public int Request_QueryCapital(int start, int num) {
		return AddRequest(146, 8, newListMDBF(start, num));
	}

	/** 银证转账流水, lsh 为空查全部 */
	public int Request_YZZZ_QueryTransfer(String lsh) {
		MDBF mdbf = newAccountMDBF();
		// A null or empty serial number leaves field 35 out.
		if (lsh != null && lsh.length() > 0)
			mdbf.AddFieldString(35, lsh);
		return AddRequest(146, 44, mdbf);
	}

	/** 多银行(存管)账户 */
	public int Request_DFCG_QueryBankAccount() {
		return AddRequest(146, 90, newAccountMDBF());
	}

	/** 多银行资金归集 */
	public int Request_DFCG_TransferAll(String zjzh, int zhlx, String zjmm, int bz, int hblb) {
		// Built without newAccountMDBF: field 1 holds the account passed in, and field 2 the trade
		// password from AccountInfo.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString(1, zjzh);
		mdbf.AddFieldString(2, mMyApp.m_AccountInfo.PassWord);
		mdbf.AddFieldINT(43, zhlx);
		mdbf.AddFieldString(13, zjmm);
		mdbf.AddFieldINT(6, bz);
		mdbf.AddFieldINT(54, hblb);
		return AddRequest(146, 92, mdbf);
	}

	// ---- 以下由 SH_Trade_Request / HK_Trade_Request 按券商实现 ----
	public int Request100(String gdzh, int jysc, String code, int wtsl, String wtjg, int mmlb, String sbyyxh, String sbdfxwh) { return noFunc(100); }
	/**
	 * Unless overridden, each stub posts 201 through noFunc with its function number and returns
	 * -1.
	 */
	public int Request101(String gdzh, int jysc, String wtbh) { return noFunc(101); }
	public int Request102(String gdzh, String wtbh, String code, int cxsc, int srartPos, int requestNum) { return noFunc(102); }
	public int Request103(int jysc, String code, int srartPos, int requestNum) { return noFunc(103); }
	public int Request14(int start, int num, String qsrq, String zzrq, String code, byte jypb) { return noFunc(14); }
	public int Request15(int start, int num, String qsrq, String zzrq, String code, byte jypb) { return noFunc(15); }
	public int Request_ChangeEntrust(String WTBH, String ZQDM, String WTJG, int WTSL, int WTLB, int SCDM) { return noFunc(31); }
	/**
	 * Several stubs share a function number (27, 26, 31, 139, 160), so the arg1 of the error does
	 * not tell them apart.
	 */
	public int Request_ChangeEntrust_US(String WTBH, String ZQDM, String WTJG, int WTSL, int WTLB, int J_CZBZ, int SCDM, int BZ) { return noFunc(31); }
	public int Request_ChangePsw(String oldPwd, String newPwd, int pwdType) { return noFunc(25); }
	public int Request_ChangePsw(int XGMMMS, int XGMMLB, String ydlmm, String xdlmm, String yjymm, String xjymm) { return noFunc(30); }
	public int Request_DFCG_QueryTodayDetail() { return noFunc(93); }
	public int Request_DFCG_Transfer(int zhlx, String zjmm, String out, String in, String zzje, int bz, int hblb) { return noFunc(91); }
	public int Request_DisEntrust(String gdzh, String wtbh, String wtrq, String zqdm, int jysc, int mmlb, int wtsl, String wtjg, int sbyyxh) { return noFunc(28); }
	public int Request_Entrust(String gdzh, int jysc, String zqdm, String wtjg, int wtsl, int mmlb) { return noFunc(27); }
	public int Request_Entrust(String gdzh, int jysc, String zqdm, String wtjg, int wtsl, int mmlb, String sjlb) { return noFunc(27); }
	public int Request_Entrust_HGT(int WTLB, String ZQDM, String WTJG, int WTSL, int SCDM, int BZDM, int ZQLB, int KMMSL) { return noFunc(171); }
	public int Request_Entrust_HK(int MMLB, String ZQDM, String WTJG, int WTSL, int SCDM, int RQLX, int JYDW, int BZDM, int KMMSL) { return noFunc(32); }
	public int Request_Entrust_MQHK(String gdzh, int jysc, String zqdm, String wtjg, int wtsl, int mmlb, String wtbh) { return noFunc(27); }
	public int Request_Entrust_TS(String gdzh, int jysc, String zqdm, String wtjg, int wtsl, int mmlb, int tsbz) { return noFunc(27); }
	public int Request_Entrust_US(int WTLB, String ZQDM, String WTJG, int WTSL, int SCDM) { return noFunc(35); }
	public int Request_FINANCE_40(String zqdm, String fjzhlx) { return noFunc(40); }
	public int Request_FINANCE_44(String zqdm, String fjzhlx, int start) { return noFunc(44); }
	public int Request_FINANCE_45(String zqdm) { return noFunc(45); }
	public int Request_FINANCE_Query_41() { return noFunc(41); }
	public int Request_FINANCE_Query_42() { return noFunc(42); }
	public int Request_FINANCE_Query_43() { return noFunc(43); }
	public int Request_IPO_Buy_NewStock(String ZQDM, int SGLB, String RZZS, String RZBL, String SGSL, String SGJE, String SGFY) { return noFunc(165); }
	public int Request_IPO_ChangeEntrust(String WTBH, String ZQDM, int SGLB, String RZZS, String RZBL, String SGSL, String SGJE, String SGFY) { return noFunc(166); }
	public int Request_IPO_DisEntrust(String WTBH, String ZQDM, int SGLB, String RZZS, String RZBL, String SGSL, String SGJE, String SGFY) { return noFunc(167); }
	public int Request_IPO_Query_Appliable(String QSRQ, String ZZRQ) { return noFunc(160); }
	public int Request_IPO_Query_Applied(String ZQDM) { return noFunc(162); }
	public int Request_IPO_Query_BuyScheme(String ZQDM) { return noFunc(163); }
	public int Request_IPO_Query_DetailInfo(String ZQDM) { return noFunc(161); }
	public int Request_IPO_Query_InterestRate(String ZQDM) { return noFunc(164); }
	public int Request_KXCT_80(int CQKFS, String YHBH) { return noFunc(80); }
	public int Request_KXCT_81(int CQKFS, String CZLX, int BZ, String ZZJE, String YHBH, String YHZH, String RQ, String BZXX) { return noFunc(81); }
	public int Request_KXCT_82(int HBDM, String QSRQ, String ZZRQ) { return noFunc(82); }
	public int Request_KXCT_83(int HBDM) { return noFunc(83); }
	public int Request_KXCT_84(String LSH) { return noFunc(84); }
	public int Request_Query160(String QSRQ, String ZZRQ) { return noFunc(160); }
	public int Request_QueryBargain(int start, int num) { return noFunc(3); }
	public int Request_QueryBargainMerge(int Start, int Num, String QSRQ, String ZZRQ) { return noFunc(11); }
	public int Request_QueryExpense() { return noFunc(34); }
	public int Request_QueryHistoryBargain(int start, int num, String qsrq, String zzrq) { return noFunc(4); }
	public int Request_QueryHoldStock(String zqdm, int jysc) { return noFunc(10); }
	public int Request_QueryHoldStock(int start, int num) { return noFunc(10); }
	public int Request_QueryJiaoGe(String qsrq, String zzrq, int flag, int jysc) { return noFunc(16); }
	public int Request_QueryMList(int start, int num, String qsrq, String zzrq) { return noFunc(9); }
	public int Request_QueryMaxNum(String gdzh, int jysc, String zqdm, String wtjg, int mmlb, int hbdm, int zqlb, int jypb) { return noFunc(26); }
	public int Request_QueryMaxNum(String GDZH, int SCDM, String ZQDM, String WTJG, int MMLB, int BZDM, int ZQLB, int JYPB, int JYDW) { return noFunc(26); }
	public int Request_QueryMaxNum_SJWT(String gdzh, int jysc, String zqdm, String wtjg, int mmlb, int hbdm, int zqlb, int jypb, String sjlb) { return noFunc(26); }
	public int Request_QueryMoney() { return noFunc(2); }
	public int Request_QuerySList(int Start, int Num, String QSRQ, String ZZRQ) { return noFunc(12); }
	public int Request_QueryStock(String gdzh, String code, int jysc) { return noFunc(20); }
	public int Request_QueryStock(String code, int jysc) { return noFunc(20); }
	public int Request_QueryTax(int WTLB, String ZQDM, String WTJG, int WTSL, int SCDM, int HBDM, int JYPB, String WTRQ) { return noFunc(36); }
	public int Request_RZRQ_DBPHZ(String gdzh, String zqdm, int market, String bfyybdm, String bfxw, String dfzjzh, String dfgddm, String dfyybdm, String dfxwdm, String ghsl, int pcbz, int hzlx) { return noFunc(135); }
	public int Request_RZRQ_DBPHZDisEntrust(String gdzh, String zqdm, int market, String bfyybdm, String wtbh) { return noFunc(136); }
	public int Request_RZRQ_Query_BiaoDi(String zqdm, int market, int start, int num) { return noFunc(112); }
	public int Request_RZRQ_Query_Contract(int direct, int hyzt, int market, int bz, String qsrq, String zzrq, int start, int num) { return noFunc(129); }
	public int Request_RZRQ_Query_ContractInfo(int bz, int start, int num) { return noFunc(130); }
	public int Request_RZRQ_Query_DBPHZLS(String gdzh, String zqdm, int market, int bz, int start, int num) { return noFunc(139); }
	public int Request_RZRQ_Query_DanBao(String zqdm, int market, int start, int num) { return noFunc(111); }
	public int Request_RZRQ_Query_HZLS(String gdzh, String zqdm, int market, int bz, int start, int num) { return noFunc(139); }
	public int Request_RZRQ_Query_HisFuZhai(int start, int num, String qsrq, String zzrq) { return noFunc(128); }
	public int Request_RZRQ_Query_RQDetail(String gdzh, String zqdm, int market, int bz, int start, int num) { return noFunc(125); }
	public int Request_RZRQ_Query_RQFuZhai(String zqdm, int market, int bz, int start, int num) { return noFunc(114); }
	public int Request_RZRQ_Query_RQXinYong(String gdzh, String zqdm, int market, int bz, int start, int num) { return noFunc(121); }
	public int Request_RZRQ_Query_RZDetail(String gdzh, String zqdm, int market, int bz, int start, int num) { return noFunc(124); }
	public int Request_RZRQ_Query_RZFuZhai(String zqdm, int market, int bz, int start, int num) { return noFunc(113); }
	public int Request_RZRQ_Query_RZXinYong(String gdzh, String zqdm, int market, int bz, int start, int num) { return noFunc(120); }
	public int Request_RZRQ_Query_StockFuZhai(String gdzh, String zqdm, int market, int mmlb) { return noFunc(134); }
	public int Request_RZRQ_Query_TodayFuZhai(int start, int num) { return noFunc(127); }
	public int Request_RZRQ_Query_WPCContract(int bz, int start, int num) { return noFunc(117); }
	public int Request_RZRQ_Query_XinYongHold(String zqdm, int market, int bz, int start, int num) { return noFunc(116); }
	public int Request_RZRQ_Query_XinYongHold_138(String zqdm, int market, int bz, int start, int num) { return noFunc(138); }
	public int Request_RZRQ_Query_YPCContract(int bz, int start, int num) { return noFunc(118); }
	public int Request_RZRQ_Query_ZCFuZhai(int bz) { return noFunc(115); }
	public int Request_RZRQ_Query_ZCFuZhai_137(int bz) { return noFunc(137); }
	public int Request_RZRQ_YQHZ(String gdzh, String zqdm, int market, String hzsl) { return noFunc(133); }
	public int Request_RZRQ_ZJHK(String gdzh, String wtbh, String fzrq, int bz, int hkfs, String hksl) { return noFunc(131); }
	public int Request_RZRQ_ZJHQ(String gdzh, String zqzh, String zqdm, int market, String hqsl) { return noFunc(132); }
	public int Request_TS_22(String gdzh, int scdm, int xysy, String jjgsdm, String jjzh, String jjdm, int dzlb, String local_ip, String mac_addr) { return noFunc(22); }
	public int Request_TS_Query_19(String zqdm, int jysc, int xysy) { return noFunc(19); }
	public int Request_TS_Query_21(int xysy, String jjgsdm, String jjzh) { return noFunc(21); }
	public int Request_Trade_201(String name, String identifyNo, String address, String zip, String email, String phone, String mobilephone, String zy, String last_dlzt, String notice) { return noFunc(201); }
	public int Request_Trade_Query_200(int flag_qwxx) { return noFunc(200); }
	public int Request_YZZZ_ChangeBankPsw(String yhbm, String yhzh, String yhmm, String xyhmm) { return noFunc(42); }
	public int Request_YZZZ_QueryBankAccount(String yhbm) { return noFunc(40); }
	public int Request_YZZZ_QueryBankMoney(String yhbm, String yhzh, int hbdm, String yhmm, String zjmm) { return noFunc(43); }
	public int Request_YZZZ_QueryKZCZJ(int bz) { return noFunc(45); }
	public int Request_YZZZ_Transfer(String yhbm, String yhzh, int hbdm, String fsje, int zzfx, String zjmm, String yhmm) { return noFunc(41); }
}
