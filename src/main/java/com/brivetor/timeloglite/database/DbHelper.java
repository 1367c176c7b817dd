/*
 * Stores time logs, categories, a color palette and pause records in one SQLite database, and
 * answers the app's reads, writes and duration statistics over it. getInstance builds a single
 * helper and opens one writable handle kept in a static field. Every query and write method below
 * goes through that handle, so getInstance must run before any of them, and close ends the pair
 * until getInstance is called again. Date-times are stored as text and compared either as text or
 * through SQLite's datetime(), date() and strftime() functions. The statistics turn each log into
 * seconds as end minus start. onCreate builds empty tables, createInitialTablesAndTuples fills the
 * default palette and categories, and onUpgrade carries a version 1 file forward.
 */
package com.brivetor.timeloglite.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.brivetor.timeloglite.R;
import com.brivetor.timeloglite.library.Library;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * Shared writable handle used by every query method. It is assigned only inside getInstance
     * when a new helper is made; if getWritableDatabase throws there, it keeps its previous value.
     */
    private static SQLiteDatabase mDB;
    /**
     * The single helper instance; getInstance creates it when null and close sets it back to null.
     */
    private static DbHelper mDBHelper;

    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a missing file gets
     * onCreate, and a file at version 1 gets onUpgrade(1, 2). Raising this number means onUpgrade
     * must handle the new step.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "WhippingCream.db";
    private static final String LOG_TAG = "DB Helper";

    /**
     * Table and column names for the timelog table, with _ID supplied by BaseColumns. The abstract
     * modifier and private constructor keep it from being instantiated, so it only holds
     * constants.
     */
    public abstract class Timelog implements BaseColumns {
        public static final String TABLE_NAME = "timelog";

        public static final String COLUMN_CATEGORY_ID = "category_id";
        public static final String COLUMN_START_DATE_TIME = "start_date_time";
        public static final String COLUMN_END_DATE_TIME = "end_date_time";
        public static final String COLUMN_MEMO = "memo";

        private Timelog() {}
    }

    /**
     * Names for the category table; each row pairs a display name with a color code string such as
     * "#2cc6ff".
     */
    public abstract class Category implements BaseColumns {
        public static final String TABLE_NAME = "category";

        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_COLOR = "color";

        private Category() {}
    }

    /**
     * Names for the color_palette table. COLOR_ID holds a display order separate from _ID:
     * getColorPalette() sorts by it, while getColorPalette(long) looks rows up by _ID.
     */
    public abstract class ColorPalette implements BaseColumns {
        public static final String TABLE_NAME = "color_palette";

        public static final String COLUMN_CODE = "code";
        public static final String COLOR_ID = "color_id";

        private ColorPalette() {}
    }

    /**
     * Names for the pauselog table, whose rows point at a timelog row through timelog_id.
     */
    public abstract class Pauselog implements BaseColumns {
        public static final String TABLE_NAME = "pauselog";

        public static final String COLUMN_TIMELOG_ID = "timelog_id";
        public static final String COLUMN_START_DATE_TIME = "start_date_time";
        public static final String COLUMN_END_DATE_TIME = "end_date_time";
    }

    /**
     * Private so that instances come only from getInstance; the null factory gives the default
     * cursor type.
     */
    private DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Only the first call's context is used; later calls return the existing helper and ignore the
     * argument. Opening the writable handle here is what triggers onCreate or onUpgrade when the
     * file is new or older than DATABASE_VERSION.
     */
    public static DbHelper getInstance(Context context) {
        if (mDBHelper == null) {
            mDBHelper = new DbHelper(context);
            try {
                mDB = mDBHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                // A failure to open is only printed; the helper is still returned and mDB is not
                // assigned from it.
                e.printStackTrace();
            }
        }
        return mDBHelper;
    }

    /**
     * Create the fake tuples for debugging test
     */
    public void createTestInputTuples() {
        // Each entry is a complete SQL statement executed as is against the shared handle, so
        // getInstance must already have opened mDB.
        for (String timelogQuery : DbTestInput.initialTimelog) {
            mDB.execSQL(timelogQuery);
        }
    }

    /**
     * Create initial tuples '7 data' in category table and '30 colors data' in color_palette table
     */
    public void createInitialTablesAndTuples(Context c) {
        // Fill the initial color_palette table
        String[] colorPalette = new String[]{"#cc0000", "#ff4444", "#ff5400", "#ffbb33", "#fce94f",
                "#99cc00", "#669900", "#00dddd", "#2cc6ff", "#0099cc", "#729fcf", "#3465a4",
                "#204a87", "#aa66cc", "#9933cc", "#5c3566", "#444444", "#777777", "#aaaaaa",
                "#e3e3e3", "#ff8080", "#ffa486", "#ffd080", "#d0fb7b", "#aff589", "#22b14c",
                "#3dee9a", "#42a0ff", "#8080c0", "#b0b0ff"};
        // Pairs by index with colorPalette, so both arrays must keep the same length (30) and
        // order. The first 20 colors take ids 1, 2, 3, 6, ... and the last 10 fill the gaps 4, 5,
        // 7, ..., so sorting by color_id interleaves them: "#ff8080" (id 4) lands between
        // "#ff5400" (id 3) and "#ffbb33" (id 6). onUpgrade uses the same pairs, so fresh and
        // upgraded files end with the same color_id values.
        int[] colorId = new int[]{1, 2, 3, 6, 8, 11, 12, 15, 16, 18, 19, 20, 21, 24, 25, 26, 27,
                28, 29, 30, 4, 5, 7, 9, 10, 13, 14, 17, 22, 23};
        // Neither table has a unique constraint, so each call inserts another full set of 30
        // colors and 7 categories.
        for (int i = 0; i < colorPalette.length; i++) {
            // The id is written inside quotes, but the column is declared INTEGER, so SQLite's
            // type affinity stores it as a number and ORDER BY color_id sorts numerically (4
            // before 10).
            String colorQuery = "INSERT INTO " + ColorPalette.TABLE_NAME + " (" +
                    ColorPalette.COLUMN_CODE + ", " + ColorPalette.COLOR_ID + ") VALUES ('" + colorPalette[i] +
                    "', '" + colorId[i] + "');";
            mDB.execSQL(colorQuery);
        }

        // Fill the initial category table
        String[][] initialCategory = {{c.getResources().getString(R.string.initial_category_class), "#2cc6ff"},
                {c.getResources().getString(R.string.initial_category_homework), "#cc0000"},
                {c.getResources().getString(R.string.initial_category_study), "#ffbb33"},
                {c.getResources().getString(R.string.initial_category_sleeping), "#aaaaaa"},
                {c.getResources().getString(R.string.initial_category_exercise), "#5c3566"},
                {c.getResources().getString(R.string.initial_category_reading), "#729fcf"},
                {c.getResources().getString(R.string.initial_category_breathe), "#ff6000"}};
        // Each pair is name then color. The names come from the app's string resources, so the
        // stored defaults follow the language active when this method runs.
        for (String[] category : initialCategory) {
            String categoryQuery = "INSERT INTO " + Category.TABLE_NAME + " (" + Category.COLUMN_NAME + ", " +
                    Category.COLUMN_COLOR + ") VALUES ('" + category[0] + "', '" + category[1] + "');";
            mDB.execSQL(categoryQuery);
        }
    }

    /**
     * The start of the category's latest log, or null when it has none; the last row read wins.
     */
    public String getCategoryDate(long categoryId) {
        // Stays null when the category has no logs: on an empty cursor moveToFirst fails,
        // isAfterLast is already true and the loop body never runs.
        String timelogDate = null;

        // Ordering is on the stored text, which matches time order only when every value shares
        // one zero-padded layout, such as datetime()'s "YYYY-MM-DD HH:MM:SS".
        String where = "SELECT " + Timelog.COLUMN_START_DATE_TIME + " FROM " + Timelog.TABLE_NAME + " WHERE " +
                Timelog.COLUMN_CATEGORY_ID + " = ? ORDER BY " + Timelog.COLUMN_START_DATE_TIME + ";";
        Cursor resultRow = mDB.rawQuery(where, new String[] {Long.toString(categoryId)});
        resultRow.moveToFirst();
        while (!resultRow.isAfterLast()) {
            timelogDate = resultRow.getString(resultRow.getColumnIndex("start_date_time"));
            resultRow.moveToNext();
        }
        resultRow.close();
        return timelogDate;
    }


    public String getCategoryName(long categoryId) {
        String categoryName = null;

        String where = "SELECT " + Category.COLUMN_NAME + " FROM " + Category.TABLE_NAME + " WHERE " + Category._ID + " = " +
                categoryId + ";";
        Cursor resultRow = mDB.rawQuery(where, null);
        // A count other than one is only logged. With no row the method returns null, and with
        // several it returns the name from the last row read.
        if (resultRow.getCount() != 1)
            Log.e(LOG_TAG, "getCategoryName() has the invalid number of rows (it should be only 1 row)");
        resultRow.moveToFirst();
        while (!resultRow.isAfterLast()) {
            categoryName = resultRow.getString(resultRow.getColumnIndex(Category.COLUMN_NAME));
            resultRow.moveToNext();
        }
        resultRow.close();
        return categoryName;
    }

    public String getCategoryColor(long categoryId) {
        String categoryColor = null;

        String where = "SELECT " + Category.COLUMN_COLOR + " FROM " + Category.TABLE_NAME + " WHERE " + Category._ID + " = " +
                categoryId + ";";
        Cursor resultRow = mDB.rawQuery(where, null);
        // Same rule as getCategoryName: zero rows give null, and extra rows leave the last row's
        // color.
        if (resultRow.getCount() != 1)
            Log.e(LOG_TAG, "getCategoryColor() has the invalid number of rows (it should be only 1 row)");
        resultRow.moveToFirst();
        while (!resultRow.isAfterLast()) {
            categoryColor = resultRow.getString(resultRow.getColumnIndex(Category.COLUMN_COLOR));
            resultRow.moveToNext();
        }
        resultRow.close();
        return categoryColor;
    }

    /**
     * Returns an open cursor over all category columns that the caller must close. SQLite's
     * default text comparison is case-sensitive, so "Zebra" sorts before "apple".
     */
    public Cursor getCategoryList() {
        String where = "SELECT * FROM " + Category.TABLE_NAME + " ORDER BY " + Category.COLUMN_NAME + " ASC;";
        return mDB.rawQuery(where, null);
    }

    /**
     * Finds a category by exact name and color. The query has no ORDER BY, so with duplicate pairs
     * the first row SQLite returns wins.
     */
    public long getCategoryId(String name, String color) {
        Cursor c = mDB.rawQuery("SELECT " + Category._ID + " FROM " +
                Category.TABLE_NAME + " WHERE " + Category.COLUMN_NAME +
                " = ? AND " + Category.COLUMN_COLOR + " = ?;", new String[]{name, color});
        // If nothing matches, moveToFirst fails and the following getLong reads with no current
        // row, which throws. The pair must be known to exist, for example one just passed to
        // addCategory.
        c.moveToFirst();
        long result = c.getLong(c.getColumnIndexOrThrow(Category._ID));
        c.close();
        return result;
    }

    public long addCategory(String name, String color) {
        ContentValues values = new ContentValues();
        values.put(Category.COLUMN_NAME, name);
        values.put(Category.COLUMN_COLOR, color);
        // Returns the new row id, or -1 when the insert fails. The "null" argument is the
        // null-column hack, which SQLite only consults when the values are empty; here both
        // columns are always put.
        return mDB.insert(Category.TABLE_NAME, "null", values);
    }

    /**
     * Change the category name of a specific category ID
     *
     * @param categoryId   The specific category ID to change name
     * @param categoryName New category name
     * @return True means success to change name, false means failed to change
     */
    public boolean changeCategory(long categoryId, String categoryName) {
        String whereClause = Category._ID + " = " + categoryId;
        ContentValues values = new ContentValues();
        values.put(Category.COLUMN_NAME, categoryName);
        // True only when exactly one row changed; an id with no row updates 0 rows and gives
        // false.
        return mDB.update(Category.TABLE_NAME, values, whereClause, null) == 1 ? true : false;
    }

    /**
     * Change the category name and the color of a specific category ID
     *
     * @param categoryId   The specific category ID to change name and color
     * @param categoryName New category name
     * @param colorCode    New color code
     * @return True means success to change name and color, false means failed to change either of the field
     */
    public boolean changeCategory(long categoryId, String categoryName, String colorCode) {
        String whereClause = Category._ID + " = " + categoryId;
        ContentValues values = new ContentValues();
        values.put(Category.COLUMN_NAME, categoryName);
        values.put(Category.COLUMN_COLOR, colorCode);
        // Both columns are written in one UPDATE, so the name and the color change together or not
        // at all.
        return mDB.update(Category.TABLE_NAME, values, whereClause, null) == 1 ? true : false;
    }

    /**
     * Remove the specific category ID
     *
     * @param categoryId The specific category ID to be removed
     * @return True means that the category is successfully removed, false means nothing has been removed
     */
    public boolean removeCategory(long categoryId) {
        // Only the category row goes. Timelog rows with this category_id stay until
        // removeTimelogByCategory deletes them.
        return mDB.delete(Category.TABLE_NAME, Category._ID + " = " + categoryId, null) == 1;
    }

    /**
     * Get the entire list of timelogs in the database
     *
     * @return the Cursor object in order of {_id, category_id, start_date_time, end_date_time, memo}
     */
    public Cursor getTimelogList() {
        // Open cursor the caller must close, sorted by the start text.
        String where = "SELECT * FROM " + Timelog.TABLE_NAME + " ORDER BY " + Timelog.COLUMN_START_DATE_TIME + " ASC;";
        return mDB.rawQuery(where, null);
    }

    /**
     * Get the specific timelog
     *
     * @param timelogId The specific timelog ID to find
     * @return The Cursor object of the timelog in order of {_id, category_id,
     * start_date_time, end_date_time, memo}
     */
    public Cursor getTimelog(long timelogId) {
        // The id is embedded as a number, so a missing id yields an empty cursor rather than an
        // error.
        String where = "SELECT * FROM " + Timelog.TABLE_NAME + " WHERE " + Timelog._ID +
                " = " + timelogId + ";";
        return mDB.rawQuery(where, null);
    }

    /**
     * Get the timelog of a specific date
     * (Assume that the start_date_time of timelogs should be smaller than the end_date_time)
     *
     * @param date The specific date including both month and year
     * @return The Cursor object of timelogs in order of {_id, category_id, start_date_time, end_date_time, memo}
     */
    public Cursor getTimelog(String date) {
        // Expects date as "YYYY-MM-DD". Both bounds apply, so only logs lying wholly inside the
        // day match: a log from 23:30 to 00:30 the next day is left out because its end passes
        // 23:59:59.
        String where = "SELECT * FROM " + Timelog.TABLE_NAME + " WHERE " + Timelog.COLUMN_START_DATE_TIME +
                " >= datetime('" + date + " 00:00:00') AND " + Timelog.COLUMN_END_DATE_TIME +
                " <= datetime('" + date + " 23:59:59');";
        return mDB.rawQuery(where, null);
    }

    /**
     * Get the timelog of a specific date (if a day starts at 3 am, user could use the method)
     *
     * @param date          The specific date including both month and year
     * @param dayStartTime  The start (time) of a day
     * @return The Cursor object of timelogs in order of {_id, category_id, start_date_time, end_date_time, memo}
     */
    public Cursor getTimelog(String date, int dayStartTime) {
        Calendar endDateCal = Calendar.getInstance();
        // Reads year, month and day from the fixed positions 0-4, 5-7 and 8-10, so date must be
        // "YYYY-MM-DD". Calendar months count from 0, hence the minus one.
        endDateCal.set(Integer.parseInt(date.substring(0, 4)),
                Integer.parseInt(date.substring(5, 7)) - 1,
                Integer.parseInt(date.substring(8, 10)));
        // Adding one day through Calendar rolls the month and year over: day 31 of month 12
        // becomes day 1 of month 1 in the next year.
        endDateCal.add(Calendar.DATE, 1);
        // Locale.US keeps the digits ASCII, so the string stays valid inside datetime().
        String endDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(endDateCal.getTime());
        // The window runs from dayStartTime on date to the same hour on the next day, and a row
        // counts when its start or its end lies inside it, both ends inclusive. With dayStartTime
        // 3, a log from 02:00 to 03:00 on date matches because its end equals the lower bound. A
        // log starting exactly at 03:00 the next day appears both for this date and for the next.
        String where = "SELECT DISTINCT * FROM " + Timelog.TABLE_NAME +
                " WHERE (" + Timelog.COLUMN_START_DATE_TIME + " >= datetime('" + date + " " + Library.getTwoDigitsNumber(dayStartTime) + ":00:00')" +
                " AND " + Timelog.COLUMN_START_DATE_TIME + " <= datetime('" + endDate + " " + Library.getTwoDigitsNumber(dayStartTime) + ":00:00'))" +
                " OR (" + Timelog.COLUMN_END_DATE_TIME + " >= datetime('" + date + " " + Library.getTwoDigitsNumber(dayStartTime) + ":00:00')" +
                " AND " + Timelog.COLUMN_END_DATE_TIME + " <= datetime('" + endDate + " " + Library.getTwoDigitsNumber(dayStartTime) + ":00:00'));";

        return mDB.rawQuery(where, null);
    }


    /**
     * Get the timelog between two parameter date-times
     *
     * @param startDateTime The specific start date-time to find
     * @param endDateTime   The specific end date-time to find
     * @return The Cursor object of timelogs in order of {_id, category_id, start_date_time, end_date_time, memo}
     */
    public Cursor getTimelog(String startDateTime, String endDateTime) {
        // Both bounds are inclusive, and a log must lie wholly between them. datetime() normalizes
        // the arguments, while the stored columns are compared as text.
        String where = "SELECT * FROM " + Timelog.TABLE_NAME + " WHERE " +
                Timelog.COLUMN_START_DATE_TIME + " >= datetime('" + startDateTime +
                "') AND " + Timelog.COLUMN_END_DATE_TIME + " <= datetime('" + endDateTime + "');";
        return mDB.rawQuery(where, null);
    }

    /**
     * Get the specific category timelog between two parameter date-times
     *
     * @param category_id   The specific category ID to find
     * @param startDateTime The specific start date-time to find
     * @param endDateTime   The specific end date-time to find
     * @return The Cursor object of timelogs in order of {_id, category_id, start_date_time, end_date_time, memo}
     */
    public Cursor getTimelog(int category_id, String startDateTime, String endDateTime) {
        // Same containment rule as the two-string getTimelog, narrowed to one category.
        String where = "SELECT * FROM " + Timelog.TABLE_NAME + " WHERE " +
                Timelog.COLUMN_START_DATE_TIME + " >= datetime('" + startDateTime +
                "') AND " + Timelog.COLUMN_END_DATE_TIME + " <= datetime('" + endDateTime +
                "') AND " + Timelog.COLUMN_CATEGORY_ID + " = " + category_id + ";";
        return mDB.rawQuery(where, null);
    }

    public Cursor getTimeWeeklylog(String startDate, String endDate, int dayStartTime) {
        // Same start-or-end-inside rule as getTimelog(String, int), spanning startDate to endDate,
        // each at dayStartTime; dates seven days apart cover one week of days shifted by that
        // hour.
        String where = "SELECT DISTINCT * FROM " + Timelog.TABLE_NAME + " WHERE (" +
                Timelog.COLUMN_START_DATE_TIME + " >= datetime('" + startDate + " " + Library.getTwoDigitsNumber(dayStartTime) + ":00:00') " +
                "AND " + Timelog.COLUMN_START_DATE_TIME + " <= datetime('" + endDate + " " + Library.getTwoDigitsNumber(dayStartTime) + ":00:00'))" +
                " OR (" + Timelog.COLUMN_END_DATE_TIME + " >= datetime('" + startDate + " " + Library.getTwoDigitsNumber(dayStartTime) + ":00:00') " +
                "AND " + Timelog.COLUMN_END_DATE_TIME + " <= datetime('" + endDate + " " + Library.getTwoDigitsNumber(dayStartTime) + ":00:00'));";
        return mDB.rawQuery(where, null);
    }

    /**
     * Get the specific category timelog which has the same start_date_time as the parameter date-time
     *
     * @param startDateTime The specific start date-time to find
     * @return The Cursor object of the timelog
     */
    public Cursor getSpecificTimelog(String startDateTime) {
        // Matches only when the stored text equals the normalized form of startDateTime exactly,
        // so a value stored without seconds would not match.
        String where = "SELECT * FROM " + Timelog.TABLE_NAME + " WHERE " +
                Timelog.COLUMN_START_DATE_TIME + " = datetime('" + startDateTime + "');";
        return mDB.rawQuery(where, null);
    }

    /**
     * Get the duplicated timelogs with the parameter date-times
     *
     * @param startDateTime The specific start date-time to find
     * @param endDateTime   The specific end date-time to find
     * @return The Cursor object of timelogs which have the duplicated period as user input
     */
    public Cursor getDuplicateTimelog(String startDateTime, String endDateTime) {
        // Reports a log when it lies strictly inside the new period, starts inside it, ends inside
        // it, encloses it, or has exactly the same start and end. The comparisons are strict, so
        // periods that only touch do not count: an existing 10:00 to 11:00 log is not returned for
        // a new 11:00 to 12:00. A new 10:30 to 12:00 returns it through the ends-inside test.
        String where = "SELECT * FROM " + Timelog.TABLE_NAME + " WHERE " +
                "(" + Timelog.COLUMN_START_DATE_TIME + " > datetime('" + startDateTime + "') AND " +
                Timelog.COLUMN_END_DATE_TIME + " < datetime('" + endDateTime + "')) OR " +
                "(" + Timelog.COLUMN_START_DATE_TIME + " > datetime('" + startDateTime + "') AND " +
                Timelog.COLUMN_START_DATE_TIME + " < datetime('" + endDateTime + "')) OR " +
                "(" + Timelog.COLUMN_END_DATE_TIME + " > datetime('" + startDateTime + "') AND " +
                Timelog.COLUMN_END_DATE_TIME + " < datetime('" + endDateTime + "')) OR " +
                "(" + Timelog.COLUMN_START_DATE_TIME + " < datetime('" + startDateTime + "') AND " +
                Timelog.COLUMN_END_DATE_TIME + " > datetime('" + endDateTime + "')) OR " +
                "(" + Timelog.COLUMN_START_DATE_TIME + " == datetime('" + startDateTime + "') AND " +
                Timelog.COLUMN_END_DATE_TIME + " == datetime('" + endDateTime + "'));";
        return mDB.rawQuery(where, null);
    }


    /**
     * Get the specific timelog ID based on the parameter values
     *
     * @param startDateTime The specific start date-time to find
     * @param endDateTime   The specific end date-time to find
     * @param category_id   The specific category ID to find
     * @return Timelog ID
     */
    public long getTimelogId(String startDateTime, String endDateTime, int category_id) {
        // Compares the stored text directly with the arguments, without datetime(), so they must
        // match the saved strings character for character. With no match, reading the first row
        // throws, as in getCategoryId.
        Cursor c = mDB.rawQuery("SELECT " + Timelog._ID + " FROM " +
                Timelog.TABLE_NAME + " WHERE " + Timelog.COLUMN_START_DATE_TIME +
                " = '" + startDateTime + "' AND " + Timelog.COLUMN_END_DATE_TIME +
                " = '" + endDateTime + "' AND " + Timelog.COLUMN_CATEGORY_ID +
                " = " + category_id + ";", null);
        c.moveToFirst();
        long result = c.getLong(c.getColumnIndexOrThrow(Timelog._ID));
        c.close();
        return result;
    }

    /**
     * Add a category time log
     *
     * @param startDateTime The start date-time
     * @param endDateTime   The end date-time
     * @param memo          User's notes for the timelog
     */
    public long addTimelog(String startDateTime, String endDateTime, int categoryId, String memo) {
        ContentValues values = new ContentValues();
        values.put(Timelog.COLUMN_CATEGORY_ID, categoryId);
        values.put(Timelog.COLUMN_START_DATE_TIME, startDateTime);
        values.put(Timelog.COLUMN_END_DATE_TIME, endDateTime);
        values.put(Timelog.COLUMN_MEMO, memo);

        // Returns the new row id, or -1 on failure. memo may be null since its column allows NULL,
        // while the other three columns are NOT NULL.
        return mDB.insert(Timelog.TABLE_NAME, "null", values);
    }

    public void removeTimelog(long timelogId) {
        String whereClause = Timelog._ID + "=" + timelogId;
        // Deletes at most one row, since _id is the primary key; nothing is reported back.
        mDB.delete(Timelog.TABLE_NAME, whereClause, null);
    }

    public void removeTimelogByCategory(long categoryId) {
        String whereClause = Timelog.COLUMN_CATEGORY_ID + "=" + categoryId;
        // Removes every log of the category in one statement.
        mDB.delete(Timelog.TABLE_NAME, whereClause, null);
    }

    public void updateTimelog(long timelogId, String startDateTime, String endDateTime, long categoryId, String memo) {
        String whereClause = Timelog._ID + " = " + timelogId;
        ContentValues values = new ContentValues();
        values.put(Timelog.COLUMN_CATEGORY_ID, categoryId);
        values.put(Timelog.COLUMN_START_DATE_TIME, startDateTime);
        values.put(Timelog.COLUMN_END_DATE_TIME, endDateTime);
        values.put(Timelog.COLUMN_MEMO, memo);

        // Overwrites all four columns, so callers pass the current values for any field they keep.
        mDB.update(Timelog.TABLE_NAME, values, whereClause, null);
    }

    public Cursor getColorPalette() {
        String where = "SELECT * FROM " + ColorPalette.TABLE_NAME +
                " ORDER BY " + ColorPalette.COLOR_ID + " ASC;";
        // Rows come in color_id order, the interleaved order set up by
        // createInitialTablesAndTuples and onUpgrade, not in _ID order.
        return mDB.rawQuery(where, null);
    }

    public Cursor getColorSequence() {
        // There is no ORDER BY, so the rows come in whatever order SQLite scans the table.
        String where = "SELECT " + ColorPalette.COLOR_ID + " FROM " + ColorPalette.TABLE_NAME + ";";
        return mDB.rawQuery(where, null);
    }

    /**
     * Window bounds come from date('now', 'N day', 'weekday W', 'localtime'), whose modifiers
     * apply left to right. It steps back 7×start days, then forward to the next day with weekday W
     * (0 is Sunday) unless it already is one. On a Wednesday with start 1, end 0 and weekStartDay
     * 1, the lower bound is this Monday and the upper bound next Monday, so the window is the
     * current week.
     */
    public Cursor getCategoryWeekPerDaysTime(long categoryId, int start, int end, int weekStartDay) {
        // The inner query sums seconds per calendar day of the start, and the outer query averages
        // those daily totals, so days without logs are not counted: 3600 s on one day and 1800 s
        // on another give 2700.
        String where = "SELECT avg(duration) FROM " +
                "(SELECT sum((SELECT strftime('%s', " + Timelog.COLUMN_END_DATE_TIME + ", 'localtime') - strftime('%s', " + Timelog.COLUMN_START_DATE_TIME +
                ", 'localtime'))) AS duration FROM " + Timelog.TABLE_NAME + " WHERE " + Timelog.COLUMN_CATEGORY_ID + " = " + categoryId + " AND " +
                Timelog.COLUMN_START_DATE_TIME + " >= date('now', '" + start * (-7) + " day', 'weekday " + weekStartDay + "', 'localtime')" +
                " AND " + Timelog.COLUMN_START_DATE_TIME + " < date('now', '" + end * (-7) + " day', 'weekday " + weekStartDay + "', 'localtime')" +
                " GROUP BY date(" + Timelog.COLUMN_START_DATE_TIME + "));";
        return mDB.rawQuery(where, null);
    }

    public Cursor getCategoryWeekAddedTime(long categoryId, int start, int end, int weekStartDay) {
        // Each log's length in seconds is end minus start as Unix time, with the same 'localtime'
        // shift on both sides; 09:00:00 to 10:30:00 gives 5400. The sum over the window comes back
        // as one row, holding NULL when no log matches.
        String where = "SELECT sum((SELECT strftime('%s', " + Timelog.COLUMN_END_DATE_TIME + ", 'localtime') - " +
                "strftime('%s', " + Timelog.COLUMN_START_DATE_TIME + ", 'localtime'))) AS sumtime " +
                "FROM " + Timelog.TABLE_NAME + " WHERE " + Timelog.COLUMN_CATEGORY_ID + " = " + categoryId + " AND " +
                Timelog.COLUMN_START_DATE_TIME + " >= date('now', '" + start * (-7) + " day', 'weekday " + weekStartDay + "', 'localtime')" +
                " AND " + Timelog.COLUMN_START_DATE_TIME + " < date('now', '" + end * (-7) + " day', 'weekday " + weekStartDay + "', 'localtime');";
        return mDB.rawQuery(where, null);
    }

    public Cursor getWeekAddedTime(int start, int end, int weekStartDay) {
        // The same weekly sum, over all categories together.
        String where = "SELECT sum((SELECT strftime('%s', " + Timelog.COLUMN_END_DATE_TIME + ", 'localtime') - " +
                "strftime('%s', " + Timelog.COLUMN_START_DATE_TIME + ", 'localtime'))) AS sumtime" +
                " FROM " + Timelog.TABLE_NAME + " WHERE " + Timelog.COLUMN_START_DATE_TIME +
                " >= date('now', '" + start * (-7) + " day', 'weekday " + weekStartDay + "', 'localtime')" +
                " AND " + Timelog.COLUMN_START_DATE_TIME + " < date('now', '" + end * (-7) + " day', 'weekday " + weekStartDay + "', 'localtime');";
        return mDB.rawQuery(where, null);
    }

    public Cursor getCategory1DayAddedTime(long categoryId, int start, int end) {
        // The bounds are bare dates compared as text with full date-times. With start 1 and end 0,
        // a log from yesterday at 08:00 passes both tests. A log from today at 08:00 fails the
        // upper test because it sorts after today's date string.
        String where = "SELECT sum((SELECT strftime('%s', " + Timelog.COLUMN_END_DATE_TIME + ", 'localtime') - " +
                "strftime('%s', " + Timelog.COLUMN_START_DATE_TIME + ", 'localtime'))) AS sumtime " +
                "FROM " + Timelog.TABLE_NAME + " WHERE " + Timelog.COLUMN_CATEGORY_ID + " = " + categoryId + " AND " +
                Timelog.COLUMN_START_DATE_TIME + " > date('now', '" + start * (-1) + " day', 'localtime') AND " +
                Timelog.COLUMN_START_DATE_TIME + " <= date('now', '" + end * (-1) + " day', 'localtime');";
        return mDB.rawQuery(where, null);
    }

    public Cursor getCategoryPast30DaysAddedTime(long categoryId) {
        // Counts logs whose start is on or after the date 30 days back, with no upper bound.
        String where = "SELECT sum((SELECT strftime('%s', " + Timelog.COLUMN_END_DATE_TIME + ", 'localtime') - strftime('%s', " + Timelog.COLUMN_START_DATE_TIME +
                ", 'localtime'))) AS sumtime FROM " + Timelog.TABLE_NAME + " WHERE " + Timelog.COLUMN_CATEGORY_ID + " = " + categoryId +
                " AND " + Timelog.COLUMN_START_DATE_TIME + " >= date('now', '-30 day', 'localtime');";
        return mDB.rawQuery(where, null);
    }

    public Cursor getCategoryMonthAddedTime() {
        // Totals every category from the first day of the current month; 'start of month' is
        // applied before 'localtime'.
        String where = "SELECT sum((SELECT strftime('%s', " + Timelog.COLUMN_END_DATE_TIME + ", 'localtime') - strftime('%s', " + Timelog.COLUMN_START_DATE_TIME +
                ", 'localtime'))) AS sumtime FROM " + Timelog.TABLE_NAME + " WHERE " + Timelog.COLUMN_START_DATE_TIME + " >= date('now', 'start of month', 'localtime');";
        return mDB.rawQuery(where, null);
    }

    public Cursor getCategoryMonthAddedTime(int year, int month) {
        // December rolls over to January of the next year
        int nextYear = month == 12 ? year + 1 : year;
        int nextMonth = month == 12 ? 1 : month + 1;
        // Month is 1 to 12, and the range is half-open: year Y, month 3 covers Y-03-01 00:00:00 up
        // to, but not including, Y-04-01 00:00:00.
        String where = "SELECT sum((SELECT strftime('%s', " + Timelog.COLUMN_END_DATE_TIME + ", 'localtime') - strftime('%s', " + Timelog.COLUMN_START_DATE_TIME +
                ", 'localtime'))) AS sumtime FROM " + Timelog.TABLE_NAME + " WHERE " + Timelog.COLUMN_START_DATE_TIME + " >= datetime('" + year +
                "-" + Library.getTwoDigitsNumber(month) + "-01 00:00:00') AND " + Timelog.COLUMN_START_DATE_TIME + " < datetime('" + nextYear + "-" + Library.getTwoDigitsNumber(nextMonth) +
                "-01 00:00:00');";
        return mDB.rawQuery(where, null);
    }

    public Cursor getCategoryMonthAddedTime(long categoryId) {
        // One category's total from the start of the current month onward.
        String where = "SELECT sum((SELECT strftime('%s', " + Timelog.COLUMN_END_DATE_TIME + ", 'localtime') - strftime('%s', " + Timelog.COLUMN_START_DATE_TIME +
                ", 'localtime'))) AS sumtime FROM " + Timelog.TABLE_NAME + " WHERE " + Timelog.COLUMN_CATEGORY_ID + " = " + categoryId +
                " AND " + Timelog.COLUMN_START_DATE_TIME + " >= date('now', 'start of month', 'localtime');";
        return mDB.rawQuery(where, null);
    }

    public Cursor getCategoryMonthAddedTime(long categoryId, int year, int month) {
        // December rolls over to January of the next year
        int nextYear = month == 12 ? year + 1 : year;
        int nextMonth = month == 12 ? 1 : month + 1;
        // Same half-open month range as getCategoryMonthAddedTime(int, int), narrowed to one
        // category.
        String where = "SELECT sum((SELECT strftime('%s', " + Timelog.COLUMN_END_DATE_TIME + ", 'localtime') - strftime('%s', " + Timelog.COLUMN_START_DATE_TIME +
                ", 'localtime'))) AS sumtime FROM " + Timelog.TABLE_NAME + " WHERE " + Timelog.COLUMN_CATEGORY_ID + " = " + categoryId + " AND "
                + Timelog.COLUMN_START_DATE_TIME + " >= datetime('" + year + "-" + Library.getTwoDigitsNumber(month) + "-01 00:00:00')" + " AND " +
                Timelog.COLUMN_START_DATE_TIME + " < datetime('" + nextYear + "-" + Library.getTwoDigitsNumber(nextMonth) + "-01 00:00:00');";
        return mDB.rawQuery(where, null);
    }

    public Cursor getCategoryEntireAddedTime(long categoryId) {
        // All-time total for one category, NULL if it has no logs.
        String where = "SELECT sum((SELECT strftime('%s', " + Timelog.COLUMN_END_DATE_TIME + ", 'localtime') - strftime('%s', " + Timelog.COLUMN_START_DATE_TIME +
                ", 'localtime'))) AS sumtime FROM " + Timelog.TABLE_NAME + " WHERE " + Timelog.COLUMN_CATEGORY_ID + " = " + categoryId + ";";
        return mDB.rawQuery(where, null);
    }

    public Cursor getCategoryMaximumDayTime(long categoryId, int start, int end, int weekStartDay) {
        // Longest single log in the weekly window, in seconds, as one row.
        String where = "SELECT max((SELECT strftime('%s', " + Timelog.COLUMN_END_DATE_TIME + ", 'localtime') - " +
                "strftime('%s', " + Timelog.COLUMN_START_DATE_TIME + ", 'localtime'))) AS max_time" +
                " FROM " + Timelog.TABLE_NAME + " WHERE " + Timelog.COLUMN_CATEGORY_ID + " = " + categoryId +
                " AND " + Timelog.COLUMN_START_DATE_TIME + " >= date('now', '" + start * (-7) + " day', 'weekday " + weekStartDay + "', 'localtime')" +
                " AND " + Timelog.COLUMN_START_DATE_TIME + " < date('now', '" + end * (-7) + " day', 'weekday " + weekStartDay + "', 'localtime')" +
                " ORDER BY " + Timelog.COLUMN_START_DATE_TIME + " DESC;";
        return mDB.rawQuery(where, null);
    }

    public Cursor getCategoryMaximumDayDate(long categoryId, int start, int end, int weekStartDay) {
        // SQLite fills a bare column next to max() from the row holding the maximum, so the first
        // column is the start date of the longest log. On a tie, one of the tied rows supplies it.
        String where = "SELECT date( " + Timelog.COLUMN_START_DATE_TIME + " )," + " max((SELECT strftime('%s', " + Timelog.COLUMN_END_DATE_TIME + ", 'localtime') - strftime('%s', " +
                Timelog.COLUMN_START_DATE_TIME + ", 'localtime'))) AS max_time FROM " + Timelog.TABLE_NAME + " WHERE " + Timelog.COLUMN_CATEGORY_ID + " = " + categoryId +
                " AND " + Timelog.COLUMN_START_DATE_TIME + " >= date('now', '" + start * (-7) + " day', 'weekday " + weekStartDay + "', 'localtime')" +
                " AND " + Timelog.COLUMN_START_DATE_TIME + " < date('now', '" + end * (-7) + " day', 'weekday " + weekStartDay + "', 'localtime')" +
                " ORDER BY " + Timelog.COLUMN_START_DATE_TIME + " DESC;";
        return mDB.rawQuery(where, null);
    }

    public Cursor getCategoryMinimumDayTime(long categoryId, int start, int end, int weekStartDay) {
        // Shortest single log in the weekly window, in seconds.
        String where = "SELECT min((SELECT strftime('%s', " + Timelog.COLUMN_END_DATE_TIME + ", 'localtime') - " +
                "strftime('%s', " + Timelog.COLUMN_START_DATE_TIME + ", 'localtime'))) AS min_time" +
                " FROM " + Timelog.TABLE_NAME + " WHERE " + Timelog.COLUMN_CATEGORY_ID + " = " + categoryId +
                " AND " + Timelog.COLUMN_START_DATE_TIME + " >= date('now', '" + start * (-7) + " day', 'weekday " + weekStartDay + "', 'localtime')" +
                " AND " + Timelog.COLUMN_START_DATE_TIME + " < date('now', '" + end * (-7) + " day', 'weekday " + weekStartDay + "', 'localtime')" +
                " ORDER BY " + Timelog.COLUMN_START_DATE_TIME + " DESC;";
        return mDB.rawQuery(where, null);
    }

    public Cursor getCategoryMinimumDayDate(long categoryId, int start, int end, int weekStartDay) {
        // As in getCategoryMaximumDayDate, the bare date column comes from the row holding min(),
        // giving the date of the shortest log.
        String where = "SELECT date( " + Timelog.COLUMN_START_DATE_TIME + " )," + " min((SELECT strftime('%s', " + Timelog.COLUMN_END_DATE_TIME + ", 'localtime') - strftime('%s', " +
                Timelog.COLUMN_START_DATE_TIME + ", 'localtime'))) AS min_time FROM " + Timelog.TABLE_NAME + " WHERE " + Timelog.COLUMN_CATEGORY_ID + " = " + categoryId +
                " AND " + Timelog.COLUMN_START_DATE_TIME + " >= date('now', '" + start * (-7) + " day', 'weekday " + weekStartDay + "', 'localtime')" +
                " AND " + Timelog.COLUMN_START_DATE_TIME + " < date('now', '" + end * (-7) + " day', 'weekday " + weekStartDay + "', 'localtime')" +
                " ORDER BY " + Timelog.COLUMN_START_DATE_TIME + " DESC;";
        return mDB.rawQuery(where, null);
    }

    public Cursor getCategory5LogDate(long categoryId) {
        // One row per start date, with that day's total in "sum", newest day first. The bound is
        // five days back inclusive, so on day 10 it covers days 5 through 10.
        String where = "SELECT date(" + Timelog.COLUMN_START_DATE_TIME + ") AS start_date, sum((SELECT strftime('%s', " + Timelog.COLUMN_END_DATE_TIME + ", 'localtime') - strftime('%s', " +
                Timelog.COLUMN_START_DATE_TIME + ", 'localtime'))) AS sum FROM " + Timelog.TABLE_NAME + " WHERE " + Timelog.COLUMN_CATEGORY_ID + " = " +
                categoryId + " AND " + Timelog.COLUMN_START_DATE_TIME + " >= date('now', '-5 day', 'localtime') GROUP BY date(" + Timelog.COLUMN_START_DATE_TIME +
                ") ORDER BY start_date DESC;";
        return mDB.rawQuery(where, null);
    }

    public Cursor getCategoryTimeLog(long categoryId, int start, int end, int weekStartDay) {
        // Returns the durations of at most five newest logs in the window, newest first.
        // getCategoryTimeLogDate uses the same filter, order and limit, so while start times are
        // distinct, row i of each refers to the same log.
        String where = "SELECT strftime('%s', " + Timelog.COLUMN_END_DATE_TIME +
                ", 'localtime') - strftime('%s', " + Timelog.COLUMN_START_DATE_TIME +
                ", 'localtime') FROM " + Timelog.TABLE_NAME + " WHERE " + Timelog.COLUMN_CATEGORY_ID +
                " = " + categoryId + " AND " + Timelog.COLUMN_START_DATE_TIME + " >= date('now', '" +
                start * (-7) + " day', 'weekday " + weekStartDay + "', 'localtime') AND " + Timelog.COLUMN_START_DATE_TIME +
                " < date('now', '" + end * (-7) + " day', 'weekday " + weekStartDay + "', 'localtime') ORDER BY " +
                Timelog.COLUMN_START_DATE_TIME + " DESC LIMIT 5;";
        return mDB.rawQuery(where, null);
    }

    public Cursor getCategoryTimeLogDate(long categoryId, int start, int end, int weekStartDay) {
        // Start times that line up row by row with getCategoryTimeLog.
        String where = "SELECT " + Timelog.COLUMN_START_DATE_TIME + " FROM " + Timelog.TABLE_NAME + " WHERE " + Timelog.COLUMN_CATEGORY_ID +
                " = " + categoryId + " AND " + Timelog.COLUMN_START_DATE_TIME + " >= date('now', '" + start * (-7) + " day', 'weekday " + weekStartDay + "', 'localtime')" +
                " AND " + Timelog.COLUMN_START_DATE_TIME + " < date('now', '" + end * (-7) + " day', 'weekday " + weekStartDay + "', 'localtime') ORDER BY " + Timelog.COLUMN_START_DATE_TIME +
                " DESC LIMIT 5;";
        return mDB.rawQuery(where, null);
    }

    public Cursor getWeekTimeOfAllCategories() {
        // Per-category totals for logs starting on or after the date 7 days back, largest first;
        // categories without logs in that span have no row.
        String where = "SELECT " + Timelog.COLUMN_CATEGORY_ID + ", sum((SELECT strftime('%s', " + Timelog.COLUMN_END_DATE_TIME + ", 'localtime') - strftime('%s', " + Timelog.COLUMN_START_DATE_TIME +
                ", 'localtime'))) AS sumtime FROM " + Timelog.TABLE_NAME + " WHERE " + Timelog.COLUMN_START_DATE_TIME + " >= date('now', '-7 day', 'localtime') " +
                " GROUP BY " + Timelog.COLUMN_CATEGORY_ID + " ORDER BY sumtime DESC;";
        return mDB.rawQuery(where, null);
    }

    public Cursor getWeekTimeOfAllCategories(int start, int end, int weekStartDay) {
        // The same per-category totals, over the weekly window described at
        // getCategoryWeekPerDaysTime.
        String where = "SELECT " + Timelog.COLUMN_CATEGORY_ID + ", sum((SELECT strftime('%s', " + Timelog.COLUMN_END_DATE_TIME + ", 'localtime') - strftime('%s', " + Timelog.COLUMN_START_DATE_TIME +
                ", 'localtime'))) AS sumtime FROM " + Timelog.TABLE_NAME + " WHERE " + Timelog.COLUMN_START_DATE_TIME + " >= date('now', '" + start * (-7) + " day', 'weekday " + weekStartDay + "', 'localtime') " +
                " AND " + Timelog.COLUMN_START_DATE_TIME + " < date('now', '" + end * (-7) + " day', 'weekday " + weekStartDay + "', 'localtime') " +
                " GROUP BY " + Timelog.COLUMN_CATEGORY_ID + " ORDER BY sumtime DESC;";
        return mDB.rawQuery(where, null);
    }

    public int getMaxWeekTime(int start, int end, int weekStartDay) {
        // Largest of the per-category totals, read as int seconds. Here 'localtime' comes before
        // the day step and the weekday step, unlike in the other weekly queries.
        String where = "SELECT max(sumtime) AS maxtime FROM " +
                "(SELECT " + Timelog.COLUMN_CATEGORY_ID + "," +
                " sum((SELECT strftime('%s', " + Timelog.COLUMN_END_DATE_TIME +
                ", 'localtime') - strftime('%s', " + Timelog.COLUMN_START_DATE_TIME +
                ", 'localtime'))) AS sumtime" +
                " FROM " + Timelog.TABLE_NAME + " WHERE " + Timelog.COLUMN_START_DATE_TIME + " >= date('now', 'localtime', '" + start * -7 + " day', 'weekday " + weekStartDay + "') " +
                " AND " + Timelog.COLUMN_START_DATE_TIME + " < date('now', 'localtime', '" + end * -7 + " day', 'weekday " + weekStartDay + "') " +
                " GROUP BY " + Timelog.COLUMN_CATEGORY_ID + ");";
        Cursor c = mDB.rawQuery(where, null);
        c.moveToFirst();
        int result = c.getInt(c.getColumnIndex("maxtime"));
        c.close();
        return result;
    }

    public int getMinWeekTime(int start, int end, int weekStartDay) {
        // Smallest per-category total, taken only among categories with logs in the window, so a
        // category with no logs there does not pull it to zero.
        String where = "SELECT min(sumtime) AS mintime FROM " +
                "(SELECT " + Timelog.COLUMN_CATEGORY_ID + ", sum((SELECT strftime('%s', " + Timelog.COLUMN_END_DATE_TIME +
                ", 'localtime') - strftime('%s', " + Timelog.COLUMN_START_DATE_TIME +
                ", 'localtime'))) AS sumtime FROM " + Timelog.TABLE_NAME + " WHERE " + Timelog.COLUMN_START_DATE_TIME + " >= date('now', 'localtime', '" + start * -7 + " day', 'weekday " + weekStartDay + "') " +
                " AND " + Timelog.COLUMN_START_DATE_TIME + " < date('now', 'localtime', '" + end * -7 + " day', 'weekday " + weekStartDay + "')" +
                "GROUP BY " + Timelog.COLUMN_CATEGORY_ID + ");";
        Cursor c = mDB.rawQuery(where, null);
        c.moveToFirst();
        int result = c.getInt(c.getColumnIndex("mintime"));
        c.close();
        return result;
    }

    public String getColorPalette(long colorPaletteId) {
        String colorPalette = null;

        // Looks up by _ID, not by the COLOR_ID display order. On a fresh install, _ID 4 is
        // "#ffbb33", the fourth row inserted, whereas color_id 4 is "#ff8080".
        String where = "SELECT " + ColorPalette.COLUMN_CODE + " FROM " + ColorPalette.TABLE_NAME +
                " WHERE " + ColorPalette._ID + " = " + colorPaletteId + ";";
        Cursor resultRow = mDB.rawQuery(where, null);
        // Same null and last-row rules as getCategoryName.
        if (resultRow.getCount() != 1)
            Log.e(LOG_TAG, "getColorPalette(long) has the invalid number of rows (it should be only 1 row)");
        resultRow.moveToFirst();
        while (!resultRow.isAfterLast()) {
            colorPalette = resultRow.getString(resultRow.getColumnIndex(ColorPalette.COLUMN_CODE));
            resultRow.moveToNext();
        }
        resultRow.close();
        return colorPalette;
    }

    public void eliminateDbData() {
        // Clears only the timelog table; categories, palette and pause rows stay.
        mDB.execSQL("DELETE FROM " + Timelog.TABLE_NAME + ";");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created and leaves the tables empty; the
        // defaults come from createInitialTablesAndTuples.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Timelog.TABLE_NAME +
                " (" + Timelog._ID + " INTEGER PRIMARY KEY NOT NULL, " +
                Timelog.COLUMN_CATEGORY_ID + " INTEGER NOT NULL, " +
                Timelog.COLUMN_START_DATE_TIME + " TEXT NOT NULL, " +
                Timelog.COLUMN_END_DATE_TIME + " TEXT NOT NULL, " +
                Timelog.COLUMN_MEMO + " TEXT" +
                ");"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS " + Category.TABLE_NAME +
                " (" + Category._ID + " INTEGER PRIMARY KEY NOT NULL, " +
                Category.COLUMN_NAME + " TEXT NOT NULL, " +
                Category.COLUMN_COLOR + " TEXT NOT NULL" +
                ");"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS " + ColorPalette.TABLE_NAME +
                " (" + ColorPalette._ID + " INTEGER PRIMARY KEY NOT NULL, " +
                ColorPalette.COLUMN_CODE + " TEXT NOT NULL, " +
                ColorPalette.COLOR_ID + " INTEGER" +
                ");"
        );

        // The pause table is created here for new files. Those files start at version 2 and never
        // reach onUpgrade's step that also creates it.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Pauselog.TABLE_NAME +
                " (" + Pauselog._ID + " INTEGER PRIMARY KEY NOT NULL, " +
                Pauselog.COLUMN_TIMELOG_ID + " INTEGER NOT NULL, " +
                Pauselog.COLUMN_START_DATE_TIME + " TEXT NOT NULL, " +
                Pauselog.COLUMN_END_DATE_TIME + " TEXT NOT NULL" +
                ");"
        );
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 files lack memo and color_id, so this step adds both, numbers the 20 colors
        // they already hold by code, and inserts the 10 new ones.
        if (oldVersion == 1 && newVersion > 1) {
            // Add the new column of timelog table: memo
            String addMemo = "ALTER TABLE " + Timelog.TABLE_NAME +
                    " ADD COLUMN " + Timelog.COLUMN_MEMO + " TEXT";
            db.execSQL(addMemo);

            // Add the new column of color_palette table: color_id
            String addColorId = "ALTER TABLE " + ColorPalette.TABLE_NAME +
                    " ADD COLUMN " + ColorPalette.COLOR_ID + " INTEGER";
            db.execSQL(addColorId);

            // Update the first 20 colors id
            String[] initColorPalette = new String[]{"#cc0000", "#ff4444", "#ff5400",
                    "#ffbb33", "#fce94f", "#99cc00", "#669900", "#00dddd", "#2cc6ff",
                    "#0099cc", "#729fcf", "#3465a4", "#204a87", "#aa66cc",
                    "#9933cc", "#5c3566", "#444444", "#777777", "#aaaaaa", "#e3e3e3"};
            // Same ids as the first 20 entries in createInitialTablesAndTuples, so upgraded and
            // fresh palettes sort alike. The UPDATE matches rows by color code, so a code that is
            // not present changes nothing.
            int[] initColorId = new int[]{1, 2, 3, 6, 8, 11, 12, 15, 16, 18, 19, 20, 21, 24, 25, 26, 27, 28, 29, 30};
            for (int i = 0; i < initColorPalette.length; i++) {
                String updateQuery = "UPDATE " + ColorPalette.TABLE_NAME + " SET " +
                        ColorPalette.COLOR_ID + " = " + initColorId[i] + " WHERE " +
                        ColorPalette.COLUMN_CODE + " = '" + initColorPalette[i] + "';";
                db.execSQL(updateQuery);
            }

            // Insert the last 10 colors from 20~29
            String[] addColorPalette = new String[]{"#ff8080", "#ffa486", "#ffd080", "#d0fb7b", "#aff589",
                    "#22b14c", "#3dee9a", "#42a0ff", "#8080c0", "#b0b0ff"};
            // Same codes and ids as the last 10 entries of the fresh-install palette.
            int[] addColorIds = new int[]{4, 5, 7, 9, 10, 13, 14, 17, 22, 23};
            for (int i = 0; i < addColorPalette.length; i++) {
                String colorQuery = "INSERT INTO " + ColorPalette.TABLE_NAME + " (" +
                        ColorPalette.COLUMN_CODE + ", " + ColorPalette.COLOR_ID + ") VALUES ('" + addColorPalette[i] +
                        "', '" + addColorIds[i] + "');";
                db.execSQL(colorQuery);
            }

            // Marks this step done, so the next block can run in the same call when the target is
            // above 2.
            oldVersion = 2;
        }

        // Runs for files at version 2 only once DATABASE_VERSION exceeds 2. IF NOT EXISTS keeps it
        // from failing on a table that onCreate already made.
        if (oldVersion == 2 && newVersion > 2) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + Pauselog.TABLE_NAME +
                    " (" + Pauselog._ID + " INTEGER PRIMARY KEY NOT NULL, " +
                    Pauselog.COLUMN_TIMELOG_ID + " INTEGER NOT NULL, " +
                    Pauselog.COLUMN_START_DATE_TIME + " TEXT NOT NULL, " +
                    Pauselog.COLUMN_END_DATE_TIME + " TEXT NOT NULL" +
                    ");"
            );
        }
    }

    /**
     * This closes the shared handle that every query method uses before closing the helper itself,
     * and drops the helper, so the next getInstance opens the database again.
     */
    @Override
    public void close() {
        if (mDB != null) mDB.close();
        super.close();
        mDBHelper = null;
    }
}
