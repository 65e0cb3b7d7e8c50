/*
 * Implements the crash handling hooks as no-ops: getCrashLogger returns null, and none of the
 * logging, reporting or per-thread handling methods does anything.
 */
package com.lorbebex.calorific;

import android.content.Context;

import com.lorbebex.common.android.crashlog.CrashHandlingAdapter;
import com.lorbebex.common.android.crashlog.CrashLogger;

public class CalorificCrashHandlingAdapter implements CrashHandlingAdapter {

    @Override
    public CrashLogger getCrashLogger(Context context) {
        return null;
    }

    @Override
    public void logSilentCrash(Context context, Throwable throwable) {
    }

    @Override
    public void logSilentCrashWithErrorLines(Context context, String errorString) {
    }

    @Override
    public void maybeReportCrashes(Context context) {
    }

    @Override
    public void handleCrashesForCurrentThread(Context context) {
    }

}
