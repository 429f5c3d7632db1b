/*
 * Starts the welcome screen through the Driver and checks what happens next: it shows the version
 * and then, after waiting, the home screen, but pressing back first ends the app without ever
 * reaching home.
 */
package com.mitatro.onepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WelcomeTest extends ScreenBase {

	@Test
	public void backOnTheWelcomeScreenLeavesTheAppWithoutTheHomeScreen() {
		d.start(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		d.back();
		// Waits 2.5 s, past the 2 s after which the welcome screen otherwise moves on, to show
		// that no home screen was opened.
		d.waitFor(2500);
		assertTrue(d.activity() instanceof WelcomeActivity);
		assertTrue(d.activity().isFinishing());
	}

	@Test
	public void showsTheVersionThenGoesOnToTheHomeScreen() {
		d.start(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		assertEquals("版本号:1.0", d.text(R.id.txtVersion));
		d.waitFor(2000);
		assertTrue(d.activity() instanceof MainActivity);
		assertEquals("微京商城", d.text(R.id.txtMenuTitle));
	}
}
