/*
 * Builds a statistics screen with three parts for one selected category: four weekly bars, a
 * monthly doughnut, and a row of circles that each represent a category's time in the shown week.
 * onCreate selects the first category returned for the current week, then draws the circles. The
 * previous and next handlers move mWeekCount and redraw everything. Clicking a circle either
 * selects its category or, if it is already selected, opens StatisticsCategoryActivity. The
 * selection fields (mCategoryId, mCategoryName, mCategoryColor) are shared by the chart methods,
 * the circle listener and callCategoryActivity. Every DbHelper week query gets its week offsets
 * from mWeekCount and mSundayOffset.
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
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetor.timeloglite.R;
import com.brivetor.timeloglite.database.DbHelper;
import com.brivetor.timeloglite.library.Library;
import com.brivetor.timeloglite.sirasschart.SirassChart;
import com.brivetor.timeloglite.sirasschart.SirassFigure;
import com.brivetor.timeloglite.timeloglite;
import com.brivetor.timeloglite.timeloglite.TrackerName;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;

import org.achartengine.GraphicalView;

public class StatisticsActivity extends Activity {

    /**
     * Selection state, set together by categoryChange and by the circle click listener. The chart
     * methods read it, and callCategoryActivity passes it on as intent extras.
     */
    private int mCategoryId;
    private String mCategoryName;
    private String mCategoryColor;
    
    /**
     * The radius formula in drawCircle adds a scaled part of 0 to 40 to this minimum of 15, so
     * circles range from 15 to 55 dp.
     */
    private final int MAX_CIRCLE_RADIUS = 40;
    private final int MIN_CIRCLE_RADIUS = 15;
    
    /**
     * Weeks away from the current one. It starts at 0, and the prev and next handlers change it by
     * 1. weekNavi shifts its dates by 7 days per unit, and the DbHelper offsets subtract it.
     */
    private int mWeekCount = 0;
    /**
     * Added to every week offset passed to DbHelper. It is -1 only when onCreate runs on a
     * Sunday.
     */
    private int mSundayOffset = 0;
    
    /**
     * Set at the end of categoryMonthAccumulatedTime. It is true only when the selected category
     * has nonzero time in the shown month, and it gates onCategoryClickHandler.
     */
    private boolean mCategoryEnter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.activity_statistics);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        Calendar cal = Calendar.getInstance();
        // On Sunday every later week offset shifts by one.
        if(cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
        	mSundayOffset = -1;
        
        // Runs while mWeekCount is still 0, so the navigator labels show the current week. The
        // returned value is not used here.
        weekNavi();
  		
        // A missing weekStartDay reads as 0.
        SharedPreferences pref = getSharedPreferences("WhippingCream.constants", MODE_PRIVATE);
    	int weekStartDay = pref.getInt("weekStartDay", 0);
        
        Cursor result;
        DbHelper db = DbHelper.getInstance(this);
        
    	boolean hasValue = false;
        
        // Only the first row is used, and it becomes the initially selected category. The week is
        // the one drawCircle shows.
        result = db.getWeekTimeOfAllCategories(1 + mSundayOffset, mSundayOffset, weekStartDay);
        result.moveToFirst();
        /* select the first category of this week, if any */
        while(!result.isAfterLast()) {
        	// categoryChange also fills the subtitle and both overview charts. Those chart methods
        	// make the overview layouts visible when the category has data.
        	categoryChange(result.getInt(0));
        	hasValue= true;
        	break;
        }
        result.close();
        
        // With no category this week, categoryChange is never called, so the selection stays empty
        // and mCategoryColor stays null until categoryWeekAccumulatedTime sets its gray fallback.
        if(!hasValue) {
        	LinearLayout weekTotal = (LinearLayout) findViewById(R.id.statistics_overview_1_layout);
        	LinearLayout monthTotal = (LinearLayout) findViewById(R.id.statistics_overview_2_layout);
        	weekTotal.setVisibility(View.INVISIBLE);
        	monthTotal.setVisibility(View.INVISIBLE);
        }
        
        // Called after the initial selection. Both use the same week offsets when mWeekCount is 0.
        drawCircle();
        
        Tracker t = ((timeloglite) getApplication()).getTracker(
            TrackerName.APP_TRACKER);
        
        t.setScreenName("StaticsActivity");
        t.send(new HitBuilders.AppViewBuilder().build());        
    }
    
    @Override
    public void onStart() {
    	super.onStart();
        // Paired with reportActivityStop in onStop, so the activity is reported for its visible
        // lifetime.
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
    	// The event is sent before super.onBackPressed, which by default finishes the activity.
    	Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
    	t.send(new HitBuilders.EventBuilder()
		.setCategory("StaticsActivity")
		.setAction("Backkey Press")
		.build());
    	
    	super.onBackPressed();
	}


	/**
	 * fill out the graph using the weekly accumulated time of the selected category.
	 */
    private void categoryWeekAccumulatedTime() {
        Cursor result;
        
        SharedPreferences pref = getSharedPreferences("WhippingCream.constants", MODE_PRIVATE);
    	int weekStartDay = pref.getInt("weekStartDay", 0);
    	
        // mCategoryColor is null when no category was ever selected. This fallback also keeps
        // parseColor working in categoryMonthAccumulatedTime, which runs after this method in the
        // navigation handlers.
        if ( mCategoryColor == null ) {
          mCategoryColor = "#dddddd";
        }
        DbHelper db = DbHelper.getInstance(this);
        int weekAddedTime = 0;
        double values[] = new double[4];
        boolean hasValue = false;
        for ( int i = 0; i < 4; i++ ) {
          // i = 0 is the oldest week and i = 3 is the week drawCircle shows. For example, with
          // mWeekCount 0 and mSundayOffset 0, i = 0 passes (4, 3) and i = 3 passes (1, 0).
          result = db.getCategoryWeekAddedTime (mCategoryId, (4 - i) - mWeekCount + mSundayOffset, 4 - i - 1 - mWeekCount + mSundayOffset, weekStartDay);
          result.moveToFirst();
          // If a week returns several rows, the last row's value is kept. hasValue turns true if
          // any of the four weeks returned a row.
          while ( !result.isAfterLast() ) {
          	hasValue = true;
              weekAddedTime = result.getInt(0);
              result.moveToNext();
          }
          result.close();
          // Seconds to hours, e.g. 9000 s gives 2.5.
          values[i] = weekAddedTime / 3600.0;
          // Reset so that a week with no rows is charted as 0 instead of repeating the previous
          // week's value.
          weekAddedTime = 0;
        }
        // This only makes the layouts visible again. Hiding them happens in onCreate.
        if(hasValue) {
        	LinearLayout weekTotal = (LinearLayout) findViewById(R.id.statistics_overview_1_layout);
        	LinearLayout monthTotal = (LinearLayout) findViewById(R.id.statistics_overview_2_layout);
        	weekTotal.setVisibility(View.VISIBLE);
        	monthTotal.setVisibility(View.VISIBLE);
        }
        
        TextView weekAddedTimeView = (TextView) findViewById(R.id.statistics_overview_1_value);
        // Shows the newest week in whole hours. The cast truncates, so 2.5 h shows as 2.
        weekAddedTimeView.setText(String.valueOf((int)values[3]));
        
        // Scaled after the label is set, so the label keeps real hours and only the bar heights
        // are tripled.
        for ( int i = 0; i < 4; i++ )
          values[i] = values[i] * 3;
        /* string array (titles left empty) */
        String titles[] = new String[4];
        /* color array fill out */
        int color[] = new int[4];
          // The three older bars are gray and the newest one takes the category color.
          color[0] = android.graphics.Color.parseColor("#dddddd");
          color[1] = android.graphics.Color.parseColor("#dddddd");
          color[2] = android.graphics.Color.parseColor("#dddddd");
          color[3] = android.graphics.Color.parseColor(mCategoryColor);
        /* draw graph */
        SirassChart sc = new SirassChart(this, SirassChart.BAR);
        sc.addDataForBarAndDoughnutChart(values, titles, color);
        GraphicalView gv = sc.Final();
        LinearLayout chart = (LinearLayout) this.findViewById(R.id.statistics_overview_1_graph);
        // The old chart is removed first, so each navigation replaces the graph instead of
        // stacking a new one.
        chart.removeAllViews();
        chart.addView(gv);
      }

      /**
       * fill out the graph using the monthly accumulated time of the selected category.
       */
      private void categoryMonthAccumulatedTime() {
          Cursor result;
          // This call also refreshes the navigator labels for the current mWeekCount.
          int calDate = weekNavi();
          // Decoding example: a value ending in 0011 gives calMonth 0 and calToday 11. In the
          // current week that moves calYear back by one and sets calMonth to 11, so month 12 is
          // queried.
          int calYear = calDate/10000;
          int calMonth = (calDate/100) - calYear*100;
          int calToday = calDate - (calYear*10000) - (calMonth*100);
          // In the current week, when the week ends in the next month, the current month is used
          // instead, in the year before when the week ends in January.
          if(mWeekCount == 0 && calToday != calMonth) {
        	  if(calMonth == 0) {
        		  calYear--;
        	  }
        	  calMonth = calToday;
          }
          DbHelper db = DbHelper.getInstance(this);
          double values[] = new double[2];
          // calMonth + 1 turns Calendar's zero-based month into 1 to 12.
          result = db.getCategoryMonthAddedTime (mCategoryId, calYear, calMonth+1);
        
          boolean hasValue = false;
          result.moveToFirst();
          while ( !result.isAfterLast() ) {
          	hasValue = true;  
              // Seconds to hours. If several rows are returned, the last one wins.
              values[0] = result.getInt(0) / 3600.0;
              result.moveToNext();
          }
          result.close();
          
          if(hasValue) {
        	LinearLayout weekTotal = (LinearLayout) findViewById(R.id.statistics_overview_1_layout);
        	LinearLayout monthTotal = (LinearLayout) findViewById(R.id.statistics_overview_2_layout);
        	weekTotal.setVisibility(View.VISIBLE);
        	monthTotal.setVisibility(View.VISIBLE);
          }
          /* remaining time of the whole month */
          result = db.getCategoryMonthAddedTime (calYear, calMonth+1);

          result.moveToFirst();
          while ( !result.isAfterLast() ) {
              // Subtracting the category's hours leaves the rest of the month. For example, a 10 h
              // total and 4 h for the category give slices of 4 and 6.
              values[1] = result.getInt(0) / 3600.0 - values[0];
              result.moveToNext();
          }
          result.close();

          TextView monthAddedTimeView = (TextView) findViewById(R.id.statistics_overview_2_value);
          // Whole hours, truncated the same way as the weekly label.
          monthAddedTimeView.setText(String.valueOf((int)values[0]));
          /* string array (titles left empty) */
          String titles[] = new String[2];
          /* color array fill out */
          int color[] = new int[2];
          // The category's slice is colored and the remainder is gray.
          color[0] = android.graphics.Color.parseColor(mCategoryColor);
          color[1] = android.graphics.Color.parseColor("#dddddd");

          /* draw graph */
          SirassChart sc2 = new SirassChart(this, SirassChart.CIRCLE);
          sc2.addDataForBarAndDoughnutChart(values, titles, color);
          GraphicalView gv2 = sc2.Final();
          LinearLayout chart2 = (LinearLayout) this.findViewById(R.id.statistics_overview_2_graph);
          chart2.removeAllViews();
          chart2.addView(gv2);
          
          // values[0] also stays 0 when the first query returned no row, so mCategoryEnter is then
          // false.
          if(values[0] ==0)
        	  mCategoryEnter =  false;
          else
        	  mCategoryEnter = true;
      }
      
      /**
       * Rebuilds one circle per row of the shown week's category times. The circle size is scaled
       * between the week's max and min times, and the label is in whole hours.
       */
      private void drawCircle() {
    	int maxTime, minTime;
    	DbHelper db = DbHelper.getInstance(this);
	    	
        SharedPreferences pref = getSharedPreferences("WhippingCream.constants", MODE_PRIVATE);
      	int weekStartDay = pref.getInt("weekStartDay", 0);
      	
      	// These results bound the scaling of each row's sumtime in the radius formula below.
      	maxTime = db.getMaxWeekTime(1 - mWeekCount + mSundayOffset, -mWeekCount + mSundayOffset, weekStartDay);
      	minTime = db.getMinWeekTime(1 - mWeekCount + mSundayOffset, -mWeekCount + mSundayOffset, weekStartDay);
      	
      	// When all categories have equal time, max - min would be zero. Setting minTime to 0 gives
      	// each circle the full radius of 55 dp.
      	if(maxTime == minTime)
      		minTime = 0;
      	/* draw category circle */
      	LinearLayout circleGraphLayout = (LinearLayout) findViewById(R.id.statistics_overview_3_graph);
      	circleGraphLayout.setGravity(Gravity.CENTER_VERTICAL);
      	// Cleared first so that child index i matches cursor row i. The click listener depends on
      	// this match.
      	circleGraphLayout.removeAllViews();
      	
      	// These offsets must stay identical to the listener's query so that both return rows in
      	// the same order.
      	Cursor result = db.getWeekTimeOfAllCategories(1 - mWeekCount + mSundayOffset, -mWeekCount + mSundayOffset, weekStartDay);
      	
      	for(result.moveToFirst() ; !result.isAfterLast(); result.moveToNext()) {
      		int categoryId = result.getInt(result.getColumnIndex("category_id"));
      		int categoryColor = Color.parseColor(db.getCategoryColor(categoryId));
      		
      		// Kept in seconds for the radius, unlike the hour label below.
      		int categoryTime = result.getInt(result.getColumnIndex("sumtime"));
      		
      		String categoryName = db.getCategoryName(categoryId);
 			
      		// sumtime is in seconds, truncated here to whole hours for the circle label.
      		int totalWeekTimeValue = result.getInt(result.getColumnIndex("sumtime"))/3600;
      		
      		LinearLayout categoryLayout = new LinearLayout(this);
      		categoryLayout.setOrientation(LinearLayout.VERTICAL);
      		categoryLayout.setGravity(Gravity.CENTER_HORIZONTAL);
      		// One shared listener. It finds the category from this layout's position in
      		// circleGraphLayout.
      		categoryLayout.setOnClickListener(onCategoryClickListener);
      		
      		FrameLayout circleLayout = new FrameLayout(this);
      		
      		TextView categoryNameTextView = new TextView(this);
      		categoryNameTextView.setGravity(Gravity.CENTER_HORIZONTAL);
      		categoryNameTextView.setText(categoryName);
      	    categoryNameTextView.setTextColor(android.graphics.Color.parseColor("#777777"));
            categoryNameTextView.setTextScaleX(0.9f);
            categoryNameTextView.setTextSize(12.0f);
            
      	    LinearLayout.LayoutParams categoryNameTextViewLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, 
                    LinearLayout.LayoutParams.WRAP_CONTENT);
      	    
      	    // The negative top margin pulls the name 10 px up toward the circle.
      	    categoryNameTextViewLayoutParams.setMargins(0 ,-10, 0, 0);
      	    categoryNameTextView.setLayoutParams(categoryNameTextViewLayoutParams);
      	    
      		TextView totalWeekTime = new TextView(this);
      		totalWeekTime.setText(String.valueOf(totalWeekTimeValue));
      		SirassFigure categoryCircle = new SirassFigure(this);
			// Example: with max 7200, min 3600 and time 5400, the radius is 0.5 * 40 + 15 = 35 dp.
			float circleRadius = (float)(categoryTime - minTime)/(maxTime - minTime)*MAX_CIRCLE_RADIUS+MIN_CIRCLE_RADIUS;
			
  	  		categoryCircle.SetFigure(SirassFigure.CIRCLE, categoryColor, Library.dpToPx(this, circleRadius), Library.dpToPx(this, 10+circleRadius), Library.dpToPx(this, 10+circleRadius));
			// The frame is square, with side 2 * (10 + radius). Each half is converted to px
			// before doubling, so a 35 dp radius gives twice the px of 45 dp.
			FrameLayout.LayoutParams circleFrameParams = new FrameLayout.LayoutParams(Library.dpToPx(this, 10+circleRadius)*2, Library.dpToPx(this, 10+circleRadius)*2);
							
			circleLayout.setLayoutParams(circleFrameParams);
  			// Non-negative hour counts take this branch. A 35 dp radius gives text size 26, since
  			// 3 * 35 / 4 = 26.25 rounds to 26.
  			if(totalWeekTimeValue/100 >= 0)
  				totalWeekTime.setTextSize(Math.round(3*circleRadius/4));
  			else
  				totalWeekTime.setTextSize(circleRadius);
  			totalWeekTime.setTextColor(Color.parseColor("#ffffff"));
  			totalWeekTime.setGravity(Gravity.CENTER);
  			
  			circleLayout.addView(categoryCircle);
  			circleLayout.addView(totalWeekTime);

  			categoryLayout.addView(circleLayout);
  			categoryLayout.addView(categoryNameTextView);
  			
  			circleGraphLayout.addView(categoryLayout);
     	}
      	result.close();
      }
      
	/**
	 * Opens the detail screen with the current selection and week count as extras.
	 */
	private void callCategoryActivity() {		
		Intent intent = new Intent(this, StatisticsCategoryActivity.class);
        intent.putExtra("categoryId", mCategoryId);
        intent.putExtra("categoryName", mCategoryName);
        intent.putExtra("categoryColor", mCategoryColor);
        intent.putExtra("categoryWeekCount", mWeekCount);
        startActivity(intent);
	}
      
	/**
	 * Sends one analytics event for each known overview view id, and other ids send nothing. After
	 * that it opens the detail screen only when mCategoryEnter is true.
	 */
	public void onCategoryClickHandler(View v) {
        Tracker t = ((timeloglite) getApplication()).getTracker(
                TrackerName.APP_TRACKER);
	    switch(v.getId()) {
	    case R.id.statistics_overview_1_value:
	    	t.send(new HitBuilders.EventBuilder()
		    	.setCategory("StatisticsActivity")
		    	.setAction("CategoryWeekValue Click")
		    	.setLabel("Call StatisticsCategoryActivity")
		    	.build());
	    	break;
	    case R.id.statistics_overview_1_string:
	    	t.send(new HitBuilders.EventBuilder()
		    	.setCategory("StatisticsActivity")
		    	.setAction("CategoryWeekString Click")
		    	.setLabel("Call StatisticsCategoryActivity")
		    	.build());
	    	break;
	    case R.id.statistics_overview_1_graph:
	    	t.send(new HitBuilders.EventBuilder()
		    	.setCategory("StatisticsActivity")
		    	.setAction("CategoryWeekGraph Click")
		    	.setLabel("Call StatisticsCategoryActivity")
		    	.build());
	    	break;
	    case R.id.statistics_overview_2_value:
	    	t.send(new HitBuilders.EventBuilder()
		    	.setCategory("StatisticsActivity")
		    	.setAction("CategoryMonthValue Click")
		    	.setLabel("Call StatisticsCategoryActivity")
		    	.build());
	    	break;
	    case R.id.statistics_overview_2_string:
	    	t.send(new HitBuilders.EventBuilder()
		    	.setCategory("StatisticsActivity")
		    	.setAction("CategoryMonthString Click")
		    	.setLabel("Call StatisticsCategoryActivity")
		    	.build());
	    	break;
	    case R.id.statistics_overview_2_graph:
	    	t.send(new HitBuilders.EventBuilder()
		    	.setCategory("StatisticsActivity")
		    	.setAction("CategoryMonthgraph Click")
		    	.setLabel("Call StatisticsCategoryActivity")
		    	.build());
	    	break;
	    }
	    
		if(mCategoryEnter == true) {
	        callCategoryActivity();
		}
	}
	
	/**
	 * Fades the overview in over 500 ms, stores the new selection from DbHelper, colors the
	 * subtitle, then redraws both overview charts.
	 */
	private void categoryChange(int clickedCategoryId) {
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        LinearLayout layout = (LinearLayout)findViewById(R.id.statistics_overview_layout);
        layout.startAnimation(anim);
      
        mCategoryId = clickedCategoryId;
        DbHelper db = DbHelper.getInstance(this);
        mCategoryName = db.getCategoryName(mCategoryId);
        mCategoryColor = db.getCategoryColor(mCategoryId);
        
        TextView tv = (TextView) findViewById(R.id.statistics_subtitle_right);
        tv.setText(mCategoryName);
        tv.setTextColor(Color.parseColor(mCategoryColor));
        
        // The week chart runs before the month chart, so a null color gets its gray fallback
        // before the month chart parses it.
        categoryWeekAccumulatedTime();
        categoryMonthAccumulatedTime();
    }
    
    OnClickListener onCategoryClickListener = new OnClickListener() {
		public void onClick(View v)  {
	        Tracker t = ((timeloglite) getApplication()).getTracker(
	                TrackerName.APP_TRACKER);
			
            SharedPreferences pref = getSharedPreferences("WhippingCream.constants", MODE_PRIVATE);
        	int weekStartDay = pref.getInt("weekStartDay", 0);
			
            LinearLayout circleGraphLayout = (LinearLayout) findViewById(R.id.statistics_overview_3_graph);

            DbHelper db = DbHelper.getInstance(StatisticsActivity.this);
            // Re-runs drawCircle's query for the same week, so the clicked child's index can
            // address the cursor row.
            Cursor result = db.getWeekTimeOfAllCategories(1 - mWeekCount + mSundayOffset, -mWeekCount + mSundayOffset, weekStartDay);
            
            /* the clicked circle's position matches the cursor row */
            result.moveToPosition(circleGraphLayout.indexOfChild(v)); 
            
            int categoryId = result.getInt(result.getColumnIndex("category_id"));
            // Name and color are updated before the id comparison, so callCategoryActivity sends
            // the clicked category's values. In the other branch, categoryChange sets them again.
            mCategoryName = db.getCategoryName(categoryId);
            mCategoryColor = db.getCategoryColor(categoryId);
            
            /* a second click on the selected category opens its detail screen */
            if (mCategoryId == categoryId) {
	            t.send(new HitBuilders.EventBuilder()
		            .setCategory("StatisticsActivity")
		            .setAction("2nd Category Click")
		            .setLabel("Call StatisticsCateogryActivity")
		            .build());
                callCategoryActivity();
            } else {
            t.send(new HitBuilders.EventBuilder()
	            .setCategory("Statistics Activity")
	            .setAction("Category Select")
	            .build());
            categoryChange(categoryId);
            }
            
            // Closed only after categoryChange or startActivity has returned.
            result.close();
            
		};
	};
    
    /**
     * Moves one week back, then redraws the bars, the doughnut and the circles. The doughnut
     * method calls weekNavi, which also updates the navigator labels.
     */
    public void onWeekPrevClickHandler(View v) {
        Tracker t = ((timeloglite) getApplication()).getTracker(
                TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
		    .setCategory("StatisticsActivity")
		    .setAction("- Navigator Click")
		    .build());
		
		mWeekCount--;
		categoryWeekAccumulatedTime();
		categoryMonthAccumulatedTime();
		drawCircle();
	}
	
	/**
	 * Moves one week forward, in the same redraw order as onWeekPrevClickHandler.
	 */
	public void onWeekNextClickHandler(View v) {
        Tracker t = ((timeloglite) getApplication()).getTracker(
                TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
		    .setCategory("StatisticsActivity")
		    .setAction("+ Navigator Click")
		    .build());
		
		mWeekCount++;
		categoryWeekAccumulatedTime();
		categoryMonthAccumulatedTime();
		drawCircle();
	}
	
	/**
	 * Updates the week navigator and returns endYear*10000 + endMonth*100 + currentMonth.
	 */
	public int weekNavi() {
	  	SharedPreferences pref = getSharedPreferences("WhippingCream.constants", MODE_PRIVATE);
	  	int weekStartDay = pref.getInt("weekStartDay", 0);
	    
    	TextView weekNaviStartMonthView = (TextView)findViewById(R.id.statistics_datenavigator_start_month);
    	TextView weekNaviStartDateView = (TextView)findViewById(R.id.statistics_datenavigator_start_date);
    	TextView weekNaviEndMonthView = (TextView)findViewById(R.id.statistics_datenavigator_end_month);
    	TextView weekNaviEndDateView = (TextView)findViewById(R.id.statistics_datenavigator_end_date);

    	Calendar weekNaviCal = Calendar.getInstance();
    	Calendar startWeekNaviCal = Calendar.getInstance();
    	Calendar endWeekNaviCal = Calendar.getInstance();
    	
    	// DAY_OF_WEEK counts Sunday as 1, so 1 - DAY_OF_WEEK reaches this week's Sunday before the
    	// shift by weekStartDay. For example, on a Wednesday (4) with weekStartDay 1, the start is
    	// 2 days back and the end is 4 days ahead.
    	startWeekNaviCal.add(Calendar.DAY_OF_MONTH, 1 - weekNaviCal.get(Calendar.DAY_OF_WEEK) + (mWeekCount*7) + weekStartDay);
    	endWeekNaviCal.add(Calendar.DAY_OF_MONTH, 7 - weekNaviCal.get(Calendar.DAY_OF_WEEK) + (mWeekCount*7) + weekStartDay);
    	// Taken from the unshifted calendar, so this is today's month whatever mWeekCount is.
    	int calMonth = weekNaviCal.get(Calendar.MONTH);
    	int calStartMonth = startWeekNaviCal.get(Calendar.MONTH);
    	int calStartDate = startWeekNaviCal.get(Calendar.DAY_OF_MONTH);
    	int calEndYear = endWeekNaviCal.get(Calendar.YEAR);
    	int calEndMonth = endWeekNaviCal.get(Calendar.MONTH);
    	int calEndDate = endWeekNaviCal.get(Calendar.DAY_OF_MONTH);

    	weekNaviStartMonthView.setText(Library.getMonthName(calStartMonth, true) + " ");
    	weekNaviStartDateView.setText(Library.getTwoDigitsNumber(calStartDate));
    	weekNaviEndMonthView.setText(" ~ " + Library.getMonthName(calEndMonth, true) + " ");
    	weekNaviEndDateView.setText(Library.getTwoDigitsNumber(calEndDate));
    	
    	// Months are zero-based here. An end month of 0 with a current month of 11 yields a value
    	// ending in 0011.
    	int calDate = calEndYear*10000 + calEndMonth*100 + calMonth;
    	
    	return calDate;
	}
}
