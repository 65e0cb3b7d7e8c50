package com.lorbebex.calorific.reminders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.settings.CalorificSettings;

import java.util.Calendar;

/**
 * Handles the reminder alarm: schedules the next reminder and shows the record-food notification
 * unless the user recorded food recently or the current time is outside the reminder window.
 */
public class SystemAlarmReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        ReminderScheduler reminderScheduler = new ReminderScheduler(context);

        // Scheduling happens first and outside the try, so the chain of alarms continues even if
        // showing the notification fails.
        reminderScheduler.scheduleNextReminder();

        Calendar mostRecent = CalorificDatabase.getMostRecentFoodLogTime(context);
        try {
            // Notifies only when no food was logged in the last 4 hours and the current hour is
            // inside the reminder window.
            if (!alarmCameButUserEnteredStuffSinceThen(mostRecent) && reminderScheduler.allowedToRemindUserAtTime(Calendar.getInstance())) {
                showRecordFoodNotification(context);
            }
        } catch (Throwable ex) {
            // Failures while showing the notification are ignored
        }


    }


    /**
     * Returns false when nothing was ever logged, so such users still get the notification. It
     * uses the same 4 hours as the first-reminder delay.
     */
    private boolean alarmCameButUserEnteredStuffSinceThen(Calendar lastFoodLogTime) {
        if (lastFoodLogTime == null) {
            return false;
        }

        Calendar justABitAgo = Calendar.getInstance();
        justABitAgo.add(Calendar.SECOND, -1 * ReminderScheduler.FIRST_REMINDER_TIME_IN_SECONDS);

        return lastFoodLogTime.after(justABitAgo);
    }

    private void showRecordFoodNotification(Context context) {
        CalorificSettings calorificSettings = new CalorificSettings(context);
        // Reminders can be turned off between scheduling and delivery; this check stops the
        // notification in that case.
        if (calorificSettings.areRemindersEnabled()) {
            RecordFoodNotification recordFoodNotification = new RecordFoodNotification(context);
            recordFoodNotification.showNotification();
        }
    }

}
