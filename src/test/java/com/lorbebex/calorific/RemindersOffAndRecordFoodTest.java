/*
 * Checks two entry points. A disable-reminders broadcast turns off both reminders and Facebook
 * posting, after which time-change and reminder broadcasts neither set alarms nor post
 * notifications. RecordFoodActivity hands off to the dashboard as a launcher start and finishes
 * itself.
 */
package com.lorbebex.calorific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorbebex.calorific.dashboard.DashboardActivity;
import com.lorbebex.calorific.reminders.ReminderScheduler;
import com.lorbebex.calorific.settings.CalorificSettings;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemindersOffAndRecordFoodTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void disableBroadcastStopsRemindersAndFacebookPosting() {
        CalorificSettings settings = new CalorificSettings(app);
        settings.setFacebookPostingEnabled(true);
        // Sets the wakeup hour to one hour before the current hour, wrapping at midnight: at hour
        // 0 it becomes (0 + 23) % 24 = 23.
        settings.setWakeupHour((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 23) % 24);

        app.sendBroadcast(new Intent("com.lorbebex.calorific.DISABLE_REMINDERS"));
        // Broadcasts are delivered on the main looper, so idling runs the receivers before the
        // settings are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.areRemindersEnabled());
        assertFalse(settings.isFacebookPostingEnabled());

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        app.sendBroadcast(new Intent(ReminderScheduler.REMINDER_INTENT_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Both the alarm list and the notification count must stay empty after the later
        // broadcasts.
        assertEquals(0, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void recordFoodActivityStartsTheLauncherActivityAndFinishes() {
        RecordFoodActivity activity = Robolectric.buildActivity(RecordFoodActivity.class).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), started.getComponent().getClassName());
        // The launcher category makes the dashboard start as if opened from the home screen.
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(activity.isFinishing());
    }
}
