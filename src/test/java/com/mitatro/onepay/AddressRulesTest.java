/*
 * Drives the two address forms through the app's screens and checks the toast each bad input gets:
 * empty fields, a city or district picked before its parent, and a bad phone number. Each test
 * ends by checking that the server still holds its single address.
 */
package com.mitatro.onepay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Issue 12: the input rules of the address forms (44 and 124); nothing reaches the server. */
public class AddressRulesTest extends ScreenBase {

	/**
	 * Clears the toast record first, so a tap that shows no toast returns null rather than an
	 * earlier toast's text.
	 */
	private String toastOnTap(int id) {
		ShadowToast.reset();
		d.tap(id);
		return d.toast();
	}

	@Test
	public void addAddressFormChecksFieldsPhoneAndPickerOrder() {
		d.open(44);
		assertEquals("请检查必填项禁止为空", toastOnTap(R.id.btnOk));
		assertEquals("请先选择省", toastOnTap(R.id.txtCity));
		assertEquals("请先选择省", toastOnTap(R.id.txtCountry));
		d.tap(R.id.txtProvince);
		d.tap("广东省");
		assertEquals("请先选择市", toastOnTap(R.id.txtCountry));
		d.tap(R.id.txtCity);
		d.tap("深圳市");
		// another province: its cities must be picked anew, not the old city's index
		d.tap(R.id.txtProvince);
		d.tap("北京市");
		assertEquals("请先选择市", toastOnTap(R.id.txtCountry));
		RecordsAddressJobsTest.pickRegion(d, "北京市", "北京市", "朝阳区");
		d.type(R.id.editRecever, "李四");
		d.type(R.id.editStreetAddress, "建国路1号");
		// The phone has ten digits and every other field is filled, so the phone format check is
		// the one this tap reaches.
		d.type(R.id.editPhoneNumber, "1370013700");
		assertEquals("手机号码格式不正确", toastOnTap(R.id.btnOk));
		assertEquals(1, server.state.addresses.size());
	}

	@Test
	public void firstAddressFormNeedsAllEightFieldsAndAPhone() {
		d.open(124);
		assertEquals("请先选择省", toastOnTap(R.id.txtCity));
		RecordsAddressJobsTest.pickRegion(d, "广东省", "广州市", "天河区");
		d.type(R.id.editName, "王五");
		d.type(R.id.editRecever, "王五");
		d.type(R.id.editStreetAddress, "天河路1号");
		// The phone has eleven digits but is refused further down. The ID field is still blank
		// here, so the empty-field check answers first.
		d.type(R.id.editPhoneNumber, "23900139000");
		assertEquals("请检查必填项禁止为空", toastOnTap(R.id.btnOk));
		d.type(R.id.editIdNumber, "110101199202023456");
		assertEquals("手机号码格式不正确", toastOnTap(R.id.btnOk));
		assertEquals(1, server.state.addresses.size());
	}
}
