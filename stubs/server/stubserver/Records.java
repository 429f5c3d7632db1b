// 应用服务端的替身（不是真服务端）：按应用的调用写成；这里是记录：一元购与全额购记录、获得的商品、消费与充值流水、收货地址
package stubserver;

import stubserver.ShopServer.Api;
import stubserver.ShopServer.Req;
import stubserver.State.Address;
import stubserver.State.Buy;
import stubserver.State.Flow;
import stubserver.State.Period;
import stubserver.State.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.ShopServer.code;
import static stubserver.ShopServer.day;
import static stubserver.ShopServer.m;
import static stubserver.ShopServer.page;
import static stubserver.ShopServer.ts;
import static stubserver.ShopServer.yuan;

class Records {

	static void routes(Map<String, Api> r) {
		// 一元购记录：参数 页码（从 0 起）、每页条数、"1"、状态（-1 全部，1 进行中，2 已揭晓）；用户不符时正文为 "1"
		r.put("api/get_User_Buy_List", q -> {
			User u = q.user();
			if (u == null) return "1";
			Map<Integer, List<Buy>> byPeriod = new LinkedHashMap<>();
			for (int i = q.st.buys.size() - 1; i >= 0; i--) {
				Buy b = q.st.buys.get(i);
				if (b.uid == u.uid) byPeriod.computeIfAbsent(b.shopid, k -> new ArrayList<>()).add(b);
			}
			String state = q.arg(3);
			List<Object> rows = new ArrayList<>();
			for (Map.Entry<Integer, List<Buy>> e : byPeriod.entrySet()) {
				Period p = q.st.period(e.getKey());
				String cs = p.codeState();
				if (state.equals("1") && !cs.equals("1") || state.equals("2") && cs.equals("1")) continue;
				int count = 0;
				List<Integer> codes = new ArrayList<>();
				for (Buy b : e.getValue()) {
					count += b.count;
					codes.addAll(b.codes);
				}
				codes.sort(null);
				rows.add(m("id", "" + p.id, "thumb", p.thumb, "title", p.title, "gonumber", "" + count,
						"canyurenshu", "" + p.canyurenshu, "zongrenshu", "" + p.zongrenshu,
						"shenyurenshu", "" + (p.zongrenshu - p.canyurenshu), "codeState", cs,
						"username", p.announced() ? q.st.user(p.q_uid).username : "", "q_end_time", day(p.q_end_time),
						"goucode", codes.toString().replaceAll("[\\[\\] ]", "")));
			}
			return m("listItems", page(rows, q.argInt(0, 0), q.argInt(1, 10)));
		});
		// 全额购记录：同上的键，id 为商品 id；全额购没有揭晓，状态都算“已完成”（codeState 3）
		r.put("api/get_User_BuyList_jf", q -> {
			User u = q.user();
			if (u == null) return "1";
			List<Object> rows = new ArrayList<>();
			if (!q.arg(3).equals("1")) {
				for (int i = q.st.jfBuys.size() - 1; i >= 0; i--) {
					State.JfBuy b = q.st.jfBuys.get(i);
					if (b.uid != u.uid) continue;
					State.Goods g = q.st.goods(b.goodsId);
					rows.add(m("id", "" + g.id, "thumb", g.thumb, "title", g.title, "gonumber", "" + b.count,
							"canyurenshu", "" + g.sold, "zongrenshu", "" + g.stock, "shenyurenshu", "" + (g.stock - g.sold),
							"codeState", "3", "username", u.username, "q_end_time", day(b.time), "goucode", ""));
				}
			}
			return m("listItems", page(rows, q.argInt(0, 0), q.argInt(1, 10)));
		});
		// 获得的商品（一元购中奖）：id 为中奖的购买记录 id，晒单时用它
		r.put("api/getUser_OrderList", q -> {
			User u = q.user();
			if (u == null) return code(1);
			List<Object> rows = new ArrayList<>();
			for (Period p : Goods.announced(q.st)) {
				if (p.q_uid == u.uid) {
					rows.add(m("id", "" + p.winBuy, "title", p.title, "thumb", p.thumb, "username", u.username,
							"q_end_time", ts(p.q_end_time), "status", "待发货"));
				}
			}
			return m("code", 0, "listItems", page(rows, q.argInt(0, 0), q.argInt(1, 10)));
		});
		r.put("api/GetUserConsumption", q -> flows(q, q.st.consumption));
		r.put("api/GetUserRecharge", q -> flows(q, q.st.recharges));
		// 收货地址列表：成功时是裸数组
		r.put("api/get_user_address", q -> {
			User u = q.user();
			if (u == null) return code(1);
			List<Object> rows = new ArrayList<>();
			for (Address a : q.st.addresses) {
				if (a.uid == u.uid) {
					rows.add(m("id", "" + a.id, "uid", "" + a.uid, "sheng", a.sheng, "shi", a.shi, "xian", a.xian,
							"jiedao", a.jiedao, "youbian", a.youbian, "shouhuoren", a.shouhuoren, "mobile", a.mobile,
							"default", a.isDefault ? "Y" : "N", "time", ts(a.time), "aname", ""));
				}
			}
			return rows;
		});
		r.put("api/set_default_address", q -> {
			User u = q.user();
			Address a = u == null ? null : address(q.st, u, q.argInt(0, 0));
			if (a == null) return code(1);
			for (Address o : q.st.addresses) if (o.uid == u.uid) o.isDefault = o == a;
			return code(0);
		});
		r.put("api/del_address", q -> {
			User u = q.user();
			Address a = u == null ? null : address(q.st, u, q.argInt(0, 0));
			if (a == null) return code(1);
			q.st.addresses.remove(a);
			if (a.isDefault) {
				for (Address o : q.st.addresses) {
					if (o.uid == u.uid) {
						o.isDefault = true;
						break;
					}
				}
			}
			return code(0);
		});
		r.put("api/user_add_adress", q -> saveAddress(q, null));
		r.put("api/update_user_address", q -> {
			User u = q.user();
			Address a = u == null ? null : address(q.st, u, q.argInt(0, 0));
			return a == null ? code(1) : saveAddress(q, a);
		});
	}

	/** 消费或充值流水：参数 页码（从 0 起）、每页条数；count 为总金额 */
	private static Object flows(Req q, List<Flow> all) {
		User u = q.user();
		if (u == null) return code(1);
		List<Flow> mine = new ArrayList<>();
		double sum = 0;
		for (Flow f : all) {
			if (f.uid == u.uid) {
				mine.add(f);
				sum += f.money;
			}
		}
		mine.sort(Comparator.comparingDouble(f -> -f.time));
		List<Object> rows = new ArrayList<>();
		for (Flow f : page(mine, q.argInt(0, 0), q.argInt(1, 10))) {
			rows.add(m("uid", "" + f.uid, "type", f.type, "pay", f.pay, "content", f.content, "money", yuan(f.money),
					"time", day(f.time)));
		}
		return m("code", 0, "count", yuan(sum), "listItems", rows);
	}

	private static Address address(State st, User u, int id) {
		for (Address a : st.addresses) if (a.id == id && a.uid == u.uid) return a;
		return null;
	}

	/**
	 * 新增或修改地址：0 成功，1 参数错误，2 用户没有实名信息，3 身份证已被别人认证。
	 * 带 relname 与 shenfenzheng 时（首个地址）同时实名认证。
	 */
	private static Object saveAddress(Req q, Address a) {
		User u = q.user();
		if (u == null) return code(1);
		for (String k : new String[] { "sheng", "shi", "xian", "jiedao", "shouhuoren", "mobile" }) {
			if (q.f(k).isEmpty()) return code(1);
		}
		if (!q.f("relname").isEmpty() || !q.f("shenfenzheng").isEmpty()) {
			if (q.f("relname").isEmpty() || q.f("shenfenzheng").isEmpty()) return code(1);
			for (User o : q.st.users) if (o != u && q.f("shenfenzheng").equalsIgnoreCase(o.rel_carid)) return code(3);
			u.rel_name = q.f("relname");
			u.rel_carid = q.f("shenfenzheng");
		}
		if (u.rel_name.isEmpty() || u.rel_carid.isEmpty()) return code(2);
		if (a == null) {
			a = new Address();
			a.id = q.st.nextId++;
			a.uid = u.uid;
			a.time = State.now();
			a.isDefault = true;
			for (Address o : q.st.addresses) if (o.uid == u.uid) a.isDefault = false;
			q.st.addresses.add(a);
		}
		a.sheng = q.f("sheng");
		a.shi = q.f("shi");
		a.xian = q.f("xian");
		a.jiedao = q.f("jiedao");
		a.shouhuoren = q.f("shouhuoren");
		a.mobile = q.f("mobile");
		return code(0);
	}
}
