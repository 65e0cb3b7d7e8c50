/*
 * Adds a uuid blob and a generationUpdated counter to an existing table and fills them in for rows
 * already there, so older tables can take part in replication. Each method checks for its column
 * first, so it does nothing once that column exists.
 */
package com.lorbebex.common.sql.replication;

import android.database.sqlite.SQLiteDatabase;

import com.lorbebex.common.sql.SQLiteUtils;

public class ReplicationTableMigrator {
    private final SQLiteDatabase db;
    private final String tableName;

    public ReplicationTableMigrator(SQLiteDatabase db, String tableName) {
        this.db = db;
        this.tableName = tableName;
    }

    public void performMigration() {
        if (!SQLiteUtils.columnExists(db, tableName, "uuid")) {
            addNewColumns();
            // Runs after the ALTER statements because this UPDATE writes to the two new columns.
            setUuidAndGenerationForEachRow();
        }
    }

    public void addGenerationUpdatedColumn() {
        if (!SQLiteUtils.columnExists(db, tableName, "generationUpdated")) {
            db.execSQL("ALTER TABLE " + tableName + " ADD generationUpdated INTEGER");
            // Existing rows get 0 rather than NULL, because a NULL generationUpdated makes
            // SingleTableReplicator.operationFromRow read a pending row as a DELETE.
            db.execSQL("UPDATE " + tableName + " SET generationUpdated = 0");
        }
    }

    private void setUuidAndGenerationForEachRow() {
        // Gives every row its own 16 random bytes, the size of a UUID, and generation 0.
        db.execSQL("UPDATE " + tableName + " SET " +
                "uuid = randomblob(16), " +
                "generationUpdated = 0");
    }

    private void addNewColumns() {
        String[] ALTER_TABLE_STATEMENTS = {
                "ALTER TABLE " + tableName + " ADD uuid BLOB",
                "ALTER TABLE " + tableName + " ADD generationUpdated INTEGER",
        };

        for (String statement : ALTER_TABLE_STATEMENTS) {
            db.execSQL(statement);
        }
    }
}
