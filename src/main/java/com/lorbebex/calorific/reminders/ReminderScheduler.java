/*
 * Computes the next reminder time from the last food log and schedules it as a system alarm with a
 * fixed action string. The constructor derives the allowed hour window from the wakeup hour before
 * any other call. getNextReminderTime steps forward from the log and then clamps the result into
 * that window. The protected constructor lets the time arithmetic run without a Context.
 */
package com.lorbebex.calorific.reminders;

import android.content.Context;

import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.settings.CalorificSettings;
import com.lorbebex.common.android.utils.Flag;
import com.lorbebex.common.android.utils.SystemAlarmScheduler;

import java.util.Calendar;

/**
 * Schedules a system alarm for the next food-logging reminder. Reminders are due a fixed interval
 * after the most recent food log and are only allowed within a window of hours that starts one hour
 * after the user's wakeup hour; a reminder falling outside that window is moved to the start of it.
 */
public class ReminderScheduler {

    public static final String REMINDER_INTENT_ACTION = "com.lorbebex.calorific.reminders.REMINDER_ALERT";
    public static final int REMINDER_INTERVAL_IN_SECONDS = 3600 * 4;

    /**
     * Both values are 4 hours: the first reminder is due 4 hours after the last log, then every 4
     * hours until one lies in the future.
     */
    public static final int FIRST_REMINDER_TIME_IN_SECONDS = 3600 * 4;
    public static Flag<Boolean> FLAG_SHOW_REMINDERS_BY_DEFAULT = Flag.setValue(true);

    private final Context appContext;

    /**
     * Together these bound the allowed window [earliest, latest) in hours 0 to 23, which may wrap
     * past midnight.
     */
    int earliestReminderHour;
    int latestReminderHour;

    public ReminderScheduler(Context context) {
        appContext = context;

        CalorificSettings calorificSettings = new CalorificSettings(appContext);

        int typicalWakeupHour = calorificSettings.getWakeupHour();
        setWakeupHour(typicalWakeupHour);
    }

    /**
     * Leaves appContext null, so only the window and time methods can be used;
     * scheduleNextReminder needs a real context.
     */
    protected ReminderScheduler(int typicalWakeupHour) {
        this.appContext = null;
        setWakeupHour(typicalWakeupHour);
    }

    private void setWakeupHour(int typicalWakeupHour) {
        // The window is 12 hours long and starts an hour after wakeup: wakeup 7 gives 8 to 20, and
        // wakeup 15 gives 16 to 4, since 28 % 24 = 4. The two ends can never be equal.
        earliestReminderHour = (typicalWakeupHour + 1) % 24;
        latestReminderHour = (typicalWakeupHour + 12 + 1) % 24;
    }


    public void scheduleNextReminder() {
        CalorificSettings calorificSettings = new CalorificSettings(appContext);
        if (!calorificSettings.areRemindersEnabled()) {
            return;
        }

        Calendar datePosition = CalorificDatabase.getMostRecentFoodLogTime(appContext);
        // With no food logged, the count starts from now, so the first reminder lands about 4
        // hours ahead.
        if (datePosition == null) {
            datePosition = Calendar.getInstance();
        }


        Calendar nextReminderTime = getNextReminderTime(datePosition);

        SystemAlarmScheduler systemAlarmScheduler = new SystemAlarmScheduler(appContext, REMINDER_INTENT_ACTION, false);
        systemAlarmScheduler.scheduleAlarm(nextReminderTime.getTimeInMillis());

    }

    public boolean allowedToRemindUserAtTime(Calendar calendar) {
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        // When the window wraps past midnight, latest is below earliest and every hour outside
        // [latest, earliest) is allowed; with 16 to 4, hours 23 and 2 pass and 10 does not.
        if (latestReminderHour > earliestReminderHour) {
            return hourOfDay < latestReminderHour && hourOfDay >= earliestReminderHour;
        } else {
            return !(hourOfDay >= latestReminderHour && hourOfDay < earliestReminderHour);
        }
    }

    protected Calendar getNextReminderTime(Calendar datePosition) {
        Calendar now = Calendar.getInstance();

        Calendar nextReminderTime = (Calendar) datePosition.clone();
        nextReminderTime.add(Calendar.SECOND, FIRST_REMINDER_TIME_IN_SECONDS);

        // Advances in 4-hour jumps until the time is not in the past, so a log from days ago still
        // yields the next slot on the same 4-hour grid.
        while(nextReminderTime.before(now)) {
            nextReminderTime.add(Calendar.SECOND, REMINDER_INTERVAL_IN_SECONDS);
        }

        if (!allowedToRemindUserAtTime(nextReminderTime)) {
            Calendar nextTimeToTry = (Calendar) nextReminderTime.clone();

            // An out-of-window time moves to the window start on the same date, or to the next day
            // if that start comes before the candidate. With window 8 to 20, a candidate of 22:00
            // becomes 08:00 the next day, and 03:00 becomes 08:00 the same day.
            nextReminderTime.set(Calendar.HOUR_OF_DAY, earliestReminderHour);
            nextReminderTime.set(Calendar.MINUTE, 0);
            nextReminderTime.set(Calendar.SECOND, 0);

            if (nextReminderTime.before(nextTimeToTry))
                nextReminderTime.add(Calendar.DAY_OF_WEEK, 1);
        }

        return nextReminderTime;
    }
}
