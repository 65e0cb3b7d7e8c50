/*
 * Runs each time the post alarm fires. The next alarm is armed before any check, so the chain of
 * alarms goes on even when this run posts nothing; the scheduler checks the posting setting
 * itself. A Facebook client is built with the app id and given the stored session. Then
 * yesterday's foods, or that week's, are read from the database and turned into a message of
 * green, yellow and red percentages, or into a no-logs message. The post is sent through
 * AsyncFacebookRunner, so this method returns before Facebook answers, and the answer is only
 * logged.
 */
package com.lorbebex.calorific.facebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.FoodDay;
import com.lorbebex.calorific.FoodEntriesTable;
import com.lorbebex.calorific.FoodType;
import com.lorbebex.calorific.FoodWeek;
import com.lorbebex.calorific.IFoodEntryCollection;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.settings.CalorificSettings;
import com.lorbebex.common.android.utils.DebugUtils;
import com.lorbebex.facebook.BaseRequestListener;
import com.lorbebex.facebook.SessionStore;
import com.lorbebex.facebook.streampublish.StreamPublishBuilder;

import org.json.JSONException;

import java.util.Calendar;

/**
 * Receives the post alarm armed by FacebookPostScheduler. It arms the next post, then, while
 * posting is on and a saved session is valid, posts the summary of the day (or the week) that
 * ended yesterday.
 */
public class FacebookPostReceiver extends BroadcastReceiver {
    private static final String TAG = "FacebookPostReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        new FacebookPostScheduler(context).maybeScheduleNextPost();

        CalorificSettings settings = new CalorificSettings(context);
        Facebook facebook = new Facebook(CalorificFacebookApp.APP_ID);
        // If posting is off or no usable stored session exists, the run ends quietly; because of
        // the check order, the session is only restored when posting is on.
        if (!settings.isFacebookPostingEnabled() || !SessionStore.restore(facebook, context)) {
            return;
        }

        // Calendar.add rolls the month and year, so on the 1st this becomes the last day of the
        // previous month.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        IFoodEntryCollection foods = getLoggedFoods(
                new FoodEntriesTable(CalorificDatabase.getInstance(context)), yesterday, settings.getPostToFacebookWeekly());
        String message = foods == null
                ? context.getString(R.string.facebook_no_logs_message)
                : context.getString(R.string.facebook_post_message, foods.getPercentageOfFoodType(FoodType.GREEN),
                        foods.getPercentageOfFoodType(FoodType.YELLOW), foods.getPercentageOfFoodType(FoodType.RED));

        StreamPublishBuilder builder = new StreamPublishBuilder();
        builder.setMessage(message);
        try {
            DebugUtils.debugVLog(Log.INFO, TAG, "Posting: " + message);
            new AsyncFacebookRunner(facebook).request(builder.build(), new BaseRequestListener() {
                @Override
                public void onComplete(String response) {
                    DebugUtils.debugVLog(Log.INFO, TAG, "Posted: " + response);
                }
            });
        } catch (JSONException e) {
            // If the request cannot be built, the error is logged and nothing is posted; the next
            // alarm is already armed.
            DebugUtils.debugLogException(TAG, e);
        }
    }

    /**
     * Returns null when no food was logged on that day, or in the week ending with it.
     */
    private static IFoodEntryCollection getLoggedFoods(FoodEntriesTable table, Calendar day, boolean weekly) {
        if (!weekly) {
            FoodDay foodDay = table.getFoodDay(day);
            return foodDay.isEmpty() ? null : foodDay;
        }
        FoodWeek week;
        try {
            week = table.getFoodWeek(day);
        } catch (ArithmeticException e) {
            // FoodWeek averages over its days, so a week without entries has none to divide by.
            return null;
        }
        for (FoodDay foodDay : week.getFoodDays()) {
            if (!foodDay.isEmpty()) {
                return week;
            }
        }
        return null;
    }
}
