package com.brivetor.timeloglite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.util.SparseArray;

import com.brivetor.timeloglite.database.DbController;
import com.brivetor.timeloglite.database.DbHelper;
import com.brivetor.timeloglite.library.Library;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/** The rules the day's charts and the save screen rest on, on the app's own sample rows. */
public class RulesTest extends AppTest {

	private static Date time(String s) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s);
	}

	private static Calendar day(int year, int month, int date) {
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, date);
		return c;
	}

	private static List<String> starts(Cursor c) {
		List<String> starts = new ArrayList<>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) starts.add(c.getString(c.getColumnIndex("start_date_time")));
		c.close();
		return starts;
	}

	@Test
	public void realTimeCountsWholeMinutesInsideTheLogicalDayOnly() throws Exception {
		Calendar date = day(2013, 3, 23);
		// inside: 45 min 51 s counts 45
		assertEquals(45.0, Library.getRealTime(date, time("2013-03-23 09:15:43"), time("2013-03-23 10:01:34"), 5), 0);
		// starts before 05:00: counted from 05:00
		assertEquals(120.0, Library.getRealTime(date, time("2013-03-23 04:00:00"), time("2013-03-23 07:00:00"), 5), 0);
		// ends after 04:59:59 of the next day: counted to it
		assertEquals(359.0, Library.getRealTime(date, time("2013-03-23 23:00:00"), time("2013-03-24 06:00:00"), 5), 0);
		// both: no more than the day
		assertEquals(1439.0, Library.getRealTime(date, time("2013-03-23 01:00:00"), time("2013-03-24 09:00:00"), 5), 0);
		// day start 0: the day ends at 23:59:59 of the same date
		assertEquals(21.0, Library.getRealTime(date, time("2013-03-23 23:38:47"), time("2013-03-24 01:19:25"), 0), 0);
	}

	@Test
	public void dayQueryTakesLogsStartingOrEndingInTheWindow() {
		DbHelper db = seededDb();
		db.createTestInputTuples();

		// day start 0: the log from 23:38 on the 23rd ends inside the 24th
		List<String> day24 = starts(db.getTimelog("2013-03-24", 0));
		assertEquals("2013-03-23 23:38:47", day24.get(0));
		assertEquals(5, day24.size());
		// day start 4: the log from 03:38 to 06:19 on the 24th crosses 04:00, so both days hold it
		assertTrue(starts(db.getTimelog("2013-03-23", 4)).contains("2013-03-24 03:38:47"));
		List<String> day24From4 = starts(db.getTimelog("2013-03-24", 4));
		assertTrue(day24From4.contains("2013-03-24 03:38:47"));
		assertFalse(day24From4.contains("2013-03-23 23:38:47"));
	}

	@Test
	public void mergeSumsMinutesPerCategoryForTheDay() {
		DbHelper db = seededDb();
		db.createTestInputTuples();

		SparseArray<Double> merged = DbController.getMergedTimelogData(app(), day(2013, 3, 2), 0);
		// category 1: 45 + 25 minutes, category 2: 33 + 34
		assertEquals(70.0, merged.get(1), 0);
		assertEquals(67.0, merged.get(2), 0);
		assertEquals(4, merged.size());
		// the log across midnight counts only its part after 00:00 on the 24th
		assertEquals(79.0, DbController.getMergedTimelogData(app(), day(2013, 3, 24), 0).get(5), 0);
		assertNull(DbController.getMergedTimelogData(app(), day(2013, 3, 25), 0).get(1));
	}

	@Test
	public void duplicateQueryFindsEveryOverlapButNotTouchingLogs() {
		DbHelper db = seededDb();
		db.addTimelog("2013-03-02 10:00:00", "2013-03-02 11:00:00", 1, "");
		String[][] overlapping = {
				{"2013-03-02 09:00:00", "2013-03-02 12:00:00"}, // encloses it
				{"2013-03-02 10:15:00", "2013-03-02 10:45:00"}, // inside it
				{"2013-03-02 09:30:00", "2013-03-02 10:30:00"}, // over its start
				{"2013-03-02 10:30:00", "2013-03-02 11:30:00"}, // over its end
				{"2013-03-02 10:00:00", "2013-03-02 11:00:00"}, // the same span
		};
		for (String[] span : overlapping) {
			Cursor c = db.getDuplicateTimelog(span[0], span[1]);
			assertEquals(span[0] + " " + span[1], 1, c.getCount());
			c.close();
		}
		Cursor before = db.getDuplicateTimelog("2013-03-02 09:00:00", "2013-03-02 10:00:00");
		Cursor after = db.getDuplicateTimelog("2013-03-02 11:00:00", "2013-03-02 12:00:00");
		assertEquals(0, before.getCount() + after.getCount());
		before.close();
		after.close();
	}

	@Test
	public void categoryDateIsItsLatestLogStartAndTheDatabaseOpensAgainAfterClose() {
		DbHelper db = seededDb();
		db.addTimelog("2013-03-05 08:00:00", "2013-03-05 09:00:00", 1, "");
		db.addTimelog("2013-03-02 10:00:00", "2013-03-02 11:00:00", 1, "");
		assertEquals("2013-03-05 08:00:00", db.getCategoryDate(1));
		assertNull(db.getCategoryDate(2));
		db.close();
		assertEquals("2013-03-05 08:00:00", DbHelper.getInstance(app()).getCategoryDate(1));
	}
}
