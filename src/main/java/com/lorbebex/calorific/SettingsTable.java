/*
 * Persists named settings as text values in one SQLite table, one row per name. Saving first looks
 * up any row with the same name and reuses its uuid, so a changed value keeps its replication
 * identity while the table's UNIQUE ON CONFLICT REPLACE rule swaps out the old row. Reads go by
 * uuid or by name and build Setting objects from the selected columns.
 */
package com.lorbebex.calorific;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorbebex.calorific.Setting.SettingName;
import com.lorbebex.common.sql.UuidUtils;

import java.util.UUID;

public class SettingsTable {

	private CalorificDatabase database;

	public static final String TABLE_NAME = "Settings";
	private static final String SELECT_SETTING_TEMPLATE =
	    "SELECT id, uuid, name, value FROM " + TABLE_NAME;

	public SettingsTable(CalorificDatabase database) {
        super();
        this.database = database;
    }

    public static void createDatabaseTable(SQLiteDatabase db) {
        db.execSQL(
            "CREATE TABLE " + TABLE_NAME + " ( " +
                "id INTEGER PRIMARY KEY ASC AUTOINCREMENT, " +
                " uuid BLOB, " +
                " name TEXT UNIQUE ON CONFLICT REPLACE, " +
                " value TEXT, " +
                " generationUpdated INTEGER" +
                ") "
            );
    }

    public void saveSetting(Setting setting) {
        insertSetting( setting, false );
    }

    public long insertSettingFromReplication(Setting setting) {
        return insertSetting( setting, true );
    }

    private long insertSetting(Setting setting, boolean fromReplication) {
        // reuse the uuid of an existing setting with the same name
        Setting sameSetting = getSetting( setting.name );
        UUID uuid = ( sameSetting == null ) ? null : sameSetting.uuid;
        SQLiteDatabase db = database.getWritableDatabase();

        ContentValues values = new ContentValues( 5 );
        values.put( "name", setting.name.toString() );
        values.put( "value", setting.value );
        database.fillReplicationColumnValues( values, uuid, TABLE_NAME, fromReplication );
        // replace returns the new row id, or -1 on failure, and that id is written back into the
        // caller's Setting.
        long id = db.replace( TABLE_NAME, "", values );
        setting.rowId = id;
        return id;
    }

    public Setting getSetting(UUID uuid) {
        Setting setting = null;
        String query = SELECT_SETTING_TEMPLATE + " WHERE uuid = " +
            UuidUtils.encodeToSqliteString( uuid );
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor c = db.rawQuery( query, null );
        if ( c.moveToNext() ) {
            setting = createSettingFromRow( c );
        }
        c.close();
        return setting;
    }

    public Setting getSetting(SettingName name) {
        Setting setting = null;
        String query = SELECT_SETTING_TEMPLATE + String.format( " WHERE name = '%s'", name.toString() );
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor c = db.rawQuery( query, null );
        if ( c.moveToNext() ) {
            setting = createSettingFromRow( c );
        }
        c.close();
        return setting;
    }

    /**
     * Column order follows SELECT_SETTING_TEMPLATE: id, uuid, name, value. valueOf throws if a
     * stored name is not a SettingName constant.
     */
    private Setting createSettingFromRow(Cursor c) {
    	return createSetting(
            c.getLong( 0 ),
            UuidUtils.uuidFromBytes( c.getBlob( 1 ) ),
            SettingName.valueOf( c.getString( 2 ) ),
            c.getString( 3 )
        );
    }

    private static Setting createSetting(long rowId, UUID uuid, SettingName name, String value) {
        return new Setting( rowId, uuid, name, value );
    }
}
