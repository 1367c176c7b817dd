package com.brivetor.timeloglite.tutorial;

import android.app.Activity;
import android.os.Bundle;

import com.brivetor.timeloglite.R;

/**
 * Shows how the app is used. Back closes it.
 */
public class TutorialActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tutorial);
	}

}
