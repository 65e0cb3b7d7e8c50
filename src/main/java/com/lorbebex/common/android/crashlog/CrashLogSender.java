/*
 * Sends the text held by a CrashLogger, along with the auth token and user tag, as three form
 * fields in one request to the address in CRASH_REPORT_URL, and clears the log once a reply comes
 * back.
 */
package com.lorbebex.common.android.crashlog;

import com.lorbebex.common.android.file.FileDownloadUtils;
import com.lorbebex.common.android.utils.Flag;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the unsent crash log to the crash report server, on the calling thread.
 */
public class CrashLogSender {

    /**
     * Public and non-final, so another class may replace it; the address is read again at each
     * send.
     */
    public static Flag<String> CRASH_REPORT_URL = Flag.setValue("http://www.crash-reports.example/crashlog");

    private final CrashLogger crashLogger;
    private final String authToken;
    private final String userTag;

    public CrashLogSender(CrashLogger crashLogger, String authToken, String userTag) {
        this.crashLogger = crashLogger;
        this.authToken = authToken;
        this.userTag = userTag;
    }

    /**
     * The log is cleared only when the server answered; on failure it is kept for the next try.
     */
    public void trySendingCrashReportAndClearCrashLog() {
        final List<NameValuePair> postData = new ArrayList<NameValuePair>(3);
        postData.add(new BasicNameValuePair("crashLog", crashLogger.getCrashLog()));
        postData.add(new BasicNameValuePair("authToken", authToken));
        postData.add(new BasicNameValuePair("userTag", userTag));
        // A null result counts as failure; any other reply, even an empty one, counts as sent.
        if (FileDownloadUtils.readContentFromUrl(CRASH_REPORT_URL.value(), postData) != null) {
            crashLogger.clearCrashLog();
        }
    }

}
