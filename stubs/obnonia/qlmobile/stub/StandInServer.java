/*
 * 替身服务器 (stand-in server): 代替券商的认证、行情、码表、交易、资讯与测速服务器, 只用于在本机运行和测试本应用,
 * 不是产品的一部分. 所有连接共用一个端口 (默认 127.0.0.1:18800), 每个连接一个会话号; 回答全部由 data 目录下的
 * 文本文件 (market.txt 行情, accounts.txt 账户) 算出, 不压缩, 不加密; 帧、MDBF 表与加解密用项目自己的类.
 * 命令行: java obnonia.qlmobile.stub.StandInServer [端口] [数据目录]
 * 测试内: StandInServer s = StandInServer.start(0, dir); ... s.getPort() ... s.stop();
 */
package obnonia.qlmobile.stub;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import obnonia.qlmobile.data.CDataEncrypt;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.net.CMobileProt;
import obnonia.qlmobile.net.MC_FrameHead;
import obnonia.qlmobile.net.MyByteBuffer;

public class StandInServer {
	public static final int PORT = 18800;
	static final int MAX_BODY = 8000;	// 客户端每帧最多收 8292 字节
	// 145/12 等行情列表回答的字段 (见 CMobileProt.HQ_FIELD_FUNC)
	static final byte[] LIST_FIELDS = {0x09, 0x0A, 0x0B, 0x0C, 0x13, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x11, 0x17, 0x18, 0x15,
			0x0E, 0x28, 0x4B,						// 量比, 委比, 外盘
			0x48, 0x49, (byte) 0x83, (byte) 0x84,	// 买一, 卖一, 当日最新雷达的编号与标题 (自选股)
			0x2A, 0x2B, 0x2C};						// 板块成员上涨, 平盘, 下跌家数

	final ServerSocket mServer;
	final List<Session> mSessions = new ArrayList<Session>();
	int mLastSession = 0x100;

	int mDate;
	final Map<Integer, int[]> mSessionTimes = new HashMap<Integer, int[]>();	// 市场 -> 交易时段(分钟) 开,收,开,收…
	final List<Stock> mStocks = new ArrayList<Stock>();
	final Map<String, Stock> mStockMap = new HashMap<String, Stock>();
	final Map<String, String> mText = new HashMap<String, String>();
	final Map<String, String[]> mUsers = new HashMap<String, String[]>();
	final Set<String> mCertified = new HashSet<String>();	// 已认证 (144/5, 144/6) 待行情登录的 用户\n设备号
	String[] mNewUser = {"1", ""};	// 手机号注册的新用户: 用户类型, 权限
	String[] mVersion = {"", "", ""};	// 最新版本, 升级地址, 升级说明
	final List<String[]> mNewsTypes = new ArrayList<String[]>();	// 编号, 名称
	final List<String[]> mNews = new ArrayList<String[]>();		// 编号, 分类, 日期, 时间, 标题|摘要|正文
	final List<String[]> mNewStocks = new ArrayList<String[]>();	// 新股日历, 见 market.txt 的 newstock 行
	final Map<String, List<Stock>> mBoardMembers = new HashMap<String, List<Stock>>();	// 板块代码 -> 成员
	final Map<String, String> mSmsCodes = new ConcurrentHashMap<String, String>();	// 手机号 -> 最近发出的短信验证码
	final Random mRandom = new Random();
	StandInTrade mTrade;	// 交易 (主类型 146)
	final List<String[]> mF10 = new ArrayList<String[]>();		// 市场, 代码, 标题|正文
	final List<String[]> mRadar = new ArrayList<String[]>();	// 编号, 市场, 代码, 日期, 时间, 标题|内容
	final Map<String, String[]> mBrokers = new HashMap<String, String[]>();	// 编号 -> 简称, 名称
	final Map<String, String[]> mFinance = new HashMap<String, String[]>();	// 市场:代码 -> 财务数字
	final Map<String, String[]> mFutures = new HashMap<String, String[]>();	// 市场:代码 -> 期货持仓与结算价
	final Map<String, String[]> mUnderlying = new HashMap<String, String[]>();	// 市场:代码 -> 权证或可转债的正股与行权价、转股价
	final List<String[]> mWeights = new ArrayList<String[]>();	// 市场, 代码, 几个交易日前, 送股, 配股, 配股价, 红利, 转增
	final Map<Character, String> mSpell = new HashMap<Character, String>();	// 汉字 -> 拼音首字母 (多音字有几个)

	static class Stock {
		int market, zqlb, dot, unit;
		String code, name;
		double yest, open, high, low, now, amount, avg;	// avg 均价: 个股 = 额/量, 指数与板块 = 开高低收的平均
		long volume;
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT, new File(args.length > 1 ? args[1] : "stubs/data"));
		System.out.println("stand-in server listening on 127.0.0.1:" + s.getPort());
	}

	public static StandInServer start(int port, File dataDir) throws IOException {
		final StandInServer s = new StandInServer(port, dataDir);
		new Thread("stand-in " + s.getPort()) {
			public void run() {
				s.accept();
			}
		}.start();
		return s;
	}

	StandInServer(int port, File dir) throws IOException {
		load(dir);
		mServer = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public int getPort() {
		return mServer.getLocalPort();
	}

	public void stop() {
		try {
			mServer.close();
		} catch (IOException e) {
		}
		synchronized (mSessions) {
			for (Session s : mSessions)
				s.close();
		}
	}

	void accept() {
		try {
			while (true) {
				Session s = new Session(mServer.accept());
				synchronized (mSessions) {
					mLastSession = mLastSession % 0xFFFFFF + 1;
					s.mId = mLastSession;
					mSessions.add(s);
				}
				s.start();
			}
		} catch (IOException e) {
			// stop() 关闭了监听
		}
	}

	// ---------------- 数据 ----------------

	/** 文件中种类为 kind 的行, 每行取 n 个字段 (最后一个字段含余下全部文字) */
	static List<String[]> rows(List<String> lines, String kind, int n) {
		List<String[]> ret = new ArrayList<String[]>();
		for (String line : lines) {
			String[] f = line.trim().split("\\s+", n + 1);
			if (f[0].equals(kind)) {
				String[] r = Arrays.copyOfRange(f, 1, n + 1);
				for (int i = 0; i < n; i++)
					if (r[i] == null)
						r[i] = "";
				ret.add(r);
			}
		}
		return ret;
	}

	void load(File dir) throws IOException {
		List<String> market = Files.readAllLines(new File(dir, "market.txt").toPath(), StandardCharsets.UTF_8);
		List<String> accounts = Files.readAllLines(new File(dir, "accounts.txt").toPath(), StandardCharsets.UTF_8);
		List<String[]> date = rows(market, "date", 1);
		mDate = date.isEmpty() ? Integer.parseInt(LocalDate.now().toString().replace("-", "")) : Integer.parseInt(date.get(0)[0]);
		for (String[] r : rows(market, "session", 6)) {
			List<Integer> t = new ArrayList<Integer>();
			for (int i = 1; i < r.length && r[i].length() > 0; i++)
				for (String hm : r[i].split("-"))
					t.add(Integer.parseInt(hm.substring(0, 2)) * 60 + Integer.parseInt(hm.substring(3)));
			int[] a = new int[t.size()];
			for (int i = 0; i < a.length; i++)
				a[i] = t.get(i);
			mSessionTimes.put(Integer.valueOf(r[0]), a);
		}
		for (String[] r : rows(market, "stock", 13)) {
			Stock s = new Stock();
			s.market = Integer.parseInt(r[0]);
			s.code = r[1];
			s.name = r[2];
			s.zqlb = Integer.parseInt(r[3]);
			s.dot = Integer.parseInt(r[4]);
			s.unit = Integer.parseInt(r[5]);
			s.yest = Double.parseDouble(r[6]);
			s.open = Double.parseDouble(r[7]);
			s.high = Double.parseDouble(r[8]);
			s.low = Double.parseDouble(r[9]);
			s.now = Double.parseDouble(r[10]);
			s.volume = Long.parseLong(r[11]);
			s.amount = Double.parseDouble(r[12]);
			add(s);
		}
		for (String[] r : rows(market, "board", 4)) {	// 板块指数: 昨收 1000, 价格取成员比例的平均
			Stock b = new Stock();
			b.market = 9;
			b.code = r[0];
			b.name = r[1];
			b.zqlb = Integer.parseInt(r[2]);
			b.dot = 2;
			b.unit = 100;
			b.yest = 1000;
			String[] members = r[3].split(",");
			List<Stock> list = new ArrayList<Stock>();
			mBoardMembers.put(b.code, list);
			for (String m : members) {
				Stock s = find(Integer.parseInt(m.substring(0, m.indexOf(':'))), m.substring(m.indexOf(':') + 1));
				list.add(s);
				b.open += 1000 * s.open / s.yest / members.length;
				b.high += 1000 * s.high / s.yest / members.length;
				b.low += 1000 * s.low / s.yest / members.length;
				b.now += 1000 * s.now / s.yest / members.length;
				b.volume += s.volume;
				b.amount += s.amount;
			}
			add(b);
		}
		for (String[] r : rows(market, "text", 2))
			mText.put(r[0], r[1]);
		mNewsTypes.addAll(rows(market, "newstype", 2));
		mNews.addAll(rows(market, "news", 5));
		mNewStocks.addAll(rows(market, "newstock", 11));
		mF10.addAll(rows(market, "f10", 3));
		mRadar.addAll(rows(market, "radar", 6));
		for (String[] r : rows(market, "broker", 3))
			mBrokers.put(r[0], new String[] {r[1], r[2]});
		for (String[] r : rows(market, "finance", 11))
			mFinance.put(r[0] + ":" + r[1], r);
		for (String[] r : rows(market, "futures", 6))
			mFutures.put(r[0] + ":" + r[1], r);
		for (String[] r : rows(market, "underlying", 5))
			mUnderlying.put(r[0] + ":" + r[1], r);
		mWeights.addAll(rows(market, "weight", 8));
		File py = new File(dir, "../../src/main/assets/unicode_py.ini");	// 应用自带的汉字拼音首字母表
		for (String line : py.exists() ? Files.readAllLines(py.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>())
			if (line.matches("[0-9A-F]{4} [a-z]+"))
				mSpell.put((char) Integer.parseInt(line.substring(0, 4), 16), line.substring(5).toUpperCase());
		for (String[] r : rows(accounts, "user", 4))
			mUsers.put(r[0], r);
		for (String[] r : rows(accounts, "guest", 2))
			mUsers.put("", new String[] {"", "", r[0], r[1]});
		mTrade = new StandInTrade(this, accounts);
		for (String[] r : rows(accounts, "newuser", 2))
			mNewUser = r;
		for (String[] r : rows(accounts, "version", 3))
			mVersion = r;
	}

	void add(Stock s) {
		s.avg = s.zqlb == 1 || s.market == 9 || s.volume == 0 ? (s.open + s.high + s.low + s.now) / 4 : s.amount / s.volume;
		mStocks.add(s);
		mStockMap.put(s.market + ":" + s.code, s);
	}

	Stock find(int market, String code) {
		return mStockMap.get(market + ":" + code);
	}

	/** 发送价格: 客户端收到后乘以 getPriceTimes() 成为万分之一元 */
	static int price(Stock s, double p) {
		tagLocalStockData t = new tagLocalStockData();
		t.market = (byte) s.market;
		t.zqlb = (byte) s.zqlb;
		t.pricedot = (byte) s.dot;
		return (int) Math.round(p * 10000 / t.getPriceTimes());
	}

	/** 收盘时刻的 QLTime (年<<20 | 月<<16 | 日<<11 | 时<<6 | 分) */
	int closeTime(Stock s) {
		int[] t = mSessionTimes.get(s.market);
		int m = t == null ? 15 * 60 : t[t.length - 1];
		return (mDate / 10000 << 20) | (mDate / 100 % 100 << 16) | (mDate % 100 << 11) | (m / 60 << 6) | m % 60;
	}

	/** 按 HQ_FIELD_FUNC 的格式写一个行情字段, 返回新位置 */
	int putField(byte[] b, int off, int id, Stock s) {
		switch (id) {
		case 0x01: MyByteBuffer.putInt(b, off, price(s, s.yest)); return off + 4;
		case 0x02: MyByteBuffer.putInt(b, off, price(s, s.open)); return off + 4;
		case 0x03: MyByteBuffer.putInt(b, off, price(s, s.high)); return off + 4;
		case 0x04: MyByteBuffer.putInt(b, off, price(s, s.low)); return off + 4;
		case 0x05: MyByteBuffer.putInt(b, off, price(s, s.now)); return off + 4;
		case 0x06: MyByteBuffer.putLong(b, off, s.volume); return off + 8;
		case 0x07: MyByteBuffer.putLong(b, off, Math.round(s.amount * 100)); return off + 8;	// 分
		case 0x09: b[off] = (byte) s.market; return off + 1;
		case 0x0A: putAscii(b, off, s.code, 8); return off + 8;
		case 0x0B: b[off] = (byte) s.zqlb; return off + 1;
		case 0x0C: putWide(b, off, s.name, 8); return off + 16;
		case 0x11: MyByteBuffer.putInt(b, off, price(s, s.now) - price(s, s.yest)); return off + 4;
		case 0x12: MyByteBuffer.putInt(b, off, (int) Math.round(s.avg * 10000)); return off + 4;	// 均价不换算
		case 0x13: b[off] = (byte) s.dot; MyByteBuffer.putShort(b, off + 1, (short) s.unit); return off + 3;
		case 0x2A: case 0x2B: case 0x2C:	// 板块成员, 或指数所在市场个股的上涨, 平盘, 下跌家数
			int n = 0;
			List<Stock> members = s.market == 9 ? mBoardMembers.get(s.code) : new ArrayList<Stock>();
			for (Stock x : mStocks)
				if (s.market != 9 && x.market == s.market && !isIndex(x))
					members.add(x);
			for (Stock m : members)
				n += Integer.signum(Double.compare(m.yest, m.now)) == id - 0x2B ? 1 : 0;
			MyByteBuffer.putShort(b, off, (short) n);
			return off + 2;
		case 0x83: MyByteBuffer.putLong(b, off, radar(s) == null ? 0 : Long.parseLong(radar(s)[0])); return off + 8;
		case 0x84: putWide(b, off, radar(s) == null ? "" : radar(s)[5].split("\\|")[0], 20); return off + 40;
		case 0x15: MyByteBuffer.putInt(b, off, closeTime(s)); return off + 4;
		case 0x17: MyByteBuffer.putInt(b, off, (int) Math.round((s.now - s.yest) / s.yest * 10000)); return off + 4;	// 万分比
		case 0x18: MyByteBuffer.putInt(b, off, (int) Math.round((s.high - s.low) / s.yest * 10000)); return off + 4;
		}
		throw new IllegalArgumentException("field " + id);
	}

	/** 该股最后一条雷达, 没有则 null */
	String[] radar(Stock s) {
		String[] last = null;
		for (String[] r : mRadar)
			if (r[1].equals("" + s.market) && r[2].equals(s.code))
				last = r;
		return last;
	}

	static void putAscii(byte[] b, int off, String s, int n) {
		byte[] a = s.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(a, 0, b, off, Math.min(a.length, n));
	}

	static void putWide(byte[] b, int off, String s, int n) {
		for (int i = 0; i < n && i < s.length(); i++)
			MyByteBuffer.putChar(b, off + 2 * i, s.charAt(i));
	}

	static void put(MDBF m, int no, String v) {
		m.AddFieldString(no, v.getBytes(StandardCharsets.UTF_8));
	}

	// ---------------- 连接 ----------------

	class Session extends Thread {
		final Socket mSock;
		int mId;
		String mUser, mDevice;	// 本连接 144/7 登录的用户与设备号
		OutputStream mOut;

		Session(Socket s) {
			mSock = s;
			setDaemon(true);
		}

		void close() {
			try {
				mSock.close();
			} catch (IOException e) {
			}
		}

		public void run() {
			byte[] buf = new byte[65536];
			int n = 0, r;
			try {
				InputStream in = mSock.getInputStream();
				mOut = mSock.getOutputStream();
				while ((r = in.read(buf, n, buf.length - n)) > 0) {
					n += r;
					while (n > 0) {	// 逐帧处理; 不合法的字节跳过 (如 RequestZHPM_24 帧后的零字节)
						int used = 1;
						if (buf[0] == 0x23) {
							if (n < 16)
								break;
							MC_FrameHead h = new MC_FrameHead();
							int ret = CMobileProt.CheckData(buf, n, h);
							boolean sane = h.PackageSize <= 8192 && (h.MainType == 0 || h.MainType >= 144 && h.MainType <= 148);
							if (sane && ret == 0)
								break;
							if (sane && ret > 0) {
								used = 16 + h.PackageSize;
								request(h, Arrays.copyOf(buf, used));
							}
						}
						System.arraycopy(buf, used, buf, 0, n - used);
						n -= used;
					}
				}
			} catch (IOException e) {
			} finally {
				close();
				synchronized (mSessions) {
					mSessions.remove(this);
				}
			}
		}

		void request(MC_FrameHead h, byte[] d) throws IOException {
			Req r = new Req(this, h, d);
			if (h.crypt == 1)
				r.len = CDataEncrypt.Decrypt(d, 16, r.len, d, 16, r.len, CDataEncrypt.HQ_DEFAULT_KEY);
			if (h.crypt > 1 || r.len < 0) {
				r.error("请求数据无法解密");
				return;
			}
			try {
				dispatch(r);
			} catch (RuntimeException e) {
				r.error("替身服务器处理 " + r.main + "/" + r.child + " 出错: " + e);
			}
		}

		/** 写一帧: 包号 no/包数 num, err 置错误标志, dataFlag 1 首帧 2 推送 */
		synchronized void send(Req q, byte[] body, int len, int no, int num, int err, int dataFlag) throws IOException {
			byte[] f = new byte[16 + len];
			System.arraycopy(body, 0, f, 16, len);
			CMobileProt.MakePackage(q.main, q.child, q.page, mId, q.code, f, 0, f.length, 0);
			f[1] |= err << 6;
			f[2] = (byte) num;
			f[3] = (byte) no;
			f[15] |= dataFlag << 6;
			mOut.write(f);
			mOut.flush();
		}

		/** 本连接所用的地址, 供登录回答把行情与交易连接指向自己 */
		String addr() {
			return mSock.getLocalAddress().getHostAddress() + ":" + mSock.getLocalPort();
		}
	}

	/** 一个请求: 包头、解密后的包体 (d 从 16 起, 长 len) 与回答方法 */
	class Req {
		final Session s;
		final byte[] d;
		final int main, child, page, code;
		int len;

		Req(Session s, MC_FrameHead h, byte[] d) {
			this.s = s;
			this.d = d;
			main = h.MainType;
			child = h.ChildType;
			page = h.PageID & 0xFF;
			code = h.RequestCode;
			len = h.PackageSize;
		}

		int u8(int off) {
			return d[16 + off] & 0xFF;
		}

		int u16(int off) {
			return MyByteBuffer.getShort(d, 16 + off) & 0xFFFF;
		}

		String ascii(int off, int n) {
			int i = 0;
			while (i < n && d[16 + off + i] != 0)
				i++;
			return new String(d, 16 + off, i, StandardCharsets.US_ASCII);
		}

		MDBF mdbf() {
			MDBF m = new MDBF();
			m.SetPackage(d, 16, len);
			m.GotoFirst();
			return m;
		}

		void reply(byte[] body, int n) throws IOException {
			s.send(this, body, n, 0, 1, 0, 0);
		}

		void reply(MDBF m) throws IOException {
			byte[] b = new byte[MAX_BODY];
			reply(b, m.MakePackage(b, 0, b.length));
		}

		/** 错误包: UTF-16LE 文字, 以 0 结尾; 客户端显示该文字 */
		void error(String msg) throws IOException {
			byte[] b = new byte[msg.length() * 2 + 2];
			putWide(b, 0, msg, msg.length());
			s.send(this, b, b.length, 0, 1, 1, 0);
		}
	}

	// ---------------- 功能 ----------------

	/** 按主类型/子类型分派; 新功能在此加一行 */
	void dispatch(Req r) throws IOException {
		if ((r.main == 146 || r.main == 148) && mTrade.dispatch(r))		// 交易与理财 (148), 见 StandInTrade
			return;
		switch (r.main << 8 | r.child) {
		case 0: r.reply(new byte[0], 0); break;				// 心跳 (也用于测速)
		case 144 << 8 | 5:
		case 144 << 8 | 6: certify(r); break;				// 认证
		case 144 << 8 | 7: login(r); break;					// 行情登录
		case 144 << 8 | 13: logout(r); break;				// 注销
		case 144 << 8 | 20: smsQualify(r); break;			// 短信验证
		case 144 << 8 | 21: smsRegister(r); break;			// 短信获取验证码
		case 144 << 8 | 1:
		case 144 << 8 | 2: register(r); break;				// 手机号注册, 取密码
		case 145 << 8 | 5: dictionary(r); break;			// 码表
		case 145 << 8 | 8: broker(r); break;				// 经纪商
		case 145 << 8 | 10: quote(r); break;				// 个股行情与盘口
		case 145 << 8 | 11: search(r); break;				// 代码/拼音检索
		case 145 << 8 | 12: quoteList(r); break;			// 股票列表行情
		case 145 << 8 | 36: quoteList(r); break;			// 交易界面的证券行情 (同 145/12)
		case 145 << 8 | 13: trend(r); break;				// 分时 (个股页与列表的小分时)
		case 145 << 8 | 14:											// 分时成交明细
		case 145 << 8 | 25: deals(r); break;				// 逐笔成交
		case 145 << 8 | 18: histTrend(r); break;			// 历史分时
		case 145 << 8 | 31: kline(r); break;				// K线
		case 145 << 8 | 81: radarList(r); break;			// 雷达列表
		case 145 << 8 | 82: radarContent(r); break;		// 雷达内容
		case 145 << 8 | 92: f10List(r); break;				// F10 标题
		case 145 << 8 | 93: f10Content(r); break;			// F10 正文
		case 145 << 8 | 22: indexMarquee(r); break;			// 指数跑马灯
		case 145 << 8 | 17: sortList(r); break;				// 排名 (个股, 板块, 综合排名)
		case 145 << 8 | 24: boardStocks(r); break;			// 板块成分股排名
		case 145 << 8 | 85: newsTypes(r); break;			// 资讯分类
		case 145 << 8 | 91:											// 多个分类的资讯
		case 145 << 8 | 86: newsList(r); break;				// 一个分类的资讯标题
		case 145 << 8 | 87: newsContent(r); break;			// 资讯正文
		case 147 << 8 | 10: newStocks(r); break;			// 券商资讯: 新股日历
		default: r.error("替身服务器暂不支持功能 " + r.main + "/" + r.child);
		}
	}

	/** 查行情用户; 用户名为空是游客, 不查密码. 返回错误文字或 null */
	String checkUser(String user, String pwd) {
		if (user.length() == 0)
			return null;
		String[] u = mUsers.get(user);
		if (u == null)
			return "用户" + user + "不存在";
		return u[1].equals(pwd) ? null : "密码错误";
	}

	static String passport(String user, String pwd) {
		return "SI" + Integer.toHexString((user + "\n" + pwd).hashCode());
	}

	/** 144/5, 144/6: 认证; 字段 36 把行情与交易地址指向本服务器, 71 为通行证 */
	void certify(Req r) throws IOException {
		MDBF q = r.mdbf();
		String user = q.GetFieldValueString(33), pwd = q.GetFieldValueString(23);
		String err = checkUser(user, pwd);
		if (err != null) {
			r.error(err);
			return;
		}
		if (user.length() > 0)
			synchronized (mSessions) {
				mCertified.add(user + "\n" + q.GetFieldValueString(47));
			}
		MDBF m = new MDBF();
		putVersion(m, q.GetFieldValueString(20));
		String a = r.s.addr() + "|stand-in|1";
		put(m, 36, "type=1,addr1=" + a + ";type=2,addr1=" + a);
		put(m, 71, passport(user, pwd));
		r.reply(m);
	}

	/** 144/7: 行情登录, 核对通行证; 回答公告 38 与跑马灯 74 */
	void login(Req r) throws IOException {
		MDBF q = r.mdbf();
		String user = q.GetFieldValueString(33), pwd = q.GetFieldValueString(23);
		String err = checkUser(user, pwd);
		if (err == null && !q.GetFieldValueString(71).equals(passport(user, pwd)))
			err = "通行证无效，请重新登录";
		if (err != null) {
			r.error(err);
			return;
		}
		if (user.length() > 0)
			kick(r.s, user, q.GetFieldValueString(47));
		String[] u = mUsers.get(user);
		MDBF m = new MDBF();
		putVersion(m, q.GetFieldValueString(20));
		put(m, 35, u == null ? "" : u[3]);	// 权限
		m.AddFieldINT(37, 0L);
		m.AddFieldINT(58, q.GetFieldValueINT(51));
		m.AddFieldINT(70, u == null ? 0 : Integer.parseInt(u[2]));
		put(m, 38, text("notice"));
		put(m, 74, text("marquee"));
		r.reply(m);
	}

	/** 版本字段: accounts.txt 的 version 比客户端版本 (20) 新时回答最新版本 20, 升级地址 46 与说明 28 */
	void putVersion(MDBF m, String client) {
		boolean newer = mVersion[0].compareTo(client) > 0;
		put(m, 20, newer ? mVersion[0] : client);
		put(m, 46, newer ? mVersion[1] : "");
		put(m, 28, newer ? mVersion[2] : "");
	}

	/** 行情登录: 记下连接的用户与设备; 认证后的登录使同一用户在别的设备上的连接收到 144/12, 被踢下线 (断线重连附带的登录不踢) */
	void kick(Session s, String user, String device) throws IOException {
		MC_FrameHead h = new MC_FrameHead();
		h.MainType = 144;
		h.ChildType = 12;
		MDBF m = new MDBF();
		put(m, 38, "您的账号" + user + "已在其他地方登录");
		synchronized (mSessions) {
			s.mUser = user;
			s.mDevice = device;
			if (!mCertified.remove(user + "\n" + device))
				return;
			for (Session o : mSessions)
				if (o != s && user.equals(o.mUser) && !device.equals(o.mDevice)) {
					o.mUser = null;
					try {
						new Req(o, h, new byte[16]).reply(m);
					} catch (IOException e) {
						// 该连接已断开
					}
				}
		}
	}

	/** 144/1 注册, 144/2 取密码: 手机号 (33) 成为行情用户, 密码为其后六位; 回答 38 提示 */
	void register(Req r) throws IOException {
		String phone = r.mdbf().GetFieldValueString(33), pwd = phone.substring(Math.max(0, phone.length() - 6));
		String[] u = mUsers.get(phone);
		if (u != null && r.child == 1) {
			r.error("手机号" + phone + "已注册");
			return;
		}
		if (u == null)
			mUsers.put(phone, u = new String[] {phone, pwd, mNewUser[0], mNewUser[1]});
		MDBF m = new MDBF();
		put(m, 38, (r.child == 1 ? "注册成功，" : "") + "您的用户名为" + phone + "，密码为" + u[1]);
		r.reply(m);
	}

	String text(String key) {
		String t = mText.get(key);
		return t == null ? "" : t;
	}

	/** 144/13: 注销 */
	void logout(Req r) throws IOException {
		MDBF m = new MDBF();
		put(m, 38, "已注销");
		r.reply(m);
	}

	/** 144/21: 给手机号 33 发一个随机的 6 位验证码并记下 (短信由 smsCode 代替); 回答提示 38 */
	void smsRegister(Req r) throws IOException {
		String phone = r.mdbf().GetFieldValueString(33);
		mSmsCodes.put(phone, String.format("%06d", mRandom.nextInt(1000000)));
		MDBF m = new MDBF();
		put(m, 38, "短信验证码已发送至" + phone);
		r.reply(m);
	}

	/** 144/20: 手机号 33 与验证码 23 须同最近发给该号的验证码 */
	void smsQualify(Req r) throws IOException {
		MDBF q = r.mdbf();
		if (!q.GetFieldValueString(23).equals(smsCode(q.GetFieldValueString(33)))) {
			r.error("短信验证码错误");
			return;
		}
		MDBF m = new MDBF();
		put(m, 38, "验证成功");
		r.reply(m);
	}

	/** 最近发给 phone 的短信验证码, 没发过为 null: 手机收到的短信 (测试由此读取) */
	public String smsCode(String phone) {
		return mSmsCodes.get(phone);
	}

	/** 145/5: 一个市场的码表 (字段 3 代码, 1 名称, 5 类别), 太长则分包 */
	void dictionary(Req r) throws IOException {
		int market = r.u8(1);
		List<Stock> list = new ArrayList<Stock>();
		for (Stock s : mStocks)
			if (s.market == market)
				list.add(s);
		int per = (MAX_BODY - 19) / 25, num = Math.max(1, (list.size() + per - 1) / per);
		for (int p = 0; p < num; p++) {
			int cnt = Math.min(per, list.size() - p * per);
			byte[] b = new byte[19 + 25 * cnt];
			b[0] = (byte) r.u8(0);
			b[1] = (byte) market;
			MyByteBuffer.putInt(b, 2, mDate);
			MyByteBuffer.putShort(b, 11, (short) list.size());
			MyByteBuffer.putShort(b, 13, (short) cnt);
			b[15] = 3;
			b[16] = 3;
			b[17] = 1;
			b[18] = 5;
			for (int i = 0; i < cnt; i++) {
				Stock s = list.get(p * per + i);
				putAscii(b, 19 + 25 * i, s.code, 8);
				putWide(b, 27 + 25 * i, s.name, 8);
				b[43 + 25 * i] = (byte) s.zqlb;
			}
			r.s.send(r, b, b.length, p, num, 0, 0);
		}
	}

	/** 145/12: 请求列表中各股票的行情 (PageID 12 自选, 21 指数, 32 首页滚动); 超长则分成多帧 */
	void quoteList(Req r) throws IOException {
		List<Stock> list = new ArrayList<Stock>();
		for (int i = 0, num = r.u8(0); i < num; i++) {
			Stock s = find(r.u8(2 + 9 * i), r.ascii(3 + 9 * i, 8));
			if (s != null)
				list.add(s);
		}
		byte[] b = new byte[MAX_BODY + 200];
		int i = 0;
		do {
			b[2] = (byte) LIST_FIELDS.length;
			System.arraycopy(LIST_FIELDS, 0, b, 3, LIST_FIELDS.length);
			int off = 3 + LIST_FIELDS.length, cnt = 0;
			for (; i < list.size() && off < MAX_BODY - 200 && cnt < 127; i++, cnt++)
				for (byte id : LIST_FIELDS)
					off = putQuoteField(b, off, id & 0xFF, list.get(i));
			b[0] = (byte) cnt;
			r.reply(b, off);
		} while (i < list.size());
	}

	/** 145/22: 指数跑马灯 (市场, 代码, 类别, 小数位, 现价, 昨收, 成交额) */
	void indexMarquee(Req r) throws IOException {
		int num = r.u8(0), cnt = 0;
		byte[] b = new byte[2 + 27 * num];
		for (int i = 0; i < num; i++) {
			Stock s = find(r.u8(2 + 9 * i), r.ascii(3 + 9 * i, 8));
			if (s == null)
				continue;
			int off = 2 + 27 * cnt++;
			b[off] = (byte) s.market;
			putAscii(b, off + 1, s.code, 8);
			b[off + 9] = (byte) s.zqlb;
			b[off + 10] = (byte) s.dot;
			MyByteBuffer.putInt(b, off + 11, price(s, s.now));
			MyByteBuffer.putInt(b, off + 15, price(s, s.yest));
			MyByteBuffer.putLong(b, off + 19, Math.round(s.amount * 100));
		}
		MyByteBuffer.putShort(b, 0, (short) cnt);
		r.reply(b, 2 + 27 * cnt);
	}

	/** 145/17: 市场 (100 沪深, 9 板块) 与类别 style (板块: 0 全部, 否则板块类型) 的证券, 按 sorttype 排序, 从 start 起 num 只 */
	void sortList(Req r) throws IOException {
		int market = r.u8(0), style = r.u8(1);
		List<Stock> list = new ArrayList<Stock>();
		for (Stock s : mStocks)
			if ((market == 100 ? s.market == 1 || s.market == 2 : s.market == market)
					&& (market == 9 ? style == 0 || s.zqlb == style : style == 2 ? s.zqlb == 2 || s.zqlb == 4 || s.zqlb == 8 : s.zqlb == style))
				list.add(s);
		replySorted(r, Arrays.copyOf(r.d, 16 + 3), 0, list, r.u8(2), r.u16(3), r.u16(5));
	}

	/** 145/24: 板块 (代码 8 字节) 的成员按 sorttype 排序, 从 start 起 num 只 */
	void boardStocks(Req r) throws IOException {
		String code = r.ascii(0, 8);
		List<Stock> list = mBoardMembers.get(code);
		if (list == null) {
			r.error("板块" + code + "不存在");
			return;
		}
		replySorted(r, Arrays.copyOf(r.d, 16 + 9), 40, new ArrayList<Stock>(list), r.u8(8), r.u16(9), r.u16(11));
	}

	/** 排序列 (sorttype 低 7 位) 的值; 没有数据的列为 0 */
	static double sortKey(Stock s, int col) {
		switch (col) {
		case 1: return (s.now - s.yest) / s.yest;	// 涨幅
		case 2: return s.now - s.yest;				// 涨跌
		case 3: case 29: case 31: return s.now;		// 最新, 买入价, 卖出价
		case 6: return s.volume;
		case 7: return s.amount;
		case 15: return s.yest;
		case 16: return s.high;
		case 17: return s.low;
		case 18: return (s.high - s.low) / s.yest;	// 振幅
		case 24: return s.open;
		case 28: return s.avg;
		}
		return 0;
	}

	/**
	 * 排名回答: 请求头 head (帧头 16 字节与回显的字节, 最后一个是 sorttype) 之后写 总数 i16, 起点 i16, 只数 i16,
	 * reserved 个保留字节, 字段表与各股的行情; sorttype 0x80 为升序
	 */
	void replySorted(Req r, byte[] head, int reserved, List<Stock> list, final int sort, int start, int num) throws IOException {
		list.sort((a, b) -> Double.compare(sortKey(a, sort & 0x7F), sortKey(b, sort & 0x7F)) * ((sort & 0x80) != 0 ? 1 : -1));
		byte[] b = new byte[MAX_BODY + 200];
		int off = head.length - 16;
		System.arraycopy(head, 16, b, 0, off);
		MyByteBuffer.putShort(b, off, (short) list.size());
		MyByteBuffer.putShort(b, off + 2, (short) start);
		off += 6 + reserved;
		b[off++] = (byte) LIST_FIELDS.length;
		System.arraycopy(LIST_FIELDS, 0, b, off, LIST_FIELDS.length);
		off += LIST_FIELDS.length;
		int cnt = 0;
		for (int i = start; i < list.size() && cnt < num && off < MAX_BODY - 200; i++, cnt++)
			for (byte id : LIST_FIELDS)
				off = putQuoteField(b, off, id & 0xFF, list.get(i));
		MyByteBuffer.putShort(b, head.length - 16 + 4, (short) cnt);
		r.reply(b, off);
	}

	/** 把一条记录的表加到多记录表 all 之后 (字段不同时由 MDBF 合并) */
	static void addRow(MDBF all, MDBF row) {
		byte[] b = new byte[MAX_BODY];
		all.AddPackage(b, 0, row.MakePackage(b, 0, b.length));
	}

	/** 145/85: 资讯分类 (32 编号, 33 名称) */
	void newsTypes(Req r) throws IOException {
		MDBF all = new MDBF();
		for (String[] t : mNewsTypes) {
			MDBF m = new MDBF();
			m.AddFieldINT(32, Integer.parseInt(t[0]));
			put(m, 33, t[1]);
			m.AddFieldINT(34, 0);
			put(m, 36, "");
			addRow(all, m);
		}
		r.reply(all);
	}

	/** 145/91: 分类 38 ("id;id") 各取 29 条, 共至多 39 条; 145/86: 分类 32 从第 28 条起 29 条. 字段 36 为资讯编号 */
	void newsList(Req r) throws IOException {
		MDBF q = r.mdbf();
		boolean mul = r.child == 91;
		List<String> types = Arrays.asList(mul ? q.GetFieldValueString(38).split(";") : new String[] {"" + q.GetFieldValueINT(32)});
		int start = mul ? 0 : q.GetFieldValueINT(28), per = q.GetFieldValueINT(29), max = mul ? q.GetFieldValueINT(39) : per;
		Map<String, Integer> seen = new HashMap<String, Integer>();
		MDBF all = new MDBF();
		for (String[] n : mNews) {
			int k = seen.containsKey(n[1]) ? seen.get(n[1]) : 0;
			if (!types.contains(n[1]) || all.GetRecNum() >= max)
				continue;
			seen.put(n[1], k + 1);
			if (k < start || k >= start + per)
				continue;
			String[] text = n[4].split("\\|", 3);
			MDBF m = new MDBF();
			m.AddFieldINT(20, Integer.parseInt(n[3]));
			m.AddFieldINT(21, Integer.parseInt(n[2]));
			m.AddFieldINT(32, Integer.parseInt(n[1]));
			put(m, 36, n[0]);
			put(m, 23, text[0]);
			put(m, 37, text[1]);
			addRow(all, m);
		}
		r.reply(all);
	}

	/** 147/10: 新股日历, 28 起始行, 29 行数; 申购日为当天的可申购 (67 为 1), 冻结资金 (亿元) 由网上发行量、发行价与中签率算出 */
	void newStocks(Req r) throws IOException {
		MDBF q = r.mdbf(), all = new MDBF();
		int start = q.GetFieldValueINT(28), n = q.GetFieldValueINT(29);
		for (int i = start; i < mNewStocks.size() && i < start + n; i++) {
			String[] s = mNewStocks.get(i);
			double price = Double.parseDouble(s[3]);
			MDBF m = new MDBF();
			m.AddFieldINT(26, Integer.parseInt(s[0]));
			put(m, 27, s[1]);
			put(m, 63, s[10]);
			put(m, 40, s[2]);
			put(m, 41, s[4]);
			put(m, 42, s[5]);
			put(m, 43, s[3]);
			put(m, 44, s[6]);
			put(m, 45, StandInTrade.day(Integer.parseInt(s[7])));
			put(m, 46, String.format("%.2f", Double.parseDouble(s[5]) * price / Double.parseDouble(s[9]) * 100 / 10000));
			put(m, 47, s[9]);
			put(m, 48, StandInTrade.day(Integer.parseInt(s[8])));
			m.AddFieldINT(67, s[7].equals("0") ? 1 : 0);
			addRow(all, m);
		}
		r.reply(all);
	}

	/** 145/87: 资讯正文, 36 为资讯编号 */
	void newsContent(Req r) throws IOException {
		String id = r.mdbf().GetFieldValueString(36);
		for (String[] n : mNews) {
			if (!n[0].equals(id))
				continue;
			String[] text = n[4].split("\\|", 3);
			MDBF m = new MDBF();
			m.AddFieldINT(20, Integer.parseInt(n[3]));
			m.AddFieldINT(21, Integer.parseInt(n[2]));
			put(m, 23, text[0]);
			put(m, 24, text[2]);
			r.reply(m);
			return;
		}
		r.error("资讯" + id + "不存在");
	}

	// ---------------- 个股页: 行情与盘口、分时、成交、K线、检索 ----------------

	static final byte[] QUOTE_FIELDS = {0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0E, 0x0F, 0x10, 0x11,
		0x12, 0x13, 0x14, 0x15, 0x17, 0x18, 0x19, 0x1C, 0x1E, 0x28, 0x2A, 0x2B, 0x2C, 0x46, 0x47, 0x48, 0x49, 0x4A, 0x4B, 0x4C, 0x4F,
		0x50, 0x53, 0x54, 0x55, 0x57, 0x58, 0x59, 0x5A, 0x5B, 0x5C, 0x5D, (byte) 0xA0, (byte) 0xA3};

	Stock stock(Req r, int off) {
		Stock s = find(r.u8(off), r.ascii(off + 1, 8));
		if (s == null)
			throw new IllegalArgumentException("股票 " + r.u8(off) + ":" + r.ascii(off + 1, 8) + " 不存在");
		return s;
	}

	static boolean isIndex(Stock s) {
		return s.zqlb == 1 || s.market == 9;
	}

	/** 股票所在市场的交易时段 (分钟: 开, 收, 开, 收…), 未列出的市场同上海 */
	int[] sessions(Stock s) {
		return mSessionTimes.containsKey(s.market) ? mSessionTimes.get(s.market) : mSessionTimes.get(1);
	}

	/** 一档价差: 港股为现价所在的价位 (同 146/20), 其余约为现价的千分之一, 至少 1 个价格单位 */
	static int step(Stock s) {
		return s.market == 3 && !isIndex(s) ? price(s, StandInTrade.tick(9, s.now)) : Math.max(1, price(s, s.now) / 1000);
	}

	/** 盘口第一档的挂单量 (股), [0] 买方按外盘, [1] 卖方按内盘的千分之二, 按每手取整; 第 n 档为其 n 倍 */
	long[] depth(Stock s) {
		long buys = outer(s);
		return new long[] {buys * 2 / 1000 / s.unit * s.unit, (s.volume - buys) * 2 / 1000 / s.unit * s.unit};
	}

	/** 今日各分钟成交的方向 (true 卖, 即内盘): 价低于前一分钟为卖, 高于为买, 不变时同前一分钟; 第 0 分钟比昨收 */
	boolean[] sells(Stock s) {
		double[] d = day(s, 0);
		int n = minutes(s), last = price(s, s.yest);
		boolean[] sell = new boolean[n];
		for (int i = 0; i < n; i++) {
			int p = price(s, path(d, i, n));
			sell[i] = p < last || p == last && i > 0 && sell[i - 1];
			last = p;
		}
		return sell;
	}

	/** 外盘 (股): 今日买方成交的分钟之量的和 (每分钟的量相同) */
	long outer(Stock s) {
		boolean[] sell = sells(s);
		int buys = 0;
		for (boolean x : sell)
			buys += x ? 0 : 1;
		return Math.round((double) s.volume * buys / sell.length);
	}

	/** 量比: 今日到收盘的量 / 前 5 日同一时段 (全日) 的平均量 */
	static double volumeRatio(Stock s) {
		double sum = 0;
		for (int k = 1; k <= 5; k++)
			sum += day(s, k)[4];
		return sum > 0 ? s.volume * 5 / sum : 0;
	}

	/** 个股页的行情字段 (列表字段以外的部分), 其余交给 putField */
	int putQuoteField(byte[] b, int off, int id, Stock s) {
		String[] f = mFinance.get(s.market + ":" + s.code);
		int[] t = sessions(s);
		switch (id) {
		case 0x08: MyByteBuffer.putLong(b, off, s.volume / 2); return off + 8;	// 内外盘各半
		case 0x0E: MyByteBuffer.putInt(b, off, (int) Math.round(volumeRatio(s) * 10000)); return off + 4;	// 量比
		case 0x0F: MyByteBuffer.putInt(b, off, f == null ? 0 : (int) (s.volume * 10000 / Double.parseDouble(f[3]))); return off + 4;	// 换手率 (万分比)
		case 0x10: MyByteBuffer.putInt(b, off, f == null ? 0 : (int) (s.now / Double.parseDouble(f[4]) * 10000)); return off + 4;	// 市盈率
		case 0x19: MyByteBuffer.putInt(b, off, f == null ? 0 : (int) (s.now / Double.parseDouble(f[5]) * 10000)); return off + 4;	// 市净率
		case 0x14:
			b[off] = (byte) (t.length / 2);
			for (int i = 0; i < t.length && i < 6; i++)
				MyByteBuffer.putShort(b, off + 1 + 2 * i, (short) t[i]);
			return off + 13;
		case 0x1C: MyByteBuffer.putInt(b, off, (int) (s.volume / s.unit / 20)); return off + 4;
		case 0x1E: putWide(b, off, s.name, 16); return off + 32;
		case 0x28:	// 委比 (万分比): (五档委买 - 委卖) / (委买 + 委卖); 各档都是第一档的倍数, 比同第一档
			long[] first = depth(s);
			MyByteBuffer.putInt(b, off, first[0] + first[1] == 0 ? 0 : (int) Math.round((first[0] - first[1]) * 10000.0 / (first[0] + first[1])));
			return off + 4;
		case 0x46: MyByteBuffer.putInt(b, off, price(s, s.yest * 1.1)); return off + 4;
		case 0x47: MyByteBuffer.putInt(b, off, price(s, s.yest * 0.9)); return off + 4;
		case 0x48: MyByteBuffer.putInt(b, off, price(s, s.now)); return off + 4;
		case 0x49: MyByteBuffer.putInt(b, off, price(s, s.now) + step(s)); return off + 4;
		case 0x4A:
		case 0x4C:	// 五档/十档: 买一为现价, 卖一高一档, 挂单量见 depth
			int levels = id == 0x4A ? 5 : 10;
			long[] lot = depth(s);
			for (int i = 0; i < 2 * levels; i++) {
				MyByteBuffer.putInt(b, off + 12 * i, price(s, s.now) + (i < levels ? -i : i - levels + 1) * step(s));
				MyByteBuffer.putLong(b, off + 12 * i + 4, lot[i < levels ? 0 : 1] * (i % levels + 1));
			}
			return off + 24 * levels;
		case 0x4B: MyByteBuffer.putLong(b, off, outer(s)); return off + 8;	// 外盘 (股); 内盘 = 成交量 - 外盘
		case 0x4F:	// 港股经纪商队列: 每档两家 (经纪商表中轮流取), 档与档之间为 -档数
			List<String> ids = new ArrayList<String>(mBrokers.keySet());
			Collections.sort(ids);
			for (int side = 0; side < 2; side++) {
				b[off++] = 8;
				for (int i = 0; i < 8; i++, off += 2)
					MyByteBuffer.putShort(b, off, (short) (i % 3 == 2 ? -(i / 3 + 1) : ids.isEmpty() ? 0
						: Integer.parseInt(ids.get((Math.abs(s.code.hashCode()) + side + i) % ids.size()))));
			}
			return off;
		case 0x50: case 0x53: case 0x54: case 0x55:	// 流通股本, 总股本, 流通市值, 总市值
		case 0x5A: case 0x5B: case 0x5C:	// 主营收入, 净利润, 总资产 (元; 发送以分为单位, 同成交额)
			double v = f == null ? 0 : id == 0x54 ? Double.parseDouble(f[3]) * s.now : id == 0x55 ? Double.parseDouble(f[2]) * s.now
				: Double.parseDouble(f[id == 0x50 ? 3 : id == 0x53 ? 2 : id - 0x5A + 8]);
			MyByteBuffer.putLong(b, off, (long) (id >= 0x5A ? v * 100 : v));
			return off + 8;
		case 0xA0:	// 期货: 今持仓, 今结算, 昨持仓, 持仓单位
		case 0xA3:	// 昨结算
			String[] q = mFutures.get(s.market + ":" + s.code);
			if (id == 0xA3) {
				MyByteBuffer.putInt(b, off, q == null ? 0 : price(s, Double.parseDouble(q[5])));
				return off + 4;
			}
			MyByteBuffer.putLong(b, off, q == null ? 0 : Long.parseLong(q[2]));
			MyByteBuffer.putInt(b, off + 8, q == null ? 0 : price(s, Double.parseDouble(q[4])));
			MyByteBuffer.putLong(b, off + 12, q == null ? 0 : Long.parseLong(q[3]));
			b[off + 20] = 0;
			return off + 21;
		case 0x57: case 0x58: case 0x59: case 0x5D:	// 每股净资产, 净资产收益率, 资产负债率, 每股收益 (万分之一)
			MyByteBuffer.putInt(b, off, f == null ? 0 : (int) Math.round(Double.parseDouble(f[id == 0x5D ? 4 : id - 0x57 + 5]) * 10000));
			return off + 4;
		}
		return putField(b, off, id, s);
	}

	/** 145/10: 个股行情; 回答请求的固定与推送字段中本服务器有的, 另加市场、代码、类别、名称、小数位; 不列字段的请求 (板块页头) 回答全部 */
	void quote(Req r) throws IOException {
		Stock s = stock(r, 0);
		List<Byte> ids = new ArrayList<Byte>(Arrays.asList((byte) 0x09, (byte) 0x0A, (byte) 0x0B, (byte) 0x0C, (byte) 0x13));
		int fix = 9, push = fix + 1 + r.u8(fix), all = r.u8(fix) + r.u8(push) == 0 ? QUOTE_FIELDS.length : 0;
		for (int i = 0; i < r.u8(fix) + r.u8(push) + all; i++) {
			byte id = all > 0 ? QUOTE_FIELDS[i] : r.d[16 + (i < r.u8(fix) ? fix + 1 + i : push + 1 + i - r.u8(fix))];
			for (byte q : QUOTE_FIELDS)
				if (q == id && !ids.contains(id) && (id != 0x4F || s.market == 3))
					ids.add(id);
		}
		byte[] b = new byte[MAX_BODY];
		b[0] = (byte) ids.size();
		int off = 1 + ids.size();
		for (int i = 0; i < ids.size(); i++) {
			b[1 + i] = ids.get(i);
			off = putQuoteField(b, off, ids.get(i) & 0xFF, s);
		}
		r.reply(b, off);
	}

	/** 第 k 个交易日前 (0 为今日) 的收盘价: 昨收以前按固定的正弦规律由昨收推出 */
	static double close(Stock s, int k) {
		return k == 0 ? s.now : s.yest * (1 + 0.03 * (Math.sin(0.7 * k) - Math.sin(0.7)));
	}

	/** 第 k 个交易日前的开, 高, 低, 收, 成交量(股); 以前各日的量与今日的量之比为该日振幅与今日振幅 (至少千分之一) 之比 */
	static double[] day(Stock s, int k) {
		if (k == 0)
			return new double[] {s.open, s.high, s.low, s.now, s.volume};
		double o = close(s, k + 1), c = close(s, k), h = Math.max(o, c) * 1.008, l = Math.min(o, c) * 0.992;
		return new double[] {o, h, l, c, Math.round(s.volume * (h - l) / o / Math.max(0.001, (s.high - s.low) / s.yest))};
	}

	/** 每股每价格单位的成交额: 使今日各分钟的量 × 价之和等于行情的成交额 (指数与板块的价格是点数, 不是每股的钱) */
	double moneyRate(Stock s) {
		double sum = volumePrice(s, 0, 0, minutes(s) - 1);
		return sum > 0 ? s.amount / sum : 0;
	}

	/** 第 k 日分时第 from 至 to 分钟的成交额 (元) */
	double amount(Stock s, int k, int from, int to) {
		return volumePrice(s, k, from, to) * moneyRate(s);
	}

	/** 第 k 日分时第 from 至 to 分钟的量 × 价之和 */
	double volumePrice(Stock s, int k, int from, int to) {
		double[] d = day(s, k);
		int n = minutes(s);
		double sum = 0;
		for (int i = from; i <= to; i++)
			sum += d[4] / n * path(d, i, n);
		return sum;
	}

	/** 第 k 个交易日前的日期 (跳过周六日) */
	int date(int k) {
		LocalDate d = LocalDate.of(mDate / 10000, mDate / 100 % 100, mDate % 100);
		for (int i = 0; i < k; d = d.minusDays(1))
			if (d.minusDays(1).getDayOfWeek().getValue() < 6)
				i++;
		return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
	}

	/** 一日的分时点数 (各时段分钟数之和 + 开盘点) */
	int minutes(Stock s) {
		int[] t = sessions(s);
		int n = 1;
		for (int i = 0; i + 1 < t.length; i += 2)
			n += (t[i + 1] - t[i] + 1440) % 1440;
		return n;
	}

	/** 分时第 i 点 (共 n 点) 的价格: 开盘 -> 最低 -> 最高 -> 收盘 的折线 */
	static double path(double[] d, int i, int n) {
		double x = 3.0 * i / Math.max(1, n - 1);
		int seg = Math.min(2, (int) x);
		double[] p = {d[0], d[2], d[1], d[3]};
		return p[seg] + (p[seg + 1] - p[seg]) * (x - seg);
	}

	/** 分时记录的字段, 同客户端 Analy_TrendField 按 PageID 与类别所选 */
	static byte[] trendIds(Stock s, int page) {
		if (page == 101)
			return isIndex(s) ? new byte[] {1, 2, 9, 10, 5, 14, 15, 19} : new byte[] {1, 2, 9, 10, 5, 16, 17, 18, 14, 15};
		if (page == 12 || page == 19 || page == 21 || page == 103)
			return new byte[] {1};
		return s.zqlb == 1 ? new byte[] {1, 2, 9, 10, 5, 21} : new byte[] {1, 2, 9, 10, 5, 22, 23, 24};
	}

	/** 发送第 k 日的分时: head 为记录数之前的包头, 记录数写在 head 末两字节; 超长则分包 */
	void sendTrend(Req r, Stock s, int k, byte[] head) throws IOException {
		byte[] ids = trendIds(s, r.page);
		int len = 0;
		for (byte id : ids)
			len += id == 21 ? 2 : id >= 22 ? 8 : 4;
		double[] d = day(s, k);
		int n = minutes(s), per = (MAX_BODY - head.length) / len, num = (n + per - 1) / per;
		long unit = isIndex(s) ? s.unit * 1000L : s.unit, amountRate = isIndex(s) ? 100000 : 10000;	// 客户端乘回的倍数: 股, 分
		double vol = 0, amount = 0, money = moneyRate(s);
		for (int p = 0; p < num; p++) {
			int cnt = Math.min(per, n - p * per), off = head.length;
			byte[] b = Arrays.copyOf(head, head.length + cnt * len);
			MyByteBuffer.putShort(b, head.length - 2, (short) cnt);
			for (int i = p * per; i < p * per + cnt; i++) {
				double now = path(d, i, n), v = d[4] / n;
				vol += v;
				amount += v * now;
				for (byte id : ids) {
					int x = id == 1 ? price(s, now) : id == 2 ? (int) Math.round(amount / vol * 10000) : id == 9 ? (int) (v / unit)
						: id == 10 ? (int) Math.round(v * now * money * 100 / amountRate) : id == 5 ? 10000 : 0;
					if (id == 21)
						MyByteBuffer.putShort(b, off, (short) 0);
					else if (id >= 22)
						MyByteBuffer.putLong(b, off, 0);
					else
						MyByteBuffer.putInt(b, off, x);
					off += id == 21 ? 2 : id >= 22 ? 8 : 4;
				}
			}
			r.s.send(r, b, b.length, p, num, 0, 0);
		}
	}

	/** 145/13: 今日分时 (PageID 12/21 为列表的小分时, 只有价格) */
	void trend(Req r) throws IOException {
		Stock s = stock(r, 0);
		byte[] head = new byte[13];
		System.arraycopy(r.d, 16, head, 0, 9);
		sendTrend(r, s, 0, head);
	}

	/** 145/18: 前第 -dateflag 日的分时; 包头带该日最高、最低、昨收与日期 */
	void histTrend(Req r) throws IOException {
		Stock s = stock(r, 0);
		int k = Math.abs((int) r.d[16 + 9]);
		double[] d = day(s, k);
		byte[] head = new byte[29];
		System.arraycopy(r.d, 16, head, 0, 9);
		MyByteBuffer.putInt(head, 9, price(s, d[1]));
		MyByteBuffer.putInt(head, 13, price(s, d[2]));
		MyByteBuffer.putInt(head, 17, price(s, close(s, k + 1)));
		MyByteBuffer.putInt(head, 23, date(k));
		sendTrend(r, s, k, head);
	}

	/** 145/14 最近 n 笔分时成交, 145/25 逐笔成交: 由今日分时最后 n 分钟推出 (价, 手, 方向 0 买 1 卖, 笔数, 时间 hhmmss) */
	void deals(Req r) throws IOException {
		Stock s = stock(r, 0);
		boolean zb = r.child == 25;
		int want = zb ? MyByteBuffer.getInt(r.d, 16 + 18) : MyByteBuffer.getShort(r.d, 16 + 9);
		int n = minutes(s), cnt = Math.max(0, Math.min(want, Math.min(n, (MAX_BODY - 24) / 17)));
		int[] t = sessions(s);
		byte[] b = new byte[(zb ? 23 : 11) + 17 * cnt];
		System.arraycopy(r.d, 16, b, 0, 9);
		int off = 11;
		if (zb) {
			b[9] = r.d[16 + 9];
			MyByteBuffer.putInt(b, 10, n);
			MyByteBuffer.putInt(b, 14, n - cnt);
			MyByteBuffer.putInt(b, 18, cnt);
			off = 23;
		} else
			MyByteBuffer.putShort(b, 9, (short) cnt);
		double[] d = day(s, 0);
		boolean[] sell = sells(s);	// 方向同外盘、内盘
		int lastPrice = 0, lastTime = 0;
		for (int i = n - cnt; i < n; i++, off += 17) {
			int p = price(s, path(d, i, n));
			int time = minuteOf(t, i) % 1440 / 60 * 10000 + minuteOf(t, i) % 60 * 100;	// hhmmss
			MyByteBuffer.putInt(b, off, p - lastPrice);
			MyByteBuffer.putInt(b, off + 4, (int) (d[4] / n / s.unit));
			b[off + 8] = (byte) (sell[i] ? 1 : 0);
			MyByteBuffer.putInt(b, off + 9, 10 + i % 7);
			MyByteBuffer.putInt(b, off + 13, time - lastTime);
			lastPrice = p;
			lastTime = time;
		}
		r.reply(b, b.length);
	}

	/** 145/31: K线. 日/周/月线由 day() 推出 (周、月取每 5、21 日一根), 分钟线由今日分时推出; 每包至多 120 根 */
	void kline(Req r) throws IOException {
		Stock s = stock(r, 0);
		int cycle = r.u8(10), want = MyByteBuffer.getShort(r.d, 16 + 19);
		int[] minutes = {0, 0, 0, 0, 5, 60, 15, 30};
		List<long[]> bars = new ArrayList<long[]>();	// 日期, 开, 高, 低, 收, 量(手), 额(元; 客户端乘 100 成为分)
		if (cycle >= 4 && cycle <= 7) {
			int n = minutes(s), per = minutes[cycle];
			double[] d = day(s, 0);
			int[] t = sessions(s);
			for (int i = 1; i < n; i += per) {
				int j = Math.min(n - 1, i + per - 1), m = minuteOf(t, j) % 1440;
				double o = path(d, i - 1, n), c = path(d, j, n);
				int qt = (mDate / 10000 << 20) | (mDate / 100 % 100 << 16) | (mDate % 100 << 11) | (m / 60 << 6) | m % 60;
				double v = d[4] / n * (j - i + 1);
				bars.add(new long[] {qt, price(s, o), price(s, Math.max(o, c) * 1.001), price(s, Math.min(o, c) * 0.999), price(s, c), (long) (v / s.unit),
					Math.round(amount(s, 0, i, j))});
			}
		} else {
			int span = cycle == 2 ? 5 : cycle == 3 ? 21 : 1;
			for (int k = Math.min(want, 120) - 1; k >= 0; k--) {
				double[] d = day(s, k * span);
				double o = span == 1 ? d[0] : close(s, (k + 1) * span);
				bars.add(new long[] {date(k * span), price(s, o), price(s, Math.max(d[1], o)), price(s, Math.min(d[2], o)), price(s, d[3]),
					(long) (d[4] * span / s.unit), Math.round(amount(s, k * span, 0, minutes(s) - 1) * span)});
			}
		}
		if (cycle == 1)
			weights(r, s);
		int per = 120, num = Math.max(1, (bars.size() + per - 1) / per);
		for (int p = 0; p < num; p++) {
			int cnt = Math.min(per, bars.size() - p * per);
			byte[] b = new byte[21 + 64 * cnt];
			System.arraycopy(r.d, 16, b, 0, 11);
			MyByteBuffer.putShort(b, 11, (short) cnt);
			long[] last = new long[5];
			for (int i = 0; i < cnt; i++) {
				long[] k = bars.get(p * per + i);
				int off = 21 + 64 * i;
				for (int j = 0; j < 5; j++)
					MyByteBuffer.putInt(b, off + 4 * j, (int) (k[j] - last[j]));
				System.arraycopy(k, 0, last, 0, 5);
				MyByteBuffer.putLong(b, off + 20, k[6]);
				MyByteBuffer.putLong(b, off + 28, k[5]);
				MyByteBuffer.putLong(b, off + 36, k[5]);
				MyByteBuffer.putLong(b, off + 44, k[6]);
			}
			r.s.send(r, b, b.length, p, num, 0, p == 0 ? 1 : 0);
		}
	}

	/** 日K线请求带除权字段时先回 145/16 除权数据 (日期, 送股, 配股, 配股价, 红利, 转增; 每10股, ×10000), 日期从早到晚 */
	void weights(Req r, Stock s) throws IOException {
		MC_FrameHead h = new MC_FrameHead();
		h.MainType = 145;
		h.ChildType = 16;
		h.PageID = (byte) r.page;
		h.RequestCode = (short) r.code;
		List<int[]> list = new ArrayList<int[]>();
		for (String[] w : mWeights)
			if (w[0].equals("" + s.market) && w[1].equals(s.code)) {
				int[] x = {date(Integer.parseInt(w[2])), 0, 0, 0, 0, 0};
				for (int i = 1; i < 6; i++)
					x[i] = (int) Math.round(Double.parseDouble(w[2 + i]) * 10000);
				list.add(x);
			}
		list.sort((a, b) -> a[0] - b[0]);
		byte[] b = new byte[11 + 24 * list.size()];
		System.arraycopy(r.d, 16, b, 0, 9);
		MyByteBuffer.putShort(b, 9, (short) list.size());
		for (int i = 0; i < list.size(); i++)
			for (int j = 0; j < 6; j++)
				MyByteBuffer.putInt(b, 11 + 24 * i + 4 * j, list.get(i)[j]);
		new Req(r.s, h, r.d).reply(b, b.length);
	}

	/** 分时第 i 点的时间 (分钟, 同客户端 getMinuteFromPoint) */
	static int minuteOf(int[] t, int i) {
		for (int j = 0; j + 1 < t.length; j += 2) {
			int len = (t[j + 1] - t[j] + 1440) % 1440;
			if (i <= len)
				return t[j] + i;
			i -= len;
		}
		return t[t.length - 1];
	}

	/** 名称的前几个字的拼音首字母是否为 key (按应用的 unicode_py.ini) */
	boolean spells(String name, String key) {
		for (int i = 0; i < key.length(); i++)
			if (i >= name.length() || !mSpell.containsKey(name.charAt(i)) || mSpell.get(name.charAt(i)).indexOf(key.charAt(i)) < 0)
				return false;
		return true;
	}

	/** 145/11: 代码或拼音首字母以关键字开头的股票, 至多 20 只 */
	void search(Req r) throws IOException {
		String key = r.ascii(0, 8).toUpperCase();
		byte[] b = new byte[2 + 42 * 20];
		int cnt = 0;
		for (Stock s : mStocks)
			if (cnt < 20 && key.length() > 0 && s.market != 9 && (s.code.startsWith(key) || spells(s.name, key))) {
				int off = 2 + 42 * cnt++;
				b[off] = (byte) s.market;
				putAscii(b, off + 1, s.code, 8);
				b[off + 9] = (byte) s.zqlb;
				putWide(b, off + 10, s.name, 16);
			}
		b[0] = (byte) cnt;
		r.reply(b, 2 + 42 * cnt);
	}

	/** 145/81: 一只股票的雷达, 新的在前, 至多 29 号字段条 (字段 26 市场, 27 代码) */
	void radarList(Req r) throws IOException {
		MDBF q = r.mdbf(), all = new MDBF();
		String key = q.GetFieldValueINT(26) + ":" + q.GetFieldValueString(27);
		for (int i = mRadar.size() - 1; i >= 0 && all.GetRecNum() < q.GetFieldValueINT(29); i--) {
			String[] d = mRadar.get(i);
			if (!key.equals(d[1] + ":" + d[2]))
				continue;
			MDBF m = new MDBF();
			m.AddFieldINT(20, Integer.parseInt(d[4]));
			m.AddFieldINT(21, Integer.parseInt(d[3]));
			m.AddFieldINT(22, Long.parseLong(d[0]));
			put(m, 23, d[5].split("\\|", 2)[0]);
			put(m, 37, d[5].split("\\|", 2)[1]);
			addRow(all, m);
		}
		r.reply(all);
	}

	/** 145/82: 雷达内容, 字段 22 为编号 */
	void radarContent(Req r) throws IOException {
		String id = "" + r.mdbf().GetFieldValueINT64(22);
		for (String[] d : mRadar)
			if (d[0].equals(id)) {
				MDBF m = new MDBF();
				m.AddFieldINT(20, Integer.parseInt(d[4]));
				m.AddFieldINT(21, Integer.parseInt(d[3]));
				put(m, 24, d[5].split("\\|", 2)[1]);
				r.reply(m);
				return;
			}
		r.error("雷达" + id + "不存在");
	}

	/** 一只股票的 F10 各篇 (标题, 正文); 同一标题的相邻几行接成一篇 */
	List<String[]> f10(MDBF q) {
		List<String[]> ret = new ArrayList<String[]>();
		for (String[] d : mF10) {
			String[] t = d[2].split("\\|", 2);
			if (!d[0].equals("" + q.GetFieldValueINT(26)) || !d[1].equals(q.GetFieldValueString(27)))
				continue;
			if (!ret.isEmpty() && ret.get(ret.size() - 1)[0].equals(t[0]))	// 同一篇的下一行
				ret.get(ret.size() - 1)[1] += "\n" + t[1];
			else
				ret.add(t);
		}
		return ret;
	}

	/** 145/92: F10 标题 (字段 36 为篇号); 没有 F10 的股票回错误包 */
	void f10List(Req r) throws IOException {
		MDBF q = r.mdbf(), all = new MDBF();
		List<String[]> list = f10(q);
		for (int i = 0; i < list.size(); i++) {
			MDBF m = new MDBF();
			put(m, 36, "" + (i + 1));
			put(m, 23, list.get(i)[0]);
			addRow(all, m);
		}
		if (list.isEmpty())
			r.error("该股票没有F10资料");
		else
			r.reply(all);
	}

	/** 145/93: F10 正文从第 68 号字段字节起的一页 (每页至多 3900 字节 UTF-8, 不截断汉字) */
	void f10Content(Req r) throws IOException {
		MDBF q = r.mdbf();
		List<String[]> list = f10(q);
		int no = Integer.parseInt(q.GetFieldValueString(36)) - 1, start = q.GetFieldValueINT(68);
		if (no < 0 || no >= list.size()) {
			r.error("F10资料不存在");
			return;
		}
		byte[] text = list.get(no)[1].getBytes(StandardCharsets.UTF_8);
		int end = Math.min(text.length, start + 3900);
		while (end < text.length && (text[end] & 0xC0) == 0x80)
			end--;
		MDBF m = new MDBF();
		m.AddFieldINT(70, text.length);
		m.AddFieldINT(69, end - start);
		m.AddFieldINT(68, start);
		m.AddFieldString(24, Arrays.copyOfRange(text, start, end));
		r.reply(m);
	}

	/** 145/8: 经纪商名称, 字段 26 为编号 */
	void broker(Req r) throws IOException {
		String id = r.mdbf().GetFieldValueString(26);
		String[] b = mBrokers.get(id);
		if (b == null) {
			r.error("经纪商" + id + "不存在");
			return;
		}
		MDBF m = new MDBF();
		put(m, 24, b[0]);
		put(m, 25, b[1]);
		put(m, 26, id);
		r.reply(m);
	}
}
