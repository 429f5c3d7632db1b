package com.mitatro.onepay;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import stubserver.ShopServer;

/**
 * The start: the stand-in server on 127.0.0.1 and the app under Robolectric, its host here, from
 * WelcomeActivity on, driven by commands typed one a line (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * Runs run() through JUnitCore so that the Robolectric runner builds the Android environment,
	 * and the process exit code reports whether it succeeded.
	 */
	public static void main(String[] args) {
		System.exit(new JUnitCore().run(Start.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// Port 0 lets the server pick a free port; url() prints the one it got.
		ShopServer server = ShopServer.start(0);
		Driver d = new Driver(server);
		d.start(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		System.out.println("server " + server.url() + "\n" + d.dump());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			// The line is split into at most three words, so the text after the id in a "type"
			// command keeps its spaces.
			String[] w = line.trim().split("\\s+", 3);
			try {
				switch (w[0]) {
				case "screen":
					// "screen" does nothing itself and just reaches the wait and dump below.
					break;
				case "tap":
					// For tap "1条评论" the part after "tap" is taken and the quotes are removed, so
					// text with spaces still works.
					String rest = line.trim().substring(4).trim();
					if (rest.startsWith("\"")) {
						d.tap(rest.replace("\"", ""));
					} else if (w.length == 3) {
						d.tapRow(d.id(w[1]), Integer.parseInt(w[2]));
					} else {
						d.tap(d.id(w[1]));
					}
					break;
				case "type":
					d.type(d.id(w[1]), w.length > 2 ? w[2] : "");
					break;
				case "pull":
					// The second argument is true for a pull down, which is the default; only "up"
					// gives false.
					d.pull(d.id(w[1]), !"up".equals(w.length > 2 ? w[2] : "down"));
					break;
				case "back":
					d.back();
					break;
				case "open":
					d.open(Integer.parseInt(w[1]));
					break;
				case "wait":
					d.waitFor(w.length > 1 ? Long.parseLong(w[1]) : 0);
					break;
				case "shot":
					d.shot(new File(w[1]));
					System.out.println("saved " + w[1]);
					// continue skips the wait and the dump, which only follow commands that act on
					// the app.
					continue;
				case "pick":
					d.pick(new File(w[1]));
					break;
				case "sms":
					System.out.println("sms " + server.lastSms());
					continue;
				case "quit":
					server.stop();
					return;
				case "":
					continue;
				default:
					System.out.println("commands: screen | tap ID | tap \"text\" | tap LISTID N | type ID TEXT | pull ID [up|down] | back | open N | wait [MS] | pick FILE.png | shot FILE.png | sms | quit");
					continue;
				}
				// Gives the app up to 1 s to answer before the screen is printed.
				d.waitFor(1000);
				System.out.println(d.dump());
			} catch (Exception e) {
				// A failing command only prints its error, and the loop goes on reading.
				System.out.println("error: " + e);
			}
		}
		server.stop();
	}
}
