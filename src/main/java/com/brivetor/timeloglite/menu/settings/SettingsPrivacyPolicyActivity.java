/*
 * Shows the privacy policy layout and has no other behaviour.
 */
package com.brivetor.timeloglite.menu.settings;

import android.app.Activity;
import android.os.Bundle;

import com.brivetor.timeloglite.R;

public class SettingsPrivacyPolicyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_settings_privacypolicy);
	}

}
