/*
 * Names the application's single private preference file and opens it with MODE_PRIVATE. The
 * boolean setter delegates to PreferenceFileHelper's global helper and returns that helper's
 * change flag.
 */
package com.lorbebex.common.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one preference file that the whole application shares.
 */
public class ApplicationPreferences {

    private static final String APPLICATION_PREFS_NAME = "ApplicationPreferences";

    public static String getApplicationPrefsName() {
        return APPLICATION_PREFS_NAME;
    }

    public static SharedPreferences getApplicationPrefs(Context context) {
        // getSharedPreferences hands back the same instance for the same name within a process, so
        // repeated calls share cached values.
        return context.getSharedPreferences(APPLICATION_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Writes the value and returns true only when it differs from the stored one (a missing key
     * counts as different).
     */
    public static boolean setBooleanAndReturnTrueIfChanged(Context context, String key, boolean value) {
        return PreferenceFileHelper.getGlobalPreferenceHelper(context).setBoolean(key, value);
    }
}
