package com.brivetor.timeloglite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Pop-up with a note on TimeIt, shown once on the first start. Its button closes it.
 */
public class TimeItPopupActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_timeit_popup);
	}

	public void onOkClickHandler(View v) {
		finish();
	}

}
