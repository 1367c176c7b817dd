/*
 * Draws and maintains a vertical day timeline in the MainActivity: 24 hour rows, a colored block
 * per stored log, a live block for the log being recorded, and a line at the current time. Every
 * vertical position uses one scale: 20dp down to the first hour's center, plus 90dp per hour and
 * 1.5dp per minute, with hours before dayStartTime counted as part of the next calendar day.
 * drawTimelineLayout builds the hour grid and its long-press handling. drawStoredItems clears the
 * frame's children after the first (keeping the live views while logging), re-adds each log
 * through addItem and ends with drawCurrentBar. Views are found again by the tags
 * LOGGING_CATEGORY, LOGGING_CATEGORY_YESTERDAY and timelineBar, and addLoggingTimelineItem and
 * addItem share the isYesterdayPresented flag on the logging thread object.
 */
package com.brivetor.timeloglite.timeline;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.timeloglite.LoggingCategoryThread;
import com.brivetor.timeloglite.MainActivity;
import com.brivetor.timeloglite.R;
import com.brivetor.timeloglite.SaveLogActivity;
import com.brivetor.timeloglite.database.DbHelper;
import com.brivetor.timeloglite.library.Library;
import com.brivetor.timeloglite.settings.Constants;
import com.brivetor.timeloglite.timeloglite;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Holds only static methods; each reads its state from the MainActivity passed in (day start hour,
 * timeline date, logging state and thread) and finds its views by id or by tag.
 */
public class Timeline {
	/**
	 * Rebuilds the 24 hour rows in the scroll's linear layout and attaches a gesture detector
	 * whose long press proposes a new 30-minute log at the pressed time. Rows are labelled from
	 * dayStartTime onward and wrap past midnight, so the grid covers one timeline day from its
	 * start hour to the next day's start hour.
	 */
	public static void drawTimelineLayout(final MainActivity activity) {
		// draw whole timeline layout
		int dayStartTime = activity.getDayStartTime();
		final Calendar timelineDateCal = activity.getTimelineDate();
		

		LinearLayout timelineLinearLayout = (LinearLayout) activity
				.findViewById(R.id.timeline_scroll_linear);
		// The listener captures the day start hour and the timeline date Calendar from this call,
		// so a long press maps positions with the values in effect when the layout was drawn.
		final GestureDetector timelineGestureDetector = new GestureDetector(
				activity,
				new GestureDetector.SimpleOnGestureListener() {
					// Returning true from onDown keeps the detector receiving the rest of the
					// gesture; without it no long press would be reported.
					@Override
					public boolean onDown(MotionEvent event) {
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
						
						Tracker t = ((timeloglite) activity.getApplication()).getTracker(
								timeloglite.TrackerName.APP_TRACKER);
						// Each long press is reported to the analytics tracker before the pressed
						// time is checked.
						t.send(new HitBuilders.EventBuilder().setCategory("Timeline").setAction("Long Press").build());
						// get start time and end time of log from user
						Calendar newItemStartCal = Calendar.getInstance();
						Calendar newItemEndCal = Calendar.getInstance();
						
						// Converts the touch y into a time: the 20dp offset is the first hour's
						// center, then each 90dp is an hour and each 1.5dp a minute. Treating
						// values as dp with dayStartTime 6, y = 155 gives 135, hour 6 + 1 = 7 and
						// minute 45 / 1.5 = 30, so 7:30.
						int touchPositionY = (int) e.getY();
						touchPositionY -= Library.dpToPx(activity, 20);
						int touchPointHour = 0;
						int touchPointMinute = 0;
						int oneHourWidth = Library.dpToPx(activity, 90);
						int oneMinuteWidth = Library.dpToPx(activity, 1.5f);
						
						touchPointHour = dayStartTime + (touchPositionY / oneHourWidth);
						touchPointMinute = (touchPositionY % oneHourWidth)/ oneMinuteWidth;
						
						Log.i("longpress", "touchPointHour = " + String.valueOf(touchPointHour));
						Log.i("longpress", "touchPointMinute = " + String.valueOf(touchPointMinute));
						// put start and end time into calender object.
						// by simply set start time to clicked point, and end
						// time to 30 minutes after from the start time
						// so, user can save the time from this activity first,
						// then adjust it if user want
						newItemStartCal.set(Calendar.YEAR,
								timelineDateCal.get(Calendar.YEAR));
						newItemStartCal.set(Calendar.MONTH,
								timelineDateCal.get(Calendar.MONTH));
						// Rows after midnight carry hours 24 and up; they are brought back to 0-23
						// on the following date. The lenient Calendar rolls date + 1 over month
						// ends, so the 31st becomes the 1st of the next month.
						if (touchPointHour >= 24) {
							touchPointHour -= 24;
							newItemStartCal.set(Calendar.DATE,
									timelineDateCal.get(Calendar.DATE) + 1);
						} else
							newItemStartCal.set(Calendar.DATE,
									timelineDateCal.get(Calendar.DATE));
						newItemStartCal.set(Calendar.HOUR_OF_DAY,
								touchPointHour);
						newItemStartCal.set(Calendar.MINUTE, touchPointMinute);
						// The end copies the start and adds 30 to the minute; leniency carries
						// overflow into the hour and day, so a start at 23:45 ends at 00:15 the
						// next day.
						newItemEndCal.setTime(newItemStartCal.getTime());
						newItemEndCal.set(Calendar.MINUTE,
								newItemStartCal.get(Calendar.MINUTE) + 30);
						
						// Only an interval that has fully passed and overlaps no stored log is
						// accepted; otherwise a toast is shown and nothing is drawn.
						if (isLongPressedTimeValid(activity, newItemStartCal,
								newItemEndCal)) {
							// send to save activity to add a new log
							addItem(activity, -2, newItemStartCal.getTime(),
									30 * 60, "");
							// The "Select Category" placeholder (id -2) has already been drawn
							// above. Its request code is the one the add button uses.
							// Months are sent 1-based.
							Intent intent = new Intent(activity,
									SaveLogActivity.class);
							intent.putExtra("calltype", SaveLogActivity.CALLTYPE_ADDLOG);
							intent.putExtra("time", 30 * 60);
							intent.putExtra("startYear",
									newItemStartCal.get(Calendar.YEAR));
							intent.putExtra("startMonth",
									newItemStartCal.get(Calendar.MONTH) + 1);
							intent.putExtra("startDate",
									newItemStartCal.get(Calendar.DATE));
							intent.putExtra("startHour",
									newItemStartCal.get(Calendar.HOUR_OF_DAY));
							intent.putExtra("startMinute",
									newItemStartCal.get(Calendar.MINUTE));
							intent.putExtra("startSecond",
									newItemStartCal.get(Calendar.SECOND));

							intent.putExtra("endYear",
									newItemEndCal.get(Calendar.YEAR));
							intent.putExtra("endMonth",
									newItemEndCal.get(Calendar.MONTH) + 1);
							intent.putExtra("endDate",
									newItemEndCal.get(Calendar.DATE));
							intent.putExtra("endHour",
									newItemEndCal.get(Calendar.HOUR_OF_DAY));
							intent.putExtra("endMinute",
									newItemEndCal.get(Calendar.MINUTE));
							intent.putExtra("endSecond",
									newItemEndCal.get(Calendar.SECOND));

							// The result returns to the activity under REQCODE_ADDLOG; the
							// placeholder tagged ADD_LOG stays in the frame meanwhile.
							activity.startActivityForResult(intent, Constants.REQCODE_ADDLOG);
						} else {
							// popup notification!
							Toast.makeText(activity,
									R.string.longpress_error_message,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		timelineGestureDetector.setIsLongpressEnabled(true);

		// Every touch on the hour rows goes to the detector, and its return value tells the view
		// whether the event was consumed.
		timelineLinearLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return timelineGestureDetector.onTouchEvent(event);
			}

		});

		// Clearing first lets this method run again without duplicating the rows.
		timelineLinearLayout.removeAllViews();
		
		// hour rows are 20dp high and 70dp apart, so one hour takes 90dp
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, Library.dpToPx(activity, 20));
		itemParams.setMargins(0, Library.dpToPx(activity, 70), 0, 0);
		LinearLayout.LayoutParams firstItemParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, Library.dpToPx(activity, 20));
		// The first row's 10dp top margin puts its 20dp-high label centered 20dp from the top, the
		// origin used by every time-to-position formula in this class.
		firstItemParams.setMargins(0, Library.dpToPx(activity, 10), 0, 0);
		LinearLayout.LayoutParams lastItemParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, Library.dpToPx(activity, 20));
		// The last row adds 80dp of bottom margin below the final hour label.
		lastItemParams.setMargins(0, Library.dpToPx(activity, 70), 0, Library.dpToPx(activity, 80));
		LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		// In each row's weightSum of 10 the separator line takes weight 9 and sits 45dp from the
		// left and 10dp before the hour label.
		barParams.weight = 9;
		barParams.setMargins(Library.dpToPx(activity, 45), 0, Library.dpToPx(activity, 10), 0);
		// Row i stands for hour dayStartTime + i, so the 24 rows span one full day starting at the
		// configured hour.
		for (int i = 0; i < 24; i++) {
			// draw Bar between dates
			LinearLayout timelineItem = new LinearLayout(activity);
			if (i == 0)
				timelineItem.setLayoutParams(firstItemParams);
			else if (i == 23)
				timelineItem.setLayoutParams(lastItemParams);
			else
				timelineItem.setLayoutParams(itemParams);
			timelineItem.setOrientation(LinearLayout.HORIZONTAL);
			timelineItem.setWeightSum(10);
			timelineItem.setGravity(Gravity.CENTER_VERTICAL);

			View timelineBar = new View(activity);
			timelineBar.setLayoutParams(barParams);
			timelineBar.setBackgroundColor(0xfff0f0f0);
			timelineItem.addView(timelineBar);

			TextView timelineTime = new TextView(activity);
			// Labels past 23 wrap around: with dayStartTime 6, row 20 is hour 26 and shows 02;
			// single-digit hours also go through Library.getTwoDigitsNumber.
			if (dayStartTime + i < 10)
				timelineTime.setText(Library.getTwoDigitsNumber((dayStartTime + i)));
			else if (dayStartTime + i >= 24)
				timelineTime.setText(Library.getTwoDigitsNumber((dayStartTime + i - 24)));
			else
				timelineTime.setText(String.valueOf(dayStartTime + i));
			timelineTime.setTextColor(0xffd0d0d0);
			timelineTime.setPadding(0, 0, Library.dpToPx(activity, 2), 0);
			timelineTime.setGravity(Gravity.CENTER_HORIZONTAL);

			timelineItem.addView(timelineTime);

			timelineLinearLayout.addView(timelineItem);

		}
	}

	/**
	 * Returns true only when now is strictly after endCal and hasDuplicatedData finds no
	 * overlapping log; the database is queried only when the time test passes, because &&
	 * short-circuits.
	 */
	public static boolean isLongPressedTimeValid(MainActivity activity, Calendar startCal,
			Calendar endCal) {
		// check if user can save logs into selected time:
		// the end time has already passed and no stored log overlaps it
		Calendar currentTimeCal = Calendar.getInstance();

		if (currentTimeCal.after(endCal) && !hasDuplicatedData(activity, startCal, endCal))
			return true;
		else
			return false;
	}

	/**
	 * Formats both bounds with Library.getFormattedDateTime, turning the 0-based Calendar month
	 * into 1-based, and asks DbHelper.getDuplicateTimelog for matching rows. Any row at all counts
	 * as a conflict; the cursor is closed before returning.
	 */
	private static boolean hasDuplicatedData(MainActivity activity, Calendar startCal, Calendar endCal) {
		DbHelper db = DbHelper.getInstance(activity);
		boolean hasData;

		String startTimeString = Library.getFormattedDateTime(
				startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH) + 1,
				startCal.get(Calendar.DATE), startCal.get(Calendar.HOUR_OF_DAY), 
				startCal.get(Calendar.MINUTE), startCal.get(Calendar.SECOND));

		String endTimeString = Library.getFormattedDateTime(
				endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH) + 1,
				endCal.get(Calendar.DATE), endCal.get(Calendar.HOUR_OF_DAY),
				endCal.get(Calendar.MINUTE), endCal.get(Calendar.SECOND));

		Cursor dbCursor = db.getDuplicateTimelog(startTimeString, endTimeString);
		if (dbCursor.getCount() != 0) {
			hasData = true;
		} else {
			hasData = false;
		}
		dbCursor.close();

		return hasData;
	}

	/**
	 * Draws one block into the frame for a log starting at startLogDate and lasting elapsedTime
	 * seconds. The id selects where title and color come from: -1 while logging reuses the live
	 * block, -2 is the placeholder for a new log, and any other value, -1 included when not
	 * logging, is read from the database. Non-live blocks get a click handler that opens the log
	 * for editing.
	 */
	@TargetApi(16)
	@SuppressWarnings("deprecation")
	public static void addItem(final MainActivity activity, final long timelogId,
			Date startLogDate, int elapsedTime, String itemMemo) {
		LoggingCategoryThread loggingCategory = activity.getLoggingCategoryThread();
		int dayStartTime = activity.getDayStartTime();
		MainActivity.LoggingState state = activity.getState();
		FrameLayout timelineFrame = (FrameLayout) activity
				.findViewById(R.id.timeline_frame);

		final String timelineItemTitle;
		String timelineItemDescription = "";
		final String timelineItemMemo = itemMemo;
		String categoryColor = "";
		String categoryName = "";
		Boolean isLogging = false;
		Boolean notSelected = false;

		// timelogId -1 is the item currently being logged,
		// -2 is a new item whose category is not selected yet
		LinearLayout timelineItem;

		if (timelogId == -1L && state == MainActivity.LoggingState.LOGGING) {
			isLogging = true;
		} else if (timelogId == -2L) {
			notSelected = true;
		}
		
		// The live block's tagged view is reused when present: it is detached and emptied so it
		// can be rebuilt and re-added at the end of the frame. A live log that began before
		// today's day start, while the yesterday part is not yet marked drawn, goes into the
		// YESTERDAY-tagged view; otherwise into LOGGING_CATEGORY.
		if(isLogging){
			Boolean isYesterday = checkDayPassed(activity, startLogDate);
			
			if(isYesterday && !loggingCategory.isYesterdayPresented){
				timelineItem = (LinearLayout) timelineFrame
						.findViewWithTag("LOGGING_CATEGORY_YESTERDAY");
				if(timelineItem == null){
					timelineItem = new LinearLayout(activity);
					timelineItem.setTag("LOGGING_CATEGORY_YESTERDAY");
				} else {
					timelineFrame.removeViewAt(timelineFrame.indexOfChild(timelineItem));
					timelineItem.removeAllViews();
				}
			}else{
				timelineItem = (LinearLayout) timelineFrame
						.findViewWithTag("LOGGING_CATEGORY");
				if(timelineItem == null){
					timelineItem = new LinearLayout(activity);
					timelineItem.setTag("LOGGING_CATEGORY");
				} else {
					timelineFrame.removeViewAt(timelineFrame.indexOfChild(timelineItem));
					timelineItem.removeAllViews();
				}
			}
		} else {
			timelineItem = new LinearLayout(activity);
		}
		
		TextView timelineItemTitleTextView = new TextView(activity);
		TextView timelineItemDescriptionTextView = new TextView(activity);
		TextView timelineItemMemoTextView = new TextView(activity);
		

		if (isLogging) {
			timelineItemTitleTextView.setTextColor(Color.parseColor("#ffffff"));
		} else {
			timelineItemTitleTextView.setTextColor(0xffffffff);
		}
		timelineItemTitleTextView.setPadding(5, 5, 0, 0);
		timelineItemTitleTextView.setTextScaleX(0.95f);
		timelineItemTitleTextView.setTextSize(14);

		timelineItemDescriptionTextView.setTextColor(0xBBFFFFFF);
		timelineItemDescriptionTextView.setPadding(5, 0, 0, 0);
		timelineItemDescriptionTextView.setTextSize(12);
		timelineItemDescriptionTextView.setTextScaleX(0.9f);

		timelineItemMemoTextView.setTextColor(0xBBFFFFFF);
		timelineItemMemoTextView.setPadding(5, 0, 0, 0);
		timelineItemMemoTextView.setTextSize(12);
		timelineItemMemoTextView.setTextScaleX(0.9f);

		// Live and placeholder blocks share a fixed light gray; stored logs take name and color
		// from their category through the log's category_id.
		if (isLogging) {
			categoryColor = "#e3e3e3";
			categoryName = "Now Logging";
		} else {
			if(notSelected){
				timelineItem.setTag("ADD_LOG");
				categoryName = "Select Category";
				categoryColor = "#e3e3e3";
			} else {
				DbHelper db = DbHelper.getInstance(activity);
				Cursor itemCursor = db.getTimelog(timelogId);
				itemCursor.moveToFirst();
	
				categoryName = db.getCategoryName(itemCursor.getInt(itemCursor
						.getColumnIndex("category_id")));
				categoryColor = db.getCategoryColor(itemCursor.getInt(itemCursor
						.getColumnIndex("category_id")));
				Log.i("timeline", "additem, not Logging " + categoryName + " " + categoryColor);
				itemCursor.close();
			}
		}
		timelineItemTitle = categoryName;

		Resources res = activity.getResources();
		// mutate() gives this block its own drawable state, so setting its color does not change
		// other blocks loaded from the same resource.
		GradientDrawable shape = (GradientDrawable) res.getDrawable(R.drawable.style_roundcorner_timelineitem).mutate();
		shape.setColor(Color.parseColor(categoryColor));
		shape.invalidateSelf();
		// setBackground exists from API 16; older versions use the deprecated
		// setBackgroundDrawable, which is why the method carries @TargetApi(16) and suppresses the
		// deprecation warning.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			timelineItem.setBackground(shape);
		} else {
			timelineItem.setBackgroundDrawable(shape);
		}
		
		// Text is added only for blocks of at least 20 minutes (1200 s); shorter ones show only
		// color. For 5400 s, hours is 1 and minutes 30, giving 1, the hour label, a space, 30 and
		// the minute label; exactly 3600 s shows only the hour part.
		if (elapsedTime >= 20 * 60) {
			int displayedHours = elapsedTime / 60 / 60;
			int displayedMinutes = (elapsedTime / 60) % 60;

			if (displayedHours != 0) {
				timelineItemDescription = timelineItemDescription
						+ String.valueOf(displayedHours)
						+ activity.getResources().getString(R.string.time_hour_duration) + " ";
			}
			if (displayedMinutes != 0) {
				timelineItemDescription = timelineItemDescription
						+ displayedMinutes
						+ activity.getResources().getString(R.string.time_minute);
			}
			timelineItemTitleTextView.setText(timelineItemTitle);
			timelineItemDescriptionTextView.setText(timelineItemDescription);
			timelineItem.addView(timelineItemTitleTextView);
			timelineItem.addView(timelineItemDescriptionTextView);
			timelineItemMemoTextView.setText(timelineItemMemo);
			timelineItem.addView(timelineItemMemoTextView);
		}

		// set height. elapsed time is based on second
		int itemHeight = Library.dpToPx(activity,(elapsedTime * 90) / (60 * 60));


		// The height above is elapsedTime * 90 / 3600 dp with integer division, so 1800 s gives
		// 45dp and anything under 40 s gives 0dp.
		FrameLayout.LayoutParams timelineItemParams = new FrameLayout.LayoutParams(
				Library.dpToPx(activity, 130), itemHeight);

		timelineItemParams.setMargins(Library.dpToPx(activity, 6), 0, 0, 0);

		// ================= PAY ATTENTION ====================
		// new calender is needed to know each time's date.
		// because we have to set item into different date
		// block parallelly.
		// ================= PAY ATTENTION ====================
		Calendar startDateCal = Calendar.getInstance();
		startDateCal.setTime(startLogDate);

		// Top margin is 20dp plus 1.5dp per minute plus 90dp per hour after dayStartTime; hours
		// earlier than dayStartTime belong to the next calendar day and are shifted by 24. With
		// dayStartTime 6, a start at 2:10 gives 20 + 15 + (2 + 24 - 6) * 90 = 1835dp.
		if (startDateCal.get(Calendar.HOUR_OF_DAY) < dayStartTime)
			timelineItemParams.topMargin = 
										   Library.dpToPx(activity, 20) +
										   Library.dpToPx(activity, ((startDateCal
												.get(Calendar.MINUTE) * 3) / 2)) +
										   Library.dpToPx(activity, ((startDateCal
												.get(Calendar.HOUR_OF_DAY) + 24 - dayStartTime) * 90));
										   
		else
			timelineItemParams.topMargin = 
										   Library.dpToPx(activity, 20) +
										   Library.dpToPx(activity, ((startDateCal
												.get(Calendar.MINUTE) * 3) / 2)) +
										   Library.dpToPx(activity, ((startDateCal
												.get(Calendar.HOUR_OF_DAY) - dayStartTime) * 90));

		timelineItemParams.gravity = Gravity.CENTER_HORIZONTAL;
		timelineItem.setLayoutParams(timelineItemParams);
		timelineItem.setOrientation(LinearLayout.VERTICAL);

		// Added after the existing children, this block is drawn over them in the frame.
		timelineFrame.addView(timelineItem);
		
		
		// The live block is shown only when its start lies within the displayed timeline day;
		// every other block gets the edit click handler.
		if(isLogging){
			timelineItem.setVisibility(checkLoggingItemVisibility(activity, startLogDate));
		} else {
			final String categoryNameForClick = categoryName;
			final String categoryColorForClick = categoryColor;
			// The handler rereads the log by id when clicked rather than using the values passed
			// in, so it sends the full stored start and end, not the clipped interval used for
			// drawing.
			final View.OnClickListener onTimelineItemClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Tracker t = ((timeloglite) activity.getApplication()).getTracker(
							timeloglite.TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder().setCategory("Timeline").setAction("Timeline Item Click").build());
					Intent intent = new Intent(activity,
							SaveLogActivity.class);
					DbHelper db = DbHelper.getInstance(activity);
					Cursor timelineItemCursor = db.getTimelog(timelogId);
					timelineItemCursor.moveToFirst();

					Date itemStartTime = null, itemEndTime = null;
					String itemMemo = "";

					// Dates are stored as yyyy-MM-dd HH:mm:ss text; Locale.US keeps parsing
					// independent of the device locale.
					try {
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss", Locale.US);

						itemStartTime = dateFormat
								.parse(timelineItemCursor.getString(timelineItemCursor
										.getColumnIndex("start_date_time")));
						itemEndTime = dateFormat
								.parse(timelineItemCursor.getString(timelineItemCursor
										.getColumnIndex("end_date_time")));
						itemMemo = timelineItemCursor
								.getString(timelineItemCursor
										.getColumnIndex("memo"));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					timelineItemCursor.close();

					Log.i("timeline", "onclickListener starttime = "
							+ itemStartTime);
					Log.i("timeline", "onclickListener endtime = "
							+ itemEndTime);

					Calendar itemStartTimeCal = Calendar.getInstance();
					Calendar itemEndTimeCal = Calendar.getInstance();

					itemStartTimeCal.setTime(itemStartTime);
					itemEndTimeCal.setTime(itemEndTime);

					// Duration in whole seconds from the millisecond difference of the stored
					// times.
					int totalElapsedTime = (int) ((itemEndTime.getTime() - itemStartTime
							.getTime()) / 1000);

					// The edit call carries the id, the category name and color captured when the
					// block was drawn, the memo, and the stored times with 1-based months.
					intent.putExtra("timelogId", timelogId);
					intent.putExtra("calltype", SaveLogActivity.CALLTYPE_EDITLOG);
					intent.putExtra("categoryName", categoryNameForClick);
					intent.putExtra("categoryColor", categoryColorForClick);
					intent.putExtra("categoryMemo", itemMemo);

					intent.putExtra("time", totalElapsedTime);

					intent.putExtra("startYear",
							itemStartTimeCal.get(Calendar.YEAR));
					intent.putExtra("startMonth",
							itemStartTimeCal.get(Calendar.MONTH) + 1);
					intent.putExtra("startDate",
							itemStartTimeCal.get(Calendar.DATE));
					intent.putExtra("startHour",
							itemStartTimeCal.get(Calendar.HOUR_OF_DAY));
					intent.putExtra("startMinute",
							itemStartTimeCal.get(Calendar.MINUTE));
					intent.putExtra("startSecond",
							itemStartTimeCal.get(Calendar.SECOND));

					intent.putExtra("endYear",
							itemEndTimeCal.get(Calendar.YEAR));
					intent.putExtra("endMonth",
							itemEndTimeCal.get(Calendar.MONTH) + 1);
					intent.putExtra("endDate",
							itemEndTimeCal.get(Calendar.DATE));
					intent.putExtra("endHour",
							itemEndTimeCal.get(Calendar.HOUR_OF_DAY));
					intent.putExtra("endMinute",
							itemEndTimeCal.get(Calendar.MINUTE));
					intent.putExtra("endSecond",
							itemEndTimeCal.get(Calendar.SECOND));

					// Started without a request code, unlike the add flow.
					activity.startActivity(intent);
				}
			};
			timelineItem.setOnClickListener(onTimelineItemClickListener);
		}
	}

	/**
	 * Redraws the stored logs of the timeline date: updates the subtitle, clears old blocks, draws
	 * each log clipped to the day, then redraws the current-time line. In LOGGING state the live
	 * blocks and the time line are kept and only their visibility is refreshed.
	 */
	@TargetApi(16)
	public static void drawStoredItems(MainActivity activity) {

		Calendar timelineDate = activity.getTimelineDate();
		LoggingCategoryThread loggingCategory = activity.getLoggingCategoryThread();
		int dayStartTime = activity.getDayStartTime();
		MainActivity.LoggingState state = activity.getState();
		
		FrameLayout timelineFrame = (FrameLayout) activity
				.findViewById(R.id.timeline_frame);

		setTimelineSubtitle(activity);
		
		if (state == MainActivity.LoggingState.LOGGING) {
			Log.i("timeline", "makeTimeline, LOGGING STATE");
			
			Date startLogDate = loggingCategory.mStartLogDateCal.getTime();
			
			LinearLayout timelineItem = (LinearLayout) timelineFrame
					.findViewWithTag("LOGGING_CATEGORY");
			LinearLayout timelineYesterdayItem = (LinearLayout) timelineFrame
					.findViewWithTag("LOGGING_CATEGORY_YESTERDAY");
			LinearLayout timelineBar = (LinearLayout) timelineFrame
					.findViewWithTag("timelineBar");
			
			// Once the log is split at the day start, the yesterday block is checked against the
			// log's real start and today's block against today's day-start instant.
			if(loggingCategory.isYesterdayPresented){
				// notice: yesterday added data should be in separated LinearLayout
				
				if(timelineYesterdayItem != null){
					Log.i("timeline", "makeTimeline, Yesterday Visibility");
					timelineYesterdayItem.setVisibility(checkLoggingItemVisibility(activity, startLogDate));
				}
				if((timelineItem != null)){
					Log.i("timeline", "makeTimeline, Today Visibility");
					Calendar dayStartTimeCal = Calendar.getInstance();
					
					// Today's block begins at today's dayStartTime, so its visibility is tested
					// with that instant rather than the log's real start.
					dayStartTimeCal.set(dayStartTimeCal.get(Calendar.YEAR), 
										dayStartTimeCal.get(Calendar.MONTH), 
										dayStartTimeCal.get(Calendar.DATE), 
										dayStartTime, 
										0,
										0);
					timelineItem.setVisibility(checkLoggingItemVisibility(activity, dayStartTimeCal.getTime()));
				}
				
			}else{
				if((timelineItem != null)){
					timelineItem.setVisibility(checkLoggingItemVisibility(activity, startLogDate));
				}
			}

			// Removes every child from index 1 on except the two live blocks and the time line;
			// the index advances only when a child is kept, because a removal shifts the next
			// child into position i. The child at index 0 is never touched.
			for (int i = 1; i < timelineFrame.getChildCount();) {
				if (i != timelineFrame.indexOfChild(timelineItem)
						&& i != timelineFrame.indexOfChild(timelineYesterdayItem)
						&& i != timelineFrame.indexOfChild(timelineBar)) {
					Log.i("timeline", "remove DB item logging state");
					timelineFrame.removeViewAt(i);
				} else {
					Log.i("timeline", "timeline item! not remove");
					i++;
				}
			}

		} else {
			// Not logging: every child after the first is removed, including live blocks, the time
			// line and any ADD_LOG placeholder.
			timelineFrame.removeViews(1, timelineFrame.getChildCount() - 1);
			Log.i("timeline", "remove DB item not logging");
		}

		DbHelper db = DbHelper.getInstance(activity);
		// query the logs of the timeline date
		SimpleDateFormat dbSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

		// The query gets the timeline date as yyyy-MM-dd plus the day start hour; each returned
		// row is drawn in turn.
		Cursor itemCursor = db.getTimelog(dbSdf.format(timelineDate.getTime()), dayStartTime);
		itemCursor.moveToFirst();

		while (!itemCursor.isAfterLast()) {
			// loop this block until itemCursor is past the last line
			Log.i("timeline", "getting item from DB");

			Date itemStartTime = null, itemEndTime = null;
			String itemMemo = "";

			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.US);
				itemStartTime = dateFormat.parse(itemCursor.getString(itemCursor
						.getColumnIndex("start_date_time")));
				itemEndTime = dateFormat.parse(itemCursor.getString(itemCursor
						.getColumnIndex("end_date_time")));
				// The memo is read only when the cursor has that column; getColumnIndex returns -1
				// otherwise and itemMemo stays empty.
				if (itemCursor.getColumnIndex("memo") != -1)
					itemMemo = itemCursor.getString(itemCursor
							.getColumnIndex("memo"));

			} catch (ParseException e) {
				e.printStackTrace();
			}
			Log.i("timeline",
					"Item start time = "
							+ itemCursor.getString(itemCursor
									.getColumnIndex("start_date_time")));

			// bounds of the timeline day, from dayStartTime to the next day's dayStartTime
			Calendar dayStartTimeCal = Calendar.getInstance();
			Calendar dayEndTimeCal = Calendar.getInstance();
			dayStartTimeCal.set(timelineDate.get(Calendar.YEAR),
					timelineDate.get(Calendar.MONTH),
					timelineDate.get(Calendar.DATE), dayStartTime, 0, 0);
			dayEndTimeCal.set(timelineDate.get(Calendar.YEAR),
					timelineDate.get(Calendar.MONTH),
					timelineDate.get(Calendar.DATE), dayStartTime, 0, 0);
			dayEndTimeCal.add(Calendar.DATE, 1);

			// check if needs to change day.
			// it means that this log is from previous date
			// we have to clip this item only on this day's block

			if (itemStartTime.before(dayStartTimeCal.getTime()))
				itemStartTime = dayStartTimeCal.getTime();
			// Clipping both ends keeps the block inside this day's grid: with dayStartTime 6, a
			// log from 4:00 to 7:30 on the timeline date starts at 6:00 and lasts 5400 s, and one
			// running past the next day's 6:00 ends there.
			if (itemEndTime.after(dayEndTimeCal.getTime()))
				itemEndTime = dayEndTimeCal.getTime();

			// in seconds
			int elapsedTime = (int) ((itemEndTime.getTime() - itemStartTime
					.getTime()) / 1000);
			Log.i("timeline", "item elapsed time = " + String.valueOf(elapsedTime));

			Log.i("timeline", "DB Item Added. index is " + String.valueOf(itemCursor
					.getLong(itemCursor.getColumnIndex("_id"))));
			// Each block is drawn with its row's _id, so clicking it opens that log.
			addItem(activity,
					itemCursor.getLong(itemCursor.getColumnIndex("_id")),
					itemStartTime, elapsedTime, itemMemo);

			itemCursor.moveToNext();
		}
		itemCursor.close();
		// The time line is redrawn last, so it is added after the blocks and drawn over them.
		drawCurrentBar(activity);
	}

	/**
	 * True when now is past today's dayStartTime and startLogDate is before it, meaning the
	 * logging crossed into a new timeline day. With dayStartTime 6, a log started at 23:00
	 * yesterday gives true at 7:00 but false at 5:00, since today's start hour has not yet come.
	 */
	public static Boolean checkDayPassed(MainActivity activity, Date startLogDate) {
		// check if there's time from past to next day
		
		int dayStartTime = activity.getDayStartTime();
		Calendar currentTimeCal = Calendar.getInstance();
		Calendar dayStartTimeCal = Calendar.getInstance();
		dayStartTimeCal.set(currentTimeCal.get(Calendar.YEAR),
				currentTimeCal.get(Calendar.MONTH),
				currentTimeCal.get(Calendar.DATE), dayStartTime, 0, 0);

		if (currentTimeCal.getTime().after(dayStartTimeCal.getTime())
				&& startLogDate.before(dayStartTimeCal.getTime())) {
			return true;
		} else {
			Log.i("timeline", "checkdaypassed false");
			return false;
		}
	}
	
	/**
	 * Posting defers the scroll until the view has been laid out; the target is 135dp above the
	 * current-time position, leaving the line below the top of the screen.
	 */
	public static void movesToCurrentTime(final MainActivity activity) {
		final ScrollView timelineScroll = (ScrollView) activity
				.findViewById(R.id.timeline_scroll);

		timelineScroll.post(new Runnable() {
			public void run() {
				// set first popup position little lower than current bar
				timelineScroll.scrollTo(0, getCurrentTimelinePosition(activity)
						- Library.dpToPx(activity, 135));
			}
		});
	}
	
	/**
	 * Returns the y of now on the grid, on the same scale as the block top margins, adding 24
	 * hours before dayStartTime. With dayStartTime 6 at 1:30: 45 + (1 + 24 - 6) * 90 + 20 =
	 * 1775dp.
	 */
	public static int getCurrentTimelinePosition(MainActivity activity) {
		int dayStartTime = activity.getDayStartTime();
		Calendar currentTimeCal = Calendar.getInstance();
		// calculate current timeline bar position
		if (currentTimeCal.get(Calendar.HOUR_OF_DAY) < dayStartTime)// next day
																					// after
																					// midnight
			return 
					Library.dpToPx(activity, 
								   ((currentTimeCal.get(Calendar.MINUTE) * 3) / 2) + 
								   ((currentTimeCal.get(Calendar.HOUR_OF_DAY) + 24 - dayStartTime) * 90 + 20));
		else
			return 
					Library.dpToPx(activity, 
							((currentTimeCal.get(Calendar.MINUTE) * 3) / 2) + 
							((currentTimeCal.get(Calendar.HOUR_OF_DAY) - dayStartTime) * 90 + 20));
	}

	/**
	 * Removes any existing time line and adds it back only when the displayed timeline day
	 * contains now: the same calendar date at or after dayStartTime, or the previous date before
	 * it. For any other date the line stays detached and so disappears.
	 */
	public static void drawCurrentBar(MainActivity activity) {

		Calendar currentTimeCal = Calendar.getInstance();
		Calendar timelineDateCal = activity.getTimelineDate();
		int dayStartTime = activity.getDayStartTime();
		
		FrameLayout timelineFrame = (FrameLayout) activity.findViewById(R.id.timeline_frame);
		LinearLayout timelineBar = (LinearLayout) timelineFrame.findViewWithTag("timelineBar");
		if (timelineBar == null) {
			timelineBar = new LinearLayout(activity);
			timelineBar.setTag("timelineBar");
		} else {
			// if created bar existed
			Log.i("timelinebar", "Timeline Bar is removed!");
			timelineFrame.removeViewAt(timelineFrame
					.indexOfChild(timelineBar));
			timelineBar.removeAllViews();
		}

		// previousDayCal holds yesterday's date; a time before dayStartTime still belongs to
		// yesterday's timeline day.
		Calendar previousDayCal = Calendar.getInstance();
		previousDayCal.add(Calendar.DATE, -1);

		// if current time's date is in selected time's date and is later than
		// dayStartTime,
		if ((isSameDate(currentTimeCal, timelineDateCal) && currentTimeCal
				.get(Calendar.HOUR_OF_DAY) >= dayStartTime)

				|| // if current time is in selected time's next day and is
					// earlier than dayStartTime
				(isSameDate(previousDayCal, timelineDateCal) && currentTimeCal
						.get(Calendar.HOUR_OF_DAY) < dayStartTime)) {

			FrameLayout.LayoutParams timelineBarParams = new FrameLayout.LayoutParams(
					Library.dpToPx(activity, 210),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			timelineBar.setOrientation(LinearLayout.HORIZONTAL);
			timelineBar.setLayoutParams(timelineBarParams);
			timelineBar.setPadding(0, 0, Library.dpToPx(activity, 10), 0);

			// The gray part (weight 1) and the red part (weight 9) both take the current position
			// as top margin, so the line sits at that y inside the wrap-content container.
			View longBar = new View(activity);
			LinearLayout.LayoutParams longbarParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					Library.dpToPx(activity, 1.3f), 1);
			longbarParams.setMargins(0, Timeline.getCurrentTimelinePosition(activity),
					0, 0);
			longBar.setLayoutParams(longbarParams);
			longBar.setBackgroundColor(Color.rgb(221, 221, 221));

			View shortBar = new View(activity);
			LinearLayout.LayoutParams shortbarParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					Library.dpToPx(activity, 1.3f), 9);
			shortbarParams.setMargins(0, Timeline.getCurrentTimelinePosition(activity),
					0, 0);
			shortBar.setLayoutParams(shortbarParams);
			shortBar.setBackgroundColor(Color.rgb(255, 0, 0));

			timelineBar.addView(longBar);
			timelineBar.addView(shortBar);
			timelineFrame.addView(timelineBar);
			Log.i("timelinebar", "Timeline Bar created");
		}
	}

	// compares year, month and day of month
	public static boolean isSameDate(Calendar firstCal, Calendar secondCal) {
		// Hours and smaller fields are not compared, so any two instants on the same calendar date
		// match.
		return firstCal.get(Calendar.YEAR) == secondCal.get(Calendar.YEAR)
				&& firstCal.get(Calendar.MONTH) == secondCal.get(Calendar.MONTH)
				&& firstCal.get(Calendar.DATE) == secondCal.get(Calendar.DATE);
	}
	
	/**
	 * Shows the timeline date's month as an English name followed by a space, and its day through
	 * Library.getTwoDigitsNumber.
	 */
	public static void setTimelineSubtitle(MainActivity activity) {
		// show timeline's subtitle with month and date
		Calendar timelineDate = activity.getTimelineDate();
		TextView timelineSubtitleMonth = (TextView) activity
				.findViewById(R.id.timeline_subtitle_month);
		TextView timelineSubtitleDate = (TextView) activity
				.findViewById(R.id.timeline_subtitle_date);

		// Calendar.MONTH is 0-based, matching the index into the month-name array.
		timelineSubtitleMonth.setText(new DateFormatSymbols(Locale.US)
				.getMonths()[timelineDate.get(Calendar.MONTH)] + " ");

		timelineSubtitleDate.setText(Library.getTwoDigitsNumber(timelineDate
				.get(Calendar.DATE)));
	}
	
	/**
	 * Draws the live block for the running log. If it crossed today's dayStartTime it is split:
	 * the part before the day start is drawn once, guarded by isYesterdayPresented, and the part
	 * from the day start to now is redrawn on each call; otherwise one block covers mElapsedTime
	 * seconds from the log's start.
	 */
	public static void addLoggingTimelineItem(MainActivity activity) {
		// check which date of log start, and receive data accordingly
		LoggingCategoryThread loggingCategory = activity.getLoggingCategoryThread();
		int dayStartTime = activity.getDayStartTime();
		
		Date startLogDateTime = loggingCategory.mStartLogDateCal.getTime();
		int elapsedTime_Today, elapsedTime_Yesterday;
		Calendar currentTimeCal = Calendar.getInstance();
		
		if (Timeline.checkDayPassed(activity, startLogDateTime)) {
			// draw yesterday bar
			if(!loggingCategory.isYesterdayPresented ){
				Calendar dayEndTimeCal = Calendar.getInstance();
				dayEndTimeCal.set(dayEndTimeCal.get(Calendar.YEAR),
						dayEndTimeCal.get(Calendar.MONTH),
						dayEndTimeCal.get(Calendar.DATE), dayStartTime, 0, 0);
	
				// Seconds from the log start to today's dayStartTime; a start at 23:00 with
				// dayStartTime 6 gives 25200 s.
				elapsedTime_Yesterday = (int) ((dayEndTimeCal.getTime().getTime() - startLogDateTime
						.getTime()) / 1000);
				// The flag is set only after this call because addItem reads it to route this
				// block to the YESTERDAY tag; set earlier, both parts would share the
				// LOGGING_CATEGORY view.
				addItem(activity, -1L, startLogDateTime, elapsedTime_Yesterday, "");
				
				loggingCategory.isYesterdayPresented = true;
			}
			
			Calendar dayStartTimeCal = Calendar.getInstance();
			dayStartTimeCal.set(dayStartTimeCal.get(Calendar.YEAR),
					dayStartTimeCal.get(Calendar.MONTH),
					dayStartTimeCal.get(Calendar.DATE), dayStartTime, 0, 0);
			
			// The int cast applies to the millisecond difference before dividing; that difference
			// is under one day, at most about 86.4 million, which fits in an int.
			elapsedTime_Today = (int) (currentTimeCal.getTime().getTime() 
					- dayStartTimeCal.getTime().getTime()) / 1000;
			
			// This part starts exactly at the day start, so checkDayPassed inside addItem sees no
			// earlier start and the LOGGING_CATEGORY view is used.
			addItem(activity, -1L, dayStartTimeCal.getTime(), elapsedTime_Today, "");

		} else {
			addItem(activity, -1L, startLogDateTime, loggingCategory.mElapsedTime, "");
		}
	}
	
	/**
	 * Returns VISIBLE when startLogDateTime falls within the displayed timeline day, GONE
	 * otherwise. The window runs from 59:59 past the hour before dayStartTime on the timeline date
	 * to the same time a day later, both bounds exclusive, so a start exactly at the day start
	 * counts. With dayStartTime 0, hour -1 rolls back to 23:59:59 of the previous date through the
	 * lenient Calendar.
	 */
	private static int checkLoggingItemVisibility(MainActivity activity, Date startLogDateTime){
		Calendar timelineDate = activity.getTimelineDate();
		int dayStartTime = activity.getDayStartTime();
		
		Calendar timelineStartTimeCal = Calendar.getInstance();
		Calendar timelineEndTimeCal = Calendar.getInstance();
		
		timelineStartTimeCal.set(timelineDate.get(Calendar.YEAR), 
				timelineDate.get(Calendar.MONTH), 
				timelineDate.get(Calendar.DATE), 
				dayStartTime-1, 
				59, 
				59);
		timelineEndTimeCal.set(timelineDate.get(Calendar.YEAR), 
				timelineDate.get(Calendar.MONTH), 
				timelineDate.get(Calendar.DATE), 
				dayStartTime - 1, 
				59, 
				59);
		timelineEndTimeCal.add(Calendar.DATE, 1);
		
		if(startLogDateTime.after(timelineStartTimeCal.getTime()) &&
				startLogDateTime.before(timelineEndTimeCal.getTime())){
			Log.i("timeline", "checkvisibility VISIBLE");
			return View.VISIBLE;
		}else{
			Log.i("timeline", "checkvisibility GONE");
			return View.GONE;
		}
	}
}
