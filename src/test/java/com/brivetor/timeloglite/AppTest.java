package com.brivetor.timeloglite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.brivetor.timeloglite.database.DbHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Shared setup for the tests: the app's preferences and database, activities started as the
 * app starts them, and the database singleton reset after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private final List<ActivityController<?>> mStarted = new ArrayList<>();

	protected Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected SharedPreferences prefs() {
		return app().getSharedPreferences("WhippingCream.constants", Context.MODE_PRIVATE);
	}

	/** The database as after the first start: tables, 7 categories and 30 colours. */
	protected DbHelper seededDb() {
		DbHelper db = DbHelper.getInstance(app());
		db.createInitialTablesAndTuples(app());
		prefs().edit().putBoolean("hasInstalled", true).putBoolean("timeitPopup", true).commit();
		return db;
	}

	protected long categoryId(String name) {
		android.database.Cursor c = DbHelper.getInstance(app()).getCategoryList();
		long id = -1;
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			if (c.getString(1).equals(name)) id = c.getLong(0);
		}
		c.close();
		return id;
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		mStarted.add(controller);
		return controller.get();
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app(), cls));
	}

	/** Starts the activity that caller started last, with the intent it was given. */
	protected <T extends Activity> T startNext(Activity caller, Class<T> cls) {
		IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
		org.junit.Assert.assertEquals(cls.getName(), next.intent.getComponent().getClassName());
		return start(cls, next.intent);
	}

	/** Hands the result of a finished activity back to the one that asked for it. */
	protected void returnResult(Activity caller, Activity done) {
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	protected static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/** The first view under v showing exactly this text (for views without an id). */
	protected static android.widget.TextView findText(android.view.View v, String text) {
		if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
			return (android.widget.TextView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.widget.TextView found = findText(((android.view.ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	protected void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Closes the app's database singleton, as the end of the app's process does. */
	static void endDatabase() throws Exception {
		Field helper = DbHelper.class.getDeclaredField("mDBHelper");
		helper.setAccessible(true);
		DbHelper db = (DbHelper) helper.get(null);
		if (db != null) db.close();
	}

	/** A finger moving across the activity's screen from one x to another, halfway down. */
	static void swipe(Activity activity, float fromX, float toX) {
		android.view.View decor = activity.getWindow().getDecorView();
		float y = decor.getHeight() / 2f;
		long down = android.os.SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 10; i++) {
			decor.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 20, android.view.MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
		}
		decor.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 220, android.view.MotionEvent.ACTION_UP, toX, y, 0));
	}

	@After
	public void closeAppState() throws Exception {
		for (ActivityController<?> c : mStarted) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished and destroyed by the test
			}
		}
		endDatabase();
	}
}
