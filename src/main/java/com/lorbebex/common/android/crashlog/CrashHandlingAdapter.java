/*
 * Declares the crash operations an application provides: getting its logger, logging a silent
 * crash from a Throwable or from error lines, reporting stored crashes and hooking the current
 * thread.
 */
package com.lorbebex.common.android.crashlog;

import android.content.Context;

/**
 * What an application does with crashes; CrashManager hands each call to the installed adapter.
 */
public interface CrashHandlingAdapter {

    CrashLogger getCrashLogger(Context context);

    void logSilentCrash(Context context, Throwable throwable);

    void logSilentCrashWithErrorLines(Context context, String errorString);

    void maybeReportCrashes(Context context);

    void handleCrashesForCurrentThread(Context context);

}
