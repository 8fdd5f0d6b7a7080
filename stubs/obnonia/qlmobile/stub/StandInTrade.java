/*
 * 替身交易服务器 (stand-in trade server, 主类型 146): 登录、账户、资金、持仓、委托、成交、撤改单.
 * 状态在内存中, 启动时由 accounts.txt 载入 (trade/holder/cash/pos/fee/token 行); 每个回答都由这些状态
 * 与此前请求的记录算出. 委托价穿过 market.txt 的现价即按现价全部成交, 否则挂单并冻结资金或股份.
 * 新的交易功能: 在 dispatch 中加一行, 处理方法放在本类.
 */
package obnonia.qlmobile.stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.stub.StandInServer.Req;
import obnonia.qlmobile.stub.StandInServer.Stock;

class StandInTrade {
	// 委托状态 (Trade_Define.TState_*)
	static final int OPEN = 2, CANCELLED = 6, FILLED = 8;

	static class Account {
		String id, pwd, yyb, name, last = "";
		final List<String[]> holders = new ArrayList<String[]>();	// 交易所, 币种, 股东账号
		final Map<Integer, double[]> cash = new LinkedHashMap<Integer, double[]>();	// 币种 -> 余额, 冻结
		final List<Position> pos = new ArrayList<Position>();
		final List<Order> orders = new ArrayList<Order>();
		String[] tokens = {};	// 动态口令牌依次产生的口令
		int tokenPos;			// 服务器认为口令牌下一个口令的位置 (口令同步后更新)
		String sms;				// 一次性短信口令, 用一次即作废
	}

	static class Position {
		int market;		// 交易所 (Trade_Define.ENum_*)
		String code;
		long qty, frozen;
		double cost;
	}

	static class Order {
		int no, market, mmlb, type, state;
		String code, time;
		double price, fillPrice;
		long qty;
		double frozenCash;
	}

	/** 回答的表: 各行同一字段的宽度须相同, 文字按最长者以 0 补足 */
	static class Table {
		final List<Map<Integer, Object>> rows = new ArrayList<Map<Integer, Object>>();

		Map<Integer, Object> row() {
			Map<Integer, Object> m = new LinkedHashMap<Integer, Object>();
			rows.add(m);
			return m;
		}

		MDBF make() {
			Map<Integer, Integer> width = new HashMap<Integer, Integer>();
			for (Map<Integer, Object> m : rows)
				for (Map.Entry<Integer, Object> e : m.entrySet())
					if (e.getValue() instanceof String)
						width.merge(e.getKey(), ((String) e.getValue()).getBytes(StandardCharsets.UTF_8).length, Math::max);
			MDBF all = new MDBF();
			for (Map<Integer, Object> m : rows) {
				MDBF row = new MDBF();
				for (Map.Entry<Integer, Object> e : m.entrySet())
					if (e.getValue() instanceof String)
						row.AddFieldString(e.getKey(), Arrays.copyOf(((String) e.getValue()).getBytes(StandardCharsets.UTF_8), width.get(e.getKey())));
					else
						row.AddFieldINT(e.getKey(), (Integer) e.getValue());
				StandInServer.addRow(all, row);
			}
			return all;
		}
	}

	final StandInServer mServer;
	final Map<String, Account> mAccounts = new LinkedHashMap<String, Account>();
	final Map<Integer, Account> mLogin = new HashMap<Integer, Account>();	// 会话号 -> 已登录账户
	final List<String[]> mFees;	// 交易所, 币种, 费率, 最高, 最低, 名称
	int mLastOrder = 10000;

	StandInTrade(StandInServer server, List<String> lines) {
		mServer = server;
		for (String[] r : StandInServer.rows(lines, "trade", 4)) {
			Account a = new Account();
			a.id = r[0];
			a.pwd = r[1];
			a.yyb = r[2];
			a.name = r[3];
			mAccounts.put(a.id, a);
		}
		for (String[] r : StandInServer.rows(lines, "holder", 4))
			mAccounts.get(r[0]).holders.add(new String[] {r[1], r[2], r[3]});
		for (String[] r : StandInServer.rows(lines, "cash", 3))
			mAccounts.get(r[0]).cash.put(Integer.valueOf(r[1]), new double[] {Double.parseDouble(r[2]), 0});
		for (String[] r : StandInServer.rows(lines, "pos", 5)) {
			Position p = new Position();
			int m = Integer.parseInt(r[1]);
			p.market = m == 3 ? 9 : m == 16 ? 32 : m;	// 行情市场 3 港股, 16 美股
			p.code = r[2];
			p.qty = Long.parseLong(r[3]);
			p.cost = Double.parseDouble(r[4]);
			mAccounts.get(r[0]).pos.add(p);
		}
		for (String[] r : StandInServer.rows(lines, "token", 2))
			mAccounts.get(r[0]).tokens = r[1].split(",");
		mFees = StandInServer.rows(lines, "fee", 6);
	}

	/** 交易请求; 不认识的功能返回 false */
	boolean dispatch(Req r) throws IOException {
		if (r.child == 0) {	// 连接
			Table t = new Table();
			Map<Integer, Object> m = t.row();
			m.put(20, r.mdbf().GetFieldValueString(20));
			r.reply(t.make());
			return true;
		}
		if (r.child == 1 || r.child == 205 || r.child == 207) {
			loginFunc(r);
			return true;
		}
		Account a = mLogin.get(r.s.mId);
		if (a == null) {
			r.error("请先登录交易");
			return true;
		}
		MDBF q = r.mdbf();
		switch (r.child) {
		case 2: money(r, a); break;											// 资金
		case 7: orders(r, a); break;										// 可撤委托
		case 10: holdings(r, a); break;										// 持仓
		case 20: quote(r, q); break;										// 证券信息与五档
		case 26: maxNum(r, a, q); break;									// 可买卖数量
		case 28: cancel(r, a, q); break;									// 撤单
		case 31: modify(r, a, q); break;									// 改单
		case 32: case 35: entrust(r, a, q, 20, 21, 22); break;				// 港股, 美股委托
		case 171: entrust(r, a, q, 21, 23, 20); break;						// 沪港通委托
		case 34: expense(r); break;											// 费用
		case 36: tax(r, q); break;											// 下单费用
		default: return false;
		}
		return true;
	}

	// ---------------- 市场 ----------------

	/** 交易所对应的行情市场 */
	static int quoteMarket(int jysc) {
		return jysc == 9 ? 3 : jysc == 12 ? 1 : jysc >= 32 && jysc <= 35 ? 16 : jysc;
	}

	/** 交易所的币种: 港股港币, 美股美元, 沪深与沪港通人民币 */
	static int currency(int jysc) {
		return jysc == 9 ? 4 : jysc >= 32 && jysc <= 35 ? 2 : 1;
	}

	static String currencyName(int hbdm) {
		return hbdm == 4 ? "港币" : hbdm == 2 ? "美元" : "人民币";
	}

	/** 同一类市场 (美股 32..35 视为一个) */
	static boolean sameMarket(int a, int b) {
		return currency(a) == currency(b) && quoteMarket(a) == quoteMarket(b);
	}

	Stock stock(int jysc, String code) {
		return mServer.find(quoteMarket(jysc), code);
	}

	/** 回答里的交易所: 美股按类别分纽交所 33 / 纳斯达克 34 */
	static int tradeMarket(int jysc, Stock s) {
		return jysc >= 32 && jysc <= 35 ? (s.zqlb == 101 ? 34 : 33) : jysc;
	}

	static String fmt(Stock s, double p) {
		return String.format("%." + s.dot + "f", p);
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	/** 港股价位 (每跳), 其余市场 0.01 */
	static double tick(int jysc, double p) {
		if (jysc != 9)
			return 0.01;
		double[][] t = {{0.25, 0.001}, {0.5, 0.005}, {10, 0.01}, {20, 0.02}, {100, 0.05}, {200, 0.1}, {500, 0.2}, {1000, 0.5}};
		for (double[] x : t)
			if (p < x[0])
				return x[1];
		return 1;
	}

	/** 一笔委托的费用明细 (名称, 金额) */
	List<Object[]> fees(int jysc, double amount) {
		List<Object[]> ret = new ArrayList<Object[]>();
		for (String[] f : mFees)
			if (sameMarket(Integer.parseInt(f[0]), jysc)) {
				double v = Math.max(amount * Double.parseDouble(f[2]), Double.parseDouble(f[4]));
				if (Double.parseDouble(f[3]) > 0)
					v = Math.min(v, Double.parseDouble(f[3]));
				ret.add(new Object[] {f[5], Math.round(v * 100) / 100.0});
			}
		return ret;
	}

	double feeSum(int jysc, double amount) {
		double sum = 0;
		for (Object[] f : fees(jysc, amount))
			sum += (Double) f[1];
		return sum;
	}

	// ---------------- 账户 ----------------

	double[] cash(Account a, int hbdm) {
		double[] c = a.cash.get(hbdm);
		if (c == null)
			a.cash.put(hbdm, c = new double[2]);
		return c;
	}

	Position position(Account a, int jysc, String code, boolean create) {
		for (Position p : a.pos)
			if (sameMarket(p.market, jysc) && p.code.equals(code))
				return p;
		if (!create)
			return null;
		Position p = new Position();
		p.market = jysc;
		p.code = code;
		a.pos.add(p);
		return p;
	}

	Order order(Account a, String no) {
		for (Order o : a.orders)
			if (String.valueOf(o.no).equals(no))
				return o;
		return null;
	}

	/** 146/1 登录, 146/205 动态口令同步, 146/207 申请一次性短信口令 */
	void loginFunc(Req r) throws IOException {
		MDBF q = r.mdbf();
		String user = q.GetFieldValueString(1), pwd = q.GetFieldValueString(2);
		Account a = mAccounts.get(user);
		for (Account x : mAccounts.values())	// 以股东账号登录
			for (String[] h : x.holders)
				if (q.GetFieldValueINT(20) == 2 && h[2].equals(user))
					a = x;
		if (a == null) {
			r.error("帐号" + user + "不存在");
			return;
		}
		if (r.child == 205) {
			sync(r, a, q.GetFieldValueString(60), q.GetFieldValueString(61));
			return;
		}
		if (!a.pwd.equals(pwd)) {
			r.error("交易密码错误");
			return;
		}
		if (r.child == 207) {
			a.sms = String.format("%06d", Math.abs((a.id + System.nanoTime()).hashCode()) % 1000000);
			Table t = new Table();
			Map<Integer, Object> m = t.row();
			m.put(60, "一次性口令已发送到您预留的手机 (替身服务器: " + a.sms + ")");
			r.reply(t.make());
			return;
		}
		int safe = q.GetFieldValueINT(54);
		String code = q.GetFieldValueString(55);
		if (safe == 4 && !checkToken(a, code)) {
			r.error("动态口令错误");
			return;
		}
		if (safe == 5 && (a.sms == null || !a.sms.equals(code))) {
			r.error("一次性口令错误");
			return;
		}
		if (safe == 5)
			a.sms = null;
		mLogin.put(r.s.mId, a);
		String[] last = (a.last + "||||").split("\\|", -1);
		Table t = new Table();
		for (String[] h : a.holders) {
			Map<Integer, Object> m = t.row();
			m.put(1, a.id);
			m.put(23, a.name);
			m.put(4, a.yyb);
			m.put(34, 0);	// 下单不需再输交易密码
			m.put(35, 0);
			m.put(38, 1);
			m.put(21, "" + mServer.mDate);
			m.put(56, last[0]);
			m.put(59, last[1]);
			m.put(57, last[2]);
			m.put(58, last[3]);
			m.put(19, "");
			m.put(5, h[2]);
			m.put(7, Integer.parseInt(h[0]));
			m.put(6, Integer.parseInt(h[1]));
		}
		a.last = mServer.mDate + "|" + new SimpleDateFormat("HH:mm:ss").format(new Date()) + "|"
				+ q.GetFieldValueString(43) + "|" + q.GetFieldValueString(44);
		r.reply(t.make());
	}

	/** 口令牌的口令: 须是服务器位置起 3 个之内的口令, 用过后位置移到其后 */
	boolean checkToken(Account a, String code) {
		for (int i = a.tokenPos; i < a.tokens.length && i < a.tokenPos + 3; i++)
			if (a.tokens[i].equals(code)) {
				a.tokenPos = i + 1;
				return true;
			}
		return false;
	}

	/** 口令同步: 两个相连的口令确定口令牌的位置 */
	void sync(Req r, Account a, String kl1, String kl2) throws IOException {
		for (int i = 0; i + 1 < a.tokens.length; i++)
			if (a.tokens[i].equals(kl1) && a.tokens[i + 1].equals(kl2)) {
				a.tokenPos = i + 2;
				Table t = new Table();
				Map<Integer, Object> m = t.row();
				m.put(60, "口令同步成功");
				r.reply(t.make());
				return;
			}
		r.error("口令同步失败，请输入口令牌上连续的两个口令");
	}

	// ---------------- 查询 ----------------

	/** 146/2: 每个币种一行 */
	void money(Req r, Account a) throws IOException {
		Table t = new Table();
		for (Map.Entry<Integer, double[]> e : a.cash.entrySet()) {
			int hbdm = e.getKey();
			double bal = e.getValue()[0], frozen = e.getValue()[1], value = 0;
			for (Position p : a.pos) {
				Stock s = stock(p.market, p.code);
				if (s != null && currency(p.market) == hbdm)
					value += s.now * p.qty;
			}
			Map<Integer, Object> m = t.row();
			m.put(6, hbdm);
			m.put(15, currencyName(hbdm));
			m.put(20, money(bal));
			m.put(21, money(bal - frozen));
			m.put(22, money(bal + value));
			m.put(23, money(value));
			m.put(24, money(frozen));
			m.put(25, money(bal));
			m.put(29, money(bal - frozen));
			m.put(34, money(bal));
		}
		r.reply(t.make());
	}

	/** 146/10: 持仓 (数量为 0 的不列) */
	void holdings(Req r, Account a) throws IOException {
		Table t = new Table();
		for (Position p : a.pos) {
			Stock s = stock(p.market, p.code);
			if (p.qty == 0 || s == null)
				continue;
			int hbdm = currency(p.market);
			Map<Integer, Object> m = t.row();
			m.put(7, tradeMarket(p.market, s));
			m.put(17, p.market == 9 ? "港股" : p.market == 12 ? "沪港通" : p.market >= 32 ? "美股" : "A股");
			m.put(8, p.code);
			m.put(9, s.name);
			m.put(21, (int) p.qty);
			m.put(22, (int) (p.qty - p.frozen));
			m.put(23, fmt(s, p.cost));
			m.put(24, fmt(s, s.now));
			m.put(25, money(s.now * p.qty));
			m.put(26, money((s.now - p.cost) * p.qty));
			m.put(34, fmt(s, p.cost));
			m.put(39, String.format("%.2f%%", (s.now / p.cost - 1) * 100));
			m.put(6, hbdm);
			m.put(15, currencyName(hbdm));
			m.put(84, (int) p.qty);
		}
		r.reply(t.make());
	}

	/** 146/7: 未成交可撤的委托 */
	void orders(Req r, Account a) throws IOException {
		Table t = new Table();
		for (Order o : a.orders) {
			Stock s = stock(o.market, o.code);
			if (o.state != OPEN)
				continue;
			Map<Integer, Object> m = t.row();
			m.put(10, "" + o.no);
			m.put(8, o.code);
			m.put(9, s.name);
			m.put(7, o.market);
			m.put(20, o.mmlb);
			m.put(42, o.mmlb == 1 ? "买入" : "卖出");
			m.put(60, o.type);
			m.put(49, 0);
			m.put(6, currency(o.market));
			m.put(38, (int) o.qty);
			m.put(39, fmt(s, o.price));
			m.put(41, "已报");
			m.put(21, "" + mServer.mDate);
			m.put(22, o.time);
		}
		r.reply(t.make());
	}

	/** 146/20: 证券名称、价格、每手股数与五档 (按价位由现价推出) */
	void quote(Req r, MDBF q) throws IOException {
		int jysc = q.GetFieldValueINT(7);
		String code = q.GetFieldValueString(8);
		if (jysc == 0)	// 不指定市场 (沪港通界面): 先上海后深圳
			jysc = stock(1, code) != null ? 1 : 2;
		Stock s = stock(jysc, code);
		if (s == null) {
			r.error("证券代码" + code + "不存在");
			return;
		}
		double step = tick(jysc, s.now);
		Table t = new Table();
		Map<Integer, Object> m = t.row();
		m.put(8, s.code);
		m.put(9, s.name);
		m.put(7, tradeMarket(jysc, s));
		m.put(31, s.zqlb);
		m.put(6, currency(jysc));
		m.put(15, currencyName(currency(jysc)));
		m.put(21, fmt(s, s.yest));
		m.put(22, fmt(s, s.open));
		m.put(23, fmt(s, s.high));
		m.put(24, fmt(s, s.low));
		m.put(25, fmt(s, s.now));
		m.put(35, s.unit);
		for (int i = 0; i < 5; i++) {
			m.put(40 + 2 * i, fmt(s, s.now - i * step));
			m.put(41 + 2 * i, s.unit * 10 * (i + 1));
			m.put(50 + 2 * i, fmt(s, s.now + (i + 1) * step));
			m.put(51 + 2 * i, s.unit * 10 * (i + 1));
		}
		r.reply(t.make());
	}

	/** 最多可买 (资金够付价款与费用, 按每手取整) 或可卖 (可用股份) */
	long maxQty(Account a, int jysc, Stock s, int mmlb, double price) {
		if (mmlb == 2) {
			Position p = position(a, jysc, s.code, false);
			return p == null ? 0 : p.qty - p.frozen;
		}
		double[] c = cash(a, currency(jysc));
		int lot = Math.max(1, s.unit);
		long n = price <= 0 ? 0 : (long) ((c[0] - c[1]) / price) / lot * lot;
		while (n > 0 && n * price + feeSum(jysc, n * price) > c[0] - c[1])
			n -= lot;
		return n;
	}

	/** 146/26 */
	void maxNum(Req r, Account a, MDBF q) throws IOException {
		int jysc = q.GetFieldValueINT(7), mmlb = q.GetFieldValueINT(21);
		Stock s = stock(jysc, q.GetFieldValueString(8));	// 代码不明 (如下单界面清空后) 时数量为 0
		long n = s == null ? 0 : maxQty(a, jysc, s, mmlb, parse(q.GetFieldValueString(20)));
		double[] c = cash(a, currency(jysc));
		Table t = new Table();
		Map<Integer, Object> m = t.row();
		m.put(23, (int) n);
		m.put(31, "" + n);
		m.put(24, money(c[0] - c[1]));
		m.put(32, s == null ? 0 : s.unit);
		r.reply(t.make());
	}

	static double parse(String v) {
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 146/34: 费率表 */
	void expense(Req r) throws IOException {
		Table t = new Table();
		for (String[] f : mFees) {
			Map<Integer, Object> m = t.row();
			m.put(7, Integer.parseInt(f[0]));
			m.put(6, Integer.parseInt(f[1]));
			m.put(21, 0);
			m.put(20, f[5]);
			m.put(22, f[2]);
			m.put(23, f[3]);
			m.put(24, f[4]);
		}
		r.reply(t.make());
	}

	/** 146/36: 一笔委托的成交金额 (24) 与各项费用 (25 名称, 26 金额) */
	void tax(Req r, MDBF q) throws IOException {
		int jysc = q.GetFieldValueINT(7);
		double amount = parse(q.GetFieldValueString(22)) * q.GetFieldValueINT(21);
		Table t = new Table();
		List<Object[]> fees = fees(jysc, amount);
		double sum = 0;
		for (Object[] f : fees)
			sum += (Double) f[1];
		fees.add(new Object[] {"总费用", sum});
		for (Object[] f : fees) {
			Map<Integer, Object> m = t.row();
			m.put(24, money(amount));
			m.put(25, (String) f[0]);
			m.put(26, money((Double) f[1]));
		}
		r.reply(t.make());
	}

	// ---------------- 委托 ----------------

	/** 146/32, 35, 171: 委托; 买卖类别、数量、价格所在的字段号因功能而异 */
	void entrust(Req r, Account a, MDBF q, int fMmlb, int fQty, int fPrice) throws IOException {
		Order o = new Order();
		o.market = q.GetFieldValueINT(7);
		o.code = q.GetFieldValueString(8);
		o.mmlb = q.GetFieldValueINT(fMmlb);
		o.qty = q.GetFieldValueINT(fQty);
		o.price = parse(q.GetFieldValueString(fPrice));
		o.type = r.child == 32 ? q.GetFieldValueINT(23) : 0;
		Stock s = stock(o.market, o.code);
		String err = s == null ? "证券代码" + o.code + "不存在" : place(a, o, s);
		if (err != null) {
			r.error(err);
			return;
		}
		o.no = ++mLastOrder;
		o.time = new SimpleDateFormat("HH:mm:ss").format(new Date());
		a.orders.add(o);
		replyOrderNo(r, o);
	}

	void replyOrderNo(Req r, Order o) throws IOException {
		Table t = new Table();
		Map<Integer, Object> m = t.row();
		m.put(10, "" + o.no);
		r.reply(t.make());
	}

	/** 检查并执行 (成交或冻结) 一笔委托; 竞价盘 (价格 0) 按现价. 返回错误文字或 null */
	String place(Account a, Order o, Stock s) {
		if (o.mmlb != 1 && o.mmlb != 2)
			return "买卖类别错误";
		if (o.qty <= 0 || o.qty % Math.max(1, s.unit) != 0)
			return "委托数量须为每手股数(" + s.unit + ")的整数倍";
		double price = o.price > 0 ? o.price : s.now;
		if (o.mmlb == 1 && o.qty * price + feeSum(o.market, o.qty * price) > cash(a, currency(o.market))[0] - cash(a, currency(o.market))[1])
			return "可用资金不足";
		if (o.mmlb == 2 && o.qty > maxQty(a, o.market, s, 2, price))
			return "可卖股份不足";
		boolean fill = o.price <= 0 || (o.mmlb == 1 ? o.price >= s.now : o.price <= s.now);
		double[] c = cash(a, currency(o.market));
		Position p = position(a, o.market, o.code, o.mmlb == 1);
		if (fill) {
			double amount = o.qty * s.now, fee = feeSum(o.market, amount);
			if (o.mmlb == 1) {
				p.cost = (p.cost * p.qty + amount + fee) / (p.qty + o.qty);
				p.qty += o.qty;
				c[0] -= amount + fee;
			} else {
				p.qty -= o.qty;
				c[0] += amount - fee;
			}
			o.fillPrice = s.now;
			o.state = FILLED;
		} else {
			if (o.mmlb == 1) {
				o.frozenCash = o.qty * o.price + feeSum(o.market, o.qty * o.price);
				c[1] += o.frozenCash;
			} else
				p.frozen += o.qty;
			o.state = OPEN;
		}
		return null;
	}

	/** 解冻一笔挂单 */
	void release(Account a, Order o) {
		if (o.mmlb == 1)
			cash(a, currency(o.market))[1] -= o.frozenCash;
		else
			position(a, o.market, o.code, true).frozen -= o.qty;
		o.frozenCash = 0;
	}

	Order openOrder(Req r, Account a, String no) throws IOException {
		Order o = order(a, no);
		if (o == null || o.state != OPEN) {
			r.error(o == null ? "委托" + no + "不存在" : "委托" + no + "已成交或已撤销");
			return null;
		}
		return o;
	}

	/** 146/28 撤单 */
	void cancel(Req r, Account a, MDBF q) throws IOException {
		Order o = openOrder(r, a, q.GetFieldValueString(10));
		if (o == null)
			return;
		release(a, o);
		o.state = CANCELLED;
		replyOrderNo(r, o);
	}

	/** 146/31 改单: 新价格与数量, 重新检查并执行 */
	void modify(Req r, Account a, MDBF q) throws IOException {
		Order o = openOrder(r, a, q.GetFieldValueString(10));
		if (o == null)
			return;
		Order n = new Order();
		n.market = o.market;
		n.code = o.code;
		n.mmlb = o.mmlb;
		n.type = o.type;
		n.qty = q.GetFieldValueINT(21);
		n.price = parse(q.GetFieldValueString(22));
		release(a, o);
		String err = place(a, n, stock(o.market, o.code));
		if (err != null) {
			place(a, o, stock(o.market, o.code));	// 恢复原委托的冻结
			r.error(err);
			return;
		}
		o.qty = n.qty;
		o.price = n.price;
		o.state = n.state;
		o.fillPrice = n.fillPrice;
		o.frozenCash = n.frozenCash;
		replyOrderNo(r, o);
	}
}
