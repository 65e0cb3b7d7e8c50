/*
 * Checks the analytics lines the dashboard writes on start and stop. It reads Robolectric's log
 * under the FlurryAgent tag and clears it after each read. The first launch logs session start, a
 * started event, UserAcquired, a stopped event and session end. A second launch in the same test
 * logs only session start and the started event.
 */
package com.lorbebex.calorific.metrics;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.dashboard.DashboardActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DashboardMetricsTest {

    {
        // The database singleton keeps the first test's context; each test gets a fresh app.
        ReflectionHelpers.setStaticField(CalorificDatabase.class, "theDatabase", null);
    }

    /**
     * Clearing the log after copying it means each call sees only the lines written since the last
     * call.
     */
    private static List<String> flurryLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            lines.add(item.msg);
        }
        ShadowLog.clear();
        return lines;
    }

    @Test
    public void dashboardStartAndStopReachFlurry() {
        Application app = RuntimeEnvironment.getApplication();
        // The package's launch intent, the one the launcher uses to open the app.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = DashboardActivity.class.getName();

        // Clears lines left over from startup so the list holds only this launch.
        ShadowLog.clear();
        // Pause and stop are what produce the stopped event and the session-end line.
        Robolectric.buildActivity(DashboardActivity.class, launcher).setup().pause().stop();
        assertEquals(Arrays.asList("onStartSession: " + name, "onEvent: DashboardActivityStarted null",
                "onEvent: UserAcquired null", "onEvent: DashboardActivityStopped null",
                "onEndSession: " + name), flurryLog());

        // The user counts as acquired on the first start only.
        Robolectric.buildActivity(DashboardActivity.class, launcher).setup();
        // No UserAcquired appears this time. With no stop driven, there is no stopped event or
        // session-end line either.
        assertEquals(Arrays.asList("onStartSession: " + name, "onEvent: DashboardActivityStarted null"),
                flurryLog());
    }
}
