/*
 * Steps the distributor application and cash-out forms through each check in turn, and checks an
 * invite list whose answer has no username. Nothing is stored: groupid stays 1 and no cash-out is
 * added.
 */
package com.mitatro.onepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The checks of the distributor application (154) and cash-out (179) forms, and an answer the invite page can't read. */
@Config(qualifiers = "h1200dp")
public class DistributionRulesTest extends ScreenBase {

	/** Fills the fields in turn, each time tapping the button: every check stops the form before it is sent. */
	private void expect(int button, String toast, int field, String text) {
		// Taps, expects this toast, and then types the value the next check needs. Each call
		// therefore fixes the field the previous toast named.
		d.tap(button);
		assertEquals(toast, d.toast());
		d.type(field, text);
	}

	@Test
	public void applicationFormChecksEachFieldInTurn() {
		login();
		d.open(154);
		d.type(R.id.editName, "张三");
		d.type(R.id.editIDCard, "44030119900101");
		d.type(R.id.editPhone, "1380013800");
		d.type(R.id.editBankNumber, "62220212");
		expect(R.id.btnOk, "请检查必填项禁止为空", R.id.editBankName, "工商");
		// The checks run in this order: empty fields, ID (14 digits refused, 18 taken), phone (10
		// refused, 11 taken), card number (8 refused, 19 taken), bank name.
		expect(R.id.btnOk, "身份证号码格式不正确", R.id.editIDCard, "440301199001011234");
		expect(R.id.btnOk, "手机号码格式不正确", R.id.editPhone, "13800138000");
		expect(R.id.btnOk, "银行卡号码格式不正确", R.id.editBankNumber, "6222021234567890123");
		expect(R.id.btnOk, "银行输入不正确", R.id.editBankName, "工商银行");
		assertEquals("1", server.state.user(1).groupid);
	}

	@Test
	public void cashOutFormChecksEachFieldAndTheServerRefusesMoreThanTheCommission() {
		login();
		d.open(179);
		d.type(R.id.editApplyCommission, "20");
		d.type(R.id.editUserName, "张三");
		d.type(R.id.editBankName, "工商");
		d.type(R.id.editBankNumber, "62220212");
		d.type(R.id.editPhone, "1380013800");
		expect(R.id.txtApply, "请检查必填项禁止为空", R.id.editUserBankBranch, "南山支行");
		expect(R.id.txtApply, "手机号码格式不正确", R.id.editPhone, "13800138000");
		expect(R.id.txtApply, "银行卡号码格式不正确", R.id.editBankNumber, "6222021234567890123");
		expect(R.id.txtApply, "银行输入不正确", R.id.editBankName, "工商银行");
		// Every field now passes, but 20 is more than the commission, so the server refuses the
		// request and stores nothing.
		d.tap(R.id.txtApply);
		assertEquals("请求失败", d.toast());
		assertTrue(server.state.cashouts.isEmpty());
	}

	@Test
	public void inviteFriendsStaysEmptyWhenTheAnswerCannotBeRead() {
		server.state.user(2).username = null;
		login();
		d.open(174);
		assertNotNull(d.viewWithText("未有相应的邀请记录"));
	}
}
