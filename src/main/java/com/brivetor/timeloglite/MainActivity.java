/*
 * Main screen of a time logger. The centre circle starts a LoggingCategoryThread, and each message
 * it sends to mLoggingCategoryHandler recomputes the elapsed time, shows it and broadcasts it to a
 * widget. Pressing the circle again opens SaveLogActivity, and its result either ends logging or
 * lets it run on. A SlidingMenu holds a quick chart on the left and a timeline on the right, which
 * the static QuickChart and Timeline helpers redraw by reading this activity through its getters.
 * Logging outlives the activity because onPause stores the start time in shared preferences, where
 * -1 means not logging, and onCreate reads it back.
 */
package com.brivetor.timeloglite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.timeloglite.database.DbHelper;
import com.brivetor.timeloglite.library.Library;
import com.brivetor.timeloglite.listeners.TouchResponse;
import com.brivetor.timeloglite.menu.settings.SettingsActivity;
import com.brivetor.timeloglite.menu.statistics.StatisticsActivity;
import com.brivetor.timeloglite.quickchart.QuickChart;
import com.brivetor.timeloglite.settings.Constants;
import com.brivetor.timeloglite.sirasschart.SirassChart;
import com.brivetor.timeloglite.timeline.Timeline;
import com.brivetor.timeloglite.tutorial.TutorialActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

import org.achartengine.GraphicalView;

public class MainActivity extends Activity {
	/**
	 * Static, so it is shared by every instance. It is true only between a first back press and
	 * the delayed message that clears it.
	 */
	private static boolean mBackPressedOnce = false;
	/**
	 * Static handler for the double-press exit. Message 0 clears mBackPressedOnce, so a second back
	 * press counts only within the delay set in onBackPressed.
	 */
	private static Handler mBackHandler = new Handler() {
		public void handleMessage(Message msg) {
            if(msg.what==0){
                mBackPressedOnce = false;
            }
        }
	};

	/* Layout */
	private SlidingMenu mMenu;
	/**
	 * Replaced by every QuickChart.drawChart call. onChartClickHandler calls its Final() after the
	 * fade-out to get the view it shows.
	 */
	private SirassChart mSc;
	private GestureDetector mGestureDetector;

	// possible states
	public enum LoggingState {
		READY, LOGGING, PAUSE
	};

	/**
	 * Dates shown by the timeline and the quick chart. Navigation changes them in place, and the
	 * getters hand out these same objects.
	 */
	private Calendar mTimelineDate;
	private Calendar mQuickChartDate;
	private Calendar mRecordStartTime;
	private Calendar mRecordEndTime;
	/**
	 * Starts as READY in onCreate. The circle handler, a restored start time and a confirmed save
	 * move it between READY and LOGGING.
	 */
	private LoggingState mState;
	/**
	 * Rebuilt on every onResume from the category cursor, one table per row with string values
	 * under "_id", "name" and "color".
	 */
	private ArrayList<Hashtable<String, String>> mCategoryList;
	private LoggingCategoryThread mLoggingCategory;
	/**
	 * mDataType is set to DAILY on each resume. Both chart types flip between 0 and 1 in
	 * onChartClickHandler.
	 */
	private int mDataType, mDayChartType, mWeekChartType;
	private int mStartWeekDayType, mStartWeekDay;
	/**
	 * Hour of day at which a logical day begins, read in onResume with a default of 6 and compared
	 * with HOUR_OF_DAY.
	 */
	private int mDayStartTime;
	
	/**
	 * Does nothing unless the thread reports its timer as running, so messages that arrive after
	 * onStop are ignored.
	 */
	private Handler mLoggingCategoryHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mLoggingCategory.isTimerRunning) {
				String timerText = "";
				Calendar currentTimeCal = Calendar.getInstance();

				// Elapsed seconds come from wall-clock time minus the start time, not from
				// counting messages, so late or dropped messages cause no drift. For example, a
				// start at 10:00:00 and a message at 10:01:05 give 65000 ms / 1000 = 65.
				mLoggingCategory.mElapsedTime = (int) ((currentTimeCal
						.getTime().getTime() - mLoggingCategory.mStartLogDateCal
						.getTime().getTime()) / 1000);
				// makeTimerText also writes the main timer view, so this one call updates both the
				// screen and the text for the broadcast.
				timerText = makeTimerText(mLoggingCategory.mElapsedTime);

				// widget에 text값 전달
				Intent intent = new Intent(
						"com.brivetor.timelog.TEXT_CHANGED");
				intent.putExtra("widgetUpdate", timerText);
				getApplicationContext().sendBroadcast(intent);
				
				// Re-adds the live timeline item only when the elapsed seconds are a multiple of
				// 30, such as 30, 60 or 90, and only while the timeline is showing.
				if (mLoggingCategory.mElapsedTime % 30 == 0
						&& mMenu.isSecondaryMenuShowing()) {
					Timeline.addLoggingTimelineItem(MainActivity.this);
				}
			}

		}
	};

	// SlidingMenu Listeners
	private SlidingMenu.OnOpenListener mMenuOnOpenListener = new SlidingMenu.OnOpenListener() {
		@Override
		public void onOpen() {
			// isSecondaryMenuShowing tells the menus apart. When it is false the left quick chart
			// has opened and is redrawn; otherwise the timeline opened and, while logging, gets
			// the live item.
			Tracker t = ((timeloglite) getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);

			if (!mMenu.isSecondaryMenuShowing()) {
				t.send(new HitBuilders.EventBuilder()
					.setCategory("MainActivity")
					.setAction("Open QuickChart")
					.build());
				mSc = QuickChart.drawChart(MainActivity.this);

			} else {
				t.send(new HitBuilders.EventBuilder()
					.setCategory("MainActivity")
					.setAction("Open Timeline")
					.build());
				
				if (mState == LoggingState.LOGGING) {
					Timeline.addLoggingTimelineItem(MainActivity.this);
				}

			}

		}
	};

	private SlidingMenu.OnCloseListener mMenuOnCloseListener = new SlidingMenu.OnCloseListener() {
		@Override
		public void onClose() {
			// Uses the same isSecondaryMenuShowing test as onOpen to choose the event label. Only
			// the first branch redraws the quick chart.
			Tracker t = ((timeloglite) getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
			
			if (!mMenu.isSecondaryMenuShowing()) {
				t.send(new HitBuilders.EventBuilder()
				.setCategory("QuickChart")
				.setAction("Close QuickChart")
				.build());
				mSc = QuickChart.drawChart(MainActivity.this);

			} else {
				t.send(new HitBuilders.EventBuilder()
				.setCategory("Timeline")
				.setAction("Close Timeline")
				.build());
			}
		}
	};



	/* Default Activity Listeners */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before any findViewById below, which looks views up in this layout.
		setContentView(R.layout.activity_main);

		// 화면이 움직이지 않도록 orientation locks
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		Log.i("timerservice", "oncreate");
		/* initialize member variables */
		// default state
		mState = LoggingState.READY;

		/* SlidingMenu */
		mMenu = new SlidingMenu(this, SlidingMenu.SLIDING_WINDOW);
		// LEFT_RIGHT gives the primary menu a left side and the secondary menu a right side, which
		// is how the layouts set below are placed.
		mMenu.setMode(SlidingMenu.LEFT_RIGHT);
		mMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mMenu.setShadowWidthRes(R.dimen.shadow_width);
		mMenu.setShadowDrawable(R.drawable.style_shadow);
		mMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mMenu.setFadeDegree(0.35f);

		// The quick chart view is the primary menu and the timeline view the secondary one. The
		// open and close listeners depend on this split.
		mMenu.setMenu(R.layout.view_quickchart);
		mMenu.setSecondaryMenu(R.layout.view_timeline);
		mMenu.setSecondaryShadowDrawable(R.drawable.style_shadow_right);
		mMenu.setOnOpenListener(mMenuOnOpenListener);
		mMenu.setOnCloseListener(mMenuOnCloseListener);

		/* Data Initialization */
		mCategoryList = new ArrayList<Hashtable<String, String>>();
		mQuickChartDate = Calendar.getInstance();
		mTimelineDate = Calendar.getInstance();
		mDayChartType = 0;
		mWeekChartType = 0;
		mStartWeekDayType = 0;

		/* Check first time */
		SharedPreferences pref = getSharedPreferences("WhippingCream.constants", MODE_PRIVATE);
		// The same preferences file is read in onResume and written in onPause. Both flags default
		// to false, so a fresh install runs both blocks.
		boolean hasInstalled = pref.getBoolean("hasInstalled", false);
		boolean timeitPopup = pref.getBoolean("timeitPopup", false);
		
		// First run only: build the initial database content and show the tutorial. commit writes
		// synchronously, so the flag is stored before onCreate goes on.
		if (!hasInstalled) {
			DbHelper.getInstance(this).createInitialTablesAndTuples(this);

			//퀵차트튜토
			Intent intent = new Intent(this,TutorialActivity.class);
			startActivity(intent);

			pref.edit().putBoolean("hasInstalled", true).commit();

		}

		// Kept as its own flag, so an install that already has hasInstalled still sees this popup
		// once.
		if (!timeitPopup) {
			//타임잇 설명
			Intent intent = new Intent(this,TimeItPopupActivity.class);
			startActivity(intent);

			pref.edit().putBoolean("timeitPopup", true).commit();

		}

		// 시작 로깅 상태 확인
		if (pref.getLong("loggingStartTime", -1) != -1) {
			// A stored start time means the process ended while logging. Passing the saved millis
			// to onStart lets the timer count from the original start rather than from now.
			mState = LoggingState.LOGGING;
			((ImageView)findViewById(R.id.main_circle)).setImageResource(R.drawable.maincircle_logging);
			mLoggingCategory = new LoggingCategoryThread(mLoggingCategoryHandler);
			mLoggingCategory.onStart(pref.getLong("loggingStartTime", 0));
			mLoggingCategory.start();
			
			// The notification text comes from makeTimerText, which also fills the main timer view
			// before the first handler message arrives.
			Library.addNotification(this, this, Constants.NOTIFICATION_ID_LOGGING, Constants.NOTIFICATION_FLAG_START, makeTimerText(mLoggingCategory.mElapsedTime));
		}
				
		/* ButtonHandler */
		TouchResponse tr = new TouchResponse();

		RelativeLayout statisticsLayout = (RelativeLayout) findViewById(R.id.menu_statistics);
		RelativeLayout settingsLayout = (RelativeLayout) findViewById(R.id.menu_settings);

		// Both menu rows share one TouchResponse instance.
		statisticsLayout.setOnTouchListener(tr);
		settingsLayout.setOnTouchListener(tr);
		
		/* Analytics Initialization */
		Tracker t = ((timeloglite) getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
		t.enableAdvertisingIdCollection(true);
		
		t.setScreenName("MainActivity");
		t.send(new HitBuilders.AppViewBuilder().build());
		GoogleAnalytics.getInstance(this).getLogger().setLogLevel(0);
	}
	
	@Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so the analytics library can track when this
        // screen starts and stops.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
	
	@Override
	public void onResume() {
		super.onResume();
		DbHelper db = DbHelper.getInstance(this);
		Cursor categoryCursor;

		// Cleared first, so each resume holds only the current database rows. Categories changed
		// in other activities show up here.
		mCategoryList.clear();

		// load categories
		categoryCursor = db.getCategoryList();

		// On an empty cursor moveToFirst returns false and isAfterLast is true, so the loop is
		// skipped and the list stays empty.
		categoryCursor.moveToFirst();
		while (!categoryCursor.isAfterLast()) {
			Hashtable<String, String> categoryRow = new Hashtable<String, String>();
			categoryRow.put("_id", Integer.toString(categoryCursor.getInt(0)));
			categoryRow.put("name", categoryCursor.getString(1));
			categoryRow.put("color", categoryCursor.getString(2));

			mCategoryList.add(categoryRow);
			categoryCursor.moveToNext();
		}

		categoryCursor.close();

		// load DayStartTime
		SharedPreferences settings = getSharedPreferences("WhippingCream.constants", MODE_PRIVATE);
		mDayStartTime = settings.getInt("dayStartTime", 6);
		mStartWeekDay = settings.getInt("weekStartDay", 0);

		// move timeline(and date on timeline)
		Calendar currentTimeCal = Calendar.getInstance();
		// The layout is drawn before the date is adjusted below. drawStoredItems later fills it
		// for the final mTimelineDate.
		Timeline.drawTimelineLayout(this);
		// Whole dates are compared. With mDayStartTime 6, opening at 03:00 on the same day moves
		// the timeline back one day, because those hours belong to the previous day. At or after
		// 06:00 it scrolls to the current time instead.
		Calendar yesterdayCal = Calendar.getInstance();
		// mTimelineDate starts as today in onCreate. So the first resume before mDayStartTime
		// moves it back, and later such resumes take the yesterday branch.
		yesterdayCal.add(Calendar.DATE, -1);
		if (Timeline.isSameDate(currentTimeCal, mTimelineDate)) {
			if (currentTimeCal.get(Calendar.HOUR_OF_DAY) < mDayStartTime) {
				mTimelineDate.add(Calendar.DATE, -1);

			} else {
				Timeline.movesToCurrentTime(this);
			}
	
		} else if (Timeline.isSameDate(yesterdayCal, mTimelineDate)
		        && currentTimeCal.get(Calendar.HOUR_OF_DAY) < mDayStartTime) {
			// The timeline already shows yesterday and the clock is still before the day start,
			// for example at 04:00 with a start of 6. Those hours still belong to the shown day,
			// so it only scrolls.
			Timeline.movesToCurrentTime(this);
		}

		// draw stored tuples
		Timeline.drawStoredItems(MainActivity.this);

		if (mState == LoggingState.LOGGING) {
			if (mLoggingCategory != null) {
				// If Timeline.checkDayPassed is true for the log's start time,
				// isYesterdayPresented is cleared before the live item is added again.
				if (Timeline.checkDayPassed(this, mLoggingCategory.mStartLogDateCal.getTime())) {
					mLoggingCategory.isYesterdayPresented = false;
				}
				Timeline.addLoggingTimelineItem(MainActivity.this);
			}
	
		} else if (mState == LoggingState.READY) {
			((TextView)findViewById(R.id.main_timer)).setText(getString(R.string.main_circle_ready));
		}

		// Draw quickchart view (day data)
		mDataType = SirassChart.DAILY;
		// The quick chart always returns to daily data on resume, while the chosen day and week
		// chart types are kept.
		mSc = QuickChart.drawChart(MainActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		SharedPreferences loggingInfoPref = getSharedPreferences("WhippingCream.constants", MODE_PRIVATE);

		// 데이터 저장
		if (mState == LoggingState.LOGGING) {
			// Runs on every pause, including when SaveLogActivity or CalendarActivity opens over
			// this screen, so the start time stays stored while those are shown. onCreate uses it
			// to bring logging back.
			loggingInfoPref.edit().putLong("loggingStartTime", mLoggingCategory.mStartLogDateCal.getTimeInMillis()).commit();
			Log.i("backkey", "mainactivity onpause");
		}
		else {
			// -1 is the value onCreate treats as not logging.
			loggingInfoPref.edit().putLong("loggingStartTime", -1).commit();
			Log.i("backkey", "mainactivity onpause -1");
			
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mState == LoggingState.LOGGING) {
			// Stops the thread only while logging. The start time that onPause already stored lets
			// the next onCreate resume the count.
			mLoggingCategory.onStop();
		}
	}
	
	@Override
	public void onBackPressed() {
		Tracker t = ((timeloglite) getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);

		// An open side menu is closed first. Only with both menus closed does the two-press exit
		// apply.
		if (mMenu.isMenuShowing()) {
			mMenu.toggle();

		} else if (!mBackPressedOnce) {
			t.send(new HitBuilders.EventBuilder()
			.setCategory("MainActivity")
			.setAction("1st Backkey Press")
			.build());
			Toast.makeText(this, getResources().getString(R.string.main_back_button_click), Toast.LENGTH_SHORT).show();
			mBackPressedOnce = true;
			// Clears mBackPressedOnce after 2000 ms. A back press after that shows the toast again
			// instead of leaving.
			mBackHandler.sendEmptyMessageDelayed(0, 2000);
		
		} else {
			t.send(new HitBuilders.EventBuilder()
			.setCategory("MainActivity")
			.setAction("2nd Backkey Press")
			.build());
			super.onBackPressed();
		}

	}
	
	/**
	 * Splits seconds into parts with integer division. 3725 gives 1 hour, 2 minutes and 5 seconds.
	 * The hour part and its colon appear only when hours are non-zero, so 65 gives just minutes
	 * and seconds. It also sets the main timer view, so it must run on the UI thread.
	 */
	public String makeTimerText(int elapsedTime) {
		String timerText = "";
		int displayedHours = elapsedTime / 60 / 60;
		int displayedMinutes = (elapsedTime / 60) % 60;
		int displayedSeconds = elapsedTime % 60;

		if (displayedHours != 0) {
			timerText += (displayedHours) + ":";
		}

		timerText += Library.getTwoDigitsNumber(displayedMinutes) + ":";
		timerText += Library.getTwoDigitsNumber(displayedSeconds);

		TextView timer = (TextView) findViewById(R.id.main_timer);
		timer.setText(timerText);

		return timerText;
	}



	/* Button Handlers(included) */
	public void onMainCircleButtonHandler(View v) {
		// READY starts a new log. LOGGING shows the pause image and asks SaveLogActivity to save.
		// Any other state does nothing.
		Tracker t = ((timeloglite) getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);

		ImageView img = (ImageView) findViewById(R.id.main_circle);

		if (mState == LoggingState.READY) {
			t.send(new HitBuilders.EventBuilder()
			.setCategory("MainActivity")
			.setAction("Start Log")
			.build());

			// start logging
			mState = LoggingState.LOGGING;
			img.setImageResource(R.drawable.maincircle_logging);

			// A new thread is made for every log. The no-argument onStart is used here, while
			// onCreate passes the stored start millis instead.
			mLoggingCategory = new LoggingCategoryThread(mLoggingCategoryHandler);
			mLoggingCategory.onStart();
			mLoggingCategory.start();
			Timeline.movesToCurrentTime(this);
			Library.addNotification(this, this, Constants.NOTIFICATION_ID_LOGGING, Constants.NOTIFICATION_FLAG_START, null);
	

		} else if (mState == LoggingState.LOGGING) {
			t.send(new HitBuilders.EventBuilder()
			.setCategory("MainActivity")
			.setAction("Call SaveLogActivity")
			.build());

			// end time of the log
			mRecordEndTime = Calendar.getInstance();

			// switch image
			img.setImageResource(R.drawable.maincircle_pause);

			// push save&publish button
			Intent intent = new Intent(this, SaveLogActivity.class);

			intent.putExtra("calltype", SaveLogActivity.CALLTYPE_SAVELOG);
			// Calendar months start at 0, so they are sent plus 1, making March 3. The start comes
			// from the thread's start time and the end is the moment of the press.
			intent.putExtra("time", mLoggingCategory.mElapsedTime);
			intent.putExtra("startYear", mLoggingCategory.mStartLogDateCal.get(Calendar.YEAR));
			intent.putExtra("startMonth", mLoggingCategory.mStartLogDateCal.get(Calendar.MONTH) + 1);
			intent.putExtra("startDate", mLoggingCategory.mStartLogDateCal.get(Calendar.DATE));
			intent.putExtra("startHour", mLoggingCategory.mStartLogDateCal.get(Calendar.HOUR_OF_DAY));
			intent.putExtra("startMinute", mLoggingCategory.mStartLogDateCal.get(Calendar.MINUTE));
			intent.putExtra("startSecond", mLoggingCategory.mStartLogDateCal.get(Calendar.SECOND));
			intent.putExtra("endYear", mRecordEndTime.get(Calendar.YEAR));
			intent.putExtra("endMonth", mRecordEndTime.get(Calendar.MONTH) + 1);
			intent.putExtra("endDate", mRecordEndTime.get(Calendar.DATE));
			intent.putExtra("endHour", mRecordEndTime.get(Calendar.HOUR_OF_DAY));
			intent.putExtra("endMinute", mRecordEndTime.get(Calendar.MINUTE));
			intent.putExtra("endSecond", mRecordEndTime.get(Calendar.SECOND));

			// The result is handled in onActivityResult: OK stops logging, cancel keeps it running.
			startActivityForResult(intent, Constants.REQCODE_SAVELOG);
		}
	}

	public void onAddlogButtonClickHandler(View v) {
		Intent intent = new Intent(this, SaveLogActivity.class);

		// Start and end are both now and "time" is 0. The user sets the real range in
		// SaveLogActivity.
		mRecordStartTime = Calendar.getInstance();
		mRecordEndTime = Calendar.getInstance();

		intent.putExtra("calltype", SaveLogActivity.CALLTYPE_ADDLOG);
		intent.putExtra("time", 0);
		intent.putExtra("startYear", mRecordStartTime.get(Calendar.YEAR));
		intent.putExtra("startMonth", mRecordStartTime.get(Calendar.MONTH) + 1);
		intent.putExtra("startDate", mRecordStartTime.get(Calendar.DATE));
		intent.putExtra("startHour", mRecordStartTime.get(Calendar.HOUR_OF_DAY));
		intent.putExtra("startMinute", mRecordStartTime.get(Calendar.MINUTE));
		intent.putExtra("startSecond", mRecordStartTime.get(Calendar.SECOND));
		intent.putExtra("endYear", mRecordEndTime.get(Calendar.YEAR));
		intent.putExtra("endMonth", mRecordEndTime.get(Calendar.MONTH) + 1);
		intent.putExtra("endDate", mRecordEndTime.get(Calendar.DATE));
		intent.putExtra("endHour", mRecordEndTime.get(Calendar.HOUR_OF_DAY));
		intent.putExtra("endMinute", mRecordEndTime.get(Calendar.MINUTE));
		intent.putExtra("endSecond", mRecordEndTime.get(Calendar.SECOND));

		startActivityForResult(intent, Constants.REQCODE_ADDLOG);
	}

	public void onStatisticsButtonClickHandler(View v) {
		Tracker t = ((timeloglite) getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
		.setCategory("MainActivity")
		.setAction("Button Click")
		.setLabel("Statistics Button")
		.build());

		Intent intent = new Intent(this, StatisticsActivity.class);
		startActivity(intent);
	}

	public void onSettingsButtonClickHandler(View v) {
		Tracker t = ((timeloglite) getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
		.setCategory("MainActivity")
		.setAction("Button Click")
		.setLabel("Settings Button")
		.build());

		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
	}

	public void onChartClickHandler(View v) {
		Tracker t = ((timeloglite) getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);

		// Flips only the chart type of the current data type between 0 and 1; any other data type
		// changes nothing before the redraw.
		if (mDataType == SirassChart.DAILY) {
			t.send(new HitBuilders.EventBuilder()
			.setCategory("Quick Chart")
			.setAction("Change Chart Type")
			.build());
			
			mDayChartType = (mDayChartType == 0) ? 1 : 0;
		
		} else if (mDataType == SirassChart.WEEKLY) {
			mWeekChartType = (mWeekChartType == 0) ? 1 : 0;
		}

		// The new chart is built at once, but the old view stays visible for the 300 ms fade-out.
		// The swap happens in onAnimationEnd.
		mSc = QuickChart.drawChart(this);

		AlphaAnimation fadeout = new AlphaAnimation(1.0F, 0.0F);
		fadeout.setDuration(300); 
		LinearLayout chart = (LinearLayout) findViewById(R.id.quickchart_chart_view);

		chart.startAnimation(fadeout);

		fadeout.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}

			public void onAnimationEnd(Animation animation) {
				AlphaAnimation fadein = new AlphaAnimation(0.0F, 1.0F); 
				fadein.setDuration(300);	 
				// Uses whatever mSc holds when the fade ends, so a redraw during the fade shows
				// the newer chart.
				GraphicalView gv = mSc.Final();

				LinearLayout chart = (LinearLayout) findViewById(R.id.quickchart_chart_view);
				// Removes the old chart view before adding the new one, so the container holds one
				// chart at a time.
				chart.removeAllViews();
				chart.addView(gv);

				chart.startAnimation(fadein);
			}
		});	 

	}

	public void onNavigatorHandler(View v) {
		Tracker t = ((timeloglite) getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);

		switch (v.getId()) {
			case R.id.quickchart_subtitle_navigator_prev: {
				// move 1(7)day back
				if (mDataType == SirassChart.DAILY) {
					t.send(new HitBuilders.EventBuilder()
					.setCategory("Quick Chart")
					.setAction("- Navigator Click")
					.setLabel("Navigator Click")
					.build());
					
					mQuickChartDate.add(Calendar.DATE, -1);
				
				} else {
					mQuickChartDate.add(Calendar.DATE, -7);
				}

				mSc = QuickChart.drawChart(this);
				break;
			}
	
			case R.id.quickchart_date: {
				t.send(new HitBuilders.EventBuilder()
				.setCategory("Quick Chart")
				.setAction("Call Calendar Activity")
				.setLabel("Navigator Click")
				.build());
				
				// The calendar result arrives later in onActivityResult. This redraw still
				// uses the unchanged date.
				createCalendar(0);
				mSc = QuickChart.drawChart(this);
				break;
			}
	
			case R.id.quickchart_subtitle_navigator_next: {
				// move 1(7)day further
				if (mDataType == SirassChart.DAILY) {
					t.send(new HitBuilders.EventBuilder()
					.setCategory("Quick Chart")
					.setAction("+ Navigator Click")
					.setLabel("Navigator Click")
					.build());
					
					mQuickChartDate.add(Calendar.DATE, 1);
				
				} else {
					mQuickChartDate.add(Calendar.DATE, 7);
				}

				mSc = QuickChart.drawChart(this);
				break;
			}
	
			case R.id.timeline_subtitle_navigator_prev: {
				t.send(new HitBuilders.EventBuilder()
				.setCategory("Timeline")
				.setAction("- Navigator Click")
				.setLabel("Navigator Click")
				.build());
				
				// The timeline always moves one day, and only stored items are redrawn. The live
				// logging item is not re-added here.
				mTimelineDate.add(Calendar.DATE, -1);
				Timeline.drawStoredItems(this);
		
				break;
			}
			
			case R.id.timeline_date: {
				t.send(new HitBuilders.EventBuilder()
				.setCategory("Timeline")
				.setAction("Call Calendar Activity")
				.setLabel("Navigator Click")
				.build());
				
				// Same pattern as the quick chart date: the pick is applied later in
				// onActivityResult under page type 1.
				createCalendar(1);
				Timeline.drawStoredItems(this);
		
				break;
			}
			
			case R.id.timeline_subtitle_navigator_next: {
				t.send(new HitBuilders.EventBuilder()
				.setCategory("Timeline")
				.setAction("+ Navigator Click")
				.setLabel("Navigator Click")
				.build());
				mTimelineDate.add(Calendar.DATE, 1);
				Timeline.drawStoredItems(this);
			
				break;
			}
	
			default: {
				// Draw quickchart view
				mSc = QuickChart.drawChart(this);
				break;
			}
		}
	}

	// pageType 0: quick chart, 1: timeline
	private void createCalendar(int pageType) {
		// An unknown pageType leaves all three at 0 and they are sent as they are.
		int startYear = 0;
		int startMonth = 0;
		int startDate = 0;

		switch (pageType) {
			case 0: {
				startYear = mQuickChartDate.get(Calendar.YEAR);
				// This is 0-based, matching Calendar.set in onActivityResult, so no
				// adjustment is made either way.
				startMonth = mQuickChartDate.get(Calendar.MONTH);
				startDate = mQuickChartDate.get(Calendar.DATE);

				break;
			}

			case 1: {
				startYear = mTimelineDate.get(Calendar.YEAR);
				startMonth = mTimelineDate.get(Calendar.MONTH);
				startDate = mTimelineDate.get(Calendar.DATE);

				break;
			}

		}

		Intent intent = new Intent(this, CalendarActivity.class);
		intent.putExtra("pagetype", pageType);
		intent.putExtra("calendarYear", startYear);
		intent.putExtra("calendarMonth", startMonth);
		intent.putExtra("calendarDate", startDate);

		// onActivityResult uses the returned pagetype to choose which date to update.
		startActivityForResult(intent, Constants.REQCODE_CALENDAR);

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case Constants.REQCODE_CALENDAR: {
				if (resultCode == RESULT_OK) {
					// Missing extras read as -1. A pageType of -1 matches neither branch, so no
					// date changes.
					int pageType = data.getIntExtra("pagetype", -1);
					int year = data.getIntExtra("calendarYear", -1);
					int month = data.getIntExtra("calendarMonth", -1);
					int date = data.getIntExtra("calendarDate", -1);

					Log.i("MainActivity", pageType + " ");
					Log.i("MainActivity", year + " ");
					Log.i("MainActivity", month + " ");
					Log.i("MainActivity", date + " ");
					if (pageType == 0) {
						// The month is used without adjustment because createCalendar sent the
						// 0-based Calendar month.
						mQuickChartDate.set(year, month, date);
						mSc = QuickChart.drawChart(this);
					} else if (pageType == 1) {
						mTimelineDate.set(year, month, date);
						Timeline.drawStoredItems(this);
					}
	
				}
		
				break;
			}

			case Constants.REQCODE_SAVELOG: {
				if (resultCode == RESULT_OK) {
					Log.i("longpress", "confirm button pressed at SaveLogActivity(timeline longpress)");
					// SAVE
					mLoggingCategory.onStop();

					//widget쪽으로 로깅을 종료한다는 것을 알리기 위해 브로드캐스트를 보냅니다.
					Intent widgetIntent = new Intent("com.brivetor.timelog.LOG_DELETED");
					widgetIntent.putExtra("widgetReset", "READY");
					// Tells the widget that logging ended, matching the TEXT_CHANGED broadcasts
					// sent while it ran.
					getApplicationContext().sendBroadcast(widgetIntent);

					mSc = QuickChart.drawChart(this);
					((ImageView)findViewById(R.id.main_circle)).setImageResource(R.drawable.maincircle_ready);
					mState = LoggingState.READY;
					((TextView)findViewById(R.id.main_timer)).setText(getString(R.string.main_circle_ready));
			
				} else if (resultCode == RESULT_CANCELED) {
					Log.i("longpress", "back button pressed at SaveLogActivity(timeline longpress)");
					// CANCEL
					((ImageView)findViewById(R.id.main_circle)).setImageResource(R.drawable.maincircle_logging);
			
				}
		
				break;
			}
	
			// Both onAddlogButtonClickHandler and the timeline's long press use this code. The
			// timeline item tagged "ADD_LOG" is kept on OK by clearing its tag, removed on
			// cancel, and nothing happens if no such item exists.
			case Constants.REQCODE_ADDLOG: {
				FrameLayout timelineFrame = (FrameLayout) findViewById(R.id.timeline_frame);
				// findViewWithTag also checks the frame's descendants, so a tagged item nested
				// inside it is found.
				LinearLayout tempItem = (LinearLayout) timelineFrame.findViewWithTag("ADD_LOG");
		
				if (tempItem != null) {
					if (resultCode == RESULT_OK) {
						// remove tag
						tempItem.setTag("");
			
					} else if (resultCode == RESULT_CANCELED) {
						// remove from layout
						timelineFrame.removeView(tempItem);
				
					}
				}

				break;
			}

		}
	}


	/* Getter Setters */
	public Calendar getTimelineDate() {
		// Returns the live Calendar, so a caller that changes it changes what this activity shows.
		return mTimelineDate;
	}

	public Calendar getQuickChartDate() {
		return mQuickChartDate;
	}

	public LoggingCategoryThread getLoggingCategoryThread() {
		// Null until logging has started once in this instance. Afterwards it keeps the last
		// thread, even after logging stops.
		return mLoggingCategory;
	}

	public int getDayStartTime() {
		// Holds 6 until the first onResume reads the stored setting.
		return mDayStartTime;
	}

	public LoggingState getState() {
		return mState;
	}

	public int getDataType() {
		// 0 until the first onResume sets it to DAILY.
		return mDataType;
	}

	public int getDayChartType() {
		// 0 or 1, flipped by onChartClickHandler while daily data is shown.
		return mDayChartType;
	}

	public int getWeekChartType() {
		// 0 or 1, flipped by onChartClickHandler while weekly data is shown.
		return mWeekChartType;
	}
}
