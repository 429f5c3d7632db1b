package com.mitatro.onepay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.mitatro.onepay.util.StaticClass;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import stubserver.State;

/** 晒单: lucky shares (5), comment (84), share detail (229), a goods' shares (224), my shares (134), posting (254). */
public class ShareJobsTest extends ScreenBase {

	/**
	 * The number of items in the adapter of the list with this id, which is how paging is
	 * measured.
	 */
	private int rows(int listId) {
		return d.list(listId).getCount();
	}

	/**
	 * Reads the "title" key of the first row, so this only works for lists whose rows are Maps.
	 */
	private Object firstTitle(int listId) {
		return ((Map<?, ?>) d.list(listId).getItemAtPosition(0)).get("title");
	}

	@Test
	public void luckySharesPageInEachTabAndTakeLikes() {
		// The 11 shares added here plus the seeded share 81 make 12, so the first page shows 10
		// rows and pulling up loads the last 2.
		for (int i = 0; i < 11; i++) { // 12 shares: two pages of 10
			State.Share s = new State.Share();
			s.sd_id = 500 + i;
			s.uid = 2;
			s.shopid = 7;
			s.title = "保温杯" + i;
			s.content = "好";
			// The times go down by one second per share, which gives each share a distinct place
			// in time order.
			s.time = 1736400000 - i;
			server.state.shares.add(s);
		}
		login();
		d.open(5);
		assertEquals(10, rows(R.id.listNewView));
		d.tap("1人羡慕嫉妒"); // share 81, liked by user 2
		assertEquals("赞成功", d.toast());
		assertNotNull(d.viewWithText("2人羡慕嫉妒"));
		// Likes are stored as user ids, and 1 is the demo user that login() signs in.
		assertTrue(server.state.share(81).likes.contains(1));
		d.pull(R.id.listNewView, false);
		assertEquals(12, rows(R.id.listNewView));
		d.tap(R.id.txtPopulat);
		d.pull(R.id.listPopulatView, false);
		assertEquals(12, rows(R.id.listPopulatView));
		// In the pull-to-refresh view a pull down only starts when the inner list cannot scroll
		// further up, so the list has to be at row 0 first.
		d.list(R.id.listPopulatView).setSelection(0); // back at the top, then pull down
		d.pull(R.id.listPopulatView, true);
		// Pulling down reloads the first page, so the 12 rows shrink back to 10 rather than
		// growing.
		assertEquals(10, rows(R.id.listPopulatView));
		d.tap(R.id.txtDiscussed);
		d.pull(R.id.listDiscussView, false);
		assertEquals(12, rows(R.id.listDiscussView));
		d.tap(R.id.txtNew); // the first page again, not page 2 appended once more
		assertEquals(10, rows(R.id.listNewView));
	}

	@Test
	public void aLikeAnsweredAfterTheListReloadedRaisesNoOtherPost() {
		login();
		d.open(5);
		// The view is taken before the reload, so the click further down goes to the row as it was
		// then.
		View like = d.viewWithText("1人羡慕嫉妒"); // share 81, the first row
		State.Share s = new State.Share();
		s.sd_id = 500;
		s.uid = 2;
		s.shopid = 7;
		s.title = "保温杯";
		s.content = "好";
		s.time = 1736600000; // the newest: the first row once the list reloads
		// Added under the state's lock, the same one ScreenBase.slowServer holds while it keeps
		// the server waiting.
		synchronized (server.state) {
			server.state.shares.add(s);
		}
		// The click goes straight to the view and awaitThreads waits for the reload, so the
		// reload's answer has arrived before the old row's like is sent.
		d.view(R.id.txtNew).performClick(); // the list reloads, and its answer comes before the like's
		d.awaitThreads();
		like.performClick();
		d.settle();
		assertEquals("赞成功", d.toast());
		// The new first row is share 500, which has no likes, so its "zhan" must stay "0" and the
		// like's answer must not be written onto the row that now sits in the old position.
		assertEquals("0", ((Map<?, ?>) d.list(R.id.listNewView).getItemAtPosition(0)).get("zhan"));
	}

	@Test
	public void commentOnAShareFromTheList() {
		login();
		d.open(5);
		// The comment count on a row opens the comment screen (84), and its head bar reads 晒单.
		d.tap("1条评论");
		assertEquals("晒单", d.text(R.id.txtMenuTitle));
		d.type(R.id.editTxt, "恭喜！");
		d.tap(R.id.btnOk);
		assertEquals("晒单成功", d.toast());
		// A sent comment clears the input box.
		assertEquals("", d.text(R.id.editTxt));
		// Index 0 holds the reply that was seeded, so the new reply is appended at index 1.
		State.Reply reply = server.state.share(81).replies.get(1);
		assertEquals(1, reply.uid);
		assertEquals("恭喜！", reply.content);
	}

	@Test
	public void goodsSharesThenShareDetailLikeCommentAndShareOut() {
		server.state.share(81).content = "<p>手环<b>很好</b></p>";
		login();
		// The goods detail screen (94) reads which goods to show from these StaticClass fields;
		// ScreenBase gives them back their first values before each test.
		StaticClass.ItemId = 1;
		StaticClass.isOnePayDetail = true;
		d.open(94);
		d.tap(R.id.linAllContent);
		assertEquals("晒单评论", d.text(R.id.txtMenuTitle));
		assertEquals("1", d.text(R.id.txtLuck));
		assertNotNull(d.viewWithText("13800138000手环收到了"));
		d.tapRow(R.id.listView, 0);
		assertEquals("晒单详情", d.text(R.id.txtMenuTitle));
		// The HTML content is shown as plain text: "<p>手环<b>很好</b></p>" comes out as "手环很好".
		assertEquals("手环很好", d.text(R.id.txtContent));
		assertNotNull(d.viewWithText("恭喜恭喜！"));

		d.tap(R.id.linLove);
		// The seeded like plus the demo user's like gives (2).
		assertEquals("羡慕嫉妒恨(2)", d.text(R.id.txtLove));
		assertTrue(server.state.share(81).likes.contains(1));
		d.tap(R.id.linMessage);
		d.type(R.id.editTxt, "好看");
		d.tap(R.id.btnOk);
		assertEquals("好看", server.state.share(81).replies.get(1).content);
		d.back();
		// After coming back from the comment screen, the detail screen still shows the raised
		// count.
		assertEquals("羡慕嫉妒恨(2)", d.text(R.id.txtLove)); // the like is kept

		d.tap(R.id.linShare);
		// The share text is the share's title, a newline, then the address of the share page
		// ending in the share's id, 81.
		assertTrue(d.dialogText(), d.dialogText().contains("手环收到了\nhttp://127.0.0.1:8093/share/81"));
	}

	@Test
	public void myShownSharesAndWinsNotYetShared() {
		login();
		// Row 8 of the list on the user's own page (24) opens 我的晒单 (134).
		d.tapRow(R.id.listView, 8);
		assertEquals("我的晒单", d.text(R.id.txtMenuTitle));
		assertNotNull(d.viewWithText("13800138000手环收到了"));
		d.tap(R.id.txtOneUnshowed);
		assertNotNull(d.viewWithText("幸运号码：10000013"));
		d.tap(R.id.txtFullUnshowed);
		assertNotNull(d.viewWithText("快充充电器"));

		d.tap(R.id.txtShowed);
		d.tap("1条评论"); // a comment goes to 84, not to posting a share
		assertNotNull(d.view(R.id.editTxt));
		d.back();
		d.tapRow(R.id.listShowedView, 0);
		d.tap(R.id.linLove);
		// The detail screen confirms a like with 羡慕嫉妒成功, not the list's 赞成功.
		assertEquals("羡慕嫉妒成功", d.toast());
		assertTrue(server.state.share(81).likes.contains(1));
	}

	@Test
	public void postAShareWithAPhoto() throws Exception {
		login();
		d.tapRow(R.id.listView, 8);
		d.tap(R.id.txtOneUnshowed);
		d.tap("晒单");
		d.tap(R.id.btnOK);
		// The post is refused on the screen while the title and content are empty.
		assertEquals("请检查输入是否为空", d.toast());
		d.type(R.id.editTitle, "充电宝到了");
		d.type(R.id.editContent, "很好用");
		// A real 4×4 PNG is written to the cache folder, so the bytes the server stores can be
		// compared with the bytes of the file.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		d.tap(R.id.txtAbulm);
		d.pick(png);
		assertEquals(1, ((ViewGroup) d.view(R.id.linPics)).getChildCount());
		d.tap(R.id.btnOK);
		assertEquals("晒单成功", d.toast());

		// Index 0 is the seeded share 81, so the newly posted share sits at index 1.
		State.Share s = server.state.shares.get(1);
		// recordId links the share to the win that was picked in the unshared tab.
		assertEquals(23, s.recordId);
		assertEquals("很好用", s.content);
		// The first photo id maps to the uploaded bytes in server.state.files, and those bytes
		// must match the file exactly.
		assertArrayEquals(Files.readAllBytes(png.toPath()), server.state.files.get(s.photos.get(0)));
		assertEquals("我的晒单", d.text(R.id.txtMenuTitle)); // back on 134, which now shows it
		assertEquals("充电宝到了", firstTitle(R.id.listShowedView));
		d.tap(R.id.txtOneUnshowed);
		// Once the win is shared it leaves the unshared list.
		assertEquals(0, rows(R.id.listOneUnShowedView));
		d.open(5);
		assertEquals("充电宝到了", firstTitle(R.id.listNewView));
	}

	@Test
	public void refusedLikesAndAnEmptyComment() {
		// Because the demo user already likes share 81, the server refuses a second like.
		server.state.share(81).likes.add(1); // the demo user has liked it already
		login();
		d.open(5);
		d.tap("2人羡慕嫉妒");
		assertEquals("赞失败", d.toast());
		// A refused like leaves the count at 2.
		assertNotNull(d.viewWithText("2人羡慕嫉妒"));
		d.tapRow(R.id.listNewView, 0);
		d.tap(R.id.linLove);
		// The detail screen reports a refusal as 操作失败, and the count stays (2).
		assertEquals("操作失败", d.toast());
		assertEquals("羡慕嫉妒恨(2)", d.text(R.id.txtLove));
		d.tap(R.id.linMessage);
		d.tap(R.id.btnOk);
		assertEquals("请检查输入是否为空", d.toast());
		// An empty comment is stopped on the screen, so only the seeded reply remains.
		assertEquals(1, server.state.share(81).replies.size());
	}
}
