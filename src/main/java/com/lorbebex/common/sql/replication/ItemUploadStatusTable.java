/*
 * Creates and empties the ItemUploadStatus table, where each row holds an item's uuid, the local
 * generation at which it was last uploaded, and its object type; SingleTableReplicator joins its
 * tables against it.
 */
package com.lorbebex.common.sql.replication;

import android.database.sqlite.SQLiteDatabase;

public class ItemUploadStatusTable {
    public static final String TABLE_NAME = "ItemUploadStatus";

    public static void createDatabaseTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                "addedId INTEGER PRIMARY KEY ASC AUTOINCREMENT," +
                "uuid BLOB, " +
                "generationUploaded INTEGER, " +
                "objectType INTEGER" +
                ") ");
    }

    public static void clearTable(SQLiteDatabase writableDatabase) {
        writableDatabase.execSQL("DELETE FROM " + TABLE_NAME);
    }
}
