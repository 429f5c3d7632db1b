package com.mitatro.onepay;

import com.mitatro.onepay.util.StaticClass;
import com.pingplusplus.android.PaymentActivity;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import stubserver.ShopServer;
import stubserver.State;

/** A fresh stand-in server and app state for each test; the Driver plays the user. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenBase {
	public static final String PHONE = "13800138000", PASSWORD = "123456";
	private static Map<Field, Object> firstValues;
	protected ShopServer server;
	protected Driver d;

	@Before
	public void startServer() throws Exception {
		resetStaticClass();
		server = ShopServer.start(0);
		d = new Driver(server);
	}

	@After
	public void stopServer() {
		server.stop();
		UMSocialService.setTestAccount(null, null, null);
		PaymentActivity.setTestPayResult(null);
	}

	/** StaticClass outlives a test in Robolectric's class loader: give it back its first values. */
	private static void resetStaticClass() throws Exception {
		if (firstValues == null) {
			firstValues = new HashMap<>();
			for (Field f : StaticClass.class.getFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !(f.get(null) instanceof Collection) && !(f.get(null) instanceof Map)) {
					firstValues.put(f, f.get(null));
				}
			}
		}
		for (Field f : StaticClass.class.getFields()) {
			Object v = f.get(null);
			if (v instanceof Collection) ((Collection<?>) v).clear();
			else if (v instanceof Map) ((Map<?, ?>) v).clear();
			else if (firstValues.containsKey(f)) f.set(null, firstValues.get(f));
		}
	}

	/** The head bar's title: which screen is shown. */
	protected String title() {
		return d.text(R.id.txtMenuTitle);
	}

	protected State.User demo() {
		return server.state.user(1);
	}

	/** How many threads are inside a method of this class of the app now, e.g. requests it waits on. */
	protected static int running(String className) {
		int n = 0;
		for (StackTraceElement[] frames : Thread.getAllStackTraces().values()) {
			for (StackTraceElement f : frames) {
				if (f.getClassName().equals(className)) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	/**
	 * The stand-in answers nothing, as a slow server would, until count requests made in the app's
	 * class caller wait on it (10 s at most); then meanwhile runs, if given, and it answers. Returns
	 * once it holds; join the thread to know it has answered.
	 */
	protected Thread slowServer(String caller, int count, Runnable meanwhile) throws InterruptedException {
		CountDownLatch holding = new CountDownLatch(1);
		Thread t = new Thread(() -> {
			synchronized (server.state) {
				holding.countDown();
				try {
					for (int i = 0; i < 1000 && running(caller) < count; i++) Thread.sleep(10);
				} catch (InterruptedException e) {
					return;
				}
				if (meanwhile != null) meanwhile.run();
			}
		});
		t.start();
		holding.await();
		return t;
	}

	/** Logs the demo user in through the login screen, as a user does; ends on 我的一元购 (24). */
	protected MainActivity login() {
		MainActivity main = d.open(9);
		d.type(R.id.editName, PHONE);
		d.type(R.id.editPassword, PASSWORD);
		d.tap(R.id.btnLogin);
		return main;
	}
}
