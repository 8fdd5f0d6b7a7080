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
		// 交易设置: 港股交易密码与资金密码 (初为登录密码), 首次登录, 下单须交易密码, 预留信息, 客户资料 (INFO 各字段)
		String tradePwd, fundPwd, ylxx = "";
		int first, needPwd;
		int service;	// 客户服务类型 (146/1 的 36; 101-103 可用新股提示的申购, 其余为体验用户)
		String[] info = new String[INFO.length];
		// 融资融券: 融资额度, 融券额度 (普通账户为 null); 负债 (合约)
		double[] credit;
		final List<Debt> debts = new ArrayList<Debt>();
		// 担保品划转: 对方的普通账户, 当日的划转委托 (kind 为划转类型 1 普通→信用 2 信用→普通)
		Account normal;
		final List<Order> transfers = new ArrayList<Order>();
	}

	static class Position {
		int market;		// 交易所 (Trade_Define.ENum_*)
		String code;
		long qty, frozen;
		double cost;
	}

	static class Order {
		int no, market, mmlb, type, state;
		int kind;		// 请求的买卖类别 (A股: 1 买 2 卖 39 行权 64 回售 9 转股); mmlb 是它的方向 1 买 2 卖
		String code, time;
		double price, fillPrice;
		long qty;
		double frozenCash;
		double moved;	// 行权、转股: 资金的增减
	}

	/** 融资融券的负债 (合约): 融资买入的欠款, 融券卖出的欠券 */
	static class Debt {
		int no, market, kind;	// kind: 48 融资 49 融券
		String code, date;
		long qty, qtyRepaid;	// 融券数量, 已还数量
		double amount, repaid;	// 融资金额, 已还金额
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
	final List<String[]> mSubs;		// 转账台账: 资金账号, 台账号, 银行代码, 币种, 余额 (余额随互转改变)
	final List<String[]> mSubMoves = new ArrayList<String[]>();	// 当日互转: 资金账号, 流水号, 转出, 转入, 金额, 时间
	final List<String[]> mTsStocks;	// 交易所, 代码, 协议类型 (A股退市整理 4, 风险警示 6)
	List<String[]> mMarginStocks;	// 两融证券: 交易所, 代码, 折算率, 融资保证金比例, 融券保证金比例
	final List<String[]> mSbQuotes;	// 三板申报行情: 代码, 买卖类别, 价格, 剩余数量 (随成交确认减少), 约定号, 席位, 时间, 用户名称|联系方式|用户代码
	final java.util.Set<String> mSigned = new java.util.HashSet<String>();	// 已签协议: 资金账号:交易所:协议类型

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
		initMoney(lines);
		initFunds(lines);
		mTsStocks = StandInServer.rows(lines, "ts", 3);
		mSubs = StandInServer.rows(lines, "sub", 5);
		for (Account a : mAccounts.values())
			a.tradePwd = a.fundPwd = a.pwd;
		for (String[] r : StandInServer.rows(lines, "tradeopt", 4)) {
			Account a = mAccounts.get(r[0]);
			a.first = Integer.parseInt(r[1]);
			a.needPwd = Integer.parseInt(r[2]);
			a.ylxx = r[3];
		}
		for (String[] r : StandInServer.rows(lines, "service", 2))
			mAccounts.get(r[0]).service = Integer.parseInt(r[1]);
		for (String[] r : StandInServer.rows(lines, "custinfo", 2))
			mAccounts.get(r[0]).info = r[1].split("\\|", -1);
		for (String[] r : StandInServer.rows(lines, "credit", 3))
			mAccounts.get(r[0]).credit = new double[] {Double.parseDouble(r[1]), Double.parseDouble(r[2])};
		mMarginStocks = StandInServer.rows(lines, "rzbd", 5);
		mSbQuotes = StandInServer.rows(lines, "sanban", 8);
		for (String[] r : StandInServer.rows(lines, "normal", 2))
			mAccounts.get(r[0]).normal = mAccounts.get(r[1]);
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
		if (r.main == 148)	// 理财 (StandInTrade 末尾)
			return finance(r, a, q);
		if (a.needPwd == 1 && (r.child == 27 || r.child == 32 || r.child == 35 || r.child == 171)
				&& !q.GetFieldValueString(2).equals(r.child == 27 ? a.pwd : a.tradePwd)) {
			r.error("委托密码有误");
			return true;
		}
		// 融资融券: 信用账户的两融委托与查询
		if (a.credit != null && margin(r, a, q))
			return true;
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
		case 80: banks(r, a); break;										// 款项存提: 银行账户
		case 81: kxct(r, a, q); break;										// 存入 / 提取
		case 82: case 83: kxctList(r, a, q); break;							// 历史 / 当日存提记录
		case 84: kxctCancel(r, a, q); break;								// 撤销存提
		case 40: banks(r, a); break;										// 银行账户
		case 41: transfer(r, a, q); break;									// 银行转账
		case 44: transfers(r, a); break;									// 转账记录
		case 45: transferable(r, a, q); break;								// 可转出资金
		case 3: case 4: case 5: case 11: trades(r, a, q); break;			// 成交, 历史成交, 委托, 合并成交
		case 12: stockFlow(r, a, q); break;									// 股份流水
		case 13: fundFlow(r, a, q); break;									// 资金流水
		case 160: ipoList(r, q); break;										// 新股列表
		case 161: case 163: case 164: ipoInfo(r, q); break;					// 新股详情, 认购方案, 融资利率
		case 162: ipoApplied(r, a, q); break;								// 认购记录
		case 165: case 166: case 167: ipoApply(r, a, q); break;				// 认购, 改单, 撤销
		// ---- 沪深A股 ----
		case 27: entrust(r, a, q, 21, 23, 20); break;						// A股委托 (限价, 市价, 行权/回售/转股)
		case 19: tsCheck(r, a, q); break;									// 证券是否须签署退市整理/风险警示协议
		case 21: tsAccounts(r, a, q); break;								// 各股东账号的协议状态
		case 22: tsSign(r, a, q); break;									// 签署或取消协议
		case 6: hisEntrusts(r, a, q); break;								// 历史委托 (31, 32 日期)
		case 16: delivery(r, a, q); break;									// 交割单 (20, 21 日期)
		case 43: bankBalance(r, a, q); break;								// 银行余额
		case 14: case 15: allotment(r, a); break;							// 新股配号, 中签
		case 90: subAccounts(r, a); break;									// 资金台账
		case 91: case 92: subTransfer(r, a, q); break;						// 台账间互转, 归集
		case 93: subDetail(r, a); break;									// 当日台账间互转
		case 100: sbEntrust(r, a, q); break;								// 三板委托 (意向, 定价, 成交确认)
		case 101: cancel(r, a, q); break;									// 三板撤单
		case 102: sbOrders(r, a); break;									// 三板委托查询
		case 103: sbQuotes(r, a, q); break;									// 三板申报行情
		// 交易设置
		case 25: case 30: changePsw(r, a, q); break;						// 修改密码 (沪深, 港股)
		case 210: case 211: replyText(r, 60, r.child == 211 ? a.ylxx = q.GetFieldValueString(100) : a.ylxx); break;	// 预留信息
		case 200: case 201: custInfo(r, a, q); break;						// 客户资料
		// ---- 基金 (StandInTrade 末尾的基金部分) ----
		case 59: fundCodes(r, q); break;									// 基金代码 (代码为空列出全部)
		case 60: fundCompanies(r); break;									// 基金公司
		case 58: fundAccounts(r, a); break;									// 基金账户
		case 50: fundEntrust(r, a, q); break;								// 申购 赎回 认购
		case 53: fundExchange(r, a, q); break;								// 基金转换
		case 51: fundCancel(r, a, q); break;								// 基金撤单
		case 54: fundHold(r, a); break;										// 基金持仓
		case 55: case 62: case 56: case 57: fundOrders(r, a, q); break;	// 当日委托, 可撤委托, 历史委托, 历史成交
		case 61: fundOpen(r, a, q); break;									// 基金开户 (20 为空时由基金公司分配账号)
		case 52: fundBonus(r, a, q); break;									// 分红方式 (29: 1 现金分红 0 红利再投资)
		case 63: case 64: fundRisk(r, a, q); break;							// 风险级别查询, 测评结果 (21 级别 23 得分 24 日期)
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

	/** 一笔委托的费用明细 (名称, 金额): 交易所本身的费用行 (美股 32..35 视为一个; 沪港通 12 与上海 A 股 1 各是各的) */
	List<Object[]> fees(int jysc, double amount) {
		List<Object[]> ret = new ArrayList<Object[]>();
		for (String[] f : mFees)
			if (Integer.parseInt(f[0]) == jysc || jysc >= 32 && jysc <= 35 && currency(Integer.parseInt(f[0])) == 2) {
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
		if ((q.GetFieldValueINT(24) == 5) != (a.credit != null)) {	// 帐号属性 5 融资融券
			r.error(a.credit == null ? "该帐号不是信用帐号" : "信用帐号请选择融资融券登录");
			return;
		}
		mLogin.put(r.s.mId, a);
		String[] last = (a.last + "||||").split("\\|", -1);
		Table t = new Table();
		for (String[] h : a.holders) {
			Map<Integer, Object> m = t.row();
			m.put(1, a.id);
			m.put(23, a.name);
			m.put(4, a.yyb);
			m.put(34, a.needPwd);	// 下单须再输交易密码
			m.put(35, a.first);
			m.put(36, a.service);
			m.put(50, a.first == 1 ? "您是首次登录，请修改密码" : "");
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
			m.put(5, holder(a, o.market));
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
		String code = q.GetFieldValueString(8);
		int jysc = q.GetFieldValueINT(7) > 0 ? q.GetFieldValueINT(7) : shMarket(code);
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
		m.put(29, fmt(s, s.yest * 1.1));	// 涨停
		m.put(30, fmt(s, s.yest * 0.9));	// 跌停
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
		int jysc = q.GetFieldValueINT(7), kind = q.GetFieldValueINT(21), mmlb = kind == 39 ? 2 : side(kind);	// 行权数为持有的权证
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
		o.kind = q.GetFieldValueINT(fMmlb);
		o.mmlb = side(o.kind);
		o.qty = q.GetFieldValueINT(fQty);
		o.price = r.child == 27 && q.GetFieldValueString(22).length() > 0 ? 0 : parse(q.GetFieldValueString(fPrice));	// A股市价委托按现价
		o.type = r.child == 32 ? q.GetFieldValueINT(23) : 0;
		Stock s = stock(o.market, o.code);
		String err = s == null ? "证券代码" + o.code + "不存在" : converts(o) ? convert(a, o, s) : place(a, o, s);
		if (err != null) {
			r.error(err);
			return;
		}
		accept(r, a, o);
	}

	/** 行权或转股的委托 (资金的增减见 moved, 无费用) */
	static boolean converts(Order o) {
		return o.kind == 39 || o.kind == 9;
	}

	/**
	 * 权证行权 (39) 与可转债转股 (9), 按 market.txt 的 underlying 行 (正股, 行权价或转股价, 每份权证换的股数或每张债券的面值):
	 * 行权把权证换成正股并以行权价付款; 转股把债券换成面值 / 转股价股正股, 不足一股的面值付现金. 返回错误文字或 null
	 */
	String convert(Account a, Order o, Stock s) {
		String[] u = mServer.mUnderlying.get(s.market + ":" + s.code);
		String what = o.kind == 39 ? "行权" : "转股";
		if (u == null || s.zqlb != (o.kind == 39 ? 6 : 7))
			return o.code + (o.kind == 39 ? "不是可行权的权证" : "不是可转股的可转债");
		Position p = position(a, o.market, o.code, false);
		if (o.qty <= 0 || p == null || o.qty > p.qty - p.frozen)
			return what + "数量超过可用数量" + (p == null ? 0 : p.qty - p.frozen);
		Stock t = mServer.find(Integer.parseInt(u[2].split(":")[0]), u[2].split(":")[1]);
		double price = Double.parseDouble(u[3]), per = Double.parseDouble(u[4]);
		long shares = o.kind == 39 ? Math.round(o.qty * per) : (long) Math.floor(o.qty * per / price + 1e-9);
		double[] c = cash(a, currency(o.market));
		o.moved = o.kind == 39 ? -shares * price : Math.round((o.qty * per - shares * price) * 100) / 100.0;
		if (shares <= 0)
			return what + "数量不足一股";
		if (-o.moved > c[0] - c[1] + 0.005)
			return "可用资金不足，" + what + "须" + money(-o.moved);
		Position q = position(a, t.market, t.code, true);
		q.cost = (q.cost * q.qty + p.cost * o.qty - o.moved) / (q.qty + shares);	// 正股的成本: 权证或债券的成本加付出的钱
		q.qty += shares;
		p.qty -= o.qty;
		c[0] += o.moved;
		o.fillPrice = price;
		o.state = FILLED;
		return null;
	}

	/** 已执行的委托: 编号、时间, 记入账户, 回答委托编号 */
	void accept(Req r, Account a, Order o) throws IOException {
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
		return place(a, o, s, o.price <= 0 || (o.mmlb == 1 ? o.price >= s.now : o.price <= s.now), s.now);
	}

	/** 同上, 由调用者定是否成交 (fill) 与成交价 (at) */
	String place(Account a, Order o, Stock s, boolean fill, double at) {
		if (o.mmlb != 1 && o.mmlb != 2)
			return "买卖类别错误";
		if (o.qty <= 0 || o.qty % Math.max(1, s.unit) != 0)
			return "委托数量须为每手股数(" + s.unit + ")的整数倍";
		double price = o.price > 0 ? o.price : s.now;
		if (o.mmlb == 1 && o.qty * price + feeSum(o.market, o.qty * price) > cash(a, currency(o.market))[0] - cash(a, currency(o.market))[1])
			return "可用资金不足";
		if (o.mmlb == 2 && o.qty > maxQty(a, o.market, s, 2, price))
			return "可卖股份不足";
		double[] c = cash(a, currency(o.market));
		Position p = position(a, o.market, o.code, o.mmlb == 1);
		if (fill) {
			double amount = o.qty * at, fee = feeSum(o.market, amount);
			if (o.mmlb == 1) {
				p.cost = (p.cost * p.qty + amount + fee) / (p.qty + o.qty);
				p.qty += o.qty;
				c[0] -= amount + fee;
			} else {
				p.qty -= o.qty;
				c[0] += amount - fee;
			}
			o.fillPrice = at;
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

	// ---------------- 款项存提 (80-84)、银行转账 (40-45)、查询 (3-13)、港股新股认购 (160-167) ----------------
	// 银行 (bank 行) 与新股 (ipo 行) 由 accounts.txt 载入; 存提、转账、认购记在下面的表里, 查询由它们与委托算出.

	/** 一笔资金记录: 存入/提取、转入/转出 (银行转账)、新股认购/退款 */
	static class Cash {
		String no, date, time, kind, bank = "", account = "", vdate = "", state = "已受理";
		int hbdm;
		double amount;	// 对资金余额的增减
	}

	static class Bank {
		String code, account, name;
		int hbdm;
		double balance;
	}

	static class Ipo {
		String code, name, start, end, list;
		double price, rzbl, rate, cashFee, rzFee;
		int lot, maxLots;
	}

	/** 一笔新股认购: 状态 1 认购中, 4 已撤销 */
	static class Apply {
		String no, code, date;
		int sglb, qty, state = 1;
		double amount, loan, rzbl, fee, paid;
	}

	static final double IPO_COST = 1.010077;	// 认购金额含 1% 经纪佣金、0.0027% 证监会征费、0.005% 交易费

	final Map<Account, List<Cash>> mCashRecs = new HashMap<Account, List<Cash>>();
	final Map<Account, List<Bank>> mBanks = new HashMap<Account, List<Bank>>();
	final Map<Account, List<Apply>> mApplies = new HashMap<Account, List<Apply>>();
	final List<Ipo> mIpos = new ArrayList<Ipo>();
	int mLastRec = 600000;

	void initMoney(List<String> lines) {
		for (String[] r : StandInServer.rows(lines, "bank", 6)) {
			Bank b = new Bank();
			b.code = r[1];
			b.hbdm = Integer.parseInt(r[2]);
			b.account = r[3];
			b.balance = parse(r[4]);
			b.name = r[5];
			list(mBanks, mAccounts.get(r[0])).add(b);
		}
		for (String[] r : StandInServer.rows(lines, "ipo", 12)) {
			Ipo p = new Ipo();
			p.code = r[0];
			p.price = parse(r[1]);
			p.lot = Integer.parseInt(r[2]);
			p.maxLots = Integer.parseInt(r[3]);
			p.start = day(Integer.parseInt(r[4]));
			p.end = day(Integer.parseInt(r[5]));
			p.list = day(Integer.parseInt(r[6]));
			p.rzbl = parse(r[7]);
			p.rate = parse(r[8]);
			p.cashFee = parse(r[9]);
			p.rzFee = parse(r[10]);
			p.name = r[11];
			mIpos.add(p);
		}
	}

	static <T> List<T> list(Map<Account, List<T>> m, Account a) {
		List<T> l = m.get(a);
		if (l == null)
			m.put(a, l = new ArrayList<T>());
		return l;
	}

	/** 当天起 n 天的日期, 客户端的格式 yyyy/MM/dd */
	static String day(int n) {
		return java.time.LocalDate.now().plusDays(n).toString().replace('-', '/');
	}

	static String now() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	/** 日期 d 在请求的字段 from, to 给出的范围内 (空为不限) */
	static boolean inRange(String d, MDBF q, int from, int to) {
		String f = q.GetFieldValueString(from), t = q.GetFieldValueString(to);
		return (f.isEmpty() || d.compareTo(f) >= 0) && (t.isEmpty() || d.compareTo(t) <= 0);
	}

	/** 记一笔资金记录并改余额 */
	Cash record(Account a, int hbdm, double amount, String kind) {
		Cash k = new Cash();
		k.no = "" + ++mLastRec;
		k.date = day(0);
		k.time = now();
		k.hbdm = hbdm;
		k.amount = amount;
		k.kind = kind;
		cash(a, hbdm)[0] += amount;
		list(mCashRecs, a).add(k);
		return k;
	}

	static boolean isKxct(Cash k) {
		return k.kind.equals("存入") || k.kind.equals("提取");
	}

	/** 146/81: 存入 (51=0) 或提取 (51=1), 即时记账, 当天可撤销 */
	void kxct(Req r, Account a, MDBF q) throws IOException {
		boolean out = q.GetFieldValueINT(51) == 1;
		int hbdm = q.GetFieldValueINT(6);
		double v = parse(q.GetFieldValueString(33));
		double[] c = cash(a, hbdm);
		if (v <= 0) {
			r.error("金额须大于0");
			return;
		}
		if (out && v > c[0] - c[1]) {
			r.error("可提取资金不足，可提取" + money(c[0] - c[1]));
			return;
		}
		Cash k = record(a, hbdm, out ? -v : v, out ? "提取" : "存入");
		k.bank = q.GetFieldValueString(20);
		k.account = q.GetFieldValueString(22);
		k.vdate = out ? k.date : q.GetFieldValueString(52);
		replyNo(r, k.no);
	}

	void replyNo(Req r, String no) throws IOException {
		MDBF m = new MDBF();
		StandInServer.put(m, 35, no);
		r.reply(m);
	}

	/** 146/82 历史 (53, 54 日期) 与 146/83 当日的存提记录; 6 币种 (0 全部). 146/84 撤销后回答当日全部记录 */
	void kxctList(Req r, Account a, MDBF q) throws IOException {
		int hbdm = r.child == 84 ? 0 : q.GetFieldValueINT(6);
		MDBF all = new MDBF();
		for (Cash k : list(mCashRecs, a)) {
			if (!isKxct(k) || hbdm != 0 && k.hbdm != hbdm || (r.child == 82 ? !inRange(k.date, q, 53, 54) : !k.date.equals(day(0))))
				continue;
			MDBF m = cashRow(k);
			StandInServer.put(m, 52, k.vdate);
			StandInServer.addRow(all, m);
		}
		r.reply(all);
	}

	MDBF cashRow(Cash k) {
		MDBF m = new MDBF();
		StandInServer.put(m, 35, k.no);
		StandInServer.put(m, 61, k.kind);
		m.AddFieldINT(6, k.hbdm);
		StandInServer.put(m, 15, currencyName(k.hbdm));
		StandInServer.put(m, 33, money(Math.abs(k.amount)));
		StandInServer.put(m, 22, k.account);
		StandInServer.put(m, 37, k.date);
		StandInServer.put(m, 38, k.time);
		StandInServer.put(m, 39, k.state);
		return m;
	}

	/** 146/84: 撤销当天已受理的存提 (35 流水号), 回答当日记录 */
	void kxctCancel(Req r, Account a, MDBF q) throws IOException {
		String no = q.GetFieldValueString(35);
		for (Cash k : list(mCashRecs, a))
			if (k.no.equals(no) && isKxct(k)) {
				double[] c = cash(a, k.hbdm);
				if (!k.state.equals("已受理") || !k.date.equals(day(0))) {
					r.error("流水号" + no + "已处理，不能撤销");
					return;
				}
				if (k.amount > c[0] - c[1]) {
					r.error("可用资金不足，不能撤销存入");
					return;
				}
				c[0] -= k.amount;
				k.state = "已撤销";
				kxctList(r, a, q);
				return;
			}
		r.error("流水号" + no + "不存在");
	}

	/** 146/40 (及 80): 银行账户, 20 银行代码可选 */
	void banks(Req r, Account a) throws IOException {
		MDBF all = new MDBF();
		for (Bank b : list(mBanks, a)) {
			MDBF m = new MDBF();
			StandInServer.put(m, 20, b.code);
			StandInServer.put(m, 21, b.name);
			StandInServer.put(m, 22, b.account);
			m.AddFieldINT(6, b.hbdm);
			StandInServer.put(m, 15, currencyName(b.hbdm));
			for (int f = 23; f <= 30; f++)
				m.AddFieldINT(f, 0);	// 不需银行密码、资金密码
			m.AddFieldINT(42, 0);
			StandInServer.addRow(all, m);
		}
		r.reply(all);
	}

	/** 146/45: 6 币种的可转出资金 (73) */
	void transferable(Req r, Account a, MDBF q) throws IOException {
		double[] c = cash(a, q.GetFieldValueINT(6));
		MDBF m = new MDBF();
		StandInServer.put(m, 73, money(c[0] - c[1]));
		r.reply(m);
	}

	/** 146/41: 银行转账, 34 方向 1 银行转证券, 0 证券转银行 */
	void transfer(Req r, Account a, MDBF q) throws IOException {
		int hbdm = q.GetFieldValueINT(6);
		boolean in = q.GetFieldValueINT(34) == 1;
		double v = parse(q.GetFieldValueString(33));
		Bank b = null;
		for (Bank x : list(mBanks, a))
			if (x.code.equals(q.GetFieldValueString(20)) && x.hbdm == hbdm)
				b = x;
		double[] c = cash(a, hbdm);
		String err = b == null ? "银行账户不存在" : v <= 0 ? "转账金额须大于0"
				: in && v > b.balance ? "银行余额不足" : !in && v > c[0] - c[1] ? "可转出资金不足，可转出" + money(c[0] - c[1]) : null;
		if (err != null) {
			r.error(err);
			return;
		}
		b.balance -= in ? v : -v;
		Cash k = record(a, hbdm, in ? v : -v, in ? "转入" : "转出");
		k.bank = b.name;
		k.account = b.account;
		k.state = "成功";
		replyNo(r, k.no);
	}

	/** 146/44: 转账记录 */
	void transfers(Req r, Account a) throws IOException {
		MDBF all = new MDBF();
		for (Cash k : list(mCashRecs, a))
			if (k.kind.startsWith("转")) {
				MDBF m = cashRow(k);
				StandInServer.put(m, 21, k.bank);
				StandInServer.addRow(all, m);
			}
		r.reply(all);
	}

	/** 146/5 当日委托, 3 当日成交, 4 历史成交 (31, 32 日期), 11 合并成交 (同一证券同一方向合为一行) */
	void trades(Req r, Account a, MDBF q) throws IOException {
		MDBF all = new MDBF();
		Map<String, Order> merged = new LinkedHashMap<String, Order>();
		for (Order o : a.orders) {
			if (r.child != 5 && (o.state != FILLED || !inRange(day(0), q, 31, 32)))
				continue;
			Order m = o;
			if (r.child == 11) {
				m = merged.get(o.code + o.mmlb);
				if (m == null) {
					merged.put(o.code + o.mmlb, m = new Order());
					m.market = o.market;
					m.code = o.code;
					m.mmlb = o.mmlb;
					m.no = o.no;
					m.time = o.time;
					m.state = FILLED;
				}
				m.fillPrice = (m.fillPrice * m.qty + o.fillPrice * o.qty) / (m.qty + o.qty);
				m.qty += o.qty;
				m.price = m.fillPrice;
				continue;
			}
			StandInServer.addRow(all, orderRow(o));
		}
		for (Order m : merged.values())
			StandInServer.addRow(all, orderRow(m));
		r.reply(all);
	}

	MDBF orderRow(Order o) {
		Stock s = stock(o.market, o.code);
		boolean filled = o.state == FILLED;
		MDBF m = new MDBF();
		StandInServer.put(m, 10, "" + o.no);
		StandInServer.put(m, 8, o.code);
		StandInServer.put(m, 9, s.name);
		m.AddFieldINT(7, o.market);
		m.AddFieldINT(20, o.mmlb);
		StandInServer.put(m, 21, o.mmlb == 1 ? "买入" : "卖出");
		StandInServer.put(m, 38, "" + o.qty);
		StandInServer.put(m, 39, fmt(s, o.price));
		m.AddFieldINT(40, o.state);
		StandInServer.put(m, 41, filled ? "已成" : o.state == CANCELLED ? "已撤" : "已报");
		StandInServer.put(m, 22, "" + (filled ? o.qty : 0));
		StandInServer.put(m, 23, filled ? fmt(s, o.fillPrice) : "");
		StandInServer.put(m, 24, filled ? money(o.qty * o.fillPrice) : "");
		StandInServer.put(m, 25, filled ? o.time : "");
		StandInServer.put(m, 33, day(0));
		StandInServer.put(m, 36, o.time);
		StandInServer.put(m, 15, currencyName(currency(o.market)));
		return m;
	}

	/** 146/12: 股份流水, 由成交的委托算出; 20, 21 日期 */
	void stockFlow(Req r, Account a, MDBF q) throws IOException {
		MDBF all = new MDBF();
		for (Order o : a.orders)
			if (o.state == FILLED && inRange(day(0), q, 20, 21)) {
				MDBF m = new MDBF();
				StandInServer.put(m, 24, day(0));
				StandInServer.put(m, 23, o.time);
				StandInServer.put(m, 8, o.code);
				StandInServer.put(m, 9, stock(o.market, o.code).name);
				StandInServer.put(m, 26, (o.mmlb == 1 ? "" : "-") + o.qty);
				StandInServer.put(m, 30, o.mmlb == 1 ? "证券买入" : "证券卖出");
				StandInServer.addRow(all, m);
			}
		r.reply(all);
	}

	/** 146/13: 资金流水: 成交的委托 (价款与费用) 与资金记录, 按时间排列; 20, 21 日期 */
	void fundFlow(Req r, Account a, MDBF q) throws IOException {
		List<Cash> flow = new ArrayList<Cash>();
		for (Order o : a.orders)
			if (o.state == FILLED) {
				Cash k = new Cash();
				double v = o.qty * o.fillPrice, fee = feeSum(o.market, v);
				k.date = day(0);
				k.time = o.time;
				k.hbdm = currency(o.market);
				k.amount = converts(o) ? o.moved : o.mmlb == 1 ? -v - fee : v - fee;
				k.kind = (o.mmlb == 1 ? "买入 " : "卖出 ") + o.code;
				flow.add(k);
			}
		flow.addAll(list(mCashRecs, a));
		java.util.Collections.sort(flow, (x, y) -> (x.date + x.time).compareTo(y.date + y.time));
		MDBF all = new MDBF();
		for (Cash k : flow)
			if (inRange(k.date, q, 20, 21) && !k.state.equals("已撤销")) {
				MDBF m = new MDBF();
				StandInServer.put(m, 22, k.date);
				StandInServer.put(m, 23, k.time);
				StandInServer.put(m, 15, currencyName(k.hbdm));
				StandInServer.put(m, 26, money(k.amount));
				StandInServer.put(m, 30, k.kind);
				StandInServer.addRow(all, m);
			}
		r.reply(all);
	}

	Ipo ipo(String code) {
		for (Ipo p : mIpos)
			if (p.code.equals(code))
				return p;
		return null;
	}

	/** 认购 qty 股的金额 */
	static double ipoAmount(Ipo p, int qty) {
		return Math.round(qty * p.price * IPO_COST * 100) / 100.0;
	}

	MDBF ipoRow(Ipo p) {
		MDBF m = new MDBF();
		StandInServer.put(m, 8, p.code);
		StandInServer.put(m, 22, p.code);
		StandInServer.put(m, 9, p.name);
		StandInServer.put(m, 23, String.format("%.3f", p.price));
		StandInServer.put(m, 24, money(p.rzFee));
		StandInServer.put(m, 25, String.format("%.2f", p.rate));
		StandInServer.put(m, 26, money(p.cashFee));
		StandInServer.put(m, 27, p.list);
		StandInServer.put(m, 28, p.start);
		StandInServer.put(m, 29, p.end);
		StandInServer.put(m, 54, p.end);
		StandInServer.put(m, 30, String.format("%.0f", p.rzbl));
		m.AddFieldINT(6, 4);
		StandInServer.put(m, 15, currencyName(4));
		StandInServer.put(m, 32, "1.00");
		m.AddFieldINT(7, 9);
		StandInServer.put(m, 17, "港股");
		return m;
	}

	/** 146/160: 认购期与 20, 21 日期相交的新股 */
	void ipoList(Req r, MDBF q) throws IOException {
		MDBF all = new MDBF();
		for (Ipo p : mIpos) {
			String f = q.GetFieldValueString(20), t = q.GetFieldValueString(21);
			if ((t.isEmpty() || p.start.compareTo(t) <= 0) && (f.isEmpty() || p.end.compareTo(f) >= 0))
				StandInServer.addRow(all, ipoRow(p));
		}
		r.reply(all);
	}

	/** 146/161 详情, 163 认购方案 (1, 2, 3… 手), 164 融资利率 */
	void ipoInfo(Req r, MDBF q) throws IOException {
		Ipo p = ipo(q.GetFieldValueString(8));
		if (p == null) {
			r.error("新股代码" + q.GetFieldValueString(8) + "不存在");
			return;
		}
		MDBF all = new MDBF();
		if (r.child == 161) {
			all = ipoRow(p);
			StandInServer.put(all, 34, p.name);
			all.AddFieldINT(37, p.lot);
			all.AddFieldINT(38, 0);
			StandInServer.put(all, 39, "" + p.lot);
			StandInServer.put(all, 53, "" + p.lot);
		}
		for (int lots : new int[] {1, 2, 3, 4, 5, 10, 20, 50, 100, 200, 500})
			if (r.child == 163 && lots <= p.maxLots) {
				MDBF m = new MDBF();
				StandInServer.put(m, 8, p.code);
				StandInServer.put(m, 55, "" + lots * p.lot);
				StandInServer.put(m, 56, money(ipoAmount(p, lots * p.lot)));
				m.AddFieldINT(6, 4);
				StandInServer.addRow(all, m);
			}
		for (int i = 0; r.child == 164 && i < 2; i++) {
			MDBF m = new MDBF();
			StandInServer.put(m, 51, i == 0 ? "1000000" : "10000000");
			StandInServer.put(m, 52, String.format("%.2f", p.rate - i * 0.5));
			StandInServer.addRow(all, m);
		}
		r.reply(all);
	}

	/** 146/162: 认购记录, 8 代码 (空为全部) */
	void ipoApplied(Req r, Account a, MDBF q) throws IOException {
		String code = q.GetFieldValueString(8);
		MDBF all = new MDBF();
		for (Apply x : list(mApplies, a)) {
			Ipo p = ipo(x.code);
			if (!code.isEmpty() && !code.equals(x.code))
				continue;
			MDBF m = ipoRow(p);
			StandInServer.put(m, 10, x.no);
			m.AddFieldINT(40, x.sglb);
			StandInServer.put(m, 41, x.sglb == 2 ? money(x.loan) : "");
			StandInServer.put(m, 42, x.sglb == 2 ? String.format("%.0f", x.rzbl) : "");
			StandInServer.put(m, 43, "" + x.qty);
			StandInServer.put(m, 44, money(x.amount));
			StandInServer.put(m, 45, money(x.fee));
			StandInServer.put(m, 46, "0");
			StandInServer.put(m, 47, "0.00");
			m.AddFieldINT(48, x.state);
			m.AddFieldINT(49, x.state == 4 ? 2 : 0);
			StandInServer.put(m, 59, x.state == 4 ? "已撤销" : "认购中");
			StandInServer.put(m, 50, x.state == 4 ? money(x.paid) : "0.00");
			StandInServer.put(m, 58, x.date);
			m.AddFieldINT(60, x.state == 1 ? 1 : 0);	// 可撤改
			StandInServer.addRow(all, m);
		}
		if (all.GetRecNum() == 0)
			r.error("没有认购记录");
		else
			r.reply(all);
	}

	/** 146/165 认购, 166 改单, 167 撤销 (10 委托编号); 结果以文字回答, 客户端在提示框显示 */
	void ipoApply(Req r, Account a, MDBF q) throws IOException {
		List<Apply> applies = list(mApplies, a);
		Apply x = null;
		for (Apply y : applies)
			if (r.child == 165 ? y.code.equals(q.GetFieldValueString(8)) && y.state == 1 : y.no.equals(q.GetFieldValueString(10)))
				x = y;
		double[] c = cash(a, 4);
		if (r.child != 165 && (x == null || x.state != 1)) {
			r.error("委托" + q.GetFieldValueString(10) + "不存在或不可撤改");
			return;
		}
		if (r.child == 167) {
			x.state = 4;
			record(a, 4, x.paid, "新股退款 " + x.code);
			r.error("撤单成功，退回" + money(x.paid));
			return;
		}
		Ipo p = ipo(q.GetFieldValueString(8));
		int qty = (int) parse(q.GetFieldValueString(43)), sglb = q.GetFieldValueINT(40);
		double loan = sglb == 2 ? parse(q.GetFieldValueString(41)) : 0, rzbl = sglb == 2 ? parse(q.GetFieldValueString(42)) : 0;
		double amount = p == null ? 0 : ipoAmount(p, qty), fee = p == null ? 0 : sglb == 2 ? p.rzFee : p.cashFee;
		double pay = amount - loan + fee, free = c[0] - c[1] + (r.child == 166 ? x.paid : 0);
		String err = p == null ? "新股代码" + q.GetFieldValueString(8) + "不存在"
				: day(0).compareTo(p.end) > 0 ? "认购已截止"
				: r.child == 165 && x != null ? "已认购" + p.code + "，如需更改请改单"
				: qty <= 0 || qty % p.lot != 0 || qty > p.lot * p.maxLots ? "认购数量须为每手" + p.lot + "股的整数倍，最多" + p.maxLots + "手"
				: rzbl > p.rzbl ? "融资比例不能超过" + String.format("%.0f", p.rzbl) + "%"
				: pay > free ? "可用资金不足，须" + money(pay) + "，可用" + money(free) : null;
		if (err != null) {
			r.error(err);
			return;
		}
		if (r.child == 166)
			record(a, 4, x.paid, "新股改单退款 " + x.code);
		else {
			applies.add(x = new Apply());
			x.no = "" + ++mLastOrder;
			x.code = p.code;
			x.date = day(0);
		}
		x.sglb = sglb;
		x.qty = qty;
		x.amount = amount;
		x.loan = loan;
		x.rzbl = rzbl;
		x.fee = fee;
		x.paid = pay;
		record(a, 4, -pay, "新股认购 " + p.code);
		r.error((r.child == 165 ? "认购已受理" : "改单已受理") + "，委托编号：" + x.no + "，扣款" + money(pay));
	}

	// ---------------- 三板 (股份转让, 146/100-103) ----------------

	static final String[] SB_KINDS = {"意向买入", "意向卖出", "定价买入", "定价卖出", "成交确认买入", "成交确认卖出"};

	/** 146/100: 意向 (3 买 4 卖) 与定价 (5 买 6 卖) 申报冻结资金或股份, 列入申报行情; 成交确认 (7 买 8 卖) 以约定号 (24) 与对手席位 (25) 按价成交对方的定价申报 */
	void sbEntrust(Req r, Account a, MDBF q) throws IOException {
		Order o = new Order();
		o.market = q.GetFieldValueINT(7);
		o.code = q.GetFieldValueString(8);
		o.kind = q.GetFieldValueINT(22);
		o.mmlb = side(o.kind);
		o.qty = q.GetFieldValueINT(20);
		o.price = parse(q.GetFieldValueString(21));
		Stock s = stock(o.market, o.code);
		String[] d = null;
		for (String[] x : mSbQuotes)
			if (x[0].equals(o.code) && Integer.parseInt(x[1]) == 13 - o.kind && x[4].equals(q.GetFieldValueString(24)) && x[5].equals(q.GetFieldValueString(25)))
				d = x;
		String err = s == null ? "证券代码" + o.code + "不存在" : o.kind < 3 || o.kind > 8 ? "买卖类别错误" : o.price <= 0 ? "委托价格错误"
			: o.kind < 7 ? null : d == null ? "没有约定号" + q.GetFieldValueString(24) + "、席位" + q.GetFieldValueString(25) + "的对方定价申报"
			: parse(d[2]) != o.price ? "成交确认价格须与定价申报价格" + d[2] + "一致"
			: o.qty > Long.parseLong(d[3]) ? "成交确认数量超过定价申报的剩余数量" + d[3] : null;
		if (err == null)
			err = place(a, o, s, o.kind >= 7, o.price);
		if (err != null) {
			r.error(err);
			return;
		}
		if (d != null)
			d[3] = "" + (Long.parseLong(d[3]) - o.qty);
		accept(r, a, o);
	}

	/** 146/102: 本账户的三板委托 */
	void sbOrders(Req r, Account a) throws IOException {
		Table t = new Table();
		for (Order o : a.orders) {
			Stock s = stock(o.market, o.code);
			if (o.kind < 3 || o.kind > 8)
				continue;
			Map<Integer, Object> m = t.row();
			m.put(1, a.id);
			m.put(10, "" + o.no);
			m.put(27, "" + mServer.mDate);
			m.put(26, o.time);
			m.put(7, o.market);
			m.put(17, o.market == 1 ? "沪A" : "深A");
			m.put(5, holder(a, o.market));
			m.put(8, o.code);
			m.put(9, s.name);
			m.put(22, o.kind);
			m.put(23, SB_KINDS[o.kind - 3]);
			m.put(20, (int) o.qty);
			m.put(21, fmt(s, o.price));
			m.put(29, o.state);
			m.put(30, o.state == OPEN ? "已报" : o.state == FILLED ? "已成" : "已撤");
			m.put(31, o.state == FILLED ? (int) o.qty : 0);
			m.put(32, fmt(s, o.fillPrice));
		}
		r.reply(t.make());
	}

	/** 146/103: 申报行情 (他人的与本账户未撤的意向、定价申报), 按买卖类别 (22, 0 全部) 与代码 (8, 空为全部) */
	void sbQuotes(Req r, Account a, MDBF q) throws IOException {
		List<String[]> all = new ArrayList<String[]>(mSbQuotes);
		for (Order o : a.orders)
			if (o.kind >= 3 && o.kind <= 6 && o.state == OPEN)
				all.add(new String[] {o.code, "" + o.kind, "" + o.price, "" + o.qty, "" + o.no, a.yyb, o.time, a.name + "||" + a.id});
		int kind = q.GetFieldValueINT(22);
		String code = q.GetFieldValueString(8);
		Table t = new Table();
		for (String[] x : all) {
			Stock s = stock(shMarket(x[0]), x[0]);
			if (kind != 0 && kind != Integer.parseInt(x[1]) || !code.isEmpty() && !code.equals(x[0]) || x[3].equals("0"))
				continue;
			String[] user = (x[7] + "||").split("\\|", -1);
			Map<Integer, Object> m = t.row();
			m.put(7, s.market);
			m.put(17, s.market == 1 ? "沪A" : "深A");
			m.put(8, x[0]);
			m.put(9, s.name);
			m.put(22, Integer.parseInt(x[1]));
			m.put(23, SB_KINDS[Integer.parseInt(x[1]) - 3]);
			m.put(36, Integer.parseInt(x[3]));
			m.put(37, fmt(s, parse(x[2])));
			m.put(24, x[4]);
			m.put(10, x[4]);
			m.put(38, x[4]);
			m.put(35, x[5]);
			m.put(26, x[6]);
			m.put(40, user[0]);
			m.put(39, user[1]);
			m.put(33, user[2]);
			m.put(41, "人民币");
		}
		r.reply(t.make());
	}

	// ---------------- 沪深A股 ----------------

	/** A股请求不带交易所时由代码定: 沪市或深市中非指数的那只 */
	int shMarket(String code) {
		for (int m = 1; m <= 2; m++) {
			Stock s = mServer.find(m, code);
			if (s != null && s.zqlb != 1)
				return m;
		}
		return 0;
	}

	/** 买卖方向: 卖出, 可转债回售 (64) 与转股 (9) 减少持仓, 其余 (买入, 权证行权 39) 付出资金 (行权与转股见 convert) */
	static int side(int mmlb) {
		if (mmlb >= 3 && mmlb <= 8)	// 三板: 3 5 7 买, 4 6 8 卖
			return 2 - mmlb % 2;
		return mmlb == 2 || mmlb == 64 || mmlb == 9 || mmlb == 187 ? 2 : mmlb == 1 || mmlb == 39 || mmlb == 186 ? 1 : mmlb;
	}

	/** 账户在交易所的股东账号 */
	static String holder(Account a, int jysc) {
		for (String[] h : a.holders)
			if (Integer.parseInt(h[0]) == jysc)
				return h[2];
		return "";
	}

	/** 146/19: 20 特殊标志与 22 协议类型 (证券须签的协议, 0 无), 21 操作类别 (0 委托, 1 须先签协议), 19 提示 */
	void tsCheck(Req r, Account a, MDBF q) throws IOException {
		int jysc = q.GetFieldValueINT(7), type = 0;
		for (String[] t : mTsStocks)
			if (Integer.parseInt(t[0]) == jysc && t[1].equals(q.GetFieldValueString(8)))
				type = Integer.parseInt(t[2]);
		boolean need = type > 0 && !mSigned.contains(a.id + ":" + jysc + ":" + type);
		Table t = new Table();
		Map<Integer, Object> m = t.row();
		m.put(8, q.GetFieldValueString(8));
		m.put(7, jysc);
		m.put(20, type);
		m.put(21, need ? 1 : 0);
		m.put(22, type);
		m.put(19, need ? "买卖" + (type == 4 ? "退市整理" : "风险警示") + "证券须先签署风险揭示书，是否现在开通？" : "");
		r.reply(t.make());
	}

	/** 146/21: 各沪深股东账号 (5, 7, 17) 对协议类型 22 的状态 26 (1 已开通) */
	void tsAccounts(Req r, Account a, MDBF q) throws IOException {
		int type = q.GetFieldValueINT(22);
		Table t = new Table();
		for (String[] h : a.holders) {
			int jysc = Integer.parseInt(h[0]);
			if (jysc != 1 && jysc != 2)
				continue;
			Map<Integer, Object> m = t.row();
			m.put(5, h[2]);
			m.put(7, jysc);
			m.put(17, jysc == 1 ? "上海A股" : "深圳A股");
			m.put(22, type);
			m.put(26, mSigned.contains(a.id + ":" + jysc + ":" + type) ? 1 : 0);
			m.put(23, "");
			m.put(24, "");
			m.put(25, "");
		}
		r.reply(t.make());
	}

	/** 146/22: 27 为 1 签署, 0 取消股东账号 5 (交易所 7) 的协议 22 */
	void tsSign(Req r, Account a, MDBF q) throws IOException {
		int jysc = q.GetFieldValueINT(7), type = q.GetFieldValueINT(22);
		String key = a.id + ":" + jysc + ":" + type, name = type == 4 ? "退市整理" : "风险警示";
		if (!holder(a, jysc).equals(q.GetFieldValueString(5)) || type != 4 && type != 6) {
			r.error("股东账号或协议类型错误");
			return;
		}
		boolean sign = q.GetFieldValueINT(27) == 1;
		if (sign)
			mSigned.add(key);
		else
			mSigned.remove(key);
		Table t = new Table();
		t.row().put(19, q.GetFieldValueString(5) + (sign ? "已开通" : "已取消") + name + "交易权限");
		r.reply(t.make());
	}

	/** 146/6: 委托日期在 31, 32 之间的全部委托 */
	void hisEntrusts(Req r, Account a, MDBF q) throws IOException {
		MDBF all = new MDBF();
		for (Order o : a.orders)
			if (inRange(day(0), q, 31, 32))
				StandInServer.addRow(all, orderRow(o));
		r.reply(all);
	}

	/** 146/16: 成交日期在 20, 21 之间的成交, 加费用 (27) 与清算金额 (28, 资金的增减) */
	void delivery(Req r, Account a, MDBF q) throws IOException {
		MDBF all = new MDBF();
		for (Order o : a.orders)
			if (o.state == FILLED && inRange(day(0), q, 20, 21)) {
				MDBF m = orderRow(o);
				double v = o.qty * o.fillPrice, fee = converts(o) ? 0 : feeSum(o.market, v);
				StandInServer.put(m, 27, money(fee));
				StandInServer.put(m, 28, money(converts(o) ? o.moved : o.mmlb == 1 ? -v - fee : v - fee));
				StandInServer.addRow(all, m);
			}
		r.reply(all);
	}

	/** 146/43: 银行 (20 银行代码, 6 币种) 的余额 40 */
	void bankBalance(Req r, Account a, MDBF q) throws IOException {
		for (Bank b : list(mBanks, a))
			if (b.code.equals(q.GetFieldValueString(20)) && b.hbdm == q.GetFieldValueINT(6)) {
				Table t = new Table();
				t.row().put(40, money(b.balance));
				r.reply(t.make());
				return;
			}
		r.error("银行账户不存在");
	}

	/** 146/90: 交易台账 (43 = 1, 即资金账号的人民币) 与各转账台账 (43 = 0) */
	void subAccounts(Req r, Account a) throws IOException {
		Table t = new Table();
		double[] c = cash(a, 1);
		subRow(t, a.id, 1, "", c[0], c[0] - c[1]);
		for (String[] x : mSubs)
			if (x[0].equals(a.id))
				subRow(t, x[1], 0, x[2], parse(x[4]), parse(x[4]));
		r.reply(t.make());
	}

	void subRow(Table t, String zjzh, int zhlx, String yhbm, double bal, double free) {
		Map<Integer, Object> m = t.row();
		m.put(1, zjzh);
		m.put(43, zhlx);
		m.put(44, zhlx == 1 ? "交易台账" : "转账台账");
		m.put(20, yhbm);
		m.put(21, zhlx == 1 ? "交易" : "工商银行");
		m.put(22, "");
		m.put(6, 1);
		m.put(15, currencyName(1));
		m.put(40, money(bal));
		m.put(45, money(free));
		m.put(46, money(free));
		m.put(47, 0);
		m.put(48, "");
	}

	/** 146/91: 49 转出台账到 50 转入台账 33 金额; 146/92: 全部转账台账归集到交易台账. 13 资金密码 */
	void subTransfer(Req r, Account a, MDBF q) throws IOException {
		if (!a.fundPwd.equals(q.GetFieldValueString(13))) {
			r.error("资金密码错误");
			return;
		}
		double total = 0;
		for (String[] x : mSubs)
			if (x[0].equals(a.id) && (r.child == 92 || x[1].equals(q.GetFieldValueString(49)) || x[1].equals(q.GetFieldValueString(50)))) {
				boolean out = r.child == 92 || x[1].equals(q.GetFieldValueString(49));
				double v = r.child == 92 ? parse(x[4]) : parse(q.GetFieldValueString(33));
				double free = out ? parse(x[4]) : cash(a, 1)[0] - cash(a, 1)[1];
				if (v <= 0 || v > free) {
					r.error(v <= 0 ? "转账金额须大于0" : "转出台账可用资金不足，可用" + money(free));
					return;
				}
				x[4] = money(parse(x[4]) + (out ? -v : v));
				cash(a, 1)[0] += out ? v : -v;
				total += v;
				mSubMoves.add(new String[] {a.id, "" + ++mLastRec, out ? x[1] : a.id, out ? a.id : x[1], money(v), now()});
			}
		Table t = new Table();
		Map<Integer, Object> m = t.row();
		m.put(51, "" + (mLastRec - (r.child == 91 ? 0 : 1)));
		m.put(52, "" + mLastRec);
		m.put(33, money(total));
		m.put(53, "");
		r.reply(t.make());
	}

	/** 146/93: 当日台账间互转 */
	void subDetail(Req r, Account a) throws IOException {
		Table t = new Table();
		for (String[] x : mSubMoves)
			if (x[0].equals(a.id)) {
				Map<Integer, Object> m = t.row();
				m.put(35, x[1]);
				m.put(49, x[2]);
				m.put(50, x[3]);
				m.put(33, x[4]);
				m.put(15, currencyName(1));
				m.put(38, x[5]);
			}
		r.reply(t.make());
	}

	/** 146/14 配号 (60 起始配号, 61 配号数量), 146/15 中签 (62 中签号, 63 中签数量): 成交的申购 (类别 9 的证券), 每 1000 股一号 */
	void allotment(Req r, Account a) throws IOException {
		Table t = new Table();
		for (Order o : a.orders) {
			Stock s = stock(o.market, o.code);
			if (o.state != FILLED || o.mmlb != 1 || s.zqlb != 9)
				continue;
			long first = 10000000L + o.no * 100L, n = o.qty / 1000;
			for (long no = first; no < first + n; no++)
				if (r.child == 14 || no % 10 == 7) {
					Map<Integer, Object> m = t.row();
					m.put(8, o.code);
					m.put(9, s.name);
					m.put(33, day(0));
					m.put(r.child == 14 ? 60 : 62, "" + no);
					m.put(r.child == 14 ? 61 : 63, r.child == 14 ? (int) n : 1000);
					if (r.child == 14)
						break;
				}
		}
		r.reply(t.make());
	}

	// ---------------- 交易设置 ----------------

	/** 客户资料的字段: 姓名, 证件号码, 地址, 邮编, 电子邮件, 电话, 手机, 职业, 通知方式 */
	static final int[] INFO = {21, 23, 24, 25, 26, 27, 28, 44, 45};

	void replyText(Req r, int no, String v) throws IOException {
		Table t = new Table();
		t.row().put(no, v);
		r.reply(t.make());
	}

	/**
	 * 146/25 沪深: 22 类别 (1 交易密码, 即登录密码; 2 资金密码), 20 原密码, 21 新密码.
	 * 146/30 港股: 24 方式 (1 改一种, 2 同时改), 25 类别 (0 登录, 1 交易); 20/21 原/新登录密码, 22/23 原/新交易密码.
	 */
	void changePsw(Req r, Account a, MDBF q) throws IOException {
		int mmms = q.GetFieldValueINT(24), mmlb = q.GetFieldValueINT(25);
		boolean fund = r.child == 25 && q.GetFieldValueINT(22) == 2;
		boolean login = r.child == 25 ? !fund : mmms == 2 || mmlb == 0;
		boolean trade = r.child == 30 && (mmms == 2 || mmlb == 1);
		String old = q.GetFieldValueString(20);
		String err = login && !a.pwd.equals(old) ? (r.child == 25 ? "原交易密码错误" : "原登录密码错误")
				: fund && !a.fundPwd.equals(old) ? "原资金密码错误"
				: trade && !a.tradePwd.equals(q.GetFieldValueString(22)) ? "原交易密码错误" : null;
		if (err != null) {
			r.error(err);
			return;
		}
		if (login)
			a.pwd = q.GetFieldValueString(21);
		if (fund)
			a.fundPwd = q.GetFieldValueString(21);
		if (trade)
			a.tradePwd = q.GetFieldValueString(23);
		a.first = 0;
		replyText(r, 60, "密码修改成功");
	}

	/** 146/200 查询, 201 修改客户资料 */
	void custInfo(Req r, Account a, MDBF q) throws IOException {
		if (r.child == 201)
			for (int i = 0; i < INFO.length; i++)
				a.info[i] = q.GetFieldValueString(INFO[i]);
		Table t = new Table();
		Map<Integer, Object> m = t.row();
		for (int i = 0; i < INFO.length; i++)
			m.put(INFO[i], a.info[i] == null ? "" : a.info[i]);
		r.reply(t.make());
	}

	// ---------------- 融资融券 (信用账户) ----------------

	/** 信用账户的请求: 两融委托 (146/26, 27, 买卖类别 48 融资买入 49 融券卖出 50 买券还券 51 卖券还款; 146/26 另有 53 直接还券) 与 146/111-139; 其余 false */
	boolean margin(Req r, Account a, MDBF q) throws IOException {
		int kind = q.GetFieldValueINT(21);
		if ((r.child == 26 || r.child == 27) && (kind < 48 || kind > 51) && (r.child != 26 || kind != 53))
			return false;
		switch (r.child) {
		case 26: marginMax(r, a, q, kind); break;							// 两融可买卖数量
		case 27: marginEntrust(r, a, q, kind); break;						// 两融委托
		case 111: case 112: marginStocks(r); break;							// 担保证券, 标的证券
		case 113: case 124: debts(r, a, 48, true); break;					// 融资负债, 融资明细
		case 114: case 125: debts(r, a, 49, true); break;					// 融券负债, 融券明细
		case 117: case 118: debts(r, a, 0, r.child == 117); break;			// 未平仓, 已平仓合约
		case 115: case 137: assets(r, a); break;							// 资产负债
		case 127: case 128: debtFlow(r, a, q); break;						// 当日, 历史负债流水
		case 131: repayCash(r, a, q); break;								// 直接还款
		case 132: returnStock(r, a, q); break;								// 直接还券
		case 135: dbpTransfer(r, a, q); break;								// 担保品划转
		case 136: cancelTransfer(r, a, q); break;							// 划转撤单
		case 138: holdings(r, a.normal); break;								// 普通账户的持股 (可划入的)
		case 139: dbpTransfers(r, a); break;								// 当日可撤的划转
		default: return false;
		}
		return true;
	}

	/** 未还的融资金额 (kind 48) 或融券市值 (49) */
	double owed(Account a, int kind) {
		double sum = 0;
		for (Debt d : a.debts)
			if (d.kind == kind)
				sum += kind == 48 ? d.amount - d.repaid : (d.qty - d.qtyRepaid) * stock(d.market, d.code).now;
		return sum;
	}

	boolean open(Debt d) {
		return d.kind == 48 ? d.amount - d.repaid > 0.005 : d.qty > d.qtyRepaid;
	}

	/** 两融的可买卖数量: 融资买入按融资余额, 融券卖出按融券额度, 买券还券按融券负债, 卖券还款按持仓 */
	long marginQty(Account a, int jysc, Stock s, int kind, double price) {
		int lot = Math.max(1, s.unit);
		if (kind == 51)
			return maxQty(a, jysc, s, 2, price);
		if (kind == 50 || kind == 53)
			return Math.min(shortQty(a, s.code), maxQty(a, jysc, s, kind == 50 ? 1 : 2, price));
		double room = a.credit[kind == 48 ? 0 : 1] - owed(a, kind);
		return price <= 0 || room <= 0 ? 0 : (long) (room / price / 1.01) / lot * lot;
	}

	void marginMax(Req r, Account a, MDBF q, int kind) throws IOException {
		int jysc = q.GetFieldValueINT(7);
		Stock s = stock(jysc, q.GetFieldValueString(8));
		long n = s == null ? 0 : marginQty(a, jysc, s, kind, parse(q.GetFieldValueString(20)));
		Table t = new Table();
		Map<Integer, Object> m = t.row();
		m.put(23, (int) n);
		m.put(31, "" + n);
		m.put(24, money(cash(a, 1)[0] - cash(a, 1)[1]));
		m.put(32, s == null ? 0 : s.unit);
		m.put(26, s == null ? "0" : "" + shortQty(a, s.code));	// 股票负债
		r.reply(t.make());
	}

	/** 代码的融券负债 (未还的数量) */
	long shortQty(Account a, String code) {
		long n = 0;
		for (Debt d : a.debts)
			if (d.kind == 49 && d.code.equals(code))
				n += d.qty - d.qtyRepaid;
		return n;
	}

	/** 还融券负债 (买券还券, 直接还券): 持股减少, 依次还各合约; 还券的金额按现价计 */
	void repayStock(Account a, int market, String code, long qty) {
		position(a, market, code, true).qty -= qty;
		for (Debt d : a.debts)
			if (d.kind == 49 && d.code.equals(code) && qty > 0) {
				long n = Math.min(qty, d.qty - d.qtyRepaid);
				d.qtyRepaid += n;
				d.repaid += n * stock(market, code).now;
				qty -= n;
			}
	}

	/** 两融委托按现价成交: 融资买入借入价款 (新负债), 融券卖出借入证券卖出 (新负债), 买券还券还券, 卖券还款以卖得的钱还款 */
	void marginEntrust(Req r, Account a, MDBF q, int kind) throws IOException {
		Order o = new Order();
		o.market = q.GetFieldValueINT(7);
		o.code = q.GetFieldValueString(8);
		o.kind = kind;
		o.mmlb = kind == 48 || kind == 50 ? 1 : 2;
		o.qty = q.GetFieldValueINT(23);
		Stock s = stock(o.market, o.code);
		String err = s == null ? "证券代码" + o.code + "不存在" : null;
		if (err == null && (o.qty <= 0 || o.qty > marginQty(a, o.market, s, kind, s.now)))
			err = kind == 48 ? "融资额度不足" : kind == 49 ? "融券额度不足" : kind == 50 ? "还券数量超过融券负债" : "可卖股份不足";
		if (err != null) {
			r.error(err);
			return;
		}
		double amount = o.qty * s.now, fee = feeSum(o.market, amount);
		double[] c = cash(a, 1);
		if (kind == 48)
			c[0] += newDebt(a, o, s, amount + fee).amount;	// 借入的价款买入
		if (kind == 49) {
			newDebt(a, o, s, amount).qty = o.qty;	// 融券: 数量与借入时的市值
			c[0] += amount - fee;
		} else
			place(a, o, s);
		if (kind == 50)
			repayStock(a, o.market, o.code, o.qty);
		if (kind == 51)
			c[0] -= repay(a, amount - fee, q.GetFieldValueString(10));
		o.fillPrice = s.now;
		o.state = FILLED;
		o.no = ++mLastOrder;
		o.time = new SimpleDateFormat("HH:mm:ss").format(new Date());
		a.orders.add(o);
		replyOrderNo(r, o);
	}

	Debt newDebt(Account a, Order o, Stock s, double amount) {
		Debt d = new Debt();
		d.no = a.debts.size() + 1;
		d.market = o.market;
		d.code = o.code;
		d.kind = o.kind;
		d.date = "" + mServer.mDate;
		d.amount = amount;
		a.debts.add(d);
		return d;
	}

	/** 以金额还融资负债 (合约编号 no 的, 无则依次); 返回还掉的金额 */
	double repay(Account a, double money, String no) {
		double paid = 0;
		for (Debt d : a.debts)
			if (d.kind == 48 && (no.isEmpty() || no.equals("" + d.no))) {
				double n = Math.min(money - paid, d.amount - d.repaid);
				d.repaid += n;
				paid += n;
			}
		return paid;
	}

	void marginStocks(Req r) throws IOException {
		Table t = new Table();
		for (String[] x : mMarginStocks) {
			Stock s = stock(Integer.parseInt(x[0]), x[1]);
			Map<Integer, Object> m = t.row();
			m.put(7, Integer.parseInt(x[0]));
			m.put(8, x[1]);
			m.put(9, s.name);
			m.put(21, x[2]);
			m.put(25, x[3]);
			m.put(26, x[4]);
		}
		r.reply(t.make());
	}

	/** 负债 (合约): kind 48 融资 49 融券 0 两者; open 未还清的 (否则已还清的) */
	void debts(Req r, Account a, int kind, boolean open) throws IOException {
		Table t = new Table();
		for (Debt d : a.debts)
			if ((kind == 0 || d.kind == kind) && open(d) == open) {
				Map<Integer, Object> m = t.row();
				m.put(10, "" + d.no);
				m.put(7, d.market);
				m.put(8, d.code);
				m.put(9, stock(d.market, d.code).name);
				m.put(21, money(d.amount));
				m.put(22, money(d.repaid));
				m.put(23, money(d.amount - d.repaid));
				m.put(25, (int) d.qty);
				m.put(26, (int) d.qtyRepaid);
				m.put(27, (int) (d.qty - d.qtyRepaid));
				m.put(29, d.date);
				if (r.child == 124) {	// 融资明细: 负债金额, 利息 (替身不计息)
					m.put(26, money(d.amount - d.repaid));
					m.put(28, "0.00");
				}
			}
		r.reply(t.make());
	}

	/** 资产负债: 资金, 证券市值, 总资产, 融资与融券负债, 维持担保比例 (总资产 / 总负债) */
	void assets(Req r, Account a) throws IOException {
		double[] c = cash(a, 1);
		double value = 0;
		for (Position p : a.pos)
			value += p.qty * stock(p.market, p.code).now;
		double rz = owed(a, 48), rq = owed(a, 49), total = c[0] + value;
		Table t = new Table();
		Map<Integer, Object> m = t.row();
		m.put(28, money(c[0]));
		m.put(25, money(c[0] - c[1]));
		m.put(26, money(value));
		m.put(41, "0.00");
		m.put(22, money(total));
		m.put(30, money(rz));
		m.put(31, money(rq));
		m.put(23, money(rz + rq));
		m.put(33, rz + rq > 0 ? String.format("%.2f%%", total / (rz + rq) * 100) : "-");
		r.reply(t.make());
	}

	/** 146/127, 128 负债流水: 各合约的借入与 (至今的) 归还; 128 按日期 56-57 */
	void debtFlow(Req r, Account a, MDBF q) throws IOException {
		String from = q.GetFieldValueString(56), to = q.GetFieldValueString(57);
		Table t = new Table();
		for (Debt d : a.debts)
			for (int back = 0; back < 2; back++) {
				if (back == 1 && d.repaid < 0.005 && d.qtyRepaid == 0 || r.child == 128 && (d.date.compareTo(from) < 0 || d.date.compareTo(to) > 0))
					continue;
				Map<Integer, Object> m = t.row();
				m.put(21, d.date);
				m.put(22, d.kind == 48 ? "融资" : "融券");
				m.put(24, back == 0 ? (d.kind == 48 ? "融资买入" : "融券卖出") : (d.kind == 48 ? "还款" : "还券"));
				m.put(8, d.code);
				m.put(9, stock(d.market, d.code).name);
				if (d.kind == 49)
					m.put(25, (int) (back == 0 ? d.qty : d.qtyRepaid));
				m.put(28, money(back == 0 ? d.amount : d.repaid));
				m.put(23, "人民币");
			}
		r.reply(t.make());
	}

	/** 146/131 直接还款: 以可用资金还融资负债 (按流水编号 10, 空则依次) */
	void repayCash(Req r, Account a, MDBF q) throws IOException {
		double[] c = cash(a, 1);
		double want = parse(q.GetFieldValueString(23));
		if (want > c[0] - c[1] + 0.005) {
			r.error("可用资金不足");
			return;
		}
		double paid = repay(a, want, q.GetFieldValueString(10));
		if (paid < 0.005) {
			r.error("没有可还的融资负债");
			return;
		}
		c[0] -= paid;
		Table t = new Table();
		t.row().put(19, "还款成功，还款金额" + money(paid) + "元");
		r.reply(t.make());
	}

	/** 146/132 直接还券: 以持有的证券还融券负债 */
	void returnStock(Req r, Account a, MDBF q) throws IOException {
		Order o = new Order();
		o.market = q.GetFieldValueINT(7);
		o.code = q.GetFieldValueString(8);
		o.qty = (long) parse(q.GetFieldValueString(21));
		Position p = position(a, o.market, o.code, false);
		String err = o.qty > shortQty(a, o.code) ? "还券数量超过融券负债" : p == null || o.qty > p.qty - p.frozen ? "可用股份不足" : null;
		if (err != null) {
			r.error(err);
			return;
		}
		repayStock(a, o.market, o.code, o.qty);
		o.no = ++mLastOrder;
		replyOrderNo(r, o);
	}

	/** 146/135 担保品划转: 冻结转出方 (类型 1 普通账户, 2 信用账户) 的股份, 待收市过户, 其间可撤 */
	void dbpTransfer(Req r, Account a, MDBF q) throws IOException {
		Order o = new Order();
		o.market = q.GetFieldValueINT(7);
		o.code = q.GetFieldValueString(8);
		o.qty = (long) parse(q.GetFieldValueString(21));
		o.kind = q.GetFieldValueINT(29);
		Position p = position(o.kind == 1 ? a.normal : a, o.market, o.code, false);
		if (o.qty <= 0 || p == null || o.qty > p.qty - p.frozen) {
			r.error("可划转数量不足");
			return;
		}
		p.frozen += o.qty;
		o.state = OPEN;
		o.no = ++mLastOrder;
		o.time = new SimpleDateFormat("HH:mm:ss").format(new Date());
		a.transfers.add(o);
		replyOrderNo(r, o);
	}

	/** 146/136 撤销划转: 解冻股份 */
	void cancelTransfer(Req r, Account a, MDBF q) throws IOException {
		for (Order o : a.transfers)
			if (o.state == OPEN && String.valueOf(o.no).equals(q.GetFieldValueString(10))) {
				position(o.kind == 1 ? a.normal : a, o.market, o.code, false).frozen -= o.qty;
				o.state = CANCELLED;
				replyOrderNo(r, o);
				return;
			}
		r.error("委托不存在或已撤销");
	}

	/** 146/139 当日未撤的划转 */
	void dbpTransfers(Req r, Account a) throws IOException {
		Table t = new Table();
		for (Order o : a.transfers)
			if (o.state == OPEN) {
				Map<Integer, Object> m = t.row();
				m.put(10, "" + o.no);
				m.put(41, o.kind == 1 ? "普通→信用" : "信用→普通");
				m.put(7, o.market);
				m.put(20, o.kind);
				m.put(5, holder(a, o.market));
				m.put(8, o.code);
				m.put(9, stock(o.market, o.code).name);
				m.put(29, (int) o.qty);
				m.put(21, "" + mServer.mDate);
				m.put(22, o.time);
			}
		r.reply(t.make());
	}

	// ---------------- 基金 (146/50-64) ----------------
	// 基金与基金公司 (fund, fundco 行), 基金账户 (fundacct), 已确认的基金交易 (fundtrade, 由它算出持仓).
	// 当日的申购、认购冻结资金, 赎回、转换冻结份额, 委托可撤; 按净值确认是收市后的事, 替身不做.

	static final int SG = 10, SH = 11, RG = 12, ZH = 13;	// 申购, 赎回, 认购, 转换 (委托属性 21)

	static class FundOrder {
		String acct, code, to, date, time, no;
		int kind, state = OPEN;
		double amount;		// 申购、认购为金额, 赎回、转换为份额 (已确认的为份额)
		double nav;			// 确认时的净值
	}

	List<String[]> mFunds, mFundCos;	// 代码, 公司, 净值, 状态(0 开放 1 认购期), 名称; 公司代码, 名称
	final Map<String, String> mFundAccts = new LinkedHashMap<String, String>();	// 资金账号:公司 -> 基金账号
	final List<FundOrder> mFundOrders = new ArrayList<FundOrder>();

	void initFunds(List<String> lines) {
		mFunds = StandInServer.rows(lines, "fund", 5);
		mFundCos = StandInServer.rows(lines, "fundco", 2);
		mFinance = StandInServer.rows(lines, "finance", 4);
		mFinText = StandInServer.rows(lines, "fintext", 2);
		for (String[] r : StandInServer.rows(lines, "fundacct", 3))
			mFundAccts.put(r[0] + ":" + r[1], r[2]);
		for (String[] r : StandInServer.rows(lines, "fundtrade", 6)) {
			FundOrder o = new FundOrder();
			o.acct = r[0];
			o.date = day(Integer.parseInt(r[1]));
			o.code = r[2];
			o.kind = Integer.parseInt(r[3]);
			o.amount = Double.parseDouble(r[4]);
			o.nav = Double.parseDouble(r[5]);
			o.state = FILLED;
			o.no = "" + (9001 + mFundOrders.size());	// 以前的委托另行编号, 不占当日的委托编号
			o.time = "15:00:00";
			mFundOrders.add(o);
		}
	}

	String[] fund(String code) {
		for (String[] f : mFunds)
			if (f[0].equals(code))
				return f;
		return null;
	}

	String fundCo(String co) {
		for (String[] c : mFundCos)
			if (c[0].equals(co))
				return c[1];
		return "";
	}

	/** 份额: 已确认的申购认购减赎回; 可用再减当日赎回与转出的冻结 */
	double[] shares(Account a, String code) {
		double[] s = new double[2];
		for (FundOrder o : mFundOrders)
			if (o.acct.equals(a.id) && o.code.equals(code) && o.state != CANCELLED) {
				double v = o.kind == SG || o.kind == RG ? o.amount : -o.amount;
				if (o.state == FILLED)
					s[0] += v;
				if (v < 0 || o.state == FILLED)
					s[1] += v;
			}
		return s;
	}

	void fundRow(Map<Integer, Object> m, String[] f) {
		m.put(8, f[0]);
		m.put(9, f[4]);
		m.put(30, f[1]);
		m.put(31, fundCo(f[1]));
		m.put(41, f[2]);
	}

	/** 146/59 */
	void fundCodes(Req r, MDBF q) throws IOException {
		String code = q.GetFieldValueString(8);
		Table t = new Table();
		for (String[] f : mFunds)
			if (code.isEmpty() || f[0].equals(code)) {
				Map<Integer, Object> m = t.row();
				fundRow(m, f);
				m.put(28, 0);
				m.put(50, f[3].equals("1") ? "认购期" : "开放");
			}
		if (t.rows.isEmpty())
			r.error("基金代码" + code + "不存在");
		else
			r.reply(t.make());
	}

	/** 146/60 */
	void fundCompanies(Req r) throws IOException {
		Table t = new Table();
		for (String[] c : mFundCos) {
			Map<Integer, Object> m = t.row();
			m.put(30, c[0]);
			m.put(31, c[1]);
		}
		r.reply(t.make());
	}

	/** 146/58: 已开的基金账户 */
	void fundAccounts(Req r, Account a) throws IOException {
		Table t = new Table();
		for (Map.Entry<String, String> e : mFundAccts.entrySet())
			if (e.getKey().startsWith(a.id + ":")) {
				String co = e.getKey().substring(a.id.length() + 1);
				Map<Integer, Object> m = t.row();
				m.put(20, e.getValue());
				m.put(30, co);
				m.put(31, fundCo(co));
				m.put(79, a.name);
			}
		r.reply(t.make());
	}

	/** 检查基金账户与基金, 记下委托; 申购认购冻结资金. 返回错误文字或 null */
	String fundPlace(Account a, FundOrder o, String jjzh) {
		String[] f = fund(o.code);
		if (f == null)
			return "基金代码" + o.code + "不存在";
		if (!jjzh.equals(mFundAccts.get(a.id + ":" + f[1])))
			return "未开立" + fundCo(f[1]) + "的基金账户";
		if (o.amount <= 0)
			return "委托数量须大于0";
		if (o.kind == SG && f[3].equals("1") || o.kind == RG && !f[3].equals("1"))
			return "基金" + o.code + (o.kind == SG ? "在认购期, 请认购" : "不在认购期");
		double[] c = cash(a, 1);
		if ((o.kind == SG || o.kind == RG) && o.amount > c[0] - c[1])
			return "可用资金不足";
		if ((o.kind == SH || o.kind == ZH) && o.amount > shares(a, o.code)[1])
			return "可用份额不足";
		if (o.kind == SG || o.kind == RG)
			c[1] += o.amount;
		o.acct = a.id;
		o.date = day(0);
		o.time = new SimpleDateFormat("HH:mm:ss").format(new Date());
		o.no = "" + ++mLastOrder;
		mFundOrders.add(o);
		return null;
	}

	void fundReply(Req r, Account a, FundOrder o, String jjzh) throws IOException {
		String err = fundPlace(a, o, jjzh);
		if (err != null)
			r.error(err);
		else
			replyText(r, 10, o.no);
	}

	/** 146/50 */
	void fundEntrust(Req r, Account a, MDBF q) throws IOException {
		FundOrder o = new FundOrder();
		o.code = q.GetFieldValueString(8);
		o.kind = q.GetFieldValueINT(21);
		o.amount = parse(q.GetFieldValueString(22));
		if (o.kind < SG || o.kind > RG)
			r.error("委托属性错误");
		else
			fundReply(r, a, o, q.GetFieldValueString(20));
	}

	/** 146/53: 转出份额冻结, 转入的基金须同一公司 */
	void fundExchange(Req r, Account a, MDBF q) throws IOException {
		FundOrder o = new FundOrder();
		o.code = q.GetFieldValueString(8);
		o.to = q.GetFieldValueString(34);
		o.kind = ZH;
		o.amount = parse(q.GetFieldValueString(35));
		String[] f = fund(o.code), t = fund(o.to);
		if (t == null || f != null && !t[1].equals(f[1]))
			r.error(t == null ? "基金代码" + o.to + "不存在" : "只能转换为同一基金公司的基金");
		else
			fundReply(r, a, o, q.GetFieldValueString(20));
	}

	/** 146/51 */
	void fundCancel(Req r, Account a, MDBF q) throws IOException {
		String no = q.GetFieldValueString(10);
		for (FundOrder o : mFundOrders)
			if (o.acct.equals(a.id) && o.no.equals(no) && o.state == OPEN) {
				if (o.kind == SG || o.kind == RG)
					cash(a, 1)[1] -= o.amount;
				o.state = CANCELLED;
				replyText(r, 10, no);
				return;
			}
		r.error("委托" + no + "不存在或不可撤");
	}

	/** 146/54: 每只有份额的基金一行 */
	void fundHold(Req r, Account a) throws IOException {
		Table t = new Table();
		for (String[] f : mFunds) {
			double[] s = shares(a, f[0]);
			if (s[0] <= 0)
				continue;
			double cost = 0, n = 0, nav = parse(f[2]);
			for (FundOrder o : mFundOrders)
				if (o.acct.equals(a.id) && o.code.equals(f[0]) && o.state == FILLED && o.kind != SH) {
					cost += o.amount * o.nav;
					n += o.amount;
				}
			Map<Integer, Object> m = t.row();
			fundRow(m, f);
			m.put(20, mFundAccts.get(a.id + ":" + f[1]));
			m.put(38, money(s[0]));
			m.put(39, money(s[1]));
			m.put(42, money(s[0] * nav));
			m.put(43, money(s[0] * (nav - cost / n)));
			m.put(44, String.format("%.4f", cost / n));
			m.put(29, bonus(a, f[0]));
			m.put(32, bonus(a, f[0]) == 1 ? "现金分红" : "红利再投资");
		}
		r.reply(t.make());
	}

	final Map<String, Integer> mBonus = new HashMap<String, Integer>();	// 资金账号:代码 -> 分红方式 (0 红利再投资 1 现金)

	int bonus(Account a, String code) {
		return mBonus.getOrDefault(a.id + ":" + code, 1);
	}

	static final String[] FUND_KIND = {"申购", "赎回", "认购", "转换"};

	/** 146/55 当日委托, 62 可撤委托, 56 历史委托 (56, 57 日期), 57 历史成交 */
	void fundOrders(Req r, Account a, MDBF q) throws IOException {
		Table t = new Table();
		for (FundOrder o : mFundOrders) {
			boolean today = o.date.equals(day(0));
			if (!o.acct.equals(a.id) || (r.child == 55 ? !today : r.child == 62 ? o.state != OPEN
					: !inRange(o.date, q, 56, 57) || r.child == 57 && o.state != FILLED))
				continue;
			String[] f = fund(o.code);
			Map<Integer, Object> m = t.row();
			fundRow(m, f);
			m.put(10, o.no);
			m.put(33, o.date);
			m.put(34, o.time);
			m.put(20, mFundAccts.get(a.id + ":" + f[1]));
			m.put(21, o.kind);
			m.put(42, FUND_KIND[o.kind - SG] + (o.to == null ? "" : "至" + o.to));
			boolean money = (o.kind == SG || o.kind == RG) && o.state != FILLED;	// 未确认的申购认购为金额, 其余为份额
			m.put(22, money ? "" : money(o.amount));
			m.put(48, money ? money(o.amount) : o.state == FILLED ? money(o.amount * o.nav) : "");
			m.put(50, o.state == FILLED ? "已确认" : o.state == CANCELLED ? "已撤" : "已报");
		}
		r.reply(t.make());
	}

	static final String[] RISK = {"", "保守型", "稳健型", "积极型"};	// 风险级别 (problem.html 的测评结果)
	final Map<String, String[]> mRisk = new HashMap<String, String[]>();	// 资金账号 -> 级别, 得分, 日期

	/** 146/64 记下测评结果, 146/63 查询 */
	void fundRisk(Req r, Account a, MDBF q) throws IOException {
		if (r.child == 64) {
			String[] v = {q.GetFieldValueString(21), q.GetFieldValueString(23), q.GetFieldValueString(24)};
			if (!v[0].matches("[1-3]")) {
				r.error("风险级别错误");
				return;
			}
			mRisk.put(a.id, v);
			replyText(r, 25, "测评结果已保存: " + RISK[Integer.parseInt(v[0])]);
			return;
		}
		String[] v = mRisk.get(a.id);
		if (v == null) {
			r.error("您尚未做风险测评");
			return;
		}
		Table t = new Table();
		Map<Integer, Object> m = t.row();
		m.put(21, v[0]);
		m.put(22, RISK[Integer.parseInt(v[0])]);
		m.put(23, v[1]);
		m.put(24, v[2]);
		r.reply(t.make());
	}

	/** 146/52: 持有的基金才可设置 */
	void fundBonus(Req r, Account a, MDBF q) throws IOException {
		String code = q.GetFieldValueString(8);
		String[] f = fund(code);
		if (f == null || !q.GetFieldValueString(20).equals(mFundAccts.get(a.id + ":" + f[1])) || shares(a, code)[0] <= 0)
			r.error(f == null ? "基金代码" + code + "不存在" : "未持有基金" + code);
		else {
			mBonus.put(a.id + ":" + code, q.GetFieldValueINT(29));
			replyText(r, 10, "" + ++mLastOrder);
		}
	}

	/** 146/61: 每个基金公司一个基金账户 */
	void fundOpen(Req r, Account a, MDBF q) throws IOException {
		String co = q.GetFieldValueString(30), jjzh = q.GetFieldValueString(20);
		String err = fundCo(co).isEmpty() ? "基金公司" + co + "不存在" : mFundAccts.containsKey(a.id + ":" + co) ? "已开立" + fundCo(co) + "的基金账户"
				: q.GetFieldValueString(81).isEmpty() ? "请输入证件号码" : null;
		if (err != null) {
			r.error(err);
			return;
		}
		if (jjzh.isEmpty())
			jjzh = String.format("F%s%06d", co, mFundAccts.size() + 1);
		mFundAccts.put(a.id + ":" + co, jjzh);
		replyText(r, 20, jjzh);
	}

	// ---------------- 理财产品电子合同 (148/40, 44, 45) ----------------
	// finance 行: 产品代码, 合同编号, 须读的条目 (名称,类型 0 文字 1 网址,阅读秒数[,网址]|...), 名称; fintext 行: 产品代码, 合同文字
	final java.util.Set<String> mContracts = new java.util.HashSet<String>();	// 已签: 资金账号:合同编号
	List<String[]> mFinance, mFinText;

	boolean finance(Req r, Account a, MDBF q) throws IOException {
		Table t = new Table();
		for (String[] p : mFinance) {
			boolean signed = mContracts.contains(a.id + ":" + p[1]);
			if (r.child == 45) {
				Map<Integer, Object> m = t.row();
				m.put(8, p[0]);
				m.put(9, p[3]);
				m.put(27, p[1]);
				m.put(34, p[2]);
				m.put(35, signed ? "已签署" : "未签署");
			} else if (p[0].equals(q.GetFieldValueString(8)) && p[1].equals(q.GetFieldValueString(27))) {
				if (r.child == 40) {
					mContracts.add(a.id + ":" + p[1]);
					replyText(r, 19, "合同" + p[1] + "签署成功");
					return true;
				}
				for (String[] x : mFinText)
					if (x[0].equals(p[0]))
						t.row().put(43, x[1]);
			}
		}
		if (r.child != 45 && t.rows.isEmpty())
			r.error(r.child == 40 || r.child == 44 ? "合同不存在" : "不支持的理财功能");
		else
			r.reply(t.make());
		return true;
	}
}
