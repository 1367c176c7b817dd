/*
 * Static helpers for dp/px conversion, zero-padded date and date-time text, the minutes a time
 * entry contributes to one day window, English or Korean weekday and month labels, and the logging
 * notification. Only addNotification writes shared state, replacing mBuilder on HONEYCOMB and
 * later.
 */
package com.brivetor.timeloglite.library;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.TypedValue;

import com.brivetor.timeloglite.MainActivity;
import com.brivetor.timeloglite.R;
import com.brivetor.timeloglite.settings.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Library {
	/**
	 * Ids passed to addNotification; posting again under an id already shown replaces that
	 * notification. These two are not final, so any code can reassign them.
	 */
	public static int NOTIFICATION_ID_READY = 0;
	public static int NOTIFICATION_ID_LOGGING = 1;
	public static final int NOTIFICATION_FLAG_START = 2;
	public static final int NOTIFICATION_FLAG_UPDATE = 3;
	
	/**
	 * Kept across calls but rebuilt from scratch on each one, so no setting from an earlier
	 * notification carries over.
	 */
	private static NotificationCompat.Builder mBuilder;

	/**
	 * The cast truncates toward zero: 10 dp at density 1.5 is 15.0 px, while 3 dp at density 1.5
	 * gives 4.5 and returns 4.
	 */
	public static int dpToPx(Activity activity, float dp) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
		return (int) px;
	}

	/**
	 * Divides by the density factor and stays a float, so nothing is rounded: 45 px at density 1.5
	 * is 30.0 dp.
	 */
	public static float pxToDp(Activity activity, float px) {
		final float scale = activity.getResources().getDisplayMetrics().density;
		return px / scale;
	}

	public static String getTodayDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Date current = new Date();
		String today = dateFormat.format(current);
		return today;
	}

	/**
	 * Pads only values below 10; 7 becomes 07, while 10 or 123 are returned unchanged.
	 */
	public static String getTwoDigitsNumber(int num) {
		String result = Integer.toString(num);
		if (num < 10) {
			result = "0" + result;
		}
		return result;
	}

	/**
	 * Values are written as passed with no range check, so the caller decides whether month is 0-
	 * or 1-based; month 3 and day 9 give -03-09.
	 */
	public static String getFormattedDate(int year, int month, int day) {
	    String _year = Integer.toString(year);
	    
		String _month = Integer.toString(month);
		if (month < 10) {
			_month = "0" + _month;
		}

		String _day = Integer.toString(day);
		if (day < 10) {
			_day = "0" + _day;
		}

		return _year + "-" + _month + "-" + _day;
	}

	// Return the ISO date-time type string
	public static String getFormattedDateTime(int year, int month, int date, int hour, int minute, int second) {
	    String _year = Integer.toString(year);
	    
		String _month = Integer.toString(month);
		if (month < 10) {
			_month = "0" + _month;
		}

		String _day = Integer.toString(date);
		if (date < 10) {
			_day = "0" + _day;
		}

		String _hour = Integer.toString(hour);
		if (hour < 10) {
			_hour = "0" + _hour;
		}

		String _minute = Integer.toString(minute);
		if (minute < 10) {
			_minute = "0" + _minute;
		}

		String _second = Integer.toString(second);
		if (second < 10) {
			_second = "0" + _second;
		}

		return _year + "-" + _month + "-" + _day + " " + _hour + ":" + _minute + ":" + _second;
	}

	/**
	 * Clamps the entry to the window from dayStartTime:00:00 on date to dayStartTime-1:59:59 on
	 * the next day, then returns whole minutes. With dayStartTime 4, an entry from 03:38:47 to
	 * 06:19:25 on date is moved to start at 04:00:00 and gives 139.
	 */
	public static double getRealTime(Calendar date, Date startTime, Date endTime, int dayStartTime) {
		Calendar dayStartTimeCal = Calendar.getInstance();
		Calendar dayEndTimeCal = Calendar.getInstance();
		dayStartTimeCal.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE), dayStartTime, 0, 0);
		dayStartTimeCal.set(Calendar.MILLISECOND, 0);
		// When dayStartTime is 0 the hour is -1; the default lenient Calendar rolls that to
		// 23:59:59 of the previous day, and adding one day brings it to 23:59:59 of date.
		dayEndTimeCal.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE), dayStartTime-1, 59, 59);
		dayEndTimeCal.add(Calendar.DATE, 1);

		if (startTime.before(dayStartTimeCal.getTime())) {
			startTime = dayStartTimeCal.getTime();
		}
		if (endTime.after(dayEndTimeCal.getTime())) {
			endTime = dayEndTimeCal.getTime();
		}
		
		// The long division drops seconds. 09:15:43 to 10:01:34 is 45 min 51 s, which gives 45.0.
		return (endTime.getTime() - startTime.getTime()) / (60 * 1000);
	}

	// dayInInteger: 0 (Sunday) ~ 6 (Saturday)
	public static String getNameOfDayOfWeek(int dayInInteger, Locale locale) {
		// Stays empty for any dayInInteger outside 0 to 6.
		String result = "";
		// Locale.equals compares language, country and variant, so only ko_KR and plain ko get
		// Korean names; any other locale, including other Korean ones, gets English abbreviations.
		if (locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN)) {
			switch (dayInInteger) {
			case 0:
				result = "일요일";
				break;
			case 1:
				result = "월요일";
				break;
			case 2:
				result = "화요일";
				break;
			case 3:
				result = "수요일";
				break;
			case 4:
				result = "목요일";
				break;
			case 5:
				result = "금요일";
				break;
			case 6:
				result = "토요일";
				break;
			}
		}
		else {
			switch (dayInInteger) {
			case 0:
				result = "Sun";
				break;
			case 1:
				result = "Mon";
				break;
			case 2:
				result = "Tue";
				break;
			case 3:
				result = "Wed";
				break;
			case 4:
				result = "Thu";
				break;
			case 5:
				result = "Fri";
				break;
			case 6:
				result = "Sat";
				break;
			}
		}
		
		return result;
	}

	// month should be between 0~11
	public static String getMonthName(int month, boolean shorten) {
		String[] longname = { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };
		String[] shortname = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };

		// An index outside 0 to 11 throws ArrayIndexOutOfBoundsException; shorten picks the
		// upper-case three-letter form.
		return (shorten) ? shortname[month] : longname[month];
	}

	/**
	 * On HONEYCOMB and later, the ticker is always set and flag is ignored. On older versions, the
	 * notification is ongoing, and the ticker is shown only when flag is
	 * Constants.NOTIFICATION_FLAG_START. Each call replaces the static builder.
	 */
	public static void addNotification(Context context, MainActivity activity, int id, int flag, String timerText) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	
			mBuilder = new NotificationCompat.Builder(context);

			Intent nIntent = new Intent(context, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings a running MainActivity to the front and delivers
			// the intent to it instead of stacking a new instance.
			nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			mBuilder
			.setContentTitle(context.getResources().getString(R.string.app_name))
			.setContentText(context.getResources().getString(R.string.notification_logging_msg))
			.setContentIntent(PendingIntent.getActivity(context, 0, nIntent, 0))
			.setSmallIcon(R.drawable.ic_launcher)
			.setTicker(context.getResources().getString(R.string.notification_alert_msg));
	
			notificationManager.notify(id, mBuilder.build());
		}
		else {
			Intent nIntent = new Intent(context, MainActivity.class);
			nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			Notification notification = new Notification();
			notification.icon = R.drawable.ic_launcher;
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.setLatestEventInfo(context,
					context.getResources().getString(R.string.app_name), 
					context.getResources().getString(R.string.notification_logging_msg),
					PendingIntent.getActivity(context, 0, nIntent, 0));
			
			if (flag == Constants.NOTIFICATION_FLAG_START) {
				notification.tickerText = context.getResources().getString(R.string.notification_alert_msg);
			}

			notificationManager.notify(id, notification);
		}
		
	}
}
