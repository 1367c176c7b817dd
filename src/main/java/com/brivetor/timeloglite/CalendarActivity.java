/*
 * Shows a month grid of 42 date buttons as a transparent full-screen popup and returns the chosen
 * date to the caller. The starting year, month and day come from intent extras. mNavigatorCalendar
 * tracks the month on screen, while mCurrentSelectedDateCalendar keeps the incoming date for
 * highlighting. Each redraw calls setCalendarInitialize, which binds and clears the buttons, and
 * then setCalendar, which fills them. Picking a date or today sets RESULT_OK with pagetype,
 * calendarYear, calendarMonth and calendarDate extras and finishes; analytics events are labeled
 * QuickChart when pagetype is 0 and Timeline otherwise.
 */
package com.brivetor.timeloglite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarActivity extends Activity {
	
	/**
	 * Six rows of seven cells; index i maps to the layout button whose id name is
	 * calendar_button_i.
	 */
	private Button[] mButton = new Button[42];
	/**
	 * Day of month shown in each cell, or 0 for a blank cell before the first day or after the
	 * last day of the month.
	 */
	private int[] mButtonDate = new int[42];
	
	/**
	 * Month currently on screen; the navigator buttons move it and setCalendar reads only its year
	 * and month to build the grid.
	 */
	private Calendar mNavigatorCalendar;
	/**
	 * Date passed in at launch; setCalendar draws the blue selection circle only while this date's
	 * month and year are on screen.
	 */
	private Calendar mCurrentSelectedDateCalendar;
	
	private int mPageType;
	private String mPageTypeStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Hide status bar and title bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                         WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Hide background of the dialog
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.activity_calendar);
		
		Intent intent = getIntent();
		// Any value other than 0, including the -1 default when the extra is absent, is treated as
		// the timeline page.
		mPageType = intent.getIntExtra("pagetype", -1);
		
		// page type 0 is the quick chart page
		if (mPageType == 0) {
			mPageTypeStr = "QuickChart";
		} else {
			mPageTypeStr = "Timeline";
		}
		
		int year = intent.getIntExtra("calendarYear", -1);
		int month = intent.getIntExtra("calendarMonth", -1);
		int date = intent.getIntExtra("calendarDate", -1);
		
		TextView nv_cal = (TextView)findViewById(R.id.calendar_navigator_titlemonth);
		mNavigatorCalendar = Calendar.getInstance(TimeZone.getDefault(), Locale.US);
		// Month is zero-based as in Calendar, so it indexes getMonths() directly: 0 gives January.
		mNavigatorCalendar.set(year, month, date);
		// set navigator calendar
		String monthStr = new DateFormatSymbols(Locale.US).getMonths()[mNavigatorCalendar.get(Calendar.MONTH)];
		nv_cal.setText(monthStr);
		
		mCurrentSelectedDateCalendar = Calendar.getInstance();
		mCurrentSelectedDateCalendar.set(year, month, date);
		
		// Buttons must be bound by setCalendarInitialize before setCalendar touches mButton, so
		// this order must hold.
		setCalendarInitialize();
		
		setCalendar();
		
		// ga track
		Tracker t = ((timeloglite)getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
		t.setScreenName("CalendarActivity");
		t.send(new HitBuilders.AppViewBuilder().build());	
	}
	
	@Override
    public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).getLogger()
		    .setLogLevel(com.google.android.gms.analytics.Logger.LogLevel.INFO);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).getLogger()
		    .setLogLevel(com.google.android.gms.analytics.Logger.LogLevel.INFO);
	}
	
	@Override
    public void onBackPressed() {
        // ga track
        Tracker t = ((timeloglite)getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                    .setCategory("CalendarActivity")
                    .setAction("BackkeyPress")
                    .setLabel(mPageTypeStr)
                    .build());    
        
		super.onBackPressed();
		
		setResult(RESULT_CANCELED);
		finish();
    }
	
	public void onCalendarNavigatorHandler(View v) {
		TextView calendarTitle = (TextView)findViewById(R.id.calendar_navigator_titlemonth);
		
        // ga track
        Tracker t = ((timeloglite)getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
        
		switch (v.getId()) {
		case R.id.calendar_navigator_pre_btn:
	        t.send(new HitBuilders.EventBuilder()
	                    .setCategory("CalendarActivity")
	                    .setAction("- Navigator Click")
	                    .setLabel(mPageTypeStr)
	                    .build());    
	        
			// Calendar.add clamps the day to the new month's length, so March 31 minus one month
			// lands on the last day of February; setCalendar uses only the year and month.
			mNavigatorCalendar.add(Calendar.MONTH, -1);
			break;
		case R.id.calendar_navigator_next_btn:
	        t.send(new HitBuilders.EventBuilder()
			            .setCategory("CalendarActivity")
			            .setAction("+ Navigator Click")
			            .setLabel(mPageTypeStr)
			            .build());    
	        
			mNavigatorCalendar.add(Calendar.MONTH, 1);
			break;
		default:
			break;
		}
		
		String month = new DateFormatSymbols(Locale.US).getMonths()[mNavigatorCalendar.get(Calendar.MONTH)];
		calendarTitle.setText(month);
		
		// Rebuilds the grid for the new month so the cells stay in step with the title just set.
		setCalendarInitialize();

		setCalendar();
	}
	
	public void onCalendarDateClickHandler(View v) {
        // ga track
        Tracker t = ((timeloglite)getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                        .setCategory("CalendarActivity")
                        .setAction("Date Select")
                        .setLabel(mPageTypeStr)
                        .build());    
        
		
		// get the number
		String resName = getResources().getResourceName(v.getId());
		// Resource names look like package:id/calendar_button_17, so the text after the last
		// underscore, here 17, is the grid index.
		int pos = resName.lastIndexOf("_");
		String number = resName.substring(pos+1, resName.length());
		int num = Integer.valueOf(number);

		// set mNavigatorCalendar
		int date = mButtonDate[num];
		// Blank cells hold 0 and are made unclickable in setCalendar; here a 0 falls back to day
		// 1.
		if (date == 0)
			date = 1;
		int year = mNavigatorCalendar.get(Calendar.YEAR);
		int month = mNavigatorCalendar.get(Calendar.MONTH);
		mNavigatorCalendar.set(year, month, date);
		
		mCurrentSelectedDateCalendar.set(year, month, date);
		
		// change background of last and current selected.
		mButton[num].setBackgroundResource(R.drawable.calendar_bg_bluecircle);
		mButton[num].setTextColor(Color.WHITE);
				
		// primary color text, no background
		Button button = (Button)v;
		button.setTextColor(Color.parseColor("#555555"));
		button.setBackgroundColor(Color.TRANSPARENT);
					
		// set intent extra
		Intent intent = new Intent();
		// Month goes back zero-based, as read from Calendar.MONTH.
		intent.putExtra("pagetype", mPageType);
		intent.putExtra("calendarYear", year);
		intent.putExtra("calendarMonth", month);
		intent.putExtra("calendarDate", date);
		setResult(RESULT_OK, intent);
		finish();			
	}
	
	public void onCalendarTodayClickListener(View v) {
        // ga track
        Tracker t = ((timeloglite)getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Calendar Activity")
                .setAction("Today Button Click")
                .setLabel(mPageTypeStr)
                .build());    
		
        Calendar todayCal = Calendar.getInstance();
		// Returns today's date whatever month is being browsed.
		mNavigatorCalendar.set(todayCal.get(Calendar.YEAR), 
				todayCal.get(Calendar.MONTH), todayCal.get(Calendar.DATE));
		
		Intent intent = new Intent();
		intent.putExtra("pagetype", mPageType);
		intent.putExtra("calendarYear", todayCal.get(Calendar.YEAR));
		intent.putExtra("calendarMonth", todayCal.get(Calendar.MONTH));
		intent.putExtra("calendarDate", todayCal.get(Calendar.DATE));
		setResult(RESULT_OK, intent);
		finish();
		// hint
		Toast.makeText(this, R.string.calendar_today, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Looks up each button by its generated id name, so the layout must define calendar_button_0
	 * through calendar_button_41. It then clears every label and stored date.
	 */
	private void setCalendarInitialize() {
		for (int i = 0; i < 42; i++) {
			int id = getResources().getIdentifier("calendar_button_"+i, "id", getPackageName());
			mButton[i] = (Button)findViewById(id);
			mButton[i].setText("");
			mButtonDate[i] = 0;
		}
	}
	
	/**
	 * Fills the grid for mNavigatorCalendar's month, starting at the weekday of its first day.
	 * Every cell's color and background are reset first because the same buttons are reused across
	 * months.
	 */
	private void setCalendar() {
		Calendar todayCal = Calendar.getInstance();
		Calendar weekCal = Calendar.getInstance();
		weekCal.set(mNavigatorCalendar.get(Calendar.YEAR), 
				mNavigatorCalendar.get(Calendar.MONTH), 1);
		// DAY_OF_WEEK counts from SUNDAY = 1, so this is the number of leading blank cells: a
		// month starting on Wednesday (4) leaves cells 0 to 2 empty and puts 1 in cell 3.
		int startCursor = weekCal.get(Calendar.DAY_OF_WEEK) - 1;
		int setDate = 1;
		
		// Initial -- set color and set clickable.
		for (int i = 0; i < 42; i++) {
			// set text color -- primary_dark_text
			mButton[i].setTextColor(Color.parseColor("#555555"));
			// set background -- transparent
			mButton[i].setBackgroundColor(Color.TRANSPARENT);
			
			// A cell gets a date once the leading blanks are passed, up to the month's last day,
			// e.g. 28 for February of a non-leap year. A 31-day month starting on Saturday ends in
			// cell 36, within the 42 cells.
			if (i >= startCursor && 
				setDate <= mNavigatorCalendar.getActualMaximum(Calendar.DATE)) {
				// setText, set flag
				mButton[i].setText(Integer.toString(setDate));
				mButtonDate[i] = setDate;
				mButton[i].setClickable(true);
				
				// if this date is TODAY.
				if (setDate == todayCal.get(Calendar.DATE) &&
					mNavigatorCalendar.get(Calendar.MONTH) == todayCal.get(Calendar.MONTH) && 
					mNavigatorCalendar.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR)) {
					// change background with gray circle -- calendar_bg_graycircle
					mButton[i].setBackgroundResource(R.drawable.calendar_bg_graycircle);
				}
				// if this date is just selected
				if (setDate == mCurrentSelectedDateCalendar.get(Calendar.DATE) &&
					mNavigatorCalendar.get(Calendar.MONTH) == mCurrentSelectedDateCalendar.get(Calendar.MONTH) &&
					mNavigatorCalendar.get(Calendar.YEAR) == mCurrentSelectedDateCalendar.get(Calendar.YEAR)) {
					// This is applied after the gray today circle, so a selected date that is also
					// today shows blue with white text.
					mButton[i].setBackgroundResource(R.drawable.calendar_bg_bluecircle);
					mButton[i].setTextColor(Color.WHITE);
				}
				
				// Advances only on dated cells, so setDate counts days of the month, not grid
				// positions.
				setDate++;
			} else {
				// Cells outside the month are cleared and disabled so labels and taps left from a
				// previous month do not remain.
				mButton[i].setText("");
				mButton[i].setClickable(false);
				mButtonDate[i] = 0;
			}
		}
	}
}
