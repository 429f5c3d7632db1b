// 应用服务端的替身（不是真服务端）：按应用的调用写成；这里是晒单：列表、羡慕（赞）、评论、我的晒单与未晒的获奖、发晒单
package stubserver;

import stubserver.ShopServer.Api;
import stubserver.State.Period;
import stubserver.State.Reply;
import stubserver.State.Share;
import stubserver.State.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.ShopServer.code;
import static stubserver.ShopServer.m;
import static stubserver.ShopServer.page;
import static stubserver.ShopServer.ts;

class Shares {

	static void routes(Map<String, Api> r) {
		// 晒单列表：参数 排序（new 最新，renqi 赞多，pinglun 评论多）、页码（从 1 起）；裸数组
		r.put("api/shaidanajax", q -> {
			List<Share> list = new ArrayList<>(q.st.shares);
			list.sort(Comparator.comparingDouble(s -> -s.time));
			if (q.arg(0).equals("renqi")) list.sort(Comparator.comparingInt(s -> -s.likes.size()));
			if (q.arg(0).equals("pinglun")) list.sort(Comparator.comparingInt(s -> -s.replies.size()));
			List<Object> rows = new ArrayList<>();
			for (Share s : page(list, q.argInt(1, 1) - 1, 10)) {
				User u = q.st.user(s.uid);
				rows.add(m("sd_id", "" + s.sd_id, "pic", u.img, "sd_thumbs", thumbs(q.st, s), "sd_title", s.title,
						"sd_photolist", String.join(";", s.photos), "sd_zhan", "" + s.likes.size(),
						"sd_ping", "" + s.replies.size(), "time", ts(s.time), "user", u.mobile));
			}
			return rows;
		});
		// 羡慕嫉妒（赞）：每人一次；0 成功，1 用户不符，2 晒单不存在，3 已赞过
		r.put("api/xianmu", q -> {
			User u = q.user();
			if (u == null) return code(1);
			Share s = q.st.share(ShopServer.num(q.f("sd_id"), 0));
			if (s == null) return code(2);
			if (s.likes.contains(u.uid)) return code(3);
			s.likes.add(u.uid);
			return m("code", 0, "sd_zhan", "" + s.likes.size());
		});
		// 评论：0 成功，1 用户不符，2 晒单不存在，3 内容为空
		r.put("api/plajax", q -> {
			User u = q.user();
			if (u == null) return code(1);
			Share s = q.st.share(ShopServer.num(q.f("sd_id"), 0));
			if (s == null) return code(2);
			if (q.f("content").isEmpty()) return code(3);
			Reply rp = new Reply();
			rp.id = q.st.nextId++;
			rp.uid = u.uid;
			rp.content = q.f("content");
			rp.time = State.now();
			s.replies.add(rp);
			return code(0);
		});
		// 我的晒单（shaida_list）和未晒单的获奖：record 为一元购中奖，record_jf 为全额购；成功时没有 code 键
		r.put("api/get_User_UnPostList", q -> {
			User u = q.user();
			if (u == null) return code(1);
			List<Object> shown = new ArrayList<>(), record = new ArrayList<>(), recordJf = new ArrayList<>();
			for (Share s : q.st.shares) {
				if (s.uid == u.uid) {
					shown.add(0, m("sd_id", "" + s.sd_id, "sd_thumbs", thumbs(q.st, s), "sd_title", s.title,
							"sd_photolist", String.join(";", s.photos), "sd_zhan", "" + s.likes.size(),
							"sd_ping", "" + s.replies.size(), "sd_time", ts(s.time)));
				}
			}
			for (Period p : Goods.announced(q.st)) {
				if (p.q_uid == u.uid && !q.st.shared("one", p.winBuy)) {
					record.add(m("shopid", "" + p.id, "id", "" + p.winBuy, "title", p.title, "thumb", p.thumb,
							"q_user_code", p.q_user_code, "q_end_time", ts(p.q_end_time)));
				}
			}
			for (State.JfBuy b : q.st.jfBuys) {
				if (b.uid == u.uid && !q.st.shared("jf", b.id)) {
					State.Goods g = q.st.goods(b.goodsId);
					recordJf.add(0, m("shopid", "" + g.id, "id", "" + b.id, "title", g.title, "thumb", g.thumb,
							"q_user_code", "", "q_end_time", ts(b.time)));
				}
			}
			return m("shaida_list", shown, "record", record, "record_jf", recordJf);
		});
		// 发晒单（multipart）：id 为获奖记录 id，type 为 one（一元购中奖）或 jf（全额购）；
		// 0 成功，1 用户不符，2 不是本人未晒的获奖，3 标题或内容为空
		r.put("api/post_shaidan", q -> {
			User u = q.user();
			if (u == null) return code(1);
			String type = q.f("type").equals("jf") ? "jf" : "one";
			int id = ShopServer.num(q.f("id"), 0), shopid = 0;
			if (type.equals("one")) {
				for (Period p : q.st.periods) if (p.announced() && p.q_uid == u.uid && p.winBuy == id) shopid = p.id;
			} else {
				for (State.JfBuy b : q.st.jfBuys) if (b.id == id && b.uid == u.uid) shopid = b.goodsId;
			}
			if (shopid == 0 || q.st.shared(type, id)) return code(2);
			if (q.f("title").isEmpty() || q.f("content").isEmpty()) return code(3);
			Share s = new Share();
			s.sd_id = q.st.nextId++;
			s.uid = u.uid;
			s.type = type;
			s.recordId = id;
			s.shopid = shopid;
			s.title = q.f("title");
			s.content = q.f("content");
			s.time = State.now();
			for (int i = 0; i < q.files.size(); i++) s.photos.add(ShopServer.save(q.st, "shaidan", s.sd_id + "_" + i, q.files.get(i)));
			q.st.shares.add(s);
			return m("code", 0, "sd_id", "" + s.sd_id);
		});
	}

	/** 晒单的缩略图：第一张照片，没有照片时用商品图 */
	static String thumbs(State st, Share s) {
		if (!s.photos.isEmpty()) return s.photos.get(0);
		return s.type.equals("jf") ? st.goods(s.shopid).thumb : st.period(s.shopid).thumb;
	}

	/** 商品详情里的晒单（ParseUtil.parseShaidanDataInfo 要求的键） */
	static Map<String, Object> dataInfo(State st, Share s) {
		User u = st.user(s.uid);
		boolean jf = s.type.equals("jf");
		Period p = jf ? null : st.period(s.shopid);
		List<Object> replies = new ArrayList<>();
		for (Reply rp : s.replies) {
			User ru = st.user(rp.uid);
			replies.add(m("id", "" + rp.id, "sdhf_id", "" + s.sd_id, "sdhf_username", ru.username,
					"sdhf_userid", "" + ru.uid, "sdhf_img", ru.img, "sdhf_time", ts(rp.time), "sdhf_content", rp.content));
		}
		return m("sd_id", "" + s.sd_id, "sd_jfshopid", jf ? "" + s.shopid : "0", "sd_userid", "" + u.uid,
				"sd_shopid", jf ? "0" : "" + p.id, "sd_qishu", jf ? "0" : "" + p.qishu, "sd_ip", "127.0.0.1",
				"sd_title", s.title, "sd_thumbs", thumbs(st, s), "sd_content", s.content,
				"sd_photolist", String.join(";", s.photos), "sd_zhan", "" + s.likes.size(),
				"sd_ping", "" + s.replies.size(), "sd_time", ts(s.time), "sd_shopsid", jf ? "0" : "" + p.sid,
				"status", "1", "grade", "0", "score", "0", "mobile", u.mobile, "img", u.img,
				"huifuCount", "" + s.replies.size(), "huifulist", replies);
	}
}
