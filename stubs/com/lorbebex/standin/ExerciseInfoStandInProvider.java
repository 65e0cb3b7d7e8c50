/*
 * Stand-in for the exercise-info content provider that another app of the family installs
 * (content://com.lorbebex.CardioTrainer.exerciseinfo); TrackingUrlLoader reads the access code
 * from it. It answers every query with one row holding ACCESS_CODE. Not in the manifest: a run
 * registers it under that authority (Robolectric.setupContentProvider).
 */
package com.lorbebex.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class ExerciseInfoStandInProvider extends ContentProvider {

    public static String ACCESS_CODE = "standin-access-code";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"accessCode"});
        cursor.addRow(new Object[] {ACCESS_CODE});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
