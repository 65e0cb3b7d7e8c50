/*
 * A dialog that sends the user to the market page for one package, and can finish the activity
 * that showed it. The constructor fills the title, text and button from resource ids and registers
 * the dialog itself as click and cancel listener. Every exit therefore goes through onClick or
 * onCancel, and each of them may finish the parent and then dismisses.
 */
package com.lorbebex.common.android.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.lorbebex.common.android.ui.simpledialog.SimpleDialog;

public class InstallPackageDialog extends SimpleDialog implements
		DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	private final Activity parentActivity;
	private final String packageName;
	private final boolean finishParentActivity;

	protected InstallPackageDialog(Activity parentActivity,
			int dialogTitleResourceId, int dialogTextResourceId,
			int buttonTextResourceId, String packageNameToInstall,
			boolean finishParentActivityOnDismiss) {
		super(parentActivity);
		this.parentActivity = parentActivity;
		this.packageName = packageNameToInstall;
		this.finishParentActivity = finishParentActivityOnDismiss;

		setTitle(dialogTitleResourceId);
		setTextWithId(dialogTextResourceId);
		setButtonTextWithId(buttonTextResourceId);
		setOnClickListener(this);
		setOnCancelListener(this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// A failure to open the market page is printed and swallowed, so the parent is still
			// finished and the dialog still dismissed.
			try {
				MarketUtils.openMarketPageForPackage(parentActivity, packageName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

		// Runs after any button, not only the positive one.
		if (finishParentActivity) {
			parentActivity.finish();
		}
        dismiss();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (finishParentActivity) {
			parentActivity.finish();
		}
        dismiss();
	}
}
