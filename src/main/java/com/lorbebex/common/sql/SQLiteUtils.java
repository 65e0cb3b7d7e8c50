package com.lorbebex.common.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** 
 * Utility methods for SQLite.
 */
public class SQLiteUtils {

    /**
     * Returns whether the column exists in the table
     * 
     * @param db
     * @param tableName The table name to look for.
     * @param columnName The column name to look for.
     * @return true if the column exists in the table or false if there is
     *         no match
     */
    public static boolean columnExists(SQLiteDatabase db, String tableName,
            String columnName) {
        String query = "PRAGMA table_info(" + tableName + ")";
        Cursor cur = db.rawQuery(query, null);
        boolean columnExists = false;
        int nameCol = cur.getColumnIndex("name");
        while (cur.moveToNext()) {
            String curName = cur.getString(nameCol);
            // The match is case-sensitive: "Name" does not match a column declared as "name".
            if (columnName.equals(curName)) {
                columnExists = true;
                break;
            }
        }
        cur.close();
        return columnExists;
    }
    
    /**
     * Query the database for a single value.
     * @param <E> The type of value to return
     * @param db The database to query.
     * @param query The SQL query to execute without any question substitutions.
     * @param parameters Optional parameters to handle any question marks in the query.
     * @param requiredType The type it must be returned as.
     * @return The value it was able to be cast to or null if the value
     *         was null in the return or if the cursor had no results.
     */
    public static <E> E queryForValue(SQLiteDatabase db, String query, Class<E> requiredType, Object... parameters) {
        // Every argument is bound as its toString() text, and a null element stays null. With no
        // arguments, null is passed, which suits a query without placeholders.
        String[] sqlParameters = null;
        if (parameters != null && parameters.length > 0) {
            sqlParameters = new String[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                String param = null;
                if (parameters[i] != null) {
                    param = parameters[i].toString();
                }
                sqlParameters[i] = param;
            }
        }
        
        Cursor c = db.rawQuery(query, sqlParameters);
        E valueToReturn;
        // Only the first column of the first row is read. Further rows are ignored, and no rows
        // or a NULL value gives null.
        if (c.moveToNext() && !c.isNull(0)) {
            valueToReturn = getValueFromCursor(c, 0, requiredType);
        } else {
            valueToReturn = null;
        }
        c.close();
        return valueToReturn;
    }
    
    /**
     * A primitive class and its wrapper share one getter, so int.class and Integer.class both
     * yield an Integer. This makes the unchecked cast match returnType in every branch.
     */
    @SuppressWarnings("unchecked")
    private static <E> E getValueFromCursor(Cursor c, int column,
            Class<E> returnType) {
        Object valueToReturn;
        if (returnType == short.class || returnType == Short.class) {
            valueToReturn = c.getShort(column);
        } else if (returnType == int.class || returnType == Integer.class) {
            valueToReturn = c.getInt(column);
        } else if (returnType == long.class || returnType == Long.class) {
            valueToReturn = c.getLong(column);
        } else if (returnType == float.class || returnType == Float.class) {
            valueToReturn = c.getFloat(column);
        } else if (returnType == double.class || returnType == Double.class) {
            valueToReturn = c.getDouble(column);
        } else if (returnType == String.class) {
            valueToReturn = c.getString(column);
        } else if (returnType == byte[].class) {
            valueToReturn = c.getBlob(column);
        } else {
            // Boolean is not accepted here; read 0/1 columns with getBoolean.
            throw new IllegalArgumentException ("Unknown required type: " + returnType);
        }
        return (E) valueToReturn;
    }
    
    /**
     * Returns if the column indicated on the cursor has a value of 0 or not.
     * If 0 false is returned as a boolean type. Otherwise true is returned. 
     * @param c The cursor being read from.
     * @param column The column number with a boolean int in it.
     */
    public static boolean getBoolean(Cursor c, int column) {
        // Any nonzero value, including a negative one, reads as true.
        return c.getInt(column) != 0;
    }
}
