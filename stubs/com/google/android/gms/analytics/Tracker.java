// Stand-in for the Google Analytics Tracker: a plain replacement written for this app. send()
// only writes the hit to Logcat at debug level; nothing leaves the device.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
	private static final String TAG = "Analytics";
	private final String mTrackingId;
	private String mScreenName;
	private boolean mAdvertisingIdCollection;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (mScreenName != null) fields.put("screen", mScreenName);
		if (hit != null) fields.putAll(hit);
		Log.d(TAG, mTrackingId + " " + fields);
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		mAdvertisingIdCollection = enabled;
	}
}
