/*
 * Handles widget broadcasts. A system update request rebuilds the widget directly, while the app's
 * own refresh action starts WidgetUpdateService.
 */
package com.lorbebex.calorific.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class WidgetProvider extends AppWidgetProvider {

	public static final String ACTION_WIDGET_NEEDS_TO_REFRESH = "com.lorbebex.calorific.widget.REFRESH";
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// With no widget ids there is nothing to update, so the update is skipped.
		if (appWidgetIds == null || appWidgetIds.length <= 0)
			return;
		
		new WidgetUpdater(context).update();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		
		if (action.equals(ACTION_WIDGET_NEEDS_TO_REFRESH)) {
			// launch our own service, which does the image rendering
			context.startService(new Intent(context, WidgetUpdateService.class));
		} else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
			// Only ACTION_APPWIDGET_UPDATE reaches the base class, which dispatches it to
			// onUpdate. Other actions are dropped.
			super.onReceive(context, intent);
		}
	}
	
	/**
	 * The broadcast carries only the refresh action, and onReceive turns it into a service start.
	 */
	public static void requestUpdate(Context context) {
		context.sendBroadcast(new Intent(ACTION_WIDGET_NEEDS_TO_REFRESH));
	}

}
