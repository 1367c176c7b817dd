package com.brivetor.timeloglite.menu.settings;

import android.app.Activity;
import android.os.Bundle;

import com.brivetor.timeloglite.R;

/**
 * Only shows the copyright notice and has no logic.
 */
public class SettingsCopyrightActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_settings_copyright);
	}

}
