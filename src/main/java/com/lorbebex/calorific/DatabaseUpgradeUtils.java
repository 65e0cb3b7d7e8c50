/*
 * Holds the schema migration steps that the upgrade path calls for FoodEntries, UserProfile,
 * ItemUploadStatus and the tables migrated for replication. Each method issues its SQL directly on
 * the given database, and of these only the water goal step first checks whether its column
 * already exists.
 */
package com.lorbebex.calorific;

import android.database.sqlite.SQLiteDatabase;

import com.lorbebex.common.sql.SQLiteUtils;
import com.lorbebex.common.sql.replication.ItemUploadStatusTable;
import com.lorbebex.common.sql.replication.ReplicationTableMigrator;

public class DatabaseUpgradeUtils
{
    static public void addTimeslotColumnToFoodEntriesTable(SQLiteDatabase db)
    {
        // Statements run in array order because both columns must exist before the UPDATE
        // backfills them from the existing time column. dateConsumed becomes that date at
        // 00:00:00. timeSlot is chosen by comparing the two-digit hour string: a time at 13:xx
        // gives '13', which is not below '12' but is below '14', so slot 2. Hours 20 to 23 fall
        // through to slot 5.
        String[] upgradeStatements = {
                "ALTER TABLE FoodEntries ADD dateConsumed DATE",
                "ALTER TABLE FoodEntries ADD timeSlot INTEGER",
                "UPDATE FoodEntries SET dateConsumed = date(time) || \" 00:00:00\", " +
                        "timeSlot = CASE WHEN strftime('%H', time) < '10' THEN 0 " +
                        "WHEN strftime('%H', time) < '12' THEN 1 " +
                        "WHEN strftime('%H', time) < '14' THEN 2 " +
                        "WHEN strftime('%H', time) < '16' THEN 3 " +
                        "WHEN strftime('%H', time) < '20' THEN 4 " +
                        "ELSE 5 END"};

        for (String statement : upgradeStatements) {
            db.execSQL(statement);
        }
    }

    public static void addWaterGoalColumnToUserProfileTable(SQLiteDatabase db)
    {
        // The existence check lets this step run against a table that already has waterGoal
        // without the ALTER failing.
        if (!SQLiteUtils.columnExists(db, "UserProfile", "waterGoal"))
        {
            db.execSQL("ALTER TABLE UserProfile ADD COLUMN waterGoal INTEGER DEFAULT 0 ");
        }
    }

    public static void addReplicationToAllTables(SQLiteDatabase db) {
        ReplicationTableMigrator foodEntriesTableMigrator = new ReplicationTableMigrator(db, "FoodEntries");
        foodEntriesTableMigrator.performMigration();

        ReplicationTableMigrator userProfileTableMigrator = new ReplicationTableMigrator(db, "UserProfile");
        userProfileTableMigrator.performMigration();

        ReplicationTableMigrator pictureTableMigrator = new ReplicationTableMigrator(db, "Pictures");
        pictureTableMigrator.performMigration();

        ItemUploadStatusTable.createDatabaseTable(db);
    }

    public static void addObjectTypeColumnToItemUploadStatusTable(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE ItemUploadStatus ADD COLUMN objectType INTEGER");
    }

    public static void addReasonColumnToUserProfilesTable(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE UserProfile ADD COLUMN changeReason INTEGER");
    }

    public static void addActivityLevelMultiplierOverrideToUserProfilesTable(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE UserProfile ADD COLUMN activityLevelMultiplierOverride REAL");
    }

    public static void addFoodCategoryCodeColumnToFoodEntriesTable(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE FoodEntries ADD COLUMN foodCategoryCode STRING NULL");
    }
}
