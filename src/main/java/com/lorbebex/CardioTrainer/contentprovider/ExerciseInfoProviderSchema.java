/*
 * Holds the content URIs and column names for exercise info records, plus two helpers: one reads
 * the access code from a query cursor, the other picks one of the two URIs based on
 * NoomIntegrationUtils.isNoomPackage.
 */
package com.lorbebex.CardioTrainer.contentprovider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lorbebex.noom.NoomIntegrationUtils;

public class ExerciseInfoProviderSchema {
  public static final Uri NOOM_CONTENT_URI = Uri.parse("content://com.lorbebex.noom.exerciseinfo");
  public static final Uri CARDIOTRAINER_CONTENT_URI = Uri
      .parse("content://com.lorbebex.CardioTrainer.exerciseinfo");

  public static final String COLUMN_ACCESS_CODE = "accessCode";
  public static final String COLUMN_KEY = "key";
  public static final String COLUMN_TIMESTAMP = "timestamp";
  public static final String COLUMN_EXERCISE_TYPE = "exerciseType";
  public static final String COLUMN_DURATION = "duration";
  public static final String COLUMN_CALORIES_BURNT = "caloriesBurnt";

  public static final String[] COLUMN_NAMES = new String[] { COLUMN_ACCESS_CODE, COLUMN_KEY,
      COLUMN_TIMESTAMP, COLUMN_EXERCISE_TYPE, COLUMN_DURATION, COLUMN_CALORIES_BURNT };

  /**
   * Reads the current row's access code; getColumnIndexOrThrow throws IllegalArgumentException if
   * the cursor has no accessCode column.
   */
  public static String getAccessCode(Cursor cursor) {
    return cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ACCESS_CODE));
  }

  /**
   * Returns NOOM_CONTENT_URI when isNoomPackage is true for the context, otherwise
   * CARDIOTRAINER_CONTENT_URI.
   */
  public static final Uri getNoomOrCardioTrainerContentUri(Context context) {
    if (NoomIntegrationUtils.isNoomPackage(context)) {
      return NOOM_CONTENT_URI;
    } else {
      return CARDIOTRAINER_CONTENT_URI;
    }
  }
}
