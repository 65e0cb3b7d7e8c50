/*
 * Stores free-text notes keyed by a day and a time slot in one SQLite table, and reads, writes and
 * deletes them through the database helper. Each writer normalises the date to the beginning of
 * its day before storing it, and the day-and-slot readers and the deleter normalise their argument
 * the same way, so lookups match by exact string equality. Time slots are stored as enum ordinals.
 * Local saves and replicated rows both pass through fillReplicationColumnValues, which fills the
 * replication columns.
 */
package com.lorbebex.calorific;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorbebex.common.sql.SQLiteUtils;
import com.lorbebex.common.sql.SqlDateUtils;
import com.lorbebex.common.sql.UuidUtils;

import java.util.Calendar;
import java.util.UUID;

public class MealNotesTable {

	private CalorificDatabase database;

	public static final String TABLE_NAME = "MealNotes";

	public MealNotesTable(CalorificDatabase database) {
        super();
        this.database = database;
    }

    /**
     * Nothing in this schema makes a day and slot unique, so several rows may share one pair.
     */
    public static void createDatabaseTable(SQLiteDatabase db) {
        db.execSQL(
            "CREATE TABLE " + TABLE_NAME + " (" +
            	"id INTEGER PRIMARY KEY ASC AUTOINCREMENT, " +
                " uuid BLOB, " +
                " timeInserted DATETIME DEFAULT CURRENT_TIMESTAMP, " +
                " dateConsumed DATE, " +
                " timeSlot INTEGER, " +
                " note TEXT, " +
                " generationUpdated INTEGER" +
                ") "
            );
    }

    /**
     * Picks the newest note for the day and slot by timeInserted; hasNoteByMealDayAndTimeSlot
     * treats a null result as no note.
     */
    public String getNoteByMealDayAndTimeSlot(Calendar mealDay, TimeSlot timeSlot) {
        String dateTime = SqlDateUtils.getSQLDateTimeString( SqlDateUtils.getBeginningOfDay( mealDay ) );

        SQLiteDatabase db = database.getReadableDatabase();
        String sql = "" +
            "  SELECT note" +
            "     FROM " + TABLE_NAME +
            "   WHERE dateConsumed = ? " +
            "     AND timeSlot = ?" +
            " ORDER BY timeInserted DESC" +
            " LIMIT 1";
        return SQLiteUtils.queryForValue( db, sql, String.class, dateTime, timeSlot.ordinal() );
    }

    public boolean hasNoteByMealDayAndTimeSlot(Calendar mealDay, TimeSlot timeSlot) {
        String note = getNoteByMealDayAndTimeSlot( mealDay, timeSlot );
        // An empty note counts as no note, the same as a missing one.
        return note != null && note.length() > 0;
    }

    public MealNote getNoteByUUID(UUID uuid) {
        MealNote ret = null;

        String query =
            "SELECT timeInserted, dateConsumed, timeSlot, note" +
            " FROM " + TABLE_NAME +
            " WHERE uuid = " + UuidUtils.encodeToSqliteString( uuid );
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor c = db.rawQuery( query, null );
        if ( c.moveToNext() ) {
            ret = new MealNote();
            ret.timeInserted = SqlDateUtils.getCalendarFromLocalDateTimeString( c.getString( 0 ) );
            ret.dateConsumed = SqlDateUtils.getCalendarFromLocalDateTimeString( c.getString( 1 ) );
            // Maps the stored ordinal back to the enum, so reordering TimeSlot would change what
            // existing rows mean.
            ret.timeSlot = TimeSlot.values()[ c.getInt( 2 ) ];
            ret.note = c.getString( 3 );
        }
        c.close();
        return ret;
    }

    public void saveNote(Calendar mealDay, TimeSlot timeSlot, String note) {
        String dateTime = SqlDateUtils.getSQLDateTimeString( SqlDateUtils.getBeginningOfDay( mealDay ) );
        ContentValues values = new ContentValues();
        values.put( "note", note );

        SQLiteDatabase db = database.getWritableDatabase();
        String[] whereArgs = new String[] { dateTime, Integer.toString( timeSlot.ordinal() ) };
        // The note is rewritten and generationUpdated set to the current generation, so the edit is
        // uploaded; timeInserted and the uuid are left as they were.
        database.fillReplicationColumnValues( values, null, TABLE_NAME, false );
        values.remove( "uuid" );
        int rowsAffected = db.update(
            TABLE_NAME, values, "dateConsumed = ? AND timeSlot = ?", whereArgs
        );

        // Zero updated rows means no note exists yet for this day and slot; if several exist, the
        // update above rewrites all of them.
        if ( rowsAffected == 0 ) {
            // no note exists yet for this day and slot, so insert a new one
            String timeInserted = SqlDateUtils.getSQLDateTimeString( Calendar.getInstance() );
            // Copies the values built for the update, whose uuid key was removed, and adds the
            // columns the update left out.
            ContentValues nonDestructiveInsert = new ContentValues( values );
            nonDestructiveInsert.put( "timeInserted", timeInserted );
            nonDestructiveInsert.put( "dateConsumed", dateTime );
            nonDestructiveInsert.put( "timeSlot", timeSlot.ordinal() );
            database.fillReplicationColumnValues( nonDestructiveInsert, null, TABLE_NAME, false );
            db.insert( TABLE_NAME, "", nonDestructiveInsert );
        }
    }

    public void saveNoteToDatabase(MealNote note) {
        insertNote( note, false );
    }

    public void insertNoteFromReplication(MealNote note) {
        insertNote( note, true );
    }

    private void insertNote(MealNote note, boolean fromReplication) {
        SQLiteDatabase db = database.getWritableDatabase();
        String dateTime = SqlDateUtils.getSQLDateTimeString( SqlDateUtils.getBeginningOfDay( note.dateConsumed ) );

        // Unlike saveNote, this keeps the note's own timeInserted and passes its uuid and the
        // fromReplication flag to the replication helper.
        ContentValues values = new ContentValues( 4 );
        values.put( "timeInserted", SqlDateUtils.getSQLDateTimeString( note.timeInserted ) );
        values.put( "dateConsumed", dateTime );
        values.put( "timeSlot", note.timeSlot.ordinal() );
        values.put( "note", note.note );
        database.fillReplicationColumnValues( values, note.uuid, TABLE_NAME, fromReplication );
        db.replace( TABLE_NAME, "", values );
    }

    public void removeNote(Calendar mealDay, TimeSlot timeSlot) {
        String dateTime = SqlDateUtils.getSQLDateTimeString( SqlDateUtils.getBeginningOfDay( mealDay ) );
        SQLiteDatabase db = database.getWritableDatabase();
        String[] whereArgs = new String[] { dateTime, Integer.toString( timeSlot.ordinal() ) };
        // Deletes every row for the day and slot, not only the newest one that
        // getNoteByMealDayAndTimeSlot returns.
        db.delete( TABLE_NAME, "dateConsumed = ? AND timeSlot = ?", whereArgs );
    }
}
