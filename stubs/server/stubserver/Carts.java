// 应用服务端的替身（不是真服务端）：按应用的调用写成；这里是两个购物车、结算、余额或福分支付、在线支付订单和京东支付页
package stubserver;

import stubserver.ShopServer.Api;
import stubserver.ShopServer.Req;
import stubserver.State.CartRow;
import stubserver.State.Period;
import stubserver.State.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.ShopServer.code;
import static stubserver.ShopServer.m;
import static stubserver.ShopServer.yuan;

class Carts {

	static void routes(Map<String, Api> r) {
		// 加入购物车：参数 id、数量（累加）；add_Cart_new 等设定数量
		r.put("api/add_Cart", q -> add(q, false, false));
		r.put("api/add_Cart_qe", q -> add(q, true, false));
		r.put("api/add_Cart_new", q -> add(q, false, true));
		r.put("api/add_Cart_qe_new", q -> add(q, true, true));
		// 购物车列表：成功时没有 code 键，行在 shopist（原文如此）
		r.put("api/getShopingCard", q -> list(q, false));
		r.put("api/getShopingCardQe", q -> list(q, true));
		r.put("api/cl_Cart", q -> clear(q, false));
		r.put("api/cl_Cart_qe", q -> clear(q, true));
		r.put("api/del_cart_item", q -> del(q, false));
		r.put("api/del_cart_item_qe", q -> del(q, true));
		// 结算信息：记住用户这次结算的是哪个购物车，money/fufen 付的就是它
		r.put("api/jiesuan_info", q -> settle(q, false));
		r.put("api/jiesuan_info_jf", q -> settle(q, true));
		// 余额支付与福分支付（应用两处都把金额放在 fufen 键里；金额以购物车为准）
		r.put("api/money", q -> pay(q, false));
		r.put("api/fufen", q -> pay(q, true));
		// 在线支付、充值：生成未付款的订单（charge），本替身不会把它变成已付款
		r.put("api/online", q -> charge(q, "order", "一元购商品"));
		r.put("api/addmoney", q -> charge(q, "recharge", "账户充值"));
		// 京东支付页：wap_pay(charge) 转到支付失败页（订单未付款）
		r.put("tools/jdpay", q -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>京东支付</title></head><body>"
				+ "<p>京东支付（替身页面，不会真正付款）</p><script>\nfunction wap_pay(charge) {\n"
				+ "  var no = charge && charge.order_no ? charge.order_no : '';\n"
				+ "  location.href = '/tools/pay/fail?order_no=' + encodeURIComponent(no);\n}\n</script></body></html>");
		r.put("tools/pay", q -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>"
				+ (q.arg(0).equals("success") ? "支付成功" : "支付未完成") + "</p></body></html>");
	}

	static List<CartRow> cart(User u, boolean qe) {
		return qe ? u.cartQe : u.cart;
	}

	static CartRow row(List<CartRow> cart, int id) {
		for (CartRow c : cart) if (c.id == id) return c;
		return null;
	}

	/** 行的单价：一元购每份 1 元，全额购为商品价 */
	static double price(State st, CartRow c, boolean qe) {
		return qe ? st.goods(c.id).money : 1;
	}

	static double total(State st, User u, boolean qe) {
		double t = 0;
		for (CartRow c : cart(u, qe)) t += price(st, c, qe) * c.count;
		return t;
	}

	private static Object add(Req q, boolean qe, boolean set) {
		User u = q.user();
		if (u == null) return code(1);
		int id = q.argInt(0, 0), n = q.argInt(1, 0);
		Period p = qe ? null : q.st.period(id);
		// add_Cart 给的一期已不在进行（已揭晓一期页面上的“立即一元购”）：加入该商品正在进行的一期
		if (p != null && !p.open() && !set) {
			p = q.st.current(p.sid);
			id = p.id;
		}
		// add_Cart_new 是结算时设定的份数：超出剩余份数的不收
		if (n <= 0 || (qe ? q.st.goods(id) == null : p == null || !p.open() || set && n > p.zongrenshu - p.canyurenshu)) return code(2);
		CartRow c = row(cart(u, qe), id);
		if (c == null) {
			c = new CartRow();
			c.id = id;
			cart(u, qe).add(c);
		}
		c.count = set ? n : c.count + n;
		return code(0);
	}

	private static Object list(Req q, boolean qe) {
		User u = q.user();
		if (u == null) return code(1);
		List<Object> rows = new ArrayList<>();
		for (CartRow c : cart(u, qe)) {
			if (qe) {
				State.Goods g = q.st.goods(c.id);
				rows.add(m("id", "" + g.id, "title", g.title, "thumb", g.thumb, "shenyurenshu", "" + (g.stock - g.sold),
						"canyurenshu", "" + g.sold, "money", yuan(g.money), "zongrenshu", "" + g.stock,
						"cart_gorenci", "" + c.count, "yunjiage", yuan(g.money)));
			} else {
				Period p = q.st.period(c.id);
				rows.add(m("id", "" + p.id, "title", p.title, "thumb", p.thumb,
						"shenyurenshu", "" + (p.zongrenshu - p.canyurenshu), "canyurenshu", "" + p.canyurenshu,
						"money", yuan(p.money), "zongrenshu", "" + p.zongrenshu, "cart_gorenci", "" + c.count,
						"yunjiage", "1.00"));
			}
		}
		return m("shopist", rows, "MoenyCount", yuan(total(q.st, u, qe)));
	}

	private static Object clear(Req q, boolean qe) {
		User u = q.user();
		if (u == null) return code(1);
		cart(u, qe).clear();
		return code(0);
	}

	private static Object del(Req q, boolean qe) {
		User u = q.user();
		if (u == null) return code(1);
		return cart(u, qe).remove(row(cart(u, qe), q.argInt(0, 0))) ? code(0) : code(2);
	}

	private static Object settle(Req q, boolean qe) {
		User u = q.user();
		if (u == null) return code(1);
		if (cart(u, qe).isEmpty()) return code(2);
		u.payKind = qe ? "jf" : "one";
		List<Object> rows = new ArrayList<>();
		for (CartRow c : cart(u, qe)) {
			String title = qe ? q.st.goods(c.id).title : q.st.period(c.id).title;
			String qishu = qe ? "1" : "" + q.st.period(c.id).qishu;
			rows.add(m("id", "" + c.id, "qishu", qishu, "title", title, "cart_gorenci", "" + c.count));
		}
		return m("code", 0, "MoenyCount", yuan(total(q.st, u, qe)), "fufen", "" + u.score, "money", yuan(u.money),
				"shoplist", rows);
	}

	/**
	 * 付款：1 用户不符，2 没有待结算的购物车，3 商品已售完或份数超出剩余，4 余额或福分不足。
	 * 成功则扣款、购买、记消费流水、给邀请人记佣金、清空购物车。
	 */
	private static Object pay(Req q, boolean points) {
		User u = q.user();
		if (u == null) return code(1);
		if (u.payKind == null || cart(u, u.payKind.equals("jf")).isEmpty()) return code(2);
		boolean qe = u.payKind.equals("jf");
		State st = q.st;
		for (CartRow c : cart(u, qe)) {
			if (qe) {
				State.Goods g = st.goods(c.id);
				if (g.stock - g.sold < c.count) return code(3);
			} else {
				Period p = st.period(c.id);
				if (!p.open() || p.zongrenshu - p.canyurenshu < c.count) return code(3);
			}
		}
		double total = total(st, u, qe);
		int need = (int) Math.round(total * st.settings.pointsPerYuan);
		if (points ? u.score < need : u.money < total - 0.001) return code(4);
		if (points) u.score -= need;
		else u.money -= total;
		int firstId = cart(u, qe).get(0).id;
		for (CartRow c : cart(u, qe)) {
			if (qe) {
				State.Goods g = st.goods(c.id);
				State.JfBuy b = new State.JfBuy();
				b.id = st.nextId++;
				b.uid = u.uid;
				b.goodsId = g.id;
				b.count = c.count;
				b.money = g.money * c.count;
				b.time = State.now();
				g.sold += c.count;
				st.jfBuys.add(b);
			} else {
				st.buyShares(u, st.period(c.id), c.count);
			}
		}
		State.Flow f = new State.Flow();
		f.uid = u.uid;
		f.type = "-1";
		f.pay = points ? "福分" : "账户余额";
		f.content = qe ? "全额购商品" : "一元购商品";
		f.money = total;
		f.time = State.now();
		st.consumption.add(f);
		User inviter = st.user(u.inviter);
		if (inviter != null) {
			State.Commission cm = new State.Commission();
			cm.uid = inviter.uid;
			cm.fromUid = u.uid;
			cm.shopid = firstId;
			cm.content = "好友" + ShopServer.maskPhone(u.mobile) + "购买商品";
			cm.ygmoney = total;
			cm.money = Math.round(total * st.settings.commissionRate * 100) / 100.0;
			cm.time = f.time;
			st.commissions.add(cm);
		}
		cart(u, qe).clear();
		u.payKind = null;
		return code(0);
	}

	/** 在线支付订单：id、channel、amount（分）、order_no、subject；未付款 */
	private static Object charge(Req q, String kind, String subject) {
		User u = q.user();
		if (u == null) return code(1);
		double money = ShopServer.dnum(q.f("money"), 0);
		if (money <= 0 || q.arg(0).isEmpty()) return code(2);
		State.Charge c = new State.Charge();
		int n = q.st.nextId++;
		c.id = "ch_" + n;
		c.channel = q.arg(0);
		c.amount = (int) Math.round(money * 100);
		c.order_no = "OP" + (long) State.now() + n;
		c.subject = subject;
		c.kind = kind;
		c.uid = u.uid;
		q.st.charges.add(c);
		return m("id", c.id, "object", "charge", "channel", c.channel, "amount", c.amount, "order_no", c.order_no,
				"subject", c.subject, "paid", false);
	}
}
