/*
 * Shows weekly statistics for one category whose id, name, color and starting week come from the
 * launching intent. The screen has day, week, month and total times, up to five logged times, the
 * longest and shortest day, a 30-day line chart and a doughnut of the category's share of the
 * week. categoryView redraws every section. onCreate calls it, and so does each navigator click
 * after it moves mWeekCount. Most DbHelper queries take an offset pair built from mWeekCount and
 * mSundayOffset. weekNavi both labels the date navigator and returns the packed week-end date that
 * the monthly total decodes. Analytics hits mark screen views, back presses and navigator clicks.
 */
package com.brivetor.timeloglite.menu.statistics;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetor.timeloglite.R;
import com.brivetor.timeloglite.database.DbHelper;
import com.brivetor.timeloglite.library.Library;
import com.brivetor.timeloglite.sirasschart.SirassChart;
import com.brivetor.timeloglite.sirasschart.SirassFigure;
import com.brivetor.timeloglite.timeloglite;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;

import org.achartengine.GraphicalView;

public class StatisticsCategoryActivity extends Activity {

	/**
	 * Selectors for recordedTimeProvider. Each one picks both the DbHelper query and the TextView
	 * that shows its result.
	 */
	public static final int PER_DAYS_TIME = 1;
	public static final int WEEKLY_TIME = 2;
	public static final int MONTHLY_TIME = 3;
	public static final int ENTIRE_TIME = 4;
	/**
	 * Week shown, relative to the current week. weekNavi shifts its dates by mWeekCount * 7 days,
	 * so -1 is the previous week. It is seeded from the "categoryWeekCount" extra.
	 */
	private int mWeekCount = 0;
	/**
	 * Set only in onCreate, and added to every offset pair passed to DbHelper.
	 */
	private int mSundayOffset = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A transparent window, so only the layout's own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.activity_statistics_category);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Calendar c = Calendar.getInstance();
		// On Sundays every week-range offset passed to DbHelper is lowered by one, while
		// mWeekCount and the navigator dates stay as they are.
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			mSundayOffset = -1;
		}

		Intent intent = getIntent();
		// A missing extra gives category id 0. categoryColor must be a string that
		// Color.parseColor accepts, such as "#ff8800", or the next lines throw.
		final int categoryId = intent.getIntExtra("categoryId", 0);
		final String categoryName = intent.getStringExtra("categoryName");
		final String categoryColor = intent.getStringExtra("categoryColor");
		mWeekCount = intent.getIntExtra("categoryWeekCount", 0);

		TextView categoryNameView = (TextView) findViewById(R.id.statistics_category_name);
		categoryNameView.setTextColor(Color.parseColor(categoryColor));
		categoryNameView.setText(categoryName);

		DbHelper db = DbHelper.getInstance(StatisticsCategoryActivity.this);
		categoryView(db, categoryId, categoryColor);

		// A screen-view hit, sent once per creation, not on every resume.
		Tracker t = ((timeloglite)getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
		t.setScreenName("StatisticsCategoryActivity");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onStart(){
		super.onStart();
		// Paired with reportActivityStop in onStop so Google Analytics sees when this activity is
		// visible.
		GoogleAnalytics.getInstance(StatisticsCategoryActivity.this).reportActivityStart(this);
	}

	@Override
	public void onStop(){
		super.onStop();
		GoogleAnalytics.getInstance(StatisticsCategoryActivity.this).reportActivityStop(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// The event is sent before super.onBackPressed finishes the activity.
		Tracker t = ((timeloglite)getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
		.setCategory("StatisticsCategoryActivity")
		.setAction("Backkey Press")
		.build());

		super.onBackPressed();
	}

	/**
	 * Redraws every section for the current mWeekCount. weekStartDay comes from shared preferences
	 * and defaults to 0. weekNavi adds it as a day offset to a Sunday-based week, so 0 starts
	 * weeks on Sunday and 1 on Monday.
	 */
	private void categoryView(DbHelper db, long categoryId, String categoryColor) {
		int days = 30;
		SharedPreferences pref = this.getSharedPreferences("WhippingCream.constants", MODE_PRIVATE);
		int weekStartDay = pref.getInt("weekStartDay", 0);
		int notUse = -1;
		recordedTimeProvider(db, categoryId, PER_DAYS_TIME, weekStartDay);
		recordedTimeProvider(db, categoryId, WEEKLY_TIME, weekStartDay);
		recordedTimeProvider(db, categoryId, MONTHLY_TIME, weekStartDay);
		// ENTIRE_TIME never reads weekStartDay, so a placeholder -1 is passed.
		recordedTimeProvider(db, categoryId, ENTIRE_TIME, notUse);

		categoryLog(db, categoryId, categoryColor, weekStartDay);
		categoryDaysLog(db, categoryId, categoryColor, days, weekStartDay);
		maxAndMinTimeProvider(db, categoryId, true, weekStartDay); // true: maximum / false : minimum
		maxAndMinTimeProvider(db, categoryId, false, weekStartDay);

		categoryWeekPercentageChart(db, categoryId, categoryColor, weekStartDay);
		// A fixed gray is passed, so the symbol labels stay gray whatever the category color is.
		categoryColorPaint("#555555");

		// Called only to refresh the navigator labels; the packed date it returns is ignored here.
		weekNavi(weekStartDay);
	}

	private void categoryColorPaint(String categoryColor) {
		TextView weekSymbol = (TextView) findViewById(R.id.statistics_category_averagetime_week_symbol);
		TextView monthSymbol = (TextView) findViewById(R.id.statistics_category_averagetime_month_symbol);
		TextView totalSymbol = (TextView) findViewById(R.id.statistics_category_averagetime_total_symbol);
		weekSymbol.setTextColor(Color.parseColor(categoryColor));
		monthSymbol.setTextColor(Color.parseColor(categoryColor));
		totalSymbol.setTextColor(Color.parseColor(categoryColor));

		TextView maxSymbol = (TextView) findViewById(R.id.statistics_category_maxvalue_symbol);
		TextView minSymbol = (TextView) findViewById(R.id.statistics_category_minvalue_symbol);
		maxSymbol.setTextColor(Color.parseColor(categoryColor));
		minSymbol.setTextColor(Color.parseColor(categoryColor));
	}

	/**
	 * Keeps column 0 of the last cursor row as a total in seconds, or 0 when there are no rows,
	 * and shows it as hour and minute. For example, 5430 s gives hour 1 and min 90 - 60 = 30.
	 * Leftover seconds are dropped.
	 */
	private void recordedTimeProvider(DbHelper db, long categoryId, int call, int weekStartDay) {
		int addedTime = 0;
		Cursor result = null;
		if (call == PER_DAYS_TIME) {
			// The offset pair is (1 - mWeekCount + mSundayOffset, -mWeekCount + mSundayOffset). For
			// example, mWeekCount -2 on a weekday gives (3, 2). call must be one of the four
			// constants, or result stays null and moveToFirst throws.
			result = db.getCategoryWeekPerDaysTime(categoryId, 1-mWeekCount+mSundayOffset, -mWeekCount+mSundayOffset, weekStartDay);

		} else if (call == WEEKLY_TIME) {
			result = db.getCategoryWeekAddedTime(categoryId, 1-mWeekCount+mSundayOffset, -mWeekCount+mSundayOffset, weekStartDay);

		} else if (call == MONTHLY_TIME) {
			// Decodes weekNavi's packed value; its months are 0-based Calendar.MONTH values. For
			// example, end month 0, end date 4 and today's month 11 pack to year * 1000000 + 411.
			// This decodes to month 0, date 4 and todayMonth 11. On the current week that becomes
			// month 11 of year - 1.
			int calDate = weekNavi(weekStartDay);
			int year = calDate / 1000000;
			int month = (calDate / 10000) - year * 100;
			int date = (calDate / 100) - month * 100 - year * 10000;
			int todayMonth = calDate - date * 100 - month *10000 - year * 1000000;
			// On the current week, if the week ends in a later month than today, today's month is
			// totalled instead (in the year before when the week ends in January). Past weeks
			// always use the end date's month.
			if ((mWeekCount == 0) && (todayMonth != month)) {
				if (month == 0) {
					year--;
				}
				month = todayMonth;
			}

			// Calendar months run 0 to 11, so the query receives 1 to 12.
			result = db.getCategoryMonthAddedTime(categoryId, year, month+1);
		} else if (call == ENTIRE_TIME) {
			result = db.getCategoryEntireAddedTime(categoryId);
		}

		result.moveToFirst();
		while (!result.isAfterLast()) {
			addedTime = result.getInt(0);
			result.moveToNext();
		}
		result.close();

		int hour = addedTime / 3600;
		int min = (addedTime / 60) - (hour * 60);

		TextView addedTimeView = null;
		if (call == PER_DAYS_TIME) {
			addedTimeView = (TextView) findViewById(R.id.statistics_category_averagetime_day);
		} else if (call == WEEKLY_TIME) {
			addedTimeView = (TextView) findViewById(R.id.statistics_category_averagetime_week);
		} else if  (call == MONTHLY_TIME) {
			addedTimeView = (TextView) findViewById(R.id.statistics_category_averagetime_month);
		} else if  (call == ENTIRE_TIME) {
			addedTimeView = (TextView) findViewById(R.id.statistics_category_averagetime_total);
		}
		addedTimeView.setText(Library.getTwoDigitsNumber(hour) + ":" + Library.getTwoDigitsNumber(min));
	}

	/**
	 * call true fills the maximum-day views and false the minimum. Each runs two queries, one for
	 * the time in seconds and one for the date, and keeps the last row of each.
	 */
	private void maxAndMinTimeProvider(DbHelper db, long categoryId, boolean call, int weekStartDay) {
		int time = 0;
		Cursor result;
		if (call) {
			result = db.getCategoryMaximumDayTime(categoryId, 1-mWeekCount+mSundayOffset, -mWeekCount+mSundayOffset, weekStartDay);
		} else {
			result = db.getCategoryMinimumDayTime(categoryId, 1-mWeekCount+mSundayOffset, -mWeekCount+mSundayOffset, weekStartDay);
		}
		result.moveToFirst();
		while (!result.isAfterLast()) {
			time = result.getInt(0);
			result.moveToNext();
		}
		result.close();

		int hour = time / 3600;
		int min = (time / 60) - (hour * 60);

		TextView addedTimeView;
		if (call) {
			addedTimeView = (TextView) findViewById(R.id.statistics_category_maxvalue);
		} else {
			addedTimeView = (TextView) findViewById(R.id.statistics_category_minvalue);
		}
		addedTimeView.setText(Library.getTwoDigitsNumber(hour) + ":" + Library.getTwoDigitsNumber(min));

		String dayDate = "";
		String monthString = "";
		Cursor dateResult;
		if (call) {
			dateResult = db.getCategoryMaximumDayDate(categoryId, 1-mWeekCount+mSundayOffset, -mWeekCount+mSundayOffset, weekStartDay);
		} else {
			dateResult = db.getCategoryMinimumDayDate(categoryId, 1-mWeekCount+mSundayOffset, -mWeekCount+mSundayOffset, weekStartDay);
		}
		// Characters 5-6 are read as the month and 8-9 as the day, which fits a yyyy-MM-dd value.
		// A null date leaves only a space in the label.
		dateResult.moveToFirst();
		while (!dateResult.isAfterLast()) {
			String value = dateResult.getString(0);
			if (value != null) {
				String monthDate = value.substring(5,7);
				dayDate = value.substring(8,10);
				// The parsed month is 1-based, so one is subtracted to match the 0-based index
				// that weekNavi also passes to getMonthName.
				monthString = Library.getMonthName(Integer.valueOf(monthDate) - 1, true);
			}
			dateResult.moveToNext();
		}
		dateResult.close();

		TextView t;
		if (call) {
			t = (TextView) findViewById(R.id.statistics_category_maxvalue_date);
		} else {
			t = (TextView) findViewById(R.id.statistics_category_minvalue_date);
		}
		t.setText(monthString + " " + dayDate);
	}

	/**
	 * Builds a line chart of daily minutes over the `days` days that end on the last day of the
	 * viewed week.
	 */
	private void categoryDaysLog(DbHelper db, long categoryId, String categoryColor, int days, int weekStartDay) {
		int makeWeekLastDay = 0;
		double logValues[] = new double[days];
		int currentDate[] = new int[days];
		for (int j=0; j<days; j++) {
			logValues[j] = 0;
			currentDate[j] = 0;
		}
		Calendar currentCal = Calendar.getInstance();
		// Finds today's DAY_OF_WEEK (Sunday = 1) and moves currentCal forward to the week's last
		// day. On a Wednesday (4) that is 3 days with weekStartDay 0 and 4 with 1. Setting i = 7
		// ends the loop. Other weekStartDay values leave the shift at 0.
		for (int i=1; i<=7; i++) {
			if (currentCal.get(Calendar.DAY_OF_WEEK) == i) {
				if (weekStartDay + 1 == 1) {
					makeWeekLastDay = 7 - i;
				} else if ((weekStartDay + 1 == 2)) {
					makeWeekLastDay = 8 - i;
				}
				currentCal.add(Calendar.DATE, makeWeekLastDay);
				i = 7;
			}
		}
		for (int i=0; i<days; i++) {
			// i = 0 is the newest day and is stored at index days - 1, so logValues runs from
			// oldest to newest. With mWeekCount 0 and makeWeekLastDay 3, i = 0 queries offsets
			// (-3, -4).
			Cursor timeResult = db.getCategory1DayAddedTime(categoryId, i - (mWeekCount * 7) - makeWeekLastDay, i-1 - (mWeekCount * 7) - makeWeekLastDay);

			timeResult.moveToFirst();
			while (!timeResult.isAfterLast()) {
				int logValue = timeResult.getInt(0);
				// Seconds become whole minutes by integer division before being stored as a
				// double.
				logValues[days - 1 - i] = logValue/60;
				timeResult.moveToNext();
			}
			timeResult.close();
		}

		double[] times =  new double[days];
		int[] dates = new int[days];
		String[] titles =  new String[days];
		int[] colors =  new int[days];
		for (int i=0; i<days; i++) {
			times[i] = logValues[i];
			dates[i] = i + 1;
			titles[i] = "";
			colors[i] = Color.parseColor(categoryColor);
		}
		// From the week's last day, this shifts by the viewed week and then back days - 1 days, so
		// the loop labels each point from the oldest day up to the week end.
		currentCal.add(Calendar.DATE, (mWeekCount * 7));
		currentCal.add(Calendar.DATE, 1 - days);
		for (int i=0; i<days; i++) {
			currentDate[i] = currentCal.get(Calendar.DAY_OF_MONTH);
			currentCal.add(Calendar.DATE, 1);
		}

		SirassChart sc = new SirassChart(this, SirassChart.LINE);
		sc.addDataForLineChart(times, titles, colors, dates, currentDate, days);
		GraphicalView gv = sc.Final();

		LinearLayout chart = (LinearLayout) findViewById(R.id.statistics_category_graph_1);
		// The old chart is cleared so that each redraw replaces it instead of stacking.
		chart.removeAllViews();
		chart.addView(gv);
	}

	/**
	 * Fills a two-slice doughnut: the category's hours this week and the hours of all other
	 * logging that week. For example, 10800 s for the category out of 43200 s in total gives
	 * values {3.0, 9.0}.
	 */
	private void categoryWeekPercentageChart(DbHelper db, long categoryId, String categoryColor, int weekStartDay) {
		//this week's category log
		int addedTime = 0;
		double[] values = new double[2];
		values[0] = 0;
		values[1] = 0;

		Cursor result = db.getCategoryWeekAddedTime(categoryId, 1-mWeekCount+mSundayOffset, -mWeekCount+mSundayOffset, weekStartDay);
		result.moveToFirst();
		while (!result.isAfterLast()) {
			addedTime = result.getInt(0);
			result.moveToNext();
		}
		result.close();
		values[0] = addedTime / 3600.0;
		// Saved because addedTime is reused next for the all-category total.
		int categoryTime = addedTime;

		//this week's entire log
		Cursor entireResult = db.getWeekAddedTime(1-mWeekCount+mSundayOffset, -mWeekCount+mSundayOffset, weekStartDay);
		entireResult.moveToFirst();
		while (!entireResult.isAfterLast()) {
			addedTime = entireResult.getInt(0);
			entireResult.moveToNext();
		}
		entireResult.close();
		values[1] = (addedTime / 3600.0) - values[0];

		String[] titles =  new String[2];
		titles[0] = "category";
		titles[1] = "entire";
		int[] colors = {Color.parseColor(categoryColor), Color.parseColor("#e7e7e7")};

		SirassChart sc = new SirassChart(this, SirassChart.CIRCLE);
		sc.addDataForBarAndDoughnutChart(values, titles, colors);
		GraphicalView gv2 = sc.Final();

		LinearLayout chart2 = (LinearLayout) findViewById(R.id.statistics_category_graph_2);
		chart2.removeAllViews();
		chart2.addView(gv2);

		// With 3 h for the category out of a 12 h week this gives 25. Whole seconds keep an exact
		// share exact. When nothing was logged it is 0.
		int percentage = addedTime == 0 ? 0 : 100 * categoryTime / addedTime;

		TextView t = (TextView) findViewById(R.id.statistics_category_percentage);
		t.setText(percentage + "%");
	}

	/**
	 * Shows each time-log row of the viewed week in numbered slots 1 to 5. The query must return
	 * at most five rows, because logHour, logMin and the view ids stop at 5.
	 */
	private void categoryLog(DbHelper db, long categoryId, String categoryColor, int weekStartDay) {
		int[] logHour =  new int[5];
		int[] logMin =  new int[5];

		Cursor result = db.getCategoryTimeLog(categoryId, 1-mWeekCount+mSundayOffset, -mWeekCount+mSundayOffset, weekStartDay);
		int count = result.getCount();
		int i = 0;
		result.moveToFirst();
		while (!result.isAfterLast()) {
			int logValue = result.getInt(0);
			result.moveToNext();

			logHour[i] = logValue / 3600;
			logMin[i] = (logValue / 60) - (logHour[i] * 60);
			i++;
		}
		result.close();

		// All five slots are blanked first, so a week with fewer entries keeps no text from the
		// week shown before.
		for (int j=0; j<5; j++) {
			int logTime = this.getResources().getIdentifier("statistics_category_log_time_" + (j+1), "id", this.getPackageName());
			TextView textLogTime = (TextView) findViewById(logTime);
			textLogTime.setText("");

			int in = this.getResources().getIdentifier("statistics_category_log_in_" + (j+1), "id", this.getPackageName());
			TextView textIn = (TextView) findViewById(in);
			textIn.setText("");

			int date = this.getResources().getIdentifier("statistics_category_log_date_" + (j+1), "id", this.getPackageName());
			TextView textDate = (TextView) findViewById(date);
			textDate.setText("");
		}
		for (int j=0; j<count; j++) {
			int logTime = this.getResources().getIdentifier("statistics_category_log_time_" + (j+1), "id", this.getPackageName());
			TextView textLogTime = (TextView) findViewById(logTime);
			textLogTime.setText(Library.getTwoDigitsNumber(logHour[j]) + ":" + Library.getTwoDigitsNumber(logMin[j]));

			int in = this.getResources().getIdentifier("statistics_category_log_in_" + (j+1), "id", this.getPackageName());
			TextView textIn = (TextView) findViewById(in);
			textIn.setText("in");
		}

		drawCategoryLog(count, categoryColor);

		// Date rows fill slots by position, so they must come in the same order as
		// getCategoryTimeLog's rows. Each value must be non-null and in yyyy-MM-dd layout.
		Cursor dateResult = db.getCategoryTimeLogDate(categoryId, 1-mWeekCount+mSundayOffset, -mWeekCount+mSundayOffset, weekStartDay);
		dateResult.moveToFirst();
		int j = 0;
		while (!dateResult.isAfterLast()) {
			String value = dateResult.getString(0);
			String logMonthDate = value.substring(5,7);
			String logDayDate = value.substring(8,10);
			String monthString = Library.getMonthName(Integer.valueOf(logMonthDate) - 1, true);
			int date = this.getResources().getIdentifier("statistics_category_log_date_" + (j+1), "id", this.getPackageName());
			TextView textDate = (TextView) findViewById(date);
			textDate.setText(monthString + " " + logDayDate);
			dateResult.moveToNext();
			j++;
		}
		dateResult.close();
	}

	/**
	 * Draws one doughnut for each log entry and a connector rectangle between each pair of
	 * neighbors, so count entries get count - 1 connectors. categoryCount must be 5 or less. Sizes
	 * are converted from dp by Library.dpToPx.
	 */
	private void drawCategoryLog(int categoryCount, String categoryColor) {
		SirassFigure[] doughnutFigure = new SirassFigure[5]; //Doughnut
		SirassFigure[] rectFigure = new SirassFigure[4]; //Line

		for (int i=0; i<categoryCount; i++) {
			doughnutFigure[i] = new SirassFigure(this);
			doughnutFigure[i].SetFigure(SirassFigure.DOUGHNUT, Color.parseColor(categoryColor), Library.dpToPx(this, 7.0F), Library.dpToPx(this, 15.0F), Library.dpToPx(this, 15.0F));

			if (i < categoryCount - 1) {
				rectFigure[i] = new SirassFigure(this);
				rectFigure[i].SetFigure(SirassFigure.RECTANGLE, Color.parseColor("#e7e7e7"), Library.dpToPx(this, 1.5f), Library.dpToPx(this, 100.0F), Library.dpToPx(this, 15.0F), Library.dpToPx(this, -5.0F));
			}
		}

		// Clears doughnut slots 1 to 5 and rect slots 1 to 4, so the figures from a longer earlier
		// week are removed.
		for (int i=0; i<5; i++) {
			if (i != 0) {
				int initResRectId = this.getResources().getIdentifier("statistics_category_log_rect_" + (i), "id", this.getPackageName());
				LinearLayout rect = (LinearLayout) findViewById(initResRectId);
				rect.removeAllViews();
			}
			int initResDoughnutId = this.getResources().getIdentifier("statistics_category_log_doughnut_" + (i+1), "id", this.getPackageName());
			LinearLayout initDoughnut = (LinearLayout) findViewById(initResDoughnutId);
			initDoughnut.removeAllViews();
		}
		for (int j=0; j<categoryCount; j++) {
			if (j != 0) {
				int resRectId = this.getResources().getIdentifier("statistics_category_log_rect_" + (j), "id", this.getPackageName());
				LinearLayout rect = (LinearLayout) findViewById(resRectId);
				rect.removeAllViews();
				// rectFigure[j - 1] goes into rect slot j, joining entry j to entry j + 1.
				rect.addView(rectFigure[j-1]);
			}

			int resDoughnutId = this.getResources().getIdentifier("statistics_category_log_doughnut_" + (j+1), "id", this.getPackageName());
			LinearLayout doughnut = (LinearLayout) findViewById(resDoughnutId);
			doughnut.removeAllViews();
			doughnut.addView(doughnutFigure[j]);
		}
	}

	/**
	 * Moves back one week and redraws. The category id and color are read again from the intent
	 * because they are not kept in fields; the name header stays unchanged.
	 */
	public void onWeekPrevClickHandler(View v) {
		Tracker t = ((timeloglite)getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
		.setCategory("StatisticsCategory Activity")
		.setAction("- Navigator Click")
		.build());

		mWeekCount--;
		Intent intent = getIntent();
		final int categoryId = intent.getIntExtra("categoryId", 0);
		final String categoryColor = intent.getStringExtra("categoryColor");

		DbHelper db = DbHelper.getInstance(StatisticsCategoryActivity.this);
		categoryView(db, categoryId, categoryColor);
	}

	/**
	 * Same as the previous-week handler, but forward. There is no upper bound, so weeks after the
	 * current one can be shown.
	 */
	public void onWeekNextClickHandler(View v) {
		Tracker t = ((timeloglite)getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
		.setCategory("StatisticsCategoryActivity")
		.setAction("+ Navigator Click")
		.build());

		mWeekCount++;
		Intent intent = getIntent();
		final int categoryId = intent.getIntExtra("categoryId", 0);
		final String categoryColor = intent.getStringExtra("categoryColor");

		DbHelper db = DbHelper.getInstance(StatisticsCategoryActivity.this);
		categoryView(db, categoryId, categoryColor);
	}

	/**
	 * Labels the navigator with the viewed week's first and last day, and returns the week's end
	 * date packed with today's month. weekNaviCal stays at today, and the other two calendars are
	 * shifted from it.
	 */
	public int weekNavi(int weekStartDay) {
		TextView weekNaviStartMonthView = (TextView) findViewById(R.id.statistics_category_datenavigator_start_month);
		TextView weekNaviStartDateView = (TextView) findViewById(R.id.statistics_category_datenavigator_start_date);
		TextView weekNaviEndMonthView = (TextView) findViewById(R.id.statistics_category_datenavigator_end_month);
		TextView weekNaviEndDateView = (TextView) findViewById(R.id.statistics_category_datenavigator_end_date);

		Calendar weekNaviCal = Calendar.getInstance();

		Calendar startWeekNaviCal = Calendar.getInstance();
		Calendar endWeekNaviCal = Calendar.getInstance();

		// Offsets are 1 - DAY_OF_WEEK + 7 * mWeekCount + weekStartDay for the start and 7 -
		// DAY_OF_WEEK + ... for the end. On a Wednesday (4) in the current week they are -3 and +3
		// with weekStartDay 0, or -2 and +4 with 1. On a Sunday with weekStartDay 1 they are +1
		// and +7.
		startWeekNaviCal.add(Calendar.DATE, 1-weekNaviCal.get(Calendar.DAY_OF_WEEK) + (mWeekCount * 7) + weekStartDay);
		endWeekNaviCal.add(Calendar.DATE, 7-weekNaviCal.get(Calendar.DAY_OF_WEEK) + (mWeekCount * 7) + weekStartDay);

		int currentMonth = weekNaviCal.get(Calendar.MONTH);

		int startMonth = startWeekNaviCal.get(Calendar.MONTH);
		int startDate = startWeekNaviCal.get(Calendar.DATE);

		int endYear = endWeekNaviCal.get(Calendar.YEAR);
		int endMonth = endWeekNaviCal.get(Calendar.MONTH);
		int endDate = endWeekNaviCal.get(Calendar.DATE);

		weekNaviStartMonthView.setText(Library.getMonthName(startMonth, true) + " ");
		weekNaviStartDateView.setText(Library.getTwoDigitsNumber(startDate));
		weekNaviEndMonthView.setText(" ~ " + Library.getMonthName(endMonth, true) + " ");
		weekNaviEndDateView.setText(Library.getTwoDigitsNumber(endDate));
		// packed as year, month, date and current month for recordedTimeProvider
		return (endYear * 1000000) + (endMonth * 10000) + (endDate * 100) + currentMonth;
	}
}
