/*
 * Posts or cancels the record-food reminder notification. The text tells how long ago food was
 * last logged, using hours, one day or several days, or a separate message if nothing was ever
 * logged. Tapping the notification opens the dashboard with an extra that asks it to show today.
 */
package com.lorbebex.calorific.reminders;

import android.content.Context;
import android.content.Intent;

import com.lorbebex.calorific.ActivityDataUtils;
import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.dashboard.DashboardActivity;
import com.lorbebex.common.android.utils.LaunchUtils;
import com.lorbebex.common.android.utils.NotificationHelper;

import java.util.Calendar;

public class RecordFoodNotification {
    private final Context context;

    public RecordFoodNotification(Context context) {
        this.context = context;
    }

    public void hideNotification() {
        // Built from the same title resource as in showNotification; keep the two in step so that
        // cancel targets the posted notification.
        NotificationHelper notificationHelper = new NotificationHelper(context, R.string.record_food_reminder_title);
        notificationHelper.cancelNotification();
    }

    public void showNotification() {
        NotificationHelper notificationHelper = new NotificationHelper(context, R.string.record_food_reminder_title);

        String displayString;
        Calendar mostRecent = CalorificDatabase.getMostRecentFoodLogTime(context);
        // With no food log at all, the never text replaces any elapsed time.
        if (mostRecent == null) {
            displayString = context.getString(R.string.record_food_reminder_text_never);
        } else {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Whole hours, truncated: a log 90 minutes ago gives 1.
            long timeDiffInHours = (currentTime - mostRecent.getTimeInMillis()) / 1000 / 60 / 60;
            String timeAgoDisplayString = timeDiffToString(timeDiffInHours);
            displayString = String.format(context.getString(R.string.record_food_reminder_text), timeAgoDisplayString);
        }

        Intent goToTodayIntent = LaunchUtils.createIntentToLaunchAppLikeLauncher(context, DashboardActivity.class);
        // The extra's key must match the key the receiving activity reads.
        goToTodayIntent.putExtra(ActivityDataUtils.INTENT_EXTRA_GO_TO_TODAY, true);
        String title = context.getString(R.string.record_food_reminder_title);
        notificationHelper.showNotification(title, displayString, goToTodayIntent, R.drawable.calorific_icon);
    }

    protected String timeDiffToString(long timeDiffInHours) {
        String timeAgoDisplayString;
        // 48 hours or more shows whole days (75 hours gives 3), 24 to 47 shows the single-day
        // text, and under 24 shows hours. A negative difference, such as a log time in the future,
        // falls into the hours branch.
        if (timeDiffInHours >= 24 * 2) {
            timeAgoDisplayString = String.format(context.getString(R.string.record_food_reminder_text_days), timeDiffInHours / 24);
        } else if (timeDiffInHours >= 24) {
            timeAgoDisplayString = context.getString(R.string.record_food_reminder_text_day);
        } else {
            timeAgoDisplayString = String.format(context.getString(R.string.record_food_reminder_text_hours), timeDiffInHours);
        }
        return timeAgoDisplayString;
    }
}
