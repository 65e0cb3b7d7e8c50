package com.lorbebex.common.android.ui.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Launches the given activity class from the clicked view's context. No FLAG_ACTIVITY_NEW_TASK is
 * added, so that context must be able to start activities.
 */
public class ActivityLaunchingClickListener implements View.OnClickListener {
    
    private final Class<? extends Activity> activityToLaunch;

    public ActivityLaunchingClickListener(
            Class<? extends Activity> activityToLaunch) {
        this.activityToLaunch = activityToLaunch;
    }

    @Override
    public void onClick(View v) {
        final Context context = v.getContext();
        final Intent intent = new Intent(context, activityToLaunch);
        
        // if the activity is already in the task, bring it back and drop the
        // activities above it instead of starting a new instance
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        context.startActivity(intent);
    }

}
