/*
 * Shows a list of day start hours as rows and highlights the one saved under "dayStartTime" in the
 * "WhippingCream.constants" preferences. Each row, icon and label is found by building a resource
 * name from the hour number, so the layout's ids must follow the settings_daystarttime_list_N,
 * _N_icon and _N_text pattern. onCreate paints every icon grey, onResume repaints the saved row
 * blue with a white icon, and a click resets the rows, saves the chosen hour, highlights it,
 * closes the screen and shows a toast. Screen views, lifecycle changes and key events are reported
 * to Google Analytics.
 */
package com.brivetor.timeloglite.menu.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.timeloglite.R;
import com.brivetor.timeloglite.library.Library;
import com.brivetor.timeloglite.sirasschart.SirassFigure;
import com.brivetor.timeloglite.timeloglite;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class SettingsDayStartTimeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	// Android requires the window feature to be requested before setContentView adds content,
    	// so this order must stay.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.activity_settings_daystarttime);

		// Runs before onResume, which then replaces the saved row's grey icon with a white one.
		createIcon();

		// Sends one screen view per creation, not per return to the screen.
		Tracker t = ((timeloglite) getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
		t.setScreenName("SettingsDayStartTimeActivity");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so the analytics session matches the visible
        // period.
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

		// 이미 선택되어있으면 파랗게 칠하기
		SharedPreferences settings = this.getSharedPreferences("WhippingCream.constants", Activity.MODE_PRIVATE);
		// Defaults to 6, as on the main screen, when nothing has been saved yet. The stored number
		// must match an existing row, because getIdentifier returns 0 for an unknown name and the
		// lookups below would find no view.
		int currentSetting = settings.getInt("dayStartTime", 6);
		// Row 6 resolves to the ids named settings_daystarttime_list_6,
		// settings_daystarttime_list_6_icon and settings_daystarttime_list_6_text.
		int settings_list_id = getResources().getIdentifier("settings_daystarttime_list_"+currentSetting, "id", getPackageName());
		int settings_list_icon_id = getResources().getIdentifier("settings_daystarttime_list_"+currentSetting+"_icon", "id", getPackageName());
		int settings_list_text_id = getResources().getIdentifier("settings_daystarttime_list_"+currentSetting+"_text", "id", getPackageName());

		RelativeLayout currentSettingLayout = (RelativeLayout) findViewById(settings_list_id);
		currentSettingLayout.setBackgroundColor(Color.parseColor("#00d8ff"));
		// 원 그리기
		SirassFigure categoryIcon = new SirassFigure(SettingsDayStartTimeActivity.this);
		// The sizes are given in dp and converted to pixels so the icon keeps the same size on any
		// screen density.
		categoryIcon.SetFigure(SirassFigure.RECT_FULL,
								Color.WHITE,
								Library.dpToPx(SettingsDayStartTimeActivity.this, 6f),
								Library.dpToPx(SettingsDayStartTimeActivity.this, 18f),
								Library.dpToPx(SettingsDayStartTimeActivity.this, 18f) );
		LinearLayout categoryLayout = (LinearLayout) findViewById(settings_list_icon_id);
		// Clearing first keeps repeated onResume calls from stacking icons in the same container.
		categoryLayout.removeAllViews();
		categoryLayout.addView(categoryIcon);

		// 텍스트 뷰
		TextView currentSettingTextView = (TextView) findViewById(settings_list_text_id);
		// OR-ing the flag keeps the paint flags the label already had.
		currentSettingTextView.setPaintFlags(currentSettingTextView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		currentSettingTextView.setTextColor(Color.WHITE);

	}

	@Override
	public void onBackPressed() {

	    // Get tracker.
		Tracker t = ((timeloglite) getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
	    // Build and send an Event.
	    t.send(new HitBuilders.EventBuilder().setCategory("SettingsDayStartTimeActivity").setAction("Backkey Press").build());
		super.onBackPressed();
	}

	private void createIcon(){
		// Covers rows 0 to 8 inclusive, nine rows; each needs an _icon view in the layout or the
		// cast result is null.
		for (int i=0; i<=8; i++) {
			int settings_list_icon_id = getResources().getIdentifier("settings_daystarttime_list_"+i+"_icon", "id", getPackageName());

			SirassFigure categoryIcon = new SirassFigure(SettingsDayStartTimeActivity.this);
			categoryIcon.SetFigure(SirassFigure.RECT_FULL,
					Color.parseColor("#eeeeee"),
					Library.dpToPx(SettingsDayStartTimeActivity.this, 6f),
					Library.dpToPx(SettingsDayStartTimeActivity.this, 18f),
					Library.dpToPx(SettingsDayStartTimeActivity.this, 18f) );
			LinearLayout categoryLayout = (LinearLayout) findViewById(settings_list_icon_id);
			categoryLayout.removeAllViews();
			categoryLayout.addView(categoryIcon);
		}
	}

	/**
	 * Public with a single View parameter, the signature Android's XML onClick attribute expects.
	 */
	public void onItemClickListener(View v) {
		  // Get tracker.
		    Tracker t = ((timeloglite) getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
		    // Build and send an Event.
		    t.send(new HitBuilders.EventBuilder().setCategory("SettingsDayStartTimeActivity").setAction("DayStartTime Select").build());
		    
		// Walks rows from 0 upward until a row id does not exist, so it stops at the first gap in
		// the numbering.
		int i=0;
		while(true){
			int settings_list_id = getResources().getIdentifier("settings_daystarttime_list_"+i, "id", getPackageName());
			int settings_list_icon_id = getResources().getIdentifier("settings_daystarttime_list_"+i+"_icon", "id", getPackageName());
			int settings_list_text_id = getResources().getIdentifier("settings_daystarttime_list_"+i+"_text", "id", getPackageName());
			if(settings_list_id==0)
				break;

			RelativeLayout currentSettingLayout = (RelativeLayout) findViewById(settings_list_id);
			// Resets every row to white so only the clicked one stays highlighted after this loop.
			currentSettingLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			// 원 그리기
			SirassFigure categoryIcon = new SirassFigure(SettingsDayStartTimeActivity.this);
			categoryIcon.SetFigure(SirassFigure.RECT_FULL,
									Color.parseColor("#eeeeee"),
									Library.dpToPx(SettingsDayStartTimeActivity.this, 6f),
									Library.dpToPx(SettingsDayStartTimeActivity.this, 18f),
									Library.dpToPx(SettingsDayStartTimeActivity.this, 18f) );
			LinearLayout categoryLayout = (LinearLayout) findViewById(settings_list_icon_id);
			categoryLayout.removeAllViews();
			categoryLayout.addView(categoryIcon);

			// 텍스트 뷰
			TextView currentSettingTextView = (TextView) findViewById(settings_list_text_id);
			currentSettingTextView.setTextColor(Color.parseColor("#eeeeee"));

			i++;
		}
		// The full name looks like "package:id/settings_daystarttime_list_7", and the text after
		// the last underscore, 7 here, becomes the hour; a clicked view whose id ends in _icon or
		// _text would make Integer.valueOf throw.
		String currentId = getResources().getResourceName(v.getId());
		int charPos = currentId.lastIndexOf("_");
		int time = Integer.valueOf(currentId.substring(charPos+1, currentId.length()));

		// Preference 저장하기
		SharedPreferences settings = getSharedPreferences("WhippingCream.constants", Activity.MODE_PRIVATE);
		// commit writes synchronously, so the value is stored before the screen closes.
		settings.edit().putInt("dayStartTime", time).commit();

		int settings_list_id = getResources().getIdentifier("settings_daystarttime_list_"+time, "id", getPackageName());
		int settings_list_icon_id = getResources().getIdentifier("settings_daystarttime_list_"+time+"_icon", "id", getPackageName());
		int settings_list_text_id = getResources().getIdentifier("settings_daystarttime_list_"+time+"_text", "id", getPackageName());

		RelativeLayout currentSettingLayout = (RelativeLayout) findViewById(settings_list_id);
		currentSettingLayout.setBackgroundColor(Color.parseColor("#00d8ff"));
		// 원 그리기
		SirassFigure categoryIcon = new SirassFigure(SettingsDayStartTimeActivity.this);
		categoryIcon.SetFigure(SirassFigure.RECT_FULL,
								Color.WHITE,
								Library.dpToPx(SettingsDayStartTimeActivity.this, 6f),
								Library.dpToPx(SettingsDayStartTimeActivity.this, 18f),
								Library.dpToPx(SettingsDayStartTimeActivity.this, 18f) );
		LinearLayout categoryLayout = (LinearLayout) findViewById(settings_list_icon_id);
		categoryLayout.removeAllViews();
		categoryLayout.addView(categoryIcon);
		
		// 텍스트 뷰
		TextView currentSettingTextView = (TextView) findViewById(settings_list_text_id);
		currentSettingTextView.setTextColor(Color.WHITE);

		// The toast below uses the application context, so it still shows after this activity
		// finishes.
		finish();
		// Only the toast shows 12 for hour 0; the stored value stays 0.
		if(time==0)
			time = 12;
		Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.settings_daystarttime_toast_start)+" "+time+getResources().getString(R.string.settings_daystarttime_toast_end), Toast.LENGTH_SHORT);
		toast.show();
	}

}
