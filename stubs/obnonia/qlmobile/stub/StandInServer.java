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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
	static final byte[] LIST_FIELDS = {0x09, 0x0A, 0x0B, 0x0C, 0x13, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x11, 0x17, 0x18, 0x15};

	final ServerSocket mServer;
	final List<Session> mSessions = new ArrayList<Session>();
	int mLastSession = 0x100;

	int mDate;
	final Map<Integer, int[]> mSessionTimes = new HashMap<Integer, int[]>();	// 市场 -> 交易时段(分钟) 开,收,开,收…
	final List<Stock> mStocks = new ArrayList<Stock>();
	final Map<String, Stock> mStockMap = new HashMap<String, Stock>();
	final Map<String, String> mText = new HashMap<String, String>();
	final Map<String, String[]> mUsers = new HashMap<String, String[]>();
	String[] mNewUser = {"1", ""};	// 手机号注册的新用户: 用户类型, 权限
	String[] mVersion = {"", "", ""};	// 最新版本, 升级地址, 升级说明
	final List<String[]> mNewsTypes = new ArrayList<String[]>();	// 编号, 名称
	final List<String[]> mNews = new ArrayList<String[]>();		// 编号, 分类, 日期, 时间, 标题|摘要|正文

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
			for (String m : members) {
				Stock s = find(Integer.parseInt(m.substring(0, m.indexOf(':'))), m.substring(m.indexOf(':') + 1));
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
		for (String[] r : rows(accounts, "user", 4))
			mUsers.put(r[0], r);
		for (String[] r : rows(accounts, "guest", 2))
			mUsers.put("", new String[] {"", "", r[0], r[1]});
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
		case 0x15: MyByteBuffer.putInt(b, off, closeTime(s)); return off + 4;
		case 0x17: MyByteBuffer.putInt(b, off, (int) Math.round((s.now - s.yest) / s.yest * 10000)); return off + 4;	// 万分比
		case 0x18: MyByteBuffer.putInt(b, off, (int) Math.round((s.high - s.low) / s.yest * 10000)); return off + 4;
		}
		throw new IllegalArgumentException("field " + id);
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
		switch (r.main << 8 | r.child) {
		case 0: r.reply(new byte[0], 0); break;				// 心跳 (也用于测速)
		case 144 << 8 | 5:
		case 144 << 8 | 6: certify(r); break;				// 认证
		case 144 << 8 | 7: login(r); break;					// 行情登录
		case 144 << 8 | 13: logout(r); break;				// 注销
		case 144 << 8 | 1:
		case 144 << 8 | 2: register(r); break;				// 手机号注册, 取密码
		case 145 << 8 | 5: dictionary(r); break;			// 码表
		case 145 << 8 | 12: quoteList(r); break;			// 股票列表行情
		case 145 << 8 | 22: indexMarquee(r); break;			// 指数跑马灯
		case 145 << 8 | 85: newsTypes(r); break;			// 资讯分类
		case 145 << 8 | 91:											// 多个分类的资讯
		case 145 << 8 | 86: newsList(r); break;				// 一个分类的资讯标题
		case 145 << 8 | 87: newsContent(r); break;			// 资讯正文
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

	/** 同一用户在另一设备上登录: 该用户在别的设备上的连接收到 144/12, 被踢下线 */
	void kick(Session s, String user, String device) throws IOException {
		MC_FrameHead h = new MC_FrameHead();
		h.MainType = 144;
		h.ChildType = 12;
		MDBF m = new MDBF();
		put(m, 38, "您的账号" + user + "已在其他地方登录");
		synchronized (mSessions) {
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
		s.mUser = user;
		s.mDevice = device;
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
					off = putField(b, off, id, list.get(i));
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
}
