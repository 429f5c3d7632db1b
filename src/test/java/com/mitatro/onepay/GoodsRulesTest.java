/*
 * Checks the screen rules a logged-out user meets: account entries in the home menu open the login
 * screen until login() is called, the cart buttons on screens 1 and 10 refuse with a toast and
 * leave both carts of user 1 empty, and screen 189 with no calculation data falls back to the
 * login screen.
 */
package com.mitatro.onepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitatro.onepay.util.StaticClass;

import org.junit.Test;

/** The branches of the goods screens: what needs a login, and the calculation without data. */
public class GoodsRulesTest extends ScreenBase {

	/**
	 * Each call starts again from screen 0, so one entry's screen never hides the next entry, and
	 * the item is the assertion message, so a failure names the entry.
	 */
	private void menuOpens(String item, String title) {
		d.open(0);
		d.tap(item);
		assertEquals(item, title, d.text(R.id.txtMenuTitle));
	}

	@Test
	public void homeMenuOpensItsScreensAndSendsLoggedOutUsersToLogin() {
		String[] items = { "全额购", "邀请红包", "新手指南", "关于我们", "注册登录", "在线充值", "幸运晒单", "分销代理" };
		String[] titles = { "全额购", "邀请红包", "新手指南", "关于我们", "登录", "登录", "登录", "登录" };
		for (int i = 0; i < items.length; i++) menuOpens(items[i], titles[i]);
		// 线下服务 is the one entry that stays on the home title and answers with a toast instead.
		menuOpens("线下服务", "微京商城");
		assertEquals("暂无此功能", d.toast());

		login();
		menuOpens("注册登录", "我的一元购");
		menuOpens("在线充值", "账户充值");
		menuOpens("幸运晒单", "幸运晒单");
		menuOpens("分销代理", "分销代理");
	}

	@Test
	public void addingToACartNeedsALogin() {
		d.open(1);
		d.tap(R.id.imgBuy);
		assertEquals("请先登录后操作", d.toast());
		d.open(10);
		d.tap(R.id.imgAddtoPackage);
		assertEquals("请先登录后操作", d.toast());
		assertTrue(server.state.user(1).cart.isEmpty() && server.state.user(1).cartQe.isEmpty());
	}

	@Test
	public void calculationWithoutDataGoesToTheLoginScreen() {
		// Emptied because this static map outlives earlier tests in the same JVM.
		StaticClass.calculatetHashMap.clear();
		d.open(189);
		assertEquals("登录", d.text(R.id.txtMenuTitle));
	}
}
