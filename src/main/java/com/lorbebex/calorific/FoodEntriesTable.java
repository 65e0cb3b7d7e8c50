/*
 * Persists food entries in one SQLite table and reads them back as FoodEntry objects grouped into
 * FoodDay and FoodWeek. Every read maps rows through createFoodEntryFromRow by column position.
 * Day reads then take calorie budgets and water goals from UserProfileTable and pictures from
 * PicturesTable, both built on the same database. Multi-day reads must arrive newest first,
 * because grouping walks backward from today and goal assignment walks a newest-first profile list
 * in step with it. Enums are stored as ordinals, so reordering TimeSlot, FoodType or FoodAmount
 * changes what stored rows mean.
 */
package com.lorbebex.calorific;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lorbebex.calorific.caloriebudget.UserProfile;
import com.lorbebex.calorific.caloriebudget.UserProfileTable;
import com.lorbebex.calorific.pictures.FoodPicture;
import com.lorbebex.calorific.pictures.PicturesTable;
import com.lorbebex.common.android.utils.DebugUtils;
import com.lorbebex.common.sql.SqlDateUtils;
import com.lorbebex.common.sql.UuidUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;

public class FoodEntriesTable {

	public static final String TABLE_NAME = "FoodEntries";
		
	/**
	 * Fixes cursor indices 0 to 6 for createFoodEntryFromRow, and every select list in this class
	 * keeps the same order.
	 */
	private static final String SELECT_FOOD_ENTRIES_TEMPLATE = "SELECT " + 
			"id, " + 
			"time, " + 
			"dateConsumed, " +
			"timeSlot, " +
			"category, " +
			"size, " +
			"foodCategoryCode " +
			"FROM " + TABLE_NAME;

	private CalorificDatabase database;
	private UserProfileTable userProfileTable;
	private PicturesTable picturesTable;
	
	/**
	 * Both helper tables share this database wrapper.
	 */
	public FoodEntriesTable(CalorificDatabase calorificDatabase) {
		this.database = calorificDatabase;
		this.userProfileTable = new UserProfileTable(calorificDatabase);
		this.picturesTable = new PicturesTable(calorificDatabase);
	}

	/**
	 * uuid and generationUpdated appear in no select list; they are written only through
	 * fillReplicationColumnValues.
	 */
	public static void createDatabaseTable(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE " + TABLE_NAME + "(" +
			"id INTEGER PRIMARY KEY ASC AUTOINCREMENT,  " +		// id
			"uuid BLOB,  " +				// The long-term, synced ID
			"time DATETIME DEFAULT CURRENT_TIMESTAMP,  " +			// Date and time inserted into database
			"dateConsumed DATE,  " +	// Date when it was consumed
			"timeSlot INTEGER,  " +		// Time of day (see TimeSlot)
			"category INTEGER,  " +		// Food type (see FoodType)
			"size INTEGER,  " +			// Size (see FoodAmount)
			"foodCategoryCode STRING NULL,  " + // Optional food category code
			"generationUpdated INTEGER" + // For replication purposes
			") ");
	}
	
	private void executeSQLWrite(String sql){
		database.getWritableDatabase().execSQL(sql);
	}
	
	public long saveFoodEntryToDatabase(FoodEntry entry){
		return insertFoodEntry(entry, false);
	}
	
	public long insertFoodEntryFromReplication(FoodEntry entry) {
		return insertFoodEntry(entry, true);
	}
	
	/**
	 * dateConsumed is stored exactly as given, yet getFoodDay, clearFoodDay and clearMeal match it
	 * against a beginning-of-day string, so only entries dated at the start of their day are
	 * found. The id from replace, which is -1 on error, is also stored in entry.rowId.
	 */
	private long insertFoodEntry(FoodEntry entry, boolean isSync) {
		String sqlDateInserted = SqlDateUtils.getSQLDateTimeString(entry.timeInserted);
		String sqlDateConsumed = SqlDateUtils.getSQLDateTimeString(entry.dateConsumed);
		
		SQLiteDatabase db = database.getWritableDatabase();
		
		ContentValues values = new ContentValues(5);
		values.put("time", sqlDateInserted);
		values.put("dateConsumed", sqlDateConsumed);
		values.put("timeSlot", entry.timeSlot.ordinal());
		values.put("category", entry.foodType.ordinal());
		values.put("size", entry.amount.ordinal());
		values.put("foodCategoryCode", entry.foodCategoryCode);
		
		database.fillReplicationColumnValues(values, entry.uuid, TABLE_NAME, isSync);

		
		long id = db.replace(TABLE_NAME, "", values);
		entry.rowId = id;
		return id;
	}
	
	/**
	 * Normalizing to the start of the day matches how getFoodDay looks up dates; rows stored with
	 * any other time are not deleted.
	 */
	public void clearFoodDay(Calendar day){
		day = SqlDateUtils.getBeginningOfDay(day);
		String sqlDate = SqlDateUtils.getSQLDateTimeString(day);
		executeSQLWrite("DELETE FROM " + TABLE_NAME + " WHERE dateConsumed = '" + sqlDate + "'" );
	}

	public void eraseEntry(long id) {
		executeSQLWrite("DELETE FROM " + TABLE_NAME + " WHERE id == " + id);
	}
	
	/**
	 * values()[ordinal] throws ArrayIndexOutOfBoundsException when a stored ordinal is not below
	 * the enum's value count.
	 */
	private static FoodEntry createFoodEntry(long rowId, String timeInserted, String sqlDateConsumed,
			int timeSlotOrdinal, int category, int size, String foodCategoryCode) {
		Calendar timeInsertedCal = SqlDateUtils.getCalendarFromLocalDateTimeString(timeInserted);
		Calendar dateConsumedCal = SqlDateUtils.getCalendarFromLocalDateTimeString(sqlDateConsumed);

		FoodType foodType = FoodType.values()[category];
		TimeSlot timeSlot = TimeSlot.values()[timeSlotOrdinal];
		FoodAmount amount = FoodAmount.values()[size];

		return new FoodEntry(rowId, timeInsertedCal, dateConsumedCal,
				timeSlot, foodType, amount, foodCategoryCode);
	}
	
	private FoodEntry createFoodEntryFromRow(Cursor cursor) {
		return createFoodEntry(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
				cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getString(6));
	}

	/**
	 * Unlike the multi-day reads, the budget and water goal come from the profile for this exact
	 * date, and pictures are attached after all entries are added.
	 */
	public FoodDay getFoodDay(Calendar date) {
		String sqlDate = SqlDateUtils.getSQLDateTimeString(SqlDateUtils.getBeginningOfDay(date));
		String queryString = SELECT_FOOD_ENTRIES_TEMPLATE + " WHERE dateConsumed = '" + sqlDate + "'";

		int currentBudget = userProfileTable.getCalorieBudgetForDate(date);
		int waterGoal = userProfileTable.getWaterGoalForDate(date);
		FoodDay day = new FoodDay(date, currentBudget, waterGoal);
		
		SQLiteDatabase db = database.getReadableDatabase();
		Cursor cursor = db.rawQuery(queryString, null);
		while (cursor.moveToNext()) {
			day.addFoodEntry(createFoodEntryFromRow(cursor));
		}
		cursor.close();

		picturesTable.getPicturesForFoodDay(day);
		
		return day;
	}

	/**
	 * Uses only the first matching row and returns null when no row matches.
	 */
	public FoodEntry getFoodEntry(UUID uuid) {
		String queryString = SELECT_FOOD_ENTRIES_TEMPLATE + " WHERE uuid = " + UuidUtils.encodeToSqliteString(uuid);

		FoodEntry entry = null;
		SQLiteDatabase db = database.getReadableDatabase();
		Cursor cursor = db.rawQuery(queryString, null);
		if (cursor.moveToNext()) {
			entry = createFoodEntryFromRow(cursor);
		}
		cursor.close();

		return entry;
	}

	public void savePictureForDayAndTimeSlot(Calendar date, TimeSlot timeSlot, String path) {
		FoodPicture picture = new FoodPicture();
		picture.dateConsumed = date;
		picture.timeInserted = Calendar.getInstance();
		picture.timeSlot = timeSlot;
		picture.uri = path;
		
		picturesTable.insertPicture(picture);
	}

	public void removePictureForDayAndTimeSlot(Calendar date, TimeSlot timeSlot) {
		picturesTable.removePictures(date, timeSlot);
	}

	public String getPictureForDayAndTimeSlot(Calendar date, TimeSlot timeSlot) {
		return picturesTable.getPictureForDayAndTimeSlot(date, timeSlot);
	}
	
	/**
	 * A null path and an empty path both count as no picture.
	 */
	public boolean hasPictureForDayAndTimeSlot(Calendar date, TimeSlot timeSlot) {
		String picture = picturesTable.getPictureForDayAndTimeSlot(date, timeSlot);
		return picture != null && picture.length() > 0;
	}

	/**
	 * The timeInserted alias does no harm because rows are read by position; the descending order
	 * is what getFoodDays needs.
	 */
	public ArrayList<FoodDay> getAllFoodDays() {
		String queryString = "SELECT id, " + 
				"time AS timeInserted, " + 
				"dateConsumed, " +
				"timeSlot, " +
				"category, " +
				"size, " +
				"foodCategoryCode " +
				"FROM " + TABLE_NAME +
				" ORDER BY dateConsumed DESC, timeSlot DESC";
		
		return getFoodDays(queryString);
	}

	/**
	 * Covers the range from the end of the date minus 7 days up to, but not including, the end of
	 * the date. For day D, beginning-of-day rows from D-6 through D fall inside and D-7 falls
	 * outside. The day list itself still starts at today, as groupFoodEntriesIntoDays builds it.
	 */
	public FoodWeek getFoodWeek(Calendar date) {
		date = SqlDateUtils.getEndOfDay(date);
		Calendar weekStartDate = (Calendar) date.clone();
		weekStartDate.add(Calendar.DATE, -7);
		
		String rangeQuery = "SELECT id, " + 
				"time, " + 
				"dateConsumed, " +
				"timeSlot, " +
				"category, " +
				"size, " +
				"foodCategoryCode " +
				"FROM " + TABLE_NAME +
				" WHERE dateConsumed >= '" + SqlDateUtils.getSQLDateTimeString(weekStartDate) + "'" + 
				" AND dateConsumed < '" + SqlDateUtils.getSQLDateTimeString(date) + "'" +
				" ORDER BY dateConsumed DESC, timeSlot DESC"; // descending generates the list in the correct order
		
		return new FoodWeek(getFoodDays(rangeQuery));
	}
	
	/**
	 * The query must return the template's columns in order, sorted by dateConsumed descending.
	 */
	public ArrayList<FoodDay> getFoodDays(String queryString) {
		SQLiteDatabase db = database.getReadableDatabase();
		Cursor cursor = db.rawQuery(queryString, null);
		
		Vector<FoodEntry> foodEntries = new Vector<FoodEntry>();
		while (cursor.moveToNext()){
			foodEntries.add(createFoodEntryFromRow(cursor));
		}
		cursor.close();

		
		ArrayList<FoodDay> returnDays = groupFoodEntriesIntoDays(foodEntries);
		ArrayList<UserProfile> profiles = userProfileTable.getAllUserProfiles();
		setDailyFoodAndWaterGoals(returnDays, profiles);
		
		return returnDays;
	}

	/**
	 * Both lists run newest first. The shared iterator skips profiles timestamped after each day
	 * and never moves back, so each day gets the newest profile not after it, or the oldest
	 * profile if all are later. Example: profiles at days 10 and 3 give food days 12, 5 and 2 the
	 * profiles 10, 3 and 3. An empty list makes next() throw NoSuchElementException.
	 */
	private void setDailyFoodAndWaterGoals(ArrayList<FoodDay> days,
			ArrayList<UserProfile> profiles) {
		DebugUtils.assertTrue(!profiles.isEmpty(), "Empty user profile list! Should at least have a default profile.");
		
		if (DebugUtils.FLAG_IS_DEBUG_OUTPUT_ENABLED.value()) {
			checkReverseChronologicalConstraint(days, profiles);
		}
		
		Iterator<UserProfile> profilesIterator = profiles.iterator();
		UserProfile profile = profilesIterator.next();
		
		for (FoodDay day : days) {
			while (profilesIterator.hasNext() && 
					SqlDateUtils.isTimestampAfterDate(profile.getTimestamp(), day.getDate())) {
				profile = profilesIterator.next();
			}
			
			day.setWaterGoal(profile.getWaterGoal());
			day.setCalorieBudget(profile.getCalorieBudget());
		}
	}

	private void checkReverseChronologicalConstraint(ArrayList<FoodDay> days,
			ArrayList<UserProfile> profiles) {
		FoodDay lastDay = null;
		for (FoodDay day : days) {
			DebugUtils.assertTrue(lastDay == null || day.getDate().after(lastDay.getDate()), 
					"List of food days is not in reverse chronological order");
		}
		
		UserProfile lastProfile = null;
		for (UserProfile profile : profiles) {
			DebugUtils.assertTrue(lastProfile == null || profile.getTimestamp().after(lastProfile.getTimestamp()), 
					"User profiles are not in reverse chronological order.");
		}
	}

	/**
	 * Starts with today, or with the first entry's date if that lies after the start of today. For
	 * each entry on a new day, fillInMissingDays appends every day down to that entry's day, so
	 * days without food appear as empty FoodDays. Example: today T with entries on T-1 and T-3
	 * gives days T, T-1, T-2 and T-3; with no entries the result is just T. Budgets and goals stay
	 * 0 for the caller to set.
	 */
	protected ArrayList<FoodDay> groupFoodEntriesIntoDays(Vector<FoodEntry> foodEntries) {
		ArrayList<FoodDay> returnDays = new ArrayList<FoodDay>();

		Calendar beginningToday = SqlDateUtils.getBeginningOfDay(Calendar.getInstance());

		Calendar currentDate = beginningToday;
		if (!foodEntries.isEmpty() && foodEntries.get(0).dateConsumed.after(beginningToday)) {
			currentDate = foodEntries.get(0).dateConsumed;
		}
		
		FoodDay currentDay = new FoodDay(currentDate, 0, 0);
		returnDays.add(currentDay);
		
		for (FoodEntry foodEntry : foodEntries) {
			// Ascending input makes fillInMissingDays return null, and addFoodEntry then throws
			// NullPointerException.
			if (SqlDateUtils.timestampsAreOnTheSameDay(currentDay.getDate(), foodEntry.dateConsumed) == false){
				currentDay = fillInMissingDays(returnDays, foodEntry.dateConsumed, currentDay.getDate(),
						0, 0);
			}
			currentDay.addFoodEntry(foodEntry);
		}
		
		return returnDays;
	}

	/**
	 * Steps a clone of beginDate back one day at a time, appending a FoodDay at each step until it
	 * reaches endDate's day, and returns that last day. If endDate is on the same day or later, it
	 * logs an error, appends nothing and returns null.
	 */
	protected static FoodDay fillInMissingDays(ArrayList<FoodDay> list, Calendar endDate, 
			Calendar beginDate, int calorieBudget, int waterGoal) {
		if (SqlDateUtils.timestampsAreOnTheSameDay(endDate, beginDate)) {
			Log.e("FoodLogDatabase", "fillInMissingDays called with the same date!");
			return null;
		}
		if (endDate.after(beginDate)) {
			Log.e("FoodLogDatabase", "fillInMissingDays called with endDate before beginDate!");
			return null;
		}
		
		Calendar diffsCal = (Calendar) beginDate.clone();
		FoodDay currentDay;
		do {
			diffsCal.add(Calendar.DAY_OF_YEAR, -1);
			currentDay = new FoodDay(diffsCal, calorieBudget, waterGoal);
			list.add(currentDay);
		} while (!SqlDateUtils.timestampsAreOnTheSameDay(endDate, diffsCal));
		
		return currentDay;
	}
	
	/**
	 * Logs the row count, then each row as a FoodEntry.
	 */
	public void debugLogAllEntries(){
		SQLiteDatabase db = database.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECT_FOOD_ENTRIES_TEMPLATE,  null);
		Log.i("FoodDatabase", "Database contains " + cursor.getCount() + " entries.");
		while (cursor.moveToNext()){
			
			FoodEntry entry = createFoodEntryFromRow(cursor);
			Log.i("FoodDatabase", "    Food Entry: " + entry);
		}

		cursor.close();
	}
	
	protected CalorificDatabase getDatabase() {
		return database;
	}

	/**
	 * The quoted ordinal still matches because SQLite applies the column's INTEGER affinity to the
	 * text operand.
	 */
	public void clearMeal(Calendar date, TimeSlot timeslot) {
		date = SqlDateUtils.getBeginningOfDay(date);
		String sqlDate = SqlDateUtils.getSQLDateTimeString(date);
		
		String query = String.format(
				"DELETE FROM " + TABLE_NAME + " WHERE dateConsumed = '%s' AND timeSlot = '%d'", sqlDate, timeslot.ordinal());
		
		executeSQLWrite(query);
	}
	
	/**
	 * Builds a new table wrapper for a single read of today's entries.
	 */
	public static FoodDay getTodaysFoodDay(Context c){
		CalorificDatabase db = CalorificDatabase.getInstance(c);	
		FoodEntriesTable entriesTable = new FoodEntriesTable(db);
		Calendar today = SqlDateUtils.getBeginningOfDay(Calendar.getInstance());
		return entriesTable.getFoodDay(today);
	}
}
