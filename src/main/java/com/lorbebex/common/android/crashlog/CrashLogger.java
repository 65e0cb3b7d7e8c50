/*
 * Appends each crash, headed by its visibility and the time in milliseconds, to one string in a
 * private preference file, and hands that string out for sending until clearCrashLog removes it.
 */
package com.lorbebex.common.android.crashlog;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorbebex.common.android.utils.Flag;

/**
 * Keeps the crashes recorded on this device in a private preference file until they are sent.
 */
public class CrashLogger {

    public enum CrashVisibility {
        USER_VISIBLE_CRASH, SILENT_CRASH
    }

    public static Flag<Boolean> FLAG_LOG_CRASHES = Flag.setValue(true);

    private static final String PREFS_NAME = "CrashLog";
    private static final String KEY_LOG = "log";

    private final SharedPreferences prefs;

    public CrashLogger(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean shouldLogCrashes(boolean sendReportsForAllCrashes) {
        return sendReportsForAllCrashes || FLAG_LOG_CRASHES.value();
    }

    public boolean isDebugUser() {
        return false;
    }

    public synchronized void recordCrash(CrashVisibility visibility, String stacktrace) {
        String entry = visibility + " " + System.currentTimeMillis() + "\n" + stacktrace + "\n";
        // The read, append and commit all run under the instance lock, so two recordCrash calls on
        // one logger do not drop an entry; commit writes before it returns.
        prefs.edit().putString(KEY_LOG, getCrashLog() + entry).commit();
    }

    public boolean hasUnsentCrashes() {
        // A missing key reads as the empty string, so this is false after clearCrashLog.
        return getCrashLog().length() > 0;
    }

    public String getCrashLog() {
        return prefs.getString(KEY_LOG, "");
    }

    public synchronized void clearCrashLog() {
        prefs.edit().remove(KEY_LOG).commit();
    }

}
