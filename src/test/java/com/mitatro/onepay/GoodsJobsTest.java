package com.mitatro.onepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatro.onepay.adapter.HomeNowPublishAdapter;
import com.mitatro.onepay.util.StaticClass;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.State;

/** The goods jobs of issue 9, each as a user runs it from MainActivity against the stand-in server. */
public class GoodsJobsTest extends ScreenBase {

	private int rows(int id) {
		return d.list(id).getCount();
	}

	private String web() {
		WebView w = d.view(R.id.webView);
		return shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Main tab screen (its menu entry menu) pulled up to two pages of 10, left for home and opened
	 * again, which shows the two pages it keeps; then pulled up once more: the rows it shows.
	 */
	private int reopenedAndPulledUp(int screen, String menu) {
		d.open(screen);
		d.pull(R.id.listView, false);
		assertEquals(20, rows(R.id.listView));
		d.tap("首页");
		d.tap(menu);
		assertEquals(20, rows(R.id.listView));
		d.pull(R.id.listView, false);
		return rows(R.id.listView);
	}

	/** The threads of java.util.Timer alive now. */
	private static Set<Thread> timers() {
		Set<Thread> set = new HashSet<>();
		for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Timer-")) set.add(t);
		return set;
	}

	/** The countdown shown, in whole seconds. */
	private int countdown() {
		return Integer.parseInt(d.text(R.id.txtCountMinute)) * 60 + Integer.parseInt(d.text(R.id.txtCountSecond));
	}

	/** A one-yuan period of its own goods (sid = id), all shares open. */
	private State.Period addPeriod(int id, int total) {
		State.Period p = new State.Period();
		p.id = p.sid = id;
		p.cateid = 3;
		p.qishu = 1;
		p.zongrenshu = total;
		p.money = total;
		p.title = "商品" + id;
		p.thumb = "uploads/goods/1.png";
		server.state.periods.add(p);
		return p;
	}

	/** That many periods of one share, 600 on, each bought by user 2 and announced at once. */
	private void announcedPeriods(int count) {
		synchronized (server.state) {
			server.state.settings.announceSeconds = 0;
			for (int i = 0; i < count; i++) server.state.buyShares(server.state.user(2), addPeriod(600 + i, 1), 1);
			server.state.refresh();
		}
	}

	/** The last share of period 4 is bought by user 2: the period counts down 20 s to its announcement. */
	private void sellOutPeriod4() {
		synchronized (server.state) {
			server.state.settings.announceSeconds = 20;
			server.state.buyShares(server.state.user(2), server.state.period(4), 1);
		}
	}

	/** Period 9, a third period of period 4's goods, sells out first and counts down 40 s; then period 4, 20 s. */
	private void sellOutPeriods9And4() {
		synchronized (server.state) {
			State.Period p = addPeriod(9, 1);
			p.sid = 3;
			p.qishu = 3;
			server.state.settings.announceSeconds = 40;
			server.state.buyShares(server.state.user(2), p, 1);
		}
		sellOutPeriod4();
	}

	@Test
	public void homeShowsCarouselAndListsRefreshesAndOpensGoods() {
		sellOutPeriod4();
		d.open(0);
		d.tapRow(R.id.gridNowPublish, 0);
		assertEquals("商品详情", d.text(R.id.txtMenuTitle));
		assertEquals("正在揭晓", d.text(R.id.txtPublishState));
		d.back();
		assertEquals(2, ((ViewGroup) d.view(R.id.ll)).getChildCount());
		assertEquals(2, ((ViewGroup) d.view(R.id.viewpager)).getChildCount());
		assertEquals("20000毫安充电宝", ((TextView) ((ViewGroup) d.view(R.id.gridNowPublish)).getChildAt(0).findViewById(R.id.txtTitle)).getText());
		assertEquals(3, rows(R.id.gridNewPublish));
		assertEquals(4, rows(R.id.listSoonPublish));

		synchronized (server.state) {
			server.state.period(6).title = "智能电饭煲二代";
		}
		d.pull(R.id.pullScrollView, true);
		assertTrue(d.viewWithText("智能电饭煲二代") != null);

		// leaving the home screen while it counts down: the countdown's end must not stop the app
		d.tap("所有商品");
		d.waitFor(21000);
		assertEquals("所有商品", d.text(R.id.txtMenuTitle));
	}

	/** A now-publish row made while the grid holds another number of rows (as on a scroll) shows its own goods, and only its own time. */
	@Test
	public void aNowPublishRowMadeOnAScrollShowsItsOwnGoods() {
		List<HashMap<String, String>> goods = new ArrayList<>();
		for (String title : new String[] { "甲", "乙" }) {
			HashMap<String, String> row = new HashMap<>();
			row.put("title", title);
			goods.add(row);
		}
		goods.get(0).put("q_end_time", "" + (System.currentTimeMillis() / 1000 + 600));
		HomeNowPublishAdapter adapter = new HomeNowPublishAdapter(RuntimeEnvironment.getApplication(), goods, () -> {});
		GridView grid = new GridView(RuntimeEnvironment.getApplication());
		View row = adapter.getView(1, null, grid);
		assertEquals("乙", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
		// the view bound again, to goods counting down and then to goods with no end time, shows no time
		adapter.getView(0, row, grid);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((TextView) row.findViewById(R.id.txtTime)).getText().length() > 0);
		adapter.getView(1, row, grid);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ((TextView) row.findViewById(R.id.txtTime)).getText().toString());
	}

	/** When the first now-publish countdown ends, the grid reloads and its first row counts down the goods left. */
	@Test
	public void aNowPublishRowBoundAgainCountsDownItsNewGoods() {
		sellOutPeriods9And4();
		d.open(0);
		d.waitFor(21000);
		assertEquals(1, rows(R.id.gridNowPublish));
		String time = ((TextView) ((ViewGroup) d.view(R.id.gridNowPublish)).getChildAt(0).findViewById(R.id.txtTime)).getText().toString();
		assertTrue(time, time.matches("0:\\d+:\\d+"));
	}

	/** The ten-yuan page and the reserved test page show their entries' counts, and their buttons take a tap. */
	@Test
	public void theTenYuanAndReservedPagesShowTheirCountsAndTakeATap() {
		// the reserved page opens filtered by its last spinner, 已揭晓: two of its seven entries
		int[][] screenRows = { { 6, 7 }, { 109, 2 } };
		for (int[] screen : screenRows) {
			d.open(screen[0]);
			assertEquals("55", d.text(R.id.txtJoined));
			assertEquals("100", d.text(R.id.txtRemain));
			d.tap(R.id.imgBuy);
			d.tap(R.id.imgGroupGrap);
			assertEquals(screen[1], rows(R.id.listView));
		}
	}

	@Test
	public void homeIsShownWhileTheServerIsSlowToAnswer() throws Exception {
		CountDownLatch ran = new CountDownLatch(1);
		AtomicBoolean mainFree = new AtomicBoolean();
		Thread slow = slowServer("com.mitatro.onepay.fragment.FragmentHome$getHomeCarouselRunnable", 1, () -> {
			// while the home's fetch waits, the main thread takes other work
			new Handler(Looper.getMainLooper()).post(ran::countDown);
			try {
				mainFree.set(ran.await(5, TimeUnit.SECONDS));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		d.open(0);
		slow.join();
		d.settle();
		assertTrue(mainFree.get());
		assertEquals(2, ((ViewGroup) d.view(R.id.ll)).getChildCount());
	}

	@Test
	public void homeCarouselReloadsWithFewerPictures() {
		d.open(0);
		synchronized (server.state) {
			server.state.carousel.remove(1);
		}
		d.pull(R.id.pullScrollView, true);
		assertEquals(1, ((ViewGroup) d.view(R.id.viewpager)).getChildCount());
		assertEquals(1, ((ViewGroup) d.view(R.id.ll)).getChildCount());
	}

	@Test
	public void homeAutoPlayEndsWhenTheScreenIsLeft() throws Exception {
		Set<Thread> before = timers();
		d.open(0);
		d.tap("所有商品");
		for (Thread t : timers()) {
			if (before.contains(t)) continue;
			t.join(2000);
			assertFalse(t.getName(), t.isAlive());
		}
	}

	@Test
	public void allGoodsSortsPagesFiltersSharesAndAddsToCart() {
		synchronized (server.state) {
			for (int i = 0; i < 12; i++) addPeriod(500 + i, 300 + i);
		}
		login();
		d.tap("所有商品");
		assertEquals(10, rows(R.id.listView));
		assertEquals("20000毫安充电宝", d.text(R.id.txtTitle));
		d.tap(R.id.imgGroupGrap);
		assertTrue(d.dialogText().contains("20000毫安充电宝\nhttp://127.0.0.1:8093/share/3"));
		d.tap("确定");

		d.tap("首页");
		d.tap("所有商品"); // reopened: the list restores its category, "0", for all
		d.tap(R.id.txtPrice);
		assertEquals("不锈钢保温杯", d.text(R.id.txtTitle));
		d.tap(R.id.txtPrice);
		assertEquals("商品511", d.text(R.id.txtTitle));
		d.pull(R.id.listView, false);
		assertEquals(17, rows(R.id.listView));

		d.tap(R.id.txtType);
		d.tapRow(R.id.menuListView, 1);
		assertEquals(1, rows(R.id.listView));
		assertEquals("智能电饭煲", d.text(R.id.txtTitle));

		d.tap(R.id.imgBuy);
		assertEquals("添加购物车成功", d.toast());
		assertEquals("1", ((TextView) ((ViewGroup) d.view(R.id.myTxtImgView)).getChildAt(1)).getText());
		assertEquals(6, server.state.user(1).cart.get(0).id);
	}

	@Test
	public void allGoodsReopenedWithTwoPagesPullsUpTheThird() {
		synchronized (server.state) {
			for (int i = 0; i < 20; i++) addPeriod(500 + i, 300 + i);
		}
		assertEquals(25, reopenedAndPulledUp(1, "所有商品"));
	}

	@Test
	public void fullPriceGoodsPagesFiltersAndAddsToTheFullPriceCart() {
		synchronized (server.state) {
			for (int i = 0; i < 12; i++) {
				State.Goods g = new State.Goods();
				g.id = 200 + i;
				g.cateid = 3;
				g.stock = 10;
				g.money = 1 + i;
				g.title = "全额商品" + i;
				g.thumb = "uploads/goods/101.png";
				server.state.goods.add(g);
			}
		}
		login();
		d.open(10);
		assertEquals(10, rows(R.id.listView));
		d.pull(R.id.listView, false);
		assertEquals(15, rows(R.id.listView));

		d.tap(R.id.txtType);
		d.tapRow(R.id.menuListView, 1);
		assertEquals(1, rows(R.id.listView));
		assertEquals("护眼台灯", d.text(R.id.txtTitle));
		d.tap(R.id.imgAddtoPackage);
		assertEquals("添加购物车成功", d.toast());
		assertEquals(103, server.state.user(1).cartQe.get(0).id);

		d.tapRow(R.id.listView, 0);
		assertEquals("立即全额购", d.text(R.id.btnAddOne));
		assertEquals("库存", d.text(R.id.txtReleasInfo));
		assertEquals("30", d.text(R.id.txtRemain));
	}

	@Test
	public void newestSalesShowsCountdownsAndAnnouncedGoodsPagedAndItsTabs() {
		announcedPeriods(9);
		sellOutPeriod4();
		d.open(2);
		assertEquals(11, rows(R.id.listView));
		assertEquals("20000毫安充电宝", d.text(R.id.txtTitle));
		assertTrue(d.view(R.id.txtCountTime).isShown());
		assertTrue(d.text(R.id.txtTime).matches(RecordsAddressJobsTest.DAY_TIME));
		d.pull(R.id.listView, false);
		assertEquals(13, rows(R.id.listView));

		// the first tab leaves while the countdown runs: its end must not stop the app
		d.tap(R.id.txtOne);
		d.waitFor(21000);
		assertEquals("微京商城", d.text(R.id.txtMenuTitle));
		int[] tabs = { R.id.txtTwo, R.id.txtThree, R.id.txtFour };
		String[] titles = { "全额购", "登录", "账户充值" };
		for (int i = 0; i < tabs.length; i++) {
			d.open(2);
			d.tap(tabs[i]);
			assertEquals(titles[i], d.text(R.id.txtMenuTitle));
		}
	}

	@Test
	public void aCountdownStopsWhenItsScreenCloses() {
		sellOutPeriod4();
		d.open(2);
		TextView countdown = d.view(R.id.txtCountTime);
		d.tap(R.id.txtOne);
		String shown = countdown.getText().toString();
		d.waitFor(1000);
		assertEquals(shown, countdown.getText().toString());
	}

	@Test
	public void newestSalesReopenedWithTwoPagesPullsUpTheThird() {
		announcedPeriods(20);
		assertEquals(23, reopenedAndPulledUp(2, "最新销售"));
	}

	@Test
	public void goodsDetailShowsPeriodsWinnerSharesAndAddsToCart() {
		login();
		StaticClass.ItemId = 2;
		StaticClass.isOnePayDetail = true;
		d.open(94);
		assertEquals("小米手环4", d.text(R.id.txtTitle));
		assertEquals("94", d.text(R.id.txtRemain));
		assertEquals(3, ((ViewGroup) d.view(R.id.linGallery)).getChildCount());
		assertEquals(1, ((ViewGroup) d.view(R.id.linHorScrollMenu)).getChildCount());
		d.tap(R.id.btnAddOne);
		assertEquals("支付结算", title());
		assertEquals(1, rows(R.id.listViewGoods));
		d.back();

		d.tap("第1期");
		assertEquals("本期已揭晓", d.text(R.id.txtPublishState));
		assertEquals("10000056", d.text(R.id.txtTopLuckNumber));
		d.tap(R.id.btnGoNow);
		assertEquals(2, server.state.user(1).cart.get(0).count);
		assertEquals("支付结算", title());
		d.back();
		assertEquals("1", d.text(R.id.txtLuck));
		assertEquals("1", d.text(R.id.txtComment));

		d.tap(R.id.linPicTxtDetail);
		assertTrue(web().contains("续航20天"));
		d.back();
		d.tap(R.id.linAllContent);
		assertEquals("晒单评论", d.text(R.id.txtMenuTitle));
		assertEquals("1", d.text(R.id.txtComment));
		assertEquals(1, rows(R.id.listView));

		StaticClass.ItemId = 2;
		d.open(94);
		d.tap(R.id.btnAddPackage);
		assertEquals("购物车", d.text(R.id.txtMenuTitle));
		assertEquals(2, server.state.user(1).cart.get(0).id);
	}

	@Test
	public void goodsDetailCountsDownToTheAnnouncement() {
		sellOutPeriod4();
		StaticClass.ItemId = 4;
		StaticClass.isOnePayDetail = true;
		d.open(94);
		assertEquals("正在揭晓", d.text(R.id.txtPublishState));
		assertTrue(d.view(R.id.linCountDown).isShown());
		d.waitFor(21000);
		assertEquals("本期已揭晓", d.text(R.id.txtPublishState));
		assertEquals(server.state.period(4).q_user_code, d.text(R.id.txtTopLuckNumber));
	}

	@Test
	public void goodsDetailCountsDownThePeriodPickedNext() {
		sellOutPeriods9And4();
		StaticClass.ItemId = 9;
		StaticClass.isOnePayDetail = true;
		d.open(94);
		assertTrue(countdown() > 30);
		d.tap("第2期");
		assertTrue(countdown() <= 20);
	}

	@Test
	public void periodDetailCountsDownToTheServersEndTime() {
		sellOutPeriod4();
		double end;
		synchronized (server.state) {
			// a minute or two ahead, halfway between two times a float can hold (128 s apart there)
			end = Math.ceil((State.now() - 4) / 128) * 128 + 64;
			server.state.period(4).q_end_time = end;
		}
		StaticClass.ItemId = 4;
		d.open(244);
		assertEquals("正在揭晓", d.text(R.id.txtPublishState));
		assertTrue(Math.abs(countdown() - (end - State.now())) <= 2);
	}

	@Test
	public void periodDetailCountsDownThePeriodPickedNextAndStopsWhenLeft() {
		sellOutPeriods9And4();
		StaticClass.ItemId = 9;
		d.open(244);
		assertTrue(countdown() > 30);
		d.tap("第2期");
		assertTrue(countdown() <= 20);
		// leaving while it counts down: the countdown's end must not stop the app
		d.tap("所有商品");
		d.waitFor(21000);
		assertEquals("所有商品", title());
	}

	@Test
	public void calculationShowsTheRowsAndTheLuckyNumber() {
		d.open(189); // no period's calculation yet: it goes to the login
		assertEquals("登录", title());
		StaticClass.ItemId = 3;
		StaticClass.isOnePayDetail = true;
		d.open(94);
		d.tap(R.id.txtTopResult);
		assertEquals("计算结果", d.text(R.id.txtMenuTitle));
		ListView list = d.view(R.id.listView);
		int records = server.state.period(3).q_content.size();
		assertEquals(records + 1, list.getCount());
		View first = list.getAdapter().getView(0, null, list);
		String time = ((TextView) first.findViewById(R.id.txtOne)).getText().toString();
		assertEquals(Long.parseLong(time.substring(11).replace(":", "")), Long.parseLong(((TextView) first.findViewById(R.id.txtTwo)).getText().toString()) / 1000);
		View footer = list.getAdapter().getView(records, null, list);
		assertTrue(((TextView) footer.findViewById(R.id.txtThree)).getText().toString().endsWith("= 10000013（幸运号码）"));
	}

	@Test
	public void buyRecordsOfAPeriodArePaged() {
		int total;
		synchronized (server.state) {
			for (int i = 0; i < 12; i++) server.state.buyShares(server.state.user(1), server.state.period(5), 1);
			total = 0;
			for (State.Buy b : server.state.buys) if (b.shopid == 5) total++;
		}
		StaticClass.ItemId = 5;
		StaticClass.isOnePayDetail = true;
		d.open(94);
		d.tap(R.id.linAllRecord);
		assertEquals("购买记录", d.text(R.id.txtMenuTitle));
		assertEquals(10, rows(R.id.listView));
		d.pull(R.id.listView, false);
		assertEquals(Math.min(total, 20), rows(R.id.listView));
	}

	@Test
	public void helpAndTextPagesShowTheirTexts() {
		int[] ids = { 199, 204, 209, 214 };
		String[] titles = { "邀请红包", "新手指南", "分销代理", "关于我们" };
		for (int i = 0; i < ids.length; i++) {
			d.open(ids[i]);
			assertTrue(web().contains("<h3>" + titles[i] + "</h3>"));
		}
		d.open(104);
		assertTrue(d.text(R.id.txtView).startsWith("微京商城服务协议"));
		d.open(34);
		assertEquals(4, rows(R.id.expandableListView));
	}

	@Test
	public void placeholderScreensShowTheirSampleRows() {
		int[] ids = { 6, 109, 74, 89 };
		for (int id : ids) {
			d.open(id);
			assertTrue("screen " + id, rows(R.id.listView) > 0);
		}
	}
}
