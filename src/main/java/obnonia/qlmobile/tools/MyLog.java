/*
 * Appends timestamped, level-tagged lines to a file named for the current day, through one lazily
 * created shared instance. With the fixed mode, d, i and e pass through log to logToSdcard.
 * logToSdcard reopens the file whenever an earlier open or write failed. release closes the stream
 * and drops the instance, so the next getInstance opens a file again. The shared StringBuilder
 * relies on the synchronized public methods.
 */
package obnonia.qlmobile.tools;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

public class MyLog {

	private static MyLog instance = null;

	private static final int LEVEL_DEBUG = 0;
	private static final int LEVEL_INFO = LEVEL_DEBUG + 1;
	private static final int LEVEL_ERROR = LEVEL_INFO + 1;
	private static final int LEVEL_MAX = LEVEL_ERROR + 1;
	private static final String[] levelStr = {
			"[DEBUG] - ", 
			"[INFO]  - ", 
			"[ERROR]  - ",
	};

	/**
	 * At LEVEL_DEBUG every message passes the check in log.
	 */
	private int level = LEVEL_DEBUG;

	private static final int LOG_MODE_LOGCAT = 0;
	private static final int LOG_MODE_SDCARD = LOG_MODE_LOGCAT + 1;
	private static final String TRACE = "TRACE: ";

	private int mode = LOG_MODE_SDCARD;
	private String logFileName = "";
	private String fileExt = ".log";

	private BufferedOutputStream outputStream = null;

	/**
	 * Cleared by an open or write failure, so the next logToSdcard runs initialize again.
	 */
	private static volatile boolean initSuccess = false;

	private StringBuilder builder = new StringBuilder();;

	private MyLog() {
		initialize();
	}

	public static synchronized MyLog getInstance() {
		if (null == instance)
			instance = new MyLog();
		return instance;
	}

	private void initialize() {
		// Set before opening and cleared only by a failure below.
		initSuccess = true;
		if (LOG_MODE_SDCARD == mode) {
			// 创建日志文件
			logFileName = "/sdcard/QLMobile/LOG/" + currDate() + fileExt;
			// An existing file for the day is appended to; a new one starts empty.
			boolean blnAppend = true;
			if (!FileUtil.isFileExist(logFileName)) {
				FileUtil.createFile(logFileName);
				blnAppend = false;
			}
			try {
				outputStream = new BufferedOutputStream(new FileOutputStream(
						logFileName, blnAppend));
				if (outputStream == null) {
					initSuccess = false;
				}
			} catch (Exception e) {
				initSuccess = false;
				e.printStackTrace();
			}
		}

	}

	public void release() {
		if (LOG_MODE_SDCARD == mode) {
			if (outputStream != null) {
				try {
					outputStream.close();
					outputStream = null;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		// The next getInstance builds a new logger whose file is named for the date at that
		// moment.
		instance = null;

	}

	private String currDate() {
		Calendar cld = Calendar.getInstance();
		builder.setLength(0);
		builder.append(cld.get(Calendar.YEAR));
		// Calendar months start at 0. Single-digit month and day get a leading zero, so the name
		// is the year followed by four digits.
		int month = cld.get(Calendar.MONTH) + 1;
		if (month < 10)
			builder.append("0");
		builder.append(month);
		int date = cld.get(Calendar.DATE);
		if (date < 10)
			builder.append("0");
		builder.append(date);
		return builder.toString();
	}

	public synchronized void d(String tag, String msg) {
		log(LEVEL_DEBUG, tag, msg);
	}

	public synchronized void i(String tag, String msg) {
		log(LEVEL_INFO, tag, msg);
	}

	public synchronized void e(String tag, String msg) {
		log(LEVEL_ERROR, tag, msg);
	}

	private void log(int level, String tag, String msg) {
		if (level >= this.level) {
			if (mode == LOG_MODE_LOGCAT)
				logToLogCat(level, tag, msg);
			else if (LOG_MODE_SDCARD == mode)
				logToSdcard(level, tag, msg);
		}
	}

	private void logToLogCat(int level, String tag, String msg) {
		String strInfo = tag;
		try {
			if (level == LEVEL_DEBUG)
				L.d(strInfo, msg);
			else if (LEVEL_INFO == level)
				L.i(strInfo, msg);
			else if (LEVEL_ERROR == level)
				L.e(strInfo, msg);
		} catch (Exception e) {
			MyLog.printLine(strInfo, msg);
		}
	}

	private void logToSdcard(int level, String tag, String msg) {
		if (!initSuccess)
			initialize();
		// With no open stream the message goes to logToLogCat, whose L calls have empty bodies.
		if (outputStream != null) {
			String str = formatLogStr(level, tag, msg);
			try {
				// getBytes uses the platform default charset; flushing per line keeps nothing
				// waiting in the buffer.
				outputStream.write(str.getBytes());
				outputStream.flush();
			} catch (Exception e) {
				initSuccess = false;
				e.printStackTrace();
			}

		} else
			logToLogCat(level, tag, msg);
	}

	private String formatLogStr(int level, String tag, String msg) {
		Calendar cld = Calendar.getInstance();
		builder.setLength(0);
		// levelStr is indexed by level, so level must be 0 to 2.
		builder.append(levelStr[level]);
		builder.append(cld.get(Calendar.YEAR));
		builder.append("-");
		builder.append(cld.get(Calendar.MONTH) + 1);
		builder.append("-");
		builder.append(cld.get(Calendar.DATE));

		builder.append(" ");

		// Time fields are not zero-padded: 9 h 5 min 3 s 7 ms prints as 9:5:3.7.
		builder.append(cld.get(Calendar.HOUR_OF_DAY));
		builder.append(":");
		builder.append(cld.get(Calendar.MINUTE));
		builder.append(":");
		builder.append(cld.get(Calendar.SECOND));
		builder.append(".");
		builder.append(cld.get(Calendar.MILLISECOND));

		builder.append(" : [");
		builder.append(tag);
		builder.append("] ");
		builder.append(msg);
		builder.append('\n');

		return builder.toString();
	}

	private static void printLine(String tag, String msg) {
		System.out.println(tag + " " + msg);
	}
}
