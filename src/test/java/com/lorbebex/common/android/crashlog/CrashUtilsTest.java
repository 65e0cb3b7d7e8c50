/*
 * Checks that a silent crash recorded through CrashLogger is sent by CrashLogSender to a local
 * StandInServer, and that the stored log is cleared only after the server accepts it. Each run
 * points the static CRASH_REPORT_URL flag at that server, so setUp saves the default flag and
 * tearDown puts it back before stopping the server; otherwise later tests would keep posting to
 * this one.
 */
package com.lorbebex.common.android.crashlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorbebex.common.android.utils.Flag;
import com.lorbebex.standin.StandInServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashUtilsTest {

    private StandInServer server;
    private Flag<String> defaultUrl;

    @Before
    public void setUp() {
        server = StandInServer.start();
        defaultUrl = CrashLogSender.CRASH_REPORT_URL;
    }

    @After
    public void tearDown() {
        CrashLogSender.CRASH_REPORT_URL = defaultUrl;
        server.stop();
    }

    @Test
    public void silentCrashIsRecordedSentAndClearedOnlyOnceTheServerTookIt() {
        CrashLogger logger = new CrashLogger(RuntimeEnvironment.getApplication());

        // A refused report keeps the log for the next try.
        CrashLogSender.CRASH_REPORT_URL = Flag.setValue(server.getBaseUrl() + "/missing");
        CrashUtils.logSilentCrash(logger, new IllegalStateException("first failure"), "token", "user");
        assertTrue(logger.hasUnsentCrashes());
        // The StandInServer answers a POST to /missing with 400 and stores nothing, so the first
        // crash stays unsent.
        assertEquals(0, server.getCrashReports().size());

        CrashLogSender.CRASH_REPORT_URL = Flag.setValue(server.getBaseUrl() + "/crash");
        CrashUtils.logSilentCrash(logger, new IllegalArgumentException("second failure"), "token", "user");
        List<String> reports = server.getCrashReports();
        assertEquals(1, reports.size());
        // The body is form-encoded. Both crashes arrive in one report, the kept first one before
        // the new one, followed by the auth token and user tag.
        String report = URLDecoder.decode(reports.get(0), StandardCharsets.ISO_8859_1);
        assertTrue(report, report.matches("(?s)crashLog=SILENT_CRASH .*first failure.*SILENT_CRASH .*"
                + "IllegalArgumentException: second failure.*&authToken=token&userTag=user"));
        assertFalse(logger.hasUnsentCrashes());
    }
}
