/*
 * Checks the screens reached from the main and save screens: the calendar, the set-time and
 * category pop-ups, weekly and per-category statistics, the home-screen widget, the manifest's
 * backup agent and the warning pop-up. Tests seed the database, store logs with log at times
 * relative to today, and start activities either through the main screen's clicks or directly with
 * the extras the caller would send. Results are read from the finished pop-up's result code and
 * intent, then handed to the caller with returnResult. The widget test installs HomeScreenWidgets
 * so provider-wide updates reach the placed widget.
 */
package com.brivetor.timeloglite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivetor.timeloglite.database.DbHelper;
import com.brivetor.timeloglite.menu.settings.SettingsCategoryPopupActivity;
import com.brivetor.timeloglite.menu.statistics.StatisticsActivity;
import com.brivetor.timeloglite.menu.statistics.StatisticsCategoryActivity;
import com.brivetor.timeloglite.widget.BarWidget;

import java.io.File;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the pop-ups (calendar, set time, category, warning), statistics, widget and backup. */
public class PopupsAndStatisticsTest extends AppTest {

	/**
	 * Takes any root view, so widget views from the AppWidgetManager shadow can be read as well as
	 * activities.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Finds a view without an id by its exact text anywhere in the window, e.g. the "<" and ">"
	 * arrows.
	 */
	private static View withText(Activity a, String text) {
		return findText(a.getWindow().getDecorView(), text);
	}

	/** Cell 0..41 of the calendar grid. */
	private static Button button(Activity cal, int cell) {
		// Cell ids are looked up by name, so cell 5 is the resource calendar_button_5.
		return (Button) cal.findViewById(cal.getResources().getIdentifier("calendar_button_" + cell, "id", cal.getPackageName()));
	}

	private static String two(int n) {
		// Pads to two digits: 7 gives "07", 12 stays "12".
		return n < 10 ? "0" + n : Integer.toString(n);
	}

	private static String month(Calendar c) {
		// Month name in US English from a zero-based month, e.g. 1 gives February.
		return new DateFormatSymbols(Locale.US).getMonths()[c.get(Calendar.MONTH)];
	}

	/**
	 * Seconds and milliseconds are cleared so spans built from these calendars are whole minutes.
	 */
	private static Calendar day(int daysFromToday, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, daysFromToday);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** Stores a log of the category starting at the given day and time. */
	private void log(String category, int daysFromToday, int hour, int minute, int minutes) {
		// The end is the start plus minutes, so log("Study", 0, 0, 10, 120) stores today 00:10 to
		// 02:10.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Calendar c = day(daysFromToday, hour, minute);
		String from = f.format(c.getTime());
		c.add(Calendar.MINUTE, minutes);
		DbHelper.getInstance(app()).addTimelog(from, f.format(c.getTime()), (int) categoryId(category), "");
	}

	private static Intent nextStarted(Activity caller) {
		IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
		// Returns null when nothing was started for a result, so a test can assert that a tap
		// opened nothing.
		return next == null ? null : next.intent;
	}

	private StatisticsActivity statisticsFromMain() {
		MainActivity main = start(MainActivity.class);
		// Statistics is opened through the main menu, so its launch intent is the one the app
		// builds.
		click(main, R.id.menu_statistics);
		return startNext(main, StatisticsActivity.class);
	}

	// ---- calendar ----

	@Test
	public void calendarFromQuickChartMarksTodayAndReturnsAPickedDayOrToday() {
		seededDb();
		MainActivity main = start(MainActivity.class);
		Calendar now = Calendar.getInstance();
		// Zero-based grid cell of this month's 1st: its DAY_OF_WEEK (Sunday is 1) minus one, e.g.
		// a Thursday 1st gives cell 4.
		int firstCell = day(1 - now.get(Calendar.DATE), 0, 0).get(Calendar.DAY_OF_WEEK) - 1;
		// Picks the 1st, or the 2nd when today is the 1st, so the picked day always differs from
		// today.
		int picked = now.get(Calendar.DATE) == 1 ? 2 : 1;

		click(main, R.id.quickchart_date);
		CalendarActivity cal = startNext(main, CalendarActivity.class);
		assertEquals(month(now), text(cal, R.id.calendar_navigator_titlemonth));
		// Tapping a day finishes the calendar with RESULT_OK and year, zero-based month and date
		// extras.
		button(cal, firstCell + picked - 1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cal).getResultCode());
		Intent r = shadowOf(cal).getResultIntent();
		assertEquals(now.get(Calendar.YEAR), r.getIntExtra("calendarYear", -1));
		assertEquals(now.get(Calendar.MONTH), r.getIntExtra("calendarMonth", -1));
		assertEquals(picked, r.getIntExtra("calendarDate", -1));
		returnResult(main, cal);
		// The quick chart's subtitle shows the returned date in two digits.
		assertEquals(two(picked), text(main, R.id.quickchart_subtitle_date));

		click(main, R.id.quickchart_date);
		CalendarActivity again = startNext(main, CalendarActivity.class);
		Button today = button(again, firstCell + now.get(Calendar.DATE) - 1);
		Button selected = button(again, firstCell + picked - 1);
		// On reopening, today has the grey circle and the picked day the blue circle with white
		// text.
		assertEquals(R.drawable.calendar_bg_graycircle, shadowOf(today.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.calendar_bg_bluecircle, shadowOf(selected.getBackground()).getCreatedFromResId());
		assertEquals(Color.WHITE, selected.getCurrentTextColor());
		// The Today button returns today's date and shows a toast.
		withText(again, "Today").performClick();
		assertEquals(now.get(Calendar.DATE), shadowOf(again).getResultIntent().getIntExtra("calendarDate", -1));
		assertEquals("Moved to today", ShadowToast.getTextOfLatestToast());
		returnResult(main, again);
		assertEquals(two(now.get(Calendar.DATE)), text(main, R.id.quickchart_subtitle_date));
	}

	@Test
	public void calendarGridPlacesAKnownMonthAndArrowsMoveAcrossTheYear() {
		seededDb();
		// pagetype 1 and zero-based month 1 open February 2024 with the 10th selected.
		Intent i = new Intent(app(), CalendarActivity.class).putExtra("pagetype", 1)
				.putExtra("calendarYear", 2024).putExtra("calendarMonth", 1).putExtra("calendarDate", 10);
		CalendarActivity cal = start(CalendarActivity.class, i);
		assertEquals("February", text(cal, R.id.calendar_navigator_titlemonth));
		// 1 Feb 2024 is a Thursday: cells 0-3 blank, day 1 in cell 4, day 29 in cell 32
		for (int cell : new int[] {0, 3, 33, 41}) {
			// Cells before the 1st and after the last day have no text and cannot be clicked.
			assertEquals("", button(cal, cell).getText().toString());
			assertFalse(button(cal, cell).isClickable());
		}
		assertEquals("1", button(cal, 4).getText().toString());
		assertEquals("29", button(cal, 32).getText().toString());
		// Cell 13 is day 10, the selected date, in white; cell 12, day 9, uses the plain #555555.
		assertEquals(Color.WHITE, button(cal, 13).getCurrentTextColor());
		assertEquals(Color.parseColor("#555555"), button(cal, 12).getCurrentTextColor());

		// 1 March 2024 is a Friday, so day 1 is in cell 5; day 10 in cell 14 is plain again, so
		// the selected colour does not follow the date into another month.
		withText(cal, ">").performClick();
		assertEquals("March", text(cal, R.id.calendar_navigator_titlemonth));
		assertEquals("1", button(cal, 5).getText().toString());
		assertEquals(Color.parseColor("#555555"), button(cal, 14).getCurrentTextColor());

		// Three steps back from March cross the year into December 2023, whose 1st is a Friday, so
		// the 31st lands in cell 5 + 30 = 35.
		for (int n = 0; n < 3; n++) withText(cal, "<").performClick();
		assertEquals("December", text(cal, R.id.calendar_navigator_titlemonth));
		assertEquals("31", button(cal, 35).getText().toString());
		// Cell 5 is 1 December; the result carries the pagetype back along with year 2023 and
		// zero-based month 11.
		button(cal, 5).performClick();
		Intent r = shadowOf(cal).getResultIntent();
		assertEquals(1, r.getIntExtra("pagetype", -1));
		assertEquals(2023, r.getIntExtra("calendarYear", -1));
		assertEquals(11, r.getIntExtra("calendarMonth", -1));
		assertEquals(1, r.getIntExtra("calendarDate", -1));
	}

	// ---- set the time ----

	@Test
	public void setTimeFromAddLogMovesStartAndEndAndReturnsTheSpan() {
		seededDb();
		MainActivity main = start(MainActivity.class);
		// The time setting on the add screen opens the set-time pop-up with both ends as extras,
		// months one-based.
		withText(main, "+ Add log").performClick();
		SaveLogActivity save = startNext(main, SaveLogActivity.class);
		click(save, R.id.save_time_setting);
		SaveLogSetDatePopUpActivity pop = startNext(save, SaveLogSetDatePopUpActivity.class);
		Intent in = pop.getIntent();
		Calendar start = Calendar.getInstance();
		// Calendar.set takes a zero-based month, hence -1; taking 61 minutes off the start minute
		// gives the start after one hour and one minute back, as the lenient calendar carries a
		// negative minute into the hour.
		start.set(in.getIntExtra("startYear", 0), in.getIntExtra("startMonth", 0) - 1, in.getIntExtra("startDate", 0),
				in.getIntExtra("startHour", 0), in.getIntExtra("startMinute", 0) - 61);

		// Moving the start back 1 h 1 min and the end back 1 min leaves a 60-minute span, returned
		// as RETURN_TIME 3600.
		click(pop, R.id.setdate_start_prev_hour);
		click(pop, R.id.setdate_start_prev_min);
		click(pop, R.id.setdate_end_prev_min);
		assertEquals(String.valueOf(start.get(Calendar.HOUR_OF_DAY)), text(pop, R.id.setdate_start_hour));
		assertEquals(String.valueOf(start.get(Calendar.MINUTE)), text(pop, R.id.setdate_start_min));
		click(pop, R.id.setdate_popup_confirm_relative);

		assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
		Intent r = shadowOf(pop).getResultIntent();
		assertEquals(3600, r.getIntExtra("RETURN_TIME", -1));
		assertEquals(start.get(Calendar.HOUR_OF_DAY), r.getIntExtra("RTS_HOUR", -1));
		assertEquals(start.get(Calendar.MINUTE), r.getIntExtra("RTS_MIN", -1));
		returnResult(save, pop);
		assertEquals("1h", text(save, R.id.save_time_setting).trim());

		click(save, R.id.save_time_setting); // a day further back counts the whole day
		pop = startNext(save, SaveLogSetDatePopUpActivity.class);
		// 24 more steps back add a whole day: 1 h + 24 h = 25 h, returned as 90000 s.
		for (int i = 0; i < 24; i++) click(pop, R.id.setdate_start_prev_hour);
		click(pop, R.id.setdate_popup_confirm_relative);
		assertEquals(25 * 3600, shadowOf(pop).getResultIntent().getIntExtra("RETURN_TIME", -1));
		returnResult(save, pop);
		assertEquals("25h", text(save, R.id.save_time_setting).trim());
	}

	/** The set-time pop-up as SaveLogActivity opens it for a log with this span. */
	private SaveLogSetDatePopUpActivity setTimePopup(Calendar s, Calendar e) {
		// The span goes in whole seconds, and each end as year, one-based month, date, hour,
		// minute and second.
		Intent i = new Intent(app(), SaveLogActivity.class).putExtra("calltype", SaveLogActivity.CALLTYPE_ADDLOG)
				.putExtra("time", (int) ((e.getTimeInMillis() - s.getTimeInMillis()) / 1000));
		for (String end : new String[] {"start", "end"}) {
			Calendar c = end.equals("start") ? s : e;
			i.putExtra(end + "Year", c.get(Calendar.YEAR)).putExtra(end + "Month", c.get(Calendar.MONTH) + 1)
					.putExtra(end + "Date", c.get(Calendar.DATE)).putExtra(end + "Hour", c.get(Calendar.HOUR_OF_DAY))
					.putExtra(end + "Minute", c.get(Calendar.MINUTE)).putExtra(end + "Second", c.get(Calendar.SECOND));
		}
		SaveLogActivity save = start(SaveLogActivity.class, i);
		click(save, R.id.save_time_setting);
		return startNext(save, SaveLogSetDatePopUpActivity.class);
	}

	@Test
	public void setTimeRefusesCrossingMovesAndShortSpansAndCarriesTheDate() {
		seededDb();
		// A one-minute log from 00:00 to 00:01 yesterday, so a step back on the start crosses
		// midnight into the day before.
		SaveLogSetDatePopUpActivity pop = setTimePopup(day(-1, 0, 0), day(-1, 0, 1));
		Calendar before = day(-2, 23, 59);

		// One minute back moves the start to 23:59 two days ago, and the start's date label
		// follows it.
		click(pop, R.id.setdate_start_prev_min);
		assertEquals(before.get(Calendar.YEAR) + " / " + two(before.get(Calendar.MONTH) + 1) + " / " + two(before.get(Calendar.DATE)),
				text(pop, R.id.setdate_start_monthdate));
		assertEquals("23", text(pop, R.id.setdate_start_hour));
		assertEquals("59", text(pop, R.id.setdate_start_min));
		click(pop, R.id.setdate_start_next_hour); // start after the end
		assertEquals("23", text(pop, R.id.setdate_start_hour));
		click(pop, R.id.setdate_end_prev_hour); // end before the start
		assertEquals("0", text(pop, R.id.setdate_end_hour));

		click(pop, R.id.setdate_popup_confirm_relative); // 2 minutes
		// 23:59 to 00:01 is two minutes, under three, so confirm is refused and the pop-up stays
		// open.
		assertEquals(app().getString(R.string.savelog_time_3_minute), ShadowToast.getTextOfLatestToast());
		assertFalse(pop.isFinishing());

		// The end moves to 01:01 yesterday, giving 23:59 to 01:01, a 62-minute span with each end
		// keeping its own date.
		click(pop, R.id.setdate_end_next_hour);
		assertEquals("1", text(pop, R.id.setdate_end_hour));
		click(pop, R.id.setdate_popup_confirm_relative);
		assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
		Intent r = shadowOf(pop).getResultIntent();
		assertEquals(62 * 60, r.getIntExtra("RETURN_TIME", -1));
		assertEquals(before.get(Calendar.YEAR), r.getIntExtra("RTS_YEAR", -1));
		assertEquals(before.get(Calendar.MONTH) + 1, r.getIntExtra("RTS_MONTH", -1));
		assertEquals(before.get(Calendar.DATE), r.getIntExtra("RTS_DATE", -1));
		assertEquals(23, r.getIntExtra("RTS_HOUR", -1));
		assertEquals(59, r.getIntExtra("RTS_MIN", -1));
		// day() zeroed the seconds, so RTS_SEC is 0.
		assertEquals(0, r.getIntExtra("RTS_SEC", -1));
		assertEquals(day(-1, 0, 0).get(Calendar.DATE), r.getIntExtra("RTE_DATE", -1));
		assertEquals(1, r.getIntExtra("RTE_HOUR", -1));
		assertEquals(1, r.getIntExtra("RTE_MIN", -1));
	}

	@Test
	public void setTimeRefusesMovesIntoTheFuture() {
		seededDb();
		Calendar now = Calendar.getInstance();
		Calendar earlier = (Calendar) now.clone();
		earlier.add(Calendar.MINUTE, -30);
		// With the end at now, a step forward on the end or on the start would pass the current
		// time, and both are refused, leaving the texts unchanged.
		SaveLogSetDatePopUpActivity pop = setTimePopup(earlier, now);
		String endMin = text(pop, R.id.setdate_end_min);
		String startHour = text(pop, R.id.setdate_start_hour);

		click(pop, R.id.setdate_end_next_min);
		click(pop, R.id.setdate_start_next_hour);
		assertEquals(endMin, text(pop, R.id.setdate_end_min));
		assertEquals(startHour, text(pop, R.id.setdate_start_hour));
	}

	// ---- pick a category ----

	@Test
	public void categoryPopupListsCategoriesInTheirColoursAndAListsOneAddedThere() {
		seededDb();
		MainActivity main = start(MainActivity.class);
		withText(main, "+ Add log").performClick();
		SaveLogActivity save = startNext(main, SaveLogActivity.class);
		click(save, R.id.save_category_setting);
		// The pop-up gets its own controller so it can be paused and resumed around the
		// add-category screen.
		ActivityController<SaveLogCategoryPopUpActivity> c =
				Robolectric.buildActivity(SaveLogCategoryPopUpActivity.class, nextStarted(save)).setup();
		SaveLogCategoryPopUpActivity popup = c.get();
		ViewGroup list = (ViewGroup) popup.findViewById(R.id.save_category_popup_list);
		// Eight rows: the seven seeded categories and the add-new row.
		assertEquals(8, list.getChildCount());
		TextView study = (TextView) findText(list, "Study");
		// Each name is drawn in its category colour.
		assertEquals(Color.parseColor("#ffbb33"), study.getCurrentTextColor());
		assertEquals(Color.parseColor("#cc0000"), ((TextView) findText(list, "Homework")).getCurrentTextColor());

		((View) findText(list, app().getString(R.string.settings_category_addnew_hint)).getParent()).performClick();
		// Pausing before the add screen and resuming after its result is what makes the new
		// category appear in the list.
		c.pause();
		SettingsCategoryPopupActivity add = startNext(popup, SettingsCategoryPopupActivity.class);
		((TextView) add.findViewById(R.id.settings_category_popup_categoryname_input)).setText("Piano");
		((ViewGroup) add.findViewById(R.id.settings_category_popup_list)).getChildAt(0).performClick();
		// The first palette colour is chosen and confirm stores Piano with it.
		click(add, R.id.settings_category_popup__confirm_layout);
		returnResult(popup, add);
		c.resume();

		list = (ViewGroup) popup.findViewById(R.id.save_category_popup_list);
		assertEquals(9, list.getChildCount());
		((View) findText(list, "Piano").getParent()).performClick();
		assertEquals("Piano", shadowOf(popup).getResultIntent().getStringExtra("RETURN_CATEGORY"));
		// Piano returns with the chosen colour, #cc0000, the same as Homework's.
		assertEquals("#cc0000", shadowOf(popup).getResultIntent().getStringExtra("RETURN_COLOR"));
		returnResult(save, popup);
		assertEquals("Piano", text(save, R.id.save_category_setting));
		// This controller is not in the list closed after each test, so it is torn down here.
		c.pause().stop().destroy();
	}

	// ---- statistics ----

	@Test
	public void statisticsShowsTheWeeksTopCategoryCirclesAndOpensTheSelectedOne() {
		seededDb();
		// Study 120 minutes and Reading 60 minutes, both today and both starting early enough to
		// end on today.
		log("Study", 0, 0, 10, 120);
		log("Reading", 0, 2, 30, 60);
		StatisticsActivity st = statisticsFromMain();
		Calendar sunday = Calendar.getInstance();
		// Back to this week's Sunday: subtracting DAY_OF_WEEK - 1 days, e.g. Wednesday (4) moves
		// back 3.
		sunday.add(Calendar.DATE, 1 - sunday.get(Calendar.DAY_OF_WEEK));
		Calendar saturday = (Calendar) sunday.clone();
		saturday.add(Calendar.DATE, 6);
		assertEquals(two(sunday.get(Calendar.DATE)), text(st, R.id.statistics_datenavigator_start_date));
		assertEquals(two(saturday.get(Calendar.DATE)), text(st, R.id.statistics_datenavigator_end_date));
		assertEquals("Study", text(st, R.id.statistics_subtitle_right));
		assertEquals("2", text(st, R.id.statistics_overview_1_value));
		assertEquals("2", text(st, R.id.statistics_overview_2_value));

		ViewGroup circles = (ViewGroup) st.findViewById(R.id.statistics_overview_3_graph);
		assertEquals(2, circles.getChildCount());
		ViewGroup studyCircle = (ViewGroup) circles.getChildAt(0), readingCircle = (ViewGroup) circles.getChildAt(1);
		assertTrue(findText(studyCircle, "2") != null && findText(studyCircle, "Study") != null);
		assertTrue(findText(readingCircle, "1") != null && findText(readingCircle, "Reading") != null);
		// Circle size follows the value: Study's 2 is wider than Reading's 1.
		assertTrue(studyCircle.getChildAt(0).getLayoutParams().width > readingCircle.getChildAt(0).getLayoutParams().width);

		// The first tap selects Reading and updates the overview without opening anything; a
		// second tap on the selected circle opens its category statistics.
		readingCircle.performClick();
		assertEquals("Reading", text(st, R.id.statistics_subtitle_right));
		assertEquals("1", text(st, R.id.statistics_overview_1_value));
		assertNull(nextStarted(st));
		readingCircle.performClick();
		Intent open = nextStarted(st);
		assertEquals(StatisticsCategoryActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Reading", open.getStringExtra("categoryName"));
		// The first overview value also opens category statistics, carrying the selected
		// category's id.
		click(st, R.id.statistics_overview_1_value);
		assertEquals((int) categoryId("Reading"), nextStarted(st).getIntExtra("categoryId", -1));

		// Last week has no logs: value 0 and no circles.
		withText(st, "<").performClick();
		sunday.add(Calendar.DATE, -7);
		assertEquals(two(sunday.get(Calendar.DATE)), text(st, R.id.statistics_datenavigator_start_date));
		assertEquals("0", text(st, R.id.statistics_overview_1_value));
		assertEquals(0, ((ViewGroup) st.findViewById(R.id.statistics_overview_3_graph)).getChildCount());
	}

	// ---- category statistics ----

	@Test
	public void categoryStatisticsShowsTimesLastLogsShareAndTheChartPointsTime() {
		seededDb();
		// Study 90 and 45 minutes today and 60 minutes 40 days back; Reading 115 minutes today.
		log("Study", 0, 0, 10, 90);
		log("Study", 0, 2, 0, 45);
		log("Study", -40, 9, 0, 60);
		log("Reading", 0, 3, 0, 115);
		StatisticsActivity st = statisticsFromMain();
		click(st, R.id.statistics_overview_1_value);
		StatisticsCategoryActivity sc = startNext(st, StatisticsCategoryActivity.class);
		Calendar today = Calendar.getInstance();
		String date = new SimpleDateFormat("MMM", Locale.US).format(today.getTime()).toUpperCase(Locale.US) + " " + two(today.get(Calendar.DATE));

		assertEquals("Study", text(sc, R.id.statistics_category_name));
		// Day, week and month read 02:15 from today's 90 + 45 minutes; only the total takes the
		// 40-day-old log too, 135 + 60 = 195 minutes, 03:15.
		assertEquals("02:15", text(sc, R.id.statistics_category_averagetime_day));
		assertEquals("02:15", text(sc, R.id.statistics_category_averagetime_week));
		assertEquals("02:15", text(sc, R.id.statistics_category_averagetime_month));
		assertEquals("03:15", text(sc, R.id.statistics_category_averagetime_total));
		// Recent logs are listed newest first, 00:45 from 02:00 then 01:30, with the third slot
		// blank.
		assertEquals("00:45", text(sc, R.id.statistics_category_log_time_1));
		assertEquals(date, text(sc, R.id.statistics_category_log_date_1));
		assertEquals("01:30", text(sc, R.id.statistics_category_log_time_2));
		assertEquals("", text(sc, R.id.statistics_category_log_time_3));
		assertEquals("01:30", text(sc, R.id.statistics_category_maxvalue));
		assertEquals(date, text(sc, R.id.statistics_category_maxvalue_date));
		assertEquals("00:45", text(sc, R.id.statistics_category_minvalue));
		// 135 of 250 minutes
		assertEquals("54%", text(sc, R.id.statistics_category_percentage));

		// The highest drawn point is today's 2:15; touching it shows that time as a toast.
		float[] point = highestChartPoint(sc);
		GraphicalView chart = chart(sc);
		long t = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
		chart.performClick();
		assertEquals("Time is 2:15", ShadowToast.getTextOfLatestToast());

		// The previous week has no Study logs, so the week values and list are empty while the
		// total stays 03:15.
		withText(sc, "<").performClick();
		assertEquals("00:00", text(sc, R.id.statistics_category_averagetime_week));
		assertEquals("", text(sc, R.id.statistics_category_log_time_1));
		assertEquals("0%", text(sc, R.id.statistics_category_percentage));
		assertEquals("03:15", text(sc, R.id.statistics_category_averagetime_total));
	}

	private static GraphicalView chart(Activity a) {
		return (GraphicalView) ((ViewGroup) a.findViewById(R.id.statistics_category_graph_1)).getChildAt(0);
	}

	/** Draws the 30-day chart and returns where it drew its highest point. */
	private float[] highestChartPoint(Activity a) {
		// idle(0) runs pending layout so the chart has a size before it is drawn.
		idle(0);
		GraphicalView chart = chart(a);
		assertTrue(chart.getWidth() > 0 && chart.getHeight() > 0);
		final List<float[]> points = new ArrayList<>();
		// A Canvas that records each drawCircle centre instead of drawing gives the positions of
		// the chart's points.
		Canvas recorder = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				points.add(new float[] {cx, cy});
			}
		};
		chart.draw(recorder);
		float[] top = points.get(0);
		// Smaller y is higher on screen, so the minimum y is the top point.
		for (float[] p : points) if (p[1] < top[1]) top = p;
		return top;
	}

	// ---- home-screen widget ----

	@Test
	@Config(shadows = HomeScreenWidgets.class)
	public void widgetShowsReadyTheRunningTimeAndReadyAgainAndItsButtonsOpenMain() throws Exception {
		seededDb();
		ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app()));
		home.setAlwaysRecreateViewsDuringUpdate(true); // each update replaces the widget's views
		// A newly placed widget shows READY before any logging.
		int id = home.createWidget(BarWidget.class, R.layout.bar_widget_layout);
		assertEquals("READY", text(home.getViewFor(id), R.id.widget_time_info));

		MainActivity main = start(MainActivity.class);
		click(main, R.id.main_circle);
		Thread.sleep(1100);
		idle(0);
		View widget = home.getViewFor(id);
		// While logging, the widget shows the running time with the log button visible and start
		// hidden.
		assertTrue(text(widget, R.id.widget_time_info).matches("00:0[1-9]"));
		assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_log_btn).getVisibility());
		assertEquals(View.INVISIBLE, widget.findViewById(R.id.widget_start_btn).getVisibility());
		home.createWidget(BarWidget.class, R.layout.bar_widget_layout); // placing another keeps it
		idle(0);
		widget = home.getViewFor(id);
		assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_log_btn).getVisibility());
		// Drains earlier started activities so the next check sees only the intent from the
		// widget's click.
		while (shadowOf((Application) app()).getNextStartedActivity() != null) { }
		widget.findViewById(R.id.widget_log_btn).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf((Application) app()).getNextStartedActivity().getComponent().getClassName());

		// Tapping the circle again opens the save screen; handing back RESULT_OK ends logging, and
		// the widget returns to READY with start visible.
		click(main, R.id.main_circle);
		IntentForResult save = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(save.intent, Activity.RESULT_OK, new Intent());
		idle(0);
		widget = home.getViewFor(id);
		assertEquals("READY", text(widget, R.id.widget_time_info));
		assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_start_btn).getVisibility());
		assertEquals(View.INVISIBLE, widget.findViewById(R.id.widget_log_btn).getVisibility());
		widget.findViewById(R.id.widget_start_btn).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf((Application) app()).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- backup ----

	@Test
	public void manifestBackupAgentBacksUpTheDatabaseFile() throws Exception {
		seededDb();
		ApplicationInfo info = app().getPackageManager().getApplicationInfo(app().getPackageName(), 0);
		// The agent is built from the name in the manifest.
		assertEquals("com.brivetor.timeloglite.menu.settings.BackupAgent", info.backupAgentName);
		android.app.backup.BackupAgent agent = Robolectric.buildBackupAgent(
				Class.forName(info.backupAgentName).asSubclass(android.app.backup.BackupAgent.class)).create().get();
		// The agent's files dir must give the same path as the app's database, and the file must
		// exist after seeding.
		File db = new File(agent.getFilesDir(), "WhippingCream.db");
		assertEquals(app().getDatabasePath("WhippingCream.db"), db);
		assertTrue(db.isFile());
	}

	// ---- warning pop-up ----

	@Test
	public void warningPopupShowsTheWarningForEachCallAndItsButtonCloses() {
		// Row call - 1 holds the title and sub-title expected for Call extras 1 to 4.
		String[][] expected = {
				{"Select a category", "Choose a category for this log before saving it."},
				{"Duplicated", app().getString(R.string.warning_warningpopup_duplicatedtime)},
				{"Logging Error", app().getString(R.string.warning_warningpopup_wronglog)},
				{"Logging Error", app().getString(R.string.warning_warningpopup_futuretimelog)}};
		for (int call = 1; call <= 4; call++) {
			WarningPopUpActivity w = start(WarningPopUpActivity.class, new Intent(app(), WarningPopUpActivity.class).putExtra("Call", call));
			assertEquals(expected[call - 1][0], text(w, R.id.warning_title_view));
			assertEquals(expected[call - 1][1], text(w, R.id.warning_sub_title_view));
			// OK finishes the pop-up whichever call it was shown for.
			withText(w, "OK").performClick();
			assertTrue(w.isFinishing());
		}
	}
}
