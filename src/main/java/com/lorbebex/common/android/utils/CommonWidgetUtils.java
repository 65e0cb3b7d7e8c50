/*
 * Wires home-screen widget views to start activities, and lets an activity tell whether a widget
 * click started it. Intents built here carry WIDGET_CLICK as their data URI, which
 * activityWasLaunchedByAClickOnAWidget checks for.
 */
package com.lorbebex.common.android.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

public class CommonWidgetUtils {
	public static final Uri WIDGET_CLICK = Uri.parse("wsl://widgets/intent_originated_from_click_on_widget");

	public static void bindIntentActionToClickEventOfView(Context context, String pkg, RemoteViews widget, Class<? extends Activity> targetActivity, String action, int viewId)
	{
		Intent intent = new Intent(action);
		intent.setComponent(new ComponentName(pkg, targetActivity.getName()));
		intent.setData(WIDGET_CLICK);
		// A widget click starts the activity from outside any activity, so the new-task flag is
		// needed.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		bindIntentToClickEventOfView(context, widget, intent, viewId);
	}
	
	
	// The intent bound to the widget will be passed on as answerIntent when the activity is started
	public static void bindIntentToClickEventOfView(Context context, RemoteViews widget, Intent answerIntent, int viewId)
	{
		// Every call uses request code 1 and no flags, so intents that differ only in extras map
		// to the same PendingIntent and keep the first one's extras.
		PendingIntent pi = PendingIntent.getActivity(context, 1, answerIntent, 0);
		widget.setOnClickPendingIntent(viewId, pi);
	}

	public static boolean activityWasLaunchedByAClickOnAWidget(Activity activity)
	{
		// The call is made on the constant, so intent data that is null simply gives false.
		return WIDGET_CLICK.equals(activity.getIntent().getData());
	}
	
}
