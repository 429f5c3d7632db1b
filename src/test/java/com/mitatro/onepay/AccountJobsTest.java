/*
 * Drives the account flows from the user's side against a stub server whose state the tests read
 * and change directly. The flows are registration with an SMS code, login and auto-login from
 * saved preferences, social sign-in binding, the my-page menu, password and head-photo changes,
 * account-detail paging, the bottom-menu login gate and the sign screen. Each test asserts on
 * screen titles, toasts, view text, saved preferences and the request paths the stub recorded.
 */
package com.mitatro.onepay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitatro.onepay.util.SharedPreferencesUtil;
import com.mitatro.onepay.util.StaticClass;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.State;

/** The account jobs of issue 10, each as a user does it from MainActivity. */
public class AccountJobsTest extends ScreenBase {

	/**
	 * The empty default means "" stands for a key that was never saved or was cleared by logout.
	 */
	private String saved(String key) {
		return SharedPreferencesUtil.getSharePerence(RuntimeEnvironment.getApplication(), key, "");
	}

	@Test
	public void registerThenTheSmsCodeLogsTheNewUserIn() {
		d.open(9);
		d.tap(R.id.btnRegest);
		d.tap(R.id.txtServerItem);
		assertEquals("服务协议", title());
		d.back();
		assertEquals("注册", title());
		d.type(R.id.editPhone, "13700137000");
		d.type(R.id.editPassword, "abc123");
		d.type(R.id.editCode, "880001");
		d.tap(R.id.checkAgree);
		d.tap(R.id.btnNext);
		assertEquals("验证码", title());
		// Registration puts the phone and the invitation code into the address as path segments,
		// built the way NetUtil.getUrl builds them.
		assertTrue(server.paths.contains("/api/Account_in/13700137000/880001"));
		State.User user = server.state.userByMobile("13700137000");
		// 880001 is user 1's own invitation code, shown on its my page in the next test, so the
		// new account records user 1 as its inviter. It stays unverified until the SMS step.
		assertEquals(1, user.inviter);
		assertFalse(user.verified);

		d.tap(R.id.btnSendCode);
		assertEquals("验证短信已发送", d.toast());
		assertFalse(d.view(R.id.btnSendCode).isEnabled());
		// Advancing the main looper by 120 seconds runs the send-code countdown out, which
		// restores the button's label and enables it again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		assertEquals("点击获取", d.text(R.id.btnSendCode));
		assertTrue(d.view(R.id.btnSendCode).isEnabled());

		d.type(R.id.editSecretCode, server.lastSms());
		d.tap(R.id.benNext);
		assertEquals("我的一元购", title());
		// The phone shows masked, as CommonUtil.formatePhoneSecret formats it.
		assertEquals("137****7000", d.text(R.id.txtPhone));
		assertTrue(user.verified);
	}

	@Test
	public void loginSavesThePhoneAndPasswordAndAutoLoginUsesThem() {
		login();
		assertEquals("我的一元购", title());
		assertEquals("138****8000", d.text(R.id.txtPhone));
		assertEquals(PHONE, saved("telnumber"));
		assertEquals(PASSWORD, saved("password"));

		// the app starts again: only the saved phone and password are left
		StaticClass.isLogin = false;
		// Clearing the token and user id too leaves no login in memory, so reaching my page must
		// log in again from the saved preferences.
		StaticClass.app_token = "";
		StaticClass.user_id = "";
		d.open(2);
		d.tap("我的1元购");
		assertEquals("我的一元购", title());
		assertEquals("880001", d.text(R.id.txtInvitedCode));
		// the password is posted, never put in a request's address
		assertTrue(server.paths.contains("/api/user_login/" + PHONE));
		assertFalse(server.paths.stream().anyMatch(p -> p.contains(PASSWORD)));
	}

	@Test
	public void thirdPartyLoginBindsAPhoneAccountThenLogsStraightIn() {
		// The test account gives the social sign-in a uid, a name and a head image. Binding
		// attaches the uid and the image to the existing phone account, user 1.
		UMSocialService.setTestAccount("qq-77", "QQ用户", "http://q.example/77.png");
		d.open(9);
		d.tap(R.id.imgLoginQQ);
		assertEquals("绑定", title());
		d.type(R.id.editName, PHONE);
		d.type(R.id.editPassword, PASSWORD);
		d.tap(R.id.btnBang);
		assertEquals("我的一元购", title());
		State.User demo = server.state.user(1);
		assertEquals("qq-77", demo.third.get("qq_uid"));
		assertEquals("http://q.example/77.png", demo.login_head_img);

		// After logout the QQ uid is already bound, so the QQ button leads straight to my page
		// without the binding screen.
		d.tap(R.id.txtLogOut);
		d.tap(R.id.imgLoginQQ);
		assertEquals("我的一元购", title());
		assertEquals("138****8000", d.text(R.id.txtPhone));
	}

	@Test
	public void bindingAnUnregisteredPhoneGoesThroughTheSmsCode() {
		// Binding a phone that has no account leads to the SMS screen, and after the code the new
		// account holds the WeChat uid.
		UMSocialService.setTestAccount("wx-5", "微信用户", "http://w.example/5.png");
		d.open(9);
		d.tap(R.id.imgLoginWX);
		d.type(R.id.editName, "13600136000");
		d.type(R.id.editPassword, "pw1234");
		d.tap(R.id.btnBang);
		assertEquals("验证码", title());
		d.tap(R.id.btnSendCode);
		assertEquals("验证短信已发送", d.toast());
		d.type(R.id.editSecretCode, server.lastSms());
		d.tap(R.id.benNext);
		assertEquals("我的一元购", title());
		assertEquals("wx-5", server.state.userByMobile("13600136000").third.get("weixin_uid"));
	}

	@Test
	public void myPageShowsTheProfileItsMenuOpensEachScreenAndLogOutForgetsTheLogin() {
		login();
		assertEquals("880001", d.text(R.id.txtInvitedCode));
		assertEquals("50000", d.text(R.id.txtAvailableScore));
		assertEquals("￥100.00", d.text(R.id.txtAvailableMoney));
		// rows and titles are paired by index and must stay the same length. Each row must open
		// its titled screen, and back must return to my page.
		int[] rows = { 0, 1, 3, 4, 7, 8, 10, 11, 13, 14 };
		String[] titles = { "全额购物", "已获得商品", "一元购记录", "账户明细", "管理地址", "我的晒单", "密码修改", "新手指南", "更改头像", "分销加盟" };
		for (int i = 0; i < rows.length; i++) {
			d.tapRow(R.id.listView, rows[i]);
			assertEquals(titles[i], title());
			d.back();
			assertEquals("我的一元购", title());
		}
		d.tap(R.id.txtGotoCharge);
		assertEquals("账户充值", title());
		d.back();
		// With the address list emptied, the same address row opens the new-address screen instead
		// of the address manager.
		server.state.addresses.clear();
		d.tapRow(R.id.listView, 7);
		assertEquals("新增地址", title());
		d.back();

		// Logout clears both saved credentials, so my page sends the user to login again.
		d.tap(R.id.txtLogOut);
		assertEquals("登录", title());
		assertEquals("", saved("telnumber"));
		assertEquals("", saved("password"));
		d.tap("我的1元购");
		assertEquals("登录", title());
	}

	@Test
	public void changePasswordSetsTheNewOne() {
		login();
		d.tapRow(R.id.listView, 10);
		d.type(R.id.editOldPassword, PASSWORD);
		d.type(R.id.editNewPassword, "654321");
		d.type(R.id.editReNewPassword, "654321");
		d.tap(R.id.btnOk);
		assertEquals("修改密码成功", d.toast());
		assertEquals("654321", server.state.user(1).password);
	}

	@Test
	public void aPictureFromTheGalleryBecomesTheHeadPhoto() throws Exception {
		login();
		d.tapRow(R.id.listView, 13);
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png");
		byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		Files.write(picture.toPath(), bytes);
		d.tap(R.id.txtAbulm);
		d.pick(picture);
		d.tap(R.id.btnOK);
		assertEquals("图片上传成功", d.toast());
		String img = server.state.user(1).img;
		// The stored head path must change from uploads/head/1.png, and the stub must hold exactly
		// the written bytes under the new path.
		assertNotEquals("uploads/head/1.png", img);
		assertArrayEquals(bytes, server.state.files.get(img));
	}

	@Test
	public void accountDetailsShowBothTabsAndPullUpAddsTheNextPage() {
		// Adds twelve spending records for user 1 with timestamps one second apart. The first ten
		// are also added as recharges, so the same objects sit in both lists.
		for (int i = 0; i < 12; i++) {
			State.Flow f = new State.Flow();
			f.uid = 1;
			f.type = "-1";
			f.pay = "账户余额";
			f.content = "一元购商品";
			f.money = 1;
			f.time = 1736000000 + i;
			server.state.consumption.add(f);
			if (i < 10) server.state.recharges.add(f);
		}
		login();
		d.tapRow(R.id.listView, 4);
		assertEquals("(消费总金额:100.00￥)", d.text(R.id.txtSpendDetailTotal));
		ListView spend = ((PullToRefreshListView) d.view(R.id.listViewSpend)).getRefreshableView();
		assertEquals(11, spend.getCount());
		// Pulling up loads the next page. The spend list grows from 11 to 15 rows, and the
		// recharge list below grows from 11 to 12.
		d.pull(R.id.listViewSpend, false);
		assertEquals(15, spend.getCount());
		// The orange text colour marks the selected tab, and tapping the recharge tab moves it
		// there.
		assertEquals(0xffff6600, ((TextView) d.view(R.id.txtSpendDetail)).getCurrentTextColor());

		d.tap(R.id.linChargeDetail);
		assertEquals(0xffff6600, ((TextView) d.view(R.id.txtChargeDetail)).getCurrentTextColor());
		assertNotEquals(0xffff6600, ((TextView) d.view(R.id.txtSpendDetail)).getCurrentTextColor());
		assertEquals("(充值总金额:210.00￥)", d.text(R.id.txtChargeDetailTotal));
		ListView charge = ((PullToRefreshListView) d.view(R.id.listViewCharge)).getRefreshableView();
		// The row's time is a seconds value formatted by CommonUtil.mill2timeYMDHMS, which
		// multiplies values below 1e11 by 1000. The expected text depends on the default time
		// zone.
		assertEquals("2025-01-09 10:33:20", ((TextView) charge.getChildAt(1).findViewById(R.id.itemLeftTxt)).getText().toString());
		assertEquals(11, charge.getCount());
		d.pull(R.id.listViewCharge, false);
		assertEquals(12, charge.getCount());
	}

	@Test
	public void theBottomMenuAsksForLoginAndBackStepsThroughTheScreens() {
		d.open(0);
		d.tap("购物车");
		// Without a login, the cart tab shows a login prompt and lands on the login screen.
		assertTrue(d.dialogText().contains("请先登录!"));
		assertEquals("登录", title());
		d.tap("我的1元购");
		assertEquals("登录", title());

		login();
		d.tapRow(R.id.listView, 4);
		d.tap(R.id.btnCharge);
		// Back from recharge returns to account details, and the left menu icon returns to my
		// page. After switching to the cart, the fragment container must hold exactly one child.
		assertEquals("账户充值", title());
		d.back();
		assertEquals("账户明细", title());
		d.tap(R.id.imgMenuLeft);
		assertEquals("我的一元购", title());
		d.tap("购物车");
		assertEquals("购物车", title());
		assertEquals(1, ((ViewGroup) d.view(R.id.fragment_container)).getChildCount());
	}

	@Test
	public void signScreenShowsTheUsersFigures() {
		login();
		// After login, the sign screen reads the score and the total sign-ins from the user-info
		// map that login filled.
		d.open(49);
		assertEquals("50000", d.text(R.id.txtScore));
		assertEquals("12", d.text(R.id.txtSignTimeAll));
	}
}
