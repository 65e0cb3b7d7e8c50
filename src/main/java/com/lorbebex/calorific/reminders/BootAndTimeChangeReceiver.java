/*
 * Reschedules the next reminder on each broadcast it receives. Any failure is logged with its
 * stack trace and reported through the debug assertion helper instead of escaping onReceive.
 */
package com.lorbebex.calorific.reminders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorbebex.common.android.utils.DebugUtils;

/**
 * A BroadcastReceiver that sets off the {@link ReminderScheduler} when it receives a broadcast.
 */
public class BootAndTimeChangeReceiver extends BroadcastReceiver {

    private final static String TAG = "BootAndTimeChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ReminderScheduler reminderScheduler = new ReminderScheduler(context);
            reminderScheduler.scheduleNextReminder();
        } catch (Throwable ex) {
            DebugUtils.debugLog(TAG, ex.getMessage() + " " + Log.getStackTraceString(ex));
            DebugUtils.assertError();
        }
    }
}
