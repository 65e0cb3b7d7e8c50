package com.lorbebex.common.android.crashlog;

import android.util.Log;

public class CrashUtils {

    /**
     * Records a silent crash (including the given exception) and tries to send
     * any unsent crash logs to the server.
     * 
     * Should only be called within a try/catch block for a caught Exception
     * which might be interesting.
     * 
     * The stack trace of the given throwable will be extracted using
     * Log.getStackTraceString() and logged. If it includes any ProGuard
     * stack-frames it may have name-collapsed class and method names which
     * make it very difficult to read.
     * 
     * @param crashLogger
     *            a CrashLogger
     * @param throwable
     *            if not null, the stacktrace of which will be included in the log
     * @param authToken
     *            passed on to the crash log sender
     * @param userTag
     *            passed on to the crash log sender
     */
    public static void logSilentCrash(CrashLogger crashLogger,
            Throwable throwable, String authToken, String userTag) {
        String errorLine = null;
        if (throwable != null) {
            errorLine = Log.getStackTraceString(throwable);
        }
        logSilentCrashWithErrorLines(crashLogger, errorLine, authToken, userTag);
    }

    /**
     * Records a crash with the given errorLine (should be a stacktrace) and
     * tries to send any unsent crash logs to the server.
     * 
     * @param crashLogger
     *            a CrashLogger
     * @param errorLine
     *            if not null, will be included in the log
     * @param authToken
     *            passed on to the crash log sender
     * @param userTag
     *            passed on to the crash log sender
     */
    public static void logSilentCrashWithErrorLines(CrashLogger crashLogger,
            String errorLine, String authToken, String userTag) {
        // Debug users get every crash reported. The flag is handed to shouldLogCrashes, which
        // decides whether anything gets recorded at all.
        final boolean sendReportsForAllCrashes = crashLogger.isDebugUser();
        if (!CrashLogger.shouldLogCrashes(sendReportsForAllCrashes)) {
            // crash logging is disabled, don't report the crash
            return;
        }

        // errorLine may be null (logSilentCrash passes null for a null throwable) and is recorded
        // as it is.
        crashLogger.recordCrash(CrashLogger.CrashVisibility.SILENT_CRASH, errorLine);

        // A new sender is built for each call, and only when the logger reports unsent crashes. It
        // is given the auth token and user tag of this call.
        if (crashLogger.hasUnsentCrashes()) {
            final CrashLogSender logSender = new CrashLogSender(crashLogger, authToken, userTag);
            logSender.trySendingCrashReportAndClearCrashLog();
        }
    }

}
