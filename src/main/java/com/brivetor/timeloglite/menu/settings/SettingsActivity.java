/*
 * Shows the settings menu as a portrait screen with a transparent window background, and reports
 * views and clicks to the app's analytics tracker. onCreate attaches one TouchResponse to six menu
 * rows and sends a screen view. onResume rereads the "WhippingCream.constants" preferences, so
 * values changed in a sub-screen show when the user returns. The public View handlers log an event
 * and then open a sub-screen, flip the week start day in the same preferences, open a mail
 * chooser, or ask before deleting all logged data through DbHelper.
 */
package com.brivetor.timeloglite.menu.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.timeloglite.R;
import com.brivetor.timeloglite.database.DbHelper;
import com.brivetor.timeloglite.library.Library;
import com.brivetor.timeloglite.listeners.TouchResponse;
import com.brivetor.timeloglite.timeloglite;
import com.brivetor.timeloglite.timeloglite.TrackerName;
import com.brivetor.timeloglite.tutorial.TutorialActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

public class SettingsActivity extends Activity{
		
	/**
	 * Percent-encoded and given a "mailto:" prefix in onFeedbackClickListener to build the
	 * feedback address.
	 */
	private final String mFeedBackMailAddress = "support@timelog.example";
	
	@Override
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// Gives the window a transparent background, so any part the layout leaves unpainted shows
		// what lies behind the activity.
		getWindow().setBackgroundDrawable( new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.activity_settings);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// One listener instance serves all six rows; it holds no state, so sharing it is enough.
		TouchResponse tr = new TouchResponse();
		
		//Set touch listener
		RelativeLayout sdst = (RelativeLayout)findViewById(R.id.settings_menu_daystarttime);
		RelativeLayout sc = (RelativeLayout)findViewById(R.id.settings_menu_category);
		RelativeLayout sw = (RelativeLayout)findViewById(R.id.settings_menu_weekstartday);
		RelativeLayout st = (RelativeLayout)findViewById(R.id.settings_menu_tutorial);
		RelativeLayout sf = (RelativeLayout)findViewById(R.id.settings_menu_feedback);
		RelativeLayout sc2 = (RelativeLayout)findViewById(R.id.settings_menu_copyright);
		
		sdst.setOnTouchListener(tr);
		sc.setOnTouchListener(tr);
		sw.setOnTouchListener(tr);
		st.setOnTouchListener(tr);
		sf.setOnTouchListener(tr);
		sc2.setOnTouchListener(tr);
		
		//GA SCREEN
		// Get tracker.
		Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
		// Set screen name.
		t.setScreenName("SettingsActivity");
		
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // This call and reportActivityStop in onStop form a pair, so analytics can count the time
	    // the screen is visible.
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}


	@Override
	protected void onResume() {
		// The stored values are read here and not in onCreate, so the labels refresh each time a
		// sub-screen such as the day start time screen closes.
		super.onResume();
		
		// Load data from setting xml and set option view	
		SharedPreferences pref = getSharedPreferences("WhippingCream.constants", MODE_PRIVATE);
		// The stored value is an hour as an int; 6 is used when the key has never been written.
		int dstValue = pref.getInt("dayStartTime", 6);
		// 0 means Sunday and 1 means Monday, the two values onWeekStartDayClick writes.
		int wsValue = pref.getInt("weekStartDay", 0); // Default Sunday
		
		TextView dstView = (TextView)findViewById(R.id.settings_menu_daystarttime_currentvalue);
		TextView wsView = (TextView)findViewById(R.id.settings_menu_weekstartday_currentvalue);
		
		// A stored 0 is shown as 12, so 0 gives "<am> 12<hour>" and 6 gives "<am> 6<hour>"; any
		// other value is shown as stored, always with the AM prefix.
		if( dstValue ==0 ) {
			dstValue = 12;
		}
		
		dstView.setText(new StringBuilder(getResources().getString(R.string.am)).append(" ").append(Integer.toString(dstValue)).append(getResources().getString(R.string.time_hour)));
		
		// The day name comes from Library for the device's current locale, so the label follows
		// the language setting.
		wsView.setText(Library.getNameOfDayOfWeek(wsValue, Locale.getDefault()));	
	}
	
	/**
	 * The back press is logged before super.onBackPressed, because that call finishes the
	 * activity.
	 */
	public void onBackPressed() {

		// Back key pressed
		Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
	      .setCategory("SettingsActivity")
	      .setAction("Backkey Press")
	      .build());

		super.onBackPressed();
	}
	
	public void onTimeItClick (View v) {
		Intent intent = new Intent(this,TimeItPrActivity.class);
    	startActivity(intent);
	}
	
	public void onLetterClick (View v) {	
		Intent intent = new Intent(this, com.brivetor.timeloglite.menu.settings.LetterActivity.class);
		startActivity(intent);
	}
	
	public void onDayStartTimeClick (View v) {
		Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder()
		    .setCategory("SettingsActivity")
		    .setAction("Call SettingsDayStartTimeActivity")
		    .build());
		// The new value is shown by onResume when this screen returns to the front.
		Intent intent = new Intent(this,com.brivetor.timeloglite.menu.settings.SettingsDayStartTimeActivity.class);
    	startActivity(intent);
	}		
	

	public void onPushAlarmClick (View v) {
		// Shows a fixed message only and opens no screen.
		Toast t = Toast.makeText(this, "유료 버전에서만 제공되는 기능입니다", Toast.LENGTH_SHORT);
		t.show();
	}	
	public void onCategoryClick (View v)  {
		Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder()
		    .setCategory("SettingsActivity")
		    .setAction("Call SettingsCategoryActivity")
		    .build());
		Intent intent = new Intent(v.getContext(), com.brivetor.timeloglite.menu.settings.SettingsCategoryActivity.class);
    	startActivity(intent);
	}
	
	// Alternate week start day between Sunday and Monday
	public void onWeekStartDayClick (View v) {
		Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder()
		    .setCategory("SettingsActivity")
		    .setAction("WeekStartDay Button Click")
		    .build());
		
		// Both the label and the stored value change here, without waiting for the next onResume.
		TextView wsView = (TextView)findViewById(R.id.settings_menu_weekstartday_currentvalue);		
		
		SharedPreferences pref = getSharedPreferences("WhippingCream.constants", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// A missing key counts as Sunday, so the first click switches to Monday.
		int wsValue = pref.getInt("weekStartDay", 0); // Default Sunday
		
		// Flips between the two values: 0 becomes 1 with the Monday label and toast, and 1 becomes
		// 0 with the Sunday ones; any other stored value matches neither branch and is left as it
		// is.
		if ( wsValue == 0 ) { // Currently Sunday
			editor.putInt("weekStartDay", 1);
			wsView.setText(getResources().getString(R.string.settings_menu_mon));
			Toast.makeText(this, getResources().getString(R.string.settings_weekstartday_changedtoMon), Toast.LENGTH_SHORT).show();
		} else if (wsValue == 1) { // Currently Monday
			editor.putInt("weekStartDay", 0);
			wsView.setText(getResources().getString(R.string.settings_menu_sun));
			Toast.makeText(this, getResources().getString(R.string.settings_weekstartday_changedtoSun), Toast.LENGTH_SHORT).show();
		}
		// commit writes synchronously before returning, so the next read of the preferences,
		// including the one in onResume, sees the new day.
		editor.commit();
	}
	
	public void onFontClick (View v) {
		Toast t = Toast.makeText(this, "Font clicked", Toast.LENGTH_SHORT);
		t.show();
	}
	
	public void onTutorialClickListener(View v) {
		Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder()
		    .setCategory("SettingsActivity")
		    .setAction("Call TutorialActivity")
		    .build());
		Intent intent = new Intent(this, TutorialActivity.class);
		startActivity(intent);
	}
	
	public void onCopyrightClickListener(View v) {
		Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder()
		    .setCategory("SettingsActivity")
		    .setAction("Call SettingsCopyrightActivity")
		    .build());
		Intent intent = new Intent(this, SettingsCopyrightActivity.class);
		startActivity(intent);
	}
	
	public void onPrivacyPolicyClickListener(View v) {
		Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder()
		    .setCategory("PrivacyPolicyActivity")
		    .setAction("Call SettingsPrivacyPolicyActivity")
		    .build());
		Intent intent = new Intent(this, SettingsPrivacyPolicyActivity.class);
		startActivity(intent);
	}
	
	public void onFeedbackClickListener(View v) {
		Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
	      .setCategory("SettingsActivity")
	      .setAction("Feedback Button Click")
	      .build());
		
		// ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email addresses.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		
		// Uri.encode escapes characters such as '@', which becomes "%40", so the address can be
		// placed in the URI.
		final String mailEncodedAddress = Uri.encode(mFeedBackMailAddress);
		final String mailText = "mailto:"+ mailEncodedAddress;
		
		Uri data = Uri.parse(mailText);
		
		intent.setData(data);
		// A chooser titled "User Feedback" is shown, so the user picks the mail app each time.
		startActivity(Intent.createChooser(intent, "User Feedback"));
	}
	
    /****************  Onclick handler *****************/
    public void onLinkClickHandler(View v){
    }
    
    /**
     * 사용자가 모든 기록 기록 리셋 기능을 호출했을 경우 발생하는 ClickEvent
     * @param v
     */
    public void onEliminateClickHandler(View v){
    	Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder()
		      .setCategory("SettingsActivity")
		      .setAction("DataRemove Button Click")
		      .build());
		// The dialog only asks; nothing is deleted until the positive button is pressed.
		AlertDialog editAlert = warningBox(R.string.log_alertdialog_msg);
        editAlert.show();
    }
    
    
    /****************  Private Method *****************/
    private AlertDialog warningBox(int msg_id) {
        final Resources res = getResources();
        // The DbHelper is fetched once, while the dialog is built, and captured by the positive
        // button's listener.
        final DbHelper db = DbHelper.getInstance(this);
        AlertDialog ad = new AlertDialog.Builder(this)
                .setTitle(res.getText(R.string.alertdialog_title))
                .setMessage(res.getText(R.string.log_alertdialog_msg)) 
                .setPositiveButton(res.getText(R.string.alertdialog_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { 
                    	Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
              		    t.send(new HitBuilders.EventBuilder()
              		      .setCategory("SettingsActivity")
              		      .setAction("WarningBox Yes Button Click")
              		      .setLabel("DataRemove")
              		      .build()
              		    );
                    	
                        // Deletes the logged data first, and only then reports the result and
                        // closes the screen.
                        db.eliminateDbData(); // call delete query
                        // setResult must come before finish so the result is delivered to a caller
                        // that started this screen for a result.
                        SettingsActivity.this.setResult(RESULT_OK);
                        finish();
                    }
                })
                .setNegativeButton(res.getText(R.string.alertdialog_no), new DialogInterface.OnClickListener() {
                    // The negative button only logs the choice; the dialog closes and the data and
                    // this screen stay as they were.
                    public void onClick(DialogInterface dialog, int which) { 
						Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
						t.send(new HitBuilders.EventBuilder()
		              		      .setCategory("SettingsActivity")
		              		      .setAction("WarningBox No Button Click")
		              		      .setLabel("DataRemove")
		              		      .build()
						);
                    }
                })
                .create();
        return ad;
    }
}
