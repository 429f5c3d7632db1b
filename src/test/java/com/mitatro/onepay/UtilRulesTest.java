/*
 * Checks the helpers that every screen uses: reading fields from a server answer without ever
 * getting null, the phone, ID card and bank card checks, phone masking, hiding the loading dialog,
 * and building server and image addresses from the saved server setting. It runs under Robolectric
 * so that NetUtil and the dialog get a real Context.
 */
package com.mitatro.onepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.MyLoadingDialog;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The rules every screen rests on: how answers are read, how input is checked, how addresses are built, how the wait dialog goes. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void answerReadersNeverGiveNullAndReadCode() {
		assertEquals("0", CommonUtil.getReturnState("{\"code\":0,\"app_token\":\"t\"}"));
		assertEquals("t", CommonUtil.getReturnKeyValue("{\"code\":0,\"app_token\":\"t\"}", "app_token"));
		// A JSON array, a JSON null and a null value each give "" rather than throwing or
		// returning null.
		assertEquals("", CommonUtil.getReturnKeyValue("[{\"code\":0}]", "code"));
		assertEquals("", CommonUtil.getReturnKeyValue("null", "code"));
		assertEquals("", CommonUtil.getReturnKeyValue("{\"code\":null}", "code"));
		// A body that is not JSON is never read as code 0.
		assertNotEquals("0", CommonUtil.getReturnState("<html>error</html>"));
		// The given default comes back when the key is missing.
		assertEquals(-1, CommonUtil.getReturnFlagInt("{\"shopist\":[]}", "code", -1));
		assertEquals(1, CommonUtil.getReturnFlagInt("{\"code\":1}", "code", -1));
		// The literal text "null" counts as empty, as servers sometimes send it.
		assertTrue(CommonUtil.isEmpty("null"));
		// True as soon as one of the given strings is empty.
		assertTrue(CommonUtil.isExitEmpty("13800138000", ""));
		assertFalse(CommonUtil.isExitEmpty("13800138000", "123456"));
	}

	@Test
	public void inputRules() {
		assertTrue(CommonUtil.isPhone("13800138000"));
		// Ten digits fail; eleven are needed, and a number starting with 2 also fails.
		assertFalse(CommonUtil.isPhone("1380013800"));
		assertFalse(CommonUtil.isPhone("23800138000"));
		// Both the 18-character form, which may end in X, and the 15-digit form pass, while 16
		// digits fail.
		assertTrue(CommonUtil.isIdCard("11010519491231002X"));
		assertTrue(CommonUtil.isIdCard("110105491231002"));
		assertFalse(CommonUtil.isIdCard("1101051949123100"));
		// A 19-digit card number passes and a 15-digit one fails.
		assertTrue(CommonUtil.isBankerNumber("6222020200112233445"));
		assertFalse(CommonUtil.isBankerNumber("622202020011223"));
		assertEquals("138****8000", CommonUtil.formatePhoneSecret("13800138000"));
		// Text that is not a phone number comes back unchanged, and only a phone has its middle
		// four digits masked.
		assertEquals("张三", CommonUtil.formatePhoneSecret("张三"));
	}

	@Test
	public void eachScreensLoadingDialogHidesWhenItsWorkIsDone() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyLoadingDialog first = new MyLoadingDialog(activity);
		first.showDialog();
		// A second dialog created on the same activity must not stop the first one from hiding.
		new MyLoadingDialog(activity); // another screen's
		first.hideDialog();
		// The looper runs 1 s forward so that hiding that is posted or delayed has taken place
		// before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(first.isShowing());
	}

	@Test
	public void addressesJoinTheServerSettingAndEncodeEachArgument() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("http://127.0.0.1:8093/api/user_login/13800138000/123456",
				NetUtil.getUrl(context, context.getString(R.string.url_user_login), "13800138000", "123456"));
		SharedPreferencesUtil.saveSharePerence(context, "server", "http://127.0.0.1:1234");
		// The saved "server" replaces the base, each argument is form-encoded (a space becomes
		// "+", "/" becomes "%2F") and an empty last argument leaves a trailing slash.
		assertEquals("http://127.0.0.1:1234/api/shenqing_fx_do/%E5%BC%A0+%E4%B8%89/a%2Fb/",
				NetUtil.getUrl(context, "/api/shenqing_fx_do", "张 三", "a/b", ""));
		assertEquals("http://127.0.0.1:1234/uploads/g.png", NetUtil.getImageUrl(context, "/uploads/g.png"));
		// "null" gives "", and a full address passes through unchanged.
		assertEquals("", NetUtil.getImageUrl(context, "null"));
		assertEquals("http://x/y.png", NetUtil.getImageUrl(context, "http://x/y.png"));
	}
}
