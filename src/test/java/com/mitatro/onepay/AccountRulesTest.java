/*
 * Checks the input rules and error messages of the register, SMS-code, login, binding, password
 * and head-photo screens. Each bad input must produce its toast and leave the user on the same
 * screen. Where a request was sent, the stub server's state must stay unchanged.
 */
package com.mitatro.onepay;

import static org.junit.Assert.assertEquals;

import com.mitatro.onepay.util.SharedPreferencesUtil;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The input rules and error answers of the account screens (issue 10), grouped by screen. */
public class AccountRulesTest extends ScreenBase {

	/**
	 * Each call overwrites all three registration fields and then taps next.
	 */
	private void next(String phone, String password, String code) {
		d.type(R.id.editPhone, phone);
		d.type(R.id.editPassword, password);
		d.type(R.id.editCode, code);
		d.tap(R.id.btnNext);
	}

	@Test
	public void registerChecksEmptyFieldsTheTermsThePhoneAndTheServerAnswer() {
		// The checks run in this order: empty fields, then the terms box, then the local phone
		// format. Only after these comes the server's answer, which rejects the already registered
		// PHONE and also the typed code 999.
		d.open(14);
		next("", "abc123", "");
		assertEquals("输入禁止为空", d.toast());
		next("13700137000", "abc123", "");
		assertEquals("请先同意条款", d.toast());
		d.tap(R.id.checkAgree);
		next("1370013700", "abc123", "");
		assertEquals("手机号码格式不正确", d.toast());
		next(PHONE, "abc123", "");
		assertEquals("手机号码格式错误或非法", d.toast());
		next("13700137000", "abc123", "999");
		assertEquals("手机号码格式错误或非法", d.toast());
		assertEquals("注册", title());
	}

	@Test
	public void smsCodeScreenRejectsAnEmptyOrWrongCodeAndHidesTheWaitDialog() {
		d.open(14);
		d.tap(R.id.checkAgree);
		next("13700137000", "abc123", "");
		d.tap(R.id.benNext);
		assertEquals("输入禁止为空", d.toast());
		d.tap(R.id.btnSendCode);
		// Picks a code that is sure to differ from the one the stub sent.
		d.type(R.id.editSecretCode, server.lastSms().equals("000000") ? "111111" : "000000");
		d.tap(R.id.benNext);
		assertEquals("验证码验证失败", d.toast());
		// After the failure the wait dialog must be gone within a second, with the user still on
		// the SMS screen.
		d.waitFor(1000);
		assertEquals("", d.dialogText());
		assertEquals("验证码", title());
	}

	@Test
	public void loginChecksItsFieldsAndAWrongPasswordAndACancelledSignIn() {
		d.open(9);
		d.type(R.id.editName, "");
		d.type(R.id.editPassword, PASSWORD);
		d.tap(R.id.btnLogin);
		assertEquals("输入禁止为空", d.toast());
		// Ten digits starting with 2 fail CommonUtil.isPhone before any request is sent.
		d.type(R.id.editName, "2380013800");
		d.tap(R.id.btnLogin);
		assertEquals("手机号码格式不正确", d.toast());
		d.type(R.id.editName, PHONE);
		d.type(R.id.editPassword, "111111");
		d.tap(R.id.btnLogin);
		assertEquals("您的账号密码不匹配!", d.toast());
		// A failed login saves nothing to the preferences.
		assertEquals("", SharedPreferencesUtil.getSharePerence(RuntimeEnvironment.getApplication(), "telnumber", ""));
		// An empty uid makes the social sign-in report a cancelled authorisation.
		UMSocialService.setTestAccount("", null, null);
		d.tap(R.id.imgLoginWeiBo);
		assertEquals("授权取消", d.toast());
		assertEquals("登录", title());
	}

	@Test
	public void bindingChecksItsFieldsTheOldPasswordAndTheSmsCode() {
		UMSocialService.setTestAccount("qq-9", "QQ用户", "http://q.example/9.png");
		d.open(9);
		d.tap(R.id.imgLoginQQ);
		d.tap(R.id.btnBang);
		assertEquals("输入禁止为空", d.toast());
		d.type(R.id.editName, "1380013800");
		d.type(R.id.editPassword, "x");
		d.tap(R.id.btnBang);
		assertEquals("手机号码格式不正确", d.toast());
		d.type(R.id.editName, PHONE);
		d.tap(R.id.btnBang);
		// An existing phone with the wrong password keeps the user on the binding screen.
		assertEquals("密码错误,请重新输入密码", d.toast());
		assertEquals("绑定", title());

		// A phone with no account moves on to the SMS screen, where an empty code and a wrong code
		// are each rejected.
		d.type(R.id.editName, "13600136000");
		d.tap(R.id.btnBang);
		d.tap(R.id.benNext);
		assertEquals("提交参数禁止为空", d.toast());
		d.type(R.id.editSecretCode, "000000");
		d.tap(R.id.benNext);
		assertEquals("绑定验证码失败", d.toast());
		d.waitFor(1000);
		assertEquals("", d.dialogText());
		assertEquals("验证码", title());
	}

	@Test
	public void changePasswordAndHeadPhotoRejectBadInput() {
		login();
		d.tapRow(R.id.listView, 10);
		d.tap(R.id.btnOk);
		assertEquals("输入禁止为空", d.toast());
		d.type(R.id.editOldPassword, "000000");
		d.type(R.id.editNewPassword, "654321");
		d.type(R.id.editReNewPassword, "654320");
		d.tap(R.id.btnOk);
		assertEquals("两次输入密码不同", d.toast());
		d.type(R.id.editReNewPassword, "654321");
		d.tap(R.id.btnOk);
		assertEquals("原密码失败", d.toast());
		// The failed change leaves the server's password as it was.
		assertEquals(PASSWORD, server.state.user(1).password);

		d.back();
		d.tapRow(R.id.listView, 13);
		// Confirming before any picture is picked is refused.
		d.tap(R.id.btnOK);
		assertEquals("请先选择图片", d.toast());
	}
}
