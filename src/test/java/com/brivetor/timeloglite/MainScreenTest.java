/*
 * Drives MainActivity and the screens it opens, checking first-start seeding, the timer with its
 * notification and widget broadcast, saving, adding, editing and deleting logs, the quick chart,
 * the timeline and the back key. Most tests call seededDb and set preferences such as
 * loggingStartTime or dayStartTime before start, because MainActivity reads them while it is
 * created. A screen opened for a result is started with startNext from the caller's last started
 * intent, and its result goes back through returnResult, so each test walks the same path the app
 * takes.
 */
package com.brivetor.timeloglite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetor.timeloglite.database.DbHelper;
import com.brivetor.timeloglite.library.Library;
import com.brivetor.timeloglite.tutorial.TutorialActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the main screen: first start, timing and saving, adding logs, the menus, back. */
public class MainScreenTest extends AppTest {

	/**
	 * Calendar.MONTH is zero-based, hence the +1; seconds are always 0, so at(today, 1, 0) is
	 * today at 01:00:00.
	 */
	private static String at(Calendar c, int hour, int minute) {
		return Library.getFormattedDateTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE), hour, minute, 0);
	}

	/**
	 * A Calendar for now shifted by whole days; -1 gives this time yesterday, with add rolling
	 * over months and years.
	 */
	private static Calendar daysFromToday(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return c;
	}

	/**
	 * Closes the cursor after counting so no cursor is left open across the test.
	 */
	private int logCount() {
		Cursor c = DbHelper.getInstance(app()).getTimelogList();
		int n = c.getCount();
		c.close();
		return n;
	}

	private NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Main screen logging since the given number of minutes, as a restart finds it. */
	private MainActivity mainLoggingFor(int minutes) {
		seededDb();
		// Backdating loggingStartTime by minutes × 60000 ms makes MainActivity start in the
		// logging state with that much time already run, e.g. 10 gives a 10-minute log; the L
		// keeps the product a long.
		prefs().edit().putLong("loggingStartTime", System.currentTimeMillis() - minutes * 60000L).commit();
		return start(MainActivity.class);
	}

	/** Picks a category on the save screen through its category pop-up. */
	private void pickCategory(SaveLogActivity save, String name) {
		save.findViewById(R.id.save_category_setting).performClick();
		SaveLogCategoryPopUpActivity popup = startNext(save, SaveLogCategoryPopUpActivity.class);
		// Rows in the category pop-up use the category's database id as their view id, so the id
		// looked up by name finds the row to click.
		popup.findViewById((int) categoryId(name)).performClick();
		// The pop-up sets its result on the click; returnResult hands it to the save screen, which
		// then shows the category.
		returnResult(save, popup);
	}

	/** Taps a button of the open dialog; its listener runs from the looper. */
	private void answer(int button) {
		// Answers the most recently shown dialog, which is the one the last click opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle(0);
	}

	private List<LinearLayout> timelineBlocks(MainActivity main) {
		FrameLayout frame = (FrameLayout) main.findViewById(R.id.timeline_frame);
		List<LinearLayout> blocks = new ArrayList<>();
		// Child 0 is skipped and the view tagged timelineBar is left out, so only the log blocks
		// remain, in the order they were added.
		for (int i = 1; i < frame.getChildCount(); i++) {
			if (!"timelineBar".equals(frame.getChildAt(i).getTag())) blocks.add((LinearLayout) frame.getChildAt(i));
		}
		return blocks;
	}

	private static String blockText(ViewGroup block) {
		StringBuilder sb = new StringBuilder();
		// Each child's text is followed by a bar, e.g. "Study|1h |memo|"; a block with no children
		// gives "".
		for (int i = 0; i < block.getChildCount(); i++) sb.append(((TextView) block.getChildAt(i)).getText()).append('|');
		return sb.toString();
	}

	@Test
	public void firstStartSeedsOnceAndOpensTutorialAndTimeIt() {
		// With no install flags yet, the first start creates the tables and default rows and
		// starts the TimeIt pop-up and the tutorial.
		MainActivity main = start(MainActivity.class);

		Cursor categories = DbHelper.getInstance(app()).getCategoryList();
		assertEquals(7, categories.getCount());
		categories.close();
		Cursor colours = DbHelper.getInstance(app()).getColorPalette();
		assertEquals(30, colours.getCount());
		colours.close();
		// The TimeIt pop-up must be started before the tutorial, as the queue of started intents
		// is read in order.
		assertEquals(TimeItPopupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(TutorialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("READY", text(main, R.id.main_timer));

		// A second start finds the install flags set: nothing is started and the 7 categories are
		// not added again.
		MainActivity again = start(MainActivity.class);
		assertNull(shadowOf(again).getNextStartedActivity());
		Cursor after = DbHelper.getInstance(app()).getCategoryList();
		assertEquals(7, after.getCount());
		after.close();
	}

	@Test
	public void tappingTheCircleStartsTheTimerNotificationAndWidgetTicks() throws Exception {
		seededDb();
		MainActivity main = start(MainActivity.class);

		// The click starts logging; the real sleep lets over a second pass on the wall clock, and
		// idle(0) then runs the posted timer ticks.
		main.findViewById(R.id.main_circle).performClick();
		Thread.sleep(1100);
		idle(0);

		assertTrue(text(main, R.id.main_timer).matches("00:0[1-9]"));
		// The running log posts its notification under id 8282.
		assertNotNull(shadowOf(notifications()).getNotification(8282));
		Intent tick = null;
		// The loop keeps the last broadcast with this action; its timer text may still read 00:00,
		// which the on-screen check does not allow.
		for (Intent i : shadowOf((android.app.Application) app()).getBroadcastIntents()) {
			if (i.getAction().equals("com.brivetor.timelog.TEXT_CHANGED")) tick = i;
		}
		assertTrue(tick.getStringExtra("widgetUpdate").matches("00:0[0-9]"));
	}

	@Test
	public void timerTextShowsHoursOnlyPastAnHour() {
		MainActivity main = mainLoggingFor(0);

		// 125 s is 2 min 5 s, shown as mm:ss; 3725 s is 1 h 2 min 5 s, and only then does an
		// unpadded hour field appear.
		assertEquals("02:05", main.makeTimerText(125));
		assertEquals("1:02:05", main.makeTimerText(3725));
		// makeTimerText also writes its result into main_timer, so the view shows the last call's
		// text.
		assertEquals("1:02:05", text(main, R.id.main_timer));
	}

	@Test
	public void savingTheTimedLogStoresItAndGoesBackToReady() {
		MainActivity main = mainLoggingFor(10);
		main.findViewById(R.id.main_circle).performClick();
		SaveLogActivity save = startNext(main, SaveLogActivity.class);
		assertEquals("SAVE LOG", text(save, R.id.save_title));
		// The time setting's text is padded, hence trim before comparing; ten backdated minutes
		// show as 10m.
		assertEquals("10m", text(save, R.id.save_time_setting).trim());

		pickCategory(save, "Study");
		assertEquals("Study", text(save, R.id.save_category_setting));
		// Confirm stores the log, removes the logging notification and finishes the save screen;
		// main returns to READY only after the result is handed back.
		save.findViewById(R.id.save_confirm_view).performClick();

		assertTrue(save.isFinishing());
		Cursor log = DbHelper.getInstance(app()).getTimelogList();
		log.moveToFirst();
		assertEquals(1, log.getCount());
		assertEquals(categoryId("Study"), log.getLong(log.getColumnIndex("category_id")));
		log.close();
		assertNull(shadowOf(notifications()).getNotification(8282));
		returnResult(main, save);
		assertEquals("READY", text(main, R.id.main_timer));
		assertEquals(MainActivity.LoggingState.READY, main.getState());
	}

	@Test
	public void saveRefusesNoCategoryShortLogsAndOverlaps() {
		// Two minutes of logging is below the save screen's minimum length.
		MainActivity main = mainLoggingFor(2);
		main.findViewById(R.id.main_circle).performClick();
		SaveLogActivity shortLog = startNext(main, SaveLogActivity.class);
		// Confirm with no category is refused first, with its own toast, before the length is
		// checked.
		shortLog.findViewById(R.id.save_confirm_view).performClick();
		assertEquals(app().getString(R.string.savelog_category_not_select), ShadowToast.getTextOfLatestToast());
		pickCategory(shortLog, "Study");
		shortLog.findViewById(R.id.save_confirm_view).performClick();
		assertEquals(app().getString(R.string.savelog_time_3_minute), ShadowToast.getTextOfLatestToast());
		assertEquals(0, logCount());
		// A fresh MainActivity still finds LOGGING, so the refused saves left loggingStartTime in
		// place.
		assertEquals(MainActivity.LoggingState.LOGGING, start(MainActivity.class).getState());

		Calendar now = Calendar.getInstance();
		Calendar earlier = (Calendar) now.clone();
		earlier.add(Calendar.MINUTE, -5);
		DbHelper db = DbHelper.getInstance(app());
		// Stores a Class log from five minutes ago until now, inside the 20-minute running log set
		// up below.
		db.addTimelog(Library.getFormattedDateTime(earlier.get(Calendar.YEAR), earlier.get(Calendar.MONTH) + 1,
				earlier.get(Calendar.DATE), earlier.get(Calendar.HOUR_OF_DAY), earlier.get(Calendar.MINUTE), 0),
				Library.getFormattedDateTime(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE),
				now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)), (int) categoryId("Class"), "");
		// A 20-minute log passes the length check, so the refusal after confirm can only come from
		// the overlap with the stored Class log.
		prefs().edit().putLong("loggingStartTime", System.currentTimeMillis() - 20 * 60000L).commit();
		MainActivity restarted = start(MainActivity.class);
		restarted.findViewById(R.id.main_circle).performClick();
		SaveLogActivity overlapping = startNext(restarted, SaveLogActivity.class);
		pickCategory(overlapping, "Study");
		overlapping.findViewById(R.id.save_confirm_view).performClick();
		assertEquals(app().getString(R.string.savelog_time_duplicate), ShadowToast.getTextOfLatestToast());
		assertEquals(1, logCount());
	}

	@Test
	public void cancelAsksFirstAndBackKeepsLogging() {
		MainActivity main = mainLoggingFor(10);
		main.findViewById(R.id.main_circle).performClick();
		SaveLogActivity save = startNext(main, SaveLogActivity.class);

		((View) save.findViewById(R.id.save_cancel).getParent()).performClick();
		// The click handler sits on the cancel row's parent; declining the dialog keeps the save
		// screen open, and back then closes it without ending the running log.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(save.isFinishing());
		save.onBackPressed();
		assertTrue(save.isFinishing());
		returnResult(main, save);
		assertEquals(MainActivity.LoggingState.LOGGING, main.getState());

		main.findViewById(R.id.main_circle).performClick();
		SaveLogActivity again = startNext(main, SaveLogActivity.class);
		((View) again.findViewById(R.id.save_cancel).getParent()).performClick();
		// Confirming the cancel dialog discards the running log: main goes back to READY and
		// nothing is stored.
		answer(AlertDialog.BUTTON_POSITIVE);
		returnResult(main, again);
		assertEquals("READY", text(main, R.id.main_timer));
		assertEquals(0, logCount());
	}

	@Test
	public void loggingSurvivesTheAppBeingClosed() {
		seededDb();
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		first.get().findViewById(R.id.main_circle).performClick();
		// The logging thread's start calendar holds the start time that must survive the restart.
		long started = first.get().getLoggingCategoryThread().mStartLogDateCal.getTimeInMillis();
		// Destroying the activity and cancelling all notifications mimics the app's process
		// ending; the restart must bring back both the start time and the notification.
		first.pause().stop().destroy();
		notifications().cancelAll();

		MainActivity again = start(MainActivity.class);
		assertEquals(MainActivity.LoggingState.LOGGING, again.getState());
		assertEquals(started, again.getLoggingCategoryThread().mStartLogDateCal.getTimeInMillis());
		assertNotNull(shadowOf(notifications()).getNotification(8282));
	}

	@Test
	public void addButtonOpensAddLogAndStoresTheSetTime() {
		seededDb();
		MainActivity main = start(MainActivity.class);
		View add = null;
		// The Add button is found by its text among the bottom menu's touchable views.
		for (View v : main.findViewById(R.id.main_bottom_menu).getTouchables()) {
			if (v instanceof TextView && ((TextView) v).getText().toString().contains("Add")) add = v;
		}
		add.performClick();
		SaveLogActivity save = startNext(main, SaveLogActivity.class);
		assertEquals("ADD LOG", text(save, R.id.save_title));

		save.findViewById(R.id.save_time_setting).performClick();
		SaveLogSetDatePopUpActivity setDate = startNext(save, SaveLogSetDatePopUpActivity.class);
		// One step back on the start hour leaves a one-hour span, shown as 1h once the pop-up's
		// result is returned.
		setDate.findViewById(R.id.setdate_start_prev_hour).performClick();
		setDate.findViewById(R.id.setdate_popup_confirm_relative).performClick();
		returnResult(save, setDate);
		assertEquals("1h", text(save, R.id.save_time_setting).trim());
		pickCategory(save, "Reading");
		((TextView) save.findViewById(R.id.save_memo_setting)).setText("by hand");
		// The memo typed into the field is stored with the log.
		save.findViewById(R.id.save_confirm_view).performClick();

		Cursor log = DbHelper.getInstance(app()).getTimelogList();
		log.moveToFirst();
		assertEquals(1, log.getCount());
		assertEquals("by hand", log.getString(log.getColumnIndex("memo")));
		log.close();
	}

	@Test
	public void quickChartShowsTheDayPerCategoryAndTogglesChartAndLegendRows() {
		seededDb();
		// dayStartTime 0 makes the day run from midnight, so logs between 01:00 and 03:30 fall on
		// today.
		prefs().edit().putInt("dayStartTime", 0).commit();
		Calendar today = Calendar.getInstance();
		DbHelper db = DbHelper.getInstance(app());
		db.addTimelog(at(today, 1, 0), at(today, 3, 0), (int) categoryId("Study"), "");
		db.addTimelog(at(today, 3, 0), at(today, 3, 30), (int) categoryId("Class"), "");
		MainActivity main = start(MainActivity.class);
		// idle(400) lets delayed chart and legend work run before the legend is read.
		idle(400);

		LinearLayout legend = (LinearLayout) main.findViewById(R.id.quickchart_legend_view);
		// In a category row the name is child 1 and the time child 2; row 3 holds the total at
		// child 1, here 2:00 + 0:30 = 2:30.
		assertEquals("Study", ((TextView) ((ViewGroup) legend.getChildAt(0)).getChildAt(1)).getText().toString());
		assertEquals("2:00", ((TextView) ((ViewGroup) legend.getChildAt(0)).getChildAt(2)).getText().toString());
		assertEquals("Class", ((TextView) ((ViewGroup) legend.getChildAt(1)).getChildAt(1)).getText().toString());
		assertEquals("2:30", ((TextView) ((ViewGroup) legend.getChildAt(3)).getChildAt(1)).getText().toString());

		// Tapping the chart switches it to chart type 1.
		main.findViewById(R.id.quickchart_chart_view).performClick();
		assertEquals(1, main.getDayChartType());

		// Tapping a legend row hides that category: its time turns grey (#dddddd) and the total
		// drops to Class's 0:30; a second tap brings back 2:30.
		legend.getChildAt(0).performClick();
		idle(400);
		TextView studyTime = (TextView) ((ViewGroup) legend.getChildAt(0)).getChildAt(2);
		assertEquals(Color.parseColor("#dddddd"), studyTime.getCurrentTextColor());
		assertEquals("0:30", ((TextView) ((ViewGroup) legend.getChildAt(3)).getChildAt(1)).getText().toString());
		legend.getChildAt(0).performClick();
		idle(400);
		assertEquals("2:30", ((TextView) ((ViewGroup) legend.getChildAt(3)).getChildAt(1)).getText().toString());

		// Yesterday has no logs, so the subtitle shows yesterday's two-digit date and the chart
		// its empty text.
		main.findViewById(R.id.quickchart_subtitle_navigator_prev).performClick();
		idle(400);
		assertEquals(Library.getTwoDigitsNumber(daysFromToday(-1).get(Calendar.DATE)), text(main, R.id.quickchart_subtitle_date));
		assertEquals(app().getString(R.string.statistics_weekly_empty_chart), text(main, R.id.quickchart_chart_text_view));
	}

	@Test
	public void timelineDrawsTheDaysLogsInTheirColoursWithTheCurrentBar() {
		seededDb();
		prefs().edit().putInt("dayStartTime", 0).commit();
		Calendar today = Calendar.getInstance();
		DbHelper db = DbHelper.getInstance(app());
		// At 1.5 dp per minute, the 60-minute Study log is 90 dp tall and the 10-minute Class log
		// 15 dp.
		db.addTimelog(at(today, 1, 0), at(today, 2, 0), (int) categoryId("Study"), "memo");
		db.addTimelog(at(today, 2, 0), at(today, 2, 10), (int) categoryId("Class"), "");
		MainActivity main = start(MainActivity.class);

		List<LinearLayout> blocks = timelineBlocks(main);
		assertEquals(2, blocks.size());
		assertEquals("Study|1h |memo|", blockText(blocks.get(0)));
		// The short Class block holds no text views at all, while the hour-long one shows name,
		// length and memo.
		assertEquals("", blockText(blocks.get(1)));
		// Each block is filled with its category's colour.
		assertEquals(Color.parseColor("#ffbb33"), ((GradientDrawable) blocks.get(0).getBackground()).getColor().getDefaultColor());
		assertEquals(Color.parseColor("#2cc6ff"), ((GradientDrawable) blocks.get(1).getBackground()).getColor().getDefaultColor());
		assertEquals(Library.dpToPx(main, 90), blocks.get(0).getLayoutParams().height);
		assertEquals(90f, Library.pxToDp(main, blocks.get(0).getLayoutParams().height), 1f);
		assertEquals(Library.dpToPx(main, 15), blocks.get(1).getLayoutParams().height);
		FrameLayout frame = (FrameLayout) main.findViewById(R.id.timeline_frame);
		assertNotNull(frame.findViewWithTag("timelineBar"));

		// Tomorrow shows no blocks and no current-time bar; going back to today brings the bar
		// back.
		main.findViewById(R.id.timeline_subtitle_navigator_next).performClick();
		assertEquals(0, timelineBlocks(main).size());
		assertNull(frame.findViewWithTag("timelineBar"));
		main.findViewById(R.id.timeline_subtitle_navigator_prev).performClick();
		assertNotNull(frame.findViewWithTag("timelineBar"));

		// Starting logging and swiping left shows the timeline with the running log drawn in grey
		// under the LOGGING_CATEGORY tag.
		main.findViewById(R.id.main_circle).performClick();
		swipe(main, 300, 40);
		assertTrue(frame.isShown());
		View running = frame.findViewWithTag("LOGGING_CATEGORY");
		assertEquals(Color.parseColor("#e3e3e3"), ((GradientDrawable) running.getBackground()).getColor().getDefaultColor());

		// a running log begun before the day start shows today's part from the day start
		prefs().edit().putInt("dayStartTime", Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
				.putLong("loggingStartTime", System.currentTimeMillis() - 2 * 3600000L).commit();
		// With dayStartTime at the current hour and the log backdated two hours, the log began
		// before the day start, so its visible part starts at the top of the timeline, 20 dp down.
		MainActivity later = start(MainActivity.class);
		View part = later.findViewById(R.id.timeline_frame).findViewWithTag("LOGGING_CATEGORY");
		assertEquals(View.VISIBLE, part.getVisibility());
		assertEquals(Library.dpToPx(later, 20), ((FrameLayout.LayoutParams) part.getLayoutParams()).topMargin);
	}

	@Test
	public void longPressOnAFreePastHalfHourAddsALog() {
		seededDb();
		prefs().edit().putInt("dayStartTime", 0).commit();
		MainActivity main = start(MainActivity.class);
		// Yesterday is wholly past, so any half hour in it is free and in the past.
		main.findViewById(R.id.timeline_subtitle_navigator_prev).performClick();
		View hours = main.findViewById(R.id.timeline_scroll_linear);
		// A 20 dp top offset plus 90 dp for the first hour plus 15 dp for 10 minutes lands at
		// 01:10, inside the 01:00-01:30 half hour.
		float y = Library.dpToPx(main, 20 + 90 + 15);

		long down = SystemClock.uptimeMillis();
		hours.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Holding for a second of looper time makes it a long press, which marks the slot with an
		// ADD_LOG view and opens the add screen with a 30m span.
		idle(1000);
		hours.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));

		FrameLayout frame = (FrameLayout) main.findViewById(R.id.timeline_frame);
		assertNotNull(frame.findViewWithTag("ADD_LOG"));
		SaveLogActivity save = startNext(main, SaveLogActivity.class);
		assertEquals("ADD LOG", text(save, R.id.save_title));
		assertEquals("30m", text(save, R.id.save_time_setting).trim());
		pickCategory(save, "Exercise");
		save.findViewById(R.id.save_confirm_view).performClick();
		returnResult(main, save);
		assertEquals(1, logCount());
		// Handing back the result removes the ADD_LOG marker.
		assertNull(frame.findViewWithTag("ADD_LOG"));

		// the same slot is now taken
		hours.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, y, 0));
		// A second long press on the now stored half hour is refused with the long-press error
		// toast.
		idle(1000);
		assertEquals(app().getString(R.string.longpress_error_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingATimelineBlockEditsOrDeletesIt() {
		seededDb();
		prefs().edit().putInt("dayStartTime", 0).commit();
		Calendar yesterday = daysFromToday(-1);
		DbHelper db = DbHelper.getInstance(app());
		db.addTimelog(at(yesterday, 1, 0), at(yesterday, 2, 0), (int) categoryId("Study"), "old");
		MainActivity main = start(MainActivity.class);
		// Moves to yesterday, where the log lies.
		main.findViewById(R.id.timeline_subtitle_navigator_prev).performClick();

		// Tapping a block opens the save screen for that log, prefilled with its category and
		// memo.
		timelineBlocks(main).get(0).performClick();
		SaveLogActivity edit = start(SaveLogActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals("EDIT LOG", text(edit, R.id.save_title));
		assertEquals("Study", text(edit, R.id.save_category_setting));
		assertEquals("old", text(edit, R.id.save_memo_setting));
		((TextView) edit.findViewById(R.id.save_memo_setting)).setText("new");
		// Editing replaces the memo and keeps the start time.
		edit.findViewById(R.id.save_confirm_view).performClick();
		Cursor log = db.getTimelogList();
		log.moveToFirst();
		assertEquals("new", log.getString(log.getColumnIndex("memo")));
		assertEquals(at(yesterday, 1, 0), log.getString(log.getColumnIndex("start_date_time")));
		log.close();

		timelineBlocks(main).get(0).performClick();
		SaveLogActivity delete = start(SaveLogActivity.class, shadowOf(main).getNextStartedActivity());
		((View) delete.findViewById(R.id.save_cancel).getParent()).performClick();
		// Confirming the dialog of the cancel row on an existing log deletes it.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, logCount());
	}

	@Test
	public void backClosesAnOpenMenuThenAsksForASecondPress() {
		seededDb();
		MainActivity main = start(MainActivity.class);
		// Swiping right opens the quick chart; the first back only closes it, with no toast.
		swipe(main, 40, 300);
		assertTrue(main.findViewById(R.id.quickchart_chart_view).isShown());

		main.onBackPressed();
		assertFalse(main.findViewById(R.id.quickchart_chart_view).isShown());
		assertNull(ShadowToast.getTextOfLatestToast());
		// With nothing open, the first back shows a hint toast and the second finishes the
		// activity.
		main.onBackPressed();
		assertEquals(app().getString(R.string.main_back_button_click), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		// Idling 2.1 s runs delayed callbacks posted by the back presses before teardown.
		idle(2100);
	}
}
