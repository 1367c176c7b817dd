/*
 * Runs one screen that saves a finished timer run, edits a stored log or adds a log by hand,
 * chosen by the "calltype" extra. onCreate reads the duration in seconds and the start and end
 * fields from the intent, fills the form, matches the category name to an id and draws a seven-day
 * bar chart of that category with the current log added to its day. The category and date popups
 * report back through onActivityResult, which updates the shared fields and rebuilds the icons and
 * the chart. Confirm checks the input and writes through DbHelper, while cancel or delete goes
 * through a Yes/No dialog.
 */
package com.brivetor.timeloglite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.timeloglite.database.DbController;
import com.brivetor.timeloglite.database.DbHelper;
import com.brivetor.timeloglite.library.Library;
import com.brivetor.timeloglite.settings.Constants;
import com.brivetor.timeloglite.sirasschart.SirassChart;
import com.brivetor.timeloglite.sirasschart.SirassFigure;
import com.brivetor.timeloglite.timeline.Timeline;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.achartengine.GraphicalView;

public class SaveLogActivity extends Activity {
	
	/**
	 * Values of the "calltype" extra; they pick the title, the colours, the confirm action and
	 * what the cancel button does.
	 */
	public final static int CALLTYPE_SAVELOG = 0;
	public final static int CALLTYPE_EDITLOG = 1;
	public final static int CALLTYPE_ADDLOG  = 2;
	
	/**
	 * Marks an extra that was not supplied and, for mCategoryId, that no category has been
	 * matched; onConfirmClickHandler refuses to save while the id is still DEFAULT.
	 */
	public final static int DEFAULT = -1;
	
	/**
	 * Number of slots in the chart arrays below, one per day.
	 */
	public static final int DAYS_IN_WEEK = 7;
	
	/**
	 * Log duration in seconds: setCurrentTime and checkMinimumMinute split it with /60/60 and
	 * /60%60.
	 */
	private int mTime = DEFAULT;						//time
	private int mCategoryId = DEFAULT;					//categoryId
	private int mColor = DEFAULT;						//categoryColor
	
	/**
	 * Current start and end of the log, reset by setCurrentTime whenever the date popup returns;
	 * the confirm handler formats them for the database.
	 */
	private Calendar mStartDate;						//setDate
	private Calendar mEndDate;
	/**
	 * Start and end in milliseconds, taken once in onCreate so they keep the range the screen
	 * opened with; addCurrentLog and duplicatedPreviousData compare them with the edited range.
	 */
	private long mStartTime;
	private long mEndTime;
	
	private SirassChart mSc;
	private String mCategory;
	private DbHelper mDB;
	private int mCallType = DEFAULT;
	/**
	 * Row id of the log being edited; it goes to updateTimelog and, as a string, to the delete
	 * dialog.
	 */
	private long mTimeLogId = DEFAULT;
	private String mCallTypeStr;
	
	// last week data...
	private String[] mTitles = {"", "", "", "", "", "", ""};
	/**
	 * Chart slot values, index 0 being the earliest day; makeAWeek fills them and addCurrentLog
	 * adds the current log to one slot.
	 */
	private double[] mValues = {0, 0, 0, 0, 0, 0, 0};
	private int[] mColors = new int[7];
	/**
	 * Category name and duration in seconds of the log as opened; set only in edit mode, where
	 * addCurrentLog takes the old duration back out of the chart.
	 */
	private String mPrevTitle = "";
	private double mPrevValue = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature request has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		setContentView(R.layout.activity_save);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		mDB = DbHelper.getInstance(this);
		
		Intent intent = getIntent();
		
		// A missing duration extra gives -1, which shows no duration text and fails the 3-minute
		// check.
		mTime = intent.getIntExtra("time", DEFAULT);		
		mCallType = intent.getIntExtra("calltype", DEFAULT);
		mTimeLogId = intent.getLongExtra("timelogId", DEFAULT);
		// Colour of the category icon; save and add modes keep this light grey until a category is
		// picked, while edit mode replaces it with the log's colour.
		String categoryColorString = "#f0f0f0";
		TextView title_tv = (TextView)findViewById(R.id.save_title);
		TextView category_tv = (TextView)findViewById(R.id.save_category_setting);
		RelativeLayout confirm_rl = (RelativeLayout)findViewById(R.id.save_confirm_view);		
		String memoSetting_String = getResources().getString(R.string.savelog_memo_info);
		EditText memoSetting = (EditText)findViewById(R.id.save_memo_setting);
		memoSetting.setText(memoSetting_String);
				
		// Save and add modes start with the prompt text as the category and a grey confirm button;
		// edit mode starts with the log's own category, colour and memo.
		if (mCallType == CALLTYPE_SAVELOG) {
			title_tv.setText("SAVE LOG");
			mCallTypeStr = "SaveLog";
			mCategory = getResources().getString(R.string.savelog_category_select);
			category_tv.setTextColor(Color.parseColor("#dddddd"));
			confirm_rl.setBackgroundColor(Color.LTGRAY);
			
			// Seeds the chart slots with the prompt as title and grey bars; makeAWeek and
			// addCurrentLog later set the values and colours.
			for (int i = 0; i < DAYS_IN_WEEK; i++) {
				if(i<DAYS_IN_WEEK-1) {
					mTitles[i] = mCategory;
					mColors[i] = Color.LTGRAY;
					mValues[i] = 0;
				}
				else {
					mTitles[i] = mCategory;
					mColors[i] = mColor;
					mValues[i] = 0;
				}
			}
			
		} else if (mCallType == CALLTYPE_EDITLOG) {
			title_tv.setText("EDIT LOG");
			mCallTypeStr = "EditLog";
			mCategory = intent.getStringExtra("categoryName");
			category_tv.setTextColor(Color.parseColor("#969696"));
			confirm_rl.setBackgroundColor(Color.parseColor("#00d8ff"));
			categoryColorString = intent.getStringExtra("categoryColor");
			// Remembers the opening category and duration so addCurrentLog can remove the old
			// duration from its day before adding the edited one.
			mPrevTitle = mCategory;
			mPrevValue = mTime;
			
			for (int i = 0; i < DAYS_IN_WEEK; i++) {
				mTitles[i] = mCategory;
				mColors[i] = Color.LTGRAY;
				mValues[i] = 0;
			}
			
			TextView cancel = (TextView)findViewById(R.id.save_cancel);
			// In edit mode the cancel button becomes delete, and onCancelClickHandler passes the
			// log id to the dialog only in this mode.
			cancel.setText(getResources().getString(R.string.savelog_delete_button));
			
			String categoryMemo = intent.getStringExtra("categoryMemo");
			EditText memo = (EditText)findViewById(R.id.save_memo_setting);
			memo.setText(categoryMemo);
						
		} else if(mCallType == CALLTYPE_ADDLOG) {
			title_tv.setText("ADD LOG");
			mCallTypeStr = "AddLog";
			mCategory = getResources().getString(R.string.savelog_category_select);
			category_tv.setTextColor(Color.parseColor("#dddddd"));
			confirm_rl.setBackgroundColor(Color.LTGRAY);
			
			for (int i = 0; i < DAYS_IN_WEEK; i++) {
				if(i<DAYS_IN_WEEK-1){
					mTitles[i] = mCategory;
					mColors[i] = Color.LTGRAY;
					mValues[i] = 0;
				}
				else{
					mTitles[i] = mCategory;
					mColors[i] = mColor;
					mValues[i] = 0;
				}
			}
		}
		category_tv.setText(mCategory);
		// Parsed after the branches so the colour string is final; mColor feeds the category icon
		// and the current day's bar.
		mColor = Color.parseColor(categoryColorString);
		// Colours the confirm button from the incoming duration; anything under 3 minutes shows
		// grey.
		confirmButtonDisable(checkMinimumMinute(3));				//check if time is longer than minimum minute =========3
		
		// Dates arrive as separate fields with a 1-based month, hence the month - 1 in
		// Calendar.set below.
		int startYear 	= intent.getIntExtra("startYear",   DEFAULT);
		int startMonth 	= intent.getIntExtra("startMonth",  DEFAULT);
		int startDay  	= intent.getIntExtra("startDate",   DEFAULT);
		int startHour 	= intent.getIntExtra("startHour",   DEFAULT);
		int startMin  	= intent.getIntExtra("startMinute", DEFAULT);
		int startSec  	= intent.getIntExtra("startSecond", DEFAULT);		
		int endYear 	= intent.getIntExtra("endYear",     DEFAULT);
		int endMonth 	= intent.getIntExtra("endMonth",    DEFAULT);
		int endDay  	= intent.getIntExtra("endDate",     DEFAULT);
		int endHour 	= intent.getIntExtra("endHour",     DEFAULT);
		int endMin  	= intent.getIntExtra("endMinute",   DEFAULT);
		int endSec  	= intent.getIntExtra("endSecond",   DEFAULT);	
		
		mStartDate = Calendar.getInstance();
		mStartDate.set(startYear, (startMonth - 1), startDay, startHour, startMin, startSec);
		// Snapshot of the opening range, kept even after the date popup changes mStartDate and
		// mEndDate.
		mStartTime = mStartDate.getTimeInMillis();
		mEndDate = Calendar.getInstance();
		mEndDate.set(endYear, (endMonth - 1), endDay, endHour, endMin, endSec);
		mEndTime = mEndDate.getTimeInMillis();
		
		// Repeats the Calendar.set calls above and also writes the duration text.
		setCurrentTime(startYear, startMonth, startDay, startHour, startMin, startSec, 
				  endYear, endMonth, endDay, endHour, endMin, endSec);
		
		// Must run before makeAWeek: it turns the category name into mCategoryId, and makeAWeek
		// reads no per-day totals while the id is DEFAULT.
		categoryInitialize();
		createIcon();
		makeAWeek(mCategory, mCategoryId, mStartDate);

		//initialize GoogleAnalytics
		Tracker t = ((timeloglite) getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
		t.setScreenName("SaveLogActivity");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onStart() {
		super.onStart();		
		// Pairs with reportActivityStop in onStop for the analytics session.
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
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		Tracker t = ((timeloglite) getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
			.setCategory("SaveLogActivity")
			.setAction("Press Backkey")
			.setLabel(mCallTypeStr)
			.build());
		setResult(Activity.RESULT_CANCELED);
		finish();
		return;
		
	}
	
	/* category */
	private void createCategoryList() {
		// Zeroes every slot and sets each title to the current category before makeAWeek refills
		// the values; colours are left for addCurrentLog.
		for (int i = 0; i < DAYS_IN_WEEK; i++) {
			mTitles[i] = mCategory;
			mValues[i] = 0;
		}
		TextView tv = (TextView)findViewById(R.id.save_category_setting);
		tv.setTextColor(Color.parseColor("#969696"));
	}
	
	/* set start/end time and show the elapsed time */
	public void setCurrentTime(int startYear, int startMonth, int startDay, int startHour,
			int startMin, int startSec, int endYear, int endMonth, int endDay, int endHour,
			int endMin, int endSec) {

		mStartDate.set(startYear, (startMonth - 1), startDay, startHour, startMin, startSec);
		mEndDate.set(endYear, (endMonth - 1), endDay, endHour, endMin, endSec);

		TextView tv = (TextView)findViewById(R.id.save_time_setting);
		String resStr = "";
		// mTime is split into whole hours, minutes and seconds; for example 3725 s gives 1 h, 2
		// min, 5 s, and a zero part is left out, so 3600 s shows only the hour part.
		int hour = mTime / 60 / 60;
		int min = mTime / 60 % 60;
		int sec = mTime % 60 % 60;
		if(hour > 0) {
			resStr += hour + getResources().getString(R.string.time_hour_duration) + " ";
		}
		if(min > 0) {
			resStr += min + getResources().getString(R.string.time_minute) + " ";
		}
		if(sec > 0) {
			resStr += sec + getResources().getString(R.string.time_second);
		}
		tv.setText(resStr);
	}

	/* category initialize */
	private void categoryInitialize() {
		DbHelper db = DbHelper.getInstance(this);
		// Scans every category row and keeps the _id of the one whose name equals mCategory; an
		// empty cursor ends the loop at once, with no match mCategoryId keeps its previous value,
		// and with several matches the last one wins.
		Cursor categoryCursor = db.getCategoryList();
		categoryCursor.moveToFirst();
		while (!categoryCursor.isAfterLast()) {
			if (mCategory.equals(categoryCursor.getString(categoryCursor.getColumnIndex("name"))))
			{
				mCategoryId = categoryCursor.getInt(categoryCursor.getColumnIndex("_id"));
				Log.i("timeline", "selected category index is " +  String.valueOf(mCategoryId));
			}
			categoryCursor.moveToNext();
		}
		categoryCursor.close();
	}

	/* create icons */
	private void createIcon() {
		// Draws four 18 dp squares: the category colour, light grey for elapsed time, and white
		// for cancel and confirm; removeAllViews keeps repeated calls from onActivityResult from
		// stacking icons.
		SirassFigure sf1 = new SirassFigure(this);
		sf1.SetFigure(SirassFigure.RECT_FULL, mColor, Library.dpToPx(this, 6), Library.dpToPx(this, 18), Library.dpToPx(this, 18)); 
		LinearLayout li1 = (LinearLayout)findViewById(R.id.save_category_icon);
		li1.removeAllViews();
		li1.addView(sf1);		
		
		SirassFigure sf2 = new SirassFigure(this);
		sf2.SetFigure(SirassFigure.RECT_FULL, Color.LTGRAY, Library.dpToPx(this, 6), Library.dpToPx(this, 18), Library.dpToPx(this, 18)); 
		LinearLayout li2 = (LinearLayout)findViewById(R.id.save_elapsedtime_icon);
		li2.removeAllViews();
		li2.addView(sf2);
		
		SirassFigure sf3 = new SirassFigure(this);
		sf3.SetFigure(SirassFigure.RECT_FULL, Color.WHITE, Library.dpToPx(this, 6), Library.dpToPx(this, 18), Library.dpToPx(this, 18)); 
		LinearLayout li3 = (LinearLayout)findViewById(R.id.save_cancel_icon);
		li3.removeAllViews();
		li3.addView(sf3);
		
		SirassFigure sf4 = new SirassFigure(this);
		sf4.SetFigure(SirassFigure.RECT_FULL, Color.WHITE, Library.dpToPx(this, 6), Library.dpToPx(this, 18), Library.dpToPx(this, 18)); 
		LinearLayout li4 = (LinearLayout)findViewById(R.id.save_confirm_icon);
		li4.removeAllViews();
		li4.addView(sf4);
	}

	/* get data from other activity */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {

		super.onActivityResult(requestCode, resultCode, returnIntent);
		
		int startYear, startMonth, startDay, startHour, startMin, startSec,
					endYear, endMonth, endDay, endHour, endMin, endSec;
		// Each case acts only on RESULT_OK; a cancelled popup still reaches the rebuild after the
		// switch.
		switch (requestCode) {
		case Constants.REQCODE_SAVELOG_SETDATE:
			if (resultCode == Activity.RESULT_OK) {
				// The popup returns the new duration in seconds together with the new start and
				// end fields, again with 1-based months.
				mTime = returnIntent.getIntExtra("RETURN_TIME", DEFAULT);
				confirmButtonDisable(checkMinimumMinute(3));		//check if time is longer than minimum minute =========3
				
				startYear   = returnIntent.getIntExtra("RTS_YEAR",  DEFAULT);
				startMonth  = returnIntent.getIntExtra("RTS_MONTH", DEFAULT);
				startDay  	= returnIntent.getIntExtra("RTS_DATE",  DEFAULT);				
				startHour 	= returnIntent.getIntExtra("RTS_HOUR",  DEFAULT);
				startMin  	= returnIntent.getIntExtra("RTS_MIN",   DEFAULT);				
				startSec  	= returnIntent.getIntExtra("RTS_SEC",   DEFAULT);						
				endYear	  	= returnIntent.getIntExtra("RTE_YEAR",  DEFAULT);
				endMonth 	= returnIntent.getIntExtra("RTE_MONTH", DEFAULT);
				endDay	  	= returnIntent.getIntExtra("RTE_DATE",  DEFAULT);				
				endHour	  	= returnIntent.getIntExtra("RTE_HOUR",  DEFAULT);
				endMin	  	= returnIntent.getIntExtra("RTE_MIN",   DEFAULT);				
				endSec	  	= returnIntent.getIntExtra("RTE_SEC",   DEFAULT);	
				
				setCurrentTime(startYear, startMonth, startDay, startHour, startMin, startSec, 
						   endYear, endMonth, endDay, endHour, endMin, endSec);								
			}
			break;
		case Constants.REQCODE_SAVELOG_CATEGORYLIST:
			if (resultCode == Activity.RESULT_OK) {
				String categoryColorString = returnIntent.getStringExtra("RETURN_COLOR");
				// The new colour and name replace the current ones and categoryInitialize looks
				// the id up again; if the name matches no row, the id of the previous category
				// stays.
				mColor = Color.parseColor(categoryColorString);
				mCategory = returnIntent.getStringExtra("RETURN_CATEGORY");
				categoryInitialize();
				TextView tv = (TextView)findViewById(R.id.save_category_setting);
				tv.setText(mCategory);
				tv.setTextColor(Color.parseColor(categoryColorString));
			}
		default:
			break;
		}
		
		// Runs after the switch for every request code and result, so its grey category text
		// colour replaces the one set in the category case, and the slots restart from zero before
		// makeAWeek refills them.
		createCategoryList();
		createIcon();
		makeAWeek(mCategory, mCategoryId, mStartDate);
	}

	/* set week */
	public void makeAWeek(String categoryName, int categoryId, Calendar setDate) {
		// setting basic date
		Calendar toDate = Calendar.getInstance();
		Calendar testSetDate = Calendar.getInstance();
		Calendar testToDate = Calendar.getInstance();
		Calendar basisDate = Calendar.getInstance();
		// basisDate is a copy, so shifting it below leaves mStartDate as it is.
		basisDate.setTime(setDate.getTime());		
		
		// Both comparison dates are rebuilt from a yyyy-MM-dd string (1-based month, hence the -1)
		// with the time set to 00:00:00, so the tests below compare calendar days rather than
		// times of day.
		String stringToDay = (new SimpleDateFormat("yyyy-MM-dd",
				Locale.US)).format(toDate.getTime());
		int testToYear = Integer.parseInt(stringToDay.substring(0, 4));
		int testToMonth = Integer.parseInt(stringToDay.substring(5, 7));
		int testToDay = Integer.parseInt(stringToDay.substring(8, 10));
		testToDate.set(testToYear, testToMonth - 1, testToDay, 0, 0, 0);
		
		String stringSetDay = (new SimpleDateFormat("yyyy-MM-dd",
				Locale.US)).format(setDate.getTime());
		int testSetYear = Integer.parseInt(stringSetDay.substring(0, 4));
		int testSetMonth = Integer.parseInt(stringSetDay.substring(5, 7));
		int testSetDay = Integer.parseInt(stringSetDay.substring(8, 10));		
		testSetDate.set(testSetYear, testSetMonth - 1, testSetDay, 0, 0, 0);
	
		// Places the log's day in the seven-day window: today or later goes in the last slot (6),
		// yesterday in slot 5, two days ago in slot 4, and anything older in slot 3. basisDate
		// moves back by the same count. Example: a log from 10 days ago lands in slot 3, and the
		// window runs from 13 to 7 days ago.
		int currentLogLocation;
		testSetDate.add(Calendar.DATE, 1);
		if (testToDate.compareTo(testSetDate) == -1) {
			basisDate.add(Calendar.DATE, -(DAYS_IN_WEEK-1));
			currentLogLocation = DAYS_IN_WEEK-1;
		} else {
			testSetDate.add(Calendar.DATE, 1);
			if (testToDate.compareTo(testSetDate) == -1) {
				basisDate.add(Calendar.DATE, -(DAYS_IN_WEEK-2));
				currentLogLocation = DAYS_IN_WEEK-2;
			} else {
				testSetDate.add(Calendar.DATE, 1);
				if (testToDate.compareTo(testSetDate) == -1) {
					basisDate.add(Calendar.DATE, -(DAYS_IN_WEEK-3));
					currentLogLocation = DAYS_IN_WEEK-3;
				} else {
					basisDate.add(Calendar.DATE, -(DAYS_IN_WEEK-4));
					currentLogLocation = DAYS_IN_WEEK-4;
				}
			}
		}

		// The day start setting, 6 when never stored as on the main screen, goes to the aggregation
		// with each day.
		SharedPreferences pref = getSharedPreferences(
				"WhippingCream.constants", Activity.MODE_PRIVATE);
		int dayStartTime = pref.getInt("dayStartTime", 6);

		// Without a matched category the slots keep the zeros set earlier, so only the current log
		// appears.
		if(mCategoryId != DEFAULT) {
			double value;
			for (int i = 0; i < DAYS_IN_WEEK; i++) {
				// Fetches per-category totals for the day at basisDate using the day start
				// setting, keyed by category id; a missing key counts as 0, and basisDate then
				// steps one day forward for the next slot.
				SparseArray<Double> aggregatedTimelogData = DbController.getMergedTimelogData(this, basisDate, dayStartTime);
				if(aggregatedTimelogData.get(categoryId) != null){
					value = aggregatedTimelogData.get(categoryId);
				}
				else{
					value = 0;
				}
				mValues[i] = value;
				basisDate.add(Calendar.DATE, 1);		
			}
		}
		
		// The current log is added on top of the stored totals, which is why edit mode first takes
		// the old duration out.
		addCurrentLog(currentLogLocation);
		drawChart();
	}

	/* draw chart */
	private void drawChart() {
		// A new chart is built on each call and replaces the old view in the layout.
		mSc = new SirassChart(this, SirassChart.BAR_ONE_CATEGORY);
		mSc.addDataForBarAndDoughnutChart(mValues, mTitles, mColors);
		GraphicalView gv = mSc.Final();

		LinearLayout viewChart = (LinearLayout)findViewById(R.id.save_chart_view);
		viewChart.removeAllViews();
		viewChart.addView(gv);
	}
	
	/**
	 * Passes when the duration is at least one hour or its minutes part reaches min. With min 3:
	 * 179 s gives 0 h 2 min and fails, 180 s passes, and -1 (no extra) fails.
	 */
	private boolean checkMinimumMinute(int min) {
		boolean check = true;
		if( mTime/60/60==0 && mTime/60%60 < min) {
			check = false;
		}
		return check;
	}
	
	/**
	 * Only changes the button background and does not block clicks, so onConfirmClickHandler
	 * checks the minimum again.
	 */
	private void confirmButtonDisable(boolean check) {
		RelativeLayout confirm_rl = (RelativeLayout)findViewById(R.id.save_confirm_view);
		if(!check) {
			//setting result button
	    	confirm_rl.setBackgroundColor(Color.LTGRAY);
		}
		else {
			//setting result button
	    	confirm_rl.setBackgroundColor(Color.parseColor("#00d8ff"));
	    }
	}
	
	/**
	 * In edit mode with the category and the day unchanged, the stored duration (mPrevValue, in
	 * seconds) is taken off the slot before the new one is added, so the slot reflects the edited
	 * duration rather than both. Example: 600 s stored and edited to 900 s gives -10 + 15, a net 5
	 * more. mTime/60 is integer division, so 179 s adds 2.
	 */
	private void addCurrentLog(int location) {
		// prevDate rebuilds the opening start time, so the test compares the original day with the
		// possibly edited mStartDate.
		Calendar prevDate = Calendar.getInstance();
		prevDate.setTimeInMillis(mStartTime);
		if(mCallType==CALLTYPE_EDITLOG && mCategory.equals(mPrevTitle)
				&& Timeline.isSameDate(prevDate, mStartDate)) {
			mValues[location] -= mPrevValue/60.0;
		}
		mValues[location] += mTime/60;
		
		// Only the slot at location gets the category colour; the other slots are light grey.
		for(int i = 0; i < DAYS_IN_WEEK; i++) {
			if(i==location){
				mColors[i] = mColor;
			} else {
				mColors[i] = Color.LTGRAY;
			}
		}
	}
	
	/* called when category field is clicked */
	public void onCategoryClickHandler(View v) {
		// The popup's result comes back to onActivityResult under REQCODE_SAVELOG_CATEGORYLIST.
		Tracker t = ((timeloglite) getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
			.setCategory("SaveLogActivity")
			.setAction("Category Field Click")
			.setLabel(mCallTypeStr)
			.build());
		Intent intent = new Intent(this, SaveLogCategoryPopUpActivity.class);
		intent.putExtra("CallType", mCallTypeStr);
		startActivityForResult(intent, Constants.REQCODE_SAVELOG_CATEGORYLIST);
	}
	
	/* called when setDate field is clicked */
	public void onSetDateClickHandler(View v) {	
		Tracker t = ((timeloglite) getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
			.setCategory("SaveLogActivity")
			.setAction("SetDate Field Click")
			.setLabel(mCallTypeStr)
			.build());
		
		// Months go back to 1-based, matching what onCreate and setCurrentTime expect.
		int startYear	= mStartDate.get(Calendar.YEAR);
		int startMonth	= mStartDate.get(Calendar.MONTH)+1;
		int startDate	= mStartDate.get(Calendar.DAY_OF_MONTH);
		int startHour	= mStartDate.get(Calendar.HOUR_OF_DAY);
		int startMin	= mStartDate.get(Calendar.MINUTE);
		int startSec	= mStartDate.get(Calendar.SECOND);
		int endYear		= mEndDate.get(Calendar.YEAR);
		int endMonth	= mEndDate.get(Calendar.MONTH)+1;
		int endDate		= mEndDate.get(Calendar.DAY_OF_MONTH);
		int endHour		= mEndDate.get(Calendar.HOUR_OF_DAY);
		int endMin		= mEndDate.get(Calendar.MINUTE);
		int endSec		= mEndDate.get(Calendar.SECOND);
		
		// The popup opens only when the start year read back is above 1; otherwise the click
		// records the event and does nothing else.
		if (startYear > 1) {
			Intent intent = new Intent(this, SaveLogSetDatePopUpActivity.class);
			intent.putExtra("startYear"	  , startYear);
			intent.putExtra("startMonth"  , startMonth);
			intent.putExtra("startDate"	  , startDate);
			intent.putExtra("startHour"	  , startHour);
			intent.putExtra("startMinute" , startMin);
			intent.putExtra("startSecond" , startSec);
			intent.putExtra("endYear"     , endYear);
			intent.putExtra("endMonth"    , endMonth);
			intent.putExtra("endDate"  	  , endDate);
			intent.putExtra("endHour"  	  , endHour);
			intent.putExtra("endMinute"   , endMin);
			intent.putExtra("endSecond"   , endSec);
			intent.putExtra("CallType",mCallTypeStr);
			startActivityForResult(intent, Constants.REQCODE_SAVELOG_SETDATE);
			
						
		}

		return;
	}

	/* called when confirm button is clicked */
	public void onConfirmClickHandler(View v) {
		Tracker t = ((timeloglite) getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
		SharedPreferences logPref = this.getSharedPreferences("WhippingCream.constants", Context.MODE_PRIVATE);
		int startYear	= mStartDate.get(Calendar.YEAR);
		int startMonth	= mStartDate.get(Calendar.MONTH)+1;
		int startDay	= mStartDate.get(Calendar.DAY_OF_MONTH);
		int startHour	= mStartDate.get(Calendar.HOUR_OF_DAY);
		int startMin	= mStartDate.get(Calendar.MINUTE);
		int startSec	= mStartDate.get(Calendar.SECOND);
		
		int endYear 	= mEndDate.get(Calendar.YEAR);
		int endMonth 	= mEndDate.get(Calendar.MONTH)+1;
		int endDay 	= mEndDate.get(Calendar.DAY_OF_MONTH);
		int endHour 	= mEndDate.get(Calendar.HOUR_OF_DAY);
		int endMin 	= mEndDate.get(Calendar.MINUTE);
		int endSec 	= mEndDate.get(Calendar.SECOND);
		
		// Library.getFormattedDateTime turns both ends into strings, and these same strings go to
		// the overlap query and to the database write.
		String startDateTime = Library.getFormattedDateTime(startYear, startMonth, startDay, startHour, startMin, startSec);
		String finishDateTime = Library.getFormattedDateTime(endYear, endMonth, endDay, endHour, endMin, endSec);
		
		EditText memoSetting = (EditText)findViewById(R.id.save_memo_setting);
		String memoSetting_String = memoSetting.getText().toString();
		// The placeholder memo text is stored as an empty memo rather than as text.
		if(memoSetting_String.equals(getResources().getString(R.string.savelog_memo_info))) {
			memoSetting.setTextColor(Color.parseColor("#dddddd"));
			memoSetting_String = "";
		}
		else {
			memoSetting.setTextColor(Color.parseColor("#999999"));
		}
		
		t.send(new HitBuilders.EventBuilder()
			.setCategory("SaveLogActivity")
			.setAction("Confirm Button Click")
			.setLabel(mCallTypeStr)
			.build());
		
        DbHelper db = DbHelper.getInstance(this);
		// Checks run in order: a category is chosen, the log lasts at least 3 minutes, then there
		// is no overlap. Each failure shows a toast and leaves the screen open.
		if(mCategoryId == DEFAULT){				//Category not selected
			Toast toast = Toast.makeText(this, getResources().getString(R.string.savelog_category_not_select), Toast.LENGTH_SHORT);
			toast.show();
		}
		else if(!checkMinimumMinute(3)) {		//if time is less than minimum minute =========3
			Toast toast = Toast.makeText(this, getResources().getString(R.string.savelog_time_3_minute), Toast.LENGTH_SHORT);
			toast.show();
		}
		else {
			if(!hasDuplicatedData(startDateTime,finishDateTime)) {
				if(mCallType==CALLTYPE_SAVELOG) {
					db.addTimelog(startDateTime, finishDateTime, mCategoryId, memoSetting_String);
					Log.i("longpress",String.valueOf(mCategoryId));
					setResult(Activity.RESULT_OK);
					
					NotificationManager notificationManager =
					        (NotificationManager) this
					            .getSystemService(Context.NOTIFICATION_SERVICE);
					// Clears the logging start time and the logging notification once a save-mode
					// log is written; a refused press keeps the running timer.
					logPref.edit().putLong("loggingStartTime", -1).commit();
					notificationManager.cancel(Constants.NOTIFICATION_ID_LOGGING);
					finish();
				}
				else if(mCallType==CALLTYPE_EDITLOG) {
					// Edit mode overwrites row mTimeLogId instead of adding a new row.
					db.updateTimelog(mTimeLogId, startDateTime, finishDateTime, mCategoryId, memoSetting_String);
					setResult(Activity.RESULT_OK);
					finish();
				}
				else if(mCallType==CALLTYPE_ADDLOG) {
					db.addTimelog(startDateTime, finishDateTime, mCategoryId, memoSetting_String);
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
			else {			/* data duplicated */
				Toast toast = Toast.makeText(this, getResources().getString(R.string.savelog_time_duplicate), Toast.LENGTH_SHORT);
				toast.show();
			}
		}	
		return;
	}

	/* called when cancel(delete) button is clicked */
	public void onCancelClickHandler(View v) {
		Tracker t = ((timeloglite) getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
			.setCategory("SaveLogActivity")
			.setAction("Cancel Button Click")
			.setLabel(mCallTypeStr)
			.build());
		
		// Save and add modes set RESULT_CANCELED before the dialog, but Yes replaces it with
		// RESULT_OK.
		if(mCallType == CALLTYPE_SAVELOG) {												//Save Log
			setResult(Activity.RESULT_CANCELED);
			AlertDialog saveAlert = this.warningBox(null, R.string.log_alertdialog_msg, true);
			saveAlert.show();
		} else if(mCallType == CALLTYPE_EDITLOG) {										//Edit Log
			// Only edit mode passes a key, so Yes deletes the log only here.
			AlertDialog editAlert = this.warningBox(String.valueOf(mTimeLogId), R.string.log_alertdialog_msg, false);
			editAlert.show();
		} else if(mCallType == CALLTYPE_ADDLOG) {											//Add Log
			setResult(Activity.RESULT_CANCELED);
			AlertDialog addAlert = this.warningBox(null, R.string.log_alertdialog_msg, false);
			addAlert.show();
		}
		return;
	}
	
	/**
	 * Builds the confirm dialog for cancel or delete. A non-null primary_key, passed only in edit
	 * mode, deletes that log on Yes. isSave, true only in save mode, also cancels the logging
	 * notification. No only records the click and leaves the screen open.
	 */
	private AlertDialog warningBox(final String primary_key,
			final int msg_id, final boolean isSave) {
		Resources res = this.getResources();
		mDB = DbHelper.getInstance(this);
		AlertDialog ad = new AlertDialog.Builder(this)
				.setTitle(res.getText(R.string.alertdialog_title))
				.setMessage(res.getText(R.string.log_alertdialog_msg))
				.setPositiveButton(
						res.getText(R.string.alertdialog_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								Tracker t = ((timeloglite) getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
								t.send(new HitBuilders.EventBuilder()
									.setCategory("SaveLogActivity")
									.setAction("WarningBox Yes Button Click")
									.setLabel(mCallTypeStr)
									.build());
								
								// primary_key is the long log id turned into a string and parsed
								// back as an int.
								if (primary_key != null)
									mDB.removeTimelog(Integer.parseInt(primary_key));
								setResult(Activity.RESULT_OK);
								if(isSave) {
									NotificationManager notificationManager =
									        (NotificationManager) SaveLogActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
									notificationManager.cancel(Constants.NOTIFICATION_ID_LOGGING);
								}
								finish();
							}
						})
				.setNegativeButton(
						res.getText(R.string.alertdialog_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								Tracker t = ((timeloglite) getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
								t.send(new HitBuilders.EventBuilder()
									.setCategory("SaveLogActivity")
									.setAction("WarningBox No Button Click")
									.setLabel(mCallTypeStr)
									.build());
							}
						}).create();
		return ad;
	}
	
	/**
	 * No overlapping rows means the range is free. While editing, exactly one overlapping row is
	 * accepted when the new range still overlaps the original one, reading that single hit as this
	 * log itself. Otherwise any overlapping row is a duplicate.
	 */
	private boolean hasDuplicatedData(String startDateTime, String finishDateTime) {
		DbHelper db = DbHelper.getInstance(this);
		Cursor dbCursor = db.getDuplicateTimelog(startDateTime, finishDateTime);
		// Only the row count matters; the cursor is closed before the decision.
		int nDuplicatedData = dbCursor.getCount();
		dbCursor.close();
		if ((nDuplicatedData == 1 && mCallType == CALLTYPE_EDITLOG && duplicatedPreviousData()) || nDuplicatedData == 0)
			return false;
		return true;
	}
	/**
	 * True when the opening range (mStartTime to mEndTime) and the current range overlap or one
	 * holds the other. Example: opened at 10:00–11:00 and edited to 10:30–11:30, the old end 11:00
	 * falls after 10:30 and no later than 11:30, so the result is true. Edited to 12:00–13:00, no
	 * test matches, so a single overlapping row counts as a duplicate.
	 */
	private boolean duplicatedPreviousData() {
		long compareStartTime = mStartDate.getTimeInMillis();
		long compareEndTime = mEndDate.getTimeInMillis();

		// log's endtime is on previous log
		if ((mEndTime > compareStartTime && mEndTime <= compareEndTime )
				|| (mStartTime < compareEndTime && mStartTime >= compareStartTime)
				// current log is child of previous log or previous log is child
				// of current log
				|| (mStartTime <= compareStartTime && mEndTime >= compareEndTime)
				|| (mStartTime >= compareStartTime && mEndTime <= compareEndTime))
			return true;
		return false;
	}
	
	/* called when Memo field is clicked */
	public void onMemoInputClickHandler(View v) {
		Tracker t = ((timeloglite) getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
			.setCategory("SaveLogActivity")
			.setAction("Memo Field Click")
			.setLabel(mCallTypeStr)
			.build());
		
		EditText memoSetting = (EditText)findViewById(R.id.save_memo_setting);
		String memoSetting_String = memoSetting.getText().toString();
		// Clears the placeholder on the first click so typing starts on an empty field; a memo the
		// user typed is left as it is.
		if(memoSetting_String.equals(getResources().getString(R.string.savelog_memo_info))) {
			memoSetting.setText("");
		}
		memoSetting.setTextColor(Color.parseColor("#999999"));
	}
}
