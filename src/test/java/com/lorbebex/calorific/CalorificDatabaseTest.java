/*
 * Upgrade tests for the foodDb3 database. For each old version from 1 to 11, the test writes a
 * database by hand as that version left it. It opens the file through CalorificDatabase so the
 * upgrade steps run, then compares the tables and columns with a freshly created database. It then
 * reads the seeded food entry back as a FoodDay and checks that no food row lacks replication
 * values.
 */
package com.lorbebex.calorific;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalorificDatabaseTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A foodDb3 as version v left it: the tables and columns the upgrade steps above v add are missing. */
    private void writeOldDatabase(int v) {
        // Deleting first keeps the previous iteration's file from carrying over into this version.
        app.deleteDatabase("foodDb3");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("foodDb3"), null);
        String id = "id INTEGER PRIMARY KEY ASC AUTOINCREMENT, ";
        // From version 6 on, every replicated table carries the uuid and generationUpdated
        // columns.
        String replication = v >= 6 ? ", uuid BLOB, generationUpdated INTEGER" : "";
        db.execSQL("CREATE TABLE FoodEntries (" + id + "time DATETIME DEFAULT CURRENT_TIMESTAMP, category INTEGER, size INTEGER"
                + (v >= 4 ? ", dateConsumed DATE, timeSlot INTEGER" : "") + replication
                + (v >= 10 ? ", foodCategoryCode STRING NULL" : "") + ")");
        // The seeded row has category 1 and size 2, the ordinals of YELLOW and MEDIUM. Before
        // version 4 the row holds only its time, so the day and slot that the test reads back must
        // be filled in by the upgrade.
        db.execSQL("INSERT INTO FoodEntries (time, category, size" + (v >= 4 ? ", dateConsumed, timeSlot" : "")
                + (v >= 6 ? ", uuid, generationUpdated" : "") + ") VALUES ('2024-05-06 13:45:00', 1, 2"
                + (v >= 4 ? ", '2024-05-06 00:00:00', 2" : "") + (v >= 6 ? ", randomblob(16), 0" : "") + ")");
        if (v >= 2) {
            db.execSQL("CREATE TABLE UserProfile (" + id + "time DATETIME DEFAULT CURRENT_TIMESTAMP, gender STRING, "
                    + "activityLevel STRING, weightInKg REAL, heightInCm REAL, ageInYears INTEGER, weightLossGoal REAL, "
                    + "calorieBudget INTEGER" + (v >= 3 ? ", waterGoal INTEGER DEFAULT 0" : "") + replication
                    + (v >= 9 ? ", changeReason INTEGER" : "") + (v >= 11 ? ", activityLevelMultiplierOverride REAL" : "") + ")");
            db.execSQL("INSERT INTO UserProfile (time, gender, activityLevel, weightInKg, heightInCm, ageInYears, "
                    + "weightLossGoal, calorieBudget" + (v >= 6 ? ", uuid, generationUpdated" : "")
                    + ") VALUES ('2024-05-01 08:00:00', 'FEMALE', 'SEDENTARY', 65, 170, 40, 0.5, 1750"
                    + (v >= 6 ? ", randomblob(16), 0" : "") + ")");
        }
        if (v >= 5) {
            db.execSQL("CREATE TABLE Pictures (" + id + "timeInserted DATETIME DEFAULT CURRENT_TIMESTAMP, "
                    + "dateConsumed DATE, timeSlot INTEGER, uri STRING" + replication + ")");
        }
        if (v >= 6) {
            db.execSQL("CREATE TABLE ItemUploadStatus (addedId INTEGER PRIMARY KEY ASC AUTOINCREMENT, uuid BLOB, "
                    + "generationUploaded INTEGER" + (v >= 8 ? ", objectType INTEGER" : "") + ")");
        }
        if (v >= 7) {
            // The notes table is built by the current create code, so it already matches the fresh
            // schema.
            MealNotesTable.createDatabaseTable(db);
        }
        // setVersion writes the file's user_version, the stored version that the upgrade starts
        // from.
        db.setVersion(v);
        db.close();
    }

    /**
     * Describes each table, other than the bookkeeping tables that SQLite and Android add, as a
     * sorted set of name, type, not-null flag, default and primary-key position per column. Column
     * order does not matter, but any other difference does.
     */
    private static Map<String, TreeSet<String>> schema(SQLiteDatabase db) {
        Map<String, TreeSet<String>> tables = new TreeMap<>();
        Cursor t = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' "
                + "AND name NOT IN ('android_metadata', 'sqlite_sequence')", null);
        while (t.moveToNext()) {
            TreeSet<String> columns = new TreeSet<>();
            Cursor c = db.rawQuery("PRAGMA table_info(" + t.getString(0) + ")", null);
            while (c.moveToNext()) {
                columns.add(c.getString(1) + " " + c.getString(2) + " " + c.getInt(3) + " " + c.getString(4) + " " + c.getInt(5));
            }
            c.close();
            tables.put(t.getString(0), columns);
        }
        t.close();
        return tables;
    }

    @Test
    public void everyOldVersionReachesTheCreatedSchemaWithItsRows() {
        // The fresh database under another name is the reference schema for every version.
        CalorificDatabase fresh = CalorificDatabase.createNamedDatabase(app, "fresh");
        Map<String, TreeSet<String>> created = schema(fresh.getReadableDatabase());
        fresh.close();
        Calendar day = Calendar.getInstance();
        // clear() drops the current time fields, so the day starts at midnight local time.
        day.clear();
        day.set(2024, Calendar.MAY, 6);
        for (int v = 1; v <= 11; v++) {
            writeOldDatabase(v);
            CalorificDatabase database = CalorificDatabase.createNamedDatabase(app, "foodDb3");
            assertEquals("version " + v, created, schema(database.getReadableDatabase()));

            FoodDay foodDay = new FoodEntriesTable(database).getFoodDay(day);
            FoodEntry entry = foodDay.getFoodEntries().get(0);
            assertEquals("version " + v, 1, foodDay.getFoodEntries().size());
            // These hold for every version, so the upgrade must keep or rebuild the slot, type and
            // amount of the seeded row.
            assertEquals(TimeSlot.LUNCH, entry.timeSlot);
            assertEquals(FoodType.YELLOW, entry.foodType);
            assertEquals(FoodAmount.MEDIUM, entry.amount);
            if (v >= 2) {
                // UserProfile first exists at version 2, and its calorieBudget is what the day
                // reads back as its budget.
                assertEquals(1750, foodDay.getCalorieBudget());
            }
            // Old rows get a uuid and generation, so replication uploads them.
            Cursor c = database.getReadableDatabase().rawQuery("SELECT count(*) FROM FoodEntries "
                    + "WHERE uuid IS NULL OR generationUpdated IS NULL", null);
            c.moveToNext();
            assertEquals(0, c.getInt(0));
            c.close();
            database.close();
        }
    }
}
