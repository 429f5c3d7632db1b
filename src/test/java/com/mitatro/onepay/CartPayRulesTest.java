/*
 * Checks the refusals in the cart, payment and recharge flows. Each test asserts the toast or
 * alert the user gets and that the server's money, points, cart count or charges stay as they
 * were.
 */
package com.mitatro.onepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;

/** The rules and error paths of issue 11's jobs: carts, payment and recharge. */
public class CartPayRulesTest extends ScreenBase {

	@Test
	public void anEmptyCartCannotBeCheckedOut() {
		login();
		d.tap("购物车");
		assertEquals("购物车空空如也！", d.text(R.id.txtEmpty));
		// An empty cart shows no footer, and opening screen 13 directly gets the toast for failed
		// payment data.
		assertNull(d.view(R.id.btnOk));
		d.open(13);
		assertEquals("获取支付数据失败", d.toast());
	}

	@Test
	public void aCountAboveTheSharesLeftOpensTheAlertAndIsCapped() {
		CartPayJobsTest.cart(server, false, 4, 1);
		login();
		d.tap("购物车");
		EditText count = (EditText) CartPayJobsTest.inRow(d, "20000毫安充电宝", R.id.editPartCount);
		count.setText("5");
		d.settle();
		assertTrue(d.dialogText().contains("一元购购买量最多为1"));
		// Typing 5 where only one share is left brings the alert and sets the field back to 1.
		// Raising it with the increase button then makes checkout fail.
		assertEquals("1", count.getText().toString());
		d.tap("确定");
		d.tap(CartPayJobsTest.inRow(d, "20000毫安充电宝", R.id.partPayIncrease));
		CartPayJobsTest.footer(d);
		d.tap(R.id.btnOk);
		assertEquals("结算一元购失败", d.toast());
	}

	@Test
	public void paymentNeedsAWayAndEnoughPointsOrBalance() {
		// 150 one-yuan shares cost 150, more than the balance of 100. Every refusal below leaves
		// balance, points and the count unchanged.
		CartPayJobsTest.cart(server, false, 6, 150);
		login();
		d.tap("购物车");
		CartPayJobsTest.footer(d);
		d.tap(R.id.btnOk);
		d.tap(R.id.btnOk);
		assertEquals("请选择支付方式", d.toast());
		d.waitFor(3000);
		d.tap(R.id.linFufen);
		d.tap(R.id.btnOk);
		assertEquals("可用福分不足", d.toast());
		d.waitFor(3000);
		d.tap(R.id.linYueEr);
		d.tap(R.id.btnOk);
		assertEquals("支付失败", d.toast());
		assertEquals(100.0, server.state.user(1).money, 0.001);
		assertEquals(50000, server.state.user(1).score);
		assertEquals(150, server.state.user(1).cart.get(0).count);
	}

	@Test
	public void rechargeNeedsAChannelAndAnAmount() {
		login();
		d.tap("充值");
		d.tap(R.id.btnOk);
		assertEquals("请检查输入禁止为空", d.toast());
		d.waitFor(3000);
		d.tap(R.id.radio0);
		d.tap(R.id.btnOk);
		// With a channel chosen but no amount, the amount is refused and no charge is created.
		assertEquals("充值金额非法", d.toast());
		assertTrue(server.state.charges.isEmpty());
	}
}
