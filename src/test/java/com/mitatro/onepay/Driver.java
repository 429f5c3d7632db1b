package com.mitatro.onepay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mitatro.onepay.util.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import stubserver.ShopServer;
import stubserver.State;

/**
 * Plays the user and the host for the app under Robolectric: starts its activities, hands results back,
 * finds, taps and types into views, and waits until the network threads are done. Used by the tests and
 * by Start.
 */
public class Driver {
	public final ShopServer server;
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private final Deque<ShadowActivity.IntentForResult> requests = new ArrayDeque<>();

	private double appTime = System.currentTimeMillis() / 1000.0;
	private long appUptime = SystemClock.uptimeMillis();

	public Driver(ShopServer server) {
		this.server = server;
		SharedPreferencesUtil.saveSharePerence(RuntimeEnvironment.getApplication(), "server", server.url());
		State.clock = this::appTime;
	}

	/**
	 * The app's clock in epoch seconds, the stand-in's too: it moves as SystemClock does (on waits, where the
	 * app's countdowns run), and never falls behind the wall clock, which the app reads to start a countdown.
	 */
	public synchronized double appTime() {
		long up = SystemClock.uptimeMillis();
		appTime = Math.max(System.currentTimeMillis() / 1000.0, appTime + (up - appUptime) / 1000.0);
		appUptime = up;
		return appTime;
	}

	public Activity activity() {
		return stack.isEmpty() ? null : stack.peek().get();
	}

	public <A extends Activity> A start(Class<A> type, Intent intent) {
		ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
		stack.clear();
		requests.clear();
		stack.push(controller);
		settle();
		return controller.get();
	}

	/** MainActivity showing screen fragmentId, as its start intent allows. */
	public MainActivity open(int fragmentId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragmentId", fragmentId);
		return start(MainActivity.class, intent);
	}

	/** Runs the main looper and follows started and finished activities until no app thread is busy. */
	public void settle() {
		long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
		int quiet = 0;
		while (quiet < 3 && System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean moved = follow();
			if (moved || busy()) {
				quiet = 0;
				sleep(15);
			} else {
				quiet++;
				sleep(5);
			}
		}
	}

	/**
	 * Waits until no app thread is busy without running the main looper, so the answers they posted wait
	 * there in the order they came: a test can then act before the screen sees them.
	 */
	public void awaitThreads() {
		long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
		for (int quiet = 0; quiet < 20 && System.nanoTime() < end; sleep(5)) {
			quiet = busy() ? 0 : quiet + 1;
		}
	}

	/** Lets time pass on the app's clock (delayed messages, countdowns), then settles. */
	public void waitFor(long millis) {
		for (long step = 0; step < millis; step += 100) {
			appTime(); // the wall clock's time so far counts before the app's clock moves on
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - step)));
			settle();
		}
	}

	private boolean follow() {
		boolean moved = false;
		Activity top = activity();
		if (top == null) return false;
		ShadowActivity.IntentForResult next = shadowOf(top).peekNextStartedActivityForResult();
		// an outside app (camera, gallery) waits for pick()
		if (next != null && next.intent.getComponent() != null) {
			shadowOf(top).getNextStartedActivityForResult();
			try {
				Class<? extends Activity> type = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
				stack.push(Robolectric.buildActivity(type, next.intent).setup());
				requests.push(next);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			moved = true;
		}
		while (stack.size() > 1 && activity().isFinishing()) {
			ShadowActivity ended = shadowOf(stack.pop().get());
			ShadowActivity.IntentForResult request = requests.pop();
			if (request.requestCode >= 0) {
				shadowOf(activity()).receiveResult(request.intent, ended.getResultCode(), ended.getResultIntent());
			}
			moved = true;
		}
		return moved;
	}

	private static boolean busy() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			if (e.getKey() == Thread.currentThread() || e.getKey().getName().equals("main")) continue; // the start's own thread waits in Start.main
			for (StackTraceElement frame : e.getValue()) {
				if (frame.getClassName().startsWith("com.mitatro.onepay")) return true;
			}
		}
		return false;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The windows a user sees now, topmost first: a popup, a dialog, the activity. */
	public View[] roots() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View popupView = popup != null && popup.isShowing() && ours(popup.getContentView().getContext()) ? popup.getContentView() : null;
		View dialogView = dialog != null && dialog.isShowing() && ours(dialog.getContext()) ? dialog.getWindow().getDecorView() : null;
		return new View[] { popupView, dialogView, activity().getWindow().getDecorView() };
	}

	/** Whether a window was opened by the activity on top, not by one left behind. */
	private boolean ours(Context context) {
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context == activity();
	}

	public int id(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.mitatro.onepay");
	}

	/** The first shown view with this id, or null. */
	public <V extends View> V view(int id) {
		for (View root : roots()) {
			View found = root == null ? null : find(root, id, null);
			if (found != null) return (V) found;
		}
		return null;
	}

	/** The first shown view whose text is this text, or null. */
	public View viewWithText(String text) {
		for (View root : roots()) {
			View found = root == null ? null : find(root, 0, text);
			if (found != null) return found;
		}
		return null;
	}

	private static View find(View v, int id, String text) {
		if (!v.isShown()) return null;
		if (id != 0 ? v.getId() == id : v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), id, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	public String text(int id) {
		View v = view(id);
		return v instanceof TextView ? ((TextView) v).getText().toString() : null;
	}

	/** Taps the view, or its nearest clickable parent, then settles. */
	public void tap(View v) {
		if (v == null) throw new IllegalArgumentException("no such view on screen");
		while (!v.hasOnClickListeners() && !(v instanceof Checkable) && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.getParent() instanceof AdapterView && !v.hasOnClickListeners()) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		} else {
			v.performClick();
		}
		settle();
	}

	public void tap(int id) {
		tap(view(id));
	}

	public void tap(String text) {
		tap(viewWithText(text));
	}

	/** The list shown under this id, inside its pull-to-refresh view if it has one. */
	public AdapterView<?> list(int id) {
		View v = view(id);
		return (AdapterView<?>) (v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getRefreshableView() : v);
	}

	/** Taps row n of a list (headers count), as a user would. */
	public void tapRow(int listId, int n) {
		AdapterView<?> list = list(listId);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
		View row = list.getChildAt(n - list.getFirstVisiblePosition());
		list.performItemClick(row, n, list.getItemIdAtPosition(n));
		settle();
	}

	/** Answers the waiting camera or gallery request with this picture, as the outside app would. */
	public void pick(File picture) throws IOException {
		ShadowActivity.IntentForResult request = shadowOf(activity()).getNextStartedActivityForResult();
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output != null) {
			Files.copy(picture.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		shadowOf(activity()).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		settle();
	}

	public void type(int id, String text) {
		EditText edit = view(id);
		edit.setText(text);
		settle();
	}

	/** The device back key. */
	public void back() {
		Activity a = activity();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** Pulls a pull-to-refresh view down (true) or up (false). */
	public void pull(int id, boolean down) {
		PullToRefreshBase<?> v = view(id);
		View inner = v.getRefreshableView();
		if (!down && inner instanceof AbsListView) {
			AbsListView list = (AbsListView) inner;
			list.setSelection(list.getCount() - 1);
		} else if (!down) {
			inner.scrollTo(0, 1 << 20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float y = 300;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 10; i++) {
			y += down ? 60 : -60;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, y, 0));
		settle();
	}

	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public String dialogText() {
		for (View root : new View[] { roots()[0], roots()[1] }) {
			if (root != null) return texts(root, new StringBuilder()).toString();
		}
		return "";
	}

	private static StringBuilder texts(View v, StringBuilder out) {
		if (!v.isShown()) return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}

	/** The screen as lines: id name, class, text, hint, checked; windows topmost first, then the latest toast. */
	public String dump() {
		StringBuilder out = new StringBuilder();
		String[] names = { "popup", "dialog", "activity " + activity().getClass().getSimpleName() };
		View[] roots = roots();
		for (int i = 0; i < roots.length; i++) {
			if (roots[i] == null) continue;
			out.append("== ").append(names[i]).append('\n');
			dump(roots[i], "", out);
		}
		out.append("== toast ").append(toast()).append('\n');
		return out.toString();
	}

	private void dump(View v, String indent, StringBuilder out) {
		if (!v.isShown()) return;
		String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ') : "";
		if (!name.isEmpty() || !text.isEmpty() || v instanceof AbsListView) {
			out.append(indent).append(name.isEmpty() ? "-" : name).append(' ').append(v.getClass().getSimpleName());
			if (!text.isEmpty()) out.append(" \"").append(text).append('"');
			if (v instanceof EditText && ((EditText) v).getHint() != null) out.append(" hint=\"").append(((EditText) v).getHint()).append('"');
			if (v instanceof Checkable) out.append(((Checkable) v).isChecked() ? " [x]" : " [ ]");
			if (v instanceof AdapterView) out.append(" rows=").append(((AdapterView<?>) v).getCount());
			out.append('\n');
			indent += "  ";
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent, out);
		}
	}

	/** Renders the activity's window to a PNG. */
	public void shot(File file) throws Exception {
		View root = activity().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
