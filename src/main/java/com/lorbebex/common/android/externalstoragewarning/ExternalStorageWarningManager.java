package com.lorbebex.common.android.externalstoragewarning;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.lorbebex.calorific.R;
import com.lorbebex.common.android.utils.NotificationHelper;
import com.lorbebex.common.android.utils.PreferenceFileHelper;

public class ExternalStorageWarningManager {
	/**
	 * Despite its name, the stored value is "was on external storage at the last check". It is
	 * overwritten on every call to maybeShowWarning.
	 */
	private static final String KEY_WARNING_SHOWN_SINCE_ON_EXTERNAL_STORAGE = "KEY_WARNING_SHOWN_SINCE_ON_EXTERNAL_STORAGE";
	private Context appContext;
	private final int notificationIconResourceId;
	private PreferenceFileHelper helper;
	private final int appNameResId;

	public ExternalStorageWarningManager(Context applicationContext,
			String preferenceFileName, int notificationIconResourceId, int appNameResId) {
		this.appContext = applicationContext;
		this.appNameResId = appNameResId;
		this.notificationIconResourceId = notificationIconResourceId;
		this.helper = new PreferenceFileHelper(applicationContext, preferenceFileName);
	}
	
	/**
	 * Checks if a warning has already been shown since the app was last executed on external storage 
	 * and if there is a need to show that warning, will show the warning
	 */
	public void maybeShowWarning() {
		final boolean wasWarningAlreadyShown = helper.getBoolean(KEY_WARNING_SHOWN_SINCE_ON_EXTERNAL_STORAGE, false);
		final boolean isOnExternalStorage = isThisAppOnExternalStorage();
		// The flag records the current location, so the warning shows once per move. Example runs:
		// internal (flag false), external (shown, true), external (not shown), internal (false),
		// external (shown again).
		if (isOnExternalStorage && !wasWarningAlreadyShown) {
			showNotification();
		}
		// update the setting used to decide whether to show or not the notification.
		helper.setBoolean(KEY_WARNING_SHOWN_SINCE_ON_EXTERNAL_STORAGE, isOnExternalStorage);
	}
	
	private boolean isThisAppOnExternalStorage() {
	    final ApplicationInfo ai = appContext.getApplicationInfo();
		// FLAG_EXTERNAL_STORAGE is set while the app is installed on external storage.
		return (ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;		
	}
	
	/**
	 * Shows a notification warning that the app has been moved to external storage
	 */
	public void showNotification() {
		final NotificationHelper notificationHelper = new NotificationHelper(appContext,
				R.string.warning_app_moved_title);
		
		final String appName = appContext.getString(appNameResId);
		final String titleText = appContext.getString(R.string.warning_app_moved_title);
		final String contentText = appContext.getString(
					R.string.warning_app_moved_notification_text, appName);
		final String tickerText = appContext.getString(R.string.warning_app_moved_ticker, appName);
		
		// Tapping the notification opens ExternalStorageInfoActivity, which cancels the
		// notification. setFlags(0) clears any flags on the intent.
		final Intent intentAfterNotificationCancelled = new Intent(appContext, ExternalStorageInfoActivity.class);
		intentAfterNotificationCancelled.setFlags(0);
		notificationHelper.showNotification(titleText, contentText, tickerText,
				intentAfterNotificationCancelled, notificationIconResourceId);
	}

}
