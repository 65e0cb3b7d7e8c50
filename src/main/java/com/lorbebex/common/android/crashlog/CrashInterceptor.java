/*
 * Saves an uncaught exception's stack trace as a user-visible crash through the CrashLogger, then
 * hands the exception on to the default uncaught-exception handler.
 */
package com.lorbebex.common.android.crashlog;

import android.util.Log;

public class CrashInterceptor implements Thread.UncaughtExceptionHandler {

    private CrashLogger crashLogger;

    public CrashInterceptor(CrashLogger crashLogger) {
		this.crashLogger = crashLogger;
	}

	public void handleCrashesForCurrentThread() {
        // Only the calling thread gets this handler, so each other thread keeps its own.
        Thread.currentThread().setUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        final String stacktrace = Log.getStackTraceString(ex);
        crashLogger.recordCrash(CrashLogger.CrashVisibility.USER_VISIBLE_CRASH, stacktrace);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, ex);
    }

}
