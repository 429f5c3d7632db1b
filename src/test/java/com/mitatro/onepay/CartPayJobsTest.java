/*
 * Runs the cart, checkout, payment, recharge and JD pay flows through the app's screens against
 * the server's state, then checks both the screen text and what the server recorded. Rows are put
 * straight into user 1's carts through cart(). Rows are found by their shown text with inRow(),
 * and footer() scrolls the cart list so its totals and buttons can be found. Three tests build
 * cart and recharge adapters by hand and rebind one row view to other rows. They check that a
 * typed value is reported once, for the row the view shows last.
 */
package com.mitatro.onepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatro.onepay.adapter.BalanceAdapter;
import com.mitatro.onepay.adapter.ShoppingCardAdapter;
import com.mitatro.onepay.adapter.ShoppingCardAdapter_copy;
import com.mitatro.onepay.util.StaticClass;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import stubserver.State;

/** The jobs of issue 11: carts, checkout and payment, recharge, JD pay, each as a user runs it. */
public class CartPayJobsTest extends ScreenBase {

	/** A row in the demo user's one-yuan (qe false) or full-price cart on the server. */
	static void cart(stubserver.ShopServer server, boolean qe, int id, int count) {
		// Writes into the server state for user 1 without going through the app. With qe true the
		// row goes to cartQe, which the tests below show on the txtAllPay tab.
		State.CartRow row = new State.CartRow();
		row.id = id;
		row.count = count;
		State.User u = server.state.user(1);
		(qe ? u.cartQe : u.cart).add(row);
	}

	/** The view with this id in the list row that shows this text. */
	static View inRow(Driver d, String text, int id) {
		// The text must be shown inside a list row. The loop climbs until the parent is the
		// AdapterView, so v is the row view and the id is searched only inside that row.
		View v = d.viewWithText(text);
		while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
		return v.findViewById(id);
	}

	/** Scrolls the shown cart list to its footer (totals and buttons), as a user does. */
	static void footer(Driver d) {
		// Uses the one-yuan list if it is shown, otherwise the full-price list.
		ListView list = d.view(R.id.listViewOnePay) != null ? d.view(R.id.listViewOnePay) : d.view(R.id.listViewAllPay);
		// The last position holds the footer. Driver only finds shown views, so the totals and
		// btnOk can't be reached until it is scrolled into view.
		list.setSelection(list.getCount() - 1);
		d.settle();
	}

	@Test
	public void cartsShowTheirTotalsTakeEditsAndCheckOutEachRowsCount() {
		login();
		d.tap("所有商品");
		d.tap(inRow(d, "小米手环4", R.id.imgBuy));
		d.tap(inRow(d, "20000毫安充电宝", R.id.imgBuy));
		// These two rows go to the full-price cart. Item 101 at 39 and item 102 at 29 give 39×1 +
		// 29×2 = 97.00, which is checked below.
		cart(server, true, 101, 1);
		cart(server, true, 102, 2);
		d.tap("购物车");
		d.tap(R.id.txtAllPay);
		footer(d);
		assertEquals("97.00", d.text(R.id.txtBuyMoney));
		assertEquals("结算全额购", d.text(R.id.btnOk));
		// Deleting the 折叠雨伞 row (item 102) leaves only 101 with count 1, hence the totals 1.0 and
		// 39.0.
		d.tap(inRow(d, "折叠雨伞", R.id.imgPartDel));
		assertEquals("删除成功", d.toast());
		assertEquals(101, demo().cartQe.get(0).id);
		footer(d);
		assertEquals("1.0", d.text(R.id.txtBuyNumber));
		assertEquals("39.0", d.text(R.id.txtBuyMoney));
		d.tap(R.id.btnClearOk);
		assertEquals("清空购物车成功", d.toast());
		assertTrue(demo().cartQe.isEmpty());
		d.tap(R.id.txtOnePay);
		d.tap(inRow(d, "20000毫安充电宝", R.id.imgPartDel));
		assertEquals(1, demo().cart.size());
		((EditText) inRow(d, "小米手环4", R.id.editPartCount)).setText("3");
		footer(d);
		assertEquals("3.0", d.text(R.id.txtBuyMoney));
		d.tap(R.id.btnOk);
		assertEquals("支付结算", d.text(R.id.txtMenuTitle));
		assertEquals("3.00", d.text(R.id.txtTotal));
		assertEquals(3, demo().cart.get(0).count);
	}

	/** A count typed back to the row's first count reaches the totals and the checkout. */
	@Test
	public void aCountTypedBackToTheFirstOneIsTheOneCheckedOut() {
		cart(server, false, 8, 1);
		login();
		d.tap("购物车");
		EditText count = (EditText) inRow(d, "不锈钢保温杯", R.id.editPartCount);
		count.setText("3");
		// The count goes to 3 and then back to 1. The totals and the checkout must follow the last
		// edit even when it equals the starting count.
		count.setText("1");
		footer(d);
		assertEquals("1.0", d.text(R.id.txtBuyMoney));
		d.tap(R.id.btnOk);
		assertEquals("1.00", d.text(R.id.txtTotal));
	}

	/** One one-yuan cart row as the cart screen's list holds it. */
	private static HashMap<String, String> cartRow(String title, int count) {
		HashMap<String, String> row = new HashMap<>();
		// thumb holds a drawable's resource id written as text.
		row.put("thumb", "" + R.drawable.default_no_roundimg);
		row.put("title", title);
		row.put("yunjiage", "1.00");
		row.put("cart_gorenci", "" + count);
		row.put("shenyurenshu", "10");
		row.put("zongrenshu", "10");
		row.put("isFull", "false");
		return row;
	}

	/** A cart row view that a list hands back for another row reports a typed count once, for the row it shows. */
	@Test
	public void aRecycledCartRowReportsATypedCountOnceForItsOwnRow() {
		List<String> reports = new ArrayList<>();
		ShoppingCardAdapter adapter = new ShoppingCardAdapter(RuntimeEnvironment.getApplication(),
				Arrays.asList(cartRow("甲", 1), cartRow("乙", 2)), new ShoppingCardAdapter.InterItemDel() {
					public void onDelClick(int position, boolean isFull, int type) {
						reports.add("del " + position);
					}

					public void onCountClick(int position, boolean isFull, int count) {
						reports.add(position + ":" + count);
					}

					public void onTooLarge(boolean isFull, int count) {
						reports.add("max " + count);
					}
				});
		// The view is built for row 0 (count 1) and then rebound to row 1 (count 2). Typing 5 must
		// give exactly one report, for position 1, with nothing from the first binding.
		View row = adapter.getView(0, null, null);
		adapter.getView(1, row, null);
		((EditText) row.findViewById(R.id.editPartCount)).setText("5");
		assertEquals(Arrays.asList("1:5"), reports);
	}

	/** The plain cart adapter shows a one-yuan row and a full-price row. */
	@Test
	public void thePlainCartAdapterShowsBothKindsOfRow() {
		HashMap<String, String> part = new HashMap<>(), full = new HashMap<>();
		part.put("isFull", "false");
		part.put("title", "甲");
		part.put("editPcount", "2");
		full.put("isFull", "true");
		full.put("title", "乙");
		full.put("fullTotal", "39.00");
		full.put("fullCount", "1");
		ShoppingCardAdapter_copy adapter = new ShoppingCardAdapter_copy(RuntimeEnvironment.getApplication(), Arrays.asList(part, full));
		// The part row takes its count from editPcount and keeps linAllPay hidden. The same view,
		// reused for the full row, must show linAllPay again and replace the count with fullCount.
		View row = adapter.getView(0, null, null);
		assertEquals("2", ((TextView) row.findViewById(R.id.editPartCount)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.linAllPay).getVisibility());
		row = adapter.getView(1, row, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.linAllPay).getVisibility());
		assertEquals("39.00", ((TextView) row.findViewById(R.id.txtAllMoney)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.editPartCount)).getText().toString());
	}

	@Test
	public void aCartsAnswerThatComesAfterTheOtherTabWasChosenLeavesTheFooter() {
		cart(server, false, 2, 3);
		login();
		d.tap("购物车");
		footer(d);
		TextView number = d.view(R.id.txtBuyNumber);
		// bottom is btnOk's parent, the bar whose visibility is checked below.
		View bottom = (View) d.view(R.id.btnOk).getParent();
		d.view(R.id.txtAllPay).performClick(); // the empty full-price cart is asked for
		d.awaitThreads();
		synchronized (server.state) { // its answer is read only once the one-yuan cart is chosen again
			d.view(R.id.txtOnePay).performClick();
			// Runs the full-price answer that is already waiting. The assertions check that it
			// neither empties the one-yuan count of 3 nor hides the footer.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("3.0", number.getText().toString());
			assertEquals(View.VISIBLE, bottom.getVisibility());
		}
		// Once the lock is released, settle lets the one-yuan request finish.
		d.settle();
	}

	@Test
	public void checkoutListsTheOrderSetsTheAddressAndPaysWithTheBalance() {
		// A second address for user 1, so checkout lists it and tapping its row makes it the
		// default.
		State.Address other = new State.Address();
		other.id = 72;
		other.uid = 1;
		other.sheng = "北京市";
		other.shi = "北京市";
		other.xian = "海淀区";
		other.jiedao = "中关村大街1号";
		other.shouhuoren = "李四";
		other.mobile = "13800138001";
		server.state.addresses.add(other);
		cart(server, false, 2, 3);
		cart(server, false, 8, 2);
		login();
		d.tap("购物车");
		footer(d);
		d.tap(R.id.btnOk);
		// 3 + 2 one-yuan shares at 1.00 each give 5.00, and paying from the balance below takes
		// 100 down to 95.
		assertEquals("5.00", d.text(R.id.txtTotal));
		assertEquals("2人次", ((TextView) inRow(d, "不锈钢保温杯", R.id.txtCount)).getText().toString());
		// The row shows the receiver and the phone separated by two spaces.
		d.tap(inRow(d, "李四  13800138001", R.id.txtName));
		assertEquals("设置默认地址成功", d.toast());
		assertTrue(other.isDefault);
		d.tap(R.id.linYueEr);
		d.tap(R.id.btnOk);
		assertEquals("支付成功", d.toast());
		assertEquals(95.0, demo().money, 0.001);
		assertEquals(50000, demo().score);
		assertTrue(demo().cart.isEmpty());
		assertEquals(3 + 5, server.state.countOf(1, 2));
	}

	@Test
	public void pointsPayForTheFullPriceCart() {
		cart(server, true, 102, 1);
		login();
		d.tap("购物车");
		d.tap(R.id.txtAllPay);
		footer(d);
		d.tap(R.id.btnOk);
		assertEquals("29.00", d.text(R.id.txtTotal));
		// linFufen pays in points. A 29.00 total costs 29000 points (50000 down to 21000), so 1000
		// points per yuan, and the balance stays 100.
		d.tap(R.id.linFufen);
		d.tap(R.id.btnOk);
		assertEquals("支付成功", d.toast());
		assertEquals(50000 - 29000, demo().score);
		assertEquals(100.0, demo().money, 0.001);
		assertEquals(1, server.state.goods(102).sold);
		assertTrue(demo().cartQe.isEmpty());
	}

	@Test
	public void anOnlineChannelGoesToThePaymentStandInWhichAnswersUnpaid() {
		cart(server, false, 2, 2);
		login();
		d.tap("购物车");
		footer(d);
		d.tap(R.id.btnOk);
		// radio0 sends the wx channel. The amount is in hundredths: 2 shares at 1.00 give 200.
		d.tap(R.id.radio0);
		d.tap(R.id.btnOk);
		State.Charge charge = server.state.charges.get(server.state.charges.size() - 1);
		assertEquals("wx", charge.channel);
		assertEquals(200, charge.amount);
		assertTrue(d.dialogText().contains("支付失败!"));
		d.tap("确定");
		// The payment failed, so the cart row still holds count 2.
		assertEquals(2, demo().cart.get(0).count);
		d.waitFor(3000);
		// Makes the next payment answer success. radio2 sends upacp, and 前往查看 opens the 我的一元购
		// screen.
		PaymentActivity.setTestPayResult("success");
		d.tap(R.id.radio2);
		d.tap(R.id.btnOk);
		assertEquals("upacp", server.state.charges.get(server.state.charges.size() - 1).channel);
		assertTrue(d.dialogText().contains("支付已成功!"));
		d.tap("前往查看");
		assertEquals("我的一元购", d.text(R.id.txtMenuTitle));
	}

	@Test
	public void rechargeChargesTheAmountThroughTheChosenChannel() {
		login();
		d.tap("充值");
		assertEquals("100.00", d.text(R.id.txtBalance));
		d.tap("30元");
		d.tap(R.id.radio2);
		d.tap(R.id.btnOk);
		State.Charge charge = server.state.charges.get(server.state.charges.size() - 1);
		assertEquals("upacp", charge.channel);
		assertEquals("recharge", charge.kind);
		// The 30元 choice becomes 3000 with kind recharge. The payment answers failure, so the
		// balance stays 100.
		assertEquals(3000, charge.amount);
		assertTrue(d.dialogText().contains("支付失败!"));
		assertEquals(100.0, demo().money, 0.001);
	}

	/** The amount field, bound again for other rows, reports a typed amount once. */
	@Test
	public void aRechargeAmountFieldBoundAgainReportsATypedAmountOnce() {
		List<String> reports = new ArrayList<>();
		BalanceAdapter adapter = new BalanceAdapter(RuntimeEnvironment.getApplication(), Arrays.asList("10元", ""));
		adapter.setInterBalanceItemClcik((position, number) -> reports.add(position + ":" + number));
		// The field is bound to row 1, then row 0, then row 1 again. Typing 25 must give exactly
		// one report, not one for each binding.
		View row = adapter.getView(1, null, null);
		adapter.getView(0, row, null);
		adapter.getView(1, row, null);
		((EditText) row.findViewById(R.id.itemTxt)).setText("25");
		assertEquals(Arrays.asList("5:25.0"), reports);
	}

	@Test
	public void jdPayLoadsTheServersPageAndEndsWithTheAddressItReaches() {
		login();
		d.tap("充值");
		d.tap("20元");
		// radio1 opens JDPayActivity rather than a payment dialog, and the page's URL carries user
		// id 1, the app token and the jdpay_wap channel.
		d.tap(R.id.radio1);
		d.tap(R.id.btnOk);
		assertTrue(d.activity() instanceof JDPayActivity);
		WebView web = d.view(R.id.webView);
		assertEquals(server.url() + "/tools/jdpay?from=app&user_id=1&app_token=" + StaticClass.app_token + "&channel=jdpay_wap",
				shadowOf(web).getLastLoadedUrl());
		State.Charge charge = server.state.charges.get(0);
		assertEquals("jdpay_wap", charge.channel);
		// Lets one second pass on the app's clock. By then the page has been handed a wap_pay call
		// that carries the charge's order_no.
		d.waitFor(1000);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:wap_pay({"));
		assertTrue(shadowOf(web).getLastLoadedUrl().contains(charge.order_no));
		// The fail path brings JD's failure dialog. 前往查看 returns to MainActivity, which shows its
		// own failure dialog, and a second try then ends on the success path.
		reach(web, "/tools/pay/fail?order_no=1");
		assertTrue(d.dialogText().contains("京东支付失败!"));
		d.tap("前往查看");
		assertTrue(d.activity() instanceof MainActivity);
		assertTrue(d.dialogText().contains("支付失败!"));
		d.tap("确定");
		d.waitFor(3000);
		d.tap(R.id.btnOk);
		reach(d.view(R.id.webView), "/tools/pay/success?order_no=2");
		d.tap("前往查看");
		assertTrue(d.dialogText().contains("支付已成功!"));
	}

	/** What the page's script does under a browser: it moves the WebView to this address. */
	private void reach(WebView web, String path) {
		// Calls both client callbacks in the order a page navigation reaches them, then settles so
		// the app can react.
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, server.url() + path);
		client.onPageStarted(web, server.url() + path, null);
		d.settle();
	}
}
