/*
 * Checks the food reminder. A boot broadcast schedules an alarm at the start of a window placed
 * relative to the wake-up hour. Firing that alarm shows a notification whose tap goes through
 * Dashboard to Today. The notification text reports how long ago food was last logged, and no
 * notification appears when food was logged recently. Each test closes and drops the database
 * singleton before it starts.
 */
package com.lorbebex.calorific.reminders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.FoodAmount;
import com.lorbebex.calorific.FoodEntriesTable;
import com.lorbebex.calorific.FoodEntry;
import com.lorbebex.calorific.FoodType;
import com.lorbebex.calorific.TimeSlot;
import com.lorbebex.calorific.dashboard.DashboardActivity;
import com.lorbebex.calorific.settings.CalorificSettings;
import com.lorbebex.calorific.today.TodayActivity;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final CalorificSettings settings = new CalorificSettings(app);
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void freshDatabase() {
        // the singleton outlives Robolectric's per-test application and data folder
        CalorificDatabase stale = ReflectionHelpers.getStaticField(CalorificDatabase.class, "theDatabase");
        if (stale != null) {
            stale.close();
        }
        ReflectionHelpers.setStaticField(CalorificDatabase.class, "theDatabase", null);
    }

    @Test
    public void bootSchedulesTheReminderInTheWindowAndItsAlarmShowsTheNotificationThatOpensToday() throws Exception {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // the window starts 6 hours from now, so "now + 4 hours" moves to its start
        settings.setWakeupHour((hour + 5) % 24);
        // Boot completed reaches the app's receiver, and idling lets its scheduling run.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Calendar windowStart = (Calendar) now.clone();
        windowStart.add(Calendar.HOUR_OF_DAY, 6);
        windowStart.set(Calendar.MINUTE, 0);
        windowStart.set(Calendar.SECOND, 0);
        // Milliseconds are not zeroed in the expected time, so a 1000 ms tolerance absorbs them.
        assertEquals(windowStart.getTimeInMillis(), alarm.triggerAtTime, 1000);

        // the alarm goes off inside the window
        settings.setWakeupHour((hour + 23) % 24);
        // Sending the alarm's PendingIntent directly fires the reminder without waiting for its
        // trigger time.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Time to log your food", shadowOf(notification).getContentTitle());
        assertEquals("You haven't logged any food yet. Tap to log a meal.", shadowOf(notification).getContentText());
        // After firing, exactly one alarm is scheduled.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // The tap opens Dashboard with the notification's saved intent, and Dashboard goes
        // straight on to Today.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, tap).setup().get();
        assertEquals(TodayActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alarmTellsTheTimeSinceTheLastEntryAndStaysQuietAfterRecentFood() {
        // Wake-up is set an hour back, so every reminder fires inside the window.
        settings.setWakeupHour((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 23) % 24);
        // The database is not reset between calls, so entries pile up. The order 50, 5, 1 makes
        // each new entry the most recent one: 50 hours reads as 2 days, 5 hours as 5 hours, and 1
        // hour shows nothing.
        assertEquals("You last logged food 2 days ago. Tap to log a meal.", textAfterAlarmWithFoodHoursAgo(50));
        assertEquals("You last logged food 5 hours ago. Tap to log a meal.", textAfterAlarmWithFoodHoursAgo(5));
        assertEquals(null, textAfterAlarmWithFoodHoursAgo(1));
    }

    private String textAfterAlarmWithFoodHoursAgo(int hours) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.HOUR_OF_DAY, -hours);
        // The entry is a small green lunch portion with both times set to the given hours ago.
        new FoodEntriesTable(CalorificDatabase.getInstance(app)).saveFoodEntryToDatabase(
                new FoodEntry(time, time, TimeSlot.LUNCH, FoodType.GREEN, FoodAmount.SMALL, null));
        // Cancelling first stops the previous call's notification from being read as this one.
        notifications.cancelAll();
        app.sendBroadcast(new Intent(ReminderScheduler.REMINDER_INTENT_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // Null means the reminder showed no notification.
        return shown.isEmpty() ? null : shadowOf(shown.get(0)).getContentText().toString();
    }
}
