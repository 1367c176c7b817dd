/*
 * Holds fixed SQL statements that fill the timelog table with sample rows. Each row gives a
 * category id and start and end times wrapped in SQLite's datetime(), in the same yyyy-MM-dd
 * HH:mm:ss layout that DbController parses.
 */
package com.brivetor.timeloglite.database;

/**
 * Has no methods or state beyond one public static array, which callers read directly; the
 * reference is final, but the array's elements can still be reassigned.
 */
public class DbTestInput {
	/**
	 * Each string is one complete statement ending in a semicolon, and rows are grouped by day. A
	 * category can occur twice in a day, as category 1 does in the first group with
	 * 09:15:43–10:01:34 and 15:12:02–15:37:49, which getRealTime counts as 45 and 25 minutes, 70
	 * merged. Other rows run past midnight (23:38:47 to 01:19:25) or start in the small hours
	 * (03:38:47 to 06:19:25); with a day start hour of 4 the latter is clamped to begin at
	 * 04:00:00 and yields 139 minutes.
	 */
	public static final String[] initialTimelog = 
			{
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (1, datetime('2013-03-02 09:15:43'), datetime('2013-03-02 10:01:34'));",
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (2, datetime('2013-03-02 10:31:47'), datetime('2013-03-02 11:05:01'));",
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (4, datetime('2013-03-02 12:50:08'), datetime('2013-03-02 14:35:00'));",
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (3, datetime('2013-03-02 14:57:51'), datetime('2013-03-02 15:08:48'));",
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (1, datetime('2013-03-02 15:12:02'), datetime('2013-03-02 15:37:49'));",
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (2, datetime('2013-03-02 15:51:17'), datetime('2013-03-02 16:25:51'));",
			
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (8, datetime('2013-03-03 10:31:47'), datetime('2013-03-03 11:05:01'));",
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (9, datetime('2013-03-03 12:50:08'), datetime('2013-03-03 14:35:00'));",
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (7, datetime('2013-03-03 14:57:51'), datetime('2013-03-03 15:08:48'));",
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (5, datetime('2013-03-03 15:12:02'), datetime('2013-03-03 15:37:49'));",
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (6, datetime('2013-03-03 15:51:17'), datetime('2013-03-03 16:25:51'));",
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (3, datetime('2013-03-03 16:38:47'), datetime('2013-03-03 17:19:25'));",
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (4, datetime('2013-03-03 18:38:47'), datetime('2013-03-03 19:19:25'));",
			
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (2, datetime('2013-03-22 11:24:47'), datetime('2013-03-22 12:25:39'));",
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (1, datetime('2013-03-23 13:00:00'), datetime('2013-03-23 13:20:00'));",
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (4, datetime('2013-03-23 15:38:47'), datetime('2013-03-23 16:19:25'));",
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (5, datetime('2013-03-23 23:38:47'), datetime('2013-03-24 01:19:25'));",
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (6, datetime('2013-03-24 03:38:47'), datetime('2013-03-24 06:19:25'));",
			
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (2, datetime('2013-03-24 11:24:47'), datetime('2013-03-24 12:25:39'));",
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (1, datetime('2013-03-24 13:00:00'), datetime('2013-03-24 13:25:00'));",
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (3, datetime('2013-03-24 16:38:47'), datetime('2013-03-24 17:19:25'));",
			
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (6, datetime('2013-03-30 03:38:47'), datetime('2013-03-30 06:19:25'));",
			
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (2, datetime('2013-03-30 11:24:47'), datetime('2013-03-30 12:25:39'));",
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (1, datetime('2013-03-30 13:00:00'), datetime('2013-03-30 13:25:00'));",
			"INSERT INTO timelog (category_id, start_date_time, end_date_time) VALUES (3, datetime('2013-03-30 16:38:47'), datetime('2013-03-30 17:19:25'));"
			};
}
