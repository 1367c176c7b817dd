/*
 * Lets the user move the start and end of a time range by single hours or minutes and returns the
 * chosen range to the calling activity. onCreate reads twelve integer date parts and a call type
 * from the launching intent into the fields, draws them and colours the confirm button. Each arrow
 * press in onDateClickHandler moves one edge through editStartDate or editEndDate, which refuse
 * moves into the future or past the other edge, then redraws and recolours. onConfirmClickListener
 * checks the minimum span and that the range ends before now before returning every part with
 * RESULT_OK, while cancel and back return RESULT_CANCELED. Every user action is also sent as an
 * analytics event labelled with the call type.
 */
package com.brivetor.timeloglite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.timeloglite.library.Library;
import com.brivetor.timeloglite.sirasschart.SirassFigure;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SaveLogSetDatePopUpActivity extends Activity {

	/**
	 * Start of the range as calendar parts with a 1-based month, or -2 for any part the intent did
	 * not carry. The edit buttons change only year through minute, so the seconds part keeps the
	 * value received.
	 */
	private int mRStartYear, mRStartMonth, mRStartDate, mRStartHour, mRStartMin, mRStartSec;
	/**
	 * End of the range, kept in the same form as the start fields.
	 */
	private int mREndYear, mREndMonth, mREndDate, mREndHour, mREndMin, mREndSec;
	/**
	 * Call type from the intent, used only as the label of every analytics event sent here; null
	 * if the extra is absent.
	 */
	private String mCallTypeStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window flags and the title request come before setContentView, because Android
		// refuses requestWindowFeature once content has been set.
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.activity_setdate_popup);

		Intent intent = getIntent();

		// A missing extra reads as -2 and is passed on unchanged; GregorianCalendar is lenient by
		// default, so it rolls such a value into a neighbouring unit instead of failing.
		mRStartYear = intent.getIntExtra("startYear", -2);
		mRStartMonth = intent.getIntExtra("startMonth", -2);
		mRStartDate = intent.getIntExtra("startDate", -2);
		mRStartHour = intent.getIntExtra("startHour", -2);
		mRStartMin = intent.getIntExtra("startMinute", -2);
		mRStartSec = intent.getIntExtra("startSecond", -2);
		mREndYear = intent.getIntExtra("endYear", -2);
		mREndMonth = intent.getIntExtra("endMonth", -2);
		mREndDate = intent.getIntExtra("endDate", -2);
		mREndHour = intent.getIntExtra("endHour", -2);
		mREndMin = intent.getIntExtra("endMinute", -2);
		mREndSec = intent.getIntExtra("endSecond", -2);
		mCallTypeStr = intent.getStringExtra("CallType");

		setInitializeDate();

		// A SirassFigure set up as RECT_FULL in white, with sizes of 6, 18 and 18 dp converted to
		// pixels, goes into the cancel icon container, and an identical one goes into the confirm
		// icon container.
		SirassFigure ci = new SirassFigure(this);
		ci.SetFigure(SirassFigure.RECT_FULL, Color.parseColor("#ffffff"), Library.dpToPx(this, 6.0F),
				Library.dpToPx(this, 18.0F), Library.dpToPx(this, 18.0F));
		LinearLayout cl = (LinearLayout) findViewById(R.id.setdate_popup_cancel_icon);
		cl.addView(ci);

		SirassFigure co = new SirassFigure(this);
		co.SetFigure(SirassFigure.RECT_FULL, Color.parseColor("#ffffff"), Library.dpToPx(this, 6.0F),
				Library.dpToPx(this, 18.0F), Library.dpToPx(this, 18.0F));
		LinearLayout cnl = (LinearLayout) findViewById(R.id.setdate_popup_confirm_icon);
		cnl.addView(co);

		// Called only for its side effect of colouring the confirm area for the initial range; the
		// return value is ignored here.
		isMoreThanMinimumMinute(3);
		
		Tracker t = ((timeloglite) this.getApplication()).getTracker(
				timeloglite.TrackerName.APP_TRACKER);

		t.setScreenName("SaveLogSetDatePopUpActivity");

		t.send(new HitBuilders.AppViewBuilder().build());

	}

	public void onBackPressed() {
		super.onBackPressed();

		Tracker t = ((timeloglite) this.getApplication()).getTracker(
				timeloglite.TrackerName.APP_TRACKER);

		t.send((new HitBuilders.EventBuilder())
				.setCategory("SaveLogSetDatePopUpActivity")
				.setAction("Backkey Press").setLabel(mCallTypeStr).build());

		// Back ends the popup with RESULT_CANCELED and no data, the same as the cancel button.
		setResult(RESULT_CANCELED);
		finish();
	}

	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	public void onResume() {
		super.onResume();
	}

	public void onConfirmClickListener(View v) {

		Tracker t = ((timeloglite) this.getApplication()).getTracker(
				timeloglite.TrackerName.APP_TRACKER);

		t.send((new HitBuilders.EventBuilder())
				.setCategory("SaveLogSetDatePopUpActivity")
				.setAction("Confirm Button Click").setLabel(mCallTypeStr)
				.build());

		// The span is in seconds from the start's date, hour and minute to the end's; seconds are
		// ignored. Example: 23:50 to 00:10 of the next day gives 1200, and a day later 87600.
		int returnTime = (int) ((new GregorianCalendar(mREndYear, mREndMonth - 1, mREndDate,
				mREndHour, mREndMin).getTimeInMillis() - new GregorianCalendar(mRStartYear,
				mRStartMonth - 1, mRStartDate, mRStartHour, mRStartMin).getTimeInMillis()) / 1000);

		// The result carries the span and every start and end part, with months still 1-based and
		// seconds as received.
		Intent timeset = new Intent();
		timeset.putExtra("RETURN_TIME", returnTime);
		timeset.putExtra("RTS_YEAR", mRStartYear);
		timeset.putExtra("RTS_MONTH", mRStartMonth);
		timeset.putExtra("RTS_DATE", mRStartDate);
		timeset.putExtra("RTS_HOUR", mRStartHour);
		timeset.putExtra("RTS_MIN", mRStartMin);
		timeset.putExtra("RTS_SEC", mRStartSec);
		timeset.putExtra("RTE_YEAR", mREndYear);
		timeset.putExtra("RTE_MONTH", mREndMonth);
		timeset.putExtra("RTE_DATE", mREndDate);
		timeset.putExtra("RTE_HOUR", mREndHour);
		timeset.putExtra("RTE_MIN", mREndMin);
		timeset.putExtra("RTE_SEC", mREndSec);

		// Both checks run before the branch, and isMoreThanMinimumMinute also recolours the
		// confirm area. The minimum span wins. For example, 10:00 to 10:02 shows the 3-minute
		// message. 10:00 to 10:05 with the end later than now shows the failure message instead,
		// and the popup stays open.
		boolean isPositiveTime = isValidDateTime();
		boolean isThreeminutes = isMoreThanMinimumMinute(3);

		if (!isThreeminutes) {
			Toast toast = Toast.makeText(
					this,
					this.getResources()
							.getString(R.string.savelog_time_3_minute),
					Toast.LENGTH_SHORT);
			toast.show();
		} else if (isPositiveTime) {
			setResult(RESULT_OK, timeset);
			finish();
		} else if (!isPositiveTime) {
			Toast toast = Toast.makeText(this, this.getResources()
					.getString(R.string.savelog_time_fail), Toast.LENGTH_SHORT);
			toast.show();
		}

	}

	public void onCancelClickListener(View v) {

		Tracker t = ((timeloglite) this.getApplication()).getTracker(
				timeloglite.TrackerName.APP_TRACKER);

		t.send((new HitBuilders.EventBuilder())
				.setCategory("SaveLogSetDatePopUpActivity")
				.setAction("Cancel Button Click").setLabel(mCallTypeStr)
				.build());

		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Maps each of the eight arrow buttons to a one-unit move of the start or end hour or minute.
	 * The view is redrawn only when the edit is accepted, so a refused move leaves both the fields
	 * and the screen unchanged, with no message.
	 */
	public void onDateClickHandler(View v) {
		Tracker t = ((timeloglite) this.getApplication()).getTracker(
				timeloglite.TrackerName.APP_TRACKER);

		switch (v.getId()) {

		case R.id.setdate_start_next_hour:

			t.send(new HitBuilders.EventBuilder()
					.setCategory("SaveLogSetDatePopUpActivity")
					.setAction("+ Start Hour").setLabel(mCallTypeStr).build());

			if (editStartDate(Calendar.HOUR_OF_DAY, 1)) {
				setDateView();
			}
			break;

		case R.id.setdate_start_next_min:

			t.send(new HitBuilders.EventBuilder()
					.setCategory("SaveLogSetDatePopUpActivity")
					.setAction("+ Start Min").setLabel(mCallTypeStr).build());

			if (editStartDate(Calendar.MINUTE, 1)) {
				setDateView();
			}
			break;

		case R.id.setdate_start_prev_hour:

			t.send(new HitBuilders.EventBuilder()
					.setCategory("SaveLogSetDatePopUpActivity")
					.setAction("- Start Hour").setLabel(mCallTypeStr).build());

			if (editStartDate(Calendar.HOUR_OF_DAY, -1)) {
				setDateView();
			}
			break;

		case R.id.setdate_start_prev_min:

			t.send(new HitBuilders.EventBuilder()
					.setCategory("SaveLogSetDatePopUpActivity")
					.setAction("- Start Min").setLabel(mCallTypeStr).build());

			if (editStartDate(Calendar.MINUTE, -1)) {
				setDateView();
			}
			break;

		case R.id.setdate_end_next_hour:

			t.send(new HitBuilders.EventBuilder()
					.setCategory("SaveLogSetDatePopUpActivity")
					.setAction("+ End Hour").setLabel(mCallTypeStr).build());

			if (editEndDate(Calendar.HOUR_OF_DAY, 1)) {
				setDateView();
			}
			break;
		case R.id.setdate_end_next_min:

			t.send(new HitBuilders.EventBuilder()
					.setCategory("SaveLogSetDatePopUpActivity")
					.setAction("+ End Min").setLabel(mCallTypeStr).build());

			if (editEndDate(Calendar.MINUTE, 1)) {
				setDateView();
			}
			break;
		case R.id.setdate_end_prev_hour:

			t.send(new HitBuilders.EventBuilder()
					.setCategory("SaveLogSetDatePopUpActivity")
					.setAction("- End Hour").setLabel(mCallTypeStr).build());

			if (editEndDate(Calendar.HOUR_OF_DAY, -1)) {
				setDateView();
			}
			break;
		case R.id.setdate_end_prev_min:

			t.send(new HitBuilders.EventBuilder()
					.setCategory("SaveLogSetDatePopUpActivity")
					.setAction("- End Min").setLabel(mCallTypeStr).build());

			if (editEndDate(Calendar.MINUTE, -1)) {
				setDateView();
			}
			break;
		default:
			break;
		}

		// Runs after every press, accepted or not, so the confirm colour follows the current span.
		isMoreThanMinimumMinute(3);

	}

	/**
	 * The date shows as year / month / day, passing month and day through
	 * Library.getTwoDigitsNumber. Hour and minute go through String.valueOf with no padding, so
	 * 9:05 shows as 9 and 5.
	 */
	private void setInitializeDate() {
		TextView startDateView = (TextView) findViewById(R.id.setdate_start_monthdate);
		TextView startTimeHourView = (TextView) findViewById(R.id.setdate_start_hour);
		TextView startTimeMinView = (TextView) findViewById(R.id.setdate_start_min);
		TextView endDateView = (TextView) findViewById(R.id.setdate_end_monthdate);
		TextView endTimeHourView = (TextView) findViewById(R.id.setdate_end_hour);
		TextView endTimeMinView = (TextView) findViewById(R.id.setdate_end_min);

		startDateView.setText(new StringBuilder().append(mRStartYear)
				.append(" / ")
				.append(Library.getTwoDigitsNumber(mRStartMonth)).append(" / ")
				.append(Library.getTwoDigitsNumber(mRStartDate)).toString());

		startTimeHourView.setText(String.valueOf(mRStartHour));
		startTimeMinView.setText(String.valueOf(mRStartMin));

		endDateView.setText(new StringBuilder().append(mREndYear).append(" / ")
				.append(Library.getTwoDigitsNumber(mREndMonth)).append(" / ")
				.append(Library.getTwoDigitsNumber(mREndDate)).toString());

		endTimeHourView.setText(String.valueOf(mREndHour));
		endTimeMinView.setText(String.valueOf(mREndMin));

	}

	/**
	 * Same rendering as setInitializeDate, used to refresh the screen after an accepted edit.
	 */
	private void setDateView() {
		TextView startDateView = (TextView) findViewById(R.id.setdate_start_monthdate);
		TextView startTimeHourView = (TextView) findViewById(R.id.setdate_start_hour);
		TextView startTimeMinView = (TextView) findViewById(R.id.setdate_start_min);
		TextView endDateView = (TextView) findViewById(R.id.setdate_end_monthdate);
		TextView endTimeHourView = (TextView) findViewById(R.id.setdate_end_hour);
		TextView endTimeMinView = (TextView) findViewById(R.id.setdate_end_min);

		startDateView.setText(new StringBuilder().append(mRStartYear)
				.append(" / ")
				.append(Library.getTwoDigitsNumber(mRStartMonth)).append(" / ")
				.append(Library.getTwoDigitsNumber(mRStartDate)).toString());

		startTimeHourView.setText(String.valueOf(mRStartHour));
		startTimeMinView.setText(String.valueOf(mRStartMin));

		endDateView.setText(new StringBuilder().append(mREndYear).append(" / ")
				.append(Library.getTwoDigitsNumber(mREndMonth)).append(" / ")
				.append(Library.getTwoDigitsNumber(mREndDate)).toString());

		endTimeHourView.setText(String.valueOf(mREndHour));
		endTimeMinView.setText(String.valueOf(mREndMin));

	}

	/**
	 * Builds the start with seconds and milliseconds zeroed, applies Calendar.add to the given
	 * field (HOUR_OF_DAY or MINUTE), then compares the result with now and with the end. add
	 * carries into larger units: a start at 00:00 on the first of a month moved back one minute
	 * becomes 23:59 on the previous month's last day, and all five parts are copied back. Returns
	 * true only when the fields changed.
	 */
	private boolean editStartDate(int flag, int editValue) {
		boolean result = false;

		Calendar editedStartDateCal = Calendar.getInstance();
		editedStartDateCal.set(mRStartYear, mRStartMonth - 1, mRStartDate,
				mRStartHour, mRStartMin, 0);
		editedStartDateCal.set(Calendar.MILLISECOND, 0);
		editedStartDateCal.add(flag, editValue);
		Date editedStartDate = editedStartDateCal.getTime();

		Date currentDate = Calendar.getInstance().getTime();

		// The end is also taken without its seconds. Only a strictly later start is refused, so an
		// edited start equal to the end passes.
		Calendar endDateCal = Calendar.getInstance();
		endDateCal.set(mREndYear, mREndMonth - 1, mREndDate, mREndHour,
				mREndMin, 0);
		endDateCal.set(Calendar.MILLISECOND, 0);
		Date endDate = endDateCal.getTime();

		// a start in the future or after the end is rejected
		if (editedStartDate.after(currentDate)) {

		} else if (editedStartDate.after(endDate)) {

		} else {
			mRStartYear = editedStartDateCal.get(Calendar.YEAR);
			// Calendar months are 0-based, hence the +1 to return to the field's 1-based month.
			mRStartMonth = editedStartDateCal.get(Calendar.MONTH) + 1;
			mRStartDate = editedStartDateCal.get(Calendar.DATE);
			mRStartHour = editedStartDateCal.get(Calendar.HOUR_OF_DAY);
			mRStartMin = editedStartDateCal.get(Calendar.MINUTE);
			result = true;
		}

		return result;
	}

	/**
	 * Mirror of editStartDate for the end edge: an end equal to the start is allowed, while an
	 * earlier end or one after the current moment is refused. Example: with the start at 10:00 and
	 * the end at 10:01, one minus-minute press gives 10:00 and is accepted, and a second press
	 * gives 09:59 and is refused.
	 */
	private boolean editEndDate(int flag, int editValue) {
		boolean result = false;

		Calendar editedEndDateCal = Calendar.getInstance();
		editedEndDateCal.set(mREndYear, mREndMonth - 1, mREndDate, mREndHour,
				mREndMin, 0);
		editedEndDateCal.set(Calendar.MILLISECOND, 0);
		editedEndDateCal.add(flag, editValue);
		Date editedEndDate = editedEndDateCal.getTime();

		Date currentDate = Calendar.getInstance().getTime();

		Calendar startDateCal = Calendar.getInstance();
		startDateCal.set(mRStartYear, mRStartMonth - 1, mRStartDate, mRStartHour,
				mRStartMin, 0);
		startDateCal.set(Calendar.MILLISECOND, 0);
		Date startDate = startDateCal.getTime();

		// an end in the future or before the start is rejected
		if (editedEndDate.after(currentDate)) {

		} else if (editedEndDate.before(startDate)) {

		} else {
			mREndYear = editedEndDateCal.get(Calendar.YEAR);
			mREndMonth = editedEndDateCal.get(Calendar.MONTH) + 1;
			mREndDate = editedEndDateCal.get(Calendar.DATE);
			mREndHour = editedEndDateCal.get(Calendar.HOUR_OF_DAY);
			mREndMin = editedEndDateCal.get(Calendar.MINUTE);
			result = true;
		}
		return result;

	}

	/**
	 * True only when start is strictly before end and end is strictly before the current moment,
	 * both using their stored seconds. Unlike the edit checks, equal start and end fail here.
	 */
	private boolean isValidDateTime() {
		Calendar cDTStart = new GregorianCalendar(mRStartYear, mRStartMonth - 1,
				mRStartDate, mRStartHour, mRStartMin, mRStartSec);

		Calendar cDTEnd = new GregorianCalendar(mREndYear, mREndMonth - 1,
				mREndDate, mREndHour, mREndMin, mREndSec);

		Calendar cDCurrent = Calendar.getInstance();

		if (cDTStart.before(cDTEnd) && cDTEnd.before(cDCurrent)) {
			return true;
		} else {
			return false;
		}
	}

	// at least min minutes...
	private boolean isMoreThanMinimumMinute(int min) {
		// result is true when the span is too short; the method returns its inverse, so true means
		// at least min minutes.
		boolean result = false;
		Calendar cDTStart = new GregorianCalendar(mRStartYear, mRStartMonth - 1,
				mRStartDate, mRStartHour, mRStartMin, mRStartSec);

		Calendar cDTEnd = new GregorianCalendar(mREndYear, mREndMonth - 1,
				mREndDate, mREndHour, mREndMin, mREndSec);

		// Integer division truncates toward zero, so 2 minutes 59 seconds counts as 2 and fails a
		// minimum of 3. A negative span gives a negative count and fails too.
		long elapsedMinutes = (cDTEnd.getTimeInMillis() - cDTStart
				.getTimeInMillis()) / 1000 / 60;

		if (elapsedMinutes < min) {
			result = true;
		} else {
			result = false;
		}

		// Light grey marks a span below the minimum and rgb(0, 216, 255) a long enough one. This
		// sets colour only; onConfirmClickListener repeats the check itself.
		RelativeLayout cnl = (RelativeLayout) findViewById(R.id.setdate_popup_confirm_relative);

		if (result) {
			cnl.setBackgroundColor(Color.LTGRAY);
		} else {
			cnl.setBackgroundColor(Color.rgb(0, 216, 255));
		}

		return !result;
	}
}
