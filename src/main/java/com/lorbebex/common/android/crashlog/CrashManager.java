/*
 * Keeps one static adapter for the whole process and forwards the two calls to it.
 * setCrashHandlingAdapter must run first for either call to have any effect, and a later call
 * replaces the adapter.
 */
package com.lorbebex.common.android.crashlog;

import android.content.Context;

/**
 * Holds the application's crash handling adapter. Without one, every call does nothing.
 */
public class CrashManager {

    private static CrashHandlingAdapter crashHandlingAdapter;

    public static void setCrashHandlingAdapter(CrashHandlingAdapter adapter) {
        crashHandlingAdapter = adapter;
    }

    public static void handleCrashesForCurrentThread(Context context) {
        if (crashHandlingAdapter != null) {
            crashHandlingAdapter.handleCrashesForCurrentThread(context);
        }
    }

    public static void logSilentCrash(Context context, Throwable throwable) {
        if (crashHandlingAdapter != null) {
            crashHandlingAdapter.logSilentCrash(context, throwable);
        }
    }

}
