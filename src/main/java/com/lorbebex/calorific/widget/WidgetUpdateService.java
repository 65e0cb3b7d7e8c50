/*
 * Runs WidgetUpdater on an IntentService worker thread, so the pie chart bitmap is rendered off
 * the main thread.
 */
package com.lorbebex.calorific.widget;

import android.app.IntentService;
import android.content.Intent;

public class WidgetUpdateService extends IntentService {

	public WidgetUpdateService() {
		super(WidgetUpdateService.class.getName());
	}
	
	@Override
	public void onHandleIntent(Intent intent) {
		new WidgetUpdater(this).update();
	}

}
