/*
 * Drives the settings screens under Robolectric and checks what each action leaves behind: stored
 * preferences, toasts, dialog text and database rows. Each test starts SettingsActivity, or the
 * category pop-up directly, clicks a row by id or by its label text, and picks up the screen it
 * opened with startNext. When a child screen finishes, comeBack replays the caller's pause, result
 * and resume, so the caller's refreshed views can be asserted. The helpers at the end read the
 * view tree and database cursors, and every cursor is closed once its rows are read.
 */
package com.brivetor.timeloglite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brivetor.timeloglite.database.DbHelper;
import com.brivetor.timeloglite.menu.settings.LetterActivity;
import com.brivetor.timeloglite.menu.settings.SettingsActivity;
import com.brivetor.timeloglite.menu.settings.SettingsCategoryActivity;
import com.brivetor.timeloglite.menu.settings.SettingsCategoryPopupActivity;
import com.brivetor.timeloglite.menu.settings.SettingsCopyrightActivity;
import com.brivetor.timeloglite.menu.settings.SettingsDayStartTimeActivity;
import com.brivetor.timeloglite.menu.settings.SettingsPrivacyPolicyActivity;
import com.brivetor.timeloglite.menu.settings.TimeItPrActivity;
import com.brivetor.timeloglite.tutorial.TutorialActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings jobs, started from SettingsActivity, and the category pop-up's rules. */
public class SettingsTest extends AppTest {

	// The hour the day starts
	@Test
	public void dayStartHourTapIsStoredToastedAndShownInSettings() {
		// a fresh install: the main screen's default
		SettingsActivity settings = start(SettingsActivity.class);
		// With no stored hour, the summary shows hour 6, written as "AM h:00".
		assertEquals("AM 6:00", text(settings, R.id.settings_menu_daystarttime_currentvalue));

		settings.findViewById(R.id.settings_menu_daystarttime).performClick();
		SettingsDayStartTimeActivity hours = startNext(settings, SettingsDayStartTimeActivity.class);
		// The current hour's row is marked by the #00d8ff background, while any other row, such as
		// hour 0, stays white.
		assertEquals(Color.parseColor("#00d8ff"), background(hours.findViewById(R.id.settings_daystarttime_list_6)));
		assertEquals(Color.WHITE, background(hours.findViewById(R.id.settings_daystarttime_list_0)));

		hours.findViewById(R.id.settings_daystarttime_list_0).performClick();
		// The -1 default separates a key that was never written from a stored hour of 0.
		assertEquals(0, prefs().getInt("dayStartTime", -1));
		assertEquals("The day now starts at 12:00 AM", ShadowToast.getTextOfLatestToast());
		// The hour screen finishes itself after one tap, which is why comeBack can hand control
		// back to settings.
		assertTrue(hours.isFinishing());

		comeBack(settings, hours);
		// The same hour is written two ways: the toast says "12:00 AM" and the summary says "AM
		// 12:00".
		assertEquals("AM 12:00", text(settings, R.id.settings_menu_daystarttime_currentvalue));
		settings.findViewById(R.id.settings_menu_daystarttime).performClick();
		hours = startNext(settings, SettingsDayStartTimeActivity.class);
		// Reopening the screen highlights hour 0, so the screen reads its highlight from the
		// stored preference.
		assertEquals(Color.parseColor("#00d8ff"), background(hours.findViewById(R.id.settings_daystarttime_list_0)));
	}

	// The first day of the week
	@Test
	public void weekStartDayTapTogglesSundayAndMonday() {
		SettingsActivity settings = start(SettingsActivity.class);
		View row = settings.findViewById(R.id.settings_menu_weekstartday);

		// From a fresh install the first tap stores 1 (Monday) and the second stores 0 (Sunday),
		// so the row toggles between two values; the summary and the toast follow the stored
		// value.
		row.performClick();
		assertEquals(1, prefs().getInt("weekStartDay", -1));
		assertEquals("Mon", text(settings, R.id.settings_menu_weekstartday_currentvalue));
		assertEquals("Weeks now start on Monday", ShadowToast.getTextOfLatestToast());

		row.performClick();
		assertEquals(0, prefs().getInt("weekStartDay", -1));
		assertEquals("Sun", text(settings, R.id.settings_menu_weekstartday_currentvalue));
		assertEquals("Weeks now start on Sunday", ShadowToast.getTextOfLatestToast());
	}

	// Editing the categories
	@Test
	public void categoriesAreListedAddedEditedAndRemovedWithTheirLogs() {
		DbHelper db = seededDb();
		// Ids are looked up by name rather than written into the test, and each of the two
		// categories gets one log so the delete step can show that only Class's log goes.
		long classId = categoryId("Class");
		long studyId = categoryId("Study");
		db.addTimelog("2024-03-04 08:00:00", "2024-03-04 09:00:00", (int) classId, "");
		db.addTimelog("2024-03-04 10:00:00", "2024-03-04 11:00:00", (int) studyId, "");
		SettingsActivity settings = start(SettingsActivity.class);
		settings.findViewById(R.id.settings_menu_category).performClick();
		SettingsCategoryActivity list = startNext(settings, SettingsCategoryActivity.class);
		// The seeded categories are listed in alphabetical order, and this list of seven is the
		// base for the later checks.
		assertEquals(Arrays.asList("Breathe", "Class", "Exercise", "Homework", "Reading", "Sleeping", "Study"), names(list));

		// add
		list.findViewById(R.id.settings_category_addnew_layout).performClick();
		SettingsCategoryPopupActivity add = startNext(list, SettingsCategoryPopupActivity.class);
		nameInput(add).setText("Piano");
		// Swatch 0 is stored as #cc0000 and swatch 1 as #ff4444, as the colour checks below show.
		swatch(add, 0).performClick();
		add.findViewById(R.id.settings_category_popup__confirm_layout).performClick();
		// The name check that follows depends on the list being resumed after it receives the
		// result.
		comeBack(list, add);
		assertEquals("Category added", ShadowToast.getTextOfLatestToast());
		assertEquals("#cc0000", db.getCategoryColor(categoryId("Piano")));
		assertTrue(names(list).contains("Piano"));

		// rename and recolour by tapping a name
		nameRow(list, "Study").getChildAt(1).performClick();
		// Child 1 of a row is its name label, and tapping it opens the pop-up already filled with
		// that category's name.
		SettingsCategoryPopupActivity edit = startNext(list, SettingsCategoryPopupActivity.class);
		assertEquals("Study", nameInput(edit).getText().toString());
		nameInput(edit).setText("Studying");
		swatch(edit, 1).performClick();
		edit.findViewById(R.id.settings_category_popup__confirm_layout).performClick();
		comeBack(list, edit);
		assertEquals("Category changed", ShadowToast.getTextOfLatestToast());
		assertEquals("Studying", db.getCategoryName(studyId));
		assertEquals("#ff4444", db.getCategoryColor(studyId));
		assertTrue(names(list).contains("Studying"));

		// remove: asks, Yes deletes the category and its logs
		nameRow(list, "Class").getChildAt(2).performClick();
		// Child 2 of a row is its delete control, which asks for confirmation before anything is
		// removed.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete this category and all of its logs?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The database and list checks run only after idle(100), once the Yes click has been
		// processed.
		idle(100);
		// categoryId returns -1 when no category has that name, so Class is gone and only Study's
		// log remains.
		assertEquals(-1, categoryId("Class"));
		assertEquals(Arrays.asList(studyId), logCategories(db));
		assertFalse(names(list).contains("Class"));
		// a row below the removed one still opens its own category
		nameRow(list, "Exercise").getChildAt(1).performClick();
		// Rows after the removed one must still map to their own categories: the started intent
		// carries Exercise's id as a string.
		Intent below = shadowOf(list).getNextStartedActivity();
		assertEquals(String.valueOf(categoryId("Exercise")), below.getStringExtra("SelectedCategoryId"));
	}

	// Erasing every log
	@Test
	public void eraseAllLogsAsksThenDeletesEveryLogButKeepsCategories() {
		DbHelper db = seededDb();
		db.addTimelog("2024-03-04 08:00:00", "2024-03-04 09:00:00", (int) categoryId("Class"), "a");
		db.addTimelog("2024-03-05 08:00:00", "2024-03-05 09:00:00", (int) categoryId("Study"), "b");
		SettingsActivity settings = start(SettingsActivity.class);

		// This row has no id used here, so it is found by its label text.
		row(settings, "Erase all logs").performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		// Both logs are still present while the dialog is open, so showing the dialog deletes
		// nothing.
		assertEquals(2, logCategories(db).size());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);

		assertEquals(0, logCategories(db).size());
		// All seven categories survive the erase, and the settings screen then closes itself.
		assertEquals(7, categoryCount(db));
		assertTrue(settings.isFinishing());
	}

	// The other rows: guide screens, feedback mail, paid-only toasts
	@Test
	public void otherRowsOpenTheirScreensMailChooserAndToasts() {
		SettingsActivity settings = start(SettingsActivity.class);
		// Each label is paired with the activity that tapping it must start.
		Object[][] screens = {
				{"Tutorial", TutorialActivity.class},
				{"TimeIt", TimeItPrActivity.class},
				{"Letter", LetterActivity.class},
				{"Copyright", SettingsCopyrightActivity.class},
				{"Privacy policy", SettingsPrivacyPolicyActivity.class}};
		for (Object[] s : screens) {
			row(settings, (String) s[0]).performClick();
			// The cast is needed because the table holds plain Objects.
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) s[1];
			startNext(settings, screen);
		}

		// Feedback opens a chooser that wraps a SENDTO intent, and the inner intent is read from
		// EXTRA_INTENT.
		row(settings, "Feedback").performClick();
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertNotNull("mail target", mail.getData());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("support@timelog.example", mail.getData().getSchemeSpecificPart());

		// These two rows open nothing and only show a toast.
		row(settings, "Push alarm").performClick();
		assertEquals("유료 버전에서만 제공되는 기능입니다", ShadowToast.getTextOfLatestToast());
		row(settings, "Font").performClick();
		assertEquals("Font clicked", ShadowToast.getTextOfLatestToast());
	}

	// Rule: no colour or no name is refused with a toast and nothing is stored.
	@Test
	public void popupRefusesMissingColourAndMissingName() {
		DbHelper db = seededDb();
		SettingsCategoryPopupActivity popup = start(SettingsCategoryPopupActivity.class);
		View confirm = popup.findViewById(R.id.settings_category_popup__confirm_layout);

		// A name with no colour is rejected first: the colour toast appears, the pop-up stays open
		// and there are still 7 categories.
		nameInput(popup).setText("Piano");
		confirm.performClick();
		assertEquals("Select a colour", ShadowToast.getTextOfLatestToast());
		assertEquals(7, categoryCount(db));
		assertFalse(popup.isFinishing());

		// With a colour picked but the name cleared, the save is refused again with the name
		// toast.
		nameInput(popup).setText("");
		swatch(popup, 0).performClick();
		confirm.performClick();
		assertEquals("Enter a category name", ShadowToast.getTextOfLatestToast());
		assertEquals(7, categoryCount(db));
		assertFalse(popup.isFinishing());
	}

	/* ---- screen and database reading ---- */

	/** The caller is paused while the other screen is up, gets its result and resumes. */
	private void comeBack(Activity caller, Activity done) {
		// Pausing before the result and resuming after it follows the platform's order, so the
		// caller's onResume sees the data the child changed.
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(caller);
		returnResult(caller, done);
		in.callActivityOnResume(caller);
	}

	private static int background(View v) {
		// This cast works only for plain colour backgrounds; any other drawable throws
		// ClassCastException.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	private static EditText nameInput(Activity popup) {
		return popup.findViewById(R.id.settings_category_popup_categoryname_input);
	}

	private static View swatch(Activity popup, int index) {
		// The index counts the children of the palette layout in order.
		return ((LinearLayout) popup.findViewById(R.id.settings_category_popup_list)).getChildAt(index);
	}

	/** Category names as listed on the screen (row 0 is the "add new" row). */
	private static List<String> names(Activity list) {
		LinearLayout rows = list.findViewById(R.id.settings_category_categorylist_layout);
		List<String> names = new ArrayList<>();
		// Starts at 1 to skip the "add new" row, and rows that are not VISIBLE are left out of the
		// names.
		for (int i = 1; i < rows.getChildCount(); i++) {
			if (rows.getChildAt(i).getVisibility() == View.VISIBLE) names.add(((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(1)).getText().toString());
		}
		return names;
	}

	private static ViewGroup nameRow(Activity list, String name) {
		// The label's parent is the row whose children 1 and 2 the tests click.
		return (ViewGroup) findText(list.findViewById(R.id.settings_category_categorylist_layout), name).getParent();
	}

	/** The clickable settings row whose label is the given text. */
	private static View row(Activity a, String label) {
		return (View) findText(a.getWindow().getDecorView(), label).getParent();
	}

	private static List<Long> logCategories(DbHelper db) {
		List<Long> ids = new ArrayList<>();
		Cursor c = db.getTimelogList();
		// Collects the category id of each log in the order the cursor returns them.
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) ids.add(c.getLong(c.getColumnIndex("category_id")));
		c.close();
		return ids;
	}

	private static int categoryCount(DbHelper db) {
		Cursor c = db.getCategoryList();
		// The count is read before the cursor is closed.
		int n = c.getCount();
		c.close();
		return n;
	}
}
