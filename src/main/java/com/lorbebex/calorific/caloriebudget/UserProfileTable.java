/*
 * Stores dated snapshots of the user profile in one SQLite table and reads them back as
 * UserProfile objects, weigh-in lists, calorie budgets and water goals. Every write goes through
 * insertUserProfile, which fills the columns from the profile, lets CalorificDatabase add the
 * replication columns, and calls SQLiteDatabase.replace. Reads append their own WHERE and ORDER BY
 * clauses to SELECT_USER_INFO_TEMPLATE, and createUserProfileFromDatabaseCursor reads the result
 * by column position. The profile in force on a day is the newest row stamped before that day
 * ends. The budget and water lookups fall back to UserProfile.DEFAULT_PROFILE when no row
 * qualifies.
 */
package com.lorbebex.calorific.caloriebudget;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.common.android.utils.DebugUtils;
import com.lorbebex.common.sql.SqlDateUtils;
import com.lorbebex.common.sql.UuidUtils;
import com.lorbebex.common.utils.WeighIn;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public class UserProfileTable {
	/**
	 * Shared database helper; each method gets a fresh readable or writable handle from it instead
	 * of keeping one.
	 */
	private CalorificDatabase database;

	public static final String TABLE_NAME = "UserProfile";  
	/**
	 * One row per profile snapshot. time defaults to the insertion moment when no value is
	 * supplied, and waterGoal defaults to 0. changeReason holds a ChangeReason ordinal and may be
	 * NULL, which readers treat as PROFILE_CHANGE.
	 */
	static final String CREATE_TABLE_SQL =  
		    "CREATE TABLE " + TABLE_NAME + "(" +
	                "id INTEGER PRIMARY KEY ASC AUTOINCREMENT, " + 
		        " uuid BLOB, " +
	                " time DATETIME DEFAULT CURRENT_TIMESTAMP, " + 
	                " gender STRING, " + 
	                " activityLevel STRING, " + 
	                " activityLevelMultiplierOverride REAL, " + 
	                " weightInKg REAL, " + 
	                " heightInCm REAL, " + 
	                " ageInYears INTEGER, " + 
	                " weightLossGoal REAL, " +
	                " calorieBudget INTEGER, " + 
	                " waterGoal INTEGER DEFAULT 0, " + 
	                " generationUpdated INTEGER," + 
	                " changeReason INTEGER" + 
	            ") ";
	
	/**
	 * %s receives an already encoded SQLite literal from UuidUtils.encodeToSqliteString, so the
	 * template adds no quotes around it.
	 */
	static final String DELETE_PROFILE_ROW = "DELETE FROM " + TABLE_NAME + " WHERE uuid = %s";

	/**
	 * The column order here is a positional contract: 0 gender through 8 waterGoal, then 9 time,
	 * 10 uuid and 11 changeReason. Adding or reordering columns means updating the indices in
	 * createUserProfileFromDatabaseCursor.
	 */
	static final String SELECT_USER_INFO_TEMPLATE =
	        "SELECT gender, activityLevel, activityLevelMultiplierOverride, " + 
	        "weightInKg, heightInCm, ageInYears, weightLossGoal, calorieBudget, " +
	        "waterGoal" + ", time" + ", uuid" + ", changeReason" +
	        " FROM " + TABLE_NAME;
	
	public UserProfileTable(CalorificDatabase database) {
		this.database = database;
	}

	/**
	 * Runs a plain CREATE TABLE with no IF NOT EXISTS, so it only works while the table does not
	 * exist yet.
	 */
	public static void createDatabaseTable(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
	}

	/**
	 * Local saves take the same path as replication, with fromReplication false passed on to
	 * fillReplicationColumnValues.
	 */
	public void saveProfileToDatabase(UserProfile  userProfile) {
		insertUserProfile(userProfile, false);
	}

	/**
	 * API for replication manager,
	 * inserts or replaces the profile.
	 */
	public void insertUserProfileFromReplication(UserProfile userProfile) {
		insertUserProfile(userProfile, true);
	}

	/**
	 * Gender and activity level are stored as their toString text, which the read side turns back
	 * with parseString. The change reason is stored as its ordinal, so reordering the ChangeReason
	 * constants would change the meaning of rows already saved. The uuid and the other replication
	 * columns come from fillReplicationColumnValues.
	 */
	private void insertUserProfile(UserProfile userProfile, boolean fromReplication) {
		SQLiteDatabase db = database.getWritableDatabase();

		ContentValues profileValues = new ContentValues(7);

		// The timestamp is written explicitly, so the column default is never used here.
		// getProfileForDay compares against strings in this same format.
		String dateTimeString = SqlDateUtils.getSQLDateTimeString(userProfile.getTimestamp());
		profileValues.put("time", dateTimeString);
		profileValues.put("gender", userProfile.getGender().toString());
		profileValues.put("activityLevel", userProfile.getActivityLevel().toString());
		profileValues.put("activityLevelMultiplierOverride", userProfile.getActivityLevelMultiplierOverride());
		profileValues.put("weightInKg", userProfile.getWeightInKg());
		profileValues.put("heightInCm", userProfile.getHeightInCm());
		profileValues.put("ageInYears", userProfile.getAgeInYears());
		profileValues.put("weightLossGoal", userProfile.getWeightLossGoal());
		profileValues.put("calorieBudget", userProfile.getCalorieBudget());
		profileValues.put("waterGoal", userProfile.getWaterGoal());
		profileValues.put("changeReason", userProfile.getChangeReason().ordinal());
		database.fillReplicationColumnValues(profileValues, userProfile.getUuid(), TABLE_NAME, fromReplication);

		// Android consults the empty nullColumnHack argument only when the values are empty, which
		// cannot happen here.
		db.replace(TABLE_NAME, "", profileValues);
	}

	public UserProfile getLatestProfile() {
		return getProfileForDay(Calendar.getInstance());
	}

	/**
	 * Compares the stored time text against the end of the given day, sorts newest first and keeps
	 * one row. For example, with rows stamped on day 3 and day 10, asking for day 5 returns the
	 * day-3 row. Asking for day 2 returns null. The comparison is textual, so it depends on
	 * getSQLDateTimeString producing strings that sort in time order.
	 */
	public UserProfile getProfileForDay(Calendar day) {
		Calendar endOfDay = SqlDateUtils.getEndOfDay(day);
		String dayString = SqlDateUtils.getSQLDateTimeString(endOfDay);
		
		String selectProfileQuery = SELECT_USER_INFO_TEMPLATE + " WHERE time < '" + dayString + "' ORDER BY time DESC LIMIT 1" ;
		SQLiteDatabase db = database.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectProfileQuery, null);
		
		// On a new cursor, moveToNext lands on the first row or returns false when nothing
		// matched, which gives null.
		UserProfile profileForDay = cursor.moveToNext() ? createUserProfileFromDatabaseCursor(cursor) : null;
		
		cursor.close();
		return profileForDay;
	}

	/**
	 * Reads one row using the fixed positions of SELECT_USER_INFO_TEMPLATE. The uuid and the
	 * multiplier override are set after construction because the constructor takes neither.
	 */
	private UserProfile createUserProfileFromDatabaseCursor(Cursor cursor) {
		UserProfile.Gender gender = UserProfile.Gender.parseString(cursor.getString(0));
		UserProfile.ActivityLevel activityLevel = UserProfile.ActivityLevel.parseString(cursor.getString(1));
		float activityLevelMultiplierOverride = cursor.getFloat(2);
		float weightInKg = cursor.getFloat(3);
		float heightInCm = cursor.getFloat(4);
		int ageInYears = cursor.getInt(5);
        float weightLossGoalKg = cursor.getFloat(6);
        int calorieBudget = cursor.getInt(7);
		int waterGoal = cursor.getInt(8);

		String dateTimeString = cursor.getString(9);
		Calendar timestamp = SqlDateUtils.getCalendarFromLocalDateTimeString(dateTimeString);
		UserProfile.ChangeReason changeReason = getChangeReason(cursor, 11);
		UserProfile profile = new UserProfile(timestamp, gender, heightInCm, weightInKg, ageInYears, activityLevel,
	            weightLossGoalKg, calorieBudget, waterGoal, changeReason);
		profile.setUuid(UuidUtils.uuidFromBytes(cursor.getBlob(10)));
		profile.setActivityLevelMultiplierOverride(activityLevelMultiplierOverride);
		return profile;
	}

    /**
     * Maps the stored ordinal back through values(), so it stays correct only while the enum order
     * is unchanged.
     */
    private UserProfile.ChangeReason getChangeReason(Cursor cursor, int columnPosition) {
        // for null change reason, default to profile change
        return cursor.isNull(columnPosition) ? UserProfile.ChangeReason.PROFILE_CHANGE : UserProfile.ChangeReason.values()[cursor.getInt(columnPosition)];
    }
	
	/**
	 * Lists every stored profile newest first and appends DEFAULT_PROFILE last. The list is
	 * therefore never empty, and its final element is not a database row.
	 */
	public ArrayList<UserProfile> getAllUserProfiles() {
		ArrayList<UserProfile> profiles = new ArrayList<UserProfile>();

		String selectProfileQuery = SELECT_USER_INFO_TEMPLATE + " ORDER BY time DESC";
		SQLiteDatabase db = database.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectProfileQuery, null);

		while (cursor.moveToNext())
			profiles.add(createUserProfileFromDatabaseCursor(cursor));
		
		cursor.close();

		profiles.add(UserProfile.DEFAULT_PROFILE); // Can just always add it, since it isn't in the DB 

		return profiles;
	}

	/**
	 * Builds the weight history from rows at or after startTimeInMillis, oldest first. The SQL
	 * keeps rows with changeReason 1 or NULL. Weight-change rows are always kept, while NULL rows,
	 * read as PROFILE_CHANGE, are kept only when the weight differs from the last kept entry. For
	 * example, NULL rows of 80, 80 and 79 kg yield entries for 80 and 79.
	 */
	public ArrayList<WeighIn> getAllWeighIns(long startTimeInMillis) {
		Calendar startTime = Calendar.getInstance();
		startTime.setTimeInMillis(startTimeInMillis);
		ArrayList<WeighIn> weightDiary = new ArrayList<WeighIn>();
		DebugUtils.debugVLog(Log.DEBUG, "getWeightDiary", "startTime: " + SqlDateUtils.getSQLDateTimeString(startTime));

		SQLiteDatabase db = database.getReadableDatabase();
		// The start time is passed as a bound argument and compared as text against the stored
		// time strings.
		String selectionArgs[] = {SqlDateUtils.getSQLDateTimeString(startTime)};
		Cursor cursor =db.rawQuery("SELECT uuid, weightInKg, time, changeReason FROM UserProfile " +
				// changeReason can be null for upgraded users, where it should be treated as not a weight change.
				" WHERE (changeReason = 1 OR changeReason IS NULL) AND time >= ?" +
				" ORDER BY time ASC", selectionArgs);

		while (cursor.moveToNext()) {
			UUID uuid = UuidUtils.uuidFromBytes(cursor.getBlob(0));
			float weightInKg = cursor.getFloat(1);
			String timeStr = cursor.getString(2);
			UserProfile.ChangeReason changeReason = getChangeReason(cursor, 3);

			// Defensive check to weed out weight logs where the weight didn't actually change.
            // This assumes that change reason == 1 for weight change, and null (for upgraded users) means profile change
			Calendar changeTime = SqlDateUtils.getCalendarFromLocalDateTimeString(timeStr);
			if (changeReason == UserProfile.ChangeReason.WEIGHT_CHANGE ||
					didWeightChange(weightDiary, weightInKg)) {
				weightDiary.add(new WeighIn(uuid, weightInKg, changeTime.getTimeInMillis()));
				DebugUtils.debugVLog(Log.DEBUG, "getWeightDiary", timeStr + ": " + weightInKg);
			}
		}
		cursor.close();
		return weightDiary;
	}

	/**
	 * An empty diary counts as a change, so the first qualifying row is always kept. After that,
	 * weights within 0.0001 kg of the last kept entry count as equal, which absorbs float
	 * rounding. For example, with 80.0 last, 80.00005 gives false and 79.9 gives true.
	 */
	private boolean didWeightChange(ArrayList<WeighIn> weightDiary, float weightInKg) {
		if (weightDiary.isEmpty()) {
            return true;
        }
		WeighIn last = weightDiary.get(weightDiary.size() - 1);
		if (Math.abs(weightInKg - last.weightInKg) > 0.0001f) {
            return true;
        }
		return false;
	}

    /**
     * Puts the encoded uuid literal directly into the SQL. Returns null when no row matches, and
     * the first row returned when several match.
     */
    public UserProfile getUserProfile(UUID uuid) {
        String selectProfileQuery = SELECT_USER_INFO_TEMPLATE + " WHERE uuid = "
                + UuidUtils.encodeToSqliteString(uuid);
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectProfileQuery, null);

        UserProfile profileForUuid = cursor.moveToNext() ? createUserProfileFromDatabaseCursor(cursor) : null;

        cursor.close();
        return profileForUuid;
    }
	
	/**
	 * With no profile stamped before the end of today, this returns the default profile's budget,
	 * so callers always get a number.
	 */
	public int getCurrentCalorieBudget() {
		UserProfile profile = getLatestProfile();
		return profile == null ? UserProfile.DEFAULT_PROFILE.getCalorieBudget() : profile.getCalorieBudget();
	}

	/**
	 * Uses the same day rule as getProfileForDay, falling back to the default budget.
	 */
	public int getCalorieBudgetForDate(Calendar day) {
        UserProfile profile = getProfileForDay(day);
        return profile == null ? UserProfile.DEFAULT_PROFILE.getCalorieBudget() : profile.getCalorieBudget();
	}

    public int getCurrentWaterGoal() {
        return getWaterGoalForDate(Calendar.getInstance());
    }

    /**
     * Uses the same day rule as getProfileForDay, falling back to the default profile's water
     * goal.
     */
    public int getWaterGoalForDate(Calendar date) {
        UserProfile profile = getProfileForDay(date);
        return profile == null ? UserProfile.DEFAULT_PROFILE.getWaterGoal() : profile.getWaterGoal();
    }

    /**
     * Uses the same uuid literal encoding as getUserProfile; when no row matches, the statement
     * simply deletes nothing.
     */
    public void deleteEntry(UUID uuid) {
        SQLiteDatabase db = database.getReadableDatabase();
        db.execSQL(String.format(DELETE_PROFILE_ROW, UuidUtils.encodeToSqliteString(uuid)));
    }
}
