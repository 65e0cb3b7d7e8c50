package com.lorbebex.common.android.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 *         SystemAlarmScheduler provides a basic abstraction to allow you to set alarms
 *         to go off at various times. When the alarm goes off, it sends out a specific
 *         intent with the scheduled time.
 *
 *         The scheduled time is provided in the extra named by the string constant
 *         REMINDER_TIMESTAMP_EXTRA. The intent's data is whatever was set with setIntentData.
 */
public class SystemAlarmScheduler {
    public static final String REMINDER_TIMESTAMP_EXTRA = "REMINDER_TIMESTAMP_EXTRA";

    private final int alarmType;
    private String intentAction;
    private Context appContext;
    private Uri intentData;

    /**
     * Constructs a system alarm scheduler. When constructing, you specify the
     * intent action that gets broadcast at the time an intent goes off.
     *
     * @param intentAction
     *            The action string to give the intent with the alarm stuff
     *            packed inside. This can be something custom to your
     *            application, or can be system-defined.
     * @param mustWakeup
     *            Defines whether or not this should wake up the phone when the
     *            alarm goes off. This should generally be set to true, unless
     *            you don't need to do something with an alarm until the next
     *            time the user switches on their screen.
     */
    public SystemAlarmScheduler(Context appContext, String intentAction, boolean mustWakeup) {
        this.appContext = appContext;
        this.intentAction = intentAction;

        // RTC_WAKEUP wakes the device at the trigger time, while RTC waits until the device is
        // next awake. Both take wall-clock milliseconds.
        if (mustWakeup) {
            alarmType = AlarmManager.RTC_WAKEUP;
        } else {
            alarmType = AlarmManager.RTC;
        }
    }

    /**
     * Sets the data for the intent, in case it gets intercepted somewhere and
     * the receiver wants to know what reminder is attached
     *
     * @param dataForIntent
     *            What you want the intent to hold as data.
     */
    public void setIntentData(Uri dataForIntent) {
        this.intentData = dataForIntent;
    }

    /**
     * Schedules an alarm for a given time
     *
     * @param triggerTime
     *            The UTC time to set the alarm for, in milliseconds
     */
    public void scheduleAlarm(long triggerTime) {

        // Negative times are reported and dropped without scheduling anything.
        if (triggerTime < 0) {
            DebugUtils.assertError("AlarmScheduler#setSystemAlarm called with invalid alarm time: " + triggerTime);
            return;
        }

        // Set up the alarm to notify us at the appropriate time
        Intent intent = new Intent(intentAction);

        // Pass the trigger time along with the broadcast
        intent.putExtra(REMINDER_TIMESTAMP_EXTRA, triggerTime);

        // Data takes part in intent matching, so different data lets alarms with the same action
        // exist side by side.
        intent.setData(intentData);

        AlarmManager am = (AlarmManager)appContext.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same
        // action and data. Only the newest alarm for that pair stays scheduled.
        PendingIntent pendingReminderIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Schedule the alarm!
        am.set(alarmType, triggerTime, pendingReminderIntent);
    }
}
