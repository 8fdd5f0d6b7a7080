/*
 * Keeps a server list for each type, runs an IPConnectTest over a list, and saves the list sorted
 * by measured time. init loads the lists from the saved results in server.ini, or on first run
 * from the bundled qlmobile.cfg and trade.cfg, in which case it also flags both groups for
 * testing. startTestAll or startTest launches a test. When the test finishes, the handler receives
 * the list type, calls saveTestResult and then notifies the listener. Results go to the section
 * "server" + type, the same sections init reads back for types 1, 2 and 4.
 */
package obnonia.qlmobile.nettest;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.MIniFile;
import obnonia.qlmobile.tools.MyLog;
import obnonia.qlmobile.tools.STD;

public class IPTestModule {
	//IP测速
	private static IPTestModule instance = null;
	/**
	 * The type codes double as section suffixes in server.ini; SERVER_INFO has no list in
	 * getAddrList.
	 */
	public static final int SERVER_HQ = 1;
	public static final int SERVER_QS = 2;
	public static final int SERVER_INFO = 3;
	public static final int SERVER_TRADE = 4;	//交易
	public static final String IPTEST_FILE = "server.ini";
	private Context mContext;
	/**
	 * Set by init when no saved results exist and cleared once startTestAll launches the matching
	 * test, so each flagged test runs once.
	 */
	public static boolean bNeedTestHQ = false, bNeedTestTRADE = false;
	/**
	 * When positive, saveTestResult writes it as the section's date entry.
	 */
	public static int mConfigDateHQ = 0, mConfigDateTRADE = 0;
	private OnNetTestCompletedListener onNetTestCompletedListener;
	public static synchronized IPTestModule getInstance() {
		if (instance == null) {
			instance = new IPTestModule();
		}
		return instance;
	}
	
	public interface OnNetTestCompletedListener {
		/**
		 * 
		 * @param type 
		 * SERVER_HQ SERVER_QS SERVER_TRADE
		 */
		void onNetTestCompleted(int type);
	}
	
	private Handler mHandler;
	{
		// Created without a Looper argument, so it binds to the looper of the thread that
		// constructs the singleton, and that thread needs one. Test threads post here, so saving
		// and the listener run on that thread.
		mHandler = new Handler () {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case IPConnectTest.MSG_IPTEST_FINISHED:
					// arg1 carries the tested type from IPConnectTest.
					saveTestResult(msg.arg1);
					if (onNetTestCompletedListener != null) {
						onNetTestCompletedListener.onNetTestCompleted(msg.arg1);
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	public ArrayList<ServerAddr> mHqServerList = new ArrayList<ServerAddr>();
	public ArrayList<ServerAddr> mQsServerList = new ArrayList<ServerAddr>();
	public ArrayList<ServerAddr> mTradeServerList = new ArrayList<ServerAddr>();

	/**
	 * Entries are appended to the lists, so a second call adds each one again. Up to ten keys,
	 * addr1 to addr10, are read per section, and empty ones are skipped.
	 */
	public void init(Context context) {
		mContext = context;
		//判断是否存在上次测试结果文件
		String confName = "/data/data/" + mContext.getPackageName() + "/files/"+IPTEST_FILE;
		if (isFileExist(confName)) {
			MIniFile mIniFile = new MIniFile();
			mIniFile.setFilePath(mContext, IPTEST_FILE);
			for (int i = 0; i < 10; i++) {
				String keyA = "addr" + (i+1);
				String serverStr = mIniFile.ReadString("server1", keyA, "");
				String tmp;
				if (serverStr.length() > 0) {
					ServerAddr serverAddr = new ServerAddr();
					// Saved entries take the form address:port|name|permission|time, as written by
					// saveTestResult; a non-numeric field throws NumberFormatException.
					serverAddr.address = STD.GetValue(serverStr, 1, ':');
					tmp = STD.GetValue(serverStr, 2, ':');
					serverAddr.port = Integer.parseInt(STD.GetValue(tmp, 1, '|'));
					serverAddr.name = STD.GetValue(tmp, 2, '|');
					serverAddr.permission = Integer.parseInt(STD.GetValue(tmp, 3, '|'));
					serverAddr.time = Long.parseLong(STD.GetValue(tmp, 4, '|'));
					mHqServerList.add(serverAddr);
				}
				serverStr = mIniFile.ReadString("server2", keyA, "");
				if (serverStr.length() > 0) {
					ServerAddr serverAddr = new ServerAddr();
					serverAddr.address = STD.GetValue(serverStr, 1, ':');
					tmp = STD.GetValue(serverStr, 2, ':');
					serverAddr.port = Integer.parseInt(STD.GetValue(tmp, 1, '|'));
					serverAddr.name = STD.GetValue(tmp, 2, '|');
					serverAddr.permission = Integer.parseInt(STD.GetValue(tmp, 3, '|'));
					serverAddr.time = Long.parseLong(STD.GetValue(tmp, 4, '|'));
					mQsServerList.add(serverAddr);
				}
				serverStr = mIniFile.ReadString("server4", keyA, "");
				if (serverStr.length() > 0) {
					L.d("IPConnect", "init Trade Server : " + serverStr);
					ServerAddr serverAddr = new ServerAddr();
					serverAddr.address = STD.GetValue(serverStr, 1, ':');
					tmp = STD.GetValue(serverStr, 2, ':');
					serverAddr.port = Integer.parseInt(STD.GetValue(tmp, 1, '|'));
					serverAddr.name = STD.GetValue(tmp, 2, '|');
					serverAddr.permission = Integer.parseInt(STD.GetValue(tmp, 3, '|'));
					serverAddr.time = Long.parseLong(STD.GetValue(tmp, 4, '|'));
					mTradeServerList.add(serverAddr);
				}
			}
		} else {
			//从配置文件中读取所有地址（强制测速一次）
			MIniFile mMIniFile = new MIniFile(context, "qlmobile.cfg");
			for (int i=0; i<10; i++) {
				String keyA = "addr" + (i+1);
				String serverStr = mMIniFile.ReadString("server", keyA, "");
				if (serverStr.length() > 0) {
					ServerAddr serverAddr = new ServerAddr();
					// Config entries carry only address:port, so name, permission and time keep
					// the ServerAddr defaults.
					serverAddr.address = STD.GetValue(serverStr, 1, ':');
					serverAddr.port = Integer.parseInt(STD.GetValue(serverStr, 2, ':'));
					mHqServerList.add(serverAddr);
				}
				serverStr = mMIniFile.ReadString("qs_server", keyA, "");
				if (serverStr.length() > 0) {
					ServerAddr serverAddr = new ServerAddr();
					serverAddr.address = STD.GetValue(serverStr, 1, ':');
					serverAddr.port = Integer.parseInt(STD.GetValue(serverStr, 2, ':'));
					mQsServerList.add(serverAddr);
				}
			}
			bNeedTestHQ = true;
			
			MIniFile t_iniFile = new MIniFile(context, "trade.cfg");
			for (int i=0; i<10; i++) {
				String keyA = "addr" + (i+1);
				String serverStr = t_iniFile.ReadString("server", keyA, "");
				if (serverStr.length() > 0) {
					ServerAddr serverAddr = new ServerAddr();
					serverAddr.address = STD.GetValue(serverStr, 1, ':');
					serverAddr.port = Integer.parseInt(STD.GetValue(serverStr, 2, ':'));
					mTradeServerList.add(serverAddr);
				}
			}
			bNeedTestTRADE = true;
		}
		
	}
	
	/**
	 * Parses address:port|name|permission, and time keeps the default. It returns -1 if the same
	 * address and port already exist, in which case isAddressExist has updated that entry's name
	 * and permission; otherwise it appends and returns 0. A type with no list gives a null list
	 * and a NullPointerException.
	 */
	public int addAddress(int type, String addr) {
		int result = 0;
		ServerAddr serverAddr = new ServerAddr();
		serverAddr.address = STD.GetValue(addr, 1, ':');
		String tmp = STD.GetValue(addr, 2, ':');
		serverAddr.port = Integer.parseInt(STD.GetValue(tmp, 1, '|'));
		serverAddr.name = STD.GetValue(tmp, 2, '|');
		serverAddr.permission = Integer.parseInt(STD.GetValue(tmp, 3, '|'));
		ArrayList<ServerAddr> addrList = getAddrList(type);
		if (isAddressExist(serverAddr, addrList)) {
			result = -1;
		} else {
			addrList.add(serverAddr);
		}
		return result;
	}
	
	/**
	 * isQL chooses between the HQ and QS lists for the first test. The trade test runs alongside
	 * it on its own IPConnectTest thread, and both report through the shared handler.
	 */
	public void startTestAll(boolean isQL) {
		int type = SERVER_HQ;
		if (!isQL) {
			type = SERVER_QS;
		}
		if (bNeedTestHQ) {
			MyLog.getInstance().d("IPTest", "---------- start test hq ----------"+type);
			startTest(type);
			bNeedTestHQ = false;
		}
		if (bNeedTestTRADE) {
			MyLog.getInstance().d("IPTest", "---------- start test trade ----------");
			startTest(SERVER_TRADE);
			bNeedTestTRADE = false;
		}
	}
	
	public void startTest(int type) {
		ArrayList<ServerAddr> addrList = getAddrList(type);
		// An empty list starts nothing, so no finished message arrives and the listener is not
		// called for that type.
		if (addrList.size() >= 1) {
			IPConnectTest IPTest = new IPConnectTest(type, addrList, mHandler);
			IPTest.connectTest();
		}
	}
	
	/**
	 * Sorts the list in place, then writes each entry under addr1, addr2, and so on in sorted
	 * order along with today's testdate. It also stamps each ServerAddr with lastDate.
	 */
	public void saveTestResult(int type) {
		ArrayList<ServerAddr> addrList = getAddrList(type);
		sortListByTime(addrList);
		
		String keyA = "server" + type;
		String tag = "hq ";
		if (type == IPTestModule.SERVER_TRADE) {
			tag = "trade ";
		}
		MyLog.getInstance().i("TestResult", "====================================");
		MIniFile saveIni = new MIniFile();
		saveIni.setFilePath(mContext, IPTEST_FILE);
		// QS results share mConfigDateHQ with HQ.
		if ((type == IPTestModule.SERVER_HQ || type == IPTestModule.SERVER_QS) && mConfigDateHQ > 0) {
			saveIni.WriteInt(keyA, "date", mConfigDateHQ);//再次覆盖配置文件中记录的时间
		} else if (type == IPTestModule.SERVER_TRADE && mConfigDateTRADE > 0) {
			saveIni.WriteInt(keyA, "date", mConfigDateTRADE);
		}
		int lastDate = getCurrentDate();
		for (int i = 0; i < addrList.size(); i++) {
			ServerAddr server = addrList.get(i);
			server.lastDate = lastDate;
			String keyB = "addr" + (i+1);
			String serverInfo = server.address + ":" + server.port + "|" + server.name + "|" + server.permission + "|" + server.time;
			saveIni.WriteString(keyA, keyB, serverInfo);
			L.e("IPConnect", server.address + ":" + server.port + " -- time = " + server.time);
			
			MyLog.getInstance().i("TestResult", tag+(i+1)+" -- "+server.address+":"+server.port+" -- time = "+server.time);
		}
		saveIni.WriteInt(keyA, "testdate", lastDate);
		saveIni.Write();
		MyLog.getInstance().i("TestResult", "====================================");
		MyLog.getInstance().d("IPTest", "---------- finished test "+tag+"----------");
	}
	
	public ArrayList<ServerAddr> getAddrList(int type) {
		ArrayList<ServerAddr> addrList = null;
		switch (type) {
		case SERVER_HQ:
			addrList = mHqServerList;
			break;
		case SERVER_QS:
			addrList = mQsServerList;
			break;
		case SERVER_TRADE:
			addrList = mTradeServerList;
			break;
		}
		return addrList;
	}
	
	/**
	 * A match requires exactly equal address text and the same port; the matched entry also takes
	 * the new name and permission.
	 */
	private boolean isAddressExist(ServerAddr addr, ArrayList<ServerAddr> addrList) {
		boolean bExist = false;
		for (int i=0; i<addrList.size(); i++) {
			ServerAddr addrTmp = addrList.get(i);
			if (addr.address.compareTo(addrTmp.address) == 0 && addr.port == addrTmp.port) {
				bExist = true;
				addrTmp.name = addr.name;
				addrTmp.permission = addr.permission;
				break;
			}
		}
		return bExist;
	}
	
	private int getCurrentDate() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence + 1; the returned sum reads as the digits yyyymmdd.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DATE);
		return year*10000 + month*100 + day;
	}
	
	/**
	 * Only a regular file counts; a directory or a null path gives false.
	 */
	public static boolean isFileExist(String filePath) {
		boolean bExist = false;
		if (filePath != null) {	
			File tmpFile = new File(filePath);	
			if (tmpFile.isFile()) {
				bExist = true;
			}
		}
		return bExist;
	}
	
	
	/**
	 * Permission 1 sorts before permission 0 regardless of time; otherwise the lower time comes
	 * first. For example, permission 1 with time 900 precedes permission 0 with time 50. Other
	 * permission values fall through to the time comparison.
	 */
	public class Mycomparator implements Comparator<ServerAddr> {
    	public Mycomparator() {
    	}

		@Override
		public int compare(ServerAddr lhs, ServerAddr rhs) {
			if (lhs.permission == 1 && rhs.permission == 0) {
				return -1;
			} else if (lhs.permission == 0 && rhs.permission == 1) {
				return 1;
			} else if (lhs.time < rhs.time) {
				return -1;
			} else if (lhs.time == rhs.time) {
				return 0;
			} else {
				return 1;
			}
		}
	}
	
	public void sortListByTime(ArrayList<ServerAddr> addrList){
		Mycomparator mycomparator = new Mycomparator(); 
		// Collections.sort is stable, so entries with equal keys keep their current order.
		Collections.sort(addrList, mycomparator); 
	}

	public void setOnNetTestCompletedListener(OnNetTestCompletedListener onNetTestCompletedListener) {
		this.onNetTestCompletedListener = onNetTestCompletedListener;
	}

}
