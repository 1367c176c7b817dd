/*
 * Sums, per category id, the minutes logged on one day. Each row of the timelog cursor for that
 * day is parsed, cut to the day window by Library.getRealTime, and added to that category's
 * running total in a SparseArray.
 */
package com.brivetor.timeloglite.database;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import com.brivetor.timeloglite.library.Library;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DbController {

	public static SparseArray<Double> getMergedTimelogData(Context context, Calendar date, int dayStartTime) {
		SparseArray<Double> resultArray = new SparseArray<Double>();
		DbHelper db = DbHelper.getInstance(context);

		// The date goes in as yyyy-MM-dd text together with dayStartTime, and DbHelper.getTimelog
		// decides which rows come back.
		Cursor cursor = db.getTimelog(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date.getTime()), dayStartTime);
		cursor.moveToFirst();

		while (cursor.isAfterLast() == false) {
			int categoryId = cursor.getInt(cursor.getColumnIndex("category_id"));
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			Date startTime = null;
			Date endTime = null;
			try {
				startTime = dateFormat.parse(cursor.getString(cursor.getColumnIndex("start_date_time")));
				endTime = dateFormat.parse(cursor.getString(cursor.getColumnIndex("end_date_time")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			double time = Library.getRealTime(date, startTime, endTime, dayStartTime);

			// Repeated categories accumulate, so rows of 45 and 25 minutes for category 1 leave
			// 70.0 under key 1.
			if (resultArray.get(categoryId) != null) {
				time += resultArray.get(categoryId);
			}

			resultArray.put(categoryId, time);
			cursor.moveToNext();
		}
		cursor.close();

		return resultArray;
	}
}
