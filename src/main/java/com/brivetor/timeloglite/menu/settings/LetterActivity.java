package com.brivetor.timeloglite.menu.settings;

import android.app.Activity;
import android.os.Bundle;

import com.brivetor.timeloglite.R;

/**
 * Only shows a letter to the users and has no logic.
 */
public class LetterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_settings_letter);
	}

}
