/*
 * Runs a user's account screens against the server state: one-yuan and full-price buy records with
 * their tabs, paging and detail screens, won goods and the share form, shipping addresses added,
 * edited, made default and deleted, the first address that also stores a real name and ID number,
 * and the invitation pages. Each test checks both what the screens show and what server.state
 * recorded. Where a tap leads is told by the fragment class in the main container and by the
 * StaticClass fields the tap leaves behind.
 */
package com.mitatro.onepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;

import com.mitatro.onepay.fragment.FragmentAddAddress;
import com.mitatro.onepay.fragment.FragmentAddAddressFirst;
import com.mitatro.onepay.fragment.FragmentChargeDetail;
import com.mitatro.onepay.fragment.FragmentDistributeInviteFriend;
import com.mitatro.onepay.fragment.FragmentManageAddress;
import com.mitatro.onepay.fragment.FragmentOnePayRecordDetail;
import com.mitatro.onepay.fragment.FragmentProductDetailAll;
import com.mitatro.onepay.fragment.FragmentSharePayShow;
import com.mitatro.onepay.util.StaticClass;

import org.junit.Test;

import stubserver.State;

/** Issue 12: buy records, won goods, addresses and the invitation pages, as a user runs them. */
public class RecordsAddressJobsTest extends ScreenBase {
	/** A time as the records show it. */
	static final String DAY_TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";

	/**
	 * Lets a test tell which screen a tap led to by its fragment class rather than by its title.
	 */
	private Fragment shown() {
		return ((MainActivity) d.activity()).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/**
	 * getCount counts every row, including those not laid out, while tapInRow reaches rows through
	 * getChildAt, which holds only rows on screen.
	 */
	private AdapterView<?> list() {
		return d.list(R.id.listView);
	}

	/** Taps a view inside row n of the screen's list. */
	private void tapInRow(int n, int id) {
		d.tap(list().getChildAt(n).findViewById(id));
	}

	/**
	 * Linear search by id; null means the address is gone, which is how the delete is checked.
	 */
	private State.Address address(int id) {
		for (State.Address a : server.state.addresses) if (a.id == id) return a;
		return null;
	}

	/** Picks province, city and county through the pickers, each from its popup list. */
	static void pickRegion(Driver d, String province, String city, String county) {
		d.tap(R.id.txtProvince);
		d.tap(province);
		d.tap(R.id.txtCity);
		d.tap(city);
		d.tap(R.id.txtCountry);
		d.tap(county);
	}

	@Test
	public void oneYuanRecordsFilterByTabAndTheDetailLeadsToGoodsOrAddresses() {
		login();
		d.tap("我的一元购记录");
		assertEquals(5, list().getCount());
		d.tap(R.id.txtComing);
		assertEquals(2, list().getCount());
		d.tapRow(R.id.listView, 0);
		assertTrue(shown() instanceof FragmentOnePayRecordDetail);
		assertEquals("进行中", d.text(R.id.txtState));
		d.tap("追加购买");
		assertTrue(shown() instanceof FragmentProductDetailAll);
		// 追加购买 hands the period id, 4, and the one-yuan flag to the goods detail through
		// StaticClass.
		assertEquals(4, StaticClass.ItemId);
		assertTrue(StaticClass.isOnePayDetail);

		d.open(119);
		d.tap(R.id.txtPublished);
		assertEquals(3, list().getCount());
		assertTrue(d.text(R.id.txtTime).matches(DAY_TIME));
		d.tapRow(R.id.listView, 1);
		assertEquals("已揭晓", d.text(R.id.txtState));
		assertTrue(d.text(R.id.txtTime).matches(DAY_TIME));
		assertEquals("20000毫安充电宝", d.text(R.id.txtTitle));
		d.tap("管理收货地址");
		assertTrue(shown() instanceof FragmentManageAddress);
	}

	@Test
	public void aTabsAnswerThatComesAfterAnotherTabWasChosenLeavesItsRows() {
		login();
		d.tap("我的一元购记录");
		d.view(R.id.txtComing).performClick(); // its 2 rows are asked for
		d.awaitThreads();
		// The 全部 click and the main looper's pending work both run while the lock is held, so 全部
		// is chosen before the 进行中 answer is read; the count after settling then shows the late
		// answer was dropped rather than replacing the five rows with two.
		synchronized (server.state) { // their answer is read only once 全部 is chosen again
			d.view(R.id.txtAll).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(5, list().getCount());
		}
		d.settle();
		assertEquals(5, list().getCount());
	}

	@Test
	public void fullPriceRecordsTabsAndARowOpensTheGoods() {
		login();
		d.tap("全额购物");
		assertEquals(1, list().getCount());
		d.tap(R.id.txtComing);
		assertEquals(0, list().getCount());
		d.tap(R.id.txtPublished);
		assertEquals(1, list().getCount());
		d.tapRow(R.id.listView, 0);
		assertTrue(shown() instanceof FragmentProductDetailAll);
		assertEquals(101, StaticClass.ItemId);
		assertFalse(StaticClass.isOnePayDetail);
	}

	@Test
	public void fullPriceRecordsPulledDownWhileATabLoadsEndTheWait() throws Exception {
		// Passed both to slowServer and to running to pick out the load of the tab's records.
		String request = "com.mitatro.onepay.fragment.FragmentTotalPay_New$GetOnePayGoodRecordRunnable";
		login();
		d.tap("全额购物");
		d.waitFor(1500); // the first load's wait dialog is gone
		Thread slow = slowServer(request, 2, null);
		d.view(R.id.txtPublished).performClick(); // the tab's load waits on the server...
		while (running(request) < 1) Thread.sleep(10);
		d.pull(R.id.listView, true); // ...while the list is pulled down
		slow.join();
		d.waitFor(1500);
		// An empty dialog text means no wait dialog stayed open after both loads ended.
		assertEquals("", d.dialogText());
		assertEquals(1, list().getCount());
	}

	@Test
	public void fullPriceRecordsOpenedByIdArePagedForTheUser() {
		// Ten more buys of goods 102 for user 1; with the one record the user already has that
		// makes eleven, a first page of 10 and one more row after pulling up.
		for (int i = 0; i < 10; i++) {
			State.JfBuy b = new State.JfBuy();
			b.id = 2000 + i;
			b.uid = 1;
			b.goodsId = 102;
			b.count = 1;
			b.money = 29;
			b.time = State.now();
			server.state.jfBuys.add(b);
		}
		login();
		d.open(234);
		d.tap(R.id.txtAll);
		assertEquals(10, list().getCount());
		d.pull(R.id.listView, false);
		assertEquals(11, list().getCount());
		assertTrue(d.text(R.id.txtTime).matches(DAY_TIME));
		// Row 10 is the eleventh, the one the second page brought; it opens goods 101, not 102, so
		// it is the user's older record.
		d.tapRow(R.id.listView, 10);
		assertTrue(shown() instanceof FragmentProductDetailAll);
		assertEquals(101, StaticClass.ItemId);
		assertFalse(StaticClass.isOnePayDetail);
	}

	@Test
	public void wonGoodsShareOpensTheShareFormForThatWin() {
		login();
		d.tap("获得的商品");
		assertEquals(2, list().getCount());
		assertEquals("20000毫安充电宝", d.text(R.id.txtTitle));
		d.tap("晒单");
		assertTrue(shown() instanceof FragmentSharePayShow);
		assertEquals("23", StaticClass.commentId);
		assertTrue(StaticClass.commentisOnePay);
	}

	@Test
	public void addAnAddressThenMakeItDefaultAndDeleteTheOld() {
		login();
		d.tap("收货地址");
		assertEquals("张三  13800138000", d.text(R.id.txtName));
		d.tap(R.id.txtAdd);
		assertTrue(shown() instanceof FragmentAddAddress);
		assertEquals("", d.text(R.id.editRecever));
		d.type(R.id.editRecever, "李四");
		d.type(R.id.editPhoneNumber, "13700137000");
		pickRegion(d, "浙江省", "杭州市", "西湖区");
		d.type(R.id.editStreetAddress, "文三路5号");
		d.tap(R.id.btnOk);
		assertEquals("操作成功", d.toast());
		// The new address is found as the last id the server issued, nextId - 1; unlike the first
		// address below, it does not become the default.
		State.Address added = address(server.state.nextId - 1);
		assertEquals("浙江省杭州市西湖区文三路5号李四", added.sheng + added.shi + added.xian + added.jiedao + added.shouhuoren);
		assertFalse(added.isDefault);

		d.back();
		// Three rows now, the new one at index 1: the default tap goes to it, and the delete to
		// row 0, address 71.
		assertEquals(3, list().getCount());
		tapInRow(1, R.id.txtDefault);
		assertEquals("操作成功", d.toast());
		assertTrue(added.isDefault);
		assertFalse(address(71).isDefault);
		tapInRow(0, R.id.txtDelete);
		assertEquals("操作成功", d.toast());
		assertNull(address(71));
		assertEquals("李四  13700137000", d.text(R.id.txtName));
	}

	@Test
	public void editAnAddressFromTheList() {
		login();
		d.tap("收货地址");
		// Tapped by its text, which reaches the edit button of address 71, 张三's.
		d.tap("编辑");
		assertTrue(shown() instanceof FragmentAddAddress);
		assertEquals("张三", d.text(R.id.editRecever));
		assertEquals("南山区", d.text(R.id.txtCountry));
		d.type(R.id.editStreetAddress, "科技园路2号");
		d.tap(R.id.btnOk);
		assertEquals("操作成功", d.toast());
		assertEquals("科技园路2号", address(71).jiedao);
	}

	@Test
	public void theFirstAddressCarriesRealNameAndIdCard() {
		// Logs in by hand as a user other than login()'s, stored as users.get(1) with uid 2, so
		// 收货地址 opens the first-address form.
		d.open(9);
		d.type(R.id.editName, "13900139000");
		d.type(R.id.editPassword, PASSWORD);
		d.tap(R.id.btnLogin);
		d.tap("收货地址");
		assertTrue(shown() instanceof FragmentAddAddressFirst);
		assertEquals(d.activity().getText(R.string.server_content).toString(), d.text(R.id.txtLowContent));
		d.type(R.id.editName, "王五");
		d.type(R.id.editIdNumber, "110101199202023456");
		d.type(R.id.editRecever, "王五");
		d.type(R.id.editPhoneNumber, "13900139000");
		pickRegion(d, "北京市", "北京市", "海淀区");
		d.type(R.id.editStreetAddress, "中关村大街1号");
		d.tap(R.id.btnOk);
		// This form answers 修改成功 rather than 操作成功, and stores the real name and ID number on the
		// user along with an address that is made the default.
		assertEquals("修改成功", d.toast());
		State.User u = server.state.users.get(1);
		assertEquals("王五 110101199202023456", u.rel_name + " " + u.rel_carid);
		State.Address a = address(server.state.nextId - 1);
		assertEquals(2, a.uid);
		assertTrue(a.isDefault);
		assertEquals("北京市北京市海淀区中关村大街1号", a.sheng + a.shi + a.xian + a.jiedao);
	}

	@Test
	public void invitationMenuLeadsToInvitedFriendsAndCommissions() {
		login();
		d.open(54);
		assertEquals("880001", d.text(R.id.txtInvitedCode));
		d.tapRow(R.id.listView, 0);
		assertTrue(shown() instanceof FragmentDistributeInviteFriend);
		// Reopened so the second row is tapped from the same menu as the first.
		d.open(54);
		d.tapRow(R.id.listView, 1);
		assertTrue(shown() instanceof FragmentChargeDetail);
		assertEquals(2, list().getCount());
		assertNotNull(d.viewWithText("139****9000"));
		assertNotNull(d.viewWithText("10.00"));
	}
}
