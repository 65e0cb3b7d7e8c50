/*
 * Shows a dialog warning that the app was moved, titled with the app's label and icon, with a
 * button that opens a help page in a browser. Whichever way the dialog closes (OK, the neutral
 * button or cancel), the warning notification is cancelled and the activity finishes.
 */
package com.lorbebex.common.android.externalstoragewarning;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.lorbebex.calorific.R;
import com.lorbebex.common.android.utils.NotificationHelper;

public class ExternalStorageInfoActivity extends Activity implements DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener {
	
	public static final String URL_EXTERNAL_STORAGE_ISSUES_HELP = "https://help-center.example/external-storage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No content view is ever set, so the dialog is this activity's whole screen.
		showWarningDialog();
	}
	
	/**
	 * Show a warning dialog titled with the application name
	 */
	private void showWarningDialog() {
		final ApplicationInfo app = getApplicationInfo();
		final PackageManager packageManager = getPackageManager();
		final Drawable icon = packageManager.getApplicationIcon(app);
		final CharSequence appName = packageManager.getApplicationLabel(app);
		new AlertDialog.Builder(this)
		.setTitle(appName)
		.setMessage(R.string.warning_app_moved_dialog_body)
		.setIcon(icon)
		.setPositiveButton(android.R.string.ok, this)
		.setNeutralButton(R.string.warning_app_moved_more_button, this)
		.setOnCancelListener(this)
		.create().show();
	}
	

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the neutral button opens the help page; OK goes straight on to closing.
		if (which == DialogInterface.BUTTON_NEUTRAL) {
			openWebsiteWithMoreInfo();
		}
		
		dialog.dismiss();
		// This runs after the browser has been started, so finishing here leaves the help page
		// open.
		removeNotificationAndFinish();		
	}

	/**
	 * open a browser window with the more info website
	 */
	private void openWebsiteWithMoreInfo() {
		final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_EXTERNAL_STORAGE_ISSUES_HELP));
		startActivity(i);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Back or a touch outside the dialog ends up here instead of in onClick, so this path must
		// also clear the notification and finish, or the activity would stay open with nothing
		// shown.
		removeNotificationAndFinish();
	}
	
	/**
	 * needs to be called after the notification has been seen in order to get rid of the notification
	 */
	private void removeNotificationAndFinish() {
		final NotificationHelper notificationHelper = new NotificationHelper(this,
				R.string.warning_app_moved_title);
		notificationHelper.cancelNotification();
		finish();
	}

}
