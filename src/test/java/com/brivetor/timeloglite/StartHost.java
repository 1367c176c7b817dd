/*
 * Drives the app under Robolectric as a scriptable phone: run() adds a home-screen widget,
 * launches the launcher activity, then reads commands line by line and hands each one to
 * command(). Launched activities live in mStack, bottom first. launch() pushes onto it, and
 * settle() launches what the app started, pops finished screens, passes results to the screen
 * below and resumes that screen. Input commands act on the showing alert dialog or else the top
 * screen, located through find(); afterwards settle() runs the looper and show() prints the view
 * tree. idle() moves the main looper on in 100 ms steps and redraws the top window into mFrame
 * after each step, and the shot command saves that frame as a PNG.
 */
package com.brivetor.timeloglite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivetor.timeloglite.widget.BarWidget;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The host for ./start: Robolectric plays the phone. It launches the app from the manifest's
 * launcher entry, launches the activities that the app starts, hands back their results, and
 * turns the commands read from a file (system property start.file) or standard input into
 * touches, keys and reads of the screen. Not a test: the test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HomeScreenWidgets.class)
public class StartHost {
	/** One launched activity and the request that started it (code -1: no result asked). */
	private static class Screen {
		ActivityController<? extends Activity> controller;
		Intent intent;
		/**
		 * A value of -1 means settle() hands no result to the screen below when this one finishes;
		 * the launcher entry and the start command both use -1.
		 */
		int requestCode;
	}

	/**
	 * Only the last entry is resumed and the ones below it are paused; top() reads the last.
	 */
	private final List<Screen> mStack = new ArrayList<>();
	private Application mApp;
	/**
	 * Id of the BarWidget instance made in run(); the widget command finds its views by this id.
	 */
	private int mWidgetId;
	/** The last frame drawn of the top screen. */
	private Bitmap mFrame;

	@Test
	public void run() throws Exception {
		mApp = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(mApp));
		mWidgetId = widgets.createWidget(BarWidget.class, R.layout.bar_widget_layout);
		launchFromLauncher();

		// With start.file unset or empty, commands come from standard input.
		String file = System.getProperty("start.file", "");
		BufferedReader in = new BufferedReader(file.isEmpty()
				? new InputStreamReader(System.in) : new FileReader(file));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			// Blank lines and lines starting with # are skipped without being echoed.
			if (line.isEmpty() || line.startsWith("#")) continue;
			System.out.println("> " + line);
			// A failing command prints its exception, and the loop goes on with the next line.
			try {
				// Splits on runs of whitespace, so "type name Ann Lee" gives [type, name, Ann,
				// Lee]; arg() later joins the words from an index onward with single spaces.
				command(line.split("\\s+"));
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
			System.out.println();
		}
	}

	private void launchFromLauncher() throws Exception {
		Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
		launch(launch, -1);
		// Runs start-up work posted to the looper and launches any activities the first screen
		// starts.
		settle(500);
	}

	/**
	 * Read-only commands (show, toast, notifications, widget without click, shot, unknown) return
	 * at once; the rest break out of the switch to settle for 700 ms and then print the screen.
	 */
	private void command(String[] c) throws Exception {
		switch (c[0]) {
		case "show":
			show();
			return;
		case "click":
			// Names a label and clicks the nearest clickable view that holds it, falling back to
			// the label itself.
			clickable(find(arg(c, 1))).performClick();
			break;
		case "longpress": {
			View v = find(c[1]);
			// An optional third word gives the touch's y in dp from the view's top, so "longpress
			// list 40" touches 120 px down at density 3; without it the touch is at mid-height,
			// and x is always the horizontal middle.
			float y = c.length > 2 ? dp(Float.parseFloat(c[2])) : v.getHeight() / 2f;
			long down = SystemClock.uptimeMillis();
			v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, y, 0));
			// Holding for 1000 ms of looper time is longer than Android's long-press timeout, so
			// the long click fires before the up event arrives.
			idle(1000);
			v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, v.getWidth() / 2f, y, 0));
			break;
		}
		case "type": {
			// a user taps the field before typing
			View field = find(c[1]);
			field.performClick();
			((EditText) field).setText(arg(c, 2));
			break;
		}
		case "swipe":
			int width = top().getWindow().getDecorView().getWidth();
			// Covers 80% of the width: "right" moves from 10% to 90% and any other word from 90%
			// to 10%, so a 1080 px window gives 108 to 972 px or back.
			AppTest.swipe(top(), width * (c[1].equals("right") ? 0.1f : 0.9f), width * (c[1].equals("right") ? 0.9f : 0.1f));
			break;
		case "back":
			top().onBackPressed();
			break;
		case "dialog":
			// Any word other than yes presses the negative button.
			dialog().getButton(c[1].equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			break;
		case "wait":
			// Advances real time and looper time together: "wait 1.5" gives 15 rounds, each of a
			// 100 ms sleep and a 100 ms looper step.
			for (long i = 0, n = (long) (Double.parseDouble(c[1]) * 10); i < n; i++) {
				Thread.sleep(100);
				idle(100);
			}
			break;
		case "toast":
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			return;
		case "notifications":
			for (StatusBarNotification n : ((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
				System.out.println("notification " + n.getId() + ": " + n.getNotification().extras.get(Notification.EXTRA_TITLE)
						+ " / " + n.getNotification().extras.get(Notification.EXTRA_TEXT));
			}
			return;
		case "widget": {
			View widget = shadowOf(AppWidgetManager.getInstance(mApp)).getViewFor(mWidgetId);
			// "widget click <id>" clicks a view inside the widget and then settles like other
			// input; a plain "widget" only prints the widget's tree.
			if (c.length > 2 && c[1].equals("click")) {
				widget.findViewById(id(c[2])).performClick();
				break;
			}
			print(widget, 0);
			return;
		}
		case "start": {
			Intent intent = new Intent();
			// A name without a dot is a class in the app's package, so "start Settings" gives
			// <package>.Settings; a dotted name is used as the full class name.
			intent.setClassName(mApp, c[1].contains(".") ? c[1] : mApp.getPackageName() + "." + c[1]);
			for (int i = 2; i < c.length; i++) {
				// Limit 2 keeps any later '=' inside the value.
				String[] kv = c[i].split("=", 2);
				// A value made only of digits, with an optional leading minus, becomes an int
				// extra ("day=-3" gives the int -3); any other value becomes a string extra.
				if (kv[1].matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
				else intent.putExtra(kv[0], kv[1]);
			}
			launch(intent, -1);
			break;
		}
		case "restart":
			// only the top screen is resumed; those beneath it are paused already
			if (!mStack.isEmpty()) mStack.get(mStack.size() - 1).controller.pause();
			while (!mStack.isEmpty()) {
				mStack.remove(mStack.size() - 1).controller.stop().destroy();
			}
			// the process ends: its statics go with it
			AppTest.endDatabase();
			// Starts again from the launcher entry, on an empty stack.
			launchFromLauncher();
			break;
		case "shot": {
			drawFrame();
			// The frame is redrawn first, so the PNG shows the screen as it is now; PNG is
			// lossless and ignores the quality value of 100.
			try (FileOutputStream out = new FileOutputStream(c[1])) {
				mFrame.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("saved " + c[1]);
			return;
		}
		default:
			System.out.println("unknown command: " + c[0]);
			return;
		}
		settle(700);
		show();
	}

	/**
	 * Returns an empty string when from is past the end, as with a bare "click".
	 */
	private static String arg(String[] c, int from) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < c.length; i++) sb.append(i > from ? " " : "").append(c[i]);
		return sb.toString();
	}

	/** Runs the main looper, then does the phone's part for what the app started or finished. */
	private void settle(long millis) throws Exception {
		idle(millis);
		// Repeats until a pass finds nothing started and nothing finished, because each launch or
		// finish can start or finish more activities.
		boolean changed = true;
		while (changed) {
			changed = false;
			List<IntentForResult> started = new ArrayList<>();
			IntentForResult next;
			while ((next = shadowOf(mApp).getNextStartedActivityForResult()) != null) started.add(next);
			shadowOf(mApp).clearNextStartedActivities();
			Collections.reverse(started);
			for (IntentForResult s : started) {
				// Only explicit intents for this package are launched; other intents are printed
				// instead.
				if (s.intent.getComponent() != null && s.intent.getComponent().getPackageName().equals(mApp.getPackageName())) {
					launch(s.intent, s.requestCode);
				} else {
					System.out.println("intent for another app: " + s.intent + (s.intent.getExtras() != null ? " " + s.intent.getExtras() : ""));
				}
				// A printed outside intent also counts as a change, so the looper idles once more
				// afterwards.
				changed = true;
			}
			// Scans from the top down so that removals don't shift the indices still to visit.
			for (int i = mStack.size() - 1; i >= 0; i--) {
				Screen screen = mStack.get(i);
				if (!screen.controller.get().isFinishing()) continue;
				Activity done = screen.controller.get();
				// Only the top screen is resumed; a screen beneath it is already paused, so its
				// pause is skipped.
				boolean resumed = i == mStack.size() - 1;
				mStack.remove(i);
				(resumed ? screen.controller.pause() : screen.controller).stop().destroy();
				// If the size after removal equals i, the finished screen was the top, and the one
				// below becomes the new top. For example, with [Main, Edit (request 3)], Main gets
				// Edit's result for request 3 and is then resumed. A finished screen in the middle
				// passes nothing on.
				if (i > 0 && i == mStack.size()) {
					Screen below = mStack.get(i - 1);
					if (screen.requestCode >= 0) {
						shadowOf(below.controller.get()).receiveResult(screen.intent,
								shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
					}
					below.controller.resume();
				}
				changed = true;
			}
			// Runs the looper again only after a change; the loop then checks once more.
			if (changed) idle(millis);
		}
	}

	private void launch(Intent intent, int requestCode) throws Exception {
		for (int i = 0; i < mStack.size(); i++) {
			// CLEAR_TOP: the activity already running comes back to the top
			if (mStack.get(i).controller.get().getClass().getName().equals(intent.getComponent().getClassName())
					&& (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
				// Screens above the match are only marked as finishing; the settle() that follows
				// every launch pops them and resumes the match, which is not relaunched and does
				// not get the new intent.
				for (int j = mStack.size() - 1; j > i; j--) mStack.get(j).controller.get().finish();
				return;
			}
		}
		// The covered screen is paused first, as Android pauses the old activity before starting
		// the new one.
		if (!mStack.isEmpty()) mStack.get(mStack.size() - 1).controller.pause();
		Screen screen = new Screen();
		screen.intent = intent;
		screen.requestCode = requestCode;
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		screen.controller = Robolectric.buildActivity(cls, intent);
		mStack.add(screen);
		// setup() runs create, start, postCreate, resume and visible, leaving the new screen
		// resumed on top.
		screen.controller.setup();
	}

	/** Runs the main looper for that long, drawing the top window every 100 ms as a phone draws each frame. */
	private void idle(long millis) throws Exception {
		// For example, 250 ms runs steps of 100, 100 and 50 ms and draws three frames; 0 or less
		// runs no step.
		for (long left = millis; left > 0; left -= 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, 100)));
			if (!mStack.isEmpty()) drawFrame();
		}
	}

	/** Draws the top screen into mFrame at the clock's time, as ViewRootImpl sets it before each frame. */
	private void drawFrame() throws Exception {
		View decor = top().getWindow().getDecorView();
		// Before the first layout the window has no size, so nothing is drawn and mFrame keeps its
		// last frame.
		if (decor.getWidth() == 0 || decor.getHeight() == 0) return;
		// mAttachInfo is a hidden field of View; View.getDrawingTime() returns its mDrawingTime,
		// which is set here by reflection to the current uptime. A detached view has no attach
		// info to set.
		Field attachInfo = View.class.getDeclaredField("mAttachInfo");
		attachInfo.setAccessible(true);
		Object info = attachInfo.get(decor);
		if (info != null) {
			Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
			drawingTime.setAccessible(true);
			drawingTime.setLong(info, SystemClock.uptimeMillis());
		}
		// The bitmap is reused while the window size stays the same and is remade when the size
		// changes.
		if (mFrame == null || mFrame.getWidth() != decor.getWidth() || mFrame.getHeight() != decor.getHeight()) {
			mFrame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		}
		// Clears to transparent so that nothing from the previous frame shows where the window
		// draws nothing.
		mFrame.eraseColor(0);
		decor.draw(new Canvas(mFrame));
	}

	private Activity top() {
		// Every command that acts on the screen goes through this method, so with no screen the
		// command fails with this message, which the run loop prints.
		if (mStack.isEmpty()) throw new IllegalStateException("no screen of the app shows");
		return mStack.get(mStack.size() - 1).controller.get();
	}

	private float dp(float dp) {
		// For example, 40 dp at density 2.0 gives 80 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mApp.getResources().getDisplayMetrics());
	}

	private int id(String name) {
		// Returns 0 when the app has no id of that name, which find() treats as no id match.
		return mApp.getResources().getIdentifier(name, "id", mApp.getPackageName());
	}

	private AlertDialog dialog() {
		// Only the latest alert dialog counts, and only while it shows; once it is dismissed,
		// commands act on the activity's window.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** A view by id name, else a shown view whose text is X, else one whose text holds X. */
	private View find(String x) {
		View root = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
		int id = id(x);
		// findViewById ignores visibility, so an id can match a hidden view, while the text
		// searches below see only visible views.
		if (id != 0 && root.findViewById(id) != null) return root.findViewById(id);
		List<View> all = new ArrayList<>();
		collect(root, all);
		// An exact text match wins over a partial one: with "Save" and "Save as" on screen,
		// find("Save") gets the first and find("as") the second.
		for (View v : all) if (v instanceof TextView && ((TextView) v).getText().toString().equals(x)) return v;
		for (View v : all) if (v instanceof TextView && ((TextView) v).getText().toString().contains(x)) return v;
		throw new IllegalArgumentException("no view " + x + " on the screen");
	}

	private static void collect(View v, List<View> out) {
		// Visits views depth-first in pre-order; a hidden or gone view hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return;
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	private static View clickable(View v) {
		View c = v;
		while (c != null && !c.isClickable()) c = c.getParent() instanceof View ? (View) c.getParent() : null;
		// If nothing up to the root is clickable, the found view itself is returned.
		return c != null ? c : v;
	}

	private void show() {
		if (mStack.isEmpty()) {
			System.out.println("screen: none (no screen of the app shows)");
			return;
		}
		System.out.println("screen: " + top().getClass().getName());
		print(top().getWindow().getDecorView(), 0);
		AlertDialog d = dialog();
		if (d != null) {
			// The platform's title id isn't in android.R.id, so it is looked up by name.
			TextView title = d.findViewById(Resources.getSystem().getIdentifier("alertTitle", "id", "android"));
			TextView message = d.findViewById(android.R.id.message);
			// A missing title or message prints as empty, as in "dialog:  | Remove? | [OK]
			// [Cancel]".
			System.out.println("dialog: " + (title != null ? title.getText() : "") + " | " + (message != null ? message.getText() : "")
					+ " | [" + d.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] [" + d.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
		}
	}

	private void print(View v, int depth) {
		// Only views with an id name or text get a line; the others still print their children one
		// level deeper.
		if (v.getVisibility() != View.VISIBLE) return;
		String name = "";
		// Skips NO_ID (-1); a runtime-generated id has no resource entry, so the lookup throws and
		// the view gets no name.
		if (v.getId() > 0) {
			try {
				name = v.getResources().getResourceEntryName(v.getId());
			} catch (Exception e) {
				name = "";
			}
		}
		String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
		if (!name.isEmpty() || !text.isEmpty()) {
			// Indents two spaces per level, capped at 12 levels (24 spaces), giving lines such as
			// TextView #title "Today".
			System.out.println("  ".repeat(Math.min(depth, 12)) + v.getClass().getSimpleName()
					+ (name.isEmpty() ? "" : " #" + name) + (text.isEmpty() ? "" : " \"" + text + "\""));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), depth + 1);
		}
	}
}
