/*
 * Fires the Facebook post alarm broadcast and checks three outcomes. The receiver rearms the next
 * alarm at the 07:00 wakeup, daily or at the start of the week. It posts yesterday's summary or a
 * no-logs message only when a session token is saved. It neither posts nor rearms once posting is
 * off. Posts go only to the log, so @Before enables debug output at INFO level, sets the wakeup
 * hour and posting, and drops the database singleton; @After restores the flags and closes the
 * database.
 */
package com.lorbebex.calorific.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.FoodAmount;
import com.lorbebex.calorific.FoodEntriesTable;
import com.lorbebex.calorific.FoodEntry;
import com.lorbebex.calorific.FoodType;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.TimeSlot;
import com.lorbebex.calorific.settings.CalorificSettings;
import com.lorbebex.common.android.utils.DebugUtils;
import com.lorbebex.common.android.utils.Flag;
import com.lorbebex.common.sql.SqlDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FacebookPostReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CalorificSettings settings = new CalorificSettings(app);
    /**
     * Read after each firing to see the alarm the receiver armed.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    // The post and its refusal are only logged; the database singleton would keep the previous test's file.
    @Before
    public void logPostsAndUseAFreshDatabase() {
        // Without debug output at INFO level, the receiver's messages would not reach ShadowLog.
        DebugUtils.FLAG_IS_DEBUG_OUTPUT_ENABLED = Flag.setValue(true);
        DebugUtils.FLAG_DEBUG_VERBOSITY_LEVEL = Flag.setValue(Log.INFO);
        ReflectionHelpers.setStaticField(CalorificDatabase.class, "theDatabase", null);
        settings.setWakeupHour(7);
        settings.setFacebookPostingEnabled(true);
    }

    @After
    public void quietLogsAndCloseTheDatabase() {
        DebugUtils.FLAG_IS_DEBUG_OUTPUT_ENABLED = Flag.setValue(false);
        DebugUtils.FLAG_DEBUG_VERBOSITY_LEVEL = Flag.setValue(0);
        CalorificDatabase.getInstance(app).close();
    }

    private void fireThePostAlarm() {
        app.sendBroadcast(new Intent(FacebookPostScheduler.FACEBOOK_POST_INTENT_ACTION));
        // Idling the main looper runs the receiver before the alarms and logs are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Starts at today 07:00:00.000 and adds days while that time is not after now, or for weekly,
     * until it falls on the locale's first day of the week. At Wednesday 09:00 the daily result is
     * Thursday 07:00; with Sunday first, the weekly result is the next Sunday 07:00.
     */
    private static Calendar nextWakeup(boolean weekly) {
        Calendar now = Calendar.getInstance();
        Calendar time = (Calendar) now.clone();
        time.set(Calendar.HOUR_OF_DAY, 7);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        while (!time.after(now) || (weekly && time.get(Calendar.DAY_OF_WEEK) != time.getFirstDayOfWeek())) {
            time.add(Calendar.DATE, 1);
        }
        return time;
    }

    private void saveSession() {
        // Storing an access token under facebook-session is what lets the receiver post.
        app.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit().putString("access_token", "saved").commit();
    }

    @Test
    public void thePostAlarmArmsTheNextPostAndSendsYesterdaysSummary() {
        settings.setFacebookPostingFrequencyIsWeekly(false);
        saveSession();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // A single medium green entry gives the summary arguments 100, 0, 0: all green.
        new FoodEntriesTable(CalorificDatabase.getInstance(app)).saveFoodEntryToDatabase(new FoodEntry(yesterday,
                SqlDateUtils.getBeginningOfDay(yesterday), TimeSlot.LUNCH, FoodType.GREEN, FoodAmount.MEDIUM, null));

        fireThePostAlarm();
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertEquals(nextWakeup(false).getTimeInMillis(), next.getTriggerAtMs());
        assertEquals(FacebookPostScheduler.FACEBOOK_POST_INTENT_ACTION, shadowOf(next.operation).getSavedIntent().getAction());
        assertEquals("Posting: " + app.getString(R.string.facebook_post_message, 100, 0, 0),
                logged("FacebookPostReceiver").get(0));
        // The request then fails because Facebook requests are unavailable here, and that failure
        // is logged under the facebook tag.
        assertTrue(logged("facebook").contains("BaseRequestListener:onFacebookError:Facebook requests are not available"));
    }

    @Test
    public void aWeekWithoutLogsPostsTheNoLogsMessageAndNothingIsSentWhilePostingIsOffOrSignedOut() {
        fireThePostAlarm();
        // With no frequency set, the next alarm is the weekly one.
        assertEquals(nextWakeup(true).getTimeInMillis(), alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // Without a saved session the alarm is still rearmed, but nothing is posted.
        assertTrue(logged("FacebookPostReceiver").isEmpty());

        saveSession();
        fireThePostAlarm();
        // With no entries in the period, the no-logs message is posted.
        assertEquals("Posting: " + app.getString(R.string.facebook_no_logs_message), logged("FacebookPostReceiver").get(0));

        settings.setFacebookPostingEnabled(false);
        // Removes the alarm armed so far, so the check below sees only alarms set by the next
        // firing.
        alarms.getNextScheduledAlarm();
        fireThePostAlarm();
        assertNull(alarms.peekNextScheduledAlarm());
        // The count stays at one, so posting while disabled added no message.
        assertEquals(1, logged("FacebookPostReceiver").size());
    }
}
