/*
 * Runs the distribution screens as a user does, starting from the 分销申请 entry or a screen id. It
 * checks their text and what the server stores for the demo user and for cash-out requests. The
 * tall screen qualifier keeps more of each list laid out and shown.
 */
package com.mitatro.onepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.mitatro.onepay.adapter.MenuAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;

import stubserver.State;

/** The distribution jobs (分销), reached as a user does: log in (ends on 24), then its menu or the screen's id. */
@Config(qualifiers = "h1200dp")
public class DistributionJobsTest extends ScreenBase {

	@Test
	public void entryShowsTheReviewUnderWayWhenGroupIs8() {
		// groupid 8 turns the entry button into the under-review label and disables it.
		demo().groupid = "8";
		login();
		d.tap("分销申请");
		assertEquals("正在审核中", d.text(R.id.btnDistribute));
		assertFalse(d.view(R.id.btnDistribute).isEnabled());
	}

	@Test
	public void applyShowsTheContractThenMakesTheUserADistributor() {
		login();
		d.tap("分销申请");
		assertEquals("立即申请", d.text(R.id.btnDistribute));
		d.tap(R.id.btnDistribute);
		d.tap(R.id.btnAgencyContract);
		assertEquals("代理商合作协议", d.text(R.id.txtMenuTitle));
		assertTrue(d.text(R.id.txtView).contains("佣金"));
		d.back();
		d.type(R.id.editName, "张三");
		d.type(R.id.editIDCard, "44030119900101123X");
		d.type(R.id.editPhone, "13800138000");
		d.type(R.id.editBankName, "工商银行");
		d.type(R.id.editBankNumber, "6222021234567890123");
		d.tap(R.id.btnOk);
		assertEquals("申请成功", d.toast());
		assertEquals("邀请管理", d.text(R.id.txtMenuTitle));
		// A sent application sets groupid to 7 and stores the bank name and card number, and the
		// app lands on the 邀请管理 screen.
		assertEquals("7", demo().groupid);
		assertEquals("工商银行", demo().bank_name);
		assertEquals("6222021234567890123", demo().bank_carid);
		d.back();
		d.back(); // the entry page again: the application is not sent twice
		assertEquals("正在审核中", d.text(R.id.btnDistribute));
		assertFalse(d.view(R.id.btnDistribute).isEnabled());
	}

	@Test
	public void centreMenuOpensEachPage() {
		demo().groupid = "7";
		login();
		d.tap("分销申请");
		// With groupid 7 the entry opens the centre menu. Its rows 0 to 3 open these pages in
		// order, and back returns to the menu each time.
		String[] titles = { "邀请好友", "佣金明细", "提现申请", "提现记录" };
		for (int row = 0; row < titles.length; row++) {
			d.tapRow(R.id.listView, row);
			assertEquals(titles[row], d.text(R.id.txtMenuTitle));
			d.back();
			assertEquals("邀请管理", d.text(R.id.txtMenuTitle));
		}
		d.tap(R.id.txtGotoCharge);
		assertEquals("账户充值", d.text(R.id.txtMenuTitle));
	}

	/** A menu row handed a spacer row's view for reuse shows its own text. */
	@Test
	public void aMenuRowHandedASpacersViewShowsItsText() {
		HashMap<String, String> spacer = new HashMap<>(), item = new HashMap<>();
		spacer.put("resid", "");
		item.put("restxt", "佣金明细");
		MenuAdapter adapter = new MenuAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(spacer, item), R.layout.item_menu);
		// The row view built for the spacer, which has resid but no text, is reused for the text
		// row and must still show 佣金明细.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals("佣金明细", ((TextView) row.findViewById(R.id.menuTxt)).getText().toString());
	}

	@Test
	public void inviteFriendsListsAFriendWhoRegisteredWithTheCode() {
		d.open(14);
		d.type(R.id.editPhone, "13700137000");
		d.type(R.id.editPassword, "123456");
		d.type(R.id.editCode, "880001");
		d.view(R.id.checkAgree).performClick();
		// Registers a new phone with the invite code field filled and the agreement checked, so
		// that account is listed among the friends below.
		d.tap(R.id.btnNext);
		login();
		d.open(174);
		assertEquals("我的邀请码：1", d.text(R.id.txtCode));
		assertEquals("共邀请好友 2 人，已参与购买 1 人", d.text(R.id.txtTopView));
		// Phones are shown with four middle digits masked: 13700137000 becomes 137****7000. A
		// friend who has not bought anything is marked 未参与.
		assertNotNull(d.viewWithText("137****7000"));
		assertNotNull(d.viewWithText("未参与"));
		assertNotNull(d.viewWithText("139****9000"));
	}

	@Test
	public void commissionDetailsShowTheFriendsPayment() {
		login();
		d.open(184);
		assertEquals("100.00", d.text(R.id.txtIncomeTotal));
		// 0.00 remains, and 10.00 in total shows in the detail's list and its header.
		assertEquals("0.00", d.text(R.id.txtRemain));
		assertEquals("10.00", d.text(R.id.txtTotal));
		assertNotNull(d.viewWithText("好友139****9000购买商品"));
		d.tap(R.id.imgApply);
		assertEquals("提现申请", d.text(R.id.txtMenuTitle));
	}

	@Test
	public void cashOutRequestIsStoredForReview() {
		login();
		d.open(179);
		assertEquals("10.00", d.text(R.id.txtCommissionAmount));
		// Asks for 6 of the 10.00 commission. The stored request keeps the branch and starts with
		// audit status 0.
		d.type(R.id.editApplyCommission, "6");
		d.type(R.id.editUserName, "张三");
		d.type(R.id.editBankName, "工商银行");
		d.type(R.id.editUserBankBranch, "南山支行");
		d.type(R.id.editBankNumber, "6222021234567890123");
		d.type(R.id.editPhone, "13800138000");
		d.tap(R.id.txtApply);
		assertEquals("请求已经成功提交！", d.toast());
		State.Cashout c = server.state.cashouts.get(0);
		assertEquals(6.0, c.money, 0.001);
		assertEquals("南山支行", c.branch);
		assertEquals("0", c.auditstatus);
	}

	@Test
	public void cashOutHistoryShowsEachRequestAndItsReview() {
		State.Cashout c = new State.Cashout();
		c.uid = 1;
		c.bankname = "工商银行";
		c.branch = "南山支行";
		c.linkphone = PHONE;
		c.banknumber = "6222021234567890123";
		c.money = 8;
		c.procefees = 0.5;
		// Status 1 shows as 已通过 and money 8 as 8.00, with the bank name and card number on two
		// lines of one text.
		c.auditstatus = "1";
		c.time = State.now();
		server.state.cashouts.add(c);
		login();
		d.open(169);
		assertNotNull(d.viewWithText("工商银行\n6222021234567890123"));
		assertNotNull(d.viewWithText("8.00"));
		assertNotNull(d.viewWithText("已通过"));
	}

	@Test
	public void withdrawalFormSendsTheStoredBankCard() {
		demo().bank_name = "工商银行";
		demo().bank_carid = "6222021234567890123";
		login();
		d.open(69);
		// The stored card number is shown and sent with the request, together with the user's
		// phone as the contact number.
		assertEquals("6222021234567890123", d.text(R.id.txtCardNumber));
		d.type(R.id.editMoney, "4");
		d.type(R.id.editPassword, PASSWORD);
		d.tap(R.id.btnOk);
		assertEquals("请求已经成功提交！", d.toast());
		State.Cashout c = server.state.cashouts.get(0);
		assertEquals(4.0, c.money, 0.001);
		assertEquals("6222021234567890123", c.banknumber);
		assertEquals("13800138000", c.linkphone);
	}
}
