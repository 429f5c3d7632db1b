// 应用服务端的替身（不是真服务端）：按应用的调用写成；这里是商品：首页各列表、分类、一元购与全额购的列表和详情、参与记录、帮助文章
package stubserver;

import stubserver.ShopServer.Api;
import stubserver.ShopServer.Req;
import stubserver.State.Buy;
import stubserver.State.Category;
import stubserver.State.Period;
import stubserver.State.Share;
import stubserver.State.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.ShopServer.code;
import static stubserver.ShopServer.day;
import static stubserver.ShopServer.m;
import static stubserver.ShopServer.page;
import static stubserver.ShopServer.ts;
import static stubserver.ShopServer.yuan;

class Goods {

	static void routes(Map<String, Api> r) {
		// 轮播图：src 为绝对地址
		r.put("api/get_HomeCarousel", q -> {
			List<Object> rows = new ArrayList<>();
			for (State.Carousel c : q.st.carousel) {
				rows.add(m("alt", c.alt, "url", c.url, "src", "http://" + q.host + "/" + c.src, "title", c.title,
						"width", "" + c.width, "height", "" + c.height));
			}
			return m("code", 0, "listItems", rows);
		});
		// 正在揭晓（倒计时中）
		r.put("api/get_nowPublicData", q -> {
			List<Object> rows = new ArrayList<>();
			for (Period p : q.st.periods) {
				if (!p.open() && !p.announced()) {
					rows.add(m("qishu", "" + p.qishu, "xsjx_time", ts(p.q_end_time), "id", "" + p.id,
							"zongrenshu", "" + p.zongrenshu, "thumb", p.thumb, "title", p.title, "q_uid", "",
							"q_user", "", "q_user_code", "", "q_end_time", ts(p.q_end_time)));
				}
			}
			return rows;
		});
		// 最新揭晓
		r.put("api/get_newPublicData", q -> {
			List<Object> rows = new ArrayList<>();
			for (Period p : announced(q.st)) {
				User w = q.st.user(p.q_uid);
				rows.add(m("mobile", w.mobile, "uid", "" + w.uid, "id", "" + p.id, "title", p.title, "thumb", p.thumb));
			}
			return page(rows, 0, 8);
		});
		// 即将揭晓：剩余人次最少的进行中的期，最多 9 条
		r.put("api/get_soonPublicData", q -> {
			List<Object> rows = new ArrayList<>();
			for (Period p : sorted(q.st, "list", 30)) {
				rows.add(m("title", p.title, "zongrenshu", "" + p.zongrenshu, "canyurenshu", "" + p.canyurenshu,
						"shenyurenshu", "" + (p.zongrenshu - p.canyurenshu), "thumb", p.thumb, "id", "" + p.id));
			}
			return page(rows, 0, 9);
		});
		// 所有商品：参数 分类（list 或 0 为全部）、排序、页码（从 1 起）
		r.put("api/get_glist_by_id", q -> {
			List<Object> rows = new ArrayList<>();
			for (Period p : page(sorted(q.st, q.arg(0), q.argInt(1, 30)), q.argInt(2, 1) - 1, 10)) rows.add(shopRow(q.st, p));
			return m("shoplist", rows, "cartCount", "" + cartCount(q));
		});
		Api cates = q -> {
			List<Object> rows = new ArrayList<>();
			for (Category c : q.st.categories) {
				rows.add(m("cateid", c.cateid, "parentid", c.parentid, "channel", "0", "model", "1", "name", c.name,
						"catdir", "", "url", "", "info", "", "order", c.cateid, "cids", "", "html", ""));
			}
			return rows;
		};
		r.put("api/allGoodChild", cates);
		r.put("api/good_allGoodChild", cates);
		// 全额购商品：参数 分类、排序（10 默认，20 人气，40 最新，50 价格升，60 价格降）、页码（从 1 起）
		r.put("api/get_qelist", q -> {
			List<State.Goods> list = new ArrayList<>();
			for (State.Goods g : q.st.goods) if (inCate(q.arg(0), g.cateid)) list.add(g);
			int sort = q.argInt(1, 10);
			if (sort == 20) list.sort(Comparator.comparingInt(g -> -g.sold));
			if (sort == 40) list.sort(Comparator.comparingDouble(g -> -g.time));
			if (sort == 50) list.sort(Comparator.comparingDouble(g -> g.money));
			if (sort == 60) list.sort(Comparator.comparingDouble(g -> -g.money));
			List<Object> rows = new ArrayList<>();
			for (State.Goods g : page(list, q.argInt(2, 1) - 1, 10)) {
				rows.add(m("id", "" + g.id, "cateid", "" + g.cateid, "title", g.title, "thumb", g.thumb,
						"money", yuan(g.money), "zongrenshu", "" + g.stock, "canyurenshu", "" + g.sold,
						"shenyurenshu", "" + (g.stock - g.sold), "time", ts(g.time)));
			}
			return m("shoplist", rows, "cartCount", "" + cartCount(q));
		});
		// 最新销售：已揭晓的期，页码从 0 起
		r.put("api/getNewSeller_Goods", q -> {
			List<Object> rows = new ArrayList<>();
			for (Period p : page(announced(q.st), q.argInt(0, 0), 10)) {
				Map<String, Object> row = shopRow(q.st, p);
				row.put("posthumb", p.thumb);
				row.put("userphoto", q.st.user(p.q_uid).img);
				row.put("gonumber", "" + q.st.countOf(p.q_uid, p.id));
				row.put("q_end_time", day(p.q_end_time)); // 揭晓时间原样显示
				rows.add(row);
			}
			return m("code", 0, "listItems", rows);
		});
		// 一元购详情：进行中的期 code 0；已售完（揭晓中或已揭晓）code 3，应用再调 get_kj_goods_info
		r.put("api/get_goods_info", q -> {
			Period p = q.st.period(q.argInt(0, 0));
			if (p == null) return code(1);
			return p.open() ? detail(q.st, p) : code(3);
		});
		// 揭晓详情：揭晓中 q_showtime 为 Y（倒计时到 q_end_time），已揭晓为 N 并带获奖者和计算数据
		r.put("api/get_kj_goods_info", q -> {
			Period p = q.st.period(q.argInt(0, 0));
			if (p == null) return code(1);
			Map<String, Object> d = detail(q.st, p);
			Map<String, Object> item = (Map<String, Object>) d.get("item");
			Period cur = q.st.current(p.sid);
			d.put("itemzx", m("id", "" + cur.id, "qishu", "" + cur.qishu));
			item.put("q_user_code", p.announced() ? p.q_user_code : "");
			item.put("q_content", p.announced() ? p.q_content : new ArrayList<>());
			if (p.announced()) {
				User w = q.st.user(p.q_uid);
				d.put("user_shop_time", ts(q.st.buy(p.winBuy).time));
				d.put("user_shop_number", "" + q.st.countOf(w.uid, p.id));
				d.put("userinfo", List.of(m("img", w.img, "mobile", w.mobile, "uid", "" + w.uid)));
				d.put("rel_name_str", w.username);
			}
			return d;
		});
		// 全额购详情：zongrenshu 为库存总数，canyurenshu 已售，shenyurenshu 剩余
		r.put("api/get_qe_goods_info", q -> {
			State.Goods g = q.st.goods(q.argInt(0, 0));
			if (g == null) return code(1);
			List<Share> shares = new ArrayList<>();
			for (Share s : q.st.shares) if (s.type.equals("jf") && s.shopid == g.id) shares.add(s);
			Map<String, Object> item = m("id", "" + g.id, "title", g.title, "canyurenshu", "" + g.sold,
					"zongrenshu", "" + g.stock, "shenyurenshu", "" + (g.stock - g.sold), "money", yuan(g.money),
					"yunjiage", yuan(g.money), "qishu", "1", "q_showtime", "N", "q_end_time", "", "content", g.content,
					"thumb", g.thumb, "picarr", g.picarr);
			return withShares(q.st, m("code", 0, "item", item, "qishulist", new ArrayList<>()), shares);
		});
		// 某期的参与记录：参数 期 id、页码（从 0 起）；注意键为 Code 与 Rows
		r.put("api/buyrecordsAjax", q -> {
			List<Object> rows = new ArrayList<>();
			for (Buy b : q.st.buys) {
				if (b.shopid == q.argInt(0, 0)) {
					User u = q.st.user(b.uid);
					rows.add(0, m("id", "" + b.id, "uphoto", u.img, "username", u.username, "gonumber", "" + b.count,
							"buyTime", ts(b.time)));
				}
			}
			return m("Code", "0", "Rows", page(rows, q.argInt(1, 0), 10));
		});
		// 帮助文章：参数 文章 id（20、22、23、24）
		r.put("api/service_item", q -> {
			for (State.Article a : q.st.articles) {
				if (a.id == q.argInt(0, 0)) return m("code", 0, "id", "" + a.id, "title", a.title, "content", a.content);
			}
			return m("code", 1, "content", "");
		});
	}

	static boolean inCate(String typeId, int cateid) {
		return typeId.isEmpty() || typeId.equals("list") || typeId.equals("0") || typeId.equals("" + cateid);
	}

	/** 进行中的期：30 即将揭晓，20 人气，40 最新，50 价格升，60 价格降 */
	static List<Period> sorted(State st, String typeId, int sort) {
		List<Period> list = new ArrayList<>();
		for (Period p : st.periods) if (p.open() && inCate(typeId, p.cateid)) list.add(p);
		if (sort == 30) list.sort(Comparator.comparingInt(p -> p.zongrenshu - p.canyurenshu));
		if (sort == 20) list.sort(Comparator.comparingInt(p -> -p.canyurenshu));
		if (sort == 40) list.sort(Comparator.comparingDouble(p -> -p.time));
		if (sort == 50) list.sort(Comparator.comparingDouble(p -> p.money));
		if (sort == 60) list.sort(Comparator.comparingDouble(p -> -p.money));
		return list;
	}

	/** 已揭晓的期，新的在前 */
	static List<Period> announced(State st) {
		List<Period> list = new ArrayList<>();
		for (Period p : st.periods) if (p.announced()) list.add(p);
		list.sort(Comparator.comparingDouble(p -> -p.q_end_time));
		return list;
	}

	/** 购物车徽标：两个购物车的行数（未登录为 0） */
	static int cartCount(Req q) {
		User u = q.user();
		return u == null ? 0 : u.cart.size() + u.cartQe.size();
	}

	/** 商品列表的一行：ParseUtil.parseGetGoodListRunnable 要求的全部键 */
	static Map<String, Object> shopRow(State st, Period p) {
		boolean won = p.announced();
		User w = won ? st.user(p.q_uid) : null;
		return m("id", "" + p.id, "sid", "" + p.sid, "cateid", "" + p.cateid, "brandid", "0", "title", p.title,
				"title_style", "", "title2", "", "keywords", "", "description", "", "money", yuan(p.money),
				"yunjiage", "1.00", "zongrenshu", "" + p.zongrenshu, "canyurenshu", "" + p.canyurenshu,
				"shenyurenshu", "" + (p.zongrenshu - p.canyurenshu), "def_renshu", "0", "qishu", "" + p.qishu,
				"maxqishu", "" + p.maxqishu, "thumb", p.thumb, "picarr", ShopServer.gson.toJson(p.picarr),
				"content", p.content, "codes_table", "", "xsjx_time", p.open() ? "0" : ts(p.q_end_time), "pos", "0",
				"renqi", "" + p.canyurenshu, "time", ts(p.time), "order", "1", "q_uid", won ? "" + w.uid : "",
				"q_user", won ? w.username : "", "q_user_code", won ? p.q_user_code : "", "q_content", "",
				"q_counttime", "", "q_end_time", ts(p.q_end_time), "q_showtime", p.q_showtime, "renqipos", "0",
				"newpos", "0", "bannershop", "0", "ex_y", "0", "quyu_begin", "0", "quyu_end", "0", "is_share", "0",
				"period1", "", "period1_date", "", "period2", "", "period2_date", "");
	}

	/** 一元购详情的公共部分：item、期数列表（get_kj_goods_info 能显示的期：已揭晓与揭晓中的，不含进行中的）、该商品各期的晒单 */
	static Map<String, Object> detail(State st, Period p) {
		Map<String, Object> item = m("id", "" + p.id, "sid", "" + p.sid, "title", p.title,
				"canyurenshu", "" + p.canyurenshu, "zongrenshu", "" + p.zongrenshu,
				"shenyurenshu", "" + (p.zongrenshu - p.canyurenshu), "money", yuan(p.money), "yunjiage", "1.00",
				"qishu", "" + p.qishu, "q_showtime", p.q_showtime, "q_end_time", ts(p.q_end_time),
				"content", p.content, "thumb", p.thumb, "picarr", p.picarr);
		List<Object> qishu = new ArrayList<>();
		List<Period> same = new ArrayList<>();
		for (Period o : st.periods) if (o.sid == p.sid && !o.open()) same.add(o);
		same.sort(Comparator.comparingInt(o -> -o.qishu));
		for (Period o : same) qishu.add(m("id", "" + o.id, "qishu", "" + o.qishu));
		List<Share> shares = new ArrayList<>();
		for (Share s : st.shares) if (s.type.equals("one") && st.period(s.shopid).sid == p.sid) shares.add(s);
		return withShares(st, m("code", 0, "item", item, "qishulist", qishu), shares);
	}

	/** 加上晒单列表（shaidan_datainfo）和晒单数、回复数 */
	static Map<String, Object> withShares(State st, Map<String, Object> d, List<Share> shares) {
		List<Object> rows = new ArrayList<>();
		int replies = 0;
		for (Share s : shares) {
			rows.add(Shares.dataInfo(st, s));
			replies += s.replies.size();
		}
		d.put("shaidan_count", "" + shares.size());
		d.put("huifu_count", "" + replies);
		d.put("shaidan_datainfo", rows);
		return d;
	}
}
