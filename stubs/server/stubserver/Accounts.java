// 应用服务端的替身（不是真服务端）：按应用的调用写成；这里是账号：注册、短信验证码、登录、第三方登录、用户信息、密码、头像
package stubserver;

import stubserver.ShopServer.Api;
import stubserver.State.User;

import java.util.Map;
import java.util.Random;

import static stubserver.ShopServer.code;
import static stubserver.ShopServer.m;
import static stubserver.ShopServer.ts;
import static stubserver.ShopServer.yuan;

class Accounts {

	private static final Random random = new Random();

	static void routes(Map<String, Api> r) {
		// 登录：参数 手机号；表单 password
		r.put("api/user_login", q -> {
			User u = q.st.userByMobile(q.arg(0));
			return u != null && u.password.equals(q.f("password")) ? login(u) : code(1);
		});
		// 注册：参数 手机号、邀请码（可空）；表单 password；已注册并验证过的手机号为 1，邀请码不存在为 2
		r.put("api/Account_in", q -> {
			String phone = q.arg(0), pwd = q.f("password"), invite = q.arg(1);
			if (!phone.matches("1\\d{10}") || pwd.isEmpty()) return code(1);
			User u = q.st.userByMobile(phone);
			if (u != null && u.verified) return code(1);
			User inviter = null;
			if (!invite.isEmpty()) {
				for (User o : q.st.users) if (invite.equals(o.yaoqing) || invite.equals("" + o.uid)) inviter = o;
				if (inviter == null) return code(2);
			}
			if (u == null) u = q.st.newUser(phone, pwd);
			u.password = pwd;
			u.verified = false;
			if (inviter != null) u.inviter = inviter.uid;
			return m("code", 0, "user_id", "" + u.uid);
		});
		// 发短信验证码：没有短信网关，只记日志并保存
		r.put("api/SendMobileMsg", q -> {
			String phone = q.arg(0);
			if (phone.isEmpty()) return code(1);
			String sms = String.format("%06d", random.nextInt(1000000));
			q.st.sms.put(phone, sms);
			q.st.lastSms = sms;
			System.out.println("SMS to " + phone + ": " + sms);
			return code(0);
		});
		// 校验验证码：通过即登录
		r.put("api/CheckMobileNumber", q -> {
			User u = q.st.userByMobile(q.arg(0));
			if (u == null || q.arg(1).isEmpty() || !q.arg(1).equals(q.st.sms.get(q.arg(0)))) return code(1);
			q.st.sms.remove(q.arg(0));
			u.verified = true;
			return login(u);
		});
		// 第三方登录：0 登录，1 参数错误，2 未绑定手机
		r.put("api/third_login", q -> {
			if (!thirdType(q.f("third_type")) || q.f("third_uid").isEmpty()) return code(1);
			User u = byThird(q.st, q.f("third_type"), q.f("third_uid"));
			return u == null ? code(2) : login(u);
		});
		// 第三方账号绑定已有手机账号：0 绑定并登录，1 失败，2 密码错，3 手机未注册（转短信验证）
		r.put("api/bangding_mobile", q -> {
			if (!thirdType(q.f("third_type")) || q.f("third_uid").isEmpty() || q.f("user_mobile").isEmpty()) return code(1);
			User u = q.st.userByMobile(q.f("user_mobile"));
			if (u == null) return code(3);
			if (!u.password.equals(q.f("user_password"))) return code(2);
			return bind(q, u);
		});
		// 短信验证后绑定（手机未注册时建号）：0 成功，1 验证码错
		r.put("api/third_check_code", q -> {
			String phone = q.f("user_mobile");
			if (!thirdType(q.f("third_type")) || q.f("third_uid").isEmpty() || phone.isEmpty()
					|| q.f("checkcodes").isEmpty() || !q.f("checkcodes").equals(q.st.sms.get(phone))) return code(1);
			q.st.sms.remove(phone);
			User u = q.st.userByMobile(phone);
			if (u == null) u = q.st.newUser(phone, State.token().substring(0, 8));
			return bind(q, u);
		});
		r.put("api/GetUserInfo", q -> {
			User u = q.user();
			return u == null ? code(1) : info(u);
		});
		// 改密码：0 成功，1 用户不存在，2 原密码错，3 新密码为空或两次不同
		r.put("api/user_changePassword", q -> {
			User u = q.user();
			if (u == null) return code(1);
			if (!u.password.equals(q.f("password"))) return code(2);
			if (q.f("userpassword").isEmpty() || !q.f("userpassword").equals(q.f("userpassword2"))) return code(3);
			u.password = q.f("userpassword");
			return code(0);
		});
		// 上传头像（multipart）：保存文件并改 img
		r.put("api/UploadHead", q -> {
			User u = q.user();
			if (u == null) return code(1);
			if (q.files.isEmpty()) return code(2);
			u.img = ShopServer.save(q.st, "head", u.uid + "_" + q.st.nextId++, q.files.get(0));
			return m("code", 0, "img", u.img);
		});
	}

	static Map<String, Object> login(User u) {
		return m("code", 0, "app_token", u.token, "user_id", "" + u.uid);
	}

	static boolean thirdType(String t) {
		return t.equals("qq_uid") || t.equals("weixin_uid") || t.equals("weibo_uid");
	}

	static User byThird(State st, String type, String uid) {
		for (User u : st.users) if (uid.equals(u.third.get(type))) return u;
		return null;
	}

	private static Map<String, Object> bind(ShopServer.Req q, User u) {
		User old = byThird(q.st, q.f("third_type"), q.f("third_uid"));
		if (old != null) old.third.remove(q.f("third_type"));
		u.third.put(q.f("third_type"), q.f("third_uid"));
		if (!q.f("third_pic").isEmpty()) u.login_head_img = q.f("third_pic");
		return login(u);
	}

	/** 用户信息：ParseUtil.parseGetUserInfoRunnable 要求的全部键 */
	static Map<String, Object> info(User u) {
		return m("uid", "" + u.uid, "username", u.username, "email", "", "mobile", u.mobile, "password", "",
				"user_ip", "127.0.0.1", "img", u.img, "qianming", "", "groupid", u.groupid, "addgroup", "",
				"money", yuan(u.money), "emailcode", "-1", "mobilecode", u.verified ? "1" : "-1", "passcode", "-1",
				"reg_key", u.mobile, "score", "" + u.score, "jingyan", "" + u.jingyan, "yaoqing", u.yaoqing,
				"band", "", "time", ts(u.time), "login_time", ts(State.now()), "sign_in_time", "" + u.sign_in_time,
				"sign_in_date", u.sign_in_date, "sign_in_time_all", "" + u.sign_in_time_all, "auto_user", "0", "LotteryLeave", "0", "fscore", "0",
				"rel_name", u.rel_name, "rel_carid", u.rel_carid, "app_token", u.token,
				"weixin_uid", u.third.getOrDefault("weixin_uid", ""), "weibo_uid", u.third.getOrDefault("weibo_uid", ""),
				"qq_uid", u.third.getOrDefault("qq_uid", ""), "login_head_img", u.login_head_img,
				"bank_name", u.bank_name, "bank_carid", u.bank_carid, "weixin_gz_uid", "", "yungoudj", level(u.jingyan));
	}

	private static String level(int jingyan) {
		return jingyan < 500 ? "微购新手" : jingyan < 5000 ? "微购小将" : "微购达人";
	}
}
