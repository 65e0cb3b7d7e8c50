/*
 * Works out the next wakeup-hour moment after now, moves it on to the week's first day when weekly
 * posting is set, and hands it to SystemAlarmScheduler. FacebookPostReceiver calls this on every
 * alarm, so each post arms the one after it.
 */
package com.lorbebex.calorific.facebook;

import android.content.Context;

import com.lorbebex.calorific.settings.CalorificSettings;
import com.lorbebex.common.android.utils.SystemAlarmScheduler;

import java.util.Calendar;

/**
 * Arms the alarm for the next Facebook post: daily at the wakeup hour, or weekly at the wakeup hour
 * of the first day of the week. The alarm broadcasts FACEBOOK_POST_INTENT_ACTION.
 */
public class FacebookPostScheduler {

    /**
     * Action of the post alarm's broadcast. It differs from the reminder action, so the reminder
     * receiver does not get it.
     */
    public static final String FACEBOOK_POST_INTENT_ACTION = "com.lorbebex.calorific.facebook.POST_ALERT";

    private final Context appContext;

    public FacebookPostScheduler(Context context) {
        // The application context is kept so that the context of a receiver or activity is not
        // held.
        appContext = context.getApplicationContext();
    }

    /**
     * Does nothing while posting is disabled. Otherwise the new alarm replaces any earlier one.
     */
    public void maybeScheduleNextPost() {
        CalorificSettings settings = new CalorificSettings(appContext);
        if (!settings.isFacebookPostingEnabled()) {
            return;
        }

        Calendar now = Calendar.getInstance();
        Calendar nextPostTime = (Calendar) now.clone();
        nextPostTime.set(Calendar.HOUR_OF_DAY, settings.getWakeupHour());
        nextPostTime.set(Calendar.MINUTE, 0);
        nextPostTime.set(Calendar.SECOND, 0);
        nextPostTime.set(Calendar.MILLISECOND, 0);
        // Example: wakeup hour 8, weekly, now Tuesday 10:00 with weeks starting on Sunday gives
        // Sunday 08:00.
        while (!nextPostTime.after(now) || (settings.getPostToFacebookWeekly()
                && nextPostTime.get(Calendar.DAY_OF_WEEK) != nextPostTime.getFirstDayOfWeek())) {
            // Whole days are added and the wakeup time is kept. A time equal to now counts as
            // past, so with wakeup hour 8 and now exactly 08:00, daily posting gives tomorrow at
            // 08:00. The first day of the week comes from the Calendar's locale.
            nextPostTime.add(Calendar.DAY_OF_MONTH, 1);
        }

        new SystemAlarmScheduler(appContext, FACEBOOK_POST_INTENT_ACTION, false).scheduleAlarm(nextPostTime.getTimeInMillis());
    }
}
