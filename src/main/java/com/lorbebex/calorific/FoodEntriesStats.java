/*
 * Runs aggregate queries against the FoodEntries table of the database behind the given
 * FoodEntriesTable. It returns a row count and the latest entry time that is not after the current
 * moment.
 */
package com.lorbebex.calorific;

import android.database.sqlite.SQLiteStatement;

import com.lorbebex.common.sql.SqlDateUtils;

import java.util.Calendar;

public class FoodEntriesStats
{
    private CalorificDatabase database;
    
    public FoodEntriesStats(FoodEntriesTable table)
    {
        database = table.getDatabase();
    }

    public int getTotalEntriesCount()
    {
        String query = "SELECT COUNT(*) FROM FoodEntries";
        SQLiteStatement stmt = database.getReadableDatabase().compileStatement(query);

        int result = (int) stmt.simpleQueryForLong();

        stmt.close();

        return result;
    }

    public Calendar getTimeOfMostRecentEntry()
    {
        // Entries stamped later than now are excluded by comparing the time column with the
        // current time as formatted by SqlDateUtils.
        String nowStr = SqlDateUtils.getSQLDateTimeString(Calendar.getInstance());
        
        String query = 
            "SELECT MAX(time) " +
            "FROM FoodEntries " +
            "WHERE time <= " + "'" + nowStr + "'";
        
        SQLiteStatement stmt = database.getReadableDatabase().compileStatement(query);

        // MAX() yields NULL when there are no matching entries.
        String dateStr = stmt.simpleQueryForString();

        stmt.close();

        Calendar date = null;
        
        // A null result, from an empty table or one holding only future entries, passes straight
        // through as a null Calendar.
        if (dateStr != null) {
            date = SqlDateUtils.getCalendarFromLocalDateTimeString(dateStr);
        }
        
        return date;
    }
}
