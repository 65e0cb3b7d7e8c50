/*
 * Handles a broadcast by switching off both the reminders setting and the posting setting in
 * CalorificSettings; the intent's contents are not read.
 */
package com.lorbebex.calorific;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorbebex.calorific.settings.CalorificSettings;

public class DisableRemindersReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        CalorificSettings settings = new CalorificSettings(context);
        
        settings.setRemindersEnabled(false);
        settings.setFacebookPostingEnabled(false);
    }
}
