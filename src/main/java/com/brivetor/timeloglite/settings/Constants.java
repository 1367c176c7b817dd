/*
 * Holds constants shared across the app as plain static fields: string keys for data fields and
 * Intent extras, notification flags and ids, log and category action codes, and activity request
 * codes. Several keys use the same string under two names, so either constant reads the same
 * entry.
 */
package com.brivetor.timeloglite.settings;

public class Constants {
	/**
	 * The private constructor stops the holder from being instantiated, so callers use only its
	 * static fields.
	 */
	private Constants(){
	}
	
	public static final String SYNC_TYPE = "syncType";
	public static final String CLIENT_ID = "somethingsomething";
	public static final String LOG_ID = "logId";
	public static final String START_DATE = "startDate";
	public static final String END_DATE = "endDate";
	public static final String MEMO = "memo";
	
	public static final String CATEGORY_ID = "categoryId";
	public static final String CATEGORY_NAME = "categoryName";
	public static final String CATEGORY_COLOR = "categoryColor";
	
	/**
	 * The three notification values are distinct ints, so each flag or id can be told apart.
	 */
	public static final int NOTIFICATION_FLAG_UPDATE = 8888;
	public static final int NOTIFICATION_FLAG_START = 9999;
	public static final int NOTIFICATION_ID_LOGGING = 8282;
	
	/**
	 * INTENT_EXTRA keywords
	 */
	public static final String INTENTEXTRA_START_DATE = "startDate";
	public static final String INTENTEXTRA_START_YEAR = "startYear";
	public static final String INTENTEXTRA_START_MONTH = "startMonth";
	public static final String INTENTEXTRA_START_HOUR = "startHour";
	public static final String INTENTEXTRA_START_MINUTE = "startMinute";
	public static final String INTENTEXTRA_START_SECOND = "startSecond";
	/**
	 * INTENTEXTRA_START_DATE and INTENTEXTRA_END_DATE hold the same strings as START_DATE and
	 * END_DATE, so both sets of names reach one entry.
	 */
	public static final String INTENTEXTRA_END_DATE = "endDate";
	public static final String INTENTEXTRA_END_YEAR = "endYear";
	public static final String INTENTEXTRA_END_MONTH = "endMonth";
	public static final String INTENTEXTRA_END_HOUR = "endHour";
	public static final String INTENTEXTRA_END_MINUTE = "endMinute";
	public static final String INTENTEXTRA_END_SECOND = "endSecond";

	/**
	 * These three match the CATEGORY_ keys above by value. Only the memo key differs from MEMO,
	 * because it is categoryMemo.
	 */
	public static final String INTENTEXTRA_CATEGORY_NAME = "categoryName";
	public static final String INTENTEXTRA_CATEGORY_ID = "categoryId";
	public static final String INTENTEXTRA_CATEGORY_COLOR = "categoryColor";
	public static final String INTENTEXTRA_CATEGORY_MEMO = "categoryMemo";
	public static final String INTENTEXTRA_CALLTYPE = "calltype";
	public static final String INTENTEXTRA_TIMELOG_ID = "timelogId";
	
	public static final String INTENTEXTRA_CATEGORY_WEEK_COUNT = "categoryWeekCount";
	public static final String INTENTEXTRA_CALENDAR_DATE = "calendarDate";
	public static final String INTENTEXTRA_CALENDAR_MONTH = "calendarMonth";
	public static final String INTENTEXTRA_CALENDAR_YEAR = "calendarYear";
	public static final String INTENTEXTRA_TIME = "time";
	
	public static final String INTENTEXTRA_CALENDAR_PAGETYPE = "pagetype";
	public static final String INTENTEXTRA_WIDGET_UPDATE = "widgetUpdate";
	public static final String INTENTEXTRA_WIDGET_RESET = "widgetReset";

	/**
	 * The log codes are in 68xx and the category codes in 79xx, so all six add, edit and delete
	 * values are distinct.
	 */
	public static final int ADD_LOG = 6800;
	public static final int EDIT_LOG = 6801;
	public static final int ADD_CATEGORY = 7900;
	public static final int EDIT_CATEGORY = 7901;
	public static final int DEL_LOG = 6810;
	public static final int DEL_CATEGORY = 7910;
	
	/**
	 * CALL BACK KEYWORDS
	 * request codes, see REQCODE_(CALL)
	 */
	public static final int REQCODE_MAIN = 10 ;
	/**
	 * The request codes run from 10 to 16 and none repeats, so a returned result can be matched to
	 * the request that started it.
	 */
	public static final int REQCODE_CALENDAR = 16;
	public static final int REQCODE_SAVELOG_CATEGORYLIST = 15;
	public static final int REQCODE_SAVELOG_SETDATE = 14;
	public static final int REQCODE_SAVELOG = 11;
	public static final int REQCODE_EDITLOG = 12;
	public static final int REQCODE_ADDLOG = 13;
	
}
