/*
 * Stand-in for the exercise-info content provider that another app of the family installs
 * (content://com.lorbebex.CardioTrainer.exerciseinfo); TrackingUrlLoader reads the access code
 * from it. It keeps the access code it is given (insert or update with the accessCode column) and
 * answers a query with one row holding it, or no row while none is stored. Not in the manifest: a
 * run registers it under that authority (Robolectric.setupContentProvider) and inserts its code.
 */
package com.lorbebex.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.lorbebex.CardioTrainer.contentprovider.ExerciseInfoProviderSchema;

public class ExerciseInfoStandInProvider extends ContentProvider {

    private String accessCode;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {ExerciseInfoProviderSchema.COLUMN_ACCESS_CODE});
        if (accessCode != null) {
            cursor.addRow(new Object[] {accessCode});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        update(uri, values, null, null);
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        accessCode = values.getAsString(ExerciseInfoProviderSchema.COLUMN_ACCESS_CODE);
        return 1;
    }
}
