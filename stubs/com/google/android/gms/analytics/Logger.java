// Stand-in for the Google Analytics Logger: a plain replacement written for this app; the level
// is only stored.
package com.google.android.gms.analytics;

public class Logger {
	private int mLevel = LogLevel.WARNING;

	public void setLogLevel(int level) {
		mLevel = level;
	}

	public static final class LogLevel {
		public static final int INFO = 1;
		public static final int WARNING = 2;

		private LogLevel() {
		}
	}
}
