/*
 * Keeps analytics trackers in a map keyed by TrackerName; getTracker is synchronized, so
 * concurrent first calls create and store at most one tracker per key.
 */
package com.brivetor.timeloglite;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application. Keeps one analytics tracker per TrackerName, made on first use.
 */
public class timeloglite extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			// Trackers are named from the app_name string resource, not from the key.
			Tracker t = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.app_name));
			mTrackers.put(trackerId, t);
		}
		return mTrackers.get(trackerId);
	}
}
