/*
 * Names the preferences file and the keys stored in it. The nested Settings class groups the keys
 * for user settings.
 */
package com.brivetor.timeloglite.settings;

/**
 * Keys and values for the preferences file
 */
public final class Preferences {
	
	public static final String PREFERENCES_FILE_NAME = "WhippingCream.constants";
	public static final String COLOR_FOCUSED = "#00d8ff";
	public static final String LOGGING_START_TIME = "loggingStartTime";
	public static final String HAS_INSTALLED = "hasInstalled";
	public static final String TIMEIT_POPUP = "timeitPopup";
	
	/**
	 * Settings is an inner class, but its fields are compile-time constants, read as
	 * Preferences.Settings.FONT and so on.
	 */
	public final class Settings {
		public static final String FONT="font";
		public static final String PUSH_ALARM="pushAlarm";
		public static final String DAY_START_TIME="dayStartTime";
		public static final String WEEK_START_DAY="weekStartDay";
	}
}
