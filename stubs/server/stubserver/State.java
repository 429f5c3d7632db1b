// 应用服务端的替身（不是真服务端）：按应用的调用写成；这里是内存状态，启动时从 /seed.json 读入
package stubserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.DoubleSupplier;

/**
 * 服务端的全部数据。时间都是秒（带小数的纪元秒），金额是元。
 */
public class State {

	public static class Settings {
		public double commissionRate = 0.1; // 好友付款给邀请人的佣金比例
		public int announceSeconds = 5; // 售完到揭晓的倒计时
		public int calcCount = 100; // 计算幸运号码所取的全站最后购买记录条数
		public int pointsPerYuan = 1000; // 福分：1000 分抵 1 元
	}

	public static class User {
		public int uid, inviter;
		public String mobile, password, username, yaoqing, token, img = "uploads/head/default.png";
		public String groupid = "1", rel_name = "", rel_carid = "", bank_name = "", bank_carid = "";
		public String login_head_img = "", payKind;
		public double money, time;
		public int score, jingyan, sign_in_time, sign_in_time_all; // 连续签到天数、累计签到天数
		public String sign_in_date = ""; // 上次签到
		public boolean verified = true;
		public Map<String, String> third = new HashMap<>(); // qq_uid / weixin_uid / weibo_uid
		public List<CartRow> cart = new ArrayList<>(), cartQe = new ArrayList<>();
	}

	public static class CartRow {
		public int id, count; // id 即一元购期号 id 或全额购商品 id
	}

	public static class Category {
		public String cateid, name, parentid = "0";
	}

	/** 一元购的一期：sid 为该商品第一期的 id，qishu 为期数 */
	public static class Period {
		public int id, sid, cateid, qishu, maxqishu = 100, zongrenshu, canyurenshu, q_uid, winBuy;
		public String title, thumb, content = "", q_showtime = "N", q_user_code = "";
		public List<String> picarr = new ArrayList<>();
		public double money, time, q_end_time;
		public List<Map<String, String>> q_content = new ArrayList<>();

		public boolean open() {
			return canyurenshu < zongrenshu;
		}

		public boolean announced() {
			return !open() && "N".equals(q_showtime);
		}

		public String codeState() {
			return open() ? "1" : announced() ? "3" : "2";
		}
	}

	/** 全额购商品 */
	public static class Goods {
		public int id, cateid, stock, sold;
		public String title, thumb, content = "";
		public List<String> picarr = new ArrayList<>();
		public double money, time;
	}

	/** 一元购的购买记录，codes 为所得的云购码 */
	public static class Buy {
		public int id, uid, shopid, count;
		public double time;
		public List<Integer> codes = new ArrayList<>();
	}

	/** 全额购的购买记录 */
	public static class JfBuy {
		public int id, uid, goodsId, count;
		public double money, time;
	}

	public static class Address {
		public int id, uid;
		public String sheng, shi, xian, jiedao, youbian = "", shouhuoren, mobile;
		public boolean isDefault;
		public double time;
	}

	public static class Share {
		public int sd_id, uid, recordId, shopid; // shopid：一元购为期号 id，全额购为商品 id
		public String type = "one", title, content;
		public List<String> photos = new ArrayList<>();
		public List<Integer> likes = new ArrayList<>();
		public List<Reply> replies = new ArrayList<>();
		public double time;
	}

	public static class Reply {
		public int id, uid;
		public String content;
		public double time;
	}

	/** 消费或充值流水 */
	public static class Flow {
		public int uid;
		public String type, pay, content;
		public double money, time;
	}

	/** 佣金记录：type 1 为好友付款所得，-1 为提现申请 */
	public static class Commission {
		public int uid, fromUid, shopid, cashoutid;
		public String type = "1", content;
		public double money, ygmoney, time;
	}

	public static class Cashout {
		public int id, uid;
		public String bankname, branch, banknumber, linkphone, auditstatus = "0";
		public double money, procefees, time, reviewtime;
	}

	public static class Carousel {
		public String alt, url = "", src, title;
		public int width = 640, height = 300;
	}

	public static class Article {
		public int id;
		public String title, content;
	}

	/** 在线支付或充值生成的未付款订单 */
	public static class Charge {
		public String id, channel, order_no, subject, kind;
		public int uid, amount; // amount 以分计
		public boolean paid;
	}

	public Settings settings = new Settings();
	public int nextId = 1000;
	public List<Category> categories = new ArrayList<>();
	public List<Period> periods = new ArrayList<>();
	public List<Goods> goods = new ArrayList<>();
	public List<User> users = new ArrayList<>();
	public List<Buy> buys = new ArrayList<>();
	public List<JfBuy> jfBuys = new ArrayList<>();
	public List<Address> addresses = new ArrayList<>();
	public List<Share> shares = new ArrayList<>();
	public List<Flow> consumption = new ArrayList<>(), recharges = new ArrayList<>();
	public List<Commission> commissions = new ArrayList<>();
	public List<Cashout> cashouts = new ArrayList<>();
	public List<Carousel> carousel = new ArrayList<>();
	public List<Article> articles = new ArrayList<>();
	public List<Charge> charges = new ArrayList<>();
	public Map<String, String> sms = new HashMap<>(); // 手机号 -> 最后一条验证码
	public String lastSms = "";
	public Map<String, byte[]> files = new HashMap<>(); // 上传的文件，键为相对路径

	private static final Random random = new Random();

	/** 读入种子数据，再按时间重放购买记录：分配云购码、累计人次，售完的期算出幸运号码 */
	public static State load() {
		State s = new Gson().fromJson(new InputStreamReader(State.class.getResourceAsStream("/seed.json"),
				StandardCharsets.UTF_8), State.class);
		for (User u : s.users) {
			u.token = token();
			if (u.username == null) u.username = u.mobile;
		}
		s.buys.sort(Comparator.comparingDouble(b -> b.time));
		for (Buy b : s.buys) {
			Period p = s.period(b.shopid);
			for (int i = 0; i < b.count; i++) b.codes.add(10000001 + p.canyurenshu + i);
			p.canyurenshu += b.count;
			if (!p.open()) s.finish(p, b.time);
		}
		s.refresh();
		return s;
	}

	/** 时钟（纪元秒）：单独运行时为实际时间；启动与测试里由 Driver 换成应用的时钟 */
	public static DoubleSupplier clock = () -> System.currentTimeMillis() / 1000.0;

	public static double now() {
		return clock.getAsDouble();
	}

	static String token() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	/** 购买时间的“转换数据”：时分秒毫秒连写，如 20:15:30.123 为 201530123；时区与应用显示时间的相同（JVM 默认的） */
	public static long timeAdd(double time) {
		LocalTime t = Instant.ofEpochMilli(Math.round(time * 1000)).atZone(ZoneId.systemDefault()).toLocalTime();
		return t.getHour() * 10000000L + t.getMinute() * 100000L + t.getSecond() * 1000L + t.getNano() / 1000000;
	}

	public User user(int uid) {
		for (User u : users) if (u.uid == uid) return u;
		return null;
	}

	public User userByMobile(String mobile) {
		for (User u : users) if (u.mobile.equals(mobile)) return u;
		return null;
	}

	/** user_id 与 app_token 相符时返回用户，否则 null */
	public User userByCred(String userId, String token) {
		for (User u : users) if (String.valueOf(u.uid).equals(userId) && u.token.equals(token)) return u;
		return null;
	}

	public User newUser(String mobile, String password) {
		User u = new User();
		u.uid = nextId++;
		u.mobile = u.username = mobile;
		u.password = password;
		u.yaoqing = String.valueOf(880000 + u.uid);
		u.token = token();
		u.time = now();
		users.add(u);
		return u;
	}

	public Period period(int id) {
		for (Period p : periods) if (p.id == id) return p;
		return null;
	}

	public Goods goods(int id) {
		for (Goods g : goods) if (g.id == id) return g;
		return null;
	}

	public Buy buy(int id) {
		for (Buy b : buys) if (b.id == id) return b;
		return null;
	}

	public Share share(int id) {
		for (Share s : shares) if (s.sd_id == id) return s;
		return null;
	}

	/** 一元购：买入 count 份，得到连续的云购码；买完最后一份即开始揭晓倒计时 */
	public Buy buyShares(User u, Period p, int count) {
		Buy b = new Buy();
		b.id = nextId++;
		b.uid = u.uid;
		b.shopid = p.id;
		b.count = count;
		b.time = now();
		for (int i = 0; i < count; i++) b.codes.add(10000001 + p.canyurenshu + i);
		p.canyurenshu += count;
		buys.add(b);
		if (!p.open()) finish(p, b.time);
		return b;
	}

	/**
	 * 售完：取截至最后一笔购买的全站最后 calcCount 条购买记录，转换数据求和，对总人次取余，
	 * 加 10000001 即幸运号码（与 FragmentCalculateResult 的算法相同）。揭晓在 announceSeconds 秒后。
	 */
	void finish(Period p, double lastTime) {
		List<Buy> before = new ArrayList<>();
		for (Buy b : buys) if (b.time <= lastTime) before.add(b);
		List<Buy> last = before.subList(Math.max(0, before.size() - settings.calcCount), before.size());
		long sum = 0;
		p.q_content = new ArrayList<>();
		for (Buy b : last) {
			sum += timeAdd(b.time);
			Period bp = period(b.shopid);
			User bu = user(b.uid);
			Map<String, String> row = new HashMap<>();
			row.put("time", ShopServer.ts(b.time));
			row.put("username", bu.username);
			row.put("uid", "" + bu.uid);
			row.put("shopid", "" + bp.id);
			row.put("shopname", bp.title);
			row.put("shopqishu", "" + bp.qishu);
			row.put("gonumber", "" + b.count);
			row.put("time_add", "" + timeAdd(b.time));
			p.q_content.add(row);
		}
		int code = (int) (sum % p.zongrenshu) + 10000001;
		for (Buy b : buys) {
			if (b.shopid == p.id && b.codes.contains(code)) {
				p.q_uid = b.uid;
				p.winBuy = b.id;
			}
		}
		p.q_user_code = "" + code;
		p.q_showtime = "Y";
		p.q_end_time = lastTime + settings.announceSeconds;
	}

	/** 倒计时已到的期揭晓，该商品若还没有下一期就开出下一期 */
	public void refresh() {
		double now = now();
		for (Period p : new ArrayList<>(periods)) {
			if ("Y".equals(p.q_showtime) && p.q_end_time <= now) {
				p.q_showtime = "N";
				boolean hasNext = false;
				for (Period o : periods) if (o.sid == p.sid && o.qishu > p.qishu) hasNext = true;
				if (!hasNext && p.qishu < p.maxqishu) {
					Period n = new Period();
					n.id = nextId++;
					n.sid = p.sid;
					n.cateid = p.cateid;
					n.qishu = p.qishu + 1;
					n.maxqishu = p.maxqishu;
					n.zongrenshu = p.zongrenshu;
					n.title = p.title;
					n.thumb = p.thumb;
					n.content = p.content;
					n.picarr = p.picarr;
					n.money = p.money;
					n.time = now;
					periods.add(n);
				}
			}
		}
	}

	/** 该商品（sid）正在进行的一期，没有则为最新一期 */
	public Period current(int sid) {
		Period cur = null;
		for (Period p : periods) {
			if (p.sid == sid && (cur == null || p.qishu > cur.qishu)) cur = p;
		}
		return cur;
	}

	/** 某用户在某期买的份数 */
	public int countOf(int uid, int periodId) {
		int n = 0;
		for (Buy b : buys) if (b.uid == uid && b.shopid == periodId) n += b.count;
		return n;
	}

	/** 某获奖记录（一元购的中奖购买记录或全额购记录）是否已晒单 */
	public boolean shared(String type, int recordId) {
		for (Share s : shares) if (s.type.equals(type) && s.recordId == recordId) return true;
		return false;
	}
}
