// 应用服务端的替身（不是真服务端）：按应用的调用写成；这里是分销：申请、邀请的好友、佣金、提现申请与列表
package stubserver;

import stubserver.ShopServer.Api;
import stubserver.ShopServer.Req;
import stubserver.State.Cashout;
import stubserver.State.Commission;
import stubserver.State.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.ShopServer.code;
import static stubserver.ShopServer.m;
import static stubserver.ShopServer.maskPhone;
import static stubserver.ShopServer.ts;
import static stubserver.ShopServer.yuan;

class Distribution {

	static void routes(Map<String, Api> r) {
		// 申请分销：参数 姓名、身份证、手机、开户银行、银行卡号；通过后 groupid 为 7
		r.put("api/shenqing_fx_do", q -> {
			User u = q.user();
			if (u == null) return code(1);
			for (int i = 0; i < 5; i++) if (q.arg(i).isEmpty()) return code(2);
			u.rel_name = q.arg(0);
			u.rel_carid = q.arg(1);
			u.bank_name = q.arg(3);
			u.bank_carid = q.arg(4);
			u.groupid = "7";
			return code(0);
		});
		// 佣金概况：total 累计佣金，cashoutdjtotal 可提现，cashouthdtotal 提现审核中（冻结）
		r.put("api/get_yongjin_info", q -> {
			User u = q.user();
			if (u == null) return code(1);
			double pending = 0;
			for (Cashout c : q.st.cashouts) if (c.uid == u.uid && c.auditstatus.equals("0")) pending += c.money;
			return m("code", 0, "total", yuan(earned(q, u)), "cashoutdjtotal", yuan(available(q, u)),
					"cashouthdtotal", yuan(pending));
		});
		// 提现申请：从佣金中扣出，等待审核；0 成功，1 用户不符，2 资料不全，3 金额不合法或超出可提现佣金
		r.put("api/cashout_do", q -> {
			User u = q.user();
			if (u == null) return code(1);
			for (String k : new String[] { "money", "txtUserName", "txtBankName", "txtBankNo", "txtPhone" }) {
				if (q.f(k).isEmpty()) return code(2);
			}
			double money = ShopServer.dnum(q.f("money"), 0);
			if (money <= 0 || money > available(q, u) + 0.001) return code(3);
			Cashout c = new Cashout();
			c.id = q.st.nextId++;
			c.uid = u.uid;
			c.bankname = q.f("txtBankName");
			c.branch = q.f("txtSubBank");
			c.banknumber = q.f("txtBankNo");
			c.linkphone = q.f("txtPhone");
			c.money = money;
			c.time = State.now();
			q.st.cashouts.add(c);
			Commission cm = new Commission();
			cm.uid = u.uid;
			cm.type = "-1";
			cm.content = "佣金提现申请";
			cm.cashoutid = c.id;
			cm.money = money;
			cm.time = c.time;
			q.st.commissions.add(cm);
			return code(0);
		});
		// 佣金明细：total 累计佣金，recodetotal 记录条数，shourutotal 好友消费总额，zhichutotal 提现申请总额
		r.put("api/user_commissions", q -> {
			User u = q.user();
			if (u == null) return code(1);
			Map<String, Object> d = commissions(q, u);
			d.put("code", 0);
			return d;
		});
		// 同上（充值明细页用），成功时没有 code 键
		r.put("api/get_user_commissions", q -> {
			User u = q.user();
			return u == null ? code(1) : commissions(q, u);
		});
		// 邀请的好友：involvednum 已参与购买，notinvolvednum 未参与，involvedtotal 总数
		r.put("api/user_invifriends", q -> {
			User u = q.user();
			if (u == null) return code(1);
			List<Object> rows = new ArrayList<>();
			int involved = 0;
			for (User f : q.st.users) {
				if (f.inviter != u.uid) continue;
				boolean bought = false;
				for (State.Flow fl : q.st.consumption) if (fl.uid == f.uid) bought = true;
				if (bought) involved++;
				String card = f.rel_carid.length() > 8 ? f.rel_carid.substring(0, 4) + "**********"
						+ f.rel_carid.substring(f.rel_carid.length() - 4) : f.rel_carid;
				rows.add(m("username", maskPhone(f.username), "time", ts(f.time), "rel_carid", card,
						"buy_status", bought ? "已参与" : "未参与"));
			}
			return m("code", 0, "notinvolvednum", "" + (rows.size() - involved), "involvednum", "" + involved,
					"involvedtotal", "" + rows.size(), "invifriends", rows);
		});
		// 提现记录：裸数组；auditstatus 0 审核中，1 已通过，2 未通过
		r.put("api/get_cashout_list", q -> {
			User u = q.user();
			if (u == null) return code(1);
			List<Object> rows = new ArrayList<>();
			for (Cashout c : q.st.cashouts) {
				if (c.uid == u.uid) {
					rows.add(0, m("id", "" + c.id, "uid", "" + u.uid, "username", u.username, "bankname", c.bankname,
							"branch", c.branch, "money", yuan(c.money), "time", ts(c.time), "banknumber", c.banknumber,
							"linkphone", c.linkphone, "auditstatus", c.auditstatus, "procefees", yuan(c.procefees),
							"reviewtime", ts(c.reviewtime)));
				}
			}
			return rows;
		});
	}

	/** 累计所得佣金 */
	static double earned(Req q, User u) {
		double sum = 0;
		for (Commission c : q.st.commissions) if (c.uid == u.uid && c.type.equals("1")) sum += c.money;
		return sum;
	}

	/** 可提现佣金：所得减去已申请提现的（未通过的退回） */
	static double available(Req q, User u) {
		double sum = earned(q, u);
		for (Cashout c : q.st.cashouts) if (c.uid == u.uid && !c.auditstatus.equals("2")) sum -= c.money;
		return sum;
	}

	private static Map<String, Object> commissions(Req q, User u) {
		List<Object> rows = new ArrayList<>();
		double income = 0, cashout = 0;
		for (Commission c : q.st.commissions) {
			if (c.uid != u.uid) continue;
			if (c.type.equals("1")) income += c.ygmoney;
			else cashout += c.money;
			User from = c.type.equals("1") ? q.st.user(c.fromUid) : u;
			rows.add(0, m("uid", "" + u.uid, "type", c.type, "content", c.content, "shopid", "" + c.shopid,
					"money", yuan(c.money), "time", ts(c.time), "ygmoney", yuan(c.ygmoney), "cashoutid", "" + c.cashoutid,
					"mobile", from.mobile, "img", from.img));
		}
		return m("total", yuan(earned(q, u)), "recodetotal", "" + rows.size(), "shourutotal", yuan(income),
				"zhichutotal", yuan(cashout), "recodearr", rows);
	}
}
