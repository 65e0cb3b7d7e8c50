/*
 * Stores food pictures in SQLite, keyed by the day they were eaten and the meal slot. Inserts
 * normalise the day to its start and store the slot as its enum ordinal, and every read matches
 * those stored forms exactly. Each row also gets replication columns, filled through the database
 * object, so pictures can be looked up by uuid. Readers either push all of a day's URIs into a
 * FoodDay or fetch the newest URI for one slot.
 */
package com.lorbebex.calorific.pictures;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.FoodDay;
import com.lorbebex.calorific.TimeSlot;
import com.lorbebex.common.sql.SqlDateUtils;
import com.lorbebex.common.sql.UuidUtils;

import java.util.Calendar;
import java.util.UUID;

@SuppressWarnings({"WeakerAccess", "UnusedReturnValue"})
public class PicturesTable {

    public static final String TABLE_NAME = "Pictures";
    private CalorificDatabase database;


    public PicturesTable(CalorificDatabase database) {
        this.database = database;
    }


    // Takes the raw SQLite handle so it can run during database creation; IF NOT EXISTS makes
    // repeat calls harmless, and timeInserted defaults to the current timestamp when omitted.
    public static void createDatabaseTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" " +
                        "(id INTEGER PRIMARY KEY ASC AUTOINCREMENT,  " +
                        "uuid BLOB,  " +
                        "timeInserted DATETIME DEFAULT CURRENT_TIMESTAMP,  " +
                        "dateConsumed DATE,  " +
                        "timeSlot INTEGER,  " +
                        "uri STRING,  " +
                        "generationUpdated INTEGER) "

        );

    }


    // Adds each matching URI to the given FoodDay in insertion order instead of returning them.
    // dateConsumed is matched by exact string and inserts store the start of the day, so the food
    // day's date must format the same way for rows to be found.
    public void getPicturesForFoodDay(FoodDay foodDay) {
        String queryString = SqlDateUtils.getSQLDateTimeString(foodDay.getDate());
        String sql = "SELECT timeInserted, timeSlot, uri FROM "+ TABLE_NAME+" WHERE dateConsumed = '" + queryString + "' ORDER BY timeInserted";
        SQLiteDatabase db = database.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, null);

        for (boolean hasNextCursor = cursor.moveToNext(); hasNextCursor; hasNextCursor = cursor.moveToNext()) {
            // The slot is stored as the enum ordinal, so reordering the TimeSlot constants would
            // remap existing rows.
            TimeSlot timeSlot = TimeSlot.values()[cursor.getInt(1)];
            String uri = cursor.getString(2);
            foodDay.addPictureUri(timeSlot, uri);
        }
        cursor.close();
    }


    public String getPictureForDayAndTimeSlot(Calendar date, TimeSlot timeSlot) {
        Calendar dateTimeOfBeginningOfDay = SqlDateUtils.getBeginningOfDay(date);
        String queryString = SqlDateUtils.getSQLDateTimeString(dateTimeOfBeginningOfDay);

        // The newest picture wins: rows are sorted by timeInserted descending and only the first
        // is taken; the result is null when the slot has none.
        String sql = "SELECT uri FROM " + TABLE_NAME + " WHERE dateConsumed = '" + queryString + "' AND timeSlot = " + timeSlot.ordinal() + " ORDER BY timeInserted DESC LIMIT 1";
        SQLiteDatabase db = database.getReadableDatabase();

        String uri = null;
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToNext()) {
            uri = cursor.getString(0);
        }
        cursor.close();
        return uri;
    }


    public void insertPicture(FoodPicture foodPicture) {
        insertPicture(foodPicture, false);
    }

    public void insertPictureFromReplication(FoodPicture foodPicture) {
        insertPicture(foodPicture, true);
    }

    // Normalises dateConsumed to the start of the day so that the day-based reads match. replace
    // is SQLite's insert-or-replace, so a row that conflicts with a constraint is overwritten
    // instead of making the insert fail.
    private void insertPicture(FoodPicture foodPicture, boolean fromReplication) {
        Calendar dayConsumedTime = SqlDateUtils.getBeginningOfDay(foodPicture.dateConsumed);


        String timeInsertedString = SqlDateUtils.getSQLDateTimeString(foodPicture.timeInserted);
        String dateConsumedString = SqlDateUtils.getSQLDateTimeString(dayConsumedTime);

        SQLiteDatabase writeableDatabase = database.getWritableDatabase();

        String nullColumnHack = "";
        ContentValues values = new ContentValues(4);
        values.put("timeInserted", timeInsertedString);
        values.put("dateConsumed", dateConsumedString);
        // timeSlot must be non-null here, or ordinal() throws.
        values.put("timeSlot", foodPicture.timeSlot.ordinal());
        values.put("uri", foodPicture.uri);
        // The replication columns are filled in last, from the picture's uuid and the replication
        // flag.
        database.fillReplicationColumnValues(values, foodPicture.uuid, TABLE_NAME, fromReplication);
        writeableDatabase.replace(TABLE_NAME, nullColumnHack, values);
    }

    // Deletes every picture for that day and slot, not just the newest one that
    // getPictureForDayAndTimeSlot returns.
    public void removePictures(Calendar date, TimeSlot timeSlot) {
        Calendar dateTimeOfBeginningOfDay = SqlDateUtils.getBeginningOfDay(date);
        String queryString = SqlDateUtils.getSQLDateTimeString(dateTimeOfBeginningOfDay);
        String whereClause = "dateConsumed = '" + queryString + "' AND " + "timeSlot = " + timeSlot.ordinal();
        String[] whereArgs = null;
        SQLiteDatabase writableDatabase = database.getWritableDatabase();
        writableDatabase.delete(TABLE_NAME, whereClause, whereArgs);
    }

    public FoodPicture getPictureByUUID(UUID uuid) {
        // The uuid is inlined in UuidUtils' encoding and must match how the replication columns
        // stored it; the method returns null when no row matches.
        String sql = "SELECT timeInserted, dateConsumed, timeSlot, uri FROM " + TABLE_NAME + " WHERE uuid = " + UuidUtils.encodeToSqliteString(uuid);
        Cursor cursor = database.getReadableDatabase().rawQuery(sql, null);

        FoodPicture foodPicture = null;
        if (cursor.moveToNext()) {
            foodPicture = new FoodPicture();
            foodPicture.timeInserted = SqlDateUtils.getCalendarFromLocalDateTimeString(cursor.getString(0));
            // The day comes back as the start-of-day value written at insert, not the original
            // time of day.
            foodPicture.dateConsumed = SqlDateUtils.getCalendarFromLocalDateTimeString(cursor.getString(1));
            foodPicture.timeSlot = TimeSlot.values()[cursor.getInt(2)];
            foodPicture.uri = cursor.getString(3);
        }
        cursor.close();


        return foodPicture;
    }
}
