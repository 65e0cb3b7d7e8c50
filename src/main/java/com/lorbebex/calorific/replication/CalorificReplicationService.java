/*
 * Runs a one-shot sync with the replication server away from the main thread. The static helpers
 * start the service with an intent, and onHandleIntent builds a fresh CalorificReplicator for each
 * intent, then uploads or downloads depending on one boolean extra. IntentService handles queued
 * intents one at a time on its worker thread.
 */
package com.lorbebex.calorific.replication;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorbebex.common.android.crashlog.CrashManager;

public class CalorificReplicationService extends IntentService {

	/**
	 * Key of the boolean extra. True selects a download, and anything else selects an upload.
	 */
	final static String EXTRA_DO_SYNC_FROM_SERVER = "EXTRA_DO_SYNC_FROM_SERVER";

	public CalorificReplicationService() {
		super(CalorificReplicationService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		CrashManager.handleCrashesForCurrentThread(getApplicationContext());

		CalorificReplicator replicator = new CalorificReplicator(this);

		// A missing extra and a false value both mean upload, so syncToServer never needs to set
		// the extra.
		if (intent.hasExtra(EXTRA_DO_SYNC_FROM_SERVER)) {
			Bundle extras = intent.getExtras();
			boolean doSyncFromServer = extras.getBoolean(EXTRA_DO_SYNC_FROM_SERVER, false);
			if (doSyncFromServer) {
				replicator.syncFromServer();
			} else {
				replicator.syncToServer();
			}
		} else {
			replicator.syncToServer();
		}
	}

	public static void syncToServer(Context context) {
		context.startService(new Intent(context, CalorificReplicationService.class));
	}

	public static void syncFromServer(Context context) {
		Intent intent = new Intent(context, CalorificReplicationService.class);
		intent.putExtra(EXTRA_DO_SYNC_FROM_SERVER, true);
		context.startService(intent);
	}

}
