/*
 * Shows a fullscreen, transparent warning popup whose text is chosen by an integer code from the
 * launching intent, with a red SirassFigure drawn in a container, and closes when its button is
 * pressed. onCreate reads the code, sets the layout, then fills the texts and builds the figure,
 * since both look up views from that layout, and reports the screen view to analytics.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetor.timeloglite.sirasschart.SirassFigure;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class WarningPopUpActivity extends Activity {
	
	/**
	 * Figure placed in the warning doughnut container; each setDoughnutView call builds a new one.
	 */
	SirassFigure sd;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,      
        		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		Intent intent = getIntent();
		// -2 when the intent has no Call extra; that value and any code other than 1 to 4 leave
		// both texts as the layout defines them.
		int call = intent.getIntExtra("Call",-2);
        
		setContentView(R.layout.activity_warning_popup);
		
		setTextView(call);
		setDoughnutView();
        
		Tracker t = ((timeloglite) this.getApplication()).getTracker(
				timeloglite.TrackerName.APP_TRACKER);

		t.setScreenName("WarningPopUpActivity");

		t.send(new HitBuilders.AppViewBuilder().build());
		
    }
    
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
    
	public void onResume() {
        super.onResume();
    }
    
    public void setDoughnutView() {
		
		sd = new SirassFigure(this);
		sd.SetFigure(SirassFigure.RECT, Color.RED, 20);
		
		LinearLayout sdLayout1 = (LinearLayout) findViewById(R.id.warning_doughnut_view);
		// Clearing first makes a repeat call replace the figure instead of adding a second one.
		sdLayout1.removeAllViews();
		sdLayout1.addView(sd);
	}
    

    public void setTextView(int call) {
    	TextView setWarningTitle = (TextView)findViewById(R.id.warning_title_view);
    	TextView setWarningSubTitle = (TextView)findViewById(R.id.warning_sub_title_view);
    	
    	
    	// Code 1 sets only the title from a string resource. Codes 2 to 4 set a fixed title plus a
    	// resource subtitle, and 3 and 4 share the same title.
    	if (call == 1) {
			setWarningTitle.setText(R.string.warning_warningpopup_nocategory);
    	} else if (call == 2) {
    		setWarningTitle.setText("Duplicated");
    		setWarningSubTitle.setText(R.string.warning_warningpopup_duplicatedtime);
    	} else if (call == 3){
    		setWarningTitle.setText("Logging Error");
    		setWarningSubTitle.setText(R.string.warning_warningpopup_wronglog);
    	}else if(call == 4){
    		setWarningTitle.setText("Logging Error");
    		setWarningSubTitle.setText(R.string.warning_warningpopup_futuretimelog);
    	}
    }
    
    /**
     * Closes without calling setResult, so a caller waiting for a result receives RESULT_CANCELED.
     */
    public void onDuplicateButtonClickHandler(View v){
    	finish();
    }
}
